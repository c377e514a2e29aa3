/*
 * Flags while a finger is on the ad pager so AutoScrollTask holds still: the flag is set on
 * ACTION_DOWN and cleared on ACTION_UP or ACTION_CANCEL.
 */
package biz.melrato.cncnews;

import android.view.MotionEvent;
import android.view.View;

final class DetailTouchListener implements View.OnTouchListener {

	final Detail detail;

	DetailTouchListener(Detail detail) {
		this.detail = detail;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			detail.autoScrollEnabled = true;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			detail.autoScrollEnabled = false;
			break;
		}
		// Returns false so the pager still receives the touch and can be swiped.
		return false;
	}
}
