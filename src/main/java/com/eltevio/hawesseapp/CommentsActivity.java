/*
 * Loads the comments for one venue from the server in a background task and shows them in a list,
 * with top-level comments and replies drawn in different layouts. The task posts a form with the
 * venue id and the chosen sort flags, then parses the JSON array reply into parallel per-field
 * arrays. Back on the UI thread it turns those arrays into comment objects for a new adapter and
 * sets the button to open the venue page in a browser. Choosing a sort item in the menu sets the
 * flags and runs the whole fetch again.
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
import android.text.Html;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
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

public class CommentsActivity extends ActionBarActivity {
	/**
	 * Comes from the "id" intent extra and is used both in the request and in the browser link; if
	 * the extra is absent, it is sent as the text "null".
	 */
	private String venueID;
	private JSONArray Jarray;
	private String[] dates;
	private String[] contents;
	private String[] authors;
	private String[] avatars;
	private float[] rates;
	/**
	 * The arrays are index-aligned, so index i in each one describes the i-th JSON object, and
	 * every fetch that parses a reply replaces all of them.
	 */
	private String[] parents;

	/**
	 * Reset at the start of each fetch and set only on a connect timeout; the UI step reads it to
	 * pick the timeout path.
	 */
	public boolean timeoutConn;

	MyCustomAdapter dataAdapter = null;
	CheckBox last = null;
	String Number = "";
	static final int MENU_FILTER_DATE = 0;
	static final int MENU_FILTER_SCORE = 1;
	/**
	 * The two menu items always set exactly one of these to true, and both are sent as "true" or
	 * "false" text.
	 */
	boolean byDate = true;
	boolean byNotes = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comments);
		ActionBar ab = getSupportActionBar();
		ab.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		ab.setIcon(R.drawable.ic_launcher);
		ab.setDisplayHomeAsUpEnabled(true);
		venueID = getIntent().getStringExtra("id");
		displayListView();
		checkButtonClick();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU_FILTER_DATE, MENU_FILTER_DATE, "Trier par date");
		menu.add(0, MENU_FILTER_SCORE, MENU_FILTER_SCORE, "Trier par notes");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_FILTER_DATE:
			byNotes = false;
			byDate = true;
			new getComments().execute();
			return super.onOptionsItemSelected(item);
		case MENU_FILTER_SCORE:
			byNotes = true;
			byDate = false;
			new getComments().execute();
			return super.onOptionsItemSelected(item);

		case android.R.id.home:
			this.finish();
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	private void displayListView() {
		new getComments().execute();
	}

	/**
	 * The listener set here is replaced by the one installed once a fetch reaches the
	 * list-building step.
	 */
	private void checkButtonClick() {
		Button myButton = (Button) findViewById(R.id.callSelected3);
		myButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
	}

	boolean isEmailValid(CharSequence email) {
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/**
	 * Keeps its own copy of the list, but takes each row's kind from the outer parents array, so
	 * its positions must line up with the fetch that filled parents.
	 */
	private class MyCustomAdapter extends ArrayAdapter<comments> {

		private ArrayList<comments> commentList = new ArrayList<comments>();

		public MyCustomAdapter(Context context, int textViewResourceId,
				ArrayList<comments> commentList) {
			super(context, textViewResourceId, commentList);
			this.commentList.addAll(commentList);
		}

		// A comment and a reply have different layouts, so each is recycled only into a row of
		// its own kind.
		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// Must match the layout choice in getView: a parent of "null" gives type 0
			// (comment_info), and any author name gives type 1 (reply layout).
			return "null".equals(parents[position]) ? 0 : 1;
		}

		private class ViewHolder {
			TextView author;
			TextView content;
			TextView date;
			RatingBar rating;
			ImageView avatar;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			Log.v("ConvertView", String.valueOf(position));

			// Rows are inflated and their child views looked up only when no recycled row is
			// offered; recycled rows reuse the holder stored in their tag.
			if (convertView == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// the server sends the text "null" for top-level comments
				if ("null".equals(parents[position])) {
					convertView = vi.inflate(R.layout.comment_info, null);
				} else {
					convertView = vi
							.inflate(R.layout.comment_response_info, null);
				}

				holder = new ViewHolder();
				holder.author = (TextView) convertView
						.findViewById(R.id.txtAuthor);
				holder.content = (TextView) convertView
						.findViewById(R.id.content);
				holder.date = (TextView) convertView.findViewById(R.id.txtDate);
				holder.avatar = (ImageView) convertView.findViewById(R.id.av);
				holder.rating = (RatingBar) convertView
						.findViewById(R.id.rating2);
				convertView.setTag(holder);

				holder.author.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {

					}
				});
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			comments comment = commentList.get(position);
			holder.author.setText(comment.getAuthor());
			// The "created" value must be a whole number of milliseconds, or Long.parseLong throws
			// while the row is drawn.
			holder.date.setText(Intervals.millisToLongDHMS(Long.parseLong(comment
					.getDate())));
			// Content is rendered as HTML, so markup sent by the server is shown as formatting.
			holder.content.setText(Html.fromHtml(comment.getContent()));
			// Picasso loads the avatar into the row asynchronously, so the image may appear after
			// the text.
			Picasso.with(getBaseContext()).load(comment.getAvatar())
					.into(holder.avatar);
			holder.rating.setRating(comment.rating);

			return convertView;
		}
	}

	private String avatarURL = "http://venues.example/components/com_venues/media/avatars/";

	/**
	 * doInBackground runs off the UI thread and only fills fields; onPostExecute then runs on the
	 * UI thread and builds the list from them.
	 */
	public class getComments extends AsyncTask<String, String, String> {

		private static final int HTTP_TIMEOUT = 10000;
		private static final String TAG = "tag";
		long totalSize;

		@Override
		protected String doInBackground(String... text) {
			try {
				timeoutConn = false;
				// Host and port are read from SplashActivity's static fields on every fetch.
				String postURL = "http://" + SplashActivity.url + ":"
						+ SplashActivity.port + "/venues_app/functions.php";
				Log.v(TAG, "postURL: " + postURL);
				HttpClient client = new DefaultHttpClient();
				HttpPost post = new HttpPost(postURL);

				HttpParams httpParameters = client.getParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
				// A connect timeout raises ConnectTimeoutException and sets the timeout flag; a
				// read timeout falls into the IOException branch instead, so no timeout message is
				// shown.
				HttpConnectionParams.setSoTimeout(httpParameters, 5000);

				List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(
						2);
				nameValuePair.add(new BasicNameValuePair("task", "getComments"));
				nameValuePair.add(new BasicNameValuePair("byNotes", byNotes
						+ ""));
				nameValuePair
						.add(new BasicNameValuePair("byDate", byDate + ""));
				nameValuePair.add(new BasicNameValuePair("id", venueID + ""));
				setProgress(100);
				Log.d("query", nameValuePair.toString());
				post.setEntity(new UrlEncodedFormEntity(nameValuePair));

				HttpResponse response = client.execute(post);
				HttpEntity resEntity = response.getEntity();

				// With no entity the arrays are left as they were, so the previous fetch's data is
				// shown again.
				if (resEntity != null) {

					String response_str = EntityUtils.toString(resEntity)
							.trim();

					Log.v(TAG, "Response: " + response_str);

					// A reply that is not a JSON array throws here, before any field is replaced.
					Jarray = new JSONArray(response_str);
					dates = new String[Jarray.length()];
					authors = new String[Jarray.length()];
					contents = new String[Jarray.length()];
					avatars = new String[Jarray.length()];
					parents = new String[Jarray.length()];
					rates = new float[Jarray.length()];

					for (int i = 0; i < Jarray.length(); i++) {
						// Each object must have all six keys read below; a missing key throws
						// JSONException and ends the loop.
						JSONObject obj = Jarray.getJSONObject(i);
						Log.d("My App",
								avatarURL + obj.getString("profile_value"));
						authors[i] = obj.getString("username");
						dates[i] = obj.getString("created");
						contents[i] = obj.getString("content");
						avatars[i] = obj.getString("profile_value");
						// A rating of "null" becomes 0; any other value is parsed and rounded to
						// the nearest whole number, so "3.6" gives 4.0 and "2.5" gives 3.0.
						rates[i] = Math.round(!"null".equals(obj.getString("rating")) ? Double
								.valueOf(obj.getString("rating")) : 0);
						// The text "null" here marks a top-level comment, and any other value
						// marks a reply.
						parents[i] = obj.getString("parent_author_name");
					}
					if (Jarray.length() > 0) {

					}

				}
			} catch (ConnectTimeoutException ex) {
				timeoutConn = true;

			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return null;
		}

		public void onProgressUpdate(Integer percent) {
			if (percent == 100) {
			}
		}

		protected String doInBackground(Void... pParams) {
			return null;
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Button myButton = (Button) findViewById(R.id.callSelected3);
			if (timeoutConn) {
				Toast.makeText(getBaseContext(), R.string.timeout_text,
						Toast.LENGTH_LONG).show();
				myButton.setEnabled(false);
			} else {
				// Jarray stays null only while no reply has been parsed yet; a failed later fetch
				// keeps the old array and shows the old list again.
				if (Jarray == null) {
					Toast.makeText(getBaseContext(), getString(R.string.noprox),
							Toast.LENGTH_LONG).show();
					return;
				}
				// The button is enabled only when the reply held at least one comment.
				if (Jarray.length() == 0) {
					myButton.setEnabled(false);
				} else {
					myButton.setEnabled(true);
				}

				ArrayList<comments> commentList = new ArrayList<comments>();

				for (int i = 0; i < authors.length; i++) {
					// An avatar of "null" falls back to a fixed default image; any other value is
					// appended to avatarURL.
					comments comment = new comments("" + authors[i], ""
							+ contents[i], dates[i],
							!"null".equals(avatars[i]) ? avatarURL + avatars[i]
									: "http://avatars.example/images/default-avatar.png",
							rates[i]);
					commentList.add(comment);
				}
				// A new adapter is built on every fetch, so a sort change redraws the whole list
				// in the server's new order.
				dataAdapter = new MyCustomAdapter(CommentsActivity.this,
						R.layout.comment_info, commentList);

				ListView listView = (ListView) findViewById(R.id.listView4);
				listView.setAdapter(dataAdapter);
				listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				final Button btn = (Button) findViewById(R.id.callSelected3);
				btn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						String url = "http://www.venues.example/component/venues/lieu/"
								+ venueID + ".html";
						Intent browserIntent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(url));
						startActivity(browserIntent);
					}
				});
				if (authors.length == 0) {
					btn.setEnabled(false);
				}

			}
		}

	}
}
