/*
 * Robolectric tests for the splash screen and for the main screen's feed and favourites lists.
 * Each test calls Android.serve() before it builds any activity. The splash test then advances the
 * main looper by a fixed time. The main-screen test stores favourites through a DatabaseHandler on
 * the application context. Lists are read back through their adapters with rows().
 */
package com.elrolor.wallpaper.hd.uhd.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.elrolor.wallpaper.hd.uhd.free.activities.ActivitySplash;
import com.elrolor.wallpaper.hd.uhd.free.activities.MainActivity;
import com.elrolor.wallpaper.hd.uhd.free.models.ItemFavorite;
import com.elrolor.wallpaper.hd.uhd.free.utilities.DatabaseHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The splash and the main screen's lists; the pager tests open the pagers from them. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Copies a list's adapter items in order. It gives an empty list while no adapter is set,
     * because the loop checks the adapter on every pass. Items must be Strings for the title
     * asserts to match, since List.equals compares element by element with String.equals.
     */
    static List<Object> rows(ListView list) {
        List<Object> rows = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            rows.add(list.getAdapter().getItem(i));
        }
        return rows;
    }

    @Test
    public void splashOpensTheMainScreenAndFinishes() throws Exception {
        Android.serve();
        Activity splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.progressBar).getVisibility());

        // Runs main-looper work due within 700 ms, so the splash's delayed step must fall inside
        // that window for the asserts below to hold.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));

        assertTrue(splash.isFinishing());
        assertTrue(Android.next(splash) instanceof MainActivity);
    }

    @Test
    public void mainScreenListsTheFeedAndTheFavorites() throws Exception {
        Android.serve();
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        // Stored before the activity is built, so the first load of the favourites list already
        // contains it.
        db.AddtoFavorite(new ItemFavorite("14", "2", "Sky", "Night sky", "night.png", "Stars", "2026-10-15"));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ListView latest = main.findViewById(R.id.listLatest), favorites = main.findViewById(R.id.listFavorites);
        // Waits for the latest list's adapter rather than assuming setup() has set it.
        Android.runUntil(() -> latest.getAdapter() != null);

        assertEquals(List.of("Sunrise", "Open ocean", "Green forest", "Night sky"), rows(latest));
        assertEquals(List.of("Night sky"), rows(favorites));

        // A favourite stored in a pager shows when the main screen comes back.
        db.AddtoFavorite(new ItemFavorite("12", "2", "Sky", "Sunrise", "sunrise.png", "Morning", "2026-12-01"));
        // Pause then resume must reload favourites: "Sunrise" comes after "Night sky" although its
        // date is later, so the list follows insertion order.
        controller.pause().resume();
        assertEquals(List.of("Night sky", "Sunrise"), rows(favorites));
    }
}
