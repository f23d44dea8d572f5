package uz.shift.colorpicker;

/**
 * Told the colour of the cell the user picked.
 */
public interface OnColorChangedListener {
    void onColorChanged(int color);
}
