package com.appnext.core.callbacks;

/** Stand-in for AppNext's OnAdClosed callback (the ad service is not rebuilt). */
public interface OnAdClosed {
    void onAdClosed();
}
