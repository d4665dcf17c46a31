/*
 * Checks the favourites both in drawer section "11" and in FavorisActivity. Each test first writes
 * records through DbOperations.addFav in the format InfoActivity uses, then reads them back with
 * getAllFavs, taking the id from column 1. The tests cover listing, opening a venue, deleting the
 * ticked rows after confirming, a saved row of category "0", the map menu and the empty state.
 * Host.placeAtCentre sets the backend and position before each test, and Host.drain lets started
 * fetches end after it.
 */
package com.eltevio.hawesseapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.eltevio.hawesseapp.light.ImageDrawerHeader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The favourites: drawer section 11 (fr_favoris) and FavorisActivity, over what InfoActivity saves. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    /**
     * The same application context backs both the database helper and the resource strings the
     * tests compare against.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Host.placeAtCentre(context);
    }

    @After
    public void drain() throws InterruptedException {
        Host.drain();
    }

    /** Saves the venues as InfoActivity's "favourite" does: id, title, category, address, date, hour, image. */
    private void save(String... ids) {
        // Default category for the seeded rows; the shown code wraps it as " (Restaurant)".
        saveIn("Restaurant", ids);
    }

    private void saveIn(String category, String... ids) {
        DbOperations db = new DbOperations(context);
        // Every use opens the database before the work and closes it afterwards.
        db.open();
        for (String id : ids) {
            // Each field is followed by ":\n". For id "101" the record begins "101:\nVenue
            // 101:\nRestaurant:\nAdresse 101:". Its image URL points at localhost:8089, the same
            // backend as Host.server.
            db.addFav(id + ":\nVenue " + id + ":\n" + category + ":\nAdresse " + id + ":\n01.01.2026:\n12:00:00:\nhttp://localhost:8089/hawess/index.php?option=com_hawess&task=photo.view&id=" + id + "&type=normal:\n");
        }
        db.close();
    }

    private List<String> saved() {
        DbOperations db = new DbOperations(context);
        db.open();
        List<String> ids = new ArrayList<String>();
        Cursor cur = db.getAllFavs();
        while (cur.moveToNext()) {
            // Column 1 holds the venue id, so "104" comes back for the venue saved as "104".
            ids.add(cur.getString(1));
        }
        cur.close();
        db.close();
        return ids;
    }

    /** The names on the rows the list shows. */
    private static List<String> shownNames(ListView list) {
        // Idling first lets the list lay out. Only rows that have child views are read, so this
        // gives the visible names, not the adapter's.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.txtFavName)).getText().toString());
        }
        return names;
    }

    private static void tick(ListView list, int... positions) {
        for (int position : positions) {
            // The positions are child indexes, which equal adapter positions here because the
            // short lists start at the top.
            list.getChildAt(position).findViewById(R.id.checkBox2).performClick();
        }
    }

    private ImageDrawerHeader openFavourites() {
        // The "flag" extra "11" makes the drawer open directly on the favourites section.
        Intent intent = new Intent(context, ImageDrawerHeader.class).putExtra("flag", "11");
        return Robolectric.buildActivity(ImageDrawerHeader.class, intent).setup().get();
    }

    @Test
    public void theSectionListsTheSaved_opensOne_andDeletesTheTickedAfterConfirming() {
        save("101", "104", "110");
        ImageDrawerHeader drawer = openFavourites();
        ListView list = (ListView) drawer.findViewById(R.id.listViewFav);
        assertEquals(Arrays.asList("Venue 101", "Venue 104", "Venue 110"), shownNames(list));
        assertEquals(" (Restaurant)", ((TextView) list.getChildAt(0).findViewById(R.id.codeFav)).getText().toString());
        assertEquals("Adresse 101", ((TextView) list.getChildAt(0).findViewById(R.id.txtFavAdr)).getText().toString());

        // A click on row 1 in the drawer opens venueInfo for "104". The "path" extra carries that
        // id in the saved image URL.
        list.performItemClick(list.getChildAt(1), 1, list.getAdapter().getItemId(1));
        Intent venue = shadowOf(drawer).getNextStartedActivity();
        assertEquals(venueInfo.class.getName(), venue.getComponent().getClassName());
        assertEquals("104", venue.getStringExtra("id"));
        assertTrue(venue.getStringExtra("path").contains("id=104"));

        View delete = drawer.findViewById(R.id.btnSupprimer);
        // The delete button stays disabled until at least one row is ticked.
        assertFalse(delete.isEnabled());
        tick(list, 0, 2);
        assertTrue(delete.isEnabled());
        delete.performClick();
        // The drawer asks for confirmation with a MaterialDialog, whereas FavorisActivity uses a
        // plain AlertDialog; in both, the positive button deletes.
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        confirm.getActionButton(DialogAction.POSITIVE).performClick();

        // Ticking rows 0 and 2 removes "101" and "110", so only "104" remains both in the database
        // and on screen.
        assertEquals(Arrays.asList("104"), saved());
        assertEquals(Arrays.asList("Venue 104"), shownNames(list));
    }

    @Test
    public void theActivityListsTheSaved_opensOne_andDeletesTheTickedAfterConfirming() {
        save("101", "104", "110");
        // FavorisActivity starts without extras. A row click there opens InfoActivity rather than
        // venueInfo.
        Activity activity = Robolectric.buildActivity(FavorisActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listViewFav);
        assertEquals(Arrays.asList("Venue 101", "Venue 104", "Venue 110"), shownNames(list));

        list.performItemClick(list.getChildAt(2), 2, list.getAdapter().getItemId(2));
        Intent venue = shadowOf(activity).getNextStartedActivity();
        assertEquals(InfoActivity.class.getName(), venue.getComponent().getClassName());
        assertEquals("110", venue.getStringExtra("id"));

        tick(list, 1, 2);
        activity.findViewById(R.id.btnSupprimer).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Unlike the drawer flow, the list here only refreshes after the looper idles following
        // the confirmation.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("101"), saved());
        assertEquals(Arrays.asList("Venue 101"), shownNames(list));
    }

    @Test
    public void aSavedRowOfCategory0GetsTheEmptyRowAndANameFindsItsRow() {
        // A record of category "0" is shown as the no-result row, yet it still takes position 0.
        // The record saved after it keeps its own name at position 1.
        saveIn("0", "101");
        save("104");
        ListView list = (ListView) openFavourites().findViewById(R.id.listViewFav);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(hasText(list.getChildAt(0), context.getString(R.string.noresult)));
        assertEquals("Venue 104", ((TextView) list.getChildAt(1).findViewById(R.id.txtFavName)).getText().toString());

        DbOperations db = new DbOperations(context);
        db.open();
        // getRowByName looks a record up by its title; column 1 of the match holds the id "104".
        Cursor row = db.getRowByName("Venue 104");
        assertTrue(row.moveToFirst());
        assertEquals("104", row.getString(1));
        row.close();
        db.close();
    }

    @Test
    public void onMapOpensTheMapWithEveryFavourite() {
        save("101", "104", "110");
        ArrayList<String> all = new ArrayList<String>(Arrays.asList("101", "104", "110"));

        ImageDrawerHeader drawer = openFavourites();
        // The drawer's map item is its menu item 0, while FavorisActivity exposes MENU_PLAN. Both
        // send all saved ids to MapActivity in saved order.
        shadowOf(drawer).clickMenuItem(0);
        Intent map = shadowOf(drawer).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(all, map.getStringArrayListExtra("ids"));

        Activity activity = Robolectric.buildActivity(FavorisActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(FavorisActivity.MENU_PLAN);
        map = shadowOf(activity).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(all, map.getStringArrayListExtra("ids"));
    }

    @Test
    public void withNoFavouriteTheListSaysSo() {
        ImageDrawerHeader drawer = openFavourites();
        // With nothing saved, the drawer section shows the nofav toast and sets no adapter. The
        // activity instead shows a single no-result row.
        assertEquals(context.getString(R.string.nofav), ShadowToast.getTextOfLatestToast());
        assertNull(((ListView) drawer.findViewById(R.id.listViewFav)).getAdapter());

        Activity activity = Robolectric.buildActivity(FavorisActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listViewFav);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getChildCount());
        assertTrue(hasText(list.getChildAt(0), context.getString(R.string.noresult)));
    }

    /**
     * Searches depth first through nested groups for a TextView whose text equals the given string
     * exactly; any other view yields false.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView) {
            return text.equals(((TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
