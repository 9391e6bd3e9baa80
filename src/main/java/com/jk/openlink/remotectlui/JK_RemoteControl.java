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

/**
 * Activity that holds the remote-control screen's widgets, cached status values, timers, receivers
 * and service bindings.
 */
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
	 */
	public static boolean browse_status = false;
	public static boolean browse_list = false;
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
	private TextView tv_soucename;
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
	
	private Handler uiHandler;
	private Animation animDown;
	private Animation animUp;
	private FBIFBoundService FBIFboundservice;
	
	boolean isFBIFBound;
	protected static final String tag = "My Tag";
	
	private int _track_id;
	
	private Cursor _cursor;
	private Dialog _dialog;
	private JK_Media_Infos _jk_Media_Infos;
	private Runnable _r;
	
	private boolean _b_nodisk;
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
 		
	private int _i_volume_level;
	
	private boolean _b = false;
	
	
	
	// new main screen elements :)
	private RelativeLayout _rl_main;
	ImageView _iv_homebutton;
	ImageView _iv_menubutton;
	RelativeLayout _rl_home_menu_btns;
	
	private MyPhoneStateListener MyListener;
	private TelephonyManager Tel;
	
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
	
	/**
	 * Initialised while the activity is being constructed, so it refers to this activity before
	 * onCreate runs. Calls that need an attached Context must not be made through it before then.
	 */
	Context _context = this;
	private boolean bNoMedia = false;
	
	private MoodSelection mSelection = null;
	private MoodLayout _ml_mood = null;
	private CursorView _cv_mood = null;
	private AlbumArtSingleView _aasv_mood = null;
	private MoodLayout.CursorListener _cl_mood = null;
	
	private boolean isMood = false;
	private boolean isMoodSendEn = false;

	private boolean isAudioSWSupported = false;
	
	int iScrolling = 1;
	
	private String str_SongTitle = "";
	private String str_Artist = "";
	private String str_Albumn = "";
	private String str_FrequencyNum = "";
	private String str_Station = "";
	private String str_Station_sub = "";
	private String str_GeneralStatus = "";
	
	/**
	 * Starting state before any status is received. Everything is off, the source is CD audio and
	 * the pre-EQ is "FLAT".
	 */
	Constants.A2DPStatus CurrentA2DP = Constants.A2DPStatus.OFF;
	Constants.HFStatus CurrentHF = Constants.HFStatus.OFF;
	Constants.BTStatus CurrentBT = Constants.BTStatus.OFF;
	Constants.OPStatus CurrentOP = Constants.OPStatus.OFF;
	Constants.Repeat CurrentRepeat = Constants.Repeat.OFF;
	Constants.Shuffle CurrentShuffle = Constants.Shuffle.OFF;
	/**
	 * Boxed Boolean, unlike the other flags, so it can hold null. Unboxing a null here throws.
	 */
	Boolean CurrentOrientation = false;
	Constants.StereoMono CurrentStereoMono = Constants.StereoMono.Mono;
	Constants.RadioTimer CurrentRadioTimer = Constants.RadioTimer.OFF;
	Constants.TP CurrentTP = Constants.TP.OFF;
	String CurrentPreEq = "FLAT";
	private Constants.SRC_TYPE CurrentSource = Constants.SRC_TYPE.SRC_CDAUDIO;
	
	/**
	 * Starts true, so the screen counts as loading until this is cleared.
	 */
	private boolean UILoading_status = true;
	private boolean front_exist = false;
	private boolean bluetooth_request = false;
	/**
	 * Starts true, so first-load handling applies to the first pass only once it is cleared.
	 */
	private boolean bFirstloaded = true;
	private boolean bReconnectionShow = false;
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
	/**
	 * Must match the length of AvailableSourceList below, because the two are declared separately.
	 * Changing only one lets a count-driven loop run past the end of the array, or stop short of
	 * its last slots.
	 */
	private int TotalAvailableSourceList = 50;
	/**
	 * Holds 50 slots that are all null until filled, so readers must check each entry before using
	 * it.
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

	private int sendCR_mood_retry_cnt;
	private boolean sendCR_mood_retry_isSet;
	

	private  AlertDialog _dlg_volume;
	

	PopWindowActivity mPopWindowActivity;

	

	private int CurrentViewFlipperIndex;
	
	private Constants.Playing playing_status;
	private Constants.Playing voice_previous_playstate;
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


	byte[] msg_ar_byte;
	byte[] tempbyte;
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
	
	

}
