/*
 * Robolectric tests of the category chooser, reached from the menu of drawer section 0 (the nearby
 * list) and of section 1 (the map). Each test opens ImageDrawerHeader with the section as its
 * "flag" extra and waits for content. Through choose it clicks a menu item, checks that the
 * started intent targets ListViewCheckboxesActivity, ticks rows and presses the button. It then
 * asserts the SplashActivity category booleans and waits for the list rows or map markers to be
 * fetched again.
 */
package com.eltevio.hawesseapp;

import static com.eltevio.hawesseapp.Host.rows;
import static com.eltevio.hawesseapp.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.eltevio.hawesseapp.light.ImageDrawerHeader;
import com.google.android.gms.maps.MapView;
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
import java.util.Set;

/** ListViewCheckboxesActivity, opened from the menus of the nearby list and of the map. */
@RunWith(RobolectricTestRunner.class)
public class CategoryChooserTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private ImageDrawerHeader drawer;

    @Before
    public void placeDevice() {
        // Host.placeAtCentre runs before each test.
        Host.placeAtCentre(context);
    }

    @After
    public void drain() throws InterruptedException {
        Host.drain();
    }

    private ImageDrawerHeader openSection(int section) {
        // The section goes as a string extra. The drawer is kept in a field so that choose can
        // click its menu and read its started intents.
        return drawer = Robolectric.buildActivity(ImageDrawerHeader.class,
                new Intent(context, ImageDrawerHeader.class).putExtra("flag", "" + section)).setup().get();
    }

    /** Opens the chooser from the section's menu, switches on the rows given, and presses its button. */
    private ListViewCheckboxesActivity choose(int menuItem, int... rows) {
        // menuItem is passed to the shadow as the item's id.
        shadowOf(drawer).clickMenuItem(menuItem);
        Intent intent = shadowOf(drawer).getNextStartedActivity();
        assertEquals(ListViewCheckboxesActivity.class.getName(), intent.getComponent().getClassName());
        ListViewCheckboxesActivity chooser = Robolectric.buildActivity(ListViewCheckboxesActivity.class, intent).setup().get();
        ListView choices = (ListView) chooser.findViewById(R.id.listView1);
        // getChildAt indexes visible child views, so only rows currently on screen can be toggled.
        for (int row : rows) {
            choices.getChildAt(row).findViewById(R.id.checkBox1).performClick();
        }
        chooser.findViewById(R.id.findSelected).performClick();
        return chooser;
    }

    @Test
    public void theNearbyListIsFetchedAgainForTheCategoriesChosenAndNoneChosenIsRefused() throws Exception {
        ListView list = ((PullToRefreshListView) openSection(0).findViewById(R.id.pull_to_refresh_listview))
                .getRefreshableView();
        waitFor("the nearby venues", () -> !rows(list).isEmpty());

        // Pressing the button with no rows ticked must show the toast and keep the chooser open.
        ListViewCheckboxesActivity chooser = choose(4);
        assertEquals("Veuillez s\ufffdlectionner une cat\ufffdgorie", ShadowToast.getTextOfLatestToast());
        assertFalse(chooser.isFinishing());

        // Rows 0 and 1 switch on the food and hotel flags, and every other category flag must be
        // off.
        chooser = choose(4, 0, 1);
        assertTrue(chooser.isFinishing());
        assertTrue(SplashActivity.manger && SplashActivity.hotels);
        assertFalse(SplashActivity.out || SplashActivity.shop || SplashActivity.auto || SplashActivity.sante
                || SplashActivity.decouverte || SplashActivity.beach);
        // The expected venue ids, in the order the refetched list must show them.
        List<String> expected = Arrays.asList("101", "102", "104", "103", "105", "106");
        waitFor("the venues to eat and to sleep", () -> {
            List<String> venues = rows(list);
            venues.remove("---"); // the end of the list, when all of it fits on the screen
            return venues.equals(expected);
        });
    }

    @Test
    public void theMapIsFetchedAgainForTheCategoriesChosen() throws Exception {
        MapView map = (MapView) openSection(1).findViewById(R.id.mapView);
        String own = context.getString(R.string.position);
        waitFor("the venues", () -> !MapTest.markers(map, own).isEmpty());

        // Row 2 chooses the places to go out. The expected markers are those inside the map's view
        // whose titles belong to venues 110 to 112.
        assertTrue(choose(0, 2).isFinishing());
        Set<String> out = MapTest.inside(map);
        out.retainAll(MapTest.titles(Arrays.asList("110", "111", "112")));
        waitFor("the places to go out", () -> MapTest.markers(map, own).equals(out));
    }
}
