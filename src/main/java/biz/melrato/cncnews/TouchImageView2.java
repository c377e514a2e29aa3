/*
 * Image view that fits its drawable centered, lets the user pinch between 1x and 3x of that fitted
 * size and drag the enlarged image, with panning clamped at the image edges. onMeasure computes
 * the fitted size (origWidth, origHeight), which the touch listener, ScaleListener and
 * canScrollHorizontally combine with saveScale and the shared matrix. A one-finger touch that
 * travels under 3 px is passed on as a click.
 */
package biz.melrato.cncnews;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

public class TouchImageView2 extends ImageView {

	Context context;

	/**
	 * Holds fit, zoom and pan together; m is refilled from it before each read.
	 */
	Matrix matrix;

	int mode = NONE;

	static final int NONE = 0;

	static final int DRAG = 1;

	static final int ZOOM = 2;

	PointF last = new PointF();

	PointF start = new PointF();

	float minScale = 1f;

	float maxScale = 3f;

	float[] m;

	float viewWidth;

	float viewHeight;

	private float lastWidth;

	private float lastHeight;

	/**
	 * Zoom relative to the fitted size, kept between minScale and maxScale by ScaleListener.
	 */
	float saveScale = 1f;

	float deltaX = 0f;

	float deltaY = 0f;

	/**
	 * Image size at saveScale 1, set by onMeasure; both stay 0 until a drawable has been fitted.
	 */
	float origWidth, origHeight;

	float lastDeltaX = 0f;

	float lastDeltaY = 0f;

	float extraHeight, extraWidth;

	ScaleGestureDetector mScaleDetector;

	/**
	 * Half the empty space around the fitted image on each axis.
	 */
	float verticalOffset;

	float horizontalOffset;

	public TouchImageView2(Context context) {
		super(context);
		init(context);
	}

	public TouchImageView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	@SuppressWarnings("deprecation")
	private void init(final Context context) {
		super.setClickable(true);
		this.context = context;
		mScaleDetector = new ScaleGestureDetector(context,
				new ScaleListener());
		matrix = new Matrix();
		matrix.setTranslate(1f, 1f);
		m = new float[9];
		setImageMatrix(matrix);
		// setImageMatrix takes effect only with the MATRIX scale type.
		setScaleType(ScaleType.MATRIX);

		setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				// A parent pager may take the gesture: it asks canScrollHorizontally first, so it
				// only turns the page at normal size or at an edge.

				mScaleDetector.onTouchEvent(event);
				// The scale detector sees each event first; its onScaleBegin switches mode to
				// ZOOM, so the DRAG branch does not pan during a pinch.
				matrix.getValues(m);

				int action = event.getAction();

				switch (action & MotionEvent.ACTION_MASK) {

				case MotionEvent.ACTION_DOWN:

					last.set(event.getX(), event.getY());
					start.set(last);
					mode = DRAG;
					break;

				case MotionEvent.ACTION_MOVE:
					if (mode == DRAG) {
						float x = event.getX();
						float y = event.getY();
						float deltaX = x - last.x;
						float deltaY = y - last.y;
						// Drag only along an axis where the image is larger than the view
						float fixTransX = origWidth * saveScale <= viewWidth ? 0
								: deltaX;
						float fixTransY = origHeight * saveScale <= viewHeight ? 0
								: deltaY;
						// fixTrans then pulls the image back if the move went past an edge.
						matrix.postTranslate(fixTransX, fixTransY);
						fixTrans();
						last.set(x, y);

					}
					break;

				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_POINTER_UP:
					// Only a one-finger gesture is still in DRAG; a pinch has left it.
					boolean oneFinger = mode == DRAG;
					mode = NONE;
					allowParentIntercept();
					// Travel is measured from the ACTION_DOWN point; under 3 px on both axes
					// counts as a tap, which clicks and skips the matrix update.
					int xDiff = (int) Math.abs(event.getX() - start.x);
					int yDiff = (int) Math.abs(event.getY() - start.y);
					if (oneFinger && xDiff < 3 && yDiff < 3) {
						performClick();
						return true;
					}
					break;

				}

				setImageMatrix(matrix);
				invalidate();
				return true; // indicate event was handled

			}

		});

	}

	void disallowParentIntercept() {
		getParent().requestDisallowInterceptTouchEvent(true);
	}

	void allowParentIntercept() {
		getParent().requestDisallowInterceptTouchEvent(false);
	}

	/**
	 * Clamps the translation on both axes against the current scaled size.
	 */
	final void fixTrans() {
		matrix.getValues(m);
		float transX = m[Matrix.MTRANS_X];
		float transY = m[Matrix.MTRANS_Y];

		float fixTransX = getFixTrans(transX, viewWidth, origWidth
				* saveScale);
		float fixTransY = getFixTrans(transY, viewHeight, origHeight
				* saveScale);

		if (fixTransX != 0 || fixTransY != 0)
			matrix.postTranslate(fixTransX, fixTransY);
	}

	/**
	 * Returns the shift that brings trans into range: larger content may sit in view - content..0,
	 * smaller content in 0..view - content. View 1000 and content 1500 allow -500..0, so trans 50
	 * returns -50 and trans -600 returns 100.
	 */
	private static float getFixTrans(float trans, float viewSize, float contentSize) {
		float minTrans, maxTrans;

		if (contentSize <= viewSize) {
			minTrans = 0;
			maxTrans = viewSize - contentSize;

		} else {
			minTrans = viewSize - contentSize;
			maxTrans = 0;
		}

		if (trans < minTrans)
			return -trans + minTrans;
		if (trans > maxTrans)
			return -trans + maxTrans;
		return 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		viewHeight = MeasureSpec.getSize(heightMeasureSpec);

		// Refits only for a changed, non-zero size and only while unzoomed; a zoomed view keeps
		// its matrix and is just clamped. A 2000×1000 drawable in a 1000×1000 view scales by
		// min(0.5, 1) = 0.5 to 1000×500, with 250 px above and below, so origWidth is 1000 and
		// origHeight 500.
		if ((lastWidth != viewWidth || lastHeight != viewHeight)
				&& viewWidth != 0f && viewHeight != 0f) {

			lastHeight = viewHeight;
			lastWidth = viewWidth;

			if (saveScale == 1) {
				Drawable d = getDrawable();
				if (d == null || d.getIntrinsicWidth() == 0
						|| d.getIntrinsicHeight() == 0) {
					// lastWidth and lastHeight are already updated, so the same size is not fitted
					// again once a drawable appears.
					return;
				}
				int bmWidth = d.getIntrinsicWidth();
				int bmHeight = d.getIntrinsicHeight();

				float scaleX = (float) viewWidth / (float) bmWidth;
				float scaleY = (float) viewHeight / (float) bmHeight;
				float scale = Math.min(scaleX, scaleY);
				matrix.setScale(scale, scale);

				// Center the image

				float redundantYSpace = (float) viewHeight
						- (scale * (float) bmHeight);
				float redundantXSpace = (float) viewWidth
						- (scale * (float) bmWidth);
				redundantYSpace /= (float) 2;
				redundantXSpace /= (float) 2;

				verticalOffset = redundantYSpace;
				horizontalOffset = redundantXSpace;

				matrix.postTranslate(redundantXSpace, redundantYSpace);

				origWidth = viewWidth - 2 * redundantXSpace;
				origHeight = viewHeight - 2 * redundantYSpace;
				extraHeight = viewHeight * saveScale - viewHeight
						- 2 * verticalOffset * saveScale;
				extraWidth = viewWidth * saveScale - viewWidth
						- 2 * horizontalOffset * saveScale;

				setImageMatrix(matrix);

			}
			fixTrans();

		}

	}

	/**
	 * False when the rounded scaled width is under the view width, or when the absolute
	 * translation shifted by direction reaches either edge; content 2000, view 1000 and
	 * translation -500 give true for direction 1 and -1.
	 */
	@Override
	public boolean canScrollHorizontally(int direction) {
		matrix.getValues(m);
		float x = m[Matrix.MTRANS_X];
		float scale = origWidth * saveScale;
		float width = viewWidth;
		scale = Math.round(scale);
		x = Math.abs(x);

		if (scale < width)
			return false;
		if (x - direction <= 0)
			return false;

		if (x + width - direction >= scale)
			return false;
		return true;
	}

	private class ScaleListener extends
			ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			mode = ZOOM;
			return true;
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			float mScaleFactor = detector.getScaleFactor();
			float origScale = saveScale;
			// Clamped so the matrix lands exactly on a limit: saveScale 2.8 times factor 1.2 would
			// be 3.36, so saveScale becomes 3 and the factor 3/2.8 ≈ 1.071.
			saveScale *= mScaleFactor;
			if (saveScale > maxScale) {
				saveScale = maxScale;
				mScaleFactor = maxScale / origScale;
			} else if (saveScale < minScale) {
				saveScale = minScale;
				mScaleFactor = minScale / origScale;
			}

			// While either axis still fits in the view, zoom about the view center to keep it
			// centered; once both overflow, zoom about the pinch focus.
			if (origWidth * saveScale <= viewWidth
					|| origHeight * saveScale <= viewHeight)
				matrix.postScale(mScaleFactor, mScaleFactor, viewWidth / 2,
						viewHeight / 2);
			else
				matrix.postScale(mScaleFactor, mScaleFactor,
						detector.getFocusX(), detector.getFocusY());

			fixTrans();
			return true;

		}

	}

}
