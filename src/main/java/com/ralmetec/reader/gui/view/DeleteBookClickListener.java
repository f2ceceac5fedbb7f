/*
 * Positive button of the delete confirmation. It deletes the book whose id
 * LibraryFragment.selectedBookId holds at the moment OK is pressed, not when the dialog opened.
 */
package com.ralmetec.reader.gui.view;

import android.content.DialogInterface;

import com.ralmetec.reader.engine.BookManager;

final class DeleteBookClickListener implements DialogInterface.OnClickListener {
	final BookActionModeCallback modeCallback;

	DeleteBookClickListener(BookActionModeCallback callback) {
		this.modeCallback = callback;
	}

	public void onClick(DialogInterface dialog, int which) {
		BookManager deleter = new BookManager(modeCallback.fragment
				.getActivity());
		deleter.deleteBook(modeCallback.fragment.selectedBookId);
	}
}
