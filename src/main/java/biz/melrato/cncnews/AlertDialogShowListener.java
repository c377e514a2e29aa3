/*
 * Runs when the owning CustomAlertDialog is shown and looks up its positive and negative buttons,
 * each only when its label string is non-null.
 */
package biz.melrato.cncnews;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class AlertDialogShowListener implements DialogInterface.OnShowListener
{

    final CustomAlertDialog owner;

    private final String positiveBtn;
    private final String negativeBtn;

    AlertDialogShowListener(CustomAlertDialog owner, String positiveBtn, String negativeBtn)
    {
        this.owner = owner;
        this.positiveBtn = positiveBtn;
        this.negativeBtn = negativeBtn;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface)
    {
        // Done on show because an AlertDialog's buttons exist only once it has been built and
        // displayed.
        if (positiveBtn != null) {
            owner.dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        }

        if (negativeBtn != null) {
            owner.dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        }
    }
}
