/*
 * Checks MyApplication's shared state. Selection appends repeats in order and counts each item's
 * uses. A frame set on any instance reads back through getInstance. Gallery loading groups images
 * by folder in name order, skips hidden folders and non-image files, and signals when done through
 * a callback. Settings written through PreferenceStore are read back by ApiConfig. FileUtils
 * deletes theme folders one by one or all together.
 */
package photovideo.mixer.photovideomaker.music.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.os.Environment;

import com.github.hiteshsondhi88.libffmpeg.FileUtils;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import photovideo.mixer.photovideomaker.music.R;
import photovideo.mixer.photovideomaker.music.TestUtil;
import photovideo.mixer.photovideomaker.music.config.PreferenceStore;
import photovideo.mixer.photovideomaker.music.model.ImageItem;
import photovideo.mixer.photovideomaker.music.util.ApiConfig;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {
    /**
     * A singleton, so the selection and gallery state it holds is the same object the tests read
     * back.
     */
    private final MyApplication app = MyApplication.getInstance();

    @Test
    public void selectionKeepsOrderAndCounts() {
        ImageItem a = new ImageItem();
        ImageItem b = new ImageItem();
        app.addSelectedImage(a);
        app.addSelectedImage(b);
        // A repeat is appended again, not merged, and raises a's selectedCount to 2.
        app.addSelectedImage(a);
        assertEquals(2, a.selectedCount);
        assertEquals(Arrays.asList(a, b, a), app.getSelectedImages());
        // Removing by position drops only the first a, so its count falls from 2 to 1 and the list
        // becomes b, a.
        app.removeSelectedImage(0);
        assertEquals(1, a.selectedCount);
        assertEquals(Arrays.asList(b, a), app.getSelectedImages());

        // GifAdapter sets the frame on an instance of its own.
        new MyApplication().setSelectedFrame(R.drawable.frame1);
        assertEquals(R.drawable.frame1, app.getSelectedFrame());
    }

    @Test
    public void galleryIsGroupedByFolderWithoutHiddenOnes() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        TestUtil.writeImage(new File(root, "Trips/b.jpg"), Color.RED, 10, 10);
        TestUtil.writeImage(new File(root, "Trips/a.png"), Color.RED, 10, 10);
        TestUtil.writeImage(new File(root, "Camera/c.jpg"), Color.RED, 10, 10);
        // The dot folder must not appear among the folders.
        TestUtil.writeImage(new File(root, ".hidden/d.jpg"), Color.RED, 10, 10);
        new File(root, "Camera/notes.txt").createNewFile();
        // A one-element array lets the anonymous Runnable set the flag.
        final boolean[] loaded = {false};
        app.setOnGalleryLoaded(new Runnable() {
            public void run() {
                loaded[0] = true;
            }
        });
        // Loading runs in the background, so the test waits up to 5000 ms for the callback.
        app.initData(RuntimeEnvironment.getApplication());
        TestUtil.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return loaded[0];
            }
        }, 5000);
        // Names come sorted: Camera before Trips, and no ".hidden".
        assertEquals(Arrays.asList("Camera", "Trips"), app.getFolders());
        // notes.txt is not counted, leaving only c.jpg.
        assertEquals(1, app.getImagesByFolder("Camera").size());
        // a.png comes first although b.jpg was written first, so images are in name order.
        assertTrue(app.getImagesByFolder("Trips").get(0).imagePath.endsWith("a.png"));
        // With no choice made, the first folder is selected.
        assertEquals("Camera", app.getSelectedFolder());
    }

    @Test
    public void settingsAreSharedWithPreferenceStore() {
        PreferenceStore.getInstance(app).putValue("splash1_json", "{\"data\":[]}");
        assertEquals("{\"data\":[]}", ApiConfig.getString(app, "splash1_json"));
        // A key never written reads as null.
        assertNull(ApiConfig.getString(app, "exit_json"));
    }

    @Test
    public void themeFramesAreRemovedByThemeOrAll() throws Exception {
        File shine = new File(FileUtils.themeFolder("Shine"), "img_00000.jpg");
        File fade = new File(FileUtils.themeFolder("Fade"), "img_00000.jpg");
        TestUtil.writeImage(shine, Color.RED, 10, 10);
        TestUtil.writeImage(fade, Color.RED, 10, 10);
        // Only Shine's folder goes; Fade's frame stays.
        FileUtils.deleteThemeFolder("Shine");
        assertFalse(shine.getParentFile().exists());
        assertTrue(fade.exists());
        FileUtils.deleteTempFolder();
        assertFalse(FileUtils.tempFolder.exists());
    }
}
