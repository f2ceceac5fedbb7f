/*
 * Runs one search for one book in the background. It gets the BookSearcher for the book, stores it
 * on the activity, and runs the query, sending results through a SearchResultListener tied to this
 * thread and the result adapter. Any exception is printed and ends the thread.
 */
package com.ralmetec.reader.engine.engine;

import com.ralmetec.reader.engine.parser.BookSearcher;
import com.ralmetec.reader.engine.store.BookEntry;

final class SearchThread extends Thread {

	final SearchActivity2 activity;
	private final BookEntry bookDescriptor;
	private final String query;
	private final SearchAdapter resultAdapter;

	SearchThread(SearchActivity2 activity, final BookEntry bookDescriptor,
			final String query, final SearchAdapter resultAdapter) {
		super();
		this.activity = activity;
		this.bookDescriptor = bookDescriptor;
		this.query = query;
		this.resultAdapter = resultAdapter;
	}

	@Override
	public final void run() {
		try {
			activity.searcher = BookSearcher.getInstance(bookDescriptor);
			activity.searcher.search(this.query, new SearchResultListener(this,
					resultAdapter));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
