/*
 * Runs editor checks with real pixel drawing. Each of four crop methods must trim a bitmap to the
 * box of its pixels with any alpha, and return null for a bitmap with none. The edit panel's sheet
 * must expand from a header tap or drag and collapse on back before the screen may finish.
 * ZoomTouchListener must drag and pinch an ImageView's matrix and report each change. Removing an
 * image must redraw the preview. sheetTop lays the panel out again after each gesture so positions
 * are read fresh.
 */
package photovideo.mixer.photovideomaker.music.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static photovideo.mixer.photovideomaker.music.activity.ClipEditActivityTest.touch;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.function.Function;

import photovideo.mixer.photovideomaker.music.R;
import photovideo.mixer.photovideomaker.music.TestUtil;
import photovideo.mixer.photovideomaker.music.gesture.ZoomTouchListener;
import photovideo.mixer.photovideomaker.music.helper.MyApplication;
import photovideo.mixer.photovideomaker.music.view.VerticalSlidingPanel;

/**
 * NATIVE graphics makes Canvas drawing and getPixel return real pixel values, which the crop and
 * preview assertions read back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorRulesTest {

    @Test
    public void cropsKeepOnlyPixelsWithAlpha() {
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        // Alpha 0x80 makes the rectangle half-transparent, so partial alpha must count as content,
        // and the cropped top-left pixel must read back as this exact colour.
        paint.setColor(0x80FF0000);
        new Canvas(bitmap).drawRect(10, 5, 20, 15, paint);
        // Alpha 1 is the faintest nonzero value; it shows that any alpha counts and stretches the
        // box to the far corner.
        bitmap.setPixel(59, 39, 0x01000000);
        // A new ARGB_8888 bitmap has only fully transparent pixels, so every crop must return null
        // for it.
        Bitmap empty = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        // A raw array is used because Java cannot create generic arrays. The casts make the
        // lambdas compile against raw input. The activities are bare instances that are never
        // started.
        Function<Bitmap, Bitmap>[] crops = new Function[]{
                b -> new ClipEditActivity().trimTransparent((Bitmap) b),
                b -> new FilterImageActivity().cropToContent((Bitmap) b),
                b -> new DrawImageActivity().cropTransparent((Bitmap) b),
                b -> new SubDrawImageActivity().trimTransparent((Bitmap) b)};
        for (Function<Bitmap, Bitmap> crop : crops) {
            Bitmap cropped = crop.apply(bitmap);
            // From (10, 5) to the faint corner pixel at (59, 39), both included.
            assertEquals(50, cropped.getWidth());
            assertEquals(35, cropped.getHeight());
            assertEquals(0x80FF0000, cropped.getPixel(0, 0));
            assertNull(crop.apply(empty));
        }
    }

    /** Lays the panel out again at its current size and gives the sheet's top. */
    static int sheetTop(VerticalSlidingPanel panel) {
        // EXACTLY specs at the current size force the panel to place its children for its latest
        // slide position before child 1's top is read.
        panel.measure(View.MeasureSpec.makeMeasureSpec(panel.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(panel.getHeight(), View.MeasureSpec.EXACTLY));
        panel.layout(panel.getLeft(), panel.getTop(), panel.getRight(), panel.getBottom());
        return panel.getChildAt(1).getTop();
    }

    @Test
    public void panelExpandsAndCollapsesByItsHeaderAndBack() throws Exception {
        Activity activity = ClipEditActivityTest.start(ClipEditActivity.class, Color.RED, Color.GREEN, Color.BLUE);
        VerticalSlidingPanel panel = (VerticalSlidingPanel) activity.findViewById(R.id.edit_panel);
        View header = activity.findViewById(R.id.settings_pane_header);
        View home = activity.findViewById(R.id.default_home_screen_panel_edit);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rvImagesList);
        // Collapsed, the sheet shows a quarter of the screen height.
        int collapsedTop = panel.getHeight() - activity.getWindowManager().getDefaultDisplay().getHeight() / 4;
        // For instance, an 800-px display and a 760-px panel would give 760 - 200 = 560.
        assertEquals(collapsedTop, sheetTop(panel));

        // A tap expands: the sheet covers the panel, the tools hide, every image is listed.
        touch(header, MotionEvent.ACTION_DOWN, 5, 5);
        touch(header, MotionEvent.ACTION_UP, 5, 5);
        assertTrue(panel.isExpanded());
        assertEquals(0, sheetTop(panel));
        assertEquals(View.GONE, home.getVisibility());
        assertEquals(3, list.getAdapter().getItemCount());

        // Back collapses before it leaves.
        activity.onBackPressed();
        assertFalse(panel.isExpanded());
        assertFalse(activity.isFinishing());
        assertEquals(collapsedTop, sheetTop(panel));
        assertEquals(View.VISIBLE, home.getVisibility());
        // Collapsing changes the list's item count again, so what the adapter holds depends on the
        // panel state.
        assertEquals(23, list.getAdapter().getItemCount());

        // A drag follows the finger, and the release settles on the nearer end.
        touch(header, MotionEvent.ACTION_DOWN, 5, 500);
        touch(header, MotionEvent.ACTION_MOVE, 5, 450);
        // Moving the finger up 50 px lifts the sheet by the same amount, within 1 px.
        assertEquals(collapsedTop - 50, sheetTop(panel), 1);
        assertFalse(panel.isExpanded());
        // Two thirds of the travel is past halfway. With a collapsed top of 560, for example, the
        // finger ends at 127, the sheet near 187, and release settles at the expanded end, 0.
        touch(header, MotionEvent.ACTION_MOVE, 5, 500 - collapsedTop * 2 / 3);
        touch(header, MotionEvent.ACTION_UP, 5, 500 - collapsedTop * 2 / 3);
        assertTrue(panel.isExpanded());
        // The first back collapses the panel; only the second finishes the activity.
        activity.onBackPressed();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /**
     * Builds an event with pointers 0 and 1 at x0 and x1 on one shared y. The action may carry a
     * pointer index in its index bits. Time is zero, precision is 1 and all other fields are zero.
     */
    static MotionEvent two(int action, float x0, float x1, float y) {
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[0].x = x0;
        coords[1].x = x1;
        coords[0].y = coords[1].y = y;
        return MotionEvent.obtain(0, 0, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void zoomDragsAndPinchesTheImageMatrix() {
        final int[] changes = {0};
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        view.setImageBitmap(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        view.layout(0, 0, 200, 200);
        view.setOnTouchListener(new ZoomTouchListener(() -> changes[0]++));
        float[] m = new float[9];
        // Fit-centre shows the picture at scale 2; a drag by (30, 10) moves it.
        touch(view, MotionEvent.ACTION_DOWN, 50, 50);
        touch(view, MotionEvent.ACTION_MOVE, 80, 60);
        view.getImageMatrix().getValues(m);
        assertArrayEquals(new float[]{2, 30, 10}, new float[]{m[Matrix.MSCALE_X], m[Matrix.MTRANS_X], m[Matrix.MTRANS_Y]}, 0.01f);
        // Fingers 100 apart spread to 200: twice the scale about their midpoint (130, 60).
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        view.dispatchTouchEvent(two(MotionEvent.ACTION_POINTER_DOWN | second, 80, 180, 60));
        view.dispatchTouchEvent(two(MotionEvent.ACTION_MOVE, 30, 230, 60));
        view.getImageMatrix().getValues(m);
        // Scaling by 2 about (130, 60) maps translation 30 to 130 - 2 × (130 - 30) = -70, and 10
        // to 60 - 2 × (60 - 10) = -40.
        assertArrayEquals(new float[]{4, -70, -40}, new float[]{m[Matrix.MSCALE_X], m[Matrix.MTRANS_X], m[Matrix.MTRANS_Y]}, 0.01f);
        // Lifting one finger goes back to dragging by the other.
        view.dispatchTouchEvent(two(MotionEvent.ACTION_POINTER_UP | second, 30, 230, 60));
        // The remaining finger moves from (30, 60) to (40, 70), so both translations grow by 10.
        touch(view, MotionEvent.ACTION_MOVE, 40, 70);
        view.getImageMatrix().getValues(m);
        assertArrayEquals(new float[]{4, -60, -30}, new float[]{m[Matrix.MSCALE_X], m[Matrix.MTRANS_X], m[Matrix.MTRANS_Y]}, 0.01f);
        // Only the three move events report a change; downs and pointer changes do not.
        assertEquals(3, changes[0]);
    }

    @Test
    public void removingAnImageRefreshesThePreview() throws Exception {
        Activity activity = ClipEditActivityTest.start(ClipEditActivity.class, Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW);
        ImageView preview = (ImageView) activity.findViewById(R.id.ivAllImages);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rvImagesList);
        list.getChildAt(0).findViewById(R.id.ivRemove1).performClick();
        TestUtil.layout(activity);
        assertEquals(3, MyApplication.getInstance().getSelectedImages().size());
        Bitmap shown = TestUtil.draw(preview);
        assertTrue(DrawImageActivityTest.near(shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2), Color.GREEN));
        // At three images no remove button is offered.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.ivRemove1).getVisibility());
    }
}
