/*
 * Hands the book shown on the BookInfo screen to BookOpener.openBook, with null as the third
 * argument.
 */
package com.ralmetec.reader.gui.view;

import android.view.View;

import com.ralmetec.reader.gui.feed.BookOpener;

final class BookInfoDownloadClickListener implements View.OnClickListener {
	final BookInfo info;

	BookInfoDownloadClickListener(BookInfo bookInfo) {
		this.info = bookInfo;
	}
	
	@Override
	public void onClick(View v) {
		BookOpener.openBook(this.info, this.info.book, null);
	}
}
