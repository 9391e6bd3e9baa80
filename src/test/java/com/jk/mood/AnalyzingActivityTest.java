/*
 * Robolectric tests of AnalyzingActivity, the screen that shows the mood-analysis queue. serve()
 * makes ActivityManager list MoodAnalyzer as running and routes a bind for the IMoodAnalyzer
 * action to the created service's own binder, so the screen can connect. The first test covers
 * three things: the screen closing when it is built before serve(), the list of songs not yet
 * analysed, the title and art update on a start broadcast, and the completion dialog. The second
 * test runs a real analysis, cancels it from the menu, and checks that the screen closes with no
 * dialog and no finish notification.
 */
package com.jk.mood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.jk.openlink.R;

import java.util.Collections;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.media.MediaStoreStandIn;

@RunWith(RobolectricTestRunner.class)
public class AnalyzingActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private MediaStoreStandIn media;

    @Before
    public void setUp() {
        // Registers the mood and queue providers and the media store. The returned store is used
        // to add playable songs.
        media = MoodAnalyzerTest.stores();
    }

    /** Marks the service as running and answers the screen's bind with its binder. */
    private void serve(ServiceController<MoodAnalyzer> service) {
        // setServices replaces the running list with this one entry. The bind intent is copied
        // with the component set, and the binder comes from calling onBind directly, so the
        // service must already be created.
        ComponentName name = new ComponentName(app, MoodAnalyzer.class);
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = name;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(info));
        Intent bind = new Intent("com.jk.mood.IMoodAnalyzer");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(bind).setComponent(name), name, service.get().onBind(bind));
    }

    /**
     * Inserts one queue row. TRACK reuses the song id cast to int, and the duration is always
     * 40000.
     */
    private void queue(long songId, String title, int status) {
        ContentValues v = new ContentValues();
        v.put(AnalyzingSongsColumns.SONG_ID, songId);
        v.put(AnalyzingSongsColumns.TITLE, title);
        v.put(AnalyzingSongsColumns.ALBUM, "Album");
        v.put(AnalyzingSongsColumns.TRACK, (int) songId);
        v.put(AnalyzingSongsColumns.DURATION, 40000);
        v.put(AnalyzingSongsColumns.STATUS, status);
        app.getContentResolver().insert(AnalyzingSongsColumns.CONTENT_URI, v);
    }

    @Test
    public void showsTheQueueTheSongBeingAnalysedAndTheFinishedDialog() throws Exception {
        // Built before serve() and before any queue rows exist, the screen finishes straight away.
        assertTrue(Robolectric.buildActivity(AnalyzingActivity.class).setup().get().isFinishing());

        // Only the song being analysed is a real file in the media store. Rows 9 and 8 are queue
        // entries with no media behind them.
        long analysing = media.addSong(SoundAnalyzerTest.quietTone(tmp.newFile("a.wav")).getPath(), "Now", "A", "Album", 40000);
        queue(analysing, "Now", AnalyzingSongsColumns.STATUS_ANALYZING);
        queue(9, "Done", AnalyzingSongsColumns.STATUS_ANALYZED);
        queue(8, "Next", AnalyzingSongsColumns.STATUS_UNANALYZED);
        serve(Robolectric.buildService(MoodAnalyzer.class).create());

        AnalyzingActivity activity = Robolectric.buildActivity(AnalyzingActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.list_view);
        assertFalse(activity.isFinishing());
        // The row with STATUS_ANALYZED is left out, so 3 queued rows give 2 list items: Now, then
        // Next. Column 1 of the adapter's cursor holds the title.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Now", ((Cursor) list.getAdapter().getItem(0)).getString(1));
        assertEquals("Next", ((Cursor) list.getAdapter().getItem(1)).getString(1));

        ImageView art = activity.findViewById(R.id.analyzing_song_albumart);
        // The placeholder drawable is kept so the test can see that the art is replaced.
        // assertNotSame only checks that it is a different object.
        Drawable placeholder = art.getDrawable();
        // The start broadcast carries the song id. Idling delivers it to the screen's receiver on
        // the main looper.
        app.sendBroadcast(new Intent("com.jk.mood.ANALYZE_START_FILE_MSG").putExtra("ANALYZE_SONGID_PARAM", analysing));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Now", ((TextView) activity.findViewById(R.id.analyzing_song_title)).getText().toString());
        assertTrue(((ViewFlipper) activity.findViewById(R.id.analyzing_song_title_flipper)).isFlipping());
        assertNotSame(placeholder, art.getDrawable());

        // A cancel flag of false means a normal finish, which is the case that shows the
        // completion dialog.
        app.sendBroadcast(new Intent("com.jk.mood.ANALYZE_FINISH_MSG").putExtra("ANALYZE_CANCEL_PARAM", false));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Mood Analysis completed.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The dialog's positive button is what closes the screen. The looper is idled so the
        // click's work runs before the check.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theMenuPausesTheRunningAnalysisAndTheScreenClosesQuietly() throws Exception {
        // Three songs are added so the analysis is still running when the menu item is clicked.
        for (int i = 0; i < 3; i++) {
            media.addSong(SoundAnalyzerTest.quietTone(tmp.newFile(i + ".wav")).getPath(), "Song" + i, "A", "Album", 40000);
        }
        ServiceController<MoodAnalyzer> service = MoodAnalyzerTest.startAnalyzer();
        serve(service);
        AnalyzingActivity activity = Robolectric.buildActivity(AnalyzingActivity.class).setup().get();
        // Waits for the first file to start, so the cancel hits a run in progress.
        MoodAnalyzerTest.awaitBroadcast("com.jk.mood.ANALYZE_START_FILE_MSG");

        // Clicking the menu item during a run ends it with a FINISH_MSG whose cancel flag is true.
        shadowOf(activity).clickMenuItem(R.id.option_resume_cancel_analyzing);
        Intent finish = MoodAnalyzerTest.awaitBroadcast("com.jk.mood.ANALYZE_FINISH_MSG");

        assertTrue(finish.getBooleanExtra("ANALYZE_CANCEL_PARAM", false));
        MoodAnalyzerTest.await(activity::isFinishing);
        // After a cancel, no alert dialog exists and no finish notification is posted.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(MoodAnalyzerTest.notification(R.string.notification_analyzing_finish_id));
        service.destroy();
    }
}
