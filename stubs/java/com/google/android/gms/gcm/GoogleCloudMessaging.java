/*
 * Stand-in for Google Play services' GoogleCloudMessaging, written for this project for its caller
 * (RegistrationIntentService): the scope of an InstanceID token for GCM.
 */
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {

    public static final String INSTANCE_ID_SCOPE = "GCM";

    private GoogleCloudMessaging() {
    }
}
