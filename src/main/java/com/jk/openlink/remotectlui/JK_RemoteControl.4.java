package com.jk.openlink.remotectlui;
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
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jk.FBIFService.FBIFBoundService;
import com.jk.audioPlayer.JK_Opening_Movie;
import com.jk.global.Constants;
import com.jk.mood.MoodLayout;
import com.jk.mood.MoodSelection;
import com.jk.musicplayer.MusicUtil;
import com.jk.openlink.R;
import com.jk.openlink.controller.JK_BKService;
import com.jk.openlink.controller.JK_Log;
import com.jk.openlink.gesture.GestureView;
import com.jk.tools.Utils;
import java.util.HashMap;

/**
 * Full-screen remote control screen. Across a configuration change its state, the mood layout and
 * the FBIF binding are handed to the new instance through a map, not rebuilt.
 */
@SuppressWarnings({ "unused", "deprecation" })
public class JK_RemoteControl extends Activity {
    // Static, so other classes can read them. _exist is true from onCreate until do_before_finish.
    // _onStop is true from onStop until the next onStart.
    public static boolean _exist = false;
    public static boolean _onStop = false;
    private ServiceConnection FBIFConnection;
    private FBIFBoundService FBIFboundservice;
    private ImageView ImgView_A2DP;
    private ImageView ImgView_TP;
    private MyPhoneStateListener MyListener;
    private TelephonyManager Tel;
    private boolean _b_sourcelist_dialog_shown;
    private Runnable _r;
    private RelativeLayout _rl_main;
    private GestureView gestures;
    private AudioManager mAudioManager;
    private PowerManager mPowerManager;
    private MarqueeViewSingle marquee;
    private HashMap<String, Object> savedValues;
    Intent srv_intent;
    private Animation tp_anim;
    private TextView tv_Reconnect;
    private Handler uiHandler;
    private PowerManager.WakeLock wl_Dim;
    Context _context = this;
    private boolean bNoMedia = false;
    private MoodSelection mSelection = null;
    private MoodLayout _ml_mood = null;
    private MoodLayout.CursorListener _cl_mood = null;
    private boolean isAudioSWSupported = false;
    int iScrolling = 1;
    private String str_SongTitle = "";
    private String str_Artist = "";
    private String str_Albumn = "";
    private String str_FrequencyNum = "";
    private String str_Station = "";
    private String str_GeneralStatus = "";
    Constants.A2DPStatus CurrentA2DP = Constants.A2DPStatus.OFF;
    Constants.HFStatus CurrentHF = Constants.HFStatus.OFF;
    Constants.BTStatus CurrentBT = Constants.BTStatus.OFF;
    Constants.OPStatus CurrentOP = Constants.OPStatus.OFF;
    Constants.Repeat CurrentRepeat = Constants.Repeat.OFF;
    Constants.Shuffle CurrentShuffle = Constants.Shuffle.OFF;
    Boolean CurrentOrientation = false;
    Constants.StereoMono CurrentStereoMono = Constants.StereoMono.Mono;
    Constants.RadioTimer CurrentRadioTimer = Constants.RadioTimer.OFF;
    Constants.TP CurrentTP = Constants.TP.OFF;
    String CurrentPreEq = "FLAT";
    private Constants.SRC_TYPE CurrentSource = Constants.SRC_TYPE.SRC_CDAUDIO;
    private boolean UILoading_status = true;
    private boolean front_exist = false;
    private boolean bluetooth_request = false;
    private boolean bShowIntro = true;
    private boolean bFirstloaded = true;
    private boolean bReconnectionShow = false;
    private boolean bRotation = false;
    private boolean bMediaReading = false;
    private boolean bHDRadioMusicView = false;
    private AvailableSourceListClass[] AvailableSourceList = new AvailableSourceListClass[50];
    private int[][] TunerList;
    private Handler _handler;
    private Constants.Playing playing_status;
    private Constants.Mute mute_status;
    byte[] msg_ar_byte;
    private boolean SafetyAgreementAccepted;
    private boolean Status_Dialog_Open;
    private int CurrentViewFlipperIndex;
    private boolean bVibrationOn;
    private boolean _bBatteryCharging;
    private MusicUtil.ServiceToken mToken;
    boolean isFBIFBound;
    private BroadcastReceiver mReceiver;
    private BroadcastReceiver mUIReceiver;
    private BroadcastReceiver mRecvMP;
    private Runnable _r_volume_dlg_dismiss;
    private Runnable _r_currentlist;
    private Runnable _r_list;
    private ServiceConnection osc;

    public void onCreate(Bundle savedInstanceState) {
        JK_Log.displayUIData("JK_RemoteControl", "UI -> onCreate");
        super.onCreate(savedInstanceState);
        _exist = true;
        mToken = MusicUtil.bindToService(getLocalClassName(), this, osc);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Every slot gets an object, so code that walks the 50 entries never meets null on a fresh
        // start.
        for (int i = 0; i < 50; i++) {
            AvailableSourceList[i] = new AvailableSourceListClass();
        }

        // Returns the map from the previous instance after a configuration change, and null on a
        // fresh launch. The unboxing casts below throw NullPointerException if a key is missing,
        // so each key must be spelled exactly as it was stored.
        savedValues = (HashMap<String, Object>) getLastNonConfigurationInstance();

        if (savedValues != null) {
            SafetyAgreementAccepted = (Boolean) savedValues
                    .get("Safety Agreement");
            UILoading_status = (Boolean) savedValues.get("Loading UI Display");
            CurrentOP = (Constants.OPStatus) savedValues.get("OpenLink");
            CurrentA2DP = (Constants.A2DPStatus) savedValues.get("STATUS_A2DP");
            CurrentHF = (Constants.HFStatus) savedValues.get("Hansfree");
            CurrentBT = (Constants.BTStatus) savedValues.get("Bluetooth");
            CurrentRepeat = (Constants.Repeat) savedValues.get("Repeat");
            CurrentShuffle = (Constants.Shuffle) savedValues.get("Shuffle");
            CurrentViewFlipperIndex = (Integer) savedValues
                    .get("Current ScollView Index");
            CurrentOrientation = (Boolean) savedValues.get("Current Orientation");
            str_SongTitle = (String) savedValues.get("Song Title");
            str_Artist = (String) savedValues.get("Artist");
            str_Albumn = (String) savedValues.get("Albumn");
            str_FrequencyNum = (String) savedValues.get("Frequency");
            str_Station = (String) savedValues.get("Station Name");
            str_GeneralStatus = (String) savedValues.get("General Status");
            CurrentRadioTimer = (Constants.RadioTimer) savedValues
                    .get("Timer");
            CurrentTP = (Constants.TP) savedValues.get("TP");
            CurrentStereoMono = (Constants.StereoMono) savedValues
                    .get("Stereo Mono");
            CurrentPreEq = (String) savedValues.get("Pre EQ");
            int[] tempcs = (int[]) savedValues.get("Current Source");
            // The first element of the stored array holds the source's int code.
            CurrentSource = Constants.SRC_TYPE.IntToEnum(tempcs[0]);
            // This replaces the 50 preallocated entries. The array length becomes whatever was
            // serialized.
            AvailableSourceList = new Gson().fromJson(
                    (String) savedValues.get("Source List"),
                    AvailableSourceListClass[].class);
            Status_Dialog_Open = (Boolean) savedValues.get("Open Dialog");
            playing_status = (Constants.Playing) savedValues
                    .get("Playing Song");
            mute_status = (Constants.Mute) savedValues.get("Mute Volume");
            TunerList = (int[][]) savedValues.get("Tuner List");
            front_exist = (Boolean) savedValues.get("Front exists");
            bluetooth_request = (Boolean) savedValues.get("BT Request Status");
            bReconnectionShow = (Boolean) savedValues.get("Reconnection Show");
            bNoMedia = (Boolean) savedValues.get("No Media");
            bHDRadioMusicView = (Boolean) savedValues
                    .get("HD Radio Music View");
            bRotation = (Boolean) savedValues.get("Screen Rotation");
            bMediaReading = (Boolean) savedValues.get("Media Reading");
            // The mood layout is carried over as a view object. It is rebuilt, filling and centred
            // in its parent, only when none was stored.
            _ml_mood = (MoodLayout) savedValues.get("MOODLAYOUT");
            if (_ml_mood == null) {
                LayoutParams moodlayoutParam = new LayoutParams(
                        LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
                moodlayoutParam.setMargins(0, 0, 0, 0);
                moodlayoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);
                _ml_mood = new MoodLayout(getApplicationContext());
                _ml_mood.setLayoutParams(moodlayoutParam);
            }
            // Must run before MoodSelection is built, because MoodSelection takes uiHandler and
            // would otherwise get null.
            initHandler();
            mSelection = new MoodSelection(getApplicationContext(), uiHandler);

            _b_sourcelist_dialog_shown = (Boolean) savedValues.get("SOURCELIST DIALOG");
            // The connection and bound service are carried over so a rotation does not bind a
            // second time.
            FBIFConnection = (ServiceConnection) savedValues.get("FBIFConnection");
            FBIFboundservice = (FBIFBoundService)savedValues.get("FBIFBoundService");
            isFBIFBound = (Boolean)savedValues.get("FBIF Service");
        } else {
            UILoading_status = true;
            LayoutParams moodlayoutParam = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
            moodlayoutParam.setMargins(0, 0, 0, 0);
            moodlayoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);
            _ml_mood = new MoodLayout(getApplicationContext());
            _ml_mood.setLayoutParams(moodlayoutParam);
            initHandler();
            mSelection = new MoodSelection(getApplicationContext(), uiHandler);
            isFBIFBound = false;
        }

        //Bind FBIF Service
        if (isFBIFBound && FBIFConnection != null) {
            onFBIFServiceConnected();
        } else {
            initFBIFConnection();
        }

        // On a fresh launch this flag is false, so the safety dialog shows on every fresh start.
        // It stays hidden only when restored as accepted.
        if (!SafetyAgreementAccepted) {
            DisplaySafetyDialog();
        }

        SharedPreferences sharedPreferences = getSharedPreferences(
                "JK_RemoteControl", MODE_PRIVATE);

        // Both default to true, so the legal agreement shows until it has once been accepted.
        bFirstloaded = sharedPreferences.getBoolean("FirstLoaded", true);
        bShowIntro = sharedPreferences.getBoolean("ShowIntro", true);

        if (bFirstloaded) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(_context);
            dialogBuilder.setTitle("Legal Agreement");
            dialogBuilder.setMessage(R.string.LegalAgreement);
            dialogBuilder.setPositiveButton("Accept",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            DisplayIntroDialog();

                            // FirstLoaded is cleared only on Accept. Leaving with Back keeps it
                            // true, so the agreement returns on the next launch.
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putBoolean("FirstLoaded", false);
                            editor.commit();
                        }
                    });
            dialogBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Back disconnects OpenLink and closes the activity instead of just dismissing
                    // the dialog.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        sendOpenLinkDisconnectMSG();
                        do_before_finish();
                        finish();
                    }
                    // Every key is consumed, so no key can cancel the dialog. Accept or Back are
                    // the only ways out.
                    return true;
                }
            });
            dialogBuilder.show();
        }

        // Builds the views before any receiver is registered, so broadcasts arrive only once the
        // views exist.
        DisplayUIContent();

        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        srv_intent = new Intent("android.jvc.bkservice");

        IntentFilter filter = new IntentFilter("android.jvc.UI");
        // The same receiver is registered several times with different filters. Each call adds a
        // filter, and one unregisterReceiver in do_before_finish removes them all.
        registerReceiver(mUIReceiver, filter);

        IntentFilter filter_Unlock = new IntentFilter(Intent.ACTION_USER_PRESENT);
        registerReceiver(mReceiver, filter_Unlock);

        filter_Unlock = new IntentFilter("action.SmsReaderPopUp.Pause");
        registerReceiver(mReceiver, filter_Unlock);

        IntentFilter filter_MP = new IntentFilter("action.MPUpdateUI.MediaInfos");
        registerReceiver(mRecvMP, filter_MP);

        filter_MP = new IntentFilter("action.MPUpdateUI.MediaBitmap");
        registerReceiver(mRecvMP, filter_MP);

        filter_MP = new IntentFilter("action.MPUpdateUI.PlayStatus");
        registerReceiver(mRecvMP, filter_MP);

        filter_MP = new IntentFilter("action.MPUpdateUI.ShuffleArray");
        registerReceiver(mRecvMP, filter_MP);

        filter_MP = new IntentFilter("action.MPUpdateUI.ResetMarquee");
        registerReceiver(mRecvMP, filter_MP);

        filter_MP = new IntentFilter("action.MPUpdateUI.Visualizer");
        registerReceiver(mRecvMP, filter_MP);

        filter_MP = new IntentFilter("Status A2DP");
        registerReceiver(mRecvMP, filter_MP);

        filter_MP = new IntentFilter("Status HandsFree");
        registerReceiver(mRecvMP, filter_MP);

        /* always 'off' if opened at launch */
        if (!CurrentOrientation) {
            CurrentOP = Constants.OPStatus.OFF;
            msg_ar_byte[0] = (byte) 0xC0;
            BroadcastMSG(10592673, msg_ar_byte, 100);
        }

        // bRotation is only true when restored from the previous instance.
        if (bRotation) {
            BroadcastMSG(5258002, msg_ar_byte);
        }
        ProximitySensor_init();
    }

    public void onNewIntent() {
    }

    // Binds through the application context, so the binding is not tied to this activity instance
    // and can be handed over on rotation. isFBIFBound follows the connect and disconnect
    // callbacks.
    private void initFBIFConnection() {
        FBIFConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className,
                                           IBinder service) {
                FBIFBoundService.MyLocalBinder binder = (FBIFBoundService.MyLocalBinder) service;
                FBIFboundservice = binder.getService();
                isFBIFBound = true;
                onFBIFServiceConnected();
            }

            public void onServiceDisconnected(ComponentName arg0) {
                isFBIFBound = false;
                onFBIFServiceDisconnected();
            }
        };

        Intent intent = new Intent(JK_RemoteControl.this,FBIFBoundService.class);
        getApplicationContext().bindService(intent, FBIFConnection,Context.BIND_AUTO_CREATE );
    }

    private void onFBIFServiceConnected() {

    }

    private void onFBIFServiceDisconnected() {

    }

    // Pairs with onStop, which sets the flag.
    protected void onStart() {
        super.onStart();
        _onStop = false;
    }

    protected void onResume() {
        super.onResume();
        // When OpenLink is not connected, the opening movie is shown instead. finish() does not
        // return, so the rest of onResume still runs.
        if (!JK_BKService.getOPconnectionStatus()) {
            Intent OpeningMusicIntent = new Intent(_context,
                    JK_Opening_Movie.class);
            startActivity(OpeningMusicIntent);
            finish();
        }
        JK_BKService.sendIntentUIState(JK_RemoteControl.this,  true);
        JK_Log.displayUIData("JK_RemoteControl", "UI -> onResume");
        SharedPreferences pref = getSharedPreferences("Preference",MODE_PRIVATE);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(_context);

        mPowerManager = (PowerManager) _context
                .getSystemService(Context.POWER_SERVICE);
        KeyguardManager kgm = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        boolean bLocked = kgm.inKeyguardRestrictedInputMode();
        // Over the lock screen, the screen is held on dimmed for 5000 ms and then released. The
        // runnable nulls wl_Dim so a later resume can take a new lock.
        if (bLocked) {
            if (wl_Dim == null) {
                wl_Dim = mPowerManager.newWakeLock(
                        PowerManager.SCREEN_DIM_WAKE_LOCK, "SCREEN_DIM_WAKE_LOCK");
                if (wl_Dim != null) {
                    if (!wl_Dim.isHeld()) {
                        wl_Dim.acquire();
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (wl_Dim != null) {
                                    if (wl_Dim.isHeld()) {
                                        wl_Dim.release();
                                        wl_Dim = null;
                                    }
                                }
                            }
                        }, 5000);
                    }
                }
            }
        } else {
            // Defaults to true, so the screen stays on unless the user turned this preference off.
            if (prefs.getBoolean("Preference_Display", true)) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }

        call_UI_BTON();

        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        SharedPreferences prefer = getSharedPreferences("Preference", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefer.edit();
        // The A2DP state is mirrored into the "Preference" file under "A2DP" for other readers.
        if (am.isBluetoothA2dpOn()) {
            CurrentA2DP = Constants.A2DPStatus.ON;
            ImgView_A2DP.setImageResource(R.drawable.st_a2dp_on);
            editor.putBoolean("A2DP", true);
        } else {
            CurrentA2DP = Constants.A2DPStatus.OFF;
            ImgView_A2DP.setImageResource(R.drawable.st_a2dp_off);
            editor.putBoolean("A2DP", false);
        }
        editor.commit();

        if (prefs.getBoolean("Preference_Vibration", false)) {
            bVibrationOn = true;
        } else {
            bVibrationOn = false;
        }

        pref.getBoolean("Shortcut Launcher", false);

        if (!UILoading_status) {
            UpdateIndicator_A2DP_HF();
        }

        ProximitySensor_init();
        // Defaults to "2". A value other than "1" to "3" leaves iScrolling unchanged, starting at
        // 1.
        String strTextScrolling = prefs.getString("Preference_TextScrolling", "2");
        if (strTextScrolling.equals("1")) {
            iScrolling = 1;
        } else if (strTextScrolling.equals("2")) {
            iScrolling = 2;
        } else if (strTextScrolling.equals("3")) {
            iScrolling = 3;
        }

        // For Bluetooth sources, the music player view is used only when A2DP is on and the
        // default-headset preference is set. Otherwise the Bluetooth view is used.
        if (CurrentSource == Constants.SRC_TYPE.SRC_BT
                || CurrentSource == Constants.SRC_TYPE.SRC_FrontUSB_BT_A2DP
                || CurrentSource == Constants.SRC_TYPE.SRC_BackUSB1_BT_A2DP
                || CurrentSource == Constants.SRC_TYPE.SRC_BackUSB2_BT_A2DP) {

            RelativeLayout sourceViewOtherLayout = (RelativeLayout) findViewById(R.id.source_view_other);
            boolean headset = prefs.getBoolean("Preference_DefaultHeadset", true);

            if ((CurrentA2DP == Constants.A2DPStatus.ON) && headset) {
                // Switches only while the other source view is showing, so the music player view
                // is not rebuilt when already shown.
                if(sourceViewOtherLayout.getVisibility() == View.VISIBLE) {
                    switchBT_To_MP();
                }
            } else {
                switchMP_to_BT();
            }
        }
        if (playing_status == Constants.Playing.PLAY) {
            VisualizerUpdate(true);
        }

        // The flashing TP indicator loops forever here. onPause sets the repeat count to 0, so the
        // animation ends after its current cycle.
        if (CurrentTP == Constants.TP.FLASH) {
            ImgView_TP.setImageResource(R.drawable.st_tp_on);
            ImgView_TP.startAnimation(tp_anim);
            tp_anim.setRepeatCount(Animation.INFINITE);
        }


        // Reopens the source list dialog if it was open before the configuration change.
        if (_b_sourcelist_dialog_shown) {
            showSourceListDlg();
        }


        Utils.initBackground(this,_rl_main);
        System.gc();
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // The battery animation restarts only when the window regains focus while charging.
        if (hasFocus && _bBatteryCharging) {
            startBatteryAnim();
        }
    }

    protected void onPause() {
        super.onPause();
        JK_BKService.sendIntentUIState(JK_RemoteControl.this,  false);

        JK_Log.displayUIData("JK_RemoteControl", "UI -> onPause");

        ProximitySensor_release();
        // The visualizer pauses only while the mood layout is visible and a song is playing.
        // onResume restarts it whenever playing, whatever the visibility.
        if (_ml_mood != null) {
            if (_ml_mood.getVisibility() == View.VISIBLE) {
                if (playing_status == Constants.Playing.PLAY) {
                    VisualizerUpdate(false);
                }
            }
        }

        if (ImgView_TP != null) {
            tp_anim.setRepeatCount(0);
        }

        System.gc();
    }

    protected void onStop() {
        super.onStop();
        JK_Log.displayUIData("JK_RemoteControl", "UI -> onStop");
        _onStop = true;

        ProximitySensor_release();
        // Stops phone state callbacks while hidden. Tel is kept for later use.
        if (Tel != null) {
            Tel.listen(MyListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    // Teardown that runs before finish(). Each receiver is nulled after unregistering, so a second
    // call skips unregisterReceiver, which would throw IllegalArgumentException for an
    // unregistered receiver.
    private void do_before_finish() {
        _exist = false;
        bRotation = false;

        if (isAudioSWSupported) {
            setCR_AudioSW(false);
        }

        if (tv_Reconnect != null) {
            tv_Reconnect.setVisibility(View.INVISIBLE);
            bReconnectionShow = false;
        }

        if (mUIReceiver != null) {
            unregisterReceiver(mUIReceiver);
            mUIReceiver = null;
        }

        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }

        if (mRecvMP != null) {
            unregisterReceiver(mRecvMP);
            mRecvMP = null;
        }

        ProximitySensor_release();

        // Pending runnables are removed before the handler is dropped, so none runs after
        // teardown.
        if (_handler != null) {
            _handler.removeCallbacks(_r);
            _handler.removeCallbacks(_r_volume_dlg_dismiss);
            _handler.removeCallbacks(_r_currentlist);
            _handler.removeCallbacks(_r_list);
            _handler = null;
        }

        if (Tel != null) {
            Tel.listen(MyListener, PhoneStateListener.LISTEN_NONE);
            Tel = null;
        }

        if (MyListener != null) {
            MyListener = null;
        }

        if (marquee != null) {
            marquee = null;
        }

        if (_ml_mood != null) {
            // The cursor listener is detached before the layout is taken out of its parent and
            // dropped.
            _ml_mood.removeCursorListener(_cl_mood);
            RelativeLayout sourceViewMediaLayoutMood = (RelativeLayout) findViewById(R.id.rl_mood);
            sourceViewMediaLayoutMood.removeView(_ml_mood);
            _ml_mood = null;
        }
        VisualizerInit(false);
        if (uiHandler != null) {
            // A null token removes every pending callback and message, not just known runnables.
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
        if (gestures != null) {
            gestures.setOnTouchListener(null);
        }

        if (mSelection != null) {
            mSelection.release();
            mSelection = null;
        }

        if (_rl_main != null) {
            _rl_main.removeAllViews();
        }

        System.gc();
    }

}
