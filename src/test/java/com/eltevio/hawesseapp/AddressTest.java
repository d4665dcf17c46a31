/*
 * Robolectric tests of AddressActivity. One test types a prefix into the region field and polls,
 * through Host.waitFor, until the field's adapter offers exactly the expected regions in order.
 * The other checks that a simulated GPS fix, delivered after the activity has been paused and
 * resumed, is written into SplashActivity's static latitude and longitude strings. Host.drain runs
 * after every test.
 */
package com.eltevio.hawesseapp;

import static com.eltevio.hawesseapp.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** AddressActivity: region suggestions, and the position it shares. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void drain() throws InterruptedException {
        Host.drain();
    }

    @Test
    public void typingOffersMatchingRegions() throws Exception {
        AddressActivity screen = Robolectric.buildActivity(AddressActivity.class).setup().get();
        AutoCompleteTextView region = (AutoCompleteTextView) screen.findViewById(R.id.txtAddRegion);
        // The prefix "Al" must yield exactly two suggestions, in this order.
        region.setText("Al");
        List<String> expected = Arrays.asList("Alger", "Alger Centre");
        // The condition is polled rather than asserted once, because the adapter may fill only
        // after the text change has been processed.
        waitFor("the suggestions " + expected, () -> suggestions(region.getAdapter()).equals(expected));
    }

    private static List<String> suggestions(ListAdapter adapter) {
        List<String> items = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // The items are cast to String, so the adapter is expected to hold plain strings.
            items.add((String) adapter.getItem(i));
        }
        return items;
    }

    @Test
    public void aGpsFixUpdatesTheSharedPosition_alsoAfterAPause() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Reset to "0" so that the values asserted below can only come from the simulated fix.
        SplashActivity.latitude = "0";
        SplashActivity.longitude = "0";
        // The pause and resume cycle checks that location updates still arrive after a resume.
        Robolectric.buildActivity(AddressActivity.class).setup().pause().resume();

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(36.7538);
        fix.setLongitude(3.0588);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        // Idling the main looper delivers the location callback before the assertions run.
        shadowOf(Looper.getMainLooper()).idle();
        // The double 36.7538 is expected in its plain decimal string form.
        assertEquals("36.7538", SplashActivity.latitude);
        assertEquals("3.0588", SplashActivity.longitude);
    }
}
