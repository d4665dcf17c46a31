/*
 * Builds two venue cards, phones and online contacts, by scanning the parallel static arrays tag,
 * type and value of VenueContactViewFragment and adding one row per matching entry to the card's
 * attributes container. Entries whose tag contains "phone" become rows that place a call. Entries
 * whose tag contains "contact" become rows that open an email chooser or a browser. When a card
 * gets no rows, a placeholder with a sad icon and a no-data message is added, and each card's
 * container then slides in. All rows are built in onCreateViewHolder; onBindViewHolder binds
 * nothing.
 */
package com.eltevio.hawesseapp;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltevio.hawesseapp.fragment.VenueContactViewFragment;

import java.util.List;

import org.json.JSONArray;

public class VenueInfoContactViewAdapter extends
		RecyclerView.Adapter<RecyclerView.ViewHolder> {
	List<Object> contents;

	static final int INFO_PHONE = 0;
	static final int INFO_CONTACT = 1;

	/**
	 * @param contents
	 *            items shown by the adapter
	 */
	public VenueInfoContactViewAdapter(List<Object> contents) {
		this.contents = contents;
	}

	@Override
	public int getItemViewType(int position) {
		// Position 0 is the phone card and 1 the contact card; any later position falls back to a
		// phone card, so a third item shows the phone list again.
		switch (position) {
		case 0:
			return INFO_PHONE;
		case 1:
			return INFO_CONTACT;
		default:
			return INFO_PHONE;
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
		viewPhones = null;

		switch (viewType) {
		case INFO_PHONE:
			viewPhones = LayoutInflater
					.from(parent.getContext())
					.inflate(
							R.layout.venue_info_phone,
							parent, false);
			lp = (LinearLayout) viewPhones.findViewById(R.id.attributes);

			// The loop runs over type's length and also indexes tag and value, so all three arrays
			// must be at least that long.
			for (int i = 0; i < VenueContactViewFragment.type.length; i++) {
				// Matching is a case-insensitive substring test: tags "Telephone" and "PHONE" both
				// match.
				if (VenueContactViewFragment.tag[i].toLowerCase().indexOf(
						("phone")) > -1) {
					LinearLayout lp2 = new LinearLayout(viewPhones.getContext());
					lp2.setOrientation(LinearLayout.HORIZONTAL);
					ImageView im = new ImageView(viewPhones.getContext());
					// The icon follows the type text, tested in order: "fixe" gives the landline
					// icon, then "fax", and anything else the mobile icon.
					if (VenueContactViewFragment.type[i].toLowerCase().indexOf(
							("fixe")) > -1) {
						im.setImageResource(R.drawable.phone);
					} else if (VenueContactViewFragment.type[i].toLowerCase()
							.indexOf(("fax")) > -1) {
						im.setImageResource(R.drawable.fax);
					} else {
						im.setImageResource(R.drawable.mobile);
					}
					TextView tv1 = new TextView(viewPhones.getContext());
					tv1.setId((int) System.currentTimeMillis());
					tv1.setText(VenueContactViewFragment.type[i]);
					Button btn = new Button(viewPhones.getContext());
					btn.setText("  "
							+ viewPhones.getContext().getString(R.string.call));
					btn.setBackgroundResource(R.drawable.button_background);
					btn.setTextColor(Color.parseColor("#cc0000"));

					lp2.addView(im);
					lp2.addView(tv1);
					lp2.addView(btn);
					lp.addView(lp2);
					final String num = VenueContactViewFragment.value[i]
							.toString();
					btn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// ACTION_CALL dials at once rather than opening the dialer, and needs
							// the CALL_PHONE permission; NEW_TASK lets the call start even when
							// the view's context is not an Activity.
							Intent callIntent = new Intent(Intent.ACTION_CALL);
							callIntent.setData(Uri.parse("tel:" + num));
							callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							v.getContext().startActivity(callIntent);
						}
					});

					// The label repeats the button's action, so tapping the number text calls too.
					tv1.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent callIntent = new Intent(Intent.ACTION_CALL);
							callIntent.setData(Uri.parse("tel:" + num));
							callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							v.getContext().startActivity(callIntent);
						}
					});
				}
			}
			// The placeholder shows only if the loop added no rows, which relies on the layout's
			// attributes container starting empty.
			if (lp.getChildCount() == 0) {
				LinearLayout lp2 = new LinearLayout(viewPhones.getContext());
				lp2.setOrientation(LinearLayout.HORIZONTAL);
				ImageView im = new ImageView(viewPhones.getContext());
				im.setImageResource(R.drawable.sad);

				TextView tv1 = new TextView(viewPhones.getContext());
				tv1.setId((int) System.currentTimeMillis());
				tv1.setText(viewPhones.getContext().getString(R.string.noTel));

				lp2.addView(im);
				lp2.addView(tv1);
				lp.addView(lp2);
			}

			// Slides the container from 300 px below its place to its final position over 300 ms.
			Animation anim = new TranslateAnimation(0, 0, 300, 0);
			anim.setDuration(300);
			lp.startAnimation(anim);

			vh = new RecyclerView.ViewHolder(viewPhones) {
			};
			break;
			case INFO_CONTACT:
				viewContact = LayoutInflater
				.from(parent.getContext())
				.inflate(
						R.layout.venue_info_contact,
						parent, false);
		// The shared lp field is reassigned here, so it now points at the contact card's
		// container.
		lp = (LinearLayout) viewContact.findViewById(R.id.attributes);

		for (int i = 0; i < VenueContactViewFragment.type.length; i++) {
			if (VenueContactViewFragment.tag[i].toLowerCase().indexOf(
					("contact")) > -1) {
				LinearLayout lp2 = new LinearLayout(
						viewContact.getContext());
				lp2.setOrientation(LinearLayout.HORIZONTAL);
				ImageView im = new ImageView(viewContact
						.getContext());
				// Icon order: facebook, then twitter, then "email" or "e-mail", otherwise the
				// generic web icon; every test is a case-insensitive substring match.
				if (VenueContactViewFragment.type[i]
						.toString()
						.toLowerCase()
						.indexOf(("facebook")) > -1) {
					im.setImageResource(R.drawable.facebook);
				} else if (VenueContactViewFragment.type[i]
						.toLowerCase().indexOf(("twitter")) > -1) {
					im.setImageResource(R.drawable.twitter);
				} else if ((VenueContactViewFragment.type[i]
						.toLowerCase().indexOf(("email")) > -1)
						|| (VenueContactViewFragment.type[i]
								.toLowerCase().indexOf(("e-mail")) > -1)) {
					im.setImageResource(R.drawable.mail);
				} else {
					im.setImageResource(R.drawable.web);
				}
				TextView tv1 = new TextView(viewContact.getContext());
				tv1.setId((int) System.currentTimeMillis());
				tv1.setText(VenueContactViewFragment.type[i]);
				Button btn = new Button(viewContact.getContext());
				btn.setText("  "
						+ viewContact.getContext().getString(
								R.string.contacter));
				btn.setBackgroundResource(R.drawable.button_background);
				btn.setTextColor(Color.parseColor("#cc0000"));

				lp2.addView(im);
				lp2.addView(tv1);
				lp.addView(lp2);
				// The value sits in a one-element array so the listeners, which need a final
				// variable, can still rewrite it; both listeners share the array, so a prefix
				// added by one click is kept for later ones.
				final String[] num = { VenueContactViewFragment.value[i] };
				btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// An empty value does nothing; a value matching the email pattern opens a
						// mail chooser, and anything else is treated as a web address.
						if (!"".equals(num[0])) {
							if (isEmailValid(num[0])) {
								Intent emailIntent = new Intent(
										Intent.ACTION_SEND);
								emailIntent
										.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								emailIntent
										.setType("vnd.android.cursor.item/email");
								emailIntent.putExtra(Intent.EXTRA_EMAIL,
										new String[] { num[0] });
								v.getContext().startActivity(
										Intent.createChooser(
												emailIntent,
												viewContact
														.getContext()
														.getString(
																R.string.sendMail)));
							} else {
								if (!num[0].startsWith("http://")
										&& !num[0].startsWith("https://"))
									num[0] = "http://" + num[0];
								Intent browserIntent = new Intent(
										Intent.ACTION_VIEW,
										Uri.parse(num[0]));
								v.getContext().startActivity(
										browserIntent);
							}
						}
					}
				});

				tv1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!"".equals(num[0])) {
							if (isEmailValid(num[0])) {
								Intent emailIntent = new Intent(
										Intent.ACTION_SEND);
								emailIntent
										.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								emailIntent
										.setType("vnd.android.cursor.item/email");
								emailIntent.putExtra(Intent.EXTRA_EMAIL,
										new String[] { num[0] });
								v.getContext().startActivity(
										Intent.createChooser(
												emailIntent,
												viewContact
														.getContext()
														.getString(
																R.string.sendMail)));
							} else {
								if (!num[0].startsWith("http://")
										&& !num[0].startsWith("https://"))
									num[0] = "http://" + num[0];
								Intent browserIntent = new Intent(
										Intent.ACTION_VIEW,
										Uri.parse(num[0]));
								v.getContext().startActivity(
										browserIntent);
							}
						}
					}
				});
			}
		}
		if (lp.getChildCount() == 0) {
			LinearLayout lp2 = new LinearLayout(
					viewContact.getContext());
			lp2.setOrientation(LinearLayout.HORIZONTAL);
			ImageView im = new ImageView(viewContact.getContext());
			im.setImageResource(R.drawable.sad);

			TextView tv1 = new TextView(viewContact.getContext());
			tv1.setId((int) System.currentTimeMillis());
			tv1.setText(viewContact.getContext().getString(
					R.string.noUrl));

			lp2.addView(im);
			lp2.addView(tv1);
			lp.addView(lp2);
		}

		// anim was declared in the phone case; cases of one switch share a scope, so this case
		// assigns a new animation instead of declaring it again.
		anim = new TranslateAnimation(0, 0, 300, 0);
		anim.setDuration(300);
		lp.startAnimation(anim);
		vh = new RecyclerView.ViewHolder(viewContact) {
		};

		break;
		default:
			vh = null;
			break;
		}
		return vh;
	}

	boolean isEmailValid(CharSequence email) {
		return android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	@Override 
	public void onBindViewHolder(RecyclerView.ViewHolder vholder, int position) {

		switch (getItemViewType(position)) {
		case INFO_PHONE: 
			
			break; 
		case INFO_CONTACT: 

			break;
		default:
		}

	}

	private LinearLayout lp;
	private JSONArray Jarray;
	private String[] typeP, valueP, typeC, valueC;
	private String t, v, task;
	private boolean timeoutConn;

	private View viewContact, viewPhones;
}
