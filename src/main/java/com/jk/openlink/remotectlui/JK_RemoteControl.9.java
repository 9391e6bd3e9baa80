package com.jk.openlink.remotectlui;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.jk.audioPlayer.JK_AudioPlayerUtils;
import com.jk.audioPlayer.JK_Music_ContentList;
import com.jk.global.Constants;
import com.jk.openlink.R;
import com.jk.openlink.preference.PreferenceMainActivity;
import com.jk.receiversettings.ReceiverSettingsActivity;
import com.jk.tools.Utils;

public class JK_RemoteControl extends Activity 
{
	private static int[] $SWITCH_TABLE$com$jk$global$Constants$SRC_TYPE;

	Context _context = this;

	private ImageView ImgView_A2DP;
	private ImageView ImgView_HF;
	private ImageView ImgView_BT;  
	
	// Media player relative attribute
	private Cursor _cursor;
	/**
	 * This flag is static, so it is shared by every instance of this activity.
	 */
	public static boolean browse_status = false;
	private boolean isMood = false;
	private String str_SongTitle = "";
	private String str_Artist = "";
	private String str_Albumn = "";
	private String str_FrequencyNum = "";	
	private String str_Station = "";
	private String str_Station_sub = "";
	private String str_GeneralStatus = "";
	private String _str_list_page;
	private MarqueeViewSingle marquee;
	private TextView txt_frequency_info;
	private TextView txt_station_info;
	private TextView txt_start_time;
	private TextView txt_end_time;
	private RelativeLayout _rl_main;
	private ImageView iv_Repeat;
	private ImageView iv_Shuffle;
	private ImageView iv_PlayPause;
	private SeekBar seekbar;
	Constants.A2DPStatus CurrentA2DP = Constants.A2DPStatus.OFF;
	Constants.HFStatus CurrentHF = Constants.HFStatus.OFF;
	Constants.BTStatus CurrentBT = Constants.BTStatus.OFF;
	Constants.Repeat CurrentRepeat = Constants.Repeat.OFF;
	Constants.Shuffle CurrentShuffle = Constants.Shuffle.OFF;
	String CurrentPreEq = "FLAT";
	Intent intentSource;
	private TextView tv_ProEQ;

	private Constants.SRC_TYPE CurrentSource = Constants.SRC_TYPE.SRC_CDAUDIO;
	
	/**
	 * While this is true, repeat, shuffle and EQ values are recorded but their views are not
	 * updated.
	 */
	private boolean UILoading_status = true;

	private boolean bluetooth_request = false;
	private boolean Voice_activated;
	private int Voice_action;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		super.onCreateOptionsMenu(menu);
		//Inflate menu
		getMenuInflater().inflate(R.menu.menu, menu);

		return true;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) 
	{
		SharedPreferences pref = getSharedPreferences("Preference", MODE_PRIVATE);
		// The proximity sensor stays released while the menu is open. onOptionsMenuClosed starts
		// it again.
		ProximitySensor_release();
		
		// The menu is rebuilt on every open so its items follow the current preferences and
		// source.
		menu.clear();
		
		menu.add(0, R.id.settings, 0, R.string.menu_preference).setIcon(R.drawable.ic_menu_preferences);
		menu.add(0, R.id.menu_disconnect, 0, R.string.menu_disconnect).setIcon(R.drawable.ic_menu_connect);
		
		// Receiver settings appear only when the stored E-Volume is not 0.
		if(pref.getInt("E-Volume",0)!=0)
		{
			menu.add(0, R.id.rcv_settings, 0, R.string.menu_recv_settings).setIcon(R.drawable.ic_menu_receiversettings);
		}
		
		// The preset list appears only with the Tuner List preference on and a tuner source
		// active: FM, AM, SW1, SW2 or FMLO.
		if(pref.getBoolean("Tuner List", false) && (CurrentSource == Constants.SRC_TYPE.SRC_TunerFM
			|| CurrentSource == Constants.SRC_TYPE.SRC_TunerAM || CurrentSource == Constants.SRC_TYPE.SRC_TunerSW1
			|| CurrentSource == Constants.SRC_TYPE.SRC_TunerSW2 || CurrentSource == Constants.SRC_TYPE.SRC_TunerFMLO))
		{
			menu.add(0, R.id.preset_list, 0, R.string.menu_presetlist).setIcon(R.drawable.ic_menu_contentlist);
		}
		return true;
	}
	
	@Override
	public void onOptionsMenuClosed(Menu menu)
	{
		ProximitySensor_init();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		boolean RetValue = true;
		
		if(item.getItemId() == R.id.settings)
		{	
			startActivityForResult(new Intent(this, PreferenceMainActivity.class), 123);
		}
		else if(item.getItemId() == R.id.menu_disconnect)
		{
			sendOpenLinkDisconnectMSG();
		}
		else if(item.getItemId() == R.id.menu_contentlist)
		{	
			Intent intent = new Intent(this, JK_Music_ContentList.class);
			startActivityForResult(intent, 221);
		}
		else if(item.getItemId() == R.id.rcv_settings)
		{
			Intent intent = new Intent(this, ReceiverSettingsActivity.class);
			startActivity(intent);
		}
		else if(item.getItemId() == R.id.preset_list)
		{
			BroadcastMSG(1457216);
		}
		else
		{
			// Returning false for other items lets the framework handle them.
			RetValue = false;
		}
		return RetValue;
	}

	private void call_UI_BTON()
	{
		// Prepare to request BT permission
		BluetoothAdapter adapter=BluetoothAdapter.getDefaultAdapter();
		// A disabled adapter is either switched on directly, when Preference_StartBluetooth is
		// set, or the user is asked through request 992.
		if(!adapter.isEnabled())
		{
			if(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("Preference_StartBluetooth", false))
			{
				adapter.enable();					
			}
			else
			{
				Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableBtIntent, 992);
			}
		}
		// This flag is set even when the adapter was already on.
		bluetooth_request = true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		switch(requestCode) 
		{
			case 123:		// returned from the preference screen
				// The main layout and its background are fetched again because the preference
				// screen can change the background. The mood view and the scrolling text are
				// restarted afterwards.
				_rl_main = (RelativeLayout)findViewById(R.id.cr_main);
				Utils.initBackground(this, _rl_main);

    			//Inform the A2DP setting to driver [preference, car mode,dock]
		    	SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		    	Boolean Preference_JVC_AppLink=settings.getBoolean("Preference_JVC_AppLink", false);
		    	Boolean Preference_Car_Mode=settings.getBoolean("Preference_Car_Mode", false);
		    	Boolean Preference_Docked=settings.getBoolean("Preference_Car_Dock", false);
		    	Boolean Preference_USB=settings.getBoolean("Preference_USB", false);
		    
		    	// Each byte is 1 for on and 0 for off, in this order: car mode, dock, the AppLink
		    	// key, USB. For example, car mode and USB on gives {1,0,0,1}.
		    	byte[] settingvalue=new byte[4];
		    	if (Preference_Car_Mode) {settingvalue[0]=1;} else { settingvalue[0]=0;}
		    	if (Preference_Docked) {settingvalue[1]=1;} else { settingvalue[1]=0;}
		    	if (Preference_JVC_AppLink) {settingvalue[2]=1;} else { settingvalue[2]=0;}
		    	if (Preference_USB) {settingvalue[3]=1;} else { settingvalue[3]=0;}
		    	
		    	BroadcastMSG(10592674,settingvalue, 100);
		    	
		    	initCR_Mood();
    			startScrollingText();
	        	break;
			// Request code 0 drops the stored source intent and clears the shared browse flag.
			case 0:
				intentSource = null;
				browse_status=false;
				break;
			case 221:		// media list selection
				if(resultCode == Activity.RESULT_OK)
				{
					// A false "Show Mood" plays the chosen track. A true value switches to the
					// mood view unless it is already shown.
					if(data.getExtras().getBoolean("Show Mood") == false)		// Show Music mode
					{
						Bundle bundle = data.getExtras();
			
						if(bundle != null)
						{
							_str_list_page = bundle.getString("List Page");
							
							int musicPosition = bundle.getInt("Media Position");
							int media_artist_id = bundle.getInt("Media Artist ID");
							int media_album_id = bundle.getInt("Media Album ID");
							int media_playlist_id = bundle.getInt("Media Playlist ID");
							int media_mood_id = bundle.getInt("Media Mood ID");
							
							// The cursor is replaced before playAudio so playback uses the newly
							// selected list.
							_cursor = JK_AudioPlayerUtils.getCursor(_context ,media_artist_id, media_album_id, media_playlist_id, media_mood_id);
			
							playAudio(musicPosition, media_artist_id, media_album_id, media_playlist_id, media_mood_id,true, false);
						}
					}
					else
					{
						if(isMood == false)
							ToggleMPView();
					}
					resetScrollingText();
				}
				break;
			case 225:		// mood list selection
				if(resultCode == Activity.RESULT_OK)
				{
					Bundle bundle = data.getExtras();
			
					if(bundle != null)
					{
						int musicPosition = bundle.getInt("Media Position");
						int media_artist_id = bundle.getInt("Media Artist ID");
						int media_album_id = bundle.getInt("Media Album ID");
						int media_playlist_id = bundle.getInt("Media Playlist ID");
						int media_mood_id = bundle.getInt("Media Mood ID");
						
						_str_list_page = data.getExtras().getString("List Page");
						
						playAudio(musicPosition, media_artist_id, media_album_id, media_playlist_id, media_mood_id, true, false);
						resetScrollingText();
					}
				}
				break;
			// Request 142 is handled as a voice result only when the returned intent carries
			// VoiceCtrlReturnReq set to true. In that case it falls through into case 124.
			// Otherwise nothing is done.
			case 142:
				// Only handled as a voice result when the caller asks for it
				if(data == null || !data.getBooleanExtra("VoiceCtrlReturnReq", false))
					break;
				// falls through
			case 124:		// voice control
				if(resultCode == Activity.RESULT_OK)
				{
					if(getAudioSWSupport()){setCR_AudioSW(false);}
					Voice_action = data.getExtras().getInt("voice_cmd");
					
					// Commands 96 to 98 and 129 go ahead only if voice_music_Avail is true. 129
					// places a call. The others start playback at position 0 with artist, album
					// and playlist set to -1 and mood id 15.
					if(Voice_action >= 96 && Voice_action <= 98
					   || Voice_action == 129)
					{
						boolean isMusicAvail = data.getBooleanExtra("voice_music_Avail", false);
						
						if(isMusicAvail)
						{
							if(Voice_action != 129)
							{
								playAudio(0, -1, -1, -1, 15, true, true );
							}
							else
							{
								// call num from contacts
								SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(_context);							
								// A single space is the default and means no number is stored. In
								// that case audio control is switched off instead of placing a
								// call.
								String phonenum = prefs.getString("Phone num", " ");
								
								if(phonenum.equalsIgnoreCase(" "))
								{
									VOICE_AudioCtrl(false);
								}
								else{
									try{
										Intent callIntent = new Intent(Intent.ACTION_CALL);
										  callIntent.setData(Uri.parse("tel:"+phonenum));
										  startActivity(callIntent); 
									}
									catch (ActivityNotFoundException e) 
									{
										  VOICE_AudioCtrl(false);
										  e.printStackTrace();
									} 	 
								}
							}
						}
						else // Music cannot be available
						{
							VOICE_AudioCtrl(false);
						}
						Voice_activated = false;
					}
					else
					{
						VOICE_AudioCtrl(false);
						
						// Audio control is switched off first. This thread then waits 500 ms
						// before running the command, off the UI thread. Voice_activated is
						// cleared only after VOICE_ACTION returns. If the sleep is interrupted,
						// both steps are skipped.
						Thread update_view = new Thread(){
							
							public void run()
							{
								try 
								{
									sleep(500);
									
									VOICE_ACTION(Voice_action);

									Voice_activated = false;
								}  catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						};
						update_view.start();
					}
				}
				else
				{

					if(getAudioSWSupport()){setCR_AudioSW(false);}
					VOICE_AudioCtrl(false);
					Voice_activated = false;	
				}
				
				break;			
			default:
				break;
		}
    }
	
	/**
	 * The local player counts as active only when the headset preference, which defaults to true,
	 * is set and A2DP is on.
	 */
	private boolean activatedLocalPlayer() {
		boolean bHandsetEnabled = PreferenceManager.getDefaultSharedPreferences(_context)
				.getBoolean("Preference_DefaultHeadset", true);
		return (bHandsetEnabled && CurrentA2DP == Constants.A2DPStatus.ON);
	}

	/**
	 * This reads the "Preference" file, not the default preferences, and mirrors the A2DP,
	 * hands-free and Bluetooth flags into both the icons and the fields.
	 */
	private void UpdateIndicator_A2DP_HF()
	{
		SharedPreferences pref = getSharedPreferences("Preference", MODE_PRIVATE);

	   	if(pref.getBoolean("A2DP", false))
	   	{
	   		ImgView_A2DP.setImageResource(R.drawable.st_a2dp_on);
			CurrentA2DP = Constants.A2DPStatus.ON;
	   	}
	   	else
	   	{
	   		ImgView_A2DP.setImageResource(R.drawable.st_a2dp_off);
			CurrentA2DP = Constants.A2DPStatus.OFF;
	   	}
	   	
	   	if(pref.getBoolean("HandsFree", false))
	   	{
	   		ImgView_HF.setImageResource(R.drawable.st_handsfree_on);
			CurrentHF = Constants.HFStatus.ON;
	   	}
	   	else
	   	{
	   		ImgView_HF.setImageResource(R.drawable.st_handsfree_off);
			CurrentHF = Constants.HFStatus.OFF;
	   	}
	   	
	   	if(pref.getInt("Bluetooth Status", 0)==0)
	   		CurrentBT = Constants.BTStatus.OFF;
	   	else
	   	{
	   		ImgView_BT.setImageResource(R.drawable.st_bt_on);
			CurrentBT = Constants.BTStatus.ON;
	   	}
	}
	
	
	/**
	 * Both the cached strings and the visible text are cleared. The general status intent is
	 * stopped before the marquee is reset.
	 */
	public void clearText()
	{
		str_SongTitle = "";
		str_Artist = "";
		str_Albumn = "";
		str_FrequencyNum ="";
		str_Station ="";
		str_Station_sub ="";
		str_GeneralStatus ="";
		
		marquee.setText1("");
		marquee.setText2("");
		marquee.setText3("");
		txt_frequency_info.setText("");
  		txt_station_info.setText("");
  		
  		stopGeneralStatusIntent();
      	marquee.reset(); 
	}
	
	/**
	 * Setting the maximum to 0 empties the bar along with both progress values.
	 */
	public void clearSeekbar()
	{
		txt_start_time.setText("");
    	seekbar.setMax(0);
    	seekbar.setProgress(0);
    	seekbar.setSecondaryProgress(0);
    	txt_end_time.setText("");
		
	}
	
  	/**
  	 * Nothing happens unless both indicator views exist.
  	 */
  	public void resetIndicator()
  	{
  		if(iv_Repeat != null && iv_Shuffle != null)
  		{
			iv_Repeat.setImageResource(R.drawable.st_repeat_off);
			iv_Shuffle.setImageResource(R.drawable.st_shuffle_off);
  		}
  	}

  	public void resetPlayPause()
  	{
  		if(iv_PlayPause != null)
  			iv_PlayPause.setImageResource(R.drawable.st_pause);
  	}
	

  	/**
  	 * Codes are 1-based. Random 1 is off and 2 or 3 is on. Repeat 1 is off, 2 is one, and 3 or 4
  	 * is all. Any other value keeps the current state. Icons are redrawn only once UI loading has
  	 * finished.
  	 */
  	private void changeBTRepeatRandom(int repeat, int random)
	{
		switch(random)
		{
			case 1:
				CurrentShuffle = Constants.Shuffle.OFF;
				if(UILoading_status == false)
					iv_Shuffle.setImageResource(R.drawable.st_shuffle_off);
				break;
			case 2:
			case 3:	
				CurrentShuffle = Constants.Shuffle.ON;
				if(UILoading_status == false)
					iv_Shuffle.setImageResource(R.drawable.st_shuffle_all);
				break;
		}
		
		switch(repeat)
		{
			
			case 1:
				CurrentRepeat = Constants.Repeat.OFF;
				if(UILoading_status == false)
					iv_Repeat.setImageResource(R.drawable.st_repeat_off);
				break;
			case 2:
				CurrentRepeat = Constants.Repeat.ONE;
				if(UILoading_status == false)
					iv_Repeat.setImageResource(R.drawable.st_repeat_one);
				
				break;
			case 3:
			case 4:	
				CurrentRepeat = Constants.Repeat.ALL;
				if(UILoading_status == false)
					iv_Repeat.setImageResource(R.drawable.st_repeat_all);
				break;
		}
	}
	
  	/**
  	 * The argument order here is (random, repeat), the reverse of changeBTRepeatRandom. Codes are
  	 * read per source group. In the first group and case 29, random is 0 off, 1 folder, 2 all, and
  	 * repeat is 0 off, 1 one, 3 folder. In the second group, random is 0 off, 1 one, 2 album, 3
  	 * all, and repeat 2 and 3 both mean all. The third group uses the 1-based codes of
  	 * changeBTRepeatRandom. A code or source not listed leaves the state unchanged.
  	 */
  	public void changeRepeatRandom(int random, int repeat)
	{
  		// Cases are the 1-based source indices from the SRC_TYPE switch table
  		switch($SWITCH_TABLE$com$jk$global$Constants$SRC_TYPE()[CurrentSource.ordinal()])
  		{
  			case 11:
  			case 15:
  			case 19:
  			case 30:
  			case 31:
  			case 42:
  			case 43:
  			case 44:
  				switch(random)
  				{
  					case 0:
  						CurrentShuffle = Constants.Shuffle.OFF;
  						if(UILoading_status == false)
  							iv_Shuffle.setImageResource(R.drawable.st_shuffle_off);
  						break;
  					case 1:	
  						CurrentShuffle = Constants.Shuffle.ShuffleFolder;
  						if(UILoading_status == false)
  							iv_Shuffle.setImageResource(R.drawable.st_shuffle_folder);
  						break;
  					case 2:	
  						CurrentShuffle = Constants.Shuffle.ON;
  						if(UILoading_status == false)
  							iv_Shuffle.setImageResource(R.drawable.st_shuffle_all);
  						break;
  				}
  				
  				switch(repeat)
  				{
  					case 0:
  						CurrentRepeat = Constants.Repeat.OFF;
  						if(UILoading_status == false)
  							iv_Repeat.setImageResource(R.drawable.st_repeat_off);
  						break;
  					case 1:
  						CurrentRepeat = Constants.Repeat.ONE;
  						if(UILoading_status == false)
  							iv_Repeat.setImageResource(R.drawable.st_repeat_one);
  						break;
  					case 3:	
  						CurrentRepeat = Constants.Repeat.RepeatFolder;
  						if(UILoading_status == false)
  							iv_Repeat.setImageResource(R.drawable.st_repeat_folder);
  						break;
  				}
  				break;
  			case 12:
  			case 13:
  			case 14:
  			case 16:
  			case 17:
  			case 18:
  			case 20:
  			case 21:
  			case 22:
  			case 49:
  			case 51:
  			case 53:
  				switch(random)
  				{
      				case 0:
      					CurrentShuffle = Constants.Shuffle.OFF;
      					if(UILoading_status == false)
      						iv_Shuffle.setImageResource(R.drawable.st_shuffle_off);
      					break;
      				case 1:	
      					CurrentShuffle = Constants.Shuffle.ShuffleOne;
      					if(UILoading_status == false)
      						iv_Shuffle.setImageResource(R.drawable.st_shuffle_all);
      					break;
      				case 2:	
      					CurrentShuffle = Constants.Shuffle.ShuffleAlbumn;
      					if(UILoading_status == false)
      						iv_Shuffle.setImageResource(R.drawable.st_shuffle_folder);
      					break;
      				case 3:	
      					CurrentShuffle = Constants.Shuffle.ON;
      					if(UILoading_status == false)
      						iv_Shuffle.setImageResource(R.drawable.st_shuffle_all);
      					break;
  				}
  				
  				switch(repeat)
  				{
  					case 0:
  						CurrentRepeat = Constants.Repeat.OFF;
  						if(UILoading_status == false)
  							iv_Repeat.setImageResource(R.drawable.st_repeat_off);
  						break;
  					case 1:
  						CurrentRepeat = Constants.Repeat.ONE;
  						if(UILoading_status == false)
  							iv_Repeat.setImageResource(R.drawable.st_repeat_one);
  						break;
  					case 2:
  						CurrentRepeat = Constants.Repeat.ALL;
  						if(UILoading_status == false)
  							iv_Repeat.setImageResource(R.drawable.st_repeat_all);
  						break;
  					case 3:	
  						CurrentRepeat = Constants.Repeat.ALL;
  						if(UILoading_status == false)
  							iv_Repeat.setImageResource(R.drawable.st_repeat_all);
  						break;
  				}
  				break;
  			case 23:
  			case 25:
  			case 27:
  			case 32:
  				switch(random)
  				{
  					case 1:
  						CurrentShuffle = Constants.Shuffle.OFF;
  						if(UILoading_status == false)
  							iv_Shuffle.setImageResource(R.drawable.st_shuffle_off);
  						break;
  					case 2:	
  					case 3:	
  						CurrentShuffle = Constants.Shuffle.ON;
  						if(UILoading_status == false)
  							iv_Shuffle.setImageResource(R.drawable.st_shuffle_all);
  						break;
  				}
  				
  				switch(repeat)
  				{
  					case 1:
  						CurrentRepeat = Constants.Repeat.OFF;
  						if(UILoading_status == false)
  							iv_Repeat.setImageResource(R.drawable.st_repeat_off);
  						break;
  					case 2:
  						CurrentRepeat = Constants.Repeat.ONE;
  						if(UILoading_status == false)
  							iv_Repeat.setImageResource(R.drawable.st_repeat_one);
  						break;
  					case 3:
  					case 4:	
  						CurrentRepeat = Constants.Repeat.ALL;
  						if(UILoading_status == false)
  							iv_Repeat.setImageResource(R.drawable.st_repeat_all);
  						break;
  				}	
  				break;
  				
  			case 29:
  				
  				switch(random)
  				{
  					case 0:
  						CurrentShuffle = Constants.Shuffle.OFF;
  						if(UILoading_status == false)
  							iv_Shuffle.setImageResource(R.drawable.st_shuffle_off);
  						break;
  					case 1:	
  						CurrentShuffle = Constants.Shuffle.ShuffleFolder;
  						if(UILoading_status == false)
  							iv_Shuffle.setImageResource(R.drawable.st_shuffle_folder);
  						break;
  					case 2:	
  						CurrentShuffle = Constants.Shuffle.ON;
  						if(UILoading_status == false)
  							iv_Shuffle.setImageResource(R.drawable.st_shuffle_all);
  						break;
  				}
  				
  				switch(repeat)
  				{
  					case 0:
  						CurrentRepeat = Constants.Repeat.OFF;
  						if(UILoading_status == false)
  							iv_Repeat.setImageResource(R.drawable.st_repeat_off);
  						break;
  					case 1:
  						CurrentRepeat = Constants.Repeat.ONE;
  						if(UILoading_status == false)
  							iv_Repeat.setImageResource(R.drawable.st_repeat_one);
  						break;
  					case 3:	
  						CurrentRepeat = Constants.Repeat.RepeatFolder;
  						if(UILoading_status == false)
  							iv_Repeat.setImageResource(R.drawable.st_repeat_folder);
  						break;
  				}
  				break;
  		}
	}
		
	/**
	 * The name is always stored, but the label shows it only after UI loading has finished.
	 */
	public void ChangeCurrentEQ(String CurrentPreEQ)
	{
		CurrentPreEq = CurrentPreEQ;
		if(UILoading_status == false)
			tv_ProEQ.setText(CurrentPreEQ);
		
	}
	


}
