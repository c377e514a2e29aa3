/*
 * Opens ImageGalleryViewer for a tapped thumbnail, passing in the parameter map its position as a
 * string and the gallery title from resources.
 */
package biz.melrato.cncnews;

import android.view.View;

import java.util.HashMap;

final class ThumbnailClickListener implements View.OnClickListener {
    final ImageThumbnailAdapter adapter;
    private final int position;

    ThumbnailClickListener(ImageThumbnailAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        HashMap<String, String> params = new HashMap<>();
        // Position 3 is sent as the string "3".
        params.put(AppState.labels[4], position + "");
        params.put(AppState.labels[10], adapter.context.getString(R.string.image_gallery));
        AppUtils.getInstance().startActivityWithMap(adapter.context, ImageGalleryViewer.class, params);
    }
}
