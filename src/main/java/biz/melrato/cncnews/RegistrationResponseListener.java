/*
 * Stores the registration id once the backend confirms it.
 */
package biz.melrato.cncnews;

import android.content.Context;

import com.android.volley.Response;

final class RegistrationResponseListener implements Response.Listener {

	final GcmRegistrar registrar;
	private final Context context;
	private final String regId;

	RegistrationResponseListener(GcmRegistrar registrar,
			Context context, String regId) {
		this.registrar = registrar;
		this.context = context;
		this.regId = regId;
	}

	@Override
	public final void onResponse(Object response) {
		String json = "sendRegistrationIdToBackend = " + response;
		// Only a reply of "1" after trimming counts as success; any other reply leaves nothing
		// stored, so register will run again.
		if (response != null
				&& ((String) response).trim().equalsIgnoreCase("1")) {
			GcmRegistrar.saveRegistrationId(context,
					regId);
		}
	}
}
