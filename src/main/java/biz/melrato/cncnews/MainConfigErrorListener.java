/*
 * When the config request fails, Main goes straight on to fetching the categories, so startup
 * continues without the config.
 */
package biz.melrato.cncnews;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class MainConfigErrorListener
  implements Response.ErrorListener
{
  final Main main;
  
  MainConfigErrorListener(Main main)
  {
    this.main = main;
  }
  
  @Override
  public final void onErrorResponse(VolleyError error)
  {
    main.fetchCategories();
  }
}
