/*
 * Opens a mail composer whose package and activity come from string resources, addressed to the
 * cnc_email address. Any failure, for example when that app is missing, is swallowed and nothing
 * is shown.
 */
package biz.melrato.cncnews;

import android.content.Intent;
import android.view.View;

final class ReportEmailClickListener implements View.OnClickListener {
    final SendMyReport report;

    ReportEmailClickListener(SendMyReport report) {
        this.report = report;
    }

    @Override
    public final void onClick(View v) {
        try {
            Intent sendIntent = new Intent(Intent.ACTION_VIEW);
            sendIntent.setType("plain/text");
            sendIntent.setClassName(report.getString(R.string.gmail_package), report.getString(R.string.gmail_compose_activity));
            sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{report.getString(R.string.cnc_email)});
            report.startActivity(sendIntent);
        } catch (Exception ignored) {
        }
    }
}
