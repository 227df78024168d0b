/*
 * Stand-in for Google Play services' location client (not available here): connect() reports
 * onConnected on the main thread, and getLastLocation() hands on to Android's LocationManager.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.GooglePlayServicesClient;

public class LocationClient implements GooglePlayServicesClient {

	private final Context context;
	private final ConnectionCallbacks callbacks;
	private boolean connected;

	public LocationClient(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failed) {
		this.context = context;
		this.callbacks = callbacks;
	}

	@Override
	public void connect() {
		connected = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (connected) {
					callbacks.onConnected(null);
				}
			}
		});
	}

	@Override
	public void disconnect() {
		if (connected) {
			connected = false;
			callbacks.onDisconnected();
		}
	}

	@Override
	public boolean isConnected() {
		return connected;
	}

	// The last known fix of the network provider, else of GPS; null when neither has one.
	public Location getLastLocation() {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location loc = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		return loc != null ? loc : lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
	}
}
