/*
 * Handles the page text fetched after the server's version differed from the cached one. A usable
 * reply is saved under the offset key, the new version is recorded, and the page is applied as
 * fresh. An empty or "null" reply falls back to the cached page for the current offset.
 */
package biz.melrato.cncnews;

import com.android.volley.Response;
import com.android.volley.my.MyFunctionVolley;

final class NewsSaveListener implements Response.Listener {
  final NewsFetchListener parent;
  private final String latestVersion;
  private final boolean refresh;

  NewsSaveListener(NewsFetchListener argParent, String argLatestVersion, boolean argRefresh) {
    parent = argParent;
    latestVersion = argLatestVersion;
    refresh = argRefresh;
  }

  @Override
  public final void onResponse(Object object) {
    String response = (String) object;
    try {
      if (response != null && !response.equals("null") && response.length() > 0) {
        // deleteOldFiles gets the app's files directory and a name made from the hash of labels[0]
        // plus the cache key, followed by a hyphen and the offset.
        MyFunctionVolley.getInstance().deleteOldFiles(
            parent.fragment.getActivity().getFilesDir(),
                (AppState.labels[0] + parent.fragment.cacheKey).hashCode() + "-"
                + parent.fragment.offset);

        AppUtils.getInstance().writeToFile(
              parent.fragment.getActivity(),
              AppState.labels[0] + parent.fragment.cacheKey + "-" + parent.fragment.offset,
              response);

        // The version is written only after the page, so when the fetch listener later finds a
        // matching version, the page for that offset has already been stored.
        AppUtils.getInstance().writeToFile(
              parent.fragment.getActivity(),
              AppState.labels[0] + parent.fragment.cacheKey,
              latestVersion);

        // Among these listeners, only this call passes true, because only here does the text come
        // straight from the network.
        parent.fragment.applyResponse(response, refresh, true);
      } else {
        String cacheEntry = AppUtils.getInstance().readCachedText(
            parent.fragment.getActivity(),
            AppState.labels[0] + parent.fragment.cacheKey + "-" + parent.fragment.offset);
        parent.fragment.applyResponse(cacheEntry, refresh, false);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
