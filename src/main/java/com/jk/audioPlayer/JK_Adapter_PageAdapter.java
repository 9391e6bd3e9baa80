package com.jk.audioPlayer;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of the library browser, in the order JK_Music_ContentList adds them: songs, albums,
 * artists, playlists and moods. The titles are what TitlePageIndicator shows.
 */
public class JK_Adapter_PageAdapter extends PagerAdapter {
	private static final String[] TITLES = { "Songs", "Albums", "Artists", "Playlists", "Mood" };

	private List<View> _listViews;

	public JK_Adapter_PageAdapter(List<View> listViews) {
		this._listViews = listViews;
	}

	@Override
	public int getCount() {
		return _listViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = _listViews.get(position);
		container.addView(view, 0);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return position < TITLES.length ? TITLES[position] : "";
	}
}
