/*
 * Applies grayscale on the filter screen and checks which selected image path changes.
 * applyGrayscale waits for the preview, taps the effect strip's second thumbnail, and presses
 * Done. A successful save points the image at .ImageCreator/image_0.jpg in the app folder. A
 * failed save keeps the original path.
 */
package photovideo.mixer.photovideomaker.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static photovideo.mixer.photovideomaker.music.activity.ClipEditActivityTest.touch;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.github.hiteshsondhi88.libffmpeg.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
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
public class FilterImageActivityTest {

    /** Waits for the photo shown, picks grayscale by a tap on the effect strip's second thumbnail, then Done. */
    private static void applyGrayscale(Activity activity) throws Exception {
        final ImageView preview = (ImageView) activity.findViewById(R.id.ivAllImagesFilter);
        TestUtil.idleUntil(() -> preview.getDrawable() != null, 10000);
        View strip = activity.findViewById(R.id.hlvEffect);
        View second = ((ViewGroup) strip).getChildAt(1);
        // Taps the horizontal centre of the second child, 10 px down, so the touch lands inside
        // that thumbnail.
        float x = (second.getLeft() + second.getRight()) / 2f;
        touch(strip, MotionEvent.ACTION_DOWN, x, 10);
        touch(strip, MotionEvent.ACTION_UP, x, 10);
        activity.findViewById(R.id.icDone).performClick();
    }

    @Test
    public void grayscaleIsSavedInPlaceOfTheImage() throws Exception {
        applyGrayscale(ClipEditActivityTest.start(FilterImageActivity.class, Color.RED, Color.GREEN, Color.BLUE));

        String saved = MyApplication.getInstance().getSelectedImages().get(0).imagePath;
        assertEquals(new File(FileUtils.appFolder, ".ImageCreator/image_0.jpg").getAbsolutePath(), saved);
        Bitmap bitmap = BitmapFactory.decodeFile(saved);
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        // Red weighs 0.213 in the grey: about 54 in every channel.
        String hex = Integer.toHexString(pixel);
        assertTrue(hex, Math.abs(Color.red(pixel) - 54) < 8 && Math.abs(Color.green(pixel) - 54) < 8
                && Math.abs(Color.blue(pixel) - 54) < 8);
    }

    @Test
    public void secondVisitFiltersThePhotoShown() throws Exception {
        // Reopens after showing image 1. Image 0 still takes the saved file, and image 1 keeps its
        // picked file.
        applyGrayscale(ClipEditActivityTest.reopenAfterShowing(
                ClipEditActivityTest.start(FilterImageActivity.class, Color.RED, Color.GREEN, Color.BLUE), 1));
        ArrayList<ImageItem> images = MyApplication.getInstance().getSelectedImages();
        assertEquals(new File(FileUtils.appFolder, ".ImageCreator/image_0.jpg").getAbsolutePath(), images.get(0).imagePath);
        assertTrue(images.get(1).imagePath.endsWith("pick1.jpg"));
    }

    @Test
    public void failedSaveKeepsThePhoto() throws Exception {
        // The path from selectClear must survive Done unchanged, because that photo's save fails.
        String clear = ClipEditActivityTest.selectClear();
        applyGrayscale(ClipEditActivityTest.start(FilterImageActivity.class, Color.RED, Color.GREEN));
        assertEquals(clear, MyApplication.getInstance().getSelectedImages().get(0).imagePath);
    }
}
