/*
 * When scrolling nears the end and the fragment has not reached its end, adds a null loading row
 * and then fills the next page. The page comes from the cache entry for the current offset if one
 * exists. Otherwise it comes from a network request, whose listeners either save and append the
 * page or append "-1".
 */
package biz.melrato.cncnews;

import android.support.v7.widget.LinearLayoutManager;

import com.android.volley.my.MyNetworkRequest;

import java.util.HashMap;
import java.util.Map;

final class LoadMoreListener extends EndlessScrollListener {
  final NewsListFragment2 fragment;

  LoadMoreListener(NewsListFragment2 argFragment, LinearLayoutManager linearLayoutManager) {
    super(linearLayoutManager);
    fragment = argFragment;
  }

  @Override
  public final void onLoadMore() {
    if (!fragment.endReached) {
      // Placeholder item for the loading row
      fragment.listItems.add(null);
      fragment.adapter.notifyItemInserted(fragment.listItems.size() - 1);

      String cachedPage = AppUtils.getInstance().readCachedText(fragment.getActivity(),
          AppState.labels[0] + fragment.cacheKey + "-" + fragment.offset);
      // A null, empty or literal "null" cache entry counts as missing, and only then is the
      // network used.
      if (!(cachedPage != null && cachedPage.length() > 0 && !cachedPage.equals("null"))) {
        final Map<String, String> map = new HashMap<String, String>();
        map.put(AppState.labels[4], fragment.cacheKey);
        map.put(AppState.labels[17], "" + fragment.offset);

        MyNetworkRequest.getInstance().makeStringRequest(fragment.getActivity(),
            AppState.labels[0] + AppState.labels[13],
            null, map,
            new LoadMoreResponseListener(this),
            new LoadMoreErrorListener(this), false);
      } else {
        NewsListFragment2.appendPage(fragment, cachedPage);
      }
    }
  }
}
