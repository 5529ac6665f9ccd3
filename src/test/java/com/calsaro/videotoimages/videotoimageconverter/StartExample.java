/*
 * Finds the launcher activity from the package manager's launch intent rather than by a named
 * class, so it follows whatever the manifest declares, then draws its window to a PNG.
 */
package com.calsaro.videotoimages.videotoimageconverter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start: opens the launcher activity as Android would and saves its screen to
 * target/start.png. It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() runs create, start, resume and visible, so the decor view is laid out with a
        // size before it is drawn; asSubclass throws if the launcher class is not an Activity.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        View screen = activity.getWindow().getDecorView();
        // A zero width or height here would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, whose target folder must already exist.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + activity.getClass().getName() + ", screen saved to target/start.png");
    }
}
