package biz.melrato.cncnews;

import com.android.volley.Response;
import com.android.volley.my.MyNetworkRequest;

/**
 * Handles the category lookup for VideoGallery; the response string is used as the key when
 * fetching the category content.
 */
final class CategoryResponseListener implements Response.Listener {
    final VideoGallery gallery;

    CategoryResponseListener(VideoGallery gallery) {
        this.gallery = gallery;
    }

    @Override
    public final void onResponse(Object response) {
        final String response2 = (String) response;
        final StringBuilder sb = new StringBuilder(String.valueOf(response2));
        sb.append("-video gallery category");
        // A "-1" response means there is nothing to fetch, so no request is made.
        if (response2.equals("-1"))
            return;
        MyNetworkRequest.getInstance().makeStringRequest(gallery, new StringBuilder(String.valueOf(AppState.labels[0])).append(AppState.labels[36]).append(AppState.labels[2]).toString(), response2, new SaveResponseListener2(this, response2), new CategoryErrorListener(this), true);
    }
}
