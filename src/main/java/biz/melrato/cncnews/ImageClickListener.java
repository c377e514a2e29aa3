/*
 * Opens the tapped Detail image in ImageGalleryViewer, or shows the can_not_open_image message
 * when there is no usable URL.
 */
package biz.melrato.cncnews;

import android.view.View;

import java.util.HashMap;

final class ImageClickListener implements View.OnClickListener {

	final Detail detail;
	private final String imageTitle;
	private final String imageUrl;

	ImageClickListener(Detail detail, String imageUrl, String imageTitle) {
		this.detail = detail;
		this.imageUrl = imageUrl;
		this.imageTitle = imageTitle;
	}

	@Override
	public final void onClick(View v) {
		// A null or empty URL, or the literal "null", counts as no URL.
		if (imageUrl != null && imageUrl.length() > 0
				&& !imageUrl.equals("null")) {
			HashMap<String, String> params = new HashMap<String, String>();
			// The gallery receives "0" under labels[4], the title under labels[10] and the URL
			// under labels[19]; the + "" concatenation sends a null title as the text "null".
			params.put(AppState.labels[4], "0");
			params.put(AppState.labels[10], imageTitle + "");
			params.put(AppState.labels[19], imageUrl + "");
			AppUtils.getInstance().startActivityWithMap(detail,
					ImageGalleryViewer.class, params);
		} else {
			AppUtils.getInstance().showMessageOnUiThread(
					detail, detail.getString(R.string.can_not_open_image) );
		}
	}
}
