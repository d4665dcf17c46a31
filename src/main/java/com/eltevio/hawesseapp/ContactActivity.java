/*
 * Shows the contact entries of one venue, fetched from the server, as a list of check boxes, and
 * opens the checked entry with a button. onCreate reads the venue id from the intent and starts
 * the getContact task. Its background step posts the task and id to functions.php and fills Jarray
 * plus the parallel type and value arrays. On the UI thread, onPostExecute turns those arrays into
 * Contact rows, binds MyCustomAdapter and enables the button only when the array is non-empty.
 * Checking a box stores that contact's name in selectedContact, which the button listener reads:
 * an email address opens a mail chooser, and anything else opens in a browser.
 */
package com.eltevio.hawesseapp;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.util.Patterns;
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

public class ContactActivity extends ActionBarActivity {

	/**
	 * Set by the background task from the server response, and left null when the request or the
	 * JSON parsing fails; onPostExecute treats null as "no data".
	 */
	private JSONArray Jarray;
	/**
	 * Parallel to value: index x of both comes from element x of Jarray, and onPostExecute pairs
	 * type[i] with value[i].
	 */
	private String [] type;
	private String [] value;

	
	private String venueID;

		
	public boolean timeoutConn;

	
	MyCustomAdapter dataAdapter = null;
	
	
	/**
	 * Shared between the checkbox listener, which writes it, and the button listener, which reads
	 * it; the empty string means no selection.
	 */
	String selectedContact="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact);
		ActionBar actionBar = getSupportActionBar();		
		actionBar.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));		
		actionBar.setIcon(R.drawable.ic_launcher);
		actionBar.setDisplayHomeAsUpEnabled(true);

		
		
		// May be null if the intent has no "id" extra; the request below still sends it, as the
		// text "null".
		venueID = getIntent().getStringExtra("id");
		
		displayListView();
		checkButtonClick();

	}
	

	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.contact, menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// The home case handles the up arrow enabled in onCreate; every other item falls through
		// to the default handling.
		boolean result=true;
		switch (item.getItemId()) {
	    case android.R.id.home:
	            finish();
	            break;
		
		default:
			result=super.onOptionsItemSelected(item);
			
	    }	
		return result;
	}
	
	
	private void displayListView() {
		// The task runs once per onCreate, and the list is only built after it finishes, in
		// onPostExecute.
		new getContact().execute();
	}
	
	
	private class MyCustomAdapter extends ArrayAdapter<Contact> {
        
		/**
		 * A separate copy of the list given to the constructor; getView and the click listener
		 * read this copy, not the ArrayAdapter's own storage.
		 */
		private ArrayList<Contact> contactList = new ArrayList<Contact>();
      
		public MyCustomAdapter(Context context, int textViewResourceId,ArrayList<Contact> contactList) {
			super(context, textViewResourceId, contactList);
			this.contactList.addAll(contactList);
		}
      
    	private class ViewHolder {
    		TextView code;
    		CheckBox name;
    	}
      
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
       
            ViewHolder holder = null;
            Log.v("ConvertView", String.valueOf(position));
           
    		// The click listener is attached only when a row is first inflated; recycled rows keep
    		// it and rely on the tag set below to find their current contact.
    		if (convertView == null) {
	    		
    			
    			// getSystemService belongs to the enclosing activity, since this is an inner class
    			// of ContactActivity.
    			LayoutInflater vi = (LayoutInflater)getSystemService(
    		      Context.LAYOUT_INFLATER_SERVICE);
    			convertView = vi.inflate(R.layout.contact_info, null);
    			           
    			holder = new ViewHolder();
    			holder.code = (TextView) convertView.findViewById(R.id.code3);
    			holder.name = (CheckBox) convertView.findViewById(R.id.radio2);
    			convertView.setTag(holder);
    			
    			holder.name.setOnClickListener( new View.OnClickListener() {  
    				@Override
    				public void onClick(View v) {  
    					CheckBox cb = (CheckBox) v;  
    					// Reads the contact from the tag rather than from position, so a recycled
    					// row reports the contact it is showing now.
    					Contact contact = (Contact) cb.getTag();  
    					
    					
    					contact.setSelected(cb.isChecked());
    					// selectedContact holds the url of the last clicked entry. The other entries are
    					// unselected and the shown rows rebound, so that only one stays checked, and
    					// unchecking the current box clears selectedContact, which leaves the button with
    					// nothing to open.
    					selectedContact=contact.name;
    					for (Contact other : contactList) {
    						if (other != contact) other.setSelected(false);
    					}
    					notifyDataSetChanged();
    					if(!cb.isChecked()){
    						selectedContact="";
    					}
    


    				}  
    			});  
	    		} 
	    		else {
	    			holder = (ViewHolder) convertView.getTag();
	    		}
	    
	    		Contact contact = contactList.get(position);
	    		holder.code.setText(" (" +  contact.getCode() + ")");
	    		holder.name.setText(contact.getName());
	    		holder.name.setChecked(contact.isSelected());
			    // Must be set on every bind, not only on inflation, so that the listener attached
			    // once per row sees the contact currently bound to it.
			    holder.name.setTag(contact);
	    		
    		return convertView;
    
    	}
    }
	
	
	private void checkButtonClick() {

		Button myButton = (Button) findViewById(R.id.callSelected2);		

	 
	
		myButton.setOnClickListener(new View.OnClickListener() {
 			@Override
			public void onClick(View v) {
				// An empty selectedContact means nothing is selected, and the click does nothing.
				if(!"".equals(selectedContact)){
					// Patterns.EMAIL_ADDRESS must match the whole string, so a value with extra
					// text around an address is treated as a web address.
					if(isEmailValid(selectedContact)){
						Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
						   emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						   emailIntent.setType("vnd.android.cursor.item/email");
						   emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
						     new String[] { selectedContact });
						   ContactActivity.this.startActivity(Intent.createChooser(emailIntent, "Send mail using..."));

					}else{
						if(!selectedContact.startsWith("http://") && !selectedContact.startsWith("https://"))
							selectedContact = "http://" + selectedContact;

						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(selectedContact));
						startActivity(browserIntent);
						
						
					}				}	
		}});

	
	}

	boolean isEmailValid(CharSequence email) {
		   return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}
    
    
    public class getContact extends AsyncTask<String,String,String> {
    	
    	 private static final String TAG = "tag";
    	 private static final int HTTP_TIMEOUT = 10000; // milliseconds
    	 long totalSize;



	    @Override
		protected String doInBackground(String... n) {  
		       
	           	try {
		            timeoutConn=false;
		            // The host and port are read from SplashActivity's static fields each time the
		            // task runs.
		            String postReceiverUrl ="http://"+ SplashActivity.url+":"+ SplashActivity.port +"/hawesse_app/functions.php";
		            Log.v(TAG, "postURL: " + postReceiverUrl);	

		            HttpClient httpClient = new DefaultHttpClient();

			        HttpPost httpPost = new HttpPost(postReceiverUrl);

			        HttpParams httpParameters = httpClient.getParams();
			        
			        // Both the connect wait and the wait for response data are capped at 5000 ms,
			        // so a dead server fails after about five seconds at each stage.
			        HttpConnectionParams.setConnectionTimeout(httpParameters, 5000 ); 
			        // Set the default socket timeout (SO_TIMEOUT) 
			        // in milliseconds which is the timeout for waiting for data.
			        HttpConnectionParams.setSoTimeout(httpParameters, 5000 ); 		



			        GPSTracker mGPS = new GPSTracker(getBaseContext());
	
	
			        
					// The request does not use the location, so it is sent either way.
					mGPS.getLocation();
					
					
						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
						nameValuePairs.add(new BasicNameValuePair("task", "getContact"));
						// The appended empty string turns a null venueID into the text "null"
						// instead of failing.
						nameValuePairs.add(new BasicNameValuePair("id", venueID+""));
						
						
				
					
		                setProgress(100);
					
					            	 
					
					             	
						Log.d("query", nameValuePairs.toString());
	
						httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
							        //Execute a post request and fetch the results.
					
						HttpResponse response =  httpClient.execute(httpPost);
						HttpEntity resEntity = response.getEntity();
	
			            	   
					        	if(resEntity!=null){
		                	   String   response_str = EntityUtils.toString(resEntity).trim();
		                	   Log.v(TAG, "Response: " +  response_str);		 		

		              			
			                	   // The body must be a JSON array of objects, and each object
			                	   // needs "description" and "url"; a missing key makes getString
			                	   // throw JSONException, which the catch below swallows.
			                	   Jarray = new JSONArray(response_str);
			                	   type=new String[Jarray.length()];
			                	   value=new String[Jarray.length()];
			                	   for (int x=0;x<Jarray.length();x++)
				 		           {
				 		              JSONObject obj=  Jarray.getJSONObject(x);
				 		              type[x]= obj.getString("description");
				 		              value[x]=obj.getString("url");
				              }
	
	            	} // response !empty		            		
 
	            } catch (ConnectTimeoutException e) {
                 // Only a connect timeout sets this flag; other failures are just printed, and
                 // Jarray keeps whatever it held before (null on the first run).
                 timeoutConn=true;	                
              } catch (ClientProtocolException e) {
				 e.printStackTrace();
	         } catch (IOException e) {
				e.printStackTrace();
	         } catch (JSONException e) {e.printStackTrace();}
					        
			return null;
			     
	          	
	         }

	
	
	    public void onProgressUpdate(Integer progress) {
	        
	        if (progress == 100)
	        {   	
	                	    

	        }

	    }

	

	    
	    @Override
	    protected void onPreExecute() {
	    	
	
	       
	    }
	    @Override
	    protected void onPostExecute(String result) {
	
	        super.onPostExecute(result);
	        
	  
			Button myButton = (Button) findViewById(R.id.callSelected2);
			
			 // Null means no usable result arrived, so no list is built and the button stays
			 // disabled. An empty array such as "[]" also disables the button, but still binds an
			 // empty list.
			 if (Jarray ==null)
			    { Toast.makeText(getBaseContext(), "Aucune information trouvée", Toast.LENGTH_LONG).show();
			 	  myButton.setEnabled(false);
	
			    }
			else{
				if (Jarray.length()==0){
					   myButton.setEnabled(false);
	
					
				}
				else {
					myButton.setEnabled(true);
				}
				ArrayList<Contact> contactList = new ArrayList<Contact>();

		        // type.length equals Jarray.length, because both arrays were sized from it in
		        // doInBackground.
		        for (int i = 0; i < type.length; i++) {
		        	Contact contact = new Contact(type[i]+"",value[i]+"", false);
		                contactList.add(contact);
		        }
		      //create an ArrayAdaptar from the list
		        dataAdapter = new MyCustomAdapter(ContactActivity.this,
		                R.layout.contact_info, contactList);
		        ListView listView = (ListView) findViewById(R.id.listView3);
		      // Assign adapter to ListView
		        listView.setAdapter(dataAdapter);
				    // Only one entry is meant to be chosen; the checkbox listener enforces this
				    // itself by clearing the other contacts.
				    listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

			    
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

			    
			    }
			});
		}
	  } 

				
	protected String doInBackground(Void... arg0) {
		return null;
	}
}	
}
