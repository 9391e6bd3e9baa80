package com.jk.musicplayer;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.jk.openlink.R;

/**
 * Home screen widget: album art, title, artist and previous / play-pause / next buttons.
 * A new widget first shows the initial text and asks MusicService (if it runs) to fill it;
 * afterwards MusicService pushes each play state and track change.
 */
public class MusicAppWidgetProvider extends AppWidgetProvider {

	private static MusicAppWidgetProvider sInstance;

	static synchronized MusicAppWidgetProvider getInstance() {
		if (sInstance == null) {
			sInstance = new MusicAppWidgetProvider();
		}
		return sInstance;
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		defaultAppWidget(context, appWidgetIds);

		// Ask a running MusicService to show the current track in these widgets
		Intent updateIntent = new Intent(MusicService.ACTION_UPDATE_WIDGET);
		updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
		updateIntent.setPackage(context.getPackageName());
		context.sendBroadcast(updateIntent);
	}

	/**
	 * Called by MusicService on a change; only play state and track changes touch the widgets,
	 * and only when widgets are placed.
	 */
	void notifyChange(MusicService service, String what) {
		if (hasInstances(service)) {
			if (MusicService.META_CHANGED.equals(what) || MusicService.PLAYSTATE_CHANGED.equals(what)) {
				performUpdate(service, null);
			}
		}
	}

	/**
	 * Shows the service's current track and play state in the given widgets, or in all of them
	 * when appWidgetIds is null.
	 */
	void performUpdate(MusicService service, int[] appWidgetIds) {
		RemoteViews views = new RemoteViews(service.getPackageName(), R.layout.music_widget);

		String title = service.getTrackName();
		if (TextUtils.isEmpty(title)) {
			views.setTextViewText(R.id.widgetTitle, service.getText(R.string.widget_initial_text));
			views.setViewVisibility(R.id.widgetArtist, View.GONE);
		} else {
			views.setTextViewText(R.id.widgetTitle, title);
			views.setTextViewText(R.id.widgetArtist, service.getArtistName());
			views.setViewVisibility(R.id.widgetArtist, View.VISIBLE);
		}
		views.setImageViewBitmap(R.id.widgetAlbumart, service.getArkwork());

		boolean playing = service.isMusicPlaying();
		views.setImageViewResource(R.id.control_play, playing ? R.drawable.st_pause : R.drawable.st_play);

		linkButtons(service, views);
		pushUpdate(service, appWidgetIds, views);
	}

	private void defaultAppWidget(Context context, int[] appWidgetIds) {
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.music_widget);

		views.setTextViewText(R.id.widgetTitle, context.getText(R.string.widget_initial_text));
		views.setViewVisibility(R.id.widgetArtist, View.GONE);
		views.setImageViewResource(R.id.control_play, R.drawable.st_play);

		linkButtons(context, views);
		pushUpdate(context, appWidgetIds, views);
	}

	/** The buttons start MusicService with REWIND, TOGGLE_PLAYBACK and SKIP. */
	private void linkButtons(Context context, RemoteViews views) {
		views.setOnClickPendingIntent(R.id.control_prev, serviceIntent(context, MusicService.ACTION_REWIND));
		views.setOnClickPendingIntent(R.id.control_play, serviceIntent(context, MusicService.ACTION_TOGGLE_PLAYBACK));
		views.setOnClickPendingIntent(R.id.control_next, serviceIntent(context, MusicService.ACTION_SKIP));
	}

	private PendingIntent serviceIntent(Context context, String action) {
		Intent intent = new Intent(action);
		intent.setComponent(new ComponentName(context, MusicService.class));
		return PendingIntent.getService(context, 0, intent, 0);
	}

	private void pushUpdate(Context context, int[] appWidgetIds, RemoteViews views) {
		AppWidgetManager gm = AppWidgetManager.getInstance(context);
		if (appWidgetIds != null) {
			gm.updateAppWidget(appWidgetIds, views);
		} else {
			gm.updateAppWidget(new ComponentName(context, this.getClass()), views);
		}
	}

	private boolean hasInstances(Context context) {
		AppWidgetManager gm = AppWidgetManager.getInstance(context);
		int[] appWidgetIds = gm.getAppWidgetIds(new ComponentName(context, this.getClass()));
		return (appWidgetIds != null) && (appWidgetIds.length > 0);
	}
}
