/*
 * Dialog button that ends Main through AppUtils.finishWithFade, the same action CloseClickListener
 * takes, whichever button fired.
 */
package biz.melrato.cncnews;

import android.content.DialogInterface;

final class UpdateCloseClickListener
  implements DialogInterface.OnClickListener
{
  final Main main;
  
  UpdateCloseClickListener(Main main)
  {
    this.main = main;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    AppUtils.finishWithFade(main);
  }
}
