package biz.melrato.cncnews;

import com.android.volley.Response;
import com.android.volley.my.MyNetworkRequest;

/**
 * Handles the categories request. "-1" stops the chain, and any other value is sent as a follow-up
 * request that is saved on success.
 */
final class CategoriesResponseListener
  implements Response.Listener
{
  final Main main;
  
  CategoriesResponseListener(Main main)
  {
    this.main = main;
  }
  
  @Override
  public final void onResponse(Object o)
  {
    // A null response would throw at equals, since there is no null check here.
    String value = (String)o;
    if (!value.equals("-1"))
    {
      String str3 = AppState.labels[0] + AppState.labels[2];
      MyNetworkRequest.getInstance().makeStringRequest(main, str3, value, new SaveResponseListener(this, value), new NetworkErrorListener(this), true);
    }
  }
}
