/*
 * Checks the report form on submit: name, phone, title and description are tested in that order,
 * and only the first empty one gets an error. When all four have text, report.isFormFilled decides
 * between starting the upload and showing the fill_in message.
 */
package biz.melrato.cncnews;

import android.os.Build;
import android.text.Html;
import android.view.View;

final class ReportSubmitClickListener implements View.OnClickListener {
    final SendMyReport report;

    ReportSubmitClickListener(SendMyReport report) {
        this.report = report;
    }

    @Override
    public final void onClick(View v) {
        boolean fake = false;
        // Below Honeycomb the error text is wrapped in HTML that colours it black; newer versions
        // get plain text.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            fake = true;
        }

        // Errors from an earlier attempt are cleared first, so only the current failure is shown.
        report.nameField.setError(null);
        report.phoneField.setError(null);
        report.titleField.setError(null);
        report.descriptionField.setError(null);

        // Example: with name filled and phone empty, only phone gets an error, with "Phone" put
        // into the cannot_empty format, and title and description are not checked.
        if (!SendMyReport.hasText(report.nameField)) {
            if (fake) {
                report.nameField.setError(Html.fromHtml("<font color='black'>" + String.format(report.getString(R.string.cannot_empty), "Name") + "</font>"));
            } else {
                report.nameField.setError(String.format(report.getString(R.string.cannot_empty), "Name"));
            }
        } else if (!SendMyReport.hasText(report.phoneField)) {
            if (fake) {
                report.phoneField.setError(Html.fromHtml("<font color='black'>" + String.format(report.getString(R.string.cannot_empty), "Phone") + "</font>"));
            } else {
                report.phoneField.setError(String.format(report.getString(R.string.cannot_empty), "Phone"));
            }
        } else if (!SendMyReport.hasText(report.titleField)) {
            if (fake) {
                report.titleField.setError(Html.fromHtml("<font color='black'>" + String.format(report.getString(R.string.cannot_empty), "Title") + "</font>"));
            } else {
                report.titleField.setError(String.format(report.getString(R.string.cannot_empty), "Title"));
            }
        } else if (!SendMyReport.hasText(report.descriptionField)) {
            if (fake) {
                report.descriptionField.setError(Html.fromHtml("<font color='black'>" + String.format(report.getString(R.string.cannot_empty), "Description") + "</font>"));
            } else {
                report.descriptionField.setError(String.format(report.getString(R.string.cannot_empty), "Description"));
            }
        } else if (report.isFormFilled()) {
            report.startUpload();
        } else {
            AppUtils.getInstance().showMessageOnUiThread(report, report.getString(R.string.fill_in));
        }
    }
}
