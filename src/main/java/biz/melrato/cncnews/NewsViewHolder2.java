/*
 * Holds the views of one news row. They are looked up by id once, when the holder is created, so
 * each bind can set the image, play icon, title and publish time without searching again.
 */
package biz.melrato.cncnews;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class NewsViewHolder2 extends RecyclerView.ViewHolder {
  View imageLayout;
  ImageView newsImage;
  ImageView playIcon;
  TextView titleView;
  TextView publishView;

  public NewsViewHolder2(View itemView) {
    super(itemView);

    imageLayout = itemView.findViewById(R.id.relativeImage);
    newsImage = (ImageView) itemView.findViewById(R.id.ivNews);
    playIcon = (ImageView) itemView.findViewById(R.id.ivPlay);
    titleView = (TextView) itemView.findViewById(R.id.tvTitle);
    publishView = (TextView) itemView.findViewById(R.id.tvPublish);
  }
}
