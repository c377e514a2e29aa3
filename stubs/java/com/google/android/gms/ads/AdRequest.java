package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's request (stubs/: the ad service is not rebuilt). Carries nothing.
 */
public final class AdRequest {

    AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
