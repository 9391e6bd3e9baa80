/*
 * Describes a stored string by its length, code size and offset, all zero after construction.
 * Records such as ALBUM_ART_INFO pass it to SerializeUtilities.
 */
package com.jk.dap.primitives;

public class DAPSTR {

	private int _length;
	private int _codeSize;
	private long _offset;
	
	public DAPSTR()
	{
		_length = 0;
		_codeSize = 0;
		_offset = 0;
	}
	public void setLength(int length)
	{
		_length = length;
	}
	public void setCodeSize(int codeSize)
	{
		_codeSize = codeSize;
	}
	public void setOffset(long offset)
	{
		_offset = offset;
	}
	public int getLength()
	{
		return _length;
	}
	public int getCodeSize()
	{
		return _codeSize;
	}
	public long getOffset()
	{
		return _offset;
	}
}
