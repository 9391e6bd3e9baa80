/*
 * Robolectric tests of the MoodAnalyzer service. They cover a full run of the library with its
 * broadcasts, notifications and wake lock, a cancel caused by low battery, and the cases where the
 * service stops itself. The static helpers stores(), startAnalyzer(), await(), awaitBroadcast()
 * and notification() are shared with AnalyzingActivityTest and SongProducerTest. Stores must be
 * set up before the analyzer starts, since the run reads the media library and writes the mood and
 * queue providers.
 */
package com.jk.mood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;

import com.jk.openlink.R;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPowerManager;

import standin.media.MediaStoreStandIn;

@RunWith(RobolectricTestRunner.class)
public class MoodAnalyzerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private MediaStoreStandIn media;

    @Before
    public void setUp() {
        media = stores();
    }

    /** The stores the analysis reads and fills: the media library, the mood rows and the queue. */
    static MediaStoreStandIn stores() {
        // Each provider is registered on Robolectric's resolver under its authority, so
        // CONTENT_URI queries reach it. The media store is registered last and returned for adding
        // songs.
        Robolectric.setupContentProvider(MoodsProvider.class, MoodsColumns.AUTHRITY);
        Robolectric.setupContentProvider(AnalyzingSongsProvider.class, AnalyzingSongsColumns.AUTHRITY);
        return MediaStoreStandIn.register();
    }

    /** The service started as the preferences start it: ANALYZE_OPTION 0. */
    static ServiceController<MoodAnalyzer> startAnalyzer() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MoodAnalyzer.class).putExtra("ANALYZE_OPTION", 0);
        // create() followed by startCommand(0, 1) runs onStartCommand with flags 0 and start id 1,
        // which starts the analysis.
        return Robolectric.buildService(MoodAnalyzer.class, start).create().startCommand(0, 1);
    }

    /** Runs the main looper until the condition holds. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 1500 rounds of 10 ms, about 15 seconds. It sleeps before idling so that background
        // threads can post to the main looper. The final assert fails the test on timeout.
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Runs the main looper until the app has broadcast the action; returns that broadcast. */
    static Intent awaitBroadcast(String action) throws InterruptedException {
        // broadcast() returns the first match in send order, so the re-read returns the same
        // intent the wait found.
        await(() -> broadcast(action) != null);
        return broadcast(action);
    }

    /**
     * Returns the first broadcast with this action, or null. Later repeats of the action are
     * ignored.
     */
    private static Intent broadcast(String action) {
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(sent.getAction())) return sent;
        }
        return null;
    }

    private List<String> sent() {
        List<String> actions = new ArrayList<String>();
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            // Strips the common prefix so the whole sequence compares as one short string. An
            // action without the prefix stays whole.
            actions.add(sent.getAction().replace("com.jk.mood.ANALYZE_", ""));
        }
        return actions;
    }

    private int moodRows() {
        // Only rows whose DETAIL_MOOD_ID is in 1..13 are counted. A row such as the 100 that
        // SongProducerTest expects for an unreadable file is excluded.
        Cursor c = app.getContentResolver().query(MoodsColumns.CONTENT_URI, null, "DETAIL_MOOD_ID>0 AND DETAIL_MOOD_ID<=13", null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void analyzesTheLibraryWithProgressAndFinishNotificationsThenStops() throws Exception {
        // Two songs are added: a 40 s quiet tone and a 5 s loud beat, so one run produces two file
        // cycles.
        media.addSong(SoundAnalyzerTest.quietTone(tmp.newFile("quiet.wav")).getPath(), "Quiet", "A", "Calm", 40000);
        media.addSong(SoundAnalyzerTest.loudBeat(tmp.newFile("loud.wav")).getPath(), "Loud", "B", "Noise", 5000);

        ServiceController<MoodAnalyzer> controller = startAnalyzer();
        MoodAnalyzer service = controller.get();
        // The wake lock is held from start until destroy() at the end of the test.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        // onBind returns a binder only for the IMoodAnalyzer action and null for any other.
        assertNotNull(service.onBind(new Intent("com.jk.mood.IMoodAnalyzer")));
        assertNull(service.onBind(new Intent("other")));
        // refreshed every second while a song is analysed
        await(() -> notification(R.string.notification_analyzing_progress_id) != null);
        Notification progress = notification(R.string.notification_analyzing_progress_id);
        assertEquals(R.layout.notification_analyzing_14, progress.contentView.getLayoutId());
        // The progress notification is ongoing, so it stays up until the service removes it.
        assertTrue((progress.flags & Notification.FLAG_ONGOING_EVENT) != 0);

        Intent finish = awaitBroadcast("com.jk.mood.ANALYZE_FINISH_MSG");

        assertFalse(finish.getBooleanExtra("ANALYZE_CANCEL_PARAM", true));
        // One START_MSG, one START_FILE/FINISH_FILE pair per song, then one FINISH_MSG. The first
        // broadcast, START_MSG, carries the file count of 2.
        assertEquals("[START_MSG, START_FILE_MSG, FINISH_FILE_MSG, START_FILE_MSG, FINISH_FILE_MSG, FINISH_MSG]",
                sent().toString());
        assertEquals(2, shadowOf(app).getBroadcastIntents().get(0).getIntExtra("ANALYZE_FILE_NUM_PARAM", 0));
        assertEquals(2, moodRows());
        // When the run finishes, the progress notification is removed and a finish notification is
        // posted in its place.
        assertNull(notification(R.string.notification_analyzing_progress_id));
        assertEquals("Mood analysis finished", shadowOf(notification(R.string.notification_analyzing_finish_id)).getContentText());
        // The service stops itself after finishing. destroy() then releases the wake lock.
        assertTrue(shadowOf(service).isStoppedBySelf());
        controller.destroy();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void lowBatteryCancelsTheRunAndStopsTheService() throws Exception {
        for (int i = 0; i < 3; i++) {
            media.addSong(SoundAnalyzerTest.quietTone(tmp.newFile(i + ".wav")).getPath(), "Song" + i, "A", "Calm", 40000);
        }
        ServiceController<MoodAnalyzer> controller = startAnalyzer();
        awaitBroadcast("com.jk.mood.ANALYZE_START_FILE_MSG");

        // A battery reading of 19 out of 100, sent mid-run, is enough to cancel the run.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 19).putExtra(BatteryManager.EXTRA_SCALE, 100));
        awaitBroadcast("com.jk.mood.ANALYZE_CANCEL_MSG");
        await(() -> shadowOf(controller.get()).isStoppedBySelf());

        // A cancelled run sends no FINISH_MSG and leaves fewer than 3 classified rows.
        assertFalse(sent().contains("FINISH_MSG"));
        assertTrue(moodRows() < 3);
        controller.destroy();
    }

    @Test
    public void aFailedLibraryQueryMediaSharedOrTheLastUnbindWhileIdleStopsTheService() throws Exception {
        // With the media store registered by registerDenied, the library query fails and the
        // service stops itself.
        MediaStoreStandIn.registerDenied();
        ServiceController<MoodAnalyzer> failed = startAnalyzer();
        await(() -> shadowOf(failed.get()).isStoppedBySelf());
        failed.destroy();

        // This service is created but never started. The media-shared broadcast alone stops it
        // once the looper delivers it.
        ServiceController<MoodAnalyzer> shared = Robolectric.buildService(MoodAnalyzer.class).create();
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SHARED, Uri.parse("file:///sdcard")));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(shared.get()).isStoppedBySelf());

        // Unbinding while no analysis runs also stops the service.
        ServiceController<MoodAnalyzer> idle = Robolectric.buildService(MoodAnalyzer.class).create();
        idle.get().onUnbind(new Intent("com.jk.mood.IMoodAnalyzer"));
        assertTrue(shadowOf(idle.get()).isStoppedBySelf());
    }

    /** The notification the app has posted under the id, or null. */
    static Notification notification(int id) {
        // The shadow returns null when nothing is posted under the id.
        NotificationManager manager = (NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(id);
    }
}
