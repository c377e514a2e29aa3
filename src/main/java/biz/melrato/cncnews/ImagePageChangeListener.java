/*
 * Updates the viewer's counter text each time the pager settles on a page; scroll progress and
 * state changes are ignored.
 */
package biz.melrato.cncnews;

import android.support.v4.view.ViewPager;

import org.json.JSONArray;

final class ImagePageChangeListener implements ViewPager.OnPageChangeListener {
    final ImageGalleryViewer viewer;
    private final JSONArray images;

    ImagePageChangeListener(ImageGalleryViewer galleryViewer, JSONArray images) {
        this.viewer = galleryViewer;
        this.images = images;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Positions are zero-based, so selecting page 0 of 12 images shows "1/12".
        String counter = (position + 1) + "/" + this.images.length();
        this.viewer.counterText.setText(counter);
    }
}
