package com.ralmetec.reader.gui.view;

import java.util.Observable;
import java.util.Observer;

final class RowOneObserver implements Observer {

	final RowOneLoader r1l;
	
	RowOneObserver(RowOneLoader r1l) {
		this.r1l = r1l;
	}
	
	@Override
	public void update(Observable observable, Object data) {
		System.out.println("[RowOneLoader] call onContentChanged");
		// if active reload/or set it done reset
		r1l.onContentChanged();
	}

}
