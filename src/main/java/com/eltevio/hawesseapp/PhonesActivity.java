/*
 * Lists the phone entries of one venue, named by the "id" intent extra, and lets the user call the
 * chosen one. A background task posts a request to the server whose host and port come from
 * SplashActivity and parses the JSON reply into parallel type and value arrays. On the UI thread
 * those arrays become checkable rows. Tapping a row keeps at most one entry selected and stores
 * its name field in Number, which the call button dials.
 */
package com.eltevio.hawesseapp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.net.SocketTimeoutException;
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

public class PhonesActivity extends ActionBarActivity {

	MyCustomAdapter dataAdapter = null;
	private String venueID;
	/**
	 * Jarray, type and value are written by the background task and read in onPostExecute; a null
	 * Jarray there means nothing usable arrived.
	 */
	private JSONArray Jarray;
	private String[] type;
	private String[] value;
	/**
	 * Empty means no entry is chosen, and the call button does nothing until a checked tap sets
	 * it.
	 */
	String Number="";
	
	/**
	 * Set false at the start of each request and true on a connect or read timeout; it decides
	 * which message onPostExecute shows.
	 */
	public boolean timeoutConn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phones);

		ActionBar actionBar;
		actionBar = getSupportActionBar();

		actionBar.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		actionBar.setIcon(R.drawable.ic_launcher);
		actionBar.setDisplayHomeAsUpEnabled(true);	
		// If the extra is missing, venueID stays null and the request later sends the text "null".
		venueID = getIntent().getStringExtra("id");
	
		displayListView();
		checkButtonClick();
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.phones, menu);
		return true;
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
	
	private void displayListView() {
		new getPhones().execute();
	}

	private void checkButtonClick() {

		Button myButton = (Button) findViewById(R.id.callSelected);

		myButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A call starts only when a checked row has stored a value; that value goes into
				// the tel: URI as it stands.
				if(Number !=""){
				Intent callIntent = new Intent(Intent.ACTION_CALL);
					callIntent.setData(Uri.parse("tel:" + Number));
					callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(callIntent);
				}
			}

		});

	}

	private class MyCustomAdapter extends ArrayAdapter<Phones> {

		private ArrayList<Phones> phoneList = new ArrayList<Phones>();

		public MyCustomAdapter(Context context, int textViewResourceId,
				ArrayList<Phones> phoneList) {
			super(context, textViewResourceId, phoneList);
			this.phoneList.addAll(phoneList);
		}

		private class ViewHolder {
			TextView code;
			CheckBox name;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			Log.v("ConvertView", String.valueOf(position));

			final ViewHolder holder;

			if (convertView == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = vi.inflate(R.layout.phones_info, null);

				holder = new ViewHolder();
				holder.code = (TextView) convertView.findViewById(R.id.code2);
				holder.name = (CheckBox) convertView.findViewById(R.id.radio1);
				convertView.setTag(holder);

				// The listener is attached once per inflated row and finds its Phones entry
				// through the checkbox tag set on each bind.
				holder.name.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						CheckBox cb = (CheckBox) v;
						Phones phone = (Phones) cb.getTag();
						// Selection is made exclusive by hand: the tapped entry takes the box
						// state, every other entry is cleared, and notifyDataSetChanged redraws
						// the rows so their boxes match.
						phone.setSelected(cb.isChecked());
						Number = phone.name;

						for (Phones other : phoneList) {
							if (other != phone) other.setSelected(false);
						}
						notifyDataSetChanged();
						// Number was already set above, so unchecking the selected entry resets it
						// to empty and the call button does nothing again.
						if(!cb.isChecked()){
							Number = "";
						}
					}
				});
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Phones phone = phoneList.get(position);
			holder.code.setText(" (" + phone.getCode() + ")");
			holder.name.setText(phone.getName());
			// The checked state comes from the model on every bind, so recycled rows don't keep a
			// stale tick.
			holder.name.setChecked(phone.isSelected());
			holder.name.setTag(phone);

			return convertView;

		}

	}

	public class  getPhones extends AsyncTask<String, String, String> {
		private static final String TAG = "tag";
		private static final int HTTP_TIMEOUT = 10000;
		long totalSize;

		@Override  
		protected String doInBackground(String... urls) {
			// Posts task=getPhones and the venue id as a form; both connecting and reading time
			// out after 5 seconds.
			try {
				timeoutConn=false;
				final String postReceiverUrl;
				postReceiverUrl = "http://" + SplashActivity.url  + ":" + SplashActivity.port  + "/hawesse_app/functions.php";
				Log.v(TAG, "postURL: " + postReceiverUrl);				
				HttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(postReceiverUrl);		
				HttpParams params = httpClient.getParams();
				HttpConnectionParams.setConnectionTimeout(params, 5000);
				HttpConnectionParams.setSoTimeout(params, 5000);				
				GPSTracker mGPS = new GPSTracker(getBaseContext());
				// The request does not use the location, so it is sent either way.
				mGPS.getLocation();
					
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
					nameValuePairs.add(new BasicNameValuePair("task", "getPhones"));					
					nameValuePairs.add(new BasicNameValuePair("id", "" + venueID));
					
					setProgress(100);
					Log.d("query", nameValuePairs.toString());					
					httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
					HttpResponse response = httpClient.execute(httpPost);
					HttpEntity resEntity = response.getEntity();
					// With no body, or after an I/O or protocol error, Jarray keeps its earlier
					// value, which is null for this screen's single request, so the not-found
					// message appears.
					if (resEntity != null) {
						String responseStr = EntityUtils.toString(resEntity).trim();
						Log.v(TAG, "Response: " + responseStr);
						Jarray = new JSONArray(responseStr);			

						type = new String[Jarray.length()];
						value = new String[Jarray.length()];

						// Both arrays are sized to the reply, so a reply of two objects fills
						// index 0 and 1 of type and value from the same object.
						for (int i = 0; i < Jarray.length(); i++) {
							JSONObject obj = Jarray.getJSONObject(i);

							type[i]= obj.getString("type");
							value[i]= obj.getString("value");

						}
					}				
			} catch (ConnectTimeoutException ex) { 
				timeoutConn=true;
			} catch (SocketTimeoutException ex) {
				timeoutConn=true;
			} catch (ClientProtocolException e) { e.printStackTrace(); }
			catch (IOException e) { 				
				e.printStackTrace();   			
			} catch (JSONException e) { 			
				// an entry without its type or value leaves nothing to list
				Jarray = null;
				e.printStackTrace();   			
			}
			return null;
		}	  
		
		public void onProgressUpdate(Integer progress){
			if(progress==100){}
		}

		@Override
		protected void onPreExecute() {
		}

		protected String doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Button myButton = (Button) findViewById(R.id.callSelected);
			if(timeoutConn){
				Toast.makeText(getBaseContext(), R.string.timeout_text,Toast.LENGTH_LONG).show();
				myButton.setEnabled(false);}
			else{
				if (Jarray == null) {
					Toast.makeText(getBaseContext(), "Aucune information trouv\ufffde !",Toast.LENGTH_LONG).show();
					myButton.setEnabled(false);
				} else{
					// The call button is enabled only when at least one entry arrived; an empty
					// array still installs an empty list.
					if(Jarray.length()==0){
						myButton.setEnabled(false);
					}else{
						myButton.setEnabled(true);
					}

					// Array list of phone entries
					ArrayList<Phones> phoneList = new ArrayList<Phones>();

					for (int i = 0; i < type.length; i++) {
						// Each row gets the type first and the value second, both unselected, so
						// the list always opens with no choice made.
						Phones phone = new Phones(
								""+type[i],
								""+value[i],false);
						phoneList.add(phone);
					}
					// create an ArrayAdapter from the list
					dataAdapter = new MyCustomAdapter(PhonesActivity.this, R.layout.phones_info,
							phoneList);
					ListView listView = (ListView) findViewById(R.id.listView2);
					// Assign adapter to ListView
					listView.setAdapter(dataAdapter);
					listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								final View view, int position, long id) {
						}
					});
				}
			}
		}
	}
}
