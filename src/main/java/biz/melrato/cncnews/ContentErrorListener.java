package biz.melrato.cncnews;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * If the config cannot be loaded, the app goes on to load the categories.
 */
final class ContentErrorListener
  implements Response.ErrorListener
{
  final MainConfigResponseListener parent;
  
  ContentErrorListener(MainConfigResponseListener parent)
  {
    this.parent = parent;
  }
  
  @Override
  public final void onErrorResponse(VolleyError error)
  {
    parent.main.fetchCategories();
  }
}
