/*
 * Shows the device's music library in a five-page pager (songs, albums, artists, playlists, moods)
 * and returns the chosen track to the caller as a result intent. Every page except songs is a
 * small drill-down driven by its own enum: item clicks go one level deeper, and the back key goes
 * one level up. Async_LoadCursorTask builds cursors and adapters. myHandler installs them on the
 * main thread and restores the drill-down saved in SharedPreferences for the page named in the
 * launching intent. Two image tasks fill the shared JK_ImageManager bitmap cache and ask the
 * handler to refresh the lists. A broadcast receiver tracks the now-playing track so the lists can
 * highlight it, and playlist edits go through JK_DbService and are broadcast.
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
import android.database.CursorIndexOutOfBoundsException;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jk.mood.MoodParams;
import com.jk.musicplayer.MusicService;
import com.jk.openlink.R;
import com.jk.openlink.controller.JK_BKService;
import com.jk.tools.ServiceUtils;
import com.jk.viewpagerindicator.TitlePageIndicator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class JK_Music_ContentList extends Activity {
	/************************************************************************************/
	public static final String PREF_SELECTED_MUSIC = "Selected Music";
	/**
	 * Preference keys for the last pick on each page. saveSelectedPosition writes them, and
	 * getPrefsValue reads them back with -1 meaning nothing was picked there.
	 */
	public static final String PREF_SELECTED_ALBUM = "Selected Album";
	public static final String PREF_SELECTED_ARTIST = "Selected Artist";
	public static final String PREF_SELECTED_PLAYLIST = "Selected Playlist";
	public static final String PREF_SELECTED_MOOD = "Selected Mood";
	public static final String PREF_SELECTED_POSITION = "Selected Position";

	/************************************************************************************/
	public static final String INT_KEY_MEDIA_POS = "Media Position";
	/**
	 * Extra keys for the result intent set before finish(). Ids that do not apply to the page are
	 * sent as -1. The two PLAYLIST_UPDATED keys serve as broadcast actions in bcService rather
	 * than as extras.
	 */
	public static final String INT_KEY_MEDIA_ALBUM_ID = "Media Album ID";
	public static final String INT_KEY_MEDIA_ARTIST_ID = "Media Artist ID";
	public static final String INT_KEY_MEDIA_PLAYLIST_ID = "Media Playlist ID";
	public static final String INT_KEY_LIST_PAGE = "List Page";
	public static final String BOOLEAN_KEY_SHOW_MOOD = "Show Mood";
	public static final String INT_KEY_MEDIA_MOOD_ID = "Media Mood ID";
	public static final String INT_KEY_PLAYLIST_UPDATED = "Playlist Updated";
	public static final String INT_KEY_PLAYLIST_MUSIC_UPDATED = "Playlist Music Updated";
	public static final String INT_KEY_MEDIA_ALBUM = "Media Album";
	public static final String INT_KEY_MEDIA_ARTIST = "Media Artist";
	public static final String INT_KEY_MEDIA_TITLE = "Media Title";
	public static final String INT_KEY_MEDIA_ARRAY_ALBUMID = "Media Album ID Array";
	public static final String INT_KEY_MEDIA_ARRAY_ARTIST = "Media Artist Array";
	public static final String INT_KEY_MEDIA_ARRAY_PATH = "Media Path Array";
	public static final String INT_KEY_MEDIA_ARRAY_TITLE = "Media Title Array";

	/************************************************************************************/
	private CharSequence cs_editplaylist[] = new CharSequence[] { "Rename", "Delete" };

	/**
	 * 当前所显示的列表
	 */
	public enum list {
		/**
		 * Page order here matches the pager indices 0 to 4 set up in initViewPager. Each value's
		 * name() is written to INT_KEY_LIST_PAGE and compared against the incoming "listpage"
		 * extra.
		 */
		LIST_MUSIC, LIST_ALBUM, LIST_ARTIST, LIST_PLAYLIST, LIST_MOOD
	}

	/**
	 * Album page levels: the list of all albums, then the tracks of _album_list_selected_albumId.
	 */
	private enum list_album {
		ALBUM, ALBUM_MUSIC
	}

	/**
	 * Artist page levels: artists, then the albums of _artist_id, then the tracks of one album by
	 * that artist.
	 */
	private enum list_artist {
		ARTIST, ARTIST_ALBUM, ARTIST_ALBUM_MUSIC
	}

	/**
	 * Playlist page levels. The "add playlist" header row is attached only at PLAYLIST level,
	 * which shifts every playlist row down by one.
	 */
	private enum list_playlist {
		PLAYLIST, PLAYLIST_MUSIC
	}

	/**
	 * Mood page levels: summary moods, then the detailed moods of prevSummaryMoodID, then the
	 * tracks of _mood_id.
	 */
	private enum list_mood {
		SUMMARY, DETAILED, DETAILED_MUSIC
	}

	/**
	 * _list follows the visible page through update_ListStatus. The sub-level fields keep their
	 * values across page swipes, so coming back to a page restores its title or album panel.
	 */
	private list _list = list.LIST_MUSIC;
	private list_album _list_album = list_album.ALBUM;
	private list_artist _list_artist = list_artist.ARTIST;
	private list_playlist _list_playlist = list_playlist.PLAYLIST;
	private list_mood _list_mood = list_mood.SUMMARY;

	/********************************************************************************/
	private String _str_listpage;

	/**
	 * Id of the current track, handed to the list adapters for highlighting. It comes from the
	 * TRACK_ID extra and is replaced when now-playing broadcasts arrive.
	 */
	private long _track_id;
	private String _media_title;
	private String _media_artist;
	private BitmapDrawable _media_artwork;
	private int bmpW, _offset;// 动画图片宽度和偏移量
	private int _currIndex = 0;// 当前页卡编号
	/**
	 * Indicator offsets, recomputed in onPageSelected as multiples of 2*_offset + bmpW.
	 */
	private int _one, _two, _three, _four;// 各页卡的偏移量
	/**
	 * The first five fields are the saved pick per page, -1 when none. _position is the play
	 * position from the latest now-playing broadcast.
	 */
	private int _music, _album, _artist, _playlist, _mood, _position;
	/**
	 * Id of the playlist whose tracks are open. It stays -1 until a playlist is opened by a click
	 * or by message 8.
	 */
	private int _playlistId = -1;
	/**
	 * Title and album-panel text for each drill-down path. The album path and the artist path keep
	 * separate copies so that each page restores its own panel.
	 */
	private String _artist_album_list_artistname, _artist_album_list_selected_artist, _artist_album_list_selected_album, _album_list_selected_artist, _album_list_selected_album,
			_playlist_music_list_playlistname;

	private int _mood_id, _artist_id, _album_list_selected_albumId, _artist_album_list_selected_albumId;

	private View _header;
	/**
	 * Cursors behind the lists. Most are registered with startManagingCursor. curMusic is not, and
	 * onDestroy closes it.
	 */
	private Cursor curDetailedMood, curMusic, curArtist_Album_Music, curArtist, curAlbum, curSummaryMood, curDetailedMood_Music, curAlbum_Music, curArtist_Albums;

	private List<View> listViews;

	private ViewPager mPager;
	private JK_Adapter_PageAdapter _jk_PageAdapter;
	/**
	 * One list view per pager page, in pager order.
	 */
	private JK_ListView lv_music, lv_album, lv_artist, lv_playlist, lv_mood;
	private JK_Adapter_Music _adapter_musiclist;
	private JK_Adapter_Album _adapter_albumlist;
	private JK_Adapter_Artist _adapter_artistlist;
	private JK_Adapter_SummaryMood _adapter_moodlist;

	private JK_Adapter_Album_Music _adapter_album_musiclist;
	private JK_Adapter_List_Music _adapter_list_mucic;

	/* 用于listpage标题滚动 */
	private Animation _anim_listtitle;
	private LinearLayout _ll_current_musicinfo, _ll_album_panel;
	private ImageView _iv_indicator_highlight_background, _iv_current_artwork, _iv_album_panel_artwork;
	private TextView _tv_current_song, _tv_current_artist, _tv_contentlist_current_list, _tv_album_panel_album, _tv_album_panel_artist;
	private JK_ImageManager _image_manager;

	private Button _btn_load;

	/**
	 * One listener instance serves both the pager and the title indicator.
	 */
	private JK_Listener_PageChange listener_PageChange;
	private Async_LoadCursorTask _loadCursorTask;
	private Async_LoadImageTask loadImageTask;
	private Async_GetArtwork _getArtworkTask;

	private Context _context;
	private myHandler _handler;
	private SharedPreferences _pref;
	private AudioManager mAudioManager;

	/**
	 * Now-playing updates are ignored unless MusicService is running. A disconnect broadcast ends
	 * the activity.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("action.MPUpdateUI.MediaInfos")) {
				if (!ServiceUtils.isStartedService(_context, MusicService.class)) {
					return;
				}
				String mediaPath = intent.getExtras().getString("action.MPUpdateUI.MediaInfos.MediaPath");
				// _position must be stored before updatePlyPosSelection runs, because that method
				// reads the field, not a parameter.
				_position = intent.getExtras().getInt("action.MPUpdateUI.MediaInfos.PlayPos");
				// Title, artist and artwork are loaded off the main thread. The list highlight
				// below is updated right away, without waiting for this task.
				LoadCurrentMediaInfoTask loadCurrentMediaInfoTask = new LoadCurrentMediaInfoTask();
				loadCurrentMediaInfoTask.execute(mediaPath);
				updatePlyPosSelection(mediaPath);
			}
			if (action.equals("OpenLink Disconnected")) {
				// do_before_finish unregisters and nulls mReceiver, so onDestroy skips its own
				// unregister and the receiver is not released twice.
				do_before_finish();
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jk_music_contentlist);
		_context = this;
		// 注册播放UI更新的广播
		IntentFilter filter2 = new IntentFilter("action.MPUpdateUI.MediaInfos");
		IntentFilter filter3 = new IntentFilter("OpenLink Disconnected");
		// The receiver is registered once per filter. The single unregisterReceiver call later
		// removes both registrations.
		registerReceiver(mReceiver, filter2);
		registerReceiver(mReceiver, filter3);

		// Order matters here. initResources finds the views that getExtrafromIntent writes into.
		// The intent sets _str_listpage before initViewPager picks a page. The prefs must be
		// loaded before the load task starts, because the image task and handler messages 5 and 8
		// read the saved picks.
		initResources();
		initHandlers();
		initClickListener();

		getExtrafromIntent();
		getPrefsValue();

		initViewPager();// 界面载入完成后，才进行的载入
		initImageLoad();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports the UI as shown through JK_BKService on every resume.
		JK_BKService.sendIntentUIState(this, true);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check makes this harmless after do_before_finish has already unregistered the
		// receiver.
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		// curMusic is the one list cursor not handed to startManagingCursor, so it is closed by
		// hand.
		if (curMusic != null) {
			curMusic.close();
			curMusic = null;
		}
		if (_image_manager != null) {
			_image_manager.recycleBitmaps();
		}
		if (loadImageTask != null && !loadImageTask.isCancelled())
			loadImageTask.cancel(true);
		System.gc();
	}

	/**
	 * Called before every finish() in this class. It releases the receiver and bitmaps and cancels
	 * both image tasks. Nulling _image_manager makes the background loops, which test it before
	 * saveBitmap, stop adding bitmaps.
	 */
	private void do_before_finish() {
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		if (_image_manager != null) {
			_image_manager.recycleBitmaps();
			_image_manager = null;
		}
		if (loadImageTask != null) {
			loadImageTask.cancel(true);
		}
		if (_getArtworkTask != null)
			_getArtworkTask.cancel(true);
		System.gc();
	}

	private void initResources() {
		_iv_current_artwork = (ImageView) findViewById(R.id.iv_current_artwork);
		_iv_album_panel_artwork = (ImageView) findViewById(R.id.iv_album_panel_artwork);
		_iv_indicator_highlight_background = (ImageView) findViewById(R.id.iv_indicator_highlight_backgound);
		_tv_current_song = (TextView) findViewById(R.id.tv_current_song);
		_tv_current_artist = (TextView) findViewById(R.id.tv_current_artist);
		_tv_contentlist_current_list = (TextView) findViewById(R.id.tv_contentlist_current_list);
		_tv_album_panel_album = (TextView) findViewById(R.id.tv_album_panel_album);
		_tv_album_panel_artist = (TextView) findViewById(R.id.tv_album_panel_artist);
		_ll_current_musicinfo = (LinearLayout) findViewById(R.id.ll_current_musicinfo);
		_ll_album_panel = (LinearLayout) findViewById(R.id.ll_album_panel);
		// Shared bitmap loader. The image tasks fill its static cache, and set_Album_Panel_Visible
		// reads from that cache.
		_image_manager = new JK_ImageManager(_context);

		_btn_load = (Button) findViewById(R.id.btn_load);
		// Played on the indicator highlight each time a page is selected.
		_anim_listtitle = AnimationUtils.loadAnimation(_context, R.anim.indicator_highlight_background);
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

	}

	private void initHandlers() {
		_handler = new myHandler(this);
	}

	private void initClickListener() {

		// Tapping the now-playing bar closes the list with a slide-down exit animation.
		_ll_current_musicinfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				do_before_finish();
				finish();
				overridePendingTransition(0, R.anim.up_to_bottom_disappear);
			}
		});

		// This listener returns true for every event, so it consumes the whole gesture and
		// finishes on ACTION_UP.
		_ll_current_musicinfo.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				final int action = event.getAction();

				// Masking drops the pointer-index bits, so an ACTION_UP is matched whichever
				// pointer it reports.
				switch (action & MotionEvent.ACTION_MASK) {

				case MotionEvent.ACTION_UP:
					do_before_finish();
					finish();
					overridePendingTransition(0, R.anim.up_to_bottom_disappear);
					break;
				default:
					break;
				}
				return true;
			}
		});

		_btn_load.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		_anim_listtitle.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
	}

	private void getExtrafromIntent() {
		/** 获取intent中extra，并相应定义变量 */
		Bundle media_bundle = this.getIntent().getExtras();
		// The extras exist only when a caller supplied them. TRACK_ID falls back to 0 and the
		// strings to null. Artwork is set only when a bitmap was sent.
		if (media_bundle != null) {
			_track_id = media_bundle.getLong("TRACK_ID");
			_media_title = this.getIntent().getStringExtra("mediaTitle");
			_media_artist = this.getIntent().getStringExtra("mediaAritst");
			_str_listpage = media_bundle.getString("listpage");
			Bitmap bm = (Bitmap) this.getIntent().getParcelableExtra("mediaArtwork");
			_tv_current_song.setText(_media_title);
			_tv_current_artist.setText(_media_artist);
			if (bm != null) {
				_media_artwork = new BitmapDrawable(_context.getResources(), bm);
				_iv_current_artwork.setImageDrawable(_media_artwork);
			}
		}
	}

	/**
	 * Loads the saved picks. Each key defaults to -1 on a first run or after nothing was saved.
	 */
	private void getPrefsValue() {
		if (_pref == null) {
			_pref = PreferenceManager.getDefaultSharedPreferences(_context);
		}
		_music = _pref.getInt(PREF_SELECTED_MUSIC, -1);
		_album = _pref.getInt(PREF_SELECTED_ALBUM, -1);
		_artist = _pref.getInt(PREF_SELECTED_ARTIST, -1);
		_playlist = _pref.getInt(PREF_SELECTED_PLAYLIST, -1);
		_mood = _pref.getInt(PREF_SELECTED_MOOD, -1);
	}

	/**
	 * Inflates the five pages, wires the click listeners and the pager, and selects the page named
	 * in the intent. Most list adapters are still null here; message 5 installs the real ones once
	 * the cursor task has built them.
	 */
	private void initViewPager() {
		JK_Adapter_PlayList adapter_Playlist = new JK_Adapter_PlayList(_context);
		_header = getLayoutInflater().inflate(R.layout.headerview, null);

		View view_music = getLayoutInflater().inflate(R.layout.lay1, null);
		View view_album = getLayoutInflater().inflate(R.layout.lay2, null);
		View view_artist = getLayoutInflater().inflate(R.layout.lay3, null);
		View view_playlist = getLayoutInflater().inflate(R.layout.lay4, null);
		View view_mood = getLayoutInflater().inflate(R.layout.lay5, null);
		lv_music = (JK_ListView) view_music.findViewById(R.id.lv_music);
		lv_album = (JK_ListView) view_album.findViewById(R.id.lv_album);
		lv_artist = (JK_ListView) view_artist.findViewById(R.id.lv_artist);
		lv_playlist = (JK_ListView) view_playlist.findViewById(R.id.lv_playlist);
		// The header must be added before setAdapter, because older Android versions reject
		// addHeaderView on a list that already has an adapter.
		lv_playlist.addHeaderView(_header);

		lv_mood = (JK_ListView) view_mood.findViewById(R.id.lv_mood);
		lv_music.setOnItemClickListener(new JK_Music_OnItemClickListener());
		lv_album.setOnItemClickListener(new JK_Album_OnItemClickListener());
		lv_artist.setOnItemClickListener(new JK_Artist_OnItemClickListener());
		lv_playlist.setOnItemClickListener(new JK_Playlist_OnItemClickListener());
		lv_mood.setOnItemClickListener(new JK_Mood_OnItemClickListener());

		lv_music.setOnItemLongClickListener(new JK_Music_OnItemLongClickListener());
		lv_playlist.setOnItemLongClickListener(new JK_Playlist_OnItemLongClickListener());

		// On a first create _adapter_musiclist is still null, so the song list stays empty until
		// message 5.
		if (_adapter_musiclist != null) {
			lv_music.setAdapter(_adapter_musiclist);
		}
		lv_album.setAdapter(_adapter_albumlist);
		lv_artist.setAdapter(null);
		if (adapter_Playlist != null)
			lv_playlist.setAdapter(adapter_Playlist);
		lv_mood.setAdapter(null);
		mPager = (ViewPager) findViewById(R.id.vPager);
		listViews = new ArrayList<View>();
		listViews.add(view_music);
		listViews.add(view_album);
		listViews.add(view_artist);
		listViews.add(view_playlist);
		listViews.add(view_mood);
		_jk_PageAdapter = new JK_Adapter_PageAdapter(listViews);
		mPager.setAdapter(_jk_PageAdapter);// 绑定适配器
		listener_PageChange = new JK_Listener_PageChange();
		mPager.setOnPageChangeListener(listener_PageChange);

		TitlePageIndicator titleIndicator = (TitlePageIndicator) findViewById(R.id.titles);
		titleIndicator.setViewPager(mPager);
		titleIndicator.setOnPageChangeListener(listener_PageChange);

		/***********
		 * 点击第一个listvew的项之后，有返回来的intent，判断status来显示需要显示的activity list
		 ***********/
		if (_str_listpage == null) {
			// The "listpage" extra picks the start page, defaulting to songs. The album and artist
			// pages hide the title text because message 8 may replace it with the album panel for
			// the saved album.
			mPager.setCurrentItem(0);
		} else if (_str_listpage.equals(list.LIST_MUSIC.name())) {
			mPager.setCurrentItem(0);
		} else if (_str_listpage.equals(list.LIST_ALBUM.name())) {
			mPager.setCurrentItem(1);
			_tv_contentlist_current_list.setVisibility(View.GONE);
		} else if (_str_listpage.equals(list.LIST_ARTIST.name())) {
			mPager.setCurrentItem(2);
			_tv_contentlist_current_list.setVisibility(View.GONE);
		} else if (_str_listpage.equals(list.LIST_PLAYLIST.name())) {
			mPager.setCurrentItem(3);
		} else if (_str_listpage.equals(list.LIST_MOOD.name())) {
			mPager.setCurrentItem(4);
		}
		/***********
		 * 点击第一个listvew的项之后，有返回来的intent，判断status来显示需要显示的activity list
		 ***********/
	}

	/**
	 * Starts the chain: the cursor task, then (from it) the image task, then after it finishes the
	 * artwork task.
	 */
	private void initImageLoad() {
		_loadCursorTask = new Async_LoadCursorTask();
		_loadCursorTask.execute();
	}

	/**
	 * Asks for a new playlist name and opens the soft keyboard when the dialog shows.
	 */
	private void dlg_addPlayList() {
		final View textEntryView = getLayoutInflater().inflate(R.layout.addplaylist, null);// 提示框
		final EditText etText = (EditText) textEntryView.findViewById(R.id.username_edit);// 获得输入框对象
		final AlertDialog altDialog = new AlertDialog.Builder(JK_Music_ContentList.this)// 创建对话框
				.setIcon(android.R.drawable.ic_dialog_alert)// 设置对话框的图标
				.setTitle("Add New Playlist")// 设置对话框的标题
				.setView(textEntryView)// 设置对话框显示的View对象
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {// 设置确定按钮
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// 点击"确定"按钮之后的事件
						String strNewPlayList = etText.getText().toString();
						// An empty name saves nothing. A saved playlist gets id 0 and count 0, and
						// the list adapter is rebuilt so it reloads from the database.
						if (strNewPlayList != null && strNewPlayList.length() > 0) {
							JK_DbService db = new JK_DbService(_context);
							JK_PlaylistInfo playlistInfo = new JK_PlaylistInfo(0, strNewPlayList, 0);
							db.savePlaylist(playlistInfo);
							db.close();
							JK_Adapter_PlayList adapter_Playlist = new JK_Adapter_PlayList(_context);
							lv_playlist.setAdapter(adapter_Playlist);
						}
					}
				}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {// 设置取消按钮
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).create();// 创建
		altDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				InputMethodManager imm = (InputMethodManager) JK_Music_ContentList.this.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(etText, 0);
			}
		});
		altDialog.show();// 显示对话框
	}

	/**
	 * index is the long-clicked song row. The dialog's which is an index into getPlaylists, which
	 * addtoPlaylist resolves to a playlist id.
	 */
	private void dlg_addtoPlaylist(final int index) {
		JK_DbService dbSvc = new JK_DbService(_context);
		List<JK_PlaylistInfo> playlistInfos = dbSvc.getPlaylists();
		String[] playlist_titles = new String[playlistInfos.size()];
		for (int i = 0; i < playlistInfos.size(); i++) {
			playlist_titles[i] = playlistInfos.get(i).getListName();
		}
		dbSvc.close();
		AlertDialog.Builder builder = new AlertDialog.Builder(_context);
		builder.setTitle("Add to playlist");
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.setAdapter(new JK_Adapter_PlayList_Current(_context), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// moveToFirst is false on an empty song cursor, so nothing is added. Otherwise the
				// cursor is parked on the clicked row, which addtoPlaylist then reads.
				if (curMusic != null && curMusic.moveToFirst()) {
					if (curMusic.moveToPosition(index))
						addtoPlaylist(which);
				}
			}
		});
		AlertDialog altDialog = builder.create();
		altDialog.show();
	}

	/**
	 * Reads the track from wherever curMusic is positioned, so the cursor must already be on the
	 * chosen row. position indexes the playlists in getPlaylists order.
	 */
	private void addtoPlaylist(int position) {
		int musicId = curMusic.getInt(curMusic.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
		int albumID = curMusic.getInt(curMusic.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID));
		int musicDuration = curMusic.getInt(curMusic.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
		int musicSize = curMusic.getInt(curMusic.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
		String musicTitle = curMusic.getString(curMusic.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
		String musicArtist = curMusic.getString(curMusic.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
		String musicAlbum = curMusic.getString(curMusic.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM));
		String musicPath = curMusic.getString(curMusic.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));

		JK_Music_Info musicInfo = new JK_Music_Info(musicId, albumID, musicSize, musicDuration, musicTitle, musicArtist, musicAlbum, musicPath);
		JK_DbService dbSvc = new JK_DbService(_context);
		List<JK_PlaylistInfo> playlistInfos = dbSvc.getPlaylists();
		int playListId = playlistInfos.get(position).getListId();
		boolean existed = dbSvc.getMusicById(musicInfo.getMusicId(), playListId);
		// A duplicate music id in the same playlist only shows a toast. The refresh message and
		// the update broadcast are still sent either way.
		if (existed)
			Toast.makeText(_context, "Existed already", Toast.LENGTH_SHORT).show();
		else
			dbSvc.saveMusic(musicInfo, playListId);
		dbSvc.close();
		sendMessage(3);
		bcService(playListId, INT_KEY_PLAYLIST_MUSIC_UPDATED);
	}

	private void dlg_deleteTrackFromPlaylist(final int pos_track) {
		AlertDialog.Builder builder = new AlertDialog.Builder(_context);
		builder.setTitle("Remove from playlist");
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				deleteTrackFromPlaylist(pos_track);
			}
		});
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.show();
	}

	/**
	 * pos_track indexes getAllMusicByListId(_playlistId), so it must match the row order of the
	 * open playlist's track list.
	 */
	private void deleteTrackFromPlaylist(int pos_track) {
		JK_DbService dbSvc = new JK_DbService(_context);
		List<JK_Music_Info> musicInfos = dbSvc.getAllMusicByListId(_playlistId);
		dbSvc.deleteTrackFromPlaylist(_playlistId, musicInfos.get(pos_track).getMusicId());
		dbSvc.close();
		// Recreates the handler if it is missing so that message 3 can rebuild the track list.
		if (_handler == null)
			_handler = new myHandler(JK_Music_ContentList.this);
		sendMessage(3);
		bcService(_playlistId, INT_KEY_PLAYLIST_MUSIC_UPDATED);

	}

	/**
	 * index is a list row including the header, so index - 1 is the position in getPlaylists.
	 * Which 0 renames the playlist and which 1 deletes it; both rebuild the list adapter
	 * afterwards.
	 */
	private void dlg_editPlaylist(final int index) {
		AlertDialog.Builder builder = new AlertDialog.Builder(_context);
		builder.setTitle("Edit playlist");
		builder.setItems(cs_editplaylist, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					final View textEntryView = getLayoutInflater().inflate(R.layout.addplaylist, null);// 提示框
					final EditText etText = (EditText) textEntryView.findViewById(R.id.username_edit);// 获得输入框对象
					AlertDialog.Builder builder = new AlertDialog.Builder(_context);
					builder.setView(textEntryView);
					builder.setTitle("New name");
					builder.setIcon(android.R.drawable.ic_dialog_alert);
					builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							String strNewPlayList = etText.getText().toString();
							if (strNewPlayList != null && strNewPlayList.length() > 0) {
								JK_DbService dbSvc = new JK_DbService(_context);
								List<JK_PlaylistInfo> playlistInfos = dbSvc.getPlaylists();
								// Example: a long-press on row 2 edits getPlaylists().get(1), the
								// second playlist.
								JK_PlaylistInfo musicList = playlistInfos.get(index - 1);
								musicList.setListName(strNewPlayList);
								dbSvc.updateMusicList(musicList);
								dbSvc.close();
								JK_Adapter_PlayList adapter_Playlist = new JK_Adapter_PlayList(_context);
								lv_playlist.setAdapter(adapter_Playlist);
							}
						}
					});
					builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					AlertDialog altDialog = builder.create();
					altDialog.setOnShowListener(new DialogInterface.OnShowListener() {
						@Override
						public void onShow(DialogInterface dialog) {
							InputMethodManager imm = (InputMethodManager) JK_Music_ContentList.this.getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.showSoftInput(etText, 0);
						}
					});
					altDialog.show();
					break;
				case 1:
					removePlaylist(index - 1);
					JK_Adapter_PlayList adapter_Playlist = new JK_Adapter_PlayList(_context);
					lv_playlist.setAdapter(adapter_Playlist);
					break;
				}
			}
		});
		AlertDialog altDialog = builder.create();
		altDialog.show();
	}

	/**
	 * index is already header-adjusted. The deleted id is broadcast as INT_KEY_PLAYLIST_UPDATED.
	 */
	private void removePlaylist(int index) {
		JK_DbService dbSvc = new JK_DbService(_context);
		List<JK_PlaylistInfo> playlistInfos = dbSvc.getPlaylists();
		int playlist_id = playlistInfos.get(index).getListId();
		dbSvc.deletePlaylist(playlist_id);
		dbSvc.close();
		bcService(playlist_id, INT_KEY_PLAYLIST_UPDATED);
	}

	/**
	 * Sets _list for the pager page index and shows either the title text or the album panel to
	 * match that page's current level. Example: page 1 at ALBUM_MUSIC hides the title and shows
	 * the panel for the selected album; the "Albums" text is still written to the hidden title.
	 */
	private void update_ListStatus(int index) {
		switch (index) {
		case 0:
			_list = list.LIST_MUSIC;
			if (_tv_contentlist_current_list.getVisibility() != View.VISIBLE) {
				set_Album_Panel_Invisible();
				_tv_contentlist_current_list.setVisibility(View.VISIBLE);
			}
			_tv_contentlist_current_list.setText("Songs");
			break;
		case 1:
			_list = list.LIST_ALBUM;
			if (_list_album == list_album.ALBUM) {
				if (_tv_contentlist_current_list.getVisibility() != View.VISIBLE) {
					set_Album_Panel_Invisible();
					_tv_contentlist_current_list.setVisibility(View.VISIBLE);
				}
			} else if (_list_album == list_album.ALBUM_MUSIC) {
				_tv_contentlist_current_list.setVisibility(View.GONE);
				set_Album_Panel_Visible(_album_list_selected_albumId, _album_list_selected_artist, _album_list_selected_album);
			}
			_tv_contentlist_current_list.setText("Albums");
			break;
		case 2:
			_list = list.LIST_ARTIST;
			if (_list_artist == list_artist.ARTIST) {
				if (_tv_contentlist_current_list.getVisibility() != View.VISIBLE) {
					set_Album_Panel_Invisible();
					_tv_contentlist_current_list.setVisibility(View.VISIBLE);
				}
				_tv_contentlist_current_list.setText("Artists");
			} else if (_list_artist == list_artist.ARTIST_ALBUM) {
				if (_tv_contentlist_current_list.getVisibility() != View.VISIBLE) {
					set_Album_Panel_Invisible();
					_tv_contentlist_current_list.setVisibility(View.VISIBLE);
				}
				_tv_contentlist_current_list.setText(_artist_album_list_artistname);
			} else if (_list_artist == list_artist.ARTIST_ALBUM_MUSIC) {
				_tv_contentlist_current_list.setVisibility(View.GONE);
				set_Album_Panel_Visible(_artist_album_list_selected_albumId, _artist_album_list_selected_artist, _artist_album_list_selected_album);
			}
			break;
		case 3:
			_list = list.LIST_PLAYLIST;
			// The playlist page never shows the album panel, so it is hidden unconditionally.
			set_Album_Panel_Invisible();
			if (_tv_contentlist_current_list.getVisibility() != View.VISIBLE)
				_tv_contentlist_current_list.setVisibility(View.VISIBLE);
			if (_list_playlist == list_playlist.PLAYLIST) {
				_tv_contentlist_current_list.setText("Playlists");
			} else if (_list_playlist == list_playlist.PLAYLIST_MUSIC) {
				_tv_contentlist_current_list.setText(_playlist_music_list_playlistname);
			}
			break;
		case 4:
			_list = list.LIST_MOOD;
			if (_tv_contentlist_current_list.getVisibility() != View.VISIBLE) {
				set_Album_Panel_Invisible();
				_tv_contentlist_current_list.setVisibility(View.VISIBLE);
			}
			_tv_contentlist_current_list.setText("Mood");
			break;
		}
	}

	/* 设置listtitle的动画 */
	private void setListTitleAnim() {
		_iv_indicator_highlight_background.startAnimation(_anim_listtitle);
	}

	/**
	 * Back steps the current page up one level and finishes the activity at top level. Volume keys
	 * move the music stream and show the system volume UI. Other keys return false so they are not
	 * consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				switch (_list) {
				case LIST_MUSIC:
					do_before_finish();
					finish();
					return true;
				case LIST_ALBUM:
					if (_list_album == list_album.ALBUM) {
						do_before_finish();
						finish();
						return true;
					} else if (_list_album == list_album.ALBUM_MUSIC) {
						// Going up from album tracks opens a fresh album cursor rather than
						// reusing curAlbum.
						curAlbum = JK_AudioPlayerUtils.getDefaultCursor_Album(_context);
						startManagingCursor(curAlbum);
						JK_Adapter_Album adapter_AlbumList = new JK_Adapter_Album(_context, curAlbum);
						lv_album.setAdapter(adapter_AlbumList);

						set_Album_Panel_Invisible();
						_tv_contentlist_current_list.setVisibility(View.VISIBLE);

						_list_album = list_album.ALBUM;
						setAnimation(lv_album);
					}
					return true;
				case LIST_ARTIST:
					if (_list_artist == list_artist.ARTIST) {
						do_before_finish();
						finish();
						return true;
					} else if (_list_artist == list_artist.ARTIST_ALBUM) {
						curArtist = JK_AudioPlayerUtils.getDefaultCursor_Artist(_context);
						startManagingCursor(curArtist);
						JK_Adapter_Artist adapter_Artist = new JK_Adapter_Artist(_context, curArtist);
						lv_artist.setAdapter(adapter_Artist);

						_tv_contentlist_current_list.setText("Artists");
						_list_artist = list_artist.ARTIST;
						setAnimation(lv_artist);
						return true;
					} else if (_list_artist == list_artist.ARTIST_ALBUM_MUSIC) {
						// Returns to this artist's albums from curArtist_Albums. When that cursor
						// is null, back does nothing but is still consumed.
						if (curArtist_Albums != null) {
							JK_Adapter_ArtistAlbum adapter = new JK_Adapter_ArtistAlbum(_context, curArtist_Albums, _artist_id);
							lv_artist.setAdapter(adapter);
							_tv_contentlist_current_list.setText(_artist_album_list_selected_artist);
							set_Album_Panel_Invisible();
							_tv_contentlist_current_list.setVisibility(View.VISIBLE);
							_list_artist = list_artist.ARTIST_ALBUM;
							setAnimation(lv_artist);
						}
						return true;
					}
					return true;

				case LIST_PLAYLIST:
					if (_list_playlist == list_playlist.PLAYLIST) {
						do_before_finish();
						finish();
						return true;
					} else if (_list_playlist == list_playlist.PLAYLIST_MUSIC) {

						_tv_contentlist_current_list.setText("Playlists");
						// The adapter is cleared first so that the header can be added again
						// before the new adapter is set, as addHeaderView requires on older
						// Android versions.
						lv_playlist.setAdapter(null);
						lv_playlist.addHeaderView(_header);
						JK_Adapter_PlayList adapter_Playlist = new JK_Adapter_PlayList(_context);
						lv_playlist.setAdapter(adapter_Playlist);
						_list_playlist = list_playlist.PLAYLIST;
						setAnimation(lv_playlist);
						return true;
					}
					return true;
				case LIST_MOOD:
					if (_list_mood == list_mood.SUMMARY) {
						do_before_finish();
						finish();
						return true;
					} else if (_list_mood == list_mood.DETAILED) {
						curSummaryMood = JK_AudioPlayerUtils.getDAPSummaryMoodCursor(_context);
						startManagingCursor(curSummaryMood);
						JK_Adapter_SummaryMood adapter_MoodList = new JK_Adapter_SummaryMood(_context, curSummaryMood);
						lv_mood.setAdapter(adapter_MoodList);
						_list_mood = list_mood.SUMMARY;
						_tv_contentlist_current_list.setText("Mood");
						setAnimation(lv_mood);
						return true;
					} else if (_list_mood == list_mood.DETAILED_MUSIC) {
						// prevSummaryMoodID holds the summary mood chosen on the way down, and it
						// rebuilds the detailed list and its title.
						_tv_contentlist_current_list.setText(MoodParams.getDAPSummaryMoodName(_context, prevSummaryMoodID));
						curDetailedMood = JK_AudioPlayerUtils.getDetailMoodCursor(_context, prevSummaryMoodID);
						startManagingCursor(curDetailedMood);
						JK_Adapter_DetailedMood detailedMood_adapter = new JK_Adapter_DetailedMood(_context, curDetailedMood);
						lv_mood.setAdapter(detailedMood_adapter);
						_list_mood = list_mood.DETAILED;
						setAnimation(lv_mood);
					}
					return true;
				}
			}
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
			return true;
		}
		return false;
	}

	/**
	 * Turns the play position from the broadcast into a highlighted row on the visible page.
	 * _position is read as an index into that page's list. Afterwards, whatever the page, the song
	 * list highlight is also updated from the media path.
	 */
	private void updatePlyPosSelection(String mediaPath) {
		switch (_list) {
		case LIST_MUSIC:
			if (curMusic != null) {
				// Message 4 redraws the song list with the new id. For example, _position 3
				// highlights the music id in row 3 of curMusic.
				int id = JK_AudioPlayerUtils.getMusicID(curMusic, _position);
				if (_adapter_musiclist != null) {
					_adapter_musiclist.setID(id);
					sendMessage(4);
				}
			}
			break;
		case LIST_ALBUM:
			if (_list_album == list_album.ALBUM_MUSIC) {
				if (curAlbum_Music != null) {
					int id = JK_AudioPlayerUtils.getMusicID(curAlbum_Music, _position);
					if (_adapter_album_musiclist != null) {
						_adapter_album_musiclist.setID(id);
						sendMessage(6);
					}
				}
			}
			break;
		case LIST_ARTIST:
			if (_list_artist == list_artist.ARTIST_ALBUM_MUSIC) {
			}
			break;
		case LIST_PLAYLIST:
			if (_list_playlist == list_playlist.PLAYLIST_MUSIC) {
				JK_DbService dbSvc = new JK_DbService(_context);
				List<JK_Music_Info> musicInfos = dbSvc.getAllMusicByListId(_playlistId);
				dbSvc.close();
				// Out-of-range positions, including the -1 default, leave the playlist highlight
				// unchanged.
				if (_position >= 0 && _position < musicInfos.size()) {
					_track_id = musicInfos.get(_position).getMusicId();
					_adapter_list_mucic.setID(_track_id);
					sendMessage(3);
				}
			}
			break;
		}
		// Resolves the track id from the path rather than from the position, so the song list
		// highlights correctly even when playback came from another list.
		if (_handler != null && _adapter_musiclist != null) {
			JK_Media_Infos jk_Media_Infos = JK_AudioPlayerUtils.getMediaInfos(JK_Music_ContentList.this, mediaPath, false);
			if (jk_Media_Infos != null) {
				_track_id = jk_Media_Infos.getTrackID();
				_adapter_musiclist.setID(_track_id);
				sendMessage(4);
			}
		}
	}

	/**
	 * Artwork comes from the shared cache keyed by album id. A miss shows the placeholder, and
	 * message 9 calls this again once the background tasks have filled the cache.
	 */
	private void set_Album_Panel_Visible(int id, String artist, String album) {
		_ll_album_panel.setVisibility(View.VISIBLE);

		Bitmap bitmap = JK_ImageManager.mBitmaps.get(id, null);
		if (bitmap != null) {
			_iv_album_panel_artwork.setImageDrawable(new BitmapDrawable(_context.getResources(), bitmap));
		} else {
			_iv_album_panel_artwork.setImageResource(R.drawable.sym_albumart_noimage_small);
		}

		_tv_album_panel_artist.setText(artist);
		_tv_album_panel_album.setText(album);
	}

	private void set_Album_Panel_Invisible() {
		_ll_album_panel.setVisibility(View.GONE);
	}

	/**
	 * The layout animation runs on the list's next layout pass, so it is set just after a new
	 * adapter. A cache color hint of 0 keeps list backgrounds transparent while scrolling.
	 */
	private void setAnimation(JK_ListView listview) {
		LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(_context, R.anim.list_layout_controller);
		listview.setLayoutAnimation(controller);
		listview.setCacheColorHint(0);
	}

	/**
	 * Does nothing while _handler is null. The handler is created on the main thread in onCreate,
	 * so background tasks can call this and the work still runs on the main thread.
	 */
	private void sendMessage(int what) {
		if (_handler != null) {
			_handler.sendEmptyMessage(what);
		}
	}

	/* 广播播放列表的更新 */
	private void bcService(int playlist_id, String action) {
		// The playlist id travels in the "PLAYLIST_ID" extra, and the action string names the kind
		// of change.
		Intent intent = new Intent(action);
		intent.putExtra("PLAYLIST_ID", playlist_id);
		sendBroadcast(intent);
	}

	/* 通知FB Service更新微博 */
	private void sendFBConnectMSG(String mood) {
		// Broadcasts the mood text under the "FBConnect" action, with a byte flag in "FBUpdate".
		Intent fb_intent = new Intent();
		fb_intent.setAction("FBConnect");
		fb_intent.putExtra("FBUpdate", (byte) 4);
		fb_intent.putExtra("Mood", mood);
		if (fb_intent != null) {
			sendBroadcast(fb_intent);
		}
	}

	private void sendTWConnectMSG(String mood) {
		// The same mood text is broadcast under the "TWConnect" action, with a byte flag in
		// "TWUpdate".
		Intent tw_intent = new Intent();
		tw_intent.setAction("TWConnect");
		tw_intent.putExtra("TWUpdate", (byte) 1);
		tw_intent.putExtra("Mood", mood);
		if (tw_intent != null) {
			sendBroadcast(tw_intent);
		}
	}

	/*************************************************************************************************/
	private void saveSelectedPosition(final int music, final int album, final int artist, final int playlist, final int mood) {
		// Writes the five picks on a new thread using commit(). Pages that do not apply are passed
		// as -1. Example: a track in an artist's album saves (position, _album, _artist, -1, -1),
		// which message 8 later uses to reopen that album and scroll to the track.
		new Thread() {
			@Override
			public void run() {
				if (_pref == null) {
					_pref = PreferenceManager.getDefaultSharedPreferences(_context);
				}
				SharedPreferences.Editor editor = _pref.edit();
				if (editor != null) {
					editor.putInt(PREF_SELECTED_MUSIC, music);
					editor.putInt(PREF_SELECTED_ALBUM, album);
					editor.putInt(PREF_SELECTED_ARTIST, artist);
					editor.putInt(PREF_SELECTED_PLAYLIST, playlist);
					editor.putInt(PREF_SELECTED_MOOD, mood);
					editor.commit();
				}
			}
		}.start();
	}

	/**
	 * 轮显封面动画效果的监听者
	 */
	public class JK_Listener_PageChange implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float offset, int offsetPixels) {
			// Alpha is passed on a 0 to 255 scale. Example: position 1 with offset 0.25 gives
			// lv_album (int)(255*0.75) = 191 and lv_artist (int)(255*0.25) = 63. At offset 0 the
			// incoming list is set to 255, not 0, so a settled page is not left invisible.
			if (position == 0) {
				lv_music.setAlpha((int) (255 * (1 - offset)));
				float temp = 0;
				if (offset == 0) {
					temp = 1;
				} else {
					temp = offset;
				}
				lv_album.setAlpha((int) (255 * temp));
			} else if (position == 1) {
				lv_album.setAlpha((int) (255 * (1 - offset)));
				float temp = 0;
				if (offset == 0) {
					temp = 1;
				} else {
					temp = offset;
				}
				lv_artist.setAlpha((int) (255 * temp));
			} else if (position == 2) {
				lv_artist.setAlpha((int) (255 * (1 - offset)));
				float temp = 0;
				if (offset == 0) {
					temp = 1;
				} else {
					temp = offset;
				}
				lv_playlist.setAlpha((int) (255 * temp));
			} else if (position == 3) {
				lv_playlist.setAlpha((int) (255 * (1 - offset)));
				float temp = 0;
				if (offset == 0) {
					temp = 1;
				} else {
					temp = offset;
				}
				lv_mood.setAlpha((int) (255 * temp));
			} else if (position == 4) {
				lv_mood.setAlpha(255);
			}
		}

		@Override
		public void onPageSelected(int position) {
			Animation animation = null;
			// _one is one page step. Example: with bmpW 40 and _offset 10, _one is 60, so moving
			// from page 1 to page 3 builds a translation from 60 to 180.
			_one = _offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
			_two = _one * 2;// 页卡1 -> 页卡3 偏移量
			_three = _one * 3;
			_four = _one * 4;
			switch (position) {
			case 0:
				if (_currIndex == 1) {
					animation = new TranslateAnimation(_one, 0, 0, 0);
				} else if (_currIndex == 2) {
					animation = new TranslateAnimation(_two, 0, 0, 0);
				} else if (_currIndex == 3) {
					animation = new TranslateAnimation(_three, 0, 0, 0);
				} else if (_currIndex == 4) {
					animation = new TranslateAnimation(_four, 0, 0, 0);
				}
				break;
			case 1:
				if (_currIndex == 0) {
					animation = new TranslateAnimation(0, _one, 0, 0);
				} else if (_currIndex == 2) {
					animation = new TranslateAnimation(_two, _one, 0, 0);
				} else if (_currIndex == 3) {
					animation = new TranslateAnimation(_three, _one, 0, 0);
				} else if (_currIndex == 4) {
					animation = new TranslateAnimation(_four, _one, 0, 0);
				}
				break;
			case 2:
				if (_currIndex == 0) {
					animation = new TranslateAnimation(0, _two, 0, 0);
				} else if (_currIndex == 1) {
					animation = new TranslateAnimation(_one, _two, 0, 0);
				}
				if (_currIndex == 3) {
					animation = new TranslateAnimation(_three, _two, 0, 0);
				} else if (_currIndex == 4) {
					animation = new TranslateAnimation(_four, _two, 0, 0);
				}
				break;
			case 3:
				if (_currIndex == 0) {
					animation = new TranslateAnimation(0, _three, 0, 0);
				} else if (_currIndex == 1) {
					animation = new TranslateAnimation(_one, _three, 0, 0);
				}
				if (_currIndex == 2) {
					animation = new TranslateAnimation(_two, _three, 0, 0);
				} else if (_currIndex == 4) {
					animation = new TranslateAnimation(_four, _three, 0, 0);
				}
				break;
			case 4:
				if (_currIndex == 0) {
					animation = new TranslateAnimation(0, _four, 0, 0);
				} else if (_currIndex == 1) {
					animation = new TranslateAnimation(_one, _four, 0, 0);
				}
				if (_currIndex == 2) {
					animation = new TranslateAnimation(_two, _four, 0, 0);
				} else if (_currIndex == 3) {
					animation = new TranslateAnimation(_three, _four, 0, 0);
				}
				break;
			}
			// _currIndex must be updated after the switch above, because the switch uses the
			// previous page to choose the start offset.
			_currIndex = position;
			update_ListStatus(_currIndex);// 确定当前的list

			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);// 动画时间
			setListTitleAnim();// 设置动画
		}
	}

	/**
	 * A song pick returns only the row position; every other id is sent as -1.
	 */
	private class JK_Music_OnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent();
			intent.putExtra(INT_KEY_MEDIA_POS, position);// 传递当前播放位置
			intent.putExtra(INT_KEY_MEDIA_ARTIST_ID, -1);
			intent.putExtra(INT_KEY_MEDIA_ALBUM_ID, -1);
			intent.putExtra(INT_KEY_MEDIA_PLAYLIST_ID, -1);
			intent.putExtra(INT_KEY_MEDIA_MOOD_ID, -1);
			intent.putExtra(INT_KEY_LIST_PAGE, _list.name());
			intent.putExtra(BOOLEAN_KEY_SHOW_MOOD, false);
			setResult(RESULT_OK, intent);
			saveSelectedPosition(position, -1, -1, -1, -1);// 保存点击后的相关信息

			do_before_finish();
			finish();
		}
	}

	/**
	 * Consumes the long-press so that no click follows it.
	 */
	private class JK_Music_OnItemLongClickListener implements AdapterView.OnItemLongClickListener {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			dlg_addtoPlaylist(position);
			return true;
		}

	}

	/**
	 * At album level this opens the tracks of the clicked album. At track level it returns the
	 * pick.
	 */
	private class JK_Album_OnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (_list == list.LIST_ALBUM) {
				if (_list_album == list_album.ALBUM) {
					// _album keeps the album row so that message 8 can reopen it on the next
					// launch.
					_album = position;
					if (curAlbum.moveToPosition(position)) {
						int index;
						index = curAlbum.getColumnIndexOrThrow(MediaStore.Audio.Albums.ALBUM);
						if (index != -1)
							_album_list_selected_album = curAlbum.getString(index);
						index = curAlbum.getColumnIndexOrThrow(MediaStore.Audio.Albums.ARTIST);
						if (index != -1)
							_album_list_selected_artist = curAlbum.getString(index);
						index = curAlbum.getColumnIndexOrThrow(MediaStore.Audio.Albums._ID);
						if (index != -1)
							_album_list_selected_albumId = curAlbum.getInt(index);

						// The album id read from the row selects the track cursor, and _track_id
						// keeps the playing track highlighted in the new list.
						curAlbum_Music = JK_AudioPlayerUtils.getMusics_by_AlbumID(_context, _album_list_selected_albumId);
						startManagingCursor(curAlbum_Music);
						_adapter_album_musiclist = new JK_Adapter_Album_Music(_context, curAlbum_Music, _track_id);
						lv_album.setAdapter(_adapter_album_musiclist);
						setAnimation(lv_album);
						_tv_contentlist_current_list.setVisibility(View.GONE);
						set_Album_Panel_Visible(_album_list_selected_albumId, _album_list_selected_artist, _album_list_selected_album);
						_list_album = list_album.ALBUM_MUSIC;
					}
				}
				/** 更换歌曲 */
				else if (_list_album == list_album.ALBUM_MUSIC) {
					// If the track cursor is unusable, the result still carries the position but
					// no album id, and the selection is not saved.
					Intent intent = new Intent();
					if (curAlbum_Music != null && !curAlbum_Music.isClosed()) {
						if (curAlbum_Music.moveToPosition(position)) {
							intent.putExtra(INT_KEY_MEDIA_ARTIST_ID, -1);
							int index = curAlbum_Music.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
							intent.putExtra(INT_KEY_MEDIA_ALBUM_ID, index != -1 ? curAlbum_Music.getInt(index) : -1);
							saveSelectedPosition(position, _album, -1, -1, -1);// 保存点击后的相关信息
						}
					}
					intent.putExtra(INT_KEY_MEDIA_PLAYLIST_ID, -1);
					intent.putExtra(INT_KEY_MEDIA_MOOD_ID, -1);
					intent.putExtra(INT_KEY_MEDIA_POS, position);// 传递当前播放位置
					intent.putExtra(INT_KEY_LIST_PAGE, _list.name());
					intent.putExtra(BOOLEAN_KEY_SHOW_MOOD, false);
					setResult(RESULT_OK, intent);
					do_before_finish();
					finish();
				}
			}
		}

	}

	/**
	 * Walks artist, then artist album, then track. The ids picked on each level stay in fields for
	 * the next level and for back navigation.
	 */
	private class JK_Artist_OnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (_list == list.LIST_ARTIST) {
				/** 选择艺人专辑 */
				if (_list_artist == list_artist.ARTIST) {
					// _artist keeps the artist row so that message 8 can reopen it.
					_artist = position;
					if (curArtist.moveToPosition(position)) {
						int index;
						index = curArtist.getColumnIndexOrThrow(Audio.Artists.ARTIST);
						if (index != -1)
							_artist_album_list_artistname = curArtist.getString(index);
						index = curArtist.getColumnIndex(Audio.Artists._ID);
						if (index != -1)
							_artist_id = curArtist.getInt(index);

						curArtist_Albums = JK_AudioPlayerUtils.getAlbums_by_ArtistID(_context, _artist_id);
						startManagingCursor(curArtist_Albums);

						JK_Adapter_ArtistAlbum adapter = new JK_Adapter_ArtistAlbum(_context, curArtist_Albums, _artist_id);
						lv_artist.setAdapter(adapter);
						setAnimation(lv_artist);
						_tv_contentlist_current_list.setText(_artist_album_list_artistname);
						_list_artist = list_artist.ARTIST_ALBUM;
					}
				}
				/** 用于艺人下面的专辑，跟歌手的专辑下的音乐是不同的的页面 */
				else if (_list_artist == list_artist.ARTIST_ALBUM) {
					// _album here is the row within this artist's albums, not within the full
					// album list.
					if (curArtist_Albums != null) {
						_album = position;
						if (curArtist_Albums.moveToPosition(position)) {
							int index;
							index = curArtist_Albums.getColumnIndexOrThrow(MediaStore.Audio.Albums._ID);
							if (index != -1)
								_artist_album_list_selected_albumId = curArtist_Albums.getInt(index);
							index = curArtist_Albums.getColumnIndexOrThrow(MediaStore.Audio.Artists.Albums.ARTIST);
							if (index != -1)
								_artist_album_list_selected_artist = curArtist_Albums.getString(index);
							index = curArtist_Albums.getColumnIndexOrThrow(MediaStore.Audio.Artists.Albums.ALBUM);
							if (index != -1)
								_artist_album_list_selected_album = curArtist_Albums.getString(index);

							curArtist_Album_Music = JK_AudioPlayerUtils.getMusics_by_ArtistID_AlbumID(_context, _artist_id, _artist_album_list_selected_albumId);
							startManagingCursor(curArtist_Album_Music);
							JK_Adapter_Album_Music adapter = new JK_Adapter_Album_Music(_context, curArtist_Album_Music, _track_id);
							lv_artist.setAdapter(adapter);
							setAnimation(lv_artist);
							_tv_contentlist_current_list.setVisibility(View.GONE);
							set_Album_Panel_Visible(_artist_album_list_selected_albumId, _artist_album_list_selected_artist, _artist_album_list_selected_album);
							_list_artist = list_artist.ARTIST_ALBUM_MUSIC;
						}
					}
				}
				/** 选择艺人专辑下的音乐 */
				else if (_list_artist == list_artist.ARTIST_ALBUM_MUSIC) {
					// The artist and album ids are added only when they are not -1. Otherwise the
					// receiver of the intent gets no such extra.
					Intent intent = new Intent();
					if (curArtist_Album_Music != null && !curArtist_Album_Music.isClosed()) {
						if (curArtist_Album_Music.moveToPosition(position)) {
							if (_artist_id != -1)
								intent.putExtra(INT_KEY_MEDIA_ARTIST_ID, _artist_id);
							if (_artist_album_list_selected_albumId != -1)
								intent.putExtra(INT_KEY_MEDIA_ALBUM_ID, _artist_album_list_selected_albumId);
							saveSelectedPosition(position, _album, _artist, -1, -1);// 保存点击后的相关信息
						}
					}
					intent.putExtra(INT_KEY_MEDIA_PLAYLIST_ID, -1);
					intent.putExtra(INT_KEY_MEDIA_MOOD_ID, -1);
					intent.putExtra(INT_KEY_MEDIA_POS, position);// 传递当前播放位置
					intent.putExtra(INT_KEY_LIST_PAGE, _list.name());
					intent.putExtra(BOOLEAN_KEY_SHOW_MOOD, false);
					setResult(RESULT_OK, intent);
					do_before_finish();
					finish();
				}
			}
		}
	}

	/**
	 * Mood rows carry their ids in view tags rather than in cursor columns.
	 */
	private class JK_Mood_OnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (_list == list.LIST_MOOD) {
				if (_list_mood == list_mood.SUMMARY) {
					Integer summaryMood = (Integer) view.getTag(R.string.tag_key_summary_mood_id);
					// A summary tag of 10 ends the activity with the show-mood flag instead of
					// opening detailed moods.
					if (summaryMood == 10) {
						Intent intent = new Intent();
						intent.putExtra(BOOLEAN_KEY_SHOW_MOOD, true);
						setResult(RESULT_OK, intent);
						do_before_finish();
						finish();
					} else {
						// Stored so that back from the track level can rebuild this detailed list.
						prevSummaryMoodID = summaryMood;
						_tv_contentlist_current_list.setText(MoodParams.getDAPSummaryMoodName(_context, summaryMood));

						curDetailedMood = JK_AudioPlayerUtils.getDetailMoodCursor(_context, summaryMood);
						startManagingCursor(curDetailedMood);
						JK_Adapter_DetailedMood detailedMood_adapter = new JK_Adapter_DetailedMood(_context, curDetailedMood);
						lv_mood.setAdapter(detailedMood_adapter);
						_list_mood = list_mood.DETAILED;
						setAnimation(lv_mood);
					}
				} else if (_list_mood == list_mood.DETAILED) {
					_mood_id = (Integer) view.getTag(R.string.tag_key_detailed_mood_id);
					_tv_contentlist_current_list.setText(MoodParams.getMoodName(_context, _mood_id));

					curDetailedMood_Music = JK_AudioPlayerUtils.getMoodMusicCursor(_context, _mood_id);
					startManagingCursor(curDetailedMood_Music);
					JK_Adapter_DetailedMood_Music adapter = new JK_Adapter_DetailedMood_Music(_context, curDetailedMood_Music);
					lv_mood.setAdapter(adapter);
					_list_mood = list_mood.DETAILED_MUSIC;
					setAnimation(lv_mood);
				} else if (_list_mood == list_mood.DETAILED_MUSIC) {
					Intent intent = new Intent();
					intent.putExtra(INT_KEY_MEDIA_POS, position);
					intent.putExtra(INT_KEY_MEDIA_ARTIST_ID, -1);
					intent.putExtra(INT_KEY_MEDIA_ALBUM_ID, -1);
					intent.putExtra(INT_KEY_MEDIA_PLAYLIST_ID, -1);
					intent.putExtra(INT_KEY_MEDIA_MOOD_ID, _mood_id);
					intent.putExtra(INT_KEY_LIST_PAGE, _list.name());
					intent.putExtra(BOOLEAN_KEY_SHOW_MOOD, false);
					setResult(RESULT_OK, intent);
					// The title at this level is the detailed mood name, set when that mood was
					// opened, and it is broadcast as the mood text.
					sendFBConnectMSG(_tv_contentlist_current_list.getText().toString());
					sendTWConnectMSG(_tv_contentlist_current_list.getText().toString());
					do_before_finish();
					finish();
				}
			}
		}
	}

	/**
	 * At playlist level, row 0 is the header that adds a playlist, so playlist rows map to
	 * getPlaylists index position - 1. At track level, the row is returned as the play position.
	 */
	private class JK_Playlist_OnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (_list_playlist == list_playlist.PLAYLIST) {
				if (position == 0) {
					dlg_addPlayList();
				} else {
					JK_DbService dbSvc = new JK_DbService(_context);
					List<JK_PlaylistInfo> playlistInfos = dbSvc.getPlaylists();
					_playlist = position - 1;
					// Example: row 3 opens getPlaylists().get(2), and _playlist stores 2 for the
					// next launch.
					_playlistId = playlistInfos.get(position - 1).getListId();
					_adapter_list_mucic = new JK_Adapter_List_Music(_context, _playlistId, _track_id);
					lv_playlist.setAdapter(_adapter_list_mucic);
					// Removing the header makes track rows start at 0, so the click position
					// matches the track index.
					lv_playlist.removeHeaderView(_header);
					dbSvc.close();
					_playlist_music_list_playlistname = playlistInfos.get(position - 1).getListName();
					_tv_contentlist_current_list.setText(_playlist_music_list_playlistname);
					_list_playlist = list_playlist.PLAYLIST_MUSIC;
					setAnimation(lv_playlist);
				}
			} else if (_list_playlist == list_playlist.PLAYLIST_MUSIC) {
				Intent intent = new Intent();
				intent.putExtra(INT_KEY_MEDIA_ARTIST_ID, -1);
				intent.putExtra(INT_KEY_MEDIA_ALBUM_ID, -1);
				intent.putExtra(INT_KEY_MEDIA_PLAYLIST_ID, _playlistId);
				intent.putExtra(INT_KEY_MEDIA_MOOD_ID, -1);
				intent.putExtra(INT_KEY_MEDIA_POS, position);// 传递当前播放位置
				intent.putExtra(BOOLEAN_KEY_SHOW_MOOD, false);
				intent.putExtra(INT_KEY_LIST_PAGE, _list.name());
				setResult(RESULT_OK, intent);
				saveSelectedPosition(position, -1, -1, _playlist, -1);// 保存点击后的相关信息

				do_before_finish();
				finish();
			}

		}
	}

	/**
	 * At playlist level, row 0 (the header) has no edit dialog. At track level, long-press offers
	 * removal. Outside the playlist page the event is not consumed.
	 */
	private class JK_Playlist_OnItemLongClickListener implements AdapterView.OnItemLongClickListener {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			if (_list == list.LIST_PLAYLIST) {
				if (_list_playlist == list_playlist.PLAYLIST) {
					if (position > 0) {
						dlg_editPlaylist(position);
					}
				} else if (_list_playlist == list_playlist.PLAYLIST_MUSIC) {
					dlg_deleteTrackFromPlaylist(position);
				}
				return true;
			}
			return false;
		}

	}

	/**
	 * Builds all cursors and adapters off the main thread. Message 5 installs the adapters on the
	 * main thread. The artwork task starts next, on an album cursor of its own.
	 */
	class Async_LoadCursorTask extends AsyncTask<Void, Void, Cursor> {

		@Override
		protected Cursor doInBackground(Void... params) {
			// The song cursor and adapter are plain fields that handler message 5 reads, and the
			// image task only starts when the cursor exists.
			curMusic = JK_AudioPlayerUtils.getDefaultCursor_Music(_context);
			_adapter_musiclist = new JK_Adapter_Music(_context, curMusic, _track_id);
			if (curMusic != null) {
				loadImageTask = new Async_LoadImageTask();
				loadImageTask.execute();
			}

			curAlbum = JK_AudioPlayerUtils.getDefaultCursor_Album(_context);
			startManagingCursor(curAlbum);
			_adapter_albumlist = new JK_Adapter_Album(_context, curAlbum);

			curArtist = JK_AudioPlayerUtils.getDefaultCursor_Artist(_context);
			startManagingCursor(curArtist);
			_adapter_artistlist = new JK_Adapter_Artist(_context, curArtist);

			curSummaryMood = JK_AudioPlayerUtils.getDAPSummaryMoodCursor(_context);
			startManagingCursor(curSummaryMood);
			_adapter_moodlist = new JK_Adapter_SummaryMood(_context, curSummaryMood);
			// Message 5 goes out before onPostExecute sends 8. The handler queue runs in order, so
			// the adapters are installed before message 8 restores a drill-down over them.
			sendMessage(5);
			return curAlbum;
		}

		protected void onPostExecute(Cursor result) {
			super.onPostExecute(result);
			// Runs on the main thread after every cursor above exists, so message 8 can move
			// curAlbum and curArtist to the saved rows.
			sendMessage(8);

			_getArtworkTask = new Async_GetArtwork();
			_getArtworkTask.execute();
		}
	}

	class Async_GetArtwork extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			int index;
			// Its own cursor: the album list moves curAlbum on the main thread meanwhile.
			Cursor cursor = JK_AudioPlayerUtils.getDefaultCursor_Album(_context);
			// Returns with no work on a null, closed or empty cursor.
			startManagingCursor(cursor);
			if (cursor == null || cursor.isClosed() || !cursor.moveToFirst()) {
				return null;
			}

			int total = cursor.getCount();
			// Cancellation is checked on every row, so cancel(true) from do_before_finish stops
			// the loop at the next album.
			for (int i = 0; i < total; i++) {
				if (isCancelled())
					break;
				if (!cursor.moveToPosition(i))
					continue;

				if (cursor.isClosed())
					continue;

				// This runs over an album cursor. Media._ID and
				// Albums._ID both name the "_id" column, so this reads the album id that the
				// bitmap cache is keyed by.
				index = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
				int mediaId = (index == -1) ? -1 : cursor.getInt(index);

				// Albums already in the cache are skipped, so only missing artwork is loaded and
				// saved.
				Bitmap bitmap = JK_ImageManager.mBitmaps.get(mediaId, null);

				if (bitmap == null && _image_manager != null) {
					_image_manager.saveBitmap(mediaId);
				}
			}
			return null;
		}

	}

	class Async_LoadImageTask extends AsyncTask<Void, Void, Bitmap> {

		@Override
		protected Bitmap doInBackground(Void... params) {
			int album_id = 0;
			// Its own song cursor, opened here so that a task cancelled before it runs opens none;
			// the song list moves curMusic on the main thread meanwhile.
			Cursor cursor = JK_AudioPlayerUtils.getDefaultCursor_Music(_context);
			// A null cursor sends no messages. An empty or closed one still sends the refresh
			// messages so that the lists and panel redraw with placeholders.
			if (cursor != null) {
				if (cursor.isClosed() || !cursor.moveToFirst()) {
					cursor.close();
					sendMessage(1);
					sendMessage(6);
					sendMessage(7);
					sendMessage(9);
					return null;
				} else {
					// Cancellation is checked once, before the loop. Later rows stop adding
					// bitmaps only once _image_manager has been nulled.
					if (isCancelled()) {
						cursor.close();
						return null;
					}
					for (int i = 0; i < cursor.getCount(); i++) {
						if (!cursor.moveToPosition(i))
							continue;
						// A bad column or position closes the cursor. The isClosed checks then
						// skip the cache work for every remaining row.
						try {
							if (!cursor.isClosed())
								album_id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID));
						} catch (IllegalArgumentException e) {
							cursor.close();
						} catch (CursorIndexOutOfBoundsException e) {
							cursor.close();
						}

						if (!cursor.isClosed()) {
							Bitmap bitmap = JK_ImageManager.mBitmaps.get(album_id, null);

							// Only album ids missing from the cache are loaded. Many tracks share
							// an album, so most rows after the first of each album do nothing.
							if (bitmap == null && _image_manager != null) {
								_image_manager.saveBitmap(album_id);
							}
							// 保证在第一页及之后可以显示图片
							if (i >= _music && i <= _music + 10) {
								// Refreshes the visible lists while the first screenful around the
								// saved song loads. Example: with _music 20, rows 20 to 30 each
								// trigger a refresh; with -1, rows 0 to 9 do.
								sendMessage(1);
								sendMessage(6);
								sendMessage(7);
							}
						}
					}
				}
				// A final refresh of every list, plus message 9 for the playlist list and the
				// album panel, once all rows are processed.
				sendMessage(1);
				sendMessage(6);
				sendMessage(7);
				sendMessage(9);
				cursor.close();
			}
			return null;
		}

	}

	/**
	 * Holds the activity weakly so queued messages do not keep a finished activity alive; if it is
	 * gone, messages are dropped. Codes: 1 and 4 redraw songs, 2 the pager, 3 playlists, 5
	 * installs adapters, 6 albums, 7 artists, 8 restores the saved drill-down, 9 redraws playlists
	 * and the album panel.
	 */
	static class myHandler extends Handler {
		private final WeakReference<JK_Music_ContentList> activity;

		public myHandler(JK_Music_ContentList act) {
			activity = new WeakReference<JK_Music_ContentList>(act);
		}

		@Override
		public void handleMessage(Message msg) {
			JK_Music_ContentList act = activity.get();
			if (act != null) {
				switch (msg.what) {
				case 1:
					BaseAdapter base_adapter = (BaseAdapter) act.lv_music.getAdapter();
					if (base_adapter != null)
						base_adapter.notifyDataSetChanged();
					break;
				case 2:
					act._jk_PageAdapter.notifyDataSetChanged();
					break;
				case 3:
					// At playlist level the list holds the header, so its adapter is the header
					// wrapper and the inner adapter is redrawn. At track level a new track adapter
					// is built from _playlistId instead.
					if (act._list_playlist == list_playlist.PLAYLIST) {
						HeaderViewListAdapter listAdapter = (HeaderViewListAdapter) act.lv_playlist.getAdapter();
						base_adapter = (BaseAdapter) listAdapter.getWrappedAdapter();
						base_adapter.notifyDataSetChanged();
					} else if (act._list_playlist == list_playlist.PLAYLIST_MUSIC) {
						JK_Adapter_List_Music adapter = new JK_Adapter_List_Music(act._context, act._playlistId, act._track_id);
						act.lv_playlist.setAdapter(adapter);
					}
					break;
				case 4:
					if (act.lv_music != null) {
						base_adapter = (BaseAdapter) act.lv_music.getAdapter();
						if (base_adapter != null)
							base_adapter.notifyDataSetChanged();
					}
					break;
				case 5:
					act.lv_music.setAdapter(act._adapter_musiclist);
					act.lv_album.setAdapter(act._adapter_albumlist);
					act.lv_artist.setAdapter(act._adapter_artistlist);
					act.lv_mood.setAdapter(act._adapter_moodlist);
					// The saved scroll is restored only when the last pick came from the songs
					// page, meaning every other saved selection is -1.
					if (act._music != -1 && act._album == -1 && act._artist == -1 && act._playlist == -1 && act._mood == -1) {
						View v = act.lv_music.getChildAt(0);
						int top = (v == null) ? 0 : v.getTop();
						act.lv_music.setSelectionFromTop(act._music, top);
					}
					break;
				case 6:
					base_adapter = (BaseAdapter) act.lv_album.getAdapter();
					if (base_adapter != null)
						base_adapter.notifyDataSetChanged();
					break;
				case 7:
					base_adapter = (BaseAdapter) act.lv_artist.getAdapter();
					if (base_adapter != null)
						base_adapter.notifyDataSetChanged();
					break;
				case 8:
					// Reopens, on the page named in the intent, the level where the last pick was
					// made, reading the rows saved in prefs. A row missing from its cursor leaves
					// the top level in place.
					if (act._str_listpage != null && !act._str_listpage.equals(list.LIST_MUSIC.name())) {
						if (act._str_listpage.equals(list.LIST_ALBUM.name())) {
							// Example: a saved _album of 4 reopens the fifth album's tracks and
							// scrolls to the saved track row _music.
							if (act.curAlbum != null && act.curAlbum.moveToPosition(act._album)) {
								act._album_list_selected_album = act.curAlbum.getString(act.curAlbum.getColumnIndexOrThrow(MediaStore.Audio.Albums.ALBUM));
								act._album_list_selected_artist = act.curAlbum.getString(act.curAlbum.getColumnIndexOrThrow(MediaStore.Audio.Albums.ARTIST));
								act._album_list_selected_albumId = act.curAlbum.getInt(act.curAlbum.getColumnIndexOrThrow(MediaStore.Audio.Albums._ID));
								act.curAlbum_Music = JK_AudioPlayerUtils.getMusics_by_AlbumID(act, act._album_list_selected_albumId);
								act.startManagingCursor(act.curAlbum_Music);
								JK_Adapter_Album_Music adapter_album_musiclist = new JK_Adapter_Album_Music(act, act.curAlbum_Music, act._track_id);
								act.lv_album.setAdapter(adapter_album_musiclist);
								act._tv_contentlist_current_list.setVisibility(View.GONE);
								act.set_Album_Panel_Visible(act._album_list_selected_albumId, act._album_list_selected_artist, act._album_list_selected_album);
								act._list_album = list_album.ALBUM_MUSIC;
								if (act._music != -1 && act._album != -1 && act._artist == -1 && act._playlist == -1 && act._mood == -1) {
									View v = act.lv_album.getChildAt(0);
									int top = (v == null) ? 0 : v.getTop();
									act.lv_album.setSelectionFromTop(act._music, top);
								}
							}
						} else if (act._str_listpage.equals(list.LIST_ARTIST.name())) {
							// Opens the saved artist's albums, then the saved album within them at
							// _album, and finally its tracks scrolled to _music.
							if (act.curArtist != null && act.curArtist.moveToPosition(act._artist)) {
								act._artist_album_list_artistname = act.curArtist.getString(act.curArtist.getColumnIndexOrThrow(Audio.Artists.ARTIST));
								act._artist_id = act.curArtist.getInt(act.curArtist.getColumnIndex(Audio.Artists._ID));
								act.curArtist_Albums = JK_AudioPlayerUtils.getAlbums_by_ArtistID(act, act._artist_id);
								act.startManagingCursor(act.curArtist_Albums);
								JK_Adapter_ArtistAlbum adapter = new JK_Adapter_ArtistAlbum(act, act.curArtist_Albums, act._artist_id);
								act.lv_artist.setAdapter(adapter);
								act._tv_contentlist_current_list.setText(act._artist_album_list_artistname);
								act._list_artist = list_artist.ARTIST_ALBUM;
								if (act.curArtist_Albums != null && act.curArtist_Albums != null) {
									if (act.curArtist_Albums.moveToPosition(act._album)) {
										act._artist_album_list_selected_albumId = act.curArtist_Albums.getInt(act.curArtist_Albums
												.getColumnIndexOrThrow(MediaStore.Audio.Albums._ID));
										act._artist_album_list_selected_artist = act.curArtist_Albums.getString(act.curArtist_Albums
												.getColumnIndexOrThrow(MediaStore.Audio.Artists.Albums.ARTIST));
										act._artist_album_list_selected_album = act.curArtist_Albums.getString(act.curArtist_Albums
												.getColumnIndexOrThrow(MediaStore.Audio.Artists.Albums.ALBUM));

										act.curArtist_Album_Music = JK_AudioPlayerUtils.getMusics_by_ArtistID_AlbumID(act, act._artist_id,
												act._artist_album_list_selected_albumId);
										act.startManagingCursor(act.curArtist_Album_Music);
										JK_Adapter_Album_Music adapter_album_music = new JK_Adapter_Album_Music(act, act.curArtist_Album_Music, act._track_id);
										act.lv_artist.setAdapter(adapter_album_music);
										act.set_Album_Panel_Visible(act._artist_album_list_selected_albumId, act._artist_album_list_selected_artist,
												act._artist_album_list_selected_album);
										act._list_artist = list_artist.ARTIST_ALBUM_MUSIC;
										if (act._music != -1 && act._album != -1 && act._artist != -1 && act._playlist == -1 && act._mood == -1) {
											View v = act.lv_artist.getChildAt(0);
											int top = (v == null) ? 0 : v.getTop();
											act.lv_artist.setSelectionFromTop(act._music, top);
										}
									}
								}
							}
						} else if (act._str_listpage.equals(list.LIST_PLAYLIST.name())) {
							JK_DbService dbSvc = new JK_DbService(act);
							List<JK_PlaylistInfo> playlistInfos = dbSvc.getPlaylists();
							int size = playlistInfos.size();
							// Skips restoring when the saved playlist index no longer exists, for
							// instance after that playlist was deleted.
							if (act._playlist >= 0 && act._playlist < size) {
								JK_PlaylistInfo playlistInfo = playlistInfos.get(act._playlist);
								act._playlistId = playlistInfo.getListId();
								act._adapter_list_mucic = new JK_Adapter_List_Music(act, act._playlistId, act._track_id);
								act.lv_playlist.setAdapter(act._adapter_list_mucic);
								act.lv_playlist.removeHeaderView(act._header);
								dbSvc.close();
								act._playlist_music_list_playlistname = playlistInfos.get(act._playlist).getListName();
								act._tv_contentlist_current_list.setText(act._playlist_music_list_playlistname);
								act._list_playlist = list_playlist.PLAYLIST_MUSIC;
								if (act._music != -1 && act._album == -1 && act._artist == -1 && act._playlist != -1 && act._mood == -1) {
									View v = act.lv_playlist.getChildAt(0);
									int i = (v == null) ? 0 : v.getTop();
									act.lv_playlist.setSelectionFromTop(act._music, i);
								}
								// Queues a redraw of the playlist list and album panel after the
								// playlist tracks are installed.
								act.sendMessage(9);
							} else {
								dbSvc.close();
							}
						}
					}
					break;
				case 9:
					HeaderViewListAdapter listAdapter;
					// If the playlist list's adapter is not a header wrapper, the cast fails and
					// the rest of this case is skipped.
					try {
						listAdapter = (HeaderViewListAdapter) act.lv_playlist.getAdapter();
					} catch (ClassCastException e) {
						break;
					}
					if (listAdapter != null) {
						base_adapter = (BaseAdapter) listAdapter.getWrappedAdapter();
						base_adapter.notifyDataSetChanged();
					}

					// Re-applies the visible album panel so that artwork cached by the background
					// tasks replaces the placeholder.
					if (act._list_album == list_album.ALBUM_MUSIC) {
						if (act._ll_album_panel.getVisibility() == View.VISIBLE) {
							act.set_Album_Panel_Visible(act._album_list_selected_albumId, act._album_list_selected_artist, act._album_list_selected_album);
						}
					} else if (act._list_artist == list_artist.ARTIST_ALBUM_MUSIC) {
						if (act._ll_album_panel.getVisibility() == View.VISIBLE) {
							act.set_Album_Panel_Visible(act._artist_album_list_selected_albumId, act._artist_album_list_selected_artist,
									act._artist_album_list_selected_album);
						}
					}
					break;
				}
			}
		}

	}

	/**
	 * Summary mood chosen at the summary level. Back from the mood's track level uses it to
	 * rebuild the detailed list.
	 */
	private int prevSummaryMoodID = 0;

	/**
	 * Looks up title, artist and artwork for a media path off the main thread and puts them in the
	 * now-playing bar. A null path or lookup leaves the bar unchanged, and the artwork is replaced
	 * only when one was found.
	 */
	class LoadCurrentMediaInfoTask extends AsyncTask<String, Void, JK_Media_Infos> {

		@Override
		protected JK_Media_Infos doInBackground(String... params) {
			String mediaPath = params[0];
			JK_Media_Infos jk_Media_Infos = null;
			if (mediaPath != null)
				jk_Media_Infos = JK_AudioPlayerUtils.getMediaInfos(JK_Music_ContentList.this, mediaPath, true);
			return jk_Media_Infos;
		}

		protected void onPostExecute(JK_Media_Infos result) {
			super.onPostExecute(result);
			if (result == null)
				return;
			_tv_current_song.setText(result.getTitle());
			_tv_current_artist.setText(result.getArtist());
			if (result.getArtwork() != null)
				_iv_current_artwork.setImageDrawable(result.getArtwork());
		}

	}
}
