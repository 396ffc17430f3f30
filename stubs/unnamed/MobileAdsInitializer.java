package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Stand-in for AdMob's MobileAds (the ad service is not rebuilt): initialisation completes at once. */
public class MobileAdsInitializer {
    public static void initialize(Context context, InitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(new AdsInitializationStatus()));
    }

    public static void setAppId(Context context, String appId) {
    }
}
