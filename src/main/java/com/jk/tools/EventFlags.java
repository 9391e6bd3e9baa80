package com.jk.tools;

import java.util.HashMap;

// A thread-safe set of 32 event flags (0 to 31) that threads can set and wait for
public class EventFlags {
	/**
	 * Flags are bits 0 to 31 of a long. The highest index has the highest priority.
	 */
	private static final int FLAG_MAX = 31;
	public static final int FLAG_THREAD_INTERRUPTED = -1;
	public static final int FLAG_TIMEOUT = -2;

	private long _flags = 0;
	private long _pendingFlags = 0;
	/**
	 * _timeout is the remaining wait budget, and later calls continue from it. _timeLimit is what
	 * it is reset to after a timeout.
	 */
	private long _timeout = 0;
	private long _timeLimit = 0;

	// A convenience structure used to store parameter data
	private HashMap<Integer, Object> _parameters = new HashMap<Integer, Object>();

	/**
	 * Sets the timeout to the specified number of milliseconds
	 * 
	 * @param msec
	 *            Number of milliseconds.
	 */
	public EventFlags(long msec) {
		setTimeout(msec);
	}

	/**
	 * Sets the flag to the specified value
	 * 
	 * @param flag
	 *            A value is any integer between 0 and 31
	 */
	public synchronized void setFlag(int flag) {
		// flag must be 0 to 31, because getPriorityEvent scans only those bits.
		_flags |= 1L << flag;
		// Wakes every thread waiting in waitFlag or waitFlagEternally.
		notifyAll();
	}

	/**
	 * Sets the flag to the specified value and associates a parameter object to this flag.
	 * 
	 * @param flag
	 *            A value is any integer between 0 and 31
	 * @param param
	 *            A wrapper object to pass
	 */
	public synchronized void setFlag(int flag, Object param) {
		// The parameter stays in the map after its flag is consumed, and is replaced only by the
		// next setFlag with a parameter for that flag.
		_parameters.put(flag, param);
		setFlag(flag);
	}

	/**
	 * Waits till at least one flag is set, and returns the value of the priority flag once it is set.
	 * 
	 * @return If no flag occurs during the timeout period, returns {@link EventFlags#FLAG_TIMEOUT}. If the wait is
	 *         interrupted, returns {@link EventFlags#FLAG_THREAD_INTERRUPTED}. Otherwise, returns the value of the
	 *         priority flag that have been set, which should be interpreted according to the enumeration type. The
	 *         priority flag is the flag that has the highest order number, e.g. flag 31 has highest priority. The
	 *         highest priority flag will be the return value first, and then lower priority flag will be the return
	 *         value (be returned once at a time) until there is no flag remains.
	 */
	public synchronized int waitFlag() {
		// Return flag first if the thread will be canceled
		if (CancelableThread.canceled())
			return FLAG_THREAD_INTERRUPTED;

		// store the current time before any calls that use the time limit
		long startTime = System.currentTimeMillis();

		// A zero or negative timeout returns FLAG_TIMEOUT at once and restores the full budget.
		if (_timeout > 0) {
			// readjust timeout only if called with time restriction
			while (_flags == 0) {
				if (_timeout > 0) {
					try {
						this.wait(_timeout);
						// Elapsed time is measured for each pass of the wait. A flag returned early
						// leaves the reduced budget for the next call.
						long now = System.currentTimeMillis();
						_timeout -= now - startTime;
						startTime = now;
					} catch (InterruptedException e) {
						return FLAG_THREAD_INTERRUPTED;
					}
				} else
					break;
			}

			// Once the budget is spent, pending flags are drained first. FLAG_TIMEOUT comes only
			// when none remain. Set regular flags are not returned on this path.
			if (_timeout <= 0) {
				// Returns any pending flag that remains.
				int rtn = getPriorityPendingEvent();
				if (rtn == -1) {
					// Reset the time to original when there is no pending flag left.
					_timeout = _timeLimit;
					rtn = FLAG_TIMEOUT;
				}
				return rtn;
			} else
				// Always returns priority flag.
				return getPriorityEvent();

		} else {
			// Reset the time to original when no time remains.
			_timeout = _timeLimit;
			return FLAG_TIMEOUT;
		}
	}

	/**
	 * Waits an eternal period till at least one flag is set, and returns the index of the priority flag once it is set.
	 * 
	 * @return If the wait is interrupted, returns {@link EventFlags#FLAG_THREAD_INTERRUPTED}. Otherwise, returns the
	 *         value of the priority flag that has been set, which should be interpreted according to the enumeration
	 *         type. The priority flag is the flag that has the highest order number, e.g. flag 31 has highest priority.
	 *         The highest priority flag will be the return value first, and then lower priority flag will be the return
	 *         value (be returned once at a time) until there is no flag remains.
	 */
	public synchronized int waitFlagEternally() {
		// Return flag first if the thread will be canceled
		if (CancelableThread.canceled())
			return FLAG_THREAD_INTERRUPTED;

		// Loops so that a wakeup with no flag set waits again.
		while (_flags == 0) {
			try {
				this.wait();
			} catch (InterruptedException e) {
				return FLAG_THREAD_INTERRUPTED;
			}
		}

		// Always returns priority flag.
		return getPriorityEvent();
	}

	/**
	 * Gets the priority flag and clears it from the set of flags, or returns -1 if the set is empty. The priority flag
	 * is the flag that has the highest order number, e.g. flag 31 has highest priority. The highest priority flag will
	 * be the return value first, and then lower priority flag will be the return value (be returned once at a time)
	 * until there is no flag remains.
	 * 
	 * @return The index of the highest priority flag in the set, or -1 if the set is empty.
	 */
	private int getPriorityEvent() {
		// Scans from bit 31 down and clears the first set bit. Example: flags 1 and 3 set returns
		// 3, then 1, then -1.
		long FLAG_MASK = 0x1L << FLAG_MAX;
		for (int i = 0; i <= FLAG_MAX; i++) {
			if ((_flags & FLAG_MASK) != 0) {
				_flags &= ~FLAG_MASK;
				return FLAG_MAX - i;
			}
			FLAG_MASK >>= 1;
		}
		return -1;
	}

	/**
	 * Gets the priority pending flag and clears it from the pending set of flags, or returns -1 if the set is empty.
	 * The priority flag is the flag that has the highest order number, e.g. flag 31 has highest priority. The highest
	 * priority flag will be the return value first, and then lower priority flag will be the return value (be returned
	 * once at a time) until there is no flag remains.
	 * 
	 * @return The index of the highest priority flag in the set, or -1 if the set is empty.
	 */
	private int getPriorityPendingEvent() {
		long FLAG_MASK = 0x1L << FLAG_MAX;
		for (int i = 0; i <= FLAG_MAX; i++) {
			if ((_pendingFlags & FLAG_MASK) != 0) {
				_pendingFlags &= ~FLAG_MASK;
				return FLAG_MAX - i;
			}
			FLAG_MASK >>= 1;
		}
		return -1;
	}

	/**
	 * Gets the parameter object associated with the specified flag
	 * 
	 * @param flag
	 *            The flag to gather the parameters
	 */
	public synchronized Object getParameter(int flag) {
		// Returns null both for a flag never given a parameter and for a stored null.
		return !_parameters.containsKey(flag) ? null : _parameters.get(flag);
	}

	/**
	 * Sets the flag for processing
	 */
	public synchronized void pendingEvent(int flag) {
		setFlag(flag);
	}

	/**
	 * Not synchronized. It also resets the remaining budget to the full value.
	 */
	public void setTimeout(long msec) {
		_timeLimit = msec;
		_timeout = _timeLimit;
	}
}
