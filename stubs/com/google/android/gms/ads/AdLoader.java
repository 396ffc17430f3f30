package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

import unnamed.AdmobAdLoaderOptions;

/**
 * Stand-in for AdMob's AdLoader (the ad service is not rebuilt): a non-empty unit id loads a blank
 * native ad, an empty one fails with no fill, reported on the main thread after the call returns.
 */
public class AdLoader {
    private final Builder builder;

    AdLoader(Builder builder) {
        this.builder = builder;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // Code 3 is AdMob's no-fill error. The request and the Builder's context are ignored
            // here.
            if (builder.unitId.isEmpty()) builder.adListener.onAdFailedToLoad(3);
            else builder.nativeAdListener.onUnifiedNativeAdLoaded(new UnifiedNativeAd());
        });
    }

    public static class Builder {
        final String unitId;
        UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeAdListener;
        AdListener adListener;

        public Builder(Context context, String unitId) {
            this.unitId = unitId;
        }

        /**
         * Returns nothing and only stores the listener, while AdMob's Builder returns itself for
         * chaining.
         */
        public void forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            nativeAdListener = listener;
        }

        public void setAdLoaderOptions(AdmobAdLoaderOptions options) {
        }

        public void withAdListener(AdListener listener) {
            adListener = listener;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
