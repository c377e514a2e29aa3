package biz.melrato.cncnews;

/**
 * Lets a scrolling list or page tell its host how far it has scrolled and when a touch starts and
 * ends.
 */
public interface NewsListCallback {
  void onScrollChanged(int scrollY, boolean dragging);
  void onDownMotionEvent();
  void onUpOrCancelMotionEvent();
}
