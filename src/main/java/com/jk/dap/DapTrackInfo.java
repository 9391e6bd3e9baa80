/*
 * Turns a track list into one TRACK_INFO record per track, resolving genre, artist, album and
 * album art names to table indices and encoding titles and paths through the string tables.
 * Serialize then writes, in order, the records, five string tables and the sorted track ids as
 * 2-byte words; GetSize sums the same parts with 64 bytes per record.
 */
package com.jk.dap;

import com.jk.dap.primitives.ALBUM_ART_INFO;
import com.jk.dap.primitives.TRACK_INFO;

import java.io.IOException;
import java.io.NotSerializableException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * これはソートされた楽曲リストを渡しての使用を想定している
 */
public class DapTrackInfo implements IDapSerializable {
	/**
	 * All three are set together by build; while any is null, Serialize and GetSize return 0.
	 */
	private List<TRACK_INFO> _trackInfoList = null;
	private final int TRACK_INFO_TABLE_NUM = 5;
	private DapStringTable[] _stringTables = null;
	private List<Integer> _sortedTrackIdList = null;

	@Override
	public int Serialize(OutputStream out) throws NotSerializableException {
		if (_trackInfoList == null || _stringTables == null || _sortedTrackIdList == null)
			return 0;
		int size = 0;
		for (TRACK_INFO indexInfo : _trackInfoList) {
			size += indexInfo.Serialize(out);
		}
		for (IDapSerializable table : _stringTables) {
			size += table.Serialize(out);
		}
		// A failed write of the id words is rethrown as NotSerializableException, which drops the
		// original cause.
		try {
			for (int trackId : _sortedTrackIdList) {
				size += SerializeUtilities.serializeWord(out, trackId);
			}
		} catch (IOException e) {
			throw new NotSerializableException();
		}
		return size;
	}

	@Override
	public int GetSize() {
		if (_trackInfoList == null || _stringTables == null || _sortedTrackIdList == null)
			return 0;
		int size = 0;
		for (DapStringTable table : _stringTables) {
			size += table.GetSize();
		}
		// Example: 10 tracks, 10 ids and tables totalling 500 bytes give 500 + 640 + 20 = 1160.
		return size + 64 * _trackInfoList.size() + 2 * _sortedTrackIdList.size();
	}

	public void build(List<DapTrack> soretedTrackInfoList, DapStringTable[] stringTables, List<Integer> sortedTrackIdList) {
		// The stringTables index layout is the same one DapTocInfo.build reads.
		DapStringTable genreTable = stringTables[1];
		DapStringTable artistTable = stringTables[2];
		DapStringTable albumTable = stringTables[3];
		DapStringTable trackTitleTable = stringTables[0];
		DapStringTable shortFolderNameTable = stringTables[5];
		DapStringTable shortFileNameTable = stringTables[6];
		DapStringTable folderNameTable = stringTables[7];
		DapStringTable fileNameTable = stringTables[8];
		DapStringTable albumArtTable = stringTables[4];
		
		_trackInfoList = new ArrayList<TRACK_INFO>();
		for (int i = 0; i < soretedTrackInfoList.size(); i++) {
			DapTrack trackInfo = soretedTrackInfoList.get(i);
			TRACK_INFO indexInfo = new TRACK_INFO();
			indexInfo.setGenreId(genreTable.GetIndex(trackInfo.getGenreName()));
			indexInfo.setArtistId(artistTable.GetIndex(trackInfo.getArtistName()));
			indexInfo.setAlbumId(albumTable.GetIndex(trackInfo.getAlbumName()));
			indexInfo.setTitle(trackTitleTable.GetDapString(trackInfo.getTrackName()));
			indexInfo.setShortFolder(shortFolderNameTable.GetDapString(trackInfo.getShortFolderName()));
			indexInfo.setShortFile(shortFileNameTable.GetDapString(trackInfo.getShortFileName()));
			indexInfo.setFolder(folderNameTable.GetDapString(trackInfo.getFolderName()));
			indexInfo.setFile(fileNameTable.GetDapString(trackInfo.getFileName()));
			indexInfo.setSabiStartTime(trackInfo.getSabiStart());
			// A track without album art gets id 0; otherwise the id is the index of the path built
			// from its album dir id and album id.
			if(trackInfo.isExistAblumArt()){
				indexInfo.setAlbumArtId(albumArtTable.GetIndex(ALBUM_ART_INFO.getPathName(trackInfo.getAlbumDirId(), trackInfo.getAlbumId())));
			}else{
				indexInfo.setAlbumArtId(0);
			}
			indexInfo.setVolumeInfo(0, 0);
			// impress values are not registered
			indexInfo.setImpress(-2147483648L, -2147483648L);
			_trackInfoList.add(indexInfo);
		}
		// This order fixes how the tables are written after the records: title, short folder,
		// short file, long folder, long file, the same order DapTocInfo.build lays them out.
		_stringTables = new DapStringTable[TRACK_INFO_TABLE_NUM];
		_stringTables[0] = trackTitleTable;
		_stringTables[1] = shortFolderNameTable;
		_stringTables[2] = shortFileNameTable;
		_stringTables[3] = folderNameTable;
		_stringTables[4] = fileNameTable;
		_sortedTrackIdList = new ArrayList<Integer>(sortedTrackIdList);
	}
	
	public int GetCount(){
		return _trackInfoList == null ? 0 : _trackInfoList.size();
	}
}
