/*
 * Handles a server response for one Home category by comparing it with the text stored under
 * labels[0] + category. A match reuses the cache. Any other response triggers a download of
 * labels[0] + category, handled by CachingResponseListener.
 */
package biz.melrato.cncnews;

import com.android.volley.Response;
import com.android.volley.my.MyFunctionVolley;
import com.android.volley.my.MyNetworkRequest;

final class HomeResponseListener implements Response.Listener {

	final Home activity;
	private final String category;

	HomeResponseListener(Home activity, String category) {
		this.activity = activity;
		this.category = category;
	}

	@Override
	public final void onResponse(Object response) {
		// A response of "-1" means nothing is done for this category.
		if (!( (String) response ).equals("-1")) {
			String value = AppUtils.getInstance().readCachedText(activity,
					AppState.labels[0]
							+ category);
			if (value != null && value.length() != 0 && value.equals((String) response)) {
				// Unchanged since the last download: use the cached response
				if (category.equals(AppState.labels[42])) {
					String key = MyFunctionVolley.getInstance().getCacheKey(
							AppState.labels[0] + category, value);
					String cache = MyNetworkRequest.getInstance()
							.getCache(activity, key);
					Home.handlePopupResponse(activity, cache);
				}
			} else {
				// The response is passed with the request and is also handed to
				// CachingResponseListener along with the category.
				MyNetworkRequest.getInstance()
						.makeStringRequest(activity,
								AppState.labels[0]
										+ category,
								(String) response,
								new CachingResponseListener(this, category, (String) response),
								new SilentErrorListener(this), true);
			}
		}
	}
}
