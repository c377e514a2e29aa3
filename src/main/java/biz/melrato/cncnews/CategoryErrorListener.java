/*
 * Hands the parent's gallery to VideoGallery.loadCachedData when the categories request sent after
 * the version check fails.
 */
package biz.melrato.cncnews;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class CategoryErrorListener implements Response.ErrorListener {
    final CategoryResponseListener parent;

    CategoryErrorListener(CategoryResponseListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        VideoGallery.loadCachedData(parent.gallery);
    }

}
