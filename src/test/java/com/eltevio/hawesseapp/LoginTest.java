/*
 * Checks how LoginActivity reacts to a Facebook login and logout without network access. The test
 * sets the SDK's current token and profile itself and calls the activity's callback directly.
 * After each change the main looper is idled so posted work runs, then the intent the activity
 * started is read. After login that intent carries the profile's name, and an ImageDrawerHeader
 * built from it shows the name in the header. After logout it carries "logout" set to "oui".
 */
package com.eltevio.hawesseapp;

import static com.eltevio.hawesseapp.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.eltevio.hawesseapp.light.ImageDrawerHeader;
import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;

/** The Facebook login, whose answer the test hands to the app's callback, as the host can't reach Facebook. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private LoginActivity login;
    private AccessToken token;

    @Before
    public void open() {
        Host.server();
        // the SDK asks Play services for an advertising id, which this host hasn't
        shadowOf(RuntimeEnvironment.getApplication())
                .declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A token for user id 42 under the app's own Facebook application id; the remaining
        // arguments are null.
        token = new AccessToken("token", FacebookSdk.getApplicationId(), "42", null, null, null, null, null);
    }

    @After
    public void drain() throws InterruptedException {
        Host.drain();
    }

    @Test
    public void loginReopensTheDrawerWithTheProfileNameInItsHeader() throws Exception {
        // The token is set before onSuccess, which receives a result with empty granted and
        // declined permission sets.
        AccessToken.setCurrentAccessToken(token);
        login.callback.onSuccess(new LoginResult(token, new HashSet<String>(), new HashSet<String>()));
        // the SDK then fetches the profile
        Profile.setCurrentProfile(new Profile("42", "Amine", null, "Benali", "Amine Benali", null));
        // Idling runs the work posted by the callback and the profile change, so the started
        // intent exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent reopen = shadowOf(login).getNextStartedActivity();
        assertEquals("Amine Benali", reopen.getStringExtra("name"));

        ImageDrawerHeader drawer = Robolectric.buildActivity(ImageDrawerHeader.class, reopen).setup().get();
        TextView title = (TextView) drawer.findViewById(it.neokree.materialnavigationdrawer.R.id.mnd_account_title);
        // the photo downloads fail on this host; the header then shows the name
        waitFor("the name in the header", () -> "Amine Benali".equals(title.getText().toString()));
    }

    @Test
    public void logoutReopensTheDrawerSignedOut() {
        AccessToken.setCurrentAccessToken(token);
        // logOut clears the current token; after the idle, the activity's started intent must
        // carry "logout" = "oui".
        LoginManager.getInstance().logOut();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("oui", shadowOf(login).getNextStartedActivity().getStringExtra("logout"));
    }
}
