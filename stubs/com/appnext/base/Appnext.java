package com.appnext.base;

import android.content.Context;

/** Stand-in for AppNext's SDK entry (the ad service is not rebuilt). */
public class Appnext {
    /**
     * Does nothing here; the SDK's init sets itself up for later ads.
     */
    public static void init(Context context) {
    }
}
