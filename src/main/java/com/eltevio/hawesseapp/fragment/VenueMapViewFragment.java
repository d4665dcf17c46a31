/*
 * Builds the directions tab's one-card list directly in onCreateView, with no fetch. The card's
 * content comes from VenueInfoMapViewAdapter. It is wrapped in RecyclerViewMaterialAdapter and
 * registered with MaterialViewPagerHelper, so scrolling drives the pager header as on the other
 * tabs.
 */
package com.eltevio.hawesseapp.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.florent37.materialviewpager.MaterialViewPagerHelper;
import com.github.florent37.materialviewpager.adapter.RecyclerViewMaterialAdapter;
import com.eltevio.hawesseapp.R;
import com.eltevio.hawesseapp.VenueInfoMapViewAdapter;

import java.util.ArrayList;
import java.util.List;

/** The directions tab of venueInfo: one VenueInfoMapViewAdapter card. */
public class VenueMapViewFragment extends Fragment {
    private View view;
    private RecyclerView mRecyclerView;
    /**
     * Placeholder items: the adapter only uses how many there are.
     */
    private List<Object> mContentItems = new ArrayList<Object>();

    public static VenueMapViewFragment newInstance() {
        return new VenueMapViewFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_recyclerview, container, false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // A fixed size lets RecyclerView skip relayout of itself when the adapter's items change.
        mRecyclerView.setHasFixedSize(true);

        // One placeholder, so a single card gets bound.
        mContentItems.add(new Object());
        mRecyclerView.setAdapter(new RecyclerViewMaterialAdapter(new VenueInfoMapViewAdapter(mContentItems)));
        MaterialViewPagerHelper.registerRecyclerView(getActivity(), mRecyclerView, null);
        return view;
    }
}
