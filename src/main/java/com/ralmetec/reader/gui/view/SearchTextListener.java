/*
 * On submit, converts the query with TextNormalizer.toPersian and broadcasts it under extra "q"
 * with the search action. It then moves the pager to page 1, the library page in
 * SlidePagerAdapter. Text changes are ignored.
 */
package com.ralmetec.reader.gui.view;

import android.content.Intent;

import com.actionbarsherlock.widget.SearchView;
import com.ralmetec.reader.engine.parser.TextNormalizer;

final class SearchTextListener implements SearchView.OnQueryTextListener {

	final SlideActivity activity;
	
	SearchTextListener(SlideActivity activity ) {
		this.activity = activity;
	}
	
	@Override
	public boolean onQueryTextChange(String arg0) {

		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		Intent i = new Intent(
				"com.ralmetec.ACTION_SLIDE_ACTIVITY_SEARCH");
		i.putExtra("q",
				TextNormalizer
						.toPersian(query));
		activity.sendBroadcast(i);
		activity.pager.setCurrentItem(1);
		// Returning false leaves SearchView to run its default submit handling.
		return false;
	}

}
