/*
 * Stand-in for Google Mobile Ads (not served by any registry): serves no ad. Keeps the names the
 * app calls.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
