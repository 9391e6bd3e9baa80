/*
 * Tests SongProducer and SongConsumer run back to back on the test thread, sharing one EventFlags.
 * The producer queues songs from the media library and the consumer analyses them into mood rows.
 * A song id of -1 means a whole-library run, and any other id re-analyses just that song. The
 * first test checks which songs are queued, the queue STATUS and GENRE, the mood and highlight
 * written, and that a single-song run replaces that song's row. The second test checks that a
 * failed media query ends the producer with RESULT_NG.
 */
package com.jk.mood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.jk.tools.EventFlags;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.media.MediaStoreStandIn;

@RunWith(RobolectricTestRunner.class)
public class SongProducerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<String>();
    private MediaStoreStandIn media;

    /**
     * Both callbacks append to one events list, so the string compared below records the order of
     * producer and consumer results.
     */
    private final SongProducer.Callback producerCallback = new SongProducer.Callback() {
        @Override public void onStart(int trackNum) { events.add("start " + trackNum); }
        @Override public void onFinish(RESULT result) { events.add("producer " + result); }
    };
    private final SongConsumer.Callback consumerCallback = new SongConsumer.Callback() {
        // Per-file callbacks are ignored; only totals are checked.
        @Override public void onStartFile(long contentId, int index, String title, String album) { }
        @Override public void onFinishFile(long contentId) { }
        @Override public void onFinish(RESULT result, int dataCount) { events.add("consumer " + result + " " + dataCount); }
    };

    @Before
    public void setUp() {
        media = MoodAnalyzerTest.stores();
    }

    /**
     * The producer runs first so its queue is filled before the consumer reads it. The consumer's
     * flag is true only for a single-song run.
     */
    private void run(long songId) {
        EventFlags flags = new EventFlags(-1L);
        new SongProducer(context, flags, songId, producerCallback).run();
        new SongConsumer(context, flags, songId != -1, consumerCallback).run();
    }

    /** DETAIL_MOOD_ID and SABI_START of each mood row of the song. */
    private List<int[]> moods(long songId) {
        List<int[]> rows = new ArrayList<int[]>();
        Cursor c = context.getContentResolver().query(MoodsColumns.CONTENT_URI,
                new String[]{ "DETAIL_MOOD_ID", "SABI_START" }, "SONG_ID=?", new String[]{ "" + songId }, null);
        while (c.moveToNext()) rows.add(new int[]{ c.getInt(0), c.getInt(1) });
        c.close();
        return rows;
    }

    /**
     * Returns the song's queue row as "STATUS GENRE", or "none" when the song has no queue row.
     */
    private String analyzing(long songId) {
        Cursor c = context.getContentResolver().query(AnalyzingSongsColumns.CONTENT_URI,
                new String[]{ "STATUS", "GENRE" }, "SONG_ID=?", new String[]{ "" + songId }, null);
        String row = c.moveToFirst() ? c.getInt(0) + " " + c.getString(1) : "none";
        c.close();
        return row;
    }

    @Test
    public void analyzesEachNewMusicSongIntoOneMoodRowAndPinpointReplacesIt() throws Exception {
        // A text file with an audio name, which analysis cannot read.
        File broken = tmp.newFile("broken.mp3");
        FileOutputStream out = new FileOutputStream(broken);
        out.write("no audio".getBytes());
        out.close();
        // The assertions below refer to these songs as ids 1 to 5, in the order they are added.
        long quietId = media.addSong(SoundAnalyzerTest.quietTone(tmp.newFile("quiet.wav")).getPath(), "t1", "x", "a", 40000);
        media.addGenre("Jazz", quietId);
        media.addSong(SoundAnalyzerTest.loudBeat(tmp.newFile("loud.wav")).getPath(), "t2", "x", "a", 5000);
        media.addSong(broken.getPath(), "t3", "x", "a", 1000);
        // t4 points at the same loud file but has IS_MUSIC cleared. It gets no queue row and no
        // mood row.
        long notMusic = media.addSong(new File(tmp.getRoot(), "loud.wav").getPath(), "t4", "x", "a", 5000);
        ContentValues ringtone = new ContentValues();
        ringtone.put(MediaStore.Audio.Media.IS_MUSIC, 0);
        context.getContentResolver().update(
                ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, notMusic), ringtone, null, null);
        // t5 already has a mood row with DETAIL_MOOD_ID 7. The whole-library run leaves it alone,
        // so only t1, t2 and t3 are queued, which gives "start 3".
        File done = SoundAnalyzerTest.loudBeat(tmp.newFile("done.wav"));
        media.addSong(done.getPath(), "t5", "x", "a", 5000);
        ContentValues old = new ContentValues();
        old.put("SONG_ID", 5);
        old.put("DETAIL_MOOD_ID", 7);
        old.put("PATH", done.getPath());
        context.getContentResolver().insert(MoodsColumns.CONTENT_URI, old);

        run(-1);

        // The consumer reports 2, the readable songs t1 and t2. The unreadable t3 still gets a
        // row, with mood 100 and SABI_START -1, and queue status 3 instead of 2.
        assertEquals("[start 3, producer RESULT_OK, consumer RESULT_OK 2]", events.toString());
        int quiet = moods(1).get(0)[0];
        int loud = moods(2).get(0)[0];
        assertTrue(quiet >= 1 && quiet <= 4);
        assertTrue(loud >= 11 && loud <= 13);
        // SABI_START is 10000 ms within 1000, where the quiet tone gets louder at 10 s.
        assertEquals(10000, moods(1).get(0)[1], 1000);
        assertEquals("2 Jazz", analyzing(1));
        assertEquals("[100, -1]", java.util.Arrays.toString(moods(3).get(0)));
        assertEquals("3 null", analyzing(3));
        assertEquals(0, moods(4).size());
        assertEquals("none", analyzing(4));
        assertEquals(1, moods(5).size());
        assertEquals(7, moods(5).get(0)[0]);

        // Re-running song 5 replaces its old mood-7 row with one from its loud audio. This run
        // leaves song 1 with no queue row while keeping its mood row.
        run(5);

        assertEquals(1, moods(5).size());
        assertTrue(moods(5).get(0)[0] >= 11);
        assertEquals("none", analyzing(1));
        assertEquals(1, moods(1).size());
    }

    @Test
    public void failedMediaQueryEndsTheRunAsNg() {
        // With a denied media store the producer ends with RESULT_NG, and the consumer is not run
        // at all.
        MediaStoreStandIn.registerDenied();
        new SongProducer(context, new EventFlags(-1L), -1, producerCallback).run();
        assertEquals("[producer RESULT_NG]", events.toString());
    }
}
