package photovideo.mixer.photovideomaker.music.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.GridView;

import com.android.volley.CacheDispatcher;
import com.android.volley.NetworkDispatcher;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;

import appserver.AppListServer;
import photovideo.mixer.photovideomaker.music.R;
import photovideo.mixer.photovideomaker.music.TestUtil;
import photovideo.mixer.photovideomaker.music.util.ApiConfig;

/**
 * Runs the app-list server stand-in on a copy of its data file, with the app pointed at it.
 */
public abstract class ServedAppsBase {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    protected AppListServer server;
    protected File data;
    private String original;

    @Before
    public void startServer() throws Exception {
        original = new String(Files.readAllBytes(new File("stubs/appserver/apps.json").toPath()), "UTF-8");
        data = tmp.newFile("apps.json");
        Files.write(data.toPath(), original.getBytes("UTF-8"));
        Files.copy(new File("stubs/appserver/icon.png").toPath(), new File(tmp.getRoot(), "icon.png").toPath());
        server = new AppListServer(data);
        server.start();
        ApiConfig.BASE_URL = server.baseUrl();
        settleEarlierFetches();
        resetStatics();
    }

    /**
     * Lets the answers to earlier tests' fetches land before this test starts, so that none fills
     * the app lists during it. Requests only move on from Volley's cache dispatchers to its network
     * dispatchers, and each dispatcher posts its answer to the main looper before it waits again:
     * once all of them wait on empty queues, the looper holds every answer left.
     */
    private static void settleEarlierFetches() throws Exception {
        TestUtil.idleUntil(() -> waiting(CacheDispatcher.class, "mCacheQueue") && waiting(NetworkDispatcher.class, "mQueue"), 10000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean waiting(Class<? extends Thread> dispatcher, String queue) {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (dispatcher.isInstance(thread) && !(((Collection<?>) ReflectionHelpers.getField(thread, queue)).isEmpty()
                    && thread.getState() == Thread.State.WAITING)) {
                return false;
            }
        }
        return true;
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /** A new run of the app: nothing fetched yet. */
    protected static void resetStatics() {
        ApiConfig.SPLASH_APP_LIST = new ArrayList<>();
        ApiConfig.EXIT_APP_LIST = new ArrayList<>();
        ApiConfig.AC_LINK = null;
        ApiConfig.PRIVACY_LINK = null;
    }

    /** Makes the server answer only the first n apps of its data file. */
    protected void serveApps(int n) throws Exception {
        JSONObject json = new JSONObject(original);
        JSONArray apps = new JSONArray();
        for (int i = 0; i < n; i++) {
            apps.put(json.getJSONArray("data").get(i));
        }
        json.put("data", apps);
        Files.write(data.toPath(), json.toString().getBytes("UTF-8"));
    }

    protected static SplashActivity launchHome() throws Exception {
        SplashActivity home = Robolectric.buildActivity(SplashActivity.class).setup().get();
        connectivityChanged();
        return home;
    }

    protected static void connectivityChanged() throws Exception {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestUtil.idleFor(50);
    }

    protected static void goOffline() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    protected static int count(GridView grid) {
        return grid.getAdapter() == null ? 0 : grid.getAdapter().getCount();
    }

    /** Sizes of the exit screen's three grids; -1 for a hidden one. */
    protected static String split(ExitActivity exit) {
        return size(exit.findViewById(R.id.gvAppList)) + "/" + size(exit.findViewById(R.id.gvAppList1))
                + "/" + size(exit.findViewById(R.id.gvAppList2));
    }

    private static int size(GridView grid) {
        return grid.getVisibility() == android.view.View.VISIBLE ? count(grid) : -1;
    }
}
