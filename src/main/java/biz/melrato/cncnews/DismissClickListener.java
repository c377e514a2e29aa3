/*
 * Click handler that dismisses the ad splash dialog it was built with, whichever view it is
 * attached to.
 */
package biz.melrato.cncnews;

import android.view.View;

/**
 * Closes the ad splash dialog.
 */
final class DismissClickListener implements View.OnClickListener {
    final AdSplashDialog dialog;

    DismissClickListener(AdSplashDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
