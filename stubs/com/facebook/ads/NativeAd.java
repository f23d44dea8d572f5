/*
 * Stand-in for Facebook Audience Network (not served by any registry): serves no ad; every load
 * reports "no fill" to the listener. Keeps the names the app calls.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

public class NativeAd implements Ad {
    private AdListener listener;

    public static class Image {
    }

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Loads an ad: there is none to load.
     */
    public void b() {
        if (listener != null) {
            listener.onError(this, AdError.NO_FILL);
        }
    }

    public Image d() {
        return null;
    }

    public String f() {
        return null;
    }

    public String g() {
        return null;
    }

    public String h() {
        return null;
    }

    public String i() {
        return null;
    }

    public static void downloadAndDisplayImage(Image image, ImageView view) {
    }

    public void registerViewForInteraction(View view, List<View> clickableViews) {
    }
}
