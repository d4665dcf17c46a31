/*
 * Checks SplashActivity's start sequence. The splash reads the server address from the preferences
 * that QuickPrefsActivity writes, takes the position from the network provider, and runs a
 * connectivity check that posts a notification. After two seconds it finishes and starts
 * ImageDrawerHeader. SplashActivity keeps these results in static fields, so placeDevice resets
 * latitude, longitude and internetConnexion before each test, and launch builds the screen from
 * the launcher intent as a device would.
 */
package com.eltevio.hawesseapp;

import static com.eltevio.hawesseapp.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.ConnectivityManager;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.provider.Settings;

import com.eltevio.hawesseapp.light.ImageDrawerHeader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Map;

/** The start: settings, position, connectivity check and the hand-off to the drawer. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private NotificationManager notifications;

    @Before
    public void placeDevice() {
        notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A network-provider fix at 36.7538, 3.0588, which the splash is expected to copy into its
        // latitude and longitude as strings.
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(36.7538);
        here.setLongitude(3.0588);
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(lm).simulateLocation(here);
        // The statics outlive each test in the same JVM; "0" and true give the assertions a known
        // starting value that the splash must change.
        SplashActivity.latitude = "0";
        SplashActivity.longitude = "0";
        SplashActivity.internetConnexion = true;
    }

    @After
    public void drain() throws InterruptedException {
        Host.drain();
    }

    private SplashActivity launch() {
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
    }

    /**
     * Waits until at least one notification is posted and returns the first one.
     */
    private Notification firstNotification() throws Exception {
        waitFor("a notification", () -> !shadowOf(notifications).getAllNotifications().isEmpty());
        return shadowOf(notifications).getAllNotifications().get(0);
    }

    @Test
    public void settingsPointTheStartAtTheServerAndAFailedCheckWarnsWithWifiSettings() throws Exception {
        // The preferences are set through the settings screen itself, and the screen is then taken
        // through pause, stop and destroy before the splash reads them.
        ActivityController<QuickPrefsActivity> prefs = Robolectric.buildActivity(QuickPrefsActivity.class).setup();
        ((EditTextPreference) prefs.get().findPreference("url")).setText("localhost");
        ((EditTextPreference) prefs.get().findPreference("port")).setText("1");
        prefs.pause().stop().destroy();
        // a Wi-Fi-only device: the host knows no mobile network
        ReflectionHelpers.<Map<Integer, ?>>getStaticField(ShadowConnectivityManager.class, "networkTypeToNetworkInfo")
                .remove(ConnectivityManager.TYPE_MOBILE);

        // With port 1 the check fails: the warning's tap opens the Wi-Fi settings and
        // internetConnexion becomes false.
        SplashActivity splash = launch();
        assertEquals("localhost", SplashActivity.url);
        assertEquals("1", SplashActivity.port);
        assertEquals("36.7538", SplashActivity.latitude);
        assertEquals("3.0588", SplashActivity.longitude);

        Notification warning = firstNotification();
        assertEquals(Settings.ACTION_WIFI_SETTINGS,
                shadowOf(warning.contentIntent).getSavedIntent().getAction());
        assertFalse(SplashActivity.internetConnexion);

        // The hand-off waits two seconds of main-looper time, and idleFor advances the clock so
        // that the delayed start runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(splash.isFinishing());
        assertEquals(ImageDrawerHeader.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theServerAnsweringAfterAnOfflineCheckIsNoticedOnce() throws Exception {
        // Starting from false, a check that reaches the server posts a notification whose tap
        // opens ListVieww, and it sets the flag to true.
        SplashActivity.internetConnexion = false;
        launch();
        Notification back = firstNotification();
        assertEquals("Connectivit\ufffd internet est de retour", back.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(ListVieww.class.getName(),
                shadowOf(back.contentIntent).getSavedIntent().getComponent().getClassName());
        assertTrue(SplashActivity.internetConnexion);

        // The second launch begins with the flag already true, so once its check ends no
        // notification is expected.
        notifications.cancelAll();
        launch();
        Host.drain(); // the check ends
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }
}
