package com.facebook.ads;

/** Stand-in for Audience Network's AdSettings (the ad service is not rebuilt). */
public class AdSettings {
    /**
     * Empty here; the SDK records the hash so that device receives test ads.
     */
    public static void addTestDevice(String deviceHash) {
    }
}
