/*
 * Switches the view pager to the page whose index equals the clicked view's position among the tab
 * strip's children. A view outside the strip changes nothing.
 */
package biz.melrato.cncnews;

import android.view.View;

final class TabClickListener implements View.OnClickListener {
    final ViewPagerSlidingTabLayout layout;

    TabClickListener(ViewPagerSlidingTabLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onClick(View v) {
        for (int i = 0; i < layout.tabStrip.getChildCount(); i++) {
            if (v == layout.tabStrip.getChildAt(i)) {
                layout.viewPager.setCurrentItem(i);
                return;
            }
        }
    }

}
