/*
 * Table-of-contents screen made of a ViewPager backed by TocPagerAdapter with a TitlePageIndicator
 * linked to it, plus paired analytics start and stop tracking.
 */
package com.ralmetec.reader.gui.view;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.google.analytics.tracking.android.EasyTracker;
import com.ralmetec.reader.R;
import com.viewpagerindicator.TitlePageIndicator;

public class TocSliderActivity extends SherlockFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The theme must be set before super.onCreate for it to apply to the window.
		setTheme(R.style.Theme_Reader);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_toc_slider);
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new TocPagerAdapter(this, getSupportFragmentManager()));
		TitlePageIndicator tocIndicator = (TitlePageIndicator) findViewById(R.id.titles);
		// The indicator's own default title colours are white, so dark ones are set for the white
		// background below.
		tocIndicator.setTextColor(Color.DKGRAY);
		tocIndicator.setSelectedColor(Color.BLACK);
		tocIndicator.setBackgroundColor(Color.WHITE);
		tocIndicator
				.setTypeface(Typeface.createFromAsset(getAssets(), "BYekan.ttf"));
		// The indicator is bound to the pager last, after its background and its typeface from the
		// assets have been set.
		tocIndicator
				.setViewPager(pager);
	}

	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}
}
