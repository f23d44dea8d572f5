/*
 * Stand-in for Google Mobile Ads (not served by any registry): serves no ad. Keeps the names the
 * app calls.
 */
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
