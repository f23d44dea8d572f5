package photovideo.mixer.photovideomaker.music.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Finger drawing on a transparent layer. Each stroke keeps its own paint; eraser strokes clear
 * the strokes under them. Undo moves the last stroke to the redo stack; a new stroke empties it.
 */
public class DrawView extends View {
    private final ArrayList<Pair<Path, Paint>> strokes = new ArrayList<>();
    private final ArrayList<Pair<Path, Paint>> undone = new ArrayList<>();
    private int color;
    private float brushSize;
    private float eraserSize;
    private boolean erasing;
    private Path path;
    private float lastX, lastY;

    public DrawView(Context context) {
        super(context);
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setBrushSize(float size) {
        brushSize = size;
    }

    public void setEraserSize(float size) {
        eraserSize = size;
    }

    public void setErasing(boolean erasing) {
        this.erasing = erasing;
    }

    public void undo() {
        if (!strokes.isEmpty()) {
            undone.add(strokes.remove(strokes.size() - 1));
            invalidate();
        }
    }

    public void redo() {
        if (!undone.isEmpty()) {
            strokes.add(undone.remove(undone.size() - 1));
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A layer of its own, so the eraser clears strokes but not what lies beneath the view.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        for (Pair<Path, Paint> stroke : strokes) {
            canvas.drawPath(stroke.first, stroke.second);
        }
        canvas.restoreToCount(layer);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setColor(color);
                paint.setStrokeWidth(erasing ? eraserSize : brushSize);
                if (erasing) {
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                }
                path = new Path();
                path.moveTo(x, y);
                strokes.add(new Pair<>(path, paint));
                undone.clear();
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Each segment curves through the midpoint of the last two touch points.
                path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    path.lineTo(x, y);
                }
                break;
        }
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }
}
