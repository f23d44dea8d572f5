/*
 * Robolectric tests of the text screen, drawn with native graphics. start() selects a white, a
 * yellow and a cyan image, opens the screen as the video screen would and lets 400 ms of posted
 * work run; addText goes through the add dialog and returns the newest text view in the text
 * frame. The tests check the empty-text toast, that saved pages under .TextTemp carry only their
 * own texts, that the shown page follows the thumbnail strip's scroll offset, that style settings
 * touch only the current text, and how the border and corner handle behave. Pixel checks count
 * near-matching pixels with near() rather than compare exact colours.
 */
package photovideo.mixer.photovideomaker.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static photovideo.mixer.photovideomaker.music.activity.ClipEditActivityTest.touch;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.github.hiteshsondhi88.libffmpeg.FileUtils;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import photovideo.mixer.photovideomaker.music.R;
import photovideo.mixer.photovideomaker.music.TestUtil;
import photovideo.mixer.photovideomaker.music.helper.MyApplication;
import photovideo.mixer.photovideomaker.music.model.ImageItem;
import photovideo.mixer.photovideomaker.music.stickerview.TextStickerView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextActivityTest {
    /** The first colour of the text colour picker, #DBFF0000, as it shows on white. */
    private static final int RED_ON_WHITE = Color.rgb(255, 36, 36);
    private final MyApplication app = MyApplication.getInstance();

    /**
     * Advances the main looper's clock, running everything due in that time.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Opened from the video screen with a white, a yellow and a cyan image selected. */
    private TextActivity start() throws Exception {
        TestUtil.selectImages(new File(Environment.getExternalStorageDirectory(), "Pics"), Color.WHITE, Color.YELLOW, Color.CYAN);
        TextActivity activity = Robolectric.buildActivity(TextActivity.class, TestUtil.openFromVideoScreen(R.id.llText)).setup().get();
        idle(400);
        return activity;
    }

    private TextStickerView addText(TextActivity activity, String text) {
        activity.findViewById(R.id.ivAddText).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edText)).setText(text);
        // Lets work posted by the text change run before OK reads the field.
        idle(0);
        dialog.findViewById(R.id.txtOk).performClick();
        idle(0);
        FrameLayout texts = activity.findViewById(R.id.frmText);
        // New texts are appended, so the last child is the one just added.
        return (TextStickerView) texts.getChildAt(texts.getChildCount() - 1);
    }

    private static void pickFirstColour(Activity activity) {
        // A single ACTION_UP at x 1, y 5, on the picker's first colour.
        activity.findViewById(R.id.textColorPicker).dispatchTouchEvent(
                MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 5, 0));
    }

    private static void scrollStrip(Activity activity, int dx) {
        ((RecyclerView) activity.findViewById(R.id.rv_tasks_date)).smoothScrollBy(dx, 0);
        idle(3000);
    }

    /** Pixels within tol of the colour in each channel. */
    private static int near(Bitmap bitmap, int color, int tol) {
        // A pixel counts when each of red, green and blue is within tol (inclusive) of the colour;
        // alpha is ignored.
        int n = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int p = bitmap.getPixel(x, y);
                if (Math.abs(Color.red(p) - Color.red(color)) <= tol && Math.abs(Color.green(p) - Color.green(color)) <= tol
                        && Math.abs(Color.blue(p) - Color.blue(color)) <= tol) {
                    n++;
                }
            }
        }
        return n;
    }

    private static Bitmap saved(int page) {
        File file = new File(FileUtils.appFolder, ".TextTemp/image_" + page + ".jpg");
        // More than 1 KB shows a real image was written before it is decoded.
        assertTrue(file.length() > 1024);
        return BitmapFactory.decodeFile(file.getPath());
    }

    @Test
    public void textIsAddedAndSavedInPlaceOfTheImage() throws Exception {
        TextActivity activity = start();
        activity.findViewById(R.id.ivAddText).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // OK with no text shows the toast and adds nothing, and the same dialog is then filled and
        // used again.
        dialog.findViewById(R.id.txtOk).performClick();
        assertEquals("add text first", ShadowToast.getTextOfLatestToast());

        ((EditText) dialog.findViewById(R.id.edText)).setText("Hello");
        idle(0);
        dialog.findViewById(R.id.txtOk).performClick();
        idle(0);
        FrameLayout texts = activity.findViewById(R.id.frmText);
        assertEquals(1, texts.getChildCount());
        assertEquals("Hello", ((TextStickerView) texts.getChildAt(0)).getText());
        assertEquals(View.VISIBLE, texts.getChildAt(0).getVisibility());

        activity.findViewById(R.id.icDone).performClick();
        Bitmap page = saved(0);
        assertEquals(200, page.getWidth());
        // The text shows as dark pixels on the white page, its default colour being black.
        assertTrue(near(page, Color.BLACK, 80) > 20);
        assertEquals(new File(FileUtils.appFolder, ".TextTemp/image_0.jpg").getPath(), app.getSelectedImages().get(0).imagePath);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pageFollowsTheStripScrollOffset() throws Exception {
        TextActivity activity = start();
        ImageView image = activity.findViewById(R.id.ivText);
        RecyclerView strip = activity.findViewById(R.id.rv_tasks_date);
        // Each case is a scroll distance, the offset expected after snapping, and the page's
        // colour; scrolls add up: 90 snaps to 80 (yellow), 80+50=130 snaps to 160 (cyan),
        // 160-130=30 snaps to 0 (white).
        int[][] cases = {{90, 80, Color.YELLOW}, {50, 160, Color.CYAN}, {-130, 0, Color.WHITE}};
        for (int[] c : cases) {
            // items are 80 px wide: the strip snaps to the nearest image and shows its page
            scrollStrip(activity, c[0]);
            assertEquals(c[1], activity.scrollOffset);
            Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
            // A 1x1 crop at (10, 10) gives a count of 1 only if that pixel is within 3 of the page
            // colour.
            assertEquals(1, near(Bitmap.createBitmap(shown, 10, 10, 1, 1), c[2], 3));
            // Adapter positions run one ahead of the page: offset 160 gives page 2 at position 3.
            int selected = c[1] / 80 + 1;
            assertTrue(strip.findViewHolderForAdapterPosition(selected).itemView.getBackground() != null);
        }
    }

    @Test
    public void onlyTheCurrentPagesTextsAreShownAndSaved() throws Exception {
        TextActivity activity = start();
        TextStickerView first = addText(activity, "One");
        pickFirstColour(activity);
        // Moving to page 1 hides the first text and saves page 0 with it.
        scrollStrip(activity, 80);
        assertEquals(View.INVISIBLE, first.getVisibility());
        // the page left is saved with its text
        assertTrue(near(saved(0), RED_ON_WHITE, 70) > 20);

        TextStickerView second = addText(activity, "Two");
        assertEquals(View.VISIBLE, second.getVisibility());
        activity.findViewById(R.id.icDone).performClick();
        Bitmap page2 = saved(1);
        assertTrue(near(page2, Color.BLACK, 80) > 20);
        // Page 1 must hold none of page 0's red text.
        assertEquals(0, near(page2, RED_ON_WHITE, 70));
        ArrayList<ImageItem> images = app.getSelectedImages();
        assertTrue(images.get(0).imagePath.endsWith(".TextTemp/image_0.jpg"));
        assertTrue(images.get(1).imagePath.endsWith(".TextTemp/image_1.jpg"));
        // Page 2 got no text and keeps its picked file.
        assertTrue(images.get(2).imagePath.endsWith("pick2.jpg"));
    }

    @Test
    public void settingsActOnTheCurrentText() throws Exception {
        TextActivity activity = start();
        TextStickerView other = addText(activity, "One");
        TextStickerView current = addText(activity, "Two");
        // The first child of a text sticker view is its TextView.
        TextView text = (TextView) current.getChildAt(0);
        TextView otherText = (TextView) other.getChildAt(0);
        activity.findViewById(R.id.textSetting).performClick();
        TabLayout tabs = activity.findViewById(R.id.tabLyoutText);

        pickFirstColour(activity);
        // The colour goes to the text added last, which is the current one.
        assertEquals(Color.parseColor("#DBFF0000"), text.getCurrentTextColor());
        assertEquals(Color.BLACK, otherText.getCurrentTextColor());

        tabs.getTabAt(1).select();
        idle(100);
        Typeface before = text.getTypeface();
        ((RecyclerView) activity.findViewById(R.id.rvFontList)).findViewHolderForAdapterPosition(1).itemView.performClick();
        // Picking font 1 must replace the typeface object.
        assertNotSame(before, text.getTypeface());

        tabs.getTabAt(2).select();
        idle(100);
        activity.findViewById(R.id.ivBold).performClick();
        activity.findViewById(R.id.ivItalic).performClick();
        // Bold and italic add up rather than replace each other.
        assertEquals(Typeface.BOLD_ITALIC, text.getTypeface().getStyle());
        activity.findViewById(R.id.ivShadow).performClick();
        assertEquals(1f, text.getShadowRadius(), 0);
        ((SeekBar) activity.findViewById(R.id.sbOpacity)).setProgress(3);
        // Opacity progress 3 gives alpha 0.3.
        assertEquals(0.3f, text.getAlpha(), 0.001);
        activity.findViewById(R.id.ivFlipVertical).performClick();
        // The flip mirrors the whole sticker view, not only its TextView.
        assertEquals(-1f, current.getScaleX(), 0);
        // None of the settings reached the other text.
        assertEquals(1f, otherText.getAlpha(), 0);
        assertEquals(1f, other.getScaleX(), 0);
        assertEquals(0f, otherText.getShadowRadius(), 0);

        // Delete removes the current text, leaving the earlier one.
        activity.findViewById(R.id.ivDeleteT).performClick();
        FrameLayout texts = activity.findViewById(R.id.frmText);
        assertEquals(1, texts.getChildCount());
        assertSame(other, texts.getChildAt(0));
    }

    @Test
    public void textShowsItsBorderWhileInEdit() throws Exception {
        TextStickerView text = addText(start(), "One");
        Bitmap shown = TestUtil.draw(text);
        View border = text.getChildAt(1);
        // the border's top edge, half-way across, in translucent white
        int p = shown.getPixel(text.getWidth() / 2, border.getTop() + 1);
        // OR-ing 0xFF000000 into both sides compares only red, green and blue.
        assertEquals(Color.WHITE | 0xFF000000, p | 0xFF000000);
        // Alpha about half, within 8.
        assertEquals(0x80, Color.alpha(p), 8);
    }

    @Test
    public void cornerHandleTurnsTheTextFromItsAngle() throws Exception {
        TextStickerView text = addText(start(), "One");
        View handle = text.getChildAt(2);
        // A move to the touch-down point leaves the angle at 0, so rotation follows the change of
        // angle from the touch-down point rather than the point itself.
        touch(handle, MotionEvent.ACTION_DOWN, 0, 3000);
        touch(handle, MotionEvent.ACTION_MOVE, 0, 3000);
        assertEquals(0f, text.getRotation(), 0.01);
        touch(handle, MotionEvent.ACTION_MOVE, 3000, 3000);
        // Moving sideways turns the text by more than 10 degrees anticlockwise.
        assertTrue(text.getRotation() < -10);
        // Returning to the start point brings the angle back to 0.
        touch(handle, MotionEvent.ACTION_MOVE, 0, 3000);
        assertEquals(0f, text.getRotation(), 0.01);
    }
}
