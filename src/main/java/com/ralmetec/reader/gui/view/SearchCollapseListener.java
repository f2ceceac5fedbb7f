/*
 * When the search action view collapses, sends a clear-search broadcast through the activity. Both
 * callbacks return true, so the menu item is always allowed to expand and collapse.
 */
package com.ralmetec.reader.gui.view;

import android.content.Intent;

import com.actionbarsherlock.view.MenuItem;

final class SearchCollapseListener implements MenuItem.OnActionExpandListener {

	final SlideActivity activity;
	
	SearchCollapseListener(SlideActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onMenuItemActionCollapse(MenuItem arg0) {
		// send clear action
		Intent i = new Intent(
				"com.ralmetec.ACTION_SLIDE_ACTIVITY_CLEAR_SEARCH");
		activity.sendBroadcast(i);
		return true;
	}

	@Override
	public boolean onMenuItemActionExpand(MenuItem arg0) {
		return true;
	}

}
