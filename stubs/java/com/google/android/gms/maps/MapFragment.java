/*
 * Stand-in for Google Maps' MapFragment, written for this project from its caller (MapActivity,
 * which declares it in its layout as R.id.map and finds it with getFragmentManager()): a
 * framework Fragment showing a MapView. Its map exists from the start, so getMap() works right
 * after setContentView.
 */
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();

    public GoogleMap getMap() {
        return map;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new MapView(inflater.getContext(), map);
    }
}
