/*
 * Hands a clicked book to BookOpener, giving it a DownloadRefreshRunnable built on this listener
 * so the runnable can reach the adapter's activity.
 */
package com.ralmetec.reader.gui.view;

import android.view.View;

import com.ralmetec.reader.gui.feed.Book;
import com.ralmetec.reader.gui.feed.BookOpener;

final class DownloadClickListener implements View.OnClickListener {
	final FeedListAdapter adapter;
	private final Book item;

	DownloadClickListener(FeedListAdapter adapter, Book item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public final void onClick(View v) {
		// A click on a row with no book does nothing.
		if (item != null)
			BookOpener.openBook(adapter.activity, item, new DownloadRefreshRunnable(this));
	}
}
