/*
 * Parses a search reply as a JSON array. A non-empty array is copied into the shared static result
 * list, shown through a new adapter, and its query kept as the last one. An empty array clears the
 * list, forgets the last query and shows a not-found message that quotes the query. The progress
 * indicator is hidden afterwards in both cases and on parse failures.
 */
package biz.melrato.cncnews;

import android.view.View;

import com.android.volley.Response;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

final class SearchResultListener implements Response.Listener {
  final Search search;
  private final String query;

  SearchResultListener(Search argSearch, String argQuery) {
    search = argSearch;
    query = argQuery;
  }

  @Override
  public final void onResponse(Object object) {
    String response = (String) object;
    // The static list is replaced before parsing, so a reply that fails to parse still discards
    // the earlier results.
    Search.cachedResults = new ArrayList<JSONObject>();

    try {
      JSONArray results = new JSONArray(response);
      if (results.length() > 0) {
        for (int i = 0; i < results.length(); i++) {
          Search.cachedResults.add(results.getJSONObject(i));
        }

        search.adapter = new SearchResultAdapter(search, search, Search.cachedResults);
        search.recyclerView.setAdapter(search.adapter);

        Search.lastQuery = query;
      } else {
        search.recyclerView.setAdapter(null);
        Search.lastQuery = "";

        search.noContentText.setVisibility(View.VISIBLE);
        search.noContentText.setText(search.getString(R.string.search_not_found) + " \"" + query + "\"");
      }
    } catch (Exception e) {
      String error = e.getMessage() + "-";
    }

    search.hideProgress();
  }
}
