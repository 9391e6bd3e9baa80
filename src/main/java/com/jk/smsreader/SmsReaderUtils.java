package com.jk.smsreader;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;

/**
 * Reads the phone's SMS and MMS store through the content://sms and content://mms providers:
 * unread inbox counts, the unread messages themselves, an MMS's sender and text, and marking a
 * message read.
 */
public class SmsReaderUtils {

  private static final Uri SMS_URI = Uri.parse("content://sms");
  private static final Uri SMS_INBOX_URI = Uri.parse("content://sms/inbox");
  private static final Uri MMS_URI = Uri.parse("content://mms");
  private static final Uri MMS_INBOX_URI = Uri.parse("content://mms/inbox");
  private static final Uri MMS_PART_URI = Uri.parse("content://mms/part");

  private static final String UNREAD_SELECTION = "read = ?";
  private static final String[] UNREAD_ARGS = { "0" };
  private static final String NEWEST_FIRST = "date DESC";

  // Address type of the sender in an MMS's addr table (the PDU's FROM header).
  private static final String MMS_ADDR_TYPE_FROM = "137";
  // What the store keeps as the sender until the real address is known.
  private static final String MMS_ADDR_PLACEHOLDER = "insert-address-token";
  private static final String MMS_TEXT_PLAIN = "text/plain";

  /** Number of unread SMS in the inbox. */
  public static int getSmsInboxCnt(Context context) {
    return getUnreadCount(context, SMS_INBOX_URI);
  }

  /** Number of unread MMS in the inbox. */
  public static int getMmsInboxCnt(Context context) {
    return getUnreadCount(context, MMS_INBOX_URI);
  }

  private static int getUnreadCount(Context context, Uri inbox) {
    Cursor cursor = context.getContentResolver().query(inbox, new String[] { "_id" },
        UNREAD_SELECTION, UNREAD_ARGS, null);
    if (cursor == null) {
      return 0;
    }
    try {
      return cursor.getCount();
    } finally {
      cursor.close();
    }
  }

  /**
   * The unread inbox messages of one type, newest first, or null when there are none. Every entry
   * carries the current unread total as its unread count; the caller takes its new messages as
   * the first (total - inboxUnread) entries, so all unread messages are returned here.
   *
   * @param type SmsMmsMessage.MESSAGE_TYPE_SMS or MESSAGE_TYPE_MMS
   * @param inboxUnread the unread count the caller knew before
   */
  public static ArrayList<SmsMmsMessage> getUnreadMsg(Context context, int type, int inboxUnread) {
    boolean isMms = (type == SmsMmsMessage.MESSAGE_TYPE_MMS);
    String[] projection = isMms ? new String[] { "_id", "date" }
        : new String[] { "_id", "address", "date", "body" };

    Cursor cursor = context.getContentResolver().query(isMms ? MMS_INBOX_URI : SMS_INBOX_URI,
        projection, UNREAD_SELECTION, UNREAD_ARGS, NEWEST_FIRST);
    if (cursor == null) {
      return null;
    }

    ArrayList<SmsMmsMessage> messages = new ArrayList<SmsMmsMessage>();
    try {
      int unreadCount = cursor.getCount();
      while (cursor.moveToNext()) {
        long id = cursor.getLong(0);
        if (isMms) {
          // The MMS store keeps its date in seconds, the SMS store in milliseconds.
          messages.add(new SmsMmsMessage(context, id, cursor.getLong(1) * 1000L, unreadCount,
              SmsMmsMessage.MESSAGE_TYPE_MMS));
        } else {
          messages.add(new SmsMmsMessage(context, id, cursor.getString(1), cursor.getLong(2),
              cursor.getString(3), unreadCount, SmsMmsMessage.MESSAGE_TYPE_SMS));
        }
      }
    } finally {
      cursor.close();
    }

    return messages.isEmpty() ? null : messages;
  }

  /** Marks one SMS (content://sms/id) or MMS (content://mms/id) as read. */
  public static void setMessageRead(Context context, long id, int type) {
    Uri uri = ContentUris.withAppendedId(
        type == SmsMmsMessage.MESSAGE_TYPE_MMS ? MMS_URI : SMS_URI, id);
    ContentValues values = new ContentValues();
    values.put("read", 1);
    context.getContentResolver().update(uri, values, null, null);
  }

  /**
   * The sender of an MMS, from content://mms/id/addr. Returns the literal "" when there is none,
   * because callers compare the result with "".
   */
  public static String getMmsAddress(Context context, long id) {
    Uri addrUri = MMS_URI.buildUpon().appendPath(String.valueOf(id)).appendPath("addr").build();
    Cursor cursor = context.getContentResolver().query(addrUri, new String[] { "address" },
        "type = ?", new String[] { MMS_ADDR_TYPE_FROM }, null);
    if (cursor == null) {
      return "";
    }
    try {
      while (cursor.moveToNext()) {
        String address = cursor.getString(0);
        if (address != null && address.length() > 0 && !MMS_ADDR_PLACEHOLDER.equals(address)) {
          return address;
        }
      }
    } finally {
      cursor.close();
    }
    return "";
  }

  /** The text of an MMS (its first text/plain part), or null when it has none. */
  public static String getMmsContent(Context context, long id) {
    Cursor cursor = context.getContentResolver().query(MMS_PART_URI,
        new String[] { "ct", "text" }, "mid = ?", new String[] { String.valueOf(id) }, "_id");
    if (cursor == null) {
      return null;
    }
    try {
      while (cursor.moveToNext()) {
        if (MMS_TEXT_PLAIN.equals(cursor.getString(0)) && !cursor.isNull(1)) {
          return cursor.getString(1);
        }
      }
    } finally {
      cursor.close();
    }
    return null;
  }
}
