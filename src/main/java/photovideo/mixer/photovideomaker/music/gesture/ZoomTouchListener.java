/*
 * Turns touches on an ImageView into a matrix that pans with one finger and pinch-zooms with two.
 * Each gesture phase snapshots the current image matrix into savedMatrix, and every move rebuilds
 * the shown matrix from that snapshot plus the offset or scale since the phase began, so moves
 * never pile up on each other. The zooming flag picks pan or zoom, and the callback's onAction
 * runs after each move.
 */
package photovideo.mixer.photovideomaker.music.gesture;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import photovideo.mixer.photovideomaker.music.callback.ActionCallback;

/**
 * One finger drags the ImageView's picture and two fingers pinch-zoom it about their midpoint, by
 * the image matrix. The callback is told after each change.
 */
public class ZoomTouchListener implements View.OnTouchListener {
    private final ActionCallback callback;
    private final Matrix matrix = new Matrix();
    private final Matrix savedMatrix = new Matrix();
    /**
     * Pan start point, and the spread and midpoint of the fingers when the pinch began.
     */
    private float startX, startY, startDistance, midX, midY;
    private boolean zooming;

    public ZoomTouchListener(ActionCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ImageView view = (ImageView) v;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The matrix the current scale type gives becomes the starting point.
                savedMatrix.set(view.getImageMatrix());
                view.setScaleType(ImageView.ScaleType.MATRIX);
                view.setImageMatrix(savedMatrix);
                startX = event.getX();
                startY = event.getY();
                zooming = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                savedMatrix.set(view.getImageMatrix());
                startDistance = distance(event);
                midX = (event.getX(0) + event.getX(1)) / 2;
                midY = (event.getY(0) + event.getY(1)) / 2;
                // Fingers under 10 px apart keep panning, which also keeps the later division away
                // from a tiny startDistance.
                zooming = startDistance > 10f;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Back to a drag from the finger left down.
                savedMatrix.set(view.getImageMatrix());
                // With two pointers, the finger still down is the other of indexes 0 and 1.
                int left = event.getActionIndex() == 0 ? 1 : 0;
                startX = event.getX(left);
                startY = event.getY(left);
                zooming = false;
                break;
            case MotionEvent.ACTION_MOVE:
                matrix.set(savedMatrix);
                if (zooming) {
                    // Ratio to the starting spread, e.g. 100 px growing to 150 px scales by 1.5
                    // about the first midpoint.
                    float scale = distance(event) / startDistance;
                    matrix.postScale(scale, scale, midX, midY);
                } else {
                    matrix.postTranslate(event.getX() - startX, event.getY() - startY);
                }
                view.setImageMatrix(matrix);
                callback.onAction();
                break;
        }
        // Claiming every event keeps the later events of the gesture coming here.
        return true;
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
