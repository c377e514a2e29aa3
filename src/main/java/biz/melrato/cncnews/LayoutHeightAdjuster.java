/*
 * Runs once after the toolbar's first layout: it records the toolbar height as collapseOffset,
 * sets maxHeight to screen height minus status bar height, and sizes contentView to their
 * difference; for example, 1920, 72 and 168 give 1848 and 1680.
 */
package biz.melrato.cncnews;

import android.os.Build;
import android.view.ViewTreeObserver;

final class LayoutHeightAdjuster implements ViewTreeObserver.OnGlobalLayoutListener {
    final SendMyReport report;

    LayoutHeightAdjuster(SendMyReport report) {
        this.report = report;
    }

    @Override
    public final void onGlobalLayout() {
        try {
            report.collapseOffset = report.toolbar.getHeight();
            report.maxHeight = AppUtils.getInstance().getScreenHeight(report) - AppUtils.getInstance().getStatusBarHeight(report);
            report.contentView.getLayoutParams().height = report.maxHeight - report.collapseOffset;
            report.contentView.requestLayout();

        } catch (Exception ignored) {

        } finally {
            // The listener removes itself even after a failure; the older method name is used
            // before Jelly Bean.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                report.toolbar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                report.toolbar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        }
    }
}
