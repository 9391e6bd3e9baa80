/*
 * Shows up to eight previously used receiver colours as tappable swatches and sends the tapped one
 * to a background service as a colour command. On view creation, the fragment rebuilds the
 * receiver settings from JSON in the default shared preferences and paints one swatch per saved
 * profile, with its date, time and a readable text colour. A tap builds a seven-byte payload and
 * broadcasts it, and button_pressed then blocks further taps until a reply arrives. The reply
 * comes through a receiver registered in onStart and unregistered in onStop: success finishes the
 * hosting activity, and failure shows a toast and re-enables taps.
 */
package com.jk.receiversettings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jk.openlink.R;

/**
 * Handles its own swatch clicks and long clicks, so the swatch views need no separate listener
 * objects.
 */
public class ReceiverSettings_ColorUserPreviousFrag extends  Fragment implements View.OnClickListener, View.OnLongClickListener 
{
	
	/**
	 * Sizes all three view arrays, so index i in each refers to swatch i+1 in the layout.
	 */
	static final int TOTAL_NOS_OF_BUTTONS = 8;
	
	/**
	 * Settings loaded in onCreateView; onClick reads its previouscolorsettings list by swatch
	 * index, so the list order must match the swatch order.
	 */
	ReceiverSettings  rcv_settings;
	/**
	 * Shared-preferences key whose string value is the JSON form of ReceiverSettings.
	 */
	String objKey = "JSMC_RCV_SETTINGS";
	private ViewGroup 	_vg_coloruserprevious;
	
	RelativeLayout _rl_receiversettings_coloruserprevious,_rl_previouscolorbutton1,_rl_previouscolorbutton2,_rl_previouscolorbutton3,_rl_previouscolorbutton4;
	RelativeLayout _rl_previouscolorbutton5,_rl_previouscolorbutton6,_rl_previouscolorbutton7,_rl_previouscolorbutton8;
	
	TextView _tv_previouscolorbuttondate1,_tv_previouscolorbuttondate2,_tv_previouscolorbuttondate3,_tv_previouscolorbuttondate4;
	TextView _tv_previouscolorbuttondate5,_tv_previouscolorbuttondate6,_tv_previouscolorbuttondate7,_tv_previouscolorbuttondate8;

	TextView _tv_previouscolorbuttontime1,_tv_previouscolorbuttontime2,_tv_previouscolorbuttontime3,_tv_previouscolorbuttontime4;
	TextView _tv_previouscolorbuttontime5,_tv_previouscolorbuttontime6,_tv_previouscolorbuttontime7,_tv_previouscolorbuttontime8;

	/**
	 * Arrays that let the loops and onClick reach the eight numbered swatch views by a zero-based
	 * index.
	 */
	RelativeLayout RLS_previouscolorbuttons[];
	TextView TVS_previouscolorbuttonsdate[],TVS_previouscolorbuttonstime[];
	
	/**
	 * Set on the first accepted tap and cleared by a failed reply, onResume or onStop, so at most
	 * one command is outstanding at a time.
	 */
	private boolean button_pressed = false;
	/**
	 * Created once per view and reused; sendCommand overwrites its two extras on every send.
	 */
	Intent srv_intent;
	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
		RLS_previouscolorbuttons = new RelativeLayout[TOTAL_NOS_OF_BUTTONS];
    	TVS_previouscolorbuttonsdate = new TextView[TOTAL_NOS_OF_BUTTONS];
    	TVS_previouscolorbuttonstime = new TextView[TOTAL_NOS_OF_BUTTONS];
		
		// With a null root, the layout's own root parameters are not applied against a parent, and
		// the fragment manager attaches the returned view.
		_vg_coloruserprevious = (ViewGroup) inflater.inflate(R.layout.receiversettings_coloruserpreviousfrag, null);
    	srv_intent = new Intent("android.jvc.bkservice");

		_rl_receiversettings_coloruserprevious = (RelativeLayout)_vg_coloruserprevious.findViewById(R.id.rl_receiversettings_coloruserprevious);
		_rl_previouscolorbutton1 = (RelativeLayout)_vg_coloruserprevious.findViewById(R.id.rl_previouscolorbutton1);
		_rl_previouscolorbutton2 = (RelativeLayout)_vg_coloruserprevious.findViewById(R.id.rl_previouscolorbutton2);
		_rl_previouscolorbutton3 = (RelativeLayout)_vg_coloruserprevious.findViewById(R.id.rl_previouscolorbutton3);
		_rl_previouscolorbutton4 = (RelativeLayout)_vg_coloruserprevious.findViewById(R.id.rl_previouscolorbutton4);
		_rl_previouscolorbutton5 = (RelativeLayout)_vg_coloruserprevious.findViewById(R.id.rl_previouscolorbutton5);
		_rl_previouscolorbutton6 = (RelativeLayout)_vg_coloruserprevious.findViewById(R.id.rl_previouscolorbutton6);
		_rl_previouscolorbutton7 = (RelativeLayout)_vg_coloruserprevious.findViewById(R.id.rl_previouscolorbutton7);
		_rl_previouscolorbutton8 = (RelativeLayout)_vg_coloruserprevious.findViewById(R.id.rl_previouscolorbutton8);
		
		// Copies each found view into the array at index (number - 1), and the same is done below
		// for the date and time labels.
		RLS_previouscolorbuttons[0] = _rl_previouscolorbutton1;
		RLS_previouscolorbuttons[1] = _rl_previouscolorbutton2;
		RLS_previouscolorbuttons[2] = _rl_previouscolorbutton3;
		RLS_previouscolorbuttons[3] = _rl_previouscolorbutton4;
		RLS_previouscolorbuttons[4] = _rl_previouscolorbutton5;
		RLS_previouscolorbuttons[5] = _rl_previouscolorbutton6;
		RLS_previouscolorbuttons[6] = _rl_previouscolorbutton7;
		RLS_previouscolorbuttons[7] = _rl_previouscolorbutton8;

		_tv_previouscolorbuttondate1 = (TextView)_vg_coloruserprevious.findViewById(R.id.tv_previouscolorbuttondate1);
		_tv_previouscolorbuttondate2 = (TextView)_vg_coloruserprevious.findViewById(R.id.tv_previouscolorbuttondate2);
		_tv_previouscolorbuttondate3 = (TextView)_vg_coloruserprevious.findViewById(R.id.tv_previouscolorbuttondate3);
		_tv_previouscolorbuttondate4 = (TextView)_vg_coloruserprevious.findViewById(R.id.tv_previouscolorbuttondate4);
		_tv_previouscolorbuttondate5 = (TextView)_vg_coloruserprevious.findViewById(R.id.tv_previouscolorbuttondate5);
		_tv_previouscolorbuttondate6 = (TextView)_vg_coloruserprevious.findViewById(R.id.tv_previouscolorbuttondate6);
		_tv_previouscolorbuttondate7 = (TextView)_vg_coloruserprevious.findViewById(R.id.tv_previouscolorbuttondate7);
		_tv_previouscolorbuttondate8 = (TextView)_vg_coloruserprevious.findViewById(R.id.tv_previouscolorbuttondate8);
		
		TVS_previouscolorbuttonsdate[0] = _tv_previouscolorbuttondate1;
		TVS_previouscolorbuttonsdate[1] = _tv_previouscolorbuttondate2;
		TVS_previouscolorbuttonsdate[2] = _tv_previouscolorbuttondate3;
		TVS_previouscolorbuttonsdate[3] = _tv_previouscolorbuttondate4;
		TVS_previouscolorbuttonsdate[4] = _tv_previouscolorbuttondate5;
		TVS_previouscolorbuttonsdate[5] = _tv_previouscolorbuttondate6;
		TVS_previouscolorbuttonsdate[6] = _tv_previouscolorbuttondate7;
		TVS_previouscolorbuttonsdate[7] = _tv_previouscolorbuttondate8;

		_tv_previouscolorbuttontime1 = (TextView)_vg_coloruserprevious.findViewById(R.id.tv_previouscolorbuttontime1);
		_tv_previouscolorbuttontime2 = (TextView)_vg_coloruserprevious.findViewById(R.id.tv_previouscolorbuttontime2);
		_tv_previouscolorbuttontime3 = (TextView)_vg_coloruserprevious.findViewById(R.id.tv_previouscolorbuttontime3);
		_tv_previouscolorbuttontime4 = (TextView)_vg_coloruserprevious.findViewById(R.id.tv_previouscolorbuttontime4);
		_tv_previouscolorbuttontime5 = (TextView)_vg_coloruserprevious.findViewById(R.id.tv_previouscolorbuttontime5);
		_tv_previouscolorbuttontime6 = (TextView)_vg_coloruserprevious.findViewById(R.id.tv_previouscolorbuttontime6);
		_tv_previouscolorbuttontime7 = (TextView)_vg_coloruserprevious.findViewById(R.id.tv_previouscolorbuttontime7);
		_tv_previouscolorbuttontime8 = (TextView)_vg_coloruserprevious.findViewById(R.id.tv_previouscolorbuttontime8);
		
		TVS_previouscolorbuttonstime[0] = _tv_previouscolorbuttontime1;
		TVS_previouscolorbuttonstime[1] = _tv_previouscolorbuttontime2;
		TVS_previouscolorbuttonstime[2] = _tv_previouscolorbuttontime3;
		TVS_previouscolorbuttonstime[3] = _tv_previouscolorbuttontime4;
		TVS_previouscolorbuttonstime[4] = _tv_previouscolorbuttontime5;
		TVS_previouscolorbuttonstime[5] = _tv_previouscolorbuttontime6;
		TVS_previouscolorbuttonstime[6] = _tv_previouscolorbuttontime7;
		TVS_previouscolorbuttonstime[7] = _tv_previouscolorbuttontime8;
		
		int i;
		
		// A swatch missing from the layout stays null in the array, so only found views get
		// listeners.
		for(i=0;i<TOTAL_NOS_OF_BUTTONS;i++)
		{
			if(RLS_previouscolorbuttons[i] != null)
			{
				RLS_previouscolorbuttons[i].setOnClickListener(this);
				RLS_previouscolorbuttons[i].setOnLongClickListener(this);
			}
		}
		// Defaults are used when nothing is stored: with the "" fallback, Gson returns null and
		// the fresh instance is kept.
		rcv_settings = new ReceiverSettings();
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
		Gson gson = new Gson();
		String json = pref.getString(objKey, "");
		ReceiverSettings saved = gson.fromJson(json, ReceiverSettings.class);
		if(saved != null) rcv_settings = saved;

		// Each saved profile gets one visible swatch in list order, and the leftover swatches are
		// hidden. With three profiles, swatches 1 to 3 show, and 4 to 8 become INVISIBLE, keeping
		// their layout space.
		if(rcv_settings.previouscolorsettings.isEmpty() == false)
		{
			for(i=0;i<rcv_settings.previouscolorsettings.size();i++)
			{
				PreviousColorProfiles prevcolorprof = rcv_settings.previouscolorsettings.get(i);
				// rgb carries only the colour channels, and adding 0xFF000000 makes it fully
				// opaque, so 0x00FF8000 becomes 0xFFFF8000.
				RLS_previouscolorbuttons[i].setBackgroundColor(prevcolorprof.rgb + 0xFF000000);
				RLS_previouscolorbuttons[i].setVisibility(View.VISIBLE);
				// The month is shown plus one, so a stored month of 0 prints as 1, giving for
				// example 2015-1-9.
				String str = prevcolorprof.datetime.year + "-" + (prevcolorprof.datetime.month + 1) + "-" + prevcolorprof.datetime.monthDay;
				TVS_previouscolorbuttonsdate[i].setText(str);
				TVS_previouscolorbuttonsdate[i].setTextColor(textBlackorWhite(prevcolorprof.rgb));
				// Hours and minutes follow a strftime-style pattern, so 14:05 reads 1405hr.
				str = prevcolorprof.datetime.format("%H%Mhr");
				TVS_previouscolorbuttonstime[i].setText(str);
				TVS_previouscolorbuttonstime[i].setTextColor(textBlackorWhite(prevcolorprof.rgb));
			}
			// Continues from the first index past the saved profiles, hiding every unused swatch.
			for(;i<TOTAL_NOS_OF_BUTTONS;i++)
			{
				if(RLS_previouscolorbuttons[i] != null)  RLS_previouscolorbuttons[i].setVisibility(View.INVISIBLE); 
			}
		}
		else
		{
			// With no saved profiles, all swatches are hidden.
			for(i=0;i<TOTAL_NOS_OF_BUTTONS;i++)
			{
				if(RLS_previouscolorbuttons[i] != null)  RLS_previouscolorbuttons[i].setVisibility(View.INVISIBLE); 
			}
		}
		return _vg_coloruserprevious;
	}
	/**
	 * Picks black or white text for a background by estimating its luminance from gamma-2.2
	 * weighted channels.
	 */
	private int textBlackorWhite(int bkgndColor)
	{
		float tempr,tempg,tempb;

		tempr = Color.red(bkgndColor)/255f;
		tempg = Color.green(bkgndColor)/255f;
		tempb = Color.blue(bkgndColor)/255f;

		// Worked values: pure red gives 0.2126 and pure green 0.7151, both above 0.18, so black
		// text. Pure blue gives 0.0721, so white. Mid grey 128 gives about 0.502^2.2 ≈ 0.22, so
		// black.
		double relativeluminance = 0.2126 * Math.pow(tempr, 2.2) + 0.7151 * Math.pow(tempg, 2.2) + 0.0721 * Math.pow(tempb, 2.2);
		if(relativeluminance > 0.18)
		{
			//light background, so show black text
			return 0xFF000000;
		}
		else
		{
			return 0xFFFFFFFF;
		}
	}
	 @Override
	 public void onResume() 
	 {
		super.onResume();
		// Re-enables taps whenever the fragment returns to the foreground.
		button_pressed = false;
	 }
	 
	 @Override
		public void onStart() 
	 	{
			super.onStart();
			// Replies from the service arrive as broadcasts with this action, and onStop removes
			// the registration made here.
			IntentFilter filter = new IntentFilter("jsmc.rcvsettings.color");
			getActivity().registerReceiver(mReceiver, filter);		
		}	

	 	@Override
	 	public void onClick(View view) 
	 	{
	 		int id = 0;
	 		boolean SetPreviousColor = false;
	 		
			// Maps the clicked swatch id to its zero-based index in previouscolorsettings. Any
			// other view leaves SetPreviousColor false and is ignored.
			switch (view.getId()) 
    		{
				case R.id.rl_previouscolorbutton1: id = 0; SetPreviousColor = true; break;
				case R.id.rl_previouscolorbutton2: id = 1; SetPreviousColor = true; break;
				case R.id.rl_previouscolorbutton3: id = 2; SetPreviousColor = true; break;
				case R.id.rl_previouscolorbutton4: id = 3; SetPreviousColor = true; break;
				case R.id.rl_previouscolorbutton5: id = 4; SetPreviousColor = true; break;
				case R.id.rl_previouscolorbutton6: id = 5; SetPreviousColor = true; break;
				case R.id.rl_previouscolorbutton7: id = 6; SetPreviousColor = true; break;
				case R.id.rl_previouscolorbutton8: id = 7; SetPreviousColor = true; break;
    		}
			
			// Only a swatch tap while no command is pending goes ahead, so rapid double taps send
			// a single broadcast.
			if((SetPreviousColor == true ) && (button_pressed == false))
			{
				button_pressed = true;
				PreviousColorProfiles prevcolorprof = rcv_settings.previouscolorsettings.get(id);

				// Fixed header bytes 0 to 3 are followed by the three scaled colour channels at 4
				// to 6.
				byte[] tempbyte = new byte[7];
				int tempcolor = prevcolorprof.rgb;
				tempbyte[0] = 0; 
				tempbyte[1] = 3; 
				tempbyte[2] = 0; 
				tempbyte[3] = 1;
				//8-bit colour channels scaled down to the receiver's 0..31 range
				tempbyte[4] = (byte)(Math.round((((tempcolor>>16)&0xFF)/8.2258)));  
				// Each channel is divided by 8.2258 and rounded, so 255 gives 31, 128 gives 16
				// (15.56 rounded) and 0 gives 0.
				tempbyte[5] = (byte)(Math.round((((tempcolor>>8)&0xFF)/8.2258))); 
				tempbyte[6] = (byte)(Math.round(((tempcolor & 0xFF)/8.2258)));

				sendCommand(0x503D11,tempbyte);
			}
	 	}
	 	
	 	/**
	 	 * Attaches the command number and payload to the shared intent and broadcasts it. Extras
	 	 * from the previous send are replaced, not accumulated.
	 	 */
	 	private void sendCommand(int cmd, byte[] obj)
	 	{
			srv_intent.putExtra("CMDKEY", cmd);
			srv_intent.putExtra("OBJCONTENT", obj);
			if(srv_intent != null) getActivity().sendBroadcast(srv_intent);
	 	}
	 	
	 	@Override
	 	public boolean onLongClick(View view) 
	 	{
	 		// Returning true consumes the long press, so no click follows it and no command is
	 		// sent.
	 		return true;
	 	}	
		
		@Override
		public void onStop() 
		{
			super.onStop();
			button_pressed = false;
			// Unregisters the receiver registered in onStart, keeping the register and unregister
			// calls paired across each start and stop cycle.
			if(mReceiver != null) 
			{
				getActivity().unregisterReceiver(mReceiver);
			}
		}	
		 /**
		  * Reads sender, category, command and object-type bytes from the reply extras and acts
		  * only on one specific combination.
		  */
		 private BroadcastReceiver mReceiver = new BroadcastReceiver() 
		{
	        @Override
	        public void onReceive(Context context, Intent intent) 
	        {
	        	byte addr =0, cat =0, cmd =0, objtype =0;
	    		byte[] byte_array;
	    		Object obj;
	        	Bundle bundle = intent.getExtras();
	    		addr = bundle.getByte("SNDID");
	    	    cat = bundle.getByte("CATID");
	    	    cmd = bundle.getByte("CMDID");
	    	    objtype = bundle.getByte("OBJTYPE");
	    	    obj = bundle.get("OBJCONTENT");
	    	    
	    	    // Replies are ignored unless this fragment's root layout is currently visible.
	    	    if(_rl_receiversettings_coloruserprevious.getVisibility() == View.VISIBLE)
	    	    {
	    	    	if((addr == (byte)0x50) && (cat == (byte)0x5D) && (cmd == (byte)0x11) && (objtype == (byte)0x04))
	    	    	{
	    	    		// For this reply type, the payload is a byte array whose first byte is the
	    	    		// status.
	    	    		byte_array = (byte[]) obj;
		    	    	// A status of 1 means the receiver accepted the colour, and the activity
		    	    	// closes.
		    	    	if(byte_array[0] == 1)
		    	    	{
		    	    		//Command accepted by car receiver
		    	    		getActivity().finish();
		    	    	}
		    	    	else
		    	    	{
		    	    		Toast.makeText(getActivity(),"Failed to save the settings to car receiver!",Toast.LENGTH_LONG).show();
		    	    		// Clears the pending flag after a failed reply so the user can tap a
		    	    		// swatch again.
		    	    		button_pressed = false;
		    	    	}
	    	    	}
	    	    }

	    }
		};


}
