/*
 * One-shot layout callback: once the header pager's tree has been laid out, it moves the
 * category's view pager to the category's current page and then removes itself. The finally block
 * unregisters it even if setCurrentItem throws, so the jump runs at most once per registration.
 */
package biz.melrato.cncnews;

import android.view.ViewTreeObserver;

final class CategoryLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final NewsCategory category;

    private final ViewPagerHeaderBreakingNews headerPager;

    CategoryLayoutListener(NewsCategory category, ViewPagerHeaderBreakingNews headerPager) {
        this.category = category;
        this.headerPager = headerPager;
    }

    @Override
    public final void onGlobalLayout()  {
        try {
            category.viewPager.setCurrentItem(category.currentPage);
        }catch (Exception e){

        }finally {
            if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN){
                headerPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }else{
                headerPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        }
    }
}
