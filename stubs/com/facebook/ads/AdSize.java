package com.facebook.ads;

/** Stand-in for Audience Network's AdSize (the ad service is not rebuilt). */
public class AdSize {
    /**
     * Holds no width or height, unlike the SDK's 50 dp high banner size.
     */
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();
}
