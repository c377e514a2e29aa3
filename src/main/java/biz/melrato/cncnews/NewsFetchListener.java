package biz.melrato.cncnews;

import com.android.volley.Response;
import com.android.volley.my.MyNetworkRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Handles the version reply for one page of a news list and decides whether to reuse the cached
 * page or fetch it again.
 */
final class NewsFetchListener implements Response.Listener {
  final NewsListFragment2 fragment;
  private final boolean refresh;

  NewsFetchListener(NewsListFragment2 argFragment, boolean argRefresh) {
    fragment = argFragment;
    refresh = argRefresh;
  }

  @Override
  public final void onResponse(Object object) {
    String response = (String) object;
    try {
      // A reply of "-1" ends handling with nothing applied, so the list keeps whatever it shows.
      if (!(response.equals("-1"))) {
        String lastVersion = AppUtils.getInstance().readCachedText(
            fragment.getActivity(),
            AppState.labels[0] + fragment.cacheKey);
        // Fetch the page again unless the cached version matches the server's
        if (lastVersion == null || lastVersion.length() == 0 || !lastVersion.equals(response)) {
          // The offset is reset before the fetch, so a refresh never appends to the old list.
          if (refresh) {
            NewsListFragment2.resetOffset(fragment);
          }
          Map<String, String> map = new HashMap<String, String>();
          map.put(AppState.labels[4], fragment.cacheKey);
          map.put(AppState.labels[17], "" + fragment.offset);

          // The version string is passed on so it can be stored only after the page itself has
          // been saved.
          MyNetworkRequest.getInstance().makeStringRequest(fragment.getActivity(),
              AppState.labels[0] + AppState.labels[13], response, map,
              new NewsSaveListener(this, response, refresh),
              new NewsCacheFallbackListener(this, refresh), false);
        } else {
          // Versions match, so the page is read from the per-offset cache key without any network
          // call; a refresh reads page 0 and keeps the offset for the next load more.
          String loadedCache = AppUtils.getInstance().readCachedText(
              fragment.getActivity(),
              AppState.labels[0] + fragment.cacheKey + "-" + (refresh ? 0 : fragment.offset));
          fragment.applyResponse(loadedCache, refresh, false);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
