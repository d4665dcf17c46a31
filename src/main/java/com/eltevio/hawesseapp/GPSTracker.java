/*
 * Reads the position from the network and GPS providers as soon as the object is built, keeping
 * the latest fix in location, latitude and longitude through onLocationChanged. Because the
 * constructor calls getLocation at once, callers such as SplashActivity and fr_map read the fields
 * right after construction and then call stopUsingGPS to drop any listener that was registered.
 */
package com.eltevio.hawesseapp;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Gives the device's position from GPS or the network, starting from the last known one. It
 * listens for updates only on a thread with a Looper, so it also works inside doInBackground.
 */
public class GPSTracker implements LocationListener {

    private static final long MIN_TIME_BW_UPDATES = 1000 * 60; // 1 minute
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10; // 10 meters

    private final Context mContext;
    private LocationManager locationManager;
    public boolean canGetLocation = false;
    Location location;
    double latitude, longitude;

    public GPSTracker(Context context) {
        this.mContext = context;
        getLocation();
    }

    public Location getLocation() {
        locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        // The network provider is checked first and GPS second, so when both have a last known fix
        // the GPS one is applied last and wins.
        for (String provider : new String[] { LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER }) {
            if (locationManager.isProviderEnabled(provider)) {
                canGetLocation = true;
                // requestLocationUpdates with a listener throws on a thread without a Looper, so
                // on such threads only the last known fixes are read.
                if (Looper.myLooper() != null) {
                    locationManager.requestLocationUpdates(provider, MIN_TIME_BW_UPDATES,
                            MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                }
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null) {
                    onLocationChanged(last);
                }
            }
        }
        // Null when no enabled provider has a last known fix and no update has arrived yet;
        // latitude and longitude then keep their values, 0 after construction.
        return location;
    }

    public void stopUsingGPS() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public void onLocationChanged(Location loc) {
        location = loc;
        latitude = loc.getLatitude();
        longitude = loc.getLongitude();
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }
}
