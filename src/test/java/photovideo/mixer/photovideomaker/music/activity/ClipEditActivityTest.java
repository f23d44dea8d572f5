/*
 * Reaches the clip, filter and draw editors the way a user does: images are written to external
 * storage and added to the app's selection, the video screen's entry is clicked, and the intent it
 * starts opens the editor at phone size. The tests click copy, rotate, remove and done. They then
 * check the selection list in MyApplication and the JPEGs in the app folder's .ImageCreator
 * directory, each named image_ plus its list index.
 */
package photovideo.mixer.photovideomaker.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.github.hiteshsondhi88.libffmpeg.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;

import photovideo.mixer.photovideomaker.music.R;
import photovideo.mixer.photovideomaker.music.TestUtil;
import photovideo.mixer.photovideomaker.music.helper.MyApplication;
import photovideo.mixer.photovideomaker.music.model.ImageItem;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClipEditActivityTest {

    /**
     * The images are added before the editor opens so that it sees them; with no colours, as in
     * reopenAfterShowing, the selection stays as it is. Any editor other than clip edit or filter
     * opens through the draw entry.
     */
    static Activity start(Class<? extends Activity> editor, int... colors) throws Exception {
        TestUtil.selectImages(new File(Environment.getExternalStorageDirectory(), "pics"), colors);
        int entry = editor == ClipEditActivity.class ? R.id.llClipEdit
                : editor == FilterImageActivity.class ? R.id.llFilter : R.id.llDraw;
        final Activity activity = Robolectric.buildActivity(editor, TestUtil.openFromVideoScreen(entry)).setup().get();
        TestUtil.layout(activity);
        return activity;
    }

    /** Shows the photo at index, leaves the editor, then opens it again from the video screen. */
    static Activity reopenAfterShowing(Activity editor, int index) throws Exception {
        ((RecyclerView) editor.findViewById(R.id.rvImagesList)).getChildAt(index).findViewById(R.id.ivImage).performClick();
        editor.findViewById(R.id.icBack).performClick();
        return start(editor.getClass());
    }

    /** Selects a fully transparent photo first: its capture trims to nothing, so no JPEG can be written. */
    static String selectClear() throws Exception {
        File clear = TestUtil.writeImage(new File(Environment.getExternalStorageDirectory(), "clear.png"), Color.TRANSPARENT, 200, 200);
        TestUtil.select(clear);
        return clear.getAbsolutePath();
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The down time and event time are the same and there is no meta state; dispatchTouchEvent
        // lets touch listeners as well as onTouchEvent see the event.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void rotateSavesImageAndCopyAppends() throws Exception {
        MyApplication app = MyApplication.getInstance();
        // Selected before start adds green and blue, so this 200x100 image, with a 50x50 blue
        // square at its top-left, sits at index 0 and is the one rotated.
        TestUtil.select(TestUtil.writeImage(new File(Environment.getExternalStorageDirectory(), "wide.jpg"),
                Color.RED, 200, 100, Color.BLUE, 0, 0, 50));
        final Activity activity = start(ClipEditActivity.class, Color.GREEN, Color.BLUE);
        final ImageView preview = (ImageView) activity.findViewById(R.id.ivAllImages);
        // Idles the main looper for up to 10 seconds until the preview has a drawable, so the
        // clicks act on a loaded image.
        TestUtil.idleUntil(() -> preview.getDrawable() != null, 10000);

        activity.findViewById(R.id.llCopy).performClick();
        ArrayList<ImageItem> images = app.getSelectedImages();
        // Three selected photos plus the copy, which is appended at index 3 and named for that
        // index.
        assertEquals(4, images.size());
        assertEquals(new File(FileUtils.appFolder, ".ImageCreator/image_3.jpg").getAbsolutePath(), images.get(3).imagePath);
        assertEquals(200, BitmapFactory.decodeFile(images.get(3).imagePath).getWidth());

        activity.findViewById(R.id.llRotateLeft).performClick();
        activity.findViewById(R.id.icDone).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(new File(FileUtils.appFolder, ".ImageCreator/image_0.jpg").getAbsolutePath(), images.get(0).imagePath);
        // The wide red image comes back upright: taller than wide, red in the middle.
        Bitmap saved = BitmapFactory.decodeFile(images.get(0).imagePath);
        // Rotating 200x100 gives 100x200, a ratio of 2, which clears the 3/2 bound.
        assertTrue(saved.getWidth() + "x" + saved.getHeight(), saved.getHeight() > saved.getWidth() * 3 / 2);
        int centre = saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2);
        assertTrue(Integer.toHexString(centre), Color.red(centre) > 230 && Color.green(centre) < 30);
        // Left turns it counter-clockwise: the blue top-left corner ends bottom-left.
        int corner = saved.getPixel(saved.getWidth() / 4, saved.getHeight() * 7 / 8);
        // At 100x200 this samples (25, 175), the middle of the blue square, which now spans x 0 to
        // 50 and y 150 to 200.
        assertTrue(Integer.toHexString(corner), Color.blue(corner) > 200 && Color.red(corner) < 50);
    }

    @Test
    public void secondVisitEditsThePhotoShown() throws Exception {
        Activity activity = reopenAfterShowing(start(ClipEditActivity.class, Color.RED, Color.GREEN, Color.BLUE), 2);
        final ImageView preview = (ImageView) activity.findViewById(R.id.ivAllImages);
        TestUtil.idleUntil(() -> preview.getDrawable() != null, 10000);
        activity.findViewById(R.id.llRotateLeft).performClick();
        activity.findViewById(R.id.icDone).performClick();
        ArrayList<ImageItem> images = MyApplication.getInstance().getSelectedImages();
        // The rotation is saved at index 0 and index 2 keeps its picked file, so the reopened
        // editor works on the first photo.
        assertEquals(new File(FileUtils.appFolder, ".ImageCreator/image_0.jpg").getAbsolutePath(), images.get(0).imagePath);
        assertTrue(images.get(2).imagePath.endsWith("pick2.jpg"));
    }

    @Test
    public void removingTheShownLastPhotoShowsTheNewLast() throws Exception {
        Activity activity = start(ClipEditActivity.class, Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW);
        final ImageView preview = (ImageView) activity.findViewById(R.id.ivAllImages);
        // Index 3 holds the yellow photo; it is shown and then removed, so the photo on screen is
        // the one that goes.
        View last = ((RecyclerView) activity.findViewById(R.id.rvImagesList)).getChildAt(3);
        last.findViewById(R.id.ivImage).performClick();
        last.findViewById(R.id.ivRemove1).performClick();
        assertTrue(!activity.isFinishing());
        int shown = ((BitmapDrawable) preview.getDrawable()).getBitmap().getPixel(100, 100);
        // High blue with low red rules out both yellow and red, so the preview moved to the blue
        // photo, the new last one.
        assertTrue(Integer.toHexString(shown), Color.blue(shown) > 200 && Color.red(shown) < 50);
        activity.findViewById(R.id.llRotateLeft).performClick();
        activity.findViewById(R.id.icDone).performClick();
        ArrayList<ImageItem> images = MyApplication.getInstance().getSelectedImages();
        assertEquals(3, images.size());
        // The rotated save goes to index 2, the blue photo's place in the list of three.
        assertEquals(new File(FileUtils.appFolder, ".ImageCreator/image_2.jpg").getAbsolutePath(), images.get(2).imagePath);
    }

    @Test
    public void failedSaveKeepsThePhoto() throws Exception {
        String clear = selectClear();
        Activity activity = start(ClipEditActivity.class, Color.RED, Color.GREEN);
        final ImageView preview = (ImageView) activity.findViewById(R.id.ivAllImages);
        TestUtil.idleUntil(() -> preview.getDrawable() != null, 10000);
        activity.findViewById(R.id.llRotateLeft).performClick();
        activity.findViewById(R.id.icDone).performClick();
        // Index 0 still names the transparent PNG, so a save that writes nothing leaves that
        // selection entry as it was.
        assertEquals(clear, MyApplication.getInstance().getSelectedImages().get(0).imagePath);
    }
}
