/*
 * Drives SplashActivity as the home screen against a local app server. It checks the served app
 * list and its cache, offline fallback to cached JSON, hiding "more apps" on empty data, and the
 * intents and offline toasts of the menu items. It also checks that the Xiaomi auto-start dialog
 * shows once and that a denied storage request is not repeated. clickMenu opens the popup menu,
 * finds its ListView in the newest window, and returns the intent that the chosen item started.
 */
package photovideo.mixer.photovideomaker.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

import photovideo.mixer.photovideomaker.music.R;
import photovideo.mixer.photovideomaker.music.TestUtil;
import photovideo.mixer.photovideomaker.music.config.PreferenceStore;
import photovideo.mixer.photovideomaker.music.util.ApiConfig;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest extends ServedAppsBase {

    @Test
    public void homeShowsServedAppsAndCachesThem() throws Exception {
        final SplashActivity home = launchHome();
        // On launch, the first permission requested is storage read.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        final RecyclerView list = home.findViewById(R.id.rvApplist);
        TestUtil.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 14, 10000);
        // Layout is needed before RecyclerView children exist to be read.
        TestUtil.layout(home);
        View first = list.getChildAt(0);
        assertEquals("Photo Collage", ((TextView) first.findViewById(R.id.tvAppName)).getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.llApplication).getVisibility());
        // The raw server answer is kept under splash1_json for offline use.
        assertTrue(ApiConfig.getString(home, "splash1_json").contains("Poster Maker"));
        final ImageView icon = first.findViewById(R.id.ivAppIcon);
        TestUtil.idleUntil(() -> icon.getDrawable() != null, 10000);

        first.performClick();
        // The intent opens the store page of the first app's package.
        assertEquals(Uri.parse("market://details?id=example.app1"), shadowOf(home).getNextStartedActivity().getData());
    }

    @Test
    public void offlineShowsCachedLists() throws Exception {
        final SplashActivity first = launchHome();
        // Waits until both answers are saved in the caches that the offline home reads.
        TestUtil.idleUntil(() -> ApiConfig.getString(first, "exit_json") != null
                && ApiConfig.getString(first, "splash1_json") != null, 10000);
        // With the server gone and the statics reset, the second launch can only fill its lists
        // from the saved preferences.
        server.stop();
        server = null;
        goOffline();
        resetStatics();

        SplashActivity home = launchHome();
        RecyclerView list = home.findViewById(R.id.rvApplist);
        assertEquals(14, list.getAdapter().getItemCount());
        assertEquals("market://search?q=pub:Example", ApiConfig.AC_LINK);
        assertNotNull(ApiConfig.PRIVACY_LINK);

        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        connectivityChanged();
        // The exit grids built from the cache match the online split.
        assertEquals("6/4/4", split(exit));
    }

    @Test
    public void emptyDataHidesMoreApps() throws Exception {
        final SplashActivity home = launchHome();
        final View more = home.findViewById(R.id.llApplication);
        final RecyclerView list = home.findViewById(R.id.rvApplist);
        TestUtil.idleUntil(() -> more.getVisibility() == View.VISIBLE, 10000);
        // Serving zero apps and announcing connectivity replaces the list with an empty one.
        serveApps(0);
        connectivityChanged();
        TestUtil.idleUntil(() -> more.getVisibility() == View.GONE && list.getAdapter().getItemCount() == 0, 10000);
        // The empty answer is also cached, so an offline start stays empty.
        assertTrue(PreferenceStore.getInstance(home).getValue("splash1_json").contains("\"data\":[]"));
    }

    @Test
    public void menuItemsDoTheirThing() throws Exception {
        // Storage is granted up front, so the menu checks start from a screen with permission
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        SplashActivity home = launchHome();
        // The privacy link comes from the server, so the menu waits for it.
        TestUtil.idleUntil(() -> ApiConfig.PRIVACY_LINK != null, 10000);

        assertEquals(Uri.parse("market://search?q=pub:Example"), clickMenu(home, R.id.more).getData());
        assertEquals(Uri.parse("market://details?id=" + home.getPackageName()), clickMenu(home, R.id.rate).getData());

        Intent privacy = clickMenu(home, R.id.privacy_policy);
        WebActivity web = Robolectric.buildActivity(WebActivity.class, privacy).setup().get();
        WebView page = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(server.baseUrl() + "privacy", shadowOf(page).getLastLoadedUrl());

        Intent chooser = clickMenu(home, R.id.share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The share intent carries a PNG written to the external cache, and the file must be
        // non-empty.
        File banner = new File(home.getExternalCacheDir(), "image.png");
        assertEquals(Uri.fromFile(banner), share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(banner.length() > 0);

        goOffline();
        // Each item that needs the network must toast instead of starting anything.
        for (int item : new int[]{R.id.more, R.id.privacy_policy}) {
            // Resetting first ensures the toast read is from this click.
            ShadowToast.reset();
            clickMenu(home, item);
            assertEquals("No Internet Connection..", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void xiaomiAutoStartDialogShowsOnce() throws Exception {
        ShadowBuild.setManufacturer("xiaomi");
        SplashActivity home = launchHome();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView text = dialog.findViewById(R.id.txtDescription2);
        assertTrue(text.getText().toString().contains("allow Photo Video Maker to auto-start"));
        dialog.findViewById(R.id.txtOk).performClick();
        assertFalse(dialog.isShowing());
        // Pressing OK stores isPermission.
        assertTrue(ApiConfig.getBoolean(home, "isPermission"));

        launchHome();
        // The second launch shows no new dialog, so the latest dialog is still the first one.
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    /** Never-ask-again denies at once: asking again from the answer would loop. */
    @Test
    public void deniedStorageIsNotAskedAgain() throws Exception {
        SplashActivity home = launchHome();
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        // Request code 113 with both permissions denied must not trigger a new request, so the
        // last request stays the same object.
        home.onRequestPermissionsResult(113, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertSame(asked, shadowOf(home).getLastRequestedPermission());
    }

    /** Opens the home menu, taps the item, and gives what it started (null if nothing). */
    private static Intent clickMenu(SplashActivity home, int itemId) {
        home.findViewById(R.id.menu).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Reads the window manager's private view list; the last entry is the window most recently
        // added, the popup.
        List<View> windows = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        ListView items = findList(windows.get(windows.size() - 1));
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (((MenuItem) items.getAdapter().getItem(i)).getItemId() == itemId) {
                // Clicks by position, with no row view, on each entry whose MenuItem id matches.
                items.performItemClick(null, i, i);
            }
        }
        // Runs the posted menu handling before reading the started intent.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return shadowOf(home).getNextStartedActivity();
    }

    /**
     * Depth-first search in child order; returns the first ListView found, or null if the tree has
     * none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
