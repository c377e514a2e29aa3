/*
 * When the page request after a version change fails, delivers the sub-category array anyway, so
 * the fragment's answer count still moves forward and the loading indicator can stop.
 */
package biz.melrato.cncnews;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONArray;

final class ListErrorListener
  implements Response.ErrorListener
{
  final ListResponseListener parent;
  private final JSONArray items;
  private final boolean reload;
  
  ListErrorListener(ListResponseListener parent, JSONArray items, boolean reload)
  {
    this.parent = parent;
    this.items = items;
    this.reload = reload;
  }
  
  public final void onErrorResponse(VolleyError error)
  {
    NewsListFragment.deliverArrayResponse(this.parent.fragment, this.items, this.reload, this.parent.fragment.forceReload);
  }
}
