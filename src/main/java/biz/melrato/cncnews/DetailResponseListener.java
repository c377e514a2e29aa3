package biz.melrato.cncnews;

import com.android.volley.Response;
import com.android.volley.my.MyFunctionVolley;

import org.json.JSONArray;

/**
 * Stores a downloaded page and then its version.
 */
final class DetailResponseListener
  implements Response.Listener
{
  final ListResponseListener parent;
  private final String categoryKey;
  private final String content;
  private final JSONArray items;
  private final boolean reload;
  
  DetailResponseListener(ListResponseListener paramListResponseListener, String paramString1, String paramString2, JSONArray paramJSONArray, boolean paramBoolean)
  {
    this.parent = paramListResponseListener;
    this.categoryKey = paramString1;
    this.content = paramString2;
    this.items = paramJSONArray;
    this.reload = paramBoolean;
  }
  
  public final void onResponse(Object paramObject)
  {
    String str1 = (String)paramObject;
    if (str1 != null) {
      try
      {
        if ((!str1.equals("null")) && (str1.length() > 0))
        {
          // Old files with this key and offset are deleted before the page is rewritten.
          MyFunctionVolley.getInstance().deleteOldFiles(this.parent.fragment.getActivity().getFilesDir(), AppState.labels[0] + this.categoryKey + "-" + this.parent.fragment.offset);
          AppUtils.getInstance();
          AppUtils.writeToFile(this.parent.fragment.getActivity(), AppState.labels[0] + this.categoryKey + "-" + this.parent.fragment.offset, str1);
          AppUtils.getInstance();
          // The version is written after the page, so a failed page write leaves the old version
          // and it is fetched again.
          AppUtils.writeToFile(this.parent.fragment.getActivity(), AppState.labels[0] + this.categoryKey, this.content);
          this.parent.fragment.forceReload = true;
          // forceReload=true makes applyArrayResponse refresh without the "up to date" message.
          NewsListFragment.deliverArrayResponse(this.parent.fragment, this.items, this.reload, this.parent.fragment.forceReload);
        }
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    }
  }
}
