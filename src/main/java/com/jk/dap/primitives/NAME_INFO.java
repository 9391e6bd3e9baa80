package com.jk.dap.primitives;

import com.jk.dap.DapStringTable;
import com.jk.dap.IDapSerializable;
import com.jk.dap.IGetName;
import com.jk.dap.SerializeUtilities;

import java.io.IOException;
import java.io.NotSerializableException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 16-byte record of a genre, artist, album or playlist: the name DAPSTR (8), the track count word
 * and a zero pad word (4), and the byte offset of its first track in the section's track list
 * (4).
 */
public class NAME_INFO implements IDapSerializable {
	public static final int SIZE = 16;

	private DAPSTR _name = new DAPSTR();
	private int _trackCount;
	private long _trackOffset;

	@Override
	public int Serialize(OutputStream bos) throws NotSerializableException
	{
		try {
			int writeSize = 0;
			writeSize += SerializeUtilities.serializeDAPSTR(bos, _name);
			writeSize += SerializeUtilities.serializeWord(bos, _trackCount);
			writeSize += SerializeUtilities.serializeWord(bos, 0); // Dummy
			writeSize += SerializeUtilities.serializeDword(bos, _trackOffset);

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

	public void setName(DAPSTR name)
	{
		_name = name;
	}
	public void setTrackCount(int count)
	{
		_trackCount = count;
	}
	/**
	 * Byte offset, 2 per track entry before this one.
	 */
	public void setTrackOffset(long offset)
	{
		_trackOffset = offset;
	}

	/**
	 * indexes is a track list sorted by name index in table, so tracks of one name form one run.
	 * Record i is the name whose table index is i, the id TRACK_INFO and BROWSING_EXT_INFO store:
	 * an index no track has (index 0, the table's empty entry, once the unknown name has moved to
	 * the end) gets an empty record. Each run gives its name, length and byte offset 2 * start.
	 */
	public static List<NAME_INFO> buildNameList(List<Integer> indexes, IGetName getter, DapStringTable table)
	{
		List<NAME_INFO> nameList = new ArrayList<NAME_INFO>();
		int start = 0;
		while (start < indexes.size()) {
			String name = getter.getName(indexes.get(start));
			int end = start + 1;
			while (end < indexes.size() && name.equals(getter.getName(indexes.get(end)))) {
				++end;
			}
			int nameIndex = table.GetIndex(name);
			while (nameList.size() < nameIndex) {
				// no track has this index
				nameList.add(new NAME_INFO());
			}
			NAME_INFO info = new NAME_INFO();
			info.setName(table.GetDapString(name));
			info.setTrackCount(end - start);
			info.setTrackOffset(start * 2);
			nameList.add(info);
			start = end;
		}
		return nameList;
	}
}
