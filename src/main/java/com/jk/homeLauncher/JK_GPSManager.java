/*
 * Wraps the platform LocationManager for the GPS provider. startListening fetches the system
 * service if none is held, then registers the shared status listener and an update listener. Both
 * listeners forward each event to whatever callback is set when the event arrives, and they drop
 * it if none is set. stopListening unregisters both and releases the manager, so the next start
 * fetches it again from the supplied context.
 */
package com.jk.homeLauncher;

import android.content.Context;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.List;

/**
 * All fields are static, so every instance shares one manager, one callback and one listener pair.
 * A construction creates the listeners only when none exist yet.
 */
public class JK_GPSManager {

	/**
	 * A minimum time of zero and a minimum distance of zero ask for every update the provider
	 * delivers.
	 */
	private static final int gpsMinTime = 0;
	private static final int gpsMinDistance = 0;
	private static LocationManager locationManager = null;
	private static LocationListener locationListener = null;
	private static GpsStatus.Listener gpsStatusListener = null;
	private static JK_GPSCallback gpsCallback = null;

	public JK_GPSManager() {
		if (locationListener == null) locationListener = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				if (gpsCallback != null) {
					gpsCallback.on_Location_Changed(location);
				}
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

			@Override
			public void onProviderEnabled(String provider) {
				if (gpsCallback != null && locationManager != null) {
					// getProviders(true) is queried when the event fires, so the list already
					// reflects the change being reported.
					List<String> enabledproviders = locationManager.getProviders(true);
					gpsCallback.on_Provider_Enabled(provider, enabledproviders);
				}
			}

			@Override
			public void onProviderDisabled(String provider) {
				if (gpsCallback != null && locationManager != null) {
					List<String> enabledproviders = locationManager.getProviders(true);
					gpsCallback.on_Provider_Disabled(provider, enabledproviders);
				}
			}
		};

		if (gpsStatusListener == null) gpsStatusListener = new GpsStatus.Listener() {

			@Override
			public void onGpsStatusChanged(int event) {
				if (gpsCallback != null) {
					gpsCallback.on_GPS_Status_Changed(event);
				}
			}

		};

	}

	public JK_GPSCallback getGPSCallback() {
		return gpsCallback;
	}

	public void setGPSCallback(JK_GPSCallback callback) {
		gpsCallback = callback;
	}

	public void startListening(Context context) {
		if (locationManager == null) {
			// The context is used only when no manager is held, which is the case on the first
			// start and after each stop.
			locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		}
		try {
			locationManager.addGpsStatusListener(gpsStatusListener);
		} catch (UnsupportedOperationException e) {
			// GpsStatus is not supported from API 31 on; the location updates below still come.
		}
		// Requesting updates from the GPS provider needs location permission; otherwise the
		// platform throws a SecurityException here.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, gpsMinTime, gpsMinDistance, locationListener);
	}

	public void stopListening() {
		// Failures during removal are swallowed so that the manager reference is still released
		// below.
		try {
			if (locationManager != null && locationListener != null) {
				locationManager.removeUpdates(locationListener);
			}

		}

		catch (Exception e) {
		}

		try {
			if (locationManager != null && gpsStatusListener != null) {
				locationManager.removeGpsStatusListener(gpsStatusListener);
			}
			// The status listener is kept so a later start registers it again.
		}

		catch (Exception ex) {
		}

		// Releasing the manager makes the listeners' provider callbacks skip their forwarding
		// until the next start.
		locationManager = null;
	}

}
