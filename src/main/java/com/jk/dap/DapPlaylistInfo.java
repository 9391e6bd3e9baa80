package com.jk.dap;

import com.jk.dap.primitives.NAME_INFO;

import java.io.IOException;
import java.io.NotSerializableException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import junit.framework.Assert;

/**
 * Serialized as 16-byte NAME_INFO records, the shared name table, then each playlist's tracks as
 * 2-byte positions.
 */
public class DapPlaylistInfo implements IDapSerializable {
	private List<NAME_INFO> _nameInfoList 					= null;
	private DapStringTable _playlistNameTable 				= null;
	private List<Integer> _playlistTrackIdList				= null;
	
	public int Serialize(OutputStream outStream)
			throws NotSerializableException {
		int size = 0;
		
		// cannot serialize null object
		if(_nameInfoList == null || _playlistNameTable == null ||
			_playlistTrackIdList == null) {
			return size;
		}
		
		for(IDapSerializable addr : _nameInfoList) {
			size += addr.Serialize(outStream);
		}
		
		size += _playlistNameTable.Serialize(outStream);
		
		try {
			for(Integer addr : _playlistTrackIdList) {
				size += SerializeUtilities.serializeWord(outStream, addr);
			}
		} catch(IOException e) {
			throw new NotSerializableException();
		}
		
		return size;
	}

	public int GetSize() {
		// cannot count size of null object
		if(_nameInfoList == null || _playlistNameTable == null ||
			_playlistTrackIdList == null) {
			return 0;
		}
		
		return (_nameInfoList.size() * 16 +
			_playlistNameTable.GetSize() +
			_playlistTrackIdList.size() * 2);
	}

	/**
	 * Each track id is replaced by its position in sortedTrackInfoList, found by a linear scan for
	 * every entry.
	 */
	public void build(final List<DapTrack> sortedTrackInfoList, List<DapPlaylist> playlistList,
			DapStringTable nameTable) {
		_playlistTrackIdList 	= new ArrayList<Integer>();
		_nameInfoList			= new ArrayList<NAME_INFO>();
		
		long playlistTrackOffset = 0;
		// look through all of the playlists in the built playlist object
		for(DapPlaylist playlist : playlistList) {
			// look through the track IDs for the track at this playlist
			for(int i = 0; i < playlist.getCount(); ++i) {
				int id = playlist.getTrackId(i);
				// If the id is never matched, valueIndex reaches the list size and the assert
				// below fails.
				int valueIndex = 0;
				// look through all of the tracks sorted via normal sort
				for(DapTrack track : sortedTrackInfoList) {
					// if this track ID matches
					if(id == track.getTrackId()) {
						// create a mapping for this playlist then go to the
						// next Track ID
						_playlistTrackIdList.add(valueIndex);
							break;
					}
					// increment the value index which indicates the DAP
					// index of this track
					++valueIndex;
				}
				// if we get to the end of a loop then an invalid track
				// ID was added into a playlist
				Assert.assertTrue(valueIndex != sortedTrackInfoList.size());
			}
			NAME_INFO nameInfo = new NAME_INFO();
			// Throws NoSuchElementException if the name is not in nameTable.
			nameInfo.setName(nameTable.GetDapString(playlist.getName()));
			nameInfo.setTrackCount(playlist.getCount());
			nameInfo.setTrackOffset(playlistTrackOffset);
			_nameInfoList.add(nameInfo);
			// Byte offset, 2 per track: playlists of 3 and 5 tracks get offsets 0 and 6.
			playlistTrackOffset += (playlist.getCount() * 2);
		}
		_playlistNameTable = nameTable;
	}
	
	public int GetCount() {
		return (_nameInfoList == null ? 0 : _nameInfoList.size());
	}
	
	public int getTrackCount() {
		return (_playlistTrackIdList == null ? 0 : _playlistTrackIdList.size());
	}
}
