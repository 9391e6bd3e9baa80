/*
 * Runs the player end to end into the EQ screens with a one-song library, a bound MusicService and
 * FBIFBoundService, and a playing track. A short upward stroke on the player opens JK_Media_EQ.
 * Preset picks, bass boost, reverb and the user-band editor are each checked on the Equalizer,
 * BassBoost and PresetReverb objects that the test reaches by reflection through
 * MusicService.mPlayer. The second test shows that a band's level text keeps a decimal point under
 * a locale that writes decimal commas.
 */
package com.jk.audioPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.jk.audioPlayer.PlayerTestSupport.bindable;
import static com.jk.audioPlayer.PlayerTestSupport.stroke;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;


import standin.media.MediaStoreStandIn;

@RunWith(RobolectricTestRunner.class)
public class JK_Media_EQTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void presetsBassSpacingAndTheCustomBandsReachThePlayingSound() throws Exception {
		// The library is read only while external storage reports mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MediaStoreStandIn media = MediaStoreStandIn.register();
		media.addSong(MediaStoreStandIn.writeSilentMp3(tmp.newFile("a.mp3"), 3000).getPath(), "Alpha", "Ann", "First", 3000);
		Application app = RuntimeEnvironment.getApplication();
		// The player binds both services during setup, so both are made bindable before the
		// activity is built.
		MusicService service = bindable(app, MusicService.class).get();
		bindable(app, FBIFBoundService.class);
		JK_Music_Player player = Robolectric.buildActivity(JK_Music_Player.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// Playback is started so that the effect changes apply to a sound that is playing.
		service.play();
		// The effects holder of the static player; its _equalizer, _bassboost and mReverb fields
		// are read below.
		Object effects = ReflectionHelpers.getField(MusicService.mPlayer, "mEqualizer");

		// The stroke runs from (160, 300) to (160, 200), 100 px upward.
		stroke(player, 160, 300, 160, 200); // a short stroke up
		Intent intent = shadowOf(player).getNextStartedActivity();
		// The EQ screen is built from the intent the player started, so it sees the same extras.
		JK_Media_EQ eq = Robolectric.buildActivity(JK_Media_EQ.class, intent).setup().get();
		ListView presets = eq.findViewById(R.id.lv_preseteq);
		presets.performItemClick(null, 1, 0); // Dynamic
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Dynamic", ((TextView) eq.findViewById(R.id.tv_preseteq_title)).getText().toString());
		Equalizer equalizer = ReflectionHelpers.getField(effects, "_equalizer");
		// Band levels are checked as offsets above the low end of the equalizer's range: Dynamic
		// puts band 0 at min + 2833 and band 1 at min + 1833.
		short min = equalizer.getBandLevelRange()[0];
		assertEquals(min + 2833, equalizer.getBandLevel((short) 0));
		assertEquals(min + 1833, equalizer.getBandLevel((short) 1));

		eq.findViewById(R.id.ibtn_bass_boost).performClick(); // on
		SeekBar bass = eq.findViewById(R.id.sb_BassBoost);
		assertTrue(bass.isEnabled());
		// The listener is called directly; progress 40 becomes strength 400, a factor of ten.
		shadowOf(bass).getOnSeekBarChangeListener().onProgressChanged(bass, 40, true);
		shadowOf(Looper.getMainLooper()).idle();
		BassBoost boost = ReflectionHelpers.getField(effects, "_bassboost");
		assertEquals(400, boost.getRoundedStrength());
		assertTrue(boost.getEnabled());
		// A second click turns the boost off and disables the effect again.
		eq.findViewById(R.id.ibtn_bass_boost).performClick(); // off
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(boost.getEnabled());

		eq.findViewById(R.id.btn_reverb).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // LARGE HALL
		shadowOf(Looper.getMainLooper()).idle();
		// The dialog's item 0 must set the large-hall preset on the reverb effect.
		assertEquals(PresetReverb.PRESET_LARGEHALL, ((PresetReverb) ReflectionHelpers.getField(effects, "mReverb")).getPreset());

		presets.performItemClick(null, 5, 0); // User 1, then its editor
		eq.findViewById(R.id.rl_btn_edit).performClick();
		JK_Media_EQ_Customized custom = Robolectric.buildActivity(JK_Media_EQ_Customized.class,
				shadowOf(eq).getNextStartedActivity()).setup().get();
		JK_Media_SeekBar band1 = custom.findViewById(R.id.sb_band_1);
		// On this bar progress 0 is the top, and the top maps to the high end of the band range.
		slide(band1, 0f); // to the top: the band's highest level
		assertEquals(equalizer.getBandLevelRange()[1], equalizer.getBandLevel((short) 0));
		custom.findViewById(R.id.btn_eq_reset).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Reset puts the bar at 1500, the middle of 0..3000, and the band at min + 1500.
		assertEquals(1500, band1.getProgress());
		assertEquals(min + 1500, equalizer.getBandLevel((short) 0));
		slide(band1, 1f); // to the bottom, saved
		custom.findViewById(R.id.btn_eq_save).performClick();
		assertTrue(custom.isFinishing());
		// The bottom of the bar is saved as 0 under the key "Customized EQ Band 1 User 1", and
		// saving finishes the editor.
		assertEquals(0, app.getSharedPreferences("Customized EQ", 0).getInt("Customized EQ Band 1 User 1", -1));

		// Reopens the editor with the same intent, moves band 1 to the top, then backs out and
		// confirms that the change is not kept.
		custom = Robolectric.buildActivity(JK_Media_EQ_Customized.class, custom.getIntent()).setup().get();
		slide((JK_Media_SeekBar) custom.findViewById(R.id.sb_band_1), 0f);
		custom.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // leave unsaved
		shadowOf(Looper.getMainLooper()).idle();
		// Leaving unsaved restores the stored 0, that is, the bottom level min.
		assertEquals(min, equalizer.getBandLevel((short) 0)); // the saved band again

		// A stored 510 shows as -9.9 here and 1800 shows as 3.0 below, which fits (stored − 1500)
		// / 100 with one decimal kept for every band of every user.
		for (String user : new String[] { "User 1", "User 2", "User 3" }) { // stored levels keep their decimals
			for (int band = 1; band <= 5; band++)
				app.getSharedPreferences("Customized EQ", 0).edit().putInt("Customized EQ Band " + band + " " + user, 510).commit();
			custom = Robolectric.buildActivity(JK_Media_EQ_Customized.class, new Intent().putExtra("User", user)).setup().get();
			for (int id : new int[] { R.id.tv_band_1, R.id.tv_band_2, R.id.tv_band_3, R.id.tv_band_4, R.id.tv_band_5 })
				assertEquals("-9.9", ((TextView) custom.findViewById(id)).getText().toString());
		}
	}

	@Test
	public void aBandShowsItsLevelOnAPhoneInADecimalCommaLanguage() {
		// The default locale is global, so it is restored in finally for any test that runs after
		// this one.
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			RuntimeEnvironment.getApplication().getSharedPreferences("Customized EQ", 0).edit()
					.putInt("Customized EQ Band 1 User 1", 1800).commit();
			JK_Media_EQ_Customized custom = Robolectric.buildActivity(JK_Media_EQ_Customized.class,
					new Intent().putExtra("User", "User 1")).setup().get();
			// German formatting would give "3,0"; the text must read 3.0, since (1800 − 1500) /
			// 100 = 3.0.
			assertEquals("3.0", ((TextView) custom.findViewById(R.id.tv_band_1)).getText().toString());
		} finally {
			Locale.setDefault(locale);
		}
	}

	// a finger put on the vertical bar at a fraction of its length and lifted
	private static void slide(JK_Media_SeekBar bar, float at) {
		// y lies between the paddings at the given fraction of the track: 0 is the top and 1 is
		// the bottom.
		float y = bar.getPaddingLeft() + at * (bar.getHeight() - bar.getPaddingLeft() - bar.getPaddingRight());
		long t = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
		// The finger is lifted at the same point 50 ms later, with no move between.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, y, 0));
		// Idling runs whatever the bar posted in response to the touch.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
