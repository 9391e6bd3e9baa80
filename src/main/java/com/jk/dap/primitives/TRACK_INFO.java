package com.jk.dap.primitives;

import com.jk.dap.IDapSerializable;
import com.jk.dap.SerializeUtilities;

import java.io.IOException;
import java.io.NotSerializableException;
import java.io.OutputStream;

/**
 * 64-byte track record: three name ids (6), five DAPSTRs (40), the SABI start dword (4), the album
 * art id word (2), two volume words (4) and two impress dwords (8).
 */
public class TRACK_INFO implements IDapSerializable {
	public static final int SIZE = 64;

	private int _genreId;
	private int _artistId;
	private int _albumId;
	private DAPSTR _title = new DAPSTR();
	private DAPSTR _shortFolder = new DAPSTR();
	private DAPSTR _shortFile = new DAPSTR();
	private DAPSTR _folder = new DAPSTR();
	private DAPSTR _file = new DAPSTR();
	private long _sabiStartTime;
	private int _albumArtId;
	private int _volumeAverage;
	private int _volumePeak;
	private long _impress1;
	private long _impress2;

	@Override
	public int Serialize(OutputStream bos) throws NotSerializableException
	{
		try {
			int writeSize = 0;
			// Write order is the record layout; SIZE must follow any change.
			writeSize += SerializeUtilities.serializeWord(bos, _genreId);
			writeSize += SerializeUtilities.serializeWord(bos, _artistId);
			writeSize += SerializeUtilities.serializeWord(bos, _albumId);
			writeSize += SerializeUtilities.serializeDAPSTR(bos, _title);
			writeSize += SerializeUtilities.serializeDAPSTR(bos, _shortFolder);
			writeSize += SerializeUtilities.serializeDAPSTR(bos, _shortFile);
			writeSize += SerializeUtilities.serializeDAPSTR(bos, _folder);
			writeSize += SerializeUtilities.serializeDAPSTR(bos, _file);
			// -1 (no SABI part) is written as FF FF FF FF.
			writeSize += SerializeUtilities.serializeDword(bos, _sabiStartTime);
			writeSize += SerializeUtilities.serializeWord(bos, _albumArtId);
			writeSize += SerializeUtilities.serializeWord(bos, _volumeAverage);
			writeSize += SerializeUtilities.serializeWord(bos, _volumePeak);
			writeSize += SerializeUtilities.serializeDword(bos, _impress1);
			writeSize += SerializeUtilities.serializeDword(bos, _impress2);

			return writeSize;
		}
		catch(IOException ex) {
			throw new NotSerializableException();
		}
	}
	@Override
	public int GetSize() {
		return SIZE;
	}

	/**
	 * The three ids are indexes in the genre, artist and album name tables, which are also the
	 * numbers of their NAME_INFO records.
	 */
	public void setGenreId(int id)
	{
		_genreId = id;
	}
	public void setArtistId(int id)
	{
		_artistId = id;
	}
	public void setAlbumId(int id)
	{
		_albumId = id;
	}
	public void setTitle(DAPSTR title)
	{
		_title = title;
	}
	public void setShortFolder(DAPSTR folder)
	{
		_shortFolder = folder;
	}
	public void setShortFile(DAPSTR file)
	{
		_shortFile = file;
	}
	public void setFolder(DAPSTR folder)
	{
		_folder = folder;
	}
	public void setFile(DAPSTR file)
	{
		_file = file;
	}
	public void setSabiStartTime(long time)
	{
		_sabiStartTime = time;
	}
	/**
	 * Number of the ALBUM_ART_INFO record; 0 is the placeholder for no art.
	 */
	public void setAlbumArtId(int id)
	{
		_albumArtId = id;
	}
	public void setVolumeInfo(int average, int peak)
	{
		_volumeAverage = average;
		_volumePeak = peak;
	}
	public void setImpress(long impress1, long impress2)
	{
		_impress1 = impress1;
		_impress2 = impress2;
	}
}
