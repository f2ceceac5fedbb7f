/*
 * Supplies the two pages of the table-of-contents slider: page 0 is a TocFragment and page 1 a
 * HighlightListFragment, each with a fixed tab title. Any other position also yields a highlight
 * list, though getCount limits the pager to two pages.
 */
package com.ralmetec.reader.gui.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

final class TocPagerAdapter extends FragmentPagerAdapter{
	final TocSliderActivity activity;

	public TocPagerAdapter(TocSliderActivity tocSliderActivity, FragmentManager fm) {
		super(fm);
		this.activity = tocSliderActivity;
	}

	@Override
	public Fragment getItem(int position) {
		switch (position) {
		case 0:
			return new TocFragment();
		case 1:
			return new HighlightListFragment();
		default:
			return new HighlightListFragment();
		}
		
	}

	@Override
	public int getCount() {
		return 2;
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		String[] tabTitles = new String[]{"فهرست", "علامت\u200cها"};
		return tabTitles[position];
	}

}
