/*
 * POSTs the app id and a device token to the server with Volley and reports the outcome through
 * RegistrationCallback. The context given to register must implement that interface, because every
 * outcome casts it. A response whose JSON has "status" true stores the "token" preference as true,
 * which MyInstanceIDListenerService checks before starting registration again. Network errors, a
 * null or non-JSON response, and a missing or non-boolean status each report false.
 */
package photovideo.mixer.photovideomaker.music.gcm;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import photovideo.mixer.photovideomaker.music.util.ApiConfig;

public class TokenRegistrar {
    RegistrationCallback listener;
    /**
     * The queue is static, so every TokenRegistrar instance in the process shares it.
     */
    private static RequestQueue mQueue;

    public void register(final Context context, final String token) {
        try {
            // One request queue serves every call.
            if (mQueue == null) {
                // The application context keeps the long-lived queue from holding on to the
                // service passed in.
                mQueue = Volley.newRequestQueue(context.getApplicationContext());
            }

            String url = ApiConfig.BASE_URL + "/JSK/photo_video_editor_tools_mixer";

            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        Log.e("token", "  " + response);
                        if (response != null) {
                            JSONObject resobj = new JSONObject(response);
                            if (resobj != null) {
                                // getBoolean throws when "status" is missing or not a boolean, and
                                // the catch below turns that into a failure report. Only a true
                                // status stores the flag and reports success.
                                if (resobj.getBoolean("status")) {
                                    ApiConfig.putBoolean(context, "token", true);
                                    listener = (RegistrationCallback) context;
                                    listener.onRegistrationResult(true);
                                }
                            } else {
                                listener = (RegistrationCallback) context;
                                listener.onRegistrationResult(false);
                            }

                        } else {
                            listener = (RegistrationCallback) context;
                            listener.onRegistrationResult(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener = (RegistrationCallback) context;
                        listener.onRegistrationResult(false);
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    listener = (RegistrationCallback) context;
                    listener.onRegistrationResult(false);
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("app_id", ApiConfig.APP_ID);
                    params.put("device_token", token);

                    return params;

                }
            };
            mQueue.add(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
            listener = (RegistrationCallback) context;
            listener.onRegistrationResult(false);
        }
    }


    /**
     * Volley delivers responses on the main thread, so the implementer receives this call there.
     */
    public interface RegistrationCallback {
        void onRegistrationResult(boolean isSuccess);
    }
}
