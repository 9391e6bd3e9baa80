/*
 * The tests set up a JK_BTOpenLinkCom that is listening, connect a Robolectric device to its
 * server socket, and keep the socket's two pipe ends. Frames start with '~' and end with '|', and
 * 0x7D escapes a special byte by XOR with 0x20. Inside, an 11-byte header comes first, then the
 * payload, then a big-endian CRC16 over everything before it. The helpers build and parse these
 * frames, so each test can check resends until acknowledged, the drop after ten unanswered sends,
 * the answers to duplicate or corrupt frames, frames split across reads, and end of stream.
 */
package com.jk.openlink.controller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;

import java.io.ByteArrayOutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothServerSocket;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.util.ReflectionHelpers;

/** Framing of the Bluetooth link: the test plays the receiver on the socket's raw streams. */
@RunWith(RobolectricTestRunner.class)
public class JK_BTOpenLinkComTest {
    private JK_BTOpenLinkCom com;
    /**
     * Bytes written to toPhone are what the phone reads; fromPhone collects what the phone writes.
     */
    private PipedOutputStream toPhone;
    private PipedInputStream fromPhone;

    @Before
    public void connect() throws Exception {
        com = new JK_BTOpenLinkCom();
        com.init();
        assertTrue(com.startBT());
        BluetoothServerSocket server = null;
        // This polls for up to 300 × 10 ms until mListenConnectThread exists and its
        // mmServerSocket field has been set, then fetches that socket by reflection.
        for (int i = 0; i < 300 && server == null; i++) {
            Thread.sleep(10);
            if (com.mListenConnectThread != null)
                server = ReflectionHelpers.getField(com.mListenConnectThread, "mmServerSocket");
        }
        // deviceConnected hands a socket for address 00:11:22:33:44:55 to the waiting server
        // socket, as if the receiver had connected.
        BluetoothSocket socket = ((ShadowBluetoothServerSocket) Shadow.extract(server))
                .deviceConnected(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"));
        toPhone = ((ShadowBluetoothSocket) Shadow.extract(socket)).getInputStreamFeeder();
        fromPhone = ((ShadowBluetoothSocket) Shadow.extract(socket)).getOutputStreamSink();
        for (int i = 0; i < 300 && com.getOPState() != JK_BTOpenLinkCom.STATE_CONNECTED; i++) Thread.sleep(10);
        assertEquals("00:11:22:33:44:55", com.getConnectedOLMac());
    }

    @After
    public void stop() {
        com.stopBT();
    }

    /**
     * Layout: bytes 0 and 1 are 0x0B 0x01, then src, dst, cat, cmd, seq and type. In these tests
     * type 0 is a message and type 1 is an answer whose payload byte is a result code. Then comes
     * 0x01 and a big-endian payload length. For a 3-byte payload the array is 16 long, h[9]=0,
     * h[10]=3, the payload sits at 11..13 and the CRC at 14..15.
     */
    private static byte[] body(int src, int dst, int cat, int cmd, int seq, int type, int... payload) {
        byte[] b = new byte[13 + payload.length];
        int[] h = {0x0B, 0x01, src, dst, cat, cmd, seq, type, 0x01, payload.length >> 8, payload.length};
        for (int i = 0; i < 11; i++) b[i] = (byte) h[i];
        for (int i = 0; i < payload.length; i++) b[11 + i] = (byte) payload[i];
        int crc = JK_BTOpenLinkCom.CRC16(b, b.length - 2);
        b[b.length - 2] = (byte) (crc >> 8);
        b[b.length - 1] = (byte) crc;
        return b;
    }

    private static byte[] stuffed(byte[] body) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        o.write('~');
        for (byte x : body) {
            // '~' is 0x7E and '|' is 0x7C, so for example 0x7E goes out as 0x7D 0x5E and 0x7D as
            // 0x7D 0x5D.
            if (x == 0x7D || x == '~' || x == '|') { o.write(0x7D); o.write(x ^ 0x20); } else o.write(x);
        }
        o.write('|');
        return o.toByteArray();
    }

    private void feed(byte[] body) throws Exception {
        toPhone.write(stuffed(body));
        toPhone.flush();
    }

    /** The next frame the phone writes, still stuffed (without '~' and '|'), or null after ms. */
    private byte[] rawFrame(long ms) throws Exception {
        ByteArrayOutputStream o = null;
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            if (fromPhone.available() == 0) { Thread.sleep(5); continue; }
            int b = fromPhone.read();
            if (b == '~') o = new ByteArrayOutputStream();
            else if (b == '|' && o != null) return o.toByteArray();
            else if (o != null) o.write(b);
        }
        return null;
    }

    private static byte[] unstuff(byte[] s) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        for (int i = 0; i < s.length; i++) o.write(s[i] == 0x7D ? s[++i] ^ 0x20 : s[i]);
        return o.toByteArray();
    }

    private byte[] frame(long ms) throws Exception {
        byte[] raw = rawFrame(ms);
        return raw == null ? null : unstuff(raw);
    }

    private void send(int dest, int cat, int cmd, byte... payload) {
        // One message is built in a fresh JK_DataQueue, and its element is handed to BT_sendMSG.
        JK_DataQueue q = new JK_DataQueue();
        q.addDataQueueList((byte) dest, (byte) cat, (byte) cmd, payload.length, payload);
        com.BT_sendMSG(q.removeAvaiableDataQueueList());
    }

    /** Next queued message from unit addr (link statuses come from 0xA1), or null after 2 s. */
    private JK_DataQueue.JK_DataQueueElement queued(int addr) throws InterruptedException {
        // Up to 400 × 5 ms. Messages from any other unit are taken off the queue and dropped.
        for (int i = 0; i < 400; i++) {
            JK_DataQueue.JK_DataQueueElement e = com.datarecvQueue.removeAvaiableDataQueueList();
            if (e == null) Thread.sleep(5);
            else if (e.Daddr == (byte) addr) return e;
        }
        return null;
    }

    /** Whether the link-lost status 0xC4 gets queued for the service. */
    private boolean linkLost() throws InterruptedException {
        for (JK_DataQueue.JK_DataQueueElement e = queued(0xA1); e != null; e = queued(0xA1))
            if (e.payload[0] == (byte) 0xC4) return true;
        return false;
    }

    @Test
    public void crcIsArcOverTheGivenLength() {
        byte[] check = "123456789xyz".getBytes();
        // 0xBB3D is the standard CRC-16/ARC check value for "123456789". The length of 9 keeps
        // "xyz" out of the sum.
        assertEquals(0xBB3D, JK_BTOpenLinkCom.CRC16(check, 9));
    }

    @Test
    public void phoneFrameIsStuffedResentUntilAckedThenSeqAdvances() throws Exception {
        send(0x50, 0x11, 0x02, (byte) 0x7E, (byte) 0x7D, (byte) 0x7C);
        byte[] raw = rawFrame(1000);
        // The header bytes here need no escaping, so raw offsets 11..16 are the three escaped
        // payload bytes.
        assertArrayEquals(new byte[] {0x7D, 0x5E, 0x7D, 0x5D, 0x7D, 0x5C}, Arrays.copyOfRange(raw, 11, 17));
        byte[] sent = unstuff(raw);
        // The phone sends as unit 0xA4, and its first message has seq 0.
        assertArrayEquals(body(0xA4, 0x50, 0x11, 0x02, 0, 0, 0x7E, 0x7D, 0x7C), sent);

        assertArrayEquals(sent, frame(1000)); // no ACK: sent again after 500 ms
        // The ACK repeats unit, category, command and seq 0, with type 1 and result 0x00.
        feed(body(0xA4, 0x50, 0x11, 0x02, 0, 1, 0x00));
        Thread.sleep(100);
        assertNull(frame(700)); // acknowledged: no more resends
        send(0x50, 0x11, 0x03, (byte) 1);
        // Index 6 of the body is seq, so it must now be 1.
        assertEquals(1, frame(1000)[6]);
    }

    @Test
    public void linkDropsAfterTenUnansweredResends() throws Exception {
        send(0x50, 0x11, 0x02, (byte) 5);
        // Each wait of 800 ms is longer than the 500 ms resend gap, so the loop ends only once
        // sending stops.
        int frames = 0;
        while (frame(800) != null) frames++;
        assertEquals(10, frames); // the first send and nine resends, then the 10th timeout drops the link
        assertTrue(linkLost());
        assertNotEquals(JK_BTOpenLinkCom.STATE_CONNECTED, com.getOPState());
    }

    @Test
    public void receiverFramesAreAckedDuplicatesAndBadCrcAnsweredShortFramesSkipped() throws Exception {
        byte[] volume = body(0x50, 0xA4, 0x12, 0x04, 7, 0, 0x7E);
        feed(volume);
        // The phone answers with seq 7, type 1 and result 0x00, and queues the unstuffed 0x7E
        // payload.
        assertArrayEquals(body(0x50, 0xA4, 0x12, 0x04, 7, 1, 0x00), frame(1000));
        JK_DataQueue.JK_DataQueueElement e = queued(0x50);
        assertEquals(0x12, e.Dcat);
        assertArrayEquals(new byte[] {0x7E}, e.payload);

        feed(volume); // same unit, command and seq as the previous frame
        // The duplicate is answered with result 0x02 instead of 0x00.
        assertArrayEquals(body(0x50, 0xA4, 0x12, 0x04, 7, 1, 0x02), frame(1000));

        byte[] bad = body(0x50, 0xA4, 0x12, 0x0C, 8, 0, 0x01);
        // Flipping the lowest bit of the CRC's low byte makes the check fail; the answer carries
        // result 0x05.
        bad[bad.length - 1] ^= 1;
        feed(bad);
        assertArrayEquals(body(0x50, 0xA4, 0x12, 0x0C, 8, 1, 0x05), frame(1000));

        toPhone.write(new byte[] {'~', 0x0B, '|'}); // too short for a frame: skipped, the link lives on
        feed(body(0x50, 0xA4, 0x12, 0x0C, 9, 0, 0x01));
        assertArrayEquals(body(0x50, 0xA4, 0x12, 0x0C, 9, 1, 0x00), frame(1000));
        assertEquals(0x0C, queued(0x50).Dcmd); // neither the duplicate nor the bad frame was queued
    }

    @Test
    public void aFrameWhoseStartCameWithThePreviousFrameIsAccepted() throws Exception {
        byte[] first = stuffed(body(0x50, 0xA4, 0x12, 0x04, 10, 0, 0x14));
        byte[] second = stuffed(body(0x50, 0xA4, 0x12, 0x0C, 11, 0, 0x01));
        // One write carries a whole frame plus the first 6 bytes of the next one; the rest of the
        // second frame follows only after the first ACK is checked.
        byte[] read = Arrays.copyOf(first, first.length + 6); // one read: a whole frame and the next one's start
        System.arraycopy(second, 0, read, first.length, 6);
        toPhone.write(read);
        toPhone.flush();
        assertArrayEquals(body(0x50, 0xA4, 0x12, 0x04, 10, 1, 0x00), frame(1000));
        toPhone.write(Arrays.copyOfRange(second, 6, second.length));
        toPhone.flush();
        assertArrayEquals(body(0x50, 0xA4, 0x12, 0x0C, 11, 1, 0x00), frame(1000));
    }

    @Test
    public void endOfStreamDropsTheLink() throws Exception {
        // Closing the writing end gives the phone's reader end of stream.
        toPhone.close();
        assertTrue(linkLost());
    }
}
