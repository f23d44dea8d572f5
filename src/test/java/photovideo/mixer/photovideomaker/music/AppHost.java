package photovideo.mixer.photovideomaker.music;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import appserver.AppListServer;
import photovideo.mixer.photovideomaker.music.activity.SplashActivity;
import photovideo.mixer.photovideomaker.music.util.ApiConfig;

/**
 * The start: does the Android host's part and no more. Runs the app-list server stand-in, points
 * the app at it, opens the launcher activity, sends the connectivity broadcast a device sends,
 * then prints what the home screen shows and writes a screenshot to target/home-screen.png.
 * Run with: mvn -q test -Dtest=AppHost
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    @Test
    public void start() throws Exception {
        AppListServer server = new AppListServer(new File("stubs/appserver/apps.json"));
        server.start();
        ApiConfig.BASE_URL = server.baseUrl();
        ApiConfig.BANNER_URL = server.baseUrl() + "images/";
        Activity home = Robolectric.buildActivity(SplashActivity.class).setup().get();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestUtil.idleFor(3000);
        TestUtil.layout(home);

        System.out.println("Home screen (" + home.getClass().getSimpleName() + "):");
        print(home.getWindow().getDecorView());
        Bitmap screenshot = TestUtil.draw(home.getWindow().getDecorView());
        FileOutputStream out = new FileOutputStream("target/home-screen.png");
        screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screenshot: target/home-screen.png");
        server.stop();
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
