/*
 * Draws colours as equal cells along the width or the height, taking the colour array, orientation
 * and starting index from XML attributes. A touch position maps to a cell index through cellSize.
 * The stored selectedIndex makes onDraw draw that cell without a margin, and the listener is told
 * only when a release lands on a different cell.
 */
package uz.shift.colorpicker;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A line of colour cells. A touch picks the cell under the finger, marks it and tells the
 * listener its colour.
 */
public class LineColorPicker extends View {
    private int[] colors = {Color.BLACK, Color.WHITE};
    private int selectedIndex;
    private boolean horizontal = true;
    private OnColorChangedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, ColorPickerResources.Styleable.LineColorPicker);
        int colorsRes = a.getResourceId(ColorPickerResources.Styleable.LineColorPicker_colors, 0);
        if (colorsRes != 0) {
            colors = getResources().getIntArray(colorsRes);
        }
        // An orientation of 0 means horizontal; any other value stacks the cells vertically.
        horizontal = a.getInt(ColorPickerResources.Styleable.LineColorPicker_orientation, 0) == 0;
        selectedIndex = a.getInt(ColorPickerResources.Styleable.LineColorPicker_selectedColorIndex, 0);
        a.recycle();
    }

    public void setColors(int[] colors) {
        this.colors = colors;
        // Reset to 0 so the index stays inside a shorter array.
        selectedIndex = 0;
        invalidate();
    }

    /**
     * Marks the cell of the given colour, if there is one, without telling the listener.
     */
    public void setSelectedColor(int color) {
        for (int i = 0; i < colors.length; i++) {
            if (colors[i] == color) {
                selectedIndex = i;
                invalidate();
                return;
            }
        }
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    private float cellSize() {
        // Example: a horizontal picker 230 pixels wide with 23 colours has cells 10 pixels wide.
        return (float) (horizontal ? getWidth() : getHeight()) / colors.length;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = cellSize();
        // The picked cell is drawn full size; the others leave a margin around it.
        float inset = (horizontal ? getHeight() : getWidth()) / 6f;
        for (int i = 0; i < colors.length; i++) {
            paint.setColor(colors[i]);
            // Example: a horizontal picker 60 pixels tall insets every other cell by 10 pixels at
            // top and bottom.
            float margin = i == selectedIndex ? 0 : inset;
            if (horizontal) {
                canvas.drawRect(i * cell, margin, (i + 1) * cell, getHeight() - margin, paint);
            } else {
                canvas.drawRect(margin, i * cell, getWidth() - margin, (i + 1) * cell, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float position = horizontal ? event.getX() : event.getY();
        // Clamped so a finger past either end picks the end cell; x = 95 with 10-pixel cells gives
        // index 9.
        int index = Math.max(0, Math.min(colors.length - 1, (int) (position / cellSize())));
        // Downs and moves are only consumed, and a release on the cell already picked sends
        // nothing.
        if (event.getAction() == MotionEvent.ACTION_UP && index != selectedIndex) {
            selectedIndex = index;
            invalidate();
            if (listener != null) {
                listener.onColorChanged(colors[index]);
            }
        }
        return true;
    }
}
