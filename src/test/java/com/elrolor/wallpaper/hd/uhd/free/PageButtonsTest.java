/*
 * Checks the download, set-wallpaper and close buttons on pages reached after a swipe, so each
 * button must act on the shown page's entry rather than the one the pager opened at. Download is
 * followed through the permission request, a DownloadSongService run through Android.nextService
 * and the completion toast, and then the saved bytes are compared with the stub image. The
 * wallpaper is read back from Robolectric's WallpaperManager shadow. Close is checked by counting
 * the toasts a completion broadcast brings before and after the pager is destroyed.
 */
package com.elrolor.wallpaper.hd.uhd.free;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.elrolor.wallpaper.hd.uhd.free.models.ItemFavorite;
import com.elrolor.wallpaper.hd.uhd.free.utilities.DatabaseHandler;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;

/** Download, set wallpaper and close, on the page shown after a swipe from the one opened. */
@RunWith(RobolectricTestRunner.class)
public class PageButtonsTest {

    Context context = RuntimeEnvironment.getApplication();
    /**
     * Where a download of forest.png lands: the pager's folder under the external storage root,
     * named after the url's last path segment.
     */
    File saved = new File(Environment.getExternalStorageDirectory(), "Endagame wallpapers/forest.png");
    /**
     * The favourites row for Green forest, catId 11, stored by two of the tests.
     */
    ItemFavorite forest = new ItemFavorite("11", "1", "Nature", "Green forest", "forest.png", "Trees", "2026-11-02");

    @Before
    public void serve() throws Exception {
        Android.serve();
        // The manager is one for the whole run: a new one keeps other tests' pagers out.
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        // With the static instance cleared, the next getInstance builds a new manager that has
        // none of the receivers registered by earlier tests.
        instance.set(null, null);
    }

    /** The latest pager opened from the main screen at Open ocean (catID 13), swiped to Green forest. */
    static ViewPager pager() throws Exception {
        // Opening at row 1 and swiping to item 2 makes the shown page differ from the one the
        // pager started on.
        ViewPager pager = PagerTest.fromMain(R.id.listLatest, 1, false);
        PagerTest.swipe(pager, 2);
        return pager;
    }

    static Activity activity(View view) {
        // The cast relies on pages being inflated with the pager activity as their context, which
        // gives the activity that owns the button.
        return (Activity) view.getContext();
    }

    @Test
    public void downloadWithThePermissionSavesTheImage() throws Exception {
        // With the permission already granted, the button starts the service directly and no
        // request is made.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ViewPager pager = pager();

        PagerTest.page(pager).findViewById(R.id.btnDownload).performClick();
        // Robolectric does not run a started service by itself; this runs it, and runUntil then
        // waits for the toast that its broadcast brings.
        Android.nextService(activity(pager));
        Android.runUntil(() -> "File download completed".equals(ShadowToast.getTextOfLatestToast()));

        // Comparing every byte shows the whole stub image was copied, not just a file of the right
        // name.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/forest.png")), Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void downloadAsksForThePermissionAndActsOnTheAnswer() throws Exception {
        ViewPager pager = pager();
        Activity activity = activity(pager);

        PagerTest.page(pager).findViewById(R.id.btnDownload).performClick();
        // Request code 1 is the code this test then answers with through
        // onRequestPermissionsResult.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);

        // A denial only shows a toast; no service is started, since the next started service is
        // the one after the grant.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission Denied", ShadowToast.getTextOfLatestToast());

        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // The grant queued the service, and nextService runs it.
        Android.nextService(activity);
        // Both conditions are needed because the toast comes from the broadcast, which follows the
        // finished copy.
        Android.runUntil(() -> saved.length() > 0 && "File download completed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Files.size(Paths.get("stubs/forest.png")), saved.length());
    }

    /** Taps set wallpaper on page and returns the wallpaper once the toast comes. */
    Bitmap setWallpaper(View page) throws Exception {
        page.findViewById(R.id.btnSetWallpaper).performClick();
        // The image is read off the main thread, so nothing is shown before the looper runs.
        assertNull(ShadowToast.getLatestToast());
        Android.runUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("wallpaper has been set", ShadowToast.getTextOfLatestToast());
        // Cleared so the null check on the next call sees no toast left over from this one.
        ShadowToast.reset();
        // FLAG_SYSTEM selects the home-screen wallpaper the shadow stored when the button set it.
        return shadowOf(WallpaperManager.getInstance(context)).getBitmap(WallpaperManager.FLAG_SYSTEM);
    }

    @Test
    public void setWallpaperMakesTheShownImageTheWallpaper() throws Exception {
        // Opened at Green forest (catID 11), swiped to Open ocean (50x50).
        ViewPager latest = PagerTest.fromMain(R.id.listLatest, 2, false);
        assertEquals(50, setWallpaper(PagerTest.swipe(latest, 1)).getWidth());

        DatabaseHandler db = new DatabaseHandler(context);
        db.AddtoFavorite(forest);
        db.AddtoFavorite(new ItemFavorite("13", "3", "Sea", "Open ocean", "ocean.png", "Blue water", "2026-11-20"));
        // Favourites rows are Green forest then Open ocean, so opening row 1 and swiping to 0
        // shows Green forest, whose image is 60 wide with the same pixel value PagerTest checks on
        // forest.png.
        ViewPager favorites = PagerTest.fromMain(R.id.listFavorites, 1, false);
        Bitmap wallpaper = setWallpaper(PagerTest.swipe(favorites, 0));
        assertEquals(60, wallpaper.getWidth());
        assertEquals(0xff008000, wallpaper.getPixel(5, 5));
    }

    /** The toasts that the download service's broadcast brings. */
    int toastsOnBroadcast() {
        // Counts toasts rather than reading the latest one, so both a missing toast and duplicate
        // toasts change the result.
        int before = ShadowToast.shownToastCount();
        LocalBroadcastManager.getInstance(context).sendBroadcastSync(
                new Intent("progress_update").putExtra("downloadComplete", true));
        return ShadowToast.shownToastCount() - before;
    }

    /** One toast a broadcast however many pages were built, and none once the pager is gone. */
    void closeAndDestroy(ViewPager pager) {
        Activity activity = activity(pager);
        // Exactly one toast even though the pager built several pages; a count above one would
        // mean a receiver per page.
        assertEquals(1, toastsOnBroadcast());

        PagerTest.page(pager).findViewById(R.id.btnClose).performClick();
        // The close button only finishes the activity; under Robolectric onDestroy has to be
        // called explicitly afterwards.
        assertTrue(activity.isFinishing());
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(activity);
        // No toast after destroy shows the pager unregistered its receiver when it was destroyed.
        assertEquals(0, toastsOnBroadcast());
    }

    @Test
    public void closeFinishesThePagerWhichThenLetsGoOfItsReceiver() throws Exception {
        // The latest pager is checked first, then the favourites pager, so both kinds must release
        // their receiver.
        closeAndDestroy(pager());
        // The favourites pager needs a stored row before row 0 of its list can be tapped.
        new DatabaseHandler(context).AddtoFavorite(forest);
        closeAndDestroy(PagerTest.fromMain(R.id.listFavorites, 0, false));
    }
}
