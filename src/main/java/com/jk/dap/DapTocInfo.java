/*
 * Computes the byte layout of a database file. build advances a running offset from 192 through
 * every region in a fixed order, recording each region's start both in a DB_TOC and in a pointer
 * table indexed by the POINTER_ constants, and returns where the last region ends. Region lengths
 * come from per-record sizes multiplied by counts, or from the string tables' own sizes. Serialize
 * writes only the DB_TOC and GetPointer reads the pointer table, so both depend on build having
 * run first.
 */
package com.jk.dap;

import com.jk.dap.primitives.DB_TOC;

import java.io.NotSerializableException;
import java.io.OutputStream;
import java.util.List;

public class DapTocInfo implements IDapSerializable{
	/**
	 * Slots in _pointerTable, one per region, with POINTER_NUM as the slot count; the album art
	 * path region has no slot, so its offset is kept only in the DB_TOC.
	 */
	public static final int POINTER_TRACK_INFO = 0;
	public static final int POINTER_TRACK_TITLE = 1;
	public static final int POINTER_SHORT_FOLDER_PATH = 2;
	public static final int POINTER_SHORT_FILE_NAME = 3;
	public static final int POINTER_LONG_FOLDER_NAME = 4;
	public static final int POINTER_LONG_FILE_NAME = 5;
	public static final int POINTER_TRACK_ALPHABET = 6;
	public static final int POINTER_GENRE_INFO = 7;
	public static final int POINTER_GENRE_TITLE = 8;
	public static final int POINTER_GENRE_TRACK_ID = 9;
	public static final int POINTER_GENRE_TRACK_ID2 = 10;
	public static final int POINTER_ARTIST_INFO = 11;
	public static final int POINTER_ARTIST_TITLE = 12;
	public static final int POINTER_ARTIST_TRACK_ID = 13;
	public static final int POINTER_ARTIST_TRACK_ID2 = 14;
	public static final int POINTER_ALBUM_INFO = 15;
	public static final int POINTER_ALBUM_TITLE = 16;
	public static final int POINTER_ALBUM_TRACK_ID = 17;
	public static final int POINTER_ALBUM_TRACK_ID2 = 18;
	public static final int POINTER_ALBUM_TRACK_ID3 = 19;
	public static final int POINTER_PLAYLIST_INFO = 20;
	public static final int POINTER_PLAYLIST_TITLE = 21;
	public static final int POINTER_PLAYLIST_TRACK_ID = 22;
	public static final int POINTER_ALBUM_ART_INFO = 23;
	public static final int POINTER_ALBUM_VOLUME = 24;
	public static final int POINTER_TRACK_INFO2 = 25;
	public static final int POINTER_EXTEND_BROWS_TOC = 26;
	public static final int POINTER_NUM = 27;
	
	/**
	 * Both stay null until build runs, so before then Serialize writes 0 bytes and GetPointer
	 * returns 0.
	 */
	private DB_TOC _dbToc = null;
	private long[] _pointerTable = null;
	
	@Override
	public int Serialize(OutputStream out) throws NotSerializableException {
		if (_dbToc == null)
			return 0;
		return _dbToc.Serialize(out);
	}
	@Override
	public int GetSize() {
		// Fixed header size, reported whether or not build has run.
		return 128;
	}
	
	/**
	 * stringTables is read by index: 0 track titles, 1 genres, 2 artists, 3 albums, 4 album art
	 * paths, 5 short folders, 6 short files, 7 long folders, 8 long files, 9 playlist titles. Each
	 * record size used below must equal what the matching section serializes, as
	 * DapTrackInfo.GetSize does with 64 bytes per track.
	 */
	public long build(List<DapTrack> trackList, DapGenreInfo genreInfo, DapArtistInfo artistInfo, DapAlbumInfo albumInfo, DapPlaylistInfo playlistInfo, DapAlbumArtInfo albumArtInfo, DapAlbumVolumeInfo albumVolumeInfo, DapTrackInfo2 trackInfo2, DapStringTable[] stringTables) {
		// Example: with 3 tracks, track info covers 192 to 383 and the track title table starts at
		// 384.
		long headPointer = 192;
		long tailPointer = headPointer;
		_dbToc = new DB_TOC();
		_pointerTable = new long[POINTER_NUM];
		
		_dbToc.setTrackInfoPointer(tailPointer);
		_pointerTable[POINTER_TRACK_INFO] = tailPointer;
		tailPointer = tailPointer + 64 * trackList.size();
		_dbToc.setTrackTitlePointer(tailPointer);
		_pointerTable[POINTER_TRACK_TITLE] = tailPointer;
		tailPointer += stringTables[0].GetSize();
		_dbToc.setShortFolderPathPointer(tailPointer);
		_pointerTable[POINTER_SHORT_FOLDER_PATH] = tailPointer;
		tailPointer += stringTables[5].GetSize();
		_dbToc.setShortFileNamePointer(tailPointer);
		_pointerTable[POINTER_SHORT_FILE_NAME] = tailPointer;
		tailPointer += stringTables[6].GetSize();
		_dbToc.setLongFolderPathPointer(tailPointer);
		_pointerTable[POINTER_LONG_FOLDER_NAME] = tailPointer;
		tailPointer += stringTables[7].GetSize();
		_dbToc.setLongFileNamePointer(tailPointer);
		_pointerTable[POINTER_LONG_FILE_NAME] = tailPointer;
		tailPointer += stringTables[8].GetSize();
		_dbToc.setTrackSortAlphabetPointer(tailPointer);
		_pointerTable[POINTER_TRACK_ALPHABET] = tailPointer;
		// Two bytes per track; every per-track id list below uses the same size.
		tailPointer = tailPointer + 2 * trackList.size();
		_dbToc.setGenreInfoPointer(tailPointer);
		_pointerTable[POINTER_GENRE_INFO] = tailPointer;
		// Info records are 16 bytes each for genres, artists, albums and playlists.
		tailPointer = tailPointer + 16 * genreInfo.GetCount();
		_dbToc.setGenreTitlePointer(tailPointer);
		_pointerTable[POINTER_GENRE_TITLE] = tailPointer;
		tailPointer += stringTables[1].GetSize();
		_dbToc.setGenreTrackIdPointer(tailPointer);
		_pointerTable[POINTER_GENRE_TRACK_ID] = tailPointer;
		tailPointer = tailPointer + 2 * trackList.size();
		_dbToc.setGenreTrackId2Pointer(tailPointer);
		_pointerTable[POINTER_GENRE_TRACK_ID2] = tailPointer;
		tailPointer = tailPointer + 2 * trackList.size();
		_dbToc.setArtistInfoPointer(tailPointer);
		_pointerTable[POINTER_ARTIST_INFO] = tailPointer;
		tailPointer = tailPointer + 16 * artistInfo.GetCount();
		_dbToc.setArtistTitlePointer(tailPointer);
		_pointerTable[POINTER_ARTIST_TITLE] = tailPointer;
		tailPointer += stringTables[2].GetSize();
		_dbToc.setArtistTrackIdPointer(tailPointer);
		_pointerTable[POINTER_ARTIST_TRACK_ID] = tailPointer;
		tailPointer = tailPointer + 2 * trackList.size();
		_dbToc.setArtistTrackId2Pointer(tailPointer);
		_pointerTable[POINTER_ARTIST_TRACK_ID2] = tailPointer;
		tailPointer = tailPointer + 2 * trackList.size();
		_dbToc.setAlbumInfoPointer(tailPointer);
		_pointerTable[POINTER_ALBUM_INFO] = tailPointer;
		tailPointer = tailPointer + 16 * albumInfo.GetCount();
		_dbToc.setAlbumTitlePointer(tailPointer);
		_pointerTable[POINTER_ALBUM_TITLE] = tailPointer;
		tailPointer += stringTables[3].GetSize();
		_dbToc.setAlbumTrackIdPointer(tailPointer);
		_pointerTable[POINTER_ALBUM_TRACK_ID] = tailPointer;
		tailPointer = tailPointer + 2 * trackList.size();
		_dbToc.setAlbumTrackId2Pointer(tailPointer);
		_pointerTable[POINTER_ALBUM_TRACK_ID2] = tailPointer;
		tailPointer = tailPointer + 2 * trackList.size();
		_dbToc.setAlbumTrackId3Pointer(tailPointer);
		_pointerTable[POINTER_ALBUM_TRACK_ID3] = tailPointer;
		tailPointer = tailPointer + 2 * trackList.size();
		_dbToc.setPlaylistInfoPointer(tailPointer);
		_pointerTable[POINTER_PLAYLIST_INFO] = tailPointer;
		tailPointer = tailPointer + 16 * playlistInfo.GetCount();
		_dbToc.setPlaylistTitlePointer(tailPointer);
		_pointerTable[POINTER_PLAYLIST_TITLE] = tailPointer;
		tailPointer += stringTables[9].GetSize();
		_dbToc.setPlaylistTrackIdPointer(tailPointer);
		_pointerTable[POINTER_PLAYLIST_TRACK_ID] = tailPointer;
		// Sized by playlistInfo.getTrackCount(), not by the library track count.
		tailPointer = tailPointer + 2 * playlistInfo.getTrackCount();
		_dbToc.setAlbumArtInfoPointer(tailPointer);
		_pointerTable[POINTER_ALBUM_ART_INFO] = tailPointer;
		// Album art records take 20 bytes each; the path table after them gets no pointer-table
		// slot.
		tailPointer = tailPointer + 20 * albumArtInfo.GetCount();
		_dbToc.setAlbumArtPathPointer(tailPointer);
		tailPointer += stringTables[4].GetSize();
		_dbToc.setAlbumVolumePointer(tailPointer);
		_pointerTable[POINTER_ALBUM_VOLUME] = tailPointer;
		// Album volume and track info 2 entries are 4 bytes each, matching DapTrackInfo2.GetSize.
		tailPointer = tailPointer + 4 * albumVolumeInfo.GetCount();
		_dbToc.setTrackInfoPointer2(tailPointer);
		_pointerTable[POINTER_TRACK_INFO2] = tailPointer;
		tailPointer = tailPointer + 4 * trackInfo2.GetCount();
		_dbToc.setExtendBrowsToc(tailPointer);
		_pointerTable[POINTER_EXTEND_BROWS_TOC] = tailPointer;
		// The extend browse region has a fixed 116-byte length, so the returned offset includes
		// it.
		tailPointer += 116;

		// These three regions are not laid out and their offsets are written as 0.
		_dbToc.setVoiceIndexTocPointer(0);
		_dbToc.setPlaylistInfoPointer2(0);
		_dbToc.setCrossfadePathPointer(0);
		
		return tailPointer;
	}

	public long GetPointer(int i) {
		// Returns 0 before build or for an index at or past POINTER_NUM; a negative index is not
		// checked and throws ArrayIndexOutOfBoundsException.
		if (i >= POINTER_NUM || _pointerTable == null || i >= _pointerTable.length)
			return 0;
		return _pointerTable[i];
	}
}
