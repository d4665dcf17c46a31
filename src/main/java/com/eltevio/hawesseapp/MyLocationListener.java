package com.eltevio.hawesseapp;

import android.support.v4.app.Fragment;

/**
 * The base of the category lists (fr_proximity_*): a support Fragment with a public no-arg
 * constructor.
 */
public class MyLocationListener extends Fragment {

    public MyLocationListener() {
    }
}
