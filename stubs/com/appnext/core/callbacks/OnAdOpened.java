package com.appnext.core.callbacks;

/** Stand-in for AppNext's OnAdOpened callback (the ad service is not rebuilt). */
public interface OnAdOpened {
    void adOpened();
}
