/*
 * Screen for adjusting a fader/balance pair, started from settings stored as JSON in default
 * shared preferences. onResume reloads those settings and copies the ranges and values into
 * fields, and onPause writes the object back, so edits made by buttons or dragging persist across
 * pauses. Every edit updates the fields, the text labels, the cursor view and the settings object
 * together, and sets value_changed. Save broadcasts both values to a service, and a matching reply
 * broadcast either finishes the activity or shows a failure toast.
 */
package com.jk.receiversettings;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jk.openlink.R;
import com.jk.tools.Utils;

public class ReceiverSettings_FaderBalance extends Activity {

	/**
	 * Used as the Context for preferences and toasts, including from the broadcast receivers.
	 */
	Context mContext = this;
	/**
	 * Preference key under which the whole settings object is stored as one JSON string; onResume
	 * and onPause must use the same key.
	 */
	String objKey = "JSMC_RCV_SETTINGS";
	/**
	 * Created in onCreate and reused by sendCommand, so each send overwrites the extras of the
	 * previous one.
	 */
	Intent srv_intent;

	/* --- variable --- */
	private ReceiverSettings rcv_settings = null;
	private SharedPreferences pref = null;
	private SharedPreferences.Editor edit = null;
	private Gson gson = null;
	private String json = null;
	
	/* --- resource --- */
	private TextView _tv_fader_value, _tv_balance_value, _tv_fader_exit;
	private RelativeLayout _rl_btn_fader_center, _rl_btn_fader_plus, _rl_btn_fader_minus, _rl_btn_balance_left, _rl_btn_balance_right,
	_rl_btn_fader_save, _rl_btn_fader_exit;
	private FaderBalanceView _faderbalanceView;
	
	/* --- define --- */
	private static final int X = 0, Y = 1;
	/**
	 * Each value runs from 0 to twice its range, and a value equal to the range is the centre
	 * shown as "0".
	 */
	private int fader_range = 0;
	private int fader_value = 0;
	private int balance_range = 0;
	private int balance_value = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.receiversettings_faderbalance);
		Utils.initBackground(this, findViewById(R.id.receiversettings_faderbalance));
		
		// Outgoing command broadcast; its replies come back through the "jsmc.rcvsettings.fadbal"
		// filter registered next.
		srv_intent = new Intent("android.jvc.bkservice");
	
		IntentFilter filter = new IntentFilter("jsmc.rcvsettings.fadbal");
		// Both receivers are registered here and unregistered in onDestroy, which nulls them so
		// they are not unregistered twice.
		registerReceiver(mReceiver, filter);
		registerReceiver(mBroadcastRcv, new IntentFilter("OpenLink Disconnected"));
		
		initResources();
		setClickListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// The settings are rebuilt from preferences on every resume, so values saved by onPause
		// are the ones shown again.
		rcv_settings = new ReceiverSettings();
		pref = PreferenceManager.getDefaultSharedPreferences(mContext);
		edit = pref.edit();
		
		gson = new Gson();
		json = pref.getString(objKey, "");
		rcv_settings = gson.fromJson(json, ReceiverSettings.class);
		
		initStatus();
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Stores whatever rcv_settings holds at pause, including edited values and the
		// value_changed flag.
		String json = gson.toJson(rcv_settings);
		edit.putString(objKey, json);
		edit.commit();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mReceiver != null) {
    		unregisterReceiver(mReceiver);
			mReceiver=null;
		}
		
		if (mBroadcastRcv != null) {
    		unregisterReceiver(mBroadcastRcv);
    		mBroadcastRcv=null;
		}
	}
	
	private BroadcastReceiver mReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context arg0, Intent intent) {
			 Bundle bundle = intent.getExtras();

			 byte addr = bundle.getByte("SNDID");
			 byte cat = bundle.getByte("CATID");
			 byte cmd = bundle.getByte("CMDID");
			 byte objtype = bundle.getByte("OBJTYPE");
			 Object obj = bundle.get("OBJCONTENT");
	
			 // Only a reply that matches all four header bytes is handled; any other broadcast on
			 // this action is ignored.
			 if(addr==(byte)0x50 && cat==(byte)0x5d && cmd==(byte)0x0c && objtype==(byte)0x04)
			 {
				 byte[] byte_array = (byte[])obj;
				 
				 // Clearing value_changed before finish means onPause stores the settings as
				 // unchanged.
				 if(byte_array[0]==(byte)0x01)	// success
				 {
					 rcv_settings.value_changed = false;
					 finish();
				 }
				 else
				 {
					 Toast.makeText(mContext, "Failed to save the settings to car receiver!", Toast.LENGTH_LONG).show();
				 }
			 }
		}			
	};
	
	private BroadcastReceiver mBroadcastRcv = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context arg0, Intent intent) {
			if(intent.getAction().equals("OpenLink Disconnected"))
			{
				// On disconnect the screen closes without saving to the receiver, but onPause
				// still persists the local settings.
				rcv_settings.value_changed = false;
				finish();
			}
		}
	};
	
	private void initResources() {
		_tv_fader_value = (TextView)findViewById(R.id.tv_fader_value);
		_tv_balance_value = (TextView)findViewById(R.id.tv_balance_value);
		_tv_fader_exit = (TextView)findViewById(R.id.tv_fader_exit);
		_rl_btn_fader_center = (RelativeLayout)findViewById(R.id.rl_btn_fader_center);
		_rl_btn_fader_plus = (RelativeLayout)findViewById(R.id.rl_btn_fader_plus);
		_rl_btn_fader_minus = (RelativeLayout)findViewById(R.id.rl_btn_fader_minus);
		_rl_btn_balance_left = (RelativeLayout)findViewById(R.id.rl_btn_balance_left);
		_rl_btn_balance_right = (RelativeLayout)findViewById(R.id.rl_btn_balance_right);
		_faderbalanceView = (FaderBalanceView)findViewById(R.id.faderbalanceView);
		_rl_btn_fader_save = (RelativeLayout)findViewById(R.id.rl_btn_fader_save);
		_rl_btn_fader_exit = (RelativeLayout)findViewById(R.id.rl_btn_fader_exit);
	}
	

	private void initStatus() {
		fader_range = rcv_settings.get_fad_range();
		fader_value = rcv_settings.get_fad_value();
		balance_range = rcv_settings.get_bal_range();
		balance_value = rcv_settings.get_bal_value();
		
		updateFaderValue();
		updateBalanceValue();
		updateCursor();
		
		// Keeps the exit label showing the cancel text when a previous visit left unsaved edits.
		if(rcv_settings.value_changed) {
			_tv_fader_exit.setText(R.string.rcv_eq_cancel);	
		}
	}

	/**
	 * Shows the offset from the centre with the sign reversed: with range 7, value 5 shows "2",
	 * value 10 shows "-3".
	 */
	private void updateFaderValue() {
		if(fader_value == fader_range) {
			_tv_fader_value.setText("0");
		} else if(fader_value < fader_range) 
		{
			_tv_fader_value.setText(Integer.toString(fader_range-fader_value));
		} else if(fader_value > fader_range) 
		{
			_tv_fader_value.setText("-" + Integer.toString(fader_value-fader_range));
		}
		
	}

	/**
	 * Same mapping as the fader: with range 7, value 3 shows "4" and value 9 shows "-2".
	 */
	private void updateBalanceValue() {
		if(balance_value == balance_range) {
			_tv_balance_value.setText("0");
		} else if(balance_value < balance_range) 
		{
			_tv_balance_value.setText(Integer.toString(balance_range-balance_value));
		} else if(balance_value > balance_range) 
		{
			_tv_balance_value.setText("-" + Integer.toString(balance_value-balance_range));
		}
	}

	private void updateCursor() {
		_faderbalanceView.updateCursorPosition(balance_value, fader_value);
	}
	
	private void setClickListener() {
		_rl_btn_fader_center.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only a real move off centre marks the settings as changed; pressing centre when
				// already centred changes nothing.
				if(fader_value != fader_range || balance_value != balance_range) {
					if(!rcv_settings.value_changed) {
						rcv_settings.value_changed = true;
						_tv_fader_exit.setText(R.string.rcv_eq_cancel);	
					}
				}
				fader_value = fader_range;
				balance_value = balance_range;
				_tv_fader_value.setText("0");
				_tv_balance_value.setText("0");
				updateCursor();
				
				// The (byte) cast keeps only the low 8 bits, so twice each range is expected to
				// fit in a byte.
				rcv_settings.set_fad_value((byte) fader_value);
				rcv_settings.set_bal_value((byte) balance_value);
			}
			
		});
		
		_rl_btn_fader_plus.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Plus lowers the stored value, which raises the shown number, stopping at 0 where
				// the display reads the full range.
				if(fader_value != 0) {
					fader_value--;
					if(!rcv_settings.value_changed) {
						rcv_settings.value_changed = true;
						_tv_fader_exit.setText(R.string.rcv_eq_cancel);	
					}
					updateFaderValue();
					updateCursor();
					
					rcv_settings.set_fad_value((byte) fader_value);
				}
				
			}
			
		});
		
		_rl_btn_fader_minus.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Minus raises the stored value up to twice the range, where the display reads
				// minus the range.
				if(fader_value < (fader_range*2)) {
					fader_value++;
					if(!rcv_settings.value_changed) {
						rcv_settings.value_changed = true;
						_tv_fader_exit.setText(R.string.rcv_eq_cancel);	
					}
					updateFaderValue();
					updateCursor();
					
					rcv_settings.set_fad_value((byte) fader_value);
				}
				
			}
			
		});
		
		_rl_btn_balance_right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Right lowers balance_value toward 0, making the shown balance positive.
				if(balance_value != 0) {
					balance_value--;
					if(!rcv_settings.value_changed) {
						rcv_settings.value_changed = true;
						_tv_fader_exit.setText(R.string.rcv_eq_cancel);	
					}
					updateBalanceValue();
					updateCursor();
					
					rcv_settings.set_bal_value((byte) balance_value);
				}
				
			}
			
		});
		
		_rl_btn_balance_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Left raises balance_value up to twice the range, making the shown balance
				// negative.
				if(balance_value < (balance_range*2)) {
					balance_value++;
					if(!rcv_settings.value_changed) {
						rcv_settings.value_changed = true;
						_tv_fader_exit.setText(R.string.rcv_eq_cancel);	
					}
					updateBalanceValue();
					updateCursor();
					
					rcv_settings.set_bal_value((byte) balance_value);
				}
				
			}
			
		});
		
		_rl_btn_fader_save.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The payload pairs a leading byte with each value: 0x00 before the fader value
				// and 0x01 before the balance value.
				byte[] tempbyte = new byte[4];
				tempbyte[0] = 0x00;
				tempbyte[1] = (byte)fader_value;
				tempbyte[2] = 0x01;
				tempbyte[3] = (byte)balance_value;
				// The result arrives asynchronously through mReceiver, which decides whether the
				// screen closes.
				sendCommand(5258508, tempbyte);
			}
			
		});
		
		_rl_btn_fader_exit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Exit only clears the flag and closes; the edited values stay in rcv_settings and
				// are stored by onPause.
				rcv_settings.value_changed = false;
				finish();
			}
			
		});
	
		_faderbalanceView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event ) {
				TouchEvent(event);
				// Returning true consumes the whole gesture so later ACTION_MOVE events keep
				// arriving.
				return true;
			}
			
		});
	}

	/**
	 * Converts a drag position into values using the view's Offset and Step arrays; only
	 * ACTION_MOVE changes anything, so a tap alone leaves the values as they are.
	 */
	private void TouchEvent(MotionEvent motionevent) {
		
		int eventAction = motionevent.getAction();
		float xPos = motionevent.getX();
		float yPos = motionevent.getY();
		
		switch(eventAction)
		{
		case MotionEvent.ACTION_MOVE:
			// Clamps x to between 0 and BGSize minus twice the offset, measured from the inner
			// edge.
			if (xPos < _faderbalanceView.Offset[X]) {
				xPos = 0;
			} else if (xPos > (_faderbalanceView.BGSize-_faderbalanceView.Offset[X])) {
				xPos = (_faderbalanceView.BGSize - (_faderbalanceView.Offset[X]*2));
			} else {
				xPos -= _faderbalanceView.Offset[X];
			}
			
			if (yPos < _faderbalanceView.Offset[Y]) {
				yPos = 0;
			} else if (yPos > (_faderbalanceView.BGSize-_faderbalanceView.Offset[Y])) {
				yPos = (_faderbalanceView.BGSize - (_faderbalanceView.Offset[Y]*2));
			} else {
				yPos -= _faderbalanceView.Offset[Y];
			}
			
			// X is inverted for balance: with range 7, offset 20, step 10 and touch x 50, x
			// becomes 30, giving 14 - 3 = 11, shown as "-4".
			balance_value = (balance_range*2) - (int)(xPos / _faderbalanceView.Step[X]);
			// Y maps directly, so the top of the area gives fader_value 0, which is shown as plus
			// the full range.
			fader_value = (int)(yPos / _faderbalanceView.Step[Y]);
			
			// Any move marks the settings as changed, even if the computed values match the old
			// ones.
			if(!rcv_settings.value_changed) {
				rcv_settings.value_changed = true;
				_tv_fader_exit.setText(R.string.rcv_eq_cancel);	
			}
			
			updateBalanceValue();
			updateFaderValue();
			updateCursor();
			
			rcv_settings.set_bal_value((byte) balance_value);
			rcv_settings.set_fad_value((byte) fader_value);
			
			break;	
		default:
			break;
		}
	}
	
	/**
	 * Sends the command id and payload as extras on the shared intent.
	 */
	private void sendCommand(int cmd, byte[] obj) {
        srv_intent.putExtra("CMDKEY", cmd);
        srv_intent.putExtra("OBJCONTENT", obj);
    	if(srv_intent != null)
        	sendBroadcast(srv_intent);
	}
	
}
