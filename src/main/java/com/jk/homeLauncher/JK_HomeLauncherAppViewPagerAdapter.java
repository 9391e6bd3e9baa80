/*
 * Feeds a ViewPager one JK_HomeLauncherAppFrag per page, with the page count and layout taken from
 * enumAppLayout at the "AppLayoutSettings" preference ordinal.
 */
package com.jk.homeLauncher;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class JK_HomeLauncherAppViewPagerAdapter extends FragmentStatePagerAdapter{
	/**
	 * Static and set only in the constructor; getCount returns it.
	 */
	public static int totalPage = 0;
	SharedPreferences prefer;
	private Context _context;
	enumAppLayout applayoutSettings = null;

	public JK_HomeLauncherAppViewPagerAdapter(Context context, FragmentManager fm) {
		super(fm);
		this._context = context;
		prefer = _context.getSharedPreferences("JK_HomeLauncher", Context.MODE_PRIVATE);
		applayoutSettings = enumAppLayout.values()[prefer.getInt("AppLayoutSettings", 0)];
		totalPage = applayoutSettings.getNosPages();
	}

	@Override
	public Fragment getItem(int position) {
		prefer = _context.getSharedPreferences("JK_HomeLauncher", Context.MODE_PRIVATE);
		// The layout is re-read on each call, so newly built pages follow the current preference.
		applayoutSettings = enumAppLayout.values()[prefer.getInt("AppLayoutSettings", 0)];

    	Fragment fragment = new Fragment();
    	fragment = JK_HomeLauncherAppFrag.newInstance(_context, position, applayoutSettings.ordinal());
    	return fragment;
	}

	@Override
	public int getCount() {
		return totalPage;
	}

	@Override
	public int getItemPosition(Object object) {
	    // Returning POSITION_NONE makes notifyDataSetChanged rebuild every page.
	    return POSITION_NONE;
	}


}
