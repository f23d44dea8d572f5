/*
 * Builds a fixed 100dp sticker with 5dp of padding around a full-size image, and moves it by the
 * finger's screen-space travel between touch events; a down also turns on the edit border, which
 * onTouchEvent itself never turns off.
 */
package photovideo.mixer.photovideomaker.music.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import photovideo.mixer.photovideomaker.music.R;

/**
 * An image sticker of 100x100dp. Dragging moves it; while it is in edit its border shows.
 */
public class StickerLayout extends FrameLayout {
    private ImageView image;
    private float lastRawX, lastRawY;

    public StickerLayout(Context context) {
        super(context);
        int size = (int) (100 * getResources().getDisplayMetrics().density);
        setLayoutParams(new FrameLayout.LayoutParams(size, size));
        setPadding(size / 20, size / 20, size / 20, size / 20);
        image = new ImageView(context);
        addView(image, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setImageResource(int res) {
        image.setImageResource(res);
    }

    public void setInEdit(boolean inEdit) {
        setBackgroundResource(inEdit ? R.drawable.border_2 : 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setInEdit(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw screen coordinates are used because the view moves under the finger, which
                // would shift its local coordinates; the delta is taken from the previous event,
                // recorded below on every action, including the down.
                setX(getX() + event.getRawX() - lastRawX);
                setY(getY() + event.getRawY() - lastRawY);
                break;
        }
        lastRawX = event.getRawX();
        lastRawY = event.getRawY();
        return true;
    }
}
