/*
 * AutoScrollTask posts this to the UI thread to move Detail's ad pager to currentAdIndex with a
 * smooth scroll.
 */
package biz.melrato.cncnews;

final class SetPageRunnable implements Runnable {
	
	final AutoScrollTask task;
	
	SetPageRunnable(AutoScrollTask task) {
		this.task = task;
	}
	
	@Override
	public final void run() {
		task.detail.adPager.setCurrentItem(task.detail.currentAdIndex, true);
	}
}
