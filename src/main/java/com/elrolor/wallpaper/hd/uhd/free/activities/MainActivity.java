/*
 * Shows two lists on the main screen: the headings of the latest feed, fetched once by MyTask when
 * the activity is created, and the headings of the stored favourites, read again from
 * DatabaseHandler on every onResume. The three feed lists and itemFavorites are indexed by list
 * position, so each click listener turns its row position into the extras of the pager it starts.
 * MyTask fetches off the main thread and fills the lists and the adapter back on it. With no
 * network or an empty answer, only a toast shows and the latest list gets no adapter.
 */
package com.elrolor.wallpaper.hd.uhd.free.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.elrolor.wallpaper.hd.uhd.free.R;
import com.elrolor.wallpaper.hd.uhd.free.json.JsonUtils;
import com.elrolor.wallpaper.hd.uhd.free.models.ItemFavorite;
import com.elrolor.wallpaper.hd.uhd.free.utilities.DatabaseHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main screen: the latest feed and the stored favourites, each row opening its pager. A tap on a
 * feed row opens the latest pager there, a long press the pager of that entry's category.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Kept so the anonymous listeners and MyTask can reach the activity, where this would mean the
     * inner object.
     */
    private Activity activity;
    ListView listLatest, listFavorites;
    /**
     * Parallel lists that each feed entry adds to at once, so index i of each belongs to row i of
     * the latest list.
     */
    List<String> latestHeadings, latestCatIds, latestCIds;
    List<ItemFavorite> itemFavorites;

    DatabaseHandler db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        activity = this;
        listLatest = findViewById(R.id.listLatest);
        listFavorites = findViewById(R.id.listFavorites);

        db = new DatabaseHandler(activity);
        latestHeadings = new ArrayList<>();
        latestCatIds = new ArrayList<>();
        latestCIds = new ArrayList<>();

        // Passes the tapped position, and that row's nid as catID; Integer.parseInt throws
        // NumberFormatException when nid is not a whole number.
        listLatest.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(activity, FullScreenImageView.class)
                        .putExtra("POSITION", position)
                        .putExtra("catID", Integer.parseInt(latestCatIds.get(position))));
            }
        });
        // Returning true consumes the long press, so the plain click listener does not also fire
        // for it.
        listLatest.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(activity, FullScreenImageViewForCatagoryWise.class)
                        .putExtra("catagory_id", Integer.parseInt(latestCIds.get(position))));
                return true;
            }
        });
        // itemFavorites is set in onResume, which runs before any click can arrive, and its order
        // (rowid order from getAllData) matches the rows shown.
        listFavorites.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(activity, FullScreenImageViewForFav.class)
                        .putExtra("POSITION", position)
                        .putExtra("catID", Integer.parseInt(itemFavorites.get(position).getCatId())));
            }
        });

        // This is the only place the feed is fetched, so returning from a pager does not fetch it
        // again.
        if (JsonUtils.isNetworkAvailable(activity)) {
            new MyTask().execute("http://api.example/your_recipes_app/api.php?latest_news=500");
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.failed_connect_network), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again each time, so favourites stored in a pager show on return.
        itemFavorites = db.getAllData();
        List<String> favoriteHeadings = new ArrayList<>();
        for (ItemFavorite itemFavorite : itemFavorites) {
            favoriteHeadings.add(itemFavorite.getNewsHeading());
        }
        // A new adapter replaces the old one, so rows that a pager removed disappear as well as
        // new rows appearing.
        listFavorites.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, favoriteHeadings));
    }

    /**
     * doInBackground runs on a worker thread and onPostExecute on the main thread, which is why
     * only the latter touches the lists and views.
     */
    private class MyTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... path) {
            return JsonUtils.getJSONString(path[0]);
        }

        @Override
        protected void onPostExecute(String jsonString) {
            // Null means getJSONString hit an IOException; an empty body is treated as the same
            // failure.
            if ((jsonString != null) && jsonString.length() != 0) {
                try {
                    // The answer must be an object whose "Json" array holds entries with
                    // news_heading, nid and cid; a missing key throws JSONException and ends the
                    // loop.
                    JSONArray jsonArray = new JSONObject(jsonString).getJSONArray("Json");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject c = jsonArray.getJSONObject(i);
                        latestHeadings.add(c.getString("news_heading"));
                        latestCatIds.add(c.getString("nid"));
                        latestCIds.add(c.getString("cid"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Set even after a JSONException, so the list shows whatever entries were read
                // before it.
                listLatest.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, latestHeadings));
            } else {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.failed_connect_network), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
