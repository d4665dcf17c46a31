/*
 * Builds the app's main navigation drawer: init sets the header, starts the rating and
 * update-check helpers, creates the account header and, once per instance, the section list, then
 * reacts to intent extras for the starting section, profile photo and logout. When a login name or
 * stored session is present, two chained background tasks fetch the profile picture and then the
 * cover image, and the second applies both to the account on the UI thread. A local broadcast
 * receiver, registered only between onResume and onPause, logs whether the push token reached the
 * server; the registration service starts only when Play services are available.
 */
package com.eltevio.hawesseapp.light;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.kobakei.ratethisapp.RateThisApp;
import com.eltevio.hawesseapp.LoginActivity;
import com.eltevio.hawesseapp.QuickPrefsActivity;
import com.eltevio.hawesseapp.QuitActivity;
import com.eltevio.hawesseapp.R;
import com.eltevio.hawesseapp.RegistrationIntentService;
import com.eltevio.hawesseapp.fr_favoris;
import com.eltevio.hawesseapp.fr_map;
import com.eltevio.hawesseapp.fr_proximity;
import com.eltevio.hawesseapp.fr_proximity_auto;
import com.eltevio.hawesseapp.fr_proximity_beach;
import com.eltevio.hawesseapp.fr_proximity_decouverte;
import com.eltevio.hawesseapp.fr_proximity_dormir;
import com.eltevio.hawesseapp.fr_proximity_manger;
import com.eltevio.hawesseapp.fr_proximity_out;
import com.eltevio.hawesseapp.fr_proximity_sante;
import com.eltevio.hawesseapp.fr_proximity_shop;
import com.eltevio.hawesseapp.fr_search;
import com.rampo.updatechecker.UpdateChecker;
import com.rampo.updatechecker.store.Store;

import it.neokree.materialnavigationdrawer.MaterialNavigationDrawer;
import it.neokree.materialnavigationdrawer.elements.MaterialAccount;
import it.neokree.materialnavigationdrawer.elements.MaterialSection;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageDrawerHeader extends MaterialNavigationDrawer {
    /**
     * Request code passed to the Play services error dialog.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * Replaced on every init and on logout; the cover task reads this field when it finishes, so
     * it updates whichever account the field holds at that moment.
     */
    private MaterialAccount account;
    /**
     * Written by the profile-photo task before it starts the cover task, so it is set by the time
     * the cover task uses it.
     */
    private Bitmap profilePhoto;
    private MaterialSection proxSection,sec;
    private BroadcastReceiver mRegistrationBroadcastReceiver;

    @Override
    public void init(Bundle savedInstanceState) {
        this.setDrawerHeaderImage(R.drawable.mat2);

        // The SDK is initialised before any AccessToken or Profile call below.
        FacebookSdk.sdkInitialize(getApplicationContext());
        RateThisApp.onStart(this);
        RateThisApp.showRateDialogIfNeeded(this);
        RateThisApp.Config config = new RateThisApp.Config(3, 5);
        config.setTitle(R.string.rateTitle);
        config.setMessage(R.string.rateMsg);
        RateThisApp.init(config);

        new UpdateChecker(this);
        UpdateChecker.setStore(Store.GOOGLE_PLAY);
        UpdateChecker.start();

        // create an account
        if (account != null) {
            // Removing the previous account first keeps a repeated init on this instance from
            // showing two accounts.
            removeAccount(account);
        }
        account = new MaterialAccount(this.getResources(), getString(R.string.app_name), "", R.drawable.app_icon, R.drawable.mat2);
        addAccount(account);



        // Sections are built only when proxSection is still null, so a repeated init does not add
        // them again; the three bottom sections open activities instead of fragments.
        if (proxSection == null) {
            proxSection = newSection(getString(R.string.proximite),android.R.drawable.ic_menu_mylocation, new fr_proximity());
            proxSection.setColorSelected(Color.parseColor("#ffd400"));
            addSection(proxSection);
            sec = newSection(getString(R.string.map),R.drawable.mapicon, new fr_map());
            sec.setColorSelected(Color.parseColor("#ffd400"));
            addSection(sec);
            sec = newSection(getString(R.string.search), R.drawable.search, new fr_search());
            sec.setColorSelected(Color.parseColor("#ffd400"));
            addSection(sec);
            sec = newSection(getString(R.string.manger), R.drawable.meal, new fr_proximity_manger());
            sec.setColorSelected(Color.parseColor("#ffd400"));
            addSection(sec);
            sec = newSection(getString(R.string.dormir),R.drawable.hotel, new fr_proximity_dormir());
            sec.setColorSelected(Color.parseColor("#ffd400"));
            addSection(sec);
            sec = newSection(getString(R.string.shop),R.drawable.shop, new fr_proximity_shop());
            sec.setColorSelected(Color.parseColor("#ffd400"));
            addSection(sec);
            sec = newSection(getString(R.string.out),R.drawable.out, new fr_proximity_out());
            sec.setColorSelected(Color.parseColor("#ffd400"));
            addSection(sec);
            sec = newSection(getString(R.string.sante),R.drawable.health, new fr_proximity_sante());
            sec.setColorSelected(Color.parseColor("#ffd400"));
            addSection(sec);
            sec = newSection(getString(R.string.car),R.drawable.car, new fr_proximity_auto());
            sec.setColorSelected(Color.parseColor("#ffd400"));
            addSection(sec);
            sec = newSection(getString(R.string.decouverte),R.drawable.decouverte, new fr_proximity_decouverte());
            sec.setColorSelected(Color.parseColor("#ffd400"));
            addSection(sec);
            sec = newSection(getString(R.string.beach),R.drawable.beach, new fr_proximity_beach());
            sec.setColorSelected(Color.parseColor("#ffd400"));
            addSection(sec);
            sec = newSection(getString(R.string.favori), R.drawable.favoris, new fr_favoris());
            sec.setColorSelected(Color.parseColor("#ffd400"));
            addSection(sec);

            addBottomSection(newSection(getString(R.string.actionLogin),R.drawable.login,new Intent(this,LoginActivity.class)));
            addBottomSection(newSection(getString(R.string.action_settings),R.drawable.mr_ic_settings_light,new Intent(this,QuickPrefsActivity.class)));
            addBottomSection(newSection(getString(R.string.action_quit),R.drawable.quit,new Intent(this,QuitActivity.class)));

            this.setBackPattern(1);
        }

        String flag = getIntent().getStringExtra("flag");
        if(flag!=null){
            Log.d("flag",flag);
            // The flag extra holds a section index as text; a non-numeric value throws
            // NumberFormatException here, and the drawer is closed so the chosen section shows
            // directly.
            this.setDefaultSectionLoaded(Integer.parseInt(flag));
            closeDrawer();
        }


        String name = getIntent().getStringExtra("name");
        if(name!=null){
            // Assumes a current profile exists whenever the name extra is set.
            String fbProfilePhotoURL = "https://graph.facebook.com/" + Profile.getCurrentProfile().getId() + "/picture?type=large";
            new downloadProfilePhoto().execute(fbProfilePhotoURL);
        } else {
            // Without the name extra, the photo is fetched only when a stored session with a
            // non-null token exists.
            if (AccessToken.getCurrentAccessToken() != null)
                if (AccessToken.getCurrentAccessToken().getToken() != null){
                    String fbProfilePhotoURL = "https://graph.facebook.com/" + Profile.getCurrentProfile().getId() + "/picture?type=large";
                    new downloadProfilePhoto().execute(fbProfilePhotoURL);
                }
        }

        String logout = getIntent().getStringExtra("logout");
        // Comparing against the literal first also covers a missing extra; the new account drops
        // any photo, cover or name set earlier.
        if("oui".equals(logout)){
            account.recycle();
            removeAccount(account);
            account = new MaterialAccount(this.getResources(), getString(R.string.app_name), "", R.drawable.app_icon, R.drawable.mat2);
            addAccount(account);
        }
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // Read from default shared preferences when the broadcast arrives, falling back to
                // false if the key was never written.
                boolean sentToken = PreferenceManager
                        .getDefaultSharedPreferences(context)
                        .getBoolean("sentTokenToServer", false);
                if (sentToken) {
                    Log.d("GCM",getString(R.string.gcm_send_message));
                } else {
                    Log.d("GCM", getString(R.string.token_error_message));
                }
            }
        };


        // When this returns false, checkPlayServices has already shown a dialog or finished the
        // activity.
        if ( checkPlayServices()) {
            // Start IntentService to register this application with GCM.
            Intent intent = new Intent(this, RegistrationIntentService.class);
            startService(intent);
        }
    }
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        // A recoverable error shows a resolution dialog and keeps the activity; an unrecoverable
        // one finishes it; both return false.
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i("TAG", "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }



    @Override
    protected void onResume() {
        super.onResume();
        // Registered on each resume and removed in onPause, so broadcasts sent while the activity
        // is paused are not received.
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));
    }
    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }

    private class downloadProfilePhoto extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            Bitmap bitmap = null;
            try {
                // A bad URL or network error is caught and leaves the result null, and
                // decodeStream also returns null for data it cannot decode.
                InputStream in = new java.net.URL(urldisplay).openStream();
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return bitmap;
        }
        @Override
        protected void onPostExecute(Bitmap result) {
                // Stores the photo, possibly null, and only then starts the cover task, which is
                // what guarantees profilePhoto is set when the cover task applies it.
                profilePhoto = result;
                // Asks the Graph API for the cover field with the current access token, which must
                // still exist when this runs.
                String URL = "https://graph.facebook.com/" + Profile.getCurrentProfile().getId()
                        +"?fields=cover&access_token="
                        +AccessToken.getCurrentAccessToken().getToken();

                new downloadCoverPhoto().execute(URL);
        }


    }
    private class downloadCoverPhoto extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... urls) {
            // Yields a bitmap only when the response is HTTP 200, the JSON has a cover that is not
            // null and that cover carries a source URL; every other path and every caught
            // exception returns null.
            String urldisplay = urls[0];
            Bitmap bitmap = null;
            try {
                HttpClient hc=new DefaultHttpClient();
                HttpGet get=new HttpGet(urldisplay);
                HttpResponse rp = hc.execute(get);

                if(rp.getStatusLine().getStatusCode()== HttpStatus.SC_OK)
                {
                    String res= EntityUtils.toString(rp.getEntity());
                    JSONObject JODetails = new JSONObject(res);
                    if (JODetails.has("cover")){
                        // A JSON null cover reads back from getString as the text null, so that
                        // case is skipped.
                        if (!JODetails.getString("cover").equals("null")){
                            JSONObject JOCover = JODetails.optJSONObject("cover");
                            if (JOCover.has("source")){
                                String finalCoverPhoto = JOCover.getString("source");
                                Log.d("cover photo",finalCoverPhoto);
                                InputStream in = new java.net.URL(finalCoverPhoto).openStream();
                                bitmap = BitmapFactory.decodeStream(in);
                                in.close();
                            }
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return bitmap;
        }
        @Override
        protected void onPostExecute(Bitmap result) {
            // Applies the cover, the profile photo, the full name and the subtitle to the current
            // account; the cover and the photo may each be null when their download failed.
            account.recycle();
            account.setBackground(result);
            account.setPhoto(profilePhoto);
            account.setTitle(Profile.getCurrentProfile().getFirstName() +" "+ Profile.getCurrentProfile().getLastName());
            account.setSubTitle(getString(R.string.app_name));
            account.recycle();
        }
    }
}
