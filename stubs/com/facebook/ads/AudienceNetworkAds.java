package com.facebook.ads;

import android.content.Context;

/** Stand-in for Audience Network's AudienceNetworkAds (the ad service is not rebuilt). */
public class AudienceNetworkAds {
    /**
     * Empty here, while the SDK starts its own initialization.
     */
    public static void initialize(Context context) {
    }
}
