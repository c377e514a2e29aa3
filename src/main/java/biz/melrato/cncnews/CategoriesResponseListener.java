package biz.melrato.cncnews;

import com.android.volley.Response;
import com.android.volley.my.MyNetworkRequest;

/**
 * Handles the categories' version check. "-1" stops the chain; any other token fetches the
 * categories under it, and the token is saved on success.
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
  public final void onResponse(Object response)
  {
    // A null response would throw at equals, since there is no null check here.
    String token = (String)response;
    if (!token.equals("-1"))
    {
      String url = AppState.labels[0] + AppState.labels[2];
      MyNetworkRequest.getInstance().makeStringRequest(main, url, token, new SaveResponseListener(this, token), new NetworkErrorListener(this), true);
    }
  }
}
