/*
 * When a search request fails, hides the progress indicator. Only a no-connection error also shows
 * the no-network message, and other errors show nothing more.
 */
package biz.melrato.cncnews;

import android.view.View;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;

final class SearchErrorListener implements Response.ErrorListener {
  final Search search;

  SearchErrorListener(Search argSearch) {
    search = argSearch;
  }

  @Override
  public final void onErrorResponse(VolleyError error) {
    search.hideProgress();

    if (error instanceof NoConnectionError) {
      search.noContentText.setVisibility(View.VISIBLE);
      search.noContentText.setText(search.getString(R.string.no_network));
    }
  }
}
