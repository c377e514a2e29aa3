/*
 * Dialog button that opens this app's own store listing through AppUtils.openInPlayStore, using
 * the package name Main reports.
 */
package biz.melrato.cncnews;

import android.content.DialogInterface;

final class UpdateClickListener
  implements DialogInterface.OnClickListener
{
  final Main main;
  
  UpdateClickListener(Main main)
  {
    this.main = main;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    AppUtils.openInPlayStore(main, main.getPackageName());
  }
}
