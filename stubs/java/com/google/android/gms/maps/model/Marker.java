/*
 * Stand-in for Google Maps' Marker, written for this project from its callers (MapActivity,
 * fr_map): a marker on a GoogleMap, with ids "m0", "m1", ... in the order they were added.
 * Its map (the Host) shows it and its info window.
 */
package com.google.android.gms.maps.model;

public final class Marker {

    /** The map that holds the marker; implemented by GoogleMap. */
    public interface Host {
        /** Shows the marker's info window; false if it could not be shown. */
        boolean showInfoWindow(Marker marker);

        void hideInfoWindow(Marker marker);

        void markerChanged(Marker marker);
    }

    private final String id;
    private final Host host;
    private final String title;
    private final String snippet;
    private LatLng position;
    private boolean visible = true;
    private boolean infoWindowShown;

    public Marker(String id, MarkerOptions options, Host host) {
        this.id = id;
        this.host = host;
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
        this.position = options.getPosition();
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        host.markerChanged(this);
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        if (!visible) {
            hideInfoWindow();
        }
        host.markerChanged(this);
    }

    /** The map asks its InfoWindowAdapter for the view first, and only then marks the window shown. */
    public void showInfoWindow() {
        if (visible && host.showInfoWindow(this)) {
            infoWindowShown = true;
        }
    }

    public void hideInfoWindow() {
        if (infoWindowShown) {
            infoWindowShown = false;
            host.hideInfoWindow(this);
        }
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }
}
