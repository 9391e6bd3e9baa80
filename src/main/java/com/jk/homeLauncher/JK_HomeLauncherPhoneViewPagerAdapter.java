/*
 * Supplies the view pager with totalPage pages, each a new phone fragment for its position.
 * getItemPosition returns POSITION_NONE for every item, so the pager treats every page as changed
 * when notified and rebuilds it from the database.
 */
package com.jk.homeLauncher;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class JK_HomeLauncherPhoneViewPagerAdapter extends FragmentStatePagerAdapter{
	/**
	 * Public and static, so it can be changed from outside; with four slots per page, 8 pages use
	 * row ids 1 to 32.
	 */
	public static int totalPage = 8;
	private Context _context;

	public JK_HomeLauncherPhoneViewPagerAdapter(Context context,FragmentManager fm) {
		super(fm);
		_context = context;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment frag = new Fragment();

		// Each position gets a new fragment carrying that position as its page index.
		frag=JK_HomeLauncherPhoneFrag.newInstance(_context,position);

		return frag;
	}

	@Override
	public int getCount() {
		return totalPage;
	}
	
	@Override
	public int getItemPosition(Object object){
		return POSITION_NONE;
	}

	
}
