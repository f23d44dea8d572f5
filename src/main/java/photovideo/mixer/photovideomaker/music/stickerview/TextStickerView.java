/*
 * Text sticker that supplies a TextView as the draggable content and forwards text, color, size,
 * alpha, gravity and shadow settings to it. The typeface set last is remembered, so bold and
 * italic can be applied on top of it later. The two style methods give the same result for the
 * same flags and differ only in argument order.
 */
package photovideo.mixer.photovideomaker.music.stickerview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

public class TextStickerView extends DraggableStickerView {

    private TextView textView;
    private Typeface typeface;

    public void applyBoldThenItalic(boolean bold, boolean italic) {
        if (bold) {
            if (italic) {
                textView.setTypeface(typeface,Typeface.BOLD_ITALIC);

            } else {
                textView.setTypeface(typeface,Typeface.BOLD);

            }
        } else {
            if (italic) {
                textView.setTypeface(typeface,Typeface.ITALIC);

            } else {
                textView.setTypeface(typeface,Typeface.NORMAL);

            }
        }
    }

    public void applyItalicThenBold(boolean italic, boolean bold) {
        if (italic) {
            if (bold) {

                textView.setTypeface(typeface,Typeface.BOLD_ITALIC);
            } else {
                textView.setTypeface(typeface,Typeface.ITALIC);
            }
        } else {
            if (bold) {
                textView.setTypeface(typeface,Typeface.BOLD);
            } else {
                textView.setTypeface(typeface,Typeface.NORMAL);
            }
        }
    }

    @Override
    public View getMainView() {
        // Created lazily because the parent constructor asks for the content view before this
        // class's constructor body runs.
        if (textView == null) {
            textView=new TextView(getContext());
        }
        return textView;
    }

    public TextStickerView(Context context, OnTextTouchListener dragListener) {
        super(context, dragListener);
    }

    public String getText(){
       return textView.getText().toString();
    }

    public void setGravity(int gravity) {
        this.textView.setGravity(gravity);
    }

    public void setShadowToText(boolean checked) {
        if (checked) {
            // A black shadow with a 1 px radius and 1 px offsets; the zero-radius call in the
            // other branch removes the shadow layer.
            this.textView.setShadowLayer(1.0f, 1.0f, 1.0f, Color.BLACK);
            return;
        }
        this.textView.setShadowLayer(0.0f, 0.0f, 0.0f, Color.BLACK);
    }

    public void setText(CharSequence charSequence) {
        this.textView.setText(charSequence);
    }

    /**
     * Alpha runs from 0 to 1 and applies only to the text view, not to the border or the handles.
     */
    public void setTextAlpha(float progress) {
        this.textView.setAlpha(progress);
    }

    public void setTextColor(int textcolor) {
      textView.setTextColor(textcolor);
    }


    /**
     * The single-argument TextView call reads the size in scaled pixels.
     */
    public void setTextSize(float size) {
      textView.setTextSize(size);
    }

    public void setTypeface(Typeface typeFace) {
        // Stored as the base typeface that the bold and italic methods restyle.
        this.typeface = typeFace;
        this.textView.setTypeface(typeFace);

    }
}
