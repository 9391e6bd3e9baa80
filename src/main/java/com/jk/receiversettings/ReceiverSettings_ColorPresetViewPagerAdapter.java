/*
 * Supplies the preset color pager with five pages, each built by
 * ReceiverSettings_ColorPresetFrag.newInstance for its own position.
 */
package com.jk.receiversettings;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class ReceiverSettings_ColorPresetViewPagerAdapter extends FragmentPagerAdapter {

	private Context _context;
	/**
	 * Public and mutable; it must stay equal to the indicator count in
	 * ReceiverSettings_ColorPreset, which lights dots by page position.
	 */
	public static int totalPage = 5;

	public ReceiverSettings_ColorPresetViewPagerAdapter(Context context, FragmentManager fm) {
		super(fm);
		_context = context;

	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = new Fragment();
		fragment = ReceiverSettings_ColorPresetFrag.newInstance(_context, position);
		return fragment;
	}

	@Override
	public int getCount() {
		return totalPage;
	}

}
