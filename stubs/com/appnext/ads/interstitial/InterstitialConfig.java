package com.appnext.ads.interstitial;

/** Stand-in for AppNext's InterstitialConfig (the ad service is not rebuilt): the settings AdManager writes. */
public class InterstitialConfig {
    public Boolean backButtonCanClose;
    public String creativeType;
    public String orientation;
}
