package com.jk.openlink.voicectrl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.jk.tools.NotificationMediaPlayer;
import java.util.ArrayList;
import java.util.Timer;

/**
 * Silences the lint warning for Handler subclasses declared as inner classes of this activity.
 */
@SuppressLint({ "HandlerLeak" })
public class JK_Voice extends Activity {
	
    protected static final String TAG = JK_Voice.class.getSimpleName();
	// Compile-time constant, so any code guarded by it is left out of the build while it is false.
	protected static final boolean DEBUG = false;
	// Message codes run 0 to 17 and must stay distinct, since each code picks one branch when a
	// message is handled.
	private static final int MSG_START_SEARCH = 0;
	private static final int MSG_RETRY_SEARCH = 1;
	private static final int MSG_GOOGLE_RESULTS = 2;
	private static final int MSG_START_GOOGLE_MUSIC_SEARCH = 3;
	private static final int MSG_START_iSPEECH = 4;
	private static final int MSG_END = 5;
	private static final int MSG_TRY_AGAIN = 6;
	private static final int MSG_EXIT = 7;
	private static final int MSG_TTS_RESULTS_NUM = 8;
	private static final int MSG_CMDLIST_WAIT = 9;
	private static final int MSG_CMDLIST_END = 10;
	private static final int MSG_ERROR_NETWORK = 11;
	private static final int MSG_MOOD = 12;
	private static final int MSG_TIMEOUT = 13;
	private static final int MSG_START = 14;
	private static final int MSG_TTS_DIALOG = 15;
	private static final int MSG_TTS_DOWNLOAD = 16;
	private static final int MSG_TTS_INIT_ERROR = 17;

	private static final int TTS_START = 0;
	private static final int TTS_RESULT = 1;
	private static final int TTS_PLAY = 2;
	private static final int TTS_EXIT = 3;

	// Values run 0 to 13 but are declared out of numeric order, so read the number rather than the
	// position. Keep them distinct, including 2, 8, 9 and 11 declared further down.
	private static final int STATE_ISPEECH_INIT = 0;
	private static final int STATE_ISPEECH_RECORDING = 1;
	private static final int STATE_ISPEECH_RECOGNITION_COMPLETE = 3;
	private static final int STATE_CMD_LIST = 4;
	private static final int STATE_TTS_CONF = 5;
	private static final int STATE_GOOGLE_INIT = 6;
	private static final int STATE_GOOGLE_RECORDING = 7;
	private static final int STATE_TTS_INIT = 10;
	private static final int STATE_ISPEECH_RECORDING_COMPLETE = 2;
	private static final int STATE_TTS_END = 12;
	private static final int STATE_GOOGLE_RECORDING_COMPLETE = 8;
	private static final int STATE_GOOGLE_RECOGNITION_COMPLETE = 9;
	private static final int STATE_EXIT = 13;
	private static final int STATE_TTS_SPEAK = 11;

	private String[] listen_cmd = null;
	private String[] search_cmd = null;
	private String[] search_num = null;
	private String[] rpt_shf_cmd = null;
	private String[] pst_cmd = null;
	private String[] carmode_cmd = null;
	private String[] mediaplayermode_cmd = null;
	private ArrayList<String> googleMusicSearchResults = null;

	private AudioManager AudioCtrl = null;

	private NotificationMediaPlayer mPlayer = null;

	private Context mContext = null;
	private Thread mErrorThread = null;
	private Thread mNetworkThread = null;

	private Intent Voice_intent = new Intent();
	// -1 lies outside every STATE_ value, so it means no state has been entered yet.
	private int mState = -1;
	// -1 means unset, as with _startmode.
	private int _mode = -1;
	private int _search = 0;
	private int _startmode = -1;
	private int _iSpeechRetry = 0;
	private int _GoogleMusicSearchRetry = 0;
	private int googleMusicSearchResultIndex = 0;
	private int language = 0;
	// Starts true, so the activity counts as destroyed until something clears this flag.
	private boolean isDestroyed = true;
	private boolean isStop = false;
	private boolean isGoogleReconizerAvailable = false;
	private boolean isSearchSingleWord = false;
	private boolean isError = false;
	private boolean isCancel = false;
	private boolean isBTSource = false;
	private boolean isMusicAvailable = false;

	private boolean isJB = false;

	// Static final and false, so any branch that depends on it can never run as written.
	protected static final boolean isUseGoogleLang = false;

	private SpeechRecognizer _GoogleRecognizerCommand = null;
	private SpeechRecognizer _GoogleRecognizerMusicSearch = null;

	private TextToSpeech _syn = null;

	// Equals this class's package name.
	private String TTS_KEY = "com.jk.openlink.voicectrl";

	private String googleLanguage = null;

	private TextView uiTexttitle = null;
	private TextView uiTextLanguage = null;
	private Button uiBtnCmdList = null;
	private ProgressBar uiProgressBar = null;
	private ImageView uiMic = null;
	private ImageView uiLogo = null;
	private ImageView uiTTS = null;
	private ImageView uibottom = null;
	private ListView uiList = null;
	private RelativeLayout uiListLayout = null;

	private FrameLayout uiBtnCmdListLayout = null;
	
	private AnimationDrawable AnimeTTS = null;

	private Cursor title_cur = null;
	private Cursor artist_cur = null;
	private Cursor album_cur = null;
	private Cursor music_cur = null;
	private Cursor pname_cur = null;
	private Cursor pnum_cur = null;

	private String googlePackageName = null;
	private String googleServiceName = null;
	private String uiRecordingText = null;
	private String pName = null;

	private Timer timer = null;

	private Timer speechTimeOutTimer = null;

	private SharedPreferences prefs = null;
	private SharedPreferences.Editor editor = null;

	private Object mutex = new Object();

}
