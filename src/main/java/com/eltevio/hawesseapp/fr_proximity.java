/*
 * Lists the venues near the device page by page. onCreateView copies a GPS fix into
 * SplashActivity's coordinates, then reload or fetch starts an UploadTask that posts getList with
 * the page offset, the category flags and one sort flag, and appends the parsed rows to the shared
 * adapter. Because the fields are static, a fetch started from outside the fragment reaches the
 * list that onCreateView last built, and a task started before any view exists cancels itself.
 * fr_proximity_auto also calls openVenue, feed, noResultRow and post.
 */
package com.eltevio.hawesseapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.extras.SoundPullEventListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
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
 * Drawer section 0: the venues near the user, from getList, for the categories set in
 * SplashActivity's flags (all of them when none is set). It is built like the seven
 * fr_proximity_* lists, but its state and its UploadTask are static, so that
 * ListViewCheckboxesActivity can restart the fetch once the user has chosen the categories.
 */
public class fr_proximity extends MyLocationListener {

    /**
     * Menu item ids. onOptionsItemSelected treats the range MENU_DISTANCE to MENU_NOTES (0 to 3)
     * as the sort choices, so those four must stay consecutive, and MENU_CATEGORIES (4) must stay
     * outside that range.
     */
    static final int MENU_DISTANCE = 0;
    static final int MENU_NAME = MENU_DISTANCE + 1;
    static final int MENU_REVIEWS = MENU_NAME + 1;
    static final int MENU_NOTES = MENU_REVIEWS + 1;
    static final int MENU_CATEGORIES = MENU_NOTES + 1;

    /**
     * Public and static so that fr_proximity_auto can stop this tracker's updates when it builds
     * its own list.
     */
    public static GPSTracker mGPS;
    /**
     * The fetch in flight, shared by every instance, so that fetch can cancel it before starting
     * the next one.
     */
    public static AsyncTask<String, String, String> searchTask;
    /**
     * onCreateView sets dialog and context, and UploadTask reads them, because the static task has
     * no fragment of its own to ask.
     */
    public static ProgressDialog dialog;
    public static Activity context;
    /** When false, the next fetch shows the loading dialog. */
    public static boolean bool;
    /**
     * onOptionsItemSelected leaves exactly one of these true, and each one is sent as the matching
     * by_* field of getList.
     */
    public static boolean order_by_distance, order_by_name, order_by_review, order_by_notes;

    /**
     * The adapter's backing list. UploadTask appends rows to it and no_result adds the empty row,
     * and each change shows up only after notifyDataSetChanged.
     */
    private static List<Feed> feedList = new ArrayList<Feed>();
    private static PullToRefreshListView listView;
    private static CustomListAdapter adapter;
    /** Offset of the page asked for, and the rows received since the last reset. */
    private static int limit = 0, nbrRec = 0;
    /** Set once the "no result" row is shown; with rows above it, paging stops. */
    private static boolean boolNOObj = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fr_proximity, container, false);
        // Kept for UploadTask, which builds its toasts and row texts from this activity.
        context = getActivity();

        listView = (PullToRefreshListView) view.findViewById(R.id.pull_to_refresh_listview);
        // A new list and adapter for each view, so rows from an earlier view are not carried over
        // and the static fields point at the newest view.
        feedList = new ArrayList<Feed>();
        adapter = new CustomListAdapter(getActivity(), feedList);
        listView.getRefreshableView().setAdapter(adapter);
        listView.getLoadingLayoutProxy().setLastUpdatedLabel(now());

        order_by_distance = true;

        // A known fix is copied into SplashActivity as text. Without one the earlier coordinates
        // stay, and a longitude of "0" makes UploadTask skip the request.
        mGPS = new GPSTracker(getActivity());
        if (mGPS.location != null) {
            SplashActivity.latitude = "" + mGPS.getLatitude();
            SplashActivity.longitude = "" + mGPS.getLongitude();
        }

        dialog = new ProgressDialog(getActivity());
        // UploadTask sets bool back to true once the dialog is shown, so only this first fetch and
        // the explicit paths that clear it show the dialog.
        bool = false;
        reload();

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(now());
                // reload leaves bool as it is, so a pull refreshes under the pull header alone,
                // without the dialog.
                reload();
            }
        });

        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Pages on while no "no result" row is shown, or while nothing has been received.
                // For example, after 15 rows and an empty page the row is shown and nbrRec is 15,
                // so reaching it asks for no more.
                if (!boolNOObj || nbrRec <= 0) {
                    // The next offset is 15 past the last one: 0, then 15, then 30.
                    limit += 15;
                    bool = false;
                    fetch();
                }
            }
        });

        // A sound for each pull state: starting to pull, refreshing and springing back.
        SoundPullEventListener<ListView> soundListener = new SoundPullEventListener<ListView>(getActivity());
        soundListener.addSoundEvent(PullToRefreshBase.State.PULL_TO_REFRESH, R.raw.pull_event);
        soundListener.addSoundEvent(PullToRefreshBase.State.RESET, R.raw.reset_sound);
        soundListener.addSoundEvent(PullToRefreshBase.State.REFRESHING, R.raw.refreshing_sound);
        listView.setOnPullEventListener(soundListener);

        // Every tap goes through openVenue, which reads the venue's data back from the tapped
        // row's views.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View viewClicked, int position, long idInDB) {
                openVenue(getActivity(), viewClicked);
            }
        });
        return view;
    }

    /** Opens venueInfo for a tapped row of the lists, with its id, photo, position and distance. */
    static void openVenue(Context context, View row) {
        // Only venue rows have a thumbnail view; its tag is passed on as the photo path.
        ImageView iv = (ImageView) row.findViewById(R.id.thumbnail);
        if (iv == null) {
            return; // the "no result" row
        }
        Intent i = new Intent(context, venueInfo.class);
        i.putExtra("id", ((TextView) row.findViewById(R.id.idVenue)).getText().toString());
        i.putExtra("path", (String) iv.getTag());
        i.putExtra("lat", ((TextView) row.findViewById(R.id.latVenue)).getText().toString());
        i.putExtra("lng", ((TextView) row.findViewById(R.id.lngVenue)).getText().toString());
        i.putExtra("distance", ((TextView) row.findViewById(R.id.releaseYear)).getText().toString());
        context.startActivity(i);
    }

    /** The date and time, for the "last updated" label of the pull header. */
    private String now() {
        return DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
    }

    /** Fetches the first page again, in place of the list. */
    private static void reload() {
        // Offset 0 is what makes UploadTask.onPreExecute clear the rows and counters, so reload
        // replaces the list instead of appending to it.
        limit = 0;
        fetch();
    }

    /** Fetches the page at "limit", in place of a fetch still running. */
    private static void fetch() {
        if (searchTask != null) {
            // A cancelled AsyncTask skips onPostExecute, so an older page never lands after the
            // newer one; the next onPreExecute closes its dialog.
            searchTask.cancel(true);
        }
        searchTask = new UploadTask().execute();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes any items already in the menu, so only these five show, with Categories first by
        // its order value.
        menu.clear();
        menu.add(Menu.NONE, MENU_CATEGORIES, 0, getString(R.string.categories));
        menu.add(Menu.NONE, MENU_DISTANCE, 1, getString(R.string.distance));
        menu.add(Menu.NONE, MENU_NAME, 2, getString(R.string.name));
        menu.add(Menu.NONE, MENU_REVIEWS, 3, getString(R.string.comments));
        menu.add(Menu.NONE, MENU_NOTES, 4, getString(R.string.votes));
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == MENU_CATEGORIES) {
            // the chooser restarts UploadTask with the categories chosen, from the first page
            limit = 0;
            bool = false;
            openChooser(getActivity(), "LIST");
            return true;
        }
        // Ids outside 0 to 3 go to the superclass. For example, picking Name (1) sets
        // order_by_name, clears the other three and reloads from offset 0 in that order.
        if (id < MENU_DISTANCE || id > MENU_NOTES) {
            return super.onOptionsItemSelected(item);
        }
        order_by_distance = id == MENU_DISTANCE;
        order_by_name = id == MENU_NAME;
        order_by_review = id == MENU_REVIEWS;
        order_by_notes = id == MENU_NOTES;
        bool = false;
        reload();
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops location updates while the fragment is paused; onCreateView makes a new tracker
        // for the next view.
        mGPS.stopUsingGPS();
    }

    /** Adds the "no result" row once; it is the only row when nothing was received. */
    private static void no_result() {
        if (!boolNOObj) {
            // When no rows came since the last reset, the list is cleared so the row stands alone;
            // otherwise it goes under the rows already shown. boolNOObj blocks a second row until
            // onPreExecute resets it at offset 0.
            if (nbrRec == 0) {
                adapter.clear();
            }
            feedList.add(noResultRow());
        }
        boolNOObj = true;
    }

    /** The row that says there is no result: its distance "---" picks the empty layout. */
    static Feed noResultRow() {
        // Every field is filled, with empty text or zero, rather than left unset.
        Feed item = new Feed();
        item.setName("");
        item.setDistance("---");
        item.setCat("");
        item.setAddress("");
        item.setId("");
        item.setNote("");
        item.setLat("");
        item.setLng("");
        item.setRate(0.0f);
        item.setThumbnailUrl("");
        return item;
    }

    /** A venue of a getList or getSearch answer as a row of the lists, named by its title alone. */
    static Feed feed(Context context, JSONObject obj) throws JSONException {
        float rate = 0;
        // A rating the float parser rejects leaves rate at 0. A missing key still throws
        // JSONException to the caller.
        try {
            rate = Float.parseFloat(obj.getString("rating"));
        } catch (NumberFormatException ex) {
        }
        Feed item = new Feed();
        item.setName(obj.getString("title"));
        // The backend sends the distance in kilometres, and distanceText turns it into the shown
        // text.
        item.setDistance(distanceText(context, Float.parseFloat(obj.getString("distance_in_km"))));
        item.setCat(obj.getString("category"));
        // The address shown is the commune, a comma and the wilaya.
        item.setAddress(obj.getString("commune") + ", " + obj.getString("wilaya"));
        item.setId(obj.getString("id"));
        // A JSON null rating gives an empty note; any other rating is kept as the text sent.
        item.setNote(obj.isNull("rating") ? "" : obj.getString("rating"));
        item.setLat(obj.getString("latitude"));
        item.setLng(obj.getString("longitude"));
        item.setRate(rate);
        // A non-empty photo id becomes a thumbnail request to the backend's host and port; an
        // empty one gets a fixed placeholder image.
        if (obj.getString("photo").length() > 0) {
            item.setThumbnailUrl("http://" + SplashActivity.url + ":" + SplashActivity.port
                    + "/hawess/index.php?option=com_hawess&task=photo.view&id="
                    + obj.getString("photo") + "&type=thumbnail");
        } else {
            item.setThumbnailUrl("http://www.lastrada.org.ua/wp-content/themes/medicina/medicina/images/noimage.png");
        }
        return item;
    }

    /** Opens ListViewCheckboxesActivity on SplashActivity's categories; "LIST" or "MAP" says what it restarts. */
    static void openChooser(Activity activity, String from) {
        // These are all static fields of the chooser, so they must be set before startActivity. It
        // then opens with its boxes matching SplashActivity's flags.
        ListViewCheckboxesActivity.setContext(activity);
        ListViewCheckboxesActivity.manger = SplashActivity.manger;
        ListViewCheckboxesActivity.hotels = SplashActivity.hotels;
        ListViewCheckboxesActivity.out = SplashActivity.out;
        ListViewCheckboxesActivity.shop = SplashActivity.shop;
        ListViewCheckboxesActivity.auto = SplashActivity.auto;
        ListViewCheckboxesActivity.sante = SplashActivity.sante;
        ListViewCheckboxesActivity.decouverte = SplashActivity.decouverte;
        ListViewCheckboxesActivity.beach = SplashActivity.beach;
        ListViewCheckboxesActivity.activity = from;
        activity.startActivity(new Intent(activity, ListViewCheckboxesActivity.class));
    }

    /** The eight category flags of SplashActivity, as the backend's getList and getMap take them. */
    static void addCategories(List<NameValuePair> nameValuePairs) {
        // Concatenation turns each boolean into the text "true" or "false", the same form
        // UploadTask uses for the by_* fields.
        nameValuePairs.add(new BasicNameValuePair("hotels", "" + SplashActivity.hotels));
        nameValuePairs.add(new BasicNameValuePair("manger", "" + SplashActivity.manger));
        nameValuePairs.add(new BasicNameValuePair("out", "" + SplashActivity.out));
        nameValuePairs.add(new BasicNameValuePair("shop", "" + SplashActivity.shop));
        nameValuePairs.add(new BasicNameValuePair("auto", "" + SplashActivity.auto));
        nameValuePairs.add(new BasicNameValuePair("decouverte", "" + SplashActivity.decouverte));
        nameValuePairs.add(new BasicNameValuePair("beach", "" + SplashActivity.beach));
        nameValuePairs.add(new BasicNameValuePair("sante", "" + SplashActivity.sante));
    }

    /** Posts the fields to the backend's functions.php; its answer, or null when there is none. */
    public static String post(List<NameValuePair> nameValuePairs) throws IOException {
        // A new client for each call, with 5000 ms to connect and 5000 ms between reads. A connect
        // timeout raises ConnectTimeoutException, an IOException that UploadTask catches first.
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost("http://" + SplashActivity.url + ":" + SplashActivity.port + "/hawesse_app/functions.php");
        HttpParams httpParameters = httpClient.getParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
        HttpConnectionParams.setSoTimeout(httpParameters, 5000);
        // The fields go as a form-encoded body.
        httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
        HttpResponse response = httpClient.execute(httpPost);
        HttpEntity resEntity = response.getEntity();
        if (resEntity == null) {
            return null;
        }
        // Trimmed so callers can pass it straight to JSONArray; the whole answer is also logged at
        // verbose level.
        String responseStr = EntityUtils.toString(resEntity).trim();
        Log.v("tag", "Response: " + responseStr);
        return responseStr;
    }

    /** A distance in km as the lists show it, with SplashActivity's thresholds for the nearest. */
    static String distanceText(Context context, float distance) {
        // The two SplashActivity thresholds are checked first, so a distance within them gets a
        // word instead of a number. Past both, 0.4 shows as 400.0 followed by the metre word, and
        // 2.6 shows as 3 followed by the km word, since Math.round gives the nearest whole number.
        if (distance <= SplashActivity.proche) {
            return context.getString(R.string.cestbon);
        } else if (distance <= SplashActivity.pas_loin) {
            return context.getString(R.string.proche);
        } else if (distance < 1) {
            return (1000f * distance) + " " + context.getString(R.string.metre);
        }
        return Math.round(distance) + " " + context.getString(R.string.km);
    }

    /**
     * Fetches the page at "limit" and appends its rows, numbered on from the rows above; a first
     * page replaces the list.
     */
    public static class UploadTask extends AsyncTask<String, String, String> {
        /**
         * Rows parsed on the worker thread; they reach the list only in onPostExecute, on the main
         * thread.
         */
        private final List<Feed> feeds = new ArrayList<Feed>();
        /**
         * Stays null unless the answer parsed as a JSON array; onPostExecute reads null as no
         * result.
         */
        private JSONArray Jarray;
        private boolean timeoutConn = false;
        /**
         * limit as it was when the task started, so a later change to the static field does not
         * change the page this task asks for.
         */
        private int offset;

        @Override
        protected void onPreExecute() {
            if (adapter == null) {
                cancel(true); // the chooser was opened from ListVieww, and this list was never shown
                return;
            }
            offset = limit;
            // Offset 0 starts over: the rows, the "no result" flag and the numbering are reset, so
            // the first row is numbered 1 again.
            if (offset == 0) {
                adapter.clear();
                boolNOObj = false;
                nbrRec = 0;
            }
            adapter.notifyDataSetChanged();
            // A dialog left open by a cancelled task is closed before deciding whether to show it
            // again.
            if (dialog != null) {
                dialog.dismiss();
            }
            if (!bool) {
                dialog.setMessage(context.getString(R.string.loading));
                dialog.show();
                bool = true;
            }
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // With a longitude of "0" the request is skipped, and the null Jarray makes
                // onPostExecute show no result.
                if (!"0".equals(SplashActivity.longitude)) {
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                    nameValuePairs.add(new BasicNameValuePair("latitude", SplashActivity.latitude));
                    nameValuePairs.add(new BasicNameValuePair("longitude", SplashActivity.longitude));
                    nameValuePairs.add(new BasicNameValuePair("limit", "" + offset));
                    addCategories(nameValuePairs);
                    nameValuePairs.add(new BasicNameValuePair("by_distance", "" + order_by_distance));
                    nameValuePairs.add(new BasicNameValuePair("by_name", "" + order_by_name));
                    nameValuePairs.add(new BasicNameValuePair("by_reviews", "" + order_by_review));
                    nameValuePairs.add(new BasicNameValuePair("by_notes", "" + order_by_notes));
                    nameValuePairs.add(new BasicNameValuePair("task", "getList"));
                    String responseStr = post(nameValuePairs);
                    if (responseStr != null) {
                        Jarray = new JSONArray(responseStr);
                        for (int i = 0; i < Jarray.length(); i++) {
                            // A JSONException on any row stops the loop, but the rows already
                            // parsed are still appended.
                            feeds.add(feed(context, Jarray.getJSONObject(i)));
                        }
                    }
                }
            } catch (ConnectTimeoutException ex) {
                timeoutConn = true;
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The result value is not used; the outcome reaches onPostExecute through the fields.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (dialog != null) {
                dialog.dismiss();
            }
            // A timeout and an unparsed answer each add the "no result" row, with their own toast.
            // A parsed answer reports its size: one row gets the singular text, and zero rows get
            // the no-result text and the row.
            if (timeoutConn) {
                Toast.makeText(context, context.getString(R.string.timeout_text), Toast.LENGTH_LONG).show();
                no_result();
            } else if (Jarray == null) {
                Toast.makeText(context, context.getString(R.string.noresult), Toast.LENGTH_LONG).show();
                no_result();
            } else {
                // For example, 15 rows give "15 " followed by the plural word.
                String notif = Jarray.length() + " " + context.getString(R.string.results);
                if (Jarray.length() == 1) {
                    notif = context.getString(R.string.result);
                } else if (Jarray.length() == 0) {
                    notif = context.getString(R.string.noresult);
                    no_result();
                }
                Toast.makeText(context, notif, Toast.LENGTH_LONG).show();
            }

            for (Feed item : feeds) {
                // Numbering goes on from nbrRec, so a second page of 15 starts at "16 - ".
                nbrRec++;
                item.setName(nbrRec + " - " + item.getName());
                feedList.add(item);
            }
            adapter.notifyDataSetChanged();
            // Ends the pull header's refreshing state, whether or not a pull started this fetch.
            listView.onRefreshComplete();
        }
    }
}
