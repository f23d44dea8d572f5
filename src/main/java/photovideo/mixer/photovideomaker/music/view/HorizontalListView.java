/*
 * An AdapterView that makes one child per adapter row on every layout, places them left to right
 * at full height, and scrolls the whole view with scrollTo. onLayout binds each row again,
 * offering the child at the same index as the view to reuse, and records maxScroll, how far the
 * row strip is wider than the view. A GestureDetector turns drags into scrollX held within
 * 0..maxScroll and taps into an item click on the child under the finger. The adapter's data
 * changes lay the view out again through the observer.
 */
package photovideo.mixer.photovideomaker.music.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Shows every row of a ListAdapter side by side, scrolled sideways by a drag. A tap on a row
 * reports an item click.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    private int maxScroll;
    private final GestureDetector detector;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
            invalidate();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down is what lets the detector see the rest of the gesture.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // A leftward drag gives a positive distanceX; e.g. scrollX 100 plus 250 with
                // maxScroll 300 stops at 300.
                scrollTo(Math.max(0, Math.min(maxScroll, getScrollX() + (int) distanceX)), 0);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Children are laid out from 0 whatever the scroll, so the touch is moved into
                // their coordinates.
                float x = e.getX() + getScrollX();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (x >= child.getLeft() && x < child.getRight()) {
                        // The child index is the adapter position, since onLayout keeps the two
                        // aligned.
                        performItemClick(child, i, adapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        // The new adapter must be non-null, as it is used here without a check.
        adapter.registerDataSetObserver(observer);
        // Clears the old rows, so no view of the previous adapter is offered for reuse.
        removeAllViewsInLayout();
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    /**
     * Binds every row again, handing each its old view to reuse, and lines them up from the left.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        if (getChildCount() > count) {
            // Drops surplus children from the end when the adapter has shrunk.
            removeViewsInLayout(count, getChildCount() - count);
        }
        int left = 0;
        for (int i = 0; i < count; i++) {
            View old = getChildAt(i);
            View child = adapter.getView(i, old, this);
            if (child != old) {
                if (old != null) {
                    removeViewInLayout(old);
                }
                LayoutParams params = child.getLayoutParams();
                // Rows without params wrap their width and fill the height.
                addViewInLayout(child, i, params != null ? params
                        : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT), true);
            }
            LayoutParams params = child.getLayoutParams();
            // Width unbounded so each row takes its own width; height fixed to the view's.
            child.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, params.width),
                    getChildMeasureSpec(MeasureSpec.makeMeasureSpec(b - t, MeasureSpec.EXACTLY), 0, params.height));
            child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
        // E.g. rows totalling 900 px in a 400 px view allow 500; a strip narrower than the view
        // allows none.
        maxScroll = Math.max(0, left - (r - l));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event);
    }
}
