package com.jk.openlink.remotectlui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.jk.audioPlayer.MarqueeTextView;
import com.jk.global.Constants;
import com.jk.homeLauncher.JK_HomeLauncher;
import com.jk.mood.AlbumArtSingleView;
import com.jk.mood.CursorView;
import com.jk.mood.MoodLayout;
import com.jk.mood.MoodSelection;
import com.jk.openlink.R;
import com.jk.openlink.gesture.GestureView;
import com.jk.openlink.gesture.JVCGesture;
import com.jk.tools.DepreciationFixUtils;
import java.util.Timer;
import java.util.TimerTask;

public class JK_RemoteControl extends Activity {

	private ImageView ImgArtwork;
	private ImageView ImgView_A2DP;
	private ImageView ImgView_AS;
	private ImageView ImgView_BT;
	private ImageView ImgView_HF;
	private ImageView ImgView_OP;
	private ImageView ImgView_TP;
	private ImageView _iv_cr_mp_artwork;
	private ImageView _iv_mp_airplane;
	private ImageView _iv_mp_battery;
	private ImageView _iv_mp_nosim;
	private ImageView _iv_mp_signal;
	private Runnable _r;
	private RelativeLayout _rl_main;
	private SeekBar _sb_cm_bt;
	private TextView _tv_cm_end_time;
	private TextView _tv_cm_start_time;
	private TextView _tv_system_time;
	float bottom;
	private JVCGesture[] gesturectl;
	private GestureView gestures;
	private Animation hd_anim;
	private ImageView iv_PlayPause;
	private ImageView iv_Repeat;
	private ImageView iv_Shuffle;
	private ImageView iv_ViewerAlbumn;
	private ImageView iv_ViewerArtist;
	private ImageView iv_ViewerFrequencyUnit;
	private ImageView iv_ViewerSongTitle;
	private ImageView iv_Volume;
	float left;
	private MarqueeViewSingle marquee;
	float right;
	private SeekBar seekbar;
	Intent srv_intent;
	float top;
	private Animation tp_anim;
	private TextView tv_Preset;
	private TextView tv_ProEQ;
	private TextView tv_StereoMono;
	private TextView tv_soucename;
	private TextView txt_end_time;
	private TextView txt_frequency_info;
	private TextView txt_start_time;
	private TextView txt_station_info;
	private MoodSelection mSelection = null;
	private MoodLayout _ml_mood = null;
	private CursorView _cv_mood = null;
	private AlbumArtSingleView _aasv_mood = null;
	private MoodLayout.CursorListener _cl_mood = null;
	private String str_SongTitle = "";
	private String str_Artist = "";
	private String str_Albumn = "";
	private String str_FrequencyNum = "";
	private String str_Station = "";
	private Constants.SRC_TYPE CurrentSource = Constants.SRC_TYPE.SRC_CDAUDIO;
	private boolean enableButton = true;
	private boolean front_exist = false;
	private Handler _handler;
	private Constants.Playing playing_status;
	private Constants.Mute mute_status;
	private MarqueeTextView marqueeltext1;
	private MarqueeTextView marqueeltext2;
	private MarqueeTextView marqueeltext3;
	private MarqueeTextView marqueeltextMood;
	private int _scrolling;
	private Timer sendTimer;
	private View.OnTouchListener otl;
	boolean AckSend;

	/**
	 * Runs on the java.util.Timer thread 500 ms after a throttled send. It reopens sending and
	 * disposes of its own timer so the next throttled send starts a fresh one.
	 */
	class CountdownTask extends TimerTask {
		public void run() {
			AckSend = true;
			sendTimer.cancel();
			sendTimer.purge();
			sendTimer=null;
		}
	}

	Context _context = this;
	
	private void FindView() {

		marquee = (MarqueeViewSingle) findViewById(R.id.marquee);
		
		marqueeltext1 = (MarqueeTextView) findViewById(R.id.marqueetext1);
		marqueeltext2 = (MarqueeTextView) findViewById(R.id.marqueetext2);
		marqueeltext3 = (MarqueeTextView) findViewById(R.id.marqueetext3);
		marqueeltextMood = (MarqueeTextView) findViewById(R.id.marqueetextMood); 
		
		gestures = (GestureView) findViewById(R.id.gestures);

		_rl_main=(RelativeLayout)findViewById(R.id.cr_main);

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

	private Animation animUp;
	private Animation animDown;
	RelativeLayout _rl_home_menu_btns;
	ImageView _iv_menubutton;
	ImageView _iv_homebutton;
	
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

}
