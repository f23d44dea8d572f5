/*
 * Turns any broadcast it receives into a start of NotificationService with "isSend" set to true,
 * which makes that service reload the saved promotion queue and show its first entry.
 */
package photovideo.mixer.photovideomaker.music.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyBroadcastReceiver extends BroadcastReceiver {
    Context context;

    public MyBroadcastReceiver() {
    }

    public MyBroadcastReceiver(Context context) {
        this.context = context;
    }


    @Override
    public void onReceive(Context context, Intent intent) {

        Intent i = new Intent(context.getApplicationContext(), NotificationService.class);
        i.putExtra("isSend", true);
        context.startService(i);

    }

}
