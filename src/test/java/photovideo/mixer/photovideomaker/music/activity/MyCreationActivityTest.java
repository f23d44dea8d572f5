/*
 * Robolectric tests of the My Creation screen, driven through the same taps a user makes. setUp
 * empties the app folder and writes three zero-filled videos with chosen sizes and modification
 * times; open() reaches the screen by clicking its entry on the home screen and building the
 * activity from the intent that click started. The list, title and menu helpers read rows of the
 * video RecyclerView and work each row's overflow popup. The first test checks row order and the
 * play intent. The second installs ScannerShadow so sharing completes, then deletes both listed
 * videos through confirm dialogs until the "No Video Found.." toast shows.
 */
package photovideo.mixer.photovideomaker.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.github.hiteshsondhi88.libffmpeg.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import photovideo.mixer.photovideomaker.music.R;
import photovideo.mixer.photovideomaker.music.TestUtil;

@RunWith(RobolectricTestRunner.class)
public class MyCreationActivityTest {
    /**
     * The videos written by setUp; tiny is the newest, yet both tests expect only older and newer
     * in the list, so only its 100 bytes set it apart.
     */
    private File older;
    private File newer;
    private File tiny;

    /** A media scanner that, as the device's does, answers each scan with the file's URI. */
    @Implements(MediaScannerConnection.class)
    public static class ScannerShadow {
        /**
         * Static so the test can read what the activity scanned; it is never cleared in this
         * class.
         */
        static ArrayList<String> scanned = new ArrayList<>();

        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] types, MediaScannerConnection.OnScanCompletedListener listener) {
            // Only the first path is recorded and answered.
            scanned.add(paths[0]);
            // The listener is called at once, inside the click, so the share intent is already
            // started when menu() returns.
            listener.onScanCompleted(paths[0], Uri.fromFile(new File(paths[0])));
        }
    }

    @Before
    public void setUp() throws Exception {
        // The folder is made first because listFiles on a missing folder gives null, which the
        // loop cannot iterate.
        FileUtils.appFolder.mkdirs();
        // Leftovers from earlier tests are deleted so each test sees exactly these three files.
        for (File old : FileUtils.appFolder.listFiles()) {
            old.delete();
        }
        // Times are in milliseconds since the epoch: 1e9, 2e9 and 3e9 order the files older,
        // newer, tiny.
        older = video("older.mp4", 2048, 1000000000L);
        newer = video("newer.mp4", 4096, 2000000000L);
        tiny = video("tiny.mp4", 100, 3000000000L);
    }

    private File video(String name, int size, long modified) throws Exception {
        File file = new File(FileUtils.appFolder, name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[size]);
        out.close();
        // The time is set after close so the write does not overwrite it.
        file.setLastModified(modified);
        return file;
    }

    /** Opens My Creation from the home screen. */
    private MyCreationActivity open() {
        SplashActivity home = Robolectric.buildActivity(SplashActivity.class).setup().get();
        home.findViewById(R.id.llMyCreation).performClick();
        MyCreationActivity activity = Robolectric.buildActivity(MyCreationActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        TestUtil.layout(activity);
        return activity;
    }

    private RecyclerView list(MyCreationActivity activity) {
        return (RecyclerView) activity.findViewById(R.id.rvVideos);
    }

    private String title(MyCreationActivity activity, int row) {
        return ((TextView) list(activity).getChildAt(row).findViewById(R.id.title)).getText().toString();
    }

    /** Opens the row's overflow menu and picks the item (0 play, 1 share, 2 delete) in its list. */
    private void menu(MyCreationActivity activity, int row, int item) {
        list(activity).getChildAt(row).findViewById(R.id.overflow).performClick();
        // The overflow opens a popup whose content is a ListView; the item index is passed as both
        // position and id.
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.performItemClick(null, item, item);
        TestUtil.layout(activity);
    }

    @Test
    public void listsVideosNewestFirstAndPlaysOne() throws Exception {
        MyCreationActivity activity = open();
        // Two rows from three files: tiny is left out.
        assertEquals(2, list(activity).getChildCount());
        assertEquals("newer.mp4", title(activity, 0));
        assertEquals("older.mp4", title(activity, 1));

        // Row 1 is older, so the view intent must carry older's file URI.
        list(activity).getChildAt(1).findViewById(R.id.playpause).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/*", play.getType());
        assertEquals(Uri.fromFile(older), play.getData());
    }

    @Test
    @Config(shadows = ScannerShadow.class)
    public void reopenKeepsTwoThenShareAndDeleteToNone() throws Exception {
        // Opening twice first checks that a second visit neither duplicates nor drops entries.
        open();
        MyCreationActivity activity = open();
        assertEquals(2, list(activity).getAdapter().getItemCount());

        // Sharing row 0 (newer) first scans its path, then starts a chooser wrapping an
        // ACTION_SEND with the file's URI as its stream.
        menu(activity, 0, 1);
        assertEquals(newer.getPath(), ScannerShadow.scanned.get(0));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.fromFile(newer), share.getParcelableExtra(Intent.EXTRA_STREAM));

        // Delete asks for confirmation; only after the positive button is the file gone and the
        // row removed.
        menu(activity, 0, 2);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestUtil.layout(activity);
        assertFalse(newer.exists());
        assertEquals(1, list(activity).getChildCount());
        assertEquals("older.mp4", title(activity, 0));

        menu(activity, 0, 2);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestUtil.layout(activity);
        assertFalse(older.exists());
        // tiny, never listed, is never deleted.
        assertTrue(tiny.exists());
        assertEquals(0, list(activity).getChildCount());
        assertEquals("No Video Found..", ShadowToast.getTextOfLatestToast());

        // The reset makes the last check prove that opening an empty screen shows the toast again,
        // not a leftover from the deletes.
        ShadowToast.reset();
        open();
        assertEquals("No Video Found..", ShadowToast.getTextOfLatestToast());
    }
}
