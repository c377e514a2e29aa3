/*
 * Keeps Detail's currentAdIndex and adCount in step with the ad pager after a page is selected, so
 * the next auto-scroll step continues from the page the user swiped to.
 */
package biz.melrato.cncnews;

import android.support.v4.view.ViewPager;

final class DetailPageChangeListener implements ViewPager.OnPageChangeListener {

	final Detail detail;

	DetailPageChangeListener(Detail detail) {
		this.detail = detail;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int page) {
		// Skips the update until both the pager and its adapter exist.
		if (detail.adPagerAdapter != null && detail.adPager != null) {
			detail.currentAdIndex = detail.adPager.getCurrentItem();
			detail.adCount = detail.adPagerAdapter.getCount();
		}
	}
}
