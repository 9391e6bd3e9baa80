/*
 * Holds the database header. It contains a signature and version, then a count and record size for
 * each of the track, genre, artist, album, playlist and album-art tables. Two application version
 * arrays follow, then four mode settings, two more record sizes and a reserved block. Setters fill
 * the fields one at a time, and Serialize writes them in declaration order through
 * SerializeUtilities. It returns the sum of the helpers' byte counts, and any field not set is
 * written as zero.
 */
package com.jk.dap.primitives;

import com.jk.dap.IDapSerializable;
import com.jk.dap.SerializeUtilities;

import java.io.IOException;
import java.io.NotSerializableException;
import java.io.OutputStream;

public class DB_HEADER implements IDapSerializable {
	public static final int SIZE = 64;
	
	/**
	 * Distinct single-bit values, so several can be combined with bitwise OR; None means no bit is
	 * set.
	 */
	public static final short None 					= 0x0000;
    public static final short CombineAlbumArt 		= 0x0001;
    public static final short HasShortFileName 		= 0x0002;
    public static final short AnalyzeMode_Victor  	= 0x0004;

	private long _signature;
	private long _version;
	private int _trackRecordCount;
	private int _trackRecordSize;
	private int _genreRecordCount;
	private int _genreRecordSize;
	private int _artistRecordCount;
	private int _artistRecordSize;
	private int _albumRecordCount;
	private int _albumRecordSize;
	private int _playlistRecordCount;
	private int _playlistRecordSize;
	private int _albumArtRecordCount;
	private int _albumArtRecordSize;
	/**
	 * Fixed at four elements; Serialize writes all four with serializeWords.
	 */
	private int[] _applicationVersion1 = new int[4];
	private int[] _applicationVersion2 = new int[4];
	private int _normalizeMode;
	private int _climaxMode;
	private int _dataTypeFlag1;
	private int _voiceIndexMode;
	private int _trackRecord2Size;
	private int _playlistRecord2Size;
	/**
	 * No setter writes this array, so its eight elements are always 0 when serializeBytes writes
	 * them.
	 */
	private int[] _reserved = new int[8];
	
	/**
	 * The order of calls here defines the stored layout, so reordering or adding a field shifts
	 * every later field. An IOException surfaces as a NotSerializableException with no message or
	 * cause.
	 */
	@Override
	public int Serialize(OutputStream bos) throws NotSerializableException
	{
		try {
			int writeSize = 0;
			writeSize += SerializeUtilities.serializeDword(bos, _signature);
			writeSize += SerializeUtilities.serializeDword(bos, _version);
			writeSize += SerializeUtilities.serializeWord(bos, _trackRecordCount);
			writeSize += SerializeUtilities.serializeWord(bos, _trackRecordSize);
			writeSize += SerializeUtilities.serializeWord(bos, _genreRecordCount);
			writeSize += SerializeUtilities.serializeWord(bos, _genreRecordSize);
			writeSize += SerializeUtilities.serializeWord(bos, _artistRecordCount);
			writeSize += SerializeUtilities.serializeWord(bos, _artistRecordSize);
			writeSize += SerializeUtilities.serializeWord(bos, _albumRecordCount);
			writeSize += SerializeUtilities.serializeWord(bos, _albumRecordSize);
			writeSize += SerializeUtilities.serializeWord(bos, _playlistRecordCount);
			writeSize += SerializeUtilities.serializeWord(bos, _playlistRecordSize);
			writeSize += SerializeUtilities.serializeWord(bos, _albumArtRecordCount);
			writeSize += SerializeUtilities.serializeWord(bos, _albumArtRecordSize);
			writeSize += SerializeUtilities.serializeWords(bos, _applicationVersion1);
			writeSize += SerializeUtilities.serializeWords(bos, _applicationVersion2);
			// These four settings are written with serializeByte, unlike the surrounding counts
			// and sizes, which use serializeWord.
			writeSize += SerializeUtilities.serializeByte(bos, _normalizeMode);
			writeSize += SerializeUtilities.serializeByte(bos, _climaxMode);
			writeSize += SerializeUtilities.serializeByte(bos, _dataTypeFlag1);
			writeSize += SerializeUtilities.serializeByte(bos, _voiceIndexMode);
			writeSize += SerializeUtilities.serializeWord(bos, _trackRecord2Size);
			writeSize += SerializeUtilities.serializeWord(bos, _playlistRecord2Size);
			writeSize += SerializeUtilities.serializeBytes(bos, _reserved);
			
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
	 * Signature and version are longs and are written as dwords at the very start of the header.
	 */
	public void setSignature(long signature)
	{
		_signature = signature;
	}
	public void setVersion(long version)
	{
		_version = version;
	}
	public void setTrackRecordCount(int count)
	{
		_trackRecordCount = count;
	}
	public void setTrackRecordSize(int size)
	{
		_trackRecordSize = size;
	}
	public void setGenreRecordCount(int count)
	{
		_genreRecordCount = count;
	}
	public void setGenreRecordSize(int size)
	{
		_genreRecordSize = size;
	}
	public void setArtistRecordCount(int count)
	{
		_artistRecordCount= count;
	}
	public void setArtistRecordSize(int size)
	{
		_artistRecordSize = size;
	}
	public void setAlbumRecordCount(int count)
	{
		_albumRecordCount = count;
	}
	public void setAlbumRecordSize(int size)
	{
		_albumRecordSize = size;
	}
	public void setPlaylistRecordCount(int count)
	{
		_playlistRecordCount = count;
	}
	public void setPlaylistRecordSize(int size)
	{
		_playlistRecordSize = size;
	}
	public void setAlbumArtRecordCount(int count)
	{
		_albumArtRecordCount = count;
	}
	public void setAlbumArtRecordSize(int size)
	{
		_albumArtRecordSize = size;
	}
	/**
	 * Copies exactly four elements into the existing array, so the caller's array is not kept. A
	 * shorter array makes System.arraycopy throw IndexOutOfBoundsException, a null array throws
	 * NullPointerException, and extra elements are ignored.
	 */
	public void setApplicationVersion1(int[] version)
	{
		System.arraycopy(version, 0, _applicationVersion1, 0, _applicationVersion1.length);
	}
	/**
	 * Follows the same four-element copy rule as setApplicationVersion1.
	 */
	public void setApplicationVersion2(int[] version)
	{
		System.arraycopy(version, 0, _applicationVersion2, 0, _applicationVersion2.length);
	}
	public void setNormalizeMode(int mode)
	{
		_normalizeMode = mode;
	}
	public void setClimaxMode(int mode)
	{
		_climaxMode = mode;
	}
	public void setDataTypeFlag1(int flag1)
	{
		_dataTypeFlag1 = flag1;
	}
	public void setVoiceIndexMode(int mode)
	{
		_voiceIndexMode = mode;
	}
	public void setTrackRecord2Size(int size)
	{
		_trackRecord2Size = size;
	}
	public void setPlaylistRecord2Size(int size)
	{
		_playlistRecord2Size = size;
	}
}
