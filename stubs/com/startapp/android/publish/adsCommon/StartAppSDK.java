package com.startapp.android.publish.adsCommon;

import android.content.Context;

/** Stand-in for StartApp's SDK entry (the ad service is not rebuilt): keeps the app id that StartAppAd loads with. */
public class StartAppSDK {
    public static String appId = "";

    /**
     * returnAds is ignored here, while StartApp switches return ads with it.
     */
    public static void init(Context context, String appId, boolean returnAds) {
        StartAppSDK.appId = appId;
    }
}
