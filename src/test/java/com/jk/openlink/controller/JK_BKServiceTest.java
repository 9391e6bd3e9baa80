/*
 * Robolectric tests run JK_BKService against a CarReceiver on a hands-free link set up before each
 * test. Screens talk to the service through "android.jvc.bkservice" broadcasts carrying CMDKEY and
 * OBJCONTENT. The service answers with "android.jvc.UI" broadcasts, which a receiver copies into
 * the ui list. awaitUI picks those out by their SNDID, CATID and CMDID bytes. Link state is read
 * from the 0xA1/0xA1/0xA1 status broadcasts, where the first OBJCONTENT byte is the status, such
 * as 0xB4 after the handshake or 0xC4 when the link is lost.
 */
package com.jk.openlink.controller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import standin.carreceiver.CarReceiver;

@RunWith(RobolectricTestRunner.class)
public class JK_BKServiceTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Filled by the receiver's onReceive and drained by awaitUI, both under synchronized (ui).
     */
    private final List<Bundle> ui = new ArrayList<>();

    /** Waits (running the main looper) for the screens' broadcast from unit snd, category cat, command cmd. */
    private Bundle awaitUI(int snd, int cat, int cmd) throws InterruptedException {
        // 800 rounds of 10 ms gives about 8 s. Each round idles the main looper so pending
        // broadcasts reach the receiver. A matching bundle is removed so a later wait cannot match
        // it again. Removing inside the for-each is safe here only because the method returns at
        // once.
        for (int i = 0; i < 800; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (ui) {
                for (Bundle b : ui)
                    if (b.getByte("SNDID") == (byte) snd && b.getByte("CATID") == (byte) cat && b.getByte("CMDID") == (byte) cmd) {
                        ui.remove(b);
                        return b;
                    }
            }
            Thread.sleep(10);
        }
        return null;
    }

    private void screenSends(int cmdKey, Object content) {
        Intent i = new Intent("android.jvc.bkservice").putExtra("CMDKEY", cmdKey);
        // The extra's type follows the content's runtime type: int[] stays int[], and anything
        // else is cast to byte[].
        if (content instanceof int[]) i.putExtra("OBJCONTENT", (int[]) content);
        else i.putExtra("OBJCONTENT", (byte[]) content);
        app.sendBroadcast(i);
    }


    /** Status byte of the next link-status broadcast (0xA1/0xA1/0xA1) equal to want, or null. */
    private Byte awaitStatus(int want) throws InterruptedException {
        // Status broadcasts with any other status byte are consumed and skipped. The result is
        // null once awaitUI times out.
        for (Bundle b = awaitUI(0xA1, 0xA1, 0xA1); b != null; b = awaitUI(0xA1, 0xA1, 0xA1))
            if (b.getByteArray("OBJCONTENT")[0] == (byte) want) return (byte) want;
        return null;
    }

    /** The host's part: install-time grants, Bluetooth on, a hands-free link up; screens listen. */
    @Before
    public void phone() {
        CarReceiver.connectHandsFree(RuntimeEnvironment.getApplication());
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The extras are copied into a new Bundle so the test keeps them after onReceive
                // returns.
                synchronized (ui) { ui.add(new Bundle(intent.getExtras())); }
            }
        }, new IntentFilter("android.jvc.UI"));
    }

    @Test
    public void receiverLinksAndCarriesScreenCommandsBothWays() throws Exception {
        ServiceController<JK_BKService> service = Robolectric.buildService(JK_BKService.class).create();
        assertTrue(app.getSharedPreferences("Preference", 0).getBoolean("HandsFree", false));
        CarReceiver receiver = CarReceiver.attach(5000);
        try {
            assertNotNull("no 0xB4 handshake status", awaitStatus(0xB4));
            assertTrue(JK_BKService.getOPconnectionStatus());
            assertTrue(receiver.awaitHandshake(5000));

            // mSystemUI holds the floating buttons: ACTION_UI_STARTED must hide them at once, and
            // ACTION_UI_EXITED shows them again. The loop polls for that for up to about 1 s.
            View floatButtons = ReflectionHelpers.getStaticField(JK_BKService.class, "mSystemUI");
            service.get().onStartCommand(new Intent(JK_BKService.ACTION_UI_STARTED), 0, 1);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.INVISIBLE, floatButtons.getVisibility());
            service.get().onStartCommand(new Intent(JK_BKService.ACTION_UI_EXITED), 0, 2); // no task in front
            for (int i = 0; i < 100 && floatButtons.getVisibility() != View.VISIBLE; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(View.VISIBLE, floatButtons.getVisibility());

            // A volume of 23 must reach the receiver and come back to the screens in the
            // 0x50/0x12/0x04 broadcast.
            screenSends(0x501102, new int[] {23}); // volume
            Bundle volume = awaitUI(0x50, 0x12, 0x04);
            assertEquals(23, receiver.getVolume());
            assertEquals(23, volume.getIntArray("OBJCONTENT")[0]);

            // Choosing a source must produce a TOCInfo broadcast (0x50/0x12/0x01) and then a title
            // broadcast (0x50/0x12/0x05) carrying the receiver's title.
            screenSends(0x501101, new byte[] {4, 0x10}); // source: front USB
            JK_CtlPara.TOCInfo source = (JK_CtlPara.TOCInfo) awaitUI(0x50, 0x12, 0x01).get("OBJCONTENT");
            assertArrayEquals(new int[] {2, 4, 0x10, 1}, source.track);
            JK_CtlPara.MusicTypeFile title = (JK_CtlPara.MusicTypeFile) awaitUI(0x50, 0x12, 0x05).get("OBJCONTENT");
            assertEquals(receiver.getTitle(), title.MusicS);
        } finally {
            // The finally block detaches the receiver and destroys the service even when an
            // assertion fails, so neither outlives the test.
            receiver.detach();
            service.destroy();
        }
    }

    @Test
    public void bluetoothSwitchedOnLaterBringsTheLinkUp() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // With Bluetooth off when create() runs, only the later STATE_ON and ACTION_STATE_CHANGED
        // can start the link. Robolectric records the startService call, so getNextStartedService
        // hands that intent to onStartCommand by hand.
        shadowOf(adapter).setState(BluetoothAdapter.STATE_OFF); // the service starts with Bluetooth off
        ServiceController<JK_BKService> service = Robolectric.buildService(JK_BKService.class).create();
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)); // the startup receiver starts the service
        shadowOf(Looper.getMainLooper()).idle();
        service.get().onStartCommand(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(), 0, 1);
        CarReceiver receiver = CarReceiver.attach(5000);
        try {
            assertTrue(receiver.awaitHandshake(5000));
        } finally {
            receiver.detach();
            service.destroy();
        }
    }

    @Test
    public void phoneConnectsAsClientToThePickedReceiverAndDisconnects() throws Exception {
        ServiceController<JK_BKService> service = Robolectric.buildService(JK_BKService.class).create();
        // The "ConnectBTDevice" broadcast names the receiver in its BTDevice extra, and
        // acceptFromPhone waits for the phone's outgoing connection.
        app.sendBroadcast(new Intent("ConnectBTDevice").putExtra("BTDevice", CarReceiver.device()));
        shadowOf(Looper.getMainLooper()).idle();
        CarReceiver receiver = CarReceiver.acceptFromPhone(5000);
        try {
            assertTrue(receiver.awaitHandshake(5000));
            // "OpenLinkDisconnect" must produce the 0xC4 status and clear getOPconnectionStatus().
            app.sendBroadcast(new Intent("OpenLinkDisconnect"));
            assertNotNull("no 0xC4 link-lost status", awaitStatus(0xC4));
            assertFalse(JK_BKService.getOPconnectionStatus());
        } finally {
            receiver.detach();
            service.destroy();
        }
    }
}
