package biz.melrato.cncnews;

import android.view.ViewTreeObserver;

/**
 * Stores the toolbar height in the player once, after the first layout.
 */
final class PlayerLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final VideoPlayer player;

    PlayerLayoutListener(VideoPlayer player) {
        this.player = player;
    }

    @Override
    public void onGlobalLayout() {
        // The finally removes the listener even if reading the height throws, so it runs only
        // once.
        try {
            this.player.headerOffset = this.player.actionBar.getHeight();
        } finally {
            this.player.actionBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }
}
