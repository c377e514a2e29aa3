/*
 * On a failed request, passes the sub-category array to deliverArrayResponse anyway, so the answer
 * still counts toward the fragment's wait for all sub-categories and the spinner can stop.
 */
package biz.melrato.cncnews;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONArray;

final class FallbackErrorListener
  implements Response.ErrorListener
{
  final NewsListFragment fragment;
  private final JSONArray items;
  private final boolean reload;
  
  FallbackErrorListener(NewsListFragment fragment, JSONArray items, boolean reload)
  {
    this.fragment = fragment;
    this.items = items;
    this.reload = reload;
  }
  
  public final void onErrorResponse(VolleyError error)
  {
    NewsListFragment.deliverArrayResponse(this.fragment, this.items, this.reload, this.fragment.forceReload);
  }
}
