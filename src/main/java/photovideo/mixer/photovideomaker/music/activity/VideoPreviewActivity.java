/*
 * Drives the preview from MyApplication.videoImages, a shared list of frame file paths; makeFrames
 * clears it and starts ImageCreatorService with the selected theme. A Handler loop started in
 * onCreate and stopped in onDestroy decodes one frame per tick. Each editor screen opens with
 * REQUEST_EDIT, and any RESULT_OK from one rebuilds the frames; the music picker uses
 * REQUEST_MUSIC and copies the chosen audio instead. Saving starts CreateVideoService only while
 * the frame list is not empty.
 */
package photovideo.mixer.photovideomaker.music.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.github.hiteshsondhi88.libffmpeg.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import photovideo.mixer.photovideomaker.music.R;
import photovideo.mixer.photovideomaker.music.adapter.GifAdapter;
import photovideo.mixer.photovideomaker.music.adapter.ThemeAdapter;
import photovideo.mixer.photovideomaker.music.helper.MyApplication;
import photovideo.mixer.photovideomaker.music.model.GifItem;
import photovideo.mixer.photovideomaker.music.model.MusicData;
import photovideo.mixer.photovideomaker.music.service.CreateVideoService;
import photovideo.mixer.photovideomaker.music.service.ImageCreatorService;

/**
 * The video screen: plays the frames ImageCreatorService makes, picks the theme, the frame and the
 * music, opens the editors, and saves the video through CreateVideoService.
 */
public class VideoPreviewActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * One code serves every editor screen; onActivityResult tells only music apart from the rest.
     */
    private static final int REQUEST_EDIT = 101;
    private static final int REQUEST_MUSIC = 102;

    private MyApplication app;
    private ImageView previewImage;
    private GifAdapter gifAdapter;
    /**
     * Next frame to show; set back to 0 on a theme change or a rebuild, and wrapped by the
     * runnable when the list is shorter.
     */
    private int previewIndex = 0;
    /**
     * Made during construction on the main thread, so the preview loop runs on the UI thread.
     */
    private Handler handler = new Handler();

    /**
     * Shows the next frame FPS times a second, from the first again after the last.
     */
    private Runnable previewRunnable = new Runnable() {
        @Override
        public void run() {
            if (!MyApplication.videoImages.isEmpty()) {
                // The list can shrink while the loop runs, e.g. after a clear and a partial
                // refill, so the index is wrapped before use.
                if (previewIndex >= MyApplication.videoImages.size()) {
                    previewIndex = 0;
                }
                previewImage.setImageBitmap(BitmapFactory.decodeFile(MyApplication.videoImages.get(previewIndex++)));
            }
            // Posted again even when there are no frames, so the preview starts by itself once
            // frames appear; integer division, so an FPS of 25 would give 40 ms.
            handler.postDelayed(this, 1000 / ImageCreatorService.FPS);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_preview);
        app = MyApplication.getInstance();
        previewImage = (ImageView) findViewById(R.id.ivPreview);
        // The back and save icons and every editor entry all go to onClick.
        int[] entries = {R.id.icBack, R.id.ivSave, R.id.llAddImage, R.id.llClipEdit, R.id.llFilter,
                R.id.llDraw, R.id.llText, R.id.llSticker, R.id.llMusic};
        for (int id : entries) {
            findViewById(id).setOnClickListener(this);
        }

        RecyclerView themeList = (RecyclerView) findViewById(R.id.rvThemes);
        themeList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        themeList.setAdapter(new ThemeAdapter(this));

        ArrayList<GifItem> gifs = new ArrayList<>();
        // Position 0 is the none entry with -1 as its second value; each frame drawable is passed
        // as both values.
        gifs.add(new GifItem(R.drawable.ic_none, -1));
        int[] frames = {R.drawable.frame1, R.drawable.frame2, R.drawable.frame3};
        for (int frame : frames) {
            gifs.add(new GifItem(frame, frame));
        }
        RecyclerView gifList = (RecyclerView) findViewById(R.id.rvFrames);
        gifList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        gifAdapter = new GifAdapter(this, gifs, new GifAdapter.OnGifSelectedListener() {
            @Override
            public void onSelected(int position) {
                gifAdapter.setSelectedPosition(position);
                gifAdapter.notifyDataSetChanged();
                // Picking a frame rebuilds all the frames.
                makeFrames();
            }
        });
        gifList.setAdapter(gifAdapter);

        // Frames left from an earlier visit are reused; only an empty list starts a build.
        if (MyApplication.videoImages.isEmpty()) {
            makeFrames();
        }
        handler.post(previewRunnable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the loop, which posts itself again and would otherwise keep running after the
        // activity is gone.
        handler.removeCallbacks(previewRunnable);
    }

    /**
     * Called by ThemeAdapter once the new theme is set, just before its frames are asked for.
     */
    public void onThemeChanged() {
        // Only rewinds the preview; the frames are not rebuilt here.
        previewIndex = 0;
    }

    private void makeFrames() {
        MyApplication.videoImages.clear();
        previewIndex = 0;
        Intent intent = new Intent(this, ImageCreatorService.class);
        // The theme goes as its toString() text under the key selected_theme.
        intent.putExtra("selected_theme", MyApplication.selectedTheme.toString());
        startService(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icBack:
                onBackPressed();
                break;
            case R.id.ivSave:
                // Saving is refused while the frame list is empty.
                if (MyApplication.videoImages.isEmpty()) {
                    Toast.makeText(this, "Please wait, the video frames are being made", Toast.LENGTH_SHORT).show();
                } else {
                    startService(new Intent(this, CreateVideoService.class));
                }
                break;
            case R.id.llAddImage:
                // Set before opening so ImageSelectionActivity, which reads it at creation,
                // returns RESULT_OK instead of opening a new preview.
                MyApplication.isEditMode = true;
                startActivityForResult(new Intent(this, ImageSelectionActivity.class), REQUEST_EDIT);
                break;
            case R.id.llClipEdit:
                startActivityForResult(new Intent(this, ClipEditActivity.class), REQUEST_EDIT);
                break;
            case R.id.llFilter:
                startActivityForResult(new Intent(this, FilterImageActivity.class), REQUEST_EDIT);
                break;
            case R.id.llDraw:
                startActivityForResult(new Intent(this, DrawImageActivity.class), REQUEST_EDIT);
                break;
            case R.id.llText:
                startActivityForResult(new Intent(this, TextActivity.class), REQUEST_EDIT);
                break;
            case R.id.llSticker:
                startActivityForResult(new Intent(this, StickerImageActivity.class), REQUEST_EDIT);
                break;
            case R.id.llMusic:
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                pick.setType("audio/*");
                startActivityForResult(pick, REQUEST_MUSIC);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result changes nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_MUSIC) {
            setMusic(data.getData());
        } else {
            // An OK from any editor screen rebuilds the frames from the current selection.
            makeFrames();
        }
    }

    /**
     * Copies the picked audio into the app folder, so ffmpeg can read it by path.
     */
    private void setMusic(Uri uri) {
        // One fixed file, so each new pick overwrites the last one.
        File music = new File(FileUtils.appFolder, ".music");
        try {
            InputStream in = getContentResolver().openInputStream(uri);
            FileOutputStream out = new FileOutputStream(music);
            // Copied in 8 KB chunks; read returns -1 at the end of the stream.
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            out.close();
            // The music path is set only after the whole copy has succeeded.
            app.setMusicData(new MusicData(music.getAbsolutePath()));
        } catch (Exception e) {
            Log.e("VideoPreviewActivity", "music not copied", e);
            Toast.makeText(this, "This music can not be read", Toast.LENGTH_SHORT).show();
        }
    }
}
