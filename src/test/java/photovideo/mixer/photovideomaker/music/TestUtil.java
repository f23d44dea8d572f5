package photovideo.mixer.photovideomaker.music;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;

import photovideo.mixer.photovideomaker.music.activity.VideoPreviewActivity;
import photovideo.mixer.photovideomaker.music.helper.MyApplication;
import photovideo.mixer.photovideomaker.music.model.ImageItem;

/**
 * Shared test helpers: waiting for work on other threads, sizing screens, and making images.
 */
public final class TestUtil {
    private TestUtil() {
    }

    /**
     * Idles the main looper until the condition holds; fails after the time limit.
     */
    public static void idleUntil(Callable<Boolean> condition, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in " + timeoutMs + " ms");
            }
            Thread.sleep(20);
        }
    }

    /**
     * Idles the main looper for a while, letting other threads deliver to it.
     */
    public static void idleFor(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Measures and lays out the activity's window at 1080x1920, as a phone screen would.
     */
    public static void layout(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Writes a solid-colour JPEG (or PNG, by the name) of the given size.
     */
    public static File writeImage(File file, int color, int width, int height) throws Exception {
        return writeImage(file, color, width, height, color, 0, 0, 0);
    }

    /**
     * Writes a solid-colour image with a square mark of another colour at (x, y).
     */
    public static File writeImage(File file, int color, int width, int height, int mark, int x, int y, int size) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(color);
        Paint paint = new Paint();
        paint.setColor(mark);
        canvas.drawRect(x, y, x + size, y + size, paint);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(file.getName().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
        out.close();
        return file;
    }

    /**
     * Selects one new image of each given colour, as the picker would.
     */
    public static void selectImages(File folder, int... colors) throws Exception {
        for (int i = 0; i < colors.length; i++) {
            select(writeImage(new File(folder, "pick" + i + ".jpg"), colors[i], 200, 200));
        }
    }

    /**
     * Selects the image file, as the picker would.
     */
    public static void select(File image) {
        ImageItem item = new ImageItem();
        item.setImagePath(image.getAbsolutePath());
        MyApplication.getInstance().addSelectedImage(item);
    }

    /**
     * Taps an entry of the video screen, as the user opens an editor; gives the intent it started.
     */
    public static Intent openFromVideoScreen(int entryId) {
        Activity video = Robolectric.buildActivity(VideoPreviewActivity.class).setup().get();
        video.findViewById(entryId).performClick();
        return shadowOf(video).getNextStartedActivity();
    }

    public static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
