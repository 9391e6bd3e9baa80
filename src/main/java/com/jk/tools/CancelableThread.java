package com.jk.tools;

/**
 * Threadの拡張クラスです。<br>
 * <br>
 * Threadの保持するスレッドに対し、キャンセルを行うことができます。<br>
 * <br>
 * スレッドのcancel()を実行した場合、対象のスレッド内で{@code CancelableThread.canceled()}を実行すると<br>
 * キャンセルの記録がまだリセットされていない限り、{@code true}が返ります。<br>
 * <br>
 * また、対象のスレッドの{@code CancelableThread.canceled()}を１度コールすると必ず記録がリセットされる点に注意してください。<br>
 * 連続して{@code CancelableThread.canceled()}をコールした場合、２度目以降は{@code false}が返ります。
 *
 */
public class CancelableThread extends Thread {
	/**
	 * Volatile so a flag set by the cancelling thread is seen by this thread.
	 */
	private volatile boolean _isCanceled = false;

	public CancelableThread(Runnable target) {
		super(target);
	}

	public CancelableThread(Runnable target, String name) {
		super(target, name);
	}

	/**
	 * スレッドのキャンセルを試みます<br>
	 * <br>
	 * {@code msec}ミリ秒の待ち時間を指定します<br>
	 * <br>
	 * スレッドが生存している場合、キャンセルのフラグをセットして割り込みを行い、<br>
	 * 呼び出し元のスレッドは{@code join}(待ち時間)で終了を待ちます。<br>
	 * <br>
	 * {@code msec}が0の場合、{@code join}が引数なしで実行されます。
	 *
	 * @param msec
	 *            {@code join}の引数に使用するミリ秒
	 */
	public void cancel(long msec) {

		// A thread not yet started or already finished is neither flagged nor joined, so a cancel
		// before start() has no effect.
		if (isAlive()) {
			synchronized (this) {
				_isCanceled = true;
			}
			// スレッドが実行可能な状態であれば割り込み
			interrupt();
		} else
			return;

		try {
			// A msec of 0 waits without limit.
			if (msec == 0)
				join();
			else
				join(msec);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * スレッドのキャンセルを試みます
	 */
	public void cancel() {
		cancel(0);
	}

	/**
	 * Reads and clears the flag, so only the first check after a cancel sees true.
	 */
	private synchronized boolean isCanceled() {
		try {
			return _isCanceled;
		} finally {
			_isCanceled = false;
		}
	}

	/**
	 * 現在のスレッドがキャンセルされたかを判定します<br>
	 * <br>
	 * <b>注意：</b>一度キャンセルに該当した場合、{@code false}にリセットされる
	 *
	 * @return 判定結果(キャンセルされた場合、{@code true})
	 */
	public static boolean canceled() {
		// Reports the calling thread's own flag; any other thread type always gets false.
		Thread th = Thread.currentThread();
		if (th instanceof CancelableThread) {
			CancelableThread cth = (CancelableThread) th;
			return cth.isCanceled();
		}
		return false;
	}
}
