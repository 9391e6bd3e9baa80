package com.jk.mood;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.jk.openlink.controller.JK_Log;
import com.jk.tools.CancelableThread;
import com.jk.tools.EventFlags;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Runs on its own thread and queues the songs to analyze into the analyzing table (STATUS 1),
 * for SongConsumer. Songs that already have a mood row are skipped; a song queued again loses
 * its old mood rows, because SongConsumer only inserts. The consumer is woken with flag 1 after
 * each inserted batch and with flag 0 when every song is queued. onStart is called once with the
 * number of queued songs and onFinish exactly once per run().
 */
public class SongProducer implements Runnable {

    public interface Callback {
        enum RESULT {
            RESULT_OK,
            RESULT_NG,
            RESULT_CANCEL,
        }

        void onStart(int trackNum);

        void onFinish(RESULT result);
    }

    private static final String TAG = SongProducer.class.getSimpleName();
    private static final boolean DEBUG = false;
    /** Songs inserted before the consumer is woken. */
    private static final int BATCH_SIZE = 10;
    private static final int EVENT_END = 0;
    private static final int EVENT_SET_DATA = 1;

    private static final String[] PROJECTION_MEDIA = {
        MediaStore.Audio.Media._ID,         // 0
        MediaStore.Audio.Media.DATA,        // 1
        MediaStore.Audio.Media.TITLE,       // 2
        MediaStore.Audio.Media.ARTIST,      // 3
        MediaStore.Audio.Media.ALBUM,       // 4
        MediaStore.Audio.Media.ALBUM_ID,    // 5
        MediaStore.Audio.Media.TRACK,       // 6
        MediaStore.Audio.Media.DURATION,    // 7
    };
    private static final String SELECTION_ALL = MediaStore.Audio.Media.IS_MUSIC + "!=0";
    private static final String SELECTION_ONE = MediaStore.Audio.Media._ID + "=? AND "
            + MediaStore.Audio.Media.IS_MUSIC + "!=0";
    private static final String SORT_MEDIA = MediaStore.Audio.Media.ALBUM + " ASC,"
            + MediaStore.Audio.Media.TRACK + " ASC";
    private static final String[] PROJECTION_GENRES = { "_id", "name" };
    private static final String[] PROJECTION_GENRES_SONGS = { "_data" };
    private static final String SELECTION_GENRES_SONGS = "is_music != 0";
    private static final String[] PROJECTION_MOODS = { "PATH" };
    private static final String SELECTION_MOODS = "SONG_ID=?";

    private final ContentResolver _resolver;
    private final EventFlags _eventFlags;
    private final long _songId;
    private final Callback _callback;

    /**
     * @param songId A MediaStore audio ID to analyze that song only (again), or -1 for every
     *               song without a mood row.
     */
    public SongProducer(Context context, EventFlags eventFlags, long songId, Callback callback) {
        _resolver = context.getContentResolver();
        _eventFlags = eventFlags;
        _songId = songId;
        _callback = callback;
    }

    /** True when one song is analyzed rather than all songs. */
    public boolean isPinpoint() {
        return _songId != -1;
    }

    @Override
    public void run() {
        Callback.RESULT result = produce();
        JK_Log.GeneralLog_v(TAG, "produce -> " + result, DEBUG);
        if (_callback != null) _callback.onFinish(result);
    }

    private Callback.RESULT produce() {
        // Rows of an earlier run (an interrupted song stays at STATUS 0) are dropped; a song with
        // no mood row is found again below.
        _resolver.delete(AnalyzingSongsColumns.CONTENT_URI, null, null);

        HashMap<String, String> genres = getGenrePathDictionary();
        if (genres == null || isCanceled()) return Callback.RESULT.RESULT_CANCEL;

        List<ContentValues> songs = new ArrayList<ContentValues>();
        Cursor cursor = null;
        try {
            if (isPinpoint()) {
                cursor = _resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, PROJECTION_MEDIA,
                        SELECTION_ONE, new String[]{ String.valueOf(_songId) }, null);
            } else {
                cursor = _resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, PROJECTION_MEDIA,
                        SELECTION_ALL, null, SORT_MEDIA);
            }
            if (cursor == null) {
                JK_Log.GeneralLog_e(TAG, "MediaStore query failed");
                return Callback.RESULT.RESULT_NG;
            }
            while (cursor.moveToNext()) {
                if (isCanceled()) return Callback.RESULT.RESULT_CANCEL;

                long songId = cursor.getLong(0);
                String path = cursor.getString(1);
                // A song is done when it has exactly one mood row for the same file. A pinpoint
                // run analyzes its song again whatever it has.
                if (!isPinpoint() && hasMood(songId, path)) continue;

                ContentValues values = new ContentValues();
                values.put(AnalyzingSongsColumns.SONG_ID,  songId);
                values.put(AnalyzingSongsColumns.PATH,     path);
                values.put(AnalyzingSongsColumns.TITLE,    cursor.getString(2));
                values.put(AnalyzingSongsColumns.ARTIST,   cursor.getString(3));
                values.put(AnalyzingSongsColumns.ALBUM,    cursor.getString(4));
                values.put(AnalyzingSongsColumns.ALBUM_ID, cursor.getLong(5));
                values.put(AnalyzingSongsColumns.TRACK,    cursor.getInt(6));
                values.put(AnalyzingSongsColumns.DURATION, cursor.getLong(7));
                values.put(AnalyzingSongsColumns.GENRE,    genres.get(path));
                values.put(AnalyzingSongsColumns.STATUS,   AnalyzingSongsColumns.STATUS_UNANALYZED);
                songs.add(values);
            }
        }
        catch (RuntimeException e) {
            // A missing provider, a refused permission or a bad column all end the run.
            JK_Log.GeneralLog_e(TAG, "produce -> ", e);
            return Callback.RESULT.RESULT_NG;
        }
        finally {
            if (cursor != null) cursor.close();
        }

        if (_callback != null) _callback.onStart(songs.size());

        for (int i = 0; i < songs.size(); i++) {
            if (isCanceled()) return Callback.RESULT.RESULT_CANCEL;
            ContentValues values = songs.get(i);
            // SongConsumer only inserts mood rows, so the old ones go now.
            _resolver.delete(MoodsColumns.CONTENT_URI, SELECTION_MOODS,
                    new String[]{ String.valueOf(values.getAsLong(AnalyzingSongsColumns.SONG_ID)) });
            _resolver.insert(AnalyzingSongsColumns.CONTENT_URI, values);
            if ((i + 1) % BATCH_SIZE == 0) _eventFlags.setFlag(EVENT_SET_DATA);
        }
        if (songs.size() % BATCH_SIZE != 0) _eventFlags.setFlag(EVENT_SET_DATA);
        if (isCanceled()) return Callback.RESULT.RESULT_CANCEL;
        _eventFlags.setFlag(EVENT_END);
        return Callback.RESULT.RESULT_OK;
    }

    /** True when the song has exactly one mood row and that row is for the same file. */
    private boolean hasMood(long songId, String path) {
        Cursor cursor = null;
        try {
            cursor = _resolver.query(MoodsColumns.CONTENT_URI, PROJECTION_MOODS, SELECTION_MOODS,
                    new String[]{ String.valueOf(songId) }, null);
            return cursor != null && cursor.getCount() == 1 && cursor.moveToFirst()
                    && path != null && path.equals(cursor.getString(0));
        }
        finally {
            if (cursor != null) cursor.close();
        }
    }

    /**
     * Genre name by file path, read like DapFileMode: every genre's member songs; a file listed
     * under several genres keeps the genre visited last. Songs in no genre get none. Null when
     * the run is canceled.
     */
    private HashMap<String, String> getGenrePathDictionary() {
        HashMap<String, String> result = new HashMap<String, String>();
        Cursor genreCursor = null;
        try {
            genreCursor = _resolver.query(MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI,
                    PROJECTION_GENRES, null, null, null);
            if (genreCursor == null) return result;
            while (genreCursor.moveToNext()) {
                if (isCanceled()) return null;
                String genreName = genreCursor.getString(1);
                Uri uri = MediaStore.Audio.Genres.Members.getContentUri("external", genreCursor.getLong(0));
                Cursor cursor = null;
                try {
                    cursor = _resolver.query(uri, PROJECTION_GENRES_SONGS, SELECTION_GENRES_SONGS, null, null);
                    while (cursor != null && cursor.moveToNext()) {
                        result.put(cursor.getString(0), genreName);
                    }
                }
                finally {
                    if (cursor != null) cursor.close();
                }
            }
        }
        catch (RuntimeException e) {
            // Genres only help the analysis; without them the songs are still queued.
            JK_Log.GeneralLog_e(TAG, "getGenrePathDictionary -> ", e);
        }
        finally {
            if (genreCursor != null) genreCursor.close();
        }
        return result;
    }

    /**
     * CancelableThread.canceled() clears its record when read, so a true answer must end the run
     * at once. The interrupt flag is checked too, for a cancel that came between two checks.
     */
    private static boolean isCanceled() {
        return CancelableThread.canceled() || Thread.currentThread().isInterrupted();
    }
}
