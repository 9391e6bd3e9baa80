package com.jk.musicplayer;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RemoteControlClient;
import android.os.Build;

/**
 * RemoteControlClient (lock screen and Bluetooth AVRCP transport controls) for every platform
 * level the app runs on: before API 14, which has no RemoteControlClient, each call does
 * nothing. The bluetoothNotify* methods also broadcast the play state and the metadata in the
 * form of the platform's music application, which Bluetooth stacks that predate
 * RemoteControlClient read to show the track on a car receiver.
 */
@TargetApi(14)
public class RemoteControlClientCompat {

	/** Broadcast read by the Bluetooth AVRCP service when the play state changes. */
	static final String AVRCP_PLAYSTATE_CHANGED = "com.android.music.playstatechanged";
	/** Broadcast read by the Bluetooth AVRCP service when the track changes. */
	static final String AVRCP_META_CHANGED = "com.android.music.metachanged";

	// RemoteControlClient, kept as Object so that the class loads before API 14
	private Object mActualRemoteControlClient;

	public static boolean isRemoteControlAPIsSupport() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}

	public RemoteControlClientCompat(PendingIntent pendingIntent) {
		if (isRemoteControlAPIsSupport()) {
			mActualRemoteControlClient = new RemoteControlClient(pendingIntent);
		}
	}

	/** The platform RemoteControlClient, null before API 14. */
	public final Object getActualRemoteControlClientObject() {
		return mActualRemoteControlClient;
	}

	/** Edits the metadata shown by the remote controls; apply() sends it. */
	public MetadataEditorCompat editMetadata(boolean startEmpty) {
		RemoteControlClient.MetadataEditor editor = null;
		if (mActualRemoteControlClient != null) {
			editor = ((RemoteControlClient) mActualRemoteControlClient).editMetadata(startEmpty);
		}
		return new MetadataEditorCompat(editor);
	}

	/** One of RemoteControlClient.PLAYSTATE_*. */
	public void setPlaybackState(int state) {
		if (mActualRemoteControlClient != null) {
			((RemoteControlClient) mActualRemoteControlClient).setPlaybackState(state);
		}
	}

	/** RemoteControlClient.FLAG_KEY_MEDIA_* flags of the keys the remote controls may send. */
	public void setTransportControlFlags(int transportControlFlags) {
		if (mActualRemoteControlClient != null) {
			((RemoteControlClient) mActualRemoteControlClient).setTransportControlFlags(transportControlFlags);
		}
	}

	public void bluetoothNotifyPlayStatChange(Context context, long trackId, String title, String album,
			String artist, boolean playing, int listSize) {
		bluetoothNotify(context, AVRCP_PLAYSTATE_CHANGED, trackId, title, album, artist, playing, listSize);
	}

	public void bluetoothNotifyMetadataChange(Context context, long trackId, String title, String album,
			String artist, boolean playing, int listSize) {
		bluetoothNotify(context, AVRCP_META_CHANGED, trackId, title, album, artist, playing, listSize);
	}

	private static void bluetoothNotify(Context context, String action, long trackId, String title,
			String album, String artist, boolean playing, int listSize) {
		Intent intent = new Intent(action);
		intent.putExtra("id", trackId);
		intent.putExtra("track", title);
		intent.putExtra("album", album);
		intent.putExtra("artist", artist);
		intent.putExtra("playing", playing);
		intent.putExtra("ListSize", listSize);
		context.sendBroadcast(intent);
	}

	/**
	 * Chainable metadata editor; without a platform editor (before API 14) the values are
	 * dropped.
	 */
	public static class MetadataEditorCompat {
		private final RemoteControlClient.MetadataEditor mActualMetadataEditor;

		private MetadataEditorCompat(RemoteControlClient.MetadataEditor actualMetadataEditor) {
			mActualMetadataEditor = actualMetadataEditor;
		}

		/** key: a MediaMetadataRetriever.METADATA_KEY_* text key. */
		public MetadataEditorCompat putString(int key, String value) {
			if (mActualMetadataEditor != null) {
				mActualMetadataEditor.putString(key, value);
			}
			return this;
		}

		/** key: a MediaMetadataRetriever.METADATA_KEY_* number key. */
		public MetadataEditorCompat putLong(int key, long value) {
			if (mActualMetadataEditor != null) {
				mActualMetadataEditor.putLong(key, value);
			}
			return this;
		}

		/** key: RemoteControlClient.MetadataEditor.BITMAP_KEY_ARTWORK. */
		public MetadataEditorCompat putBitmap(int key, Bitmap bitmap) {
			if (mActualMetadataEditor != null) {
				mActualMetadataEditor.putBitmap(key, bitmap);
			}
			return this;
		}

		public void apply() {
			if (mActualMetadataEditor != null) {
				mActualMetadataEditor.apply();
			}
		}
	}
}
