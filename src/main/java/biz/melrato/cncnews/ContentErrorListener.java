package biz.melrato.cncnews;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * If content loading fails, the app falls back to loading categories.
 */
final class ContentErrorListener
  implements Response.ErrorListener
{
  final MainConfigResponseListener parent;
  
  ContentErrorListener(MainConfigResponseListener main)
  {
    parent = main;
  }
  
  @Override
  public final void onErrorResponse(VolleyError error)
  {
    parent.main.fetchCategories();
  }
}
