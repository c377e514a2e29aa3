/*
 * Starts a refresh of the fragment on a swipe-down gesture. The fragment itself decides whether to
 * reload or to cancel the spinner.
 */
package biz.melrato.cncnews;

import android.support.v4.widget.SwipeRefreshLayout;

final class RefreshListener3 implements SwipeRefreshLayout.OnRefreshListener {
    final VideoListFragment fragment;

    RefreshListener3(VideoListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
        fragment.refresh();
    }
}
