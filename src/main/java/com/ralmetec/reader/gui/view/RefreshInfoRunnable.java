/*
 * Posted work that calls BookInfo.updateButtons on whichever thread runs it.
 */
package com.ralmetec.reader.gui.view;

final class RefreshInfoRunnable implements Runnable {
	final BookInfo info;
	RefreshInfoRunnable(BookInfo bookInfo) {
		this.info = bookInfo;
	}

	@Override
	public void run() {
		this.info.updateButtons();
	}

}
