/*
 * Robolectric tests of the home screen's long-press voice path. The first test connects the
 * launcher's bound service to a CarReceiver and selects the AM tuner from the source screen. It
 * then long-presses and checks that the voice activity starts in mode 1 and that the receiver
 * mutes, and that result command 0 unmutes while command 7 finishes the home screen with
 * VoiceCtrlReturnReq. The second test sets the current source straight into FBIFBoundService and
 * checks the CMDKEY and OBJCONTENT of the broadcast to android.jvc.bkservice that each long press
 * sends.
 */
package com.jk.homeLauncher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.jk.FBIFService.FBIFBoundService;
import com.jk.global.Constants.SRC_TYPE;
import com.jk.openlink.R;
import com.jk.openlink.controller.JK_BKService;
import com.jk.openlink.voicectrl.JK_Voice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import standin.carreceiver.CarReceiver;

@RunWith(RobolectricTestRunner.class)
public class JK_HomeLauncherVoiceTest {

	/**
	 * Polls up to 500 times with a 10 ms sleep after each miss, about 5 seconds in all. The main
	 * looper is idled before every check because Robolectric runs posted main-thread work only
	 * when idled. It returns false on timeout instead of failing, so each caller wraps it in
	 * assertTrue.
	 */
	private static boolean await(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call())
				return true;
			Thread.sleep(10);
		}
		return false;
	}

	@Test
	public void longPressMutesTheReceiversTunerForVoiceAndRestoresIt() throws Exception {
		// The Bluetooth permissions are granted and the adapter enabled before the bound service
		// and JK_BKService come up, so the Bluetooth calls they make pass the shadow's permission
		// and state checks.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH,
				Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.BLUETOOTH_CONNECT);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		final FBIFBoundService fbif = JK_HomeLauncherTest.services();
		// JK_BKService is only created, not started, and is destroyed in the finally block.
		ServiceController<JK_BKService> bk = Robolectric.buildService(JK_BKService.class).create();
		final CarReceiver receiver = CarReceiver.attach(5000);
		try {
			// The receiver must finish its handshake before a source is picked, or the AM
			// selection below has nothing to reach.
			assertTrue(receiver.awaitHandshake(5000));
			Activity sources = Robolectric.buildActivity(JK_HomeLauncherSource.class).setup().get();
			// Clicking the AM button on the source screen is what moves the bound service to
			// SRC_TunerAM. The await needs both the link flag and the new source.
			sources.findViewById(R.id.AMbutton).performClick();
			assertTrue(await(() -> fbif.isOpenLinkConnectStatus() && fbif.getCurrentSource() == SRC_TYPE.SRC_TunerAM));
			final JK_HomeLauncher home = Robolectric.buildActivity(JK_HomeLauncher.class).setup().get();
			// Runs the home screen's posted startup work before the long press.
			shadowOf(Looper.getMainLooper()).idle();

			home.LongClickEvent();
			// getNextStartedActivity takes the intent off the queue, so the second long press
			// below yields a fresh intent.
			Intent voice = shadowOf(home).getNextStartedActivity();
			assertEquals(JK_Voice.class.getName(), voice.getComponent().getClassName());
			assertEquals(1, voice.getIntExtra("Voice Mode", -1));
			// The mute reaches the receiver asynchronously, so it is polled rather than asserted
			// at once.
			assertTrue(await(receiver::isMute));
			// the screen learns of the mute from the receiver's answer, then restores only what it muted
			assertTrue(await(() -> ReflectionHelpers.getField(home, "mute_status").toString().equals("MUTEON")));

			// Result command 0 closes voice without a command to forward. The screen then unmutes
			// the receiver it muted.
			shadowOf(home).receiveResult(voice, Activity.RESULT_OK, new Intent().putExtra("voice_cmd", 0));
			assertTrue(await(() -> !receiver.isMute()));
			home.LongClickEvent(); // voice can be opened again
			Intent again = shadowOf(home).getNextStartedActivity();
			shadowOf(home).receiveResult(again, Activity.RESULT_OK, new Intent().putExtra("voice_cmd", 7));
			assertTrue(home.isFinishing()); // the command goes back to the caller
			assertTrue(shadowOf(home).getResultIntent().getBooleanExtra("VoiceCtrlReturnReq", false));
		} finally {
			// The receiver is detached and the service destroyed even when an assertion fails, so
			// a later test does not find them still attached.
			receiver.detach();
			bk.destroy();
		}
	}

	@Test
	public void pauseCommandFollowsTheSource() {
		FBIFBoundService fbif = JK_HomeLauncherTest.services();
		// Setting OPconnection directly marks the link as up without a receiver.
		ReflectionHelpers.setField(fbif, "OPconnection", true);
		// commit() writes synchronously, so the preference is in place before the activity reads
		// it during setup.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("Preference_DefaultHeadset", false).commit();
		Intent start = new Intent().putExtra("Playing Song", 0).putExtra("Mute Volume", 1); // playing, not muted
		JK_HomeLauncher home = Robolectric.buildActivity(JK_HomeLauncher.class, start).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// Each row holds a source, the CMDKEY expected for it, and the OBJCONTENT array expected,
		// or null where the broadcast carries none. assertArrayEquals passes when both arrays are
		// null.
		Object[][] table = {
				{SRC_TYPE.SRC_TunerAM, 5247235, new int[] {1, 0, 0}},
				{SRC_TYPE.SRC_AuxIn, 5247235, new int[] {1, 0, 0}},
				{SRC_TYPE.SRC_FrontUSB_MassStorage, 5706114, null},
				{SRC_TYPE.SRC_FrontUSB_iPodHeadUnit, 10228098, null},
				{SRC_TYPE.SRC_CDAUDIO, 8458626, null},
				{SRC_TYPE.SRC_SD, 12259714, null},
				{SRC_TYPE.SRC_BT, 4999760, new int[] {1, 0, 0}}};
		for (Object[] row : table) {
			ReflectionHelpers.setField(fbif, "CurrentSource", row[0]);
			// Voice_activated is cleared before every press, so each row starts from the same
			// state as the first.
			ReflectionHelpers.setField(home, "Voice_activated", false);
			home.LongClickEvent();
			Intent cmd = JK_HomeLauncherTest.lastBroadcast("android.jvc.bkservice");
			// The source name is the assertion message, so a failure names the row.
			assertEquals(row[0].toString(), row[1], cmd.getIntExtra("CMDKEY", 0));
			assertArrayEquals(row[0].toString(), (int[]) row[2], cmd.getIntArrayExtra("OBJCONTENT"));
		}
	}
}
