/*
 * Builds DAP sections in memory with DapBuilder and DapDuplicator, writes them with DapWriter, and
 * reads the file back with DapFileReading to check that each offset in the table of contents and
 * the extension block points at the section it names. The second test checks DapWriter inside a
 * cancelled CancelableThread: a write that starts after cancellation returns without replacing the
 * existing file or leaving its temp file behind. Small helpers build tracks and playlists and
 * render NAME_INFO records as name=list strings.
 */
package com.jk.dap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jk.dap.primitives.ALBUM_ART_INFO;
import com.jk.dap.primitives.EXTENSIBLE_PLAYLIST_HEADER;
import com.jk.tools.CancelableThread;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DapFileTocTest extends DapFileReading {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * "name=[track ids]" per NAME_INFO record at info, its tracks read as positions from the word list at
     * list; "name=count" without byPosition (ex-playlists keep ids or positions).
     */
    private List<String> playlists(long info, int count, long names, long list, List<DapTrack> byPosition) throws IOException {
        List<String> out = new ArrayList<String>();
        for (int r = 0; r < count; r++) {
            // Records are 16 bytes, with the count word at +8 and the dword offset into the word
            // list at +12.
            long at = info + 16L * r;
            List<Integer> ids = new ArrayList<Integer>();
            for (int j = 0; j < w(at + 8); j++) {
                int word = w(list + dw(at + 12) + 2 * j);
                // With byPosition, each word is a position in the sorted track list and is mapped
                // to that track's id; without it the words are kept as they are and only their
                // count is printed.
                ids.add(byPosition == null ? word : byPosition.get(word).getTrackId());
            }
            out.add(str(at, names) + "=" + (byPosition == null ? String.valueOf(ids.size()) : ids));
        }
        return out;
    }

    private static DapTrack track(int id, String title, String genre, String artist, String album, int no, boolean art) {
        // The folder is /Music/<album> and the file <title>.mp3; the remaining numbers derive from
        // id, so id 10 gives 10, 110, 5 and 0, with short folder MUSIC and short file T10.MP3.
        return new DapTrack(id, title, genre, artist, album, no, "/Music/" + album, title + ".mp3",
                "MUSIC", "T" + id + ".MP3", id, id + 100, id / 2, 0, art);
    }

    private static DapPlaylist list(String name, int... ids) {
        DapPlaylist p = new DapPlaylist(name);
        for (int id : ids) p.add(id);
        return p;
    }

    @Test
    public void everyPointerOfABuiltFileLandsOnItsSection() throws Exception {
        // Track 14 has an empty genre, artist and album, so it must come out under the fallback
        // names passed to build.
        List<DapTrack> tracks = Arrays.asList(
                track(10, "Blue", "Jazz", "Miles", "Kind", 2, true),
                track(11, "So What", "Jazz", "Miles", "Kind", 1, true),
                track(12, "Alpha", "Rock", "Band", "First", 1, false),
                track(14, "Zed", "", "", "", 1, false));
        List<DapPlaylist> playlists = Arrays.asList(list("Mix", 12, 10), list("Chill", 11));
        // Three groups of extended playlists, each written under its own header.
        List<List<DapPlaylist>> ex = Arrays.asList(
                Arrays.asList(list("Calm", 10, 11), list("Happy")),
                Arrays.asList(list("Sum", 12)),
                Arrays.asList(list("Link", 0, 1)));
        DapBuilder builder = new DapBuilder();
        // build must succeed, and its last argument supplies the names used for an empty genre,
        // artist and album.
        assertTrue(builder.build(tracks, playlists, ex,
                Arrays.asList(new AlbumArtInfo(5, 0, 220, 220, 1234, "/a.jpg")), null,
                new String[] {"Unknown genre", "Unknown artist", "Unknown album"}));
        DapDuplicator domestic = new DapDuplicator(builder, playlists);
        List<DapTrack> sorted = builder.getSortedTrackList();

        // the overseas file (the builder's sections) and music.dap (the duplicator's), in DapFileMode's order
        List<List<IDapSerializable>> files = Arrays.asList(
                Arrays.<IDapSerializable>asList(builder.getHeaderInfo(), builder.getTocInfo(), builder.getTrackInfo(),
                        builder.getGenreInfo(), builder.getArtistInfo(), builder.getAlbumInfo(), builder.getPlaylistInfo(),
                        builder.getAlbumArtInfo(), builder.getAlbumVolumeInfo(), builder.getTrackInfo2(),
                        builder.getExtBrowseToc(), builder.getExtBrowseInfo(), builder.getExPlaylistHeader(),
                        builder.getExtPlaylistInfo()),
                Arrays.<IDapSerializable>asList(domestic.getHeaderInfo(), domestic.getTocInfo(), domestic.getTrackInfo(),
                        domestic.getGenreInfo(), domestic.getArtistInfo(), domestic.getAlbumInfo(), domestic.getPlaylistInfo(),
                        domestic.getAlbumArtInfo(), domestic.getAlbumVolumeInfo(), domestic.getTrackInfo2(),
                        domestic.getExtBrowseToc(), domestic.getExtBrowseInfo(), domestic.getExPlaylistHeader(),
                        domestic.getExtPlaylistInfo()));
        for (List<IDapSerializable> sections : files) {
            // Both layouts are written to the same path in turn, and each pass reopens the file;
            // every check below must hold for both layouts.
            File file = new File(dir.getRoot(), "jvc.dap/music.dap");
            new DapWriter().write(file.getPath(), sections, null);
            f = new RandomAccessFile(file, "r");
            long[] toc = new long[32];
            // Here the table of contents is read as 32 dwords from offset 64, and its last four
            // entries are expected to be zero.
            for (int i = 0; i < 32; i++) toc[i] = dw(64 + 4 * i);
            assertEquals(0x4244574BL, dw(0));
            assertEquals(192, toc[0]);
            assertEquals(tracks.size(), w(8));
            for (int k = 0; k < sorted.size(); k++) {
                DapTrack t = sorted.get(k);
                long r = toc[0] + 64L * k;
                // Each 64-byte track record holds string references for the title (+6), short
                // folder (+14), short file (+22), folder (+30) and file (+38), each into its own
                // table.
                assertEquals(t.getTrackName(), str(r + 6, toc[1]));
                assertEquals(t.getShortFolderName(), str(r + 14, toc[2]));
                assertEquals(t.getShortFileName(), str(r + 22, toc[3]));
                assertEquals(t.getFolderName(), str(r + 30, toc[4]));
                assertEquals(t.getFileName(), str(r + 38, toc[5]));
                // genre, artist and album ids are the numbers of their NAME_INFO records
                assertEquals(t.getGenreName().isEmpty() ? "Unknown genre" : t.getGenreName(), str(toc[7] + 16L * w(r), toc[8]));
                assertEquals(t.getArtistName().isEmpty() ? "Unknown artist" : t.getArtistName(), str(toc[11] + 16L * w(r + 2), toc[12]));
                assertEquals(t.getAlbumName().isEmpty() ? "Unknown album" : t.getAlbumName(), str(toc[15] + 16L * w(r + 4), toc[16]));
                // Only tracks marked as having art get the ALBUM_ART_INFO path for index 0 and
                // their album id; the others point at an empty string.
                assertEquals(t.isExistAblumArt() ? ALBUM_ART_INFO.getPathName(0, t.getAlbumId()) : "",
                        str(toc[23] + 20L * w(r + 50) + 8, toc[24]));
                assertEquals(t.getSabiStart(), dw(r + 46));
                assertEquals(t.getSabiDuration(), dw(toc[26] + 4L * k));
            }
            List<String> titles = new ArrayList<String>();
            // toc[6] lists the track positions sorted by title, which gives Alpha, Blue, So What,
            // Zed.
            for (int k = 0; k < sorted.size(); k++) titles.add(sorted.get(w(toc[6] + 2 * k)).getTrackName());
            assertEquals(Arrays.asList("Alpha", "Blue", "So What", "Zed"), titles);

            // each genre/artist/album record's runs in every track list hold the tracks with its id;
            // columns: info slot, header count at, id at in TRACK_INFO, track list slots
            int[][] nameSections = {{7, 12, 0, 9, 10}, {11, 16, 2, 13, 14}, {15, 20, 4, 17, 18, 19}};
            // For each record, every word in each of its track lists must be a track whose genre,
            // artist or album id word equals that record's number, and the counts over all records
            // must add up to the four tracks.
            for (int[] s : nameSections) {
                int total = 0;
                for (int rec = 0; rec < w(s[1]); rec++) {
                    long at = toc[s[0]] + 16L * rec;
                    for (int l = 3; l < s.length; l++)
                        for (int j = 0; j < w(at + 8); j++)
                            assertEquals(rec, w(toc[0] + 64L * w(toc[s[l]] + dw(at + 12) + 2 * j) + s[2]));
                    total += w(at + 8);
                }
                assertEquals(tracks.size(), total);
            }
            List<String> got = playlists(toc[20], w(24), toc[21], toc[22], sorted);
            Collections.sort(got);
            // Mix keeps its order, 12 then 10, when read through the positions in the sorted track
            // list.
            assertEquals(Arrays.asList("Chill=[11]", "Mix=[12, 10]"), got);
            // The span from toc[25] to toc[26] is four bytes per album string, and the word read
            // at each of its addresses has a zero low byte.
            assertEquals(4L * builder.getStringTables()[DapBuilder.STRING_TABLE_ALBUM].GetCount(), toc[26] - toc[25]);
            for (long a = toc[25]; a < toc[26]; a++) assertEquals(0, w(a) & 0xFF);
            assertEquals(Arrays.asList(0L, 0L, 0L, 0L), Arrays.asList(toc[28], toc[29], toc[30], toc[31]));

            long ext = toc[27];
            // The extension block starts with its size word, 116, followed by a pointer to the
            // data right after the block.
            assertEquals(116, w(ext));
            assertEquals(ext + 116, dw(ext + 4));
            // The word at that spot is Jazz's genre record number.
            assertEquals("Jazz", str(toc[7] + 16L * w(ext + 116), toc[8]));
            // The block's entries are 8 bytes each from +4: entry 3 repeats toc[10], and entry 13
            // points to the playlist headers, which follow the browse info.
            assertEquals(toc[10], dw(ext + 4 + 3 * 8));
            long headers = dw(ext + 4 + 13 * 8);
            assertEquals(ext + 116 + builder.getExtBrowseInfo().GetSize(), headers);
            // The same entry also carries the header size and the group count, 3.
            assertEquals(EXTENSIBLE_PLAYLIST_HEADER.SIZE, w(ext + 4 + 13 * 8 + 4));
            assertEquals(3, w(ext + 4 + 13 * 8 + 6));
            List<String> exLists = new ArrayList<String>();
            long end = 0;
            for (int g = 0; g < 3; g++) {
                long h = headers + EXTENSIBLE_PLAYLIST_HEADER.SIZE * g;
                // Headers are numbered from 1 in order.
                assertEquals(g + 1, w(h));
                exLists.addAll(playlists(dw(h + 4), w(h + 10), dw(h + 12), dw(h + 20), null));
                // end keeps where the last header's word list ends, which must be the end of the
                // file.
                end = dw(h + 20) + 2L * w(h + 26);
            }
            // Only counts are compared here, so Link's entries 0 and 1 count as two.
            assertEquals(Arrays.asList("Calm=2", "Happy=0", "Sum=1", "Link=2"), exLists);
            assertEquals(f.length(), end);
            f.close();
        }
    }

    @Test
    public void aCancelledWriteKeepsTheFileItWouldReplace() throws Exception {
        File file = new File(dir.getRoot(), "jvc.dap/music.dap");
        // A complete file holding a single string table is written first, and its bytes are kept
        // for comparison.
        DapStringTableBuilder complete = new DapStringTableBuilder(false, true);
        complete.Add("complete");
        new DapWriter().write(file.getPath(), Arrays.<IDapSerializable>asList(complete.Commit()), null);
        byte[] good = Files.readAllBytes(file.toPath());
        // An empty committed table is passed twice, giving the second write two items, so a stop
        // after the first item leaves that write unfinished.
        DapStringTable part = new DapStringTableBuilder(false, true).Commit();
        boolean[] returned = new boolean[1];
        // the run is cancelled as the output starts: the writer stops after its first item
        CancelableThread output = new CancelableThread(() -> {
            while (!Thread.interrupted()) Thread.yield();
            try {
                new DapWriter().write(file.getPath(), Arrays.<IDapSerializable>asList(part, part), null);
                returned[0] = true;
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        });
        output.start();
        output.cancel();
        // returned is checked straight after cancel, so the test relies on cancel waiting for the
        // thread; it also shows that the write returned normally instead of throwing.
        assertTrue(returned[0]);
        // The old file is unchanged byte for byte, and no temp file is left in the folder.
        assertArrayEquals(good, Files.readAllBytes(file.toPath()));
        assertFalse(new File(file.getParentFile(), "temp").exists());
    }
}
