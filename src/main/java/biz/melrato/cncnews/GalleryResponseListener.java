/*
 * Handles the reply of a gallery version check. If the reply equals the text cached under the
 * gallery's category key, the gallery loads from cache and no second request is made. Otherwise a
 * data request is made, and GalleryCacheResponseListener and GalleryErrorListener handle its
 * outcome.
 */
package biz.melrato.cncnews;

import com.android.volley.Response;
import com.android.volley.my.MyNetworkRequest;

final class GalleryResponseListener implements Response.Listener {
    final ImageGallery gallery;
    private final boolean refreshFlag;

    GalleryResponseListener(ImageGallery gallery, boolean refreshFlag) {
        this.gallery = gallery;
        this.refreshFlag = refreshFlag;
    }

    @Override
    public void onResponse(Object o) {
        String response = (String) o;
        try {
            // A reply of "-1" does nothing further, and a null reply ends up in the catch block.
            if(!response.equals("-1")) {
                String cachedResponse = AppUtils.getInstance().readCachedText(gallery, AppState.labels[0] + gallery.categoryId);
                if (cachedResponse != null && cachedResponse.length() != 0 && cachedResponse.equals(response)) gallery.loadFromCache(this.refreshFlag);
                else {
                    Response.Listener synRespListener = new GalleryCacheResponseListener(this, response, this.refreshFlag);
                    Response.ErrorListener errListener = new GalleryErrorListener(this, this.refreshFlag);
                    // The version reply is passed to both the request and the cache listener,
                    // which saves it once data arrives.
                    MyNetworkRequest.getInstance().makeStringRequest(this.gallery, AppState.labels[0] + gallery.categoryId, response, synRespListener, errListener, true);
                }
            }
        } catch (Exception e) { e.printStackTrace(); }
    }
}
