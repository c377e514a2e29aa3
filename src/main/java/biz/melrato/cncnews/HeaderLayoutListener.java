/*
 * One-shot layout callback for the News screen. It records the header's height as the collapsed
 * offset and sets the content area to the screen height minus the status bar minus that offset. It
 * then unregisters itself in finally.
 */
package biz.melrato.cncnews;

import android.view.ViewTreeObserver;

final class HeaderLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final News news;

    HeaderLayoutListener(News news){
        this.news = news;
    }

    @Override
    public final void onGlobalLayout()  {
        try {
            news.collapsedOffset = news.header.getHeight();
            // Example: 1920 - 72 = 1848, and with a 500 px header the content gets 1348 px.
            news.headerHeight = AppUtils.getInstance().getScreenHeight(news) - AppUtils.getInstance().getStatusBarHeight(news);
            news.content.getLayoutParams().height = news.headerHeight - news.collapsedOffset;
            news.content.requestLayout();
        }catch (Exception e){

        }finally {
            if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN){
                news.header.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }else{
                news.header.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        }
    }
}
