/*
 * Drives the player screen JK_Music_Player under Robolectric with MusicService and
 * FBIFBoundService made bindable, so the activity binds real service instances and the tests can
 * read the service's state back. Each test first marks external storage as mounted and registers
 * the media library, then builds the activity and idles the main looper so that posted work runs.
 * Finger input goes through the gesture view as synthesized MotionEvents: tap sends a press and a
 * release at one point, and curve sends a bent stroke of twenty moves. Each helper ends by idling
 * the looper, so the player's response is applied before the assertions read icons or service
 * flags.
 */
package com.jk.audioPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.jk.audioPlayer.PlayerTestSupport.bindable;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.ListPreference;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.jk.FBIFService.FBIFBoundService;
import com.jk.musicplayer.IMusicService;
import com.jk.musicplayer.MusicService;
import com.jk.openlink.R;
import com.jk.openlink.preference.PreferenceMainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.CellSignalStrengthLteBuilder;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.SignalStrengthBuilder;

import standin.media.MediaStoreStandIn;

@RunWith(RobolectricTestRunner.class)
public class JK_Music_PlayerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void showsTheServicesSongATapTogglesPlayAndCurvesSetRepeatAndShuffle() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MediaStoreStandIn media = MediaStoreStandIn.register();
		// Both songs must be in the library before the service is built; the screen is then
		// expected to show the first one, Alpha by Ann.
		media.addSong(MediaStoreStandIn.writeSilentMp3(tmp.newFile("a.mp3"), 3000).getPath(), "Alpha", "Ann", "First", 3000);
		media.addSong(MediaStoreStandIn.writeSilentMp3(tmp.newFile("b.mp3"), 3000).getPath(), "Beta", "Bob", "Second", 3000);
		Application app = RuntimeEnvironment.getApplication();
		// the system's part: the services the screen binds exist and hand out their binders
		ServiceController<MusicService> service = bindable(app, MusicService.class);
		// The FBIF service is only made bindable and its controller is not kept, because these
		// tests never inspect it.
		bindable(app, FBIFBoundService.class);

		JK_Music_Player player = Robolectric.buildActivity(JK_Music_Player.class).setup().get();
		// Idling lets the bind callbacks and any posted UI updates run, so the marquee texts below
		// reflect the song the service reports.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("Alpha", ((TextView) player.findViewById(R.id.marqueetext1)).getText().toString());
		assertEquals("Ann", ((TextView) player.findViewById(R.id.marqueetext2)).getText().toString());
		assertFalse(service.get().isMusicPlaying());

		// A tap starts playback from a stopped service and a second tap stops it; the icon checks
		// pair the playing state with st_play and the stopped state with st_pause.
		tap(player);
		assertTrue(service.get().isMusicPlaying());
		assertEquals(R.drawable.st_play, playIcon(player));
		tap(player);
		assertFalse(service.get().isMusicPlaying());
		assertEquals(R.drawable.st_pause, playIcon(player));

		curve(player, 1); // a curve opening to the right: repeat OFF -> ONE
		curve(player, -1); // opening to the left: shuffle OFF -> ON
		// Wraps the service's own binder in IMusicService, so the repeat and shuffle flags are
		// read as strings: ONE and ON after one curve in each direction.
		IMusicService binder = IMusicService.Stub.asInterface(service.get().onBind(new Intent()));
		assertEquals("ONE", binder.getLoopFlag());
		assertEquals("ON", binder.getShuffleFlag());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the phone's own image decoder
	public void aPictureChosenInThePreferencesBecomesThePlayersBackground() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MediaStoreStandIn media = MediaStoreStandIn.register();
		// A 48 by 80 PNG filled with blue is written and registered as a library image, and its
		// content URI is what the picker result will carry.
		File picture = tmp.newFile("sea.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap sea = Bitmap.createBitmap(48, 80, Bitmap.Config.ARGB_8888);
			sea.eraseColor(Color.BLUE);
			sea.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Uri picked = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, media.addImage(picture.getPath()));
		Application app = RuntimeEnvironment.getApplication();
		bindable(app, MusicService.class);
		bindable(app, FBIFBoundService.class);
		JK_Music_Player player = Robolectric.buildActivity(JK_Music_Player.class).setup().get();

		// Settings are opened through the menu, and the preference screen is built from the very
		// intent the player started, so its result can later be delivered back to the player for
		// that same intent.
		shadowOf(player).clickMenuItem(R.id.settings);
		Intent settings = shadowOf(player).getNextStartedActivity();
		PreferenceMainActivity prefs = Robolectric.buildActivity(PreferenceMainActivity.class, settings).setup().get();
		ListPreference background = (ListPreference) prefs.findPreference("Preference_Background_Change2");
		// Choosing Other starts an image picker, and the first picker is cancelled to show that a
		// cancelled pick does not stop the choice from opening the picker again.
		background.setValue("Other");
		shadowOf(prefs).receiveResult(shadowOf(prefs).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		background.setValue("Other"); // a second time on the same screen: the picker opens again
		assertNotNull(shadowOf(prefs).peekNextStartedActivity());
		shadowOf(prefs).receiveResult(shadowOf(prefs).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
		prefs.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back ends the preference screen, and its result code is handed to the player as the
		// answer to the settings intent; after that the player's root view is expected to show the
		// picture.
		shadowOf(player).receiveResult(settings, shadowOf(prefs).getResultCode(), null);

		Bitmap drawn = ((BitmapDrawable) player.findViewById(R.id.main).getBackground()).getBitmap();
		// Only the centre pixel is checked, so any scaling or cropping of the 48 by 80 picture to
		// the view's size does not matter; at the centre it must still be pure blue.
		assertEquals(Color.BLUE, drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2));
	}

	@Test
	public void anLteSignalOfThisPhonesLayoutShowsAnUnknownSignal() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MediaStoreStandIn.register();
		Application app = RuntimeEnvironment.getApplication();
		bindable(app, MusicService.class);
		bindable(app, FBIFBoundService.class);
		// The phone-state permission is granted before the screen is built, while the network type
		// and the signal strength are set after it; the looper is then idled so the screen's
		// response to the new strength is applied.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		JK_Music_Player player = Robolectric.buildActivity(JK_Music_Player.class).setup().get();
		TelephonyManager phone = player.getSystemService(TelephonyManager.class);
		shadowOf(phone).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
		// An LTE reading with RSRP -100 and RSSNR 20 is expected to give the no-signal antenna
		// icon st_ant_none.
		shadowOf(phone).setSignalStrength(SignalStrengthBuilder.newBuilder().setCellSignalStrengths(
				List.of(CellSignalStrengthLteBuilder.newBuilder().setRsrp(-100).setRssnr(20).build())).build());
		shadowOf(Looper.getMainLooper()).idle();
		ImageView signal = player.findViewById(R.id.iv_mp_signal);
		assertEquals(R.drawable.st_ant_none, shadowOf(signal.getDrawable()).getCreatedFromResId());
	}

	// a "<" (side 1) or ">" (side -1) stroke over the gesture view
	private static void curve(JK_Music_Player player, int side) {
		android.view.View gestures = player.findViewById(R.id.gestures_musicplayer);
		long t = SystemClock.uptimeMillis();
		// The stroke starts 50 px to the right of x=160 for side 1 (x0=210) or to the left of it
		// for side -1 (x0=110).
		float x0 = 160 + 50 * side;
		gestures.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, 60, 0));
		for (int i = 1; i <= 20; i++) {
			// The first ten moves step 10 px away from x0 and the last ten step back: for side 1,
			// x runs 200, 190 and so on to 110 at step 10, then returns to 210 at step 20, while y
			// grows 10 px per step from 70 to 260, drawing a "<".
			float x = i <= 10 ? x0 - 10 * side * i : x0 - 10 * side * (20 - i);
			// Event times advance 10 ms per move, so the whole stroke spans 210 ms from press to
			// release instead of arriving all at once.
			gestures.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, 60 + 10 * i, 0));
		}
		gestures.dispatchTouchEvent(MotionEvent.obtain(t, t + 210, MotionEvent.ACTION_UP, x0, 260, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int playIcon(JK_Music_Player player) {
		ImageView icon = player.findViewById(R.id.iv_mp_playpause);
		// getCreatedFromResId reports which drawable resource the icon was loaded from, so the
		// tests compare resource ids instead of pixels.
		return shadowOf(icon.getDrawable()).getCreatedFromResId();
	}

	private static void tap(JK_Music_Player player) {
		android.view.View gestures = player.findViewById(R.id.gestures_musicplayer);
		long t = SystemClock.uptimeMillis();
		// Press and release come 100 ms apart at the same point with no moves between them, so the
		// input is a tap and not a stroke.
		gestures.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		gestures.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 100, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
