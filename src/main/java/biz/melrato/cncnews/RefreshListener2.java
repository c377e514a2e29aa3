/*
 * Swipe refresh handler for NewsListFragment2. While the progress bar of a non-refresh load is
 * visible, the gesture is cancelled, so a refresh never overlaps that load.
 */
package biz.melrato.cncnews;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

final class RefreshListener2 implements SwipeRefreshLayout.OnRefreshListener {
	final NewsListFragment2 fragment;

	RefreshListener2(NewsListFragment2 fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onRefresh() {
		if(fragment.progressBar.getVisibility() != View.VISIBLE){
			fragment.loadCategory(fragment.categoryIndex, true);
		}else{
			fragment.refreshLayout.setRefreshing(false);
		}
		
	}

}
