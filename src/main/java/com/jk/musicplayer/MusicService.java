/*
 * Runs music playback as an Android service: a play queue built from a media cursor picks the
 * song, and MultiPlayer plays it on one shared audio session that also carries the equalizer,
 * reverb and visualizer, with a chained next player for track changes. Requests arrive as intents
 * to onStartCommand, as internal broadcasts and through the bound ServiceStub, and all of them go
 * through the process*Request methods, which move mState between Initial, Retrieving, Stopped,
 * Preparing, Playing and Paused. Player events and audio focus changes come back as messages to
 * one static handler, which calls the live service instance. After each change the service
 * broadcasts status, time and seek-bar updates, refreshes the widget, the remote control client
 * and the foreground notification, and saves the queue and position to private preferences so a
 * later start can resume. Timers delay the start of skipped-to songs and stop the service after it
 * sits idle and unbound.
 */
package com.jk.musicplayer;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.RemoteControlClient;
import android.media.audiofx.Visualizer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.RemoteException;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.jk.audioPlayer.JK_AudioPlayerUtils;
import com.jk.audioPlayer.JK_Music_Player;
import com.jk.openlink.R;
import com.jk.openlink.remotectlui.JK_RemoteControl;
import com.jk.tools.NotificationUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements MusicFocusable so the focus helper can call onGainedAudioFocus and onLostAudioFocus,
 * and the retriever listener so onMusicRetrieverPrepared can finish a queue reload;
 * processReloadQueueRequest also calls it directly.
 */
@TargetApi(14)
public class MusicService extends Service implements MusicFocusable,
		PrepareMusicRetrieverTask.MusicRetrieverPreparedListener {
	
	private NotificationManager mNotificationManager;
	private AudioManager mAudioManager;
	/**
	 * One editor shared by savePlayStatus, savePlayingIndex and savePlayingProgress, created in
	 * onCreate, so those methods must not run before onCreate; savePlayQueueFromPref uses its own
	 * editor on a background thread.
	 */
	private SharedPreferences.Editor mEditor;

	/**
	 * Message codes for mMediaplayerHandler; MultiPlayer's listeners, the focus callbacks and
	 * configAndStartMediaPlayer post them, and the handler maps each one to a service call or a
	 * volume step.
	 */
	private static final int TRACK_ENDED = 1;
	private static final int RELEASE_WAKELOCK = 2;
	private static final int SERVER_DIED = 3;
	private static final int FADEDOWN = 5;
	private static final int FADEUP = 6;
	private static final int TRACK_WENT_TO_NEXT = 7;
	private static final int CURRENT_PLAYER_PREPARED = 8;
	private static final int NEXT_PLAYER_PREPARED = 9;
	private static final int LOST_FOCUS_DOCK = 10;
	private static final int GAIN_FOCUS_DOCK = 11;
	
	/**
	 * Chooses which cursor playSong asks the queue for; PlayCurrent starts the song at once, while
	 * the other two start it through the 500 ms DelayPlay timer.
	 */
	public enum PlayMode {
		PlayCurrent, PlayNext, PlayPrevious
	}
	
	/**
	 * Retrieving lasts while a queue is being reloaded and Preparing while playSong sets up a
	 * source; savePlayStatus and sendIntentToUI_PlayStatus both report Retrieving and Preparing as
	 * PLAY.
	 */
	public enum State {
		Initial, Retrieving, Stopped, Preparing, Playing, Paused, Error
	}

	// the volume we set the media player to when we lose audio focus, but are
	// allowed
	// to reduce the volume instead of stopping playback.
	public static final float DUCK_VOLUME = 0.1f;

	// tag for logging
	static final String TAG = "MusicService";

	// tracks the audio focus state, and tells us whether we should play
	// duck, etc
	enum AudioFocus {
		/**
		 * Written by onLostAudioFocus and onGainedAudioFocus and read by
		 * configAndStartMediaPlayer. NoFocusNoDuckShort only pauses the player and leaves mState
		 * at Playing, so regaining focus resumes; NoFocusNoDuck goes through processPauseRequest
		 * and stays paused.
		 */
		NoFocusNoDuckShort, NoFocusNoDuck, NoFocusCanDuck, Focused
	}
	
	/**
	 * Timer task that plays a cursor after a delay. It records which Timer was current when it was
	 * built and does nothing if mPlayTimer has since been replaced or cleared, so only the latest
	 * of several quick skips actually plays.
	 */
	@SuppressLint("ParserError")
	private class DelayPlay extends TimerTask {
		private Cursor mCursor = null;
		private Timer mTimer = null;
		
		public DelayPlay(Cursor c) {
			mCursor = c;
			mTimer = mPlayTimer;
		}
		
		@Override
	    public void run() {		
			// Locks the same player object as playSong, so a delayed start cannot interleave with
			// a new playSong call.
			synchronized(mPlayer) {
				if (mPlayTimer != mTimer) {
					return;
				}
				playSongWithCursor(mCursor);
			
			// Drops the one-shot timer after it fires so the field is null again until the next
			// startPlayTimer.
			if (mPlayTimer != null) {
			    mPlayTimer.cancel();  
			    mPlayTimer.purge();
			    mPlayTimer = null;
			}
			}
	    }
	}
	
	/**
	 * One-shot task that forces a stop once the idle delay has passed; the forced stop then calls
	 * stopSelf when no client is bound.
	 */
	@SuppressLint("ParserError")
	private class ShutdownTimer extends TimerTask {
		private MusicService mMusicService = null;
		
		public ShutdownTimer(MusicService musicService) {
			mMusicService = musicService;
		}
		
		@Override
	    public void run() {
			// force=true makes the stop happen from any state, not only from Playing or Paused as
			// a plain stop request requires.
			mMusicService.processStopRequest(true);
			
			if (mShutdownTimer != null) {
			    mShutdownTimer.cancel();  
			    mShutdownTimer.purge();
			    mShutdownTimer = null;
			}	    
	    }
	}
		
	private BroadcastReceiver mUnmountReceiver = null;
	/**
	 * True between onBind or onRebind and onUnbind; while it is true, pausing and unbinding
	 * schedule no self-stop and processStopRequest does not call stopSelf.
	 */
	private boolean mServiceInUse = false;
	/**
	 * Timer for the delayed start of a skipped-to song; replaced on every skip and compared by
	 * identity in DelayPlay.
	 */
	private Timer mPlayTimer;
	private Timer mShutdownTimer;
	private MediaPlayer mDummyPlayer = null;
	
	MusicPlayQueue mPlayQueue = null;
	/**
	 * Millisecond offset to seek to on the next start; 0 or less means none. It is loaded from
	 * PREF_TRACK_PLAYTIME, shown by sendDurationToUI, and set to -1 after
	 * configAndStartMediaPlayer seeks once or when a skip chooses another song.
	 */
	int mPlayQ_ResumePos = 0;
	/**
	 * Selection keys passed to JK_AudioPlayerUtils.getCursor to build the queue; they are saved
	 * with the queue and read back with -1 as the default when nothing is stored.
	 */
	int mPlayQ_ArtistID = 0;
	int mPlayQ_AlbumID = 0;
	int mPlayQ_PlaylistID = 0;
	int mPlayQ_MoodID = 0;
	/**
	 * Set only by suspend() when it paused active playback, so resume() restarts only what suspend
	 * stopped and not music the user paused; every play request that gets past Retrieving clears
	 * it.
	 */
	private boolean mSuspend = false;

	// indicates the state our service:
	private State mState = State.Initial;

	/**
	 * Whether playback should begin when a queue retrieval finishes; processReloadQueueRequest
	 * sets it through processPlayRequest and onMusicRetrieverPrepared reads it.
	 */
	private boolean mStartPlayingAfterRetrieve = false;

	// our media player
	public static MultiPlayer mPlayer = null;

	// visualizer attached to the player's audio session
	public static Visualizer mVisualizer = null;

	// our AudioFocusHelper object, if it's available (it's available on SDK
	// level >= 8)
	// If not available, this will be null. Always check for null before
	// using!
	private AudioFocusHelper mAudioFocusHelper = null;

	// do we have audio focus?
	private AudioFocus mAudioFocus = AudioFocus.NoFocusNoDuck;

	// notification ID
	private final int NOTIFICATION_ID = 1;

	/**
	 * Event names passed to notifyChange, which forwards them to the remote control client and the
	 * widget provider.
	 */
	public static final String META_CHANGED = "com.jk.MusicService.metachanged";
	public static final String QUEUE_CHANGED = "com.jk.MusicService.queuechanged";
	public static final String PLAYSTATE_CHANGED = "com.jk.MusicService.playstatechanged";

	/**
	 * Command actions accepted by onStartCommand and the internal receiver; SEEK carries a
	 * millisecond target under ACTION_SEEK_PAR1, and UPDATE_FLAG carries shuffle and repeat names
	 * under ACTION_FLAG_SHUFFLE and ACTION_FLAG_REPEAT.
	 */
	public static final String ACTION_TOGGLE_PLAYBACK = "com.jk.MusicService.action.TOGGLE_PLAYBACK";
	public static final String ACTION_PLAY = "com.jk.MusicService.action.PLAY";
	public static final String ACTION_PAUSE = "com.jk.MusicService.action.PAUSE";
	public static final String ACTION_RESUME = "com.jk.MusicService.action.RESUME";
	public static final String ACTION_SUSPEND = "com.jk.MusicService.action.SUSPEND";
	public static final String ACTION_STOP = "com.jk.MusicService.action.STOP";
	public static final String ACTION_SKIP = "com.jk.MusicService.action.SKIP";
	public static final String ACTION_REWIND = "com.jk.MusicService.action.REWIND";
	public static final String ACTION_FLAG = "com.jk.MusicService.action.UPDATE_FLAG";

	public static final String ACTION_CANCELMOOD = "com.jk.MusicService.action.CANCELMOOD";
	public static final String ACTION_SEEK = "com.jk.MusicService.action.SEEK";
	public static final String ACTION_SEEK_PAR1 = "Position";
	public static final String ACTION_FLAG_SHUFFLE = "com.jk.MusicService.action.UPDATE_SHUFFLE";
	public static final String ACTION_FLAG_REPEAT = "com.jk.MusicService.action.UPDATE_REPEAT";

	/**
	 * Equalizer actions handled by the internal receiver; each reads its settings from intent
	 * extras and applies them to the equalizer owned by the current MultiPlayer.
	 */
	public static final String ACTION_EQ_SYS_BASS = "com.jk.MusicService.action.UPDATE_SYS_BassBoost";
	public static final String ACTION_EQ_Custom = "com.jk.MusicService.action.CustomizeEQ";
	public static final String ACTION_EQ_Flat = "com.jk.MusicService.action.UPDATE_Flat";
	public static final String ACTION_EQ_Dynamic = "com.jk.MusicService.action.UPDATE_Dynamic";
	public static final String ACTION_EQ_Natural = "com.jk.MusicService.action.UPDATE_Natural";
	public static final String ACTION_EQ_Vocal = "com.jk.MusicService.action.UPDATE_Vocal";
	public static final String ACTION_EQ_Bass = "com.jk.MusicService.action.UPDATE_Bass";
	public static final String ACTION_EQ_User1 = "com.jk.MusicService.action.UPDATE_User1";
	public static final String ACTION_EQ_User2 = "com.jk.MusicService.action.UPDATE_User2";
	public static final String ACTION_EQ_User3 = "com.jk.MusicService.action.UPDATE_User3";
	public static final String ACTION_EQ_PresetReverb = "com.jk.MusicService.action.UPDATE_PresetReverb";

	/**
	 * Broadcasts to the player UI; PLAYSTATUS carries PLAY, PAUSE or STOP under PAR1, while in
	 * this class INIT and ERROR are written only to preferences by savePlayStatus.
	 */
	public static final String ACTION_MPUPDATEUI_MEDIABITMAP = "action.MPUpdateUI.MediaBitmap";
	public static final String ACTION_MPUPDATEUI_RESETMARQUEE = "action.MPUpdateUI.ResetMarquee";
	public static final String ACTION_MPUPDATEUI_MEDIAINFOS = "action.MPUpdateUI.MediaInfos";
	public static final String ACTION_MPUPDATEUI_MEDIANOTSUPPORT = "action.MPUpdateUI.MediaNotSupport";
	public static final String ACTION_MPUPDATEUI_MEDIANOTAVAILABLE = "action.MPUpdateUI.MediaNotAvailable";
	public static final String ACTION_MPUPDATEUI_SHUFFLEARRAY = "action.MPUpdateUI.ShuffleArray";
	public static final String ACTION_MPUPDATEUI_VISUALIZER = "action.MPUpdateUI.Visualizer";

	public static final String ACTION_MPUPDATEUI_PLAYSTATUS = "action.MPUpdateUI.PlayStatus";
	public static final String ACTION_MPUPDATEUI_PLAYSTATUS_PAR1 = "PlayStatus";
	public static final String ACTION_MPUPDATEUI_PLAYSTATUS_PLAY = "PLAY";
	public static final String ACTION_MPUPDATEUI_PLAYSTATUS_PAUSE = "PAUSE";
	public static final String ACTION_MPUPDATEUI_PLAYSTATUS_STOP = "STOP";
	public static final String ACTION_MPUPDATEUI_PLAYSTATUS_INIT = "INIT";
	public static final String ACTION_MPUPDATEUI_PLAYSTATUS_ERROR = "ERROR";

	public static final String ACTION_UPDATE_WIDGET = "com.jk.MusicService.action.update.widget";

	/**
	 * Keys in the private preferences file named by PREF_MUSICSERVICE_KEY; the position is a queue
	 * index, playtime and duration are player milliseconds, and repeat and shuffle hold enum
	 * names.
	 */
	public static final String PREF_MUSICSERVICE_KEY = "com.jk.MusicService.PrefSave";
	public static final String PREF_TRACK_POSITION = "com.jk.MusicService.PrefPos";
	public static final String PREF_TRACK_PLAYTIME = "com.jk.MusicService.PrefPlaytime";
	public static final String PREF_TRACK_DURATION = "com.jk.MusicService.PrefDuration";
	public static final String PREF_PLAY_STATUS = "com.jk.MusicService.PrefPlayStatus";
	public static final String PREF_PLAYQ_ARTISTID = "com.jk.MusicService.PrefArtist";
	public static final String PREF_PLAYQ_ALBUMID = "com.jk.MusicService.PrefAlbum";
	public static final String PREF_PLAYQ_PLAYLISTID = "com.jk.MusicService.PrefPlaylist";
	public static final String PREF_PLAYQ_MOODID = "com.jk.MusicService.PrefMood";
	public static final String PREF_PLAYQ_REPEAT = "com.jk.MusicService.PrefRepeat";
	public static final String PREF_PLAYQ_SHUFFLE = "com.jk.MusicService.PrefShuffle";

	public static final boolean BUILTIN_EQ = false;

	// delay before an idle service stops itself
	private static int SELFDESTROY_DELAY_TIME = 10000;

	/**
	 * Static flag set in onCreate and cleared in onDestroy, so other classes can ask through
	 * isServiceStarted whether an instance is alive.
	 */
	private static boolean mServiceStarted = false;

	public static final String FLAG_MPUPDATEUI_MEDIAINFOS_PATH = "action.MPUpdateUI.MediaInfos.MediaPath";
	public static final String FLAG_MPUPDATEUI_MEDIAINFOS_POS = "action.MPUpdateUI.MediaInfos.PlayPos";

	/**
	 * The live instance used by the static handler; cleared in onDestroy so messages that arrive
	 * afterwards are ignored.
	 */
	private static MusicService mMusicService = null;

	/**
	 * Created in onCreate around a media button broadcast; notifyChange pushes play state and
	 * metadata to it.
	 */
	private RemoteControlClientCompat mRemoteControlClientCompat = null;

	private ComponentName mMediaButtonReceiverComponent = null;
	/**
	 * Singleton widget provider, told about every notifyChange and every play status broadcast.
	 */
	private MusicAppWidgetProvider mAppWidgetProvider = MusicAppWidgetProvider.getInstance();

	// Selects whether the notification opens the music player or the remote control
	private boolean mMediaPlayerMode = true;

	public static final int MEDIA_ACTION_NONE = 0;
	public static final int MEDIA_ACTION_PLAY = 1;
	public static final int MEDIA_ACTION_NEXT = 2;
	public static final int MEDIA_ACTION_PREV = 3;
	public static final int MEDIA_ACTION_FF = 4;
	
	/**
	 * Stored in preferences by name() and converted back by MusicUtil, so the constant names of
	 * Repeat and Shuffle are part of the saved format.
	 */
	public enum Repeat {
		ONE, ALL, OFF
	}
	
    public enum Shuffle {
        OFF, ON
    }
	
	/**
	 * Metadata of the current song, copied from the queue cursor in playSong, setNextTrack and
	 * onMusicRetrieverPrepared and read by the getters, the notification and the remote control;
	 * -1 and empty strings mean nothing has been loaded.
	 */
	private long mSongID = -1;
	private long mDuration = 0;
	private String mSongTitle = "";
	private String mAlbumName = "";
	private String mArtistName = "";
	private String mMusicPath = "";
	
	/**
	 * Service stub
	 */
	static class ServiceStub extends IMusicService.Stub {

		/**
		 * Held weakly so a binder that clients keep does not keep the service in memory; each call
		 * dereferences it before forwarding.
		 */
		WeakReference<MusicService> mService;

		ServiceStub(MusicService service) {
			mService = new WeakReference<>(service);
		}

		@Override
		public void loadDefPlayQueue(boolean startPlay) throws RemoteException {
			mService.get().loadDefPlayQueue(startPlay);
		}
		
		@Override
		public void loadPlayQueue(int PlayIndex, int artistID, int albumID, int playlistID, int moodID, boolean startPlay) throws RemoteException{
			mService.get().loadPlayQueue(PlayIndex, artistID, albumID, playlistID, moodID, startPlay);
		}
		
		@Override
		public boolean getPlayQueueInfo(int[] PlayIndex, int[] artistID, int[] albumID, int[] playlistID, int[] moodID) throws RemoteException{
			return mService.get().getPlayQueueInfo(PlayIndex, artistID, albumID, playlistID, moodID);
		}
		
		@Override
		public String getMusicPath() throws RemoteException {
			return mService.get().getMusicPath();
		}

	    @Override
	    public long getTrackID() throws RemoteException {
	    	return mService.get().getTrackID();
	    }
		
		@Override
		public String getTrackName() throws RemoteException {
			return mService.get().getTrackName();
		}

		@Override
		public String getAlbumName() throws RemoteException {
			return mService.get().getAlbumName();
		}

		@Override
		public String getArtistName() throws RemoteException {
			return mService.get().getArtistName();
		}

		@Override
		public Bitmap getArtwork() throws RemoteException {
			return mService.get().getArkwork();
		}

		@Override
		public int getPosition() throws RemoteException {
			return mService.get().getPosition();
		}

		@Override
		public int getDuration() throws RemoteException {
			return mService.get().getDuration();
		}
		
		@Override
		public String getLoopFlag() throws RemoteException {
			// Returns the enum name from the queue, the same string form stored under
			// PREF_PLAYQ_REPEAT.
			return mService.get().mPlayQueue.getLoopFlag().name();
		}

		@Override
		public String getShuffleFlag() throws RemoteException {
			return mService.get().mPlayQueue.getShuffleFlag().name();
		}

		@Override
		public boolean isInitial() throws RemoteException {
			return mService.get().isInitial();
		}

		@Override
		public boolean isReady() throws RemoteException {
			return mService.get().isReady();
		}

		@Override
		public boolean isMusicPlaying() throws RemoteException {
			return mService.get().isMusicPlaying();
		}

		@Override
		public void stop() throws RemoteException {
			mService.get().stop();
		}

		@Override
		public void pause() throws RemoteException {
			mService.get().pause();
		}

		@Override
		public void play() throws RemoteException {
			mService.get().play();
		}
		
		@Override
		public void prev() throws RemoteException {
			mService.get().prev();	
		}
		
		@Override
		public void next() throws RemoteException {
			mService.get().next();			
		}

		@Override
		public int getSessionID() throws RemoteException {
			return mService.get().getSessionID();
		}

		@Override
		public boolean isAudioEffectAvailable() throws RemoteException {
			return mService.get().isAudioEffectAvailable();
		}

		@Override
		public void suspend() throws RemoteException {
			mService.get().suspend();
		}

		@Override
		public void resume() throws RemoteException {
			mService.get().resume();
		}

	}
	
	/**
	 * One stub, returned from onBind and onRebind alike for every client.
	 */
	private final IBinder mBinder = new ServiceStub(this);

	public static boolean isServiceStarted() {
		return mServiceStarted;
	}	
	
	/**
	 * Registers mReceiver for the command, equalizer, playlist-change and widget actions; called
	 * from onCreate and undone in onDestroy.
	 */
	private void registerInternalIntent() {
		IntentFilter commandFilter = new IntentFilter();
		
		commandFilter.addAction(ACTION_UPDATE_WIDGET);
		commandFilter.addAction(ACTION_FLAG);
		commandFilter.addAction(ACTION_PLAY);
		commandFilter.addAction(ACTION_PAUSE);
		commandFilter.addAction(ACTION_RESUME);
		commandFilter.addAction(ACTION_SUSPEND);
		commandFilter.addAction(ACTION_SKIP);
		commandFilter.addAction(ACTION_REWIND);
		commandFilter.addAction(ACTION_STOP);
		commandFilter.addAction(ACTION_EQ_SYS_BASS);
		commandFilter.addAction(ACTION_SEEK);
		
		commandFilter.addAction(ACTION_EQ_Custom);
		commandFilter.addAction(ACTION_EQ_Flat);
		commandFilter.addAction(ACTION_EQ_Dynamic);
		commandFilter.addAction(ACTION_EQ_Natural);
		commandFilter.addAction(ACTION_EQ_Vocal);
		commandFilter.addAction(ACTION_EQ_Bass);
		commandFilter.addAction(ACTION_EQ_User1);
		commandFilter.addAction(ACTION_EQ_User2);
		commandFilter.addAction(ACTION_EQ_User3);
		commandFilter.addAction(ACTION_EQ_PresetReverb);
		
		commandFilter.addAction(ACTION_CANCELMOOD);
		
		// Plain action names sent when a playlist or its songs change; the receiver reloads the
		// queue only when the PLAYLIST_ID extra equals the playing playlist.
		commandFilter.addAction("Playlist Music Updated");
		commandFilter.addAction("Playlist Updated");
		
		registerReceiver(mReceiver, commandFilter);
	}
	
	// guards the saved play state
	private static final Object _state_lock = new Object();
	
	/**
	 * Maps mState to the same status strings as the UI broadcast and commits synchronously through
	 * the shared editor while holding _state_lock.
	 */
	private void savePlayStatus() {
		synchronized(_state_lock) {		
	        switch (mState) {
	            case Initial:
	            	mEditor.putString(PREF_PLAY_STATUS, ACTION_MPUPDATEUI_PLAYSTATUS_INIT);
	                break;
	            case Retrieving:
	            case Preparing:
	            case Playing:
	            	mEditor.putString(PREF_PLAY_STATUS, ACTION_MPUPDATEUI_PLAYSTATUS_PLAY);
	                break;
	            case Stopped:
	            	mEditor.putString(PREF_PLAY_STATUS, ACTION_MPUPDATEUI_PLAYSTATUS_STOP);
	                 break;
	            case Paused:
	            	mEditor.putString(PREF_PLAY_STATUS, ACTION_MPUPDATEUI_PLAYSTATUS_PAUSE);
	                 break;
	            case Error:
	            	mEditor.putString(PREF_PLAY_STATUS, ACTION_MPUPDATEUI_PLAYSTATUS_ERROR);
	                 break;
	            default:
	            	mEditor.putString(PREF_PLAY_STATUS, ACTION_MPUPDATEUI_PLAYSTATUS_ERROR);
	                 break;
	        }
	        mEditor.commit();
		}
	}
	
	/**
	 * Skips saving while the queue reports a negative position, which leaves the last valid index
	 * in preferences.
	 */
	private void savePlayingIndex() {
		synchronized(_state_lock) {
			if (mPlayQueue.getPlayPosition() >= 0) {
				mEditor.putInt(PREF_TRACK_POSITION, mPlayQueue.getPlayPosition());
				mEditor.commit();
			}
		}
	}
	
	// get current playing progress
    public void savePlayingProgress() {
		// With no player both values are saved as 0; MultiPlayer.duration also returns 0 while no
		// source is prepared.
		synchronized(_state_lock) {
			int duration = 0;
			int position = 0;
			
			if (mPlayer != null) {
				duration = mPlayer.duration();
	            position = mPlayer.position();
			}
				
			mEditor.putInt(PREF_TRACK_PLAYTIME, position);
			mEditor.putInt(PREF_TRACK_DURATION, duration);		
			mEditor.commit();	
		}
    }
	
    /**
     * Writes the queue position, selection keys and repeat and shuffle names on a new thread with
     * its own editor, so callers do not wait for commit. Nothing is written while the position is
     * negative, and the values are read when the thread runs, not when it is started.
     */
    private void savePlayQueueFromPref(final boolean savePlayTime) {
		new Thread()
		{
			@Override
			public void run() {
				if (mPlayQueue.getPlayPosition() >= 0) {
			        
					SharedPreferences musicServivePreferences = getSharedPreferences(PREF_MUSICSERVICE_KEY, MODE_PRIVATE);
					SharedPreferences.Editor editor = musicServivePreferences.edit();
					
					editor.putInt(PREF_TRACK_POSITION, mPlayQueue.getPlayPosition());
					editor.putInt(PREF_PLAYQ_ARTISTID, mPlayQ_ArtistID);
					editor.putInt(PREF_PLAYQ_ALBUMID, mPlayQ_AlbumID);
					editor.putInt(PREF_PLAYQ_PLAYLISTID, mPlayQ_PlaylistID);
					editor.putInt(PREF_PLAYQ_MOODID, mPlayQ_MoodID);
					editor.putString(PREF_PLAYQ_REPEAT, mPlayQueue.getLoopFlag().name());
					editor.putString(PREF_PLAYQ_SHUFFLE, mPlayQueue.getShuffleFlag().name());
					editor.commit();
				}
			}
		}.start();
    }
    
	/**
	 * Rebuilds the queue from the saved selection keys and flags, then runs the reload path. With
	 * StartAtBeginning the queue starts at index 0 with no resume offset; otherwise the saved
	 * index, clamped to 0 if negative, and the saved playtime are used, so index 4 with playtime
	 * 61000 resumes that song 61 seconds in.
	 */
	private void loadPlayQueueFromPref(boolean startPlay, boolean StartAtBeginning) {
		int Pos;
		String repeatStr;
		String shuffleStr;
		
		SharedPreferences musicServivePreferences = getSharedPreferences(PREF_MUSICSERVICE_KEY, MODE_PRIVATE);
 		
		if (StartAtBeginning) {
			Pos = 0;
			mPlayQ_ResumePos = -1;
		} else {
			Pos = musicServivePreferences.getInt(PREF_TRACK_POSITION, 0);
			if ((Pos < 0)) {
				Pos = 0;
			}
			mPlayQ_ResumePos = musicServivePreferences.getInt(PREF_TRACK_PLAYTIME, -1);
		}
		
		mPlayQ_ArtistID = musicServivePreferences.getInt(PREF_PLAYQ_ARTISTID, -1);
		mPlayQ_AlbumID = musicServivePreferences.getInt(PREF_PLAYQ_ALBUMID, -1);
		mPlayQ_PlaylistID = musicServivePreferences.getInt(PREF_PLAYQ_PLAYLISTID, -1);
		mPlayQ_MoodID = musicServivePreferences.getInt(PREF_PLAYQ_MOODID, -1);
		repeatStr = musicServivePreferences.getString(PREF_PLAYQ_REPEAT, Repeat.OFF.name());
		shuffleStr = musicServivePreferences.getString(PREF_PLAYQ_SHUFFLE, Shuffle.OFF.name());
        
	    Cursor cursor = JK_AudioPlayerUtils.getCursor(getApplicationContext(), mPlayQ_ArtistID, mPlayQ_AlbumID, mPlayQ_PlaylistID, mPlayQ_MoodID);
		// The position is set together with the cursor, before the flags and before the reload
		// reads the current song.
		mPlayQueue.setCursor(cursor, Pos);
               
        mPlayQueue.setLoopFlag(MusicUtil.getRepeatStr(repeatStr));
        mPlayQueue.setShuffleFlag(MusicUtil.getShuffleStr(shuffleStr));      
        
        processReloadQueueRequest(startPlay);
	}
	
	/**
	 * The editor, audio manager, player and remote control client are created before
	 * loadDefPlayQueue at the end, because the reload path saves state, reads the player duration
	 * and notifies the remote control client.
	 */
	@Override
	public void onCreate() {
		mMusicService = this;
		
		mServiceStarted = true;
		mAudioFocus = AudioFocus.NoFocusNoDuck;
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		
		SharedPreferences sharedPreferences = getSharedPreferences(PREF_MUSICSERVICE_KEY, MODE_PRIVATE);
		mEditor = sharedPreferences.edit();		
		
 		//get audio focus instance
		 if (android.os.Build.VERSION.SDK_INT >= 8 ) { 
		 	// The helper reports focus changes through onGainedAudioFocus and onLostAudioFocus;
		 	// below API level 8 the else branch marks focus as held, which makes
		 	// tryToGetAudioFocus and giveUpAudioFocus do nothing.
		 	mAudioFocusHelper = new AudioFocusHelper(getApplicationContext(), this); 
		 } else { 
		 	mAudioFocus = AudioFocus.Focused; // no focus feature, so we always "have" audio focus 
		 }
		 
		// Created from a raw resource here and kept until onDestroy releases it.
		mDummyPlayer = MediaPlayer.create(this, R.raw.dummy);
        // The constructor sets up the shared audio session, the equalizer and the visualizer, and
        // assigns mVisualizer; the handler must be set before any source, since the listeners post
        // to it.
        mPlayer = new MultiPlayer(this);
        mPlayer.setHandler(mMediaplayerHandler);
        
        mPlayQueue = new MusicPlayQueue(getBaseContext());
        
		registerExternalStorageListener();
		registerInternalIntent();
		
		// Registers MusicIntentReceiver for hardware media buttons and builds the remote control
		// client around an ACTION_MEDIA_BUTTON broadcast aimed at that receiver.
		mMediaButtonReceiverComponent = new ComponentName(getPackageName(), MusicIntentReceiver.class.getName()); 
		mAudioManager.registerMediaButtonEventReceiver(mMediaButtonReceiverComponent);  	
		if (mRemoteControlClientCompat == null) { 
            Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON); 
            intent.setComponent(mMediaButtonReceiverComponent); 
            mRemoteControlClientCompat = new RemoteControlClientCompat( 
            		PendingIntent.getBroadcast(this , 0, intent, 0 /* flags */)); 
            RemoteControlHelper.registerRemoteControlClient(mAudioManager,  mRemoteControlClientCompat); 
		} 
		
		// Declares which transport buttons remote controls may offer; playSongWithCursor sets the
		// same flags if it has to create the client again.
		mRemoteControlClientCompat.setTransportControlFlags( 
				 RemoteControlClient.FLAG_KEY_MEDIA_PLAY | 
	        	 RemoteControlClient.FLAG_KEY_MEDIA_PAUSE | 
	        	 RemoteControlClient.FLAG_KEY_MEDIA_PLAY_PAUSE | 
	        	 RemoteControlClient.FLAG_KEY_MEDIA_STOP | 
	        	 RemoteControlClient.FLAG_KEY_MEDIA_NEXT | 
	        	 RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS); 
		
		//Load default PlayQueue
		loadDefPlayQueue(false);
	}
	
	/**
	 * Handles the six playback actions sent with startService and ignores them while no player
	 * exists; START_NOT_STICKY tells the system not to recreate the service with a null intent
	 * after killing it.
	 */
	@Override 
	public int onStartCommand(Intent intent, int flags, int startId) { 
		String action = null;
		
		if(intent != null) {
			action = intent.getAction();
		    
			if ((action != null) && (mPlayer != null)) {
				if (action.equals(ACTION_TOGGLE_PLAYBACK)) processTogglePlaybackRequest(); 
			   		 else if (action.equals(ACTION_PLAY)) processPlayRequest(true); 
			    	 	else if (action.equals(ACTION_PAUSE)) processPauseRequest(); 
			             	else if (action.equals(ACTION_SKIP)) processSkipRequest(); 
			               		else if (action.equals(ACTION_REWIND)) processRewindRequest(); 
			               		else if (action.equals(ACTION_STOP)) processStopRequest(); 
			}
		}
		
	    return START_NOT_STICKY; 
	} 
	
	/**
	 * Any state other than Playing, Paused and Stopped included, counts as a play request.
	 */
	void processTogglePlaybackRequest() { 
		if (mState == State.Playing) { 
		    processPauseRequest(); 
		} else { 
		    processPlayRequest(true); 
		} 
	} 

	/**
	 * load Default Play Queue
	 */
	public void loadDefPlayQueue(boolean startPlay) {
		// Uses the saved index and playtime instead of starting at the top of the queue.
		loadPlayQueueFromPref(startPlay, false);
	}
	
	/**
	 * load Play Queue
	 */
	public void loadPlayQueue(int PlayIndex, int artistID, int albumID, int playlistID, int moodID, boolean startPlay) {
		String repeatStr;
		String shuffleStr;
		
		// Keeps the stored repeat and shuffle modes while replacing the selection; the resume
		// offset is cleared so the chosen song starts at its beginning.
		SharedPreferences musicServivePreferences = getSharedPreferences(PREF_MUSICSERVICE_KEY, MODE_PRIVATE);
		repeatStr = musicServivePreferences.getString(PREF_PLAYQ_REPEAT,  Repeat.OFF.name());
		shuffleStr = musicServivePreferences.getString(PREF_PLAYQ_SHUFFLE, Shuffle.OFF.name());
		
		mPlayQ_ResumePos = -1;
		mPlayQ_ArtistID = artistID;
		mPlayQ_AlbumID = albumID;
		mPlayQ_PlaylistID = playlistID;
		mPlayQ_MoodID = moodID;
		
		Cursor cursor = JK_AudioPlayerUtils.getCursor(getApplicationContext(), mPlayQ_ArtistID, mPlayQ_AlbumID, mPlayQ_PlaylistID, mPlayQ_MoodID);
        mPlayQueue.setLoopFlag(MusicUtil.getRepeatStr(repeatStr));
        mPlayQueue.setShuffleFlag(MusicUtil.getShuffleStr(shuffleStr));
        
    	// The new cursor and index are set after the flags, and saving the selection starts before
    	// the reload so a later start restores this queue.
    	mPlayQueue.setCursor(cursor, PlayIndex);	
    	savePlayQueueFromPref(true);
   	
        processReloadQueueRequest(startPlay);
	}
	
	/**
	 * get play queue information; stops at the first array that does not have length 1
	 */
	public boolean getPlayQueueInfo(int[] PlayIndex, int[] artistID, int[] albumID, int[] playlistID, int[] moodID) {
		// Arrays filled before a failing check keep their values, so a false result can still
		// leave earlier arrays written.
		if (PlayIndex.length == 1)
			PlayIndex[0] = mPlayQueue.getPlayPosition();
		else
			return false;

		if (artistID.length == 1)
			artistID[0] = mPlayQ_ArtistID;
		else
			return false;
		
		if (albumID.length == 1)
			albumID[0] = mPlayQ_AlbumID;
		else
			return false;
		
		if (playlistID.length == 1)
			playlistID[0] = mPlayQ_PlaylistID;
		else
			return false;
		
		if (moodID.length == 1)
			moodID[0] = mPlayQ_MoodID;
		else
			return false;
			
		return true;
	}
	
	/**
	 * get current play music path
	 */
	public String getMusicPath() {
		return mMusicPath;
	}
	
    public long getTrackID() {
   		return mPlayQueue.getAudioID();  
    }
	
	/**
	 * get current play track name
	 */
	public String getTrackName() {
		return mSongTitle;
	}

	/**
	 * get current play album name
	 */
	public String getAlbumName() {
		return mAlbumName;
	}

	/**
	 * get current play artist name
	 */
	public String getArtistName() {
		return mArtistName;
	}

	/**
	 * get current play music ID
	 */
	public long getSongID() {
		return mSongID;
	}

	/**
	 * get current play music album art
	 */
	public android.graphics.Bitmap getArkwork() {
		// Falls back to the bundled small placeholder when the file has no embedded artwork.
		BitmapDrawable mAlbumArt = JK_AudioPlayerUtils.getArtwork(this, mMusicPath, true);
		
		if (mAlbumArt != null) {
			return mAlbumArt.getBitmap();
		} else {
			mAlbumArt = (BitmapDrawable)getResources().getDrawable(R.drawable.sym_albumart_noimage_small);
			return mAlbumArt.getBitmap();
		}
	}

	/**
	 * This is called when we receive a command from the UI
	 */
	public void play() {
		processPlayRequest(true);
	}

	public void pause() {
		processPauseRequest();
	}

	public void suspend() {
		// Acts only while Playing and not already suspended, so a suspend while paused does not
		// mark the music for a later resume.
		if ((mSuspend == false) && (mState == State.Playing)) {
			mSuspend = true;
			processPauseRequest();
		}
	}

	public void resume() {
		// Does nothing unless an earlier suspend paused playback.
		if (mSuspend == true) {
			mSuspend = false;
			processPlayRequest(true);				
		}
	}

	public void stop() {
		processStopRequest();
	}

	public void prev() {
		processRewindRequest();	
	}

	public void next() {
		processSkipRequest();	
	}

	/**
	 * get session ID. It is useful for controlling the audio effect.
	 */
	public int getSessionID() {
		// Returns 0 once the player has been released; otherwise the ID of the MultiPlayer's
		// AudioTrack, which all players and effects share.
		return (mPlayer != null) ? mPlayer.getAudioSessionId() : 0;
	}

	public boolean isInitial() {
		// Returns true once the service has left the Initial state.
		return (mState != State.Initial);
	}

	public boolean isReady() {
		// True only in Stopped, Playing or Paused.
		return ((mState != State.Initial) && (mState != State.Retrieving)
				&& (mState != State.Preparing) && (mState != State.Error));
	}

	public boolean isAudioEffectAvailable() {
		return (mPlayer != null) ? mPlayer.isAudioEffectAvailable() : false;
	}

	public boolean isMusicPlaying() {
		return (mState == State.Playing);
	}

	public int getDuration() {
		return (mPlayer != null) ? mPlayer.duration() : 0;
	}

	public int getPosition() {
		return (mPlayer != null) ? mPlayer.position() : 0;
	}
	
	/**
	 * Request to play music
	 */
    private void processPlayRequest(boolean startPlay) {

	 	// If the current status in initial, load Preference saved
		if (mState == State.Initial) {
			// From Initial the saved queue is loaded with startPlay forced to true; the reload
			// sets Retrieving and calls back into this method, which then only records the play
			// flag.
			loadPlayQueueFromPref(true, false);														
		} else {
			// The method should be called not only by ACTION_TOGGLE_PLAYBACK
			// It can also be called by other class. So we need to ensure the shutdown
			// is cancelled.
			cancelShutdownTimer();
			
			// If is retrieving, then we set the StartPlayingAfterRetrieve flag only
			// (So once the retrieving is finished, it will know auto play it again)
		    if (mState == State.Retrieving) {
		    	mStartPlayingAfterRetrieve = startPlay;
		        return;
		    }
	
		    //  Try get audio focus
		    tryToGetAudioFocus();
		    // A play request cancels a pending suspend, so a later resume() does not restart
		    // playback on its own.
		    mSuspend = false;	
		    
		    // actually play the song
		    if (mState == State.Stopped) {
		        // Only Stopped and Paused lead to playback here; from Stopped the queue's current
		        // song is prepared again and starts at its beginning or at the pending resume
		        // offset, while Playing, Preparing and Error only take focus.
		        playSong(PlayMode.PlayCurrent);
		    } else if (mState == State.Paused) {  	
		        // If we're paused, just continue playback and restore the 'foreground service' state.
		        mState = State.Playing;
		        
				// The notification is rebuilt because pausing removed it through relaxResources.
				BitmapDrawable mAlbumArt = JK_AudioPlayerUtils.getArtwork(this, mMusicPath, true);
				setUpAsForeground((mAlbumArt != null) ? mAlbumArt.getBitmap() : null, mSongTitle, mArtistName, mAlbumName);
				
		        // mState already says Playing, but whether sound starts depends on mAudioFocus,
		        // which may make configAndStartMediaPlayer duck or pause instead.
		        configAndStartMediaPlayer();
			    sendIntentToUI_PlayStatus();
			    savePlayStatus();
			    if(mVisualizer != null) {
			    	sendIntentToUI_Visualizer();
			    }	    
			    savePlayQueueFromPref(true);
		        notifyChange(PLAYSTATE_CHANGED);
		    }		    
		}
    }

	/**
	 * Called when user presses the pause button
	 */
	private void processPauseRequest() {
	    // Before anything plays a pause only cancels a pending auto-start; in Paused or Error it
	    // does nothing.
	    if (mState == State.Retrieving || mState == State.Initial
	    	    || mState == State.Stopped || mState == State.Preparing) {
	        // If we are still retrieving media, just set the flag to stop playback after it is retrieved and return.
	        mStartPlayingAfterRetrieve = false;
	        return;
	    }
	
	    if (mState == State.Playing) {
	        // Pause media player and cancel the 'foreground service' state.
	        mState = State.Paused;
	        mPlayer.pause();
	        relaxResources(false); // while paused, we always retain the MediaPlayer
	        notifyChange(PLAYSTATE_CHANGED);
	        
	        // Start the shutdown timer
	    	if (!mServiceInUse) {
		        // With no client bound, a pause that lasts SELFDESTROY_DELAY_TIME forces a stop
		        // and the service ends itself; a play, a skip or a bind in the meantime cancels
		        // the timer.
		        startShutdownTimer(this, SELFDESTROY_DELAY_TIME);
		    }
	    	
	    	// Saves the queue and the exact millisecond position, which loadDefPlayQueue later
	    	// turns into the resume offset.
	    	savePlayQueueFromPref(true);
	    	savePlayingProgress();			    			    			    	
	        sendIntentToUI_PlayStatus();
	    }
	}	

	/**
	 * Called when user presses the previous button
	 */
	private void processRewindRequest() {
		// From Initial the saved queue is reloaded from index 0 and played rather than stepped
		// back; in Retrieving or Error the request is ignored.
		if (mState == State.Initial) {
			loadPlayQueueFromPref(true, true);														
		} else if (mState == State.Playing || mState == State.Paused || mState == State.Stopped || mState == State.Preparing) {
		    cancelShutdownTimer();
			tryToGetAudioFocus();			
	        playSong(PlayMode.PlayPrevious);
		} 
	}

	/**
	 * Called when user presses the next button
	 */
	private void processSkipRequest() {
		// Same state rules as processRewindRequest; the skip itself starts after playSong's 500 ms
		// timer.
		if (mState == State.Initial) {
			loadPlayQueueFromPref(true, true);														
		} else if (mState == State.Playing || mState == State.Paused || mState == State.Stopped || mState == State.Preparing) {
		    cancelShutdownTimer();
			tryToGetAudioFocus();
	        playSong(PlayMode.PlayNext);
		}
    }

	/**
	 * Called when user SET stop
	 */
	private void processStopRequest() {
		processStopRequest(false);
	}
	
	/**
	 * Called when user SEEK
	 */
	private void processSeekRequest(int newPos) {
        // Ignored outside Playing and Paused; the value is a millisecond offset handed to
        // MediaPlayer.seekTo.
        if (mState == State.Playing || mState == State.Paused) {
            mPlayer.seek(newPos);
        }
	}
	
	/**
	 * Called when we want to stop the playback
	 */
	private void processStopRequest(boolean force) {
	    // A plain stop acts only from Playing or Paused; force, used by the shutdown timer and by
	    // playSong when nothing is playable, makes it stop from any state.
	    if (mState == State.Playing || mState == State.Paused || force) {
	        mState = State.Stopped;
	        mPlayer.stop(); // the sound stops; the media player stays in memory
	
	        relaxResources(false); // It is OK to keep the media player in memory.
	        giveUpAudioFocus();
	
	        // send info to update UI
	        sendIntentToUI_PlayStatus();
	        // Stops the periodic updater and resets the UI time labels and seek bars to zero
	        // against mDuration.
	        processStopUpdatePlayTime(true);
	        savePlayingIndex();
	        notifyChange(PLAYSTATE_CHANGED);
	        
	        // Stop the service if no client is bound
	        if (!mServiceInUse) {
	        	// With no client bound the service ends here; with one bound it stays alive in
	        	// Stopped.
	        	stopSelf();
	        }
	    }
	}
	
	/**
	 * Called when user changes the shuffle flag or repeat flag
	 */
	private void processFlagUpdateRequest(String shuffle, String repeat) {
        // The shuffle and repeat strings come straight from intent extras and are converted by
        // MusicUtil; the new flags are saved with the queue.
        mPlayQueue.setLoopFlag(MusicUtil.getRepeatStr(repeat));
        mPlayQueue.setShuffleFlag(MusicUtil.getShuffleStr(shuffle));		
    	savePlayQueueFromPref(false);
	}
	
	/**
	 * Called when need to reload Queue
	 */
	private void processReloadQueueRequest(boolean startPlay) {
		// Focus is released during the reload and requested again only if playback starts.
		mState = State.Retrieving;
		giveUpAudioFocus();
		
		// Because mState is now Retrieving, this call only cancels the shutdown timer and stores
		// startPlay in mStartPlayingAfterRetrieve; the cursor is then opened and the retrieval
		// finished at once by calling onMusicRetrieverPrepared directly.
		processPlayRequest(startPlay);
		
		mPlayQueue.openCursor(); // an empty queue ends as "No Song", not in Retrieving
		onMusicRetrieverPrepared();
	}
	
	/**
	 * Called when MediaRetriever is done retrieving the info we need. At this
	 * point, we can start playing
	 */
	@Override
	public void onMusicRetrieverPrepared() {
	    // Done retrieving!
	    if (mStartPlayingAfterRetrieve) {
	        // Auto-start path: playSong moves the state to Preparing and then Playing, or stops
	        // with a message when the queue is empty.
	        tryToGetAudioFocus();
	        playSong(PlayMode.PlayCurrent);
	    } else {
	    	// Without auto-start the service settles in Stopped and only publishes the current
	    	// song's details.
	    	mState = State.Stopped;
	        
	        Cursor c = mPlayQueue.currentSong();
	        if (c != null) {
	        	mMusicPath = MusicUtil.getMusicPath(c);
	    		// Read from the player, so it is 0 unless a source is still prepared; playSong
	    		// takes the duration from the cursor instead.
	    		mDuration = mPlayer.duration();
	    		mSongID = MusicUtil.getMusicID(c);
	    		mSongTitle = MusicUtil.getMusicTitle(c);
	    		mAlbumName = MusicUtil.getAlbumName(c);
	    		mArtistName = MusicUtil.getArtistName(c);
	    		
	    		sendIntentToUI_PlayStatus();
	    		sendNotficationToUI(c);
	    		sendIntentToUI_MediaBitmap();
	    		
		        notifyChange(PLAYSTATE_CHANGED);
		        notifyChange(META_CHANGED);
		        savePlayQueueFromPref(true);
        	} else {
        		// Empty queue: the metadata becomes placeholders and no queue state is saved.
        		mMusicPath = "";
        		mDuration = 0;
        		mSongID = -1;
        		mSongTitle = "No Song";
        		mAlbumName = "No Song";
        		mArtistName = "No Song";
        		
        		notifyChange(PLAYSTATE_CHANGED);
        		sendIntentToUI_PlayStatus();
        	}
	    }
	}	
	
	/**
	 * Posts mUpdatePlaytimeRunnable on the thread that constructed the service; the flag below
	 * tells a running cycle whether to reschedule itself.
	 */
	private Handler mUpdatePlaytimeHandler = new Handler();
	private boolean isUpdatePlaytimeHandlerStarted = false;
	
	/**
	 * Marks the updater as running and queues an immediate first run.
	 */
	private void processStartUpdatePlayTime() {
		if (mUpdatePlaytimeHandler != null) {	
			synchronized (mUpdatePlaytimeHandler) {
				isUpdatePlaytimeHandlerStarted = true;
				mUpdatePlaytimeHandler.post(mUpdatePlaytimeRunnable);
			}						
		}
	}
	
	/**
	 * The flag is cleared under the lock the runnable checks, so a cycle that starts after this
	 * does not reschedule; with reset the labels show 00:00 against mDuration.
	 */
	private void processStopUpdatePlayTime(boolean reset) {
		if (mUpdatePlaytimeHandler != null) {	
			synchronized (mUpdatePlaytimeHandler) {
				isUpdatePlaytimeHandlerStarted = false;
				mUpdatePlaytimeHandler.removeCallbacks(mUpdatePlaytimeRunnable);
			}			
			
			if (reset)
		    if ((mPlayer != null)) {
				update_mp_time("00:00", JK_AudioPlayerUtils.toTime(mDuration));
				update_mp_seekbar(0, (int) mDuration);
				update_cr_time("00:00", JK_AudioPlayerUtils.toTime(mDuration));
				update_cr_seekbar(0, (int) mDuration);
		    }		
		}
	}
	
	/**
	 * Every 500 ms while the flag is set it broadcasts position and duration to both UIs, but only
	 * in Playing; in other states it keeps polling without sending, and an IllegalStateException
	 * from the player is ignored so the cycle goes on.
	 */
	private Runnable mUpdatePlaytimeRunnable = new Runnable() {
		@Override
		public void run() {	
			synchronized (mUpdatePlaytimeHandler) {
				if (isUpdatePlaytimeHandlerStarted) {
				    // send position change notification to activities
				    if ((mPlayer != null) && (isUpdatePlaytimeHandlerStarted) && (mState == State.Playing)) {
				        try {
					        int total = mPlayer.duration();		     
					        int current = mPlayer.position();	
					
					        // update progress bars
					        update_mp_time(JK_AudioPlayerUtils.toTime(current), JK_AudioPlayerUtils.toTime(total));
					        update_cr_time(JK_AudioPlayerUtils.toTime(current), JK_AudioPlayerUtils.toTime(total));
					        
					        update_mp_seekbar(current, total);
					        update_cr_seekbar(current, total);
					        
				        } catch (IllegalStateException e) {
				        }
				    }
				    
				    // run it again after 500 ms
			        if ((mUpdatePlaytimeHandler != null) && (isUpdatePlaytimeHandlerStarted)) {
			        	mUpdatePlaytimeHandler.postDelayed(mUpdatePlaytimeRunnable, 500);
			        }
				}
			}
		}
	};	
	
    /**
     * Always leaves foreground mode and removes the notification; the player is released only when
     * asked, which in this class only onDestroy does, and nulling mPlayer makes the later
     * null-checked calls do nothing.
     */
    void relaxResources(boolean releaseMediaPlayer) {
        // stop being a foreground service
        stopForeground(true);
        
        // stop and release the Media Player, if it's available
        if (releaseMediaPlayer && mPlayer != null) {
        	mPlayer.releaseAll();
        	mPlayer = null;
        }
    }

	/**
	 * Abandons the audio focus if we hold it.
	 */
    void giveUpAudioFocus() {
        // If abandoning fails the focus state stays Focused.
        if (mAudioFocus == AudioFocus.Focused && mAudioFocusHelper != null && mAudioFocusHelper.abandonFocus())
            mAudioFocus = AudioFocus.NoFocusNoDuck;
    }	

	/**
	 * Notify the change-receivers that something has changed.
	 * 
	 * @param what
	 *            The notify action.
	 */
    private void notifyChange(String what) {
    	// PLAYSTATE_CHANGED reports Playing as playing and every other state, Stopped included, as
    	// paused. META_CHANGED rewrites all metadata with editMetadata(true), puts the song ID in
    	// the CD track number and uses the large placeholder when there is no artwork. Every event
    	// is also forwarded to the widget provider.
    	if (what.equals(PLAYSTATE_CHANGED)) {
    		  mRemoteControlClientCompat.bluetoothNotifyPlayStatChange(this, getTrackID(), getTrackName(), getAlbumName(), getArtistName(), isMusicPlaying(), 0); 
              mRemoteControlClientCompat.setPlaybackState(isMusicPlaying() ? RemoteControlClient.PLAYSTATE_PLAYING : RemoteControlClient.PLAYSTATE_PAUSED); 
    	} else if (what.equals(META_CHANGED)) {
    		  mRemoteControlClientCompat.bluetoothNotifyMetadataChange(this, getTrackID(), getTrackName(), getAlbumName(), getArtistName(), isMusicPlaying(), 0); 
    		  
    		  BitmapDrawable mAlbumArt = JK_AudioPlayerUtils.getArtwork(this, mMusicPath, true);
  			
			  if (mAlbumArt == null) {
					mAlbumArt = (BitmapDrawable)getResources().getDrawable(R.drawable.sym_albumart_noimage);
			  }
    			
  		      mRemoteControlClientCompat.editMetadata(true) 
  		          .putString(MediaMetadataRetriever.METADATA_KEY_ARTIST, getArtistName()) 
  		          .putString(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST, getArtistName()) 
  		          .putString(MediaMetadataRetriever.METADATA_KEY_ALBUM, getAlbumName()) 
  		          .putString(MediaMetadataRetriever.METADATA_KEY_TITLE, getTrackName()) 
  		          .putLong(MediaMetadataRetriever.METADATA_KEY_DURATION, getDuration())
  		          .putLong(MediaMetadataRetriever.METADATA_KEY_CD_TRACK_NUMBER, getSongID()) 
  		          .putBitmap(RemoteControlClient.MetadataEditor.BITMAP_KEY_ARTWORK, mAlbumArt.getBitmap()) 
  		          .apply(); 
    	}
    	
    	mAppWidgetProvider.notifyChange(this, what);
    }

	/**
	 * Configures the media player according to the current audio focus
	 */
    public void configAndStartMediaPlayer() {
        // Returns early after onDestroy has released the player.
        if (mPlayer == null) return; 
		        
        // Short loss: fades down on API 16 and later, then pauses the player without touching
        // mState, so GAIN_FOCUS_DOCK while still Playing starts it again.
        if (mAudioFocus == AudioFocus.NoFocusNoDuckShort) {
            // If we don't have audio focus and can't duck, we have to pause, even if mState is State.Playing
	    	if (mPlayer.isPlaying()) {
	    		if (android.os.Build.VERSION.SDK_INT >= 16) { 
	    			mMediaplayerHandler.removeMessages(FADEUP);
	    			mMediaplayerHandler.sendEmptyMessage(FADEDOWN);
	    		} 	    		
	        	mPlayer.pause();
	    	}
        } else if (mAudioFocus == AudioFocus.NoFocusNoDuck) {
            // we have no focus and can't duck
	    	if (mPlayer.isPlaying()) {
	    		// A longer loss goes through the full pause path and sets mState to Paused, so
	    		// regaining focus does not restart playback.
	    		processPauseRequest();
	    	}
        } else if (mAudioFocus == AudioFocus.NoFocusCanDuck) {
        	// we're permitted to play, but only if we 'duck', ie: play softly
    		if (android.os.Build.VERSION.SDK_INT >= 16) { 
    			// Ducking lowers the volume to 0.1 with FADEDOWN steps; before API 16 it pauses
    			// instead.
    			mMediaplayerHandler.removeMessages(FADEUP);
    			mMediaplayerHandler.sendEmptyMessage(FADEDOWN);
    		} else { 
    			mPlayer.pause();
    		} 
        } else { 
            // Focused: starts the player if needed, applies a pending resume offset once, then
            // fades back up; pending FADEDOWN messages are removed first so a running fade-down
            // cannot undo the fade-up.
            if (!mPlayer.isPlaying()) {
	        	mPlayer.start();
	        	
	        	// Resume to the resume position (if applicable)
	        	if (mPlayQ_ResumePos > 0) {
	        		mPlayer.seek(mPlayQ_ResumePos);
	        		mPlayQ_ResumePos = -1; // indicate not to reset it again
	        	}
	        }
    		mMediaplayerHandler.removeMessages(FADEDOWN);
    		mMediaplayerHandler.sendEmptyMessage(FADEUP);
        }
    }

	/**
	 * Try to get the system audio focus.
	 */
    void tryToGetAudioFocus() {
        // If the helper refuses, the state stays unchanged; below API 8 there is no helper and
        // focus remains marked as held.
        if (mAudioFocus != AudioFocus.Focused && mAudioFocusHelper != null && mAudioFocusHelper.requestFocus(false))
            mAudioFocus = AudioFocus.Focused;
    }    

	/**
	 * Starts playing the song selected by playMode.
	 * 
	 * @param playMode
	 *            Whether to play the current, next or previous song.
	 */
    void playSong(PlayMode playMode) {       	
    	// Does nothing after the player has been released.
    	if (mPlayer == null) return;
  	
		// Serialised with DelayPlay.run through the player object.
		synchronized(mPlayer) {
			// pause if currently playing
			if (mPlayer.isPlaying() && mState == State.Playing)
				mPlayer.pause();
					
			// relaxResources drops the foreground notification while preparing; playSongWithCursor
			// posts it again after a successful start.
			mState = State.Preparing;
			
			relaxResources(false);
			
			Cursor c = null;
			// Previous and next clear the resume offset and zero the UI times; the current song
			// keeps its resume offset and the labels already shown.
			if (playMode == PlayMode.PlayPrevious) {
				mPlayQ_ResumePos = -1;
				processStopUpdatePlayTime(true);
	    		c = mPlayQueue.previousSong(true);
			} else if (playMode == PlayMode.PlayNext) {
				mPlayQ_ResumePos = -1;
				processStopUpdatePlayTime(true);
				c = mPlayQueue.nextSong(true);			
			} else if (playMode == PlayMode.PlayCurrent) {
				processStopUpdatePlayTime(false);
				c = mPlayQueue.restartSong();
			}

	
	        // A missing or empty cursor means nothing is playable: a toast is shown and the
	        // service is stopped by force.
	        if (c != null && c.getCount() != 0) {
	        	mMusicPath = MusicUtil.getMusicPath(c);
	    		mDuration = MusicUtil.getMusicDurationMSec(c);
	    		mSongID = MusicUtil.getMusicID(c);
	    		mSongTitle = MusicUtil.getMusicTitle(c);
	    		mAlbumName = MusicUtil.getAlbumName(c);
	    		mArtistName = MusicUtil.getArtistName(c);
	    		
	    		sendNotficationToUI(c);
		        notifyChange(META_CHANGED);
		        
		        // The current song starts at once; next and previous start 500 ms later through
		        // DelayPlay, so several skips inside that window play only the last one while the
		        // UI already shows each new title.
		        if (playMode == PlayMode.PlayCurrent) {
		        	playSongWithCursor(c);	
		        } else {
			        startPlayTimer(c, 500);        	        	
		        }
	        } else {	
	    	    Toast.makeText(
	    	    		this,
	    	    		"No available music to play. Place some music on your external storage "
	    	    		+ "device (e.g. your SD card) and try again.",
	    	    		Toast.LENGTH_LONG).show();
	    	    processStopRequest(true);
	            return;
	        }
		}
    }
    
    /**
     * Prepares the cursor's URI synchronously on the current player, and everything else runs only
     * if that succeeds: it marks Playing, starts according to focus, saves status, index and
     * queue, starts the UI updater, re-registers the media button receiver, publishes state and
     * metadata, posts the notification and finally enqueues the following song on the next player.
     */
    void playSongWithCursor(Cursor c) {
        mPlayer.setDataSource(MusicUtil.getMusicURI(c));
        
        if (mPlayer.isInitialized()) {
        	mState = State.Playing;
        	
            // starts playback
            configAndStartMediaPlayer();
		    sendIntentToUI_PlayStatus();
		    savePlayQueueFromPref(true);
		    savePlayStatus();
		    savePlayingIndex();
		    
		    if(mVisualizer != null) {
		    	sendIntentToUI_Visualizer();
		    }	    
		    
			// Get the bitmap of Album
			BitmapDrawable mAlbumArt = JK_AudioPlayerUtils.getArtwork(this, mMusicPath, true);
			sendIntentToUI_MediaBitmap(); 
		    
	        processStartUpdatePlayTime();

	    	MediaButtonHelper.registerMediaButtonEventReceiverCompat(mAudioManager, mMediaButtonReceiverComponent);
	    	
	    	// Recreates the remote control client only if it is missing; onCreate normally creates
	    	// it.
	    	if (mRemoteControlClientCompat == null) { 
	            Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON); 
	            intent.setComponent(mMediaButtonReceiverComponent); 
	            mRemoteControlClientCompat = new RemoteControlClientCompat( 
	            		PendingIntent.getBroadcast(this , 0, intent, 0 /* flags */)); 
	            RemoteControlHelper.registerRemoteControlClient(mAudioManager,  mRemoteControlClientCompat); 
	        	
		        mRemoteControlClientCompat.setTransportControlFlags( 
	  			 RemoteControlClient.FLAG_KEY_MEDIA_PLAY | 
	  	         RemoteControlClient.FLAG_KEY_MEDIA_PAUSE | 
	  	         RemoteControlClient.FLAG_KEY_MEDIA_PLAY_PAUSE | 
	  	         RemoteControlClient.FLAG_KEY_MEDIA_STOP | 
	  	         RemoteControlClient.FLAG_KEY_MEDIA_NEXT | 
	  	         RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS); 	        
	    	}
	    	
	        notifyChange(PLAYSTATE_CHANGED);
	        notifyChange(META_CHANGED);
				
			setUpAsForeground((mAlbumArt != null) ? mAlbumArt.getBitmap() : null, mSongTitle, mArtistName, mAlbumName);
			
		    // Enqueue the next next track
	        setNextNextTrack();
        }
    }
    
    /**
     * Enqueues the next next track
     */
    private void setNextNextTrack() {
	    // Asks the queue for the song after the current one; a null cursor clears any prepared
	    // next player.
	    Cursor c = mPlayQueue.nextNextSong();
	    if (c != null) {
	    	// If the first candidate cannot be prepared, its cursor is closed and the queue is
	    	// asked again, repeating with each newly returned cursor until one prepares or the
	    	// queue returns null.
	    	if (mPlayer.setNextDataSource(MusicUtil.getMusicURI(c)) == false) {	
		    	do {
		    		if (c == null) {
		    			return;
		    		}
		    		c.close();
		    		c = mPlayQueue.nextNextSong();
		    	} while (c == null || !mPlayer.setNextDataSource(MusicUtil.getMusicURI(c)));
	    	}
	    } else {
	    	mPlayer.setNextDataSource(null);
	    }
    }    
    
    /**
     * Updates the track info after the player moved to the next track.
     */
    private void setNextTrack() {
    	// Runs after MultiPlayer swapped in the prepared next player: the following song is
    	// enqueued first so the chain continues, then metadata, UI, saved queue, remote control
    	// and notification are refreshed from the queue's current song, with mDuration taken from
    	// the cursor.
    	setNextNextTrack();
    	
	    Cursor current = mPlayQueue.currentSong();
	    
	    if (current != null) {
	    	mMusicPath = MusicUtil.getMusicPath(current);
	    	mSongID = MusicUtil.getMusicID(current);
	    	mDuration = (int) MusicUtil.getMusicDurationMSec(current);
	    	
	        mSongTitle = MusicUtil.getMusicTitle(current);
	        mAlbumName = MusicUtil.getAlbumName(current);
	        mArtistName = MusicUtil.getArtistName(current);

	        sendNotficationToUI(current);
	        sendIntentToUI_MediaBitmap();
	        savePlayQueueFromPref(true);
	        
			// Get the bitmap of Album
			BitmapDrawable mAlbumArt = JK_AudioPlayerUtils.getArtwork(this, mMusicPath, true);
			
	        notifyChange(PLAYSTATE_CHANGED);
	        notifyChange(META_CHANGED);
			
			setUpAsForeground((mAlbumArt != null) ? mAlbumArt.getBitmap() : null, mSongTitle, mArtistName, mAlbumName);
	    }
    }
    
    /**
     * Called when the last track has ended: pauses and reloads the queue
     * from its beginning without starting playback.
     */
    private void setEndTrack() {
        // The pause leaves Playing and may start the idle shutdown; the reload then rebuilds the
        // queue at index 0 without auto-start, ending in Stopped with the first song shown.
        processPauseRequest();
        loadPlayQueueFromPref(false, true);
    }    
    
    public void onCurrentPlayerPreparedEvent() {
    	// Do nothing
    }
    
    public void onNextPlayerPreparedEvent() {
    	// Do nothing
    }    
    
    /**
     * Wraps a current and a next CompatMediaPlayer on one audio session taken from an AudioTrack,
     * so the equalizer, reverb and visualizer created once stay attached when players are
     * replaced. Sources are prepared synchronously, and the completion and error listeners swap or
     * rebuild players and report to the service through mHandler.
     */
    @SuppressLint("NewApi")
    public class MultiPlayer {
    	private CompatMediaPlayer mCurrentMediaPlayer = null;
    	private CompatMediaPlayer mNextMediaPlayer = null;

    	private Handler mHandler;
    	/**
    	 * True only after setDataSource prepared the current player; stop and a server-died error
    	 * clear it, and duration() returns 0 while it is false.
    	 */
    	private boolean mIsInitialized = false;

    	private Context mContext = null;
    	private MusicJKEqualizer mEqualizer = null;
    	/**
    	 * Monitor for releaseAll and for the wait inside sleep, which needs it held.
    	 */
    	private final Object mState_lock = new Object();
    	/**
    	 * Its session ID is the one getAudioSessionId returns for every player and effect.
    	 */
    	private AudioTrack mAudioTrack = null;
    	
        public MultiPlayer(Context context) {
        	mContext = context;
        	
        	// Arguments are stream type, a 44100 Hz sample rate, stereo 16-bit PCM, a 44100-byte
        	// buffer and streaming mode; the track is not played in this class.
        	mAudioTrack = new AudioTrack(
  	    	      AudioManager.STREAM_MUSIC,
  	    	      44100,
  	    	      AudioFormat.CHANNEL_OUT_STEREO,
  	    	      AudioFormat.ENCODING_PCM_16BIT,
  	    	      44100, 
  	    		  AudioTrack.MODE_STREAM);        	
  	    	      
        	// Effects are bound to the session before any media player exists.
        	mEqualizer = new MusicJKEqualizer(getAudioSessionId());
        	mEqualizer.initAudioEffect(mContext);
        	
        	// Create the current media player on the shared audio session
        	mCurrentMediaPlayer = new CompatMediaPlayer(mContext);
        	// The current player joins the same session; setDataSourceImpl sets it again after
        	// every reset.
        	mCurrentMediaPlayer.setAudioSessionId(getAudioSessionId());
    		mCurrentMediaPlayer.setWakeMode(MusicService.this, PowerManager.PARTIAL_WAKE_LOCK);   		
      	  	// Assigns the service-wide static mVisualizer, which is null if creation failed.
      	  	mVisualizer = initVisualizer(getAudioSessionId());
        }

    	public boolean isAudioEffectAvailable() {
    		return (mEqualizer != null) ? mEqualizer.isAudioEffectAvailable() : false;
    	}

    	/**
    	 * Starts playback of a media source specified by the Uri.
    	 * 
    	 * @param path
    	 *            The path of the file, or the http/rtsp URL of the stream you
    	 *            want to play
    	 * @return True if the <code>Player</code> is ready to go, false otherwise
    	 */
        public boolean setDataSource(String path) {
        	// Preparing a new current source drops any next player, so the following song must be
        	// enqueued afterwards, as playSongWithCursor does through setNextNextTrack.
        	mIsInitialized = setDataSourceImpl(mCurrentMediaPlayer, path);
       
            if (mIsInitialized) {
                // Clear the next player
                setNextDataSource(null);
            }
            return mIsInitialized;
        }
        
        /**
         * Any previous next player is released and detached from the current one first. A null
         * path only clears and returns false; otherwise a new player is prepared and chained and
         * true is returned, or it is released again and false is returned.
         */
        @TargetApi(16)
		public boolean setNextDataSource(String path) { 
        	// Release next player
        	if (mNextMediaPlayer != null) {
        		mCurrentMediaPlayer.setNextMediaPlayer(null);
        		mNextMediaPlayer.release();
        		mNextMediaPlayer = null;
        	}
        	
        	if (path != null) {
        		// It is not null, then we set the next music player
        		mNextMediaPlayer = new CompatMediaPlayer(mContext);
        		
		    	if (setDataSourceImpl(mNextMediaPlayer, path)) {
	    			if (mCurrentMediaPlayer != null)
	    				mCurrentMediaPlayer.setNextMediaPlayer(mNextMediaPlayer);
		    		return true;
		    	} else {
		    		mNextMediaPlayer.release();
		    		mNextMediaPlayer = null;
		    		return false;
		    	}
	    	}
	    	
	    	return false;
        }
        
		private boolean setDataSourceImpl(MediaPlayer player, String path) {
            try {
            	player.reset();
            	player.setOnPreparedListener(null);
            	
                player.setWakeMode(MusicService.this, PowerManager.PARTIAL_WAKE_LOCK);
                player.setAudioSessionId(getAudioSessionId());
                
                if (path.startsWith("content://")) {
                	player.setDataSource(MusicService.this, Uri.parse(path));
                } else {
                	player.setDataSource(path);
                }
                
				player.setAudioStreamType(AudioManager.STREAM_MUSIC);

				player.prepare();
                player.attachAuxEffect(mEqualizer.getReverbID());
                player.setAuxEffectSendLevel(1.0f);
            } catch (IllegalStateException e) {
            	return false;
            } catch (IOException e) {
            	return false;
            } catch (IllegalArgumentException e) {
            	return false;
        	}
            
            player.setOnPreparedListener(preparedListener);
            player.setOnCompletionListener(listener);
            player.setOnErrorListener(errorListener);
            return true;
        }

    	/**
    	 * Returns whether the MultiPlayer is initialized and ready to play
    	 * audio.
    	 */
        public boolean isInitialized() {
            return mIsInitialized;
        }

    	/**
    	 * Starts or resumes playback.
    	 */
        public void start() {
        	mCurrentMediaPlayer.start();
        }

    	/**
    	 * Stops playback.
    	 */
        public void stop() {
            // Resets only when a source was prepared; afterwards isInitialized and duration report
            // false and 0 until the next setDataSource.
            if (mIsInitialized == true) {
                mCurrentMediaPlayer.reset();
                mIsInitialized = false;
            }
        }

    	/**
    	 * Releases resources associated with this MultiPlayer object. It is
    	 * considered good practice to call this method when you're done using
    	 * the MultiPlayer object.
    	 */
        public void releaseAll() {
        	// Mutes and stops the current player and waits 100 ms on the lock before releasing
        	// effects, visualizer, AudioTrack and both players; the MultiPlayer cannot be used
        	// afterwards.
        	synchronized(mState_lock) {
        		DisableVisualizer();
    		
        		// Before releasing, first we need to set the volume to zero
        		mCurrentMediaPlayer.setCompatVolume(0.0f);
        		mCurrentMediaPlayer.stop();
        		// Object.wait gives up the lock for up to 100 ms and requires it to be held, which
        		// the surrounding synchronized block ensures.
        		sleep(mState_lock, 100);       		
        		
	        	// Finally, we can release all of resources
	        	mEqualizer.releaseEffects();
	        	mEqualizer.releaseReverb();
	    		releaseVisualizer();
	    		if(mAudioTrack != null) {
	    			mAudioTrack.release();
	    			mAudioTrack = null;
	    		}	

	    		if (mNextMediaPlayer != null) {
	    			mNextMediaPlayer.release();
	    			mNextMediaPlayer = null;
	    		}
	    		if (mCurrentMediaPlayer != null)
            		mCurrentMediaPlayer.release();        

        	}
        }

    	/**
    	 * Pauses playback. Call start() to resume.
    	 */
        public void pause() {
        	mCurrentMediaPlayer.pause();
        }

    	/**
    	 * Sets the handler.
    	 * 
    	 * @param handler
    	 *            The handler that outside world may want to get
    	 *            notified about events.
    	 */
        public void setHandler(Handler handler) {
            mHandler = handler;
        }

        public boolean isPlaying() {
        	return mCurrentMediaPlayer.isPlaying();
        }

    	/**
    	 * Returns the duration of the file in milliseconds.
    	 * 
    	 * @return The duration of the file, in milliseconds, if no error occurs.
    	 */
        public int duration() {
        	return mIsInitialized ? mCurrentMediaPlayer.getDuration() : 0;
        }

    	/**
    	 * Returns the current playback position in milliseconds.
    	 * 
    	 * @return The current position in milliseconds
    	 */
        public int position() {
        	return mCurrentMediaPlayer.getCurrentPosition();
        }

    	/**
    	 * Seeks to specified time position.
    	 * 
    	 * @param whereto
    	 *            The offset in milliseconds from the start to seek to
    	 * @return The offset in milliseconds from the start to seek to
    	 */
        public long seek(long whereto) {
        	// Returns the requested offset, not the position the player actually reached.
        	mCurrentMediaPlayer.seekTo((int) whereto);
            return whereto;
        }

    	/**
    	 * Sets the volume on this player.
    	 * @param vol Left and right volume scalar
    	 */
        public void setVol(float vol) {
            // Values outside 0.0 to 1.0 are ignored; the same value goes to both channels.
            if (vol >= 0.0f && vol <= 1.0f) {
            	mCurrentMediaPlayer.setCompatVolume(vol);
            }
        }


    	/**
    	 * Sets the audio session ID.
    	 * 
    	 * @param sessionId
    	 *            the audio session ID.
    	 */
        public void setAudioSessionId(int sessionId) {
        	mCurrentMediaPlayer.setAudioSessionId(sessionId);
        }

    	/**
    	 * Returns the audio session ID.
    	 * 
    	 * @return the current audio session ID.
    	 */
        public int getAudioSessionId() {
        	// The AudioTrack's session, shared by all players and effects.
        	return mAudioTrack.getAudioSessionId();
        }
        
	     /*---------------------------------------------------------------------------------------------------------------------------------------------------------------------*/
	     /*-------------                                                                                                                                      -------------*/
	     /*-------------                                                    Visualizer                                                                   -------------*/
	     /*-------------                                                                                                                                      -------------*/
	     /*---------------------------------------------------------------------------------------------------------------------------------------------------------------------*/
	           
	     private Visualizer initVisualizer(int sessionID) {
		    // Uses the largest capture size the platform allows and leaves capture disabled; any
		    // exception yields null.
		    Visualizer visualizer;

	        try {
	       	   visualizer = new Visualizer(sessionID);  
	       	   if (visualizer.getEnabled())
	       		   visualizer.setEnabled(false);
	       	   visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
	        } catch(Exception e) {
	       	   visualizer = null;
	        }       

	        return visualizer;
	    }
	    
	    /**
	     * Disables capture and detaches the listener only if capture is running; an
	     * IllegalStateException is ignored.
	     */
	    public void DisableVisualizer() {
	     	if ((mVisualizer == null) || (mVisualizer == null))
	     		return;

	     	if (mVisualizer.getEnabled())	    
		        try {
					if (mVisualizer.setEnabled(false) == Visualizer.SUCCESS) {
				 	mVisualizer.setDataCaptureListener(null, Visualizer.getMaxCaptureRate() / 2, false, false);
				    }	        
		        } catch (IllegalStateException e) {
	   	        }	     	
	    }
	    
	    private void releaseVisualizer() {
	       if (mVisualizer != null) mVisualizer.release();	    	
	       mVisualizer = null;
	    }
	    
	    /**
	     * A non-null listener is attached and capture enabled only while the current player is
	     * playing and capture is off, asking for FFT data, not waveform, at the maximum rate. A
	     * null listener disables running capture and detaches the listener. True means the enable
	     * or disable succeeded.
	     */
	    public boolean setListener_Visualizer(Visualizer.OnDataCaptureListener listener) {
	    	int result;
	    	
	    	if (mVisualizer == null)
	    		return false;
	    	
	    	if (listener != null) {
		    	if (mCurrentMediaPlayer.isPlaying()) {
		    		if (mVisualizer.getEnabled() == false) {
				    	result = mVisualizer.setDataCaptureListener(listener, Visualizer.getMaxCaptureRate(), false, true);
				    	if (result == Visualizer.SUCCESS) {
					    	try {					    		
						        if (mVisualizer.setEnabled(true) == Visualizer.SUCCESS ) {
							    	return true;
						        }
					        } catch (IllegalStateException e) {
					        }	        
				    	}
		    		}
		    	}
	    	} else {
	    		if (mVisualizer.getEnabled()) {
			    	try {
						result = mVisualizer.setEnabled(false);
					    if (result == Visualizer.SUCCESS) {
					 	    mVisualizer.setDataCaptureListener(null, Visualizer.getMaxCaptureRate() / 2, false, false);
						 	return true;
					    }	        
			        } catch (IllegalStateException e) {
			        }	    		
	    		}
	    	}

	    	return false;
	    }
	    
		/**
		 * An interrupt ends the wait early and only prints the stack trace.
		 */
		private void sleep(Object object, long time) {
			try {
				object.wait(time);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}    	

    	/**
    	 * Tells the handler which of the two players finished preparing; the service methods for
    	 * both messages do nothing.
    	 */
    	MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
    		@Override
    		public void onPrepared(MediaPlayer mediaPlayer) {
    			if (mediaPlayer == mCurrentMediaPlayer)
    				mHandler.sendEmptyMessage(CURRENT_PLAYER_PREPARED);
    			else if (mediaPlayer == mNextMediaPlayer)
    				mHandler.sendEmptyMessage(NEXT_PLAYER_PREPARED);
    		}
    	};
    	
        /**
         * When the current player ends with a next player chained, the finished one is released
         * and the next one, already started by the platform or by CompatMediaPlayer, becomes
         * current, and TRACK_WENT_TO_NEXT updates the service. With no next player, TRACK_ENDED
         * makes the service pause and rewind the queue.
         */
        MediaPlayer.OnCompletionListener listener = new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
            	// Swap player if completed
            	if (mp == mCurrentMediaPlayer && mNextMediaPlayer != null) {
            		mCurrentMediaPlayer.reset();
            		mCurrentMediaPlayer.release();
            		
            		mCurrentMediaPlayer = mNextMediaPlayer;
            		mNextMediaPlayer = null;
            		
                    mHandler.sendEmptyMessage(TRACK_WENT_TO_NEXT);
            	} else {
	                mHandler.sendEmptyMessage(TRACK_ENDED);
	                mHandler.sendEmptyMessage(RELEASE_WAKELOCK);
            	}
            }
        };
        
        /**
         * When the media server dies the current player is replaced by a fresh one and marked
         * uninitialised, and two seconds later SERVER_DIED makes the service skip to the next
         * song; returning true marks the error as handled. An unknown error also replaces the
         * player but returns false, so the platform treats it as unhandled.
         */
        MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                switch (what) {
                    case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                        mIsInitialized = false;
                        
                        if (mCurrentMediaPlayer == mp)
                        {
	                		mCurrentMediaPlayer.reset();
	                		mCurrentMediaPlayer.release();
	                		mCurrentMediaPlayer = new CompatMediaPlayer(mContext);
	                		
	                		mCurrentMediaPlayer.setWakeMode(MusicService.this, PowerManager.PARTIAL_WAKE_LOCK);            	
                        }

                        // Send a message to try to recover.
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(SERVER_DIED), 2000);
                        return true;
                    case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                        if (mCurrentMediaPlayer == mp)
                        {
	                		mCurrentMediaPlayer.reset();
	                		mCurrentMediaPlayer.release();
	                		mCurrentMediaPlayer = new CompatMediaPlayer(mContext);
	                		
	                		mCurrentMediaPlayer.setWakeMode(MusicService.this, PowerManager.PARTIAL_WAKE_LOCK);            	
                        }
                        break;
                    default:
                    	break;
                }
                
                return false;
            }
        };
    } // Multiplayer    
    
    /**
     * Handles events received by this service
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        // Dispatches internal broadcasts by action; the equalizer branches go through mPlayer, so
        // they require the player to exist.
        @Override
        public void onReceive(Context arg0, Intent intent) {
        	if (intent.getAction().equals(ACTION_TOGGLE_PLAYBACK)) {
                processTogglePlaybackRequest();
            } else if (intent.getAction().equals(ACTION_PLAY)) {
            	processPlayRequest(true);
            } else if (intent.getAction().equals(ACTION_PAUSE)) {
            	processPauseRequest();
            } else if (intent.getAction().equals(ACTION_RESUME)) {
            	resume();
            } else if (intent.getAction().equals(ACTION_SUSPEND)) {
            	suspend();
            } else if (intent.getAction().equals(ACTION_STOP)) {
                processStopRequest();
            } else if (intent.getAction().equals(ACTION_SKIP)) {
                processSkipRequest();
            } else if (intent.getAction().equals(ACTION_REWIND)) {
                processRewindRequest();
            } else if (intent.getAction().equals(ACTION_SEEK)) {
            	processSeekRequest(intent.getIntExtra(ACTION_SEEK_PAR1, 0));
            } else if (intent.getAction().equals(ACTION_FLAG)) {
            	processFlagUpdateRequest(
            			intent.getExtras().getString(ACTION_FLAG_SHUFFLE),
            			intent.getExtras().getString(ACTION_FLAG_REPEAT));
            } else if (intent.getAction().equals(ACTION_EQ_SYS_BASS)) {
                int bass_boost_val = intent.getExtras().getInt("BassBoost");
                if (bass_boost_val == -1 || bass_boost_val == -2) { // off, or on with the stored value
                	mPlayer.mEqualizer.applyBass_Boost(MusicService.this);
                } else { // set value of bass boost
                	mPlayer.mEqualizer.setBassBoost(bass_boost_val);
                }
            } else if (intent.getAction().equals(ACTION_EQ_Custom)) {
        		int _band_id = intent.getIntExtra("band_id", 0);
        		int _band_val = intent.getIntExtra("band_val", 0);
            	// Sets one band; band_id and band_val default to 0 when absent.
            	mPlayer.mEqualizer.setEQ_Effect(_band_id, _band_val);
            } else if (intent.getAction().equals(ACTION_EQ_Flat) || intent.getAction().equals(ACTION_EQ_Dynamic) ||
            		   intent.getAction().equals(ACTION_EQ_Natural) ||intent.getAction().equals(ACTION_EQ_Vocal) ||
            		   intent.getAction().equals(ACTION_EQ_Bass) ||intent.getAction().equals(ACTION_EQ_User1) ||
            		   intent.getAction().equals(ACTION_EQ_User2) ||intent.getAction().equals(ACTION_EQ_User3))
            {
        		// Built-in and user presets all arrive as five band values, each defaulting to 0.
        		int band_1_val = intent.getIntExtra("band_1_val", 0);	
        		int band_2_val = intent.getIntExtra("band_2_val", 0);	
        		int band_3_val = intent.getIntExtra("band_3_val", 0);	
        		int band_4_val = intent.getIntExtra("band_4_val", 0);	
        		int band_5_val = intent.getIntExtra("band_5_val", 0);	
            	mPlayer.mEqualizer.setEQ_Effect_All_Bands(band_1_val, band_2_val, band_3_val, band_4_val, band_5_val);
            } else if (intent.getAction().equals(ACTION_EQ_PresetReverb)) {
            	mPlayer.mEqualizer.applyReverb(MusicService.this);
            } else if (intent.getAction().equals("Playlist Music Updated") || intent.getAction().equals("Playlist Updated")) {
            	// the playing playlist was edited or deleted: its queue is read again
            	if (intent.getIntExtra("PLAYLIST_ID", -1) == mPlayQ_PlaylistID)
            		loadPlayQueue(mPlayQueue.getPlayPosition(), mPlayQ_ArtistID, mPlayQ_AlbumID, mPlayQ_PlaylistID, mPlayQ_MoodID, isMusicPlaying());
            } else if (intent.getAction().equals(ACTION_CANCELMOOD)) {
            	// nothing to do
            } else if (intent.getAction().equals(ACTION_UPDATE_WIDGET)) {
                // Refreshes only the widget IDs listed in the intent.
                int[] appWidgetIds = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
                
                mAppWidgetProvider.performUpdate(MusicService.this, appWidgetIds);
            }
        }
    };
    
    /**
     * Called when the audio focus of the system is updated.
     */
    @Override
    public void onGainedAudioFocus() {
        // Only records focus here; GAIN_FOCUS_DOCK restarts playback only if mState is still
        // Playing, which holds after a short loss but not after a full pause.
        mAudioFocus = AudioFocus.Focused;
        
        mMediaplayerHandler.sendEmptyMessage(GAIN_FOCUS_DOCK);
    }

    /**
     * MediaPlayer that chains to a next player either through the platform's setNextMediaPlayer or
     * by starting the next player itself from its own completion callback. The manual path is used
     * when reflection finds no setNextMediaPlayer, or when the Preference_Google_Gapless setting,
     * which defaults to true, is off.
     */
    @SuppressLint("NewApi")
    static class CompatMediaPlayer extends MediaPlayer implements MediaPlayer.OnCompletionListener {    
    	private boolean mCompatMode = true;
    	private MediaPlayer mNextPlayer;
    	private MediaPlayer.OnCompletionListener mCompletion;
    	private Context mContext = null;

    	public CompatMediaPlayer(Context context) {
    		mContext = context;
    		try {
    			// Reflection probe for setNextMediaPlayer; when it is missing, this object
    			// registers itself as the platform completion listener so onCompletion can start
    			// the next player.
    			MediaPlayer.class.getMethod("setNextMediaPlayer", MediaPlayer.class);
    			mCompatMode = false;
    		} catch (NoSuchMethodException e) {
    			mCompatMode = true;
    			super.setOnCompletionListener(this);
    		}
    	}
    	
    	@Override
    	public void reset() {
    		super.reset();
    	}

    	public void setCompatVolume(float newVol) {
    		setVolume(newVol, newVol);
    	}

    	@Override
    	public void setNextMediaPlayer(MediaPlayer next) {
    		// The preference is read on every call, so a changed setting applies from the next
    		// chaining on.
    		boolean Preference_isGapless = 
    				PreferenceManager.getDefaultSharedPreferences(mContext).
    				getBoolean("Preference_Google_Gapless", true);	
    		
        	if (mCompatMode) {
        		mNextPlayer = next;
        	} else { 
        		if (!Preference_isGapless) {
            		mNextPlayer = next;        			
        		} else {
        			super.setNextMediaPlayer(next);
        		}
        	} 
    	}

    	/**
    	 * On the manual path the caller's listener is stored and called from onCompletion after
    	 * the next player has started; otherwise it is registered with the platform directly.
    	 */
    	@Override
    	public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
    		boolean Preference_isGapless = 
    				PreferenceManager.getDefaultSharedPreferences(mContext).
    				getBoolean("Preference_Google_Gapless", true);
    	
        	if (mCompatMode) {
        		mCompletion = listener;
        	} else {
        		if (!Preference_isGapless) {
        			mCompletion = listener;
        			super.setOnCompletionListener(this);
        		} else {
            		super.setOnCompletionListener(listener);
        		}
        	} 
    	}
    	
    	/**
    	 * SystemClock.sleep blocks the completion thread for those 50 ms; the stored listener,
    	 * which in MultiPlayer performs the swap, runs after the next player has started.
    	 */
    	@Override
    	public void onCompletion(MediaPlayer mp) {
            if (mNextPlayer != null) {
                // as it turns out, starting a new MediaPlayer on the completion
                // of a previous player ends up slightly overlapping the two
                // playbacks, so slightly delaying the start of the next player
                // gives a better user experience
                SystemClock.sleep(50);
                if (mNextPlayer != null) {
                    mNextPlayer.start();
                }
            }
            
    	    if (mCompletion != null) {
    	    	mCompletion.onCompletion(this);
    	    }  	    
    	}
    }    
    
	/**
	 * Static handler shared by every MultiPlayer and focus callback; it reaches the service
	 * through the static mMusicService and the player through the static mPlayer, so messages
	 * after onDestroy are dropped or skipped.
	 */
	private static Handler mMediaplayerHandler = 
		new Handler() {
		    // Shared by fade-down and fade-up, so a fade-up continues from wherever the last
		    // fade-down stopped.
		    float mCurrentVolume = 1.0f;
		    
		    @Override
		    public void handleMessage(Message msg) {
		        switch (msg.what) {
			        case TRACK_ENDED:
			        	if (mMusicService != null) {
			        		mMusicService.setEndTrack();
			        	}
			            break;
			        case TRACK_WENT_TO_NEXT:
			        	if (mMusicService != null) {
			                mMusicService.setNextTrack();
			        	}
			            break; 		            
			        case SERVER_DIED: {
			        	// the media server died, try the next song
			        	if (mMusicService != null) {
			        		mMusicService.playSong(PlayMode.PlayNext);
			        	}
						break;
			        }
			        case CURRENT_PLAYER_PREPARED:
			        	if (mMusicService != null) {
			            	mMusicService.onCurrentPlayerPreparedEvent();
			        	}
			        	break;
			        case NEXT_PLAYER_PREPARED:
			        	if (mMusicService != null) {
			            	mMusicService.onNextPlayerPreparedEvent();
				        }
			        	break;
			        		
			        // Each step lowers the volume by 0.1 and reschedules itself 10 ms later while
			        // the result stays above 0.2; after that it is pinned at 0.1, so a fade from
			        // 1.0 reaches 0.1 within a tenth of a second.
			        case FADEDOWN: 
			            mCurrentVolume -= .1f; 
			            if (mCurrentVolume > .2f) { 
			                mMediaplayerHandler.sendEmptyMessageDelayed(FADEDOWN, 10); 
			            } else { 
			                mCurrentVolume = .1f; 
			            } 
			            if (mPlayer != null)
			                mPlayer.setVol(mCurrentVolume);
			            break;  
			        // Each step raises the volume by 0.05 and reschedules itself 50 ms later until
			        // it reaches 1.0; from the duck level of 0.1 that takes about 18 steps, under
			        // a second.
			        case FADEUP: 
			            mCurrentVolume += .05f; 
			            if (mCurrentVolume < 1.0f) { 
				            mMediaplayerHandler.sendEmptyMessageDelayed(FADEUP, 50); 
			            } else { 
			                mCurrentVolume = 1.0f; 
			            } 
			            if (mPlayer != null)
			                mPlayer.setVol(mCurrentVolume); 
			            break; 
			            
			        // Re-applies the current focus state to the player.
			        case LOST_FOCUS_DOCK:
			        	if (mMusicService != null) {
			        		mMusicService.configAndStartMediaPlayer();
			        	}
			        	break;
			        // Restarts only playback that is still marked Playing, i.e. a player paused by
			        // a short loss.
			        case GAIN_FOCUS_DOCK:
			        	if (mMusicService != null) {
				        	if (mMusicService.mState == State.Playing)
			        		    mMusicService.configAndStartMediaPlayer();
			        	}
			        	break;
			        default:
			        	break;
		        }
		    }
	};  
    
    /**
     * Called when the audio focus of the system is lost. 'canDuck' indicates
     * whether it is permitted to play softly during the loss period and
     * 'shortDuration' whether the loss is only short.
     */
    @Override
    public void onLostAudioFocus(boolean canDuck, boolean shortDuration) {
        // canDuck takes precedence over shortDuration, so a loss reported as both duckable and
        // short ducks instead of pausing.
        mAudioFocus = canDuck ? AudioFocus.NoFocusCanDuck :
        	shortDuration ? AudioFocus.NoFocusNoDuckShort : AudioFocus.NoFocusNoDuck;

        mMediaplayerHandler.sendEmptyMessage(LOST_FOCUS_DOCK);
    }
  
    /**
     * Stops playback when the external storage is ejected and reloads the
     * play queue when it is mounted again.
     */
    public void registerExternalStorageListener() {
    	// Registers once; the file data scheme is needed because mount and eject broadcasts carry
    	// the storage path as a file URI and would not match a filter without it. Eject sends a
    	// plain stop, which acts only in Playing or Paused, and a mount reloads the saved queue
    	// without auto-start.
    	if (mUnmountReceiver == null) {
	        mUnmountReceiver = new BroadcastReceiver() {
	            @Override
	            public void onReceive(Context context, Intent intent) {
	                String action = intent.getAction();
	                if (action.equals(Intent.ACTION_MEDIA_EJECT)) {
	                    processStopRequest();
	                } else if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
	                	loadPlayQueueFromPref(false, false);
	                }
	            }
	        };
	        IntentFilter iFilter = new IntentFilter();
	        iFilter.addAction(Intent.ACTION_MEDIA_EJECT);
	        iFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
	        iFilter.addDataScheme("file");
	        registerReceiver(mUnmountReceiver, iFilter);
    	}    			
    }
    
    @Override
    public void onDestroy() {
        // Clears the static instance first so handler messages during teardown are ignored, then
        // unregisters receivers and the remote control client, cancels both timers and the time
        // updater, and releases the player together with its session and effects.
        super.onDestroy();

		// Service is being killed, so make sure we release our resources
        mServiceStarted = false;
        mMusicService = null;
              
        if ((mMediaButtonReceiverComponent != null) && (mRemoteControlClientCompat != null) && (mAudioManager != null)) {
        	mAudioManager.unregisterMediaButtonEventReceiver(mMediaButtonReceiverComponent);
        	RemoteControlHelper.unregisterRemoteControlClient(mAudioManager, mRemoteControlClientCompat);
        }
        
        if (mUnmountReceiver != null) {
            unregisterReceiver(mUnmountReceiver);
            mUnmountReceiver = null;
        }   
        
        if (mReceiver != null) {
        	unregisterReceiver(mReceiver);
        	mReceiver = null;
        }     
        
        if (mDummyPlayer != null) {
        	mDummyPlayer.release();
        	mDummyPlayer = null;
        }
        
        cancelShutdownTimer();
        cancelPlayTimer();
        processStopUpdatePlayTime(false);
        mState = State.Stopped;
        relaxResources(true);
        giveUpAudioFocus();
    }    
  
    /**
     * Cancels any pending delayed start, then creates the new Timer before the DelayPlay, because
     * DelayPlay captures mPlayTimer in its constructor and would otherwise see the old value and
     * skip playing.
     */
    private void startPlayTimer(Cursor cursor, long time) {
    	cancelPlayTimer();	    	
    	mPlayTimer = new Timer();    
 	    DelayPlay delayPlay = new DelayPlay(cursor);
 	   	mPlayTimer.schedule( delayPlay, time);        
    }
    
    private void cancelPlayTimer() {
    	if (mPlayTimer != null) {
    		mPlayTimer.cancel();  
    		mPlayTimer.purge();
    		mPlayTimer = null;
    	}    	
    }
       
    /**
     * Replaces any pending shutdown and does nothing while a client is bound; each java.util.Timer
     * runs its own background thread, which cancel() ends.
     */
    private void startShutdownTimer(MusicService musicService, long time) {
    	if (!mServiceInUse) {
	    	if (mShutdownTimer != null) {
	    		mShutdownTimer.cancel();
	    		mShutdownTimer.purge();
	    		mShutdownTimer = null;
	    	}
	    	
	    	mShutdownTimer = new Timer();    
		    ShutdownTimer shutdownTimer = new ShutdownTimer(musicService);
		   	mShutdownTimer.schedule( shutdownTimer, time);
    	}
    }

    private void cancelShutdownTimer() {
    	if (mShutdownTimer != null) {
    		mShutdownTimer.cancel();
    		mShutdownTimer.purge();
    		mShutdownTimer = null;
    	}
    }

    public boolean setListener_Visualizer(Visualizer.OnDataCaptureListener listener) {
    	return (mPlayer != null) ? mPlayer.setListener_Visualizer(listener) : false;
    }    
   
	/*---------------------------------------------------------------------------------------------------------------------------------------------------------------------*/
	/*-------------                                                                                                                                      -------------*/
	/*-------------                                                          Service                                                                     -------------*/
	/*-------------                                                                                                                                      -------------*/
	/*---------------------------------------------------------------------------------------------------------------------------------------------------------------------*/	
	@Override
    public IBinder onBind(Intent intent) {
        // Binding cancels a pending self-stop and blocks new ones until onUnbind.
        cancelShutdownTimer();
        mServiceInUse = true;
        return mBinder;
    }

    @Override
    public void onRebind(Intent intent) {
        cancelShutdownTimer();
        mServiceInUse = true;
    }
	   
    @Override
    public boolean onUnbind(Intent intent) {
        // Starts the idle countdown only when nothing is playing; returning true asks the system
        // to call onRebind for later clients, which sets mServiceInUse again.
        mServiceInUse = false;
        
        if (!isMusicPlaying()) {
        	// if music is not playing now, just start a delay timer to close it
        	startShutdownTimer(this, SELFDESTROY_DELAY_TIME);
        }
        
        return true;
    }
    
	/*---------------------------------------------------------------------------------------------------------------------------------------------------------------------*/
	/*-------------                                                                                                                                      -------------*/
	/*-------------                                                       IntentSender functions                                                         -------------*/
	/*-------------                                                                                                                                      -------------*/
	/*---------------------------------------------------------------------------------------------------------------------------------------------------------------------*/    
    private void sendIntentToUI_PlayStatus() {
        // Initial and Error send the broadcast without a status extra; each call also saves the
        // status to preferences and refreshes the widget.
        Intent intent2bc = new Intent();
    	intent2bc.setAction(ACTION_MPUPDATEUI_PLAYSTATUS);
        switch (mState) {
            case Retrieving:
            case Preparing:
            case Playing:
            	intent2bc.putExtra(ACTION_MPUPDATEUI_PLAYSTATUS_PAR1, ACTION_MPUPDATEUI_PLAYSTATUS_PLAY);
                break;
            case Stopped:
            	intent2bc.putExtra(ACTION_MPUPDATEUI_PLAYSTATUS_PAR1, ACTION_MPUPDATEUI_PLAYSTATUS_STOP);
                 break;
            case Paused:
            	intent2bc.putExtra(ACTION_MPUPDATEUI_PLAYSTATUS_PAR1, ACTION_MPUPDATEUI_PLAYSTATUS_PAUSE);
                 break;
            default:
                break;        	
        }
        sendBroadcast(intent2bc);
        
        savePlayStatus();
        mAppWidgetProvider.notifyChange(this, PLAYSTATE_CHANGED);
    }
    
    /**
     * Sends the song's path and its queue index so the UI can select the right row.
     */
    private void sendIntentToUI_MediaInfo(Cursor cursor) {
        Intent intent2bc = new Intent();
    	intent2bc.setAction(ACTION_MPUPDATEUI_MEDIAINFOS);
    	intent2bc.putExtra(FLAG_MPUPDATEUI_MEDIAINFOS_PATH, MusicUtil.getMusicPath(cursor));
    	intent2bc.putExtra(FLAG_MPUPDATEUI_MEDIAINFOS_POS, mPlayQueue.getPlayPosition());
                
        sendBroadcast(intent2bc);
    }
    
    /**
     * Carries no extras; it only signals that the artwork may have changed.
     */
    private void sendIntentToUI_MediaBitmap() {
        Intent intent2bc = new Intent();
    	intent2bc.setAction(ACTION_MPUPDATEUI_MEDIABITMAP);              
        sendBroadcast(intent2bc);
    }
    
    /**
     * Tells the UI that a visualizer exists, with Enable set to true.
     */
    private void sendIntentToUI_Visualizer() {
        Intent intent2bc = new Intent();
    	intent2bc.setAction(ACTION_MPUPDATEUI_VISUALIZER);
    	intent2bc.putExtra("Enable", true);
                
        sendBroadcast(intent2bc);
    }    
    
    /**
     * Each time and seek-bar update goes out twice, under the MP and CR action names, so both
     * screens follow the same position; times are strings from JK_AudioPlayerUtils.toTime and seek
     * values are milliseconds.
     */
    private void update_cr_seekbar(int current, int total) {
    	Intent Update_seekbar = new Intent("Update_CR_SeekBar");
    	Update_seekbar.putExtra("current", current);
    	Update_seekbar.putExtra("total", total);
    	this.sendBroadcast(Update_seekbar);
    }
    
	private void update_mp_seekbar(int current, int total) {
		Intent Update_seekbar = new Intent("Update_MP_SeekBar");
		Update_seekbar.putExtra("current", current);
		Update_seekbar.putExtra("total", total);
		this.sendBroadcast(Update_seekbar);
	}
    
    private void update_cr_time(String current, String total) {
    	Intent Update_time = new Intent("Update_CR_Time");
    	Update_time.putExtra("current", current);
    	Update_time.putExtra("total", total);
    	this.sendBroadcast(Update_time);
    }
    
	private void update_mp_time(String current, String total) {
		Intent Update_time = new Intent("Update_MP_Time");
		Update_time.putExtra("current", current);
		Update_time.putExtra("total", total);
		this.sendBroadcast(Update_time);
	}
    
    private void sendNotficationToUI(Cursor cursor) {
	    // Send media info and duration to UI
    	sendIntentToUI_MediaInfo(cursor);
	    sendDurationToUI(cursor);	  
    }
    
    /**
     * send duration to UI to indicate the total time of the MP3
     */
    private void sendDurationToUI(Cursor cursor) {
		// Duration comes from the cursor's duration column in milliseconds; the shown play time is
		// the pending resume offset when there is one, so a restored session shows its saved
		// position before playback starts, otherwise 0.
		int duration = (int) cursor.getLong(cursor.getColumnIndexOrThrow("duration"));
		int playtime = 0;	
		
		if ((mPlayQ_ResumePos > 0))
			playtime = mPlayQ_ResumePos;
		
		update_mp_time(JK_AudioPlayerUtils.toTime(playtime), JK_AudioPlayerUtils.toTime(duration));
		update_cr_time(JK_AudioPlayerUtils.toTime(playtime), JK_AudioPlayerUtils.toTime(duration));
		        
		update_mp_seekbar(playtime, duration);
		update_cr_seekbar(playtime, duration);	
	}

    /**
     * Null arguments leave the layout's default image or text in place.
     */
    private void setUpAsForeground(Bitmap bitmap, String strTitle, String strArtist, String strAlbum) {
		RemoteViews views = new RemoteViews(getApplicationContext().getPackageName(), R.layout.notification_musicplaying);
	
		if (bitmap != null) {
			views.setImageViewBitmap(R.id.notification_artwork, bitmap);
		}
	
		if (strTitle != null) {
			views.setTextViewText(R.id.notification_title, strTitle);
		}
		
		if (strArtist != null) {
			views.setTextViewText(R.id.notification_artist, strArtist);
		}
		
		if (strAlbum != null) {
			views.setTextViewText(R.id.notification_album, strAlbum);
		}
		

		Intent playerIntent = null;
		if (mMediaPlayerMode)
			playerIntent = new Intent(getApplicationContext(), JK_Music_Player.class);
		else
		 	playerIntent = new Intent(getApplicationContext(), JK_RemoteControl.class);
		
		// CLEAR_TOP with SINGLE_TOP brings an existing instance of the activity to the front
		// instead of stacking a new one.
		playerIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		
		// The PendingIntent to launch our activity if the user selects this notification
		Notification notify;
		
		// Before API level 11 the custom view goes straight into a Notification with text colours
		// from NotificationUtils; later versions build an ongoing notification with
		// NotificationCompat.Builder.
		if (android.os.Build.VERSION.SDK_INT < 11) {
			if (NotificationUtils.extractDefault(getApplicationContext())) {
				views.setTextColor(R.id.notification_title, NotificationUtils.getTextColor());
				views.setTextColor(R.id.notification_artist, NotificationUtils.getTextColor());
				views.setTextColor(R.id.notification_album, NotificationUtils.getTextColor());
			}

			notify = new Notification();
			notify.contentView = views;
			notify.contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, playerIntent, 0);
			notify.icon = R.drawable.icon_notify_play;
			notify.flags = Notification.FLAG_ONGOING_EVENT;
			notify.when = System.currentTimeMillis();
		} else {
			NotificationCompat.Builder ntfb = new NotificationCompat.Builder(getApplicationContext());
			ntfb.setSmallIcon(R.drawable.icon_notify_play);
			ntfb.setContent(views);
			ntfb.setContentIntent(PendingIntent.getActivity(getApplicationContext(), 0, playerIntent, 0));
			ntfb.setPriority(Notification.PRIORITY_DEFAULT);
			ntfb.setOngoing(true);
			ntfb.setWhen(System.currentTimeMillis());
			notify = ntfb.build();    		 
		}
		
		 // Send the notification.
		// this will also call startForeground()
		if ((mNotificationManager != null) && (notify != null)) {
			// A recycled artwork bitmap cannot be drawn, so then nothing is posted and the service
			// does not enter the foreground; reusing NOTIFICATION_ID replaces the previous
			// notification each time.
			if ((bitmap == null) || !bitmap.isRecycled()) {
				mNotificationManager.notify(NOTIFICATION_ID, notify);
				startForeground(NOTIFICATION_ID, notify);
			}
		}
	}
      
}
