/*
 * Holds the mood id constants and the lookups that turn a detailed mood id into one of two
 * four-way summary schemes, a display name or a drawable. It can also turn a summary mood plus a
 * degree back into a detailed id. Detail ids run from -1 to 13, with 100 for a track not analysed,
 * and the detail name and icon tables are indexed by id plus one. MoodSelection uses
 * getMoodDegreeId to build its queries and writes the preference keys declared here.
 */
package com.jk.mood;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import com.jk.openlink.R;

public class MoodParams {

	////// Mood related parameter
	public final static int DETAIL_ID_UNKNWON = 0;
	public final static int DETAIL_ID_DETAILED = 1;
	public final static int DETAIL_ID_SIMPLE = 2;
	public final static int DETAIL_ID_SMOOTH = 3;
	public final static int DETAIL_ID_EASY = 4;
	public final static int DETAIL_ID_DYNAMIC = 5;
	public final static int DETAIL_ID_ROCKIN = 6;
	public final static int DETAIL_ID_VIVID = 7;
	public final static int DETAIL_ID_COOL = 8;
	public final static int DETAIL_ID_URBAN = 9;
	public final static int DETAIL_ID_TRANCE = 10;
	public final static int DETAIL_ID_ACTIVE = 11;
	public final static int DETAIL_ID_POWERFUL = 12;
	public final static int DETAIL_ID_CORE = 13;
	public final static int DETAIL_ID_UNCLASSIFIED = -1;
	public final static int DETAIL_ID_NOT_ANALYZED = 100;

	public final static int SUMMARY_ID_STANDARD = 1;
	public final static int SUMMARY_ID_STYLISTIC = 2;
	public final static int SUMMARY_ID_ACOUSTIC = 0;
	public final static int SUMMARY_ID_HIGH_ENERGY = 3;

	/**
	 * Indexed by detail id plus one: -1 reads "Unclassifiable", 0 reads "Not Processed", and 1 to
	 * 13 follow the DETAIL_ID order, so there are fifteen entries.
	 */
	private static final String[] _detailMoodsNameTable = { "Unclassifiable",
			"Not Processed", "Detailed", "Simple", "Smooth", "Easy", "Dynamic",
			"Rockin", "Vivid", "Cool", "Urban", "Trance", "Active", "Powerful",
			"Core" };

	/**
	 * Ordered to match the Acoustic, Standard, Stylistic and High Energy ids 0 to 3, so a DAP
	 * summary id indexes it directly.
	 */
	private static final String[] _summaryDAPMoodsNameTable = { "Acoustic",
			"Standard", "Stylistic", "High Energy" };

	public final static int SUMMARY_ID_FUN = 0;
	public final static int SUMMARY_ID_SAD = 1;
	public final static int SUMMARY_ID_ENERGETIC = 2;
	public final static int SUMMARY_ID_RELAX = 3;
	/**
	 * Indexed by the Fun, Sad, Energetic and Relax ids 0 to 3, the same slot order MoodSelection
	 * uses for its arrays and preference keys.
	 */
	private static final String[] _summaryMoodsNameTable = { "Fun", "Sad",
			"Energetic", "Relax" };

	public final static int SUMMARY_ID_UNKNOWN = 100;

	public final static int START_OPT_ANALYZE_INVALID = -1;
	public final static int START_OPT_ANALYZE_ALL = 0;
	public final static int START_OPT_ANALYZE_ONE = 1;
	public final static int START_OPT_VACUUM = 2;

	public static final String ANALYZE_START_MSG = "com.jk.mood.ANALYZE_START_MSG";
	public static final String ANALYZE_FINISH_MSG = "com.jk.mood.ANALYZE_FINISH_MSG";
	public static final String ANALYZE_START_FILE_MSG = "com.jk.mood.ANALYZE_START_FILE_MSG";
	public static final String ANALYZE_FINISH_FILE_MSG = "com.jk.mood.ANALYZE_FINISH_FILE_MSG";
	public static final String ANALYZE_CANCEL_MSG = "com.jk.mood.ANALYZE_CANCEL_MSG";
	public static final String ANALYZE_OPTION = "ANALYZE_OPTION";
	public static final String ANALYZE_FILE_NUM_PARAM = "ANALYZE_FILE_NUM_PARAM";
	public static final String ANALYZE_FILE_PATH_PARAM = "ANALYZE_FILE_PATH_PARAM";
	public static final String ANALYZE_CANCEL_PARAM = "ANALYZE_CANCEL_PARAM";
	public static final String ANALYZE_SONGID_PARAM = "ANALYZE_SONGID_PARAM";
	public static final String ANALYZE_SONGINDEX_PARAM = "ANALYZE_SONGINDEX_PARAM";

	/**
	 * One drawable per DAP summary id 0 to 3, in the order of the DAP name table.
	 */
	private static final int[] _categoryIcons = {
			R.drawable.mood_soft,
			R.drawable.mood_standard,
			R.drawable.mood_stylish,
			R.drawable.mood_aggressive };

	/**
	 * Uses the same plus-one indexing as the detail name table, so ids -1 and 0 both show the
	 * unidentified drawable.
	 */
	private static final int[] _detailMoodIcons = {
			R.drawable.mood_unidentified,
			R.drawable.mood_unidentified,
			R.drawable.mood_silent,
			R.drawable.mood_simple,
			R.drawable.mood_gentle,
			R.drawable.mood_relax,
			R.drawable.mood_dynamic,
			R.drawable.mood_orthodox,
			R.drawable.mood_vivid,
			R.drawable.mood_cool,
			R.drawable.mood_urban,
			R.drawable.mood_sync,
			R.drawable.mood_active,
			R.drawable.mood_powerful,
			R.drawable.mood_crazy };

	/**
	 * MoodSelection.checkResult writes these keys: the position keys hold the degree chosen per
	 * summary mood, and the count keys hold the percentage passed with it.
	 */
	public final static String PREFERENCE_KEY_MOOD_FUN_POSITION = "Mood_Fun_position";
	public final static String PREFERENCE_KEY_MOOD_SAD_POSITION = "Mood_Sad_position";
	public final static String PREFERENCE_KEY_MOOD_ENERGETIC_POSITION = "Mood_Energetic_position";
	public final static String PREFERENCE_KEY_MOOD_RELAX_POSITION = "Mood_Relax_position";
	public final static String PREFERENCE_KEY_MOOD_FUN_COUNT = "Mood_Fun_count";
	public final static String PREFERENCE_KEY_MOOD_SAD_COUNT = "Mood_Sad_count";
	public final static String PREFERENCE_KEY_MOOD_ENERGETIC_COUNT = "Mood_Energetic_count";
	public final static String PREFERENCE_KEY_MOOD_RELAX_COUNT = "Mood_Relax_count";

	/**
	 * Folds detail ids 1 to 13 into four DAP groups; -1, 0, 100 and any other value give
	 * SUMMARY_ID_UNKNOWN.
	 */
	public static int getDAPSummaryMoodId(int detailMood) {
		int rtn = SUMMARY_ID_UNKNOWN;

		switch (detailMood) {
		case DETAIL_ID_DETAILED:
		case DETAIL_ID_SIMPLE:
		case DETAIL_ID_SMOOTH:
		case DETAIL_ID_EASY:
			rtn = SUMMARY_ID_ACOUSTIC;
			break;
		case DETAIL_ID_DYNAMIC:
		case DETAIL_ID_ROCKIN:
		case DETAIL_ID_VIVID:
			rtn = SUMMARY_ID_STANDARD;
			break;
		case DETAIL_ID_COOL:
		case DETAIL_ID_URBAN:
		case DETAIL_ID_TRANCE:
			rtn = SUMMARY_ID_STYLISTIC;
			break;
		case DETAIL_ID_ACTIVE:
		case DETAIL_ID_POWERFUL:
		case DETAIL_ID_CORE:
			rtn = SUMMARY_ID_HIGH_ENERGY;
			break;
		default:
			break;
		}

		return rtn;
	}

	/**
	 * Groups detail ids differently from the DAP scheme; every detail id returned by
	 * getMoodDegreeId maps back here to the summary it came from.
	 */
	public static int getSummaryMoodId(int detailMood) {
		int rtn = SUMMARY_ID_UNKNOWN;

		switch (detailMood) {
		case DETAIL_ID_ROCKIN:
		case DETAIL_ID_VIVID:
		case DETAIL_ID_POWERFUL:
			rtn = SUMMARY_ID_FUN;
			break;
		case DETAIL_ID_SIMPLE:
		case DETAIL_ID_SMOOTH:
		case DETAIL_ID_DYNAMIC:
			rtn = SUMMARY_ID_RELAX;
			break;
		case DETAIL_ID_DETAILED:
		case DETAIL_ID_EASY:
		case DETAIL_ID_COOL:
			rtn = SUMMARY_ID_SAD;
			break;
		case DETAIL_ID_URBAN:
		case DETAIL_ID_TRANCE:
		case DETAIL_ID_CORE:
		case DETAIL_ID_ACTIVE:
			rtn = SUMMARY_ID_ENERGETIC;
			break;
		default:
			break;
		}

		return rtn;
	}

	/**
	 * Degrees 1 to 3 are valid, or 1 to 4 for Energetic; any other pair gives
	 * DETAIL_ID_NOT_ANALYZED. Sad degrees fall in detail id (Cool 8, Easy 4, Detailed 1) while the
	 * others rise, e.g. Fun 6, 7, 12. MoodSelection.getCursor therefore compares Sad with >= and
	 * the others with <=, so each takes degree 1 through the chosen degree.
	 */
	public static int getMoodDegreeId(int summaryMood, int degree) {
		int rtn = DETAIL_ID_NOT_ANALYZED;

		switch (summaryMood) {
		case SUMMARY_ID_FUN: {
			switch (degree) {
			case 1:
				rtn = DETAIL_ID_ROCKIN;
				break;
			case 2:
				rtn = DETAIL_ID_VIVID;
				break;
			case 3:
				rtn = DETAIL_ID_POWERFUL;
				break;
			}
			break;
		}
		case SUMMARY_ID_SAD: {
			switch (degree) {
			case 1:
				rtn = DETAIL_ID_COOL;
				break;
			case 2:
				rtn = DETAIL_ID_EASY;
				break;
			case 3:
				rtn = DETAIL_ID_DETAILED;
				break;
			}
			break;
		}
		case SUMMARY_ID_RELAX: {
			switch (degree) {
			case 1:
				rtn = DETAIL_ID_SIMPLE;
				break;
			case 2:
				rtn = DETAIL_ID_SMOOTH;
				break;
			case 3:
				rtn = DETAIL_ID_DYNAMIC;
				break;
			}
			break;
		}
		case SUMMARY_ID_ENERGETIC: {

			switch (degree) {
			case 1:
				rtn = DETAIL_ID_URBAN;
				break;
			case 2:
				rtn = DETAIL_ID_TRANCE;
				break;
			case 3:
				rtn = DETAIL_ID_ACTIVE;
				break;
			case 4:
				rtn = DETAIL_ID_CORE;
				break;
			}
			break;
		}
		}

		return rtn;
	}

	public static String getMoodName(Context context, int moodId) {
		String rtn = "Unknown";

		// Ids -1 to 13 fall inside the table; DETAIL_ID_NOT_ANALYZED (100) gives index 101, fails
		// the bound and yields "Unknown".
		if ((moodId + 1) < _detailMoodsNameTable.length) {
			rtn = _detailMoodsNameTable[moodId + 1];
		}

		return rtn;
	}

	public static String getSummaryMoodName(Context context, int categoryId) {
		String rtn = "Unknown";

		// SUMMARY_ID_UNKNOWN (100) fails this bound and yields "Unknown".
		if (categoryId < _summaryMoodsNameTable.length) {
			rtn = _summaryMoodsNameTable[categoryId];
		}

		return rtn;
	}

	public static String getDAPSummaryMoodName(Context context, int categoryId) {
		String rtn = "Unknown";

		if (categoryId < _summaryDAPMoodsNameTable.length) {
			rtn = _summaryDAPMoodsNameTable[categoryId];
		}

		return rtn;
	}

	public static int getDAPCategoryMoodsIcon(int categoryId) {
		int rtn = R.drawable.mood_unidentified;

		// 10 is tested before the bound, so it gets its own drawable although it lies past the
		// four-entry table; ids from 4 up otherwise keep the unidentified default.
		if (categoryId == 10) {
			rtn = R.drawable.mood_blender;
		} else if (categoryId < _categoryIcons.length) {
			rtn = _categoryIcons[categoryId];
		}

		return rtn;
	}

	public static int getMoodsIcon(int moodId) {
		int rtn = R.drawable.mood_unidentified;

		// The offset is the same as in getMoodName: -1 uses slot 0 and 13 uses slot 14, while 100
		// keeps the unidentified default.
		if ((moodId + 1) < _detailMoodIcons.length) {
			rtn = _detailMoodIcons[moodId + 1];
		}

		return rtn;
	}

	/**
	 * Counts every row the provider returns for CONTENT_URI, with no projection or filter; -1
	 * means the query returned no cursor.
	 */
	public static int getMoodCount(ContentResolver resolver) {
		Cursor cursor = null;

		int count = -1;
		try {
			// URIからすべてのレコードを取得
			cursor = resolver.query(MoodsColumns.CONTENT_URI, null, null, null,
					null);

			// カーソルが取得できなかった場合のハンドル処理
			if (cursor == null) {
				return count;
			}

			count = cursor.getCount();

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return count;
	}
}
