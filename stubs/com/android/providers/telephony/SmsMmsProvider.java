// Stand-in for the phone's SMS/MMS store (the telephony provider behind content://sms and
// content://mms), which a Robolectric run does not have. A plain in-memory SQLite store with the
// columns the app reads and writes; every change is also reported on content://mms-sms, the URI
// the SMS reader observes. Register it under the authorities "sms" and "mms", e.g.
// ShadowContentResolver.registerProviderInternal("sms", provider) and ("mms", provider).
package com.android.providers.telephony;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class SmsMmsProvider extends ContentProvider {

  private static final Uri MMS_SMS_URI = Uri.parse("content://mms-sms");

  private static final int SMS_ALL = 1;
  private static final int SMS_INBOX = 2;
  private static final int SMS_ID = 3;
  private static final int MMS_ALL = 4;
  private static final int MMS_INBOX = 5;
  private static final int MMS_ID = 6;
  private static final int MMS_ADDR = 7;
  private static final int MMS_PART = 8;

  private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
  static {
    MATCHER.addURI("sms", null, SMS_ALL);
    MATCHER.addURI("sms", "inbox", SMS_INBOX);
    MATCHER.addURI("sms", "#", SMS_ID);
    MATCHER.addURI("mms", null, MMS_ALL);
    MATCHER.addURI("mms", "inbox", MMS_INBOX);
    MATCHER.addURI("mms", "part", MMS_PART);
    MATCHER.addURI("mms", "#", MMS_ID);
    MATCHER.addURI("mms", "#/addr", MMS_ADDR);
  }

  private SQLiteOpenHelper helper;

  @Override
  public boolean onCreate() {
    helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
      @Override
      public void onCreate(SQLiteDatabase db) {
        // This stub has only these columns. The platform's sms and pdu tables also have others,
        // such as thread_id, so a projection or selection that names them fails here instead of
        // returning data.
        db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, address TEXT,"
            + " date INTEGER, body TEXT, read INTEGER DEFAULT 0, type INTEGER DEFAULT 1)");
        db.execSQL("CREATE TABLE pdu (_id INTEGER PRIMARY KEY AUTOINCREMENT, date INTEGER,"
            + " read INTEGER DEFAULT 0, msg_box INTEGER DEFAULT 1)");
        db.execSQL("CREATE TABLE addr (_id INTEGER PRIMARY KEY AUTOINCREMENT, msg_id INTEGER,"
            + " address TEXT, type INTEGER)");
        db.execSQL("CREATE TABLE part (_id INTEGER PRIMARY KEY AUTOINCREMENT, mid INTEGER,"
            + " ct TEXT, text TEXT)");
      }

      @Override
      public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        throw new UnsupportedOperationException("in-memory store has one version");
      }
    };
    return true;
  }

  /** Table, selection and its arguments for a URI: {table, where, arg} (where/arg may be null). */
  private static String[] route(Uri uri) {
    switch (MATCHER.match(uri)) {
      case SMS_ALL: return new String[] { "sms", null, null };
      case SMS_INBOX: return new String[] { "sms", "type = ?", "1" };
      case SMS_ID: return new String[] { "sms", "_id = ?", uri.getLastPathSegment() };
      case MMS_ALL: return new String[] { "pdu", null, null };
      case MMS_INBOX: return new String[] { "pdu", "msg_box = ?", "1" };
      case MMS_ID: return new String[] { "pdu", "_id = ?", uri.getLastPathSegment() };
      case MMS_ADDR: return new String[] { "addr", "msg_id = ?", uri.getPathSegments().get(0) };
      case MMS_PART: return new String[] { "part", null, null };
      default: throw new IllegalArgumentException("Unknown URI " + uri);
    }
  }

  private static String where(String[] route, String selection) {
    if (route[1] == null) return selection;
    return selection == null ? route[1] : route[1] + " AND (" + selection + ")";
  }

  private static String[] args(String[] route, String[] selectionArgs) {
    if (route[2] == null) return selectionArgs;
    int n = selectionArgs == null ? 0 : selectionArgs.length;
    String[] all = new String[n + 1];
    all[0] = route[2];
    if (n > 0) System.arraycopy(selectionArgs, 0, all, 1, n);
    return all;
  }

  private void notifyChange(Uri uri) {
    getContext().getContentResolver().notifyChange(uri, null);
    getContext().getContentResolver().notifyChange(MMS_SMS_URI, null);
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
      String sortOrder) {
    String[] r = route(uri);
    return helper.getReadableDatabase().query(r[0], projection, where(r, selection),
        args(r, selectionArgs), null, null, sortOrder);
  }

  /** Inserting into content://sms/inbox or content://mms/inbox files the message in the inbox;
   *  content://mms/ID/addr sets the address's msg_id. */
  @Override
  public Uri insert(Uri uri, ContentValues values) {
    String[] r = route(uri);
    ContentValues v = new ContentValues(values);
    int match = MATCHER.match(uri);
    if (match == SMS_INBOX) v.put("type", 1);
    if (match == MMS_INBOX) v.put("msg_box", 1);
    if (match == MMS_ADDR) v.put("msg_id", Long.parseLong(r[2]));
    long id = helper.getWritableDatabase().insert(r[0], null, v);
    // A message's own URI is content://sms/ID or content://mms/ID, whichever box it went to.
    boolean message = r[0].equals("sms") || r[0].equals("pdu");
    Uri row = ContentUris.withAppendedId(
        message ? Uri.parse("content://" + uri.getAuthority()) : uri, id);
    notifyChange(row);
    return row;
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    String[] r = route(uri);
    int count = helper.getWritableDatabase().update(r[0], values, where(r, selection),
        args(r, selectionArgs));
    if (count > 0) notifyChange(uri);
    return count;
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    String[] r = route(uri);
    int count = helper.getWritableDatabase().delete(r[0], where(r, selection),
        args(r, selectionArgs));
    if (count > 0) notifyChange(uri);
    return count;
  }

  @Override
  public String getType(Uri uri) {
    // This stub returns null for every URI, unlike the platform's telephony provider, which
    // returns a MIME type for the sms and mms URIs.
    return null;
  }
}
