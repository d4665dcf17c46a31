/*
 * Robolectric tests of the eight category lists in drawer sections 3 to 10. LISTS drives the
 * loops, and expectedRows turns each entry into the rows expected on screen, ending with the "---"
 * no-result row. Each test opens a section through ImageDrawerHeader with a "flag" extra and polls
 * the list through Host.waitFor. It then clicks menu items by MENU_NAME or MENU_PLAN, checks the
 * started venueInfo intent, the fragment shown and the SplashActivity statics, and tears the
 * activity down. Host.placeAtCentre runs before each test and Host.drain after it.
 */
package com.eltevio.hawesseapp;

import static com.eltevio.hawesseapp.Host.placeAtCentre;
import static com.eltevio.hawesseapp.Host.rows;
import static com.eltevio.hawesseapp.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.eltevio.hawesseapp.light.ImageDrawerHeader;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The eight category lists, drawer sections 3 to 10, with the device at the data's centre. */
@RunWith(RobolectricTestRunner.class)
public class CategoryListsTest {

    /** Drawer section, its SplashActivity flag, its title, then its venues nearest first. */
    private static final Object[][] LISTS = {
            {3, "manger", R.string.manger, "101", "102", "103"},
            {4, "hotels", R.string.dormir, "104", "105", "106"},
            {5, "shop", R.string.shop, "108", "107", "109"},
            {6, "out", R.string.out, "110", "112", "111"},
            {7, "sante", R.string.sante, "115", "113", "114"},
            {8, "auto", R.string.car, "118", "117", "116"},
            {9, "decouverte", R.string.decouverte, "121", "119", "120"},
            {10, "beach", R.string.beach, "122", "124", "123"},
    };
    /**
     * The same SplashActivity field names as column 1 of LISTS, used to check that plan mode
     * switches on exactly one of them.
     */
    private static final String[] FLAGS = {"manger", "hotels", "shop", "out", "sante", "auto", "decouverte", "beach"};
    /**
     * Menu item ids passed to clickMenuItem.
     */
    private static final int MENU_NAME = 1, MENU_PLAN = 6;

    private final Context context = RuntimeEnvironment.getApplication();
    private LocationManager lm;

    @Before
    public void placeDevice() {
        placeAtCentre(context);
        lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    @After
    public void drain() throws InterruptedException {
        Host.drain();
    }

    private static Location location(String provider, double lat, double lng) {
        Location l = new Location(provider);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        return l;
    }

    private ActivityController<ImageDrawerHeader> openSection(int section) {
        Intent intent = new Intent(context, ImageDrawerHeader.class).putExtra("flag", "" + section);
        // setup() runs the activity through create, start, post-create, resume and visible.
        return Robolectric.buildActivity(ImageDrawerHeader.class, intent).setup();
    }

    private static ListView list(ImageDrawerHeader drawer) {
        return ((PullToRefreshListView) drawer.findViewById(R.id.pull_to_refresh_listview)).getRefreshableView();
    }

    /**
     * Column 3 onward holds the venue ids. For the food list this gives 101, 102, 103 and then
     * "---".
     */
    private static List<String> expectedRows(Object[] spec) {
        List<String> ids = new ArrayList<String>();
        for (int i = 3; i < spec.length; i++) {
            ids.add((String) spec[i]);
        }
        ids.add("---");
        return ids;
    }

    @Test
    public void eachListShowsItsCategoryNearestFirst_aTapOpensTheVenue_andPlanModeMapsTheCategory() throws Exception {
        // The body runs three times over all eight lists, 24 openings in all; each opening ends
        // with a full teardown so that the next one starts from a fresh activity.
        for (int opening = 0; opening < 3; opening++) // the GPS and the network know the centre
        for (Object[] spec : LISTS) {
            String name = (String) spec[1];
            ActivityController<ImageDrawerHeader> controller = openSection((Integer) spec[0]);
            ImageDrawerHeader drawer = controller.get();
            final ListView list = list(drawer);
            final List<String> expected = expectedRows(spec);
            // The first page holds the three venues; the last row being seen asks for the next
            // page, which is empty and adds the "no result" row.
            waitFor(name + " rows " + expected, () -> rows(list).equals(expected));

            // The tap on the first row must start venueInfo with that row's Feed id, coordinates
            // and distance, and that distance must equal the text shown in the row's releaseYear
            // view.
            View row = list.getChildAt(0);
            Feed nearest = (Feed) list.getAdapter().getItem(0);
            list.performItemClick(row, 0, list.getAdapter().getItemId(0));
            Intent venue = shadowOf(drawer).getNextStartedActivity();
            assertEquals(name, venueInfo.class.getName(), venue.getComponent().getClassName());
            assertEquals(name, nearest.getId(), venue.getStringExtra("id"));
            assertEquals(name, nearest.getLat(), venue.getStringExtra("lat"));
            assertEquals(name, nearest.getLng(), venue.getStringExtra("lng"));
            assertEquals(name, nearest.getDistance(), venue.getStringExtra("distance"));
            assertEquals(name, ((TextView) row.findViewById(R.id.releaseYear)).getText().toString(),
                    venue.getStringExtra("distance"));

            // Plan mode must put fr_map in the frame and set only this list's flag; the others are
            // read by reflection as static booleans.
            shadowOf(drawer).clickMenuItem(MENU_PLAN);
            shadowOf(Looper.getMainLooper()).idle();
            Fragment shown = drawer.getSupportFragmentManager().findFragmentById(R.id.frame_container);
            assertTrue(name + " shows " + shown, shown instanceof fr_map);
            for (String flag : FLAGS) {
                assertEquals(name + " plan mode, flag " + flag, flag.equals(name),
                        SplashActivity.class.getField(flag).get(null));
            }
            // Full teardown, so this activity is gone before the next section opens.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void theSortMenuReordersAList_andItsNextPageEndsWithTheNoResultRow() throws Exception {
        ImageDrawerHeader drawer = openSection(3).get();
        final ListView list = list(drawer);
        // By distance the order is 101, 102, 103; sorting by name swaps the last two.
        waitFor("rows by distance", () -> rows(list).equals(Arrays.asList("101", "102", "103", "---")));

        shadowOf(drawer).clickMenuItem(MENU_NAME);
        waitFor("rows by name", () -> rows(list).equals(Arrays.asList("101", "103", "102", "---")));
        assertEquals("1 - Le Caftan Gourmand", ((Feed) list.getAdapter().getItem(0)).getName());
        assertEquals("3 - Restaurant El Bahdja", ((Feed) list.getAdapter().getItem(2)).getName());
    }

    @Test
    public void aNewPositionAfterAPauseTitlesEachList_andAFailedNextPageAddsNoEarlierRow() throws Exception {
        String address = context.getString(R.string.unknownAddress);
        for (Object[] spec : LISTS) {
            if ("auto".equals(spec[1])) {
                continue; // the car list follows no position of its own
            }
            ActivityController<ImageDrawerHeader> controller = openSection((Integer) spec[0]);
            final ImageDrawerHeader drawer = controller.get();
            final ListView list = list(drawer);
            final List<String> expected = expectedRows(spec);
            waitFor(spec[1] + " rows " + expected, () -> rows(list).equals(expected));

            // After a pause and resume, a GPS fix at 36.76, 3.06 must retitle the section as its
            // title, " - ", and the unknown-address string, and store latitude "36.76".
            controller.pause().resume();
            shadowOf(lm).simulateLocation(location(LocationManager.GPS_PROVIDER, 36.7600, 3.0600));
            final String title = context.getString((Integer) spec[2]) + " - " + address;
            waitFor(spec[1] + " title " + title, () -> drawer.getTitle().toString().equals(title));
            assertEquals("36.76", SplashActivity.latitude);
            // More than one row means the list was fetched again for the new position, not only
            // the "---" row.
            waitFor(spec[1] + " rows again", () -> rows(list).size() > 1);

            // sorted again, the first page comes and the second fails: no row comes twice
            HttpServer proxy = Host.firstPagesOnly();
            // Exactly four rows, the last being "---", shows that the failed second page added no
            // earlier row again.
            shadowOf(drawer).clickMenuItem(MENU_NAME);
            waitFor(spec[1] + " sorted rows, then the no-result row", () -> rows(list).size() == 4 && "---".equals(rows(list).get(3)));
            // stop(0) shuts the server down with no delay.
            proxy.stop(0);
            controller.pause().stop().destroy();
            // The simulated fix moved the device, so it is placed at the centre again before the
            // next section.
            placeDevice();
        }
    }

    @Test
    public void withNoFixYetNoListAsksForVenues_andOneLeftWhileLoadingEndsQuietly() throws Exception {
        // With no fix, each list must show only the "---" row.
        Host.noFix(context);
        for (Object[] spec : LISTS) {
            if ("auto".equals(spec[1])) {
                continue;
            }
            final ListView list = list(openSection((Integer) spec[0]).get());
            waitFor(spec[1] + " no-result row", () -> Arrays.asList("---").equals(rows(list)));
        }
        placeDevice();
        // From here on, uncaught exceptions on any thread are collected while each list is opened
        // and at once switched to plan mode. The earlier handler is restored in finally, and the
        // collection must stay empty. A CopyOnWriteArrayList is used because other threads add to
        // it.
        List<Throwable> crashes = new CopyOnWriteArrayList<Throwable>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            for (Object[] spec : LISTS) {
                ImageDrawerHeader drawer = openSection((Integer) spec[0]).get();
                shadowOf(drawer).clickMenuItem(MENU_PLAN);
                Host.drain();
            }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        // Comparing with "[]" makes a failure print the collected throwables.
        assertEquals("[]", crashes.toString());
    }

    @Test
    public void aPositionOutsideAlgeriaIsToldOnTheFoodList() throws Exception {
        ImageDrawerHeader drawer = openSection(3).get();
        // The fragment in the frame is the food list's fragment.
        fr_proximity_manger manger = (fr_proximity_manger) drawer.getSupportFragmentManager()
                .findFragmentById(R.id.frame_container);
        // What LocationAddress sends for a position outside Algeria.
        Message message = Message.obtain();
        // The message carries what = 1 and an "address" string, the form that LocationAddress
        // sends.
        message.what = 1;
        Bundle data = new Bundle();
        data.putString("address", "no algeria (France)");
        message.setData(data);
        // GeocoderHandler is an inner class, so it is created through the fragment instance, and
        // handleMessage is called directly on the test thread.
        manger.new GeocoderHandler().handleMessage(message);
        // The toast text must match this exact string.
        assertTrue(ShadowToast.showedToast("Apparament vous n'\ufffdtes pas en Alg\ufffdrie\nDommage :("));
    }
}
