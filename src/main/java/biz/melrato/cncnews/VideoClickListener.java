/*
 * Opens a video in the YouTube app when a grid item is clicked. If that package is not installed,
 * it sends the user to the package's Play Store listing instead.
 */
package biz.melrato.cncnews;

import android.content.Intent;
import android.view.View;

import com.google.android.youtube.player.YouTubeIntents;

final class VideoClickListener implements View.OnClickListener {
    final VideoAdapter adapter;
    private final String videoId;

    VideoClickListener(VideoAdapter vAdapter, final String vId) {
        this.adapter = vAdapter;
        this.videoId = vId;
    }

    @Override
    public final void onClick(View v) {
        try {
            // A null or empty id, or the literal text "null", shows the cannot-play message
            // instead of launching anything.
            if (videoId != null && videoId.length() > 0 && !videoId.equals("null")) {
                if (AppUtils.getInstance().isPackageInstalled(adapter.context, adapter.context.getString(R.string.youtube_package))) {
                    final Intent intent = YouTubeIntents.createPlayVideoIntent(adapter.context, videoId);
                    adapter.context.startActivity(intent);
                } else
                    AppUtils.getInstance().openInPlayStore(adapter.context, adapter.context.getString(R.string.youtube_package));
            } else
                AppUtils.getInstance().showMessageOnUiThread(adapter.context, adapter.context.getString(R.string.can_not_play_video));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
