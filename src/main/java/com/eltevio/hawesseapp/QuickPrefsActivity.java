package com.eltevio.hawesseapp;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The drawer's settings: the address and port of the server, which the next start reads.
 */
public class QuickPrefsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
