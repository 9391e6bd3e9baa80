package com.jk.musicplayer;

import android.content.Context;
import android.media.AudioManager;

/**
 * Convenience class to deal with audio focus. This class deals
 * with everything related to audio focus: it can request and
 * abandon focus, and will intercept focus change events and
 * deliver them to a MusicFocusable interface.
 */
public class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {
    /** The AudioManager we'll use to talk to the media framework */
    AudioManager mAM;

    /** The MusicFocusable interface to notify of focus changes */
    MusicFocusable mFocusable;          

    public AudioFocusHelper(Context ctx, MusicFocusable focusable) {
        mAM = (AudioManager)ctx.getSystemService(Context.AUDIO_SERVICE);      
        mFocusable = focusable;
    }

    /** Requests audio focus. Returns whether request was successful or not. */
    public boolean requestFocus(boolean isTransient) {
    
        boolean result = false;

		// Either way the result is true only when the framework answers
		// AUDIOFOCUS_REQUEST_GRANTED.
		if(isTransient) {
        	result = AudioManager.AUDIOFOCUS_REQUEST_GRANTED == mAM.requestAudioFocus(this,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
		} 
		else {
			result = AudioManager.AUDIOFOCUS_REQUEST_GRANTED == mAM.requestAudioFocus(this,
				AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
		}
		
		return result;
    }

    /** Abandons audio focus. Returns whether request (abandon) was successful or not. */
    public boolean abandonFocus() {    
		// Any answer other than AUDIOFOCUS_REQUEST_GRANTED is reported as false.
		return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == mAM.abandonAudioFocus(this);
    }

    /**
     * Called by AudioManager on audio focus changes. We implement this by calling our
     * MusicFocusable appropriately to relay the message.
     */
    public void onAudioFocusChange(int focusChange) 
	{
        // With no listener attached, every focus change is dropped.
        if (mFocusable == null) return;
        
        // Focus codes not listed below are ignored.
        switch (focusChange) 
		{
        case AudioManager.AUDIOFOCUS_GAIN:
           mFocusable.onGainedAudioFocus();
            break;
        case AudioManager.AUDIOFOCUS_LOSS:
            mFocusable.onLostAudioFocus(false, false);
            break;
        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            mFocusable.onLostAudioFocus(false, true);
            break;
        // A duckable loss is reported as not transient. Only AUDIOFOCUS_LOSS_TRANSIENT sets the
        // second flag.
        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
            mFocusable.onLostAudioFocus(true, false);
            break;
        }
    }
}
