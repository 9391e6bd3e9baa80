/*
 * Shows the progress of the MoodAnalyzer service while it runs. The screen lists the songs still
 * waiting or being analyzed, and the header shows the current song and its percentage. When
 * resumed with the service running, it registers two broadcast receivers, binds to the service
 * through IMoodAnalyzer and starts a one-second polling timer; onPause undoes all of this only if
 * onResume did it. Analyzer broadcasts trigger a list reload, a header refresh, or a close,
 * possibly after a dialog. Receivers, the timer and the service connection never touch views
 * directly; they post Runnables to _handler so all UI and _moodAnalyzerIf changes happen on the
 * main thread.
 */
package com.jk.mood;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.AudioColumns;
import android.provider.MediaStore.MediaColumns;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.jk.openlink.R;
import com.jk.openlink.controller.JK_BKService;
import com.jk.openlink.controller.JK_Log;
import com.jk.tools.AlbumArtUtils;
import com.jk.tools.DecodeDrawable;
import com.jk.tools.DepreciationFixUtils;
import com.jk.tools.Rotate3dAnimation;
import com.jk.tools.ServiceUtils;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class AnalyzingActivity extends Activity {
	private final static boolean DEBUG = false;
	private final static String TAG = AnalyzingActivity.class.getSimpleName();
	
	// Define
	/* query songs with following projection */
	private final static String[] _projectionSongs = {
		AnalyzingSongsColumns._ID,
		AnalyzingSongsColumns.TITLE,
		AnalyzingSongsColumns.ARTIST,
		AnalyzingSongsColumns.ALBUM,
		AnalyzingSongsColumns.ALBUM_ID,
		AnalyzingSongsColumns.STATUS,
		AnalyzingSongsColumns.DURATION,
	};
	/* query songs with following selection */
	private final static String _selectionSongs =
			AnalyzingSongsColumns.STATUS + "!=? AND " +
			AnalyzingSongsColumns.STATUS + "!=?";
	/**
	 * Excluding ANALYZED and FAILED leaves only ANALYZING (0) and UNANALYZED (1); with STATUS
	 * sorted ascending, the song under analysis comes first, then the rest by album and track.
	 */
	private final static String[] _selectionArgsSongs = {
		String.valueOf(AnalyzingSongsColumns.STATUS_ANALYZED),
		String.valueOf(AnalyzingSongsColumns.STATUS_FAILED),
	};
	/* query songs with following sort order */
	private final static String _sortOrderSongs =
			AnalyzingSongsColumns.STATUS + " ASC," +
			AnalyzingSongsColumns.ALBUM + " ASC," +
			AnalyzingSongsColumns.TRACK + " ASC";

	/* query song information with following projection */
	private final static String[] _projectionSongInfo = {
		MediaColumns.TITLE,		// song title
		AudioColumns.ALBUM_ID,	// album id
		AudioColumns.DURATION,	// play time
	};
	/* query song information with the following selection */
	private final static String _selectionSongInfo =
			AudioColumns._ID + "=? AND " +
			AudioColumns.IS_MUSIC + "=?";
	// Members
	/* song list view */
	private ListView _listView = null;
	/* adapter for the song list view */
	private AnalyzingSongsCursorAdapter _songsAdapter = null;
	/* cursor for the song list view */
	private Cursor _songsCursor = null;
	/* for changing the text automatically */
	private ViewFlipper _mFlipper = null;
	/**
	 * Created with the activity on the main thread, so posted Runnables run there; the Timer
	 * thread and receivers must post here rather than touch views.
	 */
	private Handler _handler = new Handler();
	private ProgressBar _progressAnalyzing = null;
	private TextView _progressText = null;
	/**
	 * Set only when the user pauses the analyzer from the menu, so the later finish broadcast
	 * closes the screen without the dialog.
	 */
	private boolean _isSelfCancel = false;
	/**
	 * True only when onResume registered the receivers, bound the service and started polling;
	 * onPause checks it because unregistering a receiver that was never registered throws
	 * IllegalArgumentException.
	 */
	private boolean _isDispose = false;

	/**
	 * Song id meaning "no song": updateAnalyzingSongInfo then shows the waiting placeholder
	 * instead of querying.
	 */
	private final int InvalidAnalyzingSongId = -1;
	/* list position selected when the list is shown */
	private int _displayPosition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		JK_Log.GeneralLog_v(TAG,"onCreate",DEBUG);

		setContentView(R.layout.analyzing_list);
		
		// Must run after setContentView because it looks up the analyzing_background view.
		initBackground();
		
		this._listView = (ListView) findViewById(R.id.list_view);
		_progressAnalyzing = (ProgressBar) findViewById(R.id.analyzing_song_progressbar);
		_progressText = (TextView) findViewById(R.id.analyzing_song_time);
		
		_pollingTimer = null;
		_pollingTask = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		JK_BKService.sendIntentUIState(this, true);		

		JK_Log.GeneralLog_v(TAG,"onResume",DEBUG);
		
		// With no analyzer running there is nothing to show, so the activity closes and leaves
		// _isDispose false so onPause skips teardown.
		if(!ServiceUtils.isStartedService(this, MoodAnalyzer.class)){
			finish();
			this._isDispose = false;
			
		}else{
			this._isDispose = true;
			
			/* register to receive the analyze intent */
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.jk.mood.ANALYZE_START_MSG");
			filter.addAction("com.jk.mood.ANALYZE_START_FILE_MSG");
			filter.addAction("com.jk.mood.ANALYZE_FINISH_MSG");	
			this.registerReceiver(this._receiver, filter);
			
			IntentFilter filter2 = new IntentFilter();
			filter2.addAction(Intent.ACTION_MEDIA_SHARED);
			filter2.addDataScheme("file");
			registerReceiver(_mountReceiver, filter2);
			
			/* connect to service for the analyzing controller */
			this._moodAnalyzerIf = null;
			// _moodAnalyzerIf was nulled just before this, so polling and the menu do nothing
			// until onServiceConnected posts the new interface.
			Intent intent2 = new Intent(IMoodAnalyzer.class.getName()).setClass(this, MoodAnalyzer.class);
			bindService(intent2, this._serviceConn, Context.BIND_AUTO_CREATE);
			
			/* create adapter and update views */
			this._songsAdapter = new AnalyzingSongsCursorAdapter(this,getSongsCursor());
			this._listView.setAdapter(_songsAdapter);
			_listView.setSelection(_displayPosition);
			
			/* start the timer for polling */
			startPollingTimer();

			// If storage is already shared as mass storage when resuming, the screen closes at
			// once, as _mountReceiver does when the share broadcast arrives later.
			if(Environment.getExternalStorageState().equals(Environment.MEDIA_SHARED))
				goToNoOperation();
		}
	}
	
	private void goToNoOperation(){
		finish();	
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		JK_BKService.sendIntentUIState(this, false);		
		
		JK_Log.GeneralLog_v(TAG,"onPause",DEBUG);
		
		// Teardown mirrors onResume in reverse and runs only when setup happened; the cursor is
		// nulled so the next getSongsCursor does not close it twice.
		if(this._isDispose){
			unregisterReceiver(this._mountReceiver);
			
			unregisterReceiver(this._receiver);
			// Ends the Timer thread itself, not just the task; the next onResume builds a new
			// Timer.
			stopPollingTimer();
			
			unbindService(this._serviceConn);
			
			if(this._songsCursor != null){
				this._songsCursor.close();
				this._songsCursor = null;
			}
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and Home both close the screen and are consumed; any other key returns false so
		// default handling still applies.
		boolean handled = true;
		switch(keyCode){
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_HOME:
			finish();
			break;
		default:
			handled = false;
			break;
		}	
		return handled;
	}

	private BroadcastReceiver _receiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals("com.jk.mood.ANALYZE_START_MSG")){
				JK_Log.GeneralLog_v(TAG,"ANALYZE_START_MSG",DEBUG);
				AnalyzingActivity.this._handler.post(new Runnable() {
					@Override
					public void run() {
						// A new analysis run resets the header to the placeholder, then rebuilds
						// the adapter on a fresh cursor and restores the first visible row so the
						// list does not jump to the top.
						updateAnalyzingSongInfo(InvalidAnalyzingSongId);
						/* reload the list, keeping the scroll position */
						int firstItemPosition =_listView.getFirstVisiblePosition();
						_songsAdapter = new AnalyzingSongsCursorAdapter(AnalyzingActivity.this,getSongsCursor());
						_listView.setAdapter(_songsAdapter);	
						_listView.setSelection(firstItemPosition);
					}	
				});
				
			}else if(action.equals("com.jk.mood.ANALYZE_START_FILE_MSG")){
				JK_Log.GeneralLog_v(TAG,"ANALYZE_START_FILE_MSG",DEBUG);
				// A broadcast without the song id extra yields -1 and is ignored.
				long songId = intent.getLongExtra("ANALYZE_SONGID_PARAM", -1);
				if(songId==-1)
					return;
				
				AnalyzingActivity.this._handler.post(new Runnable() {
					@Override
					public void run() {
						/* reload the list, keeping the scroll position */
						int firstItemPosition =_listView.getFirstVisiblePosition();
						_songsAdapter = new AnalyzingSongsCursorAdapter(AnalyzingActivity.this,getSongsCursor());
						_listView.setAdapter(_songsAdapter);	
						_listView.setSelection(firstItemPosition);
						// Done after the list rebuild, so the header shows the song that just
						// moved into the ANALYZING status.
						updateAnalyzingSongInfo(songId);	
						
					}	
				});
				
			}else if(action.equals("com.jk.mood.ANALYZE_FINISH_MSG")){
				JK_Log.GeneralLog_v(TAG,"ANALYZE_FINISH_MSG",DEBUG);
				// Read outside the Runnable so the posted code only captures a final boolean.
				final boolean isCanceled = intent.getBooleanExtra("ANALYZE_CANCEL_PARAM", false);
				
				AnalyzingActivity.this._handler.post(new Runnable(){
					public void run(){
						// A cancel made from this screen's menu closes silently; otherwise a
						// dialog reports cancel or completion, and polling is stopped only on
						// completion, so after an outside cancel it keeps running until the dialog
						// closes the activity.
						if(_isSelfCancel){
							cancelPollingTimer();
							finish();
						}else{
							String msg = "Mood Analysis has been canceled.";
							
							if(!isCanceled){
								cancelPollingTimer();
								msg = "Mood Analysis completed.";
							}
							// Not cancelable, so the user must press OK, which dismisses the
							// dialog and finishes.
							new AlertDialog.Builder(AnalyzingActivity.this).setCancelable(false)
							.setMessage(msg)
							.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
									finish();
								}
							})
							.show();
						}
					}
				});
			}
		}
	};
	/**
	 * Closes the screen once external storage is shared, since the MediaStore queries here depend
	 * on it.
	 */
	private BroadcastReceiver _mountReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(Intent.ACTION_MEDIA_SHARED)){
				AnalyzingActivity.this._handler.post(new Runnable() {
					@Override
					public void run() {
						goToNoOperation();
					}
				});
			}
		}
	};

	/* options menu */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater mi = getMenuInflater();
		mi.inflate(R.menu.analyzing_option_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
		case R.id.option_resume_cancel_analyzing:
			// Acts only when bound and the analyzer is active: it pauses it and sets
			// _isSelfCancel; if a RemoteException occurs the flag stays false and the menu does
			// nothing.
			if(this._moodAnalyzerIf != null){
				try {
					if(this._moodAnalyzerIf.isActive()){
						this._moodAnalyzerIf.pause();
						this._isSelfCancel = true;
					}
				} catch (RemoteException e) {
				}
			}
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	/**
	 * 1. close previous cursor
	 * 2. retrieve cursor from main database with query
	 * 3. return new cursor
	 * @return the new songs cursor
	 */
	private Cursor getSongsCursor() {
		// The old adapter may still hold the cursor closed here, which is why
		// AnalyzingSongsCursorAdapter.bindView returns early on a closed cursor.
		Cursor oldCursor = this._songsCursor;
		if(oldCursor != null){
			oldCursor.close();
		}
		this._songsCursor = getContentResolver().query(
				AnalyzingSongsColumns.CONTENT_URI,
				_projectionSongs,
				_selectionSongs,
				_selectionArgsSongs,
				_sortOrderSongs
				);
		return this._songsCursor;
	}
	
	/**
	 * Refreshes the header; the flipper animations are reloaded on every call.
	 */
	private void updateAnalyzingSongInfo(long songId) {

		TextView tvAnalyzingTitle = (TextView) findViewById(R.id.analyzing_song_title);		
		ImageView imgAlbumArt = (ImageView) findViewById(R.id.analyzing_song_albumart);
		
		this._mFlipper = (ViewFlipper)findViewById(R.id.analyzing_song_title_flipper);
		this._mFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_up_in));
		this._mFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_up_out));
		
		// For the -1 id no query is made: title, art and progress reset to the waiting state.
		if(songId == InvalidAnalyzingSongId){
			tvAnalyzingTitle.setText("Please wait.");
			imgAlbumArt.setImageResource(R.drawable.sym_albumart_noimage);
			this._progressAnalyzing.setProgress(0);
			this._progressText.setText("0%");
			return;
		}
		
		Cursor cursor = null;
		try {
			// Looks the song up in MediaStore by id, limited to rows flagged IS_MUSIC = 1.
			cursor = getContentResolver().query(
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
					_projectionSongInfo,
					_selectionSongInfo,
					new String[]{
							String.valueOf(songId),
							"1",
					},
					null);
			// Updates only on exactly one match; with no match, the header keeps its previous
			// content.
			if(cursor != null && cursor.getCount() == 1 && cursor.moveToFirst()){
				/* update title view */
				tvAnalyzingTitle.setText(cursor.getString(cursor.getColumnIndex(AudioColumns.TITLE)));

				/* update album art image view */
				long albumId = cursor.getLong(cursor.getColumnIndex(AudioColumns.ALBUM_ID));
				// Falls back to the small no-image drawable, decoded at 60 by 60, when the album
				// has no art.
				Bitmap albumArtwork = AlbumArtUtils.getAlbumArt(getContentResolver(),albumId);
				
				if(albumArtwork == null){
					BitmapDrawable imageDrawable =
							(BitmapDrawable) DecodeDrawable.getBitmapDrawable(getResources(), R.drawable.sym_albumart_noimage_small,60,60);
					imgAlbumArt.setImageDrawable(imageDrawable);
				}else{
					imgAlbumArt.setImageBitmap(albumArtwork);
				}
				
				/* rotate the album art and reset progress to zero */
				Rotate3dAnimation rotation =
						new Rotate3dAnimation(0, 180, imgAlbumArt.getWidth()/2.0f, imgAlbumArt.getHeight()/2.0f, 310.0f, true);

				rotation.setDuration(500);
				// Progress starts again at zero because a new song has begun.
				this._progressAnalyzing.setProgress(0);
				this._progressText.setText("0%");

				// Flipping starts here and stops at the next successful poll, about one second
				// later.
				this._mFlipper.startFlipping();
				imgAlbumArt.startAnimation(rotation);
				
			}
		} finally {
			if(cursor != null) cursor.close();
		}
	}
	
	/**
	 * Runs each second on the Timer thread and posts the work to the main thread. It skips a poll
	 * when unbound or when the service reports inactive. Otherwise it reads the current song id
	 * and its progress, for example 42, into the bar and the "42%" label. If isActive throws, the
	 * progress read is still attempted; a failing progress read leaves the views unchanged.
	 */
	class PollingTask extends TimerTask{
		@Override
		public void run() {
			AnalyzingActivity.this._handler.post(new Runnable(){
				public void run(){
					if(_moodAnalyzerIf != null){
						try {
							if(!_moodAnalyzerIf.isActive()){
								return;
							}
						} catch (RemoteException e) {
						}
						try {
							long songId = AnalyzingActivity.this._moodAnalyzerIf.getCurrentSongId();
							final int progress = AnalyzingActivity.this._moodAnalyzerIf.getProgress(songId);
							AnalyzingActivity.this._progressAnalyzing.setProgress(progress);
							AnalyzingActivity.this._progressText.setText(String.valueOf(progress) + "%");
							
							if(_mFlipper != null && _mFlipper.isFlipping()){
								_mFlipper.stopFlipping();
							}
						} catch (RemoteException e) {
						}
					}
				}
			});
		}	
	}
	
	/* mood analyzer service */
	private IMoodAnalyzer _moodAnalyzerIf = null;
	/**
	 * Both callbacks post to the handler so _moodAnalyzerIf is only written on the main thread,
	 * where PollingTask and the menu read it. On connect, the header shows the song being
	 * analyzed, unless the service returns -1.
	 */
	private final ServiceConnection _serviceConn = new ServiceConnection() {
		public void onServiceConnected(ComponentName name, IBinder service) {
			AnalyzingActivity.this._handler.post(new Runnable() {
				@Override
				public void run() {
					_moodAnalyzerIf = IMoodAnalyzer.Stub.asInterface(service);
					try {
						
						long songId = _moodAnalyzerIf.getCurrentSongId();
						if(songId != -1)
							updateAnalyzingSongInfo(songId);
					} catch (RemoteException e) {
					}
				}
			});
		}
		public void onServiceDisconnected(ComponentName name) {
			AnalyzingActivity.this._handler.post(new Runnable() {
				@Override
				public void run() {
					_moodAnalyzerIf = null;
				}
			});
		}		
	};
	/* functions for the polling timer */
	private Timer _pollingTimer = null;
	private PollingTask _pollingTask = null;
	
	/**
	 * 1. create new timer for polling if it is not
	 * 2. cancel previous task and purge elements in the queue
	 * 3. allocate new polling task and schedule to run period
	 */
	private void startPollingTimer(){
		if(this._pollingTimer == null){
			this._pollingTimer = new Timer(TAG,false);
		}
		cancelPollingTimer();
		this._pollingTask = new PollingTask();
		this._pollingTimer.schedule(this._pollingTask, 1000, 1000);
	}
	/**
	 * 1. cancel task
	 * 2. purge elements
	 * 3. free task
	 */
	private void cancelPollingTimer(){
		// Removes only the task and keeps the Timer for reuse; it does nothing when no task is
		// scheduled.
		if(this._pollingTimer != null && this._pollingTask != null){
			this._pollingTask.cancel();
			this._pollingTimer.purge();
			this._pollingTask = null;
		}
	}
	/**
	 * 1. cancel timer
	 * 2. free timer
	 */
	private void stopPollingTimer(){
		// A cancelled Timer cannot schedule again, so the field is nulled and startPollingTimer
		// creates a fresh one.
		if(this._pollingTimer != null){
			this._pollingTimer.cancel();
			this._pollingTimer = null;
		}
	}
	
	/**
	 * Picks the background from the shared preference: "Default" and "Red" decode bundled images,
	 * "Black" paints a solid colour, and any other value is passed to DecodeDrawable as is, with a
	 * toast if it yields nothing.
	 */
	private void initBackground() {
		
		Context mContext = getApplicationContext();

		String background = PreferenceManager.getDefaultSharedPreferences(mContext).
				getString("Preference_Background_Change1", "Default");

		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		 
		 DepreciationFixUtils.overrideGetSize(display,size); 
		 int width = size.x;
		 int height = size.y;
		 // Decode size is capped at 480 by 800; a 1080 by 1920 display, for example, decodes the
		 // image at 480 by 800.
		 width = Math.min(width,480);
		 height = Math.min(height,800);

		LinearLayout ll_background = (LinearLayout) findViewById(R.id.analyzing_background);
		
		if(background.equals("Default")){
			if(ll_background != null){
				Drawable background_drawable = DecodeDrawable.getBitmapDrawable(mContext.getResources(), R.drawable.background_blue_portrait,width,height);
				if(background_drawable != null)
					DepreciationFixUtils.overridesetBackground(ll_background, background_drawable);
			}
		}else if(background.equals("Red")){
			if(ll_background != null){
				Drawable background_drawable = DecodeDrawable.getBitmapDrawable(mContext.getResources(), R.drawable.background_red_portrait,width,height);
				if(background_drawable != null)
					DepreciationFixUtils.overridesetBackground(ll_background, background_drawable);
			}
		}else if(background.equals("Black")){
			if(ll_background != null){
				ll_background.setBackgroundColor(Color.BLACK);
			}
		}else{
			Drawable background_drawable = DecodeDrawable.getBitmapDrawable(mContext.getResources(), background,width,height);
			if(background_drawable == null){
				Toast.makeText(mContext, "Selected background image is not valid", Toast.LENGTH_SHORT).show();
			}else if(ll_background != null){
				DepreciationFixUtils.overridesetBackground(ll_background, background_drawable);
			}
		}
	}
}
