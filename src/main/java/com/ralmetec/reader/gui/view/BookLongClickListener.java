/*
 * Long-pressing a cover opens the book action mode, titled with the book's title and author. It
 * also stores the book's id in the fragment for the delete and info actions.
 */
package com.ralmetec.reader.gui.view;

import android.view.View;

import com.ralmetec.reader.engine.store.BookEntry;

final class BookLongClickListener implements View.OnLongClickListener {
	private final BookEntry book;
	final BookGridAdapter adapter;

	BookLongClickListener(BookGridAdapter gridAdapter, BookEntry b) {
		this.adapter = gridAdapter;
		this.book = b;
	}

	@Override
	public boolean onLongClick(View v) {
		adapter.actionMode = adapter.fragment.getSherlockActivity().startActionMode(
				new BookActionModeCallback(adapter.fragment));
				adapter.actionMode.setTitle(book.title);
				adapter.actionMode.setSubtitle(book.author);

				adapter.fragment.selectedBookId = book.id;
				// true consumes the long press so that no ordinary click follows.
				return true;
	}

}
