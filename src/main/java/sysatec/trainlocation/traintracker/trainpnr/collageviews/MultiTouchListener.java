/*
 * Keeps per-gesture state in its fields. An optional SelectionListener sees every event first and
 * may take it. Otherwise one finger drags the view by raw screen deltas. A second finger fixes a
 * starting distance, angle, scale and rotation, and later moves are measured against them.
 */
package sysatec.trainlocation.traintracker.trainpnr.collageviews;

import android.view.MotionEvent;
import android.view.View;

/**
 * Moves a view with one finger, and scales and turns it with two.
 */
public class MultiTouchListener implements View.OnTouchListener {
    private SelectionListener selectionListener;
    private float lastX;
    private float lastY;
    private float startDistance;
    private float startAngle;
    private float startScale;
    private float startRotation;

    /**
     * Returns this, so the call can be chained after the constructor.
     */
    public MultiTouchListener setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
        return this;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // When the selection listener returns true, the event is consumed here and the view does
        // not move.
        if (selectionListener != null && selectionListener.onTouch(view, event)) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (selectionListener != null) {
                    selectionListener.onDown(view);
                }
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // These are captured once per second finger, and every move rescales from them, so
                // repeated moves do not drift.
                startDistance = distance(view, event);
                startAngle = angle(view, event);
                startScale = view.getScaleX();
                startRotation = view.getRotation();
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    if (startDistance > 0) {
                        // Example: fingers 80 px apart at scale 1 that move to 160 px apart give
                        // scale 2 on both axes.
                        float scale = startScale * distance(view, event) / startDistance;
                        view.setScaleX(scale);
                        view.setScaleY(scale);
                    }
                    // The angle swept since the second finger went down is added: going from side
                    // by side to one above the other adds 90 degrees.
                    view.setRotation(startRotation + angle(view, event) - startAngle);
                } else {
                    if (!Float.isNaN(lastX)) {
                        view.setTranslationX(view.getTranslationX() + event.getRawX() - lastX);
                        view.setTranslationY(view.getTranslationY() + event.getRawY() - lastY);
                    }
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays goes on dragging from where it is at its next move.
                lastX = Float.NaN;
                break;
        }
        // Every event is claimed, so the view keeps receiving the rest of the gesture.
        return true;
    }

    // The two fingers' distance and angle on screen: the event's own coordinates are the view's,
    // which the view's scale and rotation change.
    private static float distance(View view, MotionEvent event) {
        // Only pointers 0 and 1 count; a third finger is ignored.
        return (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0)) * view.getScaleX();
    }

    private static float angle(View view, MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0))) + view.getRotation();
    }
}
