/*
 * Full-screen pager over every item of the remote feed. onCreate reads the start position and
 * category id from the intent and, when the network is available, starts MyTask. MyTask downloads
 * the feed off the main thread and parses each entry of the "Json" array into an ItemRecipesList.
 * Back on the main thread, it hands the list to setAdapterToViewpager, which builds a
 * FullScreenImageAdapter and jumps to the selected page. The adapter also receives permission
 * results and unregisters its receiver when the activity is destroyed.
 */
package com.elrolor.wallpaper.hd.uhd.free.activities;

import android.app.Activity;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.elrolor.wallpaper.hd.uhd.free.R;
import com.elrolor.wallpaper.hd.uhd.free.adapters.FullScreenImageAdapter;
import com.elrolor.wallpaper.hd.uhd.free.json.JsonUtils;
import com.elrolor.wallpaper.hd.uhd.free.models.ItemRecipesList;
import com.elrolor.wallpaper.hd.uhd.free.utilities.DatabaseHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FullScreenImageView extends AppCompatActivity {

    private Activity activity;
    private ViewPager viewPager;
    private FullScreenImageAdapter adapter;
    /**
     * selectedPosition is the page opened first and selectedCatID is passed through to the
     * adapter; each is 0 when the intent lacks the extra.
     */
    int selectedPosition, selectedCatID;
    List<String> imageList;

    DatabaseHandler db;

    /**
     * Filled by MyTask.onPostExecute in feed order; pager pages map one-to-one onto its entries.
     */
    List<ItemRecipesList> arrayItemRecipesList;

    boolean fromFAV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_full_screen_image_view);
        activity = this;
        viewPager = findViewById(R.id.pager);

        db=new DatabaseHandler(activity);
        arrayItemRecipesList = new ArrayList<>();
        imageList=new ArrayList<>();
        selectedPosition = getIntent().getIntExtra("POSITION", 0);
        selectedCatID = getIntent().getIntExtra("catID", 0);

        try {
            if (JsonUtils.isNetworkAvailable(activity)) {
                // The download runs in MyTask; with no network nothing is fetched, no adapter is
                // created and the pager stays empty.
                new MyTask().execute("http://api.example/your_recipes_app/api.php?latest_news=500");
            } else {

                Toast.makeText(getApplicationContext(), getResources().getString(R.string.failed_connect_network), Toast.LENGTH_SHORT).show();
            }

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs only once parsing is done. setCurrentItem must follow setAdapter because the pager
     * clamps the index to the adapter's count: POSITION 3 with 2 parsed items opens page 1.
     */
    private void setAdapterToViewpager() {
        try {
                adapter = new FullScreenImageAdapter(activity, arrayItemRecipesList, selectedCatID);

                viewPager.setAdapter(adapter);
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
        // The adapter's receiver would hold this activity on. No adapter when no feed came.
        if (adapter != null) {
            adapter.unregisterReceiver();
        }
    }

    private class MyTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... path) {
            // Runs on a background thread and returns the raw response body, which onPostExecute
            // treats as a failure when null or empty.
            return JsonUtils.getJSONString(path[0]);
        }

        @Override
        protected void onPostExecute(String jsonString) {
            super.onPostExecute(jsonString);

            if((jsonString != null) && jsonString.length() != 0)
            {

                // A JSONException on any entry, such as a missing key, leaves the loop early;
                // items parsed before it stay in the list and are still shown.
                try {
                    JSONObject sObject=new JSONObject(jsonString);
                    JSONArray jsonArray = sObject.getJSONArray("Json");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject c = jsonArray.getJSONObject(i);
                        ItemRecipesList itemRecipesList = new ItemRecipesList();
                        String CId = c.getString("cid");
                        String newCategoryName = c.getString("category_name");
                        String CatId = c.getString("nid");
                        String NewsImage = c.getString("news_image");
                        String newsHeading = c.getString("news_heading");
                        String newsDescription = c.getString("news_description");
                        String newsDate = c.getString("news_date");

                        itemRecipesList.setCId(CId);
                        itemRecipesList.setCategoryName(newCategoryName);
                        itemRecipesList.setCatId(CatId);
                        itemRecipesList.setNewsImage(NewsImage);
                        itemRecipesList.setNewsHeading(newsHeading);

                        itemRecipesList.setNewsDescription(newsDescription);
                        itemRecipesList.setNewsDate(newsDate);

                        arrayItemRecipesList.add(itemRecipesList);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

              // Called even after a parse error, so a partly parsed feed still gets an adapter.
              setAdapterToViewpager();

            }
            else
            {

                // A null or empty body is reported with the same message as having no network at
                // all.
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.failed_connect_network), Toast.LENGTH_SHORT).show();

            }

        }
    }


}
