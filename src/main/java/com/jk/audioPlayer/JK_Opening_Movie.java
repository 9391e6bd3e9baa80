/*
 * Plays a bundled splash video full-screen, then opens either the remote-control screen or the
 * music player and closes itself. onCreate sets up the window, and onResume either skips the movie
 * (music service already running) or wires up the video view. onWindowFocusChanged fixes the view
 * size and starts playback once layout is known. Touch, Back, playback completion and the error
 * dialog's OK all lead to the private startActivity(), which defers the launch through _handler.
 * launchNextRunnable then picks the target from the connection status and finishes this activity.
 */
package com.jk.audioPlayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.jk.FBIFService.FBIFBoundService;
import com.jk.musicplayer.MusicService;
import com.jk.openlink.R;
import com.jk.openlink.controller.JK_BKService;
import com.jk.openlink.remotectlui.JK_RemoteControl;
import com.jk.tools.RateAppHelper;
import com.jk.tools.ServiceUtils;

import java.util.Locale;

public class JK_Opening_Movie extends Activity {
	private Context _context = this;
	
	private AlertDialog.Builder _builder;
	private JK_SizeChangableVideoView _videoView;
	
	private static final int REQ_MOVIE = 555;
	
	private boolean _b_start_movie = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A second instance started from the launcher while the app's task already exists is
		// closed, so the user returns to the running task instead of seeing another splash.
		if( !isTaskRoot() )
		{
		    final Intent intent = getIntent();
		    final String intentAction = intent.getAction();
		    if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) &&
		            intentAction != null &&
		            intentAction.equals(Intent.ACTION_MAIN) ) {
		        finish();
		    }
		}
		
	    // Start FB&IF service
	    Intent fbifSvcIntent = new Intent(this, FBIFBoundService.class);
	    startService(fbifSvcIntent);
	    
		// requestWindowFeature has to run before setContentView; Android rejects feature requests
		// once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().setFlags(
	    		WindowManager.LayoutParams.FLAG_FULLSCREEN,
	    		WindowManager.LayoutParams.FLAG_FULLSCREEN);

	    
		setContentView(R.layout.jk_opening_movie);
		
		RateAppHelper.onStarted(this);
	}

	private void initResources()
	{
		_videoView = (JK_SizeChangableVideoView)findViewById(R.id.jKSizeChangableVideoView);
	}
	
	private void initListeners()
	{
		if( _videoView != null )
		{
			_videoView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Touches are consumed (return true) in every case, but only a touch during
					// playback skips ahead.
					if( _videoView.isPlaying() )
					{
						// Touch skips the movie.
						_videoView.stopPlayback();
						_videoView.setBackgroundColor(getResources().getColor(android.R.color.black));
						startActivity();
					}
						
					return true;
				}
			});

			_videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
				@Override
				public void onCompletion(MediaPlayer mp) {
					startActivity();
					return;
				}});

			_videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					// After the first error _builder stays non-null, so later error callbacks show
					// no further dialogs and only the first dialog's OK moves on.
					if( _builder == null )
					{
						_builder = new AlertDialog.Builder(_context);
						_builder.setTitle("Cannot play");
						_builder.setMessage("Sorry, this video cannot be played.");
						_builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if( dialog != null )
								{
									dialog.dismiss();
								}
								startActivity();
							}
						});
						AlertDialog dialog = _builder.create();
						dialog.show();
					}
					//When this handler returns true, onCompletion Listener is not activated.
					return true;
				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		if( ServiceUtils.isStartedService(this, MusicService.class) )
		{
			// Music service is already running: skip the movie.
			_b_start_movie = false;
			startActivity();
		}
		else
		{
			_b_start_movie = true;
		}

		// The view and listeners are looked up again on each resume that will play the movie.
		if( _b_start_movie )
		{
			initResources();
			initListeners();

			if( _videoView != null )
				_videoView.requestFocus();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result for REQ_MOVIE closes this activity; results for any other request code are
		// ignored.
		switch(requestCode )
		{
		case REQ_MOVIE:
			finish();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		boolean b_consumed = false;
		
		switch(keyCode)
		{
		// Back stops playback and schedules the launch; every other key returns false, so it is
		// not consumed here.
		case KeyEvent.KEYCODE_BACK:
			if( _videoView != null )
				_videoView.stopPlayback();
			startActivity();
			b_consumed = true;
			break;
		}
		
		return b_consumed;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		_b_start_movie = true;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Playback starts here, not in onResume, because the view has real dimensions only after
		// layout; those are pinned through setSize so later measuring keeps them.
		if(hasFocus && _b_start_movie )
		{
			int video_window_width 	= _videoView.getWidth();
			int video_window_height	= _videoView.getHeight();
			_videoView.setSize(video_window_width, video_window_height);
			
			// Specify the local resource type instead of URL.
			String uri = String.format(Locale.getDefault(), "android.resource://%s/%d",
					getPackageName(), R.raw.jvc_splash);
			_videoView.setVideoURI(Uri.parse(uri));
			
			_videoView.start();
		}
	}
	
	private Handler _handler = new Handler();

	private Runnable launchNextRunnable = new Runnable() {
		
		@Override
		public void run() {
			Intent i;
			// With an active OP connection the remote control opens, otherwise the music player.
			if( JK_BKService.getOPconnectionStatus() )
		    	i = new Intent(_context, JK_RemoteControl.class);
			else
		    	i = new Intent(_context, JK_Music_Player.class);
			// Clear all, make the given activity the top of an empty task.
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
			overridePendingTransition(R.anim.fade, 0);  //0 means no going-out animation.
			finish();
		}
	};
	
	/**
	 * Each call posts the launch 50 ms later. A launch already posted is replaced.
	 */
	private void startActivity(){
		// Cancelling first means triggers arriving within 50 ms of each other, such as a touch
		// followed by Back, still give one launch.
		_handler.removeCallbacks(launchNextRunnable);
		_handler.postDelayed(launchNextRunnable, 50);
	}
	
	
}
