/*
 * Follows the draw flow: picking a photo in the draw editor starts the sub-editor, where a colour
 * is picked, a stroke is drawn, undone and redone, and done writes the result over that photo's
 * selection entry. A second case reopens the editor through a pause and a resume. A third drives
 * DrawView alone to check its undo and redo history.
 */
package photovideo.mixer.photovideomaker.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static photovideo.mixer.photovideomaker.music.activity.ClipEditActivityTest.touch;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.github.hiteshsondhi88.libffmpeg.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import photovideo.mixer.photovideomaker.music.R;
import photovideo.mixer.photovideomaker.music.TestUtil;
import photovideo.mixer.photovideomaker.music.helper.MyApplication;
import photovideo.mixer.photovideomaker.music.view.DrawView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawImageActivityTest {
    private static final int PICKED = 0xFFFF023D;

    /**
     * A horizontal drag from x 20 to 180 at height y, closed by an up so the stroke is finished.
     */
    static void stroke(View view, float y) {
        touch(view, MotionEvent.ACTION_DOWN, 20, y);
        touch(view, MotionEvent.ACTION_MOVE, 100, y);
        touch(view, MotionEvent.ACTION_MOVE, 180, y);
        touch(view, MotionEvent.ACTION_UP, 180, y);
    }

    static boolean near(int pixel, int color) {
        // Each channel may differ by up to 11, which absorbs the colour shifts of lossy JPEG
        // saving.
        return Math.abs(Color.red(pixel) - Color.red(color)) < 12 && Math.abs(Color.green(pixel) - Color.green(color)) < 12
                && Math.abs(Color.blue(pixel) - Color.blue(color)) < 12;
    }

    @Test
    public void strokeInPickedColourIsSavedInPlaceOfTheImage() throws Exception {
        // White comes first, so the stroke on the image at index 0 stands out and untouched areas
        // can be checked as white.
        Activity draw = ClipEditActivityTest.start(DrawImageActivity.class, Color.WHITE, Color.GREEN, Color.BLUE);
        RecyclerView list = (RecyclerView) draw.findViewById(R.id.rvImagesList);
        list.getChildAt(0).findViewById(R.id.ivImage).performClick();
        Intent next = shadowOf(draw).getNextStartedActivity();
        assertEquals(SubDrawImageActivity.class.getName(), next.getComponent().getClassName());

        Activity sub = Robolectric.buildActivity(SubDrawImageActivity.class, next).setup().get();
        TestUtil.layout(sub);
        sub.findViewById(R.id.llColor).performClick();
        // Laid out again after the colour click so the picker width read next is current.
        TestUtil.layout(sub);
        View picker = sub.findViewById(R.id.colorPicker);
        // If the picker has 23 equal cells, this is the middle of the cell at index 21, clear of
        // both its edges; a horizontal picker ignores y, and only the up commits the pick.
        float x = picker.getWidth() * 21.5f / 23;
        touch(picker, MotionEvent.ACTION_DOWN, x, 5);
        touch(picker, MotionEvent.ACTION_UP, x, 5);
        stroke(((ViewGroup) sub.findViewById(R.id.frmImage2)).getChildAt(0), 100);
        // Undo then redo must leave the stroke in place, so the saved image checks redo as well as
        // drawing.
        sub.findViewById(R.id.llUndo).performClick();
        sub.findViewById(R.id.llRedo).performClick();
        sub.findViewById(R.id.icDone).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(sub).getResultCode());
        String saved = MyApplication.getInstance().getSelectedImages().get(0).imagePath;
        assertEquals(new File(FileUtils.appFolder, ".ImageCreator/image_0.jpg").getAbsolutePath(), saved);
        Bitmap bitmap = BitmapFactory.decodeFile(saved);
        assertEquals(200, bitmap.getWidth());
        // Samples x = 30, 65, 100, 135 and 170, all inside the stroke from 20 to 180.
        for (int sx = 30; sx <= 170; sx += 35) {
            assertTrue(sx + " " + Integer.toHexString(bitmap.getPixel(sx, 100)), near(bitmap.getPixel(sx, 100), PICKED));
        }
        // Sixty pixels above the stroke, the photo is still white.
        assertTrue(near(bitmap.getPixel(100, 40), Color.WHITE));
    }

    @Test
    public void secondVisitResumesOnThePhotoShown() throws Exception {
        Activity first = ClipEditActivityTest.start(DrawImageActivity.class, Color.RED, Color.GREEN, Color.BLUE);
        ((RecyclerView) first.findViewById(R.id.rvImagesList)).getChildAt(2).findViewById(R.id.ivImage).performClick();
        first.findViewById(R.id.icBack).performClick();
        ActivityController<DrawImageActivity> again = Robolectric.buildActivity(DrawImageActivity.class,
                TestUtil.openFromVideoScreen(R.id.llDraw)).setup().pause().resume();
        ImageView preview = (ImageView) again.get().findViewById(R.id.ivAllImagesdraw);
        int shown = ((BitmapDrawable) preview.getDrawable()).getBitmap().getPixel(100, 100);
        // Red at the centre means the preview shows the first photo, not the blue one shown before
        // leaving.
        assertTrue(Integer.toHexString(shown), Color.red(shown) > 200 && Color.blue(shown) < 50);
    }

    @Test
    public void undoRedoStacks() {
        DrawView view = new DrawView(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 200, 200);
        view.setColor(Color.RED);
        view.setBrushSize(10);
        stroke(view, 50);
        stroke(view, 150);
        view.undo();
        Bitmap bitmap = TestUtil.draw(view);
        assertEquals(Color.RED, bitmap.getPixel(100, 50));
        // No JPEG is involved, so exact values are compared; 0 is a fully transparent pixel where
        // nothing was drawn.
        assertEquals(0, bitmap.getPixel(100, 150));
        view.redo();
        assertEquals(Color.RED, TestUtil.draw(view).getPixel(100, 150));

        // A new stroke after an undo leaves nothing to redo.
        view.undo();
        stroke(view, 100);
        view.redo();
        bitmap = TestUtil.draw(view);
        assertEquals(Color.RED, bitmap.getPixel(100, 100));
        // The stroke undone before the new one stays gone after redo.
        assertEquals(0, bitmap.getPixel(100, 150));
    }
}
