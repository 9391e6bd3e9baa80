/*
 * Robolectric tests of MusicAppWidgetProvider. Creating widgets shows the initial text and sends a
 * single ACTION_UPDATE_WIDGET broadcast carrying every new id, which asks MusicService to fill
 * them. A placed widget then shows the title and artist of the song MusicService plays.
 */
package com.jk.musicplayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jk.openlink.R;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.media.MediaStoreStandIn;

@RunWith(RobolectricTestRunner.class)
public class MusicAppWidgetProviderTest {

    @Test
    public void newWidgetsShowInitialTextAndAskMusicServiceToFillThem() {
        Application app = RuntimeEnvironment.getApplication();

        // createWidgets adds two widgets and runs the provider's update with both ids.
        int[] ids = shadowOf(AppWidgetManager.getInstance(app))
                .createWidgets(MusicAppWidgetProvider.class, R.layout.music_widget, 2);

        TextView title = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(ids[1]).findViewById(R.id.widgetTitle);
        assertEquals(app.getString(R.string.widget_initial_text), title.getText().toString());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Both widgets share one broadcast, which carries all the created ids.
        assertEquals(1, sent.size());
        assertEquals(MusicService.ACTION_UPDATE_WIDGET, sent.get(0).getAction());
        assertArrayEquals(ids, sent.get(0).getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS));
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void placedWidgetFollowsThePlayingSong() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MediaStoreStandIn media = MediaStoreStandIn.register();
        // Two silent 2000 ms MP3 files are added to the media store, so the service has a real
        // library to play from.
        for (String title : new String[] { "Alpha", "Beta" }) {
            media.addSong(MediaStoreStandIn.writeSilentMp3(tmp.newFile(title + ".mp3"), 2000).getPath(),
                    title, "Artist " + title, "Album", 2000);
        }
        int id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(MusicAppWidgetProvider.class, R.layout.music_widget);
        MusicService service = Robolectric.buildService(MusicService.class).create().get();

        service.play();
        View widget = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id);
        // These are checked right after play() with no looper idle, so the widget must show Alpha
        // by the time play() returns.
        assertEquals("Alpha", ((TextView) widget.findViewById(R.id.widgetTitle)).getText().toString());
        assertEquals("Artist Alpha", ((TextView) widget.findViewById(R.id.widgetArtist)).getText().toString());
    }
}
