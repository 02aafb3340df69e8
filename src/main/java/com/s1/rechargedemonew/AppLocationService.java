/*
 * Returns the last known fix of a given provider from the platform location service, but only
 * after checking the fine-location permission.
 */
package com.s1.rechargedemonew;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

public class AppLocationService {
	/**
	 * Kept so that each call can check the permission and look up the location service; every call
	 * fetches the service again.
	 */
	Context context;

	public AppLocationService(Context context) {
		this.context = context;
	}

	/** The provider's last known fix, or null without one or without the location permission. */
	public Location getLocation(String provider) {
		if (this.context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			return null;
		}
		LocationManager locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
		return locationManager.getLastKnownLocation(provider);
	}
}
