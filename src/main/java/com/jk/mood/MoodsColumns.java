/*
 * Names the moods content provider's authority, its content URI, the MIME types for a row set and
 * a single row, and the table's column names, with _ID added through BaseColumns.
 * MoodParams.getMoodCount queries CONTENT_URI, and MoodSelection queries it using these column
 * names, filtering on SUMMARY_MOOD_ID and DETAIL_MOOD_ID and reading PATH.
 */
package com.jk.mood;

import android.net.Uri;
import android.provider.BaseColumns;

public class MoodsColumns implements BaseColumns {

	public static final String AUTHRITY = "com.jk.mood.moodsprovider";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHRITY
			+ "/moods");

	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.jk.mood.moods";

	public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.jk.mood.moods";

	public static final String SONG_ID = "SONG_ID";
	public static final String PATH = "PATH";
	public static final String TITLE = "TITLE";
	public static final String ARTIST = "ARTIST";
	public static final String ALBUM = "ALBUM";
	public static final String SUMMARY_MOOD_ID = "SUMMARY_MOOD_ID";
	public static final String DETAIL_MOOD_ID = "DETAIL_MOOD_ID";
	public static final String ALBUM_ID = "ALBUM_ID";
	public static final String DURATION = "DURATION";
	public static final String TRACK = "TRACK";
	public static final String DAP_SUMMARY_MOOD_ID = "DAP_SUMMARY_MOOD_ID";
	public static final String DATE_UPDATED = "DATE_UPDATED";
	public static final String SABI_START = "SABI_START";
	public static final String SABI_DURATION = "SABI_DURATION";
	public static final String FILE_SIZE = "FILE_SIZE";
}
