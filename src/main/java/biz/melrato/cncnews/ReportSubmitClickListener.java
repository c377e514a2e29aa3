package biz.melrato.cncnews;

import android.os.Build;
import android.text.Html;
import android.view.View;

/**
 * Validates the report form and stops at the first empty field, showing its error; the report is
 * built only when every field is filled.
 */
final class ReportSubmitClickListener implements View.OnClickListener {
    final SendMyReport report;

    ReportSubmitClickListener(SendMyReport report) {
        this.report = report;
    }

    @Override
    public final void onClick(View v) {
        // Below API 11 the error text is wrapped in black font markup; otherwise the plain message
        // is used.
        boolean fake = false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            fake = true;
        }

        // Clears earlier errors so only the current first empty field is flagged.
        report.nameInput.setError(null);
        report.phoneInput.setError(null);
        report.titleInput.setError(null);
        report.descriptionInput.setError(null);

        if (!SendMyReport.isNotEmpty(report.nameInput)) {
            if (fake) {
                report.nameInput.setError(Html.fromHtml("<font color='black'>" + String.format(report.getString(R.string.cannot_empty), "Name") + "</font>"));
            } else {
                report.nameInput.setError(String.format(report.getString(R.string.cannot_empty), "Name"));
            }
        } else if (!SendMyReport.isNotEmpty(report.phoneInput)) {
            if (fake) {
                report.phoneInput.setError(Html.fromHtml("<font color='black'>" + String.format(report.getString(R.string.cannot_empty), "Phone") + "</font>"));
            } else {
                report.phoneInput.setError(String.format(report.getString(R.string.cannot_empty), "Phone"));
            }
        } else if (!SendMyReport.isNotEmpty(report.titleInput)) {
            if (fake) {
                report.titleInput.setError(Html.fromHtml("<font color='black'>" + String.format(report.getString(R.string.cannot_empty), "Title") + "</font>"));
            } else {
                report.titleInput.setError(String.format(report.getString(R.string.cannot_empty), "Title"));
            }
        } else if (!SendMyReport.isNotEmpty(report.descriptionInput)) {
            if (fake) {
                report.descriptionInput.setError(Html.fromHtml("<font color='black'>" + String.format(report.getString(R.string.cannot_empty), "Description") + "</font>"));
            } else {
                report.descriptionInput.setError(String.format(report.getString(R.string.cannot_empty), "Description"));
            }
        } else if (report.isReportComplete()) {
            report.getReportJSONObject();
        } else {
            NewsHelper.getInstance().showMessageOnUiThread(report, report.getString(R.string.fill_in));
        }
    }
}
