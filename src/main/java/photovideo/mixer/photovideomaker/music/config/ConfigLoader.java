/*
 * Fetches app-list JSON from a remote endpoint with Volley, caches the raw response in
 * PreferenceStore, turns its "data" array into AppItem objects with parseApps, and hands the list
 * to the calling Context through LoadListener. fetchSplash and fetchExit build the same URL and
 * share one static request queue. They differ in the preference key used for caching and the
 * callback invoked, and fetchSplash also copies two link fields into ApiConfig. Failures are
 * reported to the listener as a null list instead of being thrown, so implementers must handle
 * null.
 */
package photovideo.mixer.photovideomaker.music.config;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import photovideo.mixer.photovideomaker.music.util.ApiConfig;
import photovideo.mixer.photovideomaker.music.model.AppItem;

public class ConfigLoader {

    /**
     * Must be implemented by the Context passed to fetchSplash or fetchExit, because the callbacks
     * cast that Context to this interface. Its methods receive null when the request, the response
     * fields or the parsing fail.
     */
    public interface LoadListener {
        void onSplashLoaded(ArrayList<AppItem> splashAppList);

        void onExitLoaded(ArrayList<AppItem> exitAppList);
    }

    private PreferenceStore prefs;
    LoadListener listener;
    /**
     * Static, so every ConfigLoader instance shares one Volley queue. It is created lazily from
     * the application context, so it does not keep an Activity alive.
     */
    private static RequestQueue queue;

    public ConfigLoader() {

    }

    /**
     * Reads application_name, application_link and icon_link from each object in order. A missing
     * key or a non-object entry throws, and the catch then replaces the whole list with null, so
     * one bad entry loses every entry. An empty array yields an empty list.
     */
    public ArrayList<AppItem> parseApps(JSONArray data) {
        ArrayList<AppItem> appItems = new ArrayList<>();
        try {
            for (int i = 0; i < data.length(); i++) {
                AppItem item = new AppItem();
                item.setAppName(data.getJSONObject(i).getString("application_name"));
                item.setAppLink(data.getJSONObject(i).getString("application_link"));
                item.setIconLink(data.getJSONObject(i).getString("icon_link"));
                appItems.add(item);
            }
        } catch (Exception e) {
            appItems = null;
        }

        return appItems;
    }

    /**
     * The url is ApiConfig.BASE_URL, then appListId, a slash, then ApiConfig.API_PATH. The request
     * runs asynchronously, so this returns before the listener is called.
     */
    public void fetchSplash(final Context context, String appListId) {
        // Kept in a field because the response callback, which runs later, writes through it.
        prefs = PreferenceStore.getInstance(context);
        try {

            if (queue == null) {
                queue = Volley.newRequestQueue(context.getApplicationContext());
            }
            String url = ApiConfig.BASE_URL + appListId + "/" + ApiConfig.API_PATH;
            JsonObjectRequest jr = new JsonObjectRequest(Method.GET, url,
                    new JSONObject(),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                Log.e("reponse v splash", response.toString());
                                // The raw body is cached under "splash1_json" before any field is
                                // read, so it is stored even when the later parsing fails.
                                prefs.putValue("splash1_json", response.toString());
                                if (response != null) {
                                    // These statics are set before the data array is read. A
                                    // missing privacy_link or ac_link throws to the catch below,
                                    // which reports null without parsing any apps.
                                    ApiConfig.PRIVACY_LINK = response.getString("privacy_link");
                                    ApiConfig.AC_LINK = response.getString("ac_link");
                                    JSONArray appArray = response.getJSONArray("data");
                                    if (appArray != null) {
                                        // The cast requires the Context to implement LoadListener.
                                        listener = (LoadListener) context;
                                        listener.onSplashLoaded(parseApps(appArray));
                                    }
                                } else {
                                    listener = (LoadListener) context;
                                    listener.onSplashLoaded(null);

                                }
                            } catch (Exception e) {
                                // Besides JSON errors, this also catches an exception thrown from
                                // inside the listener call above, and in that case the listener is
                                // called again with null.
                                e.printStackTrace();
                                listener = (LoadListener) context;
                                listener.onSplashLoaded(null);
                            }
                        }
                    },
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Network failures, timeouts and HTTP error statuses arrive here, and
                            // the listener gets null just as for a bad body.
                            Log.e("Error", "Error: " + error.getMessage());
                            listener = (LoadListener) context;
                            listener.onSplashLoaded(null);
                        }
                    }

            );

            // Adding the request to the queue starts it in the background, and Volley delivers the
            // result on the main thread.
            queue.add(jr);
        } catch (Exception e) {
            // Reached if creating the queue or the request throws. The listener is then told
            // synchronously, before fetchSplash returns.
            e.printStackTrace();
            listener = (LoadListener) context;
            listener.onSplashLoaded(null);
        }

    }


    /**
     * Same flow as fetchSplash, but it caches under "exit_json", calls onExitLoaded and leaves
     * ApiConfig untouched.
     */
    public void fetchExit(final Context context, String appListId) {
        prefs = PreferenceStore.getInstance(context);
        try {

            if (queue == null) {
                queue = Volley.newRequestQueue(context.getApplicationContext());
            }
            String url = ApiConfig.BASE_URL + appListId + "/" + ApiConfig.API_PATH;
            JsonObjectRequest jr = new JsonObjectRequest(Method.GET, url,
                    new JSONObject(),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                Log.e("reponse v exit", response.toString());
                                if (response != null) {
                                    // Unlike the splash path, caching happens after the null check
                                    // and before the data array is read.
                                    prefs.putValue("exit_json", response.toString());
                                    JSONArray appArray = response.getJSONArray("data");
                                    if (appArray != null) {
                                        listener = (LoadListener) context;
                                        listener.onExitLoaded(parseApps(appArray));
                                    }
                                } else {
                                    listener = (LoadListener) context;
                                    listener.onExitLoaded(null);

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                listener = (LoadListener) context;
                                listener.onExitLoaded(null);
                            }
                        }
                    },
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e("Error", "Error: " + error.getMessage());
                            listener = (LoadListener) context;
                            listener.onExitLoaded(null);
                        }
                    }

            );

            queue.add(jr);
        } catch (Exception e) {
            e.printStackTrace();
            listener = (LoadListener) context;
            listener.onExitLoaded(null);
        }

    }

}
