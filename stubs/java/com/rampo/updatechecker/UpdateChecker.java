/*
 * Stand-in for the UpdateChecker library, written for this project from its caller
 * (light.ImageDrawerHeader). The real one asks an app store for a newer version; a store is not
 * reached here, so the check finds none and shows nothing.
 */
package com.rampo.updatechecker;

import android.app.Activity;

import com.rampo.updatechecker.store.Store;

public class UpdateChecker {

    private static Store store = Store.GOOGLE_PLAY;

    public UpdateChecker(Activity activity) {
    }

    public static void setStore(Store newStore) {
        store = newStore;
    }

    /** Checks the store for a newer version: none is found, so there is nothing to show. */
    public static void start() {
    }
}
