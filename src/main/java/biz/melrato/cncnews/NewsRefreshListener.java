/*
 * Has no guard of its own, so every swipe reaches news.refresh(), and any check against
 * overlapping loads rests with News.
 */
package biz.melrato.cncnews;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * Forwards a swipe refresh to News.refresh.
 */
final class NewsRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final News news;

    NewsRefreshListener(News news){
        this.news = news;
    }

    @Override
    public final void onRefresh() {
        news.refresh();
    }
}
