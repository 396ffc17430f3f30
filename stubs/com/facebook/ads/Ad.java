package com.facebook.ads;

/** Stand-in for Audience Network's Ad (the ad service is not rebuilt). */
public interface Ad {
}
