/*
 * Stand-in for Google Cloud Messaging topics (not served by any registry): keeps the topics this
 * install subscribed to, beside its token.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class GcmPubSub {
    private final SharedPreferences prefs;

    private GcmPubSub(Context context) {
        prefs = context.getSharedPreferences("gcm_stand_in", Context.MODE_PRIVATE);
    }

    public static GcmPubSub getInstance(Context context) {
        return new GcmPubSub(context);
    }

    public void subscribe(String token, String topic, Bundle extras) throws IOException {
        if (token == null || !topic.startsWith("/topics/")) {
            throw new IOException("INVALID_PARAMETERS");
        }
        Set<String> topics = new HashSet<>(prefs.getStringSet("topics", new HashSet<String>()));
        topics.add(topic);
        prefs.edit().putStringSet("topics", topics).commit();
    }
}
