package com.jk.openlink.voicectrl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.ImageView;

import com.jk.openlink.R;
import com.jk.openlink.controller.JK_Log;
import com.jk.tools.NotificationMediaPlayer;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Suppresses the lint warning for Handler inner classes in this activity.
 */
@SuppressLint("HandlerLeak")
public class JK_Voice extends Activity {

	protected static final String TAG = JK_Voice.class.getSimpleName();
	
	private AudioManager AudioCtrl = null;
	
	
	private NotificationMediaPlayer mPlayer = null;
	
	private Context mContext = null;
	
	/*
	 * Error Notification
	 */
	private Thread mErrorThread = null;
	
	private Thread mNetworkThread = null;
	
	
	/*
	 * Voice Recognition
	 */
	private int _mode = -1;
	private int _GoogleMusicSearchRetry = 0;
	
	/**
	 * Selects the string set: 0 en, 1 es, 2 fr, 3 it, 4 de.
	 */
	private int language = 0; 
	
	/**
	 * Chooses the audio stream used for every tone.
	 */
	private boolean isBTSource = false;
	
	private ImageView uiTTS = null;
	
	/**
	 * Holds the pending microphone unmute; it is set back to null when that task runs.
	 */
	private Timer timer = null;
	
	/**
	 * Reports whether any network is connected. With checkhttp false it returns on the first
	 * CONNECTED entry; with checkhttp true it also makes a blocking HTTP request and only returns
	 * true for a 200 or 202 response. Because of that request it must not run on the UI thread,
	 * which Android rejects for network I/O; checkNetwork calls it from a worker thread.
	 */
	private static boolean isNetworkAvailable(Context context, boolean checkhttp) {
		// We need to check if the network connection is available.
		ConnectivityManager connMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean connected = false;
		
		if (connMgr != null) {
			NetworkInfo[] networkInfo = connMgr.getAllNetworkInfo();

			if (networkInfo != null) {
				for (int i=0; i < networkInfo.length; i++) {
					if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
						connected = true;
						if (!checkhttp)
						return connected;
						else
							break;
					}
				}
				
				// Only reached when checkhttp is true, since the loop already returned otherwise.
				if (connected) {
					try {
						URL url = new URL("http://www.google.com");
						HttpURLConnection urlc = (HttpURLConnection)url.openConnection();
						// Limits only the connect phase to 5 seconds.
						urlc.setConnectTimeout(5000);
						urlc.connect();
						if (urlc.getResponseCode() == 202) {
							urlc.disconnect();
							return true;
						} else if (urlc.getResponseCode() == 200) {
							urlc.disconnect();
							return true;
						} else {
							JK_Log.GeneralLog_v(TAG, "Response Code = " + urlc.getResponseCode() + " Response Msg = " + urlc.getResponseMessage(), false);
							urlc.disconnect();
							return false;
						}
					} catch (MalformedURLException e) {
						// Any URL or I/O failure counts as no network.
						return false;
					} catch (IOException e) {
						return false;
					}
				}
			}
		}
		
		return false;
	}
	
	
	
	
	/**
	 * The first two no-match results each add one to the retry count and post message 1. From the
	 * third on, the prompt for the current mode is spoken and shown. The count is not reset in
	 * this method.
	 */
	private void SearchnoMatch()
	{
		if (_GoogleMusicSearchRetry < 2) 
		{
			_GoogleMusicSearchRetry++;
			if (uiHandler != null)
			    uiHandler.sendEmptyMessage(1);
		} else 
		{
			// Only modes 2 to 5 have a prompt; any other mode, or a language outside 0 to 4, does
			// nothing.
			switch (_mode) 
			{
				case 2:
					if (language == 0)
					{
						tts(getResources().getString(R.string.en_voice_title_nr), 3);
						uiTTS(getResources().getString(R.string.en_voice_ui_title_nr));
					} else if (language == 1)
					{
						tts(getResources().getString(R.string.es_voice_title_nr), 3);
						uiTTS(getResources().getString(R.string.es_voice_ui_title_nr));
					} else if (language == 2)
					{
						tts(getResources().getString(R.string.fr_voice_title_nr), 3);
						uiTTS(getResources().getString(R.string.fr_voice_ui_title_nr));
					} else if (language == 3)
					{
						tts(getResources().getString(R.string.it_voice_title_nr), 3);
						uiTTS(getResources().getString(R.string.it_voice_ui_title_nr));
					} else if (language == 4)
					{
						tts(getResources().getString(R.string.de_voice_title_nr), 3);
						uiTTS(getResources().getString(R.string.de_voice_ui_title_nr));
					}
					break;
				case 3:
					if (language == 0)
					{
						tts(getResources().getString(R.string.en_voice_artist_nr), 3);
						uiTTS(getResources().getString(R.string.en_voice_ui_artist_nr));
					} else if (language == 1)
					{
						tts(getResources().getString(R.string.es_voice_artist_nr), 3);
						uiTTS(getResources().getString(R.string.es_voice_ui_artist_nr));
					} else if (language == 2)
					{
						tts(getResources().getString(R.string.fr_voice_artist_nr), 3);
						uiTTS(getResources().getString(R.string.fr_voice_ui_artist_nr));
					} else if (language == 3)
					{
						tts(getResources().getString(R.string.it_voice_artist_nr), 3);
						uiTTS(getResources().getString(R.string.it_voice_ui_artist_nr));
					} else if (language == 4)
					{
						tts(getResources().getString(R.string.de_voice_artist_nr), 3);
						uiTTS(getResources().getString(R.string.de_voice_ui_artist_nr));
					}
					break;
				case 4:
					if (language == 0)
					{
						tts(getResources().getString(R.string.en_voice_album_nr), 3);
						uiTTS(getResources().getString(R.string.en_voice_ui_album_nr));
					} else if (language == 1)
					{
						tts(getResources().getString(R.string.es_voice_album_nr), 3);
						uiTTS(getResources().getString(R.string.es_voice_ui_album_nr));
					} else if (language == 2)
					{
						tts(getResources().getString(R.string.fr_voice_album_nr), 3);
						uiTTS(getResources().getString(R.string.fr_voice_ui_album_nr));
					} else if (language == 3)
					{
						tts(getResources().getString(R.string.it_voice_album_nr), 3);
						uiTTS(getResources().getString(R.string.it_voice_ui_album_nr));
					} else if (language == 4)
					{
						tts(getResources().getString(R.string.de_voice_album_nr), 3);
						uiTTS(getResources().getString(R.string.de_voice_ui_album_nr));
					}
					break;
				case 5:
					if (language == 0)
					{
						tts(getResources().getString(R.string.en_voice_contact_nr), 3);
						uiTTS(getResources().getString(R.string.en_voice_ui_contact_nr));
					} else if (language == 1)
					{
						tts(getResources().getString(R.string.es_voice_contact_nr), 3);
						uiTTS(getResources().getString(R.string.es_voice_ui_contact_nr));
					} else if (language == 2)
					{
						tts(getResources().getString(R.string.fr_voice_contact_nr), 3);
						uiTTS(getResources().getString(R.string.fr_voice_ui_contact_nr));
					} else if (language == 3)
					{
						tts(getResources().getString(R.string.it_voice_contact_nr), 3);
						uiTTS(getResources().getString(R.string.it_voice_ui_contact_nr));
					} else if (language == 4)
					{
						tts(getResources().getString(R.string.de_voice_contact_nr), 3);
						uiTTS(getResources().getString(R.string.de_voice_ui_contact_nr));
					}
					break;
				default:
					break;
			}// end switch
		}
	}
	
	
	private void playRecordingTone() 
	{
		JK_Log.GeneralLog_v(TAG, "playRecordingTone", false);
		
		// Any previous tone is stopped and released before a new player is created, so at most one
		// player is held in mPlayer.
		if (mPlayer != null)
		{
			if (mPlayer.isPlaying())
			{
				mPlayer.seekTo(mPlayer.getDuration());
				mPlayer.stop();
			}
			
			mPlayer.release();
		}
		
		mPlayer = new NotificationMediaPlayer(this);
		
		try {
			mPlayer.setDataSource(mContext, Uri.parse("android.resource://" + getPackageName() + "/2131099654"));
			
			// Bluetooth source plays on the music stream, otherwise on the alarm stream; the same
			// rule applies to all three tones.
			if (isBTSource)
				mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			else
				mPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
			mPlayer.setLooping(false);
			
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
			{
				public void onCompletion(MediaPlayer mp) {
					mPlayer.giveUpAudioFocus();
					
					JK_Log.GeneralLog_v(TAG, "Recording Tone onComplete", false);
					JK_Log.GeneralLog_v(TAG, "onCompletion " + System.currentTimeMillis(), false);
					if (mp.isPlaying())
					{
						JK_Log.GeneralLog_v(TAG, "Recording Tone onComplete -> Still Playing...", false);
						mp.stop();
					}
					
					// Cancels any pending unmute so only one timer is ever scheduled.
					if (timer != null)
					{
						timer.cancel();
						timer.purge();
					}
					
					// Unmute the microphone shortly after the tone has finished
					timer = new Timer();
					timer.schedule(new TimerTask()
					{
						@Override
						public void run() 
						{
							// Runs on the Timer thread, not the UI thread.
							AudioCtrl.setMicrophoneMute(false);
							
							timer.cancel();
							timer.purge();
							timer = null;
						}
					}, 500);
				}
			});
			
			mPlayer.prepare();
			// The microphone is muted only after prepare() succeeds. It stays muted from the start
			// of the tone until 500 ms after completion.
			AudioCtrl.setMicrophoneMute(true);
			mPlayer.tryToGetAudioFocus();
			mPlayer.start();
		} 
		catch (IllegalArgumentException e) 
		{
			// Each failure releases and clears the player so the next tone call starts from null.
			JK_Log.GeneralLog_e(TAG, "", e);
			if (mPlayer != null)
			{
				mPlayer.release();
				mPlayer = null;
			}
		} 
		catch (SecurityException e) 
		{
			JK_Log.GeneralLog_e(TAG, "", e);
			
			if (mPlayer != null)
			{
				mPlayer.release();
				mPlayer = null;
			}
		} 
		catch (IllegalStateException e) 
		{
			JK_Log.GeneralLog_e(TAG, "", e);
			
			if (mPlayer != null)
			{
				mPlayer.release();
				mPlayer = null;
			}
		} 
		catch (IOException e) 
		{
			JK_Log.GeneralLog_e(TAG, "", e);
			
			if (mPlayer != null)
			{
				mPlayer.release();
				mPlayer = null;
			}
		}
	}
	
	private void playAcceptTone() 
	{
		JK_Log.GeneralLog_v(TAG, "playAcceptTone", false);
		
		if (mPlayer != null)
		{
			if (mPlayer.isPlaying())
			{
				mPlayer.seekTo(mPlayer.getDuration());
				mPlayer.stop();
			}
			
			mPlayer.release();
		}
		
		mPlayer = new NotificationMediaPlayer(this);
		
		
		
		try 
		{
			mPlayer.setDataSource(mContext, Uri.parse("android.resource://" + getPackageName() + "/2131099652"));
			
			if (isBTSource)
				mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			else
				mPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
			
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
			{
				public void onCompletion(MediaPlayer mp) {
					mPlayer.giveUpAudioFocus();
					
					JK_Log.GeneralLog_v(TAG, "Accept Tone onComplete", false);
					
					// Waits 100 ms after completion before stopping and releasing. If the sleep is
					// interrupted, the release and message 5 are both skipped.
					mErrorThread = new Thread()
					{
						public void run()
						{
							try 
							{
								sleep(100);
								
								if (mPlayer != null)
								{
									mPlayer.stop();
									mPlayer.release();
									mPlayer = null;
								}
								
								mErrorThread = null;
								
								if (uiHandler != null)
									uiHandler.sendEmptyMessage(5);
							}
							catch (InterruptedException e) 
							{
								JK_Log.GeneralLog_e(TAG, "", e);
							}
						}
					};
					
					mErrorThread.start();
				}
			});
			
			// On error the player is released here and message 5 is still sent.
			mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener()
			{

				public boolean onError(MediaPlayer mp, int what, int extra) 
				{
					mPlayer.giveUpAudioFocus();
					
					JK_Log.GeneralLog_v(TAG, "Accept Tone onError", false);
					mPlayer.release();
					mPlayer = null;
					
					
					if (uiHandler != null)
						uiHandler.sendEmptyMessage(5);
					
					return false;
				}
				
			});
			
			mPlayer.prepare();
			mPlayer.tryToGetAudioFocus();
			mPlayer.start();
		} 
		catch (IllegalArgumentException e) 
		{
			JK_Log.GeneralLog_e(TAG, "", e);
			if (mPlayer != null)
			{
				mPlayer.release();
				mPlayer = null;
			}
		} 
		catch (SecurityException e) 
		{
			JK_Log.GeneralLog_e(TAG, "", e);
			if (mPlayer != null)
			{
				mPlayer.release();
				mPlayer = null;
			}
		} 
		catch (IllegalStateException e) 
		{
			JK_Log.GeneralLog_e(TAG, "", e);
			if (mPlayer != null)
			{
				mPlayer.release();
				mPlayer = null;
			}
		} 
		catch (IOException e) 
		{
			JK_Log.GeneralLog_e(TAG, "", e);
			if (mPlayer != null)
			{
				mPlayer.release();
				mPlayer = null;
			}
		}
	}
	
	
	private void playErrorTone()
	{
		JK_Log.GeneralLog_v(TAG, "playErrorTone", false);
		
		if (mPlayer != null)
		{
			if (mPlayer.isPlaying())
			{
				mPlayer.seekTo(mPlayer.getDuration());
				mPlayer.stop();
			}
			
			mPlayer.release();
		}
		
		mPlayer = new NotificationMediaPlayer(this);
		
		
		
		try 
		{
			mPlayer.setDataSource(mContext, Uri.parse("android.resource://" + getPackageName() + "/2131099653"));
			if (isBTSource)
				mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			else
				mPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
			
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
			{
				public void onCompletion(MediaPlayer mp) {
					mPlayer.giveUpAudioFocus();
					
					JK_Log.GeneralLog_v(TAG, "Error Tone onComplete", false);
					
					// Unlike the accept tone, cleanup and message 7 run even if the 100 ms sleep
					// is interrupted.
					mErrorThread = new Thread()
					{
						public void run()
						{
							try 
							{
								sleep(100);
							}
							catch (InterruptedException e) 
							{
								JK_Log.GeneralLog_e(TAG, "", e);
							}
							
							if (mPlayer != null)
							{
								mPlayer.stop();
								mPlayer.release();
								mPlayer = null;
							}
							
							if (uiHandler != null)
								uiHandler.sendEmptyMessage(7);
							
							mErrorThread = null;
						}
					};
					
					mErrorThread.start();
				}
			});
			
			mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener()
			{

				public boolean onError(MediaPlayer mp, int what, int extra) 
				{
					mPlayer.giveUpAudioFocus();
					
					JK_Log.GeneralLog_v(TAG, "Error Tone onError", false);
					mPlayer.release();
					mPlayer = null;
					
					
					if (uiHandler != null)
						uiHandler.sendEmptyMessage(7);
					
					return false;
				}
				
			});
			
			mPlayer.prepare();
			mPlayer.tryToGetAudioFocus();
			mPlayer.start();
		} 
		catch (IllegalArgumentException e) 
		{
			JK_Log.GeneralLog_e(TAG, "", e);
			if (mPlayer != null)
			{
				mPlayer.release();
				mPlayer = null;
			}
		} 
		catch (SecurityException e) 
		{
			JK_Log.GeneralLog_e(TAG, "", e);
			if (mPlayer != null)
			{
				mPlayer.release();
				mPlayer = null;
			}
		} 
		catch (IllegalStateException e) 
		{
			JK_Log.GeneralLog_e(TAG, "", e);
			if (mPlayer != null)
			{
				mPlayer.release();
				mPlayer = null;
			}
		} 
		catch (IOException e) 
		{
			JK_Log.GeneralLog_e(TAG, "", e);
			if (mPlayer != null)
			{
				mPlayer.release();
				mPlayer = null;
			}
		}
	}
	
	private void checkNetwork(final boolean checkhttp, final boolean isRecogComplete)
	{
		JK_Log.GeneralLog_v(TAG, "checkNetwork", false);
		
		// Stops any earlier probe first, so results from two probes are not posted together.
		cancelNetworkThread();
		
		mNetworkThread = new Thread()
		{
			public void run()
			{
				// Posts exactly one message: 6 when reachable and recognition is complete, 4 when
				// reachable otherwise, 11 when unreachable.
				if (isNetworkAvailable(mContext, checkhttp))
				{
					if (isRecogComplete)
					{
						if (uiHandler != null)
						    uiHandler.sendEmptyMessage(6);
					} 
					else
					{
						if (uiHandler != null)
					        uiHandler.sendEmptyMessage(4);
					}
				}
				else
				{
					if (uiHandler != null)
				        uiHandler.sendEmptyMessage(11);
				}
				
				// The thread clears its own reference on exit; cancelNetworkThread does not.
				mNetworkThread = null;
			}
		};
		
		mNetworkThread.start();
	}
	
	/**
	 * interrupt() does not abort a blocked HTTP connect. The join waits at most 500 ms and then
	 * returns even if the thread is still running.
	 */
	private void cancelNetworkThread()
	{
		if (mNetworkThread != null)
		{
			mNetworkThread.interrupt();
			try 
			{
				mNetworkThread.join(500);
			} 
			catch (InterruptedException e) 
			{
				JK_Log.GeneralLog_e(TAG, "NetworkThread join", e);
			}
		}
	}
	
	/**
	 * Only logs each language; nothing is stored.
	 */
	private void updateSupportedLanguages(ArrayList<String> languages)
	{
		for (int i = 0; i < languages.size(); i++)
		{
			JK_Log.GeneralLog_v(TAG, "Languages = " + languages.get(i), false);
		}
	}
	
	
	private void ToastResult(String str)
	{
	}
	
}
