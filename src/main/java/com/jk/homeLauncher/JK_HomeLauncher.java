/*
 * Runs the home-launcher screen, a four-page swipeable pager with page indicator buttons, and
 * keeps the page fragments fed with source or media labels, scrolling track text, album art, clock
 * and battery state. It binds to the local FBIF service through the application context and hands
 * that binding to the next instance across configuration changes. Once the binding is ready,
 * onFBIFServiceConnected binds the music service and registers the receivers whose handlers push
 * updates into the fragments. A long press pauses or mutes the current audio source, launches
 * voice control, and restores playback from the shared state fields when the result returns.
 * do_before_finish or onDestroy releases the receivers, timer and bindings.
 */
package com.jk.homeLauncher;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.jfeinstein.jazzyviewpager.JazzyViewPager;
import com.jk.FBIFService.FBIFBoundService;
import com.jk.audioPlayer.JK_Media_Infos;
import com.jk.global.Constants;
import com.jk.global.Constants.SRC_TYPE;
import com.jk.musicplayer.IMusicService;
import com.jk.musicplayer.MusicService;
import com.jk.musicplayer.MusicUtil;
import com.jk.openlink.R;
import com.jk.openlink.controller.JK_BKService;
import com.jk.openlink.controller.JK_CtlPara;
import com.jk.openlink.controller.JK_Log;
import com.jk.openlink.preference.PreferenceMainActivity;
import com.jk.openlink.remotectlui.JK_Vibrator;
import com.jk.openlink.voicectrl.JK_Voice;
import com.jk.tools.AlbumArtUtils;
import com.jk.tools.DecodeDrawable;
import com.jk.tools.ServiceUtils;
import com.jk.tools.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class JK_HomeLauncher extends FragmentActivity implements JK_HomeLauncherHeaderIconsFrag.FBIFBoundServiceIsBindListener {
	/**
	 * Request codes for child activities; onActivityResult dispatches on these, on REQ_VOICECTRL,
	 * and on the literal 123 used for the preference screen.
	 */
	public static final int REQ_HOMELAUNCHER = 142;
	public static final int REQ_HOMELAUNCHER_PHONE = 143;
	/**
	 * Message codes for uiHandler; its handleMessage acts on MSG_NEXTAUDIO, MSG_PREVAUDIO and
	 * MSG_MEDIA_BITMAP and ignores any other code.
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
	private static final int MSG_MARQUEE_INIT = 12;
	public static final int REQ_VOICECTRL = 129;
	/**
	 * Action of the local broadcast that onStatusChange listens for to switch the fragments' label
	 * between SOURCE and MEDIA.
	 */
	public static final String OPENLINKSTATUS = "OpenLinkStatus";
	/**
	 * Default-preferences key holding the last selected pager page; onPageSelected writes it and
	 * setUpView reads it back on the next create.
	 */
	private static final String STATUS_HOMELAUNCHER_PAGENO = "HomeLauncher PageNo";
	public static final int REQ_HOMELAUNCHER_APPS = 144;
	
	private PowerManager mPowerManager;	
	private ImageButton _pageIndicator1, _pageIndicator2, _pageIndicator3,  _pageIndicator4;
	/**
	 * Battery values cached by mRecvMP from ACTION_BATTERY_CHANGED and read back through
	 * getBatteryLevel, chkBatteryCharging and chkBatteryUnknown.
	 */
	private int _iBatteryLevel = 0;
	private boolean _bBatteryCharging = false;
	private boolean _bBatteryUnknown = false;
	/**
	 * Set when LongClickEvent launches voice control and cleared in onActivityResult, so a second
	 * long press cannot start another voice activity while one is open.
	 */
	private boolean Voice_activated = false;
	/**
	 * Copied from the "BT Audio Switch" flag by initCR_AudioSW; it selects which branch
	 * VOICE_AudioCtrl takes and whether the repeating audio-switch broadcast is used.
	 */
	private boolean isAudioSWSupported = false;
	/**
	 * These enums are saved and passed between activities by ordinal, so reordering their
	 * constants changes what stored or passed values mean.
	 */
	private enum Playing { PLAY, PAUSE, STOP, UNKNOWN }
	private enum Mute { MUTEON, MUTEOFF }
	private enum A2DPStatus { OFF, ON }
	/**
	 * playing_status and mute_status follow the state reported through mUIReceiver; the
	 * voice_previous fields hold the state seen just before voice control paused or muted, so the
	 * resume step only restarts what was actually playing.
	 */
	private  Playing playing_status = Playing.STOP;
	private Playing voice_previous_playstate = Playing.PAUSE;
	private  Mute mute_status = Mute.MUTEOFF;
	private Mute voice_previous_mute_status = Mute.MUTEOFF;
	/**
	 * Non-null only while the audio-switch broadcast repeats; setCR_AudioSW creates and cancels
	 * it.
	 */
	private Timer audioSWTimer = null;
	/**
	 * Remote music-service interface set by osc on connect and cleared on disconnect or unbind;
	 * every use null-checks it.
	 */
	private IMusicService mMusicService = null;
	private JK_Media_Infos _jk_Media_Infos;
	/**
	 * The activity itself, used wherever a Context is needed, including inside the anonymous
	 * receivers.
	 */
	private Context _context = this;


	
	
	private JazzyViewPager _homeViewPager;
	private JK_HomeLauncherViewPagerAdapter _adapter;
	private SharedPreferences _default_prefs;

	private enum OPStatus{OFF, ON}
	OPStatus CurrentOP = OPStatus.OFF;
	
	/**
	 * Static, so it is shared by every instance: true from onStop until the next onStart.
	 */
	public static boolean _onStop = false;
	
	private FrameLayout _fl_menu_btn;
	
	/**
	 * Weak references to the four page fragments, filled by onAttachFragment and searched by
	 * getFragmentOfHomeLauncher, so detached fragments can be collected.
	 */
	List<WeakReference<Fragment>> fragList = new ArrayList<WeakReference<Fragment>>();
	/**
	 * True on a fresh create so onWindowFocusChanged runs the slide-in animation once; onCreate
	 * clears it when restoring saved state, so the pager is shown at once without the animation.
	 */
	boolean bPlayAnimation = true;
	private Handler uiHandler;	
	private MusicUtil.ServiceToken mToken;
	private PowerManager.WakeLock wl_Dim = null;
	/**
	 * clearBitmapInfo sets this to false on its first call, so the placeholder art is pushed from
	 * there at most once per instance.
	 */
	private boolean isBitmapClearable = true;
	
	/**
	 * FBIF binding state; isFBIFBound is true between onServiceConnected and either
	 * onServiceDisconnected or the unbind in onDestroy. All three are passed to the next instance
	 * through SavedState.
	 */
	private ServiceConnection FBIFConnection;
	private FBIFBoundService FBIFboundservice;
	boolean isFBIFBound = false;
	
	/**
	 * Set only in onRetainCustomNonConfigurationInstance; onDestroy reads it to keep the FBIF
	 * binding alive for the next instance.
	 */
	private boolean isConfigurationChanging = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homelaunchermain);	
		
		
		
		//Catch FBIF Service
        final SavedState savedState =(SavedState) getLastCustomNonConfigurationInstance();
		if(savedState != null ) {
			FBIFConnection = savedState.FBIFConnection;
			FBIFboundservice = savedState.FBIFboundservice;
			isFBIFBound = savedState.isFBIFBound;
		}else{
			isFBIFBound = false;
		}
		
		// A handed-over binding will not fire onServiceConnected again, so the connected step is
		// run directly; otherwise a fresh binding is started and the callback runs it later.
		// Fragment lookups that find nothing at this point are skipped.
		if(isFBIFBound && FBIFConnection!=null )
			onFBIFServiceConnected();
		else
			initFBIFConnection();		
		initHandler();
		Bundle b  = getIntent().getExtras();
		// When restored, all four states come from onSaveInstanceState. Mute.values() is [MUTEON,
		// MUTEOFF], so a stored 0 gives MUTEON and the default ordinal 1 gives MUTEOFF.
		if(savedInstanceState != null)
		{
			mute_status =  Mute.values()[savedInstanceState.getInt("Mute Volume", Mute.MUTEOFF.ordinal())];
			voice_previous_mute_status = Mute.values()[savedInstanceState.getInt("Previous Mute Volume", Mute.MUTEOFF.ordinal())];		
			playing_status = Playing.values()[savedInstanceState.getInt("Playing Song", Playing.STOP.ordinal())];
			voice_previous_playstate =  Playing.values()[savedInstanceState.getInt("Previous Playing Song", Playing.STOP.ordinal())];	
			bPlayAnimation = false;
		}
		else
		{
			// On a fresh launch the current mute and play states come from the launching intent,
			// under the same keys this class itself uses when it starts its child activities.
			if(b!= null)
			{
				mute_status = Mute.values()[b.getInt("Mute Volume", Mute.MUTEOFF.ordinal())];				
				playing_status = Playing.values()[b.getInt( "Playing Song", Playing.STOP.ordinal())];
			}

			
		}
		// The preferences must be loaded before setUpView, which reads the saved page number from
		// them.
		_default_prefs = PreferenceManager.getDefaultSharedPreferences(_context);
		setUpView();		
		// Starts the background service before the resources and listeners are set up, so it runs
		// even if the FBIF binding never completes.
		startOPService();	
		initResources();
		getSavedDatas();
		setTab();
		
		Utils.initBackground(this, this.findViewById(R.id.homelaunchermain)); 

		
	}
	
	
	
	/**
	 * Keeps the token so that do_before_finish or onDestroy can unbind. osc receives the service
	 * and refreshes artwork and scrolling text.
	 */
	public  void bindMusicUtil(){
		mToken = MusicUtil.bindToService(getLocalClassName(),this, osc);
	}
	/**
	 * Binds through the application context, so the binding is not owned by this activity instance
	 * and can survive into the next one; onDestroy unbinds through the same context.
	 * BIND_AUTO_CREATE starts the service if it is not running.
	 */
	private void initFBIFConnection(){
		FBIFConnection = new ServiceConnection() {
	        public void onServiceConnected(ComponentName className, IBinder service) {
	             // Bound to FBIFBoundService; cast the IBinder and get the service instance
	             FBIFBoundService.MyLocalBinder binder = (FBIFBoundService.MyLocalBinder) service;
	             FBIFboundservice = binder.getService();
	             isFBIFBound = true;
	            onFBIFServiceConnected();
	        }

			@Override
			public void onServiceDisconnected(ComponentName className) {
				isFBIFBound = false;
				onFBIFServiceDisconnected();
			}
		};
		Intent intent = new Intent(this, FBIFBoundService.class);
		getApplicationContext().bindService(intent, FBIFConnection, Context.BIND_AUTO_CREATE);
	}
	/**
	 * Runs once the FBIF service is reachable. The music binding, the audio-switch flag (read only
	 * while connected), the label and the receivers all depend on the service, so the receivers
	 * are registered here and not in onCreate. Handlers that call the service therefore never run
	 * before it exists. The header fragment is told last.
	 */
	private void onFBIFServiceConnected(){
		bindMusicUtil();
		if (FBIFboundservice.isOpenLinkConnectStatus())
			initCR_AudioSW();
		if(FBIFboundservice.isOpenLinkConnectStatus()){
			setHomeLauncherFragSourceMediaText("SOURCE");
		}else{
			setHomeLauncherFragSourceMediaText("MEDIA");
		}
		initReceivers();
		setHomeLauncherFragSrcScrollingInfoText(GetSrcScrollingInfo());
		
		final JK_HomeLauncherHeaderIconsFrag frag = (JK_HomeLauncherHeaderIconsFrag) getSupportFragmentManager().findFragmentById(R.id.headericonsFrag);
		// The header fragment is expected to be declared in the layout; a missing one would throw
		// here.
		frag.onFBIFBoundServiceConnected();	
	}

	
	private void onFBIFServiceDisconnected(){
		final JK_HomeLauncherHeaderIconsFrag frag = (JK_HomeLauncherHeaderIconsFrag) getSupportFragmentManager().findFragmentById(R.id.headericonsFrag);
		frag.onFBIFServiceDisconnected();	
	}
	
	/**
	 * The adapter needs the pager view, so the view is found first. The saved page is restored, so
	 * a stored 2 reopens the third page. When no animation is due, the pager is made visible at
	 * once; otherwise ViewPagerVisible shows it later.
	 */
	private void setUpView() {
		_homeViewPager = (JazzyViewPager) findViewById(R.id.homeViewPager);
		_adapter = new JK_HomeLauncherViewPagerAdapter(getApplicationContext(), getSupportFragmentManager(), _homeViewPager);
		_homeViewPager.setAdapter(_adapter);	
		int pageno = _default_prefs.getInt(STATUS_HOMELAUNCHER_PAGENO, 0);
		_homeViewPager.setCurrentItem(pageno);
		_homeViewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.CubeOut);
		if (!bPlayAnimation)
			_homeViewPager.setVisibility(View.VISIBLE);
	}
	
	/**
	 * startService returns null when no matching service exists; that case is only logged and the
	 * screen carries on.
	 */
	private void startOPService(){
		Intent intentBKService = new Intent(this, JK_BKService.class);
		ComponentName BKservice = startService(intentBKService);
		if(BKservice == null){
			JK_Log.e("service not start");
		}
	}
	
	/**
	 * The indicators start with the first one lit; btnAction in onResume later lights the one for
	 * the restored page. The on-screen menu button is shown only on API 14 and later when the
	 * device has no hardware menu key.
	 */
	@SuppressLint("NewApi")
	private void initResources() {

		_pageIndicator1 = (ImageButton) findViewById(R.id.btn1);
		_pageIndicator2 = (ImageButton) findViewById(R.id.btn2);
		_pageIndicator3 = (ImageButton) findViewById(R.id.btn3);
		_pageIndicator4 = (ImageButton) findViewById(R.id.btn4);
		
		_pageIndicator1.setImageDrawable(getResources().getDrawable(R.drawable.mark_page_on));
		_pageIndicator2.setImageDrawable(getResources().getDrawable(R.drawable.mark_page_off));
		_pageIndicator3.setImageDrawable(getResources().getDrawable(R.drawable.mark_page_off));
		_pageIndicator4.setImageDrawable(getResources().getDrawable(R.drawable.mark_page_off));
		
		if ( Build.VERSION.SDK_INT >= 14 ) 
		{
			if (!ViewConfiguration.get(this).hasPermanentMenuKey()) 
			{
				_fl_menu_btn = (FrameLayout) findViewById(R.id.fl_menu_btn);
				_fl_menu_btn.setVisibility(View.VISIBLE);
			}
		}	
		
	}
	

	
	
	private void initReceivers() {
		// The FBIF and status actions arrive through LocalBroadcastManager. The rest are
		// system-wide broadcasts; the app's own OpenLink actions come only from holders of its
		// broadcast permission.
		IntentFilter fbif_filter = new IntentFilter("android.jvc.service.fbif");		
		// mUIReceiver handles framed messages that carry sender, category and command bytes plus a
		// typed payload.
		LocalBroadcastManager.getInstance(this).registerReceiver(mUIReceiver, fbif_filter);
		registerReceiver(mRecvMP, new IntentFilter("action.MPUpdateUI.MediaInfos"));
		registerReceiver(mRecvMP, new IntentFilter("action.MPUpdateUI.MediaBitmap"));
		// TIME_TICK arrives each minute and refreshes the clocks. BATTERY_CHANGED is a sticky
		// broadcast, so the current battery state is delivered as soon as the receiver is
		// registered.
		registerReceiver(mRecvMP, new IntentFilter(Intent.ACTION_TIME_TICK));
		registerReceiver(mRecvMP, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		registerReceiver(mRecvMP, new IntentFilter("OpenLink"), Constants.BROADCAST_PERMISSION, null);
		registerReceiver(mRecvMP, new IntentFilter("com.jk.openlink.ACTION.startRemoteUI"), Constants.BROADCAST_PERMISSION, null);
		registerReceiver(mRecvMP, new IntentFilter(Intent.ACTION_USER_PRESENT));

		LocalBroadcastManager.getInstance(this).registerReceiver(onStatusChange, new IntentFilter(OPENLINKSTATUS));
	}
	
	/**
	 * The page change listener writes the selected page with commit, which is synchronous, and
	 * then updates the indicators. The scroll callbacks are left empty.
	 */
	private void setTab() {
		_homeViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {			
			@Override
			public void onPageSelected(int position) {
				SharedPreferences.Editor editor = _default_prefs.edit();
				editor.putInt(STATUS_HOMELAUNCHER_PAGENO, position);
				editor.commit();
				
				btnAction(position);				
			}			
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}
	
	/**
	 * Lights exactly one of the four indicators for positions 0 to 3; any other position leaves
	 * them as they are.
	 */
	private void btnAction(int action) {
		
		switch (action) {
		case 0:
			
			_pageIndicator1.setImageDrawable(getResources().getDrawable(R.drawable.mark_page_on));
	        _pageIndicator2.setImageDrawable( getResources().getDrawable(R.drawable.mark_page_off ));
	        _pageIndicator3.setImageDrawable( getResources().getDrawable(R.drawable.mark_page_off ));
	        _pageIndicator4.setImageDrawable( getResources().getDrawable(R.drawable.mark_page_off ));
			break;
		case 1:			
			_pageIndicator1.setImageDrawable(getResources().getDrawable(R.drawable.mark_page_off));
	        _pageIndicator2.setImageDrawable( getResources().getDrawable(R.drawable.mark_page_on ));
	        _pageIndicator3.setImageDrawable( getResources().getDrawable(R.drawable.mark_page_off ));
	        _pageIndicator4.setImageDrawable( getResources().getDrawable(R.drawable.mark_page_off ));
			break;
		case 2:			
			_pageIndicator1.setImageDrawable(getResources().getDrawable(R.drawable.mark_page_off));
	        _pageIndicator2.setImageDrawable( getResources().getDrawable(R.drawable.mark_page_off ));
	        _pageIndicator3.setImageDrawable( getResources().getDrawable(R.drawable.mark_page_on ));
	        _pageIndicator4.setImageDrawable( getResources().getDrawable(R.drawable.mark_page_off ));
			break;
		case 3:
			_pageIndicator1.setImageDrawable(getResources().getDrawable(R.drawable.mark_page_off));
	        _pageIndicator2.setImageDrawable( getResources().getDrawable(R.drawable.mark_page_off ));
	        _pageIndicator3.setImageDrawable( getResources().getDrawable(R.drawable.mark_page_off ));
	        _pageIndicator4.setImageDrawable( getResources().getDrawable(R.drawable.mark_page_on ));			
			break;					
		default:
			break;
		}
	}
	
	/**
	 * Only the four page classes are recorded, matched by exact class, so the header fragment and
	 * any subclass are ignored.
	 */
	@Override
	public void onAttachFragment(Fragment fragment) {
	    if(fragment.getClass() == JK_HomeLauncher1.class ||
	       fragment.getClass() == JK_HomeLauncher2.class ||
	       fragment.getClass() == JK_HomeLauncher3.class ||
	       fragment.getClass() == JK_HomeLauncher4.class ){
	        fragList.add(new WeakReference<Fragment>(fragment));           
	    }
	}

	
	/**
	 * Maps a page index to its fragment class, with out-of-range indexes falling back to the first
	 * page. It then scans the recorded references and returns the last live match, or null if that
	 * page has not been attached yet; every caller null-checks the result.
	 */
	public Fragment getFragmentOfHomeLauncher(int position) {
		Class<?> c;
		switch (position) {
		case 0:
			c = JK_HomeLauncher1.class;
			break;
		case 1:
			c = JK_HomeLauncher2.class;
			break;
		case 2:
			c = JK_HomeLauncher3.class;
			break;
		case 3:
			c = JK_HomeLauncher4.class;
			break;
		default:
			c = JK_HomeLauncher1.class;
			break;
		}
		    	
		Fragment ret = null;
		
		for(WeakReference<Fragment> ref : fragList){    
			Fragment f = ref.get();
			if(f != null){
				if(f.getClass() ==  c){
					ret = f;
				}
			}
			else
			{
				fragList.remove(f);
			}
	    }
		return ret;
	}
	
	
	/**
	 * Runs only when voice control is not already active and the FBIF service object exists. When
	 * connected, it vibrates, re-reads the audio-switch flag, pauses or mutes the current source
	 * through VOICE_AudioCtrl, and launches voice mode 1 with two routing extras. When not
	 * connected, it pauses local music and launches voice mode 0.
	 */
	public void LongClickEvent() {
		if(!Voice_activated && FBIFboundservice != null)
			if(FBIFboundservice.isOpenLinkConnectStatus())
			{
				if(!Voice_activated)
				{
					JK_Vibrator.vibrator(JK_Vibrator.VIBRATOR_TYPE.LONGCLICK_DOWN, _context);
					initCR_AudioSW();
					VOICE_AudioCtrl(true);
					Voice_activated = true;
					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(_context);
					Intent intent = new Intent(_context, JK_Voice.class);					
					intent.putExtra("Voice Mode", 1);
					AudioManager am = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
					SRC_TYPE cs = FBIFboundservice.getCurrentSource();
					A2DPStatus CurrentA2DP;
					// Example: with the audio switch enabled, A2DP on, source SRC_BT and
					// Preference_DefaultHeadset true, the intent carries Voice Is BT true and
					// Voice Search 0. The same setup with a tuner source gives Voice Search 1.
					if(am.isBluetoothA2dpOn()){
						CurrentA2DP = A2DPStatus.ON;
					}
					else{
						CurrentA2DP = A2DPStatus.OFF;
					}
					// With the audio switch, the repeating broadcast starts before the voice
					// activity opens; onActivityResult stops it when voice control returns.
					if(getAudioSWSupport() && CurrentA2DP == A2DPStatus.ON){
						setCR_AudioSW(true);
						intent.putExtra("Voice Is BT", true);
						if((cs == SRC_TYPE.SRC_BT || cs == SRC_TYPE.SRC_FrontUSB_BT_A2DP || cs == SRC_TYPE.SRC_BackUSB1_BT_A2DP  || cs == SRC_TYPE.SRC_BackUSB2_BT_A2DP) && CurrentA2DP == A2DPStatus.ON){
							if(prefs.getBoolean("Preference_DefaultHeadset", true)){
								intent.putExtra("Voice Search", 0);
							}
							else{
								intent.putExtra("Voice Search", 1);
							}
						}
						else
							intent.putExtra("Voice Search", 1);
					}
					else{
						// Without the audio switch, the BT flag is set only when the current
						// source is one of the four BT sources and A2DP is on.
						if((cs == SRC_TYPE.SRC_BT || cs == SRC_TYPE.SRC_FrontUSB_BT_A2DP || cs == SRC_TYPE.SRC_BackUSB1_BT_A2DP  || cs == SRC_TYPE.SRC_BackUSB2_BT_A2DP) && CurrentA2DP == A2DPStatus.ON){
							intent.putExtra("Voice Is BT", true);
							if(prefs.getBoolean("Preference_DefaultHeadset", true)){
								intent.putExtra("Voice Search", 0);
							}
							else{
								intent.putExtra("Voice Search", 1);
							}
						}
						else{
							intent.putExtra("Voice Is BT", false);
							intent.putExtra("Voice Search", 1);
						}
					}		
					// The pause or mute is undone, and Voice_activated is cleared, only in
					// onActivityResult for REQ_VOICECTRL.
					startActivityForResult(intent, REQ_VOICECTRL);
				}
			}
			else
			{
				if(!Voice_activated)
				{
					JK_Vibrator.vibrator(JK_Vibrator.VIBRATOR_TYPE.LONGCLICK_DOWN, _context);
					VOICE_AudioCtrl(true);
					Voice_activated = true;
					Intent intent = new Intent(_context, JK_Voice.class);					
					intent.putExtra("Voice Mode", 0);	
					startActivityForResult(intent, REQ_VOICECTRL);
				}
			}
	}
	/**
	 * Enabling cancels any earlier timer so only one runs, then sends value 1 immediately and
	 * every 4000 ms on the timer's own thread. Disabling acts only if a timer exists: it cancels
	 * the timer and sends value 0 once, so calling it again, as the cleanup paths do, sends
	 * nothing more.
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
			final TimerTask task = new TimerTask() {
				@Override
				public void run() {
					BroadcastMSG(5258035, new byte[] { 1/* Set On */});					
				}
			};
			audioSWTimer = new Timer();
			audioSWTimer.scheduleAtFixedRate(task, 0, 4000);
		}
		else if(!isEnable)
		{
			if(audioSWTimer != null)
			{
				audioSWTimer.cancel();
				audioSWTimer.purge();
				BroadcastMSG(5258035, new byte[] { 0/* Set Off */});				
				audioSWTimer = null;
			}
		}
	}
	
	
	/**
	 * Both overloads send a global broadcast to the background service with the command under
	 * CMDKEY and the payload under OBJCONTENT. Call sites cast a bare null to int[] because a
	 * plain null would match both overloads and not compile.
	 */
	private void BroadcastMSG(int cmd, int[]obj)
	{
		Intent srv_intent = new Intent("android.jvc.bkservice");
		srv_intent.putExtra("CMDKEY", cmd);
		srv_intent.putExtra("OBJCONTENT", obj);
		sendBroadcast(srv_intent);
	}
	/*BroadcastMSG with byte*/
	private void BroadcastMSG(int cmd, byte[]obj)
	{
		Intent srv_intent = new Intent("android.jvc.bkservice");
		srv_intent.putExtra("CMDKEY", cmd);
		srv_intent.putExtra("OBJCONTENT", obj);
		sendBroadcast(srv_intent);
	}
	/**
	 * Reads a separately named preference file in private mode, not the default preferences used
	 * elsewhere in this class.
	 */
	private void initCR_AudioSW(){
		SharedPreferences settings = getSharedPreferences("Preference", 0);
		if(settings.getBoolean("BT Audio Switch", false))
			isAudioSWSupported = true;
		else
			isAudioSWSupported = false;
	}
	private boolean getAudioSWSupport(){
		return isAudioSWSupported;
	}
	
	/**
	 * Called with true before voice control starts and with false when it ends. Each branch
	 * records the state before pausing or muting, and on resume acts only if the state now shows
	 * paused or muted and the recorded state was playing or unmuted. As a result, audio the user
	 * had already stopped stays stopped.
	 */
	private void VOICE_AudioCtrl(boolean isReqPause)
	{
		if(FBIFboundservice.isOpenLinkConnectStatus())
		{			
			// Without the audio switch, every source group is handled. With it, the else branch
			// below handles only the BT sources and leaves the others untouched.
			if(!getAudioSWSupport())
			{
				final SRC_TYPE src = FBIFboundservice.getCurrentSource();		
				switch(src)
				{
					case  SRC_TunerFMLO:
					case  SRC_TunerSW1:
					case  SRC_TunerSW2:
					case  SRC_TunerAM:
					case  SRC_TunerFM:
					case  SRC_TunerHDAM:
					case  SRC_TunerHDFM:	
					case  SRC_TunerDAB:
					case  SRC_JBus_HDAM:
					case  SRC_JBus_HDFM:
					case  SRC_JBus_XM:
					case  SRC_JBus_SAT:
					case  SRC_JBus_SIRIUS:
					case  SRC_JBus_CDCHANGER:
					case  SRC_JBus_EXTIN:
					case  SRC_AuxIn:
					case  SRC_SXM:
					case  SRC_PANDORA:
					case  SRC_IHEARTRADIO:
						{
							// Broadcast sources are muted, not paused. If the user had muted
							// already, the recorded MUTEON blocks the unmute afterwards.
							if(isReqPause)
							{
								voice_previous_mute_status = mute_status;
								if(mute_status == Mute.MUTEOFF)
								{
									int[] msg_ar_int = new int[3];
									msg_ar_int[0] = 1;
									BroadcastMSG(5247235, msg_ar_int);	
								}
							}
							else
							{
								if(mute_status == Mute.MUTEON  && voice_previous_mute_status == Mute.MUTEOFF)
								{
									int[] msg_ar_int = new int[3];
									msg_ar_int[0] = 0;
									BroadcastMSG(5247235, msg_ar_int);	
								}
							}
						}
						break;
					// Front and first rear USB storage. The resume payload's first element is 1
					// here, while the BackUSB2 groups below send 2 with the same command.
					case  SRC_FrontUSB_MassStorage:
					case  SRC_BackUSB1_MassStorage:
					case  SRC_FrontUSB_SPECIAL:					
					case  SRC_BackUSB1_SPECIAL:
						{
							if(isReqPause)					
							{
								voice_previous_playstate = playing_status;
								if(playing_status == Playing.PLAY)
								{
									BroadcastMSG(5706114, (int[])null);	
								}
							}
							else
							{
								if(playing_status == Playing.PAUSE  && voice_previous_playstate == Playing.PLAY)
								{
									int[] msg_ar_int = new int[3];
									msg_ar_int[0] = 1;
									BroadcastMSG(5706112, msg_ar_int);
								}
							}	
						}
						break;
					case SRC_FrontUSB_iPodHeadUnit:
					case SRC_FrontUSB_iPodMode:
					case SRC_BackUSB1_iPodHeadUnit:
					case SRC_BackUSB1_iPodMode:
						
						// The head-unit and mode iPod sources use their own pause and resume
						// command pair with the same guards as the USB storage group.
						if(isReqPause)					
						{
							voice_previous_playstate = playing_status;
							if(playing_status == Playing.PLAY)
							{
								BroadcastMSG(10228098, (int[])null);									
							}
						}
						else
						{
							if(playing_status == Playing.PAUSE  && voice_previous_playstate == Playing.PLAY)
							{
								int[] msg_ar_int = new int[3];
								msg_ar_int[0] = 1;
								BroadcastMSG(10228096, msg_ar_int);
							}
						}						
						break;
						
					case SRC_FrontUSB_iPodAppMode:
					case SRC_BackUSB1_iPodAppMode:
					case SRC_BackUSB2_iPodAppMode:
						if(isReqPause)					
						{
							voice_previous_playstate = playing_status;
							if(playing_status == Playing.PLAY)
							{
								BroadcastMSG(10228098, (int[])null);									
							}
						}
						else
						{
							if(playing_status == Playing.PAUSE  && voice_previous_playstate == Playing.PLAY)
							{
								int[] msg_ar_int = new int[3];
								msg_ar_int[0] = 1;
								BroadcastMSG(10228096, msg_ar_int);
							}
						}

						break;
					case  SRC_BackUSB2_MassStorage:
					case  SRC_BackUSB2_SPECIAL:
						{

							if(isReqPause)					
							{
								voice_previous_playstate = playing_status;
								if(playing_status == Playing.PLAY)
								{
									BroadcastMSG(5706114, (int[])null);
								}
							}
							else
							{
								if(playing_status == Playing.PAUSE  && voice_previous_playstate == Playing.PLAY)
								{
									int[] msg_ar_int = new int[3];
									msg_ar_int[0] = 2;
									BroadcastMSG(5706112, msg_ar_int);
								}
							}
						}
						break;
					case SRC_BackUSB2_iPodHeadUnit:
					case SRC_BackUSB2_iPodMode:
						if(isReqPause)					
						{
							voice_previous_playstate = playing_status;
							if(playing_status == Playing.PLAY)
							{
								BroadcastMSG(10228098, (int[])null);
							}
						}
						else
						{
							if(playing_status == Playing.PAUSE  && voice_previous_playstate == Playing.PLAY)
							{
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
						{			
							if(isReqPause)					
							{							
								// With Preference_DefaultHeadset true, BT audio is controlled
								// through the local music service. If it is playing it is paused
								// and PLAY is recorded. A missing service or a remote failure
								// records PAUSE, so nothing is restarted later. With the
								// preference false, a command broadcast is sent instead.
								SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(_context);
				
								if(prefs.getBoolean("Preference_DefaultHeadset", true)){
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
									}else{
										voice_previous_playstate = Playing.PAUSE;
									}
								}else{
									voice_previous_playstate = playing_status;
									int[] msg_ar_int = new int[3];
									msg_ar_int[0] = 1;
									BroadcastMSG(4999760, msg_ar_int);
								}
							}
							else
							{
								SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(_context);									
								if(prefs.getBoolean("Preference_DefaultHeadset", true)){
									if(mMusicService != null)
									{
										try {
											if(mMusicService.isMusicPlaying() == false && voice_previous_playstate == Playing.PLAY)
												mMusicService.play();
										} catch (RemoteException e) {
											e.printStackTrace();
										}
									}
								}else{
									// UNKNOWN also counts as paused here, because the cmd 89
									// report in mUIReceiver sets UNKNOWN for a status of 255 when
									// the headset preference is off.
									if((playing_status == Playing.PAUSE ||playing_status == Playing.UNKNOWN)  && voice_previous_playstate == Playing.PLAY)
									{
										int[] msg_ar_int = new int[3];
										msg_ar_int[0] = 0;
										BroadcastMSG(4999760, msg_ar_int);
									}
								}
							}
						}
						break;	
					// CD sources send their pause or resume command with no payload, using the
					// same guards as the other groups.
					case  SRC_CDAUDIO:	
					case  SRC_CDDATA:
						{
							if(isReqPause)					
							{
								voice_previous_playstate = playing_status;
								if(playing_status == Playing.PLAY)
									BroadcastMSG(8458626, (int[])null);	
							}
							else
							{
								if(playing_status == Playing.PAUSE  && voice_previous_playstate == Playing.PLAY)
								{
									BroadcastMSG(8458624, (int[])null);		
								}
							}	
						}
						break;
					case SRC_SD:
						if(isReqPause)					
						{
							voice_previous_playstate = playing_status;
							if(playing_status == Playing.PLAY)
								BroadcastMSG(12259714, (int[])null);
						}
						else
						{
							if(playing_status == Playing.PAUSE  && voice_previous_playstate == Playing.PLAY)
							{
								BroadcastMSG(12259712, (int[])null);	
							}
						}
						break;						
					default:
						break;
				}			
			}
			else
			{
				// With the audio switch active, only the BT sources are paused and resumed, using
				// the same logic as the BT branch above.
				final SRC_TYPE src = FBIFboundservice.getCurrentSource();
				switch(src)
				{
					case SRC_BackUSB2_BT_A2DP:
					case SRC_BackUSB1_BT_A2DP:
					case SRC_FrontUSB_BT_A2DP:
					case SRC_BT:					
						{
							if(isReqPause)					
							{							
								SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(_context);									
								if(prefs.getBoolean("Preference_DefaultHeadset", true)){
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
									}else{
										voice_previous_playstate = Playing.PAUSE;
									}
								}else{
									voice_previous_playstate = playing_status;
									int[] msg_ar_int = new int[3];
									msg_ar_int[0] = 1;
									BroadcastMSG(4999760, msg_ar_int);
								}
							}
							else
							{
								SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(_context);									
								if(prefs.getBoolean("Preference_DefaultHeadset", true)){
									if(mMusicService != null)
									{
										try {
											if(mMusicService.isMusicPlaying() == false && voice_previous_playstate == Playing.PLAY)
												mMusicService.play();
										} catch (RemoteException e) {
											e.printStackTrace();
										}
									}
								}else{
									if((playing_status == Playing.PAUSE ||playing_status == Playing.UNKNOWN)  && voice_previous_playstate == Playing.PLAY)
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
		}else { 
			if(isReqPause)					
			{
				if(mMusicService != null){ 
					try {
						if(mMusicService.isMusicPlaying()) {
							mMusicService.pause();
							voice_previous_playstate = Playing.PLAY;
						}else{
							voice_previous_playstate = Playing.PAUSE;
						}							
					} catch (RemoteException e) {
						voice_previous_playstate = Playing.PAUSE;
						e.printStackTrace();
					}
				}
				else {
					voice_previous_playstate = Playing.PAUSE;
				}
			}else{
				if(mMusicService != null){
					try {
						if(mMusicService.isMusicPlaying() == false && voice_previous_playstate == Playing.PLAY)
							mMusicService.play();
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	
	/**
	 * The preference value "Default" is replaced by a fixed package name. Any exception from the
	 * lookup or the launch is caught and ignored, so the button then does nothing.
	 */
	public void OnButtonNaviClick(View view) {
		final PackageManager pm = getPackageManager();
		Intent launchIntent = null;
		try {
			String packageName = _default_prefs.getString("Preference_Luanch_Navi", "Default");
			if(packageName.equals("Default")) packageName = "com.google.android.apps.maps";
			launchIntent = pm.getLaunchIntentForPackage(packageName);	
			startActivity(launchIntent);
		} catch (Exception e) {
		}		
	}
	/**
	 * Releases receivers, the timer, the handler and the music binding before finishing, so a
	 * later onDestroy finds them already null and skips them.
	 */
	public void OnButtonSourceMediaClick(View view) {		
		do_before_finish();	
		finish();
	}
	
	/**
	 * Passes the current mute and play states by ordinal. A VoiceCtrlReturnReq result from the
	 * child is forwarded in onActivityResult.
	 */
	public void OnButtonPhoneClick(View view) {			
		Intent intent = new Intent(_context, JK_HomeLauncherPhone.class);	
		intent.putExtra("Mute Volume", mute_status.ordinal());
		intent.putExtra("Playing Song", playing_status.ordinal());
		startActivityForResult(intent, REQ_HOMELAUNCHER_PHONE);
		overridePendingTransition(R.anim.fade,0);
	}
	
	public void OnButtonAppsClick(View view) {			
		Intent intent = new Intent(_context, JK_HomeLauncherApp.class);
		intent.putExtra("Mute Volume", mute_status.ordinal());
		intent.putExtra("Playing Song", playing_status.ordinal());	
		startActivityForResult(intent, REQ_HOMELAUNCHER_APPS);
		overridePendingTransition(R.anim.fade,0);
	}
	
	public void onButtonMenuClick(View view) {
		openOptionsMenu();
	}
	
	
	/**
	 * Updates every attached page; pages that are not attached yet are skipped and pick up the
	 * text on later refreshes.
	 */
	public void setHomeLauncherFragSourceMediaText(String text)
	{
		JK_HomeLauncher1 fragment1 = (JK_HomeLauncher1)getFragmentOfHomeLauncher(0);
		if (fragment1 != null) {
			fragment1.changeSourceMediaText(text);
		}	
		JK_HomeLauncher2 fragment2 = (JK_HomeLauncher2)getFragmentOfHomeLauncher(1);
		if (fragment2 != null) {
			fragment2.changeSourceMediaText(text);
		}
		JK_HomeLauncher3 fragment3 = (JK_HomeLauncher3)getFragmentOfHomeLauncher(2);
		if (fragment3 != null) {
			fragment3.changeSourceMediaText(text);
		}
		JK_HomeLauncher4 fragment4 = (JK_HomeLauncher4)getFragmentOfHomeLauncher(3);
		if (fragment4 != null) {
			fragment4.changeSourceMediaText(text);
		}
	}	
	
	/**
	 * Pushes the same scrolling text to all four pages, skipping any that are not attached.
	 */
	public void setHomeLauncherFragSrcScrollingInfoText(String text)
	{
		JK_HomeLauncher1 fragment1 = (JK_HomeLauncher1)getFragmentOfHomeLauncher(0);
		if (fragment1 != null) {
			fragment1.updateSrcScrollingInfo(text);
		}	
		JK_HomeLauncher2 fragment2 = (JK_HomeLauncher2)getFragmentOfHomeLauncher(1);
		if (fragment2 != null) {
			fragment2.updateSrcScrollingInfo(text);
		}
		JK_HomeLauncher3 fragment3 = (JK_HomeLauncher3)getFragmentOfHomeLauncher(2);
		if (fragment3 != null) {
			fragment3.updateSrcScrollingInfo(text);
		}
		JK_HomeLauncher4 fragment4 = (JK_HomeLauncher4)getFragmentOfHomeLauncher(3);
		if (fragment4 != null) {
			fragment4.updateSrcScrollingInfo(text);
		}
	}
			
	/**
	 * Only the third page shows artwork.
	 */
	public void setHomeLauncherFragMediaBitmap(Bitmap bm)
	{
		JK_HomeLauncher3 fragment3 = (JK_HomeLauncher3)getFragmentOfHomeLauncher(2);
		if (fragment3 != null) {
			fragment3.updateMediaBitmap(bm);
		}
	}

	/**
	 * The clock and battery updates below go only to the second and fourth pages.
	 */
	public void updateHomeLauncherFragDateTime()
	{
		JK_HomeLauncher2 fragment2 = (JK_HomeLauncher2)getFragmentOfHomeLauncher(1);
		if (fragment2 != null) {
			fragment2.updateClockInfo();
		}
		JK_HomeLauncher4 fragment4 = (JK_HomeLauncher4)getFragmentOfHomeLauncher(3);
		if (fragment4 != null) {
			fragment4.updateClockInfo();
		}
	}
	
	public void updateHomeLauncherFragBattCharging(boolean bstatus)
	{
		JK_HomeLauncher2 fragment2 = (JK_HomeLauncher2)getFragmentOfHomeLauncher(1);
		if (fragment2 != null) {
			fragment2.setBattCharging(bstatus);
		}
		JK_HomeLauncher4 fragment4 = (JK_HomeLauncher4)getFragmentOfHomeLauncher(3);
		if (fragment4 != null) {
			fragment4.setBattCharging(bstatus);
		}
	}
	public void updateHomeLauncherFragBattLevel(int istatus)
	{
		JK_HomeLauncher2 fragment2 = (JK_HomeLauncher2)getFragmentOfHomeLauncher(1);
		if (fragment2 != null) {
			fragment2.setBattLevel(istatus);
		}
		JK_HomeLauncher4 fragment4 = (JK_HomeLauncher4)getFragmentOfHomeLauncher(3);
		if (fragment4 != null) {
			fragment4.setBattLevel(istatus);
		}
	}
	public void updateHomeLauncherFragBattUnknown(boolean bstatus)
	{
		JK_HomeLauncher2 fragment2 = (JK_HomeLauncher2)getFragmentOfHomeLauncher(1);
		if (fragment2 != null) {
			fragment2.setBatteryUnknown(bstatus);
		}
		JK_HomeLauncher4 fragment4 = (JK_HomeLauncher4)getFragmentOfHomeLauncher(3);
		if (fragment4 != null) {
			fragment4.setBatteryUnknown(bstatus);
		}
	}

	
	private void getSavedDatas() {
		
	}
	
	/**
	 * On its first call it replaces the artwork with the placeholder, because
	 * update_MediaBitmap(true) skips the media lookup; later calls do nothing.
	 */
	private void clearBitmapInfo(int action)
	{
		if(isBitmapClearable){
			isBitmapClearable = false;
			Bitmap bm = update_MediaBitmap(true);
			setHomeLauncherFragMediaBitmap(bm);
		}
	}	
	
	/**
	 * Sends the skip action only while MusicService is running, then clears the old artwork.
	 */
	private void nextAudio()
	{
		if (ServiceUtils.isStartedService(this, MusicService.class))
		{
			Intent intent = new Intent();
			intent.setAction("com.jk.MusicService.action.SKIP");
			sendBroadcast(intent);
			clearBitmapInfo(MSG_NEXTAUDIO);
		}
	}
	
	private void previousAudio()
	{
		if (ServiceUtils.isStartedService(this, MusicService.class))
		{
			Intent intent = new Intent();
			intent.setAction("com.jk.MusicService.action.REWIND");
			sendBroadcast(intent);
			clearBitmapInfo(MSG_PREVAUDIO);
		}
	}
	
	/**
	 * Created on the UI thread in onCreate, so the handler uses the main looper and its messages
	 * run on the UI thread.
	 */
	private void initHandler() {
		uiHandler = new Handler() {	       		
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) 
				{
					case MSG_NEXTAUDIO:
						nextAudio();
						break;
						
					case MSG_PREVAUDIO:
						previousAudio();
						break;
						
					case MSG_MEDIA_BITMAP:
						Bitmap bm = update_MediaBitmap(false);
						setHomeLauncherFragMediaBitmap(bm);
						break;
		        }
			}
		};		
	}
	
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.menu_homelauncher, menu);
		return true;
	}
	/**
	 * The menu is rebuilt each time it is shown, so the inflated items are cleared. Preference is
	 * always present. Connect or Disconnect follows the live link status and appears only while
	 * the FBIF service is bound.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.clear();

		menu.add(0, R.id.settings, 0, "Preference").setIcon(R.drawable.ic_menu_preferences);
		if(isFBIFBound){
			if(FBIFboundservice.isOpenLinkConnectStatus())
				menu.add(0, R.id.menu_disconnect, 0, "Disconnect").setIcon(R.drawable.ic_menu_connect);
			else	
				menu.add(0, R.id.menu_connect, 0, "Connect").setIcon(R.drawable.ic_menu_connect);
		}
		return true;
	}

	@Override
	public void onOptionsMenuClosed(Menu menu) {

	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		if (item.getItemId() ==R.id.settings) {
			Intent intent = new Intent(this, PreferenceMainActivity.class);
			// The literal 123 is matched in onActivityResult, which reapplies the background when
			// preferences return.
			startActivityForResult(intent, 123);
		}else if(item.getItemId() ==R.id.menu_disconnect) {
			sendOpenLinkDisconnectMSG();
		}else if(item.getItemId() ==R.id.menu_connect) {
			// Connecting is delegated to the header fragment, which is expected to be in the
			// layout.
			final JK_HomeLauncherHeaderIconsFrag frag = (JK_HomeLauncherHeaderIconsFrag) getSupportFragmentManager().findFragmentById(R.id.headericonsFrag);
			frag.requestConnect();
		} else
		{
			ret = false;
		}
		return ret;
	}
	
	/**
	 * Sends a global broadcast with a plain action string and no extras.
	 */
	private void sendOpenLinkDisconnectMSG()
	{
		Intent intent = new Intent();
		intent.setAction("OpenLinkDisconnect");
		if (intent != null)
			sendBroadcast(intent);
	}	
	
	private BroadcastReceiver onStatusChange = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// The FBIF service is queried only when bound, so an early status broadcast changes
			// nothing.
			if(intent.getAction().equals(OPENLINKSTATUS)) {
				if(isFBIFBound)
				if(FBIFboundservice.isOpenLinkConnectStatus()){
					setHomeLauncherFragSourceMediaText("SOURCE");
				}else{
					setHomeLauncherFragSourceMediaText("MEDIA");
				}
			}
		}
	};
	
	/**
	 * One receiver serves several actions and tests each action in turn; more than one branch
	 * could run only if actions overlapped.
	 */
	private BroadcastReceiver mRecvMP = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {	
			
			if (intent.getAction().equals("action.MPUpdateUI.MediaInfos")) {
				setHomeLauncherFragSrcScrollingInfoText(GetSrcScrollingInfo());
			}
			if (intent.getAction().equals("action.MPUpdateUI.MediaBitmap")) {
				Bitmap bm = update_MediaBitmap(false);
				setHomeLauncherFragMediaBitmap(bm);
			}	
			
			if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
				updateHomeLauncherFragDateTime();	
			}
			if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
				// The level is a percentage by integer division, with 1 as the default for missing
				// extras. Level 45 on scale 100 gives 45, level 7 on scale 10 gives 70, and level
				// 2 on scale 3 gives 66.
				_iBatteryLevel = (intent.getIntExtra("level", 1)*100) / intent.getIntExtra("scale", 1);
				switch (intent.getIntExtra("status", -1)) {
				case BatteryManager.BATTERY_STATUS_CHARGING:
					_bBatteryUnknown = false;
					_bBatteryCharging = true;
					updateHomeLauncherFragBattCharging(true);
					updateHomeLauncherFragBattUnknown(false);
					updateHomeLauncherFragBattLevel(_iBatteryLevel);
					break;
				// When full, 100 is reported whatever the computed level is.
				case BatteryManager.BATTERY_STATUS_FULL:
					_bBatteryUnknown = false;
					_bBatteryCharging = false;
					updateHomeLauncherFragBattCharging(false);
					updateHomeLauncherFragBattUnknown(false);
					updateHomeLauncherFragBattLevel(100);
					break;
				// When unknown, the level is not pushed, so the pages keep their last value.
				case BatteryManager.BATTERY_STATUS_UNKNOWN:
					_bBatteryUnknown = true;
					_bBatteryCharging = false;
					updateHomeLauncherFragBattUnknown(true);
					updateHomeLauncherFragBattCharging(false);
					break;
				default:
					_bBatteryUnknown = false;
					_bBatteryCharging = false;
					updateHomeLauncherFragBattUnknown(false);
					updateHomeLauncherFragBattCharging(false);
					updateHomeLauncherFragBattLevel(_iBatteryLevel);
					break;
				}
			}	
			// When the link reports disconnected, this screen releases its resources and closes.
			// The extras bundle is expected to be present.
			if(intent.getAction().equals("OpenLink")) {
				if(intent.getExtras().getBoolean("OpenLink_Connected") == false){
					
					do_before_finish();
					finish();
				}					
			}		
			// Starting the remote UI also closes this screen after cleanup.
			if(intent.getAction().equals("com.jk.openlink.ACTION.startRemoteUI")){
				do_before_finish();		
				finish();				
			}	
			// On unlock while connected, keep-screen-on is reapplied from Preference_Display,
			// matching what onResume does when the keyguard is not up.
			if (Intent.ACTION_USER_PRESENT.equals(intent.getAction()) &&
				isFBIFBound && FBIFboundservice.isOpenLinkConnectStatus()) {
					SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(_context);
					boolean bHandsetEnabled = pre.getBoolean("Preference_Display", true);
					if (bHandsetEnabled)
						getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					else
						getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		}
	};
	
	
	
	/**
	 * Reads a framed message from the bundle: sender, category and command bytes, a payload type
	 * byte and the payload. It casts the payload by type, then dispatches on sender, category and
	 * command to update play or mute state or refresh fragments. mtf and toc start as empty
	 * objects, so branches that read them do not hit null when the payload had another type.
	 */
	private BroadcastReceiver mUIReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String cat_string;
			JK_CtlPara.MusicTypeFile mtf = new JK_CtlPara.MusicTypeFile();
			JK_CtlPara.TOCInfo toc = new JK_CtlPara.TOCInfo();
			Bundle bundle = intent.getExtras();
			byte addr = bundle.getByte("SNDID");
			byte cat = bundle.getByte("CATID");
			byte cmd = bundle.getByte("CMDID");
			byte objtype = bundle.getByte("OBJTYPE");
			Object obj = bundle.get("OBJCONTENT");			
			// OBJTYPE: 2 = int[], 4 = byte[], 5 = String, 6 = MusicTypeFile, 7 = TOCInfo
			if(objtype == 2)
			{
				try {
					@SuppressWarnings("unused")
					int[] int_array = (int[]) obj;
				} catch (Exception e) {
					System.out.println("Class Cast Exception Error: BroadcastReceiver {int_array = (int[]) obj;}" + e);
				} 
			}
			else if(objtype == 5)
			{
				cat_string = (String)obj;
			}
			else if(objtype == 6)
			{
				mtf = (JK_CtlPara.MusicTypeFile) obj;
				cat_string = mtf.MusicS;
			}
			else if(objtype == 7)
			{
				toc = (JK_CtlPara.TOCInfo) obj;
				cat_string = toc.time;
			}
			// Java bytes are signed, so sender, category and command values above 127 appear here
			// as negative numbers.
			switch(addr)
			{
				case -127:
				case -100:
				case -69:
				case 87:
					if(cat == 91)
					{
						switch(cmd)
						{
						case -128:
							if(mtf.char_begin_pos>1)
								JK_Log.e("JK_CtlPara.req_title_name() Current Song: request pos" + mtf.char_begin_pos );
							setHomeLauncherFragSrcScrollingInfoText(GetSrcScrollingInfo());
							break;

						case -127:
							setHomeLauncherFragSrcScrollingInfoText(GetSrcScrollingInfo());	
							break;
							
						case -111:
							setHomeLauncherFragSrcScrollingInfoText(GetSrcScrollingInfo());	
							break;
						
						case -104:
						case 7: 	
							// play_mode 5 or 21 gives PLAY; 37, -123, -91 and -59 give PAUSE; any
							// other value keeps the current state.
							if(mtf.play_mode== 5 || mtf.play_mode== 21 ){
								playing_status = Playing.PLAY;
							}else if(mtf.play_mode == 37 ){
								playing_status = Playing.PAUSE;
							}else if(mtf.play_mode == -123 ){
								playing_status = Playing.PAUSE;
							}else if(mtf.play_mode == -91 ){
								playing_status = Playing.PAUSE;
							}
							else if(mtf.play_mode == -59 ){
								playing_status = Playing.PAUSE;
							}
							break;
						
						default:
							break;
						}
					}
					break;	
					
				case -95:
					// Accepted only when category and command match and the payload is a byte
					// array; its first byte then selects a label change or a refresh.
					if(cat == -95 && cmd == -95 && objtype == 4)
					{
						switch(((byte[]) obj)[0])
						{
							case -76:
								setHomeLauncherFragSourceMediaText("SOURCE");
								break;
							case -72:
								setHomeLauncherFragSrcScrollingInfoText(GetSrcScrollingInfo());
								break;
							case -63:
								setHomeLauncherFragSourceMediaText("MEDIA");
								break;
							case -60:
								setHomeLauncherFragSourceMediaText("MEDIA");
								break;
							default:
								break;
						}
					}
					break;
					
				case 22: 
					if(cat == -116)
					{
						switch(cmd)
						{
							case 1:
								setHomeLauncherFragSrcScrollingInfoText(GetSrcScrollingInfo());							
								break;
							case 3:
								setHomeLauncherFragSrcScrollingInfoText(GetSrcScrollingInfo());
								break;
							default:
								break;
						}	
					}
					else if(cat == 92)
					{
						switch(cmd)
						{
							case 32:
								setHomeLauncherFragSrcScrollingInfoText(GetSrcScrollingInfo());
								break;
							default:
								break;
						}
					}
					break;
					
				case 76:
				{
					// Requires the FBIF service object; this sender is handled only while a BT
					// source is current and the category is 74.
					final SRC_TYPE cs = FBIFboundservice.getCurrentSource();
					if((cs == SRC_TYPE.SRC_BT || cs == SRC_TYPE.SRC_FrontUSB_BT_A2DP || cs == SRC_TYPE.SRC_BackUSB1_BT_A2DP ||cs == SRC_TYPE.SRC_BackUSB2_BT_A2DP) && cat == 74)
					{
						switch(cmd)
						{
							case 89:
							{
								SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(_context);
								boolean bHandsetEnabled = pre.getBoolean("Preference_DefaultHeadset", true);
								// Counted only when the head unit handles BT playback
								// (Preference_DefaultHeadset false) and the payload is int[].
								// First element 0 gives PLAY, 1 or 2 gives PAUSE, 255 gives
								// UNKNOWN, and other values keep the state.
								if(!bHandsetEnabled && objtype == 2)
								{
									int[] int_array = (int[]) obj;
									
									if(int_array[0] == 0)
									{
										playing_status = Playing.PLAY;
									}	
									else if(int_array[0] == 1 || int_array[0] == 2)
									{
										playing_status = Playing.PAUSE;
									}
									else if(int_array[0] == 255)
									{
										playing_status = Playing.UNKNOWN;
									}
								}
								break;
							}
							case 91:
								// The payload is cast to MusicTypeFile here without checking its
								// type byte; dir_no 1 to 3 refresh the text and other values are
								// ignored.
								mtf = (JK_CtlPara.MusicTypeFile) obj;
								cat_string = mtf.MusicS;
								switch (mtf.dir_no)
								{
									case 1:
										setHomeLauncherFragSrcScrollingInfoText(GetSrcScrollingInfo());
										break;
									case 2:	
										setHomeLauncherFragSrcScrollingInfoText(GetSrcScrollingInfo());
										break;
									case 3:
										setHomeLauncherFragSrcScrollingInfoText(GetSrcScrollingInfo());
										break;
									default:
										break;
								}
								break;
							default:
								break;
						}
					}
					break;
				}
				
				case 80:
					if(cat == 18)
					{
						switch(cmd)
						{
							case 1:
							{
								toc = (JK_CtlPara.TOCInfo) obj;
								int[] tracks = toc.track;
								// A track-list message resets mute to off; unless tracks[1] is 10,
								// the text and artwork are refreshed.
								mute_status = Mute.MUTEOFF;
								if(tracks[1] != 10)
								{
									setHomeLauncherFragSrcScrollingInfoText(GetSrcScrollingInfo());
									final SRC_TYPE cs = FBIFboundservice.getCurrentSource();
									// Non-BT sources get the placeholder. BT sources look up real
									// artwork only when A2DP is on and Preference_DefaultHeadset
									// is true, which is the same choice updateArtwork makes.
									if(!(cs == SRC_TYPE.SRC_BT || cs == SRC_TYPE.SRC_FrontUSB_BT_A2DP || cs == SRC_TYPE.SRC_BackUSB1_BT_A2DP ||cs == SRC_TYPE.SRC_BackUSB2_BT_A2DP))
									{
										Bitmap bm = update_MediaBitmap(true);
										setHomeLauncherFragMediaBitmap(bm);
										
									}else{
										SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(_context);								
										boolean headset = prefs.getBoolean("Preference_DefaultHeadset", true);									
										AudioManager am = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
										if(am.isBluetoothA2dpOn() && headset){
											Bitmap bm = update_MediaBitmap(false);
											setHomeLauncherFragMediaBitmap(bm);
										}else{
											Bitmap bm = update_MediaBitmap(true);
											setHomeLauncherFragMediaBitmap(bm);
										}	
									}								
								}
								break;
							}
							
							case 5: 
							case 6: 
								setHomeLauncherFragSrcScrollingInfoText(GetSrcScrollingInfo());
								break;	
								
							case 7: 	
							case 10: 	
							case 11: 	
								setHomeLauncherFragSrcScrollingInfoText(GetSrcScrollingInfo());
								break;
								
							case 12: 
							{
								// The payload's first element gives the mute state, 0 for off and
								// 1 for on; other values keep it.
								int[] int_array = (int []) obj;
								if(int_array[0] == 0)
									mute_status = Mute.MUTEOFF;
								else if(int_array[0] == 1) 
									mute_status = Mute.MUTEON;
								break;
							}
							
							default:
								break;
						}
					}
					else if(cat == 91)
					{
						switch(cmd)
						{
							case 18:
							{
								// toc holds the sent object only when the type byte was 7;
								// otherwise it is the empty default. tracks[11] gives mute and
								// tracks[5] the play state, with 255 mapped to UNKNOWN only when
								// the head unit handles BT playback.
								int[] tracks = toc.track;
								if(tracks[11] == 0)
									mute_status = Mute.MUTEOFF;
								else if(tracks[11] == 1)
									mute_status = Mute.MUTEON;
								if(tracks[5] == 1)
								{
									playing_status = Playing.PLAY;
								}
								else if(tracks[5] == 0 || tracks[5] == 2)
								{
									playing_status = Playing.PAUSE;
								}
								else if(tracks[5] == 255)
								{
									SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(_context);
									boolean bHandsetEnabled = pre.getBoolean("Preference_DefaultHeadset", true);
									if(!bHandsetEnabled)
										playing_status = Playing.UNKNOWN;
								}
								break;
							}
							case 48:
								if(objtype == 2)
									setHomeLauncherFragSrcScrollingInfoText(GetSrcScrollingInfo());
								break;
							default:
								break;
						}
					}
					break;	
			
			default:

				break;
		}
		/* Release the received data */
		if(mtf != null)
			mtf.clear();
		// The bundle is cleared after dispatch, so the extras are not kept on this intent.
		bundle.clear();
	}
};
/**
 * On connect, the artwork and scrolling text are refreshed at once, since updateArtwork needs this
 * service to be non-null.
 */
private ServiceConnection osc = new ServiceConnection() {
	
	@Override
	public void onServiceDisconnected(ComponentName classname) {
		mMusicService = null;
	}
	
	@Override
	public void onServiceConnected(ComponentName classname, IBinder obj) {
		mMusicService = IMusicService.Stub.asInterface(obj);
		updateArtwork();
		setHomeLauncherFragSrcScrollingInfoText(GetSrcScrollingInfo());
	}
};

/**
 * Returns an empty string while unbound. When not connected, it returns local metadata as "title /
 * album / artist". When connected, the format depends on the source: a name-only prefix, tuner
 * station or frequency, or track tags. Blank or null fields become "No Name", so title "Song",
 * album null and artist " X " give "Song / No Name / X".
 */
public String GetSrcScrollingInfo() {
	String retString="";
	if(isFBIFBound){
		if(FBIFboundservice.isOpenLinkConnectStatus())
		{
			final SRC_TYPE cs = FBIFboundservice.getCurrentSource();
			showSourceName(cs);
			// These sources show only their bracketed name followed by a space.
			if((cs == SRC_TYPE.SRC_AuxIn) || 					
			(cs == SRC_TYPE.SRC_BT_Phone) ||  				
			(cs == SRC_TYPE.SRC_FrontUSB_iPodAppMode) || 		
			(cs == SRC_TYPE.SRC_BackUSB1_iPodAppMode) ||			
			(cs == SRC_TYPE.SRC_BackUSB2_iPodAppMode) ||
			(cs == SRC_TYPE.SRC_FrontUSB_BT_Pandora) ||
			(cs == SRC_TYPE.SRC_BackUSB1_BT_Pandora) ||
			(cs == SRC_TYPE.SRC_BackUSB2_BT_Pandora) ||
			(cs == SRC_TYPE.SRC_JBus_HDAM) ||
			(cs == SRC_TYPE.SRC_JBus_HDFM) ||
			(cs == SRC_TYPE.SRC_JBus_XM) ||
			(cs == SRC_TYPE.SRC_JBus_SAT) ||
			(cs == SRC_TYPE.SRC_JBus_SIRIUS) ||
			(cs == SRC_TYPE.SRC_JBus_CDCHANGER) ||
			(cs == SRC_TYPE.SRC_JBus_EXTIN) ||
			(cs == SRC_TYPE.SRC_SXM) ||
			(cs == SRC_TYPE.SRC_PANDORA)
			) {
				retString = ("("+ showSourceName(cs)+") "); //$NON-NLS-1$
			}
			else
				if((Constants.SRC_TYPE.SRC_TunerFMLO.getSrcId()<=cs.getSrcId())&&(cs.getSrcId()<=Constants.SRC_TYPE.SRC_TunerXM.getSrcId())) {
					String text_frequnit = "";
					String str_Station = FBIFboundservice.getStr_Station();
					if((str_Station !=null) && !str_Station.trim().equals("")){
						retString = ("(" + showSourceName(cs) + ") " + str_Station.trim() ); //$NON-NLS-1$ //$NON-NLS-2$
					} else {
						switch(cs) {
						case SRC_TunerFMLO: 
							text_frequnit = "MHz";
							break;
						case SRC_TunerSW1:
							text_frequnit = "kHz";
							break;
						case SRC_TunerSW2:
							text_frequnit = "kHz";
							break;
						case SRC_TunerAM:
							text_frequnit = "kHz";
							break;
						case SRC_TunerFM:
							text_frequnit = "MHz";
							break;
						case SRC_TunerHDAM:
							text_frequnit = "kHz";
							break;
						case SRC_TunerHDFM:
							text_frequnit = "MHz";
							break;
						default:
							break;
						}
						retString = ("("+ showSourceName(cs) +") "+ FBIFboundservice.getStr_FrequencyNum().trim() + text_frequnit); //$NON-NLS-1$ //$NON-NLS-2$	
					}
				}			
				else {
					if((cs == SRC_TYPE.SRC_BT) ||(cs ==SRC_TYPE.SRC_BackUSB1_BT_A2DP )||(cs ==SRC_TYPE.SRC_FrontUSB_BT_A2DP ) ||(cs == SRC_TYPE.SRC_BackUSB2_BT_A2DP)) {
						
						SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);									
						boolean headset = prefs.getBoolean("Preference_DefaultHeadset", true);																									
						AudioManager am = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
						// When the phone plays BT audio itself, local metadata is shown without a
						// source prefix; otherwise the head unit's tags are shown with the prefix.
						if(am.isBluetoothA2dpOn() && headset){
							String media_title = FBIFboundservice.get_str_media_title();
							String media_album = FBIFboundservice.get_str_media_album();
							String media_artist = FBIFboundservice.get_str_media_artist(); 
							

							if((media_title ==null) || media_title.trim().equals("")) media_title = "No Name";
							else media_title = media_title.trim();
							if((media_album == null) || media_album.trim().equals("")) media_album = "No Name"; 
							else media_album = media_album.trim();
							if((media_artist==null) || media_artist.trim().equals("")) media_artist = "No Name";
							else media_artist = media_artist.trim();					
							retString = media_title +" / " + media_album +" / "+ media_artist; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						}
						else{															
							String str_SongTitle = FBIFboundservice.getStr_SongTitle();
							// Unlike the local metadata branch, non-blank head-unit tags are used
							// as received, without trimming.
							String text_songtitle =  ((str_SongTitle==null) || (str_SongTitle.trim().equals("")))?"No Name": str_SongTitle;
							
							String str_Albumn = FBIFboundservice.getStr_Albumn();
							String text_album =  ((str_Albumn==null) || (str_Albumn.trim().equals("")))? "No Name":str_Albumn;
							
							String str_Artist = FBIFboundservice.getStr_Artist();
							String text_artist =  ((str_Artist==null) || (str_Artist.trim().equals("")))? "No Name":str_Artist;
							
							retString = ("("+ showSourceName(cs) +") "+ text_songtitle +" / "+ text_album +" / "+ text_artist); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
							if((FBIFboundservice.getStr_SongTitle()!=null) && !FBIFboundservice.getStr_SongTitle().trim().equals(""))
								FBIFboundservice.getStr_SongTitle().trim();
							if((FBIFboundservice.getStr_Albumn()!=null) && !FBIFboundservice.getStr_Albumn().trim().equals(""))
								FBIFboundservice.getStr_Albumn().trim();
							if((FBIFboundservice.getStr_Artist()!=null) && !FBIFboundservice.getStr_Artist().trim().equals(""))
								FBIFboundservice.getStr_Artist().trim();
																		
						}
					}
					else {
						String str_SongTitle = FBIFboundservice.getStr_SongTitle();
						String text_songtitle =  ((str_SongTitle==null) || (str_SongTitle.trim().equals("")))?"No Name": str_SongTitle;
						
						String str_Albumn = FBIFboundservice.getStr_Albumn();
						String text_album =  ((str_Albumn==null) || (str_Albumn.trim().equals("")))? "No Name":str_Albumn;
						
						String str_Artist = FBIFboundservice.getStr_Artist();
						String text_artist =  ((str_Artist==null) || (str_Artist.trim().equals("")))? "No Name":str_Artist;
						
						retString = ("("+ showSourceName(cs) +") "+ text_songtitle +" / "+ text_album +" / "+ text_artist); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
						if((FBIFboundservice.getStr_SongTitle()!=null) && !FBIFboundservice.getStr_SongTitle().trim().equals(""))
							FBIFboundservice.getStr_SongTitle().trim();
						if((FBIFboundservice.getStr_Albumn()!=null) && !FBIFboundservice.getStr_Albumn().trim().equals(""))
							FBIFboundservice.getStr_Albumn().trim();
						if((FBIFboundservice.getStr_Artist()!=null) && !FBIFboundservice.getStr_Artist().trim().equals(""))
							FBIFboundservice.getStr_Artist().trim();
					}
				}		
		}else {
			String media_title = FBIFboundservice.get_str_media_title();
				
			String media_album = FBIFboundservice.get_str_media_album();
			String media_artist = FBIFboundservice.get_str_media_artist(); 

			if((media_title ==null) || media_title.trim().equals("")) media_title = "No Name";
			else media_title = media_title.trim();
			if((media_album == null) || media_album.trim().equals("")) media_album = "No Name"; 
			else media_album = media_album.trim();
			if((media_artist==null) || media_artist.trim().equals("")) media_artist = "No Name";
			else media_artist = media_artist.trim();
			retString = media_title +" / " + media_album +" / "+ media_artist; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
	}
	return retString; 
}
	
/**
 * Returns the placeholder when asked to clear or when the FBIF service is missing. Otherwise it
 * looks up the album id of music whose album and title match the service's metadata, then loads
 * that album art. With no match it returns null and the caller passes that on.
 */
public Bitmap update_MediaBitmap(boolean isClear)
{
	String _str_media_title;
	String _str_media_album;
	String _str_media_artist;
	Bitmap artwork = null;
	if(!isClear && FBIFboundservice != null){		
		_str_media_title = FBIFboundservice.get_str_media_title();		
		_str_media_album = FBIFboundservice.get_str_media_album();
		_str_media_artist = FBIFboundservice.get_str_media_artist(); 

		if((_str_media_title ==null) || _str_media_title.trim().equals("")) _str_media_title = "No Name";
		else _str_media_title = _str_media_title.trim();
		if((_str_media_album == null) || _str_media_album.trim().equals("")) _str_media_album = "No Name"; 
		else _str_media_album = _str_media_album.trim();
		if((_str_media_artist==null) || _str_media_artist.trim().equals("")) _str_media_artist = "No Name";
		else _str_media_artist = _str_media_artist.trim();
		
		if(_str_media_album != null && _str_media_title != null){
			// LIKE is given no wildcards, so it matches the whole value. SQLite's LIKE ignores
			// ASCII case, and a % or _ inside a name acts as a wildcard.
			Cursor cursor = getContentResolver().query(
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
					new String[] { "DISTINCT " + MediaStore.Audio.Media.ALBUM_ID },
					"IS_MUSIC==? AND " +
		            MediaStore.Audio.Media.ALBUM + " LIKE ? AND " +
		            MediaStore.Audio.Media.TITLE + " LIKE ?",
		            new String[] { "1", _str_media_album, _str_media_title },
		            null);
			if(cursor != null){
				if (cursor.getCount() > 0 && cursor.moveToFirst()) {					
					long albumid = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID));
					
					DisplayMetrics dm = new DisplayMetrics();
					WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
					wm.getDefaultDisplay().getMetrics(dm);
					// The art size is 100 dp in pixels, capped at 200. Density 1.5 gives 150 and
					// density 3 gives 300, which is capped to 200.
					int SIZE = (int)(100 * dm.density);
					SIZE = Math.min(SIZE, 200);
									
					artwork = AlbumArtUtils.getAlbumArt(getContentResolver(), albumid, SIZE);
											
					// A matched album with no art still gets the placeholder.
					if (artwork == null){
						artwork = DecodeDrawable.getBitmap(getResources(), R.drawable.sym_albumart_noimage, 200, 200);
					}						
					if(_jk_Media_Infos != null)
						_jk_Media_Infos.setArtwork(new BitmapDrawable(getResources(), artwork));
				}
				cursor.close();
			}
		}
	}
	else{
		artwork = DecodeDrawable.getBitmap(getResources(), R.drawable.sym_albumart_noimage, 200, 200);
	}
	return artwork;	
}



/**
 * Appends a position suffix to rear USB sources: F and R when a front port exists, otherwise 1 and
 * 2. So a BackUSB1 source with a front port shows its name plus "F"; other sources show just their
 * name.
 */
private String showSourceName(Constants.SRC_TYPE index){
	String Back1String,Back2String;
	if(FBIFboundservice.isFront_exist()){
		Back1String = "F";
		Back2String = "R";
	}else {
		Back1String = "1";
		Back2String = "2";
	}
	switch(index){
	case SRC_BackUSB1_MassStorage: case  SRC_BackUSB1_iPodHeadUnit: case SRC_BackUSB1_iPodMode: case SRC_BackUSB1_iPodAppMode: case SRC_BackUSB1_BT_A2DP: case SRC_BackUSB1_SPECIAL:
		return (index.getSourceName()+ Back1String);
	case  SRC_BackUSB2_MassStorage: case  SRC_BackUSB2_iPodHeadUnit: case SRC_BackUSB2_iPodMode: case SRC_BackUSB2_iPodAppMode: case SRC_BackUSB2_BT_A2DP: case SRC_BackUSB2_SPECIAL: 
		return (index.getSourceName()+ Back2String);
	default: return (index.getSourceName());			
	}
} 




/**
 * For voice control, the audio-switch broadcast is stopped before resuming audio on both paths. A
 * non-zero voice_cmd is passed upward with VoiceCtrlReturnReq and this screen finishes; 0 keeps it
 * open. The child-activity cases forward that flag the same way, so the request travels up the
 * chain of activities.
 */
@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	
	switch(requestCode){
		case REQ_VOICECTRL:
		{
			if(resultCode == RESULT_OK){
				if(getAudioSWSupport()){
					setCR_AudioSW(false);
				}
				// On RESULT_OK the voice activity is expected to return data with extras.
				Bundle tmpBundle = data.getExtras();
				int voice_action = tmpBundle.getInt("voice_cmd");
				VOICE_AudioCtrl(false);
				
				switch(voice_action){
				case 0:
					break;
				default:
					data.putExtra("VoiceCtrlReturnReq", true);
					setResult(resultCode, data);					
					finish();
					break;
				}
			}else{ 
				if(getAudioSWSupport()){
					setCR_AudioSW(false);
				}
				VOICE_AudioCtrl(false);
			}
			Voice_activated = false;
			break;
		}
		case REQ_HOMELAUNCHER_APPS:
		case REQ_HOMELAUNCHER_PHONE:
		{
			if(data!=null && data.getBooleanExtra("VoiceCtrlReturnReq", false)){
				setResult(resultCode, data);
				finish();
			}
			else{
				// Returning normally from the phone or apps screen reapplies the background.
				Utils.initBackground(this, this.findViewById(R.id.homelaunchermain));
			}
			break;
		}
		case 123: {		
			Utils.initBackground(this, this.findViewById(R.id.homelaunchermain));
			break;								
		}	
	
	}	
	
}

/**
 * Saves the ordinals under the keys onCreate reads back, including the two voice_previous values
 * needed to finish an interrupted resume.
 */
@Override
protected void onSaveInstanceState(Bundle outState) {
	super.onSaveInstanceState(outState);				
	outState.putInt("Mute Volume", mute_status.ordinal());
	outState.putInt("Previous Mute Volume", voice_previous_mute_status.ordinal());
	outState.putInt("Playing Song", playing_status.ordinal());
	outState.putInt("Previous Playing Song", voice_previous_playstate.ordinal());	
}

/**
 * The framework calls this only when the activity is being destroyed for a configuration change,
 * so setting the flag here tells onDestroy to keep the FBIF binding for the next instance.
 */
@Override
public Object onRetainCustomNonConfigurationInstance() {
	isConfigurationChanging = true;
	SavedState savedState = new SavedState();
	savedState.FBIFboundservice = this.FBIFboundservice;
	savedState.FBIFConnection = this.FBIFConnection;
	savedState.isFBIFBound = this.isFBIFBound;

	return savedState;
}

/**
 * Plain holder for the FBIF binding state passed between instances; it lives only in memory and is
 * not written to the bundle.
 */
private class SavedState {
	FBIFBoundService FBIFboundservice;
	ServiceConnection FBIFConnection;
	boolean isFBIFBound;
}

public int getBatteryLevel(){
	return _iBatteryLevel;
}
public boolean chkBatteryCharging() {
	return _bBatteryCharging;
}
public boolean chkBatteryUnknown() {
	return _bBatteryUnknown;
}

/**
 * Needs both services. When connected, a BT source with A2DP on and Preference_DefaultHeadset true
 * gets looked-up art, and any other source or setting gets the placeholder. When not connected,
 * local metadata is looked up.
 */
public void updateArtwork()
{
	if(FBIFboundservice != null && mMusicService != null){
		if(FBIFboundservice.isOpenLinkConnectStatus()){
			final SRC_TYPE cs = FBIFboundservice.getCurrentSource();
			if((cs == SRC_TYPE.SRC_BT) ||(cs ==SRC_TYPE.SRC_BackUSB1_BT_A2DP )||(cs ==SRC_TYPE.SRC_FrontUSB_BT_A2DP ) ||(cs == SRC_TYPE.SRC_BackUSB2_BT_A2DP)){	
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(_context);																										
				boolean headset = prefs.getBoolean("Preference_DefaultHeadset", true);								
				AudioManager am = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
				if(am.isBluetoothA2dpOn() && headset){
					Bitmap bm = update_MediaBitmap(false);
					setHomeLauncherFragMediaBitmap(bm);
				}else{
					Bitmap bm = update_MediaBitmap(true);
					setHomeLauncherFragMediaBitmap(bm);
				}						
			}else{
				Bitmap bm = update_MediaBitmap(true);
				setHomeLauncherFragMediaBitmap(bm);
			}
		}else{
			Bitmap bm = update_MediaBitmap(false);
			setHomeLauncherFragMediaBitmap(bm);
		}
	}
}


@Override
public void onWindowFocusChanged(boolean hasFocus) {
	super.onWindowFocusChanged(hasFocus);
	// The slide-in runs once after the first focus change, or whenever the pager is hidden. The
	// 100 ms delay lets the window settle before the animation starts.
	if(bPlayAnimation || _homeViewPager.getVisibility()==View.GONE || _homeViewPager.getVisibility()==View.INVISIBLE){
		Handler myHandler = new ViewPagerVisible();
		Message m = new Message();
		myHandler.sendMessageDelayed(m, 100);
		bPlayAnimation = false;
	}
	// On regaining focus, the SOURCE or MEDIA label is reapplied from the live link status.
	if(hasFocus && FBIFboundservice != null){
			
		if(FBIFboundservice.isOpenLinkConnectStatus()){
			setHomeLauncherFragSourceMediaText("SOURCE");
		}else{
			setHomeLauncherFragSourceMediaText("MEDIA");
		}
	}
}

@Override
protected void onStart() {
	super.onStart();
	_onStop = false;
}

/**
 * Tells the background service the UI is visible; onPause sends the opposite. Despite the
 * indentation, the if only controls the label: btnAction always runs, and the scrolling text is
 * refreshed only when bound.
 */
@Override
protected void onResume() {
	super.onResume();	
	
	JK_BKService.sendIntentUIState(this, true);
	if(isFBIFBound)
		if(FBIFboundservice.isOpenLinkConnectStatus()){
			setHomeLauncherFragSourceMediaText("SOURCE");				
		}else{
			setHomeLauncherFragSourceMediaText("MEDIA");			
		}
		btnAction(_homeViewPager.getCurrentItem());
		if(isFBIFBound)
			setHomeLauncherFragSrcScrollingInfoText(GetSrcScrollingInfo());
		
	
	// While connected and the keyguard is up, a dim wake lock keeps the screen on for 5000 ms and
	// is then released. When unlocked, keep-screen-on follows Preference_Display.
	if(isFBIFBound == true && FBIFboundservice.isOpenLinkConnectStatus()){
		KeyguardManager kgm = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		boolean bLocked = kgm.inKeyguardRestrictedInputMode();
		if (bLocked) {
			if (wl_Dim == null) {
				if (mPowerManager == null)
					mPowerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
				wl_Dim = mPowerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "SCREEN_DIM_WAKE_LOCK");				
	
				if (wl_Dim != null && !wl_Dim.isHeld()) {
					wl_Dim.acquire();						
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
		
						@Override
						public void run() {
							if (wl_Dim != null && wl_Dim.isHeld()) {
								wl_Dim.release();
								wl_Dim = null;
							}	
						}
					} , 5000 );				
				}							
			}
		}
		else
		{
			final SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(_context);			
		 	boolean isChecked =  pre.getBoolean("Preference_Display", true);
		 	if(isChecked)
		 		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);	
		 	else
		 		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);	 	
		}
	}
	
	
	System.gc();
	
}

@Override
protected void onPause() {
	super.onPause();
	JK_BKService.sendIntentUIState(this, false);
	
}

/**
 * Each receiver is unregistered and then nulled, so onDestroy skips it afterwards; unregistering a
 * receiver that is not registered throws. mRecvMP is registered only after the FBIF service
 * arrives, which is why that check also requires a non-null service.
 */
private void do_before_finish() {
	setCR_AudioSW(false);
	if (mRecvMP != null && FBIFboundservice != null) {
		unregisterReceiver(mRecvMP);
		mRecvMP = null;
	}
	if(mUIReceiver!=null){
		LocalBroadcastManager.getInstance(_context).unregisterReceiver(mUIReceiver);
		mUIReceiver = null;
	}
	if(onStatusChange!=null){
		LocalBroadcastManager.getInstance(_context).unregisterReceiver(onStatusChange);
		onStatusChange = null;
	}
	if(uiHandler!=null){
		uiHandler.removeCallbacksAndMessages(null);
		uiHandler = null;
	}	
	
	if(mToken!=null){		
		MusicUtil.unbindFromService(mToken);
		mMusicService = null;
		mToken = null;
	}
	
}

@Override
protected void onStop() {
	super.onStop();
	 _onStop = true;
}

/**
 * Repeats the cleanup for anything do_before_finish did not already release, stopping the
 * audio-switch timer first.
 */
@Override
protected void onDestroy() {
	super.onDestroy();
	setCR_AudioSW(false);
	
	if(mRecvMP!=null && FBIFboundservice!=null){
		unregisterReceiver(mRecvMP);
		mRecvMP = null;
		MusicUtil.unbindFromService(mToken);
		mMusicService = null;
	}
	if(mUIReceiver!=null){
		LocalBroadcastManager.getInstance(_context).unregisterReceiver(mUIReceiver);
		mUIReceiver = null;
	}
	if(onStatusChange!=null){
		LocalBroadcastManager.getInstance(_context).unregisterReceiver(onStatusChange);
		onStatusChange = null;
	}
	if(uiHandler!=null){
		uiHandler.removeCallbacksAndMessages(null);
		uiHandler = null;
	}
	
	if(mToken!=null){		
		MusicUtil.unbindFromService(mToken);
		mMusicService = null;
		mToken = null;
	}
	// The FBIF binding is dropped unless a connected binding is handed over. During a configuration change it is
	// handed to the next instance through onRetainCustomNonConfigurationInstance, and onCreate
	// reuses it.
	if(!(isConfigurationChanging && isFBIFBound)){
		if(FBIFConnection != null){
			getApplicationContext().unbindService(FBIFConnection);
			FBIFboundservice = null;
			isFBIFBound = false;
		}
	}
}

/**
 * Lets the header fragment ask whether the FBIF binding is ready and get the service from this
 * activity.
 */
@Override
public boolean FBIFBoundServiceIsBind() {
	return isFBIFBound;
}

@Override
public FBIFBoundService returnFBIFBoundService() {
	return FBIFboundservice;
}

/**
 * Makes the pager visible and slides it in from right to left; fill-after keeps it at the end
 * position, and animationListener keeps it visible once the animation ends.
 */
class ViewPagerVisible extends Handler {
    @Override
    public void handleMessage(Message msg) {
    	Animation animTranslate = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.homelauncher_anim_right2left);
    	animTranslate.setAnimationListener(animationListener);
    	animTranslate.setFillBefore(true);
    	animTranslate.setFillAfter(true);
    	_homeViewPager.setVisibility(View.VISIBLE);   
    	_homeViewPager.startAnimation(animTranslate);
    }
}

Animation.AnimationListener animationListener = new Animation.AnimationListener() {
    @Override
    public void onAnimationEnd(Animation anim) {
    	_homeViewPager.setVisibility(View.VISIBLE);    	    	
    }
    @Override
    public void onAnimationRepeat(Animation anim) {
    }
    @Override
    public void onAnimationStart(Animation anim) {
    }
};

}
