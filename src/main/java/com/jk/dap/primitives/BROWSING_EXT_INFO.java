/*
 * Describes one browse group (a genre, artist or album) as a name id plus the range of its
 * children at the next level, and builds these groups from an ordered track list.
 * buildBrowsingExtList first has prepare number the groups at every level for each track in a
 * shared index matrix. Then build scans that matrix level by level and emits one entry per run of
 * equal numbers. Each entry serializes as three words and a zero padding word.
 */
package com.jk.dap.primitives;

import com.jk.dap.IDapSerializable;
import com.jk.dap.IGetNameId;
import com.jk.dap.SerializeUtilities;

import java.io.IOException;
import java.io.NotSerializableException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class BROWSING_EXT_INFO implements IDapSerializable {
	public static final int SIZE = 8;

	private int _id;
	private int _childIndex;
	private int _childCount;

	@Override
	public int Serialize(OutputStream bos) throws NotSerializableException {
		try {
			int writtenSize = 0;
			writtenSize += SerializeUtilities.serializeWord(bos, _id);
			writtenSize += SerializeUtilities.serializeWord(bos, _childIndex);
			writtenSize += SerializeUtilities.serializeWord(bos, _childCount);
			writtenSize += SerializeUtilities.serializeWord(bos, 0); // Dummy
			
			return writtenSize;
		}
		catch(IOException ex) {
			throw new NotSerializableException();
		}
	}

	@Override
	public int GetSize() {
		return SIZE;
	}
	
	public void setId(int id)
	{
		_id = id;
	}
	public void setChildIndex(int index)
	{
		_childIndex = index;
	}
	public void setChildCount(int count)
	{
		_childCount = count;
	}
	
	public int getId()
	{
		return _id;
	}
	
	public int getChildIndex()
	{
		return _childIndex;
	}
	
	public static List<List<BROWSING_EXT_INFO>> buildBrowsingExtList(List<Integer> trackList, IGetNameId[] sortItems)
	{
		/* Build original child info of GENRE/ARTIST/ALBUM for Browsing Extension */
		List<List<BROWSING_EXT_INFO>> infoList = new ArrayList<List<BROWSING_EXT_INFO>>();
		/* Per track: running index of each sort level, last column is the track position */
		int[][] prevIndexArray = new int[trackList.size()][sortItems.length+1];
		
		if(prepare(trackList, sortItems, infoList, prevIndexArray)) {
			build(infoList, trackList, prevIndexArray, sortItems);
		}

		return infoList;
	}
	
	/**
	 * Adds one empty list per level even when trackList is empty, so the result always has
	 * sortItems.length lists; an empty list then returns false so build is skipped. For each
	 * track, row i gets the running group number of every level and the track position in its last
	 * column. A change at a higher level forces a new group at all lower levels through the
	 * changed flag, even when a lower name id repeats.
	 */
	private static boolean prepare(List<Integer> trackList, IGetNameId[] sortItems, List<List<BROWSING_EXT_INFO>> infoList, int[][] prevIndexArray)
	{
		int i = 0;
		int j = 0;
		int getNameId;
		int level = sortItems.length;

		for (i = 0; i < level; ++i) {
			List<BROWSING_EXT_INFO> infos = new ArrayList<BROWSING_EXT_INFO>();
			infoList.add(infos);
		}
		
		if(trackList.size() < 1)
			return false;
		
		// Initialize Prev Info into lastNameId, lastIndex for first track
		int[] lastNameId = new int[level + 1];
		int[] lastIndex = new int[level + 1];
		for (i = 0; i < level; ++i) {
			lastNameId[i] = sortItems[i].getNameId(trackList.get(0));
			lastIndex[i] = 0;
			prevIndexArray[0][i] = 0;
		}
		// After the loop i equals level, so this fills the first track's position column.
		prevIndexArray[0][i] = 0;

		// Initialize Prev Index
		for (i = 1; i < trackList.size(); ++i) {
			boolean changed = false;
			int trackListItem = trackList.get(i);
			for (j = 0; j < level; ++j) {
				getNameId = sortItems[j].getNameId(trackListItem);
				// Example with levels genre and album: genre ids 5,5,7 and album ids 1,2,2 give
				// rows [0,0,0], [0,1,1] and [1,2,2]. The third track starts album group 2 because
				// its genre changed.
				if (changed || getNameId != lastNameId[j]) {
					lastIndex[j]++;
					lastNameId[j] = getNameId;
					changed = true;
				}
				prevIndexArray[i][j] = lastIndex[j];
			}
			// Here j equals level, so the last column records the track position i.
			prevIndexArray[i][j] = i;
		}
		return true;
	}
	
	/**
	 * At each level j, a group is a contiguous run of tracks with the same value in column j, so
	 * equal name ids that are not adjacent yield separate entries. An entry takes the name id of
	 * the run's first track and its childIndex from column j+1 of that track. Its childCount comes
	 * from column j+1 of the run's last track. With the rows above, level 0 yields genre 5 with
	 * childIndex 0 and count 2, then genre 7 with childIndex 2 and count 1.
	 */
	private static void build(List<List<BROWSING_EXT_INFO>> infoList, List<Integer> trackList, int[][] prevIndexArray, IGetNameId[] sortItems)
	{
		BROWSING_EXT_INFO info;
		// The value -1 marks that no run has started yet at the current level.
		int lastPos = -1;
		int prevPos = -1;
		int currPos = -1;
		int i = 0;
		int j = 0;
		int level = sortItems.length;
		
		for (j = 0; j < level; ++j) {
			prevPos = -1;
			lastPos = -1;
			for (i = 0; i < trackList.size(); ++i) {
				currPos = i;
				if (prevPos < 0) {
					// first of item
					prevPos = currPos;
				} else if (prevIndexArray[prevPos][j] != prevIndexArray[currPos][j]) {
					// genre/artist/album changed
					info = new BROWSING_EXT_INFO();
					int id = trackList.get(prevPos);
					info.setId(sortItems[j].getNameId(id));
					info.setChildIndex(prevIndexArray[prevPos][j + 1]);
					info.setChildCount(prevIndexArray[lastPos][j + 1] -
							info.getChildIndex() + 1);
					// Only level-0 entries with name id 0 are dropped; their tracks still hold
					// positions in the numbering of the lower levels.
					if(j != 0 || info.getId() != 0)	// Exclude One genre track
						infoList.get(j).add(info);
					prevPos = currPos;
				}
				lastPos = currPos;
			}
			// Emits the final run, which the loop leaves open because no later track closes it.
			if (prevPos >= 0) {
				info = new BROWSING_EXT_INFO();
				int id = trackList.get(prevPos);
				info.setId(sortItems[j].getNameId(id));
				info.setChildIndex(prevIndexArray[prevPos][j + 1]);
				info.setChildCount(prevIndexArray[lastPos][j + 1] -
						info.getChildIndex() + 1);
				if(j != 0 || info.getId() != 0) // Exclude One genre track
					infoList.get(j).add(info);
			}
		}
	}
}
