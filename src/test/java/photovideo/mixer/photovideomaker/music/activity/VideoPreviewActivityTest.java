/*
 * End-to-end Robolectric tests of the video preview screen, using native graphics and running the
 * ffmpeg and ffprobe programs from the path. setUp resets the static MyApplication state, empties
 * the temp and app folders, selects a yellow, a cyan and a magenta image and opens the screen,
 * which starts ImageCreatorService. makeFrames runs the next started service by hand and waits for
 * 50 frame paths; save runs CreateVideoService, waits for My Creation to open and probes the
 * single video. Started services are taken off a queue one at a time, so each test must consume
 * them in the order the screen starts them, discarding any it does not run.
 */
package photovideo.mixer.photovideomaker.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.hiteshsondhi88.libffmpeg.FileUtils;

import java.io.File;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import photovideo.mixer.photovideomaker.music.R;
import photovideo.mixer.photovideomaker.music.TestUtil;
import photovideo.mixer.photovideomaker.music.helper.MyApplication;
import photovideo.mixer.photovideomaker.music.service.CreateVideoService;
import photovideo.mixer.photovideomaker.music.service.ImageCreatorService;
import photovideo.mixer.photovideomaker.music.theme.MovieTheme;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoPreviewActivityTest {
    private VideoPreviewActivity activity;

    @Before
    public void setUp() throws Exception {
        // These are static, so each test resets them: no frames, the Shine theme, no frame picked.
        MyApplication.videoImages.clear();
        MyApplication.selectedTheme = MovieTheme.Shine;
        MyApplication.getInstance().setSelectedFrame(-1);
        FileUtils.deleteTempFolder();
        File[] old = FileUtils.appFolder.listFiles();
        // listFiles gives null when the folder is missing, hence the check.
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
        TestUtil.selectImages(new File(RuntimeEnvironment.getApplication().getCacheDir(), "pics"),
                Color.YELLOW, Color.CYAN, Color.MAGENTA);
        activity = Robolectric.buildActivity(VideoPreviewActivity.class).setup().get();
        TestUtil.layout(activity);
    }

    @Test
    public void makesVideoOfThemeFrameAndMusic() throws Exception {
        makeFrames();
        RecyclerView themes = (RecyclerView) activity.findViewById(R.id.rvThemes);
        // One row per theme, all laid out at once.
        assertEquals(MovieTheme.values().length, themes.getChildCount());
        for (int i = 0; i < MovieTheme.values().length; i++) {
            TextView name = (TextView) themes.getChildAt(i).findViewById(R.id.tvThemeName);
            assertEquals(MovieTheme.values()[i].toString(), name.getText().toString());
            // Only the first theme, Shine, has its name in the accent colour.
            assertEquals(i == 0, name.getCurrentTextColor() == activity.getResources().getColor(R.color.colorAccent));
        }
        // Without a frame the corner of the first frame shows the first image's yellow.
        assertColor(Color.YELLOW, 0);

        ((RecyclerView) activity.findViewById(R.id.rvFrames)).getChildAt(1).performClick();
        makeFrames();
        assertColor(0xFFF44336, 0);

        File wav = new File(RuntimeEnvironment.getApplication().getCacheDir(), "tone.wav");
        // A 2 second 440 Hz sine tone written as WAV; -y overwrites an earlier file.
        run("ffmpeg", "-y", "-f", "lavfi", "-i", "sine=frequency=440:duration=2", wav.getPath());
        activity.findViewById(R.id.llMusic).performClick();
        // Answers the music picker with the WAV's file URI as the result data.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(wav)));
        String probe = save();
        assertTrue(probe, probe.contains("codec_type=video") && probe.contains("codec_type=audio"));
    }

    @Test
    public void themeChangeRemovesOldFramesAndDrawsNewTransition() throws Exception {
        makeFrames();
        // The folder is taken before switching so the test can wait for it to go.
        File shine = FileUtils.themeFolder("Shine");
        // The middle of frame 15 is bright in Shine; in Fade it must be dark.
        assertTrue(brightnessOf(15) > 200);
        ((RecyclerView) activity.findViewById(R.id.rvThemes)).getChildAt(1).performClick();
        // The switch clears the frame list at once; the old folder is removed later, within 5
        // seconds.
        assertTrue(MyApplication.videoImages.isEmpty());
        TestUtil.idleUntil(() -> !shine.exists(), 5000);
        makeFrames();
        assertTrue(MyApplication.videoImages.get(0).startsWith(FileUtils.themeFolder("Fade").getPath()));
        assertTrue(brightnessOf(15) < 60);
    }

    @Test
    public void noFrameAndNoMusic() throws Exception {
        // Saving before any frames are made only shows a toast.
        activity.findViewById(R.id.ivSave).performClick();
        assertNotNull(ShadowToast.getTextOfLatestToast());
        makeFrames();
        // makeFrames took the only started service; the failed save started none.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        RecyclerView frames = (RecyclerView) activity.findViewById(R.id.rvFrames);
        // Each pick starts a service: frame 2 then "none".
        frames.getChildAt(2).performClick();
        frames.getChildAt(0).performClick();
        // Drops the service from frame 2 so makeFrames runs the one from "none".
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        makeFrames();
        assertColor(Color.YELLOW, 0);

        String probe = save();
        // No music was picked, so the video has no audio stream.
        assertTrue(probe, probe.contains("codec_type=video") && !probe.contains("codec_type=audio"));
    }

    @Test
    public void editEntriesOpenTheirEditorsAndRemakeFrames() throws Exception {
        // Matched by index: entry i must open editor i.
        int[] ids = {R.id.llAddImage, R.id.llClipEdit, R.id.llFilter, R.id.llDraw, R.id.llText, R.id.llSticker};
        Class<?>[] editors = {ImageSelectionActivity.class, ClipEditActivity.class, FilterImageActivity.class,
                DrawImageActivity.class, TextActivity.class, StickerImageActivity.class};
        Intent started = null;
        for (int i = 0; i < ids.length; i++) {
            activity.findViewById(ids[i]).performClick();
            started = shadowOf(activity).getNextStartedActivity();
            assertEquals(editors[i].getName(), started.getComponent().getClassName());
        }
        assertTrue(MyApplication.isEditMode);
        activity.findViewById(R.id.llMusic).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        // Joined so one assert checks both action and type.
        assertEquals(Intent.ACTION_GET_CONTENT + " audio/*", pick.getAction() + " " + pick.getType());

        // Drops the ImageCreatorService started when the screen opened, so the checks below see
        // only services the results start.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        shadowOf(activity).receiveResult(started, Activity.RESULT_CANCELED, null);
        // A cancelled editor starts no new frames.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        // A successful editor starts ImageCreatorService again to remake the frames.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, null);
        assertEquals(ImageCreatorService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    /** Scrolling binds the "none" entry's view to a frame, as a recycle does. */
    @Test
    public void recycledNoneViewShowsFrameUntinted() {
        RecyclerView frames = (RecyclerView) activity.findViewById(R.id.rvFrames);
        RecyclerView.ViewHolder none = frames.findViewHolderForAdapterPosition(0);
        // The "none" entry is tinted; binding frame 2 to the same view must clear the tint.
        assertNotNull(((ImageView) none.itemView).getColorFilter());
        frames.getAdapter().bindViewHolder(none, 2);
        assertNull(((ImageView) none.itemView).getColorFilter());
    }

    /**
     * Runs the service the screen started last and waits for what it makes.
     */
    private void makeFrames() throws Exception {
        runNextService(ImageCreatorService.class);
        // Done once exactly 50 frame paths are listed, giving up after 30 seconds.
        TestUtil.idleUntil(() -> MyApplication.videoImages.size() == 50, 30000);
        TestUtil.layout(activity);
    }

    /**
     * Saves, waits for the video in the app folder, and returns what ffprobe finds in it, after
     * checking its length against the frames made.
     */
    private String save() throws Exception {
        activity.findViewById(R.id.ivSave).performClick();
        runNextService(CreateVideoService.class);
        Intent[] next = new Intent[1];
        // The one-element array carries the intent out of the lambda, whose captured locals must
        // be effectively final.
        TestUtil.idleUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 60000);
        assertEquals(MyCreationActivity.class.getName(), next[0].getComponent().getClassName());
        File[] videos = FileUtils.appFolder.listFiles((dir, name) -> name.startsWith("Video_") && name.endsWith(".mp4"));
        // setUp emptied the folder, so exactly one video must be there.
        assertEquals(1, videos.length);
        // Prints only the duration and each stream's codec type, one key=value per line with no
        // section wrappers.
        String probe = run("ffprobe", "-v", "error", "-show_entries", "format=duration:stream=codec_type",
                "-of", "default=nw=1", videos[0].getPath());
        Matcher duration = Pattern.compile("duration=([0-9.]+)").matcher(probe);
        assertTrue(probe, duration.find());
        // The video must last as long as its frames at the service's frame rate, 50/FPS seconds,
        // within 0.2 s.
        assertEquals(MyApplication.videoImages.size() / (double) ImageCreatorService.FPS,
                Double.parseDouble(duration.group(1)), 0.2);
        return probe;
    }

    private void runNextService(Class<? extends IntentService> service) throws Exception {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(service.getName(), intent.getComponent().getClassName());
        // Runs the service with the intent the screen sent, with start id 1.
        Robolectric.buildService(service, intent).create().startCommand(0, 1);
    }

    private void assertColor(int expected, int frame) {
        int pixel = BitmapFactory.decodeFile(MyApplication.videoImages.get(frame)).getPixel(5, 5);
        // Each channel within 12 of the expected colour.
        assertEquals(Color.red(expected), Color.red(pixel), 12);
        assertEquals(Color.green(expected), Color.green(pixel), 12);
        assertEquals(Color.blue(expected), Color.blue(pixel), 12);
    }

    private int brightnessOf(int frame) {
        int pixel = BitmapFactory.decodeFile(MyApplication.videoImages.get(frame)).getPixel(240, 240);
        // Mean of the three channels at the frame's (240, 240).
        return (Color.red(pixel) + Color.green(pixel) + Color.blue(pixel)) / 3;
    }

    private static String run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        // The \A delimiter makes next() read all output at once; stderr is merged into it.
        String out = new Scanner(process.getInputStream()).useDelimiter("\\A").next();
        // The output is the failure message if the exit code is not 0.
        assertEquals(out, 0, process.waitFor());
        return out;
    }
}
