package com.eltevio.hawesseapp;

/** A photo of the grids: its address and its title. */
public class ImageItem {
    private String image, title;

    public ImageItem(String image, String title) {
        this.image = image;
        this.title = title;
    }

    public String getImage() { return image; }
    public String getTitle() { return title; }
}
