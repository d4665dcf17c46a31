/*
 * Checks the photo screens against the backend that Host.server() prepares before each test and
 * Host.drain() winds down after it. The venue page's photos tab and GalleryActivity each show
 * their photos in a GridView. A tap on a photo's image records a start of FullScreenViewActivity,
 * and the test then builds that viewer from the captured intent and drives its download and send
 * menu items. FSActivity is built directly from a hand-made intent of parallel arrays and stepped
 * with its previous and next buttons. The photo, lastDownload and sentMail helpers turn expected
 * URLs, queued downloads and mail intents into values the assertions can compare.
 */
package com.eltevio.hawesseapp;

import static com.eltevio.hawesseapp.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.eltevio.hawesseapp.fragment.VenuePhotosViewFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

/** The photos tab, the gallery and the two full-screen viewers. */
@RunWith(RobolectricTestRunner.class)
public class PhotosTest {

    /**
     * The Robolectric application, used to reach the download manager and to build the start
     * intents.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Host.server() runs before every test, and the drain below runs after it, so each test gets
     * its own backend session.
     */
    @Before
    public void server() {
        Host.server();
    }

    @After
    public void drain() throws InterruptedException {
        Host.drain();
    }

    /**
     * Builds the URL of the photo with this id in the given size variant, in the form the download
     * and send assertions expect; photo("1002", "normal") ends in "id=1002&type=normal".
     */
    private static String photo(String id, String type) {
        return "http://localhost:8089/hawess/index.php?option=com_hawess&task=photo.view&id=" + id + "&type=" + type;
    }

    /**
     * Asserts that exactly count requests were queued on the shadow DownloadManager and returns
     * the shadow of the newest one, at index count - 1; with count 1 it returns request 0. Because
     * the total is checked first, passing a count other than the real total fails instead of
     * returning an older request.
     */
    private ShadowDownloadManager.ShadowRequest lastDownload(int count) {
        ShadowDownloadManager downloads = shadowOf((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(count, downloads.getRequestCount());
        return shadowOf(downloads.getRequest(count - 1));
    }

    /**
     * Unwraps a share chooser: it asserts that the started intent is ACTION_CHOOSER, takes the
     * wrapped intent from EXTRA_INTENT, and asserts that the wrapped intent is ACTION_SEND before
     * returning it.
     */
    private static Intent sentMail(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        return mail;
    }

    @Test
    public void aTapInThePhotosTabOpensTheFullScreenPagerAtThatPhotoToDownloadOrSend() throws Exception {
        // Opens venue 101 as a category list would, with a distance, then takes the first card of
        // its photos tab, which is the GridView itself.
        venueInfo venue = VenueInfoTest.open("101", "350 m");
        GridView grid = (GridView) VenueInfoTest.card(venue, VenuePhotosViewFragment.class, 0);
        // More than one child is needed because the test taps the second photo, at index 1.
        waitFor("two photos", () -> grid.getChildCount() > 1);
        assertEquals("Couscous royal", ((TextView) grid.getChildAt(1).findViewById(R.id.text)).getText().toString());
        grid.getChildAt(1).findViewById(R.id.image).performClick();

        // The tap only records a start request, so the viewer is built from that captured intent
        // and reads exactly the extras the photos tab sent.
        Intent opened = shadowOf(venue).getNextStartedActivity();
        assertEquals(FullScreenViewActivity.class.getName(), opened.getComponent().getClassName());
        FullScreenViewActivity viewer = Robolectric.buildActivity(FullScreenViewActivity.class, opened).setup().get();
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.pager);
        // The pager holds all six of the venue's photos and opens on the tapped one, index 1, not
        // on the first.
        assertEquals(6, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());

        // The expected file is named after the photo's title with its space turned into an
        // underscore, so "Couscous royal" becomes Couscous_royal.jpg under Pictures/hawesse.
        shadowOf(viewer).clickMenuItem(FullScreenViewActivity.MENU_DOWLOAD);
        ShadowDownloadManager.ShadowRequest download = lastDownload(1);
        assertEquals(photo("1002", "normal"), download.getUri().toString());
        assertTrue(download.getDestination().toString().endsWith("/Pictures/hawesse/Couscous_royal.jpg"));

        // Sending shares the photo's normal-size URL as the mail text rather than a file.
        shadowOf(viewer).clickMenuItem(FullScreenViewActivity.MENU_SEND);
        Intent mail = sentMail(shadowOf(viewer).getNextStartedActivity());
        assertEquals(photo("1002", "normal"), mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void theGalleryListsThePhotosAndATapOpensTheFullScreenPagerThere() throws Exception {
        // The gallery takes a venue id and a title, and the title appears in the screen title
        // after a fixed prefix.
        Intent start = new Intent(context, GalleryActivity.class).putExtra("id", "104").putExtra("title", "Hotel Les Palmiers");
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, start).setup().get();
        GridView grid = (GridView) gallery.findViewById(R.id.gridView);
        // Exactly three children means all three photos of venue 104 are laid out.
        waitFor("three photos", () -> grid.getChildCount() == 3);
        assertEquals("Galerie photos - Hotel Les Palmiers", gallery.getTitle().toString());
        grid.getChildAt(2).findViewById(R.id.image).performClick();

        // Here the captured intent's extras are checked directly: position arrives as a string,
        // and images and titles are parallel arrays indexed by it, so position "2" points at photo
        // 1012 titled "Hall".
        Intent opened = shadowOf(gallery).getNextStartedActivity();
        assertEquals(FullScreenViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("2", opened.getStringExtra("position"));
        assertEquals(photo("1012", "normal"), opened.getStringArrayExtra("images")[2]);
        assertEquals("Hall", opened.getStringArrayExtra("titles")[2]);
    }

    @Test
    public void fsActivityStepsThroughThePhotosWithTheirTitlePanel() {
        // The arrays are parallel, with one entry per photo; the second title is empty so the test
        // can see how the title panel treats a photo without a title.
        Intent start = new Intent(context, FSActivity.class)
                .putExtra("id", "101")
                .putExtra("position", "0")
                .putExtra("images", new String[] { photo("1001", "normal"), photo("1002", "normal"), photo("1003", "normal") })
                .putExtra("titles", new String[] { "Salle principale", "", "Terrasse" })
                .putExtra("avatars", new String[] { "http://localhost:8089/a.png", "http://localhost:8089/b.png", "http://localhost:8089/c.png" })
                .putExtra("descriptions", new String[] { "La <b>salle</b>", "Le plat", "La vue" })
                .putExtra("authors", new String[] { "Amine", "Sarah", "Karim" });
        FSActivity fs = Robolectric.buildActivity(FSActivity.class, start).setup().get();
        View previous = fs.findViewById(R.id.btnPrec), next = fs.findViewById(R.id.btnSvt), panel = fs.findViewById(R.id.tr2);
        TextView description = (TextView) fs.findViewById(R.id.content2);
        // At position 0 previous is disabled, and the description shows its text with the bold tag
        // removed.
        assertFalse(previous.isEnabled());
        assertEquals("Salle principale", fs.getTitle().toString());
        assertEquals("La salle", description.getText().toString());
        assertEquals("Ajout\ufffde par Amine", ((TextView) fs.findViewById(R.id.txtAuthor2)).getText().toString());

        // Moving to the second photo, whose title is empty, hides the panel tr2 as GONE; the third
        // photo has a title and shows the panel again.
        next.performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertTrue(previous.isEnabled());
        next.performClick();
        assertEquals("Terrasse", fs.getTitle().toString());
        assertEquals(View.VISIBLE, panel.getVisibility());
        // At the last photo next is disabled; two steps back return to position 0, which disables
        // previous and re-enables next.
        assertFalse(next.isEnabled());
        previous.performClick();
        previous.performClick();
        assertEquals("La salle", description.getText().toString());
        assertFalse(previous.isEnabled());
        assertTrue(next.isEnabled());

        // Two steps forward return to the third photo, so menu item 0 downloads Terrasse and item
        // 1 sends photo 1003; lastDownload(1) holds because nothing else was downloaded in this
        // test.
        next.performClick();
        next.performClick();
        shadowOf(fs).clickMenuItem(0);
        assertTrue(lastDownload(1).getDestination().toString().endsWith("/Pictures/hawesse/Terrasse.jpg"));
        shadowOf(fs).clickMenuItem(1);
        assertEquals(photo("1003", "normal"), sentMail(shadowOf(fs).getNextStartedActivity()).getStringExtra(Intent.EXTRA_TEXT));
    }
}
