/*
 * Creates one child per adapter item on the first layout after setAdapter, and places the children
 * side by side, each a square of the view's height. Scrolling moves this view's own scrollX,
 * clamped to the width of the row. An up that was not a drag turns the touch position into an item
 * index for performItemClick. No selection is kept.
 */
package sysatec.trainlocation.traintracker.trainpnr.Subfile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Lays its adapter's views out in one row of squares as high as itself, scrolls the row by a
 * horizontal drag, and reports a tap on an item to the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    private float downX;
    private float lastX;
    private boolean dragging;

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        // Dropping the old children makes the next layout build the row again from the new
        // adapter.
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

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (adapter == null) {
            return;
        }
        // Children are created only when there are none; later layouts just measure and place the
        // existing ones.
        if (getChildCount() == 0) {
            for (int i = 0; i < adapter.getCount(); i++) {
                addViewInLayout(adapter.getView(i, null, this), i, generateDefaultLayoutParams(), true);
            }
        }
        int side = bottom - top;
        int spec = MeasureSpec.makeMeasureSpec(side, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(spec, spec);
            // Example: at a height of 100, item 2 spans x 200 to 300.
            child.layout(i * side, 0, (i + 1) * side, side);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    dragging = true;
                }
                if (dragging) {
                    int rowWidth = getChildCount() * getHeight();
                    // Example: five items at 100 px make a 500 px row, so in a 320 px view the
                    // scroll runs from 0 to 180; a row narrower than the view never scrolls.
                    int max = Math.max(0, rowWidth - getWidth());
                    // A finger moving left lowers x, which raises scrollX and shows items further
                    // right.
                    scrollTo((int) Math.max(0, Math.min(max, getScrollX() + lastX - event.getX())), 0);
                    lastX = event.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
                // The touch x is in the view's own coordinates, so the scroll is added back: with
                // a scroll of 150 and a height of 100, a tap at x 60 picks item 2. A zero height
                // gives −1, which is rejected.
                int position = getHeight() > 0 ? (int) (event.getX() + getScrollX()) / getHeight() : -1;
                if (!dragging && position >= 0 && position < getChildCount()) {
                    performItemClick(getChildAt(position), position, adapter.getItemId(position));
                }
                break;
        }
        return true;
    }
}
