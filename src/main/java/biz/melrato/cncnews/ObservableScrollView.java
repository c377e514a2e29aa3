/*
 * ScrollView that forwards scrolling and touch to one NewsListCallback, the same way as
 * ObservableRecyclerView: a down seen while intercepting sets dragging, up or cancel clears it,
 * and each scroll change reports the new top position with that flag. The last position is saved
 * with the view's state.
 */
package biz.melrato.cncnews;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ScrollView that reports its gestures and scroll position to a NewsListCallback: onDownMotionEvent
 * on touch down, onScrollChanged(scrollY, dragging) on every scroll, onUpOrCancelMotionEvent on up or cancel.
 */
public class ObservableScrollView extends ScrollView {

	/**
	 * Null until setScrollCallbacks; every report checks it first.
	 */
	private NewsListCallback callbacks;
	private int scrollY;
	private boolean dragging;

	public ObservableScrollView(Context context) {
		super(context);
	}

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setScrollCallbacks(NewsListCallback callbacks) {
		this.callbacks = callbacks;
	}

	@Override
	protected void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
		super.onScrollChanged(left, top, oldLeft, oldTop);
		// top is the new vertical scroll position in pixels; moving from 0 to 120 reports 120,
		// whether a finger or a fling moved it.
		scrollY = top;
		if (callbacks != null) {
			callbacks.onScrollChanged(scrollY, dragging);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Caught at interception because a child may consume the touch, so onTouchEvent alone
		// could miss the down.
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			dragging = true;
			if (callbacks != null) {
				callbacks.onDownMotionEvent();
			}
		}
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_UP:
			// Cancel also ends a drag, so a gesture taken away by a parent still clears the flag.
			case MotionEvent.ACTION_CANCEL:
				dragging = false;
				if (callbacks != null) {
					callbacks.onUpOrCancelMotionEvent();
				}
				break;
			default:
				break;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		SavedState state = new SavedState(super.onSaveInstanceState());
		state.scrollY = scrollY;
		return state;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// The cast requires the SavedState built by onSaveInstanceState.
		SavedState savedState = (SavedState) state;
		scrollY = savedState.scrollY;
		super.onRestoreInstanceState(savedState.getSuperState());
	}

	/**
	 * Keeps the last reported scroll offset across a configuration change.
	 */
	static class SavedState extends BaseSavedState {
		public static final Parcelable.Creator CREATOR = new ScrollSavedStateCreator();
		int scrollY;

		SavedState(Parcelable superState) {
			super(superState);
		}

		SavedState(Parcel in) {
			super(in);
			// Read order mirrors writeToParcel: the super state first, then the offset.
			scrollY = in.readInt();
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeInt(scrollY);
		}
	}
}
