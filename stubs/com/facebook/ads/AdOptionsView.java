package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** Stand-in for Audience Network's AdOptionsView (the ad service is not rebuilt): a plain view. */
public class AdOptionsView extends View {
    /**
     * Shows nothing and ignores the ad and layout, where the SDK shows its AdChoices icon.
     */
    public AdOptionsView(Context context, NativeAd ad, NativeAdLayout layout) {
        super(context);
    }
}
