/*
 * When the report upload request fails, hides the progress indicator on the report screen and
 * shows a dialog with the failure title and upload-failed message.
 */
package biz.melrato.cncnews;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class ReportErrorListener implements Response.ErrorListener {
  final SendMyReport report;

  ReportErrorListener(SendMyReport argReport) {
    report = argReport;
  }

  @Override
  public final void onErrorResponse(VolleyError error) {
    report.hideProgress();

    CustomAlertDialog dialog = new CustomAlertDialog(report, report.getString(R.string.fail), report.getString(R.string.upload_fail));
    dialog.show();
  }
}
