/*
 * Handles the Volley response fetched for a push notification. It caches the body and its
 * timestamp under files keyed by labels[0] plus cacheKey. It then searches the JSON array for the
 * item whose labels[4] id equals newsId. That item, or null when none matches, goes to
 * GCMIntentService.dispatchNotification together with the intent, subject and body.
 */
package biz.melrato.cncnews;

import android.content.Intent;

import com.android.volley.Response;
import com.android.volley.my.MyFunctionVolley;

import org.json.JSONArray;
import org.json.JSONObject;

final class GcmResponseListener implements Response.Listener {

	final GCMIntentService service;
	private final String cacheKey;
	private final String timestamp;
	private final int newsId;
	private final Intent intent;
	private final String subject;
	private final String body;

	GcmResponseListener(GCMIntentService service, String cacheKey,
			String timestamp, int newsId, Intent intent,
			String subject, String body) {
		this.service = service;
		this.cacheKey = cacheKey;
		this.timestamp = timestamp;
		this.newsId = newsId;
		this.intent = intent;
		this.subject = subject;
		this.body = body;
	}

	@Override
	public final void onResponse(Object response) {
		try {
			// A null body, the literal text "null" or an empty body skips both caching and
			// notification.
			if (response != null && !response.equals("null")
					&& ((String) response).length() > 0) {

				// Delete Old Files
				MyFunctionVolley.getInstance().deleteOldFiles(
						service.getFilesDir(),
						AppState.labels[0] + cacheKey + "-0");
				// After older files for this key are deleted, the body goes to the "-0" file and
				// the timestamp to the file without the suffix.
				AppUtils.getInstance().writeToFile(
						service,
						AppState.labels[0] + cacheKey + "-0",
						(String) response);
				AppUtils.getInstance().writeToFile(
						service,
						AppState.labels[0] + cacheKey,
						timestamp);

				// Find the news item with the notified id
				JSONArray array = new JSONArray((String) response);
				for (int i = 0; i < array.length(); i++) {
					// A malformed item is skipped so one bad entry does not end the search.
					try {
						JSONObject news = array.getJSONObject(i);
						if (news.getInt(AppState.labels[4]) == newsId) {
							// matchMode 1 records the match and suppresses the fallback below.
							service.matchMode = 1;
							GCMIntentService.dispatchNotification(service, news, intent, subject,
									body);
							break;
						}
					} catch (Exception e) {
					}
				}
				// When nothing matched, the notification is dispatched without a news item and
				// matchMode is set to 0; a body that is not a JSON array is swallowed by the outer
				// catch, and no notification is sent from here.
				if (service.matchMode != 1) {
					service.matchMode = 0;
					GCMIntentService.dispatchNotification(service, null, intent, subject, body);
				}
			}
		} catch (Exception e) {
		}
	}
}
