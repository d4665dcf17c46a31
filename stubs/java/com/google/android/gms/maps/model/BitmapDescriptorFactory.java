/*
 * Stand-in for Google Maps' BitmapDescriptorFactory, written for this project from its callers
 * (MapActivity, fr_map).
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
