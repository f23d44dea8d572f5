/*
 * Keeps one float, slideOffset, as the whole panel state: the drag-view listener and collapsePanel
 * change it only through slideTo, which requests a layout and reports the offset, or settle, which
 * also reports the end state. onMeasure and onLayout use only the first two children: the content
 * gets the height left above the collapsed strip, and the panel gets the full height, placed at
 * slideOffset times its travel. Until setPanelHeight is called, panelHeight is 0, so the collapsed
 * panel sits wholly below the bottom edge.
 */
package photovideo.mixer.photovideomaker.music.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Holds two children: the main content, and below it a panel that shows only its top
 * panelHeight pixels while collapsed and covers the whole layout while expanded. Dragging the
 * drag view moves the panel; on release it settles on the nearer state, and a tap toggles it.
 * The slide offset is 0 when expanded and 1 when collapsed.
 */
public class VerticalSlidingPanel extends ViewGroup {
    /**
     * Subtracted from the layout height to give both the content height and the panel's travel
     * distance.
     */
    private int panelHeight;
    private boolean dragViewTouchEnabled;
    private PanelSlideListener listener;
    /**
     * Starts at 1, so the panel begins collapsed; isExpanded compares exactly with 0.
     */
    private float slideOffset = 1f;
    /**
     * The raw Y and the offset at ACTION_DOWN, so each move places the panel relative to where the
     * drag began instead of adding up small steps.
     */
    private float downY;
    private float downOffset;
    /**
     * Stays set until the next down, so a drag that comes back within the slop still tracks the
     * finger.
     */
    private boolean dragging;
    private final int touchSlop;

    public VerticalSlidingPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setPanelHeight(int height) {
        panelHeight = height;
        requestLayout();
    }

    /**
     * While false the drag view leaves touches alone and the panel stays where it is.
     */
    public void setEnableDragViewTouchEvents(boolean enabled) {
        dragViewTouchEnabled = enabled;
    }

    public void setDragView(View dragView) {
        dragView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!dragViewTouchEnabled) {
                    return false;
                }
                float dy = event.getRawY() - downY;
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        downY = event.getRawY();
                        downOffset = slideOffset;
                        dragging = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (dragging || Math.abs(dy) > touchSlop) {
                            dragging = true;
                            // Moving down pushes the offset toward collapsed. Example: height 1920
                            // and panelHeight 120 give a range of 1800; from collapsed, a
                            // 900-pixel upward drag gives 1 - 900/1800 = 0.5, then clamped to [0,
                            // 1].
                            slideTo(Math.max(0f, Math.min(1f, downOffset + dy / slideRange())));
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (dragging) {
                            // Snaps to the nearer end: 0.44 expands, while 0.5 or more collapses.
                            settle(slideOffset < 0.5f ? 0f : 1f);
                        } else {
                            // A release with no drag counts as a tap and flips the state.
                            settle(isExpanded() ? 1f : 0f);
                        }
                        break;
                }
                // Consuming the down is what keeps the later moves and the up coming to this
                // listener.
                return true;
            }
        });
    }

    public void setPanelSlideListener(PanelSlideListener listener) {
        this.listener = listener;
    }

    public boolean isExpanded() {
        return slideOffset == 0f;
    }

    public void collapsePanel() {
        settle(1f);
    }

    private float slideRange() {
        // Floored at 1 so the move handler never divides by zero, before layout or when
        // panelHeight fills the view.
        return Math.max(1, getHeight() - panelHeight);
    }

    private void slideTo(float offset) {
        slideOffset = offset;
        requestLayout();
        if (listener != null) {
            listener.onPanelSlide(getChildAt(1), offset);
        }
    }

    /**
     * Only 0 or 1 is passed here, and any non-zero offset is reported as collapsed.
     */
    private void settle(float offset) {
        slideTo(offset);
        if (listener != null) {
            if (offset == 0f) {
                listener.onPanelExpanded(getChildAt(1));
            } else {
                listener.onPanelCollapsed(getChildAt(1));
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        // The content ends where the collapsed strip begins, so the strip never covers it.
        getChildAt(0).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(Math.max(0, height - panelHeight), MeasureSpec.EXACTLY));
        getChildAt(1).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View content = getChildAt(0);
        content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
        // Example: a 1920-pixel layout with panelHeight 120 puts the collapsed panel's top at
        // 1800, leaving 120 pixels showing; expanded, the top is 0.
        int top = (int) (slideOffset * Math.max(0, b - t - panelHeight));
        getChildAt(1).layout(0, top, r - l, top + b - t);
    }

    /**
     * There is no anchor point here, so onPanelAnchored is never called.
     */
    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelCollapsed(View panel);

        void onPanelExpanded(View panel);

        void onPanelAnchored(View panel);
    }
}
