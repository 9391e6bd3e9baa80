/*
 * Activity screen for picking a low-pass and a high-pass filter cutoff from preset lists stored as
 * JSON under objKey in the default shared preferences. initResources loads those lists and decodes
 * each two-byte entry into a label, and the arrow views move cur_lpf_index and cur_hpf_index. Save
 * broadcasts the chosen indices through srv_intent and then waits; mReceiver stores them back to
 * preferences and closes the screen only after a success reply arrives. The plot view and the
 * public getters read the same cur_* indices, so they always reflect the current selection.
 */
package com.jk.receiversettings;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jk.FBIFService.FBIFBoundService;
import com.jk.musicplayer.IMusicService;
import com.jk.musicplayer.MusicUtil;
import com.jk.openlink.R;
import com.jk.tools.Utils;

public class ReceiverSettings_LPFHPF extends FragmentActivity implements View.OnClickListener, View.OnLongClickListener{
	Button _b_save;
	Button _b_exitcancel;
	FrameLayout _fl_lpfhpf_plot;
	TextView _tv_lpf, _tv_hpf;
	RelativeLayout _rl_lpf_grp;
	RelativeLayout _rl_hpf_grp;
	RelativeLayout _rl_lpffreq_left;
	RelativeLayout _rl_lpffreq_right;
	RelativeLayout _rl_hpffreq_left;
	RelativeLayout _rl_hpffreq_right;
	/**
	 * Preference key of the JSON-serialized ReceiverSettings; it is read in initResources,
	 * onResume and mReceiver, and written only in mReceiver.
	 */
	String objKey = "JSMC_RCV_SETTINGS";
	Context _context = this;
	/**
	 * Set when a save command is sent and cleared on a failure reply or in onResume; while set,
	 * both Save and Exit/Cancel are ignored.
	 */
	private boolean button_pressed = false;
	/**
	 * True once the user has moved either selection; it switches the exit button label to "Cancel"
	 * and survives recreation through the saved instance state.
	 */
	private boolean settings_changed = false;
	private ReceiverSettings rcv_settings = null;
	private SharedPreferences pref = null; 
    private SharedPreferences.Editor edit = null;
    private Gson gson = null;
    private IMusicService mMusicService = null;
    private MusicUtil.ServiceToken mToken;
    FBIFBoundService FBIFboundservice;
    boolean isFBIFBound = false;
    Intent srv_intent;
    
	private boolean lpf_preset_support, hpf_preset_support;
	
	//LPF member
	private int lpf_total_freq = 0;
	private int lpf_off_status = 0;
	private int lpf_index = 0;
	/**
	 * Two bytes per preset entry, so entry i lives at [2*i] and [2*i+1]; a 0,0 pair marks an empty
	 * slot that shows no label.
	 */
	private byte lpf_freq_item[];
	private String lpf_text_item = null;
	private String lpf_freq_array[];
	
	private int hpf_total_freq = 0;
	private int hpf_off_status = 0;
	private int hpf_index = 0;
	private byte hpf_freq_item[];
	private String hpf_text_item = null;
	private String hpf_freq_array[];
	
	/**
	 * Index the user is currently looking at, as distinct from lpf_index, which is the value
	 * loaded from preferences.
	 */
	private int cur_lpf_index = 0;
	private int cur_hpf_index = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		// The music service is bound only inside FBIFConnection's connect callback, so it is
		// always bound after this service.
		Intent fbif_intent = new Intent(this, FBIFBoundService.class);
        this.bindService(fbif_intent, FBIFConnection, Context.BIND_AUTO_CREATE);
        srv_intent = new Intent("android.jvc.bkservice");
        
        IntentFilter filter = new IntentFilter("jsmc.rcvsettings.hpflpf");
        registerReceiver(mReceiver, filter);
        
		IntentFilter bkfilter = new IntentFilter("OpenLink Disconnected");
    	registerReceiver(mBroadcastRcv, bkfilter);
		// The preset support flags must be read before initResources, because it hides a filter
		// group when its flag is false.
		SharedPreferences prf = getSharedPreferences("Preference", 0);
		hpf_preset_support = prf.getBoolean("HPF Preset Support", false);
		lpf_preset_support = prf.getBoolean("LPF Preset Support", false);
		
		initResources();
		
		// This restore runs after initResources, so saved indices override the ones just loaded
		// from preferences.
		if(savedInstanceState != null){
			settings_changed = savedInstanceState.getBoolean("Setting change", false);
			cur_lpf_index = savedInstanceState.getInt("CurrentLPFindex", 0);
			cur_hpf_index = savedInstanceState.getInt("CurrentHPFindex", 0);
		}else{
			settings_changed = false;
		}
		
		if(settings_changed == true){
			_b_exitcancel.setText("Cancel");
		}else{
			/*
			 * if there is no saved LPF, HPF info, the default button text will be EXIT
			 * if there is saved LPF, HPF info, the default button text will be CANCEL
			 */
			_b_exitcancel.setText("Exit");
		}
		
		/*
		 * if the current LPF frequency is mapped to 0, the label should be automatically be updated
		 * to the nearest preset frequency
		 */
		if(lpf_preset_support == true){
			// If the starting entry is an empty 0,0 slot, step one place to the next entry, or to
			// the previous one at the end of the list; for example, with total 5 and an empty
			// index 4, the index becomes 3.
			if(lpf_freq_item[cur_lpf_index*2] == 0 && lpf_freq_item[cur_lpf_index*2+1] == 0){
				if(lpf_total_freq > cur_lpf_index + 1){
					cur_lpf_index++;
				}
				else{
					cur_lpf_index--;
				}
			}
			_tv_lpf.setText(lpf_freq_array[cur_lpf_index]);
		}
		
		if(hpf_preset_support == true){
			if(hpf_freq_item[cur_hpf_index*2] == 0 && hpf_freq_item[cur_hpf_index*2+1] == 0){
				if(hpf_total_freq > cur_hpf_index + 1){
					cur_hpf_index++;
				}
				else{
					cur_hpf_index--;
				}
			}
			_tv_hpf.setText(hpf_freq_array[cur_hpf_index]);
		}
	}
	private void initResources(){
		// Inflates the layout, wires the controls, then builds the label arrays from stored
		// settings and adds the plot view.
		setContentView(R.layout.receiversettings_lpf_hpf);  
		Utils.initBackground(this, findViewById(R.id.receiversettings_lpf_hpf));
		_b_save = (Button)findViewById(R.id.b_save);
		_b_exitcancel = (Button)findViewById(R.id.b_exitcancel);
		_tv_lpf = (TextView)findViewById(R.id.tv_lpf);
		_tv_hpf = (TextView)findViewById(R.id.tv_hpf);
		_rl_lpf_grp = (RelativeLayout)findViewById(R.id.rl_lpf_grp);
		_rl_hpf_grp = (RelativeLayout)findViewById(R.id.rl_hpf_grp);
		_rl_lpffreq_left = (RelativeLayout)findViewById(R.id.rl_lpffreq_left);
		_rl_lpffreq_right = (RelativeLayout)findViewById(R.id.rl_lpffreq_right);
		_rl_hpffreq_left = (RelativeLayout)findViewById(R.id.rl_hpffreq_left);
		_rl_hpffreq_right = (RelativeLayout)findViewById(R.id.rl_hpffreq_right);
		
		// Every control gets both listeners; onLongClick consumes the long press so it triggers no
		// click action.
		_b_save.setOnClickListener(this);
		_b_save.setOnLongClickListener(this);
		_b_exitcancel.setOnClickListener(this);
		_b_exitcancel.setOnLongClickListener(this);
		_rl_lpffreq_left.setOnClickListener(this);
		_rl_lpffreq_left.setOnLongClickListener(this);
		_rl_lpffreq_right.setOnClickListener(this);
		_rl_lpffreq_right.setOnLongClickListener(this);
		_rl_hpffreq_left.setOnClickListener(this);
		_rl_hpffreq_left.setOnLongClickListener(this);
		_rl_hpffreq_right.setOnClickListener(this);
		_rl_hpffreq_right.setOnLongClickListener(this);
		
		// Falls back to a default ReceiverSettings when nothing has been stored under objKey.
		ReceiverSettings rcv_settings = new ReceiverSettings();
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(_context);
		Gson gson = new Gson();
        String json = pref.getString(objKey, "");
        if(!json.equals("")) rcv_settings = gson.fromJson(json, ReceiverSettings.class);
        
		lpf_total_freq = rcv_settings.get_lpf_total_freq();
		// A filter stays active only when its support flag is set and it has at least one preset;
		// otherwise the flag is forced to false and its group is hidden, so later code only needs
		// to check the flag.
		if((lpf_preset_support == true) && (lpf_total_freq != 0)) {
	        lpf_index = rcv_settings.get_lpf_index();
	        cur_lpf_index = lpf_index;
	        lpf_freq_item = rcv_settings.lpf_freq_item;
	        lpf_text_item = rcv_settings.lpf_text_item;
	        String[] s_lpf = new String[lpf_total_freq];
	        String[] temp_lpf_array = null;
	        temp_lpf_array = convertFreqToString(lpf_freq_item, lpf_total_freq, lpf_text_item);
	        lpf_freq_array = new String[lpf_total_freq];
	        // lpf_freq_array ends up holding exactly lpf_total_freq labels, one for each two-byte
	        // entry.
	        System.arraycopy(temp_lpf_array, 0, lpf_freq_array, 0, lpf_total_freq);
		}else{
			lpf_preset_support = false;
			_rl_lpf_grp.setVisibility(View.INVISIBLE);
		}
		
		hpf_total_freq = rcv_settings.get_hpf_total_freq();
		if((hpf_preset_support == true) && (hpf_total_freq != 0)) {
	        hpf_index = rcv_settings.get_hpf_index();
	        cur_hpf_index = hpf_index;
	        hpf_freq_item = rcv_settings.hpf_freq_item;
	        hpf_text_item = rcv_settings.hpf_text_item;
	        String[] s_hpf = new String[hpf_total_freq];
	        String[] temp_hpf_array = null;
	        temp_hpf_array = convertFreqToString(hpf_freq_item, hpf_total_freq, hpf_text_item);
	        hpf_freq_array = new String[hpf_total_freq];
	        System.arraycopy(temp_hpf_array, 0, hpf_freq_array, 0, hpf_total_freq);
		}else{
			hpf_preset_support = false;
			_rl_hpf_grp.setVisibility(View.INVISIBLE);
		}
		if(lpf_preset_support == true){
			String test = "";
			for(int i = 0; i < lpf_freq_item.length; i++){
				test += Byte.toString(lpf_freq_item[i]) + " ";
			}
			for(int i = 0; i < lpf_freq_array.length; i++){
				test += (lpf_freq_array[i]) + " ";
			}
		}
		if(hpf_preset_support == true){
			String test = "";
			for(int i = 0; i < hpf_freq_item.length; i++){
				test += Byte.toString(hpf_freq_item[i]) + " ";
			}
			for(int i = 0; i < hpf_freq_array.length; i++){
				test += (hpf_freq_array[i]) + " ";
			}
		}
		LPFHPF_PlotView lpfhpl_plotview = new LPFHPF_PlotView(_context, this);
		_fl_lpfhpf_plot = (FrameLayout)findViewById(R.id.fl_lpfhpf_plot);
        // The plot container is set to a software layer before the plot view is added.
        ViewCompat.setLayerType(_fl_lpfhpf_plot, ViewCompat.LAYER_TYPE_SOFTWARE,null);
        _fl_lpfhpf_plot.addView(lpfhpl_plotview);
        _fl_lpfhpf_plot.invalidate();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.b_save:
			// The guard makes each save send a single command until a reply re-enables it.
			if(button_pressed == false){
				button_pressed = true;
				// The payload is a list of (selector, index) pairs, with 0x00 for the low-pass and
				// 0x01 for the high-pass filter; a filter with no presets is left out, so the
				// payload is two bytes when one filter is missing and four bytes otherwise.
				if(lpf_total_freq == 0){
					byte addcmd[] = {0x01, (byte)cur_hpf_index};
	    			sendCommand(5258505, addcmd);
				}
				else if(hpf_total_freq == 0){
					byte addcmd[] = {0x00, (byte)cur_lpf_index};
	    			sendCommand(5258505, addcmd);
				}
				else{// the normal case
					byte addcmd[] = {0x00, (byte)cur_lpf_index, (byte)0x01, (byte)cur_hpf_index};
	    			sendCommand(5258505, addcmd);
				}
    			
				/*
				 * The HPF LPF settings are saved in mReceiver,
				 * once the successful result arrives.
				 */
			}
			break;
		case R.id.b_exitcancel:
			if(button_pressed == false){
				finish();
			}
			break;
		case R.id.rl_lpffreq_left:
			// Moves left only if the previous slot (bytes 2*cur-2 and 2*cur-1) is not an empty 0,0
			// pair, so the selection stops at an empty slot rather than skipping over it.
			if(cur_lpf_index != 0){
				if(lpf_freq_item[cur_lpf_index*2-1] != 0 || lpf_freq_item[cur_lpf_index*2-2] != 0){
					cur_lpf_index--;
					_tv_lpf.setText(lpf_freq_array[cur_lpf_index]);
					_fl_lpfhpf_plot.invalidate();
					settings_changed = true;
					_b_exitcancel.setText("Cancel");
				}
			}
			break;
		case R.id.rl_lpffreq_right:
			if(cur_lpf_index < (lpf_total_freq - 1)){
				// Checks the next slot's bytes 2*cur+2 and 2*cur+3; the bound check above keeps
				// them inside the array.
				if(lpf_freq_item[cur_lpf_index*2+2] != 0 || lpf_freq_item[cur_lpf_index*2+3] != 0){
					cur_lpf_index++;
					_tv_lpf.setText(lpf_freq_array[cur_lpf_index]);
					_fl_lpfhpf_plot.invalidate();
					settings_changed = true;
					_b_exitcancel.setText("Cancel");
				}
			}
			break;
		case R.id.rl_hpffreq_left:
			// Same stepping rule as the low-pass arrows, applied to the high-pass list.
			if(cur_hpf_index != 0){
				if(hpf_freq_item[cur_hpf_index*2-1] != 0 || hpf_freq_item[cur_hpf_index*2-2] != 0){
					cur_hpf_index--;
					_tv_hpf.setText(hpf_freq_array[cur_hpf_index]);
					_fl_lpfhpf_plot.invalidate();
					settings_changed = true;
					_b_exitcancel.setText("Cancel");
				}
			}
			break;
		case R.id.rl_hpffreq_right:
			if(cur_hpf_index < (hpf_total_freq - 1)){
				if(hpf_freq_item[cur_hpf_index*2+2] != 0 || hpf_freq_item[cur_hpf_index*2+3] != 0){
					cur_hpf_index++;
					_tv_hpf.setText(hpf_freq_array[cur_hpf_index]);
					_fl_lpfhpf_plot.invalidate();
					settings_changed = true;
					_b_exitcancel.setText("Cancel");
				}
			}
			break;
		}
	}
	
	@Override
	public boolean onLongClick(View v) {
		// Returning true marks the long press as handled, so no click follows it.
		return true;
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		// Coming back to the screen re-enables Save, even if an earlier command got no reply.
		button_pressed = false;
		rcv_settings = new ReceiverSettings();
		pref = PreferenceManager.getDefaultSharedPreferences(_context);
        edit = pref.edit();
        gson = new Gson();
        String json;     
        // Reloads the stored settings into the member fields each time the screen resumes.
        if((json = pref.getString(objKey, "")) != ""){
           rcv_settings = gson.fromJson(json, ReceiverSettings.class);
        }
	}
	
    @Override
    protected void onSaveInstanceState(Bundle outstate){
    	super.onSaveInstanceState(outstate);
    	// These keys must match the ones read back in onCreate.
    	outstate.putBoolean("Setting change", settings_changed);
    	outstate.putInt("CurrentLPFindex", cur_lpf_index);
    	outstate.putInt("CurrentHPFindex", cur_hpf_index);
    }
    
    @Override
    protected void onDestroy(){
    	super.onDestroy();
    	button_pressed = false;
    	// Each receiver is nulled after it is unregistered, so it is never unregistered twice.
    	if(mReceiver != null) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    	
    	if(mBroadcastRcv != null){
    		unregisterReceiver(mBroadcastRcv);
    		mBroadcastRcv = null;
    	}
    	
        if(FBIFConnection != null) {
      	  this.unbindService(FBIFConnection);
      	  isFBIFBound= false;
        }
        
        // The music service token exists only if FBIFConnection connected and called
        // bindMusicUtil.
        if(mToken != null){
      	  MusicUtil.unbindFromService(mToken);
      	  mMusicService = null;
      	  mToken = null;
        }
    }
    
    private ServiceConnection FBIFConnection = new ServiceConnection() 
    {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) 
        {
			// The binder is cast to the local binder type, which assumes the service runs in this
			// process.
			FBIFBoundService.MyLocalBinder binder = (FBIFBoundService.MyLocalBinder) service;
		    FBIFboundservice = binder.getService();
		    isFBIFBound = true;
      	  	bindMusicUtil();
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) 
        {
        	isFBIFBound = false;
        }
    };
    
    public void bindMusicUtil(){
  	  // Keeps the token so onDestroy can unbind; the connection callbacks of osc set and clear
  	  // mMusicService.
  	  mToken = MusicUtil.bindToService(this.getLocalClassName(), this, osc);
    }
    
    private ServiceConnection osc = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName classname, IBinder obj) {
        	mMusicService = IMusicService.Stub.asInterface(obj);
        }

        @Override
        public void onServiceDisconnected(ComponentName classname) {
        	mMusicService = null;
        }

    };
    
	private void sendCommand(int command, byte[] obj){
		// The same srv_intent is reused for every send, so each call overwrites the previous
		// CMDKEY and OBJCONTENT extras.
		srv_intent.putExtra("CMDKEY", command);
		srv_intent.putExtra("OBJCONTENT", obj);
	    if(srv_intent != null){
	 	     sendBroadcast(srv_intent);
	    }
	}
	
	/**
	 * Each entry is a 16-bit code: the first byte plus the high nibble of the second byte form
	 * three BCD digits, bits 1 to 3 of the second byte give a power of ten, and bit 0 chooses kHz
	 * over Hz. For example, 0x10,0x03 gives digits 100, times 10^1 equals 1000, and the unit bit
	 * is 1, so the label is "1.0kHz"; 0x25,0x00 gives "250Hz". FF,FF and FE,FE pairs take the
	 * given text, and 0,0 becomes an empty string.
	 */
	private String[] convertFreqToString(byte[] freq, int total, String text){
		String[] s_freq = new String[total];
		for(int i = 0, j = 0; i < total; i++, j=j+2){
			//Each freq value is a 16 bit value
			if(freq[j] == (byte)0xFF && freq[j+1] == (byte)0xFF){
				s_freq[i] = text;
			}else if(freq[j] == (byte)0xFE && freq[j+1] == (byte)0xFE){
				s_freq[i] = text;
			}else if(freq[j] == 0 && freq[j+1] == 0){
				s_freq[i] = "";
			}else{
				int i_type = freq[j+1] & 0x01;
				int i_pow = (freq[j+1] & 0x0E) >> 1;
				// Shifting the first byte left four places lines its two nibbles up above the
				// digit from the second byte, giving a 12-bit BCD value.
				int i_freq = (freq[j] << 4) + ((freq[j+1] & 0xF0) >> 4);
				// The three nibbles are read as decimal digits: the lowest is units, the next tens
				// and the top hundreds.
				i_freq = (i_freq & 0x000F) + ((i_freq >> 4)&0x000F)*10 + ((i_freq >> 8)&0x000F)*100;
				i_freq = i_freq * (int)Math.pow(10, i_pow);
				if(i_type == 0x01){
					float f_freq = (float)i_freq/(float)1000;
					String s = Float.toString(f_freq);
					s += "kHz";
					s_freq[i] = s;
				}else if(i_type == 0x00){
					String s = Integer.toString(i_freq);
					s += "Hz";
					s_freq[i] = s;
				}
			}
		}
		return s_freq;
	}

//////////////////////Interface functions//////////////////////////////////////
	public int getLPFCutOffFreq(){
		int i_freq = 0;
		if((lpf_freq_item[cur_lpf_index*2] == (byte)0xFF && lpf_freq_item[cur_lpf_index*2+1] == (byte)0xFF) ||
				(lpf_freq_item[cur_lpf_index*2] == (byte)0xFE && lpf_freq_item[cur_lpf_index*2+1] == (byte)0xFE) ||
				(lpf_freq_item[cur_lpf_index*2] == 0 && lpf_freq_item[cur_lpf_index*2+1] == 0)){
			i_freq = 0;
		}else{
			int i_pow = (lpf_freq_item[cur_lpf_index*2+1] & 0x0E) >> 1;
			i_freq = (lpf_freq_item[cur_lpf_index*2] << 4) + ((lpf_freq_item[cur_lpf_index*2+1] & 0xF0) >> 4);
			i_freq = (i_freq & 0x000F) + ((i_freq >> 4)&0x000F)*10 + ((i_freq >> 8)&0x000F)*100;
			i_freq = i_freq * (int)Math.pow(10, i_pow);
		}
		
		return i_freq;
	}
	
	/**
	 * Same decoding as getLPFCutOffFreq, applied to the high-pass entry at cur_hpf_index.
	 */
	public int getHPFCutOffFreq(){
		int i_freq = 0;
		if((hpf_freq_item[cur_hpf_index*2] == (byte)0xFF && hpf_freq_item[cur_hpf_index*2+1] == (byte)0xFF) ||
				(hpf_freq_item[cur_hpf_index*2] == (byte)0xFE && hpf_freq_item[cur_hpf_index*2+1] == (byte)0xFE) ||
				(hpf_freq_item[cur_hpf_index*2] == 0 && hpf_freq_item[cur_hpf_index*2+1] == 0)){
			i_freq = 0;
		}else{
			int i_pow = (hpf_freq_item[cur_hpf_index*2+1] & 0x0E) >> 1;
			i_freq = (hpf_freq_item[cur_hpf_index*2] << 4) + ((hpf_freq_item[cur_hpf_index*2+1] & 0xF0) >> 4);
			i_freq = (i_freq & 0x000F) + ((i_freq >> 4)&0x000F)*10 + ((i_freq >> 8)&0x000F)*100;
			i_freq = i_freq * (int)Math.pow(10, i_pow);
		}
		
		return i_freq;
	}
	
	/**
	 * Reflects the flag after initResources, which clears it when the filter has no presets.
	 */
	public boolean getLPFPresetSupport(){
		return lpf_preset_support;
	}
	
	public boolean getHPFPresetSupport(){
		return hpf_preset_support;
	}
////////////////////////////////////////////////////////////////////////////////
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {  
        	Bundle bundle = intent.getExtras();
        	// Only replies whose four header bytes match the save command's reply pattern are
        	// handled; all other broadcasts on this action are ignored.
        	byte ann_src_id = bundle.getByte("SNDID");
        	byte ann_cat_id = bundle.getByte("CATID");
        	byte ann_cmd_id = bundle.getByte("CMDID");
        	byte objtype = bundle.getByte("OBJTYPE");
        	Object objcontent = bundle.get("OBJCONTENT");
        	
        	if(ann_src_id == 80 && ann_cat_id == 93 && ann_cmd_id == 9 && objtype == 4){
        		/*
        		 * if successfully received, update LPF and HPF value,
        		 */
        		byte[] result = (byte[])objcontent;
        		// The first result byte is the status: 0x01 means success, 0x02 is reported as no
        		// subwoofer selected, and any other value is a general failure.
        		if(result[0] == 0x01){
        			// WE DON'T NEED TO SAVE THE LPF HPF settings info to car receiver
        			// BUT we still need to save LPF HPF settings info to phone(for default display)
        			ReceiverSettings frcv_settings = new ReceiverSettings();
        			SharedPreferences fpref = PreferenceManager.getDefaultSharedPreferences(_context);
        			SharedPreferences.Editor fedit = fpref.edit();
        			Gson fgson = new Gson();
        			String json = fpref.getString(objKey, "");
        			// Re-reads the stored JSON so that only the index fields change and the preset
        			// lists are written back as they were stored.
        			ReceiverSettings rcv_settings = fgson.fromJson(json, ReceiverSettings.class);
        			// Uses the same single-filter or both-filters choice as the payload built in
        			// onClick, so it stores exactly the indices that were sent.
        			if(lpf_total_freq == 0){
        				rcv_settings.set_hpf_index((byte)cur_hpf_index);
        			}else if(hpf_total_freq == 0){
        				rcv_settings.set_lpf_index((byte)cur_lpf_index);
        			}else{// the normal case
        				rcv_settings.set_lpf_index((byte)cur_lpf_index);
        				rcv_settings.set_hpf_index((byte)cur_hpf_index);
        			}
        			
        			json = fgson.toJson(rcv_settings);
        			fedit.putString(objKey, json);
        			// commit writes synchronously, so the new indices are stored before finish
        			// closes the screen.
        			fedit.commit();
        			finish();
        		}else if(result[0] == 0x02){
        			// we need to let user know it is failed due to no sw selected
        			Toast.makeText(_context, "Failed to save the settings due to no subwoofer selected!", Toast.LENGTH_LONG).show();
        			/*
        			 * Enable the button after the CMD is failed, so the user can only press button is the previous CMD get responded
        			 */
        			button_pressed = false;
        		}else{
        			// we need to let user know it is failed
        			Toast.makeText(_context, "Failed to save the settings to car receiver!", Toast.LENGTH_LONG).show();
        			/*
        			 * Enable the button after the CMD is failed, so the user can only press button is the previous CMD get responded
        			 */
        			button_pressed = false;
        		}
        	}
        }
    };
    
    private BroadcastReceiver mBroadcastRcv = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Closes the screen when the link-disconnected broadcast arrives.
			if (action.equals("OpenLink Disconnected")){
				finish();
			}
		}
    };
}
