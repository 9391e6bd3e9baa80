package com.jk.musicplayer;

/**
 * Preparation of the music to play (the play queue's cursor) and the callback told when it is
 * done.
 */
public class PrepareMusicRetrieverTask {

	/** Told when the music is retrieved and playback can start. */
	public interface MusicRetrieverPreparedListener {
		public void onMusicRetrieverPrepared();
	}
}
