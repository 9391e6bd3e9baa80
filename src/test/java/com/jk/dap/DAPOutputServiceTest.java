/*
 * Runs DAPOutputService against a registered media library and the MoodsProvider, then reads the
 * written jvc.dap folder back with DapFileReading's word, dword and string readers to check
 * music.dap's records, playlists and mood lists. The service works on its own thread and reports
 * through notifications, so awaitFinish polls for the finish notification while idling the main
 * looper. All tests share one static card directory, which setUp sets as external storage and
 * which is deleted after the class. Besides a full run that is cancelled and replaced by a second
 * start, the tests cover a library that denies queries, a media-shared broadcast and a DAP folder
 * that cannot be created.
 */
package com.jk.dap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.jk.dap.primitives.ALBUM_ART_INFO;
import com.jk.dap.primitives.EXTENSIBLE_PLAYLIST_HEADER;
import com.jk.mood.MoodParams;
import com.jk.mood.MoodsColumns;
import com.jk.mood.MoodsProvider;
import com.jk.openlink.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

import standin.media.MediaStoreStandIn;

@RunWith(RobolectricTestRunner.class)
public class DAPOutputServiceTest extends DapFileReading {

    /** One card for the whole run: DapFileMode keeps the first storage path it sees. */
    private static File card;

    /** The library, whose next query after stall is set waits until the run is cancelled. */
    public static class StallingMedia extends MediaStoreStandIn {
        /**
         * The flag is volatile because the test thread sets it and the output thread clears it
         * while the test is waiting on it.
         */
        volatile boolean stall;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            if (stall) {
                // The flag is cleared before sleeping, so the test's wait loop ends as soon as the
                // output thread has reached this query, and only one query stalls.
                stall = false;
                try {
                    // The sleep is far longer than the test waits, so the cancelled run is
                    // expected to end it by interrupting the thread; the query then runs normally.
                    Thread.sleep(60000);
                } catch (InterruptedException e) {
                    // cancelled
                }
            }
            return super.query(uri, projection, selection, args, sort);
        }
    }

    @AfterClass
    public static void eject() throws IOException {
        // The tree is walked in reverse order so that files are deleted before their directories.
        if (card != null) Files.walk(card.toPath()).sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private String root;

    @Before
    public void setUp() throws IOException {
        // The card is created once and reused by every test, which is why the last test removes a
        // leftover jvc.dap itself.
        if (card == null) card = Files.createTempDirectory("sdcard").toFile();
        ShadowEnvironment.setExternalStorageDirectory(card.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        root = Environment.getExternalStorageDirectory().getPath();
        // MoodsProvider is registered under its authority, so the mood rows inserted below and the
        // service's queries reach the same provider.
        Robolectric.setupContentProvider(MoodsProvider.class, MoodsColumns.AUTHRITY);
    }

    private long song(MediaStoreStandIn media, String title, String artist, String album) throws IOException {
        // Each song is a 1000 ms silent MP3 at <root>/Music/<title>.mp3, so music.dap records its
        // folder as /Music and its file name as the title plus .mp3.
        File file = new File(root + "/Music/" + title + ".mp3");
        file.getParentFile().mkdirs();
        return media.addSong(MediaStoreStandIn.writeSilentMp3(file, 1000).getPath(), title, artist, album, 1000);
    }

    private void mood(long songId, String title, String album, int detail, int sabiStart) {
        ContentValues v = new ContentValues();
        v.put(MoodsColumns.SONG_ID, songId);
        v.put(MoodsColumns.PATH, root + "/Music/" + title + ".mp3");
        v.put(MoodsColumns.ALBUM, album);
        v.put(MoodsColumns.DETAIL_MOOD_ID, detail);
        v.put(MoodsColumns.SABI_START, sabiStart);
        // A row with no chorus start (-1) gets a zero duration and any other row gets 30000 ms; in
        // the written file, a start of 61000 with that duration reads back as 61+30, while -1
        // stays -1+0.
        v.put(MoodsColumns.SABI_DURATION, sabiStart < 0 ? 0 : 30000);
        app.getContentResolver().insert(MoodsColumns.CONTENT_URI, v);
    }

    private static Notification notification(int id) {
        NotificationManager manager = (NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads back, through the manager's shadow, the notification posted under that id, or null
        // when none is shown.
        return shadowOf(manager).getNotification(id);
    }

    /** Runs the main looper until the finish notification is up; returns its text. */
    private String awaitFinish() throws InterruptedException {
        // Polls up to 1000 times with 10 ms sleeps, about ten seconds, idling the main looper each
        // time so that work the output thread posts there can run; if no finish notification
        // appears, reading its text fails the test.
        for (int i = 0; i < 1000 && notification(R.string.notification_dap_output_finished_id) == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return shadowOf(notification(R.string.notification_dap_output_finished_id)).getContentText().toString();
    }

    /** "name=[titles]" of count NAME_INFO records at info whose track words (at list) are track record numbers. */
    private List<String> lists(long info, int count, long names, long list, List<String> titles) throws IOException {
        List<String> out = new ArrayList<String>();
        for (int r = 0; r < count; r++) {
            // Each NAME_INFO record is 16 bytes: its name string starts at the record, the track
            // count word is at +8, and the dword offset of its first word in the list is at +12.
            long at = info + 16L * r;
            List<String> tracks = new ArrayList<String>();
            // Each list word is a track record number and is used as an index into titles.
            for (int j = 0; j < w(at + 8); j++) tracks.add(titles.get(w(list + dw(at + 12) + 2 * j)));
            out.add(str(at, names) + "=" + tracks);
        }
        return out;
    }

    @Test
    public void writesMusicDapAndAlbumArtFromTheLibraryAndTheMoodRows() throws Exception {
        // StallingMedia takes the library's authority for this test, so the first run can be held
        // inside a query.
        StallingMedia media = Robolectric.setupContentProvider(StallingMedia.class, MediaStoreStandIn.AUTHORITY);
        long alpha = song(media, "Alpha", "Ann", "<unknown>");
        long bravo = song(media, "Bravo", "Bob", "Best");
        long charlie = song(media, "Charlie", "Bob", "Best");
        long delta = song(media, "Delta", "<unknown>", "Cool");
        media.addGenre("Rock", bravo, charlie);
        // Mix holds Delta and then Alpha, and the file keeps that order.
        media.addPlaylist("Mix", delta, alpha);
        // Reads the album id of Best, Bravo's album, so that the cover can be set for it and its
        // art path computed.
        Cursor c = app.getContentResolver().query(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, bravo), new String[] {"album_id"}, null, null, null);
        c.moveToFirst();
        long bestId = c.getLong(0);
        c.close();
        File cover = new File(root, "cover.png");
        try (FileOutputStream out = new FileOutputStream(cover)) {
            // A 300 by 200 PNG is written as the cover for Best, the album of Bravo and Charlie.
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        media.setAlbumArt(bestId, cover.getPath());
        // Alpha gets detail mood 2 and no chorus, Bravo gets mood 12 with a chorus at 61000 ms,
        // and Delta gets mood 12 without one; Charlie has no mood row.
        mood(alpha, "Alpha", "", 2, -1);
        mood(bravo, "Bravo", "Best", 12, 61000);
        mood(delta, "Delta", "Cool", 12, -1);

        // as the preference screen and the startup receiver start it; a second start cancels the first run
        Intent start = new Intent(app, DAPOutputService.class);
        // The first start stalls in its first library query, and the test issues the second start
        // only after the flag has been cleared, so the cancel lands while a run is really under
        // way.
        media.stall = true;
        ServiceController<DAPOutputService> service =
                Robolectric.buildService(DAPOutputService.class, start).create().startCommand(0, 1);
        // While the run is under way, the progress notification uses the
        // notification_dap_outputting_14 layout.
        assertEquals(R.layout.notification_dap_outputting_14,
                notification(R.string.notification_dap_output_progress_id).contentView.getLayoutId());
        while (media.stall) Thread.sleep(5);
        service.startCommand(0, 2);
        // A wake lock is held while the second run works.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

        assertEquals("Output of analyzed data finished.", awaitFinish());
        // After finishing, the progress notification is removed and the service stops itself;
        // destroying it then releases the wake lock.
        assertNull(notification(R.string.notification_dap_output_progress_id));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

        // no short names here: only music.dap
        assertArrayEquals(new String[] {"art", "music.dap"}, sorted(new File(root, "jvc.dap").list()));
        // The Best cover is written under art, at the path ALBUM_ART_INFO gives for index 0 and
        // that album id.
        assertTrue(new File(root + "/jvc.dap/" + ALBUM_ART_INFO.getPathName(0, bestId)).length() > 0);
        f = new RandomAccessFile(root + "/jvc.dap/music.dap", "r");
        // The table of contents is read as 28 dwords from offset 64; its first entry, the track
        // records, starts at 192.
        long[] toc = new long[28];
        for (int i = 0; i < toc.length; i++) toc[i] = dw(64 + 4 * i);
        assertEquals(0x4244574BL, dw(0));
        assertEquals(192, toc[0]);
        List<String> titles = new ArrayList<String>();
        List<String> records = new ArrayList<String>();
        // w(8) is the track count, and each track record is 64 bytes from toc[0].
        for (int k = 0; k < w(8); k++) {
            long r = toc[0] + 64L * k;
            titles.add(str(r + 6, toc[1]));
            // Each record's fields are resolved through their tables: folder and file name, then
            // the genre, artist and album ids through 16-byte NAME_INFO records, and the art index
            // through 20-byte art records with their path at +8; the chorus start comes from the
            // record, cast to int so 0xFFFFFFFF shows as -1, and the duration comes from the
            // parallel dword table at toc[26].
            records.add(str(r + 30, toc[4]) + str(r + 38, toc[5]) + " " + str(toc[7] + 16L * w(r), toc[8])
                    + "/" + str(toc[11] + 16L * w(r + 2), toc[12]) + "/" + str(toc[15] + 16L * w(r + 4), toc[16])
                    + " art " + str(toc[23] + 20L * w(r + 50) + 8, toc[24]) + " sabi " + (int) dw(r + 46) + "+" + dw(toc[26] + 4L * k));
        }
        String art = ALBUM_ART_INFO.getPathName(0, bestId);
        // Names the library leaves unknown come out as Unknown genre, Unknown artist and Unknown
        // album, such as Delta's <unknown> artist, and tracks without album art get an empty path;
        // Charlie, with no mood row, reads -1+0 like the rows without a chorus.
        assertEquals(Arrays.asList(
                "/Music/Bravo.mp3 Rock/Bob/Best art " + art + " sabi 61+30",
                "/Music/Charlie.mp3 Rock/Bob/Best art " + art + " sabi -1+0",
                "/Music/Delta.mp3 Unknown genre/Unknown artist/Cool art  sabi -1+0",
                "/Music/Alpha.mp3 Unknown genre/Ann/Unknown album art  sabi -1+0"), records);
        assertEquals(Arrays.asList("Mix=[Delta, Alpha]"), lists(toc[20], w(24), toc[21], toc[22], titles));

        // The extension block at toc[27] holds 8-byte entries from +4, and entry 13 points to the
        // playlist headers.
        long headers = dw(toc[27] + 4 + 13 * 8);
        List<String> moods = new ArrayList<String>();
        // Two mood header groups come first: the first holds 13 detail moods and the second 4
        // summary moods, one record per mood in id order.
        for (int g = 0; g < 2; g++) {
            long h = headers + (long) EXTENSIBLE_PLAYLIST_HEADER.SIZE * g;
            moods.addAll(lists(dw(h + 4), w(h + 10), dw(h + 12), dw(h + 20), titles));
        }
        List<String> expected = new ArrayList<String>();
        for (int id = 1; id <= 13; id++) {
            // Alpha lands under detail mood 2 and summary 0, while Bravo and Delta land under 12
            // and 3; every other mood is written with an empty list.
            expected.add(MoodParams.getMoodName(app, id) + "=" + (id == 2 ? "[Alpha]" : id == 12 ? "[Bravo, Delta]" : "[]"));
        }
        for (int s = 0; s < 4; s++) {
            expected.add(MoodParams.getDAPSummaryMoodName(app, s) + "=" + (s == 0 ? "[Alpha]" : s == 3 ? "[Bravo, Delta]" : "[]"));
        }
        assertEquals(expected, moods);
        // The third header, right after the two mood groups, has 4 records, and its word list is
        // the last thing in the file: the list start plus two bytes per word equals the file
        // length.
        long links = headers + (long) EXTENSIBLE_PLAYLIST_HEADER.SIZE * 2;
        assertEquals(4, w(links + 10));
        assertEquals(f.length(), dw(links + 20) + 2L * w(links + 26));
        f.close();
    }

    @Test
    public void aFailedRunOrSharedMediaStopsTheService() throws Exception {
        // no native shortname library here: the code's own "unavailable" path
        ShortNameTranslator.initialize(app);
        assertFalse(ShortNameTranslator.isAvailable());

        // an exception on the output thread (as past 0x7FFF names) ends the run and the service
        MediaStoreStandIn.registerDenied();
        ServiceController<DAPOutputService> failed =
                Robolectric.buildService(DAPOutputService.class, new Intent(app, DAPOutputService.class)).create().startCommand(0, 1);
        assertEquals("Output of analyzed data canceled.", awaitFinish());
        assertTrue(shadowOf(failed.get()).isStoppedBySelf());
        failed.destroy();

        ServiceController<DAPOutputService> shared = Robolectric.buildService(DAPOutputService.class).create();
        // A media-shared broadcast for the card's path, delivered by idling the looper, makes a
        // service that was only created stop itself without any start command.
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SHARED, Uri.parse("file://" + root)));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(shared.get()).isStoppedBySelf());
    }

    @Test
    public void aDapFileThatCannotBeWrittenIsNotReportedAsFinished() throws Exception {
        // One song is registered so that the run has something to write.
        song(MediaStoreStandIn.register(), "Echo", "Eve", "Eden");
        File folder = new File(root, "jvc.dap");
        // Removes a jvc.dap left on the shared card by an earlier test before a plain file is put
        // in its place.
        if (folder.exists()) Files.walk(folder.toPath()).sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        // a plain file where the DAP folder goes, so music.dap cannot be opened
        assertTrue(folder.createNewFile());
        try {
            ServiceController<DAPOutputService> service =
                    Robolectric.buildService(DAPOutputService.class, new Intent(app, DAPOutputService.class)).create().startCommand(0, 1);
            // When music.dap cannot be opened, the run reports cancellation instead of finishing.
            assertEquals("Output of analyzed data canceled.", awaitFinish());
            service.destroy();
        } finally {
            // The plain file is removed even if an assertion fails, so later tests on the shared
            // card can create the folder.
            folder.delete();
        }
    }

    private static String[] sorted(String[] names) {
        // File.list gives no order, so the names are sorted in place before they are compared.
        Arrays.sort(names);
        return names;
    }
}
