/*
 * Loads the recently read books from the book database on a background thread, decodes each book's
 * cover from its picture file, and wraps them in a last-read dashboard row. Each start of the
 * loader forces a new load. An observer registered with the database calls back into the loader
 * whenever the database reports a change, until the loader is reset.
 */
package com.ralmetec.reader.gui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.AsyncTaskLoader;

import com.ralmetec.reader.engine.parser.FileUtils;
import com.ralmetec.reader.engine.store.BookDatabase;
import com.ralmetec.reader.engine.store.BookEntry;

import java.io.IOException;

public final class RecentBooksLoader extends AsyncTaskLoader<Object> {
	private final RecentBooksObserver observer = new RecentBooksObserver(this);

	public RecentBooksLoader(Context context) {
		super(context);
	}

	/**
	 * Never returns null: when the database gives no recent books, the row still comes back,
	 * holding an empty array.
	 */
	private DashboardRow loadRecentBooks(){
		
		System.out.println("[RecentBooksLoader] call loadInBackground");
		DashboardRow result = null;
		
		BookEntry[] recentBooks = com.ralmetec.reader.engine.store.BookDatabase
				.getInstance(getContext()).queryRecentBooks();
		
		if (recentBooks != null) {
			result = null;
			BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
			decodeOptions.inDither = false;
			decodeOptions.inPurgeable = true;
			// load covers
			for (BookEntry book : recentBooks) {
				// A cover file that cannot be read is only logged, so that book stays in the row
				// without a cover.
				try {
					byte[] coverFile = FileUtils.readFile(book.picPath);
					Bitmap bitmap = BitmapFactory.decodeByteArray(coverFile, 0,
							coverFile.length, decodeOptions);
					book.cover = new BitmapDrawable(bitmap);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			result = new DashboardRow(DashboardRow.TYPE_LAST_READ, recentBooks, getContext());
			
		} else {
			result = new DashboardRow(DashboardRow.TYPE_LAST_READ, new BookEntry[0], getContext());
		}
		
		return result;
	}
	
	@Override
	public Object loadInBackground() {
		return loadRecentBooks();
	}

	@Override
	protected void onStartLoading() {
		// start loading
		forceLoad();
		
		// set observer: the same one on every start, which the database keeps once
		BookDatabase.getInstance(getContext()).addObserver(observer);
	}

	@Override
	protected void onReset() {
		// Removing the observer here keeps database changes from reloading a loader that has been
		// reset.
		BookDatabase.getInstance(getContext()).removeObserver(observer);
	}
}
