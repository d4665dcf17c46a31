package com.eltevio.hawesseapp;

import android.location.LocationListener;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

/**
 * The base of the screens that follow the position themselves (MapActivity, AddressActivity,
 * SearchActivity): an ActionBarActivity that is a LocationListener. Each subclass handles
 * onLocationChanged; the provider callbacks do nothing.
 */
public abstract class MyLocationListener2 extends ActionBarActivity implements LocationListener {

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	protected boolean isRouteDisplayed() {
		return false;
	}
}
