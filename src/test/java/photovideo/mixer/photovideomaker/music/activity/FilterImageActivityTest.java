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

import com.github.hiteshsondhi88.libffmpeg.f;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import photovideo.mixer.photovideomaker.music.R;
import photovideo.mixer.photovideomaker.music.TestUtil;
import photovideo.mixer.photovideomaker.music.helper.MyApplication;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilterImageActivityTest {

    @Test
    public void grayscaleIsSavedInPlaceOfTheImage() throws Exception {
        Activity activity = ClipEditActivityTest.start(FilterImageActivity.class, Color.RED, Color.GREEN, Color.BLUE);
        final ImageView preview = (ImageView) activity.findViewById(R.id.ivAllImagesFilter);
        TestUtil.idleUntil(() -> preview.getDrawable() != null, 10000);

        // A tap on the second thumbnail of the effect strip picks grayscale.
        View strip = activity.findViewById(R.id.hlvEffect);
        View second = ((ViewGroup) strip).getChildAt(1);
        float x = (second.getLeft() + second.getRight()) / 2f;
        touch(strip, MotionEvent.ACTION_DOWN, x, 10);
        touch(strip, MotionEvent.ACTION_UP, x, 10);
        activity.findViewById(R.id.icDone).performClick();

        String saved = MyApplication.getInstance().getSelectedImages().get(0).imagePath;
        assertEquals(new File(f.b, ".ImageCreator/image_0.jpg").getAbsolutePath(), saved);
        Bitmap bitmap = BitmapFactory.decodeFile(saved);
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        // Red weighs 0.213 in the grey: about 54 in every channel.
        String hex = Integer.toHexString(pixel);
        assertTrue(hex, Math.abs(Color.red(pixel) - 54) < 8 && Math.abs(Color.green(pixel) - 54) < 8
                && Math.abs(Color.blue(pixel) - 54) < 8);
    }
}
