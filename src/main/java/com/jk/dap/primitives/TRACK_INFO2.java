package com.jk.dap.primitives;

import com.jk.dap.IDapSerializable;
import com.jk.dap.SerializeUtilities;

import java.io.IOException;
import java.io.NotSerializableException;
import java.io.OutputStream;

/**
 * 4-byte record per track, in the same order as the TRACK_INFO records: the SABI duration dword.
 */
public class TRACK_INFO2 implements IDapSerializable {
	public static final int SIZE = 4;

	private long _sabiDuration;

	@Override
	public int Serialize(OutputStream bos) throws NotSerializableException
	{
		try {
			return SerializeUtilities.serializeDword(bos, _sabiDuration);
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
	 * Seconds; 0 when the track has no SABI part.
	 */
	public void setSabiDuration(long duration)
	{
		_sabiDuration = duration;
	}
}
