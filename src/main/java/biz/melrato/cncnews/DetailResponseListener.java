/*
 * Handles the page answer of a versioned list request. When the body is non-empty and not the text
 * "null", it replaces the stored file for this category and offset with the page. It then records
 * the new version under the category key, sets forceReload and passes the sub-category array to
 * deliverArrayResponse. A null, empty or "null" body writes nothing and delivers nothing, so this
 * call adds nothing to the fragment's answer count.
 */
package biz.melrato.cncnews;

import com.android.volley.Response;
import com.android.volley.my.MyFunctionVolley;

import org.json.JSONArray;

final class DetailResponseListener
  implements Response.Listener
{
  final ListResponseListener parent;
  private final String categoryKey;
  private final String version;
  private final JSONArray items;
  private final boolean reload;
  
  DetailResponseListener(ListResponseListener parent, String categoryKey, String version, JSONArray items, boolean reload)
  {
    this.parent = parent;
    this.categoryKey = categoryKey;
    this.version = version;
    this.items = items;
    this.reload = reload;
  }
  
  public final void onResponse(Object response)
  {
    String page = (String)response;
    if (page != null) {
      try
      {
        if ((!page.equals("null")) && (page.length() > 0))
        {
          MyFunctionVolley.getInstance().deleteOldFiles(this.parent.fragment.getActivity().getFilesDir(), AppState.labels[0] + this.categoryKey + "-" + this.parent.fragment.offset);
          AppUtils.writeToFile(this.parent.fragment.getActivity(), AppState.labels[0] + this.categoryKey + "-" + this.parent.fragment.offset, page);
          AppUtils.writeToFile(this.parent.fragment.getActivity(), AppState.labels[0] + this.categoryKey, this.version);
          // Setting forceReload to true makes the changed flag true, which lets a refresh skip the
          // "up to date" message in applyArrayResponse.
          this.parent.fragment.forceReload = true;
          NewsListFragment.deliverArrayResponse(this.parent.fragment, this.items, this.reload, this.parent.fragment.forceReload);
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }
}
