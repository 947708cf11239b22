/*
 * Shows a short Snackbar anchored at the android.R.id.content view of the activity it is given.
 */
package sysatec.trainlocation.traintracker.trainpnr.utils;

import android.app.Activity;

import com.google.android.material.snackbar.Snackbar;

public class ViewUtil {

    public static void showSnackbar(Activity activity, String message) {
        Snackbar.make(activity.findViewById(android.R.id.content), message, Snackbar.LENGTH_SHORT).show();
    }
}
