/*
 * Stand-in for Google Mobile Ads (not served by any registry): serves no ad, so a load never
 * completes and nothing is ever shown. Keeps the names the app calls.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
    }

    public void loadAd(AdRequest request) {
    }

    /**
     * Whether an ad is loaded: never.
     */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
