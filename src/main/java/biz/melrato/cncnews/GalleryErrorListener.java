/*
 * Makes the gallery load from its cache when the data request started by GalleryResponseListener
 * fails, passing on that request's refresh flag.
 */
package biz.melrato.cncnews;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class GalleryErrorListener implements Response.ErrorListener {
    final GalleryResponseListener parent;
    private final boolean refreshFlag;

    GalleryErrorListener(GalleryResponseListener parent, boolean refreshFlag) {
        this.parent = parent;
        this.refreshFlag = refreshFlag;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        this.parent.gallery.loadFromCache(this.refreshFlag);
    }
}
