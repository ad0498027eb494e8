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
import java.net.URL;
import java.util.List;

/**
 * Same pager as FullScreenImageAdapter, built over stored ItemFavorite rows instead of recipe
 * items.
 */
public class FullScreenImageAdapterForFav extends PagerAdapter {

    private Activity _activity;
    private List<ItemFavorite> itemRecipesLists;
    private LayoutInflater inflater;
    int CID;
    String imageURL;
    /**
     * fullImageURL is one field for all pages and is rewritten on each instantiateItem. The
     * download and wallpaper buttons use whatever value it holds at click time.
     */
    String fullImageURL, imageTitle;
    Bitmap result;
    DatabaseHandler db;

    // constructor
    public FullScreenImageAdapterForFav(Activity activity,
                                        List<ItemFavorite> itemRecipesLists, int CID) {
        this._activity = activity;
        this.itemRecipesLists = itemRecipesLists;
        this.CID = CID;
        db= new DatabaseHandler(_activity);
    }

    @Override
    public int getCount() {
        return itemRecipesLists.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        inflater = (LayoutInflater) _activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewLayout = inflater.inflate(R.layout.layout_fullscreen_image_item,
                container, false);

        ImageView imgDisplay = (ImageView) viewLayout.findViewById(R.id.imgDisplay);
        final ImageView btnDownload = (ImageView) viewLayout.findViewById(R.id.btnDownload);
        final ImageView btnSetWallpaper = (ImageView) viewLayout.findViewById(R.id.btnSetWallpaper);
        ImageView btnClose = (ImageView) viewLayout.findViewById(R.id.btnClose);
        final ImageView btnSaveToFav = (ImageView) viewLayout.findViewById(R.id.btnSaveToFav);

        Picasso.with(_activity)
                .load("http://images.example/your_recipes_app/upload/"+itemRecipesLists.get(position).getNewsImage())
                .placeholder(R.drawable.img_143315)
                .into(imgDisplay);

        // Keyed on CID, not position, so every page gets the same imageURL and title. The last
        // match wins, and with none the fields keep their old values (null at first).
        for(int i=0;i<itemRecipesLists.size();i++)
        {
            if(CID==Integer.parseInt(itemRecipesLists.get(i).getCatId())) {
                imageURL = "upload/" + itemRecipesLists.get(i).getNewsImage();
                imageTitle =  itemRecipesLists.get(i).getNewsHeading();
            }
        }


        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _activity.finish();
            }
        });

        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkPermission()) {
                    startImageDownload();
                } else {
                    requestPermission();
                }
            }
        });

        // Taken from the CID loop's choice, not from the item at position.
        fullImageURL ="http://images.example/your_recipes_app/"+ imageURL;
        btnSetWallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A single attempt. An IOException is printed and no toast appears.
                try {
                    Bitmap bitmap = BitmapFactory.decodeStream(new URL(fullImageURL).openConnection().getInputStream());
                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(_activity);
                    wallpaperManager.setBitmap(bitmap);
                    Toast.makeText(_activity,"wallpaper has been set",Toast.LENGTH_SHORT).show();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

        // The lookup uses the category id. The icon stays the same drawable, with a white tint
        // meaning not stored and a red tint meaning stored. A first row with a different id leaves
        // the layout's tint untouched.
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

                // Queried again on every tap, so the button alternates between adding and removing
                // the row.
                List<ItemFavorite> itemFavoriteList1 = db.getFavRow(
                        itemRecipesLists.get(position).getCatId());


                if(itemFavoriteList1.size()==0) {

                    db.AddtoFavorite(new ItemFavorite(itemRecipesLists.get(position).getCatId(),
                            itemRecipesLists.get(position).getCId(),
                            itemRecipesLists.get(position).getCategoryName(),
                            itemRecipesLists.get(position).getNewsHeading(),
                            itemRecipesLists.get(position).getNewsImage(),
                            itemRecipesLists.get(position).getNewsDesc(),
                            itemRecipesLists.get(position).getNewsDate()));

                    Toast.makeText(_activity, _activity.getResources().getString(R.string.favorite_added), Toast.LENGTH_SHORT).show();
                    btnSaveToFav.setImageResource(R.drawable.ic_flame_black);
                    btnSaveToFav.setColorFilter(ContextCompat.getColor(_activity, R.color.red), android.graphics.PorterDuff.Mode.SRC_IN);
                }
                else if(itemFavoriteList1.get(0).getCatId().equals( itemRecipesLists.get(position).getCatId()))
                {
                    db.RemoveFav(new ItemFavorite(itemRecipesLists.get(position).getCatId()));
                    Toast.makeText(_activity, _activity.getResources().getString(R.string.favorite_removed), Toast.LENGTH_SHORT).show();
                    btnSaveToFav.setImageResource(R.drawable.ic_flame_black);
                    btnSaveToFav.setColorFilter(ContextCompat.getColor(_activity, R.color.white), android.graphics.PorterDuff.Mode.SRC_IN);
                }
            }
        });


        container.addView(viewLayout);
        // Registration follows addView and happens once per instantiated page.
        registerReceiver();
        return viewLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Requires the item layout's root to be a RelativeLayout, or the cast throws.
        container.removeView((RelativeLayout) object);
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try
            {
                // A null action throws and is swallowed below. Only downloadComplete=true shows a
                // toast, and a missing extra reads as false.
                if (intent.getAction().equals(PROGRESS_UPDATE))
                {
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
        LocalBroadcastManager bManager = LocalBroadcastManager.getInstance(_activity);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(PROGRESS_UPDATE);
        bManager.registerReceiver(mBroadcastReceiver, intentFilter);
    }

    private boolean checkPermission()
    {
        int result = ContextCompat.checkSelfPermission(_activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED)
        {
            return true;
        } else
        {
            return false;
        }
    }
    public static final String PROGRESS_UPDATE="progress_update";

    private void startImageDownload()
    {
        Intent intent = DownloadSongService.getDownloadService(_activity,fullImageURL, "Endagame wallpapers".concat("/"));
        _activity.startService(intent);
    }

    private final static int PERMISSION_REQUEST_CODE = 1;

    private void requestPermission()
    {
        // The request code 1 must stay equal to PERMISSION_REQUEST_CODE for the result to be
        // handled.
        ActivityCompat.requestPermissions(_activity, new String[]{
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
    }

    /**
     * The system delivers permission results to the activity, not to a PagerAdapter. This runs
     * only if that activity forwards them. An empty grantResults means the request was cancelled
     * and is treated as denied.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults)
    {
        switch (requestCode)
        {
            case PERMISSION_REQUEST_CODE:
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
