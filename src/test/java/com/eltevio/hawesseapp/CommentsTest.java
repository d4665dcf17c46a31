/*
 * Checks CommentsActivity against the local backend that Host.server selects before each test.
 * Host.drain after each test lets pending fetches finish so that none posts into the next test.
 * The test starts the activity with venue id "101" and polls the main looper until the list shows
 * the expected authors. It then inspects the built rows for indentation, relative date and text,
 * scrolls the list, and re-sorts it through the score menu item.
 */
package com.eltevio.hawesseapp;

import static com.eltevio.hawesseapp.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** CommentsActivity, opened from InfoActivity with the venue id. */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

    @Before
    public void server() {
        Host.server();
    }

    @After
    public void drain() throws InterruptedException {
        Host.drain();
    }

    /**
     * Joins each row's author in adapter order with single spaces and trims the trailing one, so
     * rows "A" and "B" give "A B" and an empty list gives "".
     */
    private static String authors(ListView list) {
        String all = "";
        for (int i = 0; i < list.getCount(); i++) all += ((comments) list.getItemAtPosition(i)).getAuthor() + " ";
        return all.trim();
    }

    private static void waitForAuthors(ListView list, String expected) throws Exception {
        // Host.waitFor polls this condition on the main looper for up to 10 s. It passes only once
        // an adapter is set and the order matches exactly, so an earlier partial or unsorted load
        // keeps it waiting.
        waitFor("the authors " + expected, () -> list.getAdapter() != null && expected.equals(authors(list)));
    }

    @Test
    public void listsTheCommentsByDateThenReSortsThemByNotes() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), CommentsActivity.class).putExtra("id", "101");
        CommentsActivity activity = Robolectric.buildActivity(CommentsActivity.class, start).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listView4);
        waitForAuthors(list, "Karim Nadia Sarah Amine");

        // With a null convertView, getView inflates fresh rows for positions 0 and 1 whatever is
        // on screen. In the date order, position 0 is a reply and position 1 a comment.
        View reply = list.getAdapter().getView(0, null, list), comment = list.getAdapter().getView(1, null, list);
        // A reply row is told apart from a comment row only by a larger left padding.
        assertTrue(reply.getPaddingLeft() > comment.getPaddingLeft());
        String date = ((TextView) comment.findViewById(R.id.txtDate)).getText().toString();
        // The date is shown relative to now, so only its prefix is fixed; the actual text is the
        // failure message.
        assertTrue(date, date.startsWith("il y a "));
        assertEquals("Accueil correct, chorba trop salée.", ((TextView) comment.findViewById(R.id.content)).getText().toString());

        // scrolled by a row, the reply's row leaves and the last comment comes in
        list.scrollListBy(list.getChildAt(0).getHeight() + 1);
        // Idling the looper lets the scroll and the layout it triggers run before the children are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // getChildAt counts from the first visible row, so adapter position 3 is child 3 minus the
        // first visible position: with position 1 on top, that is child 2.
        View last = list.getChildAt(3 - list.getFirstVisiblePosition());
        assertEquals(comment.getPaddingLeft(), last.getPaddingLeft());

        // The score item re-sorts the same list, which reverses the author order here. The top row
        // must then carry a rating of exactly 5, since the delta is 0.
        shadowOf(activity).clickMenuItem(CommentsActivity.MENU_FILTER_SCORE);
        waitForAuthors(list, "Amine Sarah Nadia Karim");
        assertEquals(5f, ((comments) list.getItemAtPosition(0)).getRating(), 0f);
    }
}
