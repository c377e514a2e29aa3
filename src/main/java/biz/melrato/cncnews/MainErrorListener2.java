/*
 * Volley error listener that answers every failed request, whatever the error, by showing the
 * offline dialog on the Main activity it holds.
 */
package biz.melrato.cncnews;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class MainErrorListener2 implements Response.ErrorListener {
  final Main activity;

  MainErrorListener2(final Main activity) {
    this.activity = activity;
  }

  @Override
  public final void onErrorResponse(final VolleyError error) {
    this.activity.showOfflineDialog();
  }
}
