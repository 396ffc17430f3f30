package com.google.android.gms.ads;

/** Stand-in for AdMob's AdListener (the ad service is not rebuilt): empty events to override. */
public class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
