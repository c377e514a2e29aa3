package biz.melrato.cncnews;

import android.os.Handler;
import android.os.Message;

/**
 * Updates the waiting text of the ad splash dialog; message 0 shows the ad text and other messages
 * are ignored.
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
                    owner.waitingText.setText(owner.adText);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
        }
    }

}
