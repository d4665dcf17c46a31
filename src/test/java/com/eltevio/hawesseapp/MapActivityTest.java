/*
 * Opens MapActivity on a 600 by 800 dp screen with the device at the data's centre, in three modes
 * chosen by its extras. No extras shows the venues around the device. An id, position, landmark
 * flag and title show one place. An "ids" list shows favourites. The MapView is taken from the map
 * fragment after setup, and MapTest's static helpers read its child views as markers, so each
 * check compares title sets with the stub data or ProximityTest's lists. The tests also cover the
 * paging buttons, the list and map-type menu items, and info-window taps.
 */
package com.eltevio.hawesseapp;

import static com.eltevio.hawesseapp.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/** MapActivity in its modes, with the device at the data's centre. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w600dp-h800dp")
public class MapActivityTest {

    /**
     * Item ids for clickMenuItem: 5 starts ListVieww and 6 opens the map-type dialog.
     */
    private static final int MENU_PLAN = 5, MENU_MAP_TYPE = 6;
    /**
     * Content description of the device's own marker, which markers() leaves out of the titles it
     * returns.
     */
    private static final String OWN = "Ma position actuelle !";

    private final Context context = RuntimeEnvironment.getApplication();
    private MapActivity activity;
    private MapView map;

    @Before
    public void placeDevice() {
        Host.placeAtCentre(context);
    }

    @After
    public void drain() throws InterruptedException {
        Host.drain();
    }

    private void open(Intent intent) {
        activity = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
        // The MapView is the map fragment's view, found through the fragment manager by R.id.map.
        map = (MapView) activity.getFragmentManager().findFragmentById(R.id.map).getView();
    }

    private Set<String> markers() {
        return MapTest.markers(map, OWN);
    }

    @Test
    public void openedFromTheListItShowsTheVenuesInsideTheMapPageByPageAndGoesBackToTheList() throws Exception {
        open(new Intent(context, MapActivity.class));
        // Both sets are read again on every poll. The wait ends when the shown markers are exactly
        // the venues inside the visible region, at zoom 14.
        waitFor("the venues inside the map", () -> !markers().isEmpty() && markers().equals(MapTest.inside(map)));
        assertEquals(14, map.getMap().getCameraPosition().zoom, 0);

        // One step out brings every venue inside, so the markers then follow the pages: the
        // nearest set, the farthest set, then the nearest again.
        MapTest.zoomOut(map);
        Set<String> nearest = MapTest.titles(ProximityTest.NEAREST);
        waitFor("the first page", () -> markers().equals(nearest));
        activity.findViewById(R.id.btnNext).performClick();
        waitFor("the second page", () -> markers().equals(MapTest.titles(ProximityTest.FARTHEST)));
        activity.findViewById(R.id.btnPrev).performClick();
        waitFor("the first page again", () -> markers().equals(nearest));

        shadowOf(activity).clickMenuItem(MENU_PLAN);
        assertEquals(ListVieww.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPlaceGivenByItsPositionIsShownAmongTheVenuesAroundIt() throws Exception {
        String title = "Mus\u00e9e national du Bardo";
        open(new Intent(context, MapActivity.class).putExtra("id", "119").putExtra("lat", "36.7600")
                .putExtra("lng", "3.0430").putExtra("landmark", "true").putExtra("title", title));
        // markers() leaves out the own marker, so a size above one means the place and at least
        // one venue around it are shown.
        waitFor("the venues around", () -> markers().size() > 1);

        // Gathers every child carrying the place's title. Exactly one must exist, and it must be
        // drawn from R.drawable.here.
        List<View> place = new ArrayList<View>();
        for (int i = 0; i < map.getChildCount(); i++) {
            if (title.equals(map.getChildAt(i).getContentDescription())) {
                place.add(map.getChildAt(i));
            }
        }
        assertEquals(1, place.size());
        assertEquals(R.drawable.here, shadowOf(((ImageView) place.get(0)).getDrawable()).getCreatedFromResId());
        // The camera centres on the extras' position: "36.7600" parses to 36.76 and "3.0430" to
        // 3.043.
        LatLng target = map.getMap().getCameraPosition().target;
        assertEquals(36.76, target.latitude, 1e-5);
        assertEquals(3.043, target.longitude, 1e-5);

        // Tapping the place's info window must start nothing, unlike a venue's window, which opens
        // venueInfo.
        place.get(0).performClick();
        map.findViewWithTag("info_window").performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void favouritesGivenByIdsShowExactlyThoseVenuesAndAnInfoWindowTapOpensOne() throws Exception {
        open(new Intent(context, MapActivity.class)
                .putStringArrayListExtra("ids", new ArrayList<String>(Arrays.asList("101", "120", "123"))));
        waitFor("the favourites", () -> !markers().isEmpty());
        // Exactly the three favourites' titles must be shown, with no other venue.
        assertEquals(MapTest.titles(Arrays.asList("101", "120", "123")), markers());

        // The marker is found by its title and then its info window by the tag "info_window"; the
        // tap must open venueInfo for id 120.
        MapTest.marker(map, "Jardin d'Essai du Hamma").performClick();
        map.findViewWithTag("info_window").performClick();
        Intent venue = shadowOf(activity).getNextStartedActivity();
        assertEquals(venueInfo.class.getName(), venue.getComponent().getClassName());
        assertEquals("120", venue.getStringExtra("id"));
    }

    @Test
    public void theMapTypeDialogChangesTheMapType() throws Exception {
        open(new Intent(context, MapActivity.class));
        shadowOf(activity).clickMenuItem(MENU_MAP_TYPE);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Index 2 of the dialog's choices, confirmed with the positive button, must set
        // MAP_TYPE_TERRAIN.
        dialog.setSelectedIndex(2);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(GoogleMap.MAP_TYPE_TERRAIN, map.getMap().getMapType());
    }
}
