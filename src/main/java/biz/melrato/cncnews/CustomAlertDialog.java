/*
 * Wraps an AlertDialog with a title, a message and up to two buttons, and shows it so that back
 * presses and outside touches cannot close it. The three-argument form gives one OK button that
 * dismisses the dialog and then, through its dismiss listener, finishes the activity with a fade.
 * The byte form gives the same button but only closes the dialog.
 */
package biz.melrato.cncnews;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public final class CustomAlertDialog
{
    private Context context;
    AlertDialog dialog;

    public CustomAlertDialog(Context context, String title, String msg)
    {
        this(context,
                title,
                msg,
                context.getString(android.R.string.ok),
                null,
                new DialogDismissClickListener(),
                null);

        // Attached after the main constructor has built dialog, so closing this variant in any way
        // finishes the current activity.
        dialog.setOnDismissListener(new DialogDismissListener(this, context));
    }

    public CustomAlertDialog(Context context, String title, String msg, byte flag)
    {
        this(context,
                title,
                msg,
                context.getString(android.R.string.ok),
                null,
                new DialogCloseClickListener(),
                null);
    }

    public CustomAlertDialog(Context context,
                             String title,
                             String message,
                             String positiveBtn,
                             String negativeBtn,
                             DialogInterface.OnClickListener positiveListener,
                             DialogInterface.OnClickListener negativeListener)
    {
        this.context = context;

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);

        if (positiveListener != null) {
             // Each button is added only when its listener is non-null. When both listeners are
             // given, the second create() replaces the first dialog; the builder still holds the
             // positive button, so the kept dialog has both.
             dialog = builder.setPositiveButton(positiveBtn, positiveListener).create();
        }

        if (negativeListener != null) {
            dialog = builder.setNegativeButton(negativeBtn, negativeListener).create();
        }

        dialog.setOnShowListener(new AlertDialogShowListener(this, positiveBtn, negativeBtn));
    }

    public final void show()
    {
        try {
            dialog.setCancelable(false);                                    /* back button is disabled */
            dialog.setCanceledOnTouchOutside(false);                        /* touch outside is disabled */

            dialog.show();

            dialog.findViewById(android.R.id.message);

            // alertTitle is resolved by name at run time because it is not one of the public
            // android.R.id constants.
            int alertTitleId = context.getResources().getIdentifier("alertTitle", "id", "android");
            dialog.findViewById(alertTitleId);
        } catch (Exception e) {}
    }
}
