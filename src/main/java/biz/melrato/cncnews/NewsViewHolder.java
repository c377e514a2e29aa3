/*
 * Caches the views of a regular news row bound by NewsAdapter: image, play icon, title and publish
 * date. Having no description view is what sets it apart from BigNewsViewHolder.
 */
package biz.melrato.cncnews;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class NewsViewHolder
  extends RecyclerView.ViewHolder
{
  View imageContainer;
  ImageView newsImage;
  ImageView playIcon;
  TextView publishDate;
  TextView title;
  
  public NewsViewHolder(View paramView)
  {
    super(paramView);
    this.imageContainer = paramView.findViewById(R.id.relativeImage);
    this.newsImage = ((ImageView)paramView.findViewById(R.id.ivNews));
    this.playIcon = ((ImageView)paramView.findViewById(R.id.ivPlay));
    this.title = ((TextView)paramView.findViewById(R.id.tvTitle));
    this.publishDate = ((TextView)paramView.findViewById(R.id.tvPublish));
  }
}
