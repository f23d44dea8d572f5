package photovideo.mixer.photovideomaker.music.gcm;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

import photovideo.mixer.photovideomaker.music.util.ApiConfig;

public class MyInstanceIDListenerService extends InstanceIDListenerService {

    @Override
    public void onTokenRefresh() {
        // The server does not have the new token yet.
        ApiConfig.putBoolean(this, "token", false);
        startRegistrationIfNeeded();
    }

    private void startRegistrationIfNeeded() {
        // Registration runs only while "token" is false; TokenRegistrar stores it as true once the
        // server has the token, and a token refresh clears it.
        boolean isSend = ApiConfig.getBoolean(this, "token");
        if (!isSend) {
            Intent intent = new Intent(this, RegistrationIntentService.class);
            startService(intent);
        }
    }
}
