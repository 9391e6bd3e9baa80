/*
 * Checks the current-queue screen that a long downward stroke on the player opens for a result.
 * Three songs by Ann on First form the queue, the activity manager lists MusicService as running,
 * and next moves playback to Beta. The test checks that the queue marks the playing row across a
 * pause and a further skip, that a long-click adds a song to a playlist, and that a picked row
 * returns a result which makes the player play that song. A skip starts the song on a timer
 * thread, so the helper polls the service's timer field.
 */
package com.jk.audioPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.jk.audioPlayer.PlayerTestSupport.bindable;
import static com.jk.audioPlayer.PlayerTestSupport.stroke;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.jk.FBIFService.FBIFBoundService;
import com.jk.musicplayer.MusicService;
import com.jk.openlink.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

import standin.media.MediaStoreStandIn;

@RunWith(RobolectricTestRunner.class)
public class JK_Music_ContentList_CurrentTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void aLongDownStrokeShowsTheQueueMarkingThePlayingSongWhichFollowsTracksAndPicks() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MediaStoreStandIn media = MediaStoreStandIn.register();
		for (String title : new String[] { "Alpha", "Beta", "Gamma" }) {
			media.addSong(MediaStoreStandIn.writeSilentMp3(tmp.newFile(title + ".mp3"), 3000).getPath(), title, "Ann", "First", 3000);
		}
		Application app = RuntimeEnvironment.getApplication();
		MusicService service = bindable(app, MusicService.class).get();
		bindable(app, FBIFBoundService.class);
		// The activity manager will report MusicService among the running services when the player
		// queries them.
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(app, MusicService.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
		JK_Music_Player player = Robolectric.buildActivity(JK_Music_Player.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// Moves from Alpha to Beta, queue index 1.
		service.next();
		awaitPlaying(service); // Beta, the second of the queue

		// 400 px down from y = 40 to 440, much longer than the 100 px upward stroke that opens the
		// EQ screen.
		stroke(player, 160, 40, 160, 440); // a long stroke down
		Intent intent = shadowOf(player).getNextStartedActivityForResult().intent;
		assertEquals(JK_Music_ContentList_Current.class.getName(), intent.getComponent().getClassName());
		ActivityController<JK_Music_ContentList_Current> controller =
				Robolectric.buildActivity(JK_Music_ContentList_Current.class, intent).setup();
		JK_Music_ContentList_Current queue = controller.get();
		ListView rows = queue.findViewById(R.id.lv_contentlist_current);
		// Polls for up to 200 × 10 ms = 2 s for the queue's adapter to be set.
		for (int i = 0; i < 200 && rows.getAdapter() == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(3, rows.getAdapter().getCount());
		// Beta, at index 1, is the only row with its indicator shown.
		assertEquals(1, markedRow(rows));

		// Pausing and resuming must keep the queue following the playing song.
		controller.pause().resume(); // after a pause the queue still follows the playing song
		service.next();
		awaitPlaying(service);
		// The next skip plays Gamma, so the mark moves to index 2.
		assertEquals(2, markedRow(rows));

		// Long-clicks Alpha; Mix is saved after the dialog opens and before item 0 is clicked, and
		// the check reads the songs of the first playlist.
		rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0); // add Alpha to a playlist
		JK_DbService db = new JK_DbService(app);
		db.savePlaylist(new JK_PlaylistInfo(0, "Mix", 0));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("Alpha", db.getAllMusicByListId(db.getPlaylists().get(0).getListId()).get(0).getMusicTitle());
		db.close();

		rows.performItemClick(null, 0, 0);
		// Passes the queue screen's result, built from the row click, back to the player with the
		// original intent.
		shadowOf(player).receiveResult(intent, shadowOf(queue).getResultCode(), shadowOf(queue).getResultIntent());
		awaitPlaying(service);
		assertEquals("Alpha", service.getTrackName());
	}

	/**
	 * Returns the last row whose indicator is visible, or -1 if no row is marked.
	 */
	private static int markedRow(ListView rows) {
		int marked = -1;
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			View row = rows.getAdapter().getView(i, null, rows);
			if (row.findViewById(R.id.rl_playing_indicator).getVisibility() == View.VISIBLE) {
				marked = i;
			}
		}
		return marked;
	}

	// a skip starts the next song on a timer thread after 500 ms
	private static void awaitPlaying(MusicService service) throws InterruptedException {
		// Waits for up to 100 × 20 ms = 2 s while the play timer field is still set, then requires
		// playback.
		for (int i = 0; i < 100 && ReflectionHelpers.getField(service, "mPlayTimer") != null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(service.isMusicPlaying());
	}
}
