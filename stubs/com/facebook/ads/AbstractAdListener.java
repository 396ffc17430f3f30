package com.facebook.ads;

/** Stand-in for Audience Network's AbstractAdListener (the ad service is not rebuilt): empty interstitial events to override. */
public abstract class AbstractAdListener {
    /**
     * Only three events exist; the SDK's class also has display, click and impression callbacks.
     */
    public void onAdLoaded(Ad ad) {
    }

    public void onError(Ad ad, AdError error) {
    }

    public void onInterstitialDismissed(Ad ad) {
    }
}
