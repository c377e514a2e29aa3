/*
 * Sizes the view pager from the first layout pass, then unregisters itself and builds the drawer
 * menu. The finally block does both steps even when measuring throws.
 */
package biz.melrato.cncnews;

import android.os.Build;
import android.view.ViewTreeObserver;

final class LayoutSizeListener
  implements ViewTreeObserver.OnGlobalLayoutListener
{
  final Home home;
  
  LayoutSizeListener(Home home)
  {
    this.home = home;
  }
  
  public final void onGlobalLayout()
  {
    try
    {
      this.home.collapseRange = this.home.toolbar.getHeight();
      // The pager height is the screen height, minus the status bar and the tab_height_line_x2
      // dimension, minus the toolbar height. For example, 1920 - 72 - 200 - 168 = 1480.
      this.home.headerHeight = (AppUtils.getScreenHeight(this.home) - AppUtils.getStatusBarHeight(this.home) - this.home.getResources().getDimensionPixelSize(R.dimen.tab_height_line_x2));
      this.home.viewPager.getLayoutParams().height = (this.home.headerHeight - this.home.collapseRange);
      this.home.viewPager.requestLayout();
    }
    catch (Exception e) {}
    finally
    {
      // only measure once
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
        this.home.toolbar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
      } else {
        this.home.toolbar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
      }
      Home.setupDrawerMenu(this.home);
    }
  }
}
