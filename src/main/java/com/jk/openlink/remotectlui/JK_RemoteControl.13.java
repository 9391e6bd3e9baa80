package com.jk.openlink.remotectlui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import com.jk.global.Constants;
import com.jk.musicplayer.IMusicService;

/**
 * Activity that pauses and resumes the current audio source, or changes its repeat mode, by
 * sending broadcast commands chosen by source type.
 */
public class JK_RemoteControl extends Activity 
{
	/* Maps SRC_TYPE ordinals to the case numbers used in the switches below */
	private static int[] $SWITCH_TABLE$com$jk$global$Constants$SRC_TYPE;

	/* Common */
	Context _context = this;
	/**
	 * Shared argument buffer. Only element 0 is written before each broadcast, so it must already
	 * be allocated with at least one slot before these methods run.
	 */
	int[] msg_ar_int;
	private Constants.Playing playing_status;
	private Constants.Playing voice_previous_playstate;
	private Constants.Mute mute_status;
	private Constants.Mute mute_status_previous;
	
	/* Audio Interface */
	public IMusicService mMusicService;
	
	Constants.Repeat CurrentRepeat = Constants.Repeat.OFF;
	/**
	 * Starting source until the current one is known. It decides which case the switches below
	 * take.
	 */
	private Constants.SRC_TYPE CurrentSource = Constants.SRC_TYPE.SRC_CDAUDIO;
	
	/**
	 * Receives the repeat-change notices from VOICE_RepeatCtrl.
	 */
	private Handler uiHandler;
	
	
	///////////////////////////////////////////////////////////////////
	// VOICE Function Handling  - START
	//--------------------------------------------------------
	private void VOICE_AudioCtrl( boolean isReqPause )
	{
		if ( getAudioSWSupport() == false )
		{
			// Case numbers come from the SRC_TYPE table, not from raw ordinals. Case numbers not
			// listed here fall to default, and their source gets no pause or resume.
			switch($SWITCH_TABLE$com$jk$global$Constants$SRC_TYPE()[CurrentSource.ordinal()])
			{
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
					if(isReqPause){
						// Saves the mute state before any change so the resume branch can tell our
						// mute apart from the user's.
						mute_status_previous=mute_status;
						if(mute_status==Constants.Mute.MUTEOFF){
							msg_ar_int[0]=1;
							BroadcastMSG(5247235, msg_ar_int,true); // mute on
						} 
					}
					else			 
					{
						// Unmute only if this method did the muting: the state must be MUTEON now
						// and it must have been MUTEOFF when the pause request came. A mute the
						// user set before the voice session is left in place.
						if( ((mute_status==Constants.Mute.MUTEON) &&(mute_status_previous==Constants.Mute.MUTEOFF)))
						{
							msg_ar_int[0]=0;
							BroadcastMSG(5247235, msg_ar_int,true); // mute off
						}
							
					}
					break;
		 
				case 11:
				case 15:
				case 42:
				case 43:
					if(isReqPause)
					{
						// The state is saved even when nothing is sent, so a later resume sees
						// PAUSE and does nothing.
						voice_previous_playstate=playing_status;
						if(playing_status==Constants.Playing.PLAY){
							BroadcastMSG(5706114, null,true); 
						}
					} 
					else			 
					{							
						// Resume only when the source is paused now and was playing when the pause
						// request came. A source the user had already paused stays paused after
						// the voice session ends.
						if((playing_status==Constants.Playing.PAUSE)&&(voice_previous_playstate==Constants.Playing.PLAY)){					
							msg_ar_int[0]=1;
							BroadcastMSG(5706112, msg_ar_int,true);  
						}
					}
					break;
								
				case 12:
				case 13:
				case 16:
				case 17:
					if(isReqPause)
					{
						voice_previous_playstate=playing_status;
						if(playing_status==Constants.Playing.PLAY){					
							BroadcastMSG(10228098, null,true);
						}
					}
					else			 
					{
						if((playing_status==Constants.Playing.PAUSE)&&(voice_previous_playstate==Constants.Playing.PLAY)){					
							msg_ar_int[0]=1;
							BroadcastMSG(10228096, msg_ar_int,true); 
						}
					}
					break; 

				case 14:
				case 18:
				case 22:
					if(isReqPause)
					{
						voice_previous_playstate=playing_status;
						if(playing_status==Constants.Playing.PLAY){
							BroadcastMSG(10228098, null,true);
						}
					}
					else			 
					{
						if((playing_status==Constants.Playing.PAUSE)&&(voice_previous_playstate==Constants.Playing.PLAY)){					
							msg_ar_int[0]=1;
							BroadcastMSG(10228096, msg_ar_int,true); 
						}
					}
					break;

				case 19:
				case 44:
					if(isReqPause)
					{
						voice_previous_playstate=playing_status;
						if(playing_status==Constants.Playing.PLAY){
							BroadcastMSG(5706114, null,true);
						}
					}
					else			 
					{
						if((playing_status==Constants.Playing.PAUSE)&&(voice_previous_playstate==Constants.Playing.PLAY)){					
							msg_ar_int[0]=2;
							BroadcastMSG(5706112, msg_ar_int,true);
						}
					}
					break;
									
				case 20:
				case 21:
					if(isReqPause)
					{
						voice_previous_playstate=playing_status;
						if(playing_status==Constants.Playing.PLAY){
							BroadcastMSG(10228098, null,true);
						}
					} 
					else			 
					{						
						if((playing_status==Constants.Playing.PAUSE)&&(voice_previous_playstate==Constants.Playing.PLAY)){					
							msg_ar_int[0]=2;
							BroadcastMSG(10228096, msg_ar_int,true);
						}
					}
					break;

				case 23:
				case 25:
				case 27:
				case 32:
					if(isReqPause)
					{
						// The preference defaults to true when it is unset, so the local music
						// service path is the default. False routes control through broadcasts
						// instead.
						if(PreferenceManager.getDefaultSharedPreferences(_context).getBoolean("Preference_DefaultHeadset", true)==true)
						{
							if(mMusicService==null){
								// With no bound music service there is nothing to pause. Recording
								// PAUSE makes the resume branch skip play().
								voice_previous_playstate=Constants.Playing.PAUSE;							
							}else{
							 try {
								if(mMusicService.isMusicPlaying())
								{
									mMusicService.pause(); 
									voice_previous_playstate=Constants.Playing.PLAY;
								}else{
									voice_previous_playstate=Constants.Playing.PAUSE; 
								}	
							} catch (RemoteException e) {
								// A failed remote call counts as not playing, so resume will not
								// start playback it never stopped.
								voice_previous_playstate=Constants.Playing.PAUSE; 
								e.printStackTrace();
							}
							}
						}
						else
						{
							voice_previous_playstate=playing_status;
							msg_ar_int[0]=1;
							BroadcastMSG(4999760, msg_ar_int,true);  
						}
					}
					else			 
					{
						if(PreferenceManager.getDefaultSharedPreferences(_context).getBoolean("Preference_DefaultHeadset", true)==true)
						{
							if(mMusicService!=null){
								try {
									// Playback restarts only if it is stopped now and was stopped
									// by the pause branch. If the user started it again during the
									// voice session, play() is not called a second time.
									if((!mMusicService.isMusicPlaying())&&(voice_previous_playstate==Constants.Playing.PLAY)){
										mMusicService.play();
									}
								} catch (RemoteException e) {
									e.printStackTrace();
								}
							}
						}else{							
							// UNKNOWN is accepted here as well as PAUSE, unlike the other sources,
							// so a source whose state was never reported can still be resumed.
							if(((playing_status==Constants.Playing.PAUSE)||(playing_status==Constants.Playing.UNKNOWN))&&(voice_previous_playstate==Constants.Playing.PLAY)){					
								msg_ar_int[0]=0;
								BroadcastMSG(4999760, msg_ar_int,true);
							}
						}
					}
					break;									
										
				case 29:
				case 30:
					if(isReqPause)
					{
						voice_previous_playstate=playing_status;
						if(playing_status==Constants.Playing.PLAY){
							BroadcastMSG(8458626, null,true);
						}
					}
					else			 
					{
						if((playing_status==Constants.Playing.PAUSE)&&(voice_previous_playstate==Constants.Playing.PLAY)){					
							BroadcastMSG(8458624, null,true); 
						}
					}
					break;

				case 31:
					if(isReqPause)
					{
						voice_previous_playstate=playing_status;
						if(playing_status==Constants.Playing.PLAY){
							BroadcastMSG(12259714, null,true);
						}
					}
					else			 
					{
						if((playing_status==Constants.Playing.PAUSE)&&(voice_previous_playstate==Constants.Playing.PLAY)){					
							BroadcastMSG(12259712, null,true);
						}
					}
					break;
									
				case 48:
				case 50:
				case 54:
				case 56:
					msg_ar_int[0]=1;
					BroadcastMSG(10293632, msg_ar_int,true); 
					break;
		
				case 49:
				case 51:
				case 55:
				case 57:
					if(isReqPause)
					{
						voice_previous_playstate=playing_status;
						if(playing_status==Constants.Playing.PLAY){
							BroadcastMSG(10293634, null,true);
						}
					}
					else			 
					{
						if((playing_status==Constants.Playing.PAUSE)&&(voice_previous_playstate==Constants.Playing.PLAY)){					
							msg_ar_int[0]=1;
							BroadcastMSG(10293632, msg_ar_int,true);
						}
					} 
					break;

				case 52:
				case 58:
					msg_ar_int[0]=2;
					BroadcastMSG(10293632, msg_ar_int,true); 
					break;
		
				case 53:
				case 59:
					if(isReqPause)
					{
						voice_previous_playstate=playing_status;
						if(playing_status==Constants.Playing.PLAY){
							BroadcastMSG(10293634, null,true);
						}
					}
					else			 
					{
						if((playing_status==Constants.Playing.PAUSE)&&(voice_previous_playstate==Constants.Playing.PLAY)){							
							msg_ar_int[0]=2;
							BroadcastMSG(10293632, msg_ar_int,true);
						}
					} 
					break;

				default:
					break;
			}	
		}
		else
		{
			// When software audio support is on, only this source group is handled. Every other
			// source falls to default and is left untouched.
			switch($SWITCH_TABLE$com$jk$global$Constants$SRC_TYPE()[CurrentSource.ordinal()])
			{
				case 23:
				case 25:
				case 27:
				case 32:
					if(isReqPause)
					{
						if(PreferenceManager.getDefaultSharedPreferences(_context).getBoolean("Preference_DefaultHeadset", true)==true)
						{
							if(mMusicService==null){
								voice_previous_playstate=Constants.Playing.PAUSE;					
							}else{
							 try {
								if(mMusicService.isMusicPlaying())
								{
									mMusicService.pause(); 
									voice_previous_playstate=Constants.Playing.PLAY;	
								}else{
									voice_previous_playstate=Constants.Playing.PAUSE; 
								}	
							} catch (RemoteException e) {
								e.printStackTrace();
								voice_previous_playstate=Constants.Playing.PAUSE;	
							}
							}
						}
						else
						{
							voice_previous_playstate=playing_status;
							msg_ar_int[0]=1;
							BroadcastMSG(4999760, msg_ar_int,true);  
						}
					}
					else			 
					{
						if(PreferenceManager.getDefaultSharedPreferences(_context).getBoolean("Preference_DefaultHeadset", true)==true)
						{
							if(mMusicService!=null){
								try {
									if((!mMusicService.isMusicPlaying())&&(voice_previous_playstate==Constants.Playing.PLAY)){
										mMusicService.play();
									}	
								} catch (RemoteException e) {
									e.printStackTrace();
								}
							}
						}else{							
							if(((playing_status==Constants.Playing.PAUSE)||(playing_status==Constants.Playing.UNKNOWN))&&(voice_previous_playstate==Constants.Playing.PLAY)){					
								msg_ar_int[0]=0;
								BroadcastMSG(4999760, msg_ar_int,true);
							}
						}
					}
					break;
				default:
					break;
			}
		}
	}
	
	/**
	 * Asks the current source to switch repeat mode. repeatstate uses 32 off, 33 one, 34 folder
	 * and 35 all. A mode a source group does not list is ignored.
	 */
	private void VOICE_RepeatCtrl ( int repeatstate )
	{
		switch($SWITCH_TABLE$com$jk$global$Constants$SRC_TYPE()[CurrentSource.ordinal()])
		{
			case 11:
			case 15:
			case 19:
				switch(repeatstate){
					case 32:// repeat off
						// A message is sent only when the mode differs from CurrentRepeat, so
						// asking for the current mode sends nothing.
						if ( CurrentRepeat != com.jk.global.Constants.Repeat.OFF )
						{
							msg_ar_int[0] = 0;	
							BroadcastMSG(5706167, msg_ar_int,true);  
						}
						break;
					case 33:// repeat one
						if ( CurrentRepeat != com.jk.global.Constants.Repeat.ONE )
						{
							msg_ar_int[0] = 1;	
							BroadcastMSG(5706167, msg_ar_int,true);  
						}
						break;
					case 34:// repeat folder
						if ( CurrentRepeat != com.jk.global.Constants.Repeat.RepeatFolder )
						{
							msg_ar_int[0] = 2;
							BroadcastMSG(5706167, msg_ar_int,true); 
						}
						break;
				}				
				break;
				
			case 12:
			case 16:
			case 20:
				switch(repeatstate){
					case 32:// repeat off
						if ( CurrentRepeat != com.jk.global.Constants.Repeat.OFF )
						{
							msg_ar_int[0] = 0;
							BroadcastMSG(10228151, msg_ar_int,true);
						}
						break;
					case 33:// repeat one
						if ( CurrentRepeat != com.jk.global.Constants.Repeat.ONE )
						{
							msg_ar_int[0] = 1;
							BroadcastMSG(10228151, msg_ar_int,true);
						}
						break;
					case 35:// repeat all
						if ( CurrentRepeat != com.jk.global.Constants.Repeat.ALL )
						{
							msg_ar_int[0] = 2;
							BroadcastMSG(10228151, msg_ar_int,true);
						}
						break;	
				}
				break;
			case 23:
			case 25:
			case 27:
			case 32:
				{							
					// In the local music service path the repeat mode is kept here and the UI is
					// told through uiHandler. No broadcast is sent, so uiHandler must be set.
					boolean bHandsetEnabled = PreferenceManager.getDefaultSharedPreferences(_context).getBoolean("Preference_DefaultHeadset", true);
					if(bHandsetEnabled==true)
					{
						switch(repeatstate){
							case 32:// repeat off
								if ( CurrentRepeat != com.jk.global.Constants.Repeat.OFF )
								{
									CurrentRepeat = com.jk.global.Constants.Repeat.OFF;
									// What is sent is 2, 3 or 4 for off, one or all, in step with
									// the order of the cases.
									uiHandler.sendEmptyMessage(2);									 
								}
								break;
							case 33:// repeat one
								if ( CurrentRepeat != com.jk.global.Constants.Repeat.ONE )
								{
									CurrentRepeat = com.jk.global.Constants.Repeat.ONE;
									uiHandler.sendEmptyMessage(3);									 
								}
								break;
							case 35:// repeat all
								if ( CurrentRepeat != com.jk.global.Constants.Repeat.ALL )
								{
									CurrentRepeat = com.jk.global.Constants.Repeat.ALL;
									uiHandler.sendEmptyMessage(4);									 
								}
								break;
	 
						}
					}else{					
						msg_ar_int[0] = 2;
						switch(repeatstate){
						case 32:// repeat off
							if ( CurrentRepeat != com.jk.global.Constants.Repeat.OFF )
							{
								// The argument is shifted by one from the other sources: 1 off, 2
								// one, 3 all.
								msg_ar_int[0] = 1;
								BroadcastMSG(4999774, msg_ar_int,true); 
							}
							break;
						case 33:// repeat one
							if ( CurrentRepeat != com.jk.global.Constants.Repeat.ONE )
							{
								msg_ar_int[0] = 2;
								BroadcastMSG(4999774, msg_ar_int,true);
							}
							break;
						case 35:// repeat all
							if ( CurrentRepeat != com.jk.global.Constants.Repeat.ALL )
							{
								msg_ar_int[0] = 3;
								BroadcastMSG(4999774, msg_ar_int,true); 
							}
							break;
						}
					}
				break;
				}
			case 29:
				switch(repeatstate){
					case 32:// repeat off
						if ( CurrentRepeat != com.jk.global.Constants.Repeat.OFF )
						{
							msg_ar_int[0] = 0;
							BroadcastMSG(8458679, msg_ar_int,true); 
						}
						break;
					case 33:// repeat one
						if ( CurrentRepeat != com.jk.global.Constants.Repeat.ONE )
						{
							msg_ar_int[0] = 1;
							BroadcastMSG(8458679, msg_ar_int,true); 
						}
						break;
					case 34:// repeat folder
						if ( CurrentRepeat != com.jk.global.Constants.Repeat.RepeatFolder )
						{
							msg_ar_int[0] = 2;
							BroadcastMSG(8458679, msg_ar_int,true); 
						}
						break;
				}
				break;
				
			// This group offers only off and one. Requests for folder or all are dropped.
			case 30:
				switch(repeatstate){
					case 32:// repeat off
						if ( CurrentRepeat != com.jk.global.Constants.Repeat.OFF )
						{
							msg_ar_int[0] = 0;
							BroadcastMSG(8458679, msg_ar_int,true); 
						}
						break;
					case 33:// repeat one
						if ( CurrentRepeat != com.jk.global.Constants.Repeat.ONE )
						{
							msg_ar_int[0] = 1;
							BroadcastMSG(8458679, msg_ar_int,true); 
						}
						break;
				}
				break;

			case 31:
				switch(repeatstate){
					case 32:// repeat off
						if ( CurrentRepeat != com.jk.global.Constants.Repeat.OFF )
						{
							msg_ar_int[0] = 0;
							BroadcastMSG(12259767, msg_ar_int,true); 
						}
						break;
					case 33:// repeat one
						if ( CurrentRepeat != com.jk.global.Constants.Repeat.ONE )
						{
							msg_ar_int[0] = 1;
							BroadcastMSG(12259767, msg_ar_int,true); 
						}
						break;
					case 34:// repeat folder
						if ( CurrentRepeat != com.jk.global.Constants.Repeat.RepeatFolder )
						{
							msg_ar_int[0] = 2;
							BroadcastMSG(12259767, msg_ar_int,true); 
						}
						break;
				}
				break;
				 
			// This group also takes only off and one.
			case 42:
			case 43:
			case 44:
				switch(repeatstate){
					case 32:// repeat off
						if ( CurrentRepeat != com.jk.global.Constants.Repeat.OFF )
						{
							msg_ar_int[0] = 0;
							BroadcastMSG(5706167, msg_ar_int,true); 
						}
						break;
					case 33:// repeat one
						if ( CurrentRepeat != com.jk.global.Constants.Repeat.ONE )
						{
							msg_ar_int[0] = 1;
							BroadcastMSG(5706167, msg_ar_int,true); 
						}
						break;
				}
				break;

			case 49:
			case 51:
			case 53:
				switch(repeatstate){
					case 32:// repeat off
						if ( CurrentRepeat != com.jk.global.Constants.Repeat.OFF )
						{
							msg_ar_int[0] = 0;
							BroadcastMSG(10293687, msg_ar_int,true); 
						}
						break;
					case 33:// repeat one
						if ( CurrentRepeat != com.jk.global.Constants.Repeat.ONE )
						{
							msg_ar_int[0] = 1;
							BroadcastMSG(10293687, msg_ar_int,true); 
						}
						break;
					case 35:// repeat all
						if ( CurrentRepeat != com.jk.global.Constants.Repeat.ALL )
						{
							msg_ar_int[0] = 2;
							BroadcastMSG(10293687, msg_ar_int,true); 
						}
						break;
				}
				break;
			default:
				break;
		}
	}
	///////////////////////////////////////////////////////////////////
	// VOICE Function Handling  - END
	//--------------------------------------------------------
}
