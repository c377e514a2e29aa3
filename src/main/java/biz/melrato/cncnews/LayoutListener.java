package biz.melrato.cncnews;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Runs its runnable on the view's next layout pass, once.
 */
final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
  private final View view;
  private final Runnable runnable;

  LayoutListener(View view, Runnable runnable) {
    this.view = view;
    this.runnable = runnable;
  }

  @Override
  public final void onGlobalLayout() {
    // Removed before running, so the runnable runs once even if it triggers another layout.
    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    runnable.run();
  }
}
