/*
 * Passes a BookDatabase change notification to the loader's onContentChanged, which reloads a
 * started loader or flags a stopped one.
 */
package com.ralmetec.reader.gui.view;

import java.util.Observable;
import java.util.Observer;

final class BookListLoaderObserver implements Observer {
	final BookListLoader loader;

	BookListLoaderObserver(BookListLoader l) {
		this.loader = l;
	}

	@Override
	public void update(Observable observable, Object data) {
		loader.onContentChanged();
	}

}
