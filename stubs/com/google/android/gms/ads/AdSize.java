package com.google.android.gms.ads;

/** Stand-in for AdMob's AdSize (the ad service is not rebuilt). */
public class AdSize {
    public static final AdSize BANNER = new AdSize();
}
