/*
 * Click listener that forwards any click to the report's capturePhoto method and does nothing
 * else.
 */
package biz.melrato.cncnews;

import android.view.View;

final class ReportMediaClickListener implements View.OnClickListener {
    final SendMyReport report;

    ReportMediaClickListener(SendMyReport report) {
        this.report = report;
    }

    @Override
    public final void onClick(View v) {
        report.capturePhoto();
    }
}
