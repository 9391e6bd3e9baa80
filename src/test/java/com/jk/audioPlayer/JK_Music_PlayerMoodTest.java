/*
 * Checks the mood pad: songs are put both into the media library and, as mood rows, into the mood
 * provider, where Alpha and Gamma are Fun and Beta is Sad. The player opens on the pad because of
 * a stored preference. A drag of the ball from the pad's middle to its right side makes the
 * service play one of the Fun songs and record mood 14 in its queue info. Receivers on "FBConnect"
 * and "TWConnect" collect the posts that follow about ten seconds later and carry "Fun".
 */
package com.jk.audioPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.jk.audioPlayer.PlayerTestSupport.bindable;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.jk.FBIFService.FBIFBoundService;
import com.jk.mood.MoodLayout;
import com.jk.mood.MoodParams;
import com.jk.mood.MoodsColumns;
import com.jk.musicplayer.MusicService;
import com.jk.openlink.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.media.MediaStoreStandIn;

@RunWith(RobolectricTestRunner.class)
public class JK_Music_PlayerMoodTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void aMoodPickedOnThePadPlaysItsSongsAndIsPostedTenSecondsLater() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MediaStoreStandIn media = MediaStoreStandIn.register();
		Application app = RuntimeEnvironment.getApplication();
		String[][] songs = { { "Alpha", "0" }, { "Beta", "1" }, { "Gamma", "0" } }; // summary mood 0 is Fun, 1 Sad
		for (String[] s : songs) {
			String path = MediaStoreStandIn.writeSilentMp3(tmp.newFile(s[0] + ".mp3"), 3000).getPath();
			long id = media.addSong(path, s[0], "Ann", "First", 3000);
			ContentValues row = new ContentValues(); // as the mood analyzer records a song
			row.put(MoodsColumns.SONG_ID, id);
			row.put(MoodsColumns.PATH, path);
			row.put(MoodsColumns.TITLE, s[0]);
			row.put(MoodsColumns.ARTIST, "Ann");
			row.put(MoodsColumns.ALBUM, "First");
			// Only the summary mood differs between songs; every song gets the same detail mood.
			row.put(MoodsColumns.SUMMARY_MOOD_ID, Integer.parseInt(s[1]));
			row.put(MoodsColumns.DETAIL_MOOD_ID, MoodParams.DETAIL_ID_ROCKIN);
			app.getContentResolver().insert(MoodsColumns.CONTENT_URI, row);
		}
		List<String> posts = new ArrayList<>();
		BroadcastReceiver social = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Records the action and the mood name each post carries.
				posts.add(intent.getAction() + " " + intent.getStringExtra("Mood"));
			}
		};
		app.registerReceiver(social, new IntentFilter("FBConnect"));
		app.registerReceiver(social, new IntentFilter("TWConnect"));
		MusicService service = bindable(app, MusicService.class).get();
		bindable(app, FBIFBoundService.class);
		app.getSharedPreferences("JK_Music_Player", 0).edit().putBoolean("key_isMood", true).commit(); // last seen: the mood pad
		JK_Music_Player player = Robolectric.buildActivity(JK_Music_Player.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		ViewGroup pad = player.findViewById(R.id.rl_mood);
		MoodLayout mood = null;
		// Keeps the last MoodLayout found among the pad's children.
		for (int i = 0; i < pad.getChildCount(); i++) {
			if (pad.getChildAt(i) instanceof MoodLayout) mood = (MoodLayout) pad.getChildAt(i);
		}
		// The ball's center, the pad radius and the vertical offset are read by reflection to
		// place touches in the gesture view's coordinates.
		int[] center = ReflectionHelpers.getField(mood, "CenterPos");
		int radius = ReflectionHelpers.getField(mood, "radius");
		int offsetY = ReflectionHelpers.getField(mood, "offsetY");
		// 11 dp in pixels; the down touch lands this far below the center line.
		float dp11 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 11, player.getResources().getDisplayMetrics());
		// take the ball in the middle and drop it far right: the most Fun
		View gestures = player.findViewById(R.id.gestures_musicplayer);
		long t = SystemClock.uptimeMillis();
		float y = center[1] + offsetY;
		gestures.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, center[0], y + dp11, 0));
		// Moves to 0.8 of the radius right of center, at center height, and lifts there.
		gestures.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, center[0] + radius * 0.8f, y, 0));
		gestures.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, center[0] + radius * 0.8f, y, 0));

		// Polls for up to 200 × 20 ms = 4 s.
		for (int i = 0; i < 200 && !service.isMusicPlaying(); i++) {
			Thread.sleep(20); // the mood's songs are picked on a thread and played 600 ms later
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(service.isMusicPlaying());
		// Either Fun song may be picked, but never Beta.
		assertTrue(Arrays.asList("Alpha", "Gamma").contains(service.getTrackName()));
		// getPlayQueueInfo fills one-element arrays; the fifth receives the mood id, and the three
		// unused outputs share one array.
		int[] index = new int[1], none = new int[1], mood14 = new int[1];
		service.getPlayQueueInfo(index, none, none, none, mood14);
		assertEquals(14, mood14[0]);

		// Polls for up to 120 × 100 ms = 12 s, enough for the 10 s delay.
		for (int i = 0; i < 120 && posts.size() < 2; i++) {
			Thread.sleep(100); // posted to the social services 10 s after the pick
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Both services must receive a post for the picked mood, Fun.
		assertTrue(posts.contains("FBConnect Fun"));
		assertTrue(posts.contains("TWConnect Fun"));
	}
}
