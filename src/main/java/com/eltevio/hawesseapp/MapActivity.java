/*
 * Shows venues from a remote server as markers on a Google map, either around the device position,
 * around one place passed in by the venue screen, or for a list of venue ids passed in the intent.
 * onCreate picks the mode from the intent extras, calls initializeMap to set up the map and its
 * listeners, then calls moveMap. moveMap captures the visible bounds and starts an UploadTask,
 * which posts the position, category flags, paging offset, bounds and ids, then parses the JSON
 * reply off the main thread. onPostExecute draws the markers and fills two hashtables keyed by
 * marker id, which the info window adapter and the click listener read back. mGPSTracker keeps the
 * position as strings in SplashActivity.latitude and SplashActivity.longitude, and every other
 * part parses them from there, treating a latitude of 0 as not known yet.
 */
package com.eltevio.hawesseapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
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

/**
 * Map screen whose behaviour is driven by landInfo: 0 for venues around the device, 1 for one
 * place opened from venue info, 2 for a fixed list of venue ids.
 */
public class MapActivity extends MyLocationListener2 {  

	/**
	 * Item ids matched in onOptionsItemSelected; they are also the ids given to menu.add.
	 */
	static final int MENU_MANUAL_REFRESH = 0;	
	static final int MENU_DISABLE_SCROLL = 1;
	static final int MENU_LANDMARKS = 2;
	static final int MENU_CATEGORIES = 3;
	static final int MENU_GPS = 4;
	static final int MENU_PLAN = 5;	
	private static final int MENU_MAP_TYPE = 6;	
	/**
	 * Static map instance set by initializeMap; it stays null until then, and moveMap does nothing
	 * while it is null.
	 */
	public static GoogleMap googleMap = null;
	public Animation animBounce;
	/**
	 * Category flags set from the intent or the landmark menu; the category parameters actually
	 * posted to the server are read from the same-named fields of SplashActivity.
	 */
	public static boolean out;
	public static boolean hotels;
	public static boolean shop;
	public static boolean manger;
	public static boolean landMark;
	/**
	 * Posted to the server as by_notes, next to the other order_by flags.
	 */
	private boolean order_by_notes	=	false;

	/**
	 * Options of the most recent position or place marker; several methods rebuild it before
	 * adding it to the map.
	 */
	public static MarkerOptions marker=null;
	/**
	 * Options of the last venue built while parsing the server reply.
	 */
	public static MarkerOptions venueMarkerOptions=null;
	public static int REQUEST_CATEGORY = 1,REQUEST_LANDMARK=2;
	/**
	 * The request in flight; moveMap cancels it before starting another one, and a cancelled
	 * AsyncTask skips onPostExecute, so stale replies are not drawn.
	 */
	public AsyncTask<String, String, String> searchTask;
	/**
	 * Paging offset sent to the server. Next adds nbrLimit (15), Prev subtracts it, and camera
	 * moves or the menu reset it to 0. For example, two Next clicks give 30, and an empty page
	 * rolls it back to 15.
	 */
	private int limit = 0;
	/**
	 * Count of venues kept by the last parse; onPostExecute clears the map only when it is above
	 * zero.
	 */
	private int nbrRec	=	0;
	// number of venues to show
	private int nbrLimit = 15;
	/**
	 * Display mode chosen in onCreate: 0 nearby venues, 1 single place, 2 id list. Mode 2 disables
	 * paging and camera-driven reloads.
	 */
	private int landInfo	=	0;
	/**
	 * Venue ids from the intent joined with "__", for example ["4","9"] gives "4__9"; posted as
	 * idz.
	 */
	private String idz	=	"";
	/**
	 * Localized labels loaded in onCreate and used by the info window adapter to phrase distances.
	 */
	private static String km;
	private static String metre;
	private static String cbon;
	private static String proche;
	// set when the request to the server timed out
	public boolean timeoutConn	=	false;
	// landmark info
	private float latL	=	0,lngL=0;
	/**
	 * Title for the place marker in mode 1; its coordinates are kept in latL and lngL, which stay
	 * 0 in the other modes.
	 */
	private String ttle;

	/**
	 * Venue id taken from the clicked marker's snippet and passed to venueInfo.
	 */
	private String venueID;

	/**
	 * Set to this activity in onCreate; used for toasts and the map type dialog.
	 */
	public static Context context;
	/**
	 * Progress dialog dismissed in onPostExecute when it is not null.
	 */
	public static ProgressDialog dialog;
	private LocationManager lm;
	private Point p;
	/**
	 * Venue marker options built in doInBackground and drawn in onPostExecute; if a request parses
	 * nothing, this still holds the previous run's list.
	 */
	List<MarkerOptions> marks;
	/**
	 * positionMarker is the "here" marker currently on the map and is hidden before each
	 * replacement; shownMarker is the marker whose info window was last built.
	 */
	private Marker positionMarker,shownMarker;
	/**
	 * Visible region corners captured in initializeMap and moveMap, then posted as latNE/lngNE and
	 * latSO/lngSO.
	 */
	private LatLng boundsNeLatLng,boundsSwLatLng;
	private LatLngBounds bounds;
	/**
	 * Distance label computed by the last getInfoWindow call; the click listener forwards it to
	 * venueInfo as "distance".
	 */
	private String distInKilo;
	private ArrayList<String> distances;
	private boolean bool;
	/**
	 * Null until the first reply is parsed; onLocationChanged calls moveMap again while it is
	 * null.
	 */
	private ArrayList<LatLng> venuePositions;
	/**
	 * Marker id to venue title; rebuilt empty by moveMap and filled in onPostExecute.
	 */
	private Hashtable<String, String> markers;
	/**
	 * Marker id to the snippet "photoUrl__venueId__distanceKm"; a missing entry means the marker
	 * is not a venue.
	 */
	private Hashtable<String,String> icons;
	private ArrayList<String> titles;
	private ArrayList<String> lats;
	private ArrayList<String> lngs;
	private ArrayList<String> images;
	private ArrayList<String> ids;
	private Toolbar toolbar;
	private LatLng mark;
	/**
	 * Last parsed server reply; it stays null until one parses, and onPostExecute picks its toast
	 * from it.
	 */
	JSONArray Jarray;
	/**
	 * False means the next info window loads its photo with InfoWindowRefresher so the window is
	 * redrawn once the image arrives. Many actions reset it to false so a new window gets that
	 * refresh.
	 */
	boolean not_first_time_showing_info_window = false;
	private LatLngBounds.Builder builder	=	new LatLngBounds.Builder();
	private boolean order_by_distance;
	private boolean order_by_name;
	private boolean order_by_review;
	private mGPSTracker mGPS;
	
	// Custom info window adapter showing the venue photo, title and distance
	private class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
		/**
		 * Renders each marker's info window from the hashtables, using a single view that is
		 * inflated once and rewritten on every call.
		 */
		public CustomInfoWindowAdapter() {
		}
		
		/**
		 * Reused for every window; each call overwrites the badge, title and snippet.
		 */
		private View view = getLayoutInflater().inflate(R.layout.custom_info_window, null);
		
		
		/**
		 * The map renders the returned view as a static snapshot. Because this returns a view, the
		 * map itself does not call getInfoContents.
		 */
		@Override
		public View getInfoWindow(Marker mk) {
			// Recorded so the camera listener and the click listener know which window is open.
			shownMarker	=	mk;
			// Getting the info from the hashtables by key .. the key is mk.getId()
			String ico	=	"R.drawable.here";
			// Markers missing from the tables (position or place) keep the defaults, so their
			// distance parses as 0.
			String venueId,markerTitle,distance="0";
			if(shownMarker.getId()!=null && markers!=null)
			if (markers.size()>0){
				// Splits the snippet on "__": "photoUrl__12__3.4" gives photo "photoUrl", venue id
				// "12" and distance "3.4" km.
				if(markers.get(shownMarker.getId())!=null && markers.get(shownMarker.getId())!=null){
					markerTitle	=	markers.get(shownMarker.getId());
					String icos[] = icons.get(shownMarker.getId()).split("__");
					ico	=	icos[0];
					venueId = icos[1];
					distance = icos[2];
				}
			}

			ImageView thumbNail = (ImageView) view.findViewById(R.id.badge);
			System.out.println("icone "+ico);
			// The first window after a reset loads its photo with a callback that re-shows it on
			// success, because the snapshot is taken before the image arrives. The flag then stops
			// the re-shown window from attaching another callback.
			Picasso.with(MapActivity.this).load(ico).into(thumbNail);

			/**
			 * to solve problem displaying photos: refresh the info window once the photo is loaded
			 */
			if(not_first_time_showing_info_window)
				Picasso.with(MapActivity.this).load(ico).into(thumbNail);
			else {
				not_first_time_showing_info_window = true;
				Picasso.with(MapActivity.this).load(ico).into(thumbNail, new InfoWindowRefresher(mk));
			}
			// getInfoContents re-shows shownMarker's window when it is already open and clears the
			// flag.
			getInfoContents(mk);
			
			
			String title = mk.getTitle();
			TextView titleUi = ((TextView) view.findViewById(R.id.title));
			if (title != null) {
				titleUi.setText( title);
			} else {
				titleUi.setText("");
			}

			// Picks the label from the distance in km: up to SplashActivity.proche gives the cbon
			// text, up to pas_loin gives the proche text, otherwise metres below 1 km and rounded
			// km above. With both thresholds below the value, 0.5 gives "500.0" metres and 3.6
			// gives "4" km.
			float distance2	=	Float.parseFloat(distance);
			distInKilo	=	"";
			if(distance2<=SplashActivity.proche)
				distInKilo	=	cbon;
			else
				if(distance2<=SplashActivity.pas_loin && distance2>SplashActivity.proche)
					distInKilo = proche;
				else
					if(distance2<1)
						distInKilo = ((1000*distance2)+" "+metre);
					else
						distInKilo	=	(Math.round(distance2)+" "+km);

			TextView snippetUi = ((TextView) view.findViewById(R.id.snippet));

			if(distance!="0")
				snippetUi.setText( Html.fromHtml("<b>"+getString(R.string.distMap)+" </b>"+distInKilo) );
			else
				snippetUi.setText(Html.fromHtml(""));

			return view;
		}

		/**
		 * Called only from getInfoWindow here. It toggles the open window to force a redraw and
		 * returns null.
		 */
		@Override
		public View getInfoContents(Marker marker) {
			if(shownMarker!=null && shownMarker.isInfoWindowShown()){
				shownMarker.hideInfoWindow();
				shownMarker.showInfoWindow();
				not_first_time_showing_info_window = false;
			}
				
			return null;
		}

	}

	/**
	 * Reads the intent to choose the mode, sets up the map and starts the first load, then wires
	 * the paging buttons.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before anything else, so the static context is available to the other callbacks.
		context	=	this;
		marker	=	null;
		super.onCreate(savedInstanceState);
		// Loaded once per creation into static fields that the adapter reads.
		km = getString(R.string.km);
		metre = getString(R.string.metre);
		cbon = getString(R.string.cestbon);
		proche = getString(R.string.proche);

		setContentView(R.layout.activity_map);

		ActionBar actionBar = getSupportActionBar();

		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(false);

			actionBar.setDisplayHomeAsUpEnabled(true);
		}
	
		// Created here so the adapter and the click listener find non-null tables even before
		// initializeMap runs.
		markers	=	new Hashtable<String, String>();
		icons	=	new Hashtable<String, String>();
	
		// The tracker registers for updates inside its constructor and writes
		// SplashActivity.latitude and SplashActivity.longitude when a provider is enabled.
		mGPS = new mGPSTracker(this);

		if (!mGPS.isGPSEnabled)
			mGPS.showSettingsAlert();

		// Becomes "0.0" when no fix is known yet; the rest of the class treats a zero latitude as
		// no position.
		SplashActivity.latitude	= mGPS.getLatitude()+"";
		SplashActivity.longitude= mGPS.getLongitude()+"";
		
		try{
			not_first_time_showing_info_window = false;
			// The first matching extra wins: "lat" selects mode 1, "manger" selects mode 0 with
			// category flags, "ids" selects mode 2. With none of them only the map is set up, and
			// the camera listener triggers the first load. An exception in any branch is swallowed
			// and leaves the setup where it stopped.
			if (getIntent().getExtras()!=null && getIntent().getExtras().containsKey("lat")){
				// case we are moving to this map activity by clicking to venueinfo and selecting location place
				ttle	=	getIntent().getStringExtra("title");
				latL = Float.parseFloat(getIntent().getStringExtra("lat"));
				lngL = Float.parseFloat(getIntent().getStringExtra("lng"));

				// load map
				hotels = false;
				out = false;
				shop = false;
				manger = false;
				landMark = true;
				landInfo = 1;
				// initializeMap must run first, because createMarkerAt clears googleMap and needs
				// it to be set.
				initializeMap();
				// place marker at the given location
				createMarkerAt(latL,lngL,ttle);
				// move to found location
				CameraPosition cameraPosition = new CameraPosition.Builder()
						.target(new LatLng(latL,lngL)).zoom(14).build();
				googleMap.animateCamera(CameraUpdateFactory
						.newCameraPosition(cameraPosition));

				// Mode 1 keeps this place marker: moveMap does not redraw the position marker when
				// landInfo is 1.
				positionMarker	=	googleMap.addMarker(marker);

				moveMap();
			}				
			else 
				if (getIntent().getExtras()!=null && getIntent().getExtras().containsKey("manger")){
					manger	= getIntent().getBooleanExtra("manger",false);
					shop	= getIntent().getBooleanExtra("shop",false);
					out	= getIntent().getBooleanExtra("out",false);
					hotels	= getIntent().getBooleanExtra("hotels",false);
					landInfo	=	0;

					landMark = false;
					initializeMap();
					moveMap();
				}else
					if (getIntent().getExtras()!=null && getIntent().getExtras().containsKey("ids")){
						// show markers mentioned by their ID
						ids	=	new ArrayList<String>();
						// The extra replaces the list created on the line above.
						ids		=	getIntent().getStringArrayListExtra("ids");
						System.out.println(ids.toString());
						hotels = false;
						out = false;
						shop = false;
						manger = false;
						landInfo	=	2;
						initializeMap();
						idz		=	"";
						// Joins the ids with "__" for the idz parameter.
						for (int i = 0; i < ids.size(); i++) {
							if(idz=="")
								idz = ids.get(i);
							else
								idz += "__"+ids.get(i);
						}						
						// Mode 2 skips the zoom check in moveMap, so the ids load at any zoom.
						moveMap();
					}
					else
						initializeMap();
		}catch(Exception e){}	
		
		// Next page: offset 0 becomes 15. It is ignored in mode 2, which has no paging.
		Button btnNext = (Button) findViewById(R.id.btnNext);
		btnNext.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View arg0) {
	        	if(landInfo!=2){
		        	not_first_time_showing_info_window = false;
		            limit+=nbrLimit ;
		            moveMap();
	        	}
	        }
	    });

		Button btnPrev = (Button) findViewById(R.id.btnPrev);
		btnPrev.setOnClickListener(new View.OnClickListener() {
	         @Override
	        public void onClick(View arg0) {
	        	 // Previous page, only when the offset is positive, so 15 goes back to 0 but 0
	        	 // stays 0.
	        	 if (limit>0 && landInfo!=2){        	 
	        		not_first_time_showing_info_window = false;
	        		limit-=nbrLimit;
	        		moveMap();		           
	        	}
	        }
	   });
	
	} 

	/**
	 * Adds four items, ordered position, list mode, landmarks and map type.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU_GPS, 0, getString(R.string.position));
		menu.add(0, MENU_PLAN, 1, getString(R.string.listMode));
		menu.add(0, MENU_LANDMARKS, 3, getString(R.string.landmarks));
		menu.add(0, MENU_MAP_TYPE	, 4, getString(R.string.mapType));

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Items that are not handled return the superclass result; home finishes the activity and
	 * returns true directly.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_MANUAL_REFRESH:


			break;
		// Switches to landmarks: clears the category flags, returns to the first page and reloads.
		case MENU_LANDMARKS:
			hotels = false;
			out = false;
			shop = false;
			manger = false;
			landMark = true;
			limit = 0;
			moveMap();

			break;
		case MENU_DISABLE_SCROLL:
			break;
		// Stops location updates, opens the category picker and copies SplashActivity's flags into
		// its static fields.
		case MENU_CATEGORIES:
			mGPS.stopUsingGPS();
			MapActivity.landMark = false;
			Intent in=new Intent(MapActivity.context,ListViewCheckboxesActivity.class);
			startActivity(in);

			ListViewCheckboxesActivity.setContext(getBaseContext());
			ListViewCheckboxesActivity.manger= SplashActivity.manger;
			ListViewCheckboxesActivity.out= SplashActivity.out;
			ListViewCheckboxesActivity.shop= SplashActivity.shop;
			ListViewCheckboxesActivity.hotels= SplashActivity.hotels;
			ListViewCheckboxesActivity.beach= SplashActivity.beach;
			ListViewCheckboxesActivity.decouverte= SplashActivity.decouverte;
			ListViewCheckboxesActivity.sante= SplashActivity.sante;
			ListViewCheckboxesActivity.auto= SplashActivity.auto;
			ListViewCheckboxesActivity.activity = "MAP";
			break;
		// Copies the tracker's coordinates when a provider was enabled, then reloads the first
		// page around them.
		case MENU_GPS:
			if (mGPS.canGetLocation()) {
				SplashActivity.latitude= mGPS.latitude+"";
				SplashActivity.longitude= mGPS.longitude +"";
			}	
			not_first_time_showing_info_window = false;
			limit = 0;
			moveMap();


			break;
		case MENU_PLAN:
			Intent i = new Intent(this,ListVieww.class);
			startActivity(i);
			mGPS.stopUsingGPS();		
			break;
		case MENU_MAP_TYPE	:
			// Single-choice dialog with index 1 preselected. The chosen text is compared with the
			// localized plan and satellite labels, and any other text selects terrain.
			new MaterialDialog.Builder(MapActivity.context)
					.title(R.string.mapType)
					.items(R.array.mapTypes)
					.itemsCallbackSingleChoice(1, new MaterialDialog.ListCallbackSingleChoice() {
						@Override
						public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
							if(TextUtils.equals(text, MapActivity.this.getString(R.string.plan)))
								MapActivity.googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
							else
							if(TextUtils.equals(text, MapActivity.this.getString(R.string.sat)))
								MapActivity.googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
							else
								MapActivity.googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);

							return true;
						}
					})
					.positiveText(R.string.choose)
					.show();

			break;

		case android.R.id.home:
			mGPS.stopUsingGPS();
			this.finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * function to load the map and set up its listeners
	 * */
	private void initializeMap() {
		// Gets the map from the fragment and configures it; all steps after the null check need
		// the map.
		not_first_time_showing_info_window = false;
		if(positionMarker!=null) positionMarker.setVisible(false);

		googleMap = ((MapFragment) getFragmentManager().findFragmentById(
				R.id.map)).getMap();

		// check if map is created successfully or not
		if (googleMap == null) {
			Toast.makeText(getApplicationContext(),
					"Sorry! unable to create maps", Toast.LENGTH_SHORT)
			.show();
			return;
		}

		googleMap.setInfoWindowAdapter(new CustomInfoWindowAdapter());

		// displaying the map
		// by default Normal map is adjusted
		googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

		googleMap.getUiSettings().setZoomControlsEnabled(true);
		googleMap.getUiSettings().setCompassEnabled(true);
		googleMap.getUiSettings().setAllGesturesEnabled(true);
		googleMap.getUiSettings().setMapToolbarEnabled(true);

		// Mode 0 places the position marker and zooms to 14 on it.
		if(landInfo==0){
			// initializing the marker called "here" with current Latitude and Longitude
			marker=new MarkerOptions().position(new LatLng(Float.parseFloat(SplashActivity.latitude),Float.parseFloat(SplashActivity.longitude))).title("Ma position actuelle !").icon(BitmapDescriptorFactory.fromResource(R.drawable.here));
			CameraPosition cameraPosition = new CameraPosition.Builder()
					.target(new LatLng(Float.parseFloat(SplashActivity.latitude),Float.parseFloat(SplashActivity.longitude))).zoom(14).build();		
			googleMap.animateCamera(CameraUpdateFactory
					.newCameraPosition(cameraPosition));
			positionMarker	=	googleMap.addMarker(marker);
		}

		// animateCamera is asynchronous, so these bounds are those before the animation; moveMap
		// reads them again.
		bounds	=	googleMap.getProjection().getVisibleRegion().latLngBounds;
		boundsNeLatLng		=	bounds.northeast;
		boundsSwLatLng		=	bounds.southwest;

		// Fresh tables: markers still on the map lose their lookup entries until the next
		// onPostExecute.
		markers	=	new Hashtable<String, String>();
		icons	=	new Hashtable<String, String>();
		
		// Every camera move, including those started by animateCamera in this class, reloads the
		// first page. It is skipped in mode 2 and while an info window is open.
		googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
			  
		    @Override
		    public void onCameraChange(CameraPosition position) {
		    	if(shownMarker==null || (shownMarker!=null && !shownMarker.isInfoWindowShown()))
		    	if(landInfo!=2){
		    		limit = 0;
		    		not_first_time_showing_info_window = false;
		    		moveMap();
		    	}
		    }
		});
		
		// Opens venueInfo for the clicked venue, passing its id, position and the last computed
		// distance label.
		googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
			
			@Override
			public void onInfoWindowClick(Marker arg0) {
				Log.v("marker",""+shownMarker.getPosition().latitude);
				// A missing entry means a position or place marker, which has nothing to open.
				if (icons.get(shownMarker.getId()) == null)
					return; // the user's own position, or the place of the one-place mode
				String icos[] = icons.get(shownMarker.getId()).split("__");
				
				venueID = icos[1];
				Intent i = new Intent(MapActivity.this, venueInfo.class);
				i.putExtra("id",venueID);
				i.putExtra("lat", ""+shownMarker.getPosition().latitude);
				i.putExtra("lng", ""+shownMarker.getPosition().longitude);
				i.putExtra("distance", distInKilo);
				mGPS.stopUsingGPS();
				startActivity(i);
			}
		});
	}
	/**
	 * Location updates are handled by mGPSTracker; this callback from the superclass does nothing.
	 */
	@Override
	public void onLocationChanged(Location location) {}

	/**
	 * getLocation registers again, and also overwrites SplashActivity's coordinates.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// onPause removed the updates, so they are registered again here
		mGPS.getLocation();
	}

	/**
	 * onPause and onStop both remove the tracker's updates.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mGPS.stopUsingGPS();
	}

	@Override
	protected void onStop() {
		super.onStop();
		mGPS.stopUsingGPS();
	}
	/**
	 * Reports that no route is displayed.
	 */
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	/**
	 * Removes every marker from the map and only builds the options in the static marker; the
	 * caller adds it.
	 */
	private void createMarkerAt(float lat,float lng,String title){
		googleMap.clear();

		marker = new MarkerOptions().position(
				new LatLng(lat, lng)).title(title+"").icon(BitmapDescriptorFactory.fromResource(R.drawable.here));


	}


	/**
	 * Drops the marker from 100 px above its place with a bounce over 1500 ms, stepping about
	 * every 16 ms on a Handler of the calling thread. It always returns true.
	 */
	public boolean animMarker(final Marker marker) {
		final Handler handler = new Handler();
		final long startTime = SystemClock.uptimeMillis();
		final Projection proj = googleMap.getProjection();
		final LatLng markerLatLng = marker.getPosition();
		// The start point is found in screen pixels and turned back into coordinates, so the drop
		// height is the same at any zoom.
		Point startPoint = proj.toScreenLocation(markerLatLng);
		startPoint.offset(0, -100);
		final LatLng startLatLng = proj.fromScreenLocation(startPoint);
		final Interpolator interpolator = new BounceInterpolator();
		handler.post(new Runnable() {
			@Override
			public void run() {
				long elapsed = SystemClock.uptimeMillis() - startTime;
				// At 750 ms the input is 0.5. The position is t·target + (1−t)·start, so t = 1
				// lands on the marker's position.
				float t = interpolator.getInterpolation((float) elapsed / 1500);
				double lng = t * markerLatLng.longitude + (1 - t) * startLatLng.longitude;
				double lat = t * markerLatLng.latitude + (1 - t) * startLatLng.latitude;
				marker.setPosition(new LatLng(lat, lng));
				if (t < 1.0) {

					handler.postDelayed(this, 16);
				}
			}
		});
		return true;
	}

	/**
	 * Refreshes the venues in the current view: it reads the bounds, resets the tables, redraws
	 * the position marker, then replaces any running request with a new UploadTask.
	 */
	public void moveMap() {
		not_first_time_showing_info_window = false;
		// Loads only at zoom 13 or more, or in mode 2 at any zoom. At zoom 12.5 in mode 0 nothing
		// changes and the old markers stay.
		if (googleMap != null
				&& ((googleMap.getCameraPosition().zoom < 13)==false || landInfo == 2)			){
			if (googleMap != null) {

				bounds	=	googleMap.getProjection().getVisibleRegion().latLngBounds;
				boundsNeLatLng		=	bounds.northeast;
				boundsSwLatLng		=	bounds.southwest;

				// reset the marker lookup tables
				markers	=	new Hashtable<String, String>();
				icons	=	new Hashtable<String, String>();

				// In mode 1 the place marker added in onCreate is kept instead.
				if(landInfo!=1){
					if(positionMarker!=null) positionMarker.setVisible(false);

					// initializing the marker called "here" with current Latitude and Longitude
					marker=new MarkerOptions().position(new LatLng(Float.parseFloat(SplashActivity.latitude),Float.parseFloat(SplashActivity.longitude))).title("Ma position actuelle !").icon(BitmapDescriptorFactory.fromResource(R.drawable.here));
					positionMarker	=	googleMap.addMarker(marker);
				}
				// pull data from server according to specified parameters
				// specified parameters are:
				//1. kind of marker, landmark or nearby enterprises, if nearby enterprises you get an option to filter the venues according to their type
				//2. bounds of the google map view, which are used to bring all venues in range of the view
				if(searchTask!=null)
					searchTask.cancel(true);
				// UploadTask reads limit, idz, the bounds and the flags while it runs, so they
				// must be set before this call.
				searchTask = new UploadTask().execute();

			}
		}
	}


	/**
	 * Handles the result message from LocationAddress: what 1 carries the text under "address". A
	 * text containing "no algeria" shows a toast; any other text becomes the activity title.
	 */
	public class GeocoderHandler extends Handler {
		@Override
		public void handleMessage(Message message) {
			String locationAddress;
			switch (message.what) {
			case 1:
				Bundle bundle = message.getData();
				locationAddress = bundle.getString("address");
				break;
			default:
				locationAddress = null;
			}
			if(locationAddress.indexOf("no algeria")>-1)
				Toast.makeText(context,
						"Apparament vous n'\ufffdtes pas en Alg\ufffdrie"  
								+"\n"+"Dommage :(", 1).show();
			else setTitle(locationAddress);		        
		}
	}
	/**
	 * Location listener using both the network and GPS providers. It keeps the last coordinates in
	 * its fields and mirrors them as strings into SplashActivity.
	 */
	public final class mGPSTracker implements LocationListener {

		private final Context mContext;

		// flag for GPS status
		public boolean isGPSEnabled = false;

		// flag for network status
		boolean isNetworkEnabled = false;

		// whether a location can be obtained
		boolean canGetLocation = false;

		Location location; // location
		double latitude; // latitude
		double longitude; // longitude

		// The minimum distance to change Updates in meters
		private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10; // 10
																		// meters

		// The minimum time between updates in milliseconds
		private static final long MIN_TIME_BW_UPDATES = 1000 * 60 * 1; // 1
																		// minute

		// Declaring a Location Manager
		protected LocationManager locationManager;

		/**
		 * Registers for updates immediately, so the activity's fields must be usable at
		 * construction.
		 */
		public mGPSTracker(Context context) {
			this.mContext = context;
			getLocation();
		}

		/**
		 * For each enabled provider it registers updates and seeds from that provider's last known
		 * fix. GPS runs second, so its fix overrides the network one. With no provider enabled
		 * nothing changes. Exceptions are printed and the current location is returned, possibly
		 * null.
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

				// canGetLocation is set to true here and never reset to false.
				if (isGPSEnabled || isNetworkEnabled) {
					this.canGetLocation = true;
					if (isNetworkEnabled) {
						location = null;
						locationManager.requestLocationUpdates(
								LocationManager.NETWORK_PROVIDER,
								MIN_TIME_BW_UPDATES,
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
					//get the location by gps
					if (isGPSEnabled) {
						// The returned location is GPS's last fix, even when that is null and the
						// network fix filled the coordinate fields.
						location = null;
						if (location == null) {
							locationManager.requestLocationUpdates(
									LocationManager.GPS_PROVIDER,
									MIN_TIME_BW_UPDATES,
									MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
							Log.d("GPS Enabled", "GPS Enabled");
							if (locationManager != null) {
								location = locationManager
										.getLastKnownLocation(LocationManager.GPS_PROVIDER);
								if (location != null) {
									latitude = location.getLatitude();
									longitude = location.getLongitude();
								}
							}
						}
					}

					// Without any fix these become "0.0", which the activity reads as no position
					// yet.
					SplashActivity.latitude = latitude+"";
					SplashActivity.longitude = longitude+"";
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			return location;
		}

		/**
		 * Stop using GPS listener Calling this function will stop using GPS in
		 * your app
		 * */
		public void stopUsingGPS() {
			// getLocation registers again, which onResume relies on.
			if (locationManager != null) {
				locationManager.removeUpdates(mGPSTracker.this);
			}
		}

		/**
		 * Function to get latitude
		 * */
		public double getLatitude() {
			// Returns the stored fix's latitude, or the last value kept (0.0 before any fix).
			if (location != null) {
				latitude = location.getLatitude();
			}

			// return latitude
			return latitude;
		}

		/**
		 * Function to get longitude
		 * */
		public double getLongitude() {
			if (location != null) {
				longitude = location.getLongitude();
			}

			return longitude;
		}

		/**
		 * Function to check GPS/wifi enabled
		 * 
		 * @return boolean
		 * */
		public boolean canGetLocation() {
			// True once any getLocation call found a provider enabled.
			return this.canGetLocation;
		}

		/**
		 * Function to show settings alert dialog On pressing Settings button
		 * will lauch Settings Options
		 * */
		public void showSettingsAlert() {
			// Asks to enable GPS. The positive button opens the location settings; the negative
			// one re-reads the coordinates and reloads only when the latitude is non-zero.
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);

			// Setting Dialog Title
			alertDialog.setTitle("R\ufffdglage GPS");

			// Setting Dialog Message
			alertDialog.setMessage("Votre GPS n'est pas activ\ufffd, voulez-vous l'activer ?");

			// On pressing Settings button
			alertDialog.setPositiveButton("R\ufffdglages",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(
									Settings.ACTION_LOCATION_SOURCE_SETTINGS);
							mContext.startActivity(intent);
						}
					});

			// on pressing cancel button
			alertDialog.setNegativeButton("Annuler",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();

							SplashActivity.latitude = mGPS.getLatitude()+"";
							SplashActivity.longitude = mGPS.getLongitude()+"";
							if(Double.parseDouble(SplashActivity.latitude)!=0){
								moveMap();
							}
						}
					});

			// Showing Alert Message
			alertDialog.show();
		}

		/**
		 * Acts only when the new coordinates differ from the stored strings.
		 */
		@Override
		public void onLocationChanged(Location loc) {
			if(!(SplashActivity.longitude.equals(""+loc.getLongitude())) || !(SplashActivity.latitude.equals(""+loc.getLatitude()))){
				// A zero latitude before the update marks the first fix. Outside mode 2 this
				// centres on the position at zoom 14, adds the marker and loads venues.
				boolean bool=false;
				if(Double.parseDouble(SplashActivity.latitude) == 0)
					bool=true;
				SplashActivity.longitude = ""+loc.getLongitude();
				SplashActivity.latitude = ""+loc.getLatitude();
				not_first_time_showing_info_window = false;
				if(bool && landInfo!=2){
					marker=new MarkerOptions().position(new LatLng(Float.parseFloat(SplashActivity.latitude),Float.parseFloat(SplashActivity.longitude))).title("Ma position actuelle !").icon(BitmapDescriptorFactory.fromResource(R.drawable.here));
					CameraPosition cameraPosition = new CameraPosition.Builder()
							.target(new LatLng(Float.parseFloat(SplashActivity.latitude),Float.parseFloat(SplashActivity.longitude))).zoom(14).build();		
					googleMap.animateCamera(CameraUpdateFactory
							.newCameraPosition(cameraPosition));
					positionMarker	=	googleMap.addMarker(marker);
					moveMap();
				}else
					if(landInfo==0){
						positionMarker.setVisible(false);
						marker=new MarkerOptions().position(new LatLng(Float.parseFloat(SplashActivity.latitude),Float.parseFloat(SplashActivity.longitude))).title("Ma position actuelle !").icon(BitmapDescriptorFactory.fromResource(R.drawable.here));
						CameraPosition cameraPosition = new CameraPosition.Builder()
								.target(new LatLng(Float.parseFloat(SplashActivity.latitude),Float.parseFloat(SplashActivity.longitude))).zoom(14).build();		
						googleMap.animateCamera(CameraUpdateFactory
								.newCameraPosition(cameraPosition));
						positionMarker	=	googleMap.addMarker(marker);
					}
				// Retries loading until a reply has been parsed at least once.
				if(venuePositions==null)
					moveMap();
				double lat2 = loc.getLatitude();
				double lng2 = loc.getLongitude();

				// Reverse geocodes the new position; GeocoderHandler receives the result.
				LocationAddress locationAddress = new LocationAddress();
				locationAddress.getAddressFromLocation(lat2, lng2,
						getApplicationContext(), new GeocoderHandler());				
			}
		}

		/**
		 * Uses the GPS state seen by the last getLocation, not the provider just disabled.
		 */
		@Override
		public void onProviderDisabled(String provider) {
			if(!mGPS.isGPSEnabled)
				mGPS.showSettingsAlert();
		}

		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}

	}
	/**
	 * Picasso callback that re-shows the marker's window after the photo loads, so the snapshot is
	 * taken again with the image. Errors are ignored.
	 */
	private class InfoWindowRefresher implements com.squareup.picasso.Callback {
		private Marker markerToRefresh;

		private InfoWindowRefresher(Marker markerToRefresh) {
			this.markerToRefresh = markerToRefresh;
		}

		@Override
		public void onSuccess() {
			markerToRefresh.showInfoWindow();
		}

		@Override
		public void onError() {}
	}


	/**
	 * Posts the query and parses the reply in doInBackground, then draws it in onPostExecute.
	 * Results pass through the activity's fields, not the returned value.
	 */
	public class UploadTask extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			// Runs inside execute(), before searchTask is reassigned, so this cancels the previous
			// task.
			if(searchTask!=null)
				searchTask.cancel(true);
			not_first_time_showing_info_window = false;
		}

		private static final String TAG = "tag";
		private static final int HTTP_TIMEOUT = 10000; 

		protected String doInBackground(Void... unused) {
			return(null);
		}

		/**
		 * Builds the endpoint from SplashActivity.url and SplashActivity.port with 5 s connection
		 * and read timeouts. Nothing is sent while the latitude is 0, and the fields keep their
		 * previous contents.
		 */
		@Override
		protected String doInBackground(String... args) {
			try {
				not_first_time_showing_info_window = false;

				timeoutConn	=	false;
				String postReceiverUrl = "http://"+SplashActivity.url+":"+SplashActivity.port+"/hawesse_app/functions.php";
				Log.v(TAG, "postURL: " + postReceiverUrl);
				HttpClient httpClient = new DefaultHttpClient();

				HttpPost httpPost = new HttpPost(postReceiverUrl);
				HttpParams httpParameters = httpClient.getParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
				HttpConnectionParams.setSoTimeout(httpParameters, 5000);

				HttpResponse response = null;
				if (Double.parseDouble(SplashActivity.latitude) !=0){
					// Add your data

					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
					nameValuePairs.add(new BasicNameValuePair("latitude", SplashActivity.latitude));
					nameValuePairs.add(new BasicNameValuePair("longitude", SplashActivity.longitude));
					nameValuePairs.add(new BasicNameValuePair("limit", limit+""));
					nameValuePairs.add(new BasicNameValuePair("hotels", SplashActivity.hotels+""));
					nameValuePairs.add(new BasicNameValuePair("manger", SplashActivity.manger+""));
					nameValuePairs.add(new BasicNameValuePair("out", SplashActivity.out+""));
					nameValuePairs.add(new BasicNameValuePair("shop", SplashActivity.shop+""));
					nameValuePairs.add(new BasicNameValuePair("auto", SplashActivity.auto+""));
					nameValuePairs.add(new BasicNameValuePair("decouverte", SplashActivity.decouverte+""));
					nameValuePairs.add(new BasicNameValuePair("beach", SplashActivity.beach+""));
					nameValuePairs.add(new BasicNameValuePair("sante", SplashActivity.sante+""));
					nameValuePairs.add(new BasicNameValuePair("by_distance", order_by_distance+""));
					nameValuePairs.add(new BasicNameValuePair("by_name", order_by_name+""));
					nameValuePairs.add(new BasicNameValuePair("by_reviews", order_by_review+""));
					nameValuePairs.add(new BasicNameValuePair("by_notes", order_by_notes+""));

					// Visible map corners, so the server can return venues in view.
					nameValuePairs.add(new BasicNameValuePair("latNE", boundsNeLatLng.latitude+""));
					nameValuePairs.add(new BasicNameValuePair("lngNE", boundsNeLatLng.longitude+""));
					nameValuePairs.add(new BasicNameValuePair("latSO", boundsSwLatLng.latitude+""));
					nameValuePairs.add(new BasicNameValuePair("lngSO", boundsSwLatLng.longitude+""));
					nameValuePairs.add(new BasicNameValuePair("idz", idz));

					// Zero pair sent always. In mode 1 a second latNO/lngNO pair with the place's
					// coordinates follows it in the form body.
					nameValuePairs.add(new BasicNameValuePair("latNO", "0"));
					nameValuePairs.add(new BasicNameValuePair("lngNO", "0"));

					if(landInfo==1){
						nameValuePairs.add(new BasicNameValuePair("latNO", getIntent().getExtras().getString("lat")));
						nameValuePairs.add(new BasicNameValuePair("lngNO", getIntent().getExtras().getString("lng")));
					}

					// task to call the function in php to get search in database
					nameValuePairs.add(new BasicNameValuePair("task", "getMap"));

					MapActivity.this.setProgress(100);
					Log.d("query", nameValuePairs.toString());		      
					httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
					response = httpClient.execute(httpPost);


					// Read response to string
					HttpEntity resEntity = response.getEntity();
					if (resEntity != null){
						String responseStr = EntityUtils.toString(resEntity).trim();
						Log.v(TAG, "Response: " +  nameValuePairs.toString());

						// The reply must be a JSON array of objects with latitude, longitude,
						// photo, title, id and distance_in_km. A missing key throws JSONException,
						// which is caught below and leaves marks partly filled.
						Jarray = new JSONArray(responseStr);										
						marks = new ArrayList<MarkerOptions>();
						venuePositions	=	new ArrayList<LatLng>();
						nbrRec	=	0;
						for(int i=0; i<Jarray.length();i++){								
							JSONObject obj = Jarray.getJSONObject(i);
							// Skips the venue at the mode 1 place latitude, which has its own
							// marker. latL is 0 in the other modes.
							if(Float.parseFloat(obj.getString("latitude"))!=latL)
							{
								nbrRec++;
								mark = new LatLng(Float.parseFloat(obj.getString("latitude")+"0"),Float.parseFloat(obj.getString("longitude")+"0"));
								// org.json returns "null" for a JSON null photo, so the URL
								// contains "id=null" and the fallback image is used.
								String photo = "http://"+SplashActivity.url+":"+SplashActivity.port+"/hawess/index.php?option=com_hawess&task=photo.view&id="+obj.getString("photo")+"&type=thumbnail";

								// The snippet packs "photo__id__distance", which getInfoWindow and
								// the click listener split apart again.
								if(photo.indexOf("id=null")==-1)
									venueMarkerOptions = new MarkerOptions().position(mark).icon(BitmapDescriptorFactory.fromResource(R.drawable.pin)).title(obj.getString("title")).snippet(photo+"__"+obj.getString("id")+"__"+obj.getString("distance_in_km"));
								else
									venueMarkerOptions = new MarkerOptions().position(mark).icon(BitmapDescriptorFactory.fromResource(R.drawable.pin)).title(obj.getString("title")).snippet("http://www.lastrada.org.ua/wp-content/themes/medicina/medicina/images/noimage.png__"+obj.getString("id")+"__"+obj.getString("distance_in_km"));

								marks.add(venueMarkerOptions);		
								venuePositions.add(mark);					
							}
						}
						// An empty page steps the offset back and clamps it at 0 (30 becomes 15, 0
						// becomes 0), so Next cannot move past the last page.
						if (Jarray.length()==0){
							limit = limit - nbrLimit;
							if(limit<0)
								limit=0;
						}							

					}
				}
			} catch (ConnectTimeoutException e) {
				// Only connection timeouts set the flag; read timeouts and other I/O errors are
				// printed.
				timeoutConn	=	true;
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Always null; onPostExecute works from Jarray, marks and nbrRec.
			return null;
		}

		@Override
		protected void onCancelled() {

		}

		public void onProgressUpdate(Integer progress) {
			if (progress == 100){

			}
		}

		/**
		 * A timeout shows a toast, no reply parsed yet shows no result, and a zero latitude shows
		 * loading. Otherwise it redraws the markers.
		 */
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if(timeoutConn){
				Toast.makeText(MapActivity.context, R.string.timeout_text, Toast.LENGTH_LONG).show();
			}else 
				if(Jarray==null){
					Toast.makeText(MapActivity.context, R.string.noresult, Toast.LENGTH_LONG).show();
				}else{

					// if there is no result, display toast to tell user that there is no result
					String notif	=	"";
					// if no landmark and no venue found, show not found to text
					if(Jarray==null){
						notif	=	getString(R.string.noresult);
					}else
						if(Jarray.length()==0){
							notif	=	getString(R.string.noresult);
						}

					// if the coordinates are not known yet
					if(Double.parseDouble(SplashActivity.latitude)==0)
						Toast.makeText(MapActivity.this, R.string.loading, Toast.LENGTH_LONG).show();
					else{
						// if all okay


						// add toast message to inform user
						if(notif!="")
							Toast.makeText(MapActivity.this, notif, Toast.LENGTH_LONG).show();

						// remove loading
						if(dialog!=null)
							dialog.dismiss();

						// if venues were found, remove old markers 
						if(nbrRec>0 && landInfo!=1)
							googleMap.clear();
						else{
							// Reached when nothing was found or in mode 1. In landmark mode with
							// results it clears the map and redraws the place marker at latL/lngL.
							if(landMark)
								if(marks.size()>0){
									if(positionMarker!=null)positionMarker.setVisible(false);
									googleMap.clear();
									marker	=	new MarkerOptions()
											.position(
													new LatLng(latL, lngL)).title(ttle)
											.icon(BitmapDescriptorFactory.fromResource(R.drawable.here));


									positionMarker	=	googleMap.addMarker(marker);
								}

						}

						// show current location with different icon on the map
						if(landInfo==0){
							// clear() also removed the position marker, so mode 0 adds it again.
							if(positionMarker!=null) positionMarker.setVisible(false);

							// initializing the marker called "here" with current Latitude and Longitude
							marker=new MarkerOptions().position(new LatLng(Float.parseFloat(SplashActivity.latitude),Float.parseFloat(SplashActivity.longitude))).title("Ma position actuelle !").icon(BitmapDescriptorFactory.fromResource(R.drawable.here));
							positionMarker	=	googleMap.addMarker(marker);
						}

						LatLngBounds.Builder builder = new LatLngBounds.Builder();
						int padding =0;						
						for (MarkerOptions m : marks) {
							// Each venue gets a new marker, and the tables are keyed by its new
							// id. Mode 2 skips the drop animation.
							Marker venueMarker = googleMap.addMarker(new MarkerOptions()
							.position(m.getPosition())
							.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin)).title(m.getTitle()));
							// set animation

							if(landInfo!=2)
								animMarker(venueMarker);
							// insert info in hashtable
							markers.put(venueMarker.getId(),	m.getTitle());
							icons.put(venueMarker.getId(),	m.getSnippet());	
							builder.include(m.getPosition());
						}


						// Mode 2 adds the position marker and fits the camera to all venues plus
						// the position, with no padding.
						if(landInfo==2){
							if(positionMarker!=null) positionMarker.setVisible(false);

							// initializing the marker called "here" with current Latitude and Longitude
							marker=new MarkerOptions().position(new LatLng(Float.parseFloat(SplashActivity.latitude),Float.parseFloat(SplashActivity.longitude))).title("Ma position actuelle !").icon(BitmapDescriptorFactory.fromResource(R.drawable.here));
							positionMarker	=	googleMap.addMarker(marker);
							builder.include(marker.getPosition());
							// Never empty, because the position is always included, so build() has
							// at least one point.
							LatLngBounds bounds = builder.build();
							CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);


							googleMap.animateCamera(cu);
							
						}
					}					
				}		    	

		}

	}
}
