/*
 * Receives ViewPager page events for SlideActivity. All three handlers are empty, so attaching it
 * changes no paging behaviour.
 */
package com.ralmetec.reader.gui.view;

final class PagerChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener {
	
	final SlideActivity activity;
	
	PagerChangeListener(SlideActivity activity ) {
		this.activity = activity;
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {

	}
}
