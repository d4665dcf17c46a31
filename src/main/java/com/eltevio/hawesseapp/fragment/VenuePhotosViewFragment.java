/*
 * Shows a venue's photo tab: when the view is created it starts a background POST that fetches the
 * venue's photo list as JSON and spreads each entry into parallel static arrays of thumbnail and
 * full-size URLs, titles, descriptions, author names and avatar URLs. When that task ends, on the
 * UI thread, the RecyclerView gets a single placeholder item wrapped in a
 * RecyclerViewMaterialAdapter and is registered with MaterialViewPagerHelper. The static
 * GridViewAdapter reads the same static arrays when an image is tapped and hands them to
 * FullScreenViewActivity, so its clicks depend on a fetch having filled them.
 */
package com.eltevio.hawesseapp.fragment;

import android.content.Context;
import android.content.Intent;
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
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.florent37.materialviewpager.MaterialViewPagerHelper;
import com.github.florent37.materialviewpager.adapter.RecyclerViewMaterialAdapter;
import com.eltevio.hawesseapp.FullScreenViewActivity;
import com.eltevio.hawesseapp.ImageItem;
import com.eltevio.hawesseapp.R;
import com.eltevio.hawesseapp.SplashActivity;
import com.eltevio.hawesseapp.VenueInfoPhotosViewAdapter;
import com.eltevio.hawesseapp.venueInfo;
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

public class VenuePhotosViewFragment extends Fragment {
    private View view;
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    /**
     * Parsed server response; stays null until a fetch returns a readable body, and is replaced on
     * each run.
     */
    public JSONArray Jarray = null;
    private GridView gridView;
    private String venueID;
    /**
     * Cleared at the start of each fetch and set only when the connection attempt times out.
     */
    public boolean timeoutConn;
    /**
     * Static and shared by every instance: getPhotos overwrites these six arrays on each fetch and
     * allocates them all with the same length, so index i describes one photo across all of them.
     */
    public static String[] photos;
    public static String[] photos_n;
    public static String[] titles;
    public static String[] descrs;
    public static String commune, address, wilaya, category, description, ttle;
    public static String[] authors;
    public static String[] avatars;
    public static String title;

    /**
     * Backing list for the RecyclerView adapter; onPostExecute appends one placeholder each time
     * it runs, so a second fetch in the same fragment leaves two items.
     */
    private List<Object> mContentItems = new ArrayList<Object>();

    /**
     * Prefix to which a photo's avatar file name is appended.
     */
    private String avatarURL="http://media.example/components/com_hawess/media/avatars/";

    /**
     * Takes no arguments; the venue comes from venueInfo.venueID at the moment the fetch runs.
     */
    public static VenuePhotosViewFragment newInstance() {
        VenuePhotosViewFragment fragment = new VenuePhotosViewFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_recyclerview, container, false);
        // The fetch starts on every view creation, and view must be assigned before it because
        // onPostExecute looks up the RecyclerView inside that layout.
        new getPhotos().execute();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Binds ImageItem entries to row_grid cells; its click handler reads the outer class's static
     * arrays, not this adapter's data.
     */
    public static class GridViewAdapter extends ArrayAdapter<ImageItem> {

        private ArrayList<ImageItem> data = new ArrayList<ImageItem>();

        public GridViewAdapter(Context context, int layoutResourceId, ArrayList<ImageItem> data) {
            super(context, layoutResourceId, data);
            // Keeps its own copy of the caller's list, and getView reads items by position from
            // this copy.
            this.data = new ArrayList<ImageItem>();
            this.data.addAll(data);

        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Only a new cell inflates and caches its two child views; a recycled cell reuses the
            // holder stored in its tag.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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


            // Picasso loads asynchronously and shows the splash drawable until the image arrives.
            Picasso.with(convertView.getContext()).load(item.getImage()).placeholder(R.drawable.splash).into(holder.image);
            // Every bound cell, recycled ones included, slides up from 300 pixels below its place
            // to its place over 300 ms.
            TranslateAnimation animationY = new TranslateAnimation(0,0,300,0);
            animationY.setDuration(300);
            convertView.startAnimation(animationY);

            // Sends the full-size URLs rather than the thumbnails, plus the tapped position as a
            // String; the arrays are whatever the last fetch left, so a tap before any fetch has
            // finished passes nulls.
            holder.image.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent i = new Intent(v.getContext(), FullScreenViewActivity.class);
                    i.putExtra("images", photos_n);
                    i.putExtra("avatars", avatars);
                    i.putExtra("titles", titles);
                    i.putExtra("authors", authors);
                    i.putExtra("descriptions", descrs);
                    i.putExtra("title", ttle);
                    i.putExtra("position", String.valueOf(position));
                    v.getContext().startActivity(i);
                }
            });

            return convertView;
        }

        private class ViewHolder {
            TextView imageTitle;
            ImageView image;
        }
    }

    /**
     * doInBackground always returns null, so onPostExecute runs its setup whether the request
     * succeeded, timed out or failed.
     */
    public class getPhotos extends AsyncTask<String,String,String>
    {
        private static final String TAG = "tag";

        long totalSize;

        @Override
        protected String doInBackground(String... args) {
            try {

                // Reset per run so a timeout from an earlier run is not carried over.
                timeoutConn=false;
                String postReceiverUrl =   "http://"+ SplashActivity.url +":"+SplashActivity.port+"/hawesse_app/functions.php";
                Log.v(TAG, "postURL: " + postReceiverUrl);

                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(postReceiverUrl);
                HttpParams httpParameters = httpClient.getParams();
                // Both connect and read timeouts are 5000 ms; a read timeout is not caught
                // separately and lands in the IOException branch.
                HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
                HttpConnectionParams.setSoTimeout(httpParameters, 5000);

                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
                nameValuePairs.add(new BasicNameValuePair("task","getPhotos"));
                // Sends form fields task=getPhotos and id; concatenating with an empty string
                // turns the venue id into text whatever its type.
                nameValuePairs.add(new BasicNameValuePair("id",venueInfo.venueID+""));
                Log.d("query",nameValuePairs.toString());
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                HttpResponse response = httpClient.execute(httpPost);
                HttpEntity resEntity = response.getEntity();

                if (resEntity != null) {
                    String responseStr = EntityUtils.toString(resEntity).trim();

                    Log.v(TAG, "Response: " +  responseStr);
                    // The body must be a JSON array; anything else throws JSONException, which is
                    // logged, and the static arrays from the previous fetch stay in place.
                    Jarray = new JSONArray(responseStr);
                    // Every array is sized to the response: a response of two objects yields six
                    // arrays of length two, and an empty array yields six empty arrays.
                    photos  =new String[Jarray.length()];
                    titles = new String[Jarray.length()];
                    descrs = new String[Jarray.length()];
                    photos_n=new String[Jarray.length()];
                    avatars = new String[Jarray.length()];
                    authors = new String[Jarray.length()];


                    // A missing key in object i throws and stops the loop, leaving entries i
                    // onward null in every array.
                    for (int i = 0; i < Jarray.length(); i++) {
                        JSONObject obj = Jarray.getJSONObject(i);
                        // The thumbnail and full-size URLs differ only in the type parameter, and
                        // both embed the object's id.
                        photos[i] = "http://"+ SplashActivity.url +":"+ SplashActivity.port+"/hawess/index.php?option=com_hawess&task=photo.view&id="+obj.getString("id")+"&type=thumbnail";
                        titles[i] = obj.getString("title");
                        descrs[i] = obj.getString("description");
                        photos_n[i]="http://"+ SplashActivity.url +":"+SplashActivity.port+"/hawess/index.php?option=com_hawess&task=photo.view&id="+obj.getString("id")+"&type=normal";
                        // A JSON null avatar comes back from getString as the text null and is
                        // replaced by a default image URL; any other value is appended to
                        // avatarURL.
                        avatars[i] = (!obj.getString("avatar").equals("null"))?avatarURL+obj.getString("avatar"):"http://avatars.example/images/articles/default-avatar.png";
                        authors[i] = obj.getString("username");

                    }
                }
            } catch (ConnectTimeoutException e)
            {
                // ConnectTimeoutException is itself an IOException, so this catch must stay ahead
                // of the IOException one or it would never be reached.
                timeoutConn = true;
            }
            catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        public void onProgressUpdate(Integer progress)
        {
            if (progress == 100) {

            }
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // init RecyclerView
            mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);

            // Runs on the UI thread after the fetch, reading the layout that onCreateView stored
            // in view.
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
            mRecyclerView.setLayoutManager(layoutManager);
            // A fixed size lets RecyclerView skip remeasuring itself when item content changes.
            mRecyclerView.setHasFixedSize(true);

            // add a single placeholder item to the list
            for (int i = 0; i < 1; i++) {
                // The loop body runs once, adding a single placeholder.
                mContentItems.add(new Object());
            }

            // init adapter
            //should be RecyclerViewMaterialAdapter to work properly
            mAdapter = new RecyclerViewMaterialAdapter(new VenueInfoPhotosViewAdapter(mContentItems));

            // set adapter to recycler view
            mRecyclerView.setAdapter(mAdapter);

            // let the MaterialViewPager header follow this RecyclerView's scrolling
            MaterialViewPagerHelper.registerRecyclerView(getActivity(), mRecyclerView, null);
        }

        protected String doInBackground(Void... params) {
            return null;
        }
    }



}
