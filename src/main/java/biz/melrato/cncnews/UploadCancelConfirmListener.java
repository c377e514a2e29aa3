/*
 * OK handler of the cancel confirmation: closes that confirmation, then the progress dialog, then
 * runs its cancelListener, which must have been set beforehand.
 */
package biz.melrato.cncnews;

import android.content.DialogInterface;

final class UploadCancelConfirmListener implements DialogInterface.OnClickListener {
    final UploadProgressDialog dialog;

    UploadCancelConfirmListener(UploadProgressDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.dialog.dismiss();
        this.dialog.cancelListener.onCancel();
    }
}
