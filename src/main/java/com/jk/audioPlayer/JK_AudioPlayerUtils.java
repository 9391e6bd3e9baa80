/*
 * Builds cursors over the device's audio library, the mood content provider and a private playlist
 * database, and turns their rows into track IDs, album art and track details for the player.
 * getCursor is the entry point: it picks one query helper from artist, album, playlist and mood
 * IDs, where -1 means unset, and falls back to the all-music cursor when the chosen helper yields
 * null. Mood blending and voice search read their query from default SharedPreferences, so those
 * keys must be written before getCursor is called with the matching mood ID. Bitmap helpers decode
 * album art at a reduced sample size, rescale it, or add a fading mirror image below it. Returned
 * cursors are left open for the caller to close.
 */
package com.jk.audioPlayer;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.jk.mood.MoodsColumns;
import com.jk.openlink.R;
import com.jk.openlink.controller.JK_Log;
import com.jk.openlink.voicectrl.VoiceSearchUtils;

import java.io.FileDescriptor;
import java.util.Locale;

public class JK_AudioPlayerUtils
{
	/**
	 * Column set for the per-artist album listing in getAlbums_by_ArtistID;
	 * NUMBER_OF_SONGS_FOR_ARTIST counts only that artist's tracks on each album, unlike
	 * NUMBER_OF_SONGS.
	 */
	private final static String[] PROJECTION_ARTISTSALBUMS = { MediaStore.Audio.Albums._ID,
	        MediaStore.Audio.Albums.ALBUM, MediaStore.Audio.Albums.ARTIST,
	        MediaStore.Audio.Albums.NUMBER_OF_SONGS,
	        MediaStore.Audio.Albums.NUMBER_OF_SONGS_FOR_ARTIST };

	private final static String SORTORDER_ARTISTSALBUMS = MediaStore.Audio.Albums.ALBUM
	        + " ASC";

	/**
	 * Matches rows whose MIME type equals either placeholder; the two ? marks are bound in order
	 * from whereArgs, so the two must keep the same count.
	 */
	private static final String where = MediaStore.Audio.Media.MIME_TYPE
	        + "==? OR " + MediaStore.Audio.Media.MIME_TYPE + "==?";

	private static final String[] whereArgs =
	{ "audio/mpeg", "audio/mp4" };

	/**
	 * Only compares the running platform's API level with 9; it inspects no object.
	 */
	public static boolean checkBuilder()
	{
		return Build.VERSION.SDK_INT >= 9;

	}

	/**
	 * This method can be used to check that memory card is mounted
	 * 
	 * @return true if the memory card is available, false otherwise
	 */
	public static boolean SDCardAvailable()
	{

		// Any state other than mounted, including a read-only mount, gives false.
		if (Environment.getExternalStorageState().equalsIgnoreCase(
		        Environment.MEDIA_MOUNTED))
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Branch order decides overlapping cases. (-1, 5, -1, -1) gives the album's tracks; (3, 5, 7,
	 * -1) gives the artist-and-album tracks because that branch ignores PlaylistID; (2, -1, -1,
	 * -1), an artist with no album, matches no specific branch and falls to the all-music cursor.
	 */
	public static Cursor getCursor(Context context, int ArtistID,
	        int AlbumID, int PlaylistID, int MoodID)
	{
		Cursor curMusic = null;
		if (ArtistID == -1 && AlbumID == -1 && PlaylistID == -1
		        && MoodID == -1)
		{
			curMusic = getDefaultCursor_Music(context);
		}
		else if (ArtistID == -1 && AlbumID != -1 && PlaylistID == -1
		        && MoodID == -1)
		{
			curMusic = getMusics_by_AlbumID(context, AlbumID);
		}
		else if (ArtistID != -1 && AlbumID != -1 && MoodID == -1)
		{
			curMusic = getMusics_by_ArtistID_AlbumID(context, ArtistID,
			        AlbumID);
		}
		else if (ArtistID == -1 && AlbumID == -1 && PlaylistID != -1
		        && MoodID == -1)
		{
			curMusic = getPlaylistCursor(context, PlaylistID);
		}
		else if (MoodID == 14)
		{
			curMusic = getMoodBlenderCursor(context);
		}
		else if (MoodID == 15)
		{
			curMusic = getVoiceSearchCursor(context);
		}
		else if (MoodID != -1)
		{
			curMusic = getMoodMusicCursor(context, MoodID);
		}
		else
		{
			curMusic = getDefaultCursor_Music(context);
		}
		
		// A helper returns null when its preferences are missing, its database fails to open, or
		// its provider gives no cursor; the caller then still gets the all-music list.
		if(curMusic == null)
		{
			curMusic = getDefaultCursor_Music(context);
		}
		return curMusic;

	}

	/**
	 * 
	 * @param millisSecs time in milliseconds
	 * @return s in the form 00:03
	 */

	public static String toTime(long millisSecs)
	{
		final long seconds = millisSecs / 1000;
		final long minutes = seconds / 60;
		final long secs = seconds % 60;
		// Minutes are taken modulo 60, so hours are dropped: 3,725,000 ms is 3725 s, that is 62
		// min and 5 s, shown as "02:05".
		final long minsLeft = (minutes % 60);

		return String.format(Locale.getDefault(), "%02d:%02d", minsLeft, secs);
	}

	/**
	 * Asks the mood provider for the DETAIL_MOOD_ID values of rows whose DAP_SUMMARY_MOOD_ID
	 * equals the argument, with DISTINCT written into the projection text, in ascending order.
	 */
	public static Cursor getDetailMoodCursor(Context context,
	        int DAP_SUMMARY_MOOD_ID)
	{

		Cursor curDetail = context.getContentResolver().query(
		        MoodsColumns.CONTENT_URI,
		        (new String[] { "DISTINCT " + "DETAIL_MOOD_ID" }),
		        "DAP_SUMMARY_MOOD_ID=?",
		        new String[] { String.valueOf(DAP_SUMMARY_MOOD_ID) },
		        "DETAIL_MOOD_ID ASC");
		return curDetail;

	}

	/**
	 * The track ID comes back in a SONG_ID column rather than _ID, which is why getMusicID and
	 * getMoodDBCursorID fall back to SONG_ID.
	 */
	public static Cursor getMoodMusicCursor(Context context, int DETAIL_MOOD_ID)
	{
		Cursor curMood = context.getContentResolver().query(
		        MoodsColumns.CONTENT_URI,
		        (new String[]
		        { "SONG_ID",
		                "TITLE",
		                "ARTIST", "ALBUM_ID", "DURATION", "PATH" }),
		        "DETAIL_MOOD_ID=?",
		        new String[] { String.valueOf(DETAIL_MOOD_ID) }, "TITLE ASC");
		return curMood;
	}

	/**
	 * Rebuilds a saved MediaStore query from default preferences: MoodSelectioncount,
	 * MoodSelection, MoodSelectionArgs0 up to MoodSelectionArgs(count-1), and MoodSortOrder. A
	 * count of 0, a missing selection or any missing argument returns null, which getCursor
	 * replaces with the all-music cursor. With a count of 2, MoodSelectionArgs0 and
	 * MoodSelectionArgs1 are bound to the first and second ? of the saved selection.
	 */
	public static Cursor getMoodBlenderCursor(Context context)
	{
		Cursor curMood = null;
		String MoodSelection = null;
		String [] MoodSelectionArgs = null;
		String MoodSortOrder = null;
		SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(context);
		int count = pref.getInt("MoodSelectioncount", 0);
		if(count != 0)
		{
			MoodSelection = pref.getString("MoodSelection", null);
			if(MoodSelection != null)
			{
				// The array length comes from the stored count, so that count must equal the
				// number of ? marks in the stored selection.
				MoodSelectionArgs = new String[count];
				for(int i =0; i<count ;i++)
				{
					MoodSelectionArgs[i] = pref.getString("MoodSelectionArgs"
					        + String.valueOf(i), null);
					if(MoodSelectionArgs[i] == null)
					{
						return  curMood;
					}
				}
				
				if(MoodSelection != null)
				{
					// A missing sort order stays null, which leaves the provider's default
					// ordering.
					MoodSortOrder = pref.getString("MoodSortOrder", null);
					curMood = context.getContentResolver().query(
			        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
			        (new String[]
			        { MediaStore.Audio.Media._ID,
			                MediaStore.Audio.Media.DATA,
			                MediaStore.Audio.Media.TITLE,
			                MediaStore.Audio.Media.ARTIST,
			                MediaStore.Audio.Media.ALBUM_ID,
			                MediaStore.Audio.Media.DURATION }), 
			        MoodSelection,
			        MoodSelectionArgs, MoodSortOrder);
				}
			}
			
		}
		
		return curMood;

		
	}
	
	/**
	 * Reads "Search Mode" and "Search What" from default preferences and hands the text to the
	 * VoiceSearchUtils search that matches the mode, compared case-insensitively; a missing or
	 * unrecognised mode returns null.
	 */
	public static Cursor getVoiceSearchCursor(Context context)
	{
		Cursor  curSearch = null;
		String SearchMode;
		String SearchWhat;
		SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(context);
		SearchMode = pref.getString("Search Mode", null);
		if(SearchMode != null)
		{
			// When the key is missing, the four-letter text "null" is searched for, not a null
			// reference.
			SearchWhat = pref.getString("Search What", "null");
			if(SearchMode.equalsIgnoreCase("title"))
			{
				curSearch = VoiceSearchUtils.Search_Title_Cursor(context,
						SearchWhat);
			}
			else if(SearchMode.equalsIgnoreCase("artist"))
			{
				curSearch = VoiceSearchUtils.Search_Artist_Music_Cursor(context,
				        SearchWhat);
			}
			else if(SearchMode.equalsIgnoreCase("album"))
			{
				curSearch = VoiceSearchUtils.Search_Album_Music_Cursor(context,
				        SearchWhat);
			}
		}
		return curSearch;
		
	}

	/**
	 * Counts every mood row whose DETAIL_MOOD_ID equals mood[0]; the array must hold exactly one
	 * value for the single placeholder. The boxed Long lets a missing cursor return null, distinct
	 * from 0 matching rows, and the finally block closes the cursor even when counting throws.
	 */
	public static Long getDetailMoodCount(ContentResolver resolver,
	        String[] mood)
	{
		Cursor detail = null;
		long count = 0;
		try
		{
			detail = resolver
			        .query(MoodsColumns.CONTENT_URI, null,
			                "DETAIL_MOOD_ID=?", mood, null);
			if (detail == null)
			{
				// The finally block still runs on this return but finds nothing to close.
				return null;
			}

			count = detail.getCount();
		}
		finally
		{
			if (detail != null)
			{
				detail.close();
			}
		}

		return count;
	}

	/**
	 * Lists every distinct summary mood ID in the mood table, ascending, with no filter.
	 */
	public static Cursor getDAPSummaryMoodCursor(Context context)
	{

		Cursor curDAP = context.getContentResolver().query(
		        MoodsColumns.CONTENT_URI,
		        (new String[] { "DISTINCT " + "DAP_SUMMARY_MOOD_ID" }), null,
		        null, "DAP_SUMMARY_MOOD_ID ASC");
		return curDAP;

	}

	/**
	 * Moves the given cursor to position as a side effect, then reads the ID from _ID, else
	 * musicId, else SONG_ID, so one call serves MediaStore cursors, a table with a musicId column,
	 * and mood cursors. It gives -1 for a null cursor, an out-of-range position, or a row with
	 * none of these columns.
	 */
	public static int getMoodDBCursorID(Cursor curMusic, int position)
	{

		int DBID = -1;
		if (curMusic != null)
		{
			if (curMusic.moveToPosition(position))
			{
				int index = curMusic
						.getColumnIndex(android.provider.BaseColumns._ID);
				if (index != -1)
				{
					DBID = curMusic.getInt(index);
				}
				else if (curMusic
							.getColumnIndex("musicId") != -1)
				{
					DBID = curMusic
					        .getInt(curMusic
					.getColumnIndex("musicId"));
				}

				else
				{
					index = curMusic
							.getColumnIndex("SONG_ID");
					if (index != -1)
					{
						DBID = curMusic.getInt(index);
					}
				}
			}
		}
		return DBID;

	}

	/**
	 * Same pattern as getDetailMoodCount, but counts rows whose DAP_SUMMARY_MOOD_ID equals
	 * mood[0].
	 */
	public static Long getDAPSummaryMoodCount(ContentResolver resolver,
	        String[] mood)
	{
		Cursor summary = null;
		long count = 0;
		try
		{
			summary = resolver
			        .query(MoodsColumns.CONTENT_URI, null,
			                "DAP_SUMMARY_MOOD_ID=?",
			                mood, null);
			if (summary == null)
			{
				return null;
			}

			count = summary.getCount();
		}
		finally
		{
			if (summary != null)
			{
				summary.close();
			}
		}

		return count;
	}

	/**
	 * Decodes album art in two passes over one file descriptor: the first reads only the image
	 * size, the second decodes pixels shrunk by a sample factor. Any error, including an album
	 * with no art file, leaves artwork null; the bounds-only pass itself returns no bitmap.
	 */
	public static Bitmap getArtwork(Context context, Long mAlbumId)
	{
		Bitmap artwork = null;

		DisplayMetrics metrics = new DisplayMetrics();
		Display display = ((WindowManager) context
								.getSystemService(Context.WINDOW_SERVICE))
								.getDefaultDisplay();
		display.getMetrics(metrics);
		try
		{
			Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
			Uri uri = ContentUris.withAppendedId(sArtworkUri, mAlbumId);

			ParcelFileDescriptor pfd = context.getContentResolver()
			        .openFileDescriptor(
			uri, "r");

			if (pfd != null)
			{
				FileDescriptor fd = pfd.getFileDescriptor();
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				artwork = BitmapFactory.decodeFileDescriptor(fd, null, options);
				int heightRatio = 1;
				int widthRatio = 1;
				// The target is 40 density-independent pixels, capped at 60 physical pixels:
				// density 1.0 gives 40, density 1.5 gives 60, density 2.0 gives 80, capped to 60.
				int requiredSize = (int) (40 * metrics.density);
				int reqSize = Math.min(requiredSize, 60);

				// With a 60-pixel target and 500 by 300 art, heightRatio is ceil(300/60) = 5 and
				// widthRatio is ceil(500/60) = 9, so the sample factor becomes 9, the larger one,
				// which the decoder may round down to a power of two.
				if (options.outHeight > reqSize || options.outWidth > reqSize)
				{

					heightRatio = (int) Math.ceil((float) options.outHeight
							/ (float) reqSize);
					widthRatio = (int) Math.ceil((float) options.outWidth
							/ (float) reqSize);

				}

				if (heightRatio > 1 || widthRatio > 1)
				{
					if (heightRatio > widthRatio)
					{
						options.inSampleSize = heightRatio;
					}
					else
					{
						options.inSampleSize = widthRatio;
					}
				}
				else
				{
					options.inSampleSize = 1;
				}

				// Switching this flag back makes the second decode return a bitmap.
				options.inJustDecodeBounds = false;

				artwork = BitmapFactory.decodeFileDescriptor(fd, null, options);
				pfd.close();
			}
		}
		catch (OutOfMemoryError e)
		{

		}
		catch (Exception exception)
		{
			;
		}

		return artwork;
	}

	/**
	 * Finds the track by exact file path, then decodes its album's art file. The path search runs
	 * a second query with the same ordering, so the position it returns is only valid on this
	 * cursor while the library rows stay the same between the two queries. Art that fails to
	 * decode gives a placeholder drawable, the small one when the flag is set; an unknown path
	 * gives the default placeholder; an empty library gives null.
	 */
	public static BitmapDrawable getArtwork(Context context,
	        String mediaPath, boolean isEnableInverseTextColor)
	{

		BitmapDrawable result = null;
		Bitmap artwork = null;

		Cursor cursor = context.getContentResolver().query(
		        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null,
		        null, "title_key");

		if (cursor != null)
		{

			int index = 0;

			if (cursor.moveToFirst())
			{

				index = getIndexFromDefaultCursor(context, mediaPath);

				if (index != -1)
				{
					cursor.moveToPosition(index);

					int albumId = cursor.getInt(cursor
					        .getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID));
					String albumArtPath = getAlbumArtPath(context,
					        albumId);

					// A missing album_art path or an undecodable file leaves artwork null and
					// selects a placeholder below.
					artwork = BitmapFactory.decodeFile(albumArtPath);

					if (artwork == null)
					{

						if (isEnableInverseTextColor)
						{
							result = (BitmapDrawable) context
									.getResources()
									.getDrawable(
									R.drawable.sym_albumart_noimage_small);
						}
						else
						{

							result = (BitmapDrawable) context
							        .getResources().getDrawable(
							R.drawable.sym_albumart_noimage);
						}

					}
					else
					{
						result = new BitmapDrawable(context.getResources(),
						        artwork);
					}
				}
				else
				{

					artwork = BitmapFactory
							.decodeResource(context
									.getResources(),
									R.drawable.sym_albumart_noimage);

					result = new BitmapDrawable(context.getResources(), artwork);
				}
			}

			cursor.close();
		}

		return result;

	}

	/**
	 * Scans every audio row in title_key order and returns the position of the first row whose
	 * DATA equals mediaPath exactly, or -1 when none matches or no cursor is returned.
	 */
	private static int getIndexFromDefaultCursor(Context context,
	        String mediaPath)
	{
		int result = -1;

		Cursor cursor = context.getContentResolver().query(
		        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null,
		        null, "title_key");

		if (cursor != null)
		{
			if (cursor.moveToFirst())
			{
				do
				{
					String _data = cursor.getString(cursor
					        .getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
					if (_data.equals(mediaPath))
					{
						result = cursor.getPosition();
						break;
					}
				}
				while (cursor.moveToNext());
			}

			cursor.close();
		}

		return result;

	}

	/**
	 * Reads the album_art column of the album row addressed by albumId; with no row the result
	 * stays null.
	 */
	private static String getAlbumArtPath(Context context, int albumId)
	{
		String mUriAlbums = "content://media/external/audio/albums";
		String[] projection = new String[]
		{ "album_art" };
		Cursor cur = context.getContentResolver().query(
		        Uri.parse(mUriAlbums + "/" + Integer.toString(albumId)),
		        projection, null, null, null);
		String album_art = null;
		if (cur.getCount() > 0 && cur.getColumnCount() > 0)
		{
			cur.moveToNext();
			album_art = cur.getString(0);
		}

		cur.close();
		return album_art;

	}
	
	/**
	 * Same ID lookup as getMoodDBCursorID: _ID, then musicId, then SONG_ID, and -1 otherwise; it
	 * also leaves the cursor moved to position.
	 */
	public static int getMusicID(Cursor curMusic,int position)
	{
		int musicID = -1;

		if (curMusic != null)
		{
			if (curMusic.moveToPosition(position))
			{
				int index = curMusic
						.getColumnIndex(android.provider.BaseColumns._ID);

				if (index != -1)
				{
					musicID = curMusic.getInt(index);
				}

				else if (curMusic
							.getColumnIndex("musicId") != -1)
				{
					musicID = curMusic.getInt(curMusic
					        .getColumnIndex("musicId"));
				}
				else
				{
					index = curMusic
							.getColumnIndex("SONG_ID");
					if (index != -1)
					{
						musicID = curMusic.getInt(index);
					}
				}
			}
		}

		return musicID;
	}
	
	/**
	 * The LIKE pattern wraps mediaPath in % on both sides, so any file path containing it matches,
	 * and a % or _ inside mediaPath acts as a wildcard; for example "song.mp3" also matches
	 * "/music/my_song.mp3". The first match in title_key order is used, and with no match the
	 * returned object has none of its fields set.
	 */
	public static JK_Media_Infos getMediaInfos(Context context, String mediaPath, boolean isEnableInverseTextColor)
	{
		JK_Media_Infos jk_Media_Infos = new JK_Media_Infos();

		String selection = MediaStore.Audio.Media.DATA + " LIKE ?";
		String selectionArgs[] = new String[]{"%" + mediaPath + "%"};
		String orderBy = "title_key";
		String []columns = new String[]
        {
				MediaStore.Audio.Media.TITLE,
				MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.SIZE,
                MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.ALBUM_ID

        };	
		Cursor cursor = context.getContentResolver().query(
		        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,columns,
		        selection,selectionArgs, orderBy);

		if(cursor != null)
		{
			if(cursor.moveToFirst())
			{
				String song_title = cursor.getString(cursor
				        .getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
				String artist = cursor
						.getString(cursor
								.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
				
				String album_name = cursor
						.getString(cursor
								.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM));
				
				int albumId = cursor
						.getInt(cursor
								.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID));
				
				int trackId = cursor
						.getInt(cursor
								.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
				
		        long duration = cursor.getLong(cursor
				        .getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));

				// Only these six values are copied from the row, although the projection asks for
				// more columns.
				jk_Media_Infos.setAlbumID(albumId);
				jk_Media_Infos.setTrackID(trackId);
				jk_Media_Infos.setTitle(song_title);
				jk_Media_Infos.setArtist(artist);
				jk_Media_Infos.setAlbum(album_name);
				jk_Media_Infos.setDuration(duration);
			}
			cursor.close();
		}
		
		return jk_Media_Infos;
		
	}

	/**
	 * This method gives the default music cursor, used when nothing is
	 * selected
	 * 
	 * 
	 * @return the cursor over all mp3 and mp4 audio files
	 */
	public static Cursor getDefaultCursor_Music(Context context)
	{
		// The all-music fallback used by getCursor, limited to the two MIME types in whereArgs and
		// sorted by title.
		Cursor curMusic = context.getContentResolver().query(
		        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
		        (new String[]
		        { MediaStore.Audio.Media.TITLE,
		                MediaStore.Audio.Media.DURATION,
		                MediaStore.Audio.Media.ARTIST,
		                MediaStore.Audio.Media._ID,
		                MediaStore.Audio.Media.DISPLAY_NAME,
		                MediaStore.Audio.Media.DATA,
		                MediaStore.Audio.Media.SIZE,
		                MediaStore.Audio.Media.ALBUM,
		                MediaStore.Audio.Media.ALBUM_ID }), where, whereArgs,
		        "title ASC");
		return curMusic;
	}

	public static Cursor getDefaultCursor_Album(Context context)
	{

		// The SUM column adds NUMBER_OF_SONGS over every album row sharing a name, so same-named
		// albums collapse into one row whose _ID and artist come from a single row of the group.
		final String[] PROJECTION_ALBUMS = new String[]
		{ MediaStore.Audio.Albums._ID, MediaStore.Audio.Albums.ALBUM,
		        MediaStore.Audio.Albums.ARTIST,
		        "SUM(" + MediaStore.Audio.Albums.NUMBER_OF_SONGS + ")" };

		// closes the provider's WHERE clause to group the rows by album
		String SELECTION_ALBUMS = "0 = 0) GROUP BY (" + MediaStore.Audio.Media.ALBUM;
		String SORT_ORDER_ALBUMS = MediaStore.Audio.Albums.ALBUM + " ASC";

		Cursor curAlbum = context.getContentResolver().query(
		        MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
		        PROJECTION_ALBUMS, SELECTION_ALBUMS, null, SORT_ORDER_ALBUMS);
		return curAlbum;
	}

	public static Cursor getDefaultCursor_Artist(Context context)
	{
		// Every artist row with all provider columns, ordered by artist name.
		Cursor curArtist = context.getContentResolver().query(
		        MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI, null, null,
		        null, MediaStore.Audio.Artists.ARTIST + " ASC");
		return curArtist;
	}

	/**
	 * Counts distinct album names among rows flagged as music for the given artist ID; an artist
	 * with 12 tracks on 3 albums gives 3. A missing cursor gives null, and the cursor is closed in
	 * finally.
	 */
	public static Long getArtistAlbums(Context context, long id)
	{

		Cursor albums = null;
		long size = 0;
		try
		{
			albums = context.getContentResolver().query(
			        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
			        (new String[]
			        { "DISTINCT " + "album" }),
			        "IS_MUSIC==? AND " + MediaStore.Audio.Media.ARTIST_ID + " == ? ",
			        new String[]
			        { "1", id + "" }, "album ASC");
			if (albums == null)
			{
				return null;
			}

			size = albums.getCount();
		}
		finally
		{
			if (albums != null)
			{
				albums.close();
			}
		}

		return size;

	}

	/**
	 * Matches album and artist names exactly, in track order. The parameters here are album then
	 * artist, the reverse of getMusics_by_ArtistAlbum, though both bind the album first; a null
	 * name becomes the literal text "null".
	 */
	public static Cursor getMusics_by_Album(Context context,
	        String strAlbumName, String strArtistName)
	{
		Cursor curMusic = context.getContentResolver().query(
		        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
		        (new String[]
		        { MediaStore.Audio.Media.TITLE,
		                MediaStore.Audio.Media.DURATION,
		                MediaStore.Audio.Media.ARTIST,
		                MediaStore.Audio.Media._ID, MediaStore.Audio.Media.SIZE,
		                MediaStore.Audio.Media.DISPLAY_NAME,
		                MediaStore.Audio.Media.DATA,
		                MediaStore.Audio.Media.ALBUM,
		                MediaStore.Audio.Media.ALBUM_ID }), "album=? AND artist=?",
		        new String[] { String.valueOf(strAlbumName),
		                String.valueOf(strArtistName) }, "track ASC");
		return curMusic;
	}

	public static Cursor getMusics_by_AlbumID(Context context,
	        int AlbumID)
	{
		// The album ID is written into the selection as a quoted literal rather than bound; rows
		// come back in track order and include ARTIST_ID.
		Cursor curMusic = context.getContentResolver().query(
		        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
		        (new String[]
		        { MediaStore.Audio.Media.TITLE,
		                MediaStore.Audio.Media.DURATION,
		                MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ARTIST_ID,
		                MediaStore.Audio.Media._ID, MediaStore.Audio.Media.SIZE,
		                MediaStore.Audio.Media.DISPLAY_NAME,
		                MediaStore.Audio.Media.DATA,
		                MediaStore.Audio.Media.ALBUM,
		                MediaStore.Audio.Media.ALBUM_ID }), "album_id='"
		                + AlbumID + "'", null, "track ASC");
		return curMusic;
	}

	/**
	 * Same filter and columns as getMusics_by_Album but with no sort order, so rows come in the
	 * provider's default order.
	 */
	public static Cursor getMusics_by_ArtistAlbum(Context context,
	        String strArtistName, String strAlbumName)
	{
		Cursor curMusic = context.getContentResolver().query(
		        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
		        (new String[]
		        { MediaStore.Audio.Media.TITLE,
		                MediaStore.Audio.Media.DURATION,
		                MediaStore.Audio.Media.ARTIST,
		                MediaStore.Audio.Media._ID, MediaStore.Audio.Media.SIZE,
		                MediaStore.Audio.Media.DISPLAY_NAME,
		                MediaStore.Audio.Media.DATA,
		                MediaStore.Audio.Media.ALBUM,
		                MediaStore.Audio.Media.ALBUM_ID }), "album=? AND artist=?",
		        new String[] { String.valueOf(strAlbumName),
		                String.valueOf(strArtistName) }, null);
		return curMusic;
	}

	public static Cursor getMusics_by_ArtistAlbumID(Context context,
	        int AlbumID)
	{
	
		
		// Filters by album ID only, with no artist condition or ARTIST_ID column, in default
		// order.
		Cursor curMusic = context.getContentResolver().query(
		        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
		        (new String[]
		        { MediaStore.Audio.Media.TITLE,
		                MediaStore.Audio.Media.DURATION,
		                MediaStore.Audio.Media.ARTIST,
		                MediaStore.Audio.Media._ID, MediaStore.Audio.Media.SIZE,
		                MediaStore.Audio.Media.DISPLAY_NAME,
		                MediaStore.Audio.Media.DATA,
		                MediaStore.Audio.Media.ALBUM,
		                MediaStore.Audio.Media.ALBUM_ID }), "album_id='"
		                + AlbumID + "'", null, null);
		return curMusic;
	}

	public static Cursor getMusics_by_ArtistID_AlbumID(Context context,
	        int ArtistID, int AlbumID)
	{
		// The branch getCursor takes when both artist and album IDs are set; both IDs are written
		// into the selection as quoted literals.
		Cursor curMusic = context.getContentResolver().query(
		        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
		        (new String[]
		        { MediaStore.Audio.Media.TITLE,
		                MediaStore.Audio.Media.DURATION,
		                MediaStore.Audio.Media.ARTIST,MediaStore.Audio.Media.ARTIST_ID,
		                MediaStore.Audio.Media._ID, MediaStore.Audio.Media.SIZE,
		                MediaStore.Audio.Media.DISPLAY_NAME,
		                MediaStore.Audio.Media.DATA,
		                MediaStore.Audio.Media.ALBUM,
		                MediaStore.Audio.Media.ALBUM_ID }), "artist_id='" + ArtistID
		                + "' AND album_id='" + AlbumID + "'", null, null);
		return curMusic;
	}

	/**
	 * Opens the app's own JK_MP.db read-only and selects every listmusic row whose listId equals
	 * PlaylistID. A failed open is swallowed and yields null, which getCursor replaces with the
	 * all-music cursor.
	 */
	public static Cursor getPlaylistCursor(Context context,
	        int PlaylistID)
	{
		Cursor curPlaylist = null;
		SQLiteDatabase db = null;

		// The databases folder sits beside the app's files directory, under the same parent.
		String DBPath = context.getApplicationContext().getFilesDir()
		        .getParent()
		        + "/databases/" + "JK_MP.db";
		String select = "select * from " + "listmusic" + " where "
		        + "listId" + " = ?";
		try
		{
			db = SQLiteDatabase.openDatabase(DBPath, null,
			        SQLiteDatabase.OPEN_READONLY);
		}
		catch (SQLiteException e)
		{

		}

		if (db != null)
		{
			curPlaylist = db.rawQuery(select,
			        new String[]
			        { String.valueOf(PlaylistID) });

		}

		if (curPlaylist != null)
		{
			// Moving to the first row makes the cursor run its query while the database handle is
			// still open, before it is closed below.
			curPlaylist.moveToFirst();
		}
		if (db != null)
		{
			db.close();
		}
		return curPlaylist;

	}

	public static Cursor getAlbums_by_Artist(Context context, String strArtistName)
	{
		// The selection text ends the provider's WHERE clause after the artist condition and adds
		// GROUP BY album, so same-named albums by that artist collapse into one row with their
		// song counts summed.
		Cursor curAlbum = context.getContentResolver().query(
		        MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
		        (new String[]
		        { MediaStore.Audio.Albums._ID,
		                MediaStore.Audio.Albums.ALBUM,
		                MediaStore.Audio.Albums.ARTIST,
		                "SUM(" + MediaStore.Audio.Albums.NUMBER_OF_SONGS + ")" }),
		        "artist=?) GROUP BY (" + MediaStore.Audio.Albums.ALBUM,
		        new String[] { String.valueOf(strArtistName) }, null);
		return curAlbum;
	}

	public static Cursor getAlbums_by_ArtistID(Context context,
	        int ID)
	{
		// Uses the per-artist albums URI for artist ID in the external volume, sorted by album
		// name.
		Cursor curAlbum = context.getContentResolver().query(
		        MediaStore.Audio.Artists.Albums.getContentUri("external", ID),
		        PROJECTION_ARTISTSALBUMS, null, null,
		        SORTORDER_ARTISTSALBUMS);
		return curAlbum;
	}

	/**
	 * Takes height before width. Each axis is scaled on its own, so aspect ratio is not kept: 200
	 * by 100 resized to 50 by 50 uses scaleWidth 0.25 and scaleHeight 0.5. A null input or running
	 * out of memory returns null, and filtering is off, so pixels are sampled without smoothing.
	 */
	public static Bitmap getResizedBitmap(Bitmap bm, int newHeight,
	        int newWidth)
	{

		int width = 0;
		int height = 0;
		Bitmap resizedBitmap = null;
		if (bm != null)
		{
			width = bm.getWidth();
			height = bm.getHeight();
			float scaleWidth = (float) newWidth / width;
			float scaleHeight = (float) newHeight / height;
			try
			{
				Matrix matrix = new Matrix();
				// resize the bit map
				matrix.postScale(scaleWidth, scaleHeight);

				// recreate the new Bitmap
				resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height,
				        matrix, false);
			}
			catch (OutOfMemoryError e)
			{

			}
		}


		return resizedBitmap;
	}

	/**
	 * For a 100 by 100 image the result is 100 by 134: the original at the top, rows 100 to 103
	 * left transparent, then the flipped bottom half drawn from row 104, of which only 30 of its
	 * 50 rows fit. A null or zero-sized input, or running out of memory, returns null.
	 */
	public static Bitmap createReflectedImages(Bitmap originalImage)
	{
		int width = 0;
		int height = 0;
		Bitmap bitmapWithReflection = null;
		if (originalImage != null)
		{
			width = originalImage.getWidth();
			height = originalImage.getHeight();

			if (width > 0 && height > 0)
			{

				try
				{
					Matrix matrix = new Matrix();
					matrix.preScale(1, -1);
					Bitmap reflectionImage = Bitmap.createBitmap(originalImage,
					        0, height / 2, width, height / 2, matrix, false);
					// reflection height 30, gap between image and reflection 4
					bitmapWithReflection = Bitmap.createBitmap(width, (height
							+ 30
							+ 4),
							Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas(bitmapWithReflection);
					canvas.drawBitmap(originalImage, 0, 0, null);
					canvas.drawBitmap(reflectionImage, 0,
					        (height + 4), null);
					Paint paint = new Paint();
					// fades from semi-transparent white to fully transparent
					LinearGradient shader = new LinearGradient(0,
					        originalImage.getHeight()
					                + 4, 0,
					        bitmapWithReflection.getHeight(),
					        0x70FFFFFF,
					        0x00FFFFFF,
					        Shader.TileMode.CLAMP);
					// With DST_IN, only the gradient's alpha matters: it scales the alpha of the
					// pixels already drawn, fading the reflection towards fully transparent.
					paint.setShader(shader);
					// Set the Transfer mode to be porterduff and destination in
					paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

					// Draw a rectangle using the paint with our linear gradient
					canvas.drawRect(0, height
							+ 4, width,
					        bitmapWithReflection.getHeight(), paint);

					// The flipped copy is only needed while drawing, so it is released once on the
					// canvas.
					reflectionImage.recycle();
				}

				catch (OutOfMemoryError e)
				{
				}

			}
		}

		return bitmapWithReflection;

	}
	
	/**
	 * Builds a LIKE filter from whichever of title, artist and album are non-null and asks the
	 * mood table for their distinct detail mood IDs. A mood is returned only when exactly one
	 * distinct ID matches; no match, several IDs, or all three inputs null give 0. No % is added,
	 * so each value must match the whole column text, with SQLite's LIKE ignoring ASCII case.
	 */
	public static int getMood(Context context,String title,String artist,String album)
	{
		String Selection = null;
		String [] Arg = null;
		Cursor Cur;
		int  mood  = 0;
		if(!(title == null && artist == null &&  album == null))
		{
			// The chain covers every non-empty combination of the three inputs, with title first,
			// so each placeholder lines up with the value in the same place in Arg.
			if(title != null && artist != null && album != null)
			{
				Selection = "TITLE" + " LIKE ?"   + " AND "+ "ARTIST"
				        + " LIKE ?" + " AND " + "ALBUM" + " LIKE ?";
				Arg = new String[] {title,
					                artist, album};
			}
			else if(title != null && artist != null)
			{
				Selection = "TITLE" + " LIKE ?"   + " AND "+ "ARTIST"
				        + " LIKE ?";
				Arg = new String[] {title,
					                artist};
			}
			else if(title != null && album != null)
			{
				Selection = "TITLE" + " LIKE ?"   + " AND " + "ALBUM" + " LIKE ?";
				Arg = new String[] {title, album};
			}
			else if(title != null)
			{
				Selection = "TITLE" + " LIKE ?" ;
				Arg = new String[] {title};
			}
			else if(artist != null && album != null)
			{
				Selection = "ARTIST" + " LIKE ?" + " AND " + "ALBUM"
				        + " LIKE ?";
				Arg = new String[] {artist, album};
			}
			else if(artist != null)
			{
				Selection = "ARTIST" + " LIKE ?";
				Arg = new String[] {artist};
			}
			else if(album != null)
			{
				Selection = "ALBUM" + " LIKE ?" ;
				Arg = new String[] {album};
			}
			
			if(Selection != null)
			{
				
		
				Cur = context
							 .getContentResolver()
							 .query(
										 MoodsColumns.CONTENT_URI,
							   new String[] { "DISTINCT DETAIL_MOOD_ID"}, Selection, Arg,
							   null);
				if(Cur != null)
				{
					// Two or more distinct moods for the same filter count as ambiguous and leave
					// the result at 0.
					if(Cur.getCount() == 1)
					{
						
						if(Cur.moveToFirst())
						{
							try
							{
								mood = Cur.getInt(Cur.getColumnIndexOrThrow("DETAIL_MOOD_ID"));
								// The stored values -1 and 100 are both returned as 0, the same
								// value as no match.
								if(mood == -1 || mood == 100)
								{
									mood = 0;
								}
							}
							catch(IllegalArgumentException e)
							{
								JK_Log.GeneralLog_e("JK_AudioPlayerUtils", "getMood", e);
							}
						}
						
					}
				
				
				 // The cursor is closed whether or not a mood was read from it.
				 Cur.close();
				}
			}
		}
		
		return mood;
	}

}
