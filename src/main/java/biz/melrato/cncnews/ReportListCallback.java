/*
 * When the attached media list changes, stores it on the report screen, refreshes the adapter and
 * resizes the list so every row fits.
 */
package biz.melrato.cncnews;

import android.widget.LinearLayout;

import java.util.ArrayList;

import org.json.JSONObject;

final class ReportListCallback implements MediaListListener {
  final SendMyReport report;

  ReportListCallback(SendMyReport argReport) {
    report = argReport;
  }

  @Override
  public final void onListChanged(ArrayList<JSONObject> mediaItems) {
    report.attachments = mediaItems;
    report.adapter.notifyDataSetChanged();

    // Two items per row
    float linesDiv = 2.0F;
    // Rows are the item count divided by two and rounded up. For example, 3 items give 1.5, which
    // rounds to 2 rows, so the height is twice description_height. Zero items give a height of 0.
    double lineHeight = report.attachments.size() / linesDiv;
    double ceilNum = Math.ceil(lineHeight);
    int newHeight = (int) ceilNum;

    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) report.recyclerView.getLayoutParams();
    params.height = newHeight * report.getResources().getDimensionPixelSize(R.dimen.description_height);
    report.recyclerView.setLayoutParams(params);
  }
}
