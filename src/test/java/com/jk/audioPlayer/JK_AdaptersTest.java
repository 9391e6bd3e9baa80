/*
 * Checks three list adapters and the vertical seek bar in isolation, feeding the adapters from
 * MatrixCursors and inflating rows into a bare FrameLayout. Song rows show the title, the artist
 * and an mm:ss duration, and mark only the row whose _ID equals the playing id, which setID can
 * change. Mood rows tag their view with the mood id that the content list reads back, and show a
 * name for that id. The seek bar maps a touch at the top of its track to progress 0 and at the
 * bottom to its maximum, reporting the whole gesture to its listener.
 */
package com.jk.audioPlayer;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.MatrixCursor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jk.mood.MoodsColumns;
import com.jk.openlink.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JK_AdaptersTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Gives getView a real parent so that inflated rows get layout params.
     */
    private final FrameLayout parent = new FrameLayout(context);

    /**
     * Reads the text of a TextView inside an inflated row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void songRowsShowTheCursorAndMarkThePlayingTrack() {
        MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ALBUM_ID });
        // 65000 ms is 65 s, shown as "01:05"; both rows share album 1.
        c.addRow(new Object[] { "Intro", 65000L, "Band A", 3L, 1 });
        c.addRow(new Object[] { "Outro", 3000L, "Band B", 7L, 1 });
        // The third argument is the playing id; 7 matches the _ID of row 1, "Outro".
        JK_Adapter_Music adapter = new JK_Adapter_Music(context, c, 7L);

        assertEquals(2, adapter.getCount());
        // A null convertView makes the adapter inflate a new row.
        View row = adapter.getView(0, null, parent);
        assertEquals("Intro", text(row, R.id.tvMusic));
        assertEquals("Band A", text(row, R.id.singer));
        assertEquals("01:05", text(row, R.id.time));
        assertEquals(View.INVISIBLE, row.findViewById(R.id.rl_playing_indicator).getVisibility());
        assertEquals(View.VISIBLE, adapter.getView(1, null, parent).findViewById(R.id.rl_playing_indicator).getVisibility());

        // After the playing id moves to 3, the mark must follow it to row 0.
        adapter.setID(3L);
        // Passing the earlier row as convertView checks that a recycled view has its indicator
        // reset, not left in its old state.
        assertEquals(View.VISIBLE, adapter.getView(0, row, parent).findViewById(R.id.rl_playing_indicator).getVisibility());
        assertEquals(View.INVISIBLE, adapter.getView(1, null, parent).findViewById(R.id.rl_playing_indicator).getVisibility());
        c.close();
    }

    @Test
    public void moodRowsCarryTheMoodIdTheContentListReadsBack() {
        // One cursor row, yet a count of two: the summary adapter puts an extra row ahead of the
        // cursor rows.
        MatrixCursor summary = new MatrixCursor(new String[] { MoodsColumns.DAP_SUMMARY_MOOD_ID });
        summary.addRow(new Object[] { 2 });
        JK_Adapter_SummaryMood summaryAdapter = new JK_Adapter_SummaryMood(context, summary);
        // Row 0 is the mood blender, id 10, which sends the player to its mood view.
        assertEquals(2, summaryAdapter.getCount());
        assertEquals(10, summaryAdapter.getView(0, null, parent).getTag(R.string.tag_key_summary_mood_id));
        View row = summaryAdapter.getView(1, null, parent);
        // Cursor row 0 appears at position 1, with tag 2 and the name the adapter gives mood 2.
        assertEquals(2, row.getTag(R.string.tag_key_summary_mood_id));
        assertEquals("Stylistic", text(row, R.id.moods_title));

        MatrixCursor detailed = new MatrixCursor(new String[] { MoodsColumns.DETAIL_MOOD_ID });
        detailed.addRow(new Object[] { 5 });
        // The detailed adapter has no extra row, so position 0 is cursor row 0 with mood 5.
        row = new JK_Adapter_DetailedMood(context, detailed).getView(0, null, parent);
        assertEquals(5, row.getTag(R.string.tag_key_detailed_mood_id));
        assertEquals("Dynamic", text(row, R.id.moods_title));
        summary.close();
        detailed.close();
    }

    @Test
    public void eqSliderTopIsProgressZeroAndReportsTheUserTouch() {
        // A null AttributeSet leaves the defaults, including the maximum of 3000 checked below.
        JK_Media_SeekBar bar = new JK_Media_SeekBar(context, null);
        // 1500 is mid-range, so each end touch must move the progress.
        bar.setProgress(1500);
        // The track runs along the height between the left and right paddings, the same geometry
        // the slide helper in the EQ test uses, so the track is 300 px long.
        bar.layout(0, 0, 40, 300 + bar.getPaddingLeft() + bar.getPaddingRight());
        final List<String> calls = new ArrayList<String>();
        bar.setOnSeekBarChangeListener(new JK_Media_SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(JK_Media_SeekBar s, int progress, boolean fromUser) {
                calls.add(progress + " " + fromUser);
            }

            public void onStartTrackingTouch(JK_Media_SeekBar s) {
                calls.add("start");
            }

            public void onStopTrackingTouch(JK_Media_SeekBar s) {
                calls.add("stop");
            }
        });

        long t = SystemClock.uptimeMillis();
        // Down at y = 0, the top of the track, gives progress 0 and the "0 true" call.
        bar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 0, 0));
        // Up at the full height, the bottom of the track, gives progress 3000 with no move in
        // between.
        bar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 20, bar.getHeight(), 0));
        assertEquals(3000, bar.getMax());
        assertEquals(3000, bar.getProgress());
        // The exact order is start, a change on down, a change on up, then stop; each change is
        // flagged as coming from the user.
        assertEquals("[start, 0 true, 3000 true, stop]", calls.toString());
    }
}
