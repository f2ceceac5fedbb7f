package com.ralmetec.reader.engine.engine;

import com.ralmetec.reader.engine.parser.BookSearcher;

/**
 * Calls BookSearcher.getInstance off the UI thread and discards the result; failures are only printed.
 */
final class ExpandSearchThread extends Thread {
	
	final SearchExpandListener listener;
	
	ExpandSearchThread(SearchExpandListener listener) {
		super();
		this.listener = listener;
	}
	
	@Override
	public final void run() {
		try {
			BookSearcher.getInstance(this.listener.activity.book);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
