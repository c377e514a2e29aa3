/*
 * Holds a gallery row's thumbnail image view and play icon; the play icon is hidden as soon as the
 * holder is built.
 */
package biz.melrato.cncnews;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

final class ThumbnailViewHolder extends RecyclerView.ViewHolder {
    public View playIcon;
    public ImageView thumbnail;

    public ThumbnailViewHolder(View v) {
        super(v);
        thumbnail = (ImageView) v.findViewById(R.id.ivThumbnail);
        playIcon = v.findViewById(R.id.ivPlay);
        playIcon.setVisibility(View.GONE);
    }
}
