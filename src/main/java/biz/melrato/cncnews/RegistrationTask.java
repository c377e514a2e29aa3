/*
 * Runs GCM registration on an AsyncTask worker thread, because register is a blocking network
 * call, then forwards the new id to the backend.
 */
package biz.melrato.cncnews;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.gcm.GoogleCloudMessaging;

final class RegistrationTask extends AsyncTask<Void, Void, Void> {

	final GcmRegistrar registrar;
	private final Context context;

	RegistrationTask(GcmRegistrar registrar, Context context) {
		this.registrar = registrar;
		this.context = context;
	}

	private Void doRegistration() {
		try {
			// The client is created on first use and kept on the registrar.
			if (registrar.gcmClient == null) {
				registrar.gcmClient = GoogleCloudMessaging.getInstance(context);
			}
			// Any failure is swallowed and no id is saved, so the next register call starts over.
			String regId = registrar.gcmClient
					.register("YOUR_GCM_SENDER_ID");
			String msg = regId + "-";
			registrar.sendRegistrationIdToBackend(context, regId);
		} catch (Exception ex) {
			String error = "Error = " + ex.getMessage();
		}
		return null;
	}

	@Override
	protected final Void doInBackground(Void... params) {
		return doRegistration();
	}
}
