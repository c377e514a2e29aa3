/*
 * Forwards the media player's prepared callback to VideoPlayer.onPlayerPrepared, whichever
 * MediaPlayer instance fires it.
 */
package biz.melrato.cncnews;

import android.media.MediaPlayer;

final class PreparedListener implements MediaPlayer.OnPreparedListener {
    final VideoPlayer player;

    PreparedListener(VideoPlayer player) {
        this.player = player;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaplayer) {
        player.onPlayerPrepared();
    }
}
