package com.brivovia.thumbnailmaker.model;

/**
 * A folder tile: the asset path of its thumbnail (Texture/F/F_0.jpg) and the folder name.
 */
public class ImageItem2 {
    private String image;
    private String title;

    public ImageItem2(String image, String title) {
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
