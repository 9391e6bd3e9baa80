package com.jk.dap;

import com.jk.dap.primitives.DAPSTR;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.NotSerializableException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * It is consists of some string encoded as specified character set.
 * This class is basically collection of String, and implement search interface.
 * If character set is UTF-16, Last character of String is NUL code point, otherwise that character is zero byte.
 * 
 */
public class DapStringTable implements IDapSerializable {
	/**
	 * this maps String to its index
	 */
	private Map<String, Integer> _indexMap 	= null;
	
	/**
	 * this stores NulCode terminated string encoded to bytearray.
	 */
	private byte[] _arrayBuf 				= null;

	/**
	 * this maps String to DAPSTR
	 */
	private Map<String, DAPSTR> _dapMap		= null;

	/**
	 * size in bytes of the NUL code that ends _arrayBuf
	 */
	private int _nullCodeSize				= 2;

	/**
	 * Construct StringTable from list. list is sorted in place.
	 * @param list
	 * @param is_utf16 
	 * @throws IOException
	 */
	public DapStringTable(final boolean ignoreCase, boolean is_utf16, List<String> list) throws IOException {
		// generate array pointers and indexes
		Collections.sort(list, new Comparator<String>() {
			// Sorts the caller's list in place, so the index of each string is its position after
			// sorting.
			public int compare(String str1, String str2) {
				return ignoreCase? str1.compareToIgnoreCase(str2): str1.compareTo(str2);
			}
		});

		// allocate strings table
		_indexMap = new HashMap<String, Integer>();
		_dapMap = new HashMap<String, DAPSTR>();
		
		// Byte offset of each string within _arrayBuf.
		int offset = 0;
	    ByteArrayOutputStream baos = new ByteArrayOutputStream();
	    
		// build null code
	    byte[] nullCode = (is_utf16) ? new byte[2] : new byte[1];
	    _nullCodeSize = nullCode.length;
	
		for(int i = 0 ; i < list.size(); i++) {
			String str = list.get(i);
			
			byte[] strBuf;
			int codeSize;
			if(is_utf16) {
				// this must not contain BOM
				strBuf = str.getBytes("UTF-16LE");
				codeSize = 2;
			} else {
				codeSize = 1;
				// Characters outside ISO8859-1 are encoded as '?', so distinct strings can end up
				// with equal bytes.
				strBuf = str.getBytes("ISO8859-1");
				// treat this as a null string
				if(strBuf.length == 1 && strBuf[0] == 0) {
					strBuf = new byte[0];
				}
			}
			
			DAPSTR dapStr = new DAPSTR();
			dapStr.setCodeSize(codeSize);
			dapStr.setOffset(offset);
			// Length includes the terminator: "AB" in UTF-16 is 4 + 2 = 6 bytes, and the next
			// offset moves on by 6.
			dapStr.setLength(strBuf.length + dapStr.getCodeSize());
			
	        _indexMap.put(str, i);
	        _dapMap.put(str, dapStr);
	        baos.write(strBuf);
	        baos.write(nullCode);
	        offset += strBuf.length + nullCode.length;
        }
		
		// last null code
        baos.write(nullCode);
        baos.flush();
        _arrayBuf = baos.toByteArray();
	}

	/**
	 * Return index of string.
	 * @param str
	 * @return index of string str
	 */
	public int GetIndex(String str) {
		// Throws instead of returning a sentinel index.
		if(_indexMap == null) {
			throw new NoSuchElementException();
		}
		
		if(!_indexMap.containsKey(str)) {
			throw new NoSuchElementException();
		}

		return _indexMap.get(str);
	}

	/**
	 * Return DAP string information of String str.
	 * @param str
	 * @return DAPSTR str
	 */
	public DAPSTR GetDapString(String str) {
		if(_dapMap == null) {
			throw new NoSuchElementException();
		}
		
		if(!_dapMap.containsKey(str)) {
			throw new NoSuchElementException();
		}
		
		return _dapMap.get(str);
	}

	/* (non-Javadoc)
	 * @see com.jk.dap.IDapSerializable#Serialize(java.io.OutputStream)
	 */
	/** 
	 * @param outStream : output stream to serialize.
	 * @return length of data serialized
	 */
	public int Serialize(OutputStream outStream)
			throws NotSerializableException {
		int size = 0;
		
		if(_arrayBuf == null) {
			return size;
		}
		
		try {
			outStream.write(_arrayBuf);
			size = _arrayBuf.length;
		} catch(IOException e) {
			throw new NotSerializableException();
		}
		return size;
	}

	/**
	 * @return size which this will serialize.
	 */
	public int GetSize() {
		return _arrayBuf == null ? 0 : _arrayBuf.length;
	}

	/**
	 * @return count of strings
	 */
	public int GetCount() {
		return _dapMap == null ? 0 : _dapMap.size();
	}
	
	/**
	 * set name of music being unknown.
	 * @param unknownName
	 */
	public void setUnknownName(String unknownName) {
		// Written as UTF-16 whatever the table's encoding. Encoding errors are swallowed and leave
		// the table unchanged.
		try {
			// build null code
		    byte[] nullCode = new byte[2];
	
		    byte[] strBuf = unknownName.getBytes("UTF-16LE");
		    int codeSize = 2;
			
			DAPSTR dapStr = new DAPSTR();
			dapStr.setCodeSize(codeSize);
			// The new string starts where the final terminator was: a UTF-16 buffer of 8 bytes
			// gives offset 6.
			dapStr.setOffset(_arrayBuf.length - _nullCodeSize);	// append string after last NUL code
			dapStr.setLength(strBuf.length + dapStr.getCodeSize());
			
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			baos.write(_arrayBuf, 0, _arrayBuf.length - _nullCodeSize);	// discard last NUL code
			baos.write(strBuf);	// write unknown name
	        baos.write(nullCode);	// write NUL code
	        baos.write(nullCode);	// write last NUL code
	        baos.flush();
	        _arrayBuf = baos.toByteArray();
	        
	        // update tables
	        _indexMap.put("", _indexMap.size());
	        _dapMap.put("", dapStr);
		} catch(UnsupportedEncodingException e) {
			
		} catch(IOException e) {
			
		}
	}
}
