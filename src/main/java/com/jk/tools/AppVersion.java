/*
 * Parses the app's versionName from PackageManager into a shared static four-slot int array and
 * keeps the raw string; the getters format these values. init must run first, because before it
 * every slot is 0 and getVersionName returns null.
 */
package com.jk.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppVersion {

	private static final int DISPLAY_VERSION_NUM = 3;
	/**
	 * Fixed at four slots; parts that are not integers stay 0, so "1.2.beta.4" stores 1, 2, 0, 4.
	 */
	private static final int[] _appVersion = new int[4];
	private static String AppVersion;

	/**
	 * バージョン番号の処理をします<br>
	 * <br>
	 * 文字列のバージョン番号(x.y.z.v等)を取得し、整数型配列に格納。
	 *
	 * @param context
	 *            Context
	 */
	public static void init(Context context) {

		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			String version = packageInfo.versionName;

			AppVersion = version;

			String[] vers = version.split("\\.");
			for (int i = 0; i < vers.length; i++) {
				// isNumeric accepts forms such as "1.5" that Integer.valueOf rejects; the inner
				// catch leaves that slot 0.
				if (isNumeric(vers[i])) {
					try {
						_appVersion[i] = Integer.valueOf(vers[i]);
					} catch (NumberFormatException e) {
						// nothing
					}
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			// nothing
		}
	}

	public static int[] getVersion() {
		// Returns the shared array itself, so writes by the caller change later results.
		return _appVersion;
	}

	/**
	 * 整数型配列のバージョン番号から文字列バージョンを取得します<br>
	 * <br>
	 * 注意：VersionCodeではなく、versionNameを元にした値。要素数は4<br>
	 * %d.%d.%d.%dの形式
	 *
	 * @return バージョン文字列
	 */
	public static String getVersionString() {

		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < _appVersion.length; i++) {
			sb.append(String.valueOf(_appVersion[i]));
			if (i < _appVersion.length - 1)
				sb.append(".");
		}
		return sb.toString();
	}

	public static String getDispVersionString() {

		// The array length is fixed at 4, so this branch is always taken and returns the first
		// three parts, e.g. "1.2.3".
		if (_appVersion.length > DISPLAY_VERSION_NUM) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < DISPLAY_VERSION_NUM; i++) {
				sb.append(String.valueOf(_appVersion[i]));
				if (i < DISPLAY_VERSION_NUM - 1)
					sb.append(".");
			}
			return sb.toString();
		} else {
			return getVersionString();
		}
	}

	public static String getVersionName() {

		return AppVersion;
	}

	public static boolean isNumeric(String s) {

		boolean result = false;
		try {
			Double.parseDouble(s);
			result = true;
		} catch (NumberFormatException e) {
		}
		return result;
	}

}
