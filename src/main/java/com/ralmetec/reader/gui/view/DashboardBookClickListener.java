/*
 * Handles a tap on a dashboard book. A last-read row opens the stored book in the reader, and a
 * recommended row is passed to BookOpener.
 */
package com.ralmetec.reader.gui.view;

import android.content.Intent;
import android.view.View;

import com.ralmetec.reader.engine.engine.ReaderActivity;
import com.ralmetec.reader.engine.store.BookEntry;
import com.ralmetec.reader.gui.feed.Book;
import com.ralmetec.reader.gui.feed.BookOpener;

final class DashboardBookClickListener implements View.OnClickListener {
	private final DashboardRow row;
	private final BookEntry book;
	final DashboardAdapter adapter;

	DashboardBookClickListener(DashboardAdapter adapter, DashboardRow row, BookEntry book) {
		this.adapter = adapter;
		this.row = row;
		this.book = book;
	}
	@Override
	public void onClick(View v) {
		
		// Rows of any other type ignore the tap.
		if (row.type == DashboardRow.TYPE_LAST_READ) {
			Intent i = new Intent(adapter.context,
					ReaderActivity.class);
			i.putExtra("bookid", book.id);
			adapter.fragment.startActivity(i);
		} else if (row.type == DashboardRow.TYPE_RECOM) {
			// The stored entry is copied into a feed Book: its number as text, its directory as
			// fileLink and its cover path as counterLink.
			Book b = new Book();
			b.number = book.bookNumber + "";
			b.fileLink = book.dirPath;
			b.counterLink = book.coverPath;
			BookOpener.openBook(adapter.fragment.getActivity(), b, null);
		}
	}
}
