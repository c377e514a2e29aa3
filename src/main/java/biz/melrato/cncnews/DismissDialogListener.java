/*
 * Button listener that closes the dialog it was clicked in, the one passed to onClick; the stored
 * progress dialog stays open.
 */
package biz.melrato.cncnews;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
    final UploadProgressDialog dialog;

    DismissDialogListener(UploadProgressDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
