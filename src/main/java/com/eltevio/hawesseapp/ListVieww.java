/*
 * Shows a paged, pull-to-refresh list of nearby venues that it fetches from a server with a form
 * POST carrying the user's position, category filters and sort flags. Every reload path (pull,
 * reaching the last row, a sort menu item, a new location fix) follows the same steps: reset the
 * paging counters, cancel any running UploadTask, then start a new one. UploadTask parses the JSON
 * reply into parallel lists on the background thread, and onPostExecute turns them into Feed rows
 * appended to feedList. Position is shared through SplashActivity's static latitude and longitude
 * strings, which the inner mGPSTracker writes. Tapping a row opens InfoActivity.
 */
package com.eltevio.hawesseapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.extras.SoundPullEventListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ListVieww extends Activity {

	private PullToRefreshListView listView;
	private CustomListAdapter adapter;
	/**
	 * Passed to the adapter in onCreate; onPostExecute and no_result append rows here and then
	 * call notifyDataSetChanged.
	 */
	private List<Feed> feedList = new ArrayList<Feed>();
	private ListView actualListView;
	/**
	 * Holds the one fetch that should be running; every start site cancels the previous task
	 * before assigning a new one.
	 */
	private AsyncTask<String, String, String> searchTask;

	/**
	 * Item ids used by onCreateOptionsMenu: 4 sets budget, 5 reads the GPS, 6 opens the map, 7
	 * opens categories.
	 */
	static final int MENU_DISTANCE = 0;
	static final int MENU_NAME = 1;
	static final int MENU_REVIEWS = 2;
	static final int MENU_NOTES = 3;
	static final int MENU_MONEY = 4;
	static final int MENU_GPS = 5;
	static final int MENU_PLAN = 6;
	static final int MENU_CATEGORIES = 7;

	/**
	 * Paging offset sent as "limit"; it grows by 15 each time the last row becomes visible and
	 * returns to 0 on every full reload.
	 */
	private int limit = 0;
	/**
	 * Rows received since the last reset; it numbers titles across pages and tells no_result
	 * whether the list is empty.
	 */
	private int nbrRec = 0;
	private LocationManager lm;
	public static LocationManager locationManager;
	/**
	 * When false, UploadTask.onPreExecute shows the loading dialog and sets this to true; setting
	 * it false again requests the dialog for the next load.
	 */
	public static boolean bool;
	public static Context context;
	/**
	 * Category filters sent as "true"/"false"; they are set from intent extras and copied to
	 * ListViewCheckboxesActivity.
	 */
	public static boolean manger;
	public static boolean hotels;
	public static boolean shop;
	public static boolean out;

	/**
	 * Sent as "by_money"; the budget item sets it true and nothing in this class sets it false
	 * again.
	 */
	public static boolean money;
	/**
	 * Each sort menu case sets exactly one of these four true; onCreate sets only the distance
	 * flag and leaves the others as they were.
	 */
	public static  boolean order_by_distance;
	public static  boolean order_by_name;
	public static  boolean order_by_review;
	public static  boolean order_by_notes=false;
	/**
	 * Shared progress dialog; it must exist before any UploadTask runs, because onPreExecute calls
	 * setMessage and show on it.
	 */
	public static  ProgressDialog dialog;
	/**
	 * Written on the background thread when the connection times out, and read in onPostExecute to
	 * choose the timeout message.
	 */
	public boolean timeoutConn = false;
	/**
	 * True once a placeholder "no result" row has been added; it blocks a second placeholder and,
	 * together with nbrRec, stops further paging.
	 */
	boolean boolNOObj = false;

	// GPSTracker class
	protected mGPSTracker mGPS;


	// Array lists
	public ArrayList<String> feedName,  feedAddress, feedCat,  feedThumbnailUrl,
			feedId, feedNote, feedLat, feedLng, feedDistance;

	/**
	 * Parallel lists rebuilt for each response; index i in every list describes the same venue.
	 */
	public ArrayList<Float> feedRate;
	/**
	 * Last parsed response; null until a reply parses, a case onPostExecute reports as no results.
	 */
	JSONArray Jarray;

	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_vieww);

		// Static reference used for toasts from UploadTask and GeocoderHandler.
		context = this;

		listView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_listview);

		adapter = new CustomListAdapter(this, feedList);
		// The adapter goes on the inner ListView that the pull-to-refresh wrapper hosts, not on
		// the wrapper itself.
		actualListView = listView.getRefreshableView();
		actualListView.setAdapter(adapter);

		String label = DateUtils.formatDateTime(getApplicationContext(),
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		listView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

		//set order type order by distance
		order_by_distance = true;

		// The constructor calls getLocation, which registers for updates and takes the last-known
		// fix, if one exists.
		mGPS = new mGPSTracker(this);

		if (!mGPS.isGPSEnabled) {
			mGPS.showSettingsAlert();
		}

		// If no fix was found, the tracker fields keep their default 0.0, so "0.0" is published.
		SplashActivity.latitude = "" + mGPS.latitude;
		SplashActivity.longitude = "" + mGPS.longitude;

		if(searchTask != null){
			searchTask.cancel(true);

		}

		// Created before execute, because execute runs onPreExecute at once on this thread and
		// that method uses the dialog.
		dialog = new ProgressDialog(context);
		dialog.setMessage("Recherche position\nUn peu de patience...");
		dialog.show();
		searchTask = new UploadTask().execute();

		// Set a listener to be invoked when the list should be refreshed.
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Full reset before refetching: rows cleared, a new placeholder allowed, paging
				// back to zero; bool is left unchanged, so no dialog appears over the pull header.
				adapter.clear();
				boolNOObj = false;
				adapter.notifyDataSetChanged();
				nbrRec = 0;
				limit = 0;   
				if(searchTask != null){
					searchTask.cancel(true);
				}

				searchTask = new UploadTask().execute();

			}
		});

		// handle if last item visible
		listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// Paging continues unless a placeholder was shown while rows exist; for example,
				// 15 rows followed by an empty page (placeholder added, nbrRec 15) stops further
				// requests.
				if(boolNOObj ==false || nbrRec <= 0){
					// Next offset, e.g. 0 then 15 then 30.
					limit += 15;

					// Asks onPreExecute to show the loading dialog for this page.
					bool = false;

					if(searchTask != null){
						searchTask.cancel(true);
					}

					searchTask = new UploadTask().execute();
				}
			}
		});

		// Set up a Listener for events
		SoundPullEventListener<ListView> soundListener = new SoundPullEventListener<ListView>(this);
		// Plays a sound for each pull state: pulling, reset and refreshing.
		soundListener.addSoundEvent(PullToRefreshBase.State.PULL_TO_REFRESH, R.raw.pull_event);
		soundListener.addSoundEvent(PullToRefreshBase.State.RESET, R.raw.reset_sound);
		soundListener.addSoundEvent(PullToRefreshBase.State.REFRESHING, R.raw.refreshing_sound);
		listView.setOnPullEventListener(soundListener);

		registerClickListCallBack();// handle click x item


		// Filters are updated only when the "manger" extra is present; otherwise the static values
		// from an earlier launch stay. Boolean.parseBoolean gives true only for "true" in any
		// case, and false for a missing extra.
		if( getIntent().getExtras() != null){

			if (getIntent().getExtras().containsKey("manger")) {
				manger =  Boolean.parseBoolean(getIntent().getStringExtra("manger")); 
				shop =  Boolean.parseBoolean(getIntent().getStringExtra("shop")); 
				out =  Boolean.parseBoolean(getIntent().getStringExtra("out")); 
				hotels =  Boolean.parseBoolean(getIntent().getStringExtra("hotels")); 
			}
		}
	}

	/**
	 * Same reset and reload as pull-to-refresh, plus bool set to false so the loading dialog
	 * shows.
	 */
	public void onProviderEnabled(String provider) {
		String msg = String.format("GPS %s Activ\ufffd !",provider);
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();

		adapter.clear();
		boolNOObj = false;
		adapter.notifyDataSetChanged();
		nbrRec = 0;
		limit = 0;   
		bool = false;


		if(searchTask != null){
			searchTask.cancel(true);

		}

		searchTask = new UploadTask().execute();
	}

	public void onProviderDisabled(String provider) {
		String msg = String.format("GPS %s D\ufffdsactiv\ufffd !",provider);
	}

	public void onStatusChanged(String provider,int status,Bundle extras) {
	}

	/**
	 * Gathers the extras for InfoActivity from the clicked row's views, so the values are whatever
	 * the adapter put there: the thumbnail's tag as path, plus the id and coordinate TextViews.
	 */
	private void registerClickListCallBack() {
		PullToRefreshListView myList = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_listview);
		myList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, final View viewClicked, 
					int position, long idInDB) {

				ImageView iv = (ImageView) viewClicked.findViewById(R.id.thumbnail);
				String path = (String) iv.getTag();

				TextView tv = (TextView) viewClicked.findViewById(R.id.idVenue);
				String venueID = tv.getText().toString();

				TextView txtLat = (TextView) viewClicked.findViewById(R.id.latVenue);
				String lat1 = txtLat.getText().toString();

				TextView txtLng = (TextView) viewClicked.findViewById(R.id.lngVenue);
				String lng1 = txtLng.getText().toString();

				Intent i = new Intent(ListVieww.this, InfoActivity.class);
				i.putExtra("id",venueID);
				i.putExtra("path",path);
				i.putExtra("lat",lat1);
				i.putExtra("lng",lng1);
				startActivity(i);
			}
		});
	}

	/**
	 * The third argument sets display order, so the categories item (order NONE, i.e. 0) is listed
	 * first.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, MENU_CATEGORIES, Menu.NONE, "Trier par cat\ufffdgorie");
		menu.add(Menu.NONE, MENU_DISTANCE, 1, "Trier par distance");
		menu.add(Menu.NONE, MENU_NAME, 2, "Trier par nom");
		menu.add(Menu.NONE, MENU_REVIEWS, 3, "Trier par commentaires");
		menu.add(Menu.NONE, MENU_NOTES, 4, "Trier par notes");
		menu.add(Menu.NONE, MENU_MONEY, 5, "Trier par budget");
		menu.add(Menu.NONE, MENU_GPS, 6, "D\ufffdterminer ma position");
		menu.add(Menu.NONE, MENU_PLAN, 7,"Mode plan");

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Every sort case repeats the same reset, changes the request flags, then restarts the fetch;
	 * all cases except home fall through to the super call.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case MENU_DISTANCE:

			adapter.clear();
			adapter.notifyDataSetChanged();
			nbrRec = 0;
			limit = 0;   
			bool = false;
			boolNOObj = false;

			//set order type order by distance
			order_by_distance = true;
			order_by_name = false;
			order_by_review = false;
			order_by_notes = false;

			if(searchTask != null){
				searchTask.cancel(true);
			}

			searchTask = new UploadTask().execute();

			break;

		case MENU_NOTES:

			adapter.clear();
			adapter.notifyDataSetChanged();
			nbrRec = 0;
			limit = 0;   
			bool = false;
			boolNOObj = false;

			//set order type order by notes
			order_by_distance = false;
			order_by_name = false;
			order_by_review = false;
			order_by_notes = true;

			if(searchTask != null){
				searchTask.cancel(true);
			}

			searchTask = new UploadTask().execute();

			break;

		// Changes no order flag, so the budget flag is sent together with whatever sort is already
		// set.
		case MENU_MONEY:

			adapter.clear();
			adapter.notifyDataSetChanged();
			nbrRec = 0;
			limit = 0;   
			bool = false;
			money = true;
			boolNOObj = false;

			if(searchTask != null){
				searchTask.cancel(true);
			}

			searchTask = new UploadTask().execute();
			break;

		// Only refreshes the shared coordinates when a provider is enabled; it starts no reload.
		case MENU_GPS:
			if (mGPS.canGetLocation()) {
				SplashActivity.latitude = "" + mGPS.latitude;
				SplashActivity.longitude = "" + mGPS.longitude;
			}
			break; 

		case MENU_REVIEWS:

			adapter.clear();
			adapter.notifyDataSetChanged();
			nbrRec = 0;
			limit = 0;   
			bool = false;
			boolNOObj = false;

			//set order type order by reviews
			order_by_distance = false;
			order_by_name = false;
			order_by_review = true;
			order_by_notes = false;

			if(searchTask != null){
				searchTask.cancel(true);
			}

			searchTask = new UploadTask().execute();

			break;

		case MENU_NAME:

			adapter.clear();
			adapter.notifyDataSetChanged();
			nbrRec = 0;
			limit = 0;   
			bool = false;    
			boolNOObj = false;

			//set order type order by name
			order_by_distance = false;
			order_by_name = true;
			order_by_review = false;
			order_by_notes = false;

			if(searchTask != null){
				searchTask.cancel(true);
			}

			searchTask = new UploadTask().execute();


			break;


		// Stops location updates before moving on to the map screen.
		case MENU_PLAN:

			Intent i = new Intent(ListVieww.this,MapActivity.class );
			startActivity(i);
			mGPS.stopUsingGPS();

			break;


		// Clears the list but starts no fetch here. The statics below are assigned after
		// startActivity; the new activity is created later on the main thread, so it sees these
		// values.
		case MENU_CATEGORIES:


			adapter.clear();
			adapter.notifyDataSetChanged();
			nbrRec = 0;
			boolNOObj = false;
			limit = 0;   
			bool = false;  

			Intent in = new Intent(ListVieww.this, ListViewCheckboxesActivity.class);
			ListVieww.this.startActivity(in);

			ListViewCheckboxesActivity.setContext(getBaseContext());

			ListViewCheckboxesActivity.manger = manger;
			ListViewCheckboxesActivity.out = out;
			ListViewCheckboxesActivity.shop = shop;
			ListViewCheckboxesActivity.hotels = hotels;

			ListViewCheckboxesActivity.activity = "LIST";


			mGPS.stopUsingGPS();

			break;

		// Returns directly, without calling super, after stopping updates and finishing.
		case android.R.id.home:
			mGPS.stopUsingGPS();
			finish();
			return true;

		default:
			break;
		}
		result = super.onOptionsItemSelected(item);
		return result;
	}

	public void onLocationChanged(Location loc) {
	}	


	@Override
	protected void onResume() {
		super.onResume();
		// onPause removed the updates, so they are registered again here
		mGPS.getLocation();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Updates are removed here, and onResume registers them again.
		mGPS.stopUsingGPS();
	}

	@Override
	protected void onStop() {
		super.onStop();
		mGPS.stopUsingGPS();
	}

	/**
	 * Registers with the network and GPS providers, keeps the latest coordinates, and on a new fix
	 * publishes them and restarts the venue fetch.
	 */
	public final class mGPSTracker implements LocationListener {

		private final Context mContext;

		public boolean isGPSEnabled = false;

		// flag for network status
		boolean isNetworkEnabled = false;

		// flag for whether a location can be obtained
		boolean canGetLocation = false;

		Location location; // location

		double latitude; // latitude

		double longitude; // longitude

		// The minimum distance to change Updates in meters
		private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10; // 10 meters

		// The minimum time between updates in milliseconds
		private static final long MIN_TIME_BW_UPDATES = 1000 * 60 * 1; // 1 minute

		// Declaring a Location Manager
		protected LocationManager locationManager;

		public mGPSTracker(Context context) {
			this.mContext = context;
			getLocation();
		}

		/**
		 * The network provider is queried first and GPS second, so when both have a last-known fix
		 * the GPS one overwrites the network one. With neither provider enabled, canGetLocation
		 * stays false and location stays null.
		 */
		public Location getLocation() {
			try {

				locationManager = (LocationManager) mContext
						.getSystemService(LOCATION_SERVICE);

				// getting GPS status
				isGPSEnabled = locationManager
						.isProviderEnabled(LocationManager.GPS_PROVIDER);
				Log.v("isGPSEnabled", "=" + isGPSEnabled);
				// getting network status
				isNetworkEnabled = locationManager
						.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
				Log.v("isNetworkEnabled", "=" + isNetworkEnabled);

				if (!isGPSEnabled && !isNetworkEnabled) {
					// no network provider is enabled
				} else {
					this.canGetLocation = true;

					if (isNetworkEnabled) {
						location = null;
						locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME_BW_UPDATES,
								MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
						Log.d("Network", "Network");
						if (locationManager != null) {
							location = locationManager
									.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
							if (location != null) {
								latitude = location.getLatitude();
								longitude = location.getLongitude();
							}
						}
					}

					if (isGPSEnabled) {
						location = null;
						if (location == null) {
							locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,MIN_TIME_BW_UPDATES,
									MIN_DISTANCE_CHANGE_FOR_UPDATES,this);

							Log.d("GPS Enabled", "GPS Enabled");

							if (locationManager != null) {
								location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
								if (location != null) {
									latitude = location.getLatitude();
									longitude = location.getLongitude();
								}
							}
						}
					}

					// The coordinates are published only when some last-known fix exists.
					if(location != null){

						SplashActivity.latitude = "" + latitude;
						SplashActivity.longitude = "" + longitude;
					}
				}

			} catch (Exception e) {
				// Any failure, such as a missing location permission, is only logged, and the
				// current location field is still returned.
				e.printStackTrace();
			}
			return location;
		}

		public void stopUsingGPS(){
			if(locationManager != null){
				locationManager.removeUpdates(mGPSTracker.this);
			}       
		}

		/**
		 * Function to get latitude
		 * */
		public double getLatitude(){
			// Reads from the stored fix when there is one; otherwise it returns the last value
			// kept.
			if(location != null){
				latitude = location.getLatitude();
			}

			return latitude;
		}

		/**
		 * Function to get longitude
		 * */
		public double getLongitude(){
			if(location != null){
				longitude = location.getLongitude();
			}

			return longitude;
		}


		/**
		 * Function to check GPS/wifi enabled
		 * @return boolean
		 * */
		public boolean canGetLocation() {
			return this.canGetLocation;
		}

		/**
		 * Function to show settings alert dialog
		 */
		public void showSettingsAlert(){
			// Dialog offering the system location settings; the positive button also finishes this
			// activity.
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);

			alertDialog.setTitle("R\ufffdglage GPS");

			alertDialog.setMessage("Votre GPS n'est pas activ\ufffd, voulez-vous l'activer ?");

			alertDialog.setPositiveButton("R\ufffdglages", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int which) {
					Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					mContext.startActivity(intent);
					finish();
				}
			});

			alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});

			alertDialog.show();
		}

		@Override
		public void onLocationChanged(Location location) {
			if(!SplashActivity.longitude.equals(""+location.getLongitude()) || !SplashActivity.latitude.equals(""+location.getLatitude())){

				SplashActivity.longitude = ""+location.getLongitude();
				SplashActivity.latitude = ""+location.getLatitude();			  

				adapter.clear();
				boolNOObj = false;
				adapter.notifyDataSetChanged();
				limit = 0;  
				nbrRec = 0;

				double latitude = location.getLatitude();
				double longitude = location.getLongitude();

				LocationAddress locationAddress = new LocationAddress();
				locationAddress.getAddressFromLocation(latitude, longitude,
						getApplicationContext(), new GeocoderHandler());

				if(searchTask != null){
					searchTask.cancel(true);
				}

				searchTask = new UploadTask().execute();


			}

		}


		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {
			// Refreshes only the GPS flag; canGetLocation and the registrations are left
			// unchanged.
			isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

	}//end of mGPS class

	/**
	 * Receives the result of the address lookup on the main thread.
	 */
	public class GeocoderHandler extends Handler {
		@Override
		public void handleMessage(Message message) {
			String locationAddress;
			switch (message.what) {
			// what == 1 carries the address under the "address" key; any other value gives null.
			case 1:
				Bundle bundle = message.getData();
				locationAddress = bundle.getString("address");
				break;
			default:
				locationAddress = null;
			}

			// When the address contains this marker text, a toast is shown; otherwise the address
			// becomes the activity title.
			if(locationAddress.indexOf("no algeria") > -1){
				Toast.makeText(context, "Apparament vous n'\ufffdtes pas en Alg\ufffdrie\nDommage :(", Toast.LENGTH_LONG).show();

			}else{

				setTitle(locationAddress);
			}
		}

	}

	class UploadTask extends AsyncTask<String, String, String> {

		private static final int HTTP_TIMEOUT = 10 * 1000; // milliseconds
		// Log tag
		private static final String TAG = "tag";
		private String photo;
		long totalSize = 0;


		protected String doInBackground(Void... unused) {
			return null;
		}

		@Override
		protected String doInBackground(String... params) {

			try {

				timeoutConn = false;
				Jarray = null; // a failed request shows no earlier result
				String postReceiverUrl = "http://"+ SplashActivity.url +":"+ SplashActivity.port +"/hawesse_app/functions.php";

				Log.v(TAG, "postURL: " + postReceiverUrl);

				HttpClient httpClient = new DefaultHttpClient();

				HttpPost httpPost = new HttpPost(postReceiverUrl);

				HttpParams httpParams = httpClient.getParams();
				// Connect and read timeouts are both 5 s; only the connect timeout sets
				// timeoutConn, while a read timeout arrives as an IOException and is only logged.
				HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
				HttpConnectionParams.setSoTimeout(httpParams, 5000);


				if(Double.parseDouble(SplashActivity.longitude) != 0){

					// Booleans are sent as "true"/"false" text, and "task" selects the list
					// operation on the server.
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
					nameValuePairs.add(new BasicNameValuePair("latitude",SplashActivity.latitude));
					nameValuePairs.add(new BasicNameValuePair("longitude",SplashActivity.longitude));
					nameValuePairs.add(new BasicNameValuePair("limit",""+limit));
					nameValuePairs.add(new BasicNameValuePair("hotels",""+hotels));
					nameValuePairs.add(new BasicNameValuePair("manger",""+manger));
					nameValuePairs.add(new BasicNameValuePair("out",""+out));
					nameValuePairs.add(new BasicNameValuePair("shop",""+shop));
					nameValuePairs.add(new BasicNameValuePair("by_distance",""+order_by_distance));
					nameValuePairs.add(new BasicNameValuePair("by_name",""+order_by_name));
					nameValuePairs.add(new BasicNameValuePair("by_reviews",""+order_by_review));
					nameValuePairs.add(new BasicNameValuePair("by_notes",""+order_by_notes));
					nameValuePairs.add(new BasicNameValuePair("by_money",""+money));
					nameValuePairs.add(new BasicNameValuePair("task","getList"));

					setProgress(100);
					httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

					HttpResponse response = httpClient.execute(httpPost);

					// Read the response
					HttpEntity resEntity = response.getEntity();

					// Fresh lists for each request, so onPostExecute builds rows from this reply
					// only.
					feedName = new ArrayList<String>();
					feedAddress = new ArrayList<String>();
					feedCat = new ArrayList<String>();
					feedId = new ArrayList<String>();
					feedLat = new ArrayList<String>();
					feedLng = new ArrayList<String>();
					feedRate = new ArrayList<Float>();
					feedThumbnailUrl = new ArrayList<String>();
					feedNote = new ArrayList<String>();
					feedDistance = new ArrayList<String>();

					if (resEntity != null) {
						String responseStr = EntityUtils.toString(resEntity).trim();
						Log.v(TAG, "Response: " +  responseStr);
						Jarray = new JSONArray(responseStr);

						for (int i = 0; i < Jarray.length(); i++) {
							JSONObject obj = Jarray.getJSONObject(i);
							Log.d("My App", obj.getString("title") + " --> " + obj.getString("photo"));

							// Keeps counting across pages, so titles continue: after a first page
							// of 15, the next page starts at "16 - ...".
							nbrRec ++;

							//Distance between user and venue in Km, as sent by the server
							float distInKilo = Float.parseFloat(obj.getString("distance_in_km"));


							String distance = "";

							// The thresholds come from SplashActivity.proche and pas_loin and are
							// checked first. Below 1 km the text is in metres (0.5 gives "500.0
							// ..."); otherwise the value is rounded to whole km (2.6 gives "3
							// Km").
							if(distInKilo <= SplashActivity.proche){
								distance = "Vous y \ufffdtes";
							}else if(distInKilo <= SplashActivity.pas_loin && distInKilo > SplashActivity.proche){
								distance = "Tout proche";
							}else if(distInKilo <1){
								distance = distInKilo * 1000 + " M\ufffdtres";
							}else{
								distance =  Math.round(distInKilo) + " Km";
							}

							feedName.add(nbrRec +" - "+ obj.getString("title"));
							feedDistance.add(distance);
							feedCat.add(obj.getString("category"));
							feedAddress.add(obj.getString("commune")+", "+obj.getString("wilaya"));
							feedId.add(obj.getString("id"));
							feedNote.add(obj.getString("rating") != "null" ? obj.getString("rating"): "");
							feedLat.add(obj.getString("latitude"));
							feedLng.add(obj.getString("longitude"));

							// Stays 0 when the rating is not a number, for example the text
							// "null".
							float rate = 0.0f;

							try{

								rate = Float.parseFloat(obj.getString("rating"));

							}catch(NumberFormatException e){
								//not a float
							}

							feedRate.add(rate);

							photo = "http://"+ SplashActivity.url +":"+ SplashActivity.port +"/hawess/index.php?option=com_hawess&task=photo.view&id="+obj.getString("photo")+"&type=thumbnail";

							// An empty photo id leaves "id=&" in the URL; in that case a
							// placeholder image URL is stored instead.
							if(photo.indexOf("id=&") == -1){

								feedThumbnailUrl.add(photo);
							}else{

								//add place holder image
								feedThumbnailUrl.add("http://www.lastrada.org.ua/wp-content/themes/medicina/medicina/images/noimage.png");
							}
						}
					}
				}
			}catch(ConnectTimeoutException e){
				// Other failures are only logged and leave Jarray null.
				timeoutConn = true;
			} catch (ClientProtocolException e) {
				// writing exception to log
				e.printStackTrace();

			} catch (IOException e) {
				// writing exception to log
				e.printStackTrace();

			} catch (JSONException e) {
				// writing exception to log
				e.printStackTrace();

			}

			return null;
		}

		public void onProgressUpdate(Integer percent) {

			if (percent ==100) dialog.setMessage("Server processing...");
		}

		@Override
		protected void onCancelled() {
			// Cancelling the first page resets the row counter; cancelling a later page keeps it,
			// so numbering stays continuous.
			if(limit == 0){
				nbrRec = 0;   
			}
		}

		@Override
		protected void onPreExecute() {

			// Dismisses any visible dialog, then shows it again only when bool is false; bool then
			// becomes true, so later pages load without it.
			adapter.notifyDataSetChanged();

			if(dialog != null) {
				dialog.dismiss();
			}

			if(bool == false) {
				dialog.setMessage("Chargement\nUn peu de patience\nc'est bient\ufffdt fini :)");
				dialog.show();
				bool = true;
			}


		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if(dialog != null) {
				dialog.dismiss();
			}

			if(timeoutConn){
				Toast.makeText(context, R.string.timeout_text, Toast.LENGTH_LONG).show();
				no_result();
			}else{

				if(Jarray == null){

					Toast.makeText(ListVieww.this, "Pas de nouveaux lieux \ufffd proximit\ufffd", Toast.LENGTH_LONG).show();
					no_result();

				}else{

					// The count message is replaced for 1 result and for 0; the 0 case also adds
					// the placeholder.
					String notif = Jarray.length()+" Nouveaux lieux \ufffd proximit\ufffd";

					if (Jarray.length() == 1) {
						notif = "Un Nouveau lieu \ufffd proximit\ufffd ";
					}else if(Jarray.length() == 0){
						notif = "Pas de nouveaux lieux \ufffd proximit\ufffd";
						no_result();
					}

					Toast.makeText(ListVieww.this, notif, Toast.LENGTH_LONG).show();

				}
			}


			if(Jarray != null && Jarray.length() >0){
				// Loops over feedName's size; every parallel list was filled in the same loop, so
				// they all have the same length.
				for (int i = 0; i < feedName.size(); i++) {
					Feed item = new Feed();
					item.setName(feedName.get(i));
					item.setDistance(feedDistance.get(i));
					item.setCat(feedCat.get(i));
					item.setAddress(feedAddress.get(i));
					item.setId(feedId.get(i));
					item.setNote(feedNote.get(i));
					item.setLat(feedLat.get(i));
					item.setLng(feedLng.get(i));
					item.setRate(feedRate.get(i));

					item.setThumbnailUrl(feedThumbnailUrl.get(i));

					// adding Feed to feed list
					feedList.add(item);

				}
			}

			if(dialog != null) {
				dialog.dismiss();
			}

			// Tells the adapter about the new rows, then clears the pull-to-refresh header.
			adapter.notifyDataSetChanged();

			// Call onRefreshComplete when the list has been refreshed.
			listView.onRefreshComplete();
		}

	}

	/**
	 * Adds at most one "---" placeholder until boolNOObj is reset. If no rows were counted, the
	 * list is cleared first, so the placeholder is the only row.
	 */
	private void no_result(){

		if (boolNOObj == false) {

			if(nbrRec == 0){
				adapter.clear();
			}

			Feed item = new Feed();
			item.setName("");
			item.setDistance("---");
			item.setCat("");
			item.setAddress("");
			item.setId("");
			item.setNote("");
			item.setLat("");
			item.setLng("");
			item.setRate(0.0f);
			item.setThumbnailUrl("");

			feedList.add(item);

		}

		boolNOObj = true;
	}
}
