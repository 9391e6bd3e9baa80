/*
 * Pops up when text messages arrive, announces each sender by speech and can read the message body
 * aloud, driven by a small state machine held in dialogStatus. onCreate locks the orientation,
 * mutes notification and system sounds, and starts the TextToSpeech engine. It then either
 * announces an MMS sender straight away or looks up the new unread messages, waiting on a database
 * observer with a 3-second fallback when they are not visible yet. Each message passes through an
 * announcement, an optional wait for a tap or the Read button, and reading; the
 * utterance-completion listener advances index and picks the next message. Flow steps and UI
 * changes go through mHandler messages, and the activity ends by broadcasting a pause release and
 * a finish intent carrying the processed and read counts.
 */
package com.jk.smsreader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.speech.tts.TextToSpeech;
import android.speech.tts.TextToSpeech.OnInitListener;
import android.speech.tts.TextToSpeech.OnUtteranceCompletedListener;
import android.speech.tts.UtteranceProgressListener;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jk.openlink.R;
import com.jk.openlink.controller.JK_Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * HandlerLeak is suppressed for the anonymous mHandler below, which as an inner class keeps a
 * reference to this activity while its queued messages wait.
 */
@SuppressLint("HandlerLeak")
public class SmsReaderPopUp extends Activity
{
    /**
     * Flag handed to each verbose JK_Log call in this class; the error-level calls do not take it.
     */
    protected static final boolean DEBUG = false;
    
    /**
     * Action of the broadcast sent by sendFinishBroadcast as the pop-up closes; its extras carry
     * the processed, read and new-unread counts.
     */
    public static final String ACTION_SMSPOPUP_FINISH = "action.SmsReaderPopUpFinish";
    /**
     * Action of the broadcast from sendPauseBroadcast; its SysPause extra is true when an
     * announcement is about to start and false when the activity ends after such a pause was sent.
     */
    public static final String ACTION_PAUSE_SEND = "action.SmsReaderPopUp.Pause";
    public static final String ACTION_MUTE_SEND = "action.SmsReaderPopUp.Mute";
    public static final String ACTION_MESSAGE_READ = "action.MessageSetRead";
    
    /**
     * Values of dialogStatus. NULL is idle or hidden, NOTIFY means the sender announcement is
     * playing, READ means the pop-up waits for a tap or the Read button, READING means the body is
     * being spoken, and FINISH is set by endActivity.
     */
    public static final int STATUS_SMSPOPUP_NULL = 0;
    public static final int STATUS_SMSPOPUP_NOTIFY = 1;
    public static final int STATUS_SMSPOPUP_READ = 2;
    public static final int STATUS_SMSPOPUP_READING = 3;
    public static final int STATUS_SMSPOPUP_FINISH = 4;
    
    /**
     * The TTS wait thread sleeps TTS_INIT_WAIT ms at most TTS_INIT_CNT times, so an announcement
     * gives up after about 3 seconds if onInit has not succeeded.
     */
    private static final int TTS_INIT_WAIT = 1000;
    private static final int TTS_INIT_CNT = 3;
    
    /**
     * How long the READ state waits before dialogTimeOut moves on to the next message: 10 seconds.
     */
    private static final int SMSPOPUP_READ_TIMEOUT = 10*1000;
    /**
     * How long getMsgDetails waits for a database change before noResponseTimeOut starts the retry
     * with a lowered unread count: 3 seconds.
     */
    private static final int SMSPOPUP_NORESP_TIMEOUT = 3*1000;
    
    /**
     * What codes for mHandler; each flow step and view change is posted under one of these so it
     * runs on the thread that created mHandler.
     */
    private static final int MSG_TTS_SPEAK = 0;
    private static final int MSG_TTS_FAIL = 1;
    private static final int MSG_CONTOBSVR_NORES1 = 2;
    private static final int MSG_CONTOBSVR_NORES2 = 3;
    private static final int MSG_UI_UPDATE = 4;
    private static final int MSG_UI_INVISIBLE = 5;
    private static final int MSG_ACTIVITY_END = 6;
    private static final int MSG_MESSAGE_NOTIFY = 7;
    private static final int MSG_MESSAGE_READING = 8;
    private static final int MSG_MMS_NOTIFY = 9;
    
    /**
     * Codes for showError.
     */
    private static final int ERROR_SMSPOPUP_NORESPONSE = 0;
    private static final int ERROR_SMSPOPUP_TTSINIT = 1;
    private static final int ERROR_SMSPOPUP_TTSLANGUAGE = 2;
    
    /**
     * Static, so one engine reference is shared across instances; configTTS assigns a new engine
     * in onCreate and onDestroy stops and shuts it down.
     */
    private static TextToSpeech mTts = null;
    private static String TAG = "SMS Reader";
    /**
     * Current state, one of the STATUS_SMSPOPUP_* values; the utterance listeners, the touch
     * handler and the Read button all branch on it.
     */
    private int dialogStatus;
    
    private Context mContext = null;
    
    // UI defined
    private TextView tvMsgTitle = null;
    private TextView tvMsgName = null;
    private ImageView imgMail = null;
    private ImageView imgReading = null;
    private AnimationDrawable aniReading = null;
    private Button btnMsgRead = null;
    
    private FrameLayout frmBaseLower = null;
    private ImageView imgBaseLower = null;
    
    private ContentObserver msgObserver = null;
    /**
     * Plain handler passed to msgContentObserver so onChange is delivered on its thread; separate
     * from mHandler, which carries the flow messages.
     */
    private Handler handler = null;
    private SpellChecker spellChecker = null;
    
    /**
     * Blacklist store, opened and closed on each isBlacklisted call.
     */
    private BlackListDbAdapter dbAdapter = null;
    
    private TelephonyManager phoneManager = null;
    
    /**
     * Background thread that waits for TTS initialisation; cancelThread interrupts the previous
     * one before a new one is started.
     */
    private Thread mCheckTTSThd = null;
    
    /**
     * Announcement text; MSG_TTS_SPEAK speaks whatever buf holds when it is handled, so both
     * announcement methods fill it before starting the wait thread.
     */
    private StringBuilder buf = null;
    
    /**
     * Set by onInit after the listener and language are configured; polled by the wait thread.
     */
    private boolean bTTSInited = false;
    /**
     * Keeps onChange from starting another getMsgDetails pass while one is running; cleared near
     * the end of getMsgDetails.
     */
    private boolean bMsgProcessing = false;
    /**
     * Set just before msgObserver is unregistered so a change notification that is already on its
     * way is ignored.
     */
    private boolean bUnregObserver = false;
    /**
     * Set by the Read button during the announcement so updateView goes straight to reading when
     * the announcement ends.
     */
    private boolean bReadMessage = false;
    /**
     * Set when the user cuts off reading; the completion handler then skips marking that message
     * read and clears the flag.
     */
    private boolean bTTSStopped = false;
    /**
     * True while a SysPause=true broadcast is outstanding; broadcastMessage clears it and sends
     * the matching false.
     */
    private boolean bSendMute = false;
    /**
     * Set once by endActivity; the speech and reading steps check it and stop doing work once the
     * activity is ending.
     */
    private boolean bEndActivity = false;
    
    /**
     * Read from default shared preferences in onCreate, except pref_lower_music, which is fixed to
     * false there.
     */
    private boolean pref_auto_read = false;
    private boolean pref_contact_only = false;
    private boolean pref_black_list = false;
    private boolean pref_lower_music = false;
    
    /**
     * From the isBTSource extra; makes say use the music stream.
     */
    private boolean bBTSource = false;
    
    /**
     * The layout is inflated lazily by the first announcement dialog; this flag prevents a second
     * setContentView.
     */
    private boolean bUiInit = false;
    /**
     * Marks the MMS announcement so the completion handler ends the activity instead of moving on
     * to reading.
     */
    private boolean bMMSNotify = false;
    /**
     * Set by MSG_CONTOBSVR_NORES1 for the retry pass of getMsgDetails and cleared inside that pass
     * whether or not messages turn up.
     */
    private boolean bSMSNoResponse = false; 
    
    /**
     * Unread messages from SmsReaderUtils.getUnreadMsg; the first newMessage entries are the ones
     * this pop-up handles, and element 0 also carries the total unread count.
     */
    private ArrayList<SmsMmsMessage> messages = null;
    /**
     * From the Type extra: 1 takes the MMS announcement path and any other value the
     * unread-message path; only 0 marks messages read and reports ReadMessage.
     */
    private int msgType = 0;
    /**
     * Unread count reported at launch; subtracted from the current count to get newMessage, and
     * lowered by one on the no-response retry.
     */
    private int inboxMsgUnread = 0;
    private int unreadMessage = 0;
    private int newMessage = 0;
    /**
     * Position in messages of the entry being handled; advanced after reading starts, on skipped
     * entries, on a tap and on timeout, and readMessage ends the activity once it reaches
     * newMessage.
     */
    private int index = 0;
    /**
     * Number of messages marked read, sent back as the ReadMessage extra.
     */
    private int setReadMessage = 0;
    /**
     * Set to 1 when the no-response retry finds messages, otherwise 0; reported as NewUnreadMsg.
     */
    private int newInboxMsgUnread = 0;
    /**
     * Sender announced on the MMS path, taken from the incomingNumber extra when Type is 1.
     */
    private String incomingNumber = "";
    
    /**
     * timer1 runs dialogTimeOut in the READ state and timer2 runs noResponseTimeOut while waiting
     * on the observer; null means not scheduled.
     */
    private Timer timer1 = null, timer2 = null;
    
    /**
     * Mutes the notification and system streams in onCreate and unmutes them in onDestroy.
     */
    private AudioManager AudioCtrl = null;
    
    /**
     * Dispatcher for the reading flow; the wait thread, the timers and the speech callbacks post
     * here, and every view change in the flow happens in one of these cases.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch(msg.what)
            {
                case MSG_TTS_SPEAK:
                {
                    // Reached after the wait thread sees TTS ready; speaks the announcement left
                    // in buf.
                    say(buf.toString(), pref_lower_music);
                    JK_Log.GeneralLog_v(TAG, buf.toString(), DEBUG);
                    break;
                }
                
                case MSG_TTS_FAIL:
                {
                    // Shows the init-failure toast, then leaves through MSG_ACTIVITY_END so the
                    // pause release and finish broadcasts still go out.
                    showError(ERROR_SMSPOPUP_TTSINIT);
                    
                    mHandler.sendEmptyMessage(MSG_ACTIVITY_END);
                    break;
                }
                
                // First no-response step: retry getMsgDetails with bSMSNoResponse set, which
                // lowers the expected unread count by one.
                case MSG_CONTOBSVR_NORES1:
                {
                    JK_Log.GeneralLog_v(TAG, "MSG_CONTOBSVR_NORES1", DEBUG);
                    bSMSNoResponse = true;
                    getMsgDetails();
                    break;
                }
                
                // The retry also found nothing, so the pop-up ends.
                case MSG_CONTOBSVR_NORES2:
                {
                    showError(ERROR_SMSPOPUP_NORESPONSE);
                    
                    mHandler.sendEmptyMessage(MSG_ACTIVITY_END);
                    break;
                }
                
                // Common exit: hides the window, resets the state, releases the music pause if one
                // was sent, reports counts and finishes the activity.
                case MSG_ACTIVITY_END:
                {
                    JK_Log.GeneralLog_v(TAG, "MSG_ACTIVITY_END", DEBUG);
                    setVisible(false);
                    setStatus(STATUS_SMSPOPUP_NULL);
                    
                    broadcastMessage();
                    finish();    
                    break;
                }
                
                case MSG_UI_UPDATE:
                {
                    updateView();
                    break;
                }
                
                // Hides the pop-up between messages without finishing; the next MSG_MESSAGE_NOTIFY
                // makes it visible again.
                case MSG_UI_INVISIBLE:
                {
                    JK_Log.GeneralLog_v(TAG, "MSG_UI_INVISIBLE", DEBUG);
                    setVisible(false);
                    setStatus(STATUS_SMSPOPUP_NULL);
                    break;
                }
                
                // Shows and speaks the sender of messages[index]; index is not advanced here, so
                // reading that follows uses the same entry.
                case MSG_MESSAGE_NOTIFY:
                {
                    showNotificationDlg(messages.get(index), getContactNameByPhoneNumber(messages.get(index).getContactNumber()));
                    speakNotification(messages.get(index), getContactNameByPhoneNumber(messages.get(index).getContactNumber()));
                    break;
                }
                
                // Reads messages[index] and only then advances index, so when the utterance
                // completes, index - 1 is the message just spoken.
                case MSG_MESSAGE_READING:
                {                    
                    showReadingDlg(messages.get(index), getContactNameByPhoneNumber(messages.get(index).getContactNumber()));
                    speakMessageContent(messages.get(index));
                    index++;
                    break;
                }
                
                // MMS path: only the sender is announced, looked up from incomingNumber.
                case MSG_MMS_NOTIFY:
                {
                    showMMSNotification(getContactNameByPhoneNumber(incomingNumber));
                    speakMMSNotification(getContactNameByPhoneNumber(incomingNumber));
                    break;
                }
                
                default: break;
            }
        }
    };
    
    /**
     * A ringing or off-hook call ends the pop-up through endActivity, which also stops speech that
     * is playing; endActivity acts only once, so repeated state changes are harmless.
     */
    private PhoneStateListener mPhoneListener = new PhoneStateListener()
    {
        @Override
        public void onCallStateChanged(int state, String incomingNumber)
        {   
            switch(state)
            {
                case TelephonyManager.CALL_STATE_RINGING:
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    try
                    {
                        JK_Log.GeneralLog_v(TAG, "PhoneStateListener state - " + state, DEBUG);
                        endActivity();
                    }
                    catch(Exception e)
                    {
                        JK_Log.GeneralLog_e(TAG, "PhoneStateListener", e);
                    }
                    
                    break;
                default:break;
            }
        }
    };
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        JK_Log.GeneralLog_v(TAG, "onCreate", DEBUG);
        
        // Locks the activity to the orientation it started in; on API 9 and later the sensor
        // variants still allow the reversed form of that same orientation.
        int ScreenOrientation = getResources().getConfiguration().orientation;
        
        JK_Log.GeneralLog_v(TAG, "Screen Orientation = " + ScreenOrientation, DEBUG);
        
        if(ScreenOrientation == Configuration.ORIENTATION_LANDSCAPE)
            ScreenOrientation = Build.VERSION.SDK_INT >= 9 ?
                                ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE :
                                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        else
            ScreenOrientation = Build.VERSION.SDK_INT >= 9 ?
                                ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT :
                                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        
        setRequestedOrientation(ScreenOrientation);
        
        //Step 1: Set MessageMonitorService status
        MessageMonitorService.setDestroyActivity(false);
        
        // Step 2: initialize parameters
        bEndActivity = false;
        setStatus(STATUS_SMSPOPUP_NULL);
        mContext = this;
        handler = new Handler();
        spellChecker = new SpellChecker(mContext);
        dbAdapter = new BlackListDbAdapter(mContext);
        
        // Step 3: Mute notification and system streams
        AudioCtrl = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Muted for the life of the activity; onDestroy clears both mutes.
        AudioCtrl.setStreamMute(AudioManager.STREAM_NOTIFICATION, true);
        AudioCtrl.setStreamMute(AudioManager.STREAM_SYSTEM, true);
        
        // Step 4: Configure TTS engine
        configTTS();
        
        // Step 5: Configure Phone state listener
        phoneManager =(TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        // Removed in onDestroy with LISTEN_NONE.
        phoneManager.listen(mPhoneListener,PhoneStateListener.LISTEN_CALL_STATE);
        
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mContext);
        pref_auto_read = settings.getBoolean("Preference_AutoRead", false);
        pref_contact_only = settings.getBoolean("Preference_ContactOnly", false);
        pref_black_list = settings.getBoolean("Preference_EnableBlackList", false);
        pref_lower_music = false;

        // Step 6: Get intent content
        Bundle bundle = getIntent().getExtras();
        // With no extras, msgType and inboxMsgUnread stay 0, so the unread-message path runs and
        // every current unread message counts as new.
        if(bundle != null)
        {
            msgType = bundle.getInt("Type");
            inboxMsgUnread = bundle.getInt("Unread");
            bBTSource = bundle.getBoolean("isBTSource");
            
            if(msgType == 1)
                incomingNumber = bundle.getString("incomingNumber");
        }
        
        // Step 7: Create Dialog
        if(msgType == 1)
        {
            // An MMS launch without a sender number ends at once; with one, music is paused and
            // the announcement is queued on mHandler.
            if(incomingNumber != null && incomingNumber.length() != 0)
            {
                bMMSNotify = true;
                // Mute music player
                bSendMute = true;
                sendPauseBroadcast();
            
                mHandler.sendEmptyMessage(MSG_MMS_NOTIFY);
            }
            else
                mHandler.sendEmptyMessage(MSG_ACTIVITY_END);
        }
        else
            getMsgDetails();
    }
    
    /**
     * Inflates the layout hidden; callers fill in the views and then call setVisible(true).
     */
    private void initUI()
    {
        setContentView(R.layout.smsreader);
        setVisible(false);
        
        tvMsgTitle = (TextView)findViewById(R.id.smsreader_text_title);
        tvMsgName = (TextView)findViewById(R.id.smsreader_text_name);
        imgMail = (ImageView)findViewById(R.id.smsreader_mail);
        imgReading = (ImageView)findViewById(R.id.voice_tts);
        btnMsgRead = (Button)findViewById(R.id.smsreader_btn_read);
        
        // The reading image's drawable must be an AnimationDrawable for this cast to succeed.
        aniReading = (AnimationDrawable)imgReading.getDrawable();
        
        frmBaseLower = (FrameLayout)findViewById(R.id.smsreader_frame_base_lower);
        imgBaseLower = (ImageView)findViewById(R.id.smsreader_image_base_lower);
        
        bUiInit = true;
    }
    
    /**
     * Creates the engine; onInit runs later, so an announcement asked for before then goes through
     * the wait thread in speakNotification.
     */
    private void configTTS()
    {
        mTts = new TextToSpeech(mContext, new OnInitListener()
        {
            @SuppressLint("NewApi")
            @Override
            public void onInit(int status)
            {
                JK_Log.GeneralLog_v(TAG, "OnInitListener", DEBUG);
                
                if (status == TextToSpeech.SUCCESS)
                {
                    int result = TextToSpeech.SUCCESS;
                
                    // API 15 and later use UtteranceProgressListener; older releases use the
                    // completed listener, which returns a status code. Both listeners apply the
                    // same state logic.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
                    {
                        mTts.setOnUtteranceProgressListener(new UtteranceProgressListener()
                        {
                            @Override
                            public void onStart(String utteranceId)
                            {
                            }
                        
                            @Override
                            public void onError(String utteranceId)
                            {
                                // A speech error is handled like a failed initialisation: toast,
                                // then end.
                                JK_Log.GeneralLog_e(TAG, "Could not initialize TextToSpeech.");
                                mHandler.sendEmptyMessage(MSG_TTS_FAIL);
                            }
                        
                            @Override
                            public void onDone(String utteranceId)
                            {
                                JK_Log.GeneralLog_v(TAG, "onUtteranceCompleted - " + utteranceId, DEBUG);
                            
                                // Only utterances tagged sms are handled; say tags each utterance
                                // it speaks with that id.
                                if(utteranceId.equals("sms"))
                                {
                                    JK_Log.GeneralLog_v(TAG, "getStatus - " + getStatus(), DEBUG);
                                    switch(getStatus())
                                    {
                                        // Announcement finished: an MMS pop-up ends here, while an
                                        // SMS goes on to updateView to read now or wait.
                                        case STATUS_SMSPOPUP_NOTIFY:
                                                if(bMMSNotify)
                                                {
                                                    bMMSNotify = false;
                                                    mHandler.sendEmptyMessage(MSG_ACTIVITY_END);
                                                }
                                                else
                                                    mHandler.sendEmptyMessage(MSG_UI_UPDATE);
                                                break;
                                    
                                        case STATUS_SMSPOPUP_READING:
                                        case STATUS_SMSPOPUP_FINISH:
                                                // Reading finished: hide, mark the message read
                                                // unless the user cut it off, then look for the next
                                                // message. Example: after reading messages[0], index
                                                // is 1, so setMessageRead gets entry 0 and
                                                // readMessage looks at entry 1.
                                                if(!bEndActivity)
                                                {
                                                    mHandler.sendEmptyMessage(MSG_UI_INVISIBLE);
                                                    
                                                    if(msgType == 0 && !bTTSStopped)
                                                    {
                                                        SmsReaderUtils.setMessageRead(mContext,
                                                                                      messages.get(index - 1).getMessageId(),
                                                                                      msgType);
                                                        setReadMessage++;
                                                    }
                                                    bTTSStopped = false;
                                
                                                    // readMessage returns false for an entry to skip, so
                                                    // index walks past skipped entries until one is
                                                    // announced or the end is reached and
                                                    // MSG_ACTIVITY_END is posted.
                                                    while(!readMessage())
                                                    {
                                                        JK_Log.GeneralLog_v(TAG, "Message skipped: " + index, DEBUG);
                                                        index++;
                                                    }
                                                }   
                                                break;
                                    
                                        default: break;
                                    }
                                }
                            }
                        });
                    }
                    else
                    {
                        // Same state handling as onDone above, for engines older than API 15;
                        // registration can fail here, which is checked below.
                        result = mTts.setOnUtteranceCompletedListener(new OnUtteranceCompletedListener()
                        {
                            @Override
                            public void onUtteranceCompleted(String utteranceId)
                            {
                                JK_Log.GeneralLog_v(TAG, "onUtteranceCompleted - " + utteranceId, DEBUG);
                            
                                if(utteranceId.equals("sms"))
                                {
                                    JK_Log.GeneralLog_v(TAG, "getStatus - " + getStatus(), DEBUG);
                                    switch(getStatus())
                                    {
                                        case STATUS_SMSPOPUP_NOTIFY:
                                                if(bMMSNotify)
                                                {
                                                    bMMSNotify = false;
                                                    mHandler.sendEmptyMessage(MSG_ACTIVITY_END);
                                                }
                                                else
                                                    mHandler.sendEmptyMessage(MSG_UI_UPDATE);
                                                break;
                                    
                                        case STATUS_SMSPOPUP_READING:
                                        case STATUS_SMSPOPUP_FINISH:
                                                if(!bEndActivity)
                                                {
                                                    mHandler.sendEmptyMessage(MSG_UI_INVISIBLE);
                                                    
                                                    if(msgType == 0 && !bTTSStopped)
                                                    {
                                                        SmsReaderUtils.setMessageRead(mContext,
                                                                                      messages.get(index - 1).getMessageId(),
                                                                                      msgType);
                                                        setReadMessage++;
                                                    }
                                                    bTTSStopped = false;
                                
                                                    while(!readMessage())
                                                    {
                                                        JK_Log.GeneralLog_v(TAG, "Message skipped: " + index, DEBUG);
                                                        index++;
                                                    }
                                                }   
                                                break;
                                    
                                        default: break;
                                    }
                                }
                            }
                        });
                        
                        JK_Log.GeneralLog_v(TAG, "setOnUtteranceCompletedListener - " + result, DEBUG);
                        
                        // Without a completion listener the flow could not advance, so the pop-up
                        // fails and ends.
                        if(result == TextToSpeech.ERROR)
                        {
                            JK_Log.GeneralLog_e(TAG, "Could not initialize TextToSpeech.");
                            mHandler.sendEmptyMessage(MSG_TTS_FAIL);
                            return;
                        }
                    }
                    
                    // Missing or unsupported language data is only logged; initialisation still
                    // completes and bTTSInited is set.
                    result = mTts.setLanguage(Locale.getDefault());
                    
                    if(result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED)
                    {
                        JK_Log.GeneralLog_e(TAG, "Language is not available.");
                    }
                    
                    bTTSInited = true;
                }
                else
                {
                    // Any non-success init status ends the pop-up through MSG_TTS_FAIL.
                    JK_Log.GeneralLog_e(TAG, "Could not initialize TextToSpeech.");
                    mHandler.sendEmptyMessage(MSG_TTS_FAIL);
                }
            }
        });
    }
    
    /**
     * Releases what onCreate and the flow acquired: the engine, both timers, the observer, the
     * stream mutes, the wait thread and the call listener, then tells MessageMonitorService the
     * activity is gone.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        
        if(mTts != null)
        {
            mTts.stop();
            mTts.shutdown();
            
            JK_Log.GeneralLog_v(TAG, "TTS shutting down...", DEBUG);
        }
        
        if(timer1 != null)
        {
            timer1.cancel();
            timer1 = null;
        }
        
        if(timer2 != null)
        {
            timer2.cancel();
            timer2 = null;
        }
        
        if(msgObserver != null)
        {
            // Set before unregistering so a late onChange is ignored.
            bUnregObserver = true;
        
            mContext.getContentResolver().unregisterContentObserver(msgObserver);
            msgObserver = null;
        }
        
        // Unmute notification and system streams
        AudioCtrl.setStreamMute(AudioManager.STREAM_NOTIFICATION, false);
        AudioCtrl.setStreamMute(AudioManager.STREAM_SYSTEM, false);
        
        cancelThread();
        
        phoneManager.listen(mPhoneListener, PhoneStateListener.LISTEN_NONE);
        
        MessageMonitorService.setDestroyActivity(true);
        
        JK_Log.GeneralLog_v(TAG, "SMS Reader activity OnDestroy", DEBUG);
    }
    
    /**
     * Hides the window at once, then ends through endActivity so speech stops and the broadcasts
     * are sent.
     */
    @Override
    public void onBackPressed()
    {
        JK_Log.GeneralLog_v(TAG, "onBackPressed", DEBUG);
        
        // Force dialog dismiss before activity end
        setVisible(false);
        
        endActivity();
    }
    
    @Override
    public void onStop()
    {
        super.onStop();
        
        JK_Log.GeneralLog_v(TAG, "onStop", DEBUG);
    }
    
    /**
     * Speaks with utterance id sms, which the completion listeners check. QUEUE_FLUSH drops
     * anything still queued or playing. Output goes to the music stream when the BT Audio Switch
     * preference or the Bluetooth-source extra is set, otherwise to the alarm stream, and the
     * volume keys are pointed at that same stream.
     */
    @SuppressWarnings("deprecation")
    private void say(String Something, boolean bMuteMusic)
    {
        HashMap<String, String> ops = new HashMap<String, String>();
        
        ops.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "sms");
        
        // This preference lives in the private Preference file, not in the default preferences
        // read in onCreate.
        if(getSharedPreferences("Preference", MODE_PRIVATE).getBoolean("BT Audio Switch", false))
        {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            ops.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_MUSIC));
        }
        else if(bBTSource)
        {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            ops.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_MUSIC));
        }
        else
        {
            setVolumeControlStream(AudioManager.STREAM_ALARM);
            ops.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_ALARM));
        }
        
        mTts.speak(Something, TextToSpeech.QUEUE_FLUSH, ops);
    }
    
    /**
     * Finds the new unread messages and starts announcing them, or waits for the database to
     * change. Called from onCreate, from msgContentObserver and from the first no-response step.
     * Example: launched with Unread=2 while the database still shows 2, nothing is new, so timer2
     * and the observer are armed; with no change in 3 s, the retry lowers inboxMsgUnread to 1 and
     * checks again.
     */
    private void getMsgDetails()
    {
        if(!bEndActivity)
        {
            // A count of 0 is left alone so the expected count never goes negative.
            if(bSMSNoResponse && inboxMsgUnread != 0)
            // No response within 3 seconds, assume there's a new unread message
                inboxMsgUnread--;
            if(newMsgReader(msgType, inboxMsgUnread))
            {
                JK_Log.GeneralLog_v(TAG, "Valid unread message", DEBUG);
                if(bSMSNoResponse)
                {
                    bSMSNoResponse = false;
                    newInboxMsgUnread = 1;
                }
                // Start at the first new message and skip entries readMessage rejects, stopping if
                // the activity is ending.
                index = 0;
                while(!readMessage() && !bEndActivity)
                {
                    JK_Log.GeneralLog_v(TAG, "Message skipped: " + index, DEBUG);
                    index++;
                }
            }
            else
            {
                // The retry found nothing either: give up.
                if(bSMSNoResponse)
                {
                    JK_Log.GeneralLog_v(TAG, "MSG_CONTOBSVR_NORES2", DEBUG);
                    bSMSNoResponse = false;
                    mHandler.sendEmptyMessage(MSG_CONTOBSVR_NORES2);
                    return;
                }
                else
                {
                    // Only one timer and one observer are armed; a call while they are pending
                    // keeps them.
                    if(timer2 == null)
                    {
                        timer2 = new Timer();
                        timer2.schedule(new noResponseTimeOut(), SMSPOPUP_NORESP_TIMEOUT);
                    }
                    
                    if(msgObserver == null)
                    {
                        bUnregObserver = false;
                 
                        String SMS_URI = "content://mms-sms";
                        Uri smsURI = Uri.parse(SMS_URI);
                        msgObserver = new msgContentObserver(handler);  
                        mContext.getContentResolver().registerContentObserver(smsURI, true, msgObserver);
                        JK_Log.GeneralLog_v(TAG, "Register SMS database msgObserver", DEBUG);
                    }
                    else
                        JK_Log.GeneralLog_v(TAG, "msgObserver registered, wait for trigger 2", DEBUG);
                }
            }
            // Lets the observer start another pass; skipped by the give-up return and when the
            // activity is ending.
            bMsgProcessing = false;
        }
    }
    
    /**
    * @param msgType - type of the messages to read
    * @param inboxUnread - unread message count in the inbox
    * @return - new unread message status : TRUE - with new unread message(s)
    *                                       FALSE - no new unread message
    **/
    private boolean newMsgReader(int msgType, int inboxUnread)
    {
        // Loads unread messages and decides whether the new ones are ready. newMessage is the
        // current unread count minus the launch count, e.g. 5 now and 3 at launch gives 2, so
        // entries 0 and 1 are handled. If either of those is not yet valid it returns false and
        // the caller keeps waiting.
        JK_Log.GeneralLog_v(TAG, "Process new message", DEBUG);
 
        messages = SmsReaderUtils.getUnreadMsg(mContext, msgType, inboxUnread);
 
        if(messages == null)
        {
            JK_Log.GeneralLog_v(TAG, "messages == null", DEBUG);
            return false;
        }
        else
        {
            // The total unread count is read from the first element.
            unreadMessage = messages.get(0).getUnreadCount();
            newMessage = unreadMessage - inboxMsgUnread;
            
            JK_Log.GeneralLog_v(TAG, "newMessage: " + newMessage, DEBUG);
            
            // A negative difference also passes this check; the loop then runs zero times, and
            // readMessage ends the activity at once because index 0 is not below newMessage.
            if(newMessage != 0)
            {
                for(int i = 0; i < newMessage; i++)
                {
                    if(bEndActivity)
                        return false;
                    else if(!messages.get(i).getValidMsg())
                        return false;
                }
                
                // New messages are ready, so database changes no longer matter.
                if(msgObserver != null)
                {
                    bUnregObserver = true;
                
                    mContext.getContentResolver().unregisterContentObserver(msgObserver);
                    msgObserver = null;
                    JK_Log.GeneralLog_v(TAG, "Unregister msgContentObserver", DEBUG);
                }
                
                return true;
            }
            else
            {
                JK_Log.GeneralLog_v(TAG, "No new message detected.", DEBUG);
                return false;
            }
        }
    }
    
    /**
    * @param - Phone number to retrieve contact name.
    * @return - Contact name that associated with the phone number(input).
    **/
    private String getContactNameByPhoneNumber(String PhoneNumber)
    {
        // Returns unknown for a null number or one with no digits, the display name of the first
        // PhoneLookup match, or an empty string when no contact matches; callers read the empty
        // string as not a contact and show or speak the number instead.
        String sContactName;
        
        if(PhoneNumber != "" && PhoneNumber != null)
        {
            // Only digits reach the lookup; a number with no digits comes back as the same empty
            // literal and maps to unknown.
            PhoneNumber = removeIllegalChar(PhoneNumber);
            
            if(PhoneNumber == "")
                sContactName = "unknown";
            else
            {    
                Uri phoneUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(PhoneNumber));
                Cursor cur = getContentResolver().query(phoneUri,
                                                        new String[] {ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup.NUMBER},
                                                        null, null, null);
                
                // The cursor is closed in finally even if reading the name throws.
                try
                {
                    cur.moveToFirst();
                    if(cur.getCount() > 0)
                        sContactName = cur.getString(cur.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
                    else
                        sContactName = "";
                }
                finally
                {
                    cur.close();
                }
                
                JK_Log.GeneralLog_v(TAG, "Contact Name : " + sContactName + ".", DEBUG);
            }
        }
        else
            sContactName = "unknown";
        
        return sContactName;
    }
    
    /**
     * Keeps only the characters 0 to 9 (codes 48 to 57) in order; e.g. +44 (20) 7 becomes 44207.
     */
    public static String removeIllegalChar(String number)
    {
        String temp = "";
        
        for(int index=0; index < number.length();index++)
        {   
            if(number.charAt(index) >= 48 && number.charAt(index) <= 57)
                temp = temp + number.charAt(index);
        }
        return temp;
    }
    
    /**
     * Splits on single spaces and rebuilds the text with a space after every word, including the
     * last. Words of up to 4 characters that spellChecker rejects are uppercased and longer words
     * pass unchanged; e.g. cu l8r tonight becomes CU L8R tonight when both short words are
     * rejected. Runs of spaces produce empty words, which are checked too.
     */
    @SuppressLint("DefaultLocale")
    private String validateMessage(String msg)
    {
        StringBuilder buf = new StringBuilder();
        
        String[] wordArr = msg.split(" ");
        
        for(String word : wordArr)
        {
            if(word.length() <= 4)
            {
                if(spellChecker.isValidWord(word))
                    buf.append(word + " ");
                else
                    buf.append(word.toUpperCase() + " ");
            }
            else
                buf.append(word + " ");
        }
        
        return buf.toString();
    }
    
    /**
     * Builds the announcement into the shared buf and sets NOTIFY before speaking so the
     * completion listener knows an announcement ended. If TTS is not ready, a thread polls
     * bTTSInited once a second up to three times and then posts MSG_TTS_SPEAK or MSG_TTS_FAIL.
     */
    private void speakNotification(SmsMmsMessage message, String name)
    {
        if(!bEndActivity)
        {
            buf = new StringBuilder();
            
            String s = name;
            // An empty name means no contact matched, so the number is spoken; commas are removed
            // from either.
            if(name.length() == 0)
                s = message.getContactNumber().toString();
        
            buf.append("You got a mail from ");
            buf.append(s.replace(",", ""));
            buf.append(".");
        
            setStatus(STATUS_SMSPOPUP_NOTIFY);
            
            if(!bTTSInited)
            {
                // Only one wait thread may be pending, so an earlier one is interrupted first.
                cancelThread();
                
                mCheckTTSThd = new Thread()
                {
                    public void run()
                    {
                        setName("mCheckTTSThread");
                        int temp_cnt = 0;
                        
                        while(!bTTSInited && temp_cnt < TTS_INIT_CNT)
                        {
                            JK_Log.GeneralLog_v(TAG, "Wait for TTS to finish initialise...", DEBUG);
                            try
                            {
                                Thread.sleep(TTS_INIT_WAIT);
                            }
                            catch (InterruptedException e)
                            {
                                e.printStackTrace();
                                // An interrupted wait returns without posting, which is how
                                // cancelThread silences it.
                                return;
                            }
                            temp_cnt++;
                        }
                
                        if(bTTSInited)
                            mHandler.sendEmptyMessage(MSG_TTS_SPEAK);
                        else
                            mHandler.sendEmptyMessage(MSG_TTS_FAIL);
                        
                        // Cleared only on a normal exit; the interrupted path leaves the field
                        // set.
                        mCheckTTSThd = null;
                    }
                };
                mCheckTTSThd.start();
            }
            else
            {
                say(buf.toString(), pref_lower_music);
                JK_Log.GeneralLog_v(TAG, buf.toString(), DEBUG);
            }   
        }
    }
    
    /**
     * Same flow as speakNotification with incomingNumber as the fallback; NOTIFY together with
     * bMMSNotify makes the completion listener end the activity after this announcement.
     */
    private void speakMMSNotification(String name)
    {
        if(!bEndActivity)
        {
            buf = new StringBuilder();
            
            String s = name;
            if(name.length() == 0)
                s = incomingNumber;
        
            buf.append("You got a mail from ");
            buf.append(s.replace(",", ""));
            buf.append(".");
        
            setStatus(STATUS_SMSPOPUP_NOTIFY);
            
            if(!bTTSInited)
            {
                cancelThread();
                
                mCheckTTSThd = new Thread()
                {
                    public void run()
                    {
                        setName("mCheckTTSThread");
                        int temp_cnt = 0;
                        
                        while(!bTTSInited && temp_cnt < TTS_INIT_CNT)
                        {
                            JK_Log.GeneralLog_v(TAG, "Wait for TTS to finish initialise...", DEBUG);
                            try
                            {
                                Thread.sleep(TTS_INIT_WAIT);
                            }
                            catch (InterruptedException e)
                            {
                                e.printStackTrace();
                                return;
                            }
                            temp_cnt++;
                        }
                
                        if(bTTSInited)
                            mHandler.sendEmptyMessage(MSG_TTS_SPEAK);
                        else
                            mHandler.sendEmptyMessage(MSG_TTS_FAIL);
                        
                        mCheckTTSThd = null;
                    }
                };
                mCheckTTSThd.start();
            }
            else
            {
                say(buf.toString(), pref_lower_music);
                JK_Log.GeneralLog_v(TAG, buf.toString(), DEBUG);
            }   
        }
    }
    
    /**
     * Interrupts the wait thread and waits up to 500 ms for it to exit; the field itself is left
     * as it is.
     */
    private void cancelThread()
    {
        if(mCheckTTSThd != null)
        {
            mCheckTTSThd.interrupt();
            try
            {
                mCheckTTSThd.join(500);
            }
            catch (InterruptedException e)
            {

            }
        }
    }
    
    /**
     * Speaks the body after validateMessage, or a fixed sentence when it is empty, and sets
     * READING so completion marks it read and advances. A local builder is used, so the shared buf
     * keeps the announcement text.
     */
    private void speakMessageContent(SmsMmsMessage message)
    {
        if(!bEndActivity)
        {
            StringBuilder buf = new StringBuilder();
            
            if(message.getMessageContent().length() != 0)
            {
                buf.append(validateMessage(message.getMessageContent()));
                buf.append(".");
            }
            else
                buf.append("Text message is unavailable.");
        
            setStatus(STATUS_SMSPOPUP_READING);
        
            say(buf.toString(), pref_lower_music);
        
            JK_Log.GeneralLog_v(TAG, buf.toString(), DEBUG);
        }
    }
    
    /**
     * Stops current speech. Only in READING is bTTSStopped set, so a stopped reading is not marked
     * read; stopping during NOTIFY leaves the flag clear, which the Read button relies on.
     */
    private void stopReading()
    {
        int result;
        
        JK_Log.GeneralLog_v(TAG, "stopReading", DEBUG);

        if(getStatus() == STATUS_SMSPOPUP_READING)
            bTTSStopped = true;
        
        result = mTts.stop();
        
        if(result == TextToSpeech.ERROR)
            JK_Log.GeneralLog_e(TAG, "Stop TTS error!");
        else if(result == TextToSpeech.SUCCESS)
            JK_Log.GeneralLog_v(TAG, "Stop TTS success.", DEBUG);
    }
    
    /**
     * Handles a tap release by state. During the announcement: hide, switch to READING and advance
     * index, then stop speech. During reading: hide and stop, leaving the message unread. While
     * waiting in READ: cancel the timeout and move to the next message. The event is always
     * consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        final int eventAction = event.getAction();
     
        switch(eventAction)
        {
            case MotionEvent.ACTION_UP:
            {
                if(getStatus() == STATUS_SMSPOPUP_NOTIFY)
                {
                    setVisible(false);
                    mHandler.sendEmptyMessage(MSG_UI_INVISIBLE);
                    // If the engine reports the cut-off announcement as done, READING with
                    // bTTSStopped set means nothing is marked read and the search resumes at the
                    // advanced index, so the announced message is skipped.
                    setStatus(STATUS_SMSPOPUP_READING);
                    index++;
                    stopReading();
                }
                else if(getStatus() == STATUS_SMSPOPUP_READING)
                {
                    setVisible(false);
                    mHandler.sendEmptyMessage(MSG_UI_INVISIBLE);
                    stopReading();
                }
                else if(getStatus() == STATUS_SMSPOPUP_READ)
                {
                    if(timer1 != null)
                    {
                        timer1.cancel();
                        timer1 = null;
                    }
                
                    index++;
                
                    while(!readMessage() && !bEndActivity)
                    {
                        JK_Log.GeneralLog_v(TAG, "Message skipped: " + index, DEBUG);
                        index++;
                    }
                }
                break;
            }
        }
        return true;
    }
    
    /**
     * Fills the announcement view and shows it. With auto read the lower image replaces the
     * Read-button frame; otherwise the frame is shown and the button wired, replacing any listener
     * set by an earlier call.
     */
    private void showNotificationDlg(SmsMmsMessage message, String name)
    {
        if(!bUiInit)
            initUI();
        
        tvMsgTitle.setText("You got a mail!");
        
        imgMail.setVisibility(View.VISIBLE);
        imgReading.setVisibility(View.INVISIBLE);
        
        if(pref_auto_read)
        {
            imgBaseLower.setEnabled(true);
            imgBaseLower.setVisibility(View.VISIBLE);
            
            frmBaseLower.setEnabled(false);
            frmBaseLower.setVisibility(View.GONE);
        }
        else
        {
            frmBaseLower.setEnabled(true);
            frmBaseLower.setVisibility(View.VISIBLE);
            
            imgBaseLower.setEnabled(false);
            imgBaseLower.setVisibility(View.GONE);
            
            btnMsgRead.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // During the announcement the button asks for reading afterwards: bReadMessage
                    // makes updateView post MSG_MESSAGE_READING once the stopped announcement
                    // reports done. While waiting in READ it cancels the timeout and reads at
                    // once.
                    if(getStatus() == STATUS_SMSPOPUP_NOTIFY)
                    {
                        bReadMessage = true;
                        stopReading();
                    }
                    else if(getStatus() == STATUS_SMSPOPUP_READ)
                    {
                        if(timer1 != null)
                        {
                            timer1.cancel();
                            timer1 = null;
                        }
    
                        mHandler.sendEmptyMessage(MSG_MESSAGE_READING);
                    }
                }
            });
        }
        
        // Empty name means no contact matched, so the number is shown.
        if(name.length() == 0)
            tvMsgName.setText(message.getContactNumber());
        else
            tvMsgName.setText(name);
        
        setVisible(true);
    }
    
    /**
     * Switches the existing view to the reading layout; it relies on initUI having run during the
     * announcement for the same message.
     */
    private void showReadingDlg(SmsMmsMessage message, String name)
    {
        tvMsgTitle.setText("Reading...");
        
        imgMail.setVisibility(View.INVISIBLE);
        imgReading.setVisibility(View.VISIBLE);
        
        if(!pref_auto_read)
        {
            frmBaseLower.setEnabled(false);
            frmBaseLower.setVisibility(View.GONE);
            
            imgBaseLower.setEnabled(true);
            imgBaseLower.setVisibility(View.VISIBLE);
        }
        
        if(name.length() == 0)
            tvMsgName.setText(message.getContactNumber());
        else
            tvMsgName.setText(name);
        
        // The animation is started through post on the image, so it runs later on the UI thread
        // rather than inside this call.
        imgReading.post(new Runnable()
        {
            @Override
            public void run()
            {
                if(aniReading != null)
                    aniReading.start();
            }
        });
        
    }
    
    /**
     * Runs when the announcement finishes. With auto read or a pending Read press it reads now;
     * otherwise it enters READ and arms a 10-second dialogTimeOut unless timer1 is already
     * scheduled.
     */
    private void updateView()
    {
        if(pref_auto_read || bReadMessage)
        {
            bReadMessage = false;
            mHandler.sendEmptyMessage(MSG_MESSAGE_READING);
        }
        else
        {
            setStatus(STATUS_SMSPOPUP_READ);
        
            if(timer1 == null)
            {
                timer1 = new Timer();
                timer1.schedule(new dialogTimeOut(), SMSPOPUP_READ_TIMEOUT);
            }
        }
    }
    
    /**
     * MMS announcement layout: the Read button frame is always hidden, since this path ends after
     * the announcement, and the reading animation runs while the sender is spoken.
     */
    private void showMMSNotification(String name)
    {
        if(!bUiInit)
            initUI();
        
        tvMsgTitle.setText("You got a mail!");
        
        imgMail.setVisibility(View.VISIBLE);
        imgReading.setVisibility(View.INVISIBLE);
        
        imgBaseLower.setEnabled(true);
        imgBaseLower.setVisibility(View.VISIBLE);
        
        frmBaseLower.setEnabled(false);
        frmBaseLower.setVisibility(View.GONE);
        
        if(name.length() == 0)
            tvMsgName.setText(incomingNumber);
        else
            tvMsgName.setText(name);
        
        imgReading.post(new Runnable()
        {
            @Override
            public void run()
            {
                if(aniReading != null)
                    aniReading.start();
            }
        });
        
        setVisible(true);
    }
    
    
    /**
     * Tries to start handling messages[index]. Returns false for an entry to skip: invalid, not a
     * contact while contact-only is on, or blacklisted while the blacklist is on. Otherwise
     * returns true after posting MSG_MESSAGE_NOTIFY with music paused, or MSG_ACTIVITY_END once
     * index reaches newMessage. Callers loop, advancing index on each false.
     */
    private boolean readMessage()
    {
        if(index < newMessage)
        {
            if(!messages.get(index).getValidMsg())
                 return false;
            else
            {
                String name = getContactNameByPhoneNumber(messages.get(index).getContactNumber());
            
                // An empty name means no contact matched; the unknown placeholder for an unusable
                // number is not empty and passes this check.
                if(pref_contact_only && name.length() == 0)
                    return false;
            
                if(pref_black_list && isBlacklisted(messages.get(index).getContactNumber()))
                    return false;
            
                // Marks the pause as outstanding so broadcastMessage releases it when the activity
                // ends.
                bSendMute = true;
                sendPauseBroadcast();
            
                mHandler.sendEmptyMessage(MSG_MESSAGE_NOTIFY);
            }
        }
        else
        {
            mHandler.sendEmptyMessage(MSG_ACTIVITY_END);
        }

        return true;
    }
    
    /**
     * Checks every blacklist row and matches when the message number contains the value in column
     * 2 as a substring; e.g. a stored 5550 matches +15550123. The cursor and adapter are closed on
     * both the match and the no-match path.
     */
    private boolean isBlacklisted(String messageNumber)
    {
        dbAdapter.open();
        
        Cursor cursor = dbAdapter.getBlackListCursor();
        if(cursor.moveToFirst())
        {
            while(!cursor.isAfterLast())
            {
                String num = cursor.getString(2);
                
                JK_Log.GeneralLog_v(TAG, "num = " + cursor.getString(2), DEBUG);
                JK_Log.GeneralLog_v(TAG, "messageNumber = " + messageNumber, DEBUG);
                
                if(messageNumber.contains(num))
                {
                    cursor.close();
                    dbAdapter.close();
                    return true;
                }
                else
                    cursor.moveToNext();
            }
        }
        cursor.close();
        dbAdapter.close();
        
        return false;
    }
    
    /**
     * Plain accessor pair for dialogStatus; no transition is checked.
     */
    private void setStatus(int status)
    {
        dialogStatus = status;
    }
    
    private int getStatus()
    {
        return dialogStatus;
    }
    
    /**
     * Reports newMessage as MsgProcessed and newInboxMsgUnread as NewUnreadMsg; ReadMessage is
     * added only when msgType is 0.
     */
    private void sendFinishBroadcast()
    {
        Intent intent = new Intent();
        intent.setAction(ACTION_SMSPOPUP_FINISH);
        intent.putExtra("PopUpFinish", true);
        intent.putExtra("MsgProcessed", newMessage);
        if(msgType == 0)
            intent.putExtra("ReadMessage", setReadMessage);
        intent.putExtra("NewUnreadMsg", newInboxMsgUnread);
        
        sendBroadcast(intent);
    }
    
    /**
     * SysPause mirrors bSendMute, so the same method both starts and releases the music pause.
     */
    private void sendPauseBroadcast()
    {
        Intent intent = new Intent();
        intent.setAction(ACTION_PAUSE_SEND);
        intent.putExtra("SysPause", bSendMute);
        
        sendBroadcast(intent);
    }
    
    /**
     * Releases the pause only if one was sent, then always sends the finish broadcast.
     */
    private void broadcastMessage()
    {
        if(bSendMute)
        {
            bSendMute = false;
        
            sendPauseBroadcast();
        }
        
        sendFinishBroadcast();
    }
    
    /**
     * Ends once: the first call sets FINISH so the completion listener does nothing more, stops
     * speech if it is playing and posts MSG_ACTIVITY_END; later calls do nothing.
     */
    private void endActivity()
    {
        if(!bEndActivity)
        {
            bEndActivity = true;
            setStatus(STATUS_SMSPOPUP_FINISH);
        
            if(mTts.isSpeaking())
            {
                // Force TTS to stop
                stopReading();
            }
    
            mHandler.sendEmptyMessage(MSG_ACTIVITY_END);
        }
    }
    
    /**
     * Shows a toast for the TTS init and language codes; any other code shows nothing.
     */
    private void showError(int error)
    {
        switch(error)
        {
            case ERROR_SMSPOPUP_TTSINIT:
                Toast.makeText(mContext, "TTS failed to initialize!", Toast.LENGTH_SHORT).show();
                break;
            
            case ERROR_SMSPOPUP_TTSLANGUAGE:
                Toast.makeText(mContext, "TTS language data missing!", Toast.LENGTH_SHORT).show();
                break;
        }
    }
    
    /**
     * Runs on the Timer thread and hands its work to mHandler so the index change and the next
     * read happen on the handler's thread.
     */
    class dialogTimeOut extends TimerTask
    {
        public void run()
        {
            JK_Log.GeneralLog_v(TAG, "dialogTimeOut", DEBUG);
            
            mHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    // A tap or read press already cancelled this timeout.
                    if(timer1 == null)
                        return;
                    // Cleared before advancing so a later tap finds no timer to cancel.
                    timer1 = null;
                    
                    index++;
                    
                    while(!readMessage() && !bEndActivity)
                    {
                        JK_Log.GeneralLog_v(TAG, "Message skipped: " + index, DEBUG);
                        index++;
                    }
                }
            });
        }   
    }
    
    /**
     * Re-runs getMsgDetails when the message database changes, cancelling the no-response timer
     * first so it cannot fire during this pass. bMsgProcessing drops overlapping notifications and
     * bUnregObserver drops those that arrive after unregistering.
     */
    class msgContentObserver extends ContentObserver
    {
        public msgContentObserver(Handler handler)
        {
            super(handler);
        }
        
        @Override
        public void onChange(boolean selfChange)
        {
            super.onChange(selfChange);
            
            JK_Log.GeneralLog_v(TAG, "msgContentObserver onChange()", DEBUG); 
            
            if(!bUnregObserver && !bMsgProcessing)
            {
                bMsgProcessing = true;
                
                if(timer2 != null)
                {
                    timer2.cancel();
                    timer2 = null;
                }
                getMsgDetails();
            }
        }
    }
    
    /**
     * Fires 3 s after arming if the observer produced no result. It stops observing, cancels any
     * READ timeout, clears timer2 so a later getMsgDetails can arm a new one, and posts the first
     * no-response step to mHandler.
     */
    class noResponseTimeOut extends TimerTask
    {
        public void run()
        {
            JK_Log.GeneralLog_v(TAG, "noResponseTimeOut", DEBUG);
            
            if(msgObserver != null)
            {
                bUnregObserver = true;
                
                mContext.getContentResolver().unregisterContentObserver(msgObserver);
                msgObserver = null;
                JK_Log.GeneralLog_v(TAG, "Timer2 - Unregister msgContentObserver", DEBUG);
            }
            
            if(timer1 != null)
            {
                timer1.cancel();
                timer1 = null;
            }
            
            if(timer2 != null)
                timer2 = null;
            
            mHandler.sendEmptyMessage(MSG_CONTOBSVR_NORES1);
        }   
    }
}
