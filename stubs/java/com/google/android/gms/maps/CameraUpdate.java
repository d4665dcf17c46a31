/*
 * Stand-in for Google Maps' CameraUpdate, written for this project from its callers (MapActivity,
 * fr_map): a change of the camera that GoogleMap applies for its map size. Made by
 * CameraUpdateFactory.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {

    static final float MIN_ZOOM = 2;
    static final float MAX_ZOOM = 21;

    private final LatLng target;
    private final Float zoom;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(LatLng target, Float zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    /** The camera after this update, for a map of the given size. */
    CameraPosition apply(CameraPosition camera, int width, int height) {
        if (bounds != null) {
            return fit(width, height);
        }
        return new CameraPosition.Builder()
                .target(target != null ? target : camera.target)
                .zoom(clamp(zoom != null ? zoom : camera.zoom))
                .build();
    }

    /** Centres the bounds and takes the highest zoom that shows them inside the padding. */
    private CameraPosition fit(int width, int height) {
        double world = Projection.worldSize(0);
        double west = Projection.x(bounds.southwest.longitude, world);
        double east = Projection.x(bounds.northeast.longitude, world);
        double north = Projection.y(bounds.northeast.latitude, world);
        double south = Projection.y(bounds.southwest.latitude, world);
        double scale = Math.min(Math.max(1, width - 2 * padding) / Math.max(east - west, 1e-9),
                Math.max(1, height - 2 * padding) / Math.max(south - north, 1e-9));
        return new CameraPosition.Builder()
                .target(Projection.position((west + east) / 2, (north + south) / 2, world))
                .zoom(clamp((float) (Math.log(scale) / Math.log(2))))
                .build();
    }

    private static float clamp(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }
}
