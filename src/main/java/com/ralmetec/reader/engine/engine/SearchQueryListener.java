/*
 * When a non-empty query is submitted, opens SearchActivity2 for a result. It passes the query,
 * the book id, and the start and end offsets of every table-of-contents item as parallel arrays;
 * request code 111 identifies the reply.
 */
package com.ralmetec.reader.engine.engine;

import android.content.Intent;
import android.text.TextUtils;

import com.actionbarsherlock.widget.SearchView;
import com.ralmetec.reader.engine.parser.TocNode;

final class SearchQueryListener implements SearchView.OnQueryTextListener {
	final ReaderActivity activity;

	SearchQueryListener(ReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onQueryTextChange(String text) {
		return false;
	}

	@Override
	public final boolean onQueryTextSubmit(String query) {
		boolean handled = false;
		// An empty or null query returns false, so the search view handles it itself.
		if (!TextUtils.isEmpty(query)) {
			Intent intent = new Intent(
					this.activity.getApplicationContext(),
					SearchActivity2.class);
			intent.putExtra("q", query);
			intent.putExtra("bookid", this.activity.book.id);

			int size = this.activity.tocItems.size();
			int[] starts = new int[size];
			int[] ends = new int[size];
			// Index i in starts and in ends describes the same node, so both arrays have one entry
			// per TOC item.
			for (int i = 0; i < ends.length; i++) {
				TocNode node = this.activity.tocItems.get(i);
				starts[i] = node.start;
				ends[i] = node.end;
			}

			intent.putExtra("starts", starts);
			intent.putExtra("ends", ends);
			this.activity.startActivityForResult(intent, 111);
			handled = true;
		}
		return handled;
	}
}
