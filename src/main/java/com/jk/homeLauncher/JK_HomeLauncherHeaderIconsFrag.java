/*
 * Drives the status icons of the home launcher header: Bluetooth, hands-free, A2DP, phone battery,
 * cellular signal, SIM and airplane mode, the OpenLink link, TP and autoswitch, plus a clock.
 * onCreateView starts the background service, looks up the views, reads the current device state
 * and registers the receivers. After that, broadcasts to mRecvMP and mUIReceiver and the
 * phone-state listener update the icons as events arrive. TP and autoswitch state is mirrored into
 * the "Preference" shared preferences as enum ordinals, so it can be restored at creation and on
 * resume. requestConnect and onActivityResult run the user-started flow that picks a paired device
 * and hands it to the service, and queryDeviceService retries or checks the device's service UUIDs
 * when that connection fails.
 */
package com.jk.homeLauncher;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelUuid;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jk.FBIFService.FBIFBoundService;
import com.jk.global.Constants;
import com.jk.openlink.R;
import com.jk.openlink.controller.JK_BKService;
import com.jk.openlink.controller.JK_BTDeviceList;
import com.jk.openlink.controller.JK_CtlPara;
import com.jk.openlink.controller.JK_Log;
import com.jk.tools.Utils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.Locale;

/**
 * Fragment that owns the header views; its receivers, listener and handler all write to the view
 * fields, so each of them assumes onCreateView has already run.
 */
public class JK_HomeLauncherHeaderIconsFrag extends Fragment{
	
	private ViewGroup headerfrag;
	
	/**
	 * Kept so a running charge animation can be stopped before a new background replaces it, or
	 * when charging ends.
	 */
	private AnimationDrawable _anim;//battery power animation
	/**
	 * Its repeat count is switched between 0 and INFINITE to start or end the flashing, rather
	 * than cancelling the animation.
	 */
	private Animation tp_anim;//TP icon blink animation
	
	private ImageView _iv_mp_bt,_iv_mp_handsfree,_iv_mp_A2DP,
			_iv_mp_battery, _iv_mp_signal, _iv_mp_nosim, _iv_mp_airplane,
			_iv_mp_openlink, _iv_mp_tp, _iv_mp_autoswitch;
	public TextView _tv_system_time,_tv_source_media;

	/**
	 * Default preferences, read for the start-Bluetooth option; set in initResources, which must
	 * run before initStatus uses it.
	 */
	private SharedPreferences _default_prefs;
	
	/**
	 * Captured once in initStatus and read by getSavedDatas to choose between the airplane, no-SIM
	 * and signal icons.
	 */
	private boolean _bAirModeEnabled = false;
	private int _iSimStatus = 0;
	/**
	 * Percent computed from the last battery broadcast, read by startBatteryAnim to pick the
	 * charging animation.
	 */
	private int _iBatteryLevel = 0;

	/**
	 * Set by requestConnect and cleared on the device-list result; when true, a successful
	 * enable-Bluetooth result goes on to open the device list.
	 */
	private boolean bConnectBTDevice = false;//when true,do not allow any opp
	/**
	 * True from the moment a device is sent to the service until the OpenLink connected broadcast
	 * or a failure path clears it. requestConnect refuses to start another attempt meanwhile, and
	 * ConnectTCCFailed is acted on only while it is true.
	 */
	private boolean bConnectOpenLink = false;//when connection true,do not do any opp
	
	/**
	 * Service UUID the chosen device must advertise; compared as a lowercase string against the
	 * UUID text reported for the device.
	 */
	private static final String TCC_UUID = "7206d8a0-a3cd-11e1-9e1c-0002a5d5c51b";	
	/**
	 * Request code for the paired-device list; the enable-Bluetooth request uses the literal 992
	 * instead.
	 */
	private static final int REQ_CONNECT_DEVICE = 130;
	/**
	 * Set by the socket-failed broadcast and cleared only by BT_OFF; while it is set,
	 * requestConnect only shows a toast.
	 */
	private boolean bBTSocketFailed = false;
	/**
	 * Marks that one retry after a failed connect has already been sent, so a second failure gives
	 * up instead of retrying again.
	 */
	private boolean bBTConnectFailed = false;
	private boolean a2dp_connected;
	
	/**
	 * One-shot receiver for the UUID fetch result; null whenever none is registered, which is what
	 * the unregister checks rely on.
	 */
	private BroadcastReceiver mReceiver = null;
	/**
	 * Device chosen in the device list, reused by the retry and UUID query paths.
	 */
	private BluetoothDevice btDevice = null;
	
	/**
	 * Telephony service kept so onResume, onStop and onDestroy can start and stop the signal
	 * listener.
	 */
	private TelephonyManager Tel;
	private MyPhoneStateListener MyListener;
	
	private enum OPStatus {
		OFF,//turn off
		ON//turn on
	}
	
	private enum TP {
	        ON,//have TP message
	        OFF,//not have TP message
	        FLASH//blink background
	   }
	
	private enum RadioTimer {
		OFF,//do not autoswitch
	        ON//autoswitch timer running
	 }
	
	/**
	 * CurrentTP and CurrentRadioTimer are persisted by ordinal, so reordering the enum constants
	 * would change the meaning of stored values.
	 */
	OPStatus CurrentOP = OPStatus.OFF;
	TP CurrentTP = TP.OFF;
	RadioTimer CurrentRadioTimer = RadioTimer.OFF;

	boolean isFBIFBound = false;
	/**
	 * Static, so it reflects whichever instance last started or stopped and can be read without a
	 * fragment reference.
	 */
	public static boolean _onStop = false;

	FBIFBoundService FBIFboundservice;
	Activity activity;
	/**
	 * Keeps the host activity so onFBIFBoundServiceConnected can later cast it to
	 * FBIFBoundServiceIsBindListener.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		this.activity = activity;
	}
	/**
	 * Order matters here: initResources finds the views and the default preferences that
	 * initStatus uses, and initStatus fills the airplane and SIM fields that getSavedDatas reads.
	 * The layout is inflated without a parent, so the container's layout parameters are not
	 * applied to it.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		headerfrag = (ViewGroup) inflater.inflate(R.layout.homelauncherheaderfrag, null);
		startOPService();
		initResources();
		initStatus();
		initReceivers();
		getSavedDatas();
		return headerfrag;
	}	
	/**
	 * Starting the service is only a request; a null ComponentName means no matching service was
	 * found, which is logged and otherwise ignored.
	 */
	private void startOPService(){
		Intent intentBKService = new Intent(getActivity(), JK_BKService.class);
		ComponentName BKservice = getActivity().startService(intentBKService);		
		if (BKservice == null) {
			JK_Log.e("service not start");
		}
	}
	private void initResources(){
		_iv_mp_bt = (ImageView) headerfrag.findViewById(R.id.btView);// bluetooth
		_iv_mp_handsfree = (ImageView) headerfrag.findViewById(R.id.handsfreeView);// handsfree
		_iv_mp_A2DP = (ImageView) headerfrag.findViewById(R.id.a2dpView);// a2dp
		_iv_mp_battery = (ImageView) headerfrag.findViewById(R.id.batteryView);// phone battery
		_iv_mp_signal = (ImageView) headerfrag.findViewById(R.id.antView);// signal status
		_iv_mp_nosim = (ImageView) headerfrag.findViewById(R.id.nosimView);// no sim card
		_iv_mp_airplane = (ImageView) headerfrag.findViewById(R.id.airplaneView);// air plane mode
		_iv_mp_openlink = (ImageView) headerfrag.findViewById(R.id.openlinkView);// openlink status
		_iv_mp_tp = (ImageView) headerfrag.findViewById(R.id.tpView);// TP information
		_iv_mp_autoswitch = (ImageView) headerfrag.findViewById(R.id.autoswitchView);// autoswitch status
		_tv_system_time = (TextView) headerfrag.findViewById(R.id.timeView);// system time
		_tv_source_media = (TextView) headerfrag.findViewById(R.id.sourceTView); //media source
		
		initClockInfo();
		
		tp_anim = AnimationUtils.loadAnimation(getActivity(), R.anim.tp_anim);
		
		MyListener = new MyPhoneStateListener(this);
		Tel  = (TelephonyManager) getActivity().getSystemService(getActivity().TELEPHONY_SERVICE);
		// This registration covers the first display; onStop stops the listener and onResume
		// registers it again.
		Tel.listen(MyListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
		_default_prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
	}
	/**
	 * Shows the current local time as two-digit hours and minutes, for example 9:05 becomes
	 * "09:05"; called again on every minute tick.
	 */
	private void initClockInfo(){
		Time t = new Time();
		t.setToNow();

		int hour = t.hour;
		int minute = t.minute;
		
		//format time string
		String str_hour = String.format(Locale.getDefault(), "%02d", hour);
		String str_minute = String.format(Locale.getDefault(), "%02d", minute);
		
		_tv_system_time.setText(str_hour + ":" + str_minute);
	}
	/**
	 * Reads device state once at creation: Bluetooth, A2DP and hands-free icons, the stored TP and
	 * autoswitch state, airplane mode and SIM state. On a device with no Bluetooth adapter the
	 * Bluetooth icons keep their layout defaults.
	 */
	private void initStatus(){
	
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		
		if(adapter != null){
			if (adapter.isEnabled()) {
				_iv_mp_bt.setImageResource(R.drawable.st_bt_on);
				
				AudioManager am = (AudioManager) getActivity().getSystemService(getActivity().AUDIO_SERVICE);
				SharedPreferences prefer = getActivity().getSharedPreferences("Preference", getActivity().MODE_PRIVATE);
				SharedPreferences.Editor editor = prefer.edit();				
				
				// A2DP comes from the audio manager and is stored under "A2DP"; hands-free is not
				// queried here but read back from the stored "HandsFree" value.
				if(am.isBluetoothA2dpOn()){
					a2dp_connected = true;
					_iv_mp_A2DP.setImageResource(R.drawable.st_a2dp_on);
					editor.putBoolean("A2DP", true);
				}else{
					a2dp_connected = false;
					_iv_mp_A2DP.setImageResource(R.drawable.st_a2dp_off);
					editor.putBoolean("A2DP", false);
				}
				editor.commit();
				
				if (prefer.getBoolean("HandsFree", false)) {
					_iv_mp_handsfree.setImageResource(R.drawable.st_handsfree_on);
				}else {
					_iv_mp_handsfree.setImageResource(R.drawable.st_handsfree_off);
				}
			}else {
				try {
					// With the start-Bluetooth option set, the adapter is switched on and the
					// icons are not changed here. The catch covers a preference stored under a
					// non-boolean type, which makes getBoolean throw ClassCastException.
					if (_default_prefs.getBoolean("Preference_StartBluetooth", false)) {
						adapter.enable();
					} else {
						_iv_mp_bt.setImageResource(R.drawable.st_bt_off);
						_iv_mp_A2DP.setImageResource(R.drawable.st_a2dp_off);
						_iv_mp_handsfree.setImageResource(R.drawable.st_handsfree_off);
						a2dp_connected = false;
					}
				} catch (ClassCastException e) {
				}
			}
		}
		
		// AutoSwitch and TP will be enabled only after openlink is connected
		SharedPreferences prefer = getActivity().getSharedPreferences("Preference", getActivity().MODE_PRIVATE);
		// Stored ordinals index values() directly, so the stored int must be a valid ordinal as
		// written by mUIReceiver; without a connection both states are forced to OFF whatever is
		// stored.
		if (JK_BKService.getOPconnectionStatus()) {	
			CurrentRadioTimer = RadioTimer.values()[prefer.getInt("CurrentAutoSwitchStatus", RadioTimer.OFF.ordinal())];
			CurrentTP = TP.values()[prefer.getInt("CurrentTPStatus", TP.OFF.ordinal())];
		} else {
			CurrentRadioTimer = RadioTimer.OFF;
			CurrentTP = TP.OFF;
		}

		switch (CurrentRadioTimer) {
		case OFF:
			_iv_mp_autoswitch.setImageResource(R.drawable.st_autoswitch_off);
			break;
		case ON:
			_iv_mp_autoswitch.setImageResource(R.drawable.st_autoswitch_on);
			break;
		}

		switch (CurrentTP) {
		case ON:
			_iv_mp_tp.setImageResource(R.drawable.st_tp_on);
			break;
		case OFF:
			_iv_mp_tp.setImageResource(R.drawable.st_tp_off);
			break;
		// FLASH shows the on icon and starts the blink animation.
		case FLASH:
			_iv_mp_tp.setImageResource(R.drawable.st_tp_on);
			_iv_mp_tp.startAnimation(tp_anim);
			break;
		}
		
		// Saved for getSavedDatas, which runs after initReceivers in onCreateView.
		_bAirModeEnabled = Utils.isAirplaneModeOn(getActivity());
		
		TelephonyManager telephoneMgr = (TelephonyManager)getActivity().getSystemService(getActivity().TELEPHONY_SERVICE);
		_iSimStatus = telephoneMgr.getSimState();
	}
	/**
	 * Registers mRecvMP once per action and mUIReceiver for the UI action; only the "OpenLink" and
	 * "android.jvc.UI" registrations require senders to hold Constants.BROADCAST_PERMISSION. The
	 * battery broadcast is sticky, so mRecvMP gets the current battery state right after
	 * registering.
	 */
	private void initReceivers(){
		IntentFilter filter_Openlink_Connected = new IntentFilter("OpenLink");
		getActivity().registerReceiver(mRecvMP, filter_Openlink_Connected, Constants.BROADCAST_PERMISSION, null);
		IntentFilter filter_Status_A2DP = new IntentFilter("Status A2DP");
		getActivity().registerReceiver(mRecvMP, filter_Status_A2DP);
		IntentFilter filter_Status_HandsFree = new IntentFilter("Status HandsFree");
		getActivity().registerReceiver(mRecvMP, filter_Status_HandsFree);
		IntentFilter filter_battery = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		getActivity().registerReceiver(mRecvMP, filter_battery);
		IntentFilter filter_airmode = new IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED);
		getActivity().registerReceiver(mRecvMP, filter_airmode);
		IntentFilter filter_minute = new IntentFilter(Intent.ACTION_TIME_TICK);
		getActivity().registerReceiver(mRecvMP, filter_minute);
		IntentFilter filter_BTON = new IntentFilter("BT_ON");
		getActivity().registerReceiver(mRecvMP, filter_BTON);
		IntentFilter filter_BTOFF = new IntentFilter("BT_OFF");
		getActivity().registerReceiver(mRecvMP, filter_BTOFF);
		IntentFilter filter_tccfail = new IntentFilter("ConnectTCCFailed");
		getActivity().registerReceiver(mRecvMP, filter_tccfail);
		IntentFilter filter_socketfail = new IntentFilter("ConnectSocketFailed");
		getActivity().registerReceiver(mRecvMP, filter_socketfail);
		//initReceivers about openlink
		IntentFilter filter = new IntentFilter("android.jvc.UI");
		getActivity().registerReceiver(mUIReceiver, filter, Constants.BROADCAST_PERMISSION, null);
	}
	/**
	 * Applies the airplane and SIM state read by initStatus and the service's OpenLink status to
	 * icon visibility. The TP and autoswitch icons become INVISIBLE rather than GONE when OpenLink
	 * is down, so they keep their space in the header.
	 */
	private void getSavedDatas(){
		if (_bAirModeEnabled) {
			_iv_mp_nosim.setVisibility(View.GONE);
			_iv_mp_signal.setVisibility(View.GONE);
			_iv_mp_airplane.setVisibility(View.VISIBLE);
		}else {
			// SIM states other than absent, unknown and ready, such as PIN required, leave the
			// visibility as the layout set it.
			switch (_iSimStatus) {
			case TelephonyManager.SIM_STATE_ABSENT:
			case TelephonyManager.SIM_STATE_UNKNOWN:
				_iv_mp_signal.setVisibility(View.GONE);
				_iv_mp_airplane.setVisibility(View.GONE);
				_iv_mp_nosim.setVisibility(View.VISIBLE);
				break;
			case TelephonyManager.SIM_STATE_READY:
				if (_iv_mp_nosim.getVisibility() == View.VISIBLE) {
					_iv_mp_nosim.setVisibility(View.GONE);
				}
				if (_iv_mp_airplane.getVisibility() == View.VISIBLE) {
					_iv_mp_airplane.setVisibility(View.GONE);
				}
				if (_iv_mp_signal.getVisibility() != View.VISIBLE) {
					_iv_mp_signal.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
			}
		}
		if (JK_BKService.getOPconnectionStatus()) {
			_iv_mp_openlink.setImageResource(R.drawable.st_openlink_on);
			_iv_mp_tp.setVisibility(View.VISIBLE);
			_iv_mp_autoswitch.setVisibility(View.VISIBLE);			
		} else {
			_iv_mp_openlink.setImageResource(R.drawable.st_openlink_off);
			_iv_mp_tp.setVisibility(View.INVISIBLE);
			_iv_mp_autoswitch.setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * Handles every action registered by initReceivers; the checks are independent ifs, each
	 * matching one action string.
	 */
	private BroadcastReceiver mRecvMP = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("OpenLink")) {
				boolean strtext = intent.getBooleanExtra("OpenLink_Connected", false);
				// A connected report ends the connection attempt and resets the retry marker, so a
				// later failure may retry once again.
				if (strtext){
					bConnectOpenLink = false;
					bBTConnectFailed = false;
				}				
			}
			if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
				// Level is scaled to a percent with integer division: level 45 of scale 100 gives
				// 45, and level 199 of scale 200 gives 99. If both extras are missing, the
				// defaults give 1*100/1 = 100.
				_iBatteryLevel = (intent.getIntExtra("level", 1) * 100) / intent.getIntExtra("scale", 1);
				switch (intent.getIntExtra("status", -1)) {
				// Charging hands off to startBatteryAnim through hBatteryAnim instead of setting a
				// static icon.
				case BatteryManager.BATTERY_STATUS_CHARGING:
					if (hBatteryAnim != null) {
						Message msgBatteryAnim = hBatteryAnim.obtainMessage(0);
						hBatteryAnim.sendMessage(msgBatteryAnim);
					}
					break;
				case BatteryManager.BATTERY_STATUS_DISCHARGING:
				case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
				// DISCHARGING, NOT_CHARGING and any status not listed stop the animation and show
				// a static icon in steps of 20, with 10 to 19 and 0 to 9 split out; for example 45
				// gives battery_40 and 9 gives battery_0.
				default:
					if (_anim != null) _anim.stop();

					if (_iBatteryLevel == 100) {
						_iv_mp_battery.setBackgroundResource(R.drawable.battery_100);
					} else if (_iBatteryLevel >= 80 && _iBatteryLevel < 100) {
						_iv_mp_battery.setBackgroundResource(R.drawable.battery_80);
					} else if (_iBatteryLevel >= 60 && _iBatteryLevel < 80) {
						_iv_mp_battery.setBackgroundResource(R.drawable.battery_60);
					} else if (_iBatteryLevel >= 40 && _iBatteryLevel < 60) {
						_iv_mp_battery.setBackgroundResource(R.drawable.battery_40);
					} else if (_iBatteryLevel >= 20 && _iBatteryLevel < 40) {
						_iv_mp_battery.setBackgroundResource(R.drawable.battery_20);
					} else if (_iBatteryLevel >= 10 && _iBatteryLevel < 20) {
						_iv_mp_battery.setBackgroundResource(R.drawable.battery_10);
					} else if (_iBatteryLevel >= 0 && _iBatteryLevel < 10) {
						_iv_mp_battery.setBackgroundResource(R.drawable.battery_0);
					}
					break;
				// Full stops any animation for every plug type and shows the full icon.
				case BatteryManager.BATTERY_STATUS_FULL:
					int plugType = intent.getIntExtra("plugged", -1);
					boolean isCharging = (plugType == BatteryManager.BATTERY_PLUGGED_AC)|| (plugType == BatteryManager.BATTERY_PLUGGED_USB);
					if (isCharging) {
						if (_anim != null) {
							_anim.stop();
						}
					} else {
						if (_anim != null) {
							_anim.stop();
						}
					}

					_iv_mp_battery.setBackgroundResource(R.drawable.battery_100);

					break;
				case BatteryManager.BATTERY_STATUS_UNKNOWN:
					_iv_mp_battery.setBackgroundResource(R.drawable.battery_unknown);
					break;
				}
			}
			// A2DP and hands-free states arrive as booleans from the service's status broadcasts
			// and only switch the icon.
			if (intent.getAction().equals("Status A2DP")) {
				a2dp_connected = intent.getBooleanExtra("Status_A2DP", false);
				if (a2dp_connected) {
					_iv_mp_A2DP.setImageResource(R.drawable.st_a2dp_on);
				} else {
					_iv_mp_A2DP.setImageResource(R.drawable.st_a2dp_off);
				}
			}
			if (intent.getAction().equals("Status HandsFree")) {
				boolean handsfree_connected = intent.getBooleanExtra("Status_HandsFree", false);
				if (handsfree_connected) {
					_iv_mp_handsfree.setImageResource(R.drawable.st_handsfree_on);
				} else {
					_iv_mp_handsfree.setImageResource(R.drawable.st_handsfree_off);
				}
			}
			// Only the signal and airplane icons change here; the no-SIM icon keeps whatever
			// getSavedDatas chose.
			if (intent.getAction().equals(Intent.ACTION_AIRPLANE_MODE_CHANGED)) {
				Bundle extras = intent.getExtras();				
				boolean bAirModeEnabled = extras.getBoolean("state", false);
				
				if (bAirModeEnabled) {
					_iv_mp_signal.setVisibility(View.GONE);
					_iv_mp_airplane.setVisibility(View.VISIBLE);
					_iv_mp_airplane.setImageResource(R.drawable.airplanemode);
				}else {
					_iv_mp_signal.setVisibility(View.VISIBLE);
					_iv_mp_airplane.setVisibility(View.GONE);
				}
			}
			if(intent.getAction().equals("BT_ON")) {
				_iv_mp_bt.setImageResource(R.drawable.st_bt_on);
			}
			// Turning Bluetooth off clears the in-memory socket failure so requestConnect works
			// again; the stored "bBTSocketFailed" preference is not changed here.
			if(intent.getAction().equals("BT_OFF")) {
				_iv_mp_bt.setImageResource(R.drawable.st_bt_off);
				bBTSocketFailed = false;
			}
			if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
				initClockInfo();
			}
			// Connection failures are handled only during an attempt this fragment started.
			if (intent.getAction().equals("ConnectTCCFailed")) {
				if(bConnectOpenLink){
					queryDeviceService();
				}				
			}
			// Persists the socket failure, ends the attempt and tells the user; requestConnect
			// keeps refusing until BT_OFF arrives.
			if (intent.getAction().equals("ConnectSocketFailed")) {
				bBTSocketFailed = true;
				SharedPreferences prefer = getActivity().getSharedPreferences("Preference", getActivity().MODE_PRIVATE);
				SharedPreferences.Editor editor = prefer.edit();
				editor.putBoolean("bBTSocketFailed", bBTSocketFailed);
				editor.commit();
				bConnectOpenLink = false;
				Toast.makeText(getActivity(), "Bluetooth socket failed. Please turn off bluetooth or reboot mobile device.", Toast.LENGTH_LONG).show();
			}
		}
	};
	
	/**
	 * Maps signal readings to levels 0 to 4, or 99 for unknown, and sets the antenna icon. It is
	 * static and holds only a weak reference, so the telephony registration does not keep the
	 * fragment itself reachable.
	 */
	private static class MyPhoneStateListener extends PhoneStateListener {
		private static final int INVALID_SNR = 0x7fffffff;		
		private static final int SIGNAL_STRENGTH_NONE = 0;		
		private static final int SIGNAL_STRENGTH_POOR = 1;		
		private static final int SIGNAL_STRENGTH_MODERATE = 2;		
		private static final int SIGNAL_STRENGTH_GOOD = 3;		
		private static final int SIGNAL_STRENGTH_GREAT = 4;		
		/**
		 * Two readings are combined by taking the smaller level, so 99 for unknown loses to any
		 * known level in that comparison.
		 */
		private static final int SIGNAL_STRENGTH_UNKNOWN = 99;
		
		private final WeakReference<JK_HomeLauncherHeaderIconsFrag> fragmentactivity; 
		public MyPhoneStateListener(JK_HomeLauncherHeaderIconsFrag fragact){
			fragmentactivity = new WeakReference<JK_HomeLauncherHeaderIconsFrag>(fragact);
		}
		
		@Override
		public void onSignalStrengthsChanged(SignalStrength signalStrength) {
			int level = SIGNAL_STRENGTH_UNKNOWN;
			
			super.onSignalStrengthsChanged(signalStrength);
			
			JK_HomeLauncherHeaderIconsFrag fragact = fragmentactivity.get();			
			// Skips updates while the fragment is not attached, since getActivity would return
			// null then.
			if(fragact.isAdded()){
				TelephonyManager tm1 = (TelephonyManager)fragact.getActivity().getSystemService(Context.TELEPHONY_SERVICE);
				// LTE maps RSRP and RSSNR each on its own scale, and the weaker known one wins:
				// RSRP -100 gives GOOD (3) and RSSNR 5 gives MODERATE (2), so the icon is
				// st_ant_2.
				if (tm1.getNetworkType() == TelephonyManager.NETWORK_TYPE_LTE) {
					// LTE RSRP and RSSNR are read from the SignalStrength text form
					String ssignal = signalStrength.toString();
					String[] parts = ssignal.split(" ");
					int mLteRsrp;
					int mLteRssnr;
					try {
						// Tokens 9 and 11 of the text are taken by fixed position; a short or
						// non-numeric text throws and falls to the catch.
						mLteRsrp = Integer.parseInt(parts[9]);
						mLteRssnr = Integer.parseInt(parts[11]);
					} catch (RuntimeException e) {
						// an unrecognised layout is shown as an unknown signal
						mLteRsrp = Integer.MAX_VALUE;
						mLteRssnr = Integer.MAX_VALUE;
					}

					int levelLteRsrp;
					if (mLteRsrp == Integer.MAX_VALUE) {
						levelLteRsrp = SIGNAL_STRENGTH_UNKNOWN;
					} else if (mLteRsrp >= -95) {
						levelLteRsrp = SIGNAL_STRENGTH_GREAT;
					} else if (mLteRsrp >= -105) {
						levelLteRsrp = SIGNAL_STRENGTH_GOOD;
					} else if (mLteRsrp >= -115) {
						levelLteRsrp = SIGNAL_STRENGTH_MODERATE;
					} else if (mLteRsrp >= -125) {
						levelLteRsrp = SIGNAL_STRENGTH_POOR;
					} else {
						levelLteRsrp = SIGNAL_STRENGTH_NONE;
					}

					int levelLteRssnr;
					if (mLteRssnr == Integer.MAX_VALUE) {
						levelLteRssnr = SIGNAL_STRENGTH_UNKNOWN;
					} else if (mLteRssnr >= 45) {
						levelLteRssnr = SIGNAL_STRENGTH_GREAT;
					} else if (mLteRssnr >= 10) {
						levelLteRssnr = SIGNAL_STRENGTH_GOOD;
					} else if (mLteRssnr >= -25) {
						levelLteRssnr = SIGNAL_STRENGTH_MODERATE;
					} else if (mLteRssnr >= -60) {
						levelLteRssnr = SIGNAL_STRENGTH_POOR;
					} else {
						levelLteRssnr = SIGNAL_STRENGTH_NONE;
					}

					// If only one reading is unknown, the other decides alone; if both are
					// unknown, the level stays 99.
					if (mLteRsrp == Integer.MAX_VALUE) {
						level = levelLteRssnr;
					} else if (mLteRssnr == Integer.MAX_VALUE) {
						level = levelLteRsrp;
					} else {
						level = (levelLteRssnr < levelLteRsrp) ? levelLteRssnr : levelLteRsrp;
					}
				} else if (signalStrength.isGsm()) {
					// GSM strength uses the 0 to 31 scale with 99 for unknown, so 20 gives GOOD. A
					// negative value matches no branch and leaves the level at 99.
					int signal = signalStrength.getGsmSignalStrength();
					if (signal == SIGNAL_STRENGTH_UNKNOWN) {
						level = SIGNAL_STRENGTH_UNKNOWN;
					} else if (signal >= 23) {
						level = SIGNAL_STRENGTH_GREAT;
					} else if (signal >= 15) {
						level = SIGNAL_STRENGTH_GOOD;
					} else if (signal >= 7) {
						level = SIGNAL_STRENGTH_MODERATE;
					} else if (signal >= 1) {
						level = SIGNAL_STRENGTH_POOR;
					} else if (signal == SIGNAL_STRENGTH_NONE) {
						level = SIGNAL_STRENGTH_NONE;
					}
				} else {
					// an EVDO SNR of -1 means no EVDO values, so the CDMA values are used
					int snr = signalStrength.getEvdoSnr();
					int cdmaDbm = signalStrength.getCdmaDbm();
					int cdmaEcio = signalStrength.getCdmaEcio();
					// The level is the weaker of the dBm and Ec/Io levels: -85 dBm gives MODERATE
					// (2) and Ec/Io -95 gives GOOD (3), so 2 is shown.
					if (snr == -1) {
						int levelDbm;
						if (cdmaDbm >= -75) {
							levelDbm = SIGNAL_STRENGTH_GREAT;
						} else if (cdmaDbm >= -82) {
							levelDbm = SIGNAL_STRENGTH_GOOD;
						} else if (cdmaDbm >= -90) {
							levelDbm = SIGNAL_STRENGTH_MODERATE;
						} else if (cdmaDbm >= -95) {
							levelDbm = SIGNAL_STRENGTH_POOR;
						} else if (cdmaDbm >= -100) {
							levelDbm = SIGNAL_STRENGTH_NONE;
						} else {
							levelDbm = SIGNAL_STRENGTH_NONE;
						}

						int levelEcio;
						if (cdmaEcio >= -90) {
							levelEcio = SIGNAL_STRENGTH_GREAT;
						} else if (cdmaEcio >= -100) {
							levelEcio = SIGNAL_STRENGTH_GOOD;
						} else if (cdmaEcio >= -115) {
							levelEcio = SIGNAL_STRENGTH_MODERATE;
						} else if (cdmaEcio >= -130) {
							levelEcio = SIGNAL_STRENGTH_POOR;
						} else if (cdmaEcio >= -150) {
							levelEcio = SIGNAL_STRENGTH_NONE;
						} else {
							levelEcio = SIGNAL_STRENGTH_NONE;
						}

						level = (levelDbm < levelEcio) ? levelDbm : levelEcio;
					} else {
						// Here values below the last threshold map to 99 rather than NONE, and the
						// smaller level lets the other reading decide, so -110 dBm with SNR 8
						// gives GREAT; if both are out of range the result is 99 and st_ant_none
						// is shown.
						int evdoDbm = signalStrength.getEvdoDbm();
						int evdoSnr = signalStrength.getEvdoSnr();

						int levelEvdoDbm;
						if (evdoDbm >= -65) {
							levelEvdoDbm = SIGNAL_STRENGTH_GREAT;
						} else if (evdoDbm >= -75) {
							levelEvdoDbm = SIGNAL_STRENGTH_GOOD;
						} else if (evdoDbm >= -85) {
							levelEvdoDbm = SIGNAL_STRENGTH_MODERATE;
						} else if (evdoDbm >= -95) {
							levelEvdoDbm = SIGNAL_STRENGTH_POOR;
						} else if (evdoDbm >= -105) {
							levelEvdoDbm = SIGNAL_STRENGTH_NONE;
						} else {
							levelEvdoDbm = SIGNAL_STRENGTH_UNKNOWN;
						}

						int levelEvdoSnr;
						if (evdoSnr >= 7) {
							levelEvdoSnr = SIGNAL_STRENGTH_GREAT;
						} else if (evdoSnr >= 6) {
							levelEvdoSnr = SIGNAL_STRENGTH_GOOD;
						} else if (evdoSnr >= 5) {
							levelEvdoSnr = SIGNAL_STRENGTH_MODERATE;
						} else if (evdoSnr >= 3) {
							levelEvdoSnr = SIGNAL_STRENGTH_POOR;
						} else if (evdoSnr >= 1) {
							levelEvdoSnr = SIGNAL_STRENGTH_NONE;
						} else {
							levelEvdoSnr = SIGNAL_STRENGTH_UNKNOWN;
						}

						level = (levelEvdoDbm < levelEvdoSnr) ? levelEvdoDbm: levelEvdoSnr;
					}
				}
				
				// UNKNOWN shows the no-antenna icon; NONE and any unexpected level show the
				// empty-bars icon.
				switch (level) {
				case SIGNAL_STRENGTH_UNKNOWN:
					fragact._iv_mp_signal.setImageResource(R.drawable.st_ant_none);
					break;
				case SIGNAL_STRENGTH_GREAT:
					fragact._iv_mp_signal.setImageResource(R.drawable.st_ant_full);
					break;
				case SIGNAL_STRENGTH_GOOD:
					fragact._iv_mp_signal.setImageResource(R.drawable.st_ant_3);
					break;
				case SIGNAL_STRENGTH_MODERATE:
					fragact._iv_mp_signal.setImageResource(R.drawable.st_ant_2);
					break;
				case SIGNAL_STRENGTH_POOR:
					fragact._iv_mp_signal.setImageResource(R.drawable.st_ant_1);
					break;
				case SIGNAL_STRENGTH_NONE:
				default:
					fragact._iv_mp_signal.setImageResource(R.drawable.st_ant_0);
					break;
				}
					
			}
		}
	}

	/**
	 * Message 0, sent by mRecvMP while charging, runs startBatteryAnim; other message codes are
	 * ignored.
	 */
	private Handler hBatteryAnim = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				startBatteryAnim();
				break;
			}
		}
	};
	
	/**
	 * Decodes the service's UI broadcast: sender, category and command bytes plus a typed payload
	 * in OBJCONTENT. A broadcast without extras, or one where reading them throws, is dropped.
	 */
	private BroadcastReceiver mUIReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Empty defaults, replaced only when the payload type and class match.
			JK_CtlPara.MusicTypeFile mtf = new JK_CtlPara.MusicTypeFile();
			JK_CtlPara.TOCInfo toc = new JK_CtlPara.TOCInfo();
			
			Bundle bundle = intent.getExtras();
			if (bundle == null) {
				return;
			}
			byte addr;
			byte cat;
			byte cmd;
			byte objtype;
			Object obj;
			try {
				addr = bundle.getByte("SNDID");
				cat = bundle.getByte("CATID");
				cmd = bundle.getByte("CMDID");
				objtype = bundle.getByte("OBJTYPE");
				
				obj = bundle.get("OBJCONTENT");
			} catch (RuntimeException e) {
				return;
			}
			
			// OBJTYPE selects how OBJCONTENT is read: 6 and 7 replace the default holders when the
			// class matches, and other types are checked again in the switch below.
			if (objtype == 2) {// int array
				try {
					int[] int_array = (int[]) obj;
				} catch (Exception e) {
					System.out.println("Class Cast Exception Error: BroadcastReceiver {int_array = (int[]) obj;}" + e);
				}
			} else if (objtype == 6) {// file link info
				if (obj instanceof JK_CtlPara.MusicTypeFile) {
					mtf = (JK_CtlPara.MusicTypeFile) obj;
				}
			} else if (objtype == 7) {// TOC info
				if (obj instanceof JK_CtlPara.TOCInfo) {
					toc = (JK_CtlPara.TOCInfo) obj;
				}
			}
	
			// Dispatches on the sender byte, then on category and command; combinations not listed
			// are ignored.
			switch (addr) {
			case -95:// OpenLink connection state
				// The first byte of a non-empty byte-array payload gives the state: -76 shows
				// OpenLink on along with the TP and autoswitch icons, and -63 or -60 shows it off
				// and hides them; other values change nothing.
				if (cat == -95 && cmd == -95 && objtype == 4
						&& obj instanceof byte[] && ((byte[]) obj).length > 0) {
					switch (((byte[]) obj)[0]) {
					case -76:
						CurrentOP = OPStatus.ON;
						_iv_mp_openlink.setImageResource(R.drawable.st_openlink_on);
						_iv_mp_tp.setVisibility(View.VISIBLE);
						_iv_mp_autoswitch.setVisibility(View.VISIBLE);
						break;
					case -63:
					case -60:
						CurrentOP = OPStatus.OFF;
						_iv_mp_openlink.setImageResource(R.drawable.st_openlink_off);
						_iv_mp_tp.setVisibility(View.INVISIBLE);
						_iv_mp_autoswitch.setVisibility(View.INVISIBLE);
						break;
					}
				}
				break;
			case 22:// RDS settings
				if (cat == -116) {
					SharedPreferences prefer = getActivity().getSharedPreferences("Preference", getActivity().MODE_PRIVATE);
					SharedPreferences.Editor editor = prefer.edit();	
					switch (cmd) {
					// Payload must be a non-empty int array, where 1 is on, 0 off and 2 flash.
					// Setting the repeat count to 0 lets a running blink end after its current
					// cycle. Any other value keeps the current state, which is still saved.
					case 4:// TP setting
						if (!(obj instanceof int[]) || ((int[]) obj).length < 1) {
							break;
						}
						int tp_value = ((int[]) obj)[0];
						if (tp_value == 1) {// ON
							CurrentTP = TP.ON;
							tp_anim.setRepeatCount(0);
							_iv_mp_tp.setImageResource(R.drawable.st_tp_on);
						} else if (tp_value == 0) {// OFF
							CurrentTP = TP.OFF;
							tp_anim.setRepeatCount(0);
							_iv_mp_tp.setImageResource(R.drawable.st_tp_off);
						} else if (tp_value == 2) {// Flash
							CurrentTP = TP.FLASH;
							_iv_mp_tp.setImageResource(R.drawable.st_tp_on);
							_iv_mp_tp.startAnimation(tp_anim);
							tp_anim.setRepeatCount(Animation.INFINITE);
						}
						
						editor.putInt("CurrentTPStatus", CurrentTP.ordinal());
						editor.commit();
						break;
					// The first payload byte is looked up in the table below and shown as a toast;
					// codes not listed, including negative bytes, show an empty toast.
					case 5:// TP display, PTY code
						if (!(obj instanceof byte[]) || ((byte[]) obj).length < 1) {
							break;
						}
						String str_TPMessage = "";
						switch (((byte[]) obj)[0])
						{
						case 0:	str_TPMessage = "NO PTY";break;
						case 1:	str_TPMessage = "NEWS";break;
						case 2:	str_TPMessage = "AFFAIRS";break;
						case 3:	str_TPMessage = "INFO";break;
						case 4:	str_TPMessage = "SPORT";break;
						case 5:	str_TPMessage = "EDUCATE";break;
						case 6:	str_TPMessage = "DRAMA";break;
						case 7:	str_TPMessage = "CULTURE";break;
						case 8:	str_TPMessage = "SCIENCE";break;
						case 9:	str_TPMessage = "VARIED";break;
						case 10:	str_TPMessage = "POP M";break;
						case 11:	str_TPMessage = "ROCK M";break;
						case 12:	str_TPMessage = "EASY M";break;
						case 13:	str_TPMessage = "LIGHT M";break;
						case 14:	str_TPMessage = "CLASSICS";break;
						case 15:	str_TPMessage = "OTHER M";break;
						case 16:	str_TPMessage = "WEATHER";break;
						case 17:	str_TPMessage = "FINANCE";break;
						case 18:	str_TPMessage = "CHILDREN";break;
						case 19:	str_TPMessage = "SOCIAL";break;
						case 20:	str_TPMessage = "RELIGION";break;
						case 21:	str_TPMessage = "PHONE IN";break;
						case 22:	str_TPMessage = "TRAVEL";break;
						case 23:	str_TPMessage = "LEISURE";break;
						case 24:	str_TPMessage = "JAZZ";break;
						case 25:	str_TPMessage = "COUNTRY";break;
						case 26:	str_TPMessage = "NATION M";break;
						case 27:	str_TPMessage = "OLDIES";break;
						case 28:	str_TPMessage = "FOLK M";break;
						case 29:	str_TPMessage = "DOCUMENT";break;
						case 30:	str_TPMessage = "TEST";break;
						case 31:	str_TPMessage = "ALARM";break;
						case 48:	str_TPMessage = "ANALOG";break;
						case 49:	str_TPMessage = "HD RADIO";break;
						case 50:	str_TPMessage = "NEWS";break;
						case 51:	str_TPMessage = "INFORM";break;
						case 52:	str_TPMessage = "SPORTS";break;
						case 53:	str_TPMessage = "TALK";break;
						case 54:	str_TPMessage = "ROCK";break;
						case 55:	str_TPMessage = "CLS ROCK";break;
						case 56:	str_TPMessage = "ADLT HIT";break;
						case 57:	str_TPMessage = "SOFT RCK";break;
						case 58:	str_TPMessage = "TOP 40";break;
						case 59:	str_TPMessage = "COUNTRY";break;
						case 60:	str_TPMessage = "OLDIES";break;
						case 61:	str_TPMessage = "EASY LIS";break;
						case 62:	str_TPMessage = "NOSTALGA";break;
						case 63:	str_TPMessage = "JAZZ";break;
						case 64:	str_TPMessage = "CLASSICL";break;
						case 65:	str_TPMessage = "R&B";break;
						case 66:	str_TPMessage = "SOFT R&B";break;
						case 67:	str_TPMessage = "LANGUAGE";break;
						case 68:	str_TPMessage = "REL MUSIC";break;
						case 69:	str_TPMessage = "REL TALK";break;
						case 70:	str_TPMessage = "PERSNLTY";break;
						case 71:	str_TPMessage = "PUBLIC";break;
						case 72:	str_TPMessage = "COLLEGE";break;
						case 73:	str_TPMessage = "WEATHER";break;
						case 74:	str_TPMessage = "TEST";break;
						case 75:	str_TPMessage = "ALERT";break;
						case 76:	str_TPMessage = "TRAFFIC";break;
						case 77:	str_TPMessage = "READING";break;
						case 78:	str_TPMessage = "CLASSICAL";break;
						case 79:	str_TPMessage = "CLASSICAL";break;
						case 96:	str_TPMessage = "NO PTY";break;
						case 97:	str_TPMessage = "NEWS";break;
						case 98:	str_TPMessage = "INFOM";break;
						case 99:	str_TPMessage = "SPORTS";break;
						case 100:	str_TPMessage = "TALK";break;
						case 101:	str_TPMessage = "ROCK";break;
						case 102:	str_TPMessage = "CLS ROCK ";break;
						case 103:	str_TPMessage = "ADLT HIT";break;
						case 104:	str_TPMessage = "SOFT RCK";break;
						case 105:	str_TPMessage = "TOP 40";break;
						case 106:	str_TPMessage = "COUNTRY";break;
						case 107:	str_TPMessage = "OLDIES";break;
						case 108:	str_TPMessage = "SOFT";break;
						case 109:	str_TPMessage = "NOSTALGA";break;
						case 110:str_TPMessage = "JAZZ";break;
						case 111:str_TPMessage = "CLASSICL";break;
						case 112:str_TPMessage = "R&B";break;
						case 113:str_TPMessage = "SOFT R&B";break;
						case 114:str_TPMessage = "LANGUAGE";break;
						case 115:str_TPMessage = "REL MUSIC";break;
						case 116:str_TPMessage = "REL TALK ";break;
						case 117:str_TPMessage = "PERSONLTY";break;
						case 118:str_TPMessage = "PUBLIC";break;
						case 119:str_TPMessage = "COLLEGE";break;
						case 120:str_TPMessage = "HABL ESP";break;
						case 121:str_TPMessage = "MUSC ESP";break;
						case 122:str_TPMessage = "HIP HOP";break;
						case 123:str_TPMessage = "NO PTY";break;
						case 124:str_TPMessage = "NO PTY";break;
						case 125:str_TPMessage = "WEATHER";break;
						case 126:str_TPMessage = "NO PTY";break;
						case 127:str_TPMessage = "ALERT!";break;	
						}
						
						Toast.makeText(getActivity(), str_TPMessage, Toast.LENGTH_SHORT).show();
					
						break;
					// Only the third element carries the state: 0 is off, 1 is on, and other
					// values keep the current state, which is still written back.
					case 6:// autoswitch setting
						if (!(obj instanceof int[]) || ((int[]) obj).length < 3) {
							break;
						}
						int[] int_array = (int[]) obj;
						if (int_array[2] == 0) {
							CurrentRadioTimer = RadioTimer.OFF;
							_iv_mp_autoswitch.setImageResource(R.drawable.st_autoswitch_off);
						} else if (int_array[2] == 1) {
							CurrentRadioTimer = RadioTimer.ON;
							_iv_mp_autoswitch.setImageResource(R.drawable.st_autoswitch_on);
						}
						
						editor.putInt("CurrentAutoSwitchStatus", CurrentRadioTimer.ordinal());
						editor.commit();
						break;
					}
					
				}				
				
				break;
			case 80:
				if (cat == 91) {
					switch (cmd) {
					// Needs a TOC payload (objtype 7) with at least ten track entries. Index 7
					// holds the TP state and index 9 the autoswitch state, with the same 0, 1 and
					// 2 meanings as the RDS commands; both are then persisted.
					case 18:// TOC info carries TP and autoswitch state
						int[] int_array = toc.track;
						if (int_array == null || int_array.length < 10) {
							break;
						}
						if (int_array[7] == 0) {
							CurrentTP = TP.OFF;
							_iv_mp_tp.setImageResource(R.drawable.st_tp_off);
						} else if (int_array[7] == 1) {
							CurrentTP = TP.ON;
							_iv_mp_tp.setImageResource(R.drawable.st_tp_on);
						} else if (int_array[7] == 2) {
							CurrentTP = TP.FLASH;
							_iv_mp_tp.setImageResource(R.drawable.st_tp_on);
							_iv_mp_tp.startAnimation(tp_anim);
						}
						if (int_array[9] == 0) {
							CurrentRadioTimer = RadioTimer.OFF;
							_iv_mp_autoswitch.setImageResource(R.drawable.st_autoswitch_off);
						} else if (int_array[9] == 1) {
							CurrentRadioTimer = RadioTimer.ON;
							_iv_mp_autoswitch.setImageResource(R.drawable.st_autoswitch_on);
						}
						SharedPreferences prefer = getActivity().getSharedPreferences("Preference", getActivity().MODE_PRIVATE);
						SharedPreferences.Editor editor = prefer.edit();
						editor.putInt("CurrentAutoSwitchStatus", CurrentRadioTimer.ordinal());
						editor.putInt("CurrentTPStatus", CurrentTP.ordinal());
						editor.commit();
						break;
					}
				}
				break;
			}
	
			// Clears the file-link holder and the extras once dispatch is done.
			if( mtf != null ){
				mtf.clear();
			}
			bundle.clear();

		}
	};
	/**
	 * Runs after a failed connect while an attempt is active. If the device's cached UUIDs already
	 * include TCC_UUID, the device is sent to the service once more, and a second failure clears
	 * the attempt and tells the user. Otherwise an SDP fetch is started and a one-shot receiver
	 * waits for the UUID result.
	 */
	private void queryDeviceService(){
		ParcelUuid[] uuids = servicesFromDevice(btDevice);
		if( isServiceAvailable(uuids) ){
			JK_Log.GeneralLog_v("queryDeviceService()", "service uuid available", false);
			if(!bBTConnectFailed){
				bBTConnectFailed = true;
				// start it again
				sendDevice2Service(btDevice);		
			}else{
				JK_Log.GeneralLog_v("queryDeviceService()", "BT connect failed", false);
				bBTConnectFailed = false;
				bConnectOpenLink = false;
				Toast.makeText(getActivity(),"Fail to connect to car receiver. Please turn off bluetooth or reboot car receiver.", Toast.LENGTH_LONG).show();
			}
		}
		else {
			// Any earlier UUID receiver is dropped first, so at most one waits for a result.
			startFetch(btDevice);
			if (mReceiver != null) {
				getActivity().unregisterReceiver(mReceiver);
			}
			mReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {					
					String action = intent.getAction();
					// Both action strings are registered and handled the same way; the receiver
					// unregisters itself after the first result, whatever it contains.
					if ("android.bleutooth.device.action.UUID".equals(action)|| "android.bluetooth.device.action.UUID".equals(action)) {
						Parcelable[] uuidExtra = intent.getParcelableArrayExtra("android.bluetooth.device.extra.UUID");
						if(isServiceAvailable(uuidExtra)){
							sendDevice2Service(btDevice);
						}else{
							bConnectOpenLink = false;
							Toast.makeText(getActivity(),"Your car receiver does not support this feature. Please connect using car receiver.", Toast.LENGTH_LONG).show();
						}
						getActivity().unregisterReceiver(mReceiver);
						mReceiver = null;
					}

				}
			};
			IntentFilter filter = new IntentFilter("android.bleutooth.device.action.UUID");
			filter.addAction("android.bluetooth.device.action.UUID");
			getActivity().registerReceiver(mReceiver, filter);
		}
	}
		
	/**
	 * Calls getUuids by reflection; any failure, including a null device, is printed and yields
	 * null, which isServiceAvailable treats as no match, so the caller falls back to an SDP fetch.
	 */
	private ParcelUuid[] servicesFromDevice(BluetoothDevice device) {
		ParcelUuid[] uuids = null;
		try {
			Class<?> cl = Class.forName("android.bluetooth.BluetoothDevice");
			Class<?>[] par = {};
			Method method = cl.getMethod("getUuids", par);
			Object[] args = {};
			uuids = (ParcelUuid[]) method.invoke(device, args);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return uuids;
	}

	/**
	 * Linear search for TCC_UUID; null input or no match gives false.
	 */
	private boolean isServiceAvailable(ParcelUuid[] uuids) {
		if (uuids != null) {
			for (int i = 0; i < uuids.length; i++) {
				if (uuids[i].getUuid().toString().contentEquals(TCC_UUID)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Overload for the UUID extra of the fetch broadcast, comparing the text form of each element
	 * with TCC_UUID.
	 */
	private boolean isServiceAvailable(Parcelable[] uuids) {
		if (uuids != null) {
			for (int i = 0; i < uuids.length; i++) {
				if (uuids[i].toString().contentEquals(TCC_UUID)) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Hands the device to the service through the "ConnectBTDevice" broadcast; no result is
	 * awaited here.
	 */
	private void sendDevice2Service(BluetoothDevice device){
		Intent intent = new Intent();
		intent.setAction("ConnectBTDevice");
		intent.putExtra("BTDevice", device);
		getActivity().sendBroadcast(intent);
	}
	
	/**
	 * Starts an SDP UUID fetch by reflection; every lookup or call failure is swallowed, in which
	 * case the UUID receiver may never fire.
	 */
	private void startFetch(BluetoothDevice device){		
		Class cl = null;
		try {
			cl = Class.forName("android.bluetooth.BluetoothDevice");
		} catch (ClassNotFoundException e) {
		}

		if (cl != null) {
			Class[] param = {};
			Method method = null;
			try {
				method = cl.getMethod("fetchUuidsWithSdp", param);
			} catch (NoSuchMethodException e) {
			}

			if (method != null) {
				Object[] args = {};
				try {
					method.invoke(device, args);
				} catch (Exception e) {
				}
			}
		}
	}
	
	/**
	 * Picks the charging animation for the current level and starts it. At 100 it stops any
	 * animation and shows the static full icon; below 20, including 0 to 9, the 10 animation is
	 * used, and 45 picks anim_battery_40.
	 */
	private void startBatteryAnim(){
		if(_iBatteryLevel == 100){
			if(_anim != null) _anim.stop();
			_iv_mp_battery.setBackgroundResource(R.drawable.battery_100);
		}else {
			if (_iBatteryLevel >= 80 && _iBatteryLevel < 100) {
				_iv_mp_battery.setBackgroundResource(R.anim.anim_battery_80);
			}else if (_iBatteryLevel >= 60 && _iBatteryLevel < 80) {
				_iv_mp_battery.setBackgroundResource(R.anim.anim_battery_60);
			}else if (_iBatteryLevel >= 40 && _iBatteryLevel < 60) {
				_iv_mp_battery.setBackgroundResource(R.anim.anim_battery_40);
			}else if (_iBatteryLevel >= 20 && _iBatteryLevel < 40) {
				_iv_mp_battery.setBackgroundResource(R.anim.anim_battery_20);
			}else if (_iBatteryLevel < 20) {
				_iv_mp_battery.setBackgroundResource(R.anim.anim_battery_10);
			}			
			
			// The previous drawable is stopped before being replaced; the background must be an
			// animation-list for this cast to succeed.
			if (_anim != null)_anim.stop();
			_anim = ((AnimationDrawable) _iv_mp_battery.getBackground());
			
			// Starting is posted to the view's queue so it runs after the new background is in
			// place, and is skipped if the animation is already running.
			_iv_mp_battery.post(new Runnable() {
				
				@Override
				public void run() {
					if(!_anim.isRunning()) _anim.start();
				}
			});
		}
	}
	
	/**
	 * Continues requestConnect: 992 is the enable-Bluetooth result and REQ_CONNECT_DEVICE the
	 * device-list result.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		switch (requestCode) {
    	case REQ_CONNECT_DEVICE:
    		bConnectBTDevice = false;
    		
    		// A chosen device starts an attempt only if none is running, and the list must report
    		// a valid MAC address. bConnectOpenLink is set after sending, so later failure
    		// broadcasts are acted on.
    		if(resultCode == Activity.RESULT_OK && !bConnectOpenLink){
    			if(!data.getExtras().getBoolean(JK_BTDeviceList.VALID_MAC_ADDRESS)){
    				Toast.makeText(getActivity(),"Invalid MAC address!",Toast.LENGTH_LONG).show();
    				break;
    			}
    			
    			String address = data.getExtras().
        				getString(JK_BTDeviceList.EXTRA_DEVICE_ADDRESS);
    			BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    			btDevice = adapter.getRemoteDevice(address);    			
    			sendDevice2Service(btDevice);
    			bConnectOpenLink = true;
    		}
    		
			break;
		case 992:
			// Cancelled leaves Bluetooth shown as off; otherwise the device list opens only when
			// the enable request came from requestConnect.
			if (resultCode == Activity.RESULT_CANCELED) {
				_iv_mp_bt.setImageResource(R.drawable.st_bt_off);
			}else {
				_iv_mp_bt.setImageResource(R.drawable.st_bt_on);
				
				if(bConnectBTDevice){
					Toast.makeText(getActivity(), "Scan for paired device", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(getActivity(), JK_BTDeviceList.class);
		    		startActivityForResult(intent, REQ_CONNECT_DEVICE);
				}
			}
			break;
		}
	}
	
	/**
	 * Public entry point for a user-started connect. It refuses during a socket failure or a
	 * running attempt; otherwise it marks the request and either asks to enable Bluetooth (request
	 * 992) or opens the paired-device list directly.
	 */
	public void requestConnect(){
		if (bBTSocketFailed) {
			Toast.makeText(getActivity(), "Bluetooth socket failed. Please turn off bluetooth or reboot mobile device.", Toast.LENGTH_LONG).show();
		} else {
			if (bConnectOpenLink) {
				/*
				 * 叫出tips，在車機連線中
				 */
				Toast.makeText(getActivity(), "Connecting to car receiver, please wait.", Toast.LENGTH_LONG).show();
			} else {
				// BT already on?
				boolean makeAlert = false;

				bConnectBTDevice = true;
				BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

				// Assumes the device has a Bluetooth adapter.
				if (!adapter.isEnabled()) {
					makeAlert = true;
				}

				if (makeAlert) {
					Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
					startActivityForResult(enableBtIntent, 992);
				} else {
					Intent intent = new Intent(getActivity(),JK_BTDeviceList.class);
					startActivityForResult(intent, REQ_CONNECT_DEVICE);
				}
			}
		}
	}
	
	/**
	 * Must be implemented by the host activity; onFBIFBoundServiceConnected casts the attached
	 * activity to this interface.
	 */
	public interface FBIFBoundServiceIsBindListener {
		public FBIFBoundService returnFBIFBoundService();
		public boolean FBIFBoundServiceIsBind();
	}
	
	/**
	 * Called once the host has bound the service; sets the flag that lets onResume refresh the
	 * OpenLink and TP icons.
	 */
	public void onFBIFBoundServiceConnected() {
        isFBIFBound = true;
        FBIFboundservice = ((FBIFBoundServiceIsBindListener) activity).returnFBIFBoundService();
    }

    /**
     * Clears the bound state so onResume skips that refresh.
     */
    public void onFBIFServiceDisconnected() {
        isFBIFBound = false;
        FBIFboundservice = null;
    }

	/**
	 * Clears the static stop flag that onStop sets.
	 */
	@Override
	public void onStart() {
		super.onStart();
		_onStop = false;
	}	
	/**
	 * Re-registers the signal listener removed in onStop. When the service is bound, it refreshes
	 * the OpenLink icons and restores a flashing TP from the stored ordinal; ON and OFF TP states
	 * are not redrawn here.
	 */
	@Override
	public void onResume(){
		super.onResume();		
			
		if (MyListener == null) {
			MyListener = new MyPhoneStateListener(this);
		}
		Tel.listen(MyListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
		SharedPreferences prefer = getActivity().getSharedPreferences("Preference", getActivity().MODE_PRIVATE);
		if (isFBIFBound) {
			if (JK_BKService.getOPconnectionStatus()) {
				_iv_mp_openlink.setImageResource(R.drawable.st_openlink_on);
				_iv_mp_tp.setVisibility(View.VISIBLE);
				_iv_mp_autoswitch.setVisibility(View.VISIBLE);	
			} else {
				_iv_mp_openlink.setImageResource(R.drawable.st_openlink_off);
				_iv_mp_tp.setVisibility(View.INVISIBLE);
				_iv_mp_autoswitch.setVisibility(View.INVISIBLE);
			}
			
			if (JK_BKService.getOPconnectionStatus()) {
				CurrentTP = TP.values()[prefer.getInt("CurrentTPStatus", TP.OFF.ordinal())];
			} else {
				CurrentTP = TP.OFF;
			}
			if (CurrentTP == TP.FLASH) {
				_iv_mp_tp.setImageResource(R.drawable.st_tp_on);
				_iv_mp_tp.startAnimation(tp_anim);
				tp_anim.setRepeatCount(Animation.INFINITE);
			}			
		} 
		
		System.gc();
	}	
	
	/**
	 * Lets a flashing TP blink finish its current cycle instead of repeating while paused;
	 * onResume restarts it.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if(_iv_mp_tp != null){
			tp_anim.setRepeatCount(0);
		}
	}
	
	/**
	 * Stops signal updates while the fragment is not visible; onResume registers again.
	 */
	@Override
	public void onStop() {
		super.onStop();
		
		_onStop = true;
		if (Tel != null) {
			Tel.listen(MyListener, PhoneStateListener.LISTEN_NONE);
		}
	}
	
	/**
	 * Unregisters every receiver this fragment registered and stops the signal listener; each
	 * field is nulled so a later pass skips it.
	 */
	@Override
	public void onDestroy(){
		super.onDestroy();
		
		if (mRecvMP != null) {
			getActivity().unregisterReceiver(mRecvMP);
			mRecvMP = null;
		}
		if (mUIReceiver != null) {
			getActivity().unregisterReceiver(mUIReceiver);
			mUIReceiver = null;
		}
		if (mReceiver != null) {
			getActivity().unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		if (Tel != null) {
			Tel.listen(MyListener, PhoneStateListener.LISTEN_NONE);
			Tel = null;
		}
		if (MyListener != null) {
			MyListener = null;
		}
		System.gc();
	}
}
