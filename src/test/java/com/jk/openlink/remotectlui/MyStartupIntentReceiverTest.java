/*
 * Checks that broadcasts reaching MyStartupIntentReceiver start the expected services and record
 * the Bluetooth state in the "Preference" file. Each case delivers an intent and then pops the
 * next service start that the shadow application recorded. Starts are consumed in order, so each
 * assertion sees only the start caused by its own broadcast.
 */
package com.jk.openlink.remotectlui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.jk.mood.MoodAnalyzer;
import com.jk.openlink.controller.JK_BKService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The manifest receiver: the phone's broadcasts start the services the code starts and keep its prefs. */
@RunWith(RobolectricTestRunner.class)
public class MyStartupIntentReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Sends through the application so that manifest receivers are matched. It then idles the main
     * looper so the queued onReceive runs. The final call pops one recorded start, or returns null
     * when none is left, which the STATE_OFF case relies on.
     */
    private Intent startedBy(Intent broadcast) {
        app.sendBroadcast(broadcast);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void bootAndBluetoothStartTheLinkService() {
        assertEquals(JK_BKService.class.getName(), startedBy(new Intent(Intent.ACTION_BOOT_COMPLETED)).getComponent().getClassName());

        // The broadcast carries no state extra, so the shadow adapter's state is the only thing
        // that differs between this case and the STATE_OFF case below.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_ON);
        assertEquals(JK_BKService.class.getName(), startedBy(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)).getComponent().getClassName());
        // The -1 default separates a key that was never written from the stored values 1 (on) and
        // 0 (off).
        assertEquals(1, app.getSharedPreferences("Preference", 0).getInt(MyStartupIntentReceiver.BLUETOOTH_STATE, -1));

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_OFF);
        // With Bluetooth off, no service starts, the stored state becomes 0, and the latest
        // broadcast sent is "BT_OFF".
        assertNull(startedBy(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)));
        assertEquals(0, app.getSharedPreferences("Preference", 0).getInt(MyStartupIntentReceiver.BLUETOOTH_STATE, -1));
        assertEquals("BT_OFF", shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1).getAction());
    }

    @Test
    public void aFinishedMediaScanStartsTheMoodAnalysisWhenItIsOn() {
        // commit() writes synchronously, so the receiver sees the flag as soon as it is called.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("Mood Analyzer", true).commit();
        Intent scanned = new Intent(Intent.ACTION_MEDIA_SCANNER_FINISHED,
                Uri.fromFile(Environment.getExternalStorageDirectory()));
        // Robolectric routes no data-carrying broadcast to a manifest receiver: hand it over as the phone does
        new MyStartupIntentReceiver().onReceive(app, scanned);
        // onReceive ran directly on this thread, so the start is already recorded without idling
        // the looper.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MoodAnalyzer.class.getName(), started.getComponent().getClassName());
        // The -1 default makes a missing ANALYZE_OPTION extra fail, rather than pass as 0.
        assertEquals(0, started.getIntExtra("ANALYZE_OPTION", -1));
    }
}
