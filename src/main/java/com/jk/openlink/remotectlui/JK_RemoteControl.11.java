package com.jk.openlink.remotectlui;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import com.jk.audioPlayer.JK_AudioPlayerUtils;
import com.jk.global.Constants;
import com.jk.musicplayer.IMusicService;
import com.jk.openlink.R;
import java.util.Timer;
import java.util.TimerTask;

// Remote-control activity. Handles touch gestures from the remote: it debounces
// input with a short timer, maps each gesture to a command for the current
// source, and shows a notice when the gesture is not supported for that source.
public class JK_RemoteControl extends Activity {
	
	/**
	 * Case labels in the switches below are values looked up by ordinal through these tables, not
	 * ordinals or enum constants. Changing the order of the enum or the tables changes which
	 * branch runs.
	 */
	private static int[] $SWITCH_TABLE$com$jk$global$Constants$Repeat;
	private static int[] $SWITCH_TABLE$com$jk$global$Constants$SRC_TYPE;
	private static int[] $SWITCH_TABLE$com$jk$global$Constants$Shuffle;

	/**
	 * Set at construction, so it refers to this activity.
	 */
	Context _context = this;

	Constants.A2DPStatus CurrentA2DP = Constants.A2DPStatus.OFF;
	
	Constants.Repeat CurrentRepeat = Constants.Repeat.OFF;
	Constants.Shuffle CurrentShuffle = Constants.Shuffle.OFF;
	
	private TextView tv_soucename;
	private ImageView  iv_Shuffle;
	private ImageView  iv_Repeat;

	/**
	 * The starting source until it is replaced. Gestures are mapped against this value.
	 */
	private Constants.SRC_TYPE CurrentSource = Constants.SRC_TYPE.SRC_CDAUDIO;

	private Timer touchTimer;
	private boolean TouchEnable = true;
	private boolean bMediaReading = false;
	private Constants.Playing playing_status;
	private Constants.Mute mute_status;
	

	/**
	 * This one buffer is shared by every gesture and is never cleared. A branch that writes only
	 * index 0 sends whatever index 1 held from an earlier gesture, and a branch that writes
	 * nothing keeps the old index 0 too.
	 */
	int[] msg_ar_int;
	
	/**
	 * Runs one remote gesture, with action codes 1 to 9. It sends the command for CurrentSource
	 * and then shows "No Function" if that gesture is not supported there. Any other code sends
	 * nothing and only passes through the popup intent and the notice check. msg_ar_int must
	 * already hold at least two elements, because it is written at index 0 and index 1 but never
	 * allocated here.
	 */
	private void GR_ACTION(int action)
	{
		// Debounce: only the first gesture in each 500 ms window does anything. TouchEnable is set
		// false before the work starts and is only set true again by TouchDown.
		if (TouchEnable) {
			TouchEnable = false;
			if (touchTimer != null) {
				touchTimer.cancel();
				// The previous timer is cancelled and purged before a new one is made, so at most
				// one TouchDown is pending.
				touchTimer.purge();
			}
			// Ignore further gestures until the timer re-enables touch input
			touchTimer = new Timer();
			// 500 ms is the debounce window. Gestures arriving within it are ignored, not queued.
			touchTimer.schedule(new TouchDown(), 500L);
		} else {
			// A gesture dropped by the debounce is dropped silently. It sends no broadcast, builds
			// no popup intent and shows no notice.
			return;
		}
		// Index 0 is the action and index 1 is the popup code picked by the branch taken. Index 1
		// stays 0 when no branch sets it, for example for actions 1, 2 and 5 to 8.
		int send_data[] = new int[2];
		System.out.println("Gesture Detected:"+action);
		// Read on every accepted gesture. If the preference was never written, the default-headset
		// setting counts as enabled.
		boolean bHandsetEnabled = PreferenceManager.getDefaultSharedPreferences(_context).
				getBoolean("Preference_DefaultHeadset", true);
		// Mode 0 is the private mode. "iPod Version" is read from this file and not from the
		// default preferences used above.
		SharedPreferences pref = getSharedPreferences("Preference", 0);
		switch(action)
		{
		//1
		case 1:
			msg_ar_int[0] = 0;
			BroadcastMSG(5247236, msg_ar_int);
			break;
		//2
		case 2:
			showSourceListDlg();
			break;
		//3
		case 3:
			switch($SWITCH_TABLE$com$jk$global$Constants$SRC_TYPE()[CurrentSource.ordinal()])
			{
				case 11:
				case 15:
				case 19:
				case 42:
				case 43:
				case 44:
					switch($SWITCH_TABLE$com$jk$global$Constants$Shuffle()[CurrentShuffle.ordinal()])
					{
					case 1:
						msg_ar_int[0] = 1;
						send_data[1] = 0x6e;
						break;
					case 3:
						msg_ar_int[0] = 2;
						send_data[1] = 0x6b;
						break;
					case 5:
						msg_ar_int[0] = 0;
						send_data[1] = 0x6c;	
						break;
					default:
						msg_ar_int[0] = 1;
						send_data[1] = 0x6e;
						break;
					}
					BroadcastMSG(5706168, msg_ar_int,true);
					break;
				case 12:
				case 16:
				case 20:
					switch($SWITCH_TABLE$com$jk$global$Constants$Shuffle()[CurrentShuffle.ordinal()])
					{
					case 2:
						// An "iPod Version" other than 0 or 1 leaves msg_ar_int[0] unchanged. The
						// broadcast then carries the value from the previous gesture.
						if(pref.getInt("iPod Version", 0) == 0){
							msg_ar_int[0] = 2;					
						}else if(pref.getInt("iPod Version", 0) == 1){
							msg_ar_int[0] = 3;
						}
						send_data[1] = 0x6e;
						break;
					case 4:
						msg_ar_int[0] = 0;
						send_data[1] = 0x6c;
						break;
					case 5:
						msg_ar_int[0] = 0;
						send_data[1] = 0x6c;
						break;
					default:
						msg_ar_int[0] = 1;
						send_data[1] = 0x6b;
						break;
					}
					BroadcastMSG(10228152, msg_ar_int,true);
					break;
				case 23:
				case 25:
				case 27:
				case 32:
					// With the default-headset preference on and A2DP on, shuffle is handled by
					// local playback. The state and icon are toggled here instead of broadcasting.
					// In every other case the command is broadcast below.
					if(bHandsetEnabled && CurrentA2DP == Constants.A2DPStatus.ON)
					{
						switch($SWITCH_TABLE$com$jk$global$Constants$Shuffle()[CurrentShuffle.ordinal()])
						{
						// The table value 1 turns shuffle ON and 5 turns it OFF. Any other value
						// leaves the state and icon unchanged, and sendBC2MPSERV still runs.
						case 1:
							CurrentShuffle = Constants.Shuffle.ON;
							iv_Shuffle.setImageResource(R.drawable.st_shuffle_all);
							send_data[1] = 0x6b;
							break;
						case 5:
							CurrentShuffle = Constants.Shuffle.OFF;
							iv_Shuffle.setImageResource(R.drawable.st_shuffle_off);
							send_data[1] = 0x6c;	
							break;					
						default:
							break;
						}
						// Called after CurrentShuffle and the icon have been updated, so it runs
						// with the new state.
						sendBC2MPSERV();
						break;
					}			
					// Only this branch (and the matching repeat branch) also writes index 1. Index
					// 0 picks the setting and index 1 carries the mode.
					msg_ar_int[0] = 3;
					switch($SWITCH_TABLE$com$jk$global$Constants$Shuffle()[CurrentShuffle.ordinal()])
					{
					case 2:
					case 3:
					case 5:
						msg_ar_int[1] = 1;
						send_data[1] = 0x6c;							
						break;
					default:
						msg_ar_int[1] = 2;
						send_data[1] = 0x6e;	
						break;
					}
					BroadcastMSG(4999774, msg_ar_int, true);
					break;
				case 29:
					switch($SWITCH_TABLE$com$jk$global$Constants$Shuffle()[CurrentShuffle.ordinal()])
					{
					case 1:
						msg_ar_int[0] = 1;
						send_data[1] = 0x6e;
						break;
					case 3:
						msg_ar_int[0] = 2;
						send_data[1] = 0x6b;
						break;
					case 5:
						msg_ar_int[0] = 0;
						send_data[1] = 0x6c;
						break;
					default:
						msg_ar_int[0] = 1;
						send_data[1] = 0x6e;
						break;
					}
					BroadcastMSG(8458680, msg_ar_int, true);
					break;
				case 30:
					switch($SWITCH_TABLE$com$jk$global$Constants$Shuffle()[CurrentShuffle.ordinal()])
					{
					case 1:
						msg_ar_int[0] = 2;
						send_data[1] = 0x6b;
						break;
					case 5:
						msg_ar_int[0] = 0;
						send_data[1] = 0x6c;
						break;
					default:
						msg_ar_int[0] = 2;
						send_data[1] = 0x6b;
						break;
					}
					BroadcastMSG(8458680, msg_ar_int, true);
					break;
				case 31:
					switch($SWITCH_TABLE$com$jk$global$Constants$Shuffle()[CurrentShuffle.ordinal()])
					{
					case 3:
						msg_ar_int[0] = 2;
						send_data[1] = 0x6b;
						break;
					case 5:
						msg_ar_int[0] = 0;
						send_data[1] = 0x6c;
						break;
					default:
						msg_ar_int[0] = 1;
						send_data[1] = 0x6e;
						break;
					}
					BroadcastMSG(12259768, msg_ar_int, true);
					break;
				case 49:
				case 51:
				case 53:
					switch($SWITCH_TABLE$com$jk$global$Constants$Shuffle()[CurrentShuffle.ordinal()])
					{
					case 2:
						msg_ar_int[0] = 3;
						send_data[1] = 0x6e;
						break;
					case 4:
						msg_ar_int[0] = 0;
						send_data[1] = 0x6c;
						break;
					case 5:
						msg_ar_int[0] = 0;
						send_data[1] = 0x6c;
						break;
					default:
						msg_ar_int[0] = 1;
						send_data[1] = 0x6b;
						break;
					}
					BroadcastMSG(10293688, msg_ar_int, true);
					break;
				default:
					break;
			}
			break;
		//4
		case 4:
			switch($SWITCH_TABLE$com$jk$global$Constants$SRC_TYPE()[CurrentSource.ordinal()])
			{
			case 11:
			case 15:
			case 19:
				switch($SWITCH_TABLE$com$jk$global$Constants$Repeat()[CurrentRepeat.ordinal()])
				{
				case 2:
					msg_ar_int[0] = 2;
					send_data[1] = 0x6d;
					break;
				case 4:
					msg_ar_int[0] = 0;
					send_data[1] = 0x6a;	
					break;					
				default:
					msg_ar_int[0] = 1;
					send_data[1] = 0x68;
					break;
				}
				BroadcastMSG(5706167, msg_ar_int, true);
				break;
			case 12:
			case 16:
			case 20:
				switch($SWITCH_TABLE$com$jk$global$Constants$Repeat()[CurrentRepeat.ordinal()])
				{
				case 2:
					msg_ar_int[0] = 2;
					send_data[1] = 0x69;
					break;
				case 3:
					// As with shuffle, an "iPod Version" other than 0 or 1 leaves msg_ar_int[0]
					// from the previous gesture.
					if(pref.getInt("iPod Version", 0) == 0){
						msg_ar_int[0] = 1;
					}else if(pref.getInt("iPod Version", 0) == 1){
						msg_ar_int[0] = 0;	
					}
					send_data[1] = 0x6a;				
					break;
				default:
					msg_ar_int[0] = 1;
					send_data[1] = 0x68;
					break;
				}
				BroadcastMSG(10228151, msg_ar_int, true);
				break;
			case 23:
			case 25:
			case 27:
			case 32:
				if(bHandsetEnabled && CurrentA2DP == Constants.A2DPStatus.ON)
				{
					// Local repeat cycle, driven by the table value: 2 gives ALL, 3 gives OFF, and
					// anything else gives ONE. The icon always follows the new state.
					switch($SWITCH_TABLE$com$jk$global$Constants$Repeat()[CurrentRepeat.ordinal()])
					{
					case 2:
						CurrentRepeat = Constants.Repeat.ALL;
						iv_Repeat.setImageResource(R.drawable.st_repeat_all);
						send_data[1] = 0x69;
						break;
					case 3:
						CurrentRepeat = Constants.Repeat.OFF;
						iv_Repeat.setImageResource(R.drawable.st_repeat_off);
						send_data[1] = 0x6a;	
						break;					
					default:
						CurrentRepeat = Constants.Repeat.ONE;
						iv_Repeat.setImageResource(R.drawable.st_repeat_one);
						send_data[1] = 0x68;
						break;						
					}
					// Called after CurrentRepeat and the icon have been updated.
					sendBC2MPSERV();
					break;
				}
				
				// Index 0 is 2 for repeat here, against 3 for shuffle in the same branch of action
				// 3.
				msg_ar_int[0] = 2;
				switch($SWITCH_TABLE$com$jk$global$Constants$Repeat()[CurrentRepeat.ordinal()])
				{
				case 2:
					msg_ar_int[1] = 3;
					send_data[1] = 0x69;
					break;
				case 3:
					msg_ar_int[1] = 1;
					send_data[1] = 0x6a;		
					break;
				default:
					msg_ar_int[1] = 2;
					send_data[1] = 0x68;	
					break;
				}
				BroadcastMSG(4999774, msg_ar_int, true);
				break;
			case 29:
				switch($SWITCH_TABLE$com$jk$global$Constants$Repeat()[CurrentRepeat.ordinal()])
				{
				case 2:
					msg_ar_int[0] = 2;
					send_data[1] = 0x6d;
					break;
				case 4:
					msg_ar_int[0] = 0;
					send_data[1] = 0x6a;
					break;
				default:
					msg_ar_int[0] = 1;
					send_data[1] = 0x68;
					break;
				}
				BroadcastMSG(8458679, msg_ar_int, true);
				break;
			case 30:
				switch($SWITCH_TABLE$com$jk$global$Constants$Repeat()[CurrentRepeat.ordinal()])
				{
				case 2:
					msg_ar_int[0] = 0;
					send_data[1] = 0x6a;
					break;
				default:
					msg_ar_int[0] = 1;
					send_data[1] = 0x68;
					break;
				}
				BroadcastMSG(8458679, msg_ar_int, true);
				break;
			case 31:
				switch($SWITCH_TABLE$com$jk$global$Constants$Repeat()[CurrentRepeat.ordinal()])
				{
				case 2:
					msg_ar_int[0] = 2;
					send_data[1] = 0x6d;
					break;
				case 4:
					msg_ar_int[0] = 0;
					send_data[1] = 0x6a;
					break;
				default:
					msg_ar_int[0] = 1;
					send_data[1] = 0x68;
					break;
				}
				BroadcastMSG(12259767, msg_ar_int, true);
				break;
			case 42:
			case 43:
			case 44:
				switch($SWITCH_TABLE$com$jk$global$Constants$Repeat()[CurrentRepeat.ordinal()])
				{
				case 2:
					msg_ar_int[0] = 0;
					send_data[1] = 0x6a;
					break;
				default:
					msg_ar_int[0] = 1;
					send_data[1] = 0x68;
					break;
				}
				BroadcastMSG(5706167, msg_ar_int, true);
				break;
			case 49:
			case 51:
			case 53:
				switch($SWITCH_TABLE$com$jk$global$Constants$Repeat()[CurrentRepeat.ordinal()])
				{
				case 2:
					msg_ar_int[0] = 2;
					send_data[1] = 0x69;
					break;
				case 3:
					msg_ar_int[0] = 0;
					send_data[1] = 0x6a;
					break;					
				default:
					msg_ar_int[0] = 1;
					send_data[1] = 0x68;
					break;
				}
				BroadcastMSG(10293687, msg_ar_int, true);
			    break;
			default:
				break;
			}
			break;
		//5
		case 5:
			switch($SWITCH_TABLE$com$jk$global$Constants$SRC_TYPE()[CurrentSource.ordinal()])
			{
			// For action 5 the non-local sources only get a command with no arguments. Sources not
			// listed here fall to default and send nothing.
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
				BroadcastMSG(1446433, null, true);
				break;
			case 11:
			case 15:
			case 19:
			case 42:
			case 43:
			case 44:
				BroadcastMSG(5706146, null, true);
				break;
			case 12:
			case 16:
			case 20:
				BroadcastMSG(10228130, null, true);
				break;
			case 23:
			case 25:
			case 27:
			case 32:
				// The first else pairs with the SD card check and the second with the headset/A2DP
				// test. When local playback is active but no SD card is present, only a toast is
				// shown and nothing is broadcast.
				if(bHandsetEnabled && CurrentA2DP == Constants.A2DPStatus.ON)
					if(JK_AudioPlayerUtils.SDCardAvailable())
						showPlaylist();
					else
						Toast.makeText(_context, "SD Card not available", Toast.LENGTH_SHORT).show();
				else{
				msg_ar_int[0] = 32;
				BroadcastMSG(4999760, msg_ar_int, true);
				}
				break;
			case 29:
				BroadcastMSG(8458658, null, true);
				break;
			case 31:
				BroadcastMSG(12259746, null, true);
				break;
			case 49:
			case 51:
			case 53:
				BroadcastMSG(10293666, null, true);
				break;
			default:
				break;
			}
			break;
		//6
		case 6:
			switch($SWITCH_TABLE$com$jk$global$Constants$SRC_TYPE()[CurrentSource.ordinal()])
			{
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
				BroadcastMSG(1446434, null, true);
				break;
			case 11:
			case 15:
			case 19:
			case 42:
			case 43:
			case 44:
				BroadcastMSG(5706147, null, true);
				break;
			case 12:
			case 16:
			case 20:
				BroadcastMSG(10228131, null, true);
				break;
			case 23:
			case 25:
			case 27:
			case 32:
				// Same pairing as action 5: the inner else answers a missing SD card and the outer
				// else broadcasts for non-local playback.
				if(bHandsetEnabled && CurrentA2DP == Constants.A2DPStatus.ON)
					if(JK_AudioPlayerUtils.SDCardAvailable())
						showCurrentPlaylist();
					else
						Toast.makeText(_context, "SD Card not available", Toast.LENGTH_SHORT).show();
				else{
				msg_ar_int[0] = 33;
				BroadcastMSG(4999760, msg_ar_int, true);
				}
				break;
			case 29:
				BroadcastMSG(8458659, null, true);
				break;
			case 31:
				BroadcastMSG(12259747, null, true);
				break;
			case 49:
			case 51:
			case 53:
				BroadcastMSG(10293667, null, true);
				break;
			default:
				break;
			}
			break;
		//7
		case 7:
			switch($SWITCH_TABLE$com$jk$global$Constants$SRC_TYPE()[CurrentSource.ordinal()])
			{
			// Both groups send the same command.
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
				BroadcastMSG(1446422, null, true);
				break;
			case 7:
			case 8:
				BroadcastMSG(1446422, null, true);
				break;
			case 11:
			case 15:
			case 19:
			case 42:
			case 43:
			case 44:
				// The seek bar is cleared before the skip command is broadcast.
				clearSeekbar();
				BroadcastMSG(5706129, null, true);
				break;
			case 12:
			case 13:
			case 16:
			case 17:
			case 20:
			case 21:
				BroadcastMSG(10228113, null, true);
				break;
			case 23:
			case 25:
			case 27:
			case 32:
				// Local playback steps back itself, and the break skips the broadcast to the head
				// unit.
				if(bHandsetEnabled && CurrentA2DP == Constants.A2DPStatus.ON)
				{
					previousAudio();
					break;
				}
				msg_ar_int[0] = 17;
			    BroadcastMSG(4999760, msg_ar_int, true);
				break;
			case 29:
			case 30:
				BroadcastMSG(8458641, null, true);
				break;
			case 31:
				BroadcastMSG(12259729, null, true);
				break;
			case 48:
			case 49:
			case 50:
			case 51:
			case 52:
			case 53:
			case 54:
			case 55:
			case 56:
			case 57:
			case 58:
			case 59:
				BroadcastMSG(10293649, null, true);
				break;
			default:
				break;
			}
			break;
		//8
		case 8:
			switch($SWITCH_TABLE$com$jk$global$Constants$SRC_TYPE()[CurrentSource.ordinal()])
			{
			// Both groups send the same command.
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
				BroadcastMSG(1446421, null, true);
				break;
			case 7:
			case 8:
				BroadcastMSG(1446421, null, true);
				break;
			case 11:
			case 15:
			case 19:
			case 42:
			case 43:
			case 44:
				// The seek bar is cleared before the skip command is broadcast.
				clearSeekbar();
				BroadcastMSG(5706128, null, true);
				break;
			case 12:
			case 13:
			case 16:
			case 17:
			case 20:
			case 21:
				BroadcastMSG(10228112, null, true);
				break;
			case 23:
			case 25:
			case 27:
			case 32:
				// Local playback advances itself, and the break skips the broadcast.
				if(bHandsetEnabled && CurrentA2DP == Constants.A2DPStatus.ON)
				{
					nextAudio();
					break;
				}
				msg_ar_int[0] = 16;
			    BroadcastMSG(4999760, msg_ar_int, true);
				break;
			case 29:
			case 30:
				BroadcastMSG(8458640, null, true);
				break;
			case 31:
				BroadcastMSG(12259728, null, true);
				break;
			case 48:
			case 49:
			case 50:
			case 51:
			case 52:
			case 53:
			case 54:
			case 55:
			case 56:
			case 57:
			case 58:
			case 59:
				BroadcastMSG(10293648, null, true);
				break;
			default:
				break;
			}
			break;
		//9
		case 9:
			switch($SWITCH_TABLE$com$jk$global$Constants$SRC_TYPE()[CurrentSource.ordinal()])
			{
			// Action 9 toggles mute for these sources and play/pause for the media sources below.
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 33:
			case 34:
			case 35:
			case 36:
			case 37:
			case 38:
			case 39:
			case 40:
			case 45:
			case 46:
			case 47:
				send_data[1]= 0x64;
				// A mute_status that is neither MUTEON nor MUTEOFF, including null, sends no
				// broadcast. send_data[1] is still set to 0x64.
				if (mute_status == Constants.Mute.MUTEON) {
					msg_ar_int[0] = 0;
					BroadcastMSG(5247235, msg_ar_int, true);
				} else if (mute_status == Constants.Mute.MUTEOFF) {
					msg_ar_int[0] = 1;
					BroadcastMSG(5247235, msg_ar_int, true);
				}
				break;
			case 11:
			case 15:
			case 42:
			case 43:
				// Any status other than PLAY, including null, takes the play path.
				if(playing_status == Constants.Playing.PLAY){
					BroadcastMSG(5706114, null, true);
					send_data[1] = 0x66;
				}
				else{
					msg_ar_int[0] = 1;
					BroadcastMSG(5706112, msg_ar_int, true);
					send_data[1] = 0x65;
				}
				break;
			case 12:
			case 13:
			case 16:
			case 17:
				if(playing_status == Constants.Playing.PLAY){
					BroadcastMSG(10228098, null, true);
					send_data[1] = 0x66;
				}
				else{
					msg_ar_int[0] = 1;
					BroadcastMSG(10228096, msg_ar_int, true);
					send_data[1] = 0x65;
				}
				break;
			case 19:
			case 44:
				if(playing_status == Constants.Playing.PLAY){
					BroadcastMSG(5706114, null, true);
					send_data[1] = 0x66;
				}
				else{
					msg_ar_int[0] = 2;
					BroadcastMSG(5706112, msg_ar_int, true);
					send_data[1] = 0x65;
				}
				break;
			case 20:
			case 21:
				if(playing_status == Constants.Playing.PLAY){
					BroadcastMSG(10228098, null, true);
					send_data[1] = 0x66;
				}
				else{
					msg_ar_int[0] = 2;
					BroadcastMSG(10228096, msg_ar_int, true);
					send_data[1] = 0x65;
				}
				break;
			case 23:
			case 25:
			case 27:
			case 32:
				if(bHandsetEnabled && CurrentA2DP == Constants.A2DPStatus.ON)
				{
					try {
						// mMusicService must be set by the time this runs. A RemoteException from
						// the service is caught and reported with the play code 0x65.
						if (mMusicService.isMusicPlaying()) {
							pauseAudio();
							send_data[1] = 0x66;
						} else {
							playAudio();
							send_data[1] = 0x65;
						}
					} catch (RemoteException e) {
						send_data[1] = 0x65;
						e.printStackTrace();
					}
					break;
				}
				// Unlike the other sources, all three play states are told apart here. UNKNOWN
				// sends index 0 as 0 with popup code 0x67. A null status matches none of them and
				// sends nothing.
				if(playing_status == Constants.Playing.PLAY){
					msg_ar_int[0] = 1;
					send_data[1] = 0x66;
					BroadcastMSG(4999760, msg_ar_int, true);
				}
				else if(playing_status == Constants.Playing.PAUSE)
				{
					msg_ar_int[0] = 0;
					send_data[1] = 0x65;
					BroadcastMSG(4999760, msg_ar_int, true);
				}
				else if(playing_status == Constants.Playing.UNKNOWN)
				{
					msg_ar_int[0] = 0;
					send_data[1] = 0x67;
					BroadcastMSG(4999760, msg_ar_int, true);
				}
				break;
			case 29:
			case 30:
				if(playing_status == Constants.Playing.PLAY){
					BroadcastMSG(8458626, null, true);
					send_data[1] = 0x66;
				}
				else{
					BroadcastMSG(8458624, null, true);
					send_data[1] = 0x65;
				}
			    break;
			case 31:
				if(playing_status == Constants.Playing.PLAY){
					BroadcastMSG(12259714, null, true);
					send_data[1] = 0x66;
				}
				else{	
					BroadcastMSG(12259712, null, true);
					send_data[1] = 0x65;
				}
				break;
			case 48:
			case 50:
			case 54:
			case 56:
				// These sources always send the same command with index 0 set to 1 and popup code
				// 0x67, whatever the current play state.
				msg_ar_int[0] = 1;
				BroadcastMSG(10293632, msg_ar_int, true);
				send_data[1] = 0x67;
				break;
			case 49:
			case 51:
			case 55:
			case 57:
				if(playing_status == Constants.Playing.PLAY){
					BroadcastMSG(10293634, null, true);
					send_data[1] = 0x66;
				}
				else{
					msg_ar_int[0] = 1;
					BroadcastMSG(10293632, msg_ar_int, true);
					send_data[1] = 0x65;
				}
				break;
			case 52:
			case 58:
				// Same as the group above but with index 0 set to 2.
				msg_ar_int[0] = 2;
				BroadcastMSG(10293632, msg_ar_int, true);
				send_data[1] = 0x67;
				break;
			case 53:
			case 59:
				if(playing_status == Constants.Playing.PLAY){
					BroadcastMSG(10293634, null, true);
					send_data[1] = 0x66;
				}
				else{
					msg_ar_int[0] = 2;
					BroadcastMSG(10293632, msg_ar_int, true);
					send_data[1] = 0x65;
				}
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
		// By this point any command for the gesture has already been sent. The "No Function" check
		// below only informs the user and does not undo a broadcast.
		send_data[0] = action;
		Intent myintent = new Intent(this, PopWindowActivity.class); 
		// The notice check below reads tv_soucename only when no earlier term matches, so the view
		// must be set by then. It also matches on the exact texts "NO DISC" and "NO USB".
		myintent.putExtra("action", send_data);
		// Gestures that have no function for the current source
		if((CurrentSource == Constants.SRC_TYPE.SRC_FrontUSB_iPodAppMode || CurrentSource == Constants.SRC_TYPE.SRC_BackUSB1_iPodAppMode || CurrentSource == Constants.SRC_TYPE.SRC_BackUSB2_iPodAppMode)
				&& (action == 9 || action == 8 || action == 7 || action == 5 || action == 6 || action == 3 || action == 4)
	    ||
	   (CurrentSource == Constants.SRC_TYPE.SRC_FrontUSB_iPodMode || CurrentSource == Constants.SRC_TYPE.SRC_BackUSB1_iPodMode || CurrentSource == Constants.SRC_TYPE.SRC_BackUSB2_iPodMode)
				&& (action == 5 || action == 6 || action == 3 || action == 4)
		||
	   (CurrentSource == Constants.SRC_TYPE.SRC_FrontUSB_iPodHeadUnit || CurrentSource == Constants.SRC_TYPE.SRC_BackUSB1_iPodHeadUnit || CurrentSource == Constants.SRC_TYPE.SRC_BackUSB2_iPodHeadUnit)
				&& (action == 5 || action == 6)
      ||
	   (CurrentSource == Constants.SRC_TYPE.SRC_FrontUSB_ANDROID_BROWSING || CurrentSource == Constants.SRC_TYPE.SRC_BackUSB1_ANDROID_BROWSING || CurrentSource == Constants.SRC_TYPE.SRC_BackUSB2_ANDROID_BROWSING)
				&& (action == 5 || action == 6 )
	  ||
	  (CurrentSource == Constants.SRC_TYPE.SRC_CDDATA)
				&& (action == 5 || action == 6 )
	  ||
	   (CurrentSource == Constants.SRC_TYPE.SRC_CDAUDIO || CurrentSource == Constants.SRC_TYPE.SRC_CDDATA)
				&& (action == 5 || action == 6 || action == 7 || action == 8||action == 9) && bMediaReading==true
	  ||
	   (CurrentSource == Constants.SRC_TYPE.SRC_TunerAM) && (action == 3)
	  ||
	   (CurrentSource == Constants.SRC_TYPE.SRC_TunerAM) && (action == 4)
	  ||
	   (CurrentSource == Constants.SRC_TYPE.SRC_TunerFM) && (action == 3)
	  ||
	   (CurrentSource == Constants.SRC_TYPE.SRC_TunerFM) && (action == 4)
	  ||
	   (CurrentSource == Constants.SRC_TYPE.SRC_TunerHDAM) && (action == 3)
	  ||
	   (CurrentSource == Constants.SRC_TYPE.SRC_TunerHDAM) && (action == 4)
	  ||
	   (CurrentSource == Constants.SRC_TYPE.SRC_TunerHDFM) && (action == 3)
	  ||
	   (CurrentSource == Constants.SRC_TYPE.SRC_TunerHDFM) && (action == 4)
	  ||
	   (CurrentSource == Constants.SRC_TYPE.SRC_TunerDAB) && (action == 3)
	  ||
	   (CurrentSource == Constants.SRC_TYPE.SRC_TunerDAB) && (action == 4)
	  ||
	   (CurrentSource == Constants.SRC_TYPE.SRC_TunerSW1) && (action == 3)
	  ||
	   (CurrentSource == Constants.SRC_TYPE.SRC_TunerSW1) && (action == 4)
	  ||
	   (CurrentSource == Constants.SRC_TYPE.SRC_TunerSW2) && (action == 3)
	  ||
	   (CurrentSource == Constants.SRC_TYPE.SRC_TunerSW2) && (action == 4)
	  ||
	   (CurrentSource == Constants.SRC_TYPE.SRC_TunerFMLO) && (action == 3)
	  ||
	   (CurrentSource == Constants.SRC_TYPE.SRC_TunerFMLO) && (action == 4)
	  ||
	   (CurrentSource == Constants.SRC_TYPE.SRC_AuxIn) && (action == 3)
	  ||
	   (CurrentSource == Constants.SRC_TYPE.SRC_AuxIn) && (action == 4)
	  ||
	   (CurrentSource == Constants.SRC_TYPE.SRC_AuxIn) && (action == 5)
	  ||
	   (CurrentSource == Constants.SRC_TYPE.SRC_AuxIn) && (action == 6)
	  ||
	   (CurrentSource == Constants.SRC_TYPE.SRC_AuxIn) && (action == 7)
	  ||
	   (CurrentSource == Constants.SRC_TYPE.SRC_AuxIn) && (action == 8)
	  ||
	   (CurrentSource == Constants.SRC_TYPE.SRC_FrontUSB_ANDROID_AUDIO_ONLY) && (action == 5)
	  ||
	   (CurrentSource == Constants.SRC_TYPE.SRC_FrontUSB_ANDROID_AUDIO_ONLY) && (action == 6)
	  ||
	   (CurrentSource == Constants.SRC_TYPE.SRC_FrontUSB_ANDROID_AUDIO_ONLY) && (action == 3)
	  ||
	   (CurrentSource == Constants.SRC_TYPE.SRC_FrontUSB_ANDROID_AUDIO_ONLY) && (action == 4)
	  ||
	   (CurrentSource == Constants.SRC_TYPE.SRC_BackUSB1_ANDROID_AUDIO_ONLY) && (action == 5)
	  ||
	   (CurrentSource == Constants.SRC_TYPE.SRC_BackUSB1_ANDROID_AUDIO_ONLY) && (action == 6)
	  ||
	   (CurrentSource == Constants.SRC_TYPE.SRC_BackUSB1_ANDROID_AUDIO_ONLY) && (action == 3)
	  ||
	   (CurrentSource == Constants.SRC_TYPE.SRC_BackUSB1_ANDROID_AUDIO_ONLY) && (action == 4)
		||
	   (CurrentSource == Constants.SRC_TYPE.SRC_BackUSB2_ANDROID_AUDIO_ONLY) && (action == 5)
	  ||
	   (CurrentSource == Constants.SRC_TYPE.SRC_BackUSB2_ANDROID_AUDIO_ONLY) && (action == 6)
	  ||
	   (CurrentSource == Constants.SRC_TYPE.SRC_BackUSB2_ANDROID_AUDIO_ONLY) && (action == 3)
	  ||
	   (CurrentSource == Constants.SRC_TYPE.SRC_BackUSB2_ANDROID_AUDIO_ONLY) && (action == 4)
	||
	   (CurrentSource == Constants.SRC_TYPE.SRC_FrontUSB_ANDROID_AUDIO_ONLY_Y2015) && (action == 5)
	  ||
	   (CurrentSource == Constants.SRC_TYPE.SRC_FrontUSB_ANDROID_AUDIO_ONLY_Y2015) && (action == 6)
	  ||
	   (CurrentSource == Constants.SRC_TYPE.SRC_FrontUSB_ANDROID_AUDIO_ONLY_Y2015) && (action == 3)
	  ||
	   (CurrentSource == Constants.SRC_TYPE.SRC_FrontUSB_ANDROID_AUDIO_ONLY_Y2015) && (action == 4)
	  ||
	   (CurrentSource == Constants.SRC_TYPE.SRC_BackUSB1_ANDROID_AUDIO_ONLY_Y2015) && (action == 5)
	  ||
	   (CurrentSource == Constants.SRC_TYPE.SRC_BackUSB1_ANDROID_AUDIO_ONLY_Y2015) && (action == 6)
	  ||
	   (CurrentSource == Constants.SRC_TYPE.SRC_BackUSB1_ANDROID_AUDIO_ONLY_Y2015) && (action == 3)
	  ||
	   (CurrentSource == Constants.SRC_TYPE.SRC_BackUSB1_ANDROID_AUDIO_ONLY_Y2015) && (action == 4)
		||
	   (CurrentSource == Constants.SRC_TYPE.SRC_BackUSB2_ANDROID_AUDIO_ONLY_Y2015) && (action == 5)
	  ||
	   (CurrentSource == Constants.SRC_TYPE.SRC_BackUSB2_ANDROID_AUDIO_ONLY_Y2015) && (action == 6)
	  ||
	   (CurrentSource == Constants.SRC_TYPE.SRC_BackUSB2_ANDROID_AUDIO_ONLY_Y2015) && (action == 3)
	  ||
	   (CurrentSource == Constants.SRC_TYPE.SRC_BackUSB2_ANDROID_AUDIO_ONLY_Y2015) && (action == 4)
	||
	   (CurrentSource == Constants.SRC_TYPE.SRC_FrontUSB_ANDROID_BROWSING_Y2015) && (action == 5)
	  ||
	   (CurrentSource == Constants.SRC_TYPE.SRC_FrontUSB_ANDROID_BROWSING_Y2015) && (action == 6)
	  ||
	   (CurrentSource == Constants.SRC_TYPE.SRC_FrontUSB_ANDROID_BROWSING_Y2015) && (action == 3)
	  ||
	   (CurrentSource == Constants.SRC_TYPE.SRC_FrontUSB_ANDROID_BROWSING_Y2015) && (action == 4)
	  ||
	   (CurrentSource == Constants.SRC_TYPE.SRC_BackUSB1_ANDROID_BROWSING_Y2015) && (action == 5)
	  ||
	   (CurrentSource == Constants.SRC_TYPE.SRC_BackUSB1_ANDROID_BROWSING_Y2015) && (action == 6)
	  ||
	   (CurrentSource == Constants.SRC_TYPE.SRC_BackUSB1_ANDROID_BROWSING_Y2015) && (action == 3)
	  ||
	   (CurrentSource == Constants.SRC_TYPE.SRC_BackUSB1_ANDROID_BROWSING_Y2015) && (action == 4)
		||
	   (CurrentSource == Constants.SRC_TYPE.SRC_BackUSB2_ANDROID_BROWSING_Y2015) && (action == 5)
	  ||
	   (CurrentSource == Constants.SRC_TYPE.SRC_BackUSB2_ANDROID_BROWSING_Y2015) && (action == 6)
	  ||
	   (CurrentSource == Constants.SRC_TYPE.SRC_BackUSB2_ANDROID_BROWSING_Y2015) && (action == 3)
	  ||
	   (CurrentSource == Constants.SRC_TYPE.SRC_BackUSB2_ANDROID_BROWSING_Y2015) && (action == 4)
	  ||
	   ((CurrentSource == Constants.SRC_TYPE.SRC_FrontUSB_BT_Pandora ||CurrentSource == Constants.SRC_TYPE.SRC_BackUSB1_BT_Pandora || CurrentSource == Constants.SRC_TYPE.SRC_BackUSB2_BT_Pandora || CurrentSource == Constants.SRC_TYPE.SRC_SXM || CurrentSource == Constants.SRC_TYPE.SRC_PANDORA || CurrentSource == Constants.SRC_TYPE.SRC_IHEARTRADIO || CurrentSource == Constants.SRC_TYPE.SRC_UNKNOWN) && (action == 4 || action == 3 || action == 5 || action == 6 || action == 7|| action == 8 ))
				||
	   ((tv_soucename.getText().equals("NO DISC") || tv_soucename.getText().equals("NO USB")) && (action == 5 || action == 6 || action == 3 || action == 4 || action == 9 || action == 8 || action == 7 || action == 1))
		) 
			Toast.makeText(_context, "No Function", Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Timer task that reopens gesture input once the debounce window ends. It runs on the Timer's
	 * own thread, not the UI thread.
	 */
	class TouchDown extends TimerTask {
		@Override
		public void run() {
			TouchEnable = true;
			// Calling cancel from inside the task makes this run the timer's last task, so its
			// thread can end once run returns.
			touchTimer.cancel();
			touchTimer.purge();
		}
	}
	
	/**
	 * Used only on the local-playback path of action 9. It must be assigned before such a gesture
	 * arrives.
	 */
	public IMusicService mMusicService;
}
