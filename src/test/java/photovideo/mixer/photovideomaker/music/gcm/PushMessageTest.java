/*
 * Checks that push messages handed to MyGcmListenerService become notifications. A high-priority
 * message shows every app at once under ids 1, 2 and so on. A normal-priority message shows only
 * the first app under id 0 and saves the whole list under "GCMList". Tapping replays the
 * notification's saved intent through NotificationService, which opens the app's play link,
 * cancels the notification and, for a queue, drops the head and sets an alarm for the next app.
 * setUp starts a local AppListServer that serves the banners and resets the listener's static
 * counter and queue, so each test uses the helpers receive, then appName/picture/tap, against a
 * clean state.
 */
package photovideo.mixer.photovideomaker.music.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import appserver.AppListServer;
import photovideo.mixer.photovideomaker.music.R;
import photovideo.mixer.photovideomaker.music.TestUtil;
import photovideo.mixer.photovideomaker.music.util.ApiConfig;

/** Real decoding, so a notification's picture holds the banner's pixels. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
    private Application app;
    private ShadowNotificationManager notifications;
    private AppListServer server;

    @Before
    public void setUp() throws Exception {
        // The path is relative to the working directory; the server answers banner1.png and
        // banner2.png from that folder, and any other .png with icon.png.
        server = new AppListServer(new File("stubs/appserver/apps.json"));
        server.start();
        // Points the banner file names sent in each message at the local server, so the pictures
        // the tests check come from real downloads.
        ApiConfig.BANNER_URL = server.baseUrl() + "images/";
        app = RuntimeEnvironment.getApplication();
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // These are static, so a value left by an earlier test would shift the ids the first test
        // expects or leave apps queued.
        MyGcmListenerService.notificationId = 1;
        MyGcmListenerService.pendingApps.clear();
    }

    @After
    public void stopServer() {
        // The server stops right away, and the next setUp binds a new free port.
        server.stop();
    }

    /**
     * Hands a push message to the listener service the way the system does, and waits until the
     * given number of notifications shows.
     */
    private void receive(String priority, final int notificationsAfter, String... names) throws Exception {
        JSONArray apps = new JSONArray();
        for (int i = 0; i < names.length; i++) {
            String name = names[i];
            apps.put(new JSONObject().put("message", name + " is new").put("banner_url", "banner" + (i + 1) + ".png")
                    .put("icon_url", "icon.png").put("play_link", "market://details?id=" + name).put("app_name", name));
        }
        // The "militime" value shows up in queuedAppsShowOneAtATimeOnTheAlarm as the alarm delay:
        // 60000 ms after the message.
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", "/topics/global")
                .putExtra("priority", priority).putExtra("apps", apps.toString()).putExtra("militime", "60000");
        Robolectric.buildService(MyGcmListenerService.class, message).create().startCommand(0, 1);
        // Waits for an exact count, not just "at least one", because a normal-priority message
        // must settle at 1 even with two apps. Gives up after 10000 ms.
        TestUtil.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return notifications.size() == notificationsAfter;
            }
        }, 10000);
    }

    private String appName(Notification notification) {
        // Inflates the RemoteViews into a throwaway parent only to read the app name label.
        return ((TextView) notification.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.txtAppName)).getText().toString();
    }

    /** The middle pixel of the notification's picture. */
    private int picture(Notification notification) {
        ImageView image = notification.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.ivAppImage);
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // For a w×h bitmap this reads (w/2, h/2), away from any edge.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** Taps a notification: its PendingIntent starts NotificationService. */
    private void tap(Notification notification) {
        // Recovers the intent wrapped by the PendingIntent and runs onHandleIntent on the test
        // thread, so the tap's effects are visible as soon as this returns.
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        NotificationService service = Robolectric.buildService(NotificationService.class, intent).create().get();
        service.onHandleIntent(intent);
    }

    @Test
    public void highPriorityAppsShowAtOnceUnderTheirOwnIds() throws Exception {
        receive("high", 2, "alpha", "beta");
        assertEquals("alpha", appName(notifications.getNotification(1)));
        assertEquals("beta", appName(notifications.getNotification(2)));
        // The banners the server serves: banner1.png is orange, banner2.png teal.
        assertEquals(0xFFFB8C00, picture(notifications.getNotification(1)));
        assertEquals(0xFF00897B, picture(notifications.getNotification(2)));
        // Nothing is queued when every app is shown at once.
        assertNull(ApiConfig.getString(app, "GCMList"));

        tap(notifications.getNotification(2));
        // The tap cancels the notification it came from.
        assertNull(notifications.getNotification(2));
        assertEquals("market://details?id=beta", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void queuedAppsShowOneAtATimeOnTheAlarm() throws Exception {
        // Taken before the message so the alarm time can be checked against now plus 60000 within
        // a 5000 ms margin.
        long before = System.currentTimeMillis();
        receive("normal", 1, "alpha", "beta");
        // The head of a queue goes under id 0, not the counter that high priority uses.
        assertEquals("alpha", appName(notifications.getNotification(0)));
        // Both apps are saved, the shown head included.
        assertEquals(2, new JSONArray(ApiConfig.getString(app, "GCMList")).length());

        // The tap opens the head, drops it from the saved queue and sets the alarm for the next.
        tap(notifications.getNotification(0));
        assertEquals("market://details?id=alpha", shadowOf(app).getNextStartedActivity().getDataString());
        JSONArray saved = new JSONArray(ApiConfig.getString(app, "GCMList"));
        assertEquals(1, saved.length());
        assertEquals("beta", saved.getJSONObject(0).getString("appName"));
        assertNull(notifications.getNotification(0));
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(before + 60000, alarm.triggerAtTime, 5000);

        // The alarm's broadcast reaches MyBroadcastReceiver, which has the service show the next.
        app.sendBroadcast(shadowOf(alarm.operation).getSavedIntent());
        // Gives the broadcast time to reach the receiver, which starts NotificationService; the
        // started intent is then run by hand.
        TestUtil.idleFor(100);
        Intent next = shadowOf(app).getNextStartedService();
        Robolectric.buildService(NotificationService.class, next).create().get().onHandleIntent(next);
        // The next app reuses id 0, the same slot the tap cleared.
        assertEquals("beta", appName(notifications.getNotification(0)));
    }
}
