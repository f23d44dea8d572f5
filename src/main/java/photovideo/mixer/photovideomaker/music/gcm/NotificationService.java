/*
 * Runs on an IntentService worker thread and acts on three kinds of intent. With "isSend" true, it
 * reloads the saved queue and shows its head. With priority 0, which covers taps on queued
 * notifications, it opens the head's Play link, removes and saves the head, then sets an alarm for
 * the next entry or clears the notification. With any other priority, it cancels that notification
 * and opens the "playlink" extra. Queue state lives in MyGcmListenerService.pendingApps and the
 * "GCMList" preference, and each path reloads it before use.
 */
package photovideo.mixer.photovideomaker.music.gcm;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import photovideo.mixer.photovideomaker.music.R;
import photovideo.mixer.photovideomaker.music.util.ApiConfig;

public class NotificationService extends IntentService {

    private MyBroadcastReceiver alarmReceiver;
    private AlarmManager alarmManager;


    public NotificationService() {
        super("NotificationService");
    }

    /**
     * Returns null on any IOException or on data that cannot be decoded. Blocking here is
     * acceptable because onHandleIntent runs off the main thread.
     */
    public static Bitmap downloadBitmap(String url) {
        Bitmap bm = null;
        try {
            URL aURL = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) aURL
                    .openConnection();
            conn.setDoInput(true);

            conn.connect();

            InputStream is = conn.getInputStream();

            bm = BitmapFactory.decodeStream(is);
            is.close();
            conn.disconnect();

        } catch (IOException e) {

        }
        return bm;
    }


    /**
     * Replaces the shared list with a fresh copy of the stored JSON. When nothing is stored, the
     * in-memory list is left untouched.
     */
    private void loadSavedApps() {
        Gson gson = new Gson();
        String json = ApiConfig.getString(this, "GCMList");
        if (json != null) {
            MyGcmListenerService.pendingApps = new ArrayList<PromoApp>();
            PromoApp[] promo = gson.fromJson(json, PromoApp[].class);
            // Arrays.asList gives a fixed-size view, so its entries are copied into the mutable
            // list that later has its head removed.
            List<PromoApp> promoApp = Arrays.asList(promo);
            MyGcmListenerService.pendingApps.addAll(new ArrayList<PromoApp>(promoApp));

        }
    }

    private void showNotification(PromoApp promoApp) {
        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.notification);
        contentView.setImageViewBitmap(R.id.ivAppImage, downloadBitmap(promoApp.getBannerUrl()));
        contentView.setTextViewText(R.id.txtAppName, promoApp.getAppName());
        contentView.setTextViewText(R.id.txtAppDescription, promoApp.getMessage());
        // This tap intent carries no extras, so onHandleIntent reads priority 0 and takes the
        // queue path.
        Intent notificationIntent = new Intent(this, NotificationService.class);
        PendingIntent contentIntent = PendingIntent.getService(this, promoApp.getPriority(), notificationIntent, PendingIntent.FLAG_ONE_SHOT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.ic_bell_1)
                        .setContentTitle(getString(R.string.app_name))
                        .setSound(defaultSoundUri)
                        .setContentIntent(contentIntent)
                        .setOngoing(false)
                        .setAutoCancel(true)
                        .setContent(contentView);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Id 0 matches the id MyGcmListenerService uses for queued apps, so this replaces any
        // queued notification already shown.
        notificationManager.notify(0, builder.build());
    }

    /**
     * Saving after a removal keeps a later loadSavedApps from bringing the opened app back.
     */
    private void saveApps() {
        Gson gson = new Gson();
        String json = gson.toJson(MyGcmListenerService.pendingApps);
        ApiConfig.putString(this, "GCMList", json);
    }

    public void cancelNotification(final int id) {
        NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        nMgr.cancel(id);
    }

    /**
     * millitime is a delay in milliseconds from now, not a clock time; "60000" fires a minute
     * later and wakes the device. The PendingIntent matches on the same action and request code 0,
     * and AlarmManager replaces an earlier alarm for an equal PendingIntent, so only the latest
     * alarm is kept.
     */
    public void scheduleAlarm(long millitime) {
        alarmReceiver = new MyBroadcastReceiver(this);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, new Intent("photovideo.mixer.photovideomaker.music.alarm.ACTION"), 0);
        alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, Calendar.getInstance().getTimeInMillis() + millitime, pendingIntent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // IntentService can deliver a null intent, and there is nothing to handle then.
        if (intent == null) {
            stopSelf();
        } else {
            // Only MyBroadcastReceiver sets this extra.
            boolean isSend = intent.getBooleanExtra("isSend", false);
            if (isSend) {
                loadSavedApps();
                if (MyGcmListenerService.pendingApps != null && MyGcmListenerService.pendingApps.size() > 0) {
                    // The head is shown again but not removed; it stays queued until it is tapped.
                    showNotification(MyGcmListenerService.pendingApps.get(0));
                }
                stopSelf();
            } else {
                // A missing extra also yields 0, which is why taps from this class's own
                // notifications land here.
                int priority = intent.getIntExtra("priority", 0);
                // Priority 0 means the notification came from the queued list
                if (priority == 0) {
                    loadSavedApps();
                    if (MyGcmListenerService.pendingApps.size() > 0) {
                        // The Play link is read before remove(0), because after removal index 0 is
                        // the next app.
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(MyGcmListenerService.pendingApps.get(0).getPlayLink()));
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                        MyGcmListenerService.pendingApps.remove(0);
                        saveApps();
                        cancelNotification(priority);
                        if (MyGcmListenerService.pendingApps.size() > 0) {
                            // The next app is not shown now. It waits for its militime delay to
                            // pass through the alarm.
                            scheduleAlarm(Long.parseLong(MyGcmListenerService.pendingApps.get(0).getMilliTime()));
                            stopSelf();
                        } else {
                            cancelNotification(0);
                            stopSelf();
                        }

                    } else {
                        cancelNotification(0);
                        stopSelf();
                    }
                } else {
                    // For high-priority apps the priority equals the notification id
                    // MyGcmListenerService posted, so only that notification is removed.
                    cancelNotification(priority);
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(intent.getStringExtra("playlink")));
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                }
            }

        }
    }
}
