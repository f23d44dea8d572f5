package photovideo.mixer.photovideomaker.music.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;

import photovideo.mixer.photovideomaker.music.R;
import photovideo.mixer.photovideomaker.music.model.AppItem;

/**
 * Server addresses, the app lists and links it served, and the saved settings. The settings live
 * in the same SharedPreferences file as config.PreferenceStore, so values cached there are read
 * back here.
 */
public class ApiConfig {
    /**
     * Root of the app-list and token server, ending with a slash. A setting: the start and the
     * tests point it at the server on this machine.
     */
    public static String BASE_URL = "http://localhost:8080/";
    /**
     * Where the banners of push-promoted apps are served, ending with a slash; a setting like
     * BASE_URL.
     */
    public static String BANNER_URL = "http://promo.example/app/images/";
    public static final String AC_ID1 = "JSK";
    public static final String AC_ID2 = "JSK";
    public static final String API_PATH = "photo_video_editor_tools_mixer";
    public static final String APP_ID = "photovideo.mixer.photovideomaker.music";

    public static String AC_LINK;
    public static String PRIVACY_LINK;
    public static ArrayList<AppItem> SPLASH_APP_LIST = new ArrayList<>();
    public static ArrayList<AppItem> EXIT_APP_LIST = new ArrayList<>();

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
    }

    /**
     * Gives null for a key that was never saved.
     */
    public static String getString(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).commit();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
