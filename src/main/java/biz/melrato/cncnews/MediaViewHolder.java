/*
 * Holds one media row's thumbnail, video indicator and close button, looked up once when the row
 * is created so each bind can reuse them; it also keeps its adapter.
 */
package biz.melrato.cncnews;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

final class MediaViewHolder extends RecyclerView.ViewHolder {
    ImageView imageView;
    ImageView videoIndicator;
    View closeButton;
    final MediaAdapter adapter;

    public MediaViewHolder(MediaAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        videoIndicator = (ImageView) itemView.findViewById(R.id.imgVideoIndicator);
        imageView = (ImageView) itemView.findViewById(R.id.imageItem);
        closeButton = itemView.findViewById(R.id.closeButton);
    }

}
