package com.ralmetec.reader.gui.view;

import java.util.Observable;
import java.util.Observer;

final class RowTwoObserver implements Observer {

	final RowTwoLoader r2l;
	RowTwoObserver(RowTwoLoader r2l) {
		this.r2l = r2l; 
	}
	
	@Override
	public void update(Observable observable, Object data) {
		System.out.println("[RowTwoLoader] call onContentChanged");
		// if active reload/or set it done reset
		r2l.onContentChanged();
	}

}
