/*
 * Holds one row of NewsGridAdapter: a category title, two news cells and a More button. The cells
 * are plain Views, and the adapter finds their inner views on each bind.
 */
package biz.melrato.cncnews;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

final class GridViewHolder
  extends RecyclerView.ViewHolder
{
  TextView categoryTitle;
  View leftItem;
  View moreButton;
  View rightItem;
  
  public GridViewHolder(View paramView)
  {
    super(paramView);
    this.leftItem = paramView.findViewById(R.id.vGridItem1);
    this.rightItem = paramView.findViewById(R.id.vGridItem2);
    this.categoryTitle = ((TextView)paramView.findViewById(R.id.tvTitleCategory));
    this.moreButton = paramView.findViewById(R.id.linearMore);
  }
}
