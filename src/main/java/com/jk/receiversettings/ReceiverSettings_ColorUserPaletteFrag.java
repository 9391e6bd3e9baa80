package com.jk.receiversettings;

import afzkl.development.colorpickerview.view.ColorPanelView;
import afzkl.development.colorpickerview.view.ColorPickerView;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jk.openlink.R;

import java.util.ListIterator;

/**
 * Each color change or save is sent as a broadcast command, and the result is awaited on the
 * "jsmc.rcvsettings.color" response broadcast. Only one command is outstanding at a time, guarded
 * by button_pressed.
 */
public class ReceiverSettings_ColorUserPaletteFrag extends Fragment implements ColorPickerView.OnColorChangedListener, android.view.View.OnClickListener {
	/** Maximum number of previous color profiles to store!**/
	static final int TOTAL_NOS_OF_PROFILES = 8;
	/** Parent view group of this fragment */
	private ViewGroup _vg_coloruserpalette;
	/** Handle of relative layout on receiversettings_coloruserpalettefrag.xml  */
	RelativeLayout _rl_receiversettings_coloruserpalette;
	/** Handle of our Color Picker View on receiversettings_coloruserpalettefrag.xml */
    private ColorPickerView mColorPickerView;
    /** Handle of our Old Color Panel View on receiversettings_coloruserpalettefrag.xml */
    private ColorPanelView mOldColorPanelView;
    /** Handle of our New Color Panel View on receiversettings_coloruserpalettefrag.xml*/
    private ColorPanelView mNewColorPanelView;
    /** Handle of our Save Button on receiversettings_coloruserpalettefrag.xml */
    private Button _b_save;
    /** Handle of our Exit/Cancel Button on receiversettings_coloruserpalettefrag.xml */
    private Button _b_exitcancel;
	/** The key for shared preference object store**/
	String objKey = "JSMC_RCV_SETTINGS";
	/** intermediate variable to read the current color picker value and send to car receiver or to save in pref!*/
	int newcolor;
	/** Handle of sending intent to System*/
	Intent srv_intent;
	/** Variable to avoid converted color loss */
	int sendColor;
	/** Flag variable to avoid button reclick while command send and response is in process */
	private boolean button_pressed=false;
	/** Flag variable marking that the color has been changed, so the Exit button acts as Cancel */
	private boolean settings_changed=false;
	/** Flag variable to differentiate Save button and cancel button pressed during color change broadcast receive */
	private boolean savebutton_pressed=false;
	/** Flag variable to differentiate Save button and cancel button pressed during color change broadcast receive */
	private boolean exitcancelbutton_pressed=false;
	/** Toast for informing save/setting fail **/
	private Toast toast = null;
	/** Action to create the view and layout to be displayed*/
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Create a new ViewGroup and inflate the fragment view into it.
		_vg_coloruserpalette  = (ViewGroup)inflater.inflate(R.layout.receiversettings_coloruserpalettefrag, null);
		srv_intent = new Intent("android.jvc.bkservice");
		_rl_receiversettings_coloruserpalette = (RelativeLayout) _vg_coloruserpalette.findViewById(R.id.rl_receiversettings_coloruserpalette); 
		mColorPickerView = (ColorPickerView)_vg_coloruserpalette.findViewById(R.id.color_picker_view);
        mOldColorPanelView = (ColorPanelView)_vg_coloruserpalette.findViewById(R.id.color_panel_old);
        mNewColorPanelView = (ColorPanelView)_vg_coloruserpalette.findViewById(R.id.color_panel_new);
        _b_save = (Button)_vg_coloruserpalette.findViewById(R.id.b_save);
        _b_exitcancel = (Button)_vg_coloruserpalette.findViewById(R.id.b_exitcancel);
        
        ((LinearLayout)mOldColorPanelView.getParent()).setPadding(Math.round(mColorPickerView.getDrawingOffset()), 0, Math.round(mColorPickerView.getDrawingOffset()), 0);
        ((LinearLayout)_b_save.getParent()).setPadding(Math.round(mColorPickerView.getDrawingOffset()), 0, Math.round(mColorPickerView.getDrawingOffset()), 0);
                                               
        savebutton_pressed = false;
        exitcancelbutton_pressed = false;
        			
        ReceiverSettings rcv_settings = new ReceiverSettings();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        Gson gson = new Gson();
		String json = pref.getString(objKey, "");
		rcv_settings = gson.fromJson(json, ReceiverSettings.class);
        // Stored components are on the receiver's scale and are multiplied by 8.2258 to get 0-255.
        // For example, 31 becomes 255 and 16 becomes 131.6, which rounds to 132. The result is
        // packed as 0xRRGGBB with no alpha byte.
        int initialColor = (int) Math.round((long)rcv_settings.rgb_cur_rgb[0] * 8.2258);
        initialColor = (int) ( (initialColor << 8) + Math.round((long)rcv_settings.rgb_cur_rgb[1] * 8.2258) );
        initialColor = (int) ( (initialColor << 8) + Math.round((long)rcv_settings.rgb_cur_rgb[2] * 8.2258) );
        
        if (savedInstanceState != null) {
            // Falls back to the stored receiver color when the saved state has no picker color.
            int currentColor = savedInstanceState.getInt("CurrentColor", initialColor);
            mColorPickerView.setColor(currentColor, true);
            mColorPickerView.setOnColorChangedListener(this);
            mNewColorPanelView.setColor((Color.BLACK & 0xFF000000) + currentColor);
            // initialColor has no alpha byte, so adding 0xFF000000 makes the panel color opaque.
            mOldColorPanelView.setColor((Color.BLACK & 0xFF000000) + initialColor);
        	settings_changed = savedInstanceState.getBoolean("Setting change", false);
        	
        }               
        else {
            mColorPickerView.setColor(initialColor, true);
            mColorPickerView.setOnColorChangedListener(this);
            mNewColorPanelView.setColor((Color.BLACK & 0xFF000000) + initialColor);
            mOldColorPanelView.setColor((Color.BLACK & 0xFF000000) + initialColor);
        	settings_changed = false;
        }
        // The Cancel label survives recreation because settings_changed is restored from the saved
        // state.
        if( settings_changed) {
        	_b_exitcancel.setText("Cancel");
        }
        else {
        	_b_exitcancel.setText("Exit");
        }
        _b_save.setOnClickListener(this);
        _b_exitcancel.setOnClickListener(this);
        toast = Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);
       
        return _vg_coloruserpalette;
    }
	/** Action to start when fragment is resumed*/
	@Override
	public void onResume() {

        super.onResume();
        // Clears the busy flag so that a response missed while the fragment was stopped does not
        // block further sends.
        button_pressed = false;
    }
	/** Register the response receiver when fragment is started*/
	@Override
	public void onStart() {

        super.onStart();
        IntentFilter filter = new IntentFilter("jsmc.rcvsettings.color");
        getActivity().registerReceiver(mReceiver, filter);
        
	}
	/** broadcast receiver to listen for command send responses */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent){
        	Bundle bundle = intent.getExtras();
        	if (bundle == null) {
        		return;
        	}
        	byte addr = bundle.getByte( "SNDID");
        	byte cat = bundle.getByte( "CATID");
        	byte cmd = bundle.getByte( "CMDID");
        	byte objtype = bundle.getByte( "OBJTYPE");
        	Object obj = bundle.get( "OBJCONTENT");
        	// Responses are ignored while the palette tab is hidden. Only this
        	// sender/category/command/type combination with a non-empty byte array counts, and a
        	// first byte of 0x01 means success.
        	if(_rl_receiversettings_coloruserpalette.getVisibility() == View.VISIBLE) {
	        	if (addr == 0x50 && cat == 0x5D && cmd == 0x11 && objtype == 0x04
	        			&& obj instanceof byte[] && ((byte[])obj).length > 0) {
	        		if(((byte[])obj)[0] == 0x01) {
	        			if(savebutton_pressed){
	        				ReceiverSettings rcv_settings = new ReceiverSettings();
	        				SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
		        	        SharedPreferences.Editor edit = pref.edit();
		        			Gson gson = new Gson();
		        			String json = pref.getString(objKey, "");
		        			rcv_settings = gson.fromJson(json, ReceiverSettings.class);
		        				        	                	
		        	        // This is the color the receiver had before the save, decoded the same
		        	        // way as initialColor so that comparisons with sendColor line up.
		        	        int oldColor = (int) Math.round((long)rcv_settings.rgb_cur_rgb[0] * 8.2258);
		        	        oldColor = (int) ( (oldColor << 8) + Math.round((long)rcv_settings.rgb_cur_rgb[1] * 8.2258) );
		        	        oldColor = (int) ( (oldColor << 8) + Math.round((long)rcv_settings.rgb_cur_rgb[2] * 8.2258) );
		        	        PreviousColorProfiles pcs;
		        	        ListIterator<PreviousColorProfiles> li_previouscolorsettings = rcv_settings.previouscolorsettings.listIterator(0);
		        	        // Removes any existing entries equal to the old or the new color, so
		        	        // each color appears at most once in the history.
		        	        while(li_previouscolorsettings.hasNext()) {
		        	        	pcs = li_previouscolorsettings.next();
		        	        	if(oldColor == pcs.rgb) {
		        	        		li_previouscolorsettings.remove();
		        	        	}
		        	        	else if(sendColor == pcs.rgb) {
		        	        		li_previouscolorsettings.remove();
		        	        	}
		        	        }
		        	       	        	       
		        	        Time now = new Time(Time.getCurrentTimezone());
					        now.setToNow();
					        // The list is newest first, so the saved color ends up ahead of the
					        // previous one. When both are equal, only one entry is added.
					        if(oldColor != sendColor) {
					        	pcs = new PreviousColorProfiles(oldColor, now);
					        	rcv_settings.previouscolorsettings.addFirst(pcs);
		        	        	pcs = new PreviousColorProfiles(sendColor, now);
		        	        	rcv_settings.previouscolorsettings.addFirst(pcs);
		        	        }
		        	        else {
		        	        	pcs = new PreviousColorProfiles(sendColor, now);
		        	        	rcv_settings.previouscolorsettings.addFirst(pcs);
		        	        }
					        // Trims the history to TOTAL_NOS_OF_PROFILES (8), dropping the oldest
					        // entries from the end.
					        for(int i = rcv_settings.previouscolorsettings.size(); i > TOTAL_NOS_OF_PROFILES; i--) {
					        	rcv_settings.previouscolorsettings.removeLast();
					        }
					        
		        	        String json1 = gson.toJson(rcv_settings);
		        	        edit.putString(objKey, json1);
		        	        edit.commit();
	        				button_pressed = false;
	        				savebutton_pressed = false;
	        				getActivity().finish();
	        			}
	        			else if (exitcancelbutton_pressed) {      		
	        				getActivity().finish();
	        			}
	        			else {
	        				// This is the success response for a live preview sent from
	        				// onColorChanged. Clearing the flag lets the next picker change be
	        				// sent.
	        				button_pressed = false;
	        			}
	        		}
                	else {
                		if(savebutton_pressed){
	        				toast.setText("Failed to save the color settings to car receiver!");
	        				toast.show();
	        				savebutton_pressed = false;
	        			}
	        			else if (exitcancelbutton_pressed) {      		
	        				toast.setText("Failed to return to the original color settings in car receiver!");
	        				toast.show();
	        				exitcancelbutton_pressed = false;
	        			}
	        			else {
	        				toast.setText("Failed to change color in car receiver!");
	        				toast.show();
	        			}
	        			// On any failure, the busy flag is cleared so the user can retry.
	        			button_pressed = false;
                	}
	        	}
        	}
        }
    };
    /** Action when color is changed on Color Picker View*/
	@Override
	public void onColorChanged(int newColor) {
		mNewColorPanelView.setColor((Color.BLACK & 0xFF000000) + mColorPickerView.getColor());
		settings_changed = true;
		_b_exitcancel.setText("Cancel");
        // Picker changes made while a command is in flight are not sent. The panel still shows
        // them, and a later change or Save sends the current picker color.
        if(!button_pressed)  {	        	
        	button_pressed = true;
        	int current_picker_color = mColorPickerView.getColor();
        	// The payload is four fixed leading bytes followed by R, G and B scaled from 0-255
        	// down to 0-31. For example, 200 / 8.2258 = 24.31, which rounds to 24.
        	byte[] tempbyte = new byte[] {0x00,0x03,0x00,0x01,(byte) ((int)Math.round(((current_picker_color >> 16)&0xff)/ 8.2258)), (byte) ((int)Math.round(((current_picker_color >> 8)&0xff)/ 8.2258)), (byte) ((int)Math.round((current_picker_color&0xff)/ 8.2258))};
        	sendCommand(0x503D11, tempbyte);
        }
			
	}
	/** Action when any button is pressed on this fragment*/
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.b_save:
				if(!button_pressed)  {
					button_pressed = true;
		        	newcolor = mColorPickerView.getColor();
		        	byte[] tempbyte = new byte[] {0x00,0x03,0x00,0x01,(byte) ((int)Math.round(((newcolor >> 16)&0xff)/ 8.2258)), (byte) ((int)Math.round(((newcolor >> 8)&0xff)/ 8.2258)), (byte) ((int)Math.round((newcolor&0xff)/ 8.2258))};
		        	sendCommand(0x503D11, tempbyte);
		        	//Store the color as it results after the conversion rounding!
		        	sendColor = (int) Math.round((long)tempbyte[4] * 8.2258);
			        sendColor = (int) ( (sendColor << 8) + Math.round((long)tempbyte[5] * 8.2258) );
			        sendColor = (int) ( (sendColor << 8) + Math.round((long)tempbyte[6] * 8.2258) );
			        savebutton_pressed = true;
				}
				break;
			case R.id.b_exitcancel:
					// Exit/Cancel is gated by button_pressed. The activity closes only when
					// the receiver confirms it has the stored color again.
					if(button_pressed) {
						break;
					}
					button_pressed = true;
					exitcancelbutton_pressed = true;
					ReceiverSettings rcv_settings = new ReceiverSettings();
					SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
					Gson gson = new Gson();
					String json = pref.getString(objKey, "");
					rcv_settings = gson.fromJson(json, ReceiverSettings.class);
					// The stored bytes are already on the receiver's 0-31 scale, so they are sent
					// without conversion.
					byte[] tempbyte = new byte[] {0x00,0x03,0x00,0x01, rcv_settings.rgb_cur_rgb[0], rcv_settings.rgb_cur_rgb[1], rcv_settings.rgb_cur_rgb[2]};
		        	sendCommand(0x503D11, tempbyte);
					
				break;
			default:
				break;
		
		}
		
	}
	/**
	 * Function to broadcast a command and its data to the service
	 * @param 
	 * 		 int specifying command
	 * @param 
	 * 		 byte array specifying data
	 */
    private void sendCommand(int cmd, byte[] obj) { 
    	// The same intent is reused for every command, and its extras are overwritten on each
    	// call.
    	srv_intent.putExtra("CMDKEY", cmd);
		srv_intent.putExtra("OBJCONTENT", obj);
		if(srv_intent != null) getActivity().sendBroadcast(srv_intent);
    }
    /** Save the change flag and the current picker color */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    	 super.onSaveInstanceState(outState);
    	 outState.putBoolean("Setting change", settings_changed);
    	 // The picker color is saved so that onCreateView can restore the unsaved selection
    	 // instead of the stored receiver color.
    	 outState.putInt("CurrentColor", mColorPickerView.getColor());
    }
    /** Action when fragment is stopped*/
    @Override
    public void onStop() {
        super.onStop();
        button_pressed = false;
        // Pairs with the registration in onStart, so responses arriving after the fragment stops
        // are not handled.
        if(mReceiver != null) {
        	getActivity().unregisterReceiver(mReceiver);
        }       
        	
    }

}
