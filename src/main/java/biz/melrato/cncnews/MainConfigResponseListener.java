package biz.melrato.cncnews;

import com.android.volley.Response;
import com.android.volley.my.MyNetworkRequest;

/**
 * Handles the config request. The response "-1" ends the chain without fetching content.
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
  public final void onResponse(Object o)
  {
    String value = (String)o;
    if (!value.equals("-1"))
    {
      String str3 = AppState.labels[0] + AppState.labels[50];
      // The received value is passed on so it can be saved to file only after the follow-up
      // request succeeds.
      MyNetworkRequest.getInstance().makeStringRequest(main, str3, value, new ContentResponseListener(this, value), new ContentErrorListener(this), true);
    }
  }
}
