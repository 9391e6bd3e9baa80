/*
 * Shows the receiver's preset EQ list and the active preset, and drives the custom EQ editing flow
 * over broadcasts. onResume reads the whole ReceiverSettings object as JSON from the default
 * SharedPreferences, then fills the title, image and list from it. Tapping a row or the edit
 * button sends a command through the reused service intent. mReceiver parses the device's band,
 * frequency, Q-factor and value replies into rcv_settings, and mBroadcastRcv follows preset
 * changes. Each of these posts MSG_SAVE_SETTINGS, so the handler writes the whole object back.
 * rcv_settings, gson and edit are only assigned in onResume, so the receivers, handler and click
 * listeners depend on it having run.
 */
package com.jk.receiversettings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jk.openlink.R;
import com.jk.tools.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReceiverSettings_PresetEQ extends Activity {

	Context mContext = this;

	private TextView 		_tv_rcveq_title;
	private ImageView		_iv_rcveq_background;
	private RelativeLayout 	_rl_btn_eqedit;
	private ListView 		_lv_rcveq;
	
	private Handler 		mHandler;
	/**
	 * The only message the handler acts on; each one serializes the complete rcv_settings object,
	 * not just the field that changed.
	 */
	private static final int 	MSG_SAVE_SETTINGS = 0;
	
    Intent service_intent;

	/**
	 * Preference key under which the entire ReceiverSettings object is stored as one JSON string;
	 * it is used both for reading and for writing.
	 */
	private String objKey = "JSMC_RCV_SETTINGS";
	private ReceiverSettings rcv_settings =null;
	private SharedPreferences pref = null;
	private SharedPreferences.Editor edit = null;
	private Gson gson = null;

    /**
     * Copied from pre_eq_index in initStatus and used only to pick the background image.
     */
    private int		current_preset_eq = 0;
    
	private SimpleAdapter lv_adapter;
	private List<Map<String,Object>> lv_list=null;
	private Map<String,Object> map=null;

	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // One Intent is reused for every command; sendCommand overwrites its CMDKEY and OBJCONTENT
        // extras before each broadcast.
        service_intent = new Intent("android.jvc.bkservice");
		
		IntentFilter filter = new IntentFilter("jsmc.rcvsettings.preseteq");		
		registerReceiver(mReceiver, filter);

		// The same receiver is registered under two filters; the single unregisterReceiver call in
		// onDestroy removes both registrations.
		registerReceiver(mBroadcastRcv, new IntentFilter("ChangeProEQ"));
		registerReceiver(mBroadcastRcv, new IntentFilter("OpenLink Disconnected"));
		
   		// Broadcasts are delivered on the main thread, so none can reach the receivers before
   		// onCreate returns and mHandler is set.
   		initHandler();
   		initResources();
   		setClickListener();
   }
	

	@Override
	protected void onResume() {
		super.onResume();
		rcv_settings = new ReceiverSettings();
		pref = PreferenceManager.getDefaultSharedPreferences(mContext);
		edit = pref.edit();
		gson = new Gson();

		String json0 = pref.getString(objKey, "");  //GET JSON STRING FROM PREFERENCE
		// The freshly built object is replaced by the parsed JSON, so anything written under
		// objKey while the activity was paused is picked up on every resume.
		rcv_settings = gson.fromJson(json0, ReceiverSettings.class);   //CONVERT JSON STRING INTO OBJECT
		
		initStatus();
	}
		
	
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	if (mReceiver != null) {
    		unregisterReceiver(mReceiver);
    		mReceiver = null;
    	}
    	if (mBroadcastRcv != null) {
    		unregisterReceiver(mBroadcastRcv);
    		mBroadcastRcv = null;
    	}
    	if (mHandler != null) {
			// Queued MSG_SAVE_SETTINGS messages that have not run yet are dropped here and never
			// written.
			mHandler.removeCallbacksAndMessages(null);
    		mHandler = null;
    	}
    }
    
	private void initResources() {
		setContentView(R.layout.receiversettings_preseteq);
		Utils.initBackground(this, findViewById(R.id.receiversettings_preseteq));

		_tv_rcveq_title =(TextView)findViewById(R.id.tv_rcveq_title);
		_iv_rcveq_background =(ImageView)findViewById(R.id.iv_rcveq_background);
		_rl_btn_eqedit =(RelativeLayout)findViewById(R.id.rl_btn_eqedit);
		_lv_rcveq =(ListView)findViewById(R.id.lv_rcveq);		
	}
	
	private void initStatus() {
		
		current_preset_eq =rcv_settings.pre_eq_index;
		// An index outside 0..pre_eq_total-1 gives an empty title; with pre_eq_total 12 and index
		// 12 the title is "" and the default image is shown.
		String name = current_preset_eq >= 0 && current_preset_eq < rcv_settings.pre_eq_total ? rcv_settings.pre_eq_name[current_preset_eq] : "";
		_tv_rcveq_title.setText(name);
		initEQImage();
		// The edit button appears only for names containing "USER", such as USER1 or USER2; an
		// empty name hides it.
		if (name.contains("USER")) 
			_rl_btn_eqedit.setVisibility(View.VISIBLE);
		else
			_rl_btn_eqedit.setVisibility(View.INVISIBLE);

		// The list is rebuilt on every resume, so a changed pre_eq_total or name table is
		// reflected.
		getReceiverEQList();
	}

	
	private void initEQImage() {
		// Index-to-image mapping must match the name-to-index mapping in mBroadcastRcv; any
		// unknown index falls back to the flat image.
		switch (current_preset_eq) {
			case 0:
				_iv_rcveq_background.setImageResource(R.drawable.preseteq_image_flat_01);
				break;
			case 1:
				_iv_rcveq_background.setImageResource(R.drawable.preseteq_image_hardrock_01);
				break;
			case 2:
				_iv_rcveq_background.setImageResource(R.drawable.preseteq_image_jazz_01);
				break;
			case 3:
				_iv_rcveq_background.setImageResource(R.drawable.preseteq_image_pop_01);
				break;
			case 4:
				_iv_rcveq_background.setImageResource(R.drawable.preseteq_image_rnb_01);
				break;
			case 5:
				_iv_rcveq_background.setImageResource(R.drawable.preseteq_image_talk_01);
				break;
			case 6:
				_iv_rcveq_background.setImageResource(R.drawable.preseteq_image_user1);
				break;
			case 7:
				_iv_rcveq_background.setImageResource(R.drawable.preseteq_image_user2);
				break;
			case 8:
				_iv_rcveq_background.setImageResource(R.drawable.preseteq_image_vocalboost_01);
				break;
			case 9:
				_iv_rcveq_background.setImageResource(R.drawable.preseteq_image_bassboost_01);
				break;
			case 10:
				_iv_rcveq_background.setImageResource(R.drawable.preseteq_image_classical_01);
				break;
			case 11:
				_iv_rcveq_background.setImageResource(R.drawable.preseteq_image_dance_01);
				break;
			default:
				_iv_rcveq_background.setImageResource(R.drawable.preseteq_image_flat_01);
				break;
		}
	}

	
	private void setClickListener() {

		_lv_rcveq.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position is sent as the preset index, which works because
				// getReceiverEQList adds names in pre_eq_name index order.
				changePresetEQ(position);
			}
		});

		
		_rl_btn_eqedit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// If the EQ structure is already known, this sends the same key that the Q-factor
				// case sends after parsing, skipping straight to that step; otherwise a different
				// key is sent.
				byte[] temp_array ={0x00};
				if (rcv_settings.customeq_struct_ok)
					sendCommand(5258500, temp_array);
				else
					sendCommand(5258497, temp_array);
			}
		});
		
	}

	
	private void launchCustomEQ_UI() {
		Intent intent;
		
		// Exactly 5 bands opens the 5-band editor; any other count, including 0, opens the 3-band
		// one.
		if (rcv_settings.get_eq_total_band() ==5)
			intent = new Intent(this, ReceiverSettings_CustomEQ_5Band.class);
		else
			intent = new Intent(this, ReceiverSettings_CustomEQ_3Band.class);
			
		startActivity(intent);
	}


	private void getReceiverEQList() {

		// The same list object is reused and cleared, but a new adapter is still created below.
		if (lv_list==null) 
			lv_list =new ArrayList<Map<String,Object>>();
		else 
			lv_list.clear();
				
		for (int i=0; i<rcv_settings.pre_eq_total; i++) {
			map =new HashMap<String,Object>();
			String name =rcv_settings.pre_eq_name[i];
			map.put("name", name);
			// Every row gets the same placeholder image; only the name differs.
			map.put("img", R.drawable.empty);
			lv_list.add(map);
		}
		
		// The "name" and "img" keys are bound in order to the row's text and image views.
		lv_adapter = new SimpleAdapter(mContext, lv_list, R.layout.receiversettings_preseteq_lvitem,
				new String[] {"name", "img"},  
				new int[] {R.id.tv_rcveq_lvitem, R.id.iv_rcveq_lvitem} 
		) ;
		
		_lv_rcveq.setAdapter(lv_adapter);
	}

	
	private void changePresetEQ(int eq_index) {
		// The index travels as one byte, so positions above 127 would wrap to negative values.
		byte[] temp_array ={ (byte)eq_index };
		sendCommand(5258511, temp_array);		
	}
	
	
	//Command key 발송하는 부분
	private void sendCommand(int key, byte[] item) {
		service_intent.putExtra("CMDKEY", key);
		service_intent.putExtra("OBJCONTENT", item);
		if (service_intent != null) {
			sendBroadcast(service_intent);
		}
	}
	
	
	@SuppressLint("HandlerLeak")
	private void initHandler() {
		// Handler is created on the main thread, so saves run there in posting order after the
		// current receiver call returns.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_SAVE_SETTINGS:
					String json1 = gson.toJson(rcv_settings);
					edit.putString(objKey, json1);
					// commit writes synchronously and returns only after the JSON is stored.
					edit.commit();
					break;
				default:
					break;
				}
			}
		};
	}
	
	/**
	 * Parses device replies into rcv_settings; the 0x02, 0x03 and 0x04 cases size their arrays
	 * from the band total set by 0x01 or loaded from preferences.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			byte sndid;
			byte catid;
			byte cmdid;
			byte objtype;
			Object objcontent;

			int i;
			byte[] temp_array, byte_array;
			
			Bundle bundle = intent.getExtras();
			if (bundle == null)
				return;
   			sndid = bundle.getByte("SNDID");
			catid = bundle.getByte("CATID");
			cmdid = bundle.getByte("CMDID");			
			objtype = bundle.getByte("OBJTYPE");
			objcontent = bundle.get("OBJCONTENT");
			int index,pos, plen;
			// Only replies with sender 80 and category 93 are handled, and cmdid picks which table
			// the payload holds.
			if (sndid==80 && catid==93) {
				switch (cmdid) {
					case 0x01: //custom EQ band structure
						// Payload is [count][level] followed by count 8-byte names, so it must be
						// non-negative and long enough; with count 3, at least 2+3*8 = 26 bytes
						// are needed.
						if (objtype==0x04 && objcontent instanceof byte[]
								&& ((byte[])objcontent).length >= 2 && ((byte[])objcontent)[0] >= 0
								&& ((byte[])objcontent).length >= 2 + ((byte[])objcontent)[0]*8) {
			   				byte_array = (byte[])objcontent;							   				
			   				rcv_settings.set_eq_total_band(byte_array[0]);
			   				rcv_settings.set_eq_band_level(byte_array[1]);
		   				
			   				// Each name is its 8 bytes decoded with the default charset, so any
			   				// padding bytes stay in the string.
			   				temp_array =new byte[8];
			   				rcv_settings.eq_band_name = new String[byte_array[0]];
			   			   for (i=0; i<byte_array[0]; i++) {
			   				   System.arraycopy(byte_array, i*8+2, temp_array, 0, 8);
			   				   rcv_settings.eq_band_name[i] = new String(temp_array);
			   			   }
							mHandler.sendEmptyMessage(MSG_SAVE_SETTINGS);			   			   
						}
			   			break;
			   			
					case 0x02: //custom EQ frequency table
						if (objtype==0x04 && objcontent instanceof byte[]) {
			   				byte_array = (byte[])objcontent;
			   				pos =0;
			   				rcv_settings.eq_freq_item =new byte[rcv_settings.get_eq_total_band()];
			   				rcv_settings.eq_band_freq =new ArrayList<String[]>();
			   				// Records are [band index][depth][depth*2 frequency bytes]; for bytes
			   				// 0,2,a,b,c,d band 0 gets 2 frequencies and the next record starts at
			   				// offset 6.
			   				for (i=0; i<rcv_settings.get_eq_total_band(); i++) {
			   					// An early return leaves the arrays partly filled and posts no
			   					// save.
			   					if (pos + 2 > byte_array.length)
			   						return;
			   					index = (int)byte_array[pos];
			   					if (index < 0 || index >= rcv_settings.eq_freq_item.length || byte_array[pos+1] < 0
			   							|| pos + 2 + byte_array[pos+1]*2 > byte_array.length)
			   						return;
			   					rcv_settings.eq_freq_item[index] = byte_array[pos+1]; //depth
			   					
			   					temp_array =new byte[rcv_settings.eq_freq_item[index]*2];			 
			   					System.arraycopy(byte_array, pos+2, temp_array, 0, rcv_settings.eq_freq_item[index]*2);
			   					
					   			String[] s_freq =new String[rcv_settings.eq_freq_item[index]];
								s_freq = convertFreqToString(temp_array, rcv_settings.eq_freq_item[index]);
								// Frequency lists are appended in record order, not placed by band
								// index.
								rcv_settings.eq_band_freq.add(s_freq);					   				
								pos = pos + rcv_settings.eq_freq_item[index]*2 + 2;
			   				}
							mHandler.sendEmptyMessage(MSG_SAVE_SETTINGS);			   			   
						}
			   			break;
			   			
					case 0x03: //custom EQ Q-factor table
						if (objtype==0x04 && objcontent instanceof byte[]) {
			   				byte_array = (byte[])objcontent;
			   				pos =0;
			   				plen =byte_array.length;
			   				rcv_settings.eq_qfac_item =new byte[rcv_settings.get_eq_total_band()];
			   				Arrays.fill(rcv_settings.eq_qfac_item, (byte)0x00);
			   				rcv_settings.eq_band_qfac =new ArrayList<String[]>();
			   				
			   				// Loops until every byte is consumed; a record takes 2+depth*2 bytes,
			   				// or 4 bytes when depth is 0.
			   				while (pos < plen) {
			   					if (pos < plen) {
				   					if (pos + 2 > plen)
				   						return;
				   					index = (int)byte_array[pos];
				   					// The index must not exceed the list size, because add(index,
				   					// ...) inserts there and throws past the end; inserting shifts
				   					// later entries.
				   					if (index < 0 || index >= rcv_settings.eq_qfac_item.length
				   							|| index > rcv_settings.eq_band_qfac.size() || byte_array[pos+1] < 0
				   							|| pos + 2 + byte_array[pos+1]*2 > plen)
				   						return;
				   					rcv_settings.eq_qfac_item[index] = byte_array[pos+1]; //depth
			   					
					   				if (rcv_settings.eq_qfac_item[index]!=0) {
					   					temp_array =new byte[rcv_settings.eq_qfac_item[index]*2];			 
					   					System.arraycopy(byte_array, pos+2, temp_array, 0, rcv_settings.eq_qfac_item[index]*2);

					   					String[] s_qfac =new String[rcv_settings.eq_qfac_item[index]];
						                s_qfac = convertQFacToString(temp_array, rcv_settings.eq_qfac_item[index]);
					   					rcv_settings.eq_band_qfac.add(index, s_qfac);
					   					pos = pos + rcv_settings.eq_qfac_item[index]*2 + 2;
					   				} else {
					   					String[] s_qfac =new String[1];
					   					s_qfac[0] ="Fixed";
					   					rcv_settings.eq_band_qfac.add(index, s_qfac);
					   					pos = pos + 4;
					   				}
			   					} 
			   				}
			   				// The structure is marked complete only after the Q-factor table, and
			   				// the band values are then requested with the same key the edit button
			   				// uses.
			   				rcv_settings.customeq_struct_ok = true;
							mHandler.sendEmptyMessage(MSG_SAVE_SETTINGS);

							temp_array =new byte[]{0x00};
			   				sendCommand(5258500, temp_array);
						}
			   			break;
			   			
					case 0x04: //custom EQ band values
						if (objtype==0x04 && objcontent instanceof byte[]) {
			   				byte_array = (byte[])objcontent;
			   				pos =0;
			   				// Each value record is 4 bytes led by its band index, and the whole 4
			   				// bytes, index included, is copied into eq_band_values[index].
			   				rcv_settings.eq_band_values =new byte[rcv_settings.get_eq_total_band()][4];
			   				for (i=0; i<rcv_settings.get_eq_total_band(); i++) {
			   					if (pos + 4 > byte_array.length)
			   						return;
			   					index = (int)byte_array[pos];
			   					if (index < 0 || index >= rcv_settings.eq_band_values.length)
			   						return;
			   					System.arraycopy(byte_array, pos, rcv_settings.eq_band_values[index], 0, 4);
			   					pos = pos + 4;
			   				}
				   			// Editing state is reset before the editor opens, starting at band 0
				   			// with no pending changes.
				   			rcv_settings.value_changed = false;
				   			rcv_settings.eq_cur_band =0;
				   			
							mHandler.sendEmptyMessage(MSG_SAVE_SETTINGS);
							// The save is only queued at this point; the editor is started right
							// after posting it.
							launchCustomEQ_UI();
						}
			   			break;
				}
			}
		}
	};
	
	private BroadcastReceiver mBroadcastRcv = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("ChangeProEQ")) {
				String eq_name =intent.getStringExtra("NewProEQ");
				if (eq_name == null)
					return;
				_tv_rcveq_title.setText(eq_name);
				// Known names set the same index as initEQImage's switch; an unknown name only
				// hides the button, leaves pre_eq_index unchanged and still saves.
				if (eq_name.equals("FLAT")) {
					_rl_btn_eqedit.setVisibility(View.INVISIBLE);;
					_iv_rcveq_background.setImageResource(R.drawable.preseteq_image_flat_01);
					rcv_settings.pre_eq_index =0;
				} else if (eq_name.equals("HARDROCK")) {
					_rl_btn_eqedit.setVisibility(View.INVISIBLE);;
					_iv_rcveq_background.setImageResource(R.drawable.preseteq_image_hardrock_01);
					rcv_settings.pre_eq_index =1;
				} else if (eq_name.equals("JAZZ")) {
					_rl_btn_eqedit.setVisibility(View.INVISIBLE);;
					_iv_rcveq_background.setImageResource(R.drawable.preseteq_image_jazz_01);
					rcv_settings.pre_eq_index =2;
				} else if (eq_name.equals("POP")) {
					_rl_btn_eqedit.setVisibility(View.INVISIBLE);;
					_iv_rcveq_background.setImageResource(R.drawable.preseteq_image_pop_01);
					rcv_settings.pre_eq_index =3;
				} else if (eq_name.equals("R&B")) {
					_rl_btn_eqedit.setVisibility(View.INVISIBLE);;
					_iv_rcveq_background.setImageResource(R.drawable.preseteq_image_rnb_01);
					rcv_settings.pre_eq_index =4;
				} else if (eq_name.equals("TALK")) {
					_rl_btn_eqedit.setVisibility(View.INVISIBLE);;
					_iv_rcveq_background.setImageResource(R.drawable.preseteq_image_talk_01);
					rcv_settings.pre_eq_index =5;
			    } else if (eq_name.equals("USER1")) {
					_rl_btn_eqedit.setVisibility(View.VISIBLE);;
					_iv_rcveq_background.setImageResource(R.drawable.preseteq_image_user1);
					rcv_settings.pre_eq_index =6;
			    } else if (eq_name.equals("USER2")) {
					_rl_btn_eqedit.setVisibility(View.VISIBLE);;
					_iv_rcveq_background.setImageResource(R.drawable.preseteq_image_user2);
					rcv_settings.pre_eq_index =7;
				} else if (eq_name.equals("VOCALBOOST")) {
					_rl_btn_eqedit.setVisibility(View.INVISIBLE);;
					_iv_rcveq_background.setImageResource(R.drawable.preseteq_image_vocalboost_01);
					rcv_settings.pre_eq_index =8;
				} else if (eq_name.equals("BASSBOOST")) {
					_rl_btn_eqedit.setVisibility(View.INVISIBLE);;
					_iv_rcveq_background.setImageResource(R.drawable.preseteq_image_bassboost_01);
					rcv_settings.pre_eq_index =9;
				} else if (eq_name.equals("CLASSICAL")) {
					_rl_btn_eqedit.setVisibility(View.INVISIBLE);;
					_iv_rcveq_background.setImageResource(R.drawable.preseteq_image_classical_01);
					rcv_settings.pre_eq_index =10;
				} else if (eq_name.equals("DANCE")) {
					_rl_btn_eqedit.setVisibility(View.INVISIBLE);;
					_iv_rcveq_background.setImageResource(R.drawable.preseteq_image_dance_01);
					rcv_settings.pre_eq_index =11;
				} else {
	    			_rl_btn_eqedit.setVisibility(View.INVISIBLE);;
				}
				mHandler.sendEmptyMessage(MSG_SAVE_SETTINGS);
			}
			// Losing the link closes this screen.
			if (intent.getAction().equals("OpenLink Disconnected")){
				finish();
			}
		}
	};

	/**
	 * Each frequency is 2 bytes: the first byte and the high nibble of the second form three BCD
	 * digits, bits 1-3 of the second are a power-of-ten exponent, and bit 0 picks kHz over Hz. For
	 * 0x12,0x53 the digits give 125, the exponent 1 gives 1250, and bit 0 set yields "1.25kHz".
	 */
	private String[] convertFreqToString(byte[] freq, int total) {
		int i,j, i_type, i_pow, i_freq;
		float f_freq;
		String s;
		String[] s_freq =new String[total];
		j =0;
		for (i=0; i <total; i++) {
			i_type = freq[j+1]&0x01;
			i_pow = (freq[j+1]&0x0E)>>1;
			i_freq = (freq[j]<<4) + ((freq[j+1]&0xF0)>>4);
			i_freq = (i_freq&0xF) + ((i_freq>>4)&0xF)*10 + ((i_freq>>8)&0xF)*100;
			
			i_freq = i_freq * (int)(Math.pow(10, i_pow));
				
			if (i_type==0x01) {
		           f_freq = (float)i_freq/(float)1000.0;
		           s = String.valueOf(Float.toString(f_freq));
		           s_freq[i] =s+"kHz";
		    } else if (i_type==0x00) {
		    	   s = String.valueOf(Integer.toString(i_freq));
		    	   s_freq[i] =s+"Hz";
			} 
			j = j + 2;
		}
		return s_freq;
	}
	
	/**
	 * Each Q-factor is 2 BCD bytes, integer part then two-digit fraction; 0x01,0x41 gives "1.41",
	 * and 0x02,0x05 gives "2.05" thanks to the zero-padded format.
	 */
	private String[] convertQFacToString(byte[] qfac, int total) {
	   	
		int i,j, intInt, intFra;
		String s;
		String[] s_qfac =new String[total];
		j =0;
    	for (i=0; i <total; i++) {
    		intInt = ((qfac[j]&0xF0)>>4)*10 + (qfac[j]&0x0F);
    		intInt = intInt&0xFF;
    		intFra = ((qfac[j+1]&0xF0)>>4)*10 + (qfac[j+1]&0x0F);
    		intFra = intFra&0xFF;
    		
    		s = String.valueOf(Integer.toString(intInt));
    		s_qfac[i] =s+ "." +  String.format("%02d", intFra);
			j = j + 2;
    	}
		return s_qfac;
	}
}
