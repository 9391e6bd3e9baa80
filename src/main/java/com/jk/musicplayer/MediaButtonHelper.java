package com.jk.musicplayer;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.media.AudioManager;

/**
 * Makes a receiver the sole receiver of media button (headset / Bluetooth) key events.
 */
@TargetApi(8)
public class MediaButtonHelper {

	public static void registerMediaButtonEventReceiverCompat(AudioManager audioManager,
			ComponentName receiver) {
		audioManager.registerMediaButtonEventReceiver(receiver);
	}
}
