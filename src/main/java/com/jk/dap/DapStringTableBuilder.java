package com.jk.dap;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * It is generator for DapStringTable. this class support character set of UTF-16 and ISO8859.
 * If character set is UTF-16, Last character of String is NUL code point, otherwise that character is zero byte.
 *
 */
public class DapStringTableBuilder {
	private boolean _ignoreCase = false;	// to compare string case insensitively
	private boolean _isUTF16 = false;	// if true, this treats character set as UTF-16, otherwise ISO8859.
	protected List<String> _list = new ArrayList<String>();
	
	/**
	 * @param ignoreCase
	 * @param isUTF16
	 */
	public DapStringTableBuilder(boolean ignoreCase, boolean isUTF16) {
		// Case handling must match the sort, since both are passed through to DapStringTable.
		_ignoreCase = ignoreCase;
		_isUTF16 = isUTF16;
		
		// because DapStringTable has a NULL code as a first string.
		if(isUTF16) {
			// The empty string sorts first, so it takes index 0.
			Add("");
		} else {
			try {
				// ISO8859-1 is a standard charset, so this catch is not reached.
				Add(new String(new byte[1], "ISO8859-1"));
			} catch (UnsupportedEncodingException e) {
			}
		}
	}
	
	/**
	 * Add String s to table.
	 * @param s
	 * @return if s has been added to table true, otherwise false.
	 */
	public boolean Add(String s) {
		boolean result = false;

		// first entry is null entry, please note.
		if(!_list.contains(s) && _list.size() < 0x7FFF) {
			_list.add(s);
			result = true;
		}
		
		return result;
	}

	/**
	 * build DapStringTable.
	 * @return built DapStringTable
	 */
	public DapStringTable Commit() {
		DapStringTable result = null;
		try {
			// The list is passed by reference and sorted in place, so this builder's order
			// changes. Returns null on IOException.
			result = new DapStringTable(_ignoreCase, _isUTF16, _list);
		} catch (IOException e) {
			// result stays null on failure
		}
		return result;
	}
}
