/*
 * Scrolls the fragment's recycler view to a stored item. VideoListFragment passes it to
 * ViewUtils.whenLaidOut with the item from argument "2".
 */
package biz.melrato.cncnews;

final class ScrollToTabRunnable implements Runnable {
    final VideoListFragment fragment;
    private final int position;

    ScrollToTabRunnable(VideoListFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public final void run() {
        fragment.recyclerView.scrollToItem(position);
    }
}
