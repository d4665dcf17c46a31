/*
 * Shows a venue's comment thread as a RecyclerView card whose inner ListView is filled, at view
 * creation, from the parallel static arrays of VenueComsViewFragment. onCreateViewHolder builds
 * one comment object per entry in authors and wraps them in the inner MyCustomAdapter. It also
 * wires a button that opens the venue's web page in a browser, and sets the list's height once
 * after its first layout. The inner adapter picks a comment or reply layout per row from the
 * parents array, then fills each row with author, formatted date, HTML content, avatar and rating.
 * onBindViewHolder binds nothing, so all content is fixed when the card is created.
 */
package com.eltevio.hawesseapp;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.eltevio.hawesseapp.fragment.VenueComsViewFragment;
import com.squareup.picasso.Picasso;

import info.hoang8f.widget.FButton;

import java.util.ArrayList;
import java.util.List;

public class VenueInfoComsViewAdapter extends
RecyclerView.Adapter<RecyclerView.ViewHolder> {
	List<Object> contents;

	static final int INFO_COMS = 0;

	/**
	 * @param contents
	 *            items shown by the adapter
	 */
	public VenueInfoComsViewAdapter(List<Object> contents) {
		this.contents = contents;
	}

	@Override
	public int getItemViewType(int position) {
		// Every position maps to INFO_COMS, so every item uses the comment card.
		switch (position) {
		case 0:
			return INFO_COMS;
		default:
			return INFO_COMS;
		}
	}

	// Return the size of your dataset (invoked by the layout manager)
	@Override
	public int getItemCount() {
		return contents.size();
	}

	private MyCustomAdapter dataAdapter;
	// Create new views (invoked by the layout manager)
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {

		RecyclerView.ViewHolder vh;
		viewComs = null;

		switch (viewType) {
		case INFO_COMS:
			viewComs = LayoutInflater
			.from(parent.getContext())
			.inflate(
					R.layout.venue_info_coms,
					parent, false);
			FButton myButton = (FButton) viewComs.findViewById(R.id.comsBtn);

			ArrayList<comments> commentList = new ArrayList<comments>();
			// The loop length comes from authors, so contents, dates, avatars and rates must each
			// hold at least as many entries; index i of each array belongs to the same comment.
			for(int i =0;i<VenueComsViewFragment.authors.length;i++)
			{
				// The literal string "null" marks a missing avatar and selects the default image;
				// any other value is appended to avatarURL.
				comments comment = new comments(VenueComsViewFragment.authors[i].toString(),VenueComsViewFragment.contents[i].toString(),VenueComsViewFragment.dates[i].toString(),(!"null".equals(VenueComsViewFragment.avatars[i].toString())?VenueComsViewFragment.avatarURL+VenueComsViewFragment.avatars[i].toString():"http://avatars.example/images/articles/default-avatar.png"),VenueComsViewFragment.rates[i]);
				commentList.add(comment);
			}

			//create an adapter from the comment list
			dataAdapter = new MyCustomAdapter(viewComs.getContext(),
					R.layout.comment_info, commentList);
			final ListView listView = (ListView) viewComs.findViewById(R.id.listView4);
			// Assign adapter to ListView
			listView.setAdapter(dataAdapter);
			listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

			myButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(
						View v) {
					// The venue id is read from venueInfo when the button is clicked, not when the
					// card is built.
					String url = "http://www.venueguide.example/component/guide/lieu/"+venueInfo.venueID+".html";
					Intent browserIntent = new Intent(
							Intent.ACTION_VIEW,
							Uri.parse(url));
					viewComs.getContext()
					.startActivity(
							browserIntent);
				}
			});

			listView.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {

						@Override
						public void onGlobalLayout() {
							// Global layout fires on every layout pass, and resizing triggers
							// another; the flag, an adapter field, limits the resize to the first
							// pass of the first card built by this adapter.
							if (!listViewResized) {
								listViewResized = true;
								resizeListView(listView, VenueComsViewFragment.authors.length, 1);
							}
						}
					});
			vh = new RecyclerView.ViewHolder(viewComs) {
			};
			break;
		default:
			vh = null;
			break;
		}
		return vh;
	}

	private boolean listViewResized = false;

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder vholder, int position) { 

		switch (getItemViewType(position)) {
		case INFO_COMS:

			break;

		default:
		}

	}
	private View viewComs;
	private void resizeListView(ListView listView, int items, int columns) {

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// New height is the list's current height times items per column, plus 50 px: a 200 px
		// list with 3 comments in 1 column becomes 650 px.
		int oneRowHeight = listView.getHeight();
		int rows = items / columns;

		params.height = (oneRowHeight * rows) + 50;
		listView.setLayoutParams(params);
	}

	private class MyCustomAdapter extends ArrayAdapter<comments> {

		private ArrayList<comments> commentList;

		public MyCustomAdapter(Context context, int textViewResourceId,
				ArrayList<comments> commentList) {
			super(context, textViewResourceId, commentList);
			// Copies the given list, so later changes to the caller's list do not reach the rows.
			this.commentList = new ArrayList<comments>();
			this.commentList.addAll(commentList);
		}

		// A comment and a reply have different layouts, so each is recycled only into a row of
		// its own kind.
		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// A parent of "null" marks a top-level comment (type 0) and anything else a reply
			// (type 1); parents must line up index by index with the comment list.
			return "null".equals(VenueComsViewFragment.parents[position].toString()) ? 0 : 1;
		}

		private class ViewHolder {
			TextView author;
			TextView content,date;
			ImageView avatar;
			RatingBar rating;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;

			if (convertView == null) {
				LayoutInflater vi = (LayoutInflater) getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// The layout is chosen when a row is first inflated; a recycled row comes from a
				// row of the same view type.
				if("null".equals(VenueComsViewFragment.parents[position].toString()))
					convertView = vi.inflate(R.layout.comment_info, null);
				else
					convertView = vi.inflate(R.layout.comment_response_info, null);

				holder = new ViewHolder();
				holder.author = (TextView) convertView
						.findViewById(R.id.txtAuthor);
				holder.content = (TextView) convertView
						.findViewById(R.id.content);
				holder.date = (TextView) convertView
						.findViewById(R.id.txtDate);
				holder.avatar = (ImageView) convertView
						.findViewById(R.id.av);
				holder.rating = (RatingBar) convertView
						.findViewById(R.id.rating2);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			comments comment = commentList.get(position);
			holder.author.setText(comment.getAuthor());
			// The stored date must be a decimal number of milliseconds; any other text makes
			// Long.parseLong throw NumberFormatException.
			holder.date.setText(Intervals.millisToLongDHMS(Long.parseLong(comment.getDate())));
			holder.content.setText(Html.fromHtml(comment.getContent()));
			// Picasso takes its context from the adapter's viewComs field, the card most recently
			// inflated by this adapter.
			Picasso.with(viewComs.getContext()).load(comment.getAvatar()).into(holder.avatar);
			holder.rating.setRating(comment.getRating());

			return convertView;

		}

	}
}
