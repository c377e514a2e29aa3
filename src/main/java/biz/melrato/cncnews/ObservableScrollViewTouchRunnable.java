/*
 * When run, delivers a stored touch event to a stored view group, so the dispatch takes place
 * whenever the runnable is executed.
 */
package biz.melrato.cncnews;

import android.view.MotionEvent;
import android.view.ViewGroup;

final class ObservableScrollViewTouchRunnable implements Runnable {
  final ObservableScrollView scrollView;
  private final ViewGroup group;
  private final MotionEvent event;

  ObservableScrollViewTouchRunnable(ObservableScrollView argScrollView, ViewGroup argGroup, MotionEvent argEvent) {
    scrollView = argScrollView;
    group = argGroup;
    event = argEvent;
  }

  @Override
  public final void run() {
    group.dispatchTouchEvent(event);
  }
}
