/*
 * Application subclass whose onCreate calls initSingletons, an empty hook.
 */
package com.jk.global;

import android.app.Application;

public class JSMCApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		initSingletons();
	}

	protected void initSingletons() {
	}
}
