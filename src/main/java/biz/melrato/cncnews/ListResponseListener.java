package biz.melrato.cncnews;

import com.android.volley.Response;
import com.android.volley.my.MyNetworkRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * Handles the version reply for one sub-category. "-1" is ignored, which means the fragment never
 * counts this sub-category.
 */
final class ListResponseListener
  implements Response.Listener
{
  final NewsListFragment fragment;
  private final String categoryKey;
  private final boolean reload;
  private final JSONArray items;
  
  ListResponseListener(NewsListFragment paramNewsListFragment, String paramString, boolean paramBoolean, JSONArray paramJSONArray)
  {
    this.fragment = paramNewsListFragment;
    this.categoryKey = paramString;
    this.reload = paramBoolean;
    this.items = paramJSONArray;
  }
  
  public final void onResponse(Object paramObject)
  {
    String str = (String)paramObject;
    try
    {
      if (!str.equals("-1"))
      {
        AppUtils.getInstance();
        String localString = AppUtils.readCachedText(this.fragment.getActivity(), AppState.labels[0] + this.categoryKey);
        // unchanged version: use the cached content
        if ((localString != null) && (localString.length() != 0) && (localString.equals(str)))
        {
          NewsListFragment.deliverArrayResponse(this.fragment, this.items, this.reload, this.fragment.forceReload);
        }
        else
        {
          // A refresh starts fetching from offset 0 again.
          if (this.reload) {
            this.fragment.offset = 0;
          }
          Map<String, String> localHashMap = new HashMap<>();
          localHashMap.put(AppState.labels[4], "" + this.categoryKey);
          localHashMap.put(AppState.labels[17], "" + this.fragment.offset);
          // The version string is passed with the detail request; DetailResponseListener saves it
          // as the new cached version.
          MyNetworkRequest.getInstance().makeStringRequest(this.fragment.getActivity(), AppState.labels[0] + AppState.labels[13], str, localHashMap, new DetailResponseListener(this, this.categoryKey, str, this.items, this.reload), new ListErrorListener(this, this.items, this.reload), false);
        }
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }
}
