package com.appnext.core.callbacks;

/** Stand-in for AppNext's OnAdClicked callback (the ad service is not rebuilt). */
public interface OnAdClicked {
    void adClicked();
}
