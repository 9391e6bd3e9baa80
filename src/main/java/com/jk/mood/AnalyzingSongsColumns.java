/*
 * Defines the contract for the analyzing-songs content provider: its authority, content URI, MIME
 * types, column names, and the integer codes stored in STATUS.
 */
package com.jk.mood;

import android.net.Uri;
import android.provider.BaseColumns;

public class AnalyzingSongsColumns implements BaseColumns{
	public static final String AUTHRITY = "com.jk.mood.analyzingsongsprovider";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHRITY + "/songs");

	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.jk.mood.songs";
	public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.jk.mood.songs";



	/**
	 * AnalyzingActivity lists only rows with status 0 or 1 and sorts STATUS ascending, so the song
	 * being analyzed comes before unanalyzed ones.
	 */
	public static final int STATUS_ANALYZING = 0;
	public static final int STATUS_UNANALYZED = 1;
	public static final int STATUS_ANALYZED = 2;
	public static final int STATUS_FAILED = 3;

	public static final String SONG_ID = "SONG_ID";

	/**
	 * PATH, file path name of song file
	 */
	public static final String PATH = "PATH";
	public static final String TITLE = "TITLE";
	public static final String ARTIST = "ARTIST";
	public static final String ALBUM = "ALBUM";
	public static final String TRACK = "TRACK";
	public static final String GENRE = "GENRE";
	/**
	 * ALBUM_ID, albumart id
	 */
	public static final String ALBUM_ID = "ALBUM_ID";
	/**
	 * STATUS, see STATUS_* values
	 */
	public static final String STATUS = "STATUS";
	public static final String DURATION = "DURATION";
}
