/*
 * After a successful upload, hides the progress indicator and shows a success dialog. It then
 * clears the form and the attached-video state, leaving the screen ready for another report.
 */
package biz.melrato.cncnews;

import com.android.volley.Response;

final class ReportSuccessListener implements Response.Listener {
  final SendMyReport report;

  ReportSuccessListener(SendMyReport argReport) {
    report = argReport;
  }

  @Override
  public final void onResponse(Object object) {
    String response = (String) object;
    report.hideProgress();

    String error = response + "--";
    CustomAlertDialog dialog = new CustomAlertDialog(report, report.getString(R.string.success), report.getString(R.string.upload_success));
    dialog.show();

    report.clearForm();
    report.resetVideoAttached();
  }
}
