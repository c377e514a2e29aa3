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
  
  ReloadResponseListener(NewsListFragment fragment, boolean reload)
  {
    this.fragment = fragment;
    this.reload = reload;
  }
  
  public final void onResponse(Object response)
  {
    String version = (String)response;
    try
    {
      if (!version.equals("-1"))
      {
        String lastVersion = AppUtils.readCachedText(this.fragment.getActivity(), AppState.labels[0] + this.fragment.categoryKey);
        // unchanged version: use the cached page. A refresh reads page 0 and keeps the offset, so
        // a later load more continues after the rows shown.
        if ((lastVersion != null) && (lastVersion.length() != 0) && (lastVersion.equals(version)))
        {
          String cachedPage = AppUtils.readCachedText(this.fragment.getActivity(), AppState.labels[0] + this.fragment.categoryKey + "-" + (this.reload ? 0 : this.fragment.offset));
          NewsListFragment.deliverNewsResponse(this.fragment, cachedPage, this.reload, false);
        }
        else
        {
          // The offset is reset before the page is fetched, so a refresh fetches page 0.
          if (this.reload) {
            NewsListFragment.resetOffset(this.fragment);
          }
          Map<String, String> params = new HashMap<>();
          params.put(AppState.labels[4], this.fragment.categoryKey);
          params.put(AppState.labels[17], "" + this.fragment.offset);
          // The new version travels with the page request so CacheSaveListener can store it.
          MyNetworkRequest.getInstance().makeStringRequest(this.fragment.getActivity(), AppState.labels[0] + AppState.labels[13], version, params, new CacheSaveListener(this, version, this.reload), new DetailFallbackErrorListener(this, this.reload), false);
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
