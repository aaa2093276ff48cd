/*
 * Stand-in for the old AMap location SDK class com.amap.mapapi.location.LocationManagerProxy,
 * which no registry serves. It hands the requests to the device's LocationManager, so fixes come
 * from whatever location the device (or a test, through the platform's location service) reports.
 */
package com.amap.mapapi.location;

import android.content.Context;
import android.location.Criteria;
import android.location.LocationListener;
import android.location.LocationManager;

public class LocationManagerProxy {
	private LocationManager locationManager;

	private LocationManagerProxy(LocationManager locationManager) {
		this.locationManager = locationManager;
	}

	public static LocationManagerProxy getInstance(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return lm == null ? null : new LocationManagerProxy(lm);
	}

	/** The platform's best provider for the criteria, the network provider when there is none. */
	public String getBestProvider(Criteria criteria, boolean enabledOnly) {
		String provider = locationManager.getBestProvider(criteria, enabledOnly);
		return provider == null ? LocationManager.NETWORK_PROVIDER : provider;
	}

	public void requestLocationUpdates(String provider, long minTime, float minDistance,
			LocationListener listener) {
		locationManager.requestLocationUpdates(provider, minTime, minDistance, listener);
	}

	public void removeUpdates(LocationListener listener) {
		locationManager.removeUpdates(listener);
	}
}
