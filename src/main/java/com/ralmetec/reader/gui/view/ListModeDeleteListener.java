package com.ralmetec.reader.gui.view;

import android.content.DialogInterface;

import com.ralmetec.reader.engine.BookDeleter;

/**
 * Delete button for the list mode; unlike the grid variant, the book id is fixed when the listener
 * is created.
 */
final class ListModeDeleteListener implements DialogInterface.OnClickListener {
	private final long bookId;
	final TabTwoListMode mode;

	ListModeDeleteListener(TabTwoListMode mode, long bookId) {
		this.mode = mode;
		this.bookId = bookId;
	}

	public void onClick(DialogInterface dialog, int which) {
		BookDeleter deleter = new BookDeleter(mode.getActivity());
		deleter.deleteBook(this.bookId);
	}

}
