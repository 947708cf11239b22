/*
 * Finds the activity that answers the launcher intent for this package, starts it through its
 * lifecycle in landscape, runs the main looper's pending work, then draws the window's decor view
 * into a bitmap and saves it as a PNG.
 */
package sysatec.trainlocation.traintracker.trainpnr;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app's launcher activity under Robolectric, as Android would, and writes what it
 * shows to target/launcher.png. Not one of the tests: run it with
 * mvn -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Android's own intent matching decides which manifest activity is used, so a change of
        // launcher there changes what this draws.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        // setup() takes the activity through create, start, resume and making it visible, so the
        // decor view has been attached and laid out.
        View screen = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(android.app.Activity.class), main)
                .setup().get().getWindow().getDecorView();
        // Runs messages posted to the main thread during setup, so their effects appear in the
        // drawing.
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/launcher.png")) {
            // PNG is lossless, so Android ignores the quality of 100 here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Launcher screen written to target/launcher.png");
    }
}
