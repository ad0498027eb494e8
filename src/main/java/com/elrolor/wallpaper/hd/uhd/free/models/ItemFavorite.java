/*
 * Holds the seven text values of one favourites row, in the same order as DatabaseHandler's
 * columns. Values are set only by the constructors and never change. With the one-argument
 * constructor every field but CatId stays null, which is enough for RemoveFav because it matches
 * on cat_id alone.
 */
package com.elrolor.wallpaper.hd.uhd.free.models;

/**
 * One favourite row of DatabaseHandler. The one-argument form carries only the id, enough to
 * remove a row.
 */
public class ItemFavorite {

    private String CatId, CId, CategoryName, NewsHeading, NewsImage, NewsDesc, NewsDate;

    public ItemFavorite(String catId, String CId, String categoryName, String newsHeading,
                        String newsImage, String newsDesc, String newsDate) {
        this.CatId = catId;
        this.CId = CId;
        this.CategoryName = categoryName;
        this.NewsHeading = newsHeading;
        this.NewsImage = newsImage;
        this.NewsDesc = newsDesc;
        this.NewsDate = newsDate;
    }

    public ItemFavorite(String catId) {
        this.CatId = catId;
    }

    public String getCatId() {
        return CatId;
    }

    public String getCId() {
        return CId;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public String getNewsHeading() {
        return NewsHeading;
    }

    public String getNewsImage() {
        return NewsImage;
    }

    public String getNewsDesc() {
        return NewsDesc;
    }

    public String getNewsDate() {
        return NewsDate;
    }
}
