/*
 * Keeps the queue in a private SQLite database and maps the two URI forms onto it. The table URI
 * works on every row matched by the caller's selection, and the row URI adds an _id condition
 * taken from its last path segment ahead of the selection. Writes notify observers of the changed
 * URI, so a list watching the table sees inserts, updates and deletes. Queries return the cursor
 * straight from SQLiteQueryBuilder, and any other URI throws IllegalArgumentException.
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

/**
 * Serves the "songs" table of the songs queued for mood analysis (see AnalyzingSongsColumns)
 * through a whole-table URI and a single-row URI. SongProducer fills it, SongConsumer moves the
 * STATUS of each row, AnalyzingActivity lists the rows still to do.
 */
public class AnalyzingSongsProvider extends ContentProvider {

	private static final String TABLE_NAME = "songs";

	/**
	 * These are the match codes returned by sUriMatcher; each public method except onCreate
	 * switches on them, and NO_MATCH (-1) takes the default branch.
	 */
	private static final int RECORDS = 0;
	private static final int RECORD_ID = 1;
	private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		// "#" matches only digits, so for RECORD_ID path segment 1 is always a numeric row ID.
		sUriMatcher.addURI(AnalyzingSongsColumns.AUTHRITY, TABLE_NAME, RECORDS);
		sUriMatcher.addURI(AnalyzingSongsColumns.AUTHRITY, TABLE_NAME + "/#", RECORD_ID);
	}

	private DatabaseHelper _OpenHelper = null;

	@Override
	public boolean onCreate() {
		// Constructing the helper does not open the database; the file is created or upgraded on
		// the first getReadableDatabase or getWritableDatabase call.
		_OpenHelper = new DatabaseHelper(getContext());
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Only the whole-table URI accepts inserts.
		if (sUriMatcher.match(uri) != RECORDS) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		SQLiteDatabase db = _OpenHelper.getWritableDatabase();
		long rowId = db.insert(TABLE_NAME, null, values);
		// SQLiteDatabase.insert returns -1 on failure, and an INTEGER PRIMARY KEY starts at 1, so
		// only a positive ID counts as success.
		if (rowId > 0) {
			// The notified URI is the new row's own URI, such as CONTENT_URI with /12 appended,
			// not the URI passed in.
			Uri recUri = ContentUris.withAppendedId(AnalyzingSongsColumns.CONTENT_URI, rowId);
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
			// SQLiteQueryBuilder joins this clause with the caller's selection by AND, so a row
			// URI narrows whatever selection is given.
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
			// A null selection deletes every row; SongProducer clears the table this way at the
			// start of each run.
			count = db.delete(TABLE_NAME, selection, selectionArgs);
			break;
		case RECORD_ID:
			String id = uri.getPathSegments().get(1);
			// For songs/7 with the selection STATUS=? the clause becomes _id=7 AND (STATUS=?). The
			// parentheses keep an OR in the selection from escaping the ID condition.
			count = db.delete(TABLE_NAME, "_id=" + id + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")"
					: ""), selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// Observers are notified even when count is 0.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public String getType(Uri uri) {
		switch (sUriMatcher.match(uri)) {
		case RECORDS:
			return AnalyzingSongsColumns.CONTENT_TYPE;
		case RECORD_ID:
			return AnalyzingSongsColumns.CONTENT_ITEM_TYPE;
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
			// Built as in delete: the row ID comes first, then the caller's selection in
			// parentheses, with selectionArgs bound to the selection's placeholders.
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

		private static final String DATABASE_NAME = "jsmc_analyzing_songs.db";
		/**
		 * Raising this number makes SQLiteOpenHelper call onUpgrade the next time an older file is
		 * opened.
		 */
		private static final int DATABASE_VERSION = 1;

		public DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Column names are the ones of AnalyzingSongsColumns, the keys SongProducer puts.
			db.execSQL("CREATE TABLE " + TABLE_NAME + " ("
				+ AnalyzingSongsColumns._ID +      " INTEGER PRIMARY KEY,"
				+ AnalyzingSongsColumns.SONG_ID +  " INTEGER,"
				+ AnalyzingSongsColumns.PATH +     " TEXT,"
				+ AnalyzingSongsColumns.TITLE +    " TEXT,"
				+ AnalyzingSongsColumns.ARTIST +   " TEXT,"
				+ AnalyzingSongsColumns.ALBUM +    " TEXT,"
				+ AnalyzingSongsColumns.ALBUM_ID + " INTEGER,"
				+ AnalyzingSongsColumns.TRACK +    " INTEGER,"
				+ AnalyzingSongsColumns.DURATION + " INTEGER,"
				+ AnalyzingSongsColumns.GENRE +    " TEXT,"
				+ AnalyzingSongsColumns.STATUS +   " INTEGER"
				+ ");");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// The table only holds the queue of one run, so nothing is lost by recreating it.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
			onCreate(db);
		}

	}

}
