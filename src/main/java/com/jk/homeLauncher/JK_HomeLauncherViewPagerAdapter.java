/*
 * Supplies the fixed set of home pages to a FragmentStatePagerAdapter. That adapter creates each
 * page fragment on demand through getItem, and may destroy and later restore it as the user pages.
 * Every object that instantiateItem returns is also registered with the JazzyViewPager under its
 * position.
 */
package com.jk.homeLauncher;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.jfeinstein.jazzyviewpager.JazzyViewPager;

/**
 * The four home pages: position 0 to 3 are JK_HomeLauncher1 to JK_HomeLauncher4. Each page object
 * is handed to the JazzyViewPager, which needs it for its transition effects.
 */
public class JK_HomeLauncherViewPagerAdapter extends FragmentStatePagerAdapter {
	public static final int totalPage = 4;
	private Context _context;
	private JazzyViewPager _jazzy;

	public JK_HomeLauncherViewPagerAdapter(Context context, FragmentManager fm, JazzyViewPager jazzy) {
		super(fm);
		_context = context;
		_jazzy = jazzy;
	}

	@Override
	public Fragment getItem(int position) {
		// Position 0, and any position outside 1 to 3, falls to the default branch and gives the
		// first page.
		switch (position) {
		case 1:
			return JK_HomeLauncher2.newInstance(_context);
		case 2:
			return JK_HomeLauncher3.newInstance(_context);
		case 3:
			return JK_HomeLauncher4.newInstance(_context);
		default:
			return JK_HomeLauncher1.newInstance(_context);
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Object obj = super.instantiateItem(container, position);
		// Registration happens after super returns, so the pager gets whichever fragment super
		// produced, whether newly created or restored from saved state.
		_jazzy.setObjectForPosition(obj, position);
		return obj;
	}

	@Override
	public int getCount() {
		return totalPage;
	}
}
