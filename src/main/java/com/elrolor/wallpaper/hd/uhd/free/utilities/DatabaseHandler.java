/*
 * Keeps favourites in one SQLite table of seven TEXT columns, created at version 1 the first time
 * the database is opened. AddtoFavorite writes an ItemFavorite's values in COLUMNS order, and read
 * builds each ItemFavorite back from the cursor in that same order, so COLUMNS, the getter array
 * and the cursor indexes must stay aligned. getFavRow and getAllData differ only in their filter,
 * and both return rows in insertion order.
 */
package com.elrolor.wallpaper.hd.uhd.free.utilities;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elrolor.wallpaper.hd.uhd.free.models.ItemFavorite;

import java.util.ArrayList;
import java.util.List;

/**
 * Local store of the favourites: one table, one row per stored wallpaper, keyed by its catId.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "wallpapers";
    private static final String TABLE_FAVORITE = "favorite";
    /**
     * The position of each name here is the cursor index read uses for it and the index of its
     * value in AddtoFavorite.
     */
    private static final String[] COLUMNS = {"cat_id", "cid", "category_name", "news_heading",
            "news_image", "news_desc", "news_date"};

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // No primary key or unique constraint, so the same cat_id can be stored more than once.
        db.execSQL("CREATE TABLE " + TABLE_FAVORITE + " (cat_id TEXT, cid TEXT, category_name TEXT,"
                + " news_heading TEXT, news_image TEXT, news_desc TEXT, news_date TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Inserts unconditionally, so callers check getFavRow first if they want at most one row per
     * cat_id; a null getter value is stored as SQL NULL.
     */
    public void AddtoFavorite(ItemFavorite item) {
        String[] values = {item.getCatId(), item.getCId(), item.getCategoryName(),
                item.getNewsHeading(), item.getNewsImage(), item.getNewsDesc(), item.getNewsDate()};
        ContentValues row = new ContentValues();
        for (int i = 0; i < COLUMNS.length; i++) {
            row.put(COLUMNS[i], values[i]);
        }
        getWritableDatabase().insert(TABLE_FAVORITE, null, row);
    }

    public void RemoveFav(ItemFavorite item) {
        // Reads only the item's catId and deletes every row with that cat_id, duplicates included.
        getWritableDatabase().delete(TABLE_FAVORITE, "cat_id = ?", new String[]{item.getCatId()});
    }

    public List<ItemFavorite> getFavRow(String catId) {
        // Returns an empty list, never null, when no row matches, so callers test for emptiness.
        return read("cat_id = ?", new String[]{catId});
    }

    public List<ItemFavorite> getAllData() {
        return read(null, null);
    }

    private List<ItemFavorite> read(String selection, String[] args) {
        List<ItemFavorite> items = new ArrayList<>();
        // Ordering by rowid keeps insertion order, so positions in MainActivity's favourites list
        // follow the order rows were added.
        Cursor cursor = getReadableDatabase().query(TABLE_FAVORITE, COLUMNS, selection, args,
                null, null, "rowid");
        while (cursor.moveToNext()) {
            items.add(new ItemFavorite(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                    cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6)));
        }
        cursor.close();
        return items;
    }
}
