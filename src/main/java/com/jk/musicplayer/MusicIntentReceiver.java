/*
 * Turns system broadcasts into commands for MusicService. An audio-becoming-noisy broadcast
 * becomes a pause request, and a media-button press is mapped by key code to a play, pause,
 * toggle, rewind, skip or stop action string. Each command is sent to MusicService as an explicit
 * intent through startService.
 */
package com.jk.musicplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

public class MusicIntentReceiver extends BroadcastReceiver 
{
	@Override
	public void onReceive(Context ctx, Intent intent)
	{
		Intent i = null;
		
		if (intent.getAction().equals(android.media.AudioManager.ACTION_AUDIO_BECOMING_NOISY))
		{
			// ask the service to pause playback
			
			i = new Intent("com.jk.MusicService.action.PAUSE");
			i.setClass(ctx.getApplicationContext() , MusicService.class);
			ctx.startService(i);
		}
		else if(intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON))
		{
			KeyEvent keyEvt = (KeyEvent) intent.getExtras().get(Intent.EXTRA_KEY_EVENT);

			// Only key-down events are acted on, so one press sends one command; key-up returns
			// before the abort below.
			if (keyEvt.getAction() != KeyEvent.ACTION_DOWN)
				return;
			
			switch (keyEvt.getKeyCode()) 
			{
				case KeyEvent.KEYCODE_MEDIA_PLAY:
					i = new Intent("com.jk.MusicService.action.PLAY");
					break;
				case KeyEvent.KEYCODE_MEDIA_PAUSE:
					i = new Intent("com.jk.MusicService.action.PAUSE");
					break;							
				case KeyEvent.KEYCODE_HEADSETHOOK:
				case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
					i = new Intent("com.jk.MusicService.action.TOGGLE_PLAYBACK");
					break;
				case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
					i = new Intent("com.jk.MusicService.action.REWIND");
					break;
				case KeyEvent.KEYCODE_MEDIA_NEXT:
					i = new Intent("com.jk.MusicService.action.SKIP");
					break;
				case KeyEvent.KEYCODE_MEDIA_STOP:
					i = new Intent("com.jk.MusicService.action.STOP");
					break;
			}

			// Key codes not listed leave i null, so nothing is sent, but an ordered broadcast is
			// still aborted below.
			if(i != null)
			{
				i.setClass(ctx.getApplicationContext() , MusicService.class);
				ctx.startService(i);
			}
			
            if (isOrderedBroadcast()) 
            {
                abortBroadcast();
            }	
		}
	}
}
