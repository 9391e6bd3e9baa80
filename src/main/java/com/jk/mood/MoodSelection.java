/*
 * Builds a random mood playlist on a background thread. For each summary mood slot (0 Fun, 1 Sad,
 * 2 Energetic, 3 Relax) the caller gives a degree and a percentage; the thread queries matching
 * rows, splits a 25- or 50-song budget among them and picks random tracks. The result is an
 * OR-joined "_data == ?" selection with track paths as arguments, saved to default preferences
 * with the inputs. The UI handler then gets message 7 on success or 9 when nothing was chosen.
 * Starting a new run or calling release first waits for the old thread and closes its cursors.
 */
package com.jk.mood;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import com.jk.openlink.controller.JK_Log;

import java.util.ArrayList;
import java.util.Random;

public class MoodSelection {
	private final static String TAG = MoodSelection.class.getSimpleName();
	private static final boolean DEBUG = false;
	private Context mContext = null;
	private Handler uiHandler = null;
	private final static int MSG_MOOD_FINISH = 7;
	private final static int MSG_MOOD_NO_SONG = 9;
	private Thread mSelectionThread = null;
	private int mMaxCount = 0;

	private SharedPreferences prefs = null;
	private SharedPreferences.Editor editor = null;

	private String media_Selection = null;
	private String[] media_SelectionArgs = null;
	/**
	 * Holds one cursor per summary mood slot, filled by getCursor and closed after
	 * getRandomSelection reads it; slots whose final count is 0 stay open until the next cancel or
	 * release.
	 */
	private Cursor[] mCursor = null;

	public MoodSelection(Context context, Handler handler) {
		mContext = context;
		uiHandler = handler;
		mCursor = new Cursor[4];

		prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		editor = prefs.edit();
		// The preference string is parsed as an int: 0 gives 25 and 1 gives 50. Any other number
		// leaves mMaxCount at 0, so every count computes to 0 and the run ends with
		// MSG_MOOD_NO_SONG.
		int size = Integer.valueOf(prefs.getString("Mood Playlist", "0"));
		switch (size) {
		case 0: // 25 songs
			mMaxCount = 25;
			break;
		case 1: // 50 songs
			mMaxCount = 50;
			break;
		}
	}

	public void release() {
		// Cancelling first joins the worker, so checkResult has finished with uiHandler before it
		// is set to null below.
		CancelSelectionThread();
		for (int i = 0; i < 4; i++) {
			if (mCursor[i] != null) {
				mCursor[i].close();
				mCursor[i] = null;
			}
		}
		mContext = null;
		uiHandler = null;
	}

	private void CancelSelectionThread() {
		if (mSelectionThread != null) {
			// run has no interrupt checks of its own, so the join normally waits until the current
			// selection completes before the cursors below are closed.
			mSelectionThread.interrupt();
			try {
				mSelectionThread.join();
			} catch (InterruptedException e) {
				JK_Log.GeneralLog_e(TAG, "SelectionThread join", e);
			}
		}

		for (int i = 0; i < 4; i++) {
			if (mCursor[i] != null) {
				mCursor[i].close();
				mCursor[i] = null;
			}
		}
	}

	public void SetSelection(int[] pos, int[] size) {
		// After release has set uiHandler to null, calls here are ignored.
		if (uiHandler != null) {
			StartSelectionThread(pos, size);
		}
	}

	private void StartSelectionThread(int[] pos, int[] size) {
		CancelSelectionThread();
		final int[] Mood_pos = pos;
		final int[] Mood_Size = size;

		// Clearing the previous result means checkResult reports MSG_MOOD_NO_SONG unless this run
		// builds a new selection, which getMood does only when some degree is nonzero.
		if (media_Selection != null) {
			media_Selection = null;
			media_SelectionArgs = null;
		}

		mSelectionThread = new Thread() {
			@Override
			public void run() {
				getMood(Mood_pos, Mood_Size);
				checkResult(Mood_pos, Mood_Size);
				mSelectionThread = null;
			}
		};

		mSelectionThread.setName("MoodSelection Thread");
		mSelectionThread.start();

	}

	/**
	 * Runs on the worker thread. Both arrays need at least four entries in summary-slot order, and
	 * MoodCount holds the caller's percentages, not the computed song counts.
	 */
	private void checkResult(int[] MoodPos, int[] MoodCount) {
		if (MoodPos != null) {
			editor.putInt(MoodParams.PREFERENCE_KEY_MOOD_FUN_POSITION,
					MoodPos[0]);
			editor.putInt(MoodParams.PREFERENCE_KEY_MOOD_SAD_POSITION,
					MoodPos[1]);
			editor.putInt(MoodParams.PREFERENCE_KEY_MOOD_ENERGETIC_POSITION,
					MoodPos[2]);
			editor.putInt(MoodParams.PREFERENCE_KEY_MOOD_RELAX_POSITION,
					MoodPos[3]);
			editor.putInt(MoodParams.PREFERENCE_KEY_MOOD_FUN_COUNT,
					MoodCount[0]);
			editor.putInt(MoodParams.PREFERENCE_KEY_MOOD_SAD_COUNT,
					MoodCount[1]);
			editor.putInt(MoodParams.PREFERENCE_KEY_MOOD_ENERGETIC_COUNT,
					MoodCount[2]);
			editor.putInt(MoodParams.PREFERENCE_KEY_MOOD_RELAX_COUNT,
					MoodCount[3]);
			editor.commit();
		}

		// Each argument is stored under its own indexed key next to the count, so the paths keep
		// the order of the ? placeholders.
		if (media_Selection != null) {
			if (media_SelectionArgs.length > 0) {
				editor.putString("MoodSelection", media_Selection);
				editor.putInt("MoodSelectioncount",
						media_SelectionArgs.length);
				for (int i = 0; i < media_SelectionArgs.length; i++) {
					editor.putString("MoodSelectionArgs" + i,
							media_SelectionArgs[i]);
				}
				editor.commit();
				uiHandler.sendEmptyMessage(MSG_MOOD_FINISH);
			} else {
				uiHandler.sendEmptyMessage(MSG_MOOD_NO_SONG);
			}
		} else {
			uiHandler.sendEmptyMessage(MSG_MOOD_NO_SONG);
		}
	}

	/**
	 * Worked example for 25 songs: Fun at 60% wants 15 and has 100 rows. Sad at 40% wants 10 but
	 * has only 4 rows, so it is capped at 4. The total of 19 leaves 6, which getRemaining gives to
	 * Fun, ending with Fun at 21 and Sad at 4.
	 */
	private void getMood(int[] Mood_pos, int[] Mood_Size) {
		int[] Max_Mood_count = new int[4];
		int[] Mood_count = new int[4];
		int Total_count = 0;
		int Total_mood = 0;

		for (int i = 0; i < 4; i++) {
			if (Mood_pos[i] != 0) {
				Max_Mood_count[i] = getCursor(
						String.valueOf(i),
						String.valueOf(MoodParams.getMoodDegreeId(i,
								Mood_pos[i])), mCursor);
				// The share is truncated, e.g. 30% of 25 is 7.5, which becomes 7. The cap below
				// keeps each count within its cursor's rows, as getRandomSelection requires.
				Mood_count[i] = (int) (((float) Mood_Size[i] / 100) * mMaxCount);
				JK_Log.GeneralLog_v(TAG, "Mood [" + i + "] Degree = "
						+ String.valueOf(Mood_pos[i]) + " count = "
						+ String.valueOf(Mood_count[i]) + " Size = "
						+ String.valueOf(Mood_Size[i]), DEBUG);

				if (Mood_count[i] > Max_Mood_count[i]) {
					Mood_count[i] = Max_Mood_count[i];
				}

				Total_count = Total_count + Mood_count[i];
				Total_mood++;
			}
		}
		if (Total_mood != 0) {
			if (Total_count < mMaxCount) {
				int result2 = getRemaining(Mood_count, Max_Mood_count, mMaxCount
						- Total_count, Total_mood);
				// getRemaining adds what it places into Mood_count and returns the unplaced rest,
				// so Total_count equals the sum of Mood_count and sizes the argument array
				// exactly.
				Total_count = mMaxCount - result2;
			}

			StringBuilder local_Selection = new StringBuilder();
			media_SelectionArgs = new String[Total_count];
			int index = 0;

			for (int i = 0; i < 4; i++) {
				if (Mood_count[i] != 0) {
					if (index != 0) {
						local_Selection.append(" OR ");
					}
					// index marks where this mood's paths start in the shared array, which keeps
					// the placeholders and arguments aligned across moods.
					local_Selection.append(getRandomSelection(mCursor[i],
							Mood_count[i], media_SelectionArgs, index));
					index = index + Mood_count[i];
					if (mCursor[i] != null) {
						mCursor[i].close();
						mCursor[i] = null;
					}
					JK_Log.GeneralLog_v(TAG, "Mood [" + i + "] Final Count = "
							+ String.valueOf(Mood_count[i]), DEBUG);
				}
			}
			media_Selection = local_Selection.toString();
		}
	}

	/**
	 * Picks Size distinct random rows, appends one clause per row and writes its PATH into path
	 * from index on. Size must not exceed the cursor's row count, or getRandomList cannot finish.
	 */
	private String getRandomSelection(Cursor Mood_Cur, int Size,
			String[] path, int index) {
		StringBuilder local_Selection = new StringBuilder();
		if (Mood_Cur != null) {
			ArrayList<Integer> randomNum = getRandomList(Mood_Cur.getCount(),
					Size);
			for (int i = 0; i < randomNum.size(); i++) {
				if (Mood_Cur.moveToPosition(randomNum.get(i))) {
					if (i == randomNum.size() - 1) {
						local_Selection.append("( _data == ? )");
					} else {
						local_Selection.append("( _data == ? ) OR ");
					}
					path[index + i] = Mood_Cur.getString(Mood_Cur
							.getColumnIndex("PATH"));
				} else {
					JK_Log.GeneralLog_e(TAG, "Can't find location "
							+ String.valueOf(i));
				}
			}
			return local_Selection.toString();
		} else {
			JK_Log.GeneralLog_e(TAG, "Mood Cur is null!");
			return null;
		}
	}

	/**
	 * Stores the cursor in the slot named by mood and returns its row count. A cursor with no rows
	 * is closed and its slot set to null, so a count of 0 always leaves no cursor.
	 */
	private int getCursor(String mood, String detail_mood, Cursor[] Cursor1) {
		final String[] local_projection = { "_id", "PATH", "ALBUM_ID" };
		final String[] local_select_args = { mood, detail_mood };
		String local_select;

		switch (Integer.valueOf(mood)) {
		case 0:
		case 2:
		case 3:
			local_select = "SUMMARY_MOOD_ID==? AND DETAIL_MOOD_ID<=?";
			break;
		case 1:
			local_select = "SUMMARY_MOOD_ID==? AND DETAIL_MOOD_ID>=?";
			break;
		default:
			local_select = "SUMMARY_MOOD_ID==? AND DETAIL_MOOD_ID==?";
			break;
		}

		Cursor1[Integer.valueOf(mood)] = mContext.getContentResolver().query(
				MoodsColumns.CONTENT_URI, local_projection, local_select,
				local_select_args, getRandomSortOrder());

		int count = 0;
		if (Cursor1[Integer.valueOf(mood)] != null) {
			count = Cursor1[Integer.valueOf(mood)].getCount();
			if (count == 0) {
				Cursor1[Integer.valueOf(mood)].close();
				Cursor1[Integer.valueOf(mood)] = null;
			}
		}

		return count;
	}

	private String getRandomSortOrder() {
		// The draw repeats until it differs from the stored "MoodSortOrderNum", 0 when unset, so
		// while that preference is unset Title ascending is never picked.
		int SortNum = prefs.getInt("MoodSortOrderNum", 0);
		String SortOrder = null;
		ArrayList<Integer> randomNum;

		do {
			randomNum = getRandomList(6, 1);
		} while (randomNum.get(0) == SortNum);

		switch (randomNum.get(0)) {
		case 0:// Name ASC
			SortOrder = MediaStore.Audio.Media.TITLE + " ASC";
			break;

		case 1:// Name DESC
			SortOrder = MediaStore.Audio.Media.TITLE + " DESC";
			break;

		case 2:// Artist ASC
			SortOrder = MediaStore.Audio.Media.ARTIST + " ASC";
			break;

		case 3:// Artist DESC
			SortOrder = MediaStore.Audio.Media.ARTIST + " DESC";
			break;

		case 4:// Album ASC
			SortOrder = MediaStore.Audio.Media.ALBUM + " ASC";
			break;

		case 5:// Album DESC
			SortOrder = MediaStore.Audio.Media.ALBUM + " DESC";
			break;
		}

		editor.putString("MoodSortOrder", SortOrder);
		editor.commit();
		return SortOrder;
	}

	/**
	 * Rejection sampling of Size distinct values in [0, MaxNum); it only ends when Size is at most
	 * MaxNum.
	 */
	private ArrayList<Integer> getRandomList(int MaxNum, int Size) {
		ArrayList<Integer> RandomNumList = new ArrayList<Integer>();
		Random _random = new Random(System.currentTimeMillis());
		int RandomNum;

		for (int i = 0; i < Size; i++) {
			do {
				RandomNum = _random.nextInt(MaxNum);
			} while (RandomNumList.contains(RandomNum));
			RandomNumList.add(RandomNum);
		}

		return RandomNumList;
	}

	/**
	 * Hands remain songs to moods that already have a nonzero count and still have rows to spare,
	 * and returns what could not be placed. Each pass offers each such mood remain divided by
	 * total_mood. A mood that cannot take its share is filled to its maximum and dropped from
	 * total_mood, and the pass restarts with a new share. Stops when remain reaches 0, no mood has
	 * room, or total_mood reaches 0.
	 */
	private int getRemaining(int[] Mood_count, int[] Max_Mood_count,
			int remain, int total_mood) {
		int add = 0;

		while (remain > 0) {
			int exit = 0;
			int remainder = 0;
			if (remain > 1) {
				// Integer division of 2 by 3 or 4, or of 3 by 4, gives add 0, so without the
				// remainder cases below a pass would place nothing.
				add = (int) ((float) remain / total_mood);
				// fewer songs left than moods: give them all to one mood
				if ((remain == 2) && (total_mood >= 3)) {
					remainder = 2;
				} else if ((remain == 3) && (total_mood == 4)) {
					remainder = 3;
				}
			} else {
				add = 1;
			}

			for (int i = 0; i < 4; i++) {
				if ((Mood_count[i] != 0)
						&& (Max_Mood_count[i] > Mood_count[i])) {
					if (Mood_count[i] + add + remainder > Max_Mood_count[i]) {
						remain -= (Max_Mood_count[i] - Mood_count[i]);
						Mood_count[i] = Max_Mood_count[i];
						total_mood--;
						break;
					}

					Mood_count[i] += (add + remainder);
					remain -= (add + remainder);

					if (remain == 0) {
						break;
					}
				} else {
					exit++;
				}
			}
			if ((exit == 4) || (total_mood == 0)) {
				break;
			}
		}

		return remain;
	}
}
