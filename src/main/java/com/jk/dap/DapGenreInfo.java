/*
 * Builds the genre section: a 16-byte name record per genre, the genre name string table and two
 * lists of 2-byte track numbers kept as given. Serialize writes these in that order, and GetSize
 * counts the same bytes.
 */
package com.jk.dap;

import com.jk.dap.primitives.NAME_INFO;

import java.io.IOException;
import java.io.NotSerializableException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class DapGenreInfo implements
	IDapSerializable {
	private List<NAME_INFO> _nameInfoList 					= null;
	private DapStringTable _genreNameTable 					= null;
	
	// table of sorted track ids
	// genre 1 tracks are 1st, genre 2 tracks are 2nd
	private List<List<Integer>> _sortedTrackIdList			= null;
	
	public int Serialize(OutputStream outStream)
			throws NotSerializableException {
		int size = 0;
		
		// cannot serialize null object
		if(_nameInfoList == null || _genreNameTable == null ||
			_sortedTrackIdList == null) {
			return size;
		}
		
		for(IDapSerializable addr : _nameInfoList) {
			size += addr.Serialize(outStream);
		}

		size += _genreNameTable.Serialize(outStream);
		
		for(List<Integer> addrList : _sortedTrackIdList) {
			try {
				for (Integer addr : addrList) {
					size += SerializeUtilities.serializeWord(outStream, addr);
				}
			} catch (IOException e) {
				throw new NotSerializableException();
			}			
		}

		return size;
	}

	public int GetSize() {
		int size = 0;

		// cannot count size of null object
		if(_nameInfoList == null || _genreNameTable == null ||
			_sortedTrackIdList == null) {
			return size;
		}
		
		for(List<Integer> list : _sortedTrackIdList) {
			size += list.size();
		}
		
		// Example: 3 genres, a 40-byte name table and two lists of 10 ids give 48 + 40 + 40 = 128
		// bytes.
		return (_nameInfoList.size() * 16 +
			_genreNameTable.GetSize() +
			size * 2);
	}
	
	public void build(final List<DapTrack> sortedTrackInfoList, List<Integer> indexes,
			DapStringTable nameTable, List<Integer> table1, List<Integer> table2) {
		// For each entry of indexes, the callback gives the genre name of the track at that
		// position in the sorted track list.
		_nameInfoList = NAME_INFO.buildNameList(indexes, new IGetName() {
			public String getName(int index) {
				// get genre name info
				return sortedTrackInfoList.get(index).getGenreName();
			}
		}, nameTable);
		_genreNameTable = nameTable;

		_sortedTrackIdList = new ArrayList<List<Integer>>();
		// The two lists are stored by reference and written table1 first, then table2, so later
		// changes to them show up in the output.
		_sortedTrackIdList.add(table1);
		_sortedTrackIdList.add(table2);
	}
	
	public int GetCount() {
		return (_nameInfoList == null ? 0 : _nameInfoList.size());
	}
}
