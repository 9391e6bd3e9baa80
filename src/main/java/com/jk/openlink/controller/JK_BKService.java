/*
 * Runs as a sticky background service that owns the Bluetooth link to an external unit and relays
 * traffic between that link and the app's screens through broadcasts. Commands from the UI arrive
 * on mBKReceiver, are queued in msgsendQueue and counted by sph_msgsendQ.
 * SenderMSGQueueAnalyzerThd encodes them into packets in datasendQueue, counted by sph_senddataQ,
 * and BTDataSenderQueueProcessThread writes each packet through btolc once the link's ACK
 * semaphore gives a permit. ReceiverMSGQueueAnalyzerThd drains btolc's receive queue, decodes each
 * packet through cmdctl and, by the result byte, updates the static OPconnection flag and stored
 * preferences or rebroadcasts to the UI. The service also shows a floating two-button overlay
 * while connected and the app is not in front, resends an audio switch command after a short
 * audio-focus loss, and restarts the mood analyzer after a stall or once the battery recovers.
 */
package com.jk.openlink.controller;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Service;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.format.Time;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bugsense.trace.BugSenseHandler;
import com.jk.audioPlayer.JK_Music_Player;
import com.jk.dap.ShortNameTranslator;
import com.jk.global.Constants;
import com.jk.homeLauncher.JK_HomeLauncher;
import com.jk.mood.MoodAnalyzer;
import com.jk.openlink.R;
import com.jk.openlink.remotectlui.JK_RemoteControl;
import com.jk.openlink.remotectlui.JK_Vibrator;
import com.jk.tools.AppVersion;
import com.jk.tools.AudioFocusHelper;
import com.jk.tools.MusicFocusable;
import com.jk.tools.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class JK_BKService extends Service implements MusicFocusable{ 
	private static boolean DEBUG = false;
	private static String TAG = "BKService";
	
	public static final String APIKEY = "YOUR_BUGSENSE_API_KEY";
	public static final String ACTION_UI_STARTED =	"com.jk.openlink.controller.JK_BKService.action.UI_STARTED";
	public static final String ACTION_UI_EXITED = "com.jk.openlink.controller.JK_BKService.action.UI_EXITED";
	
	public static int serviceid;
	/**
	 * Set in onCreate and cleared in onDestroy; the static handler and BroadcastMSGToMe reach the
	 * running instance through it, and BroadcastMSGToMe sends nothing while it is null.
	 */
	private static JK_BKService mJK_BKService = null;
    private static final boolean BUGSENSE = true;
    private static final int MSG_SET_FLOAT_BTN_VISIBLE = 0;
    private static final int MSG_SET_FLOAT_BTN_INVISIBLE = 1;
    private static final int MSG_AUDIO_SWITCH = 10;
    /**
     * The overlay views are static so that the static uiHandler can toggle them; they are built in
     * onCreate, so visibility messages handled before then find mSystemUI null and do nothing.
     */
    private static FloatButtonLinearLayout mSystemUI = null;
    private static ImageView mButtonHome = null;
    private static ImageView mButtonMusic = null;
    /**
     * True while a remote-control screen has reported itself started; it is cleared 500 ms after
     * the screen reports exiting, and AutoStartRemoteControlUI uses it to choose between a
     * broadcast and a new activity.
     */
    private static boolean mRemoteControlUILoaded	= false;
    /**
     * One-shot timer for the delayed UI-exit handling; cancelUIStatusUpdateTimer cancels and drops
     * it, so each new UI_STARTED or UI_EXITED replaces any pending run.
     */
    private static Timer mUIStatusUpdateTimer = null;
	private static boolean OPconnection = false;//OPconnection from OP to phone
	public static final String OPENLINK_MAC	= "OpenLink_MAC";

	/**
	 * Handles overlay visibility changes and the audio-switch resend loop. The MSG_AUDIO_SWITCH
	 * case reposts itself every 1000 ms while sendAudioSwitchCmd returns true, so the loop ends by
	 * itself at the count limit or when CancelAudioSwitchTimer removes the pending message.
	 */
	private static Handler uiHandler = new Handler()
	{
		public void handleMessage(Message msg) 
		{
			switch (msg.what)
			{
				case  MSG_SET_FLOAT_BTN_VISIBLE:
					if( mSystemUI != null )
					{
						// Both preferences default to true, so each button shows until the user
						// turns it off.
						SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mJK_BKService);
						Boolean enableFloatHomeBtn = prefs.getBoolean("Preference_FloatHome", true);
						Boolean enableFloatMusicBtn = prefs.getBoolean("Preference_FloatMusic", true);
						if(enableFloatHomeBtn)
							mButtonHome.setVisibility(View.VISIBLE);
						else
							mButtonHome.setVisibility(View.GONE);

						if(enableFloatMusicBtn)
							mButtonMusic.setVisibility(View.VISIBLE);
						else
							mButtonMusic.setVisibility(View.GONE);
						
						// With both buttons disabled, the container's visibility is left as it was
						// rather than being set here.
						if(enableFloatHomeBtn || enableFloatMusicBtn)
							mSystemUI.setVisibility(View.VISIBLE);
					}
					break;
				case  MSG_SET_FLOAT_BTN_INVISIBLE:
					if( mSystemUI != null )
					{
						mSystemUI.setVisibility(View.INVISIBLE);
					}
					break;
				case MSG_AUDIO_SWITCH:
						if (sendAudioSwitchCmd())
						{
							uiHandler.sendEmptyMessageDelayed(MSG_AUDIO_SWITCH, 1000);
						}
					break;
			}
		}
	};
	
	/**
	 * Broadcast templates built in onCreate and reused for every send; their extras are
	 * overwritten on each call, so a key that the current call does not set keeps its previous
	 * value.
	 */
	private Intent color_intent,BK_t,settings_intent,
				   fadbal_intent,hpflpf_intent,customeq_intent,preseteq_intent;
	

	public Context BKcontext;
	private JK_BTOpenLinkCom btolc;
	private BroadcastReceiver mBattMonitorReceiver;
	private Timer mRestartTimer;
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;
	private AudioManager mAudioManager;
	private ComponentName mRemoteControlResponder;
	private AudioFocusHelper mAudioFocusHelper;
	/**
	 * Counting semaphores paired with msgsendQueue and datasendQueue: each permit stands for one
	 * element a worker thread may take. Both start with no permits and are fair, so waiting
	 * threads are served in order.
	 */
	public Semaphore sph_msgsendQ;
	private Semaphore sph_senddataQ;
	
//OP connection
	public JK_MSGQueue msgsendQueue = new JK_MSGQueue();
	private JK_DataQueue datasendQueue = new JK_DataQueue();
	/**
	 * Selects which worker ThreadRestart recreates: 1 for the sender, 2 for the Bluetooth data
	 * thread and 3 for the receiver; zero means none.
	 */
	private char cThreadException = '\0';
//Analyzer thread	
	// Indicates the local OP variable, it help analysis the comm. packet
	public int cur_source = -127;
	/**
	 * Encodes outgoing messages into data packets and decodes incoming packets; the sender thread
	 * and the receiver thread share this one instance.
	 */
	JK_CMDControl cmdctl = new JK_CMDControl();
	private SenderMSGQueueAnalyzerThd thd_msg_snd_qalz = null;// analyze message to send
	private ReceiverMSGQueueAnalyzerThd thd_msg_rcv_qalz = null;
	private BTDataSenderQueueProcessThread bt_data_qalz = null;
// Mood Analyzer
	private int mTotalTrackNum = 0;
	/**
	 * Track numbers reported by the mood analyzer broadcasts; they are only stored and logged
	 * here.
	 */
	private int mTrackNum = 0;
	/**
	 * Mirrors the 'Mood Analyzer Started' preference, so a recreated service can rearm the restart
	 * timer in onCreate.
	 */
	private boolean isMoodAnalyzerStarted = false;

// service profile
	private BluetoothHeadset mBluetoothHeadset = null;
	/**
	 * Profile proxies delivered asynchronously by mProfileListener. Both stay null until the
	 * system connects them, and onDestroy closes only the ones that arrived.
	 */
	private BluetoothA2dp mBluetoothA2dp = null;
	private BluetoothProfile.ServiceListener mProfileListener = null;


	/**
	 * Static so that screens can read the link state without binding to the service.
	 */
	public static boolean getOPconnectionStatus(){
		return OPconnection;
	}

	/**
	 * Looks only at the first task whose base activity belongs to this package, and reports true
	 * when that base activity is JK_RemoteControl. Tasks of other packages are skipped, and the
	 * loop stops at the first match whatever its class.
	 */
	public static boolean isRemoteControlUIRunning(Context  ctx)
	{
		ActivityManager activityManager = (ActivityManager)ctx.getSystemService( ACTIVITY_SERVICE );
	    List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks( Integer.MAX_VALUE );
	    boolean isRemoteControlUIRunning = false;
	    for(ActivityManager.RunningTaskInfo task : tasks)
	    {
			if(ctx.getPackageName().equalsIgnoreCase( task.baseActivity.getPackageName() ))
			{
		    	if( task.baseActivity.getClassName().equalsIgnoreCase( JK_RemoteControl.class.getName()) )
		    	{
		    		isRemoteControlUIRunning	=	true;
				}
				break;
			}
		 }
		 return isRemoteControlUIRunning;
	}
	/**
	 * True when any running task has a base activity in this package, whichever activity that is.
	 */
	public static boolean isUIRunning(Context  ctx)
	{
		ActivityManager activityManager = (ActivityManager)ctx.getSystemService( ACTIVITY_SERVICE );
	    List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks( Integer.MAX_VALUE );
	    boolean isUIRunning = false;
	    for(ActivityManager.RunningTaskInfo task : tasks)
	    {
			if(ctx.getPackageName().equalsIgnoreCase( task.baseActivity.getPackageName() ))
			{
				isUIRunning	=	true;
				break;
			}
		 }

		 return isUIRunning;
	}
	/**
	 * getRunningTasks lists the most recent task first, so index 0 is the task in front. The
	 * result is true only when that task's top activity comes from this package, and false when no
	 * task is reported.
	 */
	public static boolean isUIRunningAndActive(Context ctx)
	{
        ActivityManager activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(Integer.MAX_VALUE);
        if (tasks.isEmpty()) return false;
        ComponentName componentInfo = tasks.get(0).topActivity;
        return componentInfo.getPackageName().equalsIgnoreCase(ctx.getPackageName());
	}

    /**
     * A cancelled Timer cannot schedule again, so after cancel and purge the field is nulled and
     * the next scheduling creates a new Timer.
     */
    void cancelUIStatusUpdateTimer()
    {
        if(mUIStatusUpdateTimer != null) {
            mUIStatusUpdateTimer.cancel();
            mUIStatusUpdateTimer.purge();
            mUIStatusUpdateTimer = null;
        }
    }
	public static boolean getUIState()
	{
		return mRemoteControlUILoaded;
	}

	/**
	 * Lets a screen tell the service that it started or exited. startService delivers the action
	 * to onStartCommand, creating the service first if needed, and the result is false when no
	 * service could be started.
	 */
	public static boolean sendIntentUIState(Context context, boolean started)
	{
        Intent intentBKService = new Intent(context, JK_BKService.class);
        
       	if(started)
       		intentBKService.setAction(JK_BKService.ACTION_UI_STARTED);
       	else
       		intentBKService.setAction(JK_BKService.ACTION_UI_EXITED);
       	
        return context.startService(intentBKService) != null;
	}
	
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A sticky restart can deliver a null intent; in that case nothing is done here.
        if(intent != null)
        {
            String action = intent.getAction();
            if(action	!= null)
            {
                if (action.equals(JK_BKService.ACTION_UI_STARTED))
                {
                    // Cancelling first stops a pending UI-exit task from clearing the flag and
                    // showing the overlay after the UI is already back.
                    cancelUIStatusUpdateTimer();
                    hideHomeButton();
                    mRemoteControlUILoaded	=	true;
				} else if (action.equals(JK_BKService.ACTION_UI_EXITED))
				{
                    cancelUIStatusUpdateTimer();
                    // The exit is acted on 500 ms later. If another screen reports UI_STARTED
                    // within that window, it cancels this timer and the overlay stays hidden.
                    mUIStatusUpdateTimer = new Timer();
                    mUIStatusUpdateTimer.schedule(new setRemoteControlUIStarted(), 500 );
                }
            }
            else
                ServiceBTStart(); // a plain start (MyStartupIntentReceiver on Bluetooth on) starts the link
        }

        return START_STICKY; // run until explicitly stopped.
    }

	@Override
	public IBinder onBind(Intent arg0) {
		return null; //support only start service mode
	}
	
	@TargetApi(11)
	@Override
	public void onCreate() {  
		super.onCreate();
		// Set before anything else, so the static handler and BroadcastMSGToMe have an instance
		// while the setup below runs.
		mJK_BKService = this;

		JK_Log.GeneralLog_v(TAG, "JK_BKService onCreate", DEBUG);
		BugSenseHandler.initAndStartSession(getBaseContext(), APIKEY);
		BugSenseHandler.setLogging(100, "*:W");
		// Profile proxies exist from API 11. The listener must be built before getProfileProxy
		// because its field is passed as the callback, and each proxy arrives later through
		// onServiceConnected.
		if(android.os.Build.VERSION.SDK_INT >= 11) {
			BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			setupProfileListener();
			mBluetoothAdapter.getProfileProxy(this, mProfileListener, BluetoothProfile.HEADSET);
			mBluetoothAdapter.getProfileProxy(this, mProfileListener, BluetoothProfile.A2DP);
		}

		// prefs and editor are shared fields; mMoodAnalyzerReceiver writes through editor, so both
		// must exist before that receiver is registered.
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		editor = prefs.edit();
		OPconnection = false;
        mAudioFocusHelper = new AudioFocusHelper(getApplicationContext(), this);
		{
			// One layout-parameter object is shared by both buttons and the container, giving each
			// a wrap-content size, top-left gravity and no vertical margins.
			LinearLayout.LayoutParams LLParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			
			LLParams.gravity = Gravity.TOP | Gravity.LEFT;
			LLParams.bottomMargin = 0;
			LLParams.topMargin = 0;

			//create home button
			mButtonHome = new ImageView(this);
			mButtonHome.setBackgroundColor(Color.argb(0,0,0,0));
			mButtonHome.setImageResource(R.layout.home_button_style);
			mButtonHome.setLayoutParams(LLParams);
			mButtonHome.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					startHomeLauncherUI();
				}
			});
			//create remote control button
			mButtonMusic = new ImageView(this);
			mButtonMusic.setBackgroundColor(Color.argb(0,0,0,0));
			mButtonMusic.setImageResource(R.layout.music_button_style);
			mButtonMusic.setLayoutParams(LLParams);
			mButtonMusic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					startRemoteControlUI();
				}
			});
			//set systemUI 
			mSystemUI = new FloatButtonLinearLayout(this);
			// The container lays out the home and music buttons side by side. A long press starts
			// dragging it with click vibration, and AddHomeButton here is paired with
			// RemoveHomeButton in onDestroy.
			mSystemUI.setOrientation(LinearLayout.HORIZONTAL);
			mSystemUI.init((WindowManager) getSystemService(Context.WINDOW_SERVICE), this);
			mSystemUI.setOnLongClickListener(new View.OnLongClickListener() {
				public boolean onLongClick(View v) {
					mSystemUI.startDragging();
					JK_Vibrator.vibrator(JK_Vibrator.VIBRATOR_TYPE.CLICK, JK_BKService.this);
					return true;
				}
			});
			mSystemUI.setBackgroundColor(Color.argb(0,0,0,0));
			mSystemUI.setHapticFeedbackEnabled(true);
			mSystemUI.setLayoutParams(LLParams);
			mSystemUI.addView(mButtonHome);
			mSystemUI.addView(mButtonMusic);
			mSystemUI.AddHomeButton();

		}
		
		btolc = new JK_BTOpenLinkCom();

		// Scans every live thread in the process and renames any thread called
		// mListenConnectThread to mStopThread before btolc is set up; only the thread's name
		// changes.
		Map<Thread,StackTraceElement[]> allthread = Thread.getAllStackTraces(); 
		Iterator  itr= allthread.keySet().iterator();
		while(itr.hasNext()){ 
			Thread t = (Thread)itr.next(); 
			if(t.getName().equals("mListenConnectThread")){
				t.setName("mStopThread"); 
			}
		}
		
        // Both semaphores must exist before mBKReceiver is registered, since that receiver
        // releases sph_msgsendQ.
        sph_msgsendQ = new Semaphore(0,true);
        sph_senddataQ = new Semaphore(0,true);
		// Receivers registered without a handler run on the main thread, which is busy in
		// onCreate, so none of them fires before the intents and threads below are in place. The
		// first two receivers require senders to hold Constants.BROADCAST_PERMISSION; the
		// mood-analyzer receiver is registered without a permission.
		IntentFilter filter = new IntentFilter("android.jvc.bkservice"); 
		registerReceiver(mBKReceiver, filter, Constants.BROADCAST_PERMISSION, null);
        
		filter = new IntentFilter();
		filter.addAction("ConnectBTDevice");
		filter.addAction("OpenLinkDisconnect");
		
		registerReceiver(mReceiver, filter, Constants.BROADCAST_PERMISSION, null);
		
		filter = new IntentFilter();
		filter.addAction("com.jk.mood.ANALYZE_START_MSG");
		filter.addAction("com.jk.mood.ANALYZE_START_FILE_MSG");
		filter.addAction("com.jk.mood.ANALYZE_FINISH_MSG");
		filter.addAction("com.jk.mood.ANALYZE_CANCEL_MSG");
		registerReceiver(mMoodAnalyzerReceiver, filter);
		
		// Media unmount broadcasts carry a file data URI, so this filter needs the file scheme to
		// match them. The same receiver object serves both filters.
		filter = new IntentFilter();
		filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("file");
		registerReceiver(mMoodAnalyzerReceiver, filter);

		BK_t  = new Intent("android.jvc.UI" );
		settings_intent = new Intent("jsmc.rcvsettings.UI");
		fadbal_intent = new Intent("jsmc.rcvsettings.fadbal");
		hpflpf_intent = new Intent("jsmc.rcvsettings.hpflpf");
		customeq_intent = new Intent("jsmc.rcvsettings.customeq");
		preseteq_intent = new Intent("jsmc.rcvsettings.preseteq");
		color_intent = new Intent("jsmc.rcvsettings.color");
		
		BKcontext = this;
		// onCreate reads the preference with a default of true; mBKReceiver later overwrites the
		// value when it receives UI command a1 a1 a2.
		Setting_AppLink = prefs.getBoolean("Preference_JVC_AppLink", true);
		JK_Log.displaySVData("JK_BKService", "Setting_AppLink:" + Setting_AppLink, false);
		JK_Log.displaySVData("JK_Serivce", "On Create - start service", false);
        // The sender worker starts unconditionally, while ServiceBTStart starts the data and
        // receiver workers only when Bluetooth reports the ready status 0xce.
        thd_msg_snd_qalz = new SenderMSGQueueAnalyzerThd();
		thd_msg_snd_qalz.start();
		btolc.init();
		ServiceBTStart();
		AppVersion.init(this);
		ShortNameTranslator.initialize(this);
		// If the analyzer was marked running when the service last stopped, the ten-minute restart
		// timer is armed again.
		isMoodAnalyzerStarted = prefs.getBoolean("Mood Analyzer Started", false);
		if(isMoodAnalyzerStarted)
			StartTimerThread();
	}
	
	@TargetApi(11)
	@Override
	public void onDestroy() {  
		super.onDestroy();

		mJK_BKService = null;
		JK_Log.GeneralLog_v(TAG, "JK_BKService onDestroy", DEBUG);

		// Proxies are closed only if they arrived; getProfileProxy is asynchronous, so either one
		// may still be null here.
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (mBluetoothHeadset != null && android.os.Build.VERSION.SDK_INT >= 11)
		    mBluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET, mBluetoothHeadset);
		if (mBluetoothA2dp != null && android.os.Build.VERSION.SDK_INT >= 11)
		    mBluetoothAdapter.closeProfileProxy(BluetoothProfile.A2DP, mBluetoothA2dp);

		mSystemUI.RemoveHomeButton();
		
		OPconnection = false;
		
		// Each receiver is unregistered once and then nulled. mMoodAnalyzerReceiver was registered
		// with two filters, and a single unregister removes both.
		if (mBKReceiver != null) {
			unregisterReceiver(mBKReceiver);
			mBKReceiver = null;
		}

        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }

		if (mMoodAnalyzerReceiver != null) {
			unregisterReceiver(mMoodAnalyzerReceiver);
			mMoodAnalyzerReceiver = null;
		}
		
		UnRegisterBattReceiver();
		CancelTimerThread();
		cancelUIStatusUpdateTimer();

		if( mAudioManager != null)
		{
			mAudioManager.unregisterMediaButtonEventReceiver(mRemoteControlResponder);
			mAudioManager = null;
		}		 
		// After the link stops, both semaphores are drained, so a worker that wakes before its
		// interrupt finds no permit to take.
		btolc.stopBT();
		//shutdown all the queue that mean all the queue waitting should be break
	    sph_msgsendQ.drainPermits();
        sph_senddataQ.drainPermits();
		// Wait the thread to finished. 
		if ( thd_msg_snd_qalz != null)
		{
			// Each worker waits in tryAcquire with a 500 ms limit, which throws on interrupt and
			// ends its loop. join waits up to one second per worker, so shutdown can take up to
			// three seconds.
			thd_msg_snd_qalz.interrupt();
			try {
				thd_msg_snd_qalz.join(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			thd_msg_snd_qalz = null;
		}
		if ( thd_msg_rcv_qalz != null)
		{
			thd_msg_rcv_qalz.interrupt();
			try {
				thd_msg_rcv_qalz.join(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			} 
			thd_msg_rcv_qalz = null;
		}
		if ( bt_data_qalz != null)
		{
			bt_data_qalz.interrupt();
			try {
				bt_data_qalz.join(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			} 
			bt_data_qalz = null;
		}
		JK_Log.GeneralLog_v(TAG, "JK_BKService onDestroy END", DEBUG);
	}
 
	/**
	 * Entry point for commands sent to the service. CMDKEY packs address, category and command
	 * into bits 16-23, 8-15 and 0-7. a1 a1 a1 is a control command whose first payload byte picks
	 * the action, a1 a1 a2 sets Setting_AppLink, and other commands with a category above 1 are
	 * queued for the sender thread.
	 */
	private BroadcastReceiver mBKReceiver = new BroadcastReceiver() { 
		
		private byte[] info_byte;
		@Override 
		public void onReceive(Context context, Intent intent) {
			Bundle myBundle=intent.getExtras();
			int mbkr_cmdid  =  myBundle.getInt("CMDKEY");
			Object mbkr_obj = myBundle.get("OBJCONTENT");
			SharedPreferences settings;
			// Each field is cut to a signed byte, so the category test below treats values
			// 0x80-0xff as negative. For example, 0x00503B33 gives address 0x50, category 0x3b
			// (59) and command 0x33.
			byte mbkr_addr =(byte) ((byte)(mbkr_cmdid>>16)& (byte)0xff);
			byte mbkr_cat = (byte) ((byte)(mbkr_cmdid>>8)& (byte)0xff);
			byte mbkr_cmd = (byte) ((byte)mbkr_cmdid	& (byte)0xff);
	
			if( mbkr_addr == (byte)0xa1 && mbkr_cat == (byte)0xa1 && mbkr_cmd ==(byte) 0xa1)
			{
				info_byte = (byte[]) mbkr_obj;
				 // The payload must be a byte array with at least one byte; its first byte selects
				 // the case.
				 switch(info_byte[0])
				 {	
					case (byte)0xc0:
						// Replies to a status query. When connected, the UI gets 0xb4, followed by
						// 0xca and 0xcc if the connected unit's MAC equals the saved A2DP or
						// hands-free MAC; when not connected, it gets 0xc1. The same two-byte
						// array is reused and only byte 0 changes between sends.
						info_byte = new byte[2];
						if(OPconnection == true)
						{
							info_byte[0] = (byte)0xb4;
							SendUI_info((byte)0xa1, (byte)0xa1, (byte)0xa1, (byte)4, info_byte );
							JK_Log.displaySVData("JK_Serivce", "REQ_UI_OP_INIT", false);

							String OPMAC0 = btolc.getConnectedOLMac();
							SharedPreferences settings0 = getSharedPreferences("Preference", 0);
							// The default "1" never equals a MAC string, so a MAC that was never
							// saved never matches.
							if (OPMAC0.equals(settings0.getString("A2DP_MAC", "1"))) {
							    info_byte[0] = (byte) 0xca;
							    SendUI_info((byte)0xa1, (byte)0xa1, (byte)0xa1, (byte)4, info_byte );
							}
							if (OPMAC0.equals(settings0.getString("HandsFree_MAC", "1"))) {
							    info_byte[0] = (byte) 0xcc;
							    SendUI_info((byte)0xa1, (byte)0xa1, (byte)0xa1, (byte)4, info_byte );
							}
							
						}
						else
						{
							info_byte[0] = (byte)  0xc1;	
							SendUI_info((byte)0xa1, (byte)0xa1, (byte)0xa1, (byte)4, info_byte );
						}
						break;
						
					case (byte)0xd0: 
                         {
							byte[] tempb_cmd = new byte[2];
                             JK_MSGQueue.JK_MSGQueueElement tempMsg;
							tempb_cmd[0] = (byte)0xc2;
							tempMsg = msgsendQueue.createMSGQueueElement((byte)0xa1, (byte)0xa1, (byte)0xa1, (byte)4, tempb_cmd);
							SendUI_info(tempMsg);
						}
						break;
						
					// 0xcf and 0xce only make sure the worker threads run and the link is started.
					case (byte)0xcf:
						startOpenLink();
						break;
	
					case (byte)0xce:
						startOpenLink();
						break;
						
					// 0xcd and 0xcb are echoed back to the UI unchanged.
					case (byte)0xcd:
						SendUI_info((byte)0xa1, (byte)0xa1, (byte)0xa1, (byte)4, info_byte);
						break;

					// Starts the link, then echoes the command only when already connected to the
					// unit saved as the hands-free device; 0xca below does the same for the A2DP
					// device.
					case (byte)0xcc:
						startOpenLink();
						if(OPconnection == true){
							String OPMAC2 = btolc.getConnectedOLMac();
							settings = getSharedPreferences("Preference", 0);
							if (OPMAC2.equals(settings.getString("HandsFree_MAC", "1"))) {
					    		SendUI_info((byte)0xa1, (byte)0xa1, (byte)0xa1, (byte)4, info_byte);
							}
						}
						break;
					case (byte)0xcb:
						SendUI_info((byte)0xa1, (byte)0xa1, (byte)0xa1, (byte)4, info_byte);
						break;
					case (byte)0xca:
						startOpenLink();
						if(OPconnection == true){
							String OPMAC = btolc.getConnectedOLMac();
							settings = getSharedPreferences("Preference", 0);
							if (OPMAC.equals(settings.getString("A2DP_MAC", "1"))) {
					    		SendUI_info((byte)0xa1, (byte)0xa1, (byte)0xa1, (byte)4, info_byte);
							}
						}
						break;
					}
					
				}
				else if( mbkr_addr == (byte)0xa1 && mbkr_cat == (byte)0xa1 && mbkr_cmd ==(byte) 0xa2)
				{
					info_byte = (byte[]) mbkr_obj;
					  // Only the third byte is read, so the payload needs at least three bytes;
					  // zero turns the setting off and any other value turns it on.
					  if(info_byte[2]==(byte)0x00)
					  {
						  Setting_AppLink = false;
					  }
					  else
					  {
						  Setting_AppLink = true;
					  }
				}
				else if( mbkr_cat > 1)
				{
					// Queued with object type 0 and the raw payload. A permit is released only
					// when the queue accepted the element, which keeps permits and elements in
					// step.
					if(msgsendQueue.addMSGQueueList(mbkr_addr, mbkr_cat, mbkr_cmd,
							(byte)0, mbkr_obj) == true)
						sph_msgsendQ.release();
				}
				
				// Checked after the chain above for every broadcast. 0x00000015 has category 0, so
				// it is never queued, and a first payload byte of 0xdb reruns ServiceBTStart.
				if (mbkr_cmdid ==  0x00000015) {
					byte tmpb[] = (byte[])mbkr_obj;
					switch (tmpb[0]) {
					case (byte) 0xdb:
						ServiceBTStart();
					break;
					}
				}
			}
	}; 


	/**
	 * Follows the mood analyzer through its broadcasts. A start persists the running flag, and
	 * each new file rearms a ten-minute restart timer, so the analyzer is restarted if no further
	 * file or finish arrives in that time. A finish clears the flag and the timer, and a
	 * low-battery cancel also waits for the battery to rise above 50 percent.
	 */
	private BroadcastReceiver mMoodAnalyzerReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context content, Intent intent) {
			String Action = intent.getAction();
			if(Action.equalsIgnoreCase("com.jk.mood.ANALYZE_START_MSG")) {
				isMoodAnalyzerStarted = true;
				editor.putBoolean("Mood Analyzer Started", isMoodAnalyzerStarted);
				editor.commit();
				mTotalTrackNum = intent.getIntExtra("ANALYZE_FILE_NUM_PARAM", 0);
				JK_Log.GeneralLog_v(TAG, "MoodAnalyzer started with TotalTrackNum = " + mTotalTrackNum, DEBUG);
			} else if(Action.equalsIgnoreCase("com.jk.mood.ANALYZE_START_FILE_MSG")) {
				mTrackNum = intent.getIntExtra("ANALYZE_SONGINDEX_PARAM", 0);
				JK_Log.GeneralLog_v(TAG, "MoodAnalyzer Analyzing index = " + mTrackNum, DEBUG);
				// StartTimerThread cancels the old timer first, so each new file pushes the
				// restart back a full 600000 ms.
				StartTimerThread();
			} else if(Action.equalsIgnoreCase("com.jk.mood.ANALYZE_FINISH_MSG")) {
				boolean isCanceled = intent.getBooleanExtra("ANALYZE_CANCEL_PARAM", false);
				if(isCanceled) {
					JK_Log.GeneralLog_v(TAG, "MoodAnalyzer Cancelled", DEBUG);
				} else {
					JK_Log.GeneralLog_v(TAG, "MoodAnalyzer Finished", DEBUG);
				}
				isMoodAnalyzerStarted = false;
				editor.putBoolean("Mood Analyzer Started", isMoodAnalyzerStarted);
				editor.commit();
				CancelTimerThread();
			} else if(Action.equalsIgnoreCase("com.jk.mood.ANALYZE_CANCEL_MSG")) {
				JK_Log.GeneralLog_v(TAG, "MoodAnalyzer Cancelled by low batt", DEBUG);
				isMoodAnalyzerStarted = false;
				editor.putBoolean("Mood Analyzer Started", isMoodAnalyzerStarted);
				editor.commit();
				CancelTimerThread();
				RegisterBattReceiver();
			} else if(Action.equalsIgnoreCase(Intent.ACTION_MEDIA_UNMOUNTED)) {
				JK_Log.GeneralLog_v(TAG, "MoodAnalyzer MEDIA_UNMOUNTED", DEBUG);
				isMoodAnalyzerStarted = false;
				editor.putBoolean("Mood Analyzer Started", isMoodAnalyzerStarted);
				editor.commit();
				CancelTimerThread();
				// On unmount the analyzer service is stopped outright rather than waiting for the
				// battery or the timer.
				Intent serviceintent = new Intent(BKcontext, MoodAnalyzer.class);
				BKcontext.stopService(serviceintent);
			}
		}
	};

	/**
	 * Connect requests carry the target device as the parcelable extra BTDevice and are passed to
	 * btolc; the disconnect action is matched without regard to case.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver()
	{  
		 BluetoothDevice btDevice;
		 public void onReceive(Context context, Intent intent){ 

			 if(intent.getAction().equals("ConnectBTDevice"))
			 {
				 Bundle myBundle=intent.getExtras();
				 btDevice = myBundle.getParcelable("BTDevice");
				 btolc.connect(btDevice);
			 } 
			 else if(intent.getAction().equalsIgnoreCase("OpenLinkDisconnect"))
			 {
				 btolc.disconnect();
			 }
		 }
	};  
		   
	
	/** UI management **/
	private void showHomeButton() {
		// The overlay is shown only while connected and when this app is not the front task, so it
		// does not cover the app's own screen at that moment.
		if (!isUIRunningAndActive(this) && OPconnection) {
			uiHandler.sendEmptyMessage(MSG_SET_FLOAT_BTN_VISIBLE);
		} 
	}
	private void hideHomeButton() {
		// Hiding is unconditional; the message is handled on uiHandler's thread, so worker threads
		// can call this too.
		uiHandler.sendEmptyMessage(MSG_SET_FLOAT_BTN_INVISIBLE);
	}

	/**
	 * Acts on the Bluetooth status byte from btolc. 0xc1 sends 0xd2 to the UI and shows a toast.
	 * 0xce starts the link if its state is 0, starts any missing data or receiver worker, and
	 * sends 0xc3 to the UI. 0xcf or 0xd0 retries the check after 2000 ms, and 0xd1 sends 0xc2 to
	 * the UI; any other value does nothing.
	 */
	private void ServiceBTStart(){
		byte BT_status;
		JK_MSGQueue.JK_MSGQueueElement	tempMsg;
		BT_status = btolc.CheckBTStatus();
		
		if(BT_status == (byte)0xc1){
            byte[] tempb_cmd = new byte[2];
			tempb_cmd[0] = (byte)0xd2;
			tempMsg = msgsendQueue.createMSGQueueElement((byte)0xa1, (byte)0xa1, (byte)0xa1, (byte)4, tempb_cmd);
			SendUI_info(tempMsg);
	        Toast.makeText(getApplicationContext(),"Bluetooth Not Working!\n Quit!", Toast.LENGTH_SHORT).show();
		}
		else if(BT_status == (byte)0xce){
			// startBT is skipped when the link already has a nonzero state, so repeated calls do
			// not restart it.
			if(btolc.getOPState() == 0){
				btolc.startBT();
			}

			if ( bt_data_qalz == null)
			{
				bt_data_qalz = new BTDataSenderQueueProcessThread();
				bt_data_qalz.start();
			}
			if ( thd_msg_rcv_qalz == null)
			{
				thd_msg_rcv_qalz = new ReceiverMSGQueueAnalyzerThd();
				thd_msg_rcv_qalz.start();
			}
            byte[] tempb_cmd = new byte[2];
			tempb_cmd[0] = (byte)0xc3;
			tempMsg = msgsendQueue.createMSGQueueElement((byte)0xa1, (byte)0xa1, (byte)0xa1, (byte)4, tempb_cmd);
			SendUI_info(tempMsg);

		}
		else if(BT_status == (byte)0xcf || BT_status == (byte)0xd0){
			// BTStatusCheckCount is a TimerTask but runs here as a Runnable on uiHandler, so the
			// check repeats every two seconds for as long as the status stays 0xcf or 0xd0.
			uiHandler.postDelayed(new BTStatusCheckCount(), 2000);
		}
		else if(BT_status ==  (byte)0xd1){
            byte[] tempb_cmd = new byte[2];
			tempb_cmd[0] = (byte)0xc2;
			tempMsg = msgsendQueue.createMSGQueueElement((byte)0xa1, (byte)0xa1, (byte)0xa1, (byte)4, tempb_cmd);
			SendUI_info(tempMsg);
		}
	}
	/**
	 * Synchronized because every caller shares the BK_t template and overwrites its extras; a copy
	 * is broadcast, so later edits do not change an intent already sent. An all-zero address,
	 * category and command is skipped, which is the state the receiver thread resets its element
	 * to.
	 */
	public synchronized void SendUI_info(JK_MSGQueue.JK_MSGQueueElement x)
    {  	
		if(x.Qaddr  == 0 && x.Qcat == 0 && x.Qcmd ==0){		
		}
		else{
			BK_t .putExtra("SNDID", x.Qaddr);
			BK_t .putExtra("CATID", x.Qcat);
			BK_t .putExtra("CMDID", x.Qcmd);
			BK_t .putExtra("OBJTYPE", x.Qobjtype);

			// OBJCONTENT is replaced only for object types 2, 4, 5, 6 and 7 with a non-null
			// object; otherwise the content from the previous call stays in the template.
			if (x.Qobj != null)
			{
				if(x.Qobjtype == 4)
					BK_t .putExtra("OBJCONTENT", (byte[]) x.Qobj);
				if(x.Qobjtype == 2)
					BK_t .putExtra("OBJCONTENT", (int[]) x.Qobj);
				if(x.Qobjtype == 5)
					BK_t .putExtra("OBJCONTENT", (String) x.Qobj);
				if(x.Qobjtype == 6)
					BK_t .putExtra("OBJCONTENT", (JK_CtlPara.MusicTypeFile) x.Qobj);
				if(x.Qobjtype == 7)
					BK_t .putExtra("OBJCONTENT", (JK_CtlPara.TOCInfo) x.Qobj);
			}
			sendBroadcast(new Intent(BK_t));
		}
    }
	/**
	 * Same template handling as above, but for a raw byte payload, which is always set.
	 */
	public synchronized void SendUI_info(byte addr, byte cat, byte cmd, byte type, byte[] info)
    {  	
		if(addr  == 0 && cat == 0 && cmd ==0){		
		}
		else{
					
			BK_t .putExtra("SNDID", addr);
			BK_t .putExtra("CATID", cat);
			BK_t .putExtra("CMDID", cmd);
			BK_t .putExtra("OBJTYPE", type);
			BK_t .putExtra("OBJCONTENT", info);
   		
			sendBroadcast(new Intent(BK_t));
		}
    }
	
	/**
	 * Routes decoded settings replies: 0xe1 goes out on settings_intent and 0xe2 on
	 * preseteq_intent, and any other result sends nothing. The shared intent itself is broadcast,
	 * so byte-array content from an earlier call stays when the new object is missing or not type
	 * 4.
	 */
	public  void SendUI_info_settings(JK_MSGQueue.JK_MSGQueueElement x,byte result)
    {  
		if(x.Qaddr  == 0 && x.Qcat == 0 && x.Qcmd ==0){		
		}
		else{
					
			
			if(result == (byte)0xe1)
			{
				settings_intent.putExtra("SNDID", x.Qaddr);
				settings_intent.putExtra("CATID", x.Qcat);
				settings_intent.putExtra("CMDID", x.Qcmd);
				settings_intent.putExtra("OBJTYPE", x.Qobjtype);
					
				if (x.Qobj != null)
				{
					if(x.Qobjtype == 4)
						settings_intent.putExtra("OBJCONTENT", (byte[]) x.Qobj);
				}
	   		  
				sendBroadcast(settings_intent);
			}
			else if(result == (byte)0xe2)
			{
				preseteq_intent.putExtra("SNDID", x.Qaddr);
				preseteq_intent.putExtra("CATID", x.Qcat);
				preseteq_intent.putExtra("CMDID", x.Qcmd);
				preseteq_intent.putExtra("OBJTYPE", x.Qobjtype);
					
				if (x.Qobj != null)
				{
					if(x.Qobjtype == 4)
						preseteq_intent.putExtra("OBJCONTENT", (byte[]) x.Qobj);
				}
	   		  
				sendBroadcast(preseteq_intent);
			}
		}
    }
	
	/**
	 * Same routing for the results 0xe3 to 0xe6: 0xe3 goes on fadbal_intent, 0xe4 on
	 * hpflpf_intent, 0xe5 on customeq_intent and 0xe6 on color_intent, with the same rule for
	 * leftover content.
	 */
	public  void SendUI_response(JK_MSGQueue.JK_MSGQueueElement x,byte result)
    {  
		if(x.Qaddr  == 0 && x.Qcat == 0 && x.Qcmd ==0){		
		}
		else{
					
			
			if(result == (byte)0xe3)
			{
				fadbal_intent.putExtra("SNDID", x.Qaddr);
				fadbal_intent.putExtra("CATID", x.Qcat);
				fadbal_intent.putExtra("CMDID", x.Qcmd);
				fadbal_intent.putExtra("OBJTYPE", x.Qobjtype);
					
				if (x.Qobj != null)
				{
					if(x.Qobjtype == 4)
						fadbal_intent.putExtra("OBJCONTENT", (byte[]) x.Qobj);
				}
	   		  
				sendBroadcast(fadbal_intent);
			}
			else if(result == (byte)0xe4)
			{
				hpflpf_intent.putExtra("SNDID", x.Qaddr);
				hpflpf_intent.putExtra("CATID", x.Qcat);
				hpflpf_intent.putExtra("CMDID", x.Qcmd);
				hpflpf_intent.putExtra("OBJTYPE", x.Qobjtype);
					
				if (x.Qobj != null)
				{
					if(x.Qobjtype == 4)
						hpflpf_intent.putExtra("OBJCONTENT", (byte[]) x.Qobj);
				}
	   		  
				sendBroadcast(hpflpf_intent);
			}
			else if(result == (byte)0xe5)
			{
				customeq_intent.putExtra("SNDID", x.Qaddr);
				customeq_intent.putExtra("CATID", x.Qcat);
				customeq_intent.putExtra("CMDID", x.Qcmd);
				customeq_intent.putExtra("OBJTYPE", x.Qobjtype);
					
				if (x.Qobj != null)
				{
					if(x.Qobjtype == 4)
						customeq_intent.putExtra("OBJCONTENT", (byte[]) x.Qobj);
				}
	   		  
				sendBroadcast(customeq_intent);
			}
			else if(result == (byte)0xe6)
			{
				color_intent.putExtra("SNDID", x.Qaddr);
				color_intent.putExtra("CATID", x.Qcat);
				color_intent.putExtra("CMDID", x.Qcmd);
				color_intent.putExtra("OBJTYPE", x.Qobjtype);
					
				if (x.Qobj != null)
				{
					if(x.Qobjtype == 4)
						color_intent.putExtra("OBJCONTENT", (byte[]) x.Qobj);
				}
	   		  
				sendBroadcast(color_intent);
			}
		}
    }

	/**
	 * Runs when the link reports connected. If auto-launch is on (the default) or a screen is
	 * already loaded, a loaded screen is asked by broadcast to bring up the remote UI; otherwise
	 * JK_RemoteControl is started, which needs NEW_TASK because the context is a service.
	 */
	public void AutoStartRemoteControlUI()
	{
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(BKcontext);	
		boolean autoLaunch = preferences.getBoolean("Preference_AutoLaunch", true);
		if((autoLaunch || mRemoteControlUILoaded == true) && OPconnection == true)
		{
			if(mRemoteControlUILoaded == true)
			{
				sendBroadcast(new Intent("com.jk.openlink.ACTION.startRemoteUI"));
			}
			else
			{
				Intent UI  = new Intent(BKcontext, JK_RemoteControl.class);
	            UI.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(UI);
			}
		}
	}

	/**
	 * Opens JK_HomeLauncher only while connected. When no task of this app is running, the
	 * startRemoteUI broadcast is sent before the activity starts; both branches set the same
	 * flags.
	 */
	public void startHomeLauncherUI()
	{
		if(OPconnection)
		{
	        Intent UI = new Intent(getBaseContext(), JK_HomeLauncher.class);
	        if(isUIRunning(BKcontext))
	        {        	
	        	UI.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
	        	startActivity(UI);
	        }
	        else
	        {
	        	UI.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
	        	sendBroadcast(new Intent("com.jk.openlink.ACTION.startRemoteUI"));
	        	startActivity(UI);
	        }
		}
	}	
	
    /**
     * Works like startHomeLauncherUI but opens JK_Music_Player; the overlay's music button calls
     * it.
     */
    public void startRemoteControlUI()
    {
		if(OPconnection)
		{
	        Intent UI = new Intent(getBaseContext(), JK_Music_Player.class);
	        if(isUIRunning(BKcontext))
	        {        	
	        	UI.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
	        	startActivity(UI);
	        }
	        else
	        {
	        	UI.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
	        	sendBroadcast(new Intent("com.jk.openlink.ACTION.startRemoteUI"));
	        	startActivity(UI);
	        }
		}
    }
    
	/**
	 * Compares exact class names across at most 100 running services.
	 */
	public boolean isRunning(String serviceName)
	{
		final ActivityManager activityManager = (ActivityManager)this.getSystemService(Context.ACTIVITY_SERVICE);
		final List<ActivityManager.RunningServiceInfo> services = (ArrayList<ActivityManager.RunningServiceInfo>)activityManager.getRunningServices(100); 
		for (int i = 0; i < services.size(); i++)
		{
			if (services.get(i).service.getClassName().toString().equals(serviceName))
				return true; 
		}
		return false;
	}

	/**
	 * Replaces any earlier battery receiver. Battery-changed is a sticky broadcast, so the new
	 * receiver gets the current level right after registering. When level*100/scale passes 50 (for
	 * example, 3 of 5 gives 60), it starts the analyzer with option 0 if the 'Mood Analyzer'
	 * preference is on, and unregisters itself in either case; at exactly 50 it keeps waiting.
	 */
	private void RegisterBattReceiver(){
		UnRegisterBattReceiver();
		mBattMonitorReceiver = new BroadcastReceiver(){
			@Override
			public void onReceive(Context context, Intent intent) {
				if(intent.getAction().equalsIgnoreCase(Intent.ACTION_BATTERY_CHANGED))
				{
					int level = intent.getIntExtra("level", -1);
					int scale = intent.getIntExtra("scale", -1);
					if(level!=-1 && scale!=-1)
					{
						if(level*100/scale > 50){
							JK_Log.GeneralLog_v(TAG, "MoodAnalyzer Monitoring batt = " + (level*100/scale) + "%", DEBUG);
							if (PreferenceManager.getDefaultSharedPreferences(BKcontext).getBoolean("Mood Analyzer", false))
							{
								Intent serviceintent = new Intent(BKcontext, MoodAnalyzer.class);
								serviceintent.putExtra("ANALYZE_OPTION", 0);
								BKcontext.startService(serviceintent);
							}
							UnRegisterBattReceiver();
						}
					}
				}
			}
		};
		BKcontext.registerReceiver(mBattMonitorReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	}

	/**
	 * Does nothing when no receiver is registered, so RegisterBattReceiver and onDestroy can call
	 * it unconditionally.
	 */
	private void UnRegisterBattReceiver(){
		if (mBattMonitorReceiver != null){
			BKcontext.unregisterReceiver(mBattMonitorReceiver);
			mBattMonitorReceiver = null;
		}
	}

	/**
	 * A cancelled Timer cannot be reused, so the field is nulled and StartTimerThread builds a new
	 * one each time.
	 */
	private void CancelTimerThread() {
		if(mRestartTimer != null)
		{
			mRestartTimer.cancel();
			mRestartTimer.purge();
			mRestartTimer = null;
		}
	}

	/**
	 * 600000 ms is ten minutes; the old timer is cancelled first, so at most one restart is
	 * pending.
	 */
	private void StartTimerThread() {
		CancelTimerThread();
		mRestartTimer = new Timer();
		mRestartTimer.schedule(new RestartService(), 600000);
	}

	/**
	 * Defaults to false here, but onCreate replaces it with the 'Preference_JVC_AppLink'
	 * preference, whose default is true.
	 */
	private boolean Setting_AppLink = false;
	/**
	 * Stops any pending audio-switch resend before abandoning focus; returns false when the helper
	 * is missing.
	 */
	boolean giveUpAudioFocus() { 
        CancelAudioSwitchTimer();
	    return mAudioFocusHelper != null && mAudioFocusHelper.abandonFocus(); 
	} 

	/**
	 * Clearing mShortLostFocus first means the next short loss starts a fresh resend loop.
	 */
	boolean tryToGetAudioFocus() { 
		mShortLostFocus = false;
	    CancelAudioSwitchTimer();
	    return mAudioFocusHelper != null? mAudioFocusHelper.requestFocus(false) : false; 
	} 
    /**
     * Resets the count and sends the first command at once; later sends follow at one-second
     * intervals from the handler.
     */
    private void StartAudioSwitchTimer() {
    	mTimeoutCountdown = 0;
    	uiHandler.sendEmptyMessage(MSG_AUDIO_SWITCH);
    }

    private void CancelAudioSwitchTimer() {
    	mTimeoutCountdown = 0;
    	uiHandler.removeMessages(MSG_AUDIO_SWITCH);
    }

	/**
	 * Broadcasts 5258035 (0x503B33) with payload {1} to the service itself, where mBKReceiver
	 * splits it into address 0x50, category 0x3b and command 0x33 and queues it. The count rises
	 * after each send, so the tenth send returns false and ends the loop: ten sends about one
	 * second apart.
	 */
	private static boolean sendAudioSwitchCmd()
	{
	    BroadcastMSGToMe(5258035, new byte[] {1});
		JK_Log.GeneralLog_v(TAG, "AudioSwitchTimer Sending AUDIOSW_SHORT" , DEBUG);
	    mTimeoutCountdown ++;
	    // send 10 times only
	    return mTimeoutCountdown < 10;
	}

	/**
	 * Shared by the static resend loop; StartAudioSwitchTimer and CancelAudioSwitchTimer reset it.
	 */
	static int mTimeoutCountdown = 0;
	/**
	 * Only matters while connected: regaining focus after a short loss clears the flag and stops
	 * the resend loop.
	 */
	@Override
	public void onGainedAudioFocus() {
		if(OPconnection)
		{
			if(mShortLostFocus){
				JK_Log.GeneralLog_v(TAG, "onGainedAudioFocus()" , DEBUG);
				mShortLostFocus = false;
				CancelAudioSwitchTimer();
			}
			else{ 
				JK_Log.GeneralLog_v(TAG, "onGainedAudioFocus()" , DEBUG);
			}
		}
	}

    /**
     * True from a short or duckable focus loss until the next focus gain or tryToGetAudioFocus; it
     * keeps repeated short losses from restarting the loop.
     */
    boolean mShortLostFocus = false ;
	@Override
	public void onLostAudioFocus(boolean canDuck, boolean shortDuration) {
		// Ignored when not connected or while a call is active; a permanent loss is only logged.
		if (OPconnection && !Utils.isCallActive(this)) {

			if((shortDuration || canDuck) && !mShortLostFocus){
				mShortLostFocus = true;
				JK_Log.GeneralLog_v(TAG, "onLostAudioFocus() Short" , DEBUG);
				StartAudioSwitchTimer();
			}
			else
			{
				JK_Log.GeneralLog_v(TAG, "onLostAudioFocus() Long" , DEBUG);
			}
		}
	}
    /**
     * Sends a command to this service's own mBKReceiver; nothing goes out when obj is null or no
     * instance exists. That receiver was registered with Constants.BROADCAST_PERMISSION, so
     * delivery depends on this app holding that permission.
     */
    private static void BroadcastMSGToMe(int cmd, byte[] obj)
    {
        Intent srv_intent = new Intent("android.jvc.bkservice");
        if (obj != null) {
            srv_intent.putExtra("CMDKEY", cmd);
            srv_intent.putExtra("OBJCONTENT", obj );
            if (mJK_BKService != null) {
				mJK_BKService.sendBroadcast(srv_intent);
            }	
        }
    }

    /**
     * Recreates each worker that was never started or has ended, since a finished Thread cannot be
     * started again. Then, if the link state is 0, it starts Bluetooth and sends 0xc3 to the UI.
     */
    private void startOpenLink()
    {
		if(thd_msg_snd_qalz==null){
			thd_msg_snd_qalz = new SenderMSGQueueAnalyzerThd();
			thd_msg_snd_qalz.start();
		}else if(!thd_msg_snd_qalz.isAlive())
        {
			thd_msg_snd_qalz = new SenderMSGQueueAnalyzerThd();
			thd_msg_snd_qalz.start();
		} 
		if(bt_data_qalz==null){
			bt_data_qalz = new BTDataSenderQueueProcessThread();
			bt_data_qalz.start();
		}else if(!bt_data_qalz.isAlive())
        {
			bt_data_qalz = new BTDataSenderQueueProcessThread();
			bt_data_qalz.start();
		}
		if(thd_msg_rcv_qalz==null){
			thd_msg_rcv_qalz = new ReceiverMSGQueueAnalyzerThd();
			thd_msg_rcv_qalz.start();
		}else if(!thd_msg_rcv_qalz.isAlive())
        {
			thd_msg_rcv_qalz = new ReceiverMSGQueueAnalyzerThd();
			thd_msg_rcv_qalz.start();
		}

        if(btolc.getOPState() == 0) {
        	btolc.startBT();
            byte[] tempb_cmd = new byte[2];
            JK_MSGQueue.JK_MSGQueueElement tempMsg;
			tempb_cmd[0] = (byte)0xc3;
			tempMsg = msgsendQueue.createMSGQueueElement((byte)0xa1, (byte)0xa1, (byte)0xa1, (byte)4, tempb_cmd);
			SendUI_info(tempMsg);
        }
    }

    /**
     * Rechecks the Bluetooth status; ServiceBTStart may post another one of these.
     */
    class BTStatusCheckCount extends TimerTask{

		@Override
		public void run() {
			JK_Log.displaySVData("JK_Serivce", "Running checking", false);
			ServiceBTStart();		
		}
    }

     
    /**
     * Recreates the worker selected by cThreadException: 1 for the sender, 2 for the Bluetooth
     * data thread, 3 for the receiver. Zero or any other value does nothing.
     */
    class ThreadRestart extends TimerTask{

		@Override
		public void run() {
	    	if(cThreadException != (char) 0){
	    		if (cThreadException == (char) 1 )
	    		{
					thd_msg_snd_qalz = new SenderMSGQueueAnalyzerThd();
					thd_msg_snd_qalz.start();
	    		}
	    		else if (cThreadException == (char) 2 )
	    		{	
	    			bt_data_qalz = new BTDataSenderQueueProcessThread();
					bt_data_qalz.start();
	    		}
	    		else if (cThreadException == (char) 3 )
	    		{
	    			thd_msg_rcv_qalz = new ReceiverMSGQueueAnalyzerThd();
	    			thd_msg_rcv_qalz.start();
	    		}
	    	}
		}
	    
    }
    /**
     * Runs 500 ms after the receiver thread launches the external app for a 0xba request. It
     * replies {0x02, 0x00} if the named service is now running and {0x02, 0x03} otherwise, queued
     * for address 0x50 with a permit released for the data thread.
     */
    class ServiceCheckCount extends TimerTask{
    	byte msg[] = new byte[2];
		@Override
		public void run() {
            msg[0] = (byte) 0x02;
			if(isRunning("com.pandora.android.PandoraService")){
				msg[1] = (byte) 0x00;
			}else {
				msg[1] = (byte) 0x03;
			}
			datasendQueue.addDataQueueList((byte)0x50, (byte)0x5b, (byte)0x03, (byte)2, msg);
			sph_senddataQ.release();
		}
    	
    }
    /**
     * Restarts the Bluetooth link through btolc when run.
     */
    class ServiceRestart extends TimerTask{

		@Override
		public void run() {
			btolc.startBT();
		}
    	
    }
    /**
     * Writes queued packets one at a time. Each permit from sph_senddataQ yields one element, and
     * the thread then waits in 500 ms steps for a permit from btolc.sph_b_ACK before sending, so a
     * packet goes out only after the link grants one. An interrupt while waiting for data ends the
     * loop; an interrupt while waiting for the ACK returns at once.
     */
    private class BTDataSenderQueueProcessThread extends Thread
    {
    	@Override
    	public void run()
    	{
    		this.setName("BTDataSenderQueueProcessThread");
    		JK_Log.displayThreadName(Thread.currentThread().getName(),"BTDataSenderQueueProcessThread - Processing btdata thread");
			JK_DataQueue.JK_DataQueueElement Qmessage;
    		while(!Thread.currentThread().isInterrupted())
    		{
   				boolean sph_tag=false;
    			try {
       				sph_tag = sph_senddataQ.tryAcquire(1,500,TimeUnit.MILLISECONDS);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
					break;
				}
    			if(sph_tag == true)
    			{
    				Qmessage = datasendQueue.removeAvaiableDataQueueList();
    				// A permit without an element is only logged, and the permit is used up.
    				if(Qmessage == null){
    					JK_Log.displaySVData("Data Q msg", " null", false);
    				}
    				else{
    					JK_Log.displaySVData("Data Q msg", Byte.toString(Qmessage.Dcmd), false);
    					JK_Log.displaySVData("BTDataSenderQueueProcessThread", "- get data from bt queue", false);
    					JK_Log.displaySVData("BTDataSenderQueueProcessThread", "-btolc.sph_b_ACK-" + btolc.sph_b_ACK.availablePermits(), false);
    					sph_tag = false;
        				 		
		        		// Loops until the link grants an ACK permit, checking every 500 ms with no
		        		// upper limit on the total wait.
		        		while(sph_tag == false){
			    			try {
			    				sph_tag = btolc.sph_b_ACK.tryAcquire(1,500,TimeUnit.MILLISECONDS);
							}catch (InterruptedException e) {
								e.printStackTrace();
								return;
							}
		        		}
		        		btolc.BT_sendMSG(Qmessage);
    				}
    			}
    		}
    	}
    }
    
    /**
     * Takes one message per permit from msgsendQueue and asks cmdctl to encode it into
     * datasendQueue. While connected, every message is encoded; while not connected, only address
     * 0x50 is, and the rest are discarded. A 0xd1 result means a packet was queued, so one data
     * permit is released; 0xd2 is only logged.
     */
    public class SenderMSGQueueAnalyzerThd extends Thread
    {
    	byte SND_result;
        JK_MSGQueue.JK_MSGQueueElement tempEQ = null;
        JK_DataQueue.JK_DataQueueElement tempDQ = null;
        boolean sph_tag = false;
    	@Override
    	public void run()
    	{
    		this.setName("SenderMSGQueueAnalyzerThd");
    		JK_Log.displayThreadName(Thread.currentThread().getName(),"SenderMSGQueueAnalyzerThd - Processing sender Msg q");
    		while(!Thread.currentThread().isInterrupted())
    		{
    			try {
    				sph_tag = sph_msgsendQ.tryAcquire(1,500,TimeUnit.MILLISECONDS);
    			}catch (InterruptedException e1) {
					e1.printStackTrace();
					break;
				}
    			if(sph_tag == true)
    			{
	                tempEQ = msgsendQueue.removeMSGQueueList(0);
	                if(tempEQ == null){
	                	JK_Log.displaySVData("JK_Serivce", "SenderMSGQueueAnalyzerThd temp Q = null", false);
	                	// The permit is handed back when the queue had nothing, so the count is
	                	// not lost and the loop tries again on its next pass.
	                	sph_msgsendQ.release();
	                }
	                else{
	                	if(OPconnection == true){
	                		SND_result = cmdctl.getCMDsendfunction(datasendQueue, tempEQ.Qaddr, tempEQ);
	                		if(SND_result == (byte)0xd1){
	                			sph_senddataQ.release();
	                			JK_Log.displaySVData("JK_Serivce", "SenderMSGQueueAnalyzerThd sph_senddataQ released", false);
	                		}
	                		else if(SND_result == (byte)0xd2)
	                			JK_Log.displaySVData("JK_Serivce", "SenderMSGQueueAnalyzerThd CMD send NULL data", false);
	                	}
	                	else{
	                		if(tempEQ.Qaddr == 0x50){
	                    		SND_result = cmdctl.getCMDsendfunction(datasendQueue, tempEQ.Qaddr, tempEQ);
	                    		if(SND_result == (byte)0xd1){
	                    			sph_senddataQ.release();
		                			JK_Log.displaySVData("JK_Serivce", "SenderMSGQueueAnalyzerThd sph_senddataQ released", false);

	                			}
	                    		else if(SND_result == (byte)0xd2)
	                    			JK_Log.displaySVData("JK_Serivce", "SenderMSGQueueAnalyzerThd CMD send NULL data", false);
							}
	                	}
	                	tempEQ = null;
	                }
    			}
    		}
    	}
    }
    
    
	/**
	 * Decodes each packet from btolc.datarecvQueue into the shared tempmsgEQ through cmdctl, then
	 * acts on the result byte. tempmsgEQ is reset to all zeros after every packet so nothing
	 * carries over, and several cases reuse msg as scratch space.
	 */
	public class ReceiverMSGQueueAnalyzerThd extends Thread
    {
    	byte result =0;
    	byte[]	msg = new byte[2];
    	byte[] msgsnd = new byte[2];
    	JK_MSGQueue.JK_MSGQueueElement tempmsgEQ = msgsendQueue.new JK_MSGQueueElement();
		JK_DataQueue.JK_DataQueueElement tempDQ;
        String x;
        
    	@Override
    	public void run()
    	{
    		this.setName("ReceiverMSGQueueAnalyzerThd");
    		JK_Log.displayThreadName(Thread.currentThread().getName(),"ReceiverMSGQueueAnalyzerThd- Processing receiver msg q thread");
    		while(!Thread.currentThread().isInterrupted())
    		{
    			boolean sph_tag=false;
	    		try {
					sph_tag = btolc.sph_recvdataQ.tryAcquire(1,500,TimeUnit.MILLISECONDS);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
					break;
				}
	    		if(sph_tag == true)
	    		{
					tempDQ = btolc.datarecvQueue.removeAvaiableDataQueueList();
	    			if(tempDQ ==  null){
						JK_Log.displaySVData("*****tempDQ init", " tempDQ = null!!!**********", false);
						// A permit without a packet gives result 0, which falls to the default
						// case.
						result = 0;
					}
					else{
	    				result = cmdctl.AnalyzeCMDrecvfunction(tempmsgEQ, tempDQ, msgsendQueue);
					}
     				switch(result)
                  	{
	                  	case (byte)0xb0:
	                  	{
	                  		// device feature bits
	                  		msg = (byte[]) tempmsgEQ.Qobj;
	                  		SharedPreferences pref = getSharedPreferences("Preference", 0);
	                  		SharedPreferences.Editor edit = pref.edit();
	                  		// Builds a 32-bit feature word from the first four payload bytes, most
	                  		// significant first, so the payload needs at least four bytes. Bits
	                  		// 0-3 and 13-16 are flags, and bits 4-6, 7-9, 10-12 and 17-19 are
	                  		// three-bit version fields. For example, 0x00000095 sets bits 0 and 2
	                  		// and gives E-Volume 1 (0x10>>4) and RGB Colour 1 (0x80>>7). Flags are
	                  		// only set true here; the 0xc4 case clears them.
	                  		int temp = ((msg[0] & 0xff) << 24) + ((msg[1] & 0xff) << 16) + ((msg[2] & 0xff) << 8)
	                  				+ (msg[3] & 0xff);
	                  		if((temp & 1) == 1){
	                  			JK_Log.displaySVData("dev feature-", "mood colour is on", false);
	                  			edit.putBoolean("Mood Colour", true);
	                  		}
	                  		if((temp & 2) == 2){
	                  			JK_Log.displaySVData("dev feature-", "bt audio switch is on", false);
	                  			edit.putBoolean("BT Audio Switch", true);
	                  		}
	                  		if((temp & 4) == 4){
	                  			JK_Log.displaySVData("dev feature-", "tuner list is on", false);
	                  			edit.putBoolean("Tuner List", true);
	                  		}
	                  		if((temp & 8) == 8){
	                  			JK_Log.displaySVData("dev feature-", "dab support is on", false);
	                  			edit.putBoolean("DAB Support", true);
	                  		}
	                  		int e_vol_version = (temp & 0x70) >> 4;
	                  		JK_Log.displaySVData("dev feature-", "e vol version " + Integer.toString(e_vol_version), false);
	                  		edit.putInt("E-Volume", e_vol_version);
	                  		int rgb_colour_version = (temp & 0x380) >> 7;
	                  		JK_Log.displaySVData("dev feature-", "rgb colour version " + Integer.toString(rgb_colour_version), false);
	                  		edit.putInt("RGB Colour", rgb_colour_version);
	                  		int ipod_version = (temp & 0x1c00) >> 10;
	                  		JK_Log.displaySVData("dev feature-", "ipod version " + Integer.toString(ipod_version), false);
	                  		edit.putInt("iPod Version", ipod_version);
	                  		if((temp & 0x2000) == 0x2000){
	                  			JK_Log.displaySVData("dev feature-", "color preset support is on", false);
	                  			edit.putBoolean("Color Preset Support", true);
	                  		}
	                  		if((temp & 0x4000) == 0x4000){
	                  			JK_Log.displaySVData("dev feature-", "HPF preset support is on", false);
	                  			edit.putBoolean("HPF Preset Support", true);
	                  		}
	                  		if((temp & 0x8000) == 0x8000){
	                  			JK_Log.displaySVData("dev feature-", "LPF preset support is on", false);
	                  			edit.putBoolean("LPF Preset Support", true);
	                  		}
	                  		if((temp & 0x10000) == 0x10000){
	                  			JK_Log.displaySVData("dev feature-", "Clock Sync support is on", false);
	                  			edit.putBoolean("Clock Sync Support", true);
	                  			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(BKcontext);
	                  			boolean clocksync = prefs.getBoolean("Preference_ClockAutoSync", false);
	                  			if(clocksync){
	                  				// Time.weekDay runs 0 to 6 starting from Sunday, so Sunday
	                  				// becomes 7 and the other days keep 1-6; a Wednesday at
	                  				// 14:05:09 is sent as {3, 14, 5, 9}. The command 5258037 is
	                  				// 0x503B35, which mBKReceiver splits into address 0x50,
	                  				// category 0x3b and command 0x35 and queues.
	                  				Time t = new Time();
	                  				t.setToNow();
	                  				byte[] tempbyte = new byte[4];
	                  				byte dayofweek;
	                  				// Sunday is sent as 7
	                  				if(t.weekDay == 0)
	                  					dayofweek = 7;
	                  				else
	                  					dayofweek = (byte) t.weekDay;
	                  				tempbyte[0] = dayofweek;
	                  				tempbyte[1] = (byte) t.hour;
	                  				tempbyte[2] = (byte) t.minute;
	                  				tempbyte[3] = (byte) t.second;
	                  				BroadcastMSGToMe(5258037, tempbyte);
	                  			}
	                  		}
	                  		int aoa_ver = (temp & 0xe0000) >> 17;
	                  		JK_Log.displaySVData("dev feature-", "AOA support version is " + Integer.toString(aoa_ver), false);
	                  		edit.putInt("AOA Support Version", aoa_ver);
	                  		edit.commit();
	                  	}
	  	                    break;
	  	           
	                 	case (byte)0xb1:
	                 		if(tempmsgEQ != null)
	                 			SendUI_info(tempmsgEQ);
		                	break;
	                 	
		                // Adds one permit, so the sender thread takes one more pass over
		                // msgsendQueue; 0xb7 adds two, and 0xb5 adds one after forwarding.
		                case (byte)0xb2:
		           			sph_msgsendQ.release();
		                	break;

		                // Marks the link connected, releases a send permit, may launch the remote
		                // UI, claims audio focus and sends 0xb4 to the UI. The connected MAC is
		                // stored under 'OpenLink_MAC', and 0xca or 0xcc follows when it equals the
		                // saved A2DP or hands-free MAC.
		                case (byte)0xb4:
		                {
		                	sph_msgsendQ.release();
		                	OPconnection = true;
		                	AutoStartRemoteControlUI();
		                	tryToGetAudioFocus();
		                	JK_Log.displaySVData("OPlink init", " UI_exist send UI info", false);
		                	msg[0]= (byte)0xb4;
							tempmsgEQ.Qaddr= (byte)0xa1;
							tempmsgEQ.Qcat= (byte)0xa1;
							tempmsgEQ.Qcmd= (byte)0xa1;
							tempmsgEQ.Qobjtype= (byte)4;
							tempmsgEQ.Qobj= msg;
							SendUI_info(tempmsgEQ);
							String OPMAC0 = btolc.getConnectedOLMac();
							SharedPreferences settings0 = getSharedPreferences("Preference", 0);
							SharedPreferences.Editor editor = settings0.edit();
							editor.putString("OpenLink_MAC", OPMAC0);
							editor.commit();
							if (OPMAC0.equals(settings0.getString("A2DP_MAC", "1"))) {
								msg[0] = (byte) 0xca;
								SendUI_info((byte)0xa1, (byte)0xa1, (byte)0xa1, (byte)4, msg);
							}
							if (OPMAC0.equals(settings0.getString("HandsFree_MAC", "1"))) {
								msg[0] = (byte) 0xcc;
								SendUI_info((byte)0xa1, (byte)0xa1, (byte)0xa1, (byte)4, msg);
							}
		                }
		                	break;
		                      
		                case (byte)0xb7:
		                	sph_msgsendQ.release();
		                	sph_msgsendQ.release();
					JK_Log.displaySVData("Error", "Release Msg for Init - 2", false);
									  
		                	break;
			                
		                // Forwards the decoded element, then reuses the element to send the UI the
		                // result code itself; 0xb9 does the same.
		                case (byte)0xb8:
					  if(tempmsgEQ!= null)
		                	SendUI_info(tempmsgEQ);
					  		
		                		msg[0]= (byte)0xb8;
								tempmsgEQ.Qaddr= (byte)0xa1;
								tempmsgEQ.Qcat= (byte)0xa1;
								tempmsgEQ.Qcmd= (byte)0xa1;
								tempmsgEQ.Qobjtype= (byte)4;
								tempmsgEQ.Qobj= msg;
								SendUI_info(tempmsgEQ);
		                	break;
		                case (byte)0xb9:
		                		if(tempmsgEQ!= null)
		                		SendUI_info(tempmsgEQ);
		                		msg[0]= (byte)0xb9;
								tempmsgEQ.Qaddr= (byte)0xa1;
								tempmsgEQ.Qcat= (byte)0xa1;
								tempmsgEQ.Qcmd= (byte)0xa1;
								tempmsgEQ.Qobjtype= (byte)4;
								tempmsgEQ.Qobj= msg;
								SendUI_info(tempmsgEQ);
		                		JK_Log.displaySVData("Notice-","UI Load", false);

							break;
							
		                case (byte)0xb5:
		                		if(tempmsgEQ != null)
		                			SendUI_info(tempmsgEQ);

		                		sph_msgsendQ.release();
		                		break;
					// Only a first payload byte of 0x02 is answered, and the payload array is
					// reused for the reply. The second byte becomes 0x04 when the package is
					// missing and 0x00 when its service runs; otherwise the app is launched, 0x02
					// is sent, and ServiceCheckCount reports again 500 ms later.
					case (byte)0xba: // Pandora status request
						msg = (byte [])tempmsgEQ.Qobj;
						if ((msg[0] == (byte) 0x02)) {

	                		msg[0] = (byte) 0x02;
	                		PackageInfo packageInfo;
							try {
								packageInfo = getPackageManager().getPackageInfo("com.pandora.android", 0);
							} catch (PackageManager.NameNotFoundException e) {
								packageInfo = null;
								e.printStackTrace();
							}
							if (packageInfo == null) {
								System.out.println("Not installed");
								msg[1]= (byte) 0x04;
							}else{
								System.out.println("installed");

								if(isRunning("com.pandora.android.PandoraService")){
									msg[1]= (byte) 0x00;
								}else{
									Intent intent2 = new Intent();
									intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									intent2.setClassName("com.pandora.android", "com.pandora.android.Main");
									startActivity(intent2);
									msg[1]= (byte) 0x02;
									uiHandler.postDelayed(new ServiceCheckCount(), 500);
								}
							}
	                	datasendQueue.addDataQueueList((byte)0x50, (byte)0x5b, (byte)0x03, (byte)2, msg);
						sph_senddataQ.release();
						}
                		break;
					case (byte) 0xbc:
						if(tempmsgEQ != null)
						{
							tryToGetAudioFocus();
							SendUI_info(tempmsgEQ);
						}
						break;

					case (byte)0xc1:
						OPconnection = false;
						break;
					
					// Tears down the connection state when the link is lost. Focus is given up,
					// and both queues are emptied with their permits drained, so permits and
					// elements stay matched. The stored MAC and feature preferences are reset, the
					// UI is sent 0xc4, and the overlay is hidden.
					case (byte)0xc4:
					{
						giveUpAudioFocus();
						OPconnection = false;
						JK_Log.displaySVData("receive-itnl_OpenLink_BT_disconnected", "", false);
						msgsendQueue.clear();
						datasendQueue.clear();
						sph_msgsendQ.drainPermits();
						sph_senddataQ.drainPermits();
					    SharedPreferences settings = getSharedPreferences("Preference", 0);
						SharedPreferences.Editor editor = settings.edit();
					   	editor.putString("OpenLink_MAC", "");
					   	editor.putBoolean("Mood Colour", false);
					   	editor.putBoolean("BT Audio Switch", false);
					   	editor.putBoolean("Tuner List", false);
					   	editor.putBoolean("DAB Support", false);
					   	editor.putInt("E-Volume", 0);
					   	editor.putInt("RGB Colour", 0);
					   	editor.putBoolean("Color Preset Support", false);
					   	editor.putBoolean("HPF Preset Support", false);
					   	editor.putBoolean("LPF Preset Support", false);
					   	editor.putBoolean("Clock Sync Support", false);
					   	editor.putInt("AOA Support Version", 0);
					    editor.commit();
						if(btolc.CheckBTStatus() == (byte)0xce){
							JK_Log.displaySVData("receive-", "bt ON but OP disconnected", false);
						}

						msg[0] = (byte) 0xc4;
						tempmsgEQ.Qaddr= (byte)0xa1;
						tempmsgEQ.Qcat= (byte)0xa1;
						tempmsgEQ.Qcmd= (byte)0xa1;
						tempmsgEQ.Qobjtype= (byte)4;
						tempmsgEQ.Qobj= msg;
						SendUI_info(tempmsgEQ);
						hideHomeButton();
					}
						break;

					case (byte)0xd2:
					{
						JK_Log.displaySVData("Service ", "received itnl_BT_state_null", false);
						byte[] tempb_cmd = new byte[2];
						JK_MSGQueue.JK_MSGQueueElement tempMsg;
						tempb_cmd[0] = (byte)0xd2;
						tempMsg = msgsendQueue.createMSGQueueElement((byte)0xa1, (byte)0xa1, (byte)0xa1, (byte)4, tempb_cmd);
						SendUI_info(tempMsg);
					}
						break;

					// Listening restarts only if Bluetooth still reports 0xce.
					case (byte)0xda:
						JK_Log.displaySVData("itnl_OpenLink_BT_accept_disconnected", "received", false);
						if(btolc.CheckBTStatus() == (byte)0xce){
							btolc.start_listen();
						}
						break;

					// Connection and socket failures are passed on as the ConnectTCCFailed and
					// ConnectSocketFailed broadcasts.
					case (byte)0xdd:
					{
						JK_Log.displaySVData("Service ", "received itnl_OpenLink_connect_failed", false);
						Intent intent = new Intent();
						intent.setAction("ConnectTCCFailed");
						sendBroadcast(intent);
					}
						break;

					case (byte)0xde:
					{
						JK_Log.displaySVData("Service ", "received itnl_OpenLink_socket_failed", false);
						Intent mIntent = new Intent();
						mIntent.setAction("ConnectSocketFailed");
						sendBroadcast(mIntent);
					}
						break;

					case (byte)0xe1:
					case (byte)0xe2:
						if(tempmsgEQ != null)
							SendUI_info_settings(tempmsgEQ, result);
						break;

					case (byte)0xe3:
					case (byte)0xe4:
					case (byte)0xe5:
					case (byte)0xe6:
						if(tempmsgEQ != null)
							SendUI_response(tempmsgEQ, result);
						break;

		                default:
		                	break;
                      }//end switch 
	                 // Clears the element so the next decode starts empty; all-zero ids are also
	                 // the value SendUI_info ignores.
	                 tempmsgEQ.SetValue((byte)0, (byte)0, (byte)0, (byte)0, null);
                  }
	                //data queue no need to release in receiver thread - done by sender
    		}
    	}
    }
    /**
     * Builds the profile callback that onCreate uses. For the headset profile, it broadcasts
     * 'Status HandsFree' with true when any device is connected and saves 'HandsFree' as true. For
     * A2DP, it stores each connected device's address under 'A2DP_MAC', so with several devices
     * the last one listed wins. When a profile disconnects, its proxy is dropped, and for A2DP the
     * saved MAC is also cleared.
     */
    @SuppressLint("NewApi")
    private void setupProfileListener() {
        if (android.os.Build.VERSION.SDK_INT >= 11) {
        	mProfileListener = new BluetoothProfile.ServiceListener() {
	            public void onServiceConnected(int profile, BluetoothProfile proxy) {
	                if (profile == BluetoothProfile.HEADSET) {
	                    mBluetoothHeadset = (BluetoothHeadset) proxy;
	                    Intent intent_handsfree = new Intent("Status HandsFree");

	                    intent_handsfree.putExtra("Status_HandsFree", false);
					    List<BluetoothDevice> devices =  mBluetoothHeadset.getConnectedDevices();
					    for (BluetoothDevice device: devices) {
					       getSharedPreferences("Preference", 0).edit().putBoolean("HandsFree", true).commit();
						   intent_handsfree.putExtra("Status_HandsFree", true);
					    }
						sendBroadcast(intent_handsfree);
	                }
	                if (profile == BluetoothProfile.A2DP) {
	                    mBluetoothA2dp = (BluetoothA2dp) proxy;
					    SharedPreferences prefer = getSharedPreferences("Preference", 0);
					    SharedPreferences.Editor editor = prefer.edit();
					    List<BluetoothDevice> devices =  mBluetoothA2dp.getConnectedDevices();
					    for (BluetoothDevice device: devices) {
					       editor.putString("A2DP_MAC", device.getAddress());
					       editor.commit();
					    }
	                }
	            }

	            public void onServiceDisconnected(int profile) {
	                if (profile == BluetoothProfile.HEADSET) {
	                	mBluetoothHeadset = null;
	                }
	                if (profile == BluetoothProfile.A2DP) {
	                	mBluetoothA2dp = null;
					    SharedPreferences prefer = getSharedPreferences("Preference", 0);
					    SharedPreferences.Editor editor = prefer.edit();
					    editor.putString("A2DP_MAC", "");
					    editor.commit();
	                }
	            }
	        };
        }
    }

	/**
	 * Runs 500 ms after a UI exit: it clears the loaded flag, shows the overlay if allowed, and
	 * cancels its own timer, which Timer permits from inside a running task.
	 */
	private class setRemoteControlUIStarted extends TimerTask
	{
		public void run()
		{
			mRemoteControlUILoaded	=	false;
			showHomeButton();
			cancelUIStatusUpdateTimer();
		}
	}
	/**
	 * Restarts the analyzer with option 0 only if it is still marked running, then drops its timer
	 * so the next file starts a fresh one.
	 */
	private class RestartService extends TimerTask
	{
		public void run() {
			if (BKcontext != null && isMoodAnalyzerStarted == true) {
				Intent intent = new Intent(BKcontext, MoodAnalyzer.class);
				intent.putExtra("ANALYZE_OPTION", 0);
				BKcontext.startService(intent);
				JK_Log.GeneralLog_v(TAG, "MoodAnalyzer Restart", DEBUG);
			}
			CancelTimerThread();
		}
	}
}
