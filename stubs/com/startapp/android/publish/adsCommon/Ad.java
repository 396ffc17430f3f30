package com.startapp.android.publish.adsCommon;

/** Stand-in for StartApp's Ad (the ad service is not rebuilt). */
public class Ad {
}
