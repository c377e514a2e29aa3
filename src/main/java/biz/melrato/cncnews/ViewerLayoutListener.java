/*
 * Stores the viewer toolbar's height in the viewer's offset after the first layout pass, then
 * detaches. Before layout the toolbar's height would read as zero, and an error leaves offset
 * unchanged.
 */
package biz.melrato.cncnews;

import android.os.Build;
import android.view.ViewTreeObserver;

final class ViewerLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final ImageGalleryViewer viewer;

    ViewerLayoutListener(ImageGalleryViewer galleryViewer) {
        this.viewer = galleryViewer;
    }

    @Override
    public void onGlobalLayout() {
        try {
            this.viewer.offset = this.viewer.toolbar.getHeight();
        } catch (Exception e) {
        } finally {
            // one-shot listener: always detach after the first layout pass
            if(Build.VERSION.SDK_INT < 16) this.viewer.toolbar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            else this.viewer.toolbar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }
}
