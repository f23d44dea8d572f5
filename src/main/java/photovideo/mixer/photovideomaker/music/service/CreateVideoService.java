/*
 * Runs one ffmpeg encode per request on the IntentService worker thread. It copies videoImages,
 * uses the first frame's folder for the input pattern, records the temp output path and sets
 * isTempFileCreated, then builds the arguments: image sequence, optional looped music, a duration
 * from the frame count, and H.264 output. On success the temp file moves into the app folder under
 * a time-stamped name and My Creations opens in a new task; on failure only a log line is written.
 */
package photovideo.mixer.photovideomaker.music.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import photovideo.mixer.photovideomaker.music.activity.MyCreationActivity;
import photovideo.mixer.photovideomaker.music.helper.MyApplication;
import photovideo.mixer.photovideomaker.music.model.MusicData;

/**
 * Encodes the frames of MyApplication.videoImages, with the chosen music if any, into a temp .mp4,
 * which becomes Video_<time>.mp4 in the app folder when done; then opens My Creations.
 */
public class CreateVideoService extends IntentService {
    /**
     * The video while it is being made; SplashActivity deletes it if it is left behind.
     */
    public static String tempFilePath;

    public CreateVideoService() {
        super("CreateVideoService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ArrayList<String> frames = new ArrayList<>(MyApplication.videoImages);
        // An empty frame list throws here; every frame must sit in this folder as img_00000.jpg
        // onward.
        String folder = new File(frames.get(0)).getParent();
        FileUtils.tempFolder.mkdirs();
        final File temp = new File(FileUtils.tempFolder, "video_temp.mp4");
        tempFilePath = temp.getAbsolutePath();
        MyApplication.isTempFileCreated = true;

        ArrayList<String> cmd = new ArrayList<>(Arrays.asList("-y", "-framerate", "" + ImageCreatorService.FPS,
                "-i", folder + "/img_%05d.jpg"));
        MusicData music = MyApplication.getInstance().getMusicData();
        if (music != null) {
            // The track repeats endlessly; the -t below cuts it to the video length.
            cmd.addAll(Arrays.asList("-stream_loop", "-1", "-i", music.trackData, "-c:a", "aac"));
        }
        // Float division keeps fractions, e.g. 3 images give 30 held plus 20 transition frames, so
        // "5.0" seconds, and 45 frames give 4.5, not 4.
        cmd.addAll(Arrays.asList("-t", "" + (float) frames.size() / ImageCreatorService.FPS,
                "-c:v", "libx264", "-pix_fmt", "yuv420p", tempFilePath));

        FFmpeg.getInstance(this).execute(cmd.toArray(new String[0]), new ExecuteBinaryResponseHandler() {
            @Override
            public void onSuccess(String message) {
                temp.renameTo(new File(FileUtils.appFolder, "Video_" + System.currentTimeMillis() + ".mp4"));
                Intent intent = new Intent(CreateVideoService.this, MyCreationActivity.class);
                // Needed because the activity is started from a service, not an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }

            @Override
            public void onFailure(String message) {
                Log.e("CreateVideoService", message);
            }
        });
    }
}
