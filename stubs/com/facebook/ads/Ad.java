/*
 * Stand-in for Facebook Audience Network (not served by any registry): serves no ad; every load
 * reports "no fill" to the listener. Keeps the names the app calls.
 */
package com.facebook.ads;

public interface Ad {
}
