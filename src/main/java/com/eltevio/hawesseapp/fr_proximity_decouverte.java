/*
 * Shows a pull-to-refresh list of nearby places fetched from the app's server, sorted by distance,
 * name, reviews or votes, and lets the user open a place's detail screen or switch to the map.
 * Each load runs as an UploadTask. Its doInBackground posts the shared latitude and longitude, the
 * paging offset and the sort flags, then fills parallel lists from the JSON array reply, and
 * onPostExecute turns those lists into Feed rows. Pull-to-refresh, a sort choice or a new location
 * fix clears the list and resets the offset and counter, while reaching the last row raises the
 * offset by 15 and appends the next page. Only one task is kept in searchTask, and starting a new
 * one cancels the one before. The inner mGPSTracker writes location fixes into SplashActivity's
 * coordinate strings, and GeocoderHandler shows the resolved address in the activity title.
 */
package com.eltevio.hawesseapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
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

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.google.android.gms.analytics.HitBuilders;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.extras.SoundPullEventListener;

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

public class fr_proximity_decouverte extends MyLocationListener {
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * These flags are static, so every instance of this fragment shares them. bool is false when
     * the next UploadTask should show the loading dialog, and the order_by_* flags pick the sort
     * order that is sent to the server. Each sort menu case sets exactly one order_by_* flag to
     * true.
     */
    public static boolean bool, money, out, auto, decouverte, hotels, shop, beach, manger, order_by_distance, order_by_name, order_by_notes, order_by_review;
    public static LocationManager locationManager;
    public static ProgressDialog dialog;
    /**
     * Set from getActivity() in getList, and used by GeocoderHandler to show its toast.
     */
    public static Activity context;
    /**
     * These parallel lists are rebuilt by each UploadTask in the background, and index i of every
     * list describes the same place. onPostExecute reads them by that shared index, so all ten
     * lists must get one entry per JSON object.
     */
    public ArrayList<String> feedName;
    public ArrayList<String> feedThumbnailUrl;
    public ArrayList<Float> feedRate;
    public ArrayList<String> feedNote;
    public ArrayList<String> feedId;
    public ArrayList<String> feedCat;
    public ArrayList<String> feedAddress;
    public ArrayList<String> feedDistance;
    public ArrayList<String> feedLat;
    public ArrayList<String> feedLng;
    private List<Feed> feedList = new ArrayList<Feed>();
    private ListView actualListView;
    private CustomListAdapter adapter;
    private PullToRefreshListView listView;
    /**
     * limit is the row offset sent to the server and grows by 15 per page. nbrRec counts the rows
     * received since the last reset and numbers the row titles. Both go back to 0 on refresh, on a
     * sort change and on a new fix.
     */
    private int limit = 0, nbrRec = 0;
    public boolean timeoutConn=false;
    private String mParam1;

    private String mParam2;
    private View view;
    JSONArray Jarray;
    /**
     * True once the placeholder row from no_result has been added. It keeps a second placeholder
     * out and, together with nbrRec, stops further paging.
     */
    boolean boolNOObj = false;
    private LocationManager lm;
    private mGPSTracker mGPS;
    /**
     * Holds the only search in flight. Every place that starts a search first calls cancel(true)
     * on this task, so a late reply from an older request never reaches onPostExecute.
     */
    private AsyncTask<String, String, String> searchTask;
    static final int MENU_DISTANCE = 0,MENU_NAME = 1,MENU_REVIEWS = 2,MENU_NOTES = 3, MENU_MONEY = 4,MENU_GPS=5,MENU_PLAN=6,MENU_CATEGORIES=7 ;
    private String distInKilo;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // getList looks up the list view inside this inflated view, so the view field must be set
        // before getList runs.
        view = inflater.inflate(R.layout.fragment_fr_proximity, container, false);
        getList();
        return view;
    }


    /**
     * Wires up the list, reads a first location and starts the first search. It also registers the
     * refresh, paging, sound and click listeners. The progress dialog is created here before the
     * first execute() because UploadTask.onPreExecute calls methods on it.
     */
    private void getList() {
        context = getActivity();
        listView = (PullToRefreshListView) view.findViewById(R.id.pull_to_refresh_listview);
        adapter = new CustomListAdapter(getActivity(), feedList);
        actualListView = listView.getRefreshableView();
        actualListView.setAdapter(adapter);

        // The pull header shows the time of the last load, formatted with abbreviated date and
        // time.
        String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
// Update the LastUpdatedLabel
        listView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

        // The first load is sorted by distance unless a menu choice changes the flag later.
        order_by_distance = true;

        // creating GPS Class object
        mGPS = new mGPSTracker(getActivity());

        // check if GPS location can get
        if (!mGPS.isGPSEnabled) {
            // Can't get location.
            // GPS or network is not enabled.
            // Ask user to enable GPS/network in settings.
            mGPS.showSettingsAlert();

        }

        // The tracker's coordinates are copied into the shared strings even when it has no fix. In
        // that case they read "0.0", and UploadTask then skips the request and shows the no-result
        // row.
        SplashActivity.latitude = mGPS.latitude + "";
        SplashActivity.longitude = mGPS.longitude+"";


        if (searchTask != null) searchTask.cancel(true);
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getString(R.string.searchPosition));
        dialog.show();
        searchTask = new UploadTask().execute();




        // A pull clears the rows and the placeholder flag and restarts paging at offset 0. bool is
        // not reset here, so after the first load a refresh runs without the modal loading dialog.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Update the LastUpdatedLabel

                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                adapter.clear();
                boolNOObj = false;
                adapter.notifyDataSetChanged();
                nbrRec = 0;
                limit = 0;

                if (searchTask != null) searchTask.cancel(true);
                searchTask = new UploadTask().execute();

            }
        });
        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Paging goes on while no placeholder has been added, or while no rows have been
                // received yet. For example, after 15 rows an empty next page adds the
                // placeholder, so boolNOObj is true and nbrRec is 15, and scrolling to the end
                // stops requesting. If the first page was already empty, nbrRec stays 0 and each
                // scroll to the end still asks for the next offset.
                if (!boolNOObj || nbrRec <= 0) {
                    limit = limit + 15;
                    // Clearing bool makes the next task show the loading dialog while the extra
                    // page loads.
                    bool = false;
                    if (searchTask != null) searchTask.cancel(true);
                    searchTask = new UploadTask().execute();
                }
            }
        });
        // Each pull state plays its own raw sound through the pull-event listener.
        SoundPullEventListener<ListView> soundListener = new SoundPullEventListener<ListView>(getActivity());
        soundListener.addSoundEvent(PullToRefreshBase.State.PULL_TO_REFRESH, R.raw.sound2);
        soundListener.addSoundEvent(PullToRefreshBase.State.RESET, R.raw.sound3);
        soundListener.addSoundEvent(PullToRefreshBase.State.REFRESHING, R.raw.sound1);
        listView.setOnPullEventListener(soundListener);


        // Obtain the shared Tracker instance.

        App .tracker.send(new HitBuilders.EventBuilder()
                .setCategory("UX")
                .setAction("Clique")
                .setLabel("Proximity Decouverte")
                .build());

        registerClickListCallBack();
        // These extras are only read when the intent carries a "manger" key. Boolean.parseBoolean
        // gives false for a missing extra or for any text other than "true", ignoring case.
        if (getActivity().getIntent().getExtras() != null)
            if (getActivity().getIntent().getExtras().containsKey("manger")) {
                manger = Boolean.parseBoolean(getActivity().getIntent().getStringExtra("manger"));
                shop = Boolean.parseBoolean(getActivity().getIntent().getStringExtra("shop"));
                out = Boolean.parseBoolean(getActivity().getIntent().getStringExtra("out"));
                hotels = Boolean.parseBoolean(getActivity().getIntent().getStringExtra("hotels"));

            }
    }


    /**
     * Each row keeps the place id, coordinates and photo path in its views. The click handler
     * reads them back from the clicked row, not from feedList, and passes them to venueInfo. The
     * distance extra is the label already formatted into the releaseYear view.
     */
    private void registerClickListCallBack() {
       PullToRefreshListView myList = (PullToRefreshListView) view.findViewById(R.id.pull_to_refresh_listview);
        myList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View viewClicked,
                                    int position, long idInDB) {
               ImageView iv = (ImageView) viewClicked.findViewById(R.id.thumbnail);
                String path = (String) iv.getTag();

                TextView tv = (TextView) viewClicked.findViewById(R.id.idVenue);
                String venueID = tv.getText().toString();

                TextView txtLat = (TextView) viewClicked.findViewById(R.id.latVenue);
                String lat1 = txtLat.getText().toString();

               TextView txtLng = (TextView) viewClicked.findViewById(R.id.lngVenue);
                String lng1 = txtLng.getText().toString();


                Intent i = new Intent(view.getContext(), venueInfo.class);
                i.putExtra("id",venueID);
                i.putExtra("path", path);
                i.putExtra("lat", lat1);
                i.putExtra("lng", lng1);
                i.putExtra("distance", ((TextView) viewClicked.findViewById(R.id.releaseYear)).getText().toString());
                startActivity(i);

            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment's onCreateOptionsMenu is never called.
        setHasOptionsMenu(true);
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

// Items already added by the host are removed first, so only this fragment's choices appear. The
// order values from 1 to 7 fix their order in the menu.
menu.clear();
        menu.add(0, MENU_DISTANCE, 1, getString(R.string.distance));
        menu.add(0, MENU_NAME, 2, getString(R.string.name));
        menu.add(0, MENU_REVIEWS, 3, getString(R.string.comments));
        menu.add(0, MENU_NOTES, 4, getString(R.string.votes));
        menu.add(0, MENU_GPS, 6, getString(R.string.position));
        menu.add(0, MENU_PLAN, 7, getString(R.string.planMode));
        super.onCreateOptionsMenu(menu, inflater);
    }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            boolean result = true;
            switch (item.getItemId()) {
                // Each sort case resets the rows, the paging and the placeholder flag. It then
                // sets one order flag and starts a new search from offset 0, with the loading
                // dialog because bool is cleared.
                case MENU_DISTANCE:
                    adapter.clear();
                    adapter.notifyDataSetChanged();
                    nbrRec = 0;
                    limit = 0;
                    bool = false;
                    boolNOObj = false;
                    order_by_distance = true;
                    order_by_name = false;
                    order_by_review = false;
                    order_by_notes = false;

                    if (searchTask != null) searchTask.cancel(true);
                    searchTask = new UploadTask().execute();

                    break;
                case MENU_NAME:
                    adapter.clear();
                    adapter.notifyDataSetChanged();
                    nbrRec = 0;
                    limit = 0;
                    bool = false;
                    boolNOObj = false;
                    order_by_distance = false;
                    order_by_name = true;
                    order_by_review = false;
                    order_by_notes = false;
                    if (searchTask != null) searchTask.cancel(true);
                    searchTask = new UploadTask().execute();
                    break;

                case MENU_REVIEWS:
                    adapter.clear();
                    adapter.notifyDataSetChanged();
                    nbrRec = 0;
                    limit = 0;
                    bool = false;
                    boolNOObj = false;
                    order_by_distance = false;
                    order_by_name =false ;
                    order_by_review = true;
                    order_by_notes = false;

                    if (searchTask != null) searchTask.cancel(true);
                    searchTask = new UploadTask().execute();
                    break;
                case MENU_NOTES:
                    adapter.clear();
                    adapter.notifyDataSetChanged();
                    nbrRec = 0;
                    limit = 0;
                    bool = false;
                    boolNOObj = false;
                    order_by_distance = false;
                    order_by_name = false;
                    order_by_review = false;
                    order_by_notes = true;

                    if (searchTask != null) searchTask.cancel(true);
                    searchTask = new UploadTask().execute();
                    break;
                case MENU_MONEY:
                    adapter.clear();
                    adapter.notifyDataSetChanged();
                    nbrRec = 0;
                    limit = 0;
                    bool = false;
                    money = true;
                    boolNOObj = false;
                    if (searchTask != null) searchTask.cancel(true);
                    searchTask = new UploadTask().execute();
                    break;
                // This only refreshes the shared coordinates from the tracker, when a provider was
                // enabled. No new search is started here.
                case MENU_GPS:
                    if (mGPS.canGetLocation()) {
                        SplashActivity.latitude = mGPS.latitude + "";
                        SplashActivity.longitude = mGPS.longitude + "";


                    }
                    break;
                // Location updates stop before the map fragment replaces this one. The shared
                // category flags are set so that only the decouverte flag is true while the map is
                // shown.
                case MENU_PLAN:
                mGPS.stopUsingGPS();
                   getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, new fr_map())
                            .commit();
                    SplashActivity.auto = false;
                    SplashActivity.sante = false;
                    SplashActivity.hotels = false;
                    SplashActivity.shop = false;
                    SplashActivity.beach =false;
                    SplashActivity.decouverte = true;
                    SplashActivity.manger = false;
                    SplashActivity.out = false;
                    break;
                // Returns directly, so the up action is not passed on to super after the activity
                // is finished.
                case android.R.id.home:
                    mGPS.stopUsingGPS();
                    getActivity().finish();
                    return result;

                default:
                    break;
            }
            // Every case that breaks out of the switch, handled or not, still goes through the
            // superclass method.
            result = super.onOptionsItemSelected(item);
            return result;

        }

    /**
     * Adds one placeholder row with "---" as its distance, so an empty or failed load still shows
     * something. If no rows were received since the last reset, the adapter is cleared first so
     * the placeholder stands alone. boolNOObj keeps the row from being added twice until a reset
     * clears the flag.
     */
    private void no_result() {
        Feed feed = null;
        if (!boolNOObj) {
            if (nbrRec == 0) adapter.clear();
            feed = new Feed();
            feed.setName("");
            feed.setDistance("---");
            feed.setCat("");
            feed.setAddress("");
            feed.setId("");
            feed.setNote("");
            feed.setLat("");
            feed.setLng("");
            feed.setRate(0);
            feed.setThumbnailUrl("");
            feedList.add(feed);
        }
        boolNOObj = true;
    }


    /**
     * All results are passed back through fields of the fragment, such as Jarray, timeoutConn and
     * the feed lists, rather than through the String result, which is always null.
     */
    class UploadTask extends AsyncTask<String, String, String> {
        private final static int HTTP_TIMEOUT = 10000;
        private final static String TAG = "tag";
        private String photo;
        long totalSize;

        @Override
        protected String doInBackground(String... strings) {
            HttpClient httpClient = null;
            HttpPost httpPost = null;

            try {
                timeoutConn=false;
                Jarray = null; // a failed request shows no earlier result
                // The endpoint is built from the host and port held in SplashActivity, so any
                // change to them affects the next search.
                String postReceiverUrl = "http://" + SplashActivity.url + ":" + SplashActivity.port + "/hawesse_app/functions.php";
                Log.v(TAG, "postURL: " + postReceiverUrl);

                httpClient = new DefaultHttpClient();
                httpPost = new HttpPost(postReceiverUrl);
//Timeout Limit
                HttpParams httpParameters = httpClient.getParams();

                // The connect and read timeouts are both 5 s. Only a connect timeout sets
                // timeoutConn. A read timeout is a SocketTimeoutException, which is an
                // IOException, so it is handled by the IOException branch: timeoutConn stays false
                // and Jarray stays null, and the user gets the no-result message instead.
                HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
                HttpConnectionParams.setSoTimeout(httpParameters, 5000);

                // A longitude of exactly 0 is taken to mean there is no fix yet. No request is
                // sent, Jarray stays null, and onPostExecute shows the no-result message.
                if (Double.parseDouble(SplashActivity.longitude) != 0) {
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
                    nameValuePairs.add(new BasicNameValuePair("latitude", SplashActivity.latitude));
                    nameValuePairs.add(new BasicNameValuePair("longitude", SplashActivity.longitude));
                    // The server gets the offset, not a page number. The third page is sent as
                    // limit=30.
                    nameValuePairs.add(new BasicNameValuePair("limit", limit + ""));
                    nameValuePairs.add(new BasicNameValuePair("hotels", "false"));
                    nameValuePairs.add(new BasicNameValuePair("manger", "false"));
                    nameValuePairs.add(new BasicNameValuePair("out", "false"));
                    nameValuePairs.add(new BasicNameValuePair("shop", "false"));
                    nameValuePairs.add(new BasicNameValuePair("auto", "false"));
                    nameValuePairs.add(new BasicNameValuePair("decouverte", "true"));
                    nameValuePairs.add(new BasicNameValuePair("beach", "false"));
                    nameValuePairs.add(new BasicNameValuePair("sante", "false"));
                    nameValuePairs.add(new BasicNameValuePair("by_distance", order_by_distance + ""));
                    nameValuePairs.add(new BasicNameValuePair("by_name", order_by_name + ""));
                    nameValuePairs.add(new BasicNameValuePair("by_reviews", order_by_review + ""));
                    nameValuePairs.add(new BasicNameValuePair("by_notes", order_by_notes + ""));
                    nameValuePairs.add(new BasicNameValuePair("by_money", money + ""));
                    nameValuePairs.add(new BasicNameValuePair("task", "getList"));
                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                    HttpResponse response = httpClient.execute(httpPost);


                    HttpEntity resEntity = response.getEntity();
                    // The lists are replaced before the body is read. On a parse error, rows added
                    // before the failure stay in the lists but are not shown, because Jarray is
                    // only assigned after a successful parse.
                    feedName = new ArrayList<String>();
                    feedAddress = new ArrayList<String>();
                    feedCat = new ArrayList<String>();
                    feedId = new ArrayList<String>();
                    feedLat = new ArrayList<String>();
                    feedLng = new ArrayList<String>();
                    feedRate = new ArrayList<Float>();
                    feedThumbnailUrl = new ArrayList<String>();
                    feedNote = new ArrayList<String>();
                    feedDistance = new ArrayList<String>();
                    if (resEntity != null) {

                        String responseStr = EntityUtils.toString(resEntity).trim();
                        Log.v(TAG, "Response: " + responseStr);
                        // The reply must be a JSON array. Anything else throws JSONException,
                        // which leaves Jarray null.
                        Jarray = new JSONArray(responseStr);

                        for (int i = 0; i < Jarray.length(); i++) {

                            JSONObject obj = Jarray.getJSONObject(i);
                            // getString throws JSONException when a key is missing, so an object
                            // without "title" or "photo" ends the whole parse here.
                            Log.d("My App", obj.getString("title") + " --> " + obj.getString("photo"));
                            // nbrRec keeps counting across pages, so the first row of the second
                            // page is titled "16 - ..." when the first page held 15 rows.
                            nbrRec++;
                            float distance = Float.parseFloat(obj.getString("distance_in_km"));

                            distInKilo="";
                            // The checks run from nearest to farthest. Up to proche the label is
                            // the cestbon text, and up to pas_loin it is the proche text. Under 1
                            // km the metres are shown unrounded, so 0.5 becomes "500.0" followed
                            // by the metre unit. Anything else is rounded to whole km, so 2.6
                            // becomes "3" followed by the km unit. The metre case can only be
                            // reached when pas_loin is below 1.
                            if (distance<= SplashActivity.proche) distInKilo = getString(R.string.cestbon);
                            else if (distance<=SplashActivity.pas_loin && distance>SplashActivity.proche) distInKilo = getString(R.string.proche);
                                else if (distance<1)  distInKilo = (distance*1000)+" "+getString(R.string.metre);
                            else distInKilo = Math.round(distance)+" "+getString(R.string.km);
                            feedName.add(nbrRec+" - "+obj.getString("title"));
                            feedDistance.add(distInKilo);
                            feedCat.add(obj.getString("category"));
                            feedAddress.add(obj.getString("commune") + ", " + obj.getString("wilaya"));
                            feedId.add(obj.getString("id"));
                            // A rating sent as the text "null" becomes an empty note here.
                            // Float.parseFloat then fails on it, so the numeric rate falls back to
                            // 0.
                            feedNote.add((!"null".equals(obj.getString("rating"))) ? (obj.getString("rating")) : "");
                            feedLat.add(obj.getString("latitude"));
                            feedLng.add(obj.getString("longitude"));
                            float ratingValue = 0;
                            try {
                                ratingValue = Float.parseFloat((obj.getString("rating")));
                            } catch (NumberFormatException nfe) {
                            }
                            feedRate.add(ratingValue);
                            photo = "http://" + SplashActivity.url + ":" + SplashActivity.port + "/hawess/index.php?option=com_hawess&task=photo.view&id=" + obj.getString("photo") + "&type=thumbnail";

                            // When the photo id is empty, the URL holds "id=&". In that case a
                            // fixed placeholder image URL is used instead of the server thumbnail.
                            if (photo.indexOf("id=&") == -1) {
                                feedThumbnailUrl.add(photo);
                            } else {
                                feedThumbnailUrl.add("http://www.lastrada.org.ua/wp-content/themes/medicina/medicina/images/noimage.png");
                            }
                        }
                    }
                }

            }catch (ConnectTimeoutException e){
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

        protected String doInBackground(Void... voids) {
            return null;
        }

        public void onProgressUpdate(Integer progress) {
           if (progress.intValue()==100) dialog.setMessage("Server processing...");
        }

        /**
         * Any dialog still open is closed first. The loading dialog is shown only when bool is
         * false and then bool is set to true, so later tasks stay silent until a paging or sort
         * action clears bool again.
         */
        @Override
        protected void onPreExecute() {
            adapter.notifyDataSetChanged();
            if (dialog != null)
                    dialog.dismiss();
            if (!bool) {
                dialog.setMessage(getString(R.string.loading));
                dialog.setCancelable(false);
                dialog.show();
                bool = true;
            }
        }

        /**
         * A task cancelled on the first page sets the counter back to 0. The next first-page load
         * then numbers its rows from 1 again, even if the cancelled task had already counted some
         * rows.
         */
        @Override
        protected void onCancelled() {
            if (limit == 0) nbrRec = 0;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            String notif;

            if (dialog != null)
                dialog.dismiss();
            // A connect timeout gets its own message. Both failure paths add the placeholder row
            // through no_result.
            if (timeoutConn){
                Toast.makeText(getActivity(), getString(R.string.timeout_text), Toast.LENGTH_LONG).show();
                no_result();
            }
            else {
                if (Jarray == null) {
                    Toast.makeText(getActivity(), getString(R.string.noresult), Toast.LENGTH_LONG).show();
                    no_result();

                } else {

                    // One result uses the singular string instead of a count. Zero results also
                    // add the placeholder row.
                    notif = Jarray.length() + " " + getString(R.string.results);
                    if (Jarray.length() == 1) {
                        notif = getString(R.string.result);
                    } else if (Jarray.length() == 0) {
                        notif = getString(R.string.noresult);
                        no_result();
                    }
                    Toast.makeText(getActivity(), notif, Toast.LENGTH_LONG).show();
                }
            }
            Feed feed = null;

            // Rows are only appended when the reply parsed and was non-empty. New pages are added
            // after the rows already in feedList, which is how paging grows the list.
            if ((Jarray != null) && (Jarray.length() > 0)) {
                for (int i = 0; i < feedName.size(); i++) {

                    feed = new Feed();
                    feed.setName(feedName.get(i));
                    feed.setDistance(feedDistance.get(i));
                    feed.setCat(feedCat.get(i));
                    feed.setAddress(feedAddress.get(i));
                    feed.setId(feedId.get(i));
                    feed.setNote(feedNote.get(i));
                    feed.setLat(feedLat.get(i));
                    feed.setLng(feedLng.get(i));
                    feed.setRate(feedRate.get(i));
                    feed.setThumbnailUrl(feedThumbnailUrl.get(i));
                    feedList.add(feed);
                }
            }
            if (dialog != null)
                dialog.dismiss();
            adapter.notifyDataSetChanged();
            // This ends the pull-to-refresh spinner even when the load failed.
            listView.onRefreshComplete();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPause removed the updates, so they are registered again here
        mGPS.getLocation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // onPause and onStop both remove the location updates, and onResume registers them again
        // through getLocation.
        mGPS.stopUsingGPS();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // a search still running would end on a detached fragment
        if (searchTask != null)
            searchTask.cancel(true);
    }


    @Override
    public void onStop() {
        super.onStop();
        mGPS.stopUsingGPS();
    }

    /**
     * Tracks the device position through the network and GPS providers. It keeps the last fix in
     * latitude and longitude and copies fixes into SplashActivity's shared strings. As the
     * registered listener, any fix that differs from the stored strings clears the list and starts
     * a new search.
     */
    public final class mGPSTracker implements LocationListener {

        private final Context mContext;

        // flag for GPS status
        public boolean isGPSEnabled = false;

        // flag for network status
        boolean isNetworkEnabled = false;

        // flag telling whether a location can be obtained
        boolean canGetLocation = false;

        Location location; // location
        double latitude; // latitude
        double longitude; // longitude

        // The minimum distance to change Updates in meters
        private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10; // 10 meters

        // The minimum time between updates in milliseconds
        private static final long MIN_TIME_BW_UPDATES = 1000 * 60 * 1; // 1 minute

        // Declaring a Location Manager
        protected LocationManager locationManager;

        public mGPSTracker(Context context) {
            this.mContext = context;
            getLocation();
        }

        /**
         * Registers this tracker with each enabled provider and reads that provider's last known
         * location. When both are enabled, the GPS fix is read after the network fix and replaces
         * it. Because location is set to null before the GPS read, a missing last GPS fix means
         * the shared strings are not updated, even if the network gave coordinates. Any exception
         * is printed and the current value of location is returned.
         */
        public Location getLocation() {
            try {
                locationManager = (LocationManager) mContext
                        .getSystemService(Context.LOCATION_SERVICE);

                // getting GPS status
                isGPSEnabled = locationManager
                        .isProviderEnabled(LocationManager.GPS_PROVIDER);

                Log.v("isGPSEnabled", "=" + isGPSEnabled);

                // getting network status
                isNetworkEnabled = locationManager
                        .isProviderEnabled(LocationManager.NETWORK_PROVIDER);

                Log.v("isNetworkEnabled", "=" + isNetworkEnabled);

                if (isGPSEnabled || isNetworkEnabled) {
                    // canGetLocation is only ever set to true here, so once either provider has
                    // been enabled it stays true.
                    this.canGetLocation = true;
                    if (isNetworkEnabled) {
                        location = null;
                        locationManager.requestLocationUpdates(
                                LocationManager.NETWORK_PROVIDER,
                                MIN_TIME_BW_UPDATES,
                                MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                        Log.d("Network", "Network");
                        if (locationManager != null) {
                            location = locationManager
                                    .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                            if (location != null) {
                                latitude = location.getLatitude();
                                longitude = location.getLongitude();
                            }
                        }
                    }
                    //get the location by gps
                    if (isGPSEnabled) {
                        location = null;
                        if (location == null) {
                            locationManager.requestLocationUpdates(
                                    LocationManager.GPS_PROVIDER,
                                    MIN_TIME_BW_UPDATES,
                                    MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                            Log.d("GPS Enabled", "GPS Enabled");
                            if (locationManager != null) {
                                location = locationManager
                                        .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                                if (location != null) {
                                    latitude = location.getLatitude();
                                    longitude = location.getLongitude();
                                }
                            }
                        }
                    }
                    if (location != null) {
                        SplashActivity.latitude = latitude + "";
                        SplashActivity.longitude = longitude + "";
                    }
                }


            } catch (Exception e) {
                e.printStackTrace();
            }


            return location;
        }

        /**
         * Stop using GPS listener
         * Calling this function will stop using GPS in your app
         * */
        public void stopUsingGPS(){
            if(locationManager != null){
                // This removes the updates from both providers, since this tracker was registered
                // as the listener for each of them.
                locationManager.removeUpdates(mGPSTracker.this);
            }
        }

        /**
         * Function to get latitude
         * */
        public double getLatitude(){
            if(location != null){
                latitude = location.getLatitude();
            }

            // return latitude
            return latitude;
        }

        /**
         * Function to get longitude
         * */
        public double getLongitude(){
            if(location != null){
                longitude = location.getLongitude();
            }

            // return longitude
            return longitude;
        }

        /**
         * Function to check GPS/wifi enabled
         * @return boolean
         * */
        public boolean canGetLocation() {
            return this.canGetLocation;
        }

        /**
         * Function to show settings alert dialog
         * On pressing Settings button will lauch Settings Options
         * */
        public void showSettingsAlert(){
            new MaterialDialog.Builder(mContext)
                    .theme(Theme.LIGHT)
                    .title(R.string.gpsTitle)
                    .icon(getResources().getDrawable(R.drawable.ic_launcher))
                    .content(R.string.message)
                    .positiveText(R.string.oui)
                    .negativeText(R.string.non)
                    .positiveColorRes(R.color.fbutton_color_pomegranate)
                    .negativeColorRes(R.color.fbutton_color_pomegranate)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            // Choosing the positive button opens the system location settings and
                            // finishes the host activity. The user therefore comes back to a fresh
                            // screen rather than to this list.
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            mContext.startActivity(intent);
                            getActivity().finish();

                        }

                        @Override
                        public void onNegative(MaterialDialog dialog) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }

        @Override
        public void onLocationChanged(Location loc) {
            // The new fix is compared with the shared strings as text. Any change in either
            // coordinate's string form counts as a move. That move resets the list and paging,
            // starts a reverse geocode whose result goes to GeocoderHandler, and restarts the
            // search.
            if (!("" + loc.getLongitude()).equals(SplashActivity.longitude) || !("" + loc.getLatitude()).equals(SplashActivity.latitude)) {
                SplashActivity.longitude = "" + loc.getLongitude();
                SplashActivity.latitude = "" + loc.getLatitude();
                adapter.clear();
                boolNOObj = false;
                adapter.notifyDataSetChanged();
                limit = 0;
                nbrRec = 0;
                double latitude = loc.getLatitude();
                double longitude = loc.getLongitude();
                LocationAddress locationAddress = new LocationAddress();
                locationAddress.getAddressFromLocation(latitude, longitude,
                        getActivity(), new fr_proximity_decouverte.GeocoderHandler());
                if (searchTask != null) searchTask.cancel(true);
                searchTask = new UploadTask().execute();
            }
        }
        @Override
        public void onProviderDisabled(String provider) {
        }
        @Override
        public void onProviderEnabled(String provider) {
            // When a provider is turned on, the GPS flag is re-read so it matches the current
            // settings.
            isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        }
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    }

    /**
     * Receives the reverse-geocoding result, which arrives as message code 1 with the text under
     * "address" in the message bundle.
     */
    public class GeocoderHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            String locationAddress;
            switch (message.what) {
                case 1:
                    Bundle bundle = message.getData();
                    locationAddress = bundle.getString("address");
                    break;
                default:
                    locationAddress = null;
            }
            // If the address text contains "no algeria", a toast is shown and the title is left as
            // it is. Otherwise the title becomes the decouverte label followed by the address.
            if ((locationAddress.indexOf("no algeria")) > -1) {
                Toast.makeText(context,"Apparament vous n'êtes pas en Algérie\nDommage :(" ,Toast.LENGTH_LONG).show();
            }
            else getActivity().setTitle(getString(R.string.decouverte)+" - " + locationAddress);
        }
    }
}
