/*
 * Adapts a list of Feed items to ListView rows. Each call inflates a fresh row and fills it from
 * the Feed at that position, then slides it up from 300 px below over 300 ms. Feed names are
 * expected in the form "number - title": the title becomes the row text and, when there is no
 * "hawess/" thumbnail, a letter tile, while the number becomes a round badge.
 */
package com.eltevio.hawesseapp;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.facebook.rebound.BaseSpringSystem;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringChain;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringListener;
import com.facebook.rebound.SpringSystem;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Builds the venue rows of the feed list. Entries whose distance is "---" are shown with a separate
 * empty row layout.
 */
public class CustomListAdapter extends BaseAdapter implements SpringListener{
    private Activity activity;
    private LayoutInflater inflater;
    private List<Feed> feedItems;
    private Spring spring;
	private Spring mSpring;
    private BaseSpringSystem mSpringChain;

    public CustomListAdapter(Activity activity, List<Feed> feedItems) {
        this.activity = activity;
        // Keeps the caller's list itself, not a copy, so clear() below also empties the caller's
        // list.
        this.feedItems = feedItems;
    }

    @Override
    public int getCount() {
        return feedItems.size();
    }

    @Override
    public Object getItem(int location) {
        return feedItems.get(location);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids are not stable across changes to the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

		SpringChain.create();
        SpringSystem mSpringSystem = SpringSystem.create();
        mSpringSystem.createSpring()
                .addListener(this)
                .setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(40, 6));
        // The inflater is fetched lazily on the first getView and reused for every later row.
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null)
            convertView = inflater.inflate(R.layout.layout_item, null);
		
		View row;
        Feed feed = feedItems.get(position);
		// This is a reference comparison, so it matches only when getDistance returns the same "---"
		// String instance, not an equal string built elsewhere.
		if(feed.getDistance()=="---")
			row = inflater.inflate(R.layout.empty_layout_item, null);
		else{
		row = inflater.inflate(R.layout.layout_item, null);
		TextView title = (TextView) row.findViewById(R.id.title);
        TextView rating = (TextView) row.findViewById(R.id.rating);
        TextView genre = (TextView) row.findViewById(R.id.genre);
        TextView distance = (TextView) row.findViewById(R.id.releaseYear);
        RatingBar stars = (RatingBar) row.findViewById(R.id.stars);
        TextView id= (TextView) row.findViewById(R.id.idVenue);
		TextView lat= (TextView) row.findViewById(R.id.latVenue);
		TextView lng= (TextView) row.findViewById(R.id.lngVenue);
        
		ImageView thumbNail = (ImageView) row	.findViewById(R.id.thumbnail);
		ImageView dir = (ImageView) row.findViewById(R.id.imgDirz);
		ImageView numVen = (ImageView) row.findViewById(R.id.numVenue);
		ImageView comsIcon = (ImageView) row.findViewById(R.id.imgComs);
		TextView comsCount = (TextView) row.findViewById(R.id.nbrComs);
		
			
			// The name must contain " - " at least once; for "12 - Cafe Nord" this yields "Cafe
			// Nord", and 506 yields "12". A name without the separator throws
			// ArrayIndexOutOfBoundsException.
			String title1 = feed.getName().split(" - ")[1];
			ColorGenerator generator = ColorGenerator.MATERIAL;
			// generate random color
			int color1 = generator.getRandomColor();

			// Thumbnails whose URL contains "hawess/" are loaded through Picasso and cropped to
			// fill the view. Any other entry gets a square tile with the title's first letter in a
			// random Material color, which requires a non-empty title.
			if (feed.getThumbnailUrl().indexOf("hawess/") > -1) {
				Picasso.with(activity).load(feed.getThumbnailUrl()).centerCrop().fit()
						.into(thumbNail);

			} else {
			TextDrawable.IBuilder builder = TextDrawable.builder()
					.beginConfig().withBorder(4).endConfig()
					.rect();

			TextDrawable drawable = builder.build(title1.substring(0, 1), color1);
			thumbNail.setImageDrawable(drawable);
			}
			// The view's tag holds the thumbnail URL in both branches, so code that reads the tag
			// gets the URL even when a letter tile is shown.
			thumbNail.setTag(feed.getThumbnailUrl());
			
			String numVenue = feed.getName().split(" - ")[0];
			color1 = generator.getRandomColor();
			TextDrawable roundDrawable = TextDrawable.builder()
			.buildRound(numVenue, color1);
			numVen.setImageDrawable(roundDrawable);
			
			dir.setBackgroundResource(android.R.drawable.ic_menu_directions);
			
			
			title.setText(title1);
			
			
			rating.setText(String.valueOf(feed.getAddress()));
			genre.setText(String.valueOf(feed.getCat()));
			distance.setText(String.valueOf(feed.getDistance()));
			id.setText(String.valueOf(feed.getId()));
			lat.setText(String.valueOf(feed.getLat()));
			lng.setText(String.valueOf(feed.getLng()));
			
			// Only notes made of digits and dots are parsed, and the value is rounded to whole
			// stars: "3.6" gives 4. Any other text, such as an empty note, gives 0.
			float starRating = feed.getNote().matches("[0-9.]+") ? Math.round(Float.parseFloat(feed.getNote())) : 0;
			stars.setRating(starRating);
			// A rating of 0 hides the bar entirely; this includes notes like "0.4", which round to
			// 0.
			if(starRating==0) 
			stars.setVisibility(View.GONE);
		}

		startEnterAnimation(row, position);
        return row;
    }
	
    public void clear() {	
        feedItems.clear();
    }
	
	public void startEnterAnimation(View v, int position) {
		// The Y offsets are in pixels: the row starts 300 px below its place and moves to 0.
		TranslateAnimation animationY = new TranslateAnimation(0, 0, 300, 0);
		animationY.setDuration(300);
		v.startAnimation(animationY);
    }
	
	public void onSpringActivate(Spring spring) {

    }

    public void onSpringAtRest(Spring spring) {

    }

    public void onSpringEndStateChange(Spring spring) {

    }

    public void onSpringUpdate(Spring spring) {

    }
}
