/*
 * Runs the music player screen. It binds to IMusicService through MusicUtil and, once connected,
 * reads the repeat and shuffle flags, track details and play state from it. The player's own play,
 * pause, skip, rewind, seek and flag commands are sent as broadcasts, while queue loading, state
 * queries and voice pauses use the binder. Touches on the gesture view pass through TouchScreen,
 * which feeds two JVCGesture trackers and turns the result into a GR_ action, a switch between the
 * player and mood layouts, or a long-hold voice session whose result returns through
 * onActivityResult. The receiver mRecvMP keeps the status icons (battery, signal, Bluetooth, A2DP,
 * clock), seek bar, artwork and scrolling track text current. TouchEnable gates gesture actions
 * while a launched screen is open, isMood in the private preferences picks the visible layout, and
 * uiHandler, created in getSaveData during onCreate, must exist before voice or mood work is
 * posted to it.
 */
package com.jk.audioPlayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.ParcelUuid;
import android.os.Parcelable;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jk.FBIFService.FBIFBoundService;
import com.jk.global.Constants;
import com.jk.homeLauncher.JK_HomeLauncher;
import com.jk.mood.AlbumArtSingleView;
import com.jk.mood.CursorView;
import com.jk.mood.MoodAnalyzer;
import com.jk.mood.MoodLayout;
import com.jk.mood.MoodParams;
import com.jk.mood.MoodSelection;
import com.jk.musicplayer.IMusicService;
import com.jk.musicplayer.MusicService;
import com.jk.musicplayer.MusicUtil;
import com.jk.openlink.R;
import com.jk.openlink.controller.JK_BKService;
import com.jk.openlink.controller.JK_BTDeviceList;
import com.jk.openlink.controller.JK_Log;
import com.jk.openlink.gesture.GestureView;
import com.jk.openlink.gesture.JVCGesture;
import com.jk.openlink.preference.PreferenceMainActivity;
import com.jk.openlink.remotectlui.JK_RemoteControl;
import com.jk.openlink.remotectlui.JK_Vibrator;
import com.jk.openlink.voicectrl.JK_Voice;
import com.jk.tools.AlbumArtUtils;
import com.jk.tools.DecodeDrawable;
import com.jk.tools.DepreciationFixUtils;
import com.jk.tools.RateAppHelper;
import com.jk.tools.ServiceUtils;
import com.jk.tools.Utils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class JK_Music_Player extends Activity {
	static final String TAG = "JK_Music_Player";

	/**
	 * The exact UUID text that both isServiceAvailable overloads look for among a device's
	 * reported service UUIDs; the comparison is case-sensitive on the whole string, so a device
	 * qualifies only when one of its UUIDs prints exactly like this.
	 */
	private final static String TCC_UUID = "7206d8a0-a3cd-11e1-9e1c-0002a5d5c51b";
	static final String MESG_SEEKTOPOS = "com.jk.SEEKTOPOS";

	/**
	 * The FBIF binding is made on the application context rather than the activity, so it can
	 * survive a rotation: onRetainNonConfigurationInstance hands the connection, service and bound
	 * flag to the next instance through SavedState, and onDestroy unbinds only when no
	 * configuration change is in progress.
	 */
	private ServiceConnection FBIFConnection;
	private FBIFBoundService FBIFboundservice;
    boolean isFBIFBound;

	/**
	 * Private preference file "JK_Music_Player" holding key_repeat, key_shuffle, key_isMood and
	 * A2DP_PLAYING; _editor is one shared editor opened in initResources and committed after each
	 * change, while onPause opens its own editor for the A2DP flag.
	 */
	private SharedPreferences _preferences;
	private SharedPreferences.Editor _editor;

	/**
	 * What-codes for uiHandler. Voice commands are decided on a worker thread and only post these
	 * codes, so the UI changes themselves (repeat and shuffle icons, track skips, the mood view)
	 * run on the main thread; the same handler is also given to MoodSelection.
	 */
	private static final int MSG_NEXTAUDIO = 0;
	private static final int MSG_PREVAUDIO = 1;
	private static final int MSG_REPEATOFF = 2;
	private static final int MSG_REPEATONE = 3;
	private static final int MSG_REPEATALL = 4;
	private static final int MSG_SHUFFLEOFF = 5;
	private static final int MSG_SHUFFLEALL = 6;
	private static final int MSG_MOOD_FINISH = 7;
	private static final int MSG_MOOD_VIEW = 8;
	private static final int MSG_MOOD_NO_SONG = 9;
	private static final int MSG_MEDIA_BITMAP = 11;
	private static final int MSG_LOAD_INIT_FROM_SERVICE = 13;
	private static final int MSG_AUTO_CONNECT_OPENLINK = 14;

	/**
	 * Broadcast that makes this screen give way to the remote control UI; mRecvMB accepts it only
	 * from senders holding Constants.BROADCAST_PERMISSION.
	 */
	public static final String ACTION_START_REMOTEUI = "com.jk.openlink.ACTION.startRemoteUI";

	/**
	 * Request codes for startActivityForResult; onActivityResult also switches on the literal
	 * codes 123 (preferences), 142 (home launcher) and 992 (Bluetooth enable request).
	 */
	private static final int REQ_MUSIC_CONTENTLIST_CURRENT = 126;
	private static final int REQ_MUSIC_CONTENTLIST = 127;
	private static final int REQ_CONNECT_DEVICE = 130;
	private static final int REQ_VOICECTRL = 129;

	/**
	 * Charging animation taken from the battery icon's background in startBatteryAnim; it is null
	 * until charging is first seen and is stopped when a battery broadcast reports full or any
	 * other non-charging status.
	 */
	private AnimationDrawable _anim;

	/**
	 * voice_previous_playstate is only ever set to PLAY or PAUSE, recording whether a voice or SMS
	 * pause request actually stopped running music.
	 */
	private enum Playing{ PLAY, PAUSE, STOP };
	private Timer moodTimer;
	/**
	 * Set when the connect menu item starts the flow, so that a granted Bluetooth enable request
	 * (992) continues straight to the device list; cleared when the device list returns.
	 */
	private boolean bConnectBTDevice = false;
	/**
	 * True while a connection to a chosen receiver is pending: it relabels the connect menu item,
	 * blocks a second attempt, allows the TCC failure retry, and is cleared on OpenLink_Connected
	 * or on a final failure.
	 */
	private boolean bConnectOpenLink = false;
    /**
     * Persisted in the "Preference" file as bBTSocketFailed and reloaded in getSaveData, so the
     * connect item keeps refusing after a restart until a BT_OFF broadcast clears it in memory.
     */
    private boolean bBTSocketFailed = false;
    /**
     * Allows exactly one automatic retry: the first TCC failure with the service UUID present sets
     * it and resends the device, and a second failure clears it along with bConnectOpenLink and
     * gives up.
     */
    private boolean bBTConnectFailed = false;

	private Timer moodSNSTimer = null;
	private int _musicId = -1;
	/**
	 * Starts at PAUSE so that ending a voice session not preceded by a pause request never starts
	 * playback.
	 */
	private Playing voice_previous_playstate = Playing.PAUSE;

	/**
	 * Track details of the current song; _album and _title are also the LIKE arguments of the
	 * artwork lookup in update_MediaBitmap, which loads nothing new while either is null.
	 */
	private long _track_id;
	private String _title, _artist, _album;
	private String _str_list_page;

	/**
	 * Gesture actions for GR_ACTION. TouchScreen maps matched directions 13, 12, 11 and 10 to UP,
	 * DOWN, LEFT and RIGHT, directions 6, 2, 4 and 0 to the L_ variants, and taps to CLICK.
	 */
	static final int GR_UP = 1;
	static final int GR_DOWN = 2;
	static final int GR_LEFT = 3;
	static final int GR_RIGHT = 4;
	static final int GR_L_UP = 5;
	static final int GR_L_DOWN = 6;
	static final int GR_L_LEFT = 7;
	static final int GR_L_RIGHT = 8;
	static final int GR_CLICK = 9;

	/**
	 * Local copies of the service's loop and shuffle flags; every change made here is written to
	 * _preferences and pushed to the service through sendBC2MPSERV so both sides agree.
	 */
	private MusicService.Repeat _repeat = MusicService.Repeat.OFF;
	private MusicService.Shuffle _shuffle = MusicService.Shuffle.OFF;

	private Context _context = JK_Music_Player.this;

	/**
	 * Proximity sensor state: the manager and sensor are non-null only while the listener is
	 * registered, SensorPrevState 1 means a near reading has armed a wave, and SensorRegTime holds
	 * the time of registration or of the last near reading.
	 */
	private SensorManager mSensorManager = null;
	private Sensor mProximitySensor = null;
	private int SensorPrevState = 0;
	private long SensorRegTime = 0;
    private Cursor _cursor;

	/**
	 * Created once per activity instance in getSaveData; getSaveData treats a null value as its
	 * first run, so a second call after the media scan keeps the existing handler and selection.
	 */
	private MoodSelection mSelection = null;
	RelativeLayout _rl_home_menu_btns;
	ImageView _iv_menubutton;
	ImageView _iv_homebutton;
	/**
	 * The mood layout is built in code and may be reused from the previous instance after a
	 * rotation; its cursor and album-art children are located by the ids 888888 and 888890.
	 */
	private MoodLayout _ml_mood = null;
	private CursorView _cv_mood = null;
	private AlbumArtSingleView _aasv_mood = null;
	private MoodLayout.CursorListener _cl_mood = null;
	/**
	 * Read from the current configuration in getSaveData; SelectView hides or shows the seek bar
	 * row only when this is false.
	 */
	private boolean isPortrait = false;

	private RelativeLayout _rl_main;
	private RelativeLayout _rl_mp;
	private RelativeLayout _rl_mood;
	private RelativeLayout _rl_mp_sb;
	public SeekBar _sbar;
	public TextView _tv_start, _tv_end;
	public TextView _tv_system_time;
	public TextView _tv_source;
	private ProgressDialog _pro_dialog;
	private SharedPreferences _default_prefs;
	/**
	 * Text scrolling mode read from Preference_TextScrolling: 1 never restarts a marquee, 2
	 * scrolls title, artist and album once each in turn, and 3 loops from album back to title; any
	 * other string leaves the previous value, initially 0, which restarts nothing.
	 */
	private int _scrolling;
	/**
	 * Gate checked by GR_ACTION and the long-hold voice path: it is cleared while an action runs
	 * and stays false while a screen opened by a gesture is showing, until onActivityResult or
	 * onResume sets it again.
	 */
	private boolean TouchEnable = true;
	/**
	 * isMultiTouch records that a second finger came down, so the later ACTION_UP only resets
	 * state; isCursorTouch records a press that began on the mood cursor, whose events go to
	 * CursorView instead of the gesture trackers.
	 */
	private boolean isMultiTouch = false;
	private boolean isCursorTouch = false;
	private boolean isSDAvailable = false;
	/**
	 * X position of the first finger at ACTION_DOWN, compared with pointer 1 when a second finger
	 * lands.
	 */
	private float touchX = 0;
	private MarqueeTextView marqueeltext1 = null;
	private MarqueeTextView marqueeltext2 = null;
	private MarqueeTextView marqueeltext3 = null;
	private MarqueeTextView marqueeltextMood = null;
	/**
	 * True from VOICE_Activate until the voice result is processed, so a long hold or proximity
	 * wave during a voice session does not open a second one.
	 */
	private boolean Voice_activated = false;
	private int Voice_action = 0;

	// view switch
	private boolean isMood;

	public static final String INT_KEY_CONTENT_LIST_CURRENT = "Content List Current";
	public static final String SVC_KEY_MUSIC_PATH_LIST = "Service_Key_Music_Path_List";
	public static final String SVC_KEY_MEDIA_POSITION = "Service_Key_Music_Position";

	private Animation animUp,animDown;
	/**
	 * False while the user drags the seek bar, so Update_MP_SeekBar broadcasts leave the thumb
	 * alone and VisualizerUpdate refuses to resume.
	 */
	private boolean updateSeekBar = true;

	// AIRPLANE, 3G_SIGNAL, BATTERY
	private boolean _bAirModeEnabled = false;
	/**
	 * Airplane and SIM state are read once in initStatus and used by getSaveData to choose which
	 * network icon to show.
	 */
	private int _iSimStatus = TelephonyManager.SIM_STATE_UNKNOWN;
	private int _iBatteryLevel = 0;
	private boolean _bBatteryCharging = false;

	// AlbumArt, Title, Artist, Album
	private JK_Media_Infos _jk_Media_Infos = null;

	// Bottom ToolBar

	private ImageView _iv_mp_bt, _iv_mp_handsfree, _iv_mp_A2DP, _iv_mp_signal, _iv_mp_nosim, _iv_mp_airplane,
			_iv_mp_artwork, _iv_mp_playpause, _iv_mp_shuffle, _iv_mp_repeat, _iv_mp_battery;

	/**
	 * Two gesture trackers, index 0 for the first finger and index 1 for the second, each fed
	 * down, move and up points and later asked for a matched direction.
	 */
	private JVCGesture _gesturectl[];
	private GestureView _gestures;
	// the position of every edge of screen
	float top, left, bottom, right;
	/**
	 * Times of the first finger down and of the release that ends the gesture, in milliseconds;
	 * their difference separates taps (under 500) from long holds (1000 or more).
	 */
	private long timestart, timeend;
	private View.OnTouchListener _otl;
    /**
     * Lock held by getView and setView around isMood.
     */
    private Object mutexViewState = new Object();
	private boolean isEQStarted = false;
    /**
     * Lets clearBitmapInfo blank the artwork once per track change; it stays false after a skip
     * until the next MediaBitmap broadcast sets it back, so repeated skips before new artwork
     * arrives decode the placeholder only once.
     */
    private boolean isBitmapClearable = true;
    private Timer touchVibrateTimer = null;
    private Handler uiHandler;
    /**
     * Static flags other code may read: _exist is true from onCreate until teardown, _onStop is
     * true between onStop and the next onStart.
     */
    public static boolean _exist = false;
    public static boolean _onStop = false;
	private AudioManager mAudioManager;
	/**
	 * Whether audio is routed over A2DP, taken from AudioManager at start and then from Status
	 * A2DP broadcasts; onPause records A2DP_PLAYING only when this and playback are both true.
	 */
	private boolean a2dp_connected;
	private BluetoothDevice btDevice = null;
	public static final boolean enable = false;

	private MyPhoneStateListener MyListener;
	private TelephonyManager Tel;

	/**
	 * Binder proxy to the music service; null until osc connects and again after a disconnect or
	 * onDestroy.
	 */
	private IMusicService mMusicService = null;
	private MusicUtil.ServiceToken mToken;

	private ServiceConnection osc = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName classname, IBinder obj) {
			// If the service has no queue yet, the default one is loaded before the UI reads
			// flags, track details and play state from it; a RemoteException leaves the screen as
			// initialised.
			mMusicService = IMusicService.Stub.asInterface(obj);
			try {
				if (!mMusicService.isInitial()) {
					mMusicService.loadDefPlayQueue(false);
				}

				loadInfoFromMusicService();
				updatePlayPauseStatus();
				initVisualizer();
				startVisualizer();
			} catch (RemoteException ex) {
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName classname) {
			mMusicService = null;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jk_music_player);

		// Binding is requested first; its connection callback is delivered on the main thread
		// after onCreate returns, by which time the views it updates exist. initResources must
		// precede the later steps because they all use its views and preferences, and getSaveData
		// creates uiHandler and MoodSelection.
		mToken = MusicUtil.bindToService(this.getLocalClassName(), this, osc);

		_exist = true;
		updateSeekBar = true;

        // When no default music cursor can be obtained, a dialog that swallows every key is shown
        // until BCRCV_SCAN_FINISHED dismisses it and runs getSaveData again.
        if (!isMediaReady())
            displayLoading();
		startOPService();
		initResources();
		initStatus();
		initReceivers();
		setClickListener();
		Utils.initBackground(JK_Music_Player.this, _rl_main);
		getSaveData();
		ProximitySensor_init();
	}
	    
	@Override
	protected void onPause() {
		super.onPause();

		// JK_BKService is told the UI is hidden and proximity listening stops. A2DP_PLAYING is
		// reset to false on every pause and set true only when music is playing over A2DP, which
		// getA2DP_PlayStatus reads in onStart to resume playback.
		try {
			JK_BKService.sendIntentUIState(this, false);
			ProximitySensor_release();

            if (mMusicService != null) {
				SharedPreferences.Editor editor = _preferences.edit();

				editor.putBoolean("A2DP_PLAYING", false);
				if (mMusicService.isMusicPlaying()) {
					VisualizerUpdate(false);
					if (a2dp_connected)
						editor.putBoolean("A2DP_PLAYING", true);
				}

				editor.commit();
			}
			System.gc();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		_onStop = false;

		// On the first start the service may not be connected yet; getA2DP_PlayStatus then finds
		// mMusicService null and does nothing, while later starts can resume A2DP playback.
		getA2DP_PlayStatus();
		
        if(RateAppHelper.needRate(this)){
            RateAppHelper.showRatingDialog(this);
        }
        
	}


	@Override
	protected void onResume() {
		super.onResume();

		// With an OpenLink connection already up, this screen is replaced by JK_RemoteControl;
		// finish only schedules teardown, so the rest of onResume still runs on this instance.
		if (JK_BKService.getOPconnectionStatus()) {
			Intent intent = new Intent(_context, JK_RemoteControl.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);		
			startActivity(intent);
			overridePendingTransition(R.anim.fade, 0);
			finish();
		}

		ProximitySensor_init();
				             
        // onStop drops the listener, so a new one is created and registered on each return to the
        // foreground.
        if(MyListener == null) {
	        MyListener = new MyPhoneStateListener(this);
	        Tel.listen(MyListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        }

        // The equalizer gesture leaves TouchEnable false because that screen is started without a
        // result; it is restored here when this screen resumes.
        if(isEQStarted){
        	TouchEnable = true;
        	isEQStarted = false;
        }
        
    	JK_BKService.sendIntentUIState(this, true);
    	
    	startVisualizer();
        System.gc();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// While charging, the battery animation is restarted whenever the window regains focus.
		if (hasFocus && _bBatteryCharging) {
			if (hBatteryAnim != null)
				hBatteryAnim.sendEmptyMessage(0);
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		_onStop = true;

        if (Tel != null) {
            Tel.listen(MyListener, PhoneStateListener.LISTEN_NONE);
            // dropped so that onResume registers a listener again
            MyListener = null;
        }
	}

    /**
     * Teardown used when the remote control UI takes over, before finish: receivers, telephony
     * listener, handler messages, gesture listener and mood selection are released and views
     * removed. Each released field is set to null, so the same checks in onDestroy skip it instead
     * of releasing it twice.
     */
    private void do_before_finish(){
		_exist = false;

        if (mRecvMP != null) {
            unregisterReceiver(mRecvMP);
            mRecvMP = null;
        }

		VisualizerInit(false);

		if(_ml_mood != null){
			_ml_mood.removeCursorListener(_cl_mood);
			_rl_mood.removeView(_ml_mood);
			_ml_mood = null;
		}
		
        if (mRecvMB != null) {
            unregisterReceiver(mRecvMB);
            mRecvMB = null;
        }
	
        if (Tel != null) {
            Tel.listen(MyListener, MyPhoneStateListener.LISTEN_NONE);
            Tel = null;
        }
        
		if(MyListener != null)
			MyListener = null;
        
        if(mReceiver != null){
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }

		if(uiHandler != null){
			uiHandler.removeCallbacksAndMessages(null);
			uiHandler = null;
		}
		
	    if(_gestures != null)
	    	_gestures.setOnTouchListener(null);

	    if(mSelection != null){
	    	mSelection.release();
	    	mSelection = null;
	    }
	    
		if(_rl_main != null){
			_rl_main.removeAllViews();	
		}
							
		System.gc();
    	
    }
    
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Releases whatever do_before_finish has not already released, plus the cursor and
		// vibration timer; each block tests for null first, so nothing is released twice.
		_exist = false;

        if(_cursor != null){
            _cursor.close();
            _cursor = null;
        }
        
		if(_ml_mood != null){
			_ml_mood.removeCursorListener(_cl_mood);
			_rl_mood.removeView(_ml_mood);
			_ml_mood = null;
		}
		
        if (mRecvMP != null) {
            unregisterReceiver(mRecvMP);
            mRecvMP = null;
        }
		
        if (mRecvMB != null) {
            unregisterReceiver(mRecvMB);
            mRecvMB = null;
        }
	
        if (Tel != null) {
            Tel.listen(MyListener, MyPhoneStateListener.LISTEN_NONE);
            Tel = null;
        }
        
		if(MyListener != null)
			MyListener = null;
        
        if(mReceiver != null){
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }

		if(uiHandler != null ){
			uiHandler.removeCallbacksAndMessages(null);
			uiHandler = null;
		}
			
		cancelVibrateTimer(); 
		
	    if(_gestures != null)
	    	_gestures.setOnTouchListener(null);

	    if(mSelection != null){
	    	mSelection.release();
	    	mSelection = null;
	    }
		
		// On a configuration change the FBIF binding is left in place for the next instance, which
		// takes it from SavedState.
		if(!isConfigurationChanging){
			if(isFBIFBound){
				getApplicationContext().unbindService(FBIFConnection);
				FBIFboundservice = null;
				isFBIFBound = false;		
			}
		}

		// The music service binding belongs to this instance and is released every time, including
		// on rotation; the next instance binds again in onCreate.
		MusicUtil.unbindFromService(mToken);
		mMusicService = null;
		
		System.gc();
	}


	/**
	 * Set by onRetainNonConfigurationInstance, which runs before onDestroy when the activity is
	 * being recreated.
	 */
	private boolean isConfigurationChanging = false;

	/**
	 * Objects passed to the next instance across a configuration change: the mood layout view and
	 * the FBIF binding with its service and bound flag.
	 */
	private class SavedState{
		MoodLayout ssMoodLayout;
		ServiceConnection FBIFConnection;
		FBIFBoundService FBIFboundservice;
		boolean isFBIFBound;
	}

	@Override
	public Object onRetainNonConfigurationInstance(){
		// Marks the rotation so onDestroy keeps the FBIF binding; the mood layout is passed on and
		// is detached from its parent in onDestroy, which lets loadMoodLayout add it to the new
		// container.
		isConfigurationChanging = true;
		SavedState savedState = new SavedState();
		savedState.ssMoodLayout = _ml_mood;
		savedState.FBIFConnection = FBIFConnection;
		savedState.FBIFboundservice = FBIFboundservice;
		savedState.isFBIFBound = isFBIFBound;
		return savedState;
	}
	
    private void initFBIFConnection(){
		// On connection the service object comes from the local binder and the bound flag is set;
		// on disconnection only the flag is cleared and the hook is called.
		FBIFConnection = new ServiceConnection() {
			
			@Override
			public void onServiceConnected(ComponentName className, IBinder service) {
				FBIFBoundService.MyLocalBinder binder = (FBIFBoundService.MyLocalBinder) service;
				FBIFboundservice = binder.getService();
				isFBIFBound = true;
				onFBIFServiceConnected();
			}
			
			@Override
			public void onServiceDisconnected(ComponentName arg0) {
				isFBIFBound = false;
				onFBIFServiceDisconnected();
			}
		};
        Intent intent = new Intent(this,FBIFBoundService.class);
        getApplicationContext().bindService(intent, FBIFConnection,Context.BIND_AUTO_CREATE);		
    }
    
    private void onFBIFServiceConnected(){
    }
    
    private void onFBIFServiceDisconnected(){
    }
    
	
	private boolean isMediaReady(){
		// Ready means only that the default music cursor could be obtained; the cursor is closed
		// at once, and an empty non-null cursor still counts as ready.
		Cursor cursor = JK_AudioPlayerUtils.getDefaultCursor_Music(_context);
		if(cursor == null)
			return false;
		else{
			cursor.close();
			return true;
		}
	}
	
	private void displayLoading(){
	    _pro_dialog = new ProgressDialog(_context);
	    _pro_dialog.setIcon(android.R.drawable.ic_dialog_info);
	    _pro_dialog.setTitle("Please wait");
	    _pro_dialog.setMessage("Media Scanning...");
	    // Returning true for every key keeps Back from dismissing the dialog.
	    _pro_dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
	        @Override
	        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
	            return true;
	        }
	    });
	    _pro_dialog.show();
	}
	
	
	private void startOPService() {
		Intent intentBKService = new Intent(this, JK_BKService.class);
		ComponentName BKservice = startService(intentBKService);
		// A null result means the service could not be found; this is only logged and startup
		// continues.
		if (BKservice == null) {
            JK_Log.e("service not start");
		}

	}

	private void initResources() {
		// Loads preferences, views, gesture trackers, touch and cursor listeners, the telephony
		// listener and marquee chaining; every later step of onCreate depends on the views found
		// here.
		_preferences = _context.getSharedPreferences("JK_Music_Player", Context.MODE_PRIVATE);
		_editor = _preferences.edit();
		
		_rl_main = (RelativeLayout) findViewById(R.id.main);
		_rl_mp = (RelativeLayout) findViewById(R.id.rl_mediaplayer);
		_rl_mood = (RelativeLayout) findViewById(R.id.rl_mood);
		_rl_mp_sb = (RelativeLayout) findViewById(R.id.rl_music_player_seekbar);

		_sbar = (SeekBar) findViewById(R.id.sb_musicplayer);
		_tv_system_time = (TextView) findViewById(R.id.tv_system_time);
		_tv_start = (TextView) findViewById(R.id.tv_musicplayer_starttime);
		_tv_end = (TextView) findViewById(R.id.tv_musicplayer_endtime);
		_tv_source = (TextView) findViewById(R.id.TV_SourceName);
		initClockInfo();

		marqueeltext1 = (MarqueeTextView) findViewById(R.id.marqueetext1);
		marqueeltext2 = (MarqueeTextView) findViewById(R.id.marqueetext2);		
		marqueeltext3 = (MarqueeTextView) findViewById(R.id.marqueetext3);
		marqueeltextMood =(MarqueeTextView) findViewById(R.id.marqueetextMood);
		
		// BottomBar
		_iv_mp_bt = (ImageView) findViewById(R.id.iv_mp_bt);
		_iv_mp_handsfree = (ImageView) findViewById(R.id.iv_mp_handsfree);
		_iv_mp_A2DP = (ImageView) findViewById(R.id.iv_mp_A2DP);
		_iv_mp_artwork = (ImageView) findViewById(R.id.iv_mp_artwork);
		_iv_mp_playpause = (ImageView) findViewById(R.id.iv_mp_playpause);
		_iv_mp_shuffle = (ImageView) findViewById(R.id.iv_mp_shuffle);
		_iv_mp_repeat = (ImageView) findViewById(R.id.iv_mp_repeat);
		_iv_mp_battery = (ImageView) findViewById(R.id.iv_mp_battery);
		_iv_mp_signal = (ImageView) findViewById(R.id.iv_mp_signal);
		_iv_mp_airplane = (ImageView) findViewById(R.id.iv_mp_airplane);
		_iv_mp_nosim = (ImageView) findViewById(R.id.iv_mp_nosim);

		_gestures = (GestureView)findViewById(R.id.gestures_musicplayer);		
		_gesturectl = new JVCGesture[2];
		_gesturectl[0] = new JVCGesture();
		_gesturectl[1] = new JVCGesture();
	      
		// obtain the outlines of screen
		top=0;
		left=0;
		// Screen bounds taken from the display size, in pixels; TouchScreen passes them to
		// check_curve_orientation1 when a stroke is classed as a curve.
		Point size= new Point();
		DepreciationFixUtils.overrideGetSize(getWindowManager().getDefaultDisplay(), size);
		right=size.x;
		bottom=size.y;
		
		// Every touch on the gesture view goes to TouchScreen and is always consumed.
		_otl = new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent motionEvent) {
				TouchScreen(motionEvent);
				return true;
			}
		};
	
		_cl_mood = new MoodLayout.CursorListener() {
			@Override
			public void onCursorChanged(int cursorEvent) {
				// On cursor press the mood degrees and counts from the layout go to MoodSelection;
				// on release the layout's mood is marked invalid and checkMoodDatabase shows
				// either the analyzer prompt or the no-songs toast.
				switch (cursorEvent) {
				case MotionEvent.ACTION_DOWN:
					int[] Mood = _ml_mood.getMoodDegree();
					int[] MoodCount = _ml_mood.getMoodCount();
					mSelection.SetSelection(Mood, MoodCount);
					break;

				case MotionEvent.ACTION_UP:
					_ml_mood.setMoodValid(false);
					checkMoodDatabase();
				}
			}
		};

		// First registration of the signal listener; onStop unregisters it and onResume registers
		// a fresh one.
		MyListener = new MyPhoneStateListener(this);
		Tel = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		Tel.listen(MyListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);

		mAudioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);

		_default_prefs = PreferenceManager.getDefaultSharedPreferences(_context);
		// Same parsing as startScrollingText: "3" gives mode 3, while an unexpected value such as
		// "4" leaves _scrolling at 0.
		String strTextScrolling = _default_prefs.getString("Preference_TextScrolling", "2");
		if(strTextScrolling.equals("1"))
			_scrolling = 1;
		else if (strTextScrolling.equals("2"))
			_scrolling = 2;
		else if (strTextScrolling.equals("3"))
			_scrolling = 3;

		// The three track lines form a chain: when the title finishes the artist restarts, when
		// the artist finishes the album restarts, and when the album finishes the title restarts
		// only in mode 3.
		marqueeltext1.setScrollingCompletedListener(new MarqueeTextView.ScrollingCompletedListener() {
			@Override
			public void onScrollingCompleted(MarqueeTextView marqueeTextView) {
                if(marqueeltext1 != null && marqueeltext2 != null && marqueeltext1.equals(marqueeTextView)){
                	marqueeltext2.restartScrolling();
	            }
			}
		});
		
		marqueeltext2.setScrollingCompletedListener(new MarqueeTextView.ScrollingCompletedListener() {
			@Override
			public void onScrollingCompleted(MarqueeTextView marqueeTextView) {
                if(marqueeltext2 !=null && marqueeltext3 != null && marqueeltext2.equals(marqueeTextView)){
                	marqueeltext3.restartScrolling();
                }
			}
		});	

		marqueeltext3.setScrollingCompletedListener(new MarqueeTextView.ScrollingCompletedListener() {
			@Override
			public void onScrollingCompleted(MarqueeTextView marqueeTextView) {
                if(marqueeltext3 != null && marqueeltext1 != null && marqueeltext3.equals(marqueeTextView)){
                	if(_scrolling == 3)
                	marqueeltext1.restartScrolling();
                }
			}
		});	
		
		// The mood screen shows only the title line and loops it only in mode 3.
		marqueeltextMood.setScrollingCompletedListener(new MarqueeTextView.ScrollingCompletedListener() {
			@Override
			public void onScrollingCompleted(MarqueeTextView marqueeTextView) {
                if(marqueeltextMood != null){
                	if(_scrolling == 3)
        			marqueeltextMood.restartScrolling();
        		}
			}
		});
		
		initSoftMenuKey();

}
	    
	@SuppressLint("NewApi") 
	private void initSoftMenuKey(){
		// Only on API 14 or later without a hardware menu key. The strip shows the menu button
		// while pressed, highlights the half under the finger, and on release inside the strip
		// opens the home launcher for the left half or the options menu for the right; with a 200
		// px wide strip, lifting at x 120 is past the 100 px midpoint and opens the menu.
		if(Build.VERSION.SDK_INT >= 14 && !ViewConfiguration.get(this).hasPermanentMenuKey()){
			animUp = AnimationUtils.loadAnimation(this, R.anim.anim_up);
			animDown = AnimationUtils.loadAnimation(this, R.anim.anim_down);
					
			_rl_home_menu_btns = (RelativeLayout)findViewById(R.id.rl_home_menu_btns);
			_iv_menubutton = (ImageView)findViewById(R.id.iv_menubutton);
			_iv_homebutton = (ImageView)findViewById(R.id.iv_homebutton);
			_rl_home_menu_btns.setOnTouchListener(new View.OnTouchListener() {         
				int orgwidth, orgheight;
				@Override
				public boolean onTouch(View v, MotionEvent event) {

					switch (event.getAction()) {

					case MotionEvent.ACTION_DOWN:
						orgwidth = _rl_home_menu_btns.getWidth();
						orgheight = _rl_home_menu_btns.getHeight();
						_iv_menubutton.setVisibility(View.VISIBLE);
						_iv_menubutton.startAnimation(animDown);
						return true;

					case MotionEvent.ACTION_MOVE:
						int w = _rl_home_menu_btns.getWidth();
						int h = _rl_home_menu_btns.getHeight();
	                    // Only overshooting the right or bottom edge counts as leaving the strip;
	                    // both buttons then show off and a release there only hides the menu
	                    // button.
	                    if (event.getX() > w || event.getY() > h) {
	                        // We have moved outside the view.
	            			_iv_homebutton.setImageResource(R.drawable.bt_home_off);
	            			_iv_menubutton.setImageResource(R.drawable.btn_menu_single_off);
	                    } else{
	                    	if (event.getX() < w/2){
	                			_iv_homebutton.setImageResource(R.drawable.bt_home_on);
	                			_iv_menubutton.setImageResource(R.drawable.btn_menu_single_off);
	                    	} else {
	                			_iv_homebutton.setImageResource(R.drawable.bt_home_off);
	                			_iv_menubutton.setImageResource(R.drawable.btn_menu_single_on);
	                    	}
	                    }
						return true;
						
					case MotionEvent.ACTION_UP:
						w =  _rl_home_menu_btns.getWidth();
						h =  _rl_home_menu_btns.getHeight();
	                    if (event.getX() > w || event.getY() > h) {
	                        // We have moved outside the view.
	                    } else{
	                    	if (event.getX() < w/2){
	                			Intent intent = new Intent(_context, JK_HomeLauncher.class);
	                			startActivityForResult(intent, 142);
	                    	} else {
	                    		openOptionsMenu();
	                    	}
	                    }
	                    // The listener is attached after the animation starts; when the slide-up
	                    // ends it hides the menu button and restores both images.
	                    _iv_menubutton.startAnimation(animUp);                    
	                    animUp.setAnimationListener(new Animation.AnimationListener() {
		            		@Override
		            		public void onAnimationStart(Animation arg0) {
		            		}
		            		@Override
		            		public void onAnimationRepeat(Animation arg0) {
		            		}
		            		@Override
		            		public void onAnimationEnd(Animation arg0) {
		            			_iv_menubutton.setVisibility(View.GONE);
		            			_iv_menubutton.setImageResource(R.drawable.btn_menu_single_off);
		            			_iv_homebutton.setImageResource(R.anim.homebutton_anim);
		            		}
		            	});	                    
		            	
						return true;					
					}

					return false;
				}

			});		
		}			
	}
	
	public void onButtonHomeClick( View view ){
		// Uses the same request code 142 as the home half of the soft strip, so onActivityResult
		// treats both launches alike.
		Intent intent = new Intent(_context, JK_HomeLauncher.class);
		startActivityForResult(intent, 142);
	}
	private void initReceivers() {
		// Each UI update action reaches mRecvMP through its own filter; OpenLink is accepted only
		// from senders holding Constants.BROADCAST_PERMISSION, and the remote UI switch uses the
		// separate receiver mRecvMB under the same permission.
		IntentFilter filter_MPUpdateUI_MediaInfo = new IntentFilter("action.MPUpdateUI.MediaInfos");
		IntentFilter filter_MPUpdateUI_MediaBitmap = new IntentFilter("action.MPUpdateUI.MediaBitmap");
		IntentFilter filter_MPUpdateUI_PlayStatus = new IntentFilter("action.MPUpdateUI.PlayStatus");
		IntentFilter filter_MPUpdateUI_Visualizer = new IntentFilter("action.MPUpdateUI.Visualizer");
		IntentFilter filter_Openlink_Connected = new IntentFilter("OpenLink");
		
        registerReceiver(mRecvMP, filter_MPUpdateUI_MediaInfo);
        registerReceiver(mRecvMP, filter_MPUpdateUI_MediaBitmap);
        registerReceiver(mRecvMP, filter_MPUpdateUI_PlayStatus);
        registerReceiver(mRecvMP, filter_MPUpdateUI_Visualizer);
        registerReceiver(mRecvMP, filter_Openlink_Connected, Constants.BROADCAST_PERMISSION, null);
        
        registerReceiver(mRecvMP, new IntentFilter("Status A2DP"));
		registerReceiver(mRecvMP, new IntentFilter("Status HandsFree"));
		registerReceiver(mRecvMP, new IntentFilter("Update_MP_SeekBar"));
		registerReceiver(mRecvMP, new IntentFilter("Update_MP_Time"));
		registerReceiver(mRecvMP, new IntentFilter(Intent.ACTION_MEDIA_UNMOUNTED));

		registerReceiver(mRecvMP, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		registerReceiver(mRecvMP, new IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED));
		registerReceiver(mRecvMP, new IntentFilter(Intent.ACTION_TIME_TICK));
		
		registerReceiver(mRecvMP, new IntentFilter("Media Unmount"));
		registerReceiver(mRecvMP, new IntentFilter("BCRCV_SCAN_FINISHED"));
		registerReceiver(mRecvMP, new IntentFilter("BT_ON"));
		registerReceiver(mRecvMP, new IntentFilter("BT_OFF"));
		registerReceiver(mRecvMP, new IntentFilter("Playlist Updated"));

        IntentFilter filter_MainBoard = new IntentFilter();
        filter_MainBoard.addAction(ACTION_START_REMOTEUI);
        registerReceiver(mRecvMB, filter_MainBoard, Constants.BROADCAST_PERMISSION, null);		

		
		registerReceiver(mRecvMP, new IntentFilter("action.MPUpdateUI.ResetMarquee"));
		registerReceiver(mRecvMP, new IntentFilter("action.SmsReaderPopUp.Pause"));
		registerReceiver(mRecvMP, new IntentFilter("ConnectTCCFailed"));
		registerReceiver(mRecvMP, new IntentFilter("ConnectSocketFailed"));
	}

	private void initHandler() {
		// Created on the main thread, so messages posted from the voice worker thread or from the
		// mood timers run here on the UI thread.
		uiHandler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg){
				switch (msg.what) {
				case MSG_NEXTAUDIO:
					nextAudio();
					break;
				case MSG_PREVAUDIO:
					previousAudio();
					break;
				// The repeat and shuffle cases match the swipes in GR_ACTION: set the field, swap
				// the icon, save it in _preferences and broadcast both flags.
				case MSG_REPEATONE:
					_repeat = MusicService.Repeat.ONE;
					_iv_mp_repeat.setImageResource(R.drawable.st_repeat_one);
					_editor.putString("key_repeat", _repeat.name());
					_editor.commit();
					sendBC2MPSERV();
					break;
				case MSG_REPEATALL:
					_repeat = MusicService.Repeat.ALL;
					_iv_mp_repeat.setImageResource(R.drawable.st_repeat_all);
					_editor.putString("key_repeat", _repeat.name());
					_editor.commit();
					sendBC2MPSERV();
					break;
				case MSG_REPEATOFF:
					_repeat = MusicService.Repeat.OFF;
					_iv_mp_repeat.setImageResource(R.drawable.st_repeat_off);
					_editor.putString("key_repeat", _repeat.name());
					_editor.commit();
					sendBC2MPSERV();
					break;
				case MSG_SHUFFLEOFF:
					_shuffle = MusicService.Shuffle.OFF;
					_iv_mp_shuffle.setImageResource(R.drawable.st_shuffle_off);
					_editor.putString("key_shuffle", _shuffle.name());
					_editor.commit();
					sendBC2MPSERV();
					break;
				case MSG_SHUFFLEALL:
					_shuffle = MusicService.Shuffle.ON;
					_iv_mp_shuffle.setImageResource(R.drawable.st_shuffle_all);
					_editor.putString("key_shuffle", _shuffle.name());
					_editor.commit();
					sendBC2MPSERV();
					break;	
				case MSG_MOOD_FINISH:
					playMood();
					break;
				case MSG_MOOD_VIEW:
                    // Voice can only open the mood view; if it already shows, nothing changes.
                    if(!getView()){
						ToggleView();
                    }
					break;
				case MSG_MOOD_NO_SONG:
					// No song for the selected mood: the visualizer resumes, the mood is marked
					// invalid, checkMoodDatabase explains why, and the current artwork is
					// reloaded.
					startVisualizer();
					_ml_mood.setMoodValid(false);
					checkMoodDatabase();
					update_MediaBitmap(false);
					break;
				case MSG_MEDIA_BITMAP:
	                // Skipped while the mood cursor is held, so the placeholder art shown when the
	                // cursor was pressed stays until release.
	                if(!isCursorTouch){
	                	update_MediaBitmap(false);
	                }
					break;
                case MSG_LOAD_INIT_FROM_SERVICE:
                    try {
                        // Polls every 50 ms until the service reports ready, and also retries
                        // after a RemoteException.
                        if (mMusicService.isReady()){
                            loadInfoFromMusicService();
                            updatePlayPauseStatus();
                            initVisualizer();
                            startVisualizer();
                        } else {
                            uiHandler.sendEmptyMessageDelayed(MSG_LOAD_INIT_FROM_SERVICE, 50);
                        }
                    } catch (RemoteException e) {
                        uiHandler.sendEmptyMessageDelayed(MSG_LOAD_INIT_FROM_SERVICE, 50);
                        e.printStackTrace();
                    }
                    break;
				case MSG_AUTO_CONNECT_OPENLINK:
                    connectOpenlink();
                    break;
				}
			}
		};
	}

    private void connectOpenlink() {
        // The stored A2DP_MAC is used only when it is neither the default "1" nor empty; the
        // device is then sent to the service and the connection marked pending.
        SharedPreferences prefer = getSharedPreferences("Preference", Context.MODE_PRIVATE);
        String ad2pMac = prefer.getString("A2DP_MAC", "1");
        if(!ad2pMac.equalsIgnoreCase("1") && !ad2pMac.equalsIgnoreCase("")) {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            btDevice = adapter.getRemoteDevice(ad2pMac);
            sendDevice2Service(btDevice);
            bConnectOpenLink = true;
        }
    }

    private void setClickListener() {
		// Stroke width is 14 density-independent pixels: at density 2.0 the stroke is 28 px wide.
		final float scale = getResources().getDisplayMetrics().density;
		_gestures.setGestureStrokeWidth(14.0f * scale);
		_gestures.setOnTouchListener(_otl);
		_gestures.setEnable(true);

		_sbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			// When the drag ends, seek updates resume, the new position is broadcast and shown in
			// the start label at once, and the visualizer restarts if music is playing;
			// onStartTrackingTouch freezes both first.
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				updateSeekBar = true;	
				int progress = seekBar.getProgress();
				bcPosition(progress);
				_tv_start.setSelected(false);
				_tv_start.setText(JK_AudioPlayerUtils.toTime(progress));
				startVisualizer();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				updateSeekBar = false;
                try {
                    if (mMusicService != null && mMusicService.isMusicPlaying())
                        VisualizerUpdate(false);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}
		});
	}
		
	private void getSaveData() {
		// Runs from onCreate and again after the media scan finishes. The first call takes the
		// FBIF binding from SavedState or binds anew and creates uiHandler and MoodSelection;
		// every call reloads the view mode and orientation, makes sure the mood layout exists and
		// refreshes the network icons.
		final SavedState savedState = (SavedState) getLastNonConfigurationInstance();
		// A repeat call after the media scan keeps the binding, handler and selection it already has.
		final boolean isFirstLoad = (mSelection == null);
		if(savedState != null && isFirstLoad){
			FBIFConnection = savedState.FBIFConnection;
			FBIFboundservice = savedState.FBIFboundservice;
			isFBIFBound = savedState.isFBIFBound;
		} else if (isFirstLoad) {
			isFBIFBound = false;
		}

		// A carried-over binding is reused without binding again; a fresh bind happens only on the
		// first load.
		if(isFBIFBound && FBIFConnection != null){
			onFBIFServiceConnected();
		} else if (isFirstLoad) {
			initFBIFConnection();			
		}
	
		isMood = _preferences.getBoolean("key_isMood", false);	

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			isPortrait = true;
		else
			isPortrait = false;
		
    	loadMoodLayout();
		
		if (isFirstLoad) {
			initHandler();	
			mSelection = new MoodSelection(getApplicationContext(),uiHandler);
		}
			
        // Restores a socket failure recorded before a restart, which keeps the connect menu item
        // refusing.
        bBTSocketFailed = getSharedPreferences("Preference", Context.MODE_PRIVATE).getBoolean("bBTSocketFailed", false);
      
        // Airplane mode takes precedence; otherwise an absent or unknown SIM shows the no-SIM
        // icon, a ready SIM shows the signal icon, and any other SIM state leaves the icons
        // unchanged.
        if (_bAirModeEnabled) {
			_iv_mp_nosim.setVisibility(View.GONE);
			_iv_mp_signal.setVisibility(View.GONE);
			_iv_mp_airplane.setVisibility(View.VISIBLE);
		} else {
			switch (_iSimStatus) {
			case TelephonyManager.SIM_STATE_ABSENT:
			case TelephonyManager.SIM_STATE_UNKNOWN:
				_iv_mp_signal.setVisibility(View.GONE);
				_iv_mp_airplane.setVisibility(View.GONE);
				_iv_mp_nosim.setVisibility(View.VISIBLE);
				break;
			case TelephonyManager.SIM_STATE_READY:
				if (_iv_mp_nosim.getVisibility() == View.VISIBLE)
					_iv_mp_nosim.setVisibility(View.GONE);
				if (_iv_mp_airplane.getVisibility() == View.VISIBLE)
					_iv_mp_airplane.setVisibility(View.GONE);
				if (_iv_mp_signal.getVisibility() != View.VISIBLE)
					_iv_mp_signal.setVisibility(View.VISIBLE);
				break;
			}
		}
	}
	 
	private void loadMoodLayout(){

		// Builds the mood layout at most once per instance. Without retained state a new layout is
		// created; after a rotation the previous layout, or a new one if none was kept, is reset
		// and added to the new container. Either way the view matching the saved mode is shown at
		// the end.
		if (_ml_mood == null) {

			SavedState savedState = (SavedState) getLastNonConfigurationInstance();		
			if (savedState == null) {
				RelativeLayout.LayoutParams moodlayoutParam = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);
				moodlayoutParam.setMargins(0, 0, 0, 0);
				moodlayoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);

				_ml_mood = new MoodLayout(getApplicationContext());
				_ml_mood.setLayoutParams(moodlayoutParam);
				_ml_mood.addCursorListener(_cl_mood);
				_rl_mood.addView(_ml_mood);
				_cv_mood = (CursorView) findViewById(888888);
				_aasv_mood = (AlbumArtSingleView) findViewById(888890);

				SelectView(getView());				
			} else {
				// The retained layout was removed from the old container in the previous
				// instance's onDestroy, so adding it here does not give it a second parent.
				_ml_mood = savedState.ssMoodLayout;
				if (_ml_mood == null) {
					RelativeLayout.LayoutParams moodlayoutParam = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.MATCH_PARENT);
					moodlayoutParam.setMargins(0, 0, 0, 0);
					moodlayoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);
					_ml_mood = new MoodLayout(getApplicationContext());
					_ml_mood.setLayoutParams(moodlayoutParam);
				}
				_ml_mood.reset();
				_ml_mood.addCursorListener(_cl_mood);
				_rl_mood.addView(_ml_mood);
				_cv_mood = (CursorView)_ml_mood.findViewById(888888);
				_aasv_mood = (AlbumArtSingleView) findViewById(888890);
	
				SelectView(getView());
			}
		}
	}


	private void loadInfoFromMusicService() {
		try {
            // Flag strings are compared with the enum names; a value matching none leaves the
            // current setting and icon untouched.
            if (mMusicService.getLoopFlag().equals(MusicService.Repeat.ONE.name())) {
				_repeat = MusicService.Repeat.ONE;
				_iv_mp_repeat.setImageResource(R.drawable.st_repeat_one);
			} else if (mMusicService.getLoopFlag().equals(MusicService.Repeat.ALL.name())) {
				_repeat = MusicService.Repeat.ALL;
				_iv_mp_repeat.setImageResource(R.drawable.st_repeat_all);
			} else if (mMusicService.getLoopFlag().equals(MusicService.Repeat.OFF.name())) {
				_repeat = MusicService.Repeat.OFF;
				_iv_mp_repeat.setImageResource(R.drawable.st_repeat_off);
			}

            if (mMusicService.getShuffleFlag().equals(MusicService.Shuffle.ON.name())) {
				_shuffle = MusicService.Shuffle.ON;
				_iv_mp_shuffle.setImageResource(R.drawable.st_shuffle_all);
            } else if (mMusicService.getShuffleFlag().equals(MusicService.Shuffle.OFF.name())) {
				_shuffle = MusicService.Shuffle.OFF;
				_iv_mp_shuffle.setImageResource(R.drawable.st_shuffle_off);
			}

            // When the service is not ready the track fields are cleared, which makes
            // update_MediaBitmap skip its lookup until new details arrive.
            if(mMusicService.isReady()){
				update_MediaInfos(mMusicService.getMusicPath());
	            update_MediaBitmap(false);
	            startScrollingText();
            }
            else{
            	_track_id = -1;
            	_title = null;
            	_artist = null;
            	_album = null;
            }
            
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	
	private void updatePlayPauseStatus() {
        // st_play is shown while music plays and st_pause otherwise, the same mapping the
        // PlayStatus broadcast uses.
        try {
            if (mMusicService != null) {
                if (mMusicService.isMusicPlaying()) {
                    _iv_mp_playpause.setImageResource(R.drawable.st_play);
                } else {
                    _iv_mp_playpause.setImageResource(R.drawable.st_pause);
                }
            }
        } catch (RemoteException ex) {
        	ex.printStackTrace();
        }
	}
		
	public boolean initVisualizer() {
        // Returns true only when the service is bound and playing, in which case VisualizerInit is
        // asked to enable the mood visualizer.
        boolean rv = false;
        try {
            if (mMusicService != null) {
                if (mMusicService.isMusicPlaying()) {
                    VisualizerInit(true);
                    rv = true;
                }
            }
        } catch (RemoteException ex) {
        	ex.printStackTrace();
        }
        return rv;
	}
	
	public boolean startVisualizer() {
        // Same condition as initVisualizer but only asks for updates to resume; VisualizerUpdate
        // may still refuse during a seek drag or cursor hold.
        boolean rv = false;
        try {
            if (mMusicService != null) {
                if (mMusicService.isMusicPlaying()) {
                	VisualizerUpdate(true);
                    rv = true;
                }
            }
        } catch (RemoteException ex) {
        	ex.printStackTrace();
        }
        return rv;
	}
	
	private void SelectView(boolean isMoodView){
		// In landscape the seek bar row is hidden while the mood layout shows and shown again for
		// the player; the mood view also starts its animation and restarts the marquee.
		if(isMoodView){
			_rl_mp.setVisibility(View.GONE);
			_rl_mood.setVisibility(View.VISIBLE);
			_tv_source.setText("Mood Blender");
            if(!isPortrait && _rl_mp_sb != null)
				_rl_mp_sb.setVisibility(View.GONE);
				
			_ml_mood.Anim();
            startScrollingText();
		} else {
			_rl_mood.setVisibility(View.GONE);
			_rl_mp.setVisibility(View.VISIBLE);
			_tv_source.setText("Media Player");
            if(!isPortrait && _rl_mp_sb != null)
				_rl_mp_sb.setVisibility(View.VISIBLE);				
		}
	}
	
	private void VisualizerInit(boolean Enable) {
		// Enabling applies only while the service is bound and playing, requesting updates before
		// enabling; disabling always applies. Nothing happens without a mood layout.
		if(_ml_mood != null) {
			if (Enable){
                try {
                    if (mMusicService != null) {
                        if (mMusicService.isMusicPlaying()) {
                            VisualizerUpdate(true);
                            _ml_mood.EnableVisualizer(Enable);
                        }
                    }
                } catch (RemoteException ex) {
                    ex.printStackTrace();
                }
			} else {
				_ml_mood.EnableVisualizer(Enable);
			}
		}		
	}
	
	private void VisualizerUpdate(boolean Enable) {
		// Stopping always applies; resuming is refused while the seek bar is dragged or the mood
		// cursor is held, which is why the seek release clears updateSeekBar before calling
		// startVisualizer.
		if(_ml_mood != null){
            if (!Enable) {
                _ml_mood.setVisualizerUpdate(Enable);
            } else if (updateSeekBar && !isCursorTouch) {
                _ml_mood.setVisualizerUpdate(Enable);
            }
		}		
	}

	public void TouchScreen(MotionEvent motion) {
		// Sorts a touch into a tap, a long hold, a single-finger gesture or a two-finger gesture.
		// Tracker 0 follows the first finger and tracker 1 the second; a single finger is judged
		// at ACTION_UP by duration and travel, and two fingers are judged when the first of them
		// lifts.
		int action = motion.getAction();
		float Xvalue,Yvalue;
		// Any touch disarms a pending proximity wave.
		SensorPrevState = 0;
		
		/* Used for two finger input */
		float dist[] = {0, 0};
		int symbolindex[] = new int[2];
		boolean isClick[] = new boolean[2];
		
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// A press on the mood cursor, possible only in mood view, becomes a cursor drag; any
			// other press starts tracker 0 and a 1 s timer that vibrates to signal a long hold.
			if (!getView() || !_ml_mood.isCursorTouched(motion.getX(0), motion.getY(0))){
				timestart  = System.currentTimeMillis();
				touchX = motion.getX(0);
				_gesturectl[0].Gesture_FingerDown(motion.getX(0), motion.getY(0));
				_gesturectl[0].FDFunc(motion.getX(0), motion.getY(0), false);
				_gesturectl[0].Gesture_MovementDataSwap();
                cancelVibrateTimer();
                touchVibrateTimer = new Timer();
                touchVibrateTimer.schedule(new TouchVibrate(), 1000);
            } else {
                isCursorTouch = true;
                _gestures.setCandraw(false);
                // The cursor works only with external storage present; during the drag the
                // visualizer is frozen and the placeholder art shown.
                if (JK_AudioPlayerUtils.SDCardAvailable()) {
                    isSDAvailable = true;
                    VisualizerUpdate(false);
                    update_MediaBitmap(true);
                    _cv_mood.dispatchTouchEvent(motion);
                } else {
                    isSDAvailable = false;
                    Toast.makeText(_context, "SD Card not available", Toast.LENGTH_SHORT).show();
                }
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if(isCursorTouch){
				_gestures.setCandraw(false);
				if(isSDAvailable)
					_cv_mood.dispatchTouchEvent(motion);
		 			
			} else if(motion.getPointerCount() == 2){
				_gesturectl[1].Gesture_FingerMove(motion.getX(1), motion.getY(1));
				_gesturectl[1].FDFunc(motion.getX(1), motion.getY(1), true);
				_gesturectl[1].Gesture_MovementDataSwap();
				
				_gesturectl[0].Gesture_FingerMove(motion.getX(0), motion.getY(0));
				_gesturectl[0].FDFunc(motion.getX(0), motion.getY(0), true);
				_gesturectl[0].Gesture_MovementDataSwap();
			} else {
				// Moving 40 px or more from the start point cancels the long-hold vibration.
				if(_gesturectl[0].GetStartEndDis(motion.getX(0), motion.getY(0)) >= 40)
                    //if distance between motion and start point over 40, cancel vibrate timer
                    cancelVibrateTimer();

				_gesturectl[0].Gesture_FingerMove(motion.getX(0), motion.getY(0));
				_gesturectl[0].FDFunc(motion.getX(0), motion.getY(0), true);
				_gesturectl[0].Gesture_MovementDataSwap();
			}
			break;
		case MotionEvent.ACTION_OUTSIDE:
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
            // Single-finger release of a touch that did not start on the cursor.
            if (!isMultiTouch && !isCursorTouch) {
                cancelVibrateTimer();

                /* Used for single finger input */
                Xvalue = motion.getX(0);
                Yvalue = motion.getY(0);
                _gesturectl[0].Gesture_FingerUp(Xvalue, Yvalue);
                timeend = System.currentTimeMillis();

                // Example: a release after 300 ms within 40 px of the start is a tap; after 1200
                // ms within 40 px it opens voice control; anything else, including a still release
                // between 500 and 999 ms, goes on to direction matching.
                if (timeend - timestart < 500) {
                    if (_gesturectl[0].GetStartEndDis(Xvalue, Yvalue) < 40) {
                        if (_gesturectl[0].checkRangepoints(Xvalue, Yvalue, 40)) {
                            GR_ACTION(GR_CLICK);
                            // Leaving the switch here skips the reset below; on this path both
                            // flags are already false.
                            break;
                        }
                    }
                } else if (timeend - timestart >= 1000) {
                    if (_gesturectl[0].GetStartEndDis(Xvalue, Yvalue) < 40) {
                        if (_gesturectl[0].checkRangepoints(Xvalue, Yvalue, 40)) {
                            if (TouchEnable) {
                                if (!Voice_activated)
                                    TouchEnable = false;
                                VOICE_Activate();
                            }
                            break;
                        }
                    }
                }

                // A stroke with no recorded direction changes is marked 255, which is treated as a
                // tap, or as voice activation when held 1 s or longer.
                if (_gesturectl[0].get_ndir_no() == 0) {
                    symbolindex[0] = 255;
                } else {
                    _gesturectl[0].Gesture_FingerUp(Xvalue, Yvalue);
                    _gesturectl[0].FDFunc(Xvalue, Yvalue, true);
                    _gesturectl[0].Curve_Analysis();

                    // 14: curve gesture
                    if (_gesturectl[0].get_matching_direction() == 14) {
                        _gesturectl[0].check_curve_orientation1(top, left, bottom, right);
                    }

                    // When matching fails, symbolindex stays 0 and nothing happens.
                    if (_gesturectl[0].Gesture_Matching() == 1) {
                        switch (_gesturectl[0].get_matching_direction()) {
                            case 0:
                                GR_ACTION(GR_L_RIGHT);
                                break;
                            case 2:
                                GR_ACTION(GR_L_DOWN);
                                break;
                            case 4:
                                GR_ACTION(GR_L_LEFT);
                                break;
                            case 6:
                                GR_ACTION(GR_L_UP);
                                break;
                            case 10:
                                GR_ACTION(GR_RIGHT);
                                break;
                            case 11:
                                GR_ACTION(GR_LEFT);
                                break;
                            case 12:
                                GR_ACTION(GR_DOWN);
                                break;
                            case 13:
                                GR_ACTION(GR_UP);
                                break;
                            // Any other matched direction, such as 14 for a curve, is also handled
                            // below as a tap or long hold.
                            default:
                                symbolindex[0] = 255;
                        }
                    }
                }

                if (symbolindex[0] == 255) {
                    if (timeend - timestart < 1000) {
                        GR_ACTION(GR_CLICK);
                    } else {
                        if (TouchEnable) {
                            if (!Voice_activated)
                                TouchEnable = false;
                            VOICE_Activate();
                        }
                    }
                }
            } else if (!isMultiTouch && isCursorTouch) {
                // A cursor drag ends by passing the release on to CursorView.
                _gestures.setCandraw(false);
                if(isSDAvailable)
                    _cv_mood.dispatchTouchEvent(motion);
            }

            // Reset for the next touch; the gesture view may draw strokes again.
            isMultiTouch = false;
            isCursorTouch = false;
            _gestures.setCandraw(true);
			break;
			
		case MotionEvent.ACTION_POINTER_DOWN:
			// A second finger ends any single-finger long hold and switches to two-finger mode,
			// unless a cursor drag is in progress.
			if(!isCursorTouch){
				cancelVibrateTimer();
				isMultiTouch = true;

                // If pointer 1 reports the first finger's down X, tracker 0 restarts on pointer 0,
                // so each tracker follows the pointer index it reads on later moves.
                if (motion.getX(1) == touchX) {
					_gesturectl[0].Gesture_FingerDown(motion.getX(0), motion.getY(0));
					_gesturectl[0].FDFunc(motion.getX(0), motion.getY(0), false);
					_gesturectl[0].Gesture_MovementDataSwap();
				}
				
				_gesturectl[1].Gesture_FingerDown(motion.getX(1), motion.getY(1));
				_gesturectl[1].FDFunc(motion.getX(1), motion.getY(1), false);
				_gesturectl[1].Gesture_MovementDataSwap();
			}
			break;

		case MotionEvent.ACTION_POINTER_UP:
            // The two-finger gesture is decided when the first finger lifts; the last finger's
            // ACTION_UP then only resets the flags because isMultiTouch is set.
            if (isMultiTouch && !isCursorTouch) {
                cancelVibrateTimer();

                /* Used for two finger input */
                float[] Xvalues = {0, 0};
                float[] Yvalues = {0, 0};
                Xvalues[0] = motion.getX(0);
                Xvalues[1] = motion.getX(1);
                Yvalues[0] = motion.getY(0);
                Yvalues[1] = motion.getY(1);
                timeend = System.currentTimeMillis();

                for (int ii = 0; ii < 2; ii++) {
                    _gesturectl[ii].Gesture_FingerUp(Xvalues[ii], Yvalues[ii]);
                    dist[ii] = _gesturectl[ii].GetStartEndDis(Xvalues[ii], Yvalues[ii]);

                    // A finger that lifted within 500 ms of the first touch, moved under 40 px and
                    // passed the range check is a tap; one with no direction changes is also
                    // marked 255; otherwise its stroke is analysed.
                    if ((timeend - timestart < 500) && dist[ii] < 40
                            && _gesturectl[ii].checkRangepoints(Xvalues[ii], Yvalues[ii], 40)) {
                        isClick[ii] = true;
                        symbolindex[ii] = 255;
                    } else if (_gesturectl[ii].get_ndir_no() == 0) {
                        symbolindex[ii] = 255;
                    } else {
                        _gesturectl[ii].Gesture_FingerUp(Xvalues[ii], Yvalues[ii]);
                        _gesturectl[ii].FDFunc(Xvalues[ii], Yvalues[ii], true);
                        _gesturectl[ii].Curve_Analysis();

                        // 14: curve gesture
                        if (_gesturectl[ii].get_matching_direction() == 14) {
                            _gesturectl[ii].check_curve_orientation1(top, left, bottom, right);
                        }
                    }
                }

                // Two taps, or any finger that tapped or did not move, end the gesture without
                // action.
                if (isClick[0] && isClick[1]){
                    break;
                }

                if (symbolindex[0] == 255 || symbolindex[1] == 255) {
                    break;
                }

                // Both strokes must match, otherwise "No Function" is shown.
                if (_gesturectl[0].Gesture_Matching() != 1 || _gesturectl[1].Gesture_Matching() != 1) {
                    Toast.makeText(_context, "No Function", Toast.LENGTH_SHORT).show();
                    break;
                }

                int gesture0Dir = _gesturectl[0].get_matching_direction();
                int gesture1Dir = _gesturectl[1].get_matching_direction();

                // Equal directions: 0 or 4 switch between player and mood view, 2 and 6 do
                // nothing, 10 to 13 show "No Function". Differing directions switch the view when
                // either is 0 or 4, for example 0 with 11.
                if(gesture0Dir == gesture1Dir) {
                    switch (gesture0Dir) {
                        case 0:
                            ToggleView();
                            break;
                        case 4:
                            ToggleView();
                            break;
                        case 2:
                        case 6:
                            break;
                        case 10:
                        case 11:
                        case 12:
                        case 13:
                            Toast.makeText(_context, "No Function", Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            symbolindex[0] = 255;
                            symbolindex[1] = 255;
                            break;
                    }
                }
                else if (gesture0Dir == 0 || gesture1Dir == 0 ||
                         gesture0Dir == 4 || gesture1Dir == 4) {
                    ToggleView();
                }
            }
			break;
		default:
			break;
		}
		
	}
	
	private void GR_ACTION(int action) {
		// Runs only while TouchEnable is set and clears it for the duration. Branches that open
		// another screen leave it false until onResume or onActivityResult; every other branch
		// restores it before returning.
		if (TouchEnable) {
			TouchEnable = false;
			int[] send_data = new int[2];
			switch (action) {
			case GR_UP: // Equalizer
                // Only when JK_AudioPlayerUtils.checkBuilder passes; onResume re-enables touch
                // through isEQStarted after the equalizer screen closes.
                if (JK_AudioPlayerUtils.checkBuilder()) {
					isEQStarted  = true;
					startActivity(
							new Intent(this, JK_Media_EQ.class));

				} else {
					TouchEnable = true;
					Toast.makeText(_context, "Your device dose not support Equalizer", Toast.LENGTH_SHORT).show();
				}
				break;
			case GR_DOWN: // FB_Thumb_Up
				try {
                    // Both broadcasts carry the current track and artist, and are sent only while
                    // music is playing.
                    if (mMusicService.isMusicPlaying()) {
                        facebookThumbUp((byte) 3, mMusicService.getTrackName(), mMusicService.getArtistName());
                        tweetMusic((byte) 0, mMusicService.getTrackName(), mMusicService.getArtistName());
                    }
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				TouchEnable = true;
				break;
			case GR_LEFT: //Shuffle Mode
				// Shuffle toggles between ON and OFF; the new value is saved and broadcast.
				switch (_shuffle) {
				case ON:
					_shuffle = MusicService.Shuffle.OFF;
					_iv_mp_shuffle.setImageResource(R.drawable.st_shuffle_off);
					send_data[1] = 108;
					break;
				case OFF:
					_shuffle = MusicService.Shuffle.ON;
					_iv_mp_shuffle.setImageResource(R.drawable.st_shuffle_all);
					send_data[1] = 107;
					break;
				}
				TouchEnable = true;
				_editor.putString("key_shuffle", _shuffle.name());
				_editor.commit();
				sendBC2MPSERV();
				break;
				
			case GR_RIGHT: // Repeat Mode
				// Repeat cycles OFF, ONE, ALL, then OFF again.
				switch (_repeat) {
				case OFF:
					_repeat = MusicService.Repeat.ONE;
					_iv_mp_repeat.setImageResource(R.drawable.st_repeat_one);
					send_data[1] = 104;
					break;
				case ONE:
					_repeat = MusicService.Repeat.ALL;
					_iv_mp_repeat.setImageResource(R.drawable.st_repeat_all);
					send_data[1] = 105;
					break;
				case ALL:
					_repeat = MusicService.Repeat.OFF;
					_iv_mp_repeat.setImageResource(R.drawable.st_repeat_off);
					send_data[1] = 106;
					break;
				}
				TouchEnable = true;
				
				_editor.putString("key_repeat", _repeat.name());
				_editor.commit();
				sendBC2MPSERV();
				break;
				
			case GR_L_UP: // ContentList
                // The content list gets the current track details and a 60 by 60 thumbnail,
                // falling back to the small no-image artwork when none has been loaded.
                if (JK_AudioPlayerUtils.SDCardAvailable()) {
                    Intent intent = new Intent(this, JK_Music_ContentList.class);
					if (_jk_Media_Infos != null) {
						intent.putExtra("TRACK_ID", _track_id);
						intent.putExtra("musicId", _musicId);
						intent.putExtra("mediaTitle", _jk_Media_Infos.getTitle());
						intent.putExtra("mediaAritst", _jk_Media_Infos.getArtist());
						intent.putExtra("mediaAlbum", _jk_Media_Infos.getAlbum());
						intent.putExtra("listpage", _str_list_page);

						BitmapDrawable bitmapDrawable = _jk_Media_Infos.getArtwork();
						if (bitmapDrawable != null) {
							intent.putExtra("mediaArtwork", JK_AudioPlayerUtils.getResizedBitmap(bitmapDrawable.getBitmap(), 60, 60));
						} else {
							BitmapDrawable bitDrawable = (BitmapDrawable) DecodeDrawable.getBitmapDrawable(getResources(),
									R.drawable.sym_albumart_noimage_small, 60, 60);
							if (bitDrawable != null) {
								intent.putExtra("mediaArtwork", bitDrawable.getBitmap());
							}
						}
					}
					startActivityForResult(intent, REQ_MUSIC_CONTENTLIST);
					overridePendingTransition(R.anim.musicplayer_bottom_to_up_display, R.anim.musicplayer_bottom_to_up_disappear);
				} else {
					TouchEnable = true;
					Toast.makeText(_context, "SD Card not available", Toast.LENGTH_SHORT).show();
				}
				break;
				
			case GR_L_DOWN: //ContentList Current
                // The current queue list opens only when getPlayQueueInfo returns true; the
                // one-element arrays carry back the queue position and ids. Otherwise, on a
                // RemoteException, or without track info, touch is re-enabled at once.
                if (JK_AudioPlayerUtils.SDCardAvailable()) {
					Intent intent = new Intent(_context, JK_Music_ContentList_Current.class);

					if (_jk_Media_Infos != null) {
						int[] PlayIndex = new int[1];
						int[] artistID= new int[1];
						int[] albumID= new int[1];
						int[] playlistID= new int[1];
						int[] moodID = new int[1];
						try {
							if(mMusicService.getPlayQueueInfo(PlayIndex, artistID, albumID, playlistID, moodID)){
							
						intent.putExtra("MEDIA_POSITION", PlayIndex[0]);
						intent.putExtra("MEDIA_ARTIST_ID", artistID[0]);
						intent.putExtra("MEDIA_ALBUM_ID", albumID[0]);
						intent.putExtra("MEDIA_PLAYLIST_ID", playlistID[0]);
						intent.putExtra("MEDIA_MOOD_ID", moodID[0]);
 							
						intent.putExtra("TRACK_ID", _track_id);
						intent.putExtra("mediaTitle", _jk_Media_Infos.getTitle());
						intent.putExtra("mediaAritst", _jk_Media_Infos.getArtist());
						intent.putExtra("mediaAlbum", _jk_Media_Infos.getAlbum());

						BitmapDrawable bitmapDrawable = _jk_Media_Infos.getArtwork();
						if (bitmapDrawable != null) {
							intent.putExtra("mediaArtwork", JK_AudioPlayerUtils.getResizedBitmap(bitmapDrawable.getBitmap(), 60, 60));
						} else {
							BitmapDrawable bitDrawable = (BitmapDrawable) DecodeDrawable.getBitmapDrawable(getResources(),
									R.drawable.sym_albumart_noimage_small, 60, 60);
							if (bitDrawable != null) {
								intent.putExtra("mediaArtwork", bitDrawable.getBitmap());
							}
						}
						startActivityForResult(intent, REQ_MUSIC_CONTENTLIST_CURRENT);
						overridePendingTransition(R.anim.musicplayer_up_to_bottom_display, R.anim.musicplayer_up_to_bottom_disappear);
							} else TouchEnable = true;
						} catch (RemoteException e) {
							TouchEnable = true;
						}
					} else {
						TouchEnable = true;
					}
				} else {
					TouchEnable = true;
					Toast.makeText(_context, "SD Card not available", Toast.LENGTH_SHORT).show();
				}
				break;
				
			case GR_L_LEFT: // Previous track
				previousAudio();
				TouchEnable = true;
				break;
				
			case GR_L_RIGHT: // Next track
				nextAudio();
				TouchEnable = true;
				break;

			case GR_CLICK: // Play/Pause
				// Without a bound service a play broadcast is sent anyway.
				try {
					if ( mMusicService != null ) {
						if (mMusicService.isMusicPlaying()) {
							pauseAudio();
							send_data[1] = 102;
						} else {
							playAudio();
							send_data[1] = 101;
						}
					} else {
						playAudio();
						send_data[1] = 101;
					}
					
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				TouchEnable = true;
				break;
			default:
				break;
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_musicplayer, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Proximity listening pauses while the menu is open and resumes in onOptionsMenuClosed.
		// The items are rebuilt on every opening so the connect label follows bConnectOpenLink.
		ProximitySensor_release();
		menu.clear();

		menu.add(0, R.id.settings, 0, R.string.menu_preference).setIcon(R.drawable.ic_menu_preferences);
		menu.add(0, R.id.menu_contentlist, 0, R.string.menu_contentlist).setIcon(R.drawable.ic_menu_contentlist);
		menu.add(0, R.id.menu_eq, 0, R.string.menu_equalizer).setIcon(R.drawable.ic_menu_eq);

		if(bConnectOpenLink){
			menu.add(0, R.id.menu_connect, 0, R.string.menu_connecting).setIcon(R.drawable.ic_menu_connect);
		} else {
			menu.add(0, R.id.menu_connect, 0, R.string.menu_connect).setIcon(R.drawable.ic_menu_connect);
		}

		return true;
	}
	
	@Override
	public void onOptionsMenuClosed ( Menu menu ){
		ProximitySensor_init();
	}
	
	@Override
	public boolean onOptionsItemSelected ( MenuItem item ){
		
		if (item.getItemId() == R.id.settings) {
			Intent intent = new Intent(this, PreferenceMainActivity.class);
			startActivityForResult(intent, 123);
			
		} else if (item.getItemId() == R.id.menu_contentlist) {
            if (JK_AudioPlayerUtils.SDCardAvailable()){
                Intent intent = new Intent(this, JK_Music_ContentList.class);
				if (_jk_Media_Infos != null) {
					intent.putExtra("musicId", _musicId);
					intent.putExtra("TRACK_ID", _track_id);
					intent.putExtra("mediaTitle", _jk_Media_Infos.getTitle());
					intent.putExtra("mediaAritst", _jk_Media_Infos.getArtist());
					intent.putExtra("mediaAlbum", _jk_Media_Infos.getAlbum());
					intent.putExtra("listpage", _str_list_page);
					
					BitmapDrawable bitmapDrawable = _jk_Media_Infos.getArtwork();
					if (bitmapDrawable != null) {
						intent.putExtra("mediaArtwork", JK_AudioPlayerUtils.getResizedBitmap(bitmapDrawable.getBitmap(), 60, 60));
					} else {
						BitmapDrawable bitDrawable = (BitmapDrawable) DecodeDrawable.getBitmapDrawable(getResources(),
								R.drawable.sym_albumart_noimage_small, 60, 60);
						if (bitDrawable != null) {
							intent.putExtra("mediaArtwork", bitDrawable.getBitmap());
						}
					}
				}
				startActivityForResult(intent, REQ_MUSIC_CONTENTLIST);
			} else {
				Toast.makeText(_context, "SD Card not available", Toast.LENGTH_SHORT).show();
			}
		} else if (item.getItemId() == R.id.menu_eq) {
            if(JK_AudioPlayerUtils.checkBuilder()){
                try {
                    if (mMusicService.isAudioEffectAvailable()) {
                        Intent intent = new Intent(this, JK_Media_EQ.class);
                        startActivity(intent);
                    } else {
                        Toast.makeText(_context, "Audio effect not available.", Toast.LENGTH_SHORT).show();
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else {
				Toast.makeText(_context, "Your device does not support Equalizer", Toast.LENGTH_SHORT).show();
			}
		} else if (item.getItemId() == R.id.menu_connect) {
            // Connecting is refused after a socket failure or while an attempt is pending;
            // otherwise Bluetooth is enabled first if needed, with result 992 continuing to the
            // device list, or the device list opens directly.
            if(bBTSocketFailed){
                Toast.makeText(_context, "Bluetooth socket failed. Please turn off bluetooth or reboot mobile device.", Toast.LENGTH_LONG).show();
            }
            else if(bConnectOpenLink){
                Toast.makeText(_context, "Connecting to car receiver, please wait.", Toast.LENGTH_LONG).show();
            }
            else {
				
				bConnectBTDevice = true;
				BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
				if (!adapter.isEnabled()){
					Intent enableBtIntent = new Intent(
							BluetoothAdapter.ACTION_REQUEST_ENABLE);
					startActivityForResult(enableBtIntent, 992);
				} else {
					Intent intent = new Intent(this, JK_BTDeviceList.class);
					startActivityForResult(intent, REQ_CONNECT_DEVICE);
				}
			}
		} else {
			return false;
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cases that return are complete; the voice screen result and a launcher result carrying
		// VoiceCtrlReturnReq leave the switch and go on to the voice command handling below.
		switch (requestCode) {
		case 123: // preferences
			if (resultCode == RESULT_OK) {
				startScrollingText();
			}
			// The main layout is looked up again and the background reapplied after the
			// preferences screen, whether or not settings changed.
			_rl_main = (RelativeLayout) findViewById(R.id.main);
			Utils.initBackground(this, _rl_main);
			return;
		case REQ_MUSIC_CONTENTLIST_CURRENT:
			if (resultCode == RESULT_OK) {
				// The chosen position and ids replace the service's queue; touch is re-enabled
				// whatever the result.
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					int musicPosition = bundle.getInt("Media Position");
					int media_artist_id = bundle.getInt("Media Artist ID");
					int media_album_id = bundle.getInt("Media Album ID");
					int media_playlist_id = bundle.getInt("Media Playlist ID");
					int media_mood_id = bundle.getInt("Media Mood ID");
					playAudio(musicPosition, media_artist_id, media_album_id, media_playlist_id, media_mood_id,
							true, true);
				}
			}
			TouchEnable = true;
			return;
		case REQ_MUSIC_CONTENTLIST:
			if (resultCode == RESULT_OK) {
				// A list result asking for the mood view switches to it if needed instead of
				// loading a queue.
				if (!data.getExtras().getBoolean("Show Mood")) {
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						int musicPosition = bundle.getInt("Media Position");
						int media_artist_id = bundle.getInt("Media Artist ID");
						int media_album_id = bundle.getInt("Media Album ID");
						int media_playlist_id = bundle.getInt("Media Playlist ID");
						int media_mood_id = bundle.getInt("Media Mood ID");
						playAudio(musicPosition, media_artist_id, media_album_id, media_playlist_id, media_mood_id,
								true, true);
					}
				} else if (!getView()) {
					ToggleView();
				}
			}
			TouchEnable = true;
			return;
		case REQ_VOICECTRL:
			break;
		case REQ_CONNECT_DEVICE:
			// The chosen address is used only when the device list marked it valid and no
			// connection is already pending.
			bConnectBTDevice = false;
			if (resultCode == RESULT_OK && !bConnectOpenLink) {
				if (!data.getExtras().getBoolean(JK_BTDeviceList.VALID_MAC_ADDRESS)) {
					Toast.makeText(_context, "Invalid MAC address!", Toast.LENGTH_LONG).show();
					return;
				}
				String address = data.getExtras().getString(JK_BTDeviceList.EXTRA_DEVICE_ADDRESS);
				btDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
				sendDevice2Service(btDevice);
				bConnectOpenLink = true;
			}
			return;
		case 142: // home launcher
			Utils.initBackground(this, _rl_main);
			// the launcher may hand back a voice command result
			if (data != null && data.getBooleanExtra("VoiceCtrlReturnReq", false)) {
				break;
			}
			return;
		case 992: // bluetooth enable request
			// Cancelling the enable request shows Bluetooth as off; accepting continues to the
			// device list only if the connect menu started the flow.
			if (resultCode == RESULT_CANCELED) {
				_iv_mp_bt.setImageResource(R.drawable.st_bt_off);
				return;
			}
			_iv_mp_bt.setImageResource(R.drawable.st_bt_on);
			if (bConnectBTDevice) {
				Toast.makeText(_context, "Scan for paired device", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(this, JK_BTDeviceList.class);
				startActivityForResult(intent, REQ_CONNECT_DEVICE);
			}
			return;
		default:
			return;
		}

		// voice command result
		if (resultCode == RESULT_OK) {
			// Commands 96 to 98 and 129 need voice_music_Avail: 96 to 98 load a queue with mood id
			// 15, and 129 calls the saved Phone num. Every other command first resumes audio
			// paused for voice and then runs VOICE_ACTION on a worker thread after 500 ms.
			Voice_action = data.getExtras().getInt("voice_cmd");
			if ((Voice_action >= 96 && Voice_action <= 98) || Voice_action == 129) {
				if (data.getBooleanExtra("voice_music_Avail", false)) {
					if (Voice_action != 129) {
						playAudio(0, -1, -1, -1, 15, true, true);
					} else {
						String phonenum = _default_prefs.getString("Phone num", " ");
						// A single space is the default, meaning no number is saved; playback is
						// then only resumed.
						if (!phonenum.equalsIgnoreCase(" ")) {
							try {
								Intent callIntent = new Intent(Intent.ACTION_CALL);
								callIntent.setData(Uri.parse("tel:" + phonenum));
								startActivity(callIntent);
							} catch (ActivityNotFoundException e1) {
								e1.printStackTrace();
							}
							VOICE_AudioCtrl(false);
						} else {
							VOICE_AudioCtrl(false);
						}
					}
				} else {
					VOICE_AudioCtrl(false);
				}
				Voice_activated = false;
			} else {
				// Voice_activated is cleared on the worker thread after the action; VOICE_ACTION
				// only posts to uiHandler, so the UI work runs on the main thread.
				VOICE_AudioCtrl(false);
				new Thread() {
					@Override
					public void run() {
						try {
							sleep(500);
							VOICE_ACTION(Voice_action);
							Voice_activated = false;
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}.start();
			}
		} else {
			Voice_activated = false;
		}
		TouchEnable = true;
	}

	/**
	 * Static and holding the activity weakly, so the registration with TelephonyManager does not
	 * keep a finished activity reachable. Each reading becomes a level from 0 to 4 or unknown,
	 * which selects the signal icon.
	 */
	private static class MyPhoneStateListener extends PhoneStateListener {
		private static final int SIGNAL_STRENGTH_NONE = 0;
		private static final int SIGNAL_STRENGTH_POOR = 1;
		private static final int SIGNAL_STRENGTH_MODERATE = 2;
		private static final int SIGNAL_STRENGTH_GOOD = 3;
		private static final int SIGNAL_STRENGTH_GREAT = 4;
		private static final int SIGNAL_STRENGTH_UNKNOWN = 99;
		private static final int INVALID_SNR = Integer.MAX_VALUE;
		private final WeakReference<JK_Music_Player> activity;

		public MyPhoneStateListener(JK_Music_Player act) {
			activity = new WeakReference<JK_Music_Player>(act);
		}

		@Override
		public void onSignalStrengthsChanged(SignalStrength signalStrength) {
			int level = SIGNAL_STRENGTH_UNKNOWN;
			super.onSignalStrengthsChanged(signalStrength);

			JK_Music_Player act = activity.get();		
			TelephonyManager tm1 = (TelephonyManager)act.getSystemService(Context.TELEPHONY_SERVICE);
			// On LTE the values are parsed from the tenth and twelfth space-separated tokens of
			// the reading's text; if either cannot be parsed, both count as invalid and the level
			// is unknown.
			if(tm1.getNetworkType() == TelephonyManager.NETWORK_TYPE_LTE){
				String ssignal = signalStrength.toString();
				String[] parts = ssignal.split(" ");
				
				int levelLteRsrp;
				int levelLteRssnr;
				
				int mLteRsrp;
				int mLteRssnr;
				try {
					mLteRsrp = Integer.parseInt(parts[9]);
					mLteRssnr = Integer.parseInt(parts[11]);
				} catch (RuntimeException e) {
					// an unrecognised layout is shown as an unknown signal
					mLteRsrp = INVALID_SNR;
					mLteRssnr = INVALID_SNR;
				}

				// Example: RSRP -100 is GOOD (3) and RSSNR 5 is MODERATE (2); the lower of the
				// two, 2, is shown. When only one value is valid, its level is used alone.
				if (mLteRsrp == INVALID_SNR) {
					levelLteRsrp = SIGNAL_STRENGTH_UNKNOWN;
				} else {
					if (mLteRsrp >= -95) {
						levelLteRsrp = SIGNAL_STRENGTH_GREAT;
					} else if (mLteRsrp >= -105) {
						levelLteRsrp = SIGNAL_STRENGTH_GOOD;
					} else if (mLteRsrp >= -115) {
						levelLteRsrp = SIGNAL_STRENGTH_MODERATE;
					} else if (mLteRsrp >= -125) {
						levelLteRsrp = SIGNAL_STRENGTH_POOR;
					} else {
						levelLteRsrp = SIGNAL_STRENGTH_NONE;
					}
				}
		
				if (mLteRssnr == INVALID_SNR) {
					levelLteRssnr = SIGNAL_STRENGTH_UNKNOWN;
				} else {
					if (mLteRssnr >= 45) {
						levelLteRssnr = SIGNAL_STRENGTH_GREAT;
					} else if (mLteRssnr >= 10) {
						levelLteRssnr = SIGNAL_STRENGTH_GOOD;
					} else if (mLteRssnr >= -25) {
						levelLteRssnr = SIGNAL_STRENGTH_MODERATE;
					} else if (mLteRssnr >= -60) {
						levelLteRssnr = SIGNAL_STRENGTH_POOR;
					} else {
						levelLteRssnr = SIGNAL_STRENGTH_NONE;
					}
				}

				
				if(mLteRsrp == INVALID_SNR){
					level = levelLteRssnr;
				}else{
					if(mLteRssnr == INVALID_SNR){
						level = levelLteRsrp;
					}else{
						if(levelLteRssnr < levelLteRsrp){
							level = levelLteRssnr;
						}else{
							level = levelLteRsrp;
						}
					}
				}
						
				
			}			
			else if (signalStrength.isGsm()) {

				//Level
				int signal = signalStrength.getGsmSignalStrength();
				
				
				// GSM levels: 99 is unknown, 23 and above great, 15 good, 7 moderate, 1 poor, 0
				// none; for example 18 gives good. A negative value matches no branch and stays
				// unknown.
				if (signal  == 99) {
                    level = SIGNAL_STRENGTH_UNKNOWN;
				} else if (signal  >= 23) {
				    level = SIGNAL_STRENGTH_GREAT;
				} else if (signal  >= 15) {
				    level = SIGNAL_STRENGTH_GOOD;
				} else if (signal  >= 7) {
				    level = SIGNAL_STRENGTH_MODERATE;
				} else if (signal  >= 1) {
				    level = SIGNAL_STRENGTH_POOR;
				} else if (signal  == 0) {

					level = SIGNAL_STRENGTH_NONE;
				}		
				
			} else {

				int levelDbm;
				int levelEcio;

				int snr = signalStrength.getEvdoSnr();
				int cdmaDbmUF = signalStrength.getCdmaDbm();
				int cdmaEcioUF = signalStrength.getCdmaEcio();
				// When the EVDO SNR reads -1, CDMA dBm and Ec/Io each give a level and the lower
				// is shown: -85 dBm gives 2 and Ec/Io -110 gives 2, so 2. A value below the lowest
				// step gives 99, which any valid level of the other value undercuts.
				if (snr == -1) {
					if(cdmaDbmUF >= -75)
						levelDbm = 4;
					else if(cdmaDbmUF >= -82)
						levelDbm = 3;
					else if(cdmaDbmUF >= -90)
						levelDbm = 2;
					else if(cdmaDbmUF >= -95)
						levelDbm = 1;
					else if(cdmaDbmUF >= -100)
						levelDbm = 0;
					else
						levelDbm = SIGNAL_STRENGTH_UNKNOWN;

					if(cdmaEcioUF >= -90)
						levelEcio = 4;
					else if(cdmaEcioUF >= -100)
						levelEcio = 3;
					else if(cdmaEcioUF >= -115)
						levelEcio = 2;
					else if(cdmaEcioUF >= -130)
						levelEcio = 1;
					else if(cdmaEcioUF >= -150)
						levelEcio = 0;
					else
						levelEcio = SIGNAL_STRENGTH_UNKNOWN;
					level = (levelDbm<levelEcio)?levelDbm:levelEcio;
				} else {
					// Same scheme with EVDO dBm and SNR: -80 dBm gives 2 and SNR 6 gives 3, so 2
					// is shown.
					int evdoDbmUF = signalStrength.getEvdoDbm();
					int evdoSnrUF = signalStrength.getEvdoSnr();
					int levelEvdoDbm;
					int levelEvdoSnr;

					if(evdoDbmUF >= -65)
						levelEvdoDbm = 4;
					else if(evdoDbmUF >= -75)
						levelEvdoDbm = 3;
					else if(evdoDbmUF >= -85)
						levelEvdoDbm = 2;
					else if(evdoDbmUF >= -95)
						levelEvdoDbm = 1;
					else if(evdoDbmUF >= -105)
						levelEvdoDbm = 0;
					else
						levelEvdoDbm = SIGNAL_STRENGTH_UNKNOWN;

					if(evdoSnrUF >= 7)
						levelEvdoSnr = 4;
					else if(evdoSnrUF >= 6)
						levelEvdoSnr = 3;
					else if(evdoSnrUF >= 5)
						levelEvdoSnr = 2;
					else if(evdoSnrUF >= 3)
						levelEvdoSnr = 1;
					else if(evdoSnrUF >= 1)
						levelEvdoSnr = 0;
					else
						levelEvdoSnr = SIGNAL_STRENGTH_UNKNOWN;
		
					level = (levelEvdoDbm<levelEvdoSnr)?levelEvdoDbm:levelEvdoSnr;
				
				}
			}
			
			// Level 0 has no case of its own and falls to default, showing st_ant_0.
			switch(level){
			
			case SIGNAL_STRENGTH_UNKNOWN:
				act._iv_mp_signal.setImageResource(R.drawable.st_ant_none);
				break;
				
			case SIGNAL_STRENGTH_POOR:
				act._iv_mp_signal.setImageResource(R.drawable.st_ant_1);
				break;
				
			case SIGNAL_STRENGTH_MODERATE:
				act._iv_mp_signal.setImageResource(R.drawable.st_ant_2);
				break;
				
			case SIGNAL_STRENGTH_GOOD:
				act._iv_mp_signal.setImageResource(R.drawable.st_ant_3);
				break;
				
			case SIGNAL_STRENGTH_GREAT:
				act._iv_mp_signal.setImageResource(R.drawable.st_ant_full);

				break;

			default:
				act._iv_mp_signal.setImageResource(R.drawable.st_ant_0);
				break;
				
			}
			
		}
	}

	private void playAudio(int position, int artist_id, int album_id, int playlist_id, int mood_id, 
			boolean mMediaPlayerReset, boolean media_player_mode) {
		// Replaces the service's queue, starting at position, with the given ids, then tells the
		// mood layout whether the mood id is 14. Without external storage only a toast is shown.
		if(JK_AudioPlayerUtils.SDCardAvailable()) {
            try {
                if (mMusicService != null) {
                    mMusicService.loadPlayQueue(position, artist_id, album_id, playlist_id, mood_id, true);
                    setMoodPlay(mood_id);
                }
            } catch (RemoteException ex) {
                ex.printStackTrace();
            }
        } else {
			Toast.makeText(_context, "SD Card not available", Toast.LENGTH_SHORT).show();
		}
	}

	private void pauseAudio() {
		// The player's own commands go to the music service as broadcasts; each is refused with a
		// toast when external storage is unavailable.
		if(JK_AudioPlayerUtils.SDCardAvailable()) {
			Intent intent = new Intent();
			intent.setAction("com.jk.MusicService.action.PAUSE");
			sendBroadcast(intent);
		} else {
			Toast.makeText(_context, "SD Card not available", Toast.LENGTH_SHORT).show();					
		}
	}

	private void playAudio() {
		if(JK_AudioPlayerUtils.SDCardAvailable()){
            Intent intent = new Intent();
            intent.setAction("com.jk.MusicService.action.PLAY");
            sendBroadcast(intent);
		} else {
			Toast.makeText(_context, "SD Card not available", Toast.LENGTH_SHORT).show();					
		}
	}
	
	private void previousAudio() {
		// The visualizer is frozen before the rewind request; clearBitmapInfo then shows the
		// backward icon and placeholder art until the service reports the new track.
		if(JK_AudioPlayerUtils.SDCardAvailable()){
			VisualizerUpdate(false);

            Intent intent = new Intent();
            intent.setAction("com.jk.MusicService.action.REWIND");
            sendBroadcast(intent);
			clearBitmapInfo(1);
		} else {
			Toast.makeText(_context, "SD Card not available", Toast.LENGTH_SHORT).show();					
		}
	}

	// action 0 => forward, 1=> backward
	private void clearBitmapInfo(int action) {
		// The play button shows the skip direction until the next PlayStatus broadcast or
		// updatePlayPauseStatus sets it again.
		if(_iv_mp_playpause != null){
			if(action == 0)
				_iv_mp_playpause.setImageResource(R.drawable.st_forward);
			else if (action==1)
				_iv_mp_playpause.setImageResource(R.drawable.st_backward);
		}
		
		// Cleared after the first blanking so repeated skips decode the placeholder once; the
		// MediaBitmap broadcast sets it again.
		if (isBitmapClearable) {
			isBitmapClearable = false;
		    update_MediaBitmap(true);
		}	
	}

	private void nextAudio() {
		if(JK_AudioPlayerUtils.SDCardAvailable()) {
			VisualizerUpdate(false);

            Intent intent = new Intent();
            intent.setAction("com.jk.MusicService.action.SKIP");
            sendBroadcast(intent);
			clearBitmapInfo(0);
		} else {
			Toast.makeText(_context, "SD Card not available", Toast.LENGTH_SHORT).show();					
		}
	}
		
	private void stopAudio()
	{
		// Unlike the other commands, stopping without external storage is skipped without a toast.
		if(JK_AudioPlayerUtils.SDCardAvailable()) {
			Intent intent = new Intent();
			intent.setAction("com.jk.MusicService.action.STOP");
			sendBroadcast(intent);
		}
	}
	
	private void facebookThumbUp(byte update, String song, String artist) {
		// Broadcast with FBUpdate 3 and the track title and artist; tweetMusic sends the same
		// details with TWUpdate 0.
		Intent fb_intent = new Intent();
		fb_intent.setAction("FBConnect");
		fb_intent.putExtra("FBUpdate", update);
		fb_intent.putExtra("Title", song);
		fb_intent.putExtra("Artist", artist);
		if (fb_intent != null) {
			sendBroadcast(fb_intent);
		}
	}

	private void tweetMusic(byte update, String song, String artist) {
		Intent tw_intent = new Intent();
		tw_intent.setAction("TWConnect");
		tw_intent.putExtra("TWUpdate", update);
		tw_intent.putExtra("Title", song);
		tw_intent.putExtra("Artist", artist);
		if (tw_intent != null) {
			sendBroadcast(tw_intent);
		}
	}

	/**
	 * One-shot receiver for fetched service UUIDs, created in queryDeviceService; it unregisters
	 * itself after the first UUID result, and teardown unregisters it if still pending.
	 */
	private BroadcastReceiver mReceiver = null;

	private void sendDevice2Service(BluetoothDevice device){
		// The device object travels as a parcelable extra of the ConnectBTDevice broadcast.
		Intent intent = new Intent();
		intent.setAction("ConnectBTDevice");
		intent.putExtra("BTDevice", device);
		sendBroadcast(intent);
	}
	  
	private void postMood2SNS() {
		// Posts only when MoodSelectioncount is non-zero and at least one mood position is
		// non-zero. Example: Fun 0, Sad 2, Energetic 0, Relax 1 gives "Sad & Relax".
		if (_default_prefs.getInt("MoodSelectioncount", 0) != 0) {
			int Mood_Fun = _default_prefs.getInt("Mood_Fun_position", 0);
			int Mood_Sad = _default_prefs.getInt("Mood_Sad_position", 0);
			int Mood_Energetic = _default_prefs.getInt("Mood_Energetic_position", 0);
			int Mood_Relax = _default_prefs.getInt("Mood_Relax_position", 0);

			boolean isChosen = false;
			String moods = "";
			if (Mood_Fun != 0) {
				moods = "Fun";
				isChosen = true;
			}
			if (Mood_Sad != 0) {
				if (isChosen)
					moods += " & Sad";
				else
					moods = "Sad";
				isChosen = true;
			}
			if (Mood_Energetic != 0) {
				if (isChosen)
					moods += " & Energetic";
				else
					moods = "Energetic";
				isChosen = true;
			}
			if (Mood_Relax != 0) {
				if (isChosen)
					moods += " & Relax";
				else
					moods = "Relax";
				isChosen = true;
			}
			if (isChosen) {
				sendFBConnectMSG(moods);
				sendTWConnectMSG(moods);
			}
		}
	}

	private void sendFBConnectMSG(String moods) {
		// Same FBConnect action as facebookThumbUp but with FBUpdate 4 and a Mood extra;
		// sendTWConnectMSG pairs it with TWUpdate 1.
		Intent fb_intent = new Intent();
		fb_intent.setAction("FBConnect");
		fb_intent.putExtra("FBUpdate", (byte) 4);
		fb_intent.putExtra("Mood", moods);
		if (fb_intent != null) {
			sendBroadcast(fb_intent);
		}
	}

	private void sendTWConnectMSG(String moods) {
		Intent tw_intent = new Intent();
		tw_intent.setAction("TWConnect");
		tw_intent.putExtra("TWUpdate", (byte) 1);
		tw_intent.putExtra("Mood", moods);
		if (tw_intent != null) {
			sendBroadcast(tw_intent);
		}
	}
	
	@SuppressWarnings("rawtypes")
	private ParcelUuid[] servicesFromDevice(BluetoothDevice device){
		// getUuids is called through reflection; any failure returns null, which
		// isServiceAvailable treats as no match.
		ParcelUuid[] uuids;
		try {
            Class cl = Class.forName("android.bluetooth.BluetoothDevice");

            Class[] par = {};
            Method method = cl.getMethod("getUuids", par);

            Object[] args = {};
            uuids = (ParcelUuid[]) method.invoke(device, args);
        } catch (Exception e) {
		  e.printStackTrace();
		  uuids = null;
		}
		return uuids;
	}

	@SuppressWarnings("rawtypes")
	private void startFetch(BluetoothDevice device){
		// Requests a fresh service discovery through reflection; if the class or method is missing
		// or the call throws, nothing happens.
		Class cl = null;
        try {
            cl = Class.forName("android.bluetooth.BluetoothDevice");
        } catch (ClassNotFoundException e) {
        }

        if(cl != null){
        	Class[] param = {};
        	Method method = null;
			try {
				method = cl.getMethod("fetchUuidsWithSdp", param);
			} catch (NoSuchMethodException e) {
			}
			
			if(method != null){
				Object[] args = {};
				try {
					method.invoke(device, args);
				} catch (Exception e) {
				}
				
			}
			
        }
		
	}
	
	private boolean isServiceAvailable(ParcelUuid[] uuids) {
		// Compares each UUID's string form with TCC_UUID; a null or empty array gives false.
		if(uuids != null) {
			for (int i = 0; i < uuids.length; i++) {
				if(uuids[i].getUuid().toString().contentEquals(TCC_UUID)){
					return true;
				}
			}
		}
		return false;
	}
	
	private boolean isServiceAvailable(Parcelable[] uuids) {
		// Overload for the Parcelable[] extra of the UUID broadcast, compared through each
		// element's string form.
		if(uuids != null) {
			for (int i = 0; i < uuids.length; i++) {
				if(uuids[i].toString().contentEquals(TCC_UUID)){
					return true;
				}
			}
		}
		return false;
	}

	private void sendBC2MPSERV() {
	    // Both flags are always sent together, as enum names, whichever one changed.
	    Intent intent = new Intent();
	    intent.setAction("com.jk.MusicService.action.UPDATE_FLAG");
        intent.putExtra("com.jk.MusicService.action.UPDATE_REPEAT", _repeat.name());
        intent.putExtra("com.jk.MusicService.action.UPDATE_SHUFFLE", _shuffle.name());
        sendBroadcast(intent);
	}

	private void update_MediaInfos(String mediaPath) {
		// The MediaStore details are always stored for the artwork and list extras, but the names
		// shown come from the service when bound; without a service they come from the lookup, and
		// with neither the previous values stay.
		_jk_Media_Infos = JK_AudioPlayerUtils.getMediaInfos(_context, mediaPath, false);
		if (mMusicService != null) {
			try {
				_album = mMusicService.getAlbumName();
				_artist = mMusicService.getArtistName();
				_title = mMusicService.getTrackName();
				_track_id = mMusicService.getTrackID();
				loadScrollingText(_title, _artist, _album);
			} catch (RemoteException e) {
				_track_id = -1;
				e.printStackTrace();
			}
		} else if (_jk_Media_Infos != null) {
			_title = _jk_Media_Infos.getTitle();
			_artist = _jk_Media_Infos.getArtist();
			_album = _jk_Media_Infos.getAlbum();
			_track_id = _jk_Media_Infos.getTrackID();
			loadScrollingText(_title, _artist, _album);
		}
	}

	// isClear: show the "no image" artwork instead of the current album art
	private void update_MediaBitmap(boolean isClear) {
		// Looks up the album id by album and title, then loads art sized to 100 dp capped at 200
		// px: density 1.5 gives 150 px, density 3 gives 300 and is capped at 200. The player gets
		// a reflected copy and the mood layout the plain bitmap.
		if (!isClear) {
			if (_album != null && _title != null) {
				Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
						new String[] { "DISTINCT album_id" },
						"IS_MUSIC==? AND album LIKE ? AND title LIKE ?",
						new String[] { "1", _album, _title }, null);
				if (cursor != null) {
					// If no music row matches, the artwork already on screen is left as it is.
					if (cursor.getCount() > 0 && cursor.moveToFirst()) {
						long albumid = cursor.getLong(cursor.getColumnIndexOrThrow("album_id"));
						DisplayMetrics dm = new DisplayMetrics();
						((WindowManager) _context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
						int size = Math.min((int) (100.0f * dm.density), 200);
						Bitmap artwork = AlbumArtUtils.getAlbumArt(_context.getContentResolver(), albumid, size);
						// Missing art falls back to the no-image picture, which is also stored in
						// _jk_Media_Infos for list thumbnails.
						if (artwork == null) {
							artwork = DecodeDrawable.getBitmap(_context.getResources(), R.drawable.sym_albumart_noimage, 200, 200);
						}
						if (_jk_Media_Infos != null) {
							_jk_Media_Infos.setArtwork(new BitmapDrawable(_context.getResources(), artwork));
						}
						if (artwork != null) {
							Bitmap bm = JK_AudioPlayerUtils.createReflectedImages(artwork);
							if (_iv_mp_artwork != null) {
								if (bm != null) {
									_iv_mp_artwork.setImageDrawable(new BitmapDrawable(_context.getResources(), bm));
								} else {
									_iv_mp_artwork.setImageDrawable(null);
								}
							}
						}
						if (_aasv_mood != null) {
							_aasv_mood.setBitmap(artwork);
						}
					}
					cursor.close();
				}
			}
		} else {
			// Clearing shows the no-image picture in both places without touching _jk_Media_Infos.
			Bitmap artwork = DecodeDrawable.getBitmap(_context.getResources(), R.drawable.sym_albumart_noimage, 200, 200);
			if (artwork != null) {
				Bitmap bm = JK_AudioPlayerUtils.createReflectedImages(artwork);
				if (_iv_mp_artwork != null) {
					if (bm != null) {
						_iv_mp_artwork.setImageDrawable(new BitmapDrawable(_context.getResources(), bm));
					} else {
						_iv_mp_artwork.setImageDrawable(null);
					}
				}
			}
			if (_aasv_mood != null) {
				_aasv_mood.setBitmap(artwork);
			}
		}
	}

	private BroadcastReceiver mRecvMP = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each action string is tested in turn; since they all differ, at most one block runs
			// for a given broadcast.
			final String action = intent.getAction();

			if (action.equals("action.MPUpdateUI.PlayStatus")) {
				// PlayStatus is a serializable read as text; PLAY shows st_play, PAUSE also
				// freezes the visualizer, and STOP or anything else shows st_pause.
				final String PlayStatus = intent.getExtras().getSerializable("PlayStatus").toString();
				if (PlayStatus.equals("PLAY")) {
					_iv_mp_playpause.setImageResource(R.drawable.st_play);
				} else if (PlayStatus.equals("PAUSE")) {
					_iv_mp_playpause.setImageResource(R.drawable.st_pause);
					VisualizerUpdate(false);
				} else if (PlayStatus.equals("STOP")) {
					_iv_mp_playpause.setImageResource(R.drawable.st_pause);
				} else {
					_iv_mp_playpause.setImageResource(R.drawable.st_pause);
				}
			}

			if (action.equals("action.MPUpdateUI.MediaInfos")) {
				String path = intent.getExtras().getString("action.MPUpdateUI.MediaInfos.MediaPath");
				update_MediaInfos(path);
			}
			if (action.equals("action.MPUpdateUI.MediaBitmap")) {
				// Coalesces artwork updates: a still-pending message is removed before a new one
				// is sent, so a burst of broadcasts loads the artwork once, and the next skip may
				// blank it again.
				if(uiHandler != null){
					if(uiHandler.hasMessages(MSG_MEDIA_BITMAP))
						uiHandler.removeMessages(MSG_MEDIA_BITMAP);
					uiHandler.sendEmptyMessage(MSG_MEDIA_BITMAP);
				}
				isBitmapClearable = true;
			}

			if (action.equals("action.MPUpdateUI.Visualizer")) {
				// Enabling goes through VisualizerInit, which still requires playback; disabling
				// only stops updates.
				boolean enable = intent.getBooleanExtra("Enable", false);
				if(enable){
					VisualizerInit(true);
				}
				else
					VisualizerUpdate(false);
			}

			if (action.equals("action.MPUpdateUI.ResetMarquee")) {
            	startScrollingText();
			}

			if (action.equals("Update_MP_SeekBar")) {
				int current = intent.getIntExtra("current", 0);
				int total = intent.getIntExtra("total", 0);

				// Both values 0 resets the bar; otherwise the max is set only when it changed, and
				// the progress is ignored while the user drags.
				if (current == 0 && total == 0) {
					_sbar.setProgress(0);
				} else {
					if (_sbar.getMax() != total) {
						_sbar.setMax(total);
					}
					if (updateSeekBar) {
						_sbar.setProgress(current);
					}
				}
			}

			if (action.equals("Update_MP_Time")) {
				_tv_start.setText(intent.getExtras().getString("current"));
				_tv_end.setText(intent.getExtras().getString("total"));
			}

            if (action.equals("OpenLink")) {
                // A confirmed connection clears the pending and retry flags.
                if (intent.getExtras().getBoolean("OpenLink_Connected")) {
                    bConnectOpenLink = false;
                    bBTConnectFailed = false;
                }
            }

			if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
				// Percentage from level and scale with integer division: level 45 of scale 50
				// gives 90; missing extras default to 1 of 1, giving 100.
				_iBatteryLevel = intent.getIntExtra("level", 1) * 100 / intent.getIntExtra("scale", 1);
				switch (intent.getIntExtra("status", -1)) {
				case BatteryManager.BATTERY_STATUS_CHARGING:
					_bBatteryCharging = true;
					if (hBatteryAnim != null)
						hBatteryAnim.sendEmptyMessage(0);
					break;
				case BatteryManager.BATTERY_STATUS_FULL:
					_bBatteryCharging = false;
					int chargePlug = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
					boolean usbCharge = (chargePlug == BatteryManager.BATTERY_PLUGGED_USB);
					boolean acCharge = (chargePlug == BatteryManager.BATTERY_PLUGGED_AC);
					if (usbCharge || acCharge) {
						if (_anim != null)
							_anim.stop();
					} else {
						if (_anim != null)
							_anim.stop();
					}
					_iv_mp_battery.setBackgroundResource(R.drawable.battery_100);
					break;
				case BatteryManager.BATTERY_STATUS_UNKNOWN:
					_bBatteryCharging = false;
					_iv_mp_battery.setBackgroundResource(R.drawable.battery_unknown);
					break;
				default:
					_bBatteryCharging = false;
					if (_anim != null)
						_anim.stop();
					// Not charging: the level picks a static icon, for example 90 gives battery_80
					// and 15 gives battery_10.
					if (_iBatteryLevel == 100) {
						_iv_mp_battery.setBackgroundResource(R.drawable.battery_100);
					} else if (_iBatteryLevel >= 80 && _iBatteryLevel < 100) {
						_iv_mp_battery.setBackgroundResource(R.drawable.battery_80);
					} else if (_iBatteryLevel >= 60 && _iBatteryLevel < 80) {
						_iv_mp_battery.setBackgroundResource(R.drawable.battery_60);
					} else if (_iBatteryLevel >= 40 && _iBatteryLevel < 60) {
						_iv_mp_battery.setBackgroundResource(R.drawable.battery_40);
					} else if (_iBatteryLevel >= 20 && _iBatteryLevel < 40) {
						_iv_mp_battery.setBackgroundResource(R.drawable.battery_20);
					} else if (_iBatteryLevel >= 10 && _iBatteryLevel < 20) {
						_iv_mp_battery.setBackgroundResource(R.drawable.battery_10);
					} else if (_iBatteryLevel >= 0 && _iBatteryLevel < 10) {
						_iv_mp_battery.setBackgroundResource(R.drawable.battery_0);
					}
					break;
				}

			}

			if (action.equals("Status A2DP")) {
				a2dp_connected = intent.getBooleanExtra("Status_A2DP", false);
				if (a2dp_connected) {
					_iv_mp_A2DP.setImageResource(R.drawable.st_a2dp_on);
				} else {

					_iv_mp_A2DP.setImageResource(R.drawable.st_a2dp_off);

				}
			}

			if (action.equals("Status HandsFree")) {
				boolean handsfree = intent.getBooleanExtra("Status_HandsFree", false);
				if (handsfree) {

					_iv_mp_handsfree.setImageResource(R.drawable.st_handsfree_on);
				} else {

					_iv_mp_handsfree.setImageResource(R.drawable.st_handsfree_off);
				}
			}

            if (action.equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
                // When external storage goes away, playback pauses and the screen closes.
                pauseAudio();
                finish();
            }

            if (action.equals("Media Unmount")) {
                pauseAudio();
                finish();
            }

            if (action.equals(Intent.ACTION_AIRPLANE_MODE_CHANGED)) {
                // The state extra is true when airplane mode turns on.
                if (intent.getExtras().getBoolean("state", false)) {
                    _iv_mp_signal.setVisibility(View.GONE);
                    _iv_mp_airplane.setVisibility(View.VISIBLE);
                    _iv_mp_airplane.setImageResource(R.drawable.airplanemode);
                } else {
                    _iv_mp_signal.setVisibility(View.VISIBLE);
                    _iv_mp_airplane.setVisibility(View.GONE);
                }
            }

			if (action.equals("android.intent.action.HEADSET_PLUG")) {
				int state = intent.getExtras().getInt("state");
				// Headset removal (state 0) pauses playback if it was playing.
				switch (state) {
				case 0:

					try {
						if (mMusicService.isMusicPlaying()) 
							pauseAudio();
					} catch (RemoteException e) {
						e.printStackTrace();
					}

					break;
				}
			}

			if (action.equals("BT_ON")) {

				_iv_mp_bt.setImageResource(R.drawable.st_bt_on);
			}

			if (action.equals("BT_OFF")) {
				_iv_mp_bt.setImageResource(R.drawable.st_bt_off);
                // Bluetooth turning off also lifts the socket-failure block for this session; the
                // stored value stays as saved.
                bBTSocketFailed = false;
			}

			if (action.equals(Intent.ACTION_TIME_TICK)) {
				initClockInfo();
			}

			if (action.equals("BCRCV_SCAN_FINISHED")) {
				// Only when the loading dialog was shown at start; getSaveData then runs again
				// after the scan.
				if (_pro_dialog != null) {
					_pro_dialog.dismiss();
					getSaveData();
				}
			}


			if (action.equals("Playlist Updated")) {
				// A playlist change resets the play icon, artwork, visualizer and track text until
				// new details arrive.
				_iv_mp_playpause.setImageResource(R.drawable.st_pause);
				_iv_mp_artwork.setImageResource(R.drawable.sym_albumart_noimage);
				VisualizerUpdate(false);
				clearScrollingText();	
			}
			
			if (action.equals("action.SmsReaderPopUp.Pause")) {
				// SysPause true pauses and remembers whether music was playing; false resumes only
				// what that pause stopped.
				boolean sysPause = intent.getExtras().getBoolean("SysPause");
				VOICE_AudioCtrl(sysPause);
			}

            if (action.equals("ConnectTCCFailed")) {
                // Only retried while a connection is pending.
                if(bConnectOpenLink)
                    queryDeviceService();
            }

            if (action.equals("ConnectSocketFailed")) {
                // Stored in "Preference" so the block on the connect menu survives a restart.
                bBTSocketFailed = true;

                SharedPreferences prefer = getSharedPreferences("Preference", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefer.edit();
                editor.putBoolean("bBTSocketFailed", bBTSocketFailed);
                editor.commit();
            	bConnectOpenLink = false;

                Toast.makeText(_context, "Bluetooth socket failed. Please turn off bluetooth or reboot mobile device.", Toast.LENGTH_LONG).show();
            }
		}
	};

	private BroadcastReceiver mRecvMB = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();

			// The service is suspended and this screen torn down and finished before
			// JK_RemoteControl starts in a new task, with any existing instance brought forward by
			// clearing what sits above it.
			if (action.equals(ACTION_START_REMOTEUI)) {
                if (mMusicService != null) {
                    try {
                        mMusicService.suspend();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                do_before_finish();
                finish();

				Intent UI = new Intent(JK_Music_Player.this, JK_RemoteControl.class);
				UI.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(UI);
			}
		}

	};

	private void initClockInfo() {
		// 24-hour HH:MM from the device's local time, so 9:05 shows "09:05"; refreshed on every
		// ACTION_TIME_TICK.
		Time t = new Time(); // or Time t=new Time("GMT+8") for device setting
		t.setToNow(); // get system time
		int hour = t.hour;
		int minute = t.minute;

		String str_hour = String.format(Locale.getDefault(), "%02d", hour);// hour
		String str_minute = String.format(Locale.getDefault(), "%02d", minute);// minute
		_tv_system_time.setText(str_hour + ":" + str_minute);
	}

	private void initStatus() {
		// Without an adapter the Bluetooth icons keep their layout state. With Bluetooth on, A2DP
		// routing is read from AudioManager and mirrored to Preference as A2DP, and hands-free
		// comes from the stored HandsFree value. With it off, Preference_StartBluetooth turns it
		// on and leaves the icons unchanged; otherwise all three icons show off.
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter != null) {
			if (adapter.isEnabled()) {
				_iv_mp_bt.setImageResource(R.drawable.st_bt_on);

				AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				SharedPreferences prefer = getSharedPreferences("Preference", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = prefer.edit();
				if (am.isBluetoothA2dpOn()) {
					a2dp_connected = true;
					_iv_mp_A2DP.setImageResource(R.drawable.st_a2dp_on);
					editor.putBoolean("A2DP", true);
				} else {
					a2dp_connected = false;
					_iv_mp_A2DP.setImageResource(R.drawable.st_a2dp_off);
					editor.putBoolean("A2DP", false);
				}
				editor.commit();

				boolean handsfree = prefer.getBoolean("HandsFree", false);
				if (handsfree) {
					_iv_mp_handsfree.setImageResource(R.drawable.st_handsfree_on);
				} else {
					_iv_mp_handsfree.setImageResource(R.drawable.st_handsfree_off);
				}
			} else {
				try {
					if (_default_prefs.getBoolean("Preference_StartBluetooth", false)) {
						adapter.enable();
					} else {
						_iv_mp_bt.setImageResource(R.drawable.st_bt_off);
						_iv_mp_A2DP.setImageResource(R.drawable.st_a2dp_off);
						_iv_mp_handsfree.setImageResource(R.drawable.st_handsfree_off);
						a2dp_connected = false;
					}
				} catch (java.lang.ClassCastException cce) {
				}
			}
		}

		SharedPreferences prefer = getSharedPreferences("Preference", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefer.edit();

		editor.putInt("CurrentMode", 0);
		editor.commit();

		// Read once here; getSaveData uses them to choose the network icon.
		_bAirModeEnabled = Utils.isAirplaneModeOn(_context);
		TelephonyManager telephoneMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		_iSimStatus = telephoneMgr.getSimState();
	}
	
	private void startScrollingText() {
		// The setting is read again on each call, so a change made on the preferences screen
		// applies when it returns with RESULT_OK.
		String strTextScrolling = _default_prefs.getString("Preference_TextScrolling", "2");
		if(strTextScrolling.equals("1"))
			_scrolling = 1;
		else if (strTextScrolling.equals("2"))
			_scrolling = 2;
		else if (strTextScrolling.equals("3"))
			_scrolling = 3;

		// All lines stop first so scrolling restarts from the title; the chain set up in
		// initResources carries it on to artist and album.
		stopScrollingText();
		
		if(_scrolling > 1 && marqueeltext1 != null){
			marqueeltext1.restartScrolling();
		}

		if(_scrolling > 1 && marqueeltextMood != null){
			marqueeltextMood.restartScrolling();
		}					
	}
	
	
	private void stopScrollingText() {

		if (marqueeltext1 != null) 
			marqueeltext1.stopScrolling();		
		if (marqueeltext2 != null)
			marqueeltext2.stopScrolling();
		if (marqueeltext3 != null) 
			marqueeltext3.stopScrolling();
		if (marqueeltextMood != null) 
			marqueeltextMood.stopScrolling();

	}
	
	private void loadScrollingText(String TrackName, String ArtistName, String AlbumName) {

		// Text is swapped while scrolling is stopped, then scrolling restarts from the title.
		stopScrollingText();
		
		marqueeltext1.setText(TrackName);
		marqueeltext2.setText(ArtistName);
		marqueeltext3.setText(AlbumName);
		marqueeltextMood.setText(TrackName);
		
        startScrollingText();
	}
	
	private void clearScrollingText() {

		stopScrollingText();
		
		marqueeltext1.setText("");
		marqueeltext2.setText("");
		marqueeltext3.setText("");
		marqueeltextMood.setText("");
		
	}
	
	private void getA2DP_PlayStatus() {
		// Resumes playback after a restart only when onPause recorded playback over A2DP and the
		// service is bound and not playing.
		boolean a2dp_playing = _preferences.getBoolean("A2DP_PLAYING", false);
		if (a2dp_playing) {
            try {
                if (mMusicService != null && !mMusicService.isMusicPlaying())
                    mMusicService.play();
            } catch (RemoteException ex) {
                ex.printStackTrace();
            }
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		// Volume keys always adjust the music stream and show the volume UI; Back disables the
		// visualizer and finishes; any other key returns false.
		switch (keyCode) {

		case KeyEvent.KEYCODE_VOLUME_DOWN:
			mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
			break;
		case KeyEvent.KEYCODE_VOLUME_UP:
			mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
			break;
		case KeyEvent.KEYCODE_BACK:
			VisualizerInit(false);
			finish();
			break;
		
			default:
				ret = false;
			break;
			
		}
		return ret;
	}

	// Note battery Animation
	private Handler hBatteryAnim = new Handler() {
		// Message 0 starts the charging animation on the main thread; the battery broadcast and
		// focus changes post it.
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				startBatteryAnim();
				break;
			}
		}
	};

	private void startBatteryAnim() {
		// At 100 percent the animation stops and the full image is set. Otherwise the background
		// for the level's range is set, so 65 gives anim_battery_60, the old animation is stopped,
		// and the new background's animation is started through a post to the view's queue.
		if (_iBatteryLevel == 100) {
			if (_anim != null)
				_anim.stop();
			_iv_mp_battery.setImageResource(R.drawable.battery_100);
		} else {
			if (_iBatteryLevel >= 80 && _iBatteryLevel < 100)
				_iv_mp_battery.setBackgroundResource(R.anim.anim_battery_80);
			else if (_iBatteryLevel >= 60 && _iBatteryLevel < 80)
				_iv_mp_battery.setBackgroundResource(R.anim.anim_battery_60);
			else if (_iBatteryLevel >= 40 && _iBatteryLevel < 60)
				_iv_mp_battery.setBackgroundResource(R.anim.anim_battery_40);
			else if (_iBatteryLevel >= 20 && _iBatteryLevel < 40)
				_iv_mp_battery.setBackgroundResource(R.anim.anim_battery_20);
			else if (_iBatteryLevel < 20)
				_iv_mp_battery.setBackgroundResource(R.anim.anim_battery_10);
			if (_anim != null)
				_anim.stop();
			_anim = (AnimationDrawable) _iv_mp_battery.getBackground();

            _iv_mp_battery.post(new Runnable() {
                public void run() {
                    if (!_anim.isRunning())
                        _anim.start();
                }
            });
		}
	}

	private void bcPosition(int position) {
		// Sends the seek bar progress, in the same units as the current value of
		// Update_MP_SeekBar.
		Intent intent = new Intent(
				"com.jk.MusicService.action.SEEK");
		intent.putExtra("Position", position);
		sendBroadcast(intent);
	}

    private void VOICE_AudioCtrl(boolean isReqPause) {
		// true pauses if playing and records whether it did; false plays again only if the
		// recorded state is PLAY. Example: voice starts while music plays, so PLAY is stored and
		// playback resumes when the session ends.
		if (isReqPause == true) {
            try {
                if (mMusicService != null) {
                    if (mMusicService.isMusicPlaying()) {
                        mMusicService.pause();
                        voice_previous_playstate = Playing.PLAY;
                    } else {
                        voice_previous_playstate = Playing.PAUSE;
                    }
                } else {
                    voice_previous_playstate = Playing.PAUSE;
                }
            } catch (RemoteException ex) {
                ex.printStackTrace();
            }
		} else {

            try {
                if (mMusicService != null) {
                    if (!mMusicService.isMusicPlaying() && voice_previous_playstate == Playing.PLAY) {
                        mMusicService.play();
                    }
                }
            } catch (RemoteException ex) {
                ex.printStackTrace();
            }
		}
	}

	private void VOICE_Activate() {

		// One voice session at a time: playback pauses, the flag is set and JK_Voice opens with
		// Voice Mode 0, its result arriving under REQ_VOICECTRL.
		if (!Voice_activated) {
			VOICE_AudioCtrl(true);

			Voice_activated = true;
			Intent intent = new Intent(_context, JK_Voice.class);
			intent.putExtra("Voice Mode", 0);
			startActivityForResult(intent, REQ_VOICECTRL);
		}
	}
	
	// 32: repeat off, 33: repeat one, 35: repeat all
	private void VOICE_RepeatCtrl(int mode) {
		// Any other mode, including 34 forwarded by VOICE_ACTION, changes nothing.
		switch (mode) {
		case 32:
			if(uiHandler != null)
				uiHandler.sendEmptyMessage(MSG_REPEATOFF);
			break;
		case 33:
			if(uiHandler != null)
				uiHandler.sendEmptyMessage(MSG_REPEATONE);
			break;
		case 35:
			if(uiHandler != null)
				uiHandler.sendEmptyMessage(MSG_REPEATALL);
			break;
		}
	}

	// 48: shuffle off, 50: shuffle all
	private void VOICE_ShuffleCtrl(int mode) {
		// Any other mode, including 49 forwarded by VOICE_ACTION, changes nothing.
		switch (mode) {
		case 48:
			if(uiHandler != null)
				uiHandler.sendEmptyMessage(MSG_SHUFFLEOFF);
			break;
		case 50:
			if(uiHandler != null)
				uiHandler.sendEmptyMessage(MSG_SHUFFLEALL);
			break;
		}
	}

	private void VOICE_ACTION(int action) {
		// Runs on the voice worker thread, so it only posts handler messages; with no handler the
		// command is dropped. Voice_action is reset afterwards.
		switch (action) {

        default:
			break;
		case 32:
		case 33:
		case 34:
		case 35:
			VOICE_RepeatCtrl(action);
			break;
		case 48:
		case 49:
		case 50:
			VOICE_ShuffleCtrl(action);
			break;
		case 256: // next track
			if(uiHandler != null)
				uiHandler.sendEmptyMessage(MSG_NEXTAUDIO);			
			break;
		case 257: // previous track
			if(uiHandler != null)
				uiHandler.sendEmptyMessage(MSG_PREVAUDIO);
			break;
		case 128: // mood view
			if(uiHandler != null)
				uiHandler.sendEmptyMessage(MSG_MOOD_VIEW);
			break;
			
		}
		Voice_action = 0;
	}

	private SensorEventListener ProximityListener = new SensorEventListener() {
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {			
		}

		@Override
		public void onSensorChanged(SensorEvent event) {

			// A near reading is one under a tenth of the sensor's maximum range, e.g. below 0.5
			// for a range of 5. It arms the wave unless it comes within 500 ms of registration or
			// of the previous near reading, which disarms it; a following far reading with the
			// wave armed opens voice control.
			if (mProximitySensor != null) {
                if (event.values[0] < mProximitySensor.getMaximumRange() / 10.f) {
                    if ((System.currentTimeMillis() - SensorRegTime) < 500) {
                        SensorPrevState = 0;
                    } else if (SensorPrevState == 0) {
						SensorPrevState = 1;
					}

					SensorRegTime = System.currentTimeMillis();				
				} else {
					if(SensorPrevState == 1){
						VOICE_Activate();
					}
					SensorPrevState = 0;
				}
			}
		}
	};

	private void ProximitySensor_init() {
		// Registers only when the Voice Sensor setting is on and no listener is registered yet;
		// the 500 ms window starts at registration.
		if (_default_prefs.getBoolean("Voice Sensor", false)) {
			if (mSensorManager == null && mProximitySensor == null) {

				mSensorManager = (SensorManager) getSystemService(
                        Context.SENSOR_SERVICE);
				mProximitySensor = mSensorManager
                        .getDefaultSensor(Sensor.TYPE_PROXIMITY);

				SensorRegTime = System.currentTimeMillis();
				mSensorManager.registerListener(ProximityListener,
                        mProximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
				SensorPrevState = 0;
			}
		}

	}
	
	private void ProximitySensor_release(){
		// Clearing both references lets ProximitySensor_init register again later.
		if(mSensorManager != null && mProximitySensor != null){
			mSensorManager.unregisterListener(ProximityListener);
			mSensorManager = null;
			mProximitySensor = null;
            SensorPrevState = 0;

        }		
	}
	
	private void queryDeviceService() {
		// Called after a TCC connection failure while a connection is pending. If the device's
		// cached UUIDs include TCC_UUID, the device is resent once and a second failure gives up;
		// otherwise a fresh discovery is requested and the one-shot receiver decides from the
		// fetched UUIDs whether to resend or give up.
		ParcelUuid[] uuids = servicesFromDevice(btDevice);
		if (isServiceAvailable(uuids)) {
			JK_Log.GeneralLog_v("queryDeviceService()", "service uuid available", false);
			if(!bBTConnectFailed) {
				bBTConnectFailed = true;
				sendDevice2Service(btDevice);
			} else {
				JK_Log.GeneralLog_v("queryDeviceService()", "BT connect failed", false);
				bBTConnectFailed = false;
				bConnectOpenLink = false;
				Toast.makeText(_context, "Fail to connect to car receiver. Please turn off bluetooth or reboot car receiver.", Toast.LENGTH_LONG).show();
			}
		}
		else {
			startFetch(btDevice);
			mReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					String action = intent.getAction();
					if (BluetoothDevice.ACTION_UUID.equals(action) 
							|| "android.bleutooth.device.action.UUID".equals(action)) {
						
						Parcelable[] uuidExtra = intent
								.getParcelableArrayExtra(BluetoothDevice.EXTRA_UUID);
						
						if (isServiceAvailable(uuidExtra)) {
							sendDevice2Service(btDevice);
						} else {
							bConnectOpenLink = false;
							
							Toast.makeText(
											_context,
											"Unable to connect to Car Receiver. Please check the status of the receiver, or if the receiver supports this feature.",
											Toast.LENGTH_LONG).show();
						}
						
						unregisterReceiver(mReceiver);
						mReceiver = null;
					}
				}
			};
			// Both action strings are listened for, exactly as the receiver checks them.
			IntentFilter filter = new IntentFilter("android.bleutooth.device.action.UUID");
			filter.addAction(BluetoothDevice.ACTION_UUID);
			registerReceiver(mReceiver, filter);
		}
	}
	
	private class TouchVibrate extends TimerTask{
        @Override
        public void run(){
            JK_Vibrator.vibrator(JK_Vibrator.VIBRATOR_TYPE.LONGCLICK_DOWN, JK_Music_Player.this);
            cancelVibrateTimer();
        }
	}

	private void ToggleView(){
		// Flips and persists the mode, then shows the matching layout.
		if(getView()){
			setView(false);		
		} else {
			setView(true);
		}

		SelectView(getView());

	}
	
	private void playMood(){
		// Marks the mood valid and debounces: each call cancels the pending timers, loads the mood
		// queue after 600 ms and posts the mood after 10 s, so only the last of several quick
		// selections plays and is posted.
		if (_ml_mood != null) {
			_ml_mood.setMoodValid(true);
		}
		
		if(moodTimer != null){
			 moodTimer.cancel();
			 moodTimer.purge();
		 }
		moodTimer = new Timer();
		moodTimer.schedule(new MoodPlay(), 600);
        
		 if(moodSNSTimer != null){
			 moodSNSTimer.cancel();
			 moodSNSTimer.purge();
		 }
		 moodSNSTimer = new Timer();
		 moodSNSTimer.schedule(new MoodSelected(), 10000); // 10 sec for SNS
	    
	}
	
	// //////////////////////////////////////////////////////////
    // CANCEL TIMER
	// //////////////////////////////////////////////////////////
	private void cancelVibrateTimer(){
        // Can be called when no timer is pending; it then does nothing.
        if(touchVibrateTimer != null){
            touchVibrateTimer.cancel();
            touchVibrateTimer.purge();
            touchVibrateTimer = null;
        }
	}
	
	private class MoodPlay extends TimerTask {
		@Override
		public void run() {
			playAudio(0, -1, -1, -1, 14, true, true);
			if (moodTimer != null) {
				moodTimer.cancel();
				moodTimer.purge();
				moodTimer = null;
			}
		}
	};
		
	class MoodSelected extends TimerTask {
		@Override
		
		public void run() {
			postMood2SNS();
			moodSNSTimer.cancel();
			moodSNSTimer.purge();
			moodSNSTimer = null;

		}
	}

    private void setView(boolean MoodView)
    {
        synchronized (mutexViewState)
        {

            isMood = MoodView;
            _editor.putBoolean("key_isMood", MoodView);
            _editor.commit();
            return;
        }

    }
        	
    private boolean getView()
    {
        synchronized (mutexViewState)
        {
            return isMood;
        }
    }
    
    
	
	private void checkMoodDatabase(){
		// The analysis prompt appears only when the mood database is empty and MoodAnalyzer is not
		// running; otherwise a toast says no songs match. The Yes button checks the service again
		// before starting it with ANALYZE_OPTION 0.
		final int count = MoodParams.getMoodCount(getContentResolver());
		if(count<=0 && !ServiceUtils.isStartedService(this, MoodAnalyzer.class)){
	        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(_context);
	        alertBuilder.setTitle("Mood Blender");	        
	        alertBuilder.setCancelable(false);
	        alertBuilder.setMessage("This feature requires Mood Analyzer to analyze your songs. You may explore this feature after analysis finish. Do you want to Analyze songs?");
	        alertBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int which) {

	    	        if(!ServiceUtils.isStartedService(JK_Music_Player.this, MoodAnalyzer.class)){
						Intent intent = new Intent(JK_Music_Player.this, MoodAnalyzer.class);
						intent.putExtra("ANALYZE_OPTION", 0);
						startService(intent);
	            	}

	            }
	        });
	        alertBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	            }
	        });
	        alertBuilder.show();
		}
		else{
			Toast.makeText(_context, "No Songs for Selected Mood", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void setMoodPlay(int mood_id){
		// Mood id 14 marks mood playback in the layout; any other id clears it.
		if(_ml_mood != null){
			if (mood_id != 14){
				_ml_mood.setisMoodPlay(false);
			} else {
				_ml_mood.setisMoodPlay(true);		
			}
		}
	}
}
