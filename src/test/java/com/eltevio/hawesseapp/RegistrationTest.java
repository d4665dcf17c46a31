/*
 * Runs the registration IntentService against the backend from Host.server() and checks both of
 * its effects. One effect is the sent-token flag in the default shared preferences; the other is
 * the drawer's reaction to the service's local broadcast, seen as a debug log under the tag GCM.
 * The service handles its intent synchronously, and the main looper is then idled so the broadcast
 * reaches the drawer's receiver before the checks.
 */
package com.eltevio.hawesseapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.eltevio.hawesseapp.light.ImageDrawerHeader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

/** Push registration through the GCM stand-in, heard by the drawer. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    @After
    public void drain() throws InterruptedException {
        Host.drain();
    }

    @Test
    public void tokenIsStoredAndTheDrawerHearsTheBroadcast() throws Exception {
        // LocalBroadcastManager's singleton keeps the Application of the test that made it, whose
        // preferences its receivers would read; a device starts each process with a new one
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        // The field is private and static; setting it to null makes the next getInstance build a
        // manager for this test's application.
        instance.setAccessible(true);
        instance.set(null, null);
        Host.server();
        ImageDrawerHeader drawer = Robolectric.buildActivity(ImageDrawerHeader.class).setup().get();
        // Clearing the logs after the drawer starts keeps only what the registration produces.
        ShadowLog.clear();

        Robolectric.buildIntentService(RegistrationIntentService.class,
                new Intent(drawer, RegistrationIntentService.class)).create().handleIntent();
        // LocalBroadcastManager delivers through a main-thread handler, so the receiver runs only
        // once the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, false));
        String heard = drawer.getString(R.string.gcm_send_message);
        // Any debug entry whose text is exactly the gcm_send_message string counts, and other
        // entries under the tag are ignored.
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GCM")) {
            logged |= item.type == Log.DEBUG && heard.equals(item.msg);
        }
        assertTrue(logged);
    }
}
