package photovideo.mixer.photovideomaker.music.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import photovideo.mixer.photovideomaker.music.activity.ExitActivity;
import photovideo.mixer.photovideomaker.music.activity.SplashActivity;

/**
 * On each connectivity change, has the screen load its app list again; the screen fetches it
 * when online and shows the cached one when not.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
    private Activity activity;

    public NetworkChangeReceiver(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (activity instanceof SplashActivity) {
            ((SplashActivity) activity).loadAds();
        } else if (activity instanceof ExitActivity) {
            ((ExitActivity) activity).loadApps();
        }
    }
}
