/*
 * Holds an album's average and peak volume and writes them as two consecutive words, average
 * first.
 */
package com.jk.dap.primitives;

import com.jk.dap.IDapSerializable;
import com.jk.dap.SerializeUtilities;

import java.io.IOException;
import java.io.NotSerializableException;
import java.io.OutputStream;

public class ALBUM_VOLUME implements IDapSerializable {
	public static final int SIZE = 4;

	private int _average;
	private int _peak;
	
	/**
	 * Returns the sum of the two helpers' byte counts and turns an IOException into a
	 * NotSerializableException.
	 */
	@Override
	public int Serialize(OutputStream stream) throws NotSerializableException
	{
		try {
			int writeSize = 0;
			writeSize += SerializeUtilities.serializeWord(stream, _average);
			writeSize += SerializeUtilities.serializeWord(stream, _peak);
			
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
	
	public void setAverage(int value)
	{
		_average = value;
	}
	public void setPeak(int value)
	{
		_peak = value;
	}
}
