package com.google.android.gms.ads.initialization;

/** Stand-in for AdMob's InitializationStatus (the ad service is not rebuilt). */
public class InitializationStatus {
}
