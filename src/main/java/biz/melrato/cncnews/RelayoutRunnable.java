/*
 * When run, asks the held view for a new measure and layout pass, and does nothing else.
 */
package biz.melrato.cncnews;

import android.view.View;

final class RelayoutRunnable implements Runnable {
    final AppUtils helper;

    private final View view;

    RelayoutRunnable(AppUtils newsHelper, View view) {
        helper = newsHelper;
        this.view = view;
    }

    @Override
    public final void run() {
        view.requestLayout();
    }
}
