/*
 * Shows a single map card for a venue with three buttons that read the venue's id, coordinates and
 * title from venueInfo when clicked. Two of them open MapActivity with the same extras, differing
 * only in the landmark flag. The third asks a navigation app for directions to the coordinates.
 * The card is fully wired in onCreateViewHolder; onBindViewHolder binds nothing.
 */
package com.eltevio.hawesseapp;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import info.hoang8f.widget.FButton;

import java.util.List;

public class VenueInfoMapViewAdapter extends
		RecyclerView.Adapter<RecyclerView.ViewHolder> {
	List<Object> contents;

	static final int INFO_MAP = 0;

	/**
	 * @param contents
	 *            items shown by the adapter
	 */
	public VenueInfoMapViewAdapter(List<Object> contents) {
		this.contents = contents;
	}

	@Override
	public int getItemViewType(int position) {
		// Every position returns INFO_MAP, so every item is a map card.
		switch (position) {
		case 0:
			return INFO_MAP;
		default:
			return INFO_MAP;
		}
	}

	// Return the size of your dataset (invoked by the layout manager)
	@Override
	public int getItemCount() {
		return contents.size();
	}

	// Create new views (invoked by the layout manager)
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {

		RecyclerView.ViewHolder vh;
		viewMap = null;

		switch (viewType) {
		case INFO_MAP:
			viewMap = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.venue_info_map, parent, false);
			FButton btnOnMap = (FButton) viewMap.findViewById(R.id.onmap);

			btnOnMap.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Show the venue on the map
					Intent intent = new Intent(viewMap
							.getContext(), MapActivity.class);
					// All extras are strings; this button sends landmark "false", the landmark
					// button "true".
					intent.putExtra("id", venueInfo.venueID);
					intent.putExtra("lat", "" + venueInfo.lat);
					intent.putExtra("lng", "" + venueInfo.lng);
					intent.putExtra("landmark", "false");
					intent.putExtra("title", "" + venueInfo.ttle);
					v.getContext().startActivity(intent);
				}
			});

			FButton dir = (FButton) viewMap	.findViewById(R.id.directions);
			dir.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(
						View v) {
					Intent intent = new Intent(
							android.content.Intent.ACTION_VIEW, Uri.parse("google.navigation:q="
									+ venueInfo.lat + ","
									+ venueInfo.lng));
					// First targets the Google Maps activity by class; if that is absent, the same
					// URI is retried without a target so any app that handles google.navigation
					// may answer, and only when none does is the mappApp message shown.
					intent.setClassName("com.google.android.apps.maps",
							"com.google.android.maps.MapsActivity");
					try
					{
						v.getContext().startActivity(intent);
					}catch(ActivityNotFoundException ex)
					{
						try
						{
							Intent unrestrictedIntent = new Intent(
									android.content.Intent.ACTION_VIEW, Uri.parse("google.navigation:q="
											+ venueInfo.lat + ","
											+ venueInfo.lng));
							v.getContext().startActivity(unrestrictedIntent);
						}
						catch(ActivityNotFoundException innerEx)
						{
							Toast.makeText(viewMap
									.getContext(), R.string.mappApp,
									Toast.LENGTH_LONG).show();
						}
					}
				}
			});

			FButton btnLandmark = (FButton) viewMap.findViewById(R.id.landmark);
			// The button is disabled only when venueInfo.lat equals the string "0"; any other
			// value leaves it enabled.
			if("0".equals(venueInfo.lat))
				btnLandmark.setEnabled(false);
			
			btnLandmark.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(
						View v) {
					Intent intent = new Intent(viewMap
							.getContext(), MapActivity.class);
					intent.putExtra("id", venueInfo.venueID);
					intent.putExtra("lat", "" + venueInfo.lat);
					intent.putExtra("lng", "" + venueInfo.lng);
					intent.putExtra("landmark", "true");
					intent.putExtra("title", "" + venueInfo.ttle);
					// Uses the viewMap field read at click time, so the context comes from the
					// card this adapter inflated most recently.
					viewMap.getContext().startActivity(intent);
				}
			});
			vh = new RecyclerView.ViewHolder(viewMap) {
			};

			break;
		default:
			vh = null;
			break;
		}
		return vh;
	}

	@Override 
	public void onBindViewHolder(RecyclerView.ViewHolder vholder, int position) {

		switch (getItemViewType(position)) { 
		case INFO_MAP: 

			break; 
		
		default:
		}

	}
	private View viewMap;
	private boolean gridViewResized = false;
}
