package com.brivovia.thumbnailmaker.model;

import android.graphics.Bitmap;

/**
 * One row of the editor's and crop screen's lists: a title, a genre (an asset path or Uri, or
 * empty) and an optional preview bitmap.
 */
public class DataItem {
    private String title;
    private String genre;
    private Bitmap bitmap;

    public DataItem(String title, String genre, String third) {
        this.title = title;
        this.genre = genre;
    }

    public String getTitle() {
        return title;
    }

    public String getGenre() {
        return genre;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
