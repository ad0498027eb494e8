/*
 * Serves as a ViewPager adapter over a list of favourites, building one full-screen page per
 * ItemFavorite with its image loaded through Picasso and close, download, set-wallpaper and
 * favourite buttons. Download and set-wallpaper act on the page's own image. Download checks
 * storage write permission or requests it, and continues only if the hosting activity passes the
 * answer to onRequestPermissionsResult, which reads the shared fullImageURL. The favourite button
 * removes or re-adds the entry's DatabaseHandler row by catId without changing the adapter's list.
 * Every built page re-registers a local receiver that toasts on a completed download, and the
 * activity must unregister it when destroyed.
 */
package com.elrolor.wallpaper.hd.uhd.free.adapters;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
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
import com.elrolor.wallpaper.hd.uhd.free.utilities.DatabaseHandler;
import com.elrolor.wallpaper.hd.uhd.free.utilities.DownloadSongService;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

public class FullScreenImageAdapterForFav extends PagerAdapter {

    private Activity _activity;
    private List<ItemFavorite> itemFavorites;
    private LayoutInflater inflater;
    /**
     * Set by the constructor and compared with every entry's catId parsed as an int.
     */
    int CID;
    String imageURL;
    /**
     * fullImageURL is one field for all pages. A click on download sets it to that page's image,
     * which the download then takes, also after the permission answer.
     */
    String fullImageURL, imageTitle;
    Bitmap result;
    /**
     * Created in the constructor. It is read for each page's first tint and on every favourite
     * click.
     */
    DatabaseHandler db;

    // constructor
    public FullScreenImageAdapterForFav(Activity activity,
                                        List<ItemFavorite> itemFavorites, int CID) {
        // The activity is kept for inflating, toasts, permissions, the database, broadcasts and
        // the close button's finish.
        this._activity = activity;
        this.itemFavorites = itemFavorites;
        this.CID = CID;
        db= new DatabaseHandler(_activity);
    }

    @Override
    public int getCount() {
        // One page per favourite in the list passed in, so an empty list gives no pages.
        return itemFavorites.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated view itself as the page key, so an identity check
        // is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Fetched again from the activity for every page built.
        inflater = (LayoutInflater) _activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false because the view is added to the container once the buttons are
        // wired.
        View viewLayout = inflater.inflate(R.layout.layout_fullscreen_image_item,
                container, false);

        ImageView imgDisplay = viewLayout.findViewById(R.id.imgDisplay);
        final ImageView btnDownload = viewLayout.findViewById(R.id.btnDownload);
        final ImageView btnSetWallpaper = viewLayout.findViewById(R.id.btnSetWallpaper);
        ImageView btnClose = viewLayout.findViewById(R.id.btnClose);
        final ImageView btnSaveToFav = viewLayout.findViewById(R.id.btnSaveToFav);

        // The load runs asynchronously, and the placeholder shows until the favourite's image
        // arrives.
        Picasso.with(_activity)
                .load("http://images.example/your_recipes_app/upload/"+itemFavorites.get(position).getNewsImage())
                .placeholder(R.drawable.img_143315)
                .into(imgDisplay);

        // Keyed on CID, not position, so every page gets the same imageURL and title, which no
        // button uses. The last match wins, and with none the fields keep their old values (null
        // at first).
        for(int i=0;i<itemFavorites.size();i++)
        {
            // Integer.parseInt throws NumberFormatException for a non-numeric catId, and nothing
            // in this method catches it.
            if(CID==Integer.parseInt(itemFavorites.get(i).getCatId())) {
                imageURL = "upload/" + itemFavorites.get(i).getNewsImage();
                imageTitle =  itemFavorites.get(i).getNewsHeading();
            }
        }


        // The image of the page at position, which download and set-wallpaper act on.
        final String pageImageURL ="http://images.example/your_recipes_app/upload/"+ itemFavorites.get(position).getNewsImage();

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
                // checkPermission is true only for PERMISSION_GRANTED. In that case the download
                // starts at once with the URL just stored.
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
                // A single attempt, read off the main thread. An IOException is printed, and the
                // toast on the main thread tells whether the wallpaper was set.
                new AsyncTask<Void, Void, Boolean>() {
                    @Override
                    protected Boolean doInBackground(Void... params) {
                        try {
                            InputStream inputStream = new URL(pageImageURL).openConnection().getInputStream();
                            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                            inputStream.close();
                            WallpaperManager wallpaperManager = WallpaperManager.getInstance(_activity);
                            wallpaperManager.setBitmap(bitmap);
                            // true is returned only after setBitmap completes without throwing an
                            // IOException.
                            return true;
                        } catch (IOException e) {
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

        // The lookup uses catId, the entry's nid. The icon stays the same drawable, with a white tint
        // meaning not stored and a red tint meaning stored. A first row with a different id leaves
        // the layout's tint untouched.
        List<ItemFavorite> itemFavoriteList = db.getFavRow(
                itemFavorites.get(position).getCatId());

        if(itemFavoriteList.size()==0)
        {
            btnSaveToFav.setImageResource(R.drawable.ic_flame_black);
            btnSaveToFav.setColorFilter(ContextCompat.getColor(_activity, R.color.white), android.graphics.PorterDuff.Mode.SRC_IN);
        }else if(itemFavoriteList.get(0).getCatId().equals(itemFavorites.get(position).getCatId())){
            btnSaveToFav.setImageResource(R.drawable.ic_flame_black);
            btnSaveToFav.setColorFilter(ContextCompat.getColor(_activity, R.color.red), android.graphics.PorterDuff.Mode.SRC_IN);
        }

        btnSaveToFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The click queries the database again rather than reading the icon, so it acts on
                // the stored state at the moment of the click.
                List<ItemFavorite> itemFavoriteList1 = db.getFavRow(
                        itemFavorites.get(position).getCatId());


                // An empty result means the favourite is not stored, so this click adds it and
                // turns the icon red.
                if(itemFavoriteList1.size()==0) {

                    // The copy takes seven fields of the favourite. catId comes first, the value
                    // later lookups pass to getFavRow.
                    db.AddtoFavorite(new ItemFavorite(itemFavorites.get(position).getCatId(),
                            itemFavorites.get(position).getCId(),
                            itemFavorites.get(position).getCategoryName(),
                            itemFavorites.get(position).getNewsHeading(),
                            itemFavorites.get(position).getNewsImage(),
                            itemFavorites.get(position).getNewsDesc(),
                            itemFavorites.get(position).getNewsDate()));

                    Toast.makeText(_activity, _activity.getResources().getString(R.string.favorite_added), Toast.LENGTH_SHORT).show();
                    btnSaveToFav.setImageResource(R.drawable.ic_flame_black);
                    btnSaveToFav.setColorFilter(ContextCompat.getColor(_activity, R.color.red), android.graphics.PorterDuff.Mode.SRC_IN);
                }
                else if(itemFavoriteList1.get(0).getCatId().equals( itemFavorites.get(position).getCatId()))
                {
                    // The row goes, but the favourite stays in itemFavorites, so the page remains
                    // and a further click adds it back.
                    db.RemoveFav(new ItemFavorite(itemFavorites.get(position).getCatId()));
                    Toast.makeText(_activity, _activity.getResources().getString(R.string.favorite_removed), Toast.LENGTH_SHORT).show();
                    btnSaveToFav.setImageResource(R.drawable.ic_flame_black);
                    btnSaveToFav.setColorFilter(ContextCompat.getColor(_activity, R.color.white), android.graphics.PorterDuff.Mode.SRC_IN);
                }
            }
        });


        // Adding the view here is what the ViewPager expects from instantiateItem, paired with
        // removeView in destroyItem.
        container.addView(viewLayout);
        // Registration follows addView and happens for each instantiated page; a page built later
        // replaces the earlier registration.
        registerReceiver();
        // The returned view is the key later passed to isViewFromObject and destroyItem.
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
