/*
 * Handles a tap on a search result. It stops any running search, then returns the tapped hit's
 * position, the query and the positions of every hit in the adapter to the caller, and closes the
 * screen.
 */
package com.ralmetec.reader.engine.engine;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;

import com.ralmetec.reader.engine.parser.SearchHit;

final class SearchItemClickListener implements AdapterView.OnItemClickListener {
	final SearchActivity2 activity;
	private final String query;

	SearchItemClickListener(SearchActivity2 activity, String query) {
		this.activity = activity;
		this.query = query;
	}

	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		if (activity.searcher != null) {
			activity.searcher.cancel();
		}

		SearchHit hit = (SearchHit) activity.resultList.getItemAtPosition(position);
		// starts and ends are parallel arrays taken from the intent that opened this screen.
		int[] starts = activity.getIntent().getIntArrayExtra("starts");
        int[] ends = activity.getIntent().getIntArrayExtra("ends");

		int rangeIndex;
		// Stops at the first range with starts <= hit.position < ends; ends at starts.length when
		// no range contains the hit.
		for (rangeIndex = 0; rangeIndex < starts.length && (starts[rangeIndex] > hit.position || ends[rangeIndex] <= hit.position); ++rangeIndex) {
			;
		}

		Intent intent = new Intent();
		intent.putExtra("pos", hit.position);
		intent.putExtra("q", query);
		// The list carries a footer, so its adapter is a HeaderViewListAdapter that wraps the
		// SearchAdapter holding the hits.
		SearchAdapter adapter = (SearchAdapter) ((HeaderViewListAdapter) activity.resultList.getAdapter()).getWrappedAdapter();

		try {
			// list gets one entry per adapter item, in list order.
			SearchHit[] hits = new SearchHit[adapter.getCount()];
			int[] list = new int[hits.length];

			for (int position1 = 0; position1 < hits.length; ++position1) {
				SearchHit result = (SearchHit) adapter.getItem(position1);
				list[position1] = result.position;
			}

			intent.putExtra("posArray", list);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// The result is sent as RESULT_OK with pos, q and posArray when it was built.
		this.activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
	}
}
