/*
 * Runs the app's launcher activity inside Robolectric on a 360 by 640 dp xhdpi screen with native
 * graphics, so real pixels are drawn. After letting queued and background work run, it prints
 * every visible text in the view tree and saves the decor view as a PNG under target/.
 */
package com.brivovia.thumbnailmaker;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command, not part of the test run: launches the manifest's launcher activity
 * with the stand-ins in place, lets it settle, prints the screen's texts and writes a PNG of it.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        // Asks the package manager for the manifest's launcher intent and loads its class by name,
        // so the run follows whichever activity the manifest marks as the launcher.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<?> controller = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(android.app.Activity.class), launch).setup();
        // Thirty rounds of settling with a 50 ms sleep between them give about 1.5 s of real time
        // for work finishing off the main thread.
        for (int i = 0; i < 30; i++) {
            settle();
            Thread.sleep(50);
        }
        View root = controller.get().getWindow().getDecorView();
        printTexts(root);
        // The bitmap takes the decor view's laid-out size; at xhdpi's factor of 2 the screen is
        // 720 by 1280 pixels.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The path is relative to the working directory, and the target folder must already exist
        // or opening the stream throws.
        File out = new File("target/start-screen.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screen written to " + out.getAbsolutePath());
    }

    /**
     * Walks the tree depth-first and prints parents before children. isShown skips any text whose
     * own view or an ancestor is hidden.
     */
    private static void printTexts(View v) {
        if (v instanceof TextView && v.isShown()) {
            System.out.println("text: " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) printTexts(((ViewGroup) v).getChildAt(i));
        }
    }
}
