package photovideo.mixer.photovideomaker.music.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A chevron that points up at fraction 1 and down at fraction 0, flattening in between.
 */
public class ExpandIconView extends View {
    private float fraction = 1f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ExpandIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * The change is shown at once; animate is not used.
     */
    public void setFraction(float fraction, boolean animate) {
        this.fraction = fraction;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        paint.setStrokeWidth(h / 8);
        // The tip moves from the bottom quarter (down) to the top quarter (up) as fraction grows.
        float tipY = h * (0.75f - fraction / 2);
        float sideY = h - tipY;
        canvas.drawLine(w / 4, sideY, w / 2, tipY, paint);
        canvas.drawLine(w / 2, tipY, w * 3 / 4, sideY, paint);
    }
}
