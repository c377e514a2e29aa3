/*
 * Scrolls the gallery's recycler view to its first item when run.
 */
package biz.melrato.cncnews;

final class GalleryScrollRunnable implements Runnable {
    final ImageGallery gallery;

    GalleryScrollRunnable(ImageGallery gallery) {
        this.gallery = gallery;
    }

    @Override
    public void run() {
        this.gallery.recyclerView.scrollToItem(0);
    }
}
