package biz.melrato.cncnews;

import com.android.volley.Response;

/**
 * Stores the received key for the category request and hands the content to the gallery.
 */
final class SaveResponseListener2 implements Response.Listener {
    private final String cacheKey;
    final CategoryResponseListener parent;

    SaveResponseListener2(CategoryResponseListener parent, final String cacheKey) {
        this.parent = parent;
        this.cacheKey = cacheKey;
    }

    @Override
    public final void onResponse(Object response) {
        final String responseString = (String) response;
        final StringBuilder sb = new StringBuilder(String.valueOf(responseString));
        sb.append(" video gallery category");
        // Empty, null or literal "null" responses leave both the stored key and the pages
        // unchanged.
        if (responseString != null && !responseString.equals("null")
                && responseString.length() > 0) {
            // The key is written before the pages are built, so a later lookup sees the key for
            // the content now on screen.
            AppUtils.getInstance().writeToFile(parent.gallery,
                    new StringBuilder(String.valueOf(AppState.labels[0]))
                    .append(AppState.labels[36]).append(AppState.labels[2])
                    .toString(), cacheKey);
            VideoGallery.displayResult(parent.gallery, responseString);
        }
    }
}
