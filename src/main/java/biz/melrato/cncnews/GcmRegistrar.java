/*
 * Registers the device for Google Cloud Messaging once per app version. register checks Play
 * services, then reads two values from the "gcm" preferences: the stored registration id and the
 * version it was saved for. When either is missing or stale, it starts a RegistrationTask. That
 * task obtains an id and calls sendRegistrationIdToBackend, whose RegistrationResponseListener
 * calls saveRegistrationId after the server accepts it. Preference keys and the stored id are
 * written through encodeValue.
 */
package biz.melrato.cncnews;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.telephony.TelephonyManager;

import com.android.volley.my.MyNetworkRequest;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.HashMap;

public final class GcmRegistrar {

	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	/**
	 * Lazily created by getInstance and shared for the process.
	 */
	private static GcmRegistrar instance;
	private final String senderId = "YOUR_GCM_SENDER_ID";
	/**
	 * RegistrationTask creates this on first use and reuses it for later registrations.
	 */
	GoogleCloudMessaging gcmClient;

	/**
	 * Replaces each character with its decimal char code, so "AB" becomes "6566"; null or empty
	 * input is returned unchanged.
	 */
	private static String encodeValue(String value) {
		if (value != null && value.length() > 0) {
			char[] chars = value.toCharArray();
			String tempString = "";
			for (int i = 0; i < chars.length; i++) {
				tempString += "" + charCodes(chars[i] + "");
			}
			value = tempString;
		}
		return value;
	}

	public static GcmRegistrar getInstance() {
		if (instance == null) {
			instance = new GcmRegistrar();
		}
		return instance;
	}

	static void saveRegistrationId(Context context,
			String registrationId) {
		final SharedPreferences prefs = context.getSharedPreferences(
				"gcm",
				Context.MODE_PRIVATE);
		int versionCode = getAppVersionCode(context);
		final SharedPreferences.Editor editor = prefs.edit();
		// The key is the encoded sender id literal, matching the key register builds from
		// senderId; the version code is stored beside it under the encoded app name.
		editor.putString(encodeValue("YOUR_GCM_SENDER_ID"),
				encodeValue(registrationId));
		editor.putInt(
				encodeValue(context.getString(R.string.app_name)),
				versionCode);
		// commit writes synchronously before returning.
		editor.commit();
	}

	/**
	 * Joins the decimal codes of every character with no separator.
	 */
	private static String charCodes(String chars) {
		String charBuilder = "";
		char[] charsArray = chars.toCharArray();
		for (int i = 0; i < charsArray.length; i++) {
			charBuilder += ( (int) charsArray[i] );
		}
		return charBuilder;
	}

	private static int getAppVersionCode(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(
							context.getPackageName(),
							0);
			// Any lookup failure yields 0.
			return packageInfo.versionCode;
		} catch (Exception e) {
		}
		return 0;
	}

	private static boolean checkPlayServices(Context mContext) {
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mContext);
		// Any result other than ConnectionResult.SUCCESS (0) counts as unavailable. A recoverable
		// error shows Play services' resolution dialog, which needs mContext to be an Activity; a
		// failed cast is swallowed.
		if (resultCode != 0) {
			try {
				if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
					GooglePlayServicesUtil.getErrorDialog(resultCode, (Activity) mContext, PLAY_SERVICES_RESOLUTION_REQUEST).show();
				}
			} catch (Exception e) {
			}
			return false;
		}
		return true;
	}

	/**
	 * Posts the id, the TelephonyManager device id and the flag "1" to labels[0] + labels[35]. The
	 * outcome arrives through the listeners, not through the return value, which is false.
	 */
	final boolean sendRegistrationIdToBackend(Context context,
			String registrationId) {
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put(AppState.labels[33], registrationId);
			params.put(
					AppState.labels[32],
					( (TelephonyManager) context
							.getSystemService(Context.TELEPHONY_SERVICE) )
							.getDeviceId());
			params.put(AppState.labels[34], "1");

			final String url = AppState.labels[0] + AppState.labels[35];

			MyNetworkRequest.getInstance().makeStringRequest(context, url,
					null, params,
					new RegistrationResponseListener(this, context, registrationId),
					new RegistrationErrorListener(this), false);

		} catch (Exception e) {
		}
		return false;
	}

	protected final void register(Context context) {
		if (checkPlayServices(context)) {
			final SharedPreferences prefs = context.getSharedPreferences(
					"gcm",
					Context.MODE_PRIVATE);
			String registrationId = prefs
					.getString(encodeValue(senderId), "");
			// An empty stored id means registration is needed.
			if (registrationId.isEmpty()) {
				registrationId = "";
			} else {
				// Integer.MIN_VALUE as the default never equals a real version code, so a missing
				// version, or a version changed by an app update, discards the id and registers
				// again.
				int registeredVersion = prefs.getInt(
						encodeValue(context.getString(R.string.app_name)),
						Integer.MIN_VALUE);
				int currentVersion = getAppVersionCode(context);
				if (registeredVersion != currentVersion) {
					registrationId = "";
				}
			}
			if (registrationId.isEmpty()) {
				new RegistrationTask(this, context).execute();
			}
		}
	}
}
