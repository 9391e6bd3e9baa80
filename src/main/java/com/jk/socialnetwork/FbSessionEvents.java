package com.jk.socialnetwork;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes Facebook login and logout events to every listener added, in the order they were added.
 */
public class FbSessionEvents {

	private static CopyOnWriteArrayList<AuthListener> mAuthListeners = new CopyOnWriteArrayList<AuthListener>();
	private static CopyOnWriteArrayList<LogoutListener> mLogoutListeners = new CopyOnWriteArrayList<LogoutListener>();

	public static void addAuthListener(AuthListener listener) {
		mAuthListeners.add(listener);
	}

	public static void addLogoutListener(LogoutListener listener) {
		mLogoutListeners.add(listener);
	}

	public static void onLoginSuccess() {
		for (AuthListener listener : mAuthListeners) {
			listener.onAuthSucceed();
		}
	}

	public static void onLoginError(String error) {
		for (AuthListener listener : mAuthListeners) {
			listener.onAuthFail(error);
		}
	}

	public static void onLogoutBegin() {
		for (LogoutListener listener : mLogoutListeners) {
			listener.onLogoutBegin();
		}
	}

	public static void onLogoutFinish() {
		for (LogoutListener listener : mLogoutListeners) {
			listener.onLogoutFinish();
		}
	}

	public static interface AuthListener {
		public void onAuthSucceed();

		public void onAuthFail(String error);
	}

	public static interface LogoutListener {
		public void onLogoutBegin();

		public void onLogoutFinish();
	}
}
