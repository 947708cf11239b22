/*
 * Callback for a view being pressed and for its later touch events.
 */
package sysatec.trainlocation.traintracker.trainpnr.collageviews;

import android.view.MotionEvent;
import android.view.View;

public interface SelectionListener {
    void onDown(View view);

    boolean onTouch(View view, MotionEvent event);
}
