/*
 * Stores per-song mood analysis results in one SQLite table and exposes them through a content
 * provider, addressed either as the whole table or as a single row by numeric id. A static matcher
 * maps each incoming Uri to one of these two codes. Insert accepts only the table form. Query,
 * update and delete narrow the row form with an _id condition combined with any caller selection.
 * The nested helper creates the table on first open and, on a version change, drops and recreates
 * it.
 */
package com.jk.mood;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

public class MoodsProvider extends ContentProvider {

	private static final String TABLE_NAME = "moods";

	/**
	 * Codes returned by the matcher; the "#" wildcard in the row pattern matches only digits, so
	 * path segment 1 is numeric in every RECORD_ID case.
	 */
	private static final int RECORDS = 0;
	private static final int RECORD_ID = 1;
	private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		sUriMatcher.addURI("com.jk.mood.moodsprovider", TABLE_NAME, RECORDS);
		sUriMatcher.addURI("com.jk.mood.moodsprovider", TABLE_NAME + "/#", RECORD_ID);
	}

	/**
	 * Set in onCreate; each operation then asks it for a readable or writable database, which is
	 * opened on first use.
	 */
	private DatabaseHelper _OpenHelper = null;

	@Override
	public boolean onCreate() {
		_OpenHelper = new DatabaseHelper(getContext());
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (sUriMatcher.match(uri) != RECORDS) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		SQLiteDatabase db = _OpenHelper.getWritableDatabase();
		long rowId = db.insert(TABLE_NAME, null, values);
		// SQLiteDatabase.insert returns -1 on failure; a positive row id such as 7 becomes
		// .../moods/7, which observers are told about and the caller receives, while anything else
		// falls through to the exception.
		if (rowId > 0) {
			Uri recUri = ContentUris.withAppendedId(MoodsColumns.CONTENT_URI, rowId);
			getContext().getContentResolver().notifyChange(recUri, null);
			return recUri;
		}

		throw new SQLException("Failed to insert row into " + uri);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(TABLE_NAME);

		switch (sUriMatcher.match(uri)) {
		case RECORDS:
			break;
		case RECORD_ID:
			// Segment 0 is the table name and segment 1 the id, so moods/12 adds the condition
			// _id=12 ahead of any caller selection.
			qb.appendWhere("_id=" + uri.getPathSegments().get(1));
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		SQLiteDatabase db = _OpenHelper.getReadableDatabase();
		Cursor cursor = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
		return cursor;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db = _OpenHelper.getWritableDatabase();
		int count;

		switch (sUriMatcher.match(uri)) {
		case RECORDS:
			count = db.delete(TABLE_NAME, selection, selectionArgs);
			break;
		case RECORD_ID:
			String id = uri.getPathSegments().get(1);
			// For moods/5 with selection "SONG_ID=?" this builds "_id=5 AND (SONG_ID=?)"; the
			// parentheses keep an OR inside the caller's selection from widening the match beyond
			// that row.
			count = db.delete(TABLE_NAME, "_id=" + id + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")"
					: ""), selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// Observers of the request Uri are notified even when no row was deleted.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;

	}

	@Override
	public String getType(Uri uri) {
		switch (sUriMatcher.match(uri)) {
		case RECORDS:
			// The dir type marks a set of rows, and the item type below marks one row.
			return "vnd.android.cursor.dir/vnd.jk.mood.moods";
		case RECORD_ID:
			return "vnd.android.cursor.item/vnd.jk.mood.moods";
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		SQLiteDatabase db = _OpenHelper.getWritableDatabase();
		int count;
		switch (sUriMatcher.match(uri)) {
		case RECORDS:
			count = db.update(TABLE_NAME, values, selection, selectionArgs);
			break;
		case RECORD_ID:
			String id = uri.getPathSegments().get(1);
			count = db.update(TABLE_NAME, values,
					"_id=" + id + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""), selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {

		private static final String DATABASE_NAME = "jsmc_moods.db";
		/**
		 * Raising this number makes the helper call onUpgrade on existing databases.
		 */
		private static final int DATABASE_VERSION = 2;

		public DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// _id declared INTEGER PRIMARY KEY becomes SQLite's rowid, so the id returned by
			// insert is this column's value.
			db.execSQL("CREATE TABLE " + TABLE_NAME + " ("
				+ "_id" +                  " INTEGER PRIMARY KEY,"
				+ "SONG_ID" +              " INTEGER,"
				+ "SUMMARY_MOOD_ID" +      " INTEGER,"
				+ "DAP_SUMMARY_MOOD_ID" +  " INTEGER,"
				+ "DETAIL_MOOD_ID" +       " INTEGER,"
				+ "SABI_START" +           " INTEGER,"
				+ "SABI_DURATION" +        " INTEGER,"
				+ "PATH" +                 " TEXT,"
				+ "DATE_UPDATED" +         " INTEGER,"
				+ "FILE_SIZE" +            " INTEGER,"
				+ "TITLE" +                " TEXT,"
				+ "ARTIST" +               " TEXT,"
				+ "ALBUM" +                " TEXT,"
				+ "ALBUM_ID" +             " INTEGER,"
				+ "TRACK" +                " INTEGER,"
				+ "DURATION" +             " INTEGER"
				+ ");");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Every upgrade discards all stored results and leaves an empty, freshly created
			// table.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
			onCreate(db);
		}

	}

}
