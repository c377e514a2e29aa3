/*
 * Scrolls the fragment's recycler view to the item index captured at construction when run.
 */
package biz.melrato.cncnews;

final class LoadPageRunnable implements Runnable {
    final NewsListFragment fragment;
    private final int position;

    LoadPageRunnable(NewsListFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void run() {
        this.fragment.recyclerView.scrollToItem(this.position);
    }
}
