/*
 * Stand-in for Google Maps' BitmapDescriptor, written for this project from its callers
 * (MapActivity, fr_map): a marker icon, here a drawable resource.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    /** The drawable that the stand-in's MapView shows for the marker. */
    public int getResourceId() {
        return resourceId;
    }
}
