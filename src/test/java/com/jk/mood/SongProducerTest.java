package com.jk.mood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;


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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SongProducerTest {

    /** Robolectric has no MediaStore: audio rows in SQLite, one genre (7, "Jazz"). */
    public static class MediaProvider extends ContentProvider {
        SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, _data TEXT, title TEXT, artist TEXT, album TEXT,"
                    + " album_id INTEGER, track INTEGER, duration INTEGER, is_music INTEGER, genre_id INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            List<String> path = uri.getPathSegments();
            if (path.get(path.size() - 1).equals("genres")) {
                MatrixCursor genres = new MatrixCursor(new String[]{ "_id", "name" });
                genres.addRow(new Object[]{ 7, "Jazz" });
                return genres;
            }
            if (path.get(path.size() - 1).equals("members")) {
                selection = "(" + selection + ") AND genre_id=" + Long.parseLong(path.get(3));
            }
            return db.query("audio", projection, selection, args, null, null, sort);
        }

        @Override
        public String getType(Uri uri) { return null; }
        @Override
        public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** The media provider refusing an app without the audio permission. */
    public static class DeniedMediaProvider extends MediaProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            throw new SecurityException("Permission Denial");
        }
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<String>();

    private final SongProducer.Callback producerCallback = new SongProducer.Callback() {
        @Override public void onStart(int trackNum) { events.add("start " + trackNum); }
        @Override public void onFinish(RESULT result) { events.add("producer " + result); }
    };
    private final SongConsumer.Callback consumerCallback = new SongConsumer.Callback() {
        @Override public void onStartFile(long contentId, int index, String title, String album) { }
        @Override public void onFinishFile(long contentId) { }
        @Override public void onFinish(RESULT result, int dataCount) { events.add("consumer " + result + " " + dataCount); }
    };

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(MoodsProvider.class, MoodsColumns.AUTHRITY);
        Robolectric.setupContentProvider(AnalyzingSongsProvider.class, AnalyzingSongsColumns.AUTHRITY);
    }

    private void addSong(SQLiteDatabase db, long id, File file, int isMusic, int genreId, long durationMs) {
        ContentValues v = new ContentValues();
        v.put("_id", id);
        v.put("_data", file.getPath());
        v.put("title", "t" + id);
        v.put("album", "a");
        v.put("track", (int) id);
        v.put("duration", durationMs);
        v.put("is_music", isMusic);
        v.put("genre_id", genreId);
        db.insert("audio", null, v);
    }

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

    private String analyzing(long songId) {
        Cursor c = context.getContentResolver().query(AnalyzingSongsColumns.CONTENT_URI,
                new String[]{ "STATUS", "GENRE" }, "SONG_ID=?", new String[]{ "" + songId }, null);
        String row = c.moveToFirst() ? c.getInt(0) + " " + c.getString(1) : "none";
        c.close();
        return row;
    }

    @Test
    public void analyzesEachNewMusicSongIntoOneMoodRowAndPinpointReplacesIt() throws Exception {
        SQLiteDatabase media = Robolectric.setupContentProvider(MediaProvider.class, "media").db;
        File broken = tmp.newFile("broken.mp3");
        FileOutputStream out = new FileOutputStream(broken);
        out.write("no audio".getBytes());
        out.close();
        addSong(media, 1, SoundAnalyzerTest.quietTone(tmp.newFile("quiet.wav")), 1, 7, 40000);
        addSong(media, 2, SoundAnalyzerTest.loudBeat(tmp.newFile("loud.wav")), 1, 0, 5000);
        addSong(media, 3, broken, 1, 0, 1000);
        addSong(media, 4, new File(tmp.getRoot(), "loud.wav"), 0, 0, 5000);
        File done = SoundAnalyzerTest.loudBeat(tmp.newFile("done.wav"));
        addSong(media, 5, done, 1, 0, 5000);
        ContentValues old = new ContentValues();
        old.put("SONG_ID", 5);
        old.put("DETAIL_MOOD_ID", 7);
        old.put("PATH", done.getPath());
        context.getContentResolver().insert(MoodsColumns.CONTENT_URI, old);

        run(-1);

        assertEquals("[start 3, producer RESULT_OK, consumer RESULT_OK 2]", events.toString());
        int quiet = moods(1).get(0)[0];
        int loud = moods(2).get(0)[0];
        assertTrue(quiet >= 1 && quiet <= 4);
        assertTrue(loud >= 11 && loud <= 13);
        assertEquals(10000, moods(1).get(0)[1], 1000);
        assertEquals("2 Jazz", analyzing(1));
        assertEquals("[100, -1]", java.util.Arrays.toString(moods(3).get(0)));
        assertEquals("3 null", analyzing(3));
        assertEquals(0, moods(4).size());
        assertEquals("none", analyzing(4));
        assertEquals(1, moods(5).size());
        assertEquals(7, moods(5).get(0)[0]);

        run(5);

        assertEquals(1, moods(5).size());
        assertTrue(moods(5).get(0)[0] >= 11);
        assertEquals("none", analyzing(1));
        assertEquals(1, moods(1).size());
    }

    @Test
    public void failedMediaQueryEndsTheRunAsNg() {
        Robolectric.setupContentProvider(DeniedMediaProvider.class, "media");
        new SongProducer(context, new EventFlags(-1L), -1, producerCallback).run();
        assertEquals("[producer RESULT_NG]", events.toString());
    }
}
