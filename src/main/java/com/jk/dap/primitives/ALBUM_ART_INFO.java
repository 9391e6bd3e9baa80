/*
 * Carries one album-art record (width, height, file size, a DAPSTR path descriptor and a data
 * offset) and moves it to and from the binary database through SerializeUtilities. Serialize and
 * Deserialize use the same field order: word, word, dword, DAPSTR, dword. The static helpers turn
 * an art index into a directory number and build a relative image path from it.
 */
package com.jk.dap.primitives;

import com.jk.dap.IDapDeserializable;
import com.jk.dap.IDapSerializable;
import com.jk.dap.SerializeUtilities;

import java.io.IOException;
import java.io.NotSerializableException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public class ALBUM_ART_INFO implements IDapSerializable, IDapDeserializable {
	public static final int SIZE = 20;
	private static final int MAX_ART_FILE_NUM = 255;
	
	private int _width;
	private int _height;
	private long _fileSize;
	private DAPSTR _filePath;
	private long _dataOffset;

	/**
	 * Returns the sum of the byte counts the helpers report. An IOException becomes a
	 * NotSerializableException with no message or cause.
	 */
	@Override
	public int Serialize(OutputStream bos) throws NotSerializableException
	{
		try {
			int writeSize = 0;
			writeSize += SerializeUtilities.serializeWord(bos, _width);
			writeSize += SerializeUtilities.serializeWord(bos, _height);
			writeSize += SerializeUtilities.serializeDword(bos, _fileSize);
			writeSize += SerializeUtilities.serializeDAPSTR(bos, _filePath);
			writeSize += SerializeUtilities.serializeDword(bos, _dataOffset);
			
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

	@Override
	public int Deserialize(RandomAccessFile data, int size)
			throws NotSerializableException {
		// The size argument is the read position of the first field. Only the first getShort is
		// given that position, and each later read continues where the previous one stopped. The
		// method always returns 0.
		long readOffset = size;
		try {
			_width = SerializeUtilities.getShort(data, readOffset);
			_height = SerializeUtilities.getShort(data);
			_fileSize = SerializeUtilities.getInt(data);
			_filePath = SerializeUtilities.getDapStr(data);
			_dataOffset = SerializeUtilities.getInt(data);
			
			return 0;
		}
		catch(IOException ex) {
			throw new NotSerializableException();
		}
	}
	
	public void setSize(int width, int height)
	{
		_width = width;
		_height = height;
	}
	
	public void setFileSize(int size)
	{
		_fileSize = size;
	}
	
	public void setFilePath(DAPSTR path)
	{
		_filePath = path;
	}
	
	public void setDataOffset(long offset)
	{
		_dataOffset = offset;
	}
	
	public int getWidth()
	{
		return _width;
	}
	
	public int getHeight()
	{
		return _height;
	}
	
	public long getFileSize()
	{
		return _fileSize;
	}
	
	public DAPSTR getFilePath()
	{
		return _filePath;
	}
	
	public long getDataOffset()
	{
		return _dataOffset;
	}
	
	public static String getPathName(int dirId, long fileId)
	{
		// For example, dirId 3 and fileId 17 give art/03/art_17.jpg. %02x pads to two lowercase
		// hex digits but does not truncate, so dirId 300 gives the directory 12c.
		return "art/" + String.format("%02x", dirId) + "/" + getFileName(fileId);
	}
	public static String getFileName(long id)
	{
		return "art_" + id + ".jpg";
	}
	
	public static int getDirId(int artIndex)
	{
		// Integer division groups indexes in blocks of MAX_ART_FILE_NUM: 0 to 254 map to 0, 255 to
		// 509 map to 1, and 510 maps to 2.
		return artIndex/MAX_ART_FILE_NUM;
	}
}
