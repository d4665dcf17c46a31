/*
 * Stand-in for Google Maps' MapView, written for this project from its callers (fr_map, and
 * MapFragment for MapActivity). It draws no map tiles: a plain background in the map type's colour,
 * each visible marker as a small tappable view at its projected position (content description = the
 * marker's title, tag = its id), and zoom buttons when the zoom controls are enabled. A tap on a
 * marker shows its info window (the InfoWindowAdapter's view, or the title), a view tagged
 * "info_window"; a tap on that calls the OnInfoWindowClickListener.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapView extends FrameLayout {

    private static final String INFO_WINDOW_TAG = "info_window";

    private final GoogleMap map;
    private final Map<Marker, ImageView> markerViews = new HashMap<Marker, ImageView>();
    private final int markerSize;
    private final View zoomControls;
    private FrameLayout infoWindow;
    private Marker infoWindowMarker;

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, new GoogleMap());
    }

    MapView(Context context, GoogleMap map) {
        this(context, null, map);
    }

    private MapView(Context context, AttributeSet attrs, GoogleMap map) {
        super(context, attrs);
        this.map = map;
        markerSize = (int) (32 * getResources().getDisplayMetrics().density);
        zoomControls = createZoomControls(context);
        addView(zoomControls, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.RIGHT));
        // The map is attached and usable as soon as this view is built, while Google Maps' MapView
        // shows no map until its host forwards onCreate and the other lifecycle calls; this stub
        // needs none of them.
        map.attach(this);
    }

    public GoogleMap getMap() {
        return map;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        map.render();
        map.cameraChanged();
    }

    /** Drops the views of markers that are gone, and shows the map type and controls. */
    void show(int mapType, boolean zoomControlsEnabled, List<Marker> markers) {
        setBackgroundColor(mapType == GoogleMap.MAP_TYPE_SATELLITE || mapType == GoogleMap.MAP_TYPE_HYBRID
                ? 0xff3b5323 : mapType == GoogleMap.MAP_TYPE_TERRAIN ? 0xffd6e4c3 : 0xffe8e4d8);
        zoomControls.setVisibility(zoomControlsEnabled ? VISIBLE : GONE);
        for (Marker marker : new ArrayList<Marker>(markerViews.keySet())) {
            if (!markers.contains(marker)) {
                removeView(markerViews.remove(marker));
            }
        }
    }

    void placeMarker(final Marker marker, BitmapDescriptor icon) {
        ImageView view = markerViews.get(marker);
        if (view == null) {
            view = new ImageView(getContext());
            // A marker without an icon gets a system location drawable here, whereas Google Maps
            // draws its default red pin.
            view.setImageResource(icon != null ? icon.getResourceId() : android.R.drawable.ic_menu_mylocation);
            view.setContentDescription(marker.getTitle());
            view.setTag(marker.getId());
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap here only opens the info window, while Google Maps by default also
                    // moves the camera to the marker.
                    marker.showInfoWindow();
                }
            });
            addView(view, new LayoutParams(markerSize, markerSize));
            markerViews.put(marker, view);
        }
        Point point = map.getProjection().toScreenLocation(marker.getPosition());
        view.setTranslationX(point.x - markerSize / 2f);
        view.setTranslationY(point.y - markerSize);
        view.setVisibility(marker.isVisible() ? VISIBLE : GONE);
        if (marker == infoWindowMarker) {
            placeInfoWindow();
        }
    }

    void showInfoWindow(final Marker marker, View content) {
        hideInfoWindow();
        if (content == null) {
            content = defaultInfoWindow(marker);
        }
        if (content.getParent() != null) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        infoWindow = new FrameLayout(getContext());
        infoWindow.setTag(INFO_WINDOW_TAG);
        // The content stays a live child view, so views inside it can take taps, while Google Maps
        // draws the info window's view as an image and only the whole window responds to a click.
        infoWindow.addView(content);
        infoWindow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                map.infoWindowClicked(marker);
            }
        });
        addView(infoWindow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        infoWindowMarker = marker;
        placeInfoWindow();
    }

    void hideInfoWindow() {
        if (infoWindow != null) {
            infoWindow.removeAllViews();
            removeView(infoWindow);
            infoWindow = null;
            infoWindowMarker = null;
        }
    }

    /** Above the marker's point. */
    private void placeInfoWindow() {
        infoWindow.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        Point point = map.getProjection().toScreenLocation(infoWindowMarker.getPosition());
        infoWindow.setTranslationX(point.x - infoWindow.getMeasuredWidth() / 2f);
        infoWindow.setTranslationY(point.y - markerSize - infoWindow.getMeasuredHeight());
    }

    private View defaultInfoWindow(Marker marker) {
        TextView text = new TextView(getContext());
        text.setText(marker.getSnippet() == null ? marker.getTitle() : marker.getTitle() + "\n" + marker.getSnippet());
        text.setTextColor(Color.BLACK);
        text.setBackgroundColor(Color.WHITE);
        int padding = markerSize / 4;
        text.setPadding(padding, padding, padding, padding);
        return text;
    }

    private View createZoomControls(Context context) {
        LinearLayout controls = new LinearLayout(context);
        controls.setOrientation(LinearLayout.VERTICAL);
        controls.addView(zoomButton(context, "+", 1));
        controls.addView(zoomButton(context, "\u2212", -1));
        return controls;
    }

    private Button zoomButton(Context context, String label, final int step) {
        Button button = new Button(context);
        button.setText(label);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                map.animateCamera(CameraUpdateFactory.zoomTo(map.getCameraPosition().zoom + step));
            }
        });
        return button;
    }
}
