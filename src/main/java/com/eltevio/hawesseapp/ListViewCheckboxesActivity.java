/*
 * Shows eight categories, each with a switch, whose state lives in static Boolean fields that
 * other classes can read and write. The list is rebuilt from those fields each time the screen is
 * created. Switch taps update both the list item and its field. The confirm button copies every
 * field into SplashActivity's static fields, restarts either the list screen's or the map screen's
 * search task, and closes this screen.
 */
package com.eltevio.hawesseapp;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.kyleduo.switchbutton.SwitchButton;

import info.hoang8f.widget.FButton;

import java.util.ArrayList;

public class ListViewCheckboxesActivity extends ActionBarActivity {

	MyCustomAdapter dataAdapter = null;
	/**
	 * Chooses which screen's search the confirm button restarts.
	 */
	public static String activity;
	public static Context cont;
	/**
	 * These flags start as null and, being static, keep their values from one visit to the next;
	 * each one seeds the initial state of its list item.
	 */
	public static Boolean manger;
	public static Boolean shop;
	public static Boolean out;
	public static Boolean hotels;
	public static Boolean beach;
	public static Boolean auto;
	public static Boolean sante;
	public static Boolean decouverte;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_view_checkboxes);

		ActionBar actionbar = getSupportActionBar();
		if (actionbar != null) {
			actionbar.setDisplayHomeAsUpEnabled(true);
		}

		// Generate list View from ArrayList
		displayListView();
		checkButtonClick();
	}

	public Boolean getManger() {
		return manger;
	}

	public Boolean getShop() {
		return shop;
	}

	public Boolean getOut() {
		return out;
	}

	public void setHotels(Boolean hotels) {
		ListViewCheckboxesActivity.hotels = hotels;
	}

	public Boolean getHotels() {
		return hotels;
	}
	
	public Boolean getAuto() {
		return auto;
	}
	
	public Boolean getBeach() {
		return beach;
	}
	
	public Boolean getSante() {
		return sante;
	}
	
	public Boolean getDecouverte() {
		return decouverte;
	}
	
	
	public static void setContext(Context context) {
		cont = context;
	}

	/**
	 * Builds one Country per category in a fixed order, each seeded with its static flag, and
	 * binds them to the ListView through MyCustomAdapter.
	 */
	private void displayListView() {

		// Array list of categories
		ArrayList<Country> countryList = new ArrayList<Country>();
		Country country = new Country(getString(R.string.titleManger),getString(R.string.manger),
				getManger());
		countryList.add(country);
		country = new Country(getString(R.string.titleDormir),getString(R.string.dormir),
				getHotels());
		countryList.add(country);
		country = new Country(getString(R.string.titleOut),getString(R.string.out),
				getOut());
		countryList.add(country);
		country = new Country(getString(R.string.titleShop),getString(R.string.shop),
				getShop());
		countryList.add(country);
		country = new Country(getString(R.string.titleAuto),getString(R.string.car),
				getAuto());
		countryList.add(country);
		country = new Country(getString(R.string.titleSante),getString(R.string.sante),
				getSante());
		countryList.add(country);
		country = new Country(getString(R.string.titleDecouverte),getString(R.string.decouverte),
				getDecouverte());
		countryList.add(country);
		country = new Country(getString(R.string.titlePlage),getString(R.string.beach),
				getBeach());
		countryList.add(country);
		// create an ArrayAdapter from the list
		dataAdapter = new MyCustomAdapter(this, R.layout.country_info,
				countryList);
		ListView listView = (ListView) findViewById(R.id.listView1);
		// Assign adapter to ListView
		listView.setAdapter(dataAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				// Get the selected item
				Country country = (Country) parent
						.getItemAtPosition(position);

			}
		});

	}

	/**
	 * The confirm handler needs at least one selected item; with none it shows a prompt and keeps
	 * the screen open.
	 */
	private void checkButtonClick() {

		FButton myButton = (FButton) findViewById(R.id.findSelected);
		myButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int nbr =0;
				// Reads the adapter's own list, which holds the same Country objects that the
				// switch listener updates.
				ArrayList<Country> countryList = dataAdapter.countryList;
				for (int i = 0; i < countryList.size(); i++) {
					Country country = countryList.get(i);
					if (country.isSelected()) {
						nbr++;
					}

				}
				if(nbr==0){
					Toast.makeText(
							getApplicationContext(),
							(	"Veuillez s\ufffdlectionner une cat\ufffdgorie"), Toast.LENGTH_LONG)
							.show();	
				}else{

					// Every flag is copied, selected or not, so SplashActivity holds the full
					// current choice before the new search starts.
					SplashActivity.manger=getManger();
					SplashActivity.shop=getShop();
					SplashActivity.out=getOut();
					SplashActivity.hotels=getHotels();
					SplashActivity.beach=getBeach();
					SplashActivity.auto=getAuto();
					SplashActivity.sante=getSante();
					SplashActivity.decouverte=getDecouverte();
					
					// The value "LIST" restarts the proximity search; any other value restarts the
					// map search.
					if (activity == "LIST") {
						// Any running search is cancelled before the new task is stored, so the
						// shared searchTask field holds only the newest task.
						if (fr_proximity.searchTask != null) {
							fr_proximity.searchTask.cancel(true);
						}
						fr_proximity.searchTask = new fr_proximity.UploadTask().execute();
					} else {
						if (fr_map.searchTask != null)
							fr_map.searchTask.cancel(true);
						fr_map.searchTask = new fr_map.UploadTask()
								.execute();
					}

					finish();
				}
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			this.finish();

			return true;
		default:
			return super.onOptionsItemSelected(item);
		}

	}

	/**
	 * The adapter keeps its own ArrayList holding the same Country objects as the list passed in,
	 * and recycles rows through a ViewHolder stored as each row's tag.
	 */
	private class MyCustomAdapter extends ArrayAdapter<Country> {

		private ArrayList<Country> countryList = new ArrayList<Country>();

		public MyCustomAdapter(Context context, int textViewResourceId,
				ArrayList<Country> countryList) {
			super(context, textViewResourceId, countryList);
			this.countryList.addAll(countryList);
		}

		private class ViewHolder {
			TextView code;
			SwitchButton name;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			Log.v("ConvertView", String.valueOf(position));

			ViewHolder holder = null;

			if (convertView == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = vi.inflate(R.layout.country_info, null);

				holder = new ViewHolder();
				holder.code = (TextView) convertView.findViewById(R.id.code);
				holder.name = (SwitchButton) convertView
						.findViewById(R.id.checkBox1);
				convertView.setTag(holder);

				// The listener is attached only when a row is first inflated, so it finds its
				// Country through the switch's tag, which getView resets on every bind.
				holder.name.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						SwitchButton cb = (SwitchButton) v;
						Country country = (Country) cb.getTag();
						// The item and its matching static flag both take the negation of
						// isChecked() as read inside this listener.
						country.setSelected(!cb.isChecked());

						// The flag is chosen by substrings of the switch text, which getView sets
						// from the Country name. Text matching several substrings updates each of
						// those flags, and text matching none updates none.
						if (cb.getText().toString().indexOf("manger") > -1) {
							manger = !cb.isChecked();
						}
						if (cb.getText().toString().indexOf("sortir") > -1) {
							out = !cb.isChecked();
						}
						if (cb.getText().toString().indexOf("dormir") > -1) {
							hotels = !cb.isChecked();
						}
						if (cb.getText().toString().indexOf("acheter") > -1) {
							shop = !cb.isChecked();
						}
						if (cb.getText().toString().indexOf("Auto") > -1) {
							auto = !cb.isChecked();
						}
						if (cb.getText().toString().indexOf("couverte") > -1) {
							decouverte = !cb.isChecked();
						}
						if (cb.getText().toString().indexOf("Plage") > -1) {
							beach = !cb.isChecked();
						}
						if (cb.getText().toString().indexOf("Sant") > -1) {
							sante = !cb.isChecked();
						}
					}
				});
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Country country = countryList.get(position);
			holder.code.setText(country.getName() + " (" + country.getCode()
					+ ")");
			holder.name.setText(country.getName());
			// State is reapplied on every bind so a recycled row never shows the previous item's
			// switch position.
			holder.name.setChecked(country.isSelected());
			holder.name.setTag(country);

			return convertView;

		}

	}
}
