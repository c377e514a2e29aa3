/*
 * Dims a target view to half opacity while pressed and restores full opacity on release or cancel,
 * through helper.setViewAlpha. The target need not be the view that receives the touch.
 */
package biz.melrato.cncnews;

import android.view.MotionEvent;
import android.view.View;

final class PressDimListener implements View.OnTouchListener{
    final AppUtils helper;
    private final View target;

    PressDimListener(AppUtils helper,  View target) {
        this.helper = helper;
        this.target = target;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN: {
                helper.setViewAlpha(target, 0.5f);
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            {
                helper.setViewAlpha(target, 1);
                break;
            }
        }
        // Returning false leaves the event unconsumed, so the view's own handling, including
        // clicks, still runs.
        return false;
    }
}
