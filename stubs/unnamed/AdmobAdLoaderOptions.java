package unnamed;

import com.google.android.gms.ads.formats.NativeAdOptions;

/** Stand-in for the ad loader options that AdManager hands to AdMob's AdLoader (the ad service is not rebuilt). */
public class AdmobAdLoaderOptions {
    public static class AdmobAdLoaderOptionsBuilder {
        public AdmobAdLoaderOptionsBuilder setNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdmobAdLoaderOptions build() {
            return new AdmobAdLoaderOptions();
        }
    }
}
