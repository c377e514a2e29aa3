package biz.melrato.cncnews;

import com.android.volley.Response;

/**
 * Volley success callback that writes the value given at construction to the cache file, not the
 * response body; the body only decides whether to write at all.
 */
final class CachingResponseListener
  implements Response.Listener
{
  final HomeResponseListener owner;
  private final String cacheKey;
  private final String cacheValue;
  
  CachingResponseListener(HomeResponseListener paramHomeResponseListener, String paramString1, String paramString2)
  {
    this.owner = paramHomeResponseListener;
    this.cacheKey = paramString1;
    this.cacheValue = paramString2;
  }
  
  public final void onResponse(Object paramObject)
  {
    String str = (String)paramObject;
    new StringBuilder(String.valueOf(str)).toString();
    // The literal text "null" counts as no response, so neither the cache nor the handler runs.
    if ((str != null) && (!str.equals("null")))
    {
      if (str.length() <= 0) {
        return;
      }
      AppUtils.getInstance();
      AppUtils.writeToFile(this.owner.activity, AppState.labels[0] + this.cacheKey, this.cacheValue);
      // Only the key at labels[42] also hands the response body to Home.
      if (this.cacheKey.equals(AppState.labels[42])) {
        Home.handlePopupResponse(this.owner.activity, str);
      }
      // A new breaking text goes to the marquee on the screen in front.
      if (this.cacheKey.equals(AppState.labels[1]) && AppState.marquee != null) {
        AppUtils.getInstance().loadMarqueeText(this.owner.activity, AppState.marquee);
      }
    }
  }
}
