/*
 * Robolectric tests build MusicService over a library of three silent two-second MP3 files and
 * check the order it plays them in, wrapping skips, what happens at the end of the queue under
 * repeat and shuffle, stopping and resuming, an empty library, and a playlist edited while it
 * plays. Repeat and shuffle are set through ACTION_FLAG broadcasts that run when the main looper
 * idles. After a skip the test polls the service's mPlayTimer field until the next song has
 * started. The end of a song is reached by moving the main looper's clock past the song's 2000 ms
 * length.
 */
package com.jk.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jk.audioPlayer.JK_DbService;
import com.jk.audioPlayer.JK_PlaylistInfo;
import com.jk.openlink.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import standin.media.MediaStoreStandIn;

@RunWith(RobolectricTestRunner.class)
public class MusicServiceQueueTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The media store for the test, registered in library() before each test; addSongs() puts its
	 * files into it.
	 */
	private MediaStoreStandIn media;

	@Before
	public void library() {
		media = MediaStoreStandIn.register();
	}

	private void addSongs() throws Exception {
		// Songs are added out of title order, so the checks on Alpha prove the service sorts by
		// title. As the comment at 167 notes, ids 1, 2 and 3 follow this insertion order. Each
		// file and its listed duration are 2000 ms, which finishTrack's 2100 ms runs past.
		for (String title : new String[] { "Gamma", "Alpha", "Beta" }) {
			media.addSong(MediaStoreStandIn.writeSilentMp3(tmp.newFile(title + ".mp3"), 2000).getPath(),
					title, "Artist " + title, "Album " + title, 2000);
		}
	}

	@Test
	public void playsTheLibraryQueueAndSkipsWrappingBothWays() throws Exception {
		addSongs();
		MusicService service = Robolectric.buildService(MusicService.class).create().get();
		assertEquals("Alpha", service.getTrackName()); // sorted by title, stopped on the first
		assertFalse(service.isMusicPlaying());

		service.play();
		assertTrue(service.isMusicPlaying());
		assertEquals("Alpha", notificationTitle(service));

		service.next();
		awaitPlaying(service);
		assertEquals("Beta", service.getTrackName());
		assertEquals("Beta", notificationTitle(service));
		// This first previous goes from Beta back to Alpha, so the second one starts from the
		// first song.
		service.prev();
		awaitPlaying(service);
		service.prev(); // before the first: a skip goes round to the last
		awaitPlaying(service);
		assertEquals("Gamma", service.getTrackName());
		service.next(); // after the last: back to the first
		awaitPlaying(service);
		assertEquals("Alpha", service.getTrackName());
	}

	@Test
	public void theEndOfTheQueueFollowsRepeatAndShuffle() throws Exception {
		addSongs();
		MusicService service = Robolectric.buildService(MusicService.class).create().get();
		// The arguments are shuffle then repeat, so this sets shuffle OFF and repeat ONE.
		flags(service, "OFF", "ONE");
		assertEquals("ONE", service.mPlayQueue.getLoopFlag().name());
		service.play();
		finishTrack(); // repeat one: the same song again
		assertEquals("Alpha", service.getTrackName());

		flags(service, "OFF", "OFF");
		service.next();
		awaitPlaying(service);
		service.next();
		awaitPlaying(service);
		assertEquals("Gamma", service.getTrackName());
		finishTrack(); // repeat off: the queue stops at its end and goes back to the start
		assertFalse(service.isMusicPlaying());
		assertEquals("Alpha", service.getTrackName());

		flags(service, "ON", "OFF");
		assertEquals("ON", service.mPlayQueue.getShuffleFlag().name());
		service.next();
		awaitPlaying(service);
		String first = service.getTrackName();
		finishTrack(); // shuffle queues another song than the one that ended
		assertNotEquals(first, service.getTrackName());
	}

	@Test
	public void previousUnderShuffleReportsTheSongItPlays() throws Exception {
		addSongs();
		MusicService service = Robolectric.buildService(MusicService.class).create().get();
		flags(service, "ON", "OFF");
		service.play();
		service.prev();
		awaitPlaying(service);
		// After a shuffled previous skip, the id the service reports as the song must be the id of
		// the track it loaded.
		assertEquals(service.getSongID(), service.getTrackID());
	}

	@Test
	public void anEmptyLibraryStopsWithNoSongAndAStaleSavedPositionStartsAtTheTop() throws Exception {
		MusicService empty = Robolectric.buildService(MusicService.class).create().get();
		assertTrue(empty.isReady()); // not left retrieving
		assertEquals("No Song", empty.getTrackName());
		empty.play();
		assertFalse(empty.isMusicPlaying());
		assertTrue(empty.isReady());

		addSongs();
		// Saved position 7 lies past the end of the three-song queue, so the new service must
		// start at index 0 (Alpha). commit() writes the value before the service is built.
		RuntimeEnvironment.getApplication().getSharedPreferences(MusicService.PREF_MUSICSERVICE_KEY, 0).edit()
				.putInt(MusicService.PREF_TRACK_POSITION, 7).commit();
		MusicService service = Robolectric.buildService(MusicService.class).create().get();
		assertEquals("Alpha", service.getTrackName());
		service.play();
		assertTrue(service.isMusicPlaying());
	}

	@Test
	public void stopMidSongSilencesThePlayerAndPlayStartsItAgain() throws Exception {
		addSongs();
		MusicService service = Robolectric.buildService(MusicService.class).create().get();
		service.play();
		// The MediaPlayer is read from the static mPlayer's mCurrentMediaPlayer field so the test
		// can check the player itself, not only the service's flag. The 500 ms idle lets the song
		// play for a while before it is stopped.
		MediaPlayer player = ReflectionHelpers.getField(MusicService.mPlayer, "mCurrentMediaPlayer");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

		service.sendBroadcast(new Intent(MusicService.ACTION_STOP)); // the media button's stop
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(service.isMusicPlaying());
		assertFalse(player.isPlaying());
		// The position is read, then read again after 500 ms more on the looper clock; an equal
		// value shows playback halted rather than just being flagged as stopped.
		int at = shadowOf(player).getCurrentPositionRaw();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(at, shadowOf(player).getCurrentPositionRaw());

		service.play();
		assertTrue(service.isMusicPlaying());
		assertTrue(player.isPlaying());
		assertEquals(0, service.mPlayQueue.getPlayPosition()); // the stopped song again, not one ahead
		service.next();
		awaitPlaying(service);
		assertEquals("Beta", service.getTrackName());
	}

	@Test
	public void aPlayingPlaylistFollowsItsEdits() throws Exception {
		addSongs(); // ids 1 Gamma, 2 Alpha, 3 Beta
		JK_DbService db = new JK_DbService(RuntimeEnvironment.getApplication());
		db.savePlaylist(new JK_PlaylistInfo(0, "Mix", 0));
		int list = db.getPlaylists().get(0).getListId();
		db.saveMusic(1, list);
		MusicService service = Robolectric.buildService(MusicService.class).create().get();
		// Loads a queue built from playlist list, which holds only song id 1 (Gamma) at this
		// point.
		service.loadPlayQueue(0, -1, -1, list, -1, true);
		assertEquals("Gamma", service.getTrackName());

		db.saveMusic(3, list); // as the library screen adds a song to the playlist
		db.close();
		// The action and its PLAYLIST_ID extra tell the service which playlist changed. Once the
		// looper idles, next() can only reach Beta if the reloaded queue holds id 3.
		Intent edited = new Intent("Playlist Music Updated");
		edited.putExtra("PLAYLIST_ID", list);
		service.sendBroadcast(edited);
		shadowOf(Looper.getMainLooper()).idle();
		service.next();
		awaitPlaying(service);
		assertEquals("Beta", service.getTrackName());
	}

	/**
	 * The extras carry enum names ("ON", "OFF", "ONE"). Idling the main looper runs the service's
	 * receiver, so the flags are in force when this returns.
	 */
	private static void flags(MusicService service, String shuffle, String repeat) {
		Intent intent = new Intent(MusicService.ACTION_FLAG);
		intent.putExtra(MusicService.ACTION_FLAG_SHUFFLE, shuffle);
		intent.putExtra(MusicService.ACTION_FLAG_REPEAT, repeat);
		service.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	// the playing song runs to its end on the shadow's clock
	private static void finishTrack() {
		// 2100 ms is 100 ms past the 2000 ms song, so the service's end-of-song handling has run
		// by the time this returns.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
	}

	// a skip starts the next song on a timer thread after 500 ms
	private static void awaitPlaying(MusicService service) throws InterruptedException {
		// Up to 100 rounds of 20 ms (about 2 s) wait until mPlayTimer is cleared. Each round idles
		// the main looper so that work posted by the timer thread runs.
		for (int i = 0; i < 100 && ReflectionHelpers.getField(service, "mPlayTimer") != null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(service.isMusicPlaying());
	}

	private static String notificationTitle(MusicService service) {
		// Reads the notification posted with id 1. Its RemoteViews are applied into a throwaway
		// FrameLayout to inflate them, and then the notification_title text is read.
		Notification n = shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(1);
		FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
		return ((TextView) n.contentView.apply(RuntimeEnvironment.getApplication(), parent)
				.findViewById(R.id.notification_title)).getText().toString();
	}
}
