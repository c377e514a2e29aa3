/*
 * Dialog button handler that closes Main through AppUtils.finishWithFade, whichever dialog or
 * button fired.
 */
package biz.melrato.cncnews;

import android.content.DialogInterface;

final class CloseClickListener
  implements DialogInterface.OnClickListener
{
  final Main main;
  
  CloseClickListener(Main main)
  {
    this.main = main;
  }
  
  @Override
  public final void onClick(DialogInterface dialog,int which)
  {
    AppUtils.finishWithFade(main);
  }
}
