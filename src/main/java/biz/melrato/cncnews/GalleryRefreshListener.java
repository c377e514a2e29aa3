/*
 * Forwards a swipe-to-refresh gesture to ImageGallery.refresh for the gallery it was built with.
 */
package biz.melrato.cncnews;

import android.support.v4.widget.SwipeRefreshLayout;

final class GalleryRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final ImageGallery gallery;

    GalleryRefreshListener(ImageGallery gallery) {
        this.gallery = gallery;
    }

    @Override
    public void onRefresh() {
        ImageGallery.refresh(this.gallery);
    }
}
