/*
 * Shows the general card of a venue. newInstance stores the caller's strings in the fragment's
 * argument Bundle. onCreateView builds a one-card RecyclerView whose GeneralAdapter binds those
 * arguments together with venueInfo's statics: distance, hits and comment count as HTML, the
 * description, and the parallel attributes and values arrays. On each bind, the attribute rows are
 * rebuilt through getValue, which maps keys to string resources. The venueInfo statics must be
 * filled before the card binds.
 */
package com.eltevio.hawesseapp.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.florent37.materialviewpager.MaterialViewPagerHelper;
import com.github.florent37.materialviewpager.adapter.RecyclerViewMaterialAdapter;
import com.eltevio.hawesseapp.R;
import com.eltevio.hawesseapp.venueInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The general tab of venueInfo: title, category, address, then the distance, hits, comment count,
 * description and attributes that venueInfo leaves in its statics.
 */
public class VenueViewFragment extends Fragment {
    private View view;
    private RecyclerView mRecyclerView;
    private List<Object> mContentItems = new ArrayList<Object>();

    /**
     * The strings go into setArguments, so the framework keeps them when it recreates the
     * fragment; onBindViewHolder reads them back by the same keys.
     */
    public static VenueViewFragment newInstance(String ttle, String address, String commune, String wilaya, String category) {
        VenueViewFragment fragment = new VenueViewFragment();
        Bundle args = new Bundle();
        args.putString("title", ttle);
        args.putString("address", address);
        args.putString("commune", commune);
        args.putString("wilaya", wilaya);
        args.putString("category", category);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_recyclerview, container, false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setHasFixedSize(true);

        mContentItems.add(new Object());
        // The adapter keeps this Bundle and reads it on every bind.
        mRecyclerView.setAdapter(new RecyclerViewMaterialAdapter(new GeneralAdapter(mContentItems, getArguments())));
        MaterialViewPagerHelper.registerRecyclerView(getActivity(), mRecyclerView, null);
        return view;
    }

    /** Single-item adapter holding the general card. */
    private static class GeneralAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Used only for the item count.
         */
        List<Object> contents;
        Bundle args;

        GeneralAdapter(List<Object> contents, Bundle args) {
            this.contents = contents;
            this.args = args;
        }

        @Override
        public int getItemCount() {
            return contents.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View card = LayoutInflater.from(parent.getContext()).inflate(R.layout.venue_info_general, parent, false);
            // An empty anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(card) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // A missing argument reads as null, and string concatenation prints it as "null". For
            // example, address "A", commune "B" and wilaya "C" show as "A", then a new line, then
            // "B, C".
            View card = holder.itemView;
            ((TextView) card.findViewById(R.id.txtTitle)).setText(args.getString("title"));
            ((TextView) card.findViewById(R.id.txtCat)).setText(args.getString("category"));
            ((TextView) card.findViewById(R.id.txtAddress)).setText(args.getString("address") + "\n"
                    + args.getString("commune") + ", " + args.getString("wilaya"));
            ((TextView) card.findViewById(R.id.txtDistance)).setText(Html.fromHtml(venueInfo.distance));
            ((TextView) card.findViewById(R.id.txtHits)).setText(Html.fromHtml(venueInfo.hits));
            ((TextView) card.findViewById(R.id.txtComs)).setText(Html.fromHtml(venueInfo.coms));
            ((TextView) card.findViewById(R.id.txtDesc)).setText(venueInfo.description);

            LinearLayout lp = (LinearLayout) card.findViewById(R.id.attributes);
            // Clears the rows first, because a recycled card still holds the rows from its
            // previous bind.
            lp.removeAllViews();
            // A null attributes array yields no rows. attributes[i] is paired with values[i] by
            // index.
            for (int i = 0; venueInfo.attributes != null && i < venueInfo.attributes.length; i++) {
                String value = getValue(card.getContext(), venueInfo.attributes[i], i);
                // An empty label is skipped. That happens for unknown keys and for keys that need
                // a value but have none.
                if (value.length() > 0) {
                    TextView tv1 = new TextView(card.getContext());
                    tv1.setText("- " + value);
                    lp.addView(tv1);
                }
            }
        }

        /** The French label of an attribute key, with its value where it has one. */
        private String getValue(Context c, String key, int i) {
            // If values is shorter than attributes, the missing entries become null.
            String[] values = venueInfo.values;
            // Matching is by lowercase substring, and the first test that matches wins. For
            // example, "hasParkingService" becomes "hasparkingservice", which hits "parking"
            // before "service", so it gets the parking label.
            String k = key.toLowerCase();
            String v = (i < values.length) ? values[i] : null;
            if (k.indexOf("creditcards") > -1) return c.getString(R.string.creditcards);
            if (k.indexOf("aircon") > -1) return c.getString(R.string.clim);
            if (k.indexOf("alcohol") > -1) return c.getString(R.string.alcool);
            if (k.indexOf("babyseat") > -1) return c.getString(R.string.baby);
            if (k.indexOf("delivery") > -1) return c.getString(R.string.delivry);
            if (k.indexOf("familyplace") > -1) return c.getString(R.string.family);
            if (k.indexOf("outdoor") > -1) return c.getString(R.string.outdoor);
            // A value of "1" selects the street label; any other non-null value selects the garage
            // label.
            if (k.indexOf("parking") > -1) return (v == null) ? "" : c.getString(R.string.parking) + " "
                    + c.getString("1".equals(v) ? R.string.rue : R.string.garage);
            if (k.indexOf("service") > -1) return (v == null) ? "" : c.getString(R.string.service) + " " + v;
            if (k.indexOf("speciality") > -1) return (v == null) ? "" : c.getString(R.string.speciality) + " " + v.toLowerCase();
            if (k.indexOf("takesres") > -1) return c.getString(R.string.reservation);
            if (k.indexOf("typeofrest") > -1) return (v == null) ? "" : c.getString(R.string.typeofrestaurant) + " " + v;
            if (k.indexOf("wheelch") > -1) return c.getString(R.string.wheel);
            if (k.indexOf("wifi") > -1) return c.getString(R.string.wifi);
            if (k.indexOf("animals") > -1) return c.getString(R.string.animals);
            if (k.indexOf("concier") > -1) return c.getString(R.string.concierge);
            if (k.indexOf("hastv") > -1) return c.getString(R.string.tv);
            if (k.indexOf("minibar") > -1) return c.getString(R.string.minibar);
            // An exact match, so keys that only contain "restaurant" are not caught by this test.
            if (k.equals("restaurant")) return c.getString(R.string.restodispo);
            if (k.indexOf("safe") > -1) return c.getString(R.string.safe);
            if (k.indexOf("starsnumb") > -1) return (v == null) ? "" : c.getString(R.string.stars) + " " + v;
            // The value is parsed as an int and repeated as "$": "3" gives "$$$", while "0" or a
            // negative gives the label alone. A value that is not an integer throws
            // NumberFormatException.
            if (k.indexOf("prix") > -1 && v != null) {
                String budget = "";
                for (int j = 0; j < Integer.parseInt(v); j++)
                    budget += "$";
                return c.getString(R.string.budgetInfo) + " " + budget;
            }
            return "";
        }
    }
}
