/*
 * Forwards every change notification from the book database to the recent-books loader, which
 * reloads if it is started.
 */
package com.ralmetec.reader.gui.view;

import java.util.Observable;
import java.util.Observer;

final class RecentBooksObserver implements Observer {

	final RecentBooksLoader loader;
	
	RecentBooksObserver(RecentBooksLoader loader) {
		this.loader = loader;
	}
	
	@Override
	public void update(Observable observable, Object data) {
		System.out.println("[RecentBooksLoader] call onContentChanged");
		// if active reload/or set it done reset
		loader.onContentChanged();
	}

}
