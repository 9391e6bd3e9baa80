/*
 * Wraps the sms_reader_blacklist table. open() must run before any other call because it sets
 * database. addEntry inserts a name and number and returns a cursor over just the new row, found
 * by its id. deleteEntry removes a row by id and returns a cursor over every remaining row.
 */
package com.jk.smsreader;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class BlackListDbAdapter {

  private String[] columns = { "_ID", "NAME", "NUMBER" };
  public SQLiteDatabase database;
  private BlackListDatabaseHelper dbHelper;

  public BlackListDbAdapter(Context context) {
    dbHelper = new BlackListDatabaseHelper(context);
  }

  public void open() throws SQLException {
    database = dbHelper.getWritableDatabase();
  }

  public void close() {
    dbHelper.close();
  }

  public Cursor addEntry(ContactInfo contactInfo) {

    ContentValues cv = new ContentValues();
    cv.put("NAME", contactInfo.getDisplayName());
    cv.put("NUMBER", contactInfo.getPhoneNumber());
    // insert returns -1 on failure, so the query below looks for "_ID = -1" and gets an empty
    // cursor, and moveToFirst then returns false.
    long insertId = database.insert("sms_reader_blacklist", null, cv);

    Cursor cursor = database.query("sms_reader_blacklist", columns, "_ID = " + insertId,
        null, null, null, null);
    cursor.moveToFirst();

    return cursor;
  }

  public Cursor deleteEntry(long _id) {
    database.delete("sms_reader_blacklist", "_ID = " + _id, null);

    Cursor cursor = database.query("sms_reader_blacklist", columns, null, null, null, null, null);

    return cursor;
  }

  public Cursor getBlackListCursor() {
    Cursor cursor = database.query("sms_reader_blacklist", columns, null, null, null, null, null);
    return cursor;
  }

}
