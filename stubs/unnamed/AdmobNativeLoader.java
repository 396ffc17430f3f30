package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for AdMob's AdLoader (the ad service is not rebuilt): a non-empty unit id loads a blank
 * native ad, an empty one fails with no fill, reported on the main thread after the call returns.
 */
public class AdmobNativeLoader {
    private final AdmobNativeLoaderBuilder builder;

    AdmobNativeLoader(AdmobNativeLoaderBuilder builder) {
        this.builder = builder;
    }

    public void loadAd(AdmobAdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (builder.unitId.isEmpty()) builder.adListener.onAdFailedToLoad(3);
            else builder.nativeAdListener.onNativeAdLoaded(new AdmobNativeAd());
        });
    }

    public static class AdmobNativeLoaderBuilder {
        final String unitId;
        AdmobNativeAd.AdmobNativeAdListener nativeAdListener;
        AdmobAdListener adListener;

        public AdmobNativeLoaderBuilder(Context context, String unitId) {
            this.unitId = unitId;
        }

        public void setNativeAdListener(AdmobNativeAd.AdmobNativeAdListener listener) {
            nativeAdListener = listener;
        }

        public void setAdLoaderOptions(AdmobAdLoaderOptions options) {
        }

        public void setAdListener(AdmobAdListener listener) {
            adListener = listener;
        }

        public AdmobNativeLoader build() {
            return new AdmobNativeLoader(this);
        }
    }
}
