/*
 * Holds one saved venue: the constructor sets all six fields, and only the tick changes afterwards
 * through setSelected, so a list can mark rows without rebuilding them.
 */
package com.eltevio.hawesseapp;

/** A saved venue as the favourites lists show it, with its tick. */
public class favoris {
    private String code, name, cat, address, image;
    private boolean selected;

    public favoris(String code, String name, String cat, String address, String image, boolean selected) {
        this.code = code;
        this.name = name;
        this.cat = cat;
        this.address = address;
        this.image = image;
        this.selected = selected;
    }

    public String getCode() { return code; }
    public String getName() { return name; }
    public String getCat() { return cat; }
    public String getAddress() { return address; }
    public String getImage() { return image; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
}
