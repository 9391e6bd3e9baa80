/*
 * Builds the two DAP database files from MediaStore's audio, genre and playlist tables and from a
 * mood table, for the primary storage and, if preferences enable it, for one removable storage
 * path. run picks the storage roots and calls performDapOutput once per root. That method clears
 * old album art, then collects tracks (writing scaled album art as it goes), normal playlists and
 * mood playlists, and hands them to DapBuilder. It then writes two section tables through
 * DapWriter: one from the builder with the overseas playlists and one from DapDuplicator with the
 * domestic playlists. Playlist entries are indexes into the track list, so the track list must be
 * complete before any playlist is built. Progress goes out on a 0–100 scale shared across roots,
 * cancellation is polled through CancelableThread, and _albumArtMap, _isCanceled, _isFailed and
 * _progress are instance state carried between these steps.
 */
package com.jk.dap;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Pair;

import com.jk.dap.primitives.ALBUM_ART_INFO;
import com.jk.mood.MoodParams;
import com.jk.mood.MoodsColumns;
import com.jk.tools.AlbumArtUtils;
import com.jk.tools.CancelableThread;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import junit.framework.Assert;

/** 
 *  Outputs the DAP files (jvc.dap, music.dap) based on the contents of the tables in MediaStore. 
 *
 */
public class DapFileMode implements Runnable {
	
	public static final int ADJUST_MOOD_ID = 1;

	// Maximum number of tracks to handle in a DAP file
	private static final int NUM_MAX_FILES = 0xfffd;

	// Number of summary mood categories
	private static final int NUM_SUBCATEGORY = 4;

	// Maximum album art directory ID
	private static final int MAX_ALBUM_ART_DIR_NUM = 0xff;
	
	// Playlist limits for the database
	private static final int MAX_NUM_PLAYLISTS_FOR_DB	  = 99;
	/**
	 * Each playlist stops growing at this many tracks, while the 99 above caps how many playlists
	 * are collected for one file, mood playlists included for the overseas file.
	 */
	private static final int MAX_NUM_SONGS_IN_PLAYLIST_FOR_DB = 9999;

	private static final String TAG = DapFileMode.class.getSimpleName();

	// Progress rate of each step
	private static int PROGRESS_STEP1_BORDER = 50;
	/**
	 * The three borders split 0–100 into phases: up to 50 while tracks are read, 50 to 70 while
	 * DapBuilder runs, and 70 to 100 while the files are written. adjustProgress then rescales
	 * each value into the current root's share.
	 */
	private static int PROGRESS_STEP2_BORDER = 70;
	private static int PROGRESS_STEP3_BORDER = 100;
	
	/**
	 * Both DAP files and the art subfolder live under this folder on each root, and the art
	 * subfolder is deleted at the start of every pass.
	 */
	private static final String DAP_TOPPATH = "/jvc.dap";
	
	// Filename of two files to be output
	private static final String[] DAP_FILEPATH = { "/jvc.dap/jvc.dap", "/jvc.dap/music.dap" };
	
	// Mount point of external storage
	private static final String EXTERNAL_STORAGE_PATH = 
		Environment.getExternalStorageDirectory().getPath();

	// Callback interface of a host application
	public interface Callback{
		/**
		 * Passed to finish exactly once per run. RESULT_OK means every root was written. RESULT_NG
		 * covers a missing resolver, unmounted storage, a runtime exception or a file that could
		 * not be written. RESULT_CANCEL covers any other false from performDapOutput, a cancel
		 * included.
		 */
		public enum RESULT{
			RESULT_OK,
			RESULT_NG,
			RESULT_CANCEL,
		}
		
		/**
		 * This class always passes 100 as total, and invokeProgress never sends the same cur twice
		 * in a row.
		 */
		public void progress( int cur, int total );
		
		public void finish( RESULT result );
	}
	
	/**
	 * Thrown by getTrackIdByPath when a path has no entry in the collected track list; every
	 * caller catches it and leaves that entry out of the playlist.
	 */
	class IdNotFoundException extends Exception {
		public IdNotFoundException(String message) {
			super(message);
		}
	}
	
	// Columns used in query()
	private static final String[] PROJECTION_NUM_SONGS = { "_data" };
	
	/**
	 * The genre ID builds each genre's members URI, and the name is copied onto the member tracks.
	 */
	private static final String[] PROJECTION_GENRES = { "_id", "name" };

	private static final String[] PROJECTION_GENRES_SONGS = { "_data" };

	/**
	 * Column order matters because getAllTrackInfo reads these by index: 0 is the song ID, 5 the
	 * file path and 6 the album ID.
	 */
	private static final String[] PROJECTION_ALL_TRACKS = { 
		"_id", "title", "artist", "album", 
		"track", "_data", "album_id"
	};

	/**
	 * Read from the mood table for one song in milliseconds; getSabiStart converts both values to
	 * seconds.
	 */
	private static final String[] PROJECTION_SABI_INFO = { "SABI_START", "SABI_DURATION" };

	private static final String[] PROJECTION_PLAYLISTS = { "_id", "name" };

	private static final String[] PROJECTION_PLAYLIST = { "_data" };

	/**
	 * The path from each mood row is mapped back to a track index.
	 */
	private static final String[] PROJECTION_MOODS = { "DETAIL_MOOD_ID", "PATH" };

	// Selection and sort order for a query
	private static final String SELECTION_NUM_SONGS = "is_music!=0 AND _data LIKE '%' || ? || '%'";
	
	/**
	 * LIKE only matches the root as a substring anywhere in the path; isValidTrack then requires
	 * the path to start with the root and not with the other root.
	 */
	private static final String SELECTION_GENRES_SONGS  = "is_music != 0 AND _data LIKE '%' || ? || '%'";

	private static final String SELECTION_ALL_TRACKS = "is_music != 0 AND _data LIKE '%' || ? || '%'";
	
	private static final String SELECTION_SABI_INFO = "SONG_ID=?";

	/**
	 * This order becomes the track IDs, since each track's ID is its position in the list.
	 */
	private static final String SORTORDER_ALL_TRACKS  = "album ASC,track ASC,title ASC,_data ASC";

	private static final String SELECTION_PLAYLIST = "_data LIKE '%' || ? || '%'";
	
	private static final String SORTORDER_PLAYLIST = "play_order ASC";

	/**
	 * Playlists are read in name order, so when the playlist limit is reached the names that sort
	 * last are the ones dropped.
	 */
	private static final String SORTORDER_PLAYLISTS = "name ASC";
	
	/**
	 * Bound as { mood ID, root path }, in that order.
	 */
	private static final String SELECTION_MOODS = "DETAIL_MOOD_ID=? AND PATH LIKE '%' || ? || '%'";
	private static final String SORTORDER_MOODS = "ALBUM ASC,TRACK ASC";

	// Instance that operates Mediastore
	private ContentResolver _resolver = null;

	// Callback interface
	private Callback _callback = null;

	/**
	 * Set by DapWriter's finish callback, cleared before writing starts, and read both to stop the
	 * file loop and to form performDapOutput's result.
	 */
	private boolean _isCanceled = false;

	// Set when a DAP file cannot be opened or written, so that run reports RESULT_NG
	private boolean _isFailed = false;

	// Album art written so far, keyed by album ID
	private HashMap<Long, AlbumArtInfo> _albumArtMap = new HashMap<Long, AlbumArtInfo>();

	// Context
	private Context _context = null;

	// Last progress reported to the callback
	private int _progress = -1;

	/**
	 * The resolver is taken from the context here; run reports RESULT_NG at once if it is null.
	 */
	public DapFileMode(Context context, Callback callback) {
		_resolver = context.getContentResolver();
		_callback = callback;
		_context = context;
		_progress = -1;
	}
	
	@Override
	public void run() {
		if(_resolver == null){
			invokeFinish(Callback.RESULT.RESULT_NG);
			return;
		}
		
		// Don't create the DAP files unless a media is mounted
		if(!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
        {
			invokeFinish(Callback.RESULT.RESULT_NG);
			return;
		}
		
		// Path of the devices to write the DAP files into
		int numOfOutputs = 1;
		// Index 0 is always the primary storage. Index 1 stays null unless the preferences enable
		// a removable path that differs from it, in which case numOfOutputs becomes 2 and progress
		// is split into halves.
		String[] massStoragePaths = {EXTERNAL_STORAGE_PATH, null};
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(_context);
		boolean useExternalStorage = pref.getBoolean("Media Status", false);
		if (useExternalStorage) {
			String extPath = pref.getString("Removeable Storage", null);
			if (extPath != null) {
				if (!extPath.equalsIgnoreCase(EXTERNAL_STORAGE_PATH)) {
					String[] newMassStoragePaths = {EXTERNAL_STORAGE_PATH, extPath}; 
					massStoragePaths = newMassStoragePaths;
					numOfOutputs = 2;
				}
			}
		}
		    
		// invokeProgress drops the first root's own later 0, because the same value was already
		// sent here.
		invokeProgress(0, 100);
		boolean result = true;
		for (int i = 0; i < massStoragePaths.length; i++) {
			if (massStoragePaths[i] == null) 
				continue;
			// Each root is filtered against the root after it. With two roots, files under the
			// removable path are left out of the primary pass even when that path lies inside the
			// primary storage path, so they are written only for the removable root.
			String antiPath = null;
			if (i < massStoragePaths.length - 1) {
				antiPath = massStoragePaths[i+1];
			}
			try {
				// noOfOutput is the loop index: with two roots, index 0 reports 0–50 and index 1
				// reports 50–100.
				result = performDapOutput(massStoragePaths[i], antiPath, i, numOfOutputs);
			} catch (RuntimeException e) {
				// e.g. a string table past 0x7FFF names: end as NG so that the service stops
				invokeFinish(Callback.RESULT.RESULT_NG);
				return;
			}
			// A false result stops the loop, so the removable root is not written after the
			// primary pass fails or is cancelled.
			if (!result) {
				break;
			}
		}
		
		// 100 is sent even when the loop stopped early.
		invokeProgress(PROGRESS_STEP3_BORDER, 100);
		// A false from performDapOutput is reported as RESULT_NG when a file could not be written,
		// and as RESULT_CANCEL otherwise (the cancel check that returned false already cleared the
		// thread's cancel record).
		invokeFinish(result ? Callback.RESULT.RESULT_OK
				: (_isFailed ? Callback.RESULT.RESULT_NG : Callback.RESULT.RESULT_CANCEL));
	}

	/**
	 * Create the DAP files from the tables in MediaStore. 
	 * @return false if canceled or failed
	 */
	private boolean performDapOutput(String rootPath, String antiPath,
			int noOfOutput, int numOfOutputs) {
		if (numOfOutputs <= 0)
			return true;
		
		// Placeholder names handed to DapBuilder, in genre, artist, album order.
		String[] _UNKNOWN_NAME_TABLE = {
			"Unknown genre", "Unknown artist", "Unknown album",
		};

		// Art from earlier runs is deleted and the album-ID map cleared, because getAllTrackInfo
		// writes one art file per new album ID it meets and numbers them from zero again.
		deletePreviousArtworks(rootPath);
		_albumArtMap.clear();
		
		// A cancel that arrived during the previous root or during the deletion ends this pass
		// before any query.
		if (CancelableThread.canceled()) {
			return false;
		}
	
		DapBuilder builder = new DapBuilder();
		DapWriter writer = new DapWriter();
	
		// Tracks come first because every playlist stores track indexes found by path in this
		// list. A null from any collection step here means a cancel was seen.
		List<DapTrack> trackList = getTrackList(rootPath, antiPath, noOfOutput, numOfOutputs);
		if (trackList == null){
			return false;
		}
	
		List<DapPlaylist> playlistsForOversea = getPlaylistsForOversea(trackList, rootPath, antiPath);
		if (playlistsForOversea == null) {
			return false;
		}
		
		List<DapPlaylist> playlistsForDomestic = getPlaylistsForDomestic(trackList, rootPath, antiPath);
		if (playlistsForDomestic == null) {
			return false;
		}
		
		// Three lists follow: all 13 detail moods with empty ones kept, the 4 summary moods, and
		// fixed index links from each summary mood to its detail moods.
		List<List<DapPlaylist>> exPlaylists = getExPlaylists(trackList, rootPath, antiPath);
		if (exPlaylists == null) {
			return false;
		}
	
		// Built only after every track has been read, so it holds one entry for each album whose
		// art was written.
		List<AlbumArtInfo> albumArts = new ArrayList<AlbumArtInfo>(_albumArtMap.values());
		invokeProgress(adjustProgress(PROGRESS_STEP1_BORDER, noOfOutput, numOfOutputs), 100);
		
		// The progress callback maps cur/total onto 50 to 70; for example, cur 3 of 6 gives 50 +
		// 20*3/6 = 60 before per-root scaling.
		boolean result = builder.build(
			trackList,				// tracks
			playlistsForOversea,	// playlists
			exPlaylists,			// exPlaylists
			albumArts,				// albumArts
			new DapBuilder.Callback(){
				@Override
				public void notifyProgress(int cur, int total) {
					if (total != 0) {
						invokeProgress(adjustProgress(PROGRESS_STEP1_BORDER + 
								(PROGRESS_STEP2_BORDER - PROGRESS_STEP1_BORDER)
								* cur / total, noOfOutput, numOfOutputs), 100);
					}
				}
			},						// notify
			_UNKNOWN_NAME_TABLE		// unknown
		);
				
		// A false from build leaves _isFailed unset, so run reports it as RESULT_CANCEL.
		if (!result) {
			return false;
		}
		
		if (CancelableThread.canceled()) {
			return false;
		}
		
		// One table per output file, indexed in step with DAP_FILEPATH.
		List<List<IDapSerializable>> serialTable = new ArrayList<List<IDapSerializable>>();
		
		List<IDapSerializable> serializables = new ArrayList<IDapSerializable>();
		serializables.add(builder.getHeaderInfo());
		serializables.add(builder.getTocInfo());
		serializables.add(builder.getTrackInfo());
		serializables.add(builder.getGenreInfo());
		serializables.add(builder.getArtistInfo());
		serializables.add(builder.getAlbumInfo());
		serializables.add(builder.getPlaylistInfo());
		serializables.add(builder.getAlbumArtInfo());
		serializables.add(builder.getAlbumVolumeInfo());
		serializables.add(builder.getTrackInfo2());
		serializables.add(builder.getExtBrowseToc());
		serializables.add(builder.getExtBrowseInfo());
		serializables.add(builder.getExPlaylistHeader());
		serializables.add(builder.getExtPlaylistInfo());

		serialTable.add(serializables);		
		
		serializables = new ArrayList<IDapSerializable>();
		// Second table uses the domestic playlists
		DapDuplicator duplicator = new DapDuplicator(builder, playlistsForDomestic);
		// Sections are requested in the same order as for the builder, so both tables line up
		// entry for entry.
		serializables.add(duplicator.getHeaderInfo());
		serializables.add(duplicator.getTocInfo());
		serializables.add(duplicator.getTrackInfo());
		serializables.add(duplicator.getGenreInfo());
		serializables.add(duplicator.getArtistInfo());
		serializables.add(duplicator.getAlbumInfo());
		serializables.add(duplicator.getPlaylistInfo());
		serializables.add(duplicator.getAlbumArtInfo());
		serializables.add(duplicator.getAlbumVolumeInfo());
		serializables.add(duplicator.getTrackInfo2());
		serializables.add(duplicator.getExtBrowseToc());
		serializables.add(duplicator.getExtBrowseInfo());
		serializables.add(duplicator.getExPlaylistHeader());
		serializables.add(duplicator.getExtPlaylistInfo());

		serialTable.add(serializables);
		
		invokeProgress(adjustProgress(PROGRESS_STEP2_BORDER, noOfOutput, numOfOutputs), 100);

		// Cleared so that a cancel recorded while writing the previous root cannot end this pass.
		_isCanceled = false;
		int dapFileOffset = 0;

		int numOfBuffers = DAP_FILEPATH.length;
		// When ShortNameTranslator is not available only music.dap is written. The offset of 1
		// skips both the first path and the builder's table, so music.dap always gets the domestic
		// table.
		if (!ShortNameTranslator.isAvailable()) {
			dapFileOffset = 1;
			numOfBuffers--;
		}
		final int numOfDapFiles = numOfBuffers;
		for (int dapfileNo = 0; dapfileNo < numOfDapFiles; dapfileNo++) {
			serializables = serialTable.get(dapfileNo + dapFileOffset);
			// Each file gets an equal slice of 70–100. With two files the slices are 15 wide, so
			// file 1 starts at 70 + 15 = 85, and at half written reports 85 + 15*1/2 = 92 in
			// integer math, before per-root scaling.
			final int base_progress = (PROGRESS_STEP3_BORDER - PROGRESS_STEP2_BORDER)
			/ numOfDapFiles * dapfileNo;
			try {
				writer.write(rootPath + DAP_FILEPATH[dapfileNo + dapFileOffset],
						serializables, new DapWriter.Callback() {
	
						@Override
						public void update(int copySize, int fileSize) {
							if (fileSize != 0) {
								invokeProgress(adjustProgress(PROGRESS_STEP2_BORDER + base_progress
										+ (PROGRESS_STEP3_BORDER - PROGRESS_STEP2_BORDER)
										/ numOfDapFiles * copySize / fileSize, noOfOutput, numOfOutputs), 100);
							}
						}
	
						@Override
						public void finish(boolean isCanceled) {
							// Records whether the writer reported a cancel for this file; it is
							// read once write has returned.
							DapFileMode.this._isCanceled = isCanceled;
						}
	
						});
			} catch (FileNotFoundException e) {
				// A file that cannot be opened or written ends this output as failed.
				_isFailed = true;
				// Returning here skips the final progress update, and run turns this into
				// RESULT_NG through _isFailed.
				return false;
			} catch (IOException e) {
				_isFailed = true;
				return false;
			}
			
			// A cancel stops before the next file, so with two files music.dap is not written in
			// this pass.
			if (_isCanceled) {
				break;
			}
		}
		
		invokeProgress(adjustProgress(PROGRESS_STEP3_BORDER, noOfOutput, numOfOutputs), 100);

		// False only when the last file written reported a cancel.
		return !_isCanceled;
	}

	/**
	 * Maps a 0–100 phase value into this root's share as value/numOfOutputs +
	 * noOfOutput*100/numOfOutputs. With two roots, 60 on the second root gives 30 + 50 = 80; with
	 * one root the values pass through unchanged. performDapOutput returns before any call when
	 * numOfOutputs is 0 or less.
	 */
	private int adjustProgress(int progress, int noOfOutput, int numOfOutputs) {
		return (progress / numOfOutputs) + ((noOfOutput * 100) / numOfOutputs);
	}
	
	/**
	 * Drops a call when cur equals the last value sent, so the many per-row updates reach the
	 * callback only when the percentage moves. _progress starts at -1, so the first 0 is sent.
	 */
	private void invokeProgress( int cur, int total){
		if( _callback != null && _progress != cur ){
			_progress = cur;
			_callback.progress( cur, total );
		}
	}
	
	private void invokeFinish( Callback.RESULT result ){
		if( _callback != null ){
			_callback.finish( result );
		}
	}	

	private void deletePreviousArtworks(String rootPath) {
		deleteRecursive(new File(rootPath + DAP_TOPPATH + "/art"));		
	}
	
    /**
     * Deletes depth first, children before their directory, since File.delete removes only empty
     * directories. Delete results are ignored.
     */
    private void deleteRecursive(File fileOrDir) {
        if (fileOrDir.exists()) {
	        if (fileOrDir.isFile()) {
	            fileOrDir.delete();
	        } else if (fileOrDir.isDirectory()) {
	        	for (File child : fileOrDir.listFiles())
	                deleteRecursive(child);
	            fileOrDir.delete();
	        }
        }
    }

	
	/**
	 * Get a list of all tracks
	 * 
	 * @return track list
	 */
	private List<DapTrack> getTrackList(String rootPath, String antiPath,
			int noOfOutput, int numOfOutputs) {
		List<DapTrack> trackList = null;
		// The count uses the same root filter, and it serves both as the cap on tracks read and as
		// the progress divisor in getAllTrackInfo.
		int trackLimit = getNumTracks(rootPath, antiPath);
	
		// A root with no tracks gives an empty list rather than null, so it is not treated as a
		// cancel.
		if (trackLimit <= 0) {
			trackList = new ArrayList<DapTrack>();
		} else {
			// Caps at 0xfffd, which is 65533 tracks; rows past the cap are never read.
			if (trackLimit > NUM_MAX_FILES) {
				trackLimit = NUM_MAX_FILES;
			}
			// Built before the tracks and looked up by full path afterwards, because each DapTrack
			// is created with an empty genre.
			HashMap<String, String> genreDic = getGenrePathDictionary(rootPath, antiPath);

			trackList = getAllTrackInfo(trackLimit, rootPath, antiPath, 
					noOfOutput, numOfOutputs);
			if (trackList == null) {
				return null;
			}
			for (DapTrack track : trackList) {
				// The key is rebuilt as root + folder name + file name. A track whose rebuilt path
				// does not match a dictionary key keeps its empty genre.
				String absolutePath = getAbsolutePath(track.getFolderName(),
						track.getFileName(),
						rootPath);
				if ( genreDic.containsKey(absolutePath) ) {
					track.setGenreName(genreDic.get(absolutePath));
				}
			}
		}
		return trackList;
	}

	
	/**
	 * Get the number of all tracks in Media Store
	 * 
	 * @return Number of tracks in Media Store
	 */
	private int getNumTracks(String rootPath, String antiPath) {
		int totalNumSongs = 0;
		Cursor cursor = null;
	
		try {
			cursor = _resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
	
					PROJECTION_NUM_SONGS, SELECTION_NUM_SONGS,
	
					new String[] { rootPath },
	
					null);
	
			if (cursor == null || !cursor.moveToFirst()) {
				return totalNumSongs;
			}
			
			totalNumSongs = 0;
			do {
				String filePath = cursor.getString(cursor.getColumnIndex(PROJECTION_NUM_SONGS[0]));
				// Only rows passing isValidTrack are counted, the same filter getAllTrackInfo
				// applies, so the cap equals the number of rows it will accept.
				if (isValidTrack(filePath, rootPath, antiPath)) {
					totalNumSongs++;
				}
			} while(cursor.moveToNext());
		} finally {
			if(cursor != null){
				cursor.close();
			}
		}
	
		return totalNumSongs;
	}

	/**
	 * Accepts a path only when it starts with rootPath and, if antiPath is set, does not start
	 * with antiPath, matched with String.matches against "^prefix.*". For root /r and anti /r/ext,
	 * /r/a.mp3 passes and /r/ext/b.mp3 does not.
	 */
	private boolean isValidTrack(String filePath, String rootPath,
			String antiPath) {
		if (filePath.matches(String.format("^%s.*", rootPath)) && 
				(antiPath == null || !filePath.matches(String.format("^%s.*", antiPath)))) {
			return true;
		}
		return false;
	}
	
	/**
	 * Create a table of genre and file PATH
	 * 
	 * @return hash table of genre and file path
	 */
	private HashMap<String, String> getGenrePathDictionary(String rootPath, String antiPath) {
		// Maps each file path to a genre name. A path found in several genres keeps the name of
		// the genre read last, because put overwrites.
		HashMap<String, String> resultTracks = new HashMap<String, String>();
		Cursor genreCursor = null;
		
		try{
			genreCursor = _resolver.query(MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI,
					PROJECTION_GENRES, null, null, null);
	
			if (genreCursor == null || !genreCursor.moveToFirst()) {
				return resultTracks;
			}
	
			do {
	
				long genreId = genreCursor.getLong(genreCursor
						.getColumnIndex(PROJECTION_GENRES[0]));
	
				String genreName = genreCursor.getString(genreCursor
						.getColumnIndex(PROJECTION_GENRES[1]));
	
				Cursor cursor = null;
				try {
					// Each genre needs its own members query on the external volume, and its
					// member rows are filtered by root just as the tracks are.
					Uri uri = MediaStore.Audio.Genres.Members.getContentUri("external", genreId);
					cursor = _resolver.query(uri,
	
							PROJECTION_GENRES_SONGS, SELECTION_GENRES_SONGS,
	
							new String[] { rootPath },
	
							null);
	
					// continue inside a do-while still runs the finally and then goes to the loop
					// condition, so the next genre is read.
					if (cursor == null || !cursor.moveToFirst()) {
						continue;
					}
	
					do {
						String path = cursor.getString(cursor
								.getColumnIndex(PROJECTION_GENRES_SONGS[0]));
						if (isValidTrack(path, rootPath, antiPath)) {
							resultTracks.put(path, genreName);
						}
					} while (cursor.moveToNext());
				} finally {
					if(cursor != null){
						cursor.close();
					}
				}
			} while (genreCursor.moveToNext());
		} finally {
			if(genreCursor != null){
				genreCursor.close();
			}
		}
		
		return resultTracks;
	
	}

	/**
	 * Return track information as a list
	 * 
	 * @param tracksLimit
	 *                 Max number of tracks to register in the list
	 * @return all track information
	 */
	private List<DapTrack> getAllTrackInfo(int tracksLimit, 
			String rootPath, String antiPath, int noOfOutput, int numOfOutputs) {
		// trackCounter is both the count of accepted tracks and the next track's ID, so an ID
		// always equals the track's index in the returned list, which getTrackIdByPath relies on.
		int trackCounter = 0;
		List<DapTrack> trackList = new ArrayList<DapTrack>();
		Cursor cursor = null;
	
		try{
			cursor = _resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
	
					PROJECTION_ALL_TRACKS, SELECTION_ALL_TRACKS,
	
					new String[] { rootPath },
	
					SORTORDER_ALL_TRACKS);
	
			if (cursor == null || !cursor.moveToFirst())
				return trackList;
	
			// Number of album arts written so far
			int albumArtCounter = 0;
			do {
				// A cancel between rows discards everything collected and returns null.
				if (CancelableThread.canceled()) {
					return null;
				}

				// Checked before a row is read, so at most tracksLimit tracks are added.
				if (trackCounter >= tracksLimit) {
					break;
				}
	
				String filePath = cursor.getString(cursor.getColumnIndex(PROJECTION_ALL_TRACKS[5]));
				// continue goes to the while condition, so a rejected row neither counts toward
				// the cap nor gets an ID.
				if (!isValidTrack(filePath, rootPath, antiPath)) {
					continue;
				}
	
				long songId = cursor.getLong(cursor.getColumnIndex(PROJECTION_ALL_TRACKS[0]));
				String title = cursor.getString(cursor.getColumnIndex(PROJECTION_ALL_TRACKS[1]));
				String artist = cursor.getString(cursor.getColumnIndex(PROJECTION_ALL_TRACKS[2]));
				String album = cursor.getString(cursor.getColumnIndex(PROJECTION_ALL_TRACKS[3]));
				int albumTrack = cursor.getInt(cursor.getColumnIndex(PROJECTION_ALL_TRACKS[4]));
				long albumIdNum = cursor.getLong(cursor.getColumnIndex(PROJECTION_ALL_TRACKS[6]));
	
				// An artist or album of "<unknown>" is stored as an empty string.
				if ("<unknown>".equals(artist)) {
	                artist = "";
	            }
				if ("<unknown>".equals(album)) {
					album = "";
				}
	
	            File trackFile = new File(filePath);
	    
	            // Gives (-1, 0) when no usable mood row exists for this song ID.
	            Pair<Long, Long> sabiInfo = getSabiStart(songId);
	            
	            ShortNameTranslator translator = 
	            		new ShortNameTranslator(trackFile.getAbsolutePath(), rootPath);
	            
	            boolean hasAlbumArtFile = false;
	            int albumArtDirId = 0;

	            // One art file per album ID: a repeated album reuses the stored directory ID. An
	            // album whose art could not be read or written is not put in the map, so it is
	            // tried again on its next track.
	            if (_albumArtMap.containsKey(albumIdNum)) {
					hasAlbumArtFile = true;
					albumArtDirId = _albumArtMap.get(albumIdNum).getDirId();
				} else {
					AlbumArtInfo albumArt = 
						getAndWriteAlbumArtInfo(albumIdNum, albumArtCounter, rootPath);
					if (albumArt != null) {
						_albumArtMap.put(albumIdNum, albumArt);
						hasAlbumArtFile = true;
						// albumArtCounter advances only when a file was written, so the next index
						// is taken only by written art.
						albumArtDirId = ALBUM_ART_INFO.getDirId(albumArtCounter);
						albumArtCounter++;
					}
				}
	            
	            // The genre is left empty here; getTrackList fills it from the genre dictionary.
	            DapTrack dapTrack = new DapTrack(
	            		trackCounter, title, "",	// id, title, genre(no info yet)
	                    artist, album, albumTrack,	// artist, album, track,
	                    getMassStoragePath(trackFile.getParent(), rootPath), trackFile.getName(), 
	                    translator.getFolderName(), translator.getFileName(),
	                    sabiInfo.first, sabiInfo.second,
	                    albumIdNum,
	                    albumArtDirId, hasAlbumArtFile);
	
				trackList.add(dapTrack);
				trackCounter++;
				// Scales accepted tracks onto 0–50: 200 of 400 gives 25 before per-root scaling.
				invokeProgress(adjustProgress(PROGRESS_STEP1_BORDER
						* trackCounter / tracksLimit, noOfOutput, numOfOutputs), 100);
			} while (cursor.moveToNext());
		} finally {
			if(cursor != null){
				cursor.close();
			}
		}
	
		return trackList;
	}
	
	/**
	 * Get album art info and write the scaled album art to storage. 
	 * Return NULL when failed to store album art.
	 * @param albumId
	 * 		Album ID of original album art.
	 * @param index
	 * 		Album art index (used for determine file path).
	 */
	private AlbumArtInfo getAndWriteAlbumArtInfo(long albumId, int index, String rootPath) {
		// Once the directory ID derived from the index reaches 0xff, no more art is written and
		// later albums get no art flag.
		if (ALBUM_ART_INFO.getDirId(index) >= MAX_ALBUM_ART_DIR_NUM){
			return null;
		}
		
		Bitmap albumArt = AlbumArtUtils.getAlbumArt(_resolver, albumId);
		if (albumArt == null) {
			return null;
		}
		
		// Scaled first so that the recorded width, height and size all describe the resized JPEG.
		Bitmap resizedAlbumArt = scaleBitmap(albumArt);

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // JPEG at quality 100; the byte count becomes the recorded data size.
        resizedAlbumArt.compress(Bitmap.CompressFormat.JPEG, 100, bos);        
        int dataSize = bos.size();
        if (dataSize <= 0) {
        	resizedAlbumArt.recycle();
        	return null;
        }

        String path = writeAlbumArt(albumId, index, bos.toByteArray(), rootPath);
        if(path == null){
        	resizedAlbumArt.recycle();
        	return null;
        }
        
		return new AlbumArtInfo(
            	albumId, ALBUM_ART_INFO.getDirId(index),
            	resizedAlbumArt.getWidth(), resizedAlbumArt.getHeight(),
            	dataSize, path);
	}
	
	/**
	 * Fits the longer side to 220 pixels and scales the other side in proportion with integer
	 * division: 500x300 becomes 220x132, 300x500 becomes 132x220, and a square takes the else
	 * branch and becomes 220x220. Smaller images are enlarged the same way.
	 */
	private Bitmap scaleBitmap(Bitmap bitmap) {
		int originalWidth = bitmap.getWidth();
		int originalHeight = bitmap.getHeight();
		final int MAX_DIMENSION_LENGTH = 220; 
		int newWidth, newHeight;
		
		if (originalWidth > originalHeight) {
			newWidth = MAX_DIMENSION_LENGTH;
			newHeight = (originalHeight * MAX_DIMENSION_LENGTH) / originalWidth;
		} else {
			newWidth = (originalWidth * MAX_DIMENSION_LENGTH) / originalHeight;
			newHeight = MAX_DIMENSION_LENGTH;
		}
		
	    // Each axis gets its own factor, taken from the integer target sizes; the last
	    // createBitmap argument turns on filtering while scaling.
	    float scaleWidth = ((float)newWidth) / originalWidth;
	    float scaleHeight = ((float)newHeight) / originalHeight;
	    
	    Matrix matrix = new Matrix();
	    matrix.postScale(scaleWidth, scaleHeight);
	    Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, 
	    		originalWidth, originalHeight, matrix, true);
	    return resizedBitmap; 
	}

    private String writeAlbumArt(long albumId, int index, byte[] bmpData, String rootPath) {
		// The file name comes from ALBUM_ART_INFO, built from the index's directory ID and the
		// album ID, under the top folder.
		String path = rootPath + DAP_TOPPATH + "/" + 
			ALBUM_ART_INFO.getPathName(ALBUM_ART_INFO.getDirId(index), albumId);
		
		// Parent directories are created first; FileOutputStream then creates or overwrites the
		// file itself.
		if (!checkAndCreateDirectory(path)) {
			return null;
		}

		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(path);
	        fos.write(bmpData);
	        fos.flush();
	    } catch (FileNotFoundException e) {
			return null;
	    } catch (IOException e) {
			return null;
	    } finally {
	    	if (fos != null) {
	    		try {
					fos.close();
				} catch (IOException e) {
				}
	    	}
	    }
		// The returned path is recorded in AlbumArtInfo; null from any failure makes the caller
		// give this album no art.
		return path;
	}
    
	/**
	 * Create the directory with all directories
	 * 
	 * @param dirPath
	 *            path to create
	 * @return if true then the directory is created or the directory already exists,
	 *         if false then creating the directory is failed
	 */
	private boolean checkAndCreateDirectory(String dirPath) {
		// Splits on the separator and creates each missing directory from the top down, skipping
		// empty parts such as the one before a leading separator. The last part is never created,
		// so the argument is treated as a file path: for /a/b/c.jpg only /a and /a/b are made.
		String[] parsedPathes = dirPath.split(File.separator);
		String recreatingPath = "";
		if (parsedPathes.length <= 0) {
			return false;
		}
		for (int i = 0; i < parsedPathes.length - 1; i++) {
			final String pathName = parsedPathes[i];
	        if (pathName.equals(""))
	        	continue;
	        recreatingPath += File.separator + pathName;
	        File dirFile = new File(recreatingPath);
	        // mkdir creates a single level, which is why the path is rebuilt one part at a time.
	        if (dirFile.exists() == false){
	            if (dirFile.mkdir() == false){
	                return false;
	            }
	        }
	    }
		return true;
	}


	/**
	 * Returns absolute path of the file
	 * 
	 * @return absolute path
	 */
	private String getAbsolutePath(String folderName, String fileName, String rootPath) {
		// Same concatenation as in getTrackIdByPath.
		return rootPath + folderName + fileName;
	}

	/**
	 * Returns SABI_START and SABI_DURATION for the audio id selected
	 * 
	 * @return SABI informatin
	 */
	private Pair<Long, Long> getSabiStart(long referenceId) {
		Cursor cursor = null;
		try{
			cursor = _resolver.query(MoodsColumns.CONTENT_URI,
					PROJECTION_SABI_INFO, SELECTION_SABI_INFO,
					new String[] { String.valueOf(referenceId) },
					null);
			// Exactly one mood row is required; no row, several rows or a null cursor all give
			// (-1, 0), the same pair used for unset values.
			if (cursor == null || cursor.getCount() != 1 || !cursor.moveToFirst()) {
				return new Pair<Long, Long>(-1L, 0L);
			}
	
			long sabi_start 	= cursor.getLong(	cursor.getColumnIndex(PROJECTION_SABI_INFO[0]));
			long sabi_duration 	= cursor.getLong(	cursor.getColumnIndex(PROJECTION_SABI_INFO[1]));
			
			// A start of -1 or a duration of 0 counts as unset. Otherwise both values are
			// converted with integer division, so 12345 ms becomes 12 s.
			if (sabi_start == -1 || sabi_duration == 0) {
				return new Pair<Long, Long>(-1L, 0L);
			} else {
				return new Pair<Long, Long>(
						sabi_start / 1000, // msec -> sec
						sabi_duration / 1000 // msec -> sec
				);
			}
		} finally {
			if(cursor != null){
				cursor.close();
			}
		}
	}

	/**
	 * Strips the root prefix from the track's folder and adds a trailing separator: root /r with
	 * folder /r/music gives /music/. The folder must start with rootPath, which isValidTrack has
	 * already checked.
	 */
	private String getMassStoragePath(String trackFolderPath, String rootPath) {
		return trackFolderPath.substring(rootPath.length()) + File.separator;
	}
	
	/**
	 * Get the normal and mood playlists for the overseas DAP file
	 * 
	 * @param trackList
	 * @param rootPath
	 */
	private List<DapPlaylist> getPlaylistsForOversea(List<DapTrack> trackList, 
			String rootPath, String antiPath) {
		
		if (trackList == null) {
			return null;
		}
	
		List<DapPlaylist> playlists = new ArrayList<DapPlaylist>();
	
		// Empty mood lists are dropped here, and only the remaining count is taken from the
		// 99-playlist limit: with 10 non-empty moods, at most 89 normal playlists are read.
		List<DapPlaylist> jvc13List = getJvc13CategoryPlaylist(trackList, true, rootPath, antiPath);
		if (jvc13List == null) {
			return null;
		}
		List<DapPlaylist> normalPlaylists = 
			getNormalPlaylist(trackList, rootPath, antiPath, MAX_NUM_PLAYLISTS_FOR_DB - jvc13List.size());
		if (normalPlaylists == null) {
			return null;
		}

		// Normal playlists come before the mood playlists.
		playlists.addAll(normalPlaylists);
		playlists.addAll(jvc13List);
	
		return playlists;
	}

	/**
	 * Get the normal playlists for the domestic DAP file
	 * 
	 * @param trackList
	 * @param rootPath
	 */
	private List<DapPlaylist> getPlaylistsForDomestic(List<DapTrack> trackList,
			String rootPath, String antiPath) {
		if (trackList == null) {
			return null;
		}
		// The domestic file takes up to 99 normal playlists and no mood playlists.
		return getNormalPlaylist(trackList, rootPath, antiPath,
				MAX_NUM_PLAYLISTS_FOR_DB);
	}
	
	/**
	 * Returns playlists that hold at least one resolvable track, each as track indexes in play
	 * order, and stops once limit playlists are collected; returns null on cancel.
	 */
	private List<DapPlaylist> getNormalPlaylist(List<DapTrack> trackList,
			String rootPath, String antiPath, int limit) {
		List<DapPlaylist> playlists = new ArrayList<DapPlaylist>();
		Cursor cursor = null;
		try {
			cursor = _resolver.query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
					PROJECTION_PLAYLISTS, null, null, SORTORDER_PLAYLISTS);

			if (cursor == null || !cursor.moveToFirst()) {
				return playlists;
			}
			
			do {
				// Checked before each playlist is read, so at most limit playlists are kept, and a
				// limit of 0 or less yields none.
				if (playlists.size() >= limit) {
					break;
				}
				long playlistId = cursor.getLong(cursor
						.getColumnIndex(PROJECTION_PLAYLISTS[0]));
	
				Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);
	
				Cursor musicCursor = null;
				try{
					musicCursor = _resolver.query(
							uri,
		
							PROJECTION_PLAYLIST, SELECTION_PLAYLIST,
		
							new String[] { rootPath },
		
							SORTORDER_PLAYLIST
							);
		
					// A playlist with no members under this root is skipped without reading its
					// name; continue runs the finally and moves to the next playlist.
					if (musicCursor == null || !musicCursor.moveToFirst()) {
						continue;
					}
		
					String playListName = cursor.getString(cursor
							.getColumnIndex(PROJECTION_PLAYLISTS[1]));
					DapPlaylist playList = new DapPlaylist(playListName);
					do {
						if (CancelableThread.canceled()) {
							return null;
						}
						String path = musicCursor.getString(musicCursor
								.getColumnIndex(PROJECTION_PLAYLIST[0]));
	
						if (isValidTrack(path, rootPath, antiPath)) {
							try {
								// Members are mapped to track indexes by full path; a member
								// beyond the track cap, or otherwise missing from the list, is
								// left out.
								playList.add(getTrackIdByPath(path, trackList, rootPath));
							} catch (IdNotFoundException e) {
								// ignore. This is categorized by path. 
								// IDs should always be found.
							}
							
							// Only added members raise the count, so a playlist stops at 9999
							// entries.
							if (playList.getCount() >= MAX_NUM_SONGS_IN_PLAYLIST_FOR_DB) {
								break;
							}
						}
					} while (musicCursor.moveToNext());
					
					// A playlist whose members all fell outside the root or the track list is not
					// added.
					if (playList.getCount() > 0) {
						playlists.add(playList);
					}
				} finally {
					if(musicCursor != null){
						musicCursor.close();
					}
				}
			} while (cursor.moveToNext());		
		} finally {
			if(cursor != null){
				cursor.close();
			}
		}
		return playlists;
	}

	/**
	 * A null from either mood step means a cancel; the link list needs no query.
	 */
	private List<List<DapPlaylist>> getExPlaylists(List<DapTrack> trackList, 
			String rootPath, String antiPath) {
		if (trackList == null) {
			return null;
		}

		List<List<DapPlaylist>> exPlaylists = new ArrayList<List<DapPlaylist>>();
	
		List<DapPlaylist> jvc_3_2_list = 
			getJvc13CategoryPlaylist(trackList, false, rootPath, antiPath);
		if (jvc_3_2_list == null) {
			return null;
		}
		exPlaylists.add(jvc_3_2_list);
		

		List<DapPlaylist> jvc_3_13_list = getJvc4CategoryPlaylist(trackList, rootPath, antiPath);
		if (jvc_3_13_list == null) {
			return null;
		}
		exPlaylists.add(jvc_3_13_list);
		
		List<DapPlaylist> jvcLinkList = getJvcLinkPlaylist();
		exPlaylists.add(jvcLinkList);
	
		return exPlaylists;
	}

	/**
	 * Builds one playlist per detail mood 1 to 13, each named for its mood, with tracks in album
	 * and track order; returns null on cancel.
	 */
	private List<DapPlaylist> getJvc13CategoryPlaylist(
			List<DapTrack> trackList, boolean ignoreEmptyPlaylist, 
			String rootPath, String antiPath) {
		List<DapPlaylist> jvc13List = new ArrayList<DapPlaylist>();
		// Detail mood IDs 1 to 13
		for (int moodId = 1; moodId <= 13; moodId++) {
			Cursor cursor = null;
			DapPlaylist list = new DapPlaylist(MoodParams.getMoodName(_context, moodId));
	
			try {
				cursor = _resolver.query(MoodsColumns.CONTENT_URI, PROJECTION_MOODS,
						SELECTION_MOODS, new String[] { String.valueOf(moodId), rootPath },
						SORTORDER_MOODS);
	
				if (cursor == null || !cursor.moveToFirst()) {
					continue;
				}
				
				do {
					if (CancelableThread.canceled()) {
						return null;
					}
					String path = cursor.getString(cursor.getColumnIndex(PROJECTION_MOODS[1]));
					if (isValidTrack(path, rootPath, antiPath)) {
						try {
							list.add(getTrackIdByPath(path, trackList, rootPath));
						} catch (IdNotFoundException e) {
							// ignore. This is categorized by path. 
							// IDs should always be found.
						}
					}
				} while (cursor.moveToNext());
			} finally {
				// Runs on every exit from the try, including the continue after an empty query.
				// With ignoreEmptyPlaylist false, all 13 lists are kept and position i holds mood
				// i+1; with it true, only non-empty lists are kept.
				if (!ignoreEmptyPlaylist || list.getCount() > 0) {
					jvc13List.add(list);
				}
				if(cursor != null){
					cursor.close();
				}
			}
		}
		return jvc13List;
	}

	/**
	 * Linear search for the index of the track whose rebuilt path equals path; that index is also
	 * the track's ID. Each lookup is one pass over the list, so playlist building grows with list
	 * size times member count.
	 */
	private int getTrackIdByPath(String path, List<DapTrack> trackList, 
			String rootPath) throws IdNotFoundException {
		for (int i = 0; i < trackList.size(); i++) {
			DapTrack dapTrack = trackList.get(i);
			String trackPath = rootPath + dapTrack.getFolderName() + dapTrack.getFileName();
			if (trackPath.equals(path)) {
				return i;
			}
		}
		throw new IdNotFoundException(path + " isnot found");
	}
	
	/**
	 * Merges the detail moods of each summary group into one playlist, in group order and then
	 * detail mood order, each part in album and track order. Every group is added even when empty,
	 * so four lists come back unless a cancel returns null.
	 */
	private List<DapPlaylist> getJvc4CategoryPlaylist(
			List<DapTrack> trackList, String rootPath, String antiPath) {
		// Detail mood IDs belonging to each summary mood category
		int [][] jvc4Corrrespondence = new int[][]{
				{ 1, 2, 3, 4 }, 
				{ 5, 6, 7 }, 
				{ 8, 9, 10 },
				{ 11, 12, 13 }
				};
		
		List<DapPlaylist> jvc4List = new ArrayList<DapPlaylist>();
	
		for (int i = 0; i < jvc4Corrrespondence.length; i ++) {
			// Summary name index i matches row i of the group table.
			DapPlaylist list = new DapPlaylist(MoodParams.getDAPSummaryMoodName(_context, i));
			for (int moodId : jvc4Corrrespondence[i]) {
				Cursor cursor = null;
				try {
					cursor = _resolver.query(MoodsColumns.CONTENT_URI, PROJECTION_MOODS,
							SELECTION_MOODS, new String[] { String.valueOf(moodId), rootPath },
							SORTORDER_MOODS);
	
					if (cursor == null || !cursor.moveToFirst()) {
						continue;
					}
	
					do {
						if (CancelableThread.canceled()) {
							return null;
						}
						String path = cursor.getString(cursor.getColumnIndex(PROJECTION_MOODS[1]));
						if (isValidTrack(path, rootPath, antiPath)) {
							try {
								list.add(getTrackIdByPath(path, trackList, rootPath));
							} catch (IdNotFoundException e) {
								// ignore. This is categorized by path. 
								// IDs should always be found.
							}
						}
					} while (cursor.moveToNext());
				} finally {
					if(cursor != null){
						cursor.close();
					}
				}
			}
			jvc4List.add(list);
		}
		return jvc4List;
	}

	/**
	 * Link lists hold indexes rather than tracks: each summary mood lists the zero-based positions
	 * of its detail moods in the 13-entry mood list, that is, detail mood ID minus one, following
	 * the same groups as the summary playlists.
	 */
	private List<DapPlaylist> getJvcLinkPlaylist() {
	
		int [][] jvcLinkCorrespondence = new int[][]{ 
				{ 0, 1, 2, 3 },
				{ 4, 5, 6 },
				{ 7, 8, 9 }, 
				{ 10, 11, 12 } 
				};
		
		List<DapPlaylist> linkInfo = new ArrayList<DapPlaylist>();
		
		// Guards the fixed loop bound of 4 against a change in the table's row count.
		Assert.assertTrue(jvcLinkCorrespondence.length == 4);
		for (int i = 0; i < 4; i++){
			String linkName = MoodParams.getDAPSummaryMoodName(_context, i);
			DapPlaylist list = new DapPlaylist(linkName);
			for (int moodId : jvcLinkCorrespondence[i]) {
				list.add(moodId);
			}
			linkInfo.add(list);
		}
		return linkInfo;
	}
}
