/*
 * Checks the favourite toggle (the btnSaveToFav image) on pager pages against DatabaseHandler and
 * the tint it shows: white when the entry's catId is not stored, red when it is. Each test opens a
 * pager through PagerTest.fromMain, so the stub server must serve the feed. The tests rely on
 * Robolectric's fresh application per test to start each one with an empty table. Expected
 * headings and ids come from the served feed.
 */
package com.elrolor.wallpaper.hd.uhd.free;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.elrolor.wallpaper.hd.uhd.free.models.ItemFavorite;
import com.elrolor.wallpaper.hd.uhd.free.utilities.DatabaseHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The flame toggle of both adapters, and the favourites pager. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteTest {

    /**
     * The same application context the activities use, so db sees the rows that the pagers write.
     */
    Context context = RuntimeEnvironment.getApplication();
    DatabaseHandler db = new DatabaseHandler(context);

    @Before
    public void serve() throws Exception {
        Android.serve();
    }

    /**
     * Builds the filter the flame is expected to carry; assertEquals works on it because
     * PorterDuffColorFilter compares its color and mode.
     */
    PorterDuffColorFilter tint(int color) {
        return new PorterDuffColorFilter(ContextCompat.getColor(context, color), PorterDuff.Mode.SRC_IN);
    }

    static ImageView flame(ViewPager pager) {
        return PagerTest.page(pager).findViewById(R.id.btnSaveToFav);
    }

    @Test
    public void flameStoresTheEntryThenRemovesIt() throws Exception {
        // Row 0 of the latest list is Sunrise, whose nid is 12, so the first click should store a
        // row with cat_id 12.
        ImageView flame = flame(PagerTest.fromMain(R.id.listLatest, 0, false));
        assertEquals(tint(R.color.white), flame.getColorFilter());

        flame.performClick();
        assertEquals("Sunrise", db.getFavRow("12").get(0).getNewsHeading());
        assertEquals(context.getString(R.string.favorite_added), ShadowToast.getTextOfLatestToast());
        assertEquals(tint(R.color.red), flame.getColorFilter());

        // The second click removes by catId, and an empty table afterwards shows the first click
        // stored exactly one row.
        flame.performClick();
        assertEquals(0, db.getAllData().size());
        assertEquals(context.getString(R.string.favorite_removed), ShadowToast.getTextOfLatestToast());
        assertEquals(tint(R.color.white), flame.getColorFilter());
    }

    @Test
    public void storedEntryOpensRed() throws Exception {
        // Storing catId 13 before the pager opens makes row 1 of the latest list, Open ocean,
        // start red without any click.
        db.AddtoFavorite(new ItemFavorite("13", "3", "Sea", "Open ocean", "ocean.png", "Blue water", "2026-11-20"));
        ImageView flame = flame(PagerTest.fromMain(R.id.listLatest, 1, false));

        assertEquals(tint(R.color.red), flame.getColorFilter());
    }

    @Test
    public void favoritesPagerPagesTheStoredRowsAndItsFlameRemovesOne() throws Exception {
        // Inserted in this order, so getAllData's rowid order puts Night sky at row 0 and Green
        // forest at row 1.
        db.AddtoFavorite(new ItemFavorite("14", "2", "Sky", "Night sky", "night.png", "Stars", "2026-10-15"));
        db.AddtoFavorite(new ItemFavorite("11", "1", "Nature", "Green forest", "forest.png", "Trees", "2026-11-02"));
        // Tapping favourites row 1 opens the favourites pager at position 1, Green forest with
        // catId 11.
        ViewPager pager = PagerTest.fromMain(R.id.listFavorites, 1, false);

        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        ImageView flame = flame(pager);
        assertEquals(tint(R.color.red), flame.getColorFilter());

        // Removing catId 11 leaves only the row with catId 14.
        flame.performClick();
        assertEquals(1, db.getAllData().size());
        assertEquals("14", db.getAllData().get(0).getCatId());
        assertEquals(tint(R.color.white), flame.getColorFilter());
    }
}
