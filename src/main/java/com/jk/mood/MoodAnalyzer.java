/*
 * Runs mood analysis of songs as an Android service, either a SongProducer and SongConsumer pair
 * started on two CancelableThreads that share one EventFlags, or a MoodVacuumer on one thread,
 * chosen by the "ANALYZE_OPTION" extra in onStartCommand. The worker callbacks broadcast progress
 * intents and post their state changes to a main-thread Handler. A one-second Timer then refreshes
 * an ongoing progress notification from those fields. A bound IMoodAnalyzer interface reports
 * progress and supports pause and resume: pause records the run's mode so the consumer's finish
 * callback keeps the service alive and resume can restart the same kind of run. A partial wake
 * lock and two receivers live from onCreate to onDestroy, and low battery, shared media or low
 * memory cancel the work.
 */
package com.jk.mood;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.jk.openlink.R;
import com.jk.openlink.controller.JK_Log;
import com.jk.tools.CancelableThread;
import com.jk.tools.EventFlags;
import com.jk.tools.NotificationUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Mood Analyzer class
 */
public class MoodAnalyzer extends Service {
    /**
     * Also used as the wake-lock tag and as the name of the polling Timer thread.
     */
    private static final String	TAG = "JK_" + MoodAnalyzer.class.getSimpleName();
	private static final boolean DEBUG = false;

    /**
     * Slots in _threads and _runnables; the vacuum task also uses the producer slot, but only in
     * _threads.
     */
    private static final int THREAD_PRODUCER = 0;
    private static final int THREAD_CONSUMER = 1;

	/**
	 * Progress and finish notifications use separate IDs, so canceling the progress notification
	 * leaves a posted finish notice in place.
	 */
	private static final int NOTIFICATION_ID_PROGRESS = R.string.notification_analyzing_progress_id;
	private static final int NOTIFICATION_ID_FINISH = R.string.notification_analyzing_finish_id;

    /**
     * Values of _canceledAnalyzingMode: pause() stores ALL or PINPOINT so resume() knows which
     * start method to call, and IDLE means no pause is pending, which lets the consumer's finish
     * callback stop the service.
     */
    private static final int CANCELED_ANALYZING_MODE_ALL = 0;
    private static final int CANCELED_ANALYZING_MODE_PINPOINT = 1;
    private static final int CANCELED_ANALYZING_MODE_IDLE = 2;

    /** Notification text color **/
    private int NOTIFICATION_TEXT_COLOR = 0;
	/** Current notification manager */
    private NotificationManager _notificationManager = null;
	/** Handler instance */
	private Handler _handler = new Handler();
	/** Timer task for updating progress of analyzing */
	private PollingTask _pollingTask = null;
	/** Timer for updating progress of analyzing */
	private Timer _pollingProgressTimer = null;
	/** Analyze threads (producer and consumer) */
	private CancelableThread[] _threads = new CancelableThread[2];
    /**
     * Holds the current SongProducer and SongConsumer so the binder and PollingTask can query
     * them; cancelThread sets both back to null.
     */
    private Runnable[] _runnables = new Runnable[2];
	/** Number of tracks for analyzing */
	private int _analyzeTrackNum = 0;
    /**
     * Title, album and index of the file in progress; written on the main thread from onStartFile
     * and read by PollingTask for the notification.
     */
    private String _analyzingTitle = null;
    private String _analyzingAlbum = null;
    private int _analyzingIndex = 0;
	/** Current analyzing song ID */
	private long _analyzingSongId = 0;
	/** Wake-lock instance */
    private PowerManager.WakeLock _wakeLock = null;
    /** When true, this service is stopped after the threads finish */
    private boolean _isStopSelf = true;
    /** When cancel thread process by self, it is true */
    private boolean _isCancelSelf = false;
    /** It use for onDestroy */
    private boolean _fromOnDestroy = false;
    /** It use for knowing the mode of next analyzing */
    private int _canceledAnalyzingMode = CANCELED_ANALYZING_MODE_IDLE;
    /** It use for analyzing start */
    private long _progressStartTime = 0;
	
	/**
	 * True while a charger is connected
	 */
	public static boolean _AC_Connected = false;
	
	/**
	 * Detection of battery and charging state
	 */
	private final BroadcastReceiver _powerReceiver = new BroadcastReceiver() {
	    /*
	      @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
	    */
	    @Override
	    public void onReceive(Context context, Intent intent) {
            if ( intent.getAction().equals( Intent.ACTION_BATTERY_CHANGED ) ) {
                int level = intent.getIntExtra( BatteryManager.EXTRA_LEVEL, -1 );
                int scale = intent.getIntExtra( BatteryManager.EXTRA_SCALE, -1 );
                if ( level != -1 && scale != -1 ) {
                    // Percentage of a full charge, truncated by integer division; for example
                    // level 15 of scale 100 gives 15 and level 199 of scale 1000 gives 19, both
                    // below 20.
                    int rate = level * 100 / scale;
                    
                    // Canceling with stopSelf true makes the threads' finish callbacks stop the
                    // service; the cancel action is also broadcast to other listeners.
                    if ( rate < 20 ) {
                        // remaining battery life < 20%
                        _handler.post( _batteryLowLevelHandler );
                        // Send cancel message
                        Intent serviceintent = new Intent("com.jk.mood.ANALYZE_CANCEL_MSG");
                        sendBroadcast(serviceintent);
                    } else {
                        // Charging state is only updated at 20 percent or more; below that,
                        // _AC_Connected keeps its last value.
                        switch( intent.getIntExtra( BatteryManager.EXTRA_STATUS, -1 ) ) {
                            case BatteryManager.BATTERY_STATUS_CHARGING:
                                _AC_Connected = true;
                                break;
                            case BatteryManager.BATTERY_STATUS_FULL:
                            {
                                // Full: connected only while plugged to AC or USB
                                int status = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
                                // Any other plug value, including -1 when the extra is missing,
                                // counts as not connected.
                                if ( status == BatteryManager.BATTERY_PLUGGED_AC 
                                        || status == BatteryManager.BATTERY_PLUGGED_USB ) {
                                    _AC_Connected = true;
                                } else {
                                    _AC_Connected = false;
                                }
                                break;
                            }
                            default:
                                _AC_Connected = false;
                                break;
                        }
                    }
                }
            }
	    }
	};
	
	/**
	 * Detection of unmount State
	 */
	private final BroadcastReceiver _unmountReceiver = new BroadcastReceiver() {
	    /*
	      @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
	    */
	    @Override
	    public void onReceive(Context context, Intent intent) {
            // Stopping the service leads to onDestroy, which cancels the worker threads; the stop
            // is posted so it runs on the main thread.
            if ( intent.getAction().equals( Intent.ACTION_MEDIA_SHARED ) ) {
                // MEDIA SHARED (unmount)
                _handler.post( new Runnable() {
                    @Override
                    public void run() {
                        stopSelf();
                    }
                } );
            }
	    }
	};

	/**
	 * When low battery level, cancel analyzing
	 */
	private final Runnable _batteryLowLevelHandler = new Runnable() {
	    @Override
	    public void run() {
            JK_Log.GeneralLog_v(TAG, ">>>>>>>>>> MoodAnalyzer.onLowBatt() <<<<<<<<<<", DEBUG);

            // cancel thread forcibly
            cancelThread( true );
	    }
    };

	/**
	 * Callback class of SongProducer
	 */
	private final SongProducer.Callback _producerCallback = new SongProducer.Callback() {
        // Called on the producer thread: the start broadcast goes out at once, while the track
        // count and the timer are handled on the main thread.
        @Override
        public void onStart(final int trackNum) {
            // Send start msg
            Intent intent = new Intent("com.jk.mood.ANALYZE_START_MSG");
            intent.putExtra("ANALYZE_FILE_NUM_PARAM", trackNum);
            sendBroadcast(intent);

            _handler.post(new Runnable() {
                @Override
                public void run() {
                    _analyzeTrackNum = trackNum;

                    // Start timer task
                    startPollingTimer();
                }
            });
        }
        // Only RESULT_NG acts here; other results leave it to the consumer to end the run.
        @Override
        public void onFinish(RESULT result) {
            // RESULT_NG cancels and asks to stop, so the consumer's cancel ends the service.
            if ( result == RESULT.RESULT_NG ) {
                _handler.post(new Runnable() {
                    @Override
                    public void run() {
                        cancelThread(true);
                    }
                });
            }
        }
    };
	
	/**
	 * Callback class of SongConsumer
	 */
	private final SongConsumer.Callback _consumerCallback = new SongConsumer.Callback() {
	    // Broadcasts the song ID and index at once, then stores the song details on the main
	    // thread for PollingTask to show.
	    @Override
	    public void onStartFile(final long songId, final int songIndex, final String title, final String album) {
	        // Send start msg
            Intent intent = new Intent("com.jk.mood.ANALYZE_START_FILE_MSG");
            intent.putExtra("ANALYZE_SONGID_PARAM", songId);
            intent.putExtra("ANALYZE_SONGINDEX_PARAM", songIndex);
            sendBroadcast(intent);

            _handler.post(new Runnable() {
                @Override
                public void run() {
                    _analyzingSongId = songId;
                    _analyzingIndex = songIndex;
                    _analyzingTitle = title;
                    _analyzingAlbum = album;
                }
            });
        }
        @Override
        public void onFinishFile(long songId) {
            Intent intent = new Intent("com.jk.mood.ANALYZE_FINISH_FILE_MSG");
            intent.putExtra("ANALYZE_SONGID_PARAM", songId);
            sendBroadcast(intent);
        }
        // Decides whether a finished run ends the service. For a pause, the mode is ALL or
        // PINPOINT and the consumer reports RESULT_CANCEL, so the else branch runs: it broadcasts
        // finish with cancel true, skips the canceled notice because _isCancelSelf is set, and
        // does not stop the service.
        @Override
        public void onFinish(final RESULT result, final int numAnalyzed) {
            _handler.post(new Runnable() {
                @Override
                public void run() {

                    // Stop timer task
                    cancelPollingTimer();

                    // Cancel notification
                    _notificationManager.cancel(NOTIFICATION_ID_PROGRESS);

                    // A plain cancel with no pause pending sends no broadcast or notice and stops
                    // the service only if the last cancelThread call passed true; new start
                    // commands pass false, so the service keeps running for the new threads.
                    if (result == RESULT.RESULT_CANCEL 
                            && !_fromOnDestroy 
                            && _canceledAnalyzingMode == CANCELED_ANALYZING_MODE_IDLE) {
                        if ( _isStopSelf ) {
                            stopSelf();
                        }
                    } else {
    
                        // Send finish message
                        Intent intent = new Intent("com.jk.mood.ANALYZE_FINISH_MSG");
                        // True for every result other than RESULT_OK, RESULT_NG included.
                        intent.putExtra("ANALYZE_CANCEL_PARAM", (result != RESULT.RESULT_OK));
                        sendBroadcast(intent);
    
                        // The finish notice is shown only if at least one song was analyzed, the
                        // service is being destroyed, or the run was paused.
                        if ( numAnalyzed > 0 || _fromOnDestroy || _canceledAnalyzingMode != CANCELED_ANALYZING_MODE_IDLE ) {
                            // 完了通知
                            if ( result != RESULT.RESULT_OK ) {
                                // _isCancelSelf is set by pause(), so a paused run gets no
                                // "canceled" notice.
                                if ( !_isCancelSelf ) {
                                    finishNotification("Analysis canceled");
                                }
                            } else {
                                finishNotification("Mood analysis finished");
                            }
                        }
                        // stop service unless analyzing was paused
                        if ( !_fromOnDestroy && _canceledAnalyzingMode == CANCELED_ANALYZING_MODE_IDLE ) {
                            stopSelf();
                        }
                    }
                }
            });
        }
    };
	
	/**
	 * Callback class of MoodVacuumer
	 */
	private final MoodVacuumer.Callback _moodVacuumCallback = new MoodVacuumer.Callback() {
        // Stops the service when the last cancel asked for it, or on any result other than
        // RESULT_CANCEL; a cancel from cancelThread(false), as when a new command starts, leaves
        // it running.
        @Override
        public void onFinish(final RESULT result) {
            _handler.post(new Runnable() {
                @Override
                public void run() {
                    if ( _isStopSelf ) {
                        stopSelf();
                    } else if ( result != RESULT.RESULT_CANCEL ) {
                        stopSelf();
                    }
                }
            });
        }
    };
    
    /**
     * IBinder
     */
    private final IMoodAnalyzer.Stub _moodAnalyzerIf = new IMoodAnalyzer.Stub() {

        // The getters read _runnables directly on the binder thread, while pause and resume post
        // their work so that state changes happen on the main thread.
        @Override
        public int getProgress(long songId) throws RemoteException {
            SongConsumer consumer = getConsumer();
            // With no valid consumer, progress reads 0, the song ID -1 and isActive false.
            return consumer == null ? 0 :consumer.getProgress(songId);
        }

        @Override
        public long getCurrentSongId() throws RemoteException {
            SongConsumer consumer = getConsumer();
            return consumer == null ? -1 : consumer.getCurrentSongId();
        }

        @Override
        public boolean isActive() throws RemoteException {
            SongConsumer consumer = getConsumer();
            return consumer == null ? false : consumer.isValid();
        }

        // Does nothing when no producer is registered, which is the case when idle or vacuuming.
        // cancelThread(true) sets _isStopSelf, but the consumer's finish skips stopSelf because
        // the mode is no longer IDLE.
        @Override
        public void pause() throws RemoteException {
            _handler.post(new Runnable() {
                @Override
                public void run() {
                    SongProducer producer = getProducer();
                    if( producer != null ) {
                        // save mode of analyzing
                        _canceledAnalyzingMode = 
                                producer.isPinpoint() ? CANCELED_ANALYZING_MODE_PINPOINT : CANCELED_ANALYZING_MODE_ALL;
                        _isCancelSelf = true;
                        cancelThread(true);
                    }
                }
            });
        }

        @Override
        public void resume() throws RemoteException {
            _handler.post(new Runnable() {
                @Override
                public void run() {
                    SongConsumer consumer = getConsumer();
                    // Restarts only when no valid consumer remains and the service is not being
                    // destroyed; PINPOINT reuses _analyzingSongId, which onStartAnalyzeOne sets
                    // and onStartFile updates.
                    if( consumer == null && !_fromOnDestroy ) {
                        // restart analyzing
                        switch( _canceledAnalyzingMode ) {
                            case CANCELED_ANALYZING_MODE_ALL :
                                onStartAnalyzeAll();
                                break;
                            case CANCELED_ANALYZING_MODE_PINPOINT :
                                onStartAnalyzeOne(_analyzingSongId);
                                break;
                            default :
                                break;
                        }

                        // clear mode of analyzing
                        _canceledAnalyzingMode = CANCELED_ANALYZING_MODE_IDLE;
                        _isCancelSelf = false;
                    }
                }
            });
        }
        
        /**
         * get current SongConsumer
         * if runnables[1] is not valid, return null
         * @return SongConsumer
         */
        private SongConsumer getConsumer() {
            // A consumer whose isValid is false is treated as absent, so a finished run reads as
            // inactive.
            SongConsumer consumer = (SongConsumer) _runnables[THREAD_CONSUMER];
            if( consumer != null ) {
                if( !consumer.isValid() ) {
                    consumer = null;
                }
            }
            return consumer;
        }
        
        /**
         * get current SongProducer
         * @return SongProducer
         */
        private SongProducer getProducer() {
            // Unlike getConsumer, no validity check is made.
            return (SongProducer) _runnables[THREAD_PRODUCER];
        }
        
    };

	/*
	 * @see android.app.Service#onCreate()
	 */
	@Override
	public void onCreate() {
		super.onCreate();

		JK_Log.GeneralLog_v(TAG, ">>>>>>>>>> MoodAnalyzer.onCreate() <<<<<<<<<<", DEBUG);

		_notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		
		_pollingProgressTimer = null;
        _pollingTask = null;
		
		// Create wake-lock(Partial)
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A partial wake lock keeps the CPU running while the screen is off; it is held from here
        // until onDestroy.
        _wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
        // Lock AP
        _wakeLock.acquire();
		
		// BroadcastReceiver for detecting battery changes
        IntentFilter filter = new IntentFilter();
        filter.addAction( Intent.ACTION_BATTERY_CHANGED );
        // ACTION_BATTERY_CHANGED is sticky, so the receiver gets the current battery state soon
        // after registering.
        registerReceiver( _powerReceiver, filter );
	    
        //BroadcastReceiver for detecting "Unmounted"
        IntentFilter unmountfilter = new IntentFilter();
        unmountfilter.addAction( Intent.ACTION_MEDIA_SHARED );
        // ACTION_MEDIA_SHARED carries a file: URI, so the filter needs this scheme to match.
        unmountfilter.addDataScheme("file");
        registerReceiver( _unmountReceiver, unmountfilter );
        
        // init value
        _fromOnDestroy = false;
        _canceledAnalyzingMode = CANCELED_ANALYZING_MODE_IDLE;
        _progressStartTime = 0;

        // Get notification color
        if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ) {
            // Pre-Honeycomb custom notification views get an explicit text color; unless
            // extractDefault returns true, the color stays 0.
            if ( NotificationUtils.extractDefault( getApplicationContext() ) ) {
                NOTIFICATION_TEXT_COLOR = NotificationUtils.getTextColor();
            }
        }
	}
	
	/*
	 * @see android.app.Service#onLowMemory()
	 */
	@Override
	public void onLowMemory()
    {
	    super.onLowMemory();
	    
	    JK_Log.GeneralLog_v(TAG, ">>>>>>>>>> MoodAnalyzer.onLowMemory() <<<<<<<<<<", DEBUG);
	    
        // Cancels without the stop flag and then stops the service directly; onDestroy follows.
        cancelThread(false);
	    
	    stopSelf();
    }

	@Override
	public void onDestroy() {
		super.onDestroy();

        JK_Log.GeneralLog_v(TAG, ">>>>>>>>>> MoodAnalyzer.onDestroy() <<<<<<<<<<", DEBUG);

        // Set before canceling so that the consumer's finish callback posts a notice and skips
        // stopSelf, and so that startPollingTimer and resume do nothing.
        _fromOnDestroy = true;
        
        cancelThread(false);

        // Ends the Timer thread itself, unlike cancelPollingTimer, which only drops the current
        // task.
        stopPollingTimer();
        _notificationManager.cancel(NOTIFICATION_ID_PROGRESS);
        
        if ( _wakeLock != null ) {
            // Unlock AP
            _wakeLock.release();
            _wakeLock = null;
        }
        
        // Unregister broadcast intent 
        unregisterReceiver(_powerReceiver);
        // Both receivers were registered in onCreate, so each is unregistered once here.
        unregisterReceiver(_unmountReceiver);
	}

	/**
	 * Start Analyze XXX process
	 * @param songId specified analyze songId, -1 is All files
	 */
	private void startThread(long songId) {
        // Register the thread and run 
        cancelThread(false);
        
        // -1 means all songs; any other ID, including 0 from a missing extra, runs a single-song
        // analysis.
        boolean isPinpoint = (songId != -1);

        // Producer-Consumer process
        EventFlags eventFlags = new EventFlags(-1L);
        _runnables[THREAD_PRODUCER] = new SongProducer(this, eventFlags, songId, _producerCallback);
        _runnables[THREAD_CONSUMER] = new SongConsumer(this, eventFlags, isPinpoint, _consumerCallback);
        // Both runnables are created before either thread starts.
        for (int i = 0; i < _runnables.length; i++) {
            _threads[i] = new CancelableThread(_runnables[i]);
            _threads[i].start();
        }
    }

	/**
	 * cancel current thread
	 * @param stopSelf true, when call stopSelf
	 */
	private void cancelThread(boolean stopSelf) {
        // Records whether the finish callbacks should stop the service; the latest cancelThread
        // call decides.
        _isStopSelf = stopSelf;
        for (CancelableThread t : _threads) {
            if (t != null ) {
                t.cancel();
            }
        }
        // Slots are cleared right after cancel() while the threads may still be finishing, so
        // their finish callbacks can arrive later, and getConsumer returns null in the meantime.
        _threads[THREAD_PRODUCER] = null;
        _threads[THREAD_CONSUMER] = null;
        _runnables[THREAD_PRODUCER] = null;
        _runnables[THREAD_CONSUMER] = null;
        _notificationManager.cancel(NOTIFICATION_ID_PROGRESS);
    }

	/**
	 * Start Command
	 * Option 0: analyze all, 1: analyze one song, 2: vacuum
	 */
	@Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // restarted without an intent
        if( intent == null ) {
            JK_Log.GeneralLog_v(TAG, ">>>>>>>>>> MoodAnalyzer.onStartCommand( null ) <<<<<<<<<<", DEBUG);

            // Do nothing
        } else {
            // A missing option gives -1, which falls to the default branch.
            int command = intent.getIntExtra("ANALYZE_OPTION", -1);
            
            JK_Log.GeneralLog_v(TAG, ">>>>>>>>>> MoodAnalyzer.onStartCommand("+command+") <<<<<<<<<<", DEBUG);
            switch (command)
            {
                case 0:
                {
                    onStartAnalyzeAll();
                    break;
                }
                case 1:
                {
                    // A missing song ID gives 0, which startThread treats as a single song.
                    long songId = intent.getLongExtra("ANALYZE_SONGID_PARAM", 0);
                    onStartAnalyzeOne(songId);
                    break;
                }
                case 2:
                {
                    onStartVacuum();
                    break;
                }
                default:
                    JK_Log.GeneralLog_e(TAG, "Unknown start option: " + command);
                    // stopSelf(startId) stops only if no later start request has arrived.
                    stopSelf(startId);
                    break;
            }
        }
        // If the process is killed, the system restarts the service and redelivers the last
        // intent, which reruns the same command.
        return START_REDELIVER_INTENT;
    }
	
	/**
	 * Start Analyze-all process
	 */
	private void onStartAnalyzeAll() {
        cancelThread(false);

        // Kept for the whole run as the notification's "when" time.
        _progressStartTime = System.currentTimeMillis();
		// Placeholder notification shown until the first polling tick.
		updateNotification("waiting...", "waiting...", 0, 0, 0);

        startThread(-1);
    }
	
	/**
	 * start timer task
	 */
	private void startPollingTimer() {
        // No timer is started once destruction has begun.
        if ( _fromOnDestroy ) {
            return;
        }
        // kick timer task
        if ( this._pollingProgressTimer == null ) {
            // Created on first use and reused across runs as a non-daemon thread.
            this._pollingProgressTimer = new Timer(TAG, false);
        }
        // Drops any earlier task so that only one polling task is scheduled.
        cancelPollingTimer();
        this._pollingTask = new PollingTask(this);
        // The first tick comes after 1 second, then one every second.
        this._pollingProgressTimer.schedule(this._pollingTask, 1000, 1000);
    }
	
	/**
	 * cancel timer task
	 */
	private void cancelPollingTimer() {
        if ( this._pollingProgressTimer != null && this._pollingTask != null ) {
            this._pollingTask.cancel();
            // purge removes the canceled task from the Timer's queue.
            this._pollingProgressTimer.purge();
            this._pollingTask = null;
        }
    }

	/**
	 * stop timer
	 */
	private void stopPollingTimer() {
        if ( this._pollingProgressTimer != null ) {
            this._pollingProgressTimer.cancel();
            this._pollingProgressTimer = null;
        }
    }
	
	/**
	 * Start Analyze-one process
	 */
	private void onStartAnalyzeOne(long songId) {
        cancelThread(false);

        // Stored so that resume() can restart this song after a pause.
        this._analyzingSongId = songId;
        
        _progressStartTime = System.currentTimeMillis();
        updateNotification("waiting...", "waiting...", 0, 0, 0);

        startThread(songId);
    }
	
	/**
	 * Start Vacuum process
	 */
	private void onStartVacuum() {
        cancelThread(false);
        
        // Only _threads is set, so the binder reports inactive and pause() does nothing while
        // vacuuming.
        _threads[THREAD_PRODUCER] = new CancelableThread(new MoodVacuumer(this, _moodVacuumCallback));
        _threads[THREAD_PRODUCER].start();
    }
	
	/**
	 * Update ProgressBar
	 * @param rate Rate of current analyzing
	 * @param analyzingNo No.XX of current analyzing
	 * @param totalNum Total number of current analyzing
	 */
	private void updateNotification( final String title, final String album, final int rate, final int analyzingNo, final int totalNum )
	{
	    RemoteViews rv = null;
	    // API 14 and later use a separate layout.
	    if ( Build.VERSION.SDK_INT >= 14 ) {
	        // Android 4.0+ layout
	        rv = new RemoteViews(getPackageName(), R.layout.notification_analyzing_14);
	    } else {
	        rv = new RemoteViews(getPackageName(), R.layout.notification_analyzing);
	    }
        // progress
        rv.setTextViewText(R.id.notification_analyze_progress_on_file, "Analyzing Mood of songs");
        // title
        rv.setTextViewText(R.id.notification_analyze_title_song, "TITLE: " + title);
        // album
        rv.setTextViewText(R.id.notification_analyze_album_song, "ALBUM: " + album);
        // No.XX
        if ( totalNum != 0 ) {
            // analyzingNo is zero-based; for example index 2 of 10 tracks shows "3 / 10". Until
            // the producer reports a count, totalNum is 0 and the field is blank.
            rv.setTextViewText(R.id.notification_analyze_progress_on_all_files, (analyzingNo+1) + " / " + totalNum);
        } else {
            rv.setTextViewText(R.id.notification_analyze_progress_on_all_files, "");
        }

        // Notification process transition by onClick
        final Intent intent = new Intent(this, AnalyzingActivity.class);

        // Finish notification clear
        _notificationManager.cancel(NOTIFICATION_ID_FINISH);
        
        Notification notify = null;
		// Before 3.0(HoneyComb)
        if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ) {
            
            // The text color found in onCreate is applied on pre-Honeycomb devices only.
            rv.setTextColor( R.id.notification_analyze_progress_on_file, NOTIFICATION_TEXT_COLOR );
            rv.setTextColor( R.id.notification_analyze_title_song, NOTIFICATION_TEXT_COLOR );
            rv.setTextColor( R.id.notification_analyze_album_song, NOTIFICATION_TEXT_COLOR );
            rv.setTextColor( R.id.notification_analyze_progress_on_all_files, NOTIFICATION_TEXT_COLOR );
            
            notify = new Notification();
            notify.contentView = rv;
            notify.contentIntent = PendingIntent.getActivity(this, 0, intent, 0);
            notify.icon = R.drawable.mood_analyze;
            notify.flags = Notification.FLAG_ONGOING_EVENT;
            // The time stays fixed at the run's start instead of changing on every tick.
            notify.when = _progressStartTime;
        } else {
            // over 3.0(HoneyComb) support
            // Set NotificationCompat.Builder
            NotificationCompat.Builder ntfb = new NotificationCompat.Builder(getApplicationContext());
            // Set the appearance
            ntfb.setSmallIcon(R.drawable.mood_analyze);
            ntfb.setContent(rv);
            // Set behavior
            ntfb.setContentIntent(PendingIntent.getActivity(getApplicationContext(), 0, intent, 0));
            ntfb.setPriority(NotificationCompat.PRIORITY_DEFAULT);
            // Common setting
            ntfb.setOngoing(true);
            ntfb.setWhen(_progressStartTime);
            // notify create
            notify = ntfb.build();
        }
        // Reusing the same ID replaces the notification on each tick.
        this._notificationManager.notify(NOTIFICATION_ID_PROGRESS, notify);
	}
	
	/**
	 * Finish Notification
	 * @param text return message
	 */
	private void finishNotification(String text)
	{
	    Notification notification = null;
	    
        final PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(), 0);
	    
		// Before 3.0(HoneyComb)
	    if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ) {
    		notification = new Notification(R.drawable.mood_analyze, text, System.currentTimeMillis());
    		notification.setLatestEventInfo(this, getText(R.string.app_name), text, contentIntent);
    		// The finish notice clears when the user taps it.
    		notification.flags = Notification.FLAG_AUTO_CANCEL;
	    } else {
            // over 3.0(HoneyComb) support
            // Set NotificationCompat.Builder
	        NotificationCompat.Builder ntfb = new NotificationCompat.Builder(getApplicationContext());
            // Set the appearance
	        ntfb.setSmallIcon(R.drawable.mood_analyze);
            // Set the text in the 1st row
	        ntfb.setContentTitle(getText(R.string.app_name));
            // Set the text in the 2nd row
	        ntfb.setContentText(text);
            // Set ContentIntent
	        ntfb.setContentIntent(contentIntent);
            // Set DeleteIntent
	        ntfb.setDeleteIntent(contentIntent);
            // Set Auto cancel
	        ntfb.setAutoCancel(true);
	        ntfb.setPriority(NotificationCompat.PRIORITY_DEFAULT);
            // notify create
            notification = ntfb.build();
	    }
		_notificationManager.notify(NOTIFICATION_ID_FINISH, notification);
	}

	/*
	 * @see android.app.Service#onBind(android.content.Intent)
	 */
	@Override
	public IBinder onBind(Intent intent) {
		JK_Log.GeneralLog_v( TAG, ">>>>>>>>>> SongAnalyzer.onBind() <<<<<<<<<<", DEBUG );
        // Binds only when the intent action equals the IMoodAnalyzer class name.
        if ( !IMoodAnalyzer.class.getName().equals( intent.getAction() ) ) {
        	JK_Log.GeneralLog_v( TAG, ">>>>>>>>>> SongAnalyzer.onBind() return NULL <<<<<<<<<<", DEBUG );
            return null;
        }
        return _moodAnalyzerIf;
	}
	
	/*
     * @see android.app.Service#onRebind(android.content.Intent)
     */
    @Override
    public void onRebind(Intent intent) {
        JK_Log.GeneralLog_v( TAG, ">>>>>>>>>> MoodAnalyzer.onRebind() <<<<<<<<<<", DEBUG );
    }

	/*
	 * @see android.app.Service#onUnbind(android.content.Intent)
	 */
	@Override
	public boolean onUnbind(Intent intent) {

		JK_Log.GeneralLog_v( TAG, ">>>>>>>>>> MoodAnalyzer.onUnbind() <<<<<<<<<<", DEBUG );
		// Stops only when no worker thread is alive; returning true lets later binds reach
		// onRebind.
		if ( !isThreadsAlive() ) {
            stopSelf();
        }
        return true;
	}
	
	/**
	 * 
	 * Check the thread is running
	 * 
	 * @return true, it is running
	 */
	private boolean isThreadsAlive() {
	    boolean result = false;
        for ( CancelableThread thread : _threads ) {
            if ( thread != null && thread.isAlive() ) {
                result = true;
                break;
            }
        }
        return result;
	}

	/**
	 * Polling-able Mood Analyze Status
	 * Updates the progress notification on each timer cycle.
	 *
	 */
	class PollingTask extends TimerTask {

        public PollingTask(Context context) {
        }

        @Override
        public void run() {
            
            // TimerTask runs on the timer thread, so the update is posted to the main thread,
            // where the shared fields are written.
            _handler.post(new Runnable() {
                @Override
                public void run() {
                    SongConsumer consumer = (SongConsumer) _runnables[THREAD_CONSUMER];
                    // Skips the update once the consumer is cleared or no longer valid.
                    if( consumer != null && consumer.isValid() ) {
                        updateNotification(
                                _analyzingTitle,
                                _analyzingAlbum,
                                consumer.getProgress(_analyzingSongId),
                                _analyzingIndex,
                                _analyzeTrackNum);
                    }
                }
            });
        }
    }

    /**
     * can use MoodAnalyzer?
     * @return true, can use
     */
    public static boolean isAvailable() {
        return SoundAnalyzer.isAvailable();
    }
}
