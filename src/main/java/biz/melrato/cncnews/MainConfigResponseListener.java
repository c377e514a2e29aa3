package biz.melrato.cncnews;

import com.android.volley.Response;
import com.android.volley.my.MyNetworkRequest;

/**
 * Handles the config's version check. The response "-1" ends the chain without fetching the config.
 */
final class MainConfigResponseListener
  implements Response.Listener
{
  final Main main;
  
  MainConfigResponseListener(Main main)
  {
    this.main = main;
  }
  
  @Override
  public final void onResponse(Object response)
  {
    String token = (String)response;
    if (!token.equals("-1"))
    {
      String url = AppState.labels[0] + AppState.labels[50];
      // The received token is passed on so it can be saved to file only after the follow-up
      // request succeeds.
      MyNetworkRequest.getInstance().makeStringRequest(main, url, token, new ContentResponseListener(this, token), new ContentErrorListener(this), true);
    }
  }
}
