package sysatec.trainlocation.traintracker.trainpnr.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

public class DialogUtils {

    /**
     * A dialog with only a spinning progress bar, that the user cannot cancel.
     */
    public static Dialog getProgressDialog(Context context) {
        Dialog dialog = new Dialog(context);
        // Must come before setContentView, or the window refuses the feature and throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(context));
        dialog.setCancelable(false);
        return dialog;
    }
}
