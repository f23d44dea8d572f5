/*
 * Robolectric tests of the sticker screen, run with native graphics so saved pictures hold real
 * pixels. Each test selects images through TestUtil, opens the screen as the video screen would,
 * and adds stickers by clicking the first cell of a tab's grid. After the done button, the tests
 * decode the JPEGs written under .StickerTemp, compare pixels with assertNear, and check that the
 * selected images now point at those files. The last test instead detaches and reattaches the
 * first tab's fragment and checks that its grid is not filled twice.
 */
package photovideo.mixer.photovideomaker.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static photovideo.mixer.photovideomaker.music.activity.ClipEditActivityTest.touch;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.github.hiteshsondhi88.libffmpeg.FileUtils;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import photovideo.mixer.photovideomaker.music.R;
import photovideo.mixer.photovideomaker.music.TestUtil;
import photovideo.mixer.photovideomaker.music.helper.MyApplication;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerImageActivityTest {
    /**
     * Sums the absolute red, green and blue differences, ignoring alpha, and passes under 30 to
     * allow for JPEG loss; for example 0xFFFFFFFF against 0xFFF0F5FA differs by 15+10+5=30 and
     * fails.
     */
    private static void assertNear(int expected, int actual) {
        int d = Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
                + Math.abs(Color.blue(expected) - Color.blue(actual));
        assertTrue(Integer.toHexString(actual) + " is not " + Integer.toHexString(expected), d < 30);
    }

    @Test
    public void stickersOfBothTabsAreSavedOnTheirPages() throws Exception {
        MyApplication app = MyApplication.getInstance();
        // Three white pages, so any colour at the middle can only come from a sticker.
        TestUtil.selectImages(new File(Environment.getExternalStorageDirectory(), "Pics"), Color.WHITE, Color.WHITE, Color.WHITE);
        StickerImageActivity activity = Robolectric.buildActivity(StickerImageActivity.class, TestUtil.openFromVideoScreen(R.id.llSticker)).setup().get();
        TestUtil.layout(activity);
        GridView tabOne = activity.findViewById(R.id.gdSticker1);
        // The first sticker of tab one goes onto page 0.
        tabOne.performItemClick(tabOne.getChildAt(0), 0, 0);
        ((LinearLayout) activity.findViewById(R.id.llStickerPages)).getChildAt(1).performClick();
        GridView tabThree = activity.findViewById(R.id.gdSticker3);
        tabThree.performItemClick(tabThree.getChildAt(0), 0, 0);
        TestUtil.layout(activity);
        FrameLayout stickers = activity.findViewById(R.id.frmSticker);
        assertEquals(2, stickers.getChildCount());
        // Only the current page's sticker is visible; page 0's stays in the frame but hidden.
        assertEquals(View.INVISIBLE, stickers.getChildAt(0).getVisibility());
        assertEquals(View.VISIBLE, stickers.getChildAt(1).getVisibility());

        activity.findViewById(R.id.icDone).performClick();
        // The first sticker of each tab, in the order the pages got them.
        int[] drawn = {R.drawable.emoji1f001, R.drawable.emoji3f001};
        int[] centres = new int[2];
        for (int page = 0; page < 2; page++) {
            File file = new File(FileUtils.appFolder, ".StickerTemp/image_" + page + ".jpg");
            // Each saved page replaces the matching selected image's path.
            assertEquals(file.getPath(), app.getSelectedImages().get(page).imagePath);
            Bitmap saved = BitmapFactory.decodeFile(file.getPath());
            assertEquals(200, saved.getWidth());
            Bitmap emoji = BitmapFactory.decodeResource(activity.getResources(), drawn[page]);
            centres[page] = emoji.getPixel(emoji.getWidth() / 2, emoji.getHeight() / 2);
            // the sticker sits in the middle of its page, its edit border not saved
            assertNear(centres[page], saved.getPixel(100, 100));
            // At (52, 100), away from the middle, the page must still be white.
            assertNear(Color.WHITE, saved.getPixel(52, 100));
        }
        // Proves the two pages got different stickers, not the same one twice.
        assertNotEquals(centres[0], centres[1]);
        // The third page had no sticker and keeps its picked file.
        assertTrue(app.getSelectedImages().get(2).imagePath.endsWith("pick2.jpg"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void stickerIsSavedWhereItShowsOnAPhotoLargerThanTheScreen() throws Exception {
        MyApplication app = MyApplication.getInstance();
        // The large photo is selected first, so it is page 0, followed by two white pages.
        TestUtil.select(TestUtil.writeImage(new File(Environment.getExternalStorageDirectory(), "large.jpg"),
                Color.WHITE, 1500, 2200, Color.BLUE, 800, 1000, 100));
        TestUtil.selectImages(new File(Environment.getExternalStorageDirectory(), "Pics"), Color.WHITE, Color.WHITE);
        StickerImageActivity activity = Robolectric.buildActivity(StickerImageActivity.class, TestUtil.openFromVideoScreen(R.id.llSticker)).setup().get();
        TestUtil.layout(activity);
        // Finds the middle of the blue mark where the page shows it.
        Bitmap shown = TestUtil.draw(activity.findViewById(R.id.frmMainSticker));
        int[] pixels = new int[shown.getWidth() * shown.getHeight()];
        shown.getPixels(pixels, 0, shown.getWidth(), 0, 0, shown.getWidth(), shown.getHeight());
        long sumX = 0, sumY = 0, count = 0;
        for (int i = 0; i < pixels.length; i++) {
            // A pixel counts as part of the mark when strongly blue and hardly red; summing
            // coordinates gives its centroid in the drawn view.
            if (Color.blue(pixels[i]) > 200 && Color.red(pixels[i]) < 60) {
                sumX += i % shown.getWidth();
                sumY += i / shown.getWidth();
                count++;
            }
        }
        assertTrue(count > 0);

        // Adds a sticker and drags its middle onto the mark.
        GridView tabOne = activity.findViewById(R.id.gdSticker1);
        tabOne.performItemClick(tabOne.getChildAt(0), 0, 0);
        TestUtil.layout(activity);
        View sticker = ((FrameLayout) activity.findViewById(R.id.frmSticker)).getChildAt(0);
        // The drag needed to bring the sticker's centre onto the centroid: with a centroid x of
        // 120 and a sticker at x 40 that is 80 wide, dx is 120-40-40=40.
        float dx = sumX / (float) count - sticker.getX() - sticker.getWidth() / 2f;
        float dy = sumY / (float) count - sticker.getY() - sticker.getHeight() / 2f;
        touch(sticker, MotionEvent.ACTION_DOWN, 0, 0);
        touch(sticker, MotionEvent.ACTION_MOVE, dx, dy);
        touch(sticker, MotionEvent.ACTION_UP, dx, dy);
        activity.findViewById(R.id.icDone).performClick();

        Bitmap saved = BitmapFactory.decodeFile(app.getSelectedImages().get(0).imagePath);
        Bitmap emoji = BitmapFactory.decodeResource(activity.getResources(), R.drawable.emoji1f001);
        // The check is in the photo's own pixels, so it only passes if the screen position is
        // mapped back to the full-size image.
        assertNear(emoji.getPixel(emoji.getWidth() / 2, emoji.getHeight() / 2), saved.getPixel(850, 1050));
    }

    @Test
    public void firstTabListsEachStickerOnceWhenItsViewIsMadeAgain() throws Exception {
        TestUtil.selectImages(new File(Environment.getExternalStorageDirectory(), "Pics"), Color.WHITE);
        StickerImageActivity activity = Robolectric.buildActivity(StickerImageActivity.class, TestUtil.openFromVideoScreen(R.id.llSticker)).setup().get();
        // as the pager does on paging away and back: the view goes, the fragment stays
        FragmentManager fm = activity.getSupportFragmentManager();
        // The tag FragmentPagerAdapter gives the fragment at pager position 0.
        Fragment tab = fm.findFragmentByTag("android:switcher:" + R.id.pagerSticker + ":0");
        // Detach drops the fragment's view while keeping the fragment; attach makes the view
        // again, and commitNow applies each step at once.
        fm.beginTransaction().detach(tab).commitNow();
        fm.beginTransaction().attach(tab).commitNow();
        // The tab's 30 stickers, not twice that.
        assertEquals(30, ((GridView) activity.findViewById(R.id.gdSticker1)).getCount());
    }
}
