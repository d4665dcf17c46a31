/*
 * Drives InfoActivity under Robolectric, with Host's server started before each test and Host
 * drained after it. The open helper builds the activity from an id and a thumbnail path, then
 * waits until the title text is filled; every assertion on the page's views comes after that wait.
 * The tests cover reaching the page from a ListVieww row, the intents its buttons start, and the
 * favourite button's three outcomes: saved, already present, and refused at the cap. Each outcome
 * is checked through the latest toast and DbOperations.
 */
package com.eltevio.hawesseapp;

import static com.eltevio.hawesseapp.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The old venue page, opened as ListVieww and the favourites open it (id and path). */
@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {

    /** InfoActivity's MAX_FAV: with more rows than this, a new favourite is refused. */
    private static final int MAX_FAV = 30;

    @Before
    public void server() {
        Host.server();
    }

    @After
    public void drain() throws InterruptedException {
        Host.drain();
    }

    /**
     * Builds the activity from the two extras a caller passes. id is the venue and path is a
     * thumbnail URL on the local host, whose own id parameter is the photo argument. setup carries
     * the activity through create, start and resume. The filled title is the signal the test waits
     * on before reading any other view.
     */
    private static InfoActivity open(String id, String photo) throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), InfoActivity.class)
                .putExtra("id", id)
                .putExtra("path", "http://localhost:8089/hawess/index.php?option=com_hawess&task=photo.view&id=" + photo + "&type=thumbnail");
        InfoActivity activity = Robolectric.buildActivity(InfoActivity.class, start).setup().get();
        waitFor("the venue's title", () -> ((TextView) activity.findViewById(R.id.txtTitle)).getText().length() > 0);
        return activity;
    }

    /**
     * placeAtCentre runs before ListVieww is built so the list has a position to query around. Row
     * 2 is checked to be venue 108 before it is clicked, so a change in order fails here rather
     * than on the wrong page.
     */
    @Test
    public void aVenueWithoutPhotoOpensFromListViewwAndIsSavedAsFavourite() throws Exception {
        Host.placeAtCentre(RuntimeEnvironment.getApplication());
        ListVieww list = Robolectric.buildActivity(ListVieww.class).setup().get();
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.pull_to_refresh_listview)).getRefreshableView();
        waitFor("the nearby venues", () -> !Host.rows(rows).isEmpty());
        assertEquals("108", Host.rows(rows).get(2)); // Librairie du Parc has no photo
        // The click fires the list's item listener with position 2 and id 2. Robolectric records
        // the intent the listener starts without launching it, so the next line builds the page
        // from that recorded intent.
        rows.performItemClick(rows.getChildAt(2), 2, 2);

        InfoActivity activity = Robolectric.buildActivity(InfoActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        waitFor("the venue's title", () -> ((TextView) activity.findViewById(R.id.txtTitle)).getText().length() > 0);
        assertEquals("Librairie du Parc", ((TextView) activity.findViewById(R.id.txtTitle)).getText().toString());
        // After the click, venue 108 must have a row in the local table; moveToFirst is true only
        // when getRowByID's cursor holds a row.
        activity.findViewById(R.id.btnFav).performClick();
        DbOperations db = new DbOperations(activity);
        db.open();
        assertTrue(db.getRowByID(108).moveToFirst());
    }

    /**
     * Clicks the button and returns the intent it started, or null when it started none. Each call
     * takes one intent off the shadow's queue, so the clicks must be checked in order.
     */
    private static Intent click(InfoActivity activity, int button) {
        activity.findViewById(button).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * The expected id is fixed at "101", so this helper fits only pages opened with open("101",
     * ...).
     */
    private static void opens(InfoActivity activity, int button, Class<?> screen) {
        Intent opened = click(activity, button);
        assertEquals(screen.getName(), opened.getComponent().getClassName());
        assertEquals("101", opened.getStringExtra("id"));
    }

    @Test
    public void showsTheVenueAndItsButtonsOpenGalleryPhonesContactsMapAndComments() throws Exception {
        InfoActivity activity = open("101", "1001");
        assertEquals("12 rue Hassiba Ben Bouali\nSidi M'Hamed, Alger",
                ((TextView) activity.findViewById(R.id.txtAddress)).getText().toString());
        assertEquals("(18 commentaires)", ((TextView) activity.findViewById(R.id.nbrRate)).getText().toString());
        // The attribute box's texts, as VenueInfoTest.texts returns them, also serve as the
        // assertion message, so a failure prints them. Each attribute is expected as its own line
        // starting with "- ".
        String attributes = VenueInfoTest.texts(activity.findViewById(R.id.cadreAttributs));
        assertTrue(attributes, attributes.contains("- Parking Rue\n") && attributes.contains("- Budget $$$\n"));

        opens(activity, R.id.btnGal, GalleryActivity.class);
        opens(activity, R.id.callBtn, PhonesActivity.class);
        opens(activity, R.id.btnContact, ContactActivity.class);
        opens(activity, R.id.btnComs, CommentsActivity.class);
        opens(activity, R.id.btnLand, MapActivity.class);

        // The share button starts a chooser, so the mail intent is read from the chooser's
        // EXTRA_INTENT. Its text must begin with the venue's title followed by a link.
        Intent share = click(activity, R.id.btnMail);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent mail = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("Le Caftan Gourmand : http://"));
    }

    @Test
    public void favouriteSavesTheVenueOnceAndNotBeyondTheMaximum() throws Exception {
        InfoActivity activity = open("101", "1001");
        // The first click on venue 101 is expected to toast "1" and to write row 101.
        activity.findViewById(R.id.btnFav).performClick();
        assertEquals("1", ShadowToast.getTextOfLatestToast());
        DbOperations db = new DbOperations(activity);
        db.open();
        assertTrue(db.getRowByID(101).moveToFirst());

        // A second click on the same venue must add nothing; only the toast changes.
        activity.findViewById(R.id.btnFav).performClick();
        assertEquals("Ce lieu est déjà dans vos favoris", ShadowToast.getTextOfLatestToast());

        // Adds MAX_FAV records with ids 200 to 229, in the colon-and-newline form addFav takes.
        // With 101 already saved the table holds 31 rows, one above the cap of 30.
        for (int i = 0; i < MAX_FAV; i++)
            db.addFav(200 + i + ":\nLieu:\nRestaurant:\nAlger:\n0:\n0:\nhttp://photo:\n");
        // Venue 104, opened in a new activity, must be refused, and no row 104 may be written.
        open("104", "1010").findViewById(R.id.btnFav).performClick();
        assertEquals("Vous avez atteint le maximum de lieux favoris !", ShadowToast.getTextOfLatestToast());
        assertFalse(db.getRowByID(104).moveToFirst());
    }
}
