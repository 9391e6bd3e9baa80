/*
 * Edits a five-band custom equalizer that is stored as a Gson-serialized ReceiverSettings object
 * in the default SharedPreferences under objKey. onCreate registers two broadcast receivers and
 * keeps a JSON snapshot in saved_json. onResume reloads rcv_settings and paints the views, and
 * onPause writes rcv_settings back. Step buttons move the frequency, Q factor and level indexes of
 * the selected band inside eq_band_values, and tapping a band view selects that band. Save packs
 * every band into a byte array sent by broadcast, and the screen closes once a reply with status 1
 * arrives. Exit restores the snapshot first; the first edit marks value_changed and turns the exit
 * label into cancel.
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

/**
 * Activity whose rcv_settings object is shared by every click listener, both receivers and the
 * lifecycle methods; onResume replaces it each time the screen comes to the front.
 */
public class ReceiverSettings_CustomEQ_5Band extends Activity
{
	/**
	 * Band constants act as row indexes into eq_band_values and into the per-band arrays
	 * eq_freq_item, eq_qfac_item, eq_band_freq and eq_band_qfac, and they pick which CustomEQView
	 * a switch updates.
	 */
	private static final int eq_band_1 = 0;
	private static final int eq_band_2 = 1;
	private static final int eq_band_3 = 2;
	private static final int eq_band_4 = 3;
	private static final int eq_band_5 = 4;
	
	/**
	 * Column indexes within one band's row of eq_band_values; Save copies four columns per row
	 * starting at column 0, so column 0 is sent along with these three.
	 */
	private static final int eq_freq_index  = 1;
	private static final int eq_qfac_index  = 2;
	private static final int eq_level_index = 3;
	
	private TextView _tv_usereq_title;
	private TextView _tv_eq_freq;
	private TextView _tv_eq_fac;
	private TextView _tv_eq_exit;
	private RelativeLayout _rl_btn_eqfreq_left;
	private RelativeLayout _rl_btn_eqfreq_right;
	private RelativeLayout _rl_btn_eqfac_left;
	private RelativeLayout _rl_btn_eqfac_right;
	private RelativeLayout _rl_btn_level_up;
	private RelativeLayout _rl_btn_level_down;
	private RelativeLayout _rl_btn_eq_save;
	private RelativeLayout _rl_btn_eq_exit;
	private CustomEQView _customEQView1;
	private CustomEQView _customEQView2;
	private CustomEQView _customEQView3;
	private CustomEQView _customEQView4;
	private CustomEQView _customEQView5;
	
	/**
	 * A single broadcast intent reused for every command; sendCommand overwrites its extras on
	 * each send.
	 */
	Intent srv_intent;
	
	/**
	 * Refers to the activity itself; it is used to reach preferences and to show toasts.
	 */
	Context mContext = this;
	/**
	 * The same key names the preferences entry and the instance-state entry that holds saved_json.
	 */
	String objKey = "JSMC_RCV_SETTINGS";
	
	private ReceiverSettings rcv_settings = null;
	private SharedPreferences pref = null;
	private SharedPreferences.Editor edit = null;
	private Gson gson = null;
	private String json = null;
	/**
	 * Snapshot of the settings JSON taken when the editor first opens; onSaveInstanceState carries
	 * it across recreation, so Exit reverts to the values from the first open and not to later
	 * onPause writes.
	 */
	private String saved_json = null;
	
	/**
	 * Cached copies of the selected band's row in eq_band_values; initStatus and updateUI load
	 * them from the row, and each step button writes its new value back into the row as a byte.
	 */
	private int cur_band_index = eq_band_1;
	private int cur_freq_index = 0;
	private int cur_qfac_index = 0;
	private int cur_level_index = 0;
	private int total_band = 0;
	
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate(savedInstanceState);
		
		// Command intent for a service action; it is created once here and filled with extras in
		// sendCommand.
		srv_intent = new Intent("android.jvc.bkservice");
		
		// Replies to commands arrive on this action and are handled by mReceiver; registration
		// here is paired with unregistration in onDestroy.
		IntentFilter filter = new IntentFilter("jsmc.rcvsettings.customeq");
		registerReceiver(mReceiver, filter);
		
		// A disconnect broadcast closes the editor through mBroadcastRcv.
		registerReceiver(mBroadcastRcv, new IntentFilter("OpenLink Disconnected"));
		
		// On a first launch the bundle is null, so the current preferences value becomes the
		// snapshot, with "" when the key is absent; after recreation the bundle hands back the
		// earlier snapshot instead.
		saved_json = savedInstanceState != null ? savedInstanceState.getString(objKey)
				: PreferenceManager.getDefaultSharedPreferences(mContext).getString(objKey, "");
		
		// initResources has to run first, because setClickListener attaches listeners to the views
		// it looks up.
		initResources();
		
		setClickListener();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		rcv_settings = new ReceiverSettings();
		
		// The settings are reloaded from preferences on every resume, so values committed by
		// onPause come back when the activity returns; onPause relies on gson and edit being set
		// here, and the lifecycle always runs onResume before onPause.
		pref = PreferenceManager.getDefaultSharedPreferences(mContext);
		edit = pref.edit();
		gson = new Gson();
		json = pref.getString(objKey, "");
		rcv_settings = gson.fromJson(json, ReceiverSettings.class);
		
		// initStatus reads rcv_settings, so it has to follow the load above.
		initStatus();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		// Runs on every pause, including the pause after finish from Save, Exit or a disconnect;
		// whatever rcv_settings holds at that moment becomes the stored settings, and commit
		// writes synchronously.
		String json = gson.toJson(rcv_settings);
		edit.putString(objKey, json);
		edit.commit();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Stores the original snapshot rather than the current edits.
		outState.putString(objKey, saved_json);
	}
	
	@Override
	protected void onDestroy()
	{
    	super.onDestroy();
    	
    	// Each field is set to null after unregistering, so each receiver is unregistered at most
    	// once.
    	if (mReceiver != null) {
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}
    	if (mBroadcastRcv != null) {
			unregisterReceiver(mBroadcastRcv);
			mBroadcastRcv = null;
		}
	}
	
	private void initResources()
	{
		// The layout is set first, since every findViewById below depends on it.
		setContentView(R.layout.receiversettings_customeq_5band);
		
		Utils.initBackground(this, findViewById(R.id.receiversettings_customeq_5band));
		
		_tv_usereq_title = (TextView)findViewById(R.id.tv_usereq_title);
		_tv_eq_freq = (TextView)findViewById(R.id.tv_eq_freq);
		_tv_eq_fac = (TextView)findViewById(R.id.tv_eq_fac);
		_tv_eq_exit = (TextView)findViewById(R.id.tv_eq_exit);
		
		_rl_btn_eqfreq_left = (RelativeLayout)findViewById(R.id.rl_btn_eqfreq_left);
		_rl_btn_eqfreq_right = (RelativeLayout)findViewById(R.id.rl_btn_eqfreq_right);
		_rl_btn_eqfac_left = (RelativeLayout)findViewById(R.id.rl_btn_eqfac_left);
		_rl_btn_eqfac_right = (RelativeLayout)findViewById(R.id.rl_btn_eqfac_right);
		_rl_btn_level_up = (RelativeLayout)findViewById(R.id.rl_btn_level_up);
		_rl_btn_level_down = (RelativeLayout)findViewById(R.id.rl_btn_level_down);
		_rl_btn_eq_save = (RelativeLayout)findViewById(R.id.rl_btn_eq_save);
		_rl_btn_eq_exit = (RelativeLayout)findViewById(R.id.rl_btn_eq_exit);
		
		_customEQView1 = (CustomEQView)findViewById(R.id.customEQView1);
		_customEQView2 = (CustomEQView)findViewById(R.id.customEQView2);
		_customEQView3 = (CustomEQView)findViewById(R.id.customEQView3);
		_customEQView4 = (CustomEQView)findViewById(R.id.customEQView4);
		_customEQView5 = (CustomEQView)findViewById(R.id.customEQView5);
	}
	
	private void initStatus()
	{
		// Loads the selected band from eq_cur_band and copies that band's row into the cached
		// indexes; a byte such as 3 widens to the int 3.
		total_band = rcv_settings.get_eq_total_band();
		cur_band_index = rcv_settings.eq_cur_band;
		cur_freq_index = rcv_settings.eq_band_values[cur_band_index][eq_freq_index];
		cur_qfac_index = rcv_settings.eq_band_values[cur_band_index][eq_qfac_index];
		cur_level_index = rcv_settings.eq_band_values[cur_band_index][eq_level_index];
		
		// The title is the preset name picked by pre_eq_index with " EQ" appended.
		_tv_usereq_title.setText((rcv_settings.pre_eq_name[rcv_settings.pre_eq_index])+" EQ");
		
		updateCustomEQView();
		
		// Each band has its own array of frequency labels in eq_band_freq, and the cached index
		// selects one; for example, index 2 on band 0 shows eq_band_freq.get(0)[2].
		_tv_eq_freq.setText(rcv_settings.eq_band_freq.get(cur_band_index)[cur_freq_index]);
		// A band whose eq_qfac_item count is 0 has no Q choices, so a fixed text is shown instead
		// of a label lookup.
		if (rcv_settings.eq_qfac_item[cur_band_index] == 0) {
			_tv_eq_fac.setText(R.string.rcv_eq_qfac_fix);
		} else {
			_tv_eq_fac.setText(rcv_settings.eq_band_qfac.get(cur_band_index)[cur_qfac_index]);
		}
		
		// If earlier edits were persisted by onPause with the flag still set, the exit label shows
		// cancel immediately.
		if (rcv_settings.value_changed) {
			_tv_eq_exit.setText(R.string.rcv_eq_cancel);
		}
	}
	
	private void setClickListener()
	{
		/** ========eq freq left======== */
		_rl_btn_eqfreq_left.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Stops at index 0; the new index is stored in the band's row so that onPause
				// persists it and Save sends it, while only the label changes and no curve is
				// redrawn.
				if (cur_freq_index != 0) {
					cur_freq_index--;
					rcv_settings.eq_band_values[cur_band_index][eq_freq_index] = (byte) cur_freq_index;
					_tv_eq_freq.setText(rcv_settings.eq_band_freq.get(cur_band_index)[cur_freq_index]);
					
					// Only the first change sets the flag and relabels the exit button; later
					// changes see the flag already set and skip this.
					if (!rcv_settings.value_changed) {
						rcv_settings.value_changed = true;
						_tv_eq_exit.setText(R.string.rcv_eq_cancel);
					}
				}
			}
		});
		
		/** ========eq freq right======== */
		_rl_btn_eqfreq_right.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The upper bound is one less than the band's item count; with 5 frequency items,
				// the index can rise to at most 4.
				if (cur_freq_index < ((rcv_settings.eq_freq_item[cur_band_index]) - 1)) {
					cur_freq_index++;
					rcv_settings.eq_band_values[cur_band_index][eq_freq_index] = (byte) cur_freq_index;
					_tv_eq_freq.setText(rcv_settings.eq_band_freq.get(cur_band_index)[cur_freq_index]);
					
					if (!rcv_settings.value_changed) {
						rcv_settings.value_changed = true;
						_tv_eq_exit.setText(R.string.rcv_eq_cancel);
					}
				}
			}
		});
		
		/** ========eq qfac left======== */
		_rl_btn_eqfac_left.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Q buttons do nothing for a band with no Q choices; otherwise the index stops at
				// 0, and the selected band's curve is redrawn from its stored level and Q bytes.
				if (rcv_settings.eq_qfac_item[cur_band_index] != 0) {
					if (cur_qfac_index != 0) {
						cur_qfac_index--;
						rcv_settings.eq_band_values[cur_band_index][eq_qfac_index] = (byte) cur_qfac_index;
						_tv_eq_fac.setText(rcv_settings.eq_band_qfac.get(cur_band_index)[cur_qfac_index]);
						switch (cur_band_index) {
						case eq_band_1:
							_customEQView1.updateFreqCurve(rcv_settings.eq_band_values[cur_band_index][eq_level_index],
									rcv_settings.eq_band_values[cur_band_index][eq_qfac_index]);
							break;
						case eq_band_2:
							_customEQView2.updateFreqCurve(rcv_settings.eq_band_values[cur_band_index][eq_level_index],
									rcv_settings.eq_band_values[cur_band_index][eq_qfac_index]);
							break;
						case eq_band_3:
							_customEQView3.updateFreqCurve(rcv_settings.eq_band_values[cur_band_index][eq_level_index],
									rcv_settings.eq_band_values[cur_band_index][eq_qfac_index]);
							break;
						case eq_band_4:
							_customEQView4.updateFreqCurve(rcv_settings.eq_band_values[cur_band_index][eq_level_index],
									rcv_settings.eq_band_values[cur_band_index][eq_qfac_index]);
							break;
						case eq_band_5:
							_customEQView5.updateFreqCurve(rcv_settings.eq_band_values[cur_band_index][eq_level_index],
									rcv_settings.eq_band_values[cur_band_index][eq_qfac_index]);
							break;
						default:
							break;
						}
						
						if (!rcv_settings.value_changed) {
							rcv_settings.value_changed = true;
							_tv_eq_exit.setText(R.string.rcv_eq_cancel);
						}
					}
				}
			}
		});
		
		/** ========eq qfac right======== */
		_rl_btn_eqfac_right.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (rcv_settings.eq_qfac_item[cur_band_index] != 0) {
					// Same bound rule as the frequency buttons; with eq_qfac_item of 3, the index
					// can reach at most 2.
					if (cur_qfac_index < ((rcv_settings.eq_qfac_item[cur_band_index]) - 1)) {
						cur_qfac_index++;
						rcv_settings.eq_band_values[cur_band_index][eq_qfac_index] = (byte) cur_qfac_index;
						_tv_eq_fac.setText(rcv_settings.eq_band_qfac.get(cur_band_index)[cur_qfac_index]);
						switch (cur_band_index) {
						case eq_band_1:
							_customEQView1.updateFreqCurve(rcv_settings.eq_band_values[cur_band_index][eq_level_index],
									rcv_settings.eq_band_values[cur_band_index][eq_qfac_index]);
							break;
						case eq_band_2:
							_customEQView2.updateFreqCurve(rcv_settings.eq_band_values[cur_band_index][eq_level_index],
									rcv_settings.eq_band_values[cur_band_index][eq_qfac_index]);
							break;
						case eq_band_3:
							_customEQView3.updateFreqCurve(rcv_settings.eq_band_values[cur_band_index][eq_level_index],
									rcv_settings.eq_band_values[cur_band_index][eq_qfac_index]);
							break;
						case eq_band_4:
							_customEQView4.updateFreqCurve(rcv_settings.eq_band_values[cur_band_index][eq_level_index],
									rcv_settings.eq_band_values[cur_band_index][eq_qfac_index]);
							break;
						case eq_band_5:
							_customEQView5.updateFreqCurve(rcv_settings.eq_band_values[cur_band_index][eq_level_index],
									rcv_settings.eq_band_values[cur_band_index][eq_qfac_index]);
							break;
						default:
							break;
						}
						
						if (!rcv_settings.value_changed) {
							rcv_settings.value_changed = true;
							_tv_eq_exit.setText(R.string.rcv_eq_cancel);
						}
					}
				}
			}
		});
		
		/** ===========eq level up=========== */
		_rl_btn_level_up.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// a lower level index is a higher level
				if (cur_level_index != 0) {
					// The curve is redrawn with 0.0f as Q for a band with no Q choices, matching
					// updateCustomEQView.
					cur_level_index--;
					rcv_settings.eq_band_values[cur_band_index][eq_level_index] = (byte) cur_level_index;
					switch (cur_band_index) {
					case eq_band_1:
						if (rcv_settings.eq_qfac_item[cur_band_index] == 0) {
							_customEQView1.updateFreqCurve(rcv_settings.eq_band_values[cur_band_index][eq_level_index], 0.0f);
						} else {
							_customEQView1.updateFreqCurve(rcv_settings.eq_band_values[cur_band_index][eq_level_index],
									rcv_settings.eq_band_values[cur_band_index][eq_qfac_index]);
						}
						break;
					case eq_band_2:
						if (rcv_settings.eq_qfac_item[cur_band_index] == 0) {
							_customEQView2.updateFreqCurve(rcv_settings.eq_band_values[cur_band_index][eq_level_index], 0.0f);
						} else {
							_customEQView2.updateFreqCurve(rcv_settings.eq_band_values[cur_band_index][eq_level_index],
									rcv_settings.eq_band_values[cur_band_index][eq_qfac_index]);
						}
						break;
					case eq_band_3:
						if (rcv_settings.eq_qfac_item[cur_band_index] == 0) {
							_customEQView3.updateFreqCurve(rcv_settings.eq_band_values[cur_band_index][eq_level_index], 0.0f);
						} else {
							_customEQView3.updateFreqCurve(rcv_settings.eq_band_values[cur_band_index][eq_level_index],
									rcv_settings.eq_band_values[cur_band_index][eq_qfac_index]);
						}
						break;
					case eq_band_4:
						if (rcv_settings.eq_qfac_item[cur_band_index] == 0) {
							_customEQView4.updateFreqCurve(rcv_settings.eq_band_values[cur_band_index][eq_level_index], 0.0f);
						} else {
							_customEQView4.updateFreqCurve(rcv_settings.eq_band_values[cur_band_index][eq_level_index],
									rcv_settings.eq_band_values[cur_band_index][eq_qfac_index]);
						}
						break;
					case eq_band_5:
						if (rcv_settings.eq_qfac_item[cur_band_index] == 0) {
							_customEQView5.updateFreqCurve(rcv_settings.eq_band_values[cur_band_index][eq_level_index], 0.0f);
						} else {
							_customEQView5.updateFreqCurve(rcv_settings.eq_band_values[cur_band_index][eq_level_index],
									rcv_settings.eq_band_values[cur_band_index][eq_qfac_index]);
						}
						break;
					default:
						break;
					}
					
					if (!rcv_settings.value_changed) {
						rcv_settings.value_changed = true;
						_tv_eq_exit.setText(R.string.rcv_eq_cancel);
					}
				}
			}
		});
		
		/** ===========eq level down=========== */
		_rl_btn_level_down.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The level index ranges from 0 to twice get_eq_band_level(); for a value of 6,
				// that gives indexes 0 to 12, with 6 in the middle of the range.
				if (cur_level_index < ((rcv_settings.get_eq_band_level()) * 2)) {
					cur_level_index++;
					rcv_settings.eq_band_values[cur_band_index][eq_level_index] = (byte) cur_level_index;

					switch (cur_band_index) {
					case eq_band_1:
						if (rcv_settings.eq_qfac_item[cur_band_index] == 0) {
							_customEQView1.updateFreqCurve(rcv_settings.eq_band_values[cur_band_index][eq_level_index], 0.0f);
						} else {
							_customEQView1.updateFreqCurve(rcv_settings.eq_band_values[cur_band_index][eq_level_index],
									rcv_settings.eq_band_values[cur_band_index][eq_qfac_index]);
						}
						break;
					case eq_band_2:
						if (rcv_settings.eq_qfac_item[cur_band_index] == 0) {
							_customEQView2.updateFreqCurve(rcv_settings.eq_band_values[cur_band_index][eq_level_index], 0.0f);
						} else {
							_customEQView2.updateFreqCurve(rcv_settings.eq_band_values[cur_band_index][eq_level_index],
									rcv_settings.eq_band_values[cur_band_index][eq_qfac_index]);
						}
						break;
					case eq_band_3:
						if (rcv_settings.eq_qfac_item[cur_band_index] == 0) {
							_customEQView3.updateFreqCurve(rcv_settings.eq_band_values[cur_band_index][eq_level_index], 0.0f);
						} else {
							_customEQView3.updateFreqCurve(rcv_settings.eq_band_values[cur_band_index][eq_level_index],
									rcv_settings.eq_band_values[cur_band_index][eq_qfac_index]);
						}
						break;
					case eq_band_4:
						if (rcv_settings.eq_qfac_item[cur_band_index] == 0) {
							_customEQView4.updateFreqCurve(rcv_settings.eq_band_values[cur_band_index][eq_level_index], 0.0f);
						} else {
							_customEQView4.updateFreqCurve(rcv_settings.eq_band_values[cur_band_index][eq_level_index],
									rcv_settings.eq_band_values[cur_band_index][eq_qfac_index]);
						}
						break;
					case eq_band_5:
						if (rcv_settings.eq_qfac_item[cur_band_index] == 0) {
							_customEQView5.updateFreqCurve(rcv_settings.eq_band_values[cur_band_index][eq_level_index], 0.0f);
						} else {
							_customEQView5.updateFreqCurve(rcv_settings.eq_band_values[cur_band_index][eq_level_index],
									rcv_settings.eq_band_values[cur_band_index][eq_qfac_index]);
						}
						break;
					default:
						break;
					}

					if (!rcv_settings.value_changed) {
						rcv_settings.value_changed = true;
						_tv_eq_exit.setText(R.string.rcv_eq_cancel);
					}
				}
			}
		});
		
		/** ==========select customeqview eq1========= */
		_customEQView1.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Writing eq_cur_band makes the selection persist, so initStatus restores the same
				// band on the next resume; updateUI then reloads the cached indexes for this band.
				cur_band_index = eq_band_1;
				rcv_settings.eq_cur_band = (byte) cur_band_index;
				updateUI();
			}
		});
		
		/** ==========select customeqview eq2========= */
		_customEQView2.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				cur_band_index = eq_band_2;
				rcv_settings.eq_cur_band = (byte) cur_band_index;
				updateUI();
			}
		});
		
		/** ==========select customeqview eq3========= */
		_customEQView3.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				cur_band_index = eq_band_3;
				rcv_settings.eq_cur_band = (byte) cur_band_index;
				updateUI();
			}
		});
		
		/** ==========select customeqview eq4========= */
		_customEQView4.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				cur_band_index = eq_band_4;
				rcv_settings.eq_cur_band = (byte) cur_band_index;
				updateUI();
			}
		});
		
		/** ==========select customeqview eq5========= */
		_customEQView5.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				cur_band_index = eq_band_5;
				rcv_settings.eq_cur_band = (byte) cur_band_index;
				updateUI();
			}
		});
		
		/** =============eq save================ */
		_rl_btn_eq_save.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The payload is pre_eq_index followed by four bytes per band, taken from each
				// row's columns 0 to 3. With 5 bands it is 21 bytes, band i sitting at indexes
				// 1+4i to 4+4i, so band 0 fills 1 to 4 and band 4 fills 17 to 20.
				int len = 0;
				byte[] temp_array = new byte[(rcv_settings.get_eq_total_band()*4)+1];
				temp_array[0] = rcv_settings.pre_eq_index;
				for (int i=0; i<(rcv_settings.get_eq_total_band()); i++) {
					System.arraycopy(rcv_settings.eq_band_values[i], 0, temp_array, len+1, 4);	//skip pre_index
					len +=4;
				}
				
				// The screen stays open after sending; mReceiver closes it once the reply reports
				// success.
				sendCommand(5258501, temp_array);
			}
		});
		
		/** ==============eq exit=============== */
		_rl_btn_eq_exit.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The settings stored when the screen opened are restored, so onPause writes
				// them back under objKey instead of the edited values.
				rcv_settings = gson.fromJson(saved_json, ReceiverSettings.class);
				// The flag is cleared on the restored object so that onPause stores it unmarked.
				rcv_settings.value_changed = false;
				finish();
			}
		});
	}
	
	/**
	 * Reloads the cached indexes and labels for the newly selected band and redraws all five
	 * views; unlike initStatus, it leaves the title and exit label alone.
	 */
	private void updateUI()
	{
		cur_freq_index = rcv_settings.eq_band_values[cur_band_index][eq_freq_index];
		cur_qfac_index = rcv_settings.eq_band_values[cur_band_index][eq_qfac_index];
		cur_level_index = rcv_settings.eq_band_values[cur_band_index][eq_level_index];
		
		updateCustomEQView();
		
		_tv_eq_freq.setText(rcv_settings.eq_band_freq.get(cur_band_index)[cur_freq_index]);
		if (rcv_settings.eq_qfac_item[cur_band_index] == 0) {
			_tv_eq_fac.setText(R.string.rcv_eq_qfac_fix);
		} else {
			_tv_eq_fac.setText(rcv_settings.eq_band_qfac.get(cur_band_index)[cur_qfac_index]);
		}
	}
	
	private void updateCustomEQView()
	{
		// Exactly one view is highlighted for band indexes 0 to 4; any other value leaves the
		// highlights unchanged.
		switch (cur_band_index) {
		case eq_band_1:
			_customEQView1.drawHighlight(true);
			_customEQView2.drawHighlight(false);
			_customEQView3.drawHighlight(false);
			_customEQView4.drawHighlight(false);
			_customEQView5.drawHighlight(false);
			break;
		case eq_band_2:
			_customEQView1.drawHighlight(false);
			_customEQView2.drawHighlight(true);
			_customEQView3.drawHighlight(false);
			_customEQView4.drawHighlight(false);
			_customEQView5.drawHighlight(false);
			break;
		case eq_band_3:
			_customEQView1.drawHighlight(false);
			_customEQView2.drawHighlight(false);
			_customEQView3.drawHighlight(true);
			_customEQView4.drawHighlight(false);
			_customEQView5.drawHighlight(false);
			break;
		case eq_band_4:
			_customEQView1.drawHighlight(false);
			_customEQView2.drawHighlight(false);
			_customEQView3.drawHighlight(false);
			_customEQView4.drawHighlight(true);
			_customEQView5.drawHighlight(false);
			break;
		case eq_band_5:
			_customEQView1.drawHighlight(false);
			_customEQView2.drawHighlight(false);
			_customEQView3.drawHighlight(false);
			_customEQView4.drawHighlight(false);
			_customEQView5.drawHighlight(true);
			break;
		default:
			break;
		}
		
		// All five curves are redrawn, each from its own row, passing 0.0f as Q when that band has
		// no Q choices.
		if (rcv_settings.eq_qfac_item[eq_band_1] == 0) {
			_customEQView1.updateFreqCurve(rcv_settings.eq_band_values[eq_band_1][eq_level_index], 0.0f);
		} else {
			_customEQView1.updateFreqCurve(rcv_settings.eq_band_values[eq_band_1][eq_level_index],
					rcv_settings.eq_band_values[eq_band_1][eq_qfac_index]);
		}
		if (rcv_settings.eq_qfac_item[eq_band_2] == 0) {
			_customEQView2.updateFreqCurve(rcv_settings.eq_band_values[eq_band_2][eq_level_index], 0.0f);
		} else {
			_customEQView2.updateFreqCurve(rcv_settings.eq_band_values[eq_band_2][eq_level_index],
					rcv_settings.eq_band_values[eq_band_2][eq_qfac_index]);
		}
		if (rcv_settings.eq_qfac_item[eq_band_3] == 0) {
			_customEQView3.updateFreqCurve(rcv_settings.eq_band_values[eq_band_3][eq_level_index], 0.0f);
		} else {
			_customEQView3.updateFreqCurve(rcv_settings.eq_band_values[eq_band_3][eq_level_index],
					rcv_settings.eq_band_values[eq_band_3][eq_qfac_index]);
		}
		if (rcv_settings.eq_qfac_item[eq_band_4] == 0) {
			_customEQView4.updateFreqCurve(rcv_settings.eq_band_values[eq_band_4][eq_level_index], 0.0f);
		} else {
			_customEQView4.updateFreqCurve(rcv_settings.eq_band_values[eq_band_4][eq_level_index],
					rcv_settings.eq_band_values[eq_band_4][eq_qfac_index]);
		}
		if (rcv_settings.eq_qfac_item[eq_band_5] == 0) {
			_customEQView5.updateFreqCurve(rcv_settings.eq_band_values[eq_band_5][eq_level_index], 0.0f);
		} else {
			_customEQView5.updateFreqCurve(rcv_settings.eq_band_values[eq_band_5][eq_level_index],
					rcv_settings.eq_band_values[eq_band_5][eq_qfac_index]);
		}
	}
	
	private void sendCommand(int cmd, byte[] obj)
	{
		// These extras replace any values left under the same keys by an earlier send.
		srv_intent.putExtra("CMDKEY", cmd);
		srv_intent.putExtra("OBJCONTENT", obj);
		
		if (srv_intent != null)
			sendBroadcast(srv_intent);
	}
	
	private BroadcastReceiver mReceiver = new BroadcastReceiver() 
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Reads the reply fields from the extras; only a reply that matches all four fixed
			// byte values below is handled, and every other broadcast on this action is ignored.
			Bundle bundle = intent.getExtras();
			byte addr = bundle.getByte("SNDID");
			byte cat = bundle.getByte("CATID");
			byte cmd = bundle.getByte("CMDID");
			byte objtype = bundle.getByte("OBJTYPE");
			Object obj = bundle.get("OBJCONTENT");
			
			if (addr == 80
			&& cat == 93
			&& cmd == 5
			&& objtype == 4) {
				byte[] byte_array = (byte[]) obj;
				// A first payload byte of 1 means the save was accepted: the flag is cleared and
				// the screen closes, so onPause commits the edited values. Any other status shows
				// a toast and keeps the screen open with the edits intact.
				if (byte_array[0] == 1) {
					rcv_settings.value_changed = false;
					finish();
				} else {
					Toast.makeText(mContext, "Failed to save the settings to car receiver!", Toast.LENGTH_LONG).show();
				}
			}
		}
	};
	
	/**
	 * Closes the editor when the link drops.
	 */
	private BroadcastReceiver mBroadcastRcv = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// The flag is cleared before finishing, and the edits still held in rcv_settings are
			// then stored by onPause.
			if (intent.getAction().equals("OpenLink Disconnected")) {
				rcv_settings.value_changed = false;
				finish();
			}
		}
	};

}
