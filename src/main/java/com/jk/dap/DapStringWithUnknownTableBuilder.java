/*
 * Builds a string table that always holds an empty string entry, placing it first when the caller
 * never added one.
 */
package com.jk.dap;

public class DapStringWithUnknownTableBuilder extends DapStringTableBuilder {
	private final String _unknownName;
	
	public DapStringWithUnknownTableBuilder(boolean ignoreCase, boolean utf16, String unknownName) {
		super(ignoreCase, utf16);
		_unknownName = unknownName;
		_list.remove(utf16 ? "" : "\0");
	}

	@Override
	public DapStringTable Commit(){
		// The unknown name is attached only when the caller added the empty string itself.
		boolean isUnknownSet = _list.contains("");
		if(!isUnknownSet)
			_list.add(0, "");
		DapStringTable table = super.Commit();
		if(isUnknownSet)
			table.setUnknownName(_unknownName);
		return table;
	}
}
