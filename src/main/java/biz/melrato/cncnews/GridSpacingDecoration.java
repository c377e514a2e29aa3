/*
 * Adds spacing around the cells of a RecyclerView grid: top spacing on the first row, left and
 * right spacing on the outer columns, and bottom spacing only on the last row.
 */
package biz.melrato.cncnews;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class GridSpacingDecoration extends RecyclerView.ItemDecoration {
  private int spacing;
  private int spanCount;

  public GridSpacingDecoration(int argSpacing, int argSpanCount) {
    spacing = argSpacing;
    spanCount = argSpanCount;
  }

  @Override
  public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    int itemCount = parent.getAdapter().getItemCount();
    int itemPosition = parent.getChildPosition(view);

    if (itemPosition < spanCount) {
      outRect.top = spacing;
    }

    if ((itemPosition + 1) % spanCount == 0) {
      outRect.right = spacing;
    }

    if (itemPosition % spanCount == 0) {
      outRect.left = spacing;
    }

    // Bottom spacing only for items in the last row
    if (itemCount - (itemPosition + 1) < spanCount) {
      // ul is the number of items in the last row. With 7 items and 3 spans, ul is 7 - 6 = 1, so
      // only position 6 gets bottom spacing. With 6 items, ul is 0 and becomes 3, so positions 3
      // to 5 get it.
      int ul = itemCount / spanCount * spanCount;
      ul = (itemCount - ul);
      ul = (ul == 0 ? spanCount : ul);
      itemPosition++;
      if (itemCount - itemPosition < ul)
        outRect.bottom = spacing;
    }
  }
}
