package biz.melrato.cncnews;

import android.content.DialogInterface;

/**
 * Dialog button that opens the app on the cached categories.
 */
final class ShowCacheClickListener
  implements DialogInterface.OnClickListener
{
  final Main main;
  private final String categories;
  
  ShowCacheClickListener(Main main,String categories)
  {
    this.main = main;
    this.categories = categories;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    main.handleCategoriesResponse(categories);
  }
}
