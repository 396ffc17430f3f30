package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.List;

/** Stand-in for Audience Network's NativeBannerAd (the ad service is not rebuilt): loads as the NativeAd stand-in; its media download completes at once. */
public class NativeBannerAd extends NativeAd {
    public NativeBannerAd(Context context, String unitId) {
        super(context, unitId);
    }

    public void downloadMedia() {
        new Handler(Looper.getMainLooper()).post(() -> listener.onMediaDownloaded(this));
    }

    /**
     * Empty here, unlike Audience Network, which registers these views for clicks and impressions.
     */
    public void registerViewForInteraction(View view, MediaView icon, List<View> clickableViews) {
    }
}
