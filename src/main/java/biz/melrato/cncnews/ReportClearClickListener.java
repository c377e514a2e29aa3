/*
 * Click listener that forwards any click to the report's pickPhotos method and does nothing else.
 */
package biz.melrato.cncnews;

import android.view.View;

final class ReportClearClickListener implements View.OnClickListener {
    final SendMyReport report;

    ReportClearClickListener(SendMyReport report) {
        this.report = report;
    }

    @Override
    public final void onClick(View v) {
        report.pickPhotos();
    }
}
