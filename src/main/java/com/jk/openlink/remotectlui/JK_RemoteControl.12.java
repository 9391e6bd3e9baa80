package com.jk.openlink.remotectlui;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.format.Time;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jk.FBIFService.FBIFBoundService;
import com.jk.audioPlayer.JK_AudioPlayerUtils;
import com.jk.global.Constants;
import com.jk.mood.CursorView;
import com.jk.mood.MoodLayout;
import com.jk.openlink.R;
import com.jk.openlink.gesture.GestureView;
import com.jk.openlink.gesture.JVCGesture;
import com.jk.openlink.voicectrl.JK_Voice;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class JK_RemoteControl extends Activity 
{

	Context _context = this;
	
	private boolean bNoMedia = false;
	
	private MoodLayout _ml_mood = null;
	private CursorView _cv_mood = null;
	
	private ServiceConnection FBIFConnection;
	private FBIFBoundService FBIFboundservice;
	boolean isFBIFBound;
	
	private String str_SongTitle = "";
	private String str_Artist = "";
	private String str_Albumn = "";
	private String str_FrequencyNum = "";
	private String str_Station = "";
	private String str_GeneralStatus = "";
	
	Constants.A2DPStatus 					CurrentA2DP = Constants.A2DPStatus.OFF;
	Constants.HFStatus 							CurrentHF = Constants.HFStatus.OFF;
	Constants.BTStatus  					CurrentBT = Constants.BTStatus.OFF;
	Constants.OPStatus 						CurrentOP = Constants.OPStatus.OFF;
	Constants.Repeat 						CurrentRepeat = Constants.Repeat.OFF;
	Constants.Shuffle 						CurrentShuffle = Constants.Shuffle.OFF;
	Constants.StereoMono 					CurrentStereoMono = Constants.StereoMono.Mono;
	Constants.RadioTimer					CurrentRadioTimer = Constants.RadioTimer.OFF;
	Constants.TP							CurrentTP = Constants.TP.OFF;
	
       
	String CurrentPreEq = "FLAT";
	private Constants.SRC_TYPE				CurrentSource = Constants.SRC_TYPE.SRC_CDAUDIO;
	
	private BroadcastReceiver mReceiver;
	private BroadcastReceiver mUIReceiver;
	private BroadcastReceiver mRecvMP;
	
	private boolean UILoading_status = true;
	private boolean front_exist = false;
	private boolean bluetooth_request = false;
	private boolean bReconnectionShow = false;
	private boolean bRotation = false;
	private boolean bMediaReading = false;
	private boolean bHDRadioMusicView = false;
	/**
	 * Fixed at 50 slots.
	 */
	private AvailableSourceListClass[]  AvailableSourceList  = new AvailableSourceListClass[50];
	private int[][] TunerList;
	
	private boolean _b_sourcelist_dialog_shown;
	private Dialog _dialog;
	
	private GestureView gestures;
	private JVCGesture[] gesturectl;
	float top, left, bottom, right;
	
	private Handler _handler;
	private Runnable _r;
	
	
	private Constants.Playing				playing_status;
	private Constants.Mute					mute_status;
	
	private int SensorPrevState;
	
	private boolean SafetyAgreementAccepted;
	private boolean Status_Dialog_Open;
	
	private int CurrentViewFlipperIndex;
	private boolean Voice_activated;
    
	private Timer touchVibrateTimer = null;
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
	
	private HashMap<String, Object> savedValues;
	private ImageView _iv_mp_signal;
	private ImageView _iv_mp_nosim;
	private ImageView _iv_mp_airplane;
	private TextView _tv_system_time;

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
		savedValues.put("Safety Agreement", SafetyAgreementAccepted);
		savedValues.put("Loading UI Display", UILoading_status);
		savedValues.put("OpenLink", CurrentOP);
		savedValues.put("STATUS_A2DP", CurrentA2DP);
		savedValues.put("Hansfree", CurrentHF);
		savedValues.put("Bluetooth", CurrentBT);
		savedValues.put("Repeat", CurrentRepeat);
		savedValues.put("Shuffle", CurrentShuffle);
		savedValues.put("Song Title", str_SongTitle);
		savedValues.put("Artist", str_Artist);
		savedValues.put("Albumn", str_Albumn);
		savedValues.put("Current ScollView Index", CurrentViewFlipperIndex);
		savedValues.put("Current Orientation", true);
		savedValues.put("Frequency", str_FrequencyNum);
		savedValues.put("Station Name", str_Station);
		savedValues.put("Timer", CurrentRadioTimer);
		savedValues.put("TP", CurrentTP);
		savedValues.put("Stereo Mono", CurrentStereoMono);
		savedValues.put("Pre EQ", CurrentPreEq);
		savedValues.put("General Status", str_GeneralStatus);
		savedValues.put("BT Request Status", bluetooth_request);
		savedValues.put("Front exists", front_exist);
		// Only element 0 is filled; it carries the current source id.
		int[] tempcs = new int[2];
		tempcs[0] = CurrentSource.getSrcId();
		savedValues.put("Current Source", tempcs);
		Gson gson = new Gson();
		// The source list is stored as a Gson JSON string rather than as the array itself.
		String json = gson.toJson(AvailableSourceList);
		savedValues.put("Source List", json);
		savedValues.put("Tuner List", TunerList);
		savedValues.put("Open Dialog", Status_Dialog_Open);
		savedValues.put("Playing Song", playing_status);
		savedValues.put("Mute Volume", mute_status);
		savedValues.put("Reconnection Show", bReconnectionShow);
		savedValues.put("No Media", bNoMedia);
		savedValues.put("HD Radio Music View", bHDRadioMusicView);
		savedValues.put("Screen Rotation", bRotation);
		savedValues.put("Media Reading", bMediaReading);
		// The mood layout, service connection and bound service go into the map as the live
		// objects themselves.
		savedValues.put("MOODLAYOUT", _ml_mood);
		// The dialog's shown state is captured now, so a dialog that is not showing is saved as
		// false.
		_b_sourcelist_dialog_shown = (_dialog == null || !_dialog.isShowing()) ? false : true;
		savedValues.put("SOURCELIST DIALOG", _b_sourcelist_dialog_shown);
		savedValues.put("FBIFConnection", FBIFConnection);
		savedValues.put("FBIFBoundService", FBIFboundservice);
		savedValues.put("FBIF Service", isFBIFBound);
		
		return savedValues;
	}
	
	private float touchX;
	private long timestart, timeend;

	private boolean isMultiTouch, isCursorTouch, isSDAvailable;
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
							GR_ACTION(9);//not detected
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
								GR_ACTION(8);
								break;		    		
							case 11:
							{
								// Outside HD tuner sources direction 11 is action 3. On HD FM or
								// AM it flips between the tuner view and the other view instead;
								// if neither view is visible nothing happens.
								if(CurrentSource != Constants.SRC_TYPE.SRC_TunerHDFM
								&& CurrentSource != Constants.SRC_TYPE.SRC_TunerHDAM){
									GR_ACTION(3);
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
								GR_ACTION(1);
								break;
							case 12:			
								GR_ACTION(2);
								break;
							case 10:
							{
								if(CurrentSource != Constants.SRC_TYPE.SRC_TunerHDFM         
								&& CurrentSource != Constants.SRC_TYPE.SRC_TunerHDAM){
									GR_ACTION(4);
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
								GR_ACTION(5);
								break;                    		
							case 4:			
								GR_ACTION(7);
								break;
							case 2:			
								GR_ACTION(6);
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
							GR_ACTION(9);//not detected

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
	
	private int _iSimStatus;
	private boolean _bAirModeEnabled; 
	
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
			startActivityForResult(intent, 124);	
		}
	}

}
