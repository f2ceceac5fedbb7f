/*
 * Positive button of a delete confirmation in list mode. It deletes the book whose id was fixed
 * when the listener was built.
 */
package com.ralmetec.reader.gui.view;

import android.content.DialogInterface;

import com.ralmetec.reader.engine.BookManager;

final class ListModeDeleteListener implements DialogInterface.OnClickListener {
	private final long bookId;
	final TabTwoListMode mode;

	ListModeDeleteListener(TabTwoListMode mode, long bookId) {
		this.mode = mode;
		this.bookId = bookId;
	}

	public void onClick(DialogInterface dialog, int which) {
		BookManager deleter = new BookManager(mode.getActivity());
		deleter.deleteBook(this.bookId);
	}

}
