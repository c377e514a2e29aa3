package biz.melrato.cncnews;

import com.android.volley.Response;

/**
 * Saves the config's token and passes the config to Main only when the body is non-empty and not
 * the literal "null".
 */
final class ContentResponseListener
  implements Response.Listener
{
  final MainConfigResponseListener parent;
  private final String token;
  
  ContentResponseListener(MainConfigResponseListener parent,String token)
  {
    this.parent = parent;
    this.token = token;
  }
  
  @Override
  public final void onResponse(Object response)
  {
    String s = (String)response;
    if ((s != null) && (!s.equals("null")) && (s.length() > 0))
    {
      // The file name is built the same way as the request URL in MainConfigResponseListener.
      String fileName = AppState.labels[0] + AppState.labels[50];
      AppUtils.writeToFile(parent.main, fileName, token);
      parent.main.handleConfigResponse(s);
    }
  }
}
