/*
 * Runs a paged app launcher screen that follows head-unit playback and mute state, and drives
 * voice control so audio is paused or muted during it and restored after. onCreate either reuses
 * an FBIF service binding carried over a configuration change or binds anew. Once connected,
 * onFBIFServiceConnected binds the music service, registers the receivers and sets car mode from
 * the link status. The chosen layout (its page count) and the edit-mode flag live in shared
 * preferences and drive the ViewPager adapter and the row of page indicators. A long click calls
 * VOICE_AudioCtrl(true), which records the prior state, then starts the voice activity with
 * request code 129; its result calls VOICE_AudioCtrl(false) to restore that state from the fields
 * mUIReceiver keeps current.
 */
package com.jk.homeLauncher;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jk.FBIFService.FBIFBoundService;
import com.jk.FBIFService.FBIFBoundService.MyLocalBinder;
import com.jk.global.Constants;
import com.jk.global.Constants.A2DPStatus;
import com.jk.global.Constants.Mute;
import com.jk.global.Constants.Playing;
import com.jk.global.Constants.SRC_TYPE;
import com.jk.musicplayer.IMusicService;
import com.jk.musicplayer.MusicUtil;
import com.jk.openlink.R;
import com.jk.openlink.controller.JK_BKService;
import com.jk.openlink.controller.JK_CtlPara.MusicTypeFile;
import com.jk.openlink.controller.JK_CtlPara.TOCInfo;
import com.jk.openlink.preference.PreferenceMainActivity;
import com.jk.openlink.remotectlui.JK_Vibrator;
import com.jk.openlink.remotectlui.JK_Vibrator.VIBRATOR_TYPE;
import com.jk.openlink.voicectrl.JK_Voice;
import com.jk.tools.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class JK_HomeLauncherApp extends FragmentActivity {
	
	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homelauncherappmain);
		
		// Returns the SavedState built by onRetainCustomNonConfigurationInstance in the previous
		// instance. It is non-null only right after a configuration change and null on a fresh
		// start.
		SavedState savedState = (SavedState) getLastCustomNonConfigurationInstance();
		if (savedState != null) {
			FBIFConnection = savedState.FBIFConnection;
			FBIFboundservice = savedState.FBIFboundservice;
			isFBIFBound = savedState.isFBIFBound;
		} else {
			isFBIFBound = false;
		}
		// A binding handed over from the previous instance will not call onServiceConnected again,
		// so the post-connect setup runs directly. Otherwise a new bind starts and the setup waits
		// for that callback.
		if (isFBIFBound && FBIFConnection != null) {
			onFBIFServiceConnected();
		} else {
			initFBIFConnection();
		}

		Bundle extras = getIntent().getExtras(); 
		// Saved instance state wins over launch extras. The extras carry only mute and play state,
		// so the previous-state fields keep their defaults on a fresh launch. Every value is
		// stored as an enum ordinal, so reordering Mute or Playing changes what a restored int
		// means.
		if(savedInstanceState!=null){
			mute_status = Mute.values()[savedInstanceState.getInt("Mute Volume", Mute.MUTEOFF.ordinal())];
			voice_previous_mute_status = Mute.values()[savedInstanceState.getInt("Previous Mute Volume", Mute.MUTEOFF.ordinal())];
			playing_status = Playing.values()[savedInstanceState.getInt("Playing Song", Playing.STOP.ordinal())];
			voice_previous_playstate = Playing.values()[savedInstanceState.getInt("Previous Playing Song", Playing.STOP.ordinal())];
		}else if(extras !=null) {
			mute_status = Mute.values()[extras.getInt("Mute Volume",Mute.MUTEOFF.ordinal())];
			playing_status = Playing.values()[extras.getInt("Playing Song",Playing.STOP.ordinal())];
		}

		
		//Initialize Settings
		prefer = getSharedPreferences(Preferences_Name,0);
		Editor editor = prefer.edit();
		// Edit mode survives only a recreation that saved it. On any other start the stored flag
		// is removed, so the launcher opens out of edit mode.
		if(savedInstanceState!=null && savedInstanceState.getBoolean("AppEditMode", false)){
			editor.putBoolean(Preferences_AppEditMode, true);
			editor.commit();
			bAppEditMode  = true;			
		}else{
			editor.remove(Preferences_AppEditMode);
			editor.commit();
			bAppEditMode  = false;			
		}
		
		// PREFS_LAYOUT_NOT_INIT (999) marks a missing key. A stored value counts only if it equals
		// some enumAppLayout ordinal; any other value falls back to EIGHT, which is written back
		// so the next start reads a valid value.
		int layoutSetting = prefer.getInt("AppLayoutSettings", PREFS_LAYOUT_NOT_INIT);
		boolean PrefsLayoutSet= false;
		if(layoutSetting!=PREFS_LAYOUT_NOT_INIT){
			for(enumAppLayout layout:enumAppLayout.values()){
				if(layoutSetting == layout.ordinal()){
					PrefsLayoutSet = true;
					break;
				}
			}
		}
		if(!PrefsLayoutSet){
			editor.putInt("AppLayoutSettings", enumAppLayout.EIGHT.ordinal());
			editor.commit();
			applayoutSettings = enumAppLayout.EIGHT;
		}else{
			applayoutSettings = enumAppLayout.values()[layoutSetting];
		}
		_appViewPager = (ViewPager) findViewById(R.id.appViewPager);
		// This adapter is replaced with a new one whenever a different layout is picked in
		// onButtonSettingsClick.
		_adapter = new JK_HomeLauncherAppViewPagerAdapter(getApplicationContext(), getSupportFragmentManager());
		_appViewPager.setAdapter(_adapter);
		_appViewPager.setCurrentItem(0);
		
		
		_pageIndicator1 = (ImageButton) findViewById(R.id.pageIndicator1);
		_pageIndicator2 = (ImageButton) findViewById(R.id.pageIndicator2);
		_pageIndicator3 = (ImageButton) findViewById(R.id.pageIndicator3);
		_pageIndicator4 = (ImageButton) findViewById(R.id.pageIndicator4);
		_pageIndicator5 = (ImageButton) findViewById(R.id.pageIndicator5);
		_pageIndicator6 = (ImageButton) findViewById(R.id.pageIndicator6);
		_pageIndicator7 = (ImageButton) findViewById(R.id.pageIndicator7);
		_pageIndicator8 = (ImageButton) findViewById(R.id.pageIndicator8);
		_pageIndicator9 = (ImageButton) findViewById(R.id.pageIndicator9);
		_pageIndicator10 = (ImageButton) findViewById(R.id.pageIndicator10);
		_pageIndicator11 = (ImageButton) findViewById(R.id.pageIndicator11);
		_pageIndicator12 = (ImageButton) findViewById(R.id.pageIndicator12);
		// Array index i is the indicator for pager position i. pageIndicatorVisibility and
		// pageIndicatorAction both loop to TOTAL_PAGE_INDICATOR_NO, so the array must hold exactly
		// 12 buttons.
		IBS_PageIndicator = new ImageButton[]{
				_pageIndicator1,
				_pageIndicator2,
				_pageIndicator3,
				_pageIndicator4,
				_pageIndicator5,
				_pageIndicator6,
				_pageIndicator7,
				_pageIndicator8,
				_pageIndicator9,
				_pageIndicator10,
				_pageIndicator11,
				_pageIndicator12,
		};
		// The indicator array must be filled before these calls. Position 0 is highlighted to
		// match setCurrentItem(0), then only as many indicators as the layout has pages are shown.
		pageIndicatorAction(0);
		pageIndicatorVisibility(applayoutSettings.getNosPages());
		setTab();
		initSoftMenuKey();
		
		// The same background setup runs again when the settings screen returns with request code
		// 123.
		Utils.initBackground(this, findViewById(R.id.homelauncherappmain));
	} //OnCreate() ends here 
	
	@SuppressLint("NewApi")
	private void initSoftMenuKey(){
		// The on-screen home/menu overlay is wired only on API 14 or later when the device has no
		// hardware menu key. Otherwise these view and animation fields stay null and the overlay
		// gets no touch listener.
		if ((Build.VERSION.SDK_INT >= 14) && !(ViewConfiguration.get(this).hasPermanentMenuKey()) ){
			animUp = AnimationUtils.loadAnimation(this, R.anim.anim_up);
			animDown = AnimationUtils.loadAnimation(this, R.anim.anim_down);
			_rl_home_menu_btns = (RelativeLayout) findViewById(R.id.rl_home_menu_btns);
			_iv_menubutton = (ImageView) findViewById(R.id.iv_menubutton);
			_iv_homebutton = (ImageView) findViewById(R.id.iv_homebutton);
			_rl_home_menu_btns.setOnTouchListener(new OnTouchListener() {
				int orgwidth, orgheight;
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					boolean _handled = false;
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						orgwidth = _rl_home_menu_btns.getWidth();
						orgheight = _rl_home_menu_btns.getHeight();
						_handled = true;
						_iv_menubutton.setVisibility(View.VISIBLE);
						_iv_menubutton.startAnimation(animDown);
						break;
					case MotionEvent.ACTION_MOVE:
						int w = _rl_home_menu_btns.getWidth();
						int h = _rl_home_menu_btns.getHeight();
						// A point past the right or bottom edge counts as outside and clears both
						// highlights. The left half highlights home and the right half highlights
						// menu; for example, with width 200, x=80 lights home and x=150 lights
						// menu.
						if(event.getX()> w || event.getY() > h){
							_iv_homebutton.setImageResource(R.drawable.bt_home_off);
							_iv_menubutton.setImageResource(R.drawable.btn_menu_single_off);
						}else if(event.getX() < w/2){
							_iv_homebutton.setImageResource(R.drawable.bt_home_on);
							_iv_menubutton.setImageResource(R.drawable.btn_menu_single_off);
						}else{
							_iv_homebutton.setImageResource(R.drawable.bt_home_off);
							_iv_menubutton.setImageResource(R.drawable.btn_menu_single_on);
						}
						
						_handled = true;
						break;
					// The release uses the same split as the move: outside does nothing, the left
					// half finishes the activity and the right half opens the options menu.
					case MotionEvent.ACTION_UP:
						w = _rl_home_menu_btns.getWidth();
						h = _rl_home_menu_btns.getHeight();
						if(event.getX()>w || event.getY() > h){
							//Released outside: do nothing
						}else if(event.getX() < w/2){
							//Home half pressed
							finish();
						}else{
							//Menu half pressed
							openOptionsMenu();
						}
						_handled = true;
						_iv_menubutton.startAnimation(animUp);
						// The listener is attached to the shared animUp object after the animation
						// has started. When the animation ends it hides the menu image and resets
						// both images for the next touch.
						animUp.setAnimationListener(new AnimationListener() {
							
							@Override
							public void onAnimationStart(Animation animation) {
							}
							
							@Override
							public void onAnimationRepeat(Animation animation) {
							}
							
							@Override
							public void onAnimationEnd(Animation animation) {
								_iv_menubutton.setVisibility(View.GONE);
								_iv_menubutton.setImageResource(R.drawable.btn_menu_single_off);
								_iv_homebutton.setImageResource(R.anim.homebutton_anim);
							}
						});
						break;
					default:
						break;
					}

					// Returning true on ACTION_DOWN is what lets this view receive the MOVE and UP
					// events of the same gesture.
					return _handled;
				}
			});
		}
	}

	 /**
	  * FBIF messages arrive through the local broadcast manager. The others are system-wide,
	  * including ACTION_USER_PRESENT; the app's own OpenLink actions come only from holders of its
	  * broadcast permission.
	  */
	 private void initReceivers(){
	 	//FBIF Broadcast
		IntentFilter fbif_filter = new IntentFilter("android.jvc.service.fbif");
		LocalBroadcastManager.getInstance(this).registerReceiver(mUIReceiver,fbif_filter);
		 
	 	registerReceiver(mRecvMP, new IntentFilter("OpenLink"), Constants.BROADCAST_PERMISSION, null);
		registerReceiver(mRecvMP, new IntentFilter("com.jk.openlink.ACTION.startRemoteUI"), Constants.BROADCAST_PERMISSION, null);
		registerReceiver(mRecvMP, new IntentFilter(Intent.ACTION_USER_PRESENT));
	}
	
	/**
	 * The returned token is kept in mToken so that onDestroy or do_before_finish can unbind later.
	 * mMusicService stays null until osc is connected, so every user of it checks for null.
	 */
	public void bindMusicUtil(){
		mToken = MusicUtil.bindToService(getLocalClassName(), this, osc);
	}

	/**
	 * The bind goes through the application context rather than the activity. This lets the
	 * connection outlive this instance and be handed to the next one during a configuration
	 * change.
	 */
	private void initFBIFConnection(){
		FBIFConnection = new ServiceConnection() { 
			public void onServiceConnected(ComponentName className, IBinder service) {
				// This cast requires the service to return its own MyLocalBinder, so the binding
				// must be in the same process.
				MyLocalBinder binder = (MyLocalBinder) service;
			    FBIFboundservice = binder.getService();
			    isFBIFBound = true;
			    onFBIFServiceConnected();
			}
	
		    public void onServiceDisconnected(ComponentName className) {
		    	isFBIFBound = false;
		    	onFBIFServiceDisconnected();
		    } 
		};

		Intent intent = new Intent(this,FBIFBoundService.class);
		getApplicationContext().bindService(intent, FBIFConnection, Context.BIND_AUTO_CREATE);
	}
	
	/**
	 * Runs only once FBIFboundservice is set, either from the connection callback or from a
	 * handed-over binding. Car mode and audio-switch support are read here once per connection;
	 * mUIReceiver can change isCarMode later.
	 */
	private void onFBIFServiceConnected(){
		bindMusicUtil();
		initReceivers();
		if(FBIFboundservice.isOpenLinkConnectStatus()){
			isCarMode = true;
			initCR_AudioSW();
		}else{
			isCarMode = false;
		}
    }
    private void onFBIFServiceDisconnected(){
    	
    }
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// 123 is the settings screen, which re-applies the background whatever the result. 129 is
		// the voice activity started from LongClickEvent.
		switch (requestCode) {
		case 123://settings
			Utils.initBackground(this, findViewById(R.id.homelauncherappmain));
			break;
		case 129://voice
			// Both branches stop the audio-switch timer and restore the paused or muted audio. On
			// success, a non-zero voice_cmd is passed back up: the result intent is marked and
			// returned to this activity's caller, and the launcher finishes. A zero voice_cmd
			// keeps the launcher open.
			if (resultCode == Activity.RESULT_OK) {
				if(getAudioSWSupport()){
					setCR_AudioSW(false); //OFF ASW
				}
				// On RESULT_OK the result intent must carry extras; a missing voice_cmd reads as
				// 0.
				int voice_action = intent.getExtras().getInt("voice_cmd");
				VOICE_AudioCtrl(false);
				if (voice_action != 0) {
					intent.putExtra("VoiceCtrlReturnReq", true);
					setResult(resultCode, intent);
					finish();
				}
			}else{
				if(getAudioSWSupport()){
					setCR_AudioSW(false); //OFF ASW
				}
				VOICE_AudioCtrl(false);
			}
			// Cleared on every result so that the next long click can start voice control again.
			Voice_activated = false;
			break;
		}
	}
	
	
	
	
	@Override
	public void onAttachFragment(Fragment fragment) {
		// Only fragments whose class is exactly JK_HomeLauncherAppFrag are tracked. They are held
		// weakly, so the list does not keep destroyed pages alive.
		if(fragment.getClass()==JK_HomeLauncherAppFrag.class){
			fragList.add(new WeakReference<JK_HomeLauncherAppFrag>((JK_HomeLauncherAppFrag) fragment));
		}
	}
	
	/**
	 * Scans the whole list and drops references that have been cleared along the way. If several
	 * live fragments report the same position, the last one in the list wins; the method returns
	 * null when none matches.
	 */
	public JK_HomeLauncherAppFrag getFragmentByPosition(int position){
		JK_HomeLauncherAppFrag ret =null ;
		for(Iterator<WeakReference<JK_HomeLauncherAppFrag>> it = fragList.iterator(); it.hasNext();){
			WeakReference<JK_HomeLauncherAppFrag> ref = it.next();
			JK_HomeLauncherAppFrag f = ref.get();
			if(f!=null){
				if (f.getPosition() == position){
					ret = f;
				}
			}else{
				it.remove();
			}
		}
		return ret;
	}
	
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// The edit-mode key is written only when edit mode is on. onCreate treats a missing key as
		// false.
		if(bAppEditMode){
			savedInstanceState.putBoolean(Preferences_AppEditMode, true);
		} 
			savedInstanceState.putInt("Mute Volume", mute_status.ordinal());
			savedInstanceState.putInt("Previous Mute Volume",voice_previous_mute_status.ordinal());
			savedInstanceState.putInt("Playing Song", playing_status.ordinal());
			savedInstanceState.putInt("Previous Playing Song",voice_previous_playstate.ordinal());
			
		

		super.onSaveInstanceState(savedInstanceState);
	}
	
	@Override
	public void onBackPressed() {
		prefer = getSharedPreferences(Preferences_Name,0);
		Editor editor = prefer.edit();
		if(bAppEditMode){
			editor.remove(Preferences_AppEditMode);
			editor.commit();
			bAppEditMode = false;
			prefer = getSharedPreferences(Preferences_Name,0);
		    // A missing layout key reads as 0 here, which is ordinal 0, unlike the 999 sentinel
		    // onCreate uses.
		    applayoutSettings = enumAppLayout.values()[prefer.getInt(Preferences_AppLayoutSettings, 0)];
			for(int i=0;i<applayoutSettings.getNosPages();i++){
				JK_HomeLauncherAppFrag f = getFragmentByPosition(i);
				if(f!=null){
					f.setInEditMode(false);
				}
			}
		}else{
			super.onBackPressed();
		}
	}
	
	/**
	 * Shows the first NosOfPage indicators and hides the rest. For example, 3 makes indices 0 to 2
	 * visible and 3 to 11 gone. NosOfPage must not exceed 12.
	 */
	private void pageIndicatorVisibility(int NosOfPage){
		int i =0;
		for(i=0;i<NosOfPage;i++){
			IBS_PageIndicator[i].setVisibility(View.VISIBLE);
		}
		for(;i<TOTAL_PAGE_INDICATOR_NO;i++){
			IBS_PageIndicator[i].setVisibility(View.GONE);
		}
	}
	
	
	private void setTab() {
		   _appViewPager.setOnPageChangeListener(new OnPageChangeListener() {

				@Override
				public void onPageScrollStateChanged(int position) {
				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}

				@Override
				public void onPageSelected(int position) {
					pageIndicatorAction(position);
				}
			});
	  }
	  
	  /**
	   * Turns every indicator off, then turns the one at position on, so position must be between
	   * 0 and 11.
	   */
	  private void pageIndicatorAction(int position){
		  for(int i=0;i<TOTAL_PAGE_INDICATOR_NO;i++){
			  IBS_PageIndicator[i].setImageDrawable(getResources().getDrawable(R.drawable.mark_page_off));
		  }
		  IBS_PageIndicator[position].setImageDrawable(getResources().getDrawable(R.drawable.mark_page_on));
	  }
	
	//Home key Pressed
	public void onButtonHomeClick(View view) {
		finish();
	}

	//Settings button Pressed
	public void onButtonSettingsClick(View view) {
		// The dialog preselects the current layout. Tapping that same entry only dismisses the
		// dialog.
		prefer = getSharedPreferences(Preferences_Name,0);
		applayoutSettings = enumAppLayout.values()[prefer.getInt(Preferences_AppLayoutSettings, 0)];
		ArrayAdapter<enumAppLayout> arr = new ArrayAdapter<enumAppLayout>(this, R.layout.homelauncher_simple_list_item_1,enumAppLayout.values());
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
		.setTitle("Select Layout")
		.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		})
		.setSingleChoiceItems(arr, applayoutSettings.ordinal(),new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int index) {
				if(index != applayoutSettings.ordinal()){
					prefer = getSharedPreferences(Preferences_Name,0);
					Editor editor = prefer.edit();
					editor.putInt("AppLayoutSettings", index);
					editor.commit();
					applayoutSettings  = enumAppLayout.values()[index];
					_appViewPager = (ViewPager) findViewById(R.id.appViewPager);
					// Clearing the adapter first makes the pager drop its old pages before the new
					// adapter builds the new page count. The new fragments register themselves
					// again through onAttachFragment.
					_appViewPager.setAdapter(null);
					_adapter = null;
					_adapter = new JK_HomeLauncherAppViewPagerAdapter(getApplicationContext(), getSupportFragmentManager());
					_appViewPager.setAdapter(_adapter);
					_appViewPager.setCurrentItem(0);
					pageIndicatorAction(0);
					pageIndicatorVisibility(applayoutSettings.getNosPages());
				}
				dialog.dismiss();
			}
		});
		
	    AlertDialog alert = builder.create();
	    alert.show();
	}	
	
	public void LongClickEvent() {
		// Voice_activated blocks a second launch until onActivityResult clears it. In car mode the
		// voice activity gets "Voice Mode" 1 plus routing extras; otherwise it gets "Voice Mode" 0
		// and only the local music service is paused.
		if (!Voice_activated) {
			 if (isCarMode){
				 if (!Voice_activated) {
					 	JK_Vibrator.vibrator(VIBRATOR_TYPE.LONGCLICK_DOWN, _context);
	
						// The audio-switch setting is read again before each car-mode launch, so a
						// change made in settings takes effect without reconnecting.
						initCR_AudioSW();
						VOICE_AudioCtrl(true);
						Voice_activated = true;
						
						SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(_context);
						Intent intent = new Intent(_context, JK_Voice.class);
						intent.putExtra("Voice Mode", 1);
						
						A2DPStatus CurrentA2DP;
						AudioManager am = ((AudioManager) getSystemService(Context.AUDIO_SERVICE));
						// The A2DP state comes from AudioManager.isBluetoothA2dpOn at the moment
						// of the long click.
						if (am.isBluetoothA2dpOn())
							CurrentA2DP = A2DPStatus.ON;
						else
							CurrentA2DP = A2DPStatus.OFF;
						
						SRC_TYPE CurrentSource = FBIFboundservice.getCurrentSource();
						
						// Three outcomes. With the audio switch on and A2DP on, the switch timer
						// starts and "Voice Is BT" is true. With the switch off but a Bluetooth
						// source and A2DP on, "Voice Is BT" is also true. Otherwise it is false
						// and "Voice Search" is 1. In the first two cases "Voice Search" is 0 only
						// when the current source is a Bluetooth one and Preference_DefaultHeadset
						// (default true) is set; otherwise it is 1.
						if (getAudioSWSupport() && CurrentA2DP == A2DPStatus.ON) { //BT AudioSW enabled
							setCR_AudioSW(true);
							intent.putExtra("Voice Is BT", true);

							if ((CurrentSource == SRC_TYPE.SRC_BT 					|| //BT Audio Mode
									CurrentSource == SRC_TYPE.SRC_FrontUSB_BT_A2DP 	||
									CurrentSource == SRC_TYPE.SRC_BackUSB1_BT_A2DP 	||
									CurrentSource == SRC_TYPE.SRC_BackUSB2_BT_A2DP ) &&
									CurrentA2DP == A2DPStatus.ON) { //BT Audio Mode
								
								if(prefs.getBoolean("Preference_DefaultHeadset", true))
									intent.putExtra("Voice Search", 0);
								else
									intent.putExtra("Voice Search", 1);
							}else{
								intent.putExtra("Voice Search", 1);
							}
						}else if ((CurrentSource == SRC_TYPE.SRC_BT 					|| //BT Audio Mode
								CurrentSource == SRC_TYPE.SRC_FrontUSB_BT_A2DP 			||
								CurrentSource == SRC_TYPE.SRC_BackUSB1_BT_A2DP 			||
								CurrentSource == SRC_TYPE.SRC_BackUSB2_BT_A2DP ) &&
								CurrentA2DP == A2DPStatus.ON) { //BT Audio Mode
							intent.putExtra("Voice Is BT", true);
							if(prefs.getBoolean("Preference_DefaultHeadset", true))
								intent.putExtra("Voice Search", 0);
							else
								intent.putExtra("Voice Search", 1);
						}else{
							intent.putExtra("Voice Is BT", false);
							intent.putExtra("Voice Search", 1);
						}
	
		                startActivityForResult(intent, 129);
				 }
			}else{
				 if (!Voice_activated) {
					 JK_Vibrator.vibrator(VIBRATOR_TYPE.LONGCLICK_DOWN, _context);

						VOICE_AudioCtrl(true);
						Voice_activated = true;
						Intent intent = new Intent(_context, JK_Voice.class);
						intent.putExtra("Voice Mode", 0);
		                startActivityForResult(intent, 129);
				 }
			}
		}
	}


	
	
	private void setCR_AudioSW(boolean isEnable){
		// Any running timer is cancelled before a new one starts, so at most one repeating task
		// exists. The new task sends payload 1 at once and then every 4000 ms on the timer's own
		// thread.
		if(isEnable){
			if(audioSWTimer!=null){
				audioSWTimer.cancel();
				audioSWTimer.purge();
				audioSWTimer =null;
			}
			TimerTask task = new TimerTask() {
				@Override
				public void run() 
				{	//Repeat the audio switch request while voice control is active
					BroadcastMSG(5258035, new byte[]{1});
				}
	        };
	        audioSWTimer = new Timer();
	        audioSWTimer.scheduleAtFixedRate(task,0,4000);	      
		}else{
			// Turning the switch off sends the one-element zero payload only if a timer was
			// running. Repeated off calls, as from do_before_finish and then onDestroy, therefore
			// send it once.
			if(audioSWTimer!=null){
				audioSWTimer.cancel();
				audioSWTimer.purge();
				BroadcastMSG(5258035, new byte[1]);
				audioSWTimer =null;
			}
		}
	}
	
	/**
	 * The two overloads differ only in payload type. Callers with no payload pass (int[])null so
	 * that the int[] overload is chosen. Both send the command under CMDKEY and the payload under
	 * OBJCONTENT.
	 */
	private void BroadcastMSG(int cmd, int[] obj) {
		Intent srv_intent = new Intent("android.jvc.bkservice");
		srv_intent.putExtra("CMDKEY", cmd);
		srv_intent.putExtra("OBJCONTENT", obj);
		sendBroadcast(srv_intent);
	}
	private void BroadcastMSG(int cmd, byte[] obj) {
		Intent srv_intent = new Intent("android.jvc.bkservice");
		srv_intent.putExtra("CMDKEY", cmd);
		srv_intent.putExtra("OBJCONTENT", obj);
		sendBroadcast(srv_intent);
	}
	private void initCR_AudioSW() {
		// Reads "BT Audio Switch" from the private "Preference" file, defaulting to false. It sets
		// the flag that getAudioSWSupport returns.
		SharedPreferences prefer = getSharedPreferences("Preference", MODE_PRIVATE);
		if (prefer.getBoolean("BT Audio Switch", false))
			isAudioSWSupported = true;
		else
			isAudioSWSupported = false;
	}
	private boolean getAudioSWSupport(){
		return isAudioSWSupported;
	}
	
	/**
	 * isReqPause is true before voice starts and false after it ends. On pause, each branch
	 * records the prior state in a voice_previous_ field. On restore, it resumes or unmutes only
	 * if the current state is paused or muted and the recorded state was playing or unmuted, so
	 * audio the user had stopped stays stopped. Example on SD: PLAY sends the pause command and
	 * records PLAY; after mUIReceiver reports PAUSE, the restore sends the resume command.
	 */
	private void VOICE_AudioCtrl(boolean isReqPause)
	{
		if(isCarMode){
			// Without the audio switch, tuner, external-input and streaming sources are muted,
			// while media sources are paused. Sources not listed are left as they are.
			if(!getAudioSWSupport()){
				switch (FBIFboundservice.getCurrentSource()){
					case SRC_TunerFMLO:
					case SRC_TunerSW1:
					case SRC_TunerSW2:
					case SRC_TunerAM:
					case SRC_TunerFM:
					case SRC_TunerHDAM:
					case SRC_TunerHDFM:
					case SRC_TunerDAB:
	
					case SRC_JBus_HDAM:
					case SRC_JBus_HDFM:
					case SRC_JBus_XM:
					case SRC_JBus_SAT:
					case SRC_JBus_SIRIUS:
					case SRC_JBus_CDCHANGER:
					case SRC_JBus_EXTIN:
	
					case SRC_AuxIn:
					case SRC_SXM:
					case SRC_PANDORA:
					case SRC_IHEARTRADIO:
	//Mute = 0; mute off
	//Mute = 1; mute on
							if(isReqPause){
								voice_previous_mute_status = mute_status;
								if(mute_status == Mute.MUTEOFF){
									BroadcastMSG(5247235, new int[]{1, 0, 0});
								}
							}else{
								if(mute_status == Mute.MUTEON && voice_previous_mute_status == Mute.MUTEOFF){
									BroadcastMSG(5247235, new int[]{0, 0, 0});
								}
							}
						break;
	
					case SRC_FrontUSB_MassStorage:
					case SRC_BackUSB1_MassStorage:
					case SRC_FrontUSB_SPECIAL:
					case SRC_BackUSB1_SPECIAL:
						// The USB and disc groups share one pattern. The first payload value is 1
						// for the front and BackUSB1 cases and 2 for the BackUSB2 cases.
						if(isReqPause){
								voice_previous_playstate = playing_status;
								if(playing_status == Playing.PLAY)
									BroadcastMSG(5706114, (int[])null);
						}else{
								if(playing_status == Playing.PAUSE && voice_previous_playstate == Playing.PLAY)
									BroadcastMSG(5706112, new int[]{1, 0, 0});
						}
						break;
	
					case SRC_FrontUSB_iPodHeadUnit:
					case SRC_FrontUSB_iPodMode:
					case SRC_BackUSB1_iPodHeadUnit:
					case SRC_BackUSB1_iPodMode:
						if(isReqPause){
							voice_previous_playstate = playing_status;
							if(playing_status == Playing.PLAY)
								BroadcastMSG(10228098, (int[])null);
						}else{
								if(playing_status == Playing.PAUSE && voice_previous_playstate == Playing.PLAY)
									BroadcastMSG(10228096, new int[]{1, 0, 0});
						}
						break;
	
					case SRC_FrontUSB_iPodAppMode:
					case SRC_BackUSB1_iPodAppMode:
					case SRC_BackUSB2_iPodAppMode:
						if(isReqPause){
								voice_previous_playstate = playing_status;
								if(playing_status == Playing.PLAY)
									BroadcastMSG(10228098, (int[])null);
						}else{
								if(playing_status == Playing.PAUSE && voice_previous_playstate == Playing.PLAY)
									BroadcastMSG(10228096, new int[]{1, 0, 0});
						}
						break;
	
					case SRC_BackUSB2_MassStorage:// BackUSB2
					case SRC_BackUSB2_SPECIAL:
						if(isReqPause){
								voice_previous_playstate = playing_status;
								if(playing_status == Playing.PLAY)
									BroadcastMSG(5706114, (int[])null);
						}else{
								if(playing_status == Playing.PAUSE && voice_previous_playstate == Playing.PLAY)
									BroadcastMSG(5706112, new int[]{2, 0, 0});
						}
						break;
	
					case SRC_BackUSB2_iPodHeadUnit:
					case SRC_BackUSB2_iPodMode:
						if(isReqPause){
								voice_previous_playstate = playing_status;
								if(playing_status == Playing.PLAY)
									BroadcastMSG(10228098, (int[])null);
						}else{
								if(playing_status == Playing.PAUSE && voice_previous_playstate == Playing.PLAY)
									BroadcastMSG(10228096, new int[]{2, 0, 0});
						}
						break;
					case SRC_BackUSB1_BT_A2DP:
					case SRC_FrontUSB_BT_A2DP:
					case SRC_BackUSB2_BT_A2DP:
					case SRC_BT:
						// With Preference_DefaultHeadset on (default true), the local music
						// service is paused directly and the recorded state comes from whether it
						// was playing. A missing service or a RemoteException records PAUSE, so
						// nothing is resumed later. With the preference off, a broadcast with
						// first value 1 is sent, and the restore sends 0 when the status is PAUSE
						// or UNKNOWN.
						if(isReqPause){
							SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(_context);
							boolean bHandsetEnabled = pre.getBoolean("Preference_DefaultHeadset", true);
							if(bHandsetEnabled){
								if(mMusicService!=null){
									try {
										if(mMusicService.isMusicPlaying()){
											mMusicService.pause();
											voice_previous_playstate = Playing.PLAY;
											
										}else{
											voice_previous_playstate = Playing.PAUSE;
										}
									} catch (RemoteException e) {
										voice_previous_playstate = Playing.PAUSE;
										e.printStackTrace();
									}
								}else{
									voice_previous_playstate = Playing.PAUSE;
								}
							}else{
								voice_previous_playstate = playing_status;
								BroadcastMSG(4999760, new int[]{1, 0, 0});
							}
						}else{
							SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(_context);
							boolean bHandsetEnabled = pre.getBoolean("Preference_DefaultHeadset", true);
							if(bHandsetEnabled){
								if(mMusicService!=null){
									try {
										if(!mMusicService.isMusicPlaying() && voice_previous_playstate == Playing.PLAY){
											mMusicService.play();	
										}
									} catch (RemoteException e) {
										e.printStackTrace();
									}
								}
							}else{
								if((playing_status == Playing.PAUSE || playing_status == Playing.UNKNOWN) && voice_previous_playstate == Playing.PLAY){
									BroadcastMSG(4999760, new int[]{0, 0, 0});
								}
							}
						}
						break;
	
					case SRC_CDAUDIO:
					case SRC_CDDATA:
						// The CD and SD commands carry no payload.
						if(isReqPause){
							voice_previous_playstate = playing_status;
							if(playing_status == Playing.PLAY)
								BroadcastMSG(8458626, (int[])null);
						}else{
							if(playing_status == Playing.PAUSE && voice_previous_playstate == Playing.PLAY)
								BroadcastMSG(8458624, (int[])null);
						}
						break;
	
					case SRC_SD:
						if(isReqPause){
							voice_previous_playstate = playing_status;
							if(playing_status == Playing.PLAY)
								BroadcastMSG(12259714, (int[])null);
						}else{
							if(playing_status == Playing.PAUSE && voice_previous_playstate == Playing.PLAY)
								BroadcastMSG(12259712, (int[])null);
						}
						break;
				}
			}else{
				// With the audio switch on, only Bluetooth sources are paused and restored, by the
				// same rules as above. All other sources are left untouched.
				switch (FBIFboundservice.getCurrentSource()){
					case SRC_BackUSB1_BT_A2DP:
					case SRC_FrontUSB_BT_A2DP:
					case SRC_BackUSB2_BT_A2DP:
					case SRC_BT:
						if(isReqPause){
							SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(_context);
							boolean bHandsetEnabled = pre.getBoolean("Preference_DefaultHeadset", true);
							if(bHandsetEnabled){
								if(mMusicService!=null){
									try {
											if(mMusicService.isMusicPlaying()){
												mMusicService.pause();
												voice_previous_playstate = Playing.PLAY;
											}else{
												voice_previous_playstate = Playing.PAUSE;
											}
									} catch (RemoteException e) {
										voice_previous_playstate = Playing.PAUSE;
										e.printStackTrace();
									}
								}else{
									voice_previous_playstate = Playing.PAUSE;
								}
							}else{
								voice_previous_playstate = playing_status;
								BroadcastMSG(4999760, new int[]{1, 0, 0});
							}
						}else{
							SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(_context);
							boolean bHandsetEnabled = pre.getBoolean("Preference_DefaultHeadset", true);
							if(bHandsetEnabled){
								if(mMusicService!=null){
									try {
										if(!mMusicService.isMusicPlaying() && voice_previous_playstate == Playing.PLAY){
											mMusicService.play();
										}
									} catch (RemoteException e) {
										e.printStackTrace();
									}
								}
							}else{
								if((playing_status == Playing.PAUSE || playing_status == Playing.UNKNOWN) && voice_previous_playstate == Playing.PLAY){
									BroadcastMSG(4999760, new int[]{0, 0, 0});
								}
							}
						}
						break;
				}
			}
		}else{
			// Outside car mode only the local music service is touched, with the same
			// record-then-restore rule.
			if(isReqPause){
					if(mMusicService!=null){
						try {
							if(mMusicService.isMusicPlaying()){
								mMusicService.pause();
								voice_previous_playstate = Playing.PLAY;
							}else{
								voice_previous_playstate = Playing.PAUSE;
							}
						} catch (RemoteException e) {
							voice_previous_playstate = Playing.PAUSE;
							e.printStackTrace();
						}
					}else{
						voice_previous_playstate = Playing.PAUSE;
					}
			}else{
					if(mMusicService!=null){
						try {
							if(!mMusicService.isMusicPlaying() && voice_previous_playstate == Playing.PLAY){
								mMusicService.play();
							}
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
			}
		}
	}



	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.menu_homelauncher, menu);
		return true;
	}
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is rebuilt on every open, so Connect or Disconnect follows the current link
		// status.
		menu.clear();
		menu.add(Menu.NONE,R.id.settings, 0, "Preference").setIcon(R.drawable.ic_menu_preferences);
		menu.add(Menu.NONE,R.id.edit, 0, "Edit").setIcon(R.drawable.ic_menu_contentlist);
		if(FBIFboundservice != null && FBIFboundservice.isOpenLinkConnectStatus()){
			menu.add(Menu.NONE,R.id.menu_disconnect, 0, "Disconnect").setIcon(R.drawable.ic_menu_connect);
		}else{
			menu.add(Menu.NONE,R.id.menu_connect, 0, "Connect").setIcon(R.drawable.ic_menu_connect);			
		}
		return true;
	}

	@Override
	public void onOptionsMenuClosed(Menu menu) {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean _handled = true;
		if (item.getItemId() == R.id.settings) {
			Intent intent = new Intent(this, PreferenceMainActivity.class);
			startActivityForResult(intent, 123);
		} else if (item.getItemId() == R.id.edit) {
			prefer = getSharedPreferences(Preferences_Name,0);
			Editor editor = prefer.edit();
			editor.putBoolean(Preferences_AppEditMode, true);
			editor.commit();
			bAppEditMode  = true;
			applayoutSettings= enumAppLayout.values()[prefer.getInt(Preferences_AppLayoutSettings,0)];
			for(int i=0;i<applayoutSettings.getNosPages();i++){
				JK_HomeLauncherAppFrag f = getFragmentByPosition(i);
				if(f!=null){
					f.setInEditMode(true);
				}
			}
		} else if(item.getItemId() == R.id.menu_disconnect){
			sendOpenLinkDisconnectMSG();
		}else if(item.getItemId() == R.id.menu_connect){
			// Connecting is delegated to the header fragment. The layout must contain a
			// JK_HomeLauncherHeaderIconsFrag with the id headericonsFrag.
			JK_HomeLauncherHeaderIconsFrag frag = (JK_HomeLauncherHeaderIconsFrag) getSupportFragmentManager().findFragmentById(R.id.headericonsFrag);
			frag.requestConnect();
		}else {
			_handled = false;
		}
		return _handled;
	}
	
	/**
	 * Disconnecting is requested by a broadcast with the action "OpenLinkDisconnect", not through
	 * the bound service.
	 */
	private void sendOpenLinkDisconnectMSG(){
		Intent intent = new Intent();
		intent.setAction("OpenLinkDisconnect");
		if(intent!=null){
			sendBroadcast(intent);
		}
	}
	
	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		// The framework calls this only when the activity is recreated for a configuration change.
		// The flag tells onDestroy to keep the FBIF binding for the next instance.
		isConfigurationChanging = true;
		SavedState savedState = new SavedState();
		savedState.FBIFboundservice = FBIFboundservice;
		savedState.FBIFConnection = FBIFConnection;
		savedState.isFBIFBound = isFBIFBound;
		return savedState;
	}


	/**
	 * Carries the live FBIF binding from one activity instance to the next.
	 */
	private class SavedState {
		ServiceConnection FBIFConnection;
		FBIFBoundService FBIFboundservice;
		boolean isFBIFBound;
	}

	/**
	 * Same teardown as onDestroy minus the FBIF unbind. Each field is nulled once handled, so the
	 * later onDestroy skips the work already done.
	 */
	private void do_before_finish(){
		setCR_AudioSW(false);
		
		// mRecvMP is registered only after the FBIF service connects, so a non-null
		// FBIFboundservice stands for "registered". Unregistering a receiver that was never
		// registered would throw.
		if(mRecvMP!=null && FBIFboundservice!=null){
			unregisterReceiver(mRecvMP);
			mRecvMP = null;
		}

		if(mUIReceiver!=null){
			LocalBroadcastManager.getInstance(_context).unregisterReceiver(mUIReceiver);
			mUIReceiver = null;
		}	
		
		if (mToken != null) {
			MusicUtil.unbindFromService(mToken);
			mMusicService = null;
			mToken = null;
		}

		
	}
	
	
	@Override
	protected void onResume() {
		super.onResume(); 
		// The UI state is reported as true here and false in onPause.
		JK_BKService.sendIntentUIState(this,true);
		// With the link connected and the keyguard up, a dim wake lock lights the screen for 5000
		// ms and is then released. The wl_Dim null check stops a second lock while one is pending.
		// When unlocked, keep-screen-on follows Preference_Display (default true).
		if(isFBIFBound && FBIFboundservice.isOpenLinkConnectStatus()){
			KeyguardManager kgm = (KeyguardManager)getSystemService(Context.KEYGUARD_SERVICE);
			boolean bLocked = kgm.inKeyguardRestrictedInputMode();
			if (bLocked){
				//To turn on screen
				if(wl_Dim == null){
					if(mPowerManager == null)
						mPowerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
					wl_Dim = mPowerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "SCREEN_DIM_WAKE_LOCK");
					if(wl_Dim!=null && !wl_Dim.isHeld()){ 
						wl_Dim.acquire();
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								if(wl_Dim!=null && wl_Dim.isHeld()){
									wl_Dim.release();
									wl_Dim = null;							
								}
							}
						}, 5000);
					}
				}
			}else{
				SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(_context);
			    boolean bWakeSceenON = mPreferences.getBoolean("Preference_Display", true);
				if (bWakeSceenON) this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				else this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		JK_BKService.sendIntentUIState(this,false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy(); 
		// Repeats the teardown of do_before_finish. The nulled fields let the two paths skip work
		// already done.
		setCR_AudioSW(false);
		
		if(mRecvMP!=null && FBIFboundservice!=null){
			unregisterReceiver(mRecvMP);
			mRecvMP = null;
		}

		if(mUIReceiver!=null){
			LocalBroadcastManager.getInstance(_context).unregisterReceiver(mUIReceiver);
			mUIReceiver = null;
		}	
		
		if (mToken != null) {
			MusicUtil.unbindFromService(mToken);
			mMusicService = null;
			mToken = null;
		}
		// The FBIF binding is dropped unless a connected binding is handed over. During a configuration change,
		// onRetainCustomNonConfigurationInstance has set the flag, and the next instance takes
		// over this connection through SavedState. Unbinding here would leave that instance
		// holding a dead service.
		if(!(isConfigurationChanging && isFBIFBound) && FBIFConnection != null){
			getApplicationContext().unbindService(FBIFConnection);
			FBIFboundservice = null;
			isFBIFBound = false;
		}
	}

	
	final int MY_REQUEST_CODE = 42;
	final int NUM_OF_APPS = 16;
	
	/**
	 * Set to this activity at construction. It is used as the Context for preferences, the
	 * vibrator and LocalBroadcastManager.
	 */
	private Context _context = this;
	private JK_HomeLauncherAppViewPagerAdapter _adapter;
	private ViewPager _appViewPager;
	private ImageButton IBS_PageIndicator[];
	
	enumAppLayout applayoutSettings = null;
	boolean bAppEditMode = false;
	private boolean Voice_activated = false;

	//For BT Audio Switch
	private boolean isAudioSWSupported = false;
	private boolean isCarMode = false;

	
	/**
	 * playing_status and mute_status are written by onCreate and mUIReceiver. The voice_previous_
	 * fields are written when voice pauses audio and read when it restores. All four are kept
	 * through onSaveInstanceState.
	 */
	private Playing playing_status = Playing.STOP;
	/**
	 * Starts as PAUSE, so a restore without an earlier pause resumes nothing.
	 */
	private Playing voice_previous_playstate = Playing.PAUSE;
	private Mute mute_status = Mute.MUTEOFF;
	private Mute voice_previous_mute_status = Mute.MUTEOFF;
	/**
	 * Non-null only while the audio-switch request repeats during voice control.
	 */
	private Timer audioSWTimer = null;
	private IMusicService mMusicService = null;
	private MusicUtil.ServiceToken mToken;
	
	/**
	 * Filled by onAttachFragment and pruned by getFragmentByPosition.
	 */
	List<WeakReference<JK_HomeLauncherAppFrag>> fragList = new ArrayList<WeakReference<JK_HomeLauncherAppFrag>>();
	private WakeLock wl_Dim = null;
	private PowerManager mPowerManager; 
	
	//Animation
	private Animation animUp,animDown;
	
	//UI
	private ImageButton _pageIndicator1, _pageIndicator2, _pageIndicator3,_pageIndicator4,_pageIndicator5,_pageIndicator6,_pageIndicator7,_pageIndicator8 ;
	private ImageButton _pageIndicator9, _pageIndicator10, _pageIndicator11,_pageIndicator12;
	
	ImageView _iv_homebutton,_iv_menubutton;
	RelativeLayout _rl_home_menu_btns;
	
	private FBIFBoundService FBIFboundservice;
	boolean isFBIFBound = false;
	private ServiceConnection FBIFConnection; 
	private boolean isConfigurationChanging = false;
	
	SharedPreferences prefer;
	static final String Preferences_Name = "JK_HomeLauncher";
	static final String Preferences_AppEditMode = "AppEditMode";
	static final String Preferences_AppLayoutSettings = "AppLayoutSettings";
	/**
	 * A sentinel outside the range of layout ordinals, used only to detect a missing layout key.
	 */
	static final int PREFS_LAYOUT_NOT_INIT = 999;
	static final int TOTAL_PAGE_INDICATOR_NO = 12;
	
	/**
	 * Tears down and finishes when a link-status broadcast reports not connected, or when the
	 * remote UI is started. A missing OpenLink_Connected extra reads as false and also finishes.
	 * On user unlock it re-applies the keep-screen-on rule from onResume.
	 */
	private BroadcastReceiver mRecvMP = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("OpenLink") && !intent.getExtras().getBoolean("OpenLink_Connected")){
	    			do_before_finish();
	    			finish();
	    	}
	    	if(intent.getAction().equals("com.jk.openlink.ACTION.startRemoteUI")){
	    		do_before_finish();
    			finish();
	    	}
	    	if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())){
				if(FBIFboundservice.isOpenLinkConnectStatus()){
					SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(_context);
				    boolean bWakeSceenON = mPreferences.getBoolean("Preference_Display", true);
					if (bWakeSceenON) getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					else getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}
			}
		}
	};
	
	//Tracks play, mute and car mode state from FBIF broadcasts
	private BroadcastReceiver mUIReceiver = new BroadcastReceiver() {
		@Override 
		public void onReceive(Context context, Intent intent) { 
			// The defaults keep toc and mtf non-null when the payload is some other type. objtype
			// decides which cast is applied to OBJCONTENT: 6 gives MusicTypeFile and 7 gives
			// TOCInfo.
			TOCInfo toc = new TOCInfo();
			Bundle bundle = intent.getExtras();
			byte addr = bundle.getByte("SNDID");
			byte cat = bundle.getByte("CATID");
			byte cmd = bundle.getByte("CMDID");
			byte objtype = bundle.getByte("OBJTYPE");
			Object obj = bundle.get("OBJCONTENT"); 
			MusicTypeFile mtf = new MusicTypeFile();
	        if (objtype==2){
				try{
		    		int[] int_array = (int [])obj;
				}catch (Exception e){
					System.out.println("Class Cast Exception Error: BroadcastReceiver {int_array = (int[]) obj;}"+e);
				}
        	}else if(objtype==6){
				mtf = (MusicTypeFile)obj;
        	}else if(objtype==7){
				toc = (TOCInfo)obj;
			}
			// Dispatches on the sender byte, then on category and command. Only the combinations
			// listed below change state; anything else is ignored.
			switch(addr){
				case (byte)0x81:
				case (byte)0x9C:
				case (byte)0xBB:
				case 0x57:
					if(cat==0x5B){
						switch(cmd){
							case (byte)0x98:
							case 0x07:
								// play_mode 0x05 or 0x15 sets PLAY, and 0x25, 0x85, 0xA5 or 0xC5
								// sets PAUSE. Any other value leaves the status unchanged.
								if(mtf.play_mode==0x05 || mtf.play_mode==0x15)
									playing_status = Playing.PLAY;
								else if(mtf.play_mode==0x25)
									playing_status = Playing.PAUSE;
								else if(mtf.play_mode==(byte)0x85)
									playing_status = Playing.PAUSE;
								else if(mtf.play_mode==(byte)0xA5)
									playing_status = Playing.PAUSE;
								else if(mtf.play_mode==(byte)0xC5)
									playing_status = Playing.PAUSE;
								break;
						}
					}
					break;

				case (byte)0xA1:
					if(cat==(byte)0xA1 && cmd==(byte)0xA1 && objtype==4){
						// The first payload byte sets car mode: 0xB4 turns it on, 0xC1 or 0xC4
						// turns it off, and other values leave it unchanged.
						switch(((byte[])obj)[0]){
							case (byte)0xB4:
								isCarMode = true;
								break;
							case (byte)0xC1:
								isCarMode = false;
								break;
							case (byte)0xC4:
								isCarMode = false;
								break;
						}
					}
					break;

				case 0x4C:
					Constants.SRC_TYPE CurrentSource = FBIFboundservice.getCurrentSource();
					if((CurrentSource == SRC_TYPE.SRC_BT 					|| //BT Audio Mode
									CurrentSource == SRC_TYPE.SRC_FrontUSB_BT_A2DP 	||
									CurrentSource == SRC_TYPE.SRC_BackUSB1_BT_A2DP 	||
									CurrentSource == SRC_TYPE.SRC_BackUSB2_BT_A2DP ) &&
									cat == 0x4A){ //BT Audio
						switch(cmd){
						case 0x59:
							SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(_context);
							boolean bHandsetEnabled = pre.getBoolean("Preference_DefaultHeadset", true);
							// The head unit's Bluetooth play status is recorded only when
							// Preference_DefaultHeadset is off, since with it on VOICE_AudioCtrl
							// asks the music service directly. 0 maps to PLAY, 1 or 2 to PAUSE and
							// 0xFF to UNKNOWN.
							if(!bHandsetEnabled && objtype==2){
								int[] int_array = (int[])obj;
								if(int_array[0]==0)	playing_status = Playing.PLAY;
								else if(int_array[0]==1 || int_array[0]==2)		playing_status = Playing.PAUSE;
								else if(int_array[0]==0xFF)	playing_status = Playing.UNKNOWN;
							}
							break;
						}
					}
					break;

				case 0x50:
					if(cat==0x12){
						switch(cmd){
							case 0x01:
								int[] track = ((TOCInfo)obj).track;
								// This command sets mute off whatever the payload holds.
								mute_status = Mute.MUTEOFF;
								break;
							case 0x0C:
								int[] int_array = (int[])obj;
								if(int_array[0] == 0)	mute_status = Mute.MUTEOFF;
								else if(int_array[0] == 1)	mute_status = Mute.MUTEON;
								break;
						}
					}else if(cat == 0x5B){
						switch(cmd) {
							case 0x12:
								// Index 11 of toc.track gives the mute state and index 5 the play
								// state, so the array needs at least 12 entries. 0xFF in index 5
								// sets UNKNOWN only when Preference_DefaultHeadset is off;
								// otherwise the status is left unchanged.
								int[] int_array = toc.track;
								if(int_array[11] == 0)	mute_status = Mute.MUTEOFF;
								else if(int_array[11] == 1)	mute_status = Mute.MUTEON;

								if(int_array[5] == 1)	playing_status = Playing.PLAY;
								else if(int_array[5] == 0 || int_array[5] == 2)	playing_status = Playing.PAUSE;
								else if(int_array[5] == 0xFF)
								{
									SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(_context);
									boolean bHandsetEnabled = pre.getBoolean("Preference_DefaultHeadset", true);
									if(!bHandsetEnabled)	playing_status = Playing.UNKNOWN;
								}
								break;
						}
					}
					break;
			}
			// The bundle is cleared after each message has been handled.
			if(mtf!=null){ mtf.clear();}bundle.clear();
		}
	};
	
	/**
	 * mMusicService is set when the music service connects and cleared on disconnect. Every caller
	 * therefore checks it for null before use.
	 */
	private ServiceConnection osc = new ServiceConnection() {
		public void onServiceConnected(ComponentName classname, IBinder obj) {
			mMusicService = IMusicService.Stub.asInterface(obj);
		}
		public void onServiceDisconnected(ComponentName classname) {
			mMusicService = null;
		}
	};
}
