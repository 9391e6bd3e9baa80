/*
 * Screen where the user picks an equalizer preset, turns bass boost on or off and sets its level,
 * and chooses a spacing (reverb) effect. Each choice is stored in the "Media_EQ" shared
 * preferences and broadcast to the music service. onCreate binds the views and attaches the
 * listeners once. onResume reloads the stored values into fields and initStatus paints them, so
 * the screen shows the last committed state. Preset choices go through sendBroadcast_to_Service,
 * which turns a preset name into an action plus five band values; bass boost goes through
 * sendBC2MusicSvc as a single int.
 */
package com.jk.audioPlayer;

import android.annotation.TargetApi;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.jk.openlink.R;
import com.jk.openlink.controller.JK_BKService;
import com.jk.tools.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The annotation only tells lint that API 9 calls are intended here; it adds no runtime version
 * check.
 */
@TargetApi(9)
public class JK_Media_EQ extends Activity {
	/**
	 * Name of the preferences file that this screen both reads in onResume and writes through
	 * _editor; the keys below live in it.
	 */
	public static final String PREF_MEDIA_EQ 								= "Media_EQ";
	/**
	 * Holds the display name of the chosen preset, such as "Flat" or "User 2". onResume falls back
	 * to "NONE", which matches no branch in initStatus, so the background image keeps its layout
	 * default.
	 */
	public static final String PREF_MEDIA_EQ_SELECTED_PRESET 				= "Media_EQ_Selected_Preset";
	public static final String PREF_BASSBOOST_VALUE 						= "BASS_BOOST_VALUE";
	public static final String PREF_BASSBOOST_ENABLE 						= "BASS_BOOST_ENABLE";
	/**
	 * Holds one of the arr_spacingEffect strings as text, not as an index.
	 */
	public static final String PREF_SPACINGEFFECT_VALUE 					= "Spacing_Effect_Value";
	/**
	 * Same text as the extra key that setCustomizedEQ puts on its intent.
	 */
	public static final String USER 										= "User";
	
	/**
	 * Created in onResume and shared by every listener, which all run only after the activity has
	 * resumed.
	 */
	private SharedPreferences.Editor _editor;
	private ListView _lv;
	private TextView _tv_preseteq_title;
	private RelativeLayout _rl_btn_flat, _rl_btn_dynamic, _rl_btn_natural, _rl_btn_vocal_boost, _rl_btn_bass_boost
							, _rl_btn_user1, _rl_btn_user2, _rl_btn_user3, _rl_btn_edit;
	private ImageButton _ibtn_reverb, _ibtn_bass_boost;
	private SeekBar _sb_BassBoost;
	private TextView _tv_reverb;
	private ImageView _iv_eq_background;
	
	/**
	 * These four fields are copied from preferences in onResume and read only by initStatus; the
	 * click handlers do not update them.
	 */
	private boolean _bass_boost_enabled = false;
	private int _bass_boost_val = 0;
	private String _spacing_effect_val;
	private String _selected_eq = null;
	private Context _context;
	/**
	 * The dialog shows these in order, and the clicked position indexes back into this same array.
	 * Because the text itself is stored, reordering changes only the display order.
	 */
	private static final String[] arr_spacingEffect = new String[] {"LARGE HALL", "LARGE ROOM", "MEDIUM HALL"
		, "MEDIUM ROOM", "SMALL ROOM", "PLATE", "NONE"};
	/**
	 * Used only by onKeyDown to change the music stream volume.
	 */
	private AudioManager mAudioManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before initResources, since every findViewById depends on it.
		setContentView(R.layout.jk_music_eq);
		super.onCreate(savedInstanceState);
		
		// initResources must run first: setClickListener attaches listeners to the fields it
		// fills, and would dereference null otherwise.
		initResources();
		Utils.initBackground(this, findViewById(R.id.jk_media_eq));
		setClickListener();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Tells the service the UI is visible; onPause sends the matching false.
		JK_BKService.sendIntentUIState(this, true);
		
		// Mode 0 is MODE_PRIVATE; the editor and the reader below use the same file, so commits
		// made here are seen on the next resume.
		_editor = getSharedPreferences(PREF_MEDIA_EQ, 0).edit();
		SharedPreferences prefs = getSharedPreferences(PREF_MEDIA_EQ, 0);
		_bass_boost_enabled = prefs.getBoolean(PREF_BASSBOOST_ENABLE, false);
		_bass_boost_val = prefs.getInt(PREF_BASSBOOST_VALUE, 0);
		_spacing_effect_val = prefs.getString(PREF_SPACINGEFFECT_VALUE, "NONE");
		_selected_eq = prefs.getString(PREF_MEDIA_EQ_SELECTED_PRESET, "NONE");
		
		// Runs after the fields are loaded so the views reflect them.
		initStatus();
	}
	
	private void initResources() {
		_context = this;
		_ibtn_reverb = (ImageButton) findViewById( R.id.btn_reverb );
		_ibtn_bass_boost = (ImageButton) findViewById( R.id.ibtn_bass_boost );
		_sb_BassBoost = (SeekBar) findViewById( R.id.sb_BassBoost );
		_lv = (ListView) findViewById(R.id.lv_preseteq);
        // The row order produced by getDatas is what the position switch in the list click
        // listener relies on.
        _lv.setAdapter( getAdapter() );
        _tv_preseteq_title = (TextView) findViewById( R.id.tv_preseteq_title );
        _tv_reverb = (TextView) findViewById( R.id.tv_reverb );
        _iv_eq_background = (ImageView) findViewById( R.id.iv_eq_background );
        _rl_btn_flat = (RelativeLayout) findViewById( R.id.rl_btn_flat );
        _rl_btn_dynamic = (RelativeLayout) findViewById( R.id.rl_btn_dynamic );
        _rl_btn_natural = (RelativeLayout) findViewById( R.id.rl_btn_natural );
        _rl_btn_vocal_boost = (RelativeLayout) findViewById( R.id.rl_btn_vocal_boost );
        _rl_btn_bass_boost = (RelativeLayout) findViewById( R.id.rl_btn_bass_boost );
        _rl_btn_user1 = (RelativeLayout) findViewById( R.id.rl_btn_user_1 );
        _rl_btn_user2 = (RelativeLayout) findViewById( R.id.rl_btn_user_2 );
        _rl_btn_user3 = (RelativeLayout) findViewById( R.id.rl_btn_user_3 );
        _rl_btn_edit = (RelativeLayout) findViewById( R.id.rl_btn_edit );
        
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
	}
	
	/**
	 * Pushes the loaded fields into the views without broadcasting anything to the service.
	 */
	private void initStatus() {
		_tv_preseteq_title.setText( _selected_eq );
		
		if ( _selected_eq.equals( "Flat" ) )
			_iv_eq_background.setImageResource(R.drawable.preseteq_image_flat);
		else if ( _selected_eq.equals( "Dynamic" ) )
			_iv_eq_background.setImageResource(R.drawable.preseteq_image_dynamic);
		else if ( _selected_eq.equals( "Natural" ) )
			_iv_eq_background.setImageResource(R.drawable.preseteq_image_natural);
		else if ( _selected_eq.equals( "Vocal Boost" ) )
			_iv_eq_background.setImageResource(R.drawable.preseteq_image_vocal);
		else if ( _selected_eq.equals( "Bass Boost" ) )
			_iv_eq_background.setImageResource(R.drawable.preseteq_image_bass);
		else if ( _selected_eq.equals( "User 1" ) || _selected_eq.equals( "User 2" ) || _selected_eq.equals( "User 3" ) )
			_iv_eq_background.setImageResource(R.drawable.preseteq_image_user);
		
		// This listener was attached in onCreate, so it does fire here, but with fromUser false,
		// and the listener then neither broadcasts nor commits.
		_sb_BassBoost.setProgress( _bass_boost_val );
		
		if ( _bass_boost_enabled ) {
			_sb_BassBoost.setEnabled(true);
			_ibtn_bass_boost.setBackgroundResource(R.drawable.preseteq_bass_on);
		} else {
			_sb_BassBoost.setEnabled(false);
			_ibtn_bass_boost.setBackgroundResource(R.drawable.preseteq_bass_off);
		}

		_tv_reverb.setText( _spacing_effect_val );
	}
	
	/**
	 * Wires every control. The preset buttons are null-checked because the layout may lack them,
	 * while the edit button, list, reverb button, bass boost button and seek bar are used
	 * unguarded and must exist in the layout.
	 */
	private void setClickListener() {
		if ( _rl_btn_flat != null )
			_rl_btn_flat.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// When checkBuilder returns false the click does nothing at all: no UI change,
					// no commit and no broadcast.
					if(!JK_AudioPlayerUtils.checkBuilder())
						return;
					
					_tv_preseteq_title.setText("Flat");
					_iv_eq_background.setImageResource(R.drawable.preseteq_image_flat);
					_editor.putString(PREF_MEDIA_EQ_SELECTED_PRESET, "Flat");
					// Committed before broadcasting, so the stored preset already matches by the
					// time the service is told.
					_editor.commit();
					
					sendBroadcast_to_Service( "Flat" );
					
					// The edit button only applies to user slots, so each built-in preset hides
					// it.
					_rl_btn_edit.setVisibility(View.INVISIBLE);
				}
			});
		
		if ( _rl_btn_dynamic != null )
			_rl_btn_dynamic.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if(!JK_AudioPlayerUtils.checkBuilder())
						return;
					
					_tv_preseteq_title.setText("Dynamic");
					_iv_eq_background.setImageResource(R.drawable.preseteq_image_dynamic);
					_editor.putString(PREF_MEDIA_EQ_SELECTED_PRESET, "Dynamic");
					_editor.commit();
					
					sendBroadcast_to_Service( "Dynamic" );
					
					_rl_btn_edit.setVisibility(View.INVISIBLE);
				}
			});
		
		if ( _rl_btn_natural != null )
			_rl_btn_natural.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if(!JK_AudioPlayerUtils.checkBuilder())
						return;
					
					_tv_preseteq_title.setText("Natural");
					_iv_eq_background.setImageResource(R.drawable.preseteq_image_natural);
					_editor.putString(PREF_MEDIA_EQ_SELECTED_PRESET, "Natural");
					_editor.commit();
					
					sendBroadcast_to_Service( "Natural" );
					
					_rl_btn_edit.setVisibility(View.INVISIBLE);
				}
			});
		
		if ( _rl_btn_vocal_boost != null )
			_rl_btn_vocal_boost.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if(!JK_AudioPlayerUtils.checkBuilder())
						return;
					
					_tv_preseteq_title.setText("Vocal Boost");
					_iv_eq_background.setImageResource(R.drawable.preseteq_image_vocal);
					_editor.putString(PREF_MEDIA_EQ_SELECTED_PRESET, "Vocal Boost");
					_editor.commit();
					
					sendBroadcast_to_Service( "Vocal Boost" );
					
					_rl_btn_edit.setVisibility(View.INVISIBLE);
				}
			});
		
		if ( _rl_btn_bass_boost != null )
			_rl_btn_bass_boost.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if(!JK_AudioPlayerUtils.checkBuilder())
						return;
					
					_tv_preseteq_title.setText("Bass Boost");
					_iv_eq_background.setImageResource(R.drawable.preseteq_image_bass);
					_editor.putString(PREF_MEDIA_EQ_SELECTED_PRESET, "Bass Boost");
					_editor.commit();
					
					sendBroadcast_to_Service( "Bass Boost" );
					
					_rl_btn_edit.setVisibility(View.INVISIBLE);
				}
			});

		if ( _rl_btn_user1 != null )
			_rl_btn_user1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if(!JK_AudioPlayerUtils.checkBuilder())
						return;
					
					_tv_preseteq_title.setText("User 1");
					_iv_eq_background.setImageResource(R.drawable.preseteq_image_user);
					// User slots show the edit button so their bands can be changed in the
					// customized screen.
					_rl_btn_edit.setVisibility(View.VISIBLE);
					_editor.putString(PREF_MEDIA_EQ_SELECTED_PRESET, "User 1");
					_editor.commit();
					
					sendBroadcast_to_Service( "User 1" );
				}
			});
		
		if ( _rl_btn_user2 != null )
			_rl_btn_user2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if(!JK_AudioPlayerUtils.checkBuilder())
						return;
					
					_tv_preseteq_title.setText("User 2");
					_iv_eq_background.setImageResource(R.drawable.preseteq_image_user);
					_rl_btn_edit.setVisibility(View.VISIBLE);
					_editor.putString(PREF_MEDIA_EQ_SELECTED_PRESET, "User 2");
					_editor.commit();
					
					sendBroadcast_to_Service( "User 2" );
				}
			});
		
		if ( _rl_btn_user3 != null )
			_rl_btn_user3.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if(!JK_AudioPlayerUtils.checkBuilder())
						return;
					
					_tv_preseteq_title.setText("User 3");
					_iv_eq_background.setImageResource(R.drawable.preseteq_image_user);
					_rl_btn_edit.setVisibility(View.VISIBLE);
					_editor.putString(PREF_MEDIA_EQ_SELECTED_PRESET, "User 3");
					_editor.commit();
					
					sendBroadcast_to_Service( "User 3" );
				}
			});

		// The slot to edit is taken from the title text currently shown. Any other title opens
		// nothing but still hides the button. This handler has no checkBuilder gate.
		_rl_btn_edit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if ( _tv_preseteq_title.getText().equals( "User 1" ) )
					setCustomizedEQ( "User 1" );
				else if ( _tv_preseteq_title.getText().equals( "User 2" ) )
					setCustomizedEQ( "User 2" );
				else if ( _tv_preseteq_title.getText().equals( "User 3" ) )
					setCustomizedEQ( "User 3" );
				_rl_btn_edit.setVisibility(View.INVISIBLE);
			}
		});
		
		// Positions follow the getDatas order: 3 is Bass Boost and 4 is Vocal Boost, which differs
		// from the order of the buttons above. Each branch only puts the value, and the single
		// commit at the end saves whichever one ran.
		_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(!JK_AudioPlayerUtils.checkBuilder())
					return;
				
				switch ( position ) {
				case 0:
					_tv_preseteq_title.setText("Flat");
					_iv_eq_background.setImageResource(R.drawable.preseteq_image_flat);
					_editor.putString(PREF_MEDIA_EQ_SELECTED_PRESET, "Flat");
					sendBroadcast_to_Service( "Flat" );
					_rl_btn_edit.setVisibility(View.INVISIBLE);
					break;
				case 1:
					_tv_preseteq_title.setText("Dynamic");
					_iv_eq_background.setImageResource(R.drawable.preseteq_image_dynamic);
					_editor.putString(PREF_MEDIA_EQ_SELECTED_PRESET, "Dynamic");
					sendBroadcast_to_Service( "Dynamic" );
					_rl_btn_edit.setVisibility(View.INVISIBLE);
					break;
				case 2:
					_tv_preseteq_title.setText("Natural");
					_iv_eq_background.setImageResource(R.drawable.preseteq_image_natural);
					_editor.putString(PREF_MEDIA_EQ_SELECTED_PRESET, "Natural");
					sendBroadcast_to_Service( "Natural" );
					_rl_btn_edit.setVisibility(View.INVISIBLE);
					break;
				case 3:
					_tv_preseteq_title.setText("Bass Boost");
					_iv_eq_background.setImageResource(R.drawable.preseteq_image_bass);
					_editor.putString(PREF_MEDIA_EQ_SELECTED_PRESET, "Bass Boost");
					sendBroadcast_to_Service( "Bass Boost" );
					_rl_btn_edit.setVisibility(View.INVISIBLE);
					break;
				case 4:
					_tv_preseteq_title.setText("Vocal Boost");
					_iv_eq_background.setImageResource(R.drawable.preseteq_image_vocal);
					_editor.putString(PREF_MEDIA_EQ_SELECTED_PRESET, "Vocal Boost");
					sendBroadcast_to_Service( "Vocal Boost" );
					_rl_btn_edit.setVisibility(View.INVISIBLE);
					break;
				case 5:
					_tv_preseteq_title.setText("User 1");
					_iv_eq_background.setImageResource(R.drawable.preseteq_image_user);
					_rl_btn_edit.setVisibility(View.VISIBLE);
					_editor.putString(PREF_MEDIA_EQ_SELECTED_PRESET, "User 1");
					sendBroadcast_to_Service( "User 1" );
					break;
				case 6:
					_tv_preseteq_title.setText("User 2");
					_iv_eq_background.setImageResource(R.drawable.preseteq_image_user);
					_rl_btn_edit.setVisibility(View.VISIBLE);
					_editor.putString(PREF_MEDIA_EQ_SELECTED_PRESET, "User 2");
					sendBroadcast_to_Service( "User 2" );
					break;
				case 7:
					_tv_preseteq_title.setText("User 3");
					_iv_eq_background.setImageResource(R.drawable.preseteq_image_user);
					_rl_btn_edit.setVisibility(View.VISIBLE);
					_editor.putString(PREF_MEDIA_EQ_SELECTED_PRESET, "User 3");
					sendBroadcast_to_Service( "User 3" );
					break;
				}
				_editor.commit();
			}
		});
		
		_ibtn_reverb.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(!JK_AudioPlayerUtils.checkBuilder())
					return;
				
				// Each row uses the jk_bassboost_adapter layout; `which` in the click handler is
				// the row position in arr_spacingEffect.
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(_context, R.layout.jk_bassboost_adapter, arr_spacingEffect);
                AlertDialog.Builder builder = new AlertDialog.Builder(_context);
                builder.setTitle("Choose Spacing Effect");
                builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    	_tv_reverb.setText( arr_spacingEffect[ which ] );
                    	_editor.putString(PREF_SPACINGEFFECT_VALUE, arr_spacingEffect[ which ]);
        				_editor.commit();
                    	
                    	// Passing the action name as the selection makes sendBroadcast_to_Service
                    	// send that action with all five band extras at 0. The chosen effect
                    	// travels only through the committed preference.
                    	sendBroadcast_to_Service( "com.jk.MusicService.action.UPDATE_PresetReverb" );
                    }
                });
                AlertDialog alrDlg = builder.create();
                alrDlg.show();
			}
		});
		
		_ibtn_bass_boost.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(!JK_AudioPlayerUtils.checkBuilder())
					return;
				
				// Reads the stored flag rather than _bass_boost_enabled, because that field is
				// refreshed only in onResume and would be stale after the first toggle.
				SharedPreferences prefs = getSharedPreferences( PREF_MEDIA_EQ, 0);
				boolean bass_boost_enalbed = prefs.getBoolean( PREF_BASSBOOST_ENABLE, false );
				
				if ( bass_boost_enalbed ) {
					_sb_BassBoost.setEnabled( false );
					_ibtn_bass_boost.setBackgroundResource(R.drawable.preseteq_bass_off);
					sendBC2MusicSvc( -1 );	// -1: bass boost off
					_editor.putBoolean(PREF_BASSBOOST_ENABLE, false);
				} else {
					_sb_BassBoost.setEnabled( true );
					_ibtn_bass_boost.setBackgroundResource(R.drawable.preseteq_bass_on);
					sendBC2MusicSvc( -2 );	// -2: bass boost on
					// After turning boost on, the current bar level is resent so the service also
					// gets the strength. For example, with the bar at 40 the service receives -2
					// and then 40.
					sendBC2MusicSvc( _sb_BassBoost.getProgress() );
					_editor.putBoolean(PREF_BASSBOOST_ENABLE, true);
				}
				_editor.commit();
			}
		});
		
		_sb_BassBoost.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekBar) {}
			public void onStartTrackingTouch(SeekBar seekBar) {}
			
			// Only user drags broadcast and persist; changes set from code, as in initStatus,
			// arrive with fromUser false. Each drag step sends one broadcast and one commit.
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if ( fromUser ) {
					sendBC2MusicSvc( progress );
					_editor.putInt(PREF_BASSBOOST_VALUE, progress);
					_editor.commit();
				}
			}
		});
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		JK_BKService.sendIntentUIState(this, false);
	}
	
	/**
	 * Sends a single int extra "BassBoost": seek bar levels are zero or more, while -1 and -2 are
	 * the off and on signals used by the bass boost button.
	 */
	private void sendBC2MusicSvc(int val) {
		Intent intent = new Intent();
		intent.setAction("com.jk.MusicService.action.UPDATE_SYS_BassBoost");
		intent.putExtra("BassBoost", val );
		_context.sendBroadcast(intent);
	}
	
	/**
	 * Binds each row's "title" to the text view and its "img" to the image view of
	 * row_music_eq_preseteq.
	 */
	private SimpleAdapter getAdapter() {
		SimpleAdapter adapter = new SimpleAdapter(this, getDatas(), R.layout.row_music_eq_preseteq,
		                new String[]{"title", "img"},
		                new int[]{R.id.tv_preseteq, R.id.iv_preseteq});
		return adapter;
	}
	
	
	/**
	 * Builds eight rows, one per preset, each a new map with the same empty image. Adding,
	 * removing or reordering rows requires the position switch in the list listener to change with
	 * it.
	 */
	private List<Map<String, Object>> getDatas() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		
		map.put("title", "Flat");
		map.put("img", R.drawable.empty);
		list.add(map);
		
		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("title", "Dynamic");
		map1.put("img", R.drawable.empty);
		list.add(map1);
		
		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("title", "Natural");
		map2.put("img", R.drawable.empty);
		list.add(map2);
		
		Map<String, Object> map3 = new HashMap<String, Object>();
		map3.put("title", "Bass Boost");
		map3.put("img", R.drawable.empty);
		list.add(map3);
		
		Map<String, Object> map4 = new HashMap<String, Object>();
		map4.put("title", "Vocal Boost");
		map4.put("img", R.drawable.empty);
		list.add(map4);
		
		Map<String, Object> map5 = new HashMap<String, Object>();
		map5.put("title", "User 1");
		map5.put("img", R.drawable.empty);
		list.add(map5);
		
		Map<String, Object> map6 = new HashMap<String, Object>();
		map6.put("title", "User 2");
		map6.put("img", R.drawable.empty);
		list.add(map6);
		
		Map<String, Object> map7 = new HashMap<String, Object>();
		map7.put("title", "User 3");
		map7.put("img", R.drawable.empty);
		list.add(map7);
		
		return list;
	}
	
	/**
	 * Opens the customized EQ screen with the slot name, for example "User 2", under the "User"
	 * extra. When that screen closes, onResume runs again and reloads this screen's state.
	 */
	private void setCustomizedEQ( String user ) {
		Intent intent = new Intent( _context, com.jk.audioPlayer.JK_Media_EQ_Customized.class);
		intent.putExtra("User", user);
		startActivity(intent);
	}
	
	/**
	 * Maps a selection to a broadcast action and five band values. Built-in presets use fixed
	 * numbers, and user slots read theirs from the separate "Customized EQ" preferences. The
	 * selection must be one of the nine names handled below, otherwise intent stays null before
	 * the extras are added. Every caller in this class passes one of them.
	 */
	private void sendBroadcast_to_Service( String selection ) {
		int band_1_val = 0;
		int band_2_val = 0;
		int band_3_val = 0;
		int band_4_val = 0;
		int band_5_val = 0;
		Intent intent = null;
		SharedPreferences prefs_customized_eq = getSharedPreferences("Customized EQ", 0);
		
		// The reverb action skips all band assignments, so its five extras stay 0.
		if ( selection.equals( "com.jk.MusicService.action.UPDATE_PresetReverb" ) )
			intent = new Intent("com.jk.MusicService.action.UPDATE_PresetReverb");
		else if ( selection.equals( "Flat" ) ) {
			// Flat uses 1500 for all five bands, the same value user slots fall back to.
			band_1_val = 1500;
			band_2_val = 1500;
			band_3_val = 1500;
			band_4_val = 1500;
			band_5_val = 1500;
			intent = new Intent("com.jk.MusicService.action.UPDATE_Flat");
		} else if ( selection.equals( "Dynamic" ) ) {
			band_1_val = 2833;
			band_2_val = 1833;
			band_3_val = 1500;
			band_4_val = 2500;
			band_5_val = 2666;
			intent = new Intent("com.jk.MusicService.action.UPDATE_Dynamic");
		} else if ( selection.equals( "Natural" ) ) {
			band_1_val = 2500;
			band_2_val = 1500;
			band_3_val = 2000;
			band_4_val = 2333;
			band_5_val = 2166;
			intent = new Intent("com.jk.MusicService.action.UPDATE_Natural");
		} else if ( selection.equals( "Vocal Boost" ) ) {
			band_1_val = 1167;
			band_2_val = 1500;
			band_3_val = 2166;
			band_4_val = 2500;
			band_5_val = 2166;
			intent = new Intent("com.jk.MusicService.action.UPDATE_Vocal");
		} else if ( selection.equals( "Bass Boost" ) ) {
			band_1_val = 3000;
			band_2_val = 1833;
			band_3_val = 1167;
			band_4_val = 1833;
			band_5_val = 1833;
			intent = new Intent("com.jk.MusicService.action.UPDATE_Bass");
		} else if ( selection.equals( "User 1" ) ) {
			// Keys are built as band number plus slot, for example "Customized EQ Band 3 User 2".
			// A slot that was never saved therefore sends the Flat values, 1500 for every band.
			band_1_val = prefs_customized_eq.getInt("Customized EQ Band 1 User 1", 1500);
			band_2_val = prefs_customized_eq.getInt("Customized EQ Band 2 User 1", 1500);
			band_3_val = prefs_customized_eq.getInt("Customized EQ Band 3 User 1", 1500);
			band_4_val = prefs_customized_eq.getInt("Customized EQ Band 4 User 1", 1500);
			band_5_val = prefs_customized_eq.getInt("Customized EQ Band 5 User 1", 1500);
			intent = new Intent("com.jk.MusicService.action.UPDATE_User1");
		} else if ( selection.equals( "User 2" ) ) {
			band_1_val = prefs_customized_eq.getInt("Customized EQ Band 1 User 2", 1500);
			band_2_val = prefs_customized_eq.getInt("Customized EQ Band 2 User 2", 1500);
			band_3_val = prefs_customized_eq.getInt("Customized EQ Band 3 User 2", 1500);
			band_4_val = prefs_customized_eq.getInt("Customized EQ Band 4 User 2", 1500);
			band_5_val = prefs_customized_eq.getInt("Customized EQ Band 5 User 2", 1500);
			intent = new Intent("com.jk.MusicService.action.UPDATE_User2");
		} else if ( selection.equals( "User 3" ) ) {
			band_1_val = prefs_customized_eq.getInt("Customized EQ Band 1 User 3", 1500);
			band_2_val = prefs_customized_eq.getInt("Customized EQ Band 2 User 3", 1500);
			band_3_val = prefs_customized_eq.getInt("Customized EQ Band 3 User 3", 1500);
			band_4_val = prefs_customized_eq.getInt("Customized EQ Band 4 User 3", 1500);
			band_5_val = prefs_customized_eq.getInt("Customized EQ Band 5 User 3", 1500);
			intent = new Intent("com.jk.MusicService.action.UPDATE_User3");
		}
			
		// All five extras are attached for every action, so the receiver always finds the same
		// keys.
		intent.putExtra("band_1_val", band_1_val);
		intent.putExtra("band_2_val", band_2_val);
		intent.putExtra("band_3_val", band_3_val);
		intent.putExtra("band_4_val", band_4_val);
		intent.putExtra("band_5_val", band_5_val);
		sendBroadcast(intent);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bReturn = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			if(_rl_btn_edit.getVisibility() == View.VISIBLE)
				_rl_btn_edit.setVisibility(View.INVISIBLE);
			else
				finish();
            break;
        }
		case KeyEvent.KEYCODE_VOLUME_UP: {
			mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, 
					AudioManager.FLAG_SHOW_UI);
			break;
		}
		case KeyEvent.KEYCODE_VOLUME_DOWN: {
			mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, 
					AudioManager.FLAG_SHOW_UI);
			break;
		}
		default:
			bReturn = false;
			break;
		}
		
		return bReturn;
	}
}
