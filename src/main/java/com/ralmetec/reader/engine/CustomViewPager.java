/*
 * A ViewPager whose swiping can be switched off with setPaging(false). While paging is off, both
 * touch methods return true without calling the pager's own handling. The pager then takes every
 * gesture away from its pages and does nothing with it. getPaging and isPaging read the same flag.
 */
package com.ralmetec.reader.engine;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {

	private boolean paging = true;

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean getPaging(){
		
		return paging;
	}

	public boolean isPaging() {
		return paging;
	}

	/**
	 * 
	 * @param paging
	 *            The pagin to set
	 */
	public void setPaging(boolean paging) {
		this.paging = paging;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return paging ? super.onInterceptTouchEvent(event) : true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return paging ? super.onTouchEvent(ev) : true;
	}
}
