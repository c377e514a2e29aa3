/*
 * One-shot layout callback that sizes the category's view pager from measured heights. It then
 * unregisters from the header view's tree observer in a finally block, so it runs once even when a
 * step fails.
 */
package biz.melrato.cncnews;

import android.view.ViewTreeObserver;

final class CategoryTabLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final NewsCategory category;

    CategoryTabLayoutListener(NewsCategory newsCategory){
        this.category = newsCategory;
    }

    @Override
    public final void onGlobalLayout()  {
        try {
            category.collapsedOffset = category.headerView.getHeight();
            // Example: a 1920 px screen, a 72 px status bar and 192 px for the doubled tab height
            // give 1656; a 400 px header then leaves the pager 1256 px.
            category.headerHeight = AppUtils.getInstance().getScreenHeight(category) - (AppUtils.getInstance().getStatusBarHeight(category) + category.getResources().getDimensionPixelSize(R.dimen.tab_height_line_x2));
            category.viewPager.getLayoutParams().height = category.headerHeight - category.collapsedOffset;
            category.viewPager.requestLayout();
        }catch (Exception e){

        }finally {
            if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN){
                category.headerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }else{
                category.headerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        }
    }
}
