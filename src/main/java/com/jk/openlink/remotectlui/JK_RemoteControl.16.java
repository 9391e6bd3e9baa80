package com.jk.openlink.remotectlui;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import com.jk.audioPlayer.JK_AudioPlayerUtils;
import com.jk.audioPlayer.JK_Media_Infos;
import com.jk.global.Constants;
import com.jk.mood.AlbumArtSingleView;
import com.jk.mood.MoodAnalyzer;
import com.jk.mood.MoodLayout;
import com.jk.mood.MoodParams;
import com.jk.musicplayer.IMusicService;
import com.jk.musicplayer.MusicService;
import com.jk.openlink.R;
import com.jk.tools.AlbumArtUtils;
import com.jk.tools.DecodeDrawable;
import com.jk.tools.ServiceUtils;
import java.util.Timer;
import java.util.TimerTask;

public class JK_RemoteControl extends Activity {
	/**
	 * Indexed by SRC_TYPE ordinal in changetoA2DP to pick which source-selection message to
	 * broadcast.
	 */
	private static int[] $SWITCH_TABLE$com$jk$global$Constants$SRC_TYPE;

	Context _context = this;

	private	boolean _b;

	private int _iBatteryLevel;
	private AlertDialog _dlg_volume;
	private Handler _handler;
	private AnimationDrawable _anim;

	public IMusicService mMusicService;

	private	MoodLayout	_ml_mood = null;
	private	AlbumArtSingleView	_aasv_mood = null;

    private ImageView		_iv_cr_mp_artwork;

	private	boolean isMood = false;

	Constants.Repeat CurrentRepeat = Constants.Repeat.OFF;
	Constants.Shuffle CurrentShuffle = Constants.Shuffle.OFF;

	private Constants.SRC_TYPE CurrentSource = Constants.SRC_TYPE.SRC_CDAUDIO;
	private AvailableSourceListClass AvailableSourceList[] = new AvailableSourceListClass[50];

	private boolean isCursorTouch;
	private	MarqueeViewSingle	marquee;

	private ImageView _iv_mp_battery;
	private	boolean isBitmapClearable;
	private boolean _b_a2dp_playing;

	private JK_Media_Infos _jk_Media_Infos;
	private	String _str_media_title;
	private	String _str_media_artist;
	private	String _str_media_album;
	private	int _track_id;

	private	Timer	moodTimer;
	private	Timer	moodSNSTimer;

	private ImageView	iv_Repeat;
	private ImageView	iv_Shuffle;

	private	Timer	touchVibrateTimer;

	private SensorManager mSensorManager;
	private Sensor mProximitySensor;

	private long	SensorRegTime;
	private int		SensorPrevState;

	byte[] msg_ar_byte;

	private	ImageView	iv_PlayPause;

	private	Constants.Playing		playing_status;
	
	private Runnable  _r_volume_dlg_dismiss;

	private Runnable  _r_currentlist;

	private Runnable  _r_list;

	private SensorEventListener ProximityListener;

	/**
	 * Starts mood playback once, then cancels its own timer so its thread ends and playMood sees
	 * no pending task.
	 */
	private	class	MoodPlay extends TimerTask{
		@Override
		public void run(){

			// Mood id 14 is the same value setMoodPlay treats as mood playback.
			playAudio(0, -1, -1, -1, 14, true, true);

			// A cancelled Timer cannot be scheduled again, so the field is cleared and playMood
			// always builds a new one.
			moodTimer.cancel();
			moodTimer.purge();
			moodTimer = null;
		}
	}

	class	MoodSelected extends TimerTask{
		@Override
		public void run() {

			// Runs 10 seconds after the last mood selection, so only a mood the user stays on is
			// posted.
			postMood2SNS();

			moodSNSTimer.cancel();
			moodSNSTimer.purge();
			moodSNSTimer = null;
		}
	}

	private void nextAudio() {
		if (marquee != null) {
			marquee.reset();
		}

		resetScrollingText();

		if (ServiceUtils.isStartedService(this, MusicService.class)) {
            
			VisualizerUpdate(false);
			
			Intent intent = new Intent();
			intent.setAction("com.jk.MusicService.action.SKIP");
			sendBroadcast(intent);

			clearBitmapInfo(0);
		}
	}

	private void previousAudio() {
		if (marquee != null) {
			marquee.reset();
		}

		resetScrollingText();

		if (ServiceUtils.isStartedService(this, MusicService.class)) {
            
			VisualizerUpdate(false);
			
			Intent intent = new Intent();
			intent.setAction("com.jk.MusicService.action.REWIND");
			sendBroadcast(intent);

			clearBitmapInfo(1);
		}
	}

	// action 0: skip forward, 1: rewind
	private void clearBitmapInfo(int action) {

		if (iv_PlayPause != null) {
			if (action == 0) {
				iv_PlayPause.setImageResource(R.drawable.st_forward);
			} else if (action == 1) {
				iv_PlayPause.setImageResource(R.drawable.st_backward);
			}
		}

		// The artwork is reset to the placeholder only once per skip burst; the flag must be set
		// true again elsewhere before the next clear.
		if (isBitmapClearable) {
			isBitmapClearable = false;
			update_MediaBitmap(true);
		}
	}

	private void startBatteryAnim() {

		// At exactly 100 a static image replaces the animation. Any other level picks a bucket,
		// e.g. 85 uses anim_battery_80 and 15 or a negative value uses anim_battery_10.
		if (_iBatteryLevel == 100) {
			if (_anim != null) {
				_anim.stop();
			}

			_iv_mp_battery.setImageResource(R.drawable.battery_100);
		} else {
			if (_iBatteryLevel >= 80 && _iBatteryLevel < 100) {
				_iv_mp_battery.setBackgroundResource(R.anim.anim_battery_80);
			} else if (_iBatteryLevel >= 60 && _iBatteryLevel < 80) {
				_iv_mp_battery.setBackgroundResource(R.anim.anim_battery_60);
			} else if (_iBatteryLevel >= 40 && _iBatteryLevel < 60) {
				_iv_mp_battery.setBackgroundResource(R.anim.anim_battery_40);
			} else if (_iBatteryLevel >= 20 && _iBatteryLevel < 40) {
				_iv_mp_battery.setBackgroundResource(R.anim.anim_battery_20);
			} else if (_iBatteryLevel < 20) {
				_iv_mp_battery.setBackgroundResource(R.anim.anim_battery_10);
			}

			// Stop the old animation before replacing it, otherwise two drawables keep animating.
			if (_anim != null) {
				_anim.stop();
			}

			// The cast needs every anim_battery_* resource to be an animation-list. A level above
			// 100 matches no branch and restarts whatever background is already set.
			_anim = (AnimationDrawable) _iv_mp_battery.getBackground();
			_anim.start();
		}
	}

	private void sendBC2MPSERV() {
		SharedPreferences prefs_mp = getSharedPreferences("JK_Music_Player", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs_mp.edit();

		// Enum names are stored and broadcast as strings, so renaming a Repeat or Shuffle constant
		// changes what is persisted and sent.
		editor.putString("key_repeat", CurrentRepeat.name());
		editor.putString("key_shuffle", CurrentShuffle.name());
		// commit() writes synchronously, so the preferences hold the new flags before the
		// broadcast goes out.
		editor.commit();

		Intent intent = new Intent();

		intent.setAction("com.jk.MusicService.action.UPDATE_FLAG");
		intent.putExtra("com.jk.MusicService.action.UPDATE_REPEAT", CurrentRepeat.name());
		intent.putExtra("com.jk.MusicService.action.UPDATE_SHUFFLE", CurrentShuffle.name());
		sendBroadcast(intent);
	}

	private void sendBC2MPSERV_CancelMoodPlay() {

		Intent intent = new Intent();

		intent.setAction("com.jk.MusicService.action.CANCELMOOD");
		sendBroadcast(intent);
	}

	private Handler uiHandler;
	/**
	 * The Handler binds to the creating thread's Looper, so this must be called on the UI thread.
	 */
	private void initHandler() {
		uiHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {

				case 0:
					nextAudio();
					break;

				case 1:
					previousAudio();
					break;

				// Cases 2 to 6 only change the icon; CurrentRepeat and CurrentShuffle must already
				// hold the new value, because sendBC2MPSERV reads them.
				case 2:
					iv_Repeat.setImageResource(R.drawable.st_repeat_off);
					sendBC2MPSERV();
					break;

				case 3:
                    iv_Repeat.setImageResource(R.drawable.st_repeat_one);
					sendBC2MPSERV();
					break;

				case 4:
                    iv_Repeat.setImageResource(R.drawable.st_repeat_all);
					sendBC2MPSERV();
					break;

				case 5:
                    iv_Shuffle.setImageResource(R.drawable.st_shuffle_off);
					sendBC2MPSERV();
					break;

				case 6:
                    iv_Shuffle.setImageResource(R.drawable.st_shuffle_all);
					sendBC2MPSERV();
					break;

					case 7:
						playMood();
						break;

					// The player view does not toggle while the mood view is active.
					case 8:
						if (!isMood) {
							ToggleMPView();
						}
						break;
						
					case 9:
						if(playing_status ==	Constants.Playing.PLAY)
						{
							VisualizerUpdate(true);
						}

					_ml_mood.setMoodValid(false);
					checkMoodDatabase();
					update_MediaBitmap(false);

					break;

				// Artwork is left alone while the cursor is being touched.
				case 11:
					if (!isCursorTouch) {
						update_MediaBitmap(false);
					}
					break;

				case 12:
					startScrollingText();
					break;

				// Code 10 and unknown codes are ignored.
				default:
					break;
				}
			}
		};
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {

		Dialog mdialog = null;

		// 100: volume dialog
		if (id == 100) {
			View view = getLayoutInflater().inflate(R.layout.volume,	(ViewGroup)findViewById(R.id.dialog));
			
			ProgressBar pb_volume = (ProgressBar) view.findViewById(R.id.pb_volume);

			TextView tv_volume_level = (TextView) view.findViewById(R.id.tv_volume_level);

			int volume = args.getInt("volume");
			
			pb_volume.setMax(50);
			pb_volume.setProgress(volume);

			tv_volume_level.setText(String.valueOf(volume));

			AlertDialog.Builder builder = new AlertDialog.Builder(_context);
			builder.setView(view);
			
			_dlg_volume = builder.create();
			_dlg_volume.setTitle("Volume");
			mdialog = _dlg_volume;

		} else {
			mdialog = super.onCreateDialog(id);
		}
		return mdialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
		
		if (id == 100) {

			// Each new volume event cancels the pending dismiss and reposts it, so the dialog
			// stays up until 1 second after the last change.
			if (_dlg_volume != null && _dlg_volume.isShowing() && _handler	!= null) {
				_handler.removeCallbacks( _r_volume_dlg_dismiss );
			}

			ProgressBar pb_volume = (ProgressBar) dialog.findViewById(R.id.pb_volume);

			TextView tv_volume_level = (TextView) dialog.findViewById(R.id.tv_volume_level);
			int volume = args.getInt("volume");
			
			
			pb_volume.setMax(50);
			pb_volume.setProgress(volume);

			tv_volume_level.setText(String.valueOf(volume));

			if (_handler != null) {
				_handler.postDelayed(_r_volume_dlg_dismiss, 1000);
			}
		}
	}

	private void update_MediaInfos(String mediaPath) {

		// The cached title, artist and album feed the MediaStore query in update_MediaBitmap.
		_jk_Media_Infos = JK_AudioPlayerUtils.getMediaInfos(_context, mediaPath, false);

		String strTitle  = _jk_Media_Infos.getTitle();
		String strArtist = _jk_Media_Infos.getArtist();
		String strAlbum  = _jk_Media_Infos.getAlbum();
		int track_id 	 = _jk_Media_Infos.getTrackID();

		_str_media_title = strTitle;
		_str_media_artist = strArtist;
		_str_media_album = strAlbum;
		_track_id = track_id;

		loadScrollingText(_str_media_title, _str_media_artist, _str_media_album);
	}

	private void update_MediaBitmap(boolean isClear) {

		if (!isClear) {
			// Without both album and title nothing is queried and the current artwork stays.
			if (_str_media_album != null && _str_media_title != null) {
				Cursor cursor = getContentResolver().query(
						MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
						new String[] { "DISTINCT album_id" },
						"IS_MUSIC==? AND album LIKE ? AND title LIKE ?",
						new String[] { "1", _str_media_album,
								_str_media_title }, null);

				if (cursor != null && cursor.getCount() > 0) {
					if (cursor.moveToFirst()) {
						long albumid = cursor.getLong(cursor
								.getColumnIndexOrThrow("album_id"));
						Bitmap artwork = null;
						DisplayMetrics dm = new DisplayMetrics();
						((WindowManager) _context
								.getSystemService(Context.WINDOW_SERVICE))
								.getDefaultDisplay().getMetrics(dm);
						// Example: density 1.5 gives 150 px, and density 3 would give 300, capped
						// to 200.
						int size = Math.min((int) (100 * dm.density), 200);
						artwork = AlbumArtUtils.getAlbumArt(
								_context.getContentResolver(), albumid, size);
						// The placeholder is used when the album has no art, so artwork is
						// normally non-null below.
						if (artwork == null) {
							artwork = DecodeDrawable
									.getBitmap(_context.getResources(),
											R.drawable.sym_albumart_noimage,
											200, 200);
						}

						if (_jk_Media_Infos != null) {
							_jk_Media_Infos.setArtwork(new BitmapDrawable(
									_context.getResources(), artwork));
						}

						if (artwork != null) {
							Bitmap bm = JK_AudioPlayerUtils
									.createReflectedImages(artwork);
							if (_iv_cr_mp_artwork != null) {
								if (bm != null) {
									_iv_cr_mp_artwork
											.setImageDrawable(new BitmapDrawable(
													_context.getResources(), bm));
								} else {
									_iv_cr_mp_artwork.setImageDrawable(null);
								}
							}
						}

						if(_aasv_mood != null)
						{
							_aasv_mood.setBitmap(artwork);
						}
					}
				}

				// The cursor is closed whether or not it had rows.
				if (cursor != null) {
					cursor.close();
				}
			}
		} else {

			Bitmap artwork = DecodeDrawable.getBitmap(
					_context.getResources(), R.drawable.sym_albumart_noimage,
					200, 200);
			if (artwork != null) {
				Bitmap bm = JK_AudioPlayerUtils
						.createReflectedImages(artwork);
				if (_iv_cr_mp_artwork != null) {
					if (bm != null) {
						_iv_cr_mp_artwork
								.setImageDrawable(new BitmapDrawable(
										_context.getResources(), bm));
					} else {
						_iv_cr_mp_artwork.setImageDrawable(null);
					}
				}
			}

			if(_aasv_mood != null)
			{
				_aasv_mood.setBitmap(artwork);
			}
		}
	}

	private void showCurrentPlaylist() {
		_handler.post(_r_currentlist);
	}

	private void showPlaylist() {

		_handler.post(_r_list);
	}

    private void ProximitySensor_init() {
    
        // Runs only when the "Voice Sensor" preference is on, which defaults to off.
        if( !PreferenceManager.getDefaultSharedPreferences(_context).getBoolean("Voice Sensor", false) ) { return; }
            
    	// Returns when already registered, so the listener is never registered twice.
    	if(mSensorManager != null || mProximitySensor != null)
    	{
    		return;
    	} 		
    		
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
    	mProximitySensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
    	// Registration time and state are reset on every registration.
    	SensorRegTime = System.currentTimeMillis();
        mSensorManager.registerListener(ProximityListener, mProximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
    	SensorPrevState = 0;    	
    }   
    
    private void ProximitySensor_release() {
    	
    	if(mSensorManager == null || mProximitySensor == null)
    	{
    		return;
    	}
    	
        // Clearing both fields lets ProximitySensor_init register again later.
        mSensorManager.unregisterListener(ProximityListener);
        mSensorManager = null;
        mProximitySensor = null;
    	SensorPrevState = 0;
    }    
    
	private void changetoA2DP() {

		_b = false;

        // The default is true, so the switch happens unless the user turned this preference off.
        boolean mSwitch  = PreferenceManager.getDefaultSharedPreferences(_context).getBoolean("Preference_DefaultHeadset", true);
		
        SharedPreferences prefs_mp = getSharedPreferences("JK_Music_Player", Context.MODE_PRIVATE);  
		_b_a2dp_playing = prefs_mp.getBoolean("A2DP_PLAYING", false);

		if(mSwitch == true)
	    {
			if(CurrentSource == Constants.SRC_TYPE.SRC_BT || CurrentSource == Constants.SRC_TYPE.SRC_FrontUSB_BT_A2DP || CurrentSource == Constants.SRC_TYPE.SRC_BackUSB1_BT_A2DP	||
					CurrentSource == Constants.SRC_TYPE.SRC_BackUSB2_BT_A2DP) 
			{
				// already on a Bluetooth source
			}
			else // switch to the first available Bluetooth source
			{
				// Only the first Bluetooth-type source in the list is selected; the break below
				// stops the scan.
				for(int i=0;i<AvailableSourceList.length;i++) {
					if(AvailableSourceList[i].src_type == Constants.SRC_TYPE.SRC_BT || AvailableSourceList[i].src_type == Constants.SRC_TYPE.SRC_FrontUSB_BT_A2DP 
						|| AvailableSourceList[i].src_type == Constants.SRC_TYPE.SRC_BackUSB1_BT_A2DP
						|| AvailableSourceList[i].src_type == Constants.SRC_TYPE.SRC_BackUSB2_BT_A2DP) 
					{
							Constants.SRC_TYPE changesource = CurrentSource;
                            CurrentSource = AvailableSourceList[i].src_type;
							CheckSourceSelection(0, CurrentSource,changesource);
							
							// Every case writes two bytes, so msg_ar_byte must hold at least two.
							switch($SWITCH_TABLE$com$jk$global$Constants$SRC_TYPE()[CurrentSource.ordinal()]) {
								
								case 23:
											msg_ar_byte[0] = 5;
											msg_ar_byte[1] = 20;
											BroadcastMSG(5247233,msg_ar_byte,100);
									break;
									
								case 25:
											msg_ar_byte[0] = 4;
											msg_ar_byte[1] = 20;
											BroadcastMSG(5247233,msg_ar_byte,100);
									break;
									
								case 27:
											msg_ar_byte[0] = 6;
											msg_ar_byte[1] = 20;
											BroadcastMSG(5247233,msg_ar_byte,100);
									break;
								
								case 32:
											msg_ar_byte[0] = 8;
											msg_ar_byte[1] = 0;
											BroadcastMSG(5247233,msg_ar_byte,100);
									break;
									
								default:
									 
									 break;
							}			
						
						break;
					}
				}
								
			}
			
			try {

				if (!_b) {
										
					String repeat  = mMusicService.getLoopFlag();
					String shuffle = mMusicService.getShuffleFlag();

					// Repeat OFF, ONE and ALL map to 1, 2, 3 and shuffle OFF, ON to 1, 3; e.g. ONE
					// with ON sends (2, 3). ALL with ON matches no branch and sends nothing.
					if(repeat.equals("OFF") && shuffle.equals("OFF")) {
						changeBTRepeatRandom(1, 1);
		            }
		            else if(repeat.equals("OFF") && shuffle.equals("ON")) {
		            	changeBTRepeatRandom(1, 3);
		            }
		            else if(repeat.equals("ONE") && shuffle.equals("OFF")) {
		            	changeBTRepeatRandom(2, 1);
		            }
		            else if(repeat.equals("ONE") && shuffle.equals("ON")) {
		            	changeBTRepeatRandom(2, 3);
		            }
		            else if(repeat.equals("ALL") && shuffle.equals("OFF")) {
		            	changeBTRepeatRandom(3, 1);
		            }
				}

				if (mMusicService.isReady()) {
					update_MediaInfos(mMusicService.getMusicPath());

                    update_Mood_View(0);
					
					update_MediaBitmap(false);					

					startScrollingText();

				} else {
					// -1 marks that no track is loaded.
					_track_id = -1;
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}

			// Playback resumes only if the stored A2DP_PLAYING flag is true.
			if (_b_a2dp_playing) {
				playAudio();
			}
		}		
	}
	
	/**
	 * The action argument is not used.
	 */
	private void update_Mood_View(int action) {

		loadScrollingText(_str_media_title, _str_media_artist, _str_media_album);

	}
		
	private void playMood() {

		if(_ml_mood != null)
		{
			_ml_mood.setMoodValid(true);
		}

		// Reselecting a mood within 600 ms cancels the pending start, so only the last choice
		// plays.
		if(moodTimer != null)
		{
			moodTimer.cancel();
			moodTimer.purge();
		}

		moodTimer = new Timer();
		moodTimer.schedule(new MoodPlay(), 600L);

		if( moodSNSTimer != null)
		{
			moodSNSTimer.cancel();
			moodSNSTimer.purge();
		}

		moodSNSTimer = new Timer();
		moodSNSTimer.schedule(new MoodSelected(), 10000L);
	}

	/**
	 * Each call writes on its own thread to keep commit() off the UI thread, so two quick calls
	 * may land in either order.
	 */
	private void storeState(final String key, final boolean state) {
		new Thread() {
			@Override
			public void run() {
				setName("storeMoodStateThread");
				SharedPreferences prefs_mp = getSharedPreferences("JK_Music_Player", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs_mp.edit();
				editor.putBoolean(key, state);
				editor.commit();
			}
		}.start();
	}

	private void checkMoodDatabase() {
		int count = MoodParams.getMoodCount(getContentResolver());

		// The analyze prompt appears only when the mood database is empty and the analyzer is not
		// running.
		if (count > 0 || ServiceUtils.isStartedService(this, MoodAnalyzer.class)) {
			Toast.makeText(_context, "No Songs for Selected Mood",
					Toast.LENGTH_SHORT).show();
		} else {

			AlertDialog.Builder alertBuilder = new AlertDialog.Builder(_context);
			alertBuilder.setTitle("Mood Blender");
			alertBuilder.setCancelable(false);
			alertBuilder
					.setMessage("This feature requires Mood Analyzer to analyze your songs. You may explore this feature after analysis finish. Do you want to Analyze songs?");
			alertBuilder.setPositiveButton("Yes",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

							// Checked again on click because the analyzer may have started while
							// the dialog was open.
							if (!ServiceUtils.isStartedService(JK_RemoteControl.this, MoodAnalyzer.class)) {
								Intent intent = new Intent(JK_RemoteControl.this, MoodAnalyzer.class);
								intent.putExtra("ANALYZE_OPTION", 0);
								startService(intent);
							}
						}
					});

			alertBuilder.setNegativeButton("No",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});

			alertBuilder.show();
		}
	}

	private void setMoodPlay(int mood_id) {
		if(_ml_mood != null)
		{
			// Only mood id 14 turns mood-play mode on; every other id turns it off.
			if(mood_id != 14)
			{
				_ml_mood.setisMoodPlay(false);
			}
			else
			{
				_ml_mood.setisMoodPlay(true);
			}
		}
	}
	 private void  cancelVibrateTimer(){
			
		 // The field is cleared, so a second call does nothing.
		 if(touchVibrateTimer != null) {			
			 touchVibrateTimer.cancel();
			 touchVibrateTimer.purge();
			 touchVibrateTimer = null;
		 }
	 }
}
