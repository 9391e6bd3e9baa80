/*
 * Holds an rgb int and a Time, both stored as given.
 */
package com.jk.receiversettings;

import android.text.format.Time;

public class PreviousColorProfiles {
	int rgb;
	Time datetime;
	
	public PreviousColorProfiles(int rgb, Time dt)
	{
		this.rgb = rgb;
		this.datetime = dt;
	}
}
