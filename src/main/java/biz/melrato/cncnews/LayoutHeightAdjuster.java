package biz.melrato.cncnews;

import android.os.Build;
import android.view.ViewTreeObserver;

/**
 * One-shot layout listener that sizes a spacer so the form plus spacer fill the screen below the
 * status bar.
 */
final class LayoutHeightAdjuster implements ViewTreeObserver.OnGlobalLayoutListener {
    final SendMyReport report;

    LayoutHeightAdjuster(SendMyReport report) {
        this.report = report;
    }

    @Override
    public final void onGlobalLayout() {
        try {
            report.formHeight = report.formLayout.getHeight();
            report.availableHeight = NewsHelper.getInstance().getScreenHeight(report) - NewsHelper.getInstance().getStatusBarHeight(report);
            // Example: screen 1920, status bar 60, form 1500 gives a spacer of 360; a taller form
            // gives a negative height.
            report.spacerView.getLayoutParams().height = report.availableHeight - report.formHeight;
            report.spacerView.requestLayout();

        } catch (Exception ignored) {

        } finally {
            // The listener always removes itself, even after a failure, so it runs once; the old
            // method name is needed before API 16.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                report.formLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                report.formLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        }
    }
}
