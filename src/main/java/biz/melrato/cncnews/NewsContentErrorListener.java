/*
 * When a page-content request fails, falls back to the page cached for the current category and
 * offset. It hands that text to handleNewsResponse with the refresh flag given at creation and
 * false as the last argument.
 */
package biz.melrato.cncnews;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class NewsContentErrorListener implements Response.ErrorListener {
    final NewsResponseListener parent;

    private final boolean refresh;

    NewsContentErrorListener(NewsResponseListener parent, boolean refresh){
        this.parent = parent;
        this.refresh = refresh;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        String cachedResponse = AppUtils.getInstance().readCachedText(this.parent.news, AppState.labels[0] + this.parent.news.currentCategory + "-" + this.parent.news.offset);
        parent.news.handleNewsResponse(cachedResponse, refresh, false);
    }
}
