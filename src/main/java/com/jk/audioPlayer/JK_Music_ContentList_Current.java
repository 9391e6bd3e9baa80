/*
 * Shows the songs of one list (chosen by artist, album, playlist and mood IDs from the launching
 * intent), with a header for the current song's title, artist and artwork. onCreate binds views
 * and receivers, reads the last saved row from preferences, then Async_LoadCursorTask reads the
 * intent extras and opens _cursor off the main thread, starts LoadImageTask to cache album art,
 * and posts message 2 so the handler builds the adapter. Background work reaches the views only
 * through messages to _handler; broadcasts refresh the header and mark the playing row. Tapping a
 * row returns its position and the list IDs as the activity result, and long-pressing offers to
 * add the song to a playlist. do_before_finish tears down the receiver, the image task and the
 * bitmaps, and can be reached from the back key, a disconnect broadcast and onDestroy.
 */
package com.jk.audioPlayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore.Audio;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jk.musicplayer.MusicService;
import com.jk.openlink.R;
import com.jk.openlink.controller.JK_BKService;
import com.jk.tools.ServiceUtils;

import java.util.List;

public class JK_Music_ContentList_Current extends Activity {
	
	
	static final String TAG = "JK_Music_ContentList_Current";
	

	private Context					_context;
	private ListView				_lv_contentlist_current;
	private JK_ImageManager			_image_manager;
	// Audio Manager
	private AudioManager 			mAudioManager;
	
	private LinearLayout			_ll_contentlist_current_musicinfo;
	private ImageView				_iv_current_artwork_current;
	private TextView				_tv_current_song_current;
	private TextView				_tv_current_artist_current;
	
	private SharedPreferences		_prefs;
	/**
	 * Last selected row, read from the "Selected Music" preference, -1 when none was saved;
	 * initView scrolls to it and LoadImageTask uses it to choose which rows trigger early
	 * refreshes.
	 */
	private int						_music;
	/**
	 * Song rows for the current list: opened on a background thread by getExtrafromIntent, read on
	 * the main thread by the adapter, receiver and dialog, and closed in onDestroy.
	 */
	private Cursor					_cursor;
	/**
	 * Row of the playing song: first set from the MEDIA_POSITION extra, then replaced by each
	 * PlayPos broadcast.
	 */
	private int						_position;
	/**
	 * These four IDs select the rows that getCursor returns and are sent back unchanged in the
	 * click result.
	 */
	private int						_artist_id;
	private int						_album_id;
	private int						_playlist_id;
	private int						_mood_id;
	/**
	 * Read from the TRACK_ID long extra, narrowed to int, and handed to the adapter when it is
	 * built.
	 */
	private int 					_track_id;
	
	private Async_LoadCursorTask	_loadCursorTask;
	private LoadImageTask			_loadImageTask;
	private JK_Adapter_ContentList_Current_Cursor	_jk_adapter_cursor;
	
	
	/**
	 * Codes 10 to 12 carry header text or a bitmap in msg.obj; codes 1 (refresh rows) and 2 (build
	 * the adapter) are used as plain literals.
	 */
	private static final int UI_MESG_UPDATE_CUR_TITLE 	= 10;
	private static final int UI_MESG_UPDATE_CUR_ARTIST 	= 11;
	private static final int UI_MESG_UPDATE_CUR_ARTWORK	= 12;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jk_music_contentlist_current);
		
		// Order matters: views must be bound before the listeners are set, and _music must be read
		// before the cursor task starts LoadImageTask, which compares rows against it.
		initResources();
		initReceivers();
		initClickListener();
		getPrefsValue();

		// music cursor loading
		_loadCursorTask = new Async_LoadCursorTask();
		// The list stays empty until this task posts message 2 and the handler runs initView.
		_loadCursorTask.execute();
	} // end of onCreate()

	@Override
	protected void onResume() {
		super.onResume();
		JK_BKService.sendIntentUIState(this, true);
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	// -------------------------------------------------------------------------
	@Override
	protected void onStop() {
		super.onStop();
	}
	// -------------------------------------------------------------------------
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (_loadCursorTask != null) {
			_loadCursorTask.cancel(true);
		}
		// do_before_finish may already have run from the back key or a disconnect; its null check
		// on receiver keeps it from unregistering twice.
		do_before_finish();
		// Closed after the tasks are cancelled; setting it to null makes the null checks in the
		// dialog code skip it.
		if (_cursor != null) {
			_cursor.close();
			_cursor = null;
		}
	}
	// -------------------------------------------------------------------------
	private void initResources() {
		_context = this;
		// ListVeiw
		_lv_contentlist_current = (ListView) findViewById(R.id.lv_contentlist_current);
		// LinerLayout
		_ll_contentlist_current_musicinfo = (LinearLayout) findViewById(R.id.ll_current_musicinfo_current);
		
		_iv_current_artwork_current = (ImageView) findViewById(R.id.iv_current_artwork_current);
		// current song title
		_tv_current_song_current = (TextView) findViewById(R.id.tv_current_song_current);
		// current artist name
		_tv_current_artist_current = (TextView) findViewById(R.id.tv_current_artist_current);
		// ImageManager instance
		_image_manager = new JK_ImageManager(_context);
		// AudioManager
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
	}

	private void initReceivers() {
		// Both filters feed the same receiver, so onReceive branches on the action string.
		registerReceiver(receiver, new IntentFilter("action.MPUpdateUI.MediaInfos"));
		registerReceiver(receiver, new IntentFilter("OpenLink Disconnected"));
	}
	// -------------------------------------------------------------------------
	private BroadcastReceiver	receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("action.MPUpdateUI.MediaInfos")) {
				// Media updates are ignored while ServiceUtils reports MusicService as not
				// started.
				if (!ServiceUtils.isStartedService(_context, MusicService.class)) {
					return;
				}
				String path = intent.getExtras().getString("action.MPUpdateUI.MediaInfos.MediaPath");
				// Stored even when the adapter is not built yet, so initView can mark this row
				// later.
				_position = intent.getExtras().getInt("action.MPUpdateUI.MediaInfos.PlayPos");
				LoadCurrentMediaInfoTask loadCurrentMediaInfoTask = new LoadCurrentMediaInfoTask();
				loadCurrentMediaInfoTask.execute(path);
				
				// The row is marked only when the adapter exists and the row exists; for example,
				// PlayPos 5 with a 3-row cursor fails moveToPosition and no row is marked.
				if (_handler != null && _cursor != null && _jk_adapter_cursor != null && _cursor.moveToPosition(_position)) {
					int id = JK_AudioPlayerUtils.getMoodDBCursorID(_cursor, _position);	
					_jk_adapter_cursor.setID(id);
					_handler.sendEmptyMessage(1);
				}
			}
			if (intent.getAction().equals("OpenLink Disconnected")) {
				// A disconnect tears down the receiver, tasks and bitmaps, then closes the screen.
				do_before_finish();
				
				finish();
			}
		}
	};
	
	/**
	 * Created as a field during activity construction on the main thread, so handleMessage runs
	 * there and can touch views for the background tasks.
	 */
	private Handler 	_handler = new Handler() {
		// -------------------------------------------------------------------------
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			// Posted after the playing row changes or after artwork is cached, so visible rows
			// redraw.
			case 1: // Update ListView Thumbbail Image
				((BaseAdapter) _lv_contentlist_current.getAdapter()).notifyDataSetChanged();
				break;
			case 2:
				// Posted by Async_LoadCursorTask once getExtrafromIntent has run; initView itself
				// checks whether a cursor was opened.
				initView();
				break;
			case UI_MESG_UPDATE_CUR_TITLE: {
				String song = (String) msg.obj;
				// A null title leaves the text already shown; the artist and artwork cases below
				// behave the same way.
				if (song != null) {
					_tv_current_song_current.setText(song);
				}
			}	break;
			case UI_MESG_UPDATE_CUR_ARTIST: {
				String artist = (String) msg.obj;
				if (artist != null) {
					_tv_current_artist_current.setText(artist);
				}
			}	break;
			case UI_MESG_UPDATE_CUR_ARTWORK: {
				Bitmap artwork = (Bitmap) msg.obj;
				if (artwork != null) {
					_iv_current_artwork_current.setImageDrawable(new BitmapDrawable(_context.getResources(), artwork));
				}
			}break;
				
			default:
				break;
			}
		}
		// -------------------------------------------------------------------------
	};

	// -------------------------------------------------------------------------
	private void initView() {
		// A new adapter is built on every call, with _track_id as its starting ID.
		if (_cursor != null && _cursor.isClosed() == false) {
			_jk_adapter_cursor = new JK_Adapter_ContentList_Current_Cursor(_context, _cursor, _track_id);
			
			_lv_contentlist_current.setAdapter(_jk_adapter_cursor);
			// Restores the saved row while keeping the current top offset of the first visible
			// child, or 0 when the list has no children yet; for example, _music 12 puts row 12 at
			// the top.
			if (_music != -1) {
				View v = _lv_contentlist_current.getChildAt(0);
				int top = (v == null) ? 0 : v.getTop();
				_lv_contentlist_current.setSelectionFromTop(_music, top);
			}
			// Marks the playing row by the ID that getMusicID reads from the cursor at _position,
			// then posts a refresh.
			if (_cursor.moveToPosition(_position)) {
				int id = JK_AudioPlayerUtils.getMusicID(_cursor, _position);
				_jk_adapter_cursor.setID(id);
				_handler.sendEmptyMessage(1);
			}
		}
	} // end of initView()
	// -------------------------------------------------------------------------
	private void initLoadMediaInfos() {
		// The task handle is kept so do_before_finish can cancel it; nothing is started when no
		// cursor was opened.
		if (_cursor != null) {
			_loadImageTask = new LoadImageTask();
			_loadImageTask.execute();
		}
	}
	
	// -------------------------------------------------------------------------
	// Sets OnItemClickListener
	// -------------------------------------------------------------------------
	private void initClickListener() {
		_lv_contentlist_current
				.setOnItemClickListener(new JK_ContentList_Current_OnItemClickListener());
		// Sets OnItemLongClickedListener
		_lv_contentlist_current
				.setOnItemLongClickListener(new JK_ContentList_Current_OnItemLongClickListener());
		// Click on LinerLayout
		_ll_contentlist_current_musicinfo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, R.anim.bottom_to_up);
			}
		});
		// Touch on LinerLayout
		_ll_contentlist_current_musicinfo.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				int action = event.getAction();
				switch (action & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					break;
				case MotionEvent.ACTION_UP:
					finish();
					overridePendingTransition(0, R.anim.bottom_to_up);
					break;
				}
				return true;
			}
		});
	} // end of initClickListener()

	private class JK_ContentList_Current_OnItemClickListener implements AdapterView.OnItemClickListener {
		// ---------------------------------------------------------------------
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The result carries the tapped position plus the list IDs as received, with page
			// LIST_MUSIC and Show Mood set to false.
			Intent intent = new Intent();
			intent.putExtra("Media Position", position);
			intent.putExtra("Media Artist ID", _artist_id);
			intent.putExtra("Media Album ID", _album_id);
			intent.putExtra("Media Playlist ID", _playlist_id);
			intent.putExtra("Media Mood ID", _mood_id);
			intent.putExtra("List Page", "LIST_MUSIC");
			intent.putExtra("Show Mood", false);
			setResult(RESULT_OK, intent);
			// Saves to _prefs file Click time Position
			saveSelectedPosition(position, -1, -1, -1, -1);
			finish();
		} // end of onItemClick()
	} // end of JK_ContentList_Current_OnItemClickListener
	// -------------------------------------------------------------------------
	private class JK_ContentList_Current_OnItemLongClickListener implements AdapterView.OnItemLongClickListener {
		// ---------------------------------------------------------------------
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			// Returning true consumes the long press, so the short-click listener does not also
			// fire.
			dlg_addtoPlaylist(position);
			return true;
		}
	} // end of JK_ContentList_Current_OnItemLongClickListener
	// -------------------------------------------------------------------------
	class LoadCurrentMediaInfoTask extends AsyncTask<String, Void, JK_Media_Infos> {
		
		@Override
		protected JK_Media_Infos doInBackground(String... params) {
			String path = params[0];
			JK_Media_Infos jk_Media_Infos = null;
			// A null path yields a null result, and onPostExecute then leaves the header as it is.
			if (path != null) {
				jk_Media_Infos = JK_AudioPlayerUtils.getMediaInfos(_context, path, true);
			}
			return jk_Media_Infos;
		}
		
		@Override
		protected void onPostExecute(JK_Media_Infos result) {
			super.onPostExecute(result);
			if (result == null) {
				return;
			}
			// onPostExecute runs on the main thread, so the views are set directly here instead of
			// through _handler.
			_tv_current_song_current.setText(result.getTitle());
			_tv_current_artist_current.setText(result.getArtist());
			if (result.getArtwork() != null) {
				_iv_current_artwork_current.setImageDrawable(result.getArtwork());
			}
		}
	}
	// -------------------------------------------------------------------------
	class LoadImageTask extends AsyncTask<Void, Void, Void>
	{
		@Override
		protected Void doInBackground(Void... params) {
			// Its own cursor, opened here so that a task cancelled before it runs opens none; the
			// list moves _cursor on the main thread meanwhile.
			Cursor cursor = JK_AudioPlayerUtils.getCursor(_context, _artist_id, _album_id, _playlist_id, _mood_id);
			int index, album_id, total;

			// Walks every row and caches artwork for any album ID not yet held in the static
			// JK_ImageManager.mBitmaps map, so an album shared by many songs is loaded once.
			if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {
				total = cursor.getCount();
				for (int j=0; j<total; j++) {
					// Cancellation is checked once per row, so cancel(true) from do_before_finish
					// stops the loop before the next row.
					if (isCancelled()) {
						cursor.close();
						return null;
					}
					if (!cursor.isClosed() && cursor.moveToPosition(j)) {
						// get Album Image for main background picture
						index = cursor.getColumnIndex(Audio.Media.ALBUM_ID);
						if (index != -1) {
							album_id = cursor.getInt(index);
							if (JK_ImageManager.mBitmaps.get(album_id, null) == null) {
								_image_manager.saveBitmap(album_id);
							}	
						} else {
							index = cursor.getColumnIndex("albumID");
							if (index != -1) {
								album_id = cursor.getInt(index);
								if (JK_ImageManager.mBitmaps.get(album_id, null) == null) {
									_image_manager.saveBitmap(album_id);
								}	
							}
						}
					}
					// Refreshes after each row from _music through _music+10 so art near the saved
					// row shows early; for example, _music 20 refreshes after rows 20 to 30, and
					// _music -1 after rows 0 to 9.
					if (j >= _music && j <= _music + 10) {
						sendMessage(1);
					}
				}
				// One last refresh after all rows, so art cached outside that window is also
				// shown.
				sendMessage(1);
			}
			if (cursor != null) {
				cursor.close();
			}
			return null;
		}
	}
	// -------------------------------------------------------------------------
	// Loads the songs cursor from the database
	// -------------------------------------------------------------------------
	class Async_LoadCursorTask extends AsyncTask<Void, Void, Cursor> {
		@Override
		protected Cursor doInBackground(Void... params) {
			// Runs on this background thread, so the header values it reads are posted to _handler
			// instead of being set on the views.
			getExtrafromIntent();
			if (_cursor != null) {
				initLoadMediaInfos();
			}
			// Message 2 is posted even when no cursor was opened; initView checks for that.
			sendMessage(2);
			return _cursor;
		}
	} // end of AsyncLoadCursorTask
	// -------------------------------------------------------------------------
	// Gets the last value of playing media from SharePrefences file
	// -------------------------------------------------------------------------
	private void getPrefsValue() {
		if (_prefs == null) {
			_prefs = PreferenceManager.getDefaultSharedPreferences(_context);
		}
		// -1 when no row was ever saved.
		_music = _prefs.getInt("Selected Music", -1);
	}
	// -------------------------------------------------------------------------
	// Saves Selected Position
	// -------------------------------------------------------------------------
	private void saveSelectedPosition(final int music, final int album,
			final int artist, final int playlist, final int mood) {
		// The write runs on a new thread, so commit's synchronous disk write stays off the main
		// thread.
		new Thread() {

			@Override
			public void run() {
				if (_prefs == null) {
					_prefs = PreferenceManager.getDefaultSharedPreferences(_context);
				}
				SharedPreferences.Editor ed = _prefs.edit();
				if (ed != null) {
					ed.putInt("Selected Music", music);
					ed.putInt("Selected Album", album);
					ed.putInt("Selected Artist", artist);
					ed.putInt("Selected Playlist", playlist);
					ed.putInt("Selected Mood", mood);
					ed.commit();
				}
			} // end of run()
			// ---------------------------------------------------------------------
		}.start();
	} // end of saveSelectedPosition(int, int, int, int, int)
	// -------------------------------------------------------------------------
	private void getExtrafromIntent() {
		Bundle bd = getIntent().getExtras();
		// Without extras, _cursor stays null and the IDs stay 0, so the list is never filled.
		if(bd != null){
			_position = bd.getInt("MEDIA_POSITION");
			// Header text is posted to the handler because this code runs on the loading task's
			// thread; the extra keys are used as they stand.
			sendMessage(UI_MESG_UPDATE_CUR_TITLE, bd.getString("mediaTitle"));
			sendMessage(UI_MESG_UPDATE_CUR_ARTIST, bd.getString("mediaAritst"));
			Bitmap artwork = (Bitmap) bd.getParcelable("mediaArtwork");
			if (artwork != null) {
				sendMessage(UI_MESG_UPDATE_CUR_ARTWORK, artwork);
			} else {
				// With no artwork extra, the bundled no-image drawable is shown instead.
				Bitmap noimage = ((BitmapDrawable)getResources().getDrawable(R.drawable.sym_albumart_noimage_small)).getBitmap();
				sendMessage(UI_MESG_UPDATE_CUR_ARTWORK, noimage);
			}
			_artist_id = bd.getInt("MEDIA_ARTIST_ID");
			_album_id = bd.getInt("MEDIA_ALBUM_ID");
			_playlist_id = bd.getInt("MEDIA_PLAYLIST_ID");
			_mood_id = bd.getInt("MEDIA_MOOD_ID");
			// TRACK_ID is stored as a long and cut down to int here.
			_track_id = (int) bd.getLong("TRACK_ID");
			_cursor = JK_AudioPlayerUtils.getCursor(_context, _artist_id, _album_id, _playlist_id, _mood_id);
			
			// Hands the cursor to the activity's managed-cursor handling.
			startManagingCursor(_cursor);
		}
	}
	//---------------------------------------------------------------------------
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// True for the three keys handled below; false reports every other key as not handled
		// here.
		boolean _result = true;
		switch (keyCode) {
			case KeyEvent.KEYCODE_VOLUME_UP:
				// Volume keys always adjust the music stream and show the system volume UI.
				mAudioManager.adjustStreamVolume(
		                AudioManager.STREAM_MUSIC,
		                AudioManager.ADJUST_RAISE,
		                AudioManager.FLAG_SHOW_UI);
				break;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				mAudioManager.adjustStreamVolume(
		                AudioManager.STREAM_MUSIC,
		                AudioManager.ADJUST_LOWER,
		                AudioManager.FLAG_SHOW_UI);
				break;
	        case KeyEvent.KEYCODE_BACK:
	        	do_before_finish();
	            finish();
	            break;
	        default:
	        	_result = false;
	            break;
        }
        return _result;
	}
	// ---------------------------------------------------------------------------
	private void do_before_finish() {
		// Set to null after unregistering, so a second call skips it; this method can run from the
		// back key, a disconnect and onDestroy.
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
		
		if (_loadImageTask != null) {
			_loadImageTask.cancel(true);
		}
		
		if (_image_manager != null) {
			// Asks the image manager to release the bitmaps it holds.
			_image_manager.recycleBitmaps();
		}
	}
	// -------------------------------------------------------------------------
	// Sends Massage to MainThread
	// -------------------------------------------------------------------------
	private void sendMessage(int what) {
		// Called from background threads; the message is dropped if _handler is null.
		Message mg = new Message();
		// sets massage as state what
		mg.what = what;
		if (_handler != null) {
			_handler.sendMessage(mg);
		}
	}
	private void sendMessage(int what, Object obj) {
		Message mg = new Message();
		// sets massage as state what
		mg.what = what;
		mg.obj = obj;
		if (_handler != null) {
			_handler.sendMessage(mg);
		}
	}
	
	private void dlg_addtoPlaylist(final int position) {
		// The dialog rows come from JK_Adapter_PlayList_Current, and addtoPlaylist maps the chosen
		// index to dbSvc.getPlaylists() by position, so both must list playlists in the same
		// order.
		AlertDialog.Builder builder_Album = new AlertDialog.Builder(_context);

		builder_Album.setTitle("Add to playlist");

		builder_Album.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});

		builder_Album.setAdapter(new JK_Adapter_PlayList_Current(_context),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Moves the cursor to the long-pressed row before its columns are read; if
						// the cursor is closed or the row is gone, nothing is added.
						if (_cursor != null && _cursor.isClosed() == false && _cursor.moveToPosition(position)) {
							addtoPlaylist(_cursor, position, which);
						}
					}
				});
		AlertDialog altDialog_album = builder_Album.create();
		altDialog_album.show();
	} // end of dlg_addtoPlaylist()
	// -------------------------------------------------------------------------
	private void addtoPlaylist(Cursor cursor, int position, int which) {
		// Any field whose column is missing under both names keeps 0 or null.
		int musicId = 0, albumID = 0, musicSize = 0, musicDuration = 0, index;
		String musicTitle = null, musicArtist = null, musicAlbum = null, musicPath = null;
		// Each field tries the MediaStore column name first, then the name used by the app's own
		// database; for example, TITLE falls back to musicName.
		index = cursor.getColumnIndex(Audio.Media._ID);
		if (index != -1) {
			musicId = cursor.getInt(index);
		} else {
			index = cursor.getColumnIndex("musicId");
			if (index != -1) {
				musicId = cursor.getInt(index);
			}
		}
		index = cursor.getColumnIndex(Audio.Media.ALBUM_ID);
		if (index != -1) {
			albumID = cursor.getInt(index);
		} else {
			index = cursor.getColumnIndex("albumID");
			if (index != -1) {
				albumID = cursor.getInt(index);
			}
		}
		index = cursor.getColumnIndex(Audio.Media.DURATION);
		if (index != -1) {
			musicDuration = cursor.getInt(index);
		} else {
			index = cursor.getColumnIndex("musicTime");
			if (index != -1) {
				musicDuration = cursor.getInt(index);
			}
		}
		index = cursor.getColumnIndex(Audio.Media.SIZE);
		if (index != -1) {
			musicSize = cursor.getInt(index);
		} else {
			index = cursor.getColumnIndex("musicSize");
			if (index != -1) {
				musicSize = cursor.getInt(index);
			}
		}
		index = cursor.getColumnIndex(Audio.Media.TITLE);
		if (index != -1) {
			musicTitle = cursor.getString(index);
		} else {
			index = cursor.getColumnIndex("musicName");
			if (index != -1) {
				musicTitle = cursor.getString(index);
			}
		}
		index = cursor.getColumnIndex(Audio.Media.ARTIST);
		if (index != -1) {
			musicArtist = cursor.getString(index);
		} else {
			index = cursor.getColumnIndex("musicSinger");
			if (index != -1) {
				musicArtist = cursor.getString(index);
			}
		}
		index = cursor.getColumnIndex(Audio.Media.ALBUM);
		if (index != -1) {
			musicAlbum = cursor.getString(index);
		} else {
			index = cursor.getColumnIndex("musicAlubm");
			if (index != -1) {
				musicAlbum = cursor.getString(index);
			}
		}
		index = cursor.getColumnIndex(Audio.Media.DATA);
		if (index != -1) {
			musicPath = cursor.getString(index);
		} else {
			index = cursor.getColumnIndex("musicPath");
			if (index != -1) {
				musicPath = cursor.getString(index);
			}
		}
		// The constructor takes its ints first and its strings second, in this exact order.
		JK_Music_Info musicInfo = new JK_Music_Info(musicId, albumID, musicSize, musicDuration, musicTitle, musicArtist, musicAlbum, musicPath);

		JK_DbService dbSvc = new JK_DbService(_context);
		List<JK_PlaylistInfo> playlistInfos = dbSvc.getPlaylists();
		int playListId = playlistInfos.get(which).getListId(); 
		// A song already in the chosen playlist, matched by music ID, shows a toast and is not
		// saved again.
		if (dbSvc.getMusicById(musicInfo.getMusicId(), playListId)) {
			Toast.makeText(_context, "Existed already", Toast.LENGTH_SHORT).show();
		} else {
			dbSvc.saveMusic(musicInfo, playListId);
		}
		// The database service is closed after either branch.
		dbSvc.close();
	}
}
