/*
 * Pages through search results: load cancels any running UploadTask and starts a new one for the
 * current offset, and onPostExecute appends the rows, numbering them with the running count
 * nbrRec. Pulling to refresh resets the offset, the count and the end flag before loading again,
 * and reaching the last row asks for the next 15 unless the end flag is set. The list, the count
 * and the flag are shared by these listeners and the task's onPostExecute, all on the main thread.
 */
package com.eltevio.hawesseapp;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * The search results. It posts getSearch with the String extras search, region and near
 * ("true"/"false") that fr_search and SearchActivity put, and lists the venues found as ListVieww
 * does, a page of 15 at a time. A tap opens venueInfo.
 */
public class VenuesActivity extends Activity {

	private PullToRefreshListView listView;
	private CustomListAdapter adapter;
	private List<Feed> feedList = new ArrayList<Feed>();
	private AsyncTask<String, String, JSONArray> searchTask;
	private String search, region, near;
	/**
	 * limit is the offset sent to the server and grows by 15 per page; nbrRec counts the rows
	 * shown, so numbering runs on across pages, and after a full first page of 15 the next row is
	 * named "16 - ...".
	 */
	private int limit = 0, nbrRec = 0;
	/**
	 * Set once a page comes back empty or fails; it stops further paging until a refresh clears
	 * it.
	 */
	boolean boolNOObj = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_venues);

		search = getIntent().getStringExtra("search");
		region = getIntent().getStringExtra("region");
		near = getIntent().getStringExtra("near");
		setTitle(search);

		listView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_listview);
		adapter = new CustomListAdapter(this, feedList);
		listView.getRefreshableView().setAdapter(adapter);

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				adapter.clear();
				adapter.notifyDataSetChanged();
				// Clearing the end flag lets paging and the no-result row happen again for the
				// reloaded results.
				boolNOObj = false;
				nbrRec = 0;
				limit = 0;
				load();
			}
		});
		listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				if (!boolNOObj) {
					// The offset moves on before the task starts, since doInBackground reads limit
					// when it runs.
					limit += 15;
					load();
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View viewClicked, int position, long idInDB) {
				fr_proximity.openVenue(VenuesActivity.this, viewClicked);
			}
		});

		load();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (searchTask != null) {
			searchTask.cancel(true);
		}
	}

	private void load() {
		// A cancelled task never reaches onPostExecute, so an older page cannot be appended after
		// a newer one.
		if (searchTask != null) {
			searchTask.cancel(true);
		}
		searchTask = new UploadTask().execute();
	}

	/** Adds the single "no result" row, as ListVieww does. */
	private void no_result() {
		// The guard keeps a single "no result" row even when several empty pages come back in a
		// row.
		if (!boolNOObj) {
			feedList.add(fr_proximity.noResultRow());
		}
		boolNOObj = true;
	}

	/** Posts getSearch for one page; answers null when it fails. */
	class UploadTask extends AsyncTask<String, String, JSONArray> {

		@Override
		protected JSONArray doInBackground(String... params) {
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("search", search));
				nameValuePairs.add(new BasicNameValuePair("region", region));
				nameValuePairs.add(new BasicNameValuePair("near", near));
				nameValuePairs.add(new BasicNameValuePair("latitude", SplashActivity.latitude));
				nameValuePairs.add(new BasicNameValuePair("longitude", SplashActivity.longitude));
				nameValuePairs.add(new BasicNameValuePair("limit", "" + limit));
				nameValuePairs.add(new BasicNameValuePair("task", "getSearch"));
				return new JSONArray(fr_proximity.post(nameValuePairs));
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(JSONArray jarray) {
			try {
				for (int i = 0; jarray != null && i < jarray.length(); i++) {
					Feed item = fr_proximity.feed(VenuesActivity.this, jarray.getJSONObject(i));
					// Pre-increment, so the very first row is named "1 - title".
					item.setName(++nbrRec + " - " + item.getName());
					feedList.add(item);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// An empty or failed page at any offset ends the list, and the no-result row is added
			// after the rows already shown.
			if (jarray == null || jarray.length() == 0) {
				no_result();
			}
			adapter.notifyDataSetChanged();
			listView.onRefreshComplete();
		}
	}
}
