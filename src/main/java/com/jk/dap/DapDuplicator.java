/*
 * Assembles the database sections for output by reusing the tables a DapBuilder already holds and
 * rebuilding only the playlist parts. The constructor runs a fixed chain: a playlist name table,
 * the playlists sorted by it, the playlist records, the header counts, then the table of contents.
 * The pointer returned by each later step places the section after it. The getters hand out either
 * these rebuilt sections or the builder's own objects.
 */
package com.jk.dap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DapDuplicator {
	// DAP objects for building
	private DapBuilder			_builder				= null;
	/**
	 * Playlist names, compared case-insensitively and stored as UTF-16, with the empty string as
	 * entry 0; it takes the place of slot 9 of the builder's string tables.
	 */
	private DapStringTable		_nameTable				= null;
	private List<DapPlaylist>	_sortedPlaylists		= null;
	private DapPlaylistInfo		_playlistInfo			= null;
	private DapHeaderInfo		_headerInfo				= null;
	private DapTocInfo			_tocInfo				= null;
	private DapBrowsingExtTocInfo _browsingExtTocInfo	= null;
	private DapExPlaylistHeaderInfo _exPlaylistHeaderInfo=null;
	
	// other objects
	private final Comparator<DapPlaylist> _playlistNameComparator = new Comparator<DapPlaylist>() {
		// Orders playlists by where their names sit in _nameTable, and those positions follow
		// sorted name order, so playlists come out alphabetical ignoring case; a name missing from
		// the table throws NoSuchElementException.
		public int compare(DapPlaylist p1, DapPlaylist p2) {
			// query index from name table
			int index1 = _nameTable.GetIndex(p1.getName());
			int index2 = _nameTable.GetIndex(p2.getName());
			// Indexes are list positions below 0x7FFF, so the difference cannot overflow;
			// duplicate names share one entry and compare as 0.
			return (index1 - index2);
		}
	};

	/**
	 * Each step reads what the one before it set: the comparator needs _nameTable, the header
	 * needs the playlist count and the table of contents needs _playlistInfo, so the calls cannot
	 * be reordered.
	 */
	public DapDuplicator(DapBuilder builder, List<DapPlaylist> playlist) {
		_builder = builder;
		buildNameTable(playlist);
		buildSortedPlaylists(playlist);
		buildPlaylistInfo();
		buildHeaderInfo();
		buildTocInfo();
	}
	
	private void buildNameTable(List<DapPlaylist> playlist) {
		DapStringTableBuilder builder = new DapStringTableBuilder(true, true);
		for (int i = 0; i < playlist.size(); ++i) {
			builder.Add(playlist.get(i).getName());
		}
		_nameTable = builder.Commit();
	}

	private void buildSortedPlaylists(List<DapPlaylist> playlist) {
		// Sorting a copy leaves the caller's list in its own order.
		_sortedPlaylists = new ArrayList<DapPlaylist>(playlist);
		Collections.sort(_sortedPlaylists, _playlistNameComparator);
	}
	
	private void buildPlaylistInfo() {
		_playlistInfo = new DapPlaylistInfo();
		// Every track id in every playlist must appear in the builder's sorted track list, or the
		// assertion in DapPlaylistInfo.build fails.
		_playlistInfo.build(_builder.getSortedTrackList(), _sortedPlaylists, _nameTable);
	}
	
	private void buildHeaderInfo() {
		_headerInfo = new DapHeaderInfo();
		_headerInfo.build(_builder.getTrackInfo().GetCount(),
				_builder.getGenreInfo().GetCount(),
				_builder.getArtistInfo().GetCount(),
				_builder.getAlbumInfo().GetCount(),
				_builder.getAlbumArtInfo().GetCount(),
				_playlistInfo.GetCount());
	}
	
	private void buildTocInfo() {
		// normal playlist is always the 10th
		DapStringTable[] buffer = _builder.getStringTables();
		DapStringTable[] stringTables = new DapStringTable[buffer.length];
		System.arraycopy(buffer, 0, stringTables, 0, stringTables.length);
		// Copying first keeps the builder's own array unchanged while slot 9 points at the rebuilt
		// name table; fewer than ten tables would throw ArrayIndexOutOfBoundsException.
		stringTables[9] = _nameTable;
		
		// toc info
		_tocInfo = new DapTocInfo();
		long pointer = _tocInfo.build(
					_builder.getSortedTrackList(),
					_builder.getGenreInfo(),
					_builder.getArtistInfo(),
					_builder.getAlbumInfo(),
					_playlistInfo,
					_builder.getAlbumArtInfo(),
					_builder.getAlbumVolumeInfo(),
					_builder.getTrackInfo2(),
					stringTables);
		
		// browse ext info
		_browsingExtTocInfo = new DapBrowsingExtTocInfo();
		// The table of contents returns the position where the browsing extension starts, and the
		// browsing extension returns the position where the extensible playlist headers start.
		pointer = _browsingExtTocInfo.build(
					_builder.getSortedTrackList().size(),
					pointer,
					_tocInfo,
					_builder.getExtBrowseInfo(),
					_builder.getExtPlaylistInfo());
		
		// extensible playlist header info
		_exPlaylistHeaderInfo = new DapExPlaylistHeaderInfo();
		_exPlaylistHeaderInfo.build(_builder.getExtPlaylistInfo().getList(), pointer);
	}
	
	public DapHeaderInfo getHeaderInfo() {
		return _headerInfo;
	}
	
	public DapTocInfo getTocInfo() {
		return _tocInfo;
	}

	/**
	 * Sections not rebuilt here come straight from the builder, so callers get the builder's own
	 * objects.
	 */
	public DapTrackInfo getTrackInfo() {
		return _builder.getTrackInfo();
	}
	
	public DapGenreInfo getGenreInfo() {
		return _builder.getGenreInfo();
	}
	
	public DapArtistInfo getArtistInfo() {
		return _builder.getArtistInfo();
	}
	
	public DapAlbumInfo getAlbumInfo() {
		return _builder.getAlbumInfo();
	}
	
	public DapPlaylistInfo getPlaylistInfo() {
		return _playlistInfo;
	}
	
	public DapAlbumArtInfo getAlbumArtInfo() {
		return _builder.getAlbumArtInfo();
	}
	
	public DapAlbumVolumeInfo getAlbumVolumeInfo() {
		return _builder.getAlbumVolumeInfo();
	}
	
	public DapTrackInfo2 getTrackInfo2() {
		return _builder.getTrackInfo2();
	}
	
	public DapBrowsingExtTocInfo getExtBrowseToc() {
		return _browsingExtTocInfo;
	}
	
	public DapBrowsingExtInfo getExtBrowseInfo() {
		return _builder.getExtBrowseInfo();
	}
	
	public SerializableListAdapter<DapExPlaylistInfo> getExtPlaylistInfo() {
		return _builder.getExtPlaylistInfo();
	}
	
	public DapExPlaylistHeaderInfo getExPlaylistHeader() {
		return _exPlaylistHeaderInfo;
	}
}
