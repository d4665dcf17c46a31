/*
 * Checks the call, mail and web actions of the contact cards in venueInfo and of PhonesActivity
 * and ContactActivity. Host.placeAtCentre runs before each test: it points the app at the local
 * backend, puts the device at the data's centre and clears the category flags. row finds a card's
 * line by its label, and chosen takes the next intent the activity started, unwrapping a chooser.
 * Each click that sends something must be followed by exactly one chosen call, because every call
 * consumes one started intent.
 */
package com.eltevio.hawesseapp;

import static com.eltevio.hawesseapp.Host.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.eltevio.hawesseapp.fragment.VenueContactViewFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The contact tab of venueInfo, PhonesActivity and ContactActivity: call, mail and web. */
@RunWith(RobolectricTestRunner.class)
public class ContactTest {

    /**
     * The application context serves both for building start intents and for reaching the shadowed
     * LocationManager.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void serverAndPosition() {
        Host.placeAtCentre(context);
    }

    @After
    public void drain() throws InterruptedException {
        Host.drain();
    }

    /** The row of a contact card whose text view shows this label. */
    private static ViewGroup row(View card, String label) {
        ViewGroup rows = (ViewGroup) card.findViewById(R.id.attributes);
        for (int i = 0; i < rows.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(i);
            // Each row's child 1 is the text view holding its label. The first row whose label
            // matches exactly wins.
            if (label.equals(((TextView) row.getChildAt(1)).getText().toString())) return row;
        }
        // The failure lists every text in the card, which shows what labels were actually
        // rendered.
        throw new AssertionError(label + " not in " + VenueInfoTest.texts(rows));
    }

    private static Intent chosen(Activity activity, String action) {
        Intent sent = shadowOf(activity).getNextStartedActivity();
        // A chooser carries the real intent in EXTRA_INTENT. Unwrapping it lets one assertion hold
        // whether or not the app wraps its intent in a chooser.
        if (Intent.ACTION_CHOOSER.equals(sent.getAction())) sent = sent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(action, sent.getAction());
        return sent;
    }

    @Test
    public void theContactTabCallsMailsAndOpensTheWeb() throws Exception {
        venueInfo venue = VenueInfoTest.open("101", "350 m");
        // Card 0 of the contact fragment holds the phone numbers and card 1 the mail and web
        // entries.
        View phones = VenueInfoTest.card(venue, VenueContactViewFragment.class, 0);
        View contacts = VenueInfoTest.card(venue, VenueContactViewFragment.class, 1);

        // On the Fixe row the text view at child 1 is clicked, while on the Mobile row child 2 is
        // clicked; both must start a call with the number as a tel: URI.
        row(phones, "Fixe").getChildAt(1).performClick();
        assertEquals("tel:021 63 45 12", chosen(venue, Intent.ACTION_CALL).getData().toString());
        row(phones, "Mobile").getChildAt(2).performClick();
        assertEquals("tel:0550 12 34 56", chosen(venue, Intent.ACTION_CALL).getData().toString());

        row(contacts, "E-mail").getChildAt(1).performClick();
        assertArrayEquals(new String[] { "contact@caftan-gourmand.example.com" },
                chosen(venue, Intent.ACTION_SEND).getStringArrayExtra(Intent.EXTRA_EMAIL));
        row(contacts, "Site web").getChildAt(1).performClick();
        assertEquals("http://www.caftan-gourmand.example.com", chosen(venue, Intent.ACTION_VIEW).getData().toString());
    }

    private static void tick(ListView list, int position) {
        list.getChildAt(position).findViewById(R.id.radio1).performClick();
        // Idling after the click lets the adapter's redraw reach the row views before they are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ListView filled(Activity activity, int id) throws Exception {
        ListView list = (ListView) activity.findViewById(id);
        // Waits for laid-out children rather than an adapter, because the tests click into child
        // views right after.
        waitFor("the rows", () -> list.getChildCount() > 0);
        return list;
    }

    @Test
    public void phonesAndContactActivitiesActOnTheTickedEntry() throws Exception {
        Intent start = new Intent(context, PhonesActivity.class).putExtra("id", "104");
        PhonesActivity phones = Robolectric.buildActivity(PhonesActivity.class, start).setup().get();
        ListView list = filled(phones, R.id.listView2);
        // Venue "104" has two phone entries, and the second is labelled as a fax through the code2
        // view.
        assertEquals(2, list.getCount());
        View fax = list.getChildAt(1);
        assertEquals(" (Fax)", ((TextView) fax.findViewById(R.id.code2)).getText().toString());
        fax.findViewById(R.id.radio1).performClick();
        // The call button acts on whichever entry is ticked, here the fax at position 1.
        phones.findViewById(R.id.callSelected).performClick();
        assertEquals("tel:021 64 10 01", chosen(phones, Intent.ACTION_CALL).getData().toString());

        // ticked again after unticking, the entry stays ticked; ticking another unticks it
        tick(list, 1);
        // The first tap unticks the entry and the second ticks it again; the box must end up
        // checked.
        tick(list, 1);
        assertTrue(((CheckBox) list.getChildAt(1).findViewById(R.id.radio1)).isChecked());
        tick(list, 0);
        // Ticking entry 0 must clear entry 1 both in its Phones model and in its checkbox, so only
        // one entry is selected at a time.
        assertFalse(((Phones) list.getItemAtPosition(1)).isSelected());
        assertFalse(((CheckBox) list.getChildAt(1).findViewById(R.id.radio1)).isChecked());

        start = new Intent(context, ContactActivity.class).putExtra("id", "104");
        ContactActivity contact = Robolectric.buildActivity(ContactActivity.class, start).setup().get();
        list = filled(contact, R.id.listView3);
        View button = contact.findViewById(R.id.callSelected2);
        // On this screen the same button opens the web for the first entry and sends mail for the
        // second. The action follows whichever entry is ticked.
        list.getChildAt(0).findViewById(R.id.radio2).performClick();
        button.performClick();
        assertEquals("http://hotel-palmiers.example.com", chosen(contact, Intent.ACTION_VIEW).getData().toString());
        list.getChildAt(1).findViewById(R.id.radio2).performClick();
        button.performClick();
        assertArrayEquals(new String[] { "reception@hotel-palmiers.example.com" },
                chosen(contact, Intent.ACTION_SEND).getStringArrayExtra(Intent.EXTRA_EMAIL));

        // a venue with no contact: nothing to tick, the button is off
        start = new Intent(context, ContactActivity.class).putExtra("id", "103");
        ContactActivity none = Robolectric.buildActivity(ContactActivity.class, start).setup().get();
        ListView empty = (ListView) none.findViewById(R.id.listView3);
        // The adapter is awaited instead of children, since an empty list never lays out a row.
        waitFor("the empty list", () -> empty.getAdapter() != null);
        assertEquals(0, empty.getCount());
        // With zero entries there is nothing to tick, and the action button must be disabled.
        assertFalse(none.findViewById(R.id.callSelected2).isEnabled());
    }

    @Test
    public void phonesAndContactsLoadWithLocationServicesOff() throws Exception {
        // With both providers disabled, the lists must still fill with their two entries each.
        // This shows that loading these screens does not wait on a location.
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        Intent start = new Intent(context, PhonesActivity.class).putExtra("id", "104");
        assertEquals(2, filled(Robolectric.buildActivity(PhonesActivity.class, start).setup().get(), R.id.listView2).getCount());
        start = new Intent(context, ContactActivity.class).putExtra("id", "104");
        assertEquals(2, filled(Robolectric.buildActivity(ContactActivity.class, start).setup().get(), R.id.listView3).getCount());
    }
}
