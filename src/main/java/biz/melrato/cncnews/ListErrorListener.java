package biz.melrato.cncnews;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONArray;

/**
 * Detail request failed; the reply still counts so the grid can be built from cached data.
 */
final class ListErrorListener
  implements Response.ErrorListener
{
  final ListResponseListener parent;
  private final JSONArray items;
  private final boolean reload;
  
  ListErrorListener(ListResponseListener paramListResponseListener, JSONArray paramJSONArray, boolean paramBoolean)
  {
    this.parent = paramListResponseListener;
    this.items = paramJSONArray;
    this.reload = paramBoolean;
  }
  
  public final void onErrorResponse(VolleyError paramVolleyError)
  {
    // The error message string is built and then thrown away.
    new StringBuilder(String.valueOf(paramVolleyError.getMessage())).append("-").toString();
    NewsListFragment.deliverArrayResponse(this.parent.fragment, this.items, this.reload, this.parent.fragment.forceReload);
  }
}
