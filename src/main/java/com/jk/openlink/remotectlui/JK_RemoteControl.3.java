package com.jk.openlink.remotectlui;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;
import com.jk.FBIFService.FBIFBoundService;
import com.jk.audioPlayer.JK_AudioPlayerUtils;
import com.jk.audioPlayer.JK_Media_Infos;
import com.jk.audioPlayer.JK_Music_ContentList;
import com.jk.audioPlayer.JK_Music_ContentList_Current;
import com.jk.audioPlayer.JK_Music_Player;
import com.jk.audioPlayer.MarqueeTextView;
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
import com.jk.musicplayer.IMusicService;
import com.jk.musicplayer.MusicPlayQueue;
import com.jk.openlink.R;
import com.jk.openlink.controller.JK_BKService;
import com.jk.openlink.controller.JK_CtlPara;
import com.jk.openlink.controller.JK_Log;
import com.jk.openlink.gesture.JVCGestureScrollViewActivity;
import com.jk.openlink.preference.PreferenceMainActivity;
import com.jk.tools.DecodeDrawable;
import java.util.Timer;

/**
 * Remote control screen shown on the phone while it is connected to the car
 * receiver.
 */
public class JK_RemoteControl extends Activity {

	/**
	 * Static, so its value is shared by every instance and stays set after this activity finishes.
	 */
	public static boolean browse_status = false;
	private FBIFBoundService FBIFboundservice;
	private ImageView ImgArtwork;
	private ImageView ImgView_A2DP;
	private ImageView ImgView_AS;
	private ImageView ImgView_BT;
	private ImageView ImgView_HF;
	private ImageView ImgView_TP;
	private AnimationDrawable _anim;
	private boolean _b_a2dp_playing;
	private boolean _b_nodisk;
	private boolean _b_openlink_first_connected;
	private Dialog _dialog;
	private AlertDialog _dlg_volume;
	private ImageView _iv_mp_airplane;
	private ImageView _iv_mp_battery;
	private ImageView _iv_mp_nosim;
	private ImageView _iv_mp_signal;
	private JK_Media_Infos _jk_Media_Infos;
	private SeekBar _sb_cm_bt;
	private String _strFreqNum;
	private String _str_list_page;
	private int _track_id;
	private TextView _tv_cm_end_time;
	private TextView _tv_cm_start_time;
	private SimpleAdapter adapter;
	private Animation hd_anim;
	Intent intentSource;
	private ImageView iv_PlayPause;
	private ImageView iv_Repeat;
	private ImageView iv_Shuffle;
	private ImageView iv_ViewerAlbumn;
	private ImageView iv_ViewerArtist;
	private ImageView iv_ViewerSongTitle;
	private ImageView iv_Volume;
	private PowerManager mPowerManager;
	private MarqueeViewSingle marquee;
	private SeekBar seekbar;
	private int sendCR_mood_retry_cnt;
	private Animation tp_anim;
	private TextView tv_Reconnect;
	private TextView tv_StereoMono;
	private TextView tv_soucename;
	private TextView txt_end_time;
	private TextView txt_frequency_info;
	private TextView txt_start_time;
	private TextView txt_station_info;
	private Handler uiHandler;
	private PowerManager.WakeLock wl_Dim;
	Context _context = this;
	private boolean bNoMedia = false;
	int iScrolling = 1;
	private String str_SongTitle = "";
	private String str_Artist = "";
	private String str_Albumn = "";
	private String str_FrequencyNum = "";
	private String str_Station = "";
	private String str_Station_sub = "";

	// General UI
	private String str_GeneralStatus = "";

	A2DPStatus CurrentA2DP = A2DPStatus.OFF;
	HFStatus CurrentHF = HFStatus.OFF;
	BTStatus CurrentBT = BTStatus.OFF;
	OPStatus CurrentOP = OPStatus.OFF;

	Repeat CurrentRepeat = Repeat.OFF;
	Shuffle CurrentShuffle = Shuffle.OFF;
	StereoMono CurrentStereoMono = StereoMono.Mono;
	RadioTimer CurrentRadioTimer = RadioTimer.OFF;
	TP CurrentTP = TP.OFF;

	private SRC_TYPE CurrentSource = SRC_TYPE.SRC_CDAUDIO;

	private boolean UILoading_status = true;
	private boolean enableButton = true;
	private boolean front_exist = false;

	/* Setting Variable */
	private boolean bluetooth_request = false;
	private boolean bReconnectionShow = false;
	private boolean bRotation = false;
	private boolean bMediaReading = false;
	private ProgressDialog progressDlg = null;
	/**
	 * Overwritten by each source-list index message. The array keeps a fixed 50 slots.
	 */
	private int TotalAvailableSourceList = 50;
	private AvailableSourceListClass[] AvailableSourceList = new AvailableSourceListClass[50];
	private int[][] TunerList;
	private Handler _handler;
	private Playing playing_status;
	private Playing voice_previous_playstate;
	private Mute mute_status;
	private Mute mute_status_previous;
	private SensorManager mSensorManager;
	private Sensor mProximitySensor;
	private int SensorPrevState;
	private long SensorRegTime;
	/**
	 * Shared send buffers. Each send sets only the slots it uses, and the other slots keep their
	 * last value.
	 */
	byte[] msg_ar_byte;
	byte[] tempbyte;
	int[] msg_ar_int;
	private boolean SafetyAgreementAccepted;
	private boolean Status_Dialog_Open;
	private int CurrentViewFlipperIndex;
	private boolean Voice_activated;
	private int Voice_action;
	private boolean bSeekBarTouched;
	private boolean bVibrationOn;
	private MarqueeTextView marqueeltext1;
	private MarqueeTextView marqueeltext2;
	private MarqueeTextView marqueeltext3;
	private MarqueeTextView marqueeltextMood;
	private int _scrolling;
	private AlertDialog alertDialog;
	private AlertDialog alertDlg_SouceList;
	private Timer moodSNSTimer;
	private Timer moodTimer;
	private Timer touchVibrateTimer;
	private Timer audioSWTimer;
	private Intent _intent_openlink_connected;
	private boolean _bAirModeEnabled;
	private boolean _bBatteryCharging;
	private int _iSimStatus;
	int index;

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
								// zero-padded to two digits. For example {0,3,5} gives "03:05".
								// The leading part is joined with no separator, so {1,2,7} gives
								// "102:07".
								if (int_array[0] > 0)
									Info = Integer.toString(int_array[0]);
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

								// Total length uses weights of 6000, 60 and 1 on int_array[3], [4]
								// and [5]. For example {1,2,3} gives 6000 + 120 + 3 = 6123, and
								// {0,4,10} gives 250. The elapsed value below uses the same
								// weights, so progress and max stay on one scale.
								s = (int_array[3] * 100 * 60) + (int_array[4] * 60)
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
													.toString(int_array[3]);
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
														.toString(int_array[3]);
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

								// Elapsed position uses the same 6000/60/1 weights as the maximum
								// above. For example {0,3,25} gives 180 + 25 = 205, so against a
								// max of 250 the bar sits at 205 of 250. Secondary progress always
								// follows the receiver, and primary progress does so only while
								// the user is not dragging.
								s = (int_array[0] * 100 * 60)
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
											Info = Integer.toString(int_array[0]);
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
														.toString(int_array[3]);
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

										// The elapsed value uses weights of 6000, 60 and 1. For
										// example {0,1,30} gives 60 + 30 = 90.
										s = (int_array[0] * 100 * 60)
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
				// metainf is the broadcast payload when OBJTYPE was 6, so clearing it also empties
				// that object.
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
						if (uiHandler.hasMessages(11))
							uiHandler.removeMessages(11);
						uiHandler.sendEmptyMessage(11);
					}

					isBitmapClearable = true;

					if (uiHandler != null) {
						uiHandler.sendEmptyMessage(12);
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
							startActivityForResult(intent, 225);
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
					intent.putExtra("TRACK_ID", _track_id);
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

				startActivityForResult(intent, 221);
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

}
