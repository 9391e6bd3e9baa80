package com.jk.openlink.remotectlui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Handler;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import com.jk.FBIFService.FBIFBoundService;
import com.jk.audioPlayer.JK_Media_Infos;
import com.jk.audioPlayer.MarqueeTextView;
import com.jk.global.Constants;
import com.jk.mood.AlbumArtSingleView;
import com.jk.mood.CursorView;
import com.jk.mood.MoodLayout;
import com.jk.mood.MoodSelection;
import com.jk.musicplayer.IMusicService;
import com.jk.musicplayer.MusicUtil;
import com.jk.openlink.gesture.GestureView;
import com.jk.openlink.gesture.JVCGesture;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import android.app.KeyguardManager;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.SensorEvent;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.Toast;
import com.jk.audioPlayer.JK_AudioPlayerUtils;
import com.jk.audioPlayer.JK_Music_ContentList;
import com.jk.audioPlayer.JK_Music_ContentList_Current;
import com.jk.audioPlayer.JK_Music_Player;
import com.jk.global.Constants.A2DPStatus;
import com.jk.global.Constants.BTStatus;
import com.jk.global.Constants.HFStatus;
import com.jk.global.Constants.Mute;
import com.jk.global.Constants.OPStatus;
import com.jk.global.Constants.Playing;
import com.jk.global.Constants.RadioTimer;
import com.jk.global.Constants.Repeat;
import com.jk.global.Constants.SRC_CAT;
import com.jk.global.Constants.SRC_TYPE;
import com.jk.global.Constants.Shuffle;
import com.jk.global.Constants.StereoMono;
import com.jk.global.Constants.TP;
import com.jk.musicplayer.MusicPlayQueue;
import com.jk.openlink.R;
import com.jk.openlink.controller.JK_BKService;
import com.jk.openlink.controller.JK_CtlPara;
import com.jk.openlink.controller.JK_Log;
import com.jk.openlink.gesture.JVCGestureScrollViewActivity;
import com.jk.openlink.preference.PreferenceMainActivity;
import com.jk.tools.DecodeDrawable;
import android.content.IntentFilter;
import android.telephony.PhoneStateListener;
import android.view.KeyEvent;
import android.widget.RelativeLayout.LayoutParams;
import com.google.gson.Gson;
import com.jk.audioPlayer.JK_Opening_Movie;
import com.jk.tools.Utils;
import android.util.DisplayMetrics;
import android.annotation.SuppressLint;
import android.graphics.Point;
import android.os.Build;
import android.view.Gravity;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import com.jk.homeLauncher.JK_HomeLauncher;
import com.jk.tools.DepreciationFixUtils;
import java.util.TimerTask;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.net.Uri;
import android.view.Menu;
import android.view.MenuItem;
import com.jk.receiversettings.ReceiverSettingsActivity;
import android.text.format.Time;
import com.jk.openlink.voicectrl.JK_Voice;
import android.os.Message;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import com.jk.mood.MoodAnalyzer;
import com.jk.mood.MoodParams;
import com.jk.musicplayer.MusicService;
import com.jk.tools.AlbumArtUtils;
import com.jk.tools.ServiceUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import com.jk.global.Constants.SRC_STATUS;
import java.util.List;
import java.util.Map;
import android.telephony.SignalStrength;
import java.lang.ref.WeakReference;

/**
 * Activity that holds the remote-control screen's widgets, cached status values, timers, receivers
 * and service bindings.
 */
@SuppressWarnings({ "unused", "deprecation" })
public class JK_RemoteControl extends Activity
{
	static final String TAG = "JK_RemoteControl";
	public static final String OPENLINK = "OpenLink";
	public static final String OPENLIKDISCONNECTED = "OpenLink Disconnected";
	public static final String OPENLINK_CONNECTED = "OpenLink_Connected";
	public static final String PREFERENCE = "Preference";
	
	/**
	 * Keys naming each status value. Each text must stay unique among the keys used in one map, or
	 * one value overwrites another.
	 */
	private static final String STATUS_GS 				= "General Status";
	private static final String STATUS_A2DP 			= "STATUS_A2DP";
	private static final String STATUS_HF 				= "Hansfree";
	private static final String STATUS_BT 				= "Bluetooth";
	private static final String STATUS_TP 				= "TP";
	private static final String STATUS_PREEQ 			= "Pre EQ";
	private static final String STATUS_SOURCE 			= "Current Source";
	private static final String STATUS_REPEAT 			= "Repeat";
	private static final String STATUS_SHUFFLE 			= "Shuffle";
	private static final String STATUS_ORIENTATION		= "Current Orientation";
	private static final String STATUS_ROTATION 		= "Screen Rotation";
	private static final String STATUS_HDRADIOMUSICVIEW = "HD Radio Music View";
	private static final String STATUS_STEREOMONO 		= "Stereo Mono";
	private static final String STATUS_TIMER 			= "Timer";
	private static final String STATUS_FRONTEXISTS 		= "Front exists";
	private static final String STATUS_DISPLAYLOADING	= "Loading UI Display";
	private static final String STATUS_DISPLAYEDCHILD   = "Current ScollView Index";
	private static final String STATUS_OPENDIALOG		= "Open Dialog";
	private static final String STATUS_BTRQ      		= "BT Request Status";
	private static final String STATUS_SAFETYAGREEMNT	= "Safety Agreement";
	private static final String STATUS_MUTE				= "Mute Volume";
	/**
	 * Has the same text as OPENLINK, so the two cannot be told apart if both are used as keys in
	 * one map or bundle.
	 */
	private static final String STATUS_OPENLINK			= "OpenLink";
	private static final String STATUS_TUNERLIST		= "Tuner List";
	private static final String STATUS_NOMEDIA			= "No Media";
	private static final String STATUS_READING			= "Media Reading";
	private static final String STATUS_SOURCELIST		= "Source List";
	private static final String STATUS_PLAYING			= "Playing Song";
	private static final String STATUS_SONGTITLE		= "Song Title";
	private static final String STATUS_ARTIST			= "Artist";
	private static final String STATUS_ALBUMN			= "Albumn";
	private static final String STATUS_TUNERFREQUENCY	= "Frequency";
	private static final String STATUS_TUNERSTATIONNAME	= "Station Name";
	private static final String STATUS_RECONNECTIONSHOW = "Reconnection Show";
	/**
	 * These flags are static, so they are shared by every instance of this activity. They also
	 * keep their values when the activity is recreated in the same process.
	 * Static, so its value is shared by every instance and stays set after this activity finishes.
	 * This flag is static, so it is shared by every instance of this activity.
	 */
	public static boolean browse_status = false;
	public static boolean browse_list = false;
    // Static, so other classes can read them. _exist is true from onCreate until do_before_finish.
    // _onStop is true from onStop until the next onStart.
	public static boolean _exist = false;
	public static boolean _onStop = false;
	
	
	static final String APPS_Entries_KEY = "Installed Applications Entries";
	static final String APPS_Entryvalue_KEY = "Installed Applications Entryvalue";

	/**
	 * Gesture result codes from 1 to 9. 0 is not used, so it can stand for "no gesture".
	 */
	static final int GR_UP 					= 1;
	static final int GR_DOWN 				= 2;
	static final int GR_LEFT 				= 3;
	static final int GR_RIGHT 				= 4;
	static final int GR_L_UP 				= 5;
	static final int GR_L_DOWN 				= 6;
	static final int GR_L_LEFT 				= 7;
	static final int GR_L_RIGHT 			= 8;
	static final int GR_CLICK 				= 9;

	/**
	 * Message codes for a Handler's what field. They must stay distinct from each other. 10 is not
	 * used.
	 */
	private static final int MSG_NEXTAUDIO		    = 0;  
	private static final int MSG_PREVAUDIO 			= 1;
	private static final int MSG_REPEATOFF			= 2;
	private static final int MSG_REPEATONE			= 3;
	private static final int MSG_REPEATALL			= 4;
	private static final int MSG_SHUFFLEOFF			= 5;
	private static final int MSG_SHUFFLEALL			= 6;
	private static final int MSG_MOOD_FINISH 		= 7;
	private static final int MSG_MOOD_VIEW 			= 8;
	private static final int MSG_MOOD_NO_SONG 		= 9;
	private static final int MSG_MEDIA_BITMAP		= 11;
	private static final int MSG_MARQUEE_INIT		= 12;
	
	/**
	 * Activity request codes. They must stay distinct so each result can be matched to its
	 * request. REQ_SYSTEM_SETTINGS is public, so other classes can use the same code.
	 */
	private static final int REQ_CONTENTLIST        = 221;
	private static final int REQ_CONTENTLIST_CURRENT= 225;
	public static final int REQ_SYSTEM_SETTINGS 	= 123; 
	private static final int REQ_VOICECTRL			= 124; 
	

	ComponentName BKservice;
	private ServiceConnection FBIFConnection;
    
	private ImageView ImgView_TP;
	private ImageView ImgView_BT;
	private ImageView ImgView_HF;
	private ImageView ImgView_A2DP;
	private ImageView ImgView_AS;
	private ImageView ImgArtwork;
	private ImageView ImgView_OP;
	private ImageView iv_Volume;
	private ImageView iv_PlayPause;
	private ImageView iv_Repeat;
	private ImageView iv_Shuffle;
	private ImageView iv_ViewerArtist;
	private ImageView iv_ViewerSongTitle;
	private ImageView iv_ViewerAlbumn;
	private ImageView iv_ViewerFrequencyUnit;
	
	private TextView tv_StereoMono;
	private TextView tv_ProEQ;
	private TextView tv_Preset;
	private TextView tv_Reconnect;
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////
	/// Main image, text
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////
	private TextView tv_soucename;
	// UI Components
	private TextView txt_frequency_info;
	private TextView txt_station_info;
	private TextView txt_start_time;
	private TextView txt_end_time;
	
	private TextView _tv_system_time;
	private TextView _tv_cm_start_time;
	private TextView _tv_cm_end_time;
	private ImageView _iv_cr_mp_artwork;
	private ImageView _iv_mp_nosim;
	private ImageView _iv_mp_signal;
	private ImageView _iv_mp_airplane;
	private ImageView _iv_mp_battery;
	
	private SeekBar seekbar;
	private SeekBar _sb_cm_bt;
	private SimpleAdapter adapter;
	SimpleAdapter TunerListAdapter;
	
	private String _str_list_page;
	private String _strFreqNum;
	private String _str_media_album;
	private String _str_media_artist;
	private String _str_media_title;
	
	/**
	 * Receives the repeat-change notices from VOICE_RepeatCtrl.
	 */
	private Handler uiHandler;
	private Animation animDown;
	private Animation animUp;
	private FBIFBoundService FBIFboundservice;
	
	boolean isFBIFBound;
	protected static final String tag = "My Tag";
	
	private int _track_id;
	
	// Media player relative attribute
	private Cursor _cursor;
	private Dialog _dialog;
	private JK_Media_Infos _jk_Media_Infos;
	private Runnable _r;
	
	private boolean _b_nodisk;
    /**
     * Read only in ChangeCurrentSourceUI, which clears it after the first switch to A2DP, so that
     * path runs once per set.
     */
	private boolean _b_openlink_first_connected;
	private boolean _b_sourcelist_dialog_shown;
	
	private PowerManager.WakeLock wl_Dim;
	private AudioManager mAudioManager;
	private PowerManager mPowerManager;
	
 	Intent intentBKService;
 	Intent intentSource;
 	Intent srv_intent;

 	private AnimationDrawable _anim;

 	private boolean _b_a2dp_playing;
 		
    /**
     * 	현재 Volume Level을 확인하기 위한 변수
     * */
	private int _i_volume_level;
	
	private boolean _b = false;
	
	
	
	// new main screen elements :)
	private RelativeLayout _rl_main;
	ImageView _iv_homebutton;
	ImageView _iv_menubutton;
	RelativeLayout _rl_home_menu_btns;
	
	private MyPhoneStateListener MyListener;
	private TelephonyManager Tel;
	
	/*----------------------------------------------------------------------
	 * Protocol
	 *----------------------------------------------------------------------*/
	boolean AckSend;
	int index;
	
	private boolean isConfigurationChanging;
	
 	private View.OnTouchListener otl;
	
	private JVCGesture[] gesturectl;
	private GestureView gestures;
	float left;
	float right;
	float top;
	float bottom;
	
	// Context
	/* Common */
	// ----
	/**
	 * Initialised while the activity is being constructed, so it refers to this activity before
	 * onCreate runs. Calls that need an attached Context must not be made through it before then.
	 * Set at construction, so it refers to this activity.
	 */
	Context _context = this;
	private boolean bNoMedia = false;
	
	private MoodSelection mSelection = null;
	private MoodLayout _ml_mood = null;
	private CursorView _cv_mood = null;
	private AlbumArtSingleView _aasv_mood = null;
	private MoodLayout.CursorListener _cl_mood = null;
	
	private boolean isMood = false;
	/**
	 * Cached copy of the "Mood Send" preference. initCR_Mood updates it and sendCR_Mood checks it.
	 */
	private boolean isMoodSendEn = false;

	private boolean isAudioSWSupported = false;
	
	/**
	 * Passed unchanged to marquee.startMarquee each time media info is shown.
	 */
	int iScrolling = 1;
	
	private String str_SongTitle = "";
	private String str_Artist = "";
	private String str_Albumn = "";
	private String str_FrequencyNum = "";
	private String str_Station = "";
	private String str_Station_sub = "";
	// General UI
	private String str_GeneralStatus = "";
	
	/**
	 * Starting state before any status is received. Everything is off, the source is CD audio and
	 * the pre-EQ is "FLAT".
	 * Starts OFF, so audio switching and mood resends stay inactive until A2DP is reported on.
	 */
	Constants.A2DPStatus CurrentA2DP = Constants.A2DPStatus.OFF;
	Constants.HFStatus CurrentHF = Constants.HFStatus.OFF;
	Constants.BTStatus CurrentBT = Constants.BTStatus.OFF;
	Constants.OPStatus CurrentOP = Constants.OPStatus.OFF;
	Constants.Repeat CurrentRepeat = Constants.Repeat.OFF;
	// Shuffle
	Constants.Shuffle CurrentShuffle = Constants.Shuffle.OFF;
	/**
	 * Boxed Boolean, unlike the other flags, so it can hold null. Unboxing a null here throws.
	 */
	Boolean CurrentOrientation = false;
	Constants.StereoMono CurrentStereoMono = Constants.StereoMono.Mono;
	Constants.RadioTimer CurrentRadioTimer = Constants.RadioTimer.OFF;
	Constants.TP CurrentTP = Constants.TP.OFF;
	String CurrentPreEq = "FLAT";
	// SRC_TYPE
	/**
	 * The starting source until it is replaced. Gestures are mapped against this value.
	 * Starting source until the current one is known. It decides which case the switches below
	 * take.
     * Starts as CD audio. Codes 80, 81, 256 and 257 act on this value.
	 */
	private Constants.SRC_TYPE CurrentSource = Constants.SRC_TYPE.SRC_CDAUDIO;
	
	/**
	 * Starts true, so the screen counts as loading until this is cleared.
	 * While this is true, repeat, shuffle and EQ values are recorded but their views are not
	 * updated.
     * While true, ChangeCurrentSourceUI does nothing and EnableSeekBar leaves the time labels as
     * they are.
	 */
	private boolean UILoading_status = true;
	/**
	 * Selects the rear USB name suffixes: true gives "F"/"R", false gives "1"/"2". It must not
	 * change between building the list and handling a click, or names stop matching.
	 * Selects the back USB name suffixes used in order(): "F"/"R" when true, "1"/"2" when false.
	 */
	private boolean front_exist = false;
	/* Setting Variable */
	private boolean bluetooth_request = false;
	/**
	 * Starts true, so first-load handling applies to the first pass only once it is cleared.
	 */
	private boolean bFirstloaded = true;
	private boolean bReconnectionShow = false;
    /**
     * Set only in onRetainNonConfigurationInstance, never reset in this class.
     */
	private boolean bRotation = false;
	private boolean bMediaReading = false;
	private boolean bHDRadioMusicView = false;
	/**
	 * Null until a dialog is created. Check for null before dismissing it.
	 */
	private ProgressDialog progressDlg = null;
	
	/**
	 * Each row is a map from column key to value, in the form SimpleAdapter takes.
	 */
	ArrayList<HashMap<String, Object>> ArraySourceList = new ArrayList<HashMap<String, Object>>();
	ArrayList<HashMap<String, Object>> ArrayListTuner = new ArrayList<HashMap<String, Object>>();
	// Status of each source
	/**
	 * Must match the length of AvailableSourceList below, because the two are declared separately.
	 * Changing only one lets a count-driven loop run past the end of the array, or stop short of
	 * its last slots.
	 * Overwritten by each source-list index message. The array keeps a fixed 50 slots.
     * Every source-selection loop reads all 50 slots, so each slot must hold an object before a
     * selection code arrives. New array elements start null.
	 * Upper bound of the scan in checkAvailableSources. Every slot below this count must hold a
	 * non-null entry, because the loop dereferences each one without a null check.
	 */
	private int TotalAvailableSourceList = 50;
	/**
	 * Holds 50 slots that are all null until filled, so readers must check each entry before using
	 * it.
	 * Fixed at 50 slots.
	 * Fixed capacity of 50 entries. TotalAvailableSourceList must never exceed this length, or
	 * checkAvailableSources indexes past the end.
	 */
	private AvailableSourceListClass[] AvailableSourceList = new AvailableSourceListClass[50];
	/**
	 * Plain monitor object for synchronized blocks. Every thread must lock this same instance, so
	 * it should not be reassigned.
	 */
	private Object realSourceListLock = new Object();

	private int _scrolling;
	
	private AlertDialog alertDialog;
	
	
	
	private MarqueeViewSingle marquee;
	private MarqueeTextView marqueeltext1;
	private MarqueeTextView marqueeltext2;
	private MarqueeTextView marqueeltext3;
	private MarqueeTextView marqueeltextMood;

	private boolean enableButton = true;
	
	

	private boolean TouchEnable = true;
	
	private boolean bShowIntro = true;

	private Handler _handler;

	/**
	 * Retry state shared with sendCR_Mood. It is reset on every non-retry send.
	 */
	private int sendCR_mood_retry_cnt;
	private boolean sendCR_mood_retry_isSet;
	

	private  AlertDialog _dlg_volume;
	

	PopWindowActivity mPopWindowActivity;

	

	private int CurrentViewFlipperIndex;
	
	/**
	 * Must be set before UpdateLaunchUI runs, because ordinal() is called on it there.
	 */
	private Constants.Playing playing_status;
	private Constants.Playing voice_previous_playstate;
	/**
	 * Must be set before UpdateLaunchUI runs, because ordinal() is called on it there.
	 */
	private Constants.Mute mute_status;
	private Constants.Mute mute_status_previous;
	
	private SensorManager mSensorManager;
	private Sensor mProximitySensor;
	private int SensorPrevState;
	private long SensorRegTime;
	private SensorEventListener ProximityListener;
	
	private boolean SafetyAgreementAccepted;
	private boolean Status_Dialog_Open;
	private boolean Voice_activated;
	private int Voice_action;
	private boolean bSeekBarTouched;
	private boolean bVibrationOn;
	
	private Timer touchVibrateTimer;
	private Timer audioSWTimer;
	private Timer touchTimer;
	private Timer sendTimer;
	
	private Intent _intent_openlink_connected;
	private boolean _bAirModeEnabled;
	private boolean _bBatteryCharging;
	private int _iSimStatus;
	private int _iBatteryLevel;

	private boolean isBitmapClearable;
	
	/* Audio Interface */
	/**
	 * Used only on the local-playback path of action 9. It must be assigned before such a gesture
	 * arrives.
	 */
	public IMusicService mMusicService;
	private MusicUtil.ServiceToken mToken;
	private ServiceConnection osc;
	
	private BroadcastReceiver mReceiver;
	private BroadcastReceiver mUIReceiver;
	private BroadcastReceiver mRecvMP;
	
	private boolean isMultiTouch;
	private boolean isCursorTouch;
	private boolean isSDAvailable;
	private float touchX;
	
	/**
	 * Null until allocated. The length of each row is not fixed by this declaration.
	 */
	private int[][] TunerList;


	// byte array
	/**
	 * Shared send buffers. Each send sets only the slots it uses, and the other slots keep their
	 * last value.
     * Shared payload buffers that every send overwrites in place: slots 0 and 1 of msg_ar_byte,
     * slot 0 of msg_ar_int. Both must exist with at least that length before VOICE_ACTION runs.
	 * Must be allocated with at least two bytes before changeSource runs. Only indices 0 and 1 are
	 * written, and the same array is reused for every broadcast.
	 */
	byte[] msg_ar_byte;
	byte[] tempbyte;
	/**
	 * This one buffer is shared by every gesture and is never cleared. A branch that writes only
	 * index 0 sends whatever index 1 held from an earlier gesture, and a branch that writes
	 * nothing keeps the old index 0 too.
	 * Shared argument buffer. Only element 0 is written before each broadcast, so it must already
	 * be allocated with at least one slot before these methods run.
	 */
	int[] msg_ar_int;

		


	/**
	 * Start and end timestamps, each a long. They are both 0 until they are set.
	 */
	private long timestart,timeend;

	private Runnable _r_volume_dlg_dismiss;
	private Runnable _r_currentlist;
	private Runnable _r_list;

	
	/**
	 * All three stay null until their dialogs are shown, so each needs a null check before
	 * dismiss.
	 */
	ProgressDialog progressDlg_OpenLinkConnection = null;
	ProgressDialog progressDlg_RequestContentInfo = null;
	ProgressDialog progressDlg_GeneralStatus = null;
	
/**	 * media player 	 */

	private HashMap<String, Object> savedValues;

	

    /**
     * Key under which the mood layout object is stored. It must differ from OBJECT_SOURCELIST_DLG.
     */
    private static final String OBJECT_MOODLAYOUT = "MOODLAYOUT";

    private Timer moodTimer;
    private Timer moodSNSTimer;

    
    
/**	 * HD Radio 	 */

    private Animation hd_anim;
	private Animation tp_anim;
	
	

	private AlertDialog alertDlg_SouceList;
	/**
	 * Key under which the source-list dialog object is stored.
	 */
	private static final String OBJECT_SOURCELIST_DLG = "SOURCELIST DIALOG";
	private Constants.SRC_TYPE[] RealSourceList;

	/*
	 * Remote control screen shown on the phone while it is connected to the car
	 * receiver.
	 */

	/**
	 * Only defaults, listeners and runnables are built here. Nothing touches views or system
	 * services, which are unavailable until the activity is attached.
	 */
	public JK_RemoteControl() {
		TunerList = new int[4][20];
		_handler = new Handler();
		playing_status = Playing.PAUSE;
		voice_previous_playstate = Playing.PAUSE;
		mute_status = Mute.MUTEOFF;
		mute_status_previous = Mute.MUTEOFF;
		mSensorManager = null;
		mProximitySensor = null;
		SensorPrevState = 0;
		SensorRegTime = 0L;
		msg_ar_byte = new byte[2];
		tempbyte = new byte[2];
		msg_ar_int = new int[3];
		SafetyAgreementAccepted = false;
		Status_Dialog_Open = false;
		CurrentViewFlipperIndex = 0;
		Voice_activated = false;
		Voice_action = 0;
		bSeekBarTouched = false;
		bVibrationOn = false;
		marqueeltext1 = null;
		marqueeltext2 = null;
		marqueeltext3 = null;
		marqueeltextMood = null;
		_scrolling = 2;
		alertDialog = null;
		alertDlg_SouceList = null;
		moodSNSTimer = null;
		moodTimer = null;
		touchVibrateTimer = null;
		audioSWTimer = null;
		_intent_openlink_connected = new Intent();
		_bAirModeEnabled = false;
		_bBatteryCharging = false;
		_iSimStatus = 0;
		_iBatteryLevel = 0;
		_i_volume_level = 0;
		_b = false;
		touchTimer = null;
		sendTimer = null;
		isBitmapClearable = true;
		mMusicService = null;
		mToken = null;
		isFBIFBound = false;
		isConfigurationChanging = false;
		mPopWindowActivity = null;

		// Returning true consumes every touch, so views using otl get no click or long-press
		// handling of their own.
		otl = new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				TouchScreen(event);
				return true;
			}

		};

		AckSend = true;
		index = 0;

		mReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context content, Intent intent) {
				// After unlock, the keep-screen-on flag follows "Preference_Display", which
				// defaults to on.
				if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
					SharedPreferences settings = PreferenceManager
							.getDefaultSharedPreferences(_context);
					if (settings.getBoolean("Preference_Display", true)) {
						getWindow().setFlags(
								WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
								WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					} else
						getWindow().clearFlags(
								WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}

				if (intent.getAction().equals("action.SmsReaderPopUp.Pause")) {
					Bundle bundle = intent.getExtras();
					// The pause broadcast must carry extras. A missing "SysPause" reads as false
					// and resumes.
					boolean bPause = bundle.getBoolean("SysPause");

					VOICE_AudioCtrl(bPause);
					if (getAudioSWSupport()) {
						setCR_AudioSW(bPause);
					}
				}
			}

		};

		mUIReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context content, Intent intent) {

				Object obj = null;

				String Info = null;

				JK_CtlPara.MusicTypeFile metainf = new JK_CtlPara.MusicTypeFile();
				JK_CtlPara.TOCInfo toc = new JK_CtlPara.TOCInfo();

				int s = 0;

				Bundle bundle = intent.getExtras();
				byte SndID = bundle.getByte("SNDID");
				byte CatID = bundle.getByte("CATID");
				byte CmdID = bundle.getByte("CMDID");
				byte ObjType = bundle.getByte("OBJTYPE");
				obj = bundle.get("OBJCONTENT");

				SharedPreferences pref1 = getSharedPreferences("Preference", 0);
				int aoa_ver = pref1.getInt("AOA Support Version", 0);

				// OBJTYPE tells how OBJCONTENT is typed. 2 is int[], 5 is String, 6 is
				// MusicTypeFile, 7 is TOCInfo, and the branches below read 4 as byte[]. For 5, 6
				// and 7 a payload of the wrong class throws ClassCastException out of onReceive.
				// For 2 the try only logs a mismatch.
				if (ObjType == (byte) 2) {
					Info = "ara";
					try {
						int[] int_array = (int[]) obj;
					} catch (Exception e) {
						System.out
								.println("Class Cast Exception Error: BroadcastReceiver {int_array = (int[]) obj;}"
										+ e);
					}
				} else if (ObjType == (byte) 5) {
					Info = (String) obj;
				} else if (ObjType == (byte) 6) {
					metainf = (JK_CtlPara.MusicTypeFile) obj;
					Info = metainf.MusicS;
				} else if (ObjType == (byte) 7) {
					toc = (JK_CtlPara.TOCInfo) obj;
					Info = toc.time;
				}

				switch (SndID) {

				case (byte) 0x81:
				case (byte) 0x9C:
				case (byte) 0x9D:
				case (byte) 0xBB:
				case (byte) 0x57:
					// Media messages are dropped while UILoading_status is true. It becomes false
					// on the 0xB8 connection state and true again on 0xC4 disconnect.
					if (UILoading_status == true)
						break;

					if (CatID == (byte) 0x5B) {
						String Back1String = null;
						String Back2String = null;

						// front_exist decides the back-port labels: "R" when a front port exists,
						// otherwise "1" and "2". It is set from source-list entries of type 4.
						if (front_exist) {
							Back1String = "F";
							Back2String = "R";
						} else {
							Back1String = "1";
							Back2String = "2";
						}

						switch (CmdID) {
						// Title Name
						case (byte) 0x80:

							if (metainf.char_begin_pos > 1)
								JK_Log.e("JK_CtlPara.req_title_name() Current Song: request pos"
										+ metainf.char_begin_pos);

							if (Info == null)
								str_SongTitle = "No Name";
							else
								str_SongTitle = Info;

							JK_Log.e("JK_CtlPara.req_title_name() Current Song: "
									+ str_SongTitle);

							// The text is replaced only when the trimmed title differs from what
							// is shown. A blank title shows "No Name". The marquee is restarted
							// either way.
							if ((marquee.getText1().equals("No Name") && str_SongTitle
									.trim().equals(""))
									|| str_SongTitle.trim().equals(
											marquee.getText1())) {
								if (str_SongTitle.trim().equals("")) {
									marquee.setText1("No Name");
								} else {
									JK_Log.e("JK_CtlPara.req_title_name() Song title Same");
								}
							} else {
								if (str_SongTitle.trim().equals(""))
									marquee.setText1("No Name");
								else
									marquee.setText1(str_SongTitle.trim());
							}

							marquee.reset();
							marquee.startMarquee(iScrolling);

							break;

						// Album
						case (byte) 0x91:

							if (Info == null) {
								str_Albumn = "No Name";
							} else
								str_Albumn = Info;

							if ((marquee.getText3().equals("No Name") && str_Albumn
									.trim().equals(""))
									|| str_Albumn.trim().equals(marquee.getText3())) {
								if (str_Albumn.trim().equals(""))
									marquee.setText3("No Name");
								else
									JK_Log.e("JK_CtlPara.req_title_name() Song Albumn Same");
							} else {
								if (str_Albumn.trim().equals(""))
									marquee.setText3("No Name");
								else
									marquee.setText3(str_Albumn.trim());
							}

							break;

						// Artist
						case (byte) 0x81:

							if (Info == null)
								str_Artist = "No Name";
							else
								str_Artist = Info;

							if ((marquee.getText2().equals("No Name") && str_Artist
									.trim().equals(""))
									|| str_Artist.trim().equals(marquee.getText2())) {
								if (str_Artist.trim().equals(""))
									marquee.setText2("No Name");
								else
									JK_Log.e("JK_CtlPara.req_title_name() Song Artist Same");
							} else {
								if (str_Artist.trim().equals(""))
									marquee.setText2("No Name");
								else
									marquee.setText2(str_Artist.trim());
							}

							break;

						// Play Status
						case (byte) 0x98:
						case (byte) 0x07:
							// Play status is ignored for Android audio-only sources.
							if (CurrentSource != SRC_TYPE.SRC_FrontUSB_ANDROID_AUDIO_ONLY
									&& CurrentSource != SRC_TYPE.SRC_BackUSB1_ANDROID_AUDIO_ONLY
									&& CurrentSource != SRC_TYPE.SRC_BackUSB2_ANDROID_AUDIO_ONLY
									&& CurrentSource != SRC_TYPE.SRC_FrontUSB_ANDROID_AUDIO_ONLY_Y2015
									&& CurrentSource != SRC_TYPE.SRC_BackUSB1_ANDROID_AUDIO_ONLY_Y2015
									&& CurrentSource != SRC_TYPE.SRC_BackUSB2_ANDROID_AUDIO_ONLY_Y2015) {
								if (metainf.play_mode == 5
										|| metainf.play_mode == 21) {
									iv_PlayPause
											.setImageResource(R.drawable.st_play);
									str_GeneralStatus = "";
									stopGeneralStatusIntent();
									playing_status = Playing.PLAY;
									enableButton = true;
									bMediaReading = false;
									if (CurrentSource == SRC_TYPE.SRC_FrontUSB_ANDROID_BROWSING_Y2015
											|| CurrentSource == SRC_TYPE.SRC_BackUSB1_ANDROID_BROWSING_Y2015
											|| CurrentSource == SRC_TYPE.SRC_BackUSB2_ANDROID_BROWSING_Y2015) {
										tv_soucename.setText(CurrentSource
												.getSourceName());
									}
								} else if (metainf.play_mode == 37) {
									iv_PlayPause
											.setImageResource(R.drawable.st_pause);
									playing_status = Playing.PAUSE;
									enableButton = true;
								} else if (metainf.play_mode == -123) {
									iv_PlayPause
											.setImageResource(R.drawable.st_pause);
									playing_status = Playing.PAUSE;
									clearSeekbar();
									clearText();
									txt_end_time.setText("");
									playing_status = Playing.PAUSE;
								} else if (metainf.play_mode == -91) {
									// Both branches show "READING". bMediaReading is only set when
									// a disc is present.
									if (_b_nodisk) {
										tv_soucename.setText("READING");
										stopGeneralStatusIntent();
									} else {
										tv_soucename.setText("READING");
										stopGeneralStatusIntent();
										bMediaReading = true;
									}
									txt_end_time.setText("");
									playing_status = Playing.PAUSE;
									enableButton = false;
								} else if (metainf.play_mode == -59) {
									txt_end_time.setText("");
									playing_status = Playing.PAUSE;
								}
							}
							break;

						// Time
						case (byte) 0x02:
							if (ObjType == (byte) 0x02) {
								int int_array[] = (int[]) obj;

								// Builds the elapsed-time label from int_array[0..2]. The leading
								// part is omitted when it is 0, and the next two parts are
								// zero-padded to two digits. For example {0,3,5} gives "03:05"
								// and {1,2,7} gives "1:02:07".
								if (int_array[0] > 0)
									Info = Integer.toString(int_array[0]) + ":";
								else
									Info = "";
								if (int_array[1] < 10)
									Info += "0" + Integer.toString(int_array[1])
											+ ":";
								else
									Info += Integer.toString(int_array[1]) + ":";
								if (int_array[2] < 10)
									Info += "0" + Integer.toString(int_array[2]);
								else
									Info += Integer.toString(int_array[2]);

								String end_time;

								// Total length uses weights of 3600, 60 and 1 on int_array[3], [4]
								// and [5]. For example {1,2,3} gives 3600 + 120 + 3 = 3723, and
								// {0,4,10} gives 250. The elapsed value below uses the same
								// weights, so progress and max stay on one scale.
								s = (int_array[3] * 60 * 60) + (int_array[4] * 60)
										+ (int_array[5]);

								// The end label and thumb are rebuilt only when the length changes
								// or the label is still empty. A length of 0 hides the thumb and
								// blanks the end time. Elapsed time is still written below either
								// way.
								if (seekbar.getMax() != s) {
									if (s == 0) {
										txt_end_time.setText("");
										seekbar.setThumb(getResources()
												.getDrawable(
														R.drawable.seek_thumb_transparent));
									} else {
										if (int_array[3] > 0)
											end_time = Integer
													.toString(int_array[3]) + ":";
										else
											end_time = "";
										if (int_array[4] < 10)
											end_time += "0"
													+ Integer
															.toString(int_array[4])
													+ ":";
										else
											end_time += Integer
													.toString(int_array[4]) + ":";
										if (int_array[5] < 10)
											end_time += "0"
													+ Integer
															.toString(int_array[5]);
										else
											end_time += Integer
													.toString(int_array[5]);

										// setMax comes before any setProgress in this update,
										// because a SeekBar clamps progress to the current max and
										// would otherwise cut the new position short.
										seekbar.setMax(s);
										seekbar.setThumb(getResources()
												.getDrawable(R.drawable.seek_thumb));
										txt_end_time.setText(end_time);
									}
								} else {
									if (txt_end_time.getText() == "") {
										if (s == 0) {
											txt_end_time.setText("");
											seekbar.setThumb(getResources()
													.getDrawable(
															R.drawable.seek_thumb_transparent));
										} else {
											if (int_array[3] > 0)
												end_time = Integer
														.toString(int_array[3]) + ":";
											else
												end_time = "";
											if (int_array[4] < 10)
												end_time += "0"
														+ Integer
																.toString(int_array[4])
														+ ":";
											else
												end_time += Integer
														.toString(int_array[4])
														+ ":";
											if (int_array[5] < 10)
												end_time += "0"
														+ Integer
																.toString(int_array[5]);
											else
												end_time += Integer
														.toString(int_array[5]);

											seekbar.setThumb(getResources()
													.getDrawable(
															R.drawable.seek_thumb));
											txt_end_time.setText(end_time);
										}
									}
								}

								// Elapsed position uses the same 3600/60/1 weights as the maximum
								// above. For example {0,3,25} gives 180 + 25 = 205, so against a
								// max of 250 the bar sits at 205 of 250. Secondary progress always
								// follows the receiver, and primary progress does so only while
								// the user is not dragging.
								s = (int_array[0] * 60 * 60)
										+ (int_array[1] * 60) + (int_array[2]);
								seekbar.setSecondaryProgress(s);

								if (!bSeekBarTouched)
									seekbar.setProgress(s);
								txt_start_time.setText(Info);
							}
							break;

						case (byte) 0x03:
							if (ObjType == (byte) 0x02) {
								int int_array[] = (int[]) obj;
								// A no-media report only applies when it comes from the sender
								// that serves the current source: 0x57 for mass storage and
								// special USB, 0x9C for iPod, 0x9D for Android, 0x81 for CD and
								// 0xBB for SD. Reports from other senders are ignored.
								if (int_array[0] == 6) {
									switch (CurrentSource) {
									case SRC_FrontUSB_MassStorage:
									case SRC_BackUSB1_MassStorage:
									case SRC_BackUSB2_MassStorage:
									case SRC_FrontUSB_SPECIAL:
									case SRC_BackUSB1_SPECIAL:
									case SRC_BackUSB2_SPECIAL:
										if (SndID == (byte) 0x57) {
											clearText();
											str_GeneralStatus = "NO USB";
											tv_soucename.setText("NO USB");
											enableButton = false;
											clearSeekbar();
											resetIndicator();
										}
										break;

									case SRC_FrontUSB_iPodHeadUnit:
									case SRC_FrontUSB_iPodMode:
									case SRC_FrontUSB_iPodAppMode:
										if (SndID == (byte) 0x9C) {
											clearText();
											str_GeneralStatus = "NO USB";
											ImgArtwork
													.setImageResource(R.drawable.sr_usb);
											tv_soucename.setText("NO USB");
											enableButton = false;
											clearSeekbar();
											resetIndicator();
										}
										break;

									case SRC_BackUSB1_iPodHeadUnit:
									case SRC_BackUSB1_iPodMode:
									case SRC_BackUSB1_iPodAppMode:
										if (SndID == (byte) 0x9C) {
											clearText();
											str_GeneralStatus = "NO USB";
											ImgArtwork
													.setImageResource(R.drawable.sr_usb);
											tv_soucename.setText("NO USB");
											enableButton = false;
											clearSeekbar();
											resetIndicator();
										}
										break;

									case SRC_BackUSB2_iPodHeadUnit:
									case SRC_BackUSB2_iPodMode:
									case SRC_BackUSB2_iPodAppMode:
										if (SndID == (byte) 0x9C) {
											clearText();
											str_GeneralStatus = "NO USB";
											ImgArtwork
													.setImageResource(R.drawable.sr_usb);
											tv_soucename.setText("NO USB");
											enableButton = false;
											clearSeekbar();
											resetIndicator();
										}
										break;

									case SRC_FrontUSB_ANDROID_AUDIO_ONLY:
									case SRC_FrontUSB_ANDROID_BROWSING:
									case SRC_BackUSB1_ANDROID_AUDIO_ONLY:
									case SRC_BackUSB1_ANDROID_BROWSING:
									case SRC_BackUSB2_ANDROID_AUDIO_ONLY:
									case SRC_BackUSB2_ANDROID_BROWSING:
									case SRC_FrontUSB_ANDROID_AUDIO_ONLY_Y2015:
									case SRC_FrontUSB_ANDROID_BROWSING_Y2015:
									case SRC_BackUSB1_ANDROID_AUDIO_ONLY_Y2015:
									case SRC_BackUSB1_ANDROID_BROWSING_Y2015:
									case SRC_BackUSB2_ANDROID_AUDIO_ONLY_Y2015:
									case SRC_BackUSB2_ANDROID_BROWSING_Y2015:
										if (SndID == (byte) 0x9D) {
											clearText();
											str_GeneralStatus = "NO USB";
											ImgArtwork
													.setImageResource(R.drawable.sr_usb);
											tv_soucename.setText("NO USB");
											enableButton = false;
											clearSeekbar();
											resetIndicator();
										}
										break;

									case SRC_CDAUDIO:
									case SRC_CDDATA:
										if (SndID == (byte) 0x81) {
											clearText();
											str_GeneralStatus = "NO DISC";
											tv_soucename.setText(str_GeneralStatus);
											enableButton = false;
											clearSeekbar();
											resetIndicator();
										}
										break;

									case SRC_SD:
										if (SndID == (byte) 0xBB) {
											clearText();
											str_GeneralStatus = "No SD Media";
											tv_soucename.setText("No SD Media");
											enableButton = false;
											clearSeekbar();
											resetIndicator();
										}
										break;
									default:
										break;
									}
								}

								// An eject on a non-CD source reports it against the CD source
								// with the extra flag and 1000. On a CD source the view is cleared
								// in place.
								if (int_array[0] == 0xa) {
									str_GeneralStatus = "EJECT";
									if ((CurrentSource != SRC_TYPE.SRC_CDAUDIO
											&& CurrentSource != SRC_TYPE.SRC_CDDATA)) {
										startGeneralStatusIntent(
												SRC_TYPE.SRC_CDAUDIO, "Eject",
												true, 1000);
									} else {
										clearText();
										marquee.reset();
										clearSeekbar();
										startGeneralStatusIntent(CurrentSource,
												"Eject", false, 0);
									}
								} else if (int_array[0] == 0x12) {
									clearText();
									str_GeneralStatus = "LOAD";
									startGeneralStatusIntent(SRC_TYPE.SRC_CDDATA,
											"Load", false, 0);
									tv_soucename.setText("CD");
									bNoMedia = false;
									clearSeekbar();
								} else if (int_array[0] == 0x00) {
									bMediaReading = false;
									// int_array[3] names the media mode. The code maps 0x40 to CD
									// audio, 0x41 to CD data, 0xca/0xcb/0xce to the three iPod
									// modes, and 0xd0/0xd1 to AOA browse and audio.
									if (int_array[3] == 0x40) {
										if (CurrentSource == SRC_TYPE.SRC_CDAUDIO
												|| CurrentSource == SRC_TYPE.SRC_CDDATA) {
											// Only a report from sender 0x81 switches to CD audio.
											// A 0x41 report switches to CD data whatever the
											// sender.
											if (SndID == (byte) 0x81) {
												CurrentSource = SRC_TYPE.SRC_CDAUDIO;
												ChangeCurrentSourceUI();
												str_GeneralStatus = "CD-DA";
												ImgArtwork
														.setImageResource(R.drawable.sr_cd);
												tv_soucename.setText("CD");
											}
										}
										if (CurrentSource == SRC_TYPE.SRC_FrontUSB_MassStorage
												|| CurrentSource == SRC_TYPE.SRC_FrontUSB_SPECIAL) {
											if (SndID == (byte) 0x57)
												tv_soucename.setText("USB-F");
										} else if (CurrentSource == SRC_TYPE.SRC_BackUSB1_MassStorage
												|| CurrentSource == SRC_TYPE.SRC_BackUSB1_SPECIAL) {
											if (SndID == (byte) 0x57)
												tv_soucename.setText("USB-"
														+ Back1String);
										} else if (CurrentSource == SRC_TYPE.SRC_BackUSB2_MassStorage
												|| CurrentSource == SRC_TYPE.SRC_BackUSB2_SPECIAL) {
											if (SndID == (byte) 0x57)
												tv_soucename.setText("USB-"
														+ Back2String);
										} else if (CurrentSource == SRC_TYPE.SRC_SD) {
											tv_soucename.setText("SD");
										}
									}
									if (int_array[3] == 0x41) {
										if (CurrentSource == SRC_TYPE.SRC_CDAUDIO
												|| CurrentSource == SRC_TYPE.SRC_CDDATA) {
											CurrentSource = SRC_TYPE.SRC_CDDATA;
											ChangeCurrentSourceUI();
											str_GeneralStatus = "CD-DATA";
											ImgArtwork
													.setImageResource(R.drawable.sr_cd);
											tv_soucename.setText("CD DATA");
										}
									}
									if (int_array[3] == 0xca) {

										str_GeneralStatus = "IPOD MOD";

										if (marquee.getVisibility() != View.VISIBLE)
											marquee.setVisibility(View.VISIBLE);
										if (iv_ViewerSongTitle != null
												&& iv_ViewerSongTitle
														.getVisibility() != View.VISIBLE)
											iv_ViewerSongTitle
													.setVisibility(View.VISIBLE);
										if (iv_ViewerArtist != null
												&& iv_ViewerArtist.getVisibility() != View.VISIBLE)
											iv_ViewerArtist
													.setVisibility(View.VISIBLE);
										if (iv_ViewerAlbumn != null
												&& iv_ViewerAlbumn.getVisibility() != View.VISIBLE)
											iv_ViewerAlbumn
													.setVisibility(View.VISIBLE);

										// The port of the current iPod source is kept and only its
										// mode variant is replaced, so iPod-F stays front and
										// iPod-1 stays on back port 1.
										if (CurrentSource == SRC_TYPE.SRC_FrontUSB_iPodHeadUnit
												|| CurrentSource == SRC_TYPE.SRC_FrontUSB_iPodMode
												|| CurrentSource == SRC_TYPE.SRC_FrontUSB_iPodAppMode) {
											ImgArtwork
													.setImageResource(R.drawable.sr_ipod_ipod);
											tv_soucename.setText("iPod-F");
											CurrentSource = SRC_TYPE.SRC_FrontUSB_iPodMode;
										} else if (CurrentSource == SRC_TYPE.SRC_BackUSB1_iPodHeadUnit
												|| CurrentSource == SRC_TYPE.SRC_BackUSB1_iPodMode
												|| CurrentSource == SRC_TYPE.SRC_BackUSB1_iPodAppMode) {
											ImgArtwork
													.setImageResource(R.drawable.sr_ipod_ipod);
											tv_soucename.setText("iPod-"
													+ Back1String);
											CurrentSource = SRC_TYPE.SRC_BackUSB1_iPodMode;
										} else if (CurrentSource == SRC_TYPE.SRC_BackUSB2_iPodHeadUnit
												|| CurrentSource == SRC_TYPE.SRC_BackUSB2_iPodMode
												|| CurrentSource == SRC_TYPE.SRC_BackUSB2_iPodAppMode) {
											ImgArtwork
													.setImageResource(R.drawable.sr_ipod_ipod);
											tv_soucename.setText("iPod-"
													+ Back2String);
											CurrentSource = SRC_TYPE.SRC_BackUSB2_iPodMode;
										}

										EnableiPodControl();
										EnableSeekBar();
									}
									if (int_array[3] == 0xcb) {

										str_GeneralStatus = "HEAD MOD";

										if (marquee.getVisibility() != View.VISIBLE)
											marquee.setVisibility(View.VISIBLE);
										if (iv_ViewerSongTitle != null
												&& iv_ViewerSongTitle
														.getVisibility() != View.VISIBLE)
											iv_ViewerSongTitle
													.setVisibility(View.VISIBLE);
										if (iv_ViewerArtist != null
												&& iv_ViewerArtist.getVisibility() != View.VISIBLE)
											iv_ViewerArtist
													.setVisibility(View.VISIBLE);
										if (iv_ViewerAlbumn != null
												&& iv_ViewerAlbumn.getVisibility() != View.VISIBLE)
											iv_ViewerAlbumn
													.setVisibility(View.VISIBLE);

										if (CurrentSource == SRC_TYPE.SRC_FrontUSB_iPodHeadUnit
												|| CurrentSource == SRC_TYPE.SRC_FrontUSB_iPodMode
												|| CurrentSource == SRC_TYPE.SRC_FrontUSB_iPodAppMode) {
											ImgArtwork
													.setImageResource(R.drawable.sr_ipod_head);
											tv_soucename.setText("iPod-F");
											CurrentSource = SRC_TYPE.SRC_FrontUSB_iPodHeadUnit;
										} else if (CurrentSource == SRC_TYPE.SRC_BackUSB1_iPodHeadUnit
												|| CurrentSource == SRC_TYPE.SRC_BackUSB1_iPodMode
												|| CurrentSource == SRC_TYPE.SRC_BackUSB1_iPodAppMode) {
											ImgArtwork
													.setImageResource(R.drawable.sr_ipod_head);
											tv_soucename.setText("iPod-"
													+ Back1String);
											CurrentSource = SRC_TYPE.SRC_BackUSB1_iPodHeadUnit;
										} else if (CurrentSource == SRC_TYPE.SRC_BackUSB2_iPodHeadUnit
												|| CurrentSource == SRC_TYPE.SRC_BackUSB2_iPodMode
												|| CurrentSource == SRC_TYPE.SRC_BackUSB2_iPodAppMode) {
											ImgArtwork
													.setImageResource(R.drawable.sr_ipod_head);
											tv_soucename.setText("iPod-"
													+ Back2String);
											CurrentSource = SRC_TYPE.SRC_BackUSB2_iPodHeadUnit;
										}

										EnableiPodControl();
										EnableSeekBar();
									}
									if (int_array[3] == 0xce) {

										str_GeneralStatus = "APP MOD";

										// App modes hide the title, artist and album rows and,
										// further down, disable the seek bar. Browse and head
										// modes make them visible again.
										marquee.setVisibility(View.INVISIBLE);
										if (iv_ViewerSongTitle != null)
											iv_ViewerSongTitle
													.setVisibility(View.INVISIBLE);
										if (iv_ViewerArtist != null)
											iv_ViewerArtist
													.setVisibility(View.INVISIBLE);
										if (iv_ViewerAlbumn != null)
											iv_ViewerAlbumn
													.setVisibility(View.INVISIBLE);

										if (CurrentSource == SRC_TYPE.SRC_FrontUSB_iPodHeadUnit
												|| CurrentSource == SRC_TYPE.SRC_FrontUSB_iPodMode
												|| CurrentSource == SRC_TYPE.SRC_FrontUSB_iPodAppMode) {
											ImgArtwork
													.setImageResource(R.drawable.sr_ipod_app);
											tv_soucename.setText("iPod-F");
											CurrentSource = SRC_TYPE.SRC_FrontUSB_iPodAppMode;
										} else if (CurrentSource == SRC_TYPE.SRC_BackUSB1_iPodHeadUnit
												|| CurrentSource == SRC_TYPE.SRC_BackUSB1_iPodMode
												|| CurrentSource == SRC_TYPE.SRC_BackUSB1_iPodAppMode) {
											ImgArtwork
													.setImageResource(R.drawable.sr_ipod_app);
											tv_soucename.setText("iPod-"
													+ Back1String);
											CurrentSource = SRC_TYPE.SRC_BackUSB1_iPodAppMode;
										} else if (CurrentSource == SRC_TYPE.SRC_BackUSB2_iPodHeadUnit
												|| CurrentSource == SRC_TYPE.SRC_BackUSB2_iPodMode
												|| CurrentSource == SRC_TYPE.SRC_BackUSB2_iPodAppMode) {
											ImgArtwork
													.setImageResource(R.drawable.sr_ipod_app);
											tv_soucename.setText("iPod-"
													+ Back2String);
											CurrentSource = SRC_TYPE.SRC_BackUSB2_iPodAppMode;
										}

										EnableiPodControl();
										DisableSeekBar();
									}
									if (int_array[3] == 0xd0) {

										str_GeneralStatus = "AOA BROWSE";

										if (marquee.getVisibility() != View.VISIBLE)
											marquee.setVisibility(View.VISIBLE);
										if (iv_ViewerSongTitle != null
												&& iv_ViewerSongTitle
														.getVisibility() != View.VISIBLE)
											iv_ViewerSongTitle
													.setVisibility(View.VISIBLE);
										if (iv_ViewerArtist != null
												&& iv_ViewerArtist.getVisibility() != View.VISIBLE)
											iv_ViewerArtist
													.setVisibility(View.VISIBLE);
										if (iv_ViewerAlbumn != null
												&& iv_ViewerAlbumn.getVisibility() != View.VISIBLE)
											iv_ViewerAlbumn
													.setVisibility(View.VISIBLE);

										if (CurrentSource == SRC_TYPE.SRC_FrontUSB_ANDROID_BROWSING
												|| CurrentSource == SRC_TYPE.SRC_FrontUSB_ANDROID_AUDIO_ONLY
												|| CurrentSource == SRC_TYPE.SRC_FrontUSB_ANDROID_BROWSING_Y2015
												|| CurrentSource == SRC_TYPE.SRC_FrontUSB_ANDROID_AUDIO_ONLY_Y2015) {
											// Artwork and name are read from CurrentSource before
											// it is reassigned, so they reflect the variant in use
											// before this report.
											ImgArtwork
													.setImageResource(CurrentSource
															.getImageResId());
											tv_soucename.setText(CurrentSource
													.getSourceName());
											// aoa_ver comes from "AOA Support Version", which
											// disconnect resets to 0. A value of 0 selects the
											// _Y2015 variants and any other value the plain ones.
											if (aoa_ver == 0)
												CurrentSource = SRC_TYPE.SRC_FrontUSB_ANDROID_BROWSING_Y2015;
											else
												CurrentSource = SRC_TYPE.SRC_FrontUSB_ANDROID_BROWSING;
										} else if (CurrentSource == SRC_TYPE.SRC_BackUSB1_ANDROID_BROWSING
												|| CurrentSource == SRC_TYPE.SRC_BackUSB1_ANDROID_AUDIO_ONLY
												|| CurrentSource == SRC_TYPE.SRC_BackUSB1_ANDROID_BROWSING_Y2015
												|| CurrentSource == SRC_TYPE.SRC_BackUSB1_ANDROID_AUDIO_ONLY_Y2015) {
											ImgArtwork
													.setImageResource(CurrentSource
															.getImageResId());
											tv_soucename.setText(CurrentSource
													.getSourceName() + Back1String);

											if (aoa_ver == 0)
												CurrentSource = SRC_TYPE.SRC_BackUSB1_ANDROID_BROWSING_Y2015;
											else
												CurrentSource = SRC_TYPE.SRC_BackUSB1_ANDROID_BROWSING;
										} else if (CurrentSource == SRC_TYPE.SRC_BackUSB2_ANDROID_BROWSING
												|| CurrentSource == SRC_TYPE.SRC_BackUSB2_ANDROID_AUDIO_ONLY
												|| CurrentSource == SRC_TYPE.SRC_BackUSB2_ANDROID_BROWSING_Y2015
												|| CurrentSource == SRC_TYPE.SRC_BackUSB2_ANDROID_AUDIO_ONLY_Y2015) {
											ImgArtwork
													.setImageResource(CurrentSource
															.getImageResId());
											tv_soucename.setText(CurrentSource
													.getSourceName() + Back2String);
											if (aoa_ver == 0)
												CurrentSource = SRC_TYPE.SRC_BackUSB2_ANDROID_BROWSING_Y2015;
											else
												CurrentSource = SRC_TYPE.SRC_BackUSB2_ANDROID_BROWSING;
										}

										// Only the _Y2015 browsing variants get a disabled seek
										// bar. The plain browsing variants keep it enabled.
										if (CurrentSource == SRC_TYPE.SRC_FrontUSB_ANDROID_BROWSING_Y2015
												|| CurrentSource == SRC_TYPE.SRC_BackUSB1_ANDROID_BROWSING_Y2015
												|| CurrentSource == SRC_TYPE.SRC_BackUSB2_ANDROID_BROWSING_Y2015) {
											EnableAOAControl();
											DisableSeekBar();
										} else {
											EnableAOAControl();
											EnableSeekBar();
										}
									}
									if (int_array[3] == 0xd1) {

										str_GeneralStatus = "AOA AUDIO";

										marquee.setVisibility(View.INVISIBLE);
										if (iv_ViewerSongTitle != null)
											iv_ViewerSongTitle
													.setVisibility(View.INVISIBLE);
										if (iv_ViewerArtist != null)
											iv_ViewerArtist
													.setVisibility(View.INVISIBLE);
										if (iv_ViewerAlbumn != null)
											iv_ViewerAlbumn
													.setVisibility(View.INVISIBLE);

										if ((CurrentSource == SRC_TYPE.SRC_FrontUSB_ANDROID_BROWSING
												|| CurrentSource == SRC_TYPE.SRC_FrontUSB_ANDROID_AUDIO_ONLY
												|| CurrentSource == SRC_TYPE.SRC_FrontUSB_ANDROID_BROWSING_Y2015 || CurrentSource == SRC_TYPE.SRC_FrontUSB_ANDROID_AUDIO_ONLY_Y2015)) {
											ImgArtwork
													.setImageResource(CurrentSource
															.getImageResId());
											tv_soucename.setText(CurrentSource
													.getSourceName());

											if (aoa_ver == 0)
												CurrentSource = SRC_TYPE.SRC_FrontUSB_ANDROID_AUDIO_ONLY_Y2015;
											else
												CurrentSource = SRC_TYPE.SRC_FrontUSB_ANDROID_AUDIO_ONLY;
										} else if (CurrentSource == SRC_TYPE.SRC_BackUSB1_ANDROID_BROWSING
												|| CurrentSource == SRC_TYPE.SRC_BackUSB1_ANDROID_AUDIO_ONLY
												|| CurrentSource == SRC_TYPE.SRC_BackUSB1_ANDROID_BROWSING_Y2015
												|| CurrentSource == SRC_TYPE.SRC_BackUSB1_ANDROID_AUDIO_ONLY_Y2015) {
											ImgArtwork
													.setImageResource(CurrentSource
															.getImageResId());
											tv_soucename.setText(CurrentSource
													.getSourceName() + Back1String);

											if (aoa_ver == 0)
												CurrentSource = SRC_TYPE.SRC_BackUSB1_ANDROID_AUDIO_ONLY_Y2015;
											else
												CurrentSource = SRC_TYPE.SRC_BackUSB1_ANDROID_AUDIO_ONLY;
										} else if (CurrentSource == SRC_TYPE.SRC_BackUSB2_ANDROID_BROWSING
												|| CurrentSource == SRC_TYPE.SRC_BackUSB2_ANDROID_AUDIO_ONLY
												|| CurrentSource == SRC_TYPE.SRC_BackUSB2_ANDROID_BROWSING_Y2015
												|| CurrentSource == SRC_TYPE.SRC_BackUSB2_ANDROID_AUDIO_ONLY_Y2015) {
											ImgArtwork
													.setImageResource(CurrentSource
															.getImageResId());
											tv_soucename.setText(CurrentSource
													.getSourceName() + Back2String);

											if (aoa_ver == 0)
												CurrentSource = SRC_TYPE.SRC_BackUSB2_ANDROID_AUDIO_ONLY_Y2015;
											else
												CurrentSource = SRC_TYPE.SRC_BackUSB2_ANDROID_AUDIO_ONLY;
										}

										EnableAOAControl();
										DisableSeekBar();
									}
								}
							}
							break;

						case (byte) 0x04:
							if (ObjType == (byte) 0x02) {
								int int_array[] = (int[]) obj;
								changeRepeatRandom(int_array[0], int_array[1]);
							}
							break;
						default:
							break;
						}// end of switch (CmdID)
					}

					else if (CatID == 0x2D) {
						if (CmdID == 0x20) {
							byte[] byte_array = (byte[]) obj;
							// A grant (0x20 with 0xa4) sends the browse request matching the
							// source family and sets the static browse_status. A refusal (0x30
							// with 0xa4) closes the progress dialog.
							if (byte_array[0] == 0x20 && byte_array[2] == (byte) 0xa4) {

								switch (CurrentSource) {
								case SRC_FrontUSB_MassStorage:
								case SRC_BackUSB1_MassStorage:
								case SRC_BackUSB2_MassStorage:
									msg_ar_byte[0] = 0x01;
									BroadcastMSG(0x573B0E, msg_ar_byte);
									break;

								case SRC_FrontUSB_iPodHeadUnit:
								case SRC_BackUSB1_iPodHeadUnit:
								case SRC_BackUSB2_iPodHeadUnit:
									msg_ar_byte[0] = 0x00;
									BroadcastMSG(0x9C3B0D, msg_ar_byte);
									break;

								case SRC_CDAUDIO:
								case SRC_CDDATA:
									msg_ar_byte[0] = 0x01;
									BroadcastMSG(0x813B0E, msg_ar_byte);
									break;

								case SRC_SD:
									msg_ar_byte[0] = 0x01;
									BroadcastMSG(0xBB3B0E, msg_ar_byte);
									break;
								default:
									break;
								}
								browse_status = true;
							} else if (byte_array[0] == 0x30 && byte_array[2] == (byte) 0xa4) {

								if (progressDlg != null && progressDlg.isShowing()) {
									progressDlg.dismiss();
								}
								Toast.makeText(_context, "Monopoly rejected",
										Toast.LENGTH_SHORT).show();
							} else if (byte_array[0] == 0x40) {
								switch (byte_array[2]) {
								case (byte) 0xbc:
									break;

								case (byte) 0xbf:
									break;
								}
							}
						}
					}

					break;

				// Connection and Bluetooth state
				case (byte) 0xA1:
					if (CatID == (byte) 0xA1 && CmdID == (byte) 0xA1
							&& ObjType == (byte) 0x04) {
						switch (((byte[]) obj)[0]) {
						case (byte) 0xB4: {
							Toast.makeText(_context, "Connected with Car Receiver!",
									Toast.LENGTH_SHORT).show();
							JK_Log.displayUIData("JK_RemoteControl",
									"openlink initalized");
							_intent_openlink_connected.setAction("OpenLink");
							_intent_openlink_connected.putExtra(
									"OpenLink_Connected", true);
							sendBroadcast(_intent_openlink_connected);
							enableButton = true;
							if (!UILoading_status)
								clearSeekbar();
							JK_Log.displayUIData("JK_RemoteControl",
									"Current OP off");
							// This is sent before CurrentOP is set to ON and before the FB/TW
							// connect messages.
							BroadcastMSG(0x503B12, msg_ar_byte);
							CurrentOP = OPStatus.ON;
							SharedPreferences.Editor editor1 = _context
									.getSharedPreferences("Preference", 0).edit();
							editor1.putInt("CurrentMode", 1);
							editor1.commit();
							sendFBConnectMSG((byte) 1);
							sendTWConnectMSG((byte) 2);
							break;
						}

						case (byte) 0xB8:
							// During a rotation only the launch UI is rebuilt. Vibration, the wake
							// lock and the 0x503B30 message are skipped.
							if (!bRotation) {
								UILoading_status = false;
								SharedPreferences prefs = PreferenceManager
										.getDefaultSharedPreferences(_context);
								if (prefs.getBoolean("Preference_VibrationCarRecv",
										true))
									bVibrationOn = true;
								else
									bVibrationOn = false;
								if (bVibrationOn)
									JK_Vibrator.vibrator(
											JK_Vibrator.VIBRATOR_TYPE.CLICK,
											JK_RemoteControl.this);
								_b_openlink_first_connected = true;
								UpdateLaunchUI();
								if (tv_Reconnect != null) {
									tv_Reconnect.setVisibility(View.INVISIBLE);
									bReconnectionShow = false;
								}
								mPowerManager = (PowerManager) _context
										.getSystemService(Context.POWER_SERVICE);
								// Light the screen briefly when the lock screen is up
								if (((KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE))
										.inKeyguardRestrictedInputMode()
										&& wl_Dim != null && !wl_Dim.isHeld()) {
									// The 3000 ms timeout releases the lock by itself. The isHeld
									// check keeps repeated connection messages from stacking
									// acquisitions.
									wl_Dim.acquire(3000);
								}
								BroadcastMSG(0x503B30, msg_ar_byte, 100);
							} else {
								UpdateLaunchUI();
							}
							break;

						case (byte) 0xC1: {
							CurrentOP = OPStatus.OFF;
							// A fresh buffer, so the second byte is 0.
							byte[] bojb = new byte[2];
							bojb[0] = (byte) 0xDB;
							BroadcastMSG(0x15, bojb);
							break;
						}

						case (byte) 0xC2:
							CurrentBT = BTStatus.OFF;
							// call_UI_BTON runs only when no Bluetooth request is already pending.
							if (!bluetooth_request)
								call_UI_BTON();
							break;

						case (byte) 0xC3:
						case (byte) 0xCF:
							// Throughout this receiver the state fields are always updated, but
							// widgets are only touched once the UI has loaded. A UI built later
							// can then draw the current state from the fields.
							if (!UILoading_status)
								ImgView_BT.setImageResource(R.drawable.st_bt_on);
							CurrentBT = BTStatus.ON;
							break;

						// Disconnected
						case (byte) 0xC4: {
							// Dialogs are only dismissed when the UI had loaded, because they can
							// only exist after that.
							if (!UILoading_status) {
								if (progressDlg != null)
									progressDlg.dismiss();
								if (alertDlg_SouceList != null
										&& alertDlg_SouceList.isShowing())
									alertDlg_SouceList.dismiss();
							}
							CurrentOP = OPStatus.OFF;
							UILoading_status = true;
							if (JK_GerneralStatus.JK_GerneralStatus_Instance != null)
								JK_GerneralStatus.JK_GerneralStatus_Instance.finish();
							if (JVCGestureScrollViewActivity.JVCGestureScrollViewActivity_Instance != null)
								JVCGestureScrollViewActivity.JVCGestureScrollViewActivity_Instance
										.finish();
							if (PreferenceMainActivity.Preference_Instance != null)
								PreferenceMainActivity.Preference_Instance.finish();

							Intent i = new Intent("OpenLink Disconnected");
							sendBroadcast(i);
							_intent_openlink_connected.setAction("OpenLink");
							_intent_openlink_connected.putExtra(
									"OpenLink_Connected", false);
							sendBroadcast(_intent_openlink_connected);

							SharedPreferences.Editor editor = _context
									.getSharedPreferences("Preference", 0).edit();
							// On disconnect the receiver capability flags and levels go back to
							// their defaults, so nothing from this connection is applied to the
							// next one. "CurrentMode" pairs with the 1 written on connect.
							editor.putInt("CurrentMode", 0);
							editor.putBoolean("Mood Colour", false);
							editor.putBoolean("BT Audio Switch", false);
							editor.putBoolean("Tuner List", false);
							editor.putBoolean("DAB Support", false);
							editor.putInt("E-Volume", 0);
							editor.putInt("RGB Colour", 0);
							editor.putInt("iPod Version", 0);
							editor.putBoolean("Color Preset Support", false);
							editor.putBoolean("HPF Preset Support", false);
							editor.putBoolean("LPF Preset Support", false);
							editor.putBoolean("Clock Sync Support", false);
							editor.putInt("AOA Support Version", 0);
							editor.commit();

							pauseAudio();
							VisualizerInit(false);

							SharedPreferences.Editor editor21 = getSharedPreferences(
									"JK_Music_Player", 0).edit();
							if (CurrentSource == SRC_TYPE.SRC_BT
									|| CurrentSource == SRC_TYPE.SRC_FrontUSB_BT_A2DP
									|| CurrentSource == SRC_TYPE.SRC_BackUSB1_BT_A2DP
									|| CurrentSource == SRC_TYPE.SRC_BackUSB2_BT_A2DP) {
								// The BT play state is saved before audio stops. The next BT
								// source change reads it to decide whether to resume.
								if (playing_status == Playing.PLAY)
									editor21.putBoolean("A2DP_PLAYING", true);
								else if (playing_status == Playing.PAUSE)
									editor21.putBoolean("A2DP_PLAYING", false);
								editor21.commit();
								stopAudio();
							}

							// finish() only schedules teardown, so the code after it still runs
							// and can start the music player.
							do_before_finish();
							JK_RemoteControl.this.finish();

							SharedPreferences settings = PreferenceManager
									.getDefaultSharedPreferences(_context);
							boolean autoLaunch = settings.getBoolean(
									"Preference_AutoLaunch", true);
							// The player opens when the background service reports a UI state, or
							// when "Preference_AutoLaunch" (default true) is set.
							if (JK_BKService.getUIState()) {
								startActivity(new Intent(JK_RemoteControl.this,
										JK_Music_Player.class));
							} else if (autoLaunch) {
								startActivity(new Intent(JK_RemoteControl.this,
										JK_Music_Player.class));
							}
							break;
						}

						case (byte) 0xCA:
							JK_Log.displayUIData("JK_RemoteControl", "AD2p ON");
							if (!UILoading_status)
								ImgView_A2DP.setImageResource(R.drawable.st_a2dp_on);
							CurrentA2DP = A2DPStatus.ON;
							break;

						case (byte) 0xCB:
							if (!UILoading_status)
								ImgView_A2DP
										.setImageResource(R.drawable.st_a2dp_off);
							CurrentA2DP = A2DPStatus.OFF;
							if (CurrentSource == SRC_TYPE.SRC_BT
									|| CurrentSource == SRC_TYPE.SRC_FrontUSB_BT_A2DP
									|| CurrentSource == SRC_TYPE.SRC_BackUSB1_BT_A2DP
									|| CurrentSource == SRC_TYPE.SRC_BackUSB2_BT_A2DP) {
								sendCR_Mood(false, false);
							}
							break;

						case (byte) 0xCC:
							JK_Log.displayUIData("JK_RemoteControl", "HFP ON");
							if (!UILoading_status)
								ImgView_HF
										.setImageResource(R.drawable.st_handsfree_on);
							CurrentHF = HFStatus.ON;
							break;

						case (byte) 0xCD:
							if (!UILoading_status)
								ImgView_HF
										.setImageResource(R.drawable.st_handsfree_off);
							CurrentHF = HFStatus.OFF;
							break;

						case (byte) 0xD0:
						case (byte) 0xD1:
							CurrentBT = BTStatus.OFF;
							if (UILoading_status) {
								// The reconnect hint is only shown while the remote UI has not
								// loaded.
								tv_Reconnect
										.setText("Please connect from Car Receiver");
								tv_Reconnect.setVisibility(View.VISIBLE);
							}
							break;

						case (byte) 0xD2:
							JK_Log.displaySVData("JK_RemoteControl",
									"received itnl_BT_state_null - "
											+ UILoading_status, false);
							if (UILoading_status) {
								tv_Reconnect
										.setText("Bluetooth Adapter Issue, Can not create Socket for Connection. Please Turn off and Turn on Bluetooth");
								tv_Reconnect.setVisibility(View.VISIBLE);
							}
							break;

						default:
							break;
						}
					}
					break;

				// Tuner
				case (byte) 0x16:
					if (UILoading_status == true)
						break;

					if (CatID == (byte) 0x8C) {
						SharedPreferences prefer = getSharedPreferences(
								"Preference", 0);
						SharedPreferences.Editor editor = prefer.edit();

						switch (CmdID) {
						// Station Info
						case (byte) 0x01: {
							int[] int_array = (int[]) obj;

							// Builds the frequency label from int_array[2] and int_array[3]. Bands
							// 2, 4 and 9 insert a dot and pad the second part to two digits:
							// {2,_,98,5} gives "98.05" and {2,_,98,50} gives "98.50". Bands 1, 3,
							// 7 and 8 join the parts with no dot, padding the same way: {1,_,5,31}
							// gives "531" and {1,_,5,4} gives "504". Any other band keeps the
							// previous label.
							if (int_array[0] == 2 || int_array[0] == 4) {
								if (int_array[3] >= 10)
									str_FrequencyNum = Integer
											.toString(int_array[2])
											+ "."
											+ Integer.toString(int_array[3]);
								else
									str_FrequencyNum = Integer
											.toString(int_array[2])
											+ ".0"
											+ Integer.toString(int_array[3]);
							} else if (int_array[0] == 1 || int_array[0] == 3) {
								if (int_array[3] >= 10)
									str_FrequencyNum = Integer
											.toString(int_array[2])
											+ Integer.toString(int_array[3]);
								else
									str_FrequencyNum = Integer
											.toString(int_array[2])
											+ "0"
											+ Integer.toString(int_array[3]);
							} else if (int_array[0] == 7 || int_array[0] == 8) {
								if (int_array[3] >= 10)
									str_FrequencyNum = Integer
											.toString(int_array[2])
											+ Integer.toString(int_array[3]);
								else
									str_FrequencyNum = Integer
											.toString(int_array[2])
											+ "0"
											+ Integer.toString(int_array[3]);
							} else if (int_array[0] == 9) {
								if (int_array[3] >= 10)
									str_FrequencyNum = Integer
											.toString(int_array[2])
											+ "."
											+ Integer.toString(int_array[3]);
								else
									str_FrequencyNum = Integer
											.toString(int_array[2])
											+ ".0"
											+ Integer.toString(int_array[3]);
							}

							if (CurrentSource == SRC_TYPE.SRC_TunerHDAM
									|| CurrentSource == SRC_TYPE.SRC_TunerHDFM) {
								// The "HDn " prefix is only recomputed for HD tuner sources. For
								// other sources str_Station_sub keeps its last value and is still
								// prepended to station names.
								if (int_array[1] > 0)
									str_Station_sub = "HD" + int_array[1] + " ";
								else
									str_Station_sub = "";
							}

							// _strFreqNum is only written by the 0x50 frequency message while the
							// UI is loaded. A different frequency here clears the station name so
							// a stale name is not shown for the new frequency.
							if (!str_FrequencyNum.equals(_strFreqNum))
								str_Station = "";

							txt_frequency_info.setText(str_FrequencyNum);
							txt_station_info.setText(str_Station);
							break;
						}

						// Scan status
						case (byte) 0x03: {
							int int_array[] = (int[]) obj;
							if (int_array[0] == 1) {
								str_FrequencyNum = "Scan";
								tv_StereoMono.setText("");
								txt_frequency_info.setText(str_FrequencyNum);
							}
							if (int_array[0] == 2) {

								str_FrequencyNum = "";
								txt_frequency_info.setText(str_FrequencyNum);
							} else if (int_array[1] != 1 && int_array[2] != 0) {
								int freq_dec = int_array[3];
							}
							str_Station = "";
							txt_station_info.setText(str_Station);
							break;
						}

						// TP Status
						case (byte) 0x04: {
							int tp_value = ((int[]) obj)[0];
							if (tp_value == 1) {
								CurrentTP = TP.ON;
								// ON and OFF set the repeat count to 0 so a running flash ends
								// after its current cycle. FLASH makes it repeat indefinitely.
								tp_anim.setRepeatCount(0);
								ImgView_TP.setImageResource(R.drawable.st_tp_on);
							} else if (tp_value == 0) {
								CurrentTP = TP.OFF;
								tp_anim.setRepeatCount(0);
								ImgView_TP
										.setImageResource(R.drawable.st_tp_off);
							} else if (tp_value == 2) {
								CurrentTP = TP.FLASH;
								ImgView_TP.setImageResource(R.drawable.st_tp_on);
								ImgView_TP.startAnimation(tp_anim);
								tp_anim.setRepeatCount(Animation.INFINITE);
							}

							// TP state is stored as an enum ordinal, so reordering the TP
							// constants changes what stored values mean. The same holds for the
							// radio timer ordinal.
							editor.putInt("CurrentTPStatus",
									CurrentTP.ordinal());
							editor.commit();
							break;
						}

						// Programme type
						case (byte) 0x05: {
							String _tp_msg = "";
							switch (((byte[]) obj)[0]) {
							case (byte) 0x00:
								_tp_msg = "NO PTY";
								break;
							case (byte) 0x01:
								_tp_msg = "NEWS";
								break;
							case (byte) 0x02:
								_tp_msg = "AFFAIRS";
								break;
							case (byte) 0x03:
								_tp_msg = "INFO";
								break;
							case (byte) 0x04:
								_tp_msg = "SPORT";
								break;
							case (byte) 0x05:
								_tp_msg = "EDUCATE";
								break;
							case (byte) 0x06:
								_tp_msg = "DRAMA";
								break;
							case (byte) 0x07:
								_tp_msg = "CULTURE";
								break;
							case (byte) 0x08:
								_tp_msg = "SCIENCE";
								break;
							case (byte) 0x09:
								_tp_msg = "VARIED";
								break;
							case (byte) 0x0A:
								_tp_msg = "POP M";
								break;
							case (byte) 0x0B:
								_tp_msg = "ROCK M";
								break;
							case (byte) 0x0C:
								_tp_msg = "EASY M";
								break;
							case (byte) 0x0D:
								_tp_msg = "LIGHT M";
								break;
							case (byte) 0x0E:
								_tp_msg = "CLASSICS";
								break;
							case (byte) 0x0F:
								_tp_msg = "OTHER M";
								break;
							case (byte) 0x10:
								_tp_msg = "WEATHER";
								break;
							case (byte) 0x11:
								_tp_msg = "FINANCE";
								break;
							case (byte) 0x12:
								_tp_msg = "CHILDREN";
								break;
							case (byte) 0x13:
								_tp_msg = "SOCIAL";
								break;
							case (byte) 0x14:
								_tp_msg = "RELIGION";
								break;
							case (byte) 0x15:
								_tp_msg = "PHONE IN";
								break;
							case (byte) 0x16:
								_tp_msg = "TRAVEL";
								break;
							case (byte) 0x17:
								_tp_msg = "LEISURE";
								break;
							case (byte) 0x18:
								_tp_msg = "JAZZ";
								break;
							case (byte) 0x19:
								_tp_msg = "COUNTRY";
								break;
							case (byte) 0x1A:
								_tp_msg = "NATION M";
								break;
							case (byte) 0x1B:
								_tp_msg = "OLDIES";
								break;
							case (byte) 0x1C:
								_tp_msg = "FOLK M";
								break;
							case (byte) 0x1D:
								_tp_msg = "DOCUMENT";
								break;
							case (byte) 0x1E:
								_tp_msg = "TEST";
								break;
							case (byte) 0x1F:
								_tp_msg = "ALARM";
								break;
							case (byte) 0x30:
								_tp_msg = "ANALOG";
								break;
							case (byte) 0x31:
								_tp_msg = "HD RADIO";
								break;
							case (byte) 0x32:
								_tp_msg = "NEWS";
								break;
							case (byte) 0x33:
								_tp_msg = "INFORM";
								break;
							case (byte) 0x34:
								_tp_msg = "SPORTS";
								break;
							case (byte) 0x35:
								_tp_msg = "TALK";
								break;
							case (byte) 0x36:
								_tp_msg = "ROCK";
								break;
							case (byte) 0x37:
								_tp_msg = "CLS ROCK";
								break;
							case (byte) 0x38:
								_tp_msg = "ADLT HIT";
								break;
							case (byte) 0x39:
								_tp_msg = "SOFT RCK";
								break;
							case (byte) 0x3A:
								_tp_msg = "TOP 40";
								break;
							case (byte) 0x3B:
								_tp_msg = "COUNTRY";
								break;
							case (byte) 0x3C:
								_tp_msg = "OLDIES";
								break;
							case (byte) 0x3D:
								_tp_msg = "EASY LIS";
								break;
							case (byte) 0x3E:
								_tp_msg = "NOSTALGA";
								break;
							case (byte) 0x3F:
								_tp_msg = "JAZZ";
								break;
							case (byte) 0x40:
								_tp_msg = "CLASSICL";
								break;
							case (byte) 0x41:
								_tp_msg = "R&B";
								break;
							case (byte) 0x42:
								_tp_msg = "SOFT R&B";
								break;
							case (byte) 0x43:
								_tp_msg = "LANGUAGE";
								break;
							case (byte) 0x44:
								_tp_msg = "REL MUSIC";
								break;
							case (byte) 0x45:
								_tp_msg = "REL TALK";
								break;
							case (byte) 0x46:
								_tp_msg = "PERSNLTY";
								break;
							case (byte) 0x47:
								_tp_msg = "PUBLIC";
								break;
							case (byte) 0x48:
								_tp_msg = "COLLEGE";
								break;
							case (byte) 0x49:
								_tp_msg = "WEATHER";
								break;
							case (byte) 0x4A:
								_tp_msg = "TEST";
								break;
							case (byte) 0x4B:
								_tp_msg = "ALERT";
								break;
							case (byte) 0x4C:
								_tp_msg = "TRAFFIC";
								break;
							case (byte) 0x4D:
								_tp_msg = "READING";
								break;
							case (byte) 0x4E:
								_tp_msg = "CLASSICAL";
								break;
							case (byte) 0x4F:
								_tp_msg = "CLASSICAL";
								break;
							case (byte) 0x60:
								_tp_msg = "NO PTY";
								break;
							case (byte) 0x61:
								_tp_msg = "NEWS";
								break;
							case (byte) 0x62:
								_tp_msg = "INFOM";
								break;
							case (byte) 0x63:
								_tp_msg = "SPORTS";
								break;
							case (byte) 0x64:
								_tp_msg = "TALK";
								break;
							case (byte) 0x65:
								_tp_msg = "ROCK";
								break;
							case (byte) 0x66:
								_tp_msg = "CLS ROCK ";
								break;
							case (byte) 0x67:
								_tp_msg = "ADLT HIT";
								break;
							case (byte) 0x68:
								_tp_msg = "SOFT RCK";
								break;
							case (byte) 0x69:
								_tp_msg = "TOP 40";
								break;
							case (byte) 0x6A:
								_tp_msg = "COUNTRY";
								break;
							case (byte) 0x6B:
								_tp_msg = "OLDIES";
								break;
							case (byte) 0x6C:
								_tp_msg = "SOFT";
								break;
							case (byte) 0x6D:
								_tp_msg = "NOSTALGA";
								break;
							case (byte) 0x6E:
								_tp_msg = "JAZZ";
								break;
							case (byte) 0x6F:
								_tp_msg = "CLASSICL";
								break;
							case (byte) 0x70:
								_tp_msg = "R&B";
								break;
							case (byte) 0x71:
								_tp_msg = "SOFT R&B";
								break;
							case (byte) 0x72:
								_tp_msg = "LANGUAGE";
								break;
							case (byte) 0x73:
								_tp_msg = "REL MUSIC";
								break;
							case (byte) 0x74:
								_tp_msg = "REL TALK ";
								break;
							case (byte) 0x75:
								_tp_msg = "PERSONLTY";
								break;
							case (byte) 0x76:
								_tp_msg = "PUBLIC";
								break;
							case (byte) 0x77:
								_tp_msg = "COLLEGE";
								break;
							case (byte) 0x78:
								_tp_msg = "HABL ESP";
								break;
							case (byte) 0x79:
								_tp_msg = "MUSC ESP";
								break;
							case (byte) 0x7A:
								_tp_msg = "HIP HOP";
								break;
							case (byte) 0x7B:
								_tp_msg = "NO PTY";
								break;
							case (byte) 0x7C:
								_tp_msg = "NO PTY";
								break;
							case (byte) 0x7D:
								_tp_msg = "WEATHER";
								break;
							case (byte) 0x7E:
								_tp_msg = "NO PTY";
								break;
							case (byte) 0x7F:
								_tp_msg = "ALERT!";
								break;
							default:
								break;
							}
							// Codes missing from the table leave _tp_msg empty, and an empty toast
							// is still shown.
							Toast.makeText(_context, _tp_msg, Toast.LENGTH_SHORT)
									.show();
							break;
						}

						// Stereo / HD and radio timer status
						case (byte) 0x06: {
							int[] int_array = (int[]) obj;
							hd_anim.setRepeatCount(0);
							// A nonzero HD state in int_array[1] overrides the stereo/mono value
							// in int_array[0]. The HD animation is stopped first and restarted
							// only while searching.
							if (int_array[1] == 0) {
								if (int_array[0] == 2) {
									CurrentStereoMono = StereoMono.Stereo;
									tv_StereoMono.setText("ST");
								} else if (int_array[0] == 1) {
									CurrentStereoMono = StereoMono.Mono;
									tv_StereoMono.setText("MO");
								} else if (int_array[0] == 0) {
									CurrentStereoMono = StereoMono.None;
									tv_StereoMono.setText("");
								}
							} else if (int_array[1] == 1) {
								CurrentStereoMono = StereoMono.HDsearching;
								tv_StereoMono.setText("HD");
								hd_anim.setRepeatCount(Animation.INFINITE);
								tv_StereoMono.startAnimation(hd_anim);
							} else if (int_array[1] == 2) {
								CurrentStereoMono = StereoMono.HD;
								tv_StereoMono.setText("HD");
							}
							if (int_array[2] == 0) {
								CurrentRadioTimer = RadioTimer.OFF;
								ImgView_AS
										.setImageResource(R.drawable.st_autoswitch_off);
							} else if (int_array[2] == 1) {
								CurrentRadioTimer = RadioTimer.ON;
								ImgView_AS
										.setImageResource(R.drawable.st_autoswitch_on);
							}

							editor.putInt("CurrentAutoSwitchStatus",
									CurrentRadioTimer.ordinal());
							editor.commit();
							break;
						}

						default:
							break;
						}
					} else if (CatID == (byte) 0x5C) {
						switch (CmdID) {
						// Station name
						case (byte) 0x20:

							obj = (String) obj;
							str_Station = (String) obj;

							JK_Log.e(str_Station + " ->" + str_Station_sub);

							str_Station = str_Station_sub + str_Station;

							if (str_Station == null) {
								str_Station = "";
							}
							txt_station_info.setText(str_Station);
							break;

						// Title
						case (byte) 0x21:
							Info = (String) obj;
							if (Info == null)
								str_SongTitle = "No Name";
							else
								str_SongTitle = Info;
							JK_Log.e("JK_CtlPara.req_title_name() Current Song: "
									+ str_SongTitle);
							if (!UILoading_status) {
								marquee.reset();
								if (str_SongTitle.trim().equals(""))
									marquee.setText1("No Name");
								else
									marquee.setText1(str_SongTitle.trim());
								marquee.startMarquee(iScrolling);
							}
							break;

						// Artist
						case (byte) 0x22:
							Info = (String) obj;
							if (Info == null)
								str_Artist = "No Name";
							else
								str_Artist = Info;
							JK_Log.e("JK_CtlPara.req_title_name() Current Artist: "
									+ str_Artist);
							if (!UILoading_status) {
								marquee.reset();
								if (str_Artist.trim().equals(""))
									marquee.setText2("No Name");
								else
									marquee.setText2(str_Artist.trim());
								marquee.startMarquee(iScrolling);
							}
							break;

						// Album
						case (byte) 0x23:
							Info = (String) obj;
							if (Info == null)
								str_Albumn = "No Name";
							else
								str_Albumn = Info;
							JK_Log.e("JK_CtlPara.req_title_name() Current Albumn: "
									+ str_Albumn);
							if (!UILoading_status) {
								marquee.reset();
								if (str_Albumn.trim().equals(""))
									marquee.setText3("No Name");
								else
									marquee.setText3(str_Albumn.trim());
								marquee.startMarquee(iScrolling);
							}
							break;

						case (byte) 0x30: {
							String station_text = (String) obj;
							break;
						}

						// Preset list
						case (byte) 0x40: {

							byte[] byte_array = (byte[]) obj;

							// Tuner Type
							int tuner_type = byte_array[0];
							// total item
							int total_item = byte_array[1] & 0x0ff;
							String[] array_string = new String[total_item];

							// Each preset takes two bytes starting at offset 2. For example a
							// count of 6 copies 12 bytes, so the payload must hold at least 14
							// bytes or arraycopy throws IndexOutOfBoundsException.
							byte[] byte_freq = new byte[total_item * 2];
							System.arraycopy(byte_array, 2, byte_freq, 0,
									total_item * 2);
							array_string = convertFreqToString(byte_freq,
									total_item, tuner_type);

							ListAdapter el_adaper = new ArrayAdapter<String>(
									_context, R.layout.jk_bassboost_adapter,
									array_string);
							AlertDialog.Builder builder = new AlertDialog.Builder(
									_context);
							// Only tuner types 0 to 4 get a title. Any other value shows the list
							// without one.
							switch (tuner_type) {
							case 0:
								builder.setTitle("FM Preset List");
								break;
							case 1:
								builder.setTitle("AM Preset List");
								break;
							case 2:
								builder.setTitle("SW1 Preset List");
								break;
							case 3:
								builder.setTitle("SW2 Preset List");
								break;
							case 4:
								builder.setTitle("FML Preset List");
								break;
							}

							builder.setAdapter(el_adaper,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialogInterface,
												int item) {
											// Dialog rows are 0-based but the preset number sent
											// is 1-based, so tapping the third row sends 3.
											msg_ar_int[0] = item + 1;
											BroadcastMSG(0x161220, msg_ar_int, true);
										}
									});

							AlertDialog selector_alert = builder.create();
							selector_alert.show();

							break;
						}
						default:
							break;
						}
					}
					break;

				// Bluetooth audio
				case (byte) 0x4C:
					// Every 0x4C message is ignored unless the current source is one of the BT
					// variants.
					if (CurrentSource == SRC_TYPE.SRC_BT
							|| CurrentSource == SRC_TYPE.SRC_FrontUSB_BT_A2DP
							|| CurrentSource == SRC_TYPE.SRC_BackUSB1_BT_A2DP
							|| CurrentSource == SRC_TYPE.SRC_BackUSB2_BT_A2DP) {
						if (CatID == (byte) 0x4a) {
							switch (CmdID) {
							// Position
							case (byte) 0x55:

								if (ObjType == (byte) 0x02) {
									int int_array[] = (int[]) obj;

									// A first field of 0xff skips the whole position update.
									if (int_array[0] != 0xff) {

										if (int_array[0] > 0)
											Info = Integer.toString(int_array[0]) + ":";
										else
											Info = "";
										if (int_array[1] < 10)
											Info += "0" + Integer
													.toString(int_array[1]) + ":";
										else
											Info += Integer.toString(int_array[1])
													+ ":";
										if (int_array[2] < 10)
											Info += "0" + Integer
													.toString(int_array[2]);
										else
											Info += Integer.toString(int_array[2]);

										String end_time;

										// Here the total uses weights of 3600, 60 and 1. For
										// example {1,2,3} gives 3600 + 120 + 3 = 3723.
										s = (int_array[3] * 60 * 60)
												+ (int_array[4] * 60)
												+ (int_array[5]);

										if (seekbar.getMax() != s) {
											if (int_array[3] > 0)
												end_time = Integer
														.toString(int_array[3]) + ":";
											else
												end_time = "";
											if (int_array[4] < 10)
												end_time += "0"
														+ Integer
																.toString(int_array[4])
														+ ":";
											else
												end_time += Integer
														.toString(int_array[4])
														+ ":";
											if (int_array[5] < 10)
												end_time += "0"
														+ Integer
																.toString(int_array[5]);
											else
												end_time += Integer
														.toString(int_array[5]);

											seekbar.setMax(s);
											txt_end_time.setText(end_time);
										}

										// The elapsed value uses weights of 3600, 60 and 1. For
										// example {0,1,30} gives 60 + 30 = 90.
										s = (int_array[0] * 60 * 60)
												+ (int_array[1] * 60)
												+ (int_array[2]);
										seekbar.setSecondaryProgress(s);

										if (!bSeekBarTouched)
											seekbar.setProgress(s);
										txt_start_time.setText(Info);

									}
								}
								break;
							// Status
							case (byte) 0x38:
								if (ObjType == (byte) 0x02) {
									int int_array[] = (int[]) obj;
									int data_changed_playing_status = int_array[1];

									// This state clears the repeat and shuffle icons and all three
									// metadata rows. The play image changes to unknown only when
									// not already playing.
									if (int_array[1] == 0 && int_array[2] == 2) {
										iv_Repeat.setImageDrawable(null);
										iv_Shuffle.setImageDrawable(null);
										if (playing_status != Playing.PLAY) {
											iv_PlayPause
													.setImageResource(R.drawable.st_playpause);
											playing_status = Playing.UNKNOWN;
										}
										marquee.setText1("No Name");
										marquee.setText2("No Name");
										marquee.setText3("No Name");
									}
								}
								break;

							// Play Status
							case (byte) 0x59:
								// The receiver's play state is ignored while
								// activatedLocalPlayer() returns true. The repeat/random message
								// below follows the same rule.
								if (!activatedLocalPlayer()) {
									if (ObjType == (byte) 0x02) {
										int int_array[] = (int[]) obj;

										if (int_array[0] == 0) {
											iv_PlayPause
													.setImageResource(R.drawable.st_play);
											playing_status = Playing.PLAY;
										} else if (int_array[0] == 1
												|| int_array[0] == 2) {
											iv_PlayPause
													.setImageResource(R.drawable.st_pause);
											playing_status = Playing.PAUSE;
										} else if (int_array[0] == 0xff) {
											iv_PlayPause
													.setImageResource(R.drawable.st_playpause);
											playing_status = Playing.UNKNOWN;
										}
									}
								}
								break;

							// Title
							case (byte) 0x5b:
								metainf = (JK_CtlPara.MusicTypeFile) obj;
								Info = metainf.MusicS;

								switch (metainf.dir_no) {
								// Title Name
								case 1:
									if (Info == null)
										str_SongTitle = "No Title Name ";
									else
										str_SongTitle = Info;
									if (!UILoading_status) {
										marquee.reset();
										if (str_SongTitle.trim().equals(""))
											marquee.setText1("No Name");
										else
											marquee.setText1(str_SongTitle.trim());
									}
									break;
								// Artist
								case 2:
									if (Info == null)
										str_Artist = "No Name";
									else
										str_Artist = Info;
									if (!UILoading_status) {
										marquee.reset();
										if (str_Artist.trim().equals(""))
											marquee.setText2("No Name");
										else
											marquee.setText2(str_Artist.trim());
										marquee.startMarquee(iScrolling);
									}
									break;
								// Album
								case 3:
									if (Info == null)
										str_Albumn = "No Name";
									else
										str_Albumn = Info;
									if (!UILoading_status && marquee != null) {
										marquee.reset();

										if (str_Albumn.trim().equals(""))
											marquee.setText3("No Name");
										else
											marquee.setText3(str_Albumn.trim());
									}
									break;
								}
								break;

							// Repeat / Random
							case (byte) 0x5d:
								if (ObjType == (byte) 0x02) {
									int int_array[] = (int[]) obj;
									// Arguments are passed as int_array[2] then int_array[1], the
									// reverse of their order in the array.
									if (!activatedLocalPlayer())
										changeRepeatRandom(int_array[2], int_array[1]);
								}
								break;
							default:
								break;
							}
						}
					}
					break;

				case (byte) 0x50:
					if (CatID == (byte) 0x12) {
						switch (CmdID) {
						// Source change
						case (byte) 0x01: {
							if (CurrentSource == SRC_TYPE.SRC_BT
									|| CurrentSource == SRC_TYPE.SRC_FrontUSB_BT_A2DP
									|| CurrentSource == SRC_TYPE.SRC_BackUSB1_BT_A2DP
									|| CurrentSource == SRC_TYPE.SRC_BackUSB2_BT_A2DP) {
								SharedPreferences default_prefs = getSharedPreferences(
										"JK_Music_Player", 0);
								SharedPreferences.Editor editor21 = default_prefs.edit();
								// A2DP_PLAYING records whether BT audio was playing before the
								// source changed. Returning to a BT source reads it below and
								// resumes playback when it was true.
								if (playing_status == Playing.PLAY) {
									pauseAudio();
									editor21.putBoolean("A2DP_PLAYING", true);
								} else if (playing_status == Playing.PAUSE) {
									editor21.putBoolean("A2DP_PLAYING", false);
								}
								editor21.commit();
							}

							// Unlike the Ready case, the source-change payload is cast directly,
							// so it must be a TOCInfo.
							toc = (JK_CtlPara.TOCInfo) obj;
							int[] track = toc.track;
							bNoMedia = false;
							// A category value of 10 leaves the current source and the whole UI
							// untouched.
							if (track[1] != 10) {
								if (progressDlg != null)
									progressDlg.dismiss();
								enableButton = true;
								ImgArtwork.setClickable(true);
								mute_status = Mute.MUTEOFF;
								if (!UILoading_status)
									iv_Volume.setImageDrawable(null);
								clearText();
								resetPlayPause();
								// _b_nodisk is set when both track[2] and track[3] are 0. A later
								// "reading" play status then leaves bMediaReading false.
								if (track[2] == 0 && track[3] == 0)
									_b_nodisk = true;
								else
									_b_nodisk = false;

								// The previous source is kept so CheckSourceSelection can compare
								// it with the new one.
								SRC_TYPE changesource = CurrentSource;
								CurrentSource = FBIFboundservice.ChangeCurrentSource(
										SRC_CAT.IntToEnum(track[1]), track[2]);
								CheckSourceSelection(0, CurrentSource, changesource);
								if (alertDialog != null)
									alertDialog.dismiss();

								if (CurrentSource != SRC_TYPE.SRC_BT
										&& CurrentSource != SRC_TYPE.SRC_FrontUSB_BT_A2DP
										&& CurrentSource != SRC_TYPE.SRC_BackUSB1_BT_A2DP
										&& CurrentSource != SRC_TYPE.SRC_BackUSB2_BT_A2DP) {
									changeRepeatRandom(0, 0);
								} else {
									SharedPreferences pre = PreferenceManager
											.getDefaultSharedPreferences(_context);
									boolean bHandsetEnabled = pre.getBoolean(
											"Preference_DefaultHeadset", true);
									if (bHandsetEnabled
											&& CurrentA2DP == A2DPStatus.ON) {
										// Restore the local player's repeat / shuffle once
										if (!_b) {
											SharedPreferences prefs = getSharedPreferences(
													"com.jk.MusicService.PrefSave", 0);
											String repeat = prefs.getString(
													"com.jk.MusicService.PrefRepeat",
													MusicPlayQueue.LoopFlag.OFF.name());
											String shuffle = prefs.getString(
													"com.jk.MusicService.PrefShuffle",
													MusicPlayQueue.ShuffleFlag.OFF.name());
											if (repeat.equals(MusicPlayQueue.LoopFlag.OFF.name())
													&& shuffle.equals(MusicPlayQueue.ShuffleFlag.OFF.name())) {
												changeRepeatRandom(1, 1);
											} else if (repeat.equals(MusicPlayQueue.LoopFlag.OFF.name())
													&& shuffle.equals(MusicPlayQueue.ShuffleFlag.ON.name())) {
												changeRepeatRandom(3, 1);
											} else if (repeat.equals(MusicPlayQueue.LoopFlag.ONE.name())
													&& shuffle.equals(MusicPlayQueue.ShuffleFlag.OFF.name())) {
												changeRepeatRandom(1, 2);
											} else if (repeat.equals(MusicPlayQueue.LoopFlag.ALL.name())
													&& shuffle.equals(MusicPlayQueue.ShuffleFlag.OFF.name())) {
												changeRepeatRandom(1, 3);
											}
											_b = true;
										}
										SharedPreferences preferences = getSharedPreferences(
												"JK_Music_Player", 0);
										_b_a2dp_playing = preferences.getBoolean(
												"A2DP_PLAYING", false);
										if (_b_a2dp_playing)
											playAudio();
									} else {
										changeRepeatRandom(1, 1);
									}
								}

								ChangeCurrentSourceUI();
								Info = toc.time;
								// Info is toc.time here, so the TOCInfo must carry a non-null time
								// string.
								if (!UILoading_status)
									ChangeCurrentEQ(Info.trim());
								clearSeekbar();

								if (CurrentSource == SRC_TYPE.SRC_BT_Phone) {
									// During a phone call on the receiver, a non-cancelable dialog
									// blocks the screen and artwork taps are disabled.
									// onSearchRequested returning false keeps the search key from
									// getting past it. The next source change dismisses it.
									progressDlg = new ProgressDialog(_context) {
										@Override
										public boolean onSearchRequested() {
											return false;
										}
									};
									ImgArtwork.setClickable(false);
									progressDlg
											.setMessage("CAR RECEIVER GOT PHONE CALL");
									progressDlg.setCancelable(false);
									progressDlg.show();
								}
							}
							break;
						}

						// EQ
						case (byte) 0x02:
							if (!UILoading_status) {
								// Info is only set for OBJTYPE 5, 6 or 7. It is trimmed here
								// without a null check, so an EQ message of another type throws.
								ChangeCurrentEQ(Info.trim());
								Intent mIntent = new Intent();
								mIntent.setAction("ChangeProEQ");
								mIntent.putExtra("NewProEQ", Info.trim());
								_context.sendBroadcast(mIntent);
							}
							break;

						// Volume
						case (byte) 0x04: {
							int[] int_array = (int[]) obj;
							_i_volume_level = int_array[0];
							/* Show Volume Dialog */
							JK_VolControlPopupActivity.volumeChange(_context,
									_i_volume_level, false);
							// The dialog is only used when the volume popup activity is not
							// running. _r_volume_dlg_dismiss closes _dlg_volume 1000 ms later.
							if (!JK_VolControlPopupActivity.UIStarted) {
								Bundle _bundle = new Bundle();
								_bundle.putInt("volume", int_array[0]);
								showDialog(100, _bundle);
								_handler.postDelayed(_r_volume_dlg_dismiss,
										1000);
							}
							break;
						}

						// Title
						case (byte) 0x05:
							metainf = (JK_CtlPara.MusicTypeFile) obj;
							Info = metainf.MusicS;

							// A null title keeps the previous one. "No Name" is used only if none
							// was ever set.
							if (Info == null) {
								if (str_SongTitle == null)
									str_SongTitle = "No Name";
							} else
								str_SongTitle = Info;

							if (!UILoading_status) {
								JK_Log.e("ntfy_man_title_info() Current Song: "
										+ str_SongTitle);
								// marquee is looked up here when still null, so this title path
								// works before other setup has assigned it.
								if (marquee == null)
									marquee = (MarqueeViewSingle) findViewById(R.id.marquee);
								marquee.reset();
								if (str_SongTitle.trim().equals(""))
									marquee.setText1("No Name");
								else
									marquee.setText1(str_SongTitle.trim());
								marquee.startMarquee(iScrolling);
							}

							break;

						// Artist
						case (byte) 0x06:
							metainf = (JK_CtlPara.MusicTypeFile) obj;
							Info = metainf.MusicS;

							if (Info == null) {
								if (str_Artist == null)
									str_Artist = "No Name";
							} else
								str_Artist = Info;

							if (!UILoading_status && marquee != null) {
								marquee.reset();
								if (str_Artist.trim().equals(""))
									marquee.setText2("No Name");
								else
									marquee.setText2(str_Artist.trim());
								marquee.startMarquee(iScrolling);
							}

							break;

						// Album
						case (byte) 0x07: {

							metainf = (JK_CtlPara.MusicTypeFile) obj;
							Info = metainf.MusicS;

							if (Info == null) {
								if (str_Albumn == null)
									str_Albumn = "No Name";
							} else
								str_Albumn = Info;

							if (!UILoading_status && marquee != null) {
								marquee.reset();
								if (str_Albumn.trim().equals(""))
									marquee.setText3("No Name");
								else
									marquee.setText3(str_Albumn.trim());
								marquee.startMarquee(iScrolling);
							}

							SharedPreferences sp = PreferenceManager
									.getDefaultSharedPreferences(_context);
							boolean Enabled = sp.getBoolean(
									"Preference_DefaultHeadset", true);

							if ((CurrentSource == SRC_TYPE.SRC_BT
									|| CurrentSource == SRC_TYPE.SRC_FrontUSB_BT_A2DP
									|| CurrentSource == SRC_TYPE.SRC_BackUSB1_BT_A2DP
									|| CurrentSource == SRC_TYPE.SRC_BackUSB2_BT_A2DP)
									&& Enabled) {
								SharedPreferences preferences = getSharedPreferences(
										"JK_Music_Player", 0);
								String str_repeat = preferences.getString(
										"key_repeat", Repeat.OFF.name());
								String str_shuffle = preferences.getString(
										"key_shuffle", Shuffle.OFF.name());

								// The stored strings are compared against the enum names. Any
								// shuffle value other than "OFF" counts as on, and an unknown
								// repeat value leaves repeat unchanged.
								if (str_repeat.equals("OFF")) {
									CurrentRepeat = Repeat.OFF;
									iv_Repeat.setImageResource(R.drawable.st_repeat_off);
								} else if (str_repeat.equals("ONE")) {
									CurrentRepeat = Repeat.ONE;
									iv_Repeat.setImageResource(R.drawable.st_repeat_one);
								} else if (str_repeat.equals("ALL")) {
									CurrentRepeat = Repeat.ALL;
									iv_Repeat.setImageResource(R.drawable.st_repeat_all);
								}

								if (str_shuffle.equals("OFF")) {
									CurrentShuffle = Shuffle.OFF;
									iv_Shuffle
											.setImageResource(R.drawable.st_shuffle_off);
								} else {
									CurrentShuffle = Shuffle.ON;
									iv_Shuffle
											.setImageResource(R.drawable.st_shuffle_all);
								}

								// mMusicService is null until the service connects. A
								// RemoteException falls back to the pause image.
								if (mMusicService != null) {
									try {
										if (mMusicService.isMusicPlaying()) {
											iv_PlayPause
													.setImageResource(R.drawable.st_play);
											playing_status = Playing.PLAY;
										} else {
											iv_PlayPause
													.setImageResource(R.drawable.st_pause);
											playing_status = Playing.PAUSE;
										}
									} catch (RemoteException e) {
										iv_PlayPause
												.setImageResource(R.drawable.st_pause);
										playing_status = Playing.PAUSE;
									}
								}
							}

							break;
						}

						// freq
						case (byte) 0x0a: {
							int[] int_array = (int[]) obj;
							// Same formatting as the tuner station message. Here band 9 is not
							// handled, so it keeps the previous label.
							if (int_array[0] == 2 || int_array[0] == 4) {
								if (int_array[3] >= 10)
									str_FrequencyNum = Integer
											.toString(int_array[2])
											+ "."
											+ Integer.toString(int_array[3]);
								else
									str_FrequencyNum = Integer
											.toString(int_array[2])
											+ ".0"
											+ Integer.toString(int_array[3]);
							} else if (int_array[0] == 1 || int_array[0] == 3) {
								if (int_array[3] >= 10)
									str_FrequencyNum = Integer
											.toString(int_array[2])
											+ Integer.toString(int_array[3]);
								else
									str_FrequencyNum = Integer
											.toString(int_array[2])
											+ "0"
											+ Integer.toString(int_array[3]);
							} else if (int_array[0] == 7 || int_array[0] == 8) {
								if (int_array[3] >= 10)
									str_FrequencyNum = Integer
											.toString(int_array[2])
											+ Integer.toString(int_array[3]);
								else
									str_FrequencyNum = Integer
											.toString(int_array[2])
											+ "0"
											+ Integer.toString(int_array[3]);
							}

							if (CurrentSource == SRC_TYPE.SRC_TunerHDAM
									|| CurrentSource == SRC_TYPE.SRC_TunerHDFM) {
								if (int_array[1] > 0)
									str_Station_sub = "HD" + int_array[1] + " ";
								else
									str_Station_sub = "";
							}
							str_Station = "";
							if (!UILoading_status) {
								txt_frequency_info.setText(str_FrequencyNum);
								_strFreqNum = str_FrequencyNum;
							}

							break;
						}

						// Station name
						case (byte) 0x0b: {
							String station = (String) obj;

							JK_Log.e(str_Station + " ->" + str_Station_sub);

							str_Station = str_Station_sub + station;

							if (str_Station == null) {
								str_Station = "";
							}
							if (!UILoading_status)
								txt_station_info.setText(str_Station);
							break;
						}

						// Mute
						case (byte) 0x0c: {
							int[] int_array = (int[]) obj;
							if (int_array[0] == 0) {
								mute_status = Mute.MUTEOFF;
								if (!UILoading_status) {
									iv_Volume.setImageDrawable(null);
								}
							} else if (int_array[0] == 1) {
								mute_status = Mute.MUTEON;
								if (!UILoading_status)
									iv_Volume.setImageResource(R.drawable.st_att);
							}
							break;
						}
						default:
							break;
						}
					} else if (CatID == (byte) 0x5b) {
						switch (CmdID) {
						// Ready
						case (byte) 0x12: {
							// toc holds the broadcast payload only when OBJTYPE was 7. Otherwise
							// it is the empty TOCInfo created at the top of onReceive. Every field
							// read here depends on that.
							String CurrentPreEQ = toc.time;
							int[] info = toc.track;
							CurrentSource = FBIFboundservice.ChangeCurrentSource(
									SRC_CAT.IntToEnum(info[0]), info[1]);
							ChangeCurrentSourceUI();
							ChangeCurrentEQ(CurrentPreEQ.trim());

							if (info[9] == 0xff) {
								Toast.makeText(_context,
										"Please Update Your Firmware!!",
										Toast.LENGTH_LONG).show();
							}
							// A media state of 6 is the same no-media code handled by the status
							// message. It disables the buttons and sets the general status per
							// source family.
							if (info[2] == 0x06) {
								bNoMedia = true;
								enableButton = false;
								switch (CurrentSource) {
								case SRC_FrontUSB_MassStorage:
								case SRC_BackUSB1_MassStorage:
								case SRC_BackUSB2_MassStorage:
								case SRC_FrontUSB_SPECIAL:
								case SRC_BackUSB1_SPECIAL:
								case SRC_BackUSB2_SPECIAL:
									str_GeneralStatus = "NO USB";
									if (!UILoading_status)
										clearText();
									break;
								case SRC_FrontUSB_iPodHeadUnit:
								case SRC_FrontUSB_iPodMode:
								case SRC_FrontUSB_iPodAppMode:
								case SRC_BackUSB1_iPodHeadUnit:
								case SRC_BackUSB1_iPodMode:
								case SRC_BackUSB1_iPodAppMode:
								case SRC_BackUSB2_iPodHeadUnit:
								case SRC_BackUSB2_iPodMode:
								case SRC_BackUSB2_iPodAppMode:
									str_GeneralStatus = "No IPod";
									if (!UILoading_status)
										clearText();
									break;
								case SRC_CDAUDIO:
								case SRC_CDDATA:
									str_GeneralStatus = "NO DISC";
									if (!UILoading_status) {
										clearText();
										tv_soucename.setText("NO DISC");
									}
									break;

								case SRC_SD:
									str_GeneralStatus = "No SD Card";
									if (!UILoading_status) {
										clearText();
										tv_soucename.setText("No SD Card");
									}
									break;

								case SRC_FrontUSB_ANDROID_AUDIO_ONLY:
								case SRC_FrontUSB_ANDROID_BROWSING:
								case SRC_BackUSB1_ANDROID_AUDIO_ONLY:
								case SRC_BackUSB1_ANDROID_BROWSING:
								case SRC_BackUSB2_ANDROID_AUDIO_ONLY:
								case SRC_BackUSB2_ANDROID_BROWSING:
								case SRC_FrontUSB_ANDROID_AUDIO_ONLY_Y2015:
								case SRC_FrontUSB_ANDROID_BROWSING_Y2015:
								case SRC_BackUSB1_ANDROID_AUDIO_ONLY_Y2015:
								case SRC_BackUSB1_ANDROID_BROWSING_Y2015:
								case SRC_BackUSB2_ANDROID_AUDIO_ONLY_Y2015:
								case SRC_BackUSB2_ANDROID_BROWSING_Y2015:
									str_GeneralStatus = "No Android";
									if (!UILoading_status)
										clearText();
									break;

								default:
									break;
								}
							}

							changeRepeatRandom(info[3], info[4]);

							if (info[6] == 1) {
								CurrentStereoMono = StereoMono.Mono;
								if (!UILoading_status)
									tv_StereoMono.setText("MO");
							} else if (info[6] == 2) {
								CurrentStereoMono = StereoMono.Stereo;
								if (!UILoading_status)
									tv_StereoMono.setText("ST");
							} else if (info[6] == 0) {
								// A mono/stereo value of 0 keeps an HD display set by the tuner
								// status message rather than clearing it.
								if (CurrentStereoMono == StereoMono.HD) {
									tv_StereoMono.setText("HD");
								} else if (CurrentStereoMono == StereoMono.HDsearching) {
									tv_StereoMono.setText("HD");
									hd_anim.setRepeatCount(Animation.INFINITE);
									tv_StereoMono.startAnimation(hd_anim);
								} else {
									CurrentStereoMono = StereoMono.None;
									if (!UILoading_status)
										tv_StereoMono.setText("");
								}
							}

							if (info[7] == 0) {
								CurrentTP = TP.OFF;
								if (!UILoading_status)
									ImgView_TP.setImageResource(R.drawable.st_tp_off);
							} else if (info[7] == 1) {
								CurrentTP = TP.ON;
								if (!UILoading_status)
									ImgView_TP.setImageResource(R.drawable.st_tp_on);
							} else if (info[7] == 2) {
								CurrentTP = TP.FLASH;
								if (!UILoading_status) {
									ImgView_TP.setImageResource(R.drawable.st_tp_on);
									ImgView_TP.startAnimation(tp_anim);
								}
							}
							if (info[9] == 0) {
								CurrentRadioTimer = RadioTimer.OFF;
								if (!UILoading_status)
									ImgView_AS
											.setImageResource(R.drawable.st_autoswitch_off);
							} else if (info[9] == 1) {
								CurrentRadioTimer = RadioTimer.ON;
								if (!UILoading_status)
									ImgView_AS
											.setImageResource(R.drawable.st_autoswitch_on);
							}

							SharedPreferences prefer = getSharedPreferences(
									"Preference", 0);
							SharedPreferences.Editor editor = prefer.edit();
							editor.putInt("CurrentTPStatus", CurrentTP.ordinal());
							editor.putInt("CurrentAutoSwitchStatus",
									CurrentRadioTimer.ordinal());
							editor.commit();
							// The volume level is read under a guard. An array too short for it
							// shows a toast and keeps the previous level.
							try {
								_i_volume_level = info[10];
							} catch (ArrayIndexOutOfBoundsException e) {
								Toast.makeText(_context,
										"Volume change not support!", Toast.LENGTH_SHORT)
										.show();
							}

							if (info[11] == 0) {
								mute_status = Mute.MUTEOFF;
								if (!UILoading_status)
									iv_Volume.setImageDrawable(null);
							} else if (info[11] == 1) {
								mute_status = Mute.MUTEON;
								if (!UILoading_status)
									iv_Volume.setImageResource(R.drawable.st_att);
							}

							// An unknown play state (0xff) leaves the play button alone when the
							// default headset option is on and A2DP is connected.
							if (info[5] == 1) {
								if (!UILoading_status)
									iv_PlayPause.setImageResource(R.drawable.st_play);
								playing_status = Playing.PLAY;

							} else if (info[5] == 0 || info[5] == 2) {
								if (!UILoading_status)
									iv_PlayPause.setImageResource(R.drawable.st_pause);
								playing_status = Playing.PAUSE;

							} else if (info[5] == 0xff) {
								SharedPreferences pre = PreferenceManager
										.getDefaultSharedPreferences(_context);
								boolean bHandsetEnabled = pre.getBoolean(
										"Preference_DefaultHeadset", true);
								if (bHandsetEnabled
										&& CurrentA2DP == A2DPStatus.ON) {

								} else {
									if (!UILoading_status)
										iv_PlayPause
												.setImageResource(R.drawable.st_playpause);
									playing_status = Playing.UNKNOWN;
								}
							}

							break;
						}

						// Index
						case (byte) 0x30:

							if (ObjType == (byte) 0x02) {
								int[] int_array = (int[]) obj;
								TotalAvailableSourceList = int_array[0];
								index = int_array[1];
								JK_Log.displayUIData("Index no:", Integer.toString(index)
										+ "-" + int_array[2] + "-" + int_array[3] + "-"
										+ int_array[4]);

								// An open source-list dialog is closed and rebuilt so it reflects
								// the entry just received.
								if ((_dialog != null) && _dialog.isShowing()) {
									_dialog.dismiss();
									showSourceListDlg();
								}

								// For a type-4 entry, a status byte of 0xff marks the front port
								// as absent and any other value as present.
								if (int_array[2] == 0x4) {
									if (int_array[4] == 0xff)
										front_exist = false;
									else
										front_exist = true;
								}

								SRC_TYPE temp = FBIFboundservice.UpdateSourceListArray(
										AvailableSourceList, int_array[1], int_array[2],
										int_array[3], int_array[4]);

								// Front USB
								if ((temp == SRC_TYPE.SRC_FrontUSB_MassStorage
										|| temp == SRC_TYPE.SRC_FrontUSB_iPodHeadUnit
										|| temp == SRC_TYPE.SRC_FrontUSB_iPodMode
										|| temp == SRC_TYPE.SRC_FrontUSB_iPodAppMode
										|| temp == SRC_TYPE.SRC_FrontUSB_BT_Pandora
										|| temp == SRC_TYPE.SRC_FrontUSB_BT_A2DP
										|| temp == SRC_TYPE.SRC_FrontUSB_SPECIAL
										|| temp == SRC_TYPE.SRC_FrontUSB_ANDROID_BROWSING
										|| temp == SRC_TYPE.SRC_FrontUSB_ANDROID_AUDIO_ONLY
										|| temp == SRC_TYPE.SRC_FrontUSB_ANDROID_BROWSING_Y2015 || temp == SRC_TYPE.SRC_FrontUSB_ANDROID_AUDIO_ONLY_Y2015)
										&& (CurrentSource == SRC_TYPE.SRC_FrontUSB_MassStorage
												|| CurrentSource == SRC_TYPE.SRC_FrontUSB_iPodHeadUnit
												|| CurrentSource == SRC_TYPE.SRC_FrontUSB_iPodMode
												|| CurrentSource == SRC_TYPE.SRC_FrontUSB_iPodAppMode
												|| CurrentSource == SRC_TYPE.SRC_FrontUSB_BT_Pandora
												|| CurrentSource == SRC_TYPE.SRC_FrontUSB_BT_A2DP
												|| CurrentSource == SRC_TYPE.SRC_FrontUSB_SPECIAL
												|| CurrentSource == SRC_TYPE.SRC_FrontUSB_ANDROID_BROWSING
												|| CurrentSource == SRC_TYPE.SRC_FrontUSB_ANDROID_AUDIO_ONLY
												|| CurrentSource == SRC_TYPE.SRC_FrontUSB_ANDROID_BROWSING_Y2015 || CurrentSource == SRC_TYPE.SRC_FrontUSB_ANDROID_AUDIO_ONLY_Y2015)) {
									// CheckSourceSelection only runs for a nonzero status, but the
									// source UI is refreshed for every entry on the current
									// source's port.
									if (int_array[4] != 0x00)
										CheckSourceSelection(0, temp, CurrentSource);
									ChangeCurrentSourceUI();
								}
								// Back USB1
								if ((temp == SRC_TYPE.SRC_BackUSB1_MassStorage
										|| temp == SRC_TYPE.SRC_BackUSB1_iPodHeadUnit
										|| temp == SRC_TYPE.SRC_BackUSB1_iPodMode
										|| temp == SRC_TYPE.SRC_BackUSB1_iPodAppMode
										|| temp == SRC_TYPE.SRC_BackUSB1_BT_Pandora
										|| temp == SRC_TYPE.SRC_BackUSB1_BT_A2DP
										|| temp == SRC_TYPE.SRC_BackUSB1_SPECIAL
										|| temp == SRC_TYPE.SRC_BackUSB1_ANDROID_BROWSING
										|| temp == SRC_TYPE.SRC_BackUSB1_ANDROID_AUDIO_ONLY
										|| temp == SRC_TYPE.SRC_BackUSB1_ANDROID_BROWSING_Y2015 || temp == SRC_TYPE.SRC_BackUSB1_ANDROID_AUDIO_ONLY_Y2015)
										&& (CurrentSource == SRC_TYPE.SRC_BackUSB1_MassStorage
												|| CurrentSource == SRC_TYPE.SRC_BackUSB1_iPodHeadUnit
												|| CurrentSource == SRC_TYPE.SRC_BackUSB1_iPodMode
												|| CurrentSource == SRC_TYPE.SRC_BackUSB1_iPodAppMode
												|| CurrentSource == SRC_TYPE.SRC_BackUSB1_BT_Pandora
												|| CurrentSource == SRC_TYPE.SRC_BackUSB1_BT_A2DP
												|| CurrentSource == SRC_TYPE.SRC_BackUSB1_SPECIAL
												|| CurrentSource == SRC_TYPE.SRC_BackUSB1_ANDROID_BROWSING
												|| CurrentSource == SRC_TYPE.SRC_BackUSB1_ANDROID_AUDIO_ONLY
												|| CurrentSource == SRC_TYPE.SRC_BackUSB1_ANDROID_BROWSING_Y2015 || CurrentSource == SRC_TYPE.SRC_BackUSB1_ANDROID_AUDIO_ONLY_Y2015)) {
									if (int_array[4] != 0x00)
										CheckSourceSelection(0, temp, CurrentSource);
									ChangeCurrentSourceUI();
								}

								// Back USB2
								if ((temp == SRC_TYPE.SRC_BackUSB2_MassStorage
										|| temp == SRC_TYPE.SRC_BackUSB2_iPodHeadUnit
										|| temp == SRC_TYPE.SRC_BackUSB2_iPodMode
										|| temp == SRC_TYPE.SRC_BackUSB2_iPodAppMode
										|| temp == SRC_TYPE.SRC_BackUSB2_BT_Pandora
										|| temp == SRC_TYPE.SRC_BackUSB2_BT_A2DP
										|| temp == SRC_TYPE.SRC_BackUSB2_SPECIAL
										|| temp == SRC_TYPE.SRC_BackUSB2_ANDROID_BROWSING
										|| temp == SRC_TYPE.SRC_BackUSB2_ANDROID_AUDIO_ONLY
										|| temp == SRC_TYPE.SRC_BackUSB2_ANDROID_BROWSING_Y2015 || temp == SRC_TYPE.SRC_BackUSB2_ANDROID_AUDIO_ONLY_Y2015)
										&& (CurrentSource == SRC_TYPE.SRC_BackUSB2_MassStorage
												|| CurrentSource == SRC_TYPE.SRC_BackUSB2_iPodHeadUnit
												|| CurrentSource == SRC_TYPE.SRC_BackUSB2_iPodMode
												|| CurrentSource == SRC_TYPE.SRC_BackUSB2_iPodAppMode
												|| CurrentSource == SRC_TYPE.SRC_BackUSB2_BT_Pandora
												|| CurrentSource == SRC_TYPE.SRC_BackUSB2_BT_A2DP
												|| CurrentSource == SRC_TYPE.SRC_BackUSB2_SPECIAL
												|| CurrentSource == SRC_TYPE.SRC_BackUSB2_ANDROID_BROWSING
												|| CurrentSource == SRC_TYPE.SRC_BackUSB2_ANDROID_AUDIO_ONLY
												|| CurrentSource == SRC_TYPE.SRC_BackUSB2_ANDROID_BROWSING_Y2015 || CurrentSource == SRC_TYPE.SRC_BackUSB2_ANDROID_AUDIO_ONLY_Y2015)) {
									if (int_array[4] != 0x00)
										CheckSourceSelection(0, temp, CurrentSource);
									ChangeCurrentSourceUI();
								}

								// Entry types 4, 5, 6, 1 and 7 pair with the front USB, back USB1,
								// back USB2, CD and SD sources. A status of 0 for the current
								// source's slot resets a visible play button to the pause image.
								if ((int_array[2] == 4 && int_array[4] == 0 && (CurrentSource == SRC_TYPE.SRC_FrontUSB_iPodHeadUnit
										|| CurrentSource == SRC_TYPE.SRC_FrontUSB_iPodMode
										|| CurrentSource == SRC_TYPE.SRC_FrontUSB_iPodAppMode
										|| CurrentSource == SRC_TYPE.SRC_FrontUSB_MassStorage
										|| CurrentSource == SRC_TYPE.SRC_FrontUSB_SPECIAL
										|| CurrentSource == SRC_TYPE.SRC_FrontUSB_ANDROID_AUDIO_ONLY
										|| CurrentSource == SRC_TYPE.SRC_FrontUSB_ANDROID_BROWSING
										|| CurrentSource == SRC_TYPE.SRC_FrontUSB_ANDROID_AUDIO_ONLY_Y2015 || CurrentSource == SRC_TYPE.SRC_FrontUSB_ANDROID_BROWSING_Y2015))
										|| (int_array[2] == 5 && int_array[4] == 0 && (CurrentSource == SRC_TYPE.SRC_BackUSB1_iPodHeadUnit
												|| CurrentSource == SRC_TYPE.SRC_BackUSB1_iPodMode
												|| CurrentSource == SRC_TYPE.SRC_BackUSB1_iPodAppMode
												|| CurrentSource == SRC_TYPE.SRC_BackUSB1_MassStorage
												|| CurrentSource == SRC_TYPE.SRC_BackUSB1_SPECIAL
												|| CurrentSource == SRC_TYPE.SRC_BackUSB1_ANDROID_AUDIO_ONLY
												|| CurrentSource == SRC_TYPE.SRC_BackUSB1_ANDROID_BROWSING
												|| CurrentSource == SRC_TYPE.SRC_BackUSB1_ANDROID_AUDIO_ONLY_Y2015 || CurrentSource == SRC_TYPE.SRC_BackUSB1_ANDROID_BROWSING_Y2015))
										|| (int_array[2] == 6 && int_array[4] == 0 && (CurrentSource == SRC_TYPE.SRC_BackUSB2_iPodHeadUnit
												|| CurrentSource == SRC_TYPE.SRC_BackUSB2_iPodMode
												|| CurrentSource == SRC_TYPE.SRC_BackUSB2_iPodAppMode
												|| CurrentSource == SRC_TYPE.SRC_BackUSB2_MassStorage
												|| CurrentSource == SRC_TYPE.SRC_BackUSB2_SPECIAL
												|| CurrentSource == SRC_TYPE.SRC_BackUSB2_ANDROID_AUDIO_ONLY
												|| CurrentSource == SRC_TYPE.SRC_BackUSB2_ANDROID_BROWSING
												|| CurrentSource == SRC_TYPE.SRC_BackUSB2_ANDROID_AUDIO_ONLY_Y2015 || CurrentSource == SRC_TYPE.SRC_BackUSB2_ANDROID_BROWSING_Y2015))
										|| (int_array[2] == 1 && int_array[4] == 0 && (CurrentSource == SRC_TYPE.SRC_CDAUDIO || CurrentSource == SRC_TYPE.SRC_CDDATA))
										|| (int_array[2] == 7 && int_array[4] == 0 && CurrentSource == SRC_TYPE.SRC_SD)) {
									if (iv_PlayPause.getVisibility() == View.VISIBLE) {
										iv_PlayPause
												.setImageResource(R.drawable.st_pause);
									}
								} else {
									if (front_exist)
										SetImage(CurrentSource);
								}

								// The first-connect switch to A2DP happens once, on the last
								// source-list entry, and only if A2DP is already on. If A2DP is
								// off at that point, the first-connect flag is dropped.
								if (index == TotalAvailableSourceList - 1) {
									if (_b_openlink_first_connected
											&& CurrentA2DP == A2DPStatus.ON) {
										changetoA2DP();
										_b_openlink_first_connected = false;

										resumeAudio();
									} else {
										if (CurrentA2DP == A2DPStatus.OFF)
											_b_openlink_first_connected = false;
									}
								}

								// Android audio-only _Y2015 sources re-enable the buttons after
								// every index message, overriding any earlier no-media disable.
								if (CurrentSource == SRC_TYPE.SRC_FrontUSB_ANDROID_AUDIO_ONLY_Y2015
										|| CurrentSource == SRC_TYPE.SRC_BackUSB1_ANDROID_AUDIO_ONLY_Y2015
										|| CurrentSource == SRC_TYPE.SRC_BackUSB2_ANDROID_AUDIO_ONLY_Y2015) {
									enableButton = true;
								}
							}
							break;

						// Mood colour acknowledgement
						case (byte) 0x32:
							if (ObjType == (byte) 0x04) {
								byte byte_array[] = (byte[]) obj;
								if (byte_array[0] == 0x01) {
									sendCR_mood_retry_cnt = 5;
								} else {
									// An ack of 0x01 sets the count to the cap of 5, so no resend
									// follows. Any other ack resends while fewer than 5 resends
									// have been made since the count was last lowered.
									if (sendCR_mood_retry_cnt < 5) {
										sendCR_mood_retry_cnt++;
										sendCR_Mood(true, true);
									}
								}

							}
							break;
						default:
							break;
						}
					}
					break;

				default:
					break;
				}

				// Forwarding must come before bundle.clear() so intentSource receives the extras.
				if (intentSource != null) {
					intentSource.putExtras(bundle);
					sendBroadcast(intentSource);
				}
				// metainf is the broadcast payload when OBJTYPE was 6: this receiver's own copy, as
				// the phone unparcels the extras for each receiver.
				if (metainf != null)
					metainf.clear();
				bundle.clear();
			}
		};

		isMultiTouch = false;
		isCursorTouch = false;
		isSDAvailable = false;
		touchX = 0.0F;

		mRecvMP = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// Each action is tested separately rather than with else-if. The PlayStatus extra
				// must be present or toString throws.
				if (intent.getAction().equals("action.MPUpdateUI.PlayStatus")) {
					String playStatus = intent.getExtras().getSerializable(
							"PlayStatus").toString();
					if (playStatus.equals("PLAY")) {
						playing_status = Playing.PLAY;
						iv_PlayPause.setImageResource(R.drawable.st_play);
						sendCR_Mood(true, false);
					} else if (playStatus.equals("PAUSE")) {
						playing_status = Playing.PAUSE;
						iv_PlayPause.setImageResource(R.drawable.st_pause);
						VisualizerUpdate(false);
						sendCR_Mood(false, false);
					} else if (playStatus.equals("STOP")) {
						playing_status = Playing.STOP;
						iv_PlayPause.setImageResource(R.drawable.st_pause);
						resetScrollingText();

						if (_tv_cm_start_time != null)
							_tv_cm_start_time.setText("00:00");
						if (_sb_cm_bt != null)
							_sb_cm_bt.setProgress(0);
						VisualizerUpdate(false);

						sendCR_Mood(false, false);
					}
				}

				if (intent.getAction().equals("action.MPUpdateUI.MediaInfos")) {

					String mediaPath = intent.getExtras().getString(
							"action.MPUpdateUI.MediaInfos.MediaPath");

					int _musicAction = intent.getIntExtra("mediaAction", 0);
					update_MediaInfos(mediaPath);
					update_Mood_View(_musicAction);
				}

				if (intent.getAction().equals("action.MPUpdateUI.MediaBitmap")) {
					if (uiHandler != null) {
						// Only one message 11 is kept pending, while a message 12 is queued on
						// every bitmap update.
						if (uiHandler.hasMessages(MSG_MEDIA_BITMAP))
							uiHandler.removeMessages(MSG_MEDIA_BITMAP);
						uiHandler.sendEmptyMessage(MSG_MEDIA_BITMAP);
					}

					isBitmapClearable = true;

					if (uiHandler != null) {
						uiHandler.sendEmptyMessage(MSG_MARQUEE_INIT);
					}
				}

				if (intent.getAction().equals("action.MPUpdateUI.Visualizer")) {
					boolean enable = intent.getBooleanExtra("Enable", false);
					if (enable) {
						VisualizerInit(true);
					} else {
						VisualizerUpdate(false);
					}
				}

				if (intent.getAction().equals("action.MPUpdateUI.ResetMarquee")) {
					resetScrollingText();
				}

				if (intent.getAction().equals("Update_CR_SeekBar")) {
					int current = intent.getIntExtra("current", 0);
					int total = intent.getIntExtra("total", 0);

					// Max is set before progress so the new position is not clamped to the
					// previous track's length.
					_sb_cm_bt.setMax(total);
					_sb_cm_bt.setProgress(current);
				}

				if (intent.getAction().equals("Update_CR_Time")) {
					String current = intent.getStringExtra("current");
					String total = intent.getStringExtra("total");
					_tv_cm_start_time.setText(current);
					_tv_cm_end_time.setText(total);
				}

				if (intent.getAction().equals("Status A2DP")) {
					if (intent.getBooleanExtra("Status_A2DP", false)) {
						CurrentA2DP = A2DPStatus.ON;
						ImgView_A2DP.setImageResource(R.drawable.st_a2dp_on);
						if (CurrentSource == SRC_TYPE.SRC_BT
								|| CurrentSource == SRC_TYPE.SRC_FrontUSB_BT_A2DP
								|| CurrentSource == SRC_TYPE.SRC_BackUSB1_BT_A2DP
								|| CurrentSource == SRC_TYPE.SRC_BackUSB2_BT_A2DP) {

							RelativeLayout RLSourceMediaPlayer = (RelativeLayout) findViewById(R.id.source_view_other);

							SharedPreferences prefs = PreferenceManager
									.getDefaultSharedPreferences(_context);
							boolean bHandsetEnabled = prefs.getBoolean(
									"Preference_DefaultHeadset", true);

							if (RLSourceMediaPlayer.getVisibility() == View.VISIBLE
									&& bHandsetEnabled) {
								switchBT_To_MP();
								playAudio();
							}
						}
					} else {
						CurrentA2DP = A2DPStatus.OFF;
						ImgView_A2DP.setImageResource(R.drawable.st_a2dp_off);
						if (CurrentSource == SRC_TYPE.SRC_BT
								|| CurrentSource == SRC_TYPE.SRC_FrontUSB_BT_A2DP
								|| CurrentSource == SRC_TYPE.SRC_BackUSB1_BT_A2DP
								|| CurrentSource == SRC_TYPE.SRC_BackUSB2_BT_A2DP) {

							RelativeLayout RLMediaPlayer = (RelativeLayout) findViewById(R.id.source_view_mediaplayer);
							if (RLMediaPlayer != null
									&& RLMediaPlayer.getVisibility() == View.VISIBLE)
								switchMP_to_BT();
						}
					}

				}
				if (intent.getAction().equals("Status HandsFree")) {
					if (intent.getBooleanExtra("Status_HandsFree", false)) {
						CurrentHF = HFStatus.ON;
						ImgView_HF.setImageResource(R.drawable.st_handsfree_on);
					} else {
						CurrentHF = HFStatus.OFF;
						ImgView_HF.setImageResource(R.drawable.st_handsfree_off);
					}

				}

				if (intent.getAction().equals(
						Intent.ACTION_AIRPLANE_MODE_CHANGED)) {
					boolean bAirModeEnabled = intent.getExtras().getBoolean(
							"state", false);
					// With airplane mode off, the no-SIM icon shows when the SIM is absent and the
					// signal icon otherwise.
					if (bAirModeEnabled) {
						_iv_mp_nosim.setVisibility(View.GONE);
						_iv_mp_signal.setVisibility(View.GONE);
						_iv_mp_airplane.setVisibility(View.VISIBLE);
						_iv_mp_airplane.setImageResource(R.drawable.airplanemode);
					} else {
						if (_iSimStatus == TelephonyManager.SIM_STATE_ABSENT) {
							_iv_mp_signal.setVisibility(View.GONE);
							_iv_mp_airplane.setVisibility(View.GONE);
							_iv_mp_nosim.setVisibility(View.VISIBLE);
						} else {
							_iv_mp_nosim.setVisibility(View.GONE);
							_iv_mp_airplane.setVisibility(View.GONE);
							_iv_mp_signal.setVisibility(View.VISIBLE);
						}
					}
				}

				if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
					int _level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 1);
					int _max = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 1);
					// The level is scaled to a percentage with integer division: 45 of 50 gives
					// 90, and 7 of 9 gives 77. Defaults of 1 avoid dividing by zero when the
					// extras are missing.
					_iBatteryLevel = (100 * _level) / _max;

					switch (intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1)) {
					case BatteryManager.BATTERY_STATUS_CHARGING:
						_bBatteryCharging = true;
						startBatteryAnim();
						break;
					case BatteryManager.BATTERY_STATUS_FULL:
						_bBatteryCharging = false;
						int plugged = intent.getIntExtra(
								BatteryManager.EXTRA_PLUGGED, -1);
						// A full battery stops the charging animation whether or not it is plugged
						// in, and always shows the full icon.
						if (plugged == BatteryManager.BATTERY_PLUGGED_AC
								|| plugged == BatteryManager.BATTERY_PLUGGED_USB) {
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
						_iv_mp_battery
								.setBackgroundResource(R.drawable.battery_unknown);
						break;
					default:
						_bBatteryCharging = false;
						if (_anim != null)
							_anim.stop();
						// Bands are 100, 80–99, 60–79 and so on down to 0–9. A value outside 0–100
						// leaves the icon unchanged.
						if (_iBatteryLevel == 100) {
							_iv_mp_battery
									.setBackgroundResource(R.drawable.battery_100);
						} else if (_iBatteryLevel >= 80 && _iBatteryLevel < 100) {
							_iv_mp_battery
									.setBackgroundResource(R.drawable.battery_80);
						} else if (_iBatteryLevel >= 60 && _iBatteryLevel < 80) {
							_iv_mp_battery
									.setBackgroundResource(R.drawable.battery_60);
						} else if (_iBatteryLevel >= 40 && _iBatteryLevel < 60) {
							_iv_mp_battery
									.setBackgroundResource(R.drawable.battery_40);
						} else if (_iBatteryLevel >= 20 && _iBatteryLevel < 40) {
							_iv_mp_battery
									.setBackgroundResource(R.drawable.battery_20);
						} else if (_iBatteryLevel >= 10 && _iBatteryLevel < 20) {
							_iv_mp_battery
									.setBackgroundResource(R.drawable.battery_10);
						} else if (_iBatteryLevel >= 0 && _iBatteryLevel < 10) {
							_iv_mp_battery
									.setBackgroundResource(R.drawable.battery_0);
						}
						break;
					}
				}
			}
		};

		_r_volume_dlg_dismiss = new Runnable() {

			@Override
			public void run() {
				if (_dlg_volume != null)
					_dlg_volume.dismiss();
			}
		};

		_r_currentlist = new Runnable() {

			@Override
			public void run() {
				Intent intent = new Intent(_context,
						JK_Music_ContentList_Current.class);
				if (_jk_Media_Infos != null) {

					// Single-element arrays act as out-parameters for getPlayQueueInfo. The list
					// opens only when it returns true, and a RemoteException abandons it silently.
					int[] PlayIndex = new int[1];
					int[] artistID = new int[1];
					int[] albumID = new int[1];
					int[] playlistID = new int[1];
					int[] moodID = new int[1];

					try {
						if (mMusicService.getPlayQueueInfo(PlayIndex, artistID,
								albumID, playlistID, moodID)) {

							intent.putExtra("MEDIA_POSITION", PlayIndex[0]);
							intent.putExtra("MEDIA_ARTIST_ID", artistID[0]);
							intent.putExtra("MEDIA_ALBUM_ID", albumID[0]);
							intent.putExtra("MEDIA_PLAYLIST_ID", playlistID[0]);
							intent.putExtra("MEDIA_MOOD_ID", moodID[0]);

							intent.putExtra("TRACK_ID", _track_id);
							intent.putExtra("mediaTitle", _jk_Media_Infos.getTitle());
							intent.putExtra("mediaAritst",
									_jk_Media_Infos.getArtist());
							intent.putExtra("mediaAlbum", _jk_Media_Infos.getAlbum());

							BitmapDrawable bitmapDrawable = _jk_Media_Infos
									.getArtwork();
							if (bitmapDrawable != null) {
								// Artwork is shrunk to 60×60 before going into the Intent, because
								// extras cross a Binder transaction with a limited buffer.
								intent.putExtra("mediaArtwork", JK_AudioPlayerUtils
										.getResizedBitmap(
												bitmapDrawable.getBitmap(), 60, 60));
							} else {
								BitmapDrawable bitDrawable = (BitmapDrawable) DecodeDrawable
										.getBitmapDrawable(
												getResources(),
												R.drawable.sym_albumart_noimage_small,
												60, 60);
								if (bitDrawable != null)
									intent.putExtra("mediaArtwork",
											bitDrawable.getBitmap());
							}
							// Request code 225 identifies this launch in the result callback. The
							// content list below uses 221.
							startActivityForResult(intent, REQ_CONTENTLIST_CURRENT);
							overridePendingTransition(
									R.anim.musicplayer_up_to_bottom_display,
									R.anim.musicplayer_up_to_bottom_disappear);
						}
					} catch (RemoteException e) {
					}
				}
			}
		};

		_r_list = new Runnable() {

			@Override
			public void run() {
				// Unlike the current-list runnable, this list opens even without media info, just
				// with no track extras.
				Intent intent = new Intent(_context, JK_Music_ContentList.class);
				if (_jk_Media_Infos != null) {
					intent.putExtra("TRACK_ID", (long) _track_id);
					intent.putExtra("mediaTitle", _jk_Media_Infos.getTitle());
					intent.putExtra("mediaAritst", _jk_Media_Infos.getArtist());
					intent.putExtra("mediaAlbum", _jk_Media_Infos.getAlbum());
					intent.putExtra("listpage", _str_list_page);
					BitmapDrawable bitmapDrawable = _jk_Media_Infos.getArtwork();
					if (bitmapDrawable != null) {
						Bitmap bm = JK_AudioPlayerUtils.getResizedBitmap(
								bitmapDrawable.getBitmap(), 60, 60);
						if (bm != null)
							intent.putExtra("mediaArtwork", bm);
					} else {
						BitmapDrawable bitDrawable = (BitmapDrawable) DecodeDrawable
								.getBitmapDrawable(getResources(),
										R.drawable.sym_albumart_noimage_small, 60,
										60);
						if (bitDrawable != null)
							intent.putExtra("mediaArtwork", bitDrawable.getBitmap());
					}
				}

				startActivityForResult(intent, REQ_CONTENTLIST);
				overridePendingTransition(R.anim.musicplayer_bottom_to_up_display,
						R.anim.musicplayer_bottom_to_up_disappear);
			}
		};

		ProximityListener = new SensorEventListener() {

			@Override
			public void onAccuracyChanged(Sensor sensor, int accuracy) {
			}

			@Override
			public void onSensorChanged(SensorEvent event) {
				if (mProximitySensor != null) {
					// Object near the sensor: arm the trigger unless the last reading was too recent
					if (event.values[0] < mProximitySensor.getMaximumRange() / 10.0F) {
						// A near reading within 500 ms of the previous near reading disarms the
						// trigger. Otherwise an idle trigger is armed. SensorRegTime is refreshed
						// on every near reading, so near readings arriving faster than 500 ms
						// apart keep it disarmed. Only a single approach that is then followed by
						// a far reading can call VOICE_Activate.
						if (System.currentTimeMillis() - SensorRegTime < 500L)
							SensorPrevState = 0;
						else if (SensorPrevState == 0)
							SensorPrevState = 1;
						SensorRegTime = System.currentTimeMillis();
					} else {
						// Object moved away after an armed approach: start voice control
						if (SensorPrevState == 1)
							VOICE_Activate();
						SensorPrevState = 0;
					}
				}
			}
		};

		osc = new ServiceConnection() {

			@Override
			public void onServiceConnected(ComponentName classname, IBinder obj) {

				mMusicService = IMusicService.Stub.asInterface(obj);

				try {
					// retrieve play queue status.
					if (!mMusicService.isInitial()) {
						mMusicService.loadDefPlayQueue(false);
					}

					updateMusicMetaData();
					initVisualizer();
					startVisualizer();

				} catch (RemoteException e) {
				}
			}

			@Override
			public void onServiceDisconnected(ComponentName classname) {
				// Clearing the reference makes the null checks elsewhere skip service calls after
				// the service drops.
				mMusicService = null;
			}

		};
	}

	/*
	 * Full-screen remote control screen. Across a configuration change its state, the mood layout and
	 * the FBIF binding are handed to the new instance through a map, not rebuilt.
	 */

    public void onCreate(Bundle savedInstanceState) {
        JK_Log.displayUIData("JK_RemoteControl", "UI -> onCreate");
        super.onCreate(savedInstanceState);
        _exist = true;
        mToken = MusicUtil.bindToService(getLocalClassName(), this, osc);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Every slot gets an object, so code that walks the 50 entries never meets null on a fresh
        // start.
        for (int i = 0; i < 50; i++) {
            AvailableSourceList[i] = new AvailableSourceListClass();
        }

        // Returns the map from the previous instance after a configuration change, and null on a
        // fresh launch. The unboxing casts below throw NullPointerException if a key is missing,
        // so each key must be spelled exactly as it was stored.
        savedValues = (HashMap<String, Object>) getLastNonConfigurationInstance();

        if (savedValues != null) {
            SafetyAgreementAccepted = (Boolean) savedValues
                    .get(STATUS_SAFETYAGREEMNT);
            UILoading_status = (Boolean) savedValues.get(STATUS_DISPLAYLOADING);
            CurrentOP = (Constants.OPStatus) savedValues.get(STATUS_OPENLINK);
            CurrentA2DP = (Constants.A2DPStatus) savedValues.get(STATUS_A2DP);
            CurrentHF = (Constants.HFStatus) savedValues.get(STATUS_HF);
            CurrentBT = (Constants.BTStatus) savedValues.get(STATUS_BT);
            CurrentRepeat = (Constants.Repeat) savedValues.get(STATUS_REPEAT);
            CurrentShuffle = (Constants.Shuffle) savedValues.get(STATUS_SHUFFLE);
            CurrentViewFlipperIndex = (Integer) savedValues
                    .get(STATUS_DISPLAYEDCHILD);
            CurrentOrientation = (Boolean) savedValues.get(STATUS_ORIENTATION);
            str_SongTitle = (String) savedValues.get(STATUS_SONGTITLE);
            str_Artist = (String) savedValues.get(STATUS_ARTIST);
            str_Albumn = (String) savedValues.get(STATUS_ALBUMN);
            str_FrequencyNum = (String) savedValues.get(STATUS_TUNERFREQUENCY);
            str_Station = (String) savedValues.get(STATUS_TUNERSTATIONNAME);
            str_GeneralStatus = (String) savedValues.get(STATUS_GS);
            CurrentRadioTimer = (Constants.RadioTimer) savedValues
                    .get(STATUS_TIMER);
            CurrentTP = (Constants.TP) savedValues.get(STATUS_TP);
            CurrentStereoMono = (Constants.StereoMono) savedValues
                    .get(STATUS_STEREOMONO);
            CurrentPreEq = (String) savedValues.get(STATUS_PREEQ);
            int[] tempcs = (int[]) savedValues.get(STATUS_SOURCE);
            // The first element of the stored array holds the source's int code.
            CurrentSource = Constants.SRC_TYPE.IntToEnum(tempcs[0]);
            // This replaces the 50 preallocated entries. The array length becomes whatever was
            // serialized.
            AvailableSourceList = new Gson().fromJson(
                    (String) savedValues.get(STATUS_SOURCELIST),
                    AvailableSourceListClass[].class);
            Status_Dialog_Open = (Boolean) savedValues.get(STATUS_OPENDIALOG);
            playing_status = (Constants.Playing) savedValues
                    .get(STATUS_PLAYING);
            mute_status = (Constants.Mute) savedValues.get(STATUS_MUTE);
            TunerList = (int[][]) savedValues.get(STATUS_TUNERLIST);
            front_exist = (Boolean) savedValues.get(STATUS_FRONTEXISTS);
            bluetooth_request = (Boolean) savedValues.get(STATUS_BTRQ);
            bReconnectionShow = (Boolean) savedValues.get(STATUS_RECONNECTIONSHOW);
            bNoMedia = (Boolean) savedValues.get(STATUS_NOMEDIA);
            bHDRadioMusicView = (Boolean) savedValues
                    .get(STATUS_HDRADIOMUSICVIEW);
            bRotation = (Boolean) savedValues.get(STATUS_ROTATION);
            bMediaReading = (Boolean) savedValues.get(STATUS_READING);
            // The mood layout is carried over as a view object. It is rebuilt, filling and centred
            // in its parent, only when none was stored.
            _ml_mood = (MoodLayout) savedValues.get(OBJECT_MOODLAYOUT);
            if (_ml_mood == null) {
                LayoutParams moodlayoutParam = new LayoutParams(
                        LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
                moodlayoutParam.setMargins(0, 0, 0, 0);
                moodlayoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);
                _ml_mood = new MoodLayout(getApplicationContext());
                _ml_mood.setLayoutParams(moodlayoutParam);
            }
            // Must run before MoodSelection is built, because MoodSelection takes uiHandler and
            // would otherwise get null.
            initHandler();
            mSelection = new MoodSelection(getApplicationContext(), uiHandler);

            _b_sourcelist_dialog_shown = (Boolean) savedValues.get(OBJECT_SOURCELIST_DLG);
            // The connection and bound service are carried over so a rotation does not bind a
            // second time.
            FBIFConnection = (ServiceConnection) savedValues.get("FBIFConnection");
            FBIFboundservice = (FBIFBoundService)savedValues.get("FBIFBoundService");
            isFBIFBound = (Boolean)savedValues.get("FBIF Service");
        } else {
            UILoading_status = true;
            LayoutParams moodlayoutParam = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
            moodlayoutParam.setMargins(0, 0, 0, 0);
            moodlayoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);
            _ml_mood = new MoodLayout(getApplicationContext());
            _ml_mood.setLayoutParams(moodlayoutParam);
            initHandler();
            mSelection = new MoodSelection(getApplicationContext(), uiHandler);
            isFBIFBound = false;
        }

        //Bind FBIF Service
        if (isFBIFBound && FBIFConnection != null) {
            onFBIFServiceConnected();
        } else {
            initFBIFConnection();
        }

        // On a fresh launch this flag is false, so the safety dialog shows on every fresh start.
        // It stays hidden only when restored as accepted.
        if (!SafetyAgreementAccepted) {
            DisplaySafetyDialog();
        }

        SharedPreferences sharedPreferences = getSharedPreferences(
                "JK_RemoteControl", MODE_PRIVATE);

        // Both default to true, so the legal agreement shows until it has once been accepted.
        bFirstloaded = sharedPreferences.getBoolean("FirstLoaded", true);
        bShowIntro = sharedPreferences.getBoolean("ShowIntro", true);

        if (bFirstloaded) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(_context);
            dialogBuilder.setTitle("Legal Agreement");
            dialogBuilder.setMessage(R.string.LegalAgreement);
            dialogBuilder.setPositiveButton("Accept",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            DisplayIntroDialog();

                            // FirstLoaded is cleared only on Accept. Leaving with Back keeps it
                            // true, so the agreement returns on the next launch.
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putBoolean("FirstLoaded", false);
                            editor.commit();
                        }
                    });
            dialogBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Back disconnects OpenLink and closes the activity instead of just dismissing
                    // the dialog.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        sendOpenLinkDisconnectMSG();
                        do_before_finish();
                        finish();
                    }
                    // Every key is consumed, so no key can cancel the dialog. Accept or Back are
                    // the only ways out.
                    return true;
                }
            });
            dialogBuilder.show();
        }

        // Builds the views before any receiver is registered, so broadcasts arrive only once the
        // views exist.
        DisplayUIContent();

        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        srv_intent = new Intent("android.jvc.bkservice");

        IntentFilter filter = new IntentFilter("android.jvc.UI");
        // The same receiver is registered several times with different filters. Each call adds a
        // filter, and one unregisterReceiver in do_before_finish removes them all.
        registerReceiver(mUIReceiver, filter, Constants.BROADCAST_PERMISSION, null);

        IntentFilter filter_Unlock = new IntentFilter(Intent.ACTION_USER_PRESENT);
        registerReceiver(mReceiver, filter_Unlock);

        filter_Unlock = new IntentFilter("action.SmsReaderPopUp.Pause");
        registerReceiver(mReceiver, filter_Unlock);

        IntentFilter filter_MP = new IntentFilter("action.MPUpdateUI.MediaInfos");
        registerReceiver(mRecvMP, filter_MP);

        filter_MP = new IntentFilter("action.MPUpdateUI.MediaBitmap");
        registerReceiver(mRecvMP, filter_MP);

        filter_MP = new IntentFilter("action.MPUpdateUI.PlayStatus");
        registerReceiver(mRecvMP, filter_MP);

        filter_MP = new IntentFilter("action.MPUpdateUI.ShuffleArray");
        registerReceiver(mRecvMP, filter_MP);

        filter_MP = new IntentFilter("action.MPUpdateUI.ResetMarquee");
        registerReceiver(mRecvMP, filter_MP);

        filter_MP = new IntentFilter("action.MPUpdateUI.Visualizer");
        registerReceiver(mRecvMP, filter_MP);

        filter_MP = new IntentFilter("Status A2DP");
        registerReceiver(mRecvMP, filter_MP);

        filter_MP = new IntentFilter("Status HandsFree");
        registerReceiver(mRecvMP, filter_MP);

        /* always 'off' if opened at launch */
        if (!CurrentOrientation) {
            CurrentOP = Constants.OPStatus.OFF;
            msg_ar_byte[0] = (byte) 0xC0;
            BroadcastMSG(10592673, msg_ar_byte, 100);
        }

        // bRotation is only true when restored from the previous instance.
        if (bRotation) {
            BroadcastMSG(5258002, msg_ar_byte);
        }
        ProximitySensor_init();
    }

    public void onNewIntent() {
    }

    // Binds through the application context, so the binding is not tied to this activity instance
    // and can be handed over on rotation. isFBIFBound follows the connect and disconnect
    // callbacks.
    private void initFBIFConnection() {
        FBIFConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className,
                                           IBinder service) {
                FBIFBoundService.MyLocalBinder binder = (FBIFBoundService.MyLocalBinder) service;
                FBIFboundservice = binder.getService();
                isFBIFBound = true;
                onFBIFServiceConnected();
            }

            public void onServiceDisconnected(ComponentName arg0) {
                isFBIFBound = false;
                onFBIFServiceDisconnected();
            }
        };

        Intent intent = new Intent(JK_RemoteControl.this,FBIFBoundService.class);
        getApplicationContext().bindService(intent, FBIFConnection,Context.BIND_AUTO_CREATE );
    }

    private void onFBIFServiceConnected() {

    }

    private void onFBIFServiceDisconnected() {

    }

    // Pairs with onStop, which sets the flag.
    protected void onStart() {
        super.onStart();
        _onStop = false;
    }

    protected void onResume() {
        super.onResume();
        // When OpenLink is not connected, the opening movie is shown instead. finish() does not
        // return, so the rest of onResume still runs.
        if (!JK_BKService.getOPconnectionStatus()) {
            Intent OpeningMusicIntent = new Intent(_context,
                    JK_Opening_Movie.class);
            startActivity(OpeningMusicIntent);
            finish();
        }
        JK_BKService.sendIntentUIState(JK_RemoteControl.this,  true);
        JK_Log.displayUIData("JK_RemoteControl", "UI -> onResume");
        SharedPreferences pref = getSharedPreferences("Preference",MODE_PRIVATE);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(_context);

        mPowerManager = (PowerManager) _context
                .getSystemService(Context.POWER_SERVICE);
        KeyguardManager kgm = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        boolean bLocked = kgm.inKeyguardRestrictedInputMode();
        // Over the lock screen, the screen is held on dimmed for 5000 ms and then released. The
        // runnable nulls wl_Dim so a later resume can take a new lock.
        if (bLocked) {
            if (wl_Dim == null) {
                wl_Dim = mPowerManager.newWakeLock(
                        PowerManager.SCREEN_DIM_WAKE_LOCK, "SCREEN_DIM_WAKE_LOCK");
                if (wl_Dim != null) {
                    if (!wl_Dim.isHeld()) {
                        wl_Dim.acquire();
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (wl_Dim != null) {
                                    if (wl_Dim.isHeld()) {
                                        wl_Dim.release();
                                        wl_Dim = null;
                                    }
                                }
                            }
                        }, 5000);
                    }
                }
            }
        } else {
            // Defaults to true, so the screen stays on unless the user turned this preference off.
            if (prefs.getBoolean("Preference_Display", true)) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }

        call_UI_BTON();

        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        SharedPreferences prefer = getSharedPreferences("Preference", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefer.edit();
        // The A2DP state is mirrored into the "Preference" file under "A2DP" for other readers.
        if (am.isBluetoothA2dpOn()) {
            CurrentA2DP = Constants.A2DPStatus.ON;
            ImgView_A2DP.setImageResource(R.drawable.st_a2dp_on);
            editor.putBoolean("A2DP", true);
        } else {
            CurrentA2DP = Constants.A2DPStatus.OFF;
            ImgView_A2DP.setImageResource(R.drawable.st_a2dp_off);
            editor.putBoolean("A2DP", false);
        }
        editor.commit();

        if (prefs.getBoolean("Preference_Vibration", false)) {
            bVibrationOn = true;
        } else {
            bVibrationOn = false;
        }

        pref.getBoolean("Shortcut Launcher", false);

        if (!UILoading_status) {
            UpdateIndicator_A2DP_HF();
        }

        ProximitySensor_init();
        // Defaults to "2". A value other than "1" to "3" leaves iScrolling unchanged, starting at
        // 1.
        String strTextScrolling = prefs.getString("Preference_TextScrolling", "2");
        if (strTextScrolling.equals("1")) {
            iScrolling = 1;
        } else if (strTextScrolling.equals("2")) {
            iScrolling = 2;
        } else if (strTextScrolling.equals("3")) {
            iScrolling = 3;
        }

        // For Bluetooth sources, the music player view is used only when A2DP is on and the
        // default-headset preference is set. Otherwise the Bluetooth view is used.
        if (CurrentSource == Constants.SRC_TYPE.SRC_BT
                || CurrentSource == Constants.SRC_TYPE.SRC_FrontUSB_BT_A2DP
                || CurrentSource == Constants.SRC_TYPE.SRC_BackUSB1_BT_A2DP
                || CurrentSource == Constants.SRC_TYPE.SRC_BackUSB2_BT_A2DP) {

            RelativeLayout sourceViewOtherLayout = (RelativeLayout) findViewById(R.id.source_view_other);
            boolean headset = prefs.getBoolean("Preference_DefaultHeadset", true);

            if ((CurrentA2DP == Constants.A2DPStatus.ON) && headset) {
                // Switches only while the other source view is showing, so the music player view
                // is not rebuilt when already shown.
                if(sourceViewOtherLayout.getVisibility() == View.VISIBLE) {
                    switchBT_To_MP();
                }
            } else {
                switchMP_to_BT();
            }
        }
        if (playing_status == Constants.Playing.PLAY) {
            VisualizerUpdate(true);
        }

        // The flashing TP indicator loops forever here. onPause sets the repeat count to 0, so the
        // animation ends after its current cycle.
        if (CurrentTP == Constants.TP.FLASH) {
            ImgView_TP.setImageResource(R.drawable.st_tp_on);
            ImgView_TP.startAnimation(tp_anim);
            tp_anim.setRepeatCount(Animation.INFINITE);
        }


        // Reopens the source list dialog if it was open before the configuration change.
        if (_b_sourcelist_dialog_shown) {
            showSourceListDlg();
        }


        Utils.initBackground(this,_rl_main);
        System.gc();
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // The battery animation restarts only when the window regains focus while charging.
        if (hasFocus && _bBatteryCharging) {
            startBatteryAnim();
        }
    }

    protected void onPause() {
        super.onPause();
        JK_BKService.sendIntentUIState(JK_RemoteControl.this,  false);

        JK_Log.displayUIData("JK_RemoteControl", "UI -> onPause");

        ProximitySensor_release();
        // The visualizer pauses only while the mood layout is visible and a song is playing.
        // onResume restarts it whenever playing, whatever the visibility.
        if (_ml_mood != null) {
            if (_ml_mood.getVisibility() == View.VISIBLE) {
                if (playing_status == Constants.Playing.PLAY) {
                    VisualizerUpdate(false);
                }
            }
        }

        if (ImgView_TP != null) {
            tp_anim.setRepeatCount(0);
        }

        System.gc();
    }

    protected void onStop() {
        super.onStop();
        JK_Log.displayUIData("JK_RemoteControl", "UI -> onStop");
        _onStop = true;

        ProximitySensor_release();
        // Stops phone state callbacks while hidden. Tel is kept for later use.
        if (Tel != null) {
            Tel.listen(MyListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    // Teardown that runs before finish(). Each receiver is nulled after unregistering, so a second
    // call skips unregisterReceiver, which would throw IllegalArgumentException for an
    // unregistered receiver.
    private void do_before_finish() {
        _exist = false;
        bRotation = false;

        if (isAudioSWSupported) {
            setCR_AudioSW(false);
        }

        if (tv_Reconnect != null) {
            tv_Reconnect.setVisibility(View.INVISIBLE);
            bReconnectionShow = false;
        }

        if (mUIReceiver != null) {
            unregisterReceiver(mUIReceiver);
            mUIReceiver = null;
        }

        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }

        if (mRecvMP != null) {
            unregisterReceiver(mRecvMP);
            mRecvMP = null;
        }

        ProximitySensor_release();

        // Pending runnables are removed before the handler is dropped, so none runs after
        // teardown.
        if (_handler != null) {
            _handler.removeCallbacks(_r);
            _handler.removeCallbacks(_r_volume_dlg_dismiss);
            _handler.removeCallbacks(_r_currentlist);
            _handler.removeCallbacks(_r_list);
            _handler = null;
        }

        if (Tel != null) {
            Tel.listen(MyListener, PhoneStateListener.LISTEN_NONE);
            Tel = null;
        }

        if (MyListener != null) {
            MyListener = null;
        }

        if (marquee != null) {
            marquee = null;
        }

        if (_ml_mood != null) {
            // The cursor listener is detached before the layout is taken out of its parent and
            // dropped.
            _ml_mood.removeCursorListener(_cl_mood);
            RelativeLayout sourceViewMediaLayoutMood = (RelativeLayout) findViewById(R.id.rl_mood);
            sourceViewMediaLayoutMood.removeView(_ml_mood);
            _ml_mood = null;
        }
        VisualizerInit(false);
        if (uiHandler != null) {
            // A null token removes every pending callback and message, not just known runnables.
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
        if (gestures != null) {
            gestures.setOnTouchListener(null);
        }

        if (mSelection != null) {
            mSelection.release();
            mSelection = null;
        }

        if (_rl_main != null) {
            _rl_main.removeAllViews();
        }

        System.gc();
    }

	/*
	 * Remote control screen: builds the UI, listens for signal, battery, airplane mode and player
	 * broadcasts, and shows the safety and tutorial dialogs.
	 */

    @Override
    protected void onDestroy() {
        JK_Log.displayUIData("JK_RemoteControl", "UI -> onDestroy");
        super.onDestroy();
        _exist = false;
        bRotation = false;
        if (isAudioSWSupported) {
            setCR_AudioSW(false);
        }
        if (tv_Reconnect != null) {
            tv_Reconnect.setVisibility(View.INVISIBLE);
            bReconnectionShow = false;
        }
        // Each receiver is nulled after unregistering, so a second pass cannot unregister it
        // twice, which would throw.
        if (mUIReceiver != null) {
            unregisterReceiver(mUIReceiver);
            mUIReceiver = null;
        }
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        // mRecvMP is registered with four filters; this single call removes all of them.
        if (mRecvMP != null) {
            unregisterReceiver(mRecvMP);
            mRecvMP = null;
        }
        ProximitySensor_release();
        // Queued runnables are removed before the handler is dropped so none runs after the
        // activity is destroyed.
        if (_handler != null) {
            _handler.removeCallbacks(_r);
            _handler.removeCallbacks(_r_volume_dlg_dismiss);
            _handler.removeCallbacks(_r_currentlist);
            _handler.removeCallbacks(_r_list);
            _handler = null;
        }
        if (Tel != null) {
            // Signal-strength callbacks are stopped before Tel is dropped; otherwise the listener
            // would keep receiving updates.
            Tel.listen(MyListener, PhoneStateListener.LISTEN_NONE);
            Tel = null;
        }
        if (MyListener != null) {
            MyListener = null;
        }
        if (marquee != null) {
            marquee = null;
        }
        // The cursor listener is detached before the view is removed from rl_mood.
        if (_ml_mood != null) {
            _ml_mood.removeCursorListener(_cl_mood);
            RelativeLayout __mood = (RelativeLayout) findViewById(R.id.rl_mood);
            __mood.removeView(_ml_mood);
            _ml_mood = null;
        }
        if (uiHandler != null) {
            // A null token clears every pending callback and message on this handler.
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
        if (gestures != null) {
            gestures.setOnTouchListener(null);
        }
        if (mSelection != null) {
            mSelection.release();
            mSelection = null;
        }
        if (_cursor != null) {
            _cursor.close();
            _cursor = null;
        }
        if (_dialog != null) {
            _dialog.dismiss();
            _dialog = null;
        }
        // The service stays bound while the configuration is changing, so it survives rotation.
        // The isFBIFBound check avoids unbinding a connection that is not bound, which throws
        // IllegalArgumentException.
        if (!isConfigurationChanging && isFBIFBound == true) {
            getApplicationContext().unbindService(FBIFConnection);
            FBIFboundservice = null;
            isFBIFBound = false;
        }

        MusicUtil.unbindFromService(mToken);
        mMusicService = null;
        System.gc();
    }

    /**
     * Display UI content
     */
    public void DisplayUIContent() {
        // Show JK_Remote_Control display
        setContentView(R.layout.jk_remote_control);

        SharedPreferences pref = this.getSharedPreferences("JK_Music_Player", Context.MODE_PRIVATE);
        isMood = pref.getBoolean("key_isMood", false);

        // Find view and initialize
        FindView();

        Utils.initBackground(this, _rl_main);

        // Set click listener for related button
        SetClickListener();

        initMoodListener();

        //Init music player infos
        initMPInfos();

        //Init CR audio sw
        initCR_AudioSW();

        final TelephonyManager telephoneMgr = (TelephonyManager) this
                .getSystemService(Context.TELEPHONY_SERVICE);
        // The SIM state is read only once, here.
        _iSimStatus = telephoneMgr.getSimState();

        MyListener = new MyPhoneStateListener(this);
        //get a Telephony Manager and set the listener
        Tel = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        Tel.listen(MyListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);

        // Each filter is a separate registration of the same receiver. ACTION_BATTERY_CHANGED is
        // sticky, so the last battery state is delivered right away.
        registerReceiver(mRecvMP,
                new IntentFilter("Update_CR_SeekBar"));
        registerReceiver(mRecvMP, new IntentFilter("Update_CR_Time"));
        registerReceiver(mRecvMP, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        registerReceiver(mRecvMP, new IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED));

        // Display UI Contents
        UpdateLaunchUI();
        initSignalStatus();

        // This is cleared only after every init step above has run.
        UILoading_status = false;

        // With max 0 the seek bar has an empty range until a later call sets a new max.
        seekbar.setMax(0);
    }

    private void DisplaySafetyDialog() {
        AlertDialog safetyDlg = new AlertDialog.Builder(this).create();
        safetyDlg.setIcon(android.R.drawable.ic_dialog_alert);
        safetyDlg.setTitle(R.string.app_name);
        safetyDlg.setMessage(getString(R.string.saftyagreement));
        safetyDlg.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getText(R.string.safetyagreement_OK),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        SafetyAgreementAccepted = true;
                        // The non-short-circuit & gives the same result as && here. The intro
                        // follows acceptance only when this is not the first load and the intro is
                        // enabled.
                        if (!bFirstloaded & bShowIntro) {
                            DisplayIntroDialog();
                        }
                    }
                });

        // Returning true for every key means the dialog cannot be cancelled. Back instead
        // disconnects and closes the activity.
        safetyDlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if(keyCode==KeyEvent.KEYCODE_BACK)
                {
                    sendOpenLinkDisconnectMSG();
                    do_before_finish();
                    finish();
                }
                return true;
            }
        });

        safetyDlg.show();
    }

    private void DisplayIntroDialog() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        AlertDialog introDlg = new AlertDialog.Builder(this).create();
        introDlg.setIcon(android.R.drawable.ic_dialog_info);
        introDlg.setTitle("Tutorial");
        introDlg.setMessage("Do you like to experience Gesture operation before using this application?\n\nBy pressing \"Yes\" button, you will get the tutorial now. If you want to check it later, You can check it in Menu->Help.");
        introDlg.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent iHelpIntent = new Intent(JK_RemoteControl.this, JVCGestureScrollViewActivity.class);
                startActivity(iHelpIntent);
            }
        });

        introDlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning false keeps default key handling, so back cancels this dialog.
                return false;
            }
        });

        introDlg.setButton(DialogInterface.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                //Cancel
            }
        });
        introDlg.setButton(DialogInterface.BUTTON_NEUTRAL, "Never", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // "ShowIntro" is stored in the "JK_RemoteControl" preferences. commit writes
                // synchronously.
                SharedPreferences sharedPreferences = getSharedPreferences("JK_RemoteControl", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("ShowIntro", false);
                editor.commit();
            }
        });
        introDlg.show();
    }

	/*
	 * Activity that shows the receiver's status icons, media text and current source, all taken from
	 * the Current* fields and related state fields.
	 */

	// Ordinal lookup tables for the status enums
	private static int[] $SWITCH_TABLE$com$jk$global$Constants$A2DPStatus;
	/**
	 * Each switch below uses the value its table returns for an enum's ordinal, not the ordinal
	 * itself. Reordering an enum means keeping its table and the case numbers in step.
	 */
	private static int[] $SWITCH_TABLE$com$jk$global$Constants$BTStatus;
	private static int[] $SWITCH_TABLE$com$jk$global$Constants$HFStatus;
	private static int[] $SWITCH_TABLE$com$jk$global$Constants$Mute;
	private static int[] $SWITCH_TABLE$com$jk$global$Constants$OPStatus;
	private static int[] $SWITCH_TABLE$com$jk$global$Constants$Playing;
	private static int[] $SWITCH_TABLE$com$jk$global$Constants$RadioTimer;
	/**
	 * Case labels in the switches below are values looked up by ordinal through these tables, not
	 * ordinals or enum constants. Changing the order of the enum or the tables changes which
	 * branch runs.
	 */
	private static int[] $SWITCH_TABLE$com$jk$global$Constants$Repeat;
	/* Maps SRC_TYPE ordinals to the case numbers used in the switches below */
	/**
	 * Maps each SRC_TYPE ordinal to the case number used by the switches in CheckSourceSelection
	 * and SetImage. Those case numbers are neither ordinals nor srcIds, so reordering the enum or
	 * this table changes which branch runs.
     * The nested switches in VOICE_ACTION index this table by CurrentSource.ordinal(), so their
     * case labels are table values, not SRC_TYPE ordinals.
	 * Indexed by SRC_TYPE ordinal in changetoA2DP to pick which source-selection message to
	 * broadcast.
	 */
	private static int[] $SWITCH_TABLE$com$jk$global$Constants$SRC_TYPE;
	private static int[] $SWITCH_TABLE$com$jk$global$Constants$Shuffle;
	private static int[] $SWITCH_TABLE$com$jk$global$Constants$StereoMono;
	private static int[] $SWITCH_TABLE$com$jk$global$Constants$TP;

	/**
	 * Redraws every indicator from the current fields. A state with no matching case leaves that
	 * view's previous image or text in place, so views are only overwritten, never reset to a
	 * default.
	 */
	private void UpdateLaunchUI() {

		// Set bluetooth icon
		switch ($SWITCH_TABLE$com$jk$global$Constants$BTStatus()[CurrentBT.ordinal()]) {
		case 1:
			ImgView_BT.setImageResource(R.drawable.st_bt_off);
			break;
		case 2:
			ImgView_BT.setImageResource(R.drawable.st_bt_on);
			break;
		default:
			break;
		}

		// Set Openlink icon
		switch ($SWITCH_TABLE$com$jk$global$Constants$OPStatus()[CurrentOP.ordinal()]) {
		// Only case 2 sets the icon. In any other state the OpenLink icon keeps whatever was shown
		// before.
		case 2:
			ImgView_OP.setImageResource(R.drawable.st_openlink_on);
			break;
		default:
			break;
		}

		// Set Repeat icon
		switch ($SWITCH_TABLE$com$jk$global$Constants$Repeat()[CurrentRepeat.ordinal()]) {
		case 1:
			iv_Repeat.setImageResource(R.drawable.st_repeat_off);
			break;
		case 2:
			iv_Repeat.setImageResource(R.drawable.st_repeat_one);
			break;
		case 3:
			iv_Repeat.setImageResource(R.drawable.st_repeat_all);
			break;
		case 4:
			iv_Repeat.setImageResource(R.drawable.st_repeat_folder);
			break;
		default:
			break;
		}

		// Set Shuffle icon
		switch ($SWITCH_TABLE$com$jk$global$Constants$Shuffle()[CurrentShuffle.ordinal()]) {
		case 1:
			iv_Shuffle.setImageResource(R.drawable.st_shuffle_off);
			break;
		// Cases 2 and 5 share the "all" icon, and cases 3 and 4 share the "folder" icon.
		case 2:
			iv_Shuffle.setImageResource(R.drawable.st_shuffle_all);
			break;
		case 3:
			iv_Shuffle.setImageResource(R.drawable.st_shuffle_folder);
			break;
		case 4:
			iv_Shuffle.setImageResource(R.drawable.st_shuffle_folder);
			break;
		case 5:
			iv_Shuffle.setImageResource(R.drawable.st_shuffle_all);
			break;
		default:
			break;
		}

		// Set Bluetooth A2DP icon
		switch ($SWITCH_TABLE$com$jk$global$Constants$A2DPStatus()[CurrentA2DP.ordinal()]) {
		case 1:
			ImgView_A2DP.setImageResource(R.drawable.st_a2dp_off);
			break;
		case 2:
			ImgView_A2DP.setImageResource(R.drawable.st_a2dp_on);
			break;
		default:
			break;
		}

		// Set Bluetooth handsfree icon
		switch ($SWITCH_TABLE$com$jk$global$Constants$HFStatus()[CurrentHF.ordinal()]) {
		case 1:
			ImgView_HF.setImageResource(R.drawable.st_handsfree_off);
			break;
		case 2:
			ImgView_HF.setImageResource(R.drawable.st_handsfree_on);
			break;
		default:
			break;
		}

		// Set Stereo Mono Status
		switch ($SWITCH_TABLE$com$jk$global$Constants$StereoMono()[CurrentStereoMono.ordinal()]) {
		// Case 1 clears the label rather than leaving the old "ST"/"MO"/"HD" text.
		case 1:
			tv_StereoMono.setText("");
			break;
		case 2:
			tv_StereoMono.setText("ST");
			break;
		case 3:
			tv_StereoMono.setText("MO");
			break;
		case 4:
			tv_StereoMono.setText("HD");
			break;
		case 5:
			// HD indicator blinks
			tv_StereoMono.setText("HD");
			tv_StereoMono.startAnimation(hd_anim);
			// A repeat count of -1 (Animation.INFINITE) keeps the HD label blinking until the
			// animation is cleared elsewhere.
			hd_anim.setRepeatCount(-1);
			break;
		default:
			break;
		}

		// Set Auto Switch icon
		switch ($SWITCH_TABLE$com$jk$global$Constants$RadioTimer()[CurrentRadioTimer.ordinal()]) {
		case 1:
			ImgView_AS.setImageResource(R.drawable.st_autoswitch_off);
			break;
		case 2:
			ImgView_AS.setImageResource(R.drawable.st_autoswitch_on);
			break;
		default:
			break;
		}

		// Set TP Icon
		switch ($SWITCH_TABLE$com$jk$global$Constants$TP()[CurrentTP.ordinal()]) {
		// Cases 1 and 3 use the same image, and case 3 also runs tp_anim.
		case 1:
			ImgView_TP.setImageResource(R.drawable.st_tp_on);
			break;
		case 2:
			ImgView_TP.setImageResource(R.drawable.st_tp_off);
			break;
		case 3:
			ImgView_TP.setImageResource(R.drawable.st_tp_on);
			ImgView_TP.startAnimation(tp_anim);
			break;
		default:
			break;
		}

		// Set play mode status
		switch ($SWITCH_TABLE$com$jk$global$Constants$Playing()[playing_status.ordinal()]) {
		// Case 3 has no branch, so that state leaves the play/pause icon unchanged.
		case 1:
			iv_PlayPause.setImageResource(R.drawable.st_play);
			break;
		case 2:
			iv_PlayPause.setImageResource(R.drawable.st_pause);
			break;
		case 4:
			iv_PlayPause.setImageResource(R.drawable.st_playpause);
			break;
		default:
			break;
		}

		// Set mute icon
		switch ($SWITCH_TABLE$com$jk$global$Constants$Mute()[mute_status.ordinal()]) {
		case 1:
			iv_Volume.setImageResource(R.drawable.st_att);
			break;
		case 2:
			// With a null drawable, no volume icon is drawn in the unmuted state.
			iv_Volume.setImageDrawable(null);
			break;
		default:
			break;
		}

		// Source selection is only re-run once the initial UI load has finished.
		if (!UILoading_status) {
			CheckSourceSelection(0, CurrentSource, Constants.SRC_TYPE.SRC_CDAUDIO);

		}

		if (bHDRadioMusicView)
			HD_SwitchView_Normal_To_Others();

		// set bt phone progress.
		if (CurrentSource == Constants.SRC_TYPE.SRC_BT_Phone) {
			// A new dialog is created on every call while the source is BT phone. Returning false
			// from onSearchRequested keeps the search key from starting a search over it.
			progressDlg = new ProgressDialog(_context) {

				@Override
				public boolean onSearchRequested() {
					return false;
				}

			};
			progressDlg.setMessage("CAR RECEIVER GOT PHONE CALL");
			// Non-cancelable, so the back key cannot dismiss the phone-call notice.
			progressDlg.setCancelable(false);
			ImgArtwork.setClickable(true);
			progressDlg.show();
		}

		// Media text is only refreshed when media is present. With bNoMedia set, the marquee keeps
		// its previous text.
		if (!bNoMedia) {
			// Set Media Info
			if (str_SongTitle == null || str_SongTitle.trim().equals("")) {
				marquee.setText1("No Name");
			} else {
				marquee.setText1(str_SongTitle.trim());
			}

			if (str_Artist == null || str_Artist.trim().equals("")) {
				marquee.setText2("No Name");
			} else {
				marquee.setText2(str_Artist.trim());
			}

			if (str_Albumn == null || str_Albumn.trim().equals("")) {
				marquee.setText3("No Name");
			} else {
				marquee.setText3(str_Albumn.trim());
			}

			marquee.startMarquee(iScrolling);
		}

		// Set Frequency Info
		txt_frequency_info.setText(str_FrequencyNum);
		txt_station_info.setText(str_Station);
		tv_ProEQ.setText(CurrentPreEq);

		String Back1String;
		String Back2String;

		// The suffix for the two rear-unit positions is "F"/"R" when a front unit exists,
		// otherwise "1"/"2". For example, case 15 shows "USB-F" or "USB-1".
		if (front_exist) {
			Back1String = "F";
			Back2String = "R";
		} else {
			Back1String = "1";
			Back2String = "2";
		}

		// Set source artwork and name
		switch ($SWITCH_TABLE$com$jk$global$Constants$SRC_TYPE()[CurrentSource.ordinal()]) {
		// For every media source below, bNoMedia is checked before bMediaReading, so an absent
		// medium shows its "NO ..." text even while reading is flagged.
		case 1:
			ImgArtwork.setImageResource(R.drawable.sr_unknown);
			tv_soucename.setText("Unknown");
			break;
		case 2:
			ImgArtwork.setImageResource(R.drawable.sr_radio);
			tv_soucename.setText("FM-LO");
			break;
		case 3:
			ImgArtwork.setImageResource(R.drawable.sr_radio);
			tv_soucename.setText("SW1");
			break;
		case 4:
			ImgArtwork.setImageResource(R.drawable.sr_radio);
			tv_soucename.setText("SW2");
			break;
		case 5:
			ImgArtwork.setImageResource(R.drawable.sr_radio);
			tv_soucename.setText("AM");
			break;
		case 6:
			ImgArtwork.setImageResource(R.drawable.sr_radio);
			tv_soucename.setText("FM");
			break;
		case 7:
			ImgArtwork.setImageResource(R.drawable.sr_hd_radio);
			tv_soucename.setText("HD AM");
			break;
		case 8:
			ImgArtwork.setImageResource(R.drawable.sr_hd_radio);
			tv_soucename.setText("HD FM");
			break;
		case 9:
			ImgArtwork.setImageResource(R.drawable.sr_radio);
			tv_soucename.setText("DAB");
			break;
		case 10:
			ImgArtwork.setImageResource(R.drawable.sr_radio);
			tv_soucename.setText("XM");
			break;
		case 11:
		// Case 42 shares the USB display of case 11, and cases 43 and 44 likewise share those of
		// 15 and 19.
		case 42:
			ImgArtwork.setImageResource(R.drawable.sr_usb);
			if (bNoMedia) {
				tv_soucename.setText("NO USB");
			} else if (bMediaReading) {
				tv_soucename.setText("READING");
			} else {
				tv_soucename.setText("USB-F");
			}
			break;
		case 12:
			ImgArtwork.setImageResource(R.drawable.sr_ipod_head);
			if (bNoMedia) {
				tv_soucename.setText("NO USB");
			} else if (bMediaReading) {
				tv_soucename.setText("READING");
			} else {
				// Cases 11 to 14 always use the fixed "-F" suffix, whatever front_exist is.
				tv_soucename.setText("iPod-F");
			}
			break;
		case 13:
			ImgArtwork.setImageResource(R.drawable.sr_ipod_ipod);
			if (bNoMedia) {
				tv_soucename.setText("NO USB");
			} else if (bMediaReading) {
				tv_soucename.setText("READING");
			} else {
				tv_soucename.setText("iPod-F");
			}
			break;
		case 14:
			ImgArtwork.setImageResource(R.drawable.sr_ipod_app);
			if (bNoMedia) {
				tv_soucename.setText("NO USB");
			} else if (bMediaReading) {
				tv_soucename.setText("READING");
			} else {
				tv_soucename.setText("iPod-F");
			}
			break;
		case 15:
		case 43:
			ImgArtwork.setImageResource(R.drawable.sr_usb);
			if (bNoMedia) {
				tv_soucename.setText("NO USB");
			} else if (bMediaReading) {
				tv_soucename.setText("READING");
			} else {
				tv_soucename.setText("USB-" + Back1String);
			}
			break;
		case 16:
			ImgArtwork.setImageResource(R.drawable.sr_ipod_head);
			if (bNoMedia) {
				tv_soucename.setText("NO USB");
			} else if (bMediaReading) {
				tv_soucename.setText("READING");
			} else {
				tv_soucename.setText("iPod-" + Back1String);
			}
			break;
		case 17:
			ImgArtwork.setImageResource(R.drawable.sr_ipod_ipod);
			if (bNoMedia) {
				tv_soucename.setText("NO USB");
			} else if (bMediaReading) {
				tv_soucename.setText("READING");
			} else {
				tv_soucename.setText("iPod-" + Back1String);
			}
			break;
		case 18:
			ImgArtwork.setImageResource(R.drawable.sr_ipod_app);
			if (bNoMedia) {
				tv_soucename.setText("NO USB");
			} else if (bMediaReading) {
				tv_soucename.setText("READING");
			} else {
				tv_soucename.setText("iPod-" + Back1String);
			}
			break;
		case 19:
		case 44:
			ImgArtwork.setImageResource(R.drawable.sr_usb);
			if (bNoMedia) {
				tv_soucename.setText("NO USB");
			} else if (bMediaReading) {
				tv_soucename.setText("READING");
			} else {
				tv_soucename.setText("USB-" + Back2String);
			}
			break;
		case 20:
			ImgArtwork.setImageResource(R.drawable.sr_ipod_head);
			if (bNoMedia) {
				tv_soucename.setText("NO USB");
			} else if (bMediaReading) {
				tv_soucename.setText("READING");
			} else {
				tv_soucename.setText("iPod-" + Back2String);
			}
			break;
		case 21:
			ImgArtwork.setImageResource(R.drawable.sr_ipod_ipod);
			if (bNoMedia) {
				tv_soucename.setText("NO USB");
			} else if (bMediaReading) {
				tv_soucename.setText("READING");
			} else {
				tv_soucename.setText("iPod-" + Back2String);
			}
			break;
		case 22:
			ImgArtwork.setImageResource(R.drawable.sr_ipod_app);
			if (bNoMedia) {
				tv_soucename.setText("NO USB");
			} else if (bMediaReading) {
				tv_soucename.setText("READING");
			} else {
				tv_soucename.setText("iPod-" + Back2String);
			}
			break;
		case 23:
			ImgArtwork.setImageResource(R.drawable.sr_bt_audio);
			tv_soucename.setText("BT-" + Back1String);
			break;
		case 24:
			ImgArtwork.setImageResource(R.drawable.sr_unknown);
			tv_soucename.setText("Unknown");
			break;
		case 25:
			ImgArtwork.setImageResource(R.drawable.sr_bt_audio);
			if (bNoMedia) {
				tv_soucename.setText("NO USB");
			} else if (bMediaReading) {
				tv_soucename.setText("READING");
			} else {
				// This branch shows a fixed "BT-F" label and, like the USB cases, "NO USB" when no
				// media is present.
				tv_soucename.setText("BT-F");
			}
			break;
		case 26:
			ImgArtwork.setImageResource(R.drawable.sr_unknown);
			tv_soucename.setText("Unknown");
			break;
		case 27:
			ImgArtwork.setImageResource(R.drawable.sr_bt_audio);
			tv_soucename.setText("BT-" + Back2String);
			break;
		case 28:
			ImgArtwork.setImageResource(R.drawable.sr_unknown);
			tv_soucename.setText("Unknown");
			break;
		case 29:
			ImgArtwork.setImageResource(R.drawable.sr_cd);
			if (bNoMedia) {
				tv_soucename.setText("NO DISC");
			} else if (bMediaReading) {
				tv_soucename.setText("READING");
			} else {
				tv_soucename.setText("CD");
			}
			break;
		case 30:
			ImgArtwork.setImageResource(R.drawable.sr_cd);
			if (bNoMedia) {
				tv_soucename.setText("NO DISC");
			} else if (bMediaReading) {
				tv_soucename.setText("READING");
			} else {
				tv_soucename.setText("CD DATA");
			}
			break;
		case 31:
			ImgArtwork.setImageResource(R.drawable.sr_sd);
			if (bNoMedia) {
				tv_soucename.setText("No SD Card");
			} else if (bMediaReading) {
				tv_soucename.setText("READING");
			} else {
				tv_soucename.setText("SD");
			}
			break;
		case 32:
			ImgArtwork.setImageResource(R.drawable.sr_bt_audio);
			tv_soucename.setText("BT Audio");
			break;
		case 33:
		case 34:
		case 35:
		case 36:
		case 37:
		case 38:
		case 39:
			ImgArtwork.setImageResource(R.drawable.sr_unknown);
			tv_soucename.setText("Unknown");
			break;
		case 40:
			ImgArtwork.setImageResource(R.drawable.sr_aux_in);
			tv_soucename.setText("AUX IN");
			break;
		case 41:
			ImgArtwork.setImageResource(R.drawable.sr_bt_audio);
			tv_soucename.setText("BT Phone");
			break;
		case 45:
		case 46:
		case 47:
			ImgArtwork.setImageResource(R.drawable.sr_unknown);
			tv_soucename.setText("Unknown");
			break;
		case 48:
		case 54:
		case 55:
			// From case 48 on, the image and name come from the enum constant itself rather than
			// fixed resources.
			ImgArtwork.setImageResource(CurrentSource.getImageResId());
			tv_soucename.setText(CurrentSource.getSourceName());
			break;
		case 49:
			ImgArtwork.setImageResource(CurrentSource.getImageResId());
			if (bNoMedia) {
				tv_soucename.setText("NO USB");
			} else if (bMediaReading) {
				tv_soucename.setText("READING");
			} else {
				tv_soucename.setText(CurrentSource.getSourceName());
			}
			break;
		case 50:
		case 56:
		case 57:
			ImgArtwork.setImageResource(CurrentSource.getImageResId());
			// The suffix is appended with no separator, e.g. getSourceName() followed directly by
			// "F" or "1".
			tv_soucename.setText(CurrentSource.getSourceName() + Back1String);
			break;
		case 51:
			ImgArtwork.setImageResource(CurrentSource.getImageResId());
			if (bNoMedia) {
				tv_soucename.setText("NO USB");
			} else if (bMediaReading) {
				tv_soucename.setText("READING");
			} else {
				tv_soucename.setText(CurrentSource.getSourceName() + Back1String);
			}
			break;
		case 52:
		case 58:
		case 59:
			ImgArtwork.setImageResource(CurrentSource.getImageResId());
			tv_soucename.setText(CurrentSource.getSourceName() + Back2String);
			break;
		case 53:
			ImgArtwork.setImageResource(CurrentSource.getImageResId());
			if (bNoMedia) {
				tv_soucename.setText("NO USB");
			} else if (bMediaReading) {
				tv_soucename.setText("READING");
			} else {
				tv_soucename.setText(CurrentSource.getSourceName() + Back2String);
			}
			break;
		// An unmatched source leaves the previous artwork and name on screen.
		default:
			break;
		}
	}


	/**
	 * Runs on the java.util.Timer thread 500 ms after a throttled send. It reopens sending and
	 * disposes of its own timer so the next throttled send starts a fresh one.
	 * One-shot task. It sets AckSend after the delay and clears sendTimer, so null means no
	 * countdown is pending.
	 */
	class CountdownTask extends TimerTask {
		public void run() {
			AckSend = true;
			sendTimer.cancel();
			sendTimer.purge();
			sendTimer=null;
		}
	}
	
	private void FindView() {

		marquee = (MarqueeViewSingle) findViewById(R.id.marquee);
		
		marqueeltext1 = (MarqueeTextView) findViewById(R.id.marqueetext1);
		marqueeltext2 = (MarqueeTextView) findViewById(R.id.marqueetext2);
		marqueeltext3 = (MarqueeTextView) findViewById(R.id.marqueetext3);
		marqueeltextMood = (MarqueeTextView) findViewById(R.id.marqueetextMood); 
		
		gestures = (GestureView) findViewById(R.id.gestures);

		_rl_main=(RelativeLayout)findViewById(R.id.cr_main);
		tv_Reconnect = new TextView(this);
		_rl_main.addView(tv_Reconnect);

		top = 0;
		left = 0;
		
		
		// get device's height and width
		Point size = new Point();
		DepreciationFixUtils.overrideGetSize(getWindowManager()
				.getDefaultDisplay(), size);
		// The gesture area spans the whole display: top and left are 0, and right and bottom are
		// the display size in pixels.
		right = size.x;
		bottom = size.y;

		gesturectl = new JVCGesture[2];
		gesturectl[0] = new JVCGesture();
		gesturectl[1] = new JVCGesture();

		tp_anim = AnimationUtils.loadAnimation(this, R.anim.tp_anim);
		hd_anim = AnimationUtils.loadAnimation(this, R.anim.hd_anim);

		tv_StereoMono = (TextView) findViewById(R.id.TV_StereoMono);
		iv_ViewerFrequencyUnit = (ImageView) findViewById(R.id.IV_ViewerFrequencyUnit);
		ImgArtwork = (ImageView) findViewById(R.id.imageView_Artwork);
		tv_soucename = (TextView) findViewById(R.id.TV_SourceName);

		ImgView_BT = (ImageView) findViewById(R.id.iv_mp_bt);
		ImgView_OP = (ImageView) findViewById(R.id.iv_mp_op);
		ImgView_A2DP = (ImageView) findViewById(R.id.iv_mp_A2DP);
		ImgView_HF = (ImageView) findViewById(R.id.iv_mp_handsfree);
		ImgView_AS = (ImageView) findViewById(R.id.iv_mp_autoswitch);
		ImgView_TP = (ImageView) findViewById(R.id.iv_mp_tp);

		_iv_mp_battery = (ImageView) findViewById(R.id.iv_mp_battery);
		_iv_mp_signal = (ImageView) findViewById(R.id.iv_mp_signal);
		_iv_mp_airplane = (ImageView) findViewById(R.id.iv_mp_airplane);
		_iv_mp_nosim = (ImageView) findViewById(R.id.iv_mp_nosim);
		
		_iv_cr_mp_artwork = (ImageView) findViewById(R.id.iv_cr_mp_artwork);

		iv_ViewerSongTitle = (ImageView) findViewById(R.id.ViewerSongTitle_Image);
		iv_ViewerArtist = (ImageView) findViewById(R.id.ViewerArtist_Image);
		iv_ViewerAlbumn = (ImageView) findViewById(R.id.ViewerAlbumn_Image);
		iv_Repeat = (ImageView) findViewById(R.id.IV_Repeat);
		iv_Shuffle = (ImageView) findViewById(R.id.IV_Shuffle);
		iv_PlayPause = (ImageView) findViewById(R.id.IV_PlayPause);
		tv_Preset = (TextView) findViewById(R.id.TV_Preset);
		iv_Volume = (ImageView) findViewById(R.id.IV_Volume);
		tv_ProEQ = (TextView) findViewById(R.id.TV_ProEQ);

		txt_start_time = (TextView) findViewById(R.id.textView_StartTime);
		txt_end_time = (TextView) findViewById(R.id.textView_EndTime);
		_tv_cm_start_time = (TextView) findViewById(R.id.tv_cm_start_time);
		_tv_cm_end_time = (TextView) findViewById(R.id.tv_cm_end_time);
		_tv_system_time = (TextView) findViewById(R.id.tv_system_time);
		
		initClockInfo();
		initClockUpdate(); 
		
		// The clock runnable is posted only if initClockInfo and initClockUpdate left both the
		// handler and the runnable set.
		if (_handler!=null && _r!=null)
			_handler.post(_r);

		txt_frequency_info = (TextView) findViewById(R.id.ViewerRadioFrequency_Text);
		txt_station_info = (TextView) findViewById(R.id.ViewerStationName_Text);
		 
		txt_frequency_info.setGravity(Gravity.RIGHT);

		seekbar = (SeekBar) findViewById(R.id.seekBar);
		_sb_cm_bt = (SeekBar) findViewById(R.id.sb_cm_bt);

		RelativeLayout rl_mood = (RelativeLayout) findViewById(R.id.rl_mood);
		// _ml_mood must already exist when FindView runs; it is reset and attached here.
		_ml_mood.reset();
		rl_mood.addView(_ml_mood);

		// cursor view
		_cv_mood = (CursorView) findViewById(888888);

		// album art view
		_aasv_mood = (AlbumArtSingleView) findViewById(888890);

		initSoftMenuKey();

		// Preference
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(_context);
		
		// Values other than "1", "2" or "3" leave _scrolling unchanged.
		String strTextScrolling = prefs.getString("Preference_TextScrolling", "2"); 
		if(strTextScrolling.equals("1"))
			_scrolling = 1;
		else if(strTextScrolling.equals("2"))
			_scrolling = 2;
		else if(strTextScrolling.equals("3"))
			_scrolling = 3;
			
		// The three marquees scroll in turn: 1 restarts 2, and 2 restarts 3.
		marqueeltext1.setScrollingCompletedListener(new MarqueeTextView.ScrollingCompletedListener() {

			public void onScrollingCompleted(MarqueeTextView mtv) {
				if (marqueeltext1 != null && marqueeltext2 != null) {
					if (marqueeltext1.equals(mtv)) {
						marqueeltext2.restartScrolling();
					}
				}
			}
		});
		marqueeltext2.setScrollingCompletedListener(new MarqueeTextView.ScrollingCompletedListener() {

			public void onScrollingCompleted(MarqueeTextView mtv) {
				if (marqueeltext2 != null && marqueeltext3 != null) {
					if (marqueeltext2.equals(mtv)) {
						marqueeltext3.restartScrolling();
					}
				}
			}
		});
		marqueeltext3.setScrollingCompletedListener(new MarqueeTextView.ScrollingCompletedListener() {

			public void onScrollingCompleted(MarqueeTextView mtv) {
				if (marqueeltext3 != null && marqueeltext1 != null ) {
					if (marqueeltext3.equals(mtv)) {
						// Only mode 3 loops back to the first line. In the other modes the chain
						// stops after the third.
						if(_scrolling == 3)
							marqueeltext1.restartScrolling();
					}
				}
			}
		});
		
		marqueeltextMood.setScrollingCompletedListener(new MarqueeTextView.ScrollingCompletedListener() {

			public void onScrollingCompleted(MarqueeTextView mtv) {
				if (marqueeltextMood != null ) {
					// The mood marquee repeats only in mode 3.
					if(_scrolling == 3)
						marqueeltextMood.restartScrolling();
				}
			}
		});
	}
	
	@SuppressLint("NewApi")
	private void initSoftMenuKey() {
		// Set up soft home/menu keys when the device has no permanent menu key
		if ((Build.VERSION.SDK_INT >= 14)) {
			if (!ViewConfiguration.get(this).hasPermanentMenuKey()) {  
				animUp=AnimationUtils.loadAnimation(this, R.anim.anim_up);
				animDown=AnimationUtils.loadAnimation(this, R.anim.anim_down);
				_rl_home_menu_btns=(RelativeLayout)findViewById(R.id.rl_home_menu_btns);
				_iv_menubutton=(ImageView)findViewById(R.id.iv_menubutton);
				_iv_homebutton=(ImageView)findViewById(R.id.iv_homebutton);
				
				// Touching the soft key strip reveals the menu button. The strip's width splits
				// it: the left half is home and the right half is menu. Release outside the right
				// or bottom edge does nothing.
				_rl_home_menu_btns.setOnTouchListener(new View.OnTouchListener() {
					int orgwidth;
					int orgheight;
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
						
						case MotionEvent.ACTION_DOWN: {
							orgwidth=_rl_home_menu_btns.getWidth();
							orgheight=_rl_home_menu_btns.getHeight();
							_iv_menubutton.setVisibility(View.VISIBLE);
							_iv_menubutton.startAnimation(animDown);
							break;
						}	
						case MotionEvent.ACTION_MOVE: {
							int currentwidth=_rl_home_menu_btns.getWidth();
							int currentheight=_rl_home_menu_btns.getHeight();
								if(event.getX()>currentwidth || event.getY()>currentheight){
									_iv_homebutton.setImageResource(R.drawable.bt_home_off);
									_iv_menubutton.setImageResource(R.drawable.btn_menu_single_off);
								}else if(event.getX()<(currentwidth/2)){
									_iv_homebutton.setImageResource(R.drawable.bt_home_on);
									_iv_menubutton.setImageResource(R.drawable.btn_menu_single_off);
								}else{
									_iv_homebutton.setImageResource(R.drawable.bt_home_off);
									_iv_menubutton.setImageResource(R.drawable.btn_menu_single_on);
								}
							break;
						}  
						case MotionEvent.ACTION_UP: {
							int currentwidth=_rl_home_menu_btns.getWidth();
							int currentheight=_rl_home_menu_btns.getHeight();
							if(!(event.getX()>currentwidth || event.getY()>currentheight)){
								if(event.getX()<(currentwidth/2)) {
									onButtonHomeClick(_rl_home_menu_btns);
								} else{
									openOptionsMenu();
								}
								
							}
							_iv_menubutton.startAnimation(animUp);
							// Hides the menu button and restores the images once the slide-up
							// ends.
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
							break;
						}default: {
							// Other actions, such as ACTION_CANCEL, are not consumed and leave the
							// menu button as it is.
							return false;
						}
						}
						return true;
					}
				});
			}
		}
	}

	/**
	 * mute_status and playing_status must be non-null here. They travel as enum ordinals, so the
	 * receiver depends on the constant order. The result comes back under request code 142.
	 */
	public void onButtonHomeClick(View v) {
		Intent intent = new Intent(getBaseContext(),
				JK_HomeLauncher.class);
		intent.putExtra("Front exists", front_exist);
		intent.putExtra("Current Source", CurrentSource.getSrcId());
		intent.putExtra("Song Title", str_SongTitle);
		intent.putExtra("Artist", str_Artist);
		intent.putExtra("Albumn", str_Albumn);
		intent.putExtra("Frequency", str_FrequencyNum);
		intent.putExtra("Station Name", str_Station);
		intent.putExtra("Mute Volume", mute_status.ordinal());
		intent.putExtra("Playing Song", playing_status.ordinal());
		startActivityForResult(intent, 142);
	}
	
	private void initMoodListener() {
		_cl_mood = new MoodLayout.CursorListener() {
			@Override
			public void onCursorChanged(int cursorEvent) {
				// Event 0 passes the current mood degrees and counts to mSelection. Event 1 marks
				// the mood invalid and rechecks the database. Other events are ignored.
				switch (cursorEvent) {
				case 0: {
					int[] Mood = _ml_mood.getMoodDegree();
					int[] MoodCount = _ml_mood.getMoodCount();
					mSelection.SetSelection(Mood, MoodCount);
				}break;
				case 1: {
					_ml_mood.setMoodValid(false);
					checkMoodDatabase();
				}break;
				}
				
			}
		};
		_ml_mood.addCursorListener(_cl_mood);
	}

	private void SetClickListener() {
		// The stroke width is 14 dp in pixels, e.g. 28 px at density 2.0.
		float scale = getResources().getDisplayMetrics().density;
		gestures.setGestureStrokeWidth(14 * scale);
		gestures.setOnTouchListener(otl);
		gestures.setEnable(true);
	}

	/**
	 * Sends are throttled only when bFeedback is false: AckSend drops to false and a 500 ms
	 * CountdownTask raises it again, so further calls through this overload are skipped until
	 * then. With bFeedback true, the send needs AckSend already true but leaves it unchanged.
	 */
	private void BroadcastMSG(int CMDKey, int[] Cont, boolean bFeedback) {
		
		if(enableButton && AckSend) {
			if(bFeedback) {
				srv_intent.putExtra("CMDKEY", CMDKey);
				srv_intent.putExtra("OBJCONTENT", Cont);
				if(srv_intent != null)
					sendBroadcast(srv_intent);
			} else {
				srv_intent.putExtra("CMDKEY", CMDKey);
				srv_intent.putExtra("OBJCONTENT", Cont);
				if(srv_intent != null)
					sendBroadcast(srv_intent);
				AckSend = false;
				// Any pending countdown is dropped first, so the 500 ms window always counts from
				// the latest send.
				if(sendTimer != null) {
					sendTimer.cancel();
					sendTimer.purge();
					sendTimer=null;
				}
				sendTimer = new java.util.Timer();
				sendTimer.schedule(new CountdownTask(), 500);
			}
		}
	}

	/**
	 * srv_intent is shared by every overload and each call overwrites its extras. When Cont is
	 * null here, the OBJCONTENT from the previous send stays on the intent.
	 */
	private void BroadcastMSG(int CMDKey, int[] Cont) {
		if(enableButton) {
			srv_intent.putExtra("CMDKEY", CMDKey);
			if (Cont != null)
				srv_intent.putExtra("OBJCONTENT", Cont);
			if(srv_intent != null)
				sendBroadcast(srv_intent);
		}
	}

	private void BroadcastMSG(int CMDKey, byte[] Cont) {
		if(enableButton) {
			if (srv_intent != null) {
				if(Cont != null) {
					srv_intent.putExtra("CMDKEY", CMDKey);
					srv_intent.putExtra("OBJCONTENT", Cont);
					if(srv_intent != null)
						sendBroadcast(srv_intent);
				}
			}
		}
	}

	/**
	 * Sends only when Srctype equals 100, and ignores enableButton.
	 */
	private void BroadcastMSG(int CMDKey, byte[] Cont, int Srctype) {
		if (Srctype == 100) {
			srv_intent.putExtra("CMDKEY", CMDKey);
			srv_intent.putExtra("OBJCONTENT", Cont);
			if (srv_intent != null)
				sendBroadcast(srv_intent);
		}
	}

	private void BroadcastMSG(int CMDKey) {
		if (enableButton) {
			srv_intent.putExtra("CMDKEY", CMDKey);
			if(srv_intent != null)
				sendBroadcast(srv_intent);
		}
	}
	
	/**
	 * When sendCR_Mood returns true, the disconnect broadcast is delayed 500 ms on a timer thread,
	 * giving the mood broadcast a head start. Otherwise it goes out at once.
	 */
	private void sendOpenLinkDisconnectMSG() {
		if(sendCR_Mood(false, false)) {
			java.util.Timer disconnectTimer = new java.util.Timer();
			TimerTask disconnect_task = new TimerTask() {
				public void run() {
					Intent intent = new Intent();
					intent.setAction("OpenLinkDisconnect");
					if(intent != null)
						sendBroadcast(intent);
		   		}
			};
		   	disconnectTimer.schedule(disconnect_task, 500);
		} else {
			Intent intent = new Intent();
			intent.setAction("OpenLinkDisconnect");
			if(intent != null)
				sendBroadcast(intent);

		}
			
	}

	private void sendFBConnectMSG(byte upload) {
		Intent intent = new Intent();
		intent.setAction("FBConnect");
		intent.putExtra("FBUpdate", upload);
		if (intent != null)
			sendBroadcast(intent);
	}

	private void sendTWConnectMSG(byte upload) {
		Intent intent = new Intent();
		intent.setAction("TWConnect");
		intent.putExtra("TWUpdate", upload);
		if (intent != null)
			sendBroadcast(intent);
	}
	
	/**
	 * Nothing is posted when MoodSelectioncount is 0 or when all four positions are 0. Each
	 * nonzero position adds its name in fixed order, e.g. Fun and Relax nonzero gives "Fun &
	 * Relax".
	 */
	private void postMood2SNS() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(_context);
		int countMood = prefs.getInt("MoodSelectioncount", 0);
		boolean writeMood = (countMood == 0)?false:true;
		
		if(writeMood) {
			int fun = prefs.getInt("Mood_Fun_position", 0);
			int sad = prefs.getInt("Mood_Sad_position", 0);
			int ene = prefs.getInt("Mood_Energetic_position", 0);
			int rel = prefs.getInt("Mood_Relax_position", 0);
			String mood = "";
			boolean isMood = false;
			
			if(fun != 0) {
				mood="Fun";
				isMood = true;
			}
			
			if(sad != 0) {
				if(isMood) {
					mood+=" & Sad";
				} else {
					mood = "Sad";
					isMood = true;
				}
			}
			
			if(ene != 0) {
				if(isMood) {
					mood+=" & Energetic";
				} else {
					mood = "Energetic";
					isMood = true;
				}
			}
			
			if(rel != 0) {
				if(isMood) {
					mood+=" & Relax";
				} else {
					mood = "Relax";
					isMood = true;
				}
			}
			
			if(isMood) {
				sendFBConnectMSG(mood);
				sendTWConnectMSG(mood);
			}
		}
	}
	
	/**
	 * Always tags the broadcast with FBUpdate = 4 alongside the mood text.
	 */
	private void sendFBConnectMSG(String mood) {
		Intent intent = new Intent();
		intent.setAction("FBConnect");
		intent.putExtra("FBUpdate", (byte) 4);
		intent.putExtra("Mood", mood);
		if(intent != null)
			sendBroadcast(intent);
	}


	private void sendTWConnectMSG(String moods){
		Intent tw_intent = new Intent();
		tw_intent.setAction("TWConnect");
		// Sent as a byte extra, so receivers must read "TWUpdate" with getByteExtra.
		tw_intent.putExtra("TWUpdate",(byte)1);
		tw_intent.putExtra("Mood",moods);

		if(tw_intent != null){
			sendBroadcast(tw_intent);
		}
	}

	/**
	 * Mirror of SwitchViewFrom_Others_To_Tuner. Every visibility set here is inverted there, so
	 * both must change together.
	 */
	private void SwitchViewFrom_Tuner_To_Others()
	{
		RelativeLayout sourceViewOtherLayout  = (RelativeLayout)findViewById(R.id.source_view_other);
		RelativeLayout sourceViewTunerLayout  = (RelativeLayout)findViewById(R.id.source_view_tuner);
		RelativeLayout sourceViewMediaLayout  = (RelativeLayout)findViewById(R.id.source_view_mediaplayer);
		RelativeLayout sourceViewMediaLayoutMood  = (RelativeLayout)findViewById(R.id.rl_mood);

		sourceViewOtherLayout.setVisibility(View.VISIBLE);
		sourceViewTunerLayout.setVisibility(View.GONE);
		sourceViewMediaLayout.setVisibility(View.GONE);
		sourceViewMediaLayoutMood.setVisibility(View.GONE);

		tv_Preset.setVisibility(View.GONE);
		iv_Volume.setVisibility(View.GONE);
		tv_StereoMono.setVisibility(View.GONE);

		// Playback controls are shown only for non-tuner sources; preset, volume and stereo/mono
		// indicators only for tuners.
		iv_Repeat.setVisibility(View.VISIBLE);
		iv_Shuffle.setVisibility(View.VISIBLE);
		iv_PlayPause.setVisibility(View.VISIBLE);
	}

	private void SwitchViewFrom_Others_To_Tuner()
	{
		RelativeLayout sourceViewOtherLayout  = (RelativeLayout)findViewById(R.id.source_view_other);
		RelativeLayout sourceViewTunerLayout  = (RelativeLayout)findViewById(R.id.source_view_tuner);
		RelativeLayout sourceViewMediaLayout  = (RelativeLayout)findViewById(R.id.source_view_mediaplayer);
		RelativeLayout sourceViewMediaLayoutMood  = (RelativeLayout)findViewById(R.id.rl_mood);

		sourceViewOtherLayout.setVisibility(View.GONE);
		sourceViewTunerLayout.setVisibility(View.VISIBLE);
		sourceViewMediaLayout.setVisibility(View.GONE);
		sourceViewMediaLayoutMood.setVisibility(View.GONE);

		tv_Preset.setVisibility(View.VISIBLE);
		iv_Volume.setVisibility(View.VISIBLE);
		tv_StereoMono.setVisibility(View.VISIBLE);

		iv_Repeat.setVisibility(View.GONE);
		iv_Shuffle.setVisibility(View.GONE);
		iv_PlayPause.setVisibility(View.GONE);
	}

	private void HD_SwitchView_Normal_To_Others()
	{
		RelativeLayout sourceViewOtherLayout  = (RelativeLayout)findViewById(R.id.source_view_other);
		RelativeLayout sourceViewTunerLayout  = (RelativeLayout)findViewById(R.id.source_view_tuner);
		RelativeLayout sourceViewMediaLayout  = (RelativeLayout)findViewById(R.id.source_view_mediaplayer);
		RelativeLayout sourceViewMediaLayoutMood  = (RelativeLayout)findViewById(R.id.rl_mood);

		sourceViewOtherLayout.setVisibility(View.VISIBLE);
		sourceViewTunerLayout.setVisibility(View.GONE);
		sourceViewMediaLayout.setVisibility(View.GONE);
		sourceViewMediaLayoutMood.setVisibility(View.GONE);

		// Set together with the marquee state so the flag matches whether marquee text is running.
		// HD_SwitchView_Others_To_Normal clears both.
		bHDRadioMusicView = true;

		enableMarquee();

	}

	private void HD_SwitchView_Others_To_Normal()
	{
		RelativeLayout sourceViewOtherLayout  = (RelativeLayout)findViewById(R.id.source_view_other);
		RelativeLayout sourceViewTunerLayout  = (RelativeLayout)findViewById(R.id.source_view_tuner);
		RelativeLayout sourceViewMediaLayout  = (RelativeLayout)findViewById(R.id.source_view_mediaplayer);
		RelativeLayout sourceViewMediaLayoutMood  = (RelativeLayout)findViewById(R.id.rl_mood);

		sourceViewOtherLayout.setVisibility(View.GONE);
		sourceViewTunerLayout.setVisibility(View.VISIBLE);
		sourceViewMediaLayout.setVisibility(View.GONE);
		sourceViewMediaLayoutMood.setVisibility(View.GONE);

		bHDRadioMusicView = false;

		disableMarquee();
	}
	private void switchBT_To_MP(){
		RelativeLayout sourceViewOtherLayout  = (RelativeLayout)findViewById(R.id.source_view_other);
		RelativeLayout sourceViewTunerLayout  = (RelativeLayout)findViewById(R.id.source_view_tuner);
		RelativeLayout sourceViewMediaLayout  = (RelativeLayout)findViewById(R.id.source_view_mediaplayer);

		sourceViewOtherLayout.setVisibility(View.GONE);
		sourceViewTunerLayout.setVisibility(View.GONE);
		sourceViewMediaLayout.setVisibility(View.VISIBLE);

		// mMusicService must already be bound here. If the remote call fails, the media info is
		// left as it was, but the mood, bitmap and view setup below still run.
		try {
			update_MediaInfos(mMusicService.getMusicPath());
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		// rl_mood is not hidden above because SelectView decides between the media-player and mood
		// layouts from the stored isMood.
		update_Mood_View(0);
		update_MediaBitmap(false);
		SelectView(isMood);
		initCR_Mood();

	}

	private void switchMP_to_BT(){
		RelativeLayout sourceViewOtherLayout  = (RelativeLayout)findViewById(R.id.source_view_other);
		RelativeLayout sourceViewTunerLayout  = (RelativeLayout)findViewById(R.id.source_view_tuner);
		RelativeLayout sourceViewMediaLayout  = (RelativeLayout)findViewById(R.id.source_view_mediaplayer);
		// Unlike switchBT_To_MP, the mood layout is hidden too, so no media view stays visible
		// under the other-source view.
		RelativeLayout sourceViewMediaLayoutMood  = (RelativeLayout)findViewById(R.id.rl_mood);


		sourceViewTunerLayout.setVisibility(View.GONE);
		sourceViewMediaLayout.setVisibility(View.GONE);
		sourceViewMediaLayoutMood.setVisibility(View.GONE);

		sourceViewOtherLayout.setVisibility(View.VISIBLE);
	}

	private void ToggleMPView(){
		if(PreferenceManager
				.getDefaultSharedPreferences(_context)
				.getBoolean("Preference_DefaultHeadset", true)){
			// Mood toggling applies only to Bluetooth audio sources with A2DP on, and only while
			// the default-headset preference is true (true when unset).
			if(CurrentSource == SRC_TYPE.SRC_BT ||
					CurrentSource == SRC_TYPE.SRC_FrontUSB_BT_A2DP ||
					CurrentSource == SRC_TYPE.SRC_BackUSB1_BT_A2DP ||
					CurrentSource == SRC_TYPE.SRC_BackUSB2_BT_A2DP ){
				if(CurrentA2DP == A2DPStatus.ON){
					if(isMood){
						isMood = false;
					}else{
						isMood = true;
					}
					// The new state is stored before the view switches, so a later switchBT_To_MP
					// restores the same view through SelectView(isMood).
					storeState("key_isMood",isMood);
					SelectView(isMood);
				}
			}
		}

	}

	private void SelectView(boolean isMoodView){
		RelativeLayout rl_mp  = (RelativeLayout)findViewById(R.id.rl_mediaplayer);
		RelativeLayout rl_mood  = (RelativeLayout)findViewById(R.id.rl_mood);
		if(isMoodView){
			rl_mp.setVisibility(View.GONE);
			rl_mood.setVisibility(View.VISIBLE);
			// The mood view is reset, redrawn and forced visible before the animation starts, so
			// each switch to it replays the animation from its start.
			if(_ml_mood != null) {
				_ml_mood.reset();
				_ml_mood.invalidate();
				if(_ml_mood.getVisibility() != View.VISIBLE){
					_ml_mood.setVisibility(View.VISIBLE);
				}
				_ml_mood.Anim();
			}
		}else{
			rl_mood.setVisibility(View.GONE);
			rl_mp.setVisibility(View.VISIBLE);
		}

		// Runs for both views so the newly shown layout gets its scrolling text started.
		startScrollingText();
	}

	private void VisualizerInit(boolean Enable){
		if(_ml_mood != null){
			if(Enable){
				// Enabling happens only while music is playing. The update flag is set before the
				// visualizer is enabled. If the service call fails, neither is turned on.
				try {
					if(mMusicService.isMusicPlaying()){
						VisualizerUpdate(true);
						_ml_mood.EnableVisualizer(Enable);
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}else{
				// Disabling does not depend on the playback state.
				_ml_mood.EnableVisualizer(Enable);
			}
		}
	}

	private void VisualizerUpdate(boolean Enable){
		if(_ml_mood != null){
			// Enabling is skipped while the cursor is being touched
			if(Enable && isCursorTouch){
			}else{
				_ml_mood.setVisualizerUpdate(Enable);
			}
		}
	}

	private void initMPInfos(){

	}

	private void CheckSourceSelection(int position, SRC_TYPE src, SRC_TYPE pre_src)
	{
		SRC_TYPE chg_src 	= 	src;
		SRC_TYPE type 	= 	SRC_TYPE.SRC_UNKNOWN;

		// Selecting the current source again does nothing: no view switch, no unit change, and
		// nothing is persisted.
		if ( chg_src != pre_src )
		{
			// Switch to a tuner source
			if ( (chg_src.getSrcId() >= SRC_TYPE.SRC_TunerFMLO.getSrcId()) && (chg_src.getSrcId() <= SRC_TYPE.SRC_TunerXM.getSrcId()) )
			{
				// Set correct unit for AM and FM tuner
				if ( ((pre_src == SRC_TYPE.SRC_TunerFM)||(pre_src == SRC_TYPE.SRC_TunerHDFM)||(pre_src == SRC_TYPE.SRC_TunerFMLO)) &&
						((chg_src == SRC_TYPE.SRC_TunerAM) || (chg_src == SRC_TYPE.SRC_TunerHDAM) || (chg_src == SRC_TYPE.SRC_TunerSW1) || (chg_src == SRC_TYPE.SRC_TunerSW2 )) )
				{
					iv_ViewerFrequencyUnit.setImageResource(R.drawable.viewer_radio_frequency_khz_image);
				}
				if ( ((pre_src == SRC_TYPE.SRC_TunerAM)||(pre_src == SRC_TYPE.SRC_TunerHDAM)||(pre_src == SRC_TYPE.SRC_TunerSW1)||(pre_src == SRC_TYPE.SRC_TunerSW2)) &&
						((chg_src == SRC_TYPE.SRC_TunerFM) || (chg_src == SRC_TYPE.SRC_TunerHDFM) || (chg_src == SRC_TYPE.SRC_TunerFMLO )) )
				{
					iv_ViewerFrequencyUnit.setImageResource(R.drawable.viewer_radio_frequency_mhz_image);
				}
				// The view is only rebuilt when coming from a non-tuner source. Tuner-to-tuner
				// changes only adjust the unit image above.
				if( (pre_src.getSrcId() < SRC_TYPE.SRC_TunerFMLO.getSrcId()) || (pre_src.getSrcId() > SRC_TYPE.SRC_TunerXM.getSrcId()) )
				{
					SwitchViewFrom_Others_To_Tuner();
					// Case numbers index the SRC_TYPE switch table
					switch( $SWITCH_TABLE$com$jk$global$Constants$SRC_TYPE()[chg_src.ordinal()] )
					{
						// Only AM and HD AM (5, 7) and FM and HD FM (6, 8) set a unit here.
						// Entering FM-LO, SW1, SW2, DAB or XM from a non-tuner source keeps
						// whatever unit image was shown before.
						case 5:
						case 7:
							iv_ViewerFrequencyUnit.setImageResource(R.drawable.viewer_radio_frequency_khz_image);
							break;

						case 6:
						case 8:
							iv_ViewerFrequencyUnit.setImageResource(R.drawable.viewer_radio_frequency_mhz_image);
							break;

						default:
							break;
					}

				}
			}
			// Switch between tuner to another source
			else if ( (pre_src.getSrcId() >= SRC_TYPE.SRC_TunerFMLO.getSrcId()) && (pre_src.getSrcId() <= SRC_TYPE.SRC_TunerXM.getSrcId()) )
			{
				SwitchViewFrom_Tuner_To_Others();
				// Only HD tuners animate the stereo/mono text, so the animation is cleared only
				// when leaving one of them and an animation was created.
				if( (pre_src == SRC_TYPE.SRC_TunerHDAM) || (pre_src == SRC_TYPE.SRC_TunerHDFM)  )
				{
					if( hd_anim != null ){
						tv_StereoMono.clearAnimation();
					}
				}
			}
			// Persisted as the srcId, not the ordinal, in the "Preference" file. This is not the
			// default preferences that ToggleMPView reads. commit() writes synchronously before
			// SetImage runs.
			CurrentSource = chg_src;
			SharedPreferences prefer = _context.getSharedPreferences("Preference", 0);
			SharedPreferences.Editor editor= prefer.edit();
			editor.putInt("CurrentSource", CurrentSource.getSrcId());
			editor.commit();

			SetImage(chg_src);
		}

	}

	public void SetImage(SRC_TYPE chg_src)
	{
		// Set artwork and label for source
		String 	str;
		String Back1String;
		String Back2String;


		// Chooses the slot suffix for back-port labels. For example, case 15 shows "USB-F" when a
		// front port exists and "USB-1" otherwise; case 19 shows "USB-R" or "USB-2".
		if(front_exist){
			Back1String = "F";
			Back2String = "R";
		}else{
			Back1String = "1";
			Back2String = "2";
		}

		// Case numbers index the SRC_TYPE switch table
		switch( $SWITCH_TABLE$com$jk$global$Constants$SRC_TYPE()[chg_src.ordinal()] )
		{
			case 1:
			{
				ImgArtwork.setImageResource(R.drawable.sr_unknown);
				tv_soucename.setText("Unknown");
			}
			break;

			case 2:
			{
				ImgArtwork.setImageResource(R.drawable.sr_radio);
				tv_soucename.setText("FM-LO");
			}
			break;

			case 3:
			{
				ImgArtwork.setImageResource(R.drawable.sr_radio);
				tv_soucename.setText("SW1");
			}
			break;

			case 4:
			{
				ImgArtwork.setImageResource(R.drawable.sr_radio);
				tv_soucename.setText("SW2");
			}
			break;

			case 5:
			{
				ImgArtwork.setImageResource(R.drawable.sr_radio);
				tv_soucename.setText("AM");
			}
			break;

			case 6:
			{
				ImgArtwork.setImageResource(R.drawable.sr_radio);
				tv_soucename.setText("FM");
			}
			break;

			case 7:
			{
				ImgArtwork.setImageResource(R.drawable.sr_hd_radio);
				tv_soucename.setText("HD AM");
			}
			break;

			case 8:
			{
				ImgArtwork.setImageResource(R.drawable.sr_hd_radio);
				tv_soucename.setText("HD FM");
			}
			break;

			case 9:
			{
				ImgArtwork.setImageResource(R.drawable.sr_radio);
				tv_soucename.setText("DAB");
			}
			break;

			case 10:
			{
				ImgArtwork.setImageResource(R.drawable.sr_radio);
				tv_soucename.setText("XM");
			}
			break;

			case 11:
			case 42:
			{
				ImgArtwork.setImageResource(R.drawable.sr_usb);

				// While bNoMedia is set, USB, iPod and SD entries show "NO USB" and the CD entries
				// show "NO DISC". Bluetooth, tuner and AUX labels ignore the flag.
				if( bNoMedia == true )
				{
					tv_soucename.setText("NO USB");
				}
				else
				{
					tv_soucename.setText("USB-F");
				}
			}
			break;

			case 12:
			{
				ImgArtwork.setImageResource(R.drawable.sr_ipod_head);

				if( bNoMedia == true )
				{
					tv_soucename.setText("NO USB");
				}
				else
				{
					tv_soucename.setText("iPod-F");
				}
			}
			break;

			case 13:
			{
				ImgArtwork.setImageResource(R.drawable.sr_ipod_ipod);

				if( bNoMedia == true )
				{
					tv_soucename.setText("NO USB");
				}
				else
				{
					tv_soucename.setText("iPod-F");
				}
			}
			break;

			case 14:
			{
				ImgArtwork.setImageResource(R.drawable.sr_ipod_app);

				if( bNoMedia == true )
				{
					tv_soucename.setText("NO USB");
				}
				else
				{
					tv_soucename.setText("iPod-F");
				}
			}
			break;

			case 15:
			case 43:
			{
				ImgArtwork.setImageResource(R.drawable.sr_usb);

				if( bNoMedia == true )
				{
					tv_soucename.setText("NO USB");
				}
				else
				{
					tv_soucename.setText("USB-"+Back1String);
				}
			}
			break;

			case 16:
			{
				ImgArtwork.setImageResource(R.drawable.sr_ipod_head);

				if( bNoMedia == true )
				{
					tv_soucename.setText("NO USB");
				}
				else
				{
					tv_soucename.setText("iPod-"+Back1String);
				}
			}
			break;

			case 17:
			{
				ImgArtwork.setImageResource(R.drawable.sr_ipod_ipod);

				if( bNoMedia == true )
				{
					tv_soucename.setText("NO USB");
				}
				else
				{
					tv_soucename.setText("iPod-"+Back1String);
				}
			}
			break;

			case 18:
			{
				ImgArtwork.setImageResource(R.drawable.sr_ipod_app);

				if( bNoMedia == true )
				{
					tv_soucename.setText("NO USB");
				}
				else
				{
					tv_soucename.setText("iPod-"+Back1String);
				}
			}
			break;

			case 19:
			case 44:
			{
				ImgArtwork.setImageResource(R.drawable.sr_usb);

				if( bNoMedia == true )
				{
					tv_soucename.setText("NO USB");
				}
				else
				{
					tv_soucename.setText("USB-"+Back2String);
				}
			}
			break;

			case 20:
			{
				ImgArtwork.setImageResource(R.drawable.sr_ipod_head);

				if( bNoMedia == true )
				{
					tv_soucename.setText("NO USB");
				}
				else
				{
					tv_soucename.setText("iPod-" + Back2String);
				}
			}
			break;

			case 21:
			{
				ImgArtwork.setImageResource(R.drawable.sr_ipod_ipod);

				if( bNoMedia == true )
				{
					tv_soucename.setText("NO USB");
				}
				else
				{
					tv_soucename.setText("iPod-" + Back2String);
				}
			}
			break;

			case 22:
			{
				ImgArtwork.setImageResource(R.drawable.sr_ipod_app);

				if( bNoMedia == true )
				{
					tv_soucename.setText("NO USB");
				}
				else
				{
					tv_soucename.setText("iPod-" + Back2String);
				}
			}
			break;

			case 23:
			{
				ImgArtwork.setImageResource(R.drawable.sr_bt_audio);
				tv_soucename.setText("BT-" + Back1String);
			}
			break;

			case 24:
			{
				ImgArtwork.setImageResource(R.drawable.sr_unknown);
				tv_soucename.setText("Unknown");
			}
			break;

			case 25:
			{
				ImgArtwork.setImageResource(R.drawable.sr_bt_audio);
				tv_soucename.setText("BT-F");
			}
			break;

			case 26:
			{
				ImgArtwork.setImageResource(R.drawable.sr_unknown);
				tv_soucename.setText("Unknown");
			}
			break;

			case 27:
			{
				ImgArtwork.setImageResource(R.drawable.sr_bt_audio);
				tv_soucename.setText("BT-" + Back2String);
			}
			break;

			case 28:
			{
				ImgArtwork.setImageResource(R.drawable.sr_unknown);
				tv_soucename.setText("Unknown");
			}
			break;

			case 29:
			{
				ImgArtwork.setImageResource(R.drawable.sr_cd);
				if( bNoMedia == true )
				{
					tv_soucename.setText("NO DISC");
				}
				else
				{
					tv_soucename.setText("CD");
				}
			}
			break;

			case 30:
			{
				ImgArtwork.setImageResource(R.drawable.sr_cd);
				if( bNoMedia == true )
				{
					tv_soucename.setText("NO DISC");
				}
				else
				{
					tv_soucename.setText("CD DATA");
				}
			}
			break;

			case 31:
			{
				ImgArtwork.setImageResource(R.drawable.sr_sd);
				if( bNoMedia == true )
				{
					tv_soucename.setText("NO USB");
				}
				else
				{
					tv_soucename.setText("SD");
				}

			}
			break;

			case 32:
			{
				ImgArtwork.setImageResource(R.drawable.sr_bt_audio);
				tv_soucename.setText("BT Audio");
			}
			break;

			case 33:
			{
				ImgArtwork.setImageResource(R.drawable.sr_unknown);
				tv_soucename.setText("Unknown");
			}
			break;

			case 34:
			{
				ImgArtwork.setImageResource(R.drawable.sr_unknown);
				tv_soucename.setText("Unknown");
			}
			break;

			case 35:
			{
				ImgArtwork.setImageResource(R.drawable.sr_unknown);
				tv_soucename.setText("Unknown");
			}
			break;

			case 36:
			{
				ImgArtwork.setImageResource(R.drawable.sr_unknown);
				tv_soucename.setText("Unknown");
			}
			break;

			case 37:
			{
				ImgArtwork.setImageResource(R.drawable.sr_unknown);
				tv_soucename.setText("Unknown");
			}
			break;

			case 38:
			{
				ImgArtwork.setImageResource(R.drawable.sr_unknown);
				tv_soucename.setText("Unknown");
			}
			break;

			case 39:
			{
				ImgArtwork.setImageResource(R.drawable.sr_unknown);
				tv_soucename.setText("Unknown");
			}
			break;

			case 40:
			{
				ImgArtwork.setImageResource(R.drawable.sr_aux_in);
				tv_soucename.setText("AUX IN");
			}
			break;

			case 41:
			{
				ImgArtwork.setImageResource(R.drawable.sr_bt_audio);
				tv_soucename.setText("BT Phone");
			}
			break;

			case 45:
			{
				ImgArtwork.setImageResource(R.drawable.sr_unknown);
				tv_soucename.setText("Unknown");
			}
			break;

			case 46:
			{
				ImgArtwork.setImageResource(R.drawable.sr_unknown);
				tv_soucename.setText("Unknown");
			}
			break;

			case 47:
			{
				ImgArtwork.setImageResource(R.drawable.sr_unknown);
				tv_soucename.setText("Unknown");
			}
			break;

			// These sources take their artwork and name from the enum itself; cases 50 to 59
			// append the Back1 or Back2 suffix to that name.
			case 48:
			case 54:
			case 55:
			{
				ImgArtwork.setImageResource(chg_src.getImageResId());
				tv_soucename.setText(chg_src.getSourceName());
			}
			break;

			case 49:
			{
				ImgArtwork.setImageResource(chg_src.getImageResId());

				if( bNoMedia == true )
				{
					tv_soucename.setText("NO USB");
				}
				else
				{
					tv_soucename.setText(chg_src.getSourceName());
				}
			}
			break;

			case 50:
			case 56:
			case 57:
			{
				ImgArtwork.setImageResource(chg_src.getImageResId());
				tv_soucename.setText(chg_src.getSourceName() + Back1String);
			}
			break;

			case 51:
			{
				ImgArtwork.setImageResource(chg_src.getImageResId());

				if( bNoMedia == true )
				{
					tv_soucename.setText("NO USB");
				}
				else
				{
					str = chg_src.getSourceName() + Back1String;
					tv_soucename.setText(str);
				}
			}
			break;

			case 52:
			case 58:
			case 59:
			{
				ImgArtwork.setImageResource(chg_src.getImageResId());
				tv_soucename.setText(chg_src.getSourceName() + Back2String);
			}
			break;

			case 53:
			{
				ImgArtwork.setImageResource(chg_src.getImageResId());

				if( bNoMedia == true )
				{
					tv_soucename.setText("NO USB");
				}
				else
				{
					str = chg_src.getSourceName() + Back2String;
					tv_soucename.setText(str);
				}
			}
			break;


			default:
				break;

		}

		{
			// Read back from the view, so the label is exactly what the switch set, including the
			// "NO USB" and "NO DISC" variants.
			str = tv_soucename.getText().toString();

			// The artwork must hold a BitmapDrawable by this point, since every branch above sets
			// a resource. The default branch keeps the previous image and label, and those are
			// what get read here.
			Bitmap sourceImg = ((BitmapDrawable)ImgArtwork.getDrawable()).getBitmap();

			Intent iIntent = new Intent();
			iIntent.setAction("ChangeSrc");

			iIntent.putExtra("NewSrc",str);
			iIntent.putExtra("NewSrcImg",sourceImg);
			sendBroadcast(iIntent);
		}
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		super.onCreateOptionsMenu(menu);
		//Inflate menu
		getMenuInflater().inflate(R.menu.menu, menu);

		return true;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) 
	{
		SharedPreferences pref = getSharedPreferences("Preference", MODE_PRIVATE);
		// The proximity sensor stays released while the menu is open. onOptionsMenuClosed starts
		// it again.
		ProximitySensor_release();
		
		// The menu is rebuilt on every open so its items follow the current preferences and
		// source.
		menu.clear();
		
		menu.add(0, R.id.settings, 0, R.string.menu_preference).setIcon(R.drawable.ic_menu_preferences);
		menu.add(0, R.id.menu_disconnect, 0, R.string.menu_disconnect).setIcon(R.drawable.ic_menu_connect);
		if(activatedLocalPlayer() && (CurrentSource == Constants.SRC_TYPE.SRC_BT || CurrentSource == Constants.SRC_TYPE.SRC_FrontUSB_BT_A2DP
			|| CurrentSource == Constants.SRC_TYPE.SRC_BackUSB1_BT_A2DP || CurrentSource == Constants.SRC_TYPE.SRC_BackUSB2_BT_A2DP))
			menu.add(0, R.id.menu_contentlist, 0, R.string.menu_contentlist).setIcon(R.drawable.ic_menu_contentlist);
		
		// Receiver settings appear only when the stored E-Volume is not 0.
		if(pref.getInt("E-Volume",0)!=0)
		{
			menu.add(0, R.id.rcv_settings, 0, R.string.menu_recv_settings).setIcon(R.drawable.ic_menu_receiversettings);
		}
		
		// The preset list appears only with the Tuner List preference on and a tuner source
		// active: FM, AM, SW1, SW2 or FMLO.
		if(pref.getBoolean("Tuner List", false) && (CurrentSource == Constants.SRC_TYPE.SRC_TunerFM
			|| CurrentSource == Constants.SRC_TYPE.SRC_TunerAM || CurrentSource == Constants.SRC_TYPE.SRC_TunerSW1
			|| CurrentSource == Constants.SRC_TYPE.SRC_TunerSW2 || CurrentSource == Constants.SRC_TYPE.SRC_TunerFMLO))
		{
			menu.add(0, R.id.preset_list, 0, R.string.menu_presetlist).setIcon(R.drawable.ic_menu_contentlist);
		}
		return true;
	}
	
	@Override
	public void onOptionsMenuClosed(Menu menu)
	{
		ProximitySensor_init();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		boolean RetValue = true;
		
		if(item.getItemId() == R.id.settings)
		{	
			startActivityForResult(new Intent(this, PreferenceMainActivity.class), REQ_SYSTEM_SETTINGS);
		}
		else if(item.getItemId() == R.id.menu_disconnect)
		{
			sendOpenLinkDisconnectMSG();
		}
		else if(item.getItemId() == R.id.menu_contentlist)
		{	
			Intent intent = new Intent(this, JK_Music_ContentList.class);
			startActivityForResult(intent, REQ_CONTENTLIST);
		}
		else if(item.getItemId() == R.id.rcv_settings)
		{
			Intent intent = new Intent(this, ReceiverSettingsActivity.class);
			startActivity(intent);
		}
		else if(item.getItemId() == R.id.preset_list)
		{
			BroadcastMSG(1457216);
		}
		else
		{
			// Returning false for other items lets the framework handle them.
			RetValue = false;
		}
		return RetValue;
	}

	private void call_UI_BTON()
	{
		// Prepare to request BT permission
		BluetoothAdapter adapter=BluetoothAdapter.getDefaultAdapter();
		// A disabled adapter is either switched on directly, when Preference_StartBluetooth is
		// set, or the user is asked through request 992.
		if(!adapter.isEnabled())
		{
			if(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("Preference_StartBluetooth", false))
			{
				adapter.enable();					
			}
			else
			{
				Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableBtIntent, 992);
			}
		}
		// This flag is set even when the adapter was already on.
		bluetooth_request = true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		switch(requestCode) 
		{
			case REQ_SYSTEM_SETTINGS:		// returned from the preference screen
				// The main layout and its background are fetched again because the preference
				// screen can change the background. The mood view and the scrolling text are
				// restarted afterwards.
				_rl_main = (RelativeLayout)findViewById(R.id.cr_main);
				Utils.initBackground(this, _rl_main);

    			//Inform the A2DP setting to driver [preference, car mode,dock]
		    	SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		    	Boolean Preference_JVC_AppLink=settings.getBoolean("Preference_JVC_AppLink", false);
		    	Boolean Preference_Car_Mode=settings.getBoolean("Preference_Car_Mode", false);
		    	Boolean Preference_Docked=settings.getBoolean("Preference_Car_Dock", false);
		    	Boolean Preference_USB=settings.getBoolean("Preference_USB", false);
		    
		    	// Each byte is 1 for on and 0 for off, in this order: car mode, dock, the AppLink
		    	// key, USB. For example, car mode and USB on gives {1,0,0,1}.
		    	byte[] settingvalue=new byte[4];
		    	if (Preference_Car_Mode) {settingvalue[0]=1;} else { settingvalue[0]=0;}
		    	if (Preference_Docked) {settingvalue[1]=1;} else { settingvalue[1]=0;}
		    	if (Preference_JVC_AppLink) {settingvalue[2]=1;} else { settingvalue[2]=0;}
		    	if (Preference_USB) {settingvalue[3]=1;} else { settingvalue[3]=0;}
		    	
		    	BroadcastMSG(10592674,settingvalue, 100);
		    	
		    	initCR_Mood();
    			startScrollingText();
	        	break;
			// Request code 0 drops the stored source intent and clears the shared browse flag.
			case 0:
				intentSource = null;
				browse_status=false;
				break;
			case REQ_CONTENTLIST:		// media list selection
				if(resultCode == Activity.RESULT_OK)
				{
					// A false "Show Mood" plays the chosen track. A true value switches to the
					// mood view unless it is already shown.
					if(data.getExtras().getBoolean("Show Mood") == false)		// Show Music mode
					{
						Bundle bundle = data.getExtras();
			
						if(bundle != null)
						{
							_str_list_page = bundle.getString("List Page");
							
							int musicPosition = bundle.getInt("Media Position");
							int media_artist_id = bundle.getInt("Media Artist ID");
							int media_album_id = bundle.getInt("Media Album ID");
							int media_playlist_id = bundle.getInt("Media Playlist ID");
							int media_mood_id = bundle.getInt("Media Mood ID");
							
							// The cursor is replaced before playAudio so playback uses the newly
							// selected list.
							_cursor = JK_AudioPlayerUtils.getCursor(_context ,media_artist_id, media_album_id, media_playlist_id, media_mood_id);
			
							playAudio(musicPosition, media_artist_id, media_album_id, media_playlist_id, media_mood_id,true, false);
						}
					}
					else
					{
						if(isMood == false)
							ToggleMPView();
					}
					resetScrollingText();
				}
				break;
			case REQ_CONTENTLIST_CURRENT:		// mood list selection
				if(resultCode == Activity.RESULT_OK)
				{
					Bundle bundle = data.getExtras();
			
					if(bundle != null)
					{
						int musicPosition = bundle.getInt("Media Position");
						int media_artist_id = bundle.getInt("Media Artist ID");
						int media_album_id = bundle.getInt("Media Album ID");
						int media_playlist_id = bundle.getInt("Media Playlist ID");
						int media_mood_id = bundle.getInt("Media Mood ID");
						
						_str_list_page = data.getExtras().getString("List Page");
						
						playAudio(musicPosition, media_artist_id, media_album_id, media_playlist_id, media_mood_id, true, false);
						resetScrollingText();
					}
				}
				break;
			// Request 142 is handled as a voice result only when the returned intent carries
			// VoiceCtrlReturnReq set to true. In that case it falls through into case 124.
			// Otherwise nothing is done.
			case 142:
				// Only handled as a voice result when the caller asks for it
				if(data == null || !data.getBooleanExtra("VoiceCtrlReturnReq", false))
					break;
				// falls through
			case REQ_VOICECTRL:		// voice control
				if(resultCode == Activity.RESULT_OK)
				{
					if(getAudioSWSupport()){setCR_AudioSW(false);}
					Voice_action = data.getExtras().getInt("voice_cmd");
					
					// Commands 96 to 98 and 129 go ahead only if voice_music_Avail is true. 129
					// places a call. The others start playback at position 0 with artist, album
					// and playlist set to -1 and mood id 15.
					if(Voice_action >= 96 && Voice_action <= 98
					   || Voice_action == 129)
					{
						boolean isMusicAvail = data.getBooleanExtra("voice_music_Avail", false);
						
						if(isMusicAvail)
						{
							if(Voice_action != 129)
							{
								playAudio(0, -1, -1, -1, 15, true, true );
							}
							else
							{
								// call num from contacts
								SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(_context);							
								// A single space is the default and means no number is stored. In
								// that case audio control is switched off instead of placing a
								// call.
								String phonenum = prefs.getString("Phone num", " ");
								
								if(phonenum.equalsIgnoreCase(" "))
								{
									VOICE_AudioCtrl(false);
								}
								else{
									try{
										Intent callIntent = new Intent(Intent.ACTION_CALL);
										  callIntent.setData(Uri.parse("tel:"+phonenum));
										  startActivity(callIntent); 
									}
									catch (ActivityNotFoundException e) 
									{
										  VOICE_AudioCtrl(false);
										  e.printStackTrace();
									} 	 
								}
							}
						}
						else // Music cannot be available
						{
							VOICE_AudioCtrl(false);
						}
						Voice_activated = false;
					}
					else
					{
						VOICE_AudioCtrl(false);
						
						// Audio control is switched off first. This thread then waits 500 ms
						// before running the command, off the UI thread. Voice_activated is
						// cleared only after VOICE_ACTION returns. If the sleep is interrupted,
						// both steps are skipped.
						Thread update_view = new Thread(){
							
							public void run()
							{
								try 
								{
									sleep(500);
									
									VOICE_ACTION(Voice_action);

									Voice_activated = false;
								}  catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						};
						update_view.start();
					}
				}
				else
				{

					if(getAudioSWSupport()){setCR_AudioSW(false);}
					VOICE_AudioCtrl(false);
					Voice_activated = false;	
				}
				
				break;			
			default:
				break;
		}
    }
	
	/**
	 * The local player counts as active only when the headset preference, which defaults to true,
	 * is set and A2DP is on.
	 */
	private boolean activatedLocalPlayer() {
		boolean bHandsetEnabled = PreferenceManager.getDefaultSharedPreferences(_context)
				.getBoolean("Preference_DefaultHeadset", true);
		return (bHandsetEnabled && CurrentA2DP == Constants.A2DPStatus.ON);
	}

	/**
	 * This reads the "Preference" file, not the default preferences, and mirrors the A2DP,
	 * hands-free and Bluetooth flags into both the icons and the fields.
	 */
	private void UpdateIndicator_A2DP_HF()
	{
		SharedPreferences pref = getSharedPreferences("Preference", MODE_PRIVATE);

	   	if(pref.getBoolean("A2DP", false))
	   	{
	   		ImgView_A2DP.setImageResource(R.drawable.st_a2dp_on);
			CurrentA2DP = Constants.A2DPStatus.ON;
	   	}
	   	else
	   	{
	   		ImgView_A2DP.setImageResource(R.drawable.st_a2dp_off);
			CurrentA2DP = Constants.A2DPStatus.OFF;
	   	}
	   	
	   	if(pref.getBoolean("HandsFree", false))
	   	{
	   		ImgView_HF.setImageResource(R.drawable.st_handsfree_on);
			CurrentHF = Constants.HFStatus.ON;
	   	}
	   	else
	   	{
	   		ImgView_HF.setImageResource(R.drawable.st_handsfree_off);
			CurrentHF = Constants.HFStatus.OFF;
	   	}
	   	
	   	if(pref.getInt("Bluetooth Status", 0)==0)
	   		CurrentBT = Constants.BTStatus.OFF;
	   	else
	   	{
	   		ImgView_BT.setImageResource(R.drawable.st_bt_on);
			CurrentBT = Constants.BTStatus.ON;
	   	}
	}
	
	
	/**
	 * Both the cached strings and the visible text are cleared. The general status intent is
	 * stopped before the marquee is reset.
	 */
	public void clearText()
	{
		str_SongTitle = "";
		str_Artist = "";
		str_Albumn = "";
		str_FrequencyNum ="";
		str_Station ="";
		str_Station_sub ="";
		str_GeneralStatus ="";
		
		marquee.setText1("");
		marquee.setText2("");
		marquee.setText3("");
		txt_frequency_info.setText("");
  		txt_station_info.setText("");
  		
  		stopGeneralStatusIntent();
      	marquee.reset(); 
	}
	
	/**
	 * Setting the maximum to 0 empties the bar along with both progress values.
	 */
	public void clearSeekbar()
	{
		txt_start_time.setText("");
    	seekbar.setMax(0);
    	seekbar.setProgress(0);
    	seekbar.setSecondaryProgress(0);
    	txt_end_time.setText("");
		
	}
	
  	/**
  	 * Nothing happens unless both indicator views exist.
  	 */
  	public void resetIndicator()
  	{
  		if(iv_Repeat != null && iv_Shuffle != null)
  		{
			iv_Repeat.setImageResource(R.drawable.st_repeat_off);
			iv_Shuffle.setImageResource(R.drawable.st_shuffle_off);
  		}
  	}

  	public void resetPlayPause()
  	{
  		if(iv_PlayPause != null)
  			iv_PlayPause.setImageResource(R.drawable.st_pause);
  	}
	

  	/**
  	 * Codes are 1-based. Random 1 is off and 2 or 3 is on. Repeat 1 is off, 2 is one, and 3 or 4
  	 * is all. Any other value keeps the current state. Icons are redrawn only once UI loading has
  	 * finished.
  	 */
  	private void changeBTRepeatRandom(int repeat, int random)
	{
		switch(random)
		{
			case 1:
				CurrentShuffle = Constants.Shuffle.OFF;
				if(UILoading_status == false)
					iv_Shuffle.setImageResource(R.drawable.st_shuffle_off);
				break;
			case 2:
			case 3:	
				CurrentShuffle = Constants.Shuffle.ON;
				if(UILoading_status == false)
					iv_Shuffle.setImageResource(R.drawable.st_shuffle_all);
				break;
		}
		
		switch(repeat)
		{
			
			case 1:
				CurrentRepeat = Constants.Repeat.OFF;
				if(UILoading_status == false)
					iv_Repeat.setImageResource(R.drawable.st_repeat_off);
				break;
			case 2:
				CurrentRepeat = Constants.Repeat.ONE;
				if(UILoading_status == false)
					iv_Repeat.setImageResource(R.drawable.st_repeat_one);
				
				break;
			case 3:
			case 4:	
				CurrentRepeat = Constants.Repeat.ALL;
				if(UILoading_status == false)
					iv_Repeat.setImageResource(R.drawable.st_repeat_all);
				break;
		}
	}
	
  	/**
  	 * The argument order here is (random, repeat), the reverse of changeBTRepeatRandom. Codes are
  	 * read per source group. In the first group and case 29, random is 0 off, 1 folder, 2 all, and
  	 * repeat is 0 off, 1 one, 3 folder. In the second group, random is 0 off, 1 one, 2 album, 3
  	 * all, and repeat 2 and 3 both mean all. The third group uses the 1-based codes of
  	 * changeBTRepeatRandom. A code or source not listed leaves the state unchanged.
  	 */
  	public void changeRepeatRandom(int random, int repeat)
	{
  		// Cases are the 1-based source indices from the SRC_TYPE switch table
  		switch($SWITCH_TABLE$com$jk$global$Constants$SRC_TYPE()[CurrentSource.ordinal()])
  		{
  			case 11:
  			case 15:
  			case 19:
  			case 30:
  			case 31:
  			case 42:
  			case 43:
  			case 44:
  				switch(random)
  				{
  					case 0:
  						CurrentShuffle = Constants.Shuffle.OFF;
  						if(UILoading_status == false)
  							iv_Shuffle.setImageResource(R.drawable.st_shuffle_off);
  						break;
  					case 1:	
  						CurrentShuffle = Constants.Shuffle.ShuffleFolder;
  						if(UILoading_status == false)
  							iv_Shuffle.setImageResource(R.drawable.st_shuffle_folder);
  						break;
  					case 2:	
  						CurrentShuffle = Constants.Shuffle.ON;
  						if(UILoading_status == false)
  							iv_Shuffle.setImageResource(R.drawable.st_shuffle_all);
  						break;
  				}
  				
  				switch(repeat)
  				{
  					case 0:
  						CurrentRepeat = Constants.Repeat.OFF;
  						if(UILoading_status == false)
  							iv_Repeat.setImageResource(R.drawable.st_repeat_off);
  						break;
  					case 1:
  						CurrentRepeat = Constants.Repeat.ONE;
  						if(UILoading_status == false)
  							iv_Repeat.setImageResource(R.drawable.st_repeat_one);
  						break;
  					case 3:	
  						CurrentRepeat = Constants.Repeat.RepeatFolder;
  						if(UILoading_status == false)
  							iv_Repeat.setImageResource(R.drawable.st_repeat_folder);
  						break;
  				}
  				break;
  			case 12:
  			case 13:
  			case 14:
  			case 16:
  			case 17:
  			case 18:
  			case 20:
  			case 21:
  			case 22:
  			case 49:
  			case 51:
  			case 53:
  				switch(random)
  				{
      				case 0:
      					CurrentShuffle = Constants.Shuffle.OFF;
      					if(UILoading_status == false)
      						iv_Shuffle.setImageResource(R.drawable.st_shuffle_off);
      					break;
      				case 1:	
      					CurrentShuffle = Constants.Shuffle.ShuffleOne;
      					if(UILoading_status == false)
      						iv_Shuffle.setImageResource(R.drawable.st_shuffle_all);
      					break;
      				case 2:	
      					CurrentShuffle = Constants.Shuffle.ShuffleAlbumn;
      					if(UILoading_status == false)
      						iv_Shuffle.setImageResource(R.drawable.st_shuffle_folder);
      					break;
      				case 3:	
      					CurrentShuffle = Constants.Shuffle.ON;
      					if(UILoading_status == false)
      						iv_Shuffle.setImageResource(R.drawable.st_shuffle_all);
      					break;
  				}
  				
  				switch(repeat)
  				{
  					case 0:
  						CurrentRepeat = Constants.Repeat.OFF;
  						if(UILoading_status == false)
  							iv_Repeat.setImageResource(R.drawable.st_repeat_off);
  						break;
  					case 1:
  						CurrentRepeat = Constants.Repeat.ONE;
  						if(UILoading_status == false)
  							iv_Repeat.setImageResource(R.drawable.st_repeat_one);
  						break;
  					case 2:
  						CurrentRepeat = Constants.Repeat.ALL;
  						if(UILoading_status == false)
  							iv_Repeat.setImageResource(R.drawable.st_repeat_all);
  						break;
  					case 3:	
  						CurrentRepeat = Constants.Repeat.ALL;
  						if(UILoading_status == false)
  							iv_Repeat.setImageResource(R.drawable.st_repeat_all);
  						break;
  				}
  				break;
  			case 23:
  			case 25:
  			case 27:
  			case 32:
  				switch(random)
  				{
  					case 1:
  						CurrentShuffle = Constants.Shuffle.OFF;
  						if(UILoading_status == false)
  							iv_Shuffle.setImageResource(R.drawable.st_shuffle_off);
  						break;
  					case 2:	
  					case 3:	
  						CurrentShuffle = Constants.Shuffle.ON;
  						if(UILoading_status == false)
  							iv_Shuffle.setImageResource(R.drawable.st_shuffle_all);
  						break;
  				}
  				
  				switch(repeat)
  				{
  					case 1:
  						CurrentRepeat = Constants.Repeat.OFF;
  						if(UILoading_status == false)
  							iv_Repeat.setImageResource(R.drawable.st_repeat_off);
  						break;
  					case 2:
  						CurrentRepeat = Constants.Repeat.ONE;
  						if(UILoading_status == false)
  							iv_Repeat.setImageResource(R.drawable.st_repeat_one);
  						break;
  					case 3:
  					case 4:	
  						CurrentRepeat = Constants.Repeat.ALL;
  						if(UILoading_status == false)
  							iv_Repeat.setImageResource(R.drawable.st_repeat_all);
  						break;
  				}	
  				break;
  				
  			case 29:
  				
  				switch(random)
  				{
  					case 0:
  						CurrentShuffle = Constants.Shuffle.OFF;
  						if(UILoading_status == false)
  							iv_Shuffle.setImageResource(R.drawable.st_shuffle_off);
  						break;
  					case 1:	
  						CurrentShuffle = Constants.Shuffle.ShuffleFolder;
  						if(UILoading_status == false)
  							iv_Shuffle.setImageResource(R.drawable.st_shuffle_folder);
  						break;
  					case 2:	
  						CurrentShuffle = Constants.Shuffle.ON;
  						if(UILoading_status == false)
  							iv_Shuffle.setImageResource(R.drawable.st_shuffle_all);
  						break;
  				}
  				
  				switch(repeat)
  				{
  					case 0:
  						CurrentRepeat = Constants.Repeat.OFF;
  						if(UILoading_status == false)
  							iv_Repeat.setImageResource(R.drawable.st_repeat_off);
  						break;
  					case 1:
  						CurrentRepeat = Constants.Repeat.ONE;
  						if(UILoading_status == false)
  							iv_Repeat.setImageResource(R.drawable.st_repeat_one);
  						break;
  					case 3:	
  						CurrentRepeat = Constants.Repeat.RepeatFolder;
  						if(UILoading_status == false)
  							iv_Repeat.setImageResource(R.drawable.st_repeat_folder);
  						break;
  				}
  				break;
  		}
	}
		
	/**
	 * The name is always stored, but the label shows it only after UI loading has finished.
	 */
	public void ChangeCurrentEQ(String CurrentPreEQ)
	{
		CurrentPreEq = CurrentPreEQ;
		if(UILoading_status == false)
			tv_ProEQ.setText(CurrentPreEQ);
		
	}

	/*
	 * Remote control screen. CurrentSource picks which controls are shown, and the Enable/Disable
	 * helpers switch views between VISIBLE, INVISIBLE (keeps its layout space) and GONE (frees it).
	 */


    /**
     * For the listed sources, volume stays visible while repeat, play/pause and the metadata views
     * go INVISIBLE and keep their space. For all other sources, only repeat, shuffle and
     * play/pause are removed with GONE. The other views are used without a null check and must
     * already be bound.
     */
    public void DisableNormalControl() {
        if (CurrentSource == Constants.SRC_TYPE.SRC_AuxIn ||
				CurrentSource == Constants.SRC_TYPE.SRC_BT_Phone ||
				CurrentSource == Constants.SRC_TYPE.SRC_FrontUSB_iPodAppMode ||
				CurrentSource == Constants.SRC_TYPE.SRC_BackUSB1_iPodAppMode ||
				CurrentSource == Constants.SRC_TYPE.SRC_BackUSB2_iPodAppMode ||
				CurrentSource == Constants.SRC_TYPE.SRC_FrontUSB_BT_Pandora ||
				CurrentSource == Constants.SRC_TYPE.SRC_BackUSB1_BT_Pandora ||
				CurrentSource == Constants.SRC_TYPE.SRC_BackUSB2_BT_Pandora ||
				CurrentSource == Constants.SRC_TYPE.SRC_JBus_HDAM ||
				CurrentSource == Constants.SRC_TYPE.SRC_JBus_HDFM ||
				CurrentSource == Constants.SRC_TYPE.SRC_JBus_XM ||
				CurrentSource == Constants.SRC_TYPE.SRC_JBus_SAT ||
				CurrentSource == Constants.SRC_TYPE.SRC_JBus_SIRIUS ||
				CurrentSource == Constants.SRC_TYPE.SRC_JBus_CDCHANGER ||
				CurrentSource == Constants.SRC_TYPE.SRC_JBus_EXTIN ||
				CurrentSource == Constants.SRC_TYPE.SRC_SXM ||
				CurrentSource == Constants.SRC_TYPE.SRC_PANDORA ||
				CurrentSource == Constants.SRC_TYPE.SRC_UNKNOWN ||
				CurrentSource == Constants.SRC_TYPE.SRC_IHEARTRADIO ||
				CurrentSource == Constants.SRC_TYPE.SRC_FrontUSB_ANDROID_AUDIO_ONLY ||
				CurrentSource == Constants.SRC_TYPE.SRC_BackUSB1_ANDROID_AUDIO_ONLY ||
				CurrentSource == Constants.SRC_TYPE.SRC_BackUSB2_ANDROID_AUDIO_ONLY ||
				CurrentSource == Constants.SRC_TYPE.SRC_FrontUSB_ANDROID_AUDIO_ONLY_Y2015 ||
				CurrentSource == Constants.SRC_TYPE.SRC_BackUSB1_ANDROID_AUDIO_ONLY_Y2015 ||
				CurrentSource == Constants.SRC_TYPE.SRC_BackUSB2_ANDROID_AUDIO_ONLY_Y2015 ||
				CurrentSource == Constants.SRC_TYPE.SRC_FrontUSB_ANDROID_BROWSING_Y2015 ||
				CurrentSource == Constants.SRC_TYPE.SRC_BackUSB1_ANDROID_BROWSING_Y2015 ||
				CurrentSource == Constants.SRC_TYPE.SRC_BackUSB2_ANDROID_BROWSING_Y2015 ) {
            iv_Volume.setVisibility(View.VISIBLE);
            tv_Preset.setVisibility(View.GONE);
            tv_StereoMono.setVisibility(View.GONE);
            iv_Repeat.setVisibility(View.INVISIBLE);
            iv_Shuffle.setVisibility(View.GONE);
            iv_PlayPause.setVisibility(View.INVISIBLE);

            marquee.setVisibility(View.INVISIBLE);
            // The viewer images may be null, so they are checked. marquee is not checked here.
            if(iv_ViewerSongTitle != null)
                iv_ViewerSongTitle.setVisibility(View.INVISIBLE);
            if(iv_ViewerArtist != null)
                iv_ViewerArtist.setVisibility(View.INVISIBLE);
            if(iv_ViewerAlbumn != null)
                iv_ViewerAlbumn.setVisibility(View.INVISIBLE);
        } else {
            iv_Repeat.setVisibility(View.GONE);
            iv_Shuffle.setVisibility(View.GONE);
            iv_PlayPause.setVisibility(View.GONE);
        }

        // Both layouts are hidden together when either one is visible. Both ids must exist in the
        // current content view, because the results are used without a null check.
        RelativeLayout sourceViewMediaLayout = (RelativeLayout) findViewById(R.id.source_view_mediaplayer);
        RelativeLayout sourceViewMediaLayoutMood = (RelativeLayout) findViewById(R.id.rl_mood);
        if(sourceViewMediaLayout.getVisibility() == View.VISIBLE||sourceViewMediaLayoutMood.getVisibility() == View.VISIBLE){
            sourceViewMediaLayout.setVisibility(View.GONE);
            sourceViewMediaLayoutMood.setVisibility(View.GONE);
        }
    }

    public void DisableEQControl() {

    }

    public void DisableTunerControl() {
        tv_Preset.setVisibility(View.GONE);
        iv_Volume.setVisibility(View.GONE);
        tv_StereoMono.setVisibility(View.GONE);
    }


    public void DisableSeekBar() {
        txt_start_time.setVisibility(View.INVISIBLE);
        txt_end_time.setVisibility(View.INVISIBLE);
        seekbar.setVisibility(View.INVISIBLE);
    }

    public void DisableUPDNControl() {

    }

    /**
     * The three groups are tested on their own, not as else-if. HeadUnit and iPodMode end in the
     * same state. Any other source leaves every view unchanged.
     */
    private void EnableiPodControl() {
        if (CurrentSource == Constants.SRC_TYPE.SRC_FrontUSB_iPodHeadUnit ||
				CurrentSource == Constants.SRC_TYPE.SRC_BackUSB1_iPodHeadUnit||
				CurrentSource ==  Constants.SRC_TYPE.SRC_BackUSB2_iPodHeadUnit) {
            DisableTunerControl();
            iv_Repeat.setVisibility(View.VISIBLE);
            iv_Shuffle.setVisibility(View.VISIBLE);
            iv_PlayPause.setVisibility(View.VISIBLE);
        }
        if (CurrentSource == Constants.SRC_TYPE.SRC_FrontUSB_iPodMode ||
				CurrentSource == Constants.SRC_TYPE.SRC_BackUSB1_iPodMode ||
				CurrentSource == Constants.SRC_TYPE.SRC_BackUSB2_iPodMode) {
            DisableTunerControl();
            iv_Repeat.setVisibility(View.VISIBLE);
            iv_Shuffle.setVisibility(View.VISIBLE);
            iv_PlayPause.setVisibility(View.VISIBLE);
        }

        if (CurrentSource == Constants.SRC_TYPE.SRC_FrontUSB_iPodAppMode ||
				CurrentSource == Constants.SRC_TYPE.SRC_BackUSB1_iPodAppMode ||
				CurrentSource == Constants.SRC_TYPE.SRC_BackUSB2_iPodAppMode) {
            iv_Repeat.setVisibility(View.INVISIBLE);
            tv_Preset.setVisibility(View.GONE);
            iv_Shuffle.setVisibility(View.GONE);
            iv_Volume.setVisibility(View.VISIBLE);
            iv_PlayPause.setVisibility(View.INVISIBLE);
            tv_StereoMono.setVisibility(View.GONE);

        }

    }

    /**
     * Browsing shows the full transport row. Audio-only and Y2015 browsing hide repeat and
     * shuffle. Y2015 browsing still shows play/pause. Any other source changes nothing.
     */
    private void EnableAOAControl() {
        if (CurrentSource == Constants.SRC_TYPE.SRC_FrontUSB_ANDROID_BROWSING ||
				CurrentSource == Constants.SRC_TYPE.SRC_BackUSB1_ANDROID_BROWSING ||
				CurrentSource == Constants.SRC_TYPE.SRC_BackUSB2_ANDROID_BROWSING) {
            tv_Preset.setVisibility(View.GONE);
            iv_Volume.setVisibility(View.VISIBLE);
            tv_StereoMono.setVisibility(View.GONE);
            iv_Repeat.setVisibility(View.VISIBLE);
            iv_Shuffle.setVisibility(View.VISIBLE);
            iv_PlayPause.setVisibility(View.VISIBLE);
        }else if (CurrentSource == Constants.SRC_TYPE.SRC_FrontUSB_ANDROID_AUDIO_ONLY ||
				CurrentSource == Constants.SRC_TYPE.SRC_BackUSB1_ANDROID_AUDIO_ONLY ||
				CurrentSource == Constants.SRC_TYPE.SRC_BackUSB2_ANDROID_AUDIO_ONLY ||
				CurrentSource == Constants.SRC_TYPE.SRC_FrontUSB_ANDROID_AUDIO_ONLY_Y2015 ||
				CurrentSource == Constants.SRC_TYPE.SRC_BackUSB1_ANDROID_AUDIO_ONLY_Y2015 ||
				CurrentSource == Constants.SRC_TYPE.SRC_BackUSB2_ANDROID_AUDIO_ONLY_Y2015) {
            iv_Repeat.setVisibility(View.INVISIBLE);
            tv_Preset.setVisibility(View.GONE);
            iv_Shuffle.setVisibility(View.GONE);
            iv_Volume.setVisibility(View.VISIBLE);
            iv_PlayPause.setVisibility(View.INVISIBLE);
            tv_StereoMono.setVisibility(View.GONE);

        }else if (CurrentSource == Constants.SRC_TYPE.SRC_FrontUSB_ANDROID_BROWSING_Y2015 ||
				CurrentSource == Constants.SRC_TYPE.SRC_BackUSB1_ANDROID_BROWSING_Y2015 ||
				CurrentSource == Constants.SRC_TYPE.SRC_BackUSB2_ANDROID_BROWSING_Y2015) {
            iv_Repeat.setVisibility(View.INVISIBLE);
            tv_Preset.setVisibility(View.GONE);
            iv_Shuffle.setVisibility(View.GONE);
            iv_Volume.setVisibility(View.VISIBLE);
            iv_PlayPause.setVisibility(View.VISIBLE);
            tv_StereoMono.setVisibility(View.GONE);

        }
    }

    /**
     * Later writes win. Each source branch sets repeat and shuffle, then play/pause and the
     * metadata views are forced visible for every source, including ones that match no branch.
     */
    public void EnableNormalControl() {
        if (CurrentSource == Constants.SRC_TYPE.SRC_BT ||
				CurrentSource == Constants.SRC_TYPE.SRC_FrontUSB_BT_A2DP ||
				CurrentSource == Constants.SRC_TYPE.SRC_BackUSB1_BT_A2DP ||
								CurrentSource == Constants.SRC_TYPE.SRC_BackUSB2_BT_A2DP
				) // bt a2dp 는 이쪽에서
        {

            iv_Repeat.setVisibility(View.VISIBLE);
            iv_Shuffle.setVisibility(View.VISIBLE);
            iv_Volume.setVisibility(View.GONE);
            iv_PlayPause.setVisibility(View.VISIBLE);

            // switchBT_To_MP is taken only when A2DP is ON and the preference is true. An unset
            // preference counts as true. Every other case goes to switchMP_to_BT.
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(_context);
            boolean bHandsetEnabled = sp.getBoolean("Preference_DefaultHeadset", true);

            if (CurrentA2DP == Constants.A2DPStatus.ON && bHandsetEnabled) {

                switchBT_To_MP();
            } else
            {

                switchMP_to_BT();
            }
        }



        if (CurrentSource == Constants.SRC_TYPE.SRC_FrontUSB_iPodHeadUnit ||
				CurrentSource == Constants.SRC_TYPE.SRC_BackUSB1_iPodHeadUnit ||
				CurrentSource == Constants.SRC_TYPE.SRC_BackUSB2_iPodHeadUnit) {
            iv_Repeat.setVisibility(View.VISIBLE);
            iv_Shuffle.setVisibility(View.VISIBLE);
            switchMP_to_BT();
        }

        if (CurrentSource == Constants.SRC_TYPE.SRC_FrontUSB_ANDROID_BROWSING ||
				CurrentSource == Constants.SRC_TYPE.SRC_BackUSB1_ANDROID_BROWSING ||
				CurrentSource == Constants.SRC_TYPE.SRC_BackUSB2_ANDROID_BROWSING)
        {
            iv_Repeat.setVisibility(View.VISIBLE);
            iv_Shuffle.setVisibility(View.VISIBLE);
            switchMP_to_BT();
        }

        if (CurrentSource == Constants.SRC_TYPE.SRC_FrontUSB_iPodMode ||
				CurrentSource == Constants.SRC_TYPE.SRC_BackUSB1_iPodMode ||
				CurrentSource == Constants.SRC_TYPE.SRC_BackUSB2_iPodMode ||
				CurrentSource == Constants.SRC_TYPE.SRC_FrontUSB_MassStorage ||
				CurrentSource == Constants.SRC_TYPE.SRC_BackUSB1_MassStorage ||
				CurrentSource == Constants.SRC_TYPE.SRC_BackUSB2_MassStorage ||
				CurrentSource == Constants.SRC_TYPE.SRC_FrontUSB_SPECIAL ||
				CurrentSource == Constants.SRC_TYPE.SRC_BackUSB1_SPECIAL ||
				CurrentSource == Constants.SRC_TYPE.SRC_BackUSB2_SPECIAL) {
            iv_Repeat.setVisibility(View.VISIBLE);
            iv_Shuffle.setVisibility(View.VISIBLE);
            switchMP_to_BT();
        }

        if (CurrentSource == Constants.SRC_TYPE.SRC_CDAUDIO ||
				CurrentSource == Constants.SRC_TYPE.SRC_CDDATA) {
            iv_Repeat.setVisibility(View.VISIBLE);
            iv_Shuffle.setVisibility(View.VISIBLE);
            switchMP_to_BT();
        }



        // Runs for every source, after the branches above, so it overrides any earlier INVISIBLE
        // or GONE on play/pause.
        iv_PlayPause.setVisibility(View.VISIBLE);

        // Only views not already visible are switched.
        if (marquee!=null && marquee.getVisibility() != View.VISIBLE) {
            marquee.setVisibility(View.VISIBLE);
        }
        if (iv_ViewerSongTitle != null && iv_ViewerSongTitle.getVisibility() != View.VISIBLE) {
            iv_ViewerSongTitle.setVisibility(View.VISIBLE);
        }

        if (iv_ViewerArtist != null && iv_ViewerArtist.getVisibility() != View.VISIBLE) {
            iv_ViewerArtist.setVisibility(View.VISIBLE);
        }

        if (iv_ViewerAlbumn != null && iv_ViewerAlbumn.getVisibility() != View.VISIBLE) {
            iv_ViewerAlbumn.setVisibility(View.VISIBLE);
        }
    }




    public void EnableTunerControl() {
        iv_Volume.setVisibility(View.VISIBLE);
        tv_StereoMono.setVisibility(View.VISIBLE);

        if (CurrentSource == Constants.SRC_TYPE.SRC_TunerHDFM || CurrentSource == Constants.SRC_TYPE.SRC_TunerHDAM) {
        } else
        {

        }

    }

    /**
     * The time labels are cleared only once loading has finished. Visibility is restored in both
     * cases.
     */
    public void EnableSeekBar() {
        if (!UILoading_status)//loading status
        {
            txt_start_time.setText("");
            txt_end_time.setText("");
        }


        txt_start_time.setVisibility(View.VISIBLE);
        txt_end_time.setVisibility(View.VISIBLE);
        seekbar.setVisibility(View.VISIBLE);
    }


    public void EnableEQControl() {

    }

    /**
     * Case labels are compared with the value the table yields for CurrentSource's ordinal, not
     * with the enum constants. Within each case the call order matters, because each helper
     * overwrites the visibility set by the one before it.
     */
    public void ChangeCurrentSourceUI() {
        if (!UILoading_status)//loading status
        {
            // Show or hide the controls by the current source type
            switch ($SWITCH_TABLE$com$jk$global$Constants$SRC_TYPE()[CurrentSource.ordinal()]) {
                case 1:
                case 24:
                case 26:
                case 28:
                case 40:
                case 45:
                case 46:
                case 47:
                case 48:
                case 50:
                case 52:
                case 54:
                case 56:
                case 58:
                    DisableNormalControl();
                    DisableSeekBar();
                    break;

                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 10:
                    DisableNormalControl();
                    // Runs after DisableNormalControl, so volume and stereo/mono end up visible
                    // even where DisableNormalControl had removed them.
                    EnableTunerControl();
                    DisableSeekBar();
                    break;

                case 11:
                case 15:
                case 19:
                case 31:
                case 42:
                case 43:
                case 44:
                    DisableTunerControl();
                    EnableNormalControl();
                    EnableSeekBar();
                    break;

                case 12:
                case 13:
                case 16:
                case 17:
                case 20:
                case 21:
                case 49:
                case 51:
                case 53:
                    DisableTunerControl();
                    EnableNormalControl();
                    EnableSeekBar();
                    break;

                case 14:
                case 18:
                case 22:
                    DisableNormalControl();
                    DisableSeekBar();
                    EnableEQControl();
                    break;

                case 23:
                case 25:
                case 27:
                case 32:
                    boolean bHandsetEnabled = PreferenceManager.getDefaultSharedPreferences(_context).getBoolean("Preference_DefaultHeadset", true);
                    // First connection with A2DP ON and the preference true (the default when
                    // unset) goes straight to changetoA2DP. Clearing the flag sends later calls to
                    // the else branch.
                    if(_b_openlink_first_connected && bHandsetEnabled && CurrentA2DP == Constants.A2DPStatus.ON) {
                        changetoA2DP();
                        _b_openlink_first_connected = false;
                    }else{
                        DisableTunerControl();
                        EnableNormalControl();
                        EnableSeekBar();

                        // Blank or null metadata is replaced with "No Name" in both the field and
                        // the marquee, but only when the marquee is visible. Otherwise the fields
                        // keep their blank values.
                        if(marquee != null && marquee.getVisibility() == View.VISIBLE){
                            if (str_SongTitle == null || str_SongTitle.trim().isEmpty()) {
                                str_SongTitle = "No Name";
                                JK_Log.e("ChangeCurrentSourceUI() Current Song: "+str_SongTitle);

                                marquee.setText1("No Name");
                            }
                            if (str_Artist == null || str_Artist.trim().isEmpty()) {
                                str_Artist = "No Name";
                                marquee.setText2("No Name");
                            }
                            if (str_Albumn == null || str_Albumn.trim().isEmpty()) {
                                str_Albumn = "No Name";
                                marquee.setText3("No Name");
                            }
                            // Restarts the marquee after any of its texts may have changed.
                            marquee.reset();
                        }

                        // A null or unlisted status leaves the current play/pause icon unchanged.
                        if(playing_status == Constants.Playing.PLAY){
                            iv_PlayPause.setImageResource(R.drawable.st_play);
                        }else if(playing_status == Constants.Playing.PAUSE){
                            iv_PlayPause.setImageResource(R.drawable.st_pause);
                        }else if(playing_status == Constants.Playing.UNKNOWN){
                            iv_PlayPause.setImageResource(R.drawable.st_playpause);
                        }
                    }
                    break;

                case 29:
                    DisableTunerControl();
                    EnableNormalControl();
                    EnableSeekBar();
                    break;

                case 30:
                    DisableTunerControl();
                    EnableNormalControl();
                    EnableSeekBar();
                    break;

                case 33:
                case 34:
                case 35:
                case 36:
                case 37:
                case 38:
                case 39:
                    DisableNormalControl();
                    DisableSeekBar();
                    DisableEQControl();
                    break;

                case 41:
                    DisableNormalControl();
                    DisableSeekBar();
                    DisableEQControl();
                    break;

                case 55:
                case 57:
                case 59:
                    DisableNormalControl();
                    // Must come after DisableNormalControl, which may have hidden play/pause.
                    // These sources keep only that control and volume.
                    iv_PlayPause.setVisibility(View.VISIBLE);
                    DisableSeekBar();
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reset on every key press, whether or not the key is handled below.
        SensorPrevState = 0;

        switch (keyCode) {
            case KeyEvent.KEYCODE_HOME:
            case KeyEvent.KEYCODE_BACK:
                // Home and Back both open the home screen and consume the event instead of
                // finishing this activity.
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                return true;

            case KeyEvent.KEYCODE_VOLUME_UP:
                // Volume keys always adjust the music stream, whatever stream is active, and show
                // the system volume UI.
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                return true;

            case KeyEvent.KEYCODE_VOLUME_DOWN:
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                return true;

            default:
                // Returning false leaves all other keys to default handling.
                return false;
        }
    }
    @Override
    public Object onRetainNonConfigurationInstance() {

        bRotation = true;
        isConfigurationChanging = true;

        // Mode 0 is MODE_PRIVATE. commit writes before SaveData runs, so the flag is stored before
        // the new instance starts. Its boolean result is ignored.
        SharedPreferences pref = this.getSharedPreferences("Preference", 0);
        SharedPreferences.Editor editor = pref.edit();

        editor.putBoolean("Shortcut Launcher", false);
        editor.commit();

        final Object data = SaveData();

        return data;
    }

	// Remote-control activity. Handles touch gestures from the remote: it debounces
	// input with a short timer, maps each gesture to a command for the current
	// source, and shows a notice when the gesture is not supported for that source.
	
	/**
	 * Runs one remote gesture, with action codes 1 to 9. It sends the command for CurrentSource
	 * and then shows "No Function" if that gesture is not supported there. Any other code sends
	 * nothing and only passes through the popup intent and the notice check. msg_ar_int must
	 * already hold at least two elements, because it is written at index 0 and index 1 but never
	 * allocated here.
	 */
	private void GR_ACTION(int action)
	{
		// Debounce: only the first gesture in each 500 ms window does anything. TouchEnable is set
		// false before the work starts and is only set true again by TouchDown.
		if (TouchEnable) {
			TouchEnable = false;
			if (touchTimer != null) {
				touchTimer.cancel();
				// The previous timer is cancelled and purged before a new one is made, so at most
				// one TouchDown is pending.
				touchTimer.purge();
			}
			// Ignore further gestures until the timer re-enables touch input
			touchTimer = new Timer();
			// 500 ms is the debounce window. Gestures arriving within it are ignored, not queued.
			touchTimer.schedule(new TouchDown(), 500L);
		} else {
			// A gesture dropped by the debounce is dropped silently. It sends no broadcast, builds
			// no popup intent and shows no notice.
			return;
		}
		// Index 0 is the action and index 1 is the popup code picked by the branch taken. Index 1
		// stays 0 when no branch sets it, for example for actions 1, 2 and 5 to 8.
		int send_data[] = new int[2];
		System.out.println("Gesture Detected:"+action);
		// Read on every accepted gesture. If the preference was never written, the default-headset
		// setting counts as enabled.
		boolean bHandsetEnabled = PreferenceManager.getDefaultSharedPreferences(_context).
				getBoolean("Preference_DefaultHeadset", true);
		// Mode 0 is the private mode. "iPod Version" is read from this file and not from the
		// default preferences used above.
		SharedPreferences pref = getSharedPreferences("Preference", 0);
		switch(action)
		{
		//1
		case GR_UP:
			msg_ar_int[0] = 0;
			BroadcastMSG(5247236, msg_ar_int);
			break;
		//2
		case GR_DOWN:
			showSourceListDlg();
			break;
		//3
		case GR_LEFT:
			switch($SWITCH_TABLE$com$jk$global$Constants$SRC_TYPE()[CurrentSource.ordinal()])
			{
				case 11:
				case 15:
				case 19:
				case 42:
				case 43:
				case 44:
					switch($SWITCH_TABLE$com$jk$global$Constants$Shuffle()[CurrentShuffle.ordinal()])
					{
					case 1:
						msg_ar_int[0] = 1;
						send_data[1] = 0x6e;
						break;
					case 3:
						msg_ar_int[0] = 2;
						send_data[1] = 0x6b;
						break;
					case 5:
						msg_ar_int[0] = 0;
						send_data[1] = 0x6c;	
						break;
					default:
						msg_ar_int[0] = 1;
						send_data[1] = 0x6e;
						break;
					}
					BroadcastMSG(5706168, msg_ar_int,true);
					break;
				case 12:
				case 16:
				case 20:
					switch($SWITCH_TABLE$com$jk$global$Constants$Shuffle()[CurrentShuffle.ordinal()])
					{
					case 2:
						// An "iPod Version" other than 0 or 1 leaves msg_ar_int[0] unchanged. The
						// broadcast then carries the value from the previous gesture.
						if(pref.getInt("iPod Version", 0) == 0){
							msg_ar_int[0] = 2;					
						}else if(pref.getInt("iPod Version", 0) == 1){
							msg_ar_int[0] = 3;
						}
						send_data[1] = 0x6e;
						break;
					case 4:
						msg_ar_int[0] = 0;
						send_data[1] = 0x6c;
						break;
					case 5:
						msg_ar_int[0] = 0;
						send_data[1] = 0x6c;
						break;
					default:
						msg_ar_int[0] = 1;
						send_data[1] = 0x6b;
						break;
					}
					BroadcastMSG(10228152, msg_ar_int,true);
					break;
				case 23:
				case 25:
				case 27:
				case 32:
					// With the default-headset preference on and A2DP on, shuffle is handled by
					// local playback. The state and icon are toggled here instead of broadcasting.
					// In every other case the command is broadcast below.
					if(bHandsetEnabled && CurrentA2DP == Constants.A2DPStatus.ON)
					{
						switch($SWITCH_TABLE$com$jk$global$Constants$Shuffle()[CurrentShuffle.ordinal()])
						{
						// The table value 1 turns shuffle ON and 5 turns it OFF. Any other value
						// leaves the state and icon unchanged, and sendBC2MPSERV still runs.
						case 1:
							CurrentShuffle = Constants.Shuffle.ON;
							iv_Shuffle.setImageResource(R.drawable.st_shuffle_all);
							send_data[1] = 0x6b;
							break;
						case 5:
							CurrentShuffle = Constants.Shuffle.OFF;
							iv_Shuffle.setImageResource(R.drawable.st_shuffle_off);
							send_data[1] = 0x6c;	
							break;					
						default:
							break;
						}
						// Called after CurrentShuffle and the icon have been updated, so it runs
						// with the new state.
						sendBC2MPSERV();
						break;
					}			
					// Only this branch (and the matching repeat branch) also writes index 1. Index
					// 0 picks the setting and index 1 carries the mode.
					msg_ar_int[0] = 3;
					switch($SWITCH_TABLE$com$jk$global$Constants$Shuffle()[CurrentShuffle.ordinal()])
					{
					case 2:
					case 3:
					case 5:
						msg_ar_int[1] = 1;
						send_data[1] = 0x6c;							
						break;
					default:
						msg_ar_int[1] = 2;
						send_data[1] = 0x6e;	
						break;
					}
					BroadcastMSG(4999774, msg_ar_int, true);
					break;
				case 29:
					switch($SWITCH_TABLE$com$jk$global$Constants$Shuffle()[CurrentShuffle.ordinal()])
					{
					case 1:
						msg_ar_int[0] = 1;
						send_data[1] = 0x6e;
						break;
					case 3:
						msg_ar_int[0] = 2;
						send_data[1] = 0x6b;
						break;
					case 5:
						msg_ar_int[0] = 0;
						send_data[1] = 0x6c;
						break;
					default:
						msg_ar_int[0] = 1;
						send_data[1] = 0x6e;
						break;
					}
					BroadcastMSG(8458680, msg_ar_int, true);
					break;
				case 30:
					switch($SWITCH_TABLE$com$jk$global$Constants$Shuffle()[CurrentShuffle.ordinal()])
					{
					case 1:
						msg_ar_int[0] = 2;
						send_data[1] = 0x6b;
						break;
					case 5:
						msg_ar_int[0] = 0;
						send_data[1] = 0x6c;
						break;
					default:
						msg_ar_int[0] = 2;
						send_data[1] = 0x6b;
						break;
					}
					BroadcastMSG(8458680, msg_ar_int, true);
					break;
				case 31:
					switch($SWITCH_TABLE$com$jk$global$Constants$Shuffle()[CurrentShuffle.ordinal()])
					{
					case 3:
						msg_ar_int[0] = 2;
						send_data[1] = 0x6b;
						break;
					case 5:
						msg_ar_int[0] = 0;
						send_data[1] = 0x6c;
						break;
					default:
						msg_ar_int[0] = 1;
						send_data[1] = 0x6e;
						break;
					}
					BroadcastMSG(12259768, msg_ar_int, true);
					break;
				case 49:
				case 51:
				case 53:
					switch($SWITCH_TABLE$com$jk$global$Constants$Shuffle()[CurrentShuffle.ordinal()])
					{
					case 2:
						msg_ar_int[0] = 3;
						send_data[1] = 0x6e;
						break;
					case 4:
						msg_ar_int[0] = 0;
						send_data[1] = 0x6c;
						break;
					case 5:
						msg_ar_int[0] = 0;
						send_data[1] = 0x6c;
						break;
					default:
						msg_ar_int[0] = 1;
						send_data[1] = 0x6b;
						break;
					}
					BroadcastMSG(10293688, msg_ar_int, true);
					break;
				default:
					break;
			}
			break;
		//4
		case GR_RIGHT:
			switch($SWITCH_TABLE$com$jk$global$Constants$SRC_TYPE()[CurrentSource.ordinal()])
			{
			case 11:
			case 15:
			case 19:
				switch($SWITCH_TABLE$com$jk$global$Constants$Repeat()[CurrentRepeat.ordinal()])
				{
				case 2:
					msg_ar_int[0] = 2;
					send_data[1] = 0x6d;
					break;
				case 4:
					msg_ar_int[0] = 0;
					send_data[1] = 0x6a;	
					break;					
				default:
					msg_ar_int[0] = 1;
					send_data[1] = 0x68;
					break;
				}
				BroadcastMSG(5706167, msg_ar_int, true);
				break;
			case 12:
			case 16:
			case 20:
				switch($SWITCH_TABLE$com$jk$global$Constants$Repeat()[CurrentRepeat.ordinal()])
				{
				case 2:
					msg_ar_int[0] = 2;
					send_data[1] = 0x69;
					break;
				case 3:
					// As with shuffle, an "iPod Version" other than 0 or 1 leaves msg_ar_int[0]
					// from the previous gesture.
					if(pref.getInt("iPod Version", 0) == 0){
						msg_ar_int[0] = 1;
					}else if(pref.getInt("iPod Version", 0) == 1){
						msg_ar_int[0] = 0;	
					}
					send_data[1] = 0x6a;				
					break;
				default:
					msg_ar_int[0] = 1;
					send_data[1] = 0x68;
					break;
				}
				BroadcastMSG(10228151, msg_ar_int, true);
				break;
			case 23:
			case 25:
			case 27:
			case 32:
				if(bHandsetEnabled && CurrentA2DP == Constants.A2DPStatus.ON)
				{
					// Local repeat cycle, driven by the table value: 2 gives ALL, 3 gives OFF, and
					// anything else gives ONE. The icon always follows the new state.
					switch($SWITCH_TABLE$com$jk$global$Constants$Repeat()[CurrentRepeat.ordinal()])
					{
					case 2:
						CurrentRepeat = Constants.Repeat.ALL;
						iv_Repeat.setImageResource(R.drawable.st_repeat_all);
						send_data[1] = 0x69;
						break;
					case 3:
						CurrentRepeat = Constants.Repeat.OFF;
						iv_Repeat.setImageResource(R.drawable.st_repeat_off);
						send_data[1] = 0x6a;	
						break;					
					default:
						CurrentRepeat = Constants.Repeat.ONE;
						iv_Repeat.setImageResource(R.drawable.st_repeat_one);
						send_data[1] = 0x68;
						break;						
					}
					// Called after CurrentRepeat and the icon have been updated.
					sendBC2MPSERV();
					break;
				}
				
				// Index 0 is 2 for repeat here, against 3 for shuffle in the same branch of action
				// 3.
				msg_ar_int[0] = 2;
				switch($SWITCH_TABLE$com$jk$global$Constants$Repeat()[CurrentRepeat.ordinal()])
				{
				case 2:
					msg_ar_int[1] = 3;
					send_data[1] = 0x69;
					break;
				case 3:
					msg_ar_int[1] = 1;
					send_data[1] = 0x6a;		
					break;
				default:
					msg_ar_int[1] = 2;
					send_data[1] = 0x68;	
					break;
				}
				BroadcastMSG(4999774, msg_ar_int, true);
				break;
			case 29:
				switch($SWITCH_TABLE$com$jk$global$Constants$Repeat()[CurrentRepeat.ordinal()])
				{
				case 2:
					msg_ar_int[0] = 2;
					send_data[1] = 0x6d;
					break;
				case 4:
					msg_ar_int[0] = 0;
					send_data[1] = 0x6a;
					break;
				default:
					msg_ar_int[0] = 1;
					send_data[1] = 0x68;
					break;
				}
				BroadcastMSG(8458679, msg_ar_int, true);
				break;
			case 30:
				switch($SWITCH_TABLE$com$jk$global$Constants$Repeat()[CurrentRepeat.ordinal()])
				{
				case 2:
					msg_ar_int[0] = 0;
					send_data[1] = 0x6a;
					break;
				default:
					msg_ar_int[0] = 1;
					send_data[1] = 0x68;
					break;
				}
				BroadcastMSG(8458679, msg_ar_int, true);
				break;
			case 31:
				switch($SWITCH_TABLE$com$jk$global$Constants$Repeat()[CurrentRepeat.ordinal()])
				{
				case 2:
					msg_ar_int[0] = 2;
					send_data[1] = 0x6d;
					break;
				case 4:
					msg_ar_int[0] = 0;
					send_data[1] = 0x6a;
					break;
				default:
					msg_ar_int[0] = 1;
					send_data[1] = 0x68;
					break;
				}
				BroadcastMSG(12259767, msg_ar_int, true);
				break;
			case 42:
			case 43:
			case 44:
				switch($SWITCH_TABLE$com$jk$global$Constants$Repeat()[CurrentRepeat.ordinal()])
				{
				case 2:
					msg_ar_int[0] = 0;
					send_data[1] = 0x6a;
					break;
				default:
					msg_ar_int[0] = 1;
					send_data[1] = 0x68;
					break;
				}
				BroadcastMSG(5706167, msg_ar_int, true);
				break;
			case 49:
			case 51:
			case 53:
				switch($SWITCH_TABLE$com$jk$global$Constants$Repeat()[CurrentRepeat.ordinal()])
				{
				case 2:
					msg_ar_int[0] = 2;
					send_data[1] = 0x69;
					break;
				case 3:
					msg_ar_int[0] = 0;
					send_data[1] = 0x6a;
					break;					
				default:
					msg_ar_int[0] = 1;
					send_data[1] = 0x68;
					break;
				}
				BroadcastMSG(10293687, msg_ar_int, true);
			    break;
			default:
				break;
			}
			break;
		//5
		case GR_L_UP:
			switch($SWITCH_TABLE$com$jk$global$Constants$SRC_TYPE()[CurrentSource.ordinal()])
			{
			// For action 5 the non-local sources only get a command with no arguments. Sources not
			// listed here fall to default and send nothing.
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
				BroadcastMSG(1446433, null, true);
				break;
			case 11:
			case 15:
			case 19:
			case 42:
			case 43:
			case 44:
				BroadcastMSG(5706146, null, true);
				break;
			case 12:
			case 16:
			case 20:
				BroadcastMSG(10228130, null, true);
				break;
			case 23:
			case 25:
			case 27:
			case 32:
				// The first else pairs with the SD card check and the second with the headset/A2DP
				// test. When local playback is active but no SD card is present, only a toast is
				// shown and nothing is broadcast.
				if(bHandsetEnabled && CurrentA2DP == Constants.A2DPStatus.ON)
					if(JK_AudioPlayerUtils.SDCardAvailable())
						showPlaylist();
					else
						Toast.makeText(_context, "SD Card not available", Toast.LENGTH_SHORT).show();
				else{
				msg_ar_int[0] = 32;
				BroadcastMSG(4999760, msg_ar_int, true);
				}
				break;
			case 29:
				BroadcastMSG(8458658, null, true);
				break;
			case 31:
				BroadcastMSG(12259746, null, true);
				break;
			case 49:
			case 51:
			case 53:
				BroadcastMSG(10293666, null, true);
				break;
			default:
				break;
			}
			break;
		//6
		case GR_L_DOWN:
			switch($SWITCH_TABLE$com$jk$global$Constants$SRC_TYPE()[CurrentSource.ordinal()])
			{
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
				BroadcastMSG(1446434, null, true);
				break;
			case 11:
			case 15:
			case 19:
			case 42:
			case 43:
			case 44:
				BroadcastMSG(5706147, null, true);
				break;
			case 12:
			case 16:
			case 20:
				BroadcastMSG(10228131, null, true);
				break;
			case 23:
			case 25:
			case 27:
			case 32:
				// Same pairing as action 5: the inner else answers a missing SD card and the outer
				// else broadcasts for non-local playback.
				if(bHandsetEnabled && CurrentA2DP == Constants.A2DPStatus.ON)
					if(JK_AudioPlayerUtils.SDCardAvailable())
						showCurrentPlaylist();
					else
						Toast.makeText(_context, "SD Card not available", Toast.LENGTH_SHORT).show();
				else{
				msg_ar_int[0] = 33;
				BroadcastMSG(4999760, msg_ar_int, true);
				}
				break;
			case 29:
				BroadcastMSG(8458659, null, true);
				break;
			case 31:
				BroadcastMSG(12259747, null, true);
				break;
			case 49:
			case 51:
			case 53:
				BroadcastMSG(10293667, null, true);
				break;
			default:
				break;
			}
			break;
		//7
		case GR_L_LEFT:
			switch($SWITCH_TABLE$com$jk$global$Constants$SRC_TYPE()[CurrentSource.ordinal()])
			{
			// Both groups send the same command.
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
				BroadcastMSG(1446422, null, true);
				break;
			case 7:
			case 8:
				BroadcastMSG(1446422, null, true);
				break;
			case 11:
			case 15:
			case 19:
			case 42:
			case 43:
			case 44:
				// The seek bar is cleared before the skip command is broadcast.
				clearSeekbar();
				BroadcastMSG(5706129, null, true);
				break;
			case 12:
			case 13:
			case 16:
			case 17:
			case 20:
			case 21:
				BroadcastMSG(10228113, null, true);
				break;
			case 23:
			case 25:
			case 27:
			case 32:
				// Local playback steps back itself, and the break skips the broadcast to the head
				// unit.
				if(bHandsetEnabled && CurrentA2DP == Constants.A2DPStatus.ON)
				{
					previousAudio();
					break;
				}
				msg_ar_int[0] = 17;
			    BroadcastMSG(4999760, msg_ar_int, true);
				break;
			case 29:
			case 30:
				BroadcastMSG(8458641, null, true);
				break;
			case 31:
				BroadcastMSG(12259729, null, true);
				break;
			case 48:
			case 49:
			case 50:
			case 51:
			case 52:
			case 53:
			case 54:
			case 55:
			case 56:
			case 57:
			case 58:
			case 59:
				BroadcastMSG(10293649, null, true);
				break;
			default:
				break;
			}
			break;
		//8
		case GR_L_RIGHT:
			switch($SWITCH_TABLE$com$jk$global$Constants$SRC_TYPE()[CurrentSource.ordinal()])
			{
			// Both groups send the same command.
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
				BroadcastMSG(1446421, null, true);
				break;
			case 7:
			case 8:
				BroadcastMSG(1446421, null, true);
				break;
			case 11:
			case 15:
			case 19:
			case 42:
			case 43:
			case 44:
				// The seek bar is cleared before the skip command is broadcast.
				clearSeekbar();
				BroadcastMSG(5706128, null, true);
				break;
			case 12:
			case 13:
			case 16:
			case 17:
			case 20:
			case 21:
				BroadcastMSG(10228112, null, true);
				break;
			case 23:
			case 25:
			case 27:
			case 32:
				// Local playback advances itself, and the break skips the broadcast.
				if(bHandsetEnabled && CurrentA2DP == Constants.A2DPStatus.ON)
				{
					nextAudio();
					break;
				}
				msg_ar_int[0] = 16;
			    BroadcastMSG(4999760, msg_ar_int, true);
				break;
			case 29:
			case 30:
				BroadcastMSG(8458640, null, true);
				break;
			case 31:
				BroadcastMSG(12259728, null, true);
				break;
			case 48:
			case 49:
			case 50:
			case 51:
			case 52:
			case 53:
			case 54:
			case 55:
			case 56:
			case 57:
			case 58:
			case 59:
				BroadcastMSG(10293648, null, true);
				break;
			default:
				break;
			}
			break;
		//9
		case GR_CLICK:
			switch($SWITCH_TABLE$com$jk$global$Constants$SRC_TYPE()[CurrentSource.ordinal()])
			{
			// Action 9 toggles mute for these sources and play/pause for the media sources below.
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 33:
			case 34:
			case 35:
			case 36:
			case 37:
			case 38:
			case 39:
			case 40:
			case 45:
			case 46:
			case 47:
				send_data[1]= 0x64;
				// A mute_status that is neither MUTEON nor MUTEOFF, including null, sends no
				// broadcast. send_data[1] is still set to 0x64.
				if (mute_status == Constants.Mute.MUTEON) {
					msg_ar_int[0] = 0;
					BroadcastMSG(5247235, msg_ar_int, true);
				} else if (mute_status == Constants.Mute.MUTEOFF) {
					msg_ar_int[0] = 1;
					BroadcastMSG(5247235, msg_ar_int, true);
				}
				break;
			case 11:
			case 15:
			case 42:
			case 43:
				// Any status other than PLAY, including null, takes the play path.
				if(playing_status == Constants.Playing.PLAY){
					BroadcastMSG(5706114, null, true);
					send_data[1] = 0x66;
				}
				else{
					msg_ar_int[0] = 1;
					BroadcastMSG(5706112, msg_ar_int, true);
					send_data[1] = 0x65;
				}
				break;
			case 12:
			case 13:
			case 16:
			case 17:
				if(playing_status == Constants.Playing.PLAY){
					BroadcastMSG(10228098, null, true);
					send_data[1] = 0x66;
				}
				else{
					msg_ar_int[0] = 1;
					BroadcastMSG(10228096, msg_ar_int, true);
					send_data[1] = 0x65;
				}
				break;
			case 19:
			case 44:
				if(playing_status == Constants.Playing.PLAY){
					BroadcastMSG(5706114, null, true);
					send_data[1] = 0x66;
				}
				else{
					msg_ar_int[0] = 2;
					BroadcastMSG(5706112, msg_ar_int, true);
					send_data[1] = 0x65;
				}
				break;
			case 20:
			case 21:
				if(playing_status == Constants.Playing.PLAY){
					BroadcastMSG(10228098, null, true);
					send_data[1] = 0x66;
				}
				else{
					msg_ar_int[0] = 2;
					BroadcastMSG(10228096, msg_ar_int, true);
					send_data[1] = 0x65;
				}
				break;
			case 23:
			case 25:
			case 27:
			case 32:
				if(bHandsetEnabled && CurrentA2DP == Constants.A2DPStatus.ON)
				{
					try {
						// mMusicService must be set by the time this runs. A RemoteException from
						// the service is caught and reported with the play code 0x65.
						if (mMusicService.isMusicPlaying()) {
							pauseAudio();
							send_data[1] = 0x66;
						} else {
							playAudio();
							send_data[1] = 0x65;
						}
					} catch (RemoteException e) {
						send_data[1] = 0x65;
						e.printStackTrace();
					}
					break;
				}
				// Unlike the other sources, all three play states are told apart here. UNKNOWN
				// sends index 0 as 0 with popup code 0x67. A null status matches none of them and
				// sends nothing.
				if(playing_status == Constants.Playing.PLAY){
					msg_ar_int[0] = 1;
					send_data[1] = 0x66;
					BroadcastMSG(4999760, msg_ar_int, true);
				}
				else if(playing_status == Constants.Playing.PAUSE)
				{
					msg_ar_int[0] = 0;
					send_data[1] = 0x65;
					BroadcastMSG(4999760, msg_ar_int, true);
				}
				else if(playing_status == Constants.Playing.UNKNOWN)
				{
					msg_ar_int[0] = 0;
					send_data[1] = 0x67;
					BroadcastMSG(4999760, msg_ar_int, true);
				}
				break;
			case 29:
			case 30:
				if(playing_status == Constants.Playing.PLAY){
					BroadcastMSG(8458626, null, true);
					send_data[1] = 0x66;
				}
				else{
					BroadcastMSG(8458624, null, true);
					send_data[1] = 0x65;
				}
			    break;
			case 31:
				if(playing_status == Constants.Playing.PLAY){
					BroadcastMSG(12259714, null, true);
					send_data[1] = 0x66;
				}
				else{	
					BroadcastMSG(12259712, null, true);
					send_data[1] = 0x65;
				}
				break;
			case 48:
			case 50:
			case 54:
			case 56:
				// These sources always send the same command with index 0 set to 1 and popup code
				// 0x67, whatever the current play state.
				msg_ar_int[0] = 1;
				BroadcastMSG(10293632, msg_ar_int, true);
				send_data[1] = 0x67;
				break;
			case 49:
			case 51:
			case 55:
			case 57:
				if(playing_status == Constants.Playing.PLAY){
					BroadcastMSG(10293634, null, true);
					send_data[1] = 0x66;
				}
				else{
					msg_ar_int[0] = 1;
					BroadcastMSG(10293632, msg_ar_int, true);
					send_data[1] = 0x65;
				}
				break;
			case 52:
			case 58:
				// Same as the group above but with index 0 set to 2.
				msg_ar_int[0] = 2;
				BroadcastMSG(10293632, msg_ar_int, true);
				send_data[1] = 0x67;
				break;
			case 53:
			case 59:
				if(playing_status == Constants.Playing.PLAY){
					BroadcastMSG(10293634, null, true);
					send_data[1] = 0x66;
				}
				else{
					msg_ar_int[0] = 2;
					BroadcastMSG(10293632, msg_ar_int, true);
					send_data[1] = 0x65;
				}
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
		// By this point any command for the gesture has already been sent. The "No Function" check
		// below only informs the user and does not undo a broadcast.
		send_data[0] = action;
		Intent myintent = new Intent(this, PopWindowActivity.class); 
		// The notice check below reads tv_soucename only when no earlier term matches, so the view
		// must be set by then. It also matches on the exact texts "NO DISC" and "NO USB".
		myintent.putExtra("action", send_data);
		// Gestures that have no function for the current source
		if((CurrentSource == Constants.SRC_TYPE.SRC_FrontUSB_iPodAppMode || CurrentSource == Constants.SRC_TYPE.SRC_BackUSB1_iPodAppMode || CurrentSource == Constants.SRC_TYPE.SRC_BackUSB2_iPodAppMode)
				&& (action == GR_CLICK || action == GR_L_RIGHT || action == GR_L_LEFT || action == GR_L_UP || action == GR_L_DOWN || action == GR_LEFT || action == GR_RIGHT)
	    ||
	   (CurrentSource == Constants.SRC_TYPE.SRC_FrontUSB_iPodMode || CurrentSource == Constants.SRC_TYPE.SRC_BackUSB1_iPodMode || CurrentSource == Constants.SRC_TYPE.SRC_BackUSB2_iPodMode)
				&& (action == GR_L_UP || action == GR_L_DOWN || action == GR_LEFT || action == GR_RIGHT)
		||
	   (CurrentSource == Constants.SRC_TYPE.SRC_FrontUSB_iPodHeadUnit || CurrentSource == Constants.SRC_TYPE.SRC_BackUSB1_iPodHeadUnit || CurrentSource == Constants.SRC_TYPE.SRC_BackUSB2_iPodHeadUnit)
				&& (action == GR_L_UP || action == GR_L_DOWN)
      ||
	   (CurrentSource == Constants.SRC_TYPE.SRC_FrontUSB_ANDROID_BROWSING || CurrentSource == Constants.SRC_TYPE.SRC_BackUSB1_ANDROID_BROWSING || CurrentSource == Constants.SRC_TYPE.SRC_BackUSB2_ANDROID_BROWSING)
				&& (action == GR_L_UP || action == GR_L_DOWN )
	  ||
	  (CurrentSource == Constants.SRC_TYPE.SRC_CDDATA)
				&& (action == GR_L_UP || action == GR_L_DOWN )
	  ||
	   (CurrentSource == Constants.SRC_TYPE.SRC_CDAUDIO || CurrentSource == Constants.SRC_TYPE.SRC_CDDATA)
				&& (action == GR_L_UP || action == GR_L_DOWN || action == GR_L_LEFT || action == GR_L_RIGHT||action == GR_CLICK) && bMediaReading==true
	  ||
	   (CurrentSource == Constants.SRC_TYPE.SRC_TunerAM) && (action == GR_LEFT)
	  ||
	   (CurrentSource == Constants.SRC_TYPE.SRC_TunerAM) && (action == GR_RIGHT)
	  ||
	   (CurrentSource == Constants.SRC_TYPE.SRC_TunerFM) && (action == GR_LEFT)
	  ||
	   (CurrentSource == Constants.SRC_TYPE.SRC_TunerFM) && (action == GR_RIGHT)
	  ||
	   (CurrentSource == Constants.SRC_TYPE.SRC_TunerHDAM) && (action == GR_LEFT)
	  ||
	   (CurrentSource == Constants.SRC_TYPE.SRC_TunerHDAM) && (action == GR_RIGHT)
	  ||
	   (CurrentSource == Constants.SRC_TYPE.SRC_TunerHDFM) && (action == GR_LEFT)
	  ||
	   (CurrentSource == Constants.SRC_TYPE.SRC_TunerHDFM) && (action == GR_RIGHT)
	  ||
	   (CurrentSource == Constants.SRC_TYPE.SRC_TunerDAB) && (action == GR_LEFT)
	  ||
	   (CurrentSource == Constants.SRC_TYPE.SRC_TunerDAB) && (action == GR_RIGHT)
	  ||
	   (CurrentSource == Constants.SRC_TYPE.SRC_TunerSW1) && (action == GR_LEFT)
	  ||
	   (CurrentSource == Constants.SRC_TYPE.SRC_TunerSW1) && (action == GR_RIGHT)
	  ||
	   (CurrentSource == Constants.SRC_TYPE.SRC_TunerSW2) && (action == GR_LEFT)
	  ||
	   (CurrentSource == Constants.SRC_TYPE.SRC_TunerSW2) && (action == GR_RIGHT)
	  ||
	   (CurrentSource == Constants.SRC_TYPE.SRC_TunerFMLO) && (action == GR_LEFT)
	  ||
	   (CurrentSource == Constants.SRC_TYPE.SRC_TunerFMLO) && (action == GR_RIGHT)
	  ||
	   (CurrentSource == Constants.SRC_TYPE.SRC_AuxIn) && (action == GR_LEFT)
	  ||
	   (CurrentSource == Constants.SRC_TYPE.SRC_AuxIn) && (action == GR_RIGHT)
	  ||
	   (CurrentSource == Constants.SRC_TYPE.SRC_AuxIn) && (action == GR_L_UP)
	  ||
	   (CurrentSource == Constants.SRC_TYPE.SRC_AuxIn) && (action == GR_L_DOWN)
	  ||
	   (CurrentSource == Constants.SRC_TYPE.SRC_AuxIn) && (action == GR_L_LEFT)
	  ||
	   (CurrentSource == Constants.SRC_TYPE.SRC_AuxIn) && (action == GR_L_RIGHT)
	  ||
	   (CurrentSource == Constants.SRC_TYPE.SRC_FrontUSB_ANDROID_AUDIO_ONLY) && (action == GR_L_UP)
	  ||
	   (CurrentSource == Constants.SRC_TYPE.SRC_FrontUSB_ANDROID_AUDIO_ONLY) && (action == GR_L_DOWN)
	  ||
	   (CurrentSource == Constants.SRC_TYPE.SRC_FrontUSB_ANDROID_AUDIO_ONLY) && (action == GR_LEFT)
	  ||
	   (CurrentSource == Constants.SRC_TYPE.SRC_FrontUSB_ANDROID_AUDIO_ONLY) && (action == GR_RIGHT)
	  ||
	   (CurrentSource == Constants.SRC_TYPE.SRC_BackUSB1_ANDROID_AUDIO_ONLY) && (action == GR_L_UP)
	  ||
	   (CurrentSource == Constants.SRC_TYPE.SRC_BackUSB1_ANDROID_AUDIO_ONLY) && (action == GR_L_DOWN)
	  ||
	   (CurrentSource == Constants.SRC_TYPE.SRC_BackUSB1_ANDROID_AUDIO_ONLY) && (action == GR_LEFT)
	  ||
	   (CurrentSource == Constants.SRC_TYPE.SRC_BackUSB1_ANDROID_AUDIO_ONLY) && (action == GR_RIGHT)
		||
	   (CurrentSource == Constants.SRC_TYPE.SRC_BackUSB2_ANDROID_AUDIO_ONLY) && (action == GR_L_UP)
	  ||
	   (CurrentSource == Constants.SRC_TYPE.SRC_BackUSB2_ANDROID_AUDIO_ONLY) && (action == GR_L_DOWN)
	  ||
	   (CurrentSource == Constants.SRC_TYPE.SRC_BackUSB2_ANDROID_AUDIO_ONLY) && (action == GR_LEFT)
	  ||
	   (CurrentSource == Constants.SRC_TYPE.SRC_BackUSB2_ANDROID_AUDIO_ONLY) && (action == GR_RIGHT)
	||
	   (CurrentSource == Constants.SRC_TYPE.SRC_FrontUSB_ANDROID_AUDIO_ONLY_Y2015) && (action == GR_L_UP)
	  ||
	   (CurrentSource == Constants.SRC_TYPE.SRC_FrontUSB_ANDROID_AUDIO_ONLY_Y2015) && (action == GR_L_DOWN)
	  ||
	   (CurrentSource == Constants.SRC_TYPE.SRC_FrontUSB_ANDROID_AUDIO_ONLY_Y2015) && (action == GR_LEFT)
	  ||
	   (CurrentSource == Constants.SRC_TYPE.SRC_FrontUSB_ANDROID_AUDIO_ONLY_Y2015) && (action == GR_RIGHT)
	  ||
	   (CurrentSource == Constants.SRC_TYPE.SRC_BackUSB1_ANDROID_AUDIO_ONLY_Y2015) && (action == GR_L_UP)
	  ||
	   (CurrentSource == Constants.SRC_TYPE.SRC_BackUSB1_ANDROID_AUDIO_ONLY_Y2015) && (action == GR_L_DOWN)
	  ||
	   (CurrentSource == Constants.SRC_TYPE.SRC_BackUSB1_ANDROID_AUDIO_ONLY_Y2015) && (action == GR_LEFT)
	  ||
	   (CurrentSource == Constants.SRC_TYPE.SRC_BackUSB1_ANDROID_AUDIO_ONLY_Y2015) && (action == GR_RIGHT)
		||
	   (CurrentSource == Constants.SRC_TYPE.SRC_BackUSB2_ANDROID_AUDIO_ONLY_Y2015) && (action == GR_L_UP)
	  ||
	   (CurrentSource == Constants.SRC_TYPE.SRC_BackUSB2_ANDROID_AUDIO_ONLY_Y2015) && (action == GR_L_DOWN)
	  ||
	   (CurrentSource == Constants.SRC_TYPE.SRC_BackUSB2_ANDROID_AUDIO_ONLY_Y2015) && (action == GR_LEFT)
	  ||
	   (CurrentSource == Constants.SRC_TYPE.SRC_BackUSB2_ANDROID_AUDIO_ONLY_Y2015) && (action == GR_RIGHT)
	||
	   (CurrentSource == Constants.SRC_TYPE.SRC_FrontUSB_ANDROID_BROWSING_Y2015) && (action == GR_L_UP)
	  ||
	   (CurrentSource == Constants.SRC_TYPE.SRC_FrontUSB_ANDROID_BROWSING_Y2015) && (action == GR_L_DOWN)
	  ||
	   (CurrentSource == Constants.SRC_TYPE.SRC_FrontUSB_ANDROID_BROWSING_Y2015) && (action == GR_LEFT)
	  ||
	   (CurrentSource == Constants.SRC_TYPE.SRC_FrontUSB_ANDROID_BROWSING_Y2015) && (action == GR_RIGHT)
	  ||
	   (CurrentSource == Constants.SRC_TYPE.SRC_BackUSB1_ANDROID_BROWSING_Y2015) && (action == GR_L_UP)
	  ||
	   (CurrentSource == Constants.SRC_TYPE.SRC_BackUSB1_ANDROID_BROWSING_Y2015) && (action == GR_L_DOWN)
	  ||
	   (CurrentSource == Constants.SRC_TYPE.SRC_BackUSB1_ANDROID_BROWSING_Y2015) && (action == GR_LEFT)
	  ||
	   (CurrentSource == Constants.SRC_TYPE.SRC_BackUSB1_ANDROID_BROWSING_Y2015) && (action == GR_RIGHT)
		||
	   (CurrentSource == Constants.SRC_TYPE.SRC_BackUSB2_ANDROID_BROWSING_Y2015) && (action == GR_L_UP)
	  ||
	   (CurrentSource == Constants.SRC_TYPE.SRC_BackUSB2_ANDROID_BROWSING_Y2015) && (action == GR_L_DOWN)
	  ||
	   (CurrentSource == Constants.SRC_TYPE.SRC_BackUSB2_ANDROID_BROWSING_Y2015) && (action == GR_LEFT)
	  ||
	   (CurrentSource == Constants.SRC_TYPE.SRC_BackUSB2_ANDROID_BROWSING_Y2015) && (action == GR_RIGHT)
	  ||
	   ((CurrentSource == Constants.SRC_TYPE.SRC_FrontUSB_BT_Pandora ||CurrentSource == Constants.SRC_TYPE.SRC_BackUSB1_BT_Pandora || CurrentSource == Constants.SRC_TYPE.SRC_BackUSB2_BT_Pandora || CurrentSource == Constants.SRC_TYPE.SRC_SXM || CurrentSource == Constants.SRC_TYPE.SRC_PANDORA || CurrentSource == Constants.SRC_TYPE.SRC_IHEARTRADIO || CurrentSource == Constants.SRC_TYPE.SRC_UNKNOWN) && (action == GR_RIGHT || action == GR_LEFT || action == GR_L_UP || action == GR_L_DOWN || action == GR_L_LEFT|| action == GR_L_RIGHT ))
				||
	   ((tv_soucename.getText().equals("NO DISC") || tv_soucename.getText().equals("NO USB")) && (action == GR_L_UP || action == GR_L_DOWN || action == GR_LEFT || action == GR_RIGHT || action == GR_CLICK || action == GR_L_RIGHT || action == GR_L_LEFT || action == GR_UP))
		) 
			Toast.makeText(_context, "No Function", Toast.LENGTH_SHORT).show();
		else if (action != GR_DOWN) // the source list dialog is the feedback for a curve down
			startActivity(myintent);
	}
	
	/**
	 * Timer task that reopens gesture input once the debounce window ends. It runs on the Timer's
	 * own thread, not the UI thread.
     * One-shot task. It re-enables touch, then cancels its own timer. Cancelling from inside the
     * task lets the current run finish as the last one.
	 */
	class TouchDown extends TimerTask {
		@Override
		public void run() {
			TouchEnable = true;
			// Calling cancel from inside the task makes this run the timer's last task, so its
			// thread can end once run returns.
			touchTimer.cancel();
			touchTimer.purge();
		}
	}

	/* Vibrates once when a touch has been held long enough */
	private class TouchVibrate extends TimerTask
	{
		@Override
		public void run() {
			JK_Vibrator.vibrator(JK_Vibrator.VIBRATOR_TYPE.LONGCLICK_DOWN, JK_RemoteControl.this);
			// Runs on the Timer's thread. Cancelling here makes the vibration fire only once per
			// hold.
			cancelVibrateTimer();
		}
	}

	private Object SaveData()
	{
		// The receivers are unregistered before the snapshot is taken and the fields are nulled.
		// Unregistering a receiver twice throws IllegalArgumentException.
		if (mUIReceiver != null) {
			unregisterReceiver(mUIReceiver); 
			mUIReceiver = null;
		}
		
		if(mReceiver != null){
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		
		if (mRecvMP != null) {
			unregisterReceiver(mRecvMP);
			mRecvMP = null;
		}
		
		HashMap<String, Object> savedValues = new HashMap<String, Object>();
		savedValues.put(STATUS_SAFETYAGREEMNT, SafetyAgreementAccepted);
		savedValues.put(STATUS_DISPLAYLOADING, UILoading_status);
		savedValues.put(STATUS_OPENLINK, CurrentOP);
		savedValues.put(STATUS_A2DP, CurrentA2DP);
		savedValues.put(STATUS_HF, CurrentHF);
		savedValues.put(STATUS_BT, CurrentBT);
		savedValues.put(STATUS_REPEAT, CurrentRepeat);
		savedValues.put(STATUS_SHUFFLE, CurrentShuffle);
		savedValues.put(STATUS_SONGTITLE, str_SongTitle);
		savedValues.put(STATUS_ARTIST, str_Artist);
		savedValues.put(STATUS_ALBUMN, str_Albumn);
		savedValues.put(STATUS_DISPLAYEDCHILD, CurrentViewFlipperIndex);
		savedValues.put(STATUS_ORIENTATION, true);
		savedValues.put(STATUS_TUNERFREQUENCY, str_FrequencyNum);
		savedValues.put(STATUS_TUNERSTATIONNAME, str_Station);
		savedValues.put(STATUS_TIMER, CurrentRadioTimer);
		savedValues.put(STATUS_TP, CurrentTP);
		savedValues.put(STATUS_STEREOMONO, CurrentStereoMono);
		savedValues.put(STATUS_PREEQ, CurrentPreEq);
		savedValues.put(STATUS_GS, str_GeneralStatus);
		savedValues.put(STATUS_BTRQ, bluetooth_request);
		savedValues.put(STATUS_FRONTEXISTS, front_exist);
		// Only element 0 is filled; it carries the current source id.
		int[] tempcs = new int[2];
		tempcs[0] = CurrentSource.getSrcId();
		savedValues.put(STATUS_SOURCE, tempcs);
		Gson gson = new Gson();
		// The source list is stored as a Gson JSON string rather than as the array itself.
		String json = gson.toJson(AvailableSourceList);
		savedValues.put(STATUS_SOURCELIST, json);
		savedValues.put(STATUS_TUNERLIST, TunerList);
		savedValues.put(STATUS_OPENDIALOG, Status_Dialog_Open);
		savedValues.put(STATUS_PLAYING, playing_status);
		savedValues.put(STATUS_MUTE, mute_status);
		savedValues.put(STATUS_RECONNECTIONSHOW, bReconnectionShow);
		savedValues.put(STATUS_NOMEDIA, bNoMedia);
		savedValues.put(STATUS_HDRADIOMUSICVIEW, bHDRadioMusicView);
		savedValues.put(STATUS_ROTATION, bRotation);
		savedValues.put(STATUS_READING, bMediaReading);
		// The mood layout, service connection and bound service go into the map as the live
		// objects themselves.
		savedValues.put(OBJECT_MOODLAYOUT, _ml_mood);
		// The dialog's shown state is captured now, so a dialog that is not showing is saved as
		// false.
		_b_sourcelist_dialog_shown = (_dialog == null || !_dialog.isShowing()) ? false : true;
		savedValues.put(OBJECT_SOURCELIST_DLG, _b_sourcelist_dialog_shown);
		savedValues.put("FBIFConnection", FBIFConnection);
		savedValues.put("FBIFBoundService", FBIFboundservice);
		savedValues.put("FBIF Service", isFBIFBound);
		
		return savedValues;
	}
	private void volumeDown()
	{
		startVolControl();
	}
	
	private void volumeUp()
	{
		startVolControl();
	}

	
	public void TouchScreen(MotionEvent motion)
	{
		float Xvalue, Yvalue;
		int action = motion.getAction();
		// Reset on every touch event, whatever the action.
		SensorPrevState = 0;
		
		switch (action & MotionEvent.ACTION_MASK)
		{

			case MotionEvent.ACTION_DOWN:		/*first finger down only*/
				// A press that lands on the visible mood cursor switches this whole touch sequence
				// into cursor-drag mode. The break below skips gesture tracking and the
				// hold-vibration timer. Without an SD card only the toast is shown, and later
				// moves and the lift are not forwarded to the cursor.
				if(_ml_mood.getVisibility()==View.VISIBLE && _ml_mood.isCursorTouched(motion.getX(0), motion.getY(0))){
					isCursorTouch = true;
					gestures.setCandraw(false);
					if(JK_AudioPlayerUtils.SDCardAvailable())
					{
						sendBC2MPSERV_CancelMoodPlay();
						isSDAvailable = true;
						VisualizerUpdate(false);
						update_MediaBitmap(true);
						_cv_mood.dispatchTouchEvent(motion);
					}else{
						isSDAvailable = false;
						Toast.makeText(_context, "SD Card not available", Toast.LENGTH_SHORT).show();
					}
					break;
				}
				timestart = System.currentTimeMillis(); 
				Xvalue = motion.getX(0);
				Yvalue = motion.getY(0);
				touchX = Xvalue;
				
				gesturectl[0].Gesture_FingerDown(Xvalue, Yvalue);
				gesturectl[0].FDFunc(Xvalue, Yvalue, false);//touchscreen
				gesturectl[0].Gesture_MovementDataSwap();
				cancelVibrateTimer();
				touchVibrateTimer = new Timer();
				// Holding for 1000 ms vibrates once. Any later down, second finger, long move or
				// lift cancels it first, so at most one timer is pending.
				touchVibrateTimer.schedule(new TouchVibrate(), 1000);
				break;
			
			case MotionEvent.ACTION_POINTER_DOWN:	/*second finger down*/
				if(isCursorTouch==false){
					cancelVibrateTimer();
					isMultiTouch = true;
					// If the second pointer reports the same X as the first press, finger 0 is
					// started again from pointer 0's current position before finger 1 is tracked.
					if(motion.getX(1) == touchX){
						gesturectl[0].Gesture_FingerDown(motion.getX(0), motion.getY(0));
						gesturectl[0].FDFunc(motion.getX(0), motion.getY(0), false);//touchscreen
						gesturectl[0].Gesture_MovementDataSwap();
					}
					gesturectl[1].Gesture_FingerDown(motion.getX(1), motion.getY(1));
					gesturectl[1].FDFunc(motion.getX(1), motion.getY(1), false);//touchscreen
					gesturectl[1].Gesture_MovementDataSwap();
				}      
				break;	
			case  MotionEvent.ACTION_MOVE:
				// Motion moves

				if (isCursorTouch) 	/*mood cursor is being dragged*/
				{ 
					gestures.setCandraw(false);
					if(isSDAvailable)
					{
						_cv_mood.dispatchTouchEvent(motion);
						break;
					}	
				}	      
				else
				{
					if ((motion.getPointerCount()==2))	/*draw 2 lines - Multitouch*/
					{    
						gesturectl[1].Gesture_FingerMove(motion.getX(1), motion.getY(1));
						gesturectl[1].FDFunc(motion.getX(1), motion.getY(1), true);//touchscreen
						gesturectl[1].Gesture_MovementDataSwap();
           
						gesturectl[0].Gesture_FingerMove(motion.getX(0), motion.getY(0));
						gesturectl[0].FDFunc(motion.getX(0), motion.getY(0), true);//touchscreen
						gesturectl[0].Gesture_MovementDataSwap(); 	
					}
					else  			/*draw 1 line*/
					{    
						// Moving 40 or more from the start point makes this a drag rather than a
						// hold, so the pending hold vibration is dropped.
						if (gesturectl[0].GetStartEndDis(motion.getX(0), motion.getY(0)) >= 40)
						{
							cancelVibrateTimer();
						}
						gesturectl[0].Gesture_FingerMove(motion.getX(0), motion.getY(0));
						gesturectl[0].FDFunc(motion.getX(0), motion.getY(0), true);//touchscreen
						gesturectl[0].Gesture_MovementDataSwap();           
					}
				}    
				break; 
    
			case MotionEvent.ACTION_POINTER_UP:	/*second finger up - Multitouch*/
				if (isMultiTouch && !isCursorTouch)
				{
					float dist[] =
					{ 0, 0 };
					boolean isClick[] = new boolean[2];
					float Xvalues[] = new float[2];
					float Yvalues[] = new float[2];
					int symbolindex[] = new int[2];
					cancelVibrateTimer();
					
					int i = 0, nofinger = 2;

					Xvalues[0] = motion.getX(0);
					Yvalues[0] = motion.getY(0);
					Xvalues[1] = motion.getX(1);
					Yvalues[1] = motion.getY(1);

					timeend = System.currentTimeMillis();
					while(i < nofinger)
					{
						gesturectl[i].Gesture_FingerUp(Xvalues[i], Yvalues[i]);
						dist[i] = gesturectl[i].GetStartEndDis(Xvalues[i], Yvalues[i]);

						// A finger counts as a tap when the whole touch lasted under 500 ms and it
						// stayed within 40 of where it started.
						if ((timeend-timestart) <500 && (dist[i] < 40)
								&& gesturectl[i].checkRangepoints(Xvalues[i], Yvalues[i],40)){
							isClick[i] = true;
							symbolindex[i] = 255;			
						}
						else
						{                		
							if (gesturectl[i].get_ndir_no()==0){
								symbolindex[i] = 255;                        	
							}else{
								gesturectl[i].Gesture_FingerUp(Xvalues[i], Yvalues[i]);
								gesturectl[i].FDFunc(Xvalues[i], Yvalues[i], true);//touchscreen
								// Direction 14 is refined using the top, left, bottom and right
								// bounds before matching.
								gesturectl[i].Curve_Analysis();  

								if (gesturectl[i].get_matching_direction() == 14)
								{
									gesturectl[i].check_curve_orientation1(top, left, bottom, right);
								} 
								
							}
						}
						i++;

					}

					// Acts only when neither finger is a tap and both traced a shape; 255 marks
					// "no symbol". Both fingers must then match before any action runs.
					if ((!isClick[0] || !isClick[1]) && symbolindex[0] != 255 && symbolindex[1] != 255)
					{
						if (gesturectl[0].Gesture_Matching() != 1 || gesturectl[1].Gesture_Matching() != 1){

							Toast.makeText(_context,"No Function",Toast.LENGTH_SHORT).show();

						}else {

							if (gesturectl[0].get_matching_direction() == gesturectl[1].get_matching_direction())
							{
								switch(gesturectl[0].get_matching_direction()){
								case 6: volumeUp();
									break;
								case 2: volumeDown();
									break;
								case 0: ToggleMPView();
									break;
								case 4: ToggleMPView();
									break;
								case 11: 
								case 10: 
								case 13: 
								case 12: 
									Toast.makeText(_context,"No Function",Toast.LENGTH_SHORT).show();
									break;
								default:
									symbolindex[0] = 255;
									symbolindex[1] = 255;
									break;
								}
							}
							else if (gesturectl[0].get_matching_direction() == 0 || gesturectl[1].get_matching_direction() == 0
									|| gesturectl[0].get_matching_direction() == 4 || gesturectl[1].get_matching_direction() == 4)
							{
								ToggleMPView();
							}
							else if(((gesturectl[0].get_matching_direction() == 2 || gesturectl[1].get_matching_direction() == 2))){
								volumeDown();
							}else if(((gesturectl[0].get_matching_direction() == 6 || gesturectl[1].get_matching_direction() == 6))){
								volumeUp();
							}
						}
					}
				}
				break;
	
			case MotionEvent.ACTION_UP:		/*first finger up - Single touch*/
			case MotionEvent.ACTION_CANCEL:
				if(!isMultiTouch && !isCursorTouch)
				{
					int symbolindex = 0;
					cancelVibrateTimer(); 
					Xvalue = motion.getX(0);
					Yvalue = motion.getY(0);
					float dist;

					gesturectl[0].Gesture_FingerUp(Xvalue,Yvalue);

					timeend = System.currentTimeMillis();

					// Timing decides the meaning of a lift that stayed within 40 of its start.
					// Under 500 ms it is a tap (action 9). Held 1000 ms or more it starts voice
					// control. Between those two it is analysed as a drawn shape.
					if ((timeend-timestart) <500){
						if (((gesturectl[0].GetStartEndDis(Xvalue, Yvalue)) < 40)	
								&& gesturectl[0].checkRangepoints(Xvalue, Yvalue,40)){
							GR_ACTION(GR_CLICK);//not detected
							break;
						} 
					}else if((timeend-timestart) >= 1000){
						dist = gesturectl[0].GetStartEndDis(Xvalue, Yvalue);

						if ( dist < 40 && gesturectl[0].checkRangepoints(Xvalue, Yvalue,40)){

							VOICE_Activate();//mobile voice
							break;			        
						}
					}
			    		
					if (gesturectl[0].get_ndir_no()==0)
					{
						symbolindex = 255;
					} 
					else
					{	

						gesturectl[0].Gesture_FingerUp(Xvalue,Yvalue);
						gesturectl[0].FDFunc(Xvalue, Yvalue, true);//touchscreen
						gesturectl[0].Curve_Analysis();    

						if (gesturectl[0].get_matching_direction() == 14)
							gesturectl[0].check_curve_orientation1(top, left, bottom, right);

						if(gesturectl[0].Gesture_Matching() == 1)
						{
							switch (gesturectl[0].get_matching_direction())
							{
							case 0:													
								GR_ACTION(GR_L_RIGHT);
								break;		    		
							case 11:
							{
								// Outside HD tuner sources direction 11 is action 3. On HD FM or
								// AM it flips between the tuner view and the other view instead;
								// if neither view is visible nothing happens.
								if(CurrentSource != Constants.SRC_TYPE.SRC_TunerHDFM
								&& CurrentSource != Constants.SRC_TYPE.SRC_TunerHDAM){
									GR_ACTION(GR_LEFT);
									break;
								}
								// HD radio: switch between the tuner view and the other view
								RelativeLayout otherLayout = (RelativeLayout)findViewById(R.id.source_view_other);
								RelativeLayout tunerLayout = (RelativeLayout)findViewById(R.id.source_view_tuner);
								if (tunerLayout.getVisibility() == View.VISIBLE){
									HD_SwitchView_Normal_To_Others();
								}else if (otherLayout.getVisibility() == View.VISIBLE){
									HD_SwitchView_Others_To_Normal();
								}
								break;	
							}
							case 13:			
								GR_ACTION(GR_UP);
								break;
							case 12:			
								GR_ACTION(GR_DOWN);
								break;
							case 10:
							{
								if(CurrentSource != Constants.SRC_TYPE.SRC_TunerHDFM         
								&& CurrentSource != Constants.SRC_TYPE.SRC_TunerHDAM){
									GR_ACTION(GR_RIGHT);
									break;
								}
								// HD radio: switch between the tuner view and the other view
								RelativeLayout otherLayout = (RelativeLayout)findViewById(R.id.source_view_other);
								RelativeLayout tunerLayout = (RelativeLayout)findViewById(R.id.source_view_tuner);
								if (tunerLayout.getVisibility() == View.VISIBLE){
									HD_SwitchView_Normal_To_Others();
								}else if (otherLayout.getVisibility() == View.VISIBLE){
									HD_SwitchView_Others_To_Normal();
								}
								break;	
							}
							case 6:			
								GR_ACTION(GR_L_UP);
								break;                    		
							case 4:			
								GR_ACTION(GR_L_LEFT);
								break;
							case 2:			
								GR_ACTION(GR_L_DOWN);
								break;
							default:
								symbolindex = 255;
								break;
							}
						}
					}
					
					// No shape was recognised, so the hold time picks the fallback: under 1000 ms
					// gives action 9, and anything longer starts voice control.
					if (symbolindex == 255)
					{
						if ((timeend-timestart) < 1000)
						{
							GR_ACTION(GR_CLICK);//not detected

						}
						else{
							VOICE_Activate();//mobile voice  		        
						}
					}
								
				}
				else if(!isMultiTouch && isCursorTouch)
				{
					gestures.setCandraw(false);
					if(isSDAvailable)
					{
						_cv_mood.dispatchTouchEvent(motion);
					}
				}
				// Reset on every lift or cancel. After a two-finger gesture isMultiTouch stays
				// true until here, so the last finger's ACTION_UP runs no single-finger gesture
				// and only clears the flags.
				isMultiTouch = false;		
				isCursorTouch = false;	
				gestures.setCandraw(true);
				break;

			default:
				break;
		}
	}
	
	private void startGeneralStatusIntent(Constants.SRC_TYPE iCurrentSource, String str, boolean bTimer, int iTimeOut){
		
		// Any popup and any existing general status screen are told to close first, so only the
		// new one stays on screen.
		stopPopWindow();
		stopGeneralStatusIntent();
		
		Intent mIntent = new Intent(this, JK_GerneralStatus.class);	
		mIntent.putExtra("GeneralStatus", str);
		mIntent.putExtra("CurrentSource", iCurrentSource.getSrcId());
		mIntent.putExtra("StartTimer", bTimer);
		mIntent.putExtra("TimeOut", iTimeOut);
		startActivity(mIntent);
	}
	
	private void stopPopWindow(){
		Intent mIntent = new Intent();  		    	
		mIntent.setAction("StopIntent");
		_context.sendBroadcast(mIntent); 
	}
	
	private void stopGeneralStatusIntent() {
		Intent mIntent = new Intent();  		    	
		mIntent.setAction("action.StopGeneralStatus");
		_context.sendBroadcast(mIntent); 
	}

	/**
	 * Initialize the system clock info
	 */
	private void initClockInfo() {
		Time t = new Time();
		t.setToNow();
		
		int hour = t.hour;
		int minute = t.minute;
		
		// Only the minute is zero-padded; the hour is Time.hour (0–23) unpadded, e.g. 7:03 or
		// 17:45.
		if(minute < 10)
			_tv_system_time.setText(hour + ":0" + minute);
		else
			_tv_system_time.setText(hour  + ":" + minute);
	}
	
	private void initClockUpdate() {
		
		// Only builds the runnable. Each run refreshes the clock and reposts itself every 30000
		// ms. The Handler is created on the first run, on the thread that executes it.
		_r = new Runnable() {
			@Override
			public void run() {
				initClockInfo();
				
				if(_handler == null)
					_handler = new Handler();
				
				_handler.postDelayed(this, 30000L);
			}
		};
	}
	
	private void initSignalStatus() {
		// Airplane mode overrides the SIM state. In every branch exactly one of the three icons is
		// left visible.
		if(_bAirModeEnabled) {
			_iv_mp_nosim.setVisibility(View.GONE);
			_iv_mp_signal.setVisibility(View.GONE);
			_iv_mp_airplane.setVisibility(View.VISIBLE);
		}
		else {
			switch(_iSimStatus) {
			// Only an absent or unknown SIM shows the no-SIM icon. Locked, PIN or PUK states, and
			// any other state, show the signal icon.
			case TelephonyManager.SIM_STATE_ABSENT:
			case TelephonyManager.SIM_STATE_UNKNOWN:
				_iv_mp_signal.setVisibility(View.GONE);
				_iv_mp_airplane.setVisibility(View.GONE);
				_iv_mp_nosim.setVisibility(View.VISIBLE);
				break;
				
			case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
			case TelephonyManager.SIM_STATE_PUK_REQUIRED:
			case TelephonyManager.SIM_STATE_PIN_REQUIRED:
			default:
				_iv_mp_nosim.setVisibility(View.GONE);
				_iv_mp_airplane.setVisibility(View.GONE);
				_iv_mp_signal.setVisibility(View.VISIBLE);
				break;
			}
		}
	}
	
	private void VOICE_Activate()
	{
		// The flag stops repeated long presses from launching the voice screen again while it is
		// already active.
		if(Voice_activated == false)
		{
			VOICE_AudioCtrl(true);
			Voice_activated = true;
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(_context);
			Intent intent = new Intent(_context, JK_Voice.class);
			intent.putExtra("Voice Mode", 1);
			// With audio switching supported, Voice Is BT is always sent as true, whatever the
			// source.
			if(getAudioSWSupport())
			{
				setCR_AudioSW(true);
				intent.putExtra("Voice Is BT", true);
				// Voice Search is 0 only for a Bluetooth-type source with A2DP on and the
				// default-headset preference set; the preference is true when missing. Every other
				// case sends 1.
				if((CurrentSource == Constants.SRC_TYPE.SRC_BT||CurrentSource == Constants.SRC_TYPE.SRC_FrontUSB_BT_A2DP
						||CurrentSource == Constants.SRC_TYPE.SRC_BackUSB1_BT_A2DP||CurrentSource == Constants.SRC_TYPE.SRC_BackUSB2_BT_A2DP) && CurrentA2DP == Constants.A2DPStatus.ON)
				{
					if(prefs.getBoolean("Preference_DefaultHeadset", true))
						intent.putExtra("Voice Search", 0);
					else
						intent.putExtra("Voice Search", 1);
				}	
				else
					intent.putExtra("Voice Search", 1);
			}		
			else
			{
	
				if((CurrentSource == Constants.SRC_TYPE.SRC_BT||CurrentSource == Constants.SRC_TYPE.SRC_FrontUSB_BT_A2DP
						||CurrentSource == Constants.SRC_TYPE.SRC_BackUSB1_BT_A2DP||CurrentSource == Constants.SRC_TYPE.SRC_BackUSB2_BT_A2DP) && CurrentA2DP == Constants.A2DPStatus.ON)
				{
					intent.putExtra("Voice Is BT", true);
					if(prefs.getBoolean("Preference_DefaultHeadset", true))
						intent.putExtra("Voice Search", 0);
					else
						intent.putExtra("Voice Search", 1);
				}
				else
				{
					intent.putExtra("Voice Is BT", false);
					intent.putExtra("Voice Search", 1);
				}
							
			}	
			// Request code 124 identifies this launch when the result comes back.
			startActivityForResult(intent, REQ_VOICECTRL);	
		}
	}

	/*
	 * Activity that pauses and resumes the current audio source, or changes its repeat mode, by
	 * sending broadcast commands chosen by source type.
	 */
	
	
	///////////////////////////////////////////////////////////////////
	// VOICE Function Handling  - START
	//--------------------------------------------------------
	private void VOICE_AudioCtrl( boolean isReqPause )
	{
		if ( getAudioSWSupport() == false )
		{
			// Case numbers come from the SRC_TYPE table, not from raw ordinals. Case numbers not
			// listed here fall to default, and their source gets no pause or resume.
			switch($SWITCH_TABLE$com$jk$global$Constants$SRC_TYPE()[CurrentSource.ordinal()])
			{
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
				case 8:
				case 9:
				case 33:
				case 34:
				case 35:
				case 36:
				case 37:
				case 38:
				case 39:
				case 40:
				case 45:
				case 46:
				case 47:
					if(isReqPause){
						// Saves the mute state before any change so the resume branch can tell our
						// mute apart from the user's.
						mute_status_previous=mute_status;
						if(mute_status==Constants.Mute.MUTEOFF){
							msg_ar_int[0]=1;
							BroadcastMSG(5247235, msg_ar_int,true); // mute on
						} 
					}
					else			 
					{
						// Unmute only if this method did the muting: the state must be MUTEON now
						// and it must have been MUTEOFF when the pause request came. A mute the
						// user set before the voice session is left in place.
						if( ((mute_status==Constants.Mute.MUTEON) &&(mute_status_previous==Constants.Mute.MUTEOFF)))
						{
							msg_ar_int[0]=0;
							BroadcastMSG(5247235, msg_ar_int,true); // mute off
						}
							
					}
					break;
		 
				case 11:
				case 15:
				case 42:
				case 43:
					if(isReqPause)
					{
						// The state is saved even when nothing is sent, so a later resume sees
						// PAUSE and does nothing.
						voice_previous_playstate=playing_status;
						if(playing_status==Constants.Playing.PLAY){
							BroadcastMSG(5706114, null,true); 
						}
					} 
					else			 
					{							
						// Resume only when the source is paused now and was playing when the pause
						// request came. A source the user had already paused stays paused after
						// the voice session ends.
						if((playing_status==Constants.Playing.PAUSE)&&(voice_previous_playstate==Constants.Playing.PLAY)){					
							msg_ar_int[0]=1;
							BroadcastMSG(5706112, msg_ar_int,true);  
						}
					}
					break;
								
				case 12:
				case 13:
				case 16:
				case 17:
					if(isReqPause)
					{
						voice_previous_playstate=playing_status;
						if(playing_status==Constants.Playing.PLAY){					
							BroadcastMSG(10228098, null,true);
						}
					}
					else			 
					{
						if((playing_status==Constants.Playing.PAUSE)&&(voice_previous_playstate==Constants.Playing.PLAY)){					
							msg_ar_int[0]=1;
							BroadcastMSG(10228096, msg_ar_int,true); 
						}
					}
					break; 

				case 14:
				case 18:
				case 22:
					if(isReqPause)
					{
						voice_previous_playstate=playing_status;
						if(playing_status==Constants.Playing.PLAY){
							BroadcastMSG(10228098, null,true);
						}
					}
					else			 
					{
						if((playing_status==Constants.Playing.PAUSE)&&(voice_previous_playstate==Constants.Playing.PLAY)){					
							msg_ar_int[0]=1;
							BroadcastMSG(10228096, msg_ar_int,true); 
						}
					}
					break;

				case 19:
				case 44:
					if(isReqPause)
					{
						voice_previous_playstate=playing_status;
						if(playing_status==Constants.Playing.PLAY){
							BroadcastMSG(5706114, null,true);
						}
					}
					else			 
					{
						if((playing_status==Constants.Playing.PAUSE)&&(voice_previous_playstate==Constants.Playing.PLAY)){					
							msg_ar_int[0]=2;
							BroadcastMSG(5706112, msg_ar_int,true);
						}
					}
					break;
									
				case 20:
				case 21:
					if(isReqPause)
					{
						voice_previous_playstate=playing_status;
						if(playing_status==Constants.Playing.PLAY){
							BroadcastMSG(10228098, null,true);
						}
					} 
					else			 
					{						
						if((playing_status==Constants.Playing.PAUSE)&&(voice_previous_playstate==Constants.Playing.PLAY)){					
							msg_ar_int[0]=2;
							BroadcastMSG(10228096, msg_ar_int,true);
						}
					}
					break;

				case 23:
				case 25:
				case 27:
				case 32:
					if(isReqPause)
					{
						// The preference defaults to true when it is unset, so the local music
						// service path is the default. False routes control through broadcasts
						// instead.
						if(PreferenceManager.getDefaultSharedPreferences(_context).getBoolean("Preference_DefaultHeadset", true)==true)
						{
							if(mMusicService==null){
								// With no bound music service there is nothing to pause. Recording
								// PAUSE makes the resume branch skip play().
								voice_previous_playstate=Constants.Playing.PAUSE;							
							}else{
							 try {
								if(mMusicService.isMusicPlaying())
								{
									mMusicService.pause(); 
									voice_previous_playstate=Constants.Playing.PLAY;
								}else{
									voice_previous_playstate=Constants.Playing.PAUSE; 
								}	
							} catch (RemoteException e) {
								// A failed remote call counts as not playing, so resume will not
								// start playback it never stopped.
								voice_previous_playstate=Constants.Playing.PAUSE; 
								e.printStackTrace();
							}
							}
						}
						else
						{
							voice_previous_playstate=playing_status;
							msg_ar_int[0]=1;
							BroadcastMSG(4999760, msg_ar_int,true);  
						}
					}
					else			 
					{
						if(PreferenceManager.getDefaultSharedPreferences(_context).getBoolean("Preference_DefaultHeadset", true)==true)
						{
							if(mMusicService!=null){
								try {
									// Playback restarts only if it is stopped now and was stopped
									// by the pause branch. If the user started it again during the
									// voice session, play() is not called a second time.
									if((!mMusicService.isMusicPlaying())&&(voice_previous_playstate==Constants.Playing.PLAY)){
										mMusicService.play();
									}
								} catch (RemoteException e) {
									e.printStackTrace();
								}
							}
						}else{							
							// UNKNOWN is accepted here as well as PAUSE, unlike the other sources,
							// so a source whose state was never reported can still be resumed.
							if(((playing_status==Constants.Playing.PAUSE)||(playing_status==Constants.Playing.UNKNOWN))&&(voice_previous_playstate==Constants.Playing.PLAY)){					
								msg_ar_int[0]=0;
								BroadcastMSG(4999760, msg_ar_int,true);
							}
						}
					}
					break;									
										
				case 29:
				case 30:
					if(isReqPause)
					{
						voice_previous_playstate=playing_status;
						if(playing_status==Constants.Playing.PLAY){
							BroadcastMSG(8458626, null,true);
						}
					}
					else			 
					{
						if((playing_status==Constants.Playing.PAUSE)&&(voice_previous_playstate==Constants.Playing.PLAY)){					
							BroadcastMSG(8458624, null,true); 
						}
					}
					break;

				case 31:
					if(isReqPause)
					{
						voice_previous_playstate=playing_status;
						if(playing_status==Constants.Playing.PLAY){
							BroadcastMSG(12259714, null,true);
						}
					}
					else			 
					{
						if((playing_status==Constants.Playing.PAUSE)&&(voice_previous_playstate==Constants.Playing.PLAY)){					
							BroadcastMSG(12259712, null,true);
						}
					}
					break;
									
				case 48:
				case 50:
				case 54:
				case 56:
					msg_ar_int[0]=1;
					BroadcastMSG(10293632, msg_ar_int,true); 
					break;
		
				case 49:
				case 51:
				case 55:
				case 57:
					if(isReqPause)
					{
						voice_previous_playstate=playing_status;
						if(playing_status==Constants.Playing.PLAY){
							BroadcastMSG(10293634, null,true);
						}
					}
					else			 
					{
						if((playing_status==Constants.Playing.PAUSE)&&(voice_previous_playstate==Constants.Playing.PLAY)){					
							msg_ar_int[0]=1;
							BroadcastMSG(10293632, msg_ar_int,true);
						}
					} 
					break;

				case 52:
				case 58:
					msg_ar_int[0]=2;
					BroadcastMSG(10293632, msg_ar_int,true); 
					break;
		
				case 53:
				case 59:
					if(isReqPause)
					{
						voice_previous_playstate=playing_status;
						if(playing_status==Constants.Playing.PLAY){
							BroadcastMSG(10293634, null,true);
						}
					}
					else			 
					{
						if((playing_status==Constants.Playing.PAUSE)&&(voice_previous_playstate==Constants.Playing.PLAY)){							
							msg_ar_int[0]=2;
							BroadcastMSG(10293632, msg_ar_int,true);
						}
					} 
					break;

				default:
					break;
			}	
		}
		else
		{
			// When software audio support is on, only this source group is handled. Every other
			// source falls to default and is left untouched.
			switch($SWITCH_TABLE$com$jk$global$Constants$SRC_TYPE()[CurrentSource.ordinal()])
			{
				case 23:
				case 25:
				case 27:
				case 32:
					if(isReqPause)
					{
						if(PreferenceManager.getDefaultSharedPreferences(_context).getBoolean("Preference_DefaultHeadset", true)==true)
						{
							if(mMusicService==null){
								voice_previous_playstate=Constants.Playing.PAUSE;					
							}else{
							 try {
								if(mMusicService.isMusicPlaying())
								{
									mMusicService.pause(); 
									voice_previous_playstate=Constants.Playing.PLAY;	
								}else{
									voice_previous_playstate=Constants.Playing.PAUSE; 
								}	
							} catch (RemoteException e) {
								e.printStackTrace();
								voice_previous_playstate=Constants.Playing.PAUSE;	
							}
							}
						}
						else
						{
							voice_previous_playstate=playing_status;
							msg_ar_int[0]=1;
							BroadcastMSG(4999760, msg_ar_int,true);  
						}
					}
					else			 
					{
						if(PreferenceManager.getDefaultSharedPreferences(_context).getBoolean("Preference_DefaultHeadset", true)==true)
						{
							if(mMusicService!=null){
								try {
									if((!mMusicService.isMusicPlaying())&&(voice_previous_playstate==Constants.Playing.PLAY)){
										mMusicService.play();
									}	
								} catch (RemoteException e) {
									e.printStackTrace();
								}
							}
						}else{							
							if(((playing_status==Constants.Playing.PAUSE)||(playing_status==Constants.Playing.UNKNOWN))&&(voice_previous_playstate==Constants.Playing.PLAY)){					
								msg_ar_int[0]=0;
								BroadcastMSG(4999760, msg_ar_int,true);
							}
						}
					}
					break;
				default:
					break;
			}
		}
	}
	
	/**
	 * Asks the current source to switch repeat mode. repeatstate uses 32 off, 33 one, 34 folder
	 * and 35 all. A mode a source group does not list is ignored.
	 */
	private void VOICE_RepeatCtrl ( int repeatstate )
	{
		switch($SWITCH_TABLE$com$jk$global$Constants$SRC_TYPE()[CurrentSource.ordinal()])
		{
			case 11:
			case 15:
			case 19:
				switch(repeatstate){
					case 32:// repeat off
						// A message is sent only when the mode differs from CurrentRepeat, so
						// asking for the current mode sends nothing.
						if ( CurrentRepeat != com.jk.global.Constants.Repeat.OFF )
						{
							msg_ar_int[0] = 0;	
							BroadcastMSG(5706167, msg_ar_int,true);  
						}
						break;
					case 33:// repeat one
						if ( CurrentRepeat != com.jk.global.Constants.Repeat.ONE )
						{
							msg_ar_int[0] = 1;	
							BroadcastMSG(5706167, msg_ar_int,true);  
						}
						break;
					case 34:// repeat folder
						if ( CurrentRepeat != com.jk.global.Constants.Repeat.RepeatFolder )
						{
							msg_ar_int[0] = 2;
							BroadcastMSG(5706167, msg_ar_int,true); 
						}
						break;
				}				
				break;
				
			case 12:
			case 16:
			case 20:
				switch(repeatstate){
					case 32:// repeat off
						if ( CurrentRepeat != com.jk.global.Constants.Repeat.OFF )
						{
							msg_ar_int[0] = 0;
							BroadcastMSG(10228151, msg_ar_int,true);
						}
						break;
					case 33:// repeat one
						if ( CurrentRepeat != com.jk.global.Constants.Repeat.ONE )
						{
							msg_ar_int[0] = 1;
							BroadcastMSG(10228151, msg_ar_int,true);
						}
						break;
					case 35:// repeat all
						if ( CurrentRepeat != com.jk.global.Constants.Repeat.ALL )
						{
							msg_ar_int[0] = 2;
							BroadcastMSG(10228151, msg_ar_int,true);
						}
						break;	
				}
				break;
			case 23:
			case 25:
			case 27:
			case 32:
				{							
					// In the local music service path the repeat mode is kept here and the UI is
					// told through uiHandler. No broadcast is sent, so uiHandler must be set.
					boolean bHandsetEnabled = PreferenceManager.getDefaultSharedPreferences(_context).getBoolean("Preference_DefaultHeadset", true);
					if(bHandsetEnabled==true)
					{
						switch(repeatstate){
							case 32:// repeat off
								if ( CurrentRepeat != com.jk.global.Constants.Repeat.OFF )
								{
									CurrentRepeat = com.jk.global.Constants.Repeat.OFF;
									// What is sent is 2, 3 or 4 for off, one or all, in step with
									// the order of the cases.
									uiHandler.sendEmptyMessage(MSG_REPEATOFF);									 
								}
								break;
							case 33:// repeat one
								if ( CurrentRepeat != com.jk.global.Constants.Repeat.ONE )
								{
									CurrentRepeat = com.jk.global.Constants.Repeat.ONE;
									uiHandler.sendEmptyMessage(MSG_REPEATONE);									 
								}
								break;
							case 35:// repeat all
								if ( CurrentRepeat != com.jk.global.Constants.Repeat.ALL )
								{
									CurrentRepeat = com.jk.global.Constants.Repeat.ALL;
									uiHandler.sendEmptyMessage(MSG_REPEATALL);									 
								}
								break;
	 
						}
					}else{					
						msg_ar_int[0] = 2;
						switch(repeatstate){
						case 32:// repeat off
							if ( CurrentRepeat != com.jk.global.Constants.Repeat.OFF )
							{
								// The argument is shifted by one from the other sources: 1 off, 2
								// one, 3 all.
								msg_ar_int[0] = 1;
								BroadcastMSG(4999774, msg_ar_int,true); 
							}
							break;
						case 33:// repeat one
							if ( CurrentRepeat != com.jk.global.Constants.Repeat.ONE )
							{
								msg_ar_int[0] = 2;
								BroadcastMSG(4999774, msg_ar_int,true);
							}
							break;
						case 35:// repeat all
							if ( CurrentRepeat != com.jk.global.Constants.Repeat.ALL )
							{
								msg_ar_int[0] = 3;
								BroadcastMSG(4999774, msg_ar_int,true); 
							}
							break;
						}
					}
				break;
				}
			case 29:
				switch(repeatstate){
					case 32:// repeat off
						if ( CurrentRepeat != com.jk.global.Constants.Repeat.OFF )
						{
							msg_ar_int[0] = 0;
							BroadcastMSG(8458679, msg_ar_int,true); 
						}
						break;
					case 33:// repeat one
						if ( CurrentRepeat != com.jk.global.Constants.Repeat.ONE )
						{
							msg_ar_int[0] = 1;
							BroadcastMSG(8458679, msg_ar_int,true); 
						}
						break;
					case 34:// repeat folder
						if ( CurrentRepeat != com.jk.global.Constants.Repeat.RepeatFolder )
						{
							msg_ar_int[0] = 2;
							BroadcastMSG(8458679, msg_ar_int,true); 
						}
						break;
				}
				break;
				
			// This group offers only off and one. Requests for folder or all are dropped.
			case 30:
				switch(repeatstate){
					case 32:// repeat off
						if ( CurrentRepeat != com.jk.global.Constants.Repeat.OFF )
						{
							msg_ar_int[0] = 0;
							BroadcastMSG(8458679, msg_ar_int,true); 
						}
						break;
					case 33:// repeat one
						if ( CurrentRepeat != com.jk.global.Constants.Repeat.ONE )
						{
							msg_ar_int[0] = 1;
							BroadcastMSG(8458679, msg_ar_int,true); 
						}
						break;
				}
				break;

			case 31:
				switch(repeatstate){
					case 32:// repeat off
						if ( CurrentRepeat != com.jk.global.Constants.Repeat.OFF )
						{
							msg_ar_int[0] = 0;
							BroadcastMSG(12259767, msg_ar_int,true); 
						}
						break;
					case 33:// repeat one
						if ( CurrentRepeat != com.jk.global.Constants.Repeat.ONE )
						{
							msg_ar_int[0] = 1;
							BroadcastMSG(12259767, msg_ar_int,true); 
						}
						break;
					case 34:// repeat folder
						if ( CurrentRepeat != com.jk.global.Constants.Repeat.RepeatFolder )
						{
							msg_ar_int[0] = 2;
							BroadcastMSG(12259767, msg_ar_int,true); 
						}
						break;
				}
				break;
				 
			// This group also takes only off and one.
			case 42:
			case 43:
			case 44:
				switch(repeatstate){
					case 32:// repeat off
						if ( CurrentRepeat != com.jk.global.Constants.Repeat.OFF )
						{
							msg_ar_int[0] = 0;
							BroadcastMSG(5706167, msg_ar_int,true); 
						}
						break;
					case 33:// repeat one
						if ( CurrentRepeat != com.jk.global.Constants.Repeat.ONE )
						{
							msg_ar_int[0] = 1;
							BroadcastMSG(5706167, msg_ar_int,true); 
						}
						break;
				}
				break;

			case 49:
			case 51:
			case 53:
				switch(repeatstate){
					case 32:// repeat off
						if ( CurrentRepeat != com.jk.global.Constants.Repeat.OFF )
						{
							msg_ar_int[0] = 0;
							BroadcastMSG(10293687, msg_ar_int,true); 
						}
						break;
					case 33:// repeat one
						if ( CurrentRepeat != com.jk.global.Constants.Repeat.ONE )
						{
							msg_ar_int[0] = 1;
							BroadcastMSG(10293687, msg_ar_int,true); 
						}
						break;
					case 35:// repeat all
						if ( CurrentRepeat != com.jk.global.Constants.Repeat.ALL )
						{
							msg_ar_int[0] = 2;
							BroadcastMSG(10293687, msg_ar_int,true); 
						}
						break;
				}
				break;
			default:
				break;
		}
	}
	///////////////////////////////////////////////////////////////////
	// VOICE Function Handling  - END
	//--------------------------------------------------------



	private void VOICE_ShuffleCtrl(int id)
	{
		// The case labels are the values the switch table gives for CurrentSource, not the enum
		// ordinal itself.
		switch ($SWITCH_TABLE$com$jk$global$Constants$SRC_TYPE()[CurrentSource.ordinal()]) {
		case 23:
		case 25:
		case 27:
		case 32:
			boolean bHandsetEnabled =
				PreferenceManager.getDefaultSharedPreferences(_context).
					getBoolean("Preference_DefaultHeadset", true);

			// When the preference is on (true if unset), only local state and the UI handler
			// change; nothing is broadcast.
			if(bHandsetEnabled) 
			{
				switch (id) {
				case 48:
					// Each branch acts only when the requested mode differs from CurrentShuffle,
					// so a repeated command sends nothing.
					if (CurrentShuffle != Constants.Shuffle.OFF) {
						CurrentShuffle = Constants.Shuffle.OFF;
						uiHandler
								.sendEmptyMessage(MSG_SHUFFLEOFF);
					}
					break;
				case 49:
				case 50:
					if (CurrentShuffle != Constants.Shuffle.ON) {
						CurrentShuffle = Constants.Shuffle.ON;
						uiHandler
								.sendEmptyMessage(MSG_SHUFFLEALL);
					}
					break;

				}
			}
			else
			{
				// Byte 0 is set before the id is checked, so it is written even when no message
				// follows.
				msg_ar_int[0] = 3;
				switch (id) {
				case 48:
					if (CurrentShuffle != Constants.Shuffle.OFF)
					{
						msg_ar_int[1] = 1;
						BroadcastMSG(4999774, msg_ar_int, true);
					}
					break;
				case 49:
				case 50:
					if (CurrentShuffle != Constants.Shuffle.ShuffleFolder)
					{
						msg_ar_int[1] = 2;
						BroadcastMSG(4999774, msg_ar_int, true);
					}
					break;
				}
			}
			return;
		// These sources, and the next group, end with break and so reach the shared switch after
		// this one.
		case 11:
		case 15:
		case 19:
		case 42:
		case 43:
		case 44:
			switch (id) {
			case 48:
				if (CurrentShuffle != Constants.Shuffle.OFF)
				{
					msg_ar_int[0] = 0;
					BroadcastMSG(5706168, msg_ar_int, true);
				}
				break;
			case 50:
				if (CurrentShuffle != Constants.Shuffle.ON)
				{
					msg_ar_int[0] = 2;
					BroadcastMSG(5706168, msg_ar_int, true);
				}
				break;
			case 49:
				if (CurrentShuffle != Constants.Shuffle.ShuffleFolder)
				{
					msg_ar_int[0] = 1;
					BroadcastMSG(5706168, msg_ar_int, true);
				}
				break;
			}
			break;
		case 12:
		case 16:
		case 20:
			break;
		case 30:
			switch (id) {
			case 48:
				if (CurrentShuffle != Constants.Shuffle.OFF)
				{
					msg_ar_int[0] = 0;
					BroadcastMSG(8458680, msg_ar_int, true);
				}
				break;
			case 50:
				if (CurrentShuffle != Constants.Shuffle.ON)
				{
					msg_ar_int[0] = 2;
					CurrentShuffle = Constants.Shuffle.ON;
					BroadcastMSG(8458680, msg_ar_int, true);
				}
				break;
			}
			return;
		case 29:
			switch (id) {
			case 48:
				if (CurrentShuffle != Constants.Shuffle.OFF)
				{
					msg_ar_int[0] = 0;
					BroadcastMSG(8458680, msg_ar_int, true);
				}
				break;
			case 50:
				if (CurrentShuffle != Constants.Shuffle.ON)
				{
					msg_ar_int[0] = 2;
					BroadcastMSG(8458680, msg_ar_int, true);
				}
				break;
			case 49:
				if (CurrentShuffle != Constants.Shuffle.ShuffleFolder)
				{
					msg_ar_int[0] = 1;
					BroadcastMSG(8458680, msg_ar_int, true);
				}
				break;
			}
			return;
			case 49:
			case 51:
			case 53:
				switch (id) {
				case 48:
					if (CurrentShuffle != Constants.Shuffle.OFF)
					{
						msg_ar_int[0] = 0;
						BroadcastMSG(10293688, msg_ar_int, true);
					}
					break;
				case 50:
					if (CurrentShuffle != Constants.Shuffle.ON)
					{
						// In this group id 50 sends 1 and id 49 sends 2, the reverse of the groups
						// above.
						msg_ar_int[0] = 1;
						BroadcastMSG(10293688, msg_ar_int, true);
					}
					break;
				case 49:
					if (CurrentShuffle != Constants.Shuffle.ShuffleFolder)
					{
						msg_ar_int[0] = 2;
						BroadcastMSG(10293688, msg_ar_int, true);
					}
					break;
				}
			return;
		case 31:
			switch (id) {
			case 48:
				if (CurrentShuffle != Constants.Shuffle.OFF)
				{
					msg_ar_int[0] = 0;
					BroadcastMSG(12259768, msg_ar_int, true);
				}
				break;
			case 50:
				if (CurrentShuffle != Constants.Shuffle.ON)
				{
					msg_ar_int[0] = 2;
					BroadcastMSG(12259768, msg_ar_int, true);
				}
				break;
			case 49:
				if (CurrentShuffle != Constants.Shuffle.ShuffleFolder)
				{
					msg_ar_int[0] = 1;
					BroadcastMSG(12259768, msg_ar_int, true);
				}
				break;
			}
			return;
		default:
			return;
		}

		// Reached only by the source groups above that end with break
		switch (id) {
		case 48:
			if (CurrentShuffle != Constants.Shuffle.OFF)
			{
				msg_ar_int[0] = 0;
				BroadcastMSG(10228152, msg_ar_int, true);
			}
			break;
		case 49:
			if (CurrentShuffle != Constants.Shuffle.ShuffleFolder)
			{
				msg_ar_int[0] = 2;
				BroadcastMSG(10228152, msg_ar_int, true);
			}
			break;
		case 50:
			if (CurrentShuffle != Constants.Shuffle.ON)
			{
				// The shared mapping also sends 1 for id 50 and 2 for id 49.
				msg_ar_int[0] = 1;
				BroadcastMSG(10228152, msg_ar_int, true);
			}
			break;
		}
	}

	private void VOICE_PresetCtrl(int id)
	{
		switch ($SWITCH_TABLE$com$jk$global$Constants$SRC_TYPE()[CurrentSource.ordinal()]) {
		// Preset ids 64 to 69 send preset numbers 1 to 6; for example, id 66 sends {3}.
		case 5:
		case 6:
		case 7:
		case 8:
			switch (id) {
			case 64:
				BroadcastMSG(1446432,
						new int[] { 1 }, true);
				break;
			case 65:
				BroadcastMSG(1446432,
						new int[] { 2 }, true);
				break;
			case 66:
				BroadcastMSG(1446432,
						new int[] { 3 }, true);
				break;
			case 67:
				BroadcastMSG(1446432,
						new int[] { 4 }, true);
				break;
			case 68:
				BroadcastMSG(1446432,
						new int[] { 5 }, true);
				break;
			case 69:
				BroadcastMSG(1446432,
						new int[] { 6 }, true);
				break;
			}
			break;
		default:
			// For other sources, a background thread picks a tuner source from the "Voice PRESET"
			// preference, waits, then calls this method again with the same id.
			new Thread() {
				@Override
				public void run() {
					// A stored value that is not an integer makes Integer.valueOf throw; the
					// default "0" selects FM.
					int iPreset = Integer
							.valueOf(PreferenceManager
									.getDefaultSharedPreferences(_context)
									.getString("Voice PRESET", "0"));

					// Select best source
					switch (iPreset) {
					case 0:
						// FM Preset
						for (int i = 0; i < TotalAvailableSourceList; i++) {
							// The break leaves only the for loop, so the first enabled FM or HD FM
							// entry found is the only one sent.
							if (AvailableSourceList[i].src_cat == Constants.SRC_CAT.CAT_Tuner) {
								if (AvailableSourceList[i].src_type == Constants.SRC_TYPE.SRC_TunerFM) {
									if (AvailableSourceList[i].src_status == Constants.SRC_STATUS.ENABLE) {
										msg_ar_byte[0] = 3;
										msg_ar_byte[1] = 2;
										BroadcastMSG(
												5247233,
												msg_ar_byte, 100);
										break;
									}
								} else if (AvailableSourceList[i].src_type == Constants.SRC_TYPE.SRC_TunerHDFM) {
									if (AvailableSourceList[i].src_status == Constants.SRC_STATUS.ENABLE) {
										msg_ar_byte[0] = 3;
										msg_ar_byte[1] = 4;
										BroadcastMSG(
												5247233,
												msg_ar_byte, 100);
										break;
									}
								}
							}
						}

						break;
					case 1:
						// AM Preset
						for (int i = 0; i < TotalAvailableSourceList; i++) {
							if (AvailableSourceList[i].src_cat == Constants.SRC_CAT.CAT_Tuner) {
								if (AvailableSourceList[i].src_type == Constants.SRC_TYPE.SRC_TunerAM) {
									if (AvailableSourceList[i].src_status == Constants.SRC_STATUS.ENABLE) {
										msg_ar_byte[0] = 3;
										msg_ar_byte[1] = 1;
										BroadcastMSG(
												5247233,
												msg_ar_byte, 100);
										break;
									}
								} else if (AvailableSourceList[i].src_type == Constants.SRC_TYPE.SRC_TunerHDAM) {
									if (AvailableSourceList[i].src_status == Constants.SRC_STATUS.ENABLE) {
										msg_ar_byte[0] = 3;
										msg_ar_byte[1] = 3;
										BroadcastMSG(
												5247233,
												msg_ar_byte, 100);
										break;
									}
								}
							}
						}
						break;
					// Any other preset value ends the thread without sleeping or calling again.
					default:
						return;
					}

					try {
						// If the sleep is interrupted, the trace is printed and the repeat call
						// still runs.
						sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					// Run the preset command again after the source change
					VOICE_PresetCtrl(id);
				}
			}.start();

			break;
		}
	}


    
    
    /**
     * Turns a numeric voice code into one outgoing message. Codes 1-9 select a source, 32-35 go to
     * repeat, 48-50 to shuffle, 64-69 to preset, 80/81 and 256/257 depend on CurrentSource, and
     * 128 posts message 8 to uiHandler. Unknown codes do nothing except clear Voice_action.
     */
    private void VOICE_ACTION(int voice_action) {
        // temp_action becomes action[0]. It stays 0 when nothing matched, which skips the action
        // block at the end. action[1] carries a detail code for the repeat, shuffle and preset
        // cases.
        int temp_action = 0;
        int[] action = new int[2];
        switch(voice_action){
        case 1:
			// The break leaves the scan at the first enabled match, so earlier slots win and at
			// most one message is sent. If no slot is enabled, nothing is sent and temp_action
			// stays 0.
			for(int i = 0; i < TotalAvailableSourceList; i++){
				if (AvailableSourceList[i].src_cat == Constants.SRC_CAT.CAT_CD)
				{
					if (AvailableSourceList[i].src_type == Constants.SRC_TYPE.SRC_CDAUDIO)
					{
						if (AvailableSourceList[i].src_status == Constants.SRC_STATUS.ENABLE)
						{
							// Byte 0 picks the group and byte 1 the sub-type. For example, CD
							// audio sends {1, 0x21} and CD data sends {1, 0x22}, both with id
							// 5247233.
							msg_ar_byte[0] = 1;
							msg_ar_byte[1] = 0x21;
							temp_action = 2;
							BroadcastMSG(5247233, msg_ar_byte,100);
							break;
						}
					}
					else if (AvailableSourceList[i].src_type == Constants.SRC_TYPE.SRC_CDDATA)
					{
						if (AvailableSourceList[i].src_status == Constants.SRC_STATUS.ENABLE)
						{
							msg_ar_byte[0] = 1;
							msg_ar_byte[1] = 0x22;
							temp_action = 2;
							BroadcastMSG(5247233, msg_ar_byte,100);
							break;
						}		
					}
				}
			}
			break;
			
        // Mass storage and special types share sub-byte 0x10 and differ only in the port byte: 4
        // front, 5 back 1, 6 back 2.
        case 2:
			for(int i = 0; i < TotalAvailableSourceList; i++){
				if (AvailableSourceList[i].src_cat == Constants.SRC_CAT.CAT_FrontUSB)
				{
					if((AvailableSourceList[i].src_type == Constants.SRC_TYPE.SRC_FrontUSB_MassStorage) ||
						(AvailableSourceList[i].src_type == Constants.SRC_TYPE.SRC_FrontUSB_SPECIAL))		
					{
						if (AvailableSourceList[i].src_status == Constants.SRC_STATUS.ENABLE)
						{
							msg_ar_byte[0] = 4;
							msg_ar_byte[1] = 0x10;
							temp_action = 2;
							BroadcastMSG(5247233, msg_ar_byte,100);
							break;
						}
					}
				}
				else if (AvailableSourceList[i].src_cat == Constants.SRC_CAT.CAT_BackUSB1)
				{
					if((AvailableSourceList[i].src_type == Constants.SRC_TYPE.SRC_BackUSB1_MassStorage) ||
						(AvailableSourceList[i].src_type == Constants.SRC_TYPE.SRC_BackUSB1_SPECIAL))		
					{
						if (AvailableSourceList[i].src_status == Constants.SRC_STATUS.ENABLE)
						{
							msg_ar_byte[0] = 5;
							msg_ar_byte[1] = 0x10;
							temp_action = 2;
							BroadcastMSG(5247233, msg_ar_byte,100);
							break;
						}	
					}
				}
				else if (AvailableSourceList[i].src_cat == Constants.SRC_CAT.CAT_BackUSB2)
				{
					if(AvailableSourceList[i].src_type == Constants.SRC_TYPE.SRC_BackUSB2_MassStorage ||
						AvailableSourceList[i].src_type == Constants.SRC_TYPE.SRC_BackUSB2_SPECIAL)	
					{
						if (AvailableSourceList[i].src_status == Constants.SRC_STATUS.ENABLE)
						{
							msg_ar_byte[0] = 6;
							msg_ar_byte[1] = 0x10;
							temp_action = 2;
							BroadcastMSG(5247233, msg_ar_byte,100);
							break;
						}		
					}
				}
			}
        	break;

        // AM sends {3, 0x01} and HD AM sends {3, 0x03}. Whichever enabled entry comes first in the
        // list is used.
        case 3:
			for(int i = 0; i < TotalAvailableSourceList; i++){
				if (AvailableSourceList[i].src_cat == Constants.SRC_CAT.CAT_Tuner)
				{
					if (AvailableSourceList[i].src_type == Constants.SRC_TYPE.SRC_TunerAM)
					{
						if (AvailableSourceList[i].src_status == Constants.SRC_STATUS.ENABLE)
						{
							msg_ar_byte[0] = 3;
							msg_ar_byte[1] = 0x01;
							temp_action = 2;
							BroadcastMSG(5247233, msg_ar_byte,100);
							break;
						}
					}
					else if (AvailableSourceList[i].src_type == Constants.SRC_TYPE.SRC_TunerHDAM)
					{
						if (AvailableSourceList[i].src_status == Constants.SRC_STATUS.ENABLE)
						{
							msg_ar_byte[0] = 3;
							msg_ar_byte[1] = 0x03;
							temp_action = 2;
							BroadcastMSG(5247233, msg_ar_byte,100);
							break;
						}		
					}
				}
			}
			break;

       // FM sends {3, 0x02} and HD FM sends {3, 0x04}, again first enabled entry wins.
       case 4:
			for(int i = 0; i < TotalAvailableSourceList; i++){
				if (AvailableSourceList[i].src_cat == Constants.SRC_CAT.CAT_Tuner)
				{
					if (AvailableSourceList[i].src_type == Constants.SRC_TYPE.SRC_TunerFM)
					{
						if (AvailableSourceList[i].src_status == Constants.SRC_STATUS.ENABLE)
						{
							msg_ar_byte[0] = 3;
							msg_ar_byte[1] = 0x02;
							temp_action = 2;
							BroadcastMSG(5247233, msg_ar_byte,100);
							break;
						}
					}
					else if (AvailableSourceList[i].src_type == Constants.SRC_TYPE.SRC_TunerHDFM)
					{
						if (AvailableSourceList[i].src_status == Constants.SRC_STATUS.ENABLE)
						{
							msg_ar_byte[0] = 3;
							msg_ar_byte[1] = 0x04;
							temp_action = 2;
							BroadcastMSG(5247233, msg_ar_byte,100);
							break;
						}		
					}
				}
			}
			break;	
       case 5:
			for(int i = 0; i < TotalAvailableSourceList; i++){
				if (AvailableSourceList[i].src_cat == Constants.SRC_CAT.CAT_SD &&
					AvailableSourceList[i].src_type == Constants.SRC_TYPE.SRC_SD)
				{
					if (AvailableSourceList[i].src_status == Constants.SRC_STATUS.ENABLE)
					{
						msg_ar_byte[0] = 7;
						msg_ar_byte[1] = 0x00;
						temp_action = 2;
						BroadcastMSG(5247233, msg_ar_byte,100);
						break;
					}
				}
			}
			break;	
       // A2DP over any USB port uses sub-byte 0x14 with port byte 4, 5 or 6. The separate BT
       // category sends {8, 0x00}.
       case 6:
			for(int i = 0; i < TotalAvailableSourceList; i++){
				if (AvailableSourceList[i].src_cat == Constants.SRC_CAT.CAT_FrontUSB)
				{
					if (AvailableSourceList[i].src_type == Constants.SRC_TYPE.SRC_FrontUSB_BT_A2DP)
					{
						if (AvailableSourceList[i].src_status == Constants.SRC_STATUS.ENABLE)
						{
							msg_ar_byte[0] = 4;
							msg_ar_byte[1] = 0x14;
							temp_action = 2;
							BroadcastMSG(5247233, msg_ar_byte,100);
							break;
						}
					}
					
				}
				else if (AvailableSourceList[i].src_cat == Constants.SRC_CAT.CAT_BackUSB1)
				{
					if (AvailableSourceList[i].src_type == Constants.SRC_TYPE.SRC_BackUSB1_BT_A2DP)
					{
						if (AvailableSourceList[i].src_status == Constants.SRC_STATUS.ENABLE)
						{
							msg_ar_byte[0] = 5;
							msg_ar_byte[1] = 0x14;
							temp_action = 2;
							BroadcastMSG(5247233, msg_ar_byte,100);
							break;
						}	
						
					}
					
				}
				else if (AvailableSourceList[i].src_cat == Constants.SRC_CAT.CAT_BackUSB2)
				{
					if (AvailableSourceList[i].src_type == Constants.SRC_TYPE.SRC_BackUSB2_BT_A2DP)
					{
						if (AvailableSourceList[i].src_status == Constants.SRC_STATUS.ENABLE)
						{
							msg_ar_byte[0] = 6;
							msg_ar_byte[1] = 0x14;
							temp_action = 2;
							BroadcastMSG(5247233, msg_ar_byte,100);
							break;
						}	
					}
					
				}
				else if (AvailableSourceList[i].src_cat == Constants.SRC_CAT.CAT_BT)
				{
					if (AvailableSourceList[i].src_type == Constants.SRC_TYPE.SRC_BT)
					{
						if (AvailableSourceList[i].src_status == Constants.SRC_STATUS.ENABLE)
						{
							msg_ar_byte[0] = 8;
							msg_ar_byte[1] = 0x00;
							temp_action = 2;
							BroadcastMSG(5247233, msg_ar_byte,100);
							break;
						}
					}
				}
			}
			break;	

       case 7:
			for(int i = 0; i < TotalAvailableSourceList; i++){
				if (AvailableSourceList[i].src_cat == Constants.SRC_CAT.CAT_AuxIn &&
					AvailableSourceList[i].src_type == Constants.SRC_TYPE.SRC_AuxIn)
				{
					if (AvailableSourceList[i].src_status == Constants.SRC_STATUS.ENABLE)
					{
						msg_ar_byte[0] = 2;
						msg_ar_byte[1] = 0x00;
						temp_action = 2;
						BroadcastMSG(5247233, msg_ar_byte,100);
						break;
					}
				}
			}
			break;	

      // Codes 8 and 9 run the same search. The three iPod types map to 0x11, 0x12 and 0x13 on port
      // byte 4, 5 or 6.
      case 8:
      case 9:
			for(int i = 0; i < TotalAvailableSourceList; i++){
				if (AvailableSourceList[i].src_cat == Constants.SRC_CAT.CAT_FrontUSB)
				{
					if (AvailableSourceList[i].src_type == Constants.SRC_TYPE.SRC_FrontUSB_iPodHeadUnit)
					{
						if (AvailableSourceList[i].src_status == Constants.SRC_STATUS.ENABLE)
						{
							msg_ar_byte[0] = 4;
							msg_ar_byte[1] = 0x11;
							temp_action = 2;
							BroadcastMSG(5247233, msg_ar_byte,100);
							break;
						}
					}
					else if (AvailableSourceList[i].src_type == Constants.SRC_TYPE.SRC_FrontUSB_iPodMode)
					{
						if (AvailableSourceList[i].src_status == Constants.SRC_STATUS.ENABLE)
						{
							msg_ar_byte[0] = 4;
							msg_ar_byte[1] = 0x12;
							temp_action = 2;
							BroadcastMSG(5247233, msg_ar_byte,100);
							break;
						}				
					}	
					else if (AvailableSourceList[i].src_type == Constants.SRC_TYPE.SRC_FrontUSB_iPodAppMode)
					{
						if (AvailableSourceList[i].src_status == Constants.SRC_STATUS.ENABLE)
						{
							msg_ar_byte[0] = 4;
							msg_ar_byte[1] = 0x13;
							temp_action = 2;
							BroadcastMSG(5247233, msg_ar_byte,100);
							break;
						}				
					}	
				}	
				else if (AvailableSourceList[i].src_cat == Constants.SRC_CAT.CAT_BackUSB1)
				{
					if (AvailableSourceList[i].src_type == Constants.SRC_TYPE.SRC_BackUSB1_iPodHeadUnit)
					{
						
						if (AvailableSourceList[i].src_status == Constants.SRC_STATUS.ENABLE)
						{
							msg_ar_byte[0] = 5;
							msg_ar_byte[1] = 0x11;
							temp_action = 2;
							BroadcastMSG(5247233, msg_ar_byte,100);
							break;
						}
					}
					else if (AvailableSourceList[i].src_type == Constants.SRC_TYPE.SRC_BackUSB1_iPodMode)
					{
						if (AvailableSourceList[i].src_status == Constants.SRC_STATUS.ENABLE)
						{
							msg_ar_byte[0] = 5;
							msg_ar_byte[1] = 0x12;
							temp_action = 2;
							BroadcastMSG(5247233, msg_ar_byte,100);
							break;
						}				
					}	
					else if (AvailableSourceList[i].src_type == Constants.SRC_TYPE.SRC_BackUSB1_iPodAppMode)
					{
						if (AvailableSourceList[i].src_status == Constants.SRC_STATUS.ENABLE)
						{
							msg_ar_byte[0] = 5;
							msg_ar_byte[1] = 0x13;
							temp_action = 2;
							BroadcastMSG(5247233, msg_ar_byte,100);
							break;
						}				
					}	
				}	
				else if (AvailableSourceList[i].src_cat == Constants.SRC_CAT.CAT_BackUSB2)
				{
					if (AvailableSourceList[i].src_type == Constants.SRC_TYPE.SRC_BackUSB2_iPodHeadUnit)
					{
						if (AvailableSourceList[i].src_status == Constants.SRC_STATUS.ENABLE)
						{
							msg_ar_byte[0] = 6;
							msg_ar_byte[1] = 0x11;
							temp_action = 2;
							BroadcastMSG(5247233, msg_ar_byte,100);
							break;
						}	
					}
					else if (AvailableSourceList[i].src_type == Constants.SRC_TYPE.SRC_BackUSB2_iPodMode)
					{
						if (AvailableSourceList[i].src_status == Constants.SRC_STATUS.ENABLE)
						{
							msg_ar_byte[0] = 6;
							msg_ar_byte[1] = 0x12;
							temp_action = 2;
							BroadcastMSG(5247233, msg_ar_byte,100);
							break;
						}				
					}
					else if (AvailableSourceList[i].src_type == Constants.SRC_TYPE.SRC_BackUSB2_iPodAppMode)
					{
						if (AvailableSourceList[i].src_status == Constants.SRC_STATUS.ENABLE)
						{
							msg_ar_byte[0] = 6;
							msg_ar_byte[1] = 0x13;
							temp_action = 2;
							BroadcastMSG(5247233, msg_ar_byte,100);
							break;
						}				
					}	
				}
			}
		break;
        // Repeat codes set temp_action 4. The raw voice code, not action[1], is what
        // VOICE_RepeatCtrl receives.
        case 32:
        	temp_action = 4;
        	action[1] = 106;
            VOICE_RepeatCtrl(voice_action);
            break;
        case 33:
        	temp_action = 4;
        	action[1] = 104;
            VOICE_RepeatCtrl(voice_action);
            break;
        case 34:
        	temp_action = 4;
        	action[1] = 109;
            VOICE_RepeatCtrl(voice_action);
            break;
        case 35:
        	temp_action = 4;
        	action[1] = 105;
            VOICE_RepeatCtrl(voice_action);
            break;
        // Shuffle codes set temp_action 3 and pass the raw code to VOICE_ShuffleCtrl.
        case 48:
        	temp_action = 3;
        	action[1] = 108;
            VOICE_ShuffleCtrl(voice_action);
            break;
        case 49:
        	temp_action = 3;
            action[1] = 110;
            VOICE_ShuffleCtrl(voice_action);
            break;
        case 50:
        	temp_action = 3;
            action[1] = 107;
            VOICE_ShuffleCtrl(voice_action);
            break;

        // Preset codes 64 to 69 map in order to details 111 to 116 with temp_action 5.
        case 64:
        	temp_action = 5;
        	action[1] = 111;
        	VOICE_PresetCtrl(voice_action);
            break;
        case 65:
        	temp_action = 5;
        	action[1] = 112;
        	VOICE_PresetCtrl(voice_action);
            break;
        case 66:
        	temp_action = 5;
        	action[1] = 113;
        	VOICE_PresetCtrl(voice_action);
            break;
        case 67:
        	temp_action = 5;
        	action[1] = 114;
        	VOICE_PresetCtrl(voice_action);
            break;
        case 68:
        	temp_action = 5;
        	action[1] = 115;
        	VOICE_PresetCtrl(voice_action);
            break;
        case 69:
        	temp_action = 5;
        	action[1] = 116;
        	VOICE_PresetCtrl(voice_action);
            break;

        // Source-dependent cases below are indexed through the SRC_TYPE switch table
        case 80:
            // Only table values 5 to 8 react; any other current source leaves temp_action 0.
            switch($SWITCH_TABLE$com$jk$global$Constants$SRC_TYPE()[CurrentSource.ordinal()])
            {
                case 5:
                case 6:
                case 7:
                case 8:
                    temp_action = 8;
                    BroadcastMSG(1446421,null,true);
                    break;

                default:
                    break;
            }
            break;

        case 81:
        	  switch($SWITCH_TABLE$com$jk$global$Constants$SRC_TYPE()[CurrentSource.ordinal()])
              {
                  case 5:
                  case 6:
                  case 7:
                  case 8:
                	  temp_action = 7;
                      BroadcastMSG(1446422,null,true);
                      break;

                  default:
                      break;
              }
            break;

        // Leaves temp_action at 0, so no action array is filled for this code.
        case 128:
            uiHandler.sendEmptyMessage(MSG_MOOD_VIEW);
            break;

        // Each group of table values has its own message id. The 257 case uses the same groups
        // with each id plus one and temp_action 7 instead of 8, e.g. 5706128 becomes 5706129.
        case 256:
            switch($SWITCH_TABLE$com$jk$global$Constants$SRC_TYPE()[CurrentSource.ordinal()])
            {
                case 11:
                case 15:
                case 19:
                case 42:
                case 43:
                case 44:
                    temp_action = 8;
                    BroadcastMSG(5706128,null,true);
                    break;
                case 12:
                case 13:
                case 16:
                case 17:
                case 20:
                case 21:
                    temp_action = 8;
                    BroadcastMSG(10228112,null,true);
                    break;
                case 23:
                case 25:
                case 27:
                case 32:
                    temp_action = 8;
                    // A missing preference reads as true, so the handler gets message 0 and
                    // nothing is broadcast. Only an explicit false sends int payload 16 with id
                    // 4999760.
                    if (PreferenceManager.getDefaultSharedPreferences(_context)
                            .getBoolean("Preference_DefaultHeadset", true))
                    {
                        uiHandler.sendEmptyMessage(MSG_NEXTAUDIO);
                        // This break leaves the inner switch and skips the broadcast below.
                        break;
                    }
                    msg_ar_int[0] = 16;
                    BroadcastMSG(4999760, msg_ar_int, true);
                    break;
                case 29:
                case 30:
                    temp_action = 8;
                    BroadcastMSG(8458640,null,true);
                    break;
                case 31:
                    temp_action = 8;
                    BroadcastMSG(12259728,null,true);
                    break;
                case 48:
                case 49:
                case 50:
                case 51:
                case 52:
                case 53:
                case 54:
                case 55:
                case 56:
                case 57:
                case 58:
                case 59:
                    temp_action = 8;
                    BroadcastMSG(10293648,null,true);
                    break;
                default:
                    break;
            }
            break;

        case 257:
            switch($SWITCH_TABLE$com$jk$global$Constants$SRC_TYPE()[CurrentSource.ordinal()])
            {
                case 11:
                case 15:
                case 19:
                case 42:
                case 43:
                case 44:
                    temp_action = 7;
                    BroadcastMSG(5706129,null,true);
                    break;
                case 12:
                case 13:
                case 16:
                case 17:
                case 20:
                case 21:
                    temp_action = 7;
                    BroadcastMSG(10228113,null,true);
                    break;
                case 23:
                case 25:
                case 27:
                case 32:
                    temp_action = 7;
                    // Same rule as the 256 branch, but with handler message 1 and payload 17.
                    if (PreferenceManager.getDefaultSharedPreferences(_context)
                            .getBoolean("Preference_DefaultHeadset", true))
                    {
                        uiHandler.sendEmptyMessage(MSG_PREVAUDIO);
                        break;
                    }
                    msg_ar_int[0] = 17;
                    BroadcastMSG(4999760, msg_ar_int, true);
                    break;
                case 29:
                case 30:
                    temp_action = 7;
                    BroadcastMSG(8458641,null,true);
                    break;
                case 31:
                    temp_action = 7;
                    BroadcastMSG(12259729,null,true);
                    break;
                case 48:
                case 49:
                case 50:
                case 51:
                case 52:
                case 53:
                case 54:
                case 55:
                case 56:
                case 57:
                case 58:
                case 59:
                    temp_action = 7;
                    BroadcastMSG(10293649,null,true);
                    break;
                default:
                    break;
            }
            break;

        default:
            break;
        }

        if (temp_action != 0)
        {
            // action[0] is written only here, after the switch has chosen temp_action.
            action[0] = temp_action;
            startActivity(new Intent(this, PopWindowActivity.class).putExtra("action", action));
        }
        // Cleared on every call, including unknown codes.
        Voice_action = 0;
    }

		/**
		 * These helpers send a bare broadcast with no extras; the action string alone carries the
		 * command.
		 */
		private void stopAudio()
		{
			 Intent intent = new Intent();
			  
			 intent.setAction("com.jk.MusicService.action.STOP");
			  
			 this.sendBroadcast(intent);
			 
		}

		private void resumeAudio()
		{
			 Intent intent = new Intent();
			   
			 intent.setAction("com.jk.MusicService.action.RESUME");
			   
			 this.sendBroadcast(intent);
		}

		private void suspendAudio()
		{
			 Intent intent = new Intent();
		  
			 intent.setAction("com.jk.MusicService.action.SUSPEND");
		  
			 this.sendBroadcast(intent);
		}
        
        private void pauseAudio()
        {
			 Intent intent = new Intent();
		  
			 intent.setAction("com.jk.MusicService.action.PAUSE");
		  
			 this.sendBroadcast(intent);
		}
        

        private void playAudio()
        {
			 Intent intent = new Intent();
  
			 intent.setAction("com.jk.MusicService.action.PLAY");
  
			 this.sendBroadcast(intent);
        }

        /**
         * Needs an available SD card. Every failure path shows a short toast instead of throwing.
         * setMoodPlay runs only after loadPlayQueue returns without a RemoteException.
         */
        private void playAudio(int position, int artist_id, int album_id, int playlist_id, int mood_id, boolean mMediaPlayerReset, boolean media_player_mode) {

			     if (JK_AudioPlayerUtils.SDCardAvailable()) {

					try {
						// mMusicService is public and may be null; a null service shows "Fail to
						// load list 1".
						if (mMusicService != null)
						{
							mMusicService.loadPlayQueue(position, artist_id, album_id, playlist_id, mood_id, true);
							setMoodPlay(mood_id);
						}
						    else 
						    {
							   	Toast.makeText(JK_RemoteControl.this, "Fail to load list 1",
										Toast.LENGTH_SHORT).show();
						     }
					 } catch (RemoteException e) {
							Toast.makeText(JK_RemoteControl.this, "Fail to load list 2",
									Toast.LENGTH_SHORT).show();
							e.printStackTrace();
					 }

				} else {
					Toast.makeText(JK_RemoteControl.this,
							"SD Card not available", Toast.LENGTH_SHORT).show();
				}
		
        }
    	/**
    	 * marquee must be non-null, while the three image views may be null. Visibility is set
    	 * only when it differs. reset runs on every call, so each enable restarts the marquee with
    	 * iScrolling.
    	 */
    	private void enableMarquee()
    	{
    		if( marquee.getVisibility() != View.VISIBLE )
    			marquee.setVisibility(View.VISIBLE);
    		
    		if( iv_ViewerSongTitle != null && iv_ViewerSongTitle.getVisibility() != View.VISIBLE)
    			iv_ViewerSongTitle.setVisibility(View.VISIBLE);
    		
    		if( iv_ViewerArtist != null && iv_ViewerArtist.getVisibility() != View.VISIBLE)
    			iv_ViewerArtist.setVisibility(View.VISIBLE);
    		
    		if( iv_ViewerAlbumn != null && iv_ViewerAlbumn.getVisibility() != View.VISIBLE)
    			iv_ViewerAlbumn.setVisibility(View.VISIBLE);
    		
    		marquee.reset();
    		marquee.startMarquee(iScrolling);
    	}
    	
    	/**
    	 * INVISIBLE keeps the views' layout space, unlike GONE, so the surrounding layout does not
    	 * shift.
    	 */
    	private void disableMarquee()
    	{
    		marquee.setVisibility(View.INVISIBLE);
    		
    		if( iv_ViewerSongTitle != null)
    			iv_ViewerSongTitle.setVisibility(View.INVISIBLE);
    		
    		if( iv_ViewerArtist != null)
    			iv_ViewerArtist.setVisibility(View.INVISIBLE);
    		
    		if( iv_ViewerAlbumn != null)
    			iv_ViewerAlbumn.setVisibility(View.INVISIBLE);
    	}


	/**
	 * Starts mood playback once, then cancels its own timer so its thread ends and playMood sees
	 * no pending task.
     * One-shot task. moodTimer is nulled so that null means no mood playback is pending.
	 */
	private	class	MoodPlay extends TimerTask{
		@Override
		public void run(){

			// Mood id 14 is the same value setMoodPlay treats as mood playback.
			runOnUiThread(new Runnable() { public void run() { playAudio(0, -1, -1, -1, 14, true, true); } });

			// A cancelled Timer cannot be scheduled again, so the field is cleared and playMood
			// always builds a new one.
			moodTimer.cancel();
			moodTimer.purge();
			moodTimer = null;
		}
	}

    /**
     * One-shot task. moodSNSTimer is nulled so that null means no post is pending.
     */
	class	MoodSelected extends TimerTask{
		@Override
		public void run() {

			// Runs 10 seconds after the last mood selection, so only a mood the user stays on is
			// posted.
			postMood2SNS();

			moodSNSTimer.cancel();
			moodSNSTimer.purge();
			moodSNSTimer = null;
		}
	}

	private void nextAudio() {
		if (marquee != null) {
			marquee.reset();
		}

		resetScrollingText();

		if (ServiceUtils.isStartedService(this, MusicService.class)) {
            
			VisualizerUpdate(false);
			
			Intent intent = new Intent();
			intent.setAction("com.jk.MusicService.action.SKIP");
			sendBroadcast(intent);

			clearBitmapInfo(0);
		}
	}

	private void previousAudio() {
		if (marquee != null) {
			marquee.reset();
		}

		resetScrollingText();

		if (ServiceUtils.isStartedService(this, MusicService.class)) {
            
			VisualizerUpdate(false);
			
			Intent intent = new Intent();
			intent.setAction("com.jk.MusicService.action.REWIND");
			sendBroadcast(intent);

			clearBitmapInfo(1);
		}
	}

	// action 0: skip forward, 1: rewind
	private void clearBitmapInfo(int action) {

		if (iv_PlayPause != null) {
			if (action == 0) {
				iv_PlayPause.setImageResource(R.drawable.st_forward);
			} else if (action == 1) {
				iv_PlayPause.setImageResource(R.drawable.st_backward);
			}
		}

		// The artwork is reset to the placeholder only once per skip burst; the flag must be set
		// true again elsewhere before the next clear.
		if (isBitmapClearable) {
			isBitmapClearable = false;
			update_MediaBitmap(true);
		}
	}

	private void startBatteryAnim() {

		// At exactly 100 a static image replaces the animation. Any other level picks a bucket,
		// e.g. 85 uses anim_battery_80 and 15 or a negative value uses anim_battery_10.
		if (_iBatteryLevel == 100) {
			if (_anim != null) {
				_anim.stop();
			}

			_iv_mp_battery.setImageResource(R.drawable.battery_100);
		} else {
			if (_iBatteryLevel >= 80 && _iBatteryLevel < 100) {
				_iv_mp_battery.setBackgroundResource(R.anim.anim_battery_80);
			} else if (_iBatteryLevel >= 60 && _iBatteryLevel < 80) {
				_iv_mp_battery.setBackgroundResource(R.anim.anim_battery_60);
			} else if (_iBatteryLevel >= 40 && _iBatteryLevel < 60) {
				_iv_mp_battery.setBackgroundResource(R.anim.anim_battery_40);
			} else if (_iBatteryLevel >= 20 && _iBatteryLevel < 40) {
				_iv_mp_battery.setBackgroundResource(R.anim.anim_battery_20);
			} else if (_iBatteryLevel < 20) {
				_iv_mp_battery.setBackgroundResource(R.anim.anim_battery_10);
			}

			// Stop the old animation before replacing it, otherwise two drawables keep animating.
			if (_anim != null) {
				_anim.stop();
			}

			// The cast needs every anim_battery_* resource to be an animation-list. A level above
			// 100 matches no branch and restarts whatever background is already set.
			_anim = (AnimationDrawable) _iv_mp_battery.getBackground();
			_anim.start();
		}
	}

	private void sendBC2MPSERV() {
		SharedPreferences prefs_mp = getSharedPreferences("JK_Music_Player", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs_mp.edit();

		// Enum names are stored and broadcast as strings, so renaming a Repeat or Shuffle constant
		// changes what is persisted and sent.
		editor.putString("key_repeat", CurrentRepeat.name());
		editor.putString("key_shuffle", CurrentShuffle.name());
		// commit() writes synchronously, so the preferences hold the new flags before the
		// broadcast goes out.
		editor.commit();

		Intent intent = new Intent();

		intent.setAction("com.jk.MusicService.action.UPDATE_FLAG");
		intent.putExtra("com.jk.MusicService.action.UPDATE_REPEAT", CurrentRepeat.name());
		intent.putExtra("com.jk.MusicService.action.UPDATE_SHUFFLE", CurrentShuffle.name());
		sendBroadcast(intent);
	}

	private void sendBC2MPSERV_CancelMoodPlay() {

		Intent intent = new Intent();

		intent.setAction("com.jk.MusicService.action.CANCELMOOD");
		sendBroadcast(intent);
	}
	/**
	 * The Handler binds to the creating thread's Looper, so this must be called on the UI thread.
	 */
	private void initHandler() {
		uiHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {

				case MSG_NEXTAUDIO:
					nextAudio();
					break;

				case MSG_PREVAUDIO:
					previousAudio();
					break;

				// Cases 2 to 6 only change the icon; CurrentRepeat and CurrentShuffle must already
				// hold the new value, because sendBC2MPSERV reads them.
				case MSG_REPEATOFF:
					iv_Repeat.setImageResource(R.drawable.st_repeat_off);
					sendBC2MPSERV();
					break;

				case MSG_REPEATONE:
                    iv_Repeat.setImageResource(R.drawable.st_repeat_one);
					sendBC2MPSERV();
					break;

				case MSG_REPEATALL:
                    iv_Repeat.setImageResource(R.drawable.st_repeat_all);
					sendBC2MPSERV();
					break;

				case MSG_SHUFFLEOFF:
                    iv_Shuffle.setImageResource(R.drawable.st_shuffle_off);
					sendBC2MPSERV();
					break;

				case MSG_SHUFFLEALL:
                    iv_Shuffle.setImageResource(R.drawable.st_shuffle_all);
					sendBC2MPSERV();
					break;

					case MSG_MOOD_FINISH:
						playMood();
						break;

					// The player view does not toggle while the mood view is active.
					case MSG_MOOD_VIEW:
						if (!isMood) {
							ToggleMPView();
						}
						break;
						
					case MSG_MOOD_NO_SONG:
						if(playing_status ==	Constants.Playing.PLAY)
						{
							VisualizerUpdate(true);
						}

					_ml_mood.setMoodValid(false);
					checkMoodDatabase();
					update_MediaBitmap(false);

					break;

				// Artwork is left alone while the cursor is being touched.
				case MSG_MEDIA_BITMAP:
					if (!isCursorTouch) {
						update_MediaBitmap(false);
					}
					break;

				case MSG_MARQUEE_INIT:
					startScrollingText();
					break;

				// Code 10 and unknown codes are ignored.
				default:
					break;
				}
			}
		};
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {

		Dialog mdialog = null;

		// 100: volume dialog
		if (id == 100) {
			View view = getLayoutInflater().inflate(R.layout.volume,	(ViewGroup)findViewById(R.id.dialog));
			
			ProgressBar pb_volume = (ProgressBar) view.findViewById(R.id.pb_volume);

			TextView tv_volume_level = (TextView) view.findViewById(R.id.tv_volume_level);

			int volume = args.getInt("volume");
			
			pb_volume.setMax(50);
			pb_volume.setProgress(volume);

			tv_volume_level.setText(String.valueOf(volume));

			AlertDialog.Builder builder = new AlertDialog.Builder(_context);
			builder.setView(view);
			
			_dlg_volume = builder.create();
			_dlg_volume.setTitle("Volume");
			mdialog = _dlg_volume;

		} else {
			mdialog = super.onCreateDialog(id);
		}
		return mdialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
		
		if (id == 100) {

			// Each new volume event cancels the pending dismiss and reposts it, so the dialog
			// stays up until 1 second after the last change.
			if (_dlg_volume != null && _dlg_volume.isShowing() && _handler	!= null) {
				_handler.removeCallbacks( _r_volume_dlg_dismiss );
			}

			ProgressBar pb_volume = (ProgressBar) dialog.findViewById(R.id.pb_volume);

			TextView tv_volume_level = (TextView) dialog.findViewById(R.id.tv_volume_level);
			int volume = args.getInt("volume");
			
			
			pb_volume.setMax(50);
			pb_volume.setProgress(volume);

			tv_volume_level.setText(String.valueOf(volume));

			if (_handler != null) {
				_handler.postDelayed(_r_volume_dlg_dismiss, 1000);
			}
		}
	}

	private void update_MediaInfos(String mediaPath) {

		// The cached title, artist and album feed the MediaStore query in update_MediaBitmap.
		_jk_Media_Infos = JK_AudioPlayerUtils.getMediaInfos(_context, mediaPath, false);

		String strTitle  = _jk_Media_Infos.getTitle();
		String strArtist = _jk_Media_Infos.getArtist();
		String strAlbum  = _jk_Media_Infos.getAlbum();
		int track_id 	 = _jk_Media_Infos.getTrackID();

		_str_media_title = strTitle;
		_str_media_artist = strArtist;
		_str_media_album = strAlbum;
		_track_id = track_id;

		loadScrollingText(_str_media_title, _str_media_artist, _str_media_album);
	}

	private void update_MediaBitmap(boolean isClear) {

		if (!isClear) {
			// Without both album and title nothing is queried and the current artwork stays.
			if (_str_media_album != null && _str_media_title != null) {
				Cursor cursor = getContentResolver().query(
						MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
						new String[] { "DISTINCT album_id" },
						"IS_MUSIC==? AND album LIKE ? AND title LIKE ?",
						new String[] { "1", _str_media_album,
								_str_media_title }, null);

				if (cursor != null && cursor.getCount() > 0) {
					if (cursor.moveToFirst()) {
						long albumid = cursor.getLong(cursor
								.getColumnIndexOrThrow("album_id"));
						Bitmap artwork = null;
						DisplayMetrics dm = new DisplayMetrics();
						((WindowManager) _context
								.getSystemService(Context.WINDOW_SERVICE))
								.getDefaultDisplay().getMetrics(dm);
						// Example: density 1.5 gives 150 px, and density 3 would give 300, capped
						// to 200.
						int size = Math.min((int) (100 * dm.density), 200);
						artwork = AlbumArtUtils.getAlbumArt(
								_context.getContentResolver(), albumid, size);
						// The placeholder is used when the album has no art, so artwork is
						// normally non-null below.
						if (artwork == null) {
							artwork = DecodeDrawable
									.getBitmap(_context.getResources(),
											R.drawable.sym_albumart_noimage,
											200, 200);
						}

						if (_jk_Media_Infos != null) {
							_jk_Media_Infos.setArtwork(new BitmapDrawable(
									_context.getResources(), artwork));
						}

						if (artwork != null) {
							Bitmap bm = JK_AudioPlayerUtils
									.createReflectedImages(artwork);
							if (_iv_cr_mp_artwork != null) {
								if (bm != null) {
									_iv_cr_mp_artwork
											.setImageDrawable(new BitmapDrawable(
													_context.getResources(), bm));
								} else {
									_iv_cr_mp_artwork.setImageDrawable(null);
								}
							}
						}

						if(_aasv_mood != null)
						{
							_aasv_mood.setBitmap(artwork);
						}
					}
				}

				// The cursor is closed whether or not it had rows.
				if (cursor != null) {
					cursor.close();
				}
			}
		} else {

			Bitmap artwork = DecodeDrawable.getBitmap(
					_context.getResources(), R.drawable.sym_albumart_noimage,
					200, 200);
			if (artwork != null) {
				Bitmap bm = JK_AudioPlayerUtils
						.createReflectedImages(artwork);
				if (_iv_cr_mp_artwork != null) {
					if (bm != null) {
						_iv_cr_mp_artwork
								.setImageDrawable(new BitmapDrawable(
										_context.getResources(), bm));
					} else {
						_iv_cr_mp_artwork.setImageDrawable(null);
					}
				}
			}

			if(_aasv_mood != null)
			{
				_aasv_mood.setBitmap(artwork);
			}
		}
	}

	private void showCurrentPlaylist() {
		_handler.post(_r_currentlist);
	}

	private void showPlaylist() {

		_handler.post(_r_list);
	}

    private void ProximitySensor_init() {
    
        // Runs only when the "Voice Sensor" preference is on, which defaults to off.
        if( !PreferenceManager.getDefaultSharedPreferences(_context).getBoolean("Voice Sensor", false) ) { return; }
            
    	// Returns when already registered, so the listener is never registered twice.
    	if(mSensorManager != null || mProximitySensor != null)
    	{
    		return;
    	} 		
    		
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
    	mProximitySensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
    	// Registration time and state are reset on every registration.
    	SensorRegTime = System.currentTimeMillis();
        mSensorManager.registerListener(ProximityListener, mProximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
    	SensorPrevState = 0;    	
    }   
    
    private void ProximitySensor_release() {
    	
    	if(mSensorManager == null || mProximitySensor == null)
    	{
    		return;
    	}
    	
        // Clearing both fields lets ProximitySensor_init register again later.
        mSensorManager.unregisterListener(ProximityListener);
        mSensorManager = null;
        mProximitySensor = null;
    	SensorPrevState = 0;
    }    
    
	private void changetoA2DP() {

		_b = false;

        // The default is true, so the switch happens unless the user turned this preference off.
        boolean mSwitch  = PreferenceManager.getDefaultSharedPreferences(_context).getBoolean("Preference_DefaultHeadset", true);
		
        SharedPreferences prefs_mp = getSharedPreferences("JK_Music_Player", Context.MODE_PRIVATE);  
		_b_a2dp_playing = prefs_mp.getBoolean("A2DP_PLAYING", false);

		if(mSwitch == true)
	    {
			if(CurrentSource == Constants.SRC_TYPE.SRC_BT || CurrentSource == Constants.SRC_TYPE.SRC_FrontUSB_BT_A2DP || CurrentSource == Constants.SRC_TYPE.SRC_BackUSB1_BT_A2DP	||
					CurrentSource == Constants.SRC_TYPE.SRC_BackUSB2_BT_A2DP) 
			{
				// already on a Bluetooth source
			}
			else // switch to the first available Bluetooth source
			{
				// Only the first Bluetooth-type source in the list is selected; the break below
				// stops the scan.
				for(int i=0;i<AvailableSourceList.length;i++) {
					if(AvailableSourceList[i].src_type == Constants.SRC_TYPE.SRC_BT || AvailableSourceList[i].src_type == Constants.SRC_TYPE.SRC_FrontUSB_BT_A2DP 
						|| AvailableSourceList[i].src_type == Constants.SRC_TYPE.SRC_BackUSB1_BT_A2DP
						|| AvailableSourceList[i].src_type == Constants.SRC_TYPE.SRC_BackUSB2_BT_A2DP) 
					{
							Constants.SRC_TYPE changesource = CurrentSource;
                            CurrentSource = AvailableSourceList[i].src_type;
							CheckSourceSelection(0, CurrentSource,changesource);
							
							// Every case writes two bytes, so msg_ar_byte must hold at least two.
							switch($SWITCH_TABLE$com$jk$global$Constants$SRC_TYPE()[CurrentSource.ordinal()]) {
								
								case 23:
											msg_ar_byte[0] = 5;
											msg_ar_byte[1] = 20;
											BroadcastMSG(5247233,msg_ar_byte,100);
									break;
									
								case 25:
											msg_ar_byte[0] = 4;
											msg_ar_byte[1] = 20;
											BroadcastMSG(5247233,msg_ar_byte,100);
									break;
									
								case 27:
											msg_ar_byte[0] = 6;
											msg_ar_byte[1] = 20;
											BroadcastMSG(5247233,msg_ar_byte,100);
									break;
								
								case 32:
											msg_ar_byte[0] = 8;
											msg_ar_byte[1] = 0;
											BroadcastMSG(5247233,msg_ar_byte,100);
									break;
									
								default:
									 
									 break;
							}			
						
						break;
					}
				}
								
			}
			
			try {

				if (!_b) {
										
					String repeat  = mMusicService.getLoopFlag();
					String shuffle = mMusicService.getShuffleFlag();

					// Repeat OFF, ONE and ALL map to 1, 2, 3 and shuffle OFF, ON to 1, 3; e.g. ONE
					// with ON sends (2, 3). ALL with ON matches no branch and sends nothing.
					if(repeat.equals("OFF") && shuffle.equals("OFF")) {
						changeBTRepeatRandom(1, 1);
		            }
		            else if(repeat.equals("OFF") && shuffle.equals("ON")) {
		            	changeBTRepeatRandom(1, 3);
		            }
		            else if(repeat.equals("ONE") && shuffle.equals("OFF")) {
		            	changeBTRepeatRandom(2, 1);
		            }
		            else if(repeat.equals("ONE") && shuffle.equals("ON")) {
		            	changeBTRepeatRandom(2, 3);
		            }
		            else if(repeat.equals("ALL") && shuffle.equals("OFF")) {
		            	changeBTRepeatRandom(3, 1);
		            }
				}

				if (mMusicService.isReady()) {
					update_MediaInfos(mMusicService.getMusicPath());

                    update_Mood_View(0);
					
					update_MediaBitmap(false);					

					startScrollingText();

				} else {
					// -1 marks that no track is loaded.
					_track_id = -1;
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}

			// Playback resumes only if the stored A2DP_PLAYING flag is true.
			if (_b_a2dp_playing) {
				playAudio();
			}
		}		
	}
	
	/**
	 * The action argument is not used.
	 */
	private void update_Mood_View(int action) {

		loadScrollingText(_str_media_title, _str_media_artist, _str_media_album);

	}
		
	private void playMood() {

		if(_ml_mood != null)
		{
			_ml_mood.setMoodValid(true);
		}

		// Reselecting a mood within 600 ms cancels the pending start, so only the last choice
		// plays.
		if(moodTimer != null)
		{
			moodTimer.cancel();
			moodTimer.purge();
		}

		moodTimer = new Timer();
		moodTimer.schedule(new MoodPlay(), 600L);

		if( moodSNSTimer != null)
		{
			moodSNSTimer.cancel();
			moodSNSTimer.purge();
		}

		moodSNSTimer = new Timer();
		moodSNSTimer.schedule(new MoodSelected(), 10000L);
	}

	/**
	 * Each call writes on its own thread to keep commit() off the UI thread, so two quick calls
	 * may land in either order.
	 */
	private void storeState(final String key, final boolean state) {
		new Thread() {
			@Override
			public void run() {
				setName("storeMoodStateThread");
				SharedPreferences prefs_mp = getSharedPreferences("JK_Music_Player", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs_mp.edit();
				editor.putBoolean(key, state);
				editor.commit();
			}
		}.start();
	}

	private void checkMoodDatabase() {
		int count = MoodParams.getMoodCount(getContentResolver());

		// The analyze prompt appears only when the mood database is empty and the analyzer is not
		// running.
		if (count > 0 || ServiceUtils.isStartedService(this, MoodAnalyzer.class)) {
			Toast.makeText(_context, "No Songs for Selected Mood",
					Toast.LENGTH_SHORT).show();
		} else {

			AlertDialog.Builder alertBuilder = new AlertDialog.Builder(_context);
			alertBuilder.setTitle("Mood Blender");
			alertBuilder.setCancelable(false);
			alertBuilder
					.setMessage("This feature requires Mood Analyzer to analyze your songs. You may explore this feature after analysis finish. Do you want to Analyze songs?");
			alertBuilder.setPositiveButton("Yes",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

							// Checked again on click because the analyzer may have started while
							// the dialog was open.
							if (!ServiceUtils.isStartedService(JK_RemoteControl.this, MoodAnalyzer.class)) {
								Intent intent = new Intent(JK_RemoteControl.this, MoodAnalyzer.class);
								intent.putExtra("ANALYZE_OPTION", 0);
								startService(intent);
							}
						}
					});

			alertBuilder.setNegativeButton("No",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});

			alertBuilder.show();
		}
	}

	private void setMoodPlay(int mood_id) {
		if(_ml_mood != null)
		{
			// Only mood id 14 turns mood-play mode on; every other id turns it off.
			if(mood_id != 14)
			{
				_ml_mood.setisMoodPlay(false);
			}
			else
			{
				_ml_mood.setisMoodPlay(true);
			}
		}
	}
	 private void  cancelVibrateTimer(){
			
		 // The field is cleared, so a second call does nothing.
		 if(touchVibrateTimer != null) {			
			 touchVibrateTimer.cancel();
			 touchVibrateTimer.purge();
			 touchVibrateTimer = null;
		 }
	 }

	
	/**
	 * Builds and shows the source picker from the enabled entries in AvailableSourceList. Tapping
	 * an entry sends that source's code pair through changeSource.
	 */
	private void showSourceListDlg() {
		// Dismisses any dialog still on screen before it is replaced, so only one picker is ever
		// visible.
		if(this._dialog != null && this._dialog.isShowing()) this._dialog.dismiss();				
		
		List<Map<String, Object>> list = checkAvailableSources();		
		
		// The keys "name" and "image" must match the keys used in getSourceName, or the grid cells
		// stay blank.
		adapter = new SimpleAdapter(_context, 
													order(list),
													R.layout.sources_layout,
													new String[] {"name", "image"}, 
													new int[] {R.id.tv_source_name, R.id.iv_source_image});
		View view = View.inflate(_context, R.layout.sources_parent_layout, null);
		GridView gv = (GridView) view.findViewById(R.id.gv);
		gv.setAdapter(adapter);

		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) 
			{
				// position indexes the list returned by order(), because that is the list the
				// adapter holds. The name read here is the exact display string that changeSource
				// compares against.
				changeSource((String) ((Map) adapter.getItem(position)).get("name"));
				if(_dialog != null) {
    				_dialog.dismiss();
    				// The shown flag is cleared on both exits, a tap or a cancel. It is set to
    				// true only after show().
    				_b_sourcelist_dialog_shown = false; 
        		}  				
			}
		});

		
		// A new Dialog is created on every call, and _dialog always refers to the most recent one.
		this._dialog = new Dialog(_context, R.style.BlackBackground);
		this._dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
    			@Override
			public void onCancel(DialogInterface dialog) {
				_b_sourcelist_dialog_shown = false;				
    			}         		
    		});
		this._dialog.setTitle("Change Source");
		this._dialog.setContentView(view);		
		// An outside touch counts as a cancel, so it also reaches the cancel listener and clears
		// the flag.
		this._dialog.setCanceledOnTouchOutside(true);
		this._dialog.show();
		_b_sourcelist_dialog_shown = true;
	}
	
	/**
	 * Maps a display name to a two-byte source code and broadcasts it. A name that matches no
	 * branch leaves the array untouched, so the previously stored pair is sent again.
	 */
	private void changeSource(String srcName) {
		// Suffixes appended to the rear USB source names
		String back1;
		String back2;
		// This suffix rule must stay identical to the one in getSourceName. Matching is by full
		// string, so with front_exist false a rear USB2 mass storage entry is its resource string
		// plus "2".
		if(front_exist) {
			back1 = "F";
			back2 = "R";
		} else {
			back1 = "1";
			back2 = "2";
		}
		if( srcName.equals(getResources().getString(R.string.SRC_CDAUDIO)) )
		{
			msg_ar_byte[0] = 0x01;
			msg_ar_byte[1] = 0x21;
		}
		else if( srcName.equals(getResources().getString(R.string.SRC_CDDATA)) )
		{
			msg_ar_byte[0] = 0x01;
			msg_ar_byte[1] = 0x22;
		}
		else if( srcName.equals(getResources().getString(R.string.SRC_AuxIn)) )
		{
			msg_ar_byte[0] = 0x02;
			msg_ar_byte[1] = 0x00;
		}
		else if( srcName.equals(getResources().getString(R.string.SRC_TunerAM)) )
		{
			msg_ar_byte[0] = 0x03;
			msg_ar_byte[1] = 0x01;
		}
		else if( srcName.equals(getResources().getString(R.string.SRC_TunerFM)) )
		{
			msg_ar_byte[0] = 0x03;
			msg_ar_byte[1] = 0x02;
		}
		else if( srcName.equals(getResources().getString(R.string.SRC_TunerHDAM)) )
		{
			msg_ar_byte[0] = 0x03;
			msg_ar_byte[1] = 0x03;
		}
		else if( srcName.equals(getResources().getString(R.string.SRC_TunerHDFM)) )
		{
			msg_ar_byte[0] = 0x03;
			msg_ar_byte[1] = 0x04;
		}
		else if( srcName.equals(getResources().getString(R.string.SRC_TunerSW1)) )
		{
			msg_ar_byte[0] = 0x03;
			msg_ar_byte[1] = 0x07;
		}
		else if( srcName.equals(getResources().getString(R.string.SRC_TunerSW2)) )
		{
			msg_ar_byte[0] = 0x03;
			msg_ar_byte[1] = 0x08;
		}
		else if( srcName.equals(getResources().getString(R.string.SRC_TunerFMLO)) )
		{
			msg_ar_byte[0] = 0x03;
			msg_ar_byte[1] = 0x09;
		}
		
		else if( srcName.equals(getResources().getString(R.string.SRC_FrontUSB_MassStorage)) ||
				srcName.equals(getResources().getString(R.string.SRC_FrontUSB_SPECIAL))) {	
			
			msg_ar_byte[0] = 0x04;
			msg_ar_byte[1] = 0x10;
		}
		else if( srcName.equals(getResources().getString(R.string.SRC_FrontUSB_iPodHeadUnit)) )
		{
			msg_ar_byte[0] = 0x04;
			msg_ar_byte[1] = 0x11;
		}
		else if( srcName.equals(getResources().getString(R.string.SRC_FrontUSB_iPodMode)) )
		{
			msg_ar_byte[0] = 0x04;
			msg_ar_byte[1] = 0x12;
		}
		else if( srcName.equals(getResources().getString(R.string.SRC_FrontUSB_iPodAppMode)) )
		{
			msg_ar_byte[0] = 0x04;
			msg_ar_byte[1] = 0x13;
		}
		else if( srcName.equals(getResources().getString(R.string.SRC_FrontUSB_BT_A2DP)) )
		{
			msg_ar_byte[0] = 0x04;
			msg_ar_byte[1] = 0x14;
		}
		// Android app audio-only and browsing sources
		else if( srcName.equals(SRC_TYPE.SRC_FrontUSB_ANDROID_AUDIO_ONLY.getSourceName()) ||
				srcName.equals(SRC_TYPE.SRC_FrontUSB_ANDROID_AUDIO_ONLY_Y2015.getSourceName())){
			
			msg_ar_byte[0] = 0x04;
			msg_ar_byte[1] = 0x18;	
			
		}
		else if( srcName.equals(SRC_TYPE.SRC_FrontUSB_ANDROID_BROWSING.getSourceName()) ||
				srcName.equals(SRC_TYPE.SRC_FrontUSB_ANDROID_BROWSING_Y2015.getSourceName())) {
			
			msg_ar_byte[0] = 0x04;
			msg_ar_byte[1] = 0x19;	
		}
		else if( srcName.equals(getResources().getString(R.string.SRC_BackUSB1_MassStorage) + back1) ||
				srcName.equals(getResources().getString(R.string.SRC_BackUSB1_SPECIAL) + back1))
		{
			// For rear USB1 storage, four extra messages go out first with second bytes 0x14,
			// 0x13, 0x12 and 0x11. The final pair (0x05, 0x10) is sent by the common broadcast at
			// the end, making five messages in this order.
			msg_ar_byte[0] = 0x05;
			msg_ar_byte[1] = 0x14;
			BroadcastMSG(5247233, msg_ar_byte, 100);
			msg_ar_byte[0] = 0x05;
			msg_ar_byte[1] = 0x13;
			BroadcastMSG(5247233, msg_ar_byte, 100);
			msg_ar_byte[0] = 0x05;
			msg_ar_byte[1] = 0x12;
			BroadcastMSG(5247233, msg_ar_byte, 100);
			msg_ar_byte[0] = 0x05;
			msg_ar_byte[1] = 0x11;
			BroadcastMSG(5247233, msg_ar_byte, 100);
			msg_ar_byte[0] = 0x05;
			msg_ar_byte[1] = 0x10;
		} else if( srcName.equals(getResources().getString(R.string.SRC_BackUSB1_iPodHeadUnit) + back1)) {
			msg_ar_byte[0] = 0x05;
			msg_ar_byte[1] = 0x11;
		}
		else if( srcName.equals(getResources().getString(R.string.SRC_BackUSB1_iPodMode) + back1) )
		{
			msg_ar_byte[0] = 0x05;
			msg_ar_byte[1] = 0x12;
		}
		else if( srcName.equals(getResources().getString(R.string.SRC_BackUSB1_iPodAppMode) + back1) )
		{
			msg_ar_byte[0] = 0x05;
			msg_ar_byte[1] = 0x13;
		}
		else if( srcName.equals(getResources().getString(R.string.SRC_BackUSB1_BT_A2DP) + back1) )
		{
			msg_ar_byte[0] = 0x05;
			msg_ar_byte[1] = 0x14;
		}
		else if( srcName.equals(SRC_TYPE.SRC_BackUSB1_ANDROID_AUDIO_ONLY.getSourceName() + back1) 
			|| srcName.equals(SRC_TYPE.SRC_BackUSB1_ANDROID_AUDIO_ONLY_Y2015.getSourceName() + back1)){
			msg_ar_byte[0] = 0x05;
			msg_ar_byte[1] = 0x18;	
			
		}
		else if( srcName.equals(SRC_TYPE.SRC_BackUSB1_ANDROID_BROWSING.getSourceName() + back1) 
				|| srcName.equals(SRC_TYPE.SRC_BackUSB1_ANDROID_BROWSING_Y2015.getSourceName() + back1)){
			
			msg_ar_byte[0] = 0x05;
			msg_ar_byte[1] = 0x19;	
		}
		else if( srcName.equals(getResources().getString(R.string.SRC_BackUSB2_MassStorage) + back2) || 
				srcName.equals(getResources().getString(R.string.SRC_BackUSB2_SPECIAL) + back2))
		{
			// Same five-message sequence as rear USB1, with first byte 0x06, ending with (0x06,
			// 0x10) from the common broadcast.
			msg_ar_byte[0] = 0x06;
			msg_ar_byte[1] = 0x14;
			BroadcastMSG(5247233, msg_ar_byte, 100);
			msg_ar_byte[0] = 0x06;
			msg_ar_byte[1] = 0x13;
			BroadcastMSG(5247233, msg_ar_byte, 100);
			msg_ar_byte[0] = 0x06;
			msg_ar_byte[1] = 0x12;
			BroadcastMSG(5247233, msg_ar_byte, 100);
			msg_ar_byte[0] = 0x06;
			msg_ar_byte[1] = 0x11;
			BroadcastMSG(5247233, msg_ar_byte, 100);
			msg_ar_byte[0] = 0x06;
			msg_ar_byte[1] = 0x10;
		} else if( srcName.equals(getResources().getString(R.string.SRC_BackUSB2_iPodHeadUnit) + back2)) {
			msg_ar_byte[0] = 0x06;
			msg_ar_byte[1] = 0x11;
		}
		else if( srcName.equals(getResources().getString(R.string.SRC_BackUSB2_iPodMode) + back2) )
		{
			msg_ar_byte[0] = 0x06;
			msg_ar_byte[1] = 0x12;
		}
		else if( srcName.equals(getResources().getString(R.string.SRC_BackUSB2_iPodAppMode) + back2) )
		{
			msg_ar_byte[0] = 0x06;
			msg_ar_byte[1] = 0x13;
		}
		else if( srcName.equals(getResources().getString(R.string.SRC_BackUSB2_BT_A2DP) + back2) )
		{
			msg_ar_byte[0] = 0x06;
			msg_ar_byte[1] = 0x14;
		}
		else if( srcName.equals(SRC_TYPE.SRC_BackUSB2_ANDROID_AUDIO_ONLY.getSourceName() + back2) 
			|| srcName.equals(SRC_TYPE.SRC_BackUSB2_ANDROID_AUDIO_ONLY_Y2015.getSourceName() + back2)){
			msg_ar_byte[0] = 0x06;
			msg_ar_byte[1] = 0x18;	
			
		}
		else if( srcName.equals(SRC_TYPE.SRC_BackUSB2_ANDROID_BROWSING.getSourceName() + back2)
				|| srcName.equals(SRC_TYPE.SRC_BackUSB2_ANDROID_BROWSING_Y2015.getSourceName() + back2)) {
			
			msg_ar_byte[0] = 0x06;
			msg_ar_byte[1] = 0x19;	
		}
		else if( srcName.equals(getResources().getString(R.string.SRC_SD)) )
		{
			msg_ar_byte[0] = 0x07;
			msg_ar_byte[1] = 0x00;
		}
		
		else if( srcName.equals(getResources().getString(R.string.SRC_BT)) )
		{
			msg_ar_byte[0] = 0x08;
			msg_ar_byte[1] = 0x00;
		}
		else if( srcName.equals(getResources().getString(R.string.SRC_SXM)) )
		{
			msg_ar_byte[0] = 0x0B;
			msg_ar_byte[1] = 0x00;
		}
		else if( srcName.equals(getResources().getString(R.string.SRC_PANDORA)) )
		{
			msg_ar_byte[0] = 0x0C;
			msg_ar_byte[1] = 0x00;
		}
		else if( srcName.equals(getResources().getString(R.string.SRC_IHEARTRADIO)) )
		{
			msg_ar_byte[0] = 0x0D;
			msg_ar_byte[1] = 0x00;
		}

		// Send the selected source code pair
		BroadcastMSG(5247233, msg_ar_byte, 100);	
	}
	
	/**
	 * Returns the grid entry for a source type, or null for types that are never offered for
	 * selection. The resulting name is also the key that changeSource matches on.
	 */
	private Map<String, Object> getSourceName(SRC_TYPE s_type) { 
		Map<String, Object> map = null;
		int img= 0;
		String name    = "";
		String back1;
		String back2;
		if(front_exist) {
			back1 = "F";
			back2 = "R";
		} else {
			back1 = "1";
			back2 = "2";
		}
		// Rear USB names get back1 or back2 appended. Front and fixed sources use the plain
		// resource string or the enum's own name.
		switch(s_type) 
		{
			case SRC_CDAUDIO :
				name = getResources().getString(R.string.SRC_CDAUDIO);
				img= R.drawable.sr_cd;
				break;
			case SRC_CDDATA :
				name = getResources().getString(R.string.SRC_CDDATA);
				img= R.drawable.sr_cd;
				break;
			case SRC_AuxIn :
				name = getResources().getString(R.string.SRC_AuxIn);
				img= R.drawable.sr_aux_in;
				break;
			case SRC_TunerAM :
				name = getResources().getString(R.string.SRC_TunerAM);
				img= R.drawable.sr_radio;
				break;
			case SRC_TunerFM :
				name = getResources().getString(R.string.SRC_TunerFM);
				img= R.drawable.sr_radio;
				break;
			case SRC_TunerHDAM :
				name = getResources().getString(R.string.SRC_TunerHDAM);
				img= R.drawable.sr_hd_radio;
				break;
			case SRC_TunerHDFM :
				name = getResources().getString(R.string.SRC_TunerHDFM);
				img= R.drawable.sr_hd_radio;
				break;
			case SRC_TunerSW1 :
				name = getResources().getString(R.string.SRC_TunerSW1);
				img= R.drawable.sr_radio;
				break;
			case SRC_TunerSW2 :
				name = getResources().getString(R.string.SRC_TunerSW2);
				img= R.drawable.sr_radio;
				break;
			case SRC_TunerFMLO :
				name = getResources().getString(R.string.SRC_TunerFMLO);
				img= R.drawable.sr_radio;
				break;
			case SRC_XM :
				name = getResources().getString(R.string.SRC_TunerXM);
				img= R.drawable.sr_radio;
				break;
			case SRC_SXM :
				name = getResources().getString(R.string.SRC_SXM);
				img= R.drawable.sr_usb;
				break;
			case SRC_PANDORA :
				name = getResources().getString(R.string.SRC_PANDORA);
				img= R.drawable.sr_usb;
				break;	
			case SRC_IHEARTRADIO :
				name = getResources().getString(R.string.SRC_IHEARTRADIO);
				img= R.drawable.sr_usb;
				break;	
			case SRC_FrontUSB_MassStorage :
				name = getResources().getString(R.string.SRC_FrontUSB_MassStorage);
				img= R.drawable.sr_usb;
				break;
			case SRC_FrontUSB_iPodHeadUnit :
				name = getResources().getString(R.string.SRC_FrontUSB_iPodHeadUnit);
				img= R.drawable.sr_ipod_head;
				break;
			case SRC_FrontUSB_iPodMode :
				name = getResources().getString(R.string.SRC_FrontUSB_iPodMode);
				img= R.drawable.sr_ipod_ipod;
				break;
			case SRC_FrontUSB_iPodAppMode :
				name = getResources().getString(R.string.SRC_FrontUSB_iPodAppMode);
				img= R.drawable.sr_ipod_app;
				break;
			case SRC_FrontUSB_BT_A2DP :
				name = getResources().getString(R.string.SRC_FrontUSB_BT_A2DP);
				img= R.drawable.sr_bt_audio;
				break;
			case SRC_BackUSB1_MassStorage :
				name = getResources().getString(R.string.SRC_BackUSB1_MassStorage)+	back1;
				img= R.drawable.sr_usb;
				break;
			case SRC_BackUSB1_iPodHeadUnit :
				name = getResources().getString(R.string.SRC_BackUSB1_iPodHeadUnit)+ back1;
				img= R.drawable.sr_ipod_head;
				break;
			case SRC_BackUSB1_iPodMode :
				name = getResources().getString(R.string.SRC_BackUSB1_iPodMode) + back1;
				img= R.drawable.sr_ipod_ipod;
				break;
			case SRC_BackUSB1_iPodAppMode :
				name = getResources().getString(R.string.SRC_BackUSB1_iPodAppMode) + back1;
				img= R.drawable.sr_ipod_app;
				break;
			case SRC_BackUSB1_BT_A2DP :
				name = getResources().getString(R.string.SRC_BackUSB1_BT_A2DP) + back1;
				img= R.drawable.sr_bt_audio;
				break;                           
			case SRC_BackUSB2_MassStorage :
				name = getResources().getString(R.string.SRC_BackUSB2_MassStorage) + back2;
				img= R.drawable.sr_usb;
				break;
			case SRC_BackUSB2_iPodHeadUnit :
				name = getResources().getString(R.string.SRC_BackUSB2_iPodHeadUnit) + back2;
				img= R.drawable.sr_ipod_head;
				break;
			case SRC_BackUSB2_iPodMode :
				name = getResources().getString(R.string.SRC_BackUSB2_iPodMode) + back2;
				img= R.drawable.sr_ipod_ipod;
				break;
			case SRC_BackUSB2_iPodAppMode :
				name = getResources().getString(R.string.SRC_BackUSB2_iPodAppMode) + back2;
				img= R.drawable.sr_ipod_app;
				break;
			case SRC_BackUSB2_BT_A2DP :
				name = getResources().getString(R.string.SRC_BackUSB2_BT_A2DP) + back2;
				img= R.drawable.sr_bt_audio;
				break;
			case SRC_SD :
				name = getResources().getString(R.string.SRC_SD);
				img= R.drawable.sr_sd;
				break;
			case SRC_BT :
				name = getResources().getString(R.string.SRC_BT);
				img= R.drawable.sr_bt_audio;
				break;
			case SRC_BT_Phone :
				name = getResources().getString(R.string.SRC_BT_Phone);
				img= R.drawable.sr_bt_audio;
				break;
			case SRC_FrontUSB_SPECIAL:
				name= getResources().getString(R.string.SRC_FrontUSB_SPECIAL);
				img = R.drawable.sr_usb;
				break;
			case SRC_BackUSB1_SPECIAL:
				name= getResources().getString(R.string.SRC_BackUSB1_SPECIAL) + back1;
				img = R.drawable.sr_usb;
				break;
			case SRC_BackUSB2_SPECIAL:
				name= getResources().getString(R.string.SRC_BackUSB2_SPECIAL) + back2;
				img = R.drawable.sr_usb;
				break;
			// Android app audio-only and browsing sources
			case SRC_FrontUSB_ANDROID_AUDIO_ONLY:
			case SRC_FrontUSB_ANDROID_AUDIO_ONLY_Y2015:
			case SRC_FrontUSB_ANDROID_BROWSING:
			case SRC_FrontUSB_ANDROID_BROWSING_Y2015:
				name = s_type.getSourceName();
				img = s_type.getImageResId();
				break;
			case SRC_BackUSB1_ANDROID_AUDIO_ONLY:
			case SRC_BackUSB1_ANDROID_AUDIO_ONLY_Y2015:
			case SRC_BackUSB1_ANDROID_BROWSING:
			case SRC_BackUSB1_ANDROID_BROWSING_Y2015:
				name = s_type.getSourceName() + back1;
				img = s_type.getImageResId();
				break;
			case SRC_BackUSB2_ANDROID_AUDIO_ONLY:
			case SRC_BackUSB2_ANDROID_AUDIO_ONLY_Y2015:
			case SRC_BackUSB2_ANDROID_BROWSING:
			case SRC_BackUSB2_ANDROID_BROWSING_Y2015:
				name = s_type.getSourceName() + back2;
				img = s_type.getImageResId();
				break;
			// These types and any unlisted ones yield null. Callers must treat null as "skip this
			// entry".
			case SRC_IDLEMODE:
			case SRC_ERROR:
			case SRC_NAVI:
			case SRC_BACKUPGUIDE:
			case SRC_AMPOFF:
			case SRC_SWSETUP:	
			case SRC_IHEARTRADIO_BACKUSB1_MassStorageMode:
			case SRC_IHEARTRADIO_BACKUSB1_iPhoneMode:
			case SRC_IHEARTRADIO_BACKUSB1_AdrutoMode:
			case SRC_IHEARTRADIO_BACKUSB2_AdrutoMode:
			
				return null;
	
			default:
				return null;
		}
		map = new HashMap<String, Object>();
		map.put("name", name);
		map.put("image", img);
		return map;		
	}
	
	/**
	 * Collects entries whose type is non-null, has an id above zero, and is ENABLE, in array
	 * order. Entries for which getSourceName returns null are dropped. An empty result gives an
	 * empty grid.
	 */
	private List<Map<String, Object>> checkAvailableSources() {
		
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = null;
		
		boolean status;		
		SRC_TYPE srcType;
		for(int i = 0 ; i < this.TotalAvailableSourceList ; i++ ) 
		{     		   
    	    srcType = this.AvailableSourceList[i].src_type;
            status = this.AvailableSourceList[i].src_status == SRC_STATUS.ENABLE ? true : false;
            if(srcType != null && srcType.getSrcId() > 0 && status == true) {
            	map = getSourceName(srcType);
            	if(map != null) {
            		// getSourceName is called a second time here. The map actually added is this
            		// new one, not the one checked above.
            		list.add(getSourceName(srcType));
            	}
            }      
        }
        
        return list;
	}


	/**
	 * Rebuilds the source list in a fixed display order, whatever order the input has. An entry
	 * survives only if some template here equals it as a HashMap, so it must hold exactly "name"
	 * and "image" with the same string and Integer resource id. Anything else is dropped, and each
	 * template is added at most once, so duplicates collapse.
	 */
	private List<Map<String,Object>> order(List<Map<String,Object>> list){
		List<Map<String,Object>> orderlist = new ArrayList<Map<String, Object>>();
		// the front USB and back USB1 entries share one flag: only the first match of either group is added
		boolean isFrontUSB=false;
		boolean isBackUSB2=false;
		String Back1String="";
		String Back2String="";
		// Back USB names carry a suffix chosen by front_exist. Callers must build their names with
		// the same suffix or no entry will match.
		if (front_exist){
			Back1String="F";
			Back2String="R";
		}else{
			Back1String="1";
			Back2String="2";
		}
		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("name", getResources().getString(R.string.SRC_TunerFM));
		map1.put("image", R.drawable.sr_radio);
		if(list.contains(map1)){
			orderlist.add(map1);
		}
		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("name", getResources().getString(R.string.SRC_TunerAM));
		map2.put("image", R.drawable.sr_radio);
		if(list.contains(map2)){
			orderlist.add(map2);
		}
		Map<String, Object> map3 = new HashMap<String, Object>();
		map3.put("name", getResources().getString(R.string.SRC_TunerHDFM));
		map3.put("image", R.drawable.sr_hd_radio);
		if(list.contains(map3)){
			orderlist.add(map3);
		}
		Map<String, Object> map4 = new HashMap<String, Object>();
		map4.put("name", getResources().getString(R.string.SRC_TunerHDAM));
		map4.put("image", R.drawable.sr_hd_radio);
		if(list.contains(map4)){
			orderlist.add(map4);
		}
		Map<String, Object> map5 = new HashMap<String, Object>();
		map5.put("name", getResources().getString(R.string.SRC_TunerDAB));
		map5.put("image", R.drawable.sr_radio);
		if(list.contains(map5)){
			orderlist.add(map5);
		}
		Map<String, Object> map6 = new HashMap<String, Object>();
		map6.put("name", getResources().getString(R.string.SRC_TunerXM));
		map6.put("image", R.drawable.sr_radio);
		if(list.contains(map6)){
			orderlist.add(map6);
		}
		Map<String, Object> map7 = new HashMap<String, Object>();
		map7.put("name", getResources().getString(R.string.SRC_TunerSW1));
		map7.put("image", R.drawable.sr_radio);
		if(list.contains(map7)){
			orderlist.add(map7);
		}
		Map<String, Object> map8 = new HashMap<String, Object>();
		map8.put("name", getResources().getString(R.string.SRC_TunerSW2));
		map8.put("image", R.drawable.sr_radio);
		if(list.contains(map8)){
			orderlist.add(map8);
		}
		Map<String, Object> map54 = new HashMap<String, Object>();
		map54.put("name", getResources().getString(R.string.SRC_TunerFMLO));
		map54.put("image", R.drawable.sr_radio);
		if(list.contains(map54)){
			orderlist.add(map54);
		}
		Map<String, Object> map9 = new HashMap<String, Object>();
		map9.put("name", getResources().getString(R.string.SRC_CDAUDIO));
		map9.put("image", R.drawable.sr_cd);
		if(list.contains(map9)){
			orderlist.add(map9);
		}
		Map<String, Object> map10 = new HashMap<String, Object>();
		map10.put("name", getResources().getString(R.string.SRC_CDDATA));
		map10.put("image", R.drawable.sr_cd);
		if(list.contains(map10)){
			orderlist.add(map10);
		}
		Map<String, Object> map11 = new HashMap<String, Object>();
		map11.put("name", getResources().getString(R.string.SRC_BT));
		map11.put("image", R.drawable.sr_bt_audio);
		if(list.contains(map11)){
			orderlist.add(map11);
		}
		Map<String, Object> map12 = new HashMap<String, Object>();
		map12.put("name", getResources().getString(R.string.SRC_FrontUSB_BT_A2DP));
		map12.put("image", R.drawable.sr_bt_audio);
		if(list.contains(map12)){
			orderlist.add(map12);
		}
		Map<String, Object> map13 = new HashMap<String, Object>();
		map13.put("name", getResources().getString(R.string.SRC_FrontUSB_MassStorage));
		map13.put("image", R.drawable.sr_usb);
		if(isFrontUSB==false && list.contains(map13)){
			isFrontUSB=true;
			orderlist.add(map13);
		}
		Map<String, Object> map14 = new HashMap<String, Object>();
		map14.put("name", getResources().getString(R.string.SRC_FrontUSB_SPECIAL));
		map14.put("image", R.drawable.sr_usb);
		if(isFrontUSB==false && list.contains(map14)){
			isFrontUSB=true;
			orderlist.add(map14);
		}
		Map<String, Object> map15 = new HashMap<String, Object>();
		map15.put("name", getResources().getString(R.string.SRC_FrontUSB_iPodHeadUnit));
		map15.put("image", R.drawable.sr_ipod_head);
		if(isFrontUSB==false && list.contains(map15)){
			isFrontUSB=true;
			orderlist.add(map15);
		}
		Map<String, Object> map16 = new HashMap<String, Object>();
		map16.put("name", getResources().getString(R.string.SRC_FrontUSB_iPodMode));
		map16.put("image", R.drawable.sr_ipod_ipod);
		if(isFrontUSB==false && list.contains(map16)){
			isFrontUSB=true;
			orderlist.add(map16);
		}
		Map<String, Object> map17 = new HashMap<String, Object>();
		map17.put("name", getResources().getString(R.string.SRC_FrontUSB_iPodAppMode));
		map17.put("image", R.drawable.sr_ipod_app);
		if(isFrontUSB==false && list.contains(map17)){
			isFrontUSB=true;
			orderlist.add(map17);
		}
		Map<String, Object> map18 = new HashMap<String, Object>();
		map18.put("name", Constants.SRC_TYPE.SRC_FrontUSB_ANDROID_AUDIO_ONLY.getSourceName());
		map18.put("image", Constants.SRC_TYPE.SRC_FrontUSB_ANDROID_AUDIO_ONLY.getImageResId());
		if(isFrontUSB==false && list.contains(map18)){
			isFrontUSB=true;
			orderlist.add(map18);
		}
		Map<String, Object> map19 = new HashMap<String, Object>();
		map19.put("name", Constants.SRC_TYPE.SRC_FrontUSB_ANDROID_AUDIO_ONLY_Y2015.getSourceName());
		map19.put("image", Constants.SRC_TYPE.SRC_FrontUSB_ANDROID_AUDIO_ONLY_Y2015.getImageResId());
		if(isFrontUSB==false && list.contains(map19)){
			isFrontUSB=true;
			orderlist.add(map19);
		}
		Map<String, Object> map20 = new HashMap<String, Object>();
		map20.put("name", Constants.SRC_TYPE.SRC_FrontUSB_ANDROID_BROWSING.getSourceName());
		map20.put("image", Constants.SRC_TYPE.SRC_FrontUSB_ANDROID_BROWSING.getImageResId());
		if(isFrontUSB==false && list.contains(map20)){
			isFrontUSB=true;
			orderlist.add(map20);
		}
		Map<String, Object> map21 = new HashMap<String, Object>();
		map21.put("name", Constants.SRC_TYPE.SRC_FrontUSB_ANDROID_BROWSING_Y2015.getSourceName());
		map21.put("image", Constants.SRC_TYPE.SRC_FrontUSB_ANDROID_BROWSING_Y2015.getImageResId());
		if(isFrontUSB==false && list.contains(map21)){
			isFrontUSB=true;
			orderlist.add(map21);
		}
		Map<String, Object> map22 = new HashMap<String, Object>();
		map22.put("name", getResources().getString(R.string.SRC_BackUSB1_BT_A2DP)+ Back1String);
		map22.put("image", R.drawable.sr_bt_audio);
		// This back USB1 entry is not gated by the shared USB flag, so it is always kept when
		// present.
		if(list.contains(map22)){
			orderlist.add(map22);
		}
		Map<String, Object> map23 = new HashMap<String, Object>();
		map23.put("name", getResources().getString(R.string.SRC_BackUSB1_MassStorage)+ Back1String);
		map23.put("image", R.drawable.sr_usb);
		if(isFrontUSB==false && list.contains(map23)){
			isFrontUSB=true;
			orderlist.add(map23);
		}
		Map<String, Object> map24 = new HashMap<String, Object>();
		map24.put("name", getResources().getString(R.string.SRC_BackUSB1_SPECIAL)+ Back1String);
		map24.put("image", R.drawable.sr_usb);
		if(isFrontUSB==false && list.contains(map24)){
			isFrontUSB=true;
			orderlist.add(map24);
		}
		Map<String, Object> map25 = new HashMap<String, Object>();
		map25.put("name", getResources().getString(R.string.SRC_BackUSB1_iPodHeadUnit)+ Back1String);
		map25.put("image", R.drawable.sr_ipod_head);
		if(isFrontUSB==false && list.contains(map25)){
			isFrontUSB=true;
			orderlist.add(map25);
		}
		Map<String, Object> map26 = new HashMap<String, Object>();
		map26.put("name", getResources().getString(R.string.SRC_BackUSB1_iPodMode)+ Back1String);
		map26.put("image", R.drawable.sr_ipod_ipod);
		if(isFrontUSB==false && list.contains(map26)){
			isFrontUSB=true;
			orderlist.add(map26);
		}
		Map<String, Object> map27 = new HashMap<String, Object>();
		map27.put("name", getResources().getString(R.string.SRC_BackUSB1_iPodAppMode)+ Back1String);
		map27.put("image", R.drawable.sr_ipod_app);
		if(isFrontUSB==false && list.contains(map27)){
			isFrontUSB=true;
			orderlist.add(map27);
		}
		Map<String, Object> map28 = new HashMap<String, Object>();
		map28.put("name", Constants.SRC_TYPE.SRC_BackUSB1_ANDROID_AUDIO_ONLY.getSourceName()+ Back1String);
		map28.put("image", Constants.SRC_TYPE.SRC_BackUSB1_ANDROID_AUDIO_ONLY.getImageResId());
		if(isFrontUSB==false && list.contains(map28)){
			isFrontUSB=true;
			orderlist.add(map28);
		}
		Map<String, Object> map29 = new HashMap<String, Object>();
		map29.put("name", Constants.SRC_TYPE.SRC_BackUSB1_ANDROID_AUDIO_ONLY_Y2015.getSourceName()+Back1String);
		map29.put("image", Constants.SRC_TYPE.SRC_BackUSB1_ANDROID_AUDIO_ONLY_Y2015.getImageResId());
		if(isFrontUSB==false && list.contains(map29)){
			isFrontUSB=true;
			orderlist.add(map29);
		}
		Map<String, Object> map30 = new HashMap<String, Object>();
		map30.put("name", Constants.SRC_TYPE.SRC_BackUSB1_ANDROID_BROWSING.getSourceName()+ Back1String);
		map30.put("image", Constants.SRC_TYPE.SRC_BackUSB1_ANDROID_BROWSING.getImageResId());
		if(isFrontUSB==false && list.contains(map30)){
			isFrontUSB=true;
			orderlist.add(map30);
		}
		Map<String, Object> map31 = new HashMap<String, Object>();
		map31.put("name", Constants.SRC_TYPE.SRC_BackUSB1_ANDROID_BROWSING_Y2015.getSourceName()+Back1String);
		map31.put("image", Constants.SRC_TYPE.SRC_BackUSB1_ANDROID_BROWSING_Y2015.getImageResId());
		if(isFrontUSB==false && list.contains(map31)){
			orderlist.add(map31);
		}
		Map<String, Object> map32 = new HashMap<String, Object>();
		map32.put("name", getResources().getString(R.string.SRC_BackUSB2_BT_A2DP)+ Back2String);
		map32.put("image", R.drawable.sr_bt_audio);
		// Back USB2 entries share their own flag, this A2DP entry included, so at most one of them
		// is kept: the first match in this order.
		if(isBackUSB2==false && list.contains(map32)){
			isBackUSB2=true;
			orderlist.add(map32);
		}
		Map<String, Object> map33 = new HashMap<String, Object>();
		map33.put("name", getResources().getString(R.string.SRC_BackUSB2_MassStorage)+ Back2String);
		map33.put("image", R.drawable.sr_usb);
		if(isBackUSB2==false && list.contains(map33)){
			isBackUSB2=true;
			orderlist.add(map33);
		}
		Map<String, Object> map34 = new HashMap<String, Object>();
		map34.put("name", getResources().getString(R.string.SRC_BackUSB2_SPECIAL)+ Back2String);
		map34.put("image", R.drawable.sr_usb);
		if(isBackUSB2==false && list.contains(map34)){
			isBackUSB2=true;
			orderlist.add(map34);
		}
		Map<String, Object> map35 = new HashMap<String, Object>();
		map35.put("name", getResources().getString(R.string.SRC_BackUSB2_iPodHeadUnit)+ Back2String);
		map35.put("image", R.drawable.sr_ipod_head);
		if(isBackUSB2==false && list.contains(map35)){
			isBackUSB2=true;
			orderlist.add(map35);
		}
		Map<String, Object> map36 = new HashMap<String, Object>();
		map36.put("name", getResources().getString(R.string.SRC_BackUSB2_iPodMode)+ Back2String);
		map36.put("image", R.drawable.sr_ipod_ipod);
		if(isBackUSB2==false && list.contains(map36)){
			isBackUSB2=true;
			orderlist.add(map36);
		}
		Map<String, Object> map37 = new HashMap<String, Object>();
		map37.put("name", getResources().getString(R.string.SRC_BackUSB2_iPodAppMode)+ Back2String);
		map37.put("image", R.drawable.sr_ipod_app);
		if(isBackUSB2==false && list.contains(map37)){
			isBackUSB2=true;
			orderlist.add(map37);
		}
		
		Map<String, Object> map38 = new HashMap<String, Object>();
		map38.put("name", Constants.SRC_TYPE.SRC_BackUSB2_ANDROID_AUDIO_ONLY.getSourceName()+Back2String);
		map38.put("image", Constants.SRC_TYPE.SRC_BackUSB2_ANDROID_AUDIO_ONLY.getImageResId());
		if(isBackUSB2==false && list.contains(map38)){
			isBackUSB2=true;
			orderlist.add(map38);
		}
		Map<String, Object> map39 = new HashMap<String, Object>();
		map39.put("name", Constants.SRC_TYPE.SRC_BackUSB2_ANDROID_AUDIO_ONLY_Y2015.getSourceName()+Back2String);
		map39.put("image", Constants.SRC_TYPE.SRC_BackUSB2_ANDROID_AUDIO_ONLY_Y2015.getImageResId());
		if(isBackUSB2==false && list.contains(map39)){
			isBackUSB2=true;
			orderlist.add(map39);
		}
		Map<String, Object> map40 = new HashMap<String, Object>();
		map40.put("name", Constants.SRC_TYPE.SRC_BackUSB2_ANDROID_BROWSING.getSourceName()+Back2String);
		map40.put("image", Constants.SRC_TYPE.SRC_BackUSB2_ANDROID_BROWSING.getImageResId());
		if(isBackUSB2==false && list.contains(map40)){
			isBackUSB2=true;
			orderlist.add(map40);
		}
		Map<String, Object> map41 = new HashMap<String, Object>();
		map41.put("name", Constants.SRC_TYPE.SRC_BackUSB2_ANDROID_BROWSING_Y2015.getSourceName()+Back2String);
		map41.put("image", Constants.SRC_TYPE.SRC_BackUSB2_ANDROID_BROWSING_Y2015.getImageResId());
		if(isBackUSB2==false && list.contains(map41)){
			orderlist.add(map41);
		}
		Map<String, Object> map42 = new HashMap<String, Object>();
		map42.put("name", getResources().getString(R.string.SRC_SD));
		map42.put("image", R.drawable.sr_sd);
		if(list.contains(map42)){
			orderlist.add(map42);
		}
		Map<String, Object> map43 = new HashMap<String, Object>();
		map43.put("name", getResources().getString(R.string.SRC_JBus_HDAM));
		map43.put("image", R.drawable.sr_unknown);
		if(list.contains(map43)){
			orderlist.add(map43);
		}
		Map<String, Object> map44 = new HashMap<String, Object>();
		map44.put("name", getResources().getString(R.string.SRC_JBus_HDFM));
		map44.put("image", R.drawable.sr_unknown);
		if(list.contains(map44)){
			orderlist.add(map44);
		}
		Map<String, Object> map45 = new HashMap<String, Object>();
		map45.put("name", getResources().getString(R.string.SRC_JBus_XM));
		map45.put("image", R.drawable.sr_unknown);
		if(list.contains(map45)){
			orderlist.add(map45);
		}
		Map<String, Object> map46 = new HashMap<String, Object>();
		map46.put("name", getResources().getString(R.string.SRC_JBus_SAT));
		map46.put("image", R.drawable.sr_unknown);
		if(list.contains(map46)){
			orderlist.add(map46);
		}
		Map<String, Object> map47 = new HashMap<String, Object>();
		map47.put("name", getResources().getString(R.string.SRC_JBus_SIRIUS));
		map47.put("image", R.drawable.sr_unknown);
		if(list.contains(map47)){
			orderlist.add(map47);
		}
		Map<String, Object> map48 = new HashMap<String, Object>();
		map48.put("name", getResources().getString(R.string.SRC_JBus_CDCHANGER));
		map48.put("image", R.drawable.sr_unknown);
		if(list.contains(map48)){
			orderlist.add(map48);
		}
		Map<String, Object> map49 = new HashMap<String, Object>();
		map49.put("name", getResources().getString(R.string.SRC_JBus_EXTIN));
		map49.put("image", R.drawable.sr_unknown);
		if(list.contains(map49)){
			orderlist.add(map49);
		}
		Map<String, Object> map50 = new HashMap<String, Object>();
		map50.put("name", getResources().getString(R.string.SRC_SXM));
		map50.put("image", R.drawable.sr_usb);
		if(list.contains(map50)){
			orderlist.add(map50);
		}
		Map<String, Object> map51 = new HashMap<String, Object>();
		map51.put("name", getResources().getString(R.string.SRC_PANDORA));
		map51.put("image", R.drawable.sr_usb);
		if(list.contains(map51)){
			orderlist.add(map51);
		}
		Map<String, Object> map55 = new HashMap<String, Object>();
		map55.put("name", getResources().getString(R.string.SRC_IHEARTRADIO));
		map55.put("image", R.drawable.sr_usb);
		if(list.contains(map55)){
			orderlist.add(map55);
		}
		Map<String, Object> map52 = new HashMap<String, Object>();
		map52.put("name", getResources().getString(R.string.SRC_AuxIn));
		map52.put("image", R.drawable.sr_aux_in);
		if(list.contains(map52)){
			orderlist.add(map52);
		}
		Map<String, Object> map53 = new HashMap<String, Object>();
		map53.put("name", getResources().getString(R.string.SRC_UNKNOWN));
		map53.put("image", R.drawable.sr_unknown);
		if(list.contains(map53)){
			orderlist.add(map53);
		}
		return orderlist;
	}
	
	/**
	 * Returns one label per preset, numbered from 01. A total of 0 gives an empty array.
	 */
	private String[] convertFreqToString(byte[] freq, int total, int type){
		String[] temp_string = new String[total];
		int temp=0;
		int j=0;
		for (int i=0;i<total;i++){
			//convert byte array to int
			temp=(freq[j]<<8)+(freq[j+1]&0xff);
			temp=temp&0xffff;
			temp_string[i]="Preset "+String.format("%02d", i+1)+" - "+String.valueOf(temp);
			if (type==1 || type==2 || type==3){
				temp_string[i]=temp_string[i]+"kHz";
			}else if (type==0 || type==4){
				// Types 0 and 4 put the decimal point before the last two characters, so 0x22,0x1A
				// = 8730 shows as "Preset 01 - 87.30MHz". The value needs at least two digits for
				// the point to land inside the number. Types 1 to 3 append kHz, so 999 shows as
				// "999kHz". Any other type gets no unit.
				temp_string[i]=new StringBuilder(temp_string[i]).insert(temp_string[i].length()-2, ".").toString();
				temp_string[i]=temp_string[i]+"MHz";
			}
			j=j+2;
		}	
		return temp_string;
	}

	private void initCR_Mood(){
		// "Mood Colour" is read from the private "Preference" store, while "Mood Send" below comes
		// from the default preferences. The two are separate files.
		SharedPreferences prefs = getSharedPreferences("Preference", 0);
		if (prefs.getBoolean("Mood Colour", false)){
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(_context);
			boolean localisMoodSendEn = settings.getBoolean("Mood Send", false);
			// Acts only when the stored value differs from the cached one, so repeated calls with
			// an unchanged preference send nothing. While "Mood Colour" is off, the cached flag
			// keeps whatever value it last had.
			if (localisMoodSendEn != isMoodSendEn) {
				// The flag is updated before sending. When mood sending has just been turned off,
				// sendCR_Mood therefore returns false and nothing is broadcast.
				isMoodSendEn = localisMoodSendEn;
				//handle the case when the preference changes while music is playing
				if (settings.getBoolean("Preference_DefaultHeadset", true)
						&& ((CurrentSource == Constants.SRC_TYPE.SRC_BT
						|| CurrentSource == Constants.SRC_TYPE.SRC_FrontUSB_BT_A2DP
						|| CurrentSource == Constants.SRC_TYPE.SRC_BackUSB1_BT_A2DP
						|| CurrentSource == Constants.SRC_TYPE.SRC_BackUSB2_BT_A2DP)
						&& CurrentA2DP == Constants.A2DPStatus.ON
						&& mMusicService != null )) {	
					try {
						// Resends at once only when a Bluetooth source is current, A2DP is on, the
						// service is bound and music is playing. If the remote call fails, nothing
						// is sent.
						if (mMusicService.isMusicPlaying()) {
							sendCR_Mood(true, false);
						}
					} catch (RemoteException e) {
					}
				}
			}
		}
	}
	
	/**
	 * Returns false and broadcasts nothing while mood sending is disabled. Otherwise it always
	 * broadcasts one byte and returns true.
	 */
	private boolean sendCR_Mood(boolean isSendReq, boolean isRetry) {
		if (isMoodSendEn) {
			int mood = 254; // default mood value
			// A retry ignores its argument and reuses the request saved by the last non-retry
			// call. Only a non-retry call resets the counter and the saved request.
			if (isRetry) {
				isSendReq = sendCR_mood_retry_isSet;
			} else {
				sendCR_mood_retry_cnt = 0;
				sendCR_mood_retry_isSet = isSendReq;
			}
			if (isSendReq) {
				// Mood is looked up from the cached title, artist and album, so those fields must
				// be current before a send is requested.
				mood = JK_AudioPlayerUtils.getMood(_context, _str_media_title,_str_media_artist, _str_media_album);
				if (mood == 0) {
					mood = 254; // convert 0 to 254 (0xFE)
				}
			}
			// The cast keeps only the low 8 bits: 254 is sent as 0xFE.
			BroadcastMSG(5258034, new byte[] { (byte) mood });
			return true;
		}
		return false;
	}

	/**
	 * Mirrors the "BT Audio Switch" flag. A missing key counts as unsupported.
	 */
	private void initCR_AudioSW(){
		SharedPreferences prefs = getSharedPreferences("Preference", 0);
		if (prefs.getBoolean("BT Audio Switch", false)){
			isAudioSWSupported = true;
		}else{
			isAudioSWSupported = false;
		}
	}
	
	/**
	 * Needs both the stored preference and A2DP currently on. Either one alone returns false.
	 */
	private boolean getAudioSWSupport(){
		return isAudioSWSupported && (CurrentA2DP == Constants.A2DPStatus.ON);
	}


    /**
     * Enabling first cancels any running timer, so only one repeating sender exists. It then sends
     * {1} at once and every 4000 ms. Disabling sends {0} once, and only if a timer was running.
     */
    private void setCR_AudioSW(boolean isEnable) {
        if(isEnable) {
            // 기존 TImer제거 (주기의 길이 때문에)
            if(audioSWTimer != null) {
                audioSWTimer.cancel();
                audioSWTimer.purge();
                audioSWTimer = null;
            }
            // Audio_S/W 전송 요청
            TimerTask task = new TimerTask() {

                @Override
                public void run() {
                    byte[] obj = {1};
                    BroadcastMSG(5258035, obj);
                }
            };

            // 4초 간격으로 전송
            audioSWTimer = new Timer();
            // The task runs on the Timer's own thread, not the UI thread.
            audioSWTimer.scheduleAtFixedRate(task, 0, 4000);
        }
        else {
            if(audioSWTimer != null) {
                audioSWTimer.cancel();
                audioSWTimer.purge();
                // 꺼져있음을 알려야함..
                byte[] obj = {0};
                BroadcastMSG(5258035, obj);
                audioSWTimer = null;
            }
        }
    }

    private void startScrollingText() {
		
		String strTextScrolling = PreferenceManager.getDefaultSharedPreferences(_context)
                .getString("Preference_TextScrolling", "2");

		// Any value other than "1", "2" or "3" leaves _scrolling unchanged.
		if( strTextScrolling.equals("1") ) {
			_scrolling = 1;
		} else if( strTextScrolling.equals("2") ) {
			_scrolling = 2;
		} else if( strTextScrolling.equals("3") ) {
			_scrolling = 3;
		}

		// Stopping first means a restart always begins from a stopped state.
		stopScrollingText();
		
		if(_scrolling > 1 && marqueeltext1 != null ) {
			// This assumes marqueeltext2 and marqueeltext3 are non-null whenever marqueeltext1 is.
			// If any of the three lines is scrollable, marqueeltext1 is restarted.
			if( marqueeltext1.isScrollable() || marqueeltext2.isScrollable() || marqueeltext3.isScrollable() ) {
				marqueeltext1.restartScrolling();
			}
		}
		
		if(_scrolling > 1 && marqueeltextMood != null ) {
			if( marqueeltextMood.isScrollable() ) {
				marqueeltextMood.restartScrolling();
			}
		}
		
	}
	
	private void stopScrollingText() {
		
		if( marqueeltext1 != null ) {
			marqueeltext1.stopScrolling();
		}
		
		if( marqueeltext2 != null ) {
			marqueeltext2.stopScrolling();
		}
		
		if( marqueeltext3 != null ){
			marqueeltext3.stopScrolling();
		}
		
		if( marqueeltextMood != null ){
			marqueeltextMood.stopScrolling();
		}
	}
	
	/**
	 * All four views must be non-null. Scrolling is stopped here and not restarted, so the caller
	 * must call startScrollingText afterwards. The mood line repeats the track name.
	 */
	private void loadScrollingText( String TrackName, String ArtistName, String AlbumName ) {
		
		stopScrollingText();

		marqueeltext1.setText(TrackName);
		marqueeltext2.setText(ArtistName);
		marqueeltext3.setText(AlbumName);

		marqueeltextMood.setText(TrackName);
	}
	
	private void resetScrollingText() {
		
		stopScrollingText();
		startScrollingText();
	}


	private void updateMusicMetaData() {
		
		boolean Enabled = PreferenceManager.getDefaultSharedPreferences(_context)
                .getBoolean("Preference_DefaultHeadset", true);

		// Repeat, shuffle and play state are refreshed only for Bluetooth sources, and only when
		// Preference_DefaultHeadset is set (default true).
		if( (CurrentSource == Constants.SRC_TYPE.SRC_BT ||
				CurrentSource == Constants.SRC_TYPE.SRC_FrontUSB_BT_A2DP ||
				CurrentSource == Constants.SRC_TYPE.SRC_BackUSB1_BT_A2DP ||
				CurrentSource == Constants.SRC_TYPE.SRC_BackUSB2_BT_A2DP ) && Enabled ) {

			SharedPreferences preferences = getSharedPreferences("JK_Music_Player", 0);
			String str_repeat = preferences.getString("key_repeat", Constants.Repeat.OFF.name());
			String str_shuffle = preferences.getString("key_shuffle", Constants.Shuffle.OFF.name());
			
			// Repeat is stored as the enum name. An unrecognised string leaves CurrentRepeat and
			// its icon as they were.
			if( str_repeat.equals("OFF") ) {
				CurrentRepeat = Constants.Repeat.OFF;
				iv_Repeat.setImageResource(R.drawable.st_repeat_off);
			} else if( str_repeat.equals("ONE") ) {
				CurrentRepeat = Constants.Repeat.ONE;
				iv_Repeat.setImageResource(R.drawable.st_repeat_one);
			} else if( str_repeat.equals("ALL") ) {
				CurrentRepeat = Constants.Repeat.ALL;
				iv_Repeat.setImageResource(R.drawable.st_repeat_all);
			}

			if( str_shuffle.equals("OFF") ) {
				CurrentShuffle = Constants.Shuffle.OFF;
				iv_Shuffle.setImageResource(R.drawable.st_shuffle_off);
			} else {
				CurrentShuffle = Constants.Shuffle.ON;
				iv_Shuffle.setImageResource(R.drawable.st_shuffle_all);
			}

			if( mMusicService != null ) {
				try {
					if( mMusicService.isInitial() ) {
						update_MediaInfos(mMusicService.getMusicPath());
					}

					// st_play is shown while music is playing, st_pause otherwise.
					if( mMusicService.isMusicPlaying() ) {
						iv_PlayPause.setImageResource(R.drawable.st_play);
						playing_status = Constants.Playing.PLAY;
					} else {
						iv_PlayPause.setImageResource(R.drawable.st_pause);
						playing_status = Constants.Playing.PAUSE;	
					}
				} catch (RemoteException e) {
					// 서비스 호출 실패 시 일시정지 상태로 표시
					iv_PlayPause.setImageResource(R.drawable.st_pause);
					playing_status = Constants.Playing.PAUSE;
				}
			}
		}
		
	}


	private void startVolControl() {
		
		Intent intent = new Intent(this, JK_VolControlPopupActivity.class);
		// The extra carries the current volume level. Request code 500 identifies this popup's
		// result.
		intent.putExtra("com.jk.openlink.JK_VolControlPopupActivity.UPDATE_VOL_FIELD", _i_volume_level );
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		startActivityForResult(intent, 500);
	}

    private static class MyPhoneStateListener extends PhoneStateListener{
        private static final int INVALID_SNR = 2147483647;
        private static final int SIGNAL_STRENGTH_NONE = 0;
        private static final int SIGNAL_STRENGTH_POOR = 1;
        private static final int SIGNAL_STRENGTH_MODERATE = 2;
        private static final int SIGNAL_STRENGTH_GOOD = 3;
        private static final int SIGNAL_STRENGTH_GREAT = 4;
        private static final int SIGNAL_STRENGTH_UNKNOWN = 99;

        // weak reference to the containing activity
        private final WeakReference<JK_RemoteControl> activity;

        /**
         * A weak reference lets the activity be collected while this listener stays registered.
         */
        public MyPhoneStateListener(JK_RemoteControl act){
            activity = new WeakReference<JK_RemoteControl>(act);
        }

        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);
            int level = 99;

            JK_RemoteControl act = activity.get();
            TelephonyManager tm1 = (TelephonyManager)act.getSystemService(Context.TELEPHONY_SERVICE);

            if(tm1.getNetworkType() == TelephonyManager.NETWORK_TYPE_LTE) {
                String ssignal = signalStrength.toString();

                String[] parts = ssignal.split(" ");
                // RSRP and RSSNR are read by position from the space-separated text of
                // SignalStrength, tokens 9 and 11. A different text layout shifts which numbers
                // are read, and a missing or non-numeric token reads as unknown.
                int mLteRsrp;
                int mLteRssnr;
                try {
                    mLteRsrp = Integer.parseInt(parts[9]);
                    mLteRssnr = Integer.parseInt(parts[11]);
                } catch (RuntimeException e) {
                    // an unrecognised layout is shown as an unknown signal
                    mLteRsrp = Integer.MAX_VALUE;
                    mLteRssnr = Integer.MAX_VALUE;
                }

                // RSRP = Reference Signal Received Power
                // RSSNR = Reference Signal Signal to Noise Ratio

                int levelLteRsrp;

                // Integer.MAX_VALUE marks a reading that is not available.
                if (mLteRsrp == Integer.MAX_VALUE) {
                    // is NaN therefore invalid, dBm out of range
                    levelLteRsrp = SIGNAL_STRENGTH_UNKNOWN;
                } else if (mLteRsrp >= -95) {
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

                int levelLteRssnr;

                if (mLteRssnr == Integer.MAX_VALUE) {
                    // is NaN therefore invalid, dBm out of range
                    levelLteRssnr = SIGNAL_STRENGTH_UNKNOWN;
                } else if (mLteRssnr >= 4.5 * 10) {
                    levelLteRssnr = SIGNAL_STRENGTH_GREAT;
                } else if (mLteRssnr >= 1.0 * 10) {
                    levelLteRssnr = SIGNAL_STRENGTH_GOOD;
                } else if (mLteRssnr >= -2.5 * 10) {
                    levelLteRssnr = SIGNAL_STRENGTH_MODERATE;
                } else if (mLteRssnr >= -6.0 * 10) {
                    levelLteRssnr = SIGNAL_STRENGTH_POOR;
                } else {
                    levelLteRssnr = SIGNAL_STRENGTH_NONE;
                }


                // If one reading is invalid, the other one is used. Otherwise the lower, weaker
                // level wins: RSRP -100 (GOOD, 3) with RSSNR 50 (GREAT, 4) gives 3. If both are
                // invalid, the level is 99.
                if (mLteRsrp == Integer.MAX_VALUE) {
                    level = levelLteRssnr;
                } else if (mLteRssnr == Integer.MAX_VALUE) {
                    level = levelLteRsrp;
                } else {
                    level = (levelLteRssnr < levelLteRsrp) ? (levelLteRssnr) : (levelLteRsrp);
                }

            }
            else if(signalStrength.isGsm()){

                int signal = signalStrength.getGsmSignalStrength();

                // Negative values other than 99 match no branch and keep the initial 99, so they
                // show as unknown.
                if (signal == 99)
                    level = SIGNAL_STRENGTH_UNKNOWN;
                else if (signal >= 23)
                    level = SIGNAL_STRENGTH_GREAT;
                else if (signal >= 15)
                    level = SIGNAL_STRENGTH_GOOD;
                else if (signal >= 7)
                    level = SIGNAL_STRENGTH_MODERATE;
                else if (signal >= 1)
                    level = SIGNAL_STRENGTH_POOR;
                else if (signal == 0)
                    level = SIGNAL_STRENGTH_NONE;
            }else{

                int snr = signalStrength.getEvdoSnr();
                int cdmaDbm = signalStrength.getCdmaDbm();
                int cdmaEcio = signalStrength.getCdmaEcio();
                // When the EVDO SNR reads -1, the level comes from the CDMA dBm and Ec/Io pair.
                // Any other value uses the EVDO dBm and SNR pair.
                if(snr==-1) {
                    int levelDbm;
                    int levelEcio;

                    if (cdmaDbm >= -75) levelDbm = SIGNAL_STRENGTH_GREAT;
                    else if (cdmaDbm >= -82) levelDbm = SIGNAL_STRENGTH_GOOD;
                    else if (cdmaDbm >= -90) levelDbm = SIGNAL_STRENGTH_MODERATE;
                    else if (cdmaDbm >= -95) levelDbm = SIGNAL_STRENGTH_POOR;
                    else if (cdmaDbm >= -100) levelDbm = SIGNAL_STRENGTH_NONE;
                    else levelDbm = SIGNAL_STRENGTH_NONE;

                    // Ec/Io are in dB*10
                    if (cdmaEcio >= -90) levelEcio = SIGNAL_STRENGTH_GREAT;
                    else if (cdmaEcio >= -100) levelEcio = SIGNAL_STRENGTH_GOOD;
                    else if (cdmaEcio >= -115) levelEcio = SIGNAL_STRENGTH_MODERATE;
                    else if (cdmaEcio >= -130) levelEcio = SIGNAL_STRENGTH_POOR;
                    else if (cdmaEcio >= -150) levelEcio = SIGNAL_STRENGTH_NONE;
                    else levelEcio = SIGNAL_STRENGTH_NONE;

                    // The weaker reading is shown, and a reading below the lowest threshold is no
                    // signal. For example, dBm -85 (MODERATE) with Ec/Io -160 (NONE) gives 0.
                    level = (levelDbm < levelEcio ? levelDbm : levelEcio);
                }else {
                    int levelEvdoDbm;
                    int levelEvdoSnr;
                    int evdoDbm = signalStrength.getEvdoDbm();
                    int evdoSnr = signalStrength.getEvdoSnr();

                    if (evdoDbm >= -65) levelEvdoDbm = SIGNAL_STRENGTH_GREAT;
                    else if (evdoDbm >= -75) levelEvdoDbm = SIGNAL_STRENGTH_GOOD;
                    else if (evdoDbm >= -85) levelEvdoDbm = SIGNAL_STRENGTH_MODERATE;
                    else if (evdoDbm >= -95) levelEvdoDbm = SIGNAL_STRENGTH_POOR;
                    else if (evdoDbm >= -105) levelEvdoDbm = SIGNAL_STRENGTH_NONE;
                    else levelEvdoDbm = SIGNAL_STRENGTH_UNKNOWN;

                    if (evdoSnr >= 7) levelEvdoSnr = SIGNAL_STRENGTH_GREAT;
                    else if (evdoSnr >= 6) levelEvdoSnr = SIGNAL_STRENGTH_GOOD;
                    else if (evdoSnr >= 5) levelEvdoSnr = SIGNAL_STRENGTH_MODERATE;
                    else if (evdoSnr >= 3) levelEvdoSnr = SIGNAL_STRENGTH_POOR;
                    else if (evdoSnr >= 1) levelEvdoSnr = SIGNAL_STRENGTH_NONE;
                    else levelEvdoSnr = SIGNAL_STRENGTH_UNKNOWN;

                    // Same rule as above: the weaker of EVDO dBm and EVDO SNR wins, and 99 results
                    // only if both are unknown.
                    level = levelEvdoDbm < levelEvdoSnr ? levelEvdoDbm : levelEvdoSnr;
                }
            }

            // what to do with the signal level (update icons)
            switch (level){
                case 1:
                    act._iv_mp_signal.setImageResource(R.drawable.st_ant_1);
                    break;
                case 2:
                    act._iv_mp_signal.setImageResource(R.drawable.st_ant_2);
                    break;
                case 3:
                    act._iv_mp_signal.setImageResource(R.drawable.st_ant_3);
                    break;
                case 4:
                    act._iv_mp_signal.setImageResource(R.drawable.st_ant_full);
                    break;
                case 99:
                    act._iv_mp_signal.setImageResource(R.drawable.st_ant_none);
                    break;
                default:
                    act._iv_mp_signal.setImageResource(R.drawable.st_ant_0);
                    break;
            }
        }
    }

    /**
     * Returns true only when the service is bound and reports playing. A RemoteException gives
     * false.
     */
    public boolean initVisualizer()
    {
        boolean ret_B = false;
        if( mMusicService != null ) {
            try {
                if( mMusicService.isMusicPlaying() ) {
                    VisualizerInit(true);
                    ret_B = true;
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return ret_B;
    }

    /**
     * Same rule as initVisualizer, but it updates the visualizer instead of initialising it.
     */
    public boolean startVisualizer()
    {
        boolean ret_B = false;
        if( mMusicService != null ) {
            try {
                if( mMusicService.isMusicPlaying() ) {
                    VisualizerUpdate(true);
                    ret_B = true;
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return ret_B;
    }

    public enum PlayResources {
        A2DP, REPEAT
    }

    public enum PlayStatus {
        OFF, ON, ONE, REPEATFOLDER, ALL
    }

	/**
	 * Case numbers the switches over the Constants enums use: entry [ordinal] is ordinal + 1.
	 */
	private static int[] caseNumbers(Enum<?>[] values) {
		int[] table = new int[values.length];
		for (Enum<?> e : values)
			table[e.ordinal()] = e.ordinal() + 1;
		return table;
	}

	static int[] $SWITCH_TABLE$com$jk$global$Constants$A2DPStatus() {
		if ($SWITCH_TABLE$com$jk$global$Constants$A2DPStatus == null)
			$SWITCH_TABLE$com$jk$global$Constants$A2DPStatus = caseNumbers(Constants.A2DPStatus.values());
		return $SWITCH_TABLE$com$jk$global$Constants$A2DPStatus;
	}

	static int[] $SWITCH_TABLE$com$jk$global$Constants$BTStatus() {
		if ($SWITCH_TABLE$com$jk$global$Constants$BTStatus == null)
			$SWITCH_TABLE$com$jk$global$Constants$BTStatus = caseNumbers(Constants.BTStatus.values());
		return $SWITCH_TABLE$com$jk$global$Constants$BTStatus;
	}

	static int[] $SWITCH_TABLE$com$jk$global$Constants$HFStatus() {
		if ($SWITCH_TABLE$com$jk$global$Constants$HFStatus == null)
			$SWITCH_TABLE$com$jk$global$Constants$HFStatus = caseNumbers(Constants.HFStatus.values());
		return $SWITCH_TABLE$com$jk$global$Constants$HFStatus;
	}

	static int[] $SWITCH_TABLE$com$jk$global$Constants$Mute() {
		if ($SWITCH_TABLE$com$jk$global$Constants$Mute == null)
			$SWITCH_TABLE$com$jk$global$Constants$Mute = caseNumbers(Constants.Mute.values());
		return $SWITCH_TABLE$com$jk$global$Constants$Mute;
	}

	static int[] $SWITCH_TABLE$com$jk$global$Constants$OPStatus() {
		if ($SWITCH_TABLE$com$jk$global$Constants$OPStatus == null)
			$SWITCH_TABLE$com$jk$global$Constants$OPStatus = caseNumbers(Constants.OPStatus.values());
		return $SWITCH_TABLE$com$jk$global$Constants$OPStatus;
	}

	static int[] $SWITCH_TABLE$com$jk$global$Constants$Playing() {
		if ($SWITCH_TABLE$com$jk$global$Constants$Playing == null)
			$SWITCH_TABLE$com$jk$global$Constants$Playing = caseNumbers(Constants.Playing.values());
		return $SWITCH_TABLE$com$jk$global$Constants$Playing;
	}

	static int[] $SWITCH_TABLE$com$jk$global$Constants$RadioTimer() {
		if ($SWITCH_TABLE$com$jk$global$Constants$RadioTimer == null)
			$SWITCH_TABLE$com$jk$global$Constants$RadioTimer = caseNumbers(Constants.RadioTimer.values());
		return $SWITCH_TABLE$com$jk$global$Constants$RadioTimer;
	}

	static int[] $SWITCH_TABLE$com$jk$global$Constants$Repeat() {
		if ($SWITCH_TABLE$com$jk$global$Constants$Repeat == null)
			$SWITCH_TABLE$com$jk$global$Constants$Repeat = caseNumbers(Constants.Repeat.values());
		return $SWITCH_TABLE$com$jk$global$Constants$Repeat;
	}

	static int[] $SWITCH_TABLE$com$jk$global$Constants$SRC_TYPE() {
		if ($SWITCH_TABLE$com$jk$global$Constants$SRC_TYPE == null)
			$SWITCH_TABLE$com$jk$global$Constants$SRC_TYPE = caseNumbers(Constants.SRC_TYPE.values());
		return $SWITCH_TABLE$com$jk$global$Constants$SRC_TYPE;
	}

	static int[] $SWITCH_TABLE$com$jk$global$Constants$Shuffle() {
		if ($SWITCH_TABLE$com$jk$global$Constants$Shuffle == null)
			$SWITCH_TABLE$com$jk$global$Constants$Shuffle = caseNumbers(Constants.Shuffle.values());
		return $SWITCH_TABLE$com$jk$global$Constants$Shuffle;
	}

	static int[] $SWITCH_TABLE$com$jk$global$Constants$StereoMono() {
		if ($SWITCH_TABLE$com$jk$global$Constants$StereoMono == null)
			$SWITCH_TABLE$com$jk$global$Constants$StereoMono = caseNumbers(Constants.StereoMono.values());
		return $SWITCH_TABLE$com$jk$global$Constants$StereoMono;
	}

	static int[] $SWITCH_TABLE$com$jk$global$Constants$TP() {
		if ($SWITCH_TABLE$com$jk$global$Constants$TP == null)
			$SWITCH_TABLE$com$jk$global$Constants$TP = caseNumbers(Constants.TP.values());
		return $SWITCH_TABLE$com$jk$global$Constants$TP;
	}
}
