package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/**
 * Stand-in for AdMob's banner AdView (the ad service is not rebuilt): a plain view; loadAd(request)
 * loads it, a non-empty unit id fills with a blank banner, an empty one fails with no fill, reported
 * on the main thread after the call returns.
 */
public class AdView extends FrameLayout {
    private String unitId;
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    /**
     * The size is ignored here, while AdMob requires a size and a unit id to be set before loadAd.
     */
    public void setAdSize(AdSize size) {
    }

    public void setAdUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (unitId.isEmpty()) listener.onAdFailedToLoad(3);
            else listener.onAdLoaded();
        });
    }
}
