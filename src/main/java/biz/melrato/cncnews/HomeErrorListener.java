/*
 * Error callback for Home requests that ignores every failure; it shows nothing and retries
 * nothing.
 */
package biz.melrato.cncnews;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class HomeErrorListener
  implements Response.ErrorListener
{
  final Home home;
  
  HomeErrorListener(Home home)
  {
    this.home = home;
  }
  
  public final void onErrorResponse(VolleyError error) {}
}
