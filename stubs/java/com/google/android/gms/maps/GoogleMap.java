/*
 * Stand-in for Google Maps' GoogleMap, written for this project from its callers (MapActivity,
 * fr_map). No map is drawn: it keeps the camera, the markers, the info window and the listeners
 * consistent, and its MapView shows the markers as tappable views. Camera updates apply at once
 * (animateCamera does not animate); as on a device, the OnCameraChangeListener hears of the new
 * camera once the main thread is free, and again when the map gets its size. The projection and
 * visible bounds follow the camera and the view's size (320 x 480 px before the view is laid out).
 */
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public final class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    private static final int DEFAULT_WIDTH = 320;
    private static final int DEFAULT_HEIGHT = 480;

    /** Each marker with its icon, in the order they were added. */
    private final Map<Marker, BitmapDescriptor> markers = new LinkedHashMap<Marker, BitmapDescriptor>();
    private final UiSettings uiSettings = new UiSettings(this);
    private final Marker.Host host = new MarkerHost();
    private CameraPosition camera = new CameraPosition.Builder().target(new LatLng(0, 0)).zoom(CameraUpdate.MIN_ZOOM).build();
    private int mapType = MAP_TYPE_NORMAL;
    private int nextMarkerId;
    private Marker shownMarker;
    private InfoWindowAdapter infoWindowAdapter;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private OnCameraChangeListener onCameraChangeListener;
    private MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable cameraSettled = new Runnable() {
        @Override
        public void run() {
            // a map that is not laid out yet reports when it gets its size
            if (onCameraChangeListener != null && (view == null || view.getWidth() > 0)) {
                onCameraChangeListener.onCameraChange(camera);
            }
        }
    };

    GoogleMap() {
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.apply(camera, width(), height());
        render();
        cameraChanged();
    }

    /** Tells the OnCameraChangeListener of the camera once the main thread is free. */
    void cameraChanged() {
        handler.removeCallbacks(cameraSettled);
        handler.post(cameraSettled);
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public Projection getProjection() {
        return new Projection(camera, width(), height());
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker("m" + nextMarkerId++, options, host);
        markers.put(marker, options.getIcon());
        render();
        return marker;
    }

    public void clear() {
        if (shownMarker != null) {
            shownMarker.hideInfoWindow();
        }
        markers.clear();
        render();
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        onCameraChangeListener = listener;
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int type) {
        mapType = type;
        render();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    void attach(MapView mapView) {
        view = mapView;
        render();
    }

    void infoWindowClicked(Marker marker) {
        if (onInfoWindowClickListener != null) {
            onInfoWindowClickListener.onInfoWindowClick(marker);
        }
    }

    /** Has the view show the current markers, map type and controls. */
    void render() {
        if (view != null) {
            view.show(mapType, uiSettings.zoomControlsEnabled, new ArrayList<Marker>(markers.keySet()));
            for (Map.Entry<Marker, BitmapDescriptor> entry : markers.entrySet()) {
                view.placeMarker(entry.getKey(), entry.getValue());
            }
        }
    }

    private int width() {
        return view != null && view.getWidth() > 0 ? view.getWidth() : DEFAULT_WIDTH;
    }

    private int height() {
        return view != null && view.getHeight() > 0 ? view.getHeight() : DEFAULT_HEIGHT;
    }

    private class MarkerHost implements Marker.Host {
        /** The adapter's view is asked for before the window counts as shown, as MapActivity's adapter relies on. */
        @Override
        public boolean showInfoWindow(Marker marker) {
            if (!markers.containsKey(marker)) {
                return false;
            }
            View window = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
            if (window == null && infoWindowAdapter != null) {
                window = infoWindowAdapter.getInfoContents(marker);
            }
            if (shownMarker != null && shownMarker != marker) {
                shownMarker.hideInfoWindow();
            }
            shownMarker = marker;
            if (view != null) {
                view.showInfoWindow(marker, window);
            }
            return true;
        }

        @Override
        public void hideInfoWindow(Marker marker) {
            if (shownMarker == marker) {
                shownMarker = null;
                if (view != null) {
                    view.hideInfoWindow();
                }
            }
        }

        @Override
        public void markerChanged(Marker marker) {
            if (view != null && markers.containsKey(marker)) {
                view.placeMarker(marker, markers.get(marker));
            }
        }
    }
}
