package com.jk.homeLauncher;

import android.graphics.drawable.Drawable;

/**
 * An application put on a home launcher app button: title, package and icon.
 */
public class JK_HomeLauncherAppClass {
	private String title;
	private String packagename;
	private Drawable icon;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setPackagename(String packagename) {
		this.packagename = packagename;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}
}
