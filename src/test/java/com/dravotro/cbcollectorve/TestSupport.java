package com.dravotro.cbcollectorve;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.rules.ExternalResource;

import java.util.concurrent.Callable;

import standin.ComicVineStandIn;

/**
 * Waiting for the app's background work (Volley, AsyncTask, the Firebase stand-in's answers):
 * runs the main looper until a condition holds.
 */
final class TestSupport {

    private TestSupport() {
    }

    static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    /** Lets queued background work and its main-thread results run for a while. */
    static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the Comic Vine stand-in during each test, with the app's settings pointed at it. */
    static final class StandIn extends ExternalResource {
        ComicVineStandIn server;

        @Override
        protected void before() throws Exception {
            server = ComicVineStandIn.start(0);
            AppLauncher.pointAppAt(server);
        }

        @Override
        protected void after() {
            server.stop();
        }
    }
}
