/*
 * Lets the user edit a five-band equalizer preset for one of three user slots, picked by the
 * "User" extra of the launching Intent. On each resume the slot's saved band values are read from
 * a private SharedPreferences file and pushed into five seek bars and their labels. Releasing a
 * bar broadcasts that band's progress to the music service, so a change is heard before it is
 * saved. Save writes the bars back to preferences and closes; Reset broadcasts the centre value
 * for all bands. Once any bar has been touched or reset, Back asks whether to leave without
 * saving, and leaving rebroadcasts the slot's saved values so the service returns to them.
 */
package com.jk.audioPlayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.jk.openlink.R;
import com.jk.openlink.controller.JK_BKService;
import com.jk.tools.Utils;

import java.util.Locale;

public class JK_Media_EQ_Customized extends Activity {
	// ---------------- User state ----------------------
	private enum User {
		User_0,
		User_1,
		User_2,
		User_3
	}
	// ---------------------------------------------------------------------------------
	
	// ---------------- SharedPreferences keys ----------------------
	public static final String JK_PREFERENCE_CUSTOMIZED_EQ = "Customized EQ";
	/**
	 * Each band key stores 3000 minus the seek bar progress, so 1500 is the centre and its label
	 * reads 0.0; a missing key reads as 1500 wherever it is read.
	 */
	public static final String JK_PREFERENCE_CUSTOMIZED_EQ_BAND_1_USER_1 = "Customized EQ Band 1 User 1";
	public static final String JK_PREFERENCE_CUSTOMIZED_EQ_BAND_2_USER_1 = "Customized EQ Band 2 User 1";
	public static final String JK_PREFERENCE_CUSTOMIZED_EQ_BAND_3_USER_1 = "Customized EQ Band 3 User 1";
	public static final String JK_PREFERENCE_CUSTOMIZED_EQ_BAND_4_USER_1 = "Customized EQ Band 4 User 1";
	public static final String JK_PREFERENCE_CUSTOMIZED_EQ_BAND_5_USER_1 = "Customized EQ Band 5 User 1";
	
	public static final String JK_PREFERENCE_CUSTOMIZED_EQ_BAND_1_USER_2 = "Customized EQ Band 1 User 2";
	public static final String JK_PREFERENCE_CUSTOMIZED_EQ_BAND_2_USER_2 = "Customized EQ Band 2 User 2";
	public static final String JK_PREFERENCE_CUSTOMIZED_EQ_BAND_3_USER_2 = "Customized EQ Band 3 User 2";
	public static final String JK_PREFERENCE_CUSTOMIZED_EQ_BAND_4_USER_2 = "Customized EQ Band 4 User 2";
	public static final String JK_PREFERENCE_CUSTOMIZED_EQ_BAND_5_USER_2 = "Customized EQ Band 5 User 2";
	
	public static final String JK_PREFERENCE_CUSTOMIZED_EQ_BAND_1_USER_3 = "Customized EQ Band 1 User 3";
	public static final String JK_PREFERENCE_CUSTOMIZED_EQ_BAND_2_USER_3 = "Customized EQ Band 2 User 3";
	public static final String JK_PREFERENCE_CUSTOMIZED_EQ_BAND_3_USER_3 = "Customized EQ Band 3 User 3";
	public static final String JK_PREFERENCE_CUSTOMIZED_EQ_BAND_4_USER_3 = "Customized EQ Band 4 User 3";
	public static final String JK_PREFERENCE_CUSTOMIZED_EQ_BAND_5_USER_3 = "Customized EQ Band 5 User 3";
	// --------------------------------------------------------------------------------------------------------

	private Context _context;

	/**
	 * Opened once in initResources; every read below and the commit in save_Customized_EQ go
	 * through this one instance.
	 */
	private SharedPreferences _sharedPreferences;

	private TextView _tv_customized_eq_user;
	private TextView _tv_band_1;
	private TextView _tv_band_2;
	private TextView _tv_band_3;
	private TextView _tv_band_4;
	private TextView _tv_band_5;

	private Button _btn_eq_reset;
	private Button _btn_eq_save;

	private AudioManager mAudioManager;
	private JK_Media_SeekBar _sb_band_1;
	private JK_Media_SeekBar _sb_band_2;
	private JK_Media_SeekBar _sb_band_3;
	private JK_Media_SeekBar _sb_band_4;
	private JK_Media_SeekBar _sb_band_5;

	/**
	 * Set in init_Customized_EQ; reset_Eq_Default, save_Customized_EQ and apply_original_status
	 * each branch on it to choose the preference keys and the broadcast action.
	 */
	private User _user = User.User_0;
	/**
	 * Becomes true once any bar is touched or Reset is pressed and is never cleared here; while
	 * true, Back opens the discard dialog instead of finishing.
	 */
	private boolean _b_exit_with_dlg = false;

	// ============================== Lifecycle ==================================================

	protected void onCreate(android.os.Bundle savedInstanceState) {
		// The layout is set first so the findViewById calls in initResources find their views, and
		// initResources must run before setClickListeners, which uses the fields it fills.
		setContentView(R.layout.jk_music_eq_customized);
		super.onCreate(savedInstanceState);

		initResources();

		Utils.initBackground(this, findViewById(R.id.jk_media_customized));
		
		setClickListeners();
	}

	protected void onResume() {
		super.onResume();

		// Tells the background service the UI is showing; onPause sends false, so the two calls
		// bracket the time the screen is in front.
		JK_BKService.sendIntentUIState(JK_Media_EQ_Customized.this, true);

		// Reloading on every resume puts bars and labels back to the saved values, so a drag that
		// was broadcast but not saved is no longer shown after the activity returns.
		init_Customized_EQ();
	}

	private void initResources() {
		// The activity itself, used later for toasts and for the dialog builder.
		_context = this;

		_btn_eq_reset = (Button) findViewById(R.id.btn_eq_reset);
		_btn_eq_save = (Button) findViewById(R.id.btn_eq_save);

		_tv_customized_eq_user = (TextView) findViewById(R.id.tv_customized_eq_user);
		_tv_band_1 = (TextView) findViewById(R.id.tv_band_1);
		_tv_band_2 = (TextView) findViewById(R.id.tv_band_2);
		_tv_band_3 = (TextView) findViewById(R.id.tv_band_3);
		_tv_band_4 = (TextView) findViewById(R.id.tv_band_4);
		_tv_band_5 = (TextView) findViewById(R.id.tv_band_5);

		_sb_band_1 = (JK_Media_SeekBar) findViewById(R.id.sb_band_1);
		_sb_band_2 = (JK_Media_SeekBar) findViewById(R.id.sb_band_2);
		_sb_band_3 = (JK_Media_SeekBar) findViewById(R.id.sb_band_3);
		_sb_band_4 = (JK_Media_SeekBar) findViewById(R.id.sb_band_4);
		_sb_band_5 = (JK_Media_SeekBar) findViewById(R.id.sb_band_5);

		// MODE_PRIVATE keeps the file readable only by this app.
		_sharedPreferences = getSharedPreferences(JK_PREFERENCE_CUSTOMIZED_EQ, Context.MODE_PRIVATE);

		enableSeekBars();

		// Kept for onKeyDown, which routes the volume keys to the music stream.
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
	}

	@Override
	protected void onPause() {
		super.onPause();

		JK_BKService.sendIntentUIState(JK_Media_EQ_Customized.this, false);
	}

	private void init_Customized_EQ() {
		// Expects the launching Intent to carry a "User" string extra; a value other than the
		// three slot names leaves the bars, labels and _user unchanged.
		String str_user = getIntent().getExtras().getString("User");
		// 先抓 sharedpreference User 按顺序摆放设定值
		if (str_user.equals("User 1")) {
			_user = User.User_1;
			_tv_customized_eq_user.setText("User 1");
			// Progress is 3000 minus the stored value, undoing the inversion done on save, so a
			// stored 1833 becomes progress 1167.
			_sb_band_1.setProgress(3000 - _sharedPreferences.getInt(JK_PREFERENCE_CUSTOMIZED_EQ_BAND_1_USER_1, 1500));
			_sb_band_2.setProgress(3000 - _sharedPreferences.getInt(JK_PREFERENCE_CUSTOMIZED_EQ_BAND_2_USER_1, 1500));
			_sb_band_3.setProgress(3000 - _sharedPreferences.getInt(JK_PREFERENCE_CUSTOMIZED_EQ_BAND_3_USER_1, 1500));
			_sb_band_4.setProgress(3000 - _sharedPreferences.getInt(JK_PREFERENCE_CUSTOMIZED_EQ_BAND_4_USER_1, 1500));
			_sb_band_5.setProgress(3000 - _sharedPreferences.getInt(JK_PREFERENCE_CUSTOMIZED_EQ_BAND_5_USER_1, 1500));
			// Stored 1833 gives -(1500 - 1833) / 100.0 = 3.33, shown as "3.3", which matches the
			// listener's (1500 - 1167) / 100.0 for progress 1167.
			_tv_band_1.setText(format(-(1500 - _sharedPreferences.getInt(JK_PREFERENCE_CUSTOMIZED_EQ_BAND_1_USER_1, 1500)) / 100.0));
			_tv_band_2.setText(format(-(1500 - _sharedPreferences.getInt(JK_PREFERENCE_CUSTOMIZED_EQ_BAND_2_USER_1, 1500)) / 100.0));
			_tv_band_3.setText(format(-(1500 - _sharedPreferences.getInt(JK_PREFERENCE_CUSTOMIZED_EQ_BAND_3_USER_1, 1500)) / 100.0));
			_tv_band_4.setText(format(-(1500 - _sharedPreferences.getInt(JK_PREFERENCE_CUSTOMIZED_EQ_BAND_4_USER_1, 1500)) / 100.0));
			_tv_band_5.setText(format(-(1500 - _sharedPreferences.getInt(JK_PREFERENCE_CUSTOMIZED_EQ_BAND_5_USER_1, 1500)) / 100.0));

		} else if (str_user.equals("User 2")) {
			_user = User.User_2;
			_tv_customized_eq_user.setText("User 2");
			_sb_band_1.setProgress(3000 - _sharedPreferences.getInt(JK_PREFERENCE_CUSTOMIZED_EQ_BAND_1_USER_2, 1500));
			_sb_band_2.setProgress(3000 - _sharedPreferences.getInt(JK_PREFERENCE_CUSTOMIZED_EQ_BAND_2_USER_2, 1500));
			_sb_band_3.setProgress(3000 - _sharedPreferences.getInt(JK_PREFERENCE_CUSTOMIZED_EQ_BAND_3_USER_2, 1500));
			_sb_band_4.setProgress(3000 - _sharedPreferences.getInt(JK_PREFERENCE_CUSTOMIZED_EQ_BAND_4_USER_2, 1500));
			_sb_band_5.setProgress(3000 - _sharedPreferences.getInt(JK_PREFERENCE_CUSTOMIZED_EQ_BAND_5_USER_2, 1500));
			_tv_band_1.setText(format(-(1500 - _sharedPreferences.getInt(JK_PREFERENCE_CUSTOMIZED_EQ_BAND_1_USER_2, 1500)) / 100.0));
			_tv_band_2.setText(format(-(1500 - _sharedPreferences.getInt(JK_PREFERENCE_CUSTOMIZED_EQ_BAND_2_USER_2, 1500)) / 100.0));
			_tv_band_3.setText(format(-(1500 - _sharedPreferences.getInt(JK_PREFERENCE_CUSTOMIZED_EQ_BAND_3_USER_2, 1500)) / 100.0));
			_tv_band_4.setText(format(-(1500 - _sharedPreferences.getInt(JK_PREFERENCE_CUSTOMIZED_EQ_BAND_4_USER_2, 1500)) / 100.0));
			_tv_band_5.setText(format(-(1500 - _sharedPreferences.getInt(JK_PREFERENCE_CUSTOMIZED_EQ_BAND_5_USER_2, 1500)) / 100.0));

		} else if (str_user.equals("User 3")) {
			_user = User.User_3;
			_tv_customized_eq_user.setText("User 3");
			_sb_band_1.setProgress(3000 - _sharedPreferences.getInt(JK_PREFERENCE_CUSTOMIZED_EQ_BAND_1_USER_3, 1500));
			_sb_band_2.setProgress(3000 - _sharedPreferences.getInt(JK_PREFERENCE_CUSTOMIZED_EQ_BAND_2_USER_3, 1500));
			_sb_band_3.setProgress(3000 - _sharedPreferences.getInt(JK_PREFERENCE_CUSTOMIZED_EQ_BAND_3_USER_3, 1500));
			_sb_band_4.setProgress(3000 - _sharedPreferences.getInt(JK_PREFERENCE_CUSTOMIZED_EQ_BAND_4_USER_3, 1500));
			_sb_band_5.setProgress(3000 - _sharedPreferences.getInt(JK_PREFERENCE_CUSTOMIZED_EQ_BAND_5_USER_3, 1500));
			_tv_band_1.setText(format(-(1500 - _sharedPreferences.getInt(JK_PREFERENCE_CUSTOMIZED_EQ_BAND_1_USER_3, 1500)) / 100.0));
			_tv_band_2.setText(format(-(1500 - _sharedPreferences.getInt(JK_PREFERENCE_CUSTOMIZED_EQ_BAND_2_USER_3, 1500)) / 100.0));
			_tv_band_3.setText(format(-(1500 - _sharedPreferences.getInt(JK_PREFERENCE_CUSTOMIZED_EQ_BAND_3_USER_3, 1500)) / 100.0));
			_tv_band_4.setText(format(-(1500 - _sharedPreferences.getInt(JK_PREFERENCE_CUSTOMIZED_EQ_BAND_4_USER_3, 1500)) / 100.0));
			_tv_band_5.setText(format(-(1500 - _sharedPreferences.getInt(JK_PREFERENCE_CUSTOMIZED_EQ_BAND_5_USER_3, 1500)) / 100.0));
		}
	}

	// ============================== 按鍵監聽 ============================================

	private void setClickListeners() {
		_btn_eq_reset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reset_Eq_Default();
			}
		});

		// Save goes straight to finish without the discard dialog, whatever _b_exit_with_dlg
		// holds.
		_btn_eq_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save_Customized_EQ();
				finish();
			}
		});
		
		// 向 Service 发送广播
		_sb_band_1.setOnSeekBarChangeListener(new JK_Media_SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(JK_Media_SeekBar VerticalSeekBar) {
				// Band ids run 0 to 4 in bar order, and what goes to the service is the raw
				// progress, not the 3000-minus form kept in preferences.
				int band_id = 0;
				int band_val = VerticalSeekBar.getProgress();
				sendBroadcast_to_Service(band_id, band_val);
			}
			
			@Override
			public void onStartTrackingTouch(JK_Media_SeekBar VerticalSeekBar) {
				// Touching any bar marks the preset as changed, even if the thumb ends where it
				// started.
				_b_exit_with_dlg = true;
			}
			
			@Override
			public void onProgressChanged(JK_Media_SeekBar VerticalSeekBar, int progress, boolean fromUser) {
				// The label is (1500 - progress) / 100, so progress 1000 shows 5.0 and progress
				// 2000 shows -5.0.
				_tv_band_1.setText(format((1500 - progress) / 100.0));
			}
		});
		
		_sb_band_2.setOnSeekBarChangeListener(new JK_Media_SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(JK_Media_SeekBar VerticalSeekBar) {
				int band_id = 1;
				int band_val = VerticalSeekBar.getProgress();
				sendBroadcast_to_Service(band_id, band_val);
			}
			
			@Override
			public void onStartTrackingTouch(JK_Media_SeekBar VerticalSeekBar) {
				_b_exit_with_dlg = true;
			}
			
			@Override
			public void onProgressChanged(JK_Media_SeekBar VerticalSeekBar, int progress, boolean fromUser) {
				_tv_band_2.setText(format((1500 - progress) / 100.0));
			}
		});
		
		_sb_band_3.setOnSeekBarChangeListener(new JK_Media_SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(JK_Media_SeekBar VerticalSeekBar) {
				int band_id = 2;
				int band_val = VerticalSeekBar.getProgress();
				sendBroadcast_to_Service(band_id, band_val);
			}
			
			@Override
			public void onStartTrackingTouch(JK_Media_SeekBar VerticalSeekBar) {
				_b_exit_with_dlg = true;
			}
			
			@Override
			public void onProgressChanged(JK_Media_SeekBar VerticalSeekBar, int progress, boolean fromUser) {
				_tv_band_3.setText(format((1500 - progress) / 100.0));
			}
		});
		
		_sb_band_4.setOnSeekBarChangeListener(new JK_Media_SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(JK_Media_SeekBar VerticalSeekBar) {
				int band_id = 3;
				int band_val = VerticalSeekBar.getProgress();
				sendBroadcast_to_Service(band_id, band_val);
			}
			
			@Override
			public void onStartTrackingTouch(JK_Media_SeekBar VerticalSeekBar) {
				_b_exit_with_dlg = true;
			}
			
			@Override
			public void onProgressChanged(JK_Media_SeekBar VerticalSeekBar, int progress, boolean fromUser) {
				_tv_band_4.setText(format((1500 - progress) / 100.0));
			}
		});
		
		_sb_band_5.setOnSeekBarChangeListener(new JK_Media_SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(JK_Media_SeekBar VerticalSeekBar) {
				int band_id = 4;
				int band_val = VerticalSeekBar.getProgress();
				sendBroadcast_to_Service(band_id, band_val);
			}
			
			@Override
			public void onStartTrackingTouch(JK_Media_SeekBar VerticalSeekBar) {
				_b_exit_with_dlg = true;
			}
			
			@Override
			public void onProgressChanged(JK_Media_SeekBar VerticalSeekBar, int progress, boolean fromUser) {
				_tv_band_5.setText(format((1500 - progress) / 100.0));
			}
		});
	}

	// ============================== EQ function ==============================================

	private void reset_Eq_Default() {
		// 1500 is the centre in both the stored and the progress form, since 3000 - 1500 = 1500,
		// so one number serves the bars and the broadcast.
		int band_1_val = 1500;
		int band_2_val = 1500;
		int band_3_val = 1500;
		int band_4_val = 1500;
		int band_5_val = 1500;
		
		Intent intent = null;
		_sb_band_1.setProgress(1500);
		_sb_band_2.setProgress(1500);
		_sb_band_3.setProgress(1500);
		_sb_band_4.setProgress(1500);
		_sb_band_5.setProgress(1500);
		// Reset counts as a change, so a later Back asks before leaving; nothing is written to
		// preferences here.
		_b_exit_with_dlg = true;

		// The slot picks one of three broadcast actions, and the intent carries all five band
		// values at once, unlike the per-band CustomizeEQ broadcast.
		if (_user == User.User_1) {
			intent = new Intent("com.jk.MusicService.action.UPDATE_User1");
		} else if (_user == User.User_2) {
			intent = new Intent("com.jk.MusicService.action.UPDATE_User2");
		} else if (_user == User.User_3) {
			intent = new Intent("com.jk.MusicService.action.UPDATE_User3");
		}
		
		intent.putExtra("band_1_val", band_1_val);
		intent.putExtra("band_2_val", band_2_val);
		intent.putExtra("band_3_val", band_3_val);
		intent.putExtra("band_4_val", band_4_val);
		intent.putExtra("band_5_val", band_5_val);
		sendBroadcast(intent);
	}

	private void enableSeekBars() {
		_sb_band_1.setEnabled(true);
		_sb_band_2.setEnabled(true);
		_sb_band_3.setEnabled(true);
		_sb_band_4.setEnabled(true);
		_sb_band_5.setEnabled(true);
	}

	/**
	 * Writes the five bars for the current slot in inverted form, so progress 1167 is stored as
	 * 1833, and shows a toast naming the slot.
	 */
	private void save_Customized_EQ() {
		int which = 0;
		SharedPreferences.Editor editor = _sharedPreferences.edit();

		if (_user == User.User_1) {
			which = 1;
		} else if (_user == User.User_2) {
			which = 2;
		} else if (_user == User.User_3) {
			which = 3;
		}

		if (which == 1) {
			editor.putInt(JK_PREFERENCE_CUSTOMIZED_EQ_BAND_1_USER_1, 3000 - _sb_band_1.getProgress());
			editor.putInt(JK_PREFERENCE_CUSTOMIZED_EQ_BAND_2_USER_1, 3000 - _sb_band_2.getProgress());
			editor.putInt(JK_PREFERENCE_CUSTOMIZED_EQ_BAND_3_USER_1, 3000 - _sb_band_3.getProgress());
			editor.putInt(JK_PREFERENCE_CUSTOMIZED_EQ_BAND_4_USER_1, 3000 - _sb_band_4.getProgress());
			editor.putInt(JK_PREFERENCE_CUSTOMIZED_EQ_BAND_5_USER_1, 3000 - _sb_band_5.getProgress());
			Toast.makeText(_context, "Save to User 1", Toast.LENGTH_SHORT).show();

		} else if (which == 2) {
			editor.putInt(JK_PREFERENCE_CUSTOMIZED_EQ_BAND_1_USER_2, 3000 - _sb_band_1.getProgress());
			editor.putInt(JK_PREFERENCE_CUSTOMIZED_EQ_BAND_2_USER_2, 3000 - _sb_band_2.getProgress());
			editor.putInt(JK_PREFERENCE_CUSTOMIZED_EQ_BAND_3_USER_2, 3000 - _sb_band_3.getProgress());
			editor.putInt(JK_PREFERENCE_CUSTOMIZED_EQ_BAND_4_USER_2, 3000 - _sb_band_4.getProgress());
			editor.putInt(JK_PREFERENCE_CUSTOMIZED_EQ_BAND_5_USER_2, 3000 - _sb_band_5.getProgress());
			Toast.makeText(_context, "Save to User 2", Toast.LENGTH_SHORT).show();

		} else if (which == 3) {
			editor.putInt(JK_PREFERENCE_CUSTOMIZED_EQ_BAND_1_USER_3, 3000 - _sb_band_1.getProgress());
			editor.putInt(JK_PREFERENCE_CUSTOMIZED_EQ_BAND_2_USER_3, 3000 - _sb_band_2.getProgress());
			editor.putInt(JK_PREFERENCE_CUSTOMIZED_EQ_BAND_3_USER_3, 3000 - _sb_band_3.getProgress());
			editor.putInt(JK_PREFERENCE_CUSTOMIZED_EQ_BAND_4_USER_3, 3000 - _sb_band_4.getProgress());
			editor.putInt(JK_PREFERENCE_CUSTOMIZED_EQ_BAND_5_USER_3, 3000 - _sb_band_5.getProgress());
			Toast.makeText(_context, "Save to User 3", Toast.LENGTH_SHORT).show();
		}

		// commit writes the batched puts synchronously before returning, so the values are on disk
		// when the Save button's finish runs.
		editor.commit();
	}

	// 发送 EQ 频段值的广播给 Service
	private void sendBroadcast_to_Service(int band_id, int band_val) {
		// Each bar release sends just one band, and the receiver tells bands apart by band_id 0 to
		// 4.
		Intent intent = new Intent("com.jk.MusicService.action.CustomizeEQ");
		intent.putExtra("band_id", band_id);
		intent.putExtra("band_val", band_val);
		sendBroadcast(intent);
	}
	
	// ============================== 按鍵監聽 ============================================
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Starts true so the handled keys are consumed; only the default branch reports a key as
		// unhandled.
		boolean ret = true;

		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			// FLAG_SHOW_UI shows the system volume panel, because the key is handled here rather
			// than by the default handler.
			mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
			break;
		case KeyEvent.KEYCODE_BACK:
			// Back finishes at once unless a bar was touched or Reset was pressed.
			if (_b_exit_with_dlg) {
				dlg_Save_Preset();
			} else
				finish();
			break;
		default:
			ret = false;
			break;
		}

		return ret;
	}

	/**
	 * Yes discards the edits by rebroadcasting the saved values and finishing; No only closes the
	 * dialog and leaves the activity with its current bars.
	 */
	private void dlg_Save_Preset() {
		AlertDialog.Builder builder = new AlertDialog.Builder(_context);
		builder.setTitle("Preset changed!");
		builder.setMessage("Do you want to exit without save?");
		builder.setPositiveButton("Yes",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Rebroadcasting before finish makes the service drop the live edits it
						// received on each bar release.
						apply_original_status();
						finish();
					}
				});
		builder.setNegativeButton("No",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		builder.show();
	}

	/**
	 * Reads the saved values in their stored form and sends them unconverted; a missing key sends
	 * 1500, the centre.
	 */
	private void apply_original_status() {
		int band_1_val = 0;
		int band_2_val = 0;
		int band_3_val = 0;
		int band_4_val = 0;
		int band_5_val = 0;
		
		Intent intent = null;
		if (_user == User.User_1) {
			band_1_val = _sharedPreferences.getInt(JK_PREFERENCE_CUSTOMIZED_EQ_BAND_1_USER_1, 1500);
			band_2_val = _sharedPreferences.getInt(JK_PREFERENCE_CUSTOMIZED_EQ_BAND_2_USER_1, 1500);
			band_3_val = _sharedPreferences.getInt(JK_PREFERENCE_CUSTOMIZED_EQ_BAND_3_USER_1, 1500);
			band_4_val = _sharedPreferences.getInt(JK_PREFERENCE_CUSTOMIZED_EQ_BAND_4_USER_1, 1500);
			band_5_val = _sharedPreferences.getInt(JK_PREFERENCE_CUSTOMIZED_EQ_BAND_5_USER_1, 1500);
			intent = new Intent("com.jk.MusicService.action.UPDATE_User1");
		} else if (_user == User.User_2) {
			band_1_val = _sharedPreferences.getInt(JK_PREFERENCE_CUSTOMIZED_EQ_BAND_1_USER_2, 1500);
			band_2_val = _sharedPreferences.getInt(JK_PREFERENCE_CUSTOMIZED_EQ_BAND_2_USER_2, 1500);
			band_3_val = _sharedPreferences.getInt(JK_PREFERENCE_CUSTOMIZED_EQ_BAND_3_USER_2, 1500);
			band_4_val = _sharedPreferences.getInt(JK_PREFERENCE_CUSTOMIZED_EQ_BAND_4_USER_2, 1500);
			band_5_val = _sharedPreferences.getInt(JK_PREFERENCE_CUSTOMIZED_EQ_BAND_5_USER_2, 1500);
			intent = new Intent("com.jk.MusicService.action.UPDATE_User2");
		} else if (_user == User.User_3) {
			band_1_val = _sharedPreferences.getInt(JK_PREFERENCE_CUSTOMIZED_EQ_BAND_1_USER_3, 1500);
			band_2_val = _sharedPreferences.getInt(JK_PREFERENCE_CUSTOMIZED_EQ_BAND_2_USER_3, 1500);
			band_3_val = _sharedPreferences.getInt(JK_PREFERENCE_CUSTOMIZED_EQ_BAND_3_USER_3, 1500);
			band_4_val = _sharedPreferences.getInt(JK_PREFERENCE_CUSTOMIZED_EQ_BAND_4_USER_3, 1500);
			band_5_val = _sharedPreferences.getInt(JK_PREFERENCE_CUSTOMIZED_EQ_BAND_5_USER_3, 1500);
			intent = new Intent("com.jk.MusicService.action.UPDATE_User3");
		}
		
		intent.putExtra("band_1_val", band_1_val);
		intent.putExtra("band_2_val", band_2_val);
		intent.putExtra("band_3_val", band_3_val);
		intent.putExtra("band_4_val", band_4_val);
		intent.putExtra("band_5_val", band_5_val);
		sendBroadcast(intent);
	}

	// 自定义格式化方法，返回 Text
	private String format(double num) {
		// Locale.US forces a dot as decimal separator, which Float.parseFloat needs, and %.1f
		// rounds to one decimal, so -2.47 becomes "-2.5".
		String tmp = String.format(Locale.US, "%.1f", num);
		float f = 0;
		try {
			// If parsing throws, f stays 0 and the label reads 0.0.
			f = Float.parseFloat(tmp);
		} catch (NumberFormatException e) {
		} catch (Exception e) {
		}

		// Printing through float keeps one decimal for a whole number, so 5 shows as 5.0.
		return String.valueOf(f);
	}
}
