package com.eltevio.hawesseapp.helper;

import android.content.Context;

/** The full-screen viewer's helper; the viewer only creates it. */
public class Utils {
    private Context context;

    public Utils(Context context) {
        this.context = context;
    }
}
