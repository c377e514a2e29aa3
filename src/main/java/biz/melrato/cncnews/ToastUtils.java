/*
 * Shows a message in a single custom toast that is built on first use and then reused. The same
 * text is not shown again until more than 3500 ms after it was last shown. The method is
 * synchronized, so only one thread at a time uses the shared toast, text view and time map.
 */
package biz.melrato.cncnews;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

public final class ToastUtils {

  private static Toast toast = null;
  private static TextView messageView;
  /**
   * Keyed by message text; no entry is ever removed, so the map grows with each distinct message.
   */
  private static final Map<Object, Long> lastShownTimes = new HashMap<Object, Long>();

  /**
   * Shows a non-blocking message on the screen.
   */
    public static synchronized void show(Context context, String msg) {
      boolean overMax = false;
      // Example: a message shown at t=1000 and repeated at 4000 is skipped, because 1000 + 3500 =
      // 4500 is not below 4000. A repeat at 4600 is shown and records the new time. A skipped call
      // does not update the time.
      Long lastShownTime = lastShownTimes.get(msg);
      if (lastShownTime == null) {
        overMax = false;
      } else {
        long currentTime = System.currentTimeMillis();
        // Over 3500ms(Maximum time which it shows)
        if (lastShownTime + 3500 < currentTime) {
          overMax = false;
        } else {
          overMax = true;
        }
      }

      if (!overMax) {
        // The view is built once, on the application of the first context given so that no
        // screen is kept, and then reused for every later call.
        if (toast == null) {
          context = context.getApplicationContext();
          RelativeLayout.LayoutParams textViewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

          messageView = new TextView(context);
          messageView.setTextColor(Color.WHITE);
          messageView.setGravity(Gravity.CENTER);
          messageView.setPadding(10, 5, 10, 5);
          messageView.setLayoutParams(textViewLayoutParams);

          RelativeLayout viewGroup = new RelativeLayout(context);
          viewGroup.setBackgroundResource(android.R.drawable.toast_frame);
          viewGroup.addView(messageView);

          toast = new Toast(context);
          toast.setGravity(Gravity.BOTTOM, 0, 100);
          toast.setView(viewGroup);
        }
        try {
          if (toast != null) {
            messageView.setText("  " + msg + "  ");
            toast.setDuration(Toast.LENGTH_LONG);
            toast.show();
          }
        } catch (Exception e) {
          e.printStackTrace();
        }

        // The time is recorded even when show threw, so a failed attempt still blocks repeats for
        // 3500 ms.
        lastShownTimes.put(msg, System.currentTimeMillis());
      }
    }
}
