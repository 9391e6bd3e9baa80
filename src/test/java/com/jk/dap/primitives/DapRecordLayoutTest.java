/*
 * Checks that several DAP record types serialize to fixed byte counts, with chosen fields landing
 * at fixed offsets. Each record is filled through its setters and serialized by bytes(), which
 * first makes the write count, the stream length and GetSize() agree. Slices taken with at() are
 * then compared byte by byte. Multi-byte values appear low byte first: for example, 0x1234 written
 * into a four-byte field reads 0x34, 0x12, 0, 0.
 */
package com.jk.dap.primitives;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.jk.dap.IDapSerializable;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.junit.Test;

public class DapRecordLayoutTest {

    /** Serializes r, checking that it writes exactly GetSize() bytes and returns that count. */
    private static byte[] bytes(IDapSerializable r, int sizeTheCallersUse) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The three asserts tie together the count Serialize reports, the bytes that actually
        // reached the stream and GetSize(). A record that skips or adds a field therefore fails
        // here, before any offset is checked.
        assertEquals(sizeTheCallersUse, r.Serialize(out));
        assertEquals(sizeTheCallersUse, out.size());
        assertEquals(sizeTheCallersUse, r.GetSize());
        return out.toByteArray();
    }

    /**
     * Arrays.copyOfRange pads with zeros when from + len runs past the end of b, so an over-long
     * slice compares against zeros instead of throwing.
     */
    private static byte[] at(byte[] b, int from, int len) {
        return Arrays.copyOfRange(b, from, from + len);
    }

    /**
     * The code size is fixed at 2. Serialized, the string is a two-byte length, a two-byte code
     * size and a four-byte offset, so str(6, 0x10) reads 6,0, 2,0, 0x10,0,0,0.
     */
    private static DAPSTR str(int length, long offset) {
        DAPSTR s = new DAPSTR();
        s.setLength(length);
        s.setCodeSize(2);
        s.setOffset(offset);
        return s;
    }

    @Test
    public void recordsWriteTheSizesTheTableOfContentsCountsWithFieldsInPlace() throws Exception {
        // DapTocInfo/DapHeaderInfo count 64 per track, 4 per track2, 16 per name record, 128 for the TOC.
        TRACK_INFO track = new TRACK_INFO();
        track.setArtistId(2);
        track.setFile(str(6, 0x10));
        // -1 shows up as four 0xFF bytes at offset 46, right before the two-byte album art id 3.
        track.setSabiStartTime(-1);
        track.setAlbumArtId(3);
        // The last four bytes hold the low 32 bits of -2147483648, which is 0x80000000, so they
        // read 0,0,0,0x80.
        track.setImpress(-2147483648L, -2147483648L);
        byte[] b = bytes(track, 64);
        assertArrayEquals(new byte[] {2, 0}, at(b, 2, 2));
        assertArrayEquals(new byte[] {6, 0, 2, 0, 0x10, 0, 0, 0}, at(b, 38, 8));
        assertArrayEquals(new byte[] {-1, -1, -1, -1, 3, 0}, at(b, 46, 6));
        assertArrayEquals(new byte[] {0, 0, 0, (byte) 0x80}, at(b, 60, 4));

        TRACK_INFO2 track2 = new TRACK_INFO2();
        track2.setSabiDuration(0x1234);
        assertArrayEquals(new byte[] {0x34, 0x12, 0, 0}, bytes(track2, 4));

        NAME_INFO name = new NAME_INFO();
        name.setName(str(8, 4));
        name.setTrackCount(3);
        // 0x10002 splits into a low half of 2 and a high half of 1, so the last four bytes read
        // 2,0,1,0.
        name.setTrackOffset(0x10002);
        assertArrayEquals(new byte[] {8, 0, 2, 0, 4, 0, 0, 0, 3, 0, 0, 0, 2, 0, 1, 0}, bytes(name, 16));

        DB_TOC toc = new DB_TOC();
        // 192 fits in the low byte and is written as (byte) 192 with a zero high byte.
        toc.setTrackInfoPointer(192);
        toc.setAlbumArtPathPointer(0x500);
        toc.setExtendBrowsToc(0x600);
        toc.setCrossfadePathPointer(7);
        b = bytes(toc, 128);
        assertArrayEquals(new byte[] {(byte) 192, 0}, at(b, 0, 2));
        // 0x500 has a low byte of 0 and a high byte of 5, so offset 96 reads {0, 5}; 0x600 reads
        // the same way at offset 108.
        assertArrayEquals(new byte[] {0, 5}, at(b, 96, 2));
        assertArrayEquals(new byte[] {0, 6}, at(b, 108, 2));
        // The crossfade pointer takes the last eight bytes of the 128, so a small value like 7 is
        // followed by seven zeros.
        assertArrayEquals(new byte[] {7, 0, 0, 0, 0, 0, 0, 0}, at(b, 120, 8));

        EXTENSIBLE_PLAYLIST_HEADER header = new EXTENSIBLE_PLAYLIST_HEADER();
        header.setPlaylistInfoType(2);
        header.setPlaylistInfoPointer(0x100);
        header.setPlaylistTrackInfoCount(5);
        // The size comes from the class constant. The playlist track count is checked in the
        // record's last two bytes, so its place follows SIZE. Type 2 and pointer 0x100 lead the
        // record as 2,0,0,0,0,1.
        b = bytes(header, EXTENSIBLE_PLAYLIST_HEADER.SIZE);
        assertArrayEquals(new byte[] {2, 0, 0, 0, 0, 1}, at(b, 0, 6));
        assertArrayEquals(new byte[] {5, 0}, at(b, b.length - 2, 2));
    }
}
