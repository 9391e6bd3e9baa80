/*
 * Checks the library screen that the player opens from its menu, over three songs in which Alpha
 * and Gamma share the album First. The test covers five titled pages, an album drill-down, and a
 * song pick that returns a result to the player, which then plays it. It walks playlists through
 * create, rename, fill, play, a queue that follows an added song, removal and delete, with each
 * dialog driven through ShadowAlertDialog. A final test reopens the screen on the playlists page
 * after the saved pick points past the playlists that exist. Loading runs on background tasks, so
 * the helpers poll with bounded sleeps while idling the main looper.
 */
package com.jk.audioPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.jk.audioPlayer.PlayerTestSupport.bindable;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.jk.FBIFService.FBIFBoundService;
import com.jk.musicplayer.MusicService;
import com.jk.openlink.R;
import com.jk.viewpagerindicator.TitlePageIndicator;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import standin.media.MediaStoreStandIn;

@RunWith(RobolectricTestRunner.class)
public class JK_Music_ContentListTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private MusicService service;
	private JK_Music_Player player;

	@Before
	public void playerWithALibrary() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MediaStoreStandIn media = MediaStoreStandIn.register();
		// Albums: First holds Alpha and Gamma, and Second holds Beta; this gives the counts of 2
		// asserted below.
		String[][] songs = { { "Alpha", "Ann", "First" }, { "Beta", "Bob", "Second" }, { "Gamma", "Ann", "First" } };
		for (String[] s : songs) {
			media.addSong(MediaStoreStandIn.writeSilentMp3(tmp.newFile(s[0] + ".mp3"), 3000).getPath(), s[0], s[1], s[2], 3000);
		}
		Application app = RuntimeEnvironment.getApplication();
		service = bindable(app, MusicService.class).get();
		bindable(app, FBIFBoundService.class);
		player = Robolectric.buildActivity(JK_Music_Player.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void fivePagesUnderTheTitlesAndASongPickedInAnAlbumPlays() throws Exception {
		JK_Music_ContentList list = openLibrary();
		ViewPager pager = list.findViewById(R.id.vPager);
		assertEquals(5, pager.getAdapter().getCount());
		String[] titles = { "Songs", "Albums", "Artists", "Playlists", "Mood" };
		for (int i = 0; i < 5; i++) {
			assertEquals(titles[i], pager.getAdapter().getPageTitle(i));
		}
		assertTrue(list.findViewById(R.id.titles) instanceof TitlePageIndicator);
		// The songs page lists all three songs.
		assertEquals(3, ((ListView) list.findViewById(R.id.lv_music)).getAdapter().getCount());

		pager.setCurrentItem(1); // Albums: First, Second
		ListView albums = list.findViewById(R.id.lv_album);
		assertEquals(2, albums.getAdapter().getCount());
		// Drilling in swaps the adapter of the same ListView to the album's songs, in the order
		// Alpha, Gamma.
		click(albums, 0); // drill into "First": Alpha, Gamma
		assertEquals(2, albums.getAdapter().getCount());
		// Position 1 of First is Gamma, and picking it finishes the library screen.
		click(albums, 1);
		returnTo(list);
		assertEquals("Gamma", service.getTrackName());
		assertTrue(service.isMusicPlaying());
	}

	@Test
	public void playlistsAreMadeRenamedFilledEmptiedAndDeletedAndTheQueueFollows() throws Exception {
		JK_Music_ContentList list = openLibrary();
		ViewPager pager = list.findViewById(R.id.vPager);
		pager.setCurrentItem(3);
		ListView playlists = list.findViewById(R.id.lv_playlist);
		// Position 0 of the playlists page is the header row, so playlist rows start at position
		// 1.
		click(playlists, 0); // the header row: a new playlist
		nameIt("Road");
		// Row 1 is the only playlist, "Road".
		longClick(playlists, 1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // rename
		nameIt("Trip");
		assertEquals("Trip", playlists().get(0).getListName());

		pager.setCurrentItem(0);
		ListView songs = list.findViewById(R.id.lv_music);
		// Position 1 of the songs page is Beta; item 0 of the dialog is the first playlist, now
		// "Trip".
		addToFirstPlaylist(songs, 1); // Beta
		pager.setCurrentItem(3);
		click(playlists, 1); // open "Trip"
		// Inside a playlist there is no header row: Beta alone sits at position 0.
		assertEquals(1, playlists.getAdapter().getCount());
		click(playlists, 0);
		returnTo(list);
		assertEquals("Beta", service.getTrackName());

		// The old screen has finished, so a new one is opened; Gamma joins Trip while Trip plays,
		// so next moves to Gamma.
		list = openLibrary(); // a song added to the playing playlist joins its queue
		addToFirstPlaylist((ListView) list.findViewById(R.id.lv_music), 2); // Gamma
		service.next();
		awaitPlaying();
		assertEquals("Gamma", service.getTrackName());

		pager = list.findViewById(R.id.vPager);
		pager.setCurrentItem(3);
		playlists = list.findViewById(R.id.lv_playlist);
		// Opens Trip, whose songs are now Beta and Gamma.
		click(playlists, 1);
		longClick(playlists, 0); // remove Beta
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, playlists.getAdapter().getCount());
		JK_DbService db = new JK_DbService(list);
		// The database, read directly, must still hold Gamma as the first song of the playlist.
		assertEquals("Gamma", db.getAllMusicByListId(playlists().get(0).getListId()).get(0).getMusicTitle());
		db.close();

		// Back returns from the playlist's songs to the playlist list, where Trip is again row 1
		// below the header.
		list.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
		longClick(playlists, 1);
		// Item 1 of the playlist menu deletes it, leaving no playlists.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // delete
		assertTrue(playlists().isEmpty());
	}

	@Test
	public void reopeningOnThePlaylistsAfterTheLastPicksPlaylistWasDeletedShowsThePlaylists() throws Exception {
		// Exactly one playlist is saved, while the preference below points at index 1, a second
		// playlist that does not exist.
		JK_DbService db = new JK_DbService(player);
		db.savePlaylist(new JK_PlaylistInfo(0, "Road", 0));
		db.close();
		// the last pick was a song of the second playlist, which is gone
		PreferenceManager.getDefaultSharedPreferences(player).edit().putInt("Selected Playlist", 1).commit();
		shadowOf(player).clickMenuItem(R.id.menu_contentlist);
		// The extra asks the screen to open on the playlists page.
		Intent intent = shadowOf(player).getNextStartedActivityForResult().intent.putExtra("listpage", "LIST_PLAYLIST");
		JK_Music_ContentList list = Robolectric.buildActivity(JK_Music_ContentList.class, intent).setup().get();
		// Polls for up to 200 × 10 ms = 2 s until the artwork task field is set; if it never is,
		// the asserts below fail.
		for (int i = 0; i < 200 && ReflectionHelpers.getField(list, "_getArtworkTask") == null; i++) {
			Thread.sleep(10); // loaded, and the page restored, on a background task
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadowOf(Looper.getMainLooper()).idle();
		// Page 3 is Playlists; the count of 2 is the header row plus "Road".
		assertEquals(3, ((ViewPager) list.findViewById(R.id.vPager)).getCurrentItem());
		assertEquals(2, ((ListView) list.findViewById(R.id.lv_playlist)).getAdapter().getCount());
	}

	/**
	 * Opens the library from the player's menu and polls for up to 2 s until the songs list has
	 * its music adapter.
	 */
	private JK_Music_ContentList openLibrary() throws Exception {
		shadowOf(player).clickMenuItem(R.id.menu_contentlist);
		Intent intent = shadowOf(player).getNextStartedActivityForResult().intent;
		JK_Music_ContentList list = Robolectric.buildActivity(JK_Music_ContentList.class, intent).setup().get();
		ListView songs = list.findViewById(R.id.lv_music);
		for (int i = 0; i < 200 && !(songs.getAdapter() instanceof JK_Adapter_Music); i++) {
			Thread.sleep(10); // the lists load on a background task
			shadowOf(Looper.getMainLooper()).idle();
		}
		return list;
	}

	private void returnTo(Activity list) throws Exception {
		assertTrue(list.isFinishing());
		// Hands the library's result code and intent to the player as its activity result, as the
		// system would on return.
		shadowOf(player).receiveResult(new Intent(player, list.getClass()), shadowOf(list).getResultCode(),
				shadowOf(list).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		awaitPlaying();
	}

	private void addToFirstPlaylist(ListView songs, int position) {
		longClick(songs, position);
		// Item 0 of the song's long-click dialog adds the song to the first playlist.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Types the name into the dialog's EditText and confirms with the positive button.
	 */
	private static void nameIt(String name) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.username_edit)).setText(name);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Opens and closes its own database handle on each call, so it reads what the screens have
	 * stored.
	 */
	private static List<JK_PlaylistInfo> playlists() {
		JK_DbService db = new JK_DbService(RuntimeEnvironment.getApplication());
		List<JK_PlaylistInfo> lists = db.getPlaylists();
		db.close();
		return lists;
	}

	private static void click(ListView list, int position) {
		list.performItemClick(null, position, 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void longClick(ListView list, int position) {
		// Calls the long-click listener directly with a null view, since the rows are not laid
		// out.
		AdapterView.OnItemLongClickListener l = list.getOnItemLongClickListener();
		l.onItemLongClick(list, null, position, 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	// a skip or a queue change starts the song on a timer thread
	private void awaitPlaying() throws InterruptedException {
		// Polls for up to 100 × 20 ms = 2 s, then fails if nothing plays.
		for (int i = 0; i < 100 && !service.isMusicPlaying(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(service.isMusicPlaying());
	}
}
