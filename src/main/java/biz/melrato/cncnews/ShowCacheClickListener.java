package biz.melrato.cncnews;

import android.content.DialogInterface;

/**
 * Dialog button that shows the cached content for the given URL.
 */
final class ShowCacheClickListener
  implements DialogInterface.OnClickListener
{
  final Main main;
  private final String url;
  
  ShowCacheClickListener(Main main,String url)
  {
    this.main = main;
    this.url = url;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    main.handleCategoriesResponse(url);
  }
}
