/*
 * Plain holder for seven text values of one feed entry, filled through setters and read back
 * through getters with no checks or conversion. Every field stays null until its setter is called,
 * and ids such as CId and CatId are kept as strings.
 */
package com.elrolor.wallpaper.hd.uhd.free.models;

/**
 * One entry of the latest-items feed, with the seven values the pagers read from its JSON.
 */
public class ItemRecipesList {

    /**
     * Each getter returns exactly what its setter last stored, null included.
     */
    private String CId, CategoryName, CatId, NewsImage, NewsHeading, NewsDescription, NewsDate;

    public String getCId() {
        return CId;
    }

    public void setCId(String CId) {
        this.CId = CId;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public void setCategoryName(String categoryName) {
        this.CategoryName = categoryName;
    }

    public String getCatId() {
        return CatId;
    }

    public void setCatId(String catId) {
        this.CatId = catId;
    }

    public String getNewsImage() {
        return NewsImage;
    }

    public void setNewsImage(String newsImage) {
        this.NewsImage = newsImage;
    }

    public String getNewsHeading() {
        return NewsHeading;
    }

    public void setNewsHeading(String newsHeading) {
        this.NewsHeading = newsHeading;
    }

    public String getNewsDescription() {
        return NewsDescription;
    }

    public void setNewsDescription(String newsDescription) {
        this.NewsDescription = newsDescription;
    }

    public String getNewsDate() {
        return NewsDate;
    }

    public void setNewsDate(String newsDate) {
        this.NewsDate = newsDate;
    }
}
