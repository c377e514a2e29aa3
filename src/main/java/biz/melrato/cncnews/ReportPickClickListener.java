/*
 * Click listener that forwards any click to the report's captureVideo method and does nothing
 * else.
 */
package biz.melrato.cncnews;

import android.view.View;

final class ReportPickClickListener implements View.OnClickListener {
    final SendMyReport report;

    ReportPickClickListener(SendMyReport report) {
        this.report = report;
    }

    @Override
    public final void onClick(View v) {
        report.captureVideo();
    }
}
