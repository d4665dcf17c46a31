/*
 * Loads a venue's comments in the background and only then builds the list. onCreateView inflates
 * the layout and starts getComments. Its doInBackground posts a query for venueInfo.venueID
 * through fr_proximity.post and parses the JSON array into local arrays, which replace the static
 * arrays only once every row has parsed. onPostExecute then runs on the main thread: it shows a
 * toast after a timeout and attaches a one-card list, wrapped in RecyclerViewMaterialAdapter and
 * registered with MaterialViewPagerHelper. The static arrays are the state this task shares with
 * VenueInfoComsViewAdapter.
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
import com.eltevio.hawesseapp.VenueInfoComsViewAdapter;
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
 * The comments tab of venueInfo: it fetches the venue's comments, newest first (getComments), into
 * the aligned static arrays that VenueInfoComsViewAdapter lists. A parent of "null" marks a
 * top-level comment; avatars are file names under avatarURL, or "null".
 */
public class VenueComsViewFragment extends Fragment {
    private View view;
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    /**
     * Holds the last parsed response; it is written only in doInBackground.
     */
    public JSONArray Jarray = null;
    /**
     * Written on the worker thread and read in onPostExecute; each run resets it first, so an
     * earlier timeout is not reported again.
     */
    public boolean timeoutConn;
    /**
     * The six arrays are index-aligned: entry i of each describes the same comment. They start
     * empty, and because they are static, a failed fetch leaves whatever the previous successful
     * fetch stored.
     */
    public static String[] authors = new String[0];
    public static String[] contents = new String[0];
    public static String[] dates = new String[0];
    public static String[] avatars = new String[0];
    public static String[] parents = new String[0];
    /**
     * Ratings are kept as whole numbers stored in floats, for example 4.0.
     */
    public static float[] rates = new float[0];
    public static String avatarURL = "http://media.example/components/com_hawess/media/avatars/";

    /**
     * Placeholder items: only their count matters, and each one is one card.
     */
    private List<Object> mContentItems = new ArrayList<Object>();

    public static VenueComsViewFragment newInstance() {
        return new VenueComsViewFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_recyclerview, container, false);
        // A new fetch starts for each created view; the RecyclerView stays unset until the task
        // ends.
        new getComments().execute();
        return view;
    }

    public class getComments extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... args) {
            try {
                timeoutConn = false;
                // The four pairs form the posted form body; the id is appended to "" to turn it
                // into a string.
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);
                nameValuePairs.add(new BasicNameValuePair("task", "getComments"));
                nameValuePairs.add(new BasicNameValuePair("byNotes", "false"));
                nameValuePairs.add(new BasicNameValuePair("byDate", "true"));
                nameValuePairs.add(new BasicNameValuePair("id", venueInfo.venueID + ""));
                Log.d("query", nameValuePairs.toString());
                // A null response skips parsing entirely, so the static arrays keep their earlier
                // contents.
                String responseStr = fr_proximity.post(nameValuePairs);
                if (responseStr != null) {
                    Jarray = new JSONArray(responseStr);
                    // Rows go into locals first, so a JSONException on any row (a missing key, for
                    // example) leaves the previous static arrays whole and still aligned.
                    String[] a = new String[Jarray.length()], c = new String[Jarray.length()], d = new String[Jarray.length()],
                            av = new String[Jarray.length()], p = new String[Jarray.length()];
                    float[] r = new float[Jarray.length()];
                    for (int i = 0; i < Jarray.length(); i++) {
                        JSONObject obj = Jarray.getJSONObject(i);
                        a[i] = obj.getString("username");
                        c[i] = obj.getString("content");
                        d[i] = obj.getString("created");
                        av[i] = obj.getString("profile_value");
                        p[i] = obj.getString("parent_author_name");
                        // The text "null" maps to 0; otherwise the value is parsed and rounded
                        // half up, so "3.6" gives 4.0 and "2.5" gives 3.0.
                        r[i] = Math.round(!"null".equals(obj.getString("rating")) ? Double.valueOf(obj.getString("rating")) : 0);
                    }
                    authors = a;
                    contents = c;
                    dates = d;
                    avatars = av;
                    parents = p;
                    rates = r;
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
            // The result is ignored by onPostExecute.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (timeoutConn)
                Toast.makeText(getActivity(), R.string.timeout_text, Toast.LENGTH_LONG).show();

            mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            mRecyclerView.setHasFixedSize(true);

            // One placeholder, so the adapter shows a single card that holds all the comments.
            mContentItems.add(new Object());

            // The inner adapter is wrapped in the library adapter so that the material view
            // pager's header space sits above the card.
            mAdapter = new RecyclerViewMaterialAdapter(new VenueInfoComsViewAdapter(mContentItems));
            mRecyclerView.setAdapter(mAdapter);
            // Registering ties this list's scrolling to the pager's collapsing header.
            MaterialViewPagerHelper.registerRecyclerView(getActivity(), mRecyclerView, null);
        }
    }
}
