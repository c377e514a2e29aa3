package biz.melrato.cncnews;

import android.os.Handler;
import android.os.Message;

/**
 * Updates the waiting text of the ad splash dialog; message 0 shows the countdown text and other
 * messages are ignored.
 */
final class MessageHandler extends Handler {
    final AdSplashDialog owner;

    MessageHandler(AdSplashDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        try {
            switch (msg.what) {
                case 0:
                    owner.waitingText.setText(owner.countdownText);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
        }
    }

}
