/*
 * Fetches a GCM instance-ID token for the sender id resource, passes it to TokenRegistrar for
 * posting to the server, and subscribes it to every topic in topics. The "sentTokenToServer"
 * preference becomes true when getToken and the subscriptions complete without throwing, and false
 * otherwise. The server's reply arrives later through onRegistrationResult, which stops the
 * service. TokenRegistrar casts its context to RegistrationCallback, so this class must implement
 * it.
 */
package photovideo.mixer.photovideomaker.music.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

import photovideo.mixer.photovideomaker.music.R;

public class RegistrationIntentService extends IntentService implements TokenRegistrar.RegistrationCallback {

    /**
     * Each name becomes "/topics/<name>" when subscribing, for example "/topics/global".
     */
    private static final String[] topics = {"global"};

    public RegistrationIntentService() {
        super("RegIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(this);
        try {

            InstanceID instanceID = InstanceID.getInstance(this);
            String token = instanceID.getToken(getString(R.string.gcm_defaultSenderId),
                    GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);


            sendTokenToServer(token);

            subscribeToTopics(token);

            // True means the token was fetched and subscribed, not that the server accepted it.
            // Acceptance is recorded separately as "token" by TokenRegistrar.
            sharedPreferences.edit().putBoolean("sentTokenToServer", true).apply();
        } catch (Exception e) {
            sharedPreferences.edit().putBoolean("sentTokenToServer", false).apply();
        }
    }

    private void sendTokenToServer(String token) {
        // Passing this service as the context is what lets TokenRegistrar call back into
        // onRegistrationResult.
        new TokenRegistrar().register(this, token);
    }

    private void subscribeToTopics(String token) throws IOException {
        GcmPubSub pubSub = GcmPubSub.getInstance(this);
        for (String topic :
                topics) {
            pubSub.subscribe(token, "/topics/" + topic, null);
        }
    }

    @Override
    public void onRegistrationResult(boolean isSuccess) {
        // Called whether the server accepted the token or not.
        stopSelf();

    }
}
