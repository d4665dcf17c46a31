/*
 * Checks the nearby list on the drawer's first screen, with the device placed at the data's centre
 * before each test. openNearby builds ImageDrawerHeader, finds its pull-to-refresh list and waits
 * for the first rows. The tests then scroll to load the next page, reach the end row, pull down to
 * reload, and switch the sort order from the menu. NEAREST, FARTHEST and BY_NAME are the row ids
 * expected as Host.rows reads them.
 */
package com.eltevio.hawesseapp;

import static com.eltevio.hawesseapp.Host.placeAtCentre;
import static com.eltevio.hawesseapp.Host.rows;
import static com.eltevio.hawesseapp.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.eltevio.hawesseapp.light.ImageDrawerHeader;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Drawer section 0 (fr_proximity): the venues near the device, at the data's centre. */
@RunWith(RobolectricTestRunner.class)
public class ProximityTest {

    /** All the venues by distance from the centre, as pages of 15. */
    static final List<String> NEAREST = Arrays.asList("101", "110", "108", "112", "121", "115", "113", "119",
            "120", "102", "118", "104", "103", "107", "114");
    /**
     * The remaining nine venues, which make up the second page; appended to NEAREST they give all
     * 24 in distance order.
     */
    static final List<String> FARTHEST = Arrays.asList("105", "117", "116", "109", "111", "122", "106", "124", "123");
    /** The first page by name. */
    static final List<String> BY_NAME = Arrays.asList("109", "110", "111", "107", "112", "114", "116", "105", "106",
            "104", "120", "115", "101", "108", "118");
    /**
     * Index of the sort-by-name entry in the drawer's options menu, as passed to clickMenuItem.
     */
    private static final int MENU_NAME = 1;

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * These three fields are set by openNearby and used by the helpers, so every test must call
     * openNearby first.
     */
    private ImageDrawerHeader drawer;
    private PullToRefreshListView pull;
    private ListView list;

    @Before
    public void placeDevice() {
        placeAtCentre(context);
    }

    @After
    public void drain() throws InterruptedException {
        Host.drain();
    }

    private void openNearby() throws Exception {
        drawer = Robolectric.buildActivity(ImageDrawerHeader.class).setup().get();
        pull = (PullToRefreshListView) drawer.findViewById(R.id.pull_to_refresh_listview);
        list = pull.getRefreshableView();
        waitFor("the first page", () -> !rows(list).isEmpty());
    }

    /**
     * Selecting a position scrolls the list, and idling the main looper lets the queued
     * main-thread work run, so scroll listeners see the new position before the test starts
     * waiting.
     */
    private void scrollTo(int position) {
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Simulates a pull-down with a press near the top, a drag 390 pixels down and a release, all
     * at the same x and 10 ms apart. The last test expects this gesture to start a refresh.
     */
    private void pullDown() {
        long t = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 400, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 400, 0));
    }

    @Test
    public void nearbyVenuesComeNearestFirstPageByPageAndATapOpensTheVenue() throws Exception {
        openNearby();
        assertEquals(NEAREST, rows(list));

        // Position 2 is the third row, venue 108; the venueInfo intent carries its id, its
        // latitude and its formatted distance.
        list.performItemClick(list.getChildAt(2), 2, 2);
        Intent venue = shadowOf(drawer).getNextStartedActivity();
        assertEquals(venueInfo.class.getName(), venue.getComponent().getClassName());
        assertEquals("108", venue.getStringExtra("id"));
        assertEquals("36.7575", venue.getStringExtra("lat"));
        assertEquals("732.0 m", venue.getStringExtra("distance"));

        // Scrolling to the last of the 15 first-page rows brings in the second page.
        scrollTo(14);
        waitFor("the second page", () -> rows(list).size() > 15);
        List<String> all = new ArrayList<String>(NEAREST);
        all.addAll(FARTHEST);
        assertEquals(all, rows(list));
        // Row 15, the first of the second page, is named with its one-based rank as a prefix.
        assertEquals("16 - Grand H\u00f4tel de Hydra", ((Feed) list.getItemAtPosition(15)).getName());

        // past the last page: the "no result" row and toast, and no more fetches
        ShadowToast.reset();
        // Position 23 is the last of the 24 venues. Going there adds one more row, which rows
        // reads as "---", and shows the noresult toast; the reset above makes sure the toast read
        // is this one.
        scrollTo(23);
        waitFor("the end of the list", () -> rows(list).size() > 24);
        all.add("---");
        assertEquals(all, rows(list));
        assertEquals(context.getString(R.string.noresult), ShadowToast.getTextOfLatestToast());

        // After the pull-down the list holds only the first page again.
        scrollTo(0);
        pullDown();
        waitFor("the list reloaded", () -> rows(list).equals(NEAREST));
    }

    @Test
    public void theSortMenuOrdersTheVenuesByName() throws Exception {
        openNearby();
        // Choosing the name entry from the menu is expected to leave the first page in name order,
        // as BY_NAME.
        shadowOf(drawer).clickMenuItem(MENU_NAME);
        waitFor("the list sorted by name", () -> !rows(list).isEmpty());
        assertEquals(BY_NAME, rows(list));
    }
}
