package com.eltevio.hawesseapp;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Turns a position into a readable address off the main thread, then sends it to the caller's
 * handler as Message.what == 1 with the String "address" in its data. A position outside Algeria
 * gives an address containing "no algeria"; no result gives the "unknown address" text.
 */
public class LocationAddress {
	private static final String TAG = "LocationAddress";

	public void getAddressFromLocation(final double latitude, final double longitude,
			final Context context, final Handler handler) {
		Thread thread = new Thread() {
			@Override
			public void run() {
				Geocoder geocoder = new Geocoder(context, Locale.getDefault());
				String result = null;
				try {
					List<Address> addressList = geocoder.getFromLocation(latitude, longitude, 1);
					if (addressList != null && addressList.size() > 0) {
						Address address = addressList.get(0);
						if (address.getCountryCode() != null && !"DZ".equalsIgnoreCase(address.getCountryCode())) {
							result = "no algeria (" + address.getCountryName() + ")";
						} else {
							StringBuilder sb = new StringBuilder();
							for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
								if (i > 0)
									sb.append(", ");
								sb.append(address.getAddressLine(i));
							}
							if (sb.length() > 0)
								result = sb.toString();
						}
					}
				} catch (IOException e) {
					Log.e(TAG, "Unable to connect to Geocoder", e);
				} finally {
					if (result == null)
						result = context.getString(R.string.unknownAddress);
					Message message = Message.obtain();
					message.setTarget(handler);
					message.what = 1;
					Bundle bundle = new Bundle();
					bundle.putString("address", result);
					message.setData(bundle);
					message.sendToTarget();
				}
			}
		};
		thread.start();
	}
}
