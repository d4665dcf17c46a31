/*
 * Loads one venue's photos from a server and shows them as a grid of titled thumbnails; tapping a
 * thumbnail opens FullScreenViewActivity at that index. onCreate reads the venue id and title from
 * the intent and starts the getPhotos task. In the background the task posts task=getPhotos with
 * the id, parses the JSON array reply and fills parallel arrays of thumbnail URLs, normal URLs,
 * titles, descriptions, avatars and authors held on the activity. onPostExecute then builds
 * ImageItem rows from photos and titles and binds them to the grid through GridViewAdapter. That
 * adapter's click handler passes the whole arrays, not one item, to the full-screen view.
 */
package com.eltevio.hawesseapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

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

public class GalleryActivity extends Activity {

	/**
	 * These arrays are filled on the background thread and read on the UI thread only after
	 * onPostExecute runs; one index addresses the same photo in each.
	 */
	public String[] photos ;
	public String[] descrs ;
	public String[] titles ;
	public String[] photos_n;
	/**
	 * Stays null when no reply was parsed, which onPostExecute checks.
	 */
	public JSONArray Jarray;
	
	private String[] avatars;
	
	/**
	 * Prefix joined with the avatar file name sent by the server.
	 */
	private String avatarURL = "http://photos.example/components/com_hawess/media/avatars/";
	
	private String venueID;
	private String ttle;
	private GridView gridView;
	private GridViewAdapter customGridAdapter;
	private String[] authors;
	
	/**
	 * Set by the background task on a connect timeout and read in onPostExecute to choose the
	 * timeout message.
	 */
	public boolean timeoutConn;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery);

        getActionBar();

		venueID = getIntent().getStringExtra("id");
		ttle = getIntent().getStringExtra("title");

		setTitle("Galerie photos - "+ttle);

		// The request runs off the UI thread; the grid is only filled once the task finishes.
		new getPhotos().execute();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnValue;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			returnValue = true;
			break;

		default:
			returnValue = super.onOptionsItemSelected(item);
			break;
		}
		return returnValue;
	}

	/**
	 * Takes no arguments and always returns null; its results travel through the activity fields
	 * instead.
	 */
	public class getPhotos extends AsyncTask<String, String, String> {

		private static final String TAG = "tag";
		long totalSize;

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... args) {
			try {

				// Reset on each run so a timeout from an earlier run is not reported again.
				timeoutConn = false;

				// Create a new HttpClient and Post Header
				String postReceiverUrl ="http://"+SplashActivity.url+":"+SplashActivity.port+"/hawesse_app/functions.php";
				Log.v(TAG, "postURL: " + postReceiverUrl);

				HttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(postReceiverUrl);
				HttpParams httpParameters = httpClient.getParams();

				// Set the timeout in milliseconds until a connection is
				// established.
				int timeoutConnection = 5000;
				HttpConnectionParams.setConnectionTimeout(httpParameters,
						timeoutConnection);
				// Set the default socket timeout (SO_TIMEOUT)
				// in milliseconds which is the timeout for waiting for data.
				int timeoutSocket = 5000;
				HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

				// Add your data
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						2);
				// Form-encoded body task=getPhotos&id=<venueID>; concatenating with "" turns a
				// null venueID into the text "null".
				nameValuePairs.add(new BasicNameValuePair("task",
						"getPhotos"));
				nameValuePairs.add(new BasicNameValuePair("id", ""
						+ venueID));

				setProgress(100);

				Log.d("query", nameValuePairs.toString());
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

				// Execute HTTP Post Request
				HttpResponse response = httpClient.execute(httpPost);

				// Get hold of the response entity
				HttpEntity resEntity = response.getEntity();

				if (resEntity != null) {
					// A Simple JSON Response Read
					String responseStr = EntityUtils.toString(resEntity)
							.trim();
					Log.v(TAG, "Response: " + responseStr);

					// The reply must be a top-level JSON array; anything else raises
					// JSONException, which is caught, and the arrays keep their previous values.
					Jarray = new JSONArray(responseStr);

					// All arrays get the same length so each index stays aligned across them.
					photos = new String[Jarray.length()];
					titles = new String[Jarray.length()];
					descrs = new String[Jarray.length()];
					photos_n = new String[Jarray.length()];
					avatars = new String[Jarray.length()];
					authors = new String[Jarray.length()];
					for (int i = 0; i < Jarray.length(); i++) {

						JSONObject obj = Jarray.getJSONObject(i);

						// The thumbnail and normal URLs differ only in the type parameter: for id
						// "42" this ends in id=42&type=thumbnail and the next line in
						// id=42&type=normal.
						photos[i] = "http://"+SplashActivity.url+":"+SplashActivity.port+"/hawess/index.php?option=com_hawess&task=photo.view&id="+obj.getString("id")+"&type=thumbnail";
						titles[i] = obj.getString("title");
						descrs[i] = obj.getString("description");
						photos_n[i] = "http://"+SplashActivity.url+":"+SplashActivity.port+"/hawess/index.php?option=com_hawess&task=photo.view&id="+obj.getString("id")+"&type=normal";
						// A missing avatar arrives as the text "null" and selects the default
						// image; any other value is appended to avatarURL.
						avatars[i] = (!"null".equals(obj.getString("avatar")))?avatarURL+obj.getString("avatar"):
																	   "http://avatars.example/images/articles/default-avatar.png";
						authors[i] = obj.getString("username");
					}


				}

			} catch (ConnectTimeoutException e) {
				// Only a connect timeout is flagged; a read timeout is an IOException, handled
				// below, and leaves timeoutConn false.
				timeoutConn = true;
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				// an entry missing a field leaves nothing to show
				Jarray = null;
				titles = null;
				e.printStackTrace();
			}

			return null;
		}

		public void onProgressUpdate(Integer progress) {
			if (progress == 100);

		}
		
		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);
			
			// On a timeout only the message is shown and the grid is never set up.
			if(timeoutConn){
				Toast.makeText(getBaseContext(),R.string.timeout_text,Toast.LENGTH_LONG).show();
			}else {		

				// When nothing was parsed a message is shown, but the grid is still built, empty.
				if(Jarray ==null){
					Toast.makeText(getBaseContext(),"Pas de nouveaux lieux \ufffd proximit\ufffd",Toast.LENGTH_LONG).show();
				}
				ArrayList<ImageItem> imageItems = new ArrayList<ImageItem>();
				// The null check on titles yields an empty list when the request failed.
				for(int i=0;titles != null && i<titles.length;i++) {
					ImageItem imageItem = new ImageItem(photos[i], titles[i]);
					imageItems.add(imageItem);
				}

				// initialize the gridview
				gridView = (GridView) findViewById(R.id.gridView);

				// create a custom grid view adapter
				customGridAdapter = new GridViewAdapter(GalleryActivity.this, R.layout.row_grid, imageItems);
				gridView.setAdapter(customGridAdapter);

				// set choice mode
				gridView.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
				gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
						// Only shows the index; opening the full-screen view is handled by the
						// click listener on each thumbnail image.
						Toast.makeText(GalleryActivity.this, position + "#Selected", Toast.LENGTH_SHORT).show();
					}
				});
			}
		}

		protected String doInBackground(Void... params) {
			return null;
		}

	}
	public class GridViewAdapter extends ArrayAdapter<ImageItem> {
		private ArrayList<ImageItem> data = new ArrayList<ImageItem>();

		public GridViewAdapter(Context context, int textViewResourceId, ArrayList<ImageItem> items) {
			super(context, textViewResourceId, items);
			// getView reads from this copy, so rows reflect the list as it was when the adapter
			// was built.
			this.data = new ArrayList<ImageItem>();
			this.data.addAll(items);


		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Log.v("ConvertView", String.valueOf(position));
			ViewHolder holder;

			// New rows are inflated once and their child views cached in a ViewHolder; recycled
			// rows reuse that holder instead of searching again.
			if ( convertView == null){
				LayoutInflater inflater = ( LayoutInflater )getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.row_grid, null);

				holder = new ViewHolder();
				holder.imageTitle = (TextView) convertView.findViewById(R.id.text);
				holder.image = (ImageView) convertView.findViewById(R.id.image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			ImageItem item = data.get(position);
			holder.imageTitle.setText(item.getTitle());

			// Picasso loads the thumbnail asynchronously and shows the splash drawable until it
			// arrives.
			Picasso.with(GalleryActivity.this.getBaseContext())
			.load(item.getImage())
			.placeholder(R.drawable.splash)
			.into(holder.image);

			// A new listener is set on every bind so a recycled row captures its current position,
			// not an old one.
			holder.image.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Intent in = new Intent(GalleryActivity.this,
							FullScreenViewActivity.class);
					// Sends the normal-size URLs rather than the thumbnails, together with the
					// other parallel arrays.
					in.putExtra("images", photos_n);
					in.putExtra("avatars", avatars);
					in.putExtra("titles", titles);
					in.putExtra("authors", authors);
					in.putExtra("descriptions",descrs);	
					in.putExtra("title", ttle);
                    // Sent as a string because FullScreenViewActivity reads it with getStringExtra
                    // and parses it.
                    in.putExtra("position",String.valueOf(position)); 
					startActivity(in);
					
				}
			});
			
			return convertView;
		}

		private class ViewHolder {
			TextView imageTitle;
			ImageView image;
		}

	}



}
