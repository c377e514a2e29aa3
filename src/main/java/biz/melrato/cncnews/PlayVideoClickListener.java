/*
 * Plays a Detail video. Values starting with "http" open the in-app VideoPlayer. Other values go
 * to YouTubeIntents.createPlayVideoIntent as a YouTube video id. A missing or "null" value shows
 * the can_not_play_video message.
 */
package biz.melrato.cncnews;

import android.content.Intent;
import android.view.View;

import com.google.android.youtube.player.YouTubeIntents;

import java.util.HashMap;

final class PlayVideoClickListener implements View.OnClickListener {

	final Detail detail;
	private final String videoUrl;
	private final String videoTitle;

	PlayVideoClickListener(Detail detail, String videoUrl, String videoTitle) {
		this.detail = detail;
		this.videoUrl = videoUrl;
		this.videoTitle = videoTitle;
	}

	@Override
	public final void onClick(View v) {
		try {
			if (videoUrl != null && videoUrl.length() > 0
					&& !videoUrl.equals("null")) {
				// Values starting with "https" also match, because they begin with "http".
				if (videoUrl.startsWith("http")) {
					HashMap<String, String> params = new HashMap<String, String>();
					// VideoPlayer gets the title under labels[4] and the URL under labels[19].
					params.put(AppState.labels[4], "" + videoTitle);
					params.put(AppState.labels[19], "" + videoUrl);
					AppUtils.getInstance().startActivityWithMap(detail,
							VideoPlayer.class, params);
				} else {
					// When the package named by youtube_package is not installed, its Play Store
					// page opens instead.
					if (AppUtils.getInstance().isPackageInstalled(detail,
							detail.getString(R.string.youtube_package))) {
						Intent intent = YouTubeIntents.createPlayVideoIntent(detail, videoUrl);
						detail.startActivity(intent);
					} else {
						AppUtils.getInstance().openInPlayStore(detail,
								detail.getString(R.string.youtube_package));
					}
				}
			} else {
				AppUtils.getInstance().showMessageOnUiThread(
						detail,
						detail.getString(R.string.can_not_play_video) );
			}
		} catch (Exception e) {
			// Failures, such as no activity to handle the intent, are printed and not shown to the
			// user.
			e.printStackTrace();
		}
	}
}
