/*
 * Requests and releases music-stream audio focus through AudioManager and forwards focus changes
 * to a MusicFocusable callback.
 */
package com.jk.tools;

import android.content.Context;
import android.media.AudioManager;

public class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {
	AudioManager mAM;
	MusicFocusable mFocusable;

	public AudioFocusHelper(Context ctx, MusicFocusable focusable) {
		mAM = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
		mFocusable = focusable;
	}

	/**
	 * Requests audio focus. Returns whether request was successful or not.
	 *
	 * @param isTransient
	 *            whether to request transient focus
	 */
	public boolean requestFocus(boolean isTransient) {
		// Transient requests ask for AUDIOFOCUS_GAIN_TRANSIENT and others for AUDIOFOCUS_GAIN; the
		// result is true only when the request is granted.
		if(isTransient)
			return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == mAM.requestAudioFocus(this,
					AudioManager.STREAM_MUSIC,
					AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
		else
			return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == mAM.requestAudioFocus(this,
					AudioManager.STREAM_MUSIC,
					AudioManager.AUDIOFOCUS_GAIN);
	}

	/**
	 * Requests abandoning audio focus. Returns whether request was successful
	 * or not.
	 */
	public boolean abandonFocus() {
		return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == mAM
				.abandonAudioFocus(this);
	}

	@Override
	public void onAudioFocusChange(int focusChange) {
		// With no callback set, focus changes are ignored.
		if (mFocusable == null)
			return;
		switch (focusChange) {
			case AudioManager.AUDIOFOCUS_GAIN:
				mFocusable.onGainedAudioFocus();
				break;
			// The two flags separate the kinds of loss: the first is true only for the can-duck
			// loss, the second only for the transient loss, and both are false for a permanent
			// loss.
			case AudioManager.AUDIOFOCUS_LOSS:
				mFocusable.onLostAudioFocus(false, false);
				break;
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
				mFocusable.onLostAudioFocus(true, false);
				break;
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
				mFocusable.onLostAudioFocus(false, true);
				break;
			// Transient gains are ignored; only a full AUDIOFOCUS_GAIN reports regained focus.
			case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
				break;
			case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
				break;
		}
	}
}
