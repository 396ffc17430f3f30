package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/**
 * Stand-in for Audience Network's banner AdView (the ad service is not rebuilt): a plain view that is its own load
 * config. A non-empty unit id fills with a blank banner, an empty one reports an error, on the main
 * thread after the call returns.
 */
public class AdView extends FrameLayout implements Ad {
    private final String unitId;
    private AdListener listener;

    public AdView(Context context, String unitId, AdSize size) {
        super(context);
        this.unitId = unitId;
    }

    public AdView buildLoadAdConfig() {
        return this;
    }

    public AdView withAdListener(AdListener listener) {
        this.listener = listener;
        return this;
    }

    public AdView build() {
        return this;
    }

    public void loadAd(AdView config) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // Only load and error are reported; onAdClicked and onLoggingImpression never fire,
            // unlike the SDK.
            if (unitId.isEmpty()) listener.onError(this, new AdError());
            else listener.onAdLoaded(this);
        });
    }
}
