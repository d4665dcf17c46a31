/*
 * Collects a search term and either a typed region or the current-position option, checks the
 * term, and hands both to VenuesActivity as intent extras. Region suggestions come from the
 * locations string array through the autocomplete adapter. Location updates delivered to this
 * screen are written into SplashActivity's static coordinate fields for other screens to read.
 */
package com.eltevio.hawesseapp;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

public class SearchActivity extends MyLocationListener2  {

	private ArrayAdapter<String> adapter;
	private AutoCompleteTextView autoComplete;
	private LocationManager lm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		String[] regions = getResources().getStringArray(R.array.locations);
		adapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,regions);

		//Load data to AutoCompleteTextView
		autoComplete = (AutoCompleteTextView) findViewById(R.id.txtRegion);
		autoComplete.setAdapter(adapter);
		// A threshold of 1 shows suggestions after the first typed character.
		autoComplete.setThreshold(1);
		final EditText txtSearch = (EditText) findViewById(R.id.txtSearch);
		final EditText txtRegion = (EditText) findViewById(R.id.txtRegion);
		final CheckBox chkPos = (CheckBox) findViewById(R.id.chkMyPos);
		chkPos.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Either toggle clears the region, so text typed before checking the box is not
				// sent alongside near=true.
				txtRegion.setEnabled(!isChecked);
				txtRegion.setText("");
			}
		});
		Button btnSearch = (Button) findViewById(R.id.email_sign_in_button);
		btnSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Do Search
				String search = txtSearch.getText().toString();
				String region = txtRegion.getText().toString();
				// Check data
				if(search.length() < 2 || search.replace("%","").length() < 2)
				{
					Toast.makeText(SearchActivity.this,"Aucune r\ufffdponse !",Toast.LENGTH_LONG).show();
				}
				else
				{
					//Send data to VenuesActivity
					search = search.replace("%","");
					region = region.replace("%","");
					Intent intent = new Intent(getBaseContext(),
							VenuesActivity.class);
					intent.putExtra("search", search);
					intent.putExtra("region", region);
					// The checkbox state goes as the string "true" or "false", not as a boolean
					// extra.
					intent.putExtra("near",""+chkPos.isChecked());
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void onLocationChanged(Location loc) {
		// Coordinates are stored as strings in SplashActivity's static fields, shared by every
		// screen that reads them.
		SplashActivity.longitude = "" + loc.getLongitude();
		SplashActivity.latitude = "" + loc.getLatitude();

	}

	@Override
	protected void onResume() 
	{
		super.onResume(); 
	}

	@Override
	protected void onPause() 
	{
		super.onPause();   
	}

	@Override
	protected void onStop() 
	{
		super.onStop();  
	}

}
