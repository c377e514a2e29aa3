/*
 * Hands its gallery to VideoGallery.loadCachedData when a request it is attached to fails.
 */
package biz.melrato.cncnews;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class GalleryErrorListener2 implements Response.ErrorListener {
    final VideoGallery gallery;

    GalleryErrorListener2(VideoGallery gallery) {
        this.gallery = gallery;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        VideoGallery.loadCachedData(gallery);
    }
}
