package unnamed;

/** Stand-in for AdMob's NativeAdOptions (the ad service is not rebuilt). */
public class AdmobNativeAdOptions {
    public static class AdmobNativeAdOptionsBuilder {
        public AdmobNativeAdOptionsBuilder setReturnUrlsForImageAssets(boolean returnUrls) {
            return this;
        }

        public AdmobNativeAdOptions build() {
            return new AdmobNativeAdOptions();
        }
    }
}
