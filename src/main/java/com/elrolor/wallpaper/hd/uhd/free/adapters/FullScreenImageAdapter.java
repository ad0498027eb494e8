/*
 * Serves as a ViewPager adapter that builds one full-screen page per list entry, loading its image
 * through Picasso and wiring close, download, set-wallpaper and favourite buttons. Download and
 * set-wallpaper use the page's own image. Download checks storage write permission and otherwise
 * requests it; it continues only if the hosting activity passes the answer to
 * onRequestPermissionsResult, which reads the shared fullImageURL. The favourite button toggles a
 * DatabaseHandler row keyed by catId and tints the icon to match. Each successfully built page
 * re-registers a local receiver that toasts on a completed download, so the activity must call
 * unregisterReceiver when destroyed.
 */
package com.elrolor.wallpaper.hd.uhd.free.adapters;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.elrolor.wallpaper.hd.uhd.free.R;
import com.elrolor.wallpaper.hd.uhd.free.models.ItemFavorite;
import com.elrolor.wallpaper.hd.uhd.free.models.ItemRecipesList;
import com.elrolor.wallpaper.hd.uhd.free.utilities.DatabaseHandler;
import com.elrolor.wallpaper.hd.uhd.free.utilities.DownloadSongService;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

public class FullScreenImageAdapter extends PagerAdapter {

    private Activity _activity;
    private List<ItemRecipesList> itemRecipesLists;
    /**
     * Reassigned from the activity's system service each time a page is built.
     */
    private LayoutInflater inflater;
    /**
     * Set once by the constructor and compared in instantiateItem with every entry's catId parsed
     * as an int.
     */
    int CID;
    String imageURL;
    /**
     * fullImageURL is shared by every page. The download button sets it to its own page's image
     * when clicked, so the download, also one that waits for the permission, takes that image.
     */
    String fullImageURL, imageTitle;
    Bitmap result;
    /**
     * Created with the activity in the constructor. It is read when a page picks its first tint
     * and on every favourite click.
     */
    DatabaseHandler db;

    // constructor
    public FullScreenImageAdapter(Activity activity,
                                  List<ItemRecipesList> itemRecipesLists,int CID) {
        // The activity is kept for inflating, toasts, permissions, the database and broadcasts,
        // and the close button finishes it.
        this._activity = activity;
        this.itemRecipesLists = itemRecipesLists;
        this.CID = CID;
        db= new DatabaseHandler(_activity);
    }

    @Override
    public int getCount() {
        // One page per list entry, so an empty list yields no pages.
        return itemRecipesLists.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated view itself as the page key, so an identity check
        // is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Stays null if inflation throws, and then null is returned. If a later step throws, the
        // inflated view is returned without having been added to the container.
        View viewLayout = null;
        try {
            inflater = (LayoutInflater) _activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // attachToRoot is false because the view is added to the container explicitly once
            // every button is wired.
            viewLayout = inflater.inflate(R.layout.layout_fullscreen_image_item,
                    container, false);

            ImageView imgDisplay = viewLayout.findViewById(R.id.imgDisplay);
            final ImageView btnDownload = viewLayout.findViewById(R.id.btnDownload);
            final ImageView btnSetWallpaper = viewLayout.findViewById(R.id.btnSetWallpaper);
            ImageView btnClose = viewLayout.findViewById(R.id.btnClose);
            final ImageView btnSaveToFav = viewLayout.findViewById(R.id.btnSaveToFav);

            // The load runs asynchronously, and the placeholder shows until the entry's image
            // arrives.
            Picasso.with(_activity)
                    .load("http://images.example/your_recipes_app/upload/"+itemRecipesLists.get(position).getNewsImage())
                    .placeholder(R.drawable.img_143315)
                    .into(imgDisplay);


            // The match is on CID, not on position, so every page picks the same imageURL and
            // title, which no button uses. The last matching item wins. With no match, both keep
            // their previous values, which are null at first. parseInt throws on a non-numeric catId, and the catch
            // below takes it.
            for(int i=0;i<itemRecipesLists.size();i++)
            {
                if(CID==Integer.parseInt(itemRecipesLists.get(i).getCatId())) {
                    imageURL = "upload/" + itemRecipesLists.get(i).getNewsImage();
                    // imageURL holds a relative path, unlike the full address built into
                    // pageImageURL.
                    imageTitle =  itemRecipesLists.get(i).getNewsHeading();
                }
            }

            // The image of the page at position, which download and set-wallpaper act on.
            final String pageImageURL ="http://images.example/your_recipes_app/upload/"+ itemRecipesLists.get(position).getNewsImage();

            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Ends the whole activity, not only this page.
                    _activity.finish();
                }
            });

            btnDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    fullImageURL = pageImageURL;
                    // checkPermission is true only for PERMISSION_GRANTED. In that case the
                    // download starts at once with the URL just stored.
                    if (checkPermission()) {
                        startImageDownload();
                    } else {
                        // The request is asynchronous, and the download follows only through
                        // onRequestPermissionsResult.
                        requestPermission();
                    }
                }
            });

            btnSetWallpaper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The image is read off the main thread; the toast follows on it.
                    new AsyncTask<Void, Void, Boolean>() {
                        @SuppressLint("MissingPermission")
                        @Override
                        protected Boolean doInBackground(Void... params) {
                            try {
                                InputStream inputStream = new URL(pageImageURL).openConnection().getInputStream();
                                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                                inputStream.close();
                                WallpaperManager wallpaperManager = WallpaperManager.getInstance(_activity);
                                wallpaperManager.setBitmap(bitmap);
                                // true is returned only once setBitmap has finished without an
                                // IOException.
                                return true;
                            } catch (IOException e) {
                                // retry once before giving up
                                try {
                                    // The retry repeats every step with a new connection. If it
                                    // also fails, both stack traces are printed and false is
                                    // returned.
                                    InputStream inputStream = new URL(pageImageURL).openConnection().getInputStream();
                                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                                    inputStream.close();
                                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(_activity);
                                    wallpaperManager.setBitmap(bitmap);
                                    return true;
                                } catch (IOException c) {
                                    c.printStackTrace();
                                }
                                e.printStackTrace();
                            }
                            return false;
                        }

                        @Override
                        protected void onPostExecute(Boolean set) {
                            Toast.makeText(_activity, set ? "wallpaper has been set" : "wallpaper could not be set", Toast.LENGTH_SHORT).show();
                        }
                    }.execute();
                }
            });

            // Favourite state is keyed by catId, the entry's nid. The drawable is the same in both states,
            // and only the tint differs: white when no row is stored, red when one is. If the
            // first row has another id, neither branch runs and the layout's own tint stays.
            List<ItemFavorite> itemFavoriteList = db.getFavRow(
                    itemRecipesLists.get(position).getCatId());

            if(itemFavoriteList.size()==0)
            {
                btnSaveToFav.setImageResource(R.drawable.ic_flame_black);
                btnSaveToFav.setColorFilter(ContextCompat.getColor(_activity, R.color.white), android.graphics.PorterDuff.Mode.SRC_IN);
            }else if(itemFavoriteList.get(0).getCatId().equals(itemRecipesLists.get(position).getCatId())){
                btnSaveToFav.setImageResource(R.drawable.ic_flame_black);
                btnSaveToFav.setColorFilter(ContextCompat.getColor(_activity, R.color.red), android.graphics.PorterDuff.Mode.SRC_IN);
            }

            btnSaveToFav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        // The click queries the database again rather than reading the icon, so it
                        // acts on the stored state at the moment of the click.
                        List<ItemFavorite> itemFavoriteList1 = db.getFavRow(
                                itemRecipesLists.get(position).getCatId());


                        // An empty result means the entry is not stored, so this click adds it and
                        // turns the icon red.
                        if(itemFavoriteList1.size()==0) {

                            // The new row copies seven fields of the entry. catId comes first, the
                            // same value passed to getFavRow on later lookups.
                            db.AddtoFavorite(new ItemFavorite(itemRecipesLists.get(position).getCatId(),
                                    itemRecipesLists.get(position).getCId(),
                                    itemRecipesLists.get(position).getCategoryName(),
                                    itemRecipesLists.get(position).getNewsHeading(),
                                    itemRecipesLists.get(position).getNewsImage(),
                                    itemRecipesLists.get(position).getNewsDescription(),
                                    itemRecipesLists.get(position).getNewsDate()));

                            Toast.makeText(_activity, _activity.getResources().getString(R.string.favorite_added), Toast.LENGTH_SHORT).show();
                            btnSaveToFav.setImageResource(R.drawable.ic_flame_black);
                            btnSaveToFav.setColorFilter(ContextCompat.getColor(_activity, R.color.red), android.graphics.PorterDuff.Mode.SRC_IN);
                       }
                       else if(itemFavoriteList1.get(0).getCatId().equals( itemRecipesLists.get(position).getCatId()))
                        {
                            // Removal is given an ItemFavorite built from catId alone. The icon
                            // then turns white, so a further click adds the row again.
                            db.RemoveFav(new ItemFavorite(itemRecipesLists.get(position).getCatId()));
                            Toast.makeText(_activity, _activity.getResources().getString(R.string.favorite_removed), Toast.LENGTH_SHORT).show();
                            btnSaveToFav.setImageResource(R.drawable.ic_flame_black);
                            btnSaveToFav.setColorFilter(ContextCompat.getColor(_activity, R.color.white), android.graphics.PorterDuff.Mode.SRC_IN);
                       }
                        }catch (Resources.NotFoundException ex){
                        ex.printStackTrace();
                    }
                }
            });


            // Adding the view here is what the ViewPager expects from instantiateItem, paired with
            // removeView in destroyItem.
            container.addView(viewLayout);
            // Runs only when every step above succeeded, for each instantiated page; a page
            // built later replaces the earlier registration.
            registerReceiver();
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        return viewLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast requires the layout's root view to be a RelativeLayout.
        container.removeView((RelativeLayout) object);
    }

    /**
     * Held in a field so the same instance is both registered and unregistered.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try
            {
                // The filter already limits delivery to PROGRESS_UPDATE. Any exception here, such
                // as from a null action, is printed.
                if (intent.getAction().equals(PROGRESS_UPDATE))
                {
                    // A missing extra reads as false, so only broadcasts carrying true produce the
                    // toast.
                    boolean downloadComplete = intent.getBooleanExtra("downloadComplete",false);

                    if(downloadComplete)
                    {
                        Toast.makeText(_activity,"File download completed",Toast.LENGTH_SHORT).show();
                    }
                }
            }catch(Exception e)
            {
                e.printStackTrace();
            }

        }
    };
    private void registerReceiver(){
        // Unregistering first keeps a single registration of this receiver however many pages call
        // this method.
        unregisterReceiver();
        LocalBroadcastManager bManager = LocalBroadcastManager.getInstance(_activity);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(PROGRESS_UPDATE);
        bManager.registerReceiver(mBroadcastReceiver, intentFilter);
    }

    /** The activity calls this when it is destroyed, so that the receiver lets go of it. */
    public void unregisterReceiver(){
        LocalBroadcastManager.getInstance(_activity).unregisterReceiver(mBroadcastReceiver);
    }

    private boolean checkPermission()
    {
        // This local int shadows the Bitmap field of the same name.
        int result = ContextCompat.checkSelfPermission(_activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED)
        {
            return true;
        } else
        {
            return false;
        }
    }
    /**
     * Action name the receiver listens for. A sender's broadcast must use this exact string to
     * reach it.
     */
    public static final String PROGRESS_UPDATE="progress_update";

    private void startImageDownload()
    {
        // Passes the clicked page's fullImageURL and a relative folder name ending in "/" to the
        // download service.
        Intent intent = DownloadSongService.getDownloadService(_activity,fullImageURL, "Endagame wallpapers".concat("/"));
        _activity.startService(intent);
    }

    /**
     * Request code that onRequestPermissionsResult matches, and other codes are ignored there.
     */
    private final static int PERMISSION_REQUEST_CODE = 1;

    private void requestPermission()
    {
        // Only WRITE_EXTERNAL_STORAGE is requested, matching the single check in checkPermission.
        ActivityCompat.requestPermissions(_activity, new String[]{
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults)
    {
        switch (requestCode)
        {
            case PERMISSION_REQUEST_CODE:
                // An empty grantResults array, as when the request is interrupted, counts as a
                // denial. Only the first result is read because only one permission is requested.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    startImageDownload();

                }else
                {
                    Toast.makeText(_activity, "Permission Denied", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }



}
