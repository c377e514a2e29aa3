/*
 * Dialog button that restarts into the Main activity through AppUtils.restartToActivity, whichever
 * dialog or button fired.
 */
package biz.melrato.cncnews;

import android.content.DialogInterface;

final class RetryClickListener
  implements DialogInterface.OnClickListener
{
  final Main main;
  
  RetryClickListener(Main main)
  {
    this.main = main;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    AppUtils.restartToActivity(main, Main.class);
  }
}
