/*
 * Reacts to the search action item opening and closing. Opening starts an ExpandSearchThread in
 * the background. Closing hides the search footer, clears the query and hit positions on the
 * activity, and removes the query from the current page adapter.
 */
package com.ralmetec.reader.engine.engine;

import android.view.View;

import com.actionbarsherlock.view.MenuItem;
import com.ralmetec.reader.R;

final class SearchExpandListener implements MenuItem.OnActionExpandListener {
	
	final ReaderActivity activity;
	
	SearchExpandListener(ReaderActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final boolean onMenuItemActionCollapse(MenuItem menuItem) {
		activity.findViewById(R.id.linearlayout_search_footer).setVisibility(
				View.INVISIBLE);
		ReaderActivity.clearSearchQuery(this.activity);
		ReaderActivity.clearSearchPositions(this.activity);
		// With no adapter set, the cast yields null and the call throws; the exception is only
		// printed, and the collapse still returns true.
		try {
			PageAdapter adapter = (PageAdapter) this.activity.pager
					.getAdapter();
			adapter.setSearchQuery(null);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return true;
	}

	@Override
	public final boolean onMenuItemActionExpand(MenuItem menuItem) {
		new ExpandSearchThread(this).start();
		return true;
	}
}
