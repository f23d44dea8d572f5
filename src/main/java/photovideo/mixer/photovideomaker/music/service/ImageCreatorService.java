package photovideo.mixer.photovideomaker.music.service;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.github.hiteshsondhi88.libffmpeg.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Locale;

import photovideo.mixer.photovideomaker.music.helper.MyApplication;
import photovideo.mixer.photovideomaker.music.model.ImageItem;
import photovideo.mixer.photovideomaker.music.theme.MovieTheme;

/**
 * Makes the video frames of the selected images for the theme in the "selected_theme" extra: each
 * image is held for a second, then the theme's transition leads to the next one, with the selected
 * frame drawn on top. The JPEGs go to the theme's folder as img_00000.jpg, ...; their paths replace
 * MyApplication.videoImages on the main thread once all are written.
 */
public class ImageCreatorService extends IntentService {
    public static final int FPS = 10;
    /**
     * Width and height of every frame; even, as the video encoder needs.
     */
    private static final int SIZE = 480;

    public ImageCreatorService() {
        super("ImageCreatorService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String theme = intent.getStringExtra("selected_theme");
        FileUtils.deleteThemeFolder(theme);
        File folder = FileUtils.themeFolder(theme);
        folder.mkdirs();
        MovieTheme movieTheme = MovieTheme.valueOf(theme);
        MyApplication app = MyApplication.getInstance();

        ArrayList<Bitmap> pictures = new ArrayList<>();
        for (ImageItem item : new ArrayList<>(app.getSelectedImages())) {
            pictures.add(Bitmap.createScaledBitmap(BitmapFactory.decodeFile(item.imagePath), SIZE, SIZE, true));
        }
        Bitmap frame = null;
        if (app.getSelectedFrame() != -1) {
            frame = BitmapFactory.decodeResource(getResources(), app.getSelectedFrame());
        }

        Bitmap out = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        final ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < pictures.size(); i++) {
            for (int k = 0; k < FPS; k++) {
                canvas.drawBitmap(pictures.get(i), 0, 0, null);
                writeFrame(out, canvas, frame, folder, paths);
            }
            for (int k = 1; i + 1 < pictures.size() && k <= FPS; k++) {
                drawTransition(canvas, movieTheme, pictures.get(i), pictures.get(i + 1), k / (FPS + 1f));
                writeFrame(out, canvas, frame, folder, paths);
            }
        }

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                MyApplication.videoImages.clear();
                MyApplication.videoImages.addAll(paths);
            }
        });
    }

    /**
     * Draws the step p (0..1) of the move from one picture to the next.
     */
    private void drawTransition(Canvas canvas, MovieTheme theme, Bitmap from, Bitmap to, float p) {
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        switch (theme) {
            case Fade:
                // Through black: the old picture fades out, then the new one fades in.
                canvas.drawColor(Color.BLACK);
                paint.setAlpha((int) (255 * Math.abs(1 - 2 * p)));
                canvas.drawBitmap(p < 0.5f ? from : to, 0, 0, paint);
                break;
            case Slide:
                canvas.drawBitmap(from, -p * SIZE, 0, paint);
                canvas.drawBitmap(to, (1 - p) * SIZE, 0, paint);
                break;
            case Zoom:
                float inset = (1 - p) * SIZE / 2;
                canvas.drawBitmap(from, 0, 0, paint);
                canvas.drawBitmap(to, null, new RectF(inset, inset, SIZE - inset, SIZE - inset), paint);
                break;
            default:
                // Shine: a cross-fade through a white flash.
                canvas.drawBitmap(from, 0, 0, paint);
                paint.setAlpha((int) (255 * p));
                canvas.drawBitmap(to, 0, 0, paint);
                canvas.drawColor(Color.argb((int) (200 * Math.sin(Math.PI * p)), 255, 255, 255));
                break;
        }
    }

    private void writeFrame(Bitmap out, Canvas canvas, Bitmap frame, File folder, ArrayList<String> paths) {
        if (frame != null) {
            canvas.drawBitmap(frame, null, new Rect(0, 0, SIZE, SIZE), null);
        }
        File file = new File(folder, String.format(Locale.US, "img_%05d.jpg", paths.size()));
        try {
            FileOutputStream stream = new FileOutputStream(file);
            out.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            stream.close();
        } catch (Exception e) {
            Log.e("ImageCreatorService", "frame not written", e);
        }
        paths.add(file.getAbsolutePath());
    }
}
