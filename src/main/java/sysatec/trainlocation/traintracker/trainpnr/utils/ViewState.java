package sysatec.trainlocation.traintracker.trainpnr.utils;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Kept in the tag of each child picture view: its original bitmap, whether it is selected, and
 * for the overlay view the picture view under the frame that moves with it.
 */
public class ViewState {
    public Bitmap bitmap;
    public boolean selectionState;
    /**
     * The view under the frame that is moved, scaled and turned together with the overlay view.
     */
    public View underView;

    public ViewState(Bitmap bitmap, boolean movable, boolean selectionState, View underView) {
        this.bitmap = bitmap;
        this.selectionState = selectionState;
        this.underView = underView;
    }
}
