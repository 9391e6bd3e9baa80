/*
 * Runs a receiver-settings home screen with four buttons, each of which broadcasts a command to a
 * background service and waits for byte payloads sent back as broadcasts. mReceiver parses each
 * reply into the shared rcv_settings object, saves the whole object as JSON in the default shared
 * preferences, and then either sends the next command in the chain or opens the matching detail
 * activity. When cached data belongs to the same device, a tap skips the early requests.
 * rcv_settings is reloaded from storage on every resume. A disconnect broadcast closes the screen,
 * and button_pressed keeps one tap from starting several chains at once.
 */
package com.jk.receiversettings;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.jk.openlink.R;
import com.jk.openlink.controller.JK_BKService;
import com.jk.tools.Utils;

public class ReceiverSettingsActivity extends FragmentActivity {
	
	/**
	 * Entry buttons looked up in initResources; setClickListener attaches a listener only to those
	 * that were found.
	 */
	private RelativeLayout _rl_btn_eq = null;
	private RelativeLayout _rl_btn_fader = null;
	private RelativeLayout _rl_btn_hpflpf = null;
	private RelativeLayout _rl_btn_color = null;
	
	Intent service_intent;
	Context mContext = this;
	
	private final static int UI_Settings_EQ = 1;
	private final static int UI_Settings_FADBAL = 2;
	private final static int UI_Settings_HPFLPF = 3;
	private final static int UI_Settings_COLOR = 4;
	
	/**
	 * Preference key under which the whole ReceiverSettings object is kept as one JSON string;
	 * every save path rewrites the full object here.
	 */
	private String objKey = "JSMC_RCV_SETTINGS";
	
	/**
	 * Shared cache that every click handler and every reply case reads and mutates. It, pref, edit
	 * and gson are first created in onResume, so the reply handlers rely on onResume having run.
	 */
	private ReceiverSettings rcv_settings = null;
	private SharedPreferences pref = null;
	private SharedPreferences.Editor edit = null;
	private Gson gson = null;
	
	/**
	 * Only message the handler acts on: it serializes rcv_settings and commits it under objKey.
	 */
	private static final int MSG_SAVE_SETTINGS = 0;
	private Handler mHandler;
	
	/**
	 * Set by the first tap and cleared only in onResume and onDestroy, so after any tap all four
	 * buttons ignore input until the screen is resumed, for example on return from a launched
	 * detail screen.
	 */
	private boolean button_pressed = false; // workaround for multi-clicking
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// This one intent is reused by every sendCommand call, whose putExtra calls overwrite the
		// previous command's extras.
		service_intent = new Intent("android.jvc.bkservice");
		
		//Now we can use this Intent as intent filter
		IntentFilter filter = new IntentFilter("jsmc.rcvsettings.UI");
		// Registered here and unregistered in onDestroy, so replies are still handled while the
		// activity is paused.
		registerReceiver(mReceiver, filter);
		
		IntentFilter filter1 = new IntentFilter("OpenLink Disconnected");
		registerReceiver(mBroadcastRcv, filter1);
		
		// Must run before any reply arrives, because several reply cases post MSG_SAVE_SETTINGS to
		// mHandler.
		initHandler();
		initResources();
		setClickListener();
	}
	
	private void initResources(){
		setContentView(R.layout.receiversettings_home);
		
		Utils.initBackground(this, findViewById(R.id.receiversettings_home));
		
		_rl_btn_eq = (RelativeLayout)findViewById(R.id.rl_btn_eq);
		_rl_btn_fader = (RelativeLayout)findViewById(R.id.rl_btn_fader);
		_rl_btn_hpflpf = (RelativeLayout)findViewById(R.id.rl_btn_hpflpf);
		_rl_btn_color = (RelativeLayout)findViewById(R.id.rl_btn_color);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		JK_BKService.sendIntentUIState(this, true);
		button_pressed = false;
		
		// Capability flags come from the separate "Preference" file; the HPF/LPF button is shown
		// if either filter flag is true, and the colour button only if its own flag is.
		SharedPreferences pref1 = mContext.getSharedPreferences("Preference", Context.MODE_PRIVATE);
		
		// Hide/Show "HPF/LPF" button for AVR Settings main page
		if(!pref1.getBoolean("HPF Preset Support", false) && !pref1.getBoolean("LPF Preset Support", false))
			_rl_btn_hpflpf.setVisibility(View.INVISIBLE);
		else
			_rl_btn_hpflpf.setVisibility(View.VISIBLE);
		
		// Hide/show "Color" button for AVR Settings main page
		if(pref1.getBoolean("Color Preset Support", false)) {
			_rl_btn_color.setVisibility(View.VISIBLE);
		} else {
			_rl_btn_color.setVisibility(View.INVISIBLE);
		}
		
		// Starts from a new object and replaces it with the stored JSON when present, so in-memory
		// state always restarts from the last commit.
		rcv_settings = new ReceiverSettings();
		pref = PreferenceManager.getDefaultSharedPreferences(mContext);
		edit = pref.edit();
		gson = new Gson();
		String json0 = pref.getString(objKey, "");
		if(json0 != ""){
			rcv_settings = gson.fromJson(json0, ReceiverSettings.class);
		}
		
		if(!rcv_settings.colorsettings.isEmpty()) {
			for(ColorSettings item : rcv_settings.colorsettings) {
				item.getRgb();
			}
		}
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		JK_BKService.sendIntentUIState(this, false);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each receiver is nulled after unregistering, so these blocks never unregister it a
		// second time.
		button_pressed = false;
		if(mReceiver != null) {
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		
		if(mBroadcastRcv != null) {
			unregisterReceiver(mBroadcastRcv);
			mBroadcastRcv = null;
		}
		
		if(mHandler != null) {
			// Drops any queued save; a settings change whose save was still pending is not
			// written.
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
	}
	
	private void setClickListener() {
		if(_rl_btn_eq != null) {
			_rl_btn_eq.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if(!button_pressed) {
						button_pressed = true;
						// isNewDeviceConnected runs first on every tap and has side effects: on a
						// device change it clears all cached flags and returns true, so the else
						// branch restarts the full request chain.
						if(!isNewDeviceConnected() && rcv_settings.preseteq_struct_ok) {
							// Same command that case 13 sends after storing the EQ names, so a
							// cached tap skips the names request.
							sendCommand(5258510);
						} else {
							sendCommand(5258509);
						}
					}
				}
			});
		}
		
		if(_rl_btn_fader != null) {
			_rl_btn_fader.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if(!button_pressed) {
						button_pressed = true;
						if(!isNewDeviceConnected() && rcv_settings.fadbal_struct_ok) {
							// Same command that case 10 sends after storing the ranges, so only
							// the current values are requested.
							sendCommand(5258507);
						} else {
							sendCommand(5258506);
						}
					}
				}
			});
		}
		
		if(_rl_btn_hpflpf != null) {
			_rl_btn_hpflpf.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if(!button_pressed) {
						button_pressed = true;
						if(!isNewDeviceConnected() && rcv_settings.hpflpf_struct_ok) {
							// Same command that case 7 sends after the texts, so a cached tap
							// skips both the frequency-list and the text requests and goes
							// straight to the current status.
							sendCommand(5258502);
						} else {
							sendCommand(5258503);
						}
					}
				}
			});
		}
		
		if(_rl_btn_color != null) {
			_rl_btn_color.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if(!button_pressed) {
						button_pressed = true;
						if(!isNewDeviceConnected() && rcv_settings.color_struct_ok) {
							// With cached colour versions no request is sent and the colour screen
							// opens at once.
							launchSettings(UI_Settings_COLOR);
						} else {
							sendCommand(5258512); 
						}
					}
				}
			});
		}
	}
	
	/**
	 * Maps a UI constant to its detail activity; any other value starts nothing.
	 */
	private void launchSettings(int UI) {
		switch(UI)
		{
		case UI_Settings_EQ:
			Intent intent = new Intent(this, ReceiverSettings_PresetEQ.class);
			startActivity(intent);
			break;
		case UI_Settings_FADBAL:
			intent = new Intent(this, ReceiverSettings_FaderBalance.class);
			startActivity(intent);
			break;
		case UI_Settings_HPFLPF:
			intent = new Intent(this, ReceiverSettings_LPFHPF.class);
			startActivity(intent);
			break;
		case UI_Settings_COLOR:
			intent = new Intent(this, ReceiverSettings_ColorTop.class);
			startActivity(intent);
			break;
		
		}
	}
	
	/**
	 * Every command carries a one-byte zero payload under OBJCONTENT beside the command id.
	 */
	private void sendCommand(int cmd){
		byte[] tempbyte = new byte[1];
		tempbyte[0] = 0;
		service_intent.putExtra("CMDKEY", cmd);
		service_intent.putExtra("OBJCONTENT", tempbyte);
		
		if(service_intent != null){
			sendBroadcast(service_intent);
		}
	}
	
	/**
	 * Acts only on sender 80 and category 93 with object type 4 and a byte[] payload.
	 * Bundle.getByte returns 0 for a missing key, so a reply without these extras falls through
	 * without effect.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context c, Intent i) {
			
			Bundle b = i.getExtras();
			if(b == null) return;
			byte snd_id = b.getByte("SNDID");
			byte cat_id = b.getByte("CATID");
			byte cmd_id = b.getByte("CMDID");
			byte objtype = b.getByte("OBJTYPE");
			
			byte[] data;
			Object o = b.get("OBJCONTENT");
			int plen;
			byte[] temp_array;
			int text_len;
			
			if (snd_id == 80 && cat_id == 93) {
				switch(cmd_id) {
				case 6:
					// LPF/HPF frequency lists
					if(objtype == 4 && o instanceof byte[]) {
						// Payload layout is {type, n, 2n item bytes, optional type2, n2, 2*n2 item
						// bytes}, where type 0 is LPF and type 1 is HPF. Example:
						// {0,2,a,b,c,d,1,1,e,f} gives len 4 with LPF items a..d; plen 10 exceeds
						// len+3=7, data[6] is 1, data[7] is 1, and 10 >= 4+4+2 holds, so HPF takes
						// e,f.
						data = (byte[])o;
						if(data.length < 2) break;
						plen = data.length;	
						if(data[0] == (byte)0) {
							if(data[1] != (byte)0) {
								// Counts are signed bytes, so a count above 127 reads as negative
								// and is rejected together with payloads too short for their
								// items. The break also skips the follow-up command.
								if(data[1] < 0 || plen < data[1] * 2 + 2) break;
								rcv_settings.set_lpf_total_freq(data[1]);
								int len = data[1] * 2;
								rcv_settings.lpf_freq_item = new byte[len];
								System.arraycopy(data, 2, rcv_settings.lpf_freq_item, 0, len);
								// plen > len+3 guarantees that both the second type byte and its
								// count byte exist before they are read.
								if(plen > (len + 3)) {
									if(data[len + 2] == (byte)1) {
										if(data[len + 3] > 0 && plen >= len + 4 + data[len + 3] * 2) {
											rcv_settings.set_hpf_total_freq(data[len + 3]);
											int len1 = data[len + 3] * 2;
											rcv_settings.hpf_freq_item = new byte[len1];
											System.arraycopy(data, len + 4, rcv_settings.hpf_freq_item, 0, len1);
										}
									}
								}
								String json = gson.toJson(rcv_settings);
								edit.putString(objKey, json);
								edit.commit();
							}
						} else {
							if(data[0] == (byte)1) {
								if(data[1] != (byte)0) {
									if(data[1] < 0 || plen < data[1] * 2 + 2) break;
									rcv_settings.set_hpf_total_freq(data[1]);
									int len = data[1] * 2;
									rcv_settings.hpf_freq_item = new byte[len];
									System.arraycopy(data, 2, rcv_settings.hpf_freq_item, 0, len);
									if(plen > (len + 3)) {
										if(data[len + 2] == (byte)0) {
											if(data[len + 3] > 0 && plen >= len + 4 + data[len + 3] * 2) {
												rcv_settings.set_lpf_total_freq(data[len + 3]);
												int len1 = data[len + 3] * 2;
												rcv_settings.lpf_freq_item = new byte[len1];
												System.arraycopy(data, len + 4, rcv_settings.lpf_freq_item, 0, len1);
											}
										}
									}
									String json = gson.toJson(rcv_settings);
									edit.putString(objKey, json);
									edit.commit();
								}
							}
						}
						
						// Sent whenever the length checks pass, even when the first count is 0 or
						// the type is neither 0 nor 1, in which case nothing was saved.
						sendCommand(5258504);
					}
					break;
				case 7:
					// LPF/HPF frequency texts
					if(objtype == 4 && o instanceof byte[]) {
						data = (byte[])o;
						if(data.length < 2) break;
						plen = data.length;
						if(data[0] == (byte)0) {
							// Text layout mirrors case 6 but with byte lengths in place of item
							// counts: {type, len, text, optional type2, len2, text2}. new
							// String(byte[]) decodes with the platform default charset.
							text_len = data[1];
							if(text_len < 0 || plen < text_len + 2) break;
							temp_array = new byte[text_len];
							System.arraycopy(data, 2, temp_array, 0, text_len);
							rcv_settings.lpf_text_item = new String(temp_array);
							
							if(plen > (text_len + 3)) {
								if(data[text_len + 2] == (byte)1 && data[text_len + 3] >= 0 && plen >= text_len + 4 + data[text_len + 3]) {
									int text_len1 = data[text_len + 3];
									temp_array = new byte[text_len1];
									System.arraycopy(data, (text_len + 4), temp_array, 0, text_len1);
									rcv_settings.hpf_text_item = new String(temp_array);
								}
							}
						} else {
							if(data[0] == (byte)1) {
								text_len = data[1];
								if(text_len < 0 || plen < text_len + 2) break;
								temp_array = new byte[text_len];
								System.arraycopy(data, 2, temp_array, 0, text_len);
								rcv_settings.hpf_text_item = new String(temp_array);
								if(plen > (text_len + 3)) {
									if(data[text_len + 2] == (byte)0 && data[text_len + 3] >= 0 && plen >= text_len + 4 + data[text_len + 3]) {
										int text_len1 = data[text_len + 3];
										temp_array = new byte[text_len1];
										System.arraycopy(data, (text_len + 4), temp_array, 0, text_len1);
										rcv_settings.lpf_text_item = new String(temp_array);
										
									}
								}
							} 
						}
						// The HPF/LPF cache is marked valid after any payload that passes the
						// length checks, including one whose type byte matched neither branch.
						rcv_settings.hpflpf_struct_ok = true;
						String json = gson.toJson(rcv_settings);
						edit.putString(objKey, json);
						edit.commit();
						sendCommand(5258502);
					}
					break;
				case 8:
					// Current LPF/HPF offset status and frequency index
					if(objtype == 4 && o instanceof byte[]) {
						data = (byte[])o;
						// Layout {type, offStatus, index, type2, offStatus2, index2}. The second
						// triple is read only when the other filter has a nonzero total from case
						// 6 and at least six bytes arrived.
						if(data.length < 3) break;
						plen = data.length;
						if(data[0] == (byte)0) {
							rcv_settings.set_lpf_off_status(data[1]);
							rcv_settings.set_lpf_index(data[2]);
							if(rcv_settings.get_hpf_total_freq() != (byte)0 && plen > 5) {
								if(data[3] == (byte)1) {
									rcv_settings.set_hpf_off_status(data[4]);
									rcv_settings.set_hpf_index(data[5]);
								}
							} 
						} else {
							if(data[0] == (byte)1) {
								rcv_settings.set_hpf_off_status(data[1]);
								rcv_settings.set_hpf_index(data[2]);

								if(rcv_settings.get_lpf_total_freq() != (byte)0 && plen > 5) {
									if(data[3] == (byte)0) {
										rcv_settings.set_lpf_off_status(data[4]);
										rcv_settings.set_lpf_index(data[5]);

									}
								} 
							} 
						}
															
						String json = gson.toJson(rcv_settings);
						edit.putString(objKey, json);
						edit.commit();
						
						// The detail screen opens only after the status has been committed, so it
						// can read fresh values from storage.
						launchSettings(UI_Settings_HPFLPF);
					}
					break;
				case 10:
					// Master fader/balance ranges
					if(objtype == 4 && o instanceof byte[]) {
						data = (byte[])o;
						if(data.length < 2) break;
						// Layout {type, range, type2, range2}, with fader as 0 and balance as 1;
						// length > 3 is needed before the second pair is read.
						if(data[0] == (byte)0) {
							rcv_settings.set_fad_range(data[1]);
							if(data.length > 3 && data[2] == (byte)1) {
								rcv_settings.set_bal_range(data[3]);
							} 
						} else {
							if(data[0] == (byte)1) {
								rcv_settings.set_bal_range(data[1]);
								if(data.length > 3 && data[2] == (byte)0) {
									rcv_settings.set_fad_range(data[3]);
								}
							} 
						}
						rcv_settings.fadbal_struct_ok = true;
						// The save runs on a later pass of the main loop, after this onReceive
						// returns, and serializes whatever rcv_settings holds at that moment.
						mHandler.sendEmptyMessage(MSG_SAVE_SETTINGS);
						
						sendCommand(5258507);
						
					}
					break;
				case 11:
					// Master fader/balance values
					if(objtype == 4 && o instanceof byte[]) {
						data = (byte[])o;
						if(data.length < 2) break;
						if(data[0] == (byte)0) {
							
							rcv_settings.set_fad_value(data[1]);
							if(data.length > 3 && data[2] == (byte)1) {
								rcv_settings.set_bal_value(data[3]);
							} 
						} else {
							if(data[0] == (byte)1) {
								rcv_settings.set_bal_value(data[1]);
								if(data.length > 3 && data[2] == (byte)0) {
									rcv_settings.set_fad_value(data[3]);
								}
							} 
						}
						rcv_settings.value_changed = false;
						
						mHandler.sendEmptyMessage(MSG_SAVE_SETTINGS);
						
						launchSettings(UI_Settings_FADBAL);
					}
					break;
				case 13:
					// Preset EQ names
					if(objtype == 4 && o instanceof byte[]) {
						data = (byte[])o;
						// Layout {n, then n names of 10 bytes each}. For example, n=2 needs at
						// least 21 bytes; the names come from offsets 1..10 and 11..20, and
						// replaceAll then strips every space, not only padding.
						if(data.length < 1 || data[0] < 0 || data.length < data[0] * 10 + 1) break;
						
						// Set the eq total num and the name for each eq
						rcv_settings.pre_eq_total = data[0];
						// One scratch buffer is reused for every name; each new String takes its
						// own copy of the bytes.
						byte[] temp = new byte[10];
						rcv_settings.pre_eq_name = new String[data[0]];
						
						for(byte n=0; n<data[0]; n++) {
							System.arraycopy(data, n*10+1, temp, 0, 10);
							rcv_settings.pre_eq_name[n] = new String(temp);
							rcv_settings.pre_eq_name[n] = rcv_settings.pre_eq_name[n].replaceAll(" ", "" );
						}
						rcv_settings.preseteq_struct_ok = true;
						
						mHandler.sendEmptyMessage(MSG_SAVE_SETTINGS);
						
						sendCommand(5258510);
					}
					break;
				case 14:
					// Current preset EQ
					if(objtype == 4 && o instanceof byte[]) {
						data = (byte[])o;
						if(data.length < 1) break;
						// Whatever index arrives, including 0xFF, which a signed byte holds as -1,
						// is stored unchanged.
						if(data[0] == (byte)0xFF) {
							rcv_settings.pre_eq_index = data[0];
						} else {
							// Set the eq setting 
							rcv_settings.pre_eq_index = data[0];
						}
						
						mHandler.sendEmptyMessage(MSG_SAVE_SETTINGS);
						launchSettings(UI_Settings_EQ);
					}
					break;
				case 16:
					// Color versions
					if(objtype == 4 && o instanceof byte[]) {
						data = (byte[])o;
						plen = data.length;
						// Only a payload of exactly four bytes is accepted. Any other length saves
						// nothing and opens nothing, and the buttons stay blocked until the next
						// resume.
						if(plen == 4) {
							rcv_settings.setColor_zone_ver(data[0]);
							rcv_settings.setPreset_color_ver(data[1]);
							rcv_settings.setFlow_color_ver(data[2]);
							rcv_settings.setRgb_color_ver(data[3]);
							rcv_settings.color_struct_ok = true;
							String json = gson.toJson(rcv_settings);
							edit.putString(objKey, json);
							edit.commit();
							launchSettings(UI_Settings_COLOR);
						}
					}
					break;
				}
			}
		}
	};
	
	/**
	 * Closes the screen as soon as the disconnect broadcast arrives; onDestroy then unregisters
	 * both receivers.
	 */
	private BroadcastReceiver mBroadcastRcv = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			
			String action = intent.getAction();
			
			// If disconnected, close this screen
			if (action.equals("OpenLink Disconnected"))
			{
				finish();
			}
		}
	};
	
	/**
	 * The no-argument Handler binds to the looper of the thread that calls initHandler, here the
	 * main thread from onCreate, so saves run there.
	 */
	@SuppressLint("HandlerLeak")
	private void initHandler() {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_SAVE_SETTINGS:
					// Save settings to shared preference (persistent storage)
					String json = gson.toJson(rcv_settings);
					edit.putString(objKey, json);
					edit.commit();
					break;
				default:
					break;
				}
			}
		};
	}
	
	/**
	 * Compares the device address stored in the "Preference" file with the one recorded in
	 * rcv_settings. On a mismatch, or in the else branch, it clears all five struct_ok flags,
	 * records the current address, queues a save and returns true. Because of these side effects,
	 * the result of one call must not be reused as a pure check.
	 */
	private boolean isNewDeviceConnected() {
		boolean ret_val = false;
		SharedPreferences pref = mContext.getSharedPreferences("Preference", Context.MODE_PRIVATE);
		String device_address = pref.getString("OpenLink_MAC", "");
		if(rcv_settings.rcv_mac_addr != "") {
			if(!device_address.equals(rcv_settings.rcv_mac_addr)) {
				rcv_settings.customeq_struct_ok = false;
				rcv_settings.fadbal_struct_ok = false;
				rcv_settings.hpflpf_struct_ok = false;
				rcv_settings.preseteq_struct_ok = false;
				rcv_settings.color_struct_ok = false;
				
				rcv_settings.rcv_mac_addr = device_address;
				mHandler.sendEmptyMessage(MSG_SAVE_SETTINGS);
				ret_val = true;
			}
		} else {
			rcv_settings.customeq_struct_ok = false;
			rcv_settings.fadbal_struct_ok = false;
			rcv_settings.hpflpf_struct_ok = false;
			rcv_settings.preseteq_struct_ok = false;
			rcv_settings.color_struct_ok = false;
			
			rcv_settings.rcv_mac_addr = device_address;
			mHandler.sendEmptyMessage(MSG_SAVE_SETTINGS);
			
			ret_val = true;
		}
		return ret_val;
	}
	
}
