package com.jk.mood;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import com.jk.audioPlayer.JK_Music_Player;
import com.jk.openlink.controller.JK_Log;
import com.jk.openlink.remotectlui.JK_RemoteControl;
import com.jk.tools.EventFlags;

import java.io.File;

/**
 * Runs on its own thread and waits on EventFlags. It analyzes each analyzing-table row with STATUS
 * 1 and writes a result row to the moods table. It then sets the status to 2 on success or 3 on
 * failure. onFinish is called exactly once per run().
 */
public class SongConsumer implements Runnable {

    public interface Callback {
        enum RESULT {
            RESULT_OK,
            RESULT_NG,
            RESULT_CANCEL,
        }

        void onStartFile(long contentId, int index, String title, String album);

        void onFinishFile(long contentId);

        void onFinish(RESULT result, int dataCount);
    }

    private static final String TAG = SongConsumer.class.getSimpleName();
    private static final boolean DEBUG = false;
    private static final int MAX_ANALYZE_DURATION = 3 * 60 * 1000;  // 3 minutes.
    private static final int MIN_ANALYZE_DURATION = 40 * 1000;      // 40 seconds.
    private static final String SELECTION_ANALYZE = "STATUS=?";
    private static final String SELECTION_CONTENT_ID = "SONG_ID=?";
    private static final String[] PROJECTION_ANALYZE = {
        "SONG_ID",                // 0
        "PATH",                   // 1
        "TITLE",                  // 2
        "ARTIST",                 // 3
        "ALBUM",                  // 4
        "ALBUM_ID",               // 5
        "TRACK",                  // 6
        "DURATION",               // 7
        "GENRE",                  // 8
    };
    private static final String[] PROJECT_CONTENT_ID = {
        "_id",
    };

    private final ContentResolver _resolver;
    private final Callback _callback;
    private final EventFlags _eventFlags;
    private final boolean _isPinpoint;
    private ProgressManager _progress = null;
    /**
     * Counts only successful songs. It is both the index given to onStartFile and the dataCount
     * given to onFinish, so a failed song leaves the next song with the same index.
     */
    private int _analyzingCounter = 0;

    public SongConsumer(Context context, EventFlags eventFlags, boolean isPinpoint, Callback callback) {
        _resolver = context.getContentResolver();
        _callback = callback;
        _eventFlags = eventFlags;
        _isPinpoint = isPinpoint;
        _progress = new ProgressManager();
    }

    @Override
    public void run() {
        if (_resolver == null) {
            invokeFinish(Callback.RESULT.RESULT_NG, 0);
            return;
        }

        // Initialize.
        _analyzingCounter = 0;
        _progress.setValid(true);

        // Begin consumer thread.
        SoundAnalyzer analyzer = new SoundAnalyzer();
        boolean isLoop = true;
        Callback.RESULT result = Callback.RESULT.RESULT_OK;
        while (isLoop) {
            int event = _eventFlags.waitFlagEternally();

            switch (event) {
                case -1:                // EVENT: Thread is interrupted
                    /** Thread is interrupted by some causes. */
                    JK_Log.GeneralLog_v(TAG, ">>>>>>>>>> EventFlags.FLAG_THREAD_INTERRUPTED <<<<<<<<<<", false);
                    result = Callback.RESULT.RESULT_CANCEL;
                    isLoop = false;
                    break;

                case 0:                 // EVENT: Completed
                    /** Producer has finished; analyze the remaining tracks. */
                    JK_Log.GeneralLog_v(TAG, ">>>>>>>>>> SongProducer.EVENT_END <<<<<<<<<<", false);
                    // The loop ends after this pass either way; a false return ends the run as cancelled.
                    if (!analyzeSongs(analyzer)) {
                        result = Callback.RESULT.RESULT_CANCEL;
                    }
                    isLoop = false;
                    break;

                case 1:                 // EVENT: Song tracks are set into analyzation DB.
                    /** Song tracks are set into analyzation DB,
                     * and now starting analyze these tracks.
                     */
                    JK_Log.GeneralLog_v(TAG, ">>>>>>>>>> SongProducer.EVENT_SET_DATA <<<<<<<<<<", false);
                    // A false return means the thread was interrupted during a song, so the run
                    // ends as cancelled.
                    isLoop = analyzeSongs(analyzer);
                    if (!isLoop) {
                        result = Callback.RESULT.RESULT_CANCEL;
                    }
                    break;

                default:
                    JK_Log.GeneralLog_e(TAG, ">>>>>>>>>> Invalid event <<<<<<<<<<");
                    result = Callback.RESULT.RESULT_NG;
                    isLoop = false;
                    break;
            }
        }
        // The analyzer is released on every exit from the loop, before progress becomes invalid
        // and before onFinish.
        analyzer.destroy();

        // Finalize.
        _progress.setValid(false);
        invokeFinish(result, _analyzingCounter);
    }

    /** Analyze Music of mood in MAIN PROC.
     *
     *  @param analyzer An instance of Sound analyzer.
     *  @return "true" or "false": If "false" is returned, it suggests that aborting the analyze process.
     */
    private boolean analyzeSongs(
        final SoundAnalyzer analyzer)
    {
        Cursor cursor = null;
        try{
            /** Acquiring songs with STATUS of ready (1), and analyzes Mood of all songs.
             */
            cursor = _resolver.query(
                AnalyzingSongsColumns.CONTENT_URI, PROJECTION_ANALYZE,
                SELECTION_ANALYZE, new String[]{String.valueOf(1)},
                null);
            if ((cursor != null) && cursor.moveToFirst()) {
                do {
                    /** Acquire song information to analyze.
                     */
                    long songId = cursor.getLong(cursor.getColumnIndex("SONG_ID"));
                    String path = cursor.getString(cursor.getColumnIndex("PATH"));
                    String title = cursor.getString(cursor.getColumnIndex("TITLE"));
                    String artist = cursor.getString(cursor.getColumnIndex("ARTIST"));
                    String album = cursor.getString(cursor.getColumnIndex("ALBUM"));
                    long albumId = cursor.getLong(cursor.getColumnIndex("ALBUM_ID"));
                    int trackNo = cursor.getInt(cursor.getColumnIndex("TRACK"));
                    long duration = cursor.getLong(cursor.getColumnIndex("DURATION"));
                    String genre = cursor.getString(cursor.getColumnIndex("GENRE"));
                    SongInfoForAnalyzing songInfo = new SongInfoForAnalyzing(
                        songId, path, title, genre, artist, album, albumId, trackNo, duration);

                    /** Acquire, and update record ID to analyze.
                     */
                    long contentId = getContentId(songInfo.getId());
                    // -1 means no analyzing row, or several, has this SONG_ID. The row is skipped
                    // with no callback and keeps status 1, so a later pass selects it again. In a
                    // do-while, continue jumps to moveToNext(), so the next row is still read.
                    if (contentId == -1) continue;
                    // Status 0 takes the row out of the STATUS=1 selection before analysis starts.
                    // If the thread is interrupted during the song, the row keeps status 0.
                    updateAnalyzingRecord(contentId, 0, 0, 0, 30000);

                    /** Ready for analyzing to a file.
                     */
                    _progress.init(songInfo.getId(), _analyzingCounter);
                    invokeStartFile(songInfo, _analyzingCounter);

                    /** Sound analyze.
                     */
                    boolean result = analyzer.prepare(songInfo.getPath(), songInfo.getGenre());
                    if (!result) {
                        /** Analyzing is failed.
                         */
                        failedAnalyzing(contentId, songInfo);
                        continue;
                    }

                    /** If duration of the song is greater than threshold, divide duration by two,
                     *  limited to the maximum analyze duration.
                     */
                    long durationMsec = songInfo.getDuration();
                    // Example: 300000 ms gives 150 s. 480000 ms gives 240000, then the 180 s cap.
                    // A 30000 ms song is not halved and gives 30 s. Pinpoint mode always passes 0.
                    if (_isPinpoint) {
                        durationMsec = 0;
                    }
                    else {
                        if (durationMsec > MIN_ANALYZE_DURATION) {
                            durationMsec = durationMsec / 2;
                            if (durationMsec > MAX_ANALYZE_DURATION) durationMsec = MAX_ANALYZE_DURATION;
                        }
                    }
                    // start() takes whole seconds; the cast truncates, so 150500 ms becomes 150.
                    result = analyzer.start((int)(durationMsec / 1000));
                    if (!result) {
                        /** Analyzing is failed.
                         */
                        failedAnalyzing(contentId, songInfo);
                        continue;
                    }

                    /** While analyzing, monitoring if song analyzing is stopped.
                     */
                    int progress = -1;
                    // Polled once a second. Progress is pushed only when it changes. The CPU level
                    // is recomputed each time, so a player starting or stopping takes effect
                    // within about a second.
                    while (analyzer.isRunning()) {
                        /** Checking progress change.
                         */
                        int currProgress = analyzer.getProgress();
                        if (currProgress != progress) {
                            progress = currProgress;
                            _progress.setProgress(progress);
                        }

                        /** Wait to finish of song analyzing.
                         */
                        try {
                            Thread.sleep(1000);
                            analyzer.reduceCPU(getCPUReduceLevel());
                        }
                        catch (InterruptedException e) {
                            /** @Caution: "interrupted" flag is cleared by this below. */
                            Thread.interrupted();
                            // Returning false leaves this row at status 0 with no onFinishFile.
                            // The finally block still closes the cursor.
                            analyzer.cancel();
                            return false;
                        }
                    }
                    // Reported as 100 once the analyzer stops, whatever its last reading was.
                    _progress.setProgress(100);

                    /** Sound analyze was finished.
                     * Store the Music of mood of the song into DB.
                     */
                    int moodId    = analyzer.getMood();
                    int sabiStart = analyzer.getSabiPosition();
                    int SummaryMoodId = MoodParams.getSummaryMoodId(moodId);
                    int DAPSummaryMoodId = MoodParams.getDAPSummaryMoodId(moodId);
                    JK_Log.GeneralLog_v(TAG, "TITLE: " + songInfo.getTitle() + ", Smart Mood: " + SummaryMoodId + ", JVC Mood: " + DAPSummaryMoodId, false);
                    ContentValues values = new ContentValues();
                    values.put("SONG_ID",               songInfo.getId());
                    values.put("SUMMARY_MOOD_ID",       SummaryMoodId);
                    values.put("DAP_SUMMARY_MOOD_ID",   DAPSummaryMoodId);
                    values.put("DETAIL_MOOD_ID",        moodId);
                    values.put("SABI_START",            sabiStart);
                    // Analyzed rows always store 30000 here; unclassified rows store 0.
                    values.put("SABI_DURATION",         30000);
                    values.put("PATH",                  songInfo.getPath());
                    File file = new File(songInfo.getPath());
                    // File.lastModified() and File.length() return 0 for a missing file, so a zero
                    // is stored rather than raising an error.
                    values.put("DATE_UPDATED",          file.lastModified());
                    values.put("FILE_SIZE",             file.length());
                    values.put("TITLE",                 songInfo.getTitle());
                    values.put("ARTIST",                songInfo.getArtist());
                    values.put("ALBUM",                 songInfo.getAlbum());
                    values.put("ALBUM_ID",              songInfo.getAlbumId());
                    values.put("TRACK",                 songInfo.getTrackNo());
                    values.put("DURATION",              songInfo.getDuration());
                    try {
                        // The provider throws IllegalArgumentException for an unmatched URI and
                        // SQLException when no row is inserted. Either one turns the song into a
                        // failure.
                        _resolver.insert(MoodsColumns.CONTENT_URI, values);
                    }
                    catch (IllegalArgumentException e) {
                        JK_Log.GeneralLog_e(TAG, "analyzeSongs -> ", e);
                        failedAnalyzing(contentId, songInfo);
                        continue;
                    }
                    catch (SQLException e) {
                        JK_Log.GeneralLog_e(TAG, "analyzeSongs -> ", e);
                        failedAnalyzing(contentId, songInfo);
                        continue;
                    }

                    /** Change analyzing status to successful (2).
                     */
                    updateAnalyzingRecord(contentId, 2, moodId, sabiStart, 30000);

                    /** Succeeded to analyze a file.
                     */
                    invokeFinishFile(songInfo);
                    _analyzingCounter++;
                } while (cursor.moveToNext());
            }
        }
        finally{
            if (cursor != null) cursor.close();
        }
        return true;
    }

    /** Invoke "onStartFile".
     */
    private void invokeStartFile(SongInfoForAnalyzing songInfo, int index) {
        if (_callback != null) _callback.onStartFile(songInfo.getId(), index, songInfo.getTitle(), songInfo.getAlbum());
    }

    /** Invoke "onFinish".
     */
    private void invokeFinish(Callback.RESULT result, int dataCount) {
        if (_callback != null) _callback.onFinish(result, dataCount);
    }

    /** Invoke "onFinishFile".
     */
    private void invokeFinishFile(SongInfoForAnalyzing songInfo) {
        if (_callback != null) _callback.onFinishFile(songInfo.getId());
    }

    /** Returs "_id" of the specified record in analyzing table.
     *  @param  songId       : A song identifier.
     *  @return ID of the specified record or -1 on error.
     */
    private long getContentId(long songId) {
        Cursor cursor = null;
        try {
            cursor = _resolver.query(AnalyzingSongsColumns.CONTENT_URI, PROJECT_CONTENT_ID, SELECTION_CONTENT_ID,
                                     new String[]{String.valueOf(songId)}, null);
            // Exactly one match is required; duplicates return -1 the same as no match.
            if ((cursor != null) && (cursor.getCount() == 1) && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        }
        finally {
            if (cursor != null) cursor.close();
        }
        return -1;
    }

    /** Update the status of the specified record in analyzing table.
     *  Only the status is written; the other values are not stored.
     * @param contentId   : A identifier for the record.
     * @param status      : A status value to set.
     * @param detailMoodId: A Mood code (unused).
     * @param sabiStart   : A start position of Sabi (unused).
     * @param sabiDuration: A length of Sabi (unused).
     */
    private void updateAnalyzingRecord(long contentId, int status, int detailMoodId, int sabiStart, int sabiDuration) {
        ContentValues values = new ContentValues();
        values.put("STATUS", status);
        // The appended ID routes the update to the provider's single-row path, so with no
        // selection only that row changes.
        Uri uri = ContentUris.withAppendedId(AnalyzingSongsColumns.CONTENT_URI, contentId);
        _resolver.update(uri, values, null, null);
    }

    /** Executes the process in case that failed to analyze a specified file.
     *  @param contentId: Unique identifier of the entry, in a content provider
     *  @param songInfo : An instance of "SongInfoForAnalyzing"
     * Tasks:
     * (1) Append the track into mood DB as "unclassified".
     * (2) Update status of the record: failed (3).
     */
    private void failedAnalyzing(long contentId, SongInfoForAnalyzing songInfo) {
        // A failed song still gets a moods row and an onFinishFile, so every onStartFile is paired
        // unless the thread is interrupted. The success counter is not advanced.
        appendUnclassifiedTrack(songInfo);
        updateAnalyzingRecord(contentId, 3, 0, 0, 30000);

        /** Failed to analyze a file.
         */
        invokeFinishFile(songInfo);
    }

    /** Appends a new track into mood DB as "unclassified".
     *  @param track: An instance of {@code SongInfoForAnalyzing} of a new track.
     */
    private void appendUnclassifiedTrack(final SongInfoForAnalyzing track) {
        /** Parameters for the mood DB.
         * Mood ID:0x64(100):[Un-classified].
         */
        int detailMoodId = 100;
        int SummaryMoodId = MoodParams.getSummaryMoodId(detailMoodId);
        int DAPSummaryMoodId = MoodParams.getDAPSummaryMoodId(detailMoodId);
        ContentValues values = new ContentValues();
        values.put("SONG_ID",             track.getId());
        values.put("SUMMARY_MOOD_ID",     SummaryMoodId);
        values.put("DAP_SUMMARY_MOOD_ID", DAPSummaryMoodId);
        values.put("DETAIL_MOOD_ID",      detailMoodId);
        // A start of -1 and a length of 0 set these rows apart from analyzed ones.
        values.put("SABI_START",          -1);
        values.put("SABI_DURATION",       0);
        values.put("PATH",                track.getPath());
        File file = new File(track.getPath());
        values.put("DATE_UPDATED",        file.lastModified());
        values.put("FILE_SIZE",           file.length());
        values.put("TITLE",               track.getTitle());
        values.put("ARTIST",              track.getArtist());
        values.put("ALBUM",               track.getAlbum());
        values.put("ALBUM_ID",            track.getAlbumId());
        values.put("TRACK",               track.getTrackNo());
        values.put("DURATION",            track.getDuration());
        try {
            _resolver.insert(MoodsColumns.CONTENT_URI, values);
        }
        catch (IllegalArgumentException e) {
            JK_Log.GeneralLog_e(TAG, "appendUnclassifiedTrack -> ", e);
        }
        catch (SQLException e) {
            JK_Log.GeneralLog_e(TAG, "appendUnclassifiedTrack -> ", e);
        }
    }

    /** To get progress in percent (%) of the song analyzing process.
     * @params songId : identifier for a track.
     * @return        : Progress in percent (%),
     */
    public int getProgress(final long songId) {
        // Returns 0 for any songId other than the one last set by init().
        return _progress.getProgress(songId);
    }

    /** To get song ID under the mood analyzing process.
     * @return : Song ID, otherwise "-1" if no song has been started.
     *
     */
    public long getCurrentSongId() {
        // Returns -1 until the first song starts; after run() ends it still returns the last
        // song's ID.
        return _progress.getSongId();
    }

    /** To get whether "Consumer" class is valid or not, during the song analyzing process.
     * @return : "true" or "false" as follows:"
     *           - "true" : Valid.
     *           - "false": Invalid, or mood analyzing is not under analyzing.
     */
    public boolean isValid() {
        // False before run() starts, for the whole run when the resolver is null, and from just
        // before onFinish onward.
        return _progress.getValid();
    }

    /**
     * Returns 0 to 2. The music player's state takes precedence over the remote control's. The
     * level is 2 whenever the present one is not stopped, regardless of power. It is 1 when that
     * one is stopped, or neither exists, and AC is not connected, and 0 otherwise.
     */
    private int getCPUReduceLevel() {
        int reduceLevel = 0;

        if (JK_Music_Player._exist) {
            if (JK_Music_Player._onStop) {
                if (!MoodAnalyzer._AC_Connected) reduceLevel = 1; // not on AC power
            }
            else {
                reduceLevel = 2;  // player is active
            }
        }
        else if (JK_RemoteControl._exist) {
            if (JK_RemoteControl._onStop) {
                if (!MoodAnalyzer._AC_Connected) reduceLevel = 1;
            }
            else {
                reduceLevel = 2;
            }
        }
        else {
            if (!MoodAnalyzer._AC_Connected) reduceLevel = 1;
        }
        return reduceLevel;
    }

    /** Manages progress, and song ID, that are acquired from a song process monitoring thread.
     */
    class ProgressManager {
        private Object _syncObject = null;
        private long   _songId = -1;
        private int    _progress = 0;
        private int    _index = 0;
        private boolean _isValid = false;

        // ------------------------------------------------------
        // Public methods
        // ------------------------------------------------------

        /** Constructor
         */
        public ProgressManager() {
            _syncObject = new Object();
            _isValid = false;
        }

        /** To initialize data of the manager class.
         * @param songId    : Identifier of the song.
         * @param index     : Infex.
         */
        public void init(final long songId, final int index) {
            // ID, index and progress change together under the lock, so a reader never sees the
            // previous song's progress under the new ID.
            synchronized (_syncObject) {
                _songId = songId;
                _index = index;
                _progress = 0;
            }
        }

        /** To set progress, that is got from the process Mood monitoring thread.
         * @param progress: Progress to holds in the manager class.
         */
        public void setProgress(final int progress) {
            synchronized (_syncObject) {
                _progress = progress;
            }
        }

        /** To get progress in percent (%) of sound source analyze.
         * @params songId : A track identifier.
         * @return        : Progress in percent (%) of sound source analyzing.
         */
        public int getProgress(final long songId) {
            int ret = 0;
            synchronized (_syncObject) {
                if (songId == _songId) {
                    ret = _progress;
                }
            }
            return ret;
        }

        /** To get index of sound source analyzing status.
         * @params songId : A track identifier.
         * @return        : An index of successful analyzing.
         */
        public int getIndex(final long songId) {
            // Returns 0 for any song other than the current one.
            int ret = 0;
            synchronized (_syncObject) {
                if (songId == _songId) {
                    ret = _index;
                }
            }
            return ret;
        }

        /** To get ID of the song during Mood analyzing.
         * @return        : Identifier of the song.
         */
        public long getSongId() {
            long songId = 0;
            synchronized (_syncObject) {
                songId = _songId;
            }
            return songId;
        }

        /** To set "Consumer" is valid or not, during the song Mood analyzing.
         * @param value : A value of "isValid" to set: "true" or "false".
         * @return      : None.
         */
        public void setValid(final boolean value) {
            synchronized (_syncObject) {
                _isValid = value;
            }
        }

        /** To get whether "Consumer" is valid or not, during the song Mood analyzing.
         * @return      : "true" or "false" as follows:
         *                - "true" : Valid.
         *                - "false": Invalid, or mood analyzing is not under analyzing.
         */
        public boolean getValid() {
            boolean value = false;
            synchronized (_syncObject) {
                value = _isValid;
            }
            return value;
        }
    }
}
