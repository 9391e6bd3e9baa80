package com.jk.openlink.remotectlui;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.jk.FBIFService.FBIFBoundService;
import com.jk.mood.MoodLayout;
import com.jk.mood.MoodSelection;
import com.jk.musicplayer.IMusicService;
import com.jk.musicplayer.MusicUtil;
import com.jk.openlink.R;
import com.jk.openlink.controller.JK_Log;
import com.jk.openlink.gesture.GestureView;
import com.jk.openlink.gesture.JVCGestureScrollViewActivity;
import com.jk.tools.Utils;

/**
 * Remote control screen: builds the UI, listens for signal, battery, airplane mode and player
 * broadcasts, and shows the safety and tutorial dialogs.
 */
public class JK_RemoteControl extends Activity {
    private SeekBar seekbar;
    private GestureView gestures;
    private TextView tv_Reconnect;
    private MarqueeViewSingle marquee;
    private MoodSelection mSelection = null;
    private MoodLayout _ml_mood = null;
    private MoodLayout.CursorListener _cl_mood = null;
    private boolean isMood = false;
    private boolean isAudioSWSupported = false;
    private boolean UILoading_status = true;
    private boolean bShowIntro = true;
    private boolean bFirstloaded = true;
    private boolean bReconnectionShow = false;
    private boolean bRotation = false;
    private RelativeLayout _rl_main;
    private Cursor _cursor;
    private Handler _handler;
    private Dialog _dialog;
    private boolean SafetyAgreementAccepted;
    private int _iSimStatus;
    private Handler uiHandler;
    public IMusicService mMusicService;
    private MusicUtil.ServiceToken mToken;
    private FBIFBoundService FBIFboundservice;
    boolean isFBIFBound;
    private ServiceConnection FBIFConnection;
    private TelephonyManager Tel;
    private MyPhoneStateListener MyListener;
    private boolean isConfigurationChanging;
    private Runnable _r;
    public static boolean _exist = false;
    private BroadcastReceiver mReceiver;
    private BroadcastReceiver mUIReceiver;
    private BroadcastReceiver mRecvMP;
    private Runnable _r_volume_dlg_dismiss;
    private Runnable _r_currentlist;
    private Runnable _r_list;

    @Override
    protected void onDestroy() {
        JK_Log.displayUIData("JK_RemoteControl", "UI -> onDestroy");
        super.onDestroy();
        _exist = false;
        bRotation = false;
        if (isAudioSWSupported) {
            setCR_AudioSW(false);
        }
        if (tv_Reconnect != null) {
            tv_Reconnect.setVisibility(View.INVISIBLE);
            bReconnectionShow = false;
        }
        // Each receiver is nulled after unregistering, so a second pass cannot unregister it
        // twice, which would throw.
        if (mUIReceiver != null) {
            unregisterReceiver(mUIReceiver);
            mUIReceiver = null;
        }
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        // mRecvMP is registered with four filters; this single call removes all of them.
        if (mRecvMP != null) {
            unregisterReceiver(mRecvMP);
            mRecvMP = null;
        }
        ProximitySensor_release();
        // Queued runnables are removed before the handler is dropped so none runs after the
        // activity is destroyed.
        if (_handler != null) {
            _handler.removeCallbacks(_r);
            _handler.removeCallbacks(_r_volume_dlg_dismiss);
            _handler.removeCallbacks(_r_currentlist);
            _handler.removeCallbacks(_r_list);
            _handler = null;
        }
        if (Tel != null) {
            // Signal-strength callbacks are stopped before Tel is dropped; otherwise the listener
            // would keep receiving updates.
            Tel.listen(MyListener, PhoneStateListener.LISTEN_NONE);
            Tel = null;
        }
        if (MyListener != null) {
            MyListener = null;
        }
        if (marquee != null) {
            marquee = null;
        }
        // The cursor listener is detached before the view is removed from rl_mood.
        if (_ml_mood != null) {
            _ml_mood.removeCursorListener(_cl_mood);
            RelativeLayout __mood = (RelativeLayout) findViewById(R.id.rl_mood);
            __mood.removeView(_ml_mood);
            _ml_mood = null;
        }
        if (uiHandler != null) {
            // A null token clears every pending callback and message on this handler.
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
        if (_cursor != null) {
            _cursor.close();
            _cursor = null;
        }
        if (_dialog != null) {
            _dialog.dismiss();
            _dialog = null;
        }
        // The service stays bound while the configuration is changing, so it survives rotation.
        // The isFBIFBound check avoids unbinding a connection that is not bound, which throws
        // IllegalArgumentException.
        if (!isConfigurationChanging && isFBIFBound == true) {
            getApplicationContext().unbindService(FBIFConnection);
            FBIFboundservice = null;
            isFBIFBound = false;
        }

        MusicUtil.unbindFromService(mToken);
        mMusicService = null;
        System.gc();
    }

    /**
     * Display UI content
     */
    public void DisplayUIContent() {
        // Show JK_Remote_Control display
        setContentView(R.layout.jk_remote_control);

        SharedPreferences pref = this.getSharedPreferences("JK_Music_Player", Context.MODE_PRIVATE);
        isMood = pref.getBoolean("key_isMood", false);

        // Find view and initialize
        FindView();

        Utils.initBackground(this, _rl_main);

        // Set click listener for related button
        SetClickListener();

        initMoodListener();

        //Init music player infos
        initMPInfos();

        //Init CR audio sw
        initCR_AudioSW();

        final TelephonyManager telephoneMgr = (TelephonyManager) this
                .getSystemService(Context.TELEPHONY_SERVICE);
        // The SIM state is read only once, here.
        _iSimStatus = telephoneMgr.getSimState();

        MyListener = new MyPhoneStateListener(this);
        //get a Telephony Manager and set the listener
        Tel = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        Tel.listen(MyListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);

        // Each filter is a separate registration of the same receiver. ACTION_BATTERY_CHANGED is
        // sticky, so the last battery state is delivered right away.
        registerReceiver(mRecvMP,
                new IntentFilter("Update_CR_SeekBar"));
        registerReceiver(mRecvMP, new IntentFilter("Update_CR_Time"));
        registerReceiver(mRecvMP, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        registerReceiver(mRecvMP, new IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED));

        // Display UI Contents
        UpdateLaunchUI();
        initSignalStatus();

        // This is cleared only after every init step above has run.
        UILoading_status = false;

        // With max 0 the seek bar has an empty range until a later call sets a new max.
        seekbar.setMax(0);
    }

    private void DisplaySafetyDialog() {
        AlertDialog safetyDlg = new AlertDialog.Builder(this).create();
        safetyDlg.setIcon(android.R.drawable.ic_dialog_alert);
        safetyDlg.setTitle(R.string.app_name);
        safetyDlg.setMessage(getString(R.string.saftyagreement));
        safetyDlg.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getText(R.string.safetyagreement_OK),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        SafetyAgreementAccepted = true;
                        // The non-short-circuit & gives the same result as && here. The intro
                        // follows acceptance only when this is not the first load and the intro is
                        // enabled.
                        if (!bFirstloaded & bShowIntro) {
                            DisplayIntroDialog();
                        }
                    }
                });

        // Returning true for every key means the dialog cannot be cancelled. Back instead
        // disconnects and closes the activity.
        safetyDlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if(keyCode==KeyEvent.KEYCODE_BACK)
                {
                    sendOpenLinkDisconnectMSG();
                    do_before_finish();
                    finish();
                }
                return true;
            }
        });

        safetyDlg.show();
    }

    private void DisplayIntroDialog() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        AlertDialog introDlg = new AlertDialog.Builder(this).create();
        introDlg.setIcon(android.R.drawable.ic_dialog_info);
        introDlg.setTitle("Tutorial");
        introDlg.setMessage("Do you like to experience Gesture operation before using this application?\n\nBy pressing \"Yes\" button, you will get the tutorial now. If you want to check it later, You can check it in Menu->Help.");
        introDlg.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent iHelpIntent = new Intent(JK_RemoteControl.this, JVCGestureScrollViewActivity.class);
                iHelpIntent.setPackage("com.jk.openlink.gesture");
                startActivity(iHelpIntent);
            }
        });

        introDlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning false keeps default key handling, so back cancels this dialog.
                return false;
            }
        });

        introDlg.setButton(DialogInterface.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                //Cancel
            }
        });
        introDlg.setButton(DialogInterface.BUTTON_NEUTRAL, "Never", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // "ShowIntro" is stored in the "JK_RemoteControl" preferences. commit writes
                // synchronously.
                SharedPreferences sharedPreferences = getSharedPreferences("JK_RemoteControl", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("ShowIntro", false);
                editor.commit();
            }
        });
        introDlg.show();
    }
}
