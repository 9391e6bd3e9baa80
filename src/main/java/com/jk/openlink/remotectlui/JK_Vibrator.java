/*
 * Triggers one vibration whose length depends on the touch event kind: 500 ms for LONGCLICK_DOWN
 * and 100 ms for every other type.
 */
package com.jk.openlink.remotectlui;

import android.content.Context;
import android.os.Vibrator;

public class JK_Vibrator {
	public static enum VIBRATOR_TYPE {
		GESTURE_DOWN, LONGCLICK_DOWN, LONGCLICK_KEYOFF, CLICK
	};

	long[] pattern = { 300, 100, 2000, 5000, 3000, 1000 };

	public static void vibrator(VIBRATOR_TYPE viType, Context mContext) {
		// The vibrator service is looked up on each call, and nothing happens when the lookup
		// yields null.
		Vibrator vi = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
		if (vi != null) {
			switch (viType) {
			case GESTURE_DOWN:
				vi.vibrate(100);
				break;
			case LONGCLICK_DOWN:
				vi.vibrate(500);
				break;
			case LONGCLICK_KEYOFF:
				vi.vibrate(100);
				break;
			case CLICK:
				vi.vibrate(100);
				break;
			}

		}
	}

}
