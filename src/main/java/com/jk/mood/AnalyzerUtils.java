/*
 * Reconciles stored mood-analysis rows with the files on disk and the system media store.
 * checkAnalyzeResult walks every MoodsColumns row and queues a row for deletion when its file is
 * gone or its modification time or size no longer matches the stored value. When the media store
 * row for the same path carries another track or album id, it rewrites SONG_ID and ALBUM_ID
 * instead. Queued deletions run only after the whole walk ends. isPathValild makes rows on
 * unmounted external storage be skipped rather than deleted.
 */
package com.jk.mood;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore.Audio.Media;

import com.jk.openlink.controller.JK_Log;
import com.jk.tools.CancelableThread;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AnalyzerUtils {

	private static final boolean DEBUG = false;
	private static final String TAG = AnalyzerUtils.class.getSimpleName();

	/**
	 * Selects the media store row whose file path equals the mood row's PATH.
	 */
	private static final String SELECTION_TRACKS = Media.DATA + "=?";

	private static final String[] PROJECTION_MOOD_SONGS = new String[] {
			"_id", "SONG_ID", "PATH",
			"DATE_UPDATED", "FILE_SIZE",
			"ALBUM_ID", };

	private static final String[] PROJECTION_TRACKS = new String[] {
			Media._ID, Media.ALBUM_ID };

	public static boolean checkAnalyzeResult(Context context) {
		ContentResolver resolver = context.getContentResolver();
		
		JK_Log.GeneralLog_v(TAG, "checkAnalyzeResult", DEBUG);

		Cursor moodSongsCursor = null;

		try {
			moodSongsCursor = resolver
					.query(MoodsColumns.CONTENT_URI,
							PROJECTION_MOOD_SONGS, null, null, null);

			if (moodSongsCursor != null && moodSongsCursor.moveToFirst()) {
				List<Long> deletes = new ArrayList<Long>();
				do {
					// A cancel returns false at once, so queued deletions are dropped; the outer
					// finally still closes the cursor.
					if (CancelableThread.canceled())
						return false;

					long moodSongId = moodSongsCursor.getLong(moodSongsCursor
							.getColumnIndex("_id"));
					String moodPath = moodSongsCursor.getString(moodSongsCursor
							.getColumnIndex("PATH"));

					// Reminder: the path is not valid if the external storage
					// is not mounted
					if (isPathValild(context, moodPath) == false)
						continue;

					File file = new File(moodPath);

					if (!file.exists() || !file.isFile()) {
						JK_Log.GeneralLog_v(TAG, "Delete1 path: " + moodPath, DEBUG);
						deletes.add(moodSongId);
						continue;
					}

					// A zero time or length means the value could not be read, so the row is
					// skipped rather than treated as changed.
					long lastModified = file.lastModified();
					if (lastModified == 0) {
						continue;
					} else if (lastModified != moodSongsCursor
							.getLong(moodSongsCursor
									.getColumnIndex("DATE_UPDATED"))) {
						JK_Log.GeneralLog_v(TAG, "Delete2 path: " + moodPath, DEBUG);
						deletes.add(moodSongId);
						continue;
					}

					long length = file.length();
					if (length == 0) {
						continue;
					} else if (length != moodSongsCursor
							.getLong(moodSongsCursor
									.getColumnIndex("FILE_SIZE"))) {
						JK_Log.GeneralLog_v(TAG, "Delete3 path: " + moodPath, DEBUG);
						deletes.add(moodSongId);
						continue;
					}

					Cursor trackCursor = null;

					try {
						trackCursor = resolver.query(
								Media.EXTERNAL_CONTENT_URI,
								PROJECTION_TRACKS, SELECTION_TRACKS,
								new String[] { moodPath }, null);

						// A path with no media store row leaves the mood row as it is.
						if (trackCursor != null && trackCursor.moveToFirst()) {
							boolean changed = false;

							long moodTrackId = moodSongsCursor
									.getLong(moodSongsCursor
											.getColumnIndex("SONG_ID"));
							long meduaTrackId = trackCursor
									.getLong(trackCursor
											.getColumnIndex(Media._ID));

							// Example: stored SONG_ID 12 against media _ID 15 counts as changed,
							// so both ids are rewritten even if the album ids already match.
							if (moodTrackId != meduaTrackId) {
								changed = true;
							} else {
								long moodAlbumId = moodSongsCursor
										.getLong(moodSongsCursor
												.getColumnIndex("ALBUM_ID"));
								long mediaAlbumId = trackCursor
										.getLong(trackCursor
												.getColumnIndex(Media.ALBUM_ID));

								if (moodAlbumId != mediaAlbumId)
									changed = true;
							}

							if (changed == true) {
								Uri uri = ContentUris.withAppendedId(
										MoodsColumns.CONTENT_URI, moodSongId);
								ContentValues values = new ContentValues();
								values.put("SONG_ID", meduaTrackId);
								values.put("ALBUM_ID", trackCursor.getLong(trackCursor.getColumnIndex(Media.ALBUM_ID)));
								// If the update throws NullPointerException, the row is queued for
								// deletion instead.
								try {
									resolver.update(uri, values, null, null);
									JK_Log.GeneralLog_v(TAG, "Update result", DEBUG);
								} catch (NullPointerException e) {
									deletes.add(moodSongId);
									JK_Log.GeneralLog_e(TAG, e.getMessage());
								}
							}
						}
					} finally {
						if (trackCursor != null)
							trackCursor.close();
					}
				} while (moodSongsCursor.moveToNext());

				// Each queued id is appended to CONTENT_URI and deleted on its own.
				for (int i = 0; i < deletes.size(); i++) {
					Uri uri = ContentUris.withAppendedId(
							MoodsColumns.CONTENT_URI, deletes.get(i));
					resolver.delete(uri, null, null);
				}

			}
		} finally {
			if (moodSongsCursor != null) {
				JK_Log.GeneralLog_v(TAG, "checkAnalyzeResult finished", DEBUG);
				moodSongsCursor.close();
			}
		}

		// True is also returned when the query yields null or no rows.
		return true;
	}

	private static boolean isPathValild(Context context, String path) {
		if (path == null)
			return false;

		// Example: with the storage root at /sdcard, the path /sdcard/a.mp3 matches the prefix and
		// is rejected unless the state is MEDIA_MOUNTED. Any other non-null path passes.
		if (path.matches(String.format("^%s.*",
				Environment.getExternalStorageDirectory().getPath()))) {
			if (!Environment.MEDIA_MOUNTED.equals(
					Environment.getExternalStorageState())) {
				
				JK_Log.GeneralLog_e(TAG, "Not available: " + path);
				
				return false;
			}
		}

		return true;
	}
}
