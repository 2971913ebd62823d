/*
 * Runs the app from its launcher screen inside Robolectric. It starts a local server, writes the
 * server's URLs into the app's preferences, builds SplashActivity and waits until it starts an
 * activity. It then builds MainActivity from that intent, prints the screen's visible texts and
 * draws the screen to a PNG file.
 */
package com.dravotro.cbcollectorve;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravotro.cbcollectorve.Helpers.ComicsWebAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import standin.ComicVineStandIn;

/**
 * The start command (README): runs the app in its host, Robolectric, from the launcher
 * SplashActivity to MainActivity, against the Comic Vine stand-in on this machine; prints what the
 * main screen shows and saves a screenshot to target/screenshots/main.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        // Port 0 lets the system choose a free port; apiUrl and barcodeUrl then carry that port.
        ComicVineStandIn standIn = ComicVineStandIn.start(0);
        try {
            pointAppAt(standIn);
            Activity main = launch();
            System.out.println("Main screen: " + main.getClass().getSimpleName());
            printTexts(main.getWindow().getDecorView());
            File png = screenshot(main, "main");
            System.out.println("Screenshot: " + png.getAbsolutePath());
        } finally {
            standIn.stop();
        }
    }

    /** Points the app's Comic Vine and barcode settings at the stand-in, with a personal key. */
    static void pointAppAt(ComicVineStandIn standIn) {
        // commit writes synchronously, so the URLs and key are in place before SplashActivity is
        // built.
        RuntimeEnvironment.getApplication().getSharedPreferences(ComicsWebAdapter.PREFS_NAME, 0).edit()
                .putString("comicVineUrl", standIn.apiUrl())
                .putString("barcodeUrl", standIn.barcodeUrl())
                .putString("apiKey", "local-key")
                .commit();
    }

    /** Starts the launcher activity, waits out the splash and starts what it opens. */
    static Activity launch() throws InterruptedException {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Polls for up to 5000 ms, sleeping 50 ms and then running queued main-looper work so the
        // splash can start its next activity. If time runs out, next stays null and is passed on
        // to buildActivity as is.
        long end = System.currentTimeMillis() + 5000;
        Intent next;
        while ((next = shadowOf(splash).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Robolectric only records started intents, so the target activity is built here from the
        // recorded intent.
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    static void printTexts(View view) {
        // Walks the tree depth-first and prints each shown, non-empty TextView; Buttons are
        // included, since they are TextViews.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    static File screenshot(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // Measures and lays out the decor view at exactly 480 by 800 pixels, so drawing into a
        // bitmap of that size has defined bounds.
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Resolved against the working directory; mkdirs does nothing when the folder already
        // exists.
        File dir = new File("target/screenshots");
        dir.mkdirs();
        File png = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }
}
