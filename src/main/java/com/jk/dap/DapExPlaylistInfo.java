/*
 * Holds one extensible playlist list: a 16-byte name record per playlist, a shared string table of
 * names and a flat table of 2-byte track numbers. build fills all three parts. Serialize writes
 * them in that order, and GetSize adds up the same three parts. The getters give the sizes
 * DapExPlaylistHeaderInfo uses to place each part.
 */
package com.jk.dap;

import com.jk.dap.primitives.NAME_INFO;

import java.io.IOException;
import java.io.NotSerializableException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class DapExPlaylistInfo implements
	IDapSerializable {
	private List<NAME_INFO> _nameInfoList 				= null; // list of name info
	private DapStringTable _exPlaylistNameTable = null; // list of playlist names
	/**
	 * Tracks of every playlist stored back to back, in playlist order.
	 */
	private List<Integer> _exPlaylistIdList 			= null; // table of track indexes
	
	public int Serialize(OutputStream outStream)
			throws NotSerializableException {
		int size = 0;
		
		// cannot serialize null object
		if(_nameInfoList == null || _exPlaylistNameTable == null ||
			_exPlaylistIdList == null) {
			// Writes nothing until build has run.
			return size;
		}
		
		for(IDapSerializable addr : _nameInfoList) {
			size += addr.Serialize(outStream);
		}
		
		size += _exPlaylistNameTable.Serialize(outStream);
		
		try {
			for(Integer addr : _exPlaylistIdList) {
				size += SerializeUtilities.serializeWord(outStream, addr);
			}
		} catch(IOException e) {
			throw new NotSerializableException();
		}
		
		return size;
	}

	public int GetSize() {
		// cannot count size of null object
		if(_nameInfoList == null || _exPlaylistNameTable == null ||
			_exPlaylistIdList == null) {
			return 0;
		}
		
		return (_nameInfoList.size() * 16 +
			_exPlaylistNameTable.GetSize() +
			_exPlaylistIdList.size() * 2);
	}
	
	public void build(List<DapPlaylist> exPlaylists, DapStringTable nameTable, List<DapTrack> sortedTrackList) {
		_nameInfoList = new ArrayList<NAME_INFO>();
		_exPlaylistIdList = new ArrayList<Integer>();
		// The table is kept even for an empty list, so GetSize then reports just the name table's
		// bytes.
		_exPlaylistNameTable = nameTable;
		
		if(exPlaylists.isEmpty()) {
			return;
		}

		long offset = 0;
		for (DapPlaylist playlist : exPlaylists) {
			NAME_INFO info = new NAME_INFO();
			int playlistSize = playlist.getCount();

			// set name and track offset
			info.setName(nameTable.GetDapString(playlist.getName()));
			info.setTrackCount(playlistSize);
			info.setTrackOffset(offset);
			_nameInfoList.add(info);
			
			// set track table array
			for(int i = 0; i < playlistSize; ++i) {
				// Track ids become positions in sortedTrackList, as in DapPlaylistInfo; without a
				// list (link lists holding list indexes) the numbers are stored as they are.
				int id = playlist.getTrackId(i);
				// A linear search of the whole list for each track; when no track matches, the
				// loop runs out and the id is stored unchanged.
				for (int pos = 0; sortedTrackList != null && pos < sortedTrackList.size(); ++pos) {
					if (sortedTrackList.get(pos).getTrackId() == id) {
						id = pos;
						break;
					}
				}
				_exPlaylistIdList.add(id);
			}
			
			// Byte offset of the next playlist's ids: playlists of 3 and 4 tracks get offsets 0
			// and 6.
			offset += playlistSize * 2;
		}
	}
	
	public int getPlaylistInfoCount() {
		return (_nameInfoList == null ? 0 : _nameInfoList.size());
	}

	public int getPlaylistInfoSize() {
		return (_nameInfoList == null ? 0 : _nameInfoList.size() * 16);
	}

	public int getPlaylistNameSize() {
		return (_exPlaylistNameTable == null ? 0 : _exPlaylistNameTable.GetSize());
	}

	public int getPlaylistTrackCount() {
		return (_exPlaylistIdList == null ? 0 : _exPlaylistIdList.size());
	}

	public int getPlaylistTrackSize() {
		return (_exPlaylistIdList == null ? 0 : _exPlaylistIdList.size() * 2);
	}
}
