/*
 * Makes the given gallery load its data from cache on any Volley error, using the flag fixed at
 * construction. Unlike GalleryErrorListener, it holds the gallery directly.
 */
package biz.melrato.cncnews;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class GalleryFallbackErrorListener implements Response.ErrorListener {
    final ImageGallery gallery;
    private final boolean notifyFlag;

    GalleryFallbackErrorListener(ImageGallery gallery, boolean notifyFlag) {
        this.gallery = gallery;
        this.notifyFlag = notifyFlag;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        this.gallery.loadFromCache(this.notifyFlag);
    }
}
