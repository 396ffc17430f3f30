package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.List;

/**
 * Stand-in for Audience Network's NativeAd (the ad service is not rebuilt), its own load config. A non-empty unit id
 * fills with a blank ad (no texts, no call to action), an empty one reports an error, on the main
 * thread after the call returns.
 */
public class NativeAd implements Ad {
    private final String unitId;
    NativeAdListener listener;

    public NativeAd(Context context, String unitId) {
        this.unitId = unitId;
    }

    public NativeAd buildLoadAdConfig() {
        return this;
    }

    public NativeAd withAdListener(NativeAdListener listener) {
        this.listener = listener;
        return this;
    }

    public NativeAd build() {
        return this;
    }

    public void loadAd(NativeAd config) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (unitId.isEmpty()) listener.onError(this, new AdError());
            else listener.onAdLoaded(this);
        });
    }

    /**
     * Empty, as nothing is ever registered here.
     */
    public void unregisterView() {
    }

    public String getAdvertiserName() {
        return null;
    }

    public String getAdBodyText() {
        return null;
    }

    public String getAdSocialContext() {
        return null;
    }

    public boolean hasCallToAction() {
        return false;
    }

    public String getAdCallToAction() {
        return null;
    }

    public String getSponsoredTranslation() {
        return null;
    }

    /**
     * Empty, so clicks and impressions are never tracked; the SDK registers these views to handle
     * them.
     */
    public void registerViewForInteraction(View view, MediaView media, MediaView icon, List<View> clickableViews) {
    }
}
