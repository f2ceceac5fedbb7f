/*
 * Re-reads every book from the database into the library activity and, when the activity has an
 * adapter, tells it to redraw. Any failure is only logged.
 */
package com.ralmetec.reader.gui.view;

import com.ralmetec.reader.engine.store.BookDatabase;

final class ReloadBooksRunnable implements Runnable {
	final LibraryActivity activity;

	ReloadBooksRunnable(LibraryActivity libraryActivity) {
		this.activity = libraryActivity;
	}

	@Override
	public void run() {
		try {
			this.activity.books = BookDatabase.getInstance(this.activity.getApplicationContext()).queryAllBooks();
			if (this.activity.currentAdapter != null)
				this.activity.currentAdapter.notifyDataSetChanged();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
