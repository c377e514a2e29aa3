package biz.melrato.cncnews;

import com.android.volley.Response;
import com.android.volley.my.MyNetworkRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Handles the version reply for a plain list category; "-1" is ignored and leaves any progress bar
 * showing.
 */
final class ReloadResponseListener
  implements Response.Listener
{
  final NewsListFragment fragment;
  private final boolean reload;
  
  ReloadResponseListener(NewsListFragment paramNewsListFragment, boolean paramBoolean)
  {
    this.fragment = paramNewsListFragment;
    this.reload = paramBoolean;
  }
  
  public final void onResponse(Object paramObject)
  {
    String str = (String)paramObject;
    try
    {
      if (!str.equals("-1"))
      {
        AppUtils.getInstance();
        String localString1 = AppUtils.readCachedText(this.fragment.getActivity(), AppState.labels[0] + this.fragment.categoryKey);
        // unchanged version: use the cached page. A refresh reads page 0 and keeps the offset, so
        // a later load more continues after the rows shown.
        if ((localString1 != null) && (localString1.length() != 0) && (localString1.equals(str)))
        {
          new StringBuilder(String.valueOf(AppState.labels[0])).append(this.fragment.categoryKey).append("-").append(this.fragment.offset).toString();
          AppUtils.getInstance();
          String localString2 = AppUtils.readCachedText(this.fragment.getActivity(), AppState.labels[0] + this.fragment.categoryKey + "-" + (this.reload ? 0 : this.fragment.offset));
          NewsListFragment.deliverNewsResponse(this.fragment, localString2, this.reload, false);
        }
        else
        {
          // The offset is reset before the page is fetched, so a refresh fetches page 0.
          if (this.reload) {
            NewsListFragment.resetOffset(this.fragment);
          }
          Map<String, String> localHashMap = new HashMap<>();
          localHashMap.put(AppState.labels[4], this.fragment.categoryKey);
          localHashMap.put(AppState.labels[17], "" + this.fragment.offset);
          // The new version travels with the page request so PageResponseListener can store it.
          MyNetworkRequest.getInstance().makeStringRequest(this.fragment.getActivity(), AppState.labels[0] + AppState.labels[13], str, localHashMap, new CacheSaveListener(this, str, this.reload), new DetailFallbackErrorListener(this, this.reload), false);
        }
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }
}
