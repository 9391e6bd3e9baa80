/*
 * Hosts two colour-setting tabs, palette and previous, and shows one at a time, keeping the chosen
 * tab across recreation through the saved instance state. On create it binds FBIFBoundService, and
 * that connection's callback then requests the music service binding through MusicUtil. A
 * broadcast with the action "OpenLink Disconnected" finishes the activity. onDestroy releases the
 * FBIF binding, the music token and the receiver, clearing each field after release.
 */
package com.jk.receiversettings;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jk.FBIFService.FBIFBoundService;
import com.jk.musicplayer.IMusicService;
import com.jk.musicplayer.MusicUtil;
import com.jk.openlink.R;
import com.jk.tools.Utils;

public class ReceiverSettings_ColorUser extends FragmentActivity {
	/**
	 * The ordinal of these constants is what goes into the saved bundle, so reordering them
	 * changes which tab a saved state restores.
	 */
	private enum Tab {
		PALETTE, PREVIOUS
	};

	private static final String TAB_STATUS = "Tab Status";
	
	Intent srv_intent;
	/** Handle of our relative layouts on receiversettings_colorusermain.xml */
	RelativeLayout _rl_receiversettings_coloruserpalette, _rl_receiversettings_coloruserprevious;
	/** Handle of our Text Views on receiversettings_colorusermain.xml */
    TextView _tv_palette, _tv_previous;
    /**
     * Mirrors the visible tab; setTab updates it and onSaveInstanceState reads its ordinal, so it
     * must be set before the first save.
     */
    Tab tabstatus;
	/** The key for shared preference object store**/
	String objKey = "JSMC_RCV_SETTINGS";
	/** New color to be set to car receiver*/
    int newcolor;
    /** Activity context */
    Context _context = this;
    private MusicUtil.ServiceToken mToken;
    private IMusicService mMusicService = null;
	FBIFBoundService FBIFboundservice;
	boolean isFBIFBound = false;
	/** Connection to FBIFBoundService; binds MusicUtil once connected */
	private ServiceConnection FBIFConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			FBIFBoundService.MyLocalBinder binder = (FBIFBoundService.MyLocalBinder) service;
			FBIFboundservice = binder.getService();
			isFBIFBound = true;
			// The music binding starts only after FBIF connects, so mToken stays null until then.
			bindMusicUtil();
		}

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			isFBIFBound = false;
		}
	};
	/** Handle Musicutil interface*/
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
    /** Broadcast receiver to receive OpenLink Disconnect broadcasting */
	private BroadcastReceiver mBroadcastRcv = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent){
			if(intent.getAction().equals("OpenLink Disconnected")) {
				finish();
			}
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.receiversettings_colorusermain);
		//Bind the FBIF interface service
		Intent intent = new Intent(this, FBIFBoundService.class);
		// The return value of bindService marks the binding before the connection callback runs,
		// and onDestroy relies on it to decide whether to unbind.
		isFBIFBound = bindService(intent, FBIFConnection, Context.BIND_AUTO_CREATE);
		Utils.initBackground(this, findViewById(R.id.receiversettings_colorusermain));
		IntentFilter filter1 = new IntentFilter("OpenLink Disconnected");
		registerReceiver(mBroadcastRcv, filter1);
		_rl_receiversettings_coloruserpalette = (RelativeLayout) findViewById(R.id.rl_receiversettings_coloruserpalette); 
		_rl_receiversettings_coloruserprevious = (RelativeLayout) findViewById(R.id.rl_receiversettings_coloruserprevious); 
		_tv_palette = (TextView) findViewById(R.id.tv_palette);
	    _tv_previous = (TextView) findViewById(R.id.tv_previous);
	    if (savedInstanceState != null) {
		    // Restores by ordinal; if the key is absent, PALETTE's ordinal 0 is used.
		    tabstatus = Tab.values()[savedInstanceState.getInt(TAB_STATUS, Tab.PALETTE.ordinal())];
		    setTab(tabstatus);
	    }
	    else {
		    setTab(Tab.PALETTE);
		    tabstatus = Tab.PALETTE; 
	    }
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	/**
	 * Change the tab UI according to the tab selected
	 * @param newtab
	 *        Tab type to be changed to 
	 */
	private void setTab(Tab newtab) 
	{
	   // The shown tab's label gets the lighter grey 0x535353 and the hidden one 0x333333. The two
	   // layouts swap between VISIBLE and INVISIBLE, and the tab field is updated to match.
	   switch(newtab) {
		   case PALETTE:
			   _rl_receiversettings_coloruserpalette.setVisibility(View.VISIBLE);
			   _rl_receiversettings_coloruserprevious.setVisibility(View.INVISIBLE);
			   _tv_palette.setBackgroundColor(Color.rgb(0x53, 0x53, 0x53));
			   _tv_previous.setBackgroundColor(Color.rgb(0x33, 0x33, 0x33));
			   tabstatus = Tab.PALETTE;
			   break;
		   case PREVIOUS:
			   _rl_receiversettings_coloruserpalette.setVisibility(View.INVISIBLE);
			   _rl_receiversettings_coloruserprevious.setVisibility(View.VISIBLE);
			   _tv_palette.setBackgroundColor(Color.rgb(0x33, 0x33, 0x33));
			   _tv_previous.setBackgroundColor(Color.rgb(0x53, 0x53, 0x53));
			   tabstatus = Tab.PREVIOUS;
			   break;
		   default:
			   break;
	   }
	}
	/**
	 * Click action for tab palette
	 * @param view
	 */
	public void OnClickPalette (View view) {
		setTab(Tab.PALETTE);
	}
	/**
	 * Click action for tab previous
	 * @param view
	 */
	public void OnClickPrevious (View view) {
		setTab(Tab.PREVIOUS);
    }
	public void bindMusicUtil() {
    	// The token is kept so onDestroy can unbind. If the activity is destroyed before FBIF
    	// connects, there is no token and the music unbind is skipped.
    	mToken = MusicUtil.bindToService(getLocalClassName(), this, osc);
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back by onCreate through Tab.values().
		outState.putInt(TAB_STATUS, tabstatus.ordinal());
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared after unbinding so the connection is released once.
		if (isFBIFBound == true) {
			unbindService(FBIFConnection);
			isFBIFBound = false;
		}
		if (mToken != null) {
			MusicUtil.unbindFromService(mToken);
			mMusicService = null;
			mToken = null;
		}
		// The receiver is nulled after unregistering, so the null check stops a second unregister
		// from being attempted.
		if (mBroadcastRcv!= null) {
			unregisterReceiver(mBroadcastRcv);
			mBroadcastRcv = null;
		}
	}

}
