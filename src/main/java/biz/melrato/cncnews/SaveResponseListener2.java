package biz.melrato.cncnews;

import com.android.volley.Response;

/**
 * Stores the version of the video categories and hands them to the gallery.
 */
final class SaveResponseListener2 implements Response.Listener {
    private final String version;
    final CategoryResponseListener parent;

    SaveResponseListener2(CategoryResponseListener parent, final String version) {
        this.parent = parent;
        this.version = version;
    }

    @Override
    public final void onResponse(Object response) {
        final String responseString = (String) response;
        // Empty, null or literal "null" responses leave both the stored version and the pages
        // unchanged.
        if (responseString != null && !responseString.equals("null")
                && responseString.length() > 0) {
            // The version is written before the pages are built, so a later check sees the version
            // of the content now on screen.
            AppUtils.getInstance().writeToFile(parent.gallery,
                    AppState.labels[0] + AppState.labels[36] + AppState.labels[2], version);
            VideoGallery.displayResult(parent.gallery, responseString);
        }
    }
}
