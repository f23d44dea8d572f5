/*
 * Holds the line color picker's styleable attribute table as an id array plus each attribute's
 * index in it, with the array filled once when the class loads.
 */
package uz.shift.colorpicker;

public final class ColorPickerResources {
    public static final class Styleable {
        public static final int[] LineColorPicker;
        /**
         * Each index constant must match the slot its id takes in the static block below.
         */
        public static final int LineColorPicker_colors = 0;
        public static final int LineColorPicker_orientation = 1;
        public static final int LineColorPicker_selectedColorIndex = 2;

        static {
            // Attribute resource ids for colors, orientation and selectedColorIndex
            int[] attrs = new int[3];
            attrs[0] = 2130968748;
            attrs[1] = 2130968992;
            attrs[2] = 2130969060;
            LineColorPicker = attrs;
        }
    }
}
