/*
 * Shows one venue's details. onCreate reads the venue id, coordinates and a distance text from the
 * launching Intent, opens the favourites database, shows a blocking progress dialog and starts
 * getInfoTask. The task posts the id to the server's functions.php, parses the JSON array reply
 * and copies its fields into this activity's fields. onPostExecute then does one of three things:
 * it reports a connect timeout, closes the screen when nothing came back, or builds a five-page
 * MaterialViewPager whose header image changes with each page. The public static fields are shared
 * state that each load overwrites and other classes can read.
 */
package com.eltevio.hawesseapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.github.florent37.materialviewpager.MaterialViewPager;
import com.github.florent37.materialviewpager.header.HeaderDesign;
import com.google.android.gms.analytics.HitBuilders;
import com.eltevio.hawesseapp.fragment.VenueComsViewFragment;
import com.eltevio.hawesseapp.fragment.VenueContactViewFragment;
import com.eltevio.hawesseapp.fragment.VenueMapViewFragment;
import com.eltevio.hawesseapp.fragment.VenuePhotosViewFragment;
import com.eltevio.hawesseapp.fragment.VenueViewFragment;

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

/**
 * Expects the Intent extras "id", "lat", "lng" and "distance"; "id" must parse as an int before
 * addInfos can use it.
 */
public class venueInfo extends ActionBarActivity {


	/**
	 * Static and assigned in onCreate, so it always refers to the venue screen created most
	 * recently.
	 */
	public static  Context context ;
    public static  FragmentManager fm;
	
	 private MaterialViewPager mViewPager;
	 
	 private Toolbar toolbar;

	    /**
	     * Null until a reply parses, and reset to null on a JSON error; onPostExecute treats null
	     * or empty as no data.
	     */
	    private JSONArray Jarray ;
	    private ProgressDialog dialog ;
	    private LinearLayout lp; 
	    private DbOperations infosDatabase;
	    private int nbrPhotos;
	    
	    /**
	     * Holds a whole number: a reply of "3.6" becomes 4.0, and "null" becomes 0.
	     */
	    private float rating ;
	    
	    public static String ttle="";
	    public static String category ="";
	    public  static String wilaya ="";
	    /**
	     * Rating count as text, set to "0" when the server sends "null" or an empty string.
	     */
	    public  static String nbrRating ;
	    /**
	     * These start as the Intent's coordinates and are replaced by the server's latitude and
	     * longitude once a reply parses.
	     */
	    public static String lat; 
	    public static String lng="";
	    /**
	     * Set to "0" when the server sends the text "null".
	     */
	    public String phone;
	    
	    public static String address ;
	    public static String commune;
	    public static String description;
	    public static String hits;
	    /**
	     * Either the localized no-comments text or HTML with the count in bold red, built in
	     * doInBackground.
	     */
	    public static String coms;
	    /**
	     * Parallel arrays split on commas from attributs and valeurs; values[i] holds the value
	     * for attributes[i], and getValue looks values up by that index.
	     */
	    public static String[] attributes;
	    public static String[] values;
	    
	    /**
	     * HTML text built in onCreate from the "distance" extra, or a fixed string for missing,
	     * near or acceptable distances.
	     */
	    public static String distance;
	    public Animation animBounce;
	    private ImageView thum;
	    private TextView recent;
	    private ActionBar actionBar;
	    
	    /**
	     * addInfos refuses only when the stored count exceeds this, so with exactly 30 rows a new
	     * favourite is still added.
	     */
	    public static int  MAX_FAV = 30;
	    /**
	     * Set only when the connection attempt times out; cleared at the start of each request and
	     * read first by onPostExecute.
	     */
	    public boolean timeoutConn = false;
	    public static String venueID;
	    //photos
	    public static String imgPath;
	    /**
	     * Header image URLs for pages 1 to 4; an empty photo id leaves "id=&" in the URL, which
	     * onPostExecute checks for photo2 and photo3.
	     */
	    private String photo2="";
	    private String photo3;
	    private String photo4;
	    private String photo5="";
	    
	  	private StringBuilder ex;
	  	@Override
	  	protected void onCreate(Bundle savedInstanceState) {
	  	    super.onCreate(savedInstanceState);
	  		  setContentView(R.layout.activity_venue_info);
	  		  
	  		  FacebookSdk.sdkInitialize(getApplicationContext());
	  		
	  		    context=this;
	  		    fm = getSupportFragmentManager();

	  		    lat=getIntent().getStringExtra("lat");
	  		    lng=getIntent().getStringExtra("lng");

	  		    mViewPager = (MaterialViewPager) findViewById(R.id.materialViewPager);
	  		
	  		    toolbar = mViewPager.getToolbar();
	  		
	  		    // All remaining setup, including the data request, runs only when the pager
	  		    // supplies a toolbar; without one no dialog appears and no data loads.
	  		    if (toolbar != null) {
	  		        setSupportActionBar(toolbar);
	  		    
	  		        final ActionBar actionBar = getSupportActionBar();
	  		        if (actionBar != null) {
	  		            actionBar.setDisplayHomeAsUpEnabled(false);
	  		            actionBar.setDisplayHomeAsUpEnabled(true);
	  		        }
	  		    
	  		     //get Infos from search
	  		     venueID = getIntent().getStringExtra("id");
	  		     
	  		     String cestbon= getResources().getString(R.string.cestbon);
	  		     String proche= getResources().getString(R.string.proche);
	  		     String calcul= getIntent().getStringExtra("distance");
	  		     
	  		     // Example: a distance extra of "2 km" yields the seTrouve text, "2 km" in bold
	  		     // red, then the deVous text; the branches below replace this for the special
	  		     // values.
	  		     distance= getResources().getString(R.string.seTrouve)+" <b style='color:red'>"+calcul+"</b> "+ getResources().getString(R.string.deVous);
	  		     // A missing extra and the literal text "null" both mean no distance; the proche
	  		     // and cestbon checks compare the extra against the current locale's strings.
	  		     if (calcul == null || "null".equals(calcul))
	  		         distance = getResources().getString(R.string.noDistance);
	  		     else if (calcul.equals(proche))
	  		         distance = getResources().getString(R.string.proche);
	  		     else if (calcul.equals(cestbon))
	  		         distance = getResources().getString(R.string.cestbon);  	   

	  		    // Opened here and kept open for the favourite lookups in addInfos.
	  		    infosDatabase = new DbOperations(this);
	  	        infosDatabase.open(); 
	  		        
			     // Not cancelable, so the user cannot act before the data arrives; each branch of
			     // onPostExecute dismisses or hides it.
			     dialog = new ProgressDialog(this);
			    	 dialog.setMessage(getResources().getString(R.string.getInformations));
					 dialog.setCancelable(false);
					 dialog.show();
			  	//task	   
			    	 new getInfoTask().execute(); 
	  		    }
			}   
	  	
	  	@Override
	  	protected void onPostCreate(Bundle savedInstanceState) {
	  	    super.onPostCreate(savedInstanceState);

	  	}
	  	
	  	@Override
	  	public boolean onOptionsItemSelected(MenuItem item) {
	  	  // The up arrow only finishes this activity.
	  	  switch (item.getItemId()) {
	          case android.R.id.home:
	              this.finish();
	              return true;
	          default:
	              return super.onOptionsItemSelected(item);
	      }
	  	}
	  	
	  	/**
	  	 * Adds inf as a favourite unless the favourites table already has more than MAX_FAV rows
	  	 * or already holds this venue's id; on success the toast shows the text addFav returns.
	  	 */
	  	private  void  addInfos(String inf)
	  	{
	  		String text="";
	  		int compteur=0;
	  		
	  		 Cursor val= infosDatabase.getAllFavs();
	            val.moveToFirst();
	            // Counts rows by stepping the cursor to its end; an empty table leaves compteur at
	            // 0.
	            while (!val.isAfterLast()) {	
	            	compteur+=1;
	            	val.moveToNext();
	            }
	            if (compteur>MAX_FAV){//max
	            	Toast.makeText(getBaseContext(), getResources().getString(R.string.maxFav), Toast.LENGTH_LONG).show();

		            val.close();
	            }//test database	
	            else {
	            	 // venueID must be numeric here; a null or non-numeric id makes parseInt throw
	            	 // NumberFormatException.
	            	 val= infosDatabase.getRowByID(Integer.parseInt(venueID));
	                 if (val.moveToFirst())
	                      Toast.makeText(getBaseContext(), R.string.fav_error, Toast.LENGTH_LONG).show();
	                 else
	 	                {
	 	                      text=infosDatabase.addFav(inf);
	 	                      Toast.makeText(getBaseContext(), text, Toast.LENGTH_LONG).show();

	 	                }
	                 val.close();
	            }//end else	  		
	  }

	  	

	/**
	 * Started once from onCreate with no arguments, so doInBackground receives an empty urls array
	 * and builds its own URL; results reach the UI through the activity's fields, not through the
	 * return value.
	 */
	class getInfoTask extends AsyncTask<String, String, String>
	{		
		 private static final int HTTP_TIMEOUT = 10*1000; // milliseconds
		 private static final String TAG = "tag";
    	    long totalSize=0;
		protected String doInBackground(Void... begin) {
			return null;
		}
		
    	@Override
    	protected void onPreExecute() {

    	}
       @Override
       protected String doInBackground(String... urls) {
           try {
          	 
          	   // Cleared first so a timeout from an earlier run cannot leak into this result.
          	   timeoutConn = false;

      		    // Host and port are read from SplashActivity's static fields at request time.
      		    String postReceiverUrl = "http://"+SplashActivity.url+":"+SplashActivity.port+"/hawesse_app/functions.php";
      			HttpClient httpClient = new DefaultHttpClient();
      			HttpPost httpPost = new HttpPost(postReceiverUrl);
      			/////////Set attributs/////////

      			 HttpParams myParams = httpClient.getParams();
      			 // Connect and read timeouts are both 5000 ms; only a connect timeout sets
      			 // timeoutConn, because a read timeout arrives as a plain IOException.
      			 HttpConnectionParams.setConnectionTimeout(myParams,5000);
      			 HttpConnectionParams.setSoTimeout(myParams,5000);
      		////////////add elements////////////	
      			  
      			 List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
      			 nameValuePairs.add(new BasicNameValuePair("task", "getInfosByID"));
       			 // Appending "" sends the text "null" when the id extra was absent.
       			 nameValuePairs.add(new BasicNameValuePair("id", venueID+""));
       			
                    setProgress(100);
      			 
                 Log.d("query",nameValuePairs.toString());
      			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
      			HttpResponse response = httpClient.execute(httpPost);
      			HttpEntity resEntity = response.getEntity();
      			if (resEntity != null) {
      				String responseStr = EntityUtils.toString(resEntity).trim();

      			Log.v(TAG, "Response: " +  responseStr);
      			//Convert Json response
				Jarray = new JSONArray(responseStr);
				nbrPhotos=0;

					// Each element overwrites the same fields, so when there are several records
					// the last one's values are shown.
					for(int i=0;i<Jarray.length();i++)
					{	
					   JSONObject json_obj = Jarray.getJSONObject(i);
					    // getString throws JSONException for a missing key, so every record needs
					    // each key read below, including photo2 and photo3 here.
					    Log.d("photo",json_obj.getString("photo2")+" --> "+json_obj.getString("photo3"));
						
										   ttle  = json_obj.getString("title");
										   address = json_obj.getString("address");
										   commune=json_obj.getString("commune");
										   wilaya = json_obj.getString("wilaya");
								           category = json_obj.getString("category");
								           // Example: "3.6" parses to 3.6, Math.round gives 4, and
								           // the field stores 4.0; the text "null" gives 0.
								           rating = (float) Math.round(((!"null".equals(json_obj.getString("rating")))?Double.valueOf(json_obj.getString("rating")):0));
								           nbrRating = (!"null".equals(json_obj.getString("rating_count")))?json_obj.getString("rating_count"):"0";
								           // Each URL embeds the record's photo id; an empty id
								           // yields "...id=&type=thumbnail", which onPostExecute
								           // treats as no photo.
								           imgPath="http://"+SplashActivity.url+":"+SplashActivity.port+"/hawess/index.php?option=com_hawess&task=photo.view&id="+json_obj.getString("photo")+"&type=thumbnail";
								           photo2="http://"+SplashActivity.url+":"+SplashActivity.port+"/hawess/index.php?option=com_hawess&task=photo.view&id="+json_obj.getString("photo2")+"&type=thumbnail";
								           photo3="http://"+SplashActivity.url+":"+SplashActivity.port+"/hawess/index.php?option=com_hawess&task=photo.view&id="+json_obj.getString("photo3")+"&type=thumbnail";
								           photo4="http://"+SplashActivity.url+":"+SplashActivity.port+"/hawess/index.php?option=com_hawess&task=photo.view&id="+json_obj.getString("photo4")+"&type=thumbnail";
								           photo5="http://"+SplashActivity.url+":"+SplashActivity.port+"/hawess/index.php?option=com_hawess&task=photo.view&id="+json_obj.getString("photo5")+"&type=thumbnail";
								            Log.d("description",json_obj.getString("description"));
								           description=  json_obj.getString("description");
								           // Any description containing "---" is replaced by the
								           // localized no-description text.
								           if (description.indexOf("---")>-1)
								        	   description=getResources().getString(R.string.noDesc);
								           hits=  "<b style='color:red'>"+json_obj.getString("hits")+"</b> "+ getResources().getString(R.string.hits);
								           // The comment text comes from the rating count: "0"
								           // gives the noComs string, and another count, e.g. "5",
								           // gives "<b style='color:red'>5</b>" followed by the
								           // coms label.
								           coms = nbrRating;
								           if ("0".equals(coms))
								        	   coms=getResources().getString(R.string.noComs);
								          else
								        	 coms= "<b style='color:red'>"+coms+"</b> " + getResources().getString(R.string.coms);
								           // This runs after coms is built, so an empty
								           // rating_count changes nbrRating but not coms.
								           if (json_obj.getString("rating_count").length()==0)
									           nbrRating = "0";
								           phone =(!"null".equals(json_obj.getString("phone")))?json_obj.getString("phone"):"0";
								           
								           lat = json_obj.getString("latitude");
								           lng = json_obj.getString("longitude");
								     
								            // Splitting both strings on commas pairs attributes
								            // and values by position; when the lists differ in
								            // length some attributes get no value, and getValue
								            // checks for that.
								            if (json_obj.getString("attributs")!=null){
								            	attributes= json_obj.getString("attributs").split(",");
								            	 values= json_obj.getString("valeurs").split(",");
								            }
								      
					

					} //end for
				
      			}
           } catch (ConnectTimeoutException e) {
         	    // Caught before IOException, which ConnectTimeoutException extends, so a connect
         	    // timeout reaches this flag and not the generic handler.
         	    timeoutConn = true;
                }
           catch (ClientProtocolException e) {
               e.printStackTrace();
           } catch (IOException e) {
               // I/O failures happen before Jarray is assigned, so Jarray keeps its earlier value
               // (null on the first run) and onPostExecute shows the no-information message.
               e.printStackTrace();
           }
	catch (JSONException e) {
        // a record missing a field shows no partial venue
        Jarray = null;
        e.printStackTrace();
   }
    // onPostExecute ignores this result and reads Jarray and timeoutConn instead.
    return null;
 }

     public void onProgressUpdate(Integer progress) {
		if (progress == 100) {

          }
		 
     }

     
     /**
      * Checks the outcomes in order. A connect timeout keeps the activity open with only a toast.
      * No records closes the activity. Otherwise the pager is built.
      */
     @Override
     protected void onPostExecute(String result) {

        //	can't reach  server
             if (timeoutConn)
      	   		  {
             	    	Toast.makeText(getBaseContext(), R.string.timeout_text, Toast.LENGTH_LONG).show(); 
             	    	// The dialog is dismissed, but the activity stays open with no pages set
             	    	// up.
             	    	dialog.dismiss();
             	       }
             else         
                if (Jarray == null || Jarray.length() == 0)
	              {
	           	     //return to main activity
		           	 Toast.makeText(getBaseContext(), getResources().getString(R.string.noInfos), Toast.LENGTH_LONG).show();
		          	        dialog.dismiss();
			            	finish();
	           	 
	              }	   	 
                //check photos
            else {
                // imgPath counts unless its URL contains "hawesse/"; photo2 and photo3 count when
                // their id is non-empty, since an empty id leaves "id=&" in the URL.
                nbrPhotos=0;
                if ((imgPath!=null)&&((imgPath.indexOf("hawesse/")==-1)))  
                  nbrPhotos++;
                if ((photo2.indexOf("id=&")==-1))  
                    nbrPhotos++;
                if ((photo3.indexOf("id=&")==-1))  
                    nbrPhotos++;
     	   
                     // Five fixed pages; position % 5 maps each position from 0 to 4 onto a case,
                     // so the return after the switch only runs for a negative position.
                     mViewPager.getViewPager()
                     .setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {

                    @Override
     	        		     	   public Fragment getItem(int position) {
	
     	        		     		     switch (position % 5) {
     	        		     		     case 0:
     	        		     		            return VenueContactViewFragment.newInstance();
     	            		     		       case 1:
     	            		     		           // Only this page receives its data as arguments,
     	            		     		           // taking the fields' values at the moment the pager
     	            		     		           // asks for it.
     	            		     		           return VenueViewFragment.newInstance(ttle,address,commune,wilaya,category);
     	          	       		case 2:
     	          	       			return  VenuePhotosViewFragment.newInstance();

     	       		case 3:
     	            	       	return   VenueMapViewFragment.newInstance();
     	            	       		case 4:
     	            	       			
     	            	    	    	   return VenueComsViewFragment.newInstance();
     	            	    	    	 
     	        		     		     }
     	        		     		     return VenueViewFragment.newInstance(ttle,address,commune,wilaya,category);
     	        		     	   }

     	        		     	   @Override
     	        		     	   public int getCount() {
     	        		     		     return 5;
     	        		     	   }

     	        		     	   @Override
     	        		      	     public CharSequence getPageTitle(int position) {
     	        		     		     String title="";
     	        		     		     switch (position % 5) {
     	        		     		     case 0:
     	        		     		    	title=  getResources().getString(R.string.contact);
     		          		 		    	    break;
     	        		     		     case 1:
     	        		     		    	 title=  getResources().getString(R.string.infoGle);
     	            		 		    	    break;
     	        		     		     case 2:
     	        		     		    	title=  getResources().getString(R.string.photos);
     	          		 		    	    break;
     	        		     		     case 3:
     	        		     		    	title=  getResources().getString(R.string.diretions);
     	            		 		    	    break;
     	        		     		     case 4:
     	        		     		    	title=  getResources().getString(R.string.coms);
     	          		 		    	    break;
     	        		     		     }
     	        	                        return title;
     	        		     	   }
     	        		      	  });
      	   
                mViewPager.setMaterialViewPagerListener(new MaterialViewPager.MaterialViewPagerListener() {
                    @Override
                    public HeaderDesign getHeaderDesign(int page) {
                        switch (page) {
                            case 0:
                                return HeaderDesign.fromColorResAndUrl(R.color.material_blue_grey_800, imgPath);
                            case 1: 
                            	return HeaderDesign.fromColorResAndUrl(R.color.material_blue_grey_800, photo2);
                            case 2: 
                            	return HeaderDesign.fromColorResAndUrl(R.color.material_blue_grey_800, photo3);
                                case 3: 
                            	return HeaderDesign.fromColorResAndUrl(R.color.material_blue_grey_800, photo4);
                                  case 4: 
                            	return HeaderDesign.fromColorResAndUrl(R.color.material_blue_grey_800, photo5);     
                        }
						return null;

                    
                    }
                });
         
		 // A limit equal to the page count keeps all five page fragments alive while swiping.
		 mViewPager.getViewPager().setOffscreenPageLimit(
							mViewPager.getViewPager().getAdapter().getCount());
						mViewPager.getPagerTitleStrip().setViewPager(
								mViewPager.getViewPager());

						// Opens on the general information page, not the contact page.
						mViewPager.getViewPager().setCurrentItem(1);

		TextView tit=(TextView)findViewById(R.id.logo_white);
		tit.setText(ttle);
				// Sends an analytics event through the static App.tracker, labelled with the venue
				// title.
				App.tracker.send(new HitBuilders.EventBuilder()
						.setCategory("UX")
						.setAction("Clique")
						.setLabel("Venue info "+ttle)
						.build());
				
       	 dialog.hide();
        super.onPostExecute(result);
	                }
        			
     }

   
     
     /**
      * 1 means street parking; any other number, including 0, gives the garage text.
      */
     private String getParking(int id)
     {
  	
  		 return (id==1)?getResources().getString(R.string.rue):getResources().getString(R.string.garage);
  	
     }
     
     
     /**
      * Repeats "$" id times, e.g. 3 gives "$$$"; 0 or a negative id gives an empty string.
      */
     private String getBudget(int id)
     {
  	
  	  String text="";
  		 for (int i=0;i<id;i++)
  			 text+="$";
  			return text; 
     }
     
     
 	   /**
 	    * Turns an attribute key into a localized label using case-insensitive substring tests, and
 	    * the first match in the written order wins; only "restaurant" needs an exact match, and an
 	    * unknown key gives "". Keys that carry a value (parking, service, speciality, typeofrest,
 	    * starsnumb, prix) append values[val1] and give "" when val1 is past the end of values.
 	    * Parking and prix values must be integers or parseInt throws. Example: "Parking" with
 	    * values[val1] "1" gives the parking label, a space, then the street text.
 	    */
 	   private String getValue(String val,int val1)
 	   {
 		   
 		   return (val.toLowerCase().indexOf("creditcards")>-1)?getResources().getString(R.string.creditcards):
 			   ((val.toLowerCase().indexOf("aircon")>-1)?getResources().getString(R.string.clim):
 			   ((val.toLowerCase().indexOf("alcohol")>-1)?getResources().getString(R.string.alcool):
 				   ((val.toLowerCase().indexOf("babyseat")>-1)?getResources().getString(R.string.baby):
 					   
 					   ((val.toLowerCase().indexOf("delivery")>-1)?getResources().getString(R.string.delivry):
 						   ((val.toLowerCase().indexOf("familyplace")>-1)?getResources().getString(R.string.family):
 							   ((val.toLowerCase().indexOf("outdoor")>-1)?getResources().getString(R.string.outdoor):
 								   ((val.toLowerCase().indexOf("parking")>-1)?((val1<values.length)?(getResources().getString(R.string.parking)+" "+getParking(Integer.parseInt(values[val1]))):""):
                                      
                                       ((val.toLowerCase().indexOf("service")>-1)?((val1<values.length)?getResources().getString(R.string.service)+" "+values[val1]:""):
 									   ((val.toLowerCase().indexOf("speciality")>-1)?((val1<values.length)?getResources().getString(R.string.speciality)+" "+values[val1].toLowerCase():""):
 										   ((val.toLowerCase().indexOf("takesres")>-1)?getResources().getString(R.string.reservation):
 											   ((val.toLowerCase().indexOf("typeofrest")>-1)?((val1<values.length)?(getResources().getString(R.string.typeofrestaurant)+" "+values[val1]):""):
 															   ((val.toLowerCase().indexOf("wheelch")>-1)?getResources().getString(R.string.wheel):
 																   ((val.toLowerCase().indexOf("wifi")>-1)?getResources().getString(R.string.wifi):
 									   ((val.toLowerCase().indexOf("animals")>-1)?getResources().getString(R.string.animals):
 										   	((val.toLowerCase().indexOf("concier")>-1)?getResources().getString(R.string.concierge):
 										 	   ((val.toLowerCase().indexOf("hastv")>-1)?getResources().getString(R.string.tv):
 												   ((val.toLowerCase().indexOf("minibar")>-1)?getResources().getString(R.string.minibar):   
 						 ((val.toLowerCase().equals("restaurant"))?getResources().getString(R.string.restodispo):
 							 ((val.toLowerCase().indexOf("safe")>-1)?getResources().getString(R.string.safe):
 								  
 																			  ((val.toLowerCase().indexOf("starsnumb")>-1)?((val1<values.length)?getResources().getString(R.string.stars)+" "+values[val1]:""):
 						 																					   ((val.toLowerCase().indexOf("prix")>-1)?((val1<values.length)?getResources().getString(R.string.budgetInfo)+" "+getBudget(Integer.parseInt(values[val1])):""):
 						 																							  "")))))))))))))))))))));  
     }


}

}
