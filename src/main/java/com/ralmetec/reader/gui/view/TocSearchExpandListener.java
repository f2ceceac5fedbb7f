/*
 * Restores the tree and hides the search results when the search action view collapses. Returning
 * true lets both expand and collapse proceed.
 */
package com.ralmetec.reader.gui.view;

import android.view.View;

import com.actionbarsherlock.view.MenuItem;

final class TocSearchExpandListener implements MenuItem.OnActionExpandListener {
	final TocFragment fragment;

	TocSearchExpandListener(TocFragment tocFragment) {
		this.fragment = tocFragment;
	}

	@Override
	public boolean onMenuItemActionCollapse(MenuItem item) {
		fragment.listView.setVisibility(View.INVISIBLE);
		fragment.expandableListView.setVisibility(View.VISIBLE);
		return true;
	}

	@Override
	public boolean onMenuItemActionExpand(MenuItem item) {
		return true;
	}
}
