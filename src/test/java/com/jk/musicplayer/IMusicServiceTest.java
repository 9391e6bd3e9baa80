/*
 * Checks IMusicService's Stub and its Parcel proxy. asInterface returns the stub itself for an
 * in-process binder, null for null, and a proxy for a binder with no local interface. The proxy's
 * binder forwards each transact to the stub, so every call and every out array passes through
 * Parcels, and the values set on the service show up in the caller's arrays.
 */
package com.jk.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IMusicServiceTest {

    @Test
    public void proxyCarriesCallsAndOutArraysThroughParcels() throws RemoteException {
        // The service is built but not created, and the queue and id fields are set directly to
        // the values checked below.
        MusicService service = Robolectric.buildService(MusicService.class).get();
        service.mPlayQueue = new MusicPlayQueue(service);
        service.mPlayQ_ArtistID = 7;
        service.mPlayQ_AlbumID = 8;
        service.mPlayQ_PlaylistID = 9;
        service.mPlayQ_MoodID = 14;
        final IBinder stub = new MusicService.ServiceStub(service);

        // in process: the stub itself; no binder: null
        assertSame(stub, IMusicService.Stub.asInterface(stub));
        assertNull(IMusicService.Stub.asInterface(null));

        // another process: a binder without local interface, so a Parcel proxy
        IBinder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return stub.transact(code, data, reply, flags);
            }
        };
        IMusicService proxy = IMusicService.Stub.asInterface(remote);
        assertSame(remote, proxy.asBinder());

        // Each out value is a one-element array that the call fills at index 0.
        int[] pos = new int[1], artist = new int[1], album = new int[1], playlist = new int[1], mood = new int[1];
        assertTrue(proxy.getPlayQueueInfo(pos, artist, album, playlist, mood));
        assertEquals(-2, pos[0]); // queue not opened yet
        assertEquals(7, artist[0]);
        assertEquals(8, album[0]);
        assertEquals(9, playlist[0]);
        assertEquals(14, mood[0]);
        // Called with a two-element position array, getPlayQueueInfo returns false.
        assertFalse(proxy.getPlayQueueInfo(new int[2], artist, album, playlist, mood));

        assertEquals("OFF", proxy.getLoopFlag());
        assertFalse(proxy.isInitial());
        assertFalse(proxy.isMusicPlaying());
    }
}
