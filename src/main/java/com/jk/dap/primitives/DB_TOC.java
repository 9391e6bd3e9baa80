/*
 * Collects the byte offset of each database section in a fixed array slot, one setter per section,
 * and writes them out as the file's table of contents. Callers may set pointers in any order once
 * the section positions are known. Serialize emits every slot in index order and then a reserved
 * zero, so the output length stays the same however many pointers were set. The 31 pointer dwords
 * plus the reserved one make 32 × 4 = 128 bytes, matching SIZE.
 */
package com.jk.dap.primitives;

import com.jk.dap.IDapSerializable;
import com.jk.dap.SerializeUtilities;

import java.io.IOException;
import java.io.NotSerializableException;
import java.io.OutputStream;

/**
 * 128-byte table of contents: 31 section pointers (byte offsets from the start of the file) as
 * dwords, in slot order, then one reserved zero dword.
 */
public class DB_TOC implements IDapSerializable {
	/**
	 * GetSize returns this without measuring anything, so it must equal what Serialize writes:
	 * (PTR_NUM + 1) dwords of 4 bytes, (31 + 1) × 4 = 128.
	 */
	public static final int SIZE = 128;

	/**
	 * Slot of each pointer in _pointers and so in the written table; 0..PTR_NUM-1 with no gaps.
	 */
	private static final int PTR_TRACK_INFO = 0;
	private static final int PTR_TRACK_TITLE = 1;
	private static final int PTR_SHORT_FOLDER_PATH = 2;
	private static final int PTR_SHORT_FILE_NAME = 3;
	private static final int PTR_LONG_FOLDER_PATH = 4;
	private static final int PTR_LONG_FILE_NAME = 5;
	private static final int PTR_TRACK_SORT_ALPHABET = 6;
	private static final int PTR_GENRE_INFO = 7;
	private static final int PTR_GENRE_TITLE = 8;
	private static final int PTR_GENRE_TRACK_ID = 9;
	private static final int PTR_GENRE_TRACK_ID2 = 10;
	private static final int PTR_ARTIST_INFO = 11;
	private static final int PTR_ARTIST_TITLE = 12;
	private static final int PTR_ARTIST_TRACK_ID = 13;
	private static final int PTR_ARTIST_TRACK_ID2 = 14;
	private static final int PTR_ALBUM_INFO = 15;
	private static final int PTR_ALBUM_TITLE = 16;
	private static final int PTR_ALBUM_TRACK_ID = 17;
	private static final int PTR_ALBUM_TRACK_ID2 = 18;
	private static final int PTR_ALBUM_TRACK_ID3 = 19;
	private static final int PTR_PLAYLIST_INFO = 20;
	private static final int PTR_PLAYLIST_TITLE = 21;
	private static final int PTR_PLAYLIST_TRACK_ID = 22;
	private static final int PTR_ALBUM_ART_INFO = 23;
	private static final int PTR_ALBUM_ART_PATH = 24;
	private static final int PTR_ALBUM_VOLUME = 25;
	private static final int PTR_TRACK_INFO2 = 26;
	private static final int PTR_EXTEND_BROWS_TOC = 27;
	private static final int PTR_VOICE_INDEX_TOC = 28;
	private static final int PTR_PLAYLIST_INFO2 = 29;
	private static final int PTR_CROSSFADE_PATH = 30;
	/**
	 * Length of _pointers. Adding a slot means raising this and SIZE together, since each extra
	 * dword grows the written table by 4 bytes.
	 */
	private static final int PTR_NUM = 31;

	/**
	 * Java fills a new long array with zeros, which is why slots whose setter is never called are
	 * written as 0.
	 */
	private long[] _pointers = new long[PTR_NUM];

	@Override
	public int Serialize(OutputStream bos) throws NotSerializableException
	{
		try {
			// Adds up the byte counts reported by each dword write and returns the total as the
			// number of bytes written.
			int writeSize = 0;
			// Pointers never set are written as 0.
			for(long pointer : _pointers) {
				writeSize += SerializeUtilities.serializeDword(bos, pointer);
			}
			writeSize += SerializeUtilities.serializeDword(bos, 0); // Reserved

			return writeSize;
		}
		catch(IOException ex) {
			throw new NotSerializableException();
		}
	}
	@Override
	public int GetSize() {
		return SIZE;
	}

	/**
	 * Each setter only stores the value into its own slot, and a later call for the same section
	 * overwrites the earlier value. No range is checked here, and Serialize writes whatever long
	 * is stored as a dword.
	 */
	public void setTrackInfoPointer(long pointer)
	{
		_pointers[PTR_TRACK_INFO] = pointer;
	}
	public void setTrackTitlePointer(long pointer)
	{
		_pointers[PTR_TRACK_TITLE] = pointer;
	}
	public void setShortFolderPathPointer(long pointer)
	{
		_pointers[PTR_SHORT_FOLDER_PATH] = pointer;
	}
	public void setShortFileNamePointer(long pointer)
	{
		_pointers[PTR_SHORT_FILE_NAME] = pointer;
	}
	public void setLongFolderPathPointer(long pointer)
	{
		_pointers[PTR_LONG_FOLDER_PATH] = pointer;
	}
	public void setLongFileNamePointer(long pointer)
	{
		_pointers[PTR_LONG_FILE_NAME] = pointer;
	}
	public void setTrackSortAlphabetPointer(long pointer)
	{
		_pointers[PTR_TRACK_SORT_ALPHABET] = pointer;
	}
	public void setGenreInfoPointer(long pointer)
	{
		_pointers[PTR_GENRE_INFO] = pointer;
	}
	public void setGenreTitlePointer(long pointer)
	{
		_pointers[PTR_GENRE_TITLE] = pointer;
	}
	public void setGenreTrackIdPointer(long pointer)
	{
		_pointers[PTR_GENRE_TRACK_ID] = pointer;
	}
	public void setGenreTrackId2Pointer(long pointer)
	{
		_pointers[PTR_GENRE_TRACK_ID2] = pointer;
	}
	public void setArtistInfoPointer(long pointer)
	{
		_pointers[PTR_ARTIST_INFO] = pointer;
	}
	public void setArtistTitlePointer(long pointer)
	{
		_pointers[PTR_ARTIST_TITLE] = pointer;
	}
	public void setArtistTrackIdPointer(long pointer)
	{
		_pointers[PTR_ARTIST_TRACK_ID] = pointer;
	}
	public void setArtistTrackId2Pointer(long pointer)
	{
		_pointers[PTR_ARTIST_TRACK_ID2] = pointer;
	}
	public void setAlbumInfoPointer(long pointer)
	{
		_pointers[PTR_ALBUM_INFO] = pointer;
	}
	public void setAlbumTitlePointer(long pointer)
	{
		_pointers[PTR_ALBUM_TITLE] = pointer;
	}
	public void setAlbumTrackIdPointer(long pointer)
	{
		_pointers[PTR_ALBUM_TRACK_ID] = pointer;
	}
	public void setAlbumTrackId2Pointer(long pointer)
	{
		_pointers[PTR_ALBUM_TRACK_ID2] = pointer;
	}
	public void setAlbumTrackId3Pointer(long pointer)
	{
		_pointers[PTR_ALBUM_TRACK_ID3] = pointer;
	}
	public void setPlaylistInfoPointer(long pointer)
	{
		_pointers[PTR_PLAYLIST_INFO] = pointer;
	}
	public void setPlaylistTitlePointer(long pointer)
	{
		_pointers[PTR_PLAYLIST_TITLE] = pointer;
	}
	public void setPlaylistTrackIdPointer(long pointer)
	{
		_pointers[PTR_PLAYLIST_TRACK_ID] = pointer;
	}
	public void setAlbumArtInfoPointer(long pointer)
	{
		_pointers[PTR_ALBUM_ART_INFO] = pointer;
	}
	public void setAlbumArtPathPointer(long pointer)
	{
		_pointers[PTR_ALBUM_ART_PATH] = pointer;
	}
	public void setAlbumVolumePointer(long pointer)
	{
		_pointers[PTR_ALBUM_VOLUME] = pointer;
	}
	public void setTrackInfoPointer2(long pointer)
	{
		_pointers[PTR_TRACK_INFO2] = pointer;
	}
	public void setExtendBrowsToc(long pointer)
	{
		_pointers[PTR_EXTEND_BROWS_TOC] = pointer;
	}
	public void setVoiceIndexTocPointer(long pointer)
	{
		_pointers[PTR_VOICE_INDEX_TOC] = pointer;
	}
	public void setPlaylistInfoPointer2(long pointer)
	{
		_pointers[PTR_PLAYLIST_INFO2] = pointer;
	}
	public void setCrossfadePathPointer(long pointer)
	{
		_pointers[PTR_CROSSFADE_PATH] = pointer;
	}
}
