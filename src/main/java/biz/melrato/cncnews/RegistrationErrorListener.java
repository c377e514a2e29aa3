/*
 * Serves as the error callback for the registration request: errors are ignored, so nothing is
 * saved and the next register call tries again.
 */
package biz.melrato.cncnews;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class RegistrationErrorListener implements Response.ErrorListener {

	final GcmRegistrar registrar;

	RegistrationErrorListener(GcmRegistrar registrar) {
		this.registrar = registrar;
	}

	@Override
	public final void onErrorResponse(VolleyError error) {
	}
}
