/*
 * Shows a splash layout, makes the application's folders on external storage, then opens
 * MainActivity after a short pause. initialSetUp runs on the main thread before the launcher
 * thread starts. IntentLauncher sleeps SLEEP_TIME seconds, starts MainActivity and finishes the
 * splash so Back does not return to it.
 */
package com.dravotro.cbcollectorve;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * Splash screen shown when the application starts.
 * This will start MainActivity class after a definite time.
 */

public class SplashActivity extends Activity {
    private static String TAG = SplashActivity.class.getName();
    /**
     * In seconds; run multiplies by 1000, so 0.5 gives a 500 ms pause.
     */
    private static float SLEEP_TIME = 0.5f; //Sleep for some time


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.splash);

        initialSetUp();

        IntentLauncher launcher = new IntentLauncher();
        launcher.start();
    }

    public void initialSetUp() {
        Resources res = this.getResources();
        String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
        // The folder name comes from a string resource; cache, covers and export folders are
        // created under it.
        String softwareFolder = res.getString(R.string.software_folder);

        File cacheDirectory = new File(extStorageDirectory + "/" + softwareFolder + "/cache/");
        // mkdirs also creates missing parent folders; its result is ignored, so folders that
        // already exist are fine.
        cacheDirectory.mkdirs();

        File postersDirectory = new File(extStorageDirectory + "/" + softwareFolder + "/covers/");
        postersDirectory.mkdirs();

        File exportDirectory = new File(extStorageDirectory + "/" + softwareFolder + "/export/");
        exportDirectory.mkdirs();

        // An empty .nomedia file tells the Android media scanner to skip this folder;
        // createNewFile leaves an existing file alone.
        File nomediaFile = new File(extStorageDirectory + "/" + softwareFolder + "/", ".nomedia");
            try {
                nomediaFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
    }

    /**
     * Used to launch your main application thread
     */
    private class IntentLauncher extends Thread {
        @Override
        /**
         * Sleep for some time and than start new activity.
         */
        public void run() {
            try {
                //Sleeping
                Thread.sleep((long)(1000 * SplashActivity.SLEEP_TIME));
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
            //Start main activity
            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
            SplashActivity.this.startActivity(intent);
            // Finishing removes the splash from the back stack.
            SplashActivity.this.finish();
        }
    }
}
