package biz.melrato.cncnews;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Any Volley failure of the categories request ends in the activity's offline dialog.
 */
final class NetworkErrorListener implements Response.ErrorListener {
  final CategoriesResponseListener parent;

  NetworkErrorListener(final CategoriesResponseListener parent) {
    this.parent = parent;
  }

  @Override
  public final void onErrorResponse(final VolleyError error) {
    // The error details are not used; every failure kind gets the same handling.
    this.parent.main.showOfflineDialog();
  }
}
