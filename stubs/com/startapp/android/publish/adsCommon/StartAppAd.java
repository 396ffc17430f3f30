package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

/**
 * Stand-in for StartApp's StartAppAd (the ad service is not rebuilt): with a non-empty app id from StartAppSDK.init a
 * blank ad is displayed and hidden at once, else it is not displayed; reported on the main thread
 * after the call returns.
 */
public class StartAppAd extends Ad {
    public StartAppAd(Context context) {
    }

    public void showAd(AdDisplayListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (StartAppSDK.appId.isEmpty()) {
                listener.adNotDisplayed(this);
            } else {
                listener.adDisplayed(this);
                listener.adHidden(this);
            }
        });
    }
}
