/*
 * Checks venueInfo's five tabs against the backend prepared before each test. open builds the
 * activity from the same intent a category list sends. card waits until a tab's fragment has laid
 * out its RecyclerView and returns one of its children. texts flattens a view tree into
 * newline-ended strings that the assertions search. The tests cover the filled tabs, the
 * directions tab's intents, the text for a venue the user is at, the message and close for an
 * unknown id or an empty answer, and the empty texts of a venue with no phone, contact or comment.
 */
package com.eltevio.hawesseapp;

import static com.eltevio.hawesseapp.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.eltevio.hawesseapp.fragment.VenueComsViewFragment;
import com.eltevio.hawesseapp.fragment.VenueContactViewFragment;
import com.eltevio.hawesseapp.fragment.VenueMapViewFragment;
import com.eltevio.hawesseapp.fragment.VenuePhotosViewFragment;
import com.eltevio.hawesseapp.fragment.VenueViewFragment;
import com.github.florent37.materialviewpager.MaterialViewPager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.List;

/** venueInfo opened as the lists and favourites open it, filled from the stub backend. */
@RunWith(RobolectricTestRunner.class)
public class VenueInfoTest {

    @Before
    public void server() {
        Host.server();
    }

    @After
    public void drain() throws InterruptedException {
        Host.drain();
    }

    /** The intent of a category list's tap; favourites put no lat, lng nor distance. */
    static venueInfo open(String id, String distance) {
        // The path extra is the thumbnail URL of photo 1 whatever the id.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), venueInfo.class);
        i.putExtra("id", id);
        i.putExtra("path", "http://localhost:8089/hawess/index.php?option=com_hawess&task=photo.view&id=1&type=thumbnail");
        // A null distance leaves out all three position extras, as the favourites do; any other
        // value sends the same fixed lat and lng.
        if (distance != null) {
            i.putExtra("lat", "36.7542");
            i.putExtra("lng", "3.0591");
            i.putExtra("distance", distance);
        }
        return Robolectric.buildActivity(venueInfo.class, i).setup().get();
    }

    /** The card at this index of a tab, once the tab's fetch is done and its RecyclerView laid out. */
    static View card(final venueInfo activity, final Class<? extends Fragment> tab, final int index) throws Exception {
        // A one-element array lets the lambda hand the found view out, because the lambda can only
        // capture effectively final locals.
        final View[] found = new View[1];
        waitFor(tab.getSimpleName() + " card " + index, () -> {
            // The fragment list is read again on each evaluation because fragments can be added
            // between checks, and a null list is treated as empty.
            List<Fragment> tabs = activity.getSupportFragmentManager().getFragments();
            for (Fragment f : tabs == null ? Collections.<Fragment>emptyList() : tabs) {
                // A matching fragment with no view yet, or whose RecyclerView has index or fewer
                // children, is skipped, and the condition stays false.
                if (tab.isInstance(f) && f.getView() != null) {
                    RecyclerView list = (RecyclerView) f.getView().findViewById(R.id.recyclerView);
                    if (list.getChildCount() > index) {
                        found[0] = list.getChildAt(index);
                        return true;
                    }
                }
            }
            return false;
        });
        return found[0];
    }

    /**
     * Walks the tree depth first: a TextView, including a Button, gives its text plus a newline, a
     * ViewGroup concatenates its children in order, and any other view gives "". A card holding
     * "Fixe" and a "  Appeler" button gives "Fixe\n  Appeler\n".
     */
    static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + "\n";
        StringBuilder all = new StringBuilder();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) all.append(texts(((ViewGroup) v).getChildAt(i)));
        return all.toString();
    }

    @Test
    public void fillsItsFiveTabsFromTheServer() throws Exception {
        venueInfo activity = open("101", "350 m");

        String general = texts(card(activity, VenueViewFragment.class, 0));
        assertEquals("Le Caftan Gourmand", ((TextView) activity.findViewById(R.id.logo_white)).getText().toString());
        assertTrue(general, general.contains("12 rue Hassiba Ben Bouali\nSidi M'Hamed, Alger"));
        assertTrue(general, general.contains("Ce lieu se trouve à 350 m de vous"));
        assertTrue(general, general.contains("1520 visites"));
        assertTrue(general, general.contains("- Parking : dans la rue\n"));
        assertTrue(general, general.contains("- Budget : $$$\n"));
        // The pager opens on index 1, the general tab, with Contact to its left.
        ViewPager pager = ((MaterialViewPager) activity.findViewById(R.id.materialViewPager)).getViewPager();
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Contact|Infos générales|Photos|Itinéraire|avis", pager.getAdapter().getPageTitle(0) + "|"
                + pager.getAdapter().getPageTitle(1) + "|" + pager.getAdapter().getPageTitle(2) + "|"
                + pager.getAdapter().getPageTitle(3) + "|" + pager.getAdapter().getPageTitle(4));

        // The contact tab has two cards, phones and then online contacts, and their texts are
        // concatenated.
        String contact = texts(card(activity, VenueContactViewFragment.class, 0))
                + texts(card(activity, VenueContactViewFragment.class, 1));
        assertTrue(contact, contact.contains("Fixe\n  Appeler\nMobile\n  Appeler\n"));
        assertTrue(contact, contact.contains("E-mail\nSite web\nFacebook\n"));

        GridView photos = (GridView) card(activity, VenuePhotosViewFragment.class, 0);
        assertEquals(6, photos.getAdapter().getCount());

        // The comments tab's first card holds a ListView of comments and replies.
        ListView comments = (ListView) card(activity, VenueComsViewFragment.class, 0).findViewById(R.id.listView4);
        assertEquals(4, comments.getAdapter().getCount());
        // Rows are requested from the adapter directly; row 0 is a reply and is indented more than
        // the comment in row 1.
        View reply = comments.getAdapter().getView(0, null, comments);
        View first = comments.getAdapter().getView(1, null, comments);
        assertEquals("Karim", ((TextView) reply.findViewById(R.id.txtAuthor)).getText().toString());
        assertTrue(reply.getPaddingLeft() > first.getPaddingLeft());
        // The date is relative, so only its form is checked: "il y a 3 mois", "il y a 1 an et 12
        // jours" and "il y a 2 ans et 4 mois" all match.
        String date = ((TextView) first.findViewById(R.id.txtDate)).getText().toString();
        assertTrue(date, date.matches("il y a \\d+ (mois|ans?)( et \\d+ (jours?|mois))?"));
    }

    @Test
    public void theDirectionsTabOpensTheMapForThisVenueAndTheNavigation() throws Exception {
        venueInfo activity = open("104", "1 km");
        View tab = card(activity, VenueMapViewFragment.class, 0);
        // The map button starts MapActivity with landmark "false", the landmark button starts it
        // with "true", and directions starts a google.navigation intent at the venue's
        // coordinates.
        tab.findViewById(R.id.onmap).performClick();
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("104|36.7705|3.0602|false|Hotel Les Palmiers", map.getStringExtra("id") + "|" + map.getStringExtra("lat") + "|"
                + map.getStringExtra("lng") + "|" + map.getStringExtra("landmark") + "|" + map.getStringExtra("title"));
        tab.findViewById(R.id.landmark).performClick();
        assertEquals("true", shadowOf(activity).getNextStartedActivity().getStringExtra("landmark"));
        tab.findViewById(R.id.directions).performClick();
        assertEquals("google.navigation:q=36.7705,3.0602", shadowOf(activity).getNextStartedActivity().getData().toString());
    }

    @Test
    public void aVenueWhereTheUserIsSaysSoInsteadOfADistance() throws Exception {
        // When the distance extra is this text, it is shown as given in place of the "Ce lieu se
        // trouve" sentence.
        String general = texts(card(open("101", "Vous y \u00eates"), VenueViewFragment.class, 0));
        assertTrue(general, general.contains("\nVous y \u00eates\n"));
        assertFalse(general, general.contains("Ce lieu se trouve"));
    }

    @Test
    public void anUnknownIdGivesItsMessageAndCloses() throws Exception {
        // Id 999 is unknown to the backend, so the page shows its toast and finishes.
        venueInfo activity = open("999", "350 m");
        waitFor("the venue page to close", () -> activity.isFinishing());
        assertEquals("Aucune information sur ce lieu", ShadowToast.getTextOfLatestToast());

        // a server that answers an empty array: the same message, here and on InfoActivity
        HttpServer empty = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        empty.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("[]".getBytes());
            exchange.close();
        });
        empty.start();
        try {
            // Setting the static SplashActivity.port sends the fetches of the screens built next
            // to this server.
            SplashActivity.port = "" + empty.getAddress().getPort();
            venueInfo emptyReply = open("101", "350 m");
            waitFor("the venue page to close", () -> emptyReply.isFinishing());
            Intent info = new Intent(RuntimeEnvironment.getApplication(), InfoActivity.class).putExtra("id", "101");
            // InfoActivity is only set up, and the wait then watches the latest toast for its own
            // message.
            Robolectric.buildActivity(InfoActivity.class, info).setup();
            waitFor("InfoActivity's message", () -> "Aucune information trouv\ufffde !".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Stopping with a delay of 0 closes the server at once, even when an assertion above
            // failed.
            empty.stop(0);
        }
    }

    @Test
    public void aVenueWithoutPhoneContactOrCommentShowsTheEmptyTexts() throws Exception {
        // from the favourites: no distance extra
        venueInfo activity = open("123", null);
        // Each contact card's first line is its heading, so the text after the first newline is
        // the empty text alone.
        String phones = texts(card(activity, VenueContactViewFragment.class, 0));
        String contacts = texts(card(activity, VenueContactViewFragment.class, 1));
        assertEquals("Aucun numéro de téléphone\n", phones.substring(phones.indexOf('\n') + 1));
        assertEquals("Aucun contact en ligne\n", contacts.substring(contacts.indexOf('\n') + 1));
        assertTrue(texts(card(activity, VenueViewFragment.class, 0)).contains("Distance inconnue\n"));

        // Venue 122 has no comments, and its general card says so.
        String general = texts(card(open("122", "2 km"), VenueViewFragment.class, 0));
        assertTrue(general, general.contains("Aucun avis pour ce lieu\n"));
    }
}
