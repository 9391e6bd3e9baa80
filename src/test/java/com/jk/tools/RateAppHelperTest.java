/*
 * Simulates repeated launches, each creating the splash activity and then setting up the player,
 * and checks when the rating dialog appears. It is absent on starts 1 and 2 and appears on start
 * 3. After "remind me later" it stays away for starts 4 and 5 and appears again on start 6.
 * Choosing to rate opens the app's store page, and start 7 shows no dialog. The services the
 * player binds are made bindable first.
 */
package com.jk.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.jk.FBIFService.FBIFBoundService;
import com.jk.audioPlayer.JK_Music_Player;
import com.jk.audioPlayer.JK_Opening_Movie;
import com.jk.musicplayer.MusicService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RateAppHelperTest {

	@Test
	public void theThirdStartAsksForARatingUntilTheUserRatesOrDeclines() {
		Application app = RuntimeEnvironment.getApplication();
		bindable(app, Robolectric.buildService(MusicService.class).create().get());
		bindable(app, Robolectric.buildService(FBIFBoundService.class).create().get());
		start();
		start();
		assertNull(rateDialog());

		start();
		rateDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick(); // remind me later: three starts more
		shadowOf(Looper.getMainLooper()).idle();
		start();
		start();
		assertNull(rateDialog());

		JK_Music_Player player = start();
		rateDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // rate it
		shadowOf(Looper.getMainLooper()).idle();
		Intent store = shadowOf(player).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(), store.getDataString());
		start();
		assertNull(rateDialog());
	}

	// the rating dialog the last start showed, if any
	private static AlertDialog rateDialog() {
		// Scans every dialog shown since the last reset and keeps the last one still showing whose
		// title matches. That excludes other alert dialogs the player may show.
		AlertDialog rate = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && d instanceof AlertDialog
					&& "Rate JVC Smart Music Control".equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) {
				rate = (AlertDialog) d;
			}
		}
		return rate;
	}

	private static void bindable(Application app, Service service) {
		// A bindService call for this service's class is answered with the binder of the created
		// instance.
		Intent intent = new Intent(app, service.getClass());
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, service.getClass()),
				service.onBind(intent));
	}

	// the launcher starts the splash, which hands over to the player
	private static JK_Music_Player start() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		// The splash is only created, not set up. Resetting ShadowDialog afterwards means
		// rateDialog sees only dialogs from this start's player.
		Robolectric.buildActivity(JK_Opening_Movie.class, launch).create();
		ShadowDialog.reset();
		JK_Music_Player player = Robolectric.buildActivity(JK_Music_Player.class).setup().get();
		// Idling lets the player finish posted work, so a rating dialog can be shown before the
		// caller checks.
		shadowOf(Looper.getMainLooper()).idle();
		return player;
	}
}
