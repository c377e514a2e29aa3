/*
 * Tab row that paints a selection bar along its bottom edge. onViewPagerPageChanged stores the
 * page and scroll fraction, and onDraw slides the bar between the current tab and the next by that
 * fraction, colored from a palette that cycles by position.
 */
package biz.melrato.cncnews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The row of tab views of a ViewPagerSlidingTabLayout. Draws a bar under the selected tab, moved
 * part of the way to the next tab while the pager is between the two.
 */
class TabIndicatorView extends LinearLayout {

    private static final int INDICATOR_HEIGHT_DIPS = 3;

    private final Paint indicatorPaint = new Paint();
    private final int indicatorHeight;
    private int[] colors = {0xFF33B5E5};
    private int selectedPosition;
    private float selectionOffset;

    TabIndicatorView(Context context) {
        super(context);
        // LinearLayout skips onDraw unless this is cleared, and the bar would then never be
        // painted.
        setWillNotDraw(false);
        // Converts the 3 dips to pixels; at density 2 the bar is 6 px tall.
        indicatorHeight = (int) (INDICATOR_HEIGHT_DIPS * getResources().getDisplayMetrics().density);
    }

    void setColors(int... colors) {
        this.colors = colors;
        invalidate();
    }

    void onViewPagerPageChanged(int position, float positionOffset) {
        selectedPosition = position;
        selectionOffset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (selectedPosition >= getChildCount()) {
            return;
        }
        View selected = getChildAt(selectedPosition);
        int left = selected.getLeft();
        int right = selected.getRight();
        if (selectionOffset > 0f && selectedPosition < getChildCount() - 1) {
            View next = getChildAt(selectedPosition + 1);
            // Linear blend by the fraction: a tab at left 0 and the next at 200 with offset 0.25
            // gives left 50.
            left = (int) (selectionOffset * next.getLeft() + (1f - selectionOffset) * left);
            right = (int) (selectionOffset * next.getRight() + (1f - selectionOffset) * right);
        }
        // The palette cycles by position: with two colors, tab 3 uses colors[1].
        indicatorPaint.setColor(colors[selectedPosition % colors.length]);
        canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
    }
}
