package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Stand-in for Audience Network's MediaView (the ad service is not rebuilt): a plain view. */
public class MediaView extends FrameLayout {
    /**
     * Stays empty; the SDK fills it with the ad's image or video once registered.
     */
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
