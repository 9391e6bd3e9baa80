package com.jk.audioPlayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.jk.openlink.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

/** What the player screens' tests share: the system's part of a bind, and a finger stroke. */
final class PlayerTestSupport {

	private PlayerTestSupport() {
	}

	/** Creates the service and has the system hand out its binder to whoever binds it. */
	static <T extends Service> ServiceController<T> bindable(Application app, Class<T> type) {
		ServiceController<T> c = Robolectric.buildService(type).create();
		Intent intent = new Intent(app, type);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type),
				c.get().onBind(intent));
		return c;
	}

	/** A straight stroke over the player's gesture area, from (x0, y0) to (x1, y1). */
	static void stroke(JK_Music_Player player, float x0, float y0, float x1, float y1) {
		View gestures = player.findViewById(R.id.gestures_musicplayer);
		long t = SystemClock.uptimeMillis();
		gestures.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		for (int i = 1; i <= 20; i++) {
			gestures.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE,
					x0 + (x1 - x0) * i / 20, y0 + (y1 - y0) * i / 20, 0));
		}
		gestures.dispatchTouchEvent(MotionEvent.obtain(t, t + 210, MotionEvent.ACTION_UP, x1, y1, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
