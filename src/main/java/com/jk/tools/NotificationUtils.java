package com.jk.tools;

import android.content.Context;
import android.content.res.TypedArray;

/**
 * Reads the text colour the platform gives the title of a standard notification, for custom
 * notification layouts (RemoteViews) on platforms whose notification background is not known.
 */
public class NotificationUtils {
	private static Integer sTextColor = null;

	/**
	 * Extracts the default notification title colour once. Returns true when a colour is known;
	 * getTextColor() then returns it.
	 */
	public static boolean extractDefault(Context context) {
		if (sTextColor != null) {
			return true;
		}

		TypedArray a = context.obtainStyledAttributes(
				android.R.style.TextAppearance_StatusBar_EventContent_Title,
				new int[] { android.R.attr.textColor });
		try {
			if (a.hasValue(0)) {
				sTextColor = a.getColor(0, 0);
			}
		} catch (UnsupportedOperationException e) {
			// the attribute is not a colour
		} finally {
			a.recycle();
		}

		return sTextColor != null;
	}

	/** The colour found by extractDefault(), 0 before it succeeded. */
	public static int getTextColor() {
		return (sTextColor != null) ? sTextColor : 0;
	}
}
