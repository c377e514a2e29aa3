package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's listener (stubs/: the ad service is not rebuilt). a() is told
 * that an ad has loaded.
 */
public abstract class AdListener {

    public void a() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
