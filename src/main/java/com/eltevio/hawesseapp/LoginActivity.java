/*
 * Hosts a Facebook LoginButton and leaves for the drawer as soon as the login state changes: the
 * login callback, the profile tracker and the access-token tracker each end in openDrawer, which
 * starts ImageDrawerHeader with one extra and closes this screen. The SDK is initialised before
 * the CallbackManager is created and before the layout holding the button is inflated, and the
 * callback only sees the login result because onActivityResult forwards it to the callback
 * manager.
 */
package com.eltevio.hawesseapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.Toast;

import com.eltevio.hawesseapp.light.ImageDrawerHeader;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;

/**
 * The drawer's "Login": a Facebook login. A login reopens the drawer with the user's name in the
 * String extra "name" (once the profile is known), a logout with "logout" = "oui".
 */
public class LoginActivity extends ActionBarActivity {

    private CallbackManager callbackManager;
    private ProfileTracker profileTracker;
    private AccessTokenTracker accessTokenTracker;

    /**
     * Registered on the button: a cancelled login leaves the user on this screen, and an error is
     * shown as a toast with the SDK's message.
     */
    final FacebookCallback<LoginResult> callback = new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult loginResult) {
            // without a profile yet, profileTracker reopens the drawer once it is fetched
            if (Profile.getCurrentProfile() != null) {
                openDrawer("name", Profile.getCurrentProfile().getName());
            }
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onError(FacebookException e) {
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        setContentView(R.layout.activity_login);

        LoginButton loginButton = (LoginButton) findViewById(R.id.login_button);
        loginButton.setReadPermissions("public_profile");
        loginButton.registerCallback(callbackManager, callback);

        profileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                // A current token is required as well, so a profile that changes while nobody is
                // logged in does not open the drawer with a name.
                if (currentProfile != null && AccessToken.getCurrentAccessToken() != null) {
                    openDrawer("name", currentProfile.getName());
                }
            }
        };
        accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldToken, AccessToken currentToken) {
                // Only a token that existed and is now gone counts as a logout; a first login,
                // from null to a token, is left to the callback and the profile tracker.
                if (oldToken != null && currentToken == null) {
                    openDrawer("logout", "oui");
                }
            }
        };
    }

    private void openDrawer(String extra, String value) {
        // Both the callback and the profile tracker can fire for one login; once finish has run,
        // isFinishing is true and later calls start nothing, so the drawer opens a single time.
        if (isFinishing()) {
            return;
        }
        Intent in = new Intent(this, ImageDrawerHeader.class);
        in.putExtra(extra, value);
        startActivity(in);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // The trackers start tracking as soon as they are built, so they are stopped here to end
        // callbacks into this destroyed activity.
        profileTracker.stopTracking();
        accessTokenTracker.stopTracking();
        super.onDestroy();
    }
}
