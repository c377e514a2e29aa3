/*
 * Holds the single ImageView of an ad row, looked up once when the row view is created.
 */
package biz.melrato.cncnews;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

public final class AdsViewHolder
  extends RecyclerView.ViewHolder
{
  ImageView image;
  
  public AdsViewHolder(View paramView)
  {
    super(paramView);
    this.image = ((ImageView)paramView.findViewById(R.id.ivAds));
  }
}
