/*
 * RecyclerView that forwards scrolling and touch to one NewsListCallback. A down seen while
 * intercepting sets dragging, up or cancel in onTouchEvent clears it, and each onScrolled reports
 * the layout manager's total offset with that flag, so scrolls after the finger lifts arrive with
 * dragging false. The offset is saved and restored with the view's state.
 */
package biz.melrato.cncnews;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * RecyclerView that reports its gestures and scroll offset to a NewsListCallback: onDownMotionEvent
 * on touch down, onScrollChanged(scrollY, dragging) on every scroll, onUpOrCancelMotionEvent on up or cancel.
 */
public class ObservableRecyclerView extends RecyclerView {

	/**
	 * Null until setScrollCallbacks; every report checks it, so the view works without one.
	 */
	private NewsListCallback callbacks;
	private int scrollY;
	private boolean dragging;

	public ObservableRecyclerView(Context context) {
		super(context);
	}

	public ObservableRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ObservableRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setScrollCallbacks(NewsListCallback callbacks) {
		this.callbacks = callbacks;
	}

	public void scrollToItem(int position) {
		scrollToPosition(position);
	}

	@Override
	public void onScrolled(int dx, int dy) {
		super.onScrolled(dx, dy);
		// Reports a position rather than a delta: the layout manager's total vertical offset, not
		// this step's dy.
		scrollY = computeVerticalScrollOffset();
		if (callbacks != null) {
			callbacks.onScrollChanged(scrollY, dragging);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Down is caught during interception because a child may take the touch, and onTouchEvent
		// would then not see it.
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
		// The cast requires the SavedState built by onSaveInstanceState; the offset is read before
		// the super state is handed back.
		SavedState savedState = (SavedState) state;
		scrollY = savedState.scrollY;
		super.onRestoreInstanceState(savedState.getSuperState());
	}

	/**
	 * Keeps the last reported scroll offset across a configuration change.
	 */
	static class SavedState extends BaseSavedState {
		/**
		 * Rebuilds SavedState from a parcel; its constructor must read fields in the order
		 * writeToParcel writes them.
		 */
		public static final Parcelable.Creator CREATOR = new SavedStateCreator();
		int scrollY;

		SavedState(Parcelable superState) {
			super(superState);
		}

		SavedState(Parcel in) {
			super(in);
			scrollY = in.readInt();
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeInt(scrollY);
		}
	}
}
