/*
 * Dialog click listener that restarts the app into the Main activity through AppUtils, using the
 * activity it holds, whichever button was pressed.
 */
package biz.melrato.cncnews;

import android.content.DialogInterface;

final class ExitDialogListener implements DialogInterface.OnClickListener {
  final Main activity;

  ExitDialogListener(final Main activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(final DialogInterface dialog, final int which) {
    AppUtils.getInstance().restartToActivity(this.activity, Main.class);
  }
}
