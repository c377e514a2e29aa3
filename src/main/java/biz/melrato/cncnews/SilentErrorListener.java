/*
 * Error callback for requests made by a HomeResponseListener; it drops every failure and does
 * nothing else.
 */
package biz.melrato.cncnews;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class SilentErrorListener
  implements Response.ErrorListener
{
  final HomeResponseListener owner;
  
  SilentErrorListener(HomeResponseListener owner)
  {
    this.owner = owner;
  }
  
  public final void onErrorResponse(VolleyError error) {}
}
