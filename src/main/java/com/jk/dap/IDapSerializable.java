package com.jk.dap;

import java.io.NotSerializableException;
import java.io.OutputStream;

public interface IDapSerializable {
	/**
	 * @param out
	 * @return the number of writed data byte.
	 * @throws NotSerializableException
	 */
	public int Serialize(OutputStream out) throws NotSerializableException;
	/**
	 * Must equal the byte count Serialize writes; offsets and progress rely on it.
	 */
	public int GetSize();
}
