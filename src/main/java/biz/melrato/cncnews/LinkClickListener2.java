/*
 * Click handler that opens the URL given at construction through AppUtils.openUrl, using the ad
 * splash dialog's context; it does not close the dialog.
 */
package biz.melrato.cncnews;

import android.view.View;

/**
 * Opens the ad splash dialog's link.
 */
final class LinkClickListener2 implements View.OnClickListener {
    final AdSplashDialog dialog;
    private final String url;

    LinkClickListener2(AdSplashDialog dialog, String url) {
        this.dialog = dialog;
        this.url = url;
    }

    @Override
    public final void onClick(View v) {
        AppUtils.openUrl(dialog.context, url);
    }
}
