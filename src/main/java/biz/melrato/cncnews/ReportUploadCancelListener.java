/*
 * On cancel, aborts the report's current upload task; nothing happens if no task has been started
 * yet.
 */
package biz.melrato.cncnews;

final class ReportUploadCancelListener implements UploadCancelListener {
    final SendMyReport report;

    ReportUploadCancelListener(SendMyReport report) {
        this.report = report;
    }

    @Override
    public final void onCancel() {
        if (report.uploadTask != null) {
            report.uploadTask.abortUpload();
        }
    }
}
