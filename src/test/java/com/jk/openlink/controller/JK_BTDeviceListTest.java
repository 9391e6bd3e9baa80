/*
 * Robolectric tests of the JK_BTDeviceList picker. It lists each bonded device as "name\naddress"
 * and, when one is clicked, returns RESULT_OK with the device's address and VALID_MAC_ADDRESS
 * true. With no bonded device, or no Bluetooth support, it shows a single "No paired device" row,
 * and clicking that row gives VALID_MAC_ADDRESS false.
 */
package com.jk.openlink.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jk.openlink.R;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothAdapter;

@RunWith(RobolectricTestRunner.class)
public class JK_BTDeviceListTest {

    /**
     * Measuring and laying out the ListView makes it create its child views; without this,
     * getChildAt(0) has no row to click or read.
     */
    private static ListView list(Activity activity) {
        ListView lv = activity.findViewById(R.id.paired_devices);
        lv.measure(0, 0);
        lv.layout(0, 0, 480, 800);
        return lv;
    }

    @Test
    public void pickingAPairedReceiverReturnsItsAddress() {
        BluetoothDevice receiver = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        shadowOf(receiver).setName("KD-R");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(receiver));

        Activity activity = Robolectric.buildActivity(JK_BTDeviceList.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.title_paired_devices).getVisibility());
        ListView lv = list(activity);
        assertEquals("KD-R\n00:11:22:33:44:55", lv.getItemAtPosition(0));

        lv.performItemClick(lv.getChildAt(0), 0, 0);
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The default of false means a missing extra fails this check.
        assertTrue(result.getBooleanExtra(JK_BTDeviceList.VALID_MAC_ADDRESS, false));
        assertEquals("00:11:22:33:44:55", result.getStringExtra(JK_BTDeviceList.EXTRA_DEVICE_ADDRESS));
    }

    @Test
    public void aPhoneWithoutBluetoothShowsNoPairedDevice() {
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        Activity activity = Robolectric.buildActivity(JK_BTDeviceList.class).setup().get();
        assertEquals("No paired device", list(activity).getItemAtPosition(0));
    }

    @Test
    public void noPairedDeviceGivesNoValidAddress() {
        ActivityController<JK_BTDeviceList> c = Robolectric.buildActivity(JK_BTDeviceList.class).setup();
        Activity activity = c.get();
        ListView lv = list(activity);
        assertEquals("No paired device", ((TextView) lv.getChildAt(0)).getText().toString());
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        // The default of true means only an explicit false in the result passes, not a missing
        // extra.
        assertFalse(shadowOf(activity).getResultIntent().getBooleanExtra(JK_BTDeviceList.VALID_MAC_ADDRESS, true));
    }
}
