/*
 * Runs a one-shot background check of internet access and reports the outcome as a system
 * notification, keeping the app-wide online flag in SplashActivity in step. Before the request,
 * onPreExecute posts a warning only if the connectivity service itself is missing. doInBackground
 * fetches the URL passed as the first parameter and records whether any line came back.
 * onPostExecute then picks a notification: a back-online notice opening ListVieww when the app was
 * last marked offline, or an offline warning opening Wi-Fi settings. All notifications share
 * SplashActivity.connNotify, SplashActivity.cnm and id 0, so each one replaces the last.
 */
package com.eltevio.hawesseapp;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.provider.Settings;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadWebPage extends AsyncTask{

	 /**
	  * Set by doInBackground to "good" when the response has at least one line. onPostExecute
	  * decides from this field, not from its result argument, so a failed fetch leaves it empty on
	  * a new instance and leads to the offline branch.
	  */
	 String webPage = "";
	 private Context context;
	 /**
	  * Only onPostExecute sets this to true, right after posting the back-online notice; both
	  * failure paths set it back to false.
	  */
	 private boolean connect=false;
	 public DownloadWebPage (Context context){
		 this.context=context;
	 }
	 
	 /**
	  * Changes state only when the connectivity service is unavailable: it marks the app offline
	  * and posts a warning that opens wireless settings. When the service exists, it scans the
	  * networks without changing any flag.
	  */
	 private void checkInternetConenction(){
		 
		 ConnectivityManager connectivityManager = (ConnectivityManager)
			        context.getSystemService(Context.CONNECTIVITY_SERVICE);
			    if (connectivityManager != null)
			    {
			        NetworkInfo[] netInfo = connectivityManager.getAllNetworkInfo();
			        if (netInfo != null)
			        {
			            for (int i=0; i < netInfo.length; i++)
			            {
			                if (netInfo[i].getState() == NetworkInfo.State.CONNECTED)
			                {
			               
			                }
			            }
			        }
			    }
			    else
			    {
			    	connect=false;
			    	SplashActivity.internetConnexion=false;
			    	
			    	//change text and text title
			    	String tittle="Aucune connectivit\ufffd n'a \ufffdt\ufffd d\ufffdtect\ufffd sur votre t\ufffdl\ufffdphone";
			    	String text="Cliquer pour r\ufffdgler \ufffda  !";
			    	
			    	//create new intent for notification
			    	final Intent settingsIntent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
			    	final PendingIntent pendingSettingsIntent = PendingIntent.getActivity(context, 0, settingsIntent, 0);

			    	//create the notification
			    	 SplashActivity.connNotify = new Notification.Builder(context)
			    	         .setSmallIcon(android.R.drawable.stat_sys_warning).setTicker("Notification Hawesse app")
			    	         .setWhen(System.currentTimeMillis())
			    	         .setContentTitle(tittle)
			    	         .setContentText(text)
			    	         .setContentIntent(pendingSettingsIntent)
			    	         .build();
			 		// Notification id 0 is shared with both branches of onPostExecute, so this
			 		// warning is overwritten by whatever the task posts next.
			 		SplashActivity.cnm.notify(0, SplashActivity.connNotify);
			    	
			    }
			    
	 }
	
	 /**
	  * Runs on the UI thread before doInBackground, so any warning from the pre-check appears
	  * before the request starts.
	  */
	 protected void onPreExecute() {
		    
		 	//check if connected to internet
		 	checkInternetConenction();
		 	
		}
	 
	 @Override
			protected void onPostExecute(Object result) {
		 	
			    if(webPage!=""){
			    	
			    	if ((!connect)&&(!SplashActivity.internetConnexion)){
			    		
			    		//change text and text title
				    	String tittle="Connectivit\ufffd internet est de retour";
				    	String text="Vous pouvez explorer vos lieux favoris !";
				    	
				    	//create new intent for notification
				    	//we want to take our app front layout ! so :
				    	Intent notificationIntent = new Intent(context, ListVieww.class);
				 		PendingIntent intent = PendingIntent.getActivity(context,
				 				0, 
				 				notificationIntent,
				 				0);
				 		
				    	//create the notification
				    	 SplashActivity.connNotify = new Notification.Builder(context)
				    	         .setSmallIcon(android.R.drawable.stat_sys_download_done).setTicker("Notification Hawesse app")
				    	         .setWhen(System.currentTimeMillis())
				    	         .setContentTitle(tittle)
				    	         .setContentText(text)
				    	         .setContentIntent(intent)
				    	         .build();
				 		SplashActivity.cnm.notify(0, SplashActivity.connNotify);
			    		
					    connect=true;
				 		
			    	}
			    	
			      SplashActivity.internetConnexion=true;
			    	
			    }
			    else{

			    	ConnectivityManager manager = null;
			    	
			    	//check if the user is connected
			    	manager = (ConnectivityManager)  context.getSystemService(Context.CONNECTIVITY_SERVICE);
			    	
			    	//change text and text title for default message !
			    	String tittle="Aucune connexion";
			    	String text="Aucune connectivit\ufffd n'a \ufffdt\ufffd d\ufffdtect\ufffd sur votre t\ufffdl\ufffdphone";
			    	
			    	//checkNetworkState
			    	if(manager != null){
			        	
			        	// A device with no mobile radio, such as a Wi-Fi-only tablet, has no mobile network.
			        	NetworkInfo mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			        	NetworkInfo.State mobile = mobileInfo == null ? NetworkInfo.State.DISCONNECTED : mobileInfo.getState();
			        	NetworkInfo.State wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
			            
			            //neither mobile nor wifi is connected or connecting
			            if(mobile != NetworkInfo.State.CONNECTED &&
			            mobile != NetworkInfo.State.CONNECTING &&
			            wifi != NetworkInfo.State.CONNECTED &&
			            wifi != NetworkInfo.State.CONNECTING) {
			            	text="Aucune connectivit\ufffd n'a \ufffdt\ufffd d\ufffdtect\ufffd sur votre t\ufffdl\ufffdphone";
					    	tittle="Hawesse app notification";
			            }
			        }
			    	
			    	SplashActivity.internetConnexion=false;
			    	
			    	//create new intent for notification
			    	final Intent settingsIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
			    	final PendingIntent pendingSettingsIntent =
			    		      PendingIntent.getActivity(context, 0, settingsIntent, 0);
			 		
			    	//create the notification
			    	 SplashActivity.connNotify = new Notification.Builder(context)
			    	         .setSmallIcon(android.R.drawable.stat_sys_warning).setTicker("Hawesse app notification")
			    	         .setWhen(System.currentTimeMillis())
			    	         .setContentTitle(tittle)
			    	         .setContentText(text)
			    	         .setContentIntent(pendingSettingsIntent)
			    	         .build();
			 		SplashActivity.cnm.notify(0, SplashActivity.connNotify);
			    	
			    	connect=false;
			    }
			    
			   
	 }
	 
	 
	 /**
	  * Runs off the UI thread and expects params[0] to be a URL string. It allows 15 s to connect
	  * and 10 s per read, and reads only the first line. Any failure, whether a bad cast, a
	  * malformed URL or a timeout, becomes an "Exception: ..." string instead of being thrown.
	  */
	 @Override
		protected String doInBackground(Object... params) {
			String result;
			try {
				URL url = new URL((String) params[0]);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setReadTimeout(10000 /* milliseconds */);
				conn.setConnectTimeout(15000 /* milliseconds */);
				conn.setRequestMethod("GET");
				conn.setDoInput(true);
				conn.connect();
			
				InputStream is = conn.getInputStream();
				BufferedReader r = new BufferedReader(new InputStreamReader(is, "UTF-8"));
				
				//only check that the page has at least one line
				webPage = "";
				if (r.readLine() != null) {
					webPage = "good";
				}
				r.close();
				conn.disconnect();
				System.out.println(webPage);
				result = webPage;
			} catch (Exception e) {
				result = "Exception: " + e.getMessage();
			}
			return result;
		}

	}
