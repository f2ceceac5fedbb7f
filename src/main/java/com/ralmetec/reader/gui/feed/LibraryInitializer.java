/*
 * Prepares the library when constructed. If the books directory has entries but the database
 * returns no books, it rebuilds the database from each book folder and stops. Otherwise, if the
 * default-book install has not been recorded and the database is still empty, it posts the
 * install-offer dialog. progressDialog and installDialog are filled in later by the posted tasks.
 */
package com.ralmetec.reader.gui.feed;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.ralmetec.reader.engine.parser.BookInfo;
import com.ralmetec.reader.engine.parser.crypto.AesCipher;
import com.ralmetec.reader.engine.store.BookDatabase;
import com.ralmetec.reader.engine.store.BookEntry;
import com.ralmetec.reader.gui.books.DisplayMetricsProvider;

import java.io.File;
import java.util.List;

public final class LibraryInitializer {
	ProgressDialog progressDialog;
	AlertDialog installDialog;

	public LibraryInitializer(Context context, Handler handler) {
		BookDatabase database = BookDatabase.getInstance(context);
		BookEntry[] databaseBooks = database.queryAllBooks();
		File[] foundBooks = new File(DisplayMetricsProvider.getBooksDirectory()).listFiles();
		AesCipher aesCipher =new AesCipher("KEY_PLACEHOLDER_28_CHARACTER".getBytes());
		// listFiles gives null when the directory is missing or unreadable. An existing but empty
		// directory still takes this branch with no iterations, so no install dialog is offered.
		if (foundBooks != null && databaseBooks == null) {
			for (File foundBook : foundBooks) {
				try {
					// Each folder's bookinfo.xml is decrypted and parsed, and only the first
					// BookInfo is used; the cover path is the folder plus "pic".
					byte[] bookInfoXml = aesCipher.decrypt(foundBook.getPath()+ File.separator+"bookinfo.xml");
					List<BookInfo> list = BookInfo.parse(bookInfoXml);
					BookInfo bookInfo = list.get(0);
					BookEntry bookEntry = new BookEntry(bookInfo.title, bookInfo.author,
							bookInfo.year, foundBook.getPath(),
							foundBook.getPath() + File.separator + "pic", bookInfo.bookNumber);
					BookDatabase.getInstance(context).insertBook(bookEntry);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return;
		}

		// This is the same preferences file that DefaultBookInstaller later marks with
		// install_default_book.
		SharedPreferences preferences = context.getSharedPreferences("last_config.xml", Context.MODE_PRIVATE);
		if (!preferences.contains("install_default_book")) {			
			if (databaseBooks == null) {
				handler.post(new InstallDialogTask(this, context, preferences, handler));
			}
		}
	}
}
