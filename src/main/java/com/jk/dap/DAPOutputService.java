/*
 * Runs one DapFileMode output job on a CancelableThread and tracks it with notifications. Each
 * start command cancels any running job and starts a new one, showing an ongoing progress
 * notification. The job reports through _dapOutputCallback, whose work is posted to _dapHandler. A
 * finished job replaces the progress notification with a result notification and stops the
 * service. A partial wake lock and a media-shared receiver are held from onCreate until onDestroy.
 */
package com.jk.dap;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.jk.openlink.R;
import com.jk.openlink.controller.JK_Log;
import com.jk.tools.CancelableThread;
import com.jk.tools.NotificationUtils;

public class DAPOutputService extends Service {
	private final String TAG = DAPOutputService.class.getSimpleName();
	private final boolean DEBUG = false;

	@Override
	public void onCreate() {
		super.onCreate();

		JK_Log.GeneralLog_v(TAG, ">>>>>>>>>> DAPOutputService.onCreate() <<<<<<<<<<", DEBUG);

		_notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);

		PowerManager powerManager = (PowerManager)getSystemService(POWER_SERVICE);
		// Keeps the CPU running while the screen is off for as long as the service lives; it is
		// released in onDestroy.
		_wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
		_wakeLock.acquire();

        // Used to auto-finish when an external storage is unmounted
        IntentFilter mediaScannerIntentFilter = new IntentFilter();
        mediaScannerIntentFilter.addAction(Intent.ACTION_MEDIA_SHARED);
        // Media broadcasts carry a file: URI, so without this scheme the filter would not match
        // ACTION_MEDIA_SHARED.
        mediaScannerIntentFilter.addDataScheme("file");
        registerReceiver(_unmountReceiver, mediaScannerIntentFilter);

        _fromOnDestroy = false;
        _progressStartTime = 0;
        // Before Honeycomb, the custom progress layout gets its text colour set explicitly (see
        // updateProgressNotification). That colour is taken from NotificationUtils when
        // extractDefault returns true; otherwise it stays 0.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB &&
        	NotificationUtils.extractDefault(this) == true)
        	NOTIFICATION_TEXT_COLOR = NotificationUtils.getTextColor();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		JK_Log.GeneralLog_v(TAG, ">>>>>>>>>> DAPOutputService.onDestroy() <<<<<<<<<<", DEBUG);

		// Set before stopThread so the cancel result still produces a "canceled" notification but
		// does not call stopSelf on a service already being destroyed.
		_fromOnDestroy = true;

		stopThread();

		// The progress notification is ongoing, so it has to be removed explicitly.
		_notificationManager.cancel(NOTIFICATION_PROGRESS_ID);

		if (_wakeLock != null) {
			_wakeLock.release();
			_wakeLock = null;
		}

		unregisterReceiver(_unmountReceiver);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();

		JK_Log.GeneralLog_v(TAG, ">>>>>>>>>> DAPOutputService.onLowMemory() <<<<<<<<<<", DEBUG);

		stopThread();
		stopSelf();
	}


	@Override
	public IBinder onBind(Intent intent) {
		JK_Log.GeneralLog_v(TAG, ">>>>>>>>>> DAPOutputService.onStartCommand() <<<<<<<<<<", DEBUG);

		// We don't share this service.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		JK_Log.GeneralLog_v(TAG, ">>>>>>>>>> DAPOutputService.onStartCommand() <<<<<<<<<<", DEBUG);

		// stopThread clears _dapThread, so startThread always starts a fresh job here. A
		// RESULT_CANCEL from the old job is ignored by the finish callback because _fromOnDestroy
		// is false, so the service stays up.
		stopThread();
		startThread();

		// START_REDELIVER_INTENT: the Intent is redelivered
		// if the service is killed before it finishes.
		return Service.START_REDELIVER_INTENT;
	}

	private NotificationManager _notificationManager = null;
	private int NOTIFICATION_TEXT_COLOR = 0;

	/**
	 * String resource ids serve as notification ids, giving the progress and finished
	 * notifications distinct ids.
	 */
	private final int NOTIFICATION_FINISH_ID = R.string.notification_dap_output_finished_id;
	private final int NOTIFICATION_PROGRESS_ID = R.string.notification_dap_output_progress_id;

	private CancelableThread _dapThread = null;
	/**
	 * Created with the service instance, on the main thread, so Runnables posted from the output
	 * thread run there.
	 */
	private Handler _dapHandler = new Handler();
	private PowerManager.WakeLock _wakeLock = null;
	private boolean _fromOnDestroy = false;
	private long _progressStartTime = 0;

    // Used to auto-finish when an external storage is unmounted
    private final BroadcastReceiver _unmountReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_MEDIA_SHARED)) {

				JK_Log.GeneralLog_v(TAG,
					">>>>>>>>>> DAPOutputService receive ACTION_MEDIA_SHARED <<<<<<<<<<", DEBUG);

				// stopSelf is posted rather than called here; onDestroy then cancels the job.
				_dapHandler.post(new Runnable() {
						@Override
						public void run() {
							stopSelf();
						}
					});
            }
        }
    };

	private void startThread() {
		// Logs an error and leaves the running thread untouched instead of starting a second one.
		if (_dapThread != null &&
			_dapThread.isAlive() == true) {
			JK_Log.GeneralLog_e(TAG,
				"Dap output thread is launched twice in the same time.");
		} else {
			// The start time becomes the notification's "when", so the shown time stays fixed
			// across percentage updates.
			_progressStartTime = System.currentTimeMillis();
			updateProgressNotification(0);

			_dapThread = new CancelableThread(new DapFileMode(this, _dapOutputCallback));
			_dapThread.start();
		}

	}

	private void stopThread() {
		if (_dapThread != null) {
			_dapThread.cancel();
			_dapThread = null;
		}
	}

	private void updateNotification(int id, int flag, String message, PendingIntent intent) {
		Notification notification;

		// Before Honeycomb the legacy Notification constructor is used and flag applies; newer
		// builds use the compat builder with auto-cancel, and flag is unused there.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			notification = new Notification(R.drawable.dap_icon, message, System.currentTimeMillis());
	        notification.setLatestEventInfo(this, getText(R.string.app_name), message, intent);
	        notification.flags = flag;
		} else {
			NotificationCompat.Builder ntfb = new NotificationCompat.Builder(getApplicationContext());
			ntfb.setSmallIcon(R.drawable.dap_icon);
			ntfb.setContentTitle(getText(R.string.app_name));
			ntfb.setContentText(message);
			ntfb.setContentIntent(intent);
			ntfb.setDeleteIntent(intent);
			ntfb.setAutoCancel(true);
			ntfb.setPriority(Notification.PRIORITY_DEFAULT);

			notification = ntfb.build();
		}

        _notificationManager.notify(id, notification);
	}

	private void finishNotification(String message) {
		_notificationManager.cancel(NOTIFICATION_PROGRESS_ID);

        // The empty Intent gives the notification a content intent without opening any particular
        // screen.
        PendingIntent intent = PendingIntent.getActivity(this, 0, new Intent(), 0);

		// Both branches post an auto-cancelling notification under NOTIFICATION_FINISH_ID; before
		// Honeycomb it goes through updateNotification.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			updateNotification(NOTIFICATION_FINISH_ID,
				Notification.FLAG_AUTO_CANCEL, message, intent);
		} else {
			NotificationCompat.Builder ntfb = new NotificationCompat.Builder(getApplicationContext());
			ntfb.setSmallIcon(R.drawable.dap_icon);
			ntfb.setContentTitle(getText(R.string.app_name));
			ntfb.setContentText(message);
			ntfb.setContentIntent(intent);
			ntfb.setDeleteIntent(intent);
			ntfb.setAutoCancel(true);
			ntfb.setPriority(Notification.PRIORITY_DEFAULT);

			Notification notification = ntfb.build();
	        _notificationManager.notify(NOTIFICATION_FINISH_ID, notification);
		}
	}

    private void updateProgressNotification(int percentage) {
		Notification notification ;
		RemoteViews views;

		// Remove any previous "finished" notification.
		_notificationManager.cancel(NOTIFICATION_FINISH_ID);

		// API 14 and later use a separate layout resource.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			views = new RemoteViews(getPackageName(), R.layout.notification_dap_outputting_14);
		} else {
			views = new RemoteViews(getPackageName(), R.layout.notification_dap_outputting);
		}
		String message = "Outputting analyzed data ...";
		views.setTextViewText(R.id.notification_output_message, message);
		// The bar's maximum is 100 and the callback passes its progress value unchanged (total is
		// ignored), so 42 shows as 42 of 100 and the text "42 %".
		views.setProgressBar(R.id.notification_output_progress_bar, 100, percentage, false);
		views.setTextViewText(R.id.notification_output_progress_text, String.valueOf(percentage) + " %");

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			views.setTextColor(R.id.notification_output_message, NOTIFICATION_TEXT_COLOR);
			views.setTextColor(R.id.notification_output_progress_text, NOTIFICATION_TEXT_COLOR);

			notification = new Notification();
			notification.contentView = views;
			notification.contentIntent = PendingIntent.getActivity(this, 0, new Intent(), 0);
			notification.icon = R.drawable.dap_icon;
			// Ongoing, so the user cannot swipe it away; it is cancelled by finishNotification or
			// onDestroy.
			notification.flags = Notification.FLAG_ONGOING_EVENT;
			notification.when = _progressStartTime;
		} else {
			NotificationCompat.Builder ntfb = new NotificationCompat.Builder(getApplicationContext());

			ntfb.setSmallIcon(R.drawable.dap_icon);
			ntfb.setContent(views);
			ntfb.setContentIntent(PendingIntent.getActivity(getApplicationContext(), 0, new Intent(), 0));
			ntfb.setPriority(Notification.PRIORITY_DEFAULT);
			ntfb.setOngoing(true);
			ntfb.setWhen(_progressStartTime);

			notification = ntfb.build();
		}

		_notificationManager.notify(NOTIFICATION_PROGRESS_ID, notification);
    }

	// Callbacks from the output thread; work is posted to _dapHandler.
	private final DapFileMode.Callback _dapOutputCallback = new DapFileMode.Callback() {
		@Override
		public void progress(final int progress, final int total) {
			// progress is called on the output thread; notifications are updated on the handler's
			// thread.
			_dapHandler.post(new Runnable() {
					@Override
					public void run() {
						updateProgressNotification(progress);
					}
				});
		}
		@Override
		public void finish(final DapFileMode.Callback.RESULT result) {
			_dapHandler.post(new Runnable() {
					@Override
					public void run() {
						// OK shows "finished" and stops the service. Any other result except
						// RESULT_CANCEL shows "canceled" and stops it. RESULT_CANCEL during
						// onDestroy shows "canceled" without stopSelf. RESULT_CANCEL at any other
						// time (restart, low memory) does nothing.
						if (result != DapFileMode.Callback.RESULT.RESULT_CANCEL ||
							_fromOnDestroy == true) {
							String message;
							if (result != DapFileMode.Callback.RESULT.RESULT_OK) {
								message = "Output of analyzed data canceled.";
							} else {
								message = "Output of analyzed data finished.";
							}
							finishNotification(message);

							if (_fromOnDestroy == false)
								stopSelf();
						}
					}
				});
		}
	};

}
