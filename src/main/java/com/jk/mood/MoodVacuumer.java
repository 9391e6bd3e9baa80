/*
 * Runs AnalyzerUtils.checkAnalyzeResult and reports the outcome to the optional callback on the
 * running thread: OK for true, CANCEL for false, NG when no context was given.
 */
package com.jk.mood;

import android.content.Context;

public class MoodVacuumer implements Runnable {

	public interface Callback {
		enum RESULT {
			RESULT_OK, RESULT_NG, RESULT_CANCEL
		}

		void onFinish(RESULT res);
	}

	private final Context _context;
	private final Callback _callback;

	public MoodVacuumer(final Context context, final Callback callback) {
		_context = context;
		_callback = callback;
	}

	@Override
	public void run() {
		if (_context == null) {
			invokeFinish(Callback.RESULT.RESULT_NG);
			return;
		}

		boolean result = AnalyzerUtils.checkAnalyzeResult(_context);

		invokeFinish(result ? Callback.RESULT.RESULT_OK
				: Callback.RESULT.RESULT_CANCEL);
	}

	private void invokeFinish(Callback.RESULT result) {
		if (_callback != null) {
			_callback.onFinish(result);
		}
	}

}
