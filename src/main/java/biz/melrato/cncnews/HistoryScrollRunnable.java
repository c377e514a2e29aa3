/*
 * Scrolls HistoryBookmark's recyclerView back to its first item through scrollToItem when run.
 */
package biz.melrato.cncnews;

final class HistoryScrollRunnable implements Runnable {

	final HistoryBookmark activity;

	HistoryScrollRunnable(HistoryBookmark activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.recyclerView.scrollToItem(0);
	}
}
