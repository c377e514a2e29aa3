/*
 * Handles the text returned for a load-more request. Non-empty text other than "null" is first
 * written under the cache key for the current offset, so a later scroll can read it, and then
 * appended to the list. Any other reply is ignored.
 */
package biz.melrato.cncnews;

import com.android.volley.Response;

final class LoadMoreResponseListener implements Response.Listener {
  final LoadMoreListener owner;

  LoadMoreResponseListener(LoadMoreListener argOwner) {
    owner = argOwner;
  }

  @Override
  public final void onResponse(Object object) {
    String response = (String) object;
    if (response != null) {
      try {
        if (!response.equals("null") && response.length() > 0) {
          AppUtils.getInstance().writeToFile(
              owner.fragment.getActivity(),
              AppState.labels[0] + owner.fragment.cacheKey
                  + "-" + owner.fragment.offset,
              response);
          NewsListFragment2.appendPage(owner.fragment, response);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
}
