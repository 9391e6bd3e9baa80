/*
 * Turns lists of tracks, playlists, extended playlists and album art into the sections of a player
 * database, and hands the results back through getters. The public build first runs prepare, which
 * fills thirteen string tables, sorts a copy of the tracks, and builds eight lists of positions
 * into that copy, each in its own key order. The private build then creates each section in a
 * fixed order, because later sections read counts or offsets from earlier ones. Progress is
 * reported on a 30-step scale, and cancellation through CancelableThread is checked between steps.
 * On cancellation the method returns false, and fields already built stay set.
 */
package com.jk.dap;

import com.jk.dap.primitives.ALBUM_ART_INFO;
import com.jk.tools.CancelableThread;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import junit.framework.Assert;

public class DapBuilder
{
	/**
	 * Receives progress as current out of total. On a full run, current rises from 1 to
	 * NUM_PROCESSES, and a null callback is simply skipped.
	 */
	public static interface Callback
	{
		public void notifyProgress(int current, int total);
	}
	/**
	 * Total step count: 13 string tables plus 5 preparation steps (14 to 18) plus 12 build steps
	 * (19 to 30) makes 30.
	 */
	private static final int NUM_PROCESSES = 30;
	
	/**
	 * These constants index _stringTables and the parallel getter, ignore, count, UTF-16 and
	 * unknown arrays in prepareStringTable, so their order must match those arrays.
	 */
	public static final int STRING_TABLE_TITLE = 0;
	public static final int STRING_TABLE_GENRE = 1;
	public static final int STRING_TABLE_ARTIST = 2;
	public static final int STRING_TABLE_ALBUM = 3;
	public static final int STRING_TABLE_ART = 4;
	public static final int STRING_TABLE_SHORT_FOLDER = 5;
	public static final int STRING_TABLE_SHORT_FILE = 6;
	public static final int STRING_TABLE_FOLDER = 7;
	public static final int STRING_TABLE_FILE = 8;
	public static final int STRING_TABLE_PLAYLIST = 9;
	public static final int STRING_TABLE_EXPLAYLIST_1 = 10;
	public static final int STRING_TABLE_EXPLAYLIST_2 = 11;
	public static final int STRNIG_TABLE_EXPLAYLIST_3 = 12;
	/**
	 * Equals 13, one past the last table index.
	 */
	public static final int STRING_TABLE_NUM = STRNIG_TABLE_EXPLAYLIST_3 + 1;
	
	/**
	 * Each slot is filled by prepareStringTable and stays null until then. Every comparator below
	 * reads these tables, so sorting must run after they are filled.
	 */
	private DapStringTable[] _stringTables = new DapStringTable[STRING_TABLE_NUM];

	/**
	 * Copy of the input tracks sorted by album, track number and title. Every Integer index list
	 * and every section reads tracks from this copy, not from the caller's list.
	 */
	private List<DapTrack> _sortedTrackList = null;
	
	/**
	 * Orders tracks by the index their album name has in the album string table, not by direct
	 * string comparison. For example, album indices 5 and 2 give 3, so the first track sorts after
	 * the second.
	 */
	private final Comparator<DapTrack> _albumComparator = new Comparator<DapTrack>() 
	{
		@Override
		public int compare(DapTrack tr1, DapTrack tr2) 
		{
			int idx1 = _stringTables[STRING_TABLE_ALBUM].GetIndex(tr1.getAlbumName());
			int idx2 = _stringTables[STRING_TABLE_ALBUM].GetIndex(tr2.getAlbumName());
			return idx1 - idx2;
		}
	};
	/**
	 * Orders tracks by the raw album track number, taking their difference.
	 */
	private final Comparator<DapTrack> _trackNoComparator = new Comparator<DapTrack>() 
	{
		@Override
		public int compare(DapTrack tr1, DapTrack tr2) 
		{
			int idx1 = tr1.getAlbumTrack();
			int idx2 = tr2.getAlbumTrack();
			
			return idx1 - idx2;
		}};
	/**
	 * Orders tracks by the index of the track name in the title table.
	 */
	private final Comparator<DapTrack> _trackNameComparator = new Comparator<DapTrack>()
	{
		@Override
		public int compare(DapTrack tr1, DapTrack tr2) 
		{
			int idx1 = _stringTables[STRING_TABLE_TITLE].GetIndex(tr1.getTrackName());
			int idx2 = _stringTables[STRING_TABLE_TITLE].GetIndex(tr2.getTrackName());
			return idx1 - idx2;
		}
	};
	
	// indices into _sortedTrackList, each list sorted in its own order
	private List<Integer> _trackSortedIdList = null;
	private List<Integer> _genre1SortedIdList = null;
	private List<Integer> _genre2SortedIdList = null;
	private List<Integer> _artist1SortedIdList = null;
	private List<Integer> _artist2SortedIdList = null;
	private List<Integer> _album1SortedIdList = null;
	private List<Integer> _album2SortedIdList = null;
	private List<Integer> _album3SortedIdList = null;
	
	/**
	 * Each Integer here is a position in _sortedTrackList, so this comparator and the ones after
	 * it only work once prepareSortedTrackList has run.
	 */
	private final Comparator<Integer> _titleIndexComparator = new Comparator<Integer>() {
		@Override
		public int compare(Integer arg0, Integer arg1) {
			int idx0 = _stringTables[STRING_TABLE_TITLE].GetIndex(_sortedTrackList.get(arg0).getTrackName());
			int idx1 = _stringTables[STRING_TABLE_TITLE].GetIndex(_sortedTrackList.get(arg1).getTrackName());
			return idx0 - idx1;
		}		
	};
	private final Comparator<Integer> _genreIndexComparator = new Comparator<Integer>() {
		@Override
		public int compare(Integer arg0, Integer arg1) {
			int idx0 = _stringTables[STRING_TABLE_GENRE].GetIndex(_sortedTrackList.get(arg0).getGenreName());
			int idx1 = _stringTables[STRING_TABLE_GENRE].GetIndex(_sortedTrackList.get(arg1).getGenreName());
			return idx0 - idx1;
		}		
	};
	private final Comparator<Integer> _albumIndexComparator = new Comparator<Integer>() {
		@Override
		public int compare(Integer arg0, Integer arg1) {
			int idx0 = _stringTables[STRING_TABLE_ALBUM].GetIndex(_sortedTrackList.get(arg0).getAlbumName());
			int idx1 = _stringTables[STRING_TABLE_ALBUM].GetIndex(_sortedTrackList.get(arg1).getAlbumName());
			return idx0 - idx1;
		}		
	};
	/**
	 * Compares album track numbers directly rather than through a string table.
	 */
	private final Comparator<Integer> _trackIndexComparator = new Comparator<Integer>() {
		@Override
		public int compare(Integer arg0, Integer arg1) {
			int idx0 = _sortedTrackList.get(arg0).getAlbumTrack();
			int idx1 = _sortedTrackList.get(arg1).getAlbumTrack();
			return idx0 - idx1;
		}		
	};
	private final Comparator<Integer> _artistIndexComparator = new Comparator<Integer>() {
		@Override
		public int compare(Integer arg0, Integer arg1) {
			int idx0 = _stringTables[STRING_TABLE_ARTIST].GetIndex(_sortedTrackList.get(arg0).getArtistName());
			int idx1 = _stringTables[STRING_TABLE_ARTIST].GetIndex(_sortedTrackList.get(arg1).getArtistName());
			return idx0 - idx1;
		}		
	};
	/**
	 * Orders playlists by the index of their name in the playlist string table.
	 */
	private final Comparator<DapPlaylist> _playlistNameComparator = new Comparator<DapPlaylist>() {
		@Override
		public int compare(DapPlaylist arg0, DapPlaylist arg1) {
			int idx0 = _stringTables[STRING_TABLE_PLAYLIST].GetIndex(arg0.getName());
			int idx1 = _stringTables[STRING_TABLE_PLAYLIST].GetIndex(arg1.getName());
			return idx0 - idx1;
		}		
	};
	/**
	 * The extended lists are kept as the caller's list object itself, with no copy or sort.
	 */
	private List<DapPlaylist> _sortedPlaylists = null;
	private List<List<DapPlaylist>> _sortedExPlaylists = null;
	
	/**
	 * Unlike the other comparators, this one compares the path built from directory id and id,
	 * ignoring case, rather than a string-table index.
	 */
	private final Comparator<AlbumArtInfo> _albumArtPathComparator = new Comparator<AlbumArtInfo>() {
		@Override
		public int compare(AlbumArtInfo arg0, AlbumArtInfo arg1) {
			String path0 = ALBUM_ART_INFO.getPathName(arg0.getDirId(), arg0.getId());
			String path1 = ALBUM_ART_INFO.getPathName(arg1.getDirId(), arg1.getId());
			
			return path0.compareToIgnoreCase(path1);
		}		
	};
	private List<AlbumArtInfo> _sortedAlbumArtInfoList = null;

	
	/**
	 * Each section stays null until its step in the private build runs. A cancelled run leaves the
	 * later sections null.
	 */
	private DapTrackInfo _trackInfo = null;
	private DapGenreInfo _genreInfo = null;
	private DapArtistInfo _artistInfo = null;
	private DapAlbumInfo _albumInfo = null;
	private DapAlbumArtInfo _albumArtInfo = null;
	private DapAlbumVolumeInfo _albumVolumeInfo = null;
	private DapTrackInfo2 _trackInfo2 = null;
	private DapBrowsingExtInfo _browsingExtInfo = null;
	private DapPlaylistInfo _playlistInfo = null;
	private SerializableListAdapter<DapExPlaylistInfo> _exPlaylistAdapter = null;
	private DapHeaderInfo _headerInfo = null;
	private DapTocInfo _tocInfo = null;
	private DapBrowsingExtTocInfo _browsingExtTocInfo = null;
	private DapExPlaylistHeaderInfo _exPlaylistHeaderInfo = null;
	
	// 
	//  main entry point of dap implementation
	//
	public boolean build(
			List<DapTrack> trackList, 
			List<DapPlaylist> playlists, List<List<DapPlaylist>> exPlaylists,
			List<AlbumArtInfo> albumArtInfo,
			Callback callback, String [] unknownNames) {
		
		// Preparation must succeed in full before any section is built, because the sections read
		// the sorted lists and the tables.
		boolean result = prepare(trackList, playlists, exPlaylists, albumArtInfo, callback, unknownNames);
		if (result == false)
			return false;

		return build(callback);
	}

	//
	// preparation for building file system
	//
	private boolean prepare(
			List<DapTrack> trackList,
			List<DapPlaylist> playlists, List<List<DapPlaylist>> exPlaylists, List<AlbumArtInfo> albumArtInfo,
			Callback callback, String [] unknownNames)
	{
		boolean result = false;		
		
		// String tables come first because every comparator used by the later sorts looks up
		// indices in them. This call reports progress 1 to 13.
		result = prepareStringTable(trackList, playlists, exPlaylists, albumArtInfo, callback, unknownNames);
		if (result == false || isCanceled())
			return false;
		
		// sort list with album and track number
		prepareSortedTrackList(trackList);
		if (isCanceled())
			return false;
		
		notifyProgress(callback, 14, NUM_PROCESSES);
		
		prepareSortedTrackIndexLists(trackList);
		if (isCanceled())
			return false;
		

		notifyProgress(callback, 15, NUM_PROCESSES);

		prepareSortedPlaylists(playlists);
		if (isCanceled())
			return false;
		
		
		notifyProgress(callback, 16, NUM_PROCESSES);
		prepareSortedExPlaylists(exPlaylists);		
		if (isCanceled())
			return false;
		

		notifyProgress(callback, 17, NUM_PROCESSES);
		prepareSortedAlbumArtInformations(albumArtInfo);
		if (isCanceled())
			return false;
		
		notifyProgress(callback, 18, NUM_PROCESSES);
		
		return true;
	}
	

	private boolean isCanceled()
	{
		return CancelableThread.canceled();
	}
	
	private boolean prepareStringTable(final List<DapTrack> trackList,
			final List<DapPlaylist> playlists, final List<List<DapPlaylist>> exPlaylists, final List<AlbumArtInfo> albumArtInfo,
			Callback callback, String [] unknownNames)
	{
		// One name getter per table, in constant order. Index i returns the name of the i-th
		// element of the matching input list. The last three read exPlaylists.get(0), get(1) and
		// get(2), so exPlaylists must hold at least three lists.
		IGetName [] getters = new IGetName [] {
				new IGetName() {
					@Override
					public String getName(int index) {
						return trackList.get(index).getTrackName();						
					}
				},
				new IGetName() {					
					@Override
					public String getName(int index) {
						return trackList.get(index).getGenreName();						
					}
				},
				new IGetName() {					
					@Override
					public String getName(int index) {
						return trackList.get(index).getArtistName();						
					}
				},
				new IGetName() {					
					@Override
					public String getName(int index) {
						return trackList.get(index).getAlbumName();						
					}
				},
				new IGetName() {					
					@Override
					public String getName(int index) {
						AlbumArtInfo info = albumArtInfo.get(index);
						return ALBUM_ART_INFO.getPathName(info.getDirId(), info.getId());
					}
				},
				new IGetName() {					
					@Override
					public String getName(int index) {
						return trackList.get(index).getShortFolderName();						
					}
				},
				new IGetName() {					
					@Override
					public String getName(int index) {
						return trackList.get(index).getShortFileName();						
					}
				},
				new IGetName() {					
					@Override
					public String getName(int index) {
						return trackList.get(index).getFolderName();						
					}
				},
				new IGetName() {					
					@Override
					public String getName(int index) {
						return trackList.get(index).getFileName();						
					}
				},
				new IGetName() {					
					@Override
					public String getName(int index) {
						return playlists.get(index).getName();						
					}
				},
				new IGetName() {					
					@Override
					public String getName(int index) {
						return exPlaylists.get(0).get(index).getName();						
					}
				},
				new IGetName() {					
					@Override
					public String getName(int index) {
						return exPlaylists.get(1).get(index).getName();						
					}
				},
				new IGetName() {					
					@Override
					public String getName(int index) {
						return exPlaylists.get(2).get(index).getName();						
					}
				},
		};
		
		// This flag goes to the builder's first constructor parameter (named caseInsensitive). It
		// is set only for the art, short folder, short file, folder and file tables.
		boolean [] ignoreTable = new boolean[STRING_TABLE_NUM];
		ignoreTable[STRING_TABLE_ART] = true;
		ignoreTable[STRING_TABLE_SHORT_FOLDER] = true;
		ignoreTable[STRING_TABLE_SHORT_FILE] = true;
		ignoreTable[STRING_TABLE_FOLDER] = true;
		ignoreTable[STRING_TABLE_FILE] = true;
		
		int trcnt = trackList.size();
		// How many names each table pulls through its getter. Track-based tables use the track
		// count, while the art, playlist and extended playlist tables use their own list sizes.
		int [] elmCountTable = new int[] {
				trcnt,	// STRING_TABLE_TITLE = 0;
				trcnt,	// STRING_TABLE_GENRE = 1;
				trcnt,	// STRING_TABLE_ARTIST = 2;
				trcnt,	// STRING_TABLE_ALBUM = 3;
				albumArtInfo.size(),	// STRING_TABLE_ART = 4;				
				trcnt,	// STRING_TABLE_SHORT_FOLDER = 5;
				trcnt,	// STRING_TABLE_SHORT_FILE = 6;
				trcnt,	// STRING_TABLE_FOLDER = 7;
				trcnt,	// STRING_TABLE_FILE = 8;
				playlists.size(),	// STRING_TABLE_PLAYLIST = 9;
				exPlaylists.get(0).size(),	// STRING_TABLE_EXPLAYLIST_1 = 10;
				exPlaylists.get(1).size(),	// STRING_TABLE_EXPLAYLIST_2 = 11;
				exPlaylists.get(2).size(),	// STRNIG_TABLE_EXPLAYLIST_3 = 12;
		};
		
		// Only the short folder and short file tables stay false.
		boolean [] isUTF16Table = new boolean[STRING_TABLE_NUM];
		isUTF16Table[STRING_TABLE_TITLE] = true;
		isUTF16Table[STRING_TABLE_GENRE] = true;
		isUTF16Table[STRING_TABLE_ARTIST] = true;
		isUTF16Table[STRING_TABLE_ALBUM] = true;
		isUTF16Table[STRING_TABLE_ART] = true;		
		isUTF16Table[STRING_TABLE_FOLDER] = true;
		isUTF16Table[STRING_TABLE_FILE] = true;
		isUTF16Table[STRING_TABLE_PLAYLIST] = true;
		isUTF16Table[STRING_TABLE_EXPLAYLIST_1] = true;
		isUTF16Table[STRING_TABLE_EXPLAYLIST_2] = true;
		isUTF16Table[STRNIG_TABLE_EXPLAYLIST_3] = true;
		
		// Only genre, artist and album get an unknown name, so unknownNames must have at least
		// three entries. The other tables stay null and use the plain builder.
		String [] unknownTable = new String[STRING_TABLE_NUM];
		unknownTable[STRING_TABLE_GENRE] = unknownNames[0];
		unknownTable[STRING_TABLE_ARTIST] = unknownNames[1];
		unknownTable[STRING_TABLE_ALBUM] = unknownNames[2];
		
		// Checks that the four arrays line up with the thirteen tables. isUTF16Table and
		// unknownTable are sized by STRING_TABLE_NUM, so they match by construction. A mismatch
		// throws a JUnit assertion failure.
		Assert.assertTrue(
				_stringTables.length == getters.length && 
				getters.length == ignoreTable.length && 
				ignoreTable.length == elmCountTable.length);
		
		// Cancellation is checked before each table, and progress i + 1 is sent after it. With
		// thirteen tables this reports 1 through 13.
		for (int i = 0; i < _stringTables.length; ++i)
		{
			if (isCanceled())
				return false;
			_stringTables[i] = prepareStringTable(getters[i], elmCountTable[i], ignoreTable[i], isUTF16Table[i], unknownTable[i]);
			notifyProgress(callback, i + 1, NUM_PROCESSES);
		}
		return true;
	}

	/**
	 * Adds count names in index order and commits them into a table. A non-null unknownName
	 * selects the builder that also takes that name.
	 */
	private DapStringTable prepareStringTable(IGetName nameGetter, int count, boolean caseInsensitive, boolean isUTF16, String unknownName)
	{
		DapStringTableBuilder builder = null;
		if (unknownName == null)
		{
			builder = new DapStringTableBuilder(caseInsensitive, isUTF16);
		}
		else
		{
			builder = new DapStringWithUnknownTableBuilder(caseInsensitive, isUTF16, unknownName);
		}
		for (int i = 0; i < count; ++i)
		{
			builder.Add(nameGetter.getName(i));
		}		
		return builder.Commit();
	}
	
	// preparations for sorted list of track
	private void prepareSortedTrackList(List<DapTrack> trackList)
	{
		// Sorting a copy leaves the caller's list order unchanged.
		_sortedTrackList = new ArrayList<DapTrack>(trackList);
	
		// sort order for track and track_text
		// 		album and albumtrack
		List<Comparator<DapTrack>> compList = new ArrayList<Comparator<DapTrack>>();
		compList.add(_albumComparator);
		compList.add(_trackNoComparator);
		compList.add(_trackNameComparator);
		Collections.sort(_sortedTrackList, new MultiComparator<DapTrack>(compList));
	}
	
		
	// preparations for sorted list of track int id
	private void prepareSortedTrackIndexLists(List<DapTrack> trackList)
	{
		// Positions 0 to n-1, where n equals the size of _sortedTrackList, so each value is a
		// valid index for the Integer comparators.
		List<Integer> tempList = new ArrayList<Integer>();
		for (int i = 0; i < trackList.size(); ++i)
		{
			tempList.add(i);
		}
		
		// Each sorted list starts as a fresh copy of the positions, so the lists sort
		// independently. Collections.sort is stable, so equal titles keep their order from the
		// sorted track list.
		_trackSortedIdList = new ArrayList<Integer>(tempList);
		// sort by title
		Collections.sort(_trackSortedIdList, _titleIndexComparator);
		
		// One comparator list is reused and cleared after each sort, so each MultiComparator is
		// built from only its own keys.
		List<Comparator<Integer>> compList = new ArrayList<Comparator<Integer>>();
		
		// all track -> 
		// genre,album,trackno,title
		_genre1SortedIdList = new ArrayList<Integer>(tempList);
		compList.add(_genreIndexComparator);
		compList.add(_albumIndexComparator);
		compList.add(_trackIndexComparator);
		compList.add(_titleIndexComparator);
		Collections.sort(_genre1SortedIdList, new MultiComparator<Integer>(compList));
		compList.clear();
		
		// genre -> artist,album,trackno,title
		_genre2SortedIdList = new ArrayList<Integer>(tempList);
		compList.add(_genreIndexComparator);
		compList.add(_artistIndexComparator);
		compList.add(_albumIndexComparator);
		compList.add(_trackIndexComparator);
		compList.add(_titleIndexComparator);
		Collections.sort(_genre2SortedIdList, new MultiComparator<Integer>(compList));
		compList.clear();
		
		// all artist -> album,trackno,title
		_artist1SortedIdList = new ArrayList<Integer>(tempList);
		compList.add(_artistIndexComparator);
		compList.add(_albumIndexComparator);
		compList.add(_trackIndexComparator);
		compList.add(_titleIndexComparator);
		Collections.sort(_artist1SortedIdList, new MultiComparator<Integer>(compList));		
		compList.clear();
		
		// artist -> genre,album,trackno,title
		_artist2SortedIdList = new ArrayList<Integer>(tempList);
		compList.add(_artistIndexComparator);
		compList.add(_genreIndexComparator);
		compList.add(_albumIndexComparator);
		compList.add(_trackIndexComparator);
		compList.add(_titleIndexComparator);
		Collections.sort(_artist2SortedIdList, new MultiComparator<Integer>(compList));
		compList.clear();
		
		// all album -> track, title
		_album1SortedIdList = new ArrayList<Integer>(tempList);
		compList.add(_albumIndexComparator);
		compList.add(_trackIndexComparator);
		compList.add(_titleIndexComparator);
		Collections.sort(_album1SortedIdList, new MultiComparator<Integer>(compList));
		compList.clear();
		
		// album -> genre,track, title
		_album2SortedIdList = new ArrayList<Integer>(tempList);
		compList.add(_albumIndexComparator);
		compList.add(_genreIndexComparator);
		compList.add(_trackIndexComparator);
		compList.add(_titleIndexComparator);
		Collections.sort(_album2SortedIdList, new MultiComparator<Integer>(compList));
		compList.clear();
		
		// album ->  artist, track, title
		_album3SortedIdList = new ArrayList<Integer>(tempList);
		compList.add(_albumIndexComparator);
		compList.add(_artistIndexComparator);
		compList.add(_trackIndexComparator);
		compList.add(_titleIndexComparator);
		Collections.sort(_album3SortedIdList, new MultiComparator<Integer>(compList));
	}
	
	// preparations for sorted list of playlists
	private void prepareSortedPlaylists(List<DapPlaylist> playlists)
	{
		// The copy is sorted by the playlist-table index of each name.
		_sortedPlaylists = new ArrayList<DapPlaylist>(playlists);
		Collections.sort(_sortedPlaylists, _playlistNameComparator);
	}
	private void prepareSortedExPlaylists(List<List<DapPlaylist>> exPlaylists)
	{
		_sortedExPlaylists = exPlaylists;
	}
	
	/**
	 * The copy sorted by path is what the album art section receives, alongside the art string
	 * table.
	 */
	private void prepareSortedAlbumArtInformations(List<AlbumArtInfo> info)
	{
		_sortedAlbumArtInfoList = new ArrayList<AlbumArtInfo>(info);
		Collections.sort(_sortedAlbumArtInfoList, _albumArtPathComparator);
	}

	/**
	 * The order matters. The header needs counts from the track, genre, artist, album, album art
	 * and playlist sections. The TOC step takes most sections plus the tables, so it runs last,
	 * after the extended playlists it passes on. This method reports progress 19 to 30.
	 */
	private boolean build(Callback callback) {
		
		// call each builder
		
		// track info
		buildTrackInfo();
		if (isCanceled())
			return false;
		
		notifyProgress(callback, 19, NUM_PROCESSES);
		
		// genre  		
		buildGenreInfo();
		if (isCanceled())
			return false;
		
		notifyProgress(callback, 20, NUM_PROCESSES);
		
		// artist
		buildArtistInfo();
		if (isCanceled())
			return false;
		
		notifyProgress(callback, 21, NUM_PROCESSES);
		
		// album 
		buildAlbumInfo();
		if (isCanceled())
			return false;

		notifyProgress(callback, 22, NUM_PROCESSES);
		
		// playlist
		buildPlaylistInfo();
		if (isCanceled())
			return false;
		
		notifyProgress(callback, 23, NUM_PROCESSES);
		
		// albumArt
		buildAlbumArtInfo();
		if (isCanceled())
			return false;
		
		notifyProgress(callback, 24, NUM_PROCESSES);
		
		// albumVol
		buildAlbumVolumeInfo();
		if (isCanceled())
			return false;

		notifyProgress(callback, 25, NUM_PROCESSES);
		
		// track info2
		buildTrackInfo2();
		if (isCanceled())
			return false;
		
		notifyProgress(callback, 26, NUM_PROCESSES);
		
		// build ext browsing
		buildBrowsingExtInfo();
		if (isCanceled())
			return false;

		notifyProgress(callback, 27, NUM_PROCESSES);
		
		// build ext playlist
		buildExPlaylist();
		if (isCanceled())
			return false;

		notifyProgress(callback, 28, NUM_PROCESSES);

		buildHeaderInfo();
		if (isCanceled())
			return false;
		
		notifyProgress(callback, 29, NUM_PROCESSES);
		// make toc
		buildTocInfo();
		if (isCanceled())
			return false;

		notifyProgress(callback, 30, NUM_PROCESSES);
		
		return true;
	}
	
	private void notifyProgress(Callback callback, int cur, int total)
	{
		// A null callback is allowed and just disables reporting.
		if (callback != null) {
			callback.notifyProgress(cur, total);
		}
	}
	private void buildTrackInfo()
	{
		_trackInfo = new DapTrackInfo();
		_trackInfo.build(_sortedTrackList, _stringTables, _trackSortedIdList);
	}
	private void buildGenreInfo()
	{
		_genreInfo = new DapGenreInfo();
		// The genre string table is passed with the all-genre list twice and the genre-to-artist
		// list once.
		_genreInfo.build(_sortedTrackList, _genre1SortedIdList, _stringTables[STRING_TABLE_GENRE], _genre1SortedIdList, _genre2SortedIdList);		
	}
	private void buildArtistInfo()
	{
		_artistInfo = new DapArtistInfo();
		_artistInfo.build(_sortedTrackList, _artist1SortedIdList, _stringTables[STRING_TABLE_ARTIST], _artist1SortedIdList, _artist2SortedIdList);
	}
	private void buildAlbumInfo()
	{
		_albumInfo = new DapAlbumInfo();
		// The album section takes three orderings: by album, by album then genre, and by album
		// then artist.
		_albumInfo.build(
				_sortedTrackList, _album1SortedIdList, 
				_stringTables[STRING_TABLE_ALBUM],
				_album1SortedIdList, _album2SortedIdList, _album3SortedIdList);
	}
	private void buildAlbumArtInfo()
	{
		_albumArtInfo = new DapAlbumArtInfo();
		// Uses the path-sorted art list and the art table, whose entries were built from the same
		// paths.
		_albumArtInfo.build(_sortedTrackList, _sortedAlbumArtInfoList, _stringTables[STRING_TABLE_ART]);
	}
	private void buildAlbumVolumeInfo()
	{
		_albumVolumeInfo = new DapAlbumVolumeInfo();
		// Receives the number of distinct entries in the album table instead of a sorted list.
		_albumVolumeInfo.build(_sortedTrackList, _stringTables[STRING_TABLE_ALBUM].GetCount());
	}
	private void buildTrackInfo2()
	{
		_trackInfo2 = new DapTrackInfo2();
		_trackInfo2.build(_sortedTrackList);
	}
	private void buildBrowsingExtInfo()
	{
		_browsingExtInfo = new DapBrowsingExtInfo();
		// Receives several of the index lists along with every string table.
		_browsingExtInfo.build(_sortedTrackList, _genre2SortedIdList, _genre1SortedIdList, _artist1SortedIdList, _genre2SortedIdList, _stringTables);
	}
	private void buildPlaylistInfo()
	{
		_playlistInfo = new DapPlaylistInfo();
		_playlistInfo.build(_sortedTrackList, _sortedPlaylists, _stringTables[STRING_TABLE_PLAYLIST]);
	}
	private void buildExPlaylist()
	{
		// Builds one info object per extended list, using table STRING_TABLE_EXPLAYLIST_1 + i. For
		// example, i = 0 uses table 10 with the sorted tracks, while i = 2 uses table 12 with
		// null.
		List<DapExPlaylistInfo> exPlaylistInfo = new ArrayList<DapExPlaylistInfo>();
		for (int i = 0; i < _sortedExPlaylists.size(); ++i) {
			List<DapPlaylist> exPlaylist = _sortedExPlaylists.get(i);
			DapExPlaylistInfo exInfo = new DapExPlaylistInfo();
			// The third list links to the mood lists by index; the others hold tracks.
			exInfo.build(exPlaylist, _stringTables[STRING_TABLE_EXPLAYLIST_1 + i],
					i < 2 ? _sortedTrackList : null);
			exPlaylistInfo.add(exInfo);
		}
		// Wraps the list for the TOC step and for getExtPlaylistInfo.
		_exPlaylistAdapter = new SerializableListAdapter<DapExPlaylistInfo>(exPlaylistInfo);
	}
	private void buildHeaderInfo()
	{
		_headerInfo = new DapHeaderInfo();
		// Every count comes from a section already built, so this must follow those six steps.
		_headerInfo.build(
				_trackInfo.GetCount(),
				_genreInfo.GetCount(),
				_artistInfo.GetCount(),
				_albumInfo.GetCount(),
				_albumArtInfo.GetCount(),
				_playlistInfo.GetCount());
	}
	private void buildTocInfo()
	{
		_tocInfo = new DapTocInfo();
		// The returned long is a running pointer. It feeds the browsing-extension TOC, whose
		// returned value feeds the extended playlist header, so these three builds must stay in
		// this order.
		long pointer = _tocInfo.build(
				_sortedTrackList, 
				_genreInfo,
				_artistInfo,
				_albumInfo,
				_playlistInfo,
				_albumArtInfo,
				_albumVolumeInfo,
				_trackInfo2,
				_stringTables);
		
		
		_browsingExtTocInfo = new DapBrowsingExtTocInfo();
		pointer = _browsingExtTocInfo.build(
				_sortedTrackList.size(),
				pointer,
				_tocInfo,
				_browsingExtInfo,
				_exPlaylistAdapter);
				
		_exPlaylistHeaderInfo = new DapExPlaylistHeaderInfo();
		_exPlaylistHeaderInfo.build(
				_exPlaylistAdapter.getList(),
				pointer);
	}
	
	//
	// functions that returns each builder's data implementation
	//
	public DapHeaderInfo getHeaderInfo()
	{
		// Each getter returns null until build has reached the matching step.
		return this._headerInfo;
	}
	public DapTocInfo getTocInfo()
	{
		return this._tocInfo;
	}
	public DapTrackInfo getTrackInfo()
	{
		return this._trackInfo;
	}
	public DapGenreInfo getGenreInfo()
	{
		return this._genreInfo;
	}
	public DapArtistInfo getArtistInfo()
	{
		return this._artistInfo;
	}
	public DapAlbumInfo getAlbumInfo()
	{
		return this._albumInfo;
	}
	public DapPlaylistInfo getPlaylistInfo()
	{
		return this._playlistInfo;
	}
	public DapAlbumArtInfo getAlbumArtInfo()
	{
		return this._albumArtInfo;
	}
	public DapAlbumVolumeInfo getAlbumVolumeInfo()
	{
		return this._albumVolumeInfo;
	}
	public DapTrackInfo2 getTrackInfo2()
	{
		return this._trackInfo2;
	}
	public DapBrowsingExtTocInfo getExtBrowseToc()
	{
		return this._browsingExtTocInfo;
	}
	public DapBrowsingExtInfo getExtBrowseInfo()
	{
		return this._browsingExtInfo;
	}
	public SerializableListAdapter<DapExPlaylistInfo> getExtPlaylistInfo()
	{
		return this._exPlaylistAdapter;
	}
	public DapExPlaylistHeaderInfo getExPlaylistHeader()
	{
		return this._exPlaylistHeaderInfo;
	}
	
	/**
	 * Returns the internal sorted list itself. Position values in the index lists refer to this
	 * list.
	 */
	public List<DapTrack> getSortedTrackList() {
		return _sortedTrackList;
	}
	// returns the internal array, not a copy
	public DapStringTable[] getStringTables() {
		return this._stringTables;
	}
}
