/*
 * Holds the playing order as an array of MediaStore audio ids and walks it under shuffle and loop
 * settings, returning a Cursor positioned on the chosen song's row. A queue is loaded either
 * through openAllSongs, or by setCursor staging a cursor and position followed by openCursor
 * reading ids from it. mPlayPos is the current index and mPlayNextPos the index queued next.
 * nextSong and previousSong move the current song, while nextNextSong shifts both one step. Most
 * public methods are synchronized on the queue.
 */
package com.jk.musicplayer;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.Arrays;
import java.util.Random;

public class MusicPlayQueue
{
	public enum ShuffleFlag
	{
		OFF,
		ON
	};

	public enum LoopFlag
	{
		ONE,
		ALL,
		OFF
	};

	final static String TAG = MusicPlayQueue.class.getSimpleName();

	/**
	 * Columns returned for each song cursor; the id is aliased from audio._id to _id.
	 */
	String[] mCursorCols = new String[] {		//from MediaStore.Audio 
			"audio._id AS _id",
			MediaStore.Audio.Media.ARTIST,
			MediaStore.Audio.Media.ALBUM,
			MediaStore.Audio.Media.TITLE,
			MediaStore.Audio.Media.DURATION,
			MediaStore.Audio.Media.DATA,
			MediaStore.Audio.Media.MIME_TYPE,
			MediaStore.Audio.Media.ALBUM_ID,
			MediaStore.Audio.Media.ARTIST_ID,
			MediaStore.Audio.Media.DURATION,
	};

	private final Shuffler mRand = new Shuffler();

	private Context mContext = null;

	/**
	 * Stays -1 until a list is opened.
	 */
	private int mPlayPos = -1;

	private int mPlayNextPos = -1;       		// The position to play next

	private LoopFlag mLoopFlag = LoopFlag.OFF;
	private ShuffleFlag mShuffleFlag = ShuffleFlag.OFF;

	private long[] mPlayList = null;

	/**
	 * Ring buffer of the last five ids chosen. -1 marks an empty slot after a reset, and
	 * mIndexPlayHistory modulo 5 is the next slot to overwrite.
	 */
	private long[] mPlayHistory = new long[5]; //keep 5 entries to exclude
	int mIndexPlayHistory = 0;

	/**
	 * Cursor staged by setCursor and consumed by openCursor, with its start position.
	 */
	Cursor mCursor = null;
	int mCursorPosition = -1;

	MusicPlayQueue(Context context)
	{
		mContext = context;
	}


	/**
	 * Drops the staged cursor and the list, after which getPlayPosition reports -2; positions and
	 * shuffle history are kept.
	 */
	public synchronized void release()
	{
		if(mCursor!=null)
		{
			mCursor.close();
			mCursor = null;
			mCursorPosition = -1;
		}

		mPlayList = null;

	}


	/* util: check playhistory */
	private boolean isPlayedInShuffleHistory(long song_id){
		boolean r = false;

		for(int i = 0;i < mPlayHistory.length;i++){
			if (mPlayHistory[i] == song_id){
				r = true;
				break;
			}

		}
		return r;
	}


	/**
	 * Writes the id at nextPlayPos into the next history slot; for example, the sixth call
	 * overwrites slot 0 (5 % 5). The caller must pass a valid index.
	 */
	private void rememberIt(int nextPlayPos){

		if(mPlayList!=null && mPlayList.length!=0)
		{
			mPlayHistory[mIndexPlayHistory++%mPlayHistory.length] = mPlayList[nextPlayPos];
		}
	}

	/**
	 * Picks a random index that differs from the previous pick when the list has two or more
	 * songs. For lists of 10 or more, it also redraws while the id is among the last five
	 * remembered.
	 */
	private int getNextShufflePosition(){

		int rand = mRand.nextInt(mPlayList.length);

		if(mPlayList.length >= 10){
			while(isPlayedInShuffleHistory(mPlayList[rand] ))
				rand = mRand.nextInt(mPlayList.length);
		}

		return rand;
	}

	/**
	 * Loads every item flagged IS_MUSIC on external storage, in provider default order, starting
	 * at playPos. Returns false and leaves the queue untouched when the query fails or finds
	 * nothing. The cursor is closed in all cases after openCursor has read it.
	 */
	public synchronized boolean openAllSongs(int playPos)
	{
		final String[] cols = new String[] { MediaStore.Audio.Media._ID };
		final String where = MediaStore.Audio.Media.IS_MUSIC + "=1";
		Cursor c = query(mContext, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, cols, where, null, null);

		try
		{
			if(c != null) 
			{
				if(!(c.getCount()==0))
				{
					openCursor(c, playPos);
					return true;
				}
			}
		}
		finally
		{
			if (c != null)
			{
				c.close();
			}
		}

		return false;
	}

	/**
	 * Stages a cursor without reading it, so the list is null (getPlayPosition gives -2) until
	 * openCursor runs. Any previously staged cursor is closed, and the queue takes ownership of
	 * the new one.
	 */
	public synchronized void setCursor(Cursor cursor, int playPosition)
	{
		if(mCursor!=null)
		{
			mCursor.close();
			mCursor = null;
			mCursorPosition = -1;
		}

		mPlayList = null;
		mIndexPlayHistory = 0;
		Arrays.fill(mPlayHistory,-1);

		mCursor = cursor;
		mCursorPosition = playPosition;
	}

	/**
	 * Closes the staged cursor only on success; on failure it stays staged with its position.
	 */
	public synchronized boolean openCursor()
	{
		boolean success = false;

		if(mCursor!=null)
		{
			success = openCursor(mCursor, mCursorPosition);

			if(success)
			{
				mCursor.close();
				mCursor = null;
				mCursorPosition = -1;
			}
		}

		return success;
	}

	/**
	 * An out-of-range position, including -1, falls back to 0; for example, position 7 in a 5-song
	 * list starts at index 0. The start song enters the shuffle history, so shuffle on lists of 10
	 * or more avoids picking it again soon.
	 */
	private boolean openCursor(Cursor newCursor, int newPlayPos)
	{
		boolean success = false;

		mPlayPos = newPlayPos;
		mPlayNextPos = mPlayPos;

		mIndexPlayHistory = 0;
		Arrays.fill(mPlayHistory,-1);

		mPlayList = MusicUtil.getSongListForCursor(newCursor);

		if(mPlayList!=null && mPlayList.length!=0)
		{
			if(newPlayPos < 0 || newPlayPos >= mPlayList.length)
				newPlayPos = mPlayPos = mPlayNextPos = 0;

			rememberIt(newPlayPos);
			success = true;
		}

		return success;
	}


	public synchronized void setLoopFlag(LoopFlag newLoopFlag)
	{
		mLoopFlag = newLoopFlag;
	}

	public LoopFlag getLoopFlag()
	{
		return mLoopFlag;
	}

	public synchronized void setShuffleFlag(ShuffleFlag newShuffleFlag)
	{
		mShuffleFlag = newShuffleFlag;
	}

	public ShuffleFlag getShuffleFlag()
	{
		return mShuffleFlag;
	}

	public synchronized int getPlayPosition()
	{
		int pos = -2;
		
		// 	-2 		queue not initialized
		// 	-1		queue empty
		//	>=0		queue index
		
		if(mPlayList==null) {
			pos = -2;
		}
		else if(mPlayList.length==0) {
			pos = -1;
		}
		else {
			pos = mPlayPos;
		}
		
		return pos;
	}
	
	/**
	 * Returns 0 both for no list and for an empty list.
	 */
	public synchronized int getPlayListNo()
	{
		int i = 0;
		
		if(mPlayList!=null && mPlayList.length!=0)
			i = mPlayList.length;
		
		return i;
	}


	public synchronized long getAudioID()
	{
		long l = -1;
		
		if(mPlayList!=null
			&& mPlayList.length!=0
			&& mPlayPos >= 0
			&& mPlayPos < mPlayList.length)
		{
			l = mPlayList[mPlayPos];
		}
		
		return l;
	}
	
	/**
	 * Each call makes a new cursor that the caller must close; returns null if the id no longer
	 * matches a MediaStore row.
	 */
	public synchronized Cursor currentSong()
	{
		Cursor cursor = null;
		
		if(mPlayList!=null
			&& mPlayList.length!=0
			&& mPlayPos >= 0
			&& mPlayPos < mPlayList.length)
		{
			cursor = getCursorForId(mPlayList[mPlayPos]);
		}
		
		return cursor;
	}

	/** The current song starts again, so the song queued next is chosen from it again. */
	public synchronized Cursor restartSong()
	{
		mPlayNextPos = mPlayPos;
		return currentSong();
	}
	
	/**
	 * Under shuffle, a random song is chosen. Otherwise ALL, OFF and forced skips all step forward
	 * and wrap from the last index to 0 (index 4 of 5 goes to 0), and only ONE without force
	 * repeats the current song. The queued-next index is reset to the new current song.
	 */
	public synchronized Cursor nextSong(boolean forcesIncrease)
	{
		Cursor cursor = null;

		if(mPlayList!=null && mPlayList.length!=0)
		{
			if(mShuffleFlag == ShuffleFlag.ON)
			{
				mPlayPos = getNextShufflePosition();
				mPlayNextPos = mPlayPos;

				rememberIt(mPlayPos);
				cursor = getCursorForId(mPlayList[mPlayPos]);
			}
			else if(mLoopFlag == LoopFlag.ALL || forcesIncrease)
			{
				// move to next element or roll over to the beginning of the list 
				
				if(mPlayPos + 1 >= mPlayList.length)
					mPlayPos = 0;
				else
					mPlayPos = mPlayPos + 1;

				mPlayNextPos = mPlayPos;

				rememberIt(mPlayPos);
				cursor = getCursorForId(mPlayList[mPlayPos]);
			}
			else if(mLoopFlag == LoopFlag.OFF)
			{
				// move to next element or roll over to the beginning of the list 
				
				if(mPlayPos + 1 >= mPlayList.length)
					mPlayPos = 0;
				else
					mPlayPos = mPlayPos + 1;

				mPlayNextPos = mPlayPos;

				rememberIt(mPlayPos);
				cursor = getCursorForId(mPlayList[mPlayPos]);
			}
			else
			{
				// stay on current element

				mPlayNextPos = mPlayPos;

				rememberIt(mPlayPos);
				cursor = getCursorForId(mPlayList[mPlayPos]);
			}
		}

		return cursor;
	}

	/**
	 * Moves the queued song into current, picks a new queued song after it and returns a cursor
	 * for that new one; for example, under ALL with a queued index of 2, current becomes 2 and
	 * queued becomes 3. Under ONE, neither position moves and the queued song is returned again.
	 */
	public synchronized Cursor nextNextSong()
	{
		Cursor cursor = null;

		if(mPlayList!=null && mPlayList.length!=0)
		{
			int nextPos = mPlayNextPos;

			if(mShuffleFlag == ShuffleFlag.ON)
			{
				nextPos = getNextShufflePosition();

				mPlayPos = mPlayNextPos;
				mPlayNextPos = nextPos;

				rememberIt(nextPos);
				cursor = getCursorForId(mPlayList[nextPos]);
			}
			else if(mLoopFlag == LoopFlag.ALL)
			{
				// move to next element or roll over to the beginning of the list

				if(nextPos + 1 >= mPlayList.length)
					nextPos = 0;
				else
					nextPos = nextPos + 1;

				mPlayPos = mPlayNextPos;
				mPlayNextPos = nextPos;

				rememberIt(nextPos);
				cursor = getCursorForId(mPlayList[nextPos]);
			}
			else if(mLoopFlag == LoopFlag.OFF)
			{
				// move to next element and stop the queue on reaching the end

				if(nextPos + 1 >= mPlayList.length) {
					// End reached under OFF: no cursor is returned, and queued-next falls back to
					// the first song.
					mPlayPos = mPlayNextPos;
					mPlayNextPos = 0;
				}
				else {
					nextPos = nextPos + 1;
					mPlayPos = mPlayNextPos;
					mPlayNextPos = nextPos;

					rememberIt(nextPos);
					cursor = getCursorForId(mPlayList[nextPos]);
				}
			}
			else
			{
				// stay on the element queued next

				rememberIt(nextPos);
				cursor = getCursorForId(mPlayList[nextPos]);
			}
		}

		return cursor;
	}


	/**
	 * Mirror of nextSong stepping backward. ALL or a forced step wraps index 0 to the last index
	 * (0 of 5 goes to 4), while OFF at index 0 returns null and leaves both positions unchanged.
	 * Shuffle picks a random song, as in nextSong.
	 */
	public synchronized Cursor previousSong(boolean forcesIncrease)
	{
		Cursor cursor = null;

		if(mPlayList!=null && mPlayList.length!=0)
		{
			if(mShuffleFlag == ShuffleFlag.ON)
			{
				mPlayPos = getNextShufflePosition();
				mPlayNextPos = mPlayPos;
				rememberIt(mPlayPos);
				cursor = getCursorForId(mPlayList[mPlayPos]);
			}
			else if(mLoopFlag == LoopFlag.ALL || forcesIncrease)
			{
				// move to previous element or jump to the end of the list

				if( (mPlayPos - 1) < 0 )
					mPlayPos = mPlayList.length - 1;
				else
					mPlayPos = mPlayPos - 1; 									

				mPlayNextPos = mPlayPos;

				rememberIt(mPlayPos);
				cursor = getCursorForId(mPlayList[mPlayPos]);
			}
			else if(mLoopFlag == LoopFlag.OFF)
			{
				// move to previous element and stop the queue on reaching the start

				if( (mPlayPos - 1) < 0 )
					return cursor;
				else
					mPlayPos = mPlayPos - 1;
				
				mPlayNextPos = mPlayPos;

				rememberIt(mPlayPos);
				cursor = getCursorForId(mPlayList[mPlayPos]);
			}
			else
			{
				// stay on current element

				mPlayNextPos = mPlayPos;

				rememberIt(mPlayPos);
				cursor = getCursorForId(mPlayList[mPlayPos]);
			}
		}

		return cursor;
	}

	/** Generic music query helper: query for the music with the given parameters */
	private Cursor query(Context context, Uri uri, String[] projection,
        			String selection, String[] selectionArgs, String sortOrder, int limit) {
		Cursor cursor = null;
		
		// A missing resolver or an unsupported operation yields null, and a positive limit is
		// appended to the URI as a "limit" query parameter.
		try {
		    ContentResolver resolver = context.getContentResolver();
		    if (resolver == null) {
		        return null;
		    }

			if (limit > 0) {
			    uri = uri.buildUpon().appendQueryParameter("limit", "" + limit).build();
			}
			cursor = resolver.query(uri, projection, selection, selectionArgs, sortOrder);

		} catch (UnsupportedOperationException ex) {
		}

		return cursor;
	}

	/**
	 * Generic music query helper: query for the music with the given parameters
	 */
	private Cursor query(Context context, Uri uri, String[] projection,
			String selection, String[] selectionArgs, String sortOrder)
	{
		return query(context, uri, projection, selection, selectionArgs, sortOrder, 0);
	}
	
	/**
	 * Queries one row by id using mCursorCols and returns the cursor moved to its first row.
	 * Returns null when the query fails or no row matches, in which case the empty cursor is
	 * closed.
	 */
	private Cursor getCursorForId(long lid)
	{
		String id = String.valueOf(lid);
	
		Cursor c = mContext.getContentResolver().query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				mCursorCols, "_id=" + id , null, null);
		if (c != null) {
			if (c.getCount() >= 1) {
				c.moveToFirst();
			} else {
				c.close();
				c = null;
			}
		}
	
		return c;
	}
	
	/**
	 * Random number source that avoids returning the same value twice in a row.
	 */
	private static class Shuffler
	{
		/**
		 * Starts at 0, so the first draw is never 0 when the interval exceeds 1.
		 */
		private int mPrevious;
		private Random mRandom = new Random();

		/**
		 * @param interval The interval to randomly choose a number from
		 */
		public int nextInt(int interval)
		{
			int ret;
      
			// Redraws while the pick equals the previous one; with an interval of 1, the only
			// value, 0, is accepted at once, so the loop ends.
			do {				
				ret = mRandom.nextInt(interval);
			} while (ret == mPrevious && interval > 1);
			
			mPrevious = ret;
			
			return ret;
		}
	}
}
