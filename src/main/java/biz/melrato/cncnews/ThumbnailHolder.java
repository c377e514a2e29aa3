/*
 * Looks up the item's thumbnail ImageView once, so that binding a row does not repeat
 * findViewById.
 */
package biz.melrato.cncnews;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

final class ThumbnailHolder extends RecyclerView.ViewHolder {
    ImageView thumbnail;

    public ThumbnailHolder(View itemView) {
        super(itemView);
        this.thumbnail = (ImageView) itemView.findViewById(R.id.ivThumbnail);
    }
}
