/*
 * Fetches a venue's phones and then its other contacts on one background task, and lists them in
 * two cards. doInBackground makes two sequential posts through the shared post helper and appends
 * rows to the task's own lists. onPostExecute, on the main thread, turns those lists into the
 * static arrays read by VenueInfoContactViewAdapter, shows a toast after a timeout, and sets up
 * the wrapped, pager-registered RecyclerView.
 */
package com.eltevio.hawesseapp.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.github.florent37.materialviewpager.MaterialViewPagerHelper;
import com.github.florent37.materialviewpager.adapter.RecyclerViewMaterialAdapter;
import com.eltevio.hawesseapp.R;
import com.eltevio.hawesseapp.fr_proximity;
import com.eltevio.hawesseapp.SplashActivity;
import com.eltevio.hawesseapp.VenueInfoContactViewAdapter;
import com.eltevio.hawesseapp.venueInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The contact tab of venueInfo: it fetches the venue's phones (getPhones) and contacts (getContact)
 * into the aligned static arrays type, tag ("phone" or "contact") and value, which
 * VenueInfoContactViewAdapter lists in two cards.
 */
public class VenueContactViewFragment extends Fragment {
    private View view;
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    /**
     * Set on the worker thread and read in onPostExecute; it is reset at the start of each run.
     */
    public boolean timeoutConn;
    /**
     * Index-aligned: entry i of type, tag and value describe one row. Phone rows come before
     * contact rows, and tag tells them apart.
     */
    public static String[] type = new String[0];
    public static String[] tag = new String[0];
    public static String[] value = new String[0];

    private List<Object> mContentItems = new ArrayList<Object>();

    public static VenueContactViewFragment newInstance() {
        return new VenueContactViewFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_recyclerview, container, false);
        new getContacts().execute();
        return view;
    }

    public class getContacts extends AsyncTask<String, String, String> {
        /**
         * Each view creation makes a new task, so these lists start empty for every fetch.
         */
        private List<String> types = new ArrayList<String>();
        private List<String> tags = new ArrayList<String>();
        private List<String> values = new ArrayList<String>();

        @Override
        protected String doInBackground(String... args) {
            timeoutConn = false;
            try {
                // Phones are fetched first. Any exception skips everything after it, so if the
                // phone request fails the contacts are never requested. Rows added before a
                // failure are kept: if the contact request times out, the phones are still shown
                // and the toast appears.
                JSONArray phones = post("getPhones");
                for (int i = 0; i < phones.length(); i++) {
                    JSONObject obj = phones.getJSONObject(i);
                    types.add(obj.getString("type"));
                    tags.add("phone");
                    values.add(obj.getString("value"));
                }
                JSONArray contacts = post("getContact");
                for (int i = 0; i < contacts.length(); i++) {
                    JSONObject obj = contacts.getJSONObject(i);
                    // Contact rows reuse the same columns: the description goes in type and the
                    // url in value.
                    types.add(obj.getString("description"));
                    tags.add("contact");
                    values.add(obj.getString("url"));
                }
            } catch (ConnectTimeoutException e) {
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

        /**
         * Posts the given task name with the venue id. A null response becomes new JSONArray(""),
         * which throws JSONException, so a missing response ends the fetch in the same way as
         * malformed JSON.
         */
        private JSONArray post(String task) throws IOException, JSONException {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            nameValuePairs.add(new BasicNameValuePair("task", task));
            nameValuePairs.add(new BasicNameValuePair("id", venueInfo.venueID + ""));
            Log.d("query", nameValuePairs.toString());
            String responseStr = fr_proximity.post(nameValuePairs);
            return new JSONArray(responseStr != null ? responseStr : "");
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (timeoutConn)
                Toast.makeText(getActivity(), R.string.timeout_text, Toast.LENGTH_LONG).show();

            // The static arrays are replaced here, on the main thread after the background work,
            // even when the fetch failed partway; an empty list gives an empty array.
            type = types.toArray(new String[0]);
            tag = tags.toArray(new String[0]);
            value = values.toArray(new String[0]);

            mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            mRecyclerView.setHasFixedSize(true);

            // two cards: the phones, then the other contacts
            mContentItems.add(new Object());
            mContentItems.add(new Object());

            // The inner adapter is wrapped in the library adapter to leave room for the pager
            // header, as in the other venue tabs.
            mAdapter = new RecyclerViewMaterialAdapter(new VenueInfoContactViewAdapter(mContentItems));
            mRecyclerView.setAdapter(mAdapter);
            // Links scrolling to the material view pager header.
            MaterialViewPagerHelper.registerRecyclerView(getActivity(), mRecyclerView, null);
        }
    }
}
