/*
 * Checks the two search forms: the drawer opened with flag "2", and SearchActivity. The device is
 * placed at the data's centre before each test. Each form either refuses a short term with a toast
 * and starts nothing, or starts VenuesActivity with search, region and near extras. The test
 * builds that activity from the captured intent, waits for its rows and taps one to check the
 * venueInfo intent; the search, results and tap helpers carry out those three steps.
 */
package com.eltevio.hawesseapp;

import static com.eltevio.hawesseapp.Host.placeAtCentre;
import static com.eltevio.hawesseapp.Host.rows;
import static com.eltevio.hawesseapp.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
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

import java.util.Arrays;
import java.util.List;

/** The search: drawer section 2 (fr_search) and SearchActivity, whose results VenuesActivity lists. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void placeDevice() {
        placeAtCentre(context);
    }

    @After
    public void drain() throws InterruptedException {
        Host.drain();
    }

    /** Fills the form's term and region, then presses its search button. */
    private static void search(Activity screen, String term, String region) {
        ((EditText) screen.findViewById(R.id.txtSearch)).setText(term);
        ((EditText) screen.findViewById(R.id.txtRegion)).setText(region);
        screen.findViewById(R.id.email_sign_in_button).performClick();
    }

    /** Opens the results as the search screen asked, and waits for the rows: venue ids, "---" for none. */
    private static ListView results(Intent request, List<String> expected) throws Exception {
        // Built from the captured intent, so the results screen reads the extras the form set. The
        // wait compares the whole row list, so it passes only when the rows equal expected
        // exactly, end row included.
        Activity venues = Robolectric.buildActivity(VenuesActivity.class, request).setup().get();
        ListView list = ((PullToRefreshListView) venues.findViewById(R.id.pull_to_refresh_listview)).getRefreshableView();
        waitFor("rows " + expected, () -> rows(list).equals(expected));
        return list;
    }

    /**
     * Clicks the row with its adapter id and returns the intent its activity started; the cast
     * holds because the list's context is the activity that hosts it.
     */
    private static Intent tap(ListView list, int position) {
        list.performItemClick(list.getChildAt(position), position, list.getAdapter().getItemId(position));
        return shadowOf((Activity) list.getContext()).getNextStartedActivity();
    }

    @Test
    public void theSectionRefusesAShortTerm_andListsTheMatchesNearMe() throws Exception {
        // The flag extra "2" opens the drawer on its search section.
        Intent intent = new Intent(context, ImageDrawerHeader.class).putExtra("flag", "2");
        ImageDrawerHeader drawer = Robolectric.buildActivity(ImageDrawerHeader.class, intent).setup().get();

        // "c%" is refused, while "caf%" below passes and reaches the request as "caf", with the %
        // dropped.
        search(drawer, "c%", "");
        assertEquals(context.getString(R.string.noresult), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(drawer).getNextStartedActivity());

        // Ticking chkMyPos is what makes the request carry near as "true".
        drawer.findViewById(R.id.chkMyPos).performClick();
        search(drawer, "caf%", "");
        Intent request = shadowOf(drawer).getNextStartedActivity();
        assertEquals(VenuesActivity.class.getName(), request.getComponent().getClassName());
        assertEquals("caf", request.getStringExtra("search"));
        assertEquals("", request.getStringExtra("region"));
        assertEquals("true", request.getStringExtra("near"));

        // Three matches are followed by the "---" end row; the tapped venue 110 gets the cestbon
        // string as its distance extra.
        ListView list = results(request, Arrays.asList("101", "110", "111", "---"));
        Intent venue = tap(list, 1);
        assertEquals(venueInfo.class.getName(), venue.getComponent().getClassName());
        assertEquals("110", venue.getStringExtra("id"));
        assertEquals(context.getString(R.string.cestbon), venue.getStringExtra("distance"));
    }

    @Test
    public void theActivityRefusesAShortTerm_andListsTheMatchesOfARegion() throws Exception {
        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class).setup().get();

        // A one-letter term is refused here too, with this screen's own toast text.
        search(screen, "h", "");
        assertEquals("Aucune r\ufffdponse !", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        // On this screen near is "false" and the region is passed as typed.
        search(screen, "hotel", "Hydra");
        Intent request = shadowOf(screen).getNextStartedActivity();
        assertEquals(VenuesActivity.class.getName(), request.getComponent().getClassName());
        assertEquals("hotel", request.getStringExtra("search"));
        assertEquals("Hydra", request.getStringExtra("region"));
        assertEquals("false", request.getStringExtra("near"));

        // Only venue 105 matches "hotel" in Hydra, and its latitude reaches the venue intent.
        ListView list = results(request, Arrays.asList("105", "---"));
        Intent venue = tap(list, 0);
        assertEquals(venueInfo.class.getName(), venue.getComponent().getClassName());
        assertEquals("105", venue.getStringExtra("id"));
        assertEquals("36.7465", venue.getStringExtra("lat"));
    }
}
