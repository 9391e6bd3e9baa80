/*
 * Lets the user edit a three-band custom equalizer preset and send it to the car receiver. A
 * ReceiverSettings object is read from default SharedPreferences as Gson JSON in onResume. The
 * arrow buttons and band views change it in place, and onPause writes it back, so every way out
 * stores whatever rcv_settings holds at that moment. The JSON present when the screen first opened
 * is kept in saved_json, and the exit button reloads it to drop edits. The save button broadcasts
 * the band bytes through sendCommand, and the reply arriving at mReceiver decides whether the
 * screen closes or shows a failure toast.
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
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jk.openlink.R;
import com.jk.tools.Utils;

public class ReceiverSettings_CustomEQ_3Band extends Activity {

	private RelativeLayout 	_rl_btn_eqfreq_left, _rl_btn_eqfreq_right;
	private RelativeLayout 	_rl_btn_eqfac_left, _rl_btn_eqfac_right;
	private RelativeLayout 	_rl_btn_level_up, _rl_btn_level_down;
	private RelativeLayout 	_rl_btn_eq_save, _rl_btn_eq_exit;
	private CustomEQView 	_customEQView1, _customEQView2, _customEQView3;
	private TextView 		_tv_usereq_title, _tv_usereq_band1, _tv_usereq_band2, _tv_usereq_band3;
	private TextView 		_tv_eq_freq, _tv_eq_fac, _tv_eq_exit;

	/**
	 * Level labels indexed by a band's stored level index, built in initStatus with 2*L+1 entries,
	 * where L is get_eq_band_level().
	 */
	private String[] st_array_level = null;
	
	/**
	 * Row numbers of eq_band_values, also used as the switch cases that pick which of the three
	 * CustomEQViews to redraw.
	 */
	private static final int eq_band_1 = 0;
	private static final int eq_band_2 = 1;
	private static final int eq_band_3 = 2;
	
	/**
	 * Column positions inside each band's row of eq_band_values; column 0 is not edited here but
	 * is still copied out by the save button.
	 */
	private static final int eq_freq_index = 1;
	private static final int eq_qfac_index = 2;
	private static final int eq_level_index = 3;
	
	/**
	 * Working copies of the selected band and its column values; every edit writes the new index
	 * back into eq_band_values as a byte so these fields and the stored settings stay in step.
	 */
	private int cur_band_index	= 0;
	private int	cur_freq_index	= 0;
	private int cur_qfac_index	= 0;
	private int cur_level_index	= 0;
	
	private int total_band		= 0;
	
	/**
	 * Replaced on every onResume from the stored JSON and again by the exit button; the listeners
	 * read the field at click time, so they always see the current object.
	 */
	private ReceiverSettings rcv_settings = null;
	
	private SharedPreferences 			pref = null;
	private SharedPreferences.Editor 	edit = null;
	private Gson 						gson = null;
	private String 						json = null;
	/**
	 * JSON snapshot used to undo edits; it is kept across activity recreation through
	 * onSaveInstanceState, so the edits that onPause already stored do not become the new undo
	 * point.
	 */
	private String 						saved_json = null;
	Context 							mContext = this;
	/**
	 * The same key names the settings JSON in SharedPreferences and the snapshot in the
	 * saved-state Bundle.
	 */
	String 								objKey = "JSMC_RCV_SETTINGS";
	
	Intent srv_intent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// One intent reused by sendCommand; its extras are overwritten on each send.
		srv_intent = new Intent("android.jvc.bkservice");
		
		// Register action 1: Receive the result of saving the EQ value to car receiver
		IntentFilter filter = new IntentFilter("jsmc.rcvsettings.customeq");
		// Both receivers stay registered until onDestroy, so they still fire while the activity is
		// paused behind another screen.
		registerReceiver(mReceiver, filter);
		
		// Register action 2: Intercept the disconnect command
		registerReceiver(mBroadcastRcv, 
				new IntentFilter("OpenLink Disconnected"));
		
		// The settings stored when the screen opened, restored by Cancel
		saved_json = savedInstanceState != null ? savedInstanceState.getString(objKey)
				: PreferenceManager.getDefaultSharedPreferences(mContext).getString(objKey, "");
		
		// Views must exist before setClickListener attaches handlers; the handlers touch
		// rcv_settings only when clicked, which happens after onResume has loaded it.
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
		json = pref.getString(objKey, "");
		
		// Reloaded on every resume, so the views reflect whatever is currently stored under
		// objKey, including what onPause last wrote.
		rcv_settings = gson.fromJson(json, ReceiverSettings.class);
		
		initStatus();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		// Store the receiverSettings object into "SharedPreferences"
		String json1 = gson.toJson(rcv_settings);
		edit.putString(objKey, json1);
		edit.commit();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the opening snapshot, not the current edits, as the undo point for a recreated
		// activity.
		outState.putString(objKey, saved_json);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Unregister the "BroadcastReceiver"
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		
		if (mBroadcastRcv != null) {
			unregisterReceiver(mBroadcastRcv);
			mBroadcastRcv = null;
		}
	}
	
	private void initResources() {
		setContentView(R.layout.receiversettings_customeq_3band);
		
		Utils.initBackground(this, this.findViewById(R.id.receiversettings_customeq_3band));
		
		_tv_usereq_title 		= 	(TextView) findViewById(R.id.tv_usereq_title);
		_tv_usereq_band1 		= 	(TextView) findViewById(R.id.tv_usereq_band1);
		_tv_usereq_band2 		= 	(TextView) findViewById(R.id.tv_usereq_band2);
		_tv_usereq_band3 		= 	(TextView) findViewById(R.id.tv_usereq_band3);
		_tv_eq_freq 			= 	(TextView) findViewById(R.id.tv_eq_freq);
		_tv_eq_fac 				= 	(TextView) findViewById(R.id.tv_eq_fac);
		_tv_eq_exit 			= 	(TextView) findViewById(R.id.tv_eq_exit);
		
		_rl_btn_eqfreq_left 	=	(RelativeLayout) findViewById(R.id.rl_btn_eqfreq_left);
		_rl_btn_eqfreq_right 	=	(RelativeLayout) findViewById(R.id.rl_btn_eqfreq_right);
		_rl_btn_eqfac_left 		=	(RelativeLayout) findViewById(R.id.rl_btn_eqfac_left);
		_rl_btn_eqfac_right 	=	(RelativeLayout) findViewById(R.id.rl_btn_eqfac_right);
		_rl_btn_level_up 		=	(RelativeLayout) findViewById(R.id.rl_btn_level_up);
		_rl_btn_level_down 		=	(RelativeLayout) findViewById(R.id.rl_btn_level_down);
		_rl_btn_eq_save 		=	(RelativeLayout) findViewById(R.id.rl_btn_eq_save);
		_rl_btn_eq_exit			=	(RelativeLayout) findViewById(R.id.rl_btn_eq_exit);
		
		_customEQView1 			=	(CustomEQView) findViewById(R.id.customEQView1);
		_customEQView2 			=	(CustomEQView) findViewById(R.id.customEQView2);
		_customEQView3 			=	(CustomEQView) findViewById(R.id.customEQView3);
	}
	
	
	private void initStatus() {
		total_band = rcv_settings.get_eq_total_band();

		// Restores the band selected last time and loads its three column values into the working
		// fields.
		cur_band_index 	= rcv_settings.eq_cur_band;
		cur_freq_index 	= rcv_settings.eq_band_values[cur_band_index][eq_freq_index];
		cur_qfac_index 	= rcv_settings.eq_band_values[cur_band_index][eq_qfac_index];
		cur_level_index	= rcv_settings.eq_band_values[cur_band_index][eq_level_index];
		
		_tv_usereq_title.setText(rcv_settings.pre_eq_name[rcv_settings.pre_eq_index] + " EQ");
		
		// Level labels: positive values from the top, "0" in the middle, negative values below
		st_array_level	= new String[rcv_settings.get_eq_band_level()*2+1];
		// Worked example with L = 3: the first loop fills indexes 0..2 with "3", "2", "1" and
		// leaves j at 0; index 3 gets "0"; j then becomes 1 and the second loop fills indexes 4..6
		// with "-1", "-2", "-3". Index 0 is the highest gain and index 2L the lowest.
		int j = rcv_settings.get_eq_band_level();
		for (int i=0; i<rcv_settings.get_eq_band_level(); i++) {
			st_array_level[i] = Integer.toString(j);
			j--;
		}
		
		st_array_level[rcv_settings.get_eq_band_level()] = "0";
		
		j++;
		for (int k=0; k<rcv_settings.get_eq_band_level(); k++) {
			st_array_level[rcv_settings.get_eq_band_level()+j] = "-" + Integer.toString(j);
			j++;
		}
		
		// Each band label is its name followed by the label for its stored level index, so stored
		// levels must lie in 0..2L.
		_tv_usereq_band1.setText(rcv_settings.eq_band_name[0] + st_array_level[rcv_settings.eq_band_values[eq_band_1][eq_level_index]]);
		_tv_usereq_band2.setText(rcv_settings.eq_band_name[1] + st_array_level[rcv_settings.eq_band_values[eq_band_2][eq_level_index]]);
		_tv_usereq_band3.setText(rcv_settings.eq_band_name[2] + st_array_level[rcv_settings.eq_band_values[eq_band_3][eq_level_index]]);
		
		updateCustomEQView();
		
		// eq_band_freq holds one label array per band, and the stored frequency index selects the
		// entry.
		_tv_eq_freq.setText(rcv_settings.eq_band_freq.get(cur_band_index)[cur_freq_index]);
		
		// A Q item count of zero marks a fixed-Q band: a fixed text is shown here, the Q buttons
		// ignore clicks and the curve is drawn with Q 0.
		if (rcv_settings.eq_qfac_item[cur_band_index] == 0) {
			_tv_eq_fac.setText(R.string.rcv_eq_qfac_fix);
		}
		else {
			_tv_eq_fac.setText(rcv_settings.eq_band_qfac.get(cur_band_index)[cur_qfac_index]);
		}
		
		// value_changed travels inside the stored JSON, so a screen reopened with pending edits
		// still labels exit as cancel.
		if (rcv_settings.value_changed) {
			_tv_eq_exit.setText(R.string.rcv_eq_cancel);
		}
	}
	
	private void setClickListener() {
		_rl_btn_eqfreq_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stops at the first frequency entry; otherwise it steps down, stores the index in
				// column 1 and marks the settings changed.
				if (cur_freq_index == 0)
					return;
				
				cur_freq_index--;
				rcv_settings.eq_band_values[cur_band_index][1] = (byte) cur_freq_index;
				_tv_eq_freq.setText(rcv_settings.eq_band_freq.get(cur_band_index)[cur_freq_index]);
				
				// The first edit sets the flag and relabels exit as cancel; later edits skip this.
				if (!rcv_settings.value_changed) {
					rcv_settings.value_changed = true;
					_tv_eq_exit.setText(R.string.rcv_eq_cancel);
				}
			}
		});
		
		_rl_btn_eqfreq_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The upper bound comes from the band's frequency item count, e.g. 5 items allow
				// indexes 0..4.
				if (cur_freq_index >= (rcv_settings.eq_freq_item[cur_band_index])-1)
					return;
				
				cur_freq_index++;
				rcv_settings.eq_band_values[cur_band_index][1] = (byte) cur_freq_index;
				_tv_eq_freq.setText(rcv_settings.eq_band_freq.get(cur_band_index)[cur_freq_index]);
				
				if (!rcv_settings.value_changed) {
					rcv_settings.value_changed = true;
					_tv_eq_exit.setText(R.string.rcv_eq_cancel);
				}
			}
		});
		
		_rl_btn_eqfac_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Fixed-Q bands ignore both Q buttons.
				if (rcv_settings.eq_qfac_item[cur_band_index] == 0)
					return;
				
				if (cur_qfac_index == 0)
					return;
				
				cur_qfac_index--;
				rcv_settings.eq_band_values[cur_band_index][2] = (byte) cur_qfac_index;
				_tv_eq_fac.setText(rcv_settings.eq_band_qfac.get(cur_band_index)[cur_qfac_index]);
				
				// Only the selected band's curve is redrawn, with its level and the new Q index.
				switch (cur_band_index) {
				case eq_band_1:
					_customEQView1.updateFreqCurve(rcv_settings.eq_band_values[cur_band_index][3],
										rcv_settings.eq_band_values[cur_band_index][2]);
					break;
				case eq_band_2:
					_customEQView2.updateFreqCurve(rcv_settings.eq_band_values[cur_band_index][3],
										rcv_settings.eq_band_values[cur_band_index][2]);
					break;
				case eq_band_3:
					_customEQView3.updateFreqCurve(rcv_settings.eq_band_values[cur_band_index][3],
										rcv_settings.eq_band_values[cur_band_index][2]);
					break;
				}
				
				if (!rcv_settings.value_changed) {
					rcv_settings.value_changed = true;
					_tv_eq_exit.setText(R.string.rcv_eq_cancel);
				}
			}
		});
		
		_rl_btn_eqfac_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (rcv_settings.eq_qfac_item[cur_band_index] == 0)
					return;
				
				// Same bound rule as frequency: with n Q items the last index is n-1.
				if (cur_qfac_index >= (rcv_settings.eq_qfac_item[cur_band_index])-1)
					return;
				
				cur_qfac_index++;
				rcv_settings.eq_band_values[cur_band_index][2] = (byte) cur_qfac_index;
				_tv_eq_fac.setText(rcv_settings.eq_band_qfac.get(cur_band_index)[cur_qfac_index]);
				
				switch (cur_band_index) {
				case eq_band_1:
					_customEQView1.updateFreqCurve(rcv_settings.eq_band_values[cur_band_index][3],
										rcv_settings.eq_band_values[cur_band_index][2]);
					break;
				case eq_band_2:
					_customEQView2.updateFreqCurve(rcv_settings.eq_band_values[cur_band_index][3],
										rcv_settings.eq_band_values[cur_band_index][2]);
					break;
				case eq_band_3:
					_customEQView3.updateFreqCurve(rcv_settings.eq_band_values[cur_band_index][3],
										rcv_settings.eq_band_values[cur_band_index][2]);
					break;
				}
				
				if (!rcv_settings.value_changed) {
					rcv_settings.value_changed = true;
					_tv_eq_exit.setText(R.string.rcv_eq_cancel);
				}
			}
		});
		
		_rl_btn_level_up.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Level index 0 is the top label (+L), so level up lowers the index and stops at
				// 0.
				if (cur_level_index == 0)
					return;
				
				cur_level_index--;
				rcv_settings.eq_band_values[cur_band_index][3] = (byte) cur_level_index;
				switch (cur_band_index) {
				case eq_band_1:
					_tv_usereq_band1.setText(rcv_settings.eq_band_name[0] + st_array_level[cur_level_index]);
					
					// Fixed-Q bands draw with Q 0 instead of their stored Q column.
					if (rcv_settings.eq_qfac_item[cur_band_index] == 0)
						_customEQView1.updateFreqCurve(rcv_settings.eq_band_values[cur_band_index][3], 0.0F);
					else
						_customEQView1.updateFreqCurve(rcv_settings.eq_band_values[cur_band_index][3],
								rcv_settings.eq_band_values[cur_band_index][2]);
					break;
				case eq_band_2:
					_tv_usereq_band2.setText(rcv_settings.eq_band_name[1] + st_array_level[cur_level_index]);
					
					if (rcv_settings.eq_qfac_item[cur_band_index] == 0)
						_customEQView2.updateFreqCurve(rcv_settings.eq_band_values[cur_band_index][3], 0.0F);
					else
						_customEQView2.updateFreqCurve(rcv_settings.eq_band_values[cur_band_index][3],
								rcv_settings.eq_band_values[cur_band_index][2]);
					break;
				case eq_band_3:
					_tv_usereq_band3.setText(rcv_settings.eq_band_name[2] + st_array_level[cur_level_index]);
					
					if (rcv_settings.eq_qfac_item[cur_band_index] == 0)
						_customEQView3.updateFreqCurve(rcv_settings.eq_band_values[cur_band_index][3], 0.0F);
					else
						_customEQView3.updateFreqCurve(rcv_settings.eq_band_values[cur_band_index][3],
								rcv_settings.eq_band_values[cur_band_index][2]);
					break;
				}
				
				if (!rcv_settings.value_changed) {
					rcv_settings.value_changed = true;
					_tv_eq_exit.setText(R.string.rcv_eq_cancel);
				}
			}
		});
		
		_rl_btn_level_down.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Level down raises the index up to 2L, the lowest label; with L = 3 the last
				// allowed index is 6.
				if (cur_level_index >= (rcv_settings.get_eq_band_level()*2))
					return;
				
				cur_level_index++;
				rcv_settings.eq_band_values[cur_band_index][3] = (byte) cur_level_index;
				switch (cur_band_index) {
				case eq_band_1:
					_tv_usereq_band1.setText(rcv_settings.eq_band_name[0] + st_array_level[cur_level_index]);
					
					if (rcv_settings.eq_qfac_item[cur_band_index] == 0)
						_customEQView1.updateFreqCurve(rcv_settings.eq_band_values[cur_band_index][3], 0.0F);
					else
						_customEQView1.updateFreqCurve(rcv_settings.eq_band_values[cur_band_index][3],
								rcv_settings.eq_band_values[cur_band_index][2]);
					break;
				case eq_band_2:
					_tv_usereq_band2.setText(rcv_settings.eq_band_name[1] + st_array_level[cur_level_index]);
					
					if (rcv_settings.eq_qfac_item[cur_band_index] == 0)
						_customEQView2.updateFreqCurve(rcv_settings.eq_band_values[cur_band_index][3], 0.0F);
					else
						_customEQView2.updateFreqCurve(rcv_settings.eq_band_values[cur_band_index][3],
								rcv_settings.eq_band_values[cur_band_index][2]);
					break;
				case eq_band_3:
					_tv_usereq_band3.setText(rcv_settings.eq_band_name[2] + st_array_level[cur_level_index]);
					
					if (rcv_settings.eq_qfac_item[cur_band_index] == 0)
						_customEQView3.updateFreqCurve(rcv_settings.eq_band_values[cur_band_index][3], 0.0F);
					else
						_customEQView3.updateFreqCurve(rcv_settings.eq_band_values[cur_band_index][3],
								rcv_settings.eq_band_values[cur_band_index][2]);
					break;
				}
				
				if (!rcv_settings.value_changed) {
					rcv_settings.value_changed = true;
					_tv_eq_exit.setText(R.string.rcv_eq_cancel);
				}
			}
		});
		
		_customEQView1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Selecting a band stores it as the current band, then updateUI reloads the
				// working fields and texts from that band's row.
				cur_band_index = eq_band_1;
				rcv_settings.eq_cur_band = (byte) cur_band_index;
				
				updateUI();
			}
		});
		
		_customEQView2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cur_band_index = eq_band_2;
				rcv_settings.eq_cur_band = (byte) cur_band_index;
				
				updateUI();
			}
		});
		
		_customEQView3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cur_band_index = eq_band_3;
				rcv_settings.eq_cur_band = (byte) cur_band_index;
				
				updateUI();
			}
		});
		
		_rl_btn_eq_save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Send the preset index followed by the values of every band to car
				byte[] temp_array = new byte[1+rcv_settings.get_eq_total_band()*4];
				int len = 0;
				
				temp_array[len] = rcv_settings.pre_eq_index;
				for (int i=0; i<rcv_settings.get_eq_total_band(); i++) {
					System.arraycopy(rcv_settings.eq_band_values[i], 0, temp_array, len+1, 4);
					len += 4;
				}
				
				// The screen stays open here; it closes only when mReceiver gets a matching reply
				// reporting success.
				sendCommand(5258501, temp_array);
			}
		});
		
		_rl_btn_eq_exit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Discard unsaved edits by restoring the settings stored when the screen opened
				rcv_settings = gson.fromJson(saved_json, ReceiverSettings.class);
				rcv_settings.value_changed = false;
				finish();
			}
		});
	}
	
	private void updateUI() {
		// Level labels need no refresh here because each band keeps its own label; only the
		// curves, frequency text and Q text follow the selected band.
		cur_freq_index 	= rcv_settings.eq_band_values[cur_band_index][eq_freq_index];
		cur_qfac_index 	= rcv_settings.eq_band_values[cur_band_index][eq_qfac_index];
		cur_level_index	= rcv_settings.eq_band_values[cur_band_index][eq_level_index];
		
		updateCustomEQView();
			
		_tv_eq_freq.setText(rcv_settings.eq_band_freq.get(cur_band_index)[cur_freq_index]);
		
		if (rcv_settings.eq_qfac_item[cur_band_index] == 0) {
			_tv_eq_fac.setText(R.string.rcv_eq_qfac_fix);
		}
		else {
			_tv_eq_fac.setText(rcv_settings.eq_band_qfac.get(cur_band_index)[cur_qfac_index]);
		}
	}
	
	// Force to update the frequency curve of all band
	private void updateCustomEQView() {
		// The highlight follows cur_band_index; an index outside 0..2 makes no highlight call.
		switch (cur_band_index) {
		case eq_band_1:
			_customEQView1.drawHighlight(true);
			_customEQView2.drawHighlight(false);
			_customEQView3.drawHighlight(false);
			break;
		case eq_band_2:
			_customEQView1.drawHighlight(false);
			_customEQView2.drawHighlight(true);
			_customEQView3.drawHighlight(false);
			break;
		case eq_band_3:
			_customEQView1.drawHighlight(false);
			_customEQView2.drawHighlight(false);
			_customEQView3.drawHighlight(true);
			break;
		}
		
		// Need to check if that band support Q/Factor
		if (rcv_settings.eq_qfac_item[eq_band_1] == 0)
			_customEQView1.updateFreqCurve(rcv_settings.eq_band_values[eq_band_1][eq_level_index], 0.0F);
		else
			_customEQView1.updateFreqCurve(rcv_settings.eq_band_values[eq_band_1][eq_level_index],
								rcv_settings.eq_band_values[eq_band_1][eq_qfac_index]);
		
		if (rcv_settings.eq_qfac_item[eq_band_2] == 0)
			_customEQView2.updateFreqCurve(rcv_settings.eq_band_values[eq_band_2][eq_level_index], 0.0F);
		else
			_customEQView2.updateFreqCurve(rcv_settings.eq_band_values[eq_band_2][eq_level_index],
								rcv_settings.eq_band_values[eq_band_2][eq_qfac_index]);
			
		if (rcv_settings.eq_qfac_item[eq_band_3] == 0)
			_customEQView3.updateFreqCurve(rcv_settings.eq_band_values[eq_band_3][eq_level_index], 0.0F);
		else
			_customEQView3.updateFreqCurve(rcv_settings.eq_band_values[eq_band_3][eq_level_index],
								rcv_settings.eq_band_values[eq_band_3][eq_qfac_index]);
	}
	
	private void sendCommand(int cmd, byte[] obj) {
		// The same intent is reused, so each call overwrites the previous extras before
		// broadcasting.
		srv_intent.putExtra("CMDKEY", cmd);
		srv_intent.putExtra("OBJCONTENT", obj);
		
		if (srv_intent != null)
			sendBroadcast(srv_intent);
	}
	
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			
			Bundle b 		= intent.getExtras();
			byte sndid 		= b.getByte("SNDID");
			byte catid 		= b.getByte("CATID");
			byte cmdid 		= b.getByte("CMDID");
			byte otype 		= b.getByte("OBJTYPE");
			Object content	= b.get("OBJCONTENT");
			
			// Only a message whose four header bytes all match is handled; its content is read as
			// a byte array whose first byte 0x01 counts as a successful save.
			if (sndid==(byte)0x50 && catid==(byte)0x5d && cmdid==(byte)0x05 && otype==(byte)0x04) {
				byte[] bb = (byte[])content;
				if (bb[0] == 0x01) {
					// Clearing the flag before finish lets onPause store the sent values as
					// unchanged.
					rcv_settings.value_changed = false;
					finish();
				}
				else {
					Toast.makeText(mContext, "Failed to save the settings to car receiver!", Toast.LENGTH_LONG).show();
				}
			}
		}
	};
	
	private BroadcastReceiver mBroadcastRcv = new BroadcastReceiver() {
		 
		@Override
		public void onReceive(Context context, Intent intent) {
 
			String action = intent.getAction();
			// Closes the screen at once without reverting edits, so onPause stores the current
			// values with the changed flag cleared.
			if (action.equals("OpenLink Disconnected")) {
				// Need to close function immediately
				rcv_settings.value_changed = false;
				finish();
			}
		}
	};
}
