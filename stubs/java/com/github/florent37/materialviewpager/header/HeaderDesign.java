/*
 * Stand-in for the MaterialViewPager library's header design, written for this project from its
 * caller (venueInfo): the colour and image URL that MaterialViewPager gives its header for a page.
 */
package com.github.florent37.materialviewpager.header;

public class HeaderDesign {

    private final int colorRes;
    private final String imageUrl;

    private HeaderDesign(int colorRes, String imageUrl) {
        this.colorRes = colorRes;
        this.imageUrl = imageUrl;
    }

    public static HeaderDesign fromColorResAndUrl(int colorRes, String imageUrl) {
        return new HeaderDesign(colorRes, imageUrl);
    }

    public int getColorRes() {
        return colorRes;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
