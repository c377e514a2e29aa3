/*
 * Handles a failed page request started by the news fetch listener by reading the cached text for
 * the fragment's current offset. It applies that text with the same refresh flag, marked as not
 * fresh from the network.
 */
package biz.melrato.cncnews;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class NewsCacheFallbackListener implements Response.ErrorListener {
  final NewsFetchListener parent;
  private final boolean refresh;

  NewsCacheFallbackListener(NewsFetchListener argParent, boolean argRefresh) {
    parent = argParent;
    refresh = argRefresh;
  }

  @Override
  public final void onErrorResponse(VolleyError arg0) {
    String cacheEntry = AppUtils.getInstance().readCachedText(
        parent.fragment.getActivity(),
        AppState.labels[0] + parent.fragment.cacheKey
            + "-" + parent.fragment.offset);
    parent.fragment.applyResponse(cacheEntry, refresh, false);
  }
}
