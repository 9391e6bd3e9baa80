/*
 * Robolectric tests that drive JK_CMDControl through small queue helpers. send() wraps the command
 * in a JK_MSGQueue element, and getCMDsendfunction writes any encoded payload to out. It returns
 * SENT, NO_OBJECT or NOT_SENT. recv() pushes one JK_DataQueue element through
 * AnalyzeCMDrecvfunction, which puts the decoded object in result and may queue answers in msgs.
 * It returns a status byte such as 0xB0, 0xB1, 0xB3, 0xB4, 0xB7 or 0xB8.
 */
package com.jk.openlink.controller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.charset.Charset;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Command encoding (getCMDsendfunction) and message decoding (AnalyzeCMDrecvfunction). */
@RunWith(RobolectricTestRunner.class)
public class JK_CMDControlTest {
    private static final byte SENT = (byte) 0xD1, NO_OBJECT = (byte) 0xD2, NOT_SENT = (byte) 0xD3;
    private final JK_CMDControl ctl = new JK_CMDControl();
    private final JK_DataQueue out = new JK_DataQueue();
    private final JK_MSGQueue msgs = new JK_MSGQueue();
    /**
     * One element is reused by every recv call, so each check reads what the latest decode left in
     * Qobj.
     */
    private final JK_MSGQueue.JK_MSGQueueElement result = msgs.new JK_MSGQueueElement();

    private byte send(int addr, int cat, int cmd, Object obj) {
        return ctl.getCMDsendfunction(out, (byte) addr,
                msgs.createMSGQueueElement((byte) addr, (byte) cat, (byte) cmd, (byte) 0, obj));
    }

    private byte[] sentPayload() {
        JK_DataQueue.JK_DataQueueElement e = out.removeAvaiableDataQueueList();
        // Only payload_size bytes are kept, and a null payload counts as empty. A null result
        // means nothing was queued to send.
        return e == null ? null : Arrays.copyOf(e.payload == null ? new byte[0] : e.payload, e.payload_size);
    }

    private byte recv(int addr, int cat, int cmd, byte[] payload) {
        JK_DataQueue in = new JK_DataQueue();
        in.addDataQueueList((byte) addr, (byte) cat, (byte) cmd, payload.length, payload);
        return ctl.AnalyzeCMDrecvfunction(result, in.removeAvaiableDataQueueList(), msgs);
    }

    private static byte[] bytes(int... v) {
        byte[] b = new byte[v.length];
        for (int i = 0; i < v.length; i++) b[i] = (byte) v[i];
        return b;
    }

    /** Current-source text (title 05, artist 06, album 07): language, charset, track, length, text. */
    private static byte[] text(int cs1, int cs2, String s, String charset) {
        // For "Song" in UTF-8 this gives a 12-byte message with m[7]=4 and the text at 8..11.
        // Bytes 0 and 3..5 stay zero.
        byte[] t = s.getBytes(Charset.forName(charset));
        byte[] m = new byte[8 + t.length];
        m[1] = (byte) cs1; m[2] = (byte) cs2; m[6] = 3; m[7] = (byte) t.length;
        System.arraycopy(t, 0, m, 8, t.length);
        return m;
    }

    @Test
    public void mainUnitCommandsCarryTheirValue() {
        assertEquals(SENT, send(0x50, 0x11, 0x02, new int[] {23}));
        assertArrayEquals(bytes(23), sentPayload());
        assertEquals(SENT, send(0x50, 0x11, 0x01, bytes(4, 0x10)));
        assertArrayEquals(bytes(4, 0x10), sentPayload());
        assertEquals(SENT, send(0x50, 0x3B, 0x12, null));
        assertArrayEquals(new byte[0], sentPayload());
        assertEquals(NO_OBJECT, send(0x50, 0x11, 0x03, null));
        assertNull(sentPayload());
    }

    @Test
    public void trackNumbersGoAsBcdWithinTheirLimitsAndOnce() {
        // 1234 goes out as the BCD bytes 0x12 0x34. The same request again is refused, and 10000
        // does not fit four digits.
        assertEquals(SENT, send(0x57, 0x11, 0x9C, new int[] {1234, 0}));
        assertArrayEquals(bytes(0x12, 0x34), sentPayload());
        assertEquals(NOT_SENT, send(0x57, 0x11, 0x9C, new int[] {1234, 0})); // already asked
        assertEquals(NOT_SENT, send(0x57, 0x11, 0x9C, new int[] {10000, 0}));
        // 42 becomes 0x00 0x42, and 100 is refused for this command, so nothing is queued.
        assertEquals(SENT, send(0x57, 0x11, 0x9F, new int[] {42, 0}));
        assertArrayEquals(bytes(0, 0x42), sentPayload());
        assertEquals(NOT_SENT, send(0x57, 0x11, 0x9F, new int[] {100, 0}));
        assertNull(sentPayload());
        // The 32-bit value goes out as four big-endian bytes, and the 12 shows up as 0x12.
        send(0x9C, 0x3B, 0x80, new int[] {0x01020304, 12}); // iPod name request: 32-bit track
        assertArrayEquals(bytes(1, 2, 3, 4, 0, 0x00, 0x12), sentPayload());
    }

    @Test
    public void handshakeMessagesQueueThePhonesAnswers() {
        // This handshake message queues two answers, taken from the head in the order 5B/02 then
        // 3B/01.
        assertEquals((byte) 0xB7, recv(0x50, 0x3B, 0x02, new byte[0]));
        assertEquals(0x02, msgs.removeMSGQueueList(0).Qcmd); // 5B/02
        assertEquals(0x01, msgs.removeMSGQueueList(0).Qcmd); // 3B/01
        assertEquals((byte) 0xB4, recv(0x50, 0x5B, 0x01, new byte[0]));
        assertEquals(0x34, msgs.removeMSGQueueList(0).Qcmd);
        assertEquals((byte) 0xB0, recv(0x50, 0x5B, 0x34, bytes(0, 1, 0, 0x14)));
        assertArrayEquals(bytes(0, 1, 0, 0x14), (byte[]) result.Qobj);
        // The same command with a 3-byte payload, one short of the accepted one, returns 0xB3.
        assertEquals((byte) 0xB3, recv(0x50, 0x5B, 0x34, bytes(0, 1, 0x14)));
    }

    @Test
    public void sourceStatusWaitsForItsInfoMessages() {
        byte[] status = new byte[24];
        // Bytes 0, 1 and 10 of the status and byte 23 fill the 12-int track array. Bytes 12..21
        // become toc.time.
        status[0] = 4; status[1] = 0x10; status[10] = 20; status[11] = 0x03; status[23] = 1;
        System.arraycopy("ROCK      ".getBytes(), 0, status, 12, 10);
        assertEquals((byte) 0xB1, recv(0x50, 0x5B, 0x12, status)); // two info messages announced
        JK_CtlPara.TOCInfo toc = (JK_CtlPara.TOCInfo) result.Qobj;
        assertArrayEquals(new int[] {4, 0x10, 0, 0, 0, 0, 0, 0, 0, 0, 20, 1}, toc.track);
        assertEquals("ROCK      ", toc.time);
        // The first info message returns 0xB1 again; the second returns 0xB8 and holds its own
        // text with track number 3.
        assertEquals((byte) 0xB1, recv(0x50, 0x12, 0x05, text(0x00, 0x6A, "Song", "UTF-8")));
        assertEquals((byte) 0xB8, recv(0x50, 0x12, 0x06, text(0x00, 0x6A, "Band", "UTF-8")));
        assertEquals("Band", ((JK_CtlPara.MusicTypeFile) result.Qobj).MusicS);
        assertEquals(3, ((JK_CtlPara.MusicTypeFile) result.Qobj).track_no);
    }

    @Test
    public void textsDecodeInTheCharsetTheyName() {
        // The two charset bytes select the decoder: 0x00 0x72 with GB18030 text, and 0x60 0x00
        // with windows-1251 text, both decode back to the original strings.
        recv(0x50, 0x12, 0x05, text(0x00, 0x72, "\u4e2d\u6587", "GB18030"));
        assertEquals("\u4e2d\u6587", ((JK_CtlPara.MusicTypeFile) result.Qobj).MusicS);
        recv(0x50, 0x12, 0x07, text(0x60, 0x00, "\u041f\u0440\u0438\u0432\u0435\u0442", "windows-1251"));
        assertEquals("\u041f\u0440\u0438\u0432\u0435\u0442", ((JK_CtlPara.MusicTypeFile) result.Qobj).MusicS);
    }

    @Test
    public void shortPayloadsAreRejectedNotThrown() {
        // Each payload is shorter than its command needs, and each must return 0xB3 instead of
        // throwing.
        assertEquals((byte) 0xB3, recv(0x50, 0x5B, 0x11, bytes(1)));
        assertEquals((byte) 0xB3, recv(0x50, 0x12, 0x01, bytes(0, 4, 0x10)));
        assertEquals((byte) 0xB3, recv(0x57, 0x5B, 0x80, bytes(9, 0, 0x6A, 0, 1)));
        assertEquals((byte) 0xB3, recv(0x16, 0x5C, 0x01, bytes(2)));
    }
}
