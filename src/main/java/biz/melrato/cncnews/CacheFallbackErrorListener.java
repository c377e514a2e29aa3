/*
 * Handles a failed page request by reading the cached text for the fragment's current offset and
 * passing it to the fragment, marked as not fresh from the network.
 */
package biz.melrato.cncnews;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class CacheFallbackErrorListener implements Response.ErrorListener {
  final NewsListFragment2 fragment;
  private final boolean refresh;

  CacheFallbackErrorListener(NewsListFragment2 argFragment, boolean argRefresh) {
    fragment = argFragment;
    refresh = argRefresh;
  }

  @Override
  public final void onErrorResponse(VolleyError arg0) {
    // The key joins labels[0], the cache key, a hyphen and the offset, which is the same key the
    // success listeners write pages to.
    String cachedPage = AppUtils.getInstance().readCachedText(fragment.getActivity(),
        AppState.labels[0] + fragment.cacheKey + "-" + fragment.offset);
    fragment.applyResponse(cachedPage, refresh, false);
  }
}
