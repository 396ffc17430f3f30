package com.facebook.ads;

/** Stand-in for Audience Network's AdError (the ad service is not rebuilt): reported when a load has no unit id. */
public class AdError {
}
