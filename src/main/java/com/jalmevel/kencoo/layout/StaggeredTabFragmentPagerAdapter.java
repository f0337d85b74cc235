package com.jalmevel.kencoo.layout;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.jalmevel.kencoo.activity.StaggeredGridViewPagerFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * pageTitles and fragments are parallel lists: index i of one belongs to index i of the other.
 * addFragment keeps the titles unique.
 */
public class StaggeredTabFragmentPagerAdapter extends FragmentPagerAdapter {

	private List<String> pageTitles;
	private List<Fragment> fragments;
	private FragmentManager fragmentManager;

	public StaggeredTabFragmentPagerAdapter(FragmentManager fm) {
		super(fm);
		fragmentManager = fm;
		pageTitles = new ArrayList<String>();
		fragments = new ArrayList<Fragment >();
	}

	@Override
	public int getItemPosition(Object object) {
		return fragments.contains(object) ? POSITION_UNCHANGED : POSITION_NONE;
	}

	@Override
	public Fragment getItem(int position) {
		// Returns null instead of throwing when position is past either list.
		if ((pageTitles.size() > position) && (fragments.size() > position))
			return fragments.get(position);
		else
			return null;
	}

	@Override
	public int getCount() {
		return pageTitles.size();
	}

	/**
	 * Linear search by title. Returns null when no page has the title.
	 */
	public Fragment getItem(final String pageTitle) {
		for (int i = 0; i < pageTitles.size(); i++) {
			String title = pageTitles.get(i);
			if (title.equals(pageTitle)) {
				return fragments.get(i);
			}
		}

		return null;
	}

	public void addFragment(final String pageTitle, final StaggeredGridViewPagerFragment fragment) {
		int position = -1;
		for (int i = 0; i < pageTitles.size(); i++) {
			String title = pageTitles.get(i);
			if (title.equals(pageTitle)) {
				position = i;
				break;
			}
		}

		// replace the fragment of an existing title, otherwise append a new page
		if (position == -1) {
			pageTitles.add(pageTitle);
			fragments.add(fragment);
		} else {
			// Removing and then adding at the same index keeps the page order, and the title list
			// is unchanged.
			// The replaced fragment leaves the manager, so the pager makes the new one in its place.
			Fragment replaced = fragments.remove(position);
			if (replaced.isAdded()) {
				fragmentManager.beginTransaction().remove(replaced).commitAllowingStateLoss();
				fragmentManager.executePendingTransactions();
			}
			fragments.add(position, fragment);
		}

		// Makes the pager read getCount and the pages again.
		this.notifyDataSetChanged();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		if (pageTitles.size() > position)
			return pageTitles.get(position);
		else
			return null;
	}

}
