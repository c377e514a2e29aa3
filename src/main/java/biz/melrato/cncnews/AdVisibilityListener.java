/*
 * Shows Detail's adView once an ad loads and sets it to GONE after a load failure, so an empty
 * slot takes no layout space.
 */
package biz.melrato.cncnews;

import android.view.View;

import com.google.android.gms.ads.AdListener;

final class AdVisibilityListener extends AdListener {

	final Detail detail;

	AdVisibilityListener(Detail detail) {
		this.detail = detail;
	}

	@Override
	public final void onAdLoaded() {
		detail.adView.setVisibility(View.VISIBLE);
		super.onAdLoaded();
	}

	@Override
	public final void onAdFailedToLoad(int errorCode) {
		detail.adView.setVisibility(View.GONE);
		super.onAdFailedToLoad(errorCode);
	}
}
