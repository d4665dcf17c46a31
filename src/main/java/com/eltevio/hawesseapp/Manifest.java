/*
 * Holds the app's map-receive permission name as a constant string.
 */
package com.eltevio.hawesseapp;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE="com.eltevio.hawesseapp.permission.MAPS_RECEIVE";
    }
}
