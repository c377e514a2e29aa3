/*
 * Shows a full-screen ad dialog built from a JSON object: a banner image that opens its link on
 * tap, a close button, and a countdown driven by a Timer that runs CountdownTask every second
 * alongside a MessageHandler bound to this dialog. The countdown state lives in secondsLeft,
 * waitingText and countdownText, fields the dialog shares with those helpers. Dismissing the
 * dialog cancels the timer, so ticks stop once it is closed.
 */
package biz.melrato.cncnews;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.my.MyImageLoader;

import java.util.Timer;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public final class AdSplashDialog extends Dialog {

    Context context;
    Timer timer;
    /**
     * Created during field initialisation, before the constructor body runs, so it already exists
     * when the timer is scheduled.
     */
    Handler tickHandler = new MessageHandler(this);
    int secondsLeft;
    TextView waitingText;
    String countdownText;


    public AdSplashDialog(Context context, JSONObject adJSONObject) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);

        // Any failure here, such as a missing JSON key, is only printed, leaving the dialog partly
        // set up and the timer possibly never created.
        try {

            this.context = context;
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.ads_splash_screen);

            WindowManager.LayoutParams wmlp = getWindow().getAttributes();
            wmlp.windowAnimations = R.style.Slide;
            setCanceledOnTouchOutside(false);
            String adLink = adJSONObject.getString(AppState.labels[38]);
            String adBanner = adJSONObject.getString(AppState.labels[16]);

            secondsLeft = adJSONObject.getInt(AppState.labels[39]);
            // A zero duration from the ad is replaced with two seconds.
            secondsLeft = secondsLeft == 0 ? 2 : secondsLeft;

            waitingText = (TextView) findViewById(R.id.tvWaiting);
            timer = new Timer();
            // No initial delay, then one tick every 1000 ms.
            timer.schedule(new CountdownTask(this), 0, 1000);

            ImageView ivAds = (ImageView) findViewById(R.id.ivAds);
            MyImageLoader.getInstance().setImage(ivAds, adBanner, "", AppUtils.getInstance().getMinScreenDimension(context), 0, -1, R.drawable.loading, R.drawable.noimage);

            ivAds.setOnClickListener(new LinkClickListener2(this, adLink));

            View closeButton = findViewById(R.id.closeButton);
            AppUtils.getInstance().setTouchFeedback(closeButton, false);
            closeButton.setOnClickListener(new DismissClickListener(this));

        } catch (Exception ex) {
            ex.printStackTrace();

        }

    }

    // Formats a number of seconds as minutes and seconds text, pluralized with "s"
    static String formatRemainingTime(Context context, int seconds) {
        // Example: 125 seconds gives 2 minutes with 5 left over, so both parts get "s"; 60 gives
        // exactly one minute and only the minute text, without "s"; 45 stays in seconds.
        String text;
        if (seconds >= 60) {
            long minutes = TimeUnit.SECONDS.toMinutes(seconds);
            long restSeconds = seconds - 60L * minutes;
            if (restSeconds > 0L) {
                String minuteText = context.getString(R.string.minute, minutes);
                if (minutes != 1L) {
                    minuteText = minuteText + "s";
                }
                String secondText = context.getString(R.string.second, restSeconds);
                if (restSeconds != 1L) {
                    secondText = secondText + "s";
                }
                text = minuteText + " " + secondText;
            } else {
                text = context.getString(R.string.minute, minutes);
                if (minutes != 1L) {
                    text = text + "s";
                }
            }
        } else {
            text = context.getString(R.string.second, seconds);
            if (seconds != 1) {
                text = text + "s";
            }
        }
        return text;
    }

    @Override
    public final void dismiss() {
        // The timer is null when the constructor failed before creating it.
        super.dismiss();
        if (timer != null) {
            timer.cancel();
        }
    }

}
