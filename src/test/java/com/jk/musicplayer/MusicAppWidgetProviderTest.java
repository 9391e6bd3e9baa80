package com.jk.musicplayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.widget.TextView;

import com.jk.openlink.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MusicAppWidgetProviderTest {

    @Test
    public void newWidgetsShowInitialTextAndAskMusicServiceToFillThem() {
        Application app = RuntimeEnvironment.getApplication();

        int[] ids = shadowOf(AppWidgetManager.getInstance(app))
                .createWidgets(MusicAppWidgetProvider.class, R.layout.music_widget, 2);

        TextView title = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(ids[1]).findViewById(R.id.widgetTitle);
        assertEquals(app.getString(R.string.widget_initial_text), title.getText().toString());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(1, sent.size());
        assertEquals(MusicService.ACTION_UPDATE_WIDGET, sent.get(0).getAction());
        assertArrayEquals(ids, sent.get(0).getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS));
    }
}
