/*
 * Keeps the map's markers in step with its camera: each camera change resets the page offset and
 * calls load, which, when zoomed in to 13 or more, replaces any running UploadTask with a new one.
 * The task takes the visible bounds and the offset on the main thread, posts getMap and builds the
 * marker options in the background, then swaps all markers at once and records each venue's id and
 * distance by marker id for the info-window tap. Next and Previous move the offset by 15 and
 * reload.
 */
package com.eltevio.hawesseapp;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Drawer section 1, and the map that the lists' "plan mode" swaps in: the venues from getMap
 * inside the visible part of the map, 15 at a time, for the categories set in SplashActivity's
 * flags (all of them when none is set). Built like MapActivity, but its state and its UploadTask
 * are static, so that ListViewCheckboxesActivity can restart the fetch once the user has chosen
 * the categories. A tap on a venue's info window opens venueInfo.
 */
public class fr_map extends Fragment {

    static final int MENU_CATEGORIES = 0;
    static final int MENU_MAP_TYPE = 1;
    /** The map types in the order of R.array.mapTypes. */
    private static final int[] MAP_TYPES = { GoogleMap.MAP_TYPE_NORMAL, GoogleMap.MAP_TYPE_HYBRID, GoogleMap.MAP_TYPE_TERRAIN };
    /**
     * Step of Next and Previous, and of the step back after an empty page.
     */
    private static final int nbrLimit = 15;

    /**
     * Static so that each new load, from here or from outside the fragment, can cancel the running
     * task before starting another.
     */
    public static AsyncTask<String, String, String> searchTask;
    public static GoogleMap googleMap;
    /**
     * Lets the static task reach strings and show toasts; it is the activity that last inflated
     * this map.
     */
    public static Activity context;
    /** Offset of the page of venues shown. */
    private static int limit = 0;
    /** The venue id and the distance text of each venue marker, by marker id. */
    private static Hashtable<String, String[]> venues = new Hashtable<String, String[]>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fr_map, container, false);
        context = getActivity();

        // The constructor reads the last known fixes at once; a fix updates the shared position,
        // otherwise the one from the splash screen stays.
        GPSTracker gps = new GPSTracker(getActivity());
        if (gps.location != null) {
            SplashActivity.latitude = "" + gps.getLatitude();
            SplashActivity.longitude = "" + gps.getLongitude();
        }
        gps.stopUsingGPS();

        googleMap = ((MapView) view.findViewById(R.id.mapView)).getMap();
        googleMap.getUiSettings().setZoomControlsEnabled(true);

        // the venues load whenever the camera settles, the first time once the map is placed
        googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition position) {
                // A moved camera shows another area, so paging starts again from the first page.
                limit = 0;
                load();
            }
        });
        // Zoom 14 is above the threshold of 13 in load, so this first placement fetches venues.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(here(), 14));

        googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                String[] venue = venues.get(marker.getId());
                if (venue == null) {
                    return; // the user's own position
                }
                Intent i = new Intent(getActivity(), venueInfo.class);
                i.putExtra("id", venue[0]);
                i.putExtra("lat", "" + marker.getPosition().latitude);
                i.putExtra("lng", "" + marker.getPosition().longitude);
                // The distance text was formatted when the page was fetched, from the position
                // held at that time.
                i.putExtra("distance", venue[1]);
                startActivity(i);
            }
        });

        view.findViewById(R.id.btnNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Next always advances; if that page is empty, UploadTask steps limit back so the
                // offset matches the markers shown.
                limit += nbrLimit;
                load();
            }
        });
        view.findViewById(R.id.btnPrev).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Previous stops at offset 0, so the offset never goes negative.
                if (limit > 0) {
                    limit -= nbrLimit;
                    load();
                }
            }
        });

        return view;
    }

    private static LatLng here() {
        // Parses the shared position strings; before any fix they are "0", which centres the map
        // at 0,0.
        return new LatLng(Double.parseDouble(SplashActivity.latitude), Double.parseDouble(SplashActivity.longitude));
    }

    /** Fetches the page at "limit" for the visible part of the map, which is too large below zoom 13. */
    private static void load() {
        // Below zoom 13 nothing is fetched and the old markers stay, while the offset set by the
        // caller is kept for the next load.
        if (googleMap.getCameraPosition().zoom >= 13) {
            if (searchTask != null) {
                searchTask.cancel(true);
            }
            // The cancelled task may still finish its request, but it never reaches onPostExecute,
            // so its markers are never shown.
            searchTask = new UploadTask().execute();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops any items already in the menu, so only these two entries show.
        menu.clear();
        menu.add(Menu.NONE, MENU_CATEGORIES, 0, getString(R.string.categories));
        menu.add(Menu.NONE, MENU_MAP_TYPE, 1, getString(R.string.mapType));
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MENU_CATEGORIES:
                // the chooser restarts UploadTask with the categories chosen
                limit = 0;
                // The offset is reset first so that the fetch restarted by the chooser asks for
                // the first page.
                fr_proximity.openChooser(getActivity(), "MAP");
                return true;
            case MENU_MAP_TYPE:
                int current = 0;
                // Finds the index of the current map type for the dialog's preselection; a type
                // not listed stops at the last index, so the terrain entry is preselected for,
                // say, satellite.
                while (current < MAP_TYPES.length - 1 && MAP_TYPES[current] != googleMap.getMapType()) {
                    current++;
                }
                new MaterialDialog.Builder(getActivity())
                        .title(R.string.mapType)
                        .items(R.array.mapTypes)
                        .itemsCallbackSingleChoice(current, new MaterialDialog.ListCallbackSingleChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                googleMap.setMapType(MAP_TYPES[which]);
                                return true;
                            }
                        })
                        .positiveText(R.string.choose)
                        .show();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /** Fetches a page of venues inside the visible part of the map and shows them as markers. */
    public static class UploadTask extends AsyncTask<String, String, String> {
        /**
         * Filled in step in the background and read in onPostExecute, so index i of marks matches
         * index i of infos.
         */
        private final List<MarkerOptions> marks = new ArrayList<MarkerOptions>();
        private final List<String[]> infos = new ArrayList<String[]>();
        private LatLngBounds bounds;
        /**
         * The offset this request used, copied from limit on the main thread, so later Next or
         * Previous taps cannot change what this task asked for.
         */
        private int offset;
        private JSONArray Jarray;
        /**
         * Sets a timeout apart, which only shows a toast, from other failures, which end up as an
         * empty page.
         */
        private boolean timeoutConn = false;

        @Override
        protected void onPreExecute() {
            if (googleMap == null) {
                cancel(true); // the chooser was opened from MapActivity, and this map was never shown
                return;
            }
            // Read here on the main thread, because the map object must not be touched from
            // doInBackground.
            bounds = googleMap.getProjection().getVisibleRegion().latLngBounds;
            offset = limit;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("latitude", SplashActivity.latitude));
                nameValuePairs.add(new BasicNameValuePair("longitude", SplashActivity.longitude));
                nameValuePairs.add(new BasicNameValuePair("limit", "" + offset));
                fr_proximity.addCategories(nameValuePairs);
                nameValuePairs.add(new BasicNameValuePair("by_distance", "true"));
                // The visible rectangle is sent as its north-east and south-west corners; latNO
                // and lngNO go as 0 and idz as empty.
                nameValuePairs.add(new BasicNameValuePair("latNE", "" + bounds.northeast.latitude));
                nameValuePairs.add(new BasicNameValuePair("lngNE", "" + bounds.northeast.longitude));
                nameValuePairs.add(new BasicNameValuePair("latSO", "" + bounds.southwest.latitude));
                nameValuePairs.add(new BasicNameValuePair("lngSO", "" + bounds.southwest.longitude));
                nameValuePairs.add(new BasicNameValuePair("idz", ""));
                nameValuePairs.add(new BasicNameValuePair("latNO", "0"));
                nameValuePairs.add(new BasicNameValuePair("lngNO", "0"));
                nameValuePairs.add(new BasicNameValuePair("task", "getMap"));
                String responseStr = fr_proximity.post(nameValuePairs);
                if (responseStr != null) {
                    Jarray = new JSONArray(responseStr);
                    for (int i = 0; i < Jarray.length(); i++) {
                        JSONObject obj = Jarray.getJSONObject(i);
                        // A JSONException on a later item keeps the markers built so far, since
                        // Jarray is already set and onPostExecute shows whatever marks holds.
                        String distance = fr_proximity.distanceText(context, Float.parseFloat(obj.getString("distance_in_km")));
                        marks.add(new MarkerOptions()
                                .position(new LatLng(Double.parseDouble(obj.getString("latitude")),
                                        Double.parseDouble(obj.getString("longitude"))))
                                .title(obj.getString("title"))
                                .snippet(context.getString(R.string.distMap) + " " + distance)
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin)));
                        // Stored by list index so onPostExecute can key it by the id of the marker
                        // the map creates.
                        infos.add(new String[] { obj.getString("id"), distance });
                    }
                }
            } catch (ConnectTimeoutException e) {
                timeoutConn = true;
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (timeoutConn) {
                // A timeout leaves the old markers and the offset as they were.
                Toast.makeText(context, R.string.timeout_text, Toast.LENGTH_LONG).show();
            } else if (Jarray == null || Jarray.length() == 0) {
                // nothing more here: back to the last page that had venues
                Toast.makeText(context, R.string.noresult, Toast.LENGTH_LONG).show();
                // Steps back only if no newer request has moved limit meanwhile: after Next from
                // 15 to 30 finds nothing, limit returns to 15; at offset 0 it stays 0.
                if (offset > 0 && limit == offset) {
                    limit = offset - nbrLimit;
                }
            } else {
                // Markers and their entries are cleared together, since ids from the previous page
                // no longer match any marker.
                googleMap.clear();
                venues.clear();
                // The user's marker gets no entry in venues, so the info-window tap ignores it.
                googleMap.addMarker(new MarkerOptions().position(here()).title(context.getString(R.string.position))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.here)));
                for (int i = 0; i < marks.size(); i++) {
                    // addMarker is what assigns the id, so the entry can only be keyed once the
                    // marker is on the map.
                    venues.put(googleMap.addMarker(marks.get(i)).getId(), infos.get(i));
                }
            }
        }
    }
}
