package unnamed;

/** Stand-in for AdMob's ad loader options (the ad service is not rebuilt). */
public class AdmobAdLoaderOptions {
    public static class AdmobAdLoaderOptionsBuilder {
        public AdmobAdLoaderOptionsBuilder setNativeAdOptions(AdmobNativeAdOptions options) {
            return this;
        }

        public AdmobAdLoaderOptions build() {
            return new AdmobAdLoaderOptions();
        }
    }
}
