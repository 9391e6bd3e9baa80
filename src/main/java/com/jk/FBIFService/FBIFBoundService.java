/*
 * Mirrors the state of an external head unit inside a bound Android service so that in-process
 * clients can read it through plain getters. Byte-coded messages arrive on the UI broadcast. Each
 * is first forwarded unchanged as a local broadcast, then decoded by sender category, category,
 * command and payload type. The decoded values become the current source, song text, tuner
 * frequency and station, play, mute, repeat and shuffle state, and a table of available sources. A
 * second receiver tracks battery, Bluetooth, A2DP and local-player metadata, and a bound
 * music-player service supplies local playback flags. The service stops itself 20 seconds after
 * its last client unbinds unless a bind, rebind or start cancels the pending stop.
 */
package com.jk.FBIFService;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.jk.audioPlayer.JK_AudioPlayerUtils;
import com.jk.audioPlayer.JK_Media_Infos;
import com.jk.global.Constants;
import com.jk.musicplayer.IMusicService;
import com.jk.musicplayer.MusicUtil;
import com.jk.openlink.controller.JK_BKService;
import com.jk.openlink.controller.JK_CtlPara;
import com.jk.openlink.controller.JK_Log;
import com.jk.openlink.remotectlui.AvailableSourceListClass;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FBIFBoundService extends Service {
	/**
	 * The single binder returned by every onBind; clients cast it to MyLocalBinder and call
	 * getService, which relies on the client running in this process.
	 */
	private final IBinder myBinder = new MyLocalBinder();
	/**
	 * Created when the service is constructed and used only to post and cancel delayedShutdown, so
	 * the shutdown runnable runs on the thread that created the service.
	 */
	private final Handler handler = new Handler();

	/**
	 * Context used for preferences, LocalBroadcastManager and binding; it is the service itself,
	 * so it is valid for the whole service lifetime.
	 */
	private Context _context = this;

	/**
	 * Battery level as a 0-100 percentage, with charging and unknown flags, all rewritten on every
	 * ACTION_BATTERY_CHANGED broadcast.
	 */
	private int _iBatteryLevel = 0;
	private boolean _bBatteryCharging = false;
	private boolean _bBatteryUnknown = false;

	/**
	 * Seeded from JK_BKService in onCreate, then updated by the 0xA1 connection messages; exposed
	 * through isOpenLinkConnectStatus.
	 */
	private boolean OPconnection = false;
	/**
	 * Set from source-list entries whose category is 4; getSourceName uses it to choose the suffix
	 * letters or digits for the rear-port source names.
	 */
	private boolean front_exist = false;

	/**
	 * Text reported by the head unit; "No Name" style placeholders replace null payloads in some
	 * paths, and clearText resets all of them to empty strings.
	 */
	private String str_SongTitle = "";
	private String str_Artist = "";
	private String str_Albumn = "";
	private String str_FrequencyNum = "";
	private String str_Station = "";
	private String str_Station_sub = "";

	/**
	 * Tags read from the local music file by update_MediaInfos; kept apart from the head-unit text
	 * above and null until the first update.
	 */
	private String _str_media_title;
	private String _str_media_artist;
	private String _str_media_album;

	/**
	 * Written from head-unit messages and from music-service queries; whichever path runs last
	 * wins.
	 */
	private Constants.Playing playing_status = Constants.Playing.STOP;
	private Constants.Mute mute_status = Constants.Mute.MUTEOFF;

	/**
	 * A2DP starts from AudioManager in onCreate and then follows the "Status A2DP" broadcast; HF
	 * and BT follow their own broadcasts.
	 */
	Constants.A2DPStatus CurrentA2DP = Constants.A2DPStatus.OFF;
	Constants.HFStatus CurrentHF = Constants.HFStatus.OFF;
	Constants.BTStatus CurrentBT = Constants.BTStatus.OFF;
	Constants.OPStatus CurrentOP = Constants.OPStatus.OFF;
	Constants.TP CurrentTP = Constants.TP.OFF;
	Constants.RadioTimer CurrentRadioTimer = Constants.RadioTimer.OFF;
	/**
	 * Remote_* hold repeat/shuffle for disc, USB and SD style sources as reported by the head
	 * unit, while Media_* below hold them for Bluetooth audio sources, either from the local
	 * player or from head-unit codes.
	 */
	Constants.Repeat Remote_Repeat = Constants.Repeat.OFF;
	Constants.Shuffle Remote_Shuffle = Constants.Shuffle.OFF;

	Constants.Repeat Media_Repeat = Constants.Repeat.OFF;
	Constants.Shuffle Media_Shuffle = Constants.Shuffle.OFF;

	/**
	 * Armed by connection byte 0xB8 and consumed when the last entry of a source-list update
	 * arrives, so the local media tags are refreshed once after a fresh connection.
	 */
	private boolean _b_openlink_first_connected;
	public final static String STATUS_MUTE = "Mute Volume";
	public final static String PREV_STATUS_MUTE = "Previous Mute Volume";
	public final static String STATUS_SOURCE = "Current Source";
	public final static String STATUS_PLAYING = "Playing Song";
	public final static String PREV_STATUS_PLAYING = "Previous Playing Song";
	private final static String STATUS_SONGTITLE = "Song Title";
	private final static String STATUS_ARTIST = "Artist";
	private final static String STATUS_ALBUM = "Album";
	private final static String STATUS_TUNERFREQUENCY = "Frequency";
	private final static String STATUS_TUNERSTATIONNAME = "Station Name";

	private final static String STATUS_FRONTEXISTS = "Front exists";
	/**
	 * Action of the local broadcast sent with no extras whenever a connection message changes
	 * OPconnection; listeners must call isOpenLinkConnectStatus to learn the new value.
	 */
	public final static String OPENLINKSTATUS = "OpenLinkStatus";

	/**
	 * Starts as CD audio until the head unit reports a source; many decoding branches and
	 * changeRemoteRepeatRandom interpret incoming codes according to this value.
	 */
	private Constants.SRC_TYPE CurrentSource = Constants.SRC_TYPE.SRC_CDAUDIO;
	/**
	 * Overwritten by element 0 of each source-list message; checkAvailableSources also stops at
	 * the array length, so a reported count above 50 cannot overrun the array there.
	 */
	private int TotalAvailableSourceList = 50;
	/**
	 * Fixed table of 50 source slots indexed by the head unit's entry index; the slots are filled
	 * in onCreate so later code can write fields without null checks.
	 */
	private AvailableSourceListClass[] AvailableSourceList = new AvailableSourceListClass[50];

	/**
	 * Each start cancels any pending delayed stop; START_STICKY asks the system to recreate the
	 * service if its process is killed.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		/** We want this service to continue running until it is explicitly stopped */
		cancelShutdown();
		return START_STICKY;
	}

	/**
	 * Binding also cancels a pending delayed stop, so a client that binds within the 20 second
	 * window keeps the service alive.
	 */
	@Override
	public IBinder onBind(Intent arg0) {
		cancelShutdown();
		return myBinder;
	}

	/**
	 * The order matters: the source table is allocated before receivers are registered, because a
	 * source-list message handled right after registration writes into its slots.
	 */
	@Override
	public void onCreate() {
		super.onCreate();

		
		// Every slot gets an object here; the 48 source-list handler and checkAvailableSources
		// dereference slots directly.
		for (int i = 0; i < 50; i++) {
			AvailableSourceList[i] = new AvailableSourceListClass();
		}

		AudioManager am;
		// Seeds CurrentA2DP from the audio routing at creation time, since the "Status A2DP"
		// broadcast only reports later changes.
		am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		if (am.isBluetoothA2dpOn() == true) {
			CurrentA2DP = Constants.A2DPStatus.ON;
		} else {
			CurrentA2DP = Constants.A2DPStatus.OFF;
		}

		/** Register receivers with corresponding IntentFilters */
		initReceivers();

		/** Bind to the music player service */
		mToken = MusicUtil.bindToService(FBIFBoundService.class.getSimpleName(), _context, osc);

		// TP and radio-timer states are restored from preferences only while the connection is up;
		// otherwise both are forced OFF. The values are stored as enum ordinals, so reordering
		// those enum constants would change the meaning of stored numbers, and a stored ordinal
		// outside values() would throw ArrayIndexOutOfBoundsException.
		OPconnection = JK_BKService.getOPconnectionStatus();
		// The "Preference" file in private mode holds TP, radio timer, current source and the "AOA
		// Support Version" key; headset settings live in the default shared preferences instead.
		SharedPreferences prefer = getSharedPreferences("Preference", 0);
		if (OPconnection == true) {
			CurrentRadioTimer = Constants.RadioTimer.values()[prefer.getInt("CurrentAutoSwitchStatus",Constants.RadioTimer.OFF.ordinal())];
			CurrentTP = Constants.TP.values()[prefer.getInt("CurrentTPStatus",Constants.TP.OFF.ordinal())];
		} else {
			CurrentRadioTimer = Constants.RadioTimer.OFF;
			CurrentTP = Constants.TP.OFF;

		}

	}

	/**
	 * Registers two receivers; both run on the main thread because no handler is given, so all the
	 * state fields are written from that one thread.
	 */
	private void initReceivers() {
		IntentFilter filter = new IntentFilter("android.jvc.UI");
		// Only senders holding BROADCAST_PERMISSION can deliver head-unit messages to mUIReceiver.
		registerReceiver(mUIReceiver, filter, Constants.BROADCAST_PERMISSION, null);

		// mRecvMP is registered once per action with separate filters; the single
		// unregisterReceiver in onDestroy removes all of these registrations together.
		registerReceiver(mRecvMP, new IntentFilter("action.MPUpdateUI.MediaInfos"));
		registerReceiver(mRecvMP, new IntentFilter("action.MPUpdateUI.MediaBitmap"));

		// Time ticks and battery changes can only be received by a receiver registered at runtime;
		// battery changes are sticky, so the current level is delivered as soon as this
		// registration is made.
		registerReceiver(mRecvMP, new IntentFilter(Intent.ACTION_TIME_TICK));
		registerReceiver(mRecvMP, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		// The connection and remote-UI actions require the same sender permission as the UI
		// receiver; the remaining actions accept any sender.
		registerReceiver(mRecvMP, new IntentFilter("OpenLink"), Constants.BROADCAST_PERMISSION, null);
		registerReceiver(mRecvMP, new IntentFilter("com.jk.openlink.ACTION.startRemoteUI"), Constants.BROADCAST_PERMISSION, null);
		registerReceiver(mRecvMP, new IntentFilter(Intent.ACTION_USER_PRESENT));
		registerReceiver(mRecvMP, new IntentFilter("Status A2DP"));
		registerReceiver(mRecvMP, new IntentFilter("Status HandsFree"));
		registerReceiver(mRecvMP, new IntentFilter("BT_ON"));
		registerReceiver(mRecvMP, new IntentFilter("BT_OFF"));
	}
	
	/**
	 * Syncs local playback state from the music service, but only for Bluetooth audio sources with
	 * the default-headset preference on and the service bound. Because && binds tighter than ||,
	 * the guard reads as "not a Bluetooth source, or preference off, or no service", and any one
	 * of these returns early.
	 */
	private void updateMusicMetaData() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(_context);
		boolean Enabled = sp.getBoolean("Preference_DefaultHeadset", true);
		if ((CurrentSource != Constants.SRC_TYPE.SRC_BT) &&
			(CurrentSource != Constants.SRC_TYPE.SRC_FrontUSB_BT_A2DP) &&
		    (CurrentSource != Constants.SRC_TYPE.SRC_BackUSB1_BT_A2DP) && 
		    (CurrentSource != Constants.SRC_TYPE.SRC_BackUSB2_BT_A2DP) ||
		     !Enabled || 
		     mMusicService == null){
			return;
		}
		
		
		try {
			// Tags are reloaded only when the player reports itself initialised; otherwise the
			// previous _str_media_* values stay.
			if (mMusicService.isInitial()) {
				update_MediaInfos(mMusicService.getMusicPath());
			}
			
			if(mMusicService.isMusicPlaying())
				playing_status = Constants.Playing.PLAY;
			else
				playing_status = Constants.Playing.PAUSE;
			
			// Update Repeat Mode Status 
			String repeat_mode = mMusicService.getLoopFlag();
			String shuffle_mode = mMusicService.getShuffleFlag();
			
			// Maps player flags to changeMediaRepeatRandom codes, repeat first: ("OFF","ON") gives
			// (1,3), so Repeat OFF and Shuffle ON. "ALL" together with "ON" has no branch, so
			// Media_Repeat and Media_Shuffle keep their previous values.
			if (repeat_mode.equals("OFF") && shuffle_mode.equals("OFF"))
				 changeMediaRepeatRandom(1,1);
			else if (repeat_mode.equals("OFF") && shuffle_mode.equals("ON"))
				changeMediaRepeatRandom(1,3);
			else if (repeat_mode.equals("ONE") && shuffle_mode.equals("OFF"))
				changeMediaRepeatRandom(2,1);
			else if (repeat_mode.equals("ONE") && shuffle_mode.equals("ON"))
				changeMediaRepeatRandom(2,3);
			else if (repeat_mode.equals("ALL") && shuffle_mode.equals("OFF"))
				changeMediaRepeatRandom(3,1);
		} catch (RemoteException e) {
			// If the remote player call fails, the state falls back to paused with repeat and
			// shuffle both off.
			playing_status = Constants.Playing.PAUSE;
			changeMediaRepeatRandom(1,1);
		}
	}

	//bluetooth handset is activated...
	private boolean activatedLocalPlayer(){
		 // True only when the default-headset preference (true if unset) is on and A2DP is on; the
		 // 0x5D branch skips head-unit repeat/shuffle while this holds.
		 boolean bHandsetEnabled = PreferenceManager.getDefaultSharedPreferences(_context).getBoolean("Preference_DefaultHeadset", true);			 
		 return (bHandsetEnabled && (CurrentA2DP == Constants.A2DPStatus.ON))?true:false;
	}
	
	/**
	 * Switches CurrentSource and persists its source id under "CurrentSource" only when the new
	 * type differs from pre_src; callers pass CurrentSource as pre_src, so a repeated report
	 * causes no write.
	 */
	private void CheckSourceSelection(int position, Constants.SRC_TYPE src,Constants.SRC_TYPE pre_src) {

		Constants.SRC_TYPE chg_src = src;
		if (chg_src != pre_src) {
			CurrentSource = chg_src;

			SharedPreferences prefer = _context.getSharedPreferences("Preference", 0);
			SharedPreferences.Editor editor = prefer.edit();
			// commit() writes synchronously on the calling main thread, so the stored id is on
			// disk before the receiver returns.
			editor.putInt("CurrentSource", CurrentSource.getSrcId());
			editor.commit();

		}
	}

	/**
	 * Reads tags through JK_AudioPlayerUtils for the given path and stores title, artist and album
	 * for the get_str_media_* getters.
	 */
	private void update_MediaInfos(String mediaPath) {
		JK_Media_Infos _jk_Media_Infos = JK_AudioPlayerUtils.getMediaInfos(_context,mediaPath, false);
		
		String strTitle = _jk_Media_Infos.getTitle();
		String strArtist = _jk_Media_Infos.getArtist();
		String strAlbum = _jk_Media_Infos.getAlbum();
		_jk_Media_Infos.getTrackID();

		_str_media_title = strTitle;
		_str_media_artist = strArtist;
		_str_media_album = strAlbum;
	}

	/**
	 * Each action is checked with an independent if; an intent matches at most one branch, and
	 * several actions are registered but handled by empty branches.
	 */
	private BroadcastReceiver mRecvMP = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("action.MPUpdateUI.MediaInfos")) {
				// The path comes from the extras and is passed on unchecked to
				// JK_AudioPlayerUtils.
				String mediaPath = intent.getExtras().getString("action.MPUpdateUI.MediaInfos.MediaPath");
				update_MediaInfos(mediaPath);
			}
			if (intent.getAction().equals("action.MPUpdateUI.MediaBitmap")) {
			}
			if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
			}
			if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
				// Integer percentage: level 37 with scale 50 gives 3700 / 50 = 74. A missing scale
				// defaults to 1, and with both extras missing the result is 1 * 100 / 1 = 100.
				_iBatteryLevel = (intent.getIntExtra(BatteryManager.EXTRA_LEVEL,1) * 100) / intent.getIntExtra(BatteryManager.EXTRA_SCALE, 1);
				// Only CHARGING sets the charging flag and only UNKNOWN sets the unknown flag;
				// FULL, DISCHARGING and a missing status (-1) clear both.
				switch (intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1)) {
				case BatteryManager.BATTERY_STATUS_UNKNOWN:
					_bBatteryUnknown = true;
					_bBatteryCharging = false;
					break;
				case BatteryManager.BATTERY_STATUS_CHARGING:
					_bBatteryUnknown = false;
					_bBatteryCharging = true;
					break;
				case BatteryManager.BATTERY_STATUS_FULL:
					_bBatteryUnknown = false;
					_bBatteryCharging = false;
					break;
				default:
					_bBatteryUnknown = false;
					_bBatteryCharging = false;
					break;
				}
			}
			if (intent.getAction().equals("OpenLink")){
				boolean b = intent.getExtras().getBoolean("OpenLink_Connected");
			}
			if (intent.getAction().equals("com.jk.openlink.ACTION.startRemoteUI")){
			}
			if(Intent.ACTION_USER_PRESENT.equals(intent.getAction())){
				
				if ( JK_BKService.getOPconnectionStatus() ){
					SharedPreferences sharepreferences = PreferenceManager.getDefaultSharedPreferences(FBIFBoundService.this._context); 
					boolean isPresentRemoteUI = sharepreferences.getBoolean("Preference_Display", true);
				}
				
				
			}
			// A missing extra counts as false, so the status becomes OFF.
			if(intent.getAction().equals("Status A2DP")){
				boolean A2DP  = intent.getBooleanExtra("Status_A2DP",false);
				CurrentA2DP = (A2DP?Constants.A2DPStatus.ON:Constants.A2DPStatus.OFF);
			}
			if(intent.getAction().equals("Status HandsFree")){
				boolean HandsFree  = intent.getBooleanExtra("Status_HandsFree",false);
				CurrentHF = (HandsFree?Constants.HFStatus.ON:Constants.HFStatus.OFF);
			}

			// Bluetooth power state comes only from these two custom actions and is returned by
			// getCurrentBT.
			if(intent.getAction().equals("BT_ON")){
				CurrentBT = Constants.BTStatus.ON;
			}
			if(intent.getAction().equals("BT_OFF")){
				CurrentBT = Constants.BTStatus.OFF;
			}
			
		}
	};

	/**
	 * getService hands out the running instance itself, so clients read its fields through the
	 * getters without any copying.
	 */
	public class MyLocalBinder extends Binder {
		public FBIFBoundService getService() {
			return FBIFBoundService.this;
		}
	}

	/**
	 * Decodes head-unit messages whose extras carry a sender category (SNDID), category (CATID),
	 * command (CMDID), payload type (OBJTYPE) and payload (OBJCONTENT). The payload type tells
	 * which cast is expected: 0x02 int[], 0x04 byte[], 0x05 String, 0x06 MusicTypeFile, 0x07
	 * TOCInfo.
	 */
	private BroadcastReceiver mUIReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			// Starts with empty objects so later reads such as char_begin_pos, play_mode or
			// toc.track have an object to read even when the payload is of another type.
			JK_CtlPara.MusicTypeFile musictypefile = new JK_CtlPara.MusicTypeFile();
			JK_CtlPara.TOCInfo toc = new JK_CtlPara.TOCInfo();
			Bundle bundle = intent.getExtras();
			byte AppCat = bundle.getByte("SNDID");
			byte CatID = bundle.getByte("CATID");
			byte CmdID = bundle.getByte("CMDID");
			byte ObjType = bundle.getByte("OBJTYPE");
			Object obj = bundle.get("OBJCONTENT");
			int[] int_array;
			String temp = null;

			Intent OpenlinkStatusIntent = new Intent(OPENLINKSTATUS);

			// Forwards the whole intent's extras as a local broadcast before decoding, so
			// in-process listeners get every raw message even if decoding below throws.
			Intent fbif_intent = new Intent("android.jvc.service.fbif");
			fbif_intent.putExtras(intent);
			LocalBroadcastManager.getInstance(_context).sendBroadcast(fbif_intent);

			// temp collects the text in the payload: the String itself, MusicTypeFile.MusicS or
			// TOCInfo.time. For int[] payloads it is set to a non-null marker, and a failed cast
			// there is only printed; later branches cast obj again on their own.
			if (ObjType == 0x02) {
				temp = "ara";
				try {
					int_array = (int[]) obj;
				} catch (Exception e) {

					System.out.println("Class Cast Exception Error: BroadcastReceiver {int_array = (int[]) obj;}" + e);
				}
			} else if (ObjType == 0x05) {
				temp = (String) obj;
			} else if (ObjType == 0x06) {
				musictypefile = (JK_CtlPara.MusicTypeFile) obj;
				temp = musictypefile.MusicS;
			} else if (ObjType == 0x07) {
				toc = (JK_CtlPara.TOCInfo) obj;
				temp = toc.time;
			}
			// Four sender categories share the same 0x5B command handling below; the other cases
			// handle connection bytes (0xA1), frequency/TP/timer and station text (0x16),
			// Bluetooth-source messages (0x4C), and status, source and source-list messages
			// (0x50).
			switch (AppCat) {
			case (byte) 0x81:
			case (byte) 0x9C:
			case (byte) 0xBB:
			case 0x57:
				if (CatID == (byte) 0x5B) {
					if(front_exist){	
					}
					switch (CmdID) {
					case (byte) 0x80:
						// Only logs when the text does not start at position 1; the title is still
						// replaced with whatever text arrived.
						if (musictypefile.char_begin_pos > 1) {
							JK_Log.e("JK_CtlPara.req_title_name() Current Song: request pos" + musictypefile.char_begin_pos);
						}
						// A null text sets the placeholder "No Name" rather than keeping the
						// previous title; artist and album below follow the same rule.
						if (temp == null)
							str_SongTitle = "No Name";
						else {
							str_SongTitle = temp;
						}
						
						break;
					case (byte) 0x81:
						if (temp == null)
							str_Artist = "No Name";
						else
							str_Artist = temp;
						break;
					case (byte) 0x91:
						if (temp == null)
							str_Albumn = "No Name";
						else
							str_Albumn = temp;

						break;

					// Play state from MusicTypeFile.play_mode is ignored while an Android
					// audio-only USB source is current. 0x05 and 0x15 mean PLAY; 0x25, -91 and -59
					// mean PAUSE; -123 means PAUSE and also clears all text; any other value
					// leaves playing_status unchanged.
					case (byte) 0x98:
					case 0X07:
						if (CurrentSource != Constants.SRC_TYPE.SRC_FrontUSB_ANDROID_AUDIO_ONLY
								&& CurrentSource != Constants.SRC_TYPE.SRC_BackUSB1_ANDROID_AUDIO_ONLY
								&& CurrentSource != Constants.SRC_TYPE.SRC_BackUSB2_ANDROID_AUDIO_ONLY
								&& CurrentSource != Constants.SRC_TYPE.SRC_FrontUSB_ANDROID_AUDIO_ONLY_Y2015
								&& CurrentSource != Constants.SRC_TYPE.SRC_BackUSB1_ANDROID_AUDIO_ONLY_Y2015
								&& CurrentSource != Constants.SRC_TYPE.SRC_BackUSB2_ANDROID_AUDIO_ONLY_Y2015) {

							if ((musictypefile.play_mode == 0x5)
									|| (musictypefile.play_mode == 0x15)) {
								playing_status = Constants.Playing.PLAY;
							} else if (musictypefile.play_mode == 0x25) {
								playing_status = Constants.Playing.PAUSE;
							} else if (musictypefile.play_mode == -123) {
								playing_status = Constants.Playing.PAUSE;
								clearText();
							} else if (musictypefile.play_mode == -91) {
								playing_status = Constants.Playing.PAUSE;
							} else if (musictypefile.play_mode == -59) {
								playing_status = Constants.Playing.PAUSE;
							}
							
						}

						break;
					// Only int[] payloads are handled, and element 0 picks the action: 0x06 clears
					// text only when the sender category matches the current source family (SRC_SD
					// with sender 0xBB, for example), 0x0A clears it for CD sources, 0x12 always
					// clears it, and 0x00 uses element 3 to refine the current source.
					case 0X03:
						if (ObjType == 0X02) {
							int_array = (int[]) obj;
							if (int_array[0] == 0x06) {
								switch (CurrentSource) {
								case SRC_FrontUSB_MassStorage:
								case SRC_BackUSB1_MassStorage:
								case SRC_BackUSB2_MassStorage:
								case SRC_FrontUSB_SPECIAL:
								case SRC_BackUSB1_SPECIAL:
								case SRC_BackUSB2_SPECIAL:
									if (AppCat == (byte) 0x57)
										clearText();
									break;
								case SRC_FrontUSB_iPodHeadUnit:
								case SRC_FrontUSB_iPodMode:
								case SRC_FrontUSB_iPodAppMode:
									if (AppCat == (byte) 0x9C)
										clearText();
									break;
								case SRC_BackUSB1_iPodHeadUnit:
								case SRC_BackUSB1_iPodMode:
								case SRC_BackUSB1_iPodAppMode:
									if (AppCat == (byte) 0x9C)
										clearText();
									break;
								case SRC_BackUSB2_iPodHeadUnit:
								case SRC_BackUSB2_iPodMode:
								case SRC_BackUSB2_iPodAppMode:
									if (AppCat == (byte) 0x9C)
										clearText();
									break;
								case SRC_CDAUDIO:
								case SRC_CDDATA:
									if (AppCat == (byte) 0x81)
										clearText();

									break;
								case SRC_SD:
									if (AppCat == (byte) 0xBB)
										clearText();

									break;

								default:
									break;
								}

							} else if (int_array[0] == 0x0A) {
								if ((CurrentSource == Constants.SRC_TYPE.SRC_CDAUDIO)
										|| (CurrentSource == Constants.SRC_TYPE.SRC_CDDATA)) {
									clearText();
								}
							} else if (int_array[0] == 0x12) {
								clearText();
							} else if (int_array[0] == 0x00 ){
								// 0x40 selects CD audio only when the sender is 0x81, while 0x41
								// selects CD data from any sender; both act only while a CD type
								// is already current, so they never move away from CD.
								if((int_array[3] == 0x40) &&	((CurrentSource == Constants.SRC_TYPE.SRC_CDAUDIO) || (CurrentSource == Constants.SRC_TYPE.SRC_CDDATA)) && AppCat == (byte) 0x81){
									CurrentSource = Constants.SRC_TYPE.SRC_CDAUDIO;
								}
								if((int_array[3] == 0x41) &&	((CurrentSource == Constants.SRC_TYPE.SRC_CDAUDIO) || (CurrentSource == Constants.SRC_TYPE.SRC_CDDATA))){
									CurrentSource = Constants.SRC_TYPE.SRC_CDDATA;
								}
								// For each USB port, any of its three device variants (HeadUnit,
								// Mode, AppMode) is moved to one variant: 0xCA gives Mode, 0xCB
								// gives HeadUnit and 0xCE gives AppMode. For example, rear port 1
								// HeadUnit with 0xCE becomes rear port 1 AppMode. The port groups
								// do not overlap, so at most one test matches.
								if(int_array[3] == 0xCA)
								{
									if ((CurrentSource == Constants.SRC_TYPE.SRC_FrontUSB_iPodHeadUnit)|| (CurrentSource == Constants.SRC_TYPE.SRC_FrontUSB_iPodMode)|| (CurrentSource == Constants.SRC_TYPE.SRC_FrontUSB_iPodAppMode)){
										CurrentSource = Constants.SRC_TYPE.SRC_FrontUSB_iPodMode;	
									}
									if ((CurrentSource == Constants.SRC_TYPE.SRC_BackUSB1_iPodHeadUnit)|| (CurrentSource == Constants.SRC_TYPE.SRC_BackUSB1_iPodMode)|| (CurrentSource == Constants.SRC_TYPE.SRC_BackUSB1_iPodAppMode)){
										CurrentSource = Constants.SRC_TYPE.SRC_BackUSB1_iPodMode;	
									}
									if ((CurrentSource == Constants.SRC_TYPE.SRC_BackUSB2_iPodHeadUnit)|| (CurrentSource == Constants.SRC_TYPE.SRC_BackUSB2_iPodMode)|| (CurrentSource == Constants.SRC_TYPE.SRC_BackUSB2_iPodAppMode)){
										CurrentSource = Constants.SRC_TYPE.SRC_BackUSB2_iPodMode;	
									}
								}
								if(int_array[3] == 0xCB)
								{
									if ((CurrentSource == Constants.SRC_TYPE.SRC_FrontUSB_iPodHeadUnit)|| (CurrentSource == Constants.SRC_TYPE.SRC_FrontUSB_iPodMode)|| (CurrentSource == Constants.SRC_TYPE.SRC_FrontUSB_iPodAppMode)){
										CurrentSource = Constants.SRC_TYPE.SRC_FrontUSB_iPodHeadUnit;	
									}
									if ((CurrentSource == Constants.SRC_TYPE.SRC_BackUSB1_iPodHeadUnit)|| (CurrentSource == Constants.SRC_TYPE.SRC_BackUSB1_iPodMode)|| (CurrentSource == Constants.SRC_TYPE.SRC_BackUSB1_iPodAppMode)){
										CurrentSource = Constants.SRC_TYPE.SRC_BackUSB1_iPodHeadUnit;	
									}
									if ((CurrentSource == Constants.SRC_TYPE.SRC_BackUSB2_iPodHeadUnit)|| (CurrentSource == Constants.SRC_TYPE.SRC_BackUSB2_iPodMode)|| (CurrentSource == Constants.SRC_TYPE.SRC_BackUSB2_iPodAppMode)){
										CurrentSource = Constants.SRC_TYPE.SRC_BackUSB2_iPodHeadUnit;	
									}	
								}
								if(int_array[3] == 0xCE)
								{
									if ((CurrentSource == Constants.SRC_TYPE.SRC_FrontUSB_iPodHeadUnit)|| (CurrentSource == Constants.SRC_TYPE.SRC_FrontUSB_iPodMode)|| (CurrentSource == Constants.SRC_TYPE.SRC_FrontUSB_iPodAppMode)){
										CurrentSource = Constants.SRC_TYPE.SRC_FrontUSB_iPodAppMode;	
									}
									else if ((CurrentSource == Constants.SRC_TYPE.SRC_BackUSB1_iPodHeadUnit)|| (CurrentSource == Constants.SRC_TYPE.SRC_BackUSB1_iPodMode)|| (CurrentSource == Constants.SRC_TYPE.SRC_BackUSB1_iPodAppMode)){
										CurrentSource = Constants.SRC_TYPE.SRC_BackUSB1_iPodAppMode;
									}
									else if ((CurrentSource == Constants.SRC_TYPE.SRC_BackUSB2_iPodHeadUnit)|| (CurrentSource == Constants.SRC_TYPE.SRC_BackUSB2_iPodMode)|| (CurrentSource == Constants.SRC_TYPE.SRC_BackUSB2_iPodAppMode)){
										CurrentSource = Constants.SRC_TYPE.SRC_BackUSB2_iPodAppMode;
									}
								}
								
							}

						}

						break;

					// Element 0 is the random code and element 1 the repeat code; how they are
					// read depends on CurrentSource inside changeRemoteRepeatRandom.
					case 4:
						if (ObjType == 0x02) {
							int_array = (int[]) obj;
							changeRemoteRepeatRandom(int_array[0], int_array[1]);
						}
						break;

					default:
						break;
					}
				}
				break;

			// OpenLink connection state
			case (byte) 0xA1:
				// Acts only when category and command are both 0xA1 and the payload is a byte
				// array; the first byte decides the action.
				if (CatID == (byte) 0xA1 &&
						CmdID == (byte) 0xA1 &&
						ObjType == 0x04) {
						byte data; 
						byte[] byteraray = (byte[]) obj;
						data = byteraray[0];

						// 0xC1 and 0xC4 mark the link down and 0xB4 marks it up, each followed by
						// the local status broadcast; 0xB8 only arms the one-time media refresh,
						// and any other byte is ignored.
						switch (data) {
							case (byte) 0xC1:
								OPconnection = false;
								
								LocalBroadcastManager.getInstance(_context).sendBroadcast(OpenlinkStatusIntent);
								break;
								
								
							case (byte) 0xB4:
								OPconnection = true;
								LocalBroadcastManager.getInstance(_context).sendBroadcast(OpenlinkStatusIntent);

								break;

							case (byte) 0xB8:
								
								_b_openlink_first_connected = true;
								break;
								
							case (byte) 0xC4:
								OPconnection = false;
								
								LocalBroadcastManager.getInstance(_context).sendBroadcast(OpenlinkStatusIntent);
								break;									
								
							default:
								break;
							}
				}
				break;
			case 0x16:
				if (CatID == (byte) 0x8C) {
					// The editor is opened for every 0x8C command but committed only in cases 4
					// and 6.
					SharedPreferences prefer = getSharedPreferences("Preference", 0);
					SharedPreferences.Editor editor = prefer.edit();
					switch (CmdID) {
					// Frequency text is built from element 0 (format), element 2 (whole part) and
					// element 3 (fraction). With formats 2, 4 and 9 there is a point, and a
					// fraction below 10 gets a leading zero: [2,x,98,5] gives "98.05". With
					// formats 1, 3, 7 and 8 the digits are joined: [1,x,5,30] gives "530" and
					// [1,x,10,5] gives "1005". Format 5 and unknown formats keep the old text.
					case 1:
						int_array = (int[]) obj;
						String lastFrequency = str_FrequencyNum;
						
						if (int_array[0] == 0x2 || int_array[0] == 0x4) {
							if (int_array[3] >= 10) {
								str_FrequencyNum = Integer.toString(int_array[2])
										+ "."+ Integer.toString(int_array[3]);
							} else {
								str_FrequencyNum = Integer.toString(int_array[2])+ ".0"+ Integer.toString(int_array[3]);
							}
							
						}

						else if (int_array[0] == 0x1 || int_array[0] == 0x3) {
							if (int_array[3] >= 10) {
								str_FrequencyNum = Integer.toString(int_array[2])+ Integer.toString(int_array[3]);
							} else {
								str_FrequencyNum = Integer.toString(int_array[2])+ "0"+ Integer.toString(int_array[3]);
							}
						} else if (int_array[0] == 0x5) {

						}

						else if (int_array[0] == 0x7 || int_array[0] == 0x8) {
							if (int_array[3] >= 10) {
								str_FrequencyNum = Integer.toString(int_array[2])+ Integer.toString(int_array[3]);
							} else {
								str_FrequencyNum = Integer.toString(int_array[2])+ "0"+ Integer.toString(int_array[3]);
							}
						}

						else if (int_array[0] == 0x9) {
							if (int_array[3] >= 10) {
								str_FrequencyNum = Integer.toString(int_array[2])+ "."+ Integer.toString(int_array[3]);
							} else {
								str_FrequencyNum = Integer.toString(int_array[2])+ ".0"+ Integer.toString(int_array[3]);
							}
						}
						
						// For HD tuner sources, element 1 above zero becomes a prefix such as "HD2
						// " that is later put in front of the station name; zero clears the
						// prefix. Other sources leave the prefix as it was.
						if ((CurrentSource == Constants.SRC_TYPE.SRC_TunerHDAM)||(CurrentSource == Constants.SRC_TYPE.SRC_TunerHDFM)) {
							if (int_array[1] > 0) {
								str_Station_sub = "HD"+int_array[1]+" ";
							}else{
								str_Station_sub = "";
							}
						}
						// The station name is cleared only when the frequency text actually
						// changed, so a repeated report of the same frequency keeps the name.
						if(!str_FrequencyNum.equals(lastFrequency) ){
							str_Station = "";
						}
						

						break;
					// Element 0 equal to 1 shows "Scan" and 2 empties the frequency text; the
					// station name is cleared in every case.
					case 3:
						int_array = (int[]) obj;
						if (int_array[0] == 0x01) {
							str_FrequencyNum = "Scan";

						}
						if (int_array[0] == 2) {
							str_FrequencyNum = "";
						}

						else if ((int_array[1] != 0x01) && (int_array[2] != 0x0)) {
							int radioChannel = int_array[3];
							
						}
						
						str_Station = "";
						
						break;
					// 1 sets TP ON, 0 OFF and 2 FLASH; any other value keeps the current state,
					// which is still written back as an ordinal for onCreate to restore.
					case 4:

						int[] int_arry_tp = (int[]) obj;
						if (int_arry_tp[0] == 0x01) {
							CurrentTP = Constants.TP.ON;
						}
						else if(int_arry_tp[0] == 0x00) {
							CurrentTP = Constants.TP.OFF;
						}
						else if(int_arry_tp[0] == 0x02) {
							CurrentTP = Constants.TP.FLASH;
						}
						editor.putInt("CurrentTPStatus", CurrentTP.ordinal());
						editor.commit();
						break;
						
					// Element 2 sets the radio timer (0 OFF, 1 ON); the state is persisted even
					// when the value matched neither.
					case 6:
						int_array = (int[]) obj;
						if (int_array[2] == 0x00) {
							CurrentRadioTimer = Constants.RadioTimer.OFF;
						}
						else if(int_array[2] == 0x01) {
							CurrentRadioTimer = Constants.RadioTimer.ON;
						}

						editor.putInt("CurrentAutoSwitchStatus", CurrentRadioTimer.ordinal());
						editor.commit();
						
						break;

					default:
						break;
					}

				}
				else if (CatID == (byte) 0x5C) {
					// Command 32 carries the station name as a String, stored behind the HD
					// prefix: a prefix of "HD2 " and a name of "News" give "HD2 News".
					switch (CmdID) {
					case 32:

						temp = (String) obj;
						str_Station = temp;
						JK_Log.e(str_Station + " ->" + str_Station_sub);
						str_Station = str_Station_sub + str_Station;
						if (str_Station == null ){
							str_Station ="" ;
						}
						break;

					default:
						break;
					}

				}

				break;

			case (byte) 0x4C:
				// Bluetooth-source messages are decoded only while one of the four Bluetooth audio
				// source types is current and the category is 0x4A; all others are dropped.
				if (((CurrentSource == Constants.SRC_TYPE.SRC_BT)
						|| (CurrentSource == Constants.SRC_TYPE.SRC_FrontUSB_BT_A2DP) || (CurrentSource == Constants.SRC_TYPE.SRC_BackUSB1_BT_A2DP) || (CurrentSource == Constants.SRC_TYPE.SRC_BackUSB2_BT_A2DP))
						&& (CatID == (byte) 0x4A)) {

					switch (CmdID) {
					// The head unit's play state is used only when the default-headset preference
					// is off; with it on, the local music service supplies playing_status instead.
					case (byte) 0x59:
						SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(_context);
						boolean Enabled = sp.getBoolean("Preference_DefaultHeadset", true);

						// Element 0: 0 gives PLAY, 1 or 2 give PAUSE, 0xFF gives UNKNOWN, and
						// other values leave the state unchanged.
						if ((!Enabled) && (ObjType == 0x02)) {
							int_array = (int[]) obj;
							if (int_array[0] == 0) { // play Play
								playing_status = Constants.Playing.PLAY;
							} else if ((int_array[0] == 1) || (int_array[0] == 2)) { // stop Pause
								playing_status = Constants.Playing.PAUSE;
							}else if (int_array[0] == 0xFF){//Invalid
								playing_status = Constants.Playing.UNKNOWN;							
							}
						}
						

						break;					
					
					// dir_no picks the field: 1 title, 2 artist, 3 album. A null title gets the
					// placeholder "No Title Name " with its trailing space, unlike the other two
					// fields.
					case (byte) 0x5b:
						musictypefile = (JK_CtlPara.MusicTypeFile) obj;
						temp = musictypefile.MusicS;
						/*
						 * Directory:
						 * Title = Dir 1
						 * Artist = Dir 2
						 * Album = Dir 3
						 */
						switch (musictypefile.dir_no) {
						case 1:
							if (temp == null)
								str_SongTitle = "No Title Name ";
							else
								str_SongTitle = temp;
							break;
						case 2:
							if (temp == null)
								str_Artist = "No Name";
							else
								str_Artist = temp;

							break;
						case 3:
							if (temp == null)
								str_Albumn = "No Name";
							else
								str_Albumn = temp;

							break;

						default:
							break;
							
						}
					
						
						break;
	
					
					// Here element 2 is the random code and element 1 the repeat code, the reverse
					// of command 4. With a Bluetooth source current, changeRemoteRepeatRandom
					// writes Media_* values. The message is ignored while the local player is
					// active.
					case (byte) 0x5D:

						if (ObjType == 0x02) {
							int_array = (int[]) obj;
							if(!activatedLocalPlayer()){
								changeRemoteRepeatRandom(int_array[2], int_array[1]);
							}

						}

						break;
					default:
						break;
					}
				}
				break;

			case (byte) 0x50:

				// Status messages under category 0x12; each command below expects its own payload
				// type and casts obj directly.
				if (CatID == (byte) 0x12) {
					switch (CmdID) {

					// TOCInfo.track element 1 is the source category and element 2 the source
					// type. A category of 0x0A changes nothing except mute. Otherwise text is
					// cleared and CurrentSource is replaced directly, without the preference write
					// that CheckSourceSelection does.
					case 0X01:
						toc = (JK_CtlPara.TOCInfo) obj;
						int_array = toc.track;

						mute_status = Constants.Mute.MUTEOFF;
						
						if (int_array[1] != 0x0A) {
							
							mute_status = Constants.Mute.MUTEOFF;
							
							clearText();
							CurrentSource = ChangeCurrentSource(Constants.SRC_CAT.IntToEnum(int_array[1]),int_array[2]);
							// After a switch to a Bluetooth source with the local player active,
							// repeat/shuffle come from the music service. Without the local
							// player, (1,1) through changeRemoteRepeatRandom sets Media_Shuffle
							// and Media_Repeat to OFF. For a non-Bluetooth source, (0,0) sets
							// Remote_* to OFF for disc, USB and SD types and changes nothing for
							// tuners.
							if ((CurrentSource == Constants.SRC_TYPE.SRC_BT)|| (CurrentSource == Constants.SRC_TYPE.SRC_FrontUSB_BT_A2DP)|| (CurrentSource == Constants.SRC_TYPE.SRC_BackUSB1_BT_A2DP)|| (CurrentSource == Constants.SRC_TYPE.SRC_BackUSB2_BT_A2DP)) {																											
																			
								SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(_context);
								boolean bHandsetEnabled = prefer.getBoolean("Preference_DefaultHeadset", true);
								
								if (bHandsetEnabled && (CurrentA2DP == Constants.A2DPStatus.ON))
								{
									if (mMusicService != null)
									{
										try 
										{
											String repeat_mode = mMusicService.getLoopFlag();
											String shuffle_mode = mMusicService.getShuffleFlag();
											
											// Update Repeat Mode Status 
											if (repeat_mode.equals("OFF") && shuffle_mode.equals("OFF"))
												 changeMediaRepeatRandom(1,1);
											else if (repeat_mode.equals("OFF") && shuffle_mode.equals("ON"))
												changeMediaRepeatRandom(1,3);
											else if (repeat_mode.equals("ONE") && shuffle_mode.equals("OFF"))
												changeMediaRepeatRandom(2,1);
											else if (repeat_mode.equals("ONE") && shuffle_mode.equals("ON"))
												changeMediaRepeatRandom(2,3);
											else if (repeat_mode.equals("ALL") && shuffle_mode.equals("OFF"))
												changeMediaRepeatRandom(3,1);
										} catch (RemoteException e) {
											changeMediaRepeatRandom(1,1);
										}
									}
								}else{									
									changeRemoteRepeatRandom(1,1);
								}								
							} else {
								changeRemoteRepeatRandom(0,0);
							}
						}
						break;

					// A null text keeps the current title and replaces it with "No Name" only when
					// the field itself is null, unlike the 0x5B commands, which always overwrite.
					case 0X05:
						musictypefile = (JK_CtlPara.MusicTypeFile) obj;
						temp = musictypefile.MusicS;
						if (temp == null) {
							if (str_SongTitle == null)
								str_SongTitle = "No Name";
						} else
							str_SongTitle = temp;
						break;

					case 0X06:
						musictypefile = (JK_CtlPara.MusicTypeFile) obj;
						temp = musictypefile.MusicS;
						if (temp == null) {
							if (str_Artist == null)
								str_Artist = "No Name";
						} else
							str_Artist = temp;
						break;

					case 0X07:
						musictypefile = (JK_CtlPara.MusicTypeFile) obj;
						temp = musictypefile.MusicS;
						if (temp == null) {
							if (str_Albumn == null)
								str_Albumn = "No Name";
						} else
							str_Albumn = temp;

						// After the album arrives for a Bluetooth source with the local player in
						// use, play, repeat and shuffle are re-read from the music service, using
						// the same mapping as updateMusicMetaData but without reloading tags.
						SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(_context);
						boolean Enabled = sp.getBoolean("Preference_DefaultHeadset", true);
						if (((CurrentSource == Constants.SRC_TYPE.SRC_BT)|| (CurrentSource == Constants.SRC_TYPE.SRC_FrontUSB_BT_A2DP)|| (CurrentSource == Constants.SRC_TYPE.SRC_BackUSB1_BT_A2DP)|| (CurrentSource == Constants.SRC_TYPE.SRC_BackUSB2_BT_A2DP))
								&& Enabled && mMusicService != null) {
							try {
								if (mMusicService.isMusicPlaying())
									playing_status = Constants.Playing.PLAY;
								else
									playing_status = Constants.Playing.PAUSE;

								String repeat_mode = mMusicService.getLoopFlag();
								String shuffle_mode = mMusicService.getShuffleFlag();

								// Update Repeat Mode Status 
								if (repeat_mode.equals("OFF") && shuffle_mode.equals("OFF"))
									changeMediaRepeatRandom(1,1);
								else if (repeat_mode.equals("OFF") && shuffle_mode.equals("ON"))
									changeMediaRepeatRandom(1,3);
								else if (repeat_mode.equals("ONE") && shuffle_mode.equals("OFF"))
									changeMediaRepeatRandom(2,1);
								else if (repeat_mode.equals("ONE") && shuffle_mode.equals("ON"))
									changeMediaRepeatRandom(2,3);
								else if (repeat_mode.equals("ALL") && shuffle_mode.equals("OFF"))
									changeMediaRepeatRandom(3,1);
							} catch (RemoteException e) {
								playing_status = Constants.Playing.PAUSE;
								changeMediaRepeatRandom(1,1);
							}
						}
						break;

					// Same frequency formatting as tuner command 1 but without format 9:
					// [4,x,87,9] gives "87.09". The station name is always cleared here, whether
					// or not the frequency changed.
					case 0X0A:
						int_array = (int[]) obj;

						if (int_array[0] == 0x2 || int_array[0] == 0x4) {
							if (int_array[3] >= 10) {
								str_FrequencyNum = Integer.toString(int_array[2])+ "."+ Integer.toString(int_array[3]);
							} else {
								str_FrequencyNum = Integer.toString(int_array[2])+ ".0"+ Integer.toString(int_array[3]);
							}
						}

						else if (int_array[0] == 0x1 || int_array[0] == 0x3) {
							if (int_array[3] >= 10) {
								str_FrequencyNum = Integer.toString(int_array[2])+ Integer.toString(int_array[3]);
							} else {
								str_FrequencyNum = Integer.toString(int_array[2])+ "0"+ Integer.toString(int_array[3]);
							}
						}

						else if (int_array[0] == 0x7 || int_array[0] == 0x8) {
							if (int_array[3] >= 10) {
								str_FrequencyNum = Integer.toString(int_array[2])+ Integer.toString(int_array[3]);
							} else {
								str_FrequencyNum = Integer.toString(int_array[2])+ "0"+ Integer.toString(int_array[3]);
							}
						}

						if ((CurrentSource == Constants.SRC_TYPE.SRC_TunerHDAM)||(CurrentSource == Constants.SRC_TYPE.SRC_TunerHDFM)) {
							if (int_array[1] > 0) {
								str_Station_sub = "HD"+int_array[1]+" ";
							}else{
								str_Station_sub = "";
							}
						}
						str_Station = "";
						break;

					// The station text is the current HD prefix followed by the payload string.
					case 0X0B:
						String station = (String) obj;
						JK_Log.e(str_Station + " ->" + str_Station_sub);
						str_Station = str_Station_sub + station;
						if (str_Station == null ){
							str_Station ="" ;
						}
						break;

					// 0 turns mute off, 1 turns it on, and other values leave it unchanged.
					case 0X0C:
						int_array = (int[]) obj;
						if (int_array[0] == 0) {
							mute_status = Constants.Mute.MUTEOFF;
						} else if (int_array[0] == 1) {
							mute_status = Constants.Mute.MUTEON;
						}
						break;

					default:
						break;
					}
				}
				else if (CatID == (byte) 0x5B) {
					switch (CmdID) {
					// Full status snapshot read from toc.track, which is filled only when the
					// payload type was 0x07. Its layout is [0] category, [1] type, [2] clear flag,
					// [3] random, [4] repeat, [5] play state, [7] TP, [9] radio timer, [11] mute,
					// so at least 12 elements are needed.
					case 18:
						int_array = toc.track;
						CurrentSource = ChangeCurrentSource(Constants.SRC_CAT.IntToEnum(int_array[0]),int_array[1]);	
						
						// With flag 0x06, text is cleared for any disc, USB or SD source whatever
						// the sender category, unlike the 0x03 path, which checks the sender.
						if (int_array[2] == 0x06) {
							switch (CurrentSource) {
							case SRC_FrontUSB_MassStorage:
							case SRC_BackUSB1_MassStorage:
							case SRC_BackUSB2_MassStorage:
							case SRC_FrontUSB_SPECIAL:
							case SRC_BackUSB1_SPECIAL:
							case SRC_BackUSB2_SPECIAL:								
								clearText();
								break;
							case SRC_FrontUSB_iPodHeadUnit:
							case SRC_FrontUSB_iPodMode:
							case SRC_FrontUSB_iPodAppMode:
							case SRC_BackUSB1_iPodHeadUnit:
							case SRC_BackUSB1_iPodMode:
							case SRC_BackUSB1_iPodAppMode:
							case SRC_BackUSB2_iPodHeadUnit:
							case SRC_BackUSB2_iPodMode:
							case SRC_BackUSB2_iPodAppMode:
								clearText();
								break;
							case SRC_CDAUDIO:
							case SRC_CDDATA:
								clearText();
								break;
							case SRC_SD:
								clearText();
								break;
							default:
								break;
							}
						}
						// Runs after CurrentSource was updated above, so the repeat/random codes
						// are read for the newly reported source.
						changeRemoteRepeatRandom(int_array[3], int_array[4]);
						
						
						if (int_array[7] == 0) {
							CurrentTP = Constants.TP.OFF;
						}
						else if(int_array[7] == 1) {
							CurrentTP = Constants.TP.ON;
						}
						else if(int_array[7] == 2) {
							CurrentTP = Constants.TP.FLASH;
						}
						
						if (int_array[9] == 0) {
							CurrentRadioTimer = Constants.RadioTimer.OFF;
						}
						else if(int_array[9] == 1) {
							CurrentRadioTimer = Constants.RadioTimer.ON;
						}
						
						// TP and radio timer are persisted together in one commit so onCreate can
						// restore both.
						SharedPreferences.Editor editor = getSharedPreferences("Preference", 0).edit();
						
						editor.putInt("CurrentTPStatus", CurrentTP.ordinal());						
						editor.putInt("CurrentAutoSwitchStatus", CurrentRadioTimer.ordinal());						
						editor.commit();
						
						if(int_array[11] == 0){
							mute_status = Constants.Mute.MUTEOFF;
							}
						else if(int_array[11] == 1){
							mute_status = Constants.Mute.MUTEON;							
							}
						
						// 1 gives PLAY and 0 or 2 give PAUSE; 0xFF gives UNKNOWN only when the
						// default-headset preference is off, so the local player's state is not
						// overwritten.
						if (int_array[5] == 0x01) {
							playing_status = Constants.Playing.PLAY;
							
						} else if ((int_array[5] == 0x00)
								|| (int_array[5] == 0x02)) {
							playing_status = Constants.Playing.PAUSE;
						}
						else if (int_array[5] == 0xFF) {
							SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(_context);
							boolean Enabled = sp.getBoolean("Preference_DefaultHeadset", true);
							if (!Enabled) {
								playing_status = Constants.Playing.UNKNOWN;
							}
						}
						
						
						break;

					// One source-list entry per message: [0] total entries, [1] slot index, [2]
					// category, [3] type, [4] status. Arrays shorter than 5 and indexes outside
					// 0..49 are dropped before any slot is written.
					case 48:
						if (ObjType == 0x02) {
							int_array = (int[]) obj;
							if (int_array == null || int_array.length < 5) {
								break;
							}
							TotalAvailableSourceList = int_array[0];
							int index = int_array[1];
							if (index < 0 || index >= AvailableSourceList.length) {
								break;
							}
							JK_Log.displayUIData("Index no:", Integer.toString(index) + "-"+ int_array[2] + "-" + int_array[3]);
							
							// src_cat is set from the index here and then overwritten from element
							// 2 by UpdateSourceListArray just below.
							AvailableSourceList[index].src_cat = Constants.SRC_CAT.IntToEnum(int_array[1]);
							AvailableSourceList[index].src_status = Constants.SRC_STATUS.IntToEnum(int_array[4]);
							
							// A category-4 entry with status 0xFF marks the front port absent; any
							// other status marks it present.
							if(int_array[2] == 4)
							{
								if(int_array[4] == 0xFF )
									front_exist = false;
								else
									front_exist = true;
							}
							// Returns the mapped type only for status 1 and null otherwise, so the
							// port checks below match only enabled entries.
							Constants.SRC_TYPE temp_src = UpdateSourceListArray(
									AvailableSourceList, 
									int_array[1],
									int_array[2], 
									int_array[3],
									int_array[4]
									);
							
							//Refresh List 
							if ((temp_src == Constants.SRC_TYPE.SRC_FrontUSB_MassStorage) 
									|| (temp_src == Constants.SRC_TYPE.SRC_FrontUSB_iPodHeadUnit)
									|| (temp_src == Constants.SRC_TYPE.SRC_FrontUSB_iPodMode)
									|| (temp_src == Constants.SRC_TYPE.SRC_FrontUSB_iPodAppMode)
									|| (temp_src == Constants.SRC_TYPE.SRC_FrontUSB_BT_Pandora)
									|| (temp_src == Constants.SRC_TYPE.SRC_FrontUSB_BT_A2DP)
									|| (temp_src == Constants.SRC_TYPE.SRC_FrontUSB_SPECIAL)
									)
							{
								
								// When an enabled entry is on the same port as the current source,
								// the current source follows it. For example, current front mass
								// storage plus an enabled category-4 type-0x17 entry makes front
								// SPECIAL current and persists it. The status test always holds
								// here, because temp_src is non-null only for status 1.
								if ((CurrentSource == Constants.SRC_TYPE.SRC_FrontUSB_MassStorage)
									|| (CurrentSource == Constants.SRC_TYPE.SRC_FrontUSB_iPodHeadUnit)
									|| (CurrentSource == Constants.SRC_TYPE.SRC_FrontUSB_iPodMode)
									|| (CurrentSource == Constants.SRC_TYPE.SRC_FrontUSB_iPodAppMode)
									|| (CurrentSource == Constants.SRC_TYPE.SRC_FrontUSB_BT_Pandora)
									|| (CurrentSource == Constants.SRC_TYPE.SRC_FrontUSB_BT_A2DP)
									|| (CurrentSource == Constants.SRC_TYPE.SRC_FrontUSB_SPECIAL)
									) 
									{
									if(int_array[4] != 0)
										CheckSourceSelection(0,temp_src,CurrentSource);
								}																	
							}
							
							// Same rule for rear port 1 entries.
							if ((temp_src == Constants.SRC_TYPE.SRC_BackUSB1_MassStorage) 
									|| (temp_src == Constants.SRC_TYPE.SRC_BackUSB1_iPodHeadUnit)
									|| (temp_src == Constants.SRC_TYPE.SRC_BackUSB1_iPodMode)
									|| (temp_src == Constants.SRC_TYPE.SRC_BackUSB1_iPodAppMode)
									|| (temp_src == Constants.SRC_TYPE.SRC_BackUSB1_BT_Pandora)
									|| (temp_src == Constants.SRC_TYPE.SRC_BackUSB1_BT_A2DP)
									|| (temp_src == Constants.SRC_TYPE.SRC_BackUSB1_SPECIAL)
									)
							{
								
								if ((CurrentSource == Constants.SRC_TYPE.SRC_BackUSB1_MassStorage)
										|| (CurrentSource == Constants.SRC_TYPE.SRC_BackUSB1_iPodHeadUnit)
										|| (CurrentSource == Constants.SRC_TYPE.SRC_BackUSB1_iPodMode)
										|| (CurrentSource == Constants.SRC_TYPE.SRC_BackUSB1_iPodAppMode)
										|| (CurrentSource == Constants.SRC_TYPE.SRC_BackUSB1_BT_Pandora)
										|| (CurrentSource == Constants.SRC_TYPE.SRC_BackUSB1_BT_A2DP)
										|| (CurrentSource == Constants.SRC_TYPE.SRC_BackUSB1_SPECIAL)
									   ) 
									{
										if(int_array[4] != 0)
											CheckSourceSelection(0,temp_src,CurrentSource);
								}																	
							}
							
							// Same rule for rear port 2 entries.
							if ((temp_src == Constants.SRC_TYPE.SRC_BackUSB2_MassStorage) 
									|| (temp_src == Constants.SRC_TYPE.SRC_BackUSB2_iPodHeadUnit)
									|| (temp_src == Constants.SRC_TYPE.SRC_BackUSB2_iPodMode)
									|| (temp_src == Constants.SRC_TYPE.SRC_BackUSB2_iPodAppMode)
									|| (temp_src == Constants.SRC_TYPE.SRC_BackUSB2_BT_Pandora)
									|| (temp_src == Constants.SRC_TYPE.SRC_BackUSB2_BT_A2DP)
									|| (temp_src == Constants.SRC_TYPE.SRC_BackUSB2_SPECIAL)
									)
							{
								if ((CurrentSource == Constants.SRC_TYPE.SRC_BackUSB2_MassStorage)
										|| (CurrentSource == Constants.SRC_TYPE.SRC_BackUSB2_iPodHeadUnit)
										|| (CurrentSource == Constants.SRC_TYPE.SRC_BackUSB2_iPodMode)
										|| (CurrentSource == Constants.SRC_TYPE.SRC_BackUSB2_iPodAppMode)
										|| (CurrentSource == Constants.SRC_TYPE.SRC_BackUSB2_BT_Pandora)
										|| (CurrentSource == Constants.SRC_TYPE.SRC_BackUSB2_BT_A2DP)
										|| (CurrentSource == Constants.SRC_TYPE.SRC_BackUSB2_SPECIAL)
									   ) 
									{
										if(int_array[4] != 0)
											CheckSourceSelection(0,temp_src,CurrentSource);
								}																	
							}

							if ((int_array[2] == 0x04)
									&& (int_array[4] == 0x00)
									&& ((CurrentSource == Constants.SRC_TYPE.SRC_FrontUSB_iPodHeadUnit)
										|| (CurrentSource == Constants.SRC_TYPE.SRC_FrontUSB_iPodMode)
										|| (CurrentSource == Constants.SRC_TYPE.SRC_FrontUSB_iPodAppMode)
										|| (CurrentSource == Constants.SRC_TYPE.SRC_FrontUSB_MassStorage)
										|| (CurrentSource == Constants.SRC_TYPE.SRC_FrontUSB_SPECIAL)
								      )
								)
							{
									
							}else if((int_array[2] == 0x05)
										&& (int_array[4] == 0x00)
										&& ((CurrentSource == Constants.SRC_TYPE.SRC_BackUSB1_iPodHeadUnit)
											|| (CurrentSource == Constants.SRC_TYPE.SRC_BackUSB1_iPodMode)
											|| (CurrentSource == Constants.SRC_TYPE.SRC_BackUSB1_iPodAppMode)
											|| (CurrentSource == Constants.SRC_TYPE.SRC_BackUSB1_MassStorage)
											|| (CurrentSource == Constants.SRC_TYPE.SRC_BackUSB1_SPECIAL)
									      )
								)
							{
									
							}else if((int_array[2] == 0x06)
									&& (int_array[4] == 0x00)
									&& ((CurrentSource == Constants.SRC_TYPE.SRC_BackUSB2_iPodHeadUnit)
										|| (CurrentSource == Constants.SRC_TYPE.SRC_BackUSB2_iPodMode)
										|| (CurrentSource == Constants.SRC_TYPE.SRC_BackUSB2_iPodAppMode)
										|| (CurrentSource == Constants.SRC_TYPE.SRC_BackUSB2_MassStorage)
										|| (CurrentSource == Constants.SRC_TYPE.SRC_BackUSB2_SPECIAL)
								      )
								)
							{
									
							}else if((int_array[2] == 0x01)
									&& (int_array[4] == 0x00)
									&& ((CurrentSource == Constants.SRC_TYPE.SRC_CDAUDIO)
										|| (CurrentSource == Constants.SRC_TYPE.SRC_CDDATA)
								      )
								)
							{
									
							}else if((int_array[2] == 0x07)
										&& (int_array[4] == 0x00)
										&& (CurrentSource == Constants.SRC_TYPE.SRC_SD)
									)
							{
							
							}
							
							// The last entry of the list (index equals total minus 1) closes the
							// update. With the first-connect flag armed and A2DP on, the local
							// media tags are refreshed once, and the flag is then cleared whether
							// or not the refresh ran.
							if (index == TotalAvailableSourceList - 1) {
								
								if (_b_openlink_first_connected == true && CurrentA2DP == Constants.A2DPStatus.ON) {
									try {
										if (mMusicService != null && mMusicService.isReady())
											update_MediaInfos(mMusicService.getMusicPath());
									} catch (RemoteException e) {
										e.printStackTrace();
									}
									_b_openlink_first_connected = false;
								} else if (CurrentA2DP == Constants.A2DPStatus.OFF) {
									_b_openlink_first_connected = false;
								}
								
							}
						}

						break;
					default:
						break;
					}

				}
				break;

			default:
				break;
			}
			// getExtras returns a copy, so clearing it leaves the received intent untouched; the
			// forward at the top has already taken its own copy.
			if (musictypefile != null)
				musictypefile.clear();
			bundle.clear();

		}

		
	};

	/**
	 * Null until the music service connects, and reset on disconnect and in onDestroy; every use
	 * in this class checks it for null first.
	 */
	public IMusicService mMusicService = null;
	/**
	 * Token from MusicUtil.bindToService, needed to unbind in onDestroy.
	 */
	private MusicUtil.ServiceToken mToken = null;

	/**
	 * On connection, loads the default play queue if the player is not yet initialised and then
	 * syncs metadata and flags; a RemoteException skips the sync silently.
	 */
	private ServiceConnection osc = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName classname, IBinder obj) {
			mMusicService = IMusicService.Stub.asInterface(obj);
			try {
				if (!mMusicService.isInitial()) {
					mMusicService.loadDefPlayQueue(false);
				}

				updateMusicMetaData();
			} catch (RemoteException e) {
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName classname) {
			mMusicService = null;
		}
	};

	/**
	 * Maps a raw category and type to a source type and stores it, with category and status, in
	 * the given slot. indx is not range-checked here, so callers must validate it. Category 1 maps
	 * 0x21 to CD data and 0x22 to CD audio. For USB categories 4 to 6, an "AOA Support Version" of
	 * 0 (the default when unset) selects the alternative audio-only and browsing constants.
	 * Unknown codes give SRC_UNKNOWN.
	 */
	public Constants.SRC_TYPE UpdateSourceListArray(
			AvailableSourceListClass[] availablesourcelist,int indx, int src_cat,
			int src_type, int status) {
		availablesourcelist[indx].src_cat = Constants.SRC_CAT.IntToEnum(src_cat);
		availablesourcelist[indx].src_status = Constants.SRC_STATUS.IntToEnum(status);
		SharedPreferences prefer = getSharedPreferences("Preference", 0);

		int aoa_ver = prefer.getInt("AOA Support Version", 0x00);
		switch (src_cat) {
		case 0X01:
			if (src_type == 0x21) {
				availablesourcelist[indx].src_type = Constants.SRC_TYPE.SRC_CDDATA;
			} else if (src_type == 0x22) {
				availablesourcelist[indx].src_type = Constants.SRC_TYPE.SRC_CDAUDIO;
			} else {
				availablesourcelist[indx].src_type = Constants.SRC_TYPE.SRC_UNKNOWN;
			}
			break;

		case 0X02:
			availablesourcelist[indx].src_type = Constants.SRC_TYPE.SRC_AuxIn;
			break;

		case 0X03:
			switch (src_type) {
			case 0X01:
				availablesourcelist[indx].src_type = Constants.SRC_TYPE.SRC_TunerAM;
				break;

			case 0X02:
				availablesourcelist[indx].src_type = Constants.SRC_TYPE.SRC_TunerFM;
				break;

			case 0X03:
				availablesourcelist[indx].src_type = Constants.SRC_TYPE.SRC_TunerHDAM;
				break;

			case 0X04:
				availablesourcelist[indx].src_type = Constants.SRC_TYPE.SRC_TunerHDFM;
				break;

			case 0X05:
				availablesourcelist[indx].src_type = Constants.SRC_TYPE.SRC_UNKNOWN;
				break;

			case 0X06:
				availablesourcelist[indx].src_type = Constants.SRC_TYPE.SRC_TunerXM;
				break;

			case 0X07:
				availablesourcelist[indx].src_type = Constants.SRC_TYPE.SRC_TunerSW1;
				break;

			case 0X08:
				availablesourcelist[indx].src_type = Constants.SRC_TYPE.SRC_TunerSW2;
				break;

			case 0X09:
				availablesourcelist[indx].src_type = Constants.SRC_TYPE.SRC_TunerFMLO;
				break;

			default:
				availablesourcelist[indx].src_type = Constants.SRC_TYPE.SRC_UNKNOWN;
				break;

			}
			break;

		case 0X04:
			switch (src_type) {
			case 0X10:
				availablesourcelist[indx].src_type = Constants.SRC_TYPE.SRC_FrontUSB_MassStorage;
				break;

			case 0X11:
				availablesourcelist[indx].src_type = Constants.SRC_TYPE.SRC_FrontUSB_iPodHeadUnit;
				break;

			case 0X12:
				availablesourcelist[indx].src_type = Constants.SRC_TYPE.SRC_FrontUSB_iPodMode;
				break;

			case 0X13:
				availablesourcelist[indx].src_type = Constants.SRC_TYPE.SRC_FrontUSB_iPodAppMode;
				break;

			case 0X14:
				availablesourcelist[indx].src_type = Constants.SRC_TYPE.SRC_FrontUSB_BT_A2DP;
				break;

			case 0X15:
				availablesourcelist[indx].src_type = Constants.SRC_TYPE.SRC_FrontUSB_BT_Pandora;
				break;

			case 0X17:
				availablesourcelist[indx].src_type = Constants.SRC_TYPE.SRC_FrontUSB_SPECIAL;
				break;
			case 0X18:
				if (aoa_ver == 0)
					availablesourcelist[indx].src_type = Constants.SRC_TYPE.SRC_FrontUSB_ANDROID_AUDIO_ONLY_Y2015;
				else
					availablesourcelist[indx].src_type = Constants.SRC_TYPE.SRC_FrontUSB_ANDROID_AUDIO_ONLY;
				break;
			case 0X19:
				if (aoa_ver == 0)
					availablesourcelist[indx].src_type = Constants.SRC_TYPE.SRC_FrontUSB_ANDROID_BROWSING_Y2015;
				else
					availablesourcelist[indx].src_type = Constants.SRC_TYPE.SRC_FrontUSB_ANDROID_BROWSING;
				break;

			default:
				availablesourcelist[indx].src_type = Constants.SRC_TYPE.SRC_UNKNOWN;
				break;

			}
			break;

		case 0X05:
			switch (src_type) {
			case 0X10:
				availablesourcelist[indx].src_type = Constants.SRC_TYPE.SRC_BackUSB1_MassStorage;
				break;

			case 0X11:
				availablesourcelist[indx].src_type = Constants.SRC_TYPE.SRC_BackUSB1_iPodHeadUnit;
				break;

			case 0X12:
				availablesourcelist[indx].src_type = Constants.SRC_TYPE.SRC_BackUSB1_iPodMode;
				break;

			case 0X13:
				availablesourcelist[indx].src_type = Constants.SRC_TYPE.SRC_BackUSB1_iPodAppMode;
				break;

			case 0X14:
				availablesourcelist[indx].src_type = Constants.SRC_TYPE.SRC_BackUSB1_BT_A2DP;
				break;

			case 0X15:
				availablesourcelist[indx].src_type = Constants.SRC_TYPE.SRC_BackUSB1_BT_Pandora;
				break;

				case 0X17:
					availablesourcelist[indx].src_type = Constants.SRC_TYPE.SRC_BackUSB1_SPECIAL;
					break;
			case 0X18:
				if (aoa_ver == 0)
					availablesourcelist[indx].src_type = Constants.SRC_TYPE.SRC_BackUSB1_ANDROID_AUDIO_ONLY_Y2015;
				else
					availablesourcelist[indx].src_type = Constants.SRC_TYPE.SRC_BackUSB1_ANDROID_AUDIO_ONLY;
				break;
			case 0X19:
				if (aoa_ver == 0)
					availablesourcelist[indx].src_type = Constants.SRC_TYPE.SRC_BackUSB1_ANDROID_BROWSING_Y2015;
				else
					availablesourcelist[indx].src_type = Constants.SRC_TYPE.SRC_BackUSB1_ANDROID_BROWSING;
				break;

			default:
				availablesourcelist[indx].src_type = Constants.SRC_TYPE.SRC_UNKNOWN;
				break;

			}

			break;

		case 0X06:
			switch (src_type) {
			case 0X10:
				availablesourcelist[indx].src_type = Constants.SRC_TYPE.SRC_BackUSB2_MassStorage;
				break;

			case 0X11:
				availablesourcelist[indx].src_type = Constants.SRC_TYPE.SRC_BackUSB2_iPodHeadUnit;
				break;

			case 0X12:
				availablesourcelist[indx].src_type = Constants.SRC_TYPE.SRC_BackUSB2_iPodMode;
				break;

			case 0X13:
				availablesourcelist[indx].src_type = Constants.SRC_TYPE.SRC_BackUSB2_iPodAppMode;
				break;

			case 0X14:
				availablesourcelist[indx].src_type = Constants.SRC_TYPE.SRC_BackUSB2_BT_A2DP;
				break;

			case 0X15:
				availablesourcelist[indx].src_type = Constants.SRC_TYPE.SRC_BackUSB2_BT_Pandora;
				break;

				case 0X17:
					availablesourcelist[indx].src_type = Constants.SRC_TYPE.SRC_BackUSB2_SPECIAL;
					break;
			case 0X18:
				if (aoa_ver == 0)
					availablesourcelist[indx].src_type = Constants.SRC_TYPE.SRC_BackUSB2_ANDROID_AUDIO_ONLY_Y2015;
				else
					availablesourcelist[indx].src_type = Constants.SRC_TYPE.SRC_BackUSB2_ANDROID_AUDIO_ONLY;
				break;
			case 0X19:
				if (aoa_ver == 0)
					availablesourcelist[indx].src_type = Constants.SRC_TYPE.SRC_BackUSB2_ANDROID_BROWSING_Y2015;
				else
					availablesourcelist[indx].src_type = Constants.SRC_TYPE.SRC_BackUSB2_ANDROID_BROWSING;
				break;

			default:
				availablesourcelist[indx].src_type = Constants.SRC_TYPE.SRC_UNKNOWN;
				break;

			}

			break;

		case 0X07:
			availablesourcelist[indx].src_type = Constants.SRC_TYPE.SRC_SD;
			break;

		case 0X08:
			availablesourcelist[indx].src_type = Constants.SRC_TYPE.SRC_BT;
			break;

		case 0X09:
			switch (src_type) {
			case 0X03:
				availablesourcelist[indx].src_type = Constants.SRC_TYPE.SRC_JBus_HDAM;
				break;

			case 0X04:
				availablesourcelist[indx].src_type = Constants.SRC_TYPE.SRC_JBus_HDFM;
				break;

			case 0X05:
				availablesourcelist[indx].src_type = Constants.SRC_TYPE.SRC_JBus_XM;
				break;

			case 0X06:
				availablesourcelist[indx].src_type = Constants.SRC_TYPE.SRC_JBus_SAT;
				break;

			case 0X07:
				availablesourcelist[indx].src_type = Constants.SRC_TYPE.SRC_JBus_SIRIUS;
				break;

			case 0X08:
				availablesourcelist[indx].src_type = Constants.SRC_TYPE.SRC_JBus_CDCHANGER;
				break;

			case 0X09:
				availablesourcelist[indx].src_type = Constants.SRC_TYPE.SRC_JBus_EXTIN;
				break;

			default:
				availablesourcelist[indx].src_type = Constants.SRC_TYPE.SRC_UNKNOWN;
				break;

			}

			break;

		case 0X0B:
			availablesourcelist[indx].src_type = Constants.SRC_TYPE.SRC_SXM;
			break;

		case 0X0C:
			availablesourcelist[indx].src_type = Constants.SRC_TYPE.SRC_PANDORA;
			break;

		case 0X0D:
			availablesourcelist[indx].src_type = Constants.SRC_TYPE.SRC_IHEARTRADIO;
			break;

		default:
			availablesourcelist[indx].src_type = Constants.SRC_TYPE.SRC_UNKNOWN;
			break;
		}
		// Only status 1 returns the mapped type; any other status returns null even though the
		// slot was still updated.
		if (status == 0x01)
			return availablesourcelist[indx].src_type;
		else
			return null;
	}

	/**
	 * Builds name/image maps for enabled slots with a positive source id, in slot order, looking
	 * at no more than the reported total or the 50 slots.
	 */
	private List<Map<String, Object>> checkAvailableSources() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		int i;
		Constants.SRC_TYPE temp_TYPE;
		Boolean temp_STATUS;
		for (i = 0; i < TotalAvailableSourceList && i < AvailableSourceList.length; i++){
			temp_TYPE = AvailableSourceList[i].src_type;
			temp_STATUS = (AvailableSourceList[i].src_status == Constants.SRC_STATUS.ENABLE) ? true : false;
				
			if((temp_TYPE.getSrcId() > 0) && temp_STATUS){
				Map<String, Object> map = getSourceName(temp_TYPE);			
				if (map != null)
					list.add(getSourceName(temp_TYPE));
			}
		}

		return list;
	}


	
	
	/**
	 * Get the source name by SRC_TYPE.
	 */
	private Map<String, Object> getSourceName(Constants.SRC_TYPE stype) {
        // Rear USB names get a suffix: with the front port present, rear port 1 gets "F" and rear
        // port 2 gets "R"; without it they get "1" and "2". All other types keep their plain name.
        String Back1String, Back2String;
        
		if (front_exist == true) {
			Back1String = "F";
			Back2String = "R";
		} else {
			Back1String = "1";
			Back2String = "2";
		}		

		Map<String, Object> map = new HashMap<String, Object>();
		
		// Name and image resource id come from the enum constant; the map keys are "name" and
		// "image".
		String name = stype.getSourceName();
		int image = stype.getImageResId();
		
		switch(stype) {
			case SRC_BackUSB1_MassStorage:
			case SRC_BackUSB1_iPodHeadUnit:
			case SRC_BackUSB1_iPodMode:
			case SRC_BackUSB1_iPodAppMode:
			case SRC_BackUSB1_BT_A2DP: 								
			case SRC_BackUSB1_SPECIAL:
				 name += Back1String;
				break;
			case SRC_BackUSB2_MassStorage:
			case SRC_BackUSB2_iPodHeadUnit:
			case SRC_BackUSB2_iPodMode:
			case SRC_BackUSB2_iPodAppMode:
			case SRC_BackUSB2_BT_A2DP: 								
			case SRC_BackUSB2_SPECIAL:
					name += Back2String;
					break;
			default:
				break;
		}		
	
		map.put("name", name);
		map.put("image", image);
		
		return map;
	}
	
	
	/**
	 * Maps a reported category enum and type code to the source type that becomes current. CD type
	 * 0x21 or 0x00 gives CD audio and 0x22 CD data; type 0x16 under USB or Bluetooth categories
	 * gives SRC_BT_Phone; unmatched codes give SRC_UNKNOWN. A null category throws
	 * NullPointerException at the switch.
	 */
	public Constants.SRC_TYPE ChangeCurrentSource(Constants.SRC_CAT src_cat, int typ) {
		Constants.SRC_TYPE cur_src = Constants.SRC_TYPE.SRC_UNKNOWN;
		SharedPreferences prefer = getSharedPreferences("Preference", 0);

		// Same version switch as UpdateSourceListArray: 0, or a missing key, selects the
		// alternative audio-only and browsing constants for types 0x18 and 0x19.
		int aoa_ver = prefer.getInt("AOA Support Version", 0x00);
		switch (src_cat) {
		case CAT_CD:
			if (typ == 0x21 || typ == 0x00) {
				cur_src = Constants.SRC_TYPE.SRC_CDAUDIO;
			} else if (typ == 0x22) {
				cur_src = Constants.SRC_TYPE.SRC_CDDATA;
			} else {
				cur_src = Constants.SRC_TYPE.SRC_UNKNOWN;
			}
			break;

		case CAT_AuxIn:
			cur_src = Constants.SRC_TYPE.SRC_AuxIn;
			break;

		case CAT_Tuner:
			switch (typ) {
			case 0X01:
				cur_src = Constants.SRC_TYPE.SRC_TunerAM;
				break;

			case 0X02:
				cur_src = Constants.SRC_TYPE.SRC_TunerFM;
				break;

			case 0X03:
				cur_src = Constants.SRC_TYPE.SRC_TunerHDAM;
				break;

			case 0X04:
				cur_src = Constants.SRC_TYPE.SRC_TunerHDFM;
				break;

			case 0X05:
				cur_src = Constants.SRC_TYPE.SRC_UNKNOWN;
				break;

			case 0X06:
				cur_src = Constants.SRC_TYPE.SRC_TunerXM;
				break;

			case 0X07:
				cur_src = Constants.SRC_TYPE.SRC_TunerSW1;
				break;

			case 0X08:
				cur_src = Constants.SRC_TYPE.SRC_TunerSW2;
				break;

			case 0X09:
				cur_src = Constants.SRC_TYPE.SRC_TunerFMLO;
				break;

			default:
				cur_src = Constants.SRC_TYPE.SRC_UNKNOWN;
				break;

			}
			break;

		case CAT_FrontUSB:
			switch (typ) {
			case 0X10:
				cur_src = Constants.SRC_TYPE.SRC_FrontUSB_MassStorage;
				break;

			case 0X11:
				cur_src = Constants.SRC_TYPE.SRC_FrontUSB_iPodHeadUnit;

				break;

			case 0X12:
				cur_src = Constants.SRC_TYPE.SRC_FrontUSB_iPodMode;
				break;

			case 0X13:
				cur_src = Constants.SRC_TYPE.SRC_FrontUSB_iPodAppMode;
				break;

			case 0X14:
				cur_src = Constants.SRC_TYPE.SRC_FrontUSB_BT_A2DP;
				break;

			case 0X15:
				cur_src = Constants.SRC_TYPE.SRC_FrontUSB_BT_Pandora;
				break;
			case 0x16:
				cur_src = Constants.SRC_TYPE.SRC_BT_Phone;
				break;
			case 0X17:
				cur_src = Constants.SRC_TYPE.SRC_FrontUSB_SPECIAL;
				break;

			case 0X18:
				if (aoa_ver == 0)
					cur_src = Constants.SRC_TYPE.SRC_FrontUSB_ANDROID_AUDIO_ONLY_Y2015;
				else
					cur_src = Constants.SRC_TYPE.SRC_FrontUSB_ANDROID_AUDIO_ONLY;
				break;
			case 0X19:
				if (aoa_ver == 0)
					cur_src = Constants.SRC_TYPE.SRC_FrontUSB_ANDROID_BROWSING_Y2015;
				else
					cur_src = Constants.SRC_TYPE.SRC_FrontUSB_ANDROID_BROWSING;
				break;
			default:
				cur_src = Constants.SRC_TYPE.SRC_UNKNOWN;
				break;

			}
			break;

		case CAT_BackUSB1:
			switch (typ) {
			case 0X10:
				cur_src = Constants.SRC_TYPE.SRC_BackUSB1_MassStorage;
				break;

			case 0X11:
				cur_src = Constants.SRC_TYPE.SRC_BackUSB1_iPodHeadUnit;
				break;

			case 0X12:
				cur_src = Constants.SRC_TYPE.SRC_BackUSB1_iPodMode;
				break;

			case 0X13:
				cur_src = Constants.SRC_TYPE.SRC_BackUSB1_iPodAppMode;
				break;

			case 0X14:
				cur_src = Constants.SRC_TYPE.SRC_BackUSB1_BT_A2DP;
				break;

			case 0X15:
				cur_src = Constants.SRC_TYPE.SRC_BackUSB1_BT_Pandora;
				break;
			case 0X16:
				cur_src = Constants.SRC_TYPE.SRC_BT_Phone;
				break;
			case 0X17:
				cur_src = Constants.SRC_TYPE.SRC_BackUSB1_SPECIAL;
				break;
			case 0X18:
				if (aoa_ver == 0)
					cur_src = Constants.SRC_TYPE.SRC_BackUSB1_ANDROID_AUDIO_ONLY_Y2015;
				else
					cur_src = Constants.SRC_TYPE.SRC_BackUSB1_ANDROID_AUDIO_ONLY;
				break;
			case 0X19:
				if (aoa_ver == 0)
					cur_src = Constants.SRC_TYPE.SRC_BackUSB1_ANDROID_BROWSING_Y2015;
				else
					cur_src = Constants.SRC_TYPE.SRC_BackUSB1_ANDROID_BROWSING;
				break;

			default:
				cur_src = Constants.SRC_TYPE.SRC_UNKNOWN;
				break;

			}

			break;

		case CAT_BackUSB2:
			switch (typ) {
			case 0X10:
				cur_src = Constants.SRC_TYPE.SRC_BackUSB2_MassStorage;
				break;

			case 0X11:
				cur_src = Constants.SRC_TYPE.SRC_BackUSB2_iPodHeadUnit;
				break;

			case 0X12:
				cur_src = Constants.SRC_TYPE.SRC_BackUSB2_iPodMode;
				break;

			case 0X13:
				cur_src = Constants.SRC_TYPE.SRC_BackUSB2_iPodAppMode;
				break;

			case 0X14:
				cur_src = Constants.SRC_TYPE.SRC_BackUSB2_BT_A2DP;
				break;

			case 0X15:
				cur_src = Constants.SRC_TYPE.SRC_BackUSB2_BT_Pandora;
				break;
			case 0x00:
				cur_src = Constants.SRC_TYPE.SRC_PANDORA;
				break;
			case 0x16:
				cur_src = Constants.SRC_TYPE.SRC_BT_Phone;
				break;
			case 0X17:
				cur_src = Constants.SRC_TYPE.SRC_BackUSB2_SPECIAL;
				break;

			case 0X18:
				if (aoa_ver == 0)
					cur_src = Constants.SRC_TYPE.SRC_BackUSB2_ANDROID_AUDIO_ONLY_Y2015;
				else
					cur_src = Constants.SRC_TYPE.SRC_BackUSB2_ANDROID_AUDIO_ONLY;
				break;
			case 0X19:
				if (aoa_ver == 0)
					cur_src = Constants.SRC_TYPE.SRC_BackUSB2_ANDROID_BROWSING_Y2015;
				else
					cur_src = Constants.SRC_TYPE.SRC_BackUSB2_ANDROID_BROWSING;
				break;

			default:
				cur_src = Constants.SRC_TYPE.SRC_UNKNOWN;
				break;

			}

			break;

		case CAT_SD:
			cur_src = Constants.SRC_TYPE.SRC_SD;
			break;

		// Bluetooth category: 0x14 gives Bluetooth audio, 0x16 the phone source, and 0x17 the rear
		// port 2 SPECIAL type.
		case CAT_BT:
			switch (typ) {
			case 0X14:
				cur_src = Constants.SRC_TYPE.SRC_BT;
				break;
			case 0x16:
				cur_src = Constants.SRC_TYPE.SRC_BT_Phone;
				break;
			case 0x17:
				cur_src = Constants.SRC_TYPE.SRC_BackUSB2_SPECIAL;
				break;
			default:
				cur_src = Constants.SRC_TYPE.SRC_UNKNOWN;
				break;

			}

			break;

		case CAT_JBUS:
			switch (typ) {
			case 0X03:
				cur_src = Constants.SRC_TYPE.SRC_JBus_HDAM;
				break;

			case 0X04:
				cur_src = Constants.SRC_TYPE.SRC_JBus_HDFM;
				break;

			case 0X05:
				cur_src = Constants.SRC_TYPE.SRC_JBus_XM;
				break;

			case 0X06:
				cur_src = Constants.SRC_TYPE.SRC_JBus_SAT;
				break;

			case 0X07:
				cur_src = Constants.SRC_TYPE.SRC_JBus_SIRIUS;
				break;

			case 0X08:
				cur_src = Constants.SRC_TYPE.SRC_JBus_CDCHANGER;
				break;

			case 0X09:
				cur_src = Constants.SRC_TYPE.SRC_JBus_EXTIN;
				break;

			default:
				cur_src = Constants.SRC_TYPE.SRC_UNKNOWN;
				break;

			}

			break;
		case CAT_SXM:
			cur_src = Constants.SRC_TYPE.SRC_SXM;
			break;
			
		case CAT_Pandora:
			cur_src = Constants.SRC_TYPE.SRC_PANDORA;
			break;
			
		case CAT_iHeartRadio:
			cur_src = Constants.SRC_TYPE.SRC_IHEARTRADIO;
			break;
			
		default:
			cur_src = Constants.SRC_TYPE.SRC_UNKNOWN;
			break;
		}

		return cur_src;
	}
	
	/**
	 * Resets only the six head-unit text fields; local media tags and play, mute, repeat and
	 * shuffle states are left as they are.
	 */
	public void clearText(){
		str_SongTitle = "";
		str_Artist = "";
		str_Albumn = "";
		str_FrequencyNum = "";
		str_Station = "";
		str_Station_sub = "";
	}
	
	/**
	 * Takes repeat first and random second, the reverse of changeRemoteRepeatRandom. Random 1
	 * turns shuffle off and 2 or 3 turn it on; repeat 1 is OFF, 2 ONE, and 3 or 4 ALL. Any other
	 * code leaves that field unchanged.
	 */
	private void changeMediaRepeatRandom(int repeat ,int random) {
		switch(random){
			case 0x1:
				Media_Shuffle = Constants.Shuffle.OFF; 
				break;			
			case 0x2:
			case 0x3:
				Media_Shuffle = Constants.Shuffle.ON; 
				break;			
		}
		
		switch(repeat){
			case 0x01:
				Media_Repeat = Constants.Repeat.OFF;
				break;
			case 0x02:
				Media_Repeat = Constants.Repeat.ONE;
				break;
			case 0x03:
			case 0x04:
				Media_Repeat = Constants.Repeat.ALL;
				break;			
		}
		
	}
	
	/**
	 * Meaning of the codes depends on CurrentSource, so it must be called after the source is
	 * updated. Disc, USB mass-storage, SPECIAL and SD sources use random 0/1/2 for off/folder/on
	 * and repeat 0/1/3 for off/one/folder. USB device-variant sources use random 0..3 and repeat 0
	 * off, 1 one, 2 or 3 all.
	 */
	public void changeRemoteRepeatRandom(int random,int repeat){
		switch (CurrentSource) {
		
			case SRC_FrontUSB_MassStorage:
			case SRC_BackUSB1_MassStorage:
			case SRC_BackUSB2_MassStorage:
			case SRC_CDDATA:
			case SRC_SD:
			case SRC_FrontUSB_SPECIAL:
			case SRC_BackUSB1_SPECIAL:
			case SRC_BackUSB2_SPECIAL:
				switch(random){
					case 0x0:
						Remote_Shuffle = Constants.Shuffle.OFF;
						break;
					case 0x01:
						Remote_Shuffle = Constants.Shuffle.ShuffleFolder;
						break;
					case 0x02:
						Remote_Shuffle = Constants.Shuffle.ON;
						break;
				}		

				switch(repeat){
					case 0x00:
						Remote_Repeat = Constants.Repeat.OFF;
						break;
					case 0x01:
						Remote_Repeat = Constants.Repeat.ONE;
						break;
					case 0x03:
						Remote_Repeat = Constants.Repeat.RepeatFolder;
						break;
				}		
				break;

			case SRC_FrontUSB_iPodHeadUnit:
			case SRC_FrontUSB_iPodMode:
			case SRC_FrontUSB_iPodAppMode:
			case SRC_BackUSB1_iPodHeadUnit:
			case SRC_BackUSB1_iPodMode:
			case SRC_BackUSB1_iPodAppMode:
			case SRC_BackUSB2_iPodHeadUnit:
			case SRC_BackUSB2_iPodMode:
			case SRC_BackUSB2_iPodAppMode:
				switch(random){
					case 0x00:
						Remote_Shuffle = Constants.Shuffle.OFF;
						break;
					case 0x01:
						Remote_Shuffle = Constants.Shuffle.ShuffleOne;
						break;
					case 0x02:
						Remote_Shuffle = Constants.Shuffle.ShuffleAlbumn;
						break;
					case 0x03:
						Remote_Shuffle = Constants.Shuffle.ON;	
						break;	
				}		
				

				switch(repeat){
					case 0x00:
						Remote_Repeat = Constants.Repeat.OFF;
						break;
					case 0x01:
						Remote_Repeat = Constants.Repeat.ONE;
						break;
					case 0x02:
						Remote_Repeat = Constants.Repeat.ALL;
						break;
					case 0x03:
						Remote_Repeat = Constants.Repeat.ALL;
						break;
				}		
				break;

			case SRC_BackUSB1_BT_A2DP:
			case SRC_FrontUSB_BT_A2DP:
			case SRC_BackUSB2_BT_A2DP:
			case SRC_BT:
				// Bluetooth sources reuse the local-player codes and write Media_* rather than
				// Remote_*, so (1,3) gives shuffle OFF and repeat ALL.
				switch(random){
					case 0x01:
						Media_Shuffle = Constants.Shuffle.OFF; 
						break;			
					case 0x02:
					case 0x03:
						Media_Shuffle = Constants.Shuffle.ON; 
						break;			
				}
				
				switch(repeat){
					case 0x01:
						Media_Repeat = Constants.Repeat.OFF;
						break;
					case 0x02:
						Media_Repeat = Constants.Repeat.ONE;
						break;
					case 0x03:
					case 0x04:
						Media_Repeat = Constants.Repeat.ALL;
						break;			
				}
				break;
			// CD audio uses the same codes as the disc and USB group; tuners and other sources
			// fall to default and change nothing.
			case SRC_CDAUDIO:
				switch(random){
					case 0x0:
						Remote_Shuffle = Constants.Shuffle.OFF;
						break;
					case 0x01:
						Remote_Shuffle = Constants.Shuffle.ShuffleFolder;
						break;
						
					case 0x02:
						Remote_Shuffle = Constants.Shuffle.ON;
						break;
				}
								
				switch(repeat){
				case 0x00:
					Remote_Repeat = Constants.Repeat.OFF;
					break;
				case 0x01:
					Remote_Repeat = Constants.Repeat.ONE;
					break;
				case 0x03:
					Remote_Repeat = Constants.Repeat.RepeatFolder;
					break;
			}
				break;

			default:
				break;
		}
	}
	
	
	/**
	 * Unregisters both receivers and unbinds the music service; each field is nulled after release
	 * so the null checks prevent a second release.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		if(mRecvMP!=null) {
			unregisterReceiver(mRecvMP);
			mRecvMP = null;
		}

		if (mToken != null) {
			MusicUtil.unbindFromService(mToken);
			mMusicService = null;
			mToken = null;
		}
		
		if(mUIReceiver != null){
			unregisterReceiver(mUIReceiver);
			mUIReceiver = null;
		}

	}

	@Override
	public void onRebind(Intent intent) {
		cancelShutdown();
	}

	/**
	 * Schedules stopSelf 20000 ms after the last client unbinds; returning true makes the system
	 * call onRebind for later binds, which cancels the pending stop.
	 */
	@Override
	public boolean onUnbind(Intent intent) {
		handler.postDelayed(delayedShutdown, 20000);
		return true;
	}

	/**
	 * Removes any queued delayedShutdown; harmless when none is pending.
	 */
	private void cancelShutdown() {
		handler.removeCallbacks(delayedShutdown);
	}

	/** Stops this service once the unbind delay has passed */
	private Runnable delayedShutdown = new Runnable() {
		@Override
		public void run() {
			// Stops the service once the unbind delay has passed; while any client is still bound
			// the system keeps the service alive.
			stopSelf();
		}
	};

	/**
	 * Formats the current time as 24-hour hours:minutes:seconds followed by month/day/four-digit
	 * year, using the US locale so the digits do not depend on the device language.
	 */
	public String getCurrentTime() {
		SimpleDateFormat dateformat = new SimpleDateFormat("HH:mm:ss MM/dd/yyyy", Locale.US);
		String strTime = dateformat.format(new Date());

		return strTime;
	}

	/**
	 * Reflects the most recent connection message, or the value read from JK_BKService at creation
	 * if none has arrived yet.
	 */
	public boolean isOpenLinkConnectStatus() {
		return OPconnection;
	}
	public Constants.SRC_TYPE getCurrentSource(){
		return CurrentSource;
		
	}
	public boolean isFront_exist(){
		return front_exist;
	}
	public String getStr_FrequencyNum() {
		return str_FrequencyNum;
	}
	public String getStr_SongTitle(){
		return str_SongTitle;
	}
	public String getStr_Artist(){
		return str_Artist;
	}
	public String getStr_Albumn(){
		return str_Albumn;
	}
	/**
	 * Returns the station text with any HD prefix already attached; the bare prefix is available
	 * from getStr_Station_sub.
	 */
	public String getStr_Station(){
		return str_Station;
	}
	public String getStr_Station_sub(){
		return str_Station_sub;
	}
	
	public  Constants.A2DPStatus getCurrentA2DP(){
		return CurrentA2DP;
	}
	
	public  Constants.HFStatus getCurrentHF(){
		return CurrentHF;
	}
		
	public  Constants.BTStatus getCurrentBT(){
		return CurrentBT;
	}

	public  Constants.OPStatus getCurrentOP(){
		return CurrentOP;
	}
	
	public Constants.Repeat getRemote_Repeat(){
		return Remote_Repeat;
	}
	
	public Constants.Shuffle getRemote_Shuffle(){
		return Remote_Shuffle;
	}
	
	/**
	 * The local media tags stay null until update_MediaInfos has run at least once.
	 */
	public String get_str_media_title() {
		return _str_media_title;
	}

	public String get_str_media_artist() {
		return _str_media_artist;
	}

	public String get_str_media_album() {
		return _str_media_album;
	}
	/**
	 * Mute state from the status snapshot or mute command; a source-change message also resets it
	 * to MUTEOFF.
	 */
	public Constants.Mute getMute_status(){
		return mute_status;
	}
	
}
