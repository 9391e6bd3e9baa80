package com.jk.tools;

public interface MusicFocusable {
	public void onGainedAudioFocus();
	/**
	 * canDuck means playback may continue at lower volume instead of pausing.
	 */
	public void onLostAudioFocus(boolean canDuck, boolean shortDuration);
} // end of interface MusicFocusable
