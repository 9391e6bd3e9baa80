/*
 * Passes the platform client held by a RemoteControlClientCompat to the AudioManager, both to
 * register and to unregister it.
 */
package com.jk.musicplayer;

import android.annotation.TargetApi;
import android.media.AudioManager;
import android.media.RemoteControlClient;

/**
 * Registers a RemoteControlClientCompat with the AudioManager; does nothing before API 14.
 */
@TargetApi(14)
public class RemoteControlHelper {

	public static void registerRemoteControlClient(AudioManager audioManager,
			RemoteControlClientCompat remoteControlClient) {
		Object client = remoteControlClient.getActualRemoteControlClientObject();
		// The wrapped object is null below API 14, so this check keeps the RemoteControlClient
		// cast and call off older platforms.
		if (client != null) {
			audioManager.registerRemoteControlClient((RemoteControlClient) client);
		}
	}

	public static void unregisterRemoteControlClient(AudioManager audioManager,
			RemoteControlClientCompat remoteControlClient) {
		Object client = remoteControlClient.getActualRemoteControlClientObject();
		if (client != null) {
			audioManager.unregisterRemoteControlClient((RemoteControlClient) client);
		}
	}
}
