package com.jk.dap;

import java.io.NotSerializableException;
import java.io.RandomAccessFile;

/**
 * Counterpart of IDapSerializable that reads from a random-access file.
 */
public interface IDapDeserializable {
	/**
	 * @param in
	 * @return the number of read data byte.
	 * @throws NotSerializableException
	 */
	public int Deserialize(RandomAccessFile in, int size) throws NotSerializableException;
}
