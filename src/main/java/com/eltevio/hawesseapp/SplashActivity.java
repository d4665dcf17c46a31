package com.eltevio.hawesseapp;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.eltevio.hawesseapp.light.ImageDrawerHeader;

/**
 * The launcher. It reads the server address from the settings, takes the last known position,
 * starts the connectivity check, then opens the main drawer. Its static fields are the state
 * that the screens share.
 */
public class SplashActivity extends Activity {

    private static final int SPLASH_TIME_OUT = 2000;

    public static String url, port;
    public static String latitude = "0", longitude = "0";
    /** Distances in km under which a venue is "Vous y êtes", then "Tout proche". */
    public static float proche = 0.1f, pas_loin = 0.5f;
    /** The categories chosen for the nearby list and the map; none chosen means all. */
    public static Boolean manger = false, hotels = false, shop = false, out = false, sante = false,
            auto = false, decouverte = false, beach = false;
    public static String adr;
    public static boolean internetConnexion = true;
    public static NotificationManager cnm;
    public static Notification connNotify;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        url = prefs.getString("url", getString(R.string.server_url));
        port = prefs.getString("port", getString(R.string.server_port));

        GPSTracker gps = new GPSTracker(this);
        if (gps.location != null) {
            latitude = "" + gps.getLatitude();
            longitude = "" + gps.getLongitude();
        }
        gps.stopUsingGPS();

        cnm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        new DownloadWebPage(getApplicationContext()).execute("http://" + url + ":" + port + "/");

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SplashActivity.this, ImageDrawerHeader.class));
                finish();
            }
        }, SPLASH_TIME_OUT);
    }
}
