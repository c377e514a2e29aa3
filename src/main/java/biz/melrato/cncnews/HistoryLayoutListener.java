/*
 * Sizes HistoryBookmark's content view once, after the first layout pass, when the toolbar height
 * is known.
 */
package biz.melrato.cncnews;

import android.os.Build;
import android.view.ViewTreeObserver;

final class HistoryLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	final HistoryBookmark activity;

	HistoryLayoutListener(HistoryBookmark activity) {
		this.activity = activity;
	}

	@Override
	public final void onGlobalLayout() {
		try {
			// With a screen of 1920, a status bar of 75 and a toolbar of 168, headerHeight is 1845
			// and the content height is 1677.
			activity.slideRange = activity.toolbar.getHeight();
			activity.headerHeight = AppUtils.getInstance()
					.getScreenHeight(activity) - AppUtils.getInstance()
							.getStatusBarHeight(activity);
			activity.contentView.getLayoutParams().height = activity.headerHeight
					- activity.slideRange;
			activity.contentView.requestLayout();
		} catch (Exception e) {
		} finally {
			// Removed in finally so it runs only once even when sizing fails;
			// removeOnGlobalLayoutListener exists from Jelly Bean on, and older releases use the
			// deprecated name.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				activity.toolbar.getViewTreeObserver()
						.removeGlobalOnLayoutListener(this);
			} else {
				activity.toolbar.getViewTreeObserver()
						.removeOnGlobalLayoutListener(this);
			}
		}
	}
}
