/*
 * Tests drawer section 1 of ImageDrawerHeader, opened with the extra flag "1", and holds static
 * helpers that MapActivityTest also uses. The helpers read the stub backend's venue file and the
 * MapView's child views. A marker is a visible ImageView child whose content description is its
 * title. The zoom controls are a child group whose first child is a Button. The visible region's
 * bounds decide which venues count as inside. The tests compare these title sets across zoom,
 * paging, the end of the pages and an info-window tap.
 */
package com.eltevio.hawesseapp;

import static com.eltevio.hawesseapp.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.eltevio.hawesseapp.light.ImageDrawerHeader;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLngBounds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Drawer section 1 (fr_map): the venues inside the visible part of the map, with the device at the
 * data's centre. The screen is large enough that all the venues fit in the map at zoom 13.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w600dp-h800dp")
public class MapTest {

    /**
     * In this screen's menu the map-type dialog is item 1, where MapActivity uses 6.
     */
    private static final int MENU_MAP_TYPE = 1;

    private final Context context = RuntimeEnvironment.getApplication();
    private ImageDrawerHeader drawer;
    private MapView map;

    @Before
    public void placeDevice() {
        Host.placeAtCentre(context);
    }

    @After
    public void drain() throws InterruptedException {
        Host.drain();
    }

    /** The backend's venues: id, then title, latitude and longitude. */
    static Map<String, String[]> venues() throws Exception {
        // A LinkedHashMap keeps the file's order. Each line is split on "|", and only lines whose
        // first field is "venue" count. Field 1 is the key, and fields 4, 8 and 9 hold the title,
        // latitude and longitude. The file is read again on every call through a path relative to
        // the test run's working directory.
        Map<String, String[]> venues = new LinkedHashMap<String, String[]>();
        for (String line : Files.readAllLines(Paths.get("stubs/server/venues.txt"), StandardCharsets.UTF_8)) {
            String[] f = line.split("\\|");
            if (f[0].equals("venue")) {
                venues.put(f[1], new String[] {f[4], f[8], f[9]});
            }
        }
        return venues;
    }

    /** The titles of the venues with those ids. */
    static Set<String> titles(Iterable<String> ids) throws Exception {
        // The result is a set, so two ids with the same title give one entry. An id missing from
        // the file makes get return null, and the index then throws.
        Set<String> titles = new HashSet<String>();
        for (String id : ids) {
            titles.add(venues().get(id)[0]);
        }
        return titles;
    }

    /** The titles of the markers that the map shows, but the device's own. */
    static Set<String> markers(MapView map, String own) {
        // Only visible ImageView children count; the own marker is told apart by its content
        // description alone.
        Set<String> titles = new HashSet<String>();
        for (int i = 0; i < map.getChildCount(); i++) {
            View child = map.getChildAt(i);
            if (child instanceof ImageView && child.getVisibility() == View.VISIBLE
                    && !own.equals(child.getContentDescription())) {
                titles.add(child.getContentDescription().toString());
            }
        }
        return titles;
    }

    /** The view of the marker with that title. */
    static View marker(MapView map, String title) {
        // Returns the first child with that title, whatever its view type. Comparing from the
        // title side keeps a null description from throwing. When nothing matches, the
        // AssertionError fails the test at the lookup.
        for (int i = 0; i < map.getChildCount(); i++) {
            if (title.equals(map.getChildAt(i).getContentDescription())) {
                return map.getChildAt(i);
            }
        }
        throw new AssertionError("no marker " + title);
    }

    /** The titles of the venues inside the visible part of the map. */
    static Set<String> inside(MapView map) throws Exception {
        // Both comparisons include equality, so a venue lying exactly on an edge counts as inside.
        LatLngBounds bounds = map.getMap().getProjection().getVisibleRegion().latLngBounds;
        Set<String> inside = new HashSet<String>();
        for (String[] venue : venues().values()) {
            double lat = Double.parseDouble(venue[1]), lng = Double.parseDouble(venue[2]);
            if (lat >= bounds.southwest.latitude && lat <= bounds.northeast.latitude
                    && lng >= bounds.southwest.longitude && lng <= bounds.northeast.longitude) {
                inside.add(venue[0]);
            }
        }
        return inside;
    }

    /** Taps the map's zoom-out button. */
    static void zoomOut(MapView map) {
        // Each child group whose first child is a Button gets its second child clicked as
        // zoom-out. The test expects this to take the zoom from 14 to 13.
        for (int i = 0; i < map.getChildCount(); i++) {
            View controls = map.getChildAt(i);
            if (controls instanceof ViewGroup && ((ViewGroup) controls).getChildAt(0) instanceof Button) {
                ((ViewGroup) controls).getChildAt(1).performClick();
            }
        }
    }

    private Set<String> markers() {
        // Here the own marker's description comes from R.string.position.
        return markers(map, context.getString(R.string.position));
    }

    private void openMap() throws Exception {
        // Flag "1" selects the map section, and the wait ensures the first query has put markers
        // on the map before any test step.
        drawer = Robolectric.buildActivity(ImageDrawerHeader.class,
                new Intent(context, ImageDrawerHeader.class).putExtra("flag", "1")).setup().get();
        map = (MapView) drawer.findViewById(R.id.mapView);
        waitFor("the venues", () -> !markers().isEmpty());
    }

    @Test
    public void theVenuesInsideTheMapShowPageByPageAndAnInfoWindowTapOpensTheVenue() throws Exception {
        openMap();
        assertEquals(14, map.getMap().getCameraPosition().zoom, 0);
        assertEquals(inside(map), markers());

        // zoomed out, every venue is inside: the nearest 15, then the 9 others
        zoomOut(map);
        assertEquals(13, map.getMap().getCameraPosition().zoom, 0);
        Set<String> nearest = titles(ProximityTest.NEAREST);
        waitFor("the first page", () -> markers().equals(nearest));
        drawer.findViewById(R.id.btnNext).performClick();
        waitFor("the second page", () -> markers().equals(titles(ProximityTest.FARTHEST)));
        // Clearing earlier toasts lets the wait below see only the toast from the next tap.
        ShadowToast.reset();
        // A tap past the last page must toast R.string.noresult and leave the second page's
        // markers shown.
        drawer.findViewById(R.id.btnNext).performClick();
        waitFor("the toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(context.getString(R.string.noresult), ShadowToast.getTextOfLatestToast());
        assertEquals(titles(ProximityTest.FARTHEST), markers());
        drawer.findViewById(R.id.btnPrev).performClick();
        waitFor("the first page again", () -> markers().equals(nearest));

        // The tap on venue 108's info window must open venueInfo with its id and its distance from
        // the centre as text, "732.0 m".
        marker(map, "Librairie du Parc").performClick();
        map.findViewWithTag("info_window").performClick();
        Intent venue = shadowOf(drawer).getNextStartedActivity();
        assertEquals(venueInfo.class.getName(), venue.getComponent().getClassName());
        assertEquals("108", venue.getStringExtra("id"));
        assertEquals("732.0 m", venue.getStringExtra("distance"));
    }

    @Test
    public void theMapTypeDialogChangesTheMapType() throws Exception {
        openMap();
        shadowOf(drawer).clickMenuItem(MENU_MAP_TYPE);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Index 2 of the dialog's choices, confirmed, must give MAP_TYPE_TERRAIN, as in
        // MapActivity.
        dialog.setSelectedIndex(2);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(GoogleMap.MAP_TYPE_TERRAIN, map.getMap().getMapType());
    }
}
