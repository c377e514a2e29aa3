/*
 * Calls onLoadMore when a RecyclerView laid out by a LinearLayoutManager is scrolled near its end,
 * then waits until the item count grows before calling it again.
 */
package biz.melrato.cncnews;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

	public static String TAG = EndlessScrollListener.class.getSimpleName();

	int visibleItemCount;
	int totalItemCount;
	int firstVisibleItem;

	private LinearLayoutManager layoutManager;

	private int previousTotal = 0;
	/**
	 * Starts true, so nothing fires until the list holds at least two items.
	 */
	private boolean loading = true;
	private int visibleThreshold = 1;
	private int currentPage = 1;

	public EndlessScrollListener(LinearLayoutManager layoutManager) {
		this.layoutManager = layoutManager;
	}

	@Override
	public void onScrolled(RecyclerView view, int dx, int dy) {
		super.onScrolled(view, dx, dy);
		visibleItemCount = view.getChildCount();
		totalItemCount = layoutManager.getItemCount();
		firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
		// loading stays true until more than one item beyond the recorded total has arrived; with
		// previousTotal 10, a total of 11 keeps waiting and a total of 12 re-arms the listener.
		if (loading && ( totalItemCount > previousTotal + 1 ) ) {
			loading = false;
			previousTotal = totalItemCount;
		}
		// Fires when the items left past the visible window are at most visibleThreshold: total
		// 12, 5 visible and first visible 6 give 7 <= 7.
		if (!loading && ( totalItemCount - visibleItemCount )
				<= ( firstVisibleItem + visibleThreshold) ) {
			// End has been reached
			currentPage++;
			onLoadMore();
			// Set after onLoadMore so further scrolling does nothing until new items arrive.
			loading = true;
		}
	}

	public abstract void onLoadMore();
}
