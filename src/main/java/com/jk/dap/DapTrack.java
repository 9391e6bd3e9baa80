/*
 * Holds one track's tags, folder and file names, sabi timing and album art identifiers; every
 * field is set by the constructor and only the genre name can change afterwards.
 */
package com.jk.dap;

public class DapTrack {
	private int _trackId;
	private String _trackName;
	private String _genreName;
	private String _artistName;
	private String _albumName;
	private int _albumTrack;
	private String _folderName;
	private String _fileName;
	private String _shortFolderName;
	private String _shortFileName;
	/**
	 * sabiStart feeds the TRACK_INFO sabi start time and sabiDuration feeds TRACK_INFO2, both
	 * passed on without range checks.
	 */
	private long _sabiStart;
	private long _sabiDuration;
	/**
	 * Together with _albumDirId this forms the album art path name through
	 * ALBUM_ART_INFO.getPathName, looked up only when _existAlbumArt is true.
	 */
	private long _albumId;
	private int _albumDirId;
	private boolean _existAlbumArt;

	public DapTrack(int trackId, String trackName, String genreName, String artistName, String albumName, int albumTrack, String folderName, String fileName, String shortFolderName, String shortFileName, long sabiStart, long sabiDuration, long albumId, int albumDirId, boolean existAlbumArt) {
		_trackId = trackId;
		_trackName = trackName;
		_genreName = genreName;
		_artistName = artistName;
		_albumName = albumName;
		_albumTrack = albumTrack;
		_folderName = folderName;
		_fileName = fileName;
		_shortFolderName = shortFolderName;
		_shortFileName = shortFileName;
		_sabiStart = sabiStart;
		_sabiDuration = sabiDuration;
		_albumId = albumId;
		_albumDirId = albumDirId;
		_existAlbumArt = existAlbumArt;
	}
	
	public int getTrackId() { 
		return _trackId; 
	}
	public String getTrackName() { 
		return _trackName; 
	}
	public String getGenreName() { 
		return _genreName; 
	}
	public String getArtistName() { 
		return _artistName; 
	}
	public String getAlbumName() { 
		return _albumName; 
	}
	public int getAlbumTrack() { 
		return _albumTrack; 
	}
	public String getFolderName() { 
		return _folderName; 
	}
	public String getFileName() { 
		return _fileName; 
	}
	public String getShortFolderName() { 
		return _shortFolderName; 
	}
	public String getShortFileName() { 
		return _shortFileName; 
	}
	public long getSabiStart() { 
		return _sabiStart; 
	}
	public long getSabiDuration() { 
		return _sabiDuration; 
	}
	public long getAlbumId() { 
		return _albumId; 
	}
	public int getAlbumDirId() { 
		return _albumDirId; 
	}
	public boolean isExistAblumArt() { 
		return _existAlbumArt; 
	}
	/**
	 * DapTrackInfo.build reads the genre name when it runs and stores only the resolved id, so a
	 * change made later does not reach records already built.
	 */
	public void setGenreName(String genreName) {
		_genreName = genreName;
	}
}
