/*
 * Runs one voice-control session as an Activity. It speaks prompts through TextToSpeech, listens
 * with a SpeechRecognizer bound to a recognition service from a com.google.android package, and
 * matches the recognised phrases against localized command arrays or against title, artist, album
 * and contact lookups. Control moves through uiHandler messages posted by TTS completion
 * callbacks, recognizer listeners, timers and worker threads, and each handler case picks the next
 * prompt or listening step. A shared phase value, mState, guarded by mutex, lets cancels and late
 * callbacks tell current events from stale ones. MSG_END and MSG_EXIT both reach end(), which
 * releases resources and returns the result Intent.
 */
package com.jk.openlink.voicectrl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.jk.openlink.R;
import com.jk.openlink.controller.JK_BKService;
import com.jk.openlink.controller.JK_Log;
import com.jk.tools.NotificationMediaPlayer;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The lint suppression covers the anonymous Handler subclass stored in uiHandler. end() and
 * onDestroy remove its queued messages and null the field, and every poster in this class checks
 * uiHandler for null, so nothing is delivered after teardown.
 */
@SuppressLint({ "HandlerLeak" })
public class JK_Voice extends Activity {
	
    protected static final String TAG = JK_Voice.class.getSimpleName();
	protected static final boolean DEBUG = false;
	// Message codes for uiHandler. Each is posted from a TTS callback, recognizer listener, timer,
	// worker thread or dialog button and handled on the main thread, so all prompts, UI changes
	// and recognizer starts happen there. The values only need to be distinct within this handler.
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

	// Selectors for tts(). Each becomes an utterance id suffix (.START, .RESULT, .PLAY, .EXIT),
	// and the completion listener set up in ConfTTS maps that suffix to the next message: search
	// listening, command listening, MSG_END or MSG_EXIT. Choosing the selector therefore decides
	// what happens once the spoken text ends.
	private static final int TTS_START = 0;
	private static final int TTS_RESULT = 1;
	private static final int TTS_PLAY = 2;
	private static final int TTS_EXIT = 3;

	// Phase codes stored in mState through setVoiceState. Code only tests them for equality, never
	// for order, so the values just need to stay distinct. Cancel switches on them to decide what
	// to stop, and the TTS callbacks act only while the phase is STATE_TTS_SPEAK.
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

	// Localized command word arrays loaded by createList for the launch mode and prompt language.
	// setGoogleResults matches upper-cased recognizer text against them by array index, so the
	// element order in each resource array defines which command an index stands for.
	private String[] listen_cmd = null;
	private String[] search_cmd = null;
	private String[] search_num = null;
	private String[] rpt_shf_cmd = null;
	private String[] pst_cmd = null;
	private String[] carmode_cmd = null;
	private String[] mediaplayermode_cmd = null;
	// Holds, at different times, the raw recognizer phrases, the narrowed candidate list built by
	// setSearchResult, contact names sharing a word with the phrase, or localized phone-type
	// labels built by getPhoneNum. MSG_GOOGLE_RESULTS and MSG_TTS_RESULTS_NUM read whichever list
	// is current, and googleMusicSearchResultIndex points into it.
	private ArrayList<String> googleMusicSearchResults = null;

	// Used to clear the microphone mute, to mute the microphone around the recording tone, and to
	// test whether Bluetooth A2DP output is on when deciding if the recording tone plays.
	private AudioManager AudioCtrl = null;

	// The single tone player. Each play*Tone method stops and releases the previous player before
	// creating a new one, the tone threads release it after completion, and end() releases
	// whatever is left.
	private NotificationMediaPlayer mPlayer = null;

	// Application context set in init(); used to create the recognizers and TTS engine, read
	// preferences, run the cursor queries and launch the TTS settings screen.
	private Context mContext = null;
	// Short-lived thread started when the accept or error tone completes; it waits 100 ms,
	// releases the player and posts MSG_END or MSG_EXIT. end() interrupts it and joins for up to
	// 200 ms.
	private Thread mErrorThread = null;
	// Worker that runs isNetworkAvailable off the main thread. checkNetwork replaces it after
	// interrupting the old one, and the thread clears this field itself when it finishes.
	private Thread mNetworkThread = null;

	// Result Intent returned through setResult in end(). Handler cases and setGoogleResults put
	// the voice_cmd and voice_music_Avail extras on it before the session finishes, and a later
	// putExtra with the same key replaces the earlier value.
	private Intent Voice_intent = new Intent();
	// Current phase, one of the STATE_ values, or -1 before the first setVoiceState. Accessed only
	// through getVoiceState and setVoiceState under mutex, because TTS callbacks and Timer threads
	// read it as well as the main thread.
	private int mState = -1;
	// Current dialog mode, first taken from the Voice Mode extra. Values 0 and 1 are command modes
	// with different command sets; setGoogleResults switches it to 2, 3, 4 or 5 for the title,
	// artist, album and contact searches, and MSG_CMDLIST_END restores the launch value.
	private int _mode = -1;
	// Voice Search extra, read only when the launch mode is 1 and 0 otherwise. When non-zero,
	// MSG_START_SEARCH refuses the title, artist and album searches and MSG_MOOD refuses its
	// command, both speaking a not-supported message and exiting.
	private int _search = 0;
	// Mode at launch. MSG_CMDLIST_END restores _mode to it after the command-list dialog, and the
	// onReadyForSpeech tone rule checks whether it is 1.
	private int _startmode = -1;
	// Number of command re-prompts used after a no-match. MSG_TRY_AGAIN allows two (values 0 and 1
	// pass its test), then speaks the not-recognised message and exits.
	private int _iSpeechRetry = 0;
	// Number of search re-prompts used. MSG_GOOGLE_RESULTS with no candidates and SearchnoMatch
	// both test and increment it, so failures of either kind count toward the same limit of two
	// re-prompts.
	private int _GoogleMusicSearchRetry = 0;
	// List position the user chose by speaking a number. setGoogleResults maps the matched number
	// word to 0..4, and MSG_TTS_RESULTS_NUM checks it against the current list size before use;
	// setSearchResult resets it to 0 whenever it rebuilds the list.
	private int googleMusicSearchResultIndex = 0;
	// Prompt language index from checkLanguage: 0 English, 1 Spanish, 2 French, 3 Italian, 4
	// German, matching the en, es, fr, it and de string prefixes. checkLanguage only returns
	// values 0 to 4, and every localized branch tests this field.
	private int language = 0;
	// Starts true and is set false near the end of init(); onDestroy sets it true again. Every ui*
	// helper does nothing while it is true, end() skips its cleanup, and the TTS callbacks ignore
	// completions, so UI and flow calls outside the live window are dropped.
	private boolean isDestroyed = true;
	// Set by onStop just before cancelling. setErrors then posts MSG_EXIT at once instead of
	// playing the error tone, so a session left in the background still finishes.
	private boolean isStop = false;
	// Result of checkGoogleRecognizer; both recognizer setup methods report error 1300 instead of
	// creating a recognizer when it is false.
	private boolean isGoogleReconizerAvailable = false;
	// Set by getLanguageText for the listed Chinese, Japanese and Korean tags and never cleared.
	// getScore then scores by character count instead of word count, and setSearchResult drops its
	// more-than-three-characters and more-than-one-word requirements for candidates.
	private boolean isSearchSingleWord = false;
	// Set by setErrors. Once true, Cancel does nothing, so a back press, touch, timeout or onStop
	// after an error cannot report a second error or start another error tone.
	private boolean isError = false;
	// Set once by Cancel through setCancel. Recognizer listeners, TTS callbacks, tts() and the
	// start methods check getCancel so that events arriving after a cancel do nothing.
	private boolean isCancel = false;
	// Voice Is BT extra, read only for launch mode 1. When true, TTS and all tones use
	// STREAM_MUSIC and the volume keys control that stream; otherwise TTS uses STREAM_VOICE_CALL
	// and tones use STREAM_ALARM.
	private boolean isBTSource = false;
	// Set when a search stored a play target or a phone number in the preferences. MSG_END copies
	// it into the result as voice_music_Avail.
	private boolean isMusicAvailable = false;

	// True on API 16 and later. It selects the RMS scaling in onRmsChanged and, with isBTSource
	// false, restricts when the recording tone plays.
	private boolean isJB = false;

	protected static final boolean isUseGoogleLang = false;

	// Two separate recognizers: one hears commands and spoken list numbers, the other hears search
	// phrases. Each Conf* method destroys and recreates its own instance, and each onResults
	// destroys it after use, so a fresh one is built before every listen.
	private SpeechRecognizer _GoogleRecognizerCommand = null;
	private SpeechRecognizer _GoogleRecognizerMusicSearch = null;

	// TTS engine created in ConfTTS; tts() speaks through it, and Cancel, end() and onDestroy stop
	// and shut it down.
	private TextToSpeech _syn = null;

	// Prefix of every utterance id. The completion listeners compare the full id, prefix plus
	// .START, .RESULT, .PLAY or .EXIT, ignoring case, to choose the next message.
	private String TTS_KEY = "com.jk.openlink.voicectrl";

	// Recognizer language tag from the Voice Lang preference, defaulting to en-US. It goes into
	// both recognizer intents, is mapped to a TTS Locale by getLocale, and to the prompt language
	// index by checkLanguage.
	private String googleLanguage = null;

	// Views looked up once in init(). uiInit, uiRecording, uiProcessing and uiTTS switch their
	// visibility to show the waiting, listening, processing and prompt screens.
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
	
	// Frame animation of the uiTTS image; uiTTS starts it whenever a prompt is shown.
	private AnimationDrawable AnimeTTS = null;

	// Query cursors kept in fields so end() and onDestroy can close any still open.
	// setSearchResult and getPhoneNum close and null each one on their normal paths, except
	// pnum_cur, which getPhoneNum leaves open when a contact has several numbers.
	private Cursor title_cur = null;
	private Cursor artist_cur = null;
	private Cursor album_cur = null;
	private Cursor music_cur = null;
	private Cursor pname_cur = null;
	private Cursor pnum_cur = null;

	// Package and class name of the chosen recognition service, found by checkGoogleRecognizer and
	// combined into the ComponentName both recognizers are created with.
	private String googlePackageName = null;
	private String googleServiceName = null;
	// Text uiRecording shows while listening. init() and MSG_CMDLIST_END set it to the say-command
	// text, and uiTTS overwrites it with each prompt, so the listening screen repeats the last
	// prompt.
	private String uiRecordingText = null;
	// Display name of the contact being called. When set, the result list holds that contact's
	// phone-type labels and a spoken number picks one of its numbers from pnum_cur; when null,
	// list entries are names or media phrases.
	private String pName = null;

	// Delayed microphone-unmute timer created when the recording tone completes; a new completion
	// cancels the previous one first.
	private Timer timer = null;

	// Watchdog that posts MSG_TIMEOUT when a recognizer phase lasts too long. It is guarded by
	// mutex and replaced on every phase change by startSpeechTimeOutTimer.
	private Timer speechTimeOutTimer = null;

	// Default shared preferences: the source of Voice Lang, and the store for search results under
	// Search Mode, Search What and Phone num.
	private SharedPreferences prefs = null;
	private SharedPreferences.Editor editor = null;

	// Lock for mState and speechTimeOutTimer, shared by main-thread code, the TTS callbacks and
	// Timer threads. It is a different lock from the one setCancel and getCancel use.
	private Object mutex = new Object();


	// Handlers
	private Handler							uiHandler					= new Handler() {
																			// Central dispatcher for the session: every step
																			// arrives here as a message code and runs on the
																			// main thread. Cases read _mode and language to pick
																			// strings, and a code without a case is ignored.
																			@Override
																			public void handleMessage(Message msg) {
																				// Reused to build the numbered result read-out in
																				// MSG_GOOGLE_RESULTS and in the contact branch of
																				// MSG_TTS_RESULTS_NUM.
																				StringBuilder string = null;
																				switch (msg.what) {
																					// Posted by setGoogleResults right after it switches
																					// _mode to a search mode. The contact mode 5 is
																					// handled first and returns, so the contact prompt
																					// is given whatever _search holds.
																					case MSG_START_SEARCH:
																						// first search prompt
																						if (_mode == 5) {
																							// The search recognizer is rebuilt before the prompt
																							// so it exists when the .START utterance finishes
																							// and MSG_START_GOOGLE_MUSIC_SEARCH calls
																							// startListening on it.
																							ConfGoogleRecognizer_MusicSearch();
																							if (language == 0) {
																								// The period is added only to the spoken text, not
																								// the screen text. TTS_START makes the end of this
																								// utterance post MSG_START_GOOGLE_MUSIC_SEARCH.
																								tts(getResources().getString(R.string.en_voice_say_contact) + ".", TTS_START);
																								uiTTS(getResources().getString(R.string.en_voice_say_contact));
																							} else if (language == 1) {
																								tts(getResources().getString(R.string.es_voice_say_contact) + ".", TTS_START);
																								uiTTS(getResources().getString(R.string.es_voice_say_contact));
																							} else if (language == 2) {
																								tts(getResources().getString(R.string.fr_voice_say_contact) + ".", TTS_START);
																								uiTTS(getResources().getString(R.string.fr_voice_say_contact));
																							} else if (language == 3) {
																								tts(getResources().getString(R.string.it_voice_say_contact) + ".", TTS_START);
																								uiTTS(getResources().getString(R.string.it_voice_say_contact));
																							} else if (language == 4) {
																								tts(getResources().getString(R.string.de_voice_say_contact) + ".", TTS_START);
																								uiTTS(getResources().getString(R.string.de_voice_say_contact));
																							}
																							break;
																						}
																						// A non-zero _search refuses the title, artist and
																						// album searches; the else branch speaks a
																						// not-supported message with TTS_EXIT.
																						if (_search == 0) {
																							ConfGoogleRecognizer_MusicSearch();
																							// The prompt follows the search mode
																							// setGoogleResults chose: 2 title, 3 artist, 4
																							// album.
																							switch (_mode) {
																								case 2:
																									if (language == 0) {
																										tts(getResources().getString(R.string.en_voice_say_title) + ".", TTS_START);
																										uiTTS(getResources().getString(R.string.en_voice_say_title));
																									} else if (language == 1) {
																										tts(getResources().getString(R.string.es_voice_say_title) + ".", TTS_START);
																										uiTTS(getResources().getString(R.string.es_voice_say_title));
																									} else if (language == 2) {
																										tts(getResources().getString(R.string.fr_voice_say_title) + ".", TTS_START);
																										uiTTS(getResources().getString(R.string.fr_voice_say_title));
																									} else if (language == 3) {
																										tts(getResources().getString(R.string.it_voice_say_title) + ".", TTS_START);
																										uiTTS(getResources().getString(R.string.it_voice_say_title));
																									} else if (language == 4) {
																										tts(getResources().getString(R.string.de_voice_say_title) + ".", TTS_START);
																										uiTTS(getResources().getString(R.string.de_voice_say_title));
																									}
																									break;
																								case 3:
																									if (language == 0) {
																										tts(getResources().getString(R.string.en_voice_say_artist) + ".", TTS_START);
																										uiTTS(getResources().getString(R.string.en_voice_say_artist));

																									} else if (language == 1) {
																										tts(getResources().getString(R.string.es_voice_say_artist) + ".", TTS_START);
																										uiTTS(getResources().getString(R.string.es_voice_say_artist));
																									} else if (language == 2) {
																										tts(getResources().getString(R.string.fr_voice_say_artist) + ".", TTS_START);
																										uiTTS(getResources().getString(R.string.fr_voice_say_artist));
																									} else if (language == 3) {
																										tts(getResources().getString(R.string.it_voice_say_artist) + ".", TTS_START);
																										uiTTS(getResources().getString(R.string.it_voice_say_artist));
																									} else if (language == 4) {
																										tts(getResources().getString(R.string.de_voice_say_artist) + ".", TTS_START);
																										uiTTS(getResources().getString(R.string.de_voice_say_artist));
																									}
																									break;
																								case 4:
																									if (language == 0) {
																										tts(getResources().getString(R.string.en_voice_say_album) + ".", TTS_START);
																										uiTTS(getResources().getString(R.string.en_voice_say_album));
																									} else if (language == 1) {
																										tts(getResources().getString(R.string.es_voice_say_album) + ".", TTS_START);
																										uiTTS(getResources().getString(R.string.es_voice_say_album));
																									} else if (language == 2) {
																										tts(getResources().getString(R.string.fr_voice_say_album) + ".", TTS_START);
																										uiTTS(getResources().getString(R.string.fr_voice_say_album));
																									} else if (language == 3) {
																										tts(getResources().getString(R.string.it_voice_say_album) + ".", TTS_START);
																										uiTTS(getResources().getString(R.string.it_voice_say_album));
																									} else if (language == 4) {
																										tts(getResources().getString(R.string.de_voice_say_album) + ".", TTS_START);
																										uiTTS(getResources().getString(R.string.de_voice_say_album));
																									}
																									break;
																							}
																						} else {
																							if (language == 0) {
																								// TTS_EXIT: when this message has been spoken,
																								// MSG_EXIT ends the session. The screen shows a
																								// not-supported text that differs from the spoken
																								// one.
																								tts(getResources().getString(R.string.en_voice_error_default_headset), TTS_EXIT);
																								uiTTS(getResources().getString(R.string.en_voice_ui_not_support));
																							} else if (language == 1) {
																								tts(getResources().getString(R.string.es_voice_error_default_headset), TTS_EXIT);
																								uiTTS(getResources().getString(R.string.es_voice_ui_not_support));
																							} else if (language == 2) {
																								tts(getResources().getString(R.string.fr_voice_error_default_headset), TTS_EXIT);
																								uiTTS(getResources().getString(R.string.fr_voice_ui_not_support));
																							} else if (language == 3) {
																								tts(getResources().getString(R.string.it_voice_error_default_headset), TTS_EXIT);
																								uiTTS(getResources().getString(R.string.it_voice_ui_not_support));
																							} else if (language == 4) {
																								tts(getResources().getString(R.string.de_voice_error_default_headset), TTS_EXIT);
																								uiTTS(getResources().getString(R.string.de_voice_ui_not_support));
																							}
																						}
																						break;
																					// Posted by SearchnoMatch or by MSG_GOOGLE_RESULTS
																					// while search retries remain. A fresh search
																					// recognizer is built and an again-variant of the
																					// prompt is spoken, while the screen keeps the plain
																					// prompt text.
																					case MSG_RETRY_SEARCH:
																						// repeat the search prompt
																						ConfGoogleRecognizer_MusicSearch();
																						// Covers all four search modes, including contacts,
																						// since a retry can come from any of them.
																						switch (_mode) {
																							case 2:
																								if (language == 0) {
																									tts(getResources().getString(R.string.en_voice_say_title_again), TTS_START);
																									uiTTS(getResources().getString(R.string.en_voice_say_title));
																								} else if (language == 1) {
																									tts(getResources().getString(R.string.es_voice_say_title_again), TTS_START);
																									uiTTS(getResources().getString(R.string.es_voice_say_title));
																								} else if (language == 2) {
																									tts(getResources().getString(R.string.fr_voice_say_title_again), TTS_START);
																									uiTTS(getResources().getString(R.string.fr_voice_say_title));
																								} else if (language == 3) {
																									tts(getResources().getString(R.string.it_voice_say_title_again), TTS_START);
																									uiTTS(getResources().getString(R.string.it_voice_say_title));
																								} else if (language == 4) {
																									tts(getResources().getString(R.string.de_voice_say_title_again), TTS_START);
																									uiTTS(getResources().getString(R.string.de_voice_say_title));
																								}
																								break;
																							case 3:
																								if (language == 0) {
																									tts(getResources().getString(R.string.en_voice_say_artist_again), TTS_START);
																									uiTTS(getResources().getString(R.string.en_voice_say_artist));
																								} else if (language == 1) {
																									tts(getResources().getString(R.string.es_voice_say_artist_again), TTS_START);
																									uiTTS(getResources().getString(R.string.es_voice_say_artist));
																								} else if (language == 2) {
																									tts(getResources().getString(R.string.fr_voice_say_artist_again), TTS_START);
																									uiTTS(getResources().getString(R.string.fr_voice_say_artist));
																								} else if (language == 3) {
																									tts(getResources().getString(R.string.it_voice_say_artist_again), TTS_START);
																									uiTTS(getResources().getString(R.string.it_voice_say_artist));
																								} else if (language == 4) {
																									tts(getResources().getString(R.string.de_voice_say_artist_again), TTS_START);
																									uiTTS(getResources().getString(R.string.de_voice_say_artist));
																								}
																								break;
																							case 4:
																								if (language == 0) {
																									tts(getResources().getString(R.string.en_voice_say_album_again), TTS_START);
																									uiTTS(getResources().getString(R.string.en_voice_say_album));
																								} else if (language == 1) {
																									tts(getResources().getString(R.string.es_voice_say_album_again), TTS_START);
																									uiTTS(getResources().getString(R.string.es_voice_say_album));
																								} else if (language == 2) {
																									tts(getResources().getString(R.string.fr_voice_say_album_again), TTS_START);
																									uiTTS(getResources().getString(R.string.fr_voice_say_album));
																								} else if (language == 3) {
																									tts(getResources().getString(R.string.it_voice_say_album_again), TTS_START);
																									uiTTS(getResources().getString(R.string.it_voice_say_album));
																								} else if (language == 4) {
																									tts(getResources().getString(R.string.de_voice_say_album_again), TTS_START);
																									uiTTS(getResources().getString(R.string.de_voice_say_album));
																								}
																								break;
																							// Contact retries use the contact again-prompt; the
																							// .START utterance again leads to search listening.
																							case 5:
																								if (language == 0) {
																									tts(getResources().getString(R.string.en_voice_say_contact_again), TTS_START);
																									uiTTS(getResources().getString(R.string.en_voice_say_contact));
																								} else if (language == 1) {
																									tts(getResources().getString(R.string.es_voice_say_contact_again), TTS_START);
																									uiTTS(getResources().getString(R.string.es_voice_say_contact));
																								} else if (language == 2) {
																									tts(getResources().getString(R.string.fr_voice_say_contact_again), TTS_START);
																									uiTTS(getResources().getString(R.string.fr_voice_say_contact));
																								} else if (language == 3) {
																									tts(getResources().getString(R.string.it_voice_say_contact_again), TTS_START);
																									uiTTS(getResources().getString(R.string.it_voice_say_contact));
																								} else if (language == 4) {
																									tts(getResources().getString(R.string.de_voice_say_contact_again), TTS_START);
																									uiTTS(getResources().getString(R.string.de_voice_say_contact));
																								}
																								break;
																						}
																						break;
																					case MSG_START_GOOGLE_MUSIC_SEARCH:
																						startGoogle_Music_Search();
																						break;
																					// Posted by the search recognizer's onResults after
																					// googleMusicSearchResults has been replaced with
																					// the recognised phrases.
																					case MSG_GOOGLE_RESULTS:
																						// search results arrived
																						JK_Log.GeneralLog_v(TAG, "MSG_GOOGLE_RESULTS", false);
																						// setSearchResult(true, 0) tries every phrase. True
																						// means a match was already stored and announced
																						// with TTS_PLAY, so this case does nothing more.
																						// False means the list was narrowed to candidates,
																						// replaced with phone types, or cleared.
																						if (!setSearchResult(true, 0)) {
																							// An empty or null list means no candidate survived:
																							// re-prompt while retries remain, otherwise speak
																							// the mode's not-found message with TTS_EXIT.
																							if (googleMusicSearchResults == null || googleMusicSearchResults.size() == 0) {
																								if (_GoogleMusicSearchRetry >= 2) {
																									switch (_mode) {
																										case 2:
																											if (language == 0) {
																												tts(getResources().getString(R.string.en_voice_title_nr),
																														TTS_EXIT);
																												uiTTS(getResources().getString(R.string.en_voice_ui_title_nr));
																											} else if (language == 1) {
																												tts(getResources().getString(R.string.es_voice_title_nr),
																														TTS_EXIT);
																												uiTTS(getResources().getString(R.string.es_voice_ui_title_nr));
																											} else if (language == 2) {
																												tts(getResources().getString(R.string.fr_voice_title_nr),
																														TTS_EXIT);
																												uiTTS(getResources().getString(R.string.fr_voice_ui_title_nr));
																											} else if (language == 3) {
																												tts(getResources().getString(R.string.it_voice_title_nr),
																														TTS_EXIT);
																												uiTTS(getResources().getString(R.string.it_voice_ui_title_nr));
																											} else if (language == 4) {
																												tts(getResources().getString(R.string.de_voice_title_nr),
																														TTS_EXIT);
																												uiTTS(getResources().getString(R.string.de_voice_ui_title_nr));
																											}
																											break;
																										case 3:
																											if (language == 0) {
																												tts(getResources().getString(R.string.en_voice_artist_nr),
																														TTS_EXIT);
																												uiTTS(getResources().getString(R.string.en_voice_ui_artist_nr));
																											} else if (language == 1) {
																												tts(getResources().getString(R.string.es_voice_artist_nr),
																														TTS_EXIT);
																												uiTTS(getResources().getString(R.string.es_voice_ui_artist_nr));
																											} else if (language == 2) {
																												tts(getResources().getString(R.string.fr_voice_artist_nr),
																														TTS_EXIT);
																												uiTTS(getResources().getString(R.string.fr_voice_ui_artist_nr));
																											} else if (language == 3) {
																												tts(getResources().getString(R.string.it_voice_artist_nr),
																														TTS_EXIT);
																												uiTTS(getResources().getString(R.string.it_voice_ui_artist_nr));
																											} else if (language == 4) {
																												tts(getResources().getString(R.string.de_voice_artist_nr),
																														TTS_EXIT);
																												uiTTS(getResources().getString(R.string.de_voice_ui_artist_nr));
																											}
																											break;
																										case 4:
																											if (language == 0) {
																												tts(getResources().getString(R.string.en_voice_album_nr),
																														TTS_EXIT);
																												uiTTS(getResources().getString(R.string.en_voice_ui_album_nr));
																											} else if (language == 1) {
																												tts(getResources().getString(R.string.es_voice_album_nr),
																														TTS_EXIT);
																												uiTTS(getResources().getString(R.string.es_voice_ui_album_nr));
																											} else if (language == 2) {
																												tts(getResources().getString(R.string.fr_voice_album_nr),
																														TTS_EXIT);
																												uiTTS(getResources().getString(R.string.fr_voice_ui_album_nr));
																											} else if (language == 3) {
																												tts(getResources().getString(R.string.it_voice_album_nr),
																														TTS_EXIT);
																												uiTTS(getResources().getString(R.string.it_voice_ui_album_nr));
																											} else if (language == 4) {
																												tts(getResources().getString(R.string.de_voice_album_nr),
																														TTS_EXIT);
																												uiTTS(getResources().getString(R.string.de_voice_ui_album_nr));
																											}
																											break;
																										case 5:
																											if (language == 0) {
																												tts(getResources().getString(R.string.en_voice_contact_nr),
																														TTS_EXIT);
																												uiTTS(getResources().getString(R.string.en_voice_ui_contact_nr));
																											} else if (language == 1) {
																												tts(getResources().getString(R.string.es_voice_contact_nr),
																														TTS_EXIT);
																												uiTTS(getResources().getString(R.string.es_voice_ui_contact_nr));
																											} else if (language == 2) {
																												tts(getResources().getString(R.string.fr_voice_contact_nr),
																														TTS_EXIT);
																												uiTTS(getResources().getString(R.string.fr_voice_ui_contact_nr));
																											} else if (language == 3) {
																												tts(getResources().getString(R.string.it_voice_contact_nr),
																														TTS_EXIT);
																												uiTTS(getResources().getString(R.string.it_voice_ui_contact_nr));
																											} else if (language == 4) {
																												tts(getResources().getString(R.string.de_voice_contact_nr),
																														TTS_EXIT);
																												uiTTS(getResources().getString(R.string.de_voice_ui_contact_nr));
																											}
																											break;
																									}
																								} else {
																									// Shared with SearchnoMatch. Starting at 0, the
																									// first two empty results re-prompt and the third
																									// ends the session.
																									_GoogleMusicSearchRetry++;
																									if (uiHandler != null) {
																										uiHandler.sendEmptyMessage(MSG_RETRY_SEARCH);
																									}
																								}
																								break;
																							}
																							// Candidates remain, so the command recognizer is
																							// rebuilt to hear a spoken number. The numbered list
																							// is read with TTS_RESULT, whose end posts
																							// MSG_START_iSPEECH; the command recognizer's
																							// onResults then reaches setGoogleResults, which in
																							// a search mode maps the number and posts
																							// MSG_TTS_RESULTS_NUM.
																							if (ConfGoogleRecognizer_Command()) {
																								string = new StringBuilder();
																								if (language == 0) {
																									string.append(getResources().getString(
																											R.string.en_voice_say_number));
																								} else if (language == 1) {
																									string.append(getResources().getString(
																											R.string.es_voice_say_number));
																								} else if (language == 2) {
																									string.append(getResources().getString(
																											R.string.fr_voice_say_number));
																								} else if (language == 3) {
																									string.append(getResources().getString(
																											R.string.it_voice_say_number));
																								} else if (language == 4) {
																									string.append(getResources().getString(
																											R.string.de_voice_say_number));
																								}
																								// Without pName the list holds titles, artists,
																								// albums or contact names. Example: candidates
																								// [Alpha, Beta] append "1. Alpha." and "2. Beta."
																								// after the say-number prompt, each followed by
																								// spaces.
																								if (pName == null) {
																									for (int i = 0; i < googleMusicSearchResults.size(); i++) {
																										string.append((i + 1) + ". "
																												+ googleMusicSearchResults.get(i) + ".       ");
																									}
																								} else {
																									// With pName set, getPhoneNum filled the list with
																									// localized phone-type labels, so each entry becomes
																									// a sentence about calling pName at that type, in
																									// the pattern of the prompt language.
																									for (int i = 0; i < googleMusicSearchResults.size(); i++) {
																										if (language == 0) {
																											string.append((i + 1)
																													+ ". Call "
																													+ pName
																													+ " at "
																													+ googleMusicSearchResults.get(i)
																													+ ".       ");
																										} else if (language == 1) {
																											// The Spanish sentence uses "a la" only when the
																											// label equals the localized home string, and "la"
																											// for every other label.
																											if (googleMusicSearchResults.get(i).equalsIgnoreCase(
																													getResources().getString(
																															R.string.es_voice_contact_home))) {
																												string.append((i + 1)
																														+ ". Llamar a "
																														+ pName
																														+ " a la "
																														+ googleMusicSearchResults.get(i)
																														+ ".       ");
																											} else {
																												string.append((i + 1)
																														+ ". Llamar a "
																														+ pName
																														+ " la "
																														+ googleMusicSearchResults.get(i)
																														+ ".       ");
																											}
																										} else if (language == 2) {
																											string.append((i + 1)
																													+ ". Appel "
																													+ pName
																													+ " "
																													+ googleMusicSearchResults.get(i)
																													+ ".       ");
																										} else if (language == 3) {
																											// Italian gets no spoken entry per number
																										} else if (language == 4) {
																											// German entries are added only when the label
																											// equals one of the four localized type strings; any
																											// other label adds nothing, but numbering still uses
																											// the list position, so later entries keep their
																											// numbers.
																											if (googleMusicSearchResults.get(i).equalsIgnoreCase(
																													getResources().getString(
																															R.string.de_voice_contact_home))) {
																												string.append((i + 1) + ". Rufe " + pName
																														+ " zu Hause an.       ");
																											} else if (googleMusicSearchResults.get(i)
																													.equalsIgnoreCase(
																															getResources().getString(
																																	R.string.de_voice_contact_mobile))) {
																												string.append((i + 1) + ". Rufe " + pName
																														+ " auf Mobil an.       ");
																											} else if (googleMusicSearchResults.get(i)
																													.equalsIgnoreCase(
																															getResources().getString(
																																	R.string.de_voice_contact_work))) {
																												string.append((i + 1) + ". Rufe " + pName
																														+ " in der Arbeit an.       ");
																											} else if (googleMusicSearchResults.get(i)
																													.equalsIgnoreCase(
																															getResources().getString(
																																	R.string.de_voice_contact_main))) {
																												string.append((i + 1) + ". Rufe " + pName
																														+ " auf dem Hauptanschluss an.       ");
																											}
																										}
																									}
																								}
																								// The on-screen list holds the same entries in the
																								// same order, so spoken number n corresponds to row
																								// n-1.
																								uiSetAdapter(new JK_Adapter_VoiceList(mContext,
																										googleMusicSearchResults));
																								// TTS_RESULT: when the read-out finishes,
																								// MSG_START_iSPEECH starts the command recognizer to
																								// hear the number.
																								tts(string.toString(), TTS_RESULT);
																								if (language == 0) {
																									uiTTS(getResources().getString(R.string.en_voice_ui_number));
																								} else if (language == 1) {
																									uiTTS(getResources().getString(R.string.es_voice_ui_number));
																								} else if (language == 2) {
																									uiTTS(getResources().getString(R.string.fr_voice_ui_number));
																								} else if (language == 3) {
																									uiTTS(getResources().getString(R.string.it_voice_ui_number));
																								} else if (language == 4) {
																									uiTTS(getResources().getString(R.string.de_voice_ui_number));
																								}
																							}
																						}
																						break;
																					// Posted by setGoogleResults after a spoken number
																					// word was mapped to googleMusicSearchResultIndex.
																					case MSG_TTS_RESULTS_NUM:
																						// confirm the chosen result
																						JK_Log.GeneralLog_v(TAG, "MSG_TTS_RESULTS_NUM", false);
																						// An index past the end of the list skips to the
																						// number-not-recognised message below, which exits.
																						// Example: with three candidates, a spoken number
																						// mapped to index 3 fails this test.
																						if (googleMusicSearchResultIndex < googleMusicSearchResults.size()) {
																							// The chosen entry is captured before
																							// setSearchResult runs, because that call may clear
																							// or replace the list.
																							final String resultnum = googleMusicSearchResults
																									.get(googleMusicSearchResultIndex);
																							// Highlights the chosen row before resolving it.
																							uiSetListSelected(googleMusicSearchResultIndex);
																							// setSearchResult(false, index) resolves only the
																							// chosen entry. True means it stored and announced a
																							// match; false means the entry produced no match and
																							// the mode decides what is spoken.
																							if (!setSearchResult(false, googleMusicSearchResultIndex)) {
																								// For modes 2 to 4 the mode's _cf string followed by
																								// the chosen phrase is spoken with TTS_EXIT, so the
																								// session ends after it.
																								switch (_mode) {
																									case 2:
																										if (language == 0) {
																											tts(getResources().getString(R.string.en_voice_title_cf)
																													+ resultnum + ".", TTS_EXIT);
																											uiTTS(getResources().getString(R.string.en_voice_ui_title_cf));
																										} else if (language == 1) {
																											tts(getResources().getString(R.string.es_voice_title_cf)
																													+ resultnum + ".", TTS_EXIT);
																											uiTTS(getResources().getString(R.string.es_voice_ui_title_cf));
																										} else if (language == 2) {
																											tts(getResources().getString(R.string.fr_voice_title_cf)
																													+ resultnum + ".", TTS_EXIT);
																											uiTTS(getResources().getString(R.string.fr_voice_ui_title_cf));
																										} else if (language == 3) {
																											tts(getResources().getString(R.string.it_voice_title_cf)
																													+ resultnum + ".", TTS_EXIT);
																											uiTTS(getResources().getString(R.string.it_voice_ui_title_cf));
																										} else if (language == 4) {
																											tts(getResources().getString(R.string.de_voice_title_cf)
																													+ resultnum + ".", TTS_EXIT);
																											uiTTS(getResources().getString(R.string.de_voice_ui_title_cf));
																										}
																										break;
																									case 3:
																										if (language == 0) {
																											tts(getResources().getString(R.string.en_voice_artist_cf)
																													+ resultnum + ".", TTS_EXIT);
																											uiTTS(getResources().getString(R.string.en_voice_ui_artist_cf));
																										} else if (language == 1) {
																											tts(getResources().getString(R.string.es_voice_artist_cf)
																													+ resultnum + ".", TTS_EXIT);
																											uiTTS(getResources().getString(R.string.es_voice_ui_artist_cf));
																										} else if (language == 2) {
																											tts(getResources().getString(R.string.fr_voice_artist_cf)
																													+ resultnum + ".", TTS_EXIT);
																											uiTTS(getResources().getString(R.string.fr_voice_ui_artist_cf));
																										} else if (language == 3) {
																											tts(getResources().getString(R.string.it_voice_artist_cf)
																													+ resultnum + ".", TTS_EXIT);
																											uiTTS(getResources().getString(R.string.it_voice_ui_artist_cf));
																										} else if (language == 4) {
																											tts(getResources().getString(R.string.de_voice_artist_cf)
																													+ resultnum + ".", TTS_EXIT);
																											uiTTS(getResources().getString(R.string.de_voice_ui_artist_cf));
																										}
																										break;
																									case 4:
																										if (language == 0) {
																											tts(getResources().getString(R.string.en_voice_album_cf)
																													+ resultnum + ".", TTS_EXIT);
																											uiTTS(getResources().getString(R.string.en_voice_ui_album_cf));
																										} else if (language == 1) {
																											tts(getResources().getString(R.string.es_voice_album_cf)
																													+ resultnum + ".", TTS_EXIT);
																											uiTTS(getResources().getString(R.string.es_voice_ui_album_cf));
																										} else if (language == 2) {
																											tts(getResources().getString(R.string.fr_voice_album_cf)
																													+ resultnum + ".", TTS_EXIT);
																											uiTTS(getResources().getString(R.string.fr_voice_ui_album_cf));
																										} else if (language == 3) {
																											tts(getResources().getString(R.string.it_voice_album_cf)
																													+ resultnum + ".", TTS_EXIT);
																											uiTTS(getResources().getString(R.string.it_voice_ui_album_cf));
																										} else if (language == 4) {
																											tts(getResources().getString(R.string.de_voice_album_cf)
																													+ resultnum + ".", TTS_EXIT);
																											uiTTS(getResources().getString(R.string.de_voice_ui_album_cf));
																										}
																										break;
																									case 5:
																										// A non-null pName sends the contact flow to a
																										// second numbered read-out of the current list, the
																										// phone-type labels getPhoneNum fills in when the
																										// chosen contact has several numbers.
																										if (pName != null) {
																											// The command recognizer is rebuilt so the number
																											// for the phone type can be heard after the
																											// read-out.
																											if (ConfGoogleRecognizer_Command()) {
																												string = new StringBuilder();
																												if (language == 0) {
																													string.append(getResources().getString(
																															R.string.en_voice_say_number));
																												} else if (language == 1) {
																													string.append(getResources().getString(
																															R.string.es_voice_say_number));
																												} else if (language == 2) {
																													string.append(getResources().getString(
																															R.string.fr_voice_say_number));
																												} else if (language == 3) {
																													string.append(getResources().getString(
																															R.string.it_voice_say_number));
																												} else if (language == 4) {
																													string.append(getResources().getString(
																															R.string.de_voice_say_number));
																												}
																												// Same sentence patterns per language as the first
																												// read-out in MSG_GOOGLE_RESULTS.
																												for (int i = 0; i < googleMusicSearchResults
																														.size(); i++) {
																													if (language == 0) {
																														string.append((i + 1)
																																+ ". Call "
																																+ pName
																																+ " at "
																																+ googleMusicSearchResults.get(i)
																																+ ".       ");
																													} else if (language == 1) {
																														if (googleMusicSearchResults.get(i)
																																.equalsIgnoreCase(
																																		getResources()
																																				.getString(
																																						R.string.es_voice_contact_home))) {
																															string.append((i + 1)
																																	+ ". Llamar a "
																																	+ pName
																																	+ " a la "
																																	+ googleMusicSearchResults
																																			.get(i) + ".       ");
																														} else {
																															string.append((i + 1)
																																	+ ". Llamar a "
																																	+ pName
																																	+ " la "
																																	+ googleMusicSearchResults
																																			.get(i) + ".       ");
																														}
																													} else if (language == 2) {
																														string.append((i + 1) + ". Appel " + pName + " "
																																+ googleMusicSearchResults.get(i) + ".       ");
																													} else if (language == 3) {
																														// Italian gets no spoken entry per number
																													} else if (language == 4) {
																														if (googleMusicSearchResults.get(i)
																																.equalsIgnoreCase(
																																		getResources()
																																				.getString(
																																						R.string.de_voice_contact_home))) {
																															string.append((i + 1) + ". Rufe " + pName
																																	+ " zu Hause an.       ");
																														} else if (googleMusicSearchResults.get(i)
																																.equalsIgnoreCase(
																																		getResources()
																																				.getString(
																																						R.string.de_voice_contact_mobile))) {
																															string.append((i + 1) + ". Rufe " + pName
																																	+ " auf Mobil an.       ");
																														} else if (googleMusicSearchResults.get(i)
																																.equalsIgnoreCase(
																																		getResources()
																																				.getString(
																																						R.string.de_voice_contact_work))) {
																															string.append((i + 1) + ". Rufe " + pName
																																	+ " in der Arbeit an.       ");
																														} else if (googleMusicSearchResults.get(i)
																																.equalsIgnoreCase(
																																		getResources()
																																				.getString(
																																						R.string.de_voice_contact_main))) {
																															string.append((i + 1) + ". Rufe " + pName
																																	+ " auf dem Hauptanschluss an.       ");
																														}
																													}
																												}
																												// The list on screen is replaced by the phone-type
																												// labels, in read-out order.
																												uiSetAdapter(new JK_Adapter_VoiceList(mContext,
																														googleMusicSearchResults));
																												// TTS_RESULT again leads to MSG_START_iSPEECH for
																												// the phone-type number.
																												tts(string.toString(), TTS_RESULT);
																												if (language == 0) {
																													uiTTS(getResources().getString(
																															R.string.en_voice_ui_number));
																												} else if (language == 1) {
																													uiTTS(getResources().getString(
																															R.string.es_voice_ui_number));
																												} else if (language == 2) {
																													uiTTS(getResources().getString(
																															R.string.fr_voice_ui_number));
																												} else if (language == 3) {
																													uiTTS(getResources().getString(
																															R.string.it_voice_ui_number));
																												} else if (language == 4) {
																													uiTTS(getResources().getString(
																															R.string.de_voice_ui_number));
																												}
																											}
																										} else {
																											// No pName: the contact's _cf message is spoken with
																											// TTS_EXIT and the session ends.
																											if (language == 0) {
																												tts(getResources().getString(
																														R.string.en_voice_contact_cf), TTS_EXIT);
																												uiTTS(getResources().getString(
																														R.string.en_voice_ui_contact_cf));
																											} else if (language == 1) {
																												tts(getResources().getString(
																														R.string.es_voice_contact_cf), TTS_EXIT);
																												uiTTS(getResources().getString(
																														R.string.es_voice_ui_contact_cf));
																											} else if (language == 2) {
																												tts(getResources().getString(
																														R.string.fr_voice_contact_cf), TTS_EXIT);
																												uiTTS(getResources().getString(
																														R.string.fr_voice_ui_contact_cf));
																											} else if (language == 3) {
																												tts(getResources().getString(
																														R.string.it_voice_contact_cf), TTS_EXIT);
																												uiTTS(getResources().getString(
																														R.string.it_voice_ui_contact_cf));
																											} else if (language == 4) {
																												tts(getResources().getString(
																														R.string.de_voice_contact_cf), TTS_EXIT);
																												uiTTS(getResources().getString(
																														R.string.de_voice_ui_contact_cf));
																											}
																										}
																										break;
																								}
																							}
																							// Skips the number-not-recognised message, which
																							// only applies when the index is out of range.
																							break;
																						}
																						// Only reached for an out-of-range index; the
																						// not-recognised message ends the session.
																						if (language == 0) {
																							tts(getResources().getString(R.string.en_voice_number_nr), TTS_EXIT);
																							uiTTS(getResources().getString(R.string.en_voice_ui_number_nr));
																						} else if (language == 1) {
																							tts(getResources().getString(R.string.es_voice_number_nr), TTS_EXIT);
																							uiTTS(getResources().getString(R.string.es_voice_ui_number_nr));
																						} else if (language == 2) {
																							tts(getResources().getString(R.string.fr_voice_number_nr), TTS_EXIT);
																							uiTTS(getResources().getString(R.string.fr_voice_ui_number_nr));
																						} else if (language == 3) {
																							tts(getResources().getString(R.string.it_voice_number_nr), TTS_EXIT);
																							uiTTS(getResources().getString(R.string.it_voice_ui_number_nr));
																						} else if (language == 4) {
																							tts(getResources().getString(R.string.de_voice_number_nr), TTS_EXIT);
																							uiTTS(getResources().getString(R.string.de_voice_ui_number_nr));
																						}
																						break;
																					// Posted when a .RESULT utterance finishes or when
																					// checkNetwork succeeds before a first listen;
																					// starts listening on the command recognizer.
																					case MSG_START_iSPEECH:
																						startGoogle_Command();
																						break;
																					// Posted on a no-match error from the command
																					// recognizer, or by checkNetwork after unmatched
																					// results when the network test passes.
																					case MSG_TRY_AGAIN:
																						// command not recognized, ask again up to two times
																						if (_iSpeechRetry < 2) {
																							// Counted before rebuilding, so a third no-match
																							// reaches the else branch.
																							_iSpeechRetry++;
																							// The command recognizer is rebuilt; when that
																							// fails, setErrors has already started the exit and
																							// nothing is spoken.
																							if (ConfGoogleRecognizer_Command()) {
																								// A _mode below 2 means a command was expected; in
																								// search modes the session was waiting for a list
																								// number, so the number prompt is repeated instead.
																								if (_mode < 2) {
																									if (language == 0) {
																										tts(getResources().getString(R.string.en_voice_say_cmd_again),
																												TTS_RESULT);
																										uiTTS(getResources().getString(R.string.en_voice_say_cmd));
																									} else if (language == 1) {
																										tts(getResources().getString(R.string.es_voice_say_cmd_again),
																												TTS_RESULT);
																										uiTTS(getResources().getString(R.string.es_voice_say_cmd));
																									} else if (language == 2) {
																										tts(getResources().getString(R.string.fr_voice_say_cmd_again),
																												TTS_RESULT);
																										uiTTS(getResources().getString(R.string.fr_voice_say_cmd));
																									} else if (language == 3) {
																										tts(getResources().getString(R.string.it_voice_say_cmd_again),
																												TTS_RESULT);
																										uiTTS(getResources().getString(R.string.it_voice_say_cmd));
																									} else if (language == 4) {
																										tts(getResources().getString(R.string.de_voice_say_cmd_again),
																												TTS_RESULT);
																										uiTTS(getResources().getString(R.string.de_voice_say_cmd));
																									}
																								} else {
																									if (language == 0) {
																										tts(getResources().getString(R.string.en_voice_say_number_again),
																												TTS_RESULT);
																										uiTTS(getResources().getString(R.string.en_voice_ui_number));
																									} else if (language == 1) {
																										tts(getResources().getString(R.string.es_voice_say_number_again),
																												TTS_RESULT);
																										uiTTS(getResources().getString(R.string.es_voice_ui_number));
																									} else if (language == 2) {
																										tts(getResources().getString(R.string.fr_voice_say_number_again),
																												TTS_RESULT);
																										uiTTS(getResources().getString(R.string.fr_voice_ui_number));
																									} else if (language == 3) {
																										tts(getResources().getString(R.string.it_voice_say_number_again),
																												TTS_RESULT);
																										uiTTS(getResources().getString(R.string.it_voice_ui_number));
																									} else if (language == 4) {
																										tts(getResources().getString(R.string.de_voice_say_number_again),
																												TTS_RESULT);
																										uiTTS(getResources().getString(R.string.de_voice_ui_number));
																									}
																								}
																							}
																						} else {
																							// Retries used up: the not-recognised message is
																							// spoken with TTS_EXIT.
																							if (language == 0) {
																								tts(getResources().getString(R.string.en_voice_cmd_nr),
																										TTS_EXIT);
																								uiTTS(getResources().getString(R.string.en_voice_ui_cmd_nr));
																							} else if (language == 1) {
																								tts(getResources().getString(R.string.es_voice_cmd_nr),
																										TTS_EXIT);
																								uiTTS(getResources().getString(R.string.es_voice_ui_cmd_nr));
																							} else if (language == 2) {
																								tts(getResources().getString(R.string.fr_voice_cmd_nr),
																										TTS_EXIT);
																								uiTTS(getResources().getString(R.string.fr_voice_ui_cmd_nr));
																							} else if (language == 3) {
																								tts(getResources().getString(R.string.it_voice_cmd_nr),
																										TTS_EXIT);
																								uiTTS(getResources().getString(R.string.it_voice_ui_cmd_nr));
																							} else if (language == 4) {
																								tts(getResources().getString(R.string.de_voice_cmd_nr),
																										TTS_EXIT);
																								uiTTS(getResources().getString(R.string.de_voice_ui_cmd_nr));
																							}
																						}
																						break;
																					// Posted after the accept tone or a .PLAY utterance.
																					// voice_music_Avail is added before end() sets the
																					// result and finishes.
																					case MSG_END:
																						Voice_intent.putExtra("voice_music_Avail", isMusicAvailable);
																						end();
																						break;
																					// Posted after the error tone, a .EXIT utterance, a
																					// declined settings step or an onStop cancel.
																					case MSG_EXIT:
																						JK_Log.GeneralLog_v(TAG, "MSG_EXIT", false);
																						// Writes voice_cmd 0, replacing any voice_cmd value
																						// already on the result.
																						Voice_intent.putExtra("voice_cmd", 0);
																						end();
																						break;
																					// Posted by the speech watchdog.
																					case MSG_TIMEOUT:
																						JK_Log.GeneralLog_v(TAG, "MSG_TIMEOUT", false);
																						// Cancel(false) reports code 1301, which ToastError
																						// maps to the timeout message, instead of the silent
																						// user-cancel code 1280.
																						Cancel(false);
																						break;
																					case MSG_ERROR_NETWORK:
																						// 1288 is the code ToastError maps to the network
																						// error message.
																						setErrors(1288, null);
																						break;
																					case MSG_MOOD:
																						// Bluetooth record event
																						if (_search == 0) {
																							// With _search zero, voice_cmd 128 is stored and the
																							// accept tone plays; its completion posts MSG_END.
																							Voice_intent.putExtra("voice_cmd",
																									128);
																							playAcceptTone();
																						} else {
																							// With _search non-zero, a not-supported message is
																							// spoken with TTS_EXIT and no command is stored.
																							if (language == 0) {
																								tts(getResources().getString(R.string.en_voice_error_BT_src),
																										TTS_EXIT);
																								uiTTS(getResources().getString(R.string.en_voice_ui_not_support));
																							} else if (language == 1) {
																								tts(getResources().getString(R.string.es_voice_error_BT_src),
																										TTS_EXIT);
																								uiTTS(getResources().getString(R.string.es_voice_ui_not_support));
																							} else if (language == 2) {
																								tts(getResources().getString(R.string.fr_voice_error_BT_src),
																										TTS_EXIT);
																								uiTTS(getResources().getString(R.string.fr_voice_ui_not_support));
																							} else if (language == 3) {
																								tts(getResources().getString(R.string.it_voice_error_BT_src),
																										TTS_EXIT);
																								uiTTS(getResources().getString(R.string.it_voice_ui_not_support));
																							} else if (language == 4) {
																								tts(getResources().getString(R.string.de_voice_error_BT_src),
																										TTS_EXIT);
																								uiTTS(getResources().getString(R.string.de_voice_ui_not_support));
																							}
																						}
																						break;
																					// Posted by ConfTTS once the engine is ready.
																					case MSG_START:
																						// Skipped after a cancel or while the command-list
																						// dialog is open; MSG_CMDLIST_END restarts the flow
																						// in that case.
																						if (!getCancel() && getVoiceState() != STATE_CMD_LIST) {
																							if (ConfGoogleRecognizer_Command()) {
																								// checkNetwork(false, false) posts MSG_START_iSPEECH
																								// once any network reports connected, or
																								// MSG_ERROR_NETWORK otherwise.
																								checkNetwork(false, false);
																							}
																						}
																						break;
																					case MSG_CMDLIST_END: {
																						// restart from the initial command prompt
																						if (!getCancel()) {
																							// Posted by the command-list dialog's OK button.
																							// Both retry counters and _mode are reset, so the
																							// user returns to a fresh first command prompt even
																							// if a search had begun.
																							_iSpeechRetry = 0;
																							_GoogleMusicSearchRetry = 0;
																							_mode = _startmode;
																							if (language == 0) {
																								uiInit(false, getResources().getString(R.string.en_voice_ui_init));
																								uiRecordingText = getResources().getString(R.string.en_voice_say_cmd);
																							} else if (language == 1) {
																								uiInit(false, getResources().getString(R.string.es_voice_ui_init));
																								uiRecordingText = getResources().getString(R.string.es_voice_say_cmd);
																							} else if (language == 2) {
																								uiInit(false, getResources().getString(R.string.fr_voice_ui_init));
																								uiRecordingText = getResources().getString(R.string.fr_voice_say_cmd);
																							} else if (language == 3) {
																								uiInit(false, getResources().getString(R.string.it_voice_ui_init));
																								uiRecordingText = getResources().getString(R.string.it_voice_say_cmd);
																							} else if (language == 4) {
																								uiInit(false, getResources().getString(R.string.de_voice_ui_init));
																								uiRecordingText = getResources().getString(R.string.de_voice_say_cmd);
																							}
																							// ConfGoogleRecognizer_Command sets
																							// STATE_GOOGLE_INIT, which lifts the STATE_CMD_LIST
																							// block that startGoogle_Command checks.
																							if (ConfGoogleRecognizer_Command()) {
																								checkNetwork(false, false);
																								// The help button becomes usable again once
																								// listening has been queued.
																								uiBtnCmdList.setEnabled(true);
																							}
																						}
																						break;
																					}
																					// Posted by ConfTTS when the engine lacks or does
																					// not support the language data.
																					case MSG_TTS_DIALOG:
																						showTTSDialog();
																						break;
																					case MSG_TTS_DOWNLOAD: {
																						// open the system TTS settings, then exit
																						Intent i = new Intent();
																						// The settings screen is opened by its plain action
																						// string.
																						i.setAction("com.android.settings.TTS_SETTINGS");
																						// FLAG_ACTIVITY_NEW_TASK is needed because mContext
																						// is the application context, not an Activity.
																						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
																						mContext.startActivity(i);
																						// MSG_EXIT is posted right after launching settings;
																						// the session ends without waiting for the user.
																						if (uiHandler != null) {
																							uiHandler.sendEmptyMessage(MSG_EXIT);
																						}
																						break;
																					}
																					// Posted when the user declines the TTS download
																					// dialog; 1298 shows the TTS-init error and the
																					// error tone leads to MSG_EXIT.
																					case MSG_TTS_INIT_ERROR:
																						setErrors(1298, null);
																						break;
																				}
																			}
																		};

	// Reads the launch extras, locks the orientation, builds the screen and language state, then
	// looks for a recognition service. The TTS engine is created only when one exists; its init
	// callback posts MSG_START, so no listening starts before TTS is ready.
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		JK_Log.GeneralLog_v(TAG, "onCreate", false);

		// _mode defaults to 0 when the extra is missing; _search and isBTSource keep 0 and false
		// unless the launch mode is 1.
		_mode = getIntent().getIntExtra("Voice Mode", 0);
		_startmode = _mode;
		if (_mode == 1) {
			_search = getIntent().getIntExtra("Voice Search", 0);
			isBTSource = getIntent().getBooleanExtra("Voice Is BT",
					false);
		}

		// Locking the orientation means turning the device cannot switch between portrait and
		// landscape during the session.
		DisableRotation();

		// init() loads the views, preferences and language; createList and ConfTTS below rely on
		// language and googleLanguage, so init must run first.
		init();

		isGoogleReconizerAvailable = checkGoogleRecognizer();

		if (isGoogleReconizerAvailable) {

			// Command arrays are loaded only when a recognizer exists.
			createList();
			// TTS initialisation continues asynchronously in onInit.
			ConfTTS();

		} else {

			// 1300 shows the recognizer-unavailable toast and plays the error tone, whose
			// completion posts MSG_EXIT.
			setErrors(1300, null);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports the screen as shown to JK_BKService on every resume; onPause reports false.
		JK_BKService.sendIntentUIState(this, true);
	}

	// Queries services that handle the RecognitionService intent and takes the first whose package
	// name contains com.google.android, storing its package and class name. Returns false when no
	// installed service matches, including when none is installed.
	private boolean checkGoogleRecognizer() {
		PackageManager pm = getPackageManager();
		boolean isAvailable = false;
		List<ResolveInfo> services = pm.queryIntentServices(new Intent(
				"android.speech.RecognitionService"), 0);
		// An empty list skips the loop and leaves isAvailable false.
		if (services.size() > 0) { // Services available
			for (final ResolveInfo res : services) {
				if (res.serviceInfo.applicationInfo.packageName
						.contains("com.google.android")) {
					googlePackageName = res.serviceInfo.applicationInfo.packageName;
					googleServiceName = res.serviceInfo.name;
					isAvailable = true;
					// Stops at the first match, so list order decides which service is used when
					// several qualify.
					break;
				}
			}
		}
		return isAvailable;
	}

	private void initLanguage() {
		// en-US is used when no Voice Lang preference has been saved.
		googleLanguage = prefs.getString("Voice Lang", "en-US");
		// getLanguageText, called through this, sets isSearchSingleWord for some tags, so this
		// must run before any search scoring.
		UpdateGoogleLanguage(googleLanguage);
		// The index picks the prompt strings; unlisted tags fall back to 0.
		language = checkLanguage(googleLanguage);
	}

	// Replaces the command recognizer with a new one bound to the stored service and attaches its
	// listener. Returns true when ready, or false after setErrors reported 1299 (creation returned
	// null) or 1300 (no service). Handler cases test the result before speaking a prompt whose end
	// starts listening.
	private boolean ConfGoogleRecognizer_Command() {
		if (isGoogleReconizerAvailable) {
			// The previous instance is cancelled and destroyed first, so only one command
			// recognizer is alive at a time.
			if (_GoogleRecognizerCommand != null) {
				_GoogleRecognizerCommand.cancel();
				_GoogleRecognizerCommand.destroy();
			}

			_GoogleRecognizerCommand = SpeechRecognizer.createSpeechRecognizer(
					mContext, new ComponentName(googlePackageName,
							googleServiceName));

			if (_GoogleRecognizerCommand != null) {
				// STATE_GOOGLE_INIT makes a cancel now report an error without cancelling any
				// recognizer.
				setVoiceState(STATE_GOOGLE_INIT);
				_GoogleRecognizerCommand
						.setRecognitionListener(new RecognitionListener() {

							public void onBeginningOfSpeech() {
								// Speech has begun, so the 5 s wait-for-speech watchdog is
								// replaced.
								cancelSpeechTimeOutTimer();
								if (!getCancel()) {
									JK_Log.GeneralLog_v(
											TAG,
											"STATE_GOOGLE_RECORDING_onBeginningOfSpeech",
											false);
									// 60 s covers the utterance itself.
									startSpeechTimeOutTimer(60000L);
								}
							}

							public void onBufferReceived(byte[] buffer) {

							}

							public void onEndOfSpeech() {
								// Speech ended; the utterance watchdog is replaced by a results
								// watchdog unless cancelled.
								cancelSpeechTimeOutTimer();
								if (!getCancel()) {
									setVoiceState(STATE_GOOGLE_RECORDING_COMPLETE);
									JK_Log.GeneralLog_v(
											TAG,
											"STATE_GOOGLE_RECORDING_COMPLETE",
											false);
									// Hides the help button and shows the processing text.
									uiProcessing();
									// Results must arrive within 10 s, or MSG_TIMEOUT cancels with
									// code 1301.
									startSpeechTimeOutTimer(10000L);
								}
							}

							// Maps the SpeechRecognizer error constants 1 to 9 (network timeout,
							// network, audio, server, client, speech timeout, no match, busy,
							// insufficient permissions) to this class's error codes. Every case
							// but 7 ends the session through setErrors; other values are only
							// logged.
							public void onError(int error) {
								cancelSpeechTimeOutTimer();
								JK_Log.GeneralLog_v(TAG,
										"STATE_GOOGLE_RECOGNITION_onError"
										+ " Error Code = " + error,
										false);

								switch (error) {
								case 1: {
									JK_Log.GeneralLog_e(TAG,
											"onError => Network Timeout Error");
									setErrors(1288, null);
								}
									break;
								case 2: {
									JK_Log.GeneralLog_e(TAG,
											"onError => Network Error");
									setErrors(1288, null);
								}
									break;
								case 3: {
									JK_Log.GeneralLog_e(TAG,
											"onError => Audio Error");
									setErrors(1284, null);
								}
									break;
								case 4: {
									JK_Log.GeneralLog_e(TAG,
											"onError => Server Error");
									setErrors(1286, null);
								}
									break;
								case 5: {
									JK_Log.GeneralLog_e(TAG,
											"onError => Client Error");
									setErrors(1285, null);
								}
									break;
								case 6: {
									JK_Log.GeneralLog_e(TAG,
											"onError => Speech Timeout Error");
									setErrors(1283, null);
								}
									break;
								case 7: {
									JK_Log.GeneralLog_e(TAG,
											"onError => Not Match");
									// No match is not fatal: MSG_TRY_AGAIN re-prompts up to two
									// times.
									if (uiHandler != null) {
										uiHandler
												.sendEmptyMessage(MSG_TRY_AGAIN);
									}
								}
									break;
								case 8: {
									JK_Log.GeneralLog_e(TAG,
											"onError => Recognizer Busy Error");
									setErrors(1287, null);
								}
									break;
								case 9: {
									JK_Log.GeneralLog_e(TAG,
											"onError => Insufficient Permissions Error");
									setErrors(1297, null);
								}
									break;
								}
							}

							public void onEvent(int eventType, Bundle params) {

							}

							public void onPartialResults(Bundle partialResults) {

							}

							// The recognizer is ready: start a 5 s wait-for-speech watchdog,
							// possibly play the recording tone, and show the listening screen.
							public void onReadyForSpeech(Bundle params) {
								if (!getCancel()) {
									setVoiceState(STATE_GOOGLE_RECORDING);
									startSpeechTimeOutTimer(5000L);
									// On API 16 and later without a Bluetooth source, the tone
									// plays only when A2DP output is on and the launch mode was 1.
									// Below API 16, or with a Bluetooth source, it always plays.
									if (!isBTSource && isJB) {
										if (AudioCtrl.isBluetoothA2dpOn()
												&& !isBTSource
												&& _startmode == 1) {
											playRecordingTone();
										}
									} else {
										playRecordingTone();
									}
									// Shows the mic and the last prompt text from uiRecordingText.
									uiRecording();
								}
							}

							public void onResults(Bundle results) {
								cancelSpeechTimeOutTimer();
								// STATE_GOOGLE_RECOGNITION_COMPLETE makes a cancel from here on
								// report an error without touching the recognizer.
								setVoiceState(STATE_GOOGLE_RECOGNITION_COMPLETE);
								JK_Log.GeneralLog_v(TAG,
										"STATE_GOOGLE_RECOGNITION_COMPLETE",
										false);

								// "results_recognition" is the value of
								// SpeechRecognizer.RESULTS_RECOGNITION. A missing key gives null,
								// which setGoogleResults treats as no result.
								setGoogleResults(results
										.getStringArrayList("results_recognition"));
								// The recognizer is destroyed after use; the next prompt builds a
								// fresh one through ConfGoogleRecognizer_Command.
								if (_GoogleRecognizerCommand != null) {
									_GoogleRecognizerCommand.cancel();
									_GoogleRecognizerCommand.destroy();
									_GoogleRecognizerCommand = null;
								}
							}

							// Maps the input level to one of five mic animation frames
							public void onRmsChanged(float rmsdB) {
								float val = 0;
								// Normalises the level to 0..1: divided by 10 on API 16 and later,
								// otherwise shifted by 7 and divided by 20, then clamped.
								if (isJB) {
									val = Math.min(Math.max(0f, (rmsdB) / 10f),
											1f);
								} else {
									val = Math
											.min(Math
													.max(0f, (rmsdB - 7) / 20f),
													1f);
								}
								// Five bands of 0.2 choose the frame. Example: rmsdB 5 on API 16
								// and later gives 0.5, the third band; below API 16, rmsdB 17
								// gives (17-7)/20 = 0.5, the same frame. Negative levels clamp to
								// 0 and show frame 1.
								if (val <= 0.2) {
									uiMic.setBackgroundResource(R.drawable.mic_anime1);
								} else if (val > 0.2 && val <= 0.4) {
									uiMic.setBackgroundResource(R.drawable.mic_anime2);
								} else if (val > 0.4 && val <= 0.6) {
									uiMic.setBackgroundResource(R.drawable.mic_anime3);
								} else if (val > 0.6 && val <= 0.8) {
									uiMic.setBackgroundResource(R.drawable.mic_anime4);
								} else if (val > 0.8 && val <= 1) {
									uiMic.setBackgroundResource(R.drawable.mic_anime5);
								}
							}

						});
				// Only a created recognizer with its listener attached reports true.
				return true;

			} else {
				setErrors(1299, null);
			}

		} else {
			setErrors(1300, null);
		}
		return false;
	}

	// Same setup as ConfGoogleRecognizer_Command, for the search recognizer. A no-match calls
	// SearchnoMatch instead of MSG_TRY_AGAIN, and onResults stores the phrases in
	// googleMusicSearchResults and posts MSG_GOOGLE_RESULTS. It returns nothing; setup errors are
	// reported only through setErrors.
	private void ConfGoogleRecognizer_MusicSearch() {
		if (isGoogleReconizerAvailable) {
			if (_GoogleRecognizerMusicSearch != null) {
				_GoogleRecognizerMusicSearch.cancel();
				_GoogleRecognizerMusicSearch.destroy();
			}

			// Built on the same service component as the command recognizer.
			_GoogleRecognizerMusicSearch = SpeechRecognizer
					.createSpeechRecognizer(mContext, new ComponentName(
							googlePackageName, googleServiceName));

			if (_GoogleRecognizerMusicSearch != null) {
				// Same phase as the command recognizer, so Cancel treats both alike.
				setVoiceState(STATE_GOOGLE_INIT);
				_GoogleRecognizerMusicSearch
						.setRecognitionListener(new RecognitionListener() {

							public void onBeginningOfSpeech() {
								// Same watchdog swap as the command recognizer: 60 s once speech
								// begins.
								cancelSpeechTimeOutTimer();
								if (!getCancel()) {
									startSpeechTimeOutTimer(60000L);
								}
							}

							public void onBufferReceived(byte[] buffer) {

							}

							public void onEndOfSpeech() {
								// After speech ends, 10 s are allowed for the results.
								cancelSpeechTimeOutTimer();
								if (!getCancel()) {
									setVoiceState(STATE_GOOGLE_RECORDING_COMPLETE);
									uiProcessing();
									startSpeechTimeOutTimer(10000L);
								}
							}

							// Same error-code mapping as the command recognizer except code 7.
							public void onError(int error) {
								cancelSpeechTimeOutTimer();

								switch (error) {
								case 1: {
									JK_Log.GeneralLog_e(TAG,
											"onError => Network Timeout Error");
									setErrors(1288, null);
								}
									break;
								case 2: {
									JK_Log.GeneralLog_e(TAG,
											"onError => Network Error");
									setErrors(1288, null);
								}
									break;
								case 3: {
									JK_Log.GeneralLog_e(TAG,
											"onError => Audio Error");
									setErrors(1284, null);
								}
									break;
								case 4: {
									JK_Log.GeneralLog_e(TAG,
											"onError => Server Error");
									setErrors(1286, null);
								}
									break;
								case 5: {
									JK_Log.GeneralLog_e(TAG,
											"onError => Client Error");
									setErrors(1285, null);
								}
									break;
								case 6: {
									JK_Log.GeneralLog_e(TAG,
											"onError => Speech Timeout Error");
									setErrors(1283, null);
								}
									break;
								case 7: {
									JK_Log.GeneralLog_e(TAG,
											"onError => Not Match");
									// A no-match re-prompts for the search item up to two times,
									// then speaks the not-found message and exits.
									SearchnoMatch();
								}
									break;
								case 8: {
									JK_Log.GeneralLog_e(TAG,
											"onError => Recognizer Busy Error");
									setErrors(1287, null);
								}
									break;
								case 9: {
									JK_Log.GeneralLog_e(TAG,
											"onError => Insufficient Permissions Error");
									setErrors(1297, null);
								}
									break;
								}
							}

							public void onEvent(int eventType, Bundle params) {

							}

							public void onPartialResults(Bundle partialResults) {

							}

							// Same readiness steps and tone rule as the command recognizer.
							public void onReadyForSpeech(Bundle params) {
								if (!getCancel()) {
									setVoiceState(STATE_GOOGLE_RECORDING);
									startSpeechTimeOutTimer(5000L);
									if (!isBTSource && isJB) {
										if (AudioCtrl.isBluetoothA2dpOn()
												&& !isBTSource
												&& _startmode == 1) {
											playRecordingTone();
										}
									} else {
										playRecordingTone();
									}
									uiRecording();
								}
							}

							public void onResults(Bundle results) {
								cancelSpeechTimeOutTimer();
								setVoiceState(STATE_GOOGLE_RECOGNITION_COMPLETE);

								// The raw phrases replace the list before MSG_GOOGLE_RESULTS is
								// posted, so the handler sees this result set.
								googleMusicSearchResults = results
										.getStringArrayList("results_recognition");
								if (uiHandler != null) {
									uiHandler
											.sendEmptyMessage(MSG_GOOGLE_RESULTS);
								}
								// Destroyed after use; MSG_START_SEARCH or MSG_RETRY_SEARCH builds
								// the next one.
								if (_GoogleRecognizerMusicSearch != null) {
									_GoogleRecognizerMusicSearch.cancel();
									_GoogleRecognizerMusicSearch.destroy();
									_GoogleRecognizerMusicSearch = null;
								}
							}

							// Maps the input level to one of five mic animation frames
							public void onRmsChanged(float rmsdB) {
								// Same level scaling and frame bands as the command recognizer's
								// onRmsChanged.
								float val = 0;
								if (isJB) {
									val = Math.min(Math.max(0f, (rmsdB) / 10f),
											1f);
								} else {
									val = Math
											.min(Math
													.max(0f, (rmsdB - 7) / 20f),
													1f);
								}
								if (val <= 0.2) {
									uiMic.setBackgroundResource(R.drawable.mic_anime1);
								} else if (val > 0.2 && val <= 0.4) {
									uiMic.setBackgroundResource(R.drawable.mic_anime2);
								} else if (val > 0.4 && val <= 0.6) {
									uiMic.setBackgroundResource(R.drawable.mic_anime3);
								} else if (val > 0.6 && val <= 0.8) {
									uiMic.setBackgroundResource(R.drawable.mic_anime4);
								} else if (val > 0.8 && val <= 1) {
									uiMic.setBackgroundResource(R.drawable.mic_anime5);
								}
							}

						});
			} else {
				setErrors(1299, null);
			}

		} else {
			setErrors(1300, null);
		}
	}
	

	
	// Creates the TTS engine; everything after initialisation happens in onInit. On success it
	// sets the locale from googleLanguage, attaches a completion listener that turns each finished
	// utterance id into the next message, and posts MSG_START. Missing or unsupported language
	// data opens the download dialog instead; other failures report 1298.
	private void ConfTTS() {
			// STATE_TTS_CONF lets Cancel shut the engine down while it is still initialising.
			setVoiceState(STATE_TTS_CONF);
            _syn = new TextToSpeech(mContext, new TextToSpeech.OnInitListener() {
                @SuppressLint("NewApi")
				public void onInit(int arg0) {
                	// A cancel before initialisation completes makes this callback do nothing.
                	if (!getCancel()) {
	                    if (arg0 == TextToSpeech.SUCCESS) {        
	                        // Logs the default engine package name.
	                        JK_Log.GeneralLog_v(TAG, "TTS Engine = " + _syn.getDefaultEngine(), false);
	                    	int result;
	                    	//For Google TTS and Pico TTS
	                        if(_syn.getDefaultEngine().equalsIgnoreCase("com.google.android.tts") || _syn.getDefaultEngine().equalsIgnoreCase("com.svox.pico"))
	                        {
	                       		 // Both branches apply getLocale(googleLanguage); the engine name
	                       		 // only decides which branch runs.
	                       		 result = _syn.setLanguage(getLocale(googleLanguage));
	                        }
	                        else
	                        {
	                        	result = _syn.setLanguage(getLocale(googleLanguage));              	
	                        }
	                        
	                    	// LANG_MISSING_DATA and LANG_NOT_SUPPORTED show a toast and post
	                    	// MSG_TTS_DIALOG; MSG_START is not posted, so no listening begins.
	                    	if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED)
							{
		                        JK_Log.GeneralLog_e(TAG, "TTS Language not available");
		                        Toast.makeText(getBaseContext(), "TTS Language not available", Toast.LENGTH_SHORT).show();	
		                        if (uiHandler != null) {
		                    		uiHandler.sendEmptyMessage(MSG_TTS_DIALOG);
		                    	}
							}
	                        else
	                        {
	                            // API 15 and later use UtteranceProgressListener; older versions
	                            // use OnUtteranceCompletedListener with the same id-to-message
	                            // mapping.
	                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
	                            {
	                            	_syn.setOnUtteranceProgressListener(new UtteranceProgressListener() {
	                	                @Override
	                	                public void onDone(String utteranceId) {
	                		        		// Each branch acts only while the phase is
	                		        		// STATE_TTS_SPEAK, not cancelled and not destroyed, so
	                		        		// a completion after a cancel, phase change or
	                		        		// teardown is ignored. .START leads to search
	                		        		// listening, .RESULT to command listening, .PLAY to
	                		        		// MSG_END and .EXIT to MSG_EXIT.
	                		        		if (utteranceId.equalsIgnoreCase(TTS_KEY + ".START")) {
	                		        			if (!getCancel() && getVoiceState() == STATE_TTS_SPEAK && !isDestroyed) {
	                		        				// STATE_TTS_END is the phase
	                		        				// startGoogle_Music_Search requires before it
	                		        				// listens.
	                		        				setVoiceState(STATE_TTS_END);
	                		        				if (uiHandler != null) {
	                				        			uiHandler.sendEmptyMessage(MSG_START_GOOGLE_MUSIC_SEARCH);
	                				        		}
	                		        			}	        		   			
	                		        		} else if (utteranceId.equalsIgnoreCase(TTS_KEY + ".RESULT")) {		        		    			
		                        		    	// .RESULT follows a question whose answer the
		                        		    	// command recognizer hears.
		                        		    	if (!getCancel() && getVoiceState() == STATE_TTS_SPEAK && !isDestroyed) {
	                		        				setVoiceState(STATE_TTS_END);
	                		        				if (uiHandler != null) {
	                				        			uiHandler.sendEmptyMessage(MSG_START_iSPEECH);
	                				        		}
	                		        			}
	                		        		} else if (utteranceId.equalsIgnoreCase(TTS_KEY + ".PLAY")) {
	                		        			// .PLAY follows the announcement of a stored match;
	                		        			// MSG_END returns voice_music_Avail.
	                		        			if (!getCancel() && getVoiceState() == STATE_TTS_SPEAK && !isDestroyed) {
	                		        				setVoiceState(STATE_TTS_END);
	                		        				if (uiHandler != null) {
	                				        			uiHandler.sendEmptyMessage(MSG_END);
	                				        		}
	                		        			}
	                		        		} else if (utteranceId.equalsIgnoreCase(TTS_KEY + ".EXIT")) {
	                		        			// .EXIT follows a final message; MSG_EXIT ends the
	                		        			// session.
	                		        			if (!getCancel() && getVoiceState() == STATE_TTS_SPEAK && !isDestroyed) {
	                		        				setVoiceState(STATE_TTS_END);
	                		        				if (uiHandler != null) {
	                				        			uiHandler.sendEmptyMessage(MSG_EXIT);
	                				        		}
	                		        			}
	                		        		}           
	                	                }

	                	                // A failed utterance reports 1298, so the session ends
	                	                // with the TTS-init error.
	                	                @Override
	                	                public void onError(String utteranceId) {
	                    	            	JK_Log.GeneralLog_e(TAG, "TTS Initialize Failed");
	                    	                setErrors(1298, null);
	                	                }

	                	                @Override
	                	                public void onStart(String utteranceId) {

	                	                }
	                	            });
	                            }
	                            else
	                            {
		                            // Pre-API-15 completion listener; the returned status is
		                            // checked below.
		                            int UtteranceCompletedresult = _syn.setOnUtteranceCompletedListener(new TextToSpeech.OnUtteranceCompletedListener() {					                	                
		                               @Override
		                               public void onUtteranceCompleted(String utteranceId) {
			                               if (utteranceId.equalsIgnoreCase(TTS_KEY + ".START")) {
			                        		   if (!getCancel() && getVoiceState() == STATE_TTS_SPEAK && !isDestroyed) {
		                		        				setVoiceState(STATE_TTS_END);
		                		        				if (uiHandler != null) {
				        			    					uiHandler.sendEmptyMessage(MSG_START_GOOGLE_MUSIC_SEARCH);
				        			    				}
		                		        			}
			                        		   } else if (utteranceId.equalsIgnoreCase(TTS_KEY + ".RESULT")) {
			                        			   if (!getCancel() && getVoiceState() == STATE_TTS_SPEAK && !isDestroyed) {
		                		        				setVoiceState(STATE_TTS_END);
		                		        				if (uiHandler != null) {
				        			    					uiHandler.sendEmptyMessage(MSG_START_iSPEECH);
				        			    				}
		                		        			}
			                        		   } else if (utteranceId.equalsIgnoreCase(TTS_KEY + ".PLAY")) {
			                        			   if (!getCancel() && getVoiceState() == STATE_TTS_SPEAK && !isDestroyed) {
		                		        				setVoiceState(STATE_TTS_END);
		                		        				if (uiHandler != null) {
				        			    					uiHandler.sendEmptyMessage(MSG_END);
				        			    				}
		                		        			}
			                        		   } else if (utteranceId.equalsIgnoreCase(TTS_KEY + ".EXIT")) {
			                        			   if (!getCancel() && getVoiceState() == STATE_TTS_SPEAK && !isDestroyed) {
		                		        				setVoiceState(STATE_TTS_END);
		                		        				if (uiHandler != null) {
				        			    					uiHandler.sendEmptyMessage(MSG_EXIT);
				        			    				}
		                		        			}
			                        		   }			                        		     
		                               }
		                           });

		                           // If the listener cannot be attached, initialisation fails with
		                           // 1298 and MSG_START is never posted.
		                           if (UtteranceCompletedresult == TextToSpeech.ERROR) {
		                               JK_Log.GeneralLog_e(TAG, "TTS Initialize Failed");
		                               setErrors(1298, null);	
		                               return;
		                           }	  
	                            }
	                            
	                            // MSG_START leads to the network check and then to command
	                            // listening, without a spoken prompt first.
	                            if (uiHandler != null) {
	                    			uiHandler.sendEmptyMessage(MSG_START);
	                    		}       	
	                        }
	                    } else {
	                    	// Any status other than SUCCESS is reported as 1298.
	                    	JK_Log.GeneralLog_e(TAG, "TTS Initialize Failed");
	                    	setErrors(1298, null);
	                    }
                	}
                }
            });
    }
	
    // Speaks s with an utterance id chosen by id, so its completion drives the next step. The
    // phase is STATE_TTS_INIT while parameters are built and STATE_TTS_SPEAK just before speaking;
    // the completion listeners act only in STATE_TTS_SPEAK. After a cancel nothing is spoken and
    // the phase stays STATE_TTS_INIT.
    private void tts(String s, int id) {
    	HashMap<String, String> ttsParams = new HashMap<String, String>();
    	setVoiceState(STATE_TTS_INIT);
    	String utterance_id = null;
		if (id == TTS_START)
			utterance_id= TTS_KEY + ".START"; 
		else if (id == TTS_RESULT)
			utterance_id= TTS_KEY + ".RESULT"; 
		else if (id == TTS_PLAY)
			utterance_id= TTS_KEY + ".PLAY";
		else if (id == TTS_EXIT)
			utterance_id= TTS_KEY + ".EXIT";
		// The utterance id is what the completion listeners receive back.
		ttsParams.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, utterance_id);
		// The output stream matches the one init() bound the volume keys to.
		if (isBTSource)
			ttsParams.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_MUSIC));
		else
			ttsParams.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_VOICE_CALL));
		// QUEUE_FLUSH drops any utterance still queued, so only the newest prompt is spoken.
		if (!getCancel()) {
			setVoiceState(STATE_TTS_SPEAK);
			_syn.speak(s, TextToSpeech.QUEUE_FLUSH, ttsParams);	
		}		
    }
    
    // Starts listening on the command recognizer with up to five web-search-model results in
    // googleLanguage. Requires ConfGoogleRecognizer_Command to have built the recognizer.
    // Listening is skipped after a cancel or while the command-list dialog is open.
    private void startGoogle_Command() {
    	Intent intent = new Intent("android.speech.action.RECOGNIZE_SPEECH");
	    intent.putExtra("android.speech.extra.LANGUAGE_MODEL", "web_search"); 
	    intent.putExtra("android.speech.extra.LANGUAGE", googleLanguage); 
	    intent.putExtra("android.speech.extra.MAX_RESULTS", 5); 
	    intent.putExtra("calling_package", "com.jk.openlink.voicectrl"); 
	    // uiInit(false, ...) shows the help button unless a result list is on screen.
	    if (language == 0)
		   	uiInit(false, getResources().getString(R.string.en_voice_ui_init));
	    else if (language == 1)
		    uiInit(false, getResources().getString(R.string.es_voice_ui_init));
	    else if (language == 2)
		    uiInit(false, getResources().getString(R.string.fr_voice_ui_init));
	    else if (language == 3)
		   	uiInit(false, getResources().getString(R.string.it_voice_ui_init));
	    else if (language == 4)
		   	uiInit(false, getResources().getString(R.string.de_voice_ui_init));
	    // STATE_CMD_LIST means the dialog owns the screen; MSG_CMDLIST_END restarts listening
	    // later.
	    if (!getCancel() && getVoiceState() != STATE_CMD_LIST){
	    	 _GoogleRecognizerCommand.startListening(intent);
	    	// onReadyForSpeech sets the same phase again and replaces this 60 s watchdog with the
	    	// 5 s wait-for-speech one.
	    	setVoiceState(STATE_GOOGLE_RECORDING);
	    	startSpeechTimeOutTimer(60000L);
	    }	
    }
    
    // Same request on the search recognizer, with the help button disabled. Listening starts only
    // if the prompt has just finished (STATE_TTS_END), so a cancel or another phase in between
    // stops it.
    private void startGoogle_Music_Search() {
    	Intent intent = new Intent("android.speech.action.RECOGNIZE_SPEECH");
	    intent.putExtra("android.speech.extra.LANGUAGE_MODEL", "web_search"); 
	    intent.putExtra("android.speech.extra.LANGUAGE", googleLanguage); 
	    intent.putExtra("android.speech.extra.MAX_RESULTS", 5); 
	    intent.putExtra("calling_package", "com.jk.openlink.voicectrl"); 
	    if (language == 0)
		   	uiInit(true, getResources().getString(R.string.en_voice_ui_init));
	    else if (language == 1)
		    uiInit(true, getResources().getString(R.string.es_voice_ui_init));
	    else if (language == 2)
		    uiInit(true, getResources().getString(R.string.fr_voice_ui_init));
	    else if (language == 3)
		   	uiInit(true, getResources().getString(R.string.it_voice_ui_init));
	    else if (language == 4)
		   	uiInit(true, getResources().getString(R.string.de_voice_ui_init));
	    // STATE_TTS_END is set by the .START completion that posted the message leading here.
	    if (!getCancel() && getVoiceState() == STATE_TTS_END) {
    		 _GoogleRecognizerMusicSearch.startListening(intent);
    		setVoiceState(STATE_GOOGLE_RECORDING);
    		startSpeechTimeOutTimer(60000L);
	    }
    }
 
    @Override
    public void onBackPressed() {
    	// Back cancels as the user; Cancel reports 1280, which shows no toast, and the error tone
    	// then posts MSG_EXIT, so the activity finishes later rather than here.
    	Cancel(true);
    }
   
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	switch (event.getAction()) {
		// Touch events no view consumed reach here; lifting the finger cancels the session as the
		// user.
		case MotionEvent.ACTION_UP:
			JK_Log.GeneralLog_v(TAG, "cancel click", false);
			Cancel(true);
			break;
		}
        // Returning false leaves the event unconsumed.
        return false;
    }
    
    // isCancel: true when the user cancelled, false on a system exit
    private void Cancel(boolean isCancel) {
    	// Runs once: the first call sets the cancel flag, and later calls, or any call after an
    	// error, do nothing. The phase decides what is stopped, then each listed phase reports
    	// 1280 for a user cancel or 1301 otherwise through setErrors, which ends the session. An
    	// unlisted phase, such as STATE_EXIT or -1, only sets the flag.
    	if (!getCancel() && !isError) {
    		setCancel(true);
		    // The phase is read once, after the flag is set, so callbacks that check the flag stop
		    // changing it.
		    int i = getVoiceState();
		    JK_Log.GeneralLog_v(TAG, "Cancel State = " + i, false);
		    switch (i) {
			    case STATE_ISPEECH_INIT:
			    case STATE_ISPEECH_RECORDING:
			    case STATE_ISPEECH_RECORDING_COMPLETE:
			    case STATE_ISPEECH_RECOGNITION_COMPLETE:
			    	if (isCancel)
						setErrors(1280, null);	
					else
						setErrors(1301, null);	
			    	break;
			    // No break: after stopping speech it falls into the next case, which shuts the
			    // engine down and reports the error.
			    case STATE_TTS_SPEAK:
			    	_syn.stop();
			    // Also reached directly while TTS is initialising; the field is nulled after
			    // shutdown.
			    case STATE_TTS_CONF:
			    	if (_syn != null) {
						_syn.shutdown();
						_syn = null;
					}
			    	if (isCancel)
						setErrors(1280, null);	
					else
						setErrors(1301, null);	
			    	break;
			    // No break: both recognizers are cancelled, then the next case reports the error.
			    case STATE_GOOGLE_RECORDING:
			    case STATE_GOOGLE_RECORDING_COMPLETE:
			    	if (_GoogleRecognizerCommand != null) {
						_GoogleRecognizerCommand.cancel();
					}
					if (_GoogleRecognizerMusicSearch != null) {
						_GoogleRecognizerMusicSearch.cancel();
					}
			    // In these phases no recognizer is listening, so only the error is reported.
			    case STATE_GOOGLE_INIT:
			    case STATE_GOOGLE_RECOGNITION_COMPLETE:
			    	if (isCancel)
						setErrors(1280, null);	
					else
						setErrors(1301, null);
			    	break;
			    // Nothing is stopped in these phases; only the error is reported.
			    case STATE_CMD_LIST:
			    case STATE_TTS_INIT:
			    case STATE_TTS_END:
			    	if (isCancel)
						setErrors(1280, null);	
					else
						setErrors(1301, null);	
			    	break;
			    default:
			    	break;
		    }
		}	    
    }
    
    // Locks the orientation the activity started in: landscape stays landscape and anything else
    // becomes portrait. From API 9 the sensor variants still allow both directions of the chosen
    // orientation.
    private void DisableRotation() {
        int ScreenOrientation = getResources().getConfiguration().orientation;
        JK_Log.GeneralLog_v(TAG, "Screen Orientation = " + ScreenOrientation, false);     
    	if (ScreenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
    		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
    			ScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
    		} else {
    			ScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    		}
    	} else {
    		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
    			ScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
    		} else {
    			ScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    		}
    	}
    	// Applied before init() sets the content view.
    	setRequestedOrientation(ScreenOrientation);   		
    }
    
    // Builds the screen and session state in a fixed order: audio setup, layout and views, the API
    // flag, isDestroyed cleared, context and preferences, language, then the help button.
    // initLanguage must come after the views because it writes uiTextLanguage and after prefs
    // because it reads Voice Lang.
    private void init()
    {
    	JK_Log.GeneralLog_v(TAG, "Init...", false);
    	AudioCtrl = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
    	// Clears any microphone mute, since playRecordingTone mutes the microphone and only its
    	// delayed timer unmutes it.
    	if (AudioCtrl.isMicrophoneMute())
    		AudioCtrl.setMicrophoneMute(false);
		// The volume keys control the same stream TTS uses for this source.
		if (isBTSource)
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
		else
			setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
    	setContentView(R.layout.voice_cmd);
    	uiTexttitle = (TextView)findViewById(R.id.voice_text_title);
    	uiTextLanguage = (TextView)findViewById(R.id.voice_google_language);
    	uiBtnCmdList = (Button)findViewById(R.id.voice_btn_cmdlist);
    	uiList = (ListView)findViewById(R.id.voice_list);
    	uiProgressBar = (ProgressBar)findViewById(R.id.voie_progress);
    	uiMic = (ImageView)findViewById(R.id.voice_mic);
    	uiLogo = (ImageView)findViewById(R.id.voice_ispeech_logo);
    	uiTTS = (ImageView)findViewById(R.id.voice_tts);
    	// The uiTTS image's drawable must be an AnimationDrawable in the layout, or this cast
    	// throws.
    	AnimeTTS=(AnimationDrawable) uiTTS.getDrawable();
    	uiListLayout = (RelativeLayout)findViewById(R.id.voice_list_layout);
    	// The candidate list stays hidden until uiSetAdapter shows it.
    	uiListLayout.setVisibility(View.GONE);	
    	uiBtnCmdListLayout = (FrameLayout)findViewById(R.id.voice_Frame_base_lower);
    	uibottom = (ImageView)findViewById(R.id.voice_Image_base_lower);
 		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
 			isJB = true;
 		} else {
 			isJB = false;
 		}
    	// From here on the ui* helpers act and end() performs its cleanup.
    	isDestroyed = false;
    	mContext = getApplicationContext();
    	
        prefs = PreferenceManager.getDefaultSharedPreferences(mContext);

        editor = prefs.edit();

    	// Sets googleLanguage and language before createList and ConfTTS use them.
    	initLanguage();

    	// The help button pauses the session: the watchdog is cancelled, an active command listen
    	// is cancelled, STATE_CMD_LIST blocks startGoogle_Command and MSG_START, and a
    	// non-cancelable dialog shows the command list. Its OK posts MSG_CMDLIST_END to restart.
    	uiBtnCmdList.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Does nothing after a cancel.
				if (!getCancel()) {
					cancelSpeechTimeOutTimer();				
					// The command recognizer is cancelled only while recording or processing; in
					// other phases it is not listening.
					int state = getVoiceState();
					// Stop Google voice command recognition
					if (state == STATE_GOOGLE_RECORDING_COMPLETE || state == STATE_GOOGLE_RECORDING)
				    	if (_GoogleRecognizerCommand != null)
				    		_GoogleRecognizerCommand.cancel();
					setVoiceState(STATE_CMD_LIST);
					if (language == 0)
				    	uiInit(true, getResources().getString(R.string.en_voice_ui_wait));
				    else if (language == 1)
				        uiInit(true, getResources().getString(R.string.es_voice_ui_wait));
				    else if (language == 2)
				        uiInit(true, getResources().getString(R.string.fr_voice_ui_wait));
				    else if (language == 3)
				    	uiInit(true, getResources().getString(R.string.it_voice_ui_wait));
				    else if (language == 4)
				    	uiInit(true, getResources().getString(R.string.de_voice_ui_wait));
					AlertDialog.Builder alertBuilder = new AlertDialog.Builder(JK_Voice.this);
					// The dialog can only be closed with OK, so MSG_CMDLIST_END always follows.
					alertBuilder.setCancelable(false);
					String text = null;
					if (language == 0)
					{	
						alertBuilder.setTitle(getResources().getString(R.string.en_voice_ui_cmd_list));
						alertBuilder.setMessage(com.jk.openlink.R.string.voice_commandlist);
						text = getResources().getString(R.string.en_voice_ui_ok);			
					}
					else if (language == 1)
					{						
						alertBuilder.setTitle(getResources().getString(R.string.es_voice_ui_cmd_list));
						alertBuilder.setMessage(com.jk.openlink.R.string.es_voice_commandlist);
						text = getResources().getString(R.string.es_voice_ui_ok);
					}
					else if (language == 2)
					{						
						alertBuilder.setTitle(getResources().getString(R.string.fr_voice_ui_cmd_list));
						alertBuilder.setMessage(com.jk.openlink.R.string.fr_voice_commandlist);
						text = getResources().getString(R.string.fr_voice_ui_ok);
					}
					else if (language == 3)
					{						
						alertBuilder.setTitle(getResources().getString(R.string.it_voice_ui_cmd_list));
						alertBuilder.setMessage(com.jk.openlink.R.string.it_voice_commandlist);
						text = getResources().getString(R.string.it_voice_ui_ok);
					}	
					else if (language == 4)
					{						
						alertBuilder.setTitle(getResources().getString(R.string.de_voice_ui_cmd_list));
						alertBuilder.setMessage(com.jk.openlink.R.string.de_voice_commandlist);
						text = getResources().getString(R.string.de_voice_ui_ok);
					}			
					alertBuilder.setPositiveButton(text,  new DialogInterface.OnClickListener() {
						
						public void onClick(DialogInterface dialog, int which) {
							if (uiHandler != null) {
								uiHandler.sendEmptyMessage(MSG_CMDLIST_END);
							}		
						}
					});
					alertBuilder.show();
				}
			}
		});
	    // Initial listening text, shown before any prompt has been spoken.
	    if (language == 0)  
	    	uiRecordingText = getResources().getString(R.string.en_voice_say_cmd);  
	    else if (language == 1)
	    	uiRecordingText = getResources().getString(R.string.es_voice_say_cmd);
	    else if (language == 2)
	    	uiRecordingText = getResources().getString(R.string.fr_voice_say_cmd);
	    else if (language == 3)
	    	uiRecordingText = getResources().getString(R.string.it_voice_say_cmd);
	    else if (language == 4)
	    	uiRecordingText = getResources().getString(R.string.de_voice_say_cmd);
        // The waiting screen with the help button, shown while TTS initialises.
        uiInit(false, null);
    }

	// Shows the waiting screen: progress bar on, mic, logo, TTS image and language label hidden,
	// and the title replaced when text is not null. With DisablecmdList false and no result list
	// on screen, the help button is shown and enabled. Otherwise an enabled button is hidden and
	// disabled, and an already disabled one is left as is.
	private void uiInit(boolean DisablecmdList, String text){
		if(isDestroyed == false){
			if(!DisablecmdList && uiListLayout.getVisibility() != View.VISIBLE){
				uiBtnCmdList.setEnabled(true);
				uibottom.setVisibility(View.INVISIBLE);
				
				if(language == 0){
					uiBtnCmdList.setText(R.string.en_voice_ui_help);
				} else if (language == 1){
					uiBtnCmdList.setText(R.string.es_voice_ui_help);
				} else if (language == 2){
					uiBtnCmdList.setText(R.string.fr_voice_ui_help);
				} else if (language == 3){
					uiBtnCmdList.setText(R.string.it_voice_ui_help);
				} else if (language == 4){
					uiBtnCmdList.setText(R.string.de_voice_ui_help);
				}
				
				uiBtnCmdList.setVisibility(View.VISIBLE);
				uiBtnCmdListLayout.setVisibility(View.VISIBLE);
			} else if(uiBtnCmdList.isEnabled()){
				uiBtnCmdList.setEnabled(false);
				uiBtnCmdList.setVisibility(View.GONE);
				uiBtnCmdListLayout.setVisibility(View.GONE);
				uibottom.setVisibility(View.VISIBLE);
			}

			uiTextLanguage.setVisibility(View.GONE);
			uiMic.setVisibility(View.INVISIBLE);
			uiLogo.setVisibility(View.INVISIBLE);
			uiTTS.setVisibility(View.INVISIBLE);

			if(text != null){
				uiTexttitle.setText(text);
			}

			uiProgressBar.setVisibility(View.VISIBLE);
			// Makes the activity window visible again if uiDismiss hid it.
			setVisible(true);
		}
	}

	private void uiRecording(){
		if(isDestroyed == false){
			uiProgressBar.setVisibility(View.INVISIBLE);
			uiTTS.setVisibility(View.INVISIBLE);
			uiMic.setVisibility(View.VISIBLE);
			// Repeats the last prompt, or the initial say-command text.
			uiTexttitle.setText(uiRecordingText);
			uiTextLanguage.setVisibility(View.VISIBLE);
			uiLogo.setVisibility(View.INVISIBLE);
			setVisible(true);
		}
	}

	private void uiProcessing(){
		if(isDestroyed == false){
			// The help button is disabled and hidden while results are processed.
			if(uiBtnCmdList.isEnabled()){
				uiBtnCmdList.setEnabled(false);
			}
			
			uiBtnCmdList.setVisibility(View.GONE);
			uibottom.setVisibility(View.VISIBLE);
			uiBtnCmdListLayout.setVisibility(View.GONE);
			uiMic.setVisibility(View.INVISIBLE);
			
			if(language == 0){
				uiTexttitle.setText(getResources().getString(R.string.en_voice_ui_process));
			} else if (language == 1){
				uiTexttitle.setText(getResources().getString(R.string.es_voice_ui_process));
			} else if (language == 2){
				uiTexttitle.setText(getResources().getString(R.string.fr_voice_ui_process));
			} else if (language == 3){
				uiTexttitle.setText(getResources().getString(R.string.it_voice_ui_process));
			} else if (language == 4){
				uiTexttitle.setText(getResources().getString(R.string.de_voice_ui_process));
			}
			
			uiLogo.setVisibility(View.INVISIBLE);
			uiTTS.setVisibility(View.INVISIBLE);
			uiTextLanguage.setVisibility(View.GONE);
			uiProgressBar.setVisibility(View.VISIBLE);
			setVisible(true);
		}
	}
	
	// Prompt screen: shows text and the speaking animation. Storing text in uiRecordingText makes
	// the next listening screen show the same prompt.
	private void uiTTS(String text){
		if(isDestroyed == false){
			uiTexttitle.setText(text);
			uiRecordingText = text;

			uiTextLanguage.setVisibility(View.GONE);
			uiMic.setVisibility(View.INVISIBLE);
			uiProgressBar.setVisibility(View.INVISIBLE);
			uiLogo.setVisibility(View.INVISIBLE);
			uiTTS.setVisibility(View.VISIBLE);
			// The animation is started from a Runnable posted to the view, after the visibility
			// change.
			uiTTS.post(new Runnable() {	
				@Override
				public void run() {
					if(AnimeTTS != null){
						AnimeTTS.start();
					}
				}
			});

			setVisible(true);
		}
	}

	// Shows the candidate list. While it is visible, uiInit no longer shows the help button.
	private void uiSetAdapter(ListAdapter adapter){
		if(isDestroyed == false){
			uiListLayout.setVisibility(View.VISIBLE);
			uiList.setAdapter(adapter);
		}
	}

	private void uiSetListSelected(int position){ // Marks the item of uiList at position as selected
		if(isDestroyed == false){
			uiList.getChildAt(position).setSelected(true);
		}
	}

	// Hides the activity window without finishing it; end() calls this before its cleanup.
	private void uiDismiss(){
		if(isDestroyed == false){
			setVisible(false);
		}
	}

	// Synchronized on the activity, a different lock from mutex.
	@SuppressWarnings("unused")
	private synchronized void setCancel(boolean cancel){
		isCancel = cancel;
	}

	@SuppressWarnings("unused")
	private synchronized boolean getCancel(){
		return isCancel;
	}

	// All reads and writes of mState go through mutex, because TTS callbacks and Timer threads use
	// it as well as the main thread.
	private void setVoiceState(int state){
		synchronized (mutex) {
			mState = state;
		}
	}

	private int getVoiceState(){
		synchronized (mutex) {
			return mState;
		}
	}

	// Loads the command arrays for the launch mode. Mode 0 gets the media-player, repeat/shuffle,
	// search and number arrays; mode 1 also gets the car-mode, listen and suffix arrays. Any other
	// mode loads nothing.
	private void createList(){

		/*
		 * Fills the command vectors used in the voice recognition process,
		 * depending on the mode and the language
		 */
		switch (_mode) {
		case 0:
			if(language == 0){
				mediaplayermode_cmd = getResources().getStringArray(R.array.en_mediaplayermode_cmd);
				rpt_shf_cmd = getResources().getStringArray(R.array.en_rpt_shf_cmd);
				search_cmd = getResources().getStringArray(R.array.en_search_cmd);
				search_num = getResources().getStringArray(R.array.en_search_num);
			}else if (language == 1){
				mediaplayermode_cmd = getResources().getStringArray(R.array.es_mediaplayermode_cmd);
				rpt_shf_cmd = getResources().getStringArray(R.array.es_rpt_shf_cmd);
				search_cmd = getResources().getStringArray(R.array.es_search_cmd);
				search_num = getResources().getStringArray(R.array.es_search_num);
			}else if (language == 2){
				mediaplayermode_cmd = getResources().getStringArray(R.array.fr_mediaplayermode_cmd);
				rpt_shf_cmd = getResources().getStringArray(R.array.fr_rpt_shf_cmd);
				search_cmd = getResources().getStringArray(R.array.fr_search_cmd);
				search_num = getResources().getStringArray(R.array.fr_search_num);
			}else if (language == 3){
				mediaplayermode_cmd = getResources().getStringArray(R.array.it_mediaplayermode_cmd);
				rpt_shf_cmd = getResources().getStringArray(R.array.it_rpt_shf_cmd);
				search_cmd = getResources().getStringArray(R.array.it_search_cmd);
				search_num = getResources().getStringArray(R.array.it_search_num);
			}else if (language == 4){
				mediaplayermode_cmd = getResources().getStringArray(R.array.de_mediaplayermode_cmd);
				rpt_shf_cmd = getResources().getStringArray(R.array.de_rpt_shf_cmd);
				search_cmd = getResources().getStringArray(R.array.de_search_cmd);
				search_num = getResources().getStringArray(R.array.de_search_num);
			}

			break;
		// Mode 1 is the only one setGoogleResults checks against carmode_cmd, listen_cmd and
		// pst_cmd.
		case 1:
			if(language == 0){
				carmode_cmd = getResources().getStringArray(R.array.en_carmode_cmd);
				listen_cmd = getResources().getStringArray(R.array.en_listen_cmd);
				pst_cmd = getResources().getStringArray(R.array.en_pst_cmd);
				mediaplayermode_cmd = getResources().getStringArray(R.array.en_mediaplayermode_cmd);
				rpt_shf_cmd = getResources().getStringArray(R.array.en_rpt_shf_cmd);
				search_cmd = getResources().getStringArray(R.array.en_search_cmd);
				search_num = getResources().getStringArray(R.array.en_search_num);
			} else if (language == 1){
				carmode_cmd = getResources().getStringArray(R.array.es_carmode_cmd);
				listen_cmd = getResources().getStringArray(R.array.es_listen_cmd);
				pst_cmd = getResources().getStringArray(R.array.es_pst_cmd);
				mediaplayermode_cmd = getResources().getStringArray(R.array.es_mediaplayermode_cmd);
				rpt_shf_cmd = getResources().getStringArray(R.array.es_rpt_shf_cmd);
				search_cmd = getResources().getStringArray(R.array.es_search_cmd);
				search_num = getResources().getStringArray(R.array.es_search_num);
			} else if (language == 2){
				carmode_cmd = getResources().getStringArray(R.array.fr_carmode_cmd);
				listen_cmd = getResources().getStringArray(R.array.fr_listen_cmd);
				pst_cmd = getResources().getStringArray(R.array.fr_pst_cmd);
				mediaplayermode_cmd = getResources().getStringArray(R.array.fr_mediaplayermode_cmd);
				rpt_shf_cmd = getResources().getStringArray(R.array.fr_rpt_shf_cmd);
				search_cmd = getResources().getStringArray(R.array.fr_search_cmd);
				search_num = getResources().getStringArray(R.array.fr_search_num);
			} else if (language == 3){
				carmode_cmd = getResources().getStringArray(R.array.it_carmode_cmd);
				listen_cmd = getResources().getStringArray(R.array.it_listen_cmd);
				pst_cmd = getResources().getStringArray(R.array.it_pst_cmd);
				mediaplayermode_cmd = getResources().getStringArray(R.array.it_mediaplayermode_cmd);
				rpt_shf_cmd = getResources().getStringArray(R.array.it_rpt_shf_cmd);
				search_cmd = getResources().getStringArray(R.array.it_search_cmd);
				search_num = getResources().getStringArray(R.array.it_search_num);
			} else if (language == 4){
				carmode_cmd = getResources().getStringArray(R.array.de_carmode_cmd);
				listen_cmd = getResources().getStringArray(R.array.de_listen_cmd);
				pst_cmd = getResources().getStringArray(R.array.de_pst_cmd);
				mediaplayermode_cmd = getResources().getStringArray(R.array.de_mediaplayermode_cmd);
				rpt_shf_cmd = getResources().getStringArray(R.array.de_rpt_shf_cmd);
				search_cmd = getResources().getStringArray(R.array.de_search_cmd);
				search_num = getResources().getStringArray(R.array.de_search_num);
			}

			break;
		default:
			break;
		}
	}

	// Teardown for both MSG_END and MSG_EXIT. While not destroyed it marks STATE_EXIT, stops the
	// tone thread, watchdog and network thread, releases the player, microphone mute, TTS,
	// recognizers and cursors, empties and drops uiHandler, and sets the result. finish() runs in
	// every case.
	private void end(){
		if(isDestroyed == false){
			// STATE_EXIT is the phase onStop checks, so a session already finishing is not
			// cancelled again.
			setVoiceState(STATE_EXIT);

			// The tone thread may still be sleeping; the interrupt wakes it and the join waits at
			// most 200 ms.
			if (mErrorThread != null) {
				mErrorThread.interrupt();

				try {
					mErrorThread.join(200);		
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			cancelSpeechTimeOutTimer();
			// Interrupts and joins any running network check for up to 500 ms.
			cancelNetworkThread();
			// The last tone player, such as the recording tone's, is released here.
			if (mPlayer != null) {
				// The recording tone's player is released here if it is still held.
				mPlayer.release();
				mPlayer = null;
			}
			// Give back the microphone control
			if (AudioCtrl.isMicrophoneMute()) {
				// The microphone is unmuted in case the recording tone's timer has not yet run.
				AudioCtrl.setMicrophoneMute(false);
			}

			// Hides the window before the slower releases below.
			uiDismiss();
			JK_Log.GeneralLog_v(TAG, "End of Recognition Process", false);

			if(_syn != null){
				// Speech is stopped before shutdown when still speaking.
				if(_syn.isSpeaking()){
					_syn.stop();
				}
				_syn.shutdown();
				_syn = null;
			}

			if(_GoogleRecognizerCommand != null){
				_GoogleRecognizerCommand.destroy();
				_GoogleRecognizerCommand = null;
			}

			if(_GoogleRecognizerMusicSearch != null){
				_GoogleRecognizerMusicSearch.destroy();
				_GoogleRecognizerMusicSearch = null;
			}

			if(title_cur != null){
				title_cur.close();
				title_cur = null;
			}

			if(artist_cur != null){
				artist_cur.close();
				artist_cur = null;
			}

			if(album_cur != null){
				album_cur.close();
				album_cur = null;
			}

			if(music_cur != null){
				music_cur.close();
				music_cur = null;
			}

			if(pname_cur != null){
				pname_cur.close();
				pname_cur = null;
			}

			if(pnum_cur != null){
				pnum_cur.close();
				pnum_cur = null;
			}

			// With messages removed and the field null, every later post from threads and
			// listeners, which all check uiHandler for null, does nothing.
			if(uiHandler != null){
				uiHandler.removeCallbacksAndMessages(null);
				uiHandler = null;
			}

			// The result must be set before finish() to reach the caller.
			setResult(RESULT_OK, Voice_intent);

			JK_Log.GeneralLog_v(TAG,"Activity Finish", false);
		}

		finish();
	}

	@Override
	protected void onStop() {
		super.onStop();
		JK_Log.GeneralLog_v(TAG,"onStop", false);

		// Leaving the screen mid-session counts as a user cancel.
		if(getVoiceState() != STATE_EXIT){
			// isStop makes setErrors post MSG_EXIT at once instead of playing the error tone.
			isStop = true;
			Cancel(true);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		JK_Log.GeneralLog_v(TAG,"onDestroy", false);
		// Set first, so the ui* helpers, end() and the TTS callbacks ignore further events.
		isDestroyed = true;

		// Stops and shuts down the engine without nulling the field.
		if(_syn != null){
			_syn.stop();
			_syn.shutdown();
		}

		cancelSpeechTimeOutTimer();

		if(_GoogleRecognizerCommand != null){
			_GoogleRecognizerCommand.destroy();
		}

		if(_GoogleRecognizerMusicSearch != null){
			_GoogleRecognizerMusicSearch.destroy();
		}

		if(title_cur != null){
			title_cur.close();
			title_cur = null;
		}

		if(artist_cur != null){
			artist_cur.close();
			artist_cur = null;
		}

		if(album_cur != null){
			album_cur.close();
			album_cur = null;
		}

		if(music_cur != null){
			music_cur.close();
			music_cur = null;
		}

		// Queued steps are dropped and later posts do nothing.
		if(uiHandler != null){
			uiHandler.removeCallbacksAndMessages(null);
			uiHandler = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Reports the screen as hidden to JK_BKService on every pause.
		JK_BKService.sendIntentUIState(this, false);
	}

	// Marks the session failed and ends it. Code 1280, the user-cancel code from Cancel, shows no
	// toast; other codes go to ToastError. Normally the error tone plays and its completion posts
	// MSG_EXIT; after onStop, MSG_EXIT is posted at once.
	private void setErrors(int error, String exception){
		// Set before anything else, so a cancel triggered while the error is handled does nothing.
		isError = true;

		if(error != 1280){
			ToastError(error);
		}

		if(isStop == false){
			playErrorTone();
		} else {
			if(uiHandler != null){
				uiHandler.sendEmptyMessage(MSG_EXIT);
			}
		}
	}

	// Maps an error code to a localized message: 1284 audio, 1285 client, 1288 network, 1301
	// timeout, 1287 busy, 1286 server, 1283 speech timeout, 1282 no match, 1300 recognizer
	// unavailable, 1299 recognizer init, 1298 TTS init, 1297 permissions. Only language values 0,
	// 1, 2 and 4 have branches.
	private void ToastError(int error){

		String mToast = null;
		switch (error) {
		case 1284:
			if(language == 0){
				mToast = getResources().getString(R.string.en_voice_error_audio);
			}else if (language == 1){
				mToast = getResources().getString(R.string.es_voice_error_audio);
			}else if (language == 2){
				mToast = getResources().getString(R.string.fr_voice_error_audio);
			} else if (language == 4){	
				mToast = getResources().getString(R.string.de_voice_error_audio);
			}
			break;
		case 1285:
			if(language == 0){
				mToast = getResources().getString(R.string.en_voice_error_client);
			}else if (language == 1){
				mToast = getResources().getString(R.string.es_voice_error_client);
			}else if (language == 2){
				mToast = getResources().getString(R.string.fr_voice_error_client);
			} else if (language == 4){				
				mToast = getResources().getString(R.string.de_voice_error_client);
			}
			break;
		case 1288:
			if(language == 0){
				mToast = getResources().getString(R.string.en_voice_error_network);
			}else if (language == 1){
				mToast = getResources().getString(R.string.es_voice_error_network);
			}else if (language == 2){
				mToast = getResources().getString(R.string.fr_voice_error_network);
			} else if (language == 4){					
				mToast = getResources().getString(R.string.de_voice_error_network);
			}
			break;
		case 1301:
			if(language == 0){
				mToast = getResources().getString(R.string.en_voice_error_timeout);
			}else if (language == 1){
				mToast = getResources().getString(R.string.es_voice_error_timeout);
			}else if (language == 2){
				mToast = getResources().getString(R.string.fr_voice_error_timeout);
			} else if (language == 4){							
				mToast = getResources().getString(R.string.de_voice_error_timeout);
			}
			break;
		case 1287:
			if(language == 0){
				mToast = getResources().getString(R.string.en_voice_error_busy);
			}else if (language == 1){
				mToast = getResources().getString(R.string.es_voice_error_busy);
			}else if (language == 2){
				mToast = getResources().getString(R.string.fr_voice_error_busy);
			} else if (language == 4){					
				mToast = getResources().getString(R.string.de_voice_error_busy);
			}
			break;
		case 1286:
			if(language == 0){
				mToast = getResources().getString(R.string.en_voice_error_server);
			}else if (language == 1){
				mToast = getResources().getString(R.string.es_voice_error_server);
			}else if (language == 2){
				mToast = getResources().getString(R.string.fr_voice_error_server);
			} else if (language == 4){					
				mToast = getResources().getString(R.string.de_voice_error_server);
			}
			break;
		case 1283:
			if(language == 0){
				mToast = getResources().getString(R.string.en_voice_error_speech_timeout);
			}else if (language == 1){
				mToast = getResources().getString(R.string.es_voice_error_speech_timeout);
			}else if (language == 2){
				mToast = getResources().getString(R.string.fr_voice_error_speech_timeout);
			} else if (language == 4){							
				mToast = getResources().getString(R.string.de_voice_error_speech_timeout);
			}
			break;
		case 1282:
			if(language == 0){
				mToast = getResources().getString(R.string.en_voice_error_not_match);
			}else if (language == 1){
				mToast = getResources().getString(R.string.es_voice_error_not_match);
			}else if (language == 2){
				mToast = getResources().getString(R.string.fr_voice_error_not_match);
			} else if (language == 4){			
				mToast = getResources().getString(R.string.de_voice_error_not_match);
			}
			break;
		case 1300:
			if(language == 0){
				mToast = getResources().getString(R.string.en_voice_error_recognizer_NA);
			}else if (language == 1){
				mToast = getResources().getString(R.string.es_voice_error_recognizer_NA);
			}else if (language == 2){
				mToast = getResources().getString(R.string.fr_voice_error_recognizer_NA);
			} else if (language == 4){			
				mToast = getResources().getString(R.string.de_voice_error_recognizer_NA);
			}
			break;
		case 1299:
			if(language == 0){
				mToast = getResources().getString(R.string.en_voice_error_recognizer_init);
			}else if (language == 1){
				mToast = getResources().getString(R.string.es_voice_error_recognizer_init);
			}else if (language == 2){
				mToast = getResources().getString(R.string.fr_voice_error_recognizer_init);
			} else if (language == 4){
				mToast = getResources().getString(R.string.de_voice_error_recognizer_init);
			}
			break;
		case 1298:
			if(language == 0){
				mToast = getResources().getString(R.string.en_voice_error_tts_init);
			}else if (language == 1){
				mToast = getResources().getString(R.string.es_voice_error_tts_init);
			}else if (language == 2){
				mToast = getResources().getString(R.string.fr_voice_error_tts_init);
			} else if (language == 4){			
				mToast = getResources().getString(R.string.de_voice_error_tts_init);
			}
			break;
		case 1297:
			if(language == 0){
				mToast = getResources().getString(R.string.en_voice_error_permissions);
			}else if (language == 1){
				mToast = getResources().getString(R.string.es_voice_error_permissions);
			}else if (language == 2){
				mToast = getResources().getString(R.string.fr_voice_error_permissions);
			} else if (language == 4){			
				mToast = getResources().getString(R.string.de_voice_error_permissions);
			}
			break;
		// Unlisted codes leave mToast null.
		default:
			break;
		}

		// Nothing is shown when no string was chosen.
		if(mToast != null){
			Toast.makeText(getBaseContext(), mToast, Toast.LENGTH_SHORT).show();
		}
	}
	
	
	//#######################################################################################################
	// Methods
	//#######################################################################################################
	/**
	 * Matches the recognised phrases against titles (mode 2), artists (3), albums (4) or contacts (5).
	 * Returns true once a match has been stored and announced; false when nothing was chosen,
	 * in which case googleMusicSearchResults may hold the remaining candidates.
	 */
	private boolean setSearchResult(boolean isAll, int index){
	    // score and the three parallel lists collect the phrases that land in the middle score
	    // band, one entry per kept phrase.
	    float score = 0.0f;
	    ArrayList<Integer> Result_index = new ArrayList<Integer>();
	    ArrayList<Float> Result_score = new ArrayList<Float>();
	    ArrayList<Integer> Result_numChars = new ArrayList<Integer>();

	    switch(_mode){
	        // Title search: a phrase plays at once when its score reaches 1.6, becomes a candidate
	        // from 0.8, and is dropped below that.
	        case 2:
	            // isAll is the first pass over every recognised phrase; the else branch resolves
	            // only the entry at index after the user picked a number.
	            if(isAll){
	                for(int i = 0; i < googleMusicSearchResults.size(); i++) {

	                    // Search_Title_Cursor returns the rows for this phrase, or null; the
	                    // cursor is kept in title_cur and closed before the next phrase.
	                    title_cur = VoiceSearchUtils.Search_Title_Cursor(mContext, googleMusicSearchResults.get(i));
	                    if((title_cur != null) && title_cur.moveToFirst()){
	                        // Only phrases with at least one row are scored.
	                        score = getScore(googleMusicSearchResults.get(i), title_cur);
	                        // Example: a three-word phrase scores 0.6, plus 1 for a single row,
	                        // giving 1.6 and an immediate play; with 2 to 4 rows it scores about
	                        // 1.4 and only becomes a candidate.
	                        if(score >= 1.6F){
	                            // One row: the stored title is announced. Several rows: the spoken
	                            // phrase is announced with the title-contains wording and stored
	                            // as the search text.
	                            if (title_cur.getCount() == 1) {
	                                JK_Log.GeneralLog_v(TAG, "Result " + i + " Play => google = " + googleMusicSearchResults.get(i), false);
	                                title_cur.moveToFirst();
	                                // Search Mode and Search What record what to play; commit
	                                // writes them synchronously, before the announcement starts.
	                                editor.putString("Search Mode", "title");
	                                editor.putString("Search What", title_cur.getString(title_cur.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE)));
	                                editor.commit();
	                                // Reported through voice_music_Avail when MSG_END finishes the
	                                // session.
	                                isMusicAvailable = true;
	                                StringBuilder sb = new StringBuilder();
	                                if(language == 0){
	                                	sb.append(getResources().getString(R.string.en_voice_result_title));
	                                    uiTTS(getResources().getString(R.string.en_voice_ui_playing_song));
	                                }
	                                else if(language == 1){
	                                	sb.append(getResources().getString(R.string.es_voice_result_title));
	                                    uiTTS(getResources().getString(R.string.es_voice_ui_playing_song));
	                                }
	                                else if(language == 2){
	                                	sb.append(getResources().getString(R.string.fr_voice_result_title));
	                                    uiTTS(getResources().getString(R.string.fr_voice_ui_playing_song));
	                                }
	                                else if(language == 3){
	                                	sb.append(getResources().getString(R.string.it_voice_result_title));
	                                    uiTTS(getResources().getString(R.string.it_voice_ui_playing_song));
	                                }
	                                else if(language == 4){
	                                	sb.append(getResources().getString(R.string.de_voice_result_title));
	                                    uiTTS(getResources().getString(R.string.de_voice_ui_playing_song));
	                                }
	                                sb.append(title_cur.getString(title_cur.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE)) + ".");
	                                // TTS_PLAY: once this finishes, MSG_END closes the session.
	                                tts(sb.toString(), TTS_PLAY);
	                            }
	                            else {
	                                // With several rows, the spoken phrase itself becomes the
	                                // search text.
	                                JK_Log.GeneralLog_v(TAG, "Result " + i + " Play => google = " + googleMusicSearchResults.get(i) + " Cur Count = " + title_cur.getCount(), false);
	                                editor.putString("Search Mode", "title");
	                                editor.putString("Search What", googleMusicSearchResults.get(i));
	                                editor.commit();
	                                isMusicAvailable = true;
	                                StringBuilder sb = new StringBuilder();
	                                if(language == 0){
	                                	sb.append(getResources().getString(R.string.en_voice_result_title_contain));
	                                    uiTTS(getResources().getString(R.string.en_voice_ui_playing_song));
	                                }
	                                else if(language == 1){
	                                	sb.append(getResources().getString(R.string.es_voice_result_title_contain));
	                                    uiTTS(getResources().getString(R.string.es_voice_ui_playing_song));
	                                }
	                                else if(language == 2){
	                                	sb.append(getResources().getString(R.string.fr_voice_result_title_contain));
	                                    uiTTS(getResources().getString(R.string.fr_voice_ui_playing_song));
	                                }
	                                else if(language == 3){
	                                	sb.append(getResources().getString(R.string.it_voice_result_title_contain));
	                                    uiTTS(getResources().getString(R.string.it_voice_ui_playing_song));
	                                }
	                                else if(language == 4){
	                                	sb.append(getResources().getString(R.string.de_voice_result_title_contain));
	                                    uiTTS(getResources().getString(R.string.de_voice_ui_playing_song));
	                                }
	                                sb.append(googleMusicSearchResults.get(i) + ".");
	                                tts(sb.toString(), TTS_PLAY);
	                            }
	                            title_cur.close();
	                            title_cur = null;
	                            return true;
	                        }
	                        else if(score >= 0.8F
	                                && googleMusicSearchResults.get(i).length() > 3 && !isSearchSingleWord){
	                            // Middle band: outside single-word languages the phrase also needs
	                            // more than three characters to be kept.
	                            Result_index.add(i);
	                            Result_score.add(score);
	                            Result_numChars.add(googleMusicSearchResults.get(i).length());
	                        }
	                        else if(score >= 0.8F && isSearchSingleWord){
				                	// Single-word languages keep any phrase in the middle band
				                	// regardless of length.
				                	Result_index.add(i);
				                	Result_score.add(score);
				                	Result_numChars.add(googleMusicSearchResults.get(i).length());
				                }
	                        title_cur.close();
	                        title_cur = null;
	                        JK_Log.GeneralLog_v(TAG, "Title " + i + " Score = " + score + " googleMusicSearchResults = " + googleMusicSearchResults.get(i), false);
	                    }
	                    else{
	                    	JK_Log.GeneralLog_v(TAG, "Title " + i + " googleMusicSearchResults = " + googleMusicSearchResults.get(i), false);
	                    }
	                    // Closes a cursor that was empty, or null-safe when already closed.
	                    if(title_cur != null){
	                        title_cur.close();
	                        title_cur = null;
	                    }
	                }
	                // After the pass: exactly one candidate is checked again, while several become
	                // the new list for a numbered choice. No candidate falls through to clearing
	                // the list.
	                if(Result_index.size() > 0){
	                	if(Result_index.size() == 1){
	                		// Re-queries the single candidate, since its cursor was closed during
	                		// the pass.
	                		int i = Result_index.get(0);
	                        title_cur = VoiceSearchUtils.Search_Title_Cursor(mContext, googleMusicSearchResults.get(i));
	                        if((title_cur != null) && title_cur.moveToFirst()){
	                            // The candidate split on spaces; a one-word candidate needs extra
	                            // proof before it plays.
	                            String[] words = googleMusicSearchResults.get(i).split(" ");
	                            if (title_cur.getCount() == 1) {
	                            	// A multi-word candidate, or any candidate in a single-word
	                            	// language, plays its only matching title directly.
	                            	if(words.length > 1 || isSearchSingleWord){
	                            		JK_Log.GeneralLog_v(TAG, "Result " + i + " Play => google = " + googleMusicSearchResults.get(i) +
	                                            " Score = " + Result_score.get(Result_index.indexOf(i)), false);
	                            		title_cur.moveToFirst();
	                                    editor.putString("Search Mode", "title");
	                                    editor.putString("Search What", title_cur.getString(title_cur.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE)));
	                                    editor.commit();
	                                    isMusicAvailable = true;
	                                    StringBuilder sb = new StringBuilder();
	                                    if(language == 0){
	                                    	sb.append(getResources().getString(R.string.en_voice_result_title));
	                                        uiTTS(getResources().getString(R.string.en_voice_ui_playing_song));
	                                    }
	                                    else if(language == 1){
	                                    	sb.append(getResources().getString(R.string.es_voice_result_title));
	                                        uiTTS(getResources().getString(R.string.es_voice_ui_playing_song));
	                                    }
	                                    else if(language == 2){
	                                    	sb.append(getResources().getString(R.string.fr_voice_result_title));
	                                        uiTTS(getResources().getString(R.string.fr_voice_ui_playing_song));
	                                    }
	                                    else if(language == 3){
	                                    	sb.append(getResources().getString(R.string.it_voice_result_title));
	                                        uiTTS(getResources().getString(R.string.it_voice_ui_playing_song));
	                                    }
	                                    else if(language == 4){
	                                    	sb.append(getResources().getString(R.string.de_voice_result_title));
	                                        uiTTS(getResources().getString(R.string.de_voice_ui_playing_song));
	                                    }
	                                    sb.append(title_cur.getString(title_cur.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE)) + ".");
	                                    tts(sb.toString(), TTS_PLAY);
	                                    title_cur.close();
		                                title_cur = null;
	                                    return true;
	                            	}
	                            	else{
	                            		title_cur.moveToFirst();
	                            		// A one-word candidate plays only if that word equals,
	                            		// ignoring case, a whole word of the title.
	                            		String[] titlewords = title_cur.getString(title_cur.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE)).split(" ");
	                            		for(int j = 0; j < titlewords.length; j++){
	                            			 if(titlewords[j].equalsIgnoreCase(words[0])){
	                            				 JK_Log.GeneralLog_v(TAG, "Result " + i + " Play => google = " + googleMusicSearchResults.get(i) +
	 	                                                " Score = " + Result_score.get(Result_index.indexOf(i)), false);
	 	                                        editor.putString("Search Mode", "title");
	 	                                        editor.putString("Search What", title_cur.getString(title_cur.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE)));
	 	                                        editor.commit();
	 	                                        isMusicAvailable = true;
	 	                                        title_cur.moveToFirst();
	 	                                        StringBuilder sb = new StringBuilder();
	 	                                        if(language == 0){
	 	                                        	sb.append(getResources().getString(R.string.en_voice_result_title));
	 	                                            uiTTS(getResources().getString(R.string.en_voice_ui_playing_song));
	 	                                        }
	 	                                        else if(language == 1){
	 	                                        	sb.append(getResources().getString(R.string.es_voice_result_title));
	 	                                            uiTTS(getResources().getString(R.string.es_voice_ui_playing_song));
	 	                                        }
	 	                                        else if(language == 2){
	 	                                        	sb.append(getResources().getString(R.string.fr_voice_result_title));
	 	                                            uiTTS(getResources().getString(R.string.fr_voice_ui_playing_song));
	 	                                        }
	 	                                        else if(language == 3){
	 	                                        	sb.append(getResources().getString(R.string.it_voice_result_title));
	 	                                            uiTTS(getResources().getString(R.string.it_voice_ui_playing_song));
	 	                                        }
	 	                                        else if(language == 4){
	 	                                        	sb.append(getResources().getString(R.string.de_voice_result_title));
	 	                                            uiTTS(getResources().getString(R.string.de_voice_ui_playing_song));
	 	                                        }
	 	                                        sb.append(title_cur.getString(title_cur.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE)) + ".");
	 	                                        tts(sb.toString(), TTS_PLAY);
	 	                                        title_cur.close();
	         	                                title_cur = null;
	 	                                        return true;
	                            			 }
	                            		}
	                            		// No whole-word match: the cleared list makes
	                            		// MSG_GOOGLE_RESULTS re-prompt or give up.
	                            		googleMusicSearchResults.clear();
	                            		if(title_cur != null){
	            	                        title_cur.close();
	            	                        title_cur = null;
	            	                    }
	                                    return false;
	                            	}
	                            } else {
	                            	JK_Log.GeneralLog_v(TAG, "Result " + i + " Cur Count = " + title_cur.getCount(), false);
	                            	// Several titles match the single candidate: it becomes a
	                            	// one-item list when at least 3 characters long, otherwise the
	                            	// list is empty. False then makes the handler read the list
	                            	// for a numbered choice or re-prompt.
	                            	ArrayList<String> newResult = new ArrayList<String>();
	                            	if(Result_index.size() == 1 && Result_numChars.get(0) >= 3){
		                            	newResult.add(googleMusicSearchResults.get(i));
		                            	JK_Log.GeneralLog_v(TAG, "Result 0 newResult = " + newResult.get(0), false);
	                            	}
	                            	googleMusicSearchResults = newResult;
                        			googleMusicSearchResultIndex = 0;
	                            	if(title_cur != null){
		                                title_cur.close();
		                                title_cur = null;
		                            }
		                            return false;
	                            }
	                        }
	                        if(title_cur != null){
		                        title_cur.close();
		                        title_cur = null;
		                    }
	                	}
	                	else{
	                		ArrayList<String> newResult = new ArrayList<String>();
	                		// Several candidates: those of 3 or more characters become the new
	                		// list in their original order, and the chosen index resets to 0.
	                		for(int i = 0; i < Result_index.size(); i++){
	                			if(Result_numChars.get(i) >= 3){
			                		newResult.add(googleMusicSearchResults.get(Result_index.get(i)));
			                		JK_Log.GeneralLog_v(TAG, "Result " + i + " newResult = " + newResult.get(newResult.size() - 1), false);
	                			}
			                }
	                		googleMusicSearchResults = newResult;
	                        googleMusicSearchResultIndex = 0;
	                        return false;
	                	}
	                }
	            }
	            else{
	                // The user picked this entry by number; it is re-queried and checked with the
	                // same one-word rules as the first pass.
	                title_cur = VoiceSearchUtils.Search_Title_Cursor(mContext, googleMusicSearchResults.get(index));
	                if((title_cur != null) && title_cur.moveToFirst()){
	                	String[] words = googleMusicSearchResults.get(index).split(" ");
	                    if (title_cur.getCount() == 1) {
	                    	if(words.length > 1 || isSearchSingleWord){
	                    		JK_Log.GeneralLog_v(TAG, "Result " + index + " Play => google = " + googleMusicSearchResults.get(index), false);
	                    		title_cur.moveToFirst();
	                            editor.putString("Search Mode", "title");
	                            editor.putString("Search What", title_cur.getString(title_cur.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE)));
	                            editor.commit();
	                            isMusicAvailable = true;
	                            StringBuilder sb = new StringBuilder();
	                            if(language == 0){
	                            	sb.append(getResources().getString(R.string.en_voice_result_title));
	                                uiTTS(getResources().getString(R.string.en_voice_ui_playing_song));
	                            }
	                            else if(language == 1){
	                            	sb.append(getResources().getString(R.string.es_voice_result_title));
	                                uiTTS(getResources().getString(R.string.es_voice_ui_playing_song));
	                            }
	                            else if(language == 2){
	                            	sb.append(getResources().getString(R.string.fr_voice_result_title));
	                                uiTTS(getResources().getString(R.string.fr_voice_ui_playing_song));
	                            }
	                            else if(language == 3){
	                            	sb.append(getResources().getString(R.string.it_voice_result_title));
	                                uiTTS(getResources().getString(R.string.it_voice_ui_playing_song));
	                            }
	                            else if(language == 4){
	                            	sb.append(getResources().getString(R.string.de_voice_result_title));
	                                uiTTS(getResources().getString(R.string.de_voice_ui_playing_song));
	                            }
	                            sb.append(title_cur.getString(title_cur.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE)) + ".");
	                            tts(sb.toString(), TTS_PLAY);
	                            // Highlights the picked row only while the list has rows.
	                            if(uiList.getCount() != 0) {
	                                uiSetListSelected(googleMusicSearchResultIndex);
	                            }
	                            title_cur.close();
	                            title_cur = null;
	                            return true;
	                    	}
	                    	else{
	                    		title_cur.moveToFirst();
	                    		String[] titlewords = title_cur.getString(title_cur.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE)).split(" ");
	                            for(int j = 0; j < titlewords.length; j++){
	                    			 if(titlewords[j].equalsIgnoreCase(words[0])){
	                    				 JK_Log.GeneralLog_v(TAG, "Result " + index + " Play => google = " + googleMusicSearchResults.get(index), false);
	                    				 title_cur.moveToFirst();
	    	                             editor.putString("Search Mode", "title");
	    	                             editor.putString("Search What", title_cur.getString(title_cur.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE)));
	    	                             editor.commit();
	    	                             isMusicAvailable = true;
	    	                             StringBuilder sb = new StringBuilder();
	    	                             if(language == 0){
	    	                             	sb.append(getResources().getString(R.string.en_voice_result_title));
	    	                                uiTTS(getResources().getString(R.string.en_voice_ui_playing_song));
	    	                             }
	    	                             else if(language == 1){
	    	                             	sb.append(getResources().getString(R.string.es_voice_result_title));
	    	                                uiTTS(getResources().getString(R.string.es_voice_ui_playing_song));
	    	                             }
	    	                             else if(language == 2){
	    	                             	sb.append(getResources().getString(R.string.fr_voice_result_title));
	    	                                uiTTS(getResources().getString(R.string.fr_voice_ui_playing_song));
	    	                             }
	    	                             else if(language == 3){
	    	                             	sb.append(getResources().getString(R.string.it_voice_result_title));
	    	                                uiTTS(getResources().getString(R.string.it_voice_ui_playing_song));
	    	                             }
	    	                             else if(language == 4){
	    	                             	sb.append(getResources().getString(R.string.de_voice_result_title));
	    	                                uiTTS(getResources().getString(R.string.de_voice_ui_playing_song));
	    	                             }
	    	                             sb.append(title_cur.getString(title_cur.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE)) + ".");
	    	                             tts(sb.toString(), TTS_PLAY);
	    	                             if(uiList.getCount() != 0) {
		    	                             uiSetListSelected(googleMusicSearchResultIndex);
		    	                         }
	    	                             title_cur.close();
		                                 title_cur = null;
	    	                             return true;
	                    			 }
	                    		}
	                    		// A one-word pick with no whole-word match clears the list and
	                    		// returns false.
	                    		googleMusicSearchResults.clear();
	                    		if(title_cur != null){
	    	                        title_cur.close();
	    	                        title_cur = null;
	    	                    }
	                            return false;
	                    	}
	                    }
	                    else{
	                    	// Several rows and a multi-word phrase, or a single-word language: the
	                    	// phrase is stored and announced as a contains search.
	                    	if(words.length > 1 || isSearchSingleWord){
	                    		JK_Log.GeneralLog_v(TAG, "Result " + index + " Play => google = " + googleMusicSearchResults.get(index) +  " Cur Count = " + title_cur.getCount(), false);
	                    		editor.putString("Search Mode", "title");
	                            editor.putString("Search What", googleMusicSearchResults.get(index));
	                            editor.commit();
	                            isMusicAvailable = true;
	                            StringBuilder sb = new StringBuilder();
	                            if(language == 0){
	                            	sb.append(getResources().getString(R.string.en_voice_result_title_contain));
	                                uiTTS(getResources().getString(R.string.en_voice_ui_playing_song));
	                            }
	                            else if(language == 1){
	                            	sb.append(getResources().getString(R.string.es_voice_result_title_contain));
	                                uiTTS(getResources().getString(R.string.es_voice_ui_playing_song));
	                            }
	                            else if(language == 2){
	                            	sb.append(getResources().getString(R.string.fr_voice_result_title_contain));
	                                uiTTS(getResources().getString(R.string.fr_voice_ui_playing_song));
	                            }
	                            else if(language == 3){
	                            	sb.append(getResources().getString(R.string.it_voice_result_title_contain));
	                                uiTTS(getResources().getString(R.string.it_voice_ui_playing_song));
	                            }
	                            else if(language == 4){
	                            	sb.append(getResources().getString(R.string.de_voice_result_title_contain));
	                                uiTTS(getResources().getString(R.string.de_voice_ui_playing_song));
	                            }
	                            sb.append(googleMusicSearchResults.get(index) + ".");
	                            tts(sb.toString(), TTS_PLAY);
	                            if(uiList.getCount() != 0) {
	                                uiSetListSelected(googleMusicSearchResultIndex);
	                            }
	                            title_cur.close();
	                            title_cur = null;
	                            return true;
	                    	}
	                    	else{
	                    		// Count the titles that contain the single spoken word as a whole word
	                    		int same = 0;
	                    		// Example: for "rain" with rows "Rain", "Rain Song" and "Rainbow",
	                    		// the count is 2, since "Rainbow" is not a whole-word match. A
	                    		// count of 1 stores and announces the title from the first row, 2
	                    		// or more plays the phrase as a contains search, and 0 clears the
	                    		// list.
	                    		do{
	                    			String[] titlewords = title_cur.getString(title_cur.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE)).split(" ");
	    	                        for(int j = 0; j < titlewords.length; j++){
	    	                			if(titlewords[j].equalsIgnoreCase(words[0])){
	    	                				same++;
	    	                				break;
	    	                			}
	    	                		}
	                    		}while(title_cur.moveToNext());
	                    		if(same == 1){
	                				JK_Log.GeneralLog_v(TAG, "Result " + index + " Play => google = " + googleMusicSearchResults.get(index), false);
	                				title_cur.moveToFirst();
		                            editor.putString("Search Mode", "title");
		                            editor.putString("Search What", title_cur.getString(title_cur.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE)));
		                            editor.commit();
		                            isMusicAvailable = true;
		                            StringBuilder sb = new StringBuilder();
		                            if(language == 0){
		                            	sb.append(getResources().getString(R.string.en_voice_result_title));
		                                uiTTS(getResources().getString(R.string.en_voice_ui_playing_song));
		                            }
		                            else if(language == 1){
		                            	sb.append(getResources().getString(R.string.es_voice_result_title));
		                                uiTTS(getResources().getString(R.string.es_voice_ui_playing_song));
		                            }
		                            else if(language == 2){
		                            	sb.append(getResources().getString(R.string.fr_voice_result_title));
		                                uiTTS(getResources().getString(R.string.fr_voice_ui_playing_song));
		                            }
		                            else if(language == 3){
		                            	sb.append(getResources().getString(R.string.it_voice_result_title));
		                                uiTTS(getResources().getString(R.string.it_voice_ui_playing_song));
		                            }
		                            else if(language == 4){
		                            	sb.append(getResources().getString(R.string.de_voice_result_title));
		                                uiTTS(getResources().getString(R.string.de_voice_ui_playing_song));
		                            }
		                            sb.append(title_cur.getString(title_cur.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE)) + ".");
		                            tts(sb.toString(), TTS_PLAY);
		                            if(uiList.getCount() != 0) {
		                                uiSetListSelected(googleMusicSearchResultIndex);
		                            }
		                            title_cur.close();
		                            title_cur = null;
		                            return true;
	                            }
	                    		else if(same != 0){
	                    			// Two or more titles contain the word: the spoken phrase
	                    			// becomes the search text.
	                    			JK_Log.GeneralLog_v(TAG, "Result " + index + " Play => google = " + googleMusicSearchResults.get(index) +  " Cur Count = " + title_cur.getCount(), false);
		                    		editor.putString("Search Mode", "title");
		                            editor.putString("Search What", googleMusicSearchResults.get(index));
		                            editor.commit();
		                            isMusicAvailable = true;
		                            StringBuilder sb = new StringBuilder();
		                            if(language == 0){
		                            	sb.append(getResources().getString(R.string.en_voice_result_title_contain));
		                                uiTTS(getResources().getString(R.string.en_voice_ui_playing_song));
		                            }
		                            else if(language == 1){
		                            	sb.append(getResources().getString(R.string.es_voice_result_title_contain));
		                                uiTTS(getResources().getString(R.string.es_voice_ui_playing_song));
		                            }
		                            else if(language == 2){
		                            	sb.append(getResources().getString(R.string.fr_voice_result_title_contain));
		                                uiTTS(getResources().getString(R.string.fr_voice_ui_playing_song));
		                            }
		                            else if(language == 3){
		                            	sb.append(getResources().getString(R.string.it_voice_result_title_contain));
		                                uiTTS(getResources().getString(R.string.it_voice_ui_playing_song));
		                            }
		                            else if(language == 4){
		                            	sb.append(getResources().getString(R.string.de_voice_result_title_contain));
		                                uiTTS(getResources().getString(R.string.de_voice_ui_playing_song));
		                            }
		                            sb.append(googleMusicSearchResults.get(index) + ".");
		                            tts(sb.toString(), TTS_PLAY);
		                            if(uiList.getCount() != 0) {
		                                uiSetListSelected(googleMusicSearchResultIndex);
		                            }
		                            title_cur.close();
		                            title_cur = null;
		                            return true;
	                    		}
	                    		else{
	                    			// No title contains the word as a whole word.
	                    			googleMusicSearchResults.clear();
		                    		if(title_cur != null){
		    	                        title_cur.close();
		    	                        title_cur = null;
		    	                    }
		                            return false;
	                    		}
	                    	}
	                    }
	                }
	                if(title_cur != null){
		            	title_cur.close();
		            	title_cur = null;
		            }
	            }
	            break;
	        // Artist search follows the title flow with a play threshold of 1.4, and before
	        // playing checks through music_cur that the artist has at least one track.
	        case 3:
	            if(isAll){
	                for(int i = 0; i < googleMusicSearchResults.size(); i++) {
	                    artist_cur = VoiceSearchUtils.Search_Artist_Cursor(mContext, googleMusicSearchResults.get(i));
	                    if((artist_cur != null) && artist_cur.moveToFirst()){
	                        score = getScore(googleMusicSearchResults.get(i), artist_cur);
	                        // Example: a two-word phrase scores 0.4, plus 1 for a single artist
	                        // row, giving 1.4 and a play; with 2 to 4 rows it scores about 1.2 and
	                        // only becomes a candidate.
	                        if(score >= 1.4F){
	                            if(artist_cur.getCount() == 1){
	                                JK_Log.GeneralLog_v(TAG, "Result " + i + " Play => google = " + googleMusicSearchResults.get(i), false);
	                                // music_cur only proves a track exists and is closed at once;
	                                // the artist row supplies the stored name. Without tracks the
	                                // phrase is neither played nor kept as a candidate.
	                                music_cur = VoiceSearchUtils.Search_Artist_Music_Cursor(mContext, googleMusicSearchResults.get(i));
	                                if((music_cur != null) && music_cur.moveToFirst()){
	                                    music_cur.close();
	                                    music_cur = null;
	                                    editor.putString("Search Mode", "artist");
	                                    editor.putString("Search What", artist_cur.getString(artist_cur.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST)));
	                                    editor.commit();
	                                    isMusicAvailable = true;
	                                    StringBuilder sb = new StringBuilder();
	                                    if(language == 0){
	                                    	sb.append(getResources().getString(R.string.en_voice_result_artist));
	                                        uiTTS(getResources().getString(R.string.en_voice_ui_playing_song));
	                                    }
	                                    else if(language == 1){
	                                    	sb.append(getResources().getString(R.string.es_voice_result_artist));
	                                        uiTTS(getResources().getString(R.string.es_voice_ui_playing_song));
	                                    }
	                                    else if(language == 2){
	                                    	sb.append(getResources().getString(R.string.fr_voice_result_artist));
	                                        uiTTS(getResources().getString(R.string.fr_voice_ui_playing_song));
	                                    }
	                                    else if(language == 3){
	                                    	sb.append(getResources().getString(R.string.it_voice_result_artist));
	                                        uiTTS(getResources().getString(R.string.it_voice_ui_playing_song));
	                                    }
	                                    else if(language == 4){
	                                    	sb.append(getResources().getString(R.string.de_voice_result_artist));
	                                        uiTTS(getResources().getString(R.string.de_voice_ui_playing_song));
	                                    }
	                                    sb.append(artist_cur.getString(artist_cur.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST)) + ".");
	                                    artist_cur.close();
	                                    artist_cur = null;
	                                    tts(sb.toString(), TTS_PLAY);
	                                    return true;
	                                }
	                                else{
	                                	if(music_cur != null){
		                                    music_cur.close();
		                                    music_cur = null;
		                                }
	                                }
	                            }
	                            else{
	                                JK_Log.GeneralLog_v(TAG, "Result " + i + " artist_cur Count = " + artist_cur.getCount(), false);
	                                // Several artist rows: the spoken phrase is stored as the
	                                // artist text when tracks exist.
	                                music_cur = VoiceSearchUtils.Search_Artist_Music_Cursor(mContext, googleMusicSearchResults.get(i));
	                                if((music_cur != null) && music_cur.moveToFirst()){
	                                    music_cur.close();
	                                    music_cur = null;
	                                    editor.putString("Search Mode", "artist");
	                                    editor.putString("Search What", googleMusicSearchResults.get(i));
	                                    editor.commit();
	                                    isMusicAvailable = true;
	                                    StringBuilder sb = new StringBuilder();
	                                    if(language == 0){
	                                    	sb.append(getResources().getString(R.string.en_voice_result_artist_contain));
	                                        uiTTS(getResources().getString(R.string.en_voice_ui_playing_song));
	                                    }
	                                    else if(language == 1){
	                                    	sb.append(getResources().getString(R.string.es_voice_result_artist_contain));
	                                        uiTTS(getResources().getString(R.string.es_voice_ui_playing_song));
	                                    }
	                                    else if(language == 2){
	                                    	sb.append(getResources().getString(R.string.fr_voice_result_artist_contain));
	                                        uiTTS(getResources().getString(R.string.fr_voice_ui_playing_song));
	                                    }
	                                    else if(language == 3){
	                                    	sb.append(getResources().getString(R.string.it_voice_result_artist_contain));
	                                        uiTTS(getResources().getString(R.string.it_voice_ui_playing_song));
	                                    }
	                                    else if(language == 4){
	                                    	sb.append(getResources().getString(R.string.de_voice_result_artist_contain));
	                                        uiTTS(getResources().getString(R.string.de_voice_ui_playing_song));
	                                    }
	                                    sb.append(googleMusicSearchResults.get(i) + ".");
	                                    artist_cur.close();
	                                    artist_cur = null;
	                                    tts(sb.toString(), TTS_PLAY);
	                                    return true;
	                                }
	                                else{
	                                	if(music_cur != null){
		                                    music_cur.close();
		                                    music_cur = null;
		                                }
	                                }
	                            }
	                        }
	                        else if(score >= 0.8F &&
	                                googleMusicSearchResults.get(i).length() > 3 && !isSearchSingleWord){
	                            Result_index.add(i);
	                            Result_score.add(score);
	                            Result_numChars.add(googleMusicSearchResults.get(i).length());
	                        }
	                        else if(score >= 0.8F && isSearchSingleWord){
			                	Result_index.add(i);
			                	Result_score.add(score);
			                	Result_numChars.add(googleMusicSearchResults.get(i).length());
			                }
	                        artist_cur.close();
	                        artist_cur = null;
	                        JK_Log.GeneralLog_v(TAG, "Artist " + i + " Score = " + score + " googleMusicSearchResults = " + googleMusicSearchResults.get(i), false);
	                    }
	                    else{
	                    	JK_Log.GeneralLog_v(TAG, "Artist " + i + " googleMusicSearchResults = " + googleMusicSearchResults.get(i), false);
	                    }
	                    if(artist_cur != null){
		                	artist_cur.close();
		                	artist_cur = null;
		                }
	                }
	                // Same candidate handling as the title search after the pass.
	                if(Result_index.size() > 0){
	                	if(Result_index.size() == 1){
	                		int i = Result_index.get(0);
	                        artist_cur = VoiceSearchUtils.Search_Artist_Cursor(mContext, googleMusicSearchResults.get(i));
	                        if((artist_cur != null) && artist_cur.moveToFirst()){
	                            if (artist_cur.getCount() == 1) {
	                                JK_Log.GeneralLog_v(TAG, "Result " + i + " Play => google = " + googleMusicSearchResults.get(i), false);
	                                // A single artist row still needs a track before it plays;
	                                // without one the method falls through to clearing the list.
	                                music_cur = VoiceSearchUtils.Search_Artist_Music_Cursor(mContext, googleMusicSearchResults.get(i));
	                                if((music_cur != null) && music_cur.moveToFirst()){
	                                    music_cur.close();
	                                    music_cur = null;
	                                    editor.putString("Search Mode", "artist");
	                                    editor.putString("Search What", artist_cur.getString(artist_cur.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST)));
	                                    editor.commit();
	                                    isMusicAvailable = true;
	                                    StringBuilder sb = new StringBuilder();
	                                    if(language == 0){
	                                    	sb.append(getResources().getString(R.string.en_voice_result_artist));
	                                        uiTTS(getResources().getString(R.string.en_voice_ui_playing_song));
	                                    }
	                                    else if(language == 1){
	                                    	sb.append(getResources().getString(R.string.es_voice_result_artist));
	                                        uiTTS(getResources().getString(R.string.es_voice_ui_playing_song));
	                                    }
	                                    else if(language == 2){
	                                    	sb.append(getResources().getString(R.string.fr_voice_result_artist));
	                                        uiTTS(getResources().getString(R.string.fr_voice_ui_playing_song));
	                                    }
	                                    else if(language == 3){
	                                    	sb.append(getResources().getString(R.string.it_voice_result_artist));
	                                        uiTTS(getResources().getString(R.string.it_voice_ui_playing_song));
	                                    }
	                                    else if(language == 4){
	                                    	sb.append(getResources().getString(R.string.de_voice_result_artist));
	                                        uiTTS(getResources().getString(R.string.de_voice_ui_playing_song));
	                                    }
	                                    sb.append(artist_cur.getString(artist_cur.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST)) + ".");
	                                    tts(sb.toString(), TTS_PLAY);
	                                    artist_cur.close();
	                                    artist_cur = null;
	                                    return true;
	                                }
	                                else{
	                                	if(music_cur != null){
		                                    music_cur.close();
		                                    music_cur = null;
		                                }
	                                }
	                            }
	                            else{
	                            	JK_Log.GeneralLog_v(TAG, "Result " + i + " artist_cur Count = " + artist_cur.getCount(), false);
	                            	ArrayList<String> newResult = new ArrayList<String>();
	                            	// One candidate with several artist rows is kept as a one-item
	                            	// list in single-word languages regardless of length,
	                            	// otherwise when at least 3 characters long.
	                            	if(isSearchSingleWord || (Result_numChars.get(0) >= 3 && !isSearchSingleWord)){
		                            	newResult.add(googleMusicSearchResults.get(i));
		                            	JK_Log.GeneralLog_v(TAG, "Result 0 newResult = " + newResult.get(0), false);
	                            	}
	                            	googleMusicSearchResults = newResult;
                        			googleMusicSearchResultIndex = 0;
	                            	if(artist_cur != null){
		                                artist_cur.close();
		                                artist_cur = null;
		                            }
		                            return false;
	                            }
	                        }
	                        if(artist_cur != null){
		                        artist_cur.close();
		                        artist_cur = null;
		                    }
	                	}
	                	else{
	                		ArrayList<String> newResult = new ArrayList<String>();
	                		for(int i = 0; i < Result_index.size(); i++){
	                			if(Result_numChars.get(i) >= 3){
			                		newResult.add(googleMusicSearchResults.get(Result_index.get(i)));
			                		JK_Log.GeneralLog_v(TAG, "Result " + i + " newResult = " + newResult.get(newResult.size() - 1), false);
	                			}
			                }
	                		googleMusicSearchResults = newResult;
	                        googleMusicSearchResultIndex = 0;
	                        return false;
	                	}
	                }
	            }
	            else{
	                // Resolves the entry the user picked, with the same single-row and several-row
	                // rules and the track check.
	                artist_cur = VoiceSearchUtils.Search_Artist_Cursor(mContext, googleMusicSearchResults.get(index));
	                if((artist_cur != null) && artist_cur.moveToFirst()){
	                    if (artist_cur.getCount() == 1) {
	                        JK_Log.GeneralLog_v(TAG, "Result " + index + " Play => google = " + googleMusicSearchResults.get(index), false);
	                        music_cur = VoiceSearchUtils.Search_Artist_Music_Cursor(mContext, googleMusicSearchResults.get(index));
	                        if((music_cur != null) && music_cur.moveToFirst()){
	                            music_cur.close();
	                            music_cur = null;
	                            editor.putString("Search Mode", "artist");
	                            editor.putString("Search What", artist_cur.getString(artist_cur.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST)));
	                            editor.commit();
	                            isMusicAvailable = true;
	                            StringBuilder sb = new StringBuilder();
	                            if(language == 0){
	                            	sb.append(getResources().getString(R.string.en_voice_result_artist));
	                                uiTTS(getResources().getString(R.string.en_voice_ui_playing_song));
	                            }
	                            else if(language == 1){
	                            	sb.append(getResources().getString(R.string.es_voice_result_artist));
	                                uiTTS(getResources().getString(R.string.es_voice_ui_playing_song));
	                            }
	                            else if(language == 2){
	                            	sb.append(getResources().getString(R.string.fr_voice_result_artist));
	                                uiTTS(getResources().getString(R.string.fr_voice_ui_playing_song));
	                            }
	                            else if(language == 3){
	                            	sb.append(getResources().getString(R.string.it_voice_result_artist));
	                                uiTTS(getResources().getString(R.string.it_voice_ui_playing_song));
	                            }
	                            else if(language == 4){
	                            	sb.append(getResources().getString(R.string.de_voice_result_artist));
	                                uiTTS(getResources().getString(R.string.de_voice_ui_playing_song));
	                            }
	                            sb.append(artist_cur.getString(artist_cur.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST)) + ".");
	                            tts(sb.toString(), TTS_PLAY);
	                            if(uiList.getCount() != 0) {
	                                uiSetListSelected(googleMusicSearchResultIndex);
	                            }
	                            artist_cur.close();
	                            artist_cur = null;
	                            return true;
	                        }
	                        else{
	                        	if(music_cur != null){
		                            music_cur.close();
		                            music_cur = null;
		                        }
	                        }
	                    }
	                    else{
	                        JK_Log.GeneralLog_v(TAG, "Result " + index + " Play => google = " + googleMusicSearchResults.get(index) + " artist_cur Count = "  + artist_cur.getCount(), false);
	                        music_cur = VoiceSearchUtils.Search_Artist_Music_Cursor(mContext, googleMusicSearchResults.get(index));
	                        if((music_cur != null) && music_cur.moveToFirst()){
	                            music_cur.close();
	                            music_cur = null;
	                            editor.putString("Search Mode", "artist");
	                            editor.putString("Search What", googleMusicSearchResults.get(index));
	                            editor.commit();
	                            isMusicAvailable = true;
	                            StringBuilder sb = new StringBuilder();
	                            if(language == 0){
	                            	sb.append(getResources().getString(R.string.en_voice_result_artist_contain));
	                                uiTTS(getResources().getString(R.string.en_voice_ui_playing_song));
	                            }
	                            else if(language == 1){
	                            	sb.append(getResources().getString(R.string.es_voice_result_artist_contain));
	                                uiTTS(getResources().getString(R.string.es_voice_ui_playing_song));
	                            }
	                            else if(language == 2){
	                            	sb.append(getResources().getString(R.string.fr_voice_result_artist_contain));
	                                uiTTS(getResources().getString(R.string.fr_voice_ui_playing_song));
	                            }
	                            else if(language == 3){
	                            	sb.append(getResources().getString(R.string.it_voice_result_artist_contain));
	                                uiTTS(getResources().getString(R.string.it_voice_ui_playing_song));
	                            }
	                            else if(language == 4){
	                            	sb.append(getResources().getString(R.string.de_voice_result_artist_contain));
	                                uiTTS(getResources().getString(R.string.de_voice_ui_playing_song));
	                            }
	                            sb.append(googleMusicSearchResults.get(index) + ".");
	                            tts(sb.toString(), TTS_PLAY);
	                            if(uiList.getCount() != 0) {
	                                uiSetListSelected(googleMusicSearchResultIndex);
	                            }
	                            artist_cur.close();
	                            artist_cur = null;
	                            return true;
	                        }
	                        else{
	                        	if(music_cur != null){
		                            music_cur.close();
		                            music_cur = null;
		                        }
	                        }
	                    }
	                }
	                if(artist_cur != null){
		                artist_cur.close();
		                artist_cur = null;
		            }
	            }
	            break;
	        // Album search repeats the artist flow with album cursors: threshold 1.4, a track
	        // check through music_cur, and the album column or spoken phrase stored.
	        case 4:

	            if(isAll){
	                for(int i = 0; i < googleMusicSearchResults.size(); i++) {

	                    album_cur = VoiceSearchUtils.Search_Album_Cursor(mContext, googleMusicSearchResults.get(i));
	                    if((album_cur != null) && album_cur.moveToFirst()){
	                        score = getScore(googleMusicSearchResults.get(i), album_cur);
	                        // Same 1.4 threshold and example numbers as the artist search.
	                        if(score >= 1.4F){
	                            if(album_cur.getCount() == 1){
	                                JK_Log.GeneralLog_v(TAG, "Result " + i + " Play => google = " + googleMusicSearchResults.get(i), false);
	                                music_cur = VoiceSearchUtils.Search_Album_Music_Cursor(mContext, googleMusicSearchResults.get(i));
	                                if((music_cur != null) && music_cur.moveToFirst()){
	                                    music_cur.close();
	                                    music_cur = null;
	                                    editor.putString("Search Mode", "album");
	                                    editor.putString("Search What", album_cur.getString(album_cur.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM)));
	                                    editor.commit();
	                                    isMusicAvailable = true;
	                                    StringBuilder sb = new StringBuilder();
	                                    if(language == 0){
	                                    	sb.append(getResources().getString(R.string.en_voice_result_album));
	                                        uiTTS(getResources().getString(R.string.en_voice_ui_playing_song));
	                                    }
	                                    else if(language == 1){
	                                    	sb.append(getResources().getString(R.string.es_voice_result_album));
	                                        uiTTS(getResources().getString(R.string.es_voice_ui_playing_song));
	                                    }
	                                    else if(language == 2){
	                                    	sb.append(getResources().getString(R.string.fr_voice_result_album));
	                                        uiTTS(getResources().getString(R.string.fr_voice_ui_playing_song));
	                                    }
	                                    else if(language == 3){
	                                    	sb.append(getResources().getString(R.string.it_voice_result_album));
	                                        uiTTS(getResources().getString(R.string.it_voice_ui_playing_song));
	                                    }
	                                    else if(language == 4){
	                                    	sb.append(getResources().getString(R.string.de_voice_result_album));
	                                        uiTTS(getResources().getString(R.string.de_voice_ui_playing_song));
	                                    }
	                                    sb.append(album_cur.getString(album_cur.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM)) + ".");
	                                    tts(sb.toString(), TTS_PLAY);
	                                    album_cur.close();
	                                    album_cur = null;
	                                    return true;
	                                }
	                                else{
	                                	if(music_cur != null){
		                                    music_cur.close();
		                                    music_cur = null;
		                                }
	                                }
	                            }
	                            else{
	                                JK_Log.GeneralLog_v(TAG, "Result " + i + " album_cur Count = " + album_cur.getCount(), false);
	                                music_cur = VoiceSearchUtils.Search_Album_Music_Cursor(mContext, googleMusicSearchResults.get(i));
	                                if((music_cur != null) && music_cur.moveToFirst()){
	                                    music_cur.close();
	                                    music_cur = null;
	                                    editor.putString("Search Mode", "album");
	                                    editor.putString("Search What", googleMusicSearchResults.get(i));
	                                    editor.commit();
	                                    isMusicAvailable = true;
	                                    StringBuilder sb = new StringBuilder();
	                                    if(language == 0){
	                                    	sb.append(getResources().getString(R.string.en_voice_result_album_contain));
	                                        uiTTS(getResources().getString(R.string.en_voice_ui_playing_song));
	                                    }
	                                    else if(language == 1){
	                                    	sb.append(getResources().getString(R.string.es_voice_result_album_contain));
	                                        uiTTS(getResources().getString(R.string.es_voice_ui_playing_song));
	                                    }
	                                    else if(language == 2){
	                                    	sb.append(getResources().getString(R.string.fr_voice_result_album_contain));
	                                        uiTTS(getResources().getString(R.string.fr_voice_ui_playing_song));
	                                    }
	                                    else if(language == 3){
	                                    	sb.append(getResources().getString(R.string.it_voice_result_album_contain));
	                                        uiTTS(getResources().getString(R.string.it_voice_ui_playing_song));
	                                    }
	                                    else if(language == 4){
	                                    	sb.append(getResources().getString(R.string.de_voice_result_album_contain));
	                                        uiTTS(getResources().getString(R.string.de_voice_ui_playing_song));
	                                    }
	                                    sb.append(googleMusicSearchResults.get(i) + ".");
	                                    tts(sb.toString(), TTS_PLAY);
	                                    album_cur.close();
	                                    album_cur = null;
	                                    return true;
	                                }
	                                else{
	                                	if(music_cur != null){
		                                    music_cur.close();
		                                    music_cur = null;
		                                }
	                                }
	                            }
	                        }
	                        else if(score >= 0.8F &&
	                                googleMusicSearchResults.get(i).length() > 3 && !isSearchSingleWord){
	                            Result_index.add(i);
	                            Result_score.add(score);
	                            Result_numChars.add(googleMusicSearchResults.get(i).length());
	                        }
	                        else if(score >= 0.8F && isSearchSingleWord){
			                	Result_index.add(i);
			                	Result_score.add(score);
			                	Result_numChars.add(googleMusicSearchResults.get(i).length());
			                }
	                        JK_Log.GeneralLog_v(TAG, "Album " + i + " Score = " + score + " googleMusicSearchResults = " + googleMusicSearchResults.get(i), false);
	                    }
	                    else{
	                    	JK_Log.GeneralLog_v(TAG, "Album " + i + " googleMusicSearchResults = " + googleMusicSearchResults.get(i), false);
	                    }
	                    // The album cursor is closed here for every scored or unscored phrase.
	                    if(album_cur != null){
		                    album_cur.close();
		                    album_cur = null;
		                }
	                }
	                // Same candidate handling as the artist search.
	                if(Result_index.size() > 0){
	                	if(Result_index.size() == 1){
	                		int i = Result_index.get(0);
	                        album_cur = VoiceSearchUtils.Search_Album_Cursor(mContext, googleMusicSearchResults.get(i));
	                        if((album_cur != null) && album_cur.moveToFirst()){
	                            if (album_cur.getCount() == 1) {
	                                JK_Log.GeneralLog_v(TAG, "Result " + i + " Play => google = " + googleMusicSearchResults.get(i), false);
	                                music_cur = VoiceSearchUtils.Search_Album_Music_Cursor(mContext, googleMusicSearchResults.get(i));
	                                if((music_cur != null) && music_cur.moveToFirst()){
	                                    music_cur.close();
	                                    music_cur = null;
	                                    editor.putString("Search Mode", "album");
	                                    editor.putString("Search What", album_cur.getString(album_cur.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM)));
	                                    editor.commit();
	                                    isMusicAvailable = true;
	                                    StringBuilder sb = new StringBuilder();
	                                    if(language == 0){
	                                    	sb.append(getResources().getString(R.string.en_voice_result_album));
	                                        uiTTS(getResources().getString(R.string.en_voice_ui_playing_song));
	                                    }
	                                    else if(language == 1){
	                                    	sb.append(getResources().getString(R.string.es_voice_result_album));
	                                        uiTTS(getResources().getString(R.string.es_voice_ui_playing_song));
	                                    }
	                                    else if(language == 2){
	                                    	sb.append(getResources().getString(R.string.fr_voice_result_album));
	                                        uiTTS(getResources().getString(R.string.fr_voice_ui_playing_song));
	                                    }
	                                    else if(language == 3){
	                                    	sb.append(getResources().getString(R.string.it_voice_result_album));
	                                        uiTTS(getResources().getString(R.string.it_voice_ui_playing_song));
	                                    }
	                                    else if(language == 4){
	                                    	sb.append(getResources().getString(R.string.de_voice_result_album));
	                                        uiTTS(getResources().getString(R.string.de_voice_ui_playing_song));
	                                    }
	                                    sb.append(album_cur.getString(album_cur.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM)) + ".");
	                                    tts(sb.toString(), TTS_PLAY);
	                                    album_cur.close();
	                                    album_cur = null;
	                                    return true;
	                                }
	                                else{
	                                	if(music_cur != null){
		                                    music_cur.close();
		                                    music_cur = null;
		                                }
	                                }
	                            }
	                            else{
	                                JK_Log.GeneralLog_v(TAG, "Result " + i + " album_cur Count = " + album_cur.getCount(), false);
	                                ArrayList<String> newResult = new ArrayList<String>();
	                                if(isSearchSingleWord || (Result_numChars.get(0) >= 3 && !isSearchSingleWord)){
		                            	newResult.add(googleMusicSearchResults.get(i));
		                            	JK_Log.GeneralLog_v(TAG, "Result 0 newResult = " + newResult.get(0), false);
	                            	}
	                            	googleMusicSearchResults = newResult;
                        			googleMusicSearchResultIndex = 0;
	                            	if(album_cur != null){
		                                album_cur.close();
		                                album_cur = null;
		                            }
		                            return false;
	                            }
	                        }
	                        if(album_cur != null){
		                        album_cur.close();
		                        album_cur = null;
		                    }
	                	}
	                	else{
	                		ArrayList<String> newResult = new ArrayList<String>();
	                		for(int i = 0; i < Result_index.size(); i++){
	                			if(Result_numChars.get(i) >= 3){
			                		newResult.add(googleMusicSearchResults.get(Result_index.get(i)));
			                		JK_Log.GeneralLog_v(TAG, "Result " + i + " newResult = " + newResult.get(newResult.size() - 1), false);
	                			}
			                }
	                		googleMusicSearchResults = newResult;
	                        googleMusicSearchResultIndex = 0;
	                        return false;
	                	}
	                }
	            }
	            else{
	                // Resolves the picked album entry with the same rules.
	                album_cur = VoiceSearchUtils.Search_Album_Cursor(mContext, googleMusicSearchResults.get(index));
	                if((album_cur != null) && album_cur.moveToFirst()){
	                    if (album_cur.getCount() == 1) {
	                        JK_Log.GeneralLog_v(TAG, "Result " + index + " Play => google = " + googleMusicSearchResults.get(index), false);
	                        music_cur = VoiceSearchUtils.Search_Album_Music_Cursor(mContext, googleMusicSearchResults.get(index));
	                        if((music_cur != null) && music_cur.moveToFirst()){
	                            music_cur.close();
	                            music_cur = null;
	                            editor.putString("Search Mode", "album");
	                            editor.putString("Search What", album_cur.getString(album_cur.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM)));
	                            editor.commit();
	                            isMusicAvailable = true;
	                            StringBuilder sb = new StringBuilder();
	                            if(language == 0){
	                            	sb.append(getResources().getString(R.string.en_voice_result_album));
	                                uiTTS(getResources().getString(R.string.en_voice_ui_playing_song));
	                            }
	                            else if(language == 1){
	                            	sb.append(getResources().getString(R.string.es_voice_result_album));
	                                uiTTS(getResources().getString(R.string.es_voice_ui_playing_song));
	                            }
	                            else if(language == 2){
	                            	sb.append(getResources().getString(R.string.fr_voice_result_album));
	                                uiTTS(getResources().getString(R.string.fr_voice_ui_playing_song));
	                            }
	                            else if(language == 3){
	                            	sb.append(getResources().getString(R.string.it_voice_result_album));
	                                uiTTS(getResources().getString(R.string.it_voice_ui_playing_song));
	                            }
	                            else if(language == 4){
	                            	sb.append(getResources().getString(R.string.de_voice_result_album));
	                                uiTTS(getResources().getString(R.string.de_voice_ui_playing_song));
	                            }
	                            sb.append(album_cur.getString(album_cur.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM)) + ".");
	                            tts(sb.toString(), TTS_PLAY);
	                            if(uiList.getCount() != 0) {
	                                uiSetListSelected(googleMusicSearchResultIndex);
	                            }
	                            album_cur.close();
	                            album_cur = null;
	                            return true;
	                        }
	                        else{
	                        	if(music_cur != null){
		                            music_cur.close();
		                            music_cur = null;
		                        }
	                        }
	                    }
	                    else{
	                        JK_Log.GeneralLog_v(TAG, "Result " + index + " Play => google = " + googleMusicSearchResults.get(index) + " album_cur Count = " + album_cur.getCount(), false);
	                        music_cur = VoiceSearchUtils.Search_Album_Music_Cursor(mContext, googleMusicSearchResults.get(index));
	                        if((music_cur != null) && music_cur.moveToFirst()){
	                            music_cur.close();
	                            music_cur = null;
	                            editor.putString("Search Mode", "album");
	                            editor.putString("Search What", googleMusicSearchResults.get(index));
	                            editor.commit();
	                            isMusicAvailable = true;
	                            StringBuilder sb = new StringBuilder();
	                            if(language == 0){
	                            	sb.append(getResources().getString(R.string.en_voice_result_album_contain));
	                                uiTTS(getResources().getString(R.string.en_voice_ui_playing_song));
	                            }
	                            else if(language == 1){
	                            	sb.append(getResources().getString(R.string.es_voice_result_album_contain));
	                                uiTTS(getResources().getString(R.string.es_voice_ui_playing_song));
	                            }
	                            else if(language == 2){
	                            	sb.append(getResources().getString(R.string.fr_voice_result_album_contain));
	                                uiTTS(getResources().getString(R.string.fr_voice_ui_playing_song));
	                            }
	                            else if(language == 3){
	                            	sb.append(getResources().getString(R.string.it_voice_result_album_contain));
	                                uiTTS(getResources().getString(R.string.it_voice_ui_playing_song));
	                            }
	                            else if(language == 4){
	                            	sb.append(getResources().getString(R.string.de_voice_result_album_contain));
	                                uiTTS(getResources().getString(R.string.de_voice_ui_playing_song));
	                            }
	                            sb.append(googleMusicSearchResults.get(index) + ".");
	                            tts(sb.toString(), TTS_PLAY);
	                            if(uiList.getCount() != 0) {
	                                uiSetListSelected(googleMusicSearchResultIndex);
	                            }
	                            album_cur.close();
	                            album_cur = null;
	                            return true;
	                        }
	                        else{
	                        	if(music_cur != null){
		                            music_cur.close();
		                            music_cur = null;
		                        }
	                        }
	                    }
	                }
	                if(album_cur != null){
		                album_cur.close();
		                album_cur = null;
		            }
	            }

	            break;
	        // Contact search has no score: a single matching name goes straight to getPhoneNum,
	        // and several names are narrowed to those sharing a word with the phrase.
	        case 5:

	            if(isAll){
	                for(int i = 0; i < googleMusicSearchResults.size(); i++) {
	                    pname_cur = VoiceSearchUtils.Search_Phone_Name_Cursor(mContext, googleMusicSearchResults.get(i));
	                    if((pname_cur != null) && pname_cur.moveToFirst()){
	                        // One contact: getPhoneNum either stores the number and announces the
	                        // call (true), or turns the list into phone types with pName set
	                        // (false).
	                        if (pname_cur.getCount() == 1) {
	                            if(!getPhoneNum(pname_cur)){
	                                if(pname_cur != null){
	                                    pname_cur.close();
	                                    pname_cur = null;
	                                }
	                                return false;
	                            }
	                            if(pname_cur != null){
	                                pname_cur.close();
	                                pname_cur = null;
	                            }
	                            return true;
	                        }
	                        else {
	                        	// Several contacts match: offer those sharing a word with the phrase
	                        	String[] resultwords = googleMusicSearchResults.get(i).split(" ");
	                        	// The list is rebuilt from contact names, so the phrase's words
	                        	// were saved first. Each name is added at most once, when any of
	                        	// its words equals a word of the phrase ignoring case. Example:
	                        	// "alpha beta" adds "Alpha Gamma" and "Delta Beta" but not
	                        	// "Alphabet".
	                        	googleMusicSearchResults.clear();
	                            googleMusicSearchResultIndex = 0;
	                            for(int z = 0; z < pname_cur.getCount(); z++){
	                            	String[] databasewords = pname_cur.getString(pname_cur.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)).split(" ");
	                            	for(int j = 0; j < resultwords.length; j++){
		                				for(int k = 0; k < databasewords.length; k++){
		                					if(resultwords[j].compareToIgnoreCase(databasewords[k]) == 0){
		                						googleMusicSearchResults.add(pname_cur.getString(pname_cur.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)));
			                                    // Setting k and j to their limits leaves both inner
			                                    // loops after the first shared word.
			                                    k = databasewords.length;
			                                    j = resultwords.length;
		                					}
		                				}
		                			}
	                            	// Stops once five names are collected while rows remain
	                            	// unchecked.
	                            	if(pname_cur.getCount() > googleMusicSearchResults.size() && googleMusicSearchResults.size() == 5){
	                            		JK_Log.GeneralLog_v(TAG, "More than 5 possible", false);
	                            		break;
	                            	}
	                            	pname_cur.moveToNext();
	                            }
	                            // False with names in the list makes the handler read them for a
	                            // numbered choice; an empty list triggers a re-prompt.
	                            pname_cur.close();
	                            pname_cur = null;
	                            return false;
	                        }
	                    }
	                    // Reached only when the plain lookup gave no rows, since every branch
	                    // above returns. The same lookup is repeated with "%" placed before the
	                    // phrase.
	                    pname_cur = VoiceSearchUtils.Search_Phone_Name_Cursor(mContext, "%" + googleMusicSearchResults.get(i));
	                    if((pname_cur != null) && pname_cur.moveToFirst()){
	                        if (pname_cur.getCount() == 1) {
	                            if(!getPhoneNum(pname_cur)){
	                                if(pname_cur != null){
	                                    pname_cur.close();
	                                    pname_cur = null;
	                                }
	                                return false;
	                            }
	                            if(pname_cur != null){
	                                pname_cur.close();
	                                pname_cur = null;
	                            }
	                            return true;
	                        }
	                        else {
	                        	String[] resultwords = googleMusicSearchResults.get(i).split(" ");
	                        	googleMusicSearchResults.clear();
	                            googleMusicSearchResultIndex = 0;
	                            for(int z = 0; z < pname_cur.getCount(); z++){
	                            	String[] databasewords = pname_cur.getString(pname_cur.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)).split(" ");
	                            	for(int j = 0; j < resultwords.length; j++){
		                				for(int k = 0; k < databasewords.length; k++){
		                					if(resultwords[j].compareToIgnoreCase(databasewords[k]) == 0){
		                						googleMusicSearchResults.add(pname_cur.getString(pname_cur.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)));
			                                    k = databasewords.length;
			                                    j = resultwords.length;
		                					}
		                				}
		                			}
	                            	if(pname_cur.getCount() > googleMusicSearchResults.size() && googleMusicSearchResults.size() == 5){
	                            		JK_Log.GeneralLog_v(TAG, "More than 5 possible", false);
	                            		break;
	                            	}
	                            	pname_cur.moveToNext();
	                            }
	                            pname_cur.close();
	                            pname_cur = null;
	                            return false;
	                        }
	                    }
	                    // No row either way: try the next phrase.
	                    if(pname_cur != null){
	                        pname_cur.close();
	                        pname_cur = null;
	                    }
	                }
	            }
	            else{	
	            	// Second stage of a contact with several numbers: index picks a row of
	            	// pnum_cur, which getPhoneNum left open.
	            	if(pName != null){
	            		// The cursor must exist and have a row at index; otherwise the method
	            		// falls through to clearing the list.
	            		if(pnum_cur != null && pnum_cur.moveToFirst() && pnum_cur.getCount() > index && pnum_cur.moveToPosition(index)){
		            		try {
	                            // Phone.DATA1 holds the number. A missing column clears pName and
	                            // returns false, which makes the handler speak the contact _cf
	                            // message and exit.
	                            editor.putString("Phone num", pnum_cur.getString(pnum_cur.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DATA1)));
	                        } catch(IllegalArgumentException e){
	                            JK_Log.e(e.getMessage());
	                            pName = null;
	                            return false;
	                        }
	                        editor.commit();
	                        isMusicAvailable = true;
	                        
	                        StringBuilder sb = new StringBuilder();
		                    if(language == 0){
		                    	sb.append(getResources().getString(R.string.en_voice_result_contact));
		                        uiTTS(getResources().getString(R.string.en_voice_ui_calling));
		                    }
		                    else if(language == 1){
		                    	sb.append(getResources().getString(R.string.es_voice_result_contact));
		                        uiTTS(getResources().getString(R.string.es_voice_ui_calling));
		                    }
		                    else if(language == 2){
		                    	sb.append(getResources().getString(R.string.fr_voice_result_contact));
		                        uiTTS(getResources().getString(R.string.fr_voice_ui_calling));
		                    }
		                    else if(language == 3){
		                    	sb.append(getResources().getString(R.string.it_voice_result_contact));
		                        uiTTS(getResources().getString(R.string.it_voice_ui_calling));
		                    }
		                    else if(language == 4){
		                    	sb.append(getResources().getString(R.string.de_voice_result_contact));
		                        uiTTS(getResources().getString(R.string.de_voice_ui_calling));
		                    }
		                    // Announces pName and the chosen phone-type label; TTS_PLAY then ends
		                    // the session.
		                    sb.append(pName + " at " + googleMusicSearchResults.get(index) + ".");
		                    tts(sb.toString(), TTS_PLAY);

		                    if(uiList.getCount() != 0) {
		                    	// The picked row is highlighted by the spoken index, not
		                    	// googleMusicSearchResultIndex.
		                    	uiSetListSelected(index);
		                    }
		                    
		                    pnum_cur.close();
		                    pnum_cur = null;
		                    return true;
	            		}
	            	}
	            	else{
	                    // The chosen entry is a contact name; it is stored in pName before the
	                    // lookup, and getPhoneNum decides between calling at once and offering
	                    // phone types.
	                    pName = googleMusicSearchResults.get(index);
	                    pname_cur = VoiceSearchUtils.Search_Phone_Name_Cursor(mContext, pName);
	                	if((pname_cur != null) && pname_cur.moveToFirst()){
	                        if(!getPhoneNum(pname_cur)){
	                            if(pname_cur != null){
	                                pname_cur.close();
	                                pname_cur = null;
	                            }
	                            return false;
	                        }
	                        if(pname_cur != null){
	                            pname_cur.close();
	                            pname_cur = null;
	                        }
	                        return true;
	                    }
	            	}
	            	
	            }
	            break;
	        default:
	            break;
	    }
	    // Every path that leaves the switch clears the current list and returns false, which
	    // MSG_GOOGLE_RESULTS treats as no candidates.
	    googleMusicSearchResults.clear();
	    return false;
	}


	/**
	 * Phone direct search
	 * 
	 * @param cur
	 * @return true when the contact has a single number and the call is prepared
	 */
	private boolean getPhoneNum(Cursor cur)
	{
		// Returns true only when the contact has exactly one number row and the call has been
		// stored and announced; several rows or none return false.
		boolean status = true;

		// Looks up the contact's numbers by its LOOKUP_KEY. With several rows the cursor stays
		// open in pnum_cur so a later setSearchResult(false, index) can read the chosen row.
		pnum_cur = VoiceSearchUtils.Search_Phone_Num_Cursor(mContext,cur.getString(cur.getColumnIndexOrThrow(ContactsContract.Contacts.LOOKUP_KEY)));
		if (pnum_cur != null && pnum_cur.moveToFirst()) {
			// Several numbers: the list becomes localized labels for home, mobile, work and main
			// rows, and other phone types add no label. False makes the handler read the labels
			// for a choice.
			if (pnum_cur.getCount() != 1)
			{
				int pnum_type = ContactsContract.CommonDataKinds.Phone.TYPE_HOME;

				// pName now holds the display name from the contact row, which the read-out and
				// final announcement use.
				pName = cur.getString(cur.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));

				// The list is rebuilt as labels, so the index resets.
				googleMusicSearchResults.clear();
				googleMusicSearchResultIndex = 0;

				for (int i = 0; i < pnum_cur.getCount(); i++) 
				{
					pnum_type = pnum_cur.getInt(pnum_cur.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.TYPE));

					switch (pnum_type) {
						case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
							if(language == 0)
								googleMusicSearchResults.add(getResources().getString(R.string.en_voice_contact_home));
							else if (language == 1)
								googleMusicSearchResults.add(getResources().getString(R.string.es_voice_contact_home));
							else if (language == 2)
								googleMusicSearchResults.add(getResources().getString(R.string.fr_voice_contact_home));
							else if (language == 3)
								googleMusicSearchResults.add(getResources().getString(R.string.it_voice_contact_home));
							else if (language == 4)
								googleMusicSearchResults.add(getResources().getString(R.string.de_voice_contact_home));
							break;
						case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
							if(language == 0)
								googleMusicSearchResults.add(getResources().getString(R.string.en_voice_contact_mobile));
							else if (language == 1)
								googleMusicSearchResults.add(getResources().getString(R.string.es_voice_contact_mobile));
							else if (language == 2)
								googleMusicSearchResults.add(getResources().getString(R.string.fr_voice_contact_mobile));
							else if (language == 3)
								googleMusicSearchResults.add(getResources().getString(R.string.it_voice_contact_mobile));
							else if (language == 4)
								googleMusicSearchResults.add(getResources().getString(R.string.de_voice_contact_mobile));
							break;
						case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
							if(language == 0)
								googleMusicSearchResults.add(getResources().getString(R.string.en_voice_contact_work));
							else if (language == 1)
								googleMusicSearchResults.add(getResources().getString(R.string.es_voice_contact_work));
							else if (language == 2)
								googleMusicSearchResults.add(getResources().getString(R.string.fr_voice_contact_work));
							else if (language == 3)
								googleMusicSearchResults.add(getResources().getString(R.string.it_voice_contact_work));
							else if (language == 4)
								googleMusicSearchResults.add(getResources().getString(R.string.de_voice_contact_work));
							break;
						case ContactsContract.CommonDataKinds.Phone.TYPE_MAIN:
							if(language == 0)
								googleMusicSearchResults.add(getResources().getString(R.string.en_voice_contact_main));
							else if (language == 1)
								googleMusicSearchResults.add(getResources().getString(R.string.es_voice_contact_main));
							else if (language == 2)
								googleMusicSearchResults.add(getResources().getString(R.string.fr_voice_contact_main));
							else if (language == 3)
								googleMusicSearchResults.add(getResources().getString(R.string.it_voice_contact_main));
							else if (language == 4)
								googleMusicSearchResults.add(getResources().getString(R.string.de_voice_contact_main));
							break;
					}
					// Advances to the next number row; the loop runs once per row.
					pnum_cur.moveToNext();
				}
				status = false;
			}else
			{
				// Exactly one number: it is stored under Phone num, the contact is announced with
				// TTS_PLAY, and the cursor is closed.
				editor.putString("Phone num", pnum_cur.getString(pnum_cur.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DATA)));
				JK_Log.GeneralLog_v(TAG, "Phone num" + " = " + 
						pnum_cur.getString(pnum_cur.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DATA)), false);
				editor.commit();
				
				// Reported as voice_music_Avail when MSG_END finishes.
				isMusicAvailable = true;
				
				StringBuilder pname = new StringBuilder();
				if (language == 0)
				{
					pname.append(getResources().getString(R.string.en_voice_result_contact));
					uiTTS(getResources().getString(R.string.en_voice_ui_calling));
				}else if (language == 1)
				{
					pname.append(getResources().getString(R.string.es_voice_result_contact));
					uiTTS(getResources().getString(R.string.es_voice_ui_calling));
				}else if (language == 2)
				{
					pname.append(getResources().getString(R.string.fr_voice_result_contact));
					uiTTS(getResources().getString(R.string.fr_voice_ui_calling));
				}else if (language == 3)
				{
					pname.append(getResources().getString(R.string.it_voice_result_contact));
					uiTTS(getResources().getString(R.string.it_voice_ui_calling));
				}else if (language == 4)
				{
					pname.append(getResources().getString(R.string.de_voice_result_contact));
					uiTTS(getResources().getString(R.string.de_voice_ui_calling));
				}
				
				pname.append(cur.getString(cur.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)) + ".");
				tts(pname.toString(), TTS_PLAY);
				
				// Highlights the current row when a list is on screen.
				if (uiList.getCount() != 0)
					uiSetListSelected(googleMusicSearchResultIndex);

				pnum_cur.close();
				pnum_cur = null;
			}
		}else
		{
			// No number rows: any empty cursor is closed and false is returned.
			if (pnum_cur != null)
			{
				pnum_cur.close();
				pnum_cur = null;
			}
			status = false;
		}

		return status;
    
	}




	/**
	 * Search quality score from the length of the spoken result and the number of matches.
	 *
	 * @param result
	 * @param cur
	 * @return
	 */
	private float getScore(String result, Cursor cur)
	{
		float qscore = 0;
		// Length part, capped at 1: 0.2 per character in single-word languages (5 or more
		// characters give 1), otherwise 0.2 per space-separated word (5 or more words give 1).
		if (isSearchSingleWord)
		{
			if (result.length() < 5)
			{
				qscore = 0.2f * result.length();
			}else{
				qscore = 1;
			}
           
		}else
		{
			String word[] = result.split(" ");
			if (word.length < 5)
			{
				qscore = 0.2f * word.length;
			}else{
				qscore = 1;
			}
		}
       
		// Row-count part: 1 for a single row, then 0.8, 0.6, 0.4 and 0.2 for fewer than 5, 10, 15
		// and 20 rows, and nothing for 20 or more. Example: a two-word phrase with 7 rows scores
		// 0.4 + 0.6 = 1.0, a candidate but below every play threshold.
		if (cur.getCount() == 1)
		{
			qscore += 1;
		}else if (cur.getCount() < 5)
		{
			qscore += 0.8;
		}else if (cur.getCount() < 10)
		{
			qscore += 0.6;
		}else if (cur.getCount() < 15)
		{
			qscore += 0.4;
		}else if (cur.getCount() < 20)
		{
			qscore += 0.2;
		}    


		return qscore;
    
	}




	/**
	 * match the google voice recognition command.
	 * in this section, it is used to parse the voice input result.
	 * 
	 * @param result
	 * @see #checkNetwork(boolean, boolean)
	 */
	@SuppressLint("DefaultLocale")
	private void setGoogleResults(ArrayList<String> result)
	{
			// Null or empty results skip to checkNetwork(true, true), which re-prompts when the
			// network test passes or reports a network error.
			if(result != null && result.size() > 0)
			{
				// Modes below 2 parse commands; search modes parse a spoken list number.
				if(_mode < 2)
				{
					switch (_mode)
					{
						// Mode 0 skips the car-mode and listen checks and goes straight to the
						// media-player commands.
						case 0:
							break;
						case 1:
						{
							//car mode
							for (int i = 1; i < carmode_cmd.length; i++) 
							{
								// The loop starts at index 1; index 0 is only used as the first
								// word of the ToastResult text. Only index 1 leads to the suffix
								// check in the switch below.
								String command = carmode_cmd[i];
								for (int j = 0; j < result.size(); j++) 
								{
									// carmode_cmd entries are matched as substrings of the
									// upper-cased phrase, so they must be upper case in the
									// resources.
									if (result.get(j).toUpperCase().contains(command)) 
									{
										switch (i)
										{
											case 0:
											case 1:
												for (int k = 0; k < result.size(); k++) {
													// Splits phrase j into upper-case words, each
													// compared exactly with the pst_cmd entries.
													String[] words = result.get(j).toUpperCase().split(" ");
													for (int l = 0; l < pst_cmd.length; l++) {
														String suffixcommand = pst_cmd[l];
														for (int z = 0; z < words.length; z++) {
															if (words[z].equals(suffixcommand)) 
															{
																// pst_cmd indexes fall into six groups giving
																// voice_cmd 64 to 69; each ToastResult text uses one
																// entry of its group.
																switch (l)
																{
																	case 0:
																	case 1:
																		// The accept tone's completion posts MSG_END, which
																		// returns this command.
																		Voice_intent.putExtra("voice_cmd", 64);
																		ToastResult(carmode_cmd[0] + " " + pst_cmd[1]);
																		playAcceptTone();
																		return;
																	case 2:
																	case 3:
																	case 4:
																	case 5:
																	case 6:
																	case 7:
																		Voice_intent.putExtra("voice_cmd", 65);
																		ToastResult(carmode_cmd[0] + " " + pst_cmd[3]);
																		playAcceptTone();
																		return;
																	case 8:
																	case 9:
																	case 10:
																		Voice_intent.putExtra("voice_cmd", 66);
																		ToastResult(carmode_cmd[0] + " " + pst_cmd[9]);
																		playAcceptTone();
																		return;
																	case 11:
																	case 12:
																	case 13:
																		Voice_intent.putExtra("voice_cmd", 67);
																		ToastResult(carmode_cmd[0] + " " + pst_cmd[12]);
																		playAcceptTone();
																		return;
																	case 14:
																	case 15:
																		Voice_intent.putExtra("voice_cmd", 68);
																		ToastResult(carmode_cmd[0] + " " + pst_cmd[15]);
																		playAcceptTone();
																		return;
																	case 16:
																	case 17:
																		Voice_intent.putExtra("voice_cmd", 69);
																		ToastResult(carmode_cmd[0] + " " + pst_cmd[17]);
																		playAcceptTone();
																		return;
																	default:
																		break;
																}
															}
														}
													}
												}
												break;
											default:
												break;
										}
									}
								}
							}
						
							//basic cmd
							for (int k = 0; k < result.size(); k++) {
								// Basic commands: every word of the phrase is compared exactly
								// with listen_cmd, so those entries must be single upper-case
								// words.
								String[] words = result.get(k).toUpperCase().split(" ");
								for (int l = 0; l < listen_cmd.length; l++) {
									String command = listen_cmd[l];
									for (int z = 0; z < words.length; z++) {
										if (words[z].equals(command)) {
											// Several listen_cmd indexes map to the same
											// voice_cmd: indexes 3 to 8 give 6, 9 and 10 give 7,
											// 13 and 14 give 4, and 15 and 16 give 3.
											switch (l) {
												case 0:
													Voice_intent.putExtra("voice_cmd", 1);
													ToastResult(listen_cmd[0]);
													playAcceptTone();
													return;
												case 1:
													Voice_intent.putExtra("voice_cmd", 5);
													ToastResult(listen_cmd[1]);
													playAcceptTone();
													return;
												case 2:
													Voice_intent.putExtra("voice_cmd", 2);
													ToastResult(listen_cmd[2]);
													playAcceptTone();
													return;
												case 3:
												case 4:
												case 5:
												case 6:
												case 7:
												case 8:
													Voice_intent.putExtra("voice_cmd", 6);
													ToastResult(listen_cmd[3]);
													playAcceptTone();
													return;
												case 9:
												case 10:
													Voice_intent.putExtra("voice_cmd", 7);
													ToastResult(listen_cmd[9]);
													playAcceptTone();
													return;
												case 11:
													Voice_intent.putExtra("voice_cmd", 8);
													ToastResult(listen_cmd[11]);
													playAcceptTone();
													return;
												case 12:
													Voice_intent.putExtra("voice_cmd", 9);
													ToastResult(listen_cmd[12]);
													playAcceptTone();
													return;
												case 13:
												case 14:
													Voice_intent.putExtra("voice_cmd", 4);
													ToastResult(listen_cmd[13]);
													playAcceptTone();
													return;
												case 15:
												case 16:
													Voice_intent.putExtra("voice_cmd", 3);
													ToastResult(listen_cmd[15]);
													playAcceptTone();
													return;
												default:
												break;
											}
										}
									}
								}
							}
							// No car-mode or listen command matched: continue with the
							// media-player commands shared with mode 0.
							break;
						}
						default:
							checkNetwork(true,true);
							return;
					}

					//media player mode
					String googleresult;

					// Media-player commands match as substrings of the upper-cased phrase, so
					// mediaplayermode_cmd entries must be upper case; the first index that matches
					// any phrase wins.
					for (int i = 0; i < mediaplayermode_cmd.length; i++) {
						String command = mediaplayermode_cmd[i];
						for (int j = 0; j < result.size(); j++) {
							if (result.get(j).toUpperCase().contains(command)) {
								switch (i)
								{
									// Indexes 0 and 1 are complete commands giving voice_cmd 256
									// and 257.
									case 0:
										Voice_intent.putExtra("voice_cmd", 256);
										ToastResult(command);
										playAcceptTone();
										return;
									case 1:
										Voice_intent.putExtra("voice_cmd", 257);
										ToastResult(command);
										playAcceptTone();
										return;
									// Index 2 also needs a rpt_shf_cmd suffix in the same phrase:
									// suffixes 0 to 3 give voice_cmd 32, 35, 33 and 34. Without a
									// suffix the search moves to the next phrase and index.
									case 2:
										for (int k = 0; k < result.size(); k++) {
											googleresult = result.get(j).toUpperCase();
											for (int l = 0; l < rpt_shf_cmd.length; l++) {
												String suffixcommand = rpt_shf_cmd[l];
												if (googleresult.contains(suffixcommand)) {
													switch (l)
													{
														case 0:
															Voice_intent.putExtra("voice_cmd", 32);
															ToastResult(command + " " + suffixcommand);
															playAcceptTone();
															return;
														case 1:
															Voice_intent.putExtra("voice_cmd", 35);
															ToastResult(command + " " + suffixcommand);
															playAcceptTone();
															return;
														case 2:
															Voice_intent.putExtra("voice_cmd", 33);
															ToastResult(command + " " + suffixcommand);
															playAcceptTone();
															return;
														case 3:
															Voice_intent.putExtra("voice_cmd", 34);
															ToastResult(command + " " + suffixcommand);
															playAcceptTone();
															return;
														default:
															break;
													}
												}
											}
										}
										break;
									// Index 3 uses the same suffix array, but only suffixes 0, 1
									// and 3 act, giving 48, 50 and 49.
									case 3:
										for (int k = 0; k < result.size(); k++) {
											googleresult = result.get(j).toUpperCase();
											for (int l = 0; l < rpt_shf_cmd.length; l++) {
												String suffixcommand = rpt_shf_cmd[l];
												if (googleresult.contains(suffixcommand)) {
													switch (l)
													{
														case 0:
															Voice_intent.putExtra("voice_cmd", 48);
															ToastResult(command + " " + suffixcommand);
															playAcceptTone();
															return;
														case 1:
															Voice_intent.putExtra("voice_cmd", 50);
															ToastResult(command + " " + suffixcommand);
															playAcceptTone();
															return;
														case 3:
															Voice_intent.putExtra("voice_cmd", 49);
															ToastResult(command + " " + suffixcommand);
															playAcceptTone();
															return;
														default:
															break;
													}
												}
											}
										}
										break;
									// Index 4 starts a search: search_cmd 0 or 1 switches to title
									// mode 2, 2 to artist mode 3, and 3 to album mode 4.
									// MSG_START_SEARCH then speaks the prompt; no accept tone
									// plays, so the session continues.
									case 4:

										for (int k = 0; k < result.size(); k++) {
											googleresult = result.get(j).toUpperCase();
											for (int l = 0; l < search_cmd.length; l++) {
												String suffixcommand = search_cmd[l];
												if (googleresult.contains(suffixcommand)) {
													switch (l)
													{
														case 0:
														case 1:
															Voice_intent.putExtra("voice_cmd", 96);
															_mode = 2;
															if (uiHandler != null)
															uiHandler.sendEmptyMessage(MSG_START_SEARCH);
															ToastResult(command + " " + search_cmd[0]);
															return;
														case 2:
															Voice_intent.putExtra("voice_cmd", 97);
															_mode = 3;
															if (uiHandler != null)
															uiHandler.sendEmptyMessage(MSG_START_SEARCH);
															ToastResult(command + " " + search_cmd[2]);
															return;
														case 3:
															Voice_intent.putExtra("voice_cmd", 98);
															_mode = 4;
															if (uiHandler != null)
															uiHandler.sendEmptyMessage(MSG_START_SEARCH);
															ToastResult(command + " " + search_cmd[3]);
															return;
														default:
															break;
													}
												}
											}
										}
										break;
									// Index 5 switches straight to contact mode 5 without needing
									// a suffix.
									case 5:
										Voice_intent.putExtra("voice_cmd", 129);
										_mode = 5;
										if (uiHandler != null)
										uiHandler.sendEmptyMessage(MSG_START_SEARCH);
										ToastResult(command);
										return;
									default:
										break;
								}
							}
						}
					}
				}
				else if(_mode >= 2)
				{
					//search mode
					String gresult;
					
					for (int j = 0; j < result.size(); j++) 
					{
						// In search modes each phrase is an answer to the numbered list.
						gresult = result.get(j).toUpperCase();
						// Any phrase containing search_num[16] ends the session with 1280, the
						// code Cancel uses for a user cancel.
						if(gresult.contains(search_num[16]))
						{
							setErrors(1280, null);
							return;
						}
						
						// Entries 0 to 15 are grouped into list positions 0 to 4, and the whole
						// phrase must equal one entry apart from case. Example: a match at entry 9
						// sets k to 2, choosing the third item.
						for (int k = 0; k < search_num.length - 1; k++) 
						{
							if (gresult.equalsIgnoreCase(search_num[k])) 
							{
								switch (k)
								{
									case 0:
									case 1:
										k = 0;
										break;
									case 2:
									case 3:
									case 4:
									case 5:
									case 6:
									case 7:
										k = 1;
										break;
									case 8:
									case 9:
									case 10:
										k = 2;
										break;
									case 11:
									case 12:
									case 13:
										k = 3;
										break;
									case 14:
									case 15:
										k = 4;
										break;
									
									default:
										break;
								}
								
								// MSG_TTS_RESULTS_NUM checks this position against the list size.
								googleMusicSearchResultIndex = k;
								if (uiHandler != null)
									uiHandler.sendEmptyMessage(MSG_TTS_RESULTS_NUM);
								return;
							}
						}
					}
				}
			}
	    	
			// Reached when nothing matched: checkNetwork(true, true) probes the internet and posts
			// MSG_TRY_AGAIN if it answers, else MSG_ERROR_NETWORK.
			checkNetwork(true,true);
	}
	
	// Blocking check, called only from the checkNetwork worker thread. Without checkhttp any
	// CONNECTED network is enough. With it, an HTTP request to a fixed host must answer 200 or 202
	// within a 5 s connect timeout; any other code or exception returns false.
	private static boolean isNetworkAvailable(Context context, boolean checkhttp) {
		// We need to check if the network connection is available.
		ConnectivityManager connMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean connected = false;
		
		if (connMgr != null) {
			NetworkInfo[] networkInfo = connMgr.getAllNetworkInfo();

			if (networkInfo != null) {
				for (int i=0; i < networkInfo.length; i++) {
					// The first connected network ends the scan.
					if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
						connected = true;
						if (!checkhttp)
						return connected;
						else
							break;
					}
				}
				
				if (connected) {
					try {
						URL url = new URL("http://www.google.com");
						HttpURLConnection urlc = (HttpURLConnection)url.openConnection();
						// Only the connect has a timeout; reading the response code has none set.
						urlc.setConnectTimeout(5000);
						urlc.connect();
						if (urlc.getResponseCode() == 202) {
							urlc.disconnect();
							return true;
						} else if (urlc.getResponseCode() == 200) {
							urlc.disconnect();
							return true;
						} else {
							JK_Log.GeneralLog_v(TAG, "Response Code = " + urlc.getResponseCode() + " Response Msg = " + urlc.getResponseMessage(), false);
							urlc.disconnect();
							return false;
						}
					} catch (MalformedURLException e) {
						return false;
					} catch (IOException e) {
						return false;
					}
				}
			}
		}
		
		return false;
	}
	
	
	
	
	// Handles a no-match from the search recognizer: re-prompt through MSG_RETRY_SEARCH while
	// fewer than two retries were used, then speak the mode's not-found message with TTS_EXIT. The
	// counter is shared with MSG_GOOGLE_RESULTS.
	private void SearchnoMatch()
	{
		if (_GoogleMusicSearchRetry < 2) 
		{
			_GoogleMusicSearchRetry++;
			if (uiHandler != null)
			    uiHandler.sendEmptyMessage(MSG_RETRY_SEARCH);
		} else 
		{
			switch (_mode) 
			{
				case 2:
					if (language == 0)
					{
						tts(getResources().getString(R.string.en_voice_title_nr), TTS_EXIT);
						uiTTS(getResources().getString(R.string.en_voice_ui_title_nr));
					} else if (language == 1)
					{
						tts(getResources().getString(R.string.es_voice_title_nr), TTS_EXIT);
						uiTTS(getResources().getString(R.string.es_voice_ui_title_nr));
					} else if (language == 2)
					{
						tts(getResources().getString(R.string.fr_voice_title_nr), TTS_EXIT);
						uiTTS(getResources().getString(R.string.fr_voice_ui_title_nr));
					} else if (language == 3)
					{
						tts(getResources().getString(R.string.it_voice_title_nr), TTS_EXIT);
						uiTTS(getResources().getString(R.string.it_voice_ui_title_nr));
					} else if (language == 4)
					{
						tts(getResources().getString(R.string.de_voice_title_nr), TTS_EXIT);
						uiTTS(getResources().getString(R.string.de_voice_ui_title_nr));
					}
					break;
				case 3:
					if (language == 0)
					{
						tts(getResources().getString(R.string.en_voice_artist_nr), TTS_EXIT);
						uiTTS(getResources().getString(R.string.en_voice_ui_artist_nr));
					} else if (language == 1)
					{
						tts(getResources().getString(R.string.es_voice_artist_nr), TTS_EXIT);
						uiTTS(getResources().getString(R.string.es_voice_ui_artist_nr));
					} else if (language == 2)
					{
						tts(getResources().getString(R.string.fr_voice_artist_nr), TTS_EXIT);
						uiTTS(getResources().getString(R.string.fr_voice_ui_artist_nr));
					} else if (language == 3)
					{
						tts(getResources().getString(R.string.it_voice_artist_nr), TTS_EXIT);
						uiTTS(getResources().getString(R.string.it_voice_ui_artist_nr));
					} else if (language == 4)
					{
						tts(getResources().getString(R.string.de_voice_artist_nr), TTS_EXIT);
						uiTTS(getResources().getString(R.string.de_voice_ui_artist_nr));
					}
					break;
				case 4:
					if (language == 0)
					{
						tts(getResources().getString(R.string.en_voice_album_nr), TTS_EXIT);
						uiTTS(getResources().getString(R.string.en_voice_ui_album_nr));
					} else if (language == 1)
					{
						tts(getResources().getString(R.string.es_voice_album_nr), TTS_EXIT);
						uiTTS(getResources().getString(R.string.es_voice_ui_album_nr));
					} else if (language == 2)
					{
						tts(getResources().getString(R.string.fr_voice_album_nr), TTS_EXIT);
						uiTTS(getResources().getString(R.string.fr_voice_ui_album_nr));
					} else if (language == 3)
					{
						tts(getResources().getString(R.string.it_voice_album_nr), TTS_EXIT);
						uiTTS(getResources().getString(R.string.it_voice_ui_album_nr));
					} else if (language == 4)
					{
						tts(getResources().getString(R.string.de_voice_album_nr), TTS_EXIT);
						uiTTS(getResources().getString(R.string.de_voice_ui_album_nr));
					}
					break;
				case 5:
					if (language == 0)
					{
						tts(getResources().getString(R.string.en_voice_contact_nr), TTS_EXIT);
						uiTTS(getResources().getString(R.string.en_voice_ui_contact_nr));
					} else if (language == 1)
					{
						tts(getResources().getString(R.string.es_voice_contact_nr), TTS_EXIT);
						uiTTS(getResources().getString(R.string.es_voice_ui_contact_nr));
					} else if (language == 2)
					{
						tts(getResources().getString(R.string.fr_voice_contact_nr), TTS_EXIT);
						uiTTS(getResources().getString(R.string.fr_voice_ui_contact_nr));
					} else if (language == 3)
					{
						tts(getResources().getString(R.string.it_voice_contact_nr), TTS_EXIT);
						uiTTS(getResources().getString(R.string.it_voice_ui_contact_nr));
					} else if (language == 4)
					{
						tts(getResources().getString(R.string.de_voice_contact_nr), TTS_EXIT);
						uiTTS(getResources().getString(R.string.de_voice_ui_contact_nr));
					}
					break;
				default:
					break;
			}// end switch
		}
	}
	
	
	// Plays the cue before listening. The microphone is muted just before the tone starts and
	// unmuted by a timer 500 ms after it completes. A setup failure only drops the tone; listening
	// continues.
	private void playRecordingTone() 
	{
		JK_Log.GeneralLog_v(TAG, "playRecordingTone", false);
		
		// Any previous player is stopped and released first, so mPlayer holds at most one tone.
		if (mPlayer != null)
		{
			if (mPlayer.isPlaying())
			{
				mPlayer.seekTo(mPlayer.getDuration());
				mPlayer.stop();
			}
			
			mPlayer.release();
		}
		
		mPlayer = new NotificationMediaPlayer(this);
		
		try {
			// The tone is a raw resource addressed by a fixed numeric id in an android.resource
			// URI for this package.
			mPlayer.setDataSource(mContext, Uri.parse("android.resource://" + getPackageName() + "/2131099654"));
			
			// Tones use the music stream for a Bluetooth source and the alarm stream otherwise.
			if (isBTSource)
				mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			else
				mPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
			mPlayer.setLooping(false);
			
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
			{
				public void onCompletion(MediaPlayer mp) {
					mPlayer.giveUpAudioFocus();
					
					JK_Log.GeneralLog_v(TAG, "Recording Tone onComplete", false);
					JK_Log.GeneralLog_v(TAG, "onCompletion " + System.currentTimeMillis(), false);
					if (mp.isPlaying())
					{
						JK_Log.GeneralLog_v(TAG, "Recording Tone onComplete -> Still Playing...", false);
						mp.stop();
					}
					
					// Cancels an unmute timer still pending from an earlier tone, so only one
					// runs.
					if (timer != null)
					{
						timer.cancel();
						timer.purge();
					}
					
					// Unmute the microphone shortly after the tone has finished
					timer = new Timer();
					// The timer runs on its own thread, unmutes, and cancels itself.
					timer.schedule(new TimerTask()
					{
						@Override
						public void run() 
						{
							AudioCtrl.setMicrophoneMute(false);
							
							timer.cancel();
							timer.purge();
							timer = null;
						}
					}, 500);
				}
			});
			
			mPlayer.prepare();
			// The microphone is muted only after prepare succeeded.
			AudioCtrl.setMicrophoneMute(true);
			mPlayer.tryToGetAudioFocus();
			mPlayer.start();
		} 
		catch (IllegalArgumentException e) 
		{
			// Every failure branch logs, releases and nulls the player.
			JK_Log.GeneralLog_e(TAG, "", e);
			if (mPlayer != null)
			{
				mPlayer.release();
				mPlayer = null;
			}
		} 
		catch (SecurityException e) 
		{
			JK_Log.GeneralLog_e(TAG, "", e);
			
			if (mPlayer != null)
			{
				mPlayer.release();
				mPlayer = null;
			}
		} 
		catch (IllegalStateException e) 
		{
			JK_Log.GeneralLog_e(TAG, "", e);
			
			if (mPlayer != null)
			{
				mPlayer.release();
				mPlayer = null;
			}
		} 
		catch (IOException e) 
		{
			JK_Log.GeneralLog_e(TAG, "", e);
			
			if (mPlayer != null)
			{
				mPlayer.release();
				mPlayer = null;
			}
		}
	}
	
	// Plays the accept cue after a recognised command. Completion, a player error and a caught
	// setup failure each post MSG_END, so the stored voice_cmd is returned.
	private void playAcceptTone() 
	{
		JK_Log.GeneralLog_v(TAG, "playAcceptTone", false);
		
		if (mPlayer != null)
		{
			if (mPlayer.isPlaying())
			{
				mPlayer.seekTo(mPlayer.getDuration());
				mPlayer.stop();
			}
			
			mPlayer.release();
		}
		
		mPlayer = new NotificationMediaPlayer(this);
		
		
		
		try 
		{
			mPlayer.setDataSource(mContext, Uri.parse("android.resource://" + getPackageName() + "/2131099652"));
			
			if (isBTSource)
				mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			else
				mPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
			
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
			{
				public void onCompletion(MediaPlayer mp) {
					mPlayer.giveUpAudioFocus();
					
					JK_Log.GeneralLog_v(TAG, "Accept Tone onComplete", false);
					
					// After a 100 ms wait the thread releases the player, clears mErrorThread and
					// posts MSG_END. An interrupt during the wait, such as from end(), skips both
					// the release and the post.
					mErrorThread = new Thread()
					{
						public void run()
						{
							try 
							{
								sleep(100);
								
								if (mPlayer != null)
								{
									mPlayer.stop();
									mPlayer.release();
									mPlayer = null;
								}
								
								mErrorThread = null;
								
								if (uiHandler != null)
									uiHandler.sendEmptyMessage(MSG_END);
							}
							catch (InterruptedException e) 
							{
								JK_Log.GeneralLog_e(TAG, "", e);
							}
						}
					};
					
					mErrorThread.start();
				}
			});
			
			mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener()
			{

				public boolean onError(MediaPlayer mp, int what, int extra) 
				{
					mPlayer.giveUpAudioFocus();
					
					JK_Log.GeneralLog_v(TAG, "Accept Tone onError", false);
					mPlayer.release();
					mPlayer = null;
					
					
					if (uiHandler != null)
						uiHandler.sendEmptyMessage(MSG_END);
					
					// Returning false lets MediaPlayer also call the completion listener after the
					// error; by then mPlayer is null.
					return false;
				}
				
			});
			
			mPlayer.prepare();
			mPlayer.tryToGetAudioFocus();
			mPlayer.start();
		} 
		catch (IllegalArgumentException e) 
		{
			JK_Log.GeneralLog_e(TAG, "", e);
			if (mPlayer != null)
			{
				mPlayer.release();
				mPlayer = null;
			}
		} 
		catch (SecurityException e) 
		{
			JK_Log.GeneralLog_e(TAG, "", e);
			if (mPlayer != null)
			{
				mPlayer.release();
				mPlayer = null;
			}
		} 
		catch (IllegalStateException e) 
		{
			JK_Log.GeneralLog_e(TAG, "", e);
			if (mPlayer != null)
			{
				mPlayer.release();
				mPlayer = null;
			}
		} 
		catch (IOException e) 
		{
			JK_Log.GeneralLog_e(TAG, "", e);
			if (mPlayer != null)
			{
				mPlayer.release();
				mPlayer = null;
			}
		}
		// mPlayer is null here only after a caught setup failure, so MSG_END is still posted.
		if (mPlayer == null && uiHandler != null)
			uiHandler.sendEmptyMessage(MSG_END);
	}
	
	
	// Plays the error cue. Completion, a player error and a caught setup failure each post
	// MSG_EXIT; unlike the accept tone, an interrupted wait still releases the player and posts
	// MSG_EXIT.
	private void playErrorTone()
	{
		JK_Log.GeneralLog_v(TAG, "playErrorTone", false);
		
		if (mPlayer != null)
		{
			if (mPlayer.isPlaying())
			{
				mPlayer.seekTo(mPlayer.getDuration());
				mPlayer.stop();
			}
			
			mPlayer.release();
		}
		
		mPlayer = new NotificationMediaPlayer(this);
		
		
		
		try 
		{
			mPlayer.setDataSource(mContext, Uri.parse("android.resource://" + getPackageName() + "/2131099653"));
			if (isBTSource)
				mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			else
				mPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
			
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
			{
				public void onCompletion(MediaPlayer mp) {
					mPlayer.giveUpAudioFocus();
					
					JK_Log.GeneralLog_v(TAG, "Error Tone onComplete", false);
					
					mErrorThread = new Thread()
					{
						public void run()
						{
							try 
							{
								// The interrupt is logged and the thread carries on.
								sleep(100);
							}
							catch (InterruptedException e) 
							{
								JK_Log.GeneralLog_e(TAG, "", e);
							}
							
							if (mPlayer != null)
							{
								mPlayer.stop();
								mPlayer.release();
								mPlayer = null;
							}
							
							if (uiHandler != null)
								uiHandler.sendEmptyMessage(MSG_EXIT);
							
							mErrorThread = null;
						}
					};
					
					mErrorThread.start();
				}
			});
			
			mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener()
			{

				public boolean onError(MediaPlayer mp, int what, int extra) 
				{
					mPlayer.giveUpAudioFocus();
					
					JK_Log.GeneralLog_v(TAG, "Error Tone onError", false);
					mPlayer.release();
					mPlayer = null;
					
					
					if (uiHandler != null)
						uiHandler.sendEmptyMessage(MSG_EXIT);
					
					return false;
				}
				
			});
			
			mPlayer.prepare();
			mPlayer.tryToGetAudioFocus();
			mPlayer.start();
		} 
		catch (IllegalArgumentException e) 
		{
			JK_Log.GeneralLog_e(TAG, "", e);
			if (mPlayer != null)
			{
				mPlayer.release();
				mPlayer = null;
			}
		} 
		catch (SecurityException e) 
		{
			JK_Log.GeneralLog_e(TAG, "", e);
			if (mPlayer != null)
			{
				mPlayer.release();
				mPlayer = null;
			}
		} 
		catch (IllegalStateException e) 
		{
			JK_Log.GeneralLog_e(TAG, "", e);
			if (mPlayer != null)
			{
				mPlayer.release();
				mPlayer = null;
			}
		} 
		catch (IOException e) 
		{
			JK_Log.GeneralLog_e(TAG, "", e);
			if (mPlayer != null)
			{
				mPlayer.release();
				mPlayer = null;
			}
		}
		// A caught setup failure still ends the session.
		if (mPlayer == null && uiHandler != null)
			uiHandler.sendEmptyMessage(MSG_EXIT);
	}
	
	// Runs isNetworkAvailable on a new thread, replacing any running check. isRecogComplete
	// chooses MSG_TRY_AGAIN (after unmatched results) or MSG_START_iSPEECH (before a first listen)
	// when the network is available; otherwise MSG_ERROR_NETWORK is posted.
	private void checkNetwork(final boolean checkhttp, final boolean isRecogComplete)
	{
		JK_Log.GeneralLog_v(TAG, "checkNetwork", false);
		
		// Interrupts and joins a check still running before starting the new one.
		cancelNetworkThread();
		
		mNetworkThread = new Thread()
		{
			public void run()
			{
				boolean available = isNetworkAvailable(mContext, checkhttp);
				// uiHandler is read once after the check; if end() already nulled it, nothing is
				// posted.
				Handler handler = uiHandler;
				if (available)
				{
					if (isRecogComplete)
					{
						if (handler != null)
						    handler.sendEmptyMessage(MSG_TRY_AGAIN);
					} 
					else
					{
						if (handler != null)
					        handler.sendEmptyMessage(MSG_START_iSPEECH);
					}
				}
				else
				{
					if (handler != null)
				        handler.sendEmptyMessage(MSG_ERROR_NETWORK);
				}
				
				// The thread clears the field itself when done.
				mNetworkThread = null;
			}
		};
		
		mNetworkThread.start();
	}
	
	// Interrupts the check thread and waits up to 500 ms; the field is not cleared here, the
	// thread clears it when it finishes.
	private void cancelNetworkThread()
	{
		if (mNetworkThread != null)
		{
			mNetworkThread.interrupt();
			try 
			{
				mNetworkThread.join(500);
			} 
			catch (InterruptedException e) 
			{
				JK_Log.GeneralLog_e(TAG, "NetworkThread join", e);
			}
		}
	}
	
	// Only logs each supported language; nothing else reads them.
	private void updateSupportedLanguages(ArrayList<String> languages)
	{
		for (int i = 0; i < languages.size(); i++)
		{
			JK_Log.GeneralLog_v(TAG, "Languages = " + languages.get(i), false);
		}
	}
	
	
	private void ToastResult(String str)
	{
	}
	
	
	// Maps a recognizer language tag, ignoring case, to an English display name, or null for an
	// unlisted tag. It also sets isSearchSingleWord for the listed Chinese, Japanese and Korean
	// tags and never clears it, so every caller triggers that side effect.
	private String getLanguageText(String language) {
		String result = null;

		if (language.equalsIgnoreCase("en-US")) {
			result = "English (US)";
		}else if (language.equalsIgnoreCase("en-GB")) {
			result = "English (UK)";
		}else if (language.equalsIgnoreCase("en-001")) {
			result = "English (Generic)";
		} else if (language.equalsIgnoreCase("cmn-Hans-CN")) {
			isSearchSingleWord = true;
			result = "Chinese, Mandarin (China, Simplified)";
		} else if (language.equalsIgnoreCase("cmn-Hans-HK")) {
			isSearchSingleWord = true;
			result = "Chinese, Mandarin (Hong Kong, Simplified)";
		} else if (language.equalsIgnoreCase("cmn-Hant-TW")) {
			isSearchSingleWord = true;
			result = "Chinese, Mandarin (Taiwan, Traditional)";
		} else if (language.equalsIgnoreCase("yue-Hant-HK")) {
			isSearchSingleWord = true;
			result = "Chinese, Yue (Hong Kong, Traditional)";
		} else if (language.equalsIgnoreCase("ja-JP")) {
			isSearchSingleWord = true;
			result = "Japanese (Japan)";
		} else if (language.equalsIgnoreCase("ko-KR")) {
			isSearchSingleWord = true;
			result = "Korean (South Korea)";
		} else if (language.equalsIgnoreCase("es-ES")) {
			result = "Spanish (Spain)";
		} else if (language.equalsIgnoreCase("es-US")) {
			result = "Spanish (US)";
		} else if (language.equalsIgnoreCase("af-ZA")) {
			result = "Afrikaans (South Africa)";
		} else if (language.equalsIgnoreCase("ar-EG")) {
			result = "Arabic (Egypt)";
		} else if (language.equalsIgnoreCase("ar-IL")) {
			result = "Arabic (Israel)";
		} else if (language.equalsIgnoreCase("ar-JO")) {
			result = "Arabic (Jordan)";
		} else if (language.equalsIgnoreCase("ar-KW")) {
			result = "Arabic (Kuwait)";
		} else if (language.equalsIgnoreCase("ar-LB")) {
			result = "Arabic (Lebanon)";
		} else if (language.equalsIgnoreCase("ar-QA")) {
			result = "Arabic (Qatar)";
		} else if (language.equalsIgnoreCase("ar-SA")) {
			result = "Arabic (Saudi Arabia)";
		} else if (language.equalsIgnoreCase("ar-AE")) {
			result = "Arabic (United Arab Emirates)";
		} else if (language.equalsIgnoreCase("cs-CZ")) {
			result = "Czech (Czech Republic)";
		} else if (language.equalsIgnoreCase("nl-NL")) {
			result = "Dutch (Netherlands)";
		} else if (language.equalsIgnoreCase("en-AU")) {
			result = "English (Australia)";
		} else if (language.equalsIgnoreCase("en-CA")) {
			result = "English (Canada)";
		} else if (language.equalsIgnoreCase("en-IN")) {
			result = "English (India)";
		} else if (language.equalsIgnoreCase("en-NZ")) {
			result = "English (New Zealand)";
		} else if (language.equalsIgnoreCase("en-ZA")) {
			result = "English (South Africa)";
		} else if (language.equalsIgnoreCase("fr-FR")) {
			result = "French (France)";
		} else if (language.equalsIgnoreCase("de-DE")) {
			result = "German (Germany)";
		} else if (language.equalsIgnoreCase("iw-IL")) {
			result = "Hebrew (Israel)";
		} else if (language.equalsIgnoreCase("id-ID")) {
			result = "Indonesian (Indonesia)";
		} else if (language.equalsIgnoreCase("zu-ZA")) {
			result = "isiZulu (South Africa)";
		} else if (language.equalsIgnoreCase("it-IT")) {
			result = "Italian (Italy)";
		} else if (language.equalsIgnoreCase("ms-MY")) {
			result = "Malay (Malaysia)";
		} else if (language.equalsIgnoreCase("pl-PL")) {
			result = "Polish (Poland)";
		} else if (language.equalsIgnoreCase("pt-BR")) {
			result = "Portuguese (Brazil)";
		} else if (language.equalsIgnoreCase("ru-RU")) {
			result = "Russian (Russia)";
		} else if (language.equalsIgnoreCase("es-AR")) {
			result = "Spanish (Argentina)";
		} else if (language.equalsIgnoreCase("es-BO")) {
			result = "Spanish (Bolivia)";
		} else if (language.equalsIgnoreCase("es-CL")) {
			result = "Spanish (Chile)";
		} else if (language.equalsIgnoreCase("es-CO")) {
			result = "Spanish (Colombia)";
		} else if (language.equalsIgnoreCase("es-CR")) {
			result = "Spanish (Costa Rica)";
		} else if (language.equalsIgnoreCase("es-DO")) {
			result = "Spanish (Dominican Republic)";
		} else if (language.equalsIgnoreCase("es-EC")) {
			result = "Spanish (Ecuador)";
		} else if (language.equalsIgnoreCase("es-SV")) {
			result = "Spanish (El Salvador)";
		} else if (language.equalsIgnoreCase("es-GT")) {
			result = "Spanish (Guatemala)";
		} else if (language.equalsIgnoreCase("es-HN")) {
			result = "Spanish (Honduras)";
		} else if (language.equalsIgnoreCase("es-MX")) {
			result = "Spanish (Mexico)";
		} else if (language.equalsIgnoreCase("es-NI")) {
			result = "Spanish (Nicaragua)";
		} else if (language.equalsIgnoreCase("es-PA")) {
			result = "Spanish (Panama)";
		} else if (language.equalsIgnoreCase("es-PY")) {
			result = "Spanish (Paraguay)";
		} else if (language.equalsIgnoreCase("es-PE")) {
			result = "Spanish (Peru)";
		} else if (language.equalsIgnoreCase("es-PR")) {
			result = "Spanish (Puerto Rico)";
		} else if (language.equalsIgnoreCase("es-UY")) {
			result = "Spanish (Uruguay)";
		} else if (language.equalsIgnoreCase("es-VE")) {
			result = "Spanish (Venezuela)";
		} else if (language.equalsIgnoreCase("tr-TR")) {
			result = "Turkish (Turkey)";
		} else if (language.equalsIgnoreCase("Latin")) {
			result = "Latin";
		}

		return result;
	}

    /**
     * Change the language in the user interface.
     * @param language language code to display
     */
    private void UpdateGoogleLanguage(String language) {
    	// Shows the display name in uiTextLanguage; an unlisted tag gives null, which clears the
    	// label.
    	String result = getLanguageText(language);
        	
        uiTextLanguage.setText(result);
    }
    
    // Stops and drops the watchdog under mutex; does nothing when no timer is set.
    private void cancelSpeechTimeOutTimer() {
    	synchronized (mutex) {
    	if (speechTimeOutTimer != null) {
    		speechTimeOutTimer.cancel();
    		speechTimeOutTimer.purge();
    		speechTimeOutTimer = null;
    	}
    	}
    }
    
    // Replaces the watchdog with one firing after delay ms. Java locks are reentrant, so the
    // nested cancelSpeechTimeOutTimer call does not block on mutex.
    private void startSpeechTimeOutTimer(long delay) {
    	synchronized (mutex) {
    	cancelSpeechTimeOutTimer();
    	
    	// Each task compares speechTimeOutTimer with its own Timer, so a task from a replaced
    	// timer exits without posting.
    	final Timer ownTimer = new Timer();
    	speechTimeOutTimer = ownTimer;
        ownTimer.schedule(new TimerTask() {
            public void run() {
        		synchronized (mutex) {
        			// A newer countdown has replaced this one, so only this timer is ended.
        			if (speechTimeOutTimer != ownTimer) {
        				// A replaced timer only stops its own thread.
        				ownTimer.cancel();
        				return;
        			}
        		}
        		// The post happens outside the lock; the handler is read into a local because
        		// end() may null the field.
        		Handler handler = uiHandler;
        		if (handler != null)
        			handler.sendEmptyMessage(MSG_TIMEOUT);	// speech recognition timed out
        		
        		// After posting, the field is cleared only if this timer is still current, then
        		// its own Timer thread ends.
        		synchronized (mutex) {
        			if (speechTimeOutTimer == ownTimer) {
        				cancelSpeechTimeOutTimer();
        			} else {
        				ownTimer.cancel();
        			}
        		}
            }
        }, delay );
    	}
    }
    
	// Maps a tag to the prompt language index: listed English tags give 0, listed Spanish tags 1,
	// fr-FR 2, it-IT 3 and de-DE 4. Null and every other tag, including the Chinese, Japanese and
	// Korean tags, give 0, so English prompts are used.
	public static int checkLanguage(String langaugeStr) {
		int result = 0;
		
		if (langaugeStr != null) {
    		if (langaugeStr.equalsIgnoreCase("en-US")) {
    			result = 0;
    		}else if (langaugeStr.equalsIgnoreCase("en-GB")) {
    			result = 0;
    		}else if (langaugeStr.equalsIgnoreCase("en-001")) {
    			result = 0;
        	} else if (langaugeStr.equalsIgnoreCase("en-AU")) {
    			result = 0;
    		} else if (langaugeStr.equalsIgnoreCase("en-CA")) {
    			result = 0;
    		} else if (langaugeStr.equalsIgnoreCase("en-IN")) {
    			result = 0;
    		} else if (langaugeStr.equalsIgnoreCase("en-NZ")) {
    			result = 0;
    		} else if (langaugeStr.equalsIgnoreCase("en-ZA")) {
    			result = 0;
    		} else if (langaugeStr.equalsIgnoreCase("es-ES")) {
    			result = 1;		// Spanish
    		} else if (langaugeStr.equalsIgnoreCase("es-US")) {
    			result = 1;   // Spanish
    		} else if (langaugeStr.equalsIgnoreCase("es-AR")) {
    			result = 1;   // Spanish
    		} else if (langaugeStr.equalsIgnoreCase("es-BO")) {
    			result = 1;   // Spanish
    		} else if (langaugeStr.equalsIgnoreCase("es-CL")) {
    			result = 1;   // Spanish
    		} else if (langaugeStr.equalsIgnoreCase("es-CO")) {
    			result = 1;   // Spanish
    		} else if (langaugeStr.equalsIgnoreCase("es-CR")) {
    			result = 1;   // Spanish
    		} else if (langaugeStr.equalsIgnoreCase("es-DO")) {
    			result = 1;   // Spanish
    		} else if (langaugeStr.equalsIgnoreCase("es-EC")) {
    			result = 1;   // Spanish
    		} else if (langaugeStr.equalsIgnoreCase("es-SV")) {
    			result = 1;   // Spanish
    		} else if (langaugeStr.equalsIgnoreCase("es-GT")) {
    			result = 1;   // Spanish
    		} else if (langaugeStr.equalsIgnoreCase("es-HN")) {
    			result = 1;   // Spanish
    		} else if (langaugeStr.equalsIgnoreCase("es-MX")) {
    			result = 1;   // Spanish
    		} else if (langaugeStr.equalsIgnoreCase("es-NI")) {
    			result = 1;   // Spanish
    		} else if (langaugeStr.equalsIgnoreCase("es-PA")) {
    			result = 1;   // Spanish
    		} else if (langaugeStr.equalsIgnoreCase("es-PY")) {
    			result = 1;   // Spanish
    		} else if (langaugeStr.equalsIgnoreCase("es-PE")) {
    			result = 1;   // Spanish
    		} else if (langaugeStr.equalsIgnoreCase("es-PR")) {
    			result = 1;   // Spanish
    		} else if (langaugeStr.equalsIgnoreCase("es-UY")) {
    			result = 1;   // Spanish
    		} else if (langaugeStr.equalsIgnoreCase("es-VE")) {
    			result = 1;   // Spanish
    		}else if (langaugeStr.equalsIgnoreCase("fr-FR")) {
    			result = 2;
    		}else if (langaugeStr.equalsIgnoreCase("it-IT")) {
    			result = 3;
    		}else if (langaugeStr.equalsIgnoreCase("de-DE")) {
    			result = 4;
    		}
		}
		
		return result;
	}	
	
	// Maps a tag to the TTS Locale. Every listed Spanish tag uses es-ES; en-GB, en-US and en-CA
	// get their country locales, other listed English tags plain English, and null or unlisted
	// tags use US English.
	private Locale getLocale(String language) {
		Locale result = Locale.US;
		
		if (language != null) {
        	if (language.equalsIgnoreCase("en-GB")) {
        		result = Locale.UK;
        	}else if (language.equalsIgnoreCase("en-US")) {
    			result = Locale.US;
        	} else if (language.equalsIgnoreCase("en-CA")) {
    			result = Locale.CANADA;
        	} else if (language.equalsIgnoreCase("en-001")) {
    			result = Locale.ENGLISH; // generic
        	} else if (language.equalsIgnoreCase("en-AU")) {
    			result = Locale.ENGLISH;
        	} else if (language.equalsIgnoreCase("en-IN")) {
    			result = Locale.ENGLISH;
        	} else if (language.equalsIgnoreCase("en-NZ")) {
    			result = Locale.ENGLISH;
        	} else if (language.equalsIgnoreCase("en-ZA")) {
    			result = Locale.ENGLISH;
        	} else if (language.equalsIgnoreCase("es-ES")) {
    			result = new Locale("es", "ES"); // Spanish
        	} else if (language.equalsIgnoreCase("es-US")) {
    			result = new Locale("es", "ES");
        	} else if (language.equalsIgnoreCase("es-AR")) {
    			result = new Locale("es", "ES"); // Spanish
        	} else if (language.equalsIgnoreCase("es-BO")) {
    			result = new Locale("es", "ES");
        	} else if (language.equalsIgnoreCase("es-CL")) {
    			result = new Locale("es", "ES");
        	} else if (language.equalsIgnoreCase("es-CO")) {
    			result = new Locale("es", "ES");
        	} else if (language.equalsIgnoreCase("es-CR")) {
    			result = new Locale("es", "ES");
        	} else if (language.equalsIgnoreCase("es-DO")) {
    			result = new Locale("es", "ES");
        	} else if (language.equalsIgnoreCase("es-EC")) {
    			result = new Locale("es", "ES");
        	} else if (language.equalsIgnoreCase("es-SV")) {
    			result = new Locale("es", "ES");
        	} else if (language.equalsIgnoreCase("es-GT")) {
    			result = new Locale("es", "ES");
        	} else if (language.equalsIgnoreCase("es-HN")) {
    			result = new Locale("es", "ES");
        	} else if (language.equalsIgnoreCase("es-MX")) {
    			result = new Locale("es", "ES");
        	} else if (language.equalsIgnoreCase("es-NI")) {
    			result = new Locale("es", "ES");
        	} else if (language.equalsIgnoreCase("es-PA")) {
    			result = new Locale("es", "ES");
        	} else if (language.equalsIgnoreCase("es-PY")) {
    			result = new Locale("es", "ES");
        	} else if (language.equalsIgnoreCase("es-PE")) {
    			result = new Locale("es", "ES");
        	} else if (language.equalsIgnoreCase("es-PR")) {
    			result = new Locale("es", "ES");
        	} else if (language.equalsIgnoreCase("es-UY")) {
    			result = new Locale("es", "ES");
        	} else if (language.equalsIgnoreCase("es-VE")) {
    			result = new Locale("es", "ES");
        	} else if (language.equalsIgnoreCase("fr-FR")) {
    			result = Locale.FRANCE;
        	} else if (language.equalsIgnoreCase("it-IT")) {
    			result = Locale.ITALY;
        	} else if (language.equalsIgnoreCase("de-DE")) {
    			result = Locale.GERMANY;
        	} else {
        		result = Locale.US;
        	}
		}
		
		return result;
	}
		
	/**
     * Ask the user whether to download Text-to-Speech voice data.
     */
    private void showTTSDialog() {
    	// Built when the TTS engine reports missing or unsupported language data. Every language
    	// branch uses the English strings, and the title starts with the display name from
    	// getLanguageText. Yes posts MSG_TTS_DOWNLOAD, which opens settings and exits; No posts
    	// MSG_TTS_INIT_ERROR.
    	AlertDialog.Builder alertBuilder = new AlertDialog.Builder(JK_Voice.this);
    	// The dialog can only be closed with a button, so one of the two messages always follows.
    	alertBuilder.setCancelable(false);
    	
        String texttitle = null;
        String textposbut = null;
        String textnegbut = null;
        
    	if (language == 0) { // English
            texttitle = getLanguageText(googleLanguage) + " " + getResources().getString(R.string.en_voice_tts_DL_title);
            alertBuilder.setMessage(R.string.en_voice_tts_DL_msg);
            textposbut = getResources().getString(R.string.en_voice_ui_ok);
            textnegbut = getResources().getString(R.string.en_voice_ui_no);
    	} else if (language == 1) { // Spanish
            texttitle = getLanguageText(googleLanguage) + " " + getResources().getString(R.string.en_voice_tts_DL_title);
            alertBuilder.setMessage(R.string.en_voice_tts_DL_msg);
            textposbut = getResources().getString(R.string.en_voice_ui_ok);
            textnegbut = getResources().getString(R.string.en_voice_ui_no);
    	} else if (language == 2) { // French
            texttitle = getLanguageText(googleLanguage) + " " + getResources().getString(R.string.en_voice_tts_DL_title);
            alertBuilder.setMessage(R.string.en_voice_tts_DL_msg);
            textposbut = getResources().getString(R.string.en_voice_ui_ok);
            textnegbut = getResources().getString(R.string.en_voice_ui_no);
    	} else if (language == 3) { // Italian
            texttitle = getLanguageText(googleLanguage) + " " + getResources().getString(R.string.en_voice_tts_DL_title);
            alertBuilder.setMessage(R.string.en_voice_tts_DL_msg);
            textposbut = getResources().getString(R.string.en_voice_ui_ok);
            textnegbut = getResources().getString(R.string.en_voice_ui_no);
    	} else if (language == 4) { // German
            texttitle = getLanguageText(googleLanguage) + " " + getResources().getString(R.string.en_voice_tts_DL_title);
            alertBuilder.setMessage(R.string.en_voice_tts_DL_msg);
            textposbut = getResources().getString(R.string.en_voice_ui_ok);
            textnegbut = getResources().getString(R.string.en_voice_ui_no);
    	}
    	
        alertBuilder.setTitle(texttitle);
        
        alertBuilder.setPositiveButton(textposbut, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
        		if (uiHandler != null)
        			uiHandler.sendEmptyMessage(MSG_TTS_DOWNLOAD);	// TTS download confirmed
            }
        });
        
        alertBuilder.setNegativeButton(textnegbut, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
        		if (uiHandler != null)
        			uiHandler.sendEmptyMessage(MSG_TTS_INIT_ERROR);	// TTS download refused
            }
        });
        
        alertBuilder.show();
    }

    /**
     * Broadcast receiver that reads the supported languages and the
     * language preference of the speech recognizer.
     */
    private class SupportedLanguageBroadcastReceiver extends BroadcastReceiver {
    	/**
    	 * Reads the result extras of an ordered broadcast. Supported languages are only logged,
    	 * and a preferred language that differs from googleLanguage only changes the displayed
    	 * label, not the language used. Both updates are posted to uiHandler to run on the main
    	 * thread and are skipped once it is null.
    	 */
    	@Override
        public void onReceive(Context context, Intent intent) {
            JK_Log.GeneralLog_v(TAG, "Receiving broadcast " + intent, false);
            final Bundle extra = getResultExtras(true);
            // A non-OK result code is only logged; the extras are still read.
            if (getResultCode() != Activity.RESULT_OK) {
                JK_Log.GeneralLog_v(TAG, "Receiving broadcast -> ResultCode != RESULT_OK " , false);
            }

            if (extra != null) {
                if (extra.containsKey(RecognizerIntent.EXTRA_SUPPORTED_LANGUAGES) && uiHandler != null) {
                    // Update the supported languages list.
                    uiHandler.post(new Runnable() {
                        public void run() {
                            updateSupportedLanguages(extra.getStringArrayList(RecognizerIntent.EXTRA_SUPPORTED_LANGUAGES));
                        }
                    });
                }

                if (extra.containsKey(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE) && uiHandler != null) {
                	uiHandler.post(new Runnable() {
                        public void run() {
                        	String language = extra.getString(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE);
                        	JK_Log.GeneralLog_v(TAG, "Receiving broadcast -> language = " + language , false);
                        	
                        	// Show the preferred language when it differs from the current one
                        	if (!language.equalsIgnoreCase(googleLanguage)) {
                        		// The comparison ignores case; googleLanguage itself is never
                        		// changed here.
                        		UpdateGoogleLanguage(language);
                        	}
                        }
                    });
                }
            } else {
                // No extras: only logged.
                JK_Log.GeneralLog_v(TAG, "Receiving broadcast -> extra is null" , false);
            }
        }
    }
}
