/*
 * Button listener that dismisses its dialog, which in turn fires any dismiss listener set on that
 * dialog.
 */
package biz.melrato.cncnews;

import android.content.DialogInterface;

final class DialogDismissClickListener implements DialogInterface.OnClickListener
{
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
