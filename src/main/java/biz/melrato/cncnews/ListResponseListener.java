/*
 * Handles the version answer for one sub-category. A version of "-1" is ignored. A version equal
 * to the one stored under the sub-category key delivers the array at once. Any other version
 * requests the page at the fragment's offset: DetailResponseListener stores that page and
 * ListErrorListener handles a failure. The cached path and both request outcomes end in
 * deliverArrayResponse.
 */
package biz.melrato.cncnews;

import com.android.volley.Response;
import com.android.volley.my.MyNetworkRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

final class ListResponseListener
  implements Response.Listener
{
  final NewsListFragment fragment;
  private final String categoryKey;
  private final boolean reload;
  private final JSONArray items;
  
  ListResponseListener(NewsListFragment fragment, String categoryKey, boolean reload, JSONArray items)
  {
    this.fragment = fragment;
    this.categoryKey = categoryKey;
    this.reload = reload;
    this.items = items;
  }
  
  public final void onResponse(Object response)
  {
    String version = (String)response;
    try
    {
      if (!version.equals("-1"))
      {
        String lastVersion = AppUtils.readCachedText(this.fragment.getActivity(), AppState.labels[0] + this.categoryKey);
        // unchanged version: use the cached content
        if ((lastVersion != null) && (lastVersion.length() != 0) && (lastVersion.equals(version)))
        {
          NewsListFragment.deliverArrayResponse(this.fragment, this.items, this.reload, this.fragment.forceReload);
        }
        else
        {
          // A refresh resets the shared fragment offset to 0 before it goes into the request
          // parameters, so the first page is fetched.
          if (this.reload) {
            this.fragment.offset = 0;
          }
          Map<String, String> params = new HashMap<>();
          params.put(AppState.labels[4], "" + this.categoryKey);
          params.put(AppState.labels[17], "" + this.fragment.offset);
          MyNetworkRequest.getInstance().makeStringRequest(this.fragment.getActivity(), AppState.labels[0] + AppState.labels[13], version, params, new DetailResponseListener(this, this.categoryKey, version, this.items, this.reload), new ListErrorListener(this, this.items, this.reload), false);
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
