/*
 * Holds the header fields of one extensible playlist group, set one by one through setters, and
 * writes them as a fixed 28-byte record. Serialize always emits the same order: the type word and
 * a zero pad word, then the info pointer, size and count, the name table pointer and total size,
 * and finally the track id pointer, size and count.
 */
package com.jk.dap.primitives;

import com.jk.dap.IDapSerializable;
import com.jk.dap.SerializeUtilities;

import java.io.IOException;
import java.io.NotSerializableException;
import java.io.OutputStream;

/**
 * Header of one extensible playlist group: type word and a zero pad word (4), then like
 * BROWSING_EXT_TOC's entries {dword pointer, word size, word count} for the NAME_INFO records
 * (8), the name table as {dword pointer, dword total size} (8) and the track id words (8).
 * 4 + 8 + 8 + 8 = 28 bytes.
 */
public class EXTENSIBLE_PLAYLIST_HEADER implements IDapSerializable {
	/**
	 * Six words (type, pad, info size, info count, track size, track count) are 12 bytes, and four
	 * dwords (info pointer, name pointer, name total size, track pointer) are 16 bytes, giving 12
	 * + 16 = 28.
	 */
	public static final int SIZE = 28;

	private int _playlistInfoType;
	private long _playlistInfoPointer;
	private int _playlistInfoSize;
	private int _playlistInfoCount;
	private long _playlistNamePointer;
	private long _playlistNameTotalSize;
	private long _playlistTrackInfoPointer;
	private int _playlistTrackInfoSize;
	private int _playlistTrackInfoCount;

	@Override
	public int Serialize(OutputStream bos) throws NotSerializableException
	{
		try {
			int writeSize = 0;
			writeSize += SerializeUtilities.serializeWord(bos, _playlistInfoType);
			// Written as 0 so that the info pointer dword starts at byte 4 of the record.
			writeSize += SerializeUtilities.serializeWord(bos, 0); // Dummy
			writeSize += SerializeUtilities.serializeDword(bos, _playlistInfoPointer);
			writeSize += SerializeUtilities.serializeWord(bos, _playlistInfoSize);
			writeSize += SerializeUtilities.serializeWord(bos, _playlistInfoCount);
			writeSize += SerializeUtilities.serializeDword(bos, _playlistNamePointer);
			writeSize += SerializeUtilities.serializeDword(bos, _playlistNameTotalSize);
			writeSize += SerializeUtilities.serializeDword(bos, _playlistTrackInfoPointer);
			writeSize += SerializeUtilities.serializeWord(bos, _playlistTrackInfoSize);
			writeSize += SerializeUtilities.serializeWord(bos, _playlistTrackInfoCount);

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

	public void setPlaylistInfoType(int type)
	{
		_playlistInfoType = type;
	}
	public void setPlaylistInfoPointer(long pointer)
	{
		_playlistInfoPointer = pointer;
	}
	public void setPlaylistInfoSize(int size)
	{
		_playlistInfoSize = size;
	}
	public void setPlaylistInfoCount(int count)
	{
		_playlistInfoCount = count;
	}
	public void setPlaylistNamePointer(long pointer)
	{
		_playlistNamePointer = pointer;
	}
	/**
	 * Takes an int but stores it in a long field, which Serialize writes as a full dword, unlike
	 * the word-sized sizes and counts.
	 */
	public void setPlaylistNameTotalSize(int size)
	{
		_playlistNameTotalSize = size;
	}
	public void setPlaylistTrackInfoPointer(long pointer)
	{
		_playlistTrackInfoPointer = pointer;
	}
	public void setPlaylistTrackInfoSize(int size)
	{
		_playlistTrackInfoSize = size;
	}
	public void setPlaylistTrackInfoCount(int count)
	{
		_playlistTrackInfoCount = count;
	}
}
