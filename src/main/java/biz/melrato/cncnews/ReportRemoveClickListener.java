/*
 * Click listener that forwards any click to the report's pickVideo method and does nothing else.
 */
package biz.melrato.cncnews;

import android.view.View;

final class ReportRemoveClickListener implements View.OnClickListener {
    final SendMyReport report;

    ReportRemoveClickListener(SendMyReport report) {
        this.report = report;
    }

    @Override
    public final void onClick(View v) {
        report.pickVideo();
    }
}
