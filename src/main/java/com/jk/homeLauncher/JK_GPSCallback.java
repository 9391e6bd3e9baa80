/*
 * Receives the GPS events forwarded by JK_GPSManager: new fixes, providers being enabled or
 * disabled together with the list of providers enabled at that moment, and raw GpsStatus event
 * codes.
 */
package com.jk.homeLauncher;

import android.location.Location;

import java.util.List;

public interface JK_GPSCallback {
	public abstract void on_Location_Changed(Location location);

	public abstract void on_Provider_Disabled(String provider, List<String> enabledproviders);

	public abstract void on_Provider_Enabled(String provider, List<String> enabledproviders);

	public abstract void on_GPS_Status_Changed(int event);

}
