package com.facebook.ads;

/** Stand-in for Audience Network's NativeAdListener (the ad service is not rebuilt). */
public interface NativeAdListener extends AdListener {
    void onMediaDownloaded(Ad ad);
}
