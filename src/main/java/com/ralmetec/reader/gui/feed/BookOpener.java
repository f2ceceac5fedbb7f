/*
 * Opens a book by number. If the database already holds it, ReaderActivity starts with the stored
 * id. Otherwise the book is downloaded and imported, and the Runnable runs afterwards on the
 * download thread. The Runnable is used only on the download path.
 */
package com.ralmetec.reader.gui.feed;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.ralmetec.reader.engine.engine.ReaderActivity;
import com.ralmetec.reader.engine.store.BookDatabase;
import com.ralmetec.reader.engine.store.BookEntry;

public final class BookOpener {
	public static synchronized void openBook(Context caller, Book book, Runnable callback) {
		Handler handler = new Handler();
		BookEntry storedBook = BookDatabase.getInstance(caller).findBookByNumber(book.number);
		// The Handler is created on the caller's thread, which must have a Looper.
		// DownloadFinishedCallback uses it to post its dialogs there.
		if (storedBook == null)
			new BookDownloader(false, caller, book.fileLink, book.counterLink)
			.startDownload(new DownloadFinishedCallback(handler, caller, callback));
		else {
			Intent intent = new Intent(caller, ReaderActivity.class);
			intent.putExtra("bookid", storedBook.id);
			caller.startActivity(intent);
		}
	}
}
