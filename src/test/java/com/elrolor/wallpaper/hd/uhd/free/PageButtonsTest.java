package com.elrolor.wallpaper.hd.uhd.free;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.elrolor.wallpaper.hd.uhd.free.models.ItemFavorite;
import com.elrolor.wallpaper.hd.uhd.free.utilities.DatabaseHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

/** Download, set wallpaper and close, on the page of the entry that catID picks. */
@RunWith(RobolectricTestRunner.class)
public class PageButtonsTest {

    Context context = RuntimeEnvironment.getApplication();
    File saved = new File(Environment.getExternalStorageDirectory(), "Endagame wallpapers/ocean.png");

    @Before
    public void serve() throws Exception {
        Android.serve();
    }

    /** The latest pager opened from the main screen at Open ocean (ocean.png, 50x50). */
    static ViewPager pager() throws Exception {
        return PagerTest.fromMain(R.id.listLatest, 1, false);
    }

    static Activity activity(View view) {
        return (Activity) view.getContext();
    }

    @Test
    public void downloadWithThePermissionSavesTheImage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ViewPager pager = pager();

        PagerTest.page(pager).findViewById(R.id.btnDownload).performClick();
        Android.nextService(activity(pager));
        Android.runUntil(() -> "File download completed".equals(ShadowToast.getTextOfLatestToast()));

        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/ocean.png")), Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void downloadAsksForThePermissionAndActsOnTheAnswer() throws Exception {
        ViewPager pager = pager();
        Activity activity = activity(pager);

        PagerTest.page(pager).findViewById(R.id.btnDownload).performClick();
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);

        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission Denied", ShadowToast.getTextOfLatestToast());

        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Android.nextService(activity);
        Android.runUntil(() -> saved.length() > 0 && "File download completed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Files.size(Paths.get("stubs/ocean.png")), saved.length());
    }

    @Test
    public void setWallpaperMakesThePickedImageTheWallpaper() throws Exception {
        new DatabaseHandler(context).AddtoFavorite(new ItemFavorite("11", "1", "Nature", "Green forest", "forest.png", "Trees", "2026-11-02"));
        ViewPager pager = PagerTest.fromMain(R.id.listFavorites, 0, false);

        PagerTest.page(pager).findViewById(R.id.btnSetWallpaper).performClick();

        assertEquals("wallpaper has been set", ShadowToast.getTextOfLatestToast());
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(context)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(60, wallpaper.getWidth());
        assertEquals(0xff008000, wallpaper.getPixel(5, 5));
    }

    @Test
    public void closeFinishesThePager() throws Exception {
        ViewPager pager = pager();

        PagerTest.page(pager).findViewById(R.id.btnClose).performClick();

        assertTrue(activity(pager).isFinishing());
    }
}
