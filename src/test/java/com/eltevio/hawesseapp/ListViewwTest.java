/*
 * Runs ListVieww under Robolectric, placing the device at the data's centre before each test and
 * draining Host after it. The tests compare the rows with ProximityTest.NEAREST and BY_NAME, check
 * the order under the price menu, and check the extras a row tap hands to InfoActivity. They also
 * check the single "---" row shown when the server is gone or no fix exists, and that row labels
 * restart at one in each new activity. A shadowed Geocoder decides what address a simulated GPS
 * fix resolves to, so the title and the out-of-country toast can be checked.
 */
package com.eltevio.hawesseapp;

import static com.eltevio.hawesseapp.Host.rows;
import static com.eltevio.hawesseapp.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** ListVieww, the activity list of the venues near the device, at the data's centre. */
@RunWith(RobolectricTestRunner.class)
public class ListViewwTest {

    /**
     * Item ids passed to clickMenuItem: 1 reorders by name and 4 by price, as the tests using them
     * show.
     */
    private static final int MENU_NAME = 1, MENU_MONEY = 4;

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Kept so a test can drive lifecycle steps, such as pause and resume, on the activity built in
     * placeDevice.
     */
    private ActivityController<ListVieww> controller;
    private ListVieww activity;

    @Before
    public void placeDevice() {
        // Placement comes before setup so the position is in place when the activity starts.
        Host.placeAtCentre(context);
        controller = Robolectric.buildActivity(ListVieww.class).setup();
        activity = controller.get();
    }

    @After
    public void drain() throws InterruptedException {
        Host.drain();
    }

    private ListView list() {
        return ((PullToRefreshListView) activity.findViewById(R.id.pull_to_refresh_listview)).getRefreshableView();
    }

    @Test
    public void itListsTheNearbyVenuesSortsThemByNameAndATapOpensTheVenuePage() throws Exception {
        ListView list = list();
        waitFor("the nearby venues", () -> !rows(list).isEmpty());
        assertEquals(ProximityTest.NEAREST, rows(list));

        shadowOf(activity).clickMenuItem(MENU_NAME);
        waitFor("the venues by name", () -> !rows(list).isEmpty());
        assertEquals(ProximityTest.BY_NAME, rows(list));

        // Row 1 in name order is venue 110; its latitude and longitude travel as strings with four
        // decimals.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent info = shadowOf(activity).getNextStartedActivity();
        assertEquals(InfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("110", info.getStringExtra("id"));
        assertEquals("36.7535", info.getStringExtra("lat"));
        assertEquals("3.0583", info.getStringExtra("lng"));

        // the server gone, sorting again shows no row of the earlier answer
        Host.serverGone();
        shadowOf(activity).clickMenuItem(MENU_NAME);
        waitFor("the no-result row", () -> Arrays.asList("---").equals(rows(list)));
    }

    @Test
    public void withNoFixYetNoVenueIsAskedFor() throws Exception {
        // Drains the activity placeDevice built before Host.noFix, so a new activity starts
        // without a fix and must show only the "---" row.
        Host.drain();
        Host.noFix(context);
        activity = Robolectric.buildActivity(ListVieww.class).setup().get();
        ListView list = list();
        waitFor("the no-result row", () -> Arrays.asList("---").equals(rows(list)));
    }

    @Test
    public void openedAgainItNumbersItsRowsFromOne_andItsBudgetItemOrdersThemByPrice() throws Exception {
        // The first pass reuses placeDevice's activity and the next two build new ones. Each must
        // label row 0 "1 - ...", which shows the numbering is not carried over between activities.
        for (int opening = 1; opening <= 3; opening++) {
            if (opening > 1) activity = Robolectric.buildActivity(ListVieww.class).setup().get();
            ListView list = list();
            waitFor("the nearby venues", () -> !rows(list).isEmpty());
            assertEquals(ProximityTest.NEAREST, rows(list));
            assertEquals("opening " + opening, "1 - Le Caftan Gourmand", ((Feed) list.getAdapter().getItem(0)).getName());
        }

        ListView list = list();
        shadowOf(activity).clickMenuItem(MENU_MONEY);
        waitFor("the venues by price", () -> !rows(list).isEmpty());
        // "$" then "$$" then "$$$", nearest first within a price; venues without a price come last
        assertEquals(Arrays.asList("110", "119", "120", "103", "111", "106", "108", "112", "115", "102", "107", "116",
                "109", "101", "118"), rows(list));
    }

    /** A geocoder that knows one place: the address last given to moveTo. */
    @Implements(Geocoder.class)
    public static class ShadowOnePlaceGeocoder {
        /**
         * Static because Robolectric creates the shadow instance itself; moveTo sets it before
         * each fix.
         */
        static Address place;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Answers with this one address whatever the coordinates and maxResults.
            return Arrays.asList(place);
        }
    }

    @Test
    @Config(shadows = ShadowOnePlaceGeocoder.class)
    public void aNewPositionAfterAPauseTitlesTheListWithItsAddressOrTellsThatItIsNotInAlgeria() throws Exception {
        // Pause and resume come first, because the test's subject is a fix that arrives after a
        // pause.
        controller.pause().resume();
        moveTo(36.7575, 3.0520, "DZ", "30 rue Didouche Mourad, Alger");
        waitFor("the address", () -> "30 rue Didouche Mourad, Alger".equals(activity.getTitle().toString()));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1)); // the tracker's least time between fixes
        moveTo(48.8606, 2.3376, "FR", "Rue de Rivoli, Paris");
        waitFor("the warning", () -> ShadowToast.showedToast("Apparament vous n'\ufffdtes pas en Alg\ufffdrie\nDommage :("));
    }

    /** A GPS fix at the position, which the geocoder knows by that country and address. */
    private void moveTo(double lat, double lng, String country, String line) {
        // The place is set before the fix is sent, so the geocoder's answer matches this position.
        // The fix is stamped with the current wall-clock and elapsed-realtime values.
        ShadowOnePlaceGeocoder.place = new Address(Locale.FRANCE);
        ShadowOnePlaceGeocoder.place.setCountryCode(country);
        ShadowOnePlaceGeocoder.place.setAddressLine(0, line);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // The shadow LocationManager hands the fix to the listeners registered for the GPS
        // provider.
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }
}
