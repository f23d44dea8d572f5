/*
 * Stand-in for Facebook Audience Network (not served by any registry): serves no ad; every load
 * reports "no fill" to the listener. Keeps the names the app calls.
 */
package com.facebook.ads;

public interface InterstitialAdListener {
    void onAdLoaded(Ad ad);

    void onError(Ad ad, AdError error);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);

    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
