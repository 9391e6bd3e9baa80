package com.jk.smsreader;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The SMS reader's blacklist database: one table sms_reader_blacklist(_ID, NAME, NUMBER). The
 * column order matters: the popup reads column 2 as the number.
 */
public class BlackListDatabaseHelper extends SQLiteOpenHelper {

  private static final String DATABASE_NAME = "sms_reader_blacklist.db";
  private static final int DATABASE_VERSION = 1;
  private static final String TABLE_NAME = "sms_reader_blacklist";

  private static final String DATABASE_CREATE = "CREATE TABLE " + TABLE_NAME
      + " (_ID INTEGER PRIMARY KEY AUTOINCREMENT, NAME TEXT, NUMBER TEXT NOT NULL);";

  public BlackListDatabaseHelper(Context context) {
    super(context, DATABASE_NAME, null, DATABASE_VERSION);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    db.execSQL(DATABASE_CREATE);
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    onCreate(db);
  }
}
