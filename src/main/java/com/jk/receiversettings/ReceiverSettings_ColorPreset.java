/*
 * Shows preset colors on a five-page swiper, sends the chosen color to the receiver as a broadcast
 * command, and saves it locally once the reply arrives. A click reported through OnClickColorID
 * records the id, locks further clicks with button_pressed and broadcasts a four-byte payload.
 * mReceiver then matches the reply, rewrites the color list in the stored settings JSON and
 * releases the lock. The activity binds a local service and, once that connects, the music
 * service, and it finishes when the disconnect broadcast arrives. onDestroy undoes the
 * registrations and bindings made in onCreate.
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
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jk.FBIFService.FBIFBoundService;
import com.jk.global.Constants;
import com.jk.musicplayer.IMusicService;
import com.jk.musicplayer.MusicUtil;
import com.jk.openlink.R;
import com.jk.tools.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ReceiverSettings_ColorPreset extends FragmentActivity implements ReceiverSettings_ColorPresetFrag.OnClickColorIDListener {

	/**
	 * Number of page indicator dots; pageIndicatorAction loops up to this count over _IVS_pgs, so
	 * it must match the five ImageViews placed in that array.
	 */
	static final int TOTAL_PAGE_INDICATOR_NO = 5;
	private ReceiverSettings_ColorPresetViewPagerAdapter presetcolorViewPagerAdapter;

	private ViewPager presetcolorViewPager;
	private ImageView _iv_pg1, _iv_pg2, _iv_pg3, _iv_pg4, _iv_pg5;
	private ImageView[] _IVS_pgs;
	Intent srv_intent;
	/**
	 * Shared-preferences key of the settings JSON; ReceiverSettings_ColorTop uses the same key, so
	 * both screens read and write one stored object.
	 */
	String objKey = "JSMC_RCV_SETTINGS";
	private Context _context = this;
	private Toast toast = null;
	/**
	 * True while a color command awaits its reply; OnClickColorID refuses new commands until
	 * mReceiver clears it.
	 */
	private boolean button_pressed = false;

	/**
	 * Color id of the pending click, kept so mReceiver can build the matching ColorSettings when
	 * the reply comes.
	 */
	private int id;
	/**
	 * Weak references let fragments dropped by the pager be collected; getFragmentByPosition
	 * prunes cleared entries as it scans.
	 */
	List<WeakReference<ReceiverSettings_ColorPresetFrag>> fragList = new ArrayList<WeakReference<ReceiverSettings_ColorPresetFrag>>();

	private MusicUtil.ServiceToken mToken;
	private IMusicService mMusicService = null;

	FBIFBoundService FBIFboundservice;
	boolean isFBIFBound = false;
	private boolean isFBIFBindRequested = false;
	/**
	 * The music service is bound from this connection's callback, so it is bound only after the
	 * local service connects.
	 */
	private ServiceConnection FBIFConnection = new ServiceConnection() {

		public void onServiceConnected(ComponentName className, IBinder service) {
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.receiversettings_colorpresetmain);
		
		// One intent is reused for every sendCommand; each call overwrites its extras before
		// broadcasting.
		srv_intent = new Intent("android.jvc.bkservice");
		IntentFilter filter = new IntentFilter("jsmc.rcvsettings.color");
		registerReceiver(mReceiver, filter);
		
		Intent intent1 = new Intent(this, FBIFBoundService.class);
        // Remembers whether the bind was requested, so onDestroy unbinds only in that case.
        isFBIFBindRequested = bindService(intent1, FBIFConnection, Context.BIND_AUTO_CREATE);
		Utils.initBackground(this, findViewById(R.id.receiversettings_colorpresetmain));
		presetcolorViewPager = (ViewPager) findViewById(R.id.vp_receiversettings_colorpreset);
		presetcolorViewPagerAdapter = new ReceiverSettings_ColorPresetViewPagerAdapter(getApplicationContext(), getSupportFragmentManager());
		presetcolorViewPager.setAdapter(presetcolorViewPagerAdapter);
		presetcolorViewPager.setCurrentItem(0);
		
		_iv_pg1 = (ImageView) findViewById(R.id.iv_pg1);
        _iv_pg2 = (ImageView) findViewById(R.id.iv_pg2);
        _iv_pg3 = (ImageView) findViewById(R.id.iv_pg3);
        _iv_pg4 = (ImageView) findViewById(R.id.iv_pg4);
        _iv_pg5 = (ImageView) findViewById(R.id.iv_pg5);
        _IVS_pgs = new ImageView[] { _iv_pg1, _iv_pg2, _iv_pg3, _iv_pg4, _iv_pg5 };
        // Lights the first dot to match setCurrentItem(0) above.
        pageIndicatorAction(0);
		setTab();
		
		IntentFilter filter1 = new IntentFilter("OpenLink Disconnected");
        registerReceiver(mBroadcastRcv, filter1);
        button_pressed = false;
        // A single toast instance lets repeated "Please wait" messages replace each other and lets
        // the reply handler cancel it.
        toast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_LONG);
	}
	
	/**
	 * Turns every dot off, then lights the one at position; a position outside 0 to 4 would throw
	 * on the array access.
	 */
	private void pageIndicatorAction(int position) {
        for (int i = 0; i < TOTAL_PAGE_INDICATOR_NO; i++) {
            _IVS_pgs[i].setImageDrawable(getResources().getDrawable(R.drawable.mark_page_off));
        }
        _IVS_pgs[position].setImageDrawable(getResources().getDrawable(R.drawable.mark_page_on));
    }
	
	private void setTab() {
        presetcolorViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int position) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            	
            }

            @Override
            public void onPageSelected(int position) {
                pageIndicatorAction(position);
            }
        });
    }
	
	public void bindMusicUtil() {
		mToken = MusicUtil.bindToService( getLocalClassName(), this, osc);
	}	
	
	@Override
	public void onAttachFragment(Fragment fragment) {
		// Exact class comparison, so subclasses of the fragment are not tracked.
		if(fragment.getClass() == ReceiverSettings_ColorPresetFrag.class) {
			fragList.add(new WeakReference<ReceiverSettings_ColorPresetFrag>((ReceiverSettings_ColorPresetFrag)fragment));
		}
	}
	 
	/**
	 * Returns the last tracked fragment whose getPosition equals position, or null if none
	 * matches, and drops entries whose fragment has been collected.
	 */
	public ReceiverSettings_ColorPresetFrag getFragmentByPosition(int position) {
		ReceiverSettings_ColorPresetFrag ret = null;
		for(Iterator<WeakReference<ReceiverSettings_ColorPresetFrag>> it = fragList.iterator(); it.hasNext();) {
			WeakReference<ReceiverSettings_ColorPresetFrag> ref = it.next();
			ReceiverSettings_ColorPresetFrag f = ref.get();
			if( f != null)
			{
				if(f.getPosition() == position)
					ret = f;
			}
			else 
				it.remove();
		}
		return ret;
	}
		
	/**
	 * Stores the command code and payload as extras on the shared intent, then broadcasts it.
	 */
	private void sendCommand(int cmd ,byte[] obj) {
		srv_intent.putExtra("CMDKEY", cmd);
		srv_intent.putExtra("OBJCONTENT", obj);
		if(srv_intent!=null)
		sendBroadcast(srv_intent);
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
	    if (isFBIFBindRequested) {
            unbindService(FBIFConnection);
            isFBIFBindRequested = false;
            isFBIFBound = false;
        }
        if (mToken != null) {
            MusicUtil.unbindFromService(mToken);
            mMusicService = null;
            mToken = null;
        }
	}
	
/**
 * Handles the reply to a color command; anything not matching the expected bytes and payload type
 * is ignored and leaves the click lock set.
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
					cat == (byte)0x5d &&
					cmd == (byte)0x11 &&
					objtype == (byte)0x4 &&
					obj instanceof byte[] ) {
				byte[] byte_array = (byte[]) obj;
				// A first byte of 1 leads to saving; any other first byte, or an empty payload,
				// shows the failure toast instead, and both branches release the click lock.
				if(byte_array.length > 0 && byte_array[0] == 1) {
					ReceiverSettings rcv_settings = new ReceiverSettings();			
					SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(_context);
					SharedPreferences.Editor edit = pref.edit();
					Gson gson = new Gson();
					String json = pref.getString(objKey, "");
					rcv_settings = gson.fromJson(json, ReceiverSettings.class);
					rcv_settings.colorsettings.clear();
					ColorSettings cs;
					// Uses the same split as OnClickColorID: for example, id 5 is stored as COLOR
					// index 5 and id 35 as FLOW index 3.
					if(id <= 31) {
						 cs = new ColorSettings(Constants.PRESETCOLORTYPE.COLOR, Constants.DAYNIGHT.CURRENT, (byte)id, new byte[3]);
					} else {
						 cs = new ColorSettings(Constants.PRESETCOLORTYPE.FLOW, Constants.DAYNIGHT.CURRENT, (byte) (id - 32), new byte[3]);
					}		
					// The copies added depend on the zone version: version 2 gets three identical
					// entries, versions above 2 get two, and below 2 the list stays empty.
					if(rcv_settings.getColor_zone_ver() >= 2) {
						rcv_settings.colorsettings.add(cs);
						rcv_settings.colorsettings.add(cs);
						if(rcv_settings.getColor_zone_ver() == 2)
							rcv_settings.colorsettings.add(cs);
					}					
					json = gson.toJson(rcv_settings);
					edit.putString(objKey, json);
					edit.commit();		
					button_pressed = false;
					toast.cancel();
				}
				else {
					toast.cancel();
					Toast.makeText(_context, "Failed to save the settings to car receiver!", Toast.LENGTH_LONG).show();
					button_pressed = false;
				}
			}
		}
	};
	
	/**
	 * Closes this screen when the disconnect action is received.
	 */
	private BroadcastReceiver mBroadcastRcv = new BroadcastReceiver() {
	    @Override
	    public void onReceive(Context context, Intent intent) {
	        if (intent.getAction().equals("OpenLink Disconnected")) {
	            finish();
	        }
        }
    };
	

	@Override
	public void OnClickColorID(int colorid) {
		// Only one command may be in flight; a click during the wait only shows "Please wait".
		if(!button_pressed) {
			button_pressed = true;
			id = colorid;
			// ids above 31 select a flow preset, offset by 32
			if(id <= 31) {
				// For example, id 40 takes the other branch and sends {0, 2, 0, 8}, while id 7
				// sends {0, 1, 0, 7}.
				byte[] tempbyte = { 0, 1, 0, (byte) id};
				sendCommand(5258513, tempbyte);
			} else {
				byte[] tempbyte = { 0, 2, 0, (byte) (id - 32)};
				sendCommand(5258513, tempbyte);
			}
		}
		else {
			toast.setText("Please wait");
			toast.show();
		}		
	}

}
