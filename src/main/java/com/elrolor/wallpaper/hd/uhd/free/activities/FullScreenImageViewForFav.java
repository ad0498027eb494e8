/*
 * Full-screen pager over favorites stored in the local database. onCreate loads all rows
 * synchronously through DatabaseHandler.getAllData and reads the start position and category id
 * from the intent. It then builds a FullScreenImageAdapterForFav straight away, with no network
 * step. Permission results go to the adapter, and the adapter's receiver is unregistered on
 * destroy.
 */
package com.elrolor.wallpaper.hd.uhd.free.activities;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.elrolor.wallpaper.hd.uhd.free.R;
import com.elrolor.wallpaper.hd.uhd.free.adapters.FullScreenImageAdapterForFav;
import com.elrolor.wallpaper.hd.uhd.free.models.ItemFavorite;
import com.elrolor.wallpaper.hd.uhd.free.utilities.DatabaseHandler;

import java.util.List;

public class FullScreenImageViewForFav extends AppCompatActivity {

    private Activity activity;
    private ViewPager viewPager;
    private FullScreenImageAdapterForFav adapter;
    int selectedPosition, selectedCatID;

    DatabaseHandler db;

    List<ItemFavorite> itemFavorites;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_full_screen_image_view);
        activity = this;
        viewPager = findViewById(R.id.pager);

        db=new DatabaseHandler(activity);

        // Read on the main thread during onCreate; POSITION must index this list, so 0 is the
        // first row getAllData returns.
        itemFavorites = db.getAllData();
        selectedPosition = getIntent().getIntExtra("POSITION", 0);
        selectedCatID = getIntent().getIntExtra("catID", 0);
        setAdapterToViewpager();



    }

    private void setAdapterToViewpager() {
        try {
                adapter = new FullScreenImageAdapterForFav(activity, itemFavorites, selectedCatID);

                viewPager.setAdapter(adapter);
                // Set after setAdapter so the pager has pages to move to; an out-of-range POSITION
                // is clamped to the last page.
                viewPager.setCurrentItem(selectedPosition);

            } catch (Exception e) {
                e.printStackTrace();
            }


        }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The adapter asked for the permission and acts on the answer.
        adapter.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter's receiver would hold this activity on.
        adapter.unregisterReceiver();
    }


}
