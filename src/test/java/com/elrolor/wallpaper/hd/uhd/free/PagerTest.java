/*
 * Checks the latest and category pagers opened from MainActivity over the stub feed, plus the
 * no-network and no-answer cases. Its static helpers are shared with FavoriteTest and
 * PageButtonsTest. fromMain builds MainActivity, waits for the chosen row, clicks or long-presses
 * it and opens the started pager. open waits for an adapter or a toast, page finds the child lined
 * up with the current scroll, and swipe jumps to an item and waits for layout.
 */
package com.elrolor.wallpaper.hd.uhd.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.elrolor.wallpaper.hd.uhd.free.activities.FullScreenImageView;
import com.elrolor.wallpaper.hd.uhd.free.activities.FullScreenImageViewForCatagoryWise;
import com.elrolor.wallpaper.hd.uhd.free.activities.MainActivity;
import com.squareup.picasso.Picasso;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

/** The latest and category pagers over the served feed, opened from the main screen, and their page images. */
@RunWith(RobolectricTestRunner.class)
public class PagerTest {

    Context context = RuntimeEnvironment.getApplication();

    @Before
    public void serve() throws Exception {
        Android.serve();
    }

    /** Opens the pager that a tap (or a long press) on a row of the main screen's list opens. */
    static ViewPager fromMain(int list, int row, boolean longPress) throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView rows = main.findViewById(list);
        // The count must exceed row so the row exists before the click; the favourites list fills
        // in onResume during setup, the latest list only after MyTask answers.
        Android.runUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > row);
        if (longPress) {
            // Calls the long-press listener directly with a null view, which MainActivity's
            // listener never reads.
            rows.getOnItemLongClickListener().onItemLongClick(rows, null, row, row);
        } else {
            // Position and id are both row; MainActivity's listeners read only the position.
            rows.performItemClick(null, row, row);
        }
        return open(Android.next(main));
    }

    /** Waits until the pager's feed has been answered. */
    static ViewPager open(Activity activity) throws Exception {
        ViewPager viewPager = activity.findViewById(R.id.pager);
        // Either outcome ends the wait, the adapter on success or the failure toast, and the pager
        // is returned either way, so callers check the adapter themselves.
        Android.runUntil(() -> viewPager.getAdapter() != null || ShadowToast.shownToastCount() > 0);
        return viewPager;
    }

    /** The page that the pager shows now. */
    static View page(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The shown page's left edge equals the pager's scroll offset, while neighbours sit a
            // page width to either side; null comes back when no child lines up, as before the
            // first layout.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    /** Swipes to item and returns its page once laid out. */
    static View swipe(ViewPager pager, int item) throws Exception {
        // No smooth scroll, so the pager jumps without animation and needs only a layout pass
        // before the page can be found.
        pager.setCurrentItem(item, false);
        Android.runUntil(() -> !pager.isLayoutRequested());
        return page(pager);
    }

    static Bitmap bitmap(ImageView image) {
        // The cast fails when the drawable is not a BitmapDrawable, for instance before any image
        // is set.
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    @Test
    public void latestPagerPagesEveryEntryFromPositionWithItsServedImage() throws Exception {
        // Dropping Picasso's cached copy makes the image load again, so the placeholder is shown
        // first even when an earlier test loaded it.
        Picasso.with(context).invalidate("http://images.example/your_recipes_app/upload/forest.png");
        ViewPager pager = fromMain(R.id.listLatest, 2, false);

        // All four feed entries are paged, and the pager starts at the tapped row, 2.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        // The third newest entry: forest.png (60x40), after the placeholder (64x64).
        ImageView image = page(pager).findViewById(R.id.imgDisplay);
        // 64 is the placeholder's width; the served image replaces it once loaded.
        assertEquals(64, bitmap(image).getWidth());
        Android.runUntil(() -> bitmap(image).getWidth() == 60);
        assertEquals(40, bitmap(image).getHeight());
        assertEquals(0xff008000, bitmap(image).getPixel(5, 5));
    }

    @Test
    public void categoryPagerKeepsOnlyTheEntriesOfItsCategory() throws Exception {
        // Sunrise's category, Sky (cid 2), holds Sunrise (40x60) and Night sky.
        ViewPager pager = fromMain(R.id.listLatest, 0, true);

        // Of the four entries only the two with cid 2 are kept.
        assertEquals(2, pager.getAdapter().getCount());
        ImageView image = page(pager).findViewById(R.id.imgDisplay);
        Android.runUntil(() -> bitmap(image).getWidth() == 40);
        assertEquals(60, bitmap(image).getHeight());
    }

    @Test
    public void noNetworkToastsAndShowsNoPage() throws Exception {
        // A null active network info is what isNetworkAvailable treats as no network.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ViewPager pager = open(Robolectric.buildActivity(FullScreenImageView.class).setup().get());

        assertEquals(context.getString(R.string.failed_connect_network), ShadowToast.getTextOfLatestToast());
        assertNull(pager.getAdapter());
    }

    @Test
    public void noAnswerToastsAndShowsNoPage() throws Exception {
        String port = System.getProperty("http.proxyPort");
        // Binding port 0 gets a free port, and closing it at once leaves a port with no listener,
        // so requests through the proxy are refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            ViewPager pager = open(Robolectric.buildActivity(FullScreenImageViewForCatagoryWise.class).setup().get());

            assertEquals(context.getString(R.string.failed_connect_network), ShadowToast.getTextOfLatestToast());
            assertNull(pager.getAdapter());
        } finally {
            // Restored in finally so later tests in the same JVM reach the stub server again.
            System.setProperty("http.proxyPort", port);
        }
    }
}
