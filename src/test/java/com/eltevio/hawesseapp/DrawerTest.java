/*
 * Opens the main drawer activity ImageDrawerHeader, by default with a null intent, and idles the
 * main looper so its posted work runs. The tests check the counts of main and bottom sections,
 * that a section click swaps the fragment in frame_container and sets the title, and that a bottom
 * entry starts QuitActivity. Without Play services the install dialog shows and no service is
 * started. The rating prompt is held back for four launches and shown on the fifth.
 */
package com.eltevio.hawesseapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.eltevio.hawesseapp.light.ImageDrawerHeader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The main drawer: its sections, the rating prompt and the Play-services check. The "flag" extra is
 * how the tests of each section open it.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    @Before
    public void server() {
        Host.server();
    }

    @After
    public void drain() throws InterruptedException {
        Host.drain();
    }

    private static ImageDrawerHeader open(Intent intent) {
        ImageDrawerHeader drawer = Robolectric.buildActivity(ImageDrawerHeader.class, intent).setup().get();
        // Idling runs what the activity posted at start, such as fragment transactions and
        // dialogs, before any assertion reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return drawer;
    }

    private static Fragment shown(ImageDrawerHeader drawer) {
        return drawer.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    private static ViewGroup rows(ImageDrawerHeader drawer, int id) {
        return (ViewGroup) drawer.findViewById(id);
    }

    @Test
    public void sectionsOpenTheirScreens() {
        ImageDrawerHeader drawer = open(null);
        // These container ids come from the navigation drawer library's resources, not from the
        // app.
        ViewGroup sections = rows(drawer, it.neokree.materialnavigationdrawer.R.id.mnd_sections);
        ViewGroup bottom = rows(drawer, it.neokree.materialnavigationdrawer.R.id.mnd_bottom_sections);
        // There are 12 main sections and 3 bottom sections, and with no "flag" extra the proximity
        // fragment is shown first.
        assertEquals(12, sections.getChildCount());
        assertEquals(3, bottom.getChildCount());
        assertTrue(shown(drawer) instanceof fr_proximity);

        // The fourth main section swaps in the food fragment and sets the activity title to its
        // string.
        sections.getChildAt(3).performClick();
        assertTrue(shown(drawer) instanceof fr_proximity_manger);
        assertEquals(drawer.getString(R.string.manger), drawer.getTitle());

        // The third bottom entry does not swap a fragment; it starts QuitActivity.
        bottom.getChildAt(2).performClick();
        assertEquals(QuitActivity.class.getName(),
                shadowOf(drawer).getNextStartedActivity().getComponent().getClassName());
    }

    private static boolean shownWithTitle(int title) {
        String text = RuntimeEnvironment.getApplication().getString(title);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // isShowing skips dialogs that were dismissed but are still recorded as shown.
            // Prefixing "" turns the CharSequence title into a String so it can be compared to the
            // resource text.
            if (dialog instanceof AlertDialog && dialog.isShowing()
                    && text.equals("" + shadowOf((AlertDialog) dialog).getTitle())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void withoutPlayServicesTheErrorDialogShowsAndPushIsNotRegistered() {
        ImageDrawerHeader drawer = open(null);
        // The test environment has no Play services, so the install-title dialog appears and no
        // push registration service is started.
        assertTrue(shownWithTitle(com.google.android.gms.R.string.common_google_play_services_install_title));
        assertNull(shadowOf(drawer).getNextStartedService());
    }

    @Test
    public void theRatingPromptComesAfterFiveLaunches() throws InterruptedException {
        // Launches 1 to 4 each open the activity and drain its fetches before the next. The launch
        // count must survive from one activity instance to the next within the test.
        for (int launch = 1; launch < 5; launch++) {
            open(null);
            Host.drain();
        }
        assertFalse(shownWithTitle(R.string.rateTitle));
        // The fifth launch is the first to show the rating dialog.
        open(null);
        assertTrue(shownWithTitle(R.string.rateTitle));
    }
}
