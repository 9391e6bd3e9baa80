/*
 * A plain holder for one listed application. Each field is written by its setter and read back by
 * its getter unchanged, with no checks, so an unset string reads as null and an unset version code
 * reads as 0.
 */
package com.jk.homeLauncher;

/**
 * One installed, launchable application as listed by JK_HomeLauncherApp_ListInstalledApps.
 */
public class JK_HomeLauncherAppListClass {
	private String title;
	private String packagename;
	private String versionname;
	/**
	 * Holds the whole-number version, separate from the display string in versionname; it stays 0
	 * until set.
	 */
	private int versioncode;
	private String description;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPackagename() {
		return packagename;
	}

	public void setPackagename(String packagename) {
		this.packagename = packagename;
	}

	public String getVersionname() {
		return versionname;
	}

	public void setVersionname(String versionname) {
		this.versionname = versionname;
	}

	public int getVersioncode() {
		return versioncode;
	}

	public void setVersioncode(int versioncode) {
		this.versioncode = versioncode;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
