/*
 * Holds the text controls: style toggles, layout actions and an opacity slider, each forwarding to
 * the hosting TextActivity. initViews wires every icon to onClick. onClick either calls an action
 * on the activity or flips one of the bold, italic and shadow flags and sends the new state. The
 * slider maps its progress to an alpha and shows it as a percentage-like number. The flags live
 * only in this fragment and start false.
 */
package photovideo.mixer.photovideomaker.music.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import photovideo.mixer.photovideomaker.music.R;
import photovideo.mixer.photovideomaker.music.activity.TextActivity;

public class TextSettingFragment extends Fragment implements View.OnClickListener {

    private ImageView boldIcon, italicIcon, shadowIcon;
    private ImageView deleteIcon, flipVerticalIcon, flipFrontIcon, flipHorizontalIcon;
    private TextActivity activity;
    /**
     * Toggle flags kept here and never read back from the text; they start false for each new
     * fragment instance.
     */
    private boolean bold = false, italic = false, shadow = false;
    private TextView opacityText;
    private SeekBar opacitySeekBar;
    private float opacity;
    private LinearLayout textSettingsPanel;

    private void initViews(View layout) {
        textSettingsPanel = (LinearLayout) layout.findViewById(R.id.lltextS);
        textSettingsPanel.setVisibility(View.GONE);
        opacitySeekBar = (SeekBar) layout.findViewById(R.id.sbOpacity);
        opacityText = (TextView) layout.findViewById(R.id.tvOpacity);

        boldIcon = (ImageView) layout.findViewById(R.id.ivBold);
        boldIcon.setOnClickListener(this);
        italicIcon = (ImageView) layout.findViewById(R.id.ivItalic);
        italicIcon.setOnClickListener(this);
        shadowIcon = (ImageView) layout.findViewById(R.id.ivShadow);
        shadowIcon.setOnClickListener(this);
        deleteIcon = (ImageView) layout.findViewById(R.id.ivDeleteT);
        deleteIcon.setOnClickListener(this);
        flipHorizontalIcon = (ImageView) layout.findViewById(R.id.ivFlipHorizontal);
        flipHorizontalIcon.setOnClickListener(this);
        flipVerticalIcon = (ImageView) layout.findViewById(R.id.ivFlipVertical);
        flipVerticalIcon.setOnClickListener(this);
        flipFrontIcon = (ImageView) layout.findViewById(R.id.ivFlipFront);
        flipFrontIcon.setOnClickListener(this);

        // Set before the listener is attached, so this start value sends no alpha to the activity;
        // the label shows 5 * 10 = 50.
        opacitySeekBar.setProgress(5);
        opacityText.setText(String.valueOf(opacitySeekBar.getProgress() * 10));
        opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seek, int opacityValue, boolean fromUser) {
                // Progress values of 0 and 1 both become 1, so the alpha never drops below 0.1 and
                // the text is never fully transparent.
                if (opacityValue <= 1)
                    opacityValue = 1;
                // Maps progress to alpha in tenths: progress 7 gives 0.7, and the label shows 70.
                opacity = (float) opacityValue / 10.0f;
                activity.setTextAlpha(opacity);
                // The label reads the seek bar's own progress, not the clamped value, so progress
                // 0 shows 0 while the alpha is 0.1.
                opacityText.setText(String.valueOf(opacitySeekBar.getProgress() * 10));
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.tab_textsetting, container, false);

        activity = (TextActivity) getActivity();
        initViews(view);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Action icons make a single call to the activity; style icons flip their flag and then
        // send it.
        switch (v.getId()) {
            case R.id.ivDeleteT:
                activity.removeCurrentText();
                break;
            case R.id.ivFlipHorizontal:
                activity.rotateCurrentText();
                break;
            case R.id.ivFlipVertical:
                activity.flipCurrentText();
                break;
            case R.id.ivFlipFront:
                activity.bringTextToFront();
                break;
            case R.id.ivShadow:
                if (shadow) {
                    shadow = false;
                } else {
                    shadow = true;
                }
                // Sends the new flag state rather than a toggle request, so the activity always
                // gets the value this fragment holds.
                activity.setTextShadow(shadow);
                break;
            case R.id.ivBold:
                if (bold) {
                    bold = false;
                } else {
                    bold = true;
                }
                // Both flags are sent so the activity can apply bold and italic together;
                // setTextStyle takes bold first.
                activity.setTextStyle(bold, italic);
                break;
            case R.id.ivItalic:
                if (italic) {
                    italic = false;
                } else {
                    italic = true;
                }
                // The same pair of flags is sent, but setTextDecoration takes italic first.
                activity.setTextDecoration(italic, bold);
                break;
        }
    }

}
