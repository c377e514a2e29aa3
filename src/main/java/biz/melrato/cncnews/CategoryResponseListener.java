package biz.melrato.cncnews;

import com.android.volley.Response;
import com.android.volley.my.MyNetworkRequest;

/**
 * Handles the video categories' version check for VideoGallery; the version goes with the request
 * for the categories.
 */
final class CategoryResponseListener implements Response.Listener {
    final VideoGallery gallery;

    CategoryResponseListener(VideoGallery gallery) {
        this.gallery = gallery;
    }

    @Override
    public final void onResponse(Object response) {
        final String version = (String) response;
        // A "-1" response means there is nothing to fetch, so no request is made.
        if (version.equals("-1"))
            return;
        MyNetworkRequest.getInstance().makeStringRequest(gallery, AppState.labels[0] + AppState.labels[36] + AppState.labels[2], version, new SaveResponseListener2(this, version), new CategoryErrorListener(this), true);
    }
}
