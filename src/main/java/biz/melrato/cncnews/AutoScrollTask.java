/*
 * Performs one step of the ad pager's auto-advance loop: it moves the index, posts the page change
 * to the UI thread and reschedules itself through startAutoScroll.
 */
package biz.melrato.cncnews;

final class AutoScrollTask implements Runnable {

	final Detail detail;

	AutoScrollTask(Detail detail) {
		this.detail = detail;
	}

	@Override
	public final void run() {
		// autoScrollEnabled is true while a finger is down (see DetailTouchListener), so a touched
		// pager is not advanced; rescheduling happens only inside this branch.
		if (!detail.destroyed && !detail.autoScrollEnabled) {
			// Wraps after the last ad: with adCount 3, index 2 becomes 0; otherwise the index goes
			// up by one.
			if (detail.currentAdIndex == detail.adCount - 1) {
				detail.currentAdIndex = 0;
			} else {
				detail.currentAdIndex += 1;
			}
			detail.runOnUiThread(new SetPageRunnable(this));
			if (detail.adItems.size() > 1) {
				detail.startAutoScroll();
			}
		}
	}
}
