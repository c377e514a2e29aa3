/*
 * Keeps a sliding tab strip in step with a ViewPager. While paging, it moves the indicator and
 * scrolls the tab row; on selection, it marks the selected tab. Each callback is also passed to
 * the layout's optional pageChangeListener.
 */
package biz.melrato.cncnews;

import android.support.v4.view.ViewPager;
import android.view.View;

final class TabPageChangeListener implements ViewPager.OnPageChangeListener {
    /**
     * Last reported scroll state. onPageSelected repositions the strip itself only when this is
     * idle, because during a drag or settle onPageScrolled already does it.
     */
    private int scrollState;
    final ViewPagerSlidingTabLayout layout;

    TabPageChangeListener(ViewPagerSlidingTabLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        scrollState = state;
        if (layout.pageChangeListener != null)
            layout.pageChangeListener.onPageScrollStateChanged(state);
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        final int tabCount = layout.tabStrip.getChildCount();
        // Guards against callbacks for pages that have no tab, including an empty strip.
        if (tabCount == 0 || position < 0 || position >= tabCount)
            return;
        layout.tabStrip.onViewPagerPageChanged(position, positionOffset);
        final View selectedTitle = layout.tabStrip.getChildAt(position);
        // Example: halfway (offset 0.5) past a 200 px tab, scrollToTab receives an extra 100 px.
        final int extraOffset = (selectedTitle != null) ? (int) (positionOffset * selectedTitle.getWidth()) : 0;
        layout.scrollToTab(position, extraOffset);
        if (layout.pageChangeListener != null)
            layout.pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public final void onPageSelected(int position) {
        if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
            layout.tabStrip.onViewPagerPageChanged(position, 0);
            layout.scrollToTab(position, 0);
        }
        for (int i = 0; i < layout.tabStrip.getChildCount(); i++)
            layout.tabStrip.getChildAt(i).setSelected(position == i);
        if (layout.pageChangeListener != null)
            layout.pageChangeListener.onPageSelected(position);
    }

}
