/*
 * Wraps a list of serializable items as one section: Serialize writes them in list order and
 * GetSize sums their sizes, both giving 0 for a null list. The list is held by reference, so
 * changes to it through getList alter what is written.
 */
package com.jk.dap;

import java.io.NotSerializableException;
import java.io.OutputStream;
import java.util.List;

public class SerializableListAdapter<T extends IDapSerializable> implements IDapSerializable {

	private List<T> _list = null;
	
	@Override
	public int Serialize(OutputStream out) throws NotSerializableException {
		int size = 0;
		if(_list == null)
			return 0;
		for(IDapSerializable obj : _list){
			size += obj.Serialize(out);
		}
		return size;
	}

	@Override
	public int GetSize() {
		int size = 0;
		if(_list == null)
			return 0;
		for(IDapSerializable obj : _list){
			size += obj.GetSize();
		}
		return size;
	}
	
	public SerializableListAdapter(List<T> list){
		_list = list;
	}
	
	public List<T> getList(){
		return _list;
	}
	
	public int getCount(){
		return _list == null ? 0 : _list.size();
	}
}
