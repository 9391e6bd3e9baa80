/*
 * Holds the browsing-extension table of contents: fourteen entries, each a pointer, size and
 * count, one for each sorted id table of four sort orders plus one for an extensible playlist.
 * Each setter fills one field of the entry picked by an index constant. Serialize writes SIZE and
 * a zero word, then every entry in index order. Entries never set are written as zeros, since the
 * constructor creates each with default field values.
 */
package com.jk.dap.primitives;

import com.jk.dap.IDapSerializable;
import com.jk.dap.SerializeUtilities;

import java.io.IOException;
import java.io.NotSerializableException;
import java.io.OutputStream;

public class BROWSING_EXT_TOC implements IDapSerializable {
	public static final int SIZE = 116;

	/**
	 * These constants fix each entry's slot in _items and so its place in the serialized table.
	 * Sort orders 1 to 4 take 4, 3, 3 and 3 slots, and the playlist entry is last at 13.
	 */
	private final int ITEM_SORT1_GENRE = 0;
    private final int ITEM_SORT1_ARTIST = 1;
    private final int ITEM_SORT1_ALBUM = 2;
    private final int ITEM_SORT1_TRACK = 3;
    private final int ITEM_SORT2_GENRE = 4;
    private final int ITEM_SORT2_ALBUM = 5;
    private final int ITEM_SORT2_TRACK = 6;
    private final int ITEM_SORT3_ARTIST = 7;
    private final int ITEM_SORT3_ALBUM = 8;
    private final int ITEM_SORT3_TRACK = 9;
    private final int ITEM_SORT4_GENRE = 10;
    private final int ITEM_SORT4_ARTIST = 11;
    /**
     * Declared without a value and assigned 12 in the constructor, which keeps the indexes
     * contiguous from 0 to 13.
     */
    private final int ITEM_SORT4_TRACK;
    private final int ITEM_EXT_PLAYLIST = 13;
    /**
     * Sizes _items; it must stay one above the highest index, or the setters for that index throw
     * ArrayIndexOutOfBoundsException.
     */
    private final int ITEM_NUM = 14;

	private BROWSING_EXT_TOC_ITEM[] _items;
	
	@Override
	public int Serialize(OutputStream stream) throws NotSerializableException 
	{
		try {
			int writtenSize = 0;
			
			// The first word is the fixed SIZE, not the written count. SIZE of 116 matches a
			// 4-byte header plus 14 entries of 8 bytes if a word is 2 bytes and a dword is 4.
			writtenSize += SerializeUtilities.serializeWord(stream, SIZE);
			writtenSize += SerializeUtilities.serializeWord(stream, 0); // Dummy
			
			for(BROWSING_EXT_TOC_ITEM item : _items) {
				// Pointer is held as a long and written with the same dword helper used for long
				// fields in the other records.
				writtenSize += SerializeUtilities.serializeDword(stream, item.Pointer);
				writtenSize += SerializeUtilities.serializeWord(stream, item.Size);
				writtenSize += SerializeUtilities.serializeWord(stream, item.Count);
			}
			
			return writtenSize;
		}
		catch(IOException ex) {
			throw new NotSerializableException();
		}
	}

	@Override
	public int GetSize() {
		return SIZE;
	}
	
    public BROWSING_EXT_TOC() {
        ITEM_SORT4_TRACK = 12;
        // Every slot is filled here, so the setters and Serialize can use any entry without a null
        // check.
        _items = new BROWSING_EXT_TOC_ITEM[ITEM_NUM];
        for(int i = 0; i < _items.length; ++i) {
        	_items[i] = new BROWSING_EXT_TOC_ITEM();
        }
    }
	
	/**
	 * Each group of three setters writes the pointer, size and count of one entry; entries can be
	 * set in any order before Serialize.
	 */
	public void setSort1GenreIdTablePointer(long pointer)
	{
		_items[ITEM_SORT1_GENRE].Pointer = pointer;
	}
	public void setSort1GenreIdTableSize(int size)
	{
		_items[ITEM_SORT1_GENRE].Size = size;
	}
	public void setSort1GenreIdTableCount(int count)
	{
		_items[ITEM_SORT1_GENRE].Count = count;
	}
	public void setSort1ArtistIdTablePointer(long pointer)
	{
		_items[ITEM_SORT1_ARTIST].Pointer = pointer;
	}
	public void setSort1ArtistIdTableSize(int size)
	{
		_items[ITEM_SORT1_ARTIST].Size = size;
	}
	public void setSort1ArtistIdTableCount(int count)
	{
		_items[ITEM_SORT1_ARTIST].Count = count;
	}
	public void setSort1AlbumIdTablePointer(long pointer)
	{
		_items[ITEM_SORT1_ALBUM].Pointer = pointer;
	}
	public void setSort1AlbumIdTableSize(int size)
	{
		_items[ITEM_SORT1_ALBUM].Size = size;
	}
	public void setSort1AlbumIdTableCount(int count)
	{
		_items[ITEM_SORT1_ALBUM].Count = count;
	}
	public void setSort1TrackIdTablePointer(long pointer)
	{
		_items[ITEM_SORT1_TRACK].Pointer = pointer;
	}
	public void setSort1TrackIdTableSize(int size)
	{
		_items[ITEM_SORT1_TRACK].Size = size;
	}
	public void setSort1TrackIdTableCount(int count)
	{
		_items[ITEM_SORT1_TRACK].Count = count;
	}
	public void setSort2GenreIdTablePointer(long pointer)
	{
		_items[ITEM_SORT2_GENRE].Pointer = pointer;
	}
	public void setSort2GenreIdTableSize(int size)
	{
		_items[ITEM_SORT2_GENRE].Size = size;
	}
	public void setSort2GenreIdTableCount(int count)
	{
		_items[ITEM_SORT2_GENRE].Count = count;
	}
	public void setSort2AlbumIdTablePointer(long pointer)
	{
		_items[ITEM_SORT2_ALBUM].Pointer = pointer;
	}
	public void setSort2AlbumIdTableSize(int size)
	{
		_items[ITEM_SORT2_ALBUM].Size = size;
	}
	public void setSort2AlbumIdTableCount(int count)
	{
		_items[ITEM_SORT2_ALBUM].Count = count;
	}
	public void setSort2TrackIdTablePointer(long pointer)
	{
		_items[ITEM_SORT2_TRACK].Pointer = pointer;
	}
	public void setSort2TrackIdTableSize(int size)
	{
		_items[ITEM_SORT2_TRACK].Size = size;
	}
	public void setSort2TrackIdTableCount(int count)
	{
		_items[ITEM_SORT2_TRACK].Count = count;
	}
	public void setSort3ArtistIdTablePointer(long pointer)
	{
		_items[ITEM_SORT3_ARTIST].Pointer = pointer;
	}
	public void setSort3ArtistIdTableSize(int size)
	{
		_items[ITEM_SORT3_ARTIST].Size = size;
	}
	public void setSort3ArtistIdTableCount(int count)
	{
		_items[ITEM_SORT3_ARTIST].Count = count;
	}
	public void setSort3AlbumIdTablePointer(long pointer)
	{
		_items[ITEM_SORT3_ALBUM].Pointer = pointer;
	}
	public void setSort3AlbumIdTableSize(int size)
	{
		_items[ITEM_SORT3_ALBUM].Size = size;
	}
	public void setSort3AlbumIdTableCount(int count)
	{
		_items[ITEM_SORT3_ALBUM].Count = count;
	}
	public void setSort3TrackIdTablePointer(long pointer)
	{
		_items[ITEM_SORT3_TRACK].Pointer = pointer;
	}
	public void setSort3TrackIdTableSize(int size)
	{
		_items[ITEM_SORT3_TRACK].Size = size;
	}
	public void setSort3TrackIdTableCount(int count)
	{
		_items[ITEM_SORT3_TRACK].Count = count;
	}
	public void setSort4GenreIdTablePointer(long pointer)
	{
		_items[ITEM_SORT4_GENRE].Pointer = pointer;
	}
	public void setSort4GenreIdTableSize(int size)
	{
		_items[ITEM_SORT4_GENRE].Size = size;
	}
	public void setSort4GenreIdTableCount(int count)
	{
		_items[ITEM_SORT4_GENRE].Count = count;
	}
	public void setSort4ArtistIdTablePointer(long pointer)
	{
		_items[ITEM_SORT4_ARTIST].Pointer = pointer;
	}
	public void setSort4ArtistIdTableSize(int size)
	{
		_items[ITEM_SORT4_ARTIST].Size = size;
	}
	public void setSort4ArtistIdTableCount(int count)
	{
		_items[ITEM_SORT4_ARTIST].Count = count;
	}
	public void setSort4TrackIdTablePointer(long pointer)
	{
		_items[ITEM_SORT4_TRACK].Pointer = pointer;
	}
	public void setSort4TrackIdTableSize(int size)
	{
		_items[ITEM_SORT4_TRACK].Size = size;
	}
	public void setSort4TrackIdTableCount(int count)
	{
		_items[ITEM_SORT4_TRACK].Count = count;
	}
	/**
	 * The extensible playlist entry sits at index 13, so it is the last entry written.
	 */
	public void setExtensiblePlaylistPointer(long pointer)
	{
		_items[ITEM_EXT_PLAYLIST].Pointer = pointer;
	}
	public void setExtensiblePlaylistSize(int size)
	{
		_items[ITEM_EXT_PLAYLIST].Size = size;
	}
	public void setExtensiblePlaylistCount(int count)
	{
		_items[ITEM_EXT_PLAYLIST].Count = count;
	}
	
	/**
	 * Mutable holder for one entry; the outer class's setters assign its public fields directly
	 * and Serialize reads them.
	 */
	private class BROWSING_EXT_TOC_ITEM
	{
		public long Pointer;
		public int Size;
		public int Count;
	}
}
