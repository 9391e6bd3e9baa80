/*
 * Runs the phone launcher screen: a ViewPager of phone pages with eight page indicators, an edit
 * mode that the options menu turns on and Back turns off, and a long-click voice flow that quiets
 * the current audio source before starting JK_Voice. onCreate binds FBIFBoundService through the
 * application context, or reuses a binding kept from the previous instance after a configuration
 * change. Only once that binding exists does onFBIFServiceConnected bind the music service,
 * register the receivers and read the car-link state. mUIReceiver keeps playing_status,
 * mute_status and isCarMode current from local broadcasts, and VOICE_AudioCtrl reads them to
 * choose which pause, mute or resume command to broadcast. onActivityResult for request 129 undoes
 * that quieting and clears the voice guard.
 */
package com.jk.homeLauncher;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jk.FBIFService.FBIFBoundService;
import com.jk.global.Constants;
import com.jk.global.Constants.Mute;
import com.jk.global.Constants.Playing;
import com.jk.global.Constants.SRC_TYPE;
import com.jk.musicplayer.IMusicService;
import com.jk.musicplayer.MusicUtil;
import com.jk.openlink.R;
import com.jk.openlink.controller.JK_BKService;
import com.jk.openlink.controller.JK_CtlPara;
import com.jk.openlink.preference.PreferenceMainActivity;
import com.jk.openlink.remotectlui.JK_Vibrator;
import com.jk.openlink.voicectrl.JK_Voice;
import com.jk.tools.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class JK_HomeLauncherPhone extends FragmentActivity {
	static final int BUTTON1 = 1;
	static final int BUTTON2 = 2;
	static final int BUTTON3 = 3;
	static final int BUTTON4 = 4;
	final int MY_REQUEST_CODE = 42;
	
	/**
	 * Same object as the activity, kept as a field so the anonymous receivers, listeners and timer
	 * code can pass a Context without writing JK_HomeLauncherPhone.this.
	 */
	private Context _context = this;
	
	/**
	 * Page adapter; its getCount bounds the loops that switch every attached page fragment into or
	 * out of edit mode.
	 */
	private JK_HomeLauncherPhoneViewPagerAdapter _adapter;
	private ViewPager _phoneViewPager;
	/**
	 * One indicator per page index 0 to 7. pageIndicatorAction turns exactly one of them on, and
	 * onCreate starts with the first one lit to match setCurrentItem(0).
	 */
	private ImageButton _pageIndicator1;
	private ImageButton _pageIndicator2;
	private ImageButton _pageIndicator3;
	private ImageButton _pageIndicator4;
	private ImageButton _pageIndicator5;
	private ImageButton _pageIndicator6;
	private ImageButton _pageIndicator7;
	private ImageButton _pageIndicator8;

	LinearLayout _buttonLayout1;
	LinearLayout _buttonLayout2;
	LinearLayout _buttonLayout3;
	LinearLayout _buttonLayout4;
	TextView _labelView1;
	TextView _labelView2;
	TextView _labelView3;
	TextView _labelView4;
	TextView _nameView1;
	TextView _nameView2;
	TextView _nameView3;
	TextView _nameView4;
	TextView _numberView1;
	TextView _numberView2;
	TextView _numberView3;
	TextView _numberView4;
	ImageView _photoView1;
	ImageView _photoView2;
	ImageView _photoView3;
	ImageView _photoView4;
	
	/**
	 * Handle on the "JK_HomeLauncher" preferences file that stores the PhoneEditMode key. It is
	 * fetched again in onBackPressed and onOptionsItemSelected before each edit.
	 */
	SharedPreferences prefer;
	/**
	 * In-memory copy of the PhoneEditMode key. While it is true, Back leaves edit mode instead of
	 * closing the activity, and onSaveInstanceState carries it across recreation.
	 */
	boolean				bPhoneEditMode = false;
	
	/**
	 * Loaded only by initSoftMenuKey on devices without a permanent menu key. Otherwise they stay
	 * null, as do the three views below.
	 */
	private Animation animUp;
	private Animation animDown;
	RelativeLayout _rl_home_menu_btns;
	ImageView _iv_menubutton;
	ImageView _iv_homebutton;

	/**
	 * Set when the voice activity is started and cleared when its result arrives, so repeated long
	 * clicks while it is open start nothing.
	 */
	private boolean Voice_activated = false;
	/**
	 * Cached value of the "BT Audio Switch" preference, refreshed by initCR_AudioSW. In car mode
	 * it picks between the full per-source path and the Bluetooth-only path in VOICE_AudioCtrl.
	 */
	private boolean isAudioSWSupported = false;
	/**
	 * True while the car link is up, as read from FBIFBoundService on connection and later from
	 * mUIReceiver. It chooses between source-specific broadcasts and the local music service when
	 * voice pauses audio.
	 */
	private boolean isCarMode = false;
	/**
	 * Latest play and mute states reported through mUIReceiver. The voice_previous_ values are
	 * snapshots taken when a voice pause starts, so the later resume only undoes a pause or mute
	 * that this class itself caused.
	 */
	private Playing playing_status = Playing.STOP;
	private Playing voice_previous_playstate = Playing.PAUSE;
	private Mute mute_status = Mute.MUTEOFF;
	private Mute voice_previous_mute_status = Mute.MUTEOFF;
	/**
	 * Non-null only while setCR_AudioSW(true) is repeating its broadcast; setCR_AudioSW(false)
	 * uses that to decide whether to send the closing message.
	 */
	private Timer audioSWTimer = null;
	/**
	 * Set and cleared by osc. Every use checks it for null because the music service may not be
	 * bound yet.
	 */
	private IMusicService mMusicService = null;	

	/**
	 * Filled by onAttachFragment. Weak references let destroyed page fragments be collected, so
	 * lookups must skip entries whose referent is gone.
	 */
	List<WeakReference<JK_HomeLauncherPhoneFrag>> fragList = new ArrayList<WeakReference<JK_HomeLauncherPhoneFrag>>();
	private PowerManager mPowerManager;
	/**
	 * Dim wake lock taken in onResume while the keyguard is up; it is non-null only during its
	 * timed hold.
	 */
	private android.os.PowerManager.WakeLock wl_Dim = null;

	/**
	 * The FBIF binding is made through the application context, so these fields can pass to the
	 * next instance after a configuration change instead of being unbound and rebound.
	 */
	private ServiceConnection FBIFConnection;
	boolean isFBIFBound = false;
	private FBIFBoundService FBIFboundservice;
	private MusicUtil.ServiceToken mToken;

	/**
	 * Set only in onRetainCustomNonConfigurationInstance. When it is true, onDestroy keeps the
	 * FBIF binding alive for the instance that receives SavedState.
	 */
	private boolean isConfigurationChanging = false;
	/**
	 * Holder returned by onRetainCustomNonConfigurationInstance and read back in onCreate through
	 * getLastCustomNonConfigurationInstance.
	 */
	private class SavedState {			
		ServiceConnection FBIFConnection;
		FBIFBoundService FBIFboundservice;
		boolean isFBIFBound;
	}		

    /**
     * Restores or creates the FBIF binding first. Then it restores the audio state, builds the
     * pager, resolves edit mode and sets up the indicators and the soft menu strip. setUpView must
     * run before setTab, because setTab attaches its listener to the pager that setUpView creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.homelauncherphonemain);
        // Null on a fresh launch; non-null only when the previous instance was destroyed for a
        // configuration change.
        SavedState savedState = (SavedState) this.getLastCustomNonConfigurationInstance();	
		if (savedState != null) {
			FBIFConnection = savedState.FBIFConnection;
			FBIFboundservice = savedState.FBIFboundservice;
			isFBIFBound = savedState.isFBIFBound;
		}
		else
			isFBIFBound = false;
		// A retained, bound connection will not report onServiceConnected again, so the connected
		// step is run directly. Otherwise any stale connection is unbound and a new binding
		// starts, and onFBIFServiceConnected follows later, asynchronously.
		if (isFBIFBound && FBIFConnection != null) {
			onFBIFServiceConnected(); 
		} else {
			if (FBIFConnection != null) {
				getApplicationContext().unbindService(FBIFConnection);
			}
			initFBIFConnection();
		}

        Bundle extras = getIntent().getExtras();
        // Values from a saved bundle win over the launching intent's extras. The intent supplies
        // only the current mute and play states and leaves both voice_previous_ fields at their
        // field defaults. Each value is an enum ordinal, so a stored int outside the enum's range
        // throws ArrayIndexOutOfBoundsException.
        if (savedInstanceState != null){
    		mute_status = Mute.values()[savedInstanceState.getInt("Mute Volume", Mute.MUTEOFF.ordinal())];
    		voice_previous_mute_status = Mute.values()[savedInstanceState.getInt("Previous Mute Volume", Mute.MUTEOFF.ordinal())];
    		playing_status = Playing.values()[savedInstanceState.getInt("Playing Song", Playing.STOP.ordinal())];
	 		voice_previous_playstate = Playing.values()[savedInstanceState.getInt("Previous Playing Song", Playing.STOP.ordinal())];
        } else if(extras != null) {
    		mute_status = Mute.values()[extras.getInt("Mute Volume", Mute.MUTEOFF.ordinal())];
    		playing_status = Playing.values()[extras.getInt("Playing Song", Playing.STOP.ordinal())];
		}
        setUpView();
        prefer = getSharedPreferences("JK_HomeLauncher", Context.MODE_PRIVATE);
		Editor editor = prefer.edit();
        // Edit mode survives only a recreation whose bundle says so; otherwise the key is removed,
        // so a fresh launch never inherits an old PhoneEditMode flag. commit writes synchronously,
        // so the file matches bPhoneEditMode when this block ends.
        if (savedInstanceState != null && savedInstanceState.getBoolean("PhoneEditMode", false)) {
        	editor.putBoolean("PhoneEditMode", true);
        	editor.commit();        	
			bPhoneEditMode = true;			
        } else {
        	editor.remove("PhoneEditMode");
        	editor.commit();        	
			bPhoneEditMode = false;
        }
		_pageIndicator1 = (ImageButton) findViewById(R.id.pageIndicator1);
		_pageIndicator2 = (ImageButton) findViewById(R.id.pageIndicator2);
		_pageIndicator3 = (ImageButton) findViewById(R.id.pageIndicator3);
		_pageIndicator4 = (ImageButton) findViewById(R.id.pageIndicator4);
		_pageIndicator5 = (ImageButton) findViewById(R.id.pageIndicator5);
		_pageIndicator6 = (ImageButton) findViewById(R.id.pageIndicator6);
		_pageIndicator7 = (ImageButton) findViewById(R.id.pageIndicator7);
		_pageIndicator8 = (ImageButton) findViewById(R.id.pageIndicator8);
        // Page 0 is shown first, so only the first indicator starts lit.
        _pageIndicator1.setImageDrawable(getResources().getDrawable(R.drawable.mark_page_on));
        _pageIndicator2.setImageDrawable(getResources().getDrawable(R.drawable.mark_page_off));
        _pageIndicator3.setImageDrawable(getResources().getDrawable(R.drawable.mark_page_off));  
        _pageIndicator4.setImageDrawable(getResources().getDrawable(R.drawable.mark_page_off)); 
        _pageIndicator5.setImageDrawable(getResources().getDrawable(R.drawable.mark_page_off));
        _pageIndicator6.setImageDrawable(getResources().getDrawable(R.drawable.mark_page_off));
        _pageIndicator7.setImageDrawable(getResources().getDrawable(R.drawable.mark_page_off));
        _pageIndicator8.setImageDrawable(getResources().getDrawable(R.drawable.mark_page_off));
        setTab();
        initSoftMenuKey();

        // Kept for onResume, which creates the dim wake lock from it.
        mPowerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Applies the background to the root view; onActivityResult repeats this after the
        // preference screen (request 123) returns.
        Utils.initBackground(this,findViewById(R.id.homelauncherphonemain));
    }
    
	/**
	 * On API 14 and later devices with no hardware menu key, turns the rl_home_menu_btns area into
	 * a touch strip. Pressing shows the menu button and dragging highlights the half under the
	 * finger. Lifting in the left half finishes the activity, and lifting in the right half opens
	 * the options menu. Example: with width 200, a lift at x 150 gives 150 >= 100 and opens the
	 * menu, while a lift at x 40 finishes. With a hardware menu key nothing is set up.
	 */
	@SuppressLint("NewApi")
	private void initSoftMenuKey(){
		if (Build.VERSION.SDK_INT >= 14 && ViewConfiguration.get(this).hasPermanentMenuKey() == false)
		{
			animUp = AnimationUtils.loadAnimation(this, R.anim.anim_up);
			animDown = AnimationUtils.loadAnimation(this, R.anim.anim_down);	
			_rl_home_menu_btns = (RelativeLayout)findViewById(R.id.rl_home_menu_btns);
			_iv_menubutton = (ImageView)findViewById(R.id.iv_menubutton);
			_iv_homebutton = (ImageView)findViewById(R.id.iv_homebutton);
			_rl_home_menu_btns.setOnTouchListener(new OnTouchListener() {
				int orgwidth, orgheight;
				public boolean onTouch(View v, MotionEvent event) {
					// Returning true for down, move and up keeps the rest of the gesture coming to
					// this listener; other actions return false.
					boolean handled = true;
					switch (event.getAction())
					{
					case MotionEvent.ACTION_DOWN:
						orgwidth = _rl_home_menu_btns.getWidth();
						orgheight = _rl_home_menu_btns.getHeight();				
						_iv_menubutton.setVisibility(View.VISIBLE);
						_iv_menubutton.startAnimation(animDown);
						break;
					case MotionEvent.ACTION_MOVE:
						int w = _rl_home_menu_btns.getWidth();
						int h = _rl_home_menu_btns.getHeight();
						// Only points past the right or bottom edge count as outside. A point left
						// of the strip has a negative x and lands in the home half.
						if(event.getX() > w || event.getY() > h)
						{
							_iv_homebutton.setImageResource(R.drawable.bt_home_off);
							_iv_menubutton.setImageResource(R.drawable.btn_menu_single_off);						}
						else if(event.getX() >= (w/2))
						{
							_iv_homebutton.setImageResource(R.drawable.bt_home_off);
							_iv_menubutton.setImageResource(R.drawable.btn_menu_single_on);
						}
						else
						{
							_iv_homebutton.setImageResource(R.drawable.bt_home_on);
							_iv_menubutton.setImageResource(R.drawable.btn_menu_single_off);							
						}
						break;
					case MotionEvent.ACTION_UP:
						w = _rl_home_menu_btns.getWidth();
						h = _rl_home_menu_btns.getHeight();						
						// Lifting past the right or bottom edge ends the gesture with no action,
						// but the menu button still animates back up.
						if(event.getX() > w || event.getY() > h)
						{
						}
						else if(event.getX() < (w/2))
						{
							finish();
						}
						else
						{
							openOptionsMenu();
						}
						_iv_menubutton.startAnimation(animUp);
						// The listener is set right after startAnimation, before the animation can
						// end on the UI thread. Its end callback hides the menu button and
						// restores both images for the next touch.
						animUp.setAnimationListener(new AnimationListener() {
							public void onAnimationStart(Animation animation) {
							}
							public void onAnimationRepeat(Animation animation) {
							}
							public void onAnimationEnd(Animation animation) {
								_iv_menubutton.setVisibility(View.GONE);
								_iv_menubutton.setImageResource(R.drawable.btn_menu_single_off);
								_iv_homebutton.setImageResource(R.anim.homebutton_anim);
							}
						});
						break;
					default:
						handled = false;
					break;
					}
				    return handled;
				}
			});
		}
	}    

	/**
	 * Creates the connection callback and starts the binding with BIND_AUTO_CREATE on the
	 * application context. The cast of the IBinder to FBIFBoundService.MyLocalBinder works only
	 * for a service running in this process.
	 */
	private void initFBIFConnection() {
	    FBIFConnection = new ServiceConnection() { 
	        public void onServiceConnected(ComponentName className, IBinder service) {
	            FBIFBoundService.MyLocalBinder binder = (FBIFBoundService.MyLocalBinder) service;
	            FBIFboundservice = binder.getService();
	        	isFBIFBound = true;
	        	onFBIFServiceConnected();
	        }     
	        public void onServiceDisconnected(ComponentName name) { 
	        	isFBIFBound = false;
	        	onFBIFServiceDisconnected();
	        } 
	    };

	    Intent intent = new Intent(this, FBIFBoundService.class);
	    getApplicationContext().bindService(intent, FBIFConnection, Context.BIND_AUTO_CREATE);
	}
    /**
     * Runs once per activity instance after the FBIF service is available, whether from a fresh
     * binding or a retained one. The receivers are registered here rather than in onCreate because
     * mRecvMP and mUIReceiver read FBIFboundservice. isCarMode and the audio-switch preference are
     * then set from the current link status.
     */
    private void onFBIFServiceConnected () {
		bindMusicUtil();
		initReceivers();
        if(FBIFboundservice.isOpenLinkConnectStatus()) {
        	isCarMode = true;
            initCR_AudioSW();
        }
        else {
        	isCarMode = false;
        }
    }
    private void onFBIFServiceDisconnected () {
    }
    /**
     * Registers mUIReceiver for local broadcasts of the FBIF action and mRecvMP for three global
     * actions. The two car-link actions require their senders to hold
     * Constants.BROADCAST_PERMISSION, while ACTION_USER_PRESENT is a system broadcast. All three
     * global actions go to the one receiver, which branches on the action.
     */
    private void initReceivers() {
		IntentFilter fbif_filter = new IntentFilter("android.jvc.service.fbif");
		LocalBroadcastManager.getInstance(this).registerReceiver(mUIReceiver,fbif_filter);
        registerReceiver(mRecvMP, new IntentFilter("OpenLink"), Constants.BROADCAST_PERMISSION, null);
        registerReceiver(mRecvMP, new IntentFilter("com.jk.openlink.ACTION.startRemoteUI"), Constants.BROADCAST_PERMISSION, null);
        registerReceiver(mRecvMP,
                new IntentFilter(android.content.Intent.ACTION_USER_PRESENT));
    }
    /**
     * Starts the music service binding. The returned token is kept so onDestroy can unbind, and
     * osc fills mMusicService once the service connects.
     */
    public void bindMusicUtil() {
    	mToken = MusicUtil.bindToService(this.getLocalClassName(),this, osc);
    }
    
    /**
     * Request 123 is the preference screen and only refreshes the background. Request 129 is the
     * voice activity, and both of its outcomes stop the audio-switch timer and undo the voice
     * pause. On success, a nonzero voice_cmd extra passes the same intent back to this activity's
     * caller with VoiceCtrlReturnReq set, and the activity then finishes.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
    	super.onActivityResult(requestCode, resultCode, intent);
    	switch(requestCode) {
    	case 123:
	   		Utils.initBackground(this,findViewById(R.id.homelauncherphonemain));
	   		break;
	    case 129:
	    	if (resultCode == Activity.RESULT_OK) {
    			if(getAudioSWSupport()) {
    		    	setCR_AudioSW(false);
    			}
	    		// getInt returns 0 when the key is missing, which keeps the activity open; on
	    		// RESULT_OK the intent and its extras must be non-null.
	    		int voice_action = intent.getExtras().getInt("voice_cmd");
	    		// The resume runs before a possible finish, so any paused or muted source is
	    		// restored either way.
	    		VOICE_AudioCtrl(false);
		    	if(voice_action != 0) {
			    	intent.putExtra("VoiceCtrlReturnReq", true);
		    		this.setResult(resultCode, intent);
		    		finish();
		    	}
	    	} else {
    			if(getAudioSWSupport()) {
    		    	setCR_AudioSW(false);
    			}
	    		VOICE_AudioCtrl(false);
	    	}
	    	// Cleared for every outcome of request 129 so the next long click can start voice
	    	// again.
	    	Voice_activated = false;
	        break;
    	}
    }

    /**
     * Builds the page adapter with the application context and the support fragment manager, and
     * shows page 0.
     */
    private void setUpView() {    	
    	_phoneViewPager = (ViewPager)findViewById(R.id.homelauncherphonelist);
    	_adapter = new JK_HomeLauncherPhoneViewPagerAdapter(getApplicationContext(), getSupportFragmentManager());
    	_phoneViewPager.setAdapter(_adapter);
    	_phoneViewPager.setCurrentItem(0);
    }
    /**
     * Only page selection matters: each selected position is passed to pageIndicatorAction.
     */
    private void setTab() {
		_phoneViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			public void onPageSelected(int arg0) {
               pageIndicatorAction(arg0);
			}
			public void onPageScrollStateChanged(int arg0) {
			}
        });
    }
    /**
     * Keeps a weak reference to every attached fragment whose class is exactly
     * JK_HomeLauncherPhoneFrag; the == class test leaves out subclasses.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
       if (fragment.getClass() ==  JK_HomeLauncherPhoneFrag.class)
    	   fragList.add(new WeakReference<JK_HomeLauncherPhoneFrag>((JK_HomeLauncherPhoneFrag) fragment));
    }
	/**
	 * Scans fragList linearly and returns the last live fragment whose getPosition equals
	 * position. It returns null when none matches, for example when that page has not been created
	 * yet.
	 */
	public JK_HomeLauncherPhoneFrag getFragmentByPosition(int position)	{
    	JK_HomeLauncherPhoneFrag ret = null;
    	for(WeakReference<JK_HomeLauncherPhoneFrag> ref: fragList)	{
    		JK_HomeLauncherPhoneFrag f = ref.get();
    		if (f != null)	{
    			if (f.getPosition() == position)	{
    				ret =  f;
    			}
    		} else {
    			 fragList.remove(f);
    		}
    	}
    	return ret;
	}
    /**
     * PhoneEditMode is written only when true, and onCreate reads a missing key as false. The four
     * audio states are stored as enum ordinals under the same keys that onCreate reads.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
    	if(bPhoneEditMode)
    		savedInstanceState.putBoolean("PhoneEditMode", true);
   		savedInstanceState.putInt("Mute Volume", mute_status.ordinal());
   		savedInstanceState.putInt("Previous Mute Volume", voice_previous_mute_status.ordinal());
   		savedInstanceState.putInt("Playing Song", playing_status.ordinal());
   		savedInstanceState.putInt("Previous Playing Song", voice_previous_playstate.ordinal());
    	super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Called only when the activity is being recreated for a configuration change. It marks that
     * case for onDestroy and hands the live FBIF binding to the next instance.
     */
    @Override
    public Object onRetainCustomNonConfigurationInstance () {
    	isConfigurationChanging = true;
        SavedState savedState = new SavedState();
        savedState.FBIFboundservice = FBIFboundservice;
        savedState.FBIFConnection = FBIFConnection;
        savedState.isFBIFBound = isFBIFBound;
    	return savedState;
    }
    
    /**
     * In edit mode, the first Back clears the stored flag and tells every attached page fragment
     * to leave edit mode. Only a Back outside edit mode reaches the default handling, which closes
     * the activity.
     */
    @Override
    public void onBackPressed(){
    	prefer = getSharedPreferences("JK_HomeLauncher", Context.MODE_PRIVATE);
    	Editor editor = prefer.edit();
    	if(bPhoneEditMode)
    	{
        	editor.remove("PhoneEditMode");
        	editor.commit();        	
    		bPhoneEditMode = false;
			for(int i=0; i<_adapter.getCount(); i++)
			{
				JK_HomeLauncherPhoneFrag f = getFragmentByPosition(i);
				if (f != null)	{
					f.setInEditMode(false);
				}				
			}			
    	}
    	else
    	{
    		super.onBackPressed();
    	}
    }

	/**
	 * Lights indicator action + 1 and dims the other seven; for example, position 3 lights
	 * _pageIndicator4. Positions outside 0 to 7 change nothing, so the previous indicator stays
	 * lit.
	 */
	private void pageIndicatorAction(int action) {
		switch (action) {
		case 0:
			_pageIndicator1.setImageDrawable(getResources().
					getDrawable(R.drawable.mark_page_on));
            _pageIndicator2.setImageDrawable(getResources().
					getDrawable(R.drawable.mark_page_off));
            _pageIndicator3.setImageDrawable(getResources().
					getDrawable(R.drawable.mark_page_off)); 
            _pageIndicator4.setImageDrawable(getResources().
					getDrawable(R.drawable.mark_page_off));
            _pageIndicator5.setImageDrawable(getResources().
					getDrawable(R.drawable.mark_page_off)); 
            _pageIndicator6.setImageDrawable(getResources().
					getDrawable(R.drawable.mark_page_off));
            _pageIndicator7.setImageDrawable(getResources().
					getDrawable(R.drawable.mark_page_off)); 
            _pageIndicator8.setImageDrawable(getResources().
					getDrawable(R.drawable.mark_page_off));
			break;
		case 1:

			_pageIndicator1.setImageDrawable(getResources().
					getDrawable(R.drawable.mark_page_off));
            _pageIndicator2.setImageDrawable(getResources().
					getDrawable(R.drawable.mark_page_on));
            _pageIndicator3.setImageDrawable(getResources().
					getDrawable(R.drawable.mark_page_off)); 
            _pageIndicator4.setImageDrawable(getResources().
					getDrawable(R.drawable.mark_page_off));
            _pageIndicator5.setImageDrawable(getResources().
					getDrawable(R.drawable.mark_page_off)); 
            _pageIndicator6.setImageDrawable(getResources().
					getDrawable(R.drawable.mark_page_off));
            _pageIndicator7.setImageDrawable(getResources().
					getDrawable(R.drawable.mark_page_off)); 
            _pageIndicator8.setImageDrawable(getResources().
					getDrawable(R.drawable.mark_page_off));
			break;
		case 2:

			_pageIndicator1.setImageDrawable(getResources().
					getDrawable(R.drawable.mark_page_off));
            _pageIndicator2.setImageDrawable(getResources().
					getDrawable(R.drawable.mark_page_off));
            _pageIndicator3.setImageDrawable(getResources().
					getDrawable(R.drawable.mark_page_on)); 
            _pageIndicator4.setImageDrawable(getResources().
					getDrawable(R.drawable.mark_page_off));
            _pageIndicator5.setImageDrawable(getResources().
					getDrawable(R.drawable.mark_page_off)); 
            _pageIndicator6.setImageDrawable(getResources().
					getDrawable(R.drawable.mark_page_off));
            _pageIndicator7.setImageDrawable(getResources().
					getDrawable(R.drawable.mark_page_off)); 
            _pageIndicator8.setImageDrawable(getResources().
					getDrawable(R.drawable.mark_page_off));
			break;
		case 3:

			_pageIndicator1.setImageDrawable(getResources().
					getDrawable(R.drawable.mark_page_off));
            _pageIndicator2.setImageDrawable(getResources().
					getDrawable(R.drawable.mark_page_off));
            _pageIndicator3.setImageDrawable(getResources().
					getDrawable(R.drawable.mark_page_off)); 
            _pageIndicator4.setImageDrawable(getResources().
					getDrawable(R.drawable.mark_page_on));
            _pageIndicator5.setImageDrawable(getResources().
					getDrawable(R.drawable.mark_page_off));		
			_pageIndicator6.setImageDrawable(getResources().
					getDrawable(R.drawable.mark_page_off));
            _pageIndicator7.setImageDrawable(getResources().
					getDrawable(R.drawable.mark_page_off)); 
            _pageIndicator8.setImageDrawable(getResources().
					getDrawable(R.drawable.mark_page_off));
			break;
		case 4:

			_pageIndicator1.setImageDrawable(getResources().
					getDrawable(R.drawable.mark_page_off));
            _pageIndicator2.setImageDrawable(getResources().
					getDrawable(R.drawable.mark_page_off));
            _pageIndicator3.setImageDrawable(getResources().
					getDrawable(R.drawable.mark_page_off)); 
            _pageIndicator4.setImageDrawable(getResources().
					getDrawable(R.drawable.mark_page_off));
            _pageIndicator5.setImageDrawable(getResources().
					getDrawable(R.drawable.mark_page_on)); 
            _pageIndicator6.setImageDrawable(getResources().
					getDrawable(R.drawable.mark_page_off));
            _pageIndicator7.setImageDrawable(getResources().
					getDrawable(R.drawable.mark_page_off)); 
            _pageIndicator8.setImageDrawable(getResources().
					getDrawable(R.drawable.mark_page_off));
			break;
		case 5:

			_pageIndicator1.setImageDrawable(getResources().
					getDrawable(R.drawable.mark_page_off));
            _pageIndicator2.setImageDrawable(getResources().
					getDrawable(R.drawable.mark_page_off));
            _pageIndicator3.setImageDrawable(getResources().
					getDrawable(R.drawable.mark_page_off)); 
            _pageIndicator4.setImageDrawable(getResources().
					getDrawable(R.drawable.mark_page_off));
            _pageIndicator5.setImageDrawable(getResources().
					getDrawable(R.drawable.mark_page_off)); 
            _pageIndicator6.setImageDrawable(getResources().
					getDrawable(R.drawable.mark_page_on));
            _pageIndicator7.setImageDrawable(getResources().
					getDrawable(R.drawable.mark_page_off)); 
            _pageIndicator8.setImageDrawable(getResources().
					getDrawable(R.drawable.mark_page_off));
			break;
		case 6:

			_pageIndicator1.setImageDrawable(getResources().
					getDrawable(R.drawable.mark_page_off));
            _pageIndicator2.setImageDrawable(getResources().
					getDrawable(R.drawable.mark_page_off));
            _pageIndicator3.setImageDrawable(getResources().
					getDrawable(R.drawable.mark_page_off)); 
            _pageIndicator4.setImageDrawable(getResources().
					getDrawable(R.drawable.mark_page_off));
            _pageIndicator5.setImageDrawable(getResources().
					getDrawable(R.drawable.mark_page_off)); 
            _pageIndicator6.setImageDrawable(getResources().
					getDrawable(R.drawable.mark_page_off));
            _pageIndicator7.setImageDrawable(getResources().
					getDrawable(R.drawable.mark_page_on)); 
            _pageIndicator8.setImageDrawable(getResources().
					getDrawable(R.drawable.mark_page_off));
			break;
		case 7:

			_pageIndicator1.setImageDrawable(getResources().
					getDrawable(R.drawable.mark_page_off));
            _pageIndicator2.setImageDrawable(getResources().
					getDrawable(R.drawable.mark_page_off));
            _pageIndicator3.setImageDrawable(getResources().
					getDrawable(R.drawable.mark_page_off)); 
            _pageIndicator4.setImageDrawable(getResources().
					getDrawable(R.drawable.mark_page_off));
            _pageIndicator5.setImageDrawable(getResources().
					getDrawable(R.drawable.mark_page_off)); 
            _pageIndicator6.setImageDrawable(getResources().
					getDrawable(R.drawable.mark_page_off));
            _pageIndicator7.setImageDrawable(getResources().
					getDrawable(R.drawable.mark_page_off)); 
            _pageIndicator8.setImageDrawable(getResources().
					getDrawable(R.drawable.mark_page_on));
			break;
		default:
			break;
		}
	}

	/**
	 * Closes the activity, the same result as lifting in the left half of the soft strip.
	 */
	public void onButtonHomeClick(View view)
    {
    	finish();
    }
    
    /**
     * Starts voice control at most once until its result arrives. In car mode it refreshes the
     * audio-switch preference before VOICE_AudioCtrl reads it, then pauses or mutes the current
     * source. It then fills the voice intent from the A2DP state, the current source and
     * Preference_DefaultHeadset. Outside car mode it only pauses the local music service and sends
     * Voice Mode 0. Both paths use request code 129.
     */
    public void LongClickEvent() {
		if (!Voice_activated) {
			if (isCarMode) {
				if (!Voice_activated) {
					JK_Vibrator.vibrator(JK_Vibrator.VIBRATOR_TYPE.LONGCLICK_DOWN,_context);
			    	initCR_AudioSW();
			        VOICE_AudioCtrl(true);                    
					Voice_activated = true;
				    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(_context);
			    	Intent intent = new Intent(_context, JK_Voice.class);
			    	intent.putExtra("Voice Mode", 1);
					// Depending on source type, bluetooth status, preference setting...
			    	AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			    	// The A2DP routing state is read from AudioManager at the moment of the long
			    	// click.
			    	Constants.A2DPStatus CurrentA2DP;
			        if(am.isBluetoothA2dpOn())
			        	CurrentA2DP = Constants.A2DPStatus.ON;
			        else
			        	CurrentA2DP = Constants.A2DPStatus.OFF;
			    	// FBIFboundservice is set here because isCarMode only becomes true after the
			    	// binding, either in onFBIFServiceConnected or in mUIReceiver, which is
			    	// registered there.
			    	Constants.SRC_TYPE CurrentSource = FBIFboundservice.getCurrentSource();
			    	// With the audio switch on and A2DP on, the switch broadcast starts and Voice
			    	// Is BT is true whatever the source. Voice Search is 0 only for a
			    	// Bluetooth-type source with Preference_DefaultHeadset true, which is its
			    	// default. Example: source SRC_SD with A2DP on gives Voice Is BT true and
			    	// Voice Search 1.
			    	if(getAudioSWSupport() == true && CurrentA2DP == Constants.A2DPStatus.ON) {
				    	setCR_AudioSW(true);
			        	intent.putExtra("Voice Is BT", true);
			    		if((CurrentSource == Constants.SRC_TYPE.SRC_BT || CurrentSource == Constants.SRC_TYPE.SRC_FrontUSB_BT_A2DP || 
			    				CurrentSource == Constants.SRC_TYPE.SRC_BackUSB1_BT_A2DP || CurrentSource == Constants.SRC_TYPE.SRC_BackUSB2_BT_A2DP) 
			    				&& CurrentA2DP == Constants.A2DPStatus.ON) {
		    				if(prefs.getBoolean("Preference_DefaultHeadset", true))
		    		        	intent.putExtra("Voice Search", 0);
		    				else
		    					intent.putExtra("Voice Search", 1);
			    		}
			    		else{
				        	intent.putExtra("Voice Search", 1);
			    		}    	
			    	}
			    	else {
			    		// Without the audio switch, Voice Is BT is true only for a Bluetooth-type
			    		// source with A2DP on, and Voice Search follows the same
			    		// headset-preference rule. Every other case sends false and 1.
			    		if((CurrentSource == Constants.SRC_TYPE.SRC_BT || CurrentSource == Constants.SRC_TYPE.SRC_FrontUSB_BT_A2DP || 
			    				CurrentSource == Constants.SRC_TYPE.SRC_BackUSB1_BT_A2DP || CurrentSource == Constants.SRC_TYPE.SRC_BackUSB2_BT_A2DP) 
			    				&& CurrentA2DP == Constants.A2DPStatus.ON) {
				        	intent.putExtra("Voice Is BT", true);
				    		if(prefs.getBoolean("Preference_DefaultHeadset", true))
				    		{
			    	    		intent.putExtra("Voice Search", 0);
				    		}
				    		else
				    			intent.putExtra("Voice Search", 1);
			    		}
			    		else
			    		{
		    	        	intent.putExtra("Voice Is BT", false);
		    	    		intent.putExtra("Voice Search", 1);
			    		}
			    	}
					startActivityForResult(intent, 129);	    		
				}
			}
			else if (!Voice_activated) {
				JK_Vibrator.vibrator(JK_Vibrator.VIBRATOR_TYPE.LONGCLICK_DOWN,_context);
		        VOICE_AudioCtrl(true);                    
				Voice_activated = true;
				Intent intent = new Intent(_context, JK_Voice.class);
				intent.putExtra("Voice Mode", 0);
				startActivityForResult(intent, 129);	    		
			}
		}
    }
    /**
     * Enabling replaces any running timer, then sends command 5258035 with payload {1} at once and
     * every 4000 ms after, on the timer's own thread. Disabling sends the same command once with a
     * single zero byte, but only when a timer was running. Repeated calls, as from
     * onActivityResult and then onDestroy, therefore send nothing extra.
     */
    private void setCR_AudioSW(boolean isEnable)
    {
    	if(isEnable)
    	{
	    	if(audioSWTimer != null)
	    	{
	    		audioSWTimer.cancel();
	    		audioSWTimer.purge();
	    		audioSWTimer = null;
	    	}
	    	TimerTask task = new TimerTask()
	    	{
				@Override
				public void run() {
					BroadcastMSG(5258035, new byte[]{1});
				}    		
	    	};
	    	audioSWTimer = new Timer();
	    	audioSWTimer.scheduleAtFixedRate(task, 0, 4000);
    	}
    	else
    	{
    		if(audioSWTimer != null)
    		{
    			audioSWTimer.cancel();
    			audioSWTimer.purge();
    			BroadcastMSG(5258035, new byte[1]);
    			audioSWTimer = null;
    		}
    	}
    }
    /**
     * Sends a global broadcast, with no receiver permission, carrying the command under CMDKEY and
     * the payload under OBJCONTENT. Callers with no payload pass (int[])null to pick this
     * overload.
     */
    private void BroadcastMSG(int cmd, int[] obj)
    {
    	Intent srv_intent = new Intent("android.jvc.bkservice");
    	srv_intent.putExtra("CMDKEY", cmd);
    	srv_intent.putExtra("OBJCONTENT", obj);
    	sendBroadcast(srv_intent);
    }
    /**
     * Same broadcast with a byte-array payload, used only by setCR_AudioSW.
     */
    private void BroadcastMSG(int cmd, byte[] obj)
    {
    	Intent srv_intent = new Intent("android.jvc.bkservice");
    	srv_intent.putExtra("CMDKEY", cmd);
    	srv_intent.putExtra("OBJCONTENT", obj);
    	sendBroadcast(srv_intent);
    }

	/**
	 * Reads "BT Audio Switch" from the "Preference" file into isAudioSWSupported, taking false
	 * when the key is missing. It is called on connection in car mode and at each car-mode long
	 * click, so a changed setting takes effect.
	 */
	private void initCR_AudioSW()
	{
        SharedPreferences pre = this.getSharedPreferences("Preference", Activity.MODE_PRIVATE);
		boolean mAudioSWRequest = pre.getBoolean("BT Audio Switch", false);
        if (mAudioSWRequest)
        	isAudioSWSupported = true;
        else
        	isAudioSWSupported = false;
	}
	private boolean getAudioSWSupport()
	{
		return isAudioSWSupported;
	}
	/**
	 * isReqPause true runs before voice starts: it records the current state, then pauses or
	 * mutes. false runs after voice ends and resumes only when the snapshot shows that this class
	 * paused or muted the source. Car mode without the audio switch handles every listed source
	 * group, and car mode with it handles only Bluetooth sources. Outside car mode only the local
	 * music service is used. Unlisted sources fall to default and get no command.
	 */
	private void VOICE_AudioCtrl(boolean isReqPause) {
		if(isCarMode) {
			if(getAudioSWSupport() == false) {
		    	// The source is read at each call, so a source change while voice is open makes
		    	// the resume follow the new source's group.
		    	switch (FBIFboundservice.getCurrentSource()) {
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
			    	// This group is quieted by muting rather than pausing. The mute state is
			    	// snapshotted, and a mute message is sent only if the source was unmuted; on
			    	// resume, unmute is sent only if it is still muted and was unmuted before.
			    	// Example: MUTEOFF at the long click sends 5247235 with {1,0,0}, and a later
			    	// MUTEON report lets the resume send {0,0,0}.
			    	if(isReqPause) {
			    		voice_previous_mute_status = mute_status;
			    		if(mute_status == Mute.MUTEOFF) {
				    		int[] msg_ar_int = new int[3];
				    		msg_ar_int[0] = 1;
						    BroadcastMSG(5247235, msg_ar_int);
			    		}
				    } else {
				    	if(mute_status == Mute.MUTEON && voice_previous_mute_status == Mute.MUTEOFF) {
				    		int[] msg_ar_int = new int[3];
				    		msg_ar_int[0] = 0;
				    		BroadcastMSG(5247235, msg_ar_int);
			    		}
				    }
		            break;
		        case SRC_FrontUSB_MassStorage:
		        case SRC_BackUSB1_MassStorage:
		        case SRC_FrontUSB_SPECIAL:
		        case SRC_BackUSB1_SPECIAL:
		            // Pause and resume use separate commands. A resume is sent only when
		            // mUIReceiver has since reported PAUSE and the snapshot was PLAY; if no PAUSE
		            // report arrives, playing_status stays PLAY and nothing is resumed.
		            if(isReqPause) {
			    		voice_previous_playstate = playing_status;
				    	if(playing_status == Playing.PLAY)
				    		BroadcastMSG(5706114, (int[])null);
				    } else {
				    	if(playing_status == Playing.PAUSE && voice_previous_playstate == Playing.PLAY) {
				    		int[] msg_ar_int = new int[3];
				    		msg_ar_int[0] = 1;
						    // The first payload int is 1 here and 2 in the matching BackUSB2
						    // groups below; the other two stay zero.
						    BroadcastMSG(5706112, msg_ar_int);
				    	}
				    }
			        break;
		        case SRC_FrontUSB_iPodHeadUnit:
		        case SRC_FrontUSB_iPodMode:
		        case SRC_BackUSB1_iPodHeadUnit:
		        case SRC_BackUSB1_iPodMode:
		            if(isReqPause) {
			    		voice_previous_playstate = playing_status;
		                if(playing_status == Playing.PLAY)
		                	BroadcastMSG(10228098, (int[])null);
		            } else {
				    	if(playing_status == Playing.PAUSE && voice_previous_playstate == Playing.PLAY) {
				    		int[] msg_ar_int = new int[3];
				    		msg_ar_int[0] = 1;
						    BroadcastMSG(10228096, msg_ar_int);
		            	}
		            }
		            break;
		        case SRC_FrontUSB_iPodAppMode:
		        case SRC_BackUSB1_iPodAppMode:
		        case SRC_BackUSB2_iPodAppMode:
		            if(isReqPause){
			    		voice_previous_playstate = playing_status;
		                if(playing_status == Playing.PLAY)
		                	BroadcastMSG(10228098, (int[])null);
		            } else {
				    	if(playing_status == Playing.PAUSE && voice_previous_playstate == Playing.PLAY) {
				    		int[] msg_ar_int = new int[3];
				    		msg_ar_int[0] = 1;
						    BroadcastMSG(10228096, msg_ar_int);
		            	}
		            }
		            break;
		        case SRC_BackUSB2_MassStorage:
		        case SRC_BackUSB2_SPECIAL:
		        	if(isReqPause) {
			    		voice_previous_playstate = playing_status;
				    	if(playing_status == Playing.PLAY)
				    		BroadcastMSG(5706114, (int[])null);
				    } else {
				    	if(playing_status == Playing.PAUSE && voice_previous_playstate == Playing.PLAY) {
				    		int[] msg_ar_int = new int[3];
				    		msg_ar_int[0] = 2;
						    BroadcastMSG(5706112, msg_ar_int);
				    	}
				    }
		            break;
		        case SRC_BackUSB2_iPodHeadUnit:
		        case SRC_BackUSB2_iPodMode:
		            if(isReqPause) {
			    		voice_previous_playstate = playing_status;
		                if(playing_status == Playing.PLAY)
		                	BroadcastMSG(10228098, (int[])null);
		            } else {
				    	if(playing_status == Playing.PAUSE && voice_previous_playstate == Playing.PLAY) {
				    		int[] msg_ar_int = new int[3];
				    		msg_ar_int[0] = 2;
						    BroadcastMSG(10228096, msg_ar_int);
		            	}
		            }
		            break;
		        case SRC_BackUSB1_BT_A2DP:
		        case SRC_FrontUSB_BT_A2DP:
		        case SRC_BackUSB2_BT_A2DP:
		        case SRC_BT:
		            if(isReqPause){
			    		// With Preference_DefaultHeadset true, which is the default, the phone's
			    		// own player is paused through mMusicService. The snapshot records PLAY
			    		// only if it was actually playing, and a missing service or a
			    		// RemoteException records PAUSE so the resume does nothing. With it false,
			    		// command 4999760 with {1,0,0} is sent and the snapshot comes from
			    		// playing_status.
			    		if(PreferenceManager.getDefaultSharedPreferences(_context).getBoolean("Preference_DefaultHeadset", true))
			    		{
					    	if(mMusicService != null)
					    	{
	                        	try {
		                        	if(mMusicService.isMusicPlaying())
		                        	{
						    			mMusicService.pause();
				    					voice_previous_playstate = Playing.PLAY;
		                        	}
		                        	else
				    					voice_previous_playstate = Playing.PAUSE;		                        		
	                        	} catch (RemoteException e) {
	                        		voice_previous_playstate = Playing.PAUSE;
	                        		e.printStackTrace();
	                        	}		                        	
					    	}
					    	else
			    				voice_previous_playstate = Playing.PAUSE;
			    		}
			    		else
			    		{
			    			voice_previous_playstate = playing_status;
				    		int[] msg_ar_int = new int[3];
				    		msg_ar_int[0] = 1;
				    		BroadcastMSG(4999760, msg_ar_int);		                	
			    		}
				    } else {
	                    if(PreferenceManager.getDefaultSharedPreferences(_context).getBoolean("Preference_DefaultHeadset", true))
						{
					    	if(mMusicService != null)
					    	{
	                        	try {
	                        		if(!mMusicService.isMusicPlaying() && voice_previous_playstate == Playing.PLAY)
					    				mMusicService.play();
	                        	} catch (RemoteException e) {
	                        		e.printStackTrace();
	                        	}		                        	
					    	}
						}
				    	else
				    	{
				    		// UNKNOWN, which mUIReceiver sets for a 0xFF status, counts as paused
				    		// here; the resume sends 4999760 with {0,0,0}.
				    		if(playing_status == Playing.PAUSE || playing_status == Playing.UNKNOWN)
				    		{
				    			if(voice_previous_playstate == Playing.PLAY)
				    			{
						    		int[] msg_ar_int = new int[3];
						    		msg_ar_int[0] = 0;
						    		BroadcastMSG(4999760, msg_ar_int);
				    			}
				    		}
				    	}
				    		
				    }
		            break;
		        case SRC_CDAUDIO:
		        case SRC_CDDATA:
		            // CD and SD sources use pause and resume commands with no payload, under the
		            // same PLAY-then-PAUSE condition.
		            if(isReqPause) {
			    		voice_previous_playstate = playing_status;
		                if(playing_status == Playing.PLAY)
		                	BroadcastMSG(8458626, (int[])null);		                	
		            }
		            else {
				    	if(playing_status == Playing.PAUSE && voice_previous_playstate == Playing.PLAY) {
		                	BroadcastMSG(8458624, (int[])null);		                	
				    	}
				    }
		            break;
		        case SRC_SD:
		            if(isReqPause) {
			    		voice_previous_playstate = playing_status;
		                if(playing_status == Playing.PLAY)
		                	BroadcastMSG(12259714, (int[])null);		                	
		            }
		            else {
				    	if(playing_status == Playing.PAUSE && voice_previous_playstate == Playing.PLAY) {
		                	BroadcastMSG(12259712, (int[])null);		                	
				    	}
				    }
		            break;
				default:
		            break;
				}
			}
			else {
		    	// With the audio switch on, only Bluetooth sources are paused, with the same logic
		    	// as the Bluetooth group above; every other source is left as it is.
		    	switch (FBIFboundservice.getCurrentSource()) {
		    		case SRC_BackUSB1_BT_A2DP:
		    		case SRC_FrontUSB_BT_A2DP:
		    		case SRC_BackUSB2_BT_A2DP:
		    		case SRC_BT:
				        if(isReqPause){
				    		if(PreferenceManager.getDefaultSharedPreferences(_context).getBoolean("Preference_DefaultHeadset", true))
				    		{
						    	if(mMusicService != null)
						    	{
		                        	try {
			                        	if(mMusicService.isMusicPlaying())
			                        	{
							    			mMusicService.pause();
					    					voice_previous_playstate = Playing.PLAY;
			                        	}
			                        	else
					    					voice_previous_playstate = Playing.PAUSE;		                        		
		                        	} catch (RemoteException e) {
		                        		voice_previous_playstate = Playing.PAUSE;
		                        		e.printStackTrace();
		                        	}		                        	
						    	}
						    	else
				    				voice_previous_playstate = Playing.PAUSE;
				    		}
				    		else
				    		{
				    			voice_previous_playstate = playing_status;
					    		int[] msg_ar_int = new int[3];
					    		msg_ar_int[0] = 1;
					    		BroadcastMSG(4999760, msg_ar_int);		                			    				
				    		}
					    } else {
		                    if(PreferenceManager.getDefaultSharedPreferences(_context).getBoolean("Preference_DefaultHeadset", true))
							{
						    	if(mMusicService != null)
						    	{
		                        	try {
		                        		if(!mMusicService.isMusicPlaying() && voice_previous_playstate == Playing.PLAY)
						    				mMusicService.play();
		                        	} catch (RemoteException e) {
		                        		e.printStackTrace();
		                        	}		                        	
						    	}
							}
					    	else
					    	{
					    		if(playing_status == Playing.PAUSE || playing_status == Playing.UNKNOWN)
					    		{
					    			if(voice_previous_playstate == Playing.PLAY)
					    			{
							    		int[] msg_ar_int = new int[3];
							    		msg_ar_int[0] = 0;
							    		BroadcastMSG(4999760, msg_ar_int);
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
		else {
			// Outside car mode only the local music service is paused. It is resumed only if it
			// was playing at the long click and is not playing now.
			if(isReqPause){
				if(mMusicService != null)
				{
                	try {
						if(mMusicService.isMusicPlaying())
						{
				    		mMusicService.pause();
				    		voice_previous_playstate = Playing.PLAY;
						}
						else
				    		voice_previous_playstate = Playing.PAUSE;
					} catch (RemoteException e) {
				    		voice_previous_playstate = Playing.PAUSE;
						e.printStackTrace();
					}                	
				}
				else
		    		voice_previous_playstate = Playing.PAUSE;
		    }
		    else {
				if(mMusicService != null)
				{
                	try {
						if(!mMusicService.isMusicPlaying() && voice_previous_playstate == Playing.PLAY)
				    		mMusicService.play();
					} catch (RemoteException e) {
						e.printStackTrace();
					}                	
				}				    	
		    }				
		}
    }
	/**
	 * Turns the music service binder into an IMusicService. Clearing it on disconnect makes
	 * VOICE_AudioCtrl skip the music service instead of calling a dead binder.
	 */
	private ServiceConnection osc = new ServiceConnection() {
		public void onServiceConnected(ComponentName classname,IBinder obj) {
			mMusicService = IMusicService.Stub.asInterface(obj);
		}

		public void onServiceDisconnected(ComponentName classname) {
			mMusicService = null;
		}

	} ;
	/**
	 * Handles the three global actions. A car-link broadcast whose OpenLink_Connected extra is
	 * false, or a remote-UI start, closes this activity, and a missing OpenLink_Connected extra
	 * reads as false and also closes. Unlocking while the link is up reapplies the
	 * Preference_Display keep-screen-on choice, which onResume skipped while the keyguard was
	 * showing.
	 */
	private BroadcastReceiver mRecvMP = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("OpenLink")) {
				if (!intent.getExtras().getBoolean("OpenLink_Connected")) {
					finish();
				}
			}
			if (intent.getAction().equals("com.jk.openlink.ACTION.startRemoteUI")) 
				 finish();
			if (android.content.Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
				if (FBIFboundservice.isOpenLinkConnectStatus() == true) {
					SharedPreferences share = PreferenceManager.getDefaultSharedPreferences(_context);
					if(share.getBoolean("Preference_Display", true))
						getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
								WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);	
					else
						getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);	
					return;
				}
			}
		}
	};
	
	/**
	 * Loads the URI into a throwaway ImageView on the calling thread and reports whether a
	 * drawable resulted, so a URI that yields no image gives false.
	 */
	public Boolean CheckUriValid(Uri uri)	{		
		ImageView i = new ImageView(this);
		i.setImageURI(uri);
		return (i.getDrawable() != null) ? true : false;
	}

	//////////////////////////////////
	// Preference
	//////////////////////////////////
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater mi = getMenuInflater();
		mi.inflate(R.menu.menu_homelauncher, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The inflated items are discarded and the list is rebuilt on every open, so Connect or
		// Disconnect matches the current link state.
		menu.clear();
		menu.add(0, R.id.settings, 0, "Preference").setIcon(R.drawable.ic_menu_preferences);
		menu.add(0, R.id.edit, 0, "Edit").setIcon(R.drawable.ic_menu_contentlist);
		// The service may not be bound yet when the menu opens, so a null service shows Connect.
		if (this.FBIFboundservice != null && this.FBIFboundservice.isOpenLinkConnectStatus()) {
			menu.add(0, R.id.menu_disconnect, 0, "Disconnect").setIcon(R.drawable.ic_menu_connect);
		} else {
			menu.add(0, R.id.menu_connect, 0, "Connect").setIcon(R.drawable.ic_menu_connect);
		}
		return true;
	}
	
	@Override
	public void onOptionsMenuClosed(Menu menu) {

	}

	/**
	 * Settings opens the preference screen with request 123. Edit stores PhoneEditMode and
	 * switches every attached page into edit mode, the reverse of onBackPressed. Connect asks the
	 * header icons fragment to connect, and that fragment must be present in the layout under
	 * headericonsFrag. Unknown items return false so the framework can keep looking.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		if (item.getItemId() == R.id.settings) {
			Intent intent = new Intent(this, PreferenceMainActivity.class);
			startActivityForResult(intent, 123);
		} else if (item.getItemId() == R.id.edit) {
			prefer = getSharedPreferences("JK_HomeLauncher", Context.MODE_PRIVATE);
			Editor editor = prefer.edit();
			editor.putBoolean("PhoneEditMode", true);
			editor.commit();
			bPhoneEditMode = true;
			for(int i=0; i<_adapter.getCount(); i++) {
				JK_HomeLauncherPhoneFrag f = getFragmentByPosition(i);
				if (f != null)	{
					f.setInEditMode(true);
				}				
			}
		} else if (item.getItemId() == R.id.menu_disconnect) {
			sendOpenLinkDisconnectMSG();
		} else if (item.getItemId() == R.id.menu_connect) {
			JK_HomeLauncherHeaderIconsFrag frag =  (JK_HomeLauncherHeaderIconsFrag)getSupportFragmentManager().findFragmentById(R.id.headericonsFrag);
			frag.requestConnect();
		} 
		else {
			handled = false;
		}
		return handled;
	}
	/**
	 * Sends a plain global OpenLinkDisconnect broadcast. The menu shows Connect again only after
	 * isOpenLinkConnectStatus reports the change, since onPrepareOptionsMenu reads it on each
	 * open.
	 */
	private void sendOpenLinkDisconnectMSG()
    {
    		Intent intent = new Intent();
    		intent.setAction("OpenLinkDisconnect");
    		if (intent != null)
    			sendBroadcast(intent);
    }

    /**
     * Reports the UI as visible to JK_BKService. If the car link is up, it either holds a dim wake
     * lock for 5000 ms while the keyguard is showing, or applies Preference_Display to the
     * keep-screen-on flag. isFBIFBound is tested first so that FBIFboundservice is not read before
     * the binding exists.
     */
    @Override
    protected void onResume() {
    	super.onResume();
    	JK_BKService.sendIntentUIState(this, true);
    	if (isFBIFBound && FBIFboundservice.isOpenLinkConnectStatus()) {
    		KeyguardManager kgm = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
    		boolean bLocked = kgm.inKeyguardRestrictedInputMode();
    		if (bLocked) {
    			// While locked, keep the screen dimmed-on for a few seconds
    			if (wl_Dim == null) {
    				wl_Dim = mPowerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "SCREEN_DIM_WAKE_LOCK");
    				if (wl_Dim != null && !wl_Dim.isHeld()) {
    					wl_Dim.acquire();
    					Handler handler = new Handler();
    					handler.postDelayed(new Runnable() {
    						public void run() {
    							if (wl_Dim != null && wl_Dim.isHeld()) {
    								wl_Dim.release();
    								wl_Dim = null;
    							}
    						}
    					}, 5000);
    				}
    			}
    		}
    		else if (PreferenceManager.getDefaultSharedPreferences(_context).getBoolean("Preference_Display", true))
    			getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
    					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    		else
    			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    	}
    }

    /**
     * Mirrors onResume so that JK_BKService sees the UI as hidden.
     */
    @Override
    protected void onPause() {
    	super.onPause();
    	JK_BKService.sendIntentUIState(this, false);
    }

    /**
     * Stops the audio-switch timer, sending its closing message if it was running, then releases
     * receivers and bindings. mRecvMP is unregistered only when FBIFboundservice is set, because
     * both receivers are registered only after the FBIF connection; the fields are nulled so a
     * repeat call skips them. The FBIF binding survives a configuration change, when it is handed
     * over through SavedState.
     */
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	setCR_AudioSW(false);
    	if (mRecvMP != null && FBIFboundservice != null) {
    		unregisterReceiver(mRecvMP);
    		mRecvMP = null;
    	}
    	if (mUIReceiver != null) {
    		LocalBroadcastManager.getInstance(_context).unregisterReceiver(mUIReceiver);
    		mUIReceiver = null;
    	}
    	if (mToken != null) {
    		MusicUtil.unbindFromService(mToken);
    		mMusicService = null;
    		mToken = null;
    	}
    	if (!isConfigurationChanging && FBIFConnection != null) {
    		getApplicationContext().unbindService(FBIFConnection);
    		FBIFboundservice = null;
    		isFBIFBound = false;
    	}
    }
    
	/**
	 * Decodes local status messages. SNDID, CATID and CMDID pick the message, and OBJTYPE tells
	 * how OBJCONTENT is typed: 2 int array, 4 byte array, 6 MusicTypeFile, 7 TOCInfo. Matching
	 * messages update playing_status, mute_status or isCarMode for VOICE_AudioCtrl and
	 * LongClickEvent, and unmatched messages change nothing.
	 */
	private BroadcastReceiver mUIReceiver = new BroadcastReceiver() {
		@Override public void onReceive(Context context, Intent intent) {
			Bundle bundle;
			Object obj;
			byte SNDID;
			byte CATID;
			byte CMDID;
			int[] int_array = null;
			byte[] byte_array = null;
			byte OBJTYPE;
			JK_CtlPara.MusicTypeFile mtf = new JK_CtlPara.MusicTypeFile();
			JK_CtlPara.TOCInfo toc = new JK_CtlPara.TOCInfo();
			bundle = intent.getExtras();
			SNDID = bundle.getByte("SNDID");
			CATID = bundle.getByte("CATID");
			CMDID = bundle.getByte("CMDID");
			OBJTYPE = bundle.getByte("OBJTYPE");
			obj = bundle.get("OBJCONTENT");
			// Only the int-array cast is guarded: on failure it prints the error and int_array
			// stays null. The MusicTypeFile and TOCInfo casts are not guarded, and other OBJTYPE
			// values keep the freshly built default objects.
			if (OBJTYPE == 2) {
				try {
					int_array = (int[]) obj;	
				} catch (Exception e) {
					System.out.println("Class Cast Exception Error: BroadcastReceiver {int_array = (int[]) obj;}"+e);
				}
			} else if (OBJTYPE == 6) {
				mtf = (JK_CtlPara.MusicTypeFile) obj;
			} else if (OBJTYPE == 7) {
				toc = (JK_CtlPara.TOCInfo) obj;
			}
			SharedPreferences pre = null;
			// The ids are Java bytes and therefore signed, so values above 127 appear as negative
			// case labels.
			switch (SNDID) {
			case -127:
			case -100:
			case -69:
			case 87:
				// Play mode report of the media sources
				if (CATID == 91) {
			    	switch (CMDID) {
					case -104:
					case 7:
						// play_mode 5 or 21 means PLAY, and 37, -123, -91 or -59 mean PAUSE; any
						// other value leaves playing_status unchanged. When OBJTYPE was not 6, mtf
						// is the fresh default object.
						if (mtf.play_mode == 5 || mtf.play_mode == 21)
							playing_status = Playing.PLAY;
						else if (mtf.play_mode == 37)
							playing_status = Playing.PAUSE;
						else if (mtf.play_mode == -123)
							playing_status = Playing.PAUSE;
						else if (mtf.play_mode == -91)
							playing_status = Playing.PAUSE;
						else if (mtf.play_mode == -59)
							playing_status = Playing.PAUSE;
						break;
			    	}
				}
				break;
			case -95:
				// Car link application on/off
				if (CATID == -95 && CMDID == -95 && OBJTYPE == 4)
				{
					// Only the first byte is read: -76 sets car mode, -60 clears it, and anything
					// else leaves it unchanged. This does not refresh isAudioSWSupported;
					// LongClickEvent reads the preference again before using it.
					byte_array = (byte[]) obj;
					switch(byte_array[0])
					{
					case -76:
						isCarMode = true;
						break;
						
					case -60:
						isCarMode = false;
						break;
					}
				}
				break;
			case 76:
				// Bluetooth music play status
				SRC_TYPE CurrentSource = FBIFboundservice.getCurrentSource();
				boolean bHandsetEnabled;
				if ((CurrentSource == SRC_TYPE.SRC_BT || CurrentSource == SRC_TYPE.SRC_FrontUSB_BT_A2DP ||
						CurrentSource == SRC_TYPE.SRC_BackUSB1_BT_A2DP || CurrentSource == SRC_TYPE.SRC_BackUSB2_BT_A2DP)
						&& CATID == 74) {
			    	switch (CMDID) {
						case 89:
	                        pre = PreferenceManager.getDefaultSharedPreferences(_context);
	                        bHandsetEnabled = pre.getBoolean("Preference_DefaultHeadset", true);	                        
							if(!bHandsetEnabled)
							{
								if(OBJTYPE == 2)
								{
									int_array = (int[]) obj;
									if(int_array[0] == 0)
										playing_status = Playing.PLAY;
									else if(int_array[0] == 1 || int_array[0] == 2)
										playing_status = Playing.PAUSE;
									else if(int_array[0] == 0xFF)
										playing_status = Playing.UNKNOWN;
								}
							}
							break;
			    	}
				}
				break;
			case 80:
			    switch (CATID) {
				case 18:
			    	switch (CMDID) {
					case 1:
						// Only mute is updated: any such message sets MUTEOFF, and obj is cast to
						// TOCInfo whatever OBJTYPE says.
						int[] temp_int = ((JK_CtlPara.TOCInfo) obj).track;
						mute_status = Mute.MUTEOFF;
						break;
					case 12:
						// A first int of 0 clears mute, 1 sets it, and other values leave it
						// unchanged.
						int_array = (int[]) obj;
						if(int_array[0] == 0)
							mute_status = Mute.MUTEOFF;
						else if(int_array[0] == 1)
							mute_status = Mute.MUTEON;
						break;
			    	}
					break;
				case 91:
			    	switch (CMDID) {
					case 18:
						// Reads track slot 11 for mute (0 off, 1 on) and slot 5 for play state (1
						// PLAY, 0 or 2 PAUSE) from the TOCInfo decoded above. 0xFF in slot 5
						// becomes UNKNOWN only when Preference_DefaultHeadset is false, and leaves
						// the state unchanged otherwise.
						int[] temp_int = toc.track;
						if(temp_int[11] == 0)
							mute_status = Mute.MUTEOFF;
						else if(temp_int[11] == 1)
							mute_status = Mute.MUTEON;
						if(temp_int[5] == 1)
							playing_status = Playing.PLAY;
						else if(temp_int[5] == 0 || temp_int[5] == 2)
							playing_status = Playing.PAUSE;
						else if(temp_int[5] == 0xFF)
						{
	                        pre = PreferenceManager.getDefaultSharedPreferences(_context);
	                        bHandsetEnabled = pre.getBoolean("Preference_DefaultHeadset", true);	                        
							if(!bHandsetEnabled)
								playing_status = Playing.UNKNOWN;
						}						
						break;
			    	}
					break;
			    }
				break;
			}
			// Runs after every message, whichever branch handled it, if any.
			if (mtf != null) {
				mtf.clear();
			}
			bundle.clear();
		}
	};
}
