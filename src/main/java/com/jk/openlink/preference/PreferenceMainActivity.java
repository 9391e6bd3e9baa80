/*
 * Builds the app's main settings screen from R.xml.preference_main and wires each entry to an
 * action: holding a screen-bright wake lock, picking a navigation app, showing voice command
 * lists, starting or stopping the mood analyzer and DAP output services, choosing a background
 * image, and logging in or out of Facebook and Twitter. onCreate binds FBIFBoundService, restores
 * both social sessions and calls setupPref, which attaches the click and change listeners. The
 * service connection later decides whether the clock sync entry is shown. Summaries are refreshed
 * by updateSummary, driven by onSharedPreferenceChanged between onResume and onPause. Login state
 * lives in the FacebookConnect and TwitterConnect strings, which callbacks write and which
 * runnables posted to mHandler apply on the main thread.
 */
package com.jk.openlink.preference;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.widget.Toast;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.jk.FBIFService.FBIFBoundService;
import com.jk.dap.DAPOutputService;
import com.jk.dap.ShortNameTranslator;
import com.jk.mood.MoodAnalyzer;
import com.jk.musicplayer.RemoteControlClientCompat;
import com.jk.openlink.R;
import com.jk.openlink.controller.JK_BKService;
import com.jk.openlink.gesture.JVCGestureScrollViewActivity;
import com.jk.openlink.voicectrl.JK_Voice;
import com.jk.smsreader.SmsReaderBlacklist;
import com.jk.socialnetwork.FbBaseReqListener;
import com.jk.socialnetwork.FbSessionEvents;
import com.jk.socialnetwork.FbSessionStore;
import com.jk.socialnetwork.TwLoginActivity;
import com.jk.socialnetwork.TwOAuthHelper;
import com.jk.tools.AppVersion;
import com.jk.tools.SensorUtils;
import com.jk.tools.ServiceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;

public class PreferenceMainActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener 
{	
	/**
	 * Request code with the same value as mActivityCode; onActivityResult compares results against
	 * mActivityCode, not against this constant.
	 */
	static final int AUTHORIZE_ACTIVITY_RESULT_CODE = 0;

	private static final String PREFERENCE_KEY_ABOUT_APPVER = "Preference_AppVer";
	private static final String PREFERENCE_KEY_ABOUT_HELP = "Preference_Help";
	
	private static final String PREFERENCE_SMSREADER_BLACKLIST_UI = "Preference_BlackListUI";
	private static final String PREFERENCE_SMSREADER_SMSLANG_UI = "Preference_SMSLangUI";
	/**
	 * Keys stored in the default SharedPreferences; changing one of these strings leaves any value
	 * saved under the old key unread.
	 */
	public  static final String PREFERENCE_SMSREADER_BLACKLIST 		= "Preference_BlackList";
	public  static final String PREFERENCE_SMSREADER_ENABLE 			= "Preference_EnableSMSReader";
	public static final String  PREFERENCE_SMSREADER_CONTACTONLY		= "Preference_ContactOnly";
	public static final String  PREFERENCE_SMSREADER_AUTOREAD 		= "Preference_AutoRead";
	public static final String  PREFERENCE_SMSREADER_ENABLEBLACKLIST = "Preference_EnableBlackList";
	
	// Voice Commander
	public final static String PREFERENCE_KEY_VOICE_SCREEN 			= "VoiceCat";
	public final static String PREFERENCE_KEY_VOICE_LANG 			= "Voice Lang";
	
	// About
	public final static String PREFERENCE_KEY_ABOUT_SCREEN 			= "AboutCat";
	
	// App Lock
	public final static String PREFERENCE_KEY_APP_SCREEN 			= "AppCat";
	
	// Voice Cmd
	private final static String CATEGORY_CONNECTIVITY 				= "category_connectivity";
	public final static String PREFERENCE_KEY_VOICE_USB 			= "Voice USB";
	public final static String PREFERENCE_KEY_VOICE_SENSOR 		= "Voice Sensor";
	public final static String PREFERENCE_KEY_USB 					= "Preference_USB";
	
	// SMS Reader
	public final static String PREFERENCE_KEY_SMS_SCREEN 			= "SMSCat";
	
	public final static String PREFERENCE_KEY_MP_SCREEN 			= "MPCat";
	
	// Moody Player
	public final static String PREFERENCE_KEY_MOOOD_SCREEN 			= "MoodCat";
	public final static String PREFERENCE_KEY_MOOD_PLAYLIST 		= "Mood Playlist";
	public final static String PREFERENCE_KEY_MOOD_ANALYZER 		= "Mood Analyzer";
	public final static String PREFERENCE_KEY_MOOD_SEND 			= "Mood Send";
	
	// General
	public final static String PREFERENCE_KEY_Launcher_SCREEN 		= "LauncherCat";
	/**
	 * Holds the package name of the navigation app chosen in the dialog that setupPref attaches to
	 * this entry.
	 */
	public final static String PREFERENCE_KEY_NAVI 					= "Preference_Luanch_Navi";
	
	public final static String PREFERENCE_KEY_AUTOLAUNCH 			= "Preference_AutoLaunch";
	
	/**
	 * Same string as PREFERENCE_KEY_CLOCKAUTOSYNC; used to find the clock sync entry when the
	 * service connects.
	 */
	private final static String	PREFERENCE_CLOCKAUTOSYNC 				= "Preference_ClockAutoSync";
	public final static String 	PREFERENCE_KEY_CARMODE 					= "Preference_Car_Mode";
	public final static String 	PREFERENCE_KEY_CARDOCK 					= "Preference_Car_Dock";
	
	public final static String PREFERENCE_KEY_STARTBLUETOOTH 		= "Preference_StartBluetooth";	
	public final static String PREFERENCE_KEY_HEADSET = "Preference_DefaultHeadset";
	
	public static final String PREFERENCE_KEY_TEXTSCROLLING = "Preference_TextScrolling";
	
	public final static String SHAREDPREFERENCE_KEY_DISPLAY = "SharedPreference_ScreenOn";
	public final static String PREFERENCE_KEY_DISPLAY = "Preference_Display";

	public static final String  PREFERENCE_KEY_CLOCKAUTOSYNC = "Preference_ClockAutoSync";
	
	public static final String PREFERENCE_KEY_VOICE_COMLIST = "Voice CommList";

	public static final String PREFERENCE_KEY_VOICE_PRESET = "Voice PRESET";
	

	/**
	 * PREFERENCE_KEY_BACKGROUNDCHANGE stores the background actually applied, either a code from
	 * R.array.back_codes or an image path, while PREFERENCE_KEY_BACKGROUNDCHANGE2 is the list
	 * entry's own value; onSharedPreferenceChanged and onActivityResult keep the two in step.
	 */
	public final static String PREFERENCE_KEY_BACKGROUNDCHANGE = "Preference_Background_Change1";
	public final static String PREFERENCE_KEY_BACKGROUNDCHANGE2 = "Preference_Background_Change2";
	
	public final static String PREFERENCE_KEY_DAP_AUTO = "DAP Auto Output";
	public final static String PREFERENCE_KEY_DAP_START = "DAP Start";
	
	public final static String PREFERENCE_KEY_MOOD_ANALYZER_MANUAL = "Manual Mood Analyzer";	
	
	public final static String PREFERENCE_KEY_VIBRATION	= "Preference_Vibration";
	public final static String PREFERENCE_KEY_VIBRATIONCARRECV = "Preference_VibrationCarRecv";
	public final static String PREFERENCE_KEY_FLOATHOMEBTN	= "Preference_FloatHome";
	public final static String PREFERENCE_KEY_FLOATMUSICBTN	= "Preference_FloatMusic";
	
	public static final String  PREFERENCE_KEY_SHORTCUTLAUNCHER = "Shortcut Launcher";
	
	public static final String  PREFERENCE_KEY_GOOGLE_GAPLESS = "Preference_Google_Gapless";
	public static final String  PREFERENCE_KEY_JVCAPPLINK = "Preference_JVC_AppLink";
	
	/**
	 * Created in onCreate on the main thread; callbacks from background work post their summary
	 * updates here.
	 */
	private Handler mHandler;
    
	public final static String PREFERENCE_KEY_SNS_SCREEN 			= "SNSCat";
	public final static String PREFERENCE_KEY_SNS_FBCONNECT 			= "Preference_SNSFBConnect";
	public final static String PREFERENCE_KEY_SNS_TWCONNECT 			= "Preference_SNSTWConnect";
	public final static String PREFERENCE_KEY_SNS_AUTOSTATUS 			= "Preference_SNSAutoStatus";
	public final static String PREFERENCE_KEY_SNS_AUTOMOOD			= "Preference_SNSAutoMood";
	public final static String PREFERENCE_KEY_SNS_AUTOCHECKIN			= "Preference_SNSAutoCheckin";
	
	//
	// Facebook 
	//	
    private static String APP_ID = "YOUR_FACEBOOK_APP_ID";
    /**
     * Session state is restored into this object from FbSessionStore in onCreate and saved back
     * after a successful login.
     */
    private Facebook facebook = new Facebook(APP_ID);
    private AsyncFacebookRunner mAsyncRunner;
    /**
     * Permissions requested by facebook.authorize when the connect entry is clicked while no
     * session is valid.
     */
    private String[] mPermissions = {"offline_access","publish_stream", "publish_checkins"}; 
    
    private SessionListener mSessionListener;
    private Activity mActivity;
    /**
     * Request code passed to facebook.authorize; onActivityResult routes a result with this code
     * to authorizeCallback, so it must differ from SELECT_PICTURE.
     */
    private int mActivityCode = 0;
    /**
     * Summary text for the Facebook entry; written by session and request callbacks and applied by
     * updateFacebookPreference.
     */
    private String FacebookConnect = "Connect to Facebook";
    //
    // Twitter
    //
    private Twitter mTwitter = null;
    /**
     * Both are replaced with new instances after each login result and after logout, so later
     * hasAccessToken checks use a newly built helper.
     */
    private TwOAuthHelper mOAuthHelp = null;
    private String TwitterConnect = "Connect to Twitter";
    private String TAG2 = "Twitter";
    /**
     * True from the start of getUserDataTask's background work until its onPostExecute; the
     * Twitter entry ignores clicks meanwhile.
     */
    private boolean bFetchName = false;
	FBIFBoundService FBIFboundservice;
    //
    //
    //
    private PowerManager.WakeLock wl;
    
    //Preference Reference ID
    Preference pref_ClockAutoSync;

    /**
     * Request code for the image chooser started from onSharedPreferenceChanged; checked in
     * onActivityResult.
     */
    private static final int SELECT_PICTURE = 1;
    
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) { 
        super.onCreate(savedInstanceState); 
    	
    	// Binding is asynchronous; onServiceConnected runs later on the main thread, after
    	// addPreferencesFromResource has built the entries it looks up.
    	Intent intent = new Intent(this, FBIFBoundService.class);
        bindService(intent, FBIFConnection, Context.BIND_AUTO_CREATE);
        // Static reference to the live screen; onDestroy clears it only if it still points to this
        // instance.
        Preference_Instance=this;
        // Inflating the XML must come before setupPref, updateSummary and every findPreference
        // call. The wake lock is also built before setupPref, which acquires it at once if the
        // display preference is already on; ON_AFTER_RELEASE makes a later release reset the user
        // activity timer, so the screen does not go dark immediately.
        addPreferencesFromResource(R.xml.preference_main);

        // Get an instance of the PowerManager
        mPowerManager = (PowerManager) getSystemService(POWER_SERVICE);

        // Create a bright wake lock
        wl = mPowerManager.newWakeLock( PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                | PowerManager.ON_AFTER_RELEASE, "Tag");
        
        // mHandler must exist before requestUserData and updateStatus run below, since both post
        // summary updates to it.
        mHandler = new Handler();
        
        /* 
         * Facebook
         */
        mAsyncRunner = new AsyncFacebookRunner(facebook);
        mActivity = this;
        mSessionListener = new SessionListener();

        // Restoring first lets isSessionValid below see a saved token; the two registrations route
        // later login and logout events to mSessionListener.
        FbSessionStore.restore(facebook, this);
        FbSessionEvents.addAuthListener(mSessionListener);
        FbSessionEvents.addLogoutListener(mSessionListener);
        
        // With a restored session the summary shows the fetching text, then the user's name once
        // the me request completes.
        if (facebook.isSessionValid()) {
        	requestUserData(); 
        }
        
        /* 
         * Twitter
         */      
        mTwitter = new TwitterFactory().getInstance();
        mOAuthHelp = new TwOAuthHelper(this);
	 
        // Consumer and access token are set only when a token is stored; otherwise mTwitter stays
        // unauthenticated.
        if (mOAuthHelp.hasAccessToken())
		{
    		mTwitter.setOAuthConsumer(CONSUMER_KEY, CONSUMER_SECRET);
	        mTwitter.setOAuthAccessToken(mOAuthHelp.accessToken);
		}
        
        // updateStatus starts a name fetch when a token exists, so mTwitter must be configured
        // before this call.
        updateStatus();
        setPreferenceDependencies();
        
	     // Set background to black
        getListView().setBackgroundColor(Color.BLACK);
        
        // setupPref attaches listeners and applies the stored display setting; updateSummary(true,
        // "") then fills every summary regardless of key.
        setupPref();
        updateSummary(true, "");
	}
    
    
    // FBIFService connection
    private ServiceConnection FBIFConnection = new ServiceConnection() {
	    // The clock sync entry stays only when the service reports a connection and the "Clock
	    // Sync Support" flag is true; every other case removes it. Example: connected but flag
	    // false removes the entry, as does not connected with flag true.
	    public void onServiceConnected(ComponentName className, IBinder service) {
	        // This is called when the connection with the service has been
	        // established, giving us the service object we can use to
	        // interact with the service.  Because we have bound to a explicit
	        // service that we know is running in our own process, we can
	        // cast its IBinder to a concrete class and directly access it.
	        FBIFBoundService.MyLocalBinder binder = (FBIFBoundService.MyLocalBinder) service;
	        FBIFboundservice = binder.getService();
	        isFBIFBound = true;
            pref_ClockAutoSync= getPreferenceScreen().findPreference(PREFERENCE_CLOCKAUTOSYNC);
            PreferenceCategory connectivityCategory = (PreferenceCategory) findPreference(CATEGORY_CONNECTIVITY);
            // do something according to FBIFService status
            if(FBIFboundservice.isOpenLinkConnectStatus()){
            	// Read from a separate private file named "Preference", not from the default
            	// preferences used elsewhere on this screen.
            	SharedPreferences mPref = _context.getSharedPreferences("Preference",Context.MODE_PRIVATE);
            	boolean mClockSyncSupport = mPref.getBoolean("Clock Sync Support",false);
            	if(mClockSyncSupport){ //check clock sync support
            		connectivityCategory.addPreference(pref_ClockAutoSync);	
            	}else{
            		connectivityCategory.removePreference(pref_ClockAutoSync);
            	}
            	
            }else{   // not connected to a head unit
            	connectivityCategory.removePreference(pref_ClockAutoSync);
            }
	    }
	
	    public void onServiceDisconnected(ComponentName className) {
	        // This is called when the connection with the service has been
	        // unexpectedly disconnected -- that is, its process crashed.
	        // Because it is running in our same process, we should never
	        // see this happen.
	    	isFBIFBound = false;
	    }
	};
      /**
       * Registered only when the Twitter entry is clicked with no stored token; handles
       * "TwitterLoginResult" broadcasts.
       */
      private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	if (intent.getAction().equals("TwitterLoginResult"))
            {
            	// LoginResult 0 shows LoginMessage as given, and 1 wraps it between the Login1 and
            	// Login2 strings. Any other value leaves the summary as it was but still resets
            	// the clients below.
            	if (intent.getExtras().getInt("LoginResult")==0)
            	{
                    TwitterConnect = (intent.getExtras().getString("LoginMessage"));
                    updateTwitterPreference();	
            	}else if (intent.getExtras().getInt("LoginResult")==1)
            	{
            		TwitterConnect = (getString(R.string.pref_SNS_UI_mesg_Login1)+" "+intent.getExtras().getString("LoginMessage")+getString(R.string.pref_SNS_UI_mesg_Login2));
                    updateTwitterPreference();	
            	}

                // Fresh instances replace the old ones after every login result, so the next click
                // checks hasAccessToken on a helper built after login.
                mTwitter = null;
        		mOAuthHelp = null;
        		mTwitter = new TwitterFactory().getInstance();
        		mOAuthHelp = new TwOAuthHelper(PreferenceMainActivity.this);
            }
        	
        }
    };
	@SuppressLint("Wakelock")
	private	void setupPref()
    {
    	Preference preference = getPreferenceScreen().findPreference(PREFERENCE_KEY_DISPLAY);
		preference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@SuppressLint("Wakelock")
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// Acquires on true and releases on false. The null and isHeld checks skip the call
				// once the lock has been dropped or was never held. Returning true lets the new
				// value be saved.
				if ((Boolean) newValue == true){
						if (wl != null) {
							wl.acquire();
						}
				}else{
					if (wl != null && wl.isHeld()) {
						wl.release();
					}
				}
				
				return true;
			}
		}); 

		
		boolean result;
		
		// Applies the stored value at start, since the change listener only fires on later
		// toggles; false when nothing is stored.
		result = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(preference.getKey(), false);

		if (result ){
			if (wl != null){
				wl.acquire();
			}
		}else{					
			if (wl != null && wl.isHeld()){
				wl.release();
			}
		}
		
		preference = getPreferenceScreen().findPreference(PREFERENCE_KEY_NAVI);
		preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference)
			{
				// Select application
				
				// 1. get information about Navi Apps
				PackageManager pm = getPackageManager();
		        // An empty geo query matches activities that handle ACTION_VIEW for a map
		        // location, so the list holds the apps able to show one.
		        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q="));
		        
		        List <ResolveInfo> list = pm.queryIntentActivities(intent, 0);

		        // 2. build information list

		        List<String> stringList = new ArrayList<String>();
		        List<Drawable> drawableList = new ArrayList<Drawable>();

		        // Labels and icons are added in the order of list, so the item index the dialog
		        // reports also indexes list.
		        for (ResolveInfo info : list) {
		            stringList.add(info.loadLabel(pm).toString());
		            drawableList.add(info.loadIcon(pm));
		        }

		        // 3. build a list View
                ArrayAdapterWithIcon adapter = new ArrayAdapterWithIcon(PreferenceMainActivity.this, stringList, drawableList);

                new AlertDialog.Builder(PreferenceMainActivity.this).
                setTitle("Select Application").
                setAdapter(adapter, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                    	
                    	ResolveInfo naviApp = list.get(item);
                    	ActivityInfo activity = naviApp.activityInfo;                    	
    					SharedPreferences.Editor editor = PreferenceManager
    							.getDefaultSharedPreferences(PreferenceMainActivity.this).edit();
    					
    					// Only the package name is stored, not the activity. With no matching apps
    					// the dialog shows no items and nothing is saved.
    					editor.putString(PREFERENCE_KEY_NAVI, activity.applicationInfo.packageName);

    					editor.commit();
                    }
                }).show();
                return true;
			}
		});
		

		preference = getPreferenceScreen().findPreference(PREFERENCE_KEY_VOICE_COMLIST);
		preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference)
			{
	            // Defaults to "en-US" when no voice language is stored. The result of
	            // checkLanguage picks one of five resource sets, 0 to 4; any other value leaves
	            // the title and message unset and text_ok null.
	            String googleLanguage = PreferenceManager.
	            		getDefaultSharedPreferences(PreferenceMainActivity.this).getString("Voice Lang", "en-US");
		       	 int lang;

		       	 lang =JK_Voice.checkLanguage(googleLanguage);
		       	 
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(PreferenceMainActivity.this);
                String text_ok = null;

               	if(lang==0)
               	{
               		 
               		 
               		alertBuilder.setTitle(getResources().getString(R.string.en_voice_ui_cmd_list));
                    alertBuilder.setMessage(R.string.voice_commandlist);
                    
                     text_ok = getResources().getString(R.string.en_voice_ui_ok);
               	}
                else if (lang == 1)
                {
                	 
                		alertBuilder.setTitle(getResources().getString(R.string.es_voice_ui_cmd_list));
                        alertBuilder.setMessage(R.string.es_voice_commandlist);
                        
                        text_ok = getResources().getString(R.string.es_voice_ui_ok);
                }else if (lang == 2)
                {
                	 
                		alertBuilder.setTitle(getResources().getString(R.string.fr_voice_ui_cmd_list));
                        alertBuilder.setMessage(R.string.fr_voice_commandlist);
                        
                        text_ok = getResources().getString(R.string.fr_voice_ui_ok);
                        
                }else if (lang == 3)
                {
                	 
                		alertBuilder.setTitle(getResources().getString(R.string.it_voice_ui_cmd_list));
                        alertBuilder.setMessage(R.string.it_voice_commandlist);
                        
                        text_ok = getResources().getString(R.string.it_voice_ui_ok);
                
                }else if (lang == 4)
                {
                	 
            		alertBuilder.setTitle(getResources().getString(R.string.de_voice_ui_cmd_list));
                    alertBuilder.setMessage(R.string.de_voice_commandlist);
                    
                    text_ok = getResources().getString(R.string.de_voice_ui_ok);
            
            	        }               

                alertBuilder.setPositiveButton(text_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                alertBuilder.show();
                
               	// Returning false lets the framework go on to start the preference's intent, if
               	// one is set.
               	return false;
            }
        });

		preference = getPreferenceScreen().findPreference(PREFERENCE_KEY_VOICE_SENSOR);

		// 8 = proximity sensor
		if (SensorUtils.isSensorAvailable(this, 8))
		{
			preference.setEnabled(true);
		}else
		{
			preference.setEnabled(false);
		}
		
		preference = getPreferenceScreen()
				.findPreference(PREFERENCE_KEY_MOOD_ANALYZER);
		// Turning on starts MoodAnalyzer with ANALYZE_OPTION 0; turning off stops it only when
		// ServiceUtils reports it started. Returning true saves the new value.
		preference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				if ((Boolean) newValue == true) {
					Intent intent = new Intent(PreferenceMainActivity.this, MoodAnalyzer.class);
					intent.putExtra("ANALYZE_OPTION", 0);
					startService(intent);
				} else {
					if(ServiceUtils.isStartedService(PreferenceMainActivity.this, MoodAnalyzer.class))
				    {
						Intent intent = new Intent(PreferenceMainActivity.this, MoodAnalyzer.class);
						stopService(intent);
				    }
				}

				return true;
			}
		});
		
		/* Manual Mood Analyzer */
		preference = getPreferenceScreen()
				.findPreference(PREFERENCE_KEY_MOOD_ANALYZER_MANUAL);
		preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference)
			{
				// Starts the analyzer only when it is not running, and tells the user which case
				// applied. Below, the entry is enabled only if MoodAnalyzer.isAvailable() returns
				// true.
				if(!ServiceUtils.isStartedService(PreferenceMainActivity.this, MoodAnalyzer.class))
			    {
					Intent intent = new Intent(PreferenceMainActivity.this, MoodAnalyzer.class);
					intent.putExtra("ANALYZE_OPTION", 0);
					startService(intent);
			        // popup message here
		            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(PreferenceMainActivity.this);
		            alertBuilder.setTitle(R.string.pref_manualMood_UI_title);
		            alertBuilder.setMessage(R.string.pref_manualMood_UI_starting);
		            alertBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int which) {
		                }
		            });
		            alertBuilder.show();
			        
			    }else
			    {
		            // popup message here
		            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(PreferenceMainActivity.this);
		            alertBuilder.setTitle(R.string.pref_manualMood_UI_title);
		            alertBuilder.setMessage(R.string.pref_manualMood_UI_started);
		            alertBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int which) {
		                }
		            });
		            alertBuilder.show();
			    }
				return true;
			}
		});
		if (MoodAnalyzer.isAvailable())
		{
			preference.setEnabled(true);
		}
		else
		{
			preference.setEnabled(false);
		}

		
		preference = getPreferenceScreen()
				.findPreference(PREFERENCE_KEY_DAP_AUTO);
		// Same start and stop pattern as the mood analyzer, applied to DAPOutputService; enabled
		// only when ShortNameTranslator.isAvailable() returns true.
		preference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				if ((Boolean) newValue == true) {
					startService(new Intent(PreferenceMainActivity.this, DAPOutputService.class));
				} else {
					if(ServiceUtils.isStartedService(PreferenceMainActivity.this, DAPOutputService.class))
				    {
				        stopService(new Intent(PreferenceMainActivity.this, DAPOutputService.class));
				    }
				}

				return true;
			}
		});
		if (ShortNameTranslator.isAvailable())
		{
			preference.setEnabled(true);
		}
		else
		{
			preference.setEnabled(false);
		}

		/* DAP start */
		preference = getPreferenceScreen()
				.findPreference(PREFERENCE_KEY_DAP_START);
		preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {

				// When the service is idle, starting waits for the user to confirm with Ok; Cancel
				// does nothing.
				if(!ServiceUtils.isStartedService(PreferenceMainActivity.this, DAPOutputService.class))
			    {		
			        // popup message here
					AlertDialog.Builder alertBuilder = new AlertDialog.Builder(PreferenceMainActivity.this);
		            alertBuilder.setMessage("Are you sure to output analyzed data right now?");
		            alertBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int which) {
		            		startService(new Intent(PreferenceMainActivity.this, DAPOutputService.class));
		                }
		            });
		            alertBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int which) {
		                }
		            });
		            alertBuilder.show();
			    }else
			    {
		            // popup message here
		            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(PreferenceMainActivity.this);
		            alertBuilder.setMessage("Output analyzed data has started.");
		            alertBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int which) {
		                }
		            });
		            alertBuilder.show();			    			    
			    }
				return true;
			}
		});
		if (ShortNameTranslator.isAvailable())
		{
			preference.setEnabled(true);
		}
		else
		{
			preference.setEnabled(false);
		}

		preference = getPreferenceScreen().findPreference(PREFERENCE_KEY_SMS_SCREEN);
		// The SMS section is disabled on devices without the telephony feature.
		if(hasPhoneAbility())
			preference.setEnabled(true);
		else
			preference.setEnabled(false);
		
		
		preference = getPreferenceScreen().findPreference(PREFERENCE_SMSREADER_BLACKLIST_UI);
		
		preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
            	
            	Intent blacklistIntent = new Intent(PreferenceMainActivity.this, SmsReaderBlacklist.class);
            	PreferenceMainActivity.this.startActivity(blacklistIntent);
                return true;
            }
        });
		

		
		preference = getPreferenceScreen().findPreference(PREFERENCE_SMSREADER_SMSLANG_UI);
		// Offers to open the system text-to-speech settings; the NEW_TASK flag starts them in
		// their own task. Returning false lets the framework go on to any intent set on the
		// preference.
		preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference2)
			{
				AlertDialog.Builder alertBuilder = new AlertDialog.Builder(PreferenceMainActivity.this);
				alertBuilder.setTitle(R.string.pref_smsLang_title);
				alertBuilder.setMessage(R.string.pref_smsLang_ui_mesg);
				alertBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		            	Intent intent = new Intent();
		            	intent.setAction("com.android.settings.TTS_SETTINGS");
		            	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		            	PreferenceMainActivity.this.startActivity(intent);
		           }
		        });
				alertBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		            }
		        });
				alertBuilder.show();
				return false;
			}
		});
		
		preference = getPreferenceScreen().findPreference(PREFERENCE_KEY_SNS_FBCONNECT);
		preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			
			public boolean onPreferenceClick(Preference preference2)
			{
		        // A valid session makes the click a logout: onLogoutBegin updates the summary at
		        // once, and LogoutRequestListener finishes it after the async call. Otherwise
		        // authorize starts login with mActivityCode, and its result returns through
		        // onActivityResult.
		        if (facebook.isSessionValid())
				{
					FbSessionEvents.onLogoutBegin();
					AsyncFacebookRunner asyncRunner = new AsyncFacebookRunner(facebook);
					asyncRunner.logout(PreferenceMainActivity.this, new LogoutRequestListener());				
				}else
				{
					facebook.authorize(mActivity, mPermissions,
			                  mActivityCode, new LoginDialogListener()); 
				}
				return true;
			}
		});
		

		preference = getPreferenceScreen().findPreference(PREFERENCE_KEY_SNS_TWCONNECT);
		preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			
			public boolean onPreferenceClick(Preference preference2)
			{
				// Clicks are ignored while a name fetch runs. With a token the click logs out;
				// without one it registers mReceiver and opens TwLoginActivity.
				if (!bFetchName)
				{
		    	    if(mOAuthHelp.hasAccessToken()){
		    	    	logoutTwitter();
		    	    }else{
						registerReceiver(mReceiver,
								new IntentFilter("TwitterLoginResult"));		    	        
		    	    	Intent LoginIntent =new Intent(PreferenceMainActivity.this, TwLoginActivity.class);
		    	        startActivity(LoginIntent);
		    	    }
				}
				return true;
			}
		});
		
		
		
		preference = getPreferenceScreen().findPreference(PREFERENCE_KEY_ABOUT_HELP);

		preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference pref) {
            	Intent iHelpIntent = new Intent(PreferenceMainActivity.this, JVCGestureScrollViewActivity.class);
            	PreferenceMainActivity.this.startActivity(iHelpIntent);
                return true;
            }
        });
		
		preference = getPreferenceScreen().findPreference(PREFERENCE_KEY_ABOUT_APPVER);
		// The version name from AppVersion is shown as the summary.
		preference.setSummary(AppVersion.getVersionName());

		preference = getPreferenceScreen().findPreference(PREFERENCE_KEY_GOOGLE_GAPLESS);

		// Returning true stops the framework from going on to any intent set on this preference.
		preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
          public boolean onPreferenceClick(Preference preference) {
             return true;
         }
       });

        // Enabled only when RemoteControlClientCompat reports support for the remote control APIs.
        if (RemoteControlClientCompat.isRemoteControlAPIsSupport())
        {
        	preference.setEnabled(true);
        }
        else
        {
        	preference.setEnabled(false);
        }

    }
    

    private PowerManager mPowerManager;
    /**
     * Assigned in onCreate; onDestroy clears it only if it still refers to the instance being
     * destroyed, so destroying an older instance leaves a newer one in place.
     */
    public static PreferenceMainActivity Preference_Instance=null;
    /**
     * Set when the service connects and checked by onDestroy before unbinding.
     */
    boolean isFBIFBound=false;
    /**
     * Field initializer captures this activity as the Context used in onServiceConnected.
     */
    Context _context = this;


	
	/**
	 * Releases the wake lock and finishes the activity when the back key is pressed
	 * @param keyCode A key has been pressed
	 * @param event The event that has occurred
	 * @return Always returns false
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{		
		// Releasing and nulling the lock here means onStop's check skips it when the activity
		// stops right after.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (wl != null && wl.isHeld()){
				wl.release();
				wl =null;
			}
			
			setResult(RESULT_OK);
			finish();
		}
		return false;
	}
	
	@Override
	protected void onStop() {
		super.onStop();

		// Leaving the screen drops the bright lock. Because wl becomes null, switching the display
		// preference on again after returning does nothing until the activity is created anew.
		if (wl != null  && wl.isHeld()) {
			wl.release();
			wl =null;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		// The listener is active only between onResume and onPause, so changes made while another
		// activity is in front, such as the image picker, are not seen here.
		getPreferenceScreen().getSharedPreferences()
		.registerOnSharedPreferenceChangeListener(this);
		 
        // Tells JK_BKService the settings UI is visible; onPause sends false.
        JK_BKService.sendIntentUIState(this, true);
				
		if (facebook != null) {
		    // Without a valid session the summary is reset to the connect text; with one, the
		    // access token is extended if the SDK finds it near expiry.
		    if (!facebook.isSessionValid()) {
		    	FacebookConnect = getString(R.string.pref_facebook_summaryConnected);
		        updateFacebookPreference();
		    } else {
		        facebook.extendAccessTokenIfNeeded(this, null);
		    }
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();

		JK_BKService.sendIntentUIState(this, false);
		getPreferenceScreen().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
	}


	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Only keys with derived summaries are handled. PREFERENCE_KEY_BACKGROUNDCHANGE itself is
		// not, so writing it in the branch below does not re-enter this method with that key.
		if (key.equals(PREFERENCE_KEY_TEXTSCROLLING) || key.equals(PREFERENCE_KEY_VOICE_PRESET)|| key.equals(PREFERENCE_KEY_MOOD_PLAYLIST)) {
			updateSummary(false, key);
		}
		else if (key.equals(PreferenceMainActivity.PREFERENCE_SMSREADER_ENABLE))
		{
			updateSummary(false, key);
		}
		else if (key.equals(PREFERENCE_KEY_BACKGROUNDCHANGE2))
		{
			
			Preference preference;
			
			preference = getPreferenceScreen().findPreference(PREFERENCE_KEY_BACKGROUNDCHANGE2);
			String result = sharedPreferences.getString(key, "Default");
			
			// A concrete choice is copied into PREFERENCE_KEY_BACKGROUNDCHANGE and its label
			// shown; "Other" instead restores the previous choice and opens the image picker.
			if (!result.equals("Other"))
			{
		        String[] backCode = getResources().getStringArray(R.array.back_codes);
		        String[] backLabel = getResources().getStringArray(R.array.back_labels);

		        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
				
				editor.putString(PREFERENCE_KEY_BACKGROUNDCHANGE,result);

				editor.commit();
				
				boolean foundIt = false;
			    // Finds the label at the same index as the matching code. If no code matches, such
			    // as an image path restored by the branch below, the raw value becomes the
			    // summary. Example: result "/sdcard/a.jpg" matches no code, so the summary shows
			    // that path.
			    for (int i=0; i<backCode.length; i++){

			    	if (backCode[i].contentEquals(result))
			    	{
			         	preference.setSummary(backLabel[i]);
				    	foundIt = true;
			    	}
			    }
			    if (!foundIt)
			    {
			    	preference.setSummary(result);
			    }
			}else
			{
				String orignal = sharedPreferences.getString(PreferenceMainActivity.PREFERENCE_KEY_BACKGROUNDCHANGE, "Default");

				SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();

				// Putting the previous background back into this key and into the list keeps
				// "Other" from staying selected, so choosing it again opens the picker again. The
				// commit calls this listener again with that value, which takes the branch above
				// and writes the same value back into PREFERENCE_KEY_BACKGROUNDCHANGE.
				editor.putString(PREFERENCE_KEY_BACKGROUNDCHANGE2,orignal);
				editor.commit();
				((ListPreference) preference).setValue(orignal);


				// The picked image comes back in onActivityResult under SELECT_PICTURE.
				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(Intent.createChooser(intent,"Select Picture"), SELECT_PICTURE);				
				
			}
		}
	}

	/**
	 * With updateAll true every block runs and key is ignored; otherwise only the block whose key
	 * equals key runs. Numeric entries are parsed with Integer.valueOf, so a stored value that is
	 * not a number throws NumberFormatException.
	 */
	private void updateSummary(boolean updateAll, String key) {
		

		Preference preference;
		int result;
	if (key.equals(PREFERENCE_KEY_TEXTSCROLLING) || updateAll == true)
	{
		preference = getPreferenceScreen().findPreference(PREFERENCE_KEY_TEXTSCROLLING);
		// Stored values are 1-based: "1" shows scroll_labels[0] and "3" shows scroll_labels[2].
		// The default "1" gives the first label.
		result = Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(this)
				.getString(preference.getKey(), "1"));

         String[] data = getResources().getStringArray(R.array.scroll_labels);

         preference.setSummary(data[result - 1]);
	}
	
	if (key.equals(PREFERENCE_KEY_BACKGROUNDCHANGE2) || updateAll == true)
	{
		preference = getPreferenceScreen().findPreference(PREFERENCE_KEY_BACKGROUNDCHANGE2);
		// Shows the applied background from PREFERENCE_KEY_BACKGROUNDCHANGE, which may be a code
		// or an image path, not the list entry's own value; empty when nothing is stored.
		String summary = PreferenceManager.getDefaultSharedPreferences(this)
				.getString(PREFERENCE_KEY_BACKGROUNDCHANGE, "");
		
		
		preference.setSummary(summary);
		
	}
	
	if (key.equals(PREFERENCE_KEY_VOICE_PRESET) || updateAll == true){
		preference = getPreferenceScreen().findPreference(PREFERENCE_KEY_VOICE_PRESET);
		result = Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(this)
				.getString(preference.getKey(), "0"));

		// 0 shows the FM text and every other number shows the AM text.
		if (result == 0){
			preference.setSummary(R.string.pref_voicepreset_FM);
		} else {
			preference.setSummary(R.string.pref_voicepreset_AM);
		}
		
	}
	
	if (key.equals(PREFERENCE_KEY_MOOD_PLAYLIST) || updateAll == true){
		preference = getPreferenceScreen().findPreference(PREFERENCE_KEY_MOOD_PLAYLIST);
		// Unlike the scrolling labels, this index is 0-based: "0" shows MoodPlaylist_labels[0].
		result = Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(this)
				.getString(preference.getKey(), "0"));
        String[] data = getResources().getStringArray(R.array.MoodPlaylist_labels);
        preference.setSummary(data[result]);
	}	
	
	if (key.equals(PREFERENCE_SMSREADER_ENABLE) || updateAll)
	{
    	
		preference = getPreferenceScreen().findPreference(PREFERENCE_SMSREADER_ENABLE);
		result = Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(this)
				.getString(preference.getKey(), "0"));

        
        // Values 0 to 3 choose the off, on, car and MP summaries; any other number leaves the
        // summary unchanged.
        switch(result){
        case 0:preference.setSummary(R.string.pref_smsEnable_summaryoff);
        	break;
        case 1:preference.setSummary(R.string.pref_smsEnable_summaryon);
        	break;
        case 2:preference.setSummary(R.string.pref_smsEnable_summaryCar);
    		break;
        case 3:preference.setSummary(R.string.pref_smsEnable_summaryMP);
    		break;
        }
	}
	}


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled. A cancelled image pick or Facebook login does
        // nothing here, and authorizeCallback is reached only with RESULT_OK.
        if (resultCode == RESULT_OK) {
            if (requestCode == SELECT_PICTURE) {
            	SharedPreferences.Editor editor = PreferenceManager
  					.getDefaultSharedPreferences(this).edit();
                Uri selectedImageUri = data.getData();
                // getPath returns null when the URI yields no file path, and the stored background
                // is then left as it was.
                String selectedImagePath = getPath(selectedImageUri);

 				if (selectedImagePath != null)
				{
	  				editor.putString(PREFERENCE_KEY_BACKGROUNDCHANGE,selectedImagePath);
	
	  				editor.commit();
	                
	                // Called directly because the change listener does not handle
	                // PREFERENCE_KEY_BACKGROUNDCHANGE and is unregistered while the picker is in
	                // front.
	                updateSummary(false, PREFERENCE_KEY_BACKGROUNDCHANGE2);
				}
            }
            else if (requestCode == mActivityCode) {
            	facebook.authorizeCallback(requestCode, resultCode, data);
            }

        }

    }



	
	/**
	 * Makes the blacklist entry follow the enable-blacklist checkbox, so it is disabled while the
	 * checkbox is off; skipped when the blacklist key is not in the hierarchy.
	 */
	protected void setPreferenceDependencies() {
		Preference dependent = getPreferenceManager().findPreference(
				PreferenceMainActivity.PREFERENCE_SMSREADER_BLACKLIST);

		if (dependent != null) {
			dependent.setDependency(PreferenceMainActivity.PREFERENCE_SMSREADER_ENABLEBLACKLIST);
		}
	}
	/**
	 * Telephony feature check used by setupPref to enable or disable the SMS section.
	 */
	private boolean hasPhoneAbility() {
        return getPackageManager().hasSystemFeature("android.hardware.telephony");
    }
	


   // Convert the image URI to the direct file system path of the image file
    private String getPath(Uri contentUri) {
        // Reads the MediaStore DATA column of the first row. The result is null when the query
        // returns no cursor or an empty one, with a toast in the empty case. The cursor is closed
        // whenever one was returned.
        String res = null;
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor != null){
        	if(cursor.moveToFirst()) {
               int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
               res = cursor.getString(column_index);
         }else{
               Toast.makeText(this, "Image file is not valid", Toast.LENGTH_SHORT).show();
	         }
       cursor.close();
     }
     return res;
   }

    

    /****************************
     * Facebook
     */
    private final class LoginDialogListener implements Facebook.DialogListener {
        /**
         * Each outcome of the login dialog is forwarded to FbSessionEvents; cancel is reported as
         * a login error with the text "Action Canceled".
         */
        public void onComplete(Bundle values) {
            FbSessionEvents.onLoginSuccess();
        }

        public void onFacebookError(FacebookError error) {
            FbSessionEvents.onLoginError(error.getMessage());
        }

        public void onError(DialogError error) {
            FbSessionEvents.onLoginError(error.getMessage());
        }

        public void onCancel() {
            FbSessionEvents.onLoginError("Action Canceled");
        }
    }

    /**
     * Passed to logout by the Facebook click handler; on completion it fires onLogoutFinish
     * through mHandler.
     */
    private class LogoutRequestListener extends FbBaseReqListener {
        public void onComplete(String response, final Object state) {
            // callback should be run in the original thread, 
            // not the background thread
            mHandler.post(new Runnable() {
                public void run() {
                    FbSessionEvents.onLogoutFinish();
                }
            });
        }
    }

    /**
     * Registered in onCreate for auth and logout events. Each handler sets FacebookConnect and
     * then refreshes the summary.
     */
    private class SessionListener implements FbSessionEvents.AuthListener, FbSessionEvents.LogoutListener {

        public void onAuthSucceed() {
            // The session is saved before the name is requested, so the next onCreate can restore
            // it.
            FbSessionStore.save(facebook, PreferenceMainActivity.this);
            requestUserData();
        }
        
        public void onAuthFail(String error) {       	
        	// Appends the error text directly to the failure prefix.
        	FacebookConnect = getString(R.string.pref_SNS_UI_mesg_LoginFail)+error;
        	updateFacebookPreference();
        }           
        
        public void onLogoutBegin() {
        	// Shown while the asynchronous logout runs.
        	FacebookConnect = getString(R.string.pref_SNS_UI_mesg_Logout);
        	updateFacebookPreference();
        }
        
        public void onLogoutFinish() {
            // Clears the saved session so the next onCreate does not restore it.
            FbSessionStore.clear(PreferenceMainActivity.this);
            FacebookConnect = getString(R.string.pref_SNS_UI_mesg_login);
            updateFacebookPreference();
        }
        
    }
 
	/**
	 * Posting to mHandler applies FacebookConnect on the main thread even when called from request
	 * callbacks. The value used is whatever FacebookConnect holds when the runnable runs, not when
	 * it was posted.
	 */
	protected void updateFacebookPreference() {
		mHandler.post( new Runnable() {
			public void run() {  				
		          Preference pref = getPreferenceManager().findPreference(PREFERENCE_KEY_SNS_FBCONNECT);
		           
		          if (pref != null)
		          {
		        	  pref.setSummary(FacebookConnect);
		          }
			}
		});
	}
    
	/**
	 * Shows the fetching text first, then asks for only the name field of "me";
	 * UserRequestListener replaces the text when the response arrives.
	 */
	public void requestUserData() {

    	FacebookConnect = getString(R.string.pref_SNS_UI_mesg_fetching);
    	updateFacebookPreference();
    	
        Bundle params = new Bundle();
        params.putString("fields", "name");
        mAsyncRunner.request("me", params, new UserRequestListener());
    }
    
    public class UserRequestListener extends FbBaseReqListener {
        /**
         * Builds the Login1, name, Login2 text from the response. A response without a name field
         * throws JSONException, which is printed and leaves the fetching text in place.
         */
        public void onComplete(final String response, final Object state) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(response);
                final String name = jsonObject.getString("name");

                FacebookConnect = getString(R.string.pref_SNS_UI_mesg_Login1)+" "+name+getString(R.string.pref_SNS_UI_mesg_Login2);
                updateFacebookPreference();                
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    
    /****************************
     * Twitter
     */
    private static final String CONSUMER_KEY = "YOUR_CONSUMER_KEY"; 
    private static final String CONSUMER_SECRET = "YOUR_CONSUMER_SECRET"; 
    
	/**
	 * Same posting pattern as updateFacebookPreference, applied to TwitterConnect and the Twitter
	 * entry.
	 */
	protected void updateTwitterPreference() {
		mHandler.post( new Runnable() {
			public void run() {  				
		          Preference pref = getPreferenceManager().findPreference(PREFERENCE_KEY_SNS_TWCONNECT);
		           
		          if (pref != null)
		          {
		        	  pref.setSummary(TwitterConnect);
		          }
			}
		});
	}
    
	/**
	 * With a token, the summary shows the fetching text until getUserDataTask finishes; without
	 * one, it shows the connect text at once.
	 */
	private void updateStatus() {
		
		if (mOAuthHelp.hasAccessToken() )
		{
			// start asyn fetching user name
			TwitterConnect = getString(R.string.pref_SNS_UI_mesg_fetching);
			new getUserDataTask().execute();
		}
		else   // un-login
		{
			TwitterConnect = getString(R.string.pref_twitter_summaryConnected);
		} 
		updateTwitterPreference();
	}
	
	private void logoutTwitter()
	{
		// Clears the stored token first, then shows the connect text and replaces both clients
		// with new instances.
		mOAuthHelp.clearAccessToken();
		TwitterConnect = getString(R.string.pref_twitter_summaryConnected);
		updateTwitterPreference();

		mTwitter = null;
		mOAuthHelp = null;
		mTwitter = new TwitterFactory().getInstance();
		mOAuthHelp = new TwOAuthHelper(this);
	}
		
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		if (Preference_Instance == this)
			Preference_Instance = null;
		
        // Unbinds only if onServiceConnected ran; the flag is reset so a repeated call does
        // nothing.
        if (isFBIFBound) {
        	unbindService(FBIFConnection);
        	isFBIFBound = false;;
        }
	}
	
	/**
	 * Fetches the Twitter screen name off the main thread and shows it in the Twitter entry's
	 * summary.
	 */
	class getUserDataTask extends AsyncTask<Void, Void, String>
	{
		@Override
		protected String doInBackground(Void... params)
		{
			
			String userName = null; 

	    	// Set on the background thread and cleared in onPostExecute; while true, the Twitter
	    	// entry's click handler does nothing.
	    	bFetchName = true;
	               
    		try {
    			// A TwitterException leaves userName null, which onPostExecute shows as the name
    			// error text.
    			userName = mTwitter.getScreenName();
			} catch (TwitterException e) {
				e.printStackTrace();
			}
        	
            return userName;
		}
		
		/**
		 * Runs on the main thread, builds the same Login1, name, Login2 text as the Facebook path,
		 * and then clears bFetchName so clicks work again.
		 */
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);

			if (result != null)
			{
				TwitterConnect = getString(R.string.pref_SNS_UI_mesg_Login1)+" "+result+getString(R.string.pref_SNS_UI_mesg_Login2);
			}else
			{
				TwitterConnect = getString(R.string.pref_SNS_UI_mesg_ErrorGetName);
			}
			
        	updateTwitterPreference();
        	
	    	bFetchName = false;
			
		}
	
		
		
	}

}
