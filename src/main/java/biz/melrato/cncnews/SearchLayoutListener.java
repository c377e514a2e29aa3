/*
 * Once the search screen is laid out, stores the toolbar height and sets the content area to the
 * screen height minus the status bar and the toolbar. It then removes itself.
 */
package biz.melrato.cncnews;

import android.os.Build;
import android.view.ViewTreeObserver;

final class SearchLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
  final Search search;

  SearchLayoutListener(Search argSearch) {
    search = argSearch;
  }

  @Override
  public final void onGlobalLayout() {
    try {
      search.headerScrollRange = search.toolbar.getHeight();

      String error = search.headerScrollRange + "";
      search.expandedHeight = AppUtils.getInstance().getScreenHeight(search)
          - AppUtils.getInstance().getStatusBarHeight(search);
      // For example, a screen of 1920, a status bar of 75 and a toolbar of 168 give a content
      // height of 1920 - 75 - 168 = 1677.
      search.contentView.getLayoutParams().height = search.expandedHeight - search.headerScrollRange;

      search.contentView.requestLayout();
    } catch (Exception e) {
      // The return still runs the finally block, so the listener is removed even when the
      // measurement throws.
      return;
    } finally {
      // The measurement is needed only once
      if (Build.VERSION.SDK_INT < 16) {
        search.toolbar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
      } else {
        search.toolbar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
      }
    }
  }
}
