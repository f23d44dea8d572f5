/*
 * Frame layout that wraps a subclass-supplied content view with a drawn border and four corner
 * handles, letting the user drag the whole sticker or rotate it by dragging any handle. One shared
 * touch listener is attached to the frame and to every handle and tells them apart by tag: the
 * frame's tag selects moving, and the handles' tag selects rotation around the view's center. The
 * border and handles are hidden while the frame is being dragged and shown again on release or
 * click. Subclasses supply the content through getMainView, which the constructor calls, and may
 * react to each rotation step through onTransformChanged.
 */
package photovideo.mixer.photovideomaker.music.stickerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import photovideo.mixer.photovideomaker.music.R;
import photovideo.mixer.photovideomaker.music.activity.TextActivity;

public abstract class DraggableStickerView extends FrameLayout implements View.OnClickListener, View.OnTouchListener {


    private ImageView bottomRightHandle;

    private ImageView topRightHandle;

    private ImageView topLeftHandle;

    private ImageView bottomLeftHandle;
    private double centerX;
    private double centerY;
    private float startX = -1.0F;

    /**
     * INVISIBLE rather than GONE keeps the controls' layout space, so hiding them does not resize
     * or reflow the sticker.
     */
    public void setControlItemsHidden(boolean isHidden) {
        if (isHidden) {
            borderView.setVisibility(INVISIBLE);
            bottomRightHandle.setVisibility(INVISIBLE);
            topRightHandle.setVisibility(INVISIBLE);
            topLeftHandle.setVisibility(INVISIBLE);
            bottomLeftHandle.setVisibility(INVISIBLE);
        }
        else {
            borderView.setVisibility(VISIBLE);
            bottomRightHandle.setVisibility(VISIBLE);
            topRightHandle.setVisibility(VISIBLE);
            topLeftHandle.setVisibility(VISIBLE);
            bottomLeftHandle.setVisibility(VISIBLE);
        }
    }



    private float startY = -1.0F;

    private double startWidth = -1.0;

    private double startHeight = -1.0;


    private float touchDownRawX = -1.0F;

    private float touchDownRawY = -1.0F;

    private float lastRawX = -1.0F;

    private float lastRawY = -1.0F;

    private float dragStartRawX = -1.0F;

    private float dragStartRawY = -1.0F;

    private BorderView borderView;

    /**
     * Always returns true, consuming every event it receives, including on views whose tag matches
     * neither branch.
     */
    private OnTouchListener touchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (v.getTag().equals("DraggableViewGroup")) {
                // Stores the touched sticker's id in a static field shared by all stickers, so the
                // most recently touched one becomes the selected one.
                TextActivity.selectedTextId = v.getId();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        setControlItemsHidden(true);
                        dragListener.onDragStart();
                        dragStartRawX = event.getRawX();
                        dragStartRawY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:

                        // Deltas are taken from the previous event's raw screen position, and the
                        // reference is reset after each move; for example, raw x 300 then 312
                        // moves the view 12 px right. Raw coordinates keep the delta steady even
                        // though the view moves under the finger.
                        float dX = event.getRawX() - dragStartRawX;
                        float dY = event.getRawY() - dragStartRawY;

                        setX(dX + getX());
                        setY(dY + getY());
                        dragStartRawX = event.getRawX();
                        dragStartRawY = event.getRawY();

                        break;
                    case MotionEvent.ACTION_UP:
                        setControlItemsHidden(false);

                        break;
                }
            }
            else if (v.getTag().equals("iv_scale")) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Log.v("com.stickerViewText", "iv_scale action down");

                        startX = getX();
                        startY = getY();

                        startWidth = getLayoutParams().width;
                        startHeight = getLayoutParams().height;

                        touchDownRawX = event.getRawX();
                        touchDownRawY = event.getRawY();

                        // Center of this view in screen coordinates, used as the rotation pivot
                        centerX = getX() + ((View)getParent()).getX() + (getWidth() / 2F);
                        // Raw touch coordinates are relative to the screen while getY is relative
                        // to the parent, so the status bar height, looked up from the system
                        // dimension resource, is added to bring the center onto the same axis; if
                        // the resource is not found it stays 0.
                        double statusBarHeight = 0;
                        int resourceId = getResources().getIdentifier(
                                "status_bar_height", "dimen", "android");
                        if (resourceId > 0) {
                            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
                        }
                        centerY = statusBarHeight + (getY() + ((View)getParent()).getY()) + (getHeight() / 2F);

                        break;

                    case MotionEvent.ACTION_UP:
                        Log.v("com.stickerViewText", "iv_scale action up");
                        break;

                    case MotionEvent.ACTION_MOVE:

                        Log.v("com.stickerViewText", "iv_scale action move");
                        lastRawX = event.getRawX();
                        lastRawY = event.getRawY();

                        // Example: with the center at (100, 100), a previous touch at (200, 100)
                        // and a current touch at (100, 200), the atan2 angles are 0 and pi/2, so
                        // the view turns by 90 degrees. Where atan2 wraps at plus or minus pi, the
                        // step can come out near 360 degrees, which leaves the same orientation
                        // after it is added.
                        double offsetY = event.getRawY() - centerY;

                        // Degrees the touch turned around the view center since the previous event
                        double angle = 180d*(Math.atan2(offsetY, event.getRawX()-centerX) - Math.atan2(touchDownRawY-centerY, touchDownRawX-centerX))/(Math.PI) ;

                        Log.v("com.stickerViewText", "log angle: " + angle);

                        // Rotation accumulates, because each move adds only the turn since the
                        // previous event.
                        setRotation(getRotation() + (float)angle);
                        Log.v("com.stickerViewText", "getRotation(): " + getRotation());

                        onTransformChanged();

                        // Moving the reference to this event makes the next angle incremental;
                        // without it, the whole turn since touch-down would be added again on
                        // every move.
                        touchDownRawX = lastRawX;
                        touchDownRawY = lastRawY;

                        postInvalidate();
                        requestLayout();

                        break;

                    default:
                        break;
                }
            }
            return true;
        }
    };




    /**
     * Scales by densityDpi over 160. At 480 dpi the factor is 3, so 10 dp becomes 30 px and the
     * inner padding becomes 15 px; the cast truncates any fraction.
     */
    private static int dpToPx(float dp, Context context) {
        return (int) (dp * ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * Called after every rotation step; it is empty here so that subclasses can override it.
     */
    protected void onTransformChanged() {

    }

    OnTextTouchListener dragListener;

    /**
     * Called from the constructor, so an implementation must not depend on subclass field
     * initializers or on the subclass constructor body having run.
     */
    protected abstract View getMainView();

    /**
     * Rectangle drawn around the content area; it is added with margins equal to the inner
     * padding.
     */
    private class BorderView extends View {

        public BorderView(Context context) {
            super(context);

        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            // The cast holds because initViews adds this view with FrameLayout params.
            LayoutParams params = (LayoutParams) getLayoutParams();
            Log.v("com.stickerViewText", "params.leftMargin: " + params.leftMargin);

            Rect rect = new Rect();
            // Subtracting the margins pulls the rect back toward this view's own origin; with
            // getLeft 15 and a 15 px left margin, the rect starts at 0.
            rect.left = getLeft() - params.leftMargin;
            rect.top = getTop() - params.topMargin;
            rect.right = getRight() - params.rightMargin;
            rect.bottom = getBottom() - params.bottomMargin;
            final Paint paint = new Paint();
            // The stroke width is in pixels, and a new Paint is built on each draw.
            paint.setStrokeWidth(7.0f);
            paint.setColor(getResources().getColor(R.color.white_trans));
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(rect, paint);
        }

    }

    /*
     * interface for callback
     */
    public interface OnTextTouchListener {
        public void onDragStart();
    }

    /**
     * initViews runs before dragListener is assigned; the listener is only called later, from
     * touch events.
     */
    public DraggableStickerView(Context context, OnTextTouchListener dragListener) {
        super(context);
        initViews(context);
        this.dragListener = dragListener;
    }

    private void initViews(Context context) {
        borderView = new BorderView(context);
        bottomRightHandle = new ImageView(context);
        topRightHandle = new ImageView(context);
        topLeftHandle = new ImageView(context);
        bottomLeftHandle = new ImageView(context);

        bottomRightHandle.setImageResource(R.mipmap.rotate4);
        topRightHandle.setImageResource(R.mipmap.rotate2);
        topLeftHandle.setImageResource(R.mipmap.rotate3);
        bottomLeftHandle.setImageResource(R.mipmap.rotate1);

        // The shared touch listener compares these tags to choose between dragging and rotating,
        // so renaming one changes how touches on that view are handled.
        setTag("DraggableViewGroup");
        borderView.setTag("iv_border");
        bottomRightHandle.setTag("iv_scale");
        topRightHandle.setTag("iv_scale");
        topLeftHandle.setTag("iv_scale");
        bottomLeftHandle.setTag("iv_scale");

        int padding = dpToPx(10, context) / 2;

        // The starting size is 100 by 70 dp, centered in the parent; the rotation center computed
        // on touch uses the measured width and height.
        LayoutParams parentParams = new LayoutParams(dpToPx(100, context), dpToPx(70, context));
        parentParams.gravity = Gravity.CENTER;

        LayoutParams mainViewParms = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mainViewParms.gravity = Gravity.CENTER;

        LayoutParams contentParm = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        contentParm.gravity = Gravity.CENTER;
        contentParm.setMargins(padding, padding, padding, padding);


        // Each handle's corner comes from these params.
        LayoutParams buttonParms1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buttonParms1.gravity = Gravity.BOTTOM | Gravity.RIGHT;

        LayoutParams buttonParms2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buttonParms2.gravity = Gravity.TOP | Gravity.RIGHT;

        LayoutParams buttonParms3 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buttonParms3.gravity = Gravity.TOP | Gravity.LEFT;

        LayoutParams buttonParms4 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buttonParms4.gravity = Gravity.BOTTOM | Gravity.LEFT;

        setLayoutParams(parentParams);
        // Children are added in drawing order, so the border and handles are drawn on top of the
        // content.
        addView(getMainView(), mainViewParms);
        addView(borderView, contentParm);
        addView(bottomRightHandle, buttonParms1);
        addView(topRightHandle, buttonParms2);
        addView(topLeftHandle, buttonParms3);
        addView(bottomLeftHandle, buttonParms4);

        // Only the frame and the handles get the shared listener; the border has none, so touches
        // on it fall through to the frame.
        setOnTouchListener(touchListener);
        setOnClickListener(this);

        bottomRightHandle.setOnTouchListener(touchListener);
        topRightHandle.setOnTouchListener(touchListener);
        topLeftHandle.setOnTouchListener(touchListener);
        bottomLeftHandle.setOnTouchListener(touchListener);

    }

    public boolean onTouch(View view, MotionEvent motionEvent) {

        return false;
    }

    public void onClick(View view) {
        setControlItemsHidden(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
