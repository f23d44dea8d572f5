/*
 * Exercises the image picker on emulated external storage. setUp writes three red images to
 * FolderA and one blue image to FolderB, grants storage access, and resets the folder key. start
 * opens the picker from the home screen's Start button or in edit mode, then waits until both
 * folders are listed. Helpers tap images only after their thumbnails load, read labels and
 * selected names, and drag within the selected strip. The tests cover selection order, per-image
 * pick counts, the three-image minimum, edit-mode results and refusal of images that fail to load.
 */
package photovideo.mixer.photovideomaker.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import photovideo.mixer.photovideomaker.music.R;
import photovideo.mixer.photovideomaker.music.TestUtil;
import photovideo.mixer.photovideomaker.music.helper.MyApplication;
import photovideo.mixer.photovideomaker.music.model.ImageItem;

/** Real decoding, so a file that is no image loads no thumbnail. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class ImageSelectionActivityTest {
    private MyApplication app;
    private ImageSelectionActivity activity;
    private File root;

    @Before
    public void setUp() throws Exception {
        root = Environment.getExternalStorageDirectory();
        for (int i = 0; i < 3; i++) {
            // All test images are 64 × 64 solid colours, so they decode quickly.
            TestUtil.writeImage(new File(root, "FolderA/a" + i + ".jpg"), Color.RED, 64, 64);
        }
        TestUtil.writeImage(new File(root, "FolderB/b0.jpg"), Color.BLUE, 64, 64);
        app = MyApplication.getInstance();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // folderKey is static, so it is reset here and carries no value from an earlier test.
        MyApplication.folderKey = "";
    }

    /**
     * Starts the picker from the home screen's Start, or in edit mode as the video screen does.
     */
    private void start(boolean editMode) throws Exception {
        Intent intent = new Intent(app, ImageSelectionActivity.class);
        if (editMode) {
            // isEditMode is static, so it is set here before the picker is built.
            MyApplication.isEditMode = true;
            app.initData(app);
        } else {
            SplashActivity home = Robolectric.buildActivity(SplashActivity.class).setup().get();
            home.findViewById(R.id.llStart).performClick();
            // Uses the intent that Start actually sent, so the picker gets whatever the home
            // screen puts in it.
            intent = shadowOf(home).getNextStartedActivity();
        }
        activity = Robolectric.buildActivity(ImageSelectionActivity.class, intent).setup().get();
        // Lays out on each poll, because the folder rows only exist as children after layout.
        TestUtil.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                TestUtil.layout(activity);
                return ((ListView) activity.findViewById(R.id.lvFolders)).getChildCount() == 2;
            }
        }, 5000);
    }

    private void openFolder(int index) {
        ListView folders = (ListView) activity.findViewById(R.id.lvFolders);
        folders.performItemClick(folders.getChildAt(index), index, index);
        TestUtil.layout(activity);
    }

    /** Taps the image once its thumbnail has loaded, as a user would. */
    private View tapImage(int index) throws Exception {
        final View item = ((RecyclerView) activity.findViewById(R.id.rvImages)).getChildAt(index);
        // The tap waits for the thumbnail, since images that have not loaded are refused.
        TestUtil.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                TestUtil.layout(activity);
                return ((ImageView) item.findViewById(R.id.imageView1)).getDrawable() != null;
            }
        }, 5000);
        item.findViewById(R.id.clickableView).performClick();
        TestUtil.layout(activity);
        return item;
    }

    private String label(View item) {
        return ((TextView) item.findViewById(R.id.textView1)).getText().toString();
    }

    private View selected(int index) {
        return ((RecyclerView) activity.findViewById(R.id.rvSelected)).getChildAt(index);
    }

    private ArrayList<String> selectedNames() {
        ArrayList<String> names = new ArrayList<>();
        for (ImageItem item : app.getSelectedImages()) {
            // Compares by file name only, so the same photo picked twice appears twice.
            names.add(new File(item.imagePath).getName());
        }
        return names;
    }

    /** Long-presses the selected image at from and drags it past the one at to, as a finger does. */
    private void drag(int from, int to) {
        RecyclerView strip = (RecyclerView) activity.findViewById(R.id.rvSelected);
        View a = strip.getChildAt(from);
        // Starts at the centre of the selected item.
        float y = a.getTop() + a.getHeight() / 2f;
        float x = a.getLeft() + a.getWidth() / 2f;
        // Moves 1.3 item widths per position so the finger clearly passes the target item.
        float dx = (to - from) * a.getWidth() * 1.3f;
        long t = SystemClock.uptimeMillis();
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding for a second passes the long-press timeout, which starts the drag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Four moves with a layout after each let the strip swap items as the finger goes.
        for (int i = 1; i <= 4; i++) {
            strip.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x + dx * i / 4, y, 0));
            TestUtil.layout(activity);
        }
        strip.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + dx, y, 0));
        TestUtil.layout(activity);
    }

    @Test
    public void picksImagesFromTwoFoldersReordersAndGoesOn() throws Exception {
        start(false);
        ListView folders = (ListView) activity.findViewById(R.id.lvFolders);
        assertEquals("FolderA", ((TextView) folders.getChildAt(0)).getText().toString());
        assertEquals("FolderB", ((TextView) folders.getChildAt(1)).getText().toString());

        tapImage(0);
        tapImage(1);
        tapImage(2);
        openFolder(1);
        View b0 = tapImage(0);
        assertEquals("[a0.jpg, a1.jpg, a2.jpg, b0.jpg]", selectedNames().toString());
        // The label is the image's pick count in two digits; b0 was picked once.
        assertEquals("01", label(b0));
        assertEquals("4 Selected", ((TextView) activity.findViewById(R.id.tvCount)).getText().toString());

        // Removing position 1 takes a1, and the drag then swaps a0 and a2.
        selected(1).findViewById(R.id.ivRemove).performClick();
        TestUtil.layout(activity);
        drag(0, 1);
        assertEquals("[a2.jpg, a0.jpg, b0.jpg]", selectedNames().toString());
        assertEquals("3 Selected", ((TextView) activity.findViewById(R.id.tvCount)).getText().toString());

        activity.findViewById(R.id.icDone).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPreviewActivity.class.getName(), next.getComponent().getClassName());

        // Two images remain, so Done must toast and start nothing.
        selected(0).findViewById(R.id.ivRemove).performClick();
        activity.findViewById(R.id.icDone).performClick();
        assertEquals("Select at least 3 images", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** A drag binds no row again, so each remove button must find its photo where it now stands. */
    @Test
    public void removeAfterDragTakesTheTappedPhoto() throws Exception {
        start(false);
        tapImage(0);
        tapImage(1);
        tapImage(2);
        openFolder(1);
        tapImage(0);
        drag(0, 1);
        assertEquals("[a1.jpg, a0.jpg, a2.jpg, b0.jpg]", selectedNames().toString());
        RecyclerView strip = (RecyclerView) activity.findViewById(R.id.rvSelected);
        // After the drag, position 0 holds a1, so that photo must be the one removed.
        strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivRemove).performClick();
        assertEquals("[a0.jpg, a2.jpg, b0.jpg]", selectedNames().toString());

        // A photo picked twice: the tapped copy goes, not the first.
        openFolder(0);
        tapImage(0);
        strip.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.ivRemove).performClick();
        assertEquals("[a0.jpg, a2.jpg, b0.jpg]", selectedNames().toString());
    }

    @Test
    public void editModeKeepsThreeAndReturnsResult() throws Exception {
        start(true);
        tapImage(0);
        tapImage(1);
        tapImage(2);
        openFolder(1);
        tapImage(0);
        // In edit mode this removal is refused with a toast, and the remove buttons are hidden.
        selected(0).findViewById(R.id.ivRemove).performClick();
        TestUtil.layout(activity);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("At least 3 images require"));
        assertEquals(View.GONE, selected(0).findViewById(R.id.ivRemove).getVisibility());

        activity.findViewById(R.id.icDone).performClick();
        // Edit mode returns a result and finishes instead of starting the preview.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void eachTapCountsAndUnloadedImagesAreRefused() throws Exception {
        // This file is not an image, so it must never get a thumbnail or be selectable.
        FileOutputStream out = new FileOutputStream(new File(root, "FolderA/a3.jpg"));
        out.write("not an image".getBytes());
        out.close();
        start(false);
        View a0 = tapImage(0);
        tapImage(0);
        tapImage(1);
        // Two taps on a0 select it twice, and its label shows 02.
        assertEquals("02", label(a0));
        assertEquals("[a0.jpg, a0.jpg, a1.jpg]", selectedNames().toString());

        // The placeholders past the last image take no drop.
        drag(2, 3);
        assertEquals("[a0.jpg, a0.jpg, a1.jpg]", selectedNames().toString());
        selected(0).findViewById(R.id.ivRemove).performClick();
        TestUtil.layout(activity);
        // Removing one copy of a0 lowers its count to 01.
        assertEquals("01", label(((RecyclerView) activity.findViewById(R.id.rvImages)).getChildAt(0)));

        // Gives the unreadable file time to fail its load before the tap.
        TestUtil.idleFor(1000);
        ((RecyclerView) activity.findViewById(R.id.rvImages)).getChildAt(3).findViewById(R.id.clickableView).performClick();
        assertEquals("Image currpted or not support.", ShadowToast.getTextOfLatestToast());
        // The refused image is not added, so two images remain.
        assertEquals(2, app.getSelectedImages().size());
    }
}
