/*
 * When run, scrolls the fragment's list to a stored item position, so the scroll can be posted and
 * carried out later.
 */
package biz.melrato.cncnews;

final class ScrollToPositionRunnable implements Runnable {
  final NewsListFragment2 fragment;
  private final int position;

  ScrollToPositionRunnable(NewsListFragment2 argFragment, int argPosition) {
    fragment = argFragment;
    position = argPosition;
  }

  @Override
  public final void run() {
    fragment.recyclerView.scrollToItem(position);
  }
}
