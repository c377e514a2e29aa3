/*
 * Passes each swipe-to-refresh gesture to NewsListFragment.refresh, which either reloads the
 * category or stops the spinner.
 */
package biz.melrato.cncnews;

import android.support.v4.widget.SwipeRefreshLayout;

final class RefreshListener
  implements SwipeRefreshLayout.OnRefreshListener
{
  final NewsListFragment fragment;
  
  RefreshListener(NewsListFragment fragment)
  {
    this.fragment = fragment;
  }
  
  public final void onRefresh()
  {
    NewsListFragment.refresh(this.fragment);
  }
}
