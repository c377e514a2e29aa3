/*
 * Finishes the current activity with a fade whenever the attached dialog is dismissed, for any
 * reason. CustomAlertDialog sets it in its three-argument constructor, so an OK tap there ends the
 * screen.
 */
package biz.melrato.cncnews;

import android.content.Context;
import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnDismissListener {

    final CustomAlertDialog owner;

    private final Context context;

    DialogDismissListener(CustomAlertDialog owner, Context context)
    {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public final void onDismiss(DialogInterface dialog)
    {
        /* Finish the current activity */
        AppUtils.getInstance().finishWithFade(context);
    }
}
