/*
 * Checks token registration. A token refresh in MyInstanceIDListenerService starts
 * RegistrationIntentService, which the test runs by hand. The service posts app_id and
 * device_token to the server at ApiConfig.BASE_URL, sets the "token" flag and the
 * "sentTokenToServer" preference. A second refresh must post again, leaving two recorded
 * registrations. The server is started inside the test and stopped after it.
 */
package photovideo.mixer.photovideomaker.music.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import java.io.File;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import appserver.AppListServer;
import photovideo.mixer.photovideomaker.music.R;
import photovideo.mixer.photovideomaker.music.TestUtil;
import photovideo.mixer.photovideomaker.music.util.ApiConfig;

@RunWith(RobolectricTestRunner.class)
public class PushRegistrationTest {
    /**
     * JUnit builds a new instance for each test method, so each test gets its own server.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppListServer server = new AppListServer(new File("stubs/appserver/apps.json"));

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void tokenIsPostedAndEachRefreshPostsItAgain() throws Exception {
        server.start();
        // Must be set before the registration service runs, or the POST would miss the local
        // server.
        ApiConfig.BASE_URL = server.baseUrl();

        // A token refresh before any registration starts one.
        Robolectric.buildService(MyInstanceIDListenerService.class).create().startCommand(0, 1);
        Intent registration = shadowOf(app).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), registration.getComponent().getClassName());

        // Run directly on the test thread instead of through the IntentService worker.
        Robolectric.buildService(RegistrationIntentService.class, registration).create().get().onHandleIntent(registration);
        TestUtil.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ApiConfig.getBoolean(app, "token");
            }
        }, 10000);
        // registrations() returns a copy, oldest first, so index 0 is this first POST.
        Map<String, String> posted = server.registrations().get(0);
        assertEquals(ApiConfig.APP_ID, posted.get("app_id"));
        // Asks InstanceID for the token again with the same sender id and scope; the assertion
        // expects it to equal the one that was posted.
        assertEquals(InstanceID.getInstance(app).getToken(app.getString(R.string.gcm_defaultSenderId),
                GoogleCloudMessaging.INSTANCE_ID_SCOPE, null), posted.get("device_token"));
        assertTrue(android.preference.PreferenceManager.getDefaultSharedPreferences(app).getBoolean("sentTokenToServer", false));

        // A refresh after that gives a token the server lacks: it is sent again.
        Robolectric.buildService(MyInstanceIDListenerService.class).create().startCommand(0, 2);
        registration = shadowOf(app).getNextStartedService();
        assertNotNull(registration);
        Robolectric.buildService(RegistrationIntentService.class, registration).create().get().onHandleIntent(registration);
        // A second recorded POST shows that the refresh sent the token again.
        TestUtil.idleUntil(() -> server.registrations().size() == 2, 10000);
    }
}
