/*
 * Turns system and app broadcasts into service starts, stored preference values and follow-up
 * broadcasts. onReceive sorts each action into one of several paths. Boot, screen and pairing
 * events start JK_BKService. When the media scanner finishes, mood analysis may start, and its
 * finish message may in turn start DAP file output. SMS and WAP pushes go to the message reader,
 * and Bluetooth, profile, social-network and storage actions go to their own handlers. The
 * handlers share state through two stores: the default preferences hold the storage path, the
 * media flag and feature switches, and the private "Preference" file holds the Bluetooth and
 * profile flags, current source and mode, which the SMS handler reads back.
 */
package com.jk.openlink.remotectlui;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.jk.dap.DAPOutputService;
import com.jk.dap.ShortNameTranslator;
import com.jk.global.Constants;
import com.jk.mood.MoodAnalyzer;
import com.jk.openlink.controller.JK_BKService;
import com.jk.openlink.controller.JK_Log;
import com.jk.smsreader.MessageMonitorService;
import com.jk.smsreader.SmsReaderUtils;
import com.jk.socialnetwork.FbUpdateService;
import com.jk.socialnetwork.TwUpdateService;

import java.util.ArrayList;

/**
 * The annotation only tells lint which API level to assume; it adds no check at run time.
 */
@TargetApi(11)
public class MyStartupIntentReceiver extends BroadcastReceiver {

    /**
     * Key in the private "Preference" file; it holds 1 while the adapter is on or turning on, and
     * 0 while it is off or turning off.
     */
    public static final String BLUETOOTH_STATE = "Bluetooth Status";

    /**
     * Boolean keys in the "Preference" file telling whether each profile is connected;
     * handleSMSEvent reads the A2DP flag back.
     */
    public static final String A2DP = "A2DP";
    public static final String HANDSFREE = "HandsFree";

    /**
     * Keys for the last device address seen per profile; the legacy actions set the value to an
     * empty string when that profile disconnects.
     */
    public static final String A2DP_MAC = "A2DP_MAC";
    public static final String HANDSFREE_MAC = "HandsFree_MAC";

    /**
     * Key in the default preferences for the last mounted path judged removable; the media-scanner
     * branch of onReceive reads it.
     */
    public static final String REMOVEABLE_STORAGE = "Removeable Storage";
    /**
     * MEDIA_STATE is a boolean preference that is true after a mount and false after an unmount;
     * MEDIA_MOUNT and MEDIA_UNMOUNT serve as the actions of the broadcasts sent for those events.
     */
    public static final String MEDIA_STATE = "Media Status";
    public static final String MEDIA_MOUNT = "Media Mount";
    public static final String MEDIA_UNMOUNT = "Media Unmount";

    /**
     * Extra keys used by the legacy headset and A2DP sink actions, which carry their state under
     * these names rather than under BluetoothProfile.EXTRA_STATE.
     */
    String HEADSET_STATE = "android.bluetooth.headset.extra.STATE";
    String EXTRA_DEVICE = "android.bluetooth.device.extra.DEVICE";
    String EXTRA_SINK_STATE = "android.bluetooth.a2dp.extra.SINK_STATE";

    /**
     * Compared with the legacy headset state extra; any other value is handled as disconnected.
     */
    final static int HEADSET_STATE_CONNECTED = 2;

    /**
     * Read once when the receiver instance is built; the scanner branch compares it as an exact
     * path and handleStorageEvent uses it as a pattern prefix.
     */
    private final String sdcard = android.os.Environment.getExternalStorageDirectory().toString();

    /**
     * The first four branches exclude each other. Inside the final else each test is a separate
     * if, and an action reaches only one handler because the action strings differ.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        // Both pairing-request spellings, boot and screen on/off all just start JK_BKService.
        // Calling startService on a service that is already running gives it another start request
        // and does not create a second instance.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction() ) ||
            (intent.getAction().equals(Intent.ACTION_SCREEN_ON) ) ||
            (intent.getAction().equals(Intent.ACTION_SCREEN_OFF) ) ||
            (intent.getAction().equals("android.bluetooth.intent.action.PAIRING_REQUEST") ) ||
            (intent.getAction().equals("android.bluetooth.device.action.PAIRING_REQUEST") ) ) {
            StartJKService(context);
        } else if (Intent.ACTION_MEDIA_SCANNER_FINISHED.equals(intent.getAction())) {
            // Listeners hear that the scan ended before the path check, so they are told for every
            // scanned volume.
            Intent bcIntent = new Intent();
            bcIntent.setAction("BCRCV_SCAN_FINISHED");
            context.sendBroadcast(bcIntent);

            // Analysis runs only for the external storage root or the path stored on a qualifying
            // mount. For example, with "/storage/extSdCard" stored by handleStorageEvent, a scan
            // of that path starts analysis and a scan of "/mnt/usb" does not.
            String storage = intent.getData().getPath();
            if (storage != null) {
                SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
                String non_removeable = settings.getString(REMOVEABLE_STORAGE, null);
                if (storage.equals(sdcard) || storage.equals(non_removeable)) {
                    // The "Mood Analyzer" switch decides whether the analyzer starts in its auto
                    // option, not whether it starts at all.
                    startMoodAnalyzeService(context, settings.getBoolean("Mood Analyzer", false));
                }
            }
        } else if (intent.getAction().equals("com.jk.mood.ANALYZE_FINISH_MSG")) {
            // Chains the two services: the analyzer's finish broadcast starts DAP output only when
            // "DAP Auto Output" is on.
            startDapFileOutputService(context, PreferenceManager.getDefaultSharedPreferences(context).getBoolean("DAP Auto Output", false));
        } else if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED") ||
                   intent.getAction().equals("android.provider.Telephony.WAP_PUSH_RECEIVED") ) {
            handleSMSEvent(context, intent);
        } else {
            // These are separate ifs, not else-if; any given action string matches at most one of
            // them.
            if ((intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED) ) ) {
                handleBTEvent(context, intent);
            }
            // Both the older sink-state action and the newer connection-state action go to
            // handleA2DPEvent, which tells them apart.
            if (intent.getAction().equals("android.bluetooth.a2dp.action.SINK_STATE_CHANGED") ||
                intent.getAction().equals(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)) {
                handleA2DPEvent(context, intent);
            } if (intent.getAction().equals("android.bluetooth.headset.action.STATE_CHANGED") ||
                   intent.getAction().equals(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)) {
                handleHFPEvent(context, intent);
            }
            if (intent.getAction().equals("TWConnect") || intent.getAction().equals("FBConnect")) {
                handleSNSEvent(context, intent);
            }
            if (intent.getAction().equals(Intent.ACTION_MEDIA_UNMOUNTED) ||
                intent.getAction().equals(Intent.ACTION_MEDIA_MOUNTED) ) {
                handleStorageEvent(context, intent);
            }
        }
    }

    /**
     * On mount, stores the path as removable if it starts with the storage root or contains "card"
     * or "Card", then always sets the media flag and broadcasts MEDIA_MOUNT. On unmount, it clears
     * the flag and broadcasts MEDIA_UNMOUNT but leaves the stored path unchanged, so a later scan
     * of that path still starts mood analysis.
     */
    private void handleStorageEvent(Context context, Intent intent) {
        // One intent serves both branches; its action is set to whichever event occurred.
        Intent mIntent = new Intent();
        if (intent.getAction().equals(Intent.ACTION_MEDIA_MOUNTED)) {
            String path = intent.getData().getPath();
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor settingseditor = settings.edit();
            // For example, "/storage/extSdCard" passes through the "Card" test and is stored.
            // "/mnt/usb" is not stored but still gets the media flag and the mount broadcast
            // below.
            if ((path.matches(String.format("^%s.*", sdcard)) ) ||
                  (path.contains("card")) || (path.contains("Card"))) {
                settingseditor.putString(REMOVEABLE_STORAGE, path);
                settingseditor.commit();
                JK_Log.displayUIData("MyStartupIntentReceiver", "Media Mounted storing path = " + path);
            }
            mIntent.setAction(MEDIA_MOUNT);
            // Reuses the editor from the path check; this second commit writes the media flag
            // whether or not a path was stored.
            settingseditor.putBoolean(MEDIA_STATE, true);
            settingseditor.commit();
            // The broadcast follows the synchronous commit, so receivers that read MEDIA_STATE see
            // the new value.
            context.sendBroadcast(mIntent);
        }
        if (intent.getAction().equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
            String path = intent.getData().getPath();
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor settingseditor = settings.edit();
            mIntent.setAction(MEDIA_UNMOUNT);
            settingseditor.putBoolean(MEDIA_STATE, false);
            settingseditor.commit();
            context.sendBroadcast(mIntent);
            JK_Log.displayUIData("MyStartupIntentReceiver", "Media UnMounted with path = " + path);
        }
    }

    /**
     * Forwards social-network requests to FbUpdateService or TwUpdateService with the same byte
     * code, and each code is gated by its own switch in the default preferences. Bundle.getByte
     * returns 0 when the extra is absent. A "TWConnect" intent with no "TWUpdate" is therefore
     * sent as a music post, while an "FBConnect" intent with no "FBUpdate" matches no case and is
     * ignored.
     */
    private void handleSNSEvent(Context context, Intent intent) {
        Intent mIntent = new Intent();
        if (intent.getAction().equals("FBConnect")) {
             SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
             Bundle bundle = intent.getExtras();
             // Code 1 needs auto status and falls back to code 2. Code 2 needs auto check-in, code
             // 3 carries title and artist with no gate, and code 4 carries the mood text under
             // auto mood.
             switch (bundle.getByte("FBUpdate")) {
                 case 1:
                     // Auto status takes priority: with both switches on, only code 1 is sent.
                     // Code 2 goes out from here only when status is off and check-in is on.
                     if (settings.getBoolean("Preference_SNSAutoStatus",false)) {
                         JK_Log.displayUIData("MyStartupIntentReceiver", "FbUpdateService.OL_Connected");
                         mIntent = new Intent(context, FbUpdateService.class);
                         mIntent.putExtra("FBUpdate",(byte) 1);
                         context.startService(mIntent);
                     } else if (settings.getBoolean("Preference_SNSAutoCheckin",false)) {
                         JK_Log.displayUIData("MyStartupIntentReceiver", "FbUpdateService.FB_CheckIn");
                         mIntent = new Intent(context, FbUpdateService.class);
                         mIntent.putExtra("FBUpdate",(byte) 2);
                         context.startService(mIntent);
                     }
                     break;
                 case 2:
                     if (settings.getBoolean("Preference_SNSAutoCheckin",false)) {
                         JK_Log.displayUIData("MyStartupIntentReceiver", "FbUpdateService.FB_CheckIn");
                         mIntent = new Intent(context, FbUpdateService.class);
                         mIntent.putExtra("FBUpdate",(byte) 2);
                         context.startService(mIntent);
                     }
                     break;
                 // Forwarded whenever it is requested, with no preference check.
                 case 3:
                     JK_Log.displayUIData("MyStartupIntentReceiver", "FacebookConnect.FB_ThumbUp");
                     mIntent = new Intent(context, FbUpdateService.class);
                     mIntent.putExtra("FBUpdate",(byte) 3);
                     mIntent.putExtra("Title",bundle.getString("Title"));
                     mIntent.putExtra("Artist",bundle.getString("Artist"));
                     context.startService(mIntent);
                     break;
                 case 4:
                     if (settings.getBoolean("Preference_SNSAutoMood",false)) {
                         JK_Log.displayUIData("MyStartupIntentReceiver", "FbUpdateService.FB_Moods");
                         mIntent = new Intent(context, FbUpdateService.class);
                         mIntent.putExtra("FBUpdate",(byte) 4);
                         mIntent.putExtra("Mood",bundle.getString("Mood"));
                         context.startService(mIntent);
                     }
                     break;
                 default:
                     break;
            }
        }
        if (intent.getAction().equals("TWConnect")) {
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
            Bundle bundle = intent.getExtras();
            // Code 0 carries title and artist and is always forwarded. Code 1 carries the mood
            // under auto mood, and code 2 is sent under auto status.
            switch (bundle.getByte("TWUpdate")) {
                case 0:
                    JK_Log.displayUIData("MyStartupIntentReceiver", "TwUpdateService.TW_Music");
                    mIntent = new Intent(context, TwUpdateService.class);
                    mIntent.putExtra("TWUpdate", (byte) 0);
                    mIntent.putExtra("Title", bundle.getString("Title"));
                    mIntent.putExtra("Artist", bundle.getString("Artist"));
                    context.startService(mIntent);
                    break;
                case 1:
                    if (settings.getBoolean("Preference_SNSAutoMood",false)) {
                        JK_Log.displayUIData("MyStartupIntentReceiver", "TwUpdateService.TW_Moods");
                        mIntent = new Intent(context, TwUpdateService.class);
                        mIntent.putExtra("TWUpdate",(byte) 1);
                        mIntent.putExtra("Mood",bundle.getString("Mood"));
                        context.startService(mIntent);
                    }
                    break;
                case 2:
                    if (settings.getBoolean("Preference_SNSAutoStatus",false)) {
                        JK_Log.displayUIData("MyStartupIntentReceiver", "TwUpdateService.TW_OLConnected");
                        mIntent = new Intent(context, TwUpdateService.class);
                        mIntent.putExtra("TWUpdate",(byte) 2);
                        context.startService(mIntent);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Copies the adapter state into BLUETOOTH_STATE in the "Preference" file, tells listeners when
     * the adapter is fully off or on, and starts JK_BKService as the adapter comes up.
     */
    private void handleBTEvent(Context context, Intent intent) {
        Intent mIntent = new Intent();

        SharedPreferences prefer = context.getSharedPreferences("Preference",
                            Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefer.edit();


        // The state comes from the adapter itself, not from the intent extra, so it reflects the
        // adapter at the moment of handling.
        if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
            BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
            int BluetoothState = mAdapter.getState();
            // Only the fully off and fully on states set an action; in the two transitional states
            // the broadcast below goes out with no action.
            if (BluetoothState == BluetoothAdapter.STATE_OFF) {
                JK_Log.displayUIData("MyStartupIntentReceiver", "BluetoothAdapter state off");
                editor.putInt(BLUETOOTH_STATE, 0);
                // bBTSocketFailed is set to false only in the fully off state.
                editor.putBoolean("bBTSocketFailed", false);
                mIntent.setAction("BT_OFF");
            } else if (BluetoothState == BluetoothAdapter.STATE_ON) {
                JK_Log.displayUIData("MyStartupIntentReceiver", "BluetoothAdapter state on");
                // The service is started both while turning on and once on; each later call
                // reaches the same running instance.
                StartJKService(context);
                editor.putInt(BLUETOOTH_STATE, 1);
                mIntent.setAction("BT_ON");
            } else if (BluetoothState == BluetoothAdapter.STATE_TURNING_OFF) {
                JK_Log.displayUIData("MyStartupIntentReceiver", "BluetoothAdapter state turning off");
                editor.putInt(BLUETOOTH_STATE, 0);
            } else if (BluetoothState == BluetoothAdapter.STATE_TURNING_ON) {
                JK_Log.displayUIData("MyStartupIntentReceiver", "BluetoothAdapter state turning on");
                StartJKService(context);
                editor.putInt(BLUETOOTH_STATE, 1);
            }
            // The commit comes before the broadcast, so listeners read the stored state.
            editor.commit();
            context.sendBroadcast(mIntent);
        }
    }

    /**
     * Records the A2DP connection in the "Preference" file and broadcasts "Status A2DP" with a
     * Status_A2DP boolean. It also always ends with a service command broadcast carrying CMDKEY
     * and a two-byte OBJCONTENT. Byte 0 is 0xCA on connect and 0xCB on disconnect and stays 0 for
     * any other state; byte 1 is always 0.
     */
    private void handleA2DPEvent(Context context, Intent intent) {
        Intent intent_a2dp = new Intent("Status A2DP");
        // A new array is filled with zeros, so any entry not set goes out as 0.
        byte[] tempbyte = new byte[2];
        Intent srv_intent = new Intent("android.jvc.bkservice");

        SharedPreferences prefer = context.getSharedPreferences("Preference",
                                        Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefer.edit();

        // Legacy path: the sink state comes from EXTRA_SINK_STATE, and AudioManager's routing
        // decides which branch runs.
        if(intent.getAction().equals("android.bluetooth.a2dp.action.SINK_STATE_CHANGED")) {
            AudioManager am = (AudioManager) context.getSystemService(context.AUDIO_SERVICE);
            Integer sinkState = (Integer) intent.getExtras().get(EXTRA_SINK_STATE);
            if (sinkState != null) {
                JK_Log.displayUIData("MyStartupIntentReceiver", "A2DP " + sinkState.toString());
            }
            // While A2DP audio is routed, the address is saved and only a connected state raises
            // the flag. When it is not routed, only a disconnected state clears the address and
            // flag. Any other combination stores at most the address and sends no "Status A2DP".
            if (am.isBluetoothA2dpOn() ) {
                BluetoothDevice bluetoothDevice = (BluetoothDevice) intent.getExtras().get(EXTRA_DEVICE);
                if (bluetoothDevice != null) {
                    JK_Log.displayUIData("MyStartupIntentReceiver", "|" + bluetoothDevice.getAddress() + "|");
                    editor.putString(A2DP_MAC, bluetoothDevice.getAddress());
                }
                if (sinkState == BluetoothProfile.STATE_CONNECTED) {
                    JK_Log.displayUIData("MyStartupIntentReceiver", " A2DP on");
                    tempbyte[0] = (byte) 0xCA;
                    editor.putBoolean(A2DP, true);
                    StartJKService(context);
                    intent_a2dp.putExtra("Status_A2DP", true);
                    context.sendBroadcast(intent_a2dp);
                }
            } else {
                if (sinkState == BluetoothA2dp.STATE_DISCONNECTED) {
                    editor.putString(A2DP_MAC, "");
                    JK_Log.displayUIData("MyStartupIntentReceiver", " A2DP off");
                    tempbyte[0] = (byte) 0xCB;
                    editor.putBoolean(A2DP, false);
                    StartJKService(context);
                    intent_a2dp.putExtra("Status_A2DP", false);
                    context.sendBroadcast(intent_a2dp);
                }
            }
            editor.commit();
        }
        if(intent.getAction().equals(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)) {
            // A missing EXTRA_STATE defaults to 0, which equals STATE_DISCONNECTED, so it is
            // handled as a disconnect.
            int status = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, 0);
            // Connecting and disconnecting states match no case; "Status A2DP" still goes out
            // without the Status_A2DP extra. This path never touches A2DP_MAC.
            switch (status) {
                case BluetoothA2dp.STATE_DISCONNECTED:
                    JK_Log.displayUIData("MyStartupIntentReceiver", " A2DP off");
                    tempbyte[0] = (byte) 0xCB;
                    intent_a2dp.putExtra("Status_A2DP", false);
                    editor.putBoolean(A2DP, false);
                    StartJKService(context);
                    break;
                case BluetoothProfile.STATE_CONNECTED:
                    JK_Log.displayUIData("MyStartupIntentReceiver", " A2DP on");
                    tempbyte[0] = (byte) 0xCA;
                    intent_a2dp.putExtra("Status_A2DP", true);
                    editor.putBoolean(A2DP, true);
                    StartJKService(context);
                    break;
            }
            editor.commit();
            context.sendBroadcast(intent_a2dp);
        }

        // Sent for every A2DP action, including states in which byte 0 was never set.
        srv_intent.putExtra("CMDKEY", 0xA1A1A1);
        srv_intent.putExtra("OBJCONTENT", tempbyte);
        context.sendBroadcast(srv_intent);
    }


    /**
     * Has the same shape as handleA2DPEvent, using the hands-free keys and "Status HandsFree" with
     * Status_HandsFree. Byte 0 of the service command is 0xCC on connect and 0xCD on disconnect.
     */
    private void handleHFPEvent(Context context, Intent intent) {
        Intent intent_handsfree = new Intent("Status HandsFree");
        byte[] tempbyte = new byte[2];
        Intent srv_intent = new Intent("android.jvc.bkservice");

        SharedPreferences prefer = context.getSharedPreferences("Preference",
                                       Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefer.edit();
        if(intent.getAction().equals("android.bluetooth.headset.action.STATE_CHANGED")) {
            // With no state extra, nothing is stored and no status broadcast is sent. The service
            // command at the end still goes out, with byte 0 equal to 0.
            Integer headsetState = (Integer) intent.getExtras().get(HEADSET_STATE);
            // get headset connected state
            if (headsetState == null) {
                JK_Log.displayUIData("MyStartupIntentReceiver", "headsetState == NULL");
            } else {
                BluetoothDevice bluetoothDevice = (BluetoothDevice) intent.getExtras().get(EXTRA_DEVICE);
                if (bluetoothDevice != null) {
                    JK_Log.displayUIData("MyStartupIntentReceiver", bluetoothDevice.getAddress());
                    editor.putString(HANDSFREE_MAC,bluetoothDevice.getAddress());
                }

                // Any value other than 2 counts as disconnected and takes the else branch.
                if (headsetState == HEADSET_STATE_CONNECTED) {
                    editor.putBoolean(HANDSFREE, true);
                    JK_Log.displayUIData("MyStartupIntentReceiver", " hfp on");
                    tempbyte[0] = (byte) 0xCC;
                    StartJKService(context);
                    intent_handsfree.putExtra("Status_HandsFree", true);
                } else {
                    // Overwrites the address put above into the same editor, because the later put
                    // wins; a disconnect therefore always commits an empty address.
                    editor.putString(HANDSFREE_MAC, "");
                    editor.putBoolean(HANDSFREE, false);
                    JK_Log.displayUIData("MyStartupIntentReceiver", " hfp off");
                    tempbyte[0] = (byte) 0xCD;
                    StartJKService(context);
                    intent_handsfree.putExtra("Status_HandsFree", false);
                }
                editor.commit();
                context.sendBroadcast(intent_handsfree);
            }
        }

        if(intent.getAction().equals(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)) {
            // As with A2DP, a missing extra reads as disconnected. Intermediate states send
            // "Status HandsFree" with no extra, and this path leaves HANDSFREE_MAC as it was.
            int status = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, 0);
            switch (status) {
                case BluetoothHeadset.STATE_DISCONNECTED:
                    JK_Log.displayUIData("MyStartupIntentReceiver", " hfp off");
                    tempbyte[0] = (byte) 0xCD;
                    intent_handsfree.putExtra("Status_HandsFree", false);
                    editor.putBoolean(HANDSFREE, false);
                    StartJKService(context);
                    break;
                case BluetoothProfile.STATE_CONNECTED:
                    JK_Log.displayUIData("MyStartupIntentReceiver", " hfp on");
                    tempbyte[0] = (byte) 0xCC;
                    intent_handsfree.putExtra("Status_HandsFree", true);
                    editor.putBoolean(HANDSFREE, true);
                    StartJKService(context);
                    break;
            }
            editor.commit();
            context.sendBroadcast(intent_handsfree);
        }

        // Sent on every call, whichever action arrived.
        srv_intent.putExtra("CMDKEY", 0xA1A1A1);
        srv_intent.putExtra("OBJCONTENT", tempbyte);
        context.sendBroadcast(srv_intent);
    }


    /**
     * Hands an incoming SMS or WAP push to MessageMonitorService only while the ringer is in
     * normal mode, and only if the reader mode allows it for the current mode. The two branches
     * match except that Unread counts the SMS or the MMS inbox.
     */
    private void handleSMSEvent(Context context, Intent intent) {
        AudioManager am = (AudioManager) context.getSystemService(context.AUDIO_SERVICE);
        SharedPreferences prefer = context.getSharedPreferences("Preference",
                                       Context.MODE_PRIVATE);
        if(intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
            if (am.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                // The reader mode is stored as a string and must parse as a decimal integer,
                // otherwise Integer.valueOf throws. The default "0" reaches the empty default
                // case, so nothing runs. Mode 1 starts the reader in any CurrentMode, mode 2 only
                // when CurrentMode is 1, and mode 3 only when CurrentMode is 0.
                int mode = Integer.valueOf(settings.getString("Preference_EnableSMSReader", "0")).intValue();
                // Both values come from the private "Preference" file, where handleA2DPEvent
                // writes the A2DP flag. An unset source defaults to CD audio, which is not among
                // the Bluetooth sources tested below.
                Constants.SRC_TYPE currentsource = Constants.SRC_TYPE.IntToEnum(prefer.getInt("CurrentSource",Constants.SRC_TYPE.SRC_CDAUDIO.getSrcId()));
                boolean isA2DP_On = prefer.getBoolean(A2DP, false);
                switch (mode) {
                    case 1: {
                        // If the monitor is already running, this message is not handed to it from
                        // here.
                        if (isRunning("com.jk.smsreader.MessageMonitorService",context)) {
                            JK_Log.displayUIData("MyStartupIntentReceiver", "Service Running");
                        } else {
                            if (prefer.getInt("CurrentMode", 0) == 1) { // MD
                                // The received intent itself is pointed at the service with
                                // setClass. Its original extras travel along with the result,
                                // BTSource and Unread values added here.
                                intent.setClass(context, MessageMonitorService.class);
                                // getResultCode returns the broadcast's current result code at the
                                // time this receiver runs.
                                intent.putExtra("result", getResultCode());

                                // BTSource is true only when the source is one of the four
                                // Bluetooth-audio sources and the A2DP flag is set. For example,
                                // SRC_BT with the A2DP flag false gives false.
                                if (((currentsource == Constants.SRC_TYPE.SRC_BT) ||
                                   (currentsource == Constants.SRC_TYPE.SRC_FrontUSB_BT_A2DP) ||
                                   (currentsource == Constants.SRC_TYPE.SRC_BackUSB1_BT_A2DP) ||
                                   (currentsource == Constants.SRC_TYPE.SRC_BackUSB2_BT_A2DP)) &&
                                   isA2DP_On) {
                                    intent.putExtra("BTSource", true);
                                } else {
                                    intent.putExtra("BTSource", false);
                                }

                                intent.putExtra("Unread", SmsReaderUtils.getSmsInboxCnt(context));
                                MessageMonitorService.StartServiceOnDemand(context,intent);
                                JK_Log.displayUIData("SMS Reader", "MyStartupIntentReceiver() Received SMS....");
                            } else {
                                // Outside CurrentMode 1, mode 1 still starts the reader but always
                                // with BTSource false.
                                intent.setClass(context, MessageMonitorService.class);
                                intent.putExtra("result", getResultCode());
                                intent.putExtra("BTSource", false);
                                intent.putExtra("Unread", SmsReaderUtils.getSmsInboxCnt(context));
                                MessageMonitorService.StartServiceOnDemand(context,intent);
                                JK_Log.displayUIData("SMS Reader", "MyStartupIntentReceiver() Received SMS....");
                            }
                        }
                    }
                    break;
                    case 2: {
                        // Mode 2 does nothing outside CurrentMode 1; checking the mode before the
                        // running test gives the same result as the other order.
                        if (prefer.getInt("CurrentMode", 0) == 1) { // MD
                            if (isRunning("com.jk.smsreader.MessageMonitorService",context)) {
                                JK_Log.displayUIData("MyStartupIntentReceiver", "Service Running");
                            } else {
                                intent.setClass(context, MessageMonitorService.class);
                                intent.putExtra("result", getResultCode());

                                if (((currentsource == Constants.SRC_TYPE.SRC_BT) ||
                                   (currentsource == Constants.SRC_TYPE.SRC_FrontUSB_BT_A2DP) ||
                                   (currentsource == Constants.SRC_TYPE.SRC_BackUSB1_BT_A2DP) ||
                                   (currentsource == Constants.SRC_TYPE.SRC_BackUSB2_BT_A2DP)) &&
                                isA2DP_On) {
                                    intent.putExtra("BTSource", true);
                                } else {
                                    intent.putExtra("BTSource", false);
                                }
                                intent.putExtra("Unread", SmsReaderUtils.getSmsInboxCnt(context));
                                MessageMonitorService.StartServiceOnDemand(context,intent);
                                JK_Log.displayUIData("SMS Reader", "MyStartupIntentReceiver() Received SMS....");
                            }
                        }
                    }
                    break;
                    case 3: {
                        // Mode 3 serves only CurrentMode 0 and never marks a Bluetooth source.
                        if (prefer.getInt("CurrentMode", 0) == 0) { // Other
                            if (isRunning("com.jk.smsreader.MessageMonitorService",context)) {
                                JK_Log.displayUIData("MyStartupIntentReceiver", "Service Running");
                            } else {
                                intent.setClass(context, MessageMonitorService.class);
                                intent.putExtra("result", getResultCode());
                                intent.putExtra("BTSource", false);
                                intent.putExtra("Unread", SmsReaderUtils.getSmsInboxCnt(context));
                                MessageMonitorService.StartServiceOnDemand(context,intent);
                                JK_Log.displayUIData("SMS Reader", "MyStartupIntentReceiver() Received SMS....");
                            }
                        }
                    }
                    break;
                    default: {
                    }
                    break;
                }
            }
        }

        // Matches the SMS branch step for step, changing only the inbox counted and the log text.
        if(intent.getAction().equals("android.provider.Telephony.WAP_PUSH_RECEIVED")) {
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
            if (am.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                int mode = Integer.valueOf(settings.getString("Preference_EnableSMSReader", "0")).intValue();
                Constants.SRC_TYPE currentsource = Constants.SRC_TYPE.IntToEnum(prefer.getInt("CurrentSource",Constants.SRC_TYPE.SRC_CDAUDIO.getSrcId()));
                boolean isA2DP_On = prefer.getBoolean(A2DP, false);
                switch (mode) {
                    case 1: {
                        if (isRunning("com.jk.smsreader.MessageMonitorService",context)) {
                            JK_Log.displayUIData("MyStartupIntentReceiver", "Service Running");
                        } else {
                            if (prefer.getInt("CurrentMode", 0) == 1) { // MD
                                intent.setClass(context, MessageMonitorService.class);
                                intent.putExtra("result", getResultCode());

                                if (((currentsource == Constants.SRC_TYPE.SRC_BT) ||
                                   (currentsource == Constants.SRC_TYPE.SRC_FrontUSB_BT_A2DP) ||
                                   (currentsource == Constants.SRC_TYPE.SRC_BackUSB1_BT_A2DP) ||
                                   (currentsource == Constants.SRC_TYPE.SRC_BackUSB2_BT_A2DP)) &&
                                   isA2DP_On) {
                                    intent.putExtra("BTSource", true);
                                } else {
                                    intent.putExtra("BTSource", false);
                                }

                                // The MMS inbox is counted here, where the SMS branch counts the
                                // SMS inbox.
                                intent.putExtra("Unread", SmsReaderUtils.getMmsInboxCnt(context));
                                MessageMonitorService.StartServiceOnDemand(context,intent);
                                JK_Log.displayUIData("SMS Reader", "MyStartupIntentReceiver() Received MMS....");
                            } else {
                                intent.setClass(context, MessageMonitorService.class);
                                intent.putExtra("result", getResultCode());
                                intent.putExtra("BTSource", false);
                                intent.putExtra("Unread", SmsReaderUtils.getMmsInboxCnt(context));
                                MessageMonitorService.StartServiceOnDemand(context,intent);
                                JK_Log.displayUIData("SMS Reader", "MyStartupIntentReceiver() Received MMS....");
                            }
                        }
                    }
                    break;
                    case 2: {
                        if (prefer.getInt("CurrentMode", 0) == 1) { // MD
                            if (isRunning("com.jk.smsreader.MessageMonitorService",context)) {
                                JK_Log.displayUIData("MyStartupIntentReceiver", "Service Running");
                            } else {
                                intent.setClass(context, MessageMonitorService.class);
                                intent.putExtra("result", getResultCode());

                                if (((currentsource == Constants.SRC_TYPE.SRC_BT) ||
                                  (currentsource == Constants.SRC_TYPE.SRC_FrontUSB_BT_A2DP) ||
                                  (currentsource == Constants.SRC_TYPE.SRC_BackUSB1_BT_A2DP) ||
                                  (currentsource == Constants.SRC_TYPE.SRC_BackUSB2_BT_A2DP)) &&
                                  isA2DP_On) {
                                    intent.putExtra("BTSource", true);
                                } else {
                                    intent.putExtra("BTSource", false);
                                }
                                intent.putExtra("Unread", SmsReaderUtils.getMmsInboxCnt(context));
                                MessageMonitorService.StartServiceOnDemand(context,intent);
                                JK_Log.displayUIData("SMS Reader", "MyStartupIntentReceiver() Received MMS....");
                            }
                        }
                    }
                    break;
                    case 3: {
                        if (prefer.getInt("CurrentMode", 0) == 0) { // Other
                            if (isRunning("com.jk.smsreader.MessageMonitorService",context)) {
                                JK_Log.displayUIData("MyStartupIntentReceiver", "Service Running");
                            } else {
                                intent.setClass(context, MessageMonitorService.class);
                                intent.putExtra("result", getResultCode());
                                intent.putExtra("BTSource", false);
                                intent.putExtra("Unread", SmsReaderUtils.getMmsInboxCnt(context));
                                MessageMonitorService.StartServiceOnDemand(context,intent);
                                JK_Log.displayUIData("SMS Reader", "MyStartupIntentReceiver() Received MMS....");
                            }
                        }
                    }
                    break;
                    default: {
                    }
                    break;
                }
            }
        }

    }


    /**
     * Every handler that needs the background service calls this. Starting a service that is
     * already running delivers another start request to it rather than creating a new instance.
     */
    public void StartJKService(Context context) {
        Intent mIntent = new Intent(context, JK_BKService.class);
        context.startService(mIntent);
    }

    /**
     * Starts MoodAnalyzer only when no instance is running. ANALYZE_OPTION 0 is added only in auto
     * mode; otherwise the intent carries no option.
     */
    private void startMoodAnalyzeService(Context context, boolean isAutoEnable) {
        if (!isRunning("com.jk.mood.MoodAnalyzer",context)) {
            Intent intent = new Intent(context,MoodAnalyzer.class);
            if (isAutoEnable) {
                intent.putExtra("ANALYZE_OPTION", 0);
            }

            context.startService(intent);
        }
    }

    /**
     * Starts DAPOutputService only when ShortNameTranslator.isAvailable() and the auto flag are
     * both true.
     */
    private void startDapFileOutputService(Context context, boolean isAuto) {
        if (ShortNameTranslator.isAvailable() && isAuto)
            context.startService(new Intent(context,DAPOutputService.class));
    }

    /**
     * Looks for an exact, fully qualified class name among at most 100 running services reported
     * by ActivityManager. A service that falls beyond that count reads as not running.
     */
    private boolean isRunning(String serviceName,Context context) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        ArrayList<ActivityManager.RunningServiceInfo> serviceList=(ArrayList<ActivityManager.RunningServiceInfo>)
                                                               activityManager.getRunningServices(100);
        // Stops at the first match; a name that appears more than once still gives true.
        for(int i = 0; i < serviceList.size(); i++) {
            if(serviceList.get(i).service.getClassName().toString().equals(serviceName) ) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }
}
