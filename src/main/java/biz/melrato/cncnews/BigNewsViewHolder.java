/*
 * Caches the views of the large first news row that NewsAdapter binds at position 0: image, play
 * icon, title, description and publish date. It differs from NewsViewHolder only by the
 * description view, which the adapter makes visible and fills on every bind.
 */
package biz.melrato.cncnews;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class BigNewsViewHolder
  extends RecyclerView.ViewHolder
{
  View imageContainer;
  TextView description;
  ImageView newsImage;
  ImageView playIcon;
  TextView publishDate;
  TextView title;
  
  public BigNewsViewHolder(View paramView)
  {
    super(paramView);
    this.imageContainer = paramView.findViewById(R.id.relativeImage);
    this.newsImage = ((ImageView)paramView.findViewById(R.id.ivNews));
    this.playIcon = ((ImageView)paramView.findViewById(R.id.ivPlay));
    this.title = ((TextView)paramView.findViewById(R.id.tvTitle));
    this.description = ((TextView)paramView.findViewById(R.id.tvDescription));
    this.publishDate = ((TextView)paramView.findViewById(R.id.tvPublish));
  }
}
