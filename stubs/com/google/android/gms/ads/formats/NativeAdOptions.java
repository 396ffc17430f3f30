package com.google.android.gms.ads.formats;

/** Stand-in for AdMob's NativeAdOptions (the ad service is not rebuilt). */
public class NativeAdOptions {
    public static class Builder {
        /**
         * The flag is ignored, so the built options carry no settings.
         */
        public Builder setReturnUrlsForImageAssets(boolean returnUrls) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
