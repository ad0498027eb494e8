/*
 * Runs the app from its splash screen under Robolectric and prints what each screen shows. start
 * serves the stub feed, builds ActivitySplash, lets 700 ms of main-looper time pass, opens the
 * activity the splash started, and waits until the latest list has an adapter before printing it.
 * The print pair walks the view tree depth first: a ListView prints its id and its adapter's
 * items, other groups recurse into their children, and any other visible view with an id prints
 * its id.
 */
package com.elrolor.wallpaper.hd.uhd.free;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elrolor.wallpaper.hd.uhd.free.activities.ActivitySplash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The launcher: starts the app from ActivitySplash under Robolectric, its host here, with
 * stubs/FeedServer answering for its web hosts, and prints each screen it reaches.
 * Not a test (surefire's default run leaves it out): mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Android.serve();
        Activity splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        print(splash);
        // The splash must start its successor within these 700 ms of looper time, or Android.next
        // has no Intent to open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        Activity main = Android.next(splash);
        ListView latest = main.findViewById(R.id.listLatest);
        // The result is ignored, so after a timeout the screen is still printed, just without
        // latest rows.
        Android.runUntil(() -> latest.getAdapter() != null);
        print(main);
    }

    static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), activity);
    }

    static void print(View view, Activity activity) {
        // ListView is tested before ViewGroup because it is one; its children are only recycled
        // rows, so items are read from the adapter instead.
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            System.out.println("  " + activity.getResources().getResourceEntryName(view.getId()) + ":");
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                System.out.println("    " + list.getAdapter().getItem(i));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), activity);
            }
        } else if (view.getId() != View.NO_ID && view.getVisibility() == View.VISIBLE) {
            // Views without an id are skipped because getResourceEntryName needs a real resource
            // id.
            System.out.println("  " + activity.getResources().getResourceEntryName(view.getId()));
        }
    }
}
