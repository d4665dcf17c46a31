/*
 * Lets the user pick a region from a fixed list with autocomplete and tracks GPS position while
 * the screen is visible. Location updates are requested in onCreate and onResume and removed in
 * onPause and onStop. Each fix is written as text into static coordinate fields on SplashActivity,
 * where other screens can read them.
 */
package com.eltevio.hawesseapp;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;

public class AddressActivity extends MyLocationListener2 {
	private ArrayAdapter<String> adapter;
	private AutoCompleteTextView autoComplete;
	private LocationManager lm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address);

		String[] regions = getResources().getStringArray(R.array.locations);

		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, regions);
		autoComplete = (AutoCompleteTextView) findViewById(R.id.txtAddRegion);
		autoComplete.setAdapter(adapter);
		// Suggestions from the region list appear once a single character has been typed.
		autoComplete.setThreshold(1);

		lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		// Updates are requested only if GPS is enabled at this moment; if it is off, no fix
		// arrives and the shared coordinates keep whatever values they already had.
		if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			// Asks for updates no more often than every 40000 ms and only after a move of at least
			// 10 meters.
			lm.requestLocationUpdates(LocationManager.GPS_PROVIDER,
					40000L, 10, this);
		}

		final EditText txtSearch = (EditText) findViewById(R.id.txtAddSearch);
		// Uses the same view id as autoComplete, so this is the same widget typed as an EditText.
		final EditText txtRegion = (EditText) findViewById(R.id.txtAddRegion);
		final Button btnSearch = (Button) findViewById(R.id.AddGo);

		btnSearch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String text = txtSearch.getText().toString();
				String place = txtRegion.getText().toString();
			}
		});
	}

	@Override
	public void onLocationChanged(Location loc) {
		// Concatenating with an empty string turns each double into its decimal text form.
		SplashActivity.longitude = "" + loc.getLongitude();
		SplashActivity.latitude = "" + loc.getLatitude();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onPause removed the updates, so they are registered again here
		if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			lm.requestLocationUpdates(LocationManager.GPS_PROVIDER,
					40000L, 10, this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// remove GPS updates when Activity is paused
		lm.removeUpdates(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// remove GPS updates when Activity is closed
		lm.removeUpdates(this);
	}
}
