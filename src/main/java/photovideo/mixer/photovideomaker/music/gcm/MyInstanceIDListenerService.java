package photovideo.mixer.photovideomaker.music.gcm;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

import photovideo.mixer.photovideomaker.music.util.ApiConfig;

public class MyInstanceIDListenerService extends InstanceIDListenerService {

    @Override
    public void onTokenRefresh() {
        startRegistrationIfNeeded();
    }

    private void startRegistrationIfNeeded() {
        // Registration runs again only until TokenRegistrar stores "token" as true. After that,
        // refreshed tokens are not sent.
        boolean isSend = ApiConfig.getBoolean(this, "token");
        if (!isSend) {
            Intent intent = new Intent(this, RegistrationIntentService.class);
            startService(intent);
        }
    }
}
