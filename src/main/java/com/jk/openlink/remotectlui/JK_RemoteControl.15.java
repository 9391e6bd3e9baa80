package com.jk.openlink.remotectlui;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;
import com.jk.audioPlayer.JK_AudioPlayerUtils;
import com.jk.global.Constants;
import com.jk.musicplayer.IMusicService;

public class JK_RemoteControl extends Activity {
    /**
     * The nested switches in VOICE_ACTION index this table by CurrentSource.ordinal(), so their
     * case labels are table values, not SRC_TYPE ordinals.
     */
    private static int[] $SWITCH_TABLE$com$jk$global$Constants$SRC_TYPE;

    /**
     * Shared payload buffers that every send overwrites in place: slots 0 and 1 of msg_ar_byte,
     * slot 0 of msg_ar_int. Both must exist with at least that length before VOICE_ACTION runs.
     */
    byte[] msg_ar_byte;
    int[] msg_ar_int;

    Context _context = this;
    private Handler uiHandler;
    private MarqueeViewSingle marquee;
    int iScrolling = 1;
    private ImageView iv_ViewerSongTitle;
    private ImageView iv_ViewerArtist;
    private ImageView iv_ViewerAlbumn;

    /**
     * Starts as CD audio. Codes 80, 81, 256 and 257 act on this value.
     */
    private Constants.SRC_TYPE CurrentSource = Constants.SRC_TYPE.SRC_CDAUDIO;
    
    private int Voice_action;
    /**
     * Every source-selection loop reads all 50 slots, so each slot must hold an object before a
     * selection code arrives. New array elements start null.
     */
    private int TotalAvailableSourceList = 50;
    private AvailableSourceListClass AvailableSourceList[] = new AvailableSourceListClass[TotalAvailableSourceList];

    
    
    /**
     * Turns a numeric voice code into one outgoing message. Codes 1-9 select a source, 32-35 go to
     * repeat, 48-50 to shuffle, 64-69 to preset, 80/81 and 256/257 depend on CurrentSource, and
     * 128 posts message 8 to uiHandler. Unknown codes do nothing except clear Voice_action.
     */
    private void VOICE_ACTION(int voice_action) {
        // temp_action becomes action[0]. It stays 0 when nothing matched, which skips the action
        // block at the end. action[1] carries a detail code for the repeat, shuffle and preset
        // cases.
        int temp_action = 0;
        int[] action = new int[2];
        switch(voice_action){
        case 1:
			// The break leaves the scan at the first enabled match, so earlier slots win and at
			// most one message is sent. If no slot is enabled, nothing is sent and temp_action
			// stays 0.
			for(int i = 0; i < TotalAvailableSourceList; i++){
				if (AvailableSourceList[i].src_cat == Constants.SRC_CAT.CAT_CD)
				{
					if (AvailableSourceList[i].src_type == Constants.SRC_TYPE.SRC_CDAUDIO)
					{
						if (AvailableSourceList[i].src_status == Constants.SRC_STATUS.ENABLE)
						{
							// Byte 0 picks the group and byte 1 the sub-type. For example, CD
							// audio sends {1, 0x21} and CD data sends {1, 0x22}, both with id
							// 5247233.
							msg_ar_byte[0] = 1;
							msg_ar_byte[1] = 0x21;
							temp_action = 2;
							BroadcastMSG(5247233, msg_ar_byte,100);
							break;
						}
					}
					else if (AvailableSourceList[i].src_type == Constants.SRC_TYPE.SRC_CDDATA)
					{
						if (AvailableSourceList[i].src_status == Constants.SRC_STATUS.ENABLE)
						{
							msg_ar_byte[0] = 1;
							msg_ar_byte[1] = 0x22;
							temp_action = 2;
							BroadcastMSG(5247233, msg_ar_byte,100);
							break;
						}		
					}
				}
			}
			break;
			
        // Mass storage and special types share sub-byte 0x10 and differ only in the port byte: 4
        // front, 5 back 1, 6 back 2.
        case 2:
			for(int i = 0; i < TotalAvailableSourceList; i++){
				if (AvailableSourceList[i].src_cat == Constants.SRC_CAT.CAT_FrontUSB)
				{
					if((AvailableSourceList[i].src_type == Constants.SRC_TYPE.SRC_FrontUSB_MassStorage) ||
						(AvailableSourceList[i].src_type == Constants.SRC_TYPE.SRC_FrontUSB_SPECIAL))		
					{
						if (AvailableSourceList[i].src_status == Constants.SRC_STATUS.ENABLE)
						{
							msg_ar_byte[0] = 4;
							msg_ar_byte[1] = 0x10;
							temp_action = 2;
							BroadcastMSG(5247233, msg_ar_byte,100);
							break;
						}
					}
				}
				else if (AvailableSourceList[i].src_cat == Constants.SRC_CAT.CAT_BackUSB1)
				{
					if((AvailableSourceList[i].src_type == Constants.SRC_TYPE.SRC_BackUSB1_MassStorage) ||
						(AvailableSourceList[i].src_type == Constants.SRC_TYPE.SRC_BackUSB1_SPECIAL))		
					{
						if (AvailableSourceList[i].src_status == Constants.SRC_STATUS.ENABLE)
						{
							msg_ar_byte[0] = 5;
							msg_ar_byte[1] = 0x10;
							temp_action = 2;
							BroadcastMSG(5247233, msg_ar_byte,100);
							break;
						}	
					}
				}
				else if (AvailableSourceList[i].src_cat == Constants.SRC_CAT.CAT_BackUSB2)
				{
					if(AvailableSourceList[i].src_type == Constants.SRC_TYPE.SRC_BackUSB2_MassStorage ||
						AvailableSourceList[i].src_type == Constants.SRC_TYPE.SRC_BackUSB2_SPECIAL)	
					{
						if (AvailableSourceList[i].src_status == Constants.SRC_STATUS.ENABLE)
						{
							msg_ar_byte[0] = 6;
							msg_ar_byte[1] = 0x10;
							temp_action = 2;
							BroadcastMSG(5247233, msg_ar_byte,100);
							break;
						}		
					}
				}
			}
        	break;

        // AM sends {3, 0x01} and HD AM sends {3, 0x03}. Whichever enabled entry comes first in the
        // list is used.
        case 3:
			for(int i = 0; i < TotalAvailableSourceList; i++){
				if (AvailableSourceList[i].src_cat == Constants.SRC_CAT.CAT_Tuner)
				{
					if (AvailableSourceList[i].src_type == Constants.SRC_TYPE.SRC_TunerAM)
					{
						if (AvailableSourceList[i].src_status == Constants.SRC_STATUS.ENABLE)
						{
							msg_ar_byte[0] = 3;
							msg_ar_byte[1] = 0x01;
							temp_action = 2;
							BroadcastMSG(5247233, msg_ar_byte,100);
							break;
						}
					}
					else if (AvailableSourceList[i].src_type == Constants.SRC_TYPE.SRC_TunerHDAM)
					{
						if (AvailableSourceList[i].src_status == Constants.SRC_STATUS.ENABLE)
						{
							msg_ar_byte[0] = 3;
							msg_ar_byte[1] = 0x03;
							temp_action = 2;
							BroadcastMSG(5247233, msg_ar_byte,100);
							break;
						}		
					}
				}
			}
			break;

       // FM sends {3, 0x02} and HD FM sends {3, 0x04}, again first enabled entry wins.
       case 4:
			for(int i = 0; i < TotalAvailableSourceList; i++){
				if (AvailableSourceList[i].src_cat == Constants.SRC_CAT.CAT_Tuner)
				{
					if (AvailableSourceList[i].src_type == Constants.SRC_TYPE.SRC_TunerFM)
					{
						if (AvailableSourceList[i].src_status == Constants.SRC_STATUS.ENABLE)
						{
							msg_ar_byte[0] = 3;
							msg_ar_byte[1] = 0x02;
							temp_action = 2;
							BroadcastMSG(5247233, msg_ar_byte,100);
							break;
						}
					}
					else if (AvailableSourceList[i].src_type == Constants.SRC_TYPE.SRC_TunerHDFM)
					{
						if (AvailableSourceList[i].src_status == Constants.SRC_STATUS.ENABLE)
						{
							msg_ar_byte[0] = 3;
							msg_ar_byte[1] = 0x04;
							temp_action = 2;
							BroadcastMSG(5247233, msg_ar_byte,100);
							break;
						}		
					}
				}
			}
			break;	
       case 5:
			for(int i = 0; i < TotalAvailableSourceList; i++){
				if (AvailableSourceList[i].src_cat == Constants.SRC_CAT.CAT_SD &&
					AvailableSourceList[i].src_type == Constants.SRC_TYPE.SRC_SD)
				{
					if (AvailableSourceList[i].src_status == Constants.SRC_STATUS.ENABLE)
					{
						msg_ar_byte[0] = 7;
						msg_ar_byte[1] = 0x00;
						temp_action = 2;
						BroadcastMSG(5247233, msg_ar_byte,100);
						break;
					}
				}
			}
			break;	
       // A2DP over any USB port uses sub-byte 0x14 with port byte 4, 5 or 6. The separate BT
       // category sends {8, 0x00}.
       case 6:
			for(int i = 0; i < TotalAvailableSourceList; i++){
				if (AvailableSourceList[i].src_cat == Constants.SRC_CAT.CAT_FrontUSB)
				{
					if (AvailableSourceList[i].src_type == Constants.SRC_TYPE.SRC_FrontUSB_BT_A2DP)
					{
						if (AvailableSourceList[i].src_status == Constants.SRC_STATUS.ENABLE)
						{
							msg_ar_byte[0] = 4;
							msg_ar_byte[1] = 0x14;
							temp_action = 2;
							BroadcastMSG(5247233, msg_ar_byte,100);
							break;
						}
					}
					
				}
				else if (AvailableSourceList[i].src_cat == Constants.SRC_CAT.CAT_BackUSB1)
				{
					if (AvailableSourceList[i].src_type == Constants.SRC_TYPE.SRC_BackUSB1_BT_A2DP)
					{
						if (AvailableSourceList[i].src_status == Constants.SRC_STATUS.ENABLE)
						{
							msg_ar_byte[0] = 5;
							msg_ar_byte[1] = 0x14;
							temp_action = 2;
							BroadcastMSG(5247233, msg_ar_byte,100);
							break;
						}	
						
					}
					
				}
				else if (AvailableSourceList[i].src_cat == Constants.SRC_CAT.CAT_BackUSB2)
				{
					if (AvailableSourceList[i].src_type == Constants.SRC_TYPE.SRC_BackUSB2_BT_A2DP)
					{
						if (AvailableSourceList[i].src_status == Constants.SRC_STATUS.ENABLE)
						{
							msg_ar_byte[0] = 6;
							msg_ar_byte[1] = 0x14;
							temp_action = 2;
							BroadcastMSG(5247233, msg_ar_byte,100);
							break;
						}	
					}
					
				}
				else if (AvailableSourceList[i].src_cat == Constants.SRC_CAT.CAT_BT)
				{
					if (AvailableSourceList[i].src_type == Constants.SRC_TYPE.SRC_BT)
					{
						if (AvailableSourceList[i].src_status == Constants.SRC_STATUS.ENABLE)
						{
							msg_ar_byte[0] = 8;
							msg_ar_byte[1] = 0x00;
							temp_action = 2;
							BroadcastMSG(5247233, msg_ar_byte,100);
							break;
						}
					}
				}
			}
			break;	

       case 7:
			for(int i = 0; i < TotalAvailableSourceList; i++){
				if (AvailableSourceList[i].src_cat == Constants.SRC_CAT.CAT_AuxIn &&
					AvailableSourceList[i].src_type == Constants.SRC_TYPE.SRC_AuxIn)
				{
					if (AvailableSourceList[i].src_status == Constants.SRC_STATUS.ENABLE)
					{
						msg_ar_byte[0] = 2;
						msg_ar_byte[1] = 0x00;
						temp_action = 2;
						BroadcastMSG(5247233, msg_ar_byte,100);
						break;
					}
				}
			}
			break;	

      // Codes 8 and 9 run the same search. The three iPod types map to 0x11, 0x12 and 0x13 on port
      // byte 4, 5 or 6.
      case 8:
      case 9:
			for(int i = 0; i < TotalAvailableSourceList; i++){
				if (AvailableSourceList[i].src_cat == Constants.SRC_CAT.CAT_FrontUSB)
				{
					if (AvailableSourceList[i].src_type == Constants.SRC_TYPE.SRC_FrontUSB_iPodHeadUnit)
					{
						if (AvailableSourceList[i].src_status == Constants.SRC_STATUS.ENABLE)
						{
							msg_ar_byte[0] = 4;
							msg_ar_byte[1] = 0x11;
							temp_action = 2;
							BroadcastMSG(5247233, msg_ar_byte,100);
							break;
						}
					}
					else if (AvailableSourceList[i].src_type == Constants.SRC_TYPE.SRC_FrontUSB_iPodMode)
					{
						if (AvailableSourceList[i].src_status == Constants.SRC_STATUS.ENABLE)
						{
							msg_ar_byte[0] = 4;
							msg_ar_byte[1] = 0x12;
							temp_action = 2;
							BroadcastMSG(5247233, msg_ar_byte,100);
							break;
						}				
					}	
					else if (AvailableSourceList[i].src_type == Constants.SRC_TYPE.SRC_FrontUSB_iPodAppMode)
					{
						if (AvailableSourceList[i].src_status == Constants.SRC_STATUS.ENABLE)
						{
							msg_ar_byte[0] = 4;
							msg_ar_byte[1] = 0x13;
							temp_action = 2;
							BroadcastMSG(5247233, msg_ar_byte,100);
							break;
						}				
					}	
				}	
				else if (AvailableSourceList[i].src_cat == Constants.SRC_CAT.CAT_BackUSB1)
				{
					if (AvailableSourceList[i].src_type == Constants.SRC_TYPE.SRC_BackUSB1_iPodHeadUnit)
					{
						
						if (AvailableSourceList[i].src_status == Constants.SRC_STATUS.ENABLE)
						{
							msg_ar_byte[0] = 5;
							msg_ar_byte[1] = 0x11;
							temp_action = 2;
							BroadcastMSG(5247233, msg_ar_byte,100);
							break;
						}
					}
					else if (AvailableSourceList[i].src_type == Constants.SRC_TYPE.SRC_BackUSB1_iPodMode)
					{
						if (AvailableSourceList[i].src_status == Constants.SRC_STATUS.ENABLE)
						{
							msg_ar_byte[0] = 5;
							msg_ar_byte[1] = 0x12;
							temp_action = 2;
							BroadcastMSG(5247233, msg_ar_byte,100);
							break;
						}				
					}	
					else if (AvailableSourceList[i].src_type == Constants.SRC_TYPE.SRC_BackUSB1_iPodAppMode)
					{
						if (AvailableSourceList[i].src_status == Constants.SRC_STATUS.ENABLE)
						{
							msg_ar_byte[0] = 5;
							msg_ar_byte[1] = 0x13;
							temp_action = 2;
							BroadcastMSG(5247233, msg_ar_byte,100);
							break;
						}				
					}	
				}	
				else if (AvailableSourceList[i].src_cat == Constants.SRC_CAT.CAT_BackUSB2)
				{
					if (AvailableSourceList[i].src_type == Constants.SRC_TYPE.SRC_BackUSB2_iPodHeadUnit)
					{
						if (AvailableSourceList[i].src_status == Constants.SRC_STATUS.ENABLE)
						{
							msg_ar_byte[0] = 6;
							msg_ar_byte[1] = 0x11;
							temp_action = 2;
							BroadcastMSG(5247233, msg_ar_byte,100);
							break;
						}	
					}
					else if (AvailableSourceList[i].src_type == Constants.SRC_TYPE.SRC_BackUSB2_iPodMode)
					{
						if (AvailableSourceList[i].src_status == Constants.SRC_STATUS.ENABLE)
						{
							msg_ar_byte[0] = 6;
							msg_ar_byte[1] = 0x12;
							temp_action = 2;
							BroadcastMSG(5247233, msg_ar_byte,100);
							break;
						}				
					}
					else if (AvailableSourceList[i].src_type == Constants.SRC_TYPE.SRC_BackUSB2_iPodAppMode)
					{
						if (AvailableSourceList[i].src_status == Constants.SRC_STATUS.ENABLE)
						{
							msg_ar_byte[0] = 6;
							msg_ar_byte[1] = 0x13;
							temp_action = 2;
							BroadcastMSG(5247233, msg_ar_byte,100);
							break;
						}				
					}	
				}
			}
		break;
        // Repeat codes set temp_action 4. The raw voice code, not action[1], is what
        // VOICE_RepeatCtrl receives.
        case 32:
        	temp_action = 4;
        	action[1] = 106;
            VOICE_RepeatCtrl(voice_action);
            break;
        case 33:
        	temp_action = 4;
        	action[1] = 104;
            VOICE_RepeatCtrl(voice_action);
            break;
        case 34:
        	temp_action = 4;
        	action[1] = 109;
            VOICE_RepeatCtrl(voice_action);
            break;
        case 35:
        	temp_action = 4;
        	action[1] = 105;
            VOICE_RepeatCtrl(voice_action);
            break;
        // Shuffle codes set temp_action 3 and pass the raw code to VOICE_ShuffleCtrl.
        case 48:
        	temp_action = 3;
        	action[1] = 108;
            VOICE_ShuffleCtrl(voice_action);
            break;
        case 49:
        	temp_action = 3;
            action[1] = 110;
            VOICE_ShuffleCtrl(voice_action);
            break;
        case 50:
        	temp_action = 3;
            action[1] = 107;
            VOICE_ShuffleCtrl(voice_action);
            break;

        // Preset codes 64 to 69 map in order to details 111 to 116 with temp_action 5.
        case 64:
        	temp_action = 5;
        	action[1] = 111;
        	VOICE_PresetCtrl(voice_action);
            break;
        case 65:
        	temp_action = 5;
        	action[1] = 112;
        	VOICE_PresetCtrl(voice_action);
            break;
        case 66:
        	temp_action = 5;
        	action[1] = 113;
        	VOICE_PresetCtrl(voice_action);
            break;
        case 67:
        	temp_action = 5;
        	action[1] = 114;
        	VOICE_PresetCtrl(voice_action);
            break;
        case 68:
        	temp_action = 5;
        	action[1] = 115;
        	VOICE_PresetCtrl(voice_action);
            break;
        case 69:
        	temp_action = 5;
        	action[1] = 116;
        	VOICE_PresetCtrl(voice_action);
            break;

        // Source-dependent cases below are indexed through the SRC_TYPE switch table
        case 80:
            // Only table values 5 to 8 react; any other current source leaves temp_action 0.
            switch($SWITCH_TABLE$com$jk$global$Constants$SRC_TYPE()[CurrentSource.ordinal()])
            {
                case 5:
                case 6:
                case 7:
                case 8:
                    temp_action = 8;
                    BroadcastMSG(1446421,null,true);
                    break;

                default:
                    break;
            }
            break;

        case 81:
        	  switch($SWITCH_TABLE$com$jk$global$Constants$SRC_TYPE()[CurrentSource.ordinal()])
              {
                  case 5:
                  case 6:
                  case 7:
                  case 8:
                	  temp_action = 7;
                      BroadcastMSG(1446422,null,true);
                      break;

                  default:
                      break;
              }
            break;

        // Leaves temp_action at 0, so no action array is filled for this code.
        case 128:
            uiHandler.sendEmptyMessage(8);
            break;

        // Each group of table values has its own message id. The 257 case uses the same groups
        // with each id plus one and temp_action 7 instead of 8, e.g. 5706128 becomes 5706129.
        case 256:
            switch($SWITCH_TABLE$com$jk$global$Constants$SRC_TYPE()[CurrentSource.ordinal()])
            {
                case 11:
                case 15:
                case 19:
                case 42:
                case 43:
                case 44:
                    temp_action = 8;
                    BroadcastMSG(5706128,null,true);
                    break;
                case 12:
                case 13:
                case 16:
                case 17:
                case 20:
                case 21:
                    temp_action = 8;
                    BroadcastMSG(10228112,null,true);
                    break;
                case 23:
                case 25:
                case 27:
                case 32:
                    temp_action = 8;
                    // A missing preference reads as true, so the handler gets message 0 and
                    // nothing is broadcast. Only an explicit false sends int payload 16 with id
                    // 4999760.
                    if (PreferenceManager.getDefaultSharedPreferences(_context)
                            .getBoolean("Preference_DefaultHeadset", true))
                    {
                        uiHandler.sendEmptyMessage(0);
                        // This break leaves the inner switch and skips the broadcast below.
                        break;
                    }
                    msg_ar_int[0] = 16;
                    BroadcastMSG(4999760, msg_ar_int, true);
                    break;
                case 29:
                case 30:
                    temp_action = 8;
                    BroadcastMSG(8458640,null,true);
                    break;
                case 31:
                    temp_action = 8;
                    BroadcastMSG(12259728,null,true);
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
                    temp_action = 8;
                    BroadcastMSG(10293648,null,true);
                    break;
                default:
                    break;
            }
            break;

        case 257:
            switch($SWITCH_TABLE$com$jk$global$Constants$SRC_TYPE()[CurrentSource.ordinal()])
            {
                case 11:
                case 15:
                case 19:
                case 42:
                case 43:
                case 44:
                    temp_action = 7;
                    BroadcastMSG(5706129,null,true);
                    break;
                case 12:
                case 13:
                case 16:
                case 17:
                case 20:
                case 21:
                    temp_action = 7;
                    BroadcastMSG(10228113,null,true);
                    break;
                case 23:
                case 25:
                case 27:
                case 32:
                    temp_action = 7;
                    // Same rule as the 256 branch, but with handler message 1 and payload 17.
                    if (PreferenceManager.getDefaultSharedPreferences(_context)
                            .getBoolean("Preference_DefaultHeadset", true))
                    {
                        uiHandler.sendEmptyMessage(1);
                        break;
                    }
                    msg_ar_int[0] = 17;
                    BroadcastMSG(4999760, msg_ar_int, true);
                    break;
                case 29:
                case 30:
                    temp_action = 7;
                    BroadcastMSG(8458641,null,true);
                    break;
                case 31:
                    temp_action = 7;
                    BroadcastMSG(12259729,null,true);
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
                    temp_action = 7;
                    BroadcastMSG(10293649,null,true);
                    break;
                default:
                    break;
            }
            break;

        default:
            break;
        }

        // The popup intent is built but not started
        if (temp_action != 0)
        {
            // action[0] is written only here, after the switch has chosen temp_action.
            action[0] = temp_action;
            new Intent(this, PopWindowActivity.class).putExtra("action", action);
        }
        // Cleared on every call, including unknown codes.
        Voice_action = 0;
    }

		/**
		 * These helpers send a bare broadcast with no extras; the action string alone carries the
		 * command.
		 */
		private void stopAudio()
		{
			 Intent intent = new Intent();
			  
			 intent.setAction("com.jk.MusicService.action.STOP");
			  
			 this.sendBroadcast(intent);
			 
		}

		private void resumeAudio()
		{
			 Intent intent = new Intent();
			   
			 intent.setAction("com.jk.MusicService.action.RESUME");
			   
			 this.sendBroadcast(intent);
		}

		private void suspendAudio()
		{
			 Intent intent = new Intent();
		  
			 intent.setAction("com.jk.MusicService.action.SUSPEND");
		  
			 this.sendBroadcast(intent);
		}
        
        private void pauseAudio()
        {
			 Intent intent = new Intent();
		  
			 intent.setAction("com.jk.MusicService.action.PAUSE");
		  
			 this.sendBroadcast(intent);
		}
        

        private void playAudio()
        {
			 Intent intent = new Intent();
  
			 intent.setAction("com.jk.MusicService.action.PLAY");
  
			 this.sendBroadcast(intent);
        }

        /**
         * Needs an available SD card. Every failure path shows a short toast instead of throwing.
         * setMoodPlay runs only after loadPlayQueue returns without a RemoteException.
         */
        private void playAudio(int position, int artist_id, int album_id, int playlist_id, int mood_id, boolean mMediaPlayerReset, boolean media_player_mode) {

			     if (JK_AudioPlayerUtils.SDCardAvailable()) {

					try {
						// mMusicService is public and may be null; a null service shows "Fail to
						// load list 1".
						if (mMusicService != null)
						{
							mMusicService.loadPlayQueue(position, artist_id, album_id, playlist_id, mood_id, true);
							setMoodPlay(mood_id);
						}
						    else 
						    {
							   	Toast.makeText(JK_RemoteControl.this, "Fail to load list 1",
										Toast.LENGTH_SHORT).show();
						     }
					 } catch (RemoteException e) {
							Toast.makeText(JK_RemoteControl.this, "Fail to load list 2",
									Toast.LENGTH_SHORT).show();
							e.printStackTrace();
					 }

				} else {
					Toast.makeText(JK_RemoteControl.this,
							"SD Card not available", Toast.LENGTH_SHORT).show();
				}
		
        }
	    
        public IMusicService mMusicService;
    	/**
    	 * marquee must be non-null, while the three image views may be null. Visibility is set
    	 * only when it differs. reset runs on every call, so each enable restarts the marquee with
    	 * iScrolling.
    	 */
    	private void enableMarquee()
    	{
    		if( marquee.getVisibility() != View.VISIBLE )
    			marquee.setVisibility(View.VISIBLE);
    		
    		if( iv_ViewerSongTitle != null && iv_ViewerSongTitle.getVisibility() != View.VISIBLE)
    			iv_ViewerSongTitle.setVisibility(View.VISIBLE);
    		
    		if( iv_ViewerArtist != null && iv_ViewerArtist.getVisibility() != View.VISIBLE)
    			iv_ViewerArtist.setVisibility(View.VISIBLE);
    		
    		if( iv_ViewerAlbumn != null && iv_ViewerAlbumn.getVisibility() != View.VISIBLE)
    			iv_ViewerAlbumn.setVisibility(View.VISIBLE);
    		
    		marquee.reset();
    		marquee.startMarquee(iScrolling);
    	}
    	
    	/**
    	 * INVISIBLE keeps the views' layout space, unlike GONE, so the surrounding layout does not
    	 * shift.
    	 */
    	private void disableMarquee()
    	{
    		marquee.setVisibility(View.INVISIBLE);
    		
    		if( iv_ViewerSongTitle != null)
    			iv_ViewerSongTitle.setVisibility(View.INVISIBLE);
    		
    		if( iv_ViewerArtist != null)
    			iv_ViewerArtist.setVisibility(View.INVISIBLE);
    		
    		if( iv_ViewerAlbumn != null)
    			iv_ViewerAlbumn.setVisibility(View.INVISIBLE);
    	}
}
