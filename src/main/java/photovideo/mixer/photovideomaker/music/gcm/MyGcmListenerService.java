/*
 * Turns GCM messages that carry a JSON array of promoted apps in "apps" into custom notifications
 * with a downloaded banner, app name and message. When "priority" is "high", each app gets its own
 * id from notificationId and is shown at once. Any other priority appends the apps to the static
 * pendingApps queue and saves the queue as JSON under "GCMList"; only the queue's first entry is
 * shown. Taps go to NotificationService, which reads the same queue and key, removes the entry at
 * the front and schedules the next one, so both classes must agree on the list order and the
 * stored format.
 */
package photovideo.mixer.photovideomaker.music.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.google.android.gms.gcm.GcmListenerService;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;

import photovideo.mixer.photovideomaker.music.R;
import photovideo.mixer.photovideomaker.music.util.ApiConfig;

public class MyGcmListenerService extends GcmListenerService {
    /**
     * Ids for high-priority apps start at 1 and rise by one per app, so three such apps get 1, 2
     * and 3 and stay apart from 0, the id every queued app uses.
     */
    public static int notificationId = 1;
    /**
     * Holds queued (non-high) apps in arrival order, and index 0 is the one on screen.
     * NotificationService replaces this list when it reloads "GCMList", so the saved JSON, not
     * this instance, is what survives.
     */
    public static ArrayList<PromoApp> pendingApps = new ArrayList<PromoApp>();

    /**
     * Fetches the URL over HTTP and decodes the body. It returns null when any IOException occurs,
     * including a malformed URL, and also when BitmapFactory cannot decode the data.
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

    private void showNotification(PromoApp promoApp) {
        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.notification);
        // The banner is downloaded on the calling thread before the notification is built. A
        // failed download leaves the image view with a null bitmap but still posts the
        // notification.
        contentView.setImageViewBitmap(R.id.ivAppImage, downloadBitmap(promoApp.getBannerUrl()));
        contentView.setTextViewText(R.id.txtAppName, promoApp.getAppName());
        contentView.setTextViewText(R.id.txtAppDescription, promoApp.getMessage());
        Intent notificationIntent = new Intent(this, NotificationService.class);
        // NotificationService uses these extras only when priority is nonzero. In that case it
        // cancels the notification with that id and opens playlink.
        notificationIntent.putExtra("priority", promoApp.getPriority());
        notificationIntent.putExtra("playlink", promoApp.getPlayLink());
        // The priority serves as the request code. Extras do not count when PendingIntents are
        // matched, so without distinct codes two high-priority apps would share one PendingIntent.
        // FLAG_ONE_SHOT lets the intent fire only once.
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

        // Because the id is the priority, high-priority apps stack as separate notifications.
        // Every queued app uses id 0, so each one replaces the last.
        notificationManager.notify(promoApp.getPriority(), builder.build());
    }

    @Override
    public void onMessageReceived(String from, Bundle data) {

        String priority = data.getString("priority");
        if (priority != null) {
            // High priority apps are shown at once; others are queued and shown one at a time
            if (priority.equals("high")) {
                // A missing or empty "apps" string ignores the message.
                if (data.getString("apps") != null && !data.getString("apps").equals("")) {
                    try {
                        // Bad JSON or a missing key throws and ends the loop. Apps handled before
                        // that point stay shown or queued.
                        JSONArray apps = new JSONArray(data.getString("apps"));
                        if (apps != null && apps.length() > 0) {
                            for (int i = 0; i < apps.length(); i++) {
                                PromoApp promo = new PromoApp();
                                promo.setMessage(apps.getJSONObject(i).getString("message"));
                                // Only the banner path is made absolute by prefixing
                                // ApiConfig.BANNER_URL; the icon URL is stored as sent.
                                promo.setBannerUrl(ApiConfig.BANNER_URL + apps.getJSONObject(i).getString("banner_url"));
                                promo.setIconUrl(apps.getJSONObject(i).getString("icon_url"));
                                promo.setPlayLink(apps.getJSONObject(i).getString("play_link"));
                                promo.setAppName(apps.getJSONObject(i).getString("app_name"));
                                // The id is taken before the increment, so the first app gets the
                                // current value.
                                promo.setPriority(notificationId++);
                                showNotification(promo);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                if (data.getString("apps") != null && !data.getString("apps").equals("")) {
                    try {
                        JSONArray apps = new JSONArray(data.getString("apps"));
                        if (apps != null && apps.length() > 0) {
                            for (int i = 0; i < apps.length(); i++) {
                                PromoApp promo = new PromoApp();
                                promo.setMessage(apps.getJSONObject(i).getString("message"));
                                promo.setBannerUrl(ApiConfig.BANNER_URL + apps.getJSONObject(i).getString("banner_url"));
                                promo.setIconUrl(apps.getJSONObject(i).getString("icon_url"));
                                promo.setPlayLink(apps.getJSONObject(i).getString("play_link"));
                                promo.setAppName(apps.getJSONObject(i).getString("app_name"));
                                // The delay comes from the message, not from each app, so all apps
                                // in one message share it. NotificationService parses it as a long
                                // number of milliseconds for its alarm.
                                promo.setMilliTime(data.getString("militime"));
                                // Priority 0 is what NotificationService reads as "came from the
                                // queue".
                                promo.setPriority(0);
                                pendingApps.add(promo);
                                // The queue is saved after every add, so the stored list stays in
                                // step even if a later entry throws.
                                saveApps();
                                // A notification appears only if the queue was empty before this
                                // add. For example, an empty queue plus a message with three apps
                                // shows the first and leaves two waiting.
                                if(pendingApps.size() == 1){
                                    showNotification(promo);

                                }

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }


        }
    }

    /**
     * Writes the whole queue with Gson under "GCMList", the key NotificationService.loadSavedApps
     * reads back.
     */
    private void saveApps() {
                Gson gson = new Gson();
                String json = gson.toJson(pendingApps);
                ApiConfig.putString(this, "GCMList", json);
    }



}
