/*
 * When run, scrolls the search results list back to its first item.
 */
package biz.melrato.cncnews;

final class ScrollToTopRunnable implements Runnable {
  final Search search;

  ScrollToTopRunnable(Search argSearch) {
    search = argSearch;
  }

  @Override
  public final void run() {
    search.recyclerView.scrollToItem(0);
  }
}
