/*
 * Sizes the gallery's view pager once the action bar has a layout, so that the action bar's height
 * can be read.
 */
package biz.melrato.cncnews;

import android.os.Build;
import android.view.ViewTreeObserver;

final class LayoutSizeListener2 implements ViewTreeObserver.OnGlobalLayoutListener {
    final VideoGallery gallery;

    LayoutSizeListener2(VideoGallery gallery) {
        this.gallery = gallery;
    }

    @Override
    public final void onGlobalLayout() {
        // Any error is swallowed, and the finally block still removes the listener.
        try {
            gallery.slideRange = gallery.actionBar.getHeight();
            // Example: a 1920 px screen with a 75 px status bar and a 150 px tab line gives 1695,
            // and a 168 px action bar then leaves the pager 1527 px tall.
            gallery.expandedHeight = AppUtils.getInstance().getScreenHeight(gallery) - (AppUtils.getInstance().getStatusBarHeight(gallery) + gallery.getResources().getDimensionPixelSize(R.dimen.tab_height_line));
            gallery.viewPager.getLayoutParams().height = gallery.expandedHeight - gallery.slideRange;
            gallery.viewPager.requestLayout();
        } catch (Exception e) {
        } finally {
            // The listener is only needed for the first layout pass
            if (Build.VERSION.SDK_INT < 16)
                gallery.actionBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            else
                gallery.actionBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }
}
