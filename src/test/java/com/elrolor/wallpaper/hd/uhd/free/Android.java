/*
 * Links Robolectric to the app's background work for the launcher and the tests. serve starts the
 * stub server once per JVM on the port in the http.proxyPort system property, where the app's HTTP
 * requests go through the proxy. runUntil alternates running the paused main looper with real
 * sleeps, so results that AsyncTasks and services post from worker threads get delivered. next and
 * nextService take the last Intent an activity started and build its target the way the system
 * would.
 */
package com.elrolor.wallpaper.hd.uhd.free;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.FeedServer;

/**
 * Android's part, for the launcher and the tests: the stubs/ server on the proxy port, the main
 * looper run while the app's own threads work, and the activity or service that the app asked for
 * started.
 */
public final class Android {

    /**
     * Static, so the server started by the first caller stays up for every later test in the same
     * JVM.
     */
    private static boolean serving;

    public static void serve() throws IOException {
        if (!serving) {
            FeedServer.start(Integer.getInteger("http.proxyPort"));
            serving = true;
        }
    }

    /** Runs the main looper until done holds, for ten seconds at most. */
    public static boolean runUntil(BooleanSupplier done) throws InterruptedException {
        // 500 rounds of 20 ms looper time and a 20 ms sleep give about ten seconds at most; a
        // timeout returns false instead of throwing, so callers assert on what they expected.
        for (int i = 0; i < 500; i++) {
            // Advances the paused looper's clock and runs what is due, including work that worker
            // threads posted during the previous sleep.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** Starts the activity that from last asked for, as Android would. */
    public static Activity next(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The Intent is passed on so the new activity sees its extras, and setup takes it through
        // create, start and resume; getNextStartedActivity returns null when nothing was started,
        // which fails here.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    /** Starts the service that from last asked for, as Android would. */
    public static Service nextService(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedService();
        // startCommand hands the Intent to onStartCommand; for an IntentService that queues
        // onHandleIntent on its worker thread, so callers wait afterwards with runUntil.
        return Robolectric.buildService(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Service.class), intent).create().startCommand(0, 1).get();
    }
}
