/*
 * Offers a one-row color picker for text, sends each chosen color to the hosting TextActivity and
 * tints a round preview with it. onCreateView casts the host first, then initViews finds both
 * views. setupColorPicker loads a fixed palette, sets the start color on picker and preview, and
 * attaches the listener. After that, every change goes through the listener, which updates the
 * preview and the activity together.
 */
package photovideo.mixer.photovideomaker.music.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.hdodenhof.circleimageview.CircleImageView;

import photovideo.mixer.photovideomaker.music.R;
import photovideo.mixer.photovideomaker.music.activity.TextActivity;

import uz.shift.colorpicker.LineColorPicker;
import uz.shift.colorpicker.OnColorChangedListener;

public class TextColorFragment extends Fragment {

    private LineColorPicker colorPicker;
    private CircleImageView colorPreview;
    private TextActivity activity;

    private void setupColorPicker() {
        // Fixed palette of twenty-three entries in the order the picker shows them; the
        // eight-digit entries carry an alpha byte ahead of the color, so a picked color can be
        // partly see-through.
        colorPicker.setColors(new int[]{Color.parseColor("#DBFF0000"), Color.parseColor("#DBD22929"),
                Color.parseColor("#DBC64747"), Color.parseColor("#E0CCBABA"), Color.parseColor("#DBFFFFFF"),
                Color.parseColor("#DB464444"), Color.parseColor("#DB050505"), Color.parseColor("#DB813C26"),
                Color.parseColor("#DBFF3300"), Color.parseColor("#DB9B732E"), Color.parseColor("#DBFAC800"),
                Color.parseColor("#DB618429"), Color.parseColor("#DB41FF07"), Color.parseColor("#DB297149"),
                Color.parseColor("#DB00FFC4"), Color.parseColor("#DB06A6EA"), Color.parseColor("#DB025BFF"),
                Color.parseColor("#DB0008F7"), Color.parseColor("#DB4D2499"), Color.parseColor("#DBE100FF"),
                Color.parseColor("#DBD71A6C"), Color.parseColor("#FFFF023D"), Color.parseColor("#000000")});
        // Picker and preview start on the same value as the last palette entry. The listener is
        // not attached yet, so the activity is not told about this start color.
        colorPicker.setSelectedColor(Color.parseColor("#000000"));
        colorPreview.setColorFilter(Color.parseColor("#000000"));

        colorPicker.setOnColorChangedListener(new OnColorChangedListener() {
            @Override
            public void onColorChanged(int selectedColor) {
                // Preview and activity get the same value, which keeps the swatch in step with the
                // text.
                colorPreview.setColorFilter(selectedColor);
                activity.setColorChanged(selectedColor);
            }
        });
    }

    private void initViews(View layout) {
        colorPreview = (CircleImageView) layout.findViewById(R.id.ivTextSelColor);
        colorPicker = (LineColorPicker) layout.findViewById(R.id.textColorPicker);
        setupColorPicker();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_textcolor, container, false);
        // Cast before initViews, because the listener set up there calls this field.
        activity = (TextActivity) getActivity();
        initViews(view);
        return view;
    }
}
