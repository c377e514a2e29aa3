/*
 * Runnable that restarts a marquee view's scrolling: it resets the scroll offset first, then
 * enables and starts scrolling.
 */
package biz.melrato.cncnews;

final class MarqueeRunnable implements Runnable {
  final MarqueeTextView view;

  MarqueeRunnable(final MarqueeTextView view) {
    this.view = view;
  }

  @Override
  public final void run() {
    this.view.resetScrollOffset();
    this.view.enableScroll();
    this.view.startScroll();
  }
}
