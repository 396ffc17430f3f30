package com.appnext.core.callbacks;

/** Stand-in for AppNext's OnAdError callback (the ad service is not rebuilt). */
public interface OnAdError {
    void adError(String error);
}
