/*
 * When run, delivers a stored touch event to a stored view group, so the dispatch happens whenever
 * the runnable is executed rather than at once.
 */
package biz.melrato.cncnews;

import android.view.MotionEvent;
import android.view.ViewGroup;

final class ObservableRecyclerViewTouchRunnable implements Runnable {
  final ObservableRecyclerView recyclerView;
  private final ViewGroup group;
  private final MotionEvent event;

  ObservableRecyclerViewTouchRunnable(ObservableRecyclerView argRecyclerView, ViewGroup argGroup, MotionEvent argEvent) {
    recyclerView = argRecyclerView;
    group = argGroup;
    event = argEvent;
  }

  @Override
  public final void run() {
    group.dispatchTouchEvent(event);
  }
}
