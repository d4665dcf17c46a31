/*
 * Shows the details of one venue. onCreate reads the venue id and main image path from the
 * launching intent, opens the local favourites database and starts getInfoTask. The task's
 * doInBackground posts the id to the server and copies the JSON reply into this activity's fields.
 * onPostExecute then runs on the UI thread: it fills the views, picks one of three image layouts
 * by photo count and wires buttons for the gallery, navigation, phone, contact, map, comments,
 * mail and favourites. The favourite button builds a text record and passes it to addInfos, which
 * checks the stored count and looks for a duplicate id before inserting.
 */
package com.eltevio.hawesseapp;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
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

public class InfoActivity extends ActionBarActivity implements Animation.AnimationListener {
	
	/**
	 * Written by getInfoTask.doInBackground and read later by onPostExecute and the click
	 * handlers. The ones initialised to "" stay empty when the reply contains no rows.
	 */
	private String venueID, lat, lng, address, commune, wilaya, imgPath, ttle = "", photo2 = "", photo3 = "", category = "", nbrRating = "";
	public String phone;
	private float rating;
	public Animation animBounce;
	/**
	 * Holds the parsed server reply. It stays null until a reply parses, and onPostExecute treats
	 * null the same as an empty array.
	 */
	private JSONArray Jarray;
	private StringBuilder favEntry;
	private ImageView thum;
	/**
	 * Comes from splitting the "attributs" field on commas; entry i pairs with the task's
	 * values[i] inside getValue.
	 */
	public String attributes[];
	private ActionBar actionBar;
	private DbOperations infosDatabase;
	private TextView recent;
	private LinearLayout lp;
	private  int nbrPhotos;
	/**
	 * Reset at the start of each request and set only by the ConnectTimeoutException catch.
	 * onPostExecute checks it before anything else.
	 */
	public boolean timeoutConn = false;
	/**
	 * Ceiling compared in addInfos against the number of favourite rows already stored.
	 */
	private int MAX_FAV = 30;
	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
		this.actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		actionBar.setIcon(R.drawable.ic_launcher);
		actionBar.setDisplayHomeAsUpEnabled(true);
		
        Intent intent = getIntent();
        venueID = intent.getStringExtra("id");
        imgPath = intent.getStringExtra("path");
        thum = (ImageView) findViewById(R.id.imgVenue);
        
        infosDatabase = new DbOperations(this);
        // The database opened here is what addInfos queries and writes when the favourite button
        // is tapped.
        infosDatabase.open();
        
        // lp is looked up after the task starts, but onPostExecute runs on the UI thread only
        // after onCreate returns, so lp is set by the time it is used.
        new getInfoTask().execute();
        
        lp = (LinearLayout) findViewById(R.id.cadreAttributs);
    }


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.info, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retval = true;
		switch (item.getItemId()) {
			// The up arrow simply closes this screen, returning to whatever started it.
			case android.R.id.home: {
				this.finish();
				retval = true;
				break;
			}
			default: {
				retval = super.onOptionsItemSelected(item);
				break;
			}
		}
		return retval;
	}
	
	/**
	 * Counts the favourite rows by stepping a cursor through them and shows a limit message once
	 * the count exceeds MAX_FAV. Otherwise it looks up venueID and calls addFav only when no row
	 * with that id exists, showing either the duplicate message or the text addFav returns.
	 */
	private void addInfos(String inf){
    	Cursor cur = infosDatabase.getAllFavs();
    	cur.moveToFirst();
    	int cpt=0;
		// On an empty cursor, moveToFirst leaves it after the last row, so the loop never runs and
		// cpt stays 0.
		while (cur.isAfterLast() == false) {
			cpt++;
			cur.moveToNext();
		}
		if(cpt>MAX_FAV){
			Toast.makeText(getBaseContext(), "Vous avez atteint le maximum de lieux favoris !",Toast.LENGTH_LONG).show();
			cur.close();
		}else{
			cur.close();
			// venueID must be a decimal integer here; otherwise parseInt throws
			// NumberFormatException.
			cur = infosDatabase.getRowByID(Integer.parseInt(venueID));
			if (cur.moveToFirst()){
				Toast.makeText(getBaseContext(),R.string.fav_error, Toast.LENGTH_LONG)
				.show();
			}else{
				String text = infosDatabase.addFav(inf);
				Toast.makeText(getBaseContext(), text,
						Toast.LENGTH_LONG).show();
			}
			cur.close();
		}
    }
	
	/**
	 * Fetches one venue's data off the UI thread and then builds the screen. The work is split
	 * into two halves that share data only through InfoActivity's fields and the timeoutConn flag,
	 * not through the returned value.
	 */
	class getInfoTask extends AsyncTask<String, String, String> {
		private static final int HTTP_TIMEOUT = 10*1000; // milliseconds
		private static final String TAG = "tag";
		private String[] values;
		long totalSize;

		

		@Override
		protected String doInBackground(String... urls) {
			HttpResponse response;
			try {
				timeoutConn = false;
				// The endpoint is built from the host and port held in SplashActivity's static
				// fields.
				String postReceiverUrl = "http://" + SplashActivity.url + ":"+ SplashActivity.port + "/hawesse_app/functions.php";
				HttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(postReceiverUrl);
				
				
				
				//Setting timeout for connection in case the server doesn't respond
				HttpParams params = httpClient.getParams();
			    // Connect and socket-read timeouts are both 5000 ms. A connect timeout arrives as
			    // ConnectTimeoutException and sets timeoutConn.
			    HttpConnectionParams.setConnectionTimeout(params, 5000);
			    HttpConnectionParams.setSoTimeout(params, 5000);
			    
				
				// Add your data
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
				// The form body sends task=getInfosByID and id=venueID, URL-encoded.
				nameValuePairs.add(new BasicNameValuePair("task", "getInfosByID"));
				nameValuePairs.add(new BasicNameValuePair("id", venueID+""));
				setProgress(100);
				
				Log.d("query", nameValuePairs.toString());
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

				// Execute HTTP Post Request
				response = httpClient.execute(httpPost);
				HttpEntity resEntity = response.getEntity();

				if (resEntity != null) {

					String responseStr = EntityUtils.toString(resEntity).trim();
					Log.v(TAG, "Response: " +  responseStr);
					
					// The reply must be a JSON array. If it is not, a JSONException is caught, the
					// assignment never happens and Jarray keeps its previous value, which is null
					// on the first run.
					Jarray = new JSONArray(responseStr);
					nbrPhotos = 0;
					// Each object overwrites the same fields, so when the reply has several rows
					// the last one wins.
					for(int i=0; i<Jarray.length();i++){
						JSONObject obj = Jarray.getJSONObject(i);
						Log.d("photo", obj.getString("photo2") + " --> " + obj.getString("photo3") 
								 );
						
						
						ttle = obj.getString("title");
						address = obj.getString("address");
						commune = obj.getString("commune");
						wilaya = obj.getString("wilaya");
						category = obj.getString("category");
						// The rating is rounded to a whole number, so the RatingBar shows whole
						// stars. For example, "3.6" becomes 4.0 and "3.4" becomes 3.0.
						rating = Math.round((obj.getString("rating") != "null" ? Double.valueOf(obj.getString("rating")) : (double)0));
						nbrRating = (obj.getString("rating_count") != "null") ? obj.getString("rating_count") : "0";
						// Builds the thumbnail URL around the photo id. When the id is empty, the
						// URL contains "id=&", which onPostExecute uses to detect that the photo
						// is missing.
						photo2 = "http://"+ SplashActivity.url + ":" + SplashActivity.port
									+ "/hawess/index.php?option=com_hawess&task=photo.view&id=" + obj.getString("photo2")+"&type=thumbnail";
						
						photo3 = "http://"+ SplashActivity.url + ":" + SplashActivity.port
								+ "/hawess/index.php?option=com_hawess&task=photo.view&id=" + obj.getString("photo3")+"&type=thumbnail";
						
						// An empty rating_count is normalised to "0".
						if(obj.getString("rating_count").length()==0){
							nbrRating = "0";
						}
						phone = (obj.getString("phone") != "null") ? obj.getString("phone") : "0";
						lat = obj.getString("latitude");
						lng = obj.getString("longitude");
						// The two lists are split on commas and paired by index. For example,
						// "wifi,parking" and ",1" give attributes [wifi, parking] and values ["",
						// "1"].
						if(obj.getString("attributs")!=null){
							attributes = obj.getString("attributs").split(",");
							values = obj.getString("valeurs").split(",");
						}
						}
				}
			} catch (ConnectTimeoutException e) {
				// Only connect timeouts set the flag. Other I/O and JSON errors are just printed
				// and leave the flag false.
				timeoutConn = true;

			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// The return value carries no data; the results travel through the activity's fields.
			return null;
		}
		
		public void onProgressUpdate(Integer progress){
			if(progress==100){
				
			}
		}

		@Override
		protected void onPreExecute() {
			
		}

		protected String doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Chooses one of three outcomes: a timeout message, a "nothing found" message when no
			// rows were parsed, or filling the screen.
			if(timeoutConn){
				Toast.makeText(getBaseContext(),
						R.string.timeout_text, Toast.LENGTH_LONG)
						.show();
			}else if(Jarray==null || Jarray.length()==0){
				Toast.makeText(getBaseContext(),
					"Aucune information trouv\ufffde !", Toast.LENGTH_LONG)
							.show();
			}else{
				TextView title = (TextView) findViewById(R.id.txtTitle);
				title.setText(ttle);
				TextView addr = (TextView) findViewById(R.id.txtAddress);
				addr.setText(address + "\n"+ commune + ", "+ wilaya);
				TextView categ = (TextView) findViewById(R.id.txtCat);
				categ.setText(category);
				RatingBar rt = (RatingBar) findViewById(R.id.rating);
				rt.setRating(rating);
				
				TextView nbrR = (TextView) findViewById(R.id.nbrRate);
				// The singular label is the default and is replaced only for an empty count or a
				// count above 1. For example, "0" and "1" keep "commentaire", while "5" becomes
				// "(5 commentaires)". A non-numeric count would make parseDouble throw.
				nbrR.setText("(" + nbrRating +" commentaire)");
				if(nbrRating.equals("")){
					nbrR.setText("(Pas de commentaires)");
				}else if(Double.parseDouble(nbrRating)>1){
					nbrR.setText("("+nbrRating+" commentaires)");
				}
				
				// A zero rating hides the rating frame completely by zeroing its size as well as
				// setting it GONE.
				if(rating==0.0){
					LinearLayout ll = (LinearLayout) findViewById(R.id.cadre3);
					ll.getLayoutParams().height = 0;
					ll.getLayoutParams().width = 0;
					ll.requestLayout();
					ll.setVisibility(View.GONE);
				}
				
				// The main image counts when its path lacks "hawesse/", and photo2 or photo3
				// counts when its id is non-empty. For example, a real main image plus photo2 with
				// an empty photo3 gives 2.
				nbrPhotos = 0;
				if(imgPath.indexOf("hawesse/")==-1){
					nbrPhotos=nbrPhotos+1;
				}
				if(photo2.indexOf("id=&")==-1 ){
					nbrPhotos=nbrPhotos+1;
				}
				if(photo3.indexOf("id=&")==-1 ){
					nbrPhotos=nbrPhotos+1;
				}
				
				Log.v("nbrPhotos", "nbrphotos ==> " + photo2);
				
				// A count of 3 uses holder 3 with three image views, 2 uses holder 2 and any other
				// count uses holder 1 with only the main image. The other holders are hidden.
				if(nbrPhotos==3){
					LinearLayout ll1 = (LinearLayout)findViewById(R.id.imgHolder1);
					ll1.setVisibility(View.GONE);
					
					LinearLayout ll2 = (LinearLayout)findViewById(R.id.imgHolder2);
					ll2.setVisibility(View.GONE);
					
					LinearLayout ll3 = (LinearLayout)findViewById(R.id.imgHolder3);	
					ll3.setVisibility(View.VISIBLE);
					
					Picasso.with(InfoActivity.this)
					.load(imgPath)
					.into(thum);
					
					
					ImageView thum2 = (ImageView) findViewById(R.id.imgVenue2);
					Picasso.with(InfoActivity.this)
					.load(photo2)
					.into(thum2);
					
					ImageView thum3 = (ImageView) findViewById(R.id.imgVenue3);
					Picasso.with(InfoActivity.this)
					.load(photo3)
					.into(thum3);
					
				}else if(nbrPhotos==2){
					LinearLayout ll1 = (LinearLayout)findViewById(R.id.imgHolder3);
					ll1.setVisibility(View.GONE);
					
					LinearLayout ll2 = (LinearLayout)findViewById(R.id.imgHolder1);
					ll2.setVisibility(View.GONE);
					
					LinearLayout ll3 = (LinearLayout)findViewById(R.id.imgHolder2);	
					ll3.setVisibility(View.VISIBLE);
					
					// thum is reassigned to the image view of the visible layout, so the click
					// listener and the setVisibility call further down act on what the user sees.
					thum = (ImageView) findViewById(R.id.imgVenue21);
					Picasso.with(InfoActivity.this)
					.load(imgPath)
					.into(thum);
					
					ImageView thum2 = (ImageView) findViewById(R.id.imgVenue22);
					// The second slot shows whichever extra photo exists, preferring photo2.
					Picasso.with(InfoActivity.this)
					.load(photo2.indexOf("id=&")==-1 ? photo2 : photo3)
					.into(thum2);
				}else{
					LinearLayout ll1 = (LinearLayout)findViewById(R.id.imgHolder3);
					ll1.setVisibility(View.GONE);
					
					LinearLayout ll2 = (LinearLayout)findViewById(R.id.imgHolder2);
					ll2.setVisibility(View.GONE);
					
					LinearLayout ll3 = (LinearLayout)findViewById(R.id.imgHolder1);
					ll3.setVisibility(View.VISIBLE);
					
					thum = (ImageView) findViewById(R.id.imgVenue11);
					Picasso.with(InfoActivity.this)
					.load(imgPath)
					.into(thum);
				}
				
				Button dir = (Button) findViewById(R.id.btnDir);
				// A latitude of "0" means there are no coordinates, so directions are disabled.
				if("0".equals(lat)){
					dir.setEnabled(false);
				}
				
				
				
				// Tapping the visible image opens the gallery with the venue id and title, exactly
				// like the gallery button.
				thum.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
						Intent intent = new Intent(InfoActivity.this, GalleryActivity.class);
	        			intent.putExtra("id", venueID);
	        			intent.putExtra("title", ttle);
	        			startActivity(intent);
						
					}
				});
				
				Button btnGal = (Button)findViewById(R.id.btnGal);
				btnGal.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						Intent intent = new Intent(InfoActivity.this, GalleryActivity.class);
	        			intent.putExtra("id", venueID);
	        			intent.putExtra("title", ttle);
	        			startActivity(intent);
					}
		        });
				
				
				
				dir.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						// First tries the navigation URI aimed explicitly at the maps app's
						// activity class. If that activity is absent, it retries with no class so
						// any handler of the URI can respond. If nothing responds, it shows a
						// message.
						Intent intent = new Intent(Intent.ACTION_VIEW, 
					    Uri.parse("google.navigation:q="+lat+","+lng ));
				      intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
				      try
				      {
				          startActivity(intent);
				      }
				      catch(ActivityNotFoundException ex)
				      {

				          try
				          {
				              Intent unrestrictedIntent = new Intent(Intent.ACTION_VIEW, 
				            Uri.parse("google.navigation:q="+lat+","+lng ));
				              startActivity(unrestrictedIntent);
				          }
				          catch(ActivityNotFoundException innerEx)
				          {
				           Toast.makeText(getBaseContext(), 
									"Veuillez installer SVP une appliction Map" ,Toast.LENGTH_LONG)
									.show(); 
				          }
				      }
					}
				});
				
				Button call = (Button) findViewById(R.id.callBtn);
				// A phone value of "0" marks a missing number, so the call button is disabled.
				if("0".equals(phone)){
					call.setEnabled(false);
				}
				call.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						Intent intent = new Intent(InfoActivity.this, PhonesActivity.class);
						intent.putExtra("id", venueID);
						startActivity(intent);
					}
		        });
				
				Button cont = (Button) findViewById(R.id.btnContact);
				cont.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						Intent intent = new Intent(InfoActivity.this, ContactActivity.class);
						intent.putExtra("id", venueID);
						startActivity(intent);
					}
		        });
				
				Button btnLand = (Button) findViewById(R.id.btnLand);
				if("0".equals(lat)){
					btnLand.setEnabled(false);
				}
				// Opens the map in landmark mode with the coordinates and title as strings; the
				// ""+ prefix turns a null into the text "null" rather than passing null.
				btnLand.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						Intent intent = new Intent(InfoActivity.this, MapActivity.class);
						intent.putExtra("id", venueID);
						intent.putExtra("lat", ""+lat);
						intent.putExtra("lng", ""+lng);
						intent.putExtra("landmark", "true");
						intent.putExtra("title",""+ttle); 
						startActivityForResult(intent, MapActivity.REQUEST_LANDMARK);
					}
		        });
				
				Button btnComs = (Button) findViewById(R.id.btnComs);
				btnComs.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						Intent intent = new Intent(InfoActivity.this, CommentsActivity.class);
						intent.putExtra("id", venueID);
						startActivity(intent);
					}
		        });
				
				// When there is no rating, the comments button is disabled as well.
				if(rating==0.0){
					btnComs.setEnabled(false);
				}
				
				Button send = (Button) findViewById(R.id.btnMail);
				send.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						String message =  ttle + " : " +"http://www.places.example/component/places/lieu/"+venueID+".html";
					    	Intent emailIntent = new Intent(Intent.ACTION_SEND);
					    	
					    	// Shares the venue title and its page link through a chooser so the
					    	// user picks the sending app.
					    	emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					    	emailIntent.setType("vnd.android.cursor.item/email");
					    	emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Places.example : "+  ttle);
					    	emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, message);
					    	startActivity(Intent.createChooser(emailIntent, "Send mail using..."));
					}
		        });
				
				
				Button fav = (Button)findViewById(R.id.btnFav);
				fav.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						// Starts a new record on each tap. The record has seven fields, each
						// followed by ":\n": id, title, category, address, date (dd.MM.yyyy), time
						// (HH:mm:ss) and image path.
						favEntry = new StringBuilder();

						SimpleDateFormat df = new SimpleDateFormat(
								"dd.MM.yyyy");
						String date = df.format(Calendar
								.getInstance().getTime());
						
						SimpleDateFormat df2 = new SimpleDateFormat(
								"HH:mm:ss");
						String hr = df2.format(Calendar
								.getInstance().getTime());
						
						favEntry.append("").append(venueID).append(":\n");
						favEntry.append("").append(ttle).append(":\n");
						favEntry.append("").append(category).append(":\n");
						favEntry.append("").append(address).append(":\n");
						favEntry.append("").append(date).append(":\n");
						favEntry.append("").append(hr).append(":\n");
						favEntry.append("").append(imgPath).append(":\n");
						
						addInfos(favEntry.toString());
						
					}
		        });
				
				// Adds one bold line to lp for each attribute whose label is non-empty. When the
				// reply had no attribute list, both the section header and its container are
				// hidden.
				if(attributes!=null){
					for(int i=0; i<attributes.length; i++){
						TextView tv1 = new TextView(InfoActivity.this); 
						tv1.setId((int) System.currentTimeMillis());
						String value = getValue(attributes[i], i);
						// getValue returns "" for unknown codes and for codes whose value is
						// missing; those are skipped.
						if(value!=""){
							tv1.setTextSize(18);
							tv1.setText("- " + value);
							tv1.setTypeface(Typeface.DEFAULT_BOLD);
							tv1.setTextColor(Color.parseColor("#505766"));
							tv1.setGravity(Gravity.LEFT);
							lp.addView(tv1);
							// The layout params exist only after addView, which is why the cast
							// and margins come after the view is added.
							ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) tv1
									.getLayoutParams();
							mlp.setMargins(5, 0, 0, 0);
						}
					}
				}else{
					TextView infos = (TextView) findViewById(R.id.txtAttributs);
					infos.setVisibility(View.GONE);
					lp.setVisibility(View.GONE);
				}

				
				thum.setVisibility(View.VISIBLE);
				actionBar.setTitle(ttle);
				
				super.onPostExecute(result);
			}
		}
		
		/**
		 * Maps an attribute code to a French label by case-insensitive substring match, and the
		 * first match wins, so the order of checks matters. Codes that carry a value read
		 * values[i] and return "" when values is shorter than i+1. For example, "Parking" with
		 * value "1" gives "Parking Rue", and "prix" with "3" gives "Budget $$$".
		 */
		private String getValue(String string, int i) {
			if (string.toLowerCase().indexOf("creditcards") > -1) {
				return "Cartes de cr\ufffddits accept\ufffdes";
			} else if (string.toLowerCase().indexOf("aircon") > -1) {
				return "Climatisation";
			} else if (string.toLowerCase().indexOf("alcohol") > -1) {
				return "Alcool";
			} else if (string.toLowerCase().indexOf("babyseat") > -1) {
				return "Chaises pour enfants";
			} else if (string.toLowerCase().indexOf("delivery") > -1) {
				return "Livraisons \ufffd domicile";
			} else if (string.toLowerCase().indexOf("familyplace") > -1) {
				return "Salle familiale";
			} else if (string.toLowerCase().indexOf("outdoor") > -1) {
				return "Terrasse";
			} else if (string.toLowerCase().indexOf("parking") > -1) {
				return ((i<values.length) ? "Parking " + getParking(Integer.parseInt(values[i])) : "");
			} else if (string.toLowerCase().indexOf("service") > -1) {
				return ((i<values.length) ? "Service " + values[i] : "");
			} else if (string.toLowerCase().indexOf("speciality") > -1) {
				return ((i<values.length) ? "Sp\ufffdcialit\ufffd " + values[i].toLowerCase() : "");
			} else if (string.toLowerCase().indexOf("takesres") > -1) {
				return "R\ufffdservations possibles";
			} else if (string.toLowerCase().indexOf("typeofrest") > -1) {
				return ((i<values.length) ? "Type " + values[i] : "");
			} else if (string.toLowerCase().indexOf("wheelch") > -1) {
				return "Acc\ufffds handicap\ufffds";
			} else if (string.toLowerCase().indexOf("wifi") > -1) {
				return "Acc\ufffds wifi";
			}else if (string.toLowerCase().indexOf("animals") > -1) {
				return "Animaux autoris\ufffds";
			}else if (string.toLowerCase().indexOf("concier") > -1) {
				return "Conciergerie";
			}else if (string.toLowerCase().indexOf("hastv") > -1) {
				return "T\ufffdl\ufffdvision";
			}else if (string.toLowerCase().indexOf("minibar") > -1) {
				return "Minibar";
			}else if (string.toLowerCase().equals("restaurant")) {
				return "Restaurant disponible";
			}else if (string.toLowerCase().indexOf("safe") > -1) {
				return "Coffre fort dans les chambres";
			}else if (string.toLowerCase().indexOf("starsnumb") > -1) {
				return ((i<values.length) ? "Nombre d'\ufffdtoiles " + values[i] : "");
			}else if (string.toLowerCase().indexOf("prix") > -1) {
				return ((i<values.length) ? "Budget " + getBudget(Integer.parseInt(values[i])) : "");
			}else {
				return "";
			}
		}
		
		/**
		 * Returns j dollar signs, for example 3 gives "$$$". Zero or a negative number gives "".
		 */
		private String getBudget(int j){
			String str="";
			for(int i=0; i<j; i++){
				str = str + "$";
			}
			return str;
		}
		
		/**
		 * The value 1 maps to street parking; every other value maps to garage.
		 */
		private String getParking(int j){
			if(j==1){
				return "Rue";
			}else{
				return "Garage";
			}
		}
		
		
	}


	

	/**
	 * The animation callbacks are required by the implemented listener interface and do nothing
	 * here.
	 */
	@Override
	public void onAnimationStart(Animation animation) { }

	
	public void onAnimationEnd(Animation animation) { }

	@Override
	public void onAnimationRepeat(Animation animation) { }

}
