/*
 * Sizes the gallery's content view once the toolbar has been laid out, since the toolbar height is
 * only known after a layout pass.
 */
package biz.melrato.cncnews;

import android.os.Build;
import android.view.ViewTreeObserver;

final class GalleryLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final ImageGallery gallery;

    GalleryLayoutListener(ImageGallery gallery) {
        this.gallery = gallery;
    }

    @Override
    public void onGlobalLayout() {
        try {
            gallery.collapseRange = gallery.toolbar.getHeight();
            gallery.headerHeight = AppUtils.getInstance().getScreenHeight(gallery) - AppUtils.getInstance().getStatusBarHeight(gallery);
            // For example, a 1920 px screen with a 60 px status bar gives a header of 1860; with a
            // 168 px toolbar the content height becomes 1692.
            gallery.contentView.getLayoutParams().height = gallery.headerHeight - gallery.collapseRange;
            gallery.contentView.requestLayout();
        } catch (Exception e) {
        } finally {
            // one-shot listener: always detach after the first layout pass
            if(Build.VERSION.SDK_INT < 16) gallery.toolbar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            else gallery.toolbar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }
}
