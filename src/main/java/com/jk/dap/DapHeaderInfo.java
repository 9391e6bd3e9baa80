/*
 * Fills the fixed 64-byte database header from section counts passed in by the caller, plus
 * constant record sizes, the fixed signature and version, the application version and mode flags;
 * Serialize writes nothing until build has run.
 */
package com.jk.dap;

import com.jk.dap.primitives.DB_HEADER;
import com.jk.tools.AppVersion;

import java.io.NotSerializableException;
import java.io.OutputStream;

public class DapHeaderInfo implements IDapSerializable {
	// some fixed token
	private final long SIGNATURE					= 0x4244574B;
	private final long DB_VERSION					= 0x02000000;
	private final int[] APP_VERSION2				= { 0x8002, 0, 0, 0 };
	
	private DB_HEADER _dbHeader						= null;
	
	public int Serialize(OutputStream outStream)
			throws NotSerializableException {
		return (_dbHeader == null ? 0: _dbHeader.Serialize(outStream));
	}

	public int GetSize() {
		// Fixed at 64 even before build, when Serialize writes 0 bytes.
		return 64;
	}
	
	public void build(int trackNum, int genreNum, int artistNum, int albumNum, int albumArtNum, int playlistNum) {
		_dbHeader = new DB_HEADER();
		_dbHeader.setSignature(SIGNATURE);
		_dbHeader.setVersion(DB_VERSION);
		
		_dbHeader.setTrackRecordCount(trackNum);
		_dbHeader.setTrackRecordSize(64);
		_dbHeader.setGenreRecordCount(genreNum);
		// The 16-byte genre and playlist record sizes match what DapGenreInfo and DapPlaylistInfo
		// count per record in GetSize.
		_dbHeader.setGenreRecordSize(16);
		_dbHeader.setArtistRecordCount(artistNum);
		_dbHeader.setArtistRecordSize(16);
		_dbHeader.setAlbumRecordCount(albumNum);
		_dbHeader.setAlbumRecordSize(16);
		
		int[] version = AppVersion.getVersion();
		_dbHeader.setApplicationVersion1(version);
		_dbHeader.setApplicationVersion2(APP_VERSION2);
		
		// Bit 2 is always set, so with short names available the flag becomes 6.
		int dataTypeFlag1 = 4;
		if(ShortNameTranslator.isAvailable()) {
			dataTypeFlag1 |= 2;	// bit1: short names
		}
		_dbHeader.setDataTypeFlag1(dataTypeFlag1);
		
		_dbHeader.setVoiceIndexMode(0x00);
		_dbHeader.setTrackRecord2Size(4);
		_dbHeader.setPlaylistRecord2Size(0);
		_dbHeader.setAlbumArtRecordCount(albumArtNum);
		_dbHeader.setAlbumArtRecordSize(20);
		_dbHeader.setPlaylistRecordCount(playlistNum);
		_dbHeader.setPlaylistRecordSize(16);
		_dbHeader.setClimaxMode(1);
		_dbHeader.setNormalizeMode(0);
	}
}
