/*
 * Shows cards that each hold a GridView of the photos VenuePhotosViewFragment has already loaded
 * into its static photos and titles arrays. The grid is filled in onCreateViewHolder rather than
 * on bind, so a holder shows the arrays as they were when it was created, and onBindViewHolder
 * does nothing.
 */
package com.eltevio.hawesseapp;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.GridView;

import com.eltevio.hawesseapp.fragment.VenuePhotosViewFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Single-item adapter for the photos card: a grid of the photos and titles that
 * VenuePhotosViewFragment fetched, through its GridViewAdapter.
 */
public class VenueInfoPhotosViewAdapter extends
		RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/**
	 * Only its size is used: it sets how many cards there are, and every card shows the same grid.
	 */
	List<Object> contents;

	static final int INFO_PHOTOS = 0;
	static final int COLUMNS = 3;

	public VenueInfoPhotosViewAdapter(List<Object> contents) {
		this.contents = contents;
	}

	@Override
	public int getItemViewType(int position) {
		return INFO_PHOTOS;
	}

	@Override
	public int getItemCount() {
		return contents.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		View viewPhotos = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.venue_info_photos, parent, false);

		final ArrayList<ImageItem> imageItems = new ArrayList<ImageItem>();
		// A null photos array gives an empty grid; titles is read at the same index as photos, so
		// it must be at least as long.
		for (int i = 0; VenuePhotosViewFragment.photos != null
				&& i < VenuePhotosViewFragment.photos.length; i++) {
			imageItems.add(new ImageItem(VenuePhotosViewFragment.photos[i],
					VenuePhotosViewFragment.titles[i]));
		}

		final GridView gridView = (GridView) viewPhotos.findViewById(R.id.gridView);
		gridView.setAdapter(new VenuePhotosViewFragment.GridViewAdapter(
				viewPhotos.getContext(), R.layout.row_grid, imageItems));

		// Inside the RecyclerView the grid measures a single row; once laid out, it is given the
		// height of all its rows.
		gridView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						if (!gridViewResized && gridView.getHeight() > 0) {
							gridViewResized = true;
							// Rounded-up division: 7 photos in 3 columns give (7 + 2) / 3 = 3
							// rows, so a grid first laid out at 200 px becomes 600 px tall.
							int rows = (imageItems.size() + COLUMNS - 1) / COLUMNS;
							ViewGroup.LayoutParams params = gridView.getLayoutParams();
							params.height = gridView.getHeight() * rows;
							gridView.setLayoutParams(params);
						}
					}
				});

		return new RecyclerView.ViewHolder(viewPhotos) {
		};
	}

	/**
	 * Shared by every holder this adapter creates, so only the first grid to be laid out with a
	 * height is resized.
	 */
	private boolean gridViewResized = false;

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder vholder, int position) {
	}
}
