/*
 * Serves as the error callback for GCMIntentService's Volley requests; it ignores every error and
 * takes no action.
 */
package biz.melrato.cncnews;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class GcmErrorListener implements Response.ErrorListener {

	final GCMIntentService service;

	GcmErrorListener(GCMIntentService service) {
		this.service = service;
	}

	@Override
	public final void onErrorResponse(VolleyError error) {
	}
}
