/*
 * Shared singleton around one private SharedPreferences file named after the app_name string
 * resource. getInstance must run before putValue, because each call stores the Context statically
 * and putValue uses it directly. Later calls replace that Context.
 */
package photovideo.mixer.photovideomaker.music.config;

import android.content.Context;
import android.content.SharedPreferences;

import photovideo.mixer.photovideomaker.music.R;

public class PreferenceStore {
    private static PreferenceStore instance;
    private static Context context;
    public static String appName;


    public static PreferenceStore getInstance(Context ctx) {
        context = ctx;
        appName = ctx.getString(R.string.app_name);
        if (instance == null) {
            instance = new PreferenceStore();
        }
        return instance;
    }

    public String getValue(String key) {
        // Returns "" both for a missing key and when no Context has been set.
        return (context != null) ? context.getSharedPreferences(appName, Context.MODE_PRIVATE).getString(key, "") : "";

    }

    public void putValue(String key, String value) {

        final SharedPreferences prefs = context.getSharedPreferences(appName, Context.MODE_PRIVATE);

        final SharedPreferences.Editor edit = prefs.edit();
        edit.putString(key, value);

        edit.commit();
    }
}
