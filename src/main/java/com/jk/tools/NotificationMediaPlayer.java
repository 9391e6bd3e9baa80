package com.jk.tools;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;

/**
 * Notification player.
 *
 * A media player that tracks audio focus and lowers, pauses or restores its volume accordingly.
 */
public class NotificationMediaPlayer extends MediaPlayer implements MusicFocusable {
	/** The volume used while ducking (lowered volume). */
	public static final float DUCK_VOLUME = 0.1f;

	/** Indicates the audio focus state of the player:
	 * - lost audio focus and cannot duck.
	 * - lost audio focus but can duck.
	 * - has audio focus.
	 */
	enum AudioFocus {
		NoFocusNoDuck, // lost audio focus and cannot duck
		NoFocusCanDuck,// lost audio focus, but can duck
		Focused		   // has audio focus
	}

	Context mContext = null;

	/** The helper class to manage audio focus. */
	AudioFocusHelper mAudioFocusHelper = null;

	/** The current audio focus state of the player. */
	AudioFocus mAudioFocus = AudioFocus.NoFocusNoDuck;

	/**
	 * Below API 8 there is no helper. The focus methods then do nothing and the state stays
	 * Focused.
	 */
	public NotificationMediaPlayer(Context context){
		mContext = context;

		// Only use the helper class on API level 8 or newer
		if(Build.VERSION.SDK_INT >= 8) {
			mAudioFocusHelper = new AudioFocusHelper(mContext, this);
		} else {
			// Without audio focus support, the player is always considered focused.
			mAudioFocus = AudioFocus.Focused;
		}
	}

	/** Abandons the audio focus if the player currently has it. */
	public void giveUpAudioFocus() {
		if(mAudioFocusHelper != null){
			// The state changes only if abandoning succeeds; otherwise it stays Focused.
			if(mAudioFocus == AudioFocus.Focused && mAudioFocusHelper.abandonFocus())
				mAudioFocus = AudioFocus.NoFocusNoDuck;
		}
	}

	/** Requests the audio focus for the media player. */
	public void tryToGetAudioFocus() {
		if(mAudioFocusHelper != null){
			// The state becomes Focused only when the request succeeds.
			if(mAudioFocus != AudioFocus.Focused && mAudioFocusHelper.requestFocus(true))
				mAudioFocus = AudioFocus.Focused;
		}
	}


	/** Reconfigures the media player according to the current audio focus state and
	 * starts the player if it is not already playing.
	 */
	public void configAndStartMediaPlayer() {
		try {
			// Without focus or ducking, the player pauses and returns without starting.
			if (mAudioFocus == AudioFocus.NoFocusNoDuck) {
				// If we don't have audio focus and can't duck, we have to pause.
				if (isPlaying()) 
					pause();
				return;
			} else if(mAudioFocus == AudioFocus.NoFocusCanDuck) {
				// We can duck, so lower the volume.
				setVolume(DUCK_VOLUME, DUCK_VOLUME);
			} else {
				// We have focus, so play at full volume.
				setVolume(1.0f, 1.0f);
			}
		} catch (IllegalStateException ex) {
			// The player is not in a valid state; ignore.
			return;
		}

		// This check and start() are outside the try, so an IllegalStateException here reaches the
		// caller.
		if (!isPlaying()) 
			start();
	}


	/**
	 * Called by AudioFocusHelper when the audio focus is gained.
	 */
	@Override
	public void onGainedAudioFocus() {
		mAudioFocus = AudioFocus.Focused;
		// resume playback
		configAndStartMediaPlayer();
	}

	/**
	 * Called by AudioFocusHelper when the audio focus is lost.
	 */
	@Override
	public void onLostAudioFocus(boolean canDuck, boolean shortDuration) {
		// Only records the new state. Volume and playback change at the next
		// configAndStartMediaPlayer call.
		mAudioFocus = canDuck ? AudioFocus.NoFocusCanDuck : AudioFocus.NoFocusNoDuck;
	}
}
