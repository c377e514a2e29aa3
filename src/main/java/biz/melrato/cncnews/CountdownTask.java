package biz.melrato.cncnews;

import java.util.TimerTask;

/**
 * Ticks the ad splash dialog's countdown once a second on the timer's thread: the remaining time
 * goes to the dialog's handler as message 0, and the dialog closes once no time is left.
 */
final class CountdownTask extends TimerTask {
    final AdSplashDialog dialog;

    CountdownTask(AdSplashDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        // At zero the task cancels itself, and the dismiss is posted because the dialog must close
        // on the handler's thread, not the timer's.
        if (dialog.secondsLeft <= 0) {
            cancel();
            dialog.tickHandler.post(new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                }
            });
            return;
        }
        // Formatted before the decrement, so the first tick shows the full time.
        dialog.countdownText = AdSplashDialog.formatRemainingTime(dialog.context, dialog.secondsLeft);
        dialog.secondsLeft--;
        dialog.tickHandler.sendEmptyMessage(0);
    }
}
