/*
 * Builds the album-art section of the output: a list of ALBUM_ART_INFO records, led by one
 * placeholder entry, followed by the shared path string table. build must run first; before that,
 * Serialize writes nothing and GetSize and GetCount return 0.
 */
package com.jk.dap;

import com.jk.dap.primitives.ALBUM_ART_INFO;

import java.io.NotSerializableException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class DapAlbumArtInfo implements IDapSerializable{

	private List<ALBUM_ART_INFO> _artInfoList = null;
	private DapStringTable _artPathTable = null;



	@Override
	public int Serialize(OutputStream os)
			throws NotSerializableException {
		int writeBytes = 0;

		if (_artInfoList != null &&
			_artPathTable != null) {
			// Records are written in list order, placeholder first, and then the path table. The
			// returned count is the sum of the bytes each part reports.
			for (IDapSerializable info : _artInfoList) {
				writeBytes += info.Serialize(os);
			}
			writeBytes += _artPathTable.Serialize(os);
		}
		return writeBytes;
	}

	@Override
	public int GetSize() {
		int dataSize = 0;

		if (_artInfoList != null &&
			_artPathTable != null) {
			// each ALBUM_ART_INFO entry is 20 bytes
			dataSize = 20 * _artInfoList.size();
			// Example: two album arts give three entries, so 60 bytes plus the path table's size.
			dataSize += _artPathTable.GetSize();
		}

		return dataSize;
	}

	public void build(List<DapTrack> sortedTrackInfoList,
		List<AlbumArtInfo> albumArtList, DapStringTable pathTable ) {
		_artInfoList = new ArrayList<ALBUM_ART_INFO>();

		// dummy album art
		ALBUM_ART_INFO artInfo = new ALBUM_ART_INFO();
		// The placeholder sits at index 0 with an empty path and 0xFFFF for width and height, so
		// the real album arts start at index 1.
		artInfo.setDataOffset(0);
		artInfo.setFilePath(pathTable.GetDapString(""));
		artInfo.setFileSize(0);
		artInfo.setSize(0xFFFF, 0xFFFF);
		_artInfoList.add(artInfo);

		for (AlbumArtInfo aai : albumArtList) {
			ALBUM_ART_INFO info = new ALBUM_ART_INFO();
			info.setSize(aai.getWidth(), aai.getHeight());
			info.setFileSize((int)aai.getSize());

			// The stored path is built from the directory id and album id and comes from the
			// shared pathTable, which is serialized after the records.
			info.setFilePath(pathTable.GetDapString(
				ALBUM_ART_INFO.getPathName(aai.getDirId(), aai.getId())));
			info.setDataOffset(0);
			_artInfoList.add(info);
		}

		_artPathTable = pathTable;
	}

	public int GetCount() {
		// Includes the placeholder, so after build this is albumArtList.size() + 1.
		return (_artInfoList == null) ? 0 : _artInfoList.size();
	}


}
