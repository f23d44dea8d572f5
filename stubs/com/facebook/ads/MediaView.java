/*
 * Stand-in for Facebook Audience Network (not served by any registry): serves no ad; every load
 * reports "no fill" to the listener. Keeps the names the app calls.
 */
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MediaView extends View {
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(NativeAd ad) {
    }
}
