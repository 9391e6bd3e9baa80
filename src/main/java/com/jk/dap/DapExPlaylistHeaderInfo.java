/*
 * Lays out one header per extensible playlist list, each pointing at that list's playlist records,
 * names and track ids. These regions follow one after another behind all the headers. build
 * computes the pointers from a start pointer, and Serialize writes the headers in list order.
 */
package com.jk.dap;

import com.jk.dap.primitives.EXTENSIBLE_PLAYLIST_HEADER;

import java.io.NotSerializableException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import junit.framework.Assert;

public class DapExPlaylistHeaderInfo implements IDapSerializable {
	private List<EXTENSIBLE_PLAYLIST_HEADER> _exPlaylistHeaders = null;
	
	public int Serialize(OutputStream outStream)
			throws NotSerializableException {
		int size = 0;
		
		if(_exPlaylistHeaders == null) {
			return size;
		} else {
			for(EXTENSIBLE_PLAYLIST_HEADER header : _exPlaylistHeaders) {
				size += header.Serialize(outStream);
			}
		}
		
		return size;
	}

	public int GetSize() {
		return (_exPlaylistHeaders == null ? 0 :
			EXTENSIBLE_PLAYLIST_HEADER.SIZE * _exPlaylistHeaders.size());
	}
	
	public void build(List<DapExPlaylistInfo> exPlaylists, long pointer) {
		// Exactly three lists are expected, typed 1, 2 and 3 by position; the assertion below
		// fails for any other non-zero count.
		final int[] typeTable = { 1, 2, 3 };
		
		// empty list
		_exPlaylistHeaders = new ArrayList<EXTENSIBLE_PLAYLIST_HEADER>();
		if(exPlaylists.isEmpty()) {
			return;
		}

		Assert.assertTrue(typeTable.length == exPlaylists.size());
		// The first list's data starts right after all the headers: from pointer 1000 with three
		// lists, at 1000 plus three header sizes.
		long offset = pointer + EXTENSIBLE_PLAYLIST_HEADER.SIZE * exPlaylists.size();
		for (int i = 0; i < exPlaylists.size(); i++) {
			DapExPlaylistInfo exPlaylist = exPlaylists.get(i);
			int playlistCount = exPlaylist.getPlaylistInfoCount();

			// create playlist header info
			EXTENSIBLE_PLAYLIST_HEADER header = new EXTENSIBLE_PLAYLIST_HEADER();
			header.setPlaylistInfoType(typeTable[i]);

			header.setPlaylistInfoPointer(offset);
			header.setPlaylistInfoSize(16);
			header.setPlaylistInfoCount(playlistCount);
			// Records are 16 bytes each and track ids 2 bytes, matching DapExPlaylistInfo; a list
			// with 2 playlists, 20 name bytes and 5 tracks advances the offset by 32, then 20,
			// then 10.
			offset += 16 * playlistCount;

			header.setPlaylistNamePointer(offset);
			header.setPlaylistNameTotalSize(exPlaylist.getPlaylistNameSize());
			offset += exPlaylist.getPlaylistNameSize();

			header.setPlaylistTrackInfoPointer(offset);
			header.setPlaylistTrackInfoCount(exPlaylist.getPlaylistTrackCount());
			header.setPlaylistTrackInfoSize(2);
			offset += exPlaylist.getPlaylistTrackSize();
			
			_exPlaylistHeaders.add(header);
		}
	}
}
