/*
 * Same cache fallback as NewsContentErrorListener, but bound to News directly. On a request error
 * it reads the cached page for the current category and offset and passes it to handleNewsResponse
 * with false.
 */
package biz.melrato.cncnews;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class NewsErrorListener implements Response.ErrorListener {
    final News news;

    private final boolean refresh;

    NewsErrorListener(News news, boolean refresh){
        this.news = news;
        this.refresh = refresh;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        String cachedResponse = AppUtils.getInstance().readCachedText(this.news, AppState.labels[0] + this.news.currentCategory + "-" + this.news.offset);
        news.handleNewsResponse(cachedResponse, refresh, false);
    }
}
