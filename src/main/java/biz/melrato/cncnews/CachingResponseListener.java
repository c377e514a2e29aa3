package biz.melrato.cncnews;

import com.android.volley.Response;

/**
 * Volley success callback that writes the version given at construction to the resource's file,
 * not the response body; the body only decides whether to write at all.
 */
final class CachingResponseListener
  implements Response.Listener
{
  final HomeResponseListener owner;
  private final String resource;
  private final String version;
  
  CachingResponseListener(HomeResponseListener owner, String resource, String version)
  {
    this.owner = owner;
    this.resource = resource;
    this.version = version;
  }
  
  public final void onResponse(Object response)
  {
    String str = (String)response;
    // The literal text "null" counts as no response, so neither the cache nor the handler runs.
    if ((str != null) && (!str.equals("null")))
    {
      if (str.length() <= 0) {
        return;
      }
      AppUtils.writeToFile(this.owner.activity, AppState.labels[0] + this.resource, this.version);
      // Only the resource at labels[42] also hands the response body to Home.
      if (this.resource.equals(AppState.labels[42])) {
        Home.handlePopupResponse(this.owner.activity, str);
      }
      // A new breaking text goes to the marquee on the screen in front.
      if (this.resource.equals(AppState.labels[1]) && AppState.marquee != null) {
        AppUtils.getInstance().loadMarqueeText(this.owner.activity, AppState.marquee);
      }
    }
  }
}
