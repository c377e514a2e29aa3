/*
 * Adds a LayoutListener, built from the view and the runnable, to the view's tree observer for
 * global layout events.
 */
package biz.melrato.cncnews;

import android.annotation.SuppressLint;
import android.view.View;

public final class ViewUtils {
  @SuppressLint("NewApi")
  public static void whenLaidOut(View view, Runnable runnable) {
    view.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(view, runnable));
  }
}
