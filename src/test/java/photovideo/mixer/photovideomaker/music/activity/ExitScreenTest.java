/*
 * Checks the exit flow against apps served by ServedAppsBase. Back on the home screen starts
 * ExitActivity. Its apps are split over three grids, which split reports as "a/b/c", and the
 * listed cases fix each size. Back on the exit screen opens a dialog. Yes starts SplashActivity
 * and finishes. No finishes with RESULT_OK.
 */
package photovideo.mixer.photovideomaker.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import photovideo.mixer.photovideomaker.music.R;
import photovideo.mixer.photovideomaker.music.TestUtil;
import photovideo.mixer.photovideomaker.music.util.ApiConfig;

@RunWith(RobolectricTestRunner.class)
public class ExitScreenTest extends ServedAppsBase {

    @Test
    public void backFromHomeShowsExitGridsAndDialog() throws Exception {
        SplashActivity home = launchHome();
        // Waits until all 14 served apps are loaded, so the exit screen has its full list.
        TestUtil.idleUntil(() -> ApiConfig.EXIT_APP_LIST.size() == 14, 10000);
        home.onBackPressed();
        Intent toExit = shadowOf(home).getNextStartedActivity();
        assertEquals(ExitActivity.class.getName(), toExit.getComponent().getClassName());

        final ExitActivity exit = Robolectric.buildActivity(ExitActivity.class, toExit).setup().get();
        // Announces connectivity so the exit screen loads its lists.
        connectivityChanged();
        TestUtil.idleUntil(() -> split(exit).equals("6/4/4"), 10000);

        exit.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView thanks = dialog.findViewById(R.id.thankyou_recycle_view);
        assertEquals(4, thanks.getAdapter().getItemCount());
        dialog.findViewById(R.id.btnYes).performClick();
        Intent started = null;
        // Drains every started intent and keeps the last explicit one, skipping any without a
        // component.
        for (Intent next; (next = shadowOf(exit).getNextStartedActivity()) != null; ) {
            started = next.getComponent() != null ? next : started;
        }
        assertEquals(SplashActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(exit.isFinishing());

        // A second instance from the same intent checks the No path on its own.
        ExitActivity again = Robolectric.buildActivity(ExitActivity.class, toExit).setup().get();
        again.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnNo).performClick();
        assertTrue(again.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
    }

    @Test
    public void gridsSplitByListSize() throws Exception {
        final ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        // Each pair is the number of apps served and the split the grids must show for that many.
        String[][] cases = {{"5", "5/-1/-1"}, {"6", "6/0/-1"}, {"10", "6/4/-1"}, {"11", "6/4/1"}};
        for (final String[] c : cases) {
            serveApps(Integer.parseInt(c[0]));
            connectivityChanged();
            TestUtil.idleUntil(() -> split(exit).equals(c[1]), 10000);
        }
    }
}
