/*
 * Entry screen for the receiver's color settings: each of two buttons broadcasts a request, and
 * the kind of reply received decides which editor opens. A click sets button_pressed and sends a
 * command; mReceiver parses the matching reply into the ReceiverSettings loaded in onResume, saves
 * the JSON, and starts the preset or the user color activity. onResume reloads the stored settings
 * and clears the click lock, so returning from an editor allows a new request. Like the preset
 * screen, it binds the local service and then the music service, and it finishes on the disconnect
 * broadcast.
 */
package com.jk.receiversettings;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.jk.FBIFService.FBIFBoundService;
import com.jk.global.Constants;
import com.jk.musicplayer.IMusicService;
import com.jk.musicplayer.MusicUtil;
import com.jk.openlink.R;
import com.jk.tools.Utils;

import java.util.ArrayList;
import java.util.List;

public class ReceiverSettings_ColorTop extends Activity{
	
	/**
	 * Codes passed to launchSettings to choose the activity to start.
	 */
	final private static int UI_Settings_PRESETCOLOR = 1;
	final private static int UI_Settings_USERCOLOR = 2;
	final private static int MSG_SAVE_SETTINGS = 0;
	Intent srv_intent;
	RelativeLayout _rl_btn_presetcolor;
	RelativeLayout _rl_btn_usercolor;
	
	Context _context = ReceiverSettings_ColorTop.this;
	/**
	 * Set by either button so repeated taps send only one request; it is cleared only in onResume
	 * and onDestroy, not when a reply arrives.
	 */
	private boolean button_pressed = false;
	String objKey = "JSMC_RCV_SETTINGS";
	/**
	 * These four are created in onResume and used by mReceiver when it saves a reply.
	 */
	private ReceiverSettings rcv_settings = null;
	private SharedPreferences pref = null;
	private SharedPreferences.Editor edit = null;
	private Gson gson = null;
	private MusicUtil.ServiceToken mToken;
    private IMusicService mMusicService = null;
    FBIFBoundService FBIFboundservice;
    boolean isFBIFBound = false;
    
	private Handler mHandler;
	private ServiceConnection FBIFConnection = new ServiceConnection() {
        //Bind the service to get the connection
        public void onServiceConnected(ComponentName className,
                IBinder service) {
            FBIFBoundService.MyLocalBinder binder = (FBIFBoundService.MyLocalBinder) service;
            FBIFboundservice = binder.getService();
            isFBIFBound = true;
            bindMusicUtil();
        }

        public void onServiceDisconnected(ComponentName name) {
            isFBIFBound = false;
        }
    };
	
	private ServiceConnection osc = new ServiceConnection() {
        public void onServiceConnected(ComponentName classname, IBinder obj) {
            mMusicService = IMusicService.Stub.asInterface(obj);
        }

        public void onServiceDisconnected(ComponentName classname) {
            mMusicService = null;
        }
    };
	
	
	/**
	 * Only broadcasts with this sender and category byte pair are considered, and then only the
	 * two command bytes in the switch.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			if (bundle == null)
				return;
			byte addr, cat, cmd, objtype;
			addr = bundle.getByte("SNDID");
			cat = bundle.getByte("CATID");
			cmd = bundle.getByte("CMDID");
			objtype = bundle.getByte("OBJTYPE");
			Object obj = bundle.get("OBJCONTENT");
			if( addr == (byte)0x50 &&
				cat == (byte)0x5d)
			{
				// Command 0x12 carries a list of color entries and leads to the preset editor;
				// 0x14 carries three RGB bytes and leads to the user color editor.
				switch(cmd) {
					case 0x12:
						
						if(objtype == (byte)0x4 && obj instanceof byte[]) {
							byte[] byte_array = (byte[]) obj;
							int plen = byte_array.length;
							String s = new String();
							int itemp, itemp2, ptr;
							ColorSettings colorsettings;
							
							for(itemp = 0; itemp < plen; itemp++)
							s = s + String.valueOf(byte_array[itemp]) + " ";
							
							if(plen > 0) {
								// The list is parsed only when the first byte is 1, and that byte
								// also serves as the first entry's number.
								if(byte_array[0] == 1) {
									List<ColorSettings> parsed = new ArrayList<ColorSettings>();
									boolean malformed = false;
									//parsing color settings from car
									ptr = 0;
									// Entries lie back to back: entry number, type ordinal,
									// day/night ordinal and color index, followed for the RGB type
									// by the color bytes. A plain entry advances ptr by 4 and an
									// RGB entry by 7, so after one plain entry the next must start
									// at byte 4 with number 2.
									for(itemp2 = 1; plen > ptr;itemp2++) {
										// A number out of sequence ends parsing but keeps the
										// entries read so far, for example trailing bytes after
										// the last valid entry.
										if(byte_array[ptr] != itemp2) {
											
											break;
										}
										// A truncated entry or an ordinal byte outside its enum
										// marks the whole reply malformed; bytes are signed, so
										// values above 127 arrive negative and fail the lower
										// bound.
										if(ptr + 4 > plen
												|| byte_array[ptr + 1] < 0
												|| byte_array[ptr + 1] >= Constants.PRESETCOLORTYPE.values().length
												|| byte_array[ptr + 2] < 0
												|| byte_array[ptr + 2] >= Constants.DAYNIGHT.values().length) {
											malformed = true;
											break;
										}
										ColorSettings cs = new ColorSettings();
										
										cs.setPreset_color_type(Constants.PRESETCOLORTYPE.values()[byte_array[ptr + 1]]);
										cs.setDay_or_night(Constants.DAYNIGHT.values()[byte_array[ptr + 2]]);
										cs.setColor_index(byte_array[ptr + 3]);
										
										// Only RGB entries carry color bytes, and they are
										// bounds-checked before copying.
										if(cs.getPreset_color_type() == Constants.PRESETCOLORTYPE.RGB) {
											if(ptr + 4 + Constants.RGB.RGB_MAX.ordinal() > plen) {
												malformed = true;
												break;
											}
											System.arraycopy(byte_array, ptr + 4, cs.rgb, 0, Constants.RGB.RGB_MAX.ordinal());
											ptr = ptr + 7;
										}
										else {
											ptr = ptr + 4;
										}
										parsed.add(cs);
									}
									// The stored list is replaced and the editor opened only if no
									// entry was malformed; otherwise nothing is saved and the
									// screen stays as it is.
									if(!malformed) {
										rcv_settings.colorsettings.clear();
										rcv_settings.colorsettings.addAll(parsed);
										for(itemp = 0; itemp < rcv_settings.colorsettings.size(); itemp++) {
											colorsettings = rcv_settings.colorsettings.get(itemp);
										}
										String json = gson.toJson(rcv_settings);
										edit.putString(objKey, json);
										edit.commit();
										launchSettings(UI_Settings_PRESETCOLOR);
									}
								}
								
							}
							
						}
					break;
					case 0x14:
						if(objtype == (byte)0x4 && obj instanceof byte[]) {
							byte[] byte_array = (byte[]) obj;
							int plen = byte_array.length;
							// Only an exact three-byte payload is accepted; it becomes the current
							// RGB before the user color editor opens.
							if(plen == 3) {
								System.arraycopy(byte_array, 0, rcv_settings.rgb_cur_rgb, 0, Constants.RGB.RGB_MAX.ordinal());
								String json = gson.toJson(rcv_settings);
								edit.putString(objKey, json);
								edit.commit();
								launchSettings(UI_Settings_USERCOLOR);
							}
								
						}
					break;
				}
			}
			
		}
	};
	
    private BroadcastReceiver mBroadcastRcv = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("OpenLink Disconnected")) {
                finish();
            }
        }
    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(this, FBIFBoundService.class);
        // isFBIFBound starts as bindService's result, is updated by the connection callbacks, and
        // onDestroy unbinds only while it is true.
        isFBIFBound = bindService(intent, FBIFConnection, Context.BIND_AUTO_CREATE);
        srv_intent = new Intent("android.jvc.bkservice");
		IntentFilter filter = new IntentFilter("jsmc.rcvsettings.UI");
		registerReceiver(mReceiver, filter);
		
		IntentFilter filter1 = new IntentFilter("OpenLink Disconnected");
        registerReceiver(mBroadcastRcv, filter1);
		
		initResources();
		setClickListener();
	}
	
	private void initResources() {
		setContentView(R.layout.receiversettings_receivercolortop);
		Utils.initBackground(this, findViewById(R.id.receiversettings_receivercolortop));
		_rl_btn_presetcolor = (RelativeLayout)findViewById(R.id.rl_btn_presetcolor);
		_rl_btn_usercolor = (RelativeLayout)findViewById(R.id.rl_btn_usercolor);
	}
	

	private void setClickListener() {
		// Listeners are attached only to buttons found in the layout.
		if (_rl_btn_presetcolor != null) {
			_rl_btn_presetcolor.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if(!button_pressed){
						button_pressed = true;
						sendCommand(5258514);
					}
				}
			});
		}

		if (_rl_btn_usercolor != null) {
			_rl_btn_usercolor.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if(!button_pressed){
						button_pressed = true;
						byte[] tempbyte = { 2, 1, 0};
						sendCommand(5258516, tempbyte);
					}	
				}
			});
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Returning to this screen, for example back from an editor, unlocks the buttons.
		button_pressed = false;
		rcv_settings = new ReceiverSettings();
		pref = PreferenceManager.getDefaultSharedPreferences(_context);
		edit = pref.edit();
    	gson = new Gson();
        String json0 = pref.getString(objKey, "");
        // When the key is absent, getString returns the passed default literal itself, so the
        // default-constructed settings are kept.
        if(json0 != "")
        	rcv_settings = gson.fromJson(json0, ReceiverSettings.class);
	}	
	
	public void bindMusicUtil() {
        mToken = MusicUtil.bindToService(getLocalClassName(), ReceiverSettings_ColorTop.this, osc);
    }
	
	
	/**
	 * Variant for commands without data: it sends a one-byte zero payload.
	 */
	private void sendCommand(int cmd) {
		byte[] tempbyte = { 0 };
		srv_intent.putExtra("CMDKEY", cmd);
		srv_intent.putExtra("OBJCONTENT", tempbyte);
		if(srv_intent!=null)
		sendBroadcast(srv_intent);
	}
	
	private void sendCommand(int cmd ,byte[] obj) {
		srv_intent.putExtra("CMDKEY", cmd);
		srv_intent.putExtra("OBJCONTENT", obj);
		if(srv_intent!=null)
		sendBroadcast(srv_intent);
	}
	
	/**
	 * Any code other than the two constants starts nothing.
	 */
	private void launchSettings(int UI) {		
		switch(UI) {
			case UI_Settings_PRESETCOLOR:
				Intent intent = new Intent(ReceiverSettings_ColorTop.this, ReceiverSettings_ColorPreset.class);
				startActivity(intent);
			break;
			case UI_Settings_USERCOLOR:
				Intent intent1 = new Intent(ReceiverSettings_ColorTop.this, ReceiverSettings_ColorUser.class);
				startActivity(intent1);
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
        super.onDestroy();
        button_pressed = false;
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        if (mBroadcastRcv != null) {
            unregisterReceiver(mBroadcastRcv);
            mBroadcastRcv = null;
        }
        if (isFBIFBound) {
            unbindService(FBIFConnection);
            isFBIFBound = false;
        }
        if (mToken != null) {
            MusicUtil.unbindFromService(mToken);
            mMusicService = null;
            mToken = null;
        }
    }
	
}
