package com.jk.audioPlayer;

/**
 * One row of the playlist table (listinfo): id, name and number of tracks.
 */
public class JK_PlaylistInfo {
	private int _listId;
	private String _listName;
	private int _listSize;

	public JK_PlaylistInfo(int listId, String listName, int listSize) {
		_listId = listId;
		_listName = listName;
		_listSize = listSize;
	}

	public int getListId() {
		return _listId;
	}

	public String getListName() {
		return _listName;
	}

	public void setListName(String listName) {
		_listName = listName;
	}

	public int getListSize() {
		return _listSize;
	}
}
