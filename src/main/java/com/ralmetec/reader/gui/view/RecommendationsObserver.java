/*
 * Forwards every change notification from the book database to the recommendations loader, which
 * reloads if it is started.
 */
package com.ralmetec.reader.gui.view;

import java.util.Observable;
import java.util.Observer;

final class RecommendationsObserver implements Observer {

	final RecommendationsLoader loader;
	RecommendationsObserver(RecommendationsLoader loader) {
		this.loader = loader; 
	}
	
	@Override
	public void update(Observable observable, Object data) {
		System.out.println("[RecommendationsLoader] call onContentChanged");
		// if active reload/or set it done reset
		loader.onContentChanged();
	}

}
