package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

/**
 * Stand-in for the push service's availability check (stubs/: the push service is not rebuilt):
 * the service is always reported available (0).
 */
public final class GooglePlayServicesUtil {

    private GooglePlayServicesUtil() {
    }

    /**
     * Always 0; the library checks the device.
     */
    public static int isGooglePlayServicesAvailable(Context context) {
        return 0;
    }

    public static boolean isUserRecoverableError(int errorCode) {
        return false;
    }

    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        return new Dialog(activity);
    }
}
