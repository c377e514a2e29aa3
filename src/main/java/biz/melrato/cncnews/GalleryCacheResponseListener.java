/*
 * Receives the gallery data fetched after a version check. An empty reply or "null" makes the
 * gallery load from its cache. Otherwise the version body is saved under the gallery's category
 * key, and the reply is passed to ImageGallery.handleResponse.
 */
package biz.melrato.cncnews;

import com.android.volley.Response;

final class GalleryCacheResponseListener implements Response.Listener {
    final GalleryResponseListener parent;
    private final String body;
    private final boolean notifyFlag;

    GalleryCacheResponseListener(GalleryResponseListener parent, String body, boolean notifyFlag) {
        this.parent = parent;
        this.body = body;
        this.notifyFlag = notifyFlag;
    }

    @Override
    public void onResponse(Object o) {
        String response = (String) o;
        try {
            if(response == null || response.equals("null") || response.length() <= 0) this.parent.gallery.loadFromCache(this.notifyFlag);
            else {
                // The stored text is the version body rather than the data reply, so
                // GalleryResponseListener can compare the next version against it.
                AppUtils.getInstance().writeToFile(this.parent.gallery, AppState.labels[0] + this.parent.gallery.categoryId, body);
                ImageGallery.handleResponse(this.parent.gallery, response, this.notifyFlag);
            }
        } catch (Exception e) { e.printStackTrace(); }
    }
}
