package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Audience Network's InterstitialAd (the ad service is not rebuilt), its own load config. A non-empty
 * unit id fills with a blank ad, an empty one reports an error, on the main thread after the call
 * returns; loadAd() loads again with the last listener. A shown ad is dismissed at once.
 */
public class InterstitialAd implements Ad {
    private final String unitId;
    private AbstractAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String unitId) {
        this.unitId = unitId;
    }

    public InterstitialAd buildLoadAdConfig() {
        return this;
    }

    public InterstitialAd withAdListener(AbstractAdListener listener) {
        this.listener = listener;
        return this;
    }

    public InterstitialAd build() {
        return this;
    }

    public void loadAd(InterstitialAd config) {
        loadAd();
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = !unitId.isEmpty();
            if (loaded) listener.onAdLoaded(this);
            else listener.onError(this, new AdError());
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void show() {
        // Nothing is displayed and no display callback comes first, unlike the SDK, which shows a
        // full-screen ad.
        loaded = false;
        listener.onInterstitialDismissed(this);
    }
}
