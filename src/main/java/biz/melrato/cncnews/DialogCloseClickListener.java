/*
 * Button listener that closes the dialog it belongs to and takes no further action.
 */
package biz.melrato.cncnews;

import android.content.DialogInterface;

final class DialogCloseClickListener implements DialogInterface.OnClickListener
{
    @Override
    public final void onClick(DialogInterface d, int which)
    {
        d.dismiss();
    }
}
