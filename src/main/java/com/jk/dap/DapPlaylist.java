/*
 * A named, ordered list of track ids; duplicates are kept, and contains looks up a track id, not a
 * position.
 */
package com.jk.dap;

import java.util.ArrayList;
import java.util.List;

public class DapPlaylist {
	private String _name				= null;
	private List<Integer> _trackList 	= null;
	
	public DapPlaylist(String name) {
		_name = name;
		_trackList = new ArrayList<Integer>();
	}
	
	public void add(final int trackId) {
		_trackList.add(trackId);
	}

	public String getName() {
		return _name;
	}

	public int getCount() {
		return _trackList.size();		
	}
	
	public int getTrackId(int index) {
		return _trackList.get(index);
	}
	
	public boolean contains(int index) {
		return _trackList.contains(index);
	}
}
