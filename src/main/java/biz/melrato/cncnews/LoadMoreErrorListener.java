/*
 * Handles a failed load-more request by passing the string "-1" to the fragment's page-append step
 * in place of page text.
 */
package biz.melrato.cncnews;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class LoadMoreErrorListener implements Response.ErrorListener {
  final LoadMoreListener owner;

  LoadMoreErrorListener(LoadMoreListener argOwner) {
    owner = argOwner;
  }

  @Override
  public final void onErrorResponse(VolleyError arg0) {
    NewsListFragment2.appendPage(owner.fragment, "-1");
  }
}
