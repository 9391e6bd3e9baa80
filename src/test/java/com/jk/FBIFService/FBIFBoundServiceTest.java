/*
 * Checks that FBIFBoundService turns "android.jvc.UI" broadcasts into a link-connect flag and into
 * local broadcasts for the screens that bind it. It also checks that a source-list entry received
 * while MusicService cannot be bound still sets the front-exist flag. Each test creates the
 * service with Robolectric, sends global broadcasts through the application, and idles the main
 * looper so that receivers run before the asserts.
 */
package com.jk.FBIFService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.jk.musicplayer.MusicService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The service keeps the receiver's link status for the screens that bind it and passes the receiver's news on. */
@RunWith(RobolectricTestRunner.class)
public class FBIFBoundServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds a UI broadcast whose content is a single status byte with object type 4; the sender,
     * category and command bytes are all 0xA1, and only the status byte changes between calls.
     */
    private static Intent linkStatus(int status) {
        return new Intent("android.jvc.UI").putExtra("SNDID", (byte) 0xA1).putExtra("CATID", (byte) 0xA1)
                .putExtra("CMDID", (byte) 0xA1).putExtra("OBJTYPE", (byte) 4).putExtra("OBJCONTENT", new byte[] {(byte) status});
    }

    @Test
    public void keepsTheLinkStatusAndPassesTheNewsOn() {
        Intent bind = new Intent(app, MusicService.class);
        // Makes bindService for this intent connect to a freshly created MusicService's binder
        // under its component name, so any bind the service makes during startup succeeds.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, MusicService.class),
                Robolectric.buildService(MusicService.class).create().get().onBind(bind));
        FBIFBoundService service = Robolectric.buildService(FBIFBoundService.class).create().get();
        List<String> local = new ArrayList<>();
        BroadcastReceiver listener = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                // Records the action, and for intents that carry SNDID appends it as a signed
                // byte, so 0xA1 is recorded as -95; the OPENLINKSTATUS notice carries no SNDID and
                // is recorded bare.
                local.add(i.getAction() + (i.hasExtra("SNDID") ? ":" + i.getByteExtra("SNDID", (byte) 0) : ""));
            }
        };
        // Listens on the local manager only: the test sends globally, so any entry here was
        // republished by the service.
        LocalBroadcastManager.getInstance(app).registerReceiver(listener, new IntentFilter(FBIFBoundService.OPENLINKSTATUS));
        LocalBroadcastManager.getInstance(app).registerReceiver(listener, new IntentFilter("android.jvc.service.fbif"));

        app.sendBroadcast(linkStatus(0xB4));
        // Idling delivers the global broadcast to the service and then the local broadcasts the
        // service sends in response.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(service.isOpenLinkConnectStatus());
        // Order matters: the forwarded news with its sender id arrives first, then the link-status
        // notice.
        assertEquals(List.of("android.jvc.service.fbif:" + (byte) 0xA1, FBIFBoundService.OPENLINKSTATUS), local);

        // Only the status byte differs, and 0xC4 clears the flag that 0xB4 set.
        app.sendBroadcast(linkStatus(0xC4));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(service.isOpenLinkConnectStatus());
    }

    @Test
    public void lastSourceListEntryBeforeTheMusicServiceIsBoundIsTaken() {
        // With MusicService unbindable, the source-list entry arrives while the service holds no
        // music-service binder.
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, MusicService.class)); // not bound yet
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setBluetoothA2dpOn(true);
        FBIFBoundService service = Robolectric.buildService(FBIFBoundService.class).create().get();
        app.sendBroadcast(linkStatus(0xB8)); // first connect
        // Unlike the status, this content is an int array.
        app.sendBroadcast(new Intent("android.jvc.UI").putExtra("SNDID", (byte) 0x50).putExtra("CATID", (byte) 0x5B)
                .putExtra("CMDID", (byte) 0x30).putExtra("OBJTYPE", (byte) 2).putExtra("OBJCONTENT", new int[] {1, 0, 4, 0x10, 1}));
        // Both broadcasts are delivered in send order by this single idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(service.isFront_exist());
    }
}
