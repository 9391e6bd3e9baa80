/*
 * Reads song identifiers, paths and tags from media cursors whose schema can differ, and manages
 * the app-wide binding to MusicService. getDBType picks a schema from whichever id column the
 * cursor has, and getSongListForCursor uses that choice to pick how to read ids. bindToService
 * starts the service, binds through a private ServiceBinder, and records the connection in a
 * static map keyed by a fresh ContextWrapper, which the returned ServiceToken carries.
 * ServiceBinder publishes the remote interface in the shared static sService, and
 * unbindFromService clears it once no connections remain.
 */
package com.jk.musicplayer;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.os.IBinder;
import android.provider.MediaStore;

import java.util.HashMap;

/**
 * Cursor helpers and MusicService binding
 */

public class MusicUtil {

	/**
	 * Extra key under which bindToService stores the caller's class name on an Intent.
	 */
	public static final String	BIND_CLASSNAME		= "Service_Bind_Classname";
	
	/**
	 * Cursor schemas told apart by getDBType according to which id column is present.
	 */
	public enum DB_TYPE {
		Android_DB_Type,
		DAP_DB_Type,
		JSMC_DB_Type,
		Unknown_DB_Type,
	};
	
	/**
	 * Shared by every binding: set on connect and cleared on disconnect or when the last token is
	 * unbound, so callers must check for null.
	 */
	public static IMusicService	sService				= null;
	private static HashMap<Context, ServiceBinder>	sConnectionMap		= new HashMap<Context, ServiceBinder>();
	/**
	 * Shared zero-length result for null or unrecognised cursors; callers must not write into it
	 * because every caller receives the same instance.
	 */
	private static final long[] sEmptyList = new long[0];
	
	/**
	 * Get the MusicURI
	 * @param c
	 * @return MusicURI
	 */
	public static String getMusicURI(Cursor c) {
		String returnStr = "";
		if (c == null) {
			returnStr = "";
		} else {
			int colidx;

			// Prefers audio_id, the id a member row carries, over the row's own _id; if neither
			// column exists the second lookup's IllegalArgumentException propagates to the caller.
			try {
				colidx = c.getColumnIndexOrThrow("audio_id");
			} catch (IllegalArgumentException ex) {
				colidx = c.getColumnIndexOrThrow("_id");
			}

			if (colidx >= 0) {
				returnStr = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "/" + c.getLong(colidx);
			} else {
				returnStr = "";
			}
		}
		return returnStr;
	}
	
	/**
	 * Get the Music Path 
	 * @param c
	 * @return Music Path
	 */
	public static String getMusicPath(Cursor c) {
		
		// Tries each known path column in order (_data, then musicPath, then PATH) and returns the
		// first present, so a cursor with both _data and PATH yields _data; a null or closed
		// cursor, or none of the columns, gives "".
		if ((c != null) && (!c.isClosed())) {
			
			int colIndex = c.getColumnIndex("_data");
			if (colIndex != -1) {
				return c.getString(colIndex);
			}

			colIndex = c.getColumnIndex("musicPath");
			if (colIndex != -1) {
				return c.getString(colIndex);
			}

			colIndex = c.getColumnIndex("PATH");
			if (colIndex != -1) {
					return c.getString(colIndex);
			}
		}
		
		return "";
	} 
	
	
	/**
	 * Get the MusicID
	 * @param c
	 * @return MusicID
	 */
	public static long getMusicID(Cursor c) {
		int colidx;

		// Same audio_id-then-_id rule as getMusicURI, but on the current row only and with no null
		// check on the cursor.
		try {
			colidx = c.getColumnIndexOrThrow("audio_id");
		} catch (IllegalArgumentException ex) {
			colidx = c.getColumnIndexOrThrow("_id");
		}

		if (colidx >= 0) {
			return c.getLong(colidx);
		} else {
			return -1;
		}
	}

	/**
	 * Get the Music Title
	 * @param c
	 * @return MusicTitle
	 */
	public static String getMusicTitle(Cursor c) {
		int colidx = c.getColumnIndex("title");
		return c.getString(colidx);
	}
	
	
	/**
	 * Get the Album name
	 * @param c
	 * @return AlbumName
	 */
	public static String getAlbumName(Cursor c) {
		int colidx = c.getColumnIndex("album");
		return c.getString(colidx);
	}
	
	/**
	 * Get the Artist name
	 * @param c
	 * @return ArtistName
	 */
	public static String getArtistName(Cursor c) {
		int colidx = c.getColumnIndex("artist");
		return c.getString(colidx);
	}

	/**
	 * Get the Music DurationMSec
	 * @param c
	 * @return Music DurationMSec
	 */
	public static long getMusicDurationMSec(Cursor c) {
		int colidx = c.getColumnIndex("duration");
		return c.getLong(colidx);
	}
	/**
	 * Get the DB Type.
	 * @param c
	 * @return DB Type
	 */
	public static DB_TYPE getDBType(Cursor c){
		DB_TYPE dbFormat = DB_TYPE.Unknown_DB_Type;
		// Order decides ties: a cursor with both _id and SONG_ID is classed as Android_DB_Type.
		// Only column names are checked, and the cursor position is not moved.
		try {
			c.getColumnIndexOrThrow("_id");
			dbFormat = DB_TYPE.Android_DB_Type;
		} catch (IllegalArgumentException ex1) {
			try {
				c.getColumnIndexOrThrow("id");
				dbFormat = DB_TYPE.JSMC_DB_Type;
			} catch (IllegalArgumentException ex2) {
				try {
					c.getColumnIndexOrThrow("SONG_ID");
					dbFormat = DB_TYPE.DAP_DB_Type;
				} catch (IllegalArgumentException ex3) {
					dbFormat = DB_TYPE.Unknown_DB_Type;
				}
			}
		}
		return dbFormat;
	}
	
	/**
	 * @param cursor The cursor to use
	 * @return The song list for the given cursor
	 */
	public static long[] getSongListForCursor(Cursor cursor) {

		if (cursor == null) {
			return sEmptyList;
		}

		// An empty cursor gives len 0, so the Android branch returns a zero-length array without
		// reading any row.
		int len = cursor.getCount();
		long[] list = new long[len];
		// The cursor must be at the first row before the loop reads; afterwards it is left past
		// the last row.
		cursor.moveToFirst();
		int colidx = -1;
		
		// Get the Database format
		DB_TYPE dbFormat = getDBType(cursor);
		
		// Create list
		if (dbFormat == DB_TYPE.Android_DB_Type){
			// Example: three rows having both _id and audio_id give an Android-type cursor, and
			// the loop copies the three audio_id values in row order.
			try {
				colidx = cursor.getColumnIndexOrThrow("audio_id");
			} catch (IllegalArgumentException ex) {
				colidx = cursor.getColumnIndexOrThrow("_id");
			}
			for (int i = 0; i < len; i++) {
				list[i] = cursor.getLong(colidx);
				cursor.moveToNext();
			}
		}
		else if (dbFormat == DB_TYPE.JSMC_DB_Type){
			list = getSongIDFromJSMCDB(cursor);
		}
		else if (dbFormat == DB_TYPE.DAP_DB_Type){
			list = getSongIDFromMoodDB(cursor);
		} else {
			list = sEmptyList;
		}
			
		return list;
	}
	
	public static long[] getSongIDFromJSMCDB(Cursor cursor) {

		int colidx = -1;
		long[] list;
		
		// JSMC DB
		try {
			// A JSMC cursor without musicId yields the shared empty list rather than throwing.
			colidx = cursor.getColumnIndexOrThrow("musicId");
		} catch (IllegalArgumentException ex) {
			return sEmptyList;
		}
		
		list = new long[cursor.getCount()];
		cursor.moveToFirst();

		for (int i = 0; i < cursor.getCount(); i++) {
			list[i] = cursor.getLong(colidx);
			cursor.moveToNext();
		}
		return list;
	}
	
	public static long[] getSongIDFromMoodDB(Cursor cursor) {

		int colidx = -1;
		long[] list;
		
		// MoodDB
		try {
			// Unlike the JSMC reader, ids come from SONG_ID, the same column getDBType used to
			// choose this branch.
			colidx = cursor.getColumnIndexOrThrow("SONG_ID");
		} catch (IllegalArgumentException ex) {
			return sEmptyList;
		}
		
		list = new long[cursor.getCount()];
		cursor.moveToFirst();

		for (int i = 0; i < cursor.getCount(); i++) {
			list[i] = cursor.getLong(colidx);
			cursor.moveToNext();
		}
		return list;
	}
	
	/**
	 * Takes a string for LoopFlag and returns the correct
	 * LoopFlag Enum.
	 * @param repeat
	 * @return LoopFlag
	 */
	public static MusicPlayQueue.LoopFlag getRepeatStr(String repeat) {

		// Matching is exact and case-sensitive: "all" or an unknown value falls through to OFF,
		// and a null argument throws NullPointerException.
		if (repeat.equals("OFF")) {
			return MusicPlayQueue.LoopFlag.OFF;
		} else if (repeat.equals("ONE")) {
			return MusicPlayQueue.LoopFlag.ONE;
		} else if (repeat.equals("ALL")) {
			return MusicPlayQueue.LoopFlag.ALL;
		} else {			
			return MusicPlayQueue.LoopFlag.OFF;
		}
		
	}
	
	/**
	 * Takes a string for ShuffleFlag and returns the correct 
	 * ShuffleFlag Enum.
	 * @param shuffle
	 * @return ShuffleFlag
	 */
	public static MusicPlayQueue.ShuffleFlag getShuffleStr(String shuffle) {

		// Only the exact string "ON" enables shuffle; anything else maps to OFF, and a null
		// argument throws NullPointerException.
		if (shuffle.equals("OFF")) {
			return MusicPlayQueue.ShuffleFlag.OFF;
		} else if (shuffle.equals("ON")) {
			return MusicPlayQueue.ShuffleFlag.ON;
		} else {
			return MusicPlayQueue.ShuffleFlag.OFF;
		}
	}

	/**
	 * Token for a context bound to MusicService
	 */
	public static class ServiceToken {
		/**
		 * Also the key into sConnectionMap, so unbindFromService can find the matching
		 * ServiceBinder.
		 */
		ContextWrapper	mWrappedContext;

		ServiceToken(ContextWrapper context) {
			mWrappedContext = context;
		}
	}
	
	private static class ServiceBinder implements ServiceConnection {
		ServiceConnection	mCallback;

		ServiceBinder(ServiceConnection callback) {
			mCallback = callback;
		}

		public void onServiceConnected(ComponentName className, IBinder service) {
			// sService is assigned before the callback runs, so the callback can already use it.
			sService = IMusicService.Stub.asInterface(service);
			if (mCallback != null) {
				mCallback.onServiceConnected(className, service);
			}
		}

		public void onServiceDisconnected(ComponentName className) {
			// The callback is told before sService is cleared, so it still sees the old interface
			// while handling the disconnect.
			if (mCallback != null) {
				mCallback.onServiceDisconnected(className);
			}
			sService = null;
		}
	}
	
	public static ServiceToken bindToService(String className, Activity context) {
		// A null argument resolves to the Activity overload, the more specific type, so the
		// parent-activity lookup still applies.
		return bindToService(className, context, null);
	}
	
	/**
	 * Binds to MusicService
	 * @param className
	 * @param context
	 * @param callback
	 * @return ServiceToken
	 */
	public static ServiceToken bindToService(String className, Context context, ServiceConnection callback) {
		ContextWrapper cw = new ContextWrapper(context);
		// Starting the service before binding keeps it running independently of this binding; the
		// bind below passes flags 0, without BIND_AUTO_CREATE, so it relies on the service having
		// been started here.
		cw.startService(new Intent(cw, MusicService.class));
		ServiceBinder sb = new ServiceBinder(callback);
		Intent intent = new Intent();
		intent.setClass(cw, MusicService.class);
		intent.putExtra(BIND_CLASSNAME, className);
		ServiceToken token = null;
		// When bindService returns false, nothing is recorded and null is returned, which
		// unbindFromService accepts.
		if (cw.bindService((new Intent()).setClass(cw, MusicService.class), sb, 0)) {
			sConnectionMap.put(cw, sb);
			token = new ServiceToken(cw);
		}
		return token;
	}
	
	/**
	 * Binds to MusicService
	 * @param className
	 * @param context
	 * @param callback
	 * @return ServiceToken
	 */
	public static ServiceToken bindToService(String className, Activity context, ServiceConnection callback) {
		// An activity embedded in a parent binds through that parent, so the connection follows
		// the parent's lifetime.
		Activity realActivity = context.getParent();
		if (realActivity == null) {
			realActivity = context;
		}

		ContextWrapper cw = new ContextWrapper(realActivity);
		cw.startService(new Intent(cw, MusicService.class));
		ServiceBinder sb = new ServiceBinder(callback);
		Intent intent = new Intent();
		intent.setClass(cw, MusicService.class);
		intent.putExtra(BIND_CLASSNAME, className);
		ServiceToken token = null;
		if (cw.bindService((new Intent()).setClass(cw, MusicService.class), sb, 0)) {
			sConnectionMap.put(cw, sb);
			token = new ServiceToken(cw);
		}
		return token;
	}
	
	public static void unbindFromService(ServiceToken token) {
		if (token == null) {
			return;
		}
		ContextWrapper cw = token.mWrappedContext;
		// Removing before unbinding makes a second unbind with the same token a no-op, since the
		// lookup then returns null.
		ServiceBinder sb = sConnectionMap.remove(cw);
		if (sb == null) {
			return;
		}
		cw.unbindService(sb);
		// sService is shared, so it is cleared only once every recorded binding is gone.
		if (sConnectionMap.isEmpty()) {
			sService = null;
		}
	}
	

	
}
