/*
 * Shows the auto-category venues page by page, following the same flow as fr_proximity but keeping
 * its state in instance fields. load cancels any running task and starts an UploadTask that posts
 * getList with only the auto flag true and the chosen sort; onPostExecute then numbers the rows
 * and appends them. reload itself empties the list and resets the counters before load, instead of
 * leaving that to the task. Posting, building rows, opening a venue and making the empty row all
 * go through fr_proximity's static helpers.
 */
package com.eltevio.hawesseapp;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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
 * The "car" list, drawer section 8: the venues of the auto category from getList, nearest first,
 * built like its fr_proximity_* siblings. Pulling reloads it and the last row asks for the next page
 * of 15; its menu sorts it or swaps in fr_map for this category; a tap opens venueInfo.
 */
public class fr_proximity_auto extends MyLocationListener {

    /**
     * MENU_PLAN (6) is separate from the sort ids 0 to 3, which onOptionsItemSelected compares one
     * by one.
     */
    static final int MENU_DISTANCE = 0, MENU_NAME = 1, MENU_REVIEWS = 2, MENU_NOTES = 3, MENU_PLAN = 6;
    /**
     * Distance order is the default, and each menu choice leaves exactly one of these true.
     */
    private boolean order_by_distance = true, order_by_name, order_by_review, order_by_notes;
    private View view;
    private List<Feed> feedList = new ArrayList<Feed>();
    private PullToRefreshListView listView;
    private CustomListAdapter adapter;
    private GPSTracker mGPS;
    /**
     * Its result is the parsed answer. It is cancelled by the next load and in onDestroyView.
     */
    private AsyncTask<String, String, JSONArray> searchTask;
    private int limit = 0, nbrRec = 0;
    /**
     * Once the "no result" row is shown, reaching the last row asks for no more pages until reload
     * clears this flag.
     */
    boolean boolNOObj = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_fr_proximity, container, false);
        // Stops the updates of fr_proximity's static tracker, if one was made, before this list
        // starts its own.
        if (fr_proximity.mGPS != null) {
            fr_proximity.mGPS.stopUsingGPS();
        }

        listView = (PullToRefreshListView) view.findViewById(R.id.pull_to_refresh_listview);
        // feedList lives as long as the fragment, so rows added to it appear after
        // notifyDataSetChanged.
        adapter = new CustomListAdapter(getActivity(), feedList);
        listView.getRefreshableView().setAdapter(adapter);

        // A known fix goes into SplashActivity's shared coordinates, which every list sends.
        mGPS = new GPSTracker(getActivity());
        if (mGPS.location != null) {
            SplashActivity.latitude = "" + mGPS.getLatitude();
            SplashActivity.longitude = "" + mGPS.getLongitude();
        }

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                reload();
            }
        });
        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Unlike fr_proximity, paging stops as soon as the "no result" row exists, even
                // when no rows came before it.
                if (!boolNOObj) {
                    limit += 15;
                    load();
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View viewClicked, int position, long idInDB) {
                fr_proximity.openVenue(getActivity(), viewClicked);
            }
        });

        // The first page, at offset 0, with distance order.
        load();
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        menu.add(Menu.NONE, MENU_DISTANCE, 1, getString(R.string.distance));
        menu.add(Menu.NONE, MENU_NAME, 2, getString(R.string.name));
        menu.add(Menu.NONE, MENU_REVIEWS, 3, getString(R.string.comments));
        menu.add(Menu.NONE, MENU_NOTES, 4, getString(R.string.votes));
        menu.add(Menu.NONE, MENU_PLAN, 7, getString(R.string.planMode));
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Plan mode leaves only SplashActivity.auto true, then replaces this fragment in
        // frame_container with a new fr_map.
        if (id == MENU_PLAN) {
            SplashActivity.manger = false;
            SplashActivity.hotels = false;
            SplashActivity.shop = false;
            SplashActivity.out = false;
            SplashActivity.sante = false;
            SplashActivity.auto = true;
            SplashActivity.decouverte = false;
            SplashActivity.beach = false;
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frame_container, new fr_map()).commit();
            return true;
        }
        // For example, picking Reviews (2) sets order_by_review alone and reloads from offset 0.
        if (id == MENU_DISTANCE || id == MENU_NAME || id == MENU_REVIEWS || id == MENU_NOTES) {
            order_by_distance = id == MENU_DISTANCE;
            order_by_name = id == MENU_NAME;
            order_by_review = id == MENU_REVIEWS;
            order_by_notes = id == MENU_NOTES;
            reload();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the tracker and cancels the running task; a cancelled task skips onPostExecute, so
        // it adds no rows to a list whose view is gone.
        mGPS.stopUsingGPS();
        if (searchTask != null) {
            searchTask.cancel(true);
        }
    }

    /** Empties the list and fetches its first page again. */
    private void reload() {
        // The list is emptied and the counters reset before load, so the new first page lands in
        // an empty list, numbered from 1.
        adapter.clear();
        adapter.notifyDataSetChanged();
        boolNOObj = false;
        nbrRec = 0;
        limit = 0;
        load();
    }

    private void load() {
        // Only the latest request may append; a cancelled task skips onPostExecute.
        if (searchTask != null) {
            searchTask.cancel(true);
        }
        searchTask = new UploadTask().execute();
    }

    /** Adds the single "no result" row, as the siblings do. */
    private void no_result() {
        // The list is not cleared here; the row stands alone only when reload has just emptied the
        // list.
        if (!boolNOObj) {
            feedList.add(fr_proximity.noResultRow());
        }
        boolNOObj = true;
    }

    /** Posts getList for the auto category and the chosen order; answers null when it fails. */
    class UploadTask extends AsyncTask<String, String, JSONArray> {

        @Override
        protected JSONArray doInBackground(String... params) {
            try {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("latitude", SplashActivity.latitude));
                nameValuePairs.add(new BasicNameValuePair("longitude", SplashActivity.longitude));
                // 0 after reload, then 15, 30 and so on as the last row comes into view.
                nameValuePairs.add(new BasicNameValuePair("limit", "" + limit));
                nameValuePairs.add(new BasicNameValuePair("hotels", "false"));
                nameValuePairs.add(new BasicNameValuePair("manger", "false"));
                nameValuePairs.add(new BasicNameValuePair("out", "false"));
                nameValuePairs.add(new BasicNameValuePair("shop", "false"));
                nameValuePairs.add(new BasicNameValuePair("auto", "true"));
                nameValuePairs.add(new BasicNameValuePair("decouverte", "false"));
                nameValuePairs.add(new BasicNameValuePair("beach", "false"));
                nameValuePairs.add(new BasicNameValuePair("sante", "false"));
                nameValuePairs.add(new BasicNameValuePair("by_distance", "" + order_by_distance));
                nameValuePairs.add(new BasicNameValuePair("by_name", "" + order_by_name));
                nameValuePairs.add(new BasicNameValuePair("by_reviews", "" + order_by_review));
                nameValuePairs.add(new BasicNameValuePair("by_notes", "" + order_by_notes));
                nameValuePairs.add(new BasicNameValuePair("task", "getList"));
                // Any I/O failure, timeout included, or any answer that does not parse as an array
                // gives null.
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
                // A null jarray skips the loop; a bad row stops it but keeps the rows already
                // added.
                for (int i = 0; jarray != null && i < jarray.length(); i++) {
                    Feed item = fr_proximity.feed(getActivity(), jarray.getJSONObject(i));
                    // Numbering goes on from the previous page: with 15 rows shown, the next page
                    // starts at 16.
                    item.setName(++nbrRec + " - " + item.getName());
                    feedList.add(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A failed or empty page adds the "no result" row below any rows shown, which also
            // stops paging.
            if (jarray == null || jarray.length() == 0) {
                no_result();
            }
            adapter.notifyDataSetChanged();
            // Ends the pull header's refreshing state, whether or not a pull started this load.
            listView.onRefreshComplete();
        }
    }
}
