/*
 * Falls back to the cached list of the parent check's fragment when the content request fails. The
 * refresh flag is passed on so parseVideos stops the matching spinner.
 */
package biz.melrato.cncnews;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class CacheErrorListener implements Response.ErrorListener {
    final CacheCheckListener parent;
    private final boolean refresh;

    CacheErrorListener(CacheCheckListener parent, boolean refresh) {
        this.parent = parent;
        this.refresh = refresh;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        parent.fragment.loadFromCache(refresh);
    }
}
