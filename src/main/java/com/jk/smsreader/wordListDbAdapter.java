/*
 * Runs lookups on a SQLite "wordlist" table with _id and word columns. open() must run before any
 * query: it builds the helper, lets it create the database (logging an IOException instead of
 * failing) and keeps the opened handle, which close() releases through the helper.
 */
package com.jk.smsreader;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.jk.openlink.controller.JK_Log;

import java.io.IOException;

public class wordListDbAdapter {
	public static final String KEY_ROWID = "_id";
	public static final String KEY_WORD = "word";

	private static final String DATABASE_TABLE = "wordlist";

	private Context context;
	private wordListDatabaseHelper dbHelper;
	private SQLiteDatabase database;

	public wordListDbAdapter(Context context) {

		this.context = context;		
	}

	public wordListDbAdapter open() throws SQLException {
		// Each open builds a fresh helper, so close() releases only the one from the latest open.
		dbHelper = new wordListDatabaseHelper(context);
		try {
			dbHelper.createDataBase();
		} catch (IOException e) {
			JK_Log.e("Unable to create database");
		}  

		try {
			database = dbHelper.openDataBase();

		} catch(SQLException sqle) {
			JK_Log.e("openDataBase exception " + sqle.getMessage());
		}
		
		return this;
	}

	public void close() {
		dbHelper.close();
	}

	// read all records 
	public Cursor fetchAllWordList() {
		return database.query(DATABASE_TABLE, new String[] {KEY_ROWID,
				KEY_WORD}, null, null, null, null, null);
	}

	// read single record 
	public Cursor fetchWordList(String word) throws SQLException {

		// The argument is upper-cased before matching, e.g. "hello" is looked up as "HELLO"; the
		// distinct flag keeps duplicate rows from repeating.
		Cursor mCursor = database.query(true, DATABASE_TABLE, new String[] {KEY_ROWID, KEY_WORD}, 
				KEY_WORD + "=?", new String[] {word.toUpperCase()}, null, null, null, null);
		
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;	
	}
	
	public boolean isValidWord(String word){
		Cursor mCursor;
		boolean bResult = false;
		
		mCursor = fetchWordList(word);
		
		if (mCursor != null) {
		   // A word is valid when the query yields at least one row; the cursor is closed either
		   // way.
		   if(mCursor.moveToFirst())
				bResult = true;
		   mCursor.close();
		}
		
		return bResult;
	}
	
	public void listAllTable(){
		Cursor mCursor;

		// Walks every table name in sqlite_master without keeping or returning them.
		mCursor = database.query(true, "sqlite_master", new String[] { "name" }, 
				"type = \"table\"", 
				null, null, null, null, null);
		
		if(mCursor != null){
	   	mCursor.moveToFirst();
	   	
	   	while(mCursor.isAfterLast()==false){
	   	mCursor.moveToNext();
	   	}
	   	mCursor.close();
		}  
	}
}
