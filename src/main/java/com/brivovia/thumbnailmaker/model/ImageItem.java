package com.brivovia.thumbnailmaker.model;

/**
 * A background tile: the asset path of its picture and its label ("Image#i").
 */
public class ImageItem {
    private String image;
    private String title;

    public ImageItem(String image, String title) {
        this.image = image;
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }
}
