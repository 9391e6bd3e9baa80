/*
 * Holds one TRACK_INFO2 per track carrying its sabi duration, built in track-list order and
 * written back to back; GetSize counts 4 bytes each, matching the track info 2 region in
 * DapTocInfo.
 */
package com.jk.dap;

import com.jk.dap.primitives.TRACK_INFO2;

import java.io.NotSerializableException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class DapTrackInfo2 implements IDapSerializable {
	private List<TRACK_INFO2> _trackInfo2List = null;

	@Override
	public int Serialize(OutputStream out) throws NotSerializableException {
		if(_trackInfo2List == null)
			return 0;
		int size = 0;
		for(IDapSerializable info2 : _trackInfo2List){
			size += info2.Serialize(out);
		}
		return size;
	}

	@Override
	public int GetSize() {
		return _trackInfo2List == null ? 0 : _trackInfo2List.size() * 4;
	}
	
	/**
	 * Each call replaces the previous list.
	 */
	public void build(List<DapTrack> sortedTrackInfoList) {
		_trackInfo2List = new ArrayList<TRACK_INFO2>();
		for (DapTrack trackInfo : sortedTrackInfoList) {
			TRACK_INFO2 trackInfo2 = new TRACK_INFO2();
			trackInfo2.setSabiDuration(trackInfo.getSabiDuration());
			_trackInfo2List.add(trackInfo2);
		}
	}
	
	public int GetCount(){
		return _trackInfo2List == null ? 0 : _trackInfo2List.size();
	}
}
