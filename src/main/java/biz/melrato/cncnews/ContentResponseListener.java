package biz.melrato.cncnews;

import com.android.volley.Response;

/**
 * Saves the config value and passes content to Main only when the body is non-empty and not the
 * literal "null".
 */
final class ContentResponseListener
  implements Response.Listener
{
  final MainConfigResponseListener parent;
  private final String value;
  
  ContentResponseListener(MainConfigResponseListener main,String value)
  {
    parent = main;
    this.value = value;
  }
  
  @Override
  public final void onResponse(Object o)
  {
    String s = (String)o;
    if ((s != null) && (!s.equals("null")) && (s.length() > 0))
    {
      // The file name is built the same way as the request key in MainConfigResponseListener.
      String str3 = AppState.labels[0] + AppState.labels[50];
      AppUtils.getInstance();
      AppUtils.writeToFile(parent.main, str3, value);
      parent.main.handleConfigResponse(s);
    }
  }
}
