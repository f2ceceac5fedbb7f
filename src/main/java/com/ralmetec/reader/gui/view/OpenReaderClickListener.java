/*
 * Opens ReaderActivity for a stored book from the BookInfo screen, passing the book's id as the
 * "bookid" extra and starting it from that screen.
 */
package com.ralmetec.reader.gui.view;

import android.content.Intent;
import android.view.View;

import com.ralmetec.reader.engine.engine.ReaderActivity;
import com.ralmetec.reader.engine.store.BookEntry;

final class OpenReaderClickListener implements View.OnClickListener {
	final BookInfo info;
	private final BookEntry book;

	OpenReaderClickListener(BookInfo bookInfo, BookEntry bookEntry) {
		this.info = bookInfo;
		this.book = bookEntry;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(this.info, ReaderActivity.class);
		intent.putExtra("bookid", this.book.id);
		this.info.startActivity(intent);
	}
	
}
